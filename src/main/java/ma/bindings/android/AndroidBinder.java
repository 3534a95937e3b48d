/*
 * Adapts the base binder to Android by delivering every binding on the main thread, where views
 * may be touched. Properties can be bound one way or both ways. A command can be bound to a view
 * so that a click runs it, and the view is enabled only while the command can run and no run is in
 * progress. Each binding's subscription goes into the inherited collection, which unbindAll clears
 * when the context's destroy event arrives.
 */
package ma.bindings.android;

import android.view.View;

import java.util.Objects;

import ma.bindings.Binder;
import ma.bindings.BindingType;
import ma.bindings.commands.Command;
import ma.bindings.properties.Property;

import roboguice.context.event.OnDestroyEvent;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

/**
 * One binder exists per context, so the destroy handler ends only that context's bindings.
 */
@ContextSingleton
public class AndroidBinder extends Binder {

	@Override
	public <T> Subscription bind(Observable<? extends T> source, Action1<? super T> target) {
		return super.bind(source.observeOn(AndroidSchedulers.mainThread()), target);
	}

	public <T> Subscription bind(Property<T> source, Property<T> target, BindingType bindingType) {
		// Each direction writes only when its value differs from the other side, so a change
		// echoed back stops after one round instead of looping.
		if (bindingType == BindingType.TWO_WAY) {
			Subscription subscription = Subscriptions.from(
					source.observe()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(t -> { if (!Objects.equals(t, target.get())) target.set(t); }),
					target.observe()
							.observeOn(AndroidSchedulers.mainThread())
							.skip(1) // skip first to prevent double fire
							.subscribe(t -> {
								if (!Objects.equals(t, source.get())) source.set(t);
							})
			);
			subscriptions.add(subscription);
			return subscription;
		}
		else {
			// Any binding type other than TWO_WAY falls back to the two-argument bind.
			return bind(source, target);
		}
	}

	public Subscription bind(Command command, View view) {
		// This starts true, so the view is enabled before any click. A click sets it false, and
		// either an error or completion of the run sets it back to true.
		BehaviorSubject<Boolean> done = BehaviorSubject.create(true);
		view.setOnClickListener(clickedView -> {
			done.onNext(false);
			command.execute()
					.subscribe(t -> {},
								ignore -> done.onNext(true),
								() -> done.onNext(true));
		});
		// For example, canExecute true with a run in progress gives true && false, so the view
		// stays disabled until the run ends.
		Observable<Boolean> enabled = Observable.combineLatest(
				command.canExecute(), done, (executable, finished) -> executable && finished)
				.unsubscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread());
		Subscription enabledSubscription = enabled.subscribe(view::setEnabled);
		Subscription listenerSubscription = new Subscription() {
			private boolean unsubscribed = false;

			@Override
			public void unsubscribe() {
				if (!unsubscribed) {
					view.setOnClickListener(null);
					unsubscribed = true;
				}
			}

			@Override
			public boolean isUnsubscribed() { return unsubscribed; }
		};

		Subscription subscription = Subscriptions.from(enabledSubscription, listenerSubscription);
		subscriptions.add(subscription);
		return subscription;
	}

	private void handleOnDestroy(@Observes OnDestroyEvent event) {
		unbindAll();
	}
}
