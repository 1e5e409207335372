package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.NotationSwitchableDiagram;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramPoint;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.swing.ActionTimer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Base diagram for an information model's subsystems: keeps one shape per subsystem and
 * SubsystemLinks between shapes, with link rules that depend on the notation.
 */
public abstract class SubsystemModel<F extends BridgeFactory> extends NotationSwitchableDiagram<F, InformationModel<F>>
{
	/* Action to update the subsystem links. */
	private UpdateSubsystemLinksAction m_updateSystemLinksAction = new UpdateSubsystemLinksAction();
	
	protected SubsystemModel(InformationModel<F> informationModel, OOADictionaryEntry dictionaryEntry, 
			String xmlElementName)
	{
		super(informationModel, dictionaryEntry, xmlElementName);	
	}
	
	/** Get the shape for a subsystem. */
	public SubsystemShape getSubsystemShape(Subsystem subsystem)
	{
		// Matches by identity and returns the first matching shape, or null if the subsystem has
		// none.
		for (DiagramShape shape : getShapes())
			if (shape instanceof SubsystemShape)
			{
				SubsystemShape<?> subsystemShape = (SubsystemShape<?>)shape;
				if (subsystemShape.getSubsystem() == subsystem)
					return subsystemShape;
			}
		return null;
	}

	/** Create a shape for a subsystem. */
	public SubsystemShape createSubsystemShape(Subsystem subsystem)
	{
		return new SubsystemShape<F>(this, subsystem);		
	}
	
	/** Add a shape for a subsystem. */
	public void addSubsystemShape(Subsystem subsystem)
	{
		// Adds nothing if a shape already exists, so repeated calls never create duplicate shapes.
		SubsystemShape<?> subsystemShape = getSubsystemShape(subsystem);
		if (subsystemShape == null)
			addShape(createSubsystemShape(subsystem));
	}

	/** Remove a shape for a subsystem. */
	public void removeSubsystemShape(Subsystem subsystem)
	{
		SubsystemShape<?> subsystemShape = getSubsystemShape(subsystem);
		if (subsystemShape != null)
		{
			// Links touching the shape are removed before the shape itself, so no link is left
			// pointing at a removed shape.
			for (Link link : getLinks())
				if (link instanceof SubsystemLink)
				{
					SubsystemLink<?> subsystemLink = (SubsystemLink<?>)link;
					if (subsystemLink.getSourceShape() == subsystemShape ||
						subsystemLink.getTargetShape() == subsystemShape)
						removeLink(subsystemLink);
				}
			removeShape(subsystemShape);
		}
	}
	
	/** Get a subsystem link for the source and target subsystems. Returns null if not found. */
	public SubsystemLink getSubsystemLink(Subsystem sourceSubsystem, Subsystem targetSubsystem)
	{
		// Both ends are checked up front so a null fails here rather than quietly matching
		// nothing.
		if (sourceSubsystem == null)
			throw new NullPointerException("Source subsystem required");
		if (targetSubsystem == null)
			throw new NullPointerException("Target subsystem required");
		for (Link link : getLinks())
			if (link instanceof SubsystemLink)
			{
				SubsystemLink<?> subsystemLink = (SubsystemLink<?>)link;
				// && binds tighter than ||: a link matches in its own direction, or reversed only
				// when it is bidirectional.
				if (subsystemLink.getSourceSubsystem() == sourceSubsystem &&
					subsystemLink.getTargetSubsystem() == targetSubsystem ||
					subsystemLink.isBidirectional() && 
					subsystemLink.getSourceSubsystem() == targetSubsystem &&
					subsystemLink.getTargetSubsystem() == sourceSubsystem)
					return subsystemLink;
			}
		return null;
	}	

	/**
	 * Create a subsystem link.
	 * @param linkLabel Must not be null.
	 * @param umlLinkLabel Must not be null.
	 * @param umlReverseLinkLabel Must not be null.
	 * @param bidirectional
	 */
	protected SubsystemLink createSubsystemLink(
			SubsystemShape sourceSubsystemShape,
			SubsystemShape targetSubsystemShape,
			String linkLabel, String umlLinkLabel, String umlReverseLinkLabel, 
			boolean bidirectional)
	{
		SubsystemLink subsystemLink = new SubsystemLink<F>(this, sourceSubsystemShape, targetSubsystemShape,
				bidirectional);
		subsystemLink.setLinkLabel(linkLabel);
		subsystemLink.setUMLLinkLabel(umlLinkLabel);
		subsystemLink.setUMLReverseLinkLabel(umlReverseLinkLabel);
		return subsystemLink;
	}

	/**
	 * Add a subsystem link. If a link exists for the source and target subsystems,
	 * update its labels and bidirectional status.
	 * @param sourceSubsystem
	 * @param targetSubsystem
	 * @param linkLabel Must not be null.
	 * @param umlLinkLabel Must not be null.
	 * @param umlReverseLinkLabel Must not be null.
	 * @param bidirectional
	 * @return subsystemLink added, or null if not added (missing shapes).
	 */
	public SubsystemLink addSubsystemLink(Subsystem sourceSubsystem, Subsystem targetSubsystem,
			String linkLabel, String umlLinkLabel, String umlReverseLinkLabel, boolean bidirectional)
	{
		// The lookup also matches a reversed bidirectional link, which is then updated in place
		// without swapping its ends.
		SubsystemLink subsystemLink = getSubsystemLink(sourceSubsystem, targetSubsystem);
		if (subsystemLink == null)
		{
			SubsystemShape sourceSubsystemShape = getSubsystemShape(sourceSubsystem);
			SubsystemShape targetSubsystemShape = getSubsystemShape(targetSubsystem);
			// If either subsystem has no shape, nothing is added and null is returned.
			if (sourceSubsystemShape != null && targetSubsystemShape != null)
			{
				subsystemLink = createSubsystemLink(
						sourceSubsystemShape, targetSubsystemShape, 
						linkLabel, umlLinkLabel, umlReverseLinkLabel,
						bidirectional);
				addLink(subsystemLink);
			}
		}
		else 
		{			
			subsystemLink.setLinkLabel(linkLabel);
			subsystemLink.setUMLLinkLabel(umlLinkLabel);
			subsystemLink.setUMLReverseLinkLabel(umlReverseLinkLabel);
			subsystemLink.setBidirectional(bidirectional);
		}
		return subsystemLink;
	}
	
	/**
	 * Remove a subsystem link.
	 */
	public void removeSubsystemLink(Subsystem sourceSubsystem, Subsystem targetSubsystem)
	{
		SubsystemLink subsystemLink = getSubsystemLink(sourceSubsystem, targetSubsystem);
		if (subsystemLink != null)
			removeLink(subsystemLink);
	}
	
	/** Update the subsystem links. */
	public abstract void updateSubsystemLinks();

	/** Update the subsystem links after a delay. */
	public void updateSubsystemLinksLater()
	{
		// Goes through the timer instead of running updateSubsystemLinks at once.
		m_updateSystemLinksAction.requestDelayedAction();
	}
	
	/** Update the subsystem links after a notation change. */
	public void updateSubsystemLinksAfterNotationChange()
	{
		// Create links first.
		Link[] links = getLinks();
		// Indexed loops let the inner search start after i and null out a paired entry, so each
		// pair is handled once.
		for (int i = 0; i < links.length; i++)
			if (links[i] instanceof SubsystemLink)
			{
				SubsystemLink<?> subsystemLink = (SubsystemLink<?>)links[i];
				Subsystem sourceSubsystem = subsystemLink.getSourceSubsystem();
				Subsystem targetSubsystem = subsystemLink.getTargetSubsystem();
				
				boolean foundOpposite = false;
				for (int j = i + 1; j < links.length; j++)
				{
					SubsystemLink<?> oppositeLink = (SubsystemLink<?>)links[j];
					// If opposite exists, mark it as found, and mark its link as null
					// (so it won't be added again when checking it). Break-out since
					// only one opposite is expected.
					if (oppositeLink != null && 
						oppositeLink.getSourceSubsystem() == targetSubsystem &&
						oppositeLink.getTargetSubsystem() == sourceSubsystem)
					{
						foundOpposite = true;
						// A nulled entry fails the instanceof test above, so the outer loop skips
						// it.
						links[j] = null; 
						break;
					}
				}
				
				// If the opposite link was not found, add an empty unidirectional one.
				if (!foundOpposite)
				{
					// Empty labels and false: the new opposite link starts unidirectional and
					// unlabelled.
					SubsystemLink<?> oppositeLink = addSubsystemLink(targetSubsystem, sourceSubsystem, 
							"", "", "", false);
					
					for (DiagramPoint wayPoint : subsystemLink.getWayPoints())
						oppositeLink.addWayPoint(wayPoint);
				}
			}
		
		// Let the subclass update its subsystem links.
		updateSubsystemLinks();
		
		// Remove unidirectional links for non-S/M.
		if (!getNotation().isShlaerMellor())
			for (Link link : getLinks())
				if (link instanceof SubsystemLink)
				{
					SubsystemLink subsystemLink = (SubsystemLink)link;
					if (!subsystemLink.isBidirectional())
						removeLink(link);
				}
	}
	
	/**
	 * Update a directed subsystem link for the source and target subsystems and relationship text.
	 * The link is added, updated or removed as necessary.
	 * @param linkLabel Must not be null.
	 * @param umlLinkLabel Must not be null.
	 */
	protected void updateSubsystemLinks(Subsystem sourceSubsystem, Subsystem targetSubsystem, 
			String linkLabel, String umlLinkLabel, boolean reversed)
	{
		Notation notation = getNotation();
		switch (notation)
		{
		/* If label specified, add or update link, else remove link. */
		case SHLAER_MELLOR:			
			if (linkLabel.length() > 0)
			{
				// Update unidirectional reverse relationship for a non-empty one label.
				String umlReverseLinkLabel = "";
				SubsystemLink<?> oppositeLink = getSubsystemLink(targetSubsystem, sourceSubsystem);
				if (oppositeLink != null)
				{
					// Keeps both directions in step: the opposite link's reverse label takes this
					// direction's UML label, and this link's reverse label takes the opposite's.
					oppositeLink.setUMLReverseLinkLabel(umlLinkLabel);
					umlReverseLinkLabel = oppositeLink.getUMLLinkLabel();
				}
				// Add or update the link.
				addSubsystemLink(sourceSubsystem, targetSubsystem, linkLabel, umlLinkLabel,
						umlReverseLinkLabel, false);
			}
			else
			{
				// Clear unidirectional reverse relationship for opposite empty one label.
				SubsystemLink<?> oppositeLink = getSubsystemLink(targetSubsystem, sourceSubsystem);
				// The opposite link survives, but it no longer shows this direction's label as its
				// reverse label.
				if (oppositeLink != null)
					oppositeLink.setUMLReverseLinkLabel("");
				// Remove the link.
				removeSubsystemLink(sourceSubsystem, targetSubsystem);
			}
			break;
			

		/* If label specified, add or update link, else if exists remove label, 
			remove link only if opposite empty. Ensure bidirectional set correctly, and
			preserve existing labels. */
		case EXECUTABLE_UML:
		case EXECUTABLE_UML2:
			if (linkLabel.length() > 0)
			{
				if (reversed)
				{
					// Add or update bidirectional, preserving forward label.
					SubsystemLink<?> subsystemLink = getSubsystemLink(targetSubsystem, sourceSubsystem);
					// The pair is stored as target to source, so its existing forward labels are
					// kept and only the reverse label is replaced.
					String oldLinkLabel = subsystemLink != null ? subsystemLink.getLinkLabel() : "";
					String oldUMLLinkLabel = subsystemLink != null ? subsystemLink.getUMLLinkLabel() : "";
					addSubsystemLink(targetSubsystem, sourceSubsystem, oldLinkLabel, oldUMLLinkLabel, 
							umlLinkLabel, true);
				}
				else
				{
					// Add or update bidirectional, preserving reverse label.
					SubsystemLink<?> subsystemLink = getSubsystemLink(sourceSubsystem, targetSubsystem);
					String oldUMLReverseLinkLabel = subsystemLink != null ? 
							subsystemLink.getUMLReverseLinkLabel() : "";
					addSubsystemLink(sourceSubsystem, targetSubsystem, linkLabel, umlLinkLabel, 
							oldUMLReverseLinkLabel, true);
				}
			}
			else
			{
				if (reversed)
				{					
					// Remove reverse label and make bidirectional link.
					SubsystemLink<?> subsystemLink = getSubsystemLink(targetSubsystem, sourceSubsystem);
					// The link is kept only while its forward label is non-empty; otherwise it is
					// removed.
					if (subsystemLink != null && subsystemLink.getLinkLabel().length() > 0)
					{
						subsystemLink.setUMLReverseLinkLabel("");
						subsystemLink.setBidirectional(true);
					}
					else
						// Remove label and remove link.
						removeSubsystemLink(targetSubsystem, sourceSubsystem);		
				}
				else
				{	
					// Remove labels and make bidirectional link.
					SubsystemLink<?> subsystemLink = getSubsystemLink(sourceSubsystem, targetSubsystem);
					// Only the forward labels are cleared; the link and its reverse label stay.
					if (subsystemLink != null)
					{
						subsystemLink.setLinkLabel("");
						subsystemLink.setUMLLinkLabel("");
						subsystemLink.setBidirectional(true);
					}
				}
			}
			break;
			
		default:
			// Each Notation constant needs a case here, or this throws.
			throw new Error("Case required for " + notation);
		}
	}
	
	/** {@inheritDoc} 
	 * Clear the deleted flag. */
	public void setFrom(Diagram from)
	{
		// The flag is cleared on this diagram and its children before copying, so the copy starts
		// undeleted.
		setDeletedRecursively(false);
		super.setFrom(from);
	}
	
	/** {@inheritDoc} */
	public void setElementID()
	{
		InformationModel<?> informationModel = (InformationModel<?>)getParent();
		// The ID follows the parent information model's original name and is reset when that name
		// changes.
		setElementID(informationModel.getName().getOriginalText());
	}
	
	public TextElement getPreferredTextElement()
	{
		InformationModel<?> informationModel = (InformationModel<?>)getParent();
		return informationModel.getPreferredTextElement();
	}
		
	/** Action to update the subsystem links. */
	public class UpdateSubsystemLinksAction extends ActionTimer
	{		
		/** Constructor. Start the timer to delay updating the subsystem links. */
		public UpdateSubsystemLinksAction()
		{
			// The timer is started once, when the outer model is constructed.
			start();
		}

		/** Update the subsystem links immediately. */
		public void doAction()
		{
			updateSubsystemLinks();
		}
	}
	
	/** Listener to subsystem model. */
	public abstract class SubsystemModelListener implements PropertyChangeListener, Serializable
	{
		/** Constructor. */
		protected SubsystemModelListener()
		{
			// Sets the outer model's element ID as soon as the listener is built.
			setElementID();
		}
		
		/** Update listeners when deleted state changes. */
		protected void checkDeleted()
		{
			InformationModel<?> informationModel = (InformationModel<?>)getParent();
			
			// Deleted: stop listening to the model and its subsystems. Undeleted: rebuild shapes,
			// listeners and links.
			if (isDeleted())
			{
				informationModel.removePropertyChangeListener(this);
		
				for (Subsystem subsystem : informationModel.getSubsystems())
					subsystem.removePropertyChangeListener(this);
			}
			else
			{
				informationModel.addPropertyChangeListener(this);
				
				// Create shapes for all subsystems.
				for (Subsystem subsystem : informationModel.getSubsystems())
					addSubsystemShape(subsystem);
				
				// Add subsystem listeners for any shapes present.
				for (DiagramShape shape : getShapes())
					if (shape instanceof SubsystemShape)
					{
						Subsystem subsystem = ((SubsystemShape<?>)shape).getSubsystem();
						// Shapes whose subsystem is no longer in the model are removed instead of
						// listened to.
						if (informationModel.isSubsystem(subsystem))
							subsystem.addPropertyChangeListener(this);
						else
							// Remove any shapes for deleted subsystems.
							removeSubsystemShape(subsystem);
					}

				// Now subsystems created, update links.
				updateSubsystemLinks();
				
				setElementID();
				
				setBrowserLabel();				
			}
		}
		
		/** {@inheritDoc} */
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();

			if (source == SubsystemModel.this)
			{
				// Names are compared with ==, which matches only when the firer passes the same
				// interned string constant.
				if (propertyName == "deleted")
					checkDeleted();
				else if (!isDeleted())
					if (propertyName == "shape")
					{
						// Add or remove subsystem listeners when shapes change.
						Object oldValue = event.getOldValue();
						if (oldValue instanceof SubsystemShape)
							((SubsystemShape)oldValue).getSubsystem().removePropertyChangeListener(this);
						Object newValue = event.getNewValue();
						if (newValue instanceof SubsystemShape)
							((SubsystemShape)newValue).getSubsystem().addPropertyChangeListener(this);
					}				
					else if (propertyName == "notation")
					{
						setBrowserLabel();
						updateSubsystemLinksAfterNotationChange();
					}
			}
			else if (source instanceof InformationModel)
			{
				if (propertyName == "name")
					setElementID();
				else if (propertyName == "subsystem")
				{
					// Add or remove subsystem shapes.
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Subsystem)
						removeSubsystemShape((Subsystem)oldValue);
					Object newValue = event.getNewValue();
					if (newValue instanceof Subsystem)
						addSubsystemShape((Subsystem)newValue);
					
					// Update the subsystem links after a delay.
					updateSubsystemLinksLater();
				}
			}
			else if (source instanceof Subsystem)
			{
				// If an object or relationship is assigned to or removed from a subsystem,
				// update the subsystem links after a delay.
				if (propertyName == "assignedObject" ||
					propertyName == "assignedRelationship")
					updateSubsystemLinksLater();
			}
		}
	}
}
