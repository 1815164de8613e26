/*
 * An empty interface that declares no members to implement.
 */
package app.core;

public interface PediaContract {
}
