/*
 * One method lets MultiTypeAdapter fill a row of any class with its item and its position.
 */
package app.core;

/** A row of MultiTypeAdapter, bound to its item. */
public interface BindableHolder {

	void bind(Object item, int position);
}
