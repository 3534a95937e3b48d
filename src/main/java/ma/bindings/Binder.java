/*
 * Subscribes each target to its source and keeps every subscription in one shared composite, so
 * unbindAll cancels all bindings made so far; the property overload routes through the observable
 * overload.
 */
package ma.bindings;

import ma.bindings.properties.Property;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps every binding it makes until unbindAll releases them.
 */
public class Binder {
	protected CompositeSubscription subscriptions = new CompositeSubscription();

	public <T> Subscription bind(Observable<? extends T> source, Action1<? super T> target) {
		Subscription subscription = source.subscribe(target);
		subscriptions.add(subscription);
		return subscription;
	}

	/**
	 * One way, source to target, through the bind above so that a subclass's override applies.
	 */
	public <T> Subscription bind(Property<T> source, Property<T> target) {
		return bind(source.observe(), target::set);
	}

	public void unbindAll() {
		// Clear rather than unsubscribe, so later binds on this binder still work.
		subscriptions.clear();
	}
}
