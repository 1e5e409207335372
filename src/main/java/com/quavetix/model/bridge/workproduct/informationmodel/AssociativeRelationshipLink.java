package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.SpurLink;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.Relationship;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A diagram link connecting an associative object shape to a binary relationship link.
 */
public class AssociativeRelationshipLink<F extends BridgeFactory>
	extends SpurLink<F, ObjectInformationModel<F, ?>>
	implements RelationshipLink<BinaryRelationship>, PropertyChangeListener 
{
	/**
	 * The binary relationship link.
	 */
	private BinaryRelationshipLink m_binaryRelationshipLink;
	
	/**
	 * Constructor to create a new associative relationship link diagram shape.
	 * @param parent The parent object information model diagram.
	 * @param binaryRelationshipLink The underlying binary relationship  diagram link shape.
	 * @param associativeObjectShape The associative object shape from which the link originates.
	 * @throws NullPointerException If the binary relationship link is null.
	 */
	public AssociativeRelationshipLink(ObjectInformationModel<F, ?> parent, 
			BinaryRelationshipLink binaryRelationshipLink, ObjectShape associativeObjectShape)
	{
		super(parent);
		if (binaryRelationshipLink == null) {
			throw new NullPointerException("Binary relationship link required");
		}
		m_binaryRelationshipLink = binaryRelationshipLink;
		// The listener goes on the relationship, not on the binary link, so that a change to the
		// relationship ID updates this link's ID as well.
		m_binaryRelationshipLink.getRelationship().addPropertyChangeListener(this);
		// This must follow the field assignment, because setLinkID reads m_binaryRelationshipLink.
		setLinkID();
		setSourceShape(associativeObjectShape);
		// The spur's far end is the binary relationship link, not an object shape.
		setBinaryLink(binaryRelationshipLink);
	}

	/**
	 * Get the binary relationship link.
	 * @return The underlying binary relationship link diagram shape.
	 */
	public final BinaryRelationshipLink getBinaryRelationshipLink() {
		return m_binaryRelationshipLink;
	}
	
	/**
	 * Set the link ID from the underlying binary relationship link.
	 */
	protected void setLinkID() {
		setLinkID(Relationship.getRelationshipReference(m_binaryRelationshipLink.getRelationship()));
	}

	/**
	 * Get the preferred model element.
	 * @return The relationship element underlying the binary relationship link.
	 */
	@Override 
	public ModelElement getPreferredElement() {
		// This link has no element of its own, so it resolves to the same relationship as the
		// binary link it hangs from.
		return m_binaryRelationshipLink.getRelationship();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override 
	public BinaryRelationship getRelationship() {
		return m_binaryRelationshipLink.getRelationship();
	}

	/**
	 * Override the {@inheritDoc} method to set the link ID.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if (name == "relationshipID") {
			// Recompute the ID so the label follows a renumbered relationship.
			setLinkID();
		}
	}

}
