package com.quavetix.model;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.QualifiedName;
import com.quavetix.util.StringHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * <p>Class {@link AbstractNamedElement} is an abstract implementation of a
 * generic OOA of Systems model element with a {@link OOAName}.</p>
 * 
 * @param <F> specifies the type of model element factory.
 * @param <P> specifies the type of the parent model element.
 * 
 * @see ModelElement
 * @see OOAName
 */
public abstract class AbstractNamedElement<F extends ModelElementFactory,
                                           P extends ModelElement<F, ?>>
    extends ModelElement<F, P>
    implements NamedElement
{
    /**
     * <p>Class {@link NameComparator} implements a comparator for {@link NamedElement}s that are
     * sorted by name. An instance of {@link NameComparator} is
     * provided by constant {@link #NAME_COMPARATOR}.</p>
     */
    public static class NameComparator implements Comparator<NamedElement>, Serializable
    {
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(NamedElement element1, NamedElement element2)
        {
            // Non-null elements sort before null ones, so nulls go last, and two nulls compare
            // equal.
            if (element1 != null && element2 != null)
            {
                return element1.getName().compareTo(element2.getName());
            }
            return (element1 != null) ? -1 : ((element2 == null) ? 0 : 1);
        }
    }

    /**
     * <p>Class {@link QualifiedNameComparator} implements a comparator for
     * {@link NamedElement} that are sorted using the qualified name.</p>
     */
    public static class QualifiedNameComparator
        implements Comparator<NamedElement>, Serializable
    {
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(NamedElement element1, NamedElement element2)
        {
            if (element1 != null && element2 != null)
            {
                // Same null ordering as NameComparator.
                return element1.getQualifiedName().compareTo(element2.getQualifiedName());
            }
            return (element1 != null) ? -1 : ((element2 == null) ? 0 : 1);
        }
    }

    /**
     * <p>Returns the names of the specified elements.
     * 
     * @param elements specifies the {@link NamedElement} objects.
     * 
     * @return the names of the specified elements.
     */
    public static String[] getElementNames(NamedElement[] elements)
    {
        if (elements == null)
        {
            return null;
        }
        int count = elements.length;
        String[] names = new String[count];
        for (int i = 0; i < count; ++i)
        {
            // Every entry must be non-null. The original text of each name is returned in array
            // order.
            names[i] = elements[i].getName().getOriginalText();
        }
        return names;
    }

    /**
     * <p>Returns the element from the specified array with the specified
     * name.</p>
     * <br>
     * @param <T> specifies the type of element to be searched.
     * @param elements specifies the array of elements.
     * @param name specifies the element name.
     * 
     * @return the element with the requested name,
     *         or null if none.
     */
    public static <T extends NamedElement> T getElementByName(T[] elements, OOAName name)
    {
        // A null array or name yields null. With duplicate names the first match in array order is
        // returned.
        if (elements == null || name == null)
        {
            return null;
        }
        for (T element : elements)
        {
            if (element.getName().equals(name))
            {
                return element;
            }
        }
        return null;
    }

    /**
     * <p>Returns a sorted copy of the specified array of elements in alphabetical order by name.</p>
     * <br>
     * @param <T> specifies the type of element to be sorted.
     * @param elements specifies the array of elements to be sorted.
     * 
     * @return sorted copy of the specified array of elements in alphabetical order by name.
     */
    public static <T extends NamedElement> T[] getElementsSortedByName(T[] elements)
    {
        if (elements == null)
        {
            return null;
        }
        // The argument array is left unchanged. Arrays.sort on objects is stable, so elements with
        // equal names keep their input order.
        T[] copy = elements.clone();
        Arrays.sort(copy, NAME_COMPARATOR);
        return copy;
    }
    /**
     * <p>Comparator for elements sorted by name.</p>
     */
    public static final NameComparator NAME_COMPARATOR = new NameComparator();

    /**
     * <p>The {@link OOAName} of this {@link NamedElement}.</p>
     */
    private OOAName m_name;

    /**
     * <p>Sole constructor.</p>
     * 
     * @param parent specifies the parent {@link ModelElement}.
     */
    protected AbstractNamedElement(P parent)
    {
        super(parent);
        // m_name must be set before setElementID, which reads its original text.
        m_name = OOAName.DEFAULT_VALUE;
        setElementID();
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.ModelElement#setElementID()
     */
    @Override
    public void setElementID()
    {
        // The element ID follows the name's original text, so it changes on every setName.
        setElementID(m_name.getOriginalText());
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.ModelElement#appendXMLAttributes(java.lang.StringBuilder, boolean, boolean)
     */
    @Override
    public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValues, boolean includeDerivedData)
    {
        super.appendXMLAttributes(buffer, includeDefaultValues, includeDerivedData);
        appendXMLAttribute(buffer, NamedElement.XML_NAME_ATTRIBUTE, m_name.getOriginalText());
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.ModelElement#parseXMLAttributes(java.lang.String, int)
     */
    @Override
    public void parseXMLAttributes(String attributes, int startOffset)
        throws ParseException
    {
        super.parseXMLAttributes(attributes, startOffset);
        // A missing Name attribute and one that OOAName.valueOf rejects both fail at the start
        // offset of the attributes.
        String text = parseXMLAttribute(attributes, NamedElement.XML_NAME_ATTRIBUTE, startOffset);
        if (text == null)
        {
            throw new ParseException("Name attribute required", startOffset);
        }
        OOAName value = OOAName.valueOf(text);
        if (value == null)
        {
            throw new ParseException("Name invalid: " + StringHelper.toJavaStringLiteral(text), startOffset);
        }
        // Goes through setName so listeners and the element ID see the parsed name.
        setName(value);
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.NamedElement#getName()
     */
    @Override
    public final OOAName getName()
    {
        return m_name;
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.NamedElement#setName(com.quavetix.model.ooa.OOAName)
     */
    @Override
    public void setName(OOAName name)
    {
        if (name == null)
        {
            throw new NullPointerException("Name required");
        }
        OOAName oldName = m_name;
        m_name = name;
        // Listeners run before the element ID is refreshed from the new name.
        firePropertyChange(NAME_PROPERTY, oldName, name);
        setElementID();
    }

    /* (non-Javadoc)
     * @see com.quavetix.model.NamedElement#getQualifiedName()
     */
    @Override
    public QualifiedName getQualifiedName()
    {
        // A new QualifiedName is built on each call.
        return new QualifiedName(m_name);
    }
}
