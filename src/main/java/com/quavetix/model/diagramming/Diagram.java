/*
 * A file-level model element holding a diagram's size, font, shapes and links, and handling their
 * copying, merging and XML form. Shapes and links live in arrays that are replaced on each change,
 * with child-change events fired; the getters return clones. Spur links refer to binary links and
 * child links to parent links through ID lookups in the same diagram, so copying and XML output go
 * through getLinksInResolvableOrder, and parsing reads every shape before any link. setFrom merges
 * data from another diagram by matching shapes by name and links by ID plus source-shape name,
 * falling back to alternative names.
 */
package com.quavetix.model.diagramming;

import com.quavetix.model.FileElement;
import com.quavetix.model.ModelElement;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.StringHelper;

import java.awt.Font;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class Diagram<F extends DiagrammingFactory,P extends ModelElement<F,?>>
     extends FileElement<F,P>
{
  private final static Logger LOGGER =
			Logger.getLogger( Diagram.class.getName() );

  public static final String WIDTH_PROPERTY = "width";

  public final static String HEIGHT_PROPERTY = "height";

  public final static String FONT_PROPERTY = "font";

  public static final String SHAPE_PROPERTY = "shape";

  public static final String LINK_PROPERTY = "link";

  public static final String POINT_PROPERTY = "point";

  public final static String XML_DIAGRAM_ELEMENT = "Diagram";

  public final static String XML_WIDTH_ATTRIBUTE = "Width";

  public final static String XML_HEIGHT_ATTRIBUTE = "Height";

  public final static String XML_FONT_ATTRIBUTE = "Font";

  public final static int DEFAULT_WIDTH = 800;

  public final static int DEFAULT_HEIGHT = 600;

  public static final Font DEFAULT_FONT = new Font( "SansSerif", Font.PLAIN,
									12 );

  /**
   * Gives name, style and size joined by hyphens, with bold plus italic written as "bolditalic": a
   * bold 12-point SansSerif gives "SansSerif-bold-12", and the default font "SansSerif-plain-12".
   * parseXMLAttributes reads this form back with Font.decode.
   */
  public static String toString( Font font )
  {
    if( font == null )
    {
      throw( new NullPointerException( "Font required" ) );
    }

    String style = "plain";

    if( font.isBold() )
    {
      style = "bold";

      if( font.isItalic() )
      {
	style += "italic";
      }
    }
    else if( font.isItalic() )
    {
      style = "italic";
    }

    return( font.getName() + '-' + style + '-' + font.getSize() );
  }


  /**
   * Fixed at construction; the one-argument constructor uses "Diagram" for both.
   */
  private String m_elementTypeName;
  private String m_xmlElementName;
  private int m_width;
  private int m_height;
  private Font m_font;
  /**
   * Both arrays start as the shared empty arrays, and this class replaces them with new arrays
   * rather than writing into them.
   */
  private DiagramShape[] m_shapes;
  private Link[] m_links;

  public Diagram( P parent )
  {
    this( parent, XML_DIAGRAM_ELEMENT, XML_DIAGRAM_ELEMENT );
  }


  public Diagram( P parent, String elementTypeName, String xmlElementName )
  {
    super( parent );

    if( elementTypeName == null )
    {
      throw( new NullPointerException( "Element type name required" ) );
    }

    if( xmlElementName == null )
    {
      throw( new NullPointerException( "XML element name required" ));
    }

    m_elementTypeName = elementTypeName;
    m_xmlElementName = xmlElementName;
    m_width = DEFAULT_WIDTH;
    m_height = DEFAULT_HEIGHT;
    m_font = DEFAULT_FONT;
    m_shapes = DiagramShape.EMPTY_SHAPES;
    m_links = Link.EMPTY_LINKS;
    // Runs after m_elementTypeName is assigned, because the label is built from it.
    setBrowserLabel();
  }


  public final int getWidth()
  {
    return( m_width );
  }


  /**
   * Zero is allowed; only negative values throw.
   */
  public void setWidth( int width )
  {
    if( width < 0 )
    {
      throw( new IllegalArgumentException(
				"Width must not be negative: " + width ) );
    }

    int oldWidth = m_width;
    m_width = width;
    firePropertyChange( WIDTH_PROPERTY, oldWidth, width );
  }


  public final int getHeight()
  {
    return( m_height );
  }


  public void setHeight( int height )
  {
    if( height < 0 )
    {
      throw( new IllegalArgumentException(
				"Height must not be negative: " + height ) );
    }

    int oldHeight = m_height;
    m_height = height;
    firePropertyChange( HEIGHT_PROPERTY, oldHeight, height );
  }


  public final Font getFont()
  {
    return( m_font );
  }


  public void setFont( Font font )
  {
    if( font == null )
    {
      throw( new NullPointerException( "Font required" ) );
    }

    Font oldFont = m_font;
    m_font = font;
    firePropertyChange( FONT_PROPERTY, oldFont, font );
  }


  /**
   * The clone keeps callers from changing the internal array, though the shapes in it are shared.
   */
  public DiagramShape[] getShapes()
  {
    return( m_shapes.clone() );
  }


  public void setShapes( DiagramShape[] shapes )
  {
    DiagramShape[] oldShapes = m_shapes;
    m_shapes = ArrayHelper.newCheckedArray( shapes );
    // The event gets the array that was passed in as its new values, not the checked array stored
    // in m_shapes.
    fireChildChanges( SHAPE_PROPERTY, oldShapes, shapes );
  }


  public int getShapeCount()
  {
    return( m_shapes.length );
  }


  /**
   * Matches ignore case, so "box" finds a shape named "Box"; the first match wins, and null comes
   * back when none matches.
   */
  public DiagramShape getShapeByName( String name )
  {
    for( DiagramShape shape : m_shapes )
    {
      if( shape.getName().equalsIgnoreCase( name ) )
      {
	return( shape );
      }
    }

    return( null );
  }


  public void addShape( DiagramShape shape )
  {
    DiagramShape[] oldShapes = m_shapes;
    DiagramShape[] newShapes = ArrayHelper.appendUnique( oldShapes,
									shape );

    // An unchanged array reference means nothing was added, so no event fires for a repeat.
    if( newShapes != oldShapes )
    {
      m_shapes = newShapes;
      fireChildChange( SHAPE_PROPERTY, null, shape );
    }
  }


  public void removeShape( DiagramShape shape )
  {
    DiagramShape[] oldShapes = m_shapes;
    DiagramShape[] newShapes = ArrayHelper.removeFirst( oldShapes,
									shape );

    // An unchanged array means the shape was not present, so no event fires.
    if( newShapes != oldShapes )
    {
      m_shapes = newShapes;
      fireChildChange( SHAPE_PROPERTY, shape, null );
    }
  }


  public Link[] getLinks()
  {
    return( m_links.clone() );
  }


  public void setLinks( Link[] links )
  {
    Link[] oldLinks = m_links;
    m_links = ArrayHelper.newCheckedArray( links );
    fireChildChanges( LINK_PROPERTY, oldLinks, links );
  }


  public int getLinkCount()
  {
    return( m_links.length );
  }


  /**
   * The ID and the source shape name are both compared ignoring case; setFrom uses this pair to
   * find the matching link.
   */
  @SuppressWarnings( "unchecked" )
  public Link getLinkByLinkIDAndSourceShapeName( String linkID,
						String sourceShapeName )
  {
    for( Link link : m_links )
    {
      if( link.getLinkID().equalsIgnoreCase( linkID ) &&
	link.getSourceShape().getName().equalsIgnoreCase(
							sourceShapeName ) )
      {
	return( link );
      }
    }

    return( null );
  }


  /**
   * Despite "Label" in the name, this compares link IDs, looks only at binary links, and returns
   * the first match.
   */
  public BinaryLink getBinaryLinkByLabel( String linkID )
  {
    for( Link link : m_links )
    {
      if( ( link instanceof BinaryLink ) ?
	(link.getLinkID().equalsIgnoreCase( linkID) ) : false )
      {
	return( (BinaryLink)link );
      }
    }

    return( null );
  }


  /**
   * Same lookup as getBinaryLinkByLabel, limited to parent links; child links rely on it to find
   * their parent.
   */
  public ParentLink getParentLinkByLabel( String linkID )
  {
    for( Link link : m_links )
    {
      if( ( link instanceof ParentLink ) ?
	(link.getLinkID().equalsIgnoreCase( linkID) ) : false )
      {
	return( (ParentLink)link );
      }
    }

    return( null );
  }


  // Places each binary or parent link before the spur or child links
  // that refer to it.
  @SuppressWarnings( "unchecked" )
  public Link[] getLinksInResolvableOrder()
  {
    // Example: links [spur S to B, B, child C to P] give [B, S, P, C], because B is pulled in
    // ahead of S and then skipped when reached itself.
    List<Link> list = new ArrayList<Link>();

    for( Link link : m_links )
    {
      if( link instanceof SpurLink )
      {
	BinaryLink binaryLink = ((SpurLink)link).getBinaryLink();

	// The contains check keeps a binary link that several spurs share, or that comes up later on
	// its own, from being listed twice.
	if( !list.contains( binaryLink ) )
	{
	  list.add( binaryLink );
	}

	list.add( link );
      }
      else if( link instanceof ChildLink )
      {
	ParentLink parentLink = ((ChildLink)link).getParentLink();

	if( !list.contains( parentLink ) )
	{
	  list.add( parentLink );
	}

	list.add( link );
      }
      else if( !list.contains( link ) )
      {
	list.add( link );
      }
    }

    return( list.toArray( new Link[ list.size() ] ) );
  }


  public void addLink( Link link )
  {
    Link[] oldLinks = m_links;
    Link[] newLinks = ArrayHelper.appendUnique( oldLinks, link );

    if( newLinks != oldLinks )
    {
      m_links = newLinks;
      fireChildChange( LINK_PROPERTY, null, link );
    }
  }


  public void removeLink( Link link )
  {
    Link[] oldLinks = m_links;
    Link[] newLinks = ArrayHelper.removeFirst( oldLinks, link );

    if( newLinks != oldLinks )
    {
      m_links = newLinks;
      fireChildChange( LINK_PROPERTY, link, null );
    }
  }


  /**
   * Each link appends its own points to one list, so the points follow the order of m_links.
   */
  public DiagramPoint[] getPoints()
  {
    List<DiagramPoint> list = new ArrayList<DiagramPoint>();

    for( Link<?,?> link : m_links )
    {
      link.addPoints( list );
    }

    return( list.toArray( new DiagramPoint[ list.size() ] ) );
  }


  /**
   * Sums the per-link counts without building the point list.
   */
  public int getPointCount()
  {
    int count = 0;

    for( Link link : m_links )
    {
      count += link.getPointCount();
    }

    return( count );
  }


  public void firePointChange( DiagramPoint oldValue, DiagramPoint newValue )
  {
    fireChildChange( POINT_PROPERTY, oldValue, newValue );
  }


  public void firePointChanges( DiagramPoint[] oldValues,
						DiagramPoint[] newValues )
  {
    fireChildChanges( POINT_PROPERTY, oldValues, newValues );
  }


  /**
   * Copies the path, size and font, then updates each of this diagram's own shapes and links from
   * its match in the other diagram. Elements that exist only in the other diagram are not added,
   * and unmatched ones are logged and left unchanged.
   */
  public void setFrom( Diagram diagram )
  {
    if( diagram == null )
    {
      throw( new NullPointerException( "Diagram required" ) );
    }

    setPath( diagram.getPath() );

    setWidth( diagram.m_width );
    setHeight( diagram.m_height );
    setFont( diagram.m_font );

    for( DiagramShape shape : m_shapes )
    {
      if( !setFrom( shape, diagram ) )
      {
	LOGGER.warning( "Failed to find shape: " + shape.getName() );
      }
    }

    for( Link link : m_links )
    {
      if( !setFrom( link, diagram ) )
      {
	LOGGER.warning( "Failed to find link: " + link.getLinkID() +
					", " + link.getSourceShape().
					getName() );
      }
    }
  }


  @SuppressWarnings( "unchecked" )
  protected boolean setFrom( DiagramShape shape, Diagram diagram )
  {
    // The shape's own name is tried first; the alternative name is tried only if it is non-empty.
    String name = shape.getName();
    DiagramShape diagramShape = diagram.getShapeByName( name );

    if( diagramShape != null )
    {
      shape.setFrom( diagramShape );
      return( true );
    }

    String alternativeName = shape.getAlternativeName();

    if( alternativeName.length() > 0 )
    {
      diagramShape = diagram.getShapeByName( alternativeName );

      if( diagramShape != null )
      {
	shape.setFrom( diagramShape );
	// After a match on the alternative name, the own name is set back so the shape keeps the name
	// this diagram knows it by.
	shape.setName( name );
	return( true );
      }
    }

    return( false );
  }


  @SuppressWarnings( "unchecked" )
  protected boolean setFrom( Link link, Diagram diagram )
  {
    String linkID = link.getLinkID();
    String sourceShapeName = link.getSourceShape().getName();
    Link diagramLink = diagram.getLinkByLinkIDAndSourceShapeName(
					linkID, sourceShapeName );

    if( diagramLink != null )
    {
      link.setFrom( diagramLink );
      return( true );
    }

    // Example: link "r1" from shape "A", with alternative ID "r0" and shape alternative "A0", is
    // looked up as ("r0", "A0"); with no shape alternative it is looked up as ("r0", "A").
    String alternativeLinkID = link.getAlternativeLinkID();

    if( alternativeLinkID.length() > 0 )
    {
      String alternativeName = link.getSourceShape().
					getAlternativeName();
      diagramLink = diagram.getLinkByLinkIDAndSourceShapeName(
			alternativeLinkID, alternativeName.length() > 0 ?
					alternativeName : sourceShapeName );

      if( diagramLink != null )
      {
	link.setFrom( diagramLink );
	// Restores this link's own ID after copying from a link matched under the alternative ID.
	link.setLinkID( linkID );
	return( true );
      }
    }

    return( false );
  }


  /**
   * Logs every link of both diagrams at FINE level, showing the target for binary links, then
   * System.exit ends the whole process with status 1.
   */
  @SuppressWarnings( "unchecked" )
  protected void exitAfterDumpingLinks( Diagram diagram )
  {
    for( Link link : m_links )
    {
      if( link instanceof BinaryLink )
      {
	LOGGER.fine( "DUMP (new):" + link.getLinkID() + ": " +
		link.getSourceShape().getName() + " -> " +
		((BinaryLink)link).getTargetShape().getName() );
      }
      else
      {
	LOGGER.fine( "DUMP (new):" + link.getLinkID() + ": " +
			link.getSourceShape().getName() + "..." );
      }
    }

    for( Link link : diagram.getLinks() )
    {
      if( link instanceof BinaryLink )
      {
	LOGGER.fine( "DUMP (old):" + link.getLinkID() + ": " +
		link.getSourceShape().getName() + " -> " +
		((BinaryLink)link).getTargetShape().getName() );
      }
      else
      {
	LOGGER.fine( "DUMP (old):" + link.getLinkID() + ": " +
		link.getSourceShape().getName() + "..." );
      }
    }

    System.exit( 1 );
  }


  public Diagram getCopy()
  {
    // Copies into the same parent as this diagram.
    return( getCopy( getParent() ) );
  }


  public Diagram<F,P> getCopy( P parent )
  {
    // Shapes are copied and set on the new diagram before any link, because each link copy
    // resolves its shapes by name in that diagram.
    F factory = getFactory();
    Diagram<F,P> diagram = factory.createDiagram( parent );
    diagram.setWidth( m_width );
    diagram.setHeight( m_height );
    diagram.setFont( m_font );

    DiagramShape[] shapes = m_shapes;
    DiagramShape[] copiedShapes = new DiagramShape[ shapes.length ];

    for( int i = 0; i < copiedShapes.length; i++ )
    {
      copiedShapes[ i ] = shapes[ i ].getCopy( diagram );
    }

    diagram.setShapes( copiedShapes );

    // Resolvable order lets each spur or child link copy find its binary or parent link, which was
    // copied and added earlier in this loop.
    Link[] links = getLinksInResolvableOrder();
    Link[] copiedLinks = new Link[ links.length ];

    for( int i = 0; i < copiedLinks.length; i++ )
    {
      copiedLinks[ i ] = links[ i ].getCopy( diagram );
      // Added at once, so a later spur or child link copy can find it by label in the new diagram.
      diagram.addLink( copiedLinks[ i ] );
    }

    return( diagram );
  }


  /**
   * Children are listed as shapes, then links, then each link's points, in that order.
   */
  protected void addChildren( List<ModelElement> list )
  {
    super.addChildren( list );
    addChildren( list, m_shapes );
    addChildren( list, m_links );

    for( Link<?,?> link : m_links )
    {
      link.addPoints( list );
    }
  }


  public String getElementTypeName()
  {
    return( m_elementTypeName );
  }


  @Override
  public void setBrowserLabel()
  {
    setBrowserLabel( "<html><i>" + getElementTypeName() + "</i>" +
								"</html>" );
  }


  public String getXMLElementName()
  {
    return( m_xmlElementName );
  }


  /**
   * Width, height and font are always written, whatever includeDefaultValues says.
   */
  public void appendXMLAttributes( StringBuilder builder,
		boolean includeDefaultValues, boolean includeDerivedData )
  {
    super.appendXMLAttributes( builder, includeDefaultValues,
							includeDerivedData );

    appendXMLAttribute( builder, XML_WIDTH_ATTRIBUTE, m_width );
    appendXMLAttribute( builder, XML_HEIGHT_ATTRIBUTE, m_height );
    appendXMLAttribute( builder, XML_FONT_ATTRIBUTE,
							toString( m_font ) );
  }


  public void appendXMLContent( StringBuilder builder,
		boolean includeDefaultValues, boolean includeDerivedData,
		int indent, int tabSize )
  {
    super.appendXMLContent( builder, includeDefaultValues,
			includeDerivedData, indent, tabSize );

    for( DiagramShape shape : m_shapes )
    {
      shape.appendXMLElement( builder, includeDefaultValues,
					includeDerivedData, indent,
					tabSize );
    }

    // Links are written in resolvable order so that on reading, each binary or parent link is
    // added before the spur or child links that look it up.
    for( Link link : getLinksInResolvableOrder() )
    {
      link.appendXMLElement( builder, includeDefaultValues,
					includeDerivedData, indent,
					tabSize );
    }
  }

  /**
   * Width, Height and Font are all required; a missing one throws ParseException at errorOffset.
   */
  public void parseXMLAttributes( String text, int errorOffset )
  throws ParseException
  {
    super.parseXMLAttributes( text, errorOffset );

    String widthString = parseXMLAttribute( text, XML_WIDTH_ATTRIBUTE,
								errorOffset );

    if( widthString == null )
    {
      throw( new ParseException( "Width attribute required",
							errorOffset ) );
    }

    try
    {
      int width = Integer.parseInt( widthString );

      // Checked here so a negative value gives a ParseException with the offset instead of
      // setWidth's IllegalArgumentException; this throw sits outside what the
      // NumberFormatException handler catches.
      if( width < 0 )
      {
	throw( new ParseException( "Width must not be negative: " +
							width, errorOffset ) );
      }

      setWidth( width );
    }
    catch( NumberFormatException exception )
    {
      throw( new ParseException( "Width must be an integer: " +
		StringHelper.toJavaStringLiteral( widthString ),
		errorOffset ) );
    }

    String heightString = parseXMLAttribute( text, XML_HEIGHT_ATTRIBUTE,
								errorOffset );

    if( heightString == null )
    {
      throw( new ParseException( "Height attribute required",
							errorOffset ) );
    }

    try
    {
      int height = Integer.parseInt( heightString );

      if( height < 0 )
      {
	throw( new ParseException( "Height must not be negative: " +
							height, errorOffset ) );
      }

      setHeight( height );
    }
    catch( NumberFormatException exception )
    {
      throw( new ParseException( "Height must be an integer: " +
		StringHelper.toJavaStringLiteral( heightString ),
		errorOffset ) );
    }

    String font = parseXMLAttribute( text, XML_FONT_ATTRIBUTE,
								errorOffset );

    if( font == null )
    {
      throw( new ParseException( "Font attribute required",
							errorOffset ) );
    }

    setFont( Font.decode( font ) );
  }


  /**
   * Reads consecutive shape elements from the position, then link elements until an element
   * matches no link kind. For each kind, one newly made object tests the element name and, once
   * parsed and added, is replaced by a fresh one, so each stored link is a distinct object.
   */
  public void parseXMLContent( String[] text, ParsePosition position )
  throws ParseException
  {
    super.parseXMLContent( text, position );

    int textIndex = position.getIndex();

    F factory = getFactory();

    DiagramShape shape = factory.createShape( this );

    List<DiagramShape> shapes = new ArrayList<DiagramShape>();

    // Stops at the first element that is not a shape; textIndex follows position after each parsed
    // element.
    while( textIndex < text.length && shape.isXMLElement( text[
									textIndex ] ) )
    {
      shape.parseXMLElement( text, position );
      shapes.add( shape );
      textIndex = position.getIndex();
      shape = factory.createShape( this );
    }

    // Shapes are set before any link is parsed, because link parsing resolves shape names against
    // this diagram.
    setShapes( shapes.toArray( DiagramShape.EMPTY_SHAPES ) );

    BinaryLink binaryLink = factory.createBinaryLink( this );
    SimpleUnaryLink simpleUnaryLink = factory.createSimpleUnaryLink( this );
    SpurLink spurLink = factory.createSpurLink( this );
    ParentLink parentLink = factory.createParentLink( this );
    ChildLink childLink = factory.createChildLink( this );
    UnaryLink unaryLink;

    // Each link is added as soon as it is parsed, so a later spur or child link can find its
    // binary or parent link by ID; this depends on the file listing links in resolvable order.
    while( textIndex < text.length )
    {
      if( binaryLink.isXMLElement( text[ textIndex ] ) )
      {
	binaryLink.parseXMLElement( text, position );
	addLink( binaryLink );
	textIndex = position.getIndex();
	binaryLink = factory.createBinaryLink( this );
      }
      else if( simpleUnaryLink.isXMLElement( text[ textIndex ] ) )
      {
	simpleUnaryLink.parseXMLElement( text, position );
	addLink( simpleUnaryLink );
	textIndex = position.getIndex();
	simpleUnaryLink = factory.createSimpleUnaryLink( this );
      }
      else if( spurLink.isXMLElement( text[ textIndex ] ) )
      {
	spurLink.parseXMLElement( text, position );
	addLink( spurLink );
	textIndex = position.getIndex();
	spurLink = factory.createSpurLink( this );
      }
      else if( parentLink.isXMLElement( text[ textIndex ] ) )
      {
	parentLink.parseXMLElement( text, position );
	addLink( parentLink );
	textIndex = position.getIndex();
	parentLink = factory.createParentLink( this );
      }
      else if( childLink.isXMLElement( text[ textIndex ] ) )
      {
	childLink.parseXMLElement( text, position );
	addLink( childLink );
	textIndex = position.getIndex();
	childLink = factory.createChildLink( this );
      }
      else
      {
	// UnaryLink elements are read and stored as simple unary links.
	unaryLink = new SimpleUnaryLink<F, Diagram<F,?>>( this )
	{
	  public String getXMLElementName()
	  {
	    return( "UnaryLink" );
	  }
	};

	// An element that is not a UnaryLink either ends the loop and leaves the position there for
	// the caller.
	if( unaryLink.isXMLElement( text[ textIndex ] ) )
	{
	  unaryLink.parseXMLElement( text, position );
	  // The parsed values and source shape go into the current factory-made simple unary link,
	  // which is stored in place of the anonymous reader.
	  simpleUnaryLink.setFrom( unaryLink );
	  simpleUnaryLink.setSourceShape( unaryLink.getSourceShape() );
	  addLink( simpleUnaryLink );
	  textIndex = position.getIndex();
	  simpleUnaryLink = factory.createSimpleUnaryLink( this );
	}
	else
	{
	  break;
	}
      }
    }
  }
}
