/*
 * Saves and restores view-model state through an Android Bundle, keyed by field name. Public
 * fields marked with SaveProperty whose type is a Property are found once by reflection and
 * cached. createBundle writes each property's current value using the Bundle method for its
 * runtime type, and loadBundle sets each property back from the value under its key.
 */
package ma.bindings.android;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import ma.bindings.properties.Property;
import ma.bindings.viewmodels.BaseViewModel;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class AndroidViewModel extends BaseViewModel {
	private Map<String, Property> bundleProperties;

	public Bundle createBundle() {
		Bundle bundle = new Bundle();

		for (Map.Entry<String, Property> entry : getSavedProperties().entrySet()) {
			Object slot = entry.getValue().get();
			// Null values and empty lists are not written, so on load such keys are missing and
			// the property is set to null.
			if (slot == null) continue;
			if (slot instanceof List) {
				List list = (List)slot;
				if (list.size() <= 0) continue;
				// The list's type is judged by its first element only. For example, a list
				// starting with a String goes in as a string list, and lists of other element
				// types are not stored.
				Object item = list.get(0);
				if (item instanceof String)
					bundle.putStringArrayList(entry.getKey(), new ArrayList<String>(list));
				else if (item instanceof Integer)
					bundle.putIntegerArrayList(entry.getKey(), new ArrayList<Integer>(list));
				else if (item instanceof Parcelable)
					bundle.putParcelableArrayList(entry.getKey(), new ArrayList<Parcelable>(list));
			}
			else if (slot.getClass().isArray()) {
				// Object Integer arrays have no dedicated Bundle method, so they go in as
				// Serializable, while primitive int arrays use putIntArray.
				Class<?> componentType = slot.getClass().getComponentType();
				if (String.class.isAssignableFrom(componentType))
					bundle.putStringArray(entry.getKey(), (String[])slot);
				else if (int.class.isAssignableFrom(componentType))
					bundle.putIntArray(entry.getKey(), (int[]) slot);
				else if (Integer.class.isAssignableFrom(componentType))
					bundle.putSerializable(entry.getKey(), (Integer[]) slot);
				else if (Parcelable.class.isAssignableFrom(componentType))
					bundle.putParcelableArray(entry.getKey(), (Parcelable[]) slot);
			}
			else if (slot instanceof String)
				bundle.putString(entry.getKey(), (String) slot);
			else if (slot instanceof Integer)
				bundle.putInt(entry.getKey(), (Integer)slot);
			else if (slot instanceof Boolean)
				bundle.putBoolean(entry.getKey(), (Boolean) slot);
			else if (slot instanceof Byte)
				bundle.putByte(entry.getKey(), (Byte) slot);
			else if (slot instanceof Character)
				bundle.putChar(entry.getKey(), (Character) slot);
			else if (slot instanceof Double)
				bundle.putDouble(entry.getKey(), (Double) slot);
			else if (slot instanceof Float)
				bundle.putFloat(entry.getKey(), (Float) slot);
			else if (slot instanceof Long)
				bundle.putLong(entry.getKey(), (Long) slot);
			else if (slot instanceof Short)
				bundle.putShort(entry.getKey(), (Short) slot);
			else if (slot instanceof Parcelable)
				bundle.putParcelable(entry.getKey(), (Parcelable) slot);
			else if (slot instanceof Serializable)
				bundle.putSerializable(entry.getKey(), (Serializable) slot);
			else
				throw new RuntimeException("Not supported type of property: " + entry.getKey());
		}

		return bundle;
	}

	public void loadBundle(@NonNull Bundle state) {
		for (Map.Entry<String, Property> entry : getSavedProperties().entrySet()) {
			// A key absent from the bundle yields null, so that property is set to null.
			entry.getValue().set(state.get(entry.getKey()));
		}
	}

	private Map<String, Property> getSavedProperties() {
		// Properties are captured on the first call, so the fields must already hold their
		// Property instances by then. Later reassignments of a field are not seen.
		if (bundleProperties == null) {
			bundleProperties = new HashMap<>();
			// getFields returns only public fields, including inherited ones.
			for (Field field : getClass().getFields()) {
				if (!field.isAnnotationPresent(SaveProperty.class)) continue;
				if (!Property.class.isAssignableFrom(field.getType())) continue;
				try {
					bundleProperties.put(field.getName(), (Property) field.get(this));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return bundleProperties;
	}

	/**
	 * Unboxes each element into a new primitive array of the same length. A null element fails on
	 * unboxing.
	 */
	protected int[] convertIntegerArray(Integer[] array) {
		int[] copy = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = array[i];
		}
		return copy;
	}
}
