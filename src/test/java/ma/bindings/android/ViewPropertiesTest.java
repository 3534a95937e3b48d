/*
 * Checks the cached view properties from EditTextProperties and CheckBoxProperties. The same view
 * yields the same property object, and setting the value the view already shows emits nothing new.
 * The cache must not keep a view alive once nothing else refers to it.
 */
package ma.bindings.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ma.bindings.properties.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertiesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void editTextPropertyIsCachedAndSkipsEqualText() {
		EditText editText = new EditText(context);
		editText.setText("a");
		Property<String> text = EditTextProperties.text(editText);
		assertSame(text, EditTextProperties.text(editText));
		List<String> seen = new ArrayList<>();
		text.observe().subscribe(seen::add);
		// observe replays "a", and setting the same text must add nothing.
		text.set("a");
		assertEquals(1, seen.size());
	}

	@Test
	public void checkBoxPropertyIsCachedAndSkipsEqualState() {
		CheckBox checkBox = new CheckBox(context);
		Property<Boolean> checked = CheckBoxProperties.checked(checkBox);
		assertSame(checked, CheckBoxProperties.checked(checkBox));
		List<Boolean> seen = new ArrayList<>();
		checked.observe().subscribe(seen::add);
		// A new CheckBox is unchecked, so false matches and only the replayed value is seen.
		checked.set(false);
		assertEquals(1, seen.size());
	}

	@Test
	public void cachedPropertiesLetTheirViewsBeCollected() throws InterruptedException {
		WeakReference<CheckBox> checkBox = cachedCheckBox();
		WeakReference<EditText> editText = cachedEditText();
		// One gc call need not collect, so it is retried up to twenty times with short sleeps,
		// stopping once both views are gone.
		for (int i = 0; i < 20 && (checkBox.get() != null || editText.get() != null); i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(checkBox.get());
		assertNull(editText.get());
	}

	// The views stay strongly held until their properties are cached, so none is collected too soon.
	private WeakReference<CheckBox> cachedCheckBox() {
		CheckBox checkBox = new CheckBox(context);
		CheckBoxProperties.checked(checkBox);
		return new WeakReference<>(checkBox);
	}

	/**
	 * Handing back only a weak reference leaves the property cache as the sole other path to the
	 * view.
	 */
	private WeakReference<EditText> cachedEditText() {
		EditText editText = new EditText(context);
		EditTextProperties.text(editText);
		return new WeakReference<>(editText);
	}
}
