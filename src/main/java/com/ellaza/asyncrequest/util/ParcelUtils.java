/*
 * Converts string maps, Parcelable maps and sets, enums, enum lists and class names to and from
 * Parcel, Intent and Bundle form. A map travels as a string array of its keys, then a Bundle
 * holding each value under its key. Enums travel as ordinals, with -1 standing for null, and lists
 * are prefixed by a count. Reads from a Parcel must follow the same order as the matching writes.
 */
package com.ellaza.asyncrequest.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ParcelUtils {

	ParcelUtils() {
	}

	/**
	 * Reads the key array and then the Bundle written by writeMap(Map, Parcel), fetching each
	 * value with getString. A null parcel yields an empty map.
	 */
	public static Map<String, String> readMap(Parcel parcel) {
		Map<String, String> map = new HashMap<String, String>();
		if (parcel != null) {
			String[] keys = parcel.createStringArray();
			Bundle bundle = parcel.readBundle(ParcelUtils.class.getClassLoader());
			for (String key : keys) {
				map.put(key, bundle.getString(key));
			}
		}
		return map;
	}

	/**
	 * Uses the same layout as the string version, but values are Parcelables loaded with
	 * valuesClass's class loader and cast to that class. A value of another type makes the cast
	 * throw ClassCastException.
	 */
	public static <V extends Parcelable> Map<String, V> readMap(Parcel parcel, Class<? extends V> valuesClass) {
		Map<String, V> map = new HashMap<String, V>();
		if (parcel != null) {
			String[] keys = parcel.createStringArray();
			Bundle bundle = parcel.readBundle(valuesClass.getClassLoader());
			for (String key : keys) {
				map.put(key, valuesClass.cast(bundle.getParcelable(key)));
			}
		}
		return map;
	}

	/**
	 * Fills the caller's map in place and clears it first, so a null parcel leaves it empty. A
	 * null map is left alone and nothing is read.
	 */
	public static <V extends Parcelable> void readMap(Map<String, V> map, Parcel parcel, Class<V> valuesClass) {
		if (map != null) {
			map.clear();
			if (parcel != null) {
				String[] keys = parcel.createStringArray();
				Bundle bundle = parcel.readBundle(valuesClass.getClassLoader());
				for (String key : keys) {
					map.put(key, valuesClass.cast(bundle.getParcelable(key)));
				}
			}
		}
	}

	public static void writeMap(Map<String, String> value, Parcel dest) {
		// Null and empty maps both write an empty key array and an empty Bundle, so reading them
		// back gives an empty map, not null.
		if (value != null && value.size() > 0) {
			Set<String> keys = value.keySet();
			Bundle bundle = new Bundle();
			for (String key : keys) {
				bundle.putString(key, value.get(key));
			}
			// The key array goes before the Bundle because readMap reads them in that order.
			dest.writeStringArray(keys.toArray(new String[keys.size()]));
			dest.writeBundle(bundle);
		} else {
			dest.writeStringArray(new String[0]);
			dest.writeBundle(Bundle.EMPTY);
		}
	}

	/**
	 * Uses the same layout as the string writeMap, with each value stored through putParcelable.
	 */
	public static <V extends Parcelable> void writeMap(Map<String, V> value, Parcel dest, Class<V> valuesClass) {
		if (value != null && value.size() > 0) {
			Set<String> keys = value.keySet();
			Bundle bundle = new Bundle();
			for (String key : keys) {
				bundle.putParcelable(key, value.get(key));
			}
			dest.writeStringArray(keys.toArray(new String[keys.size()]));
			dest.writeBundle(bundle);
		} else {
			dest.writeStringArray(new String[0]);
			dest.writeBundle(Bundle.EMPTY);
		}
	}

	/**
	 * Reads a count and then that many Parcelables into a set that must be non-null and is cleared
	 * first. Equal elements collapse, so the set can end up smaller than the count.
	 */
	public static <V extends Parcelable> void readSet(Set<V> set, Parcel source, Class<V> clazz) {
		set.clear();
		ClassLoader classLoader = clazz.getClassLoader();
		int size = source.readInt();
		for (int i = 0; i < size; ++i) {
			set.add(source.readParcelable(classLoader));
		}
	}

	public static <V extends Parcelable> void writeSet(Set<V> set, Parcel dest) {
		// A null set is written as count 0, so readSet restores it as empty.
		int setSize = set == null ? 0 : set.size();
		dest.writeInt(setSize);
		if (setSize > 0) {
			for (V element : set) {
				dest.writeParcelable(element, 0);
			}
		}
	}

	/**
	 * Maps an ordinal back to its constant. Any index outside 0 to length-1, including -1, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static <T extends Enum<T>> T getEnum(Class<T> clazz, int enumIndex) {
		return clazz.getEnumConstants()[enumIndex];
	}

	public static <T extends Enum<T>> T getEnum(Class<T> clazz, Intent intent, String key) {
		// The default -1 covers a missing extra and also the value putEnum stores for null, so
		// both cases return null.
		int enumIndex = intent.getIntExtra(key, -1);
		return enumIndex == -1 ? null : clazz.getEnumConstants()[enumIndex];
	}

	public static <T extends Enum<T>> T getEnum(Class<T> clazz, Bundle bundle, String key) {
		int enumIndex = bundle.getInt(key, -1);
		return enumIndex == -1 ? null : clazz.getEnumConstants()[enumIndex];
	}

	/**
	 * Stores only the ordinal, so the reader needs the same enum class with the same constant
	 * order. Null is stored as -1.
	 */
	public static <T extends Enum<T>> Intent putEnum(Intent intent, String key, T value) {
		intent.putExtra(key, ordinal(value));
		return intent;
	}

	public static <T extends Enum<T>> Bundle putEnum(Bundle bundle, String key, T value) {
		bundle.putInt(key, ordinal(value));
		return bundle;
	}

	/**
	 * Reads one int: -1 gives null, so writeEnum(null) followed by readEnum returns null.
	 */
	public static <T extends Enum<T>> T readEnum(Class<T> clazz, Parcel parcel) {
		int enumIndex = parcel.readInt();
		return enumIndex == -1 ? null : clazz.getEnumConstants()[enumIndex];
	}

	public static <T extends Enum<T>> void writeEnum(T value, Parcel parcel) {
		parcel.writeInt(ordinal(value));
	}

	/**
	 * -1 is free to mean null because real ordinals start at 0.
	 */
	public static <T extends Enum<T>> int ordinal(T value) {
		return value == null ? -1 : value.ordinal();
	}

	/**
	 * Each element becomes its ordinal and each null element becomes -1. A null list returns null.
	 */
	public static <T extends Enum<T>> int[] toIntArray(List<T> values) {
		if (values == null) {
			return null;
		}
		int size = values.size();
		int[] array = new int[size];
		for (int i = 0; i < size; i++) {
			array[i] = ordinal(values.get(i));
		}
		return array;
	}

	/**
	 * A null array gives null and an empty array gives an immutable empty list. Otherwise each int
	 * is looked up with getEnum(Class, int).
	 */
	public static <T extends Enum<T>> List<T> toEnumList(Class<T> clazz, int[] values) {
		if (values == null) {
			return null;
		} else {
			int size = values.length;
			if (size == 0) {
				return Collections.emptyList();
			} else {
				List<T> result = new ArrayList<T>(size);
				for (int i = 0; i < size; i++) {
					result.add(getEnum(clazz, values[i]));
				}
				return result;
			}
		}
	}

	public static <T extends Enum<T>> List<T> getEnumList(Class<T> clazz, Intent intent, String key) {
		return toEnumList(clazz, intent.getIntArrayExtra(key));
	}

	public static <T extends Enum<T>> List<T> getEnumList(Class<T> clazz, Bundle bundle, String key) {
		return toEnumList(clazz, bundle.getIntArray(key));
	}

	public static <T extends Enum<T>> Intent putEnumList(Intent intent, String key, List<T> values) {
		intent.putExtra(key, toIntArray(values));
		return intent;
	}

	public static <T extends Enum<T>> Bundle putEnumList(Bundle bundle, String key, List<T> values) {
		bundle.putIntArray(key, toIntArray(values));
		return bundle;
	}

	/**
	 * A count of -1 gives a null list and 0 gives an immutable empty list, matching writeEnumList.
	 * Each element is read through readEnum, so a -1 entry becomes null.
	 */
	public static <T extends Enum<T>> List<T> readEnumList(Class<T> clazz, Parcel parcel) {
		int size = parcel.readInt();
		if (size == -1) {
			return null;
		} else if (size == 0) {
			return Collections.emptyList();
		} else {
			List<T> values = new ArrayList<T>(size);
			for (int i = 0; i < size; i++) {
				values.add(readEnum(clazz, parcel));
			}
			return values;
		}
	}

	/**
	 * Writes the count, or -1 for a null list, then each element's ordinal through writeEnum.
	 */
	public static <T extends Enum<T>> void writeEnumList(List<T> values, Parcel parcel) {
		if (values == null) {
			parcel.writeInt(-1);
		} else {
			int size = values.size();
			if (size == 0) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(size);
				for (int i = 0; i < size; i++) {
					writeEnum(values.get(i), parcel);
				}
			}
		}
	}

	/**
	 * Reads a class name written by writeClass, and an unknown name is wrapped in a
	 * RuntimeException. The cast to Class<T> is unchecked.
	 */
	public static <T> Class<T> readClass(Parcel parcel, ClassLoader loader) {
		String className = parcel.readString();
		// The given loader is not used; the class is resolved by name only.
		try {
			Class<T> guestClass = (Class<T>) Class.forName(className);
			return guestClass;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeClass(Class<?> clazz, Parcel parcel) {
		// getName gives the binary name, which is the form Class.forName resolves in readClass.
		parcel.writeString(clazz.getName());
	}
}
