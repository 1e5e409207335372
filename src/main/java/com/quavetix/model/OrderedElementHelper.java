package com.quavetix.model;

import com.quavetix.util.ArrayHelper;
import com.quavetix.util.GenericsHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Helper for implementing OrderedElement implementations.
 */
public abstract class OrderedElementHelper {

	/**
	 * A comparator for comparing OrderedElement elements.
	 */
	public static class OrderedElementComparator implements Comparator<OrderedElement>, Serializable {

		/**
		 * Positive orders come first in ascending order, then orders of zero or below, then nulls.
		 * Entries within the last two groups compare equal. Explicit comparison instead of
		 * subtraction keeps large orders from overflowing.
		 */
		public int compare(OrderedElement firstElement, OrderedElement secondElement) {
			if ((firstElement == null) || (secondElement == null)) {
				return ((firstElement != null) ? -1 : ((secondElement == null) ? 0 : 1));
			}
			int firstOrder = firstElement.getOrder();
			int secondOrder = secondElement.getOrder();
			if ((firstOrder <= 0) || (secondOrder <= 0)) {
				return ((firstOrder > 0) ? -1 : ((secondOrder <= 0) ? 0 : 1));
			}
			return ((firstOrder < secondOrder) ? -1 : ((firstOrder == secondOrder) ? 0 : 1));
		}
	}

	/**
	 * Get a checked array of ordered elements, with correct order attributes.
	 *
	 * @param elements
	 *            the elements to convert, may be null
	 * @return the checked ordered elements
	 */
	public static <T extends OrderedElement> T[] newCheckedArray(T[] elements) {
		T[] newElements = ArrayHelper.newCheckedArray(elements);
		// Orders are 1-based positions, so [a, b, c] get 1, 2 and 3. setOrder is called on every
		// slot, so no entry here may be null.
		for (int count = newElements.length; count > 0; count--) {
			newElements[count - 1].setOrder(count);
		}
		return newElements;
	}

	/**
	 * Get a sorted, checked array (no null elements) of ordered elements.
	 *
	 * @param elements
	 *            the elements to convert, may be null
	 * @return the checked array of ordered elements, will be an empty array if elements is null
	 */
	public static <T extends OrderedElement> T[] newCheckedAndSortedArray(T[] elements) {
		T[] newElements = ArrayHelper.newCheckedArray(elements);
		// Arrays.sort is stable for objects, so elements with equal or unset orders keep their
		// relative position.
		Arrays.sort(newElements, ORDER_COMPARATOR);
		return newElements;
	}

	/**
	 * Append a new ordered element to an array of ordered elements, if not already present.
	 *
	 * @param elements
	 *            the element array
	 * @param newElement
	 *            the new ordered element - must not be null
	 * @return a new array of elements (including newElement at the end) or the input elements if it already contains newElement
	 */
	public static <T extends OrderedElement> T[] appendUnique(T[] elements, T newElement) {
		T[] newElements = ArrayHelper.appendUnique(elements, newElement);
		// A different array comes back only when newElement was added at the end, so its order is
		// the new length.
		if (newElements != elements) {
			newElement.setOrder(newElements.length);
		}
		return newElements;
	}

	/**
	 * Remove the first occurrence of an ordered element from an array of ordered elements.
	 *
	 * @param elements
	 *            the element array, may be null
	 * @param element
	 *            the first element to remove - must not be null
	 * @return a new array of elements (without element) or the input elements array if it did not contain element or elements is null or
	 *         element is null
	 */
	public static <T extends OrderedElement> T[] removeFirst(T[] elements, T element) {
		if ((elements == null) || (element == null)) {
			return elements;
		}
		int count = elements.length;
		for (int i = 0; i < count; i++) {
			// Matches by identity, not equals.
			if (elements[i] == element) {
				T[] newElements = GenericsHelper.newArray(elements, count - 1);
				System.arraycopy(elements, 0, newElements, 0, i);
				System.arraycopy(elements, i + 1, newElements, i, newElements.length - i);
				// Only elements after the removed slot shift down and take new orders. Removing
				// index 1 of four leaves the old third and fourth at orders 2 and 3.
				for (int j = newElements.length; j > i; j--) {
					newElements[j - 1].setOrder(j);
				}
				// Order 0 sorts the removed element after all placed ones.
				element.setOrder(0);
				return newElements;
			}
		}
		return elements;
	}

	/**
	 * Move an ordered element to a different position in an array of ordered elements.
	 *
	 * @param elements
	 *            the elements array, may be null
	 * @param element
	 *            the element to move
	 * @param newOrder
	 *            the new order for the element
	 * @return a copy of the input array reordered to move the element to the new order or the input array if it did not contain element or
	 *         elements is null
	 */
	public static <T extends OrderedElement> T[] moveOrderedElement(T[] elements, T element, int newOrder) {
		if (elements == null) {
			return null;
		} else if (element == null) {
			throw new NullPointerException("Element required");
		} else if (newOrder < 1) {
			throw new IllegalArgumentException("Order must be positive: " + newOrder);
		}
		int oldOrder = element.getOrder();
		// The element must sit in the slot its order names. Otherwise, or when newOrder is past
		// the end, the input array is returned unchanged.
		if ((newOrder == oldOrder) || (newOrder > elements.length) || (oldOrder <= 0) || (oldOrder > elements.length)
				|| (elements[oldOrder - 1] != element)) {
			return elements;
		}
		// The caller's array is left as it was, but orders are set on the shared element objects.
		elements = elements.clone();
		if (newOrder < oldOrder) {
			// Moving order 4 to 2 in [a, b, c, d] shifts b and c up one slot and renumbers them 3
			// and 4. Then d goes into slot 2.
			System.arraycopy(elements, newOrder - 1, elements, newOrder, oldOrder - newOrder);
			for (int i = newOrder + 1; i <= oldOrder; i++) {
				elements[i - 1].setOrder(i);
			}
		} else {
			System.arraycopy(elements, oldOrder, elements, oldOrder - 1, newOrder - oldOrder);
			for (int i = oldOrder; i < newOrder; i++) {
				elements[i - 1].setOrder(i);
			}
		}
		elements[newOrder - 1] = element;
		element.setOrder(newOrder);
		return elements;
	}

	/**
	 * Reset the order attributes of an array of ordered elements.
	 *
	 * @param elements
	 *            the elements array to reorder
	 * @return the input elements array reordered with order starting from 1, may be null
	 */
	public static <T extends OrderedElement> T[] reorderElements(T[] elements) {
		if (elements != null) {
			for (int count = elements.length; count > 0; count--) {
				elements[count - 1].setOrder(count);
			}
		}
		return elements;
	}

	/**
	 * Return an array of ordered elements sorted by order attribute.
	 *
	 * @param elements
	 *            the ordered elements array, may be null
	 * @return a new array sorted by order attribute, will be null if elements is null
	 */
	public static <T extends OrderedElement> T[] getElementsSortedByOrder(T[] elements) {
		if (elements == null) {
			return null;
		}
		elements = elements.clone();
		Arrays.sort(elements, ORDER_COMPARATOR);
		return elements;
	}

	/**
	 * A comparator for comparing OrderedElement elements.
	 */
	public static final OrderedElementComparator ORDER_COMPARATOR = new OrderedElementComparator();

	protected OrderedElementHelper() {
	}
}
