/*
 * A readable, writable value whose changes can be observed.
 */
package ma.bindings.properties;

import rx.Observable;

public interface Property<T> {
	T get();

	void set(T value);

	/**
	 * The current value first, then each change.
	 */
	Observable<T> observe();
}
