/*
 * A sample view model with two saved properties, a clear command and a greeting derived from both.
 * Each property is a ValueProperty, which keeps its value in a BehaviorSubject, so observers get
 * the current value and then every change.
 */
package ma.bindings.android.example;

import ma.bindings.android.AndroidViewModel;
import ma.bindings.android.SaveProperty;
import ma.bindings.commands.Command;
import ma.bindings.properties.Property;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ExampleViewModel extends AndroidViewModel {
	@SaveProperty
	public final Property<String> name = new ValueProperty<>("");
	@SaveProperty
	public final Property<Boolean> subscribed = new ValueProperty<>(false);

	/** Clears the name; it can run while there is a name to clear. */
	public final Command clear = new Command() {
		@Override
		public Observable<Boolean> canExecute() { return name.observe().map(n -> !n.isEmpty()); }

		@Override
		public Observable<?> execute() { return Observable.fromCallable(() -> { name.set(""); return ""; }); }
	};

	public Observable<String> greeting() {
		// Each input replays at once, so this emits on subscribe; "Ann" and true give "Hello Ann,
		// subscribed".
		return Observable.combineLatest(name.observe(), subscribed.observe(),
				(n, s) -> "Hello " + n + (s ? ", subscribed" : ""));
	}

	/** Holds a view model's own value. */
	public static class ValueProperty<T> implements Property<T> {
		private final BehaviorSubject<T> subject;

		public ValueProperty(T value) { subject = BehaviorSubject.create(value); }

		@Override
		public T get() { return subject.getValue(); }

		@Override
		public void set(T value) { subject.onNext(value); }

		@Override
		public Observable<T> observe() { return subject; }
	}
}
