/*
 * Exposes an EditText's text as a Property, creating at most one per EditText through a weakly
 * keyed cache. The subject starts with the current text, and a text watcher pushes every later
 * edit into it, so observers see the present value and then each change.
 */
package ma.bindings.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import ma.bindings.properties.Property;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class EditTextProperties {
	private static WeakHashMap<EditText, Property<String>> propertyCache = new WeakHashMap<>();

	public static Property<String> text(final EditText editText) {
		Property<String> property = propertyCache.get(editText);
		if (property == null) {
			final Subject<String, String> changedSubject = BehaviorSubject
					.create(editText.getText().toString());
			// Held weakly, as a cached value must not keep its key alive.
			final WeakReference<EditText> weakEditText = new WeakReference<>(editText);

			property = new Property<String>() {
				@Override
				public String get() { return weakEditText.get().getText().toString(); }

				@Override
				public Observable<String> observe() { return changedSubject; }

				@Override
				public void set(String value) {
					// Writing only when the text differs avoids calling setText, and with it
					// another watcher emission, when a binding echoes the same value back.
					if (!weakEditText.get().getText().toString().equals(value))
						weakEditText.get().setText(value);
				}
			};

			// The watcher only holds the subject weakly; once the subject is gone
			// the watcher removes itself from the edit text.
			final WeakReference<Subject<String, String>> weakSubject = new WeakReference<>(changedSubject);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }

				@Override
				public void afterTextChanged(Editable s) {
					Subject<String, String> subject = weakSubject.get();
					if (subject != null) {
						subject.onNext(s.toString());
					}
					else {
						editText.removeTextChangedListener(this);
					}
				}
			});

			// Because of the cache, repeated calls for one EditText reuse this property and add no
			// further watchers.
			propertyCache.put(editText, property);
		}

		return property;
	}
}
