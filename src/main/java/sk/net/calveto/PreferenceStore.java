/*
 * Persists typed values in one private SharedPreferences file shared by every call. A TypedKey
 * pairs a preference name with a default value, and the default's runtime class picks the typed
 * getter or putter in get and put. Doubles have no native slot, so they are stored as the 64 bits
 * of a long. Each method opens the file through the Context it is given.
 */
package sk.net.calveto;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	/**
	 * Qualifying the name with the class name keeps this file apart from the app's other
	 * preference files.
	 */
	private static final String preferencesName = PreferenceStore.class.getName() + "$application_preferences";

	public static final class TypedKey<T> {
		private T value;
		private String key;

		public TypedKey(String key, T value) {
			this.value = value;
			this.key = key;

			// Only the boxed types below are accepted; a null default fails earlier, with a
			// NullPointerException from getClass.
			if (!(value.getClass() == Integer.class ||
					value.getClass() == Float.class
					||
					value.getClass() == Long.class
					||
					value.getClass() == Double.class
					||
					value.getClass() == String.class
					||
					value.getClass() == Boolean.class ||
					value.getClass() == Double.class))
				throw new IllegalArgumentException("No supported generic type");
		}

		public final T getValue() {
			return value;
		}

		public final String getKey() {
			return key;
		}
	}

	/**
	 * Returns the stored value, or the key's default when the name is absent.
	 */
	static public <T> T get(Context context, TypedKey<T> key) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

		Object result;
		if (key.getValue().getClass() == Integer.class) {
			result = preferences.getInt(key.getKey(), (Integer) key.getValue());
		} else if (key.getValue().getClass() == Float.class) {
			result = preferences.getFloat(key.getKey(), (Float) key.getValue());
		} else if (key.getValue().getClass() == Long.class) {
			result = preferences.getLong(key.getKey(), (Long) key.getValue());
		} else if (key.getValue().getClass() == String.class) {
			result = preferences.getString(key.getKey(), (String) key.getValue());
		} else if (key.getValue().getClass() == Boolean.class) {
			result = preferences.getBoolean(key.getKey(), (Boolean) key.getValue());
		} else if (key.getValue().getClass() == Double.class) {
			// The default is turned into long bits so that an unset key decodes back to it, e.g. a
			// default of 1.5 comes back as 1.5.
			result = Double.longBitsToDouble(preferences.getLong(key.getKey(), Double.doubleToLongBits((Double) key.getValue())));
		} else throw new IllegalArgumentException("No supported generic type");

		return (T) result;
	}

	/**
	 * Stores a value under the name of the given key.
	 * Doubles are stored as their raw long bits.
	 *
	 * @param key   The key to set
	 * @param value The value to store
	 * @return Whether the value was committed
	 */
	static public <T> boolean put(Context context, TypedKey<T> key, T value) {
		// The key's default class, not the value's, selects the putter, so a value of another
		// class throws ClassCastException. Each branch commits synchronously and returns whether
		// the commit succeeded.
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

		boolean result;
		if (key.getValue().getClass() == Integer.class) {
			result = preferences.edit().putInt(key.getKey(), (Integer) value).commit();
		} else if (key.getValue().getClass() == Float.class) {
			result = preferences.edit().putFloat(key.getKey(), (Float) value).commit();
		} else if (key.getValue().getClass() == Long.class) {
			result = preferences.edit().putLong(key.getKey(), (Long) value).commit();
		} else if (key.getValue().getClass() == String.class) {
			result = preferences.edit().putString(key.getKey(), (String) value).commit();
		} else if (key.getValue().getClass() == Boolean.class) {
			result = preferences.edit().putBoolean(key.getKey(), (Boolean) value).commit();
		} else if (key.getValue().getClass() == Double.class) {
			result = preferences.edit().putLong(key.getKey(), Double.doubleToRawLongBits((Double) value)).commit();
		} else
			throw new IllegalArgumentException("No supported generic type");

		return result;
	}

	/**
	 * Checks only the name, so a value stored under another type also counts.
	 */
	static public <T> boolean contains(Context context, TypedKey<T> key) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

		return preferences.contains(key.getKey());
	}
}
