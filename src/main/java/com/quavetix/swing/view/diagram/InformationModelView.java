package com.quavetix.swing.view.diagram;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.bridge.workproduct.informationmodel.AssociativeRelationshipLink;
import com.quavetix.model.bridge.workproduct.informationmodel.BinaryRelationshipLink;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectInformationModel;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectShape;
import com.quavetix.model.bridge.workproduct.informationmodel.RelationshipLink;
import com.quavetix.model.bridge.workproduct.informationmodel.SubtypeRelationshipLink;
import com.quavetix.model.bridge.workproduct.informationmodel.SupertypeRelationshipLink;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.diagram.ConnectorStyle;
import com.quavetix.swing.diagram.DiagramCanvas;
import com.quavetix.swing.diagram.DiagramConnector;
import com.quavetix.swing.diagram.GraphicsHelper;
import com.quavetix.swing.diagram.LabelStyle;
import com.quavetix.swing.diagram.LinkComponent;
import com.quavetix.swing.view.EditorMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Swing view of an information model.
 *
 * @param <M> The information model type.
 */
public class InformationModelView<M extends ObjectInformationModel<?, ?>>
	extends DiagramView<M>
{
	/**
	 * @param diagram The information model diagram.
	 * @param mode The editor mode.
	 */
	public InformationModelView(M diagram, EditorMode mode)
	{
		super(diagram, mode);
	}
	
	/**
	 * Builds six new action objects on every call. Each constructor reads the notation current at
	 * that moment for its icon and tooltip, and those values are set only there, so they do not
	 * follow a later notation change.
	 */
	@Override
	public Action[] getToolBarActions()
	{
		return new Action[] {
			new NewObjectAction(),
			new AddImportedObjectAction(),
			new NewSimpleRelationshipAction(),
			new AddAssociativeParticipantAction(),
			new NewSubtypeSupertypeRelationshipAction(),
			new AddSubtypeParticipantAction() };
	}
	
	/**
	 * Returns the view of the first prominent object in number order, or of the lowest numbered
	 * object when none is prominent; the result is null when the diagram has no objects or when
	 * the chosen object has no shape here.
	 */
	@Override
	public ShapeView getPreferredShapeView()
	{
		ObjectInformationModel<?, ?> diagram = (ObjectInformationModel<?, ?>)getModelElement();
		OOAObject[] objects = diagram.getObjectsSortedByNumber();
		
		if (objects.length > 0)
		{
			// Prefer the first prominent object, otherwise the lowest numbered one.
			OOAObject preferredObject = objects[0];
			
			// For objects numbered 1, 2 and 3 with 2 and 3 prominent, the scan stops at 2; with
			// none prominent, objects[0] (number 1) stays chosen.
			for (OOAObject object : objects)
			{
				if (object.isProminent())
				{
					preferredObject = object;
					break;
				}
			}
			
			// Only the chosen object's shape is looked up, so a chosen object without a shape on
			// this diagram gives null even when other objects have shapes.
			DiagramShape preferredShape = diagram.getObjectShape(preferredObject);
			
			if (preferredShape != null)
				return getShapeView(preferredShape);
			
			return null;
		}
		
		return null;
	}
	
	/**
	 * Every shape of this diagram is treated as an ObjectShape; a shape of any other type would
	 * fail the cast with a ClassCastException.
	 */
	@Override
	public ShapeView createShapeView(DiagramShape shape)
	{
		return new ObjectView(this, (ObjectShape)shape);
	}
	
	/**
	 * Dispatches on the concrete link type and builds the matching view only when the views at its
	 * ends already exist and have the expected types; otherwise, and for any other link type, it
	 * returns null.
	 */
	@Override
	public LinkView createLinkView(Link link)
	{
		if (link instanceof BinaryRelationshipLink)
		{
			BinaryRelationshipLink binaryRelationshipLink = (BinaryRelationshipLink)link;
			ShapeView firstObjectView = getShapeView(binaryRelationshipLink.getSourceShape());
			ShapeView secondObjectView = getShapeView(binaryRelationshipLink.getTargetShape());
			
			if (firstObjectView instanceof ObjectView && secondObjectView instanceof ObjectView)
			{
				return new BinaryRelationshipLinkView(this, binaryRelationshipLink,
													  (ObjectView)firstObjectView, (ObjectView)secondObjectView);
			}
		}
		else if (link instanceof AssociativeRelationshipLink)
		{
			AssociativeRelationshipLink associativeRelationshipLink = (AssociativeRelationshipLink)link;
			ShapeView associativeObjectView = getShapeView(associativeRelationshipLink.getSourceShape());
			// The associative link ends on another link's view rather than on a shape, so the
			// binary relationship's link view must be built before this one; if getLinkView does
			// not yield a BinaryRelationshipLinkView, no view is created.
			LinkView binaryRelationshipLinkView = getLinkView(associativeRelationshipLink.getBinaryRelationshipLink());
			
			if (associativeObjectView instanceof ObjectView &&
				binaryRelationshipLinkView instanceof BinaryRelationshipLinkView)
			{
				return new AssociativeRelationshipLinkView(this, associativeRelationshipLink,
														   (ObjectView)associativeObjectView,
														   (BinaryRelationshipLinkView)binaryRelationshipLinkView);
			}
		}
		else if (link instanceof SupertypeRelationshipLink)
		{
			SupertypeRelationshipLink supertypeRelationshipLink = (SupertypeRelationshipLink)link;
			// A supertype link starts on the supertype object only; its other end is the view's
			// own target point, which serves as the branch point.
			ShapeView supertypeObjectView = getShapeView(supertypeRelationshipLink.getSourceShape());
			
			if (supertypeObjectView instanceof ObjectView)
			{
				return new SupertypeRelationshipLinkView(this, supertypeRelationshipLink,
														 (ObjectView)supertypeObjectView);
			}
		}
		else if (link instanceof SubtypeRelationshipLink)
		{
			SubtypeRelationshipLink subtypeRelationshipLink = (SubtypeRelationshipLink)link;
			ShapeView subtypeObjectView = getShapeView(subtypeRelationshipLink.getSourceShape());
			// Same ordering rule as the associative case: the supertype link view must already
			// exist for the subtype link view to be built.
			LinkView supertypeRelationshipLinkView = getLinkView(subtypeRelationshipLink.getSupertypeRelationshipLink());
			
			if (subtypeObjectView instanceof ObjectView &&
				supertypeRelationshipLinkView instanceof SupertypeRelationshipLinkView)
			{
				return new SubtypeRelationshipLinkView(this, subtypeRelationshipLink,
													   (ObjectView)subtypeObjectView,
													   (SupertypeRelationshipLinkView)supertypeRelationshipLinkView);
			}
		}
		
		return null;
	}
	
	/**
	 * Points existing link views at the current shape views of their model shapes. A binary link
	 * refreshes both ends, while the associative, supertype and subtype views refresh only their
	 * source shape and keep the link view they hang on. When a lookup does not give an ObjectView,
	 * the earlier reference is left in place.
	 */
	@Override
	public void updateLinkReferences(LinkView linkView)
	{
		if (linkView instanceof BinaryRelationshipLinkView)
		{
			BinaryRelationshipLinkView binaryRelationshipLinkView = (BinaryRelationshipLinkView)linkView;
			BinaryRelationshipLink binaryRelationshipLink = binaryRelationshipLinkView.getLink();
			ShapeView firstObjectView = getShapeView(binaryRelationshipLink.getSourceShape());
			ShapeView secondObjectView = getShapeView(binaryRelationshipLink.getTargetShape());
			
			if (firstObjectView instanceof ObjectView && secondObjectView instanceof ObjectView)
			{
				binaryRelationshipLinkView.setSourceShape(firstObjectView);
				binaryRelationshipLinkView.setTargetComponent(secondObjectView);
			}
		}
		else if (linkView instanceof AssociativeRelationshipLinkView)
		{
			AssociativeRelationshipLinkView associativeRelationshipLinkView = (AssociativeRelationshipLinkView)linkView;
			AssociativeRelationshipLink associativeRelationshipLink = associativeRelationshipLinkView.getLink();
			ShapeView associativeObjectView = getShapeView(associativeRelationshipLink.getSourceShape());
			
			if (associativeObjectView instanceof ObjectView)
				associativeRelationshipLinkView.setSourceShape(associativeObjectView);
		}
		else if (linkView instanceof SupertypeRelationshipLinkView)
		{
			SupertypeRelationshipLinkView supertypeRelationshipLinkView = (SupertypeRelationshipLinkView)linkView;
			SupertypeRelationshipLink supertypeRelationshipLink = supertypeRelationshipLinkView.getLink();
			ShapeView supertypeObjectView = getShapeView(supertypeRelationshipLink.getSourceShape());
			
			if (supertypeObjectView instanceof ObjectView)
				supertypeRelationshipLinkView.setSourceShape(supertypeObjectView);
		}
		else if (linkView instanceof SubtypeRelationshipLinkView)
		{
			SubtypeRelationshipLinkView subtypeRelationshipLinkView = (SubtypeRelationshipLinkView)linkView;
			SubtypeRelationshipLink subtypeRelationshipLink = subtypeRelationshipLinkView.getLink();
			ShapeView subtypeObjectView = getShapeView(subtypeRelationshipLink.getSourceShape());
			
			if (subtypeObjectView instanceof ObjectView)
				subtypeRelationshipLinkView.setSourceShape(subtypeObjectView);
		}
	}
	
	/**
	 * Marker interface for information model relationship link views.
	 *
	 * @param <M> The diagram link type.
	 */
	public interface RelationshipLinkView<M extends Link & RelationshipLink>
		extends DiagramView.LinkView<M>
	{
		// No new methods.
	}
	
	/**
	 * The Swing view of an information model object.
	 */
	public static class ObjectView
		extends ShapeView<ObjectShape>
		implements PropertyChangeListener
	{
		/**
		 * Fill colour for objects owned by the diagram; updateShapeView switches to
		 * IMPORTED_OBJECT_SHAPE_COLOR when the shape is imported.
		 */
		public static final Color OBJECT_SHAPE_COLOR = ColorHelper.PALE_YELLOW;
		public static final Color IMPORTED_OBJECT_SHAPE_COLOR = ColorHelper.TRANSLUCENT_PALE_YELLOW;
		/**
		 * Heading line of the events compartment; its text width is also the starting width when
		 * getPreferredSizeWithEvents measures the events.
		 */
		public static final String EVENT_STEREOTYPE = toUMLStereotype("event");
		
		/**
		 * @param diagramView The parent diagram view.
		 * @param shape The object shape.
		 */
		public ObjectView(DiagramView diagramView, ObjectShape shape)
		{
			// Sets style, gap, label and size from the current notation before resetView, then
			// listens to the diagram view, the shape, the object and each attribute the object has
			// at this moment. Attributes added later are hooked in propertyChange when the object
			// reports an "attribute" event.
			super(diagramView, shape);
			
			updateShapeView();
			resetView();
			
			diagramView.addPropertyChangeListener(this);
			shape.addPropertyChangeListener(this);
			
			OOAObject object = shape.getObject();
			
			object.addPropertyChangeListener(this);
			for (Attribute attribute : object.getAttributes())
			{
				attribute.addPropertyChangeListener(this);
			}
		}
		
		/**
		 * Updates the shape view.
		 */
		public void updateShapeView()
		{
			ObjectShape shape = getShape();
			boolean imported = shape.isImported();
			Notation notation = getNotation();
			
			// The imported flag selects both colour and border style. Imported shapes get a style
			// chosen among three by notation through getValue, while owned shapes use the plain
			// rectangle style in every notation.
			setForeground(imported ? IMPORTED_OBJECT_SHAPE_COLOR : OBJECT_SHAPE_COLOR);
			setShapeStyle(imported ?
					notation.getValue(DASHED_RECTANGLE_SHAPE_STYLE,
									  RECTANGLE_SHAPE_STYLE,
									  TRANSLUCENT_RECTANGLE_SHAPE_STYLE) :
					RECTANGLE_SHAPE_STYLE);
			
			// Content gap and label text also depend on notation, so this method has to run again
			// after a notation change, which propertyChange does.
			setContentGap(notation.getValue(Integer.valueOf(DEFAULT_CONTENT_GAP), Integer.valueOf(UML_CONTENT_GAP)).intValue());
			setShapeLabelText(notation.getValue(shape.getImportedAnnotation(), ""));
			
			// Size is recomputed last, after every value that feeds into it has been set.
			updateSize();
		}
		
		/**
		 * @return The specified preferred size enlarged to fit an event compartment listing the specified events, or the
		 * preferred size unchanged when there are no events.
		 *
		 * @param preferredSize The preferred size to adjust.
		 * @param events The events.
		 * @param fontMetrics The font metrics.
		 */
		protected Dimension getPreferredSizeWithEvents(Dimension preferredSize, OOAEvent[] events, FontMetrics fontMetrics)
		{
			// Widens to the widest of the stereotype heading and each event meaning in lower camel
			// case, and adds one text line for the heading plus one per event. For a 120x80 size,
			// line height 15 and three events, the result is max(120, widest text) wide and 80 +
			// 15 * 4 = 140 high. A null array returns the very same Dimension; an empty array
			// still adds the heading line.
			if (events == null)
				return preferredSize;
			
			int maximumEventWidth = fontMetrics.stringWidth(EVENT_STEREOTYPE);
			
			for (OOAEvent event : events)
			{
				maximumEventWidth = Math.max(maximumEventWidth,
											 fontMetrics.stringWidth(NameFormat.LOWER_CAMEL_CASE.format(event.getMeaning())));
			}
			
			return new Dimension(Math.max(preferredSize.width, maximumEventWidth),
								 preferredSize.height + fontMetrics.getHeight() * (1 + events.length));
		}
		
		@Override
		public Dimension calculateMinimumSize()
		{
			// Shlaer-Mellor uses the base class sizing. Both UML notations size only the header
			// here, meaning object name, property string line and an optional annotation line,
			// with no attribute rows.
			Notation notation = getNotation();
			
			switch (notation)
			{
				case SHLAER_MELLOR:
					return super.calculateMinimumSize();
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
				{
					Insets insets = getInsets();
					DiagramCanvas canvas = getParentCanvas();
					Font plainFont = canvas.getFont();
					FontMetrics plainFontMetrics = canvas.getFontMetrics(plainFont);
					int lineThickness = getLineThickness(plainFont);
					int contentGap = getContentGap(plainFont);
					ObjectShape shape = getShape();
					String objectAnnotation = shape.getImportedAnnotation(notation);
					OOAObject object = shape.getObject();
					// Supertypes get an italic name, so the name is measured with the same bold
					// italic font that drawShapeContent draws it with.
					int fontStyle = object.isSupertype() ? Font.ITALIC : Font.PLAIN;
					FontMetrics objectNameFontMetrics = canvas.getFontMetrics(
							new Font(plainFont.getName(), plainFont.getStyle() | Font.BOLD | fontStyle, plainFont.getSize()));
					FontMetrics annotationFontMetrics;
					
					// The annotation gets its own font only in Executable UML 2 with a non-empty
					// annotation, the same choice drawShapeContent makes; otherwise the plain
					// metrics are reused.
					if (objectAnnotation.length() == 0 || notation == Notation.EXECUTABLE_UML)
					{
						annotationFontMetrics = plainFontMetrics;
					}
					else
					{
						annotationFontMetrics = canvas.getFontMetrics(
								new Font(plainFont.getName(), plainFont.getStyle() | fontStyle, plainFont.getSize()));
					}
					
					String objectName = NameFormat.UPPER_CAMEL_CASE.format(object.getName());
					int objectContentWidth = Math.max(objectNameFontMetrics.stringWidth(objectName),
													  plainFontMetrics.stringWidth(shape.getUMLPropertyString()));
					int objectContentHeight = objectNameFontMetrics.getHeight() + plainFontMetrics.getHeight();
					
					if (objectAnnotation.length() > 0)
					{
						objectContentWidth = Math.max(objectContentWidth, annotationFontMetrics.stringWidth(objectAnnotation));
						objectContentHeight += annotationFontMetrics.getHeight();
					}
					
					// Two borders and two content gaps are added on each axis. With content 80x45,
					// insets of 2 on every side, line thickness 1 and gap 4, the result is 80 + 4
					// + 2 + 8 = 94 wide and 45 + 4 + 2 + 8 = 59 high.
					return new Dimension(objectContentWidth + insets.left + insets.right + lineThickness * 2 + contentGap * 2,
										 objectContentHeight + insets.top + insets.bottom + lineThickness * 2 + contentGap * 2);
				}
				default:
					// Reached only by a notation value with no case above, so a new notation fails
					// with an Error here instead of being sized silently.
					throw new Error("Case required for " + notation);
			}
		}
		
		@Override
		public Dimension calculatePreferredSize()
		{
			// Sizes for the notation the diagram view currently shows.
			return calculatePreferredSize(getNotation());
		}
		
		/**
		 * @return The preferred size of this object view drawn for the specified notation.
		 *
		 * @param notation The notation.
		 */
		@Override
		public Dimension calculatePreferredSize(Notation notation)
		{
			// Rejects null with an explicit message; without this check the switch on a null enum
			// would also throw NullPointerException, but with no message.
			if (notation == null)
				throw new NullPointerException("Notation required");
			
			switch (notation)
			{
				case SHLAER_MELLOR:
					return super.calculatePreferredSize();
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
				{
					Insets insets = getInsets();
					DiagramCanvas canvas = getParentCanvas();
					Font plainFont = canvas.getFont();
					FontMetrics plainFontMetrics = canvas.getFontMetrics(plainFont);
					FontMetrics italicFontMetrics = null;
					int heightOfPlainText = plainFontMetrics.getHeight();
					int lineThickness = getLineThickness(plainFont);
					int contentGap = getContentGap(plainFont);
					ObjectShape shape = getShape();
					String importedAnnotation = shape.getImportedAnnotation(notation);
					OOAObject object = shape.getObject();
					Attribute[] attributes = object.getAttributes();
					int fontStyle = object.isSupertype() ? Font.ITALIC : Font.PLAIN;
					FontMetrics objectNameFontMetrics = canvas.getFontMetrics(
							new Font(plainFont.getName(), plainFont.getStyle() | Font.BOLD | fontStyle, plainFont.getSize()));
					FontMetrics annotationFontMetrics;
					
					if (importedAnnotation.length() == 0 || notation == Notation.EXECUTABLE_UML)
					{
						annotationFontMetrics = plainFontMetrics;
					}
					else
					{
						annotationFontMetrics = canvas.getFontMetrics(
								new Font(plainFont.getName(), plainFont.getStyle() | fontStyle, plainFont.getSize()));
					}
					
					// Width starts at the largest of the bold name, the object's property string
					// and DEFAULT_CONTENT_WIDTH scaled for the canvas font, so an object with
					// short text still gets a minimum body width.
					int objectContentWidth = Math.max(Math.max(objectNameFontMetrics.stringWidth(
							NameFormat.UPPER_CAMEL_CASE.format(object.getName())),
															   plainFontMetrics.stringWidth(shape.getUMLPropertyString())),
													  DiagramCanvas.scaleLength(DEFAULT_CONTENT_WIDTH, plainFont));
					int objectContentHeight = objectNameFontMetrics.getHeight() + heightOfPlainText;
					
					if (importedAnnotation.length() > 0)
					{
						objectContentWidth = Math.max(objectContentWidth, annotationFontMetrics.stringWidth(importedAnnotation));
						objectContentHeight += annotationFontMetrics.getHeight();
					}
					
					int attributeIndent = 0;
					
					for (Attribute attribute : attributes)
					{
						// The indent is decided once for the whole list: if any attribute is
						// mathematically dependent, every label is shifted by the width of "/ " so
						// all labels line up in one column, exactly as drawShapeContent places
						// them.
						if (attribute.getAttributeSubtype().isMathematicallyDependentAttribute())
						{
							// Derived attribute found, determine the indent with the prefix included.
							attributeIndent = plainFontMetrics.stringWidth("/ ");
							break;
						}
					}
					
					for (Attribute attribute : attributes)
					{
						FontMetrics attributeFontMetrics = plainFontMetrics;
						
						// Italic metrics are built lazily, on the first polymorphic attribute
						// only, and reused for the rest.
						if (attribute.getAttributeSubtype().isPolymorphicAttribute())
						{
							// Polymorphic attributes are drawn in italics.
							if (italicFontMetrics == null)
							{
								italicFontMetrics = canvas.getFontMetrics(new Font(
										plainFont.getName(), plainFont.getStyle() | Font.ITALIC, plainFont.getSize()));
							}
							
							attributeFontMetrics = italicFontMetrics;
						}
						
						// Each row needs indent plus label width plus property string width,
						// measured back to back. With indent 8, label 60 and property string 50,
						// the row needs 118, which beats a 100 wide header.
						objectContentWidth = Math.max(objectContentWidth,
													  attributeIndent + attributeFontMetrics.stringWidth(
															  attribute.getDiagramLabel(notation)) + plainFontMetrics.stringWidth(
																	  attribute.getDiagramPropertyString(notation)));
						// Every attribute row counts as one plain text line, even when its label
						// is italic.
						objectContentHeight += heightOfPlainText;
					}
					
					// Height adds four line thicknesses and six gaps: the top and bottom border
					// with their inner gaps, plus a gap above and below each of the two separator
					// lines drawn in drawShapeContent; the space after the second separator adds
					// no rows here.
					return new Dimension(objectContentWidth + insets.left + insets.right + lineThickness * 2 + contentGap * 2,
										 objectContentHeight + insets.top + insets.bottom + lineThickness * 4 + contentGap * 6);
				}
				default:
					throw new Error("Case required for " + notation);
			}
		}
		
		@Override
		public String[] getShapeContent(int maximumLines)
		{
			List<String> content = new ArrayList<String>();
			OOAObject object = getShape().getObject();
			
			// The object's diagram label is always the first line; attributes follow only if all
			// of them fit. With 3 attributes and maximumLines 3, 1 + 3 > 3, so only the label is
			// returned and no list is cut off partway.
			content.add(object.getDiagramLabel());
			
			if (1 + object.getAttributeCount() <= maximumLines)
			{
				for (Attribute attribute : object.getAttributes())
				{
					// Preferred identifying attributes are marked "* " and all others ". ", always
					// with Shlaer-Mellor labels whatever the current notation.
					content.add(
							(attribute.isPreferredIdentifying() ? "* " : ". ") + attribute.getDiagramLabel(Notation.SHLAER_MELLOR));
				}
			}
			
			return content.toArray(new String[content.size()]);
		}
		
		@Override
		protected void drawShapeContent(Graphics graphics)
		{
			Notation notation = getNotation();
			
			// Shlaer-Mellor uses the base drawing. The UML notations draw a class box with a name
			// header, an attribute compartment and, if room allows, an events compartment, all
			// placed by advancing the running y coordinate.
			switch (notation)
			{
				case SHLAER_MELLOR:
					super.drawShapeContent(graphics);
					break;
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
				{
					int width = getWidth();
					int height = getHeight();
					Insets insets = getInsets();
					Font plainFont = graphics.getFont();
					Font italicFont = null;
					FontMetrics plainFontMetrics = graphics.getFontMetrics();
					int plainFontAscent = plainFontMetrics.getAscent();
					int heightOfPlainText = plainFontMetrics.getHeight();
					int lineThickness = getLineThickness(plainFont);
					int contentGap = getContentGap(plainFont);
					Color lineColor = getShapeStyle().getBorderStyle().getLineColor();
					ObjectShape shape = getShape();
					boolean uml2 = notation == Notation.EXECUTABLE_UML2;
					String objectAnnotation = shape.getImportedAnnotation(notation);
					String objectPropertyString = shape.getUMLPropertyString();
					OOAObject object = shape.getObject();
					String objectName = NameFormat.UPPER_CAMEL_CASE.format(object.getName());
					Attribute[] attributes = object.getAttributes();
					OOAEvent[] events = object.getEvents();
					int fontStyle = object.isSupertype() ? Font.ITALIC : Font.PLAIN;
					Font boldFont = new Font(plainFont.getName(), plainFont.getStyle() | Font.BOLD | fontStyle, plainFont.getSize());
					FontMetrics boldFontMetrics = graphics.getFontMetrics(boldFont);
					int heightOfBoldText = boldFontMetrics.getHeight();
					Font annotationFont = plainFont;
					FontMetrics annotationFontMetrics = plainFontMetrics;
					int heightOfAnnotationText = heightOfPlainText;
					
					if (objectAnnotation.length() > 0 && uml2)
					{
						annotationFont = new Font(plainFont.getName(), plainFont.getStyle() | fontStyle, plainFont.getSize());
						annotationFontMetrics = graphics.getFontMetrics(annotationFont);
						heightOfAnnotationText = annotationFontMetrics.getHeight();
					}
					
					// The preferred size is measured with the parent canvas font while drawing
					// uses the graphics font; a box smaller than it in either direction falls back
					// to the header alone.
					Dimension objectPreferredSize = calculatePreferredSize();
					Dimension objectPreferredSizeWithEvents = getPreferredSizeWithEvents(objectPreferredSize, events,
																						 plainFontMetrics);
					// Determine whether the attribute compartment should be shown.
					boolean showAttrs = width >= objectPreferredSize.width && height >= objectPreferredSize.height;
					// Determine whether the events compartment should be shown.
					boolean showEvents = showAttrs && events != null && width >= objectPreferredSizeWithEvents.width &&
										 height >= Math.min(objectPreferredSizeWithEvents.height,
															objectPreferredSize.height + heightOfPlainText * 2);
					// Events need the attribute compartment, a non-null event array, the full
					// events width, and a height of either the whole events list or the preferred
					// height plus two lines, whichever is smaller; a box between these sizes shows
					// a trimmed list.
					int y;
					
					if (showAttrs)
					{
						y = insets.top + lineThickness + contentGap;
					}
					else
					{
						int textBlockHeight = heightOfBoldText + heightOfPlainText + (objectAnnotation.length() > 0 ?
																					  heightOfAnnotationText : 0);
						
						// Without compartments the header block is centred vertically: height 60,
						// no insets and a 45 pixel block give y = (60 - 45) / 2 = 7 with integer
						// division.
						y = insets.top + (height - insets.top - insets.bottom - textBlockHeight) / 2;
					}
					
					graphics.setColor(Color.BLACK);
					graphics.setFont(boldFont);
					// The name is centred horizontally, and its baseline is set from the plain
					// font's ascent.
					graphics.drawString(objectName, (width - boldFontMetrics.stringWidth(objectName)) / 2, y + plainFontAscent);
					graphics.setFont(plainFont);
					
					y += heightOfBoldText;
					
					if (objectAnnotation.length() > 0)
					{
						graphics.setFont(annotationFont);
						
						// In Executable UML 2 the annotation is centred under the name; in
						// Executable UML it is right aligned against the border and gap.
						int objectAnnotationX = uml2 ?
												(width - annotationFontMetrics.stringWidth(objectAnnotation)) / 2 :
												width - insets.right - lineThickness - contentGap -
												annotationFontMetrics.stringWidth(objectAnnotation);
						
						graphics.drawString(objectAnnotation, objectAnnotationX, y + plainFontAscent);
						graphics.setFont(plainFont);
						
						y += heightOfAnnotationText;
					}
					
					// The object's property string is right aligned and drawn even when empty, so
					// its line is always used up, matching the plain line counted in both size
					// calculations.
					graphics.drawString(objectPropertyString,
										width - insets.right - lineThickness - contentGap -
										plainFontMetrics.stringWidth(objectPropertyString),
										y + plainFontAscent);
					
					y += heightOfPlainText;
					
					if (showAttrs)
					{
						graphics.setColor(lineColor);
						
						// Each separator takes a gap, a line as thick as the border across the
						// inside of the box, and another gap; the same sequence closes the
						// attribute compartment further down.
						y += contentGap;
						
						GraphicsHelper.drawLine(graphics, insets.left + lineThickness, y, width - insets.right - lineThickness, y,
												lineThickness);
						
						y += lineThickness + contentGap;
						
						graphics.setColor(Color.BLACK);
						
						int attributeIndent = 0;
						
						// Same indent rule as calculatePreferredSize, so drawn rows match the
						// measured width.
						for (Attribute attribute : attributes)
						{
							if (attribute.getAttributeSubtype().isMathematicallyDependentAttribute())
							{
								// Derived attribute found, determine the indent with the prefix included.
								attributeIndent = plainFontMetrics.stringWidth("/ ");
								break;
							}
						}
						
						// The "/" of a derived attribute is drawn at attributePrefixX, and every
						// label starts one indent further right at attributeLabelX.
						int attributePrefixX = insets.left + lineThickness + contentGap;
						int attributeLabelX = attributePrefixX + attributeIndent;
						
						for (Attribute attribute : attributes)
						{
							Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
							
							if (attributeSubtype.isMathematicallyDependentAttribute())
								graphics.drawString("/", attributePrefixX, y + plainFontAscent);
							
							// The italic font is made once per paint, on the first polymorphic
							// attribute, and the plain font is restored after each label so
							// property strings and later rows stay plain.
							if (attributeSubtype.isPolymorphicAttribute())
							{
								if (italicFont == null)
									italicFont = new Font(plainFont.getName(), plainFont.getStyle() | Font.ITALIC, plainFont.getSize());
								
								graphics.setFont(italicFont);
							}
							
							graphics.drawString(attribute.getDiagramLabel(notation), attributeLabelX, y + plainFontAscent);
							graphics.setFont(plainFont);
							
							String attributePropertyString = attribute.getDiagramPropertyString(notation);
							
							// Empty property strings are skipped; others are right aligned to the
							// same edge as the object's property string.
							if (attributePropertyString.length() > 0)
							{
								int attributePropertyX = width - insets.right - lineThickness - contentGap -
														 plainFontMetrics.stringWidth(attributePropertyString);
								
								graphics.drawString(attributePropertyString, attributePropertyX, y + plainFontAscent);
							}
							
							y += heightOfPlainText;
						}
						
						graphics.setColor(lineColor);
						
						y += contentGap;
						
						GraphicsHelper.drawLine(graphics, insets.left + lineThickness, y, width - insets.right - lineThickness, y,
												lineThickness);
						
						y += lineThickness + contentGap;
						
						if (showEvents)
						{
							graphics.setColor(Color.BLACK);
							graphics.drawString(EVENT_STEREOTYPE, attributeLabelX, y + plainFontAscent);
							
							y += heightOfPlainText;
							
							// Lines left below the preferred height, counting the heading just
							// drawn. With height 200, preferred height 140 and line height 15,
							// (200 - 140) / 15 = 4 lines.
							int linesAvailable = (height - objectPreferredSize.height) / heightOfPlainText;
							
							// All events fit when the heading plus every event fits, that is
							// events.length + 1 <= linesAvailable; with 4 lines, three events are
							// all drawn.
							if (events.length < linesAvailable)
							{
								for (OOAEvent event : events)
								{
									graphics.drawString(NameFormat.LOWER_CAMEL_CASE.format(event.getMeaning()),
														attributeLabelX, y + plainFontAscent);
									
									y += heightOfPlainText;
								}
							}
							else
							{
								// Otherwise the heading, linesAvailable - 2 events and a "..."
								// line fill the space exactly: with 4 lines and 6 events, events 0
								// and 1 are drawn, then "...". showEvents leaves at least two
								// lines whenever this branch is reached, so the heading and "..."
								// always fit.
								for (int i = 0; i < linesAvailable - 2; i++)
								{
									graphics.drawString(NameFormat.LOWER_CAMEL_CASE.format(events[i].getMeaning()),
														attributeLabelX, y + plainFontAscent);
									
									y += heightOfPlainText;
								}
								
								graphics.drawString("...", attributeLabelX, y + plainFontAscent);
							}
						}
					}
					
					break;
				}
				default:
					throw new Error("Case required for " + notation);
			}
		}
		
		//
		// Begin PropertyChangeListener
		//
		
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			// Property names are compared with ==, so only events carrying the same interned
			// String constants, such as literals, are recognised; an equal string built at run
			// time would be ignored.
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			if (source instanceof DiagramView)
			{
				// Process a DiagramView property.
				
				if (propertyName == "notation")
				{
					// A notation change alters style, gap, label and size as well as the drawn
					// text, so both updates run.
					updateShapeView();
					updateShapeContent();
				}
			}
			else if (source instanceof ObjectShape)
			{
				// Process an ObjectShape property.
				
				if (propertyName == "imported")
				{
					// The imported flag affects colour, border style and size but not the object's
					// text, so only the view is refreshed.
					updateShapeView();
				}
				else if (propertyName == "importedAnnotation")
				{
					updateShapeView();
					updateShapeContent();
				}
			}
			else if (source instanceof OOAObject)
			{
				// Process an OOAObject property.
				
				if (propertyName == "browserLabel")
				{
					updateShapeContent();
				}
				else if (propertyName == "supertype")
				{
					updateShapeContent();
				}
				else if (propertyName == "attribute")
				{
					// One "attribute" event can report a removal, an addition or a replacement;
					// the old value loses this listener and the new value gains it, so the
					// listeners follow the object's attribute list.
					Object removedElement = event.getOldValue();
					
					if (removedElement instanceof Attribute)
						((Attribute)removedElement).removePropertyChangeListener(this);
					
					Object addedElement = event.getNewValue();
					
					if (addedElement instanceof Attribute)
						((Attribute)addedElement).addPropertyChangeListener(this);
					
					updateShapeContent();
				}
				else if (propertyName == "assignedObject")
				{
					updateShapeContent();
				}
			}
			else if (source instanceof Attribute)
			{
				// Process an Attribute property.
				
				if (propertyName == "browserLabel" ||
					propertyName == "browserIcon" ||
					propertyName == "order" ||
					propertyName == "identifyingSuffix" ||
					propertyName == "conditional")
				{
					// Only these attribute properties change what is drawn; other attribute events
					// are ignored.
					updateShapeContent();
				}
			}
		}
		
		//
		// End PropertyChangeListener
		//
	}
	
	/**
	 * The Swing view of a binary information model relationship link.
	 */
	public static class BinaryRelationshipLinkView
		extends BinaryLinkView<BinaryRelationshipLink>
		implements RelationshipLinkView<BinaryRelationshipLink>,
				   PropertyChangeListener
	{
		/**
		 * @param diagramView The parent diagram view.
		 * @param binaryRelationshipLink The binary relationship link.
		 * @param sourceObjectView The source object view.
		 * @param targetObjectView The target object view.
		 */
		public BinaryRelationshipLinkView(DiagramView diagramView,
										  BinaryRelationshipLink binaryRelationshipLink,
										  ObjectView sourceObjectView,
										  ObjectView targetObjectView)
		{
			// Sets label and connectors before listening, then listens to the diagram view, the
			// relationship and whichever participants exist. A missing participant is skipped
			// here, and updateConnectors leaves its end untouched until a participant event
			// arrives.
			super(diagramView, binaryRelationshipLink, sourceObjectView, targetObjectView);
			
			updateLinkView();
			
			diagramView.addPropertyChangeListener(this);
			
			BinaryRelationship binaryRelationship = binaryRelationshipLink.getRelationship();
			
			binaryRelationship.addPropertyChangeListener(this);
			
			Participant firstParticipant = binaryRelationship.getFirstParticipant();
			
			if (firstParticipant != null)
				firstParticipant.addPropertyChangeListener(this);
			
			Participant secondParticipant = binaryRelationship.getSecondParticipant();
			
			if (secondParticipant != null)
				secondParticipant.addPropertyChangeListener(this);
		}
		
		/**
		 * Updates the link view.
		 */
		public void updateLinkView()
		{
			LabelStyle labelStyle = PLAIN_LABEL_STYLE;
			String label;
			BinaryRelationship relationship = getLink().getRelationship();
			BinaryRelationship.BinaryRelationshipType binaryRelationshipType = relationship.getBinaryRelationshipType();
			
			// Associative relationships carry no label on this link;
			// AssociativeRelationshipLinkView puts the relationship reference on its own spur
			// instead.
			if (binaryRelationshipType.isAssociative())
			{
				label = "";
			}
			else
			{
				Notation notation = getNotation();
				
				switch (notation)
				{
					case SHLAER_MELLOR:
					{
						label = relationship.getRelationshipLabel();
						
						// A loop-constrained label has its " <= " separator replaced by a numeric
						// HTML character entity in code font, which needs the surrounding html
						// tags to render.
						if (relationship.isLoopConstrainedRelationship())
							label = "<html>" + label.replace(" <= ", " <code>&#8838;</code> ") + "</html>";
						
						break;
					}
					case EXECUTABLE_UML:
					case EXECUTABLE_UML2:
					{
						boolean uml2 = notation == Notation.EXECUTABLE_UML2;
						
						// Simple relationships without a loop constraint need only the plain
						// reference, bold in UML 2 and italic in UML.
						if (binaryRelationshipType.isSimple() && !relationship.isLoopConstrainedRelationship())
						{
							labelStyle = uml2 ? BOLD_LABEL_STYLE : ITALIC_LABEL_STYLE;
							label = Relationship.getRelationshipReference(relationship);
						}
						else
						{
							// All other cases build HTML so the styled reference and any
							// constraint text share one label.
							StringBuilder builder = new StringBuilder("<html>");
							
							// The entity &#47; is "/", marking a derived relationship.
							if (binaryRelationshipType.isMathematicallyDependent())
								builder.append("&#47;").append(' ');
							
							builder.append(uml2 ? "<b>" : "<i>").
									append(Relationship.getRelationshipReference(relationship)).
									append(uml2 ? "</b>" : "</i>");
							
							String relationshipLabel = relationship.getRelationshipLabel();
							// The constraint is read from the label text: the part after " = "
							// becomes an equal constraint, otherwise the part after " <= " a
							// subset one, with " + " turned into ", ". A label such as "R3 = R1 +
							// R2" yields " {equal, R1, R2}", and "R4 <= R5 + R6" yields " {subset,
							// R5, R6}"; a label with neither adds nothing.
							int index = relationshipLabel.indexOf(" = ");
							
							if (index >= 0)
							{
								builder.append(" {equal, ").
										append(relationshipLabel.substring(index + 3).replace(" + ", ", ")).
										append('}');
							}
							else
							{
								index = relationshipLabel.indexOf(" <= ");
								
								if (index >= 0)
								{
									builder.append(" {subset, ").
											append(relationshipLabel.substring(index + 4).replace(" + ", ", ")).
											append('}');
								}
							}
							
							label = builder.append("</html>").toString();
						}
						
						break;
					}
					default:
						throw new Error("Case required for " + notation);
				}
			}
			
			// Label style is set before text, and connectors are refreshed last, so one call
			// updates the whole link after a notation change.
			setLinkLabelStyle(labelStyle);
			setLinkLabelText(label);
			updateConnectors();
		}
		
		/**
		 * Updates the link view connectors.
		 */
		public void updateConnectors()
		{
			// Each end is styled from its own participant but labelled with the opposite
			// participant's verb phrase through getHTMLConnectorLabel; a null participant leaves
			// its end's connector as it was.
			Notation notation = getNotation();
			BinaryRelationship relationship = getLink().getRelationship();
			Participant firstParticipant = relationship.getFirstParticipant();
			OOAName firstParticipantVerbPhrase = firstParticipant != null ? firstParticipant.getVerbPhrase() : null;
			Participant secondParticipant = relationship.getSecondParticipant();
			OOAName secondParticipantVerbPhrase = secondParticipant != null ? secondParticipant.getVerbPhrase() : null;
			
			if (firstParticipant != null)
			{
				ConnectorStyle connectorStyle;
				String leftLabelText;
				
				switch (notation)
				{
					case SHLAER_MELLOR:
					{
						// Shlaer-Mellor shows many as a double arrow and conditional as "C" beside
						// the connector.
						connectorStyle = firstParticipant.isMany() ? DOUBLE_ARROW_CONNECTOR_STYLE : SINGLE_ARROW_CONNECTOR_STYLE;
						leftLabelText = firstParticipant.isConditional() ? "C" : "";
						break;
					}
					case EXECUTABLE_UML:
					case EXECUTABLE_UML2:
					{
						connectorStyle = ALWAYS_PLAIN_CONNECTOR_STYLE;
						
						// UML shows multiplicity text: many and conditional gives "0..*", many
						// alone "1..*", one and conditional "0..1", one alone "1".
						if (firstParticipant.isMany())
							leftLabelText = firstParticipant.isConditional() ? "0..*" : "1..*";
						else
							leftLabelText = firstParticipant.isConditional() ? "0..1" : "1";
						
						break;
					}
					default:
						throw new Error("Case required for " + notation);
				}
				
				DiagramConnector sourceConnector = getSourceConnector();
				
				sourceConnector.setConnectorStyle(connectorStyle);
				sourceConnector.setLeftLabelText(leftLabelText);
				sourceConnector.setRightLabelText(
						firstParticipant.getHTMLConnectorLabel(secondParticipantVerbPhrase, notation));
			}
			
			if (secondParticipant != null)
			{
				ConnectorStyle connectorStyle;
				String leftLabelText;
				String rightLabelText;
				
				switch (notation)
				{
					case SHLAER_MELLOR:
					{
						// A symmetric reflexive relationship draws its second end plain and
						// unlabelled in Shlaer-Mellor, so only the first end carries arrow and
						// text.
						if (relationship.isSymmetricReflexive())
						{
							connectorStyle = PLAIN_CONNECTOR_STYLE;
							leftLabelText = "";
							rightLabelText = "";
						}
						else
						{
							connectorStyle = secondParticipant.isMany() ?
									DOUBLE_ARROW_CONNECTOR_STYLE : SINGLE_ARROW_CONNECTOR_STYLE;
							leftLabelText = secondParticipant.isConditional() ? "C" : "";
							rightLabelText = secondParticipant.getHTMLConnectorLabel(firstParticipantVerbPhrase, notation);
						}
						
						break;
					}
					case EXECUTABLE_UML:
					case EXECUTABLE_UML2:
					{
						connectorStyle = ALWAYS_PLAIN_CONNECTOR_STYLE;
						
						if (secondParticipant.isMany())
							leftLabelText = secondParticipant.isConditional() ? "0..*" : "1..*";
						else
							leftLabelText = secondParticipant.isConditional() ? "0..1" : "1";
						
						// The UML notations do not check the symmetric reflexive flag and label
						// both ends.
						rightLabelText = secondParticipant.getHTMLConnectorLabel(firstParticipantVerbPhrase, notation);
						break;
					}
					default:
						throw new Error("Case required for " + notation);
				}
				
				DiagramConnector targetConnector = getTargetConnector();
				
				targetConnector.setConnectorStyle(connectorStyle);
				targetConnector.setLeftLabelText(leftLabelText);
				targetConnector.setRightLabelText(rightLabelText);
			}
			
			// A repaint is requested even when neither participant exists.
			repaintLinkLater();
		}
		
		//
		// Begin PropertyChangeListener
		//
		
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			if (source instanceof DiagramView)
			{
				// Process a DiagramView property.
				
				if (propertyName == "notation")
				{
					updateLinkView();
				}
			}
			else if (source instanceof BinaryRelationship)
			{
				// Process a BinaryRelationship property.
				
				if (propertyName == "relationshipLabel" ||
					propertyName == "binaryRelationshipType")
				{
					// Label or type changes can switch between plain and HTML labels or clear the
					// label, so the whole link view is rebuilt.
					updateLinkView();
				}
				else if (propertyName == "firstParticipant" ||
						 propertyName == "secondParticipant")
				{
					// Participant replacement moves this listener from the old participant to the
					// new one before the connectors are redrawn.
					Object removedElement = event.getOldValue();
					
					if (removedElement instanceof Participant)
						((Participant)removedElement).removePropertyChangeListener(this);
					
					Object addedElement = event.getNewValue();
					
					if (addedElement instanceof Participant)
						((Participant)addedElement).addPropertyChangeListener(this);
					
					updateConnectors();
				}
				else if (propertyName == "symmetricReflexive")
				{
					updateConnectors();
				}
			}
			else if (source instanceof Participant)
			{
				// Process a Participant property.
				
				if (propertyName == "role" ||
					propertyName == "verbPhrase" ||
					propertyName == "conditional" ||
					propertyName == "many")
				{
					updateConnectors();
				}
			}
		}
		
		//
		// End PropertyChangeListener interface
		//
	}
	
	/**
	 * The Swing view of an associative information model relationship link.
	 */
	public static class AssociativeRelationshipLinkView
		extends SpurLinkView<AssociativeRelationshipLink>
		implements RelationshipLinkView<AssociativeRelationshipLink>,
				   PropertyChangeListener
	{
		/**
		 * @param diagramView The parent diagram view.
		 * @param associativeRelationshipLink The associative relationship link.
		 * @param associativeObjectView The source associative object view.
		 * @param binaryRelationshipLinkView The target binary relationship link view.
		 */
		public AssociativeRelationshipLinkView(DiagramView diagramView,
											   AssociativeRelationshipLink associativeRelationshipLink,
											   ObjectView associativeObjectView,
											   BinaryRelationshipLinkView binaryRelationshipLinkView)
		{
			// Listens to the diagram view, the binary relationship and its associative participant
			// if one exists; the other participants are not watched, since this view styles only
			// its own target connector.
			super(diagramView, associativeRelationshipLink, associativeObjectView, binaryRelationshipLinkView);
			
			updateLinkView();
			
			diagramView.addPropertyChangeListener(this);
			
			BinaryRelationship binaryRelationship = associativeRelationshipLink.getRelationship();
			
			binaryRelationship.addPropertyChangeListener(this);
			
			Participant associativeParticipant = binaryRelationship.getAssociativeParticipant();
			
			if (associativeParticipant != null)
				associativeParticipant.addPropertyChangeListener(this);
		}
		
		/**
		 * Updates the link view.
		 */
		public void updateLinkView()
		{
			Notation notation = getNotation();
			
			// The link style has one value per notation, chosen through getValue among three.
			setLinkStyle(notation.getValue(RECTILINEAR_LINK_STYLE,
										   XTUML_ASSOCIATIVE_LINK_STYLE,
										   UML2_ASSOCIATIVE_LINK_STYLE));
			
			LabelStyle labelStyle;
			String label;
			BinaryRelationship relationship = getLink().getRelationship();
			
			// Loop-constrained relationships show the constraint on this spur in a plain style;
			// others show only the styled reference.
			if (relationship.isLoopConstrainedRelationship())
			{
				labelStyle = PLAIN_LABEL_STYLE;
				
				String relationshipLabel = relationship.getRelationshipLabel();
				
				switch (notation)
				{
					case SHLAER_MELLOR:
					{
						// Same " <= " replacement as the binary view's Shlaer-Mellor label.
						label = "<html>" + relationshipLabel.replace(" <= ", " <code>&#8838;</code> ") + "</html>";
						break;
					}
					case EXECUTABLE_UML:
					case EXECUTABLE_UML2:
					{
						StringBuilder builder = new StringBuilder("<html>");
						boolean uml2 = notation == Notation.EXECUTABLE_UML2;
						
						builder.append(uml2 ? "<b>" : "<i>").
								append(Relationship.getRelationshipReference(relationship)).
								append(uml2 ? "</b>" : "</i>");
						
						// Only a subset constraint is read here; a label containing " = " adds no
						// equal constraint on this spur.
						int index = relationshipLabel.indexOf(" <= ");
						
						if (index >= 0)
						{
							builder.append(" {subset, ").
									append(relationshipLabel.substring(index + 4).replace(" + ", ", ")).
									append('}');
						}
						
						label = builder.append("</html>").toString();
						break;
					}
					default:
						throw new Error("Case required for " + notation);
				}
			}
			else
			{
				labelStyle = notation.getValue(PLAIN_LABEL_STYLE, ITALIC_LABEL_STYLE, BOLD_LABEL_STYLE);
				label = Relationship.getRelationshipReference(relationship);
			}
			
			setLinkLabelStyle(labelStyle);
			setLinkLabelText(label);
			updateTargetConnector();
		}
		
		/**
		 * Updates the link view's target connector.
		 */
		public void updateTargetConnector()
		{
			BinaryRelationship binaryRelationship = getLink().getRelationship();
			Participant associativeParticipant = binaryRelationship.getAssociativeParticipant();
			
			// Only the end touching the binary link is styled, and it is left as it was when there
			// is no associative participant.
			if (associativeParticipant != null)
			{
				Notation notation = getNotation();
				ConnectorStyle connectorStyle;
				String leftLabelText;
				
				switch (notation)
				{
					case SHLAER_MELLOR:
						connectorStyle = associativeParticipant.isMany() ? DOUBLE_ARROW_CONNECTOR_STYLE : SINGLE_ARROW_CONNECTOR_STYLE;
						leftLabelText = associativeParticipant.isConditional() ? "C" : "";
						break;
					case EXECUTABLE_UML:
					case EXECUTABLE_UML2:
						// In the UML notations a single unconditional associative participant
						// shows no multiplicity text, whereas binary ends show "1".
						connectorStyle = ALWAYS_PLAIN_CONNECTOR_STYLE;
						
						if (associativeParticipant.isMany())
							leftLabelText = associativeParticipant.isConditional() ? "0..*" : "1..*";
						else
							leftLabelText = associativeParticipant.isConditional() ? "0..1" : "";
						
						break;
					default:
						throw new Error("Case required for " + notation);
				}
				
				OOAName participantVerbPhrase = associativeParticipant.getVerbPhrase();
				DiagramConnector targetConnector = getTargetConnector();
				
				targetConnector.setConnectorStyle(connectorStyle);
				targetConnector.setLeftLabelText(leftLabelText);
				// The associative participant's own verb phrase is passed for its label, while
				// binary ends pass the opposite participant's.
				targetConnector.setRightLabelText(associativeParticipant.getHTMLConnectorLabel(participantVerbPhrase, notation));
			}
			
			repaintLinkLater();
		}
		
		//
		// Begin PropertyChangeListener interface
		//
		
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			if (source instanceof DiagramView)
			{
				// Process a DiagramView property.
				
				if (propertyName == "notation")
				{
					updateLinkView();
				}
			}
			else if (source instanceof BinaryRelationship)
			{
				// Process a BinaryRelationship property.
				
				if (propertyName == "relationshipLabel")
				{
					// Only a label change rebuilds this view; "binaryRelationshipType" events are
					// not handled here.
					updateLinkView();
				}
				else if (propertyName == "associativeParticipant")
				{
					Object removedElement = event.getOldValue();
					
					if (removedElement instanceof Participant)
						((Participant)removedElement).removePropertyChangeListener(this);
					
					Object addedElement = event.getNewValue();
					
					if (addedElement instanceof Participant)
						((Participant)addedElement).addPropertyChangeListener(this);
					
					updateTargetConnector();
				}
			}
			else if (source instanceof Participant)
			{
				// Process a Participant property.
				
				if (propertyName == "role" ||
					propertyName == "verbPhrase" ||
					propertyName == "conditional" ||
					propertyName == "many")
				{
					updateTargetConnector();
				}
			}
		}
		
		//
		// End PropertyChangeListener
		//
	}
	
	/**
	 * The Swing view of a supertype relationship link.
	 */
	public static class SupertypeRelationshipLinkView
		extends ParentLinkView<SupertypeRelationshipLink>
		implements RelationshipLinkView<SupertypeRelationshipLink>,
				   PropertyChangeListener
	{
		/**
		 * Visible dot size set on this link's target point, the branch point whose position
		 * performNewSubtypeSupertypeRelationship computes.
		 */
		public static final int BRANCH_POINT_DOT_SIZE = 6;
		
		/**
		 * @param diagramView The parent diagram view.
		 * @param supertypeRelationshipLink The supertype relationship link.
		 * @param supertypeObjectView The source supertype object view.
		 */
		public SupertypeRelationshipLinkView(DiagramView diagramView,
											 SupertypeRelationshipLink supertypeRelationshipLink,
											 ObjectView supertypeObjectView)
		{
			super(diagramView, supertypeRelationshipLink, supertypeObjectView);
			
			// The dot size is set before the first update and listener registration.
			getTargetPoint().setVisibleDotSize(BRANCH_POINT_DOT_SIZE);
			updateLinkView();
			
			diagramView.addPropertyChangeListener(this);
			supertypeRelationshipLink.getRelationship().addPropertyChangeListener(this);
		}
		
		/**
		 * Updates the link view.
		 */
		public void updateLinkView()
		{
			Notation notation = getNotation();
			
			// Link style and source connector style each have two values chosen through getValue
			// by notation.
			setLinkStyle(notation.getValue(RECTILINEAR_LINK_STYLE, UML_GENERALIZATION_LINK_STYLE));
			
			DiagramConnector sourceConnector = getSourceConnector();
			
			sourceConnector.setConnectorStyle(notation.getValue(PLAIN_CONNECTOR_STYLE,
																UML_GENERALIZATION_CONNECTOR_STYLE));
			
			setSplitBarLeftLabelStyle(notation.getValue(PLAIN_LABEL_STYLE,
														ITALIC_LABEL_STYLE,
														BOLD_LABEL_STYLE));
			// The left split bar label is the relationship reference, refreshed on
			// "relationshipID" events.
			setSplitBarLeftLabelText(Relationship.getRelationshipReference(getLink().getRelationship()));
			setSplitBarRightLabelStyle(notation.getValue(ITALIC_LABEL_STYLE, PLAIN_LABEL_STYLE));
			
			String rightLabel;
			
			switch (notation)
			{
				case SHLAER_MELLOR:
				{
					rightLabel = "is a";
					break;
				}
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
				{
					int branchX;
					int branchY;
					
					// The branch position is the first way point when the link has any, otherwise
					// the target centre.
					if (getWayPointCount() > 0)
					{
						Point firstWayPoint = getWayPoints()[0].getCenterLocation();
						
						branchX = firstWayPoint.x;
						branchY = firstWayPoint.y;
					}
					else
					{
						Point targetCenter = getTargetCenter();
						
						branchX = targetCenter.x;
						branchY = targetCenter.y;
					}
					
					// With supertype bounds at x 100, width 80, y 50, height 40, a branch at (140,
					// 200) lies within the horizontal span and keeps the label on one line; a
					// branch at (300, 70) lies beside the shape and gets the two-line form.
					Rectangle sourceShapeBounds = getSourceShape().getBounds();
					
					// Use a single line unless the branch leaves the supertype shape sideways.
					if ((branchX >= sourceShapeBounds.x && branchX < sourceShapeBounds.x + sourceShapeBounds.width) ||
						(branchY < sourceShapeBounds.y) || branchY >= sourceShapeBounds.y + sourceShapeBounds.height)
						rightLabel = "{disjoint, complete}";
					else
						rightLabel = "{disjoint,\ncomplete}";
					
					break;
				}
				default:
					throw new Error("Case required for " + notation);
			}
			
			setSplitBarRightLabelText(rightLabel);
			repaintLinkLater();
		}
		
		//
		// Begin PropertyChangeListener
		//
		
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			// Any Relationship source is accepted, and only "notation" and "relationshipID" events
			// rerun updateLinkView, so the one-line or two-line choice is recomputed only on those
			// events.
			if (source instanceof DiagramView)
			{
				// Process a DiagramView property.
				
				if (propertyName == "notation")
					updateLinkView();
			}
			else if (source instanceof Relationship)
			{
				// Process a Relationship property.
				
				if (propertyName == "relationshipID")
					updateLinkView();
			}
		}
		
		//
		// End PropertyChangeListener interface
		//
	}
	
	/**
	 * The Swing view of a subtype relationship link.
	 */
	public static class SubtypeRelationshipLinkView
		extends ChildLinkView<SubtypeRelationshipLink>
		implements RelationshipLinkView<SubtypeRelationshipLink>
	{
		/**
		 * @param diagramView The parent diagram view.
		 * @param subtypeRelationshipLink The subtype relationship link.
		 * @param sourceObjectView The source subtype object view.
		 * @param targetObjectView The target supertype relationship link view.
		 */
		public SubtypeRelationshipLinkView(DiagramView diagramView,
										   SubtypeRelationshipLink subtypeRelationshipLink,
										   ObjectView sourceObjectView,
										   SupertypeRelationshipLinkView targetObjectView)
		{
			// Adds nothing to its base class: it registers no listeners and sets no labels or
			// connector styles.
			super(diagramView, subtypeRelationshipLink, sourceObjectView, targetObjectView);
		}
	}
	
	/**
	 * The new object action.
	 */
	public class NewObjectAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		public NewObjectAction()
		{
			Notation notation = getNotation();
			
			// Icon and tooltip come from the dictionary entry for the notation at construction,
			// with "#New" appended to the icon name.
			putValue(SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.OBJECT.getIcon(notation) + "#New"));
			putValue(SHORT_DESCRIPTION, "New " + OOADictionary.OBJECT.getName(notation));
		}
		
		//
		// Begin AbstractAction interface
		//
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The action stays disabled while its canvas interaction runs and is enabled again in
			// cancelled.
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}
		
		//
		// End AbstractAction interface
		//
		
		//
		// Begin DiagramCanvas.DiagramInteraction interface
		//
		
		@Override
		public Cursor getCursor(int x, int y, Component component)
		{
			// Any target other than an existing object view is valid, including empty canvas and
			// links.
			if (!(component instanceof ObjectView))
				return SwingHelper.getCursor(OOADictionary.OBJECT.getIcon(getNotation()) + "#New");
			
			return SwingHelper.getInvalidCursor();
		}
		
		@Override
		public void clicked(int x, int y, Component component)
		{
			if (!(component instanceof ObjectView))
			{
				// The click position becomes the new shape's location, then the interaction is
				// ended.
				performNewObject(x, y);
				getMouseAdapter().cancelInteraction();
			}
		}
		
		@Override
		public void cancelled()
		{
			setEnabled(true);
		}
		
		//
		// End DiagramCanvas.DiagramInteraction interface
		//
	}
	
	/**
	 * Performs a new object action.
	 */
	public void performNewObject(final int x, final int y)
	{
		Diagram modelElement = getModelElement();
		
		// Does nothing when this view's diagram is not an object information model.
		if (!(modelElement instanceof ObjectInformationModel<?, ?>))
			return;
		
		ObjectInformationModel<?, ?> diagram = (ObjectInformationModel<?, ?>)modelElement;
		final InformationModel informationModel = diagram.getInformationModel();
		Subsystem subsystem = diagram.getSubsystem();
		// The name dialog accepts only a non-null name not already held by an entity in the
		// model's entity indexer; a null result means no name was given and nothing is created.
		OOAName objectName = new DiagramEditor.EnterNameForm()
		{
			@Override
			public boolean isNameValid(OOAName newName)
			{
				return newName != null && informationModel.getEntityIndexer().getEntityByName(newName) == null;
			}
		}.showInputDialog(getNotation().getValue("New Object", "New Class"), "Create");
		
		if (objectName == null)
			return;
		
		// The object is created, added to the model and assigned to the diagram's subsystem if
		// there is one, all before the diagram is asked for its shape.
		OOAObject object = informationModel.createObject(objectName);
		
		informationModel.addObject(object);
		
		if (subsystem != null)
			subsystem.addAssignedObject(subsystem.createAssignedObject(object));
		
		// A shape found for the new object is moved to the click point and its view reset; with no
		// shape the object still exists in the model.
		ObjectShape objectShape = diagram.getObjectShape(object);
		
		if (objectShape != null)
		{
			objectShape.setX(x);
			objectShape.setY(y);
			
			ShapeView shapeView = getShapeView(objectShape);
			
			if (shapeView != null)
				shapeView.resetView();
		}
		
		// The repainter is asked to act whether or not a shape was placed.
		getRepainter().requestAction();
	}
	
	/**
	 * The add imported object action.
	 */
	public class AddImportedObjectAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		public AddImportedObjectAction()
		{
			Notation notation = getNotation();
			
			putValue(SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.IMPORTED_OBJECT.getIcon(notation) + "#Add"));
			putValue(SHORT_DESCRIPTION, "Add " + OOADictionary.IMPORTED_OBJECT.getName(notation));
			// Enabled at construction only when the diagram has a subsystem.
			setEnabled(((ObjectInformationModel<?, ?>)getModelElement()).getSubsystem() != null);
		}
		
		//
		// Begin AbstractAction interface
		//
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}
		
		//
		// End AbstractAction interface
		//
		
		//
		// Begin DiagramCanvas.DiagramInteraction interface
		//
		
		@Override
		public Cursor getCursor(int x, int y, Component component)
		{
			if (!(component instanceof ObjectView))
				return SwingHelper.getCursor(OOADictionary.IMPORTED_OBJECT.getIcon(getNotation()) + "#Add");
			
			return SwingHelper.getInvalidCursor();
		}
		
		@Override
		public void clicked(int x, int y, Component component)
		{
			if (!(component instanceof ObjectView))
			{
				performAddImportedObject(x, y);
				getMouseAdapter().cancelInteraction();
			}
		}
		
		@Override
		public void cancelled()
		{
			setEnabled(true);
		}
		
		//
		// End DiagramCanvas.DiagramInteraction interface
		//
	}
	
	/**
	 * Performs an add imported object action.
	 */
	public void performAddImportedObject(int x, int y)
	{
		ObjectInformationModel<?, ?> diagram = (ObjectInformationModel<?, ?>)getModelElement();
		// The user picks from the importable objects sorted by name; a null pick ends the method
		// with no change.
		OOAObject[] objects = diagram.getImportableObjectsSortedByName();
		Notation notation = getNotation();
		DiagramEditor.SelectElementForm<OOAObject> form =
				new DiagramEditor.SelectElementForm<OOAObject>(objects, OOADictionary.OBJECT.getName(notation) + ':');
		OOAObject object = form.showInputDialog("Add " + OOADictionary.IMPORTED_OBJECT.getName(notation), "Add");
		
		if (object == null)
			return;
		
		// The shape returned for the chosen object is placed at the click and its view reset, as
		// for a new object.
		ObjectShape objectShape = diagram.getOrImportObjectShape(object);
		
		if (objectShape != null)
		{
			objectShape.setX(x);
			objectShape.setY(y);
			
			ShapeView shapeView = getShapeView(objectShape);
			
			if (shapeView != null)
				shapeView.resetView();
		}
		
		getRepainter().requestAction();
	}
	
	/**
	 * The new simple relationship action.
	 */
	public class NewSimpleRelationshipAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		/** The first diagram object for the relationship. */
		private OOAObject m_firstObject;
		
		public NewSimpleRelationshipAction()
		{
			Notation notation = getNotation();
			
			putValue(SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.SIMPLE_RELATIONSHIP.getIcon(notation) + "#New"));
			putValue(SHORT_DESCRIPTION, "New " + OOADictionary.SIMPLE_RELATIONSHIP.getName(notation));
		}
		
		//
		// Begin AbstractAction interface
		//
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}
		
		//
		// End AbstractAction interface
		//
		
		//
		// Begin DiagramCanvas.DiagramInteraction interface
		//
		
		@Override
		public Cursor getCursor(int diagramX, int diagramY, Component component)
		{
			// Over an object the cursor shows the first or second participant icon, depending on
			// whether a first object is held; elsewhere it is invalid.
			if (component instanceof ObjectView)
			{
				if (m_firstObject == null)
					return SwingHelper.getCursor(OOADictionary.FIRST_PARTICIPANT.getIcon(getNotation()));
				
				return SwingHelper.getCursor(OOADictionary.SECOND_PARTICIPANT.getIcon(getNotation()));
			}
			
			return SwingHelper.getInvalidCursor();
		}
		
		@Override
		public void clicked(int diagramX, int diagramY, Component component)
		{
			if (component instanceof ObjectView)
			{
				// The first object click is stored; the second creates the relationship and may
				// land on the same object, as nothing excludes it.
				if (m_firstObject == null)
				{
					m_firstObject = ((ObjectView)component).getShape().getObject();
				}
				else
				{
					OOAObject secondObject = ((ObjectView)component).getShape().getObject();
					
					performNewSimpleRelationship(m_firstObject, secondObject);
					getMouseAdapter().cancelInteraction();
				}
			}
		}
		
		@Override
		public void cancelled()
		{
			// Clearing the stored object makes the next run start again from the first
			// participant.
			m_firstObject = null;
			setEnabled(true);
		}
		
		//
		// End DiagramCanvas.DiagramInteraction interface
		//
	}
	
	/**
	 * Performs a new simple relationship action.
	 */
	public void performNewSimpleRelationship(final OOAObject firstObject, OOAObject secondObject)
	{
		ObjectInformationModel<?, ?> modelElement = (ObjectInformationModel<?, ?>)getModelElement();
		final InformationModel informationModel = modelElement.getInformationModel();
		final Subsystem subsystem = modelElement.getSubsystem();
		int manualNumber = 0;
		
		// With manual numbering the user must enter a number, suggested from the subsystem's
		// sequence when the diagram has one and otherwise from the model's; it is accepted only
		// when positive, unused by another relationship, and within the subsystem's range when
		// there is a subsystem.
		if (informationModel.isManualRelationshipNumbering())
		{
			DiagramEditor.ManualNumberForm form = new DiagramEditor.ManualNumberForm(subsystem == null ?
					informationModel.getNextManualRelationshipNumber() :
					subsystem.getNextManualRelationshipNumber())
			{
				@Override
				public boolean isNumberUnique(int number)
				{
					return number > 0 && informationModel.getRelationshipByNumber(number) == null;
				}
				
				@Override
				public boolean isNumberWithinRange(int number)
				{
					return subsystem == null || subsystem.isNumberWithinRange(number);
				}
			};
			
			manualNumber = form.showInputDialog(getNotation().getValue("New Simple Relationship", "New Simple Association"), "Create");
			
			// A dialog result of zero or less aborts before anything is created.
			if (manualNumber <= 0)
				return;
		}
		
		BinaryRelationship relationship = informationModel.createSimpleRelationship(firstObject, secondObject);
		
		// The number is set before the relationship is added to the model, and subsystem
		// assignment follows the addition.
		if (informationModel.isManualRelationshipNumbering())
			relationship.setManualNumber(manualNumber);
		
		informationModel.addRelationship(relationship);
		
		if (subsystem != null)
			subsystem.addAssignedRelationship(subsystem.createAssignedRelationship(relationship));
		
		getRepainter().requestAction();
	}
	
	/**
	 * The add associative participant action.
	 */
	public class AddAssociativeParticipantAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		/** The associative object. */
		private OOAObject m_associativeObject;
		
		public AddAssociativeParticipantAction()
		{
			Notation notation = getNotation();
			
			putValue(SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.ASSOCIATIVE_PARTICIPANT.getIcon(notation) + "#Add"));
			putValue(SHORT_DESCRIPTION, "Add " + OOADictionary.ASSOCIATIVE_PARTICIPANT.getName(notation));
		}
		
		/** @return The binary relationship from the specified component when it is a binary relationship point view. */
		protected BinaryRelationship getBinaryRelationship(Component component)
		{
			// Only a point view of a link whose model link is a BinaryRelationshipLink counts;
			// anything else gives null.
			if (component instanceof DiagramView.PointView)
			{
				DiagramView.PointView pointView = (DiagramView.PointView)component;
				Link link = pointView.getLinkView().getLink();
				
				if (link instanceof BinaryRelationshipLink)
				{
					return ((BinaryRelationshipLink)link).getRelationship();
				}
			}
			
			return null;
		}
		
		//
		// Begin AbstractAction interface
		//
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}
		
		//
		// End AbstractAction interface
		//
		
		//
		// Begin DiagramCanvas.DiagramInteraction interface
		//
		
		@Override
		public Cursor getCursor(int diagramX, int diagramY, Component component)
		{
			if (m_associativeObject == null)
			{
				if (component instanceof ObjectView)
					return SwingHelper.getCursor(OOADictionary.ASSOCIATIVE_PARTICIPANT.getIcon(getNotation()));
			}
			else
			{
				BinaryRelationship relationship = getBinaryRelationship(component);
				
				// A relationship qualifies only with exactly two participants and when the chosen
				// associative object is not one of them.
				if (relationship != null && relationship.getParticipantCount() == 2 &&
					!relationship.isParticipatingObject(m_associativeObject))
				{
					return SwingHelper.getCursor(OOADictionary.SIMPLE_RELATIONSHIP.getIcon(getNotation()));
				}
			}
			
			return SwingHelper.getInvalidCursor();
		}
		
		@Override
		public void clicked(int diagramX, int diagramY, Component component)
		{
			// The first stage accepts only an object view; after that, only a qualifying
			// relationship point completes the action, and other clicks are ignored.
			if (m_associativeObject == null)
			{
				if (component instanceof ObjectView)
					m_associativeObject = ((ObjectView)component).getShape().getObject();
			}
			else
			{
				BinaryRelationship relationship = getBinaryRelationship(component);
				
				if (relationship != null && relationship.getParticipantCount() == 2 &&
					!relationship.isParticipatingObject(m_associativeObject))
				{
					performAddAssociativeParticipant(relationship, m_associativeObject);
					getMouseAdapter().cancelInteraction();
				}
			}
		}
		
		@Override
		public void cancelled()
		{
			m_associativeObject = null;
			setEnabled(true);
		}
		
		//
		// End DiagramCanvas.DiagramInteraction interface
		//
	}
	
	/**
	 * Performs an add associative participant action.
	 */
	public void performAddAssociativeParticipant(BinaryRelationship relationship, OOAObject associativeObject)
	{
		// The associative participant is created for the object on that relationship and then
		// added to it.
		Participant participant = relationship.createParticipant(Participant.ParticipantType.ASSOCIATIVE, associativeObject);
		
		relationship.addParticipant(participant);
	}
	
	/**
	 * The new subtype-supertype relationship action.
	 */
	public class NewSubtypeSupertypeRelationshipAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		/** The supertype object. */
		private OOAObject m_supertypeObject;
		
		/** The subtype objects. */
		private List<OOAObject> m_subtypeObjects;
		
		public NewSubtypeSupertypeRelationshipAction()
		{
			Notation notation = getNotation();
			
			putValue(SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP.getIcon(notation) + "#New"));
			putValue(SHORT_DESCRIPTION, "New " + OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP.getName(notation));
			// The subtype list is created once and cleared in cancelled, so the same list serves
			// every run of the action.
			m_subtypeObjects = new ArrayList<OOAObject>();
		}
		
		//
		// Begin AbstractAction interface
		//
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}
		
		//
		// End AbstractAction interface
		//
		
		//
		// Begin DiagramCanvas.DiagramInteraction interface
		//
		
		@Override
		public Cursor getCursor(int diagramX, int diagramY, Component component)
		{
			if (component instanceof ObjectView)
			{
				if (m_supertypeObject == null)
				{
					return SwingHelper.getCursor(OOADictionary.SUPERTYPE_PARTICIPANT.getIcon(getNotation()));
				}
				else
				{
					OOAObject object = ((ObjectView)component).getShape().getObject();
					
					// Once the supertype is chosen, another object not yet picked shows the
					// subtype cursor, and the supertype itself shows the create cursor once at
					// least one subtype exists; already picked subtypes get the invalid cursor.
					if (object != m_supertypeObject && !m_subtypeObjects.contains(object))
						return SwingHelper.getCursor(OOADictionary.SUBTYPE_PARTICIPANT.getIcon(getNotation()));
					else if (object == m_supertypeObject && m_subtypeObjects.size() >= 1)
						return SwingHelper.getCursor(OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP.getIcon(getNotation()) + "#New");
				}
			}
			
			return SwingHelper.getInvalidCursor();
		}
		
		@Override
		public void clicked(int diagramX, int diagramY, Component component)
		{
			if (component instanceof ObjectView)
			{
				OOAObject object = ((ObjectView)component).getShape().getObject();
				
				// Click A (supertype), then B and C (subtypes), then B again (ignored), then A
				// again: the relationship is created with subtypes B and C in click order.
				if (m_supertypeObject == null)
				{
					m_supertypeObject = object;
				}
				else if (object != m_supertypeObject && !m_subtypeObjects.contains(object))
				{
					m_subtypeObjects.add(object);
				}
				else if (object == m_supertypeObject && m_subtypeObjects.size() >= 1)
				{
					performNewSubtypeSupertypeRelationship(m_supertypeObject, m_subtypeObjects.toArray(OOAObject.EMPTY_OBJECTS));
					getMouseAdapter().cancelInteraction();
				}
			}
		}
		
		@Override
		public void cancelled()
		{
			m_supertypeObject = null;
			m_subtypeObjects.clear();
			setEnabled(true);
		}
		
		//
		// End DiagramCanvas.DiagramInteraction interface
		//
	}
	
	/**
	 * Performs a new subtype-supertype relationship action.
	 */
	public void performNewSubtypeSupertypeRelationship(final OOAObject supertypeObject, OOAObject[] subtypeObjects)
	{
		ObjectInformationModel<?, ?> modelElement = (ObjectInformationModel<?, ?>)getModelElement();
		final InformationModel informationModel = modelElement.getInformationModel();
		final Subsystem subsystem = modelElement.getSubsystem();
		int manualNumber = 0;
		
		// Manual numbering follows the same rules and abort on a non-positive result as
		// performNewSimpleRelationship.
		if (informationModel.isManualRelationshipNumbering())
		{
			DiagramEditor.ManualNumberForm form = new DiagramEditor.ManualNumberForm(subsystem == null ?
					informationModel.getNextManualRelationshipNumber() :
					subsystem.getNextManualRelationshipNumber())
			{
				@Override
				public boolean isNumberUnique(int number)
				{
					return number > 0 && informationModel.getRelationshipByNumber(number) == null;
				}
				
				@Override
				public boolean isNumberWithinRange(int number)
				{
					return subsystem == null || subsystem.isNumberWithinRange(number);
				}
			};
			
			manualNumber = form.showInputDialog(getNotation().getValue("New Subtype-Supertype Relationship", "New Generalization"), "Create");
			
			if (manualNumber <= 0)
				return;
		}
		
		SubtypeSupertypeRelationship relationship =
				informationModel.createSubtypeSupertypeRelationship(supertypeObject, subtypeObjects);
		
		if (informationModel.isManualRelationshipNumbering())
			relationship.setManualNumber(manualNumber);
		
		informationModel.addRelationship(relationship);
		
		if (subsystem != null)
			subsystem.addAssignedRelationship(subsystem.createAssignedRelationship(relationship));
		
		// The branch point is placed only when isChanged() reports true.
		if (isChanged())
		{
			SupertypeRelationshipLinkView supertypeRelationshipLinkView = null;
			List<Rectangle> subtypeLinkSourceBounds = new ArrayList<Rectangle>();
			
			// The supertype link view and the source bounds of each subtype link view of the new
			// relationship are gathered by identity comparison with the relationship just added.
			for (LinkComponent linkComponent : getLinks())
			{
				if (linkComponent instanceof SupertypeRelationshipLinkView &&
					((SupertypeRelationshipLinkView)linkComponent).getLink().getRelationship() == relationship)
				{
					supertypeRelationshipLinkView = (SupertypeRelationshipLinkView)linkComponent;
				}
				else if (linkComponent instanceof SubtypeRelationshipLinkView &&
						 ((SubtypeRelationshipLinkView)linkComponent).getLink().getRelationship() == relationship)
				{
					subtypeLinkSourceBounds.add(linkComponent.getSourceShape().getBounds());
				}
			}
			
			if (supertypeRelationshipLinkView != null)
			{
				// determineBestBranchPoint receives the supertype bounds and every subtype's
				// bounds, and the branch point is centred on the result; without a supertype link
				// view no placement happens.
				Point bestBranchPoint = supertypeRelationshipLinkView.getLink().determineBestBranchPoint(
						supertypeRelationshipLinkView.getSourceShape().getBounds(),
						subtypeLinkSourceBounds.toArray(new Rectangle[subtypeLinkSourceBounds.size()]));
				
				supertypeRelationshipLinkView.getTargetPoint().setCenterLocation(bestBranchPoint);
			}
		}
		
		getRepainter().requestAction();
	}
	
	/**
	 * The add subtype participant action.
	 */
	public class AddSubtypeParticipantAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		/** The subtype object. */
		private OOAObject m_subtypeObject;
		
		public AddSubtypeParticipantAction()
		{
			Notation notation = getNotation();
			
			putValue(SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.SUBTYPE_PARTICIPANT.getIcon(notation) + "#Add"));
			putValue(SHORT_DESCRIPTION, "Add " + OOADictionary.SUBTYPE_PARTICIPANT.getName(notation));
		}
		
		/** @return The subtype-supertype relationship from the specified component when it is a relationship point view. */
		protected SubtypeSupertypeRelationship getSubtypeSupertypeRelationship(Component component)
		{
			// Accepts a point view of either a supertype or a subtype link and returns the
			// subtype-supertype relationship both belong to; anything else gives null.
			if (component instanceof DiagramView.PointView)
			{
				DiagramView.PointView pointView = (DiagramView.PointView)component;
				Link link = pointView.getLinkView().getLink();
				
				if (link instanceof SupertypeRelationshipLink)
				{
					return ((SupertypeRelationshipLink)link).getRelationship();
				}
				else if (link instanceof SubtypeRelationshipLink)
				{
					return ((SubtypeRelationshipLink)link).getRelationship();
				}
			}
			
			return null;
		}
		
		//
		// Begin AbstractAction interface
		//
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}
		
		//
		// End AbstractAction interface
		//
		
		//
		// Begin DiagramCanvas.DiagramInteraction interface
		//
		
		@Override
		public Cursor getCursor(int diagramX, int diagramY, Component component)
		{
			if (m_subtypeObject == null)
			{
				if (component instanceof ObjectView)
					return SwingHelper.getCursor(OOADictionary.SUBTYPE_PARTICIPANT.getIcon(getNotation()));
			}
			else
			{
				SubtypeSupertypeRelationship relationship = getSubtypeSupertypeRelationship(component);
				
				// Valid only when the chosen object does not already take part in that
				// relationship.
				if (relationship != null && !relationship.isParticipatingObject(m_subtypeObject))
					return SwingHelper.getCursor(OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP.getIcon(getNotation()));
			}
			
			return SwingHelper.getInvalidCursor();
		}
		
		@Override
		public void clicked(int diagramX, int diagramY, Component component)
		{
			if (m_subtypeObject == null)
			{
				if (component instanceof ObjectView)
					m_subtypeObject = ((ObjectView)component).getShape().getObject();
			}
			else
			{
				SubtypeSupertypeRelationship relationship = getSubtypeSupertypeRelationship(component);
				
				if (relationship != null && !relationship.isParticipatingObject(m_subtypeObject))
				{
					performAddSubtypeParticipant(relationship, m_subtypeObject);
					getMouseAdapter().cancelInteraction();
				}
			}
		}
		
		@Override
		public void cancelled()
		{
			m_subtypeObject = null;
			setEnabled(true);
		}
		
		//
		// End DiagramCanvas.DiagramInteraction interface
		//
	}
	
	/**
	 * Performs an add subtype participant action.
	 */
	public void performAddSubtypeParticipant(SubtypeSupertypeRelationship relationship, OOAObject subtypeObject)
	{
		// A subtype participant is created for the object and added to the relationship.
		Participant participant = relationship.createParticipant(Participant.ParticipantType.SUBTYPE, subtypeObject);
		
		relationship.addParticipant(participant);
	}
}
