/*
 * Models an external entity inside an information model. It owns a list of external events and
 * keeps a list of external types drawn from the model's user-defined types. It also reads and
 * writes itself as an XML element. A nested listener, added in the constructor, recomputes derived
 * values when the entity itself, the project's notation or the model's external types change.
 * Those values are element ID, first letters, label prefix, browser label and external types.
 * Event, service and process creation builds objects parented to this entity, and the browsing,
 * child and XML hooks extend the inherited event-destination behaviour with external types and
 * events.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.ExternalType;
import com.quavetix.model.ooa.informationmodel.Entity;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.operation.AsynchronousReturnProcess;
import com.quavetix.model.ooa.operation.BridgingProcess;
import com.quavetix.model.ooa.operation.SynchronousReturnProcess;
import com.quavetix.model.ooa.operation.SynchronousService;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.name.NameFormat;
import com.quavetix.name.QualifiedName;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

public class ExternalEntity<F extends OOAFactory>
    extends EventDestination<F, InformationModel<F>>
    implements Entity
{
    /**
     * Listens to the entity itself, the parent project, the parent information model and each
     * external type in that model, so derived state follows changes in any of them. Deletion
     * detaches it from all of these except the entity itself.
     */
    public class ExternalEntityListener implements PropertyChangeListener,
                                                   Serializable
    {
        /**
         * Construction at once registers the listener and computes every derived value, so the
         * entity's parent must already have a project when this runs.
         */
        public ExternalEntityListener()
        {
            checkDeleted();
        }
        
        /**
         * Adds or removes this listener on the project, the model and each external type according
         * to isDeleted(). Only the live branch recomputes derived values, in the order element ID,
         * browser label, label prefix, then external types.
         */
        protected void checkDeleted()
        {
            InformationModel<F> model =
                getParent();
            Project project = model.getParentProject();
            
            if(isDeleted())
            {
                project.removePropertyChangeListener(this);
                model.removePropertyChangeListener(this);
                for(DataType type : model.getUserDefinedTypes())
                {
                    if(type instanceof ExternalType)
                    {
                        type.removePropertyChangeListener(this);
                    }
                }
            }
            else
            {
                project.addPropertyChangeListener(this);
                model.addPropertyChangeListener(this);
                // Only external types are watched, because their externalEntity property decides
                // which types belong to this entity.
                for(DataType type : model.getUserDefinedTypes())
                {
                    if(type instanceof ExternalType)
                    {
                        type.addPropertyChangeListener(this);
                    }
                }
                setElementID();
                setBrowserLabel();
                setLabelPrefix();
                setExternalTypes();
            }
        }

        public void propertyChange(PropertyChangeEvent event)
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            
            // Events from the entity itself arrive here because the constructor registered this
            // listener on it.
            if(source == ExternalEntity.this)
            {
                // A change to the deleted flag re-runs the registration logic, attaching or
                // detaching the listener from the other sources.
                if(propertyName == "deleted")
                {
                    checkDeleted();
                }
                else if(isDeleted())
                {
                    // While deleted, the browser label is not refreshed, but the element ID, first
                    // letters and label prefix still follow name and key-letter changes.
                    if(propertyName == "name")
                    {
                        setElementID();
                        setFirstLetters();
                    }
                    else if(propertyName == "keyLetters")
                    {
                        setLabelPrefix();
                    }
                }
                else
                {
                    // For a live entity, a name change refreshes the ID, browser label and first
                    // letters. Custom letters affect only the browser label, which can show them
                    // struck through.
                    if(propertyName == "name")
                    {
                        setElementID();
                        setBrowserLabel();
                        setFirstLetters();
                    }
                    else if(propertyName == "customLetters")
                    {
                        setBrowserLabel();
                    }
                    else if(propertyName == "keyLetters")
                    {
                        setBrowserLabel();
                        setLabelPrefix();
                    }
                }
            }
            else if(source instanceof Project)
            {
                // The notation decides which case style the label prefix uses, so the prefix is
                // rebuilt on notation changes.
                if(propertyName == "notation")
                {
                    setLabelPrefix();
                }
            }
            else if(source instanceof InformationModel<?>)
            {
                if(propertyName == "userDefinedType")
                {
                    // The listener moves from the removed type to the added one, and the list is
                    // rebuilt only if either type belongs to this entity. For example, an added
                    // type whose getExternalEntity() is this entity sets changed to true, while an
                    // unrelated removal leaves it false.
                    boolean changed = false;
                    
                    Object oldChild = event.getOldValue();
                    if(oldChild instanceof ExternalType)
                    {
                        ExternalType type = (ExternalType)oldChild;
                        type.removePropertyChangeListener(this);
                        changed = type.getExternalEntity() == ExternalEntity.this;
                    }
                    
                    Object newChild = event.getNewValue();
                    if(newChild instanceof ExternalType)
                    {
                        ExternalType type = (ExternalType)newChild;
                        type.addPropertyChangeListener(this);
                        changed |= type.getExternalEntity() == ExternalEntity.this;
                    }
                    
                    if(changed)
                    {
                        setExternalTypes();
                    }
                }
            }
            else if(source instanceof ExternalType)
            {
                // Reassigning a type to or from this entity changes membership, so a match on
                // either the old or the new value triggers a rebuild.
                if(propertyName == "externalEntity" &&
                   (event.getOldValue() == ExternalEntity.this ||
                    event.getNewValue() == ExternalEntity.this))
                {
                    setExternalTypes();
                }
            }
        }
    }
    
    // ExternalEntity property-related definitions.
    public static final String EXTERNAL_TYPE_PROPERTY = "externalType";
    public static final String EXTERNAL_EVENT_PROPERTY = "externalEvent";

    // State model file format definitions.
    public static final String XML_EXTERNAL_ENTITY_ELEMENT = "ExternalEntity";

    // Empty arrays.
    public static final ExternalEntity[] EMPTY_EXTERNAL_ENTITIES = new ExternalEntity[0];

    // Internal state.
    private OOAName m_name = OOAName.DEFAULT_VALUE; // Name cannot be null.
    /**
     * Null means no custom key letters are set; setCustomLetters accepts null.
     */
    private Letters m_customLetters = null;
    /**
     * Starts from the default name's first letters; setFirstLetters recomputes it from the current
     * name.
     */
    private Letters m_firstLetters = m_name.getFirstLetters();
    /**
     * Starts as the same object as the first letters; isKeyLettersDerived() compares it by
     * identity with the custom letters.
     */
    private Letters m_keyLetters = m_firstLetters;
    /**
     * Derived cache assigned only by setExternalTypes, from the parent model's user-defined types.
     */
    private ExternalType[] m_externalTypes = ExternalType.EMPTY_EXTERNAL_TYPES;
    /**
     * Owned children. Add, remove and setExternalEvents each store the array the helper returns
     * instead of editing the old array.
     */
    private ExternalEvent[] m_externalEvents = ExternalEvent.EMPTY_EXTERNAL_EVENTS;
 
    /**
     * Constructor.
     */
    public ExternalEntity(InformationModel<F> parent)
    {
        // The listener is added after super returns, so checkDeleted runs only once the base class
        // holds the parent.
        super(parent,
              OOADictionary.EXTERNAL_ENTITY);
        addPropertyChangeListener(new ExternalEntityListener());
    }
    
    // Wrappers around for ExternalType-related methods.
    public ExternalType[] getExternalTypes()
    {
        // Returns a copy, so callers cannot replace entries in the cached array.
        return m_externalTypes.clone();
    }
    
    // Pseudo-property change method.    
    public void setExternalTypes()
    {
        // Scans the parent model's user-defined types and keeps, in the model's order, the
        // external types whose entity is this object.
        List<ExternalType> types = new ArrayList<ExternalType>();
        for(DataType type : ((InformationModel<?>)getParent()).getUserDefinedTypes())
        {
            if(type instanceof ExternalType)
            {
                ExternalType externalType = (ExternalType)type;
                if(externalType.getExternalEntity() == this)
                {
                    types.add(externalType);
                }
            }
        }
        
        ExternalType[] newTypes =
            types.toArray(new ExternalType[types.size()]);
        ExternalType[] oldTypes = m_externalTypes;
        m_externalTypes = ArrayHelper.newCheckedArray(newTypes);
        
        // Reported as a derived change, since the list is computed rather than set by a user.
        fireDerivedChanges(EXTERNAL_TYPE_PROPERTY, oldTypes, newTypes);
    }
    
    // Wrappers around for ExternalEvent-related methods.
    public ExternalEvent[] getExternalEvents()
    {
        return m_externalEvents.clone();
    }
    
    public void setExternalEvents(ExternalEvent[] events)
    {
        ExternalEvent[] oldEvents = m_externalEvents;
        m_externalEvents = ArrayHelper.newCheckedArray(events);
        // The whole old and new arrays are reported in one child-change notification rather than
        // one per element.
        fireChildChanges(EXTERNAL_EVENT_PROPERTY, oldEvents, events);
    }

    public int getExternalEventCount()
    {
        return m_externalEvents.length;
    }
    
    public boolean isExternalEvent(ExternalEvent event)
    {
        // Invoked automatically by ExternalEvent.canDeleteFromParent().
        for(ExternalEvent myEvent: m_externalEvents)
        {
            // Compares by identity, so an equal but distinct event does not count as a member.
            if(myEvent == event)
            {
                return true;
            }
        }
        return false;
    }

    public ExternalEvent getExternalEventByLabel(String label)
    {
        for(ExternalEvent externalEvent : m_externalEvents)
        {
            // Case-insensitive match on the label: for example, tim1 finds an event labelled TIM1.
            // The first match wins, and null means there is none.
            if(externalEvent.getLabel().equalsIgnoreCase(label))
            {
                return externalEvent;
            }
        }
        
        return null;
    }
    
    public ExternalEvent createExternalEvent()
    {
        // Creates the event with this entity as parent but does not add it; callers pass it to
        // addExternalEvent or addChild.
        return new ExternalEvent<F>(this);
    }
    
    public void addExternalEvent(ExternalEvent event)
    {
        ExternalEvent[] oldEvents = m_externalEvents;
        ExternalEvent[] newEvents =
            ArrayHelper.appendEqualsUnique(oldEvents,
                                           event);
        // The helper hands back the same array when the event is already present, so a duplicate
        // is ignored and fires nothing.
        if(newEvents != oldEvents)
        {
            m_externalEvents = newEvents;
            fireChildChange(EXTERNAL_EVENT_PROPERTY,
                            null,
                            event);
        }
    }
    
    public boolean removeExternalEvent(ExternalEvent event)
    {
        ExternalEvent[] oldEvents = m_externalEvents;
        ExternalEvent[] newEvents = 
            ArrayHelper.removeFirst(oldEvents,
                                    event);
        // An unchanged array means the event was not found, so nothing fires and false is
        // returned.
        if(newEvents != oldEvents)
        {
            m_externalEvents = newEvents;
            fireChildChange(EXTERNAL_EVENT_PROPERTY,
                            event,
                            null);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void appendHTMLName(StringBuilder text)
    {
        // A null builder is rejected explicitly, and the name's original text is escaped for HTML
        // before it is appended.
        if(text == null)
        {
            throw new NullPointerException("Builder required");
        }
        
        text.append(HTMLHelper.toHTMLPlainText(m_name.getOriginalText()));
    }
       
    @Override
    protected OOAEvent createEvent()
    {
        // Every event this entity creates is a domain-crossing event.
        return createDomainCrossingEvent();
    }
    
    @Override
    protected DomainCrossingEvent createDomainCrossingEvent()
    {
        return new DomainCrossingEvent<F>(this);
    }
    
    @Override
    public void resolveEventReferences()
        throws ParseException
    {
        // Inherited references are resolved first, then each owned external event resolves its
        // own; the first ParseException stops the rest.
        super.resolveEventReferences();
        for(ExternalEvent externalEvent : m_externalEvents)
        {
            externalEvent.resolveEvent();
        }
    }

    protected void setLabelPrefix()
    {
        // The notation picks between an all-caps and an upper camel case rendering of the key
        // letters.
        setLabelPrefix(getNotation().getValue(NameFormat.ALL_CAPS_CAMEL_CASE.format(m_keyLetters),
                                              NameFormat.UPPER_CAMEL_CASE.format(m_keyLetters)));
    }
    
    @Override
    protected boolean canCreateSynchronousService()
    {
        // External entities always allow synchronous services and wormholes; the create methods
        // build instances parented to this entity.
        return true;
    }

    @Override
    protected SynchronousService createSynchronousService()
    {
        return new SynchronousService<F>(this);
    }

    @Override
    protected boolean canCreateWormhole()
    {
        return true;
    }

    @Override
    protected BridgingProcess createBridgingProcess()
    {
        return new BridgingProcess<F>(this);
    }

    @Override
    protected SynchronousReturnProcess createSynchronousReturnProcess()
    {
        return new SynchronousReturnProcess<F>(this);
    }
    
    @Override
    protected AsynchronousReturnProcess createAsynchronousReturnProcess()
    {
        return new AsynchronousReturnProcess<F>(this);
    }
    
    @Override
    protected void addChildren(List<ModelElement> children)
    {
        // External types are not added here because they are stored among the model's user-defined
        // types, as addChild shows; only the owned external events are appended.
        super.addChildren(children);

        addChildren(children,
                    m_externalEvents);
    }
    
    @Override
    public void setBrowserLabel()
    {
        // Builds an HTML label from the name and key letters, with derived letters in gray and
        // overridden custom letters struck out in red. Example: name Timer, custom letters TM and
        // derived key letters TIM give Timer, then in gray an opening bracket, TM struck through
        // in red, a space, TIM and a closing bracket.
        StringBuilder text = new StringBuilder();
        text.append("<html>");
        appendHTMLName(text);
        
        Notation notation = getNotation();
        // The notation chooses between round and curly brackets around the key letters.
        String beginKeyLetters = notation.getValue(" (", " {");
        String endKeyLetters = notation.getValue(")", "}");
        
        if(isKeyLettersDerived())
        {
            text.append("<font color=\"gray\">");
            text.append(beginKeyLetters);
            
            // Custom letters that exist but are not the key letters are shown struck through to
            // mark them as overridden.
            if(m_customLetters != null)
            {
                text.append("<strike><font color=\"red\">");
                text.append(m_customLetters.getOriginalText());
                text.append("</font></strike>");
                text.append(' ');
            }
            
            text.append(m_keyLetters.getOriginalText());
            text.append(endKeyLetters);
            text.append("</font>");
        }
        else
        {
            text.append(beginKeyLetters);
            text.append(m_keyLetters.getOriginalText());
            text.append(endKeyLetters);
        }
        text.append("</html>");
        
        setBrowserLabel(text.toString());
    }
    
    @Override
    protected void addBrowsableChildInformation(List<BrowsableChildInformation> childInfo)
    {
        // External types come first in model order, then the inherited groups, then external
        // events sorted by element ID, then the operation-owner groups.
        childInfo.add(new BrowsableChildInformation(EXTERNAL_TYPE_PROPERTY,
                                                    ExternalType.class,
                                                    ModelElementComparator.OrderingType.ORDER));
        
        super.addBrowsableChildInformation(childInfo);
        
        childInfo.add(new BrowsableChildInformation(EXTERNAL_EVENT_PROPERTY,
                                                    ExternalEvent.class,
                                                    ModelElementComparator.OrderingType.ELEMENT_ID));
        
        addBrowserChildInformationForOperationOwner(childInfo);
    }
    
    @Override
    public int getBrowsableChildCount()
    {
        // Must agree with addBrowsableChildren, which adds exactly these two arrays after the
        // inherited children.
        return super.getBrowsableChildCount() +
               m_externalTypes.length +
               m_externalEvents.length;
    }

    @Override
    protected void addBrowsableChildren(List<ModelElement> children)
    {
        super.addBrowsableChildren(children);
        addChildren(children,
                    m_externalTypes);
        addChildren(children,
                    m_externalEvents);
    }
    
    @Override
    public String[] getAddableChildPropertyNames()
    {
        // Property names in the order externalType, inherited names, externalEvent, then the
        // operation-owner names.
        return ArrayHelper.newArray(ArrayHelper.newArray(ArrayHelper.newArray(EXTERNAL_TYPE_PROPERTY,
                                                                              super.getAddableChildPropertyNames()),
                                                         EXTERNAL_EVENT_PROPERTY),
                                    getChildElementPropertyNamesForOperationOwner());
    }
    
    @Override
    public ModelElement[] createAddableChildren(String propertyName)
    {
        if(propertyName == EXTERNAL_TYPE_PROPERTY)
        {
            // An external type is created by the parent model for this entity, while an external
            // event is created here.
            return new ModelElement[] { ((InformationModel)getParent()).createExternalType(this) };
        }
        else if(propertyName == EXTERNAL_EVENT_PROPERTY)
        {
            return new ModelElement[] { createExternalEvent() };
        }
        else
        {
            return super.createAddableChildren(propertyName);
        }
    }

    @Override
    public boolean canAddChild(String propertyName,
                               ModelElement child)
    {
        // Accepts either of this entity's own property names for any child; addChild checks the
        // child's type later.
        return super.canAddChild(propertyName,
                                 child) ||
               propertyName == EXTERNAL_TYPE_PROPERTY ||
               propertyName == EXTERNAL_EVENT_PROPERTY;
    }

    @Override
    public boolean addChild(String propertyName,
                            ModelElement child)
    {
        if(propertyName == EXTERNAL_TYPE_PROPERTY &&
           child instanceof ExternalType)
        {
            ((InformationModel)getParent()).addUserDefinedType((ExternalType)child);
            return true;
        }
        else if(propertyName == EXTERNAL_EVENT_PROPERTY &&
                child instanceof ExternalEvent)
        {
            addExternalEvent((ExternalEvent)child);
            return true;
        }
        else
        {
            // Also reached for this entity's own property names when the child has the wrong
            // class.
            return super.addChild(propertyName,
                                  child);
        }
    }
    
    @Override
    public String getXMLElementName()
    {
        return XML_EXTERNAL_ENTITY_ELEMENT;
    }
    
    @Override
    public void validate() throws ValidationException
    {
        super.validate();
        
        // If the parent or an event destination of an external event is not
        // valid, then delete the external event.
        for(ExternalEvent externalEvent : m_externalEvents)
        {
            OOAEvent event = externalEvent.getEvent();
            // The loop reads the array taken when it started, so removing entries inside it does
            // not disturb iteration. An event whose parent is another object, or whose event has
            // no parent, is dropped.
            if((externalEvent.getParent() != this) ||
               ((event != null) && (event.getParent() == null)))
            {
                removeExternalEvent(externalEvent);
            }
        }
    }
    
    @Override
    protected void appendXMLAttributesForEventDestination(StringBuilder elementBuffer,
                                                          boolean appendDefaultValues,
                                                          boolean appendDerivedData)
    {
        appendXMLAttribute(elementBuffer,
                           "Name",
                           m_name.getOriginalText());
        Letters customLetters = m_customLetters;
        // Custom letters are written whenever they are set, and also when defaults are requested,
        // as an empty string if unset.
        if(appendDefaultValues || (customLetters != null))
        {
            appendXMLAttribute(elementBuffer,
                               "CustomLetters",
                               (customLetters != null) ? customLetters.getOriginalText() : "");
        }
        
        // First letters and key letters are derived, so they are written only when derived data is
        // requested.
        if(appendDerivedData)
        {
            appendXMLAttribute(elementBuffer,
                               "FirstLetters",
                               m_firstLetters.getOriginalText());
        }
        
        if(appendDerivedData)
        {
            appendXMLAttribute(elementBuffer,
                               "KeyLetters",
                               m_keyLetters.getOriginalText());
        }
        
        // Inherited attributes are appended after this entity's own.
        super.appendXMLAttributesForEventDestination(elementBuffer,
                                                     appendDefaultValues,
                                                     appendDerivedData);
    }

    @Override
    protected void appendXMLContentForEventDestination(StringBuilder xmlBuffer,
                                                       boolean appendDefaultValues,
                                                       boolean appendDerivedData,
                                                       int indent,
                                                       int standardTabSize)
    {
        super.appendXMLContentForEventDestination(xmlBuffer,
                                                  appendDefaultValues,
                                                  appendDerivedData,
                                                  indent,
                                                  standardTabSize);
        
        // Each external event is written as a nested element after the inherited content, in list
        // order.
        for(ExternalEvent path: m_externalEvents)
        {
            path.appendXMLElement(xmlBuffer,
                                  appendDefaultValues,
                                  appendDerivedData,
                                  indent,
                                  standardTabSize);
        }
    }
    
    @Override
    public void parseXMLAttributes(String xml,
                                   int errorOffset)
        throws ParseException
    {
        super.parseXMLAttributes(xml,
                                 errorOffset);

        // Parse name.
        String nameText = parseXMLAttribute(xml,
                                            "Name",
                                            errorOffset);
        // A missing Name attribute and a name that fails to parse both raise ParseException at
        // errorOffset.
        if(nameText == null)
        {
            throw new ParseException("Name attribute required",
                                     errorOffset);
        }
        
        OOAName name = OOAName.valueOf(nameText);
        if(name == null)
        {
            throw new ParseException("Name invalid: " + StringHelper.toJavaStringLiteral(nameText),
                                     errorOffset);
        }
        // setName fires the name change, which the listener turns into a new element ID and new
        // first letters.
        setName(name);
        // CustomLetters is optional. Whatever Letters.valueOf yields for its text, including for
        // an absent attribute, replaces the current custom letters.
        setCustomLetters(Letters.valueOf(parseXMLAttribute(xml,
                                                           "CustomLetters",
                                                           errorOffset)));
    }
    
    @Override
    protected void parseXMLContentForEventDestination(String[] xml,
                                                      ParsePosition position) 
        throws ParseException
    {
        super.parseXMLContentForEventDestination(xml,
                                                 position);
        
        // Now parse the event paths.
        int index = position.getIndex();
        // Reads consecutive external event elements from the current position. For example, two
        // ExternalEvent entries followed by a different element give two events, and the loop
        // stops at the third entry. The event created after the last match is used only for the
        // isXMLElement test.
        ExternalEvent path = createExternalEvent();
        List<ExternalEvent> paths = new ArrayList<ExternalEvent>();
        while((index < xml.length) && path.isXMLElement(xml[index]))
        {
            path.parseXMLElement(xml,
                                 position);
            index = position.getIndex();
            paths.add(path);
            path = createExternalEvent();
        }
        // The parsed list replaces any existing external events in one step.
        setExternalEvents(paths.toArray(ExternalEvent.EMPTY_EXTERNAL_EVENTS));
    }
    
    // Getters and setters for properties.
    public final OOAName getName()
    {
        return m_name;
    }
    public void setName(OOAName name)
    {
        // Null names are rejected, so the name is never null.
        if(name == null)
        {
            throw new NullPointerException("Name required");
        }

        OOAName oldName = m_name;
        m_name = name;
        // The listener reacts to this property by refreshing the element ID and first letters, and
        // also the browser label when the entity is live.
        firePropertyChange("name",
                           oldName,
                           name);
    }
    public QualifiedName getQualifiedName()
    {
        return new QualifiedName(m_name);
    }
    public InformationModel getInformationModel()
    {
        // Raw cast of the parent set at construction.
        return (InformationModel)getParent();
    }
    public final Letters getCustomLetters()
    {
        return m_customLetters;
    }
    public void setCustomLetters(Letters customLetters)
    {
        Letters oldCustomLetters = m_customLetters;
        m_customLetters = customLetters;
        // Null clears the custom letters. The listener refreshes the browser label only while the
        // entity is not deleted.
        firePropertyChange("customLetters",
                           oldCustomLetters,
                           customLetters);
    }
    public final Letters getFirstLetters()
    {
        return m_firstLetters;
    }
    public void setFirstLetters()
    {
        // Recomputes from the current name and reports a derived change.
        Letters firstLetters = m_name.getFirstLetters();
        Letters oldFirstLetters = m_firstLetters;
        m_firstLetters = firstLetters;
        fireDerivedChange("firstLetters",
                          oldFirstLetters,
                          firstLetters);
    }
    public Letters getPrefixLetters()
    {
        // External entities have no prefix letters, so this is always null.
        return null;
    }
    public final Letters getKeyLetters()
    {
        return m_keyLetters;
    }
    public void setKeyLetters(Letters keyLetters)
    {
        Letters oldKeyLetters = m_keyLetters;
        m_keyLetters = keyLetters;
        // Reported as derived; the listener responds by updating the label prefix, and the browser
        // label when the entity is live.
        fireDerivedChange("keyLetters",
                          oldKeyLetters,
                          keyLetters);
    }
    public boolean isKeyLettersDerived()
    {
        // Identity comparison: key letters count as custom only when they are the very object
        // stored as custom letters, so an equal but distinct Letters still counts as derived.
        return m_keyLetters != m_customLetters;
    }
}
