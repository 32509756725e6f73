package sk.net.valvolia.a;

import android.net.Uri;

import com.google.gson.Gson;

import java.lang.reflect.Field;

public final class QueryBuilder {
	/**
	 * Returns the form-encoded query, e.g. "a=1&b=x+y%26z"; toEncodedQueryString returns
	 * "a=1&b=x%20y%26z".
	 */
	public static String toQueryString(Params params) {
		return toEncodedQueryString(params).replace("%20", "+");
	}
	
	public static String toEncodedQueryString(Params params) {
		return buildQuery(params).build().getEncodedQuery();
	}
	
	/**
	 * Uri.Builder is used only for its query encoding; callers read back just the query part,
	 * which starts empty, so params without values give an empty body.
	 */
	private static Uri.Builder buildQuery(Params params) {
		final Uri.Builder builder = Uri.parse("http://test.sk?").buildUpon();
		
		// TODO: maybe some caching for fields in performance reason ?
		final Field[] paramFields = params.getClass().getFields();
		
		for (Field field : paramFields) {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			
			try {
				// Primitives and strings go in as plain text, everything else as JSON
				if (field.getType().isPrimitive() || field.getType() == String.class) {
					// A null String field is left out, as Gson leaves it out of a JSON body.
					if (field.get(params) != null) {
						builder.appendQueryParameter(field.getName(), field.get(params).toString());
					}
				} else {
					final Gson gson = new Gson();
					builder.appendQueryParameter(field.getName(), gson.toJson(field.get(params)));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return builder;
	}
}
