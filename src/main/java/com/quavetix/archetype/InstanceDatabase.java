package com.quavetix.archetype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  A database of instance references.
 */
public class InstanceDatabase implements Serializable
{

/**
 *  The abstract definition of an instance set of a relationship.
 *
 */
public static class RelationshipInstanceSet implements Serializable
{
/**
 *  The relationship number. Each relationship set has a unique number,
 *  R1, R2, and so forth.
 *
 */
private int m_relationshipNumber;

/**
 *  The names of the participating objects. This array must have two or more
 *  elements.
 *
 */
private String[] m_objectNames;

/**
 *  The index of the identifying object of the relationship. This identifies
 *  the element of the m_objectNames array that is the identifying
 *  object.
 *
 */
private int m_idSideIndex;

/**
 *  The role name of each participating object, or <CODE>null<CODE>.
 *
 */
private String[] m_roles;

/**
 *  The verb phrase name of each participating object, or <CODE>null<CODE>.
 *
 */
private String[] m_verbPhrases;


/**
 *  The set of relationships. Each row, or element, in the array is a
 *  relationship among the objects. The instance reference at a given
 *  index in a row corresponds to the object at the same index in the
 *  #m_objectNames array.
 *
 */
private Value.InstanceReference[][] m_participantSets;

/**
 * Without roles or verb phrases, ROLE and VERB_PHRASE navigation falls back to the first
 * participant whose object name matches.
 */
public RelationshipInstanceSet(int relationshipNumber, String[] objectNames, int idSideIndex, Value.InstanceReference[][] participantSets)
{
    this(relationshipNumber, objectNames, idSideIndex, null, null, participantSets);
}

/**
 * Rules: positive number, and at least two object names. The ID side index is within the names.
 * Roles and verb phrases are null or parallel to the names. An empty participant set list is
 * allowed.
 */
public RelationshipInstanceSet(int relationshipNumber, String[] objectNames, int idSideIndex, String[] roles, String[] verbPhrases, Value.InstanceReference[][] participantSets)
{
    if (relationshipNumber <= 0) {
        throw new IllegalArgumentException("Relationship number must be positive: " + relationshipNumber );
    }
    if (objectNames == null) {
        throw new NullPointerException("Object names required");
    }
    if (objectNames.length < 2) {
        throw new IllegalArgumentException("Two or more object names required");
    }
    if (idSideIndex < 0 || idSideIndex >= objectNames.length) {
        throw new IllegalArgumentException("ID side index out of range: 0 <= " + idSideIndex + " < " + objectNames.length);
    }
    if (roles != null && roles.length != objectNames.length) {
        throw new IllegalArgumentException("Roles length invalid: " + roles.length);
    }
    if (verbPhrases != null && verbPhrases.length != objectNames.length) {
        throw new IllegalArgumentException("Verb phrases length invalid: " + verbPhrases.length);
    }
    if (participantSets == null) {
        throw new NullPointerException("Participant sets required");
    }

    m_relationshipNumber = relationshipNumber;
    m_objectNames = objectNames.clone();
    m_idSideIndex = idSideIndex;
    m_roles = (roles != null) ? roles.clone() : null;
    m_verbPhrases = (verbPhrases != null) ? verbPhrases.clone() : null;
    // Each row is copied, but the instance references in it are shared. Matching below compares
    // them by identity.
    m_participantSets = new Value.InstanceReference[participantSets.length][];
    for (int ix=0; ix < participantSets.length; ++ix) {
        m_participantSets[ix] = participantSets[ix].clone();
    }
}

public final int getRelationshipNumber()
{
    return m_relationshipNumber;
}

public String[] getObjectNames()
{
    return m_objectNames.clone();
}

public final int getIDSideIndex()
{
    return m_idSideIndex;
}

public String[] getRoles()
{
    return (m_roles != null) ? m_roles.clone() : null;
}

public String[] getVerbPhrases()
{
   return (m_verbPhrases != null) ? m_verbPhrases.clone() : null;
}

/**
 *  Return the instances that are related to the
 *  given instance of a given object. This method handles
 *  all forms of selective navigation.
 *
 *  @param  instanceReference  instance reference
 *  @param  objectName       name of target object
 *  @param  direction        traversal direction
 *  @param  roleOrVerbPhrase role or verb phrase name, or <CODE>null</CODE>
 *
 *  @return  array of instance reference values for the specified objects
 *           that relate to the specified instance
 *
 *  @throws  NullPointerException   Instance reference, object name or
 *                                  direction is <CODE>null</CODE>
 * */
public Value.InstanceReference[] getInstancesRelatedBy(Value.InstanceReference instanceReference, String objectName, InstanceChain.TraversalDirection direction, String roleOrVerbPhrase)
{
    if (instanceReference == null) {
        throw new NullPointerException("Instance reference required");
    }
    if (objectName == null) {
        throw new NullPointerException("Object name required");
    }
    if (direction == null) {
        throw new NullPointerException("Direction required");
    }


    // Optimize case of no participants.
    if (m_participantSets.length == 0) {
        return Value.InstanceReference.EMPTY_INSTANCE_REFERENCES;
    }

    // Chooses the participant position to navigate to. The source position is then found among the
    // remaining positions.
    int targetIndex = -1;
    int participantCount = m_objectNames.length;
    switch (direction) {
        // The target must have the requested name and must not be the identifying side. With names
        // {"Employee","Employee"} and ID side 0, the target is position 1.
        case ID_TO_REFERENTIAL_SIDE:
            for (int ix=0; ix < participantCount; ++ix) {
                if (ix != m_idSideIndex) {
                    if (objectName.equals(m_objectNames[ix])) {
                        targetIndex = ix;
                        break;
                    }
                }
            }
            break;

        // The target must be the identifying position, and only if its name matches.
        case REFERENTIAL_TO_ID_SIDE:
            for (int ix=0; ix < participantCount; ++ix) {
                if (ix == m_idSideIndex) {
                    if (objectName.equals(m_objectNames[ix])) {
                        targetIndex = ix;
                        break;
                    }
                }
            }
            break;

        case ROLE:
            for (int ix=0; ix < participantCount; ++ix) {
                if (objectName.equals(m_objectNames[ix])) {
                    // With no requested name or no role table, the first position whose name
                    // matches is taken.
                    if (roleOrVerbPhrase != null && m_roles != null) {
                        // Role names match without regard to case.
                        if (roleOrVerbPhrase.equalsIgnoreCase(m_roles[ix])) {
                            targetIndex = ix;
                            break;
                        }
                    }
                    else {
                        targetIndex = ix;
                        break;
                    }
                }
            }
            break;

        case VERB_PHRASE:
            for (int ix=0; ix < participantCount; ++ix) {
                if (objectName.equals(m_objectNames[ix])) {
                    if (roleOrVerbPhrase != null && m_verbPhrases != null) {
                        // Verb phrases also match without regard to case.
                        if (roleOrVerbPhrase.equalsIgnoreCase(m_verbPhrases[ix])) {
                            targetIndex = ix;
                            break;
                        }
                    }
                    else {
                        targetIndex = ix;
                        break;
                    }
                }
            }
            break;

        case UNSPECIFIED:
            // Don't care what set the target comes from
            for (int ix=0; ix < participantCount; ++ix) {
                if (objectName.equals(m_objectNames[ix])) {
                    targetIndex = ix;
                    break;
                }
            }
            break;

        // Reached only if a constant is added to TraversalDirection without a case here.
        default:
            throw new Error("Case required for " + direction);

    }
    // An object that does not take part in the requested way gives an empty result, not an error.
    if (targetIndex < 0) {
        return Value.InstanceReference.EMPTY_INSTANCE_REFERENCES;
    }

    int sourceIndex = -1;
    {
        String sourceObjectName = instanceReference.getObjectName();
        // Excluding the target position lets a relationship between two participants of the same
        // object work. With names {"Employee","Employee"} and target 1, the source becomes 0.
        for (int ix=0; ix < participantCount; ++ix) {
            if (ix != targetIndex) {
                if (sourceObjectName.equals(m_objectNames[ix])) {
                    sourceIndex = ix;
                    break;
                }
            }
        }
        if (sourceIndex < 0) {
            return Value.InstanceReference.EMPTY_INSTANCE_REFERENCES;
        }
    }

    List<Value.InstanceReference> list = new ArrayList<Value.InstanceReference>();
    for (Value.InstanceReference[] participantSet : m_participantSets) {
        // Identity comparison: only the same reference object stored in the rows matches, not an
        // equal copy.
        if (participantSet[sourceIndex] == instanceReference) {
            list.add(participantSet[targetIndex]);
        }
    }

    // Results follow row order. The same reference appears once for each matching row.
    return list.toArray(new Value.InstanceReference[list.size()]);
}

}


/**
 *  Object names by object key letters.
 *  
 */
private Map<String, String> m_objectNames = new HashMap<String, String>();

/**
 *  Instances by object name.
 * 
 */
private Map<String, Value.InstanceReference[]> m_instanceReferences = new HashMap<String, Value.InstanceReference[]>();

/**
 *  The relationship instance sets. The key is the relationship number
 *  of the relationship instance set. 
 *  
 */
private Map<Integer, RelationshipInstanceSet> m_relationshipInstanceSets = new HashMap<Integer, RelationshipInstanceSet>();

/**
 *  Return the object name associated with a given object key letters.
 *  
 *  @param  objectKeyLetters  object key letters
 *  
 *  @return  the object name or <CODE>null</CODE> if none
 */
public String getObjectName(String objectKeyLetters)
{
    if (objectKeyLetters == null) {
        throw new NullPointerException("Object key letters required");
    }
    // Null means the key letters were never registered.
    return m_objectNames.get(objectKeyLetters);
}

/**
 *  Get any instance of a given object. This method is appropriate 
 *  for examples where there is exactly one instance of each object.
 *  
 *  @param  objectName  the name of the object
 *  
 *  @return  an instance reference that represents the object,
 *           or <CODE>null</CODE> if no instances of the object exist
 */
public Value.InstanceReference getAnyInstance(String objectName)
{
    if (objectName == null) {
        throw new NullPointerException("Object name required");
    }

    Value.InstanceReference[] instanceReferences = m_instanceReferences.get(objectName);
    // A null or empty stored array gives null. Otherwise the first stored element is returned.
    return (instanceReferences != null && instanceReferences.length > 0) ? instanceReferences[0] : null;
}

/**
 *  Get all instances of a given object. Use this method to get all 
 *  the instances for an instance set variable.
 *  
 *  @param  objectName  the name of the object
 *  
 *  @return  array of instance reference values for the specified objects
 */
public Value.InstanceReference[] getAllInstances(String objectName)
{
    if (objectName == null) {
        throw new NullPointerException("Object name required");
    }

    Value.InstanceReference[] instanceReferences = m_instanceReferences.get(objectName);
    // A copy is returned, or the shared empty array when nothing is stored.
    return (instanceReferences != null && instanceReferences.length > 0) ? instanceReferences.clone() : Value.InstanceReference.EMPTY_INSTANCE_REFERENCES;
}

/**
 *  Add an array of instance references of a given object, using the
 *  object name as its object key letters.
 *  
 *  <p>This method <I>replaces</I> any previous set of instance references 
 *  for the named object.</p>
 *  
 *  @param  objectName  the name of the object whose instances are added
 *  @param  instanceReferences  the array of instance reference values to add
 *  
 *  @throws   NullPointerException   Object name is <CODE>null</CODE>
 */
public void addInstanceReferences(String objectName, Value.InstanceReference[] instanceReferences)
{
    // The object name doubles as its key letters, so lookup by either string finds the object.
    addInstanceReferences(objectName, objectName, instanceReferences);
}

/**
 *  Add an array of instance references of a given object.
 *  
 *  <p>This method <I>replaces</I> any previous set of instance references 
 *  for the named object.</p>
 *
 *  @param  objectName  the name of the object whose instances are added
 *  @param  objectKeyLetters  the object key letters of the object whose instances are added
 *  @param  instanceReferences  the array of instance reference values to add
 *  
 *  @throws   NullPointerException   Object name or object key letters
 *                                   is <CODE>null</CODE>
 */
public void addInstanceReferences(String objectName, String objectKeyLetters, Value.InstanceReference[] instanceReferences)
{
    if (objectName == null) {
        throw new NullPointerException("Object name required");
    }
    if (objectKeyLetters == null) {
        throw new NullPointerException("Object key letters required");
    }

    // Replaces both mappings. Another key letter previously mapped to the same name keeps pointing
    // to it.
    m_objectNames.put(objectKeyLetters, objectName);
    m_instanceReferences.put(objectName, instanceReferences);
}

/**
 *  Return the instances that are related to the
 *  given instance of a given object. This method handles
 *  all forms of selective navigation.
 *  
 *  @param  instanceReference  instance reference
 *  @param  objectName       name of target object
 *  @param  relationshipNumber  the relationship number
 *  @param  direction        traversal direction
 *  @param  verbPhrase       role or verb phrase name, or <CODE>null</CODE>
 *  
 *  @return  array of instance reference values for the specified objects 
 *           that relate to the specified instance, or an empty array if
 *           the relationship is unknown
 *  
 *  @throws  NullPointerException   Instance reference, object name or
 *                                  direction is <CODE>null</CODE> for a
 *                                  known relationship
 * */
public Value.InstanceReference[] getInstancesRelatedBy(Value.InstanceReference instanceReference, String objectName, int relationshipNumber, InstanceChain.TraversalDirection direction, String verbPhrase)
{
    // An unknown relationship number returns the empty array without checking the other arguments.
    RelationshipInstanceSet relationshipInstanceSet = m_relationshipInstanceSets.get(relationshipNumber);
    return (relationshipInstanceSet != null) ? relationshipInstanceSet.getInstancesRelatedBy(instanceReference, objectName, direction, verbPhrase) : Value.InstanceReference.EMPTY_INSTANCE_REFERENCES;
}

/**
 *  Add a relationship instance set to the instance database. This method
 *  replaces any prior relationship instance set for the relationship number
 *  of this relationship instance set.
 *  
 *  @param  relationshipInstanceSet  the relationship instance set
 *  
 *  @throws  NullPointerException   Relationship instance set is <CODE>null</CODE>
  */
public void addRelationshipInstanceSet(RelationshipInstanceSet relationshipInstanceSet)
{
    if (relationshipInstanceSet == null) {
        throw new NullPointerException("Relationship instance set required");
    }
    // Keyed by relationship number, so a second set for the same number replaces the first.
    m_relationshipInstanceSets.put(relationshipInstanceSet.getRelationshipNumber(), relationshipInstanceSet);
}

}
