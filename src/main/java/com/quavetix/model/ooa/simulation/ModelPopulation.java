/*
 * Keeps a named, ordered population of object, relationship and event instance tables for a
 * Project, grouped into one DomainPopulation per Domain. An inner listener is registered on the
 * population itself at construction. It subscribes to the Project, each Domain, its
 * InformationModel and its EventDestinations, and adds or removes the matching DomainPopulations
 * and tables as those elements gain or lose Domains, models, objects, relationships, destinations
 * or events. The same listener reacts to this population's own "name" and "deleted" changes: it
 * refreshes the element ID and browser label, or detaches from the Project. XML output writes the
 * Name attribute and an optional Description ahead of the inherited content, and parsing reads
 * them back in the same order.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.name.QualifiedName;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * This class captures a population of all object and event instances for a Project. A ModelPopulation contains a set of DomainPopulations that correspond each to a Domain
 * within the Project.
 */
public class ModelPopulation<F extends OOAFactory> extends ProjectPopulation<F, Project<F>> implements NamedElement,
        OrderedElement<F, Project<F>> {
    public static final String XML_MODEL_POPULATION_ELEMENT = "ModelPopulation";
    /**
     * Shared by the anonymous Description element as both its type name and its XML element name.
     */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";
    /**
     * Shared zero-length array, so callers that need an empty result need not allocate one.
     */
    public static final ModelPopulation[] EMPTY_MODEL_POPULATIONS = new ModelPopulation[0];

    /**
     * The name field. This field stores the value of the Name attribute of this object.
     */
    private OOAName m_name = OOAName.DEFAULT_VALUE; // required attribute

    /**
     * The order field. This field stores the value of the Order attribute of this object.
     */
    private int m_order = 0;

    /**
     * The description field. This field stores the Description that is the preferred presentation element for this object.
     */
    private TextElement m_description = createDescription();

    /**
     * Create a new ModelPopulation object.
     * 
     * @param parent
     *            The Project owning this population.
     */
    public ModelPopulation(Project<F> parent) {
        // The name stays at its default until setName or parseXMLAttributes changes it, so the ID
        // and label set during construction come from the default name.
        super(parent, OOADictionary.MODEL_POPULATION);
        // The listener's constructor runs checkDeleted at once, so for a live population it
        // subscribes to the Project and builds a DomainPopulation and its tables for every
        // existing Domain before this constructor returns. Because it listens to this object too,
        // later "name" and "deleted" changes reach it.
        addPropertyChangeListener(new ModelPopulationListener());
    }

    /**
     * Getter - method for description. This returns the Description that is the preferred presentation element for this object.
     */
    public final TextElement getDescription() {
        return m_description; // optional element
    }

    /**
     * Creates a new TextElement for the Description.
     */
    protected TextElement createDescription() {
        // Called from the field initializer of m_description, so it runs before the constructor
        // body and before the listener is registered; the anonymous subclass fixes both names to
        // the Description element name.
        return new TextElement<F, ModelPopulation<F>>(this) {
            @Override
            public String getElementTypeName() {
                return XML_DESCRIPTION_ELEMENT;
            }

            @Override
            public String getXMLElementName() {
                return XML_DESCRIPTION_ELEMENT;
            }
        };
    };

    @Override
    public Project<F> getProject() {
        // The parent given to the constructor is the Project, so no lookup is needed.
        return getParent();
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    protected boolean useDomainPopulationSetFrom() {
        return true;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * If a ModelPopulation can be cleared.
     *       
     * @return true if any object or event instance table of this ModelPopulation is not empty.
     */
    @Override
    public boolean canClear() {
        // Returns at the first object or event table with a positive count; relationship table
        // counts are not checked here, so only object and event instances decide the result.
        for (DomainPopulation domainPopulation : getDomainPopulations()) {
            for (ObjectInstanceTable table : domainPopulation.getObjectInstanceTables()) {
                if (table.getObjectInstanceCount() > 0) {
                    return true;
                }
            }
            for (EventInstanceTable table : domainPopulation.getEventInstanceTables()) {
                if (table.getEventInstanceCount() > 0) {
                    return true;
                }
            }
        }
        // Also reached when there are no DomainPopulations at all, so an empty population cannot
        // be cleared.
        return false;
    }

    /**
     * Clears all object, relationship and event instance tables of this model population.
     */
    @Override
    public void clear() {
        // The tables stay registered in their DomainPopulations and only their contents are
        // cleared, so the listener has nothing to rebuild afterwards.
        for (DomainPopulation domainPopulation : getDomainPopulations()) {
            for (ObjectInstanceTable table : domainPopulation.getObjectInstanceTables()) {
                table.clear();
            }
            for (RelationshipInstanceTable table : domainPopulation.getRelationshipInstanceTables()) {
                table.clear();
            }
            for (EventInstanceTable table : domainPopulation.getEventInstanceTables()) {
                table.clear();
            }
        }
    }

    @Override
    protected void addChildren(List<ModelElement> children) {
        // The Description is appended after the inherited children, so it comes last in the child
        // list.
        super.addChildren(children);
        addChild(children, m_description);
    }

    @Override
    public void setElementID() {
        // Uses the name exactly as originally written; the listener calls this again after each
        // "name" change.
        setElementID(m_name.getOriginalText());
    }

    @Override
    public TextElement getPreferredTextElement() {
        return m_description;
    }

    @Override
    public void setBrowserLabel() {
        setBrowserLabel(m_name.getOriginalText());
    };

    @Override
    public boolean canDeleteFromParent() {
        // True only while the Project still lists this population, so a population already removed
        // from it cannot be deleted again.
        return getParent().isModelPopulation(this);
    }

    @Override
    public boolean deleteFromParent() {
        // The Project's removal result is passed through unchanged.
        return getParent().removeModelPopulation(this);
    }

    @Override
    public final String getXMLElementName() {
        return XML_MODEL_POPULATION_ELEMENT;
    }

    @Override
    public void appendXMLAttributes(StringBuilder result, boolean includeDefaultValues, boolean includeDerivedData) {
        super.appendXMLAttributes(result, includeDefaultValues, includeDerivedData);
        // Written after the inherited attributes; parseXMLAttributes reads it back in the same
        // order and rejects input that lacks it.
        appendXMLAttribute(result, "Name", m_name.getOriginalText());
    }

    @Override
    public void appendXMLContent(StringBuilder result, boolean includeDefaultValues, boolean includeDerivedData, int level,
            int indentWidth) {
        // The Description is written before the inherited content
        if (includeDefaultValues || !m_description.isDefaultValues()) {
            // When default values are omitted, an untouched Description is skipped entirely;
            // parseXMLContent then restores defaults when it finds no Description element.
            m_description.appendXMLElement(result, includeDefaultValues, includeDerivedData, level, indentWidth);
        }
        // Must follow the Description, because the reader looks for a Description at the current
        // position before handing the rest to the inherited parser.
        super.appendXMLContent(result, includeDefaultValues, includeDerivedData, level, indentWidth);
    }

    @Override
    public void parseXMLAttributes(String value, int offset) throws ParseException {
        super.parseXMLAttributes(value, offset);
        String name = parseXMLAttribute(value, "Name", offset);
        if (name == null) {
            // A missing Name is an error, not a fall-back to the default name.
            throw new ParseException("Name attribute required", offset);
        }
        OOAName ooaName = OOAName.valueOf(name);
        if (ooaName == null) {
            // A null from OOAName.valueOf means the text is not a valid name; it is quoted as a
            // Java string literal so control or quote characters stay visible in the message.
            throw new ParseException("Name invalid: " + StringHelper.toJavaStringLiteral(name), offset);
        }
        // Going through setName fires a "name" change, so the listener refreshes the element ID
        // and browser label from the parsed name.
        setName(ooaName);
    }

    @Override
    public void parseXMLContent(String[] elementText, ParsePosition offset) throws ParseException {

        // Only peeks at the current element. The position is advanced only by the Description
        // parser, so without a Description the inherited parser starts at this same index.
        int index = offset.getIndex();
        // The length check covers content with no child elements at all, in which case the
        // Description falls back to defaults.
        if (index < elementText.length && m_description.isXMLElement(elementText[index])) {
            m_description.parseXMLElement(elementText, offset);
        } else {
            // An absent Description always ends up at default values rather than keeping whatever
            // it held before this parse.
            m_description.setDefaultValues();
        }

        super.parseXMLContent(elementText, offset);
    }
    
    @Override
    public final OOAName getName() {
        return m_name;
    }

    @Override
    public void setName(OOAName value) {
        if (value == null) {
            // Null is rejected before anything changes, so m_name is never null and the
            // getOriginalText calls in this class can rely on it.
            throw new NullPointerException("Name required");
        }
        OOAName oldValue = m_name;
        m_name = value;
        // Fired after the field is updated, so listeners reading getName see the new value; the
        // listener on this object matches this exact "name" literal.
        firePropertyChange("name", oldValue, value);
    }

    @Override
    public QualifiedName getQualifiedName() {
        // Builds a new single-part QualifiedName from the name on every call.
        return new QualifiedName(m_name);
    }

    @Override
    public final int getOrder() {
        return m_order;
    }

    @Override
    public void setOrder(int value) {
        if (value < 0) {
            // Zero is allowed; a negative value is rejected before the field changes, so no event
            // fires.
            throw new IllegalArgumentException("Order must not be negative: " + value);
        }
        int oldValue = m_order;
        m_order = value;
        firePropertyChange("order", oldValue, value);
    }

    @Override
    public int getLastOrderInParent() {
        // The number of model populations in the Project, so with three populations the result is
        // 3.
        return ((Project) getParent()).getModelPopulationCount();
    }

    @Override
    public void setOrderInParent(int order) {
        ((Project) getParent()).moveModelPopulation(this, order);
    }

    @Override
    public void setOrderInParent(OrderedElement dropElement) {
        // Only a ModelPopulation under the same Project is a valid drop target, and this
        // population then takes its order. For example, dropping onto the one at order 2 moves
        // this one to 2; any other drop target is ignored.
        if (dropElement instanceof ModelPopulation && dropElement.getParent() == getParent()) {
            setOrderInParent(dropElement.getOrder());
        }
    }
    
    /**
     * This class listens for changes to the Project, its Domains, their InformationModels and their EventDestinations. When Domains, Objects, Relationships,
     * EventDestinations or Events are added or removed, the instance tables of the matching DomainPopulation are added or removed as well.
     */
    public class ModelPopulationListener implements PropertyChangeListener, Serializable {

        /**
         * Attaches or detaches immediately, depending on whether the population is already deleted
         * when the listener is created.
         */
        public ModelPopulationListener() {
            checkDeleted();
        }

        protected void checkDeleted() {
            // A deleted population detaches from the Project and its Domains and removes its
            // object, relationship and event tables; a live one attaches and refreshes its ID and
            // label.
            if (isDeleted()) {
                removePropertyChangeListener(getParent());
            } else {
                // Subscribing also creates a DomainPopulation for each Domain and fills in its
                // tables.
                addPropertyChangeListener(getParent());
                setElementID();
                setBrowserLabel();
            }
        }

        protected void removePropertyChangeListener(Project project) {
            project.removePropertyChangeListener(this);
            // Walks every Domain so the nested model and destination listeners and their tables
            // are undone as well.
            for (Domain domain : project.getDomains()) {
                removePropertyChangeListener(domain);
            }
        }

        protected void removePropertyChangeListener(Domain domain) {
            // The DomainPopulation itself is left in place; only its object, relationship and
            // event tables are removed.
            domain.removePropertyChangeListener(this);
            InformationModel<?> informationModel = domain.getInformationModel();
            // A Domain without an InformationModel has no nested listeners or tables to undo.
            if (informationModel != null) {
                informationModel.removePropertyChangeListener(this);
                DomainPopulation domainPopulation = getDomainPopulationByDomain(domain);
                if (domainPopulation != null) {
                    for (OOAObject<?> object : informationModel.getObjects()) {
                        domainPopulation.removeObjectInstanceTable(object);
                    }
                    for (Relationship<?, ?> relationship : informationModel.getRelationships()) {
                        domainPopulation.removeRelationshipInstanceTable(relationship);
                    }
                    for (EventDestination<?, ?> eventDestination : informationModel.getEventDestinations()) {
                        // Event destinations carry this listener too, so each is detached in turn,
                        // which also removes its event tables.
                        removePropertyChangeListener(eventDestination);
                    }
                }
            }
        }

        /**
         * Handles an InformationModel replaced on a Domain: the DomainPopulation is found through
         * the model's parent Domain, and the same removal as for a whole Domain follows.
         */
        protected void removePropertyChangeListener(InformationModel<?> informationModel) {
            informationModel.removePropertyChangeListener(this);
            DomainPopulation domainPopulation = getDomainPopulationByDomain(informationModel.getParent());
            if (domainPopulation != null) {
                for (OOAObject<?> object : informationModel.getObjects()) {
                    domainPopulation.removeObjectInstanceTable(object);
                }
                for (Relationship<?, ?> relationship : informationModel.getRelationships()) {
                    domainPopulation.removeRelationshipInstanceTable(relationship);
                }
                for (EventDestination<?, ?> eventDestination : informationModel.getEventDestinations()) {
                    removePropertyChangeListener(eventDestination);
                }
            }
        }

        /**
         * Objects are never subscribed to, so only the table is removed. The object's parent is
         * the InformationModel, whose parent is the Domain.
         */
        protected void removePropertyChangeListener(OOAObject<?> object) {
            DomainPopulation domainPopulation = getDomainPopulationByDomain(object.getParent().getParent());
            if (domainPopulation != null) {
                domainPopulation.removeObjectInstanceTable(object);
            }
        }

        /**
         * The two casts follow the chain from relationship to InformationModel to Domain, which
         * locates the DomainPopulation; no listener is involved.
         */
        protected void removePropertyChangeListener(Relationship<?, ?> relationship) {
            DomainPopulation domainPopulation = getDomainPopulationByDomain((Domain) ((InformationModel) relationship.getParent())
                    .getParent());
            if (domainPopulation != null) {
                domainPopulation.removeRelationshipInstanceTable(relationship);
            }
        }

        /**
         * Detaches from the destination first, so no further "event" changes arrive while its
         * event tables are removed.
         */
        protected void removePropertyChangeListener(EventDestination<?, ?> eventDestination) {
            eventDestination.removePropertyChangeListener(this);
            DomainPopulation domainPopulation = getDomainPopulationByDomain((Domain) ((InformationModel) eventDestination.getParent())
                    .getParent());
            if (domainPopulation != null) {
                for (OOAEvent event : eventDestination.getEvents()) {
                    domainPopulation.removeEventInstanceTable(event);
                }
            }
        }

        protected void removePropertyChangeListener(OOAEvent event) {
            // The DomainPopulation is looked up from the event itself rather than through its
            // destination.
            DomainPopulation domainPopulation = getDomainPopulationByDomain(event);
            if (domainPopulation != null) {
                domainPopulation.removeEventInstanceTable(event);
            }
        }

        protected void addPropertyChangeListener(Project project) {
            // Mirrors the removal path: first the Project, then each Domain in turn.
            project.addPropertyChangeListener(this);
            for (Domain domain : project.getDomains()) {
                addPropertyChangeListener(domain);
            }
        }

        protected void addPropertyChangeListener(Domain domain) {
            domain.addPropertyChangeListener(this);
            // addDomainPopulation supplies the population for this Domain directly, while the
            // other add methods look it up and skip when none exists.
            DomainPopulation domainPopulation = addDomainPopulation(domain);
            InformationModel<?> informationModel = domain.getInformationModel();
            if (informationModel != null) {
                informationModel.addPropertyChangeListener(this);
                for (OOAObject<?> object : informationModel.getObjects()) {
                    domainPopulation.addObjectInstanceTable(object);
                }
                for (Relationship<?, ?> relationship : informationModel.getRelationships()) {
                    domainPopulation.addRelationshipInstanceTable(relationship);
                }
                for (EventDestination<?, ?> eventDestination : informationModel.getEventDestinations()) {
                    addPropertyChangeListener(eventDestination);
                }
            }
        }

        /**
         * Called when a Domain gets a new InformationModel. The listener is registered on the
         * model even if the Domain has no DomainPopulation, but tables are added only when one
         * exists.
         */
        protected void addPropertyChangeListener(InformationModel<?> informationModel) {
            informationModel.addPropertyChangeListener(this);
            DomainPopulation domainPopulation = getDomainPopulationByDomain(informationModel.getParent());
            if (domainPopulation != null) {
                for (OOAObject<?> object : informationModel.getObjects()) {
                    domainPopulation.addObjectInstanceTable(object);
                }
                for (Relationship<?, ?> relationship : informationModel.getRelationships()) {
                    domainPopulation.addRelationshipInstanceTable(relationship);
                }
                for (EventDestination<?, ?> eventDestination : informationModel.getEventDestinations()) {
                    addPropertyChangeListener(eventDestination);
                }
            }
        }

        protected void addPropertyChangeListener(OOAObject<?> object) {
            DomainPopulation domainPopulation = getDomainPopulationByDomain(object.getParent().getParent());
            if (domainPopulation != null) {
                domainPopulation.addObjectInstanceTable(object);
            }
        }

        protected void addPropertyChangeListener(Relationship<?, ?> relationship) {
            DomainPopulation domainPopulation = getDomainPopulationByDomain((Domain) ((InformationModel) relationship.getParent())
                    .getParent());
            if (domainPopulation != null) {
                domainPopulation.addRelationshipInstanceTable(relationship);
            }
        }

        protected void addPropertyChangeListener(EventDestination<?, ?> eventDestination) {
            // Registers on the destination so that later "event" changes arrive, then adds a table
            // for every event it already has.
            eventDestination.addPropertyChangeListener(this);
            DomainPopulation domainPopulation = getDomainPopulationByDomain((Domain) ((InformationModel) eventDestination.getParent())
                    .getParent());
            if (domainPopulation != null) {
                for (OOAEvent event : eventDestination.getEvents()) {
                    domainPopulation.addEventInstanceTable(event);
                }
            }
        }

        protected void addPropertyChangeListener(OOAEvent event) {
            DomainPopulation domainPopulation = getDomainPopulationByDomain(event);
            if (domainPopulation != null) {
                domainPopulation.addEventInstanceTable(event);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Dispatch is by source: this population, then Project, Domain, InformationModel and
            // EventDestination; each branch reacts to its own property names and ignores the rest.
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == ModelPopulation.this) {
                // Property names are compared by identity. This matches because the names fired,
                // such as "name" in setName, are the same interned string literals; a name built
                // at run time would not match.
                if (propertyName == "deleted") {
                    // Handled even while deleted, so flipping the deleted state back re-attaches
                    // the population.
                    checkDeleted();
                } else if (!isDeleted()) {
                    // Name changes are ignored while deleted, and other changes of this object,
                    // such as "order", need no refresh here.
                    if (propertyName == "name") {
                        setElementID();
                        setBrowserLabel();
                    }
                }
            } else if (source instanceof Project) {
                // Only Domain values of an asset change are acted on. The old value is detached
                // before the new one is attached, so a replacement swaps the tables in one event.
                if (propertyName == "asset") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Domain) {
                        removePropertyChangeListener((Domain) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Domain) {
                        addPropertyChangeListener((Domain) newValue);
                    }
                }
            } else if (source instanceof Domain) {
                // The old model's tables are removed before the new model's tables are added.
                if (propertyName == "informationModel") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof InformationModel<?>) {
                        removePropertyChangeListener((InformationModel<?>) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof InformationModel<?>) {
                        addPropertyChangeListener((InformationModel<?>) newValue);
                    }
                }
            } else if (source instanceof InformationModel<?>) {
                // Objects, relationships and event destinations each follow the same remove-old,
                // add-new order; when either side is null, instanceof is false and that side is
                // skipped.
                if (propertyName == "object") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAObject<?>) {
                        removePropertyChangeListener((OOAObject<?>) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAObject<?>) {
                        addPropertyChangeListener((OOAObject<?>) newValue);
                    }
                } else if (propertyName == "relationship") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Relationship<?, ?>) {
                        removePropertyChangeListener((Relationship<?, ?>) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Relationship<?, ?>) {
                        addPropertyChangeListener((Relationship<?, ?>) newValue);
                    }
                } else if (propertyName == "eventDestination") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof EventDestination<?, ?>) {
                        removePropertyChangeListener((EventDestination<?, ?>) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof EventDestination<?, ?>) {
                        addPropertyChangeListener((EventDestination<?, ?>) newValue);
                    }
                }
            } else if (source instanceof EventDestination<?, ?>) {
                // An event change on a destination updates only that event's table.
                if (propertyName == "event") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAEvent) {
                        removePropertyChangeListener((OOAEvent) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAEvent) {
                        addPropertyChangeListener((OOAEvent) newValue);
                    }
                }
            }
        }
    }
}
