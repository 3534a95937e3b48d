/*
 * Builds a small screen in code with a name field, a checkbox, a clear button and a greeting
 * label, and binds each to the injected view model. Saved view model state is loaded from its
 * nested bundle before any bind, so the two-way bindings start from the restored values. On save,
 * the state is written back under the same key.
 */
package ma.bindings.android.example;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import ma.bindings.BindingType;
import ma.bindings.android.AndroidBinder;
import ma.bindings.android.CheckBoxProperties;
import ma.bindings.android.EditTextProperties;

import roboguice.RoboGuice;
import roboguice.activity.RoboActivity;

public class ExampleActivity extends RoboActivity {
	static {
		// This app generates no RoboGuice annotation database.
		RoboGuice.setUseAnnotationDatabases(false);
	}

	@Inject AndroidBinder binder;
	@Inject ExampleViewModel viewModel;
	EditText nameView;
	CheckBox subscribedView;
	Button clearView;
	TextView greetingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on first launch; if the saved state lacked the viewModel entry, getBundle would
		// give null, which loadBundle refuses.
		if (savedInstanceState != null) viewModel.loadBundle(savedInstanceState.getBundle("viewModel"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(nameView = new EditText(this));
		layout.addView(subscribedView = new CheckBox(this));
		layout.addView(clearView = new Button(this));
		layout.addView(greetingView = new TextView(this));
		clearView.setText("Clear");
		setContentView(layout);

		binder.bind(viewModel.name, EditTextProperties.text(nameView), BindingType.TWO_WAY);
		binder.bind(viewModel.subscribed, CheckBoxProperties.checked(subscribedView), BindingType.TWO_WAY);
		// Observable to setter, so the label only shows the greeting and never writes back.
		binder.bind(viewModel.greeting(), greetingView::setText);
		binder.bind(viewModel.clear, clearView);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("viewModel", viewModel.createBundle());
	}
}
