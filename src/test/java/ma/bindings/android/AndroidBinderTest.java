/*
 * Checks AndroidBinder against a Robolectric view and plain value properties. A command's view is
 * disabled while a run is pending, and unbindAll detaches command bindings. ONE_WAY writes only
 * forward, and TWO_WAY neither bounces nor drops null. Each test idles the main looper after a
 * step so that work posted there has run before it asserts.
 */
package ma.bindings.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.View;

import ma.bindings.BindingType;
import ma.bindings.android.example.ExampleViewModel.ValueProperty;
import ma.bindings.commands.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class AndroidBinderTest {
	private final AndroidBinder binder = new AndroidBinder();
	private final View view = new View(RuntimeEnvironment.getApplication());
	/**
	 * Starts at true and replays to each subscriber, so a bound view begins enabled.
	 */
	private final BehaviorSubject<Boolean> canExecute = BehaviorSubject.create(true);
	/**
	 * Emits nothing on its own, so a run stays pending until a test ends it.
	 */
	private final PublishSubject<Object> run = PublishSubject.create();
	private final Command command = new Command() {
		@Override
		public Observable<Boolean> canExecute() { return canExecute; }

		@Override
		public Observable<?> execute() { return run; }
	};

	/**
	 * Each side is set once by the test and once by the binding, so two sets are expected; a third
	 * fails at once.
	 */
	static class CountedProperty extends ValueProperty<String> {
		int sets;

		CountedProperty() { super(""); }

		@Override
		public void set(String value) {
			// A bounce sets both sides over and over; stop it here rather than loop forever.
			if (++sets > 2) throw new AssertionError("set again: " + value);
			super.set(value);
		}
	}

	@Test
	public void commandViewIsDisabledWhileRunIsPendingAndEnabledAfterError() {
		binder.bind(command, view);
		view.performClick();
		idleMainLooper();
		assertFalse(view.isEnabled());
		run.onError(new Exception());
		idleMainLooper();
		assertTrue(view.isEnabled());
	}

	@Test
	public void unbindAllReleasesCommandBinding() {
		binder.bind(command, view);
		binder.unbindAll();
		idleMainLooper();
		// Sent after unbindAll, so the view must stay enabled and hold no click listener.
		canExecute.onNext(false);
		idleMainLooper();
		assertFalse(view.hasOnClickListeners());
		assertTrue(view.isEnabled());
	}

	@Test
	public void oneWayDoesNotWriteBack() {
		ValueProperty<String> source = new ValueProperty<>("a");
		ValueProperty<String> target = new ValueProperty<>("");
		binder.bind(source, target, BindingType.ONE_WAY);
		idleMainLooper();
		// Under ONE_WAY this must leave source at "a".
		target.set("b");
		idleMainLooper();
		assertEquals("a", source.get());
		assertEquals("b", target.get());
	}

	@Test
	public void twoWayDoesNotBounce() {
		CountedProperty source = new CountedProperty();
		CountedProperty target = new CountedProperty();
		binder.bind(source, target, BindingType.TWO_WAY);
		// This write reaches target, then target's write reaches source; neither echo may set
		// again the side that started it.
		source.set("a");
		idleMainLooper();
		target.set("b");
		idleMainLooper();
		assertEquals("b", source.get());
		assertEquals(2, source.sets);
		assertEquals(2, target.sets);
	}

	@Test
	public void twoWayCarriesNull() {
		ValueProperty<String> source = new ValueProperty<>(null);
		ValueProperty<String> target = new ValueProperty<>("b");
		binder.bind(source, target, BindingType.TWO_WAY);
		idleMainLooper();
		assertNull(target.get());
	}
}
