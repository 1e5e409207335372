package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.NumberedElementHelper;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.DataTypeID;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.RelationshipID;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.EnumeratedStateType;
import com.quavetix.model.ooa.datatype.EnumeratedSubtypeType;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.EventInstanceType;
import com.quavetix.model.ooa.datatype.ExternalType;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.ObjectInstanceType;
import com.quavetix.model.ooa.datatype.PopulationIndependentType;
import com.quavetix.model.ooa.datatype.ReturnCoordinateType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.datatype.TransferVectorType;
import com.quavetix.model.ooa.operation.AccessPath;
import com.quavetix.model.ooa.operation.AsynchronousReturnProcess;
import com.quavetix.model.ooa.operation.Function;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.model.ooa.operation.Parameter;
import com.quavetix.model.ooa.operation.SynchronousService;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.CommunicationPath;
import com.quavetix.model.ooa.statemodel.DomainCrossingEvent;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.ExternalEvent;
import com.quavetix.model.ooa.statemodel.InternalEvent;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.PolymorphicDestination;
import com.quavetix.model.ooa.statemodel.PolymorphicEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.name.QualifiedName;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * A model of the information in a domain.
 * 
 * @param <F>  the factory type
 */
public class InformationModel<F extends OOAFactory>
    extends OperationOwner<F, Domain<F>>
    implements NamedElement
{
    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(InformationModel.class.getName());
    
    /**
     * Property name for the manual object numbering. Associated changes: boolean.
     * @see #isManualObjectNumbering
     */
    public static final String MANUAL_OBJECT_NUMBERING_PROPERTY = "manualObjectNumbering";
    
    /**
     * Property name for the manual relationship numbering. Associated changes:
     * boolean.
     * @see #isManualRelationshipNumbering
     */
    public static final String MANUAL_RELATIONSHIP_NUMBERING_PROPERTY =
        "manualRelationshipNumbering";
    
    /**
     * Property name for the data type ID length. Associated changes: integer.
     * @see #getDataTypeIDLength
     */
    public static final String DATA_TYPE_ID_LENGTH_PROPERTY = "dataTypeIDLength";
    
    /**
     * Property name for the relationship ID length. Associated changes: integer.
     * @see #getRelationshipIDLength
     */
    public static final String RELATIONSHIP_ID_LENGTH_PROPERTY = "relationshipIDLength";
    
    /**
     * Property name for the user-defined types. Associated changes: indexed {@link DataType}.
     * @see #getUserDefinedTypes
     * @see #getUserDefinedTypeByIndex
     * @see #getUserDefinedTypesSortedByName
     * @see #getUserDefinedTypeCount
     * @see #addUserDefinedType
     * @see #removeUserDefinedType
     * @see #isUserDefinedDataType
     */
    public static final String USER_DEFINED_TYPE_PROPERTY = "userDefinedType";
    
    /**
     * Property name for the data types. Associated changes: indexed
     * {@link DataType}.
     * @see #getDataTypes
     * @see #getDataTypeCount
     * @see #getAcceptableDataTypes
     */
    public static final String DATA_TYPE_PROPERTY = "dataType";
    
    /**
     * Property name for the referenced types. Associated changes: Indexed {@link DataType}.
     * @see #getReferencedTypes
     * @see #getReferencedTypeCount
     * @see DataType#getReferenceCount
     */
    public static final String REFERENCED_TYPE_PROPERTY = "referencedType";
    
    /**
     * Property name for the objects. Associated changes: indexed {@link OOAObject}.
     * @see #getObjects
     * @see #getObjectByNumber
     * @see #getObjectByName
     * @see #getObjectsSortedByName
     * @see #getObjectsSortedByNumber
     * @see #getObjectCount
     * @see #addObject
     * @see #removeObject
     * @see #isObject
     */
    public static final String OBJECT_PROPERTY = "object";
    
    /**
     * Property name for the relationships. Associated changes: indexed {@link Relationship}.
     * @see #getRelationships
     * @see #getRelationshipByNumber
     * @see #getRelationshipsSortedByNumber
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getRelationshipCount
     * @see #addRelationship
     * @see #removeRelationship
     * @see #isRelationship
     */
    public static final String RELATIONSHIP_PROPERTY = "relationship";
    
    /**
     * Property name for the subsystems. Associated changes: indexed {@link Subsystem}.
     * @see #getSubsystems
     * @see #getSubsystemByName
     * @see #getSubsystemCount
     * @see #addSubsystem
     * @see #removeSubsystem
     * @see #isSubsystem
     * @see #hasSubsystemActivity
     */
    public static final String SUBSYSTEM_PROPERTY = "subsystem";
    
    /**
     * Property name for the event destinations. Associated changes: indexed {@link EventDestination}.
     * @see #getEventDestinations
     * @see #getEventDestinationsSortedByLabelPrefix
     * @see #getEventDestinationByLabelPrefix
     * @see #getStateModels
     * @see #getExternalEntitiesSortedByName
     * @see #getEventDestinationCount
     * @see #getExternalEntityCount
     * @see #addEventDestination
     * @see #removeEventDestination
     * @see #isEventDestination
     */
    public static final String EVENT_DESTINATION_PROPERTY = "eventDestination";
    
    /**
     * Property name for the communication paths. Associated changes: indexed {@link CommunicationPath}.
     * @see #getCommunicationPaths
     * @see #addCommunicationPath
     * @see #removeCommunicationPath
     */
    public static final String COMMUNICATION_PATH_PROPERTY = "communicationPath";
    
    /**
     * Attribute name for the manual object numbering. Associated values:
     * {@link Boolean}.
     * @see #isManualObjectNumbering
     */
    public static final String XML_MANUAL_OBJECT_NUMBERING_ATTRIBUTE = "ManualObjectNumbering";
    
    /**
     * Attribute name for the manual relationship numbering. Associated values:
     * {@link Boolean}.
     * @see #isManualRelationshipNumbering
     */
    public static final String XML_MANUAL_RELATIONSHIP_NUMBERING_ATTRIBUTE =
        "ManualRelationshipNumbering";
    
    /**
     * The XML element for the information model.
     * @see #getXMLElementName
     */
    public static final String XML_INFORMATION_MODEL_ELEMENT = "InformationModel";
    
    /**
     * The XML element for the description.
     * @see #getDescription
     */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";
    
    /** The name. */
    private OOAName m_name;
    
    /**
     * An indication whether object numbering is controlled manually (rather
     * than automatically by the model editor).
     */
    private boolean m_manualObjectNumbering;
    
    /**
     * An indication whether relationship numbering is controlled manually
     * (rather than automatically by the model editor).
     */
    private boolean m_manualRelationshipNumbering;
    
    /** The description of this information model. */
    private TextElement m_description;
    
    /** 
     * The number of characters used for the data type identifier, based upon the number of data types. 
     */
    private int m_dataTypeIDLength;
    
    /** 
     * The number of characters used for the relationship identifier, based upon the number of
     * relationships. 
     */
    private int m_relationshipIDLength;
    
    /** User-defined data types. */
    private DataType[] m_userDefinedTypes;
    
    /** The Boolean type. */
    private BooleanType m_booleanType;
    
    /** The string type. */
    private SymbolicType m_stringType;
    
    /** The integer type. */
    private NumericType m_integerType;
    
    /** The real type. */
    private NumericType m_realType;
    
    /** The date type. */
    private NumericType m_dateType;
    
    /** The timestamp type. */
    private NumericType m_timestampType;
    
    /** The arbitrary identifier type. */
    private ArbitraryIDType m_arbitraryIDType;
    
    /** The generic transfer vector type. */
    private TransferVectorType m_genericTransferVectorType;
    
    /** The data types. */
    private DataType[] m_dataTypes;
    
    /** The referenced types. */
    private DataType[] m_referencedTypes;
    
    /** The objects of this information model. */
    private OOAObject[] m_objects;
    
    /** The relationships of this information model. */
    private Relationship[] m_relationships;
    
    /** The subsystems of this information model. */
    private Subsystem[] m_subsystems;
    
    /** The event destinations of this information model. */
    private EventDestination[] m_eventDestinations;
    
    /** The communication paths of this information model. */
    private CommunicationPath[] m_communicationPaths;
    
    /** The indexer for entities. */
    private EntityIndexer m_entityIndexer;
    
    /**
     * A utility class providing a hash map of {@link Entity entities} by name.
     */
    public static class EntityIndexer
        implements PropertyChangeListener, Serializable
    {
        /** The entities by their names. */
        private Map<OOAName, Entity> m_entitiesByName;
        
        /**
         * Initializes a new instance of <code>EntityIndexer</code> associated
         * with the specified information model.
         * @param informationModel  the information model
         */
        public EntityIndexer( InformationModel informationModel )
        {
            super();
            
            // The indexer attaches itself to the model and to every entity, so a null model is
            // rejected before any listener is attached.
            if (informationModel == null)
            {
                throw new NullPointerException( "Information model required" );
            }
            m_entitiesByName = new HashMap<OOAName, Entity>();
            // Registered before the initial scan, so objects and event destinations added later
            // are indexed through propertyChange.
            informationModel.addPropertyChangeListener( this );
            for (OOAObject object : informationModel.getObjects())
            {
                addEntity( object );
            }
            // External entities are indexed after objects. When an object and an external entity
            // share a name, the external entity holds the slot and a warning is logged.
            for (ExternalEntity externalEntity :
                informationModel.getExternalEntitiesSortedByName())
            {
                addEntity( externalEntity );
            }
        }
        
        /**
         * Gets the indexed entities.
         * @return  an array containing the entities (in no particular order)
         */
        public Entity[] getEntities()
        {
            // The order follows the hash map, not the model; sort the result where a stable order
            // matters.
            return m_entitiesByName.values().toArray( Entity.EMPTY_ENTITIES );
        }
        
        /**
         * Gets the number of indexed entities.
         * @return  the number of indexed entities
         */
        public int getEntityCount()
        {
            return m_entitiesByName.size();
        }
        
        /**
         * Gets the entity with the specified name from the index. Keep in mind
         * that the index is not alphabetized.
         * @param name  the name of the entity (may be <code>null</code>)
         * @return  the entity with the specified name from the index, or
         *          <code>null</code> if no entity has the specified name or if
         *          the reference name is <code>null</code>
         */
        public Entity getEntityByName( OOAName name )
        {
            return ( name != null ? m_entitiesByName.get( name ) : null );
        }
        
        /**
         * Adds the specified entity to the index and listens to it.
         * @param entity  the entity
         */
        protected void addEntity( Entity entity )
        {
            // The entity is listened to even while it has no name, so a later rename puts it into
            // the index.
            entity.addPropertyChangeListener( this );
            OOAName name = entity.getName();
            if (name != null)
            {
                addEntityByName( name, entity );
            }
        }
        
        /**
         * Adds the specified entity to the index using the specified name.
         * @param name    the name
         * @param entity  the entity
         */
        protected void addEntityByName( OOAName name, Entity entity )
        {
            // Names are unique keys. Adding a second entity under a taken name replaces the first,
            // which can then no longer be found by name.
            Entity previousEntity = m_entitiesByName.put( name, entity );
            if (previousEntity != null && previousEntity != entity)
            {
                LOGGER.warning( "Replaced different entity in entitiesByName table" );
            }
        }
        
        /**
         * Removes the specified entity from the index and stops listening to it.
         * @param entity  the entity
         */
        protected void removeEntity( Entity entity )
        {
            entity.removePropertyChangeListener( this );
            OOAName name = entity.getName();
            if (name != null)
            {
                removeEntityByName( name, entity );
            }
        }
        
        /**
         * Removes the specified entity from the index using the specified name.
         * @param name    the name
         * @param entity  the entity
         */
        protected void removeEntityByName( OOAName name, Entity entity )
        {
            // Removal goes by name alone, so whatever entity holds the name is dropped even if it
            // is not the one passed in; the warning marks that case.
            Entity removedEntity = m_entitiesByName.remove( name );
            if (removedEntity != null && removedEntity != entity)
            {
                LOGGER.warning( "Removed different entity from entitiesByName table" );
            }
        }
        
        /**
         * @see PropertyChangeListener#propertyChange
         */
        public void propertyChange( PropertyChangeEvent event )
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof InformationModel)
            {
                // Property names are compared by reference. Firing code must pass these constants
                // or equal string literals, which Java interns; a name built at run time would not
                // match.
                if (propertyName == OBJECT_PROPERTY ||
                    propertyName == EVENT_DESTINATION_PROPERTY)
                {
                    // A replacement carries both values, so the old entity is dropped before the
                    // new one is indexed.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Entity)
                    {
                        removeEntity( (Entity)oldValue );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Entity)
                    {
                        addEntity( (Entity)newValue );
                    }
                }
            }
            else if (source instanceof Entity)
            {
                // Only a rename moves an entity within the index; other entity changes leave its
                // key unchanged.
                if (propertyName == "name")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAName)
                    {
                        removeEntityByName( (OOAName)oldValue, (Entity)source );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAName)
                    {
                        addEntityByName( (OOAName)newValue, (Entity)source );
                    }
                }
            }
        }
    }
    
    /**
     * Sets certain information model sub-elements based upon the information
     * model.
     */
    public class InformationModelListener
        implements PropertyChangeListener, Serializable
    {
        /** An action to set all key letters. */
        private ActionTimer m_setAllKeyLettersAction;
        
        /** An action to update subsystem number ranges. */
        private ActionTimer m_updateSubsystemNumberRangesAction;
        
        /**
         * Initializes a new instance of <code>InformationModelListener</code>.
         */
        public InformationModelListener()
        {
            super();
            
            // Key letters and subsystem number ranges are recomputed through ActionTimer requests
            // rather than inside the event handler, because many different events ask for them.
            m_setAllKeyLettersAction = new ActionTimer()
            {
                public void doAction()
                {
                    setAllKeyLetters();
                }
            };
            
            m_updateSubsystemNumberRangesAction = new ActionTimer()
            {
                public void doAction()
                {
                    updateSubsystemNumberRanges();
                }
            };
            
            // In the constructor this runs before the model registers the listener, so changes
            // fired by the derivations below do not reach it. It both attaches the listener to the
            // existing children and computes every derived value once.
            checkDeleted();
        }
        
        /** Checks whether the information model has been deleted. */
        protected void checkDeleted()
        {
            // On deletion the listener detaches from every child the branch below attaches to, and
            // recomputes nothing.
            if (isDeleted())
            {
                for (OOAObject object : m_objects)
                {
                    object.removePropertyChangeListener( this );
                }
                for (Relationship relationship : m_relationships)
                {
                    if (relationship instanceof SubtypeSupertypeRelationship)
                    {
                        removePropertyChangeListener( (SubtypeSupertypeRelationship)relationship );
                    }
                }
                for (Subsystem subsystem : m_subsystems)
                {
                    subsystem.removePropertyChangeListener( this );
                }
                for (EventDestination eventDestination : m_eventDestinations)
                {
                    if (eventDestination instanceof ExternalEntity)
                    {
                        eventDestination.removePropertyChangeListener( this );
                    }
                }
            }
            else
            {
                for (OOAObject object : m_objects)
                {
                    object.addPropertyChangeListener( this );
                }
                for (Relationship relationship : m_relationships)
                {
                    if (relationship instanceof SubtypeSupertypeRelationship)
                    {
                        addPropertyChangeListener( (SubtypeSupertypeRelationship)relationship );
                    }
                }
                for (Subsystem subsystem : m_subsystems)
                {
                    subsystem.addPropertyChangeListener( this );
                }
                for (EventDestination eventDestination : m_eventDestinations)
                {
                    if (eventDestination instanceof ExternalEntity)
                    {
                        eventDestination.addPropertyChangeListener( this );
                    }
                }
                // These derivations run on creation and on undeletion. setAllKeyLetters sets the
                // label prefix again after assigning key letters, so the earlier setLabelPrefix
                // call only gives a starting value.
                setElementID();
                setDictionaryEntry();
                setLabelPrefix();
                setDataTypeIDLength();
                setRelationshipIDLength();
                setDataTypes();
                setAllKeyLetters();
                updateSubsystemNumberRanges();
            }
        }
        
        /**
         * Removes this listener from a subtype-supertype relationship.
         * @param subtypeSupertypeRelationship  the subtype-supertype relationship
         */
        protected void removePropertyChangeListener(
                SubtypeSupertypeRelationship subtypeSupertypeRelationship )
        {
            subtypeSupertypeRelationship.removePropertyChangeListener( this );
            Participant supertypeParticipant =
                subtypeSupertypeRelationship.getSupertypeParticipant();
            if (supertypeParticipant != null)
            {
                removePropertyChangeListener( supertypeParticipant );
            }
        }
        
        /**
         * Removes this listener from a supertype participant.
         * @param supertypeParticipant  the supertype participant
         */
        protected void removePropertyChangeListener( Participant supertypeParticipant )
        {
            supertypeParticipant.removePropertyChangeListener( this );
            // The participant's object may gain or lose its supertype role, so its supertype state
            // is recomputed on both detach and attach.
            supertypeParticipant.getObject().setSupertype();
        }
        
        /**
         * Adds this listener to a subtype-supertype relationship.
         * @param subtypeSupertypeRelationship  the subtype-supertype relationship
         */
        protected void addPropertyChangeListener(
                SubtypeSupertypeRelationship subtypeSupertypeRelationship )
        {
            subtypeSupertypeRelationship.addPropertyChangeListener( this );
            Participant supertypeParticipant =
                subtypeSupertypeRelationship.getSupertypeParticipant();
            if (supertypeParticipant != null)
            {
                addPropertyChangeListener( supertypeParticipant );
            }
        }
        
        /**
         * Adds this listener to a supertype participant.
         * @param supertypeParticipant  the supertype participant
         */
        protected void addPropertyChangeListener( Participant supertypeParticipant )
        {
            supertypeParticipant.addPropertyChangeListener( this );
            supertypeParticipant.getObject().setSupertype();
        }
        
        /**
         * @see PropertyChangeListener#propertyChange
         */
        public void propertyChange( PropertyChangeEvent event )
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof InformationModel)
            {
                // Deletion and renames are handled even on a deleted model; every other change is
                // ignored until the model is restored.
                if (propertyName == "deleted")
                {
                    checkDeleted();
                }
                else if (propertyName == "name")
                {
                    setElementID();
                }
                else if (!isDeleted())
                {
                    if (propertyName == USER_DEFINED_TYPE_PROPERTY)
                    {
                        // Adding a type cannot invalidate a manual choice, so only removals (old
                        // value present) trigger revalidation.
                        if (event.getOldValue() != null)
                        {
                            // A data type was removed; revalidate manual data types
                            updateManualDataTypes();
                        }
                    }
                    else if (propertyName == DATA_TYPE_PROPERTY)
                    {
                        setDataTypeIDLength();
                    }
                    else if (propertyName == OBJECT_PROPERTY)
                    {
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof OOAObject)
                        {
                            ((OOAObject)oldValue).removePropertyChangeListener( this );
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof OOAObject)
                        {
                            ((OOAObject)newValue).addPropertyChangeListener( this );
                        }
                        m_setAllKeyLettersAction.requestAction();
                        // Only a pure removal (no new value) drops the subsystem assignment; a
                        // replacement keeps it.
                        if (oldValue instanceof OOAObject && newValue == null)
                        {
                            // Remove the subsystem assignment of the removed object
                            AssignedObject<?> assignedObject =
                                ((OOAObject)oldValue).getAssignedObject();
                            if (assignedObject != null)
                            {
                                assignedObject.getParent().removeAssignedObject(
                                    assignedObject );
                            }
                        }
                    }
                    else if (propertyName == RELATIONSHIP_PROPERTY)
                    {
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof SubtypeSupertypeRelationship)
                        {
                            removePropertyChangeListener( (SubtypeSupertypeRelationship)oldValue );
                        }
                        else if (oldValue instanceof Relationship)
                        {
                            ((Relationship)oldValue).removePropertyChangeListener( this );
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof SubtypeSupertypeRelationship)
                        {
                            addPropertyChangeListener( (SubtypeSupertypeRelationship)newValue );
                        }
                        else if (newValue instanceof Relationship)
                        {
                            ((Relationship)newValue).addPropertyChangeListener( this );
                        }
                        // Recomputed on every add or remove, because the padded length depends on
                        // the whole relationship set.
                        setRelationshipIDLength();
                        // As for objects, only a pure removal drops the subsystem assignment.
                        if (oldValue instanceof Relationship && event.getNewValue() == null)
                        {
                            // Remove the subsystem assignment of the removed relationship
                            Relationship relationship = (Relationship)oldValue;
                            AssignedRelationship<?> assignedRelationship =
                                relationship.getAssignedRelationship();
                            if (assignedRelationship != null)
                            {
                                assignedRelationship.getParent().
                                    removeAssignedRelationship( assignedRelationship );
                            }
                        }
                    }
                    else if (propertyName == SUBSYSTEM_PROPERTY)
                    {
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof Subsystem)
                        {
                            ((Subsystem)oldValue).removePropertyChangeListener( this );
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof Subsystem)
                        {
                            ((Subsystem)newValue).addPropertyChangeListener( this );
                        }
                        // The dictionary entry depends only on whether any subsystem exists, so it
                        // is set directly rather than through a timer.
                        setDictionaryEntry();
                        m_setAllKeyLettersAction.requestAction();
                        m_updateSubsystemNumberRangesAction.requestAction();
                    }
                    else if (propertyName == EVENT_DESTINATION_PROPERTY)
                    {
                        // Among event destinations only external entities take part in key
                        // letters, so adding or removing a state model triggers no key letter
                        // pass.
                        boolean requestAction = false;
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof ExternalEntity)
                        {
                            ((ExternalEntity)oldValue).removePropertyChangeListener( this );
                            requestAction = true;
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof ExternalEntity)
                        {
                            ((ExternalEntity)newValue).addPropertyChangeListener( this );
                            requestAction = true;
                        }
                        if (requestAction)
                        {
                            m_setAllKeyLettersAction.requestAction();
                        }
                    }
                }
            }
            else if (source instanceof Entity)
            {
                // These three properties feed setAllKeyLetters; other entity changes leave key
                // letters as they are.
                if (propertyName == "name" ||
                    propertyName == "customLetters" ||
                    propertyName == "firstLetters")
                {
                    m_setAllKeyLettersAction.requestAction();
                }
            }
            else if (source instanceof Relationship)
            {
                if (propertyName == "number")
                {
                    // Both values must be non-null Integers, or the unboxing throws. The padded
                    // length is recomputed only when the printed length of the number changes,
                    // e.g. 99 to 100, not 5 to 7.
                    if (StringHelper.getStringLength(((Integer)event.getOldValue()).intValue()) !=
                        StringHelper.getStringLength(((Integer)event.getNewValue()).intValue()))
                    {
                        setRelationshipIDLength();
                    }
                }
                else if (propertyName == "supertypeParticipant")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Participant)
                    {
                        removePropertyChangeListener( (Participant)oldValue );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Participant)
                    {
                        addPropertyChangeListener( (Participant)newValue );
                    }
                }
            }
            else if (source instanceof Participant)
            {
                // A participant switching objects changes the supertype state of both the old and
                // the new object.
                if (propertyName == "object")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAObject)
                    {
                        ((OOAObject)oldValue).setSupertype();
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAObject)
                    {
                        ((OOAObject)newValue).setSupertype();
                    }
                }
            }
            else if (source instanceof Subsystem)
            {
                // Ranges are assigned in declared order, so reordering subsystems shifts the range
                // of every later subsystem.
                if (propertyName == "order")
                {
                    m_updateSubsystemNumberRangesAction.requestAction();
                }
                else if (propertyName == "prefixLetters")
                {
                    m_setAllKeyLettersAction.requestAction();
                }
                else if (propertyName == "manualLowestNumber" ||
                    propertyName == "manualHighestNumber")
                {
                    m_updateSubsystemNumberRangesAction.requestAction();
                }
                else if (propertyName == "assignedObject")
                {
                    m_setAllKeyLettersAction.requestAction();
                    m_updateSubsystemNumberRangesAction.requestAction();
                }
                else if (propertyName == "assignedRelationship")
                {
                    m_updateSubsystemNumberRangesAction.requestAction();
                }
            }
        }
    }
    
    /**
     * An action applied after event processing that updates the referential
     * attributes for all objects in the information model.
     */
    public class UpdateReferentialAttributesAction
        extends ActionTimer
        implements PropertyChangeListener
    {
        /** The action to check loop-dependent relationships. */
        private ActionTimer m_checkLoopDependentRelationshipsAction;
        
        /**
         * Initializes a new instance of <code>UpdateReferentialAttributesAction</code>.
         */
        public UpdateReferentialAttributesAction()
        {
            super();
            
            // Loop-dependent checks have their own timer, so events that affect only them (a
            // participant's object or multiplicity) do not force a full referential update.
            m_checkLoopDependentRelationshipsAction = new ActionTimer()
            {
                public void doAction()
                {
                    checkLoopDependentRelationships();
                }
            };
            
            start();
        }
        
        /**
         * Adds this listener to a relationship.
         * @param relationship  the relationship
         */
        public void addPropertyChangeListener( Relationship relationship )
        {
            // Listening extends down the whole tree: relationship, participants, participant
            // mappings, referential attribute mappings and the attributes they name. The removal
            // methods below walk the same tree.
            relationship.addPropertyChangeListener( this );
            for (Participant participant : relationship.getParticipants())
            {
                addPropertyChangeListener( participant );
            }
        }
        
        /**
         * Adds this listener to a participant.
         * @param participant  the participant
         */
        public void addPropertyChangeListener( Participant participant )
        {
            participant.addPropertyChangeListener( this );
            for (ParticipantMapping participantMapping : participant.getParticipantMappings())
            {
                addPropertyChangeListener( participantMapping );
            }
        }
        
        /**
         * Adds this listener to a participant mapping.
         * @param participantMapping  the participant mapping
         */
        public void addPropertyChangeListener( ParticipantMapping participantMapping )
        {
            participantMapping.addPropertyChangeListener( this );
            for (ReferentialAttributeMapping referentialAttributeMapping : 
                participantMapping.getReferentialAttributeMappings())
            {
                addPropertyChangeListener( referentialAttributeMapping );
            }
        }
        
        /**
         * Adds this listener to a referential attribute mapping.
         * @param referentialAttributeMapping  the referential attribute mapping
         */
        public void addPropertyChangeListener(
                ReferentialAttributeMapping referentialAttributeMapping )
        {
            referentialAttributeMapping.addPropertyChangeListener( this );
            Attribute referentialAttribute = referentialAttributeMapping.getReferentialAttribute();
            if (referentialAttribute != null)
            {
                // The same attribute can be named by several mappings, so it is registered once
                // per mapping rather than once overall.
                referentialAttribute.addPropertyChangeListenerAllowingDuplicates( this );
            }
            Attribute identifyingAttribute =
                referentialAttributeMapping.getIdentifyingAttribute();
            if (identifyingAttribute != null)
            {
                identifyingAttribute.addPropertyChangeListenerAllowingDuplicates( this );
            }
        }
        
        /**
         * Removes this listener from a relationship.
         * @param relationship  the relationship
         */
        public void removePropertyChangeListener( Relationship relationship )
        {
            relationship.removePropertyChangeListener( this );
            for (Participant participant : relationship.getParticipants())
            {
                removePropertyChangeListener( participant );
            }
        }
        
        /**
         * Removes this listener from a participant.
         * @param participant  the participant
         */
        public void removePropertyChangeListener( Participant participant )
        {
            participant.removePropertyChangeListener( this );
            for (ParticipantMapping participantMapping : participant.getParticipantMappings())
            {
                removePropertyChangeListener( participantMapping );
            }
        }
        
        /**
         * Removes this listener from a participant mapping.
         * @param participantMapping  the participant mapping
         */
        public void removePropertyChangeListener( ParticipantMapping participantMapping )
        {
            participantMapping.removePropertyChangeListener( this );
            for (ReferentialAttributeMapping referentialAttributeMapping : 
                participantMapping.getReferentialAttributeMappings())
            {
                removePropertyChangeListener( referentialAttributeMapping );
            }
        }
        
        /**
         * Removes this listener from a referential attribute mapping.
         * @param referentialAttributeMapping  the referential attribute mapping
         */
        public void removePropertyChangeListener(
                ReferentialAttributeMapping referentialAttributeMapping )
        {
            referentialAttributeMapping.removePropertyChangeListener( this );
            Attribute referentialAttribute = referentialAttributeMapping.getReferentialAttribute();
            if (referentialAttribute != null)
            {
                referentialAttribute.removePropertyChangeListener( this );
            }
            Attribute identifyingAttribute =
                referentialAttributeMapping.getIdentifyingAttribute();
            if (identifyingAttribute != null)
            {
                identifyingAttribute.removePropertyChangeListener( this );
            }
        }
        
        /**
         * @see ActionTimer#doAction
         */
        public void doAction()
        {
            updateAllReferentialAttributes();
        }
        
        /**
         * @see PropertyChangeListener#propertyChange
         */
        public void propertyChange( PropertyChangeEvent event )
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            // Structural changes move the listener onto the new subtree before the update is
            // requested, so later edits inside that subtree are still seen.
            if (source instanceof InformationModel)
            {
                if (propertyName == RELATIONSHIP_PROPERTY)
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Relationship)
                    {
                        removePropertyChangeListener( (Relationship)oldValue );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Relationship)
                    {
                        addPropertyChangeListener( (Relationship)newValue );
                    }
                    requestDelayedAction();
                    m_checkLoopDependentRelationshipsAction.requestAction();
                }
            }
            else if (source instanceof Relationship)
            {
                if (propertyName == "relationshipID")
                {
                    requestDelayedAction();
                }
                else if (propertyName == "participant")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Participant)
                    {
                        removePropertyChangeListener( (Participant)oldValue );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Participant)
                    {
                        addPropertyChangeListener( (Participant)newValue );
                    }
                    requestDelayedAction();
                    m_checkLoopDependentRelationshipsAction.requestAction();
                }
                else if (propertyName == "composed")
                {
                    requestDelayedAction();
                }
                else if (propertyName == "loopTraversalMapping")
                {
                    requestDelayedAction();
                }
            }
            else if (source instanceof Participant)
            {
                if (propertyName == "object")
                {
                    m_checkLoopDependentRelationshipsAction.requestAction();
                }
                else if (propertyName == "participantMapping")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof ParticipantMapping)
                    {
                        removePropertyChangeListener( (ParticipantMapping)oldValue );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof ParticipantMapping)
                    {
                        addPropertyChangeListener( (ParticipantMapping)newValue );
                    }
                    requestDelayedAction();
                }
                else if (propertyName == "many")
                {
                    m_checkLoopDependentRelationshipsAction.requestAction();
                }
                else if (propertyName == "conditional")
                {
                    m_checkLoopDependentRelationshipsAction.requestAction();
                    requestDelayedAction();
                }
            }
            else if (source instanceof ParticipantMapping)
            {
                if (propertyName == "referentialAttributeMapping")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof ReferentialAttributeMapping)
                    {
                        removePropertyChangeListener( (ReferentialAttributeMapping)oldValue );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof ReferentialAttributeMapping)
                    {
                        addPropertyChangeListener( (ReferentialAttributeMapping)newValue );
                    }
                    requestDelayedAction();
                }
            }
            else if (source instanceof ReferentialAttributeMapping)
            {
                if (propertyName == "referentialAttribute" ||
                    propertyName == "identifyingAttribute")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Attribute)
                    {
                        ((Attribute)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Attribute)
                    {
                        ((Attribute)newValue).addPropertyChangeListenerAllowingDuplicates( this );
                    }
                    requestDelayedAction();
                }
                else if (propertyName == "manuallyConstrained")
                {
                    requestDelayedAction();
                }
            }
            else if (source instanceof Attribute)
            {
                // Only these attribute properties feed referential resolution; other attribute
                // changes request no update.
                if (propertyName == "attributeSubtype" ||
                    propertyName == "trueAttribute" ||
                    propertyName == "mappingComplete" ||
                    propertyName == "manualDataType" ||
                    propertyName == "dataType")
                {
                    requestDelayedAction();
                }
            }
        }
    }
    
    /**
     * An action applied after event processing that sets all data types in the
     * information model.
     */
    public class SetDataTypesAction
        extends ActionTimer
        implements PropertyChangeListener
    {
        /**
         * Initializes a new instance of <code>SetDataTypesAction</code>.
         */
        public SetDataTypesAction()
        {
            super();
            
            start();
        }
        
        /**
         * @see ActionTimer#doAction
         */
        public void doAction()
        {
            setDataTypes();
        }
        
        /**
         * @see PropertyChangeListener#propertyChange
         */
        public void propertyChange( PropertyChangeEvent event )
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof InformationModel)
            {
                // Each element listened to here contributes a derived type whose name or position
                // in the data type list depends on the watched property.
                if (propertyName == USER_DEFINED_TYPE_PROPERTY)
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof DataType)
                    {
                        ((DataType)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof DataType)
                    {
                        ((DataType)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
                else if (propertyName == OBJECT_PROPERTY)
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAObject)
                    {
                        ((OOAObject)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAObject)
                    {
                        ((OOAObject)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
                else if (propertyName == RELATIONSHIP_PROPERTY)
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof SubtypeSupertypeRelationship)
                    {
                        ((SubtypeSupertypeRelationship)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof SubtypeSupertypeRelationship)
                    {
                        ((SubtypeSupertypeRelationship)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
                else if (propertyName == EVENT_DESTINATION_PROPERTY)
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof EventDestination)
                    {
                        ((EventDestination)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof EventDestination)
                    {
                        ((EventDestination)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
            }
            else if (source instanceof DataType)
            {
                if (propertyName == "name")
                {
                    requestDelayedAction();
                }
            }
            else if (source instanceof OOAObject)
            {
                // Object instance types are listed by object name, so a rename can change their
                // order.
                if (propertyName == "name")
                {
                    requestDelayedAction();
                }
            }
            else if (source instanceof SubtypeSupertypeRelationship)
            {
                // Enumerated subtype types are listed by relationship number.
                if (propertyName == "number")
                {
                    requestDelayedAction();
                }
                else if (propertyName == "relationshipID")
                {
                    requestDelayedAction();
                }
            }
            else if (source instanceof EventDestination)
            {
                // Only synchronous services and asynchronous return processes of external entities
                // contribute types (return coordinate and transfer vector types), so only those
                // operations are tracked.
                if (propertyName == "operation" &&
                    source instanceof ExternalEntity)
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof SynchronousService ||
                        oldValue instanceof AsynchronousReturnProcess)
                    {
                        ((Operation)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof SynchronousService ||
                        newValue instanceof AsynchronousReturnProcess)
                    {
                        ((Operation)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
                else if (propertyName == "labelPrefix" &&
                    source instanceof StateModel)
                {
                    requestDelayedAction();
                }
                else if (propertyName == "event")
                {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAEvent)
                    {
                        ((OOAEvent)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAEvent)
                    {
                        ((OOAEvent)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
            }
            else if (source instanceof OOAEvent)
            {
                // Relabelling an event changes its event instance type.
                if (propertyName == "label")
                {
                    requestDelayedAction();
                }
            }
            else if (source instanceof Operation)
            {
                if (propertyName == "name")
                {
                    requestDelayedAction();
                }
            }
        }
    }
    
    /**
     * An action applied after event processing that sets all referenced types
     * in the information model.
     */
    public class SetReferencedTypesAction
        extends ActionTimer
        implements PropertyChangeListener
    {
        /**
         * Initializes a new instance of <code>SetReferencedTypesAction</code>.
         */
        public SetReferencedTypesAction()
        {
            super();
            
            // Every predefined type must already exist; the model constructor builds this action
            // only after all of them are created.
            m_booleanType.addPropertyChangeListener( this );
            m_stringType.addPropertyChangeListener( this );
            m_integerType.addPropertyChangeListener( this );
            m_realType.addPropertyChangeListener( this );
            m_dateType.addPropertyChangeListener( this );
            m_timestampType.addPropertyChangeListener( this );
            m_arbitraryIDType.addPropertyChangeListener( this );
            m_genericTransferVectorType.addPropertyChangeListener( this );
            start();
        }
        
        /**
         * @see ActionTimer#doAction
         */
        public void doAction()
        {
            setReferencedTypes();
        }
        
        /**
         * @see PropertyChangeListener#propertyChange
         */
        public void propertyChange( PropertyChangeEvent event )
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof InformationModel)
            {
                if (propertyName == USER_DEFINED_TYPE_PROPERTY)
                {
                    Object oldValue = event.getOldValue();
                    // Among user-defined types only arbitrary ID types are listened to, because
                    // their identified object decides whether they count as referenced types.
                    if (oldValue instanceof ArbitraryIDType)
                    {
                        ((ArbitraryIDType)oldValue).removePropertyChangeListener( this );
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof ArbitraryIDType)
                    {
                        ((ArbitraryIDType)newValue).addPropertyChangeListener( this );
                    }
                    requestDelayedAction();
                }
            }
            else if (source instanceof DataType)
            {
                if (propertyName == "referenceCount")
                {
                    Object oldValue = event.getOldValue();
                    Object newValue = event.getNewValue();
                    // Membership changes only when a count crosses zero. 0 to 1 adds a predefined
                    // type and 1 to 0 removes it, while 3 to 4 changes nothing.
                    if ((oldValue instanceof Integer && ((Integer)oldValue).intValue() == 0) ||
                        (newValue instanceof Integer && ((Integer)newValue).intValue() == 0))
                    {
                        requestDelayedAction();
                    }
                }
                else if (propertyName == "identifiedObject")
                {
                    requestDelayedAction();
                }
            }
        }
    }
    
    /**
     * Creates a new instance of <code>InformationModel</code> for the specified
     * parent recursive design domain.
     * @param parent        the parent recursive design domain
     * @throws NullPointerException if the parent recursive design domain is
     *         <code>null</code>
     */
    public InformationModel( Domain<F> parent )
    {
        super( parent, OOADictionary.INFORMATION_MODEL );
        
        // The model takes its name from the parent domain.
        m_name = parent.getName();
        m_manualObjectNumbering = false;
        m_manualRelationshipNumbering = false;
        m_description = createDescription();
        // Identifiers start two characters wide until setDataTypeIDLength and
        // setRelationshipIDLength compute the padded lengths.
        m_dataTypeIDLength = 2;
        m_relationshipIDLength = 2;
        m_userDefinedTypes = DataType.EMPTY_DATA_TYPES;
        m_booleanType = createBooleanType();
        m_booleanType.setName( NameDictionary.BOOLEAN );
        m_booleanType.setPredefined( true );
        m_booleanType.setDefaultValue( m_booleanType.getBooleanValue( false ) );
        m_booleanType.getDescription().setText( "Predefined type for boolean values." );
        m_stringType = createSymbolicType();
        m_stringType.setName( NameDictionary.STRING );
        m_stringType.setPredefined( true );
        m_stringType.setDefaultValue( m_stringType.getEmptyValue() );
        m_stringType.getDescription().setText( "Predefined type for character strings." );
        m_integerType = createNumericType();
        m_integerType.setName( NameDictionary.INTEGER );
        m_integerType.setPredefined( true );
        m_integerType.setMaximumDecimalPlaces( 0 );
        m_integerType.setDefaultValue( m_integerType.getZeroValue() );
        m_integerType.getDescription().setText( "Predefined type for integers." );
        m_realType = createNumericType();
        m_realType.setName( NameDictionary.REAL );
        m_realType.setPredefined( true );
        // Integer.MAX_VALUE allows any number of decimal places; one place is preferred for
        // display.
        m_realType.setMaximumDecimalPlaces( Integer.MAX_VALUE );
        m_realType.setPreferredDecimalPlaces( 1 );
        m_realType.setDefaultValue( m_realType.getZeroValue() );
        m_realType.getDescription().setText( "Predefined type for real numbers." );
        m_dateType = createNumericType();
        m_dateType.setName( NameDictionary.DATE );
        m_dateType.setPredefined( true );
        m_dateType.setValueFormat( NumericType.ValueFormat.TIME );
        // Dates and timestamps are whole counts of a time unit: milliseconds for dates,
        // nanoseconds for timestamps.
        m_dateType.setTimeUnit( NumericType.TimeUnit.MILLISECOND );
        m_dateType.setMaximumDecimalPlaces( 0 );
        m_dateType.getDescription().setText(
            "Predefined type for calendar dates and clock times." );
        m_timestampType = createNumericType();
        m_timestampType.setName( NameDictionary.TIMESTAMP );
        m_timestampType.setPredefined( true );
        m_timestampType.setValueFormat( NumericType.ValueFormat.TIME );
        m_timestampType.setTimeUnit( NumericType.TimeUnit.NANOSECOND );
        m_timestampType.setMaximumDecimalPlaces( 0 );
        m_timestampType.getDescription().setText( "Predefined type for precise clock times." );
        m_arbitraryIDType = createArbitraryIDType();
        m_arbitraryIDType.setName( NameDictionary.ARBITRARY_ID );
        m_arbitraryIDType.setPredefined( true );
        m_arbitraryIDType.getDescription().setText(
            "Predefined type for arbitrary identifiers." );
        // The generic transfer vector type is not flagged predefined. It is still always part of
        // the derived data types, and part of the referenced types once used.
        m_genericTransferVectorType = new TransferVectorType( this, null );
        m_dataTypes = DataType.EMPTY_DATA_TYPES;
        m_referencedTypes = DataType.EMPTY_DATA_TYPES;
        m_objects = OOAObject.EMPTY_OBJECTS;
        m_relationships = Relationship.EMPTY_RELATIONSHIPS;
        m_subsystems = Subsystem.EMPTY_SUBSYSTEMS;
        m_eventDestinations = EventDestination.EMPTY_EVENT_DESTINATIONS;
        m_communicationPaths = CommunicationPath.EMPTY_COMMUNICATION_PATHS;
        // Created after every array is set, because its constructor reads the objects and event
        // destinations.
        m_entityIndexer = new EntityIndexer( this );
        
        // Listeners are attached last, once all fields exist. The first one reads the arrays and
        // runs the full derivation in its constructor.
        addPropertyChangeListener( new InformationModelListener() );
        addPropertyChangeListener( new UpdateReferentialAttributesAction() );
        addPropertyChangeListener( new SetDataTypesAction() );
        addPropertyChangeListener( new DataType.SetReferenceCountsAction( this ) );
        addPropertyChangeListener( new SetReferencedTypesAction() );
        addPropertyChangeListener( new OOAIdentifier.SetSupertypeOrderedAction( this ) );
    }
    
    /**
     * Indicates whether object numbering is controlled manually (rather than
     * automatically by the model editor).
     * @see #setManualObjectNumbering
     */
    public final boolean isManualObjectNumbering()
    {
        return m_manualObjectNumbering;
    }
    
    /**
     * Converts object number controls.
     * @param  manualObjectNumbering  <code>true</code> if manual object
     *         numbering is required, or <code>false</code> if automatic object
     *         numbering is required
     * @see #isManualObjectNumbering
     */
    public void setManualObjectNumbering( boolean manualObjectNumbering )
    {
        boolean oldManualObjectNumbering = m_manualObjectNumbering;
        if (manualObjectNumbering != oldManualObjectNumbering)
        {
            m_manualObjectNumbering = manualObjectNumbering;
            
            // The manual numbers are filled before the change is fired, so listeners find each
            // object's current number already stored as its manual number.
            if (manualObjectNumbering)
            {
                // Populate manual number with the current object number.
                for (OOAObject object : m_objects)
                {
                    object.setManualNumber( object.getNumber() );
                }
            }
            
            firePropertyChange( MANUAL_OBJECT_NUMBERING_PROPERTY, oldManualObjectNumbering,
                manualObjectNumbering );
            
            // The manual numbers are cleared only after the change is fired, so listeners reacting
            // to the switch back to automatic can still read them.
            if (!manualObjectNumbering)
            {
                // Clear the manual object number.
                for (OOAObject object : m_objects)
                {
                    object.setManualNumber( 0 );
                }
            }
        }
    }
    
    /**
     * Indicates whether relationship numbering is controlled manually (rather
     * than automatically by the model editor).
     * @see #setManualRelationshipNumbering
     */
    public final boolean isManualRelationshipNumbering()
    {
        return m_manualRelationshipNumbering;
    }
    
    /**
     * Converts relationship number controls.
     * @param  manualRelationshipNumbering  <code>true</code> if manual
     *         relationship numbering is required, or <code>false</code> if
     *         automatic relationship numbering is required
     * @see #isManualRelationshipNumbering
     */
    public void setManualRelationshipNumbering( boolean manualRelationshipNumbering )
    {
        boolean oldManualRelationshipNumbering = m_manualRelationshipNumbering;
        if (manualRelationshipNumbering != oldManualRelationshipNumbering)
        {
            m_manualRelationshipNumbering = manualRelationshipNumbering;
            
            // Same ordering as for objects: fill before firing.
            if (manualRelationshipNumbering)
            {
                // Populate manual number with the current relationship number.
                for (Relationship relationship : m_relationships)
                {
                    relationship.setManualNumber( relationship.getNumber() );
                }
            }
            
            firePropertyChange( MANUAL_RELATIONSHIP_NUMBERING_PROPERTY,
                oldManualRelationshipNumbering, manualRelationshipNumbering );
            
            // Same ordering as for objects: clear after firing.
            if (!manualRelationshipNumbering)
            {
                // Clear the manual relationship number.
                for (Relationship relationship : m_relationships)
                {
                    relationship.setManualNumber( 0 );
                }
            }
        }
    }
    
    /**
     * Gets the description of the information model.
     * @return  the description of the information model
     */
    public final TextElement getDescription()
    {
        return m_description;
    }
    
    /**
     * Creates the description of this information model.
     * @return  a new instance of a description for <code>InformationModel</code>
     */
    protected TextElement createDescription()
    {
        return new TextElement<F, InformationModel<F>>( this )
        {
            /** @see com.quavetix.model.ModelElement#getElementTypeName */
            public String getElementTypeName()
            {
                return XML_DESCRIPTION_ELEMENT;
            }
            
            /** @see com.quavetix.model.TextElement#getXMLElementName */
            public String getXMLElementName()
            {
                return XML_DESCRIPTION_ELEMENT;
            }
        };
    }
    
    /**
     * Gets the number of characters used for the data type identifier display,
     * based upon the number of data types.
     * @return the data type identifier length
     */
    public final int getDataTypeIDLength()
    {
        return m_dataTypeIDLength;
    }
    
    /**
     * Sets the data type identifier length.
     */
    public void setDataTypeIDLength()
    {
        // Computed from m_dataTypes, so the result reflects new types only after setDataTypes has
        // run.
        int dataTypeIDLength = DataTypeID.getPaddedLength( m_dataTypes.length );
        
        int oldDataTypeIDLength = m_dataTypeIDLength;
        
        m_dataTypeIDLength = dataTypeIDLength;
        
        fireDerivedChange( DATA_TYPE_ID_LENGTH_PROPERTY, oldDataTypeIDLength, dataTypeIDLength );
    }
    
    /**
     * Gets the number of characters used for the relationship display, based
     * upon the number of relationships.
     * @return the relationship identifier length
     */
    public final int getRelationshipIDLength()
    {
        return m_relationshipIDLength;
    }
    
    /**
     * Sets the relationship identifier length.
     */
    public void setRelationshipIDLength()
    {
        // Computed from the relationships themselves, not just from their count.
        int relationshipIDLength = RelationshipID.getPaddedLength( m_relationships );
        
        int oldRelationshipIDLength = m_relationshipIDLength;
        
        m_relationshipIDLength = relationshipIDLength;
        
        fireDerivedChange( RELATIONSHIP_ID_LENGTH_PROPERTY, oldRelationshipIDLength,
            relationshipIDLength );
    }
    
    // -----------------------------------------------------------------------
    // User-defined type methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the user-defined types.
     * @return  an array containing the user-defined types (in the natural
     *          order)
     * @see #getUserDefinedTypeByIndex
     * @see #getUserDefinedTypesSortedByName
     * @see #getUserDefinedTypeCount
     */
    public DataType[] getUserDefinedTypes()
    {
        return m_userDefinedTypes.clone();
    }
    
    /**
     * Sets the user-defined type list.
     * @param userDefinedTypes  an array containing the user-defined types for
     *                          the information model
     * @see #getUserDefinedTypeByIndex
     * @see #getUserDefinedTypesSortedByName
     * @see #getUserDefinedTypeCount
     */
    public void setUserDefinedTypes( DataType[] userDefinedTypes )
    {
        DataType[] oldUserDefinedTypes = m_userDefinedTypes;
        
        // Listeners receive the array passed in, while the model keeps its checked copy.
        m_userDefinedTypes = ArrayHelper.newCheckedArray( userDefinedTypes );
        
        fireDerivedChanges( USER_DEFINED_TYPE_PROPERTY, oldUserDefinedTypes,
            userDefinedTypes );
    }
    
    /**
     * Gets the number of user-defined types.
     * @return  the number of user-defined types
     */
    public int getUserDefinedTypeCount()
    {
        return m_userDefinedTypes.length;
    }
    
    /**
     * Determines whether the specified data type is declared as a user-defined
     * type of this information model. Predefined types are not considered.
     * @param dataType  the data type to be tested
     * @return <code>true</code> if the data type is a user-defined type;
     *         <code>false</code> otherwise
     * @see #getUserDefinedTypes
     */
    public boolean isUserDefinedDataType( DataType dataType )
    {
        return isElement( m_userDefinedTypes, dataType );
    }
    
    /**
     * Gets the user-defined type at the specified index.
     * @param index  an index (non-negative)
     * @return  the user-defined type at the specified index; <code>null</code>
     *          if the index is invalid or not the index of a user-defined
     *          type
     * @see #getUserDefinedTypes
     * @see #getUserDefinedTypesSortedByName
     * @see #getUserDefinedTypeCount
     */
    public DataType getUserDefinedTypeByIndex( int index )
    {
        DataType[] userDefinedTypes = m_userDefinedTypes;
        // The index is zero-based here, unlike getObjectByOrder and getRelationshipByOrder.
        return ( index >= 0 && index < userDefinedTypes.length ? userDefinedTypes[ index ] :
            null );
    }
    
    /**
     * Gets the user-defined type with the specified type name.
     * @param name  the type name (<code>null</code> allowed)
     * @return  the user-defined type with the specified type name;
     *          <code>null</code> if the type name is not a user-defined type
     * @see #getUserDefinedTypes
     * @see #getUserDefinedTypesSortedByName
     * @see #isUserDefinedDataType
     */
    public DataType getUserDefinedTypeByName( OOAName name )
    {
        return AbstractNamedElement.<DataType>getElementByName( m_userDefinedTypes, name );
    }
    
    /**
     * Gets the user-defined types alphabetically, case-insensitive by type name.
     * @return  an array containing the user-defined types sorted alphabetically
     *          by type name
     * @see #getUserDefinedTypes
     * @see #getUserDefinedTypeByIndex
     * @see #getUserDefinedTypeCount
     */
    public DataType[] getUserDefinedTypesSortedByName()
    {
        return AbstractNamedElement.getElementsSortedByName( m_userDefinedTypes );
    }
    
    /**
     * Creates a Boolean type for this information model. The returned type has
     * no properties set and is not added as a user-defined type.
     * @return a new Boolean type
     */
    public BooleanType createBooleanType()
    {
        return new BooleanType( this );
    }

    /**
     * Creates an enumerated type for this information model. The returned type
     * has no legal values and is not added as a user-defined type.
     * @return a new enumerated type
     * @see #addEnumeratedType
     * @see EnumeratedType#addLegalValue(EnumeratedType.LegalValue)
     */
    public EnumeratedType createEnumeratedType()
    {
        return new EnumeratedType( this );
    }

    /**
     * Adds an enumerated type with a name and legal values to this information
     * model.
     * @param name             the name of the enumerated type {@link OOAName} (may be
     *                         <code>null</code>)
     * @param legalValueNames  an array containing the names of the legal values
     * @return the created enumerated type
     * @see #createEnumeratedType
     */
    public EnumeratedType addEnumeratedType( OOAName name, OOAName... legalValueNames )
    {
        EnumeratedType enumeratedType = createEnumeratedType();
        enumeratedType.setName( name );
        for (OOAName legalValueName : legalValueNames)
        {
            enumeratedType.addLegalValue( enumeratedType.createLegalValue(legalValueName) );
        }
        // The type is added only after its name and legal values are set, so the change event
        // already carries a complete type.
        addUserDefinedType( enumeratedType );
        return enumeratedType;
    }
    
    /**
     * Creates a symbolic type for this information model. The returned type has no
     * properties set and is not added as a user-defined type.
     * @return a new symbolic type
     * @see #addSymbolicType
     */
    public SymbolicType<F> createSymbolicType()
    {
        return (( OOAFactory )getFactory()).createSymbolicType( this );
    }

    /**
     * Adds a symbolic type with a name to this information model.
     * @param name  the name of the symbolic type {@link OOAName} (may be <code>null</code>)
     * @return the created symbolic type
     * @see #createSymbolicType
     */
    public SymbolicType addSymbolicType( OOAName name )
    {
        SymbolicType symbolicType = createSymbolicType();
        symbolicType.setName( name );
        addUserDefinedType( symbolicType );
        return symbolicType;
    }
    
    /**
     * Creates a numeric type for this information model. The returned type has
     * no properties set and is not added as a user-defined type.
     * @return a new numeric type
     * @see #addNumericType
     */
    public NumericType createNumericType()
    {
        return new NumericType( this );
    }

    /**
     * Adds a numeric type and name to this information model.
     * @param name  the name of the numeric type {@link OOAName} (may be <code>null</code>)
     * @return the created numeric type
     * @see #createNumericType
     */
    public NumericType addNumericType( OOAName name )
    {
        NumericType numericType = createNumericType();
        numericType.setName( name );
        addUserDefinedType( numericType );
        return numericType;
    }

    /**
     * Creates an arbitrary ID type for this information model. The returned type
     * has no identified object and is not added as a user-defined type.
     * @return a new arbitrary ID type
     * @see #createArbitraryIDType(OOAObject)
     * @see #addArbitraryIDType
     */
    protected ArbitraryIDType createArbitraryIDType()
    {
        return new ArbitraryIDType( this );
    }

    /**
     * Creates an arbitrary ID type for the specified object for this information model.
     * The returned type is not added as a user-defined type.
     * @param identifiedObject  the identified object for the arbitrary ID type
     * @return a new arbitrary ID type
     * @see #createArbitraryIDType()
     * @see #addArbitraryIDType
     */
    public ArbitraryIDType createArbitraryIDType( OOAObject identifiedObject )
    {
        return new ArbitraryIDType( this, identifiedObject );
    }

    /**
     * Adds an arbitrary ID type and name to this information model.
     * @param name  the name of the arbitrary ID type {@link OOAName} (may be <code>null</code>)
     * @return the created arbitrary ID type
     * @see #createArbitraryIDType()
     * @see #createArbitraryIDType(OOAObject)
     */
    public ArbitraryIDType addArbitraryIDType( OOAName name )
    {
        ArbitraryIDType arbitraryIDType = createArbitraryIDType();
        arbitraryIDType.setName( name );
        addUserDefinedType( arbitraryIDType );
        return arbitraryIDType;
    }
    
    /**
     * Creates an external type for this information model. The returned type
     * has no external entity and is not added as a user-defined type.
     * @return a new external type
     * @see #createExternalType(ExternalEntity)
     */
    protected ExternalType createExternalType()
    {
        return new ExternalType( this );
    }

    /**
     * Creates an external type for the specified external entity of this
     * information model. The returned type is not added as a user-defined type.
     * @param externalEntity  the external entity for the external type
     * @return a new external type
     * @see #createExternalType()
     */
    public ExternalType createExternalType(ExternalEntity externalEntity)
    {
        return new ExternalType( this, externalEntity );
    }
    
    /**
     * Creates an object instance type for this information model.
     * @return a new object instance type for this information model
     */
    protected ObjectInstanceType createObjectInstanceType()
    {
        return new ObjectInstanceType( this );
    }

    /**
     * Creates an event instance type for this information model.
     * @return a new event instance type for this information model
     */
    protected EventInstanceType createEventInstanceType()
    {
        return new EventInstanceType( this );
    }
    
    /**
     * Creates a return coordinate type for this information model.
     * @return a new return coordinate type for this information model
     */
    protected ReturnCoordinateType createReturnCoordinateType()
    {
        return new ReturnCoordinateType( this );
    }
    
    /**
     * Creates a transfer vector type for this information model.
     * @return a new transfer vector type for this information model
     */
    protected TransferVectorType createTransferVectorType()
    {
        return new TransferVectorType( this );
    }
    
    /**
     * Adds the specified data type as a new user-defined type to the
     * information model. If the specified data type is already a user-defined
     * type, no action will be taken.
     * @param dataType  the data type to be added
     * @see #removeUserDefinedType
     */
    public void addUserDefinedType( DataType dataType )
    {
        DataType[] oldUserDefinedTypes = m_userDefinedTypes;
        DataType[] newUserDefinedTypes =
            ArrayHelper.appendUnique( oldUserDefinedTypes, dataType );
        // appendUnique returns the same array when the type is already present, so this identity
        // test is the duplicate check and no event fires for a duplicate.
        if (newUserDefinedTypes != oldUserDefinedTypes)
        {
            m_userDefinedTypes = newUserDefinedTypes;
            fireDerivedChange( USER_DEFINED_TYPE_PROPERTY, null, dataType );
        }
    }

    /**
     * Removes the specified data type from the user-defined types of the
     * information model.
     * @param dataType  the data type to be removed
     * @return <code>true</code> if the data type was a user-defined type of
     *         the information model; <code>false</code> if the data type
     *         specified is not a user-defined type and thus was not removed
     * @see #addUserDefinedType
     */
    public boolean removeUserDefinedType( DataType dataType )
    {
        DataType[] oldUserDefinedTypes = m_userDefinedTypes;
        DataType[] newUserDefinedTypes =
            ArrayHelper.removeFirst( oldUserDefinedTypes, dataType );
        if (newUserDefinedTypes != oldUserDefinedTypes)
        {
            m_userDefinedTypes = newUserDefinedTypes;
            fireDerivedChange( USER_DEFINED_TYPE_PROPERTY, dataType, null );
            return true;
        }
        return false;
    }
    
    /**
     * Validates the manual data types of all attributes, event data items and
     * operation parameters in the information model. This method is called
     * when a user-defined type is removed from the information model.
     */
    public void updateManualDataTypes()
    {
        // This covers every place a manual data type can be chosen: attributes, event data items,
        // and parameters of all operation owners, bridge mappings included.
        for (OOAObject object : m_objects)
        {
            for (Attribute attribute : object.getAttributes())
            {
                attribute.validateManualDataType();
            }
        }
        for (EventDestination eventDestination : m_eventDestinations)
        {
            for (EventDataItem eventDataItem : eventDestination.getEventDataItems())
            {
                eventDataItem.validateManualDataType();
            }
        }
        for (OperationOwner operationOwner : getOperationOwners())
        {
            for (Operation operation : operationOwner.getOperations())
            {
                for (Parameter parameter : operation.getParameters())
                {
                    parameter.validateManualDataType();
                }
            }
        }
    }
    
    // -----------------------------------------------------------------------
    // Predefined type methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the Boolean type.
     * @return  the Boolean type
     */
    public final BooleanType getBooleanType()
    {
        return m_booleanType;
    }
    
    /**
     * Gets the string type.
     * @return  the string type
     */
    public final SymbolicType getStringType()
    {
        return m_stringType;
    }
    
    /**
     * Gets the integer type.
     * @return  the integer type
     */
    public final NumericType getIntegerType()
    {
        return m_integerType;
    }
    
    /**
     * Gets the real type.
     * @return  the real type
     */
    public final NumericType getRealType()
    {
        return m_realType;
    }
    
    /**
     * Gets the date type.
     * @return  the date type
     */
    public final NumericType getDateType()
    {
        return m_dateType;
    }
    
    /**
     * Gets the timestamp type.
     * @return  the timestamp type
     */
    public final NumericType getTimestampType()
    {
        return m_timestampType;
    }
    
    /**
     * Gets the arbitrary identifier type.
     * @return  the arbitrary identifier type
     */
    public final ArbitraryIDType getArbitraryIDType()
    {
        return m_arbitraryIDType;
    }
    
    /**
     * Gets the generic transfer vector type for this information model.
     * @return  the generic transfer vector type for this information model
     * @see #setDataTypes
     */
    public final TransferVectorType getGenericTransferVectorType()
    {
        return m_genericTransferVectorType;
    }
    
    // -----------------------------------------------------------------------
    // Derived data type methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the data types.
     * @return  an array containing the data types (in the derived order)
     * @see #getDataTypeCount
     * @see #getReferencedTypes
     * @see #getReferencedTypeCount
     * @see #getAcceptableDataTypes
     * @see #getDataTypeByName
     */
    public DataType[] getDataTypes()
    {
        return m_dataTypes.clone();
    }
    
    /**
     * Sets the derived data type list from the user-defined, predefined and
     * implicit types of this information model.
     * @see #getDataTypes
     * @see #getDataTypeCount
     * @see #getReferencedTypes
     * @see #getReferencedTypeCount
     * @see #getAcceptableDataTypes
     * @see #getDataTypeByName
     */
    public void setDataTypes()
    {
        // The list is rebuilt from scratch on each call. The order produced by addDataTypes is the
        // derived order returned by getDataTypes.
        List<DataType> list = new ArrayList<DataType>();
        
        addDataTypes( list );
        
        DataType[] dataTypes = list.toArray( new DataType[ list.size() ] );
        
        DataType[] oldDataTypes = m_dataTypes;
        
        m_dataTypes = OrderedElementHelper.newCheckedArray( dataTypes );
        
        fireChildChanges( DATA_TYPE_PROPERTY, oldDataTypes, dataTypes );
    }
    
    /**
     * Adds data types to the specified list of data types.
     * @param list  the list of data type to be added
     * @throws NullPointerException if the list is <code>null</code>
     */
    protected void addDataTypes( List<? super DataType> list )
    {
        // Add the user-defined data types sorted by name.
        for (DataType userDefinedType : getUserDefinedTypesSortedByName())
        {
            list.add( userDefinedType );
        }
        
        // Add the predefined data types.
        list.add( m_booleanType );
        list.add( m_stringType );
        list.add( m_integerType );
        list.add( m_realType );
        list.add( m_dateType );
        list.add( m_timestampType );
        list.add( m_arbitraryIDType );
        
        // Add object instance types, one for each object.
        for (OOAObject object : getObjectsSortedByName())
        {
            list.add( object.getObjectInstanceType() );
        }
        
        // Add enumerated subtype types, one for each subtype-supertype relationship.
        for (Relationship relationship : NumberedElementHelper.getElementsSortedByNumber(m_relationships))
        {
            if (relationship instanceof SubtypeSupertypeRelationship)
            {
                list.add( (( SubtypeSupertypeRelationship )relationship).getEnumeratedSubtypeType() );
            }
        }
        
        // Separate passes keep all state types ahead of all event instance types and all return
        // coordinate types, instead of grouping types by destination.
        for (EventDestination eventDestination : getEventDestinationsSortedByLabelPrefix())
        {
            if (eventDestination instanceof StateModel)
            {
                // Add the enumerated state type for the state model.
                list.add( (( StateModel )eventDestination).getEnumeratedStateType() );
            }
        }
        
        for (EventDestination eventDestination : getEventDestinationsSortedByLabelPrefix())
        {
            // Add event instance types, one for each event.
            for (OOAEvent event : eventDestination.getEvents())
            {
                list.add( event.getEventInstanceType() );
            }
        }

        for (EventDestination eventDestination : getEventDestinationsSortedByLabelPrefix())
        {
            if (eventDestination instanceof ExternalEntity)
            {
                // Add the return coordinate types, one for each synchronous service.
                for (Operation operation : eventDestination.getOperations())
                {
                    if (operation instanceof SynchronousService)
                    {
                        list.add( (( SynchronousService )operation).getReturnCoordinateType() );
                    }
                }
            }
        }
        
        // The generic transfer vector type sits between the return coordinate types and the
        // specific transfer vector types; moving it changes the derived order.
        list.add( m_genericTransferVectorType );
        
        for (EventDestination eventDestination : getEventDestinationsSortedByLabelPrefix())
        {
            if (eventDestination instanceof ExternalEntity)
            {
                // Add the specific transfer vector types, one for each asynchronous return process.
                for (Operation operation : eventDestination.getOperations())
                {
                    if (operation instanceof AsynchronousReturnProcess)
                    {
                        list.add( (( AsynchronousReturnProcess )operation).getTransferVectorType() );
                    }
                }
            }
        }
        
    }

    /**
     * Gets the number of data types.
     * @return  the number of data types
     * @see #getDataTypes
     */
    public int getDataTypeCount()
    {
        return m_dataTypes.length;
    }
    
    /**
     * Gets the data types which are acceptable for the specified attribute.
     * @param attribute                         the attribute
     * @param attributeSubtype                  the attribute subtype to be used for criteria
     *                                          checking, typically the attribute subtype of the
     *                                          attribute but it may also be a prospective change to
     *                                          the attribute subtype
     * @param mathematicallyDependentRelationship  a mathematically dependent relationship candidate
     *                                          to be considered
     * @return  an array containing the data types which are acceptable for the attribute
     */
    public DataType[] getAcceptableDataTypes( Attribute attribute,
            Attribute.AttributeSubtype attributeSubtype,
            BinaryRelationship mathematicallyDependentRelationship )
    {
        if (attribute == null)
        {
            throw new NullPointerException( "Attribute required" );
        }
        
        List<DataType> list = new ArrayList<DataType>();
        
        for (DataType dataType : m_dataTypes)
        {
            if (attribute.isDataTypeAcceptable( dataType, attributeSubtype,
                mathematicallyDependentRelationship, true ))
            {
                list.add( dataType );
            }
        }
        
        return list.toArray( new DataType[ list.size() ] );
    }
    
    /**
     * Gets the data types which are currently referenced by one or more
     * elements in the recursive design, both predefined and user-defined.
     * @return  an array containing the referenced data types
     * @see #getDataTypes
     * @see #getReferencedTypeCount
     */
    public DataType[] getReferencedDataTypes()
    {
        // Unlike getReferencedTypes, this filters every derived type by reference count alone, so
        // unreferenced user-defined types are left out.
        List<DataType> list = new ArrayList<DataType>();
        
        for (DataType dataType : m_dataTypes)
        {
            if (dataType.getReferenceCount() > 0)
            {
                list.add( dataType );
            }
        }
        
        return list.toArray( new DataType[ list.size() ] );
    }
    
    /**
     * Gets the population-independent data types of the information model.
     * @return  an array containing the population-independent data types
     */
    public PopulationIndependentType[] getLiteralTypes()
    {
        List<PopulationIndependentType> list = new ArrayList<PopulationIndependentType>();
        
        for (DataType dataType : m_dataTypes)
        {
            if (dataType instanceof PopulationIndependentType)
            {
                list.add( (PopulationIndependentType)dataType );
            }
        }
        
        return list.toArray( new PopulationIndependentType[ list.size() ] );
    }
    
    /**
     * Gets the data type with the specified name, without considering whether
     * the data type is actually used in the information model.
     * @param name  the name of the data type (may be <code>null</code>)
     * @return  the data type with the specified name; <code>null</code> if
     *          no data type has the specified name
     * @see #getDataTypes
     */
    public DataType getDataTypeByName( OOAName name )
    {
        // Names whose text ends in "<>" are matched against the predefined types before anything
        // else. For any other name, the implicit and user-defined types are consulted first and
        // the predefined types last.
        if (name != null)
        {
            // First check whether predefined.
            if (name.getOriginalText().endsWith( "<>" ))
            {
                if (name.equals( NameDictionary.BOOLEAN ))
                {
                    return m_booleanType;
                }
                else if (name.equals( NameDictionary.STRING ))
                {
                    return m_stringType;
                }
                else if (name.equals( NameDictionary.INTEGER ))
                {
                    return m_integerType;
                }
                else if (name.equals( NameDictionary.REAL ))
                {
                    return m_realType;
                }
                else if (name.equals( NameDictionary.DATE ))
                {
                    return m_dateType;
                }
                else if (name.equals( NameDictionary.TIMESTAMP ))
                {
                    return m_timestampType;
                }
                else if (name.equals( NameDictionary.ARBITRARY_ID ))
                {
                    return m_arbitraryIDType;
                }
            }
            // Each implicit type kind recognises its own name form. A matching form whose owner is
            // missing gives null and does not fall through to the user-defined types.
            if (ObjectInstanceType.isObjectInstanceTypeName( name ))
            {
                OOAObject object = getObjectByName(
                    ObjectInstanceType.getObjectName( name ) );
                return ( object != null ? object.getObjectInstanceType() : null );
            }
            if (EnumeratedSubtypeType.isEnumeratedSubtypeTypeName( name ))
            {
                Relationship relationship = getRelationshipByNumber(
                    EnumeratedSubtypeType.getRelationshipNumber( name ) );
                if (relationship instanceof SubtypeSupertypeRelationship)
                {
                    return (( SubtypeSupertypeRelationship )relationship).getEnumeratedSubtypeType();
                }
                return null;
            }
            if (EnumeratedStateType.isEnumeratedStateTypeName( name ))
            {
                EventDestination eventDestination =
                    getEventDestinationByLabelPrefix(
                    EnumeratedStateType.getLabelPrefix( name ) );
                return ( eventDestination instanceof StateModel ?
                    (( StateModel )eventDestination).getEnumeratedStateType() : null );
            }
            if (EventInstanceType.isEventInstanceTypeName( name ))
            {
                OOAEvent event = getEventByLabel(
                    EventInstanceType.getEventLabel( name ) );
                return ( event != null ? event.getEventInstanceType() : null );
            }
            if (ReturnCoordinateType.isReturnCoordinateTypeName( name ))
            {
                SynchronousService synchronousService =
                    getSynchronousServiceByName(
                    ReturnCoordinateType.getSynchronousServiceName( name ) );
                return ( synchronousService != null ?
                    synchronousService.getReturnCoordinateType() : null );
            }
            if (TransferVectorType.isTransferVectorTypeName( name ))
            {
                OOAName embeddedName = TransferVectorType.getAsynchronousReturnProcessName( name );
                // A transfer vector name without an embedded process name denotes the generic
                // transfer vector type.
                if (embeddedName == null)
                {
                    return m_genericTransferVectorType;
                }
                AsynchronousReturnProcess asynchronousReturnProcess =
                    getAsynchronousReturnProcessByName( embeddedName );
                return ( asynchronousReturnProcess != null ?
                    asynchronousReturnProcess.getTransferVectorType() : null );
            }
            
            // Check whether user defined.
            DataType userDefinedType = AbstractNamedElement.<DataType>getElementByName( m_userDefinedTypes, name );
            if (userDefinedType != null)
            {
                return userDefinedType;
            }
            
            // Finally, check the predefined type names.
            if (name.equals( NameDictionary.BOOLEAN ))
            {
                return m_booleanType;
            }
            else if (name.equals( NameDictionary.STRING ))
            {
                return m_stringType;
            }
            else if (name.equals( NameDictionary.INTEGER ))
            {
                return m_integerType;
            }
            else if (name.equals( NameDictionary.REAL ))
            {
                return m_realType;
            }
            else if (name.equals( NameDictionary.DATE ))
            {
                return m_dateType;
            }
            else if (name.equals( NameDictionary.TIMESTAMP ))
            {
                return m_timestampType;
            }
            else if (name.equals( NameDictionary.ARBITRARY_ID ))
            {
                return m_arbitraryIDType;
            }
        }
        return null;
    }
    
    /**
     * Gets the referenced types: the user-defined types other than external
     * types and arbitrary ID types with an identified object, plus the
     * predefined and generic transfer vector types which are currently
     * referenced.
     * @return  an array containing the referenced types
     * @see #getDataTypes
     * @see #setDataTypes
     * @see #getReferencedTypeCount
     */
    public DataType[] getReferencedTypes()
    {
        return m_referencedTypes.clone();
    }
    
    /**
     * Sets the derived referenced type list.
     * @see #getDataTypes
     * @see #getReferencedTypes
     * @see #getReferencedTypeCount
     */
    public void setReferencedTypes()
    {
        List<DataType> list = new ArrayList<DataType>();

        // User-defined types are always listed, used or not, except external types and arbitrary
        // ID types bound to an object. Predefined types and the generic transfer vector appear
        // only while referenced.
        for (DataType userDefinedType : m_userDefinedTypes)
        {
            if (userDefinedType instanceof ArbitraryIDType)
            {
                if ((( ArbitraryIDType )userDefinedType).getIdentifiedObject() == null)
                {
                    list.add( userDefinedType );
                }
            }
            else if (!( userDefinedType instanceof ExternalType ))
            {
                list.add( userDefinedType );
            }
        }
        if (m_booleanType.getReferenceCount() > 0)
        {
            list.add( m_booleanType );
        }
        if (m_stringType.getReferenceCount() > 0)
        {
            list.add( m_stringType );
        }
        if (m_integerType.getReferenceCount() > 0)
        {
            list.add( m_integerType );
        }
        if (m_realType.getReferenceCount() > 0)
        {
            list.add( m_realType );
        }
        if (m_dateType.getReferenceCount() > 0)
        {
            list.add( m_dateType );
        }
        if (m_timestampType.getReferenceCount() > 0)
        {
            list.add( m_timestampType );
        }
        if (m_arbitraryIDType.getReferenceCount() > 0)
        {
            list.add( m_arbitraryIDType );
        }
        if (m_genericTransferVectorType.getReferenceCount() > 0)
        {
            list.add( m_genericTransferVectorType );
        }
        DataType[] referencedTypes = list.toArray( new DataType[ list.size() ] );
        DataType[] oldReferencedTypes = m_referencedTypes;
        m_referencedTypes = ArrayHelper.newCheckedArray( referencedTypes );
        fireDerivedChanges( REFERENCED_TYPE_PROPERTY, oldReferencedTypes, referencedTypes );
    }
    
    /**
     * Gets the number of referenced types.
     * @return  the number of referenced types
     * @see #getReferencedTypes
     * @see #setReferencedTypes
     */
    public int getReferencedTypeCount()
    {
        return m_referencedTypes.length;
    }
    
    // -----------------------------------------------------------------------
    // Object methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the objects of the information model.
     * @return  an array containing the objects of the information model (in the
     *          declared order)
     * @see #getObjectsNaturallyOrdered
     * @see #getObjectByOrder
     * @see #getObjectByNumber
     * @see #getObjectByName
     * @see #getObjectsSortedByNumber
     * @see #getObjectsSortedByName
     * @see #getObjectCount
     * @see #getAttributeCount
     * @see #getProminentObjectCount
     * @see #getBaseAttributeCount
     * @see #getObjectNames
     * @see #setObjects
     * @see #addObject(OOAObject)
     * @see #addObject(OOAName, Object...)
     * @see #removeObject
     * @see #isObject
     * @see #moveObject
     */
    public OOAObject[] getObjects()
    {
        return m_objects.clone();
    }
    
    /**
     * Sets the object list for the information model.
     * @param objects  an array containing the objects for the information
     *                 model (in the declared order)
     * @see #getObjects
     * @see #getObjectByOrder
     * @see #getObjectByNumber
     * @see #getObjectByName
     * @see #getObjectsSortedByNumber
     * @see #getObjectsSortedByName
     * @see #getObjectCount
     * @see #getAttributeCount
     * @see #getProminentObjectCount
     * @see #getBaseAttributeCount
     * @see #getObjectNames
     * @see #addObject(OOAObject)
     * @see #addObject(OOAName, Object...)
     * @see #removeObject
     * @see #isObject
     * @see #moveObject
     */
    public void setObjects( OOAObject[] objects )
    {
        OOAObject[] oldObjects = m_objects;
        
        m_objects = OrderedElementHelper.newCheckedArray( objects );
        
        fireChildChanges( OBJECT_PROPERTY, oldObjects, objects );
    }
    
    /**
     * Gets the number of objects.
     * @return  the number of objects
     * @see #getObjects
     */
    public int getObjectCount()
    {
        return m_objects.length;
    }
    
    /**
     * Gets the total number of attributes in all objects.
     * @return  the total number of attributes in all objects
     */
    public int getAttributeCount()
    {
        int attributeCount = 0;
        for (OOAObject object : m_objects)
        {
            attributeCount += object.getAttributeCount();
        }
        return attributeCount;
    }
    
    /**
     * Determines whether the specified object is currently defined within the
     * information model.
     * @param object  the object to be tested
     * @return <code>true</code> if the object is currently defined within the
     *         information model; <code>false</code> otherwise
     * @see #getObjects
     */
    public boolean isObject( OOAObject object )
    {
        return isElement( m_objects, object );
    }
    
    /**
     * Gets the number of base attributes in all objects.
     * @return  the number of base attributes in all objects
     */
    public int getBaseAttributeCount()
    {
        int baseAttributeCount = 0;
        for (OOAObject object : m_objects)
        {
            for (Attribute attribute : object.getAttributes())
            {
                if (attribute.getAttributeSubtype().isBaseAttribute())
                {
                    baseAttributeCount++;
                }
            }
        }
        return baseAttributeCount;
    }
    
    /**
     * Gets the objects of the information model in the "natural" order.
     * @return  an array containing the objects of the information model (in the
     *          natural order)
     */
    public OOAObject[] getObjectsNaturallyOrdered()
    {
        // If no subsystems, return in the declared order.
        // If subsystems, return in the subsystem natural order.
        OOAObject[] objects = m_objects;
        // With no subsystems the model's own array is returned uncopied, so callers must not
        // modify it.
        if (m_subsystems.length > 0)
        {
            objects = objects.clone();
            Arrays.sort( objects, new OOAObject.ObjectComparator() );
        }
        return objects;
    }
    
    /**
     * Gets the names of the objects of the information model.
     * @return  an array of the object names (in the declared order of the
     *          objects)
     */
    public String[] getObjectNames()
    {
        return AbstractNamedElement.getElementNames( m_objects );
    }
    
    /**
     * Gets the object with the specified name.
     * @param name  the object name (may be <code>null</code>)
     * @return  the object with the specified name; <code>null</code> if the
     *          object name is not an object of the information model or if the
     *          reference name is <code>null</code>
     * @see #getObjects
     * @see #getObjectsSortedByName
     * @see #isObject
     */
    public OOAObject getObjectByName( OOAName name )
    {
        if (name != null)
        {
            // The lookup goes through the shared entity index, so a name held by an external
            // entity yields null here.
            Entity entity = m_entityIndexer.getEntityByName( name );
            return ( entity instanceof OOAObject ? (OOAObject)entity : null );
        }
        return null;
    }
    
    /**
     * Gets the object at the specified order.
     * @param order  an order (positive)
     * @return  the object at the specified order; <code>null</code> if the
     *          order is invalid or not the order of an object in the
     *          information model
     * @see #getObjects
     */
    public OOAObject getObjectByOrder( int order )
    {
        OOAObject[] objects = m_objects;
        // Order is one-based: 1 is the first object.
        return ( order >= 1 && order <= objects.length ? objects[ order - 1 ] : null );
    }
    
    /**
     * Gets the object with the specified number.
     * @param objectNumber  the object number (positive)
     * @return  the object with the specified number
     * @see #getObjects
     * @see #getObjectsSortedByNumber
     * @see #isObject
     */
    public OOAObject getObjectByNumber( int objectNumber )
    {
        return NumberedElementHelper.<OOAObject>getElementByNumber( m_objects, objectNumber );
    }
    
    /**
     * Gets the objects alphabetically, case-insensitive by object name.
     * @return  an array containing the objects sorted alphabetically by object
     *          name
     * @see #getObjects
     * @see #getObjectByOrder
     * @see #getObjectByNumber
     * @see #getObjectByName
     * @see #getObjectsSortedByNumber
     * @see #getObjectCount
     */
    public OOAObject[] getObjectsSortedByName()
    {
        return AbstractNamedElement.<OOAObject>getElementsSortedByName( m_objects );
    }
    
    /**
     * Gets the objects in numeric order.
     * @return  an array containing the objects sorted in numeric order
     * @see #getObjects
     * @see #getObjectByOrder
     * @see #getObjectByNumber
     * @see #getObjectByName
     * @see #getObjectsSortedByName
     * @see #getObjectCount
     */
    public OOAObject[] getObjectsSortedByNumber()
    {
        return NumberedElementHelper.<OOAObject>getElementsSortedByNumber( m_objects );
    }
    
    /**
     * Creates an object with a default name for this information model. The
     * object is not added to the information model.
     * @return a new object with a default name
     * @see #addObject(OOAName, Object...)
     * @see #addObject(OOAObject)
     */
    public OOAObject<F> createObject()
    {
        return (( OOAFactory )getFactory()).createObject( this );
    }
    
    /**
     * Creates an object with the specified name for this information model,
     * giving it the next manual number if object numbering is manual. The
     * object is not added to the information model.
     * @param name  the name of the object (may be <code>null</code>)
     * @return the created object
     * @see #setObjects
     * @see #addObject(OOAObject)
     * @see #addObject(OOAName, Object...)
     */
    public OOAObject<F> createObject( OOAName name )
    {
        OOAObject<F> object = createObject();
        object.setName( name );
        if (isManualObjectNumbering())
        {
            object.setManualNumber( getNextManualObjectNumber() );
        }
        return object;
    }
    
    /**
     * Adds the specified object as a new object of the information model. If
     * the specified object is already an object of the information model, no
     * action will be taken.
     * @param object  the object to be added
     * @return the added object, or <code>null</code> if the object was
     *         already an object of the information model
     * @see #setObjects
     * @see #removeObject
     * @see #createObject(OOAName)
     * @see #addObject(OOAName, Object...)
     */
    public OOAObject addObject( OOAObject object )
    {
        OOAObject[] oldObjects = m_objects;
        OOAObject[] newObjects = OrderedElementHelper.appendUnique( oldObjects, object );
        if (newObjects != oldObjects)
        {
            m_objects = newObjects;
            fireChildChange( OBJECT_PROPERTY, null, object );
            return object;
        }
        return null;
    }

    /**
     * Creates and adds an object with the specified name and attributes.
     * @param name  the name of the object (may be <code>null</code>)
     * @param attributePairs  a variable-length list of attribute name and data type pairs, each
     *                        optionally followed by a Boolean whether the attribute is conditional
     * @return the added object, or <code>null</code> if it was not added
     * @throws NullPointerException if the passed attribute pairs are <code>null</code>
     * @throws IllegalArgumentException if an attribute pair is not a name and a data type
     * @see #createObject(OOAName)
     * @see #addObject(OOAObject)
     */
    public OOAObject addObject( OOAName name, Object... attributePairs )
    {
        if (attributePairs == null)
        {
            throw new NullPointerException( "Attribute pairs required" );
        }
        OOAObject object = createObject( name );
        // Pairs are read two at a time, each optionally followed by a Boolean. For example, (a,
        // T1, TRUE, b, T2) gives a conditional attribute a and a non-conditional b. A trailing
        // lone element is ignored and a null data type is allowed; a null name reaches getClass()
        // and throws NullPointerException.
        for (int i = 0; i+1 < attributePairs.length; i += 2)
        {
            if (!( attributePairs[i] instanceof OOAName ))
            {
                throw new IllegalArgumentException( "Attribute pairs "+i+" should be a name: "+
                    attributePairs[i].getClass().getName() );
            }
            if (attributePairs[i+1] != null && !( attributePairs[i+1] instanceof DataType ))
            {
                throw new IllegalArgumentException( "Attribute pairs "+(i+1)+
                    " should be a data type: "+attributePairs[i+1].getClass().getName() );
            }
            OOAName attributeName = ( OOAName )attributePairs[i];
            Attribute.AttributeSubtype attributeSubtype = Attribute.AttributeSubtype.DEFAULT_VALUE;
            DataType dataType = ( DataType )attributePairs[i+1];
            boolean conditional = false;
            if (i+2 < attributePairs.length && attributePairs[i+2] instanceof Boolean)
            {
                conditional = ( Boolean )attributePairs[i+2];
                // Steps past the Boolean so the next pair starts at the following element.
                i++;
            }
            object.addAttribute( object.createAttribute( attributeName, attributeSubtype,
                dataType, conditional ));
        }
        return addObject( object );
    }

    /**
     * Removes the specified object from the objects of the model.
     * @param object  the object to be removed
     * @see #setObjects
     * @see #addObject
     */
    public void removeObject( OOAObject object )
    {
        OOAObject[] oldObjects = m_objects;
        OOAObject[] newObjects = OrderedElementHelper.removeFirst( oldObjects, object );
        if (newObjects != oldObjects)
        {
            m_objects = newObjects;
            fireChildChange( OBJECT_PROPERTY, object, null );
        }
    }
    
    /**
     * Moves the object to the specified position in the object order.
     * @param object  the object to be moved
     * @param order   the new position for the object
     * @see #getObjects
     * @see #setObjects
     * @see #addObject
     * @see #removeObject
     */
    public void moveObject( OOAObject object, int order )
    {
        // Reorders without firing a change event.
        m_objects = OrderedElementHelper.moveOrderedElement( m_objects, object, order );
    }

    /**
     * Returns the next object number when in manual numbering. The result number is the highest
     * object number plus 1, or 1 if there are no numbered objects. Integer maximum value if that
     * value is the highest object number.
     * @return next object number
     * @see #isManualObjectNumbering
     * @see #setManualObjectNumbering
     */
    public int getNextManualObjectNumber()
    {
        // Example: numbers 3 and 7 give 8, and no objects gives 1. A highest number of
        // Integer.MAX_VALUE gives Integer.MAX_VALUE again rather than wrapping to a negative
        // number.
        int highestNumber = 0;
        for (OOAObject object : m_objects)
        {
            int number = object.getNumber();
            if (number > highestNumber)
            {
                highestNumber = number;
            }
        }
        if (highestNumber < Integer.MAX_VALUE)
        {
            return ( highestNumber + 1 );
        }
        return Integer.MAX_VALUE;
    }
    
    /**
     * Gets the number of prominent objects in the information model.
     * @return  the prominent object count
     */
    public int getProminentObjectCount()
    {
        int prominentObjectCount = 0;
        for (OOAObject object : m_objects)
        {
            if (object.isProminent())
            {
                prominentObjectCount++;
            }
        }
        return prominentObjectCount;
    }
    
    /**
     * Sorts the objects alphabetically, case-insensitive by object name.
     * @see #sortObjectsByNumber
     */
    public void sortObjectsByName()
    {
        // The copy is sorted and applied through setObjects, so listeners receive the change.
        OOAObject[] objects = m_objects.clone();
        Arrays.sort( objects, new AbstractNamedElement.NameComparator() );
        setObjects( objects );
    }
    
    /**
     * Sorts the objects into numeric order.
     * @see #sortObjectsByName
     */
    public void sortObjectsByNumber()
    {
        OOAObject[] objects = m_objects.clone();
        Arrays.sort( objects, new NumberedElementHelper.NumberedElementComparator() );
        setObjects( objects );
    }
    
    // -----------------------------------------------------------------------
    // Relationship methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the relationships of the information model.
     * @return  an array containing the relationships of the information model
     *          (in the declared order)
     * @see #getRelationshipByOrder
     * @see #getRelationshipByNumber
     * @see #getRelationshipsSortedByNumber
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getRelationshipCount
     * @see #getRelationshipNumbers
     * @see #setRelationships
     * @see #addRelationship
     * @see #removeRelationship
     * @see #isRelationship
     * @see #moveRelationship
     */
    public Relationship[] getRelationships()
    {
        return m_relationships.clone();
    }
    
    /**
     * Sets the relationship list for the information model.
     * @param relationships  an array containing the relationships for the
     *                       information model
     * @see #getRelationships
     * @see #getRelationshipByOrder
     * @see #getRelationshipByNumber
     * @see #getRelationshipsSortedByNumber
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getRelationshipCount
     * @see #getRelationshipNumbers
     * @see #addRelationship
     * @see #removeRelationship
     * @see #isRelationship
     * @see #moveRelationship
     */
    public void setRelationships( Relationship[] relationships )
    {
        Relationship[] oldRelationships = m_relationships;
        
        m_relationships = OrderedElementHelper.newCheckedArray( relationships );
        
        fireChildChanges( RELATIONSHIP_PROPERTY, oldRelationships, relationships );
    }
    
    /**
     * Gets the number of relationships.
     * @return  the number of relationships
     * @see #getRelationships
     */
    public int getRelationshipCount()
    {
        return m_relationships.length;
    }
    
    /**
     * Determines whether the specified relationship is currently defined within
     * the information model.
     * @param relationship  the relationship to be tested
     * @return <code>true</code> if the relationship is currently defined within
     *         the information model; <code>false</code> if the information
     *         model does not have the specified relationship
     * @see #getRelationships
     */
    public boolean isRelationship( Relationship relationship )
    {
        return isElement( m_relationships, relationship );
    }
    
    /**
     * Gets the numbers of defined relationships in any order. 
     * @return  an array of the defined relationship numbers (in any order)
     * @see #getRelationships
     */
    public int[] getRelationshipNumbers()
    {
        return NumberedElementHelper.getElementNumbers( m_relationships );
    }
    
    /**
     * Gets the relationship at the specified order.
     * @param order  an order (positive)
     * @return  the relationship at the specified order; <code>null</code> if
     *          the order is invalid or not the order of a relationship in the
     *          information model
     * @see #getRelationships
     * @see #getRelationshipCount
     * @see #getRelationshipByNumber
     * @see #getRelationshipsSortedByNumber
     */
    public Relationship getRelationshipByOrder( int order )
    {
        Relationship[] relationships = m_relationships;
        // Order is one-based: 1 is the first relationship.
        return ( order >= 1 && order <= relationships.length ? relationships[ order - 1 ] :
            null );
    }
    
    /**
     * Gets the relationship for the specified number.
     * @param relationshipNumber  the number of the relationship
     * @return  the relationship for the specified number; <code>null</code> if
     *          the relationship number is not a relationship of the information
     *          model
     * @see #getRelationships
     * @see #getRelationshipCount
     * @see #getRelationshipByOrder
     * @see #getRelationshipsSortedByNumber
     * @see #getDataTypeByName
     * @see #isRelationship
     */
    public Relationship getRelationshipByNumber( int relationshipNumber )
    {
        return NumberedElementHelper.<Relationship>getElementByNumber( m_relationships, relationshipNumber );
    }
    
    /**
     * Gets the relationships for the information model in numeric order.
     * @return  an array of the relationships (in relationship numeric order)
     * @see #getRelationships
     * @see #getRelationshipCount
     * @see #getRelationshipByOrder
     * @see #getRelationshipByNumber
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     */
    public Relationship[] getRelationshipsSortedByNumber()
    {
        return NumberedElementHelper.<Relationship>getElementsSortedByNumber( m_relationships );
    }
    
    /**
     * Gets the simple relationships for the information model, or just for the specified object, in
     * numeric order.
     * @param firstOrSecondObject  the object whose simple associations are to
     *                             be found, or <code>null</code> for all simple
     *                             associations
     * @return  an array of the simple relationships (in relationship numeric
     *          order)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationships(OOAObject)
     */
    public BinaryRelationship[] getSimpleRelationshipsSortedByNumber(
        OOAObject firstOrSecondObject )
    {
        // The list is created only on the first match, so the shared empty constant is returned
        // when nothing matches.
        List<BinaryRelationship> list = null;
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof BinaryRelationship)
            {
                BinaryRelationship binaryRelationship = ( BinaryRelationship )relationship;
                // Objects are compared by identity.
                if (binaryRelationship.getBinaryRelationshipType().isSimple() &&
                    ( firstOrSecondObject == null ||
                    binaryRelationship.getFirstObject() == firstOrSecondObject ||
                    binaryRelationship.getSecondObject() == firstOrSecondObject ))
                {
                    if (list == null)
                    {
                        list = new ArrayList<BinaryRelationship>();
                    }
                    list.add( binaryRelationship );
                }
            }
        }
        return ( list != null ? NumberedElementHelper.getElementsSortedByNumber(
            list.toArray( new BinaryRelationship[ list.size() ] ) ) :
            BinaryRelationship.EMPTY_BINARY_RELATIONSHIPS );
    }
    
    /**
     * Gets the mathematically dependent relationships for the information model, or just for the
     * specified object, in numeric order.
     * @param firstOrSecondObject  the object whose mathematically dependent relationships are to
     *                             be found, or <code>null</code> for all of them
     * @return  an array of the mathematically dependent relationships (in
     *          relationship numeric order)
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationships(OOAObject)
     */
    public BinaryRelationship[] getMathematicallyDependentRelationshipsSortedByNumber(
        OOAObject firstOrSecondObject )
    {
        List<BinaryRelationship> list = null;
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof BinaryRelationship)
            {
                BinaryRelationship binaryRelationship = ( BinaryRelationship )relationship;
                if (binaryRelationship.isMathematicallyDependent() &&
                    ( firstOrSecondObject == null ||
                    binaryRelationship.getFirstObject() == firstOrSecondObject ||
                    binaryRelationship.getSecondObject() == firstOrSecondObject ))
                {
                    if (list == null)
                    {
                        list = new ArrayList<BinaryRelationship>();
                    }
                    list.add( binaryRelationship );
                }
            }
        }
        return ( list != null ? NumberedElementHelper.getElementsSortedByNumber(
            list.toArray( new BinaryRelationship[ list.size() ] ) ) :
            BinaryRelationship.EMPTY_BINARY_RELATIONSHIPS );
    }
    
    /**
     * Gets the subtype-supertype relationships for the information model, or just for the specified
     * object, in numeric order.
     * @param supertypeObject  the supertype object whose subtype objects are
     *                         to have their relationships found, or
     *                         <code>null</code> for all subtype-supertype
     *                         relationships
     * @return  an array of the subtype-supertype relationships (in relationship
     *          numeric order)
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationships(OOAObject)
     */
    public SubtypeSupertypeRelationship[] getSubtypeSupertypeRelationshipsSortedByNumber(
        OOAObject supertypeObject )
    {
        List<SubtypeSupertypeRelationship> list = null;
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof SubtypeSupertypeRelationship)
            {
                SubtypeSupertypeRelationship subtypeSupertypeRelationship =
                    ( SubtypeSupertypeRelationship )relationship;
                // Here null means all subtype-supertype relationships. In
                // getSubtypeSupertypeRelationships(OOAObject), null instead matches relationships
                // whose supertype object is null.
                if (supertypeObject == null ||
                    subtypeSupertypeRelationship.getSupertypeObject() == supertypeObject)
                {
                    if (list == null)
                    {
                        list = new ArrayList<SubtypeSupertypeRelationship>();
                    }
                    list.add( subtypeSupertypeRelationship );
                }
            }
        }
        return ( list != null ? NumberedElementHelper.getElementsSortedByNumber(
            list.toArray( new SubtypeSupertypeRelationship[ list.size() ] ) ) :
            SubtypeSupertypeRelationship.EMPTY_SUBTYPE_SUPERTYPE_RELATIONSHIPS );
    }
    
    /**
     * Gets all subtype-supertype relationships for the information model, in the declared order.
     * @return  an array of the subtype-supertype relationships (in the declared order)
     * @see #getRelationships
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationships(OOAObject)
     */
    public SubtypeSupertypeRelationship[] getSubtypeSupertypeRelationships()
    {
        List<SubtypeSupertypeRelationship> list = null;
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof SubtypeSupertypeRelationship)
            {
                if (list == null)
                {
                    list = new ArrayList<SubtypeSupertypeRelationship>();
                }
                list.add( ( SubtypeSupertypeRelationship )relationship );
            }
        }
        return ( list != null ? list.toArray( new SubtypeSupertypeRelationship[ list.size() ] ) :
            SubtypeSupertypeRelationship.EMPTY_SUBTYPE_SUPERTYPE_RELATIONSHIPS );
    }

    /**
     * Gets the subtype-supertype relationships for the specified supertype object in the declared
     * order.
     * @param supertypeObject  the supertype object whose subtype-supertype relationships are to be
     *                         found
     * @return  an array of the subtype-supertype relationships (in relationship declared order)
     * @see #getRelationships
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationships()
     */
    public SubtypeSupertypeRelationship[] getSubtypeSupertypeRelationships(
        OOAObject supertypeObject )
    {
        List<SubtypeSupertypeRelationship> list = null;
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof SubtypeSupertypeRelationship)
            {
                if ((( SubtypeSupertypeRelationship )relationship).getSupertypeObject() ==
                    supertypeObject)
                {
                    if (list == null)
                    {
                        list = new ArrayList<SubtypeSupertypeRelationship>();
                    }
                    list.add( ( SubtypeSupertypeRelationship )relationship );
                }
            }
        }
        return ( list != null ? list.toArray( new SubtypeSupertypeRelationship[ list.size() ] ) :
            SubtypeSupertypeRelationship.EMPTY_SUBTYPE_SUPERTYPE_RELATIONSHIPS );
    }
    
    /**
     * Gets all subtype participants for the specified object.
     * @param subtypeObject  the subtype object whose participants are to be found
     * @return  an array of the subtype participants
     * @see #getSimpleRelationshipsSortedByNumber(OOAObject)
     * @see #getMathematicallyDependentRelationshipsSortedByNumber(OOAObject)
     * @see #getSubtypeSupertypeRelationships(OOAObject)
     */
    public Participant[] getSubtypeParticipants( OOAObject subtypeObject )
    {
        List<Participant> list = null;
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof SubtypeSupertypeRelationship)
            {
                Participant subtypeParticipant =
                    (( SubtypeSupertypeRelationship )relationship).getSubtypeParticipant(
                    subtypeObject );
                if (subtypeParticipant != null)
                {
                    if (list == null)
                    {
                        list = new ArrayList<Participant>();
                    }
                    list.add( subtypeParticipant );
                }
            }
        }
        return ( list != null ? list.toArray( new Participant[ list.size() ] ) :
            Participant.EMPTY_PARTICIPANTS );
    }
    
    /**
     * Creates a relationship with a default number for this information model.
     * The relationship is not added to the information model.
     * @return a new relationship with a default number
     * @see #createSimpleRelationship
     */
    public BinaryRelationship createBinaryRelationship()
    {
        return new BinaryRelationship( this );
    }
    
    /**
     * Creates a simple relationship between two objects for this information model. The default
     * relationship number is used and the relationship is not added to the information model.
     * @param firstObject  the first object of the relationship
     * @param secondObject  the second object of the relationship
     * @return a new relationship with a default number
     * @see #createBinaryRelationship
     */
    public BinaryRelationship createSimpleRelationship( OOAObject firstObject,
        OOAObject secondObject )
    {
        BinaryRelationship relationship = createBinaryRelationship();
        relationship.setParticipants( new Participant[]{
            relationship.createParticipant(
                Participant.ParticipantType.FIRST, firstObject ),
            relationship.createParticipant(
                Participant.ParticipantType.SECOND, secondObject ) } );
        return relationship;
    }
    
    /**
     * Creates a relationship with a default number for this information model.
     * The relationship is not added to the information model.
     * @return a new relationship with a default number
     * @see #createBinaryRelationship
     */
    public SubtypeSupertypeRelationship createSubtypeSupertypeRelationship()
    {
        return new SubtypeSupertypeRelationship( this );
    }

    /**
     * Creates a subtype-supertype relationship with a default number, the specified supertype
     * object and any number of subtype objects for this information model. The relationship is not
     * added to the information model.
     * @param supertypeObject  the supertype object
     * @param subtypeObjects   the subtype objects
     * @return a new relationship with a default number
     * @see #createSubtypeSupertypeRelationship
     */
    public SubtypeSupertypeRelationship createSubtypeSupertypeRelationship(
            OOAObject supertypeObject, OOAObject... subtypeObjects )
    {
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = createSubtypeSupertypeRelationship();
        // Slot 0 holds the supertype participant; the subtypes follow in the order given.
        Participant[] participants = new Participant[ 1 + subtypeObjects.length ];
        participants[0] = subtypeSupertypeRelationship.createParticipant(
                Participant.ParticipantType.SUPERTYPE, supertypeObject );
        for (int i = 0; i < subtypeObjects.length; i++)
        {
            participants[i+1] = subtypeSupertypeRelationship.createParticipant(
                Participant.ParticipantType.SUBTYPE, subtypeObjects[i] );
        }
        subtypeSupertypeRelationship.setParticipants( participants );
        return subtypeSupertypeRelationship;
    }
    
    /**
     * Adds the specified relationship as a new relationship of the information
     * model. If the specified relationship is already a relationship of the
     * information model, no action will be taken.
     * @param relationship  the relationship to be added
     * @see #createBinaryRelationship
     * @see #removeRelationship
     */
    public void addRelationship( Relationship relationship )
    {
        Relationship[] oldRelationships = m_relationships;
        Relationship[] newRelationships = OrderedElementHelper.appendUnique( oldRelationships,
            relationship );
        if (newRelationships != oldRelationships)
        {
            m_relationships = newRelationships;
            fireChildChange( RELATIONSHIP_PROPERTY, null, relationship );
        }
    }
    
    /**
     * Creates and adds a binary relationship with the specified number and objects. The
     * relationship is added to the information model.
     * @param number           the number for the new relationship
     * @param firstObject      the first object of the relationship
     * @param secondObject     the second object of the relationship
     * @return the created relationship
     * @see #addSubtypeSupertypeRelationship(int,OOAObject,OOAObject...)
     * @see #addBinaryRelationship(int,OOAObject,OOAObject,OOAObject)
     * @see #addBinaryRelationship(int,OOAObject,OOAName,OOAObject,OOAName,OOAObject)
     * @see #addRelationship
     */
    public BinaryRelationship addBinaryRelationship( int number,
        OOAObject firstObject, OOAObject secondObject )
    {
        return addBinaryRelationship( number, firstObject, secondObject, null );
    }

    /**
     * Creates and adds a binary relationship with the specified number and objects. The
     * relationship is added to the information model.
     * @param number             the number for the new relationship
     * @param firstObject        the first object of the relationship
     * @param secondObject       the second object of the relationship
     * @param associativeObject  the associative object of the relationship, or <code>null</code> if
     *                           none
     * @return the created relationship
     * @see #addSubtypeSupertypeRelationship(int,OOAObject,OOAObject...)
     * @see #addBinaryRelationship(int,OOAObject,OOAObject)
     * @see #addBinaryRelationship(int,OOAObject,OOAName,OOAObject,OOAName,OOAObject)
     * @see #addRelationship
     */
    public BinaryRelationship addBinaryRelationship( int number,
            OOAObject firstObject, OOAObject secondObject, OOAObject associativeObject )
    {
        return addBinaryRelationship( number, firstObject, null, secondObject, null,
            associativeObject );
    }
    
    /**
     * Creates and adds a binary relationship with the specified number, objects and roles. The
     * relationship is added to the information model.
     * @param number      the number for the new relationship
     * @param firstObject      the first object of the relationship (must not be null)
     * @param firstRole        the role of the first participant (may be null)
     * @param secondObject     the second object of the relationship (must not be null)
     * @param secondRole       the role of the second participant (may be null)
     * @param associativeObject    the associative object of the relationship, or null if none
     * @return the created relationship
     * @throws NullPointerException    if the first or second object is null
     * @see #addSubtypeSupertypeRelationship(int,OOAObject,OOAObject...)
     * @see #addBinaryRelationship(int,OOAObject,OOAObject, OOAObject)
     * @see #addBinaryRelationship(int,OOAObject,OOAObject)
     */
    public BinaryRelationship addBinaryRelationship( int number,
        OOAObject firstObject, OOAName firstRole, OOAObject secondObject,
        OOAName secondRole, OOAObject associativeObject )
    {
        if (firstObject == null)
        {
            throw new NullPointerException( "First object required" );
        }
        if (secondObject == null)
        {
            throw new NullPointerException( "Second object required" );
        }
        BinaryRelationship binaryRelationship = createBinaryRelationship();
        binaryRelationship.setNumber( number );
        Participant firstParticipant = binaryRelationship.createParticipant(
            Participant.ParticipantType.FIRST, firstObject );
        // A null role leaves the participant's default role untouched.
        if (firstRole != null)
        {
            firstParticipant.setRole( firstRole );
        }
        binaryRelationship.addParticipant( firstParticipant );
        Participant secondParticipant = binaryRelationship.createParticipant(
            Participant.ParticipantType.SECOND, secondObject );
        if (secondRole != null)
        {
            secondParticipant.setRole( secondRole );
        }
        binaryRelationship.addParticipant( secondParticipant );
        // An associative object adds a third participant.
        if (associativeObject != null)
        {
            binaryRelationship.addParticipant( binaryRelationship.createParticipant(
                Participant.ParticipantType.ASSOCIATIVE, associativeObject ));
        }
        addRelationship( binaryRelationship );
        return binaryRelationship;
    }

    /**
     * Creates and adds a subtype-supertype relationship with the specified number
     * and subtype and supertype objects.  The relationship is added to the information model.
     * @param number           the number for the new relationship
     * @param supertypeObject  the supertype object
     * @param subtypeObjects   the subtype objects
     * @return the created relationship
     * @throws NullPointerException    if the supertype object or subtype objects array is null
     * @see #addBinaryRelationship(int,OOAObject,OOAObject)
     * @see #addBinaryRelationship(int,OOAObject,OOAObject, OOAObject)
     * @see #addBinaryRelationship(int,OOAObject,OOAName,OOAObject,OOAName, OOAObject)
     */
    public SubtypeSupertypeRelationship addSubtypeSupertypeRelationship( int number,
        OOAObject supertypeObject, OOAObject... subtypeObjects )
    {
        if (supertypeObject == null)
        {
            throw new NullPointerException( "Supertype object required" );
        }
        if (subtypeObjects == null)
        {
            throw new NullPointerException( "Subtype objects required" );
        }
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = createSubtypeSupertypeRelationship();
        subtypeSupertypeRelationship.setNumber( number );
        Participant[] participants = new Participant[ 1 + subtypeObjects.length ];
        participants[ 0 ] = subtypeSupertypeRelationship.createParticipant(
            Participant.ParticipantType.SUPERTYPE, supertypeObject );
        for (int i = 0; i < subtypeObjects.length; i++)
        {
            participants[ i+1 ] = subtypeSupertypeRelationship.createParticipant(
                Participant.ParticipantType.SUBTYPE, subtypeObjects[ i ] );
        }
        subtypeSupertypeRelationship.setParticipants( participants );
        addRelationship( subtypeSupertypeRelationship );
        return subtypeSupertypeRelationship;
    }
    
    /**
     * Removes the specified relationship from the relationships of the model.
     * @param relationship  the relationship to be removed
     * @return <code>true</code> if the relationship was a relationship of the
     *         information model; <code>false</code> if the relationship
     *         specified is not a relationship and thus was not removed
     * @see #setRelationships
     * @see #addRelationship
     */
    public boolean removeRelationship( Relationship relationship )
    {
        Relationship[] oldRelationships = m_relationships;
        Relationship[] newRelationships = OrderedElementHelper.removeFirst( oldRelationships,
            relationship );
        if (newRelationships != oldRelationships)
        {
            m_relationships = newRelationships;
            fireChildChange( RELATIONSHIP_PROPERTY, relationship, null );
            return true;
        }
        return false;
    }
    
    /**
     * Moves the relationship to the specified position in the relationship order.
     * @param relationship  the relationship to be moved
     * @param order      the new position for the relationship
     * @see #getRelationships
     * @see #setRelationships
     * @see #addRelationship
     * @see #removeRelationship
     */
    public void moveRelationship( Relationship relationship, int order )
    {
        // Reorders without firing a change event.
        m_relationships = OrderedElementHelper.moveOrderedElement( m_relationships, relationship,
            order );
    }

    /**
     * Returns the next relationship number when in manual numbering. The result number is the
     * highest relationship number plus 1, or 1 if there are no numbered relationships. Integer
     * maximum value if that value is the highest relationship number.
     * @return next relationship number
     * @see #isManualRelationshipNumbering
     * @see #setManualRelationshipNumbering
     */
    public int getNextManualRelationshipNumber()
    {
        int highestNumber = 0;
        for (Relationship relationship : m_relationships)
        {
            int number = relationship.getNumber();
            if (number > highestNumber)
            {
                highestNumber = number;
            }
        }
        // Example: numbers 5 and 9 give 10, and no relationships gives 1.
        if (highestNumber < Integer.MAX_VALUE)
        {
            return ( highestNumber + 1 );
        }
        return Integer.MAX_VALUE;
    }
    
    /**
     * Sorts relationships by qualified verb phrase.
     * @see #sortRelationshipsByNumber
     */
    public void sortRelationshipsByQualifiedVerbPhrase()
    {
        Relationship[] relationships = m_relationships.clone();
        Arrays.sort( relationships, new Relationship.QualifiedVerbPhraseComparator() );
        setRelationships( relationships );
    }
    
    /**
     * Sorts the relationships into numeric order.
     * @see #sortRelationshipsByQualifiedVerbPhrase
     */
    public void sortRelationshipsByNumber()
    {
        Relationship[] relationships = m_relationships.clone();
        Arrays.sort( relationships, new NumberedElementHelper.NumberedElementComparator() );
        setRelationships( relationships );
    }
    
    // -----------------------------------------------------------------------
    // Subsystem methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the subsystems of the information model.
     * @return  an array containing the subsystems of the information model (in
     *          the declared order)
     * @see #getSubsystemByName
     * @see #getSubsystemCount
     * @see #setSubsystems
     * @see #addSubsystem
     * @see #removeSubsystem
     * @see #isSubsystem
     * @see #moveSubsystem
     */
    public Subsystem[] getSubsystems()
    {
        return m_subsystems.clone();
    }
    
    /**
     * Sets the subsystem list for the information model.
     * @param subsystems  an array containing the subsystems for the information
     *                    model (in the declared order)
     * @see #getSubsystems
     * @see #getSubsystemByName
     * @see #getSubsystemCount
     * @see #addSubsystem
     * @see #removeSubsystem
     * @see #isSubsystem
     * @see #moveSubsystem
     */
    public void setSubsystems( Subsystem[] subsystems )
    {
        Subsystem[] oldSubsystems = m_subsystems;
        
        m_subsystems = OrderedElementHelper.newCheckedArray( subsystems );
        
        fireChildChanges( SUBSYSTEM_PROPERTY, oldSubsystems, subsystems );
    }
    
    /**
     * Gets the number of subsystems of the information model.
     * @return  the number of subsystems
     * @see #getSubsystems
     */
    public int getSubsystemCount()
    {
        return m_subsystems.length;
    }
    
    /**
     * Determines whether the specified subsystem is currently defined within the
     * information model.
     * @param subsystem  the subsystem to be tested
     * @return <code>true</code> if the subsystem is currently defined within the
     *         information model; <code>false</code> otherwise
     * @see #getSubsystems
     */
    public boolean isSubsystem( Subsystem subsystem )
    {
        return isElement( m_subsystems, subsystem );
    }
    
    /**
     * Gets the subsystem with the specified name.
     * @param subsystemName  the subsystem name
     * @return  the subsystem with the specified name; <code>null</code> if the
     *          subsystem is not in the information model
     * @see #getSubsystems
     * @see #getSubsystemCount
     * @see #isSubsystem
     */
    public Subsystem getSubsystemByName( OOAName subsystemName )
    {
        return AbstractNamedElement.<Subsystem>getElementByName( m_subsystems, subsystemName );
    }
    
    /**
     * Gets the first subsystem whose number range overlaps the specified number range.
     * @param lowestNumber   the lowest number in the number range (positive)
     * @param highestNumber  the highest number in the number range (positive)
     * @return  the first overlapping subsystem; <code>null</code> if the range is
     *          invalid or no subsystem overlaps it
     */
    public Subsystem getSubsystemByNumberRange( int lowestNumber, int highestNumber )
    {
        if (lowestNumber > 0 && highestNumber > 0 && lowestNumber <= highestNumber)
        {
            for (Subsystem subsystem : m_subsystems)
            {
                if (subsystem.getHighestNumber() >= lowestNumber &&
                    subsystem.getLowestNumber() <= highestNumber)
                {
                    return subsystem;
                }
            }
        }
        return null;
    }
    
    /**
     * Creates a subsystem for this information model. The subsystem is not added
     * to the information model.
     * @return a new subsystem
     * @see #createSubsystem(OOAName)
     * @see #addSubsystem
     */
    public Subsystem<F> createSubsystem()
    {
        return (( OOAFactory )getFactory()).createSubsystem( this );
    }
    
    /**
     * Creates a subsystem with the specified name for this information model.
     * The subsystem is not added to the information model.
     * @param name  the name for the new subsystem
     * @return the created subsystem
     * @see #createSubsystem()
     * @see #addSubsystem
     */
    public Subsystem<F> createSubsystem( OOAName name )
    {
        Subsystem<F> subsystem = createSubsystem();
        subsystem.setName( name );
        return subsystem;
    }
    
    /**
     * Adds the specified subsystem as a new subsystem of the information model.
     * If the specified subsystem is already a subsystem of the information
     * model, no action will be taken.
     * @param subsystem  the subsystem to be added
     * @see #setSubsystems
     * @see #removeSubsystem
     */
    public void addSubsystem( Subsystem subsystem )
    {
        Subsystem[] oldSubsystems = m_subsystems;
        Subsystem[] newSubsystems = OrderedElementHelper.appendUnique( oldSubsystems,
            subsystem );
        if (newSubsystems != oldSubsystems)
        {
            m_subsystems = newSubsystems;
            fireChildChange( SUBSYSTEM_PROPERTY, null, subsystem );
        }
    }
    
    /**
     * Removes the specified subsystem from the subsystems of the model.
     * @param subsystem  the subsystem to be removed
     * @return <code>true</code> if the subsystem was a subsystem of the
     *         information model; <code>false</code> if the subsystem specified
     *         is not a subsystem and thus was not removed
     * @see #getSubsystems
     * @see #setSubsystems
     * @see #addSubsystem
     */
    public boolean removeSubsystem( Subsystem subsystem )
    {
        Subsystem[] oldSubsystems = m_subsystems;
        Subsystem[] newSubsystems = OrderedElementHelper.removeFirst( oldSubsystems,
            subsystem );
        if (newSubsystems != oldSubsystems)
        {
            m_subsystems = newSubsystems;
            fireChildChange( SUBSYSTEM_PROPERTY, subsystem, null );
            return true;
        }
        return false;
    }
    
    /**
     * Moves the subsystem to the specified position in the subsystem order.
     * @param subsystem  the subsystem to be moved
     * @param order      the new position for the subsystem
     * @see #getSubsystems
     * @see #setSubsystems
     * @see #addSubsystem
     * @see #removeSubsystem
     */
    public void moveSubsystem( Subsystem subsystem, int order )
    {
        m_subsystems = OrderedElementHelper.moveOrderedElement( m_subsystems, subsystem, order );
    }
    
    /**
     * Determines whether the specified subsystem is the only subsystem of the
     * information model or whether the information model has no subsystems.
     * @param subsystem  the subsystem to be tested
     * @return <code>true</code> if the specified subsystem is the only
     *         subsystem of the information model or there are no subsystems;
     *         <code>false</code> otherwise
     */
    public boolean isOnlySubsystem( Subsystem subsystem )
    {
        Subsystem[] subsystems = m_subsystems;
        // && binds tighter than ||, so this is true when there are no subsystems, or when the only
        // subsystem is the given one.
        return ( subsystems.length == 0 || subsystems.length == 1
            && subsystems[ 0 ] == subsystem );
    }
    
    /**
     * Determines whether any subsystem has subsystem activity.
     * @return  <code>true</code> if any subsystem has subsystem activity;
     *          <code>false</code> if no subsystem has subsystem activity
     */
    public boolean hasSubsystemActivity()
    {
        for (Subsystem subsystem : m_subsystems)
        {
            if (subsystem.getSubsystemActivityCount() > 0)
            {
                return true;
            }
        }
        return false;
    }
    
    // -----------------------------------------------------------------------
    // Event destination methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the event destinations of the information model.
     * @return  an array containing the event destinations of the information
     *          model
     * @see #getEventDestinationCount
     * @see #getExternalEntityCount
     * @see #getEventDestinationByLabelPrefix
     * @see #getStateModels
     * @see #setEventDestinations
     * @see #addEventDestination
     * @see #removeEventDestination
     * @see #isEventDestination
     */
    public EventDestination[] getEventDestinations()
    {
        return m_eventDestinations.clone();
    }
    
    /**
     * Sets the event destination list for the information model.
     * @param eventDestinations  an array containing the event destinations for
     *                           the information model
     * @see #getEventDestinations
     * @see #getEventDestinationCount
     * @see #getExternalEntityCount
     * @see #getEventDestinationByLabelPrefix
     * @see #getStateModels
     * @see #addEventDestination
     * @see #removeEventDestination
     * @see #isEventDestination
     */
    public void setEventDestinations( EventDestination[] eventDestinations )
    {
        EventDestination[] oldEventDestinations = m_eventDestinations;
        
        m_eventDestinations = ArrayHelper.newCheckedArray( eventDestinations );
        
        fireChildChanges( EVENT_DESTINATION_PROPERTY, oldEventDestinations, eventDestinations );
    }
    
    /**
     * Gets the number of event destinations of the information model.
     * @return  the number of event destinations
     * @see #getEventDestinations
     */
    public int getEventDestinationCount()
    {
        return m_eventDestinations.length;
    }
    
    /**
     * Gets the number of external entities in the information model.
     * @return  the external entity count
     */
    public int getExternalEntityCount()
    {
        int externalEntityCount = 0;
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof ExternalEntity)
            {
                externalEntityCount++;
            }
        }
        return externalEntityCount;
    }
    
    /**
     * Determines whether the specified event destination is currently defined
     * within the information model.
     * @param eventDestination  the event destination to be tested
     * @return <code>true</code> if the event destination is currently defined
     *         within the information model; <code>false</code> otherwise
     * @see #getEventDestinations
     */
    public boolean isEventDestination( EventDestination eventDestination )
    {
        return isElement( m_eventDestinations, eventDestination );
    }
    
    /**
     * Gets the event destination with the specified element ID.
     * @param elementID  the element ID of the event destination
     * @return  the event destination with the specified element ID;
     *          <code>null</code> if no event destination of the information
     *          model has the element ID
     * @see #getElementByElementID
     */
    public EventDestination getEventDestinationByElementID( String elementID )
    {
        return getElementByElementID( m_eventDestinations, elementID );
    }
    
    /**
     * Gets the event destination with the specified alphanumeric label prefix.
     * @param labelPrefix  the alphanumeric label prefix of the event destination
     * @return  the event destination with the specified alphanumeric label prefix;
     *          <code>null</code> if no event destination in the information
     *          model has the specified alphanumeric label prefix
     * @see #getEventDestinationsSortedByLabelPrefix
     */
    public EventDestination getEventDestinationByLabelPrefix( String labelPrefix )
    {
        for (EventDestination eventDestination : m_eventDestinations)
        {
            // This is an exact, case-sensitive match; getEventByLabel compares prefixes ignoring
            // case.
            if (eventDestination.getLabelPrefix().equals( labelPrefix ))
            {
                return eventDestination;
            }
        }
        return null;
    }
    
    /**
     * Gets the event destinations by increasing alphanumeric label prefix.
     * @return an array containing the event destinations in ascending alphanumeric label prefix
     * @see #getEventDestinations
     * @see #getStateModels
     * @see #getEventDestinationByLabelPrefix
     * @see #getEventDestinationCount
     */
    public EventDestination[] getEventDestinationsSortedByLabelPrefix()
    {
        return EventDestination.<EventDestination>getElementsSortedByLabelPrefix(
            m_eventDestinations );
    }
    
    /**
     * Gets the state models in the information model.
     * @return an array of the state models in the information model
     * @see #getEventDestinations
     * @see #getEventDestinationByLabelPrefix
     */
    public StateModel[] getStateModels()
    {
        List<StateModel> list = new ArrayList<StateModel>();
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof StateModel)
            {
                list.add( (StateModel)eventDestination );
            }
        }
        return list.toArray( StateModel.EMPTY_STATE_MODELS );
    }
    
    /**
     * Gets the external entity with the specified name.
     * @param name  the external entity name (may be <code>null</code>)
     * @return  the external entity with the specified name; <code>null</code>
     *          if the external entity name is not an external entity of the
     *          information model or if the reference name is <code>null</code>
     * @see #getExternalEntitiesSortedByName
     * @see #isEventDestination
     */
    public ExternalEntity getExternalEntityByName( OOAName name )
    {
        if (name != null)
        {
            Entity entity = m_entityIndexer.getEntityByName( name );
            return ( entity instanceof ExternalEntity ? (ExternalEntity)entity : null );
        }
        return null;
    }
    
    /**
     * Gets the external entities alphabetically, ascending by name.
     * @return  an array containing the external entities sorted alphabetically by name
     * @see #getEventDestinations
     * @see #getEventDestinationsSortedByLabelPrefix
     * @see #getStateModels
     * @see #getExternalEntityCount
     * @see #getExternalEntityByName
     */
    public ExternalEntity[] getExternalEntitiesSortedByName()
    {
        List<ExternalEntity> list = new ArrayList<ExternalEntity>();
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof ExternalEntity)
            {
                list.add( (ExternalEntity)eventDestination );
            }
        }
        return AbstractNamedElement.<ExternalEntity>getElementsSortedByName(
            list.toArray( ExternalEntity.EMPTY_EXTERNAL_ENTITIES ) );
    }

    /**
     * Creates a lifecycle model event destination for this information model. The model is not
     * added to the information model.
     * @return a new lifecycle model
     * @see #setEventDestinations
     * @see #addEventDestination
     */
    public LifecycleModel<F> createLifecycleModel()
    {
        return (( OOAFactory )getFactory()).createLifecycleModel( this );
    }
    
    /**
     * Creates an assigner model event destination for this information model. The model is not
     * added to the information model.
     * @return a new assigner model
     * @see #setEventDestinations
     * @see #addEventDestination
     * @see #createAssignerModel(OOAObject)
     */
    public AssignerModel<F> createAssignerModel()
    {
        return (( OOAFactory )getFactory()).createAssignerModel( this );
    }
    
    /**
     * Creates an assigner model event destination with the specified partitioning object for
     * this information model. The model is not added to the information model.
     * @param partitioningObject  the partitioning object
     * @return a new assigner model
     * @see #createAssignerModel()
     * @see #setEventDestinations
     * @see #addEventDestination
     */
    public AssignerModel<F> createAssignerModel( OOAObject partitioningObject )
    {
        AssignerModel<F> assignerModel = createAssignerModel();
        assignerModel.setPartitioningObject( partitioningObject );
        return assignerModel;
    }
    
    /**
     * Creates an external entity for this information model. The returned
     * object is not added to the information model.
     * @return a new external entity
     * @see #setEventDestinations
     * @see #addEventDestination
     */
    public ExternalEntity<F> createExternalEntity()
    {
        return new ExternalEntity<F>( this );
    }

    /**
     * Creates an external entity with the specified name for this information model. The
     * external entity is not added to the information model.
     * @param name  the name of the external entity
     * @return the created external entity
     * @see #setEventDestinations
     * @see #addEventDestination
     */
    public ExternalEntity createExternalEntity( OOAName name )
    {
        ExternalEntity externalEntity = createExternalEntity();
        externalEntity.setName( name );
        return externalEntity;
    }
    
    /**
     * Creates a polymorphic event destination for this information model. The returned
     * destination is not added to the information model.
     * @return a new polymorphic destination
     * @see #setEventDestinations
     * @see #addEventDestination
     */
    public PolymorphicDestination createPolymorphicDestination()
    {
        return new PolymorphicDestination<F>( this );
    }

    /**
     * Adds the specified event destination as a new event destination of the information model.
     * If the specified event destination is already an event destination of the information model,
     * no action will be taken.
     * @param eventDestination  the event destination to be added
     * @see #setEventDestinations
     * @see #removeEventDestination
     */
    public void addEventDestination( EventDestination eventDestination )
    {
        EventDestination[] oldEventDestinations = m_eventDestinations;
        EventDestination[] newEventDestinations = ArrayHelper.appendUnique( oldEventDestinations,
            eventDestination );
        if (newEventDestinations != oldEventDestinations)
        {
            m_eventDestinations = newEventDestinations;
            fireChildChange( EVENT_DESTINATION_PROPERTY, null, eventDestination );
        }
    }
    
    /**
     * Removes the specified event destination from the event destinations of the information model.
     * @param eventDestination  the event destination to be removed
     * @return <code>true</code> if the event destination was an event destination of the
     *         information model; <code>false</code> if the event destination specified is not an
     *         event destination and thus was not removed
     * @see #getEventDestinations
     * @see #setEventDestinations
     * @see #addEventDestination
     */
    public boolean removeEventDestination( EventDestination eventDestination )
    {
        EventDestination[] oldEventDestinations = m_eventDestinations;
        EventDestination[] newEventDestinations = ArrayHelper.removeFirst( oldEventDestinations,
            eventDestination );
        if (newEventDestinations != oldEventDestinations)
        {
            m_eventDestinations = newEventDestinations;
            fireChildChange( EVENT_DESTINATION_PROPERTY, eventDestination, null );
            return true;
        }
        return false;
    }
    
    /**
     * Gets the event with the specified alphanumeric event label.
     * @param eventLabel             the unique alphanumeric label identifying the event
     *                               across all event destinations in the domain
     * @return  the event with the specified alphanumeric event label;
     *          <code>null</code> if the event does not exist or the event label
     *          is invalid
     * @throws NullPointerException  if the event label is <code>null</code>
     */
    public OOAEvent getEventByLabel( String eventLabel )
    {
        if (eventLabel == null)
        {
            throw new NullPointerException( "Event label required" );
        }
        
        // Get the alphanumeric prefix of the event.
        int endIndex;
        // Strips trailing ASCII digits: "ABC12" gives prefix "ABC" and event number 12.
        for (endIndex = eventLabel.length();
             endIndex > 0 && isDigit( eventLabel.charAt( endIndex-1 )); endIndex--) {}
        String labelPrefix = eventLabel.substring( 0, endIndex );
        
        for (EventDestination eventDestination : m_eventDestinations)
        {
            // A destination also matches on its alternative prefix when the label prefix has at
            // least four characters and starts with 'R' followed by a digit; e.g. "R1AB5" gives
            // prefix "R1AB". The first matching destination in declared order wins.
            if (eventDestination.getLabelPrefix().equalsIgnoreCase( labelPrefix ) ||
                (labelPrefix.length() >= 4 && labelPrefix.charAt( 0 ) == 'R' &&
                isDigit( labelPrefix.charAt( 1 )) &&
                eventDestination.getAlternativeLabelPrefix().equalsIgnoreCase( labelPrefix )))
            {
                try
                {
                    // A label with no trailing digits leaves an empty number, and too many digits
                    // overflow int. Both raise NumberFormatException and yield null.
                    return eventDestination.getEventByNumber(
                        Integer.parseInt( eventLabel.substring( endIndex )));
                }
                catch (NumberFormatException e)
                {
                    LOGGER.fine( "Event label invalid: "+StringHelper.toJavaStringLiteral( eventLabel ));
                    return null;
                }
            }
        }
        return null;
    }
    
    /** @return true if the character is an ASCII decimal digit */
    private boolean isDigit( char character )
    {
        return ( character >= '0' && character <= '9' );
    }
    
    /**
     * Gets the events of all event destinations sorted by increasing label.
     * @return an array containing all events in ascending label order
     */
    public OOAEvent[] getEventsSortedByLabel()
    {
        // Events whose labels compare equal under LABEL_COMPARATOR collapse into one entry of the
        // set.
        SortedSet<OOAEvent<?,?>> sortedSet =
            new TreeSet<OOAEvent<?,?>>( OOAEvent.LABEL_COMPARATOR );
        for (EventDestination eventDestination : m_eventDestinations)
        {
            for (OOAEvent event : eventDestination.getEvents())
            {
                sortedSet.add( event );
            }
        }
        return sortedSet.toArray( new OOAEvent[ sortedSet.size() ] );
    }
    
    /**
     * Gets the communication paths associated with the information model.
     * @return  an array containing the communication paths
     * @see #getObjectCommunications
     * @see #getSubsystemCommunications
     * @see #getAccessPaths
     * @see #setCommunicationPaths
     * @see #addCommunicationPath
     */
    public CommunicationPath[] getCommunicationPaths()
    {
        return m_communicationPaths.clone();
    }
    
    /**
     * Sets the derived communication path list from the internal events of the state models and
     * the external events of the external entities in this information model.
     * @see #getCommunicationPaths
     * @see #addCommunicationPath
     */
    public void setCommunicationPaths()
    {
        List<CommunicationPath> list = new ArrayList<CommunicationPath>();
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof StateModel)
            {
                for (State state : (( StateModel )eventDestination).getStates())
                {
                    for (InternalEvent internalEvent : state.getInternalEvents())
                    {
                        list.add( internalEvent );
                    }
                }
            }
            else if (eventDestination instanceof ExternalEntity)
            {
                for (ExternalEvent externalEvent : (( ExternalEntity )eventDestination).getExternalEvents())
                {
                    list.add( externalEvent );
                }
            }
        }
        CommunicationPath[] communicationPaths =
            list.toArray( new CommunicationPath[ list.size() ] );
        
        CommunicationPath[] oldCommunicationPaths = m_communicationPaths;
        
        m_communicationPaths = communicationPaths;
        
        fireDerivedChanges( COMMUNICATION_PATH_PROPERTY, oldCommunicationPaths, communicationPaths );
    }
    
    /**
     * Adds the specified communication path as a new derived communication
     * path of the information model if the path is not already
     * in the set of derived communication paths.
     * @param communicationPath  the communication path to be added
     * @see #getCommunicationPaths
     * @see #setCommunicationPaths
     * @see #removeCommunicationPath
     */
    public void addCommunicationPath( CommunicationPath communicationPath )
    {
        CommunicationPath[] oldCommunicationPaths = m_communicationPaths;
        CommunicationPath[] newCommunicationPaths =
            ArrayHelper.appendUnique( oldCommunicationPaths, communicationPath );
        if (newCommunicationPaths != oldCommunicationPaths)
        {
            m_communicationPaths = newCommunicationPaths;
            fireDerivedChange( COMMUNICATION_PATH_PROPERTY, null, communicationPath );
        }
    }
    
    /**
     * Removes the specified communication path from the information model.
     * @param communicationPath  the communication path to be removed
     * @see #getCommunicationPaths
     * @see #setCommunicationPaths
     * @see #addCommunicationPath
     */
    public void removeCommunicationPath( CommunicationPath communicationPath )
    {
        CommunicationPath[] oldCommunicationPaths = m_communicationPaths;
        CommunicationPath[] newCommunicationPaths =
            ArrayHelper.removeFirst( oldCommunicationPaths, communicationPath );

        if (newCommunicationPaths != oldCommunicationPaths)
        {
            m_communicationPaths = newCommunicationPaths;
            fireDerivedChange( COMMUNICATION_PATH_PROPERTY, communicationPath, null );
        }
    }
    
    /**
     * Gets the object communication paths of all internal and external events.
     * Polymorphic events are replaced by paths for their true events.
     * @return  an array containing the object communication paths
     * @see #getCommunicationPaths
     * @see #getObjectCommunications(Subsystem)
     * @see #getSubsystemCommunications
     */
    public CommunicationPath[] getObjectCommunications()
    {
        return getObjectCommunications( null );
    }
    
    /**
     * Gets the object communication paths of the internal and external events for the specified
     * subsystem. Polymorphic events are replaced by paths for their true events.
     * @param subsystem  the subsystem whose communication paths are to be found,
     *                   <code>null</code> for all
     * @return  an array containing the object communication paths
     * @see #getObjectCommunications()
     * @see #getSubsystemCommunications
     * @see #getCommunicationPaths
     * @see InternalEvent#isObjectCommunication
     */
    public CommunicationPath[] getObjectCommunications( Subsystem subsystem )
    {
        List<CommunicationPath> list = new ArrayList<CommunicationPath>();
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof StateModel)
            {
                for (State state : (( StateModel )eventDestination).getStates())
                {
                    for (InternalEvent internalEvent : state.getInternalEvents())
                    {
                        if (internalEvent.isObjectCommunication( subsystem ))
                        {
                            addCommunicationPath( internalEvent, list );
                        }
                    }
                }
            }
            else if (eventDestination instanceof ExternalEntity)
            {
                for (ExternalEvent externalEvent : (( ExternalEntity )eventDestination).getExternalEvents())
                {
                    if (externalEvent.isObjectCommunication( subsystem ))
                    {
                        addCommunicationPath( externalEvent, list );
                    }
                }
            }
        }
        return list.toArray( CommunicationPath.EMPTY_COMMUNICATION_PATHS );
    }
    
    /**
     * Adds the communication path to the list, or one path per true event if
     * its event is polymorphic.
     * @param communicationPath  the original communication path
     * @param list     the list to populate
     */
    protected void addCommunicationPath( CommunicationPath communicationPath,
        List<CommunicationPath> list )
    {
        OOAEvent event = communicationPath.getEvent();
        if (event instanceof PolymorphicEvent)
        {
            // A polymorphic event with no true events contributes no path.
            for (OOAEvent trueEvent : (( PolymorphicEvent )event).getTrueEvents())
            {
                list.add( communicationPath.createPolymorphicPath( trueEvent ) );
            }
        }
        else
        {
            list.add( communicationPath );
        }
    }

    /**
     * Gets the internal event communication paths between subsystems. Polymorphic events are
     * replaced by paths for their true events.
     * @return  an array containing the internal event communication paths
     * @see #getObjectCommunications
     * @see #getCommunicationPaths
     * @see #getAccessPaths
     * @see InternalEvent#isSubsystemCommunication
     */
    public InternalEvent[] getSubsystemCommunications()
    {
        List<InternalEvent> list = new ArrayList<InternalEvent>();
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof StateModel)
            {
                for (State state : (( StateModel )eventDestination).getStates())
                {
                    for (InternalEvent internalEvent : state.getInternalEvents())
                    {
                        if (internalEvent.isSubsystemCommunication())
                        {
                            OOAEvent event = internalEvent.getEvent();
                            if (event instanceof PolymorphicEvent)
                            {
                                for (OOAEvent trueEvent : (( PolymorphicEvent )event).getTrueEvents())
                                {
                                    list.add( internalEvent.createPolymorphicPath( trueEvent ) );
                                }
                            }
                            else
                            {
                                list.add( internalEvent );
                            }
                        }
                    }
                }
            }
        }
        return list.toArray( InternalEvent.EMPTY_INTERNAL_EVENTS );
    }

    /**
     * Gets the access paths for the information model. Currently always empty.
     * @return  an array containing the access paths
     * @see #getAccessPaths(Subsystem)
     * @see #getObjectCommunications()
     * @see #getSubsystemCommunications
     */
    public AccessPath[] getAccessPaths()
    {
        return getAccessPaths( null );
    }

    /**
     * Gets the access paths for the specified subsystem. Currently always empty.
     * @param subsystem  the subsystem whose access paths are to be found,
     *                   <code>null</code> for all access paths
     * @return  an array containing the access paths
     * @see #getAccessPaths()
     * @see #getObjectCommunications()
     * @see #getSubsystemCommunications
     */
    public AccessPath[] getAccessPaths( Subsystem subsystem )
    {
        return AccessPath.EMPTY_ACCESS_PATHS;
    }
    
    // -----------------------------------------------------------------------
    // Entity methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the indexer for entities.
     * @return  the entity indexer
     */
    public final EntityIndexer getEntityIndexer()
    {
        return m_entityIndexer;
    }
    
    /**
     * Gets the information model entities in natural order.
     * @return  an array containing the object entities in natural order
     *          followed by the external entities in name order
     * @see #getObjectsNaturallyOrdered
     * @see #getExternalEntitiesSortedByName
     */
    public Entity[] getEntitiesNaturallyOrdered()
    {
        // Objects come first, then external entities. setAllKeyLetters depends on this order,
        // since earlier entities keep contested letters.
        OOAObject[] objects = getObjectsNaturallyOrdered();
        ExternalEntity[] externalEntities = getExternalEntitiesSortedByName();
        Entity[] entities = new Entity[ objects.length + externalEntities.length ];
        System.arraycopy( objects, 0, entities, 0, objects.length );
        System.arraycopy( externalEntities, 0, entities, objects.length, externalEntities.length );
        return entities;
    }
    
    // -----------------------------------------------------------------------
    // Model conversion:
    // -----------------------------------------------------------------------
    
    /**
     * Sets all object and external entity key letters.
     * @see Entity#setKeyLetters
     */
    public void setAllKeyLetters()
    {
        // All work is done on one snapshot of the entities; each array below is indexed in
        // parallel with it.
        Entity[] entities = getEntitiesNaturallyOrdered();
        
        // Use custom letters (with any prefix letters) if provided and unique.
        Letters[] uniqueCustomLetters = new Letters[ entities.length ];
        for (int i = 0; i < entities.length; i++)
        {
            Letters customLetters = entities[ i ].getCustomLetters();
            if (customLetters != null)
            {
                Letters prefixLetters = entities[ i ].getPrefixLetters();
                if (prefixLetters != null)
                {
                    // Prefix letters are prepended, e.g. prefix "S" and custom letters "AB" give
                    // "SAB".
                    customLetters = Letters.valueOf(
                        prefixLetters.getOriginalText() + customLetters.getOriginalText() );
                }
                uniqueCustomLetters[ i ] = customLetters;
            }
        }
        // When two entities ask for the same custom letters, the earlier one in natural order
        // keeps them and the later one falls back to first letters.
        for (int i = 0; i < entities.length; i++)
        {
            Letters customLetters = uniqueCustomLetters[ i ];
            if (customLetters != null)
            {
                boolean unique = true;
                for (int j = 0; j < entities.length; j++)
                {
                    // Custom letters must differ from other entity names and earlier custom letters.
                    if (j != i && customLetters.equals( entities[ j ].getName() ))
                    {
                        unique = false;
                        break;
                    }
                    if (j < i && customLetters.equals( uniqueCustomLetters[ j ] ))
                    {
                        unique = false;
                        break;
                    }
                }
                if (!unique)
                {
                    uniqueCustomLetters[ i ] = null;
                }
            }
        }
        
        // Use first letters if custom letters not provided or not unique.
        Letters[] uniqueFirstLetters = new Letters[ entities.length ];
        for (int i = 0; i < entities.length; i++)
        {
            if (uniqueCustomLetters[ i ] == null)
            {
                // First letters are used only for entities left without custom letters.
                Letters firstLetters = entities[ i ].getFirstLetters();
                Letters prefixLetters = entities[ i ].getPrefixLetters();
                if (prefixLetters != null)
                {
                    firstLetters = Letters.valueOf( prefixLetters.getOriginalText() +
                        firstLetters.getOriginalText() );
                }
                uniqueFirstLetters[ i ] = firstLetters;
            }
        }
        for (int i = 0; i < entities.length; i++)
        {
            Letters firstLetters = uniqueFirstLetters[ i ];
            if (firstLetters != null)
            {
                Letters initialFirstLetters = firstLetters;
                // Repeats until unique; e.g. a taken "AB" becomes "AB_z", then "AB_zz", and so on.
                while (true)
                {
                    boolean unique = true;
                    for (int j = 0; j < entities.length; j++)
                    {
                        // First letters must differ from other entity names, other custom letters
                        // and earlier first letters.
                        if (j != i && firstLetters.equals( entities[ j ].getName() ))
                        {
                            unique = false;
                            break;
                        }
                        // Checked against the custom letters of all entities, later ones included,
                        // because custom letters were settled first.
                        if (j != i && firstLetters.equals( uniqueCustomLetters[ j ] ))
                        {
                            unique = false;
                            break;
                        }
                        if (j < i && firstLetters.equals( uniqueFirstLetters[ j ] ))
                        {
                            unique = false;
                            break;
                        }
                    }
                    if (unique)
                    {
                        // uniqueFirstLetters[i] already holds the initial letters, so it is
                        // rewritten only when an extension was needed.
                        if (firstLetters != initialFirstLetters)
                        {
                            uniqueFirstLetters[ i ] = firstLetters;
                        }
                        break;
                    }
                    // Extend with "_z" first, then "z", until unique.
                    firstLetters = Letters.valueOf( firstLetters.getOriginalText() +
                        ( firstLetters == initialFirstLetters ? "_z" : "z" ));
                }
            }
        }
        
        for (int i = 0; i < entities.length; i++)
        {
            Letters keyLetters = uniqueCustomLetters[ i ];
            if (keyLetters == null)
            {
                keyLetters = uniqueFirstLetters[ i ];
            }
            entities[ i ].setKeyLetters( keyLetters );
        }
        
        // The label prefix must differ from every key letter, so it is recomputed after they
        // change.
        setLabelPrefix( entities );
    }
    
    /**
     * Checks for loop-dependent relationships in the information model.
     * @see BinaryRelationship#setLoopDependentMultiplicityAndConditionality
     */
    public void checkLoopDependentRelationships()
    {
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof BinaryRelationship)
            {
                BinaryRelationship binaryRelationship = ( BinaryRelationship )relationship;
                if (binaryRelationship.isLoopDependentRelationship())
                {
                    binaryRelationship.validateLoopTraversalMappings();
                    binaryRelationship.setLoopDependentMultiplicityAndConditionality();
                }
            }
        }
    }
    
    /**
     * Updates the lowest and highest subsystem sequence number ranges for all subsystems.
     */
    public void updateSubsystemNumberRanges()
    {
        // maximumHighestNumber keeps room below Integer.MAX_VALUE. With 10 objects and 20
        // relationships, no manual bound above Integer.MAX_VALUE - 20 is accepted.
        int previousHighestNumber = 0;

        // Keep manual numbers low enough to leave room for all objects and relationships.
        int maximumHighestNumber = Integer.MAX_VALUE
            - Math.max( m_objects.length, m_relationships.length );
        
        // Ranges follow declared order and never overlap; each starts after the previous one ends.
        // Example: the first subsystem, with no manual lowest number, 3 objects and 5
        // relationships, gets lowest 1 and minimum highest 1 + 5 - 1 = 5. A manual highest of 100
        // is kept, so the next subsystem starts at 101 and a manual lowest of 50 there is ignored.
        for (Subsystem subsystem : m_subsystems)
        {
            int manualLowestNumber = subsystem.getManualLowestNumber();
            int minimumLowestNumber = previousHighestNumber + 1;
            int lowestNumber = ( manualLowestNumber >= minimumLowestNumber
                && manualLowestNumber <= maximumHighestNumber ?
                manualLowestNumber : minimumLowestNumber );
            subsystem.setLowestNumber( lowestNumber );
            int manualHighestNumber = subsystem.getManualHighestNumber();
            
            // The minimum range is just sufficient to number the assigned objects and relationships.
            int minimumHighestNumber = lowestNumber +
                Math.max( subsystem.getAssignedObjectCount(),
                          subsystem.getAssignedRelationshipCount() ) - 1;
            // With nothing assigned, the minimum highest number is lowest - 1, an empty range,
            // unless a valid manual highest number is set.
            int highestNumber = ( manualHighestNumber >= minimumHighestNumber
                && manualHighestNumber <= maximumHighestNumber ?
                manualHighestNumber : minimumHighestNumber );

            subsystem.setHighestNumber( highestNumber );
            
            previousHighestNumber = highestNumber;
        }
    }
    
    /**
     * Updates the referential attributes for all objects in the information model.
     */
    public void updateAllReferentialAttributes()
    {
        // Remove old mappings
        for (OOAObject object : m_objects)
        {
            // Mappings are cleared first so none survive from relationships or mappings that no
            // longer exist.
            for (Attribute attribute : object.getAttributes())
            {
                attribute.clearReferentialAttributeMappings();
            }
        }

        for (Relationship relationship : m_relationships)
        {
            for (Participant participant : relationship.getParticipants())
            {
                for (ParticipantMapping participantMapping : participant.getParticipantMappings())
                {
                    for (ReferentialAttributeMapping referentialAttributeMapping :
                         participantMapping.getReferentialAttributeMappings())
                    {
                        Attribute referentialAttribute =
                            referentialAttributeMapping.getReferentialAttribute();
                        if (referentialAttribute != null)
                        {
                            referentialAttribute.addReferentialAttributeMapping(
                                referentialAttributeMapping );
                        }
                        // Done before the referential suffixes are set.
                        referentialAttributeMapping.setLoopConstrained();
                    }
                }
            }
        }
        
        // Done after all attributes have their mappings.
        for (OOAObject object : m_objects)
        {
            for (Attribute attribute : object.getAttributes())
            {
                attribute.setReferentialSuffix();
            }
        }
        
        List<Attribute> unresolvedReferentialAttributes = new ArrayList<Attribute>();
        for (OOAObject object : m_objects)
        {
            for (Attribute attribute : object.getAttributes())
            {
                if (attribute.getAttributeSubtype().isReferentialAttribute())
                {
                    unresolvedReferentialAttributes.add( attribute );
                }
            }
        }

        // First pass resolves referential attributes strictly, repeating while progress is made.
        while (!unresolvedReferentialAttributes.isEmpty())
        {
            boolean resolvedAttribute = false;
            // Resolving one attribute can enable another later in the list, hence the repeated
            // rounds. The loop ends because every productive round shrinks the list.
            for (int i = 0; i < unresolvedReferentialAttributes.size(); i++)
            {
                Attribute<?> unresolvedReferentialAttribute = unresolvedReferentialAttributes.get( i );
                if (unresolvedReferentialAttribute.resolveReferentialAttribute(
                    unresolvedReferentialAttributes, false ))
                {
                    // i-- keeps the index on the element that moved into the removed slot.
                    unresolvedReferentialAttributes.remove( i-- );
                    resolvedAttribute = true;
                }
            }
            if (!resolvedAttribute)
            {
                // Couldn't resolve any more attributes.
                break;
            }
        }
        
        // Second pass, applied only to the attributes still unresolved.
        while (!unresolvedReferentialAttributes.isEmpty())
        {
            // The lenient pass (true) sees only what the strict pass left, so a strict resolution
            // is never replaced by a lenient one.
            boolean resolvedAttribute = false;
            for (int i = 0; i < unresolvedReferentialAttributes.size(); i++)
            {
                Attribute<?> unresolvedReferentialAttribute = unresolvedReferentialAttributes.get( i );
                if (unresolvedReferentialAttribute.resolveReferentialAttribute(
                    unresolvedReferentialAttributes, true ))
                {
                    unresolvedReferentialAttributes.remove( i-- );
                    resolvedAttribute = true;
                }
            }
            if (!resolvedAttribute)
            {
                // Couldn't resolve any more attributes.
                break;
            }
        }
        
        // Any remaining attributes are baseless and have only circular references.
        for (Attribute unresolvedReferentialAttribute : unresolvedReferentialAttributes)
        {
            unresolvedReferentialAttribute.setBaseAttribute( null );
            unresolvedReferentialAttribute.setBaseAttributeStatus(
                Attribute.BaseAttributeStatus.ONLY_CIRCULAR_REFERENCES );
        }
        
        // Repeat until no referential attribute changes its navigation conditionality.
        int changeCount = 1;
        // The count starts at 1 so the loop runs at least once. It ends only if
        // setNavigationConditional returns true solely when it actually changes something.
        while (changeCount > 0)
        {
            changeCount = 0;
            for (OOAObject object : m_objects)
            {
                for (Attribute attribute : object.getAttributes())
                {
                    if (attribute.getAttributeSubtype().isReferentialAttribute() &&
                        attribute.setNavigationConditional())
                    {
                        changeCount++;
                    }
                }
            }
        }
        
        // Done after all attributes have their base attributes.
        for (OOAObject object : m_objects)
        {
            for (Attribute attribute : object.getAttributes())
            {
                if (attribute.getAttributeSubtype().isReferentialAttribute())
                {
                    attribute.setBrowserLabel();
                }
            }
        }
    }
    
    // -----------------------------------------------------------------------
    // Operation owner methods:
    // -----------------------------------------------------------------------
    
    /**
     * Gets the owners of operations related to this information model.
     * @return  an array of the operation owners
     */
    public OperationOwner[] getOperationOwners()
    {
        // Order: bridge mappings of bridges touching this domain, the model itself, then objects,
        // relationships and event destinations. Owners without operations are left out.
        List<OperationOwner> list = new ArrayList<OperationOwner>();
        
        // The domain must already belong to a project, since the bridges are read from it.
        Domain<?> parent = ( Domain<?> )getParent();
        
        for (Bridge bridge : parent.getParent().getBridges())
        {
            // Include the bridge mappings with operations of bridges to or from this domain.
            if ((bridge.getClientDomain() == parent ||
                bridge.getServerDomain() == parent) &&
                bridge.getBridgeMappings().getOperationCount() > 0)
            {
                list.add( bridge.getBridgeMappings() );
            }
        }
        if (getOperationCount() > 0)
        {
            list.add( this );
        }
        for (OOAObject object : m_objects)
        {
            if (object.getOperationCount() > 0)
            {
                list.add( object );
            }
        }
        for (Relationship relationship : m_relationships)
        {
            if (relationship.getOperationCount() > 0)
            {
                list.add( relationship );
            }
        }
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination.getOperationCount() > 0)
            {
                list.add( eventDestination );
            }
        }
        
        return list.toArray( new OperationOwner[ list.size() ] );
    }
    
    /**
     * Gets the operation with the specified alphanumeric label. Currently always
     * returns <code>null</code>.
     * @param operationLabel  the alphanumeric label identifying the operation
     *                        across all operation owners in the domain
     * @return  <code>null</code>
     * @throws NullPointerException if the label is <code>null</code>
     */
    public Operation getOperationByLabel( String operationLabel )
    {
        if (operationLabel == null)
        {
            throw new NullPointerException( "Operation label required" );
        }
        return null;
    }

    /**
     * Gets the synchronous service with the specified name. The name may be
     * qualified by an external entity name or key letters.
     * @param name  the name of the synchronous service
     * @return  the synchronous service with the specified name from the
     *          information model; <code>null</code> if no synchronous service
     *          has the specified name
     * @throws NullPointerException if the name is <code>null</code>
     */
    public SynchronousService getSynchronousServiceByName( OOAName name )
    {
        if (name == null)
        {
            throw new NullPointerException( "Name required" );
        }
        // Only the first "::" splits the name. The text before it must match an external entity's
        // name or key letters; the text after it names the operation.
        int endIndex = name.getOriginalText().indexOf( "::" );
        if (endIndex >= 0)
        {
            // Get the name of the external entity.
            OOAName externalEntityReference = OOAName.valueOf(
                name.getOriginalText().substring( 0, endIndex ) );
            for (EventDestination eventDestination : m_eventDestinations)
            {
                if (eventDestination instanceof ExternalEntity)
                {
                    ExternalEntity externalEntity = ( ExternalEntity )eventDestination;
                    if (externalEntity.getName().equals( externalEntityReference ) ||
                        externalEntity.getKeyLetters().equals( externalEntityReference ))
                    {
                        // Look for a match on the operation name.
                        Operation operation = eventDestination.getOperationByName(
                            OOAName.valueOf(
                                name.getOriginalText().substring( endIndex + 2 )));
                        if (operation instanceof SynchronousService)
                        {
                            return ( SynchronousService )operation;
                        }
                    }
                }
            }
        }
        else
        {
            // For an unqualified name, the first external entity in declared order with a matching
            // service wins.
            for (EventDestination eventDestination : m_eventDestinations)
            {
                if (eventDestination instanceof ExternalEntity)
                {
                    Operation operation = eventDestination.getOperationByName( name );
                    if (operation instanceof SynchronousService)
                    {
                        return ( SynchronousService )operation;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets the asynchronous return process with the specified name. The name
     * may be qualified by an external entity name or key letters.
     * @param name  the name of the asynchronous return process
     * @return  the asynchronous return process with the specified name from the
     *          information model; <code>null</code> if no asynchronous return
     *          process has the specified name
     * @throws NullPointerException if the name is <code>null</code>
     */
    public AsynchronousReturnProcess getAsynchronousReturnProcessByName( OOAName name )
    {
        if (name == null)
        {
            throw new NullPointerException( "Name required" );
        }
        // Same qualification rules as getSynchronousServiceByName.
        int endIndex = name.getOriginalText().indexOf( "::" );
        if (endIndex >= 0)
        {
            // Get the name of the external entity.
            OOAName externalEntityReference = OOAName.valueOf(
                name.getOriginalText().substring( 0, endIndex ) );
            for (EventDestination eventDestination : m_eventDestinations)
            {
                if (eventDestination instanceof ExternalEntity)
                {
                    ExternalEntity externalEntity = ( ExternalEntity )eventDestination;
                    if (externalEntity.getName().equals( externalEntityReference ) ||
                        externalEntity.getKeyLetters().equals( externalEntityReference ))
                    {
                        // Look for a match on the operation name.
                        Operation operation = eventDestination.getOperationByName(
                            OOAName.valueOf(
                                name.getOriginalText().substring( endIndex + 2 )));
                        if (operation instanceof AsynchronousReturnProcess)
                        {
                            return ( AsynchronousReturnProcess )operation;
                        }
                    }
                }
            }
        }
        else
        {
            for (EventDestination eventDestination : m_eventDestinations)
            {
                if (eventDestination instanceof ExternalEntity)
                {
                    Operation operation = eventDestination.getOperationByName( name );
                    if (operation instanceof AsynchronousReturnProcess)
                    {
                        return ( AsynchronousReturnProcess )operation;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets the total number of control reception points: external events and synchronous services.
     * @return  the total number of control reception points in the
     *          information model
     */
    public int getControlReceptionPointCount()
    {
        int count = 0;
        for (EventDestination eventDestination : m_eventDestinations)
        {
            if (eventDestination instanceof ExternalEntity)
            {
                ExternalEntity externalEntity = ( ExternalEntity )eventDestination;
                count += externalEntity.getExternalEventCount();
                for (Operation operation : externalEntity.getOperations())
                {
                    if (operation instanceof SynchronousService)
                    {
                        count++;
                    }
                }
            }
        }
        return count;
    }
    
    // -----------------------------------------------------------------------
    // Miscellaneous methods:
    // -----------------------------------------------------------------------
    
    /** @see com.quavetix.model.ModelElement#getParentProject */
    public Project getParentProject()
    {
        return ( Project )(( Domain<?> )getParent()).getParent();
    }
    
    /**
     * @see OperationOwner#getOperationOwnerCategory
     */
    public OperationOwner.OperationOwnerCategory getOperationOwnerCategory()
    {
        return OperationOwner.OperationOwnerCategory.INFORMATION_MODEL;
    }
    
    /**
     * Sets the alphanumeric label prefix. Uses "F", extended with "_z" and then
     * "z" until it differs from the key letters of all entities.
     */
    protected void setLabelPrefix()
    {
        setLabelPrefix( getEntitiesNaturallyOrdered() );
    }

    /**
     * Sets the alphanumeric label prefix. Uses "F", extended with "_z" and then
     * "z" until it differs from the key letters of all entities.
     * @param entities  the entities whose key letters are to be avoided
     */
    protected void setLabelPrefix( Entity[] entities )
    {
        String labelPrefix = "F";
        boolean labelPrefixUnique = false;
        while (!labelPrefixUnique)
        {
            labelPrefixUnique = true;
            for (Entity entity : entities)
            {
                // Compared ignoring case, so key letters "f" also block "F". The sequence tried is
                // "F", "F_z", "F_zz", and so on. Every entity must already have key letters.
                if (entity.getKeyLetters().getOriginalText().equalsIgnoreCase( labelPrefix ))
                {
                    labelPrefix = labelPrefix + ( labelPrefix.length() == 1 ? "_z" : "z" );
                    labelPrefixUnique = false;
                    break;
                }
            }
        }
        setLabelPrefix( labelPrefix );
    }

    // -----------------------------------------------------------------------
    // ModelElement methods:
    // -----------------------------------------------------------------------
    
    /** @see OperationOwner#canCreateFunction */
    protected boolean canCreateFunction()
    {
        return true;
    }
    
    /** @see OperationOwner#createFunction */
    protected Function createFunction()
    {
        return new Function( this );
    }
    
    /** @see OOADictionary.DictionaryEntryElement#setDictionaryEntry */
    public void setDictionaryEntry()
    {
        // Switches to the partitioned entry as soon as one subsystem exists.
        setDictionaryEntry( m_subsystems.length == 0 ?
            OOADictionary.UNPARTITIONED_INFORMATION_MODEL :
            OOADictionary.PARTITIONED_INFORMATION_MODEL );
    }
    
    /** @see com.quavetix.model.ooa.OOAElement#addChildren */
    protected void addChildren( List<ModelElement> list )
    {
        super.addChildren( list );
        
        addChild( list, m_description );
        // Adds the derived types as addDataTypes computes them now, not the cached m_dataTypes.
        addDataTypes( list );
        addChildren( list, m_objects );
        addChildren( list, m_relationships );
        addChildren( list, m_subsystems );
        addChildren( list, m_eventDestinations );
    }
    
    /** @see com.quavetix.model.ModelElement#setChangedRecursively */
    public void setChangedRecursively( boolean changed )
    {
        setDataTypes();
        super.setChangedRecursively( changed );
    }
    
    /** @see com.quavetix.model.ModelElement#setElementID */
    public void setElementID()
    {
        setElementID( m_name.getOriginalText() );
    }
    
    /** @see TextElementHolder#getPreferredTextElement */
    public TextElement getPreferredTextElement()
    {
        return m_description;
    }
    
    /** @see ModelElement#addBrowsableChildInformation */
    protected void addBrowsableChildInformation(
            List<BrowsableChildInformation> list )
    {
        list.add( new BrowsableChildInformation(
                OBJECT_PROPERTY, OOAObject.class, ModelElementComparator.OrderingType.ORDER ));
        list.add( new BrowsableChildInformation(
                RELATIONSHIP_PROPERTY, Relationship.class, ModelElementComparator.OrderingType.ORDER ));
        list.add( new BrowsableChildInformation(
                SUBSYSTEM_PROPERTY, Subsystem.class, ModelElementComparator.OrderingType.ORDER ));
        list.add( new BrowsableChildInformation(
                REFERENCED_TYPE_PROPERTY, DataType.class, ModelElementComparator.OrderingType.ORDER ));
        list.add( new BrowsableChildInformation(
                EVENT_DESTINATION_PROPERTY, ExternalEntity.class, ModelElementComparator.OrderingType.NAME ));
        
        super.addBrowsableChildInformation( list );
    }
    
    /** @see ModelElement#getBrowsableChildCount */
    public int getBrowsableChildCount()
    {
        Subsystem[] subsystems = m_subsystems;
        // Must count the same children as addBrowsableChildren: subsystems replace objects and
        // relationships whenever there is at least one.
        return super.getBrowsableChildCount()
            + ( subsystems.length == 0 ? m_objects.length + m_relationships.length : subsystems.length )
            + m_referencedTypes.length + getExternalEntityCount();
    }
    
    /** @see ModelElement#addBrowsableChildren */
    protected void addBrowsableChildren( List<ModelElement> list )
    {
        super.addBrowsableChildren( list );
        
        // Show subsystems if any, otherwise objects and relationships.
        Subsystem[] subsystems = m_subsystems;
        if (subsystems.length == 0)
        {
            addChildren( list, m_objects );
            addChildren( list, m_relationships );
        }
        else
        {
            addChildren( list, subsystems );
        }

        addChildren( list, m_referencedTypes );
        for (EventDestination eventDestination : m_eventDestinations)
        {
            // Only external entities are shown among the event destinations.
            if (eventDestination instanceof ExternalEntity)
            {
                addChild( list, eventDestination );
            }
        }
    }
    
    /** @see com.quavetix.model.ModelElement#getAddableChildPropertyNames */
    public String[] getAddableChildPropertyNames()
    {
        return ArrayHelper.newArray( new String[] {
            USER_DEFINED_TYPE_PROPERTY,
            OBJECT_PROPERTY,
            RELATIONSHIP_PROPERTY,
            SUBSYSTEM_PROPERTY,
            EVENT_DESTINATION_PROPERTY
            }, super.getAddableChildPropertyNames() );
    }
    
    /** @see com.quavetix.model.ModelElement#createAddableChildren */
    public ModelElement[] createAddableChildren( String propertyName )
    {
        // Objects and relationships are offered directly only while there are no subsystems.
        if (propertyName == USER_DEFINED_TYPE_PROPERTY)
        {
            return new ModelElement[] {
                createBooleanType(),
                createEnumeratedType(),
                createSymbolicType(),
                createNumericType(),
                createArbitraryIDType()
            };
        }
        else if (propertyName == OBJECT_PROPERTY && m_subsystems.length == 0)
        {
            return new ModelElement[] { createObject() };
        }
        else if (propertyName == RELATIONSHIP_PROPERTY && m_subsystems.length == 0)
        {
            return new ModelElement[] {
                createBinaryRelationship(), createSubtypeSupertypeRelationship()
            };
        }
        else if (propertyName == SUBSYSTEM_PROPERTY)
        {
            return new ModelElement[] { createSubsystem() };
        }
        else if (propertyName == EVENT_DESTINATION_PROPERTY)
        {
            return new ModelElement[] { createExternalEntity() };
        }
        return super.createAddableChildren( propertyName );
    }
    
    /** @see com.quavetix.model.ModelElement#canAddChild */
    public boolean canAddChild( String propertyName, ModelElement child )
    {
        // Same conditions as createAddableChildren; addChild below accepts only external entities
        // as event destinations.
        return (super.canAddChild( propertyName, child ) ||
            (propertyName == USER_DEFINED_TYPE_PROPERTY) ||
            (propertyName == OBJECT_PROPERTY && m_subsystems.length == 0) ||
            (propertyName == RELATIONSHIP_PROPERTY && m_subsystems.length == 0) ||
            (propertyName == SUBSYSTEM_PROPERTY) ||
            (propertyName == EVENT_DESTINATION_PROPERTY));
    }
    
    /** @see com.quavetix.model.ModelElement#addChild */
    public boolean addChild( String propertyName, ModelElement child )
    {
        if (propertyName == USER_DEFINED_TYPE_PROPERTY && child instanceof DataType)
        {
            addUserDefinedType( ( DataType )child );
            return true;
        }
        else if (propertyName == OBJECT_PROPERTY && child instanceof OOAObject)
        {
            addObject( ( OOAObject )child );
            return true;
        }
        else if (propertyName == RELATIONSHIP_PROPERTY && child instanceof Relationship)
        {
            addRelationship( ( Relationship )child );
            return true;
        }
        else if (propertyName == SUBSYSTEM_PROPERTY && child instanceof Subsystem)
        {
            addSubsystem( ( Subsystem )child );
            return true;
        }
        else if (propertyName == EVENT_DESTINATION_PROPERTY && child instanceof ExternalEntity)
        {
            addEventDestination( ( ExternalEntity )child );
            return true;
        }
        return super.addChild( propertyName, child );
    }
    
    /** @see com.quavetix.model.ModelElement#canDeleteFromParent */
    public boolean canDeleteFromParent()
    {
        return (( Domain<?> )getParent()).getInformationModel() == this;
    }
    
    /** @see com.quavetix.model.ModelElement#deleteFromParent */
    public boolean deleteFromParent()
    {
        Domain<?> parent = ( Domain<?> )getParent();
        if (parent.getInformationModel() == this)
        {
            parent.setInformationModel( null );
            return true;
        }
        return false;
    }
    
    /** @see com.quavetix.model.ModelElement#getXMLElementName */
    public String getXMLElementName()
    {
        return XML_INFORMATION_MODEL_ELEMENT;
    }
    
    /** @see com.quavetix.model.ModelElement#validate */
    public void validate() throws ValidationException
    {
        super.validate();
        
        setDataTypes();
        
        // The loop walks the array taken when it began. Removals assign a new array, so every
        // original destination is still visited.
        for (EventDestination eventDestination : m_eventDestinations)
        {
            // Remove event destinations belonging to a different parent.
            if (eventDestination.getParent() != this)
            {
                removeEventDestination( eventDestination );
            }
            else
            {
                // Remove state models whose referenced elements belong to a different parent.
                if (eventDestination instanceof LifecycleModel)
                {
                    OOAObject activeObject = (( LifecycleModel )eventDestination).getActiveObject();
                    if (activeObject != null && activeObject.getParent() != this)
                    {
                        removeEventDestination( eventDestination );
                    }
                }
                else if (eventDestination instanceof AssignerModel)
                {
                    BinaryRelationship competitiveRelationship =
                        (( AssignerModel )eventDestination).getCompetitiveRelationship();
                    if (competitiveRelationship != null && competitiveRelationship.getParent() != this)
                    {
                        removeEventDestination( eventDestination );
                    }
                }
                else if (eventDestination instanceof PolymorphicDestination)
                {
                    SubtypeSupertypeRelationship subtypeSupertypeRelationship =
                        ( (PolymorphicDestination)eventDestination).getSubtypeSupertypeRelationship();
                    if (subtypeSupertypeRelationship != null &&
                        subtypeSupertypeRelationship.getParent() != this)
                    {
                        removeEventDestination( eventDestination );
                    }
                }
            }
        }
    }
    
    /**
     * @see com.quavetix.model.ModelElement#appendXMLAttributes
     */
    public void appendXMLAttributes( StringBuilder builder, boolean includeDefaultValues,
        boolean includeDerivedData )
    {
        appendXMLAttribute( builder, "Name", m_name.getOriginalText() );
        // Each flag is written only when true unless defaults are requested; a missing attribute
        // parses back as false.
        if (includeDefaultValues || m_manualObjectNumbering)
        {
            appendXMLAttribute( builder, XML_MANUAL_OBJECT_NUMBERING_ATTRIBUTE,
                m_manualObjectNumbering );
        }
        if (includeDefaultValues || m_manualRelationshipNumbering)
        {
            appendXMLAttribute( builder, XML_MANUAL_RELATIONSHIP_NUMBERING_ATTRIBUTE,
                m_manualRelationshipNumbering );
        }
        appendXMLAttributesForOperationOwner( builder, includeDefaultValues, includeDerivedData );
    }
    
    /**
     * @see com.quavetix.model.ModelElement#appendXMLContent
     */
    public void appendXMLContent( StringBuilder builder, boolean includeDefaultValues,
        boolean includeDerivedData, int indent, int tabSize )
    {
        if (includeDefaultValues || !m_description.isDefaultValues())
        {
            m_description.appendXMLElement( builder, includeDefaultValues,
                includeDerivedData, indent, tabSize );
        }

        // With derived data, every derived type is written, predefined and implicit ones included;
        // otherwise only the user-defined types, sorted by name. parseXMLContent drops predefined
        // types again.
        if (includeDerivedData)
        {
            // All derived data types, including the predefined and implicit types.
            for (DataType dataType : m_dataTypes)
            {
                dataType.appendXMLElement( builder, includeDefaultValues,
                    includeDerivedData, indent, tabSize );
            }
        }
        else
        {
            for (DataType dataType : getUserDefinedTypesSortedByName())
            {
                dataType.appendXMLElement( builder, includeDefaultValues,
                    includeDerivedData, indent, tabSize );
            }
        }
        
        // Elements are written in the order parseXMLContent reads them: description, data types,
        // objects, relationships, subsystems, event destinations, then operation owner content.
        for (OOAObject object : getObjectsNaturallyOrdered())
        {
            object.appendXMLElement( builder, includeDefaultValues, includeDerivedData,
                indent, tabSize );
        }
        
        // Relationships are sorted only when there are subsystems.
        Relationship[] relationships = m_relationships;
        if (m_subsystems.length > 0)
        {
            relationships = relationships.clone();
            Arrays.sort( relationships, new Relationship.RelationshipComparator() );
        }
        for (Relationship relationship : relationships)
        {
            relationship.appendXMLElement( builder, includeDefaultValues, includeDerivedData,
                indent, tabSize );
        }
        
        for (Subsystem subsystem : m_subsystems)
        {
            subsystem.appendXMLElement( builder, includeDefaultValues, includeDerivedData,
                indent, tabSize );
        }
        
        for (EventDestination eventDestination : m_eventDestinations)
        {
            eventDestination.appendXMLElement( builder, includeDefaultValues, includeDerivedData,
                indent, tabSize );
        }
        
        appendXMLContentForOperationOwner( builder, includeDefaultValues, includeDerivedData,
                indent, tabSize );
    }
    
    /**
     * @see com.quavetix.model.ModelElement#parseXMLAttributes
     */
    public void parseXMLAttributes( String text, int errorOffset ) throws ParseException
    {
        super.parseXMLAttributes( text, errorOffset );
        
        String nameText = parseXMLAttribute( text, "Name", errorOffset );
        if (nameText == null)
        {
            throw new ParseException( "Name attribute required", errorOffset );
        }
        OOAName name = OOAName.valueOf( nameText );
        if (name == null)
        {
            throw new ParseException( "Name invalid: "+
                StringHelper.toJavaStringLiteral( nameText ), errorOffset );
        }
        setName( name );
        
        // Boolean.parseBoolean(null) is false, so an absent attribute means automatic numbering.
        setManualObjectNumbering( Boolean.parseBoolean( parseXMLAttribute( text,
            XML_MANUAL_OBJECT_NUMBERING_ATTRIBUTE, errorOffset ) ) );
        setManualRelationshipNumbering( Boolean.parseBoolean( parseXMLAttribute( text,
            XML_MANUAL_RELATIONSHIP_NUMBERING_ATTRIBUTE, errorOffset ) ) );
    }
    
    /**
     * @see com.quavetix.model.ModelElement#parseXMLContent
     */
    public void parseXMLContent( String[] text, ParsePosition position ) throws ParseException
    {
        int textIndex = position.getIndex();
        
        // The description is optional; without it the defaults are restored.
        if (textIndex < text.length && m_description.isXMLElement( text[ textIndex ] ))
        {
            m_description.parseXMLElement( text, position );
            textIndex = position.getIndex();
        }
        else
        {
            m_description.setDefaultValues();
        }
        
        // One prototype per type kind is probed with isXMLElement. After a successful parse it is
        // kept and replaced by a fresh one, so each parsed element is a separate instance.
        BooleanType booleanType = createBooleanType();
        EnumeratedType enumeratedType = createEnumeratedType();
        SymbolicType symbolicType = createSymbolicType();
        NumericType numericType = createNumericType();
        ArbitraryIDType arbitraryIDType = createArbitraryIDType();
        ExternalType externalType = createExternalType();
        ObjectInstanceType objectInstanceType = createObjectInstanceType();
        EventInstanceType eventInstanceType = createEventInstanceType();
        ReturnCoordinateType returnCoordinateType = createReturnCoordinateType();
        TransferVectorType transferVectorType = createTransferVectorType();
        
        List<DataType> dataTypes = new ArrayList<DataType>();
        while (textIndex < text.length)
        {
            if (booleanType.isXMLElement( text[ textIndex ] ))
            {
                booleanType.parseXMLElement( text, position );
                dataTypes.add( booleanType );
                textIndex = position.getIndex();
                booleanType = createBooleanType();
            }
            else if (enumeratedType.isXMLElement( text[ textIndex ] ))
            {
                enumeratedType.parseXMLElement( text, position );
                dataTypes.add( enumeratedType );
                textIndex = position.getIndex();
                enumeratedType = createEnumeratedType();
            }
            else if (symbolicType.isXMLElement( text[ textIndex ] ))
            {
                symbolicType.parseXMLElement( text, position );
                dataTypes.add( symbolicType );
                textIndex = position.getIndex();
                symbolicType = createSymbolicType();
            }
            else if (numericType.isXMLElement( text[ textIndex ] ))
            {
                numericType.parseXMLElement( text, position );
                dataTypes.add( numericType );
                textIndex = position.getIndex();
                numericType = createNumericType();
            }
            else if (arbitraryIDType.isXMLElement( text[ textIndex ] ))
            {
                arbitraryIDType.parseXMLElement( text, position );
                dataTypes.add( arbitraryIDType );
                textIndex = position.getIndex();
                arbitraryIDType = createArbitraryIDType();
            }
            else if (externalType.isXMLElement( text[ textIndex ] ))
            {
                externalType.parseXMLElement( text, position );
                dataTypes.add( externalType );
                textIndex = position.getIndex();
                externalType = createExternalType();
            }
            else if (objectInstanceType.isXMLElement( text[ textIndex ] ))
            {
                objectInstanceType.parseXMLElement( text, position );
                dataTypes.add( objectInstanceType );
                textIndex = position.getIndex();
                objectInstanceType = createObjectInstanceType();
            }
            else if (eventInstanceType.isXMLElement( text[ textIndex ] ))
            {
                eventInstanceType.parseXMLElement( text, position );
                dataTypes.add( eventInstanceType );
                textIndex = position.getIndex();
                eventInstanceType = createEventInstanceType();
            }
            else if (returnCoordinateType.isXMLElement( text[ textIndex ] ))
            {
                returnCoordinateType.parseXMLElement( text, position );
                dataTypes.add( returnCoordinateType );
                textIndex = position.getIndex();
                returnCoordinateType = createReturnCoordinateType();
            }
            else if (transferVectorType.isXMLElement( text[ textIndex ] ))
            {
                transferVectorType.parseXMLElement( text, position );
                dataTypes.add( transferVectorType );
                textIndex = position.getIndex();
                transferVectorType = createTransferVectorType();
            }
            else
            {
                // The first element that is not a data type ends this section.
                break;
            }
        }
        
        // Predefined types may be written with the derived data; they are not user-defined.
        for (int i = dataTypes.size() - 1; i >= 0; i--)
        {
            if (dataTypes.get( i ).isPredefined())
            {
                dataTypes.remove( i );
            }
        }
        setUserDefinedTypes( dataTypes.toArray( DataType.EMPTY_DATA_TYPES ) );
        
        // Resolve the literal type references of external types now that all data types are known.
        for (DataType dataType : m_userDefinedTypes)
        {
            if (dataType instanceof ExternalType)
            {
                (( ExternalType )dataType).parseAndResolveLiteralTypeReference();
            }
        }

        OOAObject object = createObject();
        List<OOAObject> objects = new ArrayList<OOAObject>();
        while (textIndex < text.length && object.isXMLElement( text[ textIndex ] ))
        {
            object.parseXMLElement( text, position );
            objects.add( object );
            textIndex = position.getIndex();
            object = createObject();
        }
        setObjects( objects.toArray( OOAObject.EMPTY_OBJECTS ) );

        BinaryRelationship binaryRelationship = createBinaryRelationship();
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = createSubtypeSupertypeRelationship();
        
        List<Relationship> relationships = new ArrayList<Relationship>();
        while (textIndex < text.length)
        {
            boolean foundBinaryRelationship = false;
            // isXMLElement is tried with each relationship type set on the prototype in turn; the
            // matching type stays set for parseXMLElement.
            for (BinaryRelationship.BinaryRelationshipType binaryRelationshipType :
                BinaryRelationship.BinaryRelationshipType.values())
            {
                binaryRelationship.setBinaryRelationshipType( binaryRelationshipType );
                if (binaryRelationship.isXMLElement( text[ textIndex ] ))
                {
                    foundBinaryRelationship = true;
                    break;
                }
            }
            if (foundBinaryRelationship)
            {
                binaryRelationship.parseXMLElement( text, position );
                relationships.add( binaryRelationship );
                textIndex = position.getIndex();
                binaryRelationship = createBinaryRelationship();
            }
            else if (subtypeSupertypeRelationship.isXMLElement( text[ textIndex ] ))
            {
                subtypeSupertypeRelationship.parseXMLElement( text, position );
                relationships.add( subtypeSupertypeRelationship );
                textIndex = position.getIndex();
                subtypeSupertypeRelationship = createSubtypeSupertypeRelationship();
            }
            else
            {
                break;
            }
        }
        setRelationships( relationships.toArray( Relationship.EMPTY_RELATIONSHIPS ) );
        
        // Runs only after setRelationships, once every parsed relationship belongs to the model.
        for (Relationship relationship : m_relationships)
        {
            if (relationship instanceof BinaryRelationship)
            {
                (( BinaryRelationship )relationship).resolveLoopTraversalMappingParticipants();
            }
        }
        
        // Resolve arbitrary ID types now that objects and relationships are parsed.
        for (DataType dataType : m_userDefinedTypes)
        {
            if (dataType instanceof ArbitraryIDType)
            {
                (( ArbitraryIDType )dataType).parseAndResolveReferences();
            }
        }

        // Resolve attribute and identifier references now that all objects are parsed.
        for (OOAObject parsedObject : m_objects)
        {
            for (Attribute attribute : parsedObject.getAttributes())
            {
                attribute.parseAndResolveReferences();
            }
            for (OOAIdentifier identifier : parsedObject.getIdentifiers())
            {
                identifier.parseAndResolveReferences();
            }
        }
        
        Subsystem subsystem = createSubsystem();
        List<Subsystem> subsystems = new ArrayList<Subsystem>();
        while (textIndex < text.length && subsystem.isXMLElement( text[ textIndex ] ))
        {
            subsystem.parseXMLElement( text, position );
            subsystems.add( subsystem );
            textIndex = position.getIndex();
            subsystem = createSubsystem();
        }
        setSubsystems( subsystems.toArray( Subsystem.EMPTY_SUBSYSTEMS ) );
        
        for (Relationship relationship : m_relationships)
        {
            relationship.clearTemporaryNumber();
        }
        // The state models below take their event label prefixes from their objects' key letters
        // while this model is still deleted, so the key letters are set before they are parsed.
        setAllKeyLetters();
        
        LifecycleModel lifecycleModel = createLifecycleModel();
        AssignerModel singleAssignerModel = createAssignerModel();
        // Given a partitioning object so this prototype answers to a different element from the
        // single assigner model above.
        AssignerModel multipleAssignerModel = createAssignerModel( createObject() );
        PolymorphicDestination polymorphicDestination = createPolymorphicDestination();
        ExternalEntity externalEntity = createExternalEntity();
        List<EventDestination> eventDestinations = new ArrayList<EventDestination>();
        while (textIndex < text.length)
        {
            if (lifecycleModel.isXMLElement( text[ textIndex ] ))
            {
                lifecycleModel.parseXMLElement( text, position );
                eventDestinations.add( lifecycleModel );
                textIndex = position.getIndex();
                lifecycleModel = createLifecycleModel();
            }
            else if (singleAssignerModel.isXMLElement( text[ textIndex ] ))
            {
                singleAssignerModel.parseXMLElement( text, position );
                eventDestinations.add( singleAssignerModel );
                textIndex = position.getIndex();
                singleAssignerModel = createAssignerModel();
            }
            else if (multipleAssignerModel.isXMLElement( text[ textIndex ] ))
            {
                multipleAssignerModel.parseXMLElement( text, position );
                eventDestinations.add( multipleAssignerModel );
                textIndex = position.getIndex();
                multipleAssignerModel = createAssignerModel( createObject() );
            }
            else if (polymorphicDestination.isXMLElement( text[ textIndex ] ))
            {
                polymorphicDestination.parseXMLElement( text, position );
                eventDestinations.add( polymorphicDestination );
                textIndex = position.getIndex();
                polymorphicDestination = createPolymorphicDestination();
            }
            else if (externalEntity.isXMLElement( text[ textIndex ] ))
            {
                externalEntity.parseXMLElement( text, position );
                eventDestinations.add( externalEntity );
                textIndex = position.getIndex();
                externalEntity = createExternalEntity();
            }
            else
            {
                // A Terminator element is read into a fresh external entity; a new terminator is
                // built for each probe.
                Terminator terminator = new Terminator( this, createExternalEntity() );
                if (terminator.isXMLElement( text[ textIndex ] ))
                {
                    terminator.parseXMLElement( text, position );
                    eventDestinations.add( terminator.getExternalEntity() );
                    textIndex = position.getIndex();
                }
                else
                {
                    break;
                }
            }
        }
        setEventDestinations( eventDestinations.toArray( EventDestination.EMPTY_EVENT_DESTINATIONS ) );
        
        // All event destinations are now in the model, so all entities are known.
        setAllKeyLetters();
        
        for (EventDestination eventDestination : m_eventDestinations)
        {
            // Event references are resolved after key letters are set and all destinations are
            // present.
            eventDestination.resolveEventReferences();
        }
        
        // Resolve external entity references of external types now that all external entities are parsed.
        for (DataType dataType : m_userDefinedTypes)
        {
            if (dataType instanceof ExternalType)
            {
                (( ExternalType )dataType).parseAndResolveExternalEntityReference();
            }
        }
        
        // Operation owner content comes last in the element.
        parseXMLContentForOperationOwner( text, position );
    }
    
    /** @see NamedElement#getName */
    public final OOAName getName()
    {
        return m_name;
    }
    
    /** @see NamedElement#setName */
    public void setName( OOAName name )
    {
        // A null name is rejected. The "name" event makes InformationModelListener recompute the
        // element ID.
        if (name == null)
        {
            throw new NullPointerException( "Name required" );
        }
        OOAName oldName = m_name;
        m_name = name;
        firePropertyChange( "name", oldName, name );
    }
    
    /** @see NamedElement#getQualifiedName */
    public QualifiedName getQualifiedName()
    {
        return new QualifiedName( m_name );
    }
    
    /**
     * An event destination used to parse <code>Terminator</code> elements,
     * which are converted into external entities.
     * @param <F>   the factory type
     */
    private static class Terminator<F extends OOAFactory>
        extends EventDestination<F, InformationModel<F>>
    {
        /** The external entity being created from the terminator. */
        private ExternalEntity<F> m_externalEntity;
        
        /** The name of the terminator. */
        private OOAName m_name;
        
        /** The custom letters of the terminator, if specified */
        private Letters m_customLetters;
        
        /** The external events of the terminator. */
        private ExternalEvent[] m_externalEvents;

        /**
         * Creates a terminator for the specified external entity.
         * @param informationModel    the parent information model
         * @param externalEntity      the external entity to be populated
         * @throws NullPointerException if the external entity is <code>null</code>
         */
        public Terminator( InformationModel<F> informationModel, ExternalEntity<F> externalEntity )
        {
            super( informationModel, OOADictionary.EXTERNAL_ENTITY );
            
            if (externalEntity == null)
            {
                throw new NullPointerException( "External entity required" );

            }
            m_externalEntity = externalEntity;
            m_name = OOAName.DEFAULT_VALUE;
            m_customLetters = null;
            m_externalEvents = ExternalEvent.EMPTY_EXTERNAL_EVENTS;
        }
        
        /**
         * Gets the external entity populated from the parsed terminator.
         * @return the external entity
         */
        public ExternalEntity getExternalEntity()
        {
            // Copies the parsed terminator state into the external entity, so call this only after
            // parseXMLContent.
            m_externalEntity.setName( m_name );
            m_externalEntity.setCustomLetters( m_customLetters );
            m_externalEntity.setManualEventNumbering( isManualEventNumbering() );
            m_externalEntity.getDescription().setFrom( getDescription() );
            m_externalEntity.setEventDataItems( getEventDataItems() );
            m_externalEntity.setEvents( getEvents() );
            m_externalEntity.setExternalEvents( m_externalEvents );
            return m_externalEntity;
        }
        
        /** @see Entity#getName */
        public final OOAName getName()
        {
            return m_name;
        }
        
        /** @see EventDestination#appendHTMLName */
        public void appendHTMLName( StringBuilder builder )
        {
            // Intentionally empty.
        }
        
        /** @see EventDestination#createEvent */
        protected OOAEvent createEvent()
        {
            return createDomainCrossingEvent();
        }
        
        /** @see EventDestination#createDomainCrossingEvent */
        protected DomainCrossingEvent createDomainCrossingEvent()
        {
            // Events are owned by the external entity, not by the terminator, so they stay
            // attached after conversion.
            return new DomainCrossingEvent( m_externalEntity );
        }
        
        /** @see ModelElement#getXMLElementName */
        public String getXMLElementName()
        {
            return "Terminator";
        }

        /** @see ModelElement#parseXMLAttributes */
        public void parseXMLAttributes( String text, int errorOffset ) throws ParseException
        {
            super.parseXMLAttributes( text, errorOffset );
            
            String nameText = parseXMLAttribute( text, "Name", errorOffset );
            if (nameText == null)
            {
                throw new ParseException( "Name attribute required", errorOffset );
            }
            OOAName name = OOAName.valueOf( nameText );
            if (name == null)
            {
                throw new ParseException( "Name invalid: "+
                    StringHelper.toJavaStringLiteral( nameText ), errorOffset );
            }
            m_name = name;
            m_customLetters = Letters.valueOf(
                parseXMLAttribute( text, "CustomLetters", errorOffset ));
        }
        
        /** @see ModelElement#parseXMLContent */
        public void parseXMLContent( String[] text, ParsePosition position ) throws ParseException
        {
            super.parseXMLContent( text, position );
            
            int textIndex = position.getIndex();
            
            ExternalEvent externalEvent = new ExternalEvent( m_externalEntity );
            
            List<ExternalEvent> externalEvents = new ArrayList<ExternalEvent>();
            while (textIndex < text.length && externalEvent.isXMLElement( text[ textIndex ] ))
            {
                externalEvent.parseXMLElement( text, position );
                externalEvents.add( externalEvent );
                textIndex = position.getIndex();
                externalEvent = new ExternalEvent( m_externalEntity );
            }
            m_externalEvents = externalEvents.toArray( ExternalEvent.EMPTY_EXTERNAL_EVENTS );
        }
    }
}
