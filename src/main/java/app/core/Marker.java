/*
 * Declares an empty interface that adds no members to implementers.
 */
package app.core;

public interface Marker {
}
