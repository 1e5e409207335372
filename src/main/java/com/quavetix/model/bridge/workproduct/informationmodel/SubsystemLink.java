package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.BinaryLink;
import com.quavetix.model.ooa.informationmodel.Subsystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Diagram link that represents any relationship between subsystems in an information model
 */
public class SubsystemLink<F extends BridgeFactory>
   extends BinaryLink<F,SubsystemModel<F>>
   implements PropertyChangeListener
{
   /**
    * Property name for a change to whether the link is bidirectional or not
    */
   public static final String BIDIRECTIONAL_PROPERTY = "bidirectional";
   
   /**
    * Property name for a change to the link diagram label
    */
   public static final String LINK_LABEL_PROPERTY = "linkLabel";
   
   /**
    * Property name for a change to the UML link diagram label
    */
   public static final String UML_LINK_LABEL_PROPERTY = "umlLinkLabel";
   
   /**
    * Property name for a change to the UML reverse link diagram label
    */
   public static final String UML_REVERSE_LINK_LABEL_PROPERTY = "umlReverseLinkLabel";
   
   /**
    * Reference to the source subsystem for this relationship.
    * Must be non-null.
    */
   private Subsystem m_sourceSubsystem;
   
   /**
    * Reference to the target subsystem for this relationship.
    * Must be non-null.
    */
   private Subsystem m_targetSubsystem;
   
   /**
    * Flag set to <code>true</code> if the link is bidirectional.
    */
   private boolean m_bidirectional;
   
   /**
    * Link diagram label
    */
   private String m_linkLabel;
   
   /**
    * UML link diagram label (for a single direction only)
    */
   private String m_umlLinkLabel;
   
   /**
    * UML reverse link diagram label.  This may be null.
    */
   private String m_umlReverseLinkLabel;
   
   /**
    * Constructor.  Initialize the link.
    * @param parent Reference to the parent diagram.  Must be non-null.
    * @param sourceSubsystemShape Source subsystem shape
    * @param targetSubsystemShape Target subsystem shape
    * @param bidirectional <code>true</code> if link may represent two communications paths
    */
   public SubsystemLink(SubsystemModel<F> parent, SubsystemShape sourceSubsystemShape,
      SubsystemShape targetSubsystemShape, boolean bidirectional)
   {
      // The superclass constructor must come first, so null shapes are only rejected after the
      // parent is set.
      super(parent);
      
      if (sourceSubsystemShape == null)
      {
         throw new NullPointerException("Source subsystem shape required");
      }
      if (targetSubsystemShape == null)
      {
         throw new NullPointerException("Target subsystem shape required");
      }
      
      // The link listens to both subsystems so that a change to either order recomputes the link
      // ID.
      m_sourceSubsystem = sourceSubsystemShape.getSubsystem();
      m_sourceSubsystem.addPropertyChangeListener(this);
      m_targetSubsystem = targetSubsystemShape.getSubsystem();
      m_targetSubsystem.addPropertyChangeListener(this);
      m_bidirectional = bidirectional;
      // Needs both subsystems and the bidirectional flag to be set already, since the ID is
      // derived from all three.
      setLinkID();
      setSourceShape(sourceSubsystemShape);
      setTargetShape(targetSubsystemShape);
      m_linkLabel = "";
      m_umlLinkLabel = "";
      m_umlReverseLinkLabel = null;
      // Only a one-way link whose source order is greater than its target order gets a flipped
      // label anchor. Bidirectional links are never flipped here.
      if (!m_bidirectional && (m_sourceSubsystem.getOrder() > m_targetSubsystem.getOrder()))
      {
         // Make sure the non-bidirectional labels are on the half of the link matching the title
         setLabelAnchorFlipped(true);
      }
   }
   
   /**
    * Get the source subsystem for this relationship
    * @return Source subsystem reference.  This must be non-null.
    */
   public final Subsystem getSourceSubsystem()
   {
      return m_sourceSubsystem;
   }
   
   /**
    * Get the target subsystem for this relationship
    * @return Target subsystem reference.  This must be non-null.
    */
   public final Subsystem getTargetSubsystem()
   {
      return m_targetSubsystem;
   }
   
   /**
    * Determine if the link is bidirectional
    * @return <code>true</code> if the link is bidirectional
    */
   public final boolean isBidirectional()
   {
      return m_bidirectional;
   }
   
   /**
    * Set the link to be bidirectional or not
    * @param bidirectional <code>true</code> to make link bidirectional
    */
   public void setBidirectional(boolean bidirectional)
   {
      boolean oldBidirectional = m_bidirectional;
      m_bidirectional = bidirectional;
      // The change fires before the ID is recomputed, so listeners to this property still see the
      // old link ID.
      firePropertyChange(BIDIRECTIONAL_PROPERTY, oldBidirectional, bidirectional);
      
      // Bidirectional affects the ID
      setLinkID();
   }
   
   /**
    * Set the link ID based on the subsystem order.  For a bidirectional link,
    * it will always use the subsystem with the smallest order as the source,
    * regardless of the direction
    */
   protected void setLinkID()
   {
      // For example, with source order 5 and target order 2, a bidirectional link gets "S2-5" and
      // a one-way link gets "S5-2".
      int sourceOrder = m_sourceSubsystem.getOrder();
      int targetOrder = m_targetSubsystem.getOrder();
      String linkID;
      if (m_bidirectional && (sourceOrder > targetOrder))
      {
         // Create the link ID pointing from smaller order to greater order to make it identical in both directions
         linkID = 'S' + String.valueOf(targetOrder) + '-' + String.valueOf(sourceOrder);
      }
      else
      {
         // Create the link ID pointing from source order to target order
         linkID = 'S' + String.valueOf(sourceOrder) + '-' + String.valueOf(targetOrder);
      }
      // Also called on every subsystem "order" change, so the ID always tracks the current orders.
      setLinkID(linkID);
   }
   
   /**
    * Get the diagram label associated with the link
    * @return Link label
    */
   public final String getLinkLabel()
   {
      return m_linkLabel;
   }
   
   /**
    * Set a new link diagram label
    * @param linkLabel New link label.  Must be non-null.
    */
   public void setLinkLabel(String linkLabel)
   {
      // The link label is never null. It starts as "" and can only be replaced with another
      // non-null string.
      if (linkLabel == null)
      {
         throw new NullPointerException("Link label required");
      }
      
      String oldLinkLabel = m_linkLabel;
      m_linkLabel = linkLabel;
      firePropertyChange(LINK_LABEL_PROPERTY, oldLinkLabel, linkLabel);
   }
   
   /**
    * Get the diagram label to use in a UML subsystem diagram associated with the link
    * @return UML link label
    */
   public final String getUMLLinkLabel()
   {
      return m_umlLinkLabel;
   }
   
   /**
    * Set a new UML link diagram label
    * @param umlLinkLabel New UML link label.  Must be non-null.
    */
   public void setUMLLinkLabel(String umlLinkLabel)
   {
      // Like the link label, the UML label is never null. It starts as "".
      if (umlLinkLabel == null)
      {
         throw new NullPointerException("UML link label required");
      }
      
      String oldUMLLinkLabel = m_umlLinkLabel;
      m_umlLinkLabel = umlLinkLabel;
      firePropertyChange(UML_LINK_LABEL_PROPERTY, oldUMLLinkLabel, umlLinkLabel);
   }
   
   /**
    * Get the reverse diagram label to use in a UML subsystem diagram associated with a bidirectional link
    * @return UML reverse link label
    */
   public final String getUMLReverseLinkLabel()
   {
      return m_umlReverseLinkLabel;
   }
   
   /**
    * Set a new UML reverse link diagram label.
    * @param umlReverseLinkLabel New UML reverse link label.  It may be <code>null</code>.
    */
   public void setUMLReverseLinkLabel(String umlReverseLinkLabel)
   {
      // No null check, because null is how the reverse label is absent. It starts as null in the
      // constructor.
      String oldUMLReverseLinkLabel = m_umlReverseLinkLabel;
      m_umlReverseLinkLabel = umlReverseLinkLabel;
      firePropertyChange(UML_REVERSE_LINK_LABEL_PROPERTY, oldUMLReverseLinkLabel, umlReverseLinkLabel);
   }
   
   /* (non-Javadoc)
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(PropertyChangeEvent event)
   {
      String propertyName = event.getPropertyName();
      
      // Only the order matters here. It comes from either subsystem, and both feed the link ID.
      if (propertyName == "order")
      {
         // Update the link ID if the subsystem order changes
         setLinkID();
      }
   }
}
