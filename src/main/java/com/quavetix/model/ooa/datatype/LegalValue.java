package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOANamedElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.Name;
import com.quavetix.name.NameFormat;
import com.quavetix.name.QualifiedName;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * A legal value of an enumerated type.
 * This class maintains the order in the parent enumeration type.
 * 
 */
public class LegalValue<F extends OOAFactory> extends AbstractOOANamedElement<F, EnumeratedType<F>>
                                              implements OrderedElement<F, EnumeratedType<F>>
{
    /**
     * Property set to current default flag
     * @see #setDefault()
     * @see Boolean
     */
    public static final String DEFAULT_PROPERTY = "default";                      // property name in fireXXX

    /** Name of the XML tag for a legal value element */
    public static final String XML_LEGAL_VALUE_ELEMENT = "LegalValue";

    /** Name of the XML tag for a description element */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";

    /** Empty array of legal values */
    public static final LegalValue[] EMPTY_LEGAL_VALUES = new LegalValue[0];

    /**
     * The order of this legal value in its parent enumerated type.
     * Zero is the default, and indicates that no order is set.
     */
    private int                m_order = 0;

    /**
     * The default flag, according to the default data value for this legal value's enumeration type
     * @see #isDefault()
     */
    private boolean            m_default = false;

    /**
     * The description for this legal value
     */
    private TextElement        m_description;

    /**
     * A listener used internally by this class to keep derived state up to date.
     * It is registered with this legal value
     * and with its parent enumerated type.
     */
    public class LegalValueListener implements PropertyChangeListener, Serializable
    {
        /**
         * Constructor
         */
        public LegalValueListener()
        {
            // check current state

            checkDeleted();
        }

        /**
         * Check if legal value deleted and add/remove appropriate listener
         */
        protected void checkDeleted()
        {
            // Runs from the constructor and again on every "deleted" change, so undeleting
            // re-registers with the parent enumeration and recomputes the label, dictionary entry
            // and default flag. A deleted value stops hearing parent changes but keeps hearing its
            // own events, so it can be restored.
            if (isDeleted())
                ((EnumeratedType)getParent()).removePropertyChangeListener(this);
            else
            {
                ((EnumeratedType)getParent()).addPropertyChangeListener(this);

                // set name and flags

                setBrowserLabel();
                // The entry is set from the current flag before setDefault runs. If setDefault
                // then changes the flag, propertyChange refreshes the entry when the
                // DEFAULT_PROPERTY change arrives.
                setDictionaryEntry();
                setDefault();
            }
        }

        //============
        // Interfaces
        //============

        /**
         * Called by the event dispatcher for registered property changes
         *
         * @param   event   information about the change
         */
        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
            // Events come from two places: this legal value, and the parent enumerated type this
            // listener registered with.
            Object source = event.getSource();
            String propName = event.getPropertyName();

            // An identity test separates this value's own events from the parent's, so an event
            // from another legal value is never treated as one from this value.
            if (source == LegalValue.this)
            {
                // handle item deletion

                if (propName == "deleted")
                    checkDeleted();

                // other property changes, if not deleted

                else if (!isDeleted())
                {
                    // Property names are compared by reference, so a branch matches only when the
                    // event was fired with the same interned string, such as a literal or
                    // DEFAULT_PROPERTY.
                    if (propName == "name")
                        setBrowserLabel();
                    else if (propName == DEFAULT_PROPERTY)
                        setDictionaryEntry();
                }
            }

            // value type changes

            else if (source instanceof EnumeratedType && propName == "defaultValue")
                setDefault();
        }
    }

    /**
     * Creates a new legal value element.
     *
     * @param   parent  parent element
     */
    public LegalValue(EnumeratedType<F> parent)
    {
        // Starts with the plain legal value entry. setDictionaryEntry switches it to the default
        // entry once this value is the enumeration's default.
        super(parent, OOADictionary.LEGAL_VALUE);

        // createDescription is overridable and runs inside the constructor, so a subclass override
        // runs before that subclass's own fields are initialized.
        m_description = createDescription();

        // listen for changes

        addPropertyChangeListener(new LegalValueListener());
    }

    //-----------------
    // Default Element
    //-----------------

    /**
     * Returns true if this legal value is the default for its enumeration.
     *
     * @see #setDefault()
     * @see #DEFAULT_PROPERTY
     */
    public final boolean isDefault()
    {
        return m_default;
    }

    /**
     * Updates the default flag when this legal value
     * or its parent enumeration change in some way.
     *
     * @see #isDefault()
     * @see #DEFAULT_PROPERTY
     */
    public void setDefault()
    {
        // The flag is derived only from the parent enumeration's default value. There is no setter
        // that takes a boolean.
        DataValue defaultValue = ((EnumeratedType)getParent()).getDefaultValue();
        // A null or non-enumerated default fails the instanceof test and leaves the flag false.
        // The match is by identity, so an equal but different legal value does not count.
        boolean isDefault = defaultValue instanceof EnumeratedValue
                            && ((EnumeratedValue<?>)defaultValue).getLegalValue() == this;
        boolean oldDefault = m_default;

        m_default = isDefault;

        // Fired as derived data. The listener reacts to this property by updating the dictionary
        // entry.
        fireDerivedChange(DEFAULT_PROPERTY, oldDefault, isDefault);
    }

    //------------------------------
    // Documentable/Descriptionable
    //------------------------------

    /**
     * Returns the description element for this legal value.
     *
     * @return  description element
     */
    public final TextElement getDescription()
    {
        return m_description;
    }

    /**
     * Initializes a new description element for this legal value.
     *
     * @return  description element
     */
    protected TextElement createDescription()
    {
        // Both the element type name and the XML tag of the description are "Description",
        // matching XML_DESCRIPTION_ELEMENT.
        return new TextElement<F,LegalValue<F>>(this) {
            @Override
            public String getElementTypeName()
            {
                return XML_DESCRIPTION_ELEMENT;
            }
            @Override
            public String getXMLElementName()
            {
                return XML_DESCRIPTION_ELEMENT;
            }
        };
    }

    //--------------------
    // OOAElement methods
    //--------------------

    /**
     * {@inheritDoc}
     * For legal values, this is dependent on the state of the {@link #isDefault()} value.
     */
    @Override
    public void setDictionaryEntry()
    {
        // The dictionary entry follows m_default, so it must be recomputed whenever the flag
        // changes.
        setDictionaryEntry(m_default ? OOADictionary.DEFAULT_LEGAL_VALUE : OOADictionary.LEGAL_VALUE);
    }

    /**
     * {@inheritDoc}
     * This delegates to the notation owner specified by the enumeration type.
     */
    @Override
    public NotationOwner getNotationOwner()
    {
        // Legal values have no notation owner of their own, so the notation always follows the
        // enumeration's owner.
        return ((EnumeratedType)getParent()).getNotationOwner();
    }

    /**
     * {@inheritDoc}
     * This creates a qualified name from the simple legal value element names.
     * The name of this legal value is the last name of the qualified name.
     * The qualifying name is the simple name of the containing enumeration type.
     */
    @Override
    public QualifiedName getQualifiedName()
    {
        // For example, a legal value Red in an enumeration Color has the last name Red, qualified
        // by Color.
        return new QualifiedName(getName(), new Name[] { ((EnumeratedType)getParent()).getName() });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addChildren(List<ModelElement> children)
    {
        // The description is added after the inherited children, so it is always the last child.
        super.addChildren(children);

        // add final children

        addChild(children, m_description);
    }

    /**
     * {@inheritDoc}
     * This returns the description text element for this legal value.
     */
    @Override
    public TextElement getPreferredTextElement()
    {
        return m_description;
    }

    //----------------------
    // BrowserLeafInterface
    //----------------------

    /**
     * {@inheritDoc}
     * This uses the legal value name for the label
     * and uses code style in HTML markup.
     *
     * @see NameFormat#ALL_CAPS_UNDERSCORE_CASE
     * @see NameFormat#LOWER_CAMEL_CASE
     */
    @Override
    public void setBrowserLabel()
    {
        StringBuilder label = new StringBuilder();

        label.append("<html>");

        OOAName name = getName();

        // The name is escaped for HTML, so characters in a user-given name cannot break the label
        // markup.
        label.append(HTMLHelper.toHTMLPlainText(name.getOriginalText()));
        label.append(" = ");

        Notation notation = getNotation();

        // The right-hand side of the label depends on the notation in force. The left-hand side is
        // always the original name text.
        switch (notation)
        {
            case SHLAER_MELLOR :
                label.append("<code>");             // guideline: code font ALL_CAPS_UNDERSCORE_CASE
                label.append(NameFormat.ALL_CAPS_UNDERSCORE_CASE.format(name));
                label.append("</code>");
                break;

            case EXECUTABLE_UML :
            case EXECUTABLE_UML2 :
                label.append("<code>");             // guideline: code font LOWER_CAMEL_CASE
                label.append(NameFormat.LOWER_CAMEL_CASE.format(name));
                label.append("</code>");
                break;

            // Every Notation constant needs a case here. A constant without one throws an Error
            // whenever a label is built.
            default :
                throw new Error("Case required for " + notation);
        }

        label.append("</html>");

        setBrowserLabel(label.toString());
    }

    //-------------------
    // ModifiableElement
    //-------------------

    /**
     * {@inheritDoc}
     * This returns true if this legal value is in the parent enumerated type
     * and can be removed from it.
     *
     * @see EnumeratedType#isLegalValue(LegalValue)
     * @see EnumeratedType#canRemoveLegalValue(LegalValue)
     */
    @Override
    public boolean canDeleteFromParent()
    {
        EnumeratedType parent = (EnumeratedType)getParent();

        // Both conditions must hold. A value that is no longer in the parent cannot be deleted
        // again.
        return parent.isLegalValue(this) && parent.canRemoveLegalValue(this);
    }

    /**
     * {@inheritDoc}
     * This removes this legal value from its parent enumeration,
     * which effectively deletes it.
     *
     * @see EnumeratedType#removeLegalValue(LegalValue)
     */
    @Override
    public boolean deleteFromParent()
    {
        // The result of the parent's removal is passed straight back. The parent decides whether
        // the removal happened.
        return ((EnumeratedType)getParent()).removeLegalValue(this);
    }

    //------------------
    // XMLModelElement
    //------------------

    /**
     * Returns the XML tag for pre-order (before children) XML generation
     *
     * @return  the tag name
     */
    @Override
    public String getXMLElementName()
    {
        return XML_LEGAL_VALUE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     * This ignores default values for the description.
     *
     * @see #parseXMLContent(String[], ParsePosition)
     */
    @Override
    public void appendXMLContent(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData, int level, int indentLevels)
    {
        super.appendXMLContent(xml, includeDefaultValues, includeDerivedData, level, indentLevels);

        // A description left at its defaults is omitted. parseXMLContent resets a missing
        // description to defaults, so saving and loading preserve it.
        if (includeDefaultValues || !m_description.isDefaultValues())
            m_description.appendXMLElement(xml, includeDefaultValues, includeDerivedData, level, indentLevels);
    }

    /**
     * Parses the child elements that were not handled by the pre-order element handler.
     * The description element is optional; if absent, the description is reset to its defaults.
     *
     * @param   tokens  array of XML tokens
     * @param   pos     token position to start parsing
     *
     * @throws  ParseException  if content has invalid content
     */
    @Override
    public void parseXMLContent(String[] tokens, ParsePosition pos) throws ParseException
    {
        super.parseXMLContent(tokens, pos);

        // optional empty description

        int i = pos.getIndex();

        // The bounds check comes before the peek at the next token, so a legal value at the end of
        // the tokens parses without a description. Without a description element, the text is
        // reset rather than left as before.
        if (i < tokens.length && m_description.isXMLElement(tokens[i]))
            m_description.parseXMLElement(tokens, pos);
        else
            m_description.setDefaultValues();
    }

    //-----------------------
    // OrderedElement
    //-----------------------

    /**
     * {@inheritDoc}
     * This returns the order of this legal value in its parent type.
     * A value of zero is the default, and indicates that the order is not set.
     */
    @Override
    public final int getOrder()
    {
        return m_order;
    }

    /**
     * {@inheritDoc}
     * This changes the order of this legal value, typically after it is reordered in its parent type.
     *
     * @throws  IllegalArgumentException     if order is negative
     */
    @Override
    public void setOrder(int order)
    {
        // Negative orders are rejected. Zero is still accepted and means the order is unset.
        if (order < 0)
            throw new IllegalArgumentException("Order must not be negative: " + order);

        // change order

        int oldOrder = m_order;

        m_order = order;

        // Fires with the old and new orders so listeners can see how far the value moved.
        firePropertyChange("order", oldOrder, order);
    }

    /**
     * {@inheritDoc}
     * This returns the number of legal values in the parent enumerated type.
     */
    @Override
    public int getLastOrderInParent()
    {
        // With zero reserved for unset, the orders run from 1 to this count. For example, three
        // legal values give a last order of 3.
        return ((EnumeratedType)getParent()).getLegalValueCount();
    }

    /**
     * {@inheritDoc}
     * This moves this legal value in its parent
     * to the position specified.
     */
    @Override
    public void setOrderInParent(int order)
    {
        ((EnumeratedType)getParent()).moveLegalValue(this, order);
    }

    /**
     * {@inheritDoc}
     * This delegates to {@link #setOrderInParent(int)}
     * if the drop element is a legal value in the same parent enumeration.
     */
    @Override
    public void setOrderInParent(OrderedElement dropElement)
    {
        // A drop is honoured only for a legal value of the same enumeration, compared by identity.
        // Any other drop is silently ignored. This value moves to the drop target's current order.
        if (dropElement instanceof LegalValue && dropElement.getParent() == getParent())
            setOrderInParent(dropElement.getOrder());
    }
}
