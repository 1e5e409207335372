/*
 * A diagram link that joins the source shape held by the base link to a target shape, and carries
 * a flag that flips its label anchor. Both setters fire property-change events with the old and
 * new values. getCopy makes a new link through the factory and looks up both shapes by name in the
 * destination diagram, so that diagram must already hold shapes with matching names. The XML form
 * writes both shape names, swapped when the base class reports reversed output, and parsing
 * resolves the target name against the parent diagram's shapes.
 */
package com.quavetix.model.diagramming;

import com.quavetix.model.ModelElement;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

public class BinaryLink<F extends DiagrammingFactory,P extends Diagram<F,?>>
     extends Link<F,P>
{
  public final static String TARGET_SHAPE_PROPERTY = "targetShape";

  public final static String LABEL_ANCHOR_FLIPPED_PROPERTY =
							"labelAnchorFlipped";

  public final static String XML_BINARY_LINK_ELEMENT = "BinaryLink";

  public final static String XML_TARGET_SHAPE_ATTRIBUTE = "TargetShape";

  public final static String XML_LABEL_ANCHOR_FLIPPED_ATTRIBUTE =
								"LabelAnchorFlipped";

  /**
   * Stays null after the one-argument constructor until a target is set; validate reports that
   * state as a validation error.
   */
  private DiagramShape m_targetShape;
  private boolean m_labelAnchorFlipped;

  public BinaryLink( P parent )
  {
    super( parent );
    m_targetShape = null;
    m_labelAnchorFlipped = false;
  }


  /**
   * Sets the ID, source and target through the setters, so each fires a change event and a null
   * target throws at once.
   */
  public BinaryLink( P parent, String linkID, DiagramShape sourceShape,
						DiagramShape targetShape )
  {
    this( parent );
    setLinkID( linkID );
    setSourceShape( sourceShape );
    setTargetShape( targetShape );
  }


  public final DiagramShape getTargetShape()
  {
    return( m_targetShape );
  }


  /**
   * Null is rejected, so once a target is set the link keeps one; on the first call the event's
   * old value is null.
   */
  public void setTargetShape( DiagramShape targetShape )
  {
    if( targetShape == null )
    {
      throw( new NullPointerException( "Target shape required" ) );
    }

    DiagramShape oldTargetShape = m_targetShape;
    m_targetShape = targetShape;
    firePropertyChange( TARGET_SHAPE_PROPERTY, oldTargetShape,
								targetShape );
  }


  public final boolean isLabelAnchorFlipped()
  {
    return( m_labelAnchorFlipped );
  }


  public void setLabelAnchorFlipped( boolean labelAnchorFlipped )
  {
    boolean oldLabelAnchorFlipped = m_labelAnchorFlipped;
    m_labelAnchorFlipped = labelAnchorFlipped;
    firePropertyChange( LABEL_ANCHOR_FLIPPED_PROPERTY,
		oldLabelAnchorFlipped, labelAnchorFlipped );
  }


  /**
   * Only the flag is copied here, and only when the other link is also binary; the target shape is
   * left alone, and getCopy resolves it separately.
   */
  @Override
  public void setFrom( Link link )
  {
    super.setFrom( link );

    if( link instanceof BinaryLink )
    {
      setLabelAnchorFlipped( ((BinaryLink)link).m_labelAnchorFlipped );
    }
  }


  /**
   * The shapes are looked up by case-insensitive name in the new parent, so the copy points at
   * that diagram's own shapes; a target name missing there makes setTargetShape throw
   * NullPointerException.
   */
  @Override
  public Link<F,P> getCopy( P parent )
  {
    if( parent == null )
    {
      throw( new NullPointerException( "Parent required" ) );
    }

    BinaryLink<F,P> binaryLink = getFactory().
				createBinaryLink( parent );
    binaryLink.setFrom( this );
    binaryLink.setSourceShape( parent.getShapeByName(
					getSourceShape().getName() ) );
    binaryLink.setTargetShape( parent.getShapeByName(
					m_targetShape.getName() ) );

    return( binaryLink );
  }


  public String getElementTypeName()
  {
    return( "Binary Link" );
  }


  public String getXMLElementName()
  {
    return( XML_BINARY_LINK_ELEMENT );
  }


  public void validate()
  throws ModelElement.ValidationException
  {
    super.validate();

    if( m_targetShape == null )
    {
      throw( new ModelElement.ValidationException( this,
						"Target shape not set" ) );
    }
  }


  public void appendXMLAttributes( StringBuilder builder,
		boolean includeDefaultValues, boolean includeDerivedData )
  {
    super.appendXMLAttributes( builder, includeDefaultValues,
							includeDerivedData );

    // In reversed output the names swap places: a link from A to B is written as SourceShape "B"
    // and TargetShape "A".
    if( !isReversedInAppendXML() )
    {
      appendXMLAttribute( builder, "SourceShape",
				getSourceShape().getName() );
      appendXMLAttribute( builder, XML_TARGET_SHAPE_ATTRIBUTE,
				m_targetShape.getName() );
    }
    else
    {
      appendXMLAttribute( builder, "SourceShape",
				m_targetShape.getName() );
      appendXMLAttribute( builder, XML_TARGET_SHAPE_ATTRIBUTE,
				getSourceShape().getName() );
    }

    // A false flag is written only when defaults are requested, so by default it is left out.
    if( includeDefaultValues || m_labelAnchorFlipped )
    {
      appendXMLAttribute( builder, XML_LABEL_ANCHOR_FLIPPED_ATTRIBUTE,
							m_labelAnchorFlipped );
    }
  }


  public void parseXMLAttributes( String text, int errorOffset )
  throws ParseException
  {
    // The base parse runs first; the target name must then name a shape already in the parent
    // diagram, which is why the diagram reads its shapes before its links.
    super.parseXMLAttributes( text, errorOffset );

    String targetShapeName = parseXMLAttribute( text,
				XML_TARGET_SHAPE_ATTRIBUTE, errorOffset );

    if( targetShapeName == null )
    {
      throw( new ParseException( "TargetShape attribute required",
							errorOffset ) );
    }

    DiagramShape targetShape = getParent().getShapeByName(
								targetShapeName );

    if( targetShape == null )
    {
      throw( new ParseException(
		"Target shape reference not resolved: " +
		StringHelper.toJavaStringLiteral( targetShapeName ),
		errorOffset ) );
    }

    setTargetShape( targetShape );

    // Boolean.parseBoolean gives false for a missing attribute or for any text other than "true"
    // in any case, so an absent flag reads back as the default.
    setLabelAnchorFlipped( Boolean.parseBoolean( parseXMLAttribute(
		text, XML_LABEL_ANCHOR_FLIPPED_ATTRIBUTE, errorOffset ) ) );
  }
}
