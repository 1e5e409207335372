package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.BinaryLink;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.Relationship;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A diagram link connecting two object shapes to a binary relationship.
 */
public class BinaryRelationshipLink<F extends BridgeFactory>
	extends BinaryLink<F, ObjectInformationModel<F, ?>>
	implements RelationshipLink<BinaryRelationship>, PropertyChangeListener 
{
	/**
	 * The information model element underlying the link.
	 */
	private BinaryRelationship m_binaryRelationship;
	
	/**
	 * Constructor to create a new binary relationship link diagram shape.
	 * @param parent The parent object information model diagram.
	 * @param binaryRelationship The binary relationship element associated with the link.
	 * @param firstObjectShape The first object shape to which the relationship is linked.
	 * @param secondObjectShape The second object shape to which the relationship is linked.
	 * @throws NullPointerException If the binary relationship is null.
	 */
	public BinaryRelationshipLink(ObjectInformationModel<F, ?> parent, 
			BinaryRelationship binaryRelationship,
			ObjectShape firstObjectShape, ObjectShape secondObjectShape)
	{
		super(parent);
		// The check must come before the listener is registered, and Java requires super(parent)
		// to run first.
		if (binaryRelationship == null) {
			throw new NullPointerException("Binary relationship required");
		}
		m_binaryRelationship = binaryRelationship;
		// Listen to the relationship so that a change to its ID relabels the link.
		m_binaryRelationship.addPropertyChangeListener(this);
		// This must follow the field assignment, because setLinkID reads m_binaryRelationship.
		setLinkID();
		setSourceShape(firstObjectShape);
		setTargetShape(secondObjectShape);
	}

	/**
	 * Set the link ID from the underlying binary relationship.
	 */
	protected void setLinkID() {
		setLinkID(Relationship.getRelationshipReference(m_binaryRelationship));
	}

	/**
	 * Get the preferred model element.
	 * @return The relationship element associated with the diagram shape.
	 */
	@Override 
	public ModelElement getPreferredElement() {
		return m_binaryRelationship;
	}
	
	/**
	 * Override the {@inheritDoc} method to check whether the first and second roles of
	 * the binary relationship are swapped.
	 */
	@Override 
	protected boolean isReversedInAppendXML() {
		// When the relationship's roles are swapped, the link's endpoints are written in reverse
		// order, so the stored order matches the roles rather than the drawn source and target.
		return m_binaryRelationship.isFirstAndSecondRolesSwapped();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override 
	public final BinaryRelationship getRelationship() {
		return m_binaryRelationship;
	}

	/**
	 * Override the {@inheritDoc} method to set the link ID.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if (name == "relationshipID") {
			// Only the relationship ID affects the link ID.
			setLinkID();
		}
	}

}
