package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.NotationSpecific;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;

import java.text.ParseException;

/**
 * Reference (by name) to an attribute within a formalized object.
 *
 * @param <F> OOA factory for notations
 * @param <P> attribute reference parent element type
 */
public class AttributeReference <F extends OOAFactory, P extends ModelElement<F,?> & NotationSpecific>
                                                         extends AbstractOOAElement<F,P>
{
    public static final String XML_ATTRIBUTE_ATTRIBUTE = "Attribute";

    /**
     * The owner supplies the element name, so this one class can serve several XML element names.
     * The constructor rejects null.
     */
    private String m_xmlElementName;
    private OOAName m_attribute;

    /**
     * Creates an attribute reference for the parent element and the given dictionary entry.
     * The attribute referenced will be the default value.
     *
     * @param parent parent element
     * @param dictionaryEntry the dictionary entry for this attribute reference's text
     * @param xmlElementName the attribute reference's XML element name
     */
    public AttributeReference (P parent, OOADictionaryEntry dictionaryEntry, String xmlElementName)
    {
        super(parent, dictionaryEntry);
        if (xmlElementName == null)
        {
            throw new NullPointerException("XML element name required");
        }
        m_xmlElementName = xmlElementName;
        // Starts at the default value, so m_attribute is never null when written out.
        m_attribute = OOAName.DEFAULT_VALUE;
    }

    /**
     * Creates an attribute reference for the given parent element, dictionary entry, XML element name, and
     * attribute reference.
     *
     * @param parent parent element
     * @param dictionaryEntry the dictionary entry for this attribute reference's text
     * @param xmlElementName the attribute reference's XML element name
     * @param attribute the attribute referenced
     */
    public AttributeReference (P parent, OOADictionaryEntry dictionaryEntry, String xmlElementName, OOAName attribute)
    {
        this(parent, dictionaryEntry, xmlElementName);
        setAttribute(attribute);
    }

    /**
     * Gets the attribute referenced.
     *
     * @return the attribute referenced
     */
    public final OOAName getAttribute()
    {
        return m_attribute;
    }

    /**
     * Sets the attribute referenced.
     *
     * @param attribute the attribute referenced
     */
    protected void setAttribute (OOAName attribute)
    {
        if (attribute == null)
        {
            throw new NullPointerException("Attribute required");
        }
        // Unlike the other setters in this package, no property change event is fired here.
        m_attribute = attribute;
    }

    /* javadoc inherited */

    // The dictionary entry is not derived for this element
    @Override
    public void setDictionaryEntry()
    {
    }

    /* javadoc inherited */

    @Override
    public NotationOwner getNotationOwner()
    {
        // The type bound on P guarantees the parent is NotationSpecific.
        return ((NotationSpecific)getParent()).getNotationOwner();
    }

    /* javadoc inherited */

    @Override
    public final String getXMLElementName()
    {
        return m_xmlElementName;
    }

    /* javadoc inherited */

    @Override
    public boolean isXMLEmptyElement()
    {
        return true;
    }

    /* javadoc inherited */

    @Override
    public void appendXMLAttributes (StringBuilder xmlBuffer, boolean includeDefaultValues,
                                     boolean includeDerivedData)
    {
        super.appendXMLAttributes(xmlBuffer, includeDefaultValues, includeDerivedData);
        // The original text is written here and read back with OOAName.valueOf.
        appendXMLAttribute(xmlBuffer, XML_ATTRIBUTE_ATTRIBUTE, m_attribute.getOriginalText());
    }

    /* javadoc inherited */

    @Override
    public void parseXMLAttributes (String elementText, int offset) throws ParseException
    {
        super.parseXMLAttributes(elementText, offset);
        String attribute = parseXMLAttribute(elementText, XML_ATTRIBUTE_ATTRIBUTE, offset);
        if (attribute == null)
        {
            throw new ParseException("Attribute attribute required", offset);
        }
        // Checked before valueOf, so a malformed name becomes a ParseException that carries the
        // offset.
        if (!OOAName.isOOAName(attribute))
        {
            throw new ParseException("Attribute invalid: " + attribute, offset);
        }
        setAttribute(OOAName.valueOf(attribute));
    }
}
