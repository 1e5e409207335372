/*
 * Draws the branch from one subtype object shape to its parent supertype relationship link. The
 * relationship is always read from the parent link rather than stored here. The constructor
 * registers on that relationship, so each "relationshipID" event rebuilds the link text from the
 * relationship reference.
 */
package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.ChildLink;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SubtypeRelationshipLink<F extends BridgeFactory> 
	extends ChildLink<F, ObjectInformationModel<F, ?>>
	implements RelationshipLink<SubtypeSupertypeRelationship>, PropertyChangeListener
{
	/** Parent supertype relationship link. */
	private SupertypeRelationshipLink m_supertypeRelationshipLink;
	
	public SubtypeRelationshipLink(
			ObjectInformationModel<F, ?> objectInformationModel,
			SupertypeRelationshipLink supertypeRelationshipLink, 
			ObjectShape childObjectShape)
	{
		super(objectInformationModel);
		
		if (supertypeRelationshipLink == null)
			throw new NullPointerException ("Supertype relationship link required");
		m_supertypeRelationshipLink = supertypeRelationshipLink;
		m_supertypeRelationshipLink.getRelationship().addPropertyChangeListener(this);
		// The text is set from the parent's relationship before the source shape and parent link
		// are attached.
		setLinkID();
		
		setSourceShape(childObjectShape);
		setParentLink(supertypeRelationshipLink);
	}
	
	/** Return the parent supertype relationship link. */
	public final SupertypeRelationshipLink getSupertypeRelationshipLink()
	{
		return m_supertypeRelationshipLink;
	}
	
	/** Set or reset the text for this link. */
	protected void setLinkID()
	{
		// This uses the same reference formatting as the subsystem link labels.
		setLinkID(Relationship.getRelationshipReference(m_supertypeRelationshipLink.getRelationship()));
	}
	
	/** {@inheritDoc} */
	public ModelElement getPreferredElement()
	{
		return m_supertypeRelationshipLink.getRelationship();
	}
	
	/** {@inheritDoc} */
	public SubtypeSupertypeRelationship getRelationship()
	{
		// This delegates to the parent link on every call.
		return m_supertypeRelationshipLink.getRelationship();
	}
	
	/** {@inheritDoc} */
	public void propertyChange(PropertyChangeEvent event)
	{
		String propertyName = event.getPropertyName();

		// All other relationship properties are ignored, because only the ID feeds this link's
		// text.
		if (propertyName == "relationshipID")
			setLinkID();
	}
}
