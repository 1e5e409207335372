package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ooa.informationmodel.Relationship;

/**
 * Interface implemented by diagram links that express relationships within the OOA
 */
public interface RelationshipLink<T extends Relationship>
{
   /**
    * Get the relationship expressed by this link
    * @return Relationship between the two objects connected by this link.
    * Must be non-null.
    */
   T getRelationship();
}
