package com.quavetix.util;

import java.lang.reflect.Array;

/**
 * Utility methods for generic arrays and type casts.
 */
public abstract class GenericsHelper {
	/**
	 * Creates a generic array of the given type.
	 * @param type Component type of the array to create.
	 * @param size Size of the array to create.
	 * @return Array of the specified type, or <code>null</code> if
	 *         <code>type</code> is <code>null</code>.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T[] newArray( Class<T> type, int size ) {
		// The unchecked cast holds because the array is created at run time with type as its
		// component type.
		return (type != null) ? (T[])Array.newInstance( type, size ) : null;
	} // newArray
	
	/**
	 * Creates a generic array of the given component type.
	 * @param componentTypeInstance an instance of the component type of the
	 *                              array to create.
	 * @param size Size of the array to create.
	 * @return Array of the instance's class, or <code>null</code> if
	 *         <code>componentTypeInstance</code> is <code>null</code>.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T[] newArray( T componentTypeInstance, int size ) {
		// The array's component type is the instance's run-time class, which may be a subclass of
		// T. Passing an Integer as a Number gives an Integer[], so storing a Double in it throws
		// ArrayStoreException.
		return (componentTypeInstance != null) ?
			(T[])Array.newInstance( componentTypeInstance.getClass(), size ) : null;
	} // newArray
	
	/**
	 * Creates a generic array of the given component type.
	 * @param genericType an array with the same component type as the array to
	 *                    create.
	 * @param size Size of the array to create.
	 * @return Array with the same component type, or <code>null</code> if
	 *         <code>genericType</code> is <code>null</code>.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T[] newArray( T[] genericType, int size ) {
		// Only the run-time class of genericType matters, not its length, so an empty array works
		// as a type token. A String[] held as Object[] yields a String[].
		return (genericType != null) ?
			(T[])Array.newInstance( genericType.getClass().getComponentType(), size ) : null;
	} // newArray
	
	/**
	 * Cast the given object to the given type if it is assignable.
	 * @param object Object to cast.
	 * @param type Type to cast the object to.
	 * @return Object cast to the given type if possible, null if not.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T castIfAssignable( Object object, Class<T> type ) {
		// Only object is checked for null, so type must be non-null. Subclasses and implementing
		// classes pass the check.
		return ((object != null) && type.isAssignableFrom( object.getClass() )) ?
			(T)object : null;
	} // castIfAssignable
	
	/**
	 * Prevents instantiation.
	 */
	protected GenericsHelper() {
	} // GenericsHelper
	
} // GenericsHelper
