package com.quavetix.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * <p>Abstract class {@link NumberedElementHelper} provides
 * utility methods for use with the {@link NumberedElement} interface.</p>
 * 
 * @see NumberedElement
 * 
 */
public abstract class NumberedElementHelper
{
    /**
     * <p>Class {@link NumberedElementComparator} implements a comparator for {@link NumberedElement}s that are
     * sorted by number. An instance of {@link NumberedElementComparator} is
     * provided by constant {@link #NUMBER_COMPARATOR}.</p>
     */
    public static class NumberedElementComparator implements Comparator<NumberedElement>, Serializable
    {
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(NumberedElement element1, NumberedElement element2)
        {
            if (element1 != null && element2 != null)
            {
                int number1 = element1.getNumber();
                int number2 = element2.getNumber();
                // Only positive numbers count as numbered. Zero and negative numbers are treated
                // as no number.
                if (number1 > 0 && number2 > 0)
                {
                    return (number1 < number2) ? -1 : ((number1 == number2) ? 0 : 1);
                }
                // Numbered elements sort first. Any two unnumbered elements compare equal, so a
                // stable sort keeps their input order.
                return (number1 > 0) ? -1 : ((number2 <= 0) ? 0 : 1);
            }
            // Non-null elements sort before null ones, and two nulls compare equal.
            return (element1 != null) ? -1 : ((element2 == null) ? 0 : 1);
        }
    }

    /**
     * <p>Class {@link NumberAndNameComparator} implements a comparator for {@link NumberedElement}s that are
     * sorted by number and name.</p>
     * @param <T> specifies a type that implements both {@link NamedElement}
     *        and {@link NumberedElement} interfaces.
     */
    public static class NumberAndNameComparator<T extends NumberedElement & NamedElement>
        implements Comparator<T>, Serializable
    {
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(T element1, T element2)
        {
            if (element1 != null && element2 != null)
            {
                int number1 = element1.getNumber();
                int number2 = element2.getNumber();
                if (number1 > 0 && number2 > 0)
                {
                    return (number1 < number2) ? -1 : ((number1 == number2) ? 0 : 1);
                }
                // Numbered elements come before unnumbered ones
                if (number1 > 0 || number2 > 0)
                {
                    return (number1 > 0) ? -1 : 1;
                }
                // Two unnumbered elements fall back to name order.
                return element1.getName().compareTo(element2.getName());
            }
            return (element1 != null) ? -1 : ((element2 == null) ? 0 : 1);
        }
    }

    /**
     * <p>Returns the numbers of the specified elements.</p>
     * 
     * @param elements specifies the {@link NumberedElement} objects.
     * 
     * @return the numbers of the specified elements.
     */
    public static int[] getElementNumbers(NumberedElement[] elements)
    {
        if (elements == null)
        {
            return null;
        }
        int count = elements.length;
        int[] numbers = new int[count];
        for (int i = 0; i < count; ++i)
        {
            // Every entry must be non-null.
            numbers[i] = elements[i].getNumber();
        }
        return numbers;
    }

    /**
     * <p>Returns the {@link NumberedElement} from the specified array with
     * a specified number.</p>
     * <br>
     * @param <T> specifies the type of element to be searched for.
     * @param elements specifies the array of {@link NumberedElement} objects.
     * @param number specifies the number of the {@link NumberedElement}
     *        to be found.
     * 
     * @return the {@link NumberedElement} with the requested number,
     *         or null if none.
     */
    public static <T extends NumberedElement> T getElementByNumber(T[] elements, int number)
    {
        // Zero or negative numbers mean no number, so they never match. With duplicate numbers the
        // first match in array order is returned.
        if (elements == null || number <= 0)
        {
            return null;
        }
        for (T element : elements)
        {
            if (element.getNumber() == number)
            {
                return element;
            }
        }
        return null;
    }

    /**
     * <p>Returns a sorted copy of the specified array of {@link NumberedElement}
     * objects, in ascending order by {@link NumberedElement#getNumber()}.
     * Elements with no number are put after the elements that have a number,
     * keeping their original order.</p>
     * <br>
     * @param <T> specifies the type of element to be sorted.
     * @param elements specifies the array of {@link NumberedElement} objects to be sorted.
     * 
     * @return sorted copy of the specified array of {@link NumberedElement}
     *         objects, ordered by number.
     */
    public static <T extends NumberedElement> T[] getElementsSortedByNumber(T[] elements)
    {
        if (elements == null)
        {
            return null;
        }
        T[] copy = elements.clone();
        // Arrays.sort on objects is stable. Numbers 3, 0, 1, -2 sort to 1, 3, 0, -2, with the
        // unnumbered 0 and -2 keeping their order. The argument array is unchanged.
        Arrays.sort(copy, NUMBER_COMPARATOR);
        return copy;
    }

    /**
     * <p>Returns a sorted copy of the specified array of {@link NumberedElement}
     * and {@link NamedElement} objects, in ascending order by
     * {@link NumberedElement#getNumber()}.
     * Elements with no number are put after the elements that have a number,
     * ordered by {@link NamedElement#getName()}.</p>
     * <br>
     * @param <T> specifies a type that implements both {@link NamedElement}
     *        and {@link NumberedElement} interfaces.
     * @param elements specifies the array of {@link NumberedElement} objects to be sorted.
     * 
     * @return sorted copy of the specified array of {@link NumberedElement}
     *         objects, ordered by number.
     */
    public static <T extends NumberedElement & NamedElement> T[] getElementsSortedByNumberAndName(T[] elements)
    {
        if (elements == null)
        {
            return null;
        }
        T[] copy = elements.clone();
        // Numbers 2, 0 named b, 0 named a, and 1 sort to 1, 2, a, b. The argument array is
        // unchanged.
        Arrays.sort(copy, new NumberAndNameComparator<T>());
        return copy;
    }

    /**
     * <p>Comparator for elements sorted by number.</p>
     */
    public static final NumberedElementComparator NUMBER_COMPARATOR = new NumberedElementComparator();

    /**
     * <p>Constructor.</p>
     */
    protected NumberedElementHelper()
    {
        // Prevent instances
    }
}
