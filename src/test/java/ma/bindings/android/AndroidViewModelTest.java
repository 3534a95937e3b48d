/*
 * Checks how AndroidViewModel turns @SaveProperty fields into a Bundle and back. Lists and arrays
 * round-trip, and only public marked fields holding a non-null, non-empty value become keys. An
 * unsupported value fails with its field's name, and loading a bundle nulls every field it lacks
 * and refuses a null bundle.
 */
package ma.bindings.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ma.bindings.android.example.ExampleViewModel.ValueProperty;
import ma.bindings.properties.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidViewModelTest {
	/**
	 * Covers lists and arrays of strings, integers and bundles, a primitive array, a plain Object,
	 * an unmarked field and a marked package-private one.
	 */
	public static class Model extends AndroidViewModel {
		@SaveProperty public Property<List<String>> strings = new ValueProperty<>(null);
		@SaveProperty public Property<List<Integer>> integers = new ValueProperty<>(null);
		@SaveProperty public Property<List<Bundle>> bundleList = new ValueProperty<>(null);
		@SaveProperty public Property<int[]> ints = new ValueProperty<>(null);
		@SaveProperty public Property<Integer[]> boxed = new ValueProperty<>(null);
		@SaveProperty public Property<Bundle[]> bundles = new ValueProperty<>(null);
		@SaveProperty public Property<Object> other = new ValueProperty<>(null);
		public Property<String> unmarked = new ValueProperty<>("u");
		/**
		 * Marked but not public, so it is expected to be skipped like the unmarked field.
		 */
		@SaveProperty Property<String> hidden = new ValueProperty<>("h");
	}

	private final Model model = new Model();

	@Test
	public void listsAndArraysAreRestoredAsSaved() {
		model.strings.set(Arrays.asList("x", "y"));
		model.integers.set(Arrays.asList(1, 2));
		model.bundleList.set(Collections.singletonList(new Bundle()));
		model.ints.set(new int[] {3});
		model.boxed.set(new Integer[] {4});
		model.bundles.set(new Bundle[] {new Bundle()});
		Model restored = new Model();
		restored.loadBundle(model.createBundle());
		assertEquals(Arrays.asList("x", "y"), restored.strings.get());
		assertEquals(Arrays.asList(1, 2), restored.integers.get());
		// Bundle has no value equality, so only the counts are compared.
		assertEquals(1, restored.bundleList.get().size());
		assertArrayEquals(new int[] {3}, restored.ints.get());
		assertArrayEquals(new Integer[] {4}, restored.boxed.get());
		assertEquals(1, restored.bundles.get().length);
	}

	@Test
	public void onlySetPublicMarkedFieldsWriteKeys() {
		// The empty list and both string fields write nothing, leaving other as the only key.
		model.strings.set(Collections.emptyList());
		model.other.set("s");
		assertEquals(new HashSet<>(Arrays.asList("other")), model.createBundle().keySet());
	}

	@Test
	public void unsupportedTypeThrowsNamingTheField() {
		// A bare Object is no type a Bundle holds, so createBundle must fail.
		model.other.set(new Object());
		assertTrue(assertThrows(RuntimeException.class, model::createBundle).getMessage().contains("other"));
	}

	@Test
	public void loadBundleSetsAbsentKeysToNullAndRefusesNull() {
		model.integers.set(Collections.singletonList(1));
		// An empty bundle resets integers, so an absent key means null, not the current value.
		model.loadBundle(new Bundle());
		assertNull(model.integers.get());
		assertEquals("state is marked non-null but is null",
				assertThrows(NullPointerException.class, () -> model.loadBundle(null)).getMessage());
	}
}
