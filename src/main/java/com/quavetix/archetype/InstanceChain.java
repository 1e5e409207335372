package com.quavetix.archetype;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 *  An <i>instance chain</i> is a linear traversal of one or more relationships
 *  that starts at an instance set variable and navigates to zero or more
 *  instances. For example, suppose Employee is related to Boss across
 *  relationship R1 and Employee is also related to Subordinate across
 *  relationship R1. The instance chain <CODE>{e *<CODE>-><CODE>Boss[R1] *<CODE>-></CODE>Subordinate[R1]}</CODE>
 *  introduces an instance set variable (<CODE>e *<CODE>) and navigates
 *  to <I>all</I> related subordinates. The instance chain <CODE>{boss_in<CODE>-></CODE>Subordinate[R1]}</CODE>
 *  introduces an instance set (<CODE>boss_in</CODE>) and
 *  navigates to all related subordinates.
 */
public class InstanceChain implements Serializable
{
/**
 *  The direction to traverse the relationship.
 */
public enum TraversalDirection
{
    /** Traverse with direction unspecified. */
    UNSPECIFIED,
    /** Traverse from the identifying side to the referential side. */
    ID_TO_REFERENTIAL_SIDE,
    /** Traverse from the referential side to the identifying side. */
    REFERENTIAL_TO_ID_SIDE,
    /** Traverse by role name. */
    ROLE,
    /** Traverse by verb phrase. */
    VERB_PHRASE,
}

/**
 *  A traversal of relationships in an instance chain.
  */
public static class RelationshipTraversal implements Serializable
{

/**
 *  The object key letters of the identifying-side object or the
 *  referential-side object. Because the traversal direction may be
 *  from the identifying side to the referential side, or from the
 *  referential side to the identifying side, we can't tell from
 *  examining the tool representation of the chain whether the
 *  object-key-letters object is an identifying-side object or a
 *  referential-side object.
 *  <P>
 *  The object key letters are <I>not</I> the same as the object name
 *  because object names can be arbitrary.
 *  </P>
 */
private String m_objectKeyLetters;

/**
 *  The relationship number for this traversal. This field identifies
 *  a relationship set for traversal.
 *
 */
private int m_relationshipNumber;

/**
 *  The direction of the traversal.
 *
 */
private TraversalDirection m_direction;

/**
 *  The traversal role or verb phrase. This field is either
 *  a role name or verb phrase, or <CODE>null</CODE>. It is required
 *  for the role and verb phrase directions and must be <CODE>null</CODE>
 *  for all other directions.
 *
 */
private String m_roleOrVerbPhrase;

/**
 * Uses UNSPECIFIED with no role or verb phrase, so traversal goes to the first participant whose
 * object name matches.
 */
public RelationshipTraversal(String objectKeyLetters, int relationshipNumber)
{
    this(objectKeyLetters, relationshipNumber, TraversalDirection.UNSPECIFIED, null);
}

/**
 * Rules: key letters and direction are non-null, and the relationship number is positive. A role
 * or verb phrase is given exactly when the direction is ROLE or VERB_PHRASE. Violations throw
 * before any field is set.
 */
public RelationshipTraversal(String objectKeyLetters, int relationshipNumber, TraversalDirection direction, String roleOrVerbPhrase)
{
    if (objectKeyLetters == null) {
        throw new NullPointerException("Object key letters required");
    }
    if (relationshipNumber <= 0) {
        throw new IllegalArgumentException("Relationship number must be positive: " + relationshipNumber);
    }
    if (direction == null) {
        throw new NullPointerException("Direction required");
    }
    // ROLE and VERB_PHRASE need the name to select among participants. Any other direction rejects
    // one, so formatting never appends a stray name.
    if (direction == TraversalDirection.ROLE || direction == TraversalDirection.VERB_PHRASE) {
        if (roleOrVerbPhrase == null) {
            throw new NullPointerException("Role or verb phrase required");
        }
    }
    else if (roleOrVerbPhrase != null) {
        throw new IllegalArgumentException("Role or verb phrase not required: " + roleOrVerbPhrase);
    }

    m_objectKeyLetters = objectKeyLetters;
    m_relationshipNumber = relationshipNumber;
    m_direction = direction;
    m_roleOrVerbPhrase = roleOrVerbPhrase;
}

public final String getObjectKeyLetters()
{
    return m_objectKeyLetters;
}

public final int getRelationshipNumber()
{
    return m_relationshipNumber;
}

public final TraversalDirection getDirection()
{
    return m_direction;
}

public final String getRoleOrVerbPhrase()
{
    return m_roleOrVerbPhrase;
}

/**
 *  Format this relationship traversal.
 *
 *  @param  builder  object in which to accumulate formatted result
 */
public void format(StringBuilder builder)
{
    if (builder == null) {
        throw new NullPointerException("Builder required");
    }

    // For key letters "EMP" and relationship 2, this yields "->EMP[R2". REFERENTIAL_TO_ID_SIDE
    // then completes it as "->EMP[R2RI]", and ROLE "boss" as "->EMP[R2boss]".
    builder.append("->").append(m_objectKeyLetters).append("[R").append(m_relationshipNumber);

    switch (m_direction) {
        case UNSPECIFIED:
            break;

        case ID_TO_REFERENTIAL_SIDE:
            builder.append("IR");
            break;

        case REFERENTIAL_TO_ID_SIDE:
            builder.append("RI");
            break;

        case ROLE:
        case VERB_PHRASE:
            builder.append(m_roleOrVerbPhrase);
            break;

        // Reached only if a constant is added to TraversalDirection without a case here.
        default:
            throw new Error("Case required for " + m_direction);
    }

    builder.append(']');
}

}

/**
 *  The name of the instance set variable that represents the starting point
 *  of the chain.
 */
private String m_variableName;

/**
 *  An ordered, non-empty list of relationship traversals that lead from the
 *  starting point of the chain to the instances that are the end point of
 *  the chain.
 */
private RelationshipTraversal[] m_relationshipTraversals;

/**
 *  Construct an instance chain.
 *
 *  @param  variableName  name of the instance set variable at the start
 *                        of the instance chain. The variable must represent
 *                        an instance set variable.
 *  @param  relationshipTraversals  the array of relationship traversals.
 *                                  There must be at least one.
 *
 *  @throws  NullPointerException    variable name is <CODE>null</CODE>,
 *                                   or relationship traversals
 *                                   array is <CODE>null</CODE>;
 *                                   a single relationship traversal
 *                                   <CODE>null</CODE> element of
 *                                   the array <I>not</I> checked
 *  @throws  IllegalArgumentException  relationship traversals array
 *                                     is empty
 */
public InstanceChain(String variableName, RelationshipTraversal[] relationshipTraversals)
{
    if (variableName == null) {
        throw new NullPointerException("Variable name required");
    }
    if (relationshipTraversals == null) {
        throw new NullPointerException("Relationship traversals required");
    }
    if (relationshipTraversals.length == 0) {
        throw new IllegalArgumentException("One or more relationship traversals required");
    }

    m_variableName = variableName;
    // Cloned here and in the getter, so later changes to either array leave the chain unchanged.
    // The traversal objects themselves are shared.
    m_relationshipTraversals = relationshipTraversals.clone();
}

/**
 *  Return the name of the instance set variable at the start of the instance
 *  chain.
 *
 *  @return  the name of the instance set variable at the start of the
 *           instance chain
 */
public final String getVariableName()
{
    return m_variableName;
}

/**
 *  Return the array of relationship traversals.
 *
 *  @return  copy of the array of relationship traversals
 */
public RelationshipTraversal[] getRelationshipTraversals()
{
    return m_relationshipTraversals.clone();
}

/**
 *  Return the object key letters of the last object in the instance chain.
 *
 *  @return  object key letters of the last object in the chain
 */
public String getLastObjectKeyLetters()
{
    // Safe to index because the constructor rejects an empty array.
    return m_relationshipTraversals[m_relationshipTraversals.length-1].getObjectKeyLetters();
}

/**
 *  Return the traversed instances as a value.
 *
 *  @param  environment  execution environment
 *
 *  @return  the traversed instance set as a value
 *
 *  @throws  IllegalOperandException  The named variable is not an instance
 *                                    reference or instance reference set
 *  @throws  NullPointerException     Environment is <CODE>null</CODE>
 *  @throws  ExecutionException       Object key letters unknown
 */
public Value evaluate(ExecutionEnvironment environment) throws ExecutionException
{
    if (environment == null) {
        throw new NullPointerException("Environment required");
    }

    Value variableValue = environment.getVariableValue(m_variableName);

    // Accepts either a single reference or a set as the starting point; any other value type is
    // rejected.
    if (variableValue.isInstanceReference() || variableValue.isInstanceReferenceSet()) {
        // Good
    }
    else {
        throw new IllegalOperandException("Instance chain requires instance reference or instance reference set operand", variableValue);
    }

    Value.InstanceReference[] instanceReferenceSet = variableValue.getInstanceReferenceSet();
    // A set, so an instance reached from several sources appears once. The order of the resulting
    // array is not defined.
    Set<Value.InstanceReference> results = new HashSet<Value.InstanceReference>();
    String objectName = null;
    InstanceDatabase instanceDatabase = environment.getInstanceDatabase();

    // Each traversal replaces the current set with the instances reached from it. The chain
    // therefore narrows or widens one relationship at a time.
    for (RelationshipTraversal relationshipTraversal : m_relationshipTraversals) {
        results.clear();

        String objectKeyLetters = relationshipTraversal.getObjectKeyLetters();
        // Key letters are resolved even when the current set is already empty. An unknown key
        // letter therefore throws at any step.
        objectName = instanceDatabase.getObjectName(objectKeyLetters);
        if (objectName == null) {
            throw new ExecutionException("Object key letters unknown: " + objectKeyLetters);
        }

        // Traverse through the relationship
        for (Value.InstanceReference instanceReference : instanceReferenceSet) {
            // An unknown relationship number yields no instances rather than an error.
            Value.InstanceReference[] partialResults = instanceDatabase.getInstancesRelatedBy(instanceReference, objectName, relationshipTraversal.getRelationshipNumber(), relationshipTraversal.getDirection(), relationshipTraversal.getRoleOrVerbPhrase());
            for (Value.InstanceReference partialResult : partialResults) {
                results.add(partialResult);
            }
        }

        // Once this becomes empty, every later traversal also yields an empty set.
        instanceReferenceSet = results.toArray(new Value.InstanceReference[results.size()]);
    }

    // objectName is the last traversal's object name. It is never null here, because the array is
    // non-empty and an unknown name throws.
    return new Value(instanceReferenceSet, objectName);
}

/**
 *  Format this instance chain and append the result to the provided buffer.
 *
 *  @param  builder  object in which to accumulate formatted result
 */
public void format(StringBuilder builder)
{
    if (builder == null) {
        throw new NullPointerException("Builder required");
    }

    builder.append(m_variableName);

    // For variable "e" and traversals EMP over R1 and BOSS over R2 by RI, the output is
    // "e->EMP[R1]->BOSS[R2RI]".
    for (RelationshipTraversal relationshipTraversal : m_relationshipTraversals) {
        relationshipTraversal.format(builder);
    }
}

@Override
public String toString()
{
    StringBuilder builder = new StringBuilder();
    format(builder);
    return builder.toString();
}

}
