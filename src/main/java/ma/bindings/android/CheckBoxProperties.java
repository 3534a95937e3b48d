package ma.bindings.android;

import android.widget.CheckBox;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import ma.bindings.properties.Property;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class CheckBoxProperties {
	/**
	 * One Property per check box. Weak keys let a discarded check box be collected with its entry.
	 */
	private static WeakHashMap<CheckBox, Property<Boolean>> propertyCache = new WeakHashMap<>();

	public static Property<Boolean> checked(final CheckBox checkBox) {
		Property<Boolean> property = propertyCache.get(checkBox);
		if (property == null) {
			// Seeded with the current state so new observers get it at once.
			final BehaviorSubject<Boolean> changedSubject = BehaviorSubject.<Boolean>create(checkBox.isChecked());
			// Held weakly, as a cached value must not keep its key alive.
			final WeakReference<CheckBox> weakCheckBox = new WeakReference<>(checkBox);

			property = new Property<Boolean>() {
				@Override
				public Boolean get() {
					return weakCheckBox.get().isChecked();
				}

				@Override
				public Observable<Boolean> observe() { return changedSubject; }

				@Override
				public void set(Boolean value) {
					// Only an actual change calls setChecked, so no redundant change event is
					// emitted.
					if (weakCheckBox.get().isChecked() != value) { weakCheckBox.get().setChecked(value); }
				}
			};

			// The listener only holds the subject weakly; once the subject is gone
			// the listener removes itself from the check box.
			final WeakReference<BehaviorSubject<Boolean>> weakSubject = new WeakReference<>(changedSubject);
			// Replaces any checked-change listener already set on this check box.
			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
				BehaviorSubject<Boolean> subject = weakSubject.get();
				if (subject != null) {
					subject.onNext(isChecked);
				}
				else {
					checkBox.setOnCheckedChangeListener(null);
				}
			});
			propertyCache.put(checkBox, property);
		}
		return property;
	}
}
