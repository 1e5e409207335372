package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.BinaryLink;
import com.quavetix.model.ooa.statemodel.EventDestination;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A link between two event destination shapes.
 */
public class EventDestinationLink <F extends BridgeFactory>
	extends BinaryLink <F, ObjectModel<F, ?>>
	implements PropertyChangeListener
{
	/**
	 * The property name for the flag used to indicate whether or not to 
	 * include directions on the link labels.
	 */
	public final static String BIDIRECTIONAL_PROPERTY = "bidirectional";
	
	/**
	 * The property name for the link label property.
	 */
	public final static String LINK_LABEL_PROPERTY = "linkLabel";

	/**
	 * The property name for the UML link label property.
	 */
	public final static String UML_LINK_LABEL_PROPERTY = "umlLinkLabel";

	/**
	 * The property name for the UML reverse link label property.
	 */
	public final static String UML_REVERSE_LINK_LABEL_PROPERTY = "umlReverseLinkLabel";
	
	/**
	 * The source event destination.
	 */
	private EventDestination m_sourceDestination;
	
	/**
	 * The target event destination.
	 */
	private EventDestination m_targetDestination;
	
	/**
	 * Flag indicating whether or not to include directions on the link labels.
	 */
	private boolean m_bidirectional;
	
	/**
	 * The link label.
	 */
	private String m_linkLabel;
	
	/**
	 * The UML link label.
	 */
	private String m_umlLinkLabel;
	
	/**
	 * The optional UML reverse link label.
	 */
	private String m_umlReverseLinkLabel;
	
	/**
	 * Constructor for the event destination link.
	 * @param parent The parent of the event destination link.
	 * @param sourceDestinationShape The source event destination shape.
	 * @param targetDestinationShape The target event destination shape.
	 * @param bidirectional Flag indicating whether or not to include directions on the link labels.
	 * @throws NullPointerException If either the source or target event destination shape is null.
	 */
	public EventDestinationLink(ObjectModel<F, ?> parent, 
			EventDestinationShape sourceDestinationShape,
			EventDestinationShape targetDestinationShape, boolean bidirectional)
	{
		super(parent);
		// Both shapes are checked before either destination is read or listened to, so a null
		// argument leaves no listener behind.
		if (sourceDestinationShape == null) {
			throw new NullPointerException("Source destination shape required");
		}
		if (targetDestinationShape == null) {
			throw new NullPointerException("Target destination shape required");
		}
		m_sourceDestination = sourceDestinationShape.getEventDestination();
		// Listen to both destinations so that a label prefix change recomputes the link ID.
		m_sourceDestination.addPropertyChangeListener(this);
		m_targetDestination = targetDestinationShape.getEventDestination();
		m_targetDestination.addPropertyChangeListener(this);
		m_bidirectional = bidirectional;
		// This must follow the assignments to both destinations and to m_bidirectional, because
		// setLinkID reads all three.
		setLinkID();
		setSourceShape(sourceDestinationShape);
		setTargetShape(targetDestinationShape);
		// The link label and UML label start empty, and their setters reject null. The reverse UML
		// label starts null, and its setter accepts null to mean absent.
		m_linkLabel = "";
		m_umlLinkLabel = "";
		m_umlReverseLinkLabel = null;
		/*
		 * If non-bidirectional and sorting the source and target destinations by
		 * label prefix puts the target first, then set to flip the link label 
		 * from the second (target) shape.
		 */
		if ((!m_bidirectional) &&
			(EventDestination.LABEL_PREFIX_COMPARATOR.compare(m_sourceDestination, m_targetDestination) > 0))
		{
			// The flip is decided only here; setBidirectional recomputes the link ID but does not
			// revisit the anchor.
			setLabelAnchorFlipped(true);
		}
	}
	
	/**
	 * Get the source event destination.
	 * @return The source event destination.
	 */
	public final EventDestination getSourceDestination() {
		return m_sourceDestination;
	}
	
	/**
	 * Get the target event destination.
	 * @return The target event destination.
	 */
	public final EventDestination getTargetDestination() {
		return m_targetDestination;
	}
	
	/**
	 * Get the flag indicating whether or not to include directions on the link labels.
	 * @return True if directions should be included, false otherwise. 
	 */
	public final boolean isBidirectional() {
		return m_bidirectional;
	}
	
	/**
	 * Set the flag indicating whether or not to include directions on the link labels.
	 * @param bidirectional True if directions should be included, false otherwise.
	 */
	public void setBidirectional(boolean bidirectional) {
		boolean oldBidirectional = m_bidirectional;
		m_bidirectional = bidirectional;
		// Listeners are told first, and then the link ID is rebuilt, because the endpoint order in
		// the ID depends on this flag.
		firePropertyChange(BIDIRECTIONAL_PROPERTY, oldBidirectional, bidirectional);
		setLinkID();
	}
	
	/**
	 * Set the link ID using the label prefixes of the source and target 
	 * event destinations.
	 */
	protected void setLinkID() {
		String linkID;
		// When the link is bidirectional, the endpoints are ordered by the comparator, so A-to-B
		// and B-to-A links get the same ID. For example, with source prefix "M" and target prefix
		// "D", and the comparator putting "D" first, the ID is "D/M". When it is not
		// bidirectional, the ID keeps source order: "M/D".
		if (m_bidirectional &&
			EventDestination.LABEL_PREFIX_COMPARATOR.compare(m_sourceDestination, m_targetDestination) > 0)
		{
			linkID = m_targetDestination.getLabelPrefix() + '/' + m_sourceDestination.getLabelPrefix();
		}
		else {
			linkID = m_sourceDestination.getLabelPrefix() + '/' + m_targetDestination.getLabelPrefix();
		}
		setLinkID(linkID);
	}

	/**
	 * Get the link label.
	 * @return The link label.
	 */
	public final String getLinkLabel() {
		return m_linkLabel;
	}

	/**
	 * Set the link label.
	 * @param linkLabel The link label.
	 * @throws NullPointerException If the label is null.
	 */
	public void setLinkLabel(String linkLabel) {
		if (linkLabel == null) {
			throw new NullPointerException("Link label required");
		}
		String oldLinkLabel = m_linkLabel;
		m_linkLabel = linkLabel;
		firePropertyChange(LINK_LABEL_PROPERTY, oldLinkLabel, linkLabel);
	}
	
	/**
	 * Get the UML link label.
	 * @return The link label.
	 */
	public final String getUMLLinkLabel() {
		return m_umlLinkLabel;
	}
	
	/**
	 * Set the UML link label.
	 * @param umlLinkLabel The UML link label.
	 * @throws NullPointerException If the label is null.
	 */
	public void setUMLLinkLabel(String umlLinkLabel) {
		if (umlLinkLabel == null) {
			throw new NullPointerException("UML link label required");
		}
		String oldUMLLinkLabel = m_umlLinkLabel;
		m_umlLinkLabel = umlLinkLabel;
		firePropertyChange(UML_LINK_LABEL_PROPERTY, oldUMLLinkLabel, umlLinkLabel);
	}
	
	/**
	 * Get the UML reverse link label.
	 * @return The link label.
	 */
	public final String getUMLReverseLinkLabel() {
		return m_umlReverseLinkLabel;
	}
	
	/**
	 * Set the optional UML reverse link label.
	 * @param umlReverseLinkLabel The UML reverse link label.
	 */
	public void setUMLReverseLinkLabel(String umlReverseLinkLabel) {
		String oldUMLReverseLinkLabel = m_umlReverseLinkLabel;
		m_umlReverseLinkLabel = umlReverseLinkLabel;
		firePropertyChange(UML_REVERSE_LINK_LABEL_PROPERTY, oldUMLReverseLinkLabel, umlReverseLinkLabel);
	}
	
	/**
	 * Override the {@inheritDoc} method to provide an alternative link ID
	 * constructed from the alternative prefix values for the source and 
	 * target destinations.
	 */
	@Override 
	public String getAlternativeLinkID() {
		// An empty alternative prefix means none, so each end falls back to its own label prefix
		// independently. The alternative prefix must not be null, because length() is called on
		// it.
		String sourceDestinationLabelPrefix = m_sourceDestination.getAlternativeLabelPrefix();
		if (sourceDestinationLabelPrefix.length() == 0) {
			sourceDestinationLabelPrefix = m_sourceDestination.getLabelPrefix();
		}
		String targetDestinationLabelPrefix = m_targetDestination.getAlternativeLabelPrefix();
		if (targetDestinationLabelPrefix.length() == 0) {
			targetDestinationLabelPrefix = m_targetDestination.getLabelPrefix();
		}
		// The order still comes from the label prefix comparator, not from the alternative
		// prefixes, so this ID lists its ends in the same order as the link ID. For example, with
		// "M" (no alternative) and "D" (alternative "DX"), the result is "DX-M".
		if ((m_bidirectional) && 
			(EventDestination.LABEL_PREFIX_COMPARATOR.compare(m_sourceDestination, m_targetDestination) > 0))
		{
			return targetDestinationLabelPrefix + '-' + sourceDestinationLabelPrefix;
		}
		else {
			return sourceDestinationLabelPrefix + '-' + targetDestinationLabelPrefix;
		}
	}

	/**
	 * Override the {@inheritDoc} method to ensure that the link ID is updated if the
	 * underlying label prefix of the source or target destination is changed.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if (name == "labelPrefix") {
			// The alternative ID is built on demand, so only the stored link ID needs refreshing
			// here.
			setLinkID();
		}
	}
	
}
