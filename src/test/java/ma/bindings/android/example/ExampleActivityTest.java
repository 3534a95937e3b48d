/*
 * Drives ExampleActivity through Robolectric's activity controller, one test per binding feature:
 * observable to view, two-way text, command enabling and running, release on destroy, the two view
 * properties, and state kept across recreation. setup() takes the activity through create, start
 * and resume before each test. The main looper is idled after each change so that work posted
 * there has run.
 */
package ma.bindings.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ma.bindings.android.CheckBoxProperties;
import ma.bindings.android.EditTextProperties;
import ma.bindings.properties.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One test per feature, through the example as an app runs it. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	private final ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
	/**
	 * Not final, because savedStateIsRestored swaps in the recreated activity.
	 */
	private ExampleActivity activity = controller.get();

	@Test
	public void observableReachesTarget() {
		activity.viewModel.name.set("Ann");
		idleMainLooper();
		assertEquals("Hello Ann", activity.greetingView.getText().toString());
	}

	@Test
	public void twoWayKeepsBothEqual() {
		activity.nameView.setText("Ann");
		idleMainLooper();
		assertEquals("Ann", activity.viewModel.name.get());
		activity.viewModel.name.set("Bob");
		idleMainLooper();
		assertEquals("Bob", activity.nameView.getText().toString());
	}

	@Test
	public void commandRunsOnClickWhileItCanExecute() {
		idleMainLooper();
		// The name starts empty, so canExecute is false and the button begins disabled.
		assertFalse(activity.clearView.isEnabled());
		activity.viewModel.name.set("Ann");
		idleMainLooper();
		// performClick returns true only when a click listener ran.
		assertTrue(activity.clearView.performClick());
		idleMainLooper();
		assertEquals("", activity.nameView.getText().toString());
		// The run emptied the name, so canExecute turned false again.
		assertFalse(activity.clearView.isEnabled());
	}

	@Test
	public void destroyReleasesBindings() {
		// With the bindings released, a new name must reach neither the greeting, which keeps
		// "Hello ", nor the field.
		controller.pause().stop().destroy();
		activity.viewModel.name.set("Ann");
		idleMainLooper();
		assertEquals("Hello ", activity.greetingView.getText().toString());
		assertEquals("", activity.nameView.getText().toString());
	}

	@Test
	public void editTextProperty() {
		activity.nameView.setText("A");
		Property<String> text = EditTextProperties.text(activity.nameView);
		List<String> seen = new ArrayList<>();
		text.observe().subscribe(seen::add);
		// The replayed "A", this append giving "Ann" and the set giving "Bob" make three values,
		// with no idle needed.
		activity.nameView.append("nn");
		text.set("Bob");
		assertEquals("Bob", text.get());
		assertEquals(Arrays.asList("A", "Ann", "Bob"), seen);
	}

	@Test
	public void checkBoxProperty() {
		Property<Boolean> checked = CheckBoxProperties.checked(activity.subscribedView);
		List<Boolean> seen = new ArrayList<>();
		checked.observe().subscribe(seen::add);
		// The click turns false to true, and the two-way binding must copy it to subscribed.
		activity.subscribedView.performClick();
		idleMainLooper();
		assertTrue(activity.viewModel.subscribed.get());
		checked.set(false);
		assertFalse(checked.get());
		assertEquals(Arrays.asList(false, true, false), seen);
	}

	@Test
	public void savedStateIsRestored() {
		activity.viewModel.name.set("Ann");
		activity.viewModel.subscribed.set(true);
		idleMainLooper();
		// recreate saves state, destroys this activity and builds a new one from the saved bundle.
		activity = controller.recreate().get();
		idleMainLooper();
		assertEquals("Ann", activity.viewModel.name.get());
		assertTrue(activity.subscribedView.isChecked());
		assertEquals("Hello Ann, subscribed", activity.greetingView.getText().toString());
	}
}
