/*
 * A link from a source shape to a parent link, tied to it only by sharing the same link ID.
 * setParentLink rejects null and fires a change event. Copying and parsing both find the parent
 * link by looking up this link's ID among the parent diagram's parent links, so that parent link
 * must already be in the diagram; the XML form adds only the source shape name to the base
 * attributes.
 */
package com.quavetix.model.diagramming;

import java.text.ParseException;

public class ChildLink<F extends DiagrammingFactory,P extends Diagram<F,?>>
     extends Link<F,P>
{
  public final static String PARENT_LINK_PROPERTY = "parentLink";

  public final static String XML_CHILD_LINK_ELEMENT = "ChildLink";

  /**
   * Null after the one-argument constructor until setParentLink runs.
   */
  private ParentLink m_parentLink;

  public ChildLink( P parent )
  {
    super( parent );
    m_parentLink = null;
  }


  public ChildLink( P parent, String linkID, DiagramShape sourceShape,
							ParentLink parentLink )
  {
    this( parent );
    setLinkID( linkID );
    setSourceShape( sourceShape );
    setParentLink( parentLink );
  }


  public final ParentLink getParentLink()
  {
    return( m_parentLink );
  }


  public void setParentLink( ParentLink parentLink )
  {
    if( parentLink == null )
    {
      throw( new NullPointerException( "Parent link required" ) );
    }

    ParentLink oldParentLink = m_parentLink;
    m_parentLink = parentLink;
    firePropertyChange( PARENT_LINK_PROPERTY, oldParentLink, parentLink );
  }


  /**
   * The parent link is not copied but looked up by this link's ID in the new diagram, so it must
   * have been added there first; if none matches, setParentLink throws NullPointerException.
   */
  public Link<F,P> getCopy( P parent )
  {
    if( parent == null )
    {
      throw( new NullPointerException( "Parent required" ) );
    }

    ChildLink<F,P> childLink = getFactory().createChildLink( parent );
    childLink.setFrom( this );
    childLink.setSourceShape( parent.getShapeByName(
					getSourceShape().getName() ) );
    childLink.setParentLink( parent.getParentLinkByLabel( getLinkID() ) );

    return( childLink );
  }


  public String getElementTypeName()
  {
    return( "Child Link" );
  }


  public String getXMLElementName()
  {
    return( XML_CHILD_LINK_ELEMENT );
  }


  public void appendXMLAttributes( StringBuilder builder,
		boolean includeDefaultValues, boolean includeDerivedData )
  {
    super.appendXMLAttributes( builder, includeDefaultValues,
							includeDerivedData );
    // No parent-link attribute is written; parsing recovers the parent link from the link ID.
    appendXMLAttribute( builder, "SourceShape",
				getSourceShape().getName() );
  }


  public void parseXMLAttributes( String text, int errorOffset )
  throws ParseException
  {
    super.parseXMLAttributes( text, errorOffset );

    // The match ignores case; a child whose ID names no parent link already added to the diagram
    // fails to parse.
    String linkID = getLinkID();
    ParentLink parentLink = getParent().getParentLinkByLabel( linkID );

    if( parentLink == null )
    {
      throw( new ParseException( "Parent link reference not resolved: " +
					linkID, errorOffset ) );
    }

    setParentLink( parentLink );
  }
}
