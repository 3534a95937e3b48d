/*
 * An action with a live enabled flag and an observable run.
 */
package ma.bindings.commands;

import rx.Observable;

public interface Command {
	Observable<Boolean> canExecute();

	/**
	 * A run lasts until the returned observable completes or fails.
	 */
	Observable<?> execute();
}
