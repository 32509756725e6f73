package com.dortatra.android.support.application.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * A convenience class to get annotations and fields of classes.
 * */
public final class Annotations {
	/**
	 * A callback interface for usage with {@link Annotations#iterateFields(java.lang.Class, com.dortatra.android.support.application.util.Annotations.FieldProcessor)}.
	 * */
	public static interface FieldProcessor {
		/**
		 * Called once per declared field; fieldName is always field.getName().
		 */
		public void onProcessField(Field field, String fieldName);
	}
	
	/**
	 * A convenience for iterating over all the fields for a class without the need of using the array.
	 * 
	 * @param clazz The class to iterate through.
	 * @param processor The processor to invoke for each field.
	 * */
	public static void iterateFields(Class<?> clazz, FieldProcessor processor) {
		iterateFields(clazz, processor, true);
	}
	
	/**
	 * A convenience for iterating over all the fields for a class without the need of using the array.
	 * 
	 * @param clazz The class to iterate through.
	 * @param processor The processor to invoke for each field.
	 * @param bInherit Whether to iterate through the superclasses of this class.
	 * */
	public static void iterateFields(Class<?> clazz, FieldProcessor processor, boolean bInherit) {
		// Walks from clazz up through each superclass until getSuperclass returns null; with
		// bInherit false only clazz itself is visited.
		while (true) {
			// Holds fields of every access level, but only those declared on this class; inherited
			// fields come from later passes.
			Field[] fields = clazz.getDeclaredFields();
			if (fields.length > 0) {
				for (Field field : fields) {
					processor.onProcessField(field, field.getName());
				}
			}
			if (bInherit) {
				clazz = clazz.getSuperclass();
				if (clazz == null) {
					break;
				}
			}
			else {
				break;
			}
		}
	}
	
	/**
	 * Same as the three-argument form with superclasses searched.
	 */
	public static <A extends Annotation> A obtainAnnotationFrom(Class<?> clazz, Class<A> annotationClass) {
		return obtainAnnotationFrom(clazz, annotationClass, true);
	}
	
	/**
	 * Looks up the given annotation on the class, walking up its superclasses while it is not present
	 * (if allowed). The topmost reached class is queried when no class in the chain has it.
	 * */
	public static <A extends Annotation> A obtainAnnotationFrom(Class<?> clazz, Class<A> annotationClass, boolean bInherit) {
		// Stops at the first class in the chain that carries the annotation.
		while (true) {
			if (clazz.isAnnotationPresent(annotationClass)) {
				break;
			}
			if (bInherit) {
				Class<?> superclass = clazz.getSuperclass();
				if (superclass == null) {
					break;
				}
				clazz = superclass;
			}
			else {
				break;
			}
		}
		// Returns null when no visited class has the annotation.
		return clazz.getAnnotation(annotationClass);
	}
	
	
}
