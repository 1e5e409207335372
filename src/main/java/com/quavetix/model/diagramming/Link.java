package com.quavetix.model.diagramming;

import com.quavetix.model.ModelElement;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.StringHelper;

import java.awt.Point;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic parent class for diagram links.
 * Model elements of this class are linked to a containing diagram.
 * This class is abstract.
 * Diagram links are described by their containing diagram, an ID,
 * a source shape, and the way points.
 * 
 * Diagram links are mutable. Modification is restricted to threads
 * executed by the thread group of the factory creating the model element.
 * Changes are immediately reflected in the containing diagram.
 */
public abstract class Link<F extends DiagrammingFactory,
P extends Diagram<F,?>> extends ModelElement<F,P> {
	// Property name constants
	
	/** Property name for link ID. */
	public static final String LINK_ID_PROPERTY = "linkID";
	
	/** Property name for source shape. */
	public static final String SOURCE_SHAPE_PROPERTY = "sourceShape";
	
	/** Property name for all way points. */
	public static final String WAY_POINT_PROPERTY = "wayPoint";
	
	// Other constants
	
	/** XML element name for links. */
	public static final String XML_LINK_ELEMENT = "Link";
	
	/** XML attribute name for link ID. */
	public static final String XML_LINK_ID_ATTRIBUTE = "LinkID";
	
	/** XML attribute name for source shape. */
	public static final String XML_SOURCE_SHAPE_ATTRIBUTE = "SourceShape";
	
	/** Empty diagram links array. */
	public static final Link[] EMPTY_LINKS = new Link[0];
	
	// Attributes
	
	/** Link ID. */
	private String m_linkID = "";
	
	/** Source shape. */
	private DiagramShape m_sourceShape = null;
	
	/** Way points. */
	private DiagramPoint[] m_wayPoints = DiagramPoint.EMPTY_POINTS;
	
	/**
	 * Create a new link for the given parent.
	 * @param parent the parent diagram, cannot be null
	 * @throws NullPointerException if the parent is null
	 */
	protected Link(P parent) {
		super(parent);
	}
	
	/**
	 * Get the link ID.
	 * @return the link ID, never null
	 */
	public final String getLinkID() {
		return m_linkID;
	}
	
	/**
	 * Set the link ID.
	 * @param linkID the link ID, cannot be null
	 * @throws NullPointerException if the link ID is null
	 */
	public void setLinkID(String linkID) {
		if(linkID == null) {
			throw new NullPointerException("Link ID required");
		}
		String oldLinkID = m_linkID;
		m_linkID = linkID;
		firePropertyChange(LINK_ID_PROPERTY, oldLinkID, linkID);
		setElementID();
	}
	
	/**
	 * Get the link's alternative ID.
	 * The alternative ID is an optional second part to provide more
	 * info on what the given ID means.
	 * An empty string means the alternative ID is not used.
	 * @return the alternative ID, never null
	 */
	public String getAlternativeLinkID() {
		return "";
	}
	
	/**
	 * Get the source shape.
	 * @return the source shape, null if not set
	 */
	public final DiagramShape getSourceShape() {
		return m_sourceShape;
	}
	
	/**
	 * Set the source shape.
	 * @param sourceShape the source shape, cannot be null
	 * @throws NullPointerException if the source shape is null
	 */
	public void setSourceShape(DiagramShape sourceShape) {
		if(sourceShape == null) {
			throw new NullPointerException("Source shape required");
		}
		DiagramShape oldSourceShape = m_sourceShape;
		m_sourceShape = sourceShape;
		firePropertyChange(SOURCE_SHAPE_PROPERTY, oldSourceShape, sourceShape);
	}
	
	/**
	 * Get all way points.
	 * @return the way points, never null
	 */
	public DiagramPoint[] getWayPoints() {
		// Returns a copy of the array so callers cannot reorder or replace the stored points; the
		// point objects themselves are shared.
		return m_wayPoints.clone();
	}
	
	/**
	 * Set all way points.
	 * @param wayPoints the way points, cannot be null or contain null
	 * @throws NullPointerException if the way points array or any element
	 * in the array is null
	 */
	public void setWayPoints(DiagramPoint[] wayPoints) {
		// The field is replaced before the events fire, so listeners already see the new points.
		// The property event passes the caller's array as the new value.
		DiagramPoint[] oldWayPoints = m_wayPoints;
		m_wayPoints = ArrayHelper.newCheckedArray(wayPoints);
		firePropertyChange(WAY_POINT_PROPERTY, oldWayPoints, wayPoints);
		((Diagram)getParent()).firePointChanges(oldWayPoints, wayPoints);
	}
	
	/**
	 * Set all way points from the given link.
	 * The given link must be of the same type.
	 * @param link the link to copy way points from, cannot be null
	 * @throws NullPointerException if the link is null
	 */
	public void setWayPointsFrom(Link link) {
		if(link == null) {
			throw new NullPointerException("Link required");
		}
		// Fresh points are created with copied coordinates, so the two links never share point
		// objects and moving one leaves the other unchanged.
		DiagramPoint[] wayPoints = link.m_wayPoints;
		DiagramPoint[] copiedWayPoints = new DiagramPoint[wayPoints.length];
		DiagrammingFactory factory =
			(DiagrammingFactory)getFactory();
		P parent = getParent();
		for(int i = 0; i < copiedWayPoints.length; i++) {
			// The copies belong to this link's diagram, which may differ from the source link's
			// diagram.
			copiedWayPoints[i] = factory.createWayPoint(parent);
			copiedWayPoints[i].setLocation(wayPoints[i]);
		}
		setWayPoints(copiedWayPoints);
	}
	
	/**
	 * Get the number of way points.
	 * @return the number of way points
	 */
	public int getWayPointCount() {
		return m_wayPoints.length;
	}
	
	/**
	 * Create a new way point.
	 * @return the created way point
	 */
	protected DiagramPoint createWayPoint() {
		P parent = getParent();
		return ((DiagrammingFactory)
			parent.getFactory()).createWayPoint(parent);
	}
	
	/**
	 * Create a way point at the given location.
	 * @param location the location, cannot be null
	 * @return the created way point
	 * @throws NullPointerException if the location is null
	 */
	public DiagramPoint createWayPoint(Point location) {
		DiagramPoint wayPoint = createWayPoint();
		wayPoint.setLocation(location);
		return wayPoint;
	}
	
	/**
	 * Add the given way point to the end of the way point array,
	 * unless it is already contained.
	 * @param wayPoint the way point to add
	 * @throws NullPointerException if the way point is null
	 */
	public void addWayPoint(DiagramPoint wayPoint) {
		DiagramPoint[] oldWayPoints = m_wayPoints;
		DiagramPoint[] newWayPoints =
			ArrayHelper.appendUnique(oldWayPoints, wayPoint);
		// Events fire only when a different array comes back; the same instance means the point
		// was already present and nothing changes.
		if(newWayPoints != oldWayPoints) {
			m_wayPoints = newWayPoints;
			// A null old value marks the addition of one point; removeWayPoint mirrors this with a
			// null new value.
			firePropertyChange(WAY_POINT_PROPERTY, null, wayPoint);
			((Diagram)getParent()).firePointChange(null, wayPoint);
		}
	}
	
	/**
	 * Remove the first occurrence of the given way point, if it is used.
	 * @param wayPoint the way point to remove
	 */
	public void removeWayPoint(DiagramPoint wayPoint) {
		DiagramPoint[] oldWayPoints = m_wayPoints;
		DiagramPoint[] newWayPoints =
			ArrayHelper.removeFirst(oldWayPoints, wayPoint);
		// Same identity test as in addWayPoint: an unchanged array means the point was not found.
		if(newWayPoints != oldWayPoints) {
			m_wayPoints = newWayPoints;
			firePropertyChange(WAY_POINT_PROPERTY, wayPoint, null);
			((Diagram)getParent()).firePointChange(wayPoint, null);
		}
	}
	
	/**
	 * Add this link's points to the given list.
	 * This method adds the way points in the order of the way point array.
	 * @param list the list to add this link's points to, cannot be null
	 * @throws NullPointerException if the list is null
	 */
	public void addPoints(List<? super DiagramPoint> list) {
		if(list == null) {
			throw new NullPointerException("List required");
		}
		for(DiagramPoint wayPoint : m_wayPoints) {
			list.add(wayPoint);
		}
	}
	
	/**
	 * Get the number of points added by {@link #addPoints(List)},
	 * here the number of way points.
	 * @return the number of points
	 */
	public int getPointCount() {
		// Must equal the number of points addPoints adds; a subclass that overrides one must
		// override the other.
		return m_wayPoints.length;
	}
	
	/**
	 * Set properties from the given link.
	 * The link's type and parent are not changed.
	 * @param link the link to copy from, cannot be null
	 * @throws NullPointerException if the link is null
	 */
	public void setFrom(Link link) {
		if(link == null) {
			throw new NullPointerException("Link required");
		}
		// The source shape is not copied; until it is set, validate fails on this link.
		setLinkID(link.m_linkID);
		setWayPointsFrom(link);
	}
	
	/**
	 * Get a copy of this diagram link for the given parent.
	 * @param parent the parent diagram, cannot be null
	 * @return the created copy
	 * @throws NullPointerException if the parent is null
	 */ 
	public abstract Link<F,P> getCopy(P parent);
	
	/**
	 * Get whether the way points are appended in reverse order in
	 * {@link #appendXMLContent(StringBuilder,
	 * boolean, boolean, int, int)}.
	 * @return true to append the way points in reverse order, false to
	 * append them in array order
	 */
	protected boolean isReversedInAppendXML() {
		return false;
	}
	
	/**
	 * Set the element ID to the ID for this diagram link.
	 */
	@Override
	public void setElementID() {
		setElementID(m_linkID);
	}
	
	/**
	 * Check whether this model element is valid.
	 * @throws ValidationException if the model element is invalid,
	 * in particular if the source shape is not set
	 */
	@Override
	public void validate()
	throws ValidationException {
		super.validate();
		// The source shape starts as null and setSourceShape rejects null, so once set it stays
		// set.
		if(m_sourceShape == null) {
			throw new ValidationException(this, "Source shape not set");
		}
	}
	
	/**
	 * Append the link ID to the given builder.
	 * @param builder to append to
	 * @param includeDefaultValues whether to include XML attributes with
	 * default values
	 * @param includeDerivedData whether to include XML attributes whose data
	 * is derived from data in XML elements outside the current XML element's
	 * tree (i.e. derived from XML data outside of this file)
	 */
	@Override
	public void appendXMLAttributes(StringBuilder builder,
			boolean includeDefaultValues, boolean includeDerivedData) {
		super.appendXMLAttributes(builder, includeDefaultValues,
			includeDerivedData);
		appendXMLAttribute(builder, XML_LINK_ID_ATTRIBUTE, m_linkID);
	}
	
	/**
	 * Append the way points to the given builder.
	 * If {@link #isReversedInAppendXML()} is true,
	 * reverse the way point order.
	 * @param builder to append to
	 * @param includeDefaultValues whether to include XML attributes with
	 * default values
	 * @param includeDerivedData whether to include XML attributes whose data
	 * is derived from data in XML elements outside the current XML element's
	 * tree (i.e. derived from XML data outside of this file)
	 * @param indent the line indent
	 * @param tabSize the tab size in spaces
	 */
	@Override
	public void appendXMLContent(StringBuilder builder,
			boolean includeDefaultValues, boolean includeDerivedData,
			int indent, int tabSize) {
		super.appendXMLContent(builder, includeDefaultValues,
			includeDerivedData, indent, tabSize);
		// Way points are written in reverse only when a subclass asks for it; parseXMLContent
		// reads them back in document order.
		if(!isReversedInAppendXML()) {
			for(DiagramPoint wayPoint : m_wayPoints) {
				wayPoint.appendXMLElement(builder,
					includeDefaultValues, includeDerivedData, indent, tabSize);
			}
		} else {
			DiagramPoint[] wayPoints = m_wayPoints;
			for(int i = wayPoints.length - 1; i >= 0; i--) {
				wayPoints[i].appendXMLElement(builder,
					includeDefaultValues, includeDerivedData, indent, tabSize);
			}
		}
	}
	
	/**
	 * Parse the link ID and source shape.
	 * Older attribute names are accepted as fallbacks.
	 * The source shape is looked up by name in the parent diagram.
	 * @param text the text to parse
	 * @param errorOffset the parse error offset
	 * @throws ParseException if parsing fails, in particular
	 * if the source shape name cannot be resolved
	 */
	@Override
	public void parseXMLAttributes(String text, int errorOffset)
	throws ParseException {
		super.parseXMLAttributes(text, errorOffset);
		String linkID =
			parseXMLAttribute(text, XML_LINK_ID_ATTRIBUTE, errorOffset);
		// LinkID is preferred; the Label attribute is read only when LinkID is absent.
		if(linkID == null) {
			linkID = parseXMLAttribute(text, "Label",
				errorOffset);
		}
		if(linkID == null) {
			throw new ParseException(
				XML_LINK_ID_ATTRIBUTE + " attribute required", errorOffset);
		}
		setLinkID(linkID);
		String sourceShapeName = parseXMLAttribute(text,
			XML_SOURCE_SHAPE_ATTRIBUTE, errorOffset);
		// Fallback names are tried in the order SpurShape, ParentShape, ChildShape; the first one
		// present wins.
		if(sourceShapeName == null) {
			sourceShapeName =
				parseXMLAttribute(text, "SpurShape",
					errorOffset);
			if(sourceShapeName == null) {
				sourceShapeName =
					parseXMLAttribute(text, "ParentShape",
						errorOffset);
				if(sourceShapeName == null) {
					sourceShapeName = parseXMLAttribute(text,
						"ChildShape", errorOffset);
				}
			}
		}
		if(sourceShapeName == null) {
			throw new ParseException(
				XML_SOURCE_SHAPE_ATTRIBUTE + " attribute required",
				errorOffset);
		}
		// The lookup is by name, so the referenced shape must already be in the parent diagram
		// when this link is parsed.
		DiagramShape sourceShape =
			((Diagram)getParent()).getShapeByName(sourceShapeName);
		if(sourceShape == null) {
			throw new ParseException(
				"Source shape reference not resolved: "
				+ StringHelper.toJavaStringLiteral(sourceShapeName),
				errorOffset);
		}
		setSourceShape(sourceShape);
	}
	
	/**
	 * Parse the way points.
	 * @param text the text to parse
	 * @param position the position at where to start reading,
	 * gets updated to the position at where parsing ended
	 * @throws ParseException if parsing fails
	 */
	@Override
	public void parseXMLContent(String[] text, ParsePosition position)
	throws ParseException {
		super.parseXMLContent(text, position);
		int textIndex = position.getIndex();
		// A point is created ahead of each test to recognize the next element; the one left when
		// the loop ends is never added to the list.
		DiagramPoint wayPoint = createWayPoint();
		List<DiagramPoint> wayPoints = new ArrayList<DiagramPoint>();
		// Parsing stops at the first element that is not a way point or at the end of the text,
		// leaving the position there for the caller.
		while(textIndex < text.length && wayPoint.isXMLElement(text[textIndex])) {
			wayPoint.parseXMLElement(text, position);
			wayPoints.add(wayPoint);
			// parseXMLElement fills the point it is called on, so each parsed point needs a fresh
			// object for the next round.
			wayPoint = createWayPoint();
			textIndex = position.getIndex();
		}
		// Replaces any existing way points; no matching elements give an empty array.
		setWayPoints(wayPoints.toArray(DiagramPoint.EMPTY_POINTS));
	}
}
