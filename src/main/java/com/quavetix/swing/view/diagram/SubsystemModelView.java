/*
 * Shows a subsystem diagram model as an editable Swing diagram, with one SubsystemView per
 * subsystem shape and one SubsystemLinkView per subsystem link. Each view listens to the enclosing
 * DiagramView for "notation" changes and to its model objects for label, name and prominence
 * changes, and then recomputes its style, size, content or labels. Both Executable UML notations
 * draw a UML package shape, with the name in bold under EXECUTABLE_UML2, while Shlaer-Mellor falls
 * back to the inherited drawing. Switching notation on a diagram that is not a
 * SubsystemRelationshipModel hides one link of each two-way pair under UML and re-adds the links
 * under Shlaer-Mellor. A tool bar action lets the user click an empty spot to create a named
 * subsystem there.
 */
package com.quavetix.swing.view.diagram;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.bridge.workproduct.informationmodel.SubsystemAccessModel;
import com.quavetix.model.bridge.workproduct.informationmodel.SubsystemLink;
import com.quavetix.model.bridge.workproduct.informationmodel.SubsystemModel;
import com.quavetix.model.bridge.workproduct.informationmodel.SubsystemRelationshipModel;
import com.quavetix.model.bridge.workproduct.informationmodel.SubsystemShape;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.diagram.DiagramCanvas;
import com.quavetix.swing.diagram.DiagramConnector;
import com.quavetix.swing.diagram.DiagramLabel;
import com.quavetix.swing.diagram.LinkComponent;
import com.quavetix.swing.diagram.ShapeComponent;
import com.quavetix.swing.view.EditorMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Views a subsystem-based OOA model.
 */
public class SubsystemModelView<M extends SubsystemModel<?>> extends
	DiagramView<M>
{
	/** Subsystem view. */
	public static class SubsystemView extends ShapeView<SubsystemShape>
		implements PropertyChangeListener
	{
		/** The subsystem shape color. */
		public static final Color SUBSYSTEM_SHAPE_COLOR = ColorHelper.PALE_CYAN;

		/** Constructor. */
		public SubsystemView(
			DiagramView diagram,
			SubsystemShape shape)
		{
			// Style and content gap are set before resetView so the first size is computed with
			// this notation's values.
			super(diagram, shape);
			setForeground(SUBSYSTEM_SHAPE_COLOR);
			updateShapeView();
			resetView();
			// Listens to the diagram for notation changes and to the subsystem for label and
			// assignment changes.
			diagram.addPropertyChangeListener(this);
			Subsystem subsystem = shape.getSubsystem();
			subsystem.addPropertyChangeListener(this);
			// Only objects assigned now are registered here; objects assigned later are picked up
			// through the "assignedObject" event in propertyChange.
			for (AssignedObject assignedObject: subsystem.getAssignedObjects())
			{
				assignedObject.getObject().addPropertyChangeListener(this);
			}
		}

		/** Updates the shape view properties. */
		public void updateShapeView()
		{
			Notation notation = getNotation();
			// getValue picks one argument per notation, so the shape style and the unscaled
			// content gap (10 or 5) both follow the current notation.
			setShapeStyle(notation.getValue(
				RECTANGLE_SHAPE_STYLE, UML_PACKAGE_SHAPE_STYLE));
			setContentGap(notation.getValue(
				Integer.valueOf(10),
				Integer.valueOf(5)).intValue());
			// Runs last because the minimum and preferred sizes depend on the style and gap set
			// just above.
			updateSize();
		}

		/** Calculates the minimum view size for current notation. */
		@Override public Dimension calculateMinimumSize()
		{
			Dimension minimum;
			Notation notation = getNotation();
			switch (notation)
			{
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
					// The width is the wider of the name and the property string, plus insets, two
					// line thicknesses and two gaps. For example, a name 80 wide, insets 0,
					// thickness 1 and gap 5 give 80 + 2 + 10 = 92. The height also adds the
					// package tab.
					Insets insets = getInsets();
					DiagramCanvas parent = getParentCanvas();
					Font font = parent.getFont();
					FontMetrics fontMetrics = parent.getFontMetrics(font);
					// Under EXECUTABLE_UML2 the name is measured in bold, matching how
					// drawShapeContent draws it, so the bold name still fits.
					FontMetrics nameFontMetrics =
						(notation == Notation.EXECUTABLE_UML)
						? fontMetrics
						: parent.getFontMetrics(
							new Font(
								font.getName(),
								font.getStyle() | Font.BOLD,
								font.getSize()));
					int lineThickness = getLineThickness(font);
					int contentGap = getContentGap(font);
					Subsystem subsystem = getShape().getSubsystem();
					String propertyLabel = subsystem.getUMLPropertyString();
					int contentWidth = nameFontMetrics.stringWidth(
						NameFormat.TITLE_CASE.format(subsystem.getName()));
					int contentHeight = nameFontMetrics.getHeight();
					// Only a non-empty property string can widen the shape and add a second text
					// line.
					if (propertyLabel.length() > 0)
					{
						contentWidth = Math.max(
							contentWidth, fontMetrics.stringWidth(
								propertyLabel));
						contentHeight += fontMetrics.getHeight();
					}
					minimum = new Dimension(
						contentWidth + insets.left + insets.right +
							lineThickness * 2 + contentGap * 2,
						contentHeight + insets.top + insets.bottom +
							lineThickness * 2 + contentGap * 2 +
							getUMLPackageTabHeight(fontMetrics));
					break;

				case SHLAER_MELLOR:
					minimum = super.calculateMinimumSize();
					break;

				default:
					// A Notation constant without its own case fails at once rather than producing
					// a wrongly sized shape.
					throw new Error("Case required for " + notation);
			}
			return minimum;
		}

		/** Calculates the preferred view size for current notation. */
		@Override public Dimension calculatePreferredSize()
		{
			return calculatePreferredSize(getNotation());
		}

		/** Calculates the preferred view size for given notation. */
		@Override public Dimension calculatePreferredSize(Notation forNotation)
		{
			Dimension preferred;
			// Rejects null with a clear message before the switch reaches it.
			if (forNotation == null)
			{
				throw new NullPointerException("Notation required");
			}
			switch (forNotation)
			{
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
					Insets insets = getInsets();
					DiagramCanvas parent = getParentCanvas();
					Font font = parent.getFont();
					FontMetrics fontMetrics = parent.getFontMetrics(font);
					FontMetrics nameFontMetrics =
						(forNotation == Notation.EXECUTABLE_UML)
						? fontMetrics
						: parent.getFontMetrics(
							new Font(
								font.getName(),
								font.getStyle() | Font.BOLD,
								font.getSize()));
					int lineHeight = fontMetrics.getHeight();
					int lineThickness = getLineThickness(font);
					int contentGap = getContentGap(font);
					Subsystem subsystem = getShape().getSubsystem();
					String propertyLabel = subsystem.getUMLPropertyString();
					String name = NameFormat.TITLE_CASE.format(
						subsystem.getName());
					int contentWidth = nameFontMetrics.stringWidth(name);
					// The content is never narrower than DEFAULT_CONTENT_WIDTH scaled to the
					// canvas font, even for short names.
					contentWidth = Math.max(
						contentWidth,
						DiagramCanvas.scaleLength(
							DEFAULT_CONTENT_WIDTH, font));
					// Reserves the name line plus three body lines whether or not a property
					// string exists. For example, a 15-high name line and 13-high body lines give
					// 15 + 39 = 54 before insets, borders, gaps and the tab are added.
					int contentHeight = nameFontMetrics.getHeight() +
						lineHeight * 3;
					// Unlike the minimum size, the property string here can only widen the shape,
					// since its height is already covered by the reserved lines.
					if (propertyLabel.length() > 0)
					{
						contentWidth = Math.max(
							contentWidth, fontMetrics.stringWidth(
								propertyLabel));
					}
					preferred = new Dimension(
						contentWidth + insets.left + insets.right +
							lineThickness * 2 + contentGap * 2,
						contentHeight + insets.top + insets.bottom +
							lineThickness * 2 + contentGap * 2 +
							getUMLPackageTabHeight(fontMetrics));
					break;

				case SHLAER_MELLOR:
					preferred = super.calculatePreferredSize();
					break;

				default:
					throw new Error("Case required for " + forNotation);
			}
			return preferred;
		}

		/** Gets the shape content. */
		@Override public String[] getShapeContent(int maximumLines)
		{
			// The first line is always the diagram label. Prominent objects are listed as "+ name"
			// only when all of them fit: with maximumLines 3, two prominent objects give 3 lines,
			// but three give the label alone.
			List<String> content = new ArrayList<String>();
			Subsystem subsystem = getShape().getSubsystem();
			content.add(subsystem.getDiagramLabel());
			int contentLines = 1 + subsystem.getProminentObjectCount();
			if (contentLines <= maximumLines)
			{
				for (AssignedObject assignedObject:
					subsystem.getAssignedObjects())
				{
					OOAObject object = assignedObject.getObject();
					if (object.isProminent())
					{
						content.add(
							"+ " + NameFormat.LOWER_SENTENCE_CASE.format(
								object.getName()));
					}
				}
			}
			return content.toArray(new String[content.size()]);
		}

		/** Draws the subsystem content. */
		@Override protected void drawShapeContent(Graphics graphics)
		{
			Notation notation = getNotation();
			switch (notation)
			{
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
					int width = getWidth();
					Insets insets = getInsets();
					Font font = graphics.getFont();
					// Bold is derived only for EXECUTABLE_UML2; under EXECUTABLE_UML the name uses
					// the current graphics font.
					Font nameFont = (notation == Notation.EXECUTABLE_UML)
						? font
						: new Font(
							font.getName(),
							font.getStyle() | Font.BOLD,
							font.getSize());
					FontMetrics fontMetrics = graphics.getFontMetrics();
					FontMetrics nameFontMetrics =
						(notation == Notation.EXECUTABLE_UML)
						? fontMetrics
						: graphics.getFontMetrics(nameFont);
					int ascent = fontMetrics.getAscent();
					int lineHeight = fontMetrics.getHeight();
					int nameLineHeight = nameFontMetrics.getHeight();
					int lineThickness = getLineThickness(font);
					int contentGap = getContentGap(font);
					int tabHeight = getUMLPackageTabHeight(fontMetrics);
					Subsystem subsystem = getShape().getSubsystem();
					String name = NameFormat.TITLE_CASE.format(
						subsystem.getName());
					// Only EXECUTABLE_UML2 draws the property string; EXECUTABLE_UML blanks it
					// here.
					String propertyLabel =
						(notation == Notation.EXECUTABLE_UML)
						? ""
						: subsystem.getUMLPropertyString();
					int y = insets.top + tabHeight +
						(getHeight() - insets.top - insets.bottom - tabHeight -
						nameLineHeight -
						((propertyLabel.length() > 0) ? lineHeight : 0)) / 2;
					graphics.setColor(Color.BLACK);
					graphics.setFont(nameFont);
					// The name is centred across the full view width.
					graphics.drawString(
						name, (width -
							nameFontMetrics.stringWidth(name)) / 2, y + ascent);
					// Restores the plain font so the property string and later drawing do not use
					// the bold name font.
					graphics.setFont(font);
					if (propertyLabel.length() > 0)
					{
						// The property string is right-aligned inside the border and gap, on the
						// line below the name.
						graphics.drawString(
							propertyLabel, width - insets.right -
								lineThickness - contentGap -
								fontMetrics.stringWidth(propertyLabel),
							y + nameLineHeight + ascent);
					}
					break;

				case SHLAER_MELLOR:
					super.drawShapeContent(graphics);
					break;

				default:
					throw new Error("Case required for " + notation);
			}
		}

		/** Property of model or view has changed. */
		@Override public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String property = event.getPropertyName();
			if (source instanceof DiagramView)
			{
				// A notation change needs both steps: the style, gap and size first, then the text
				// drawn in them.
				if (property == "notation")
				{
					updateShapeView();
					updateShapeContent();
				}
			}
			else if (source instanceof Subsystem)
			{
				if (property == "browserLabel")
				{
					updateShapeContent();
				}
				else if (property == "assignedObject")
				{
					// The object that leaves loses this listener and the one that joins gains it.
					// The content is only refreshed when either of them is prominent, since only
					// prominent objects are listed.
					boolean updateContent = false;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof AssignedObject)
					{
						OOAObject object =
							((AssignedObject)oldValue).getObject();
						object.removePropertyChangeListener(this);
						updateContent = object.isProminent();
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof AssignedObject)
					{
						OOAObject object =
							((AssignedObject)newValue).getObject();
						object.addPropertyChangeListener(this);
						updateContent = updateContent ||
							object.isProminent();
					}
					if (updateContent)
					{
						updateShapeContent();
					}
				}
			}
			else if (source instanceof OOAObject)
			{
				// A renamed object only shows when it is prominent, so other renames are ignored.
				if (property == "name")
				{
					if (((OOAObject)source).isProminent())
					{
						updateShapeContent();
					}
				}
				else if (property == "prominent")
				{
					// Any change of prominence adds or removes a line, so it always refreshes.
					updateShapeContent();
				}
			}
		}
	}

	/** Subsystem link view. */
	public static class SubsystemLinkView
		extends BinaryLinkView<SubsystemLink>
		implements PropertyChangeListener
	{
		/** Constructor. */
		public SubsystemLinkView(
			DiagramView diagram,
			SubsystemLink link,
			SubsystemView sourceShape,
			SubsystemView targetShape)
		{
			super(diagram, link, sourceShape, targetShape);
			// Italic is the starting label style; updateLinkView may override it per notation for
			// relationship models.
			setLinkLabelStyle(ITALIC_LABEL_STYLE);
			updateLinkView();
			diagram.addPropertyChangeListener(this);
			link.addPropertyChangeListener(this);
		}

		/** Updates the link view. */
		public void updateLinkView()
		{
			Diagram diagram = ((DiagramView)getParentCanvas()).getModelElement();
			Notation notation = getNotation();
			// The three getValue arguments give one link style per notation.
			setLinkStyle(notation.getValue(
				RECTILINEAR_LINK_STYLE, XTUML_SUBSYSTEM_LINK_STYLE,
				UML2_SUBSYSTEM_LINK_STYLE));
			// Relationship diagrams only vary the label style. Other subsystem diagrams put arrows
			// on the connector labels instead: filled arrows on a SubsystemAccessModel and line
			// arrows otherwise, with the same arrow type on both ends.
			if (diagram instanceof SubsystemRelationshipModel)
			{
				setLinkLabelStyle(notation.getValue(
					ITALIC_LABEL_STYLE, PLAIN_LABEL_STYLE));
			}
			else
			{
				DiagramLabel.ArrowType arrow = notation.getValue(
					DiagramLabel.ArrowType.NONE,
					(diagram instanceof SubsystemAccessModel)
						? DiagramLabel.ArrowType.SINGLE_FILLED_ARROW
						: DiagramLabel.ArrowType.SINGLE_LINE_ARROW,
					(diagram instanceof SubsystemAccessModel)
						? DiagramLabel.ArrowType.MULTIPLE_FILLED_ARROWS
						: DiagramLabel.ArrowType.MULTIPLE_LINE_ARROWS);
				getSourceConnector().setLeftLabelArrowType(arrow);
				DiagramConnector targetConnector = getTargetConnector();
				targetConnector.setConnectorStyle(notation.getValue(
					SINGLE_ARROW_CONNECTOR_STYLE, PLAIN_CONNECTOR_STYLE));
				targetConnector.setLeftLabelArrowType(arrow);
			}
			// Labels are refreshed after the styles change and the repaint is deferred, so both
			// land in one later paint.
			updateLinkLabels();
			repaintLinkLater();
		}

		/** Updates the link labels. */
		public void updateLinkLabels()
		{
			Notation notation = getNotation();
			SubsystemLink link = getLink();
			DiagramView diagram = (DiagramView)getParentCanvas();
			Diagram diagramModel = diagram.getModelElement();
			switch (notation)
			{
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
					// A relationship diagram shows one centre label; other diagrams clear it and
					// label each end instead.
					if (diagramModel instanceof SubsystemRelationshipModel)
					{
						setLinkLabelText(link.getUMLLinkLabel());
					}
					else
					{
						// The reverse label comes from the link itself if set. Otherwise it is the
						// UML label of the opposite-direction link in the same model, or empty if
						// there is none. This lets one drawn line show both directions of a pair.
						String reverse = link.getUMLReverseLinkLabel();
						if (reverse == null)
						{
							SubsystemModel subsystemModel =
								(SubsystemModel)diagramModel;
							SubsystemLink reverseLink =
								subsystemModel.getSubsystemLink(
									link.getTargetSubsystem(),
									link.getSourceSubsystem());
							reverse = (reverseLink != null)
								? reverseLink.getUMLLinkLabel()
								: "";
						}
						setLinkLabelText("");
						getTargetConnector().setLeftLabelText(
							link.getUMLLinkLabel());
						getSourceConnector().setLeftLabelText(reverse);
					}
					break;

				case SHLAER_MELLOR:
					String label = link.getLinkLabel();
					// When the source subsystem's own notation is not Shlaer-Mellor, the text
					// before the first colon is upper-cased; for example "r1: uses" becomes "R1:
					// uses". With index > 0, a label with no colon, or starting with one, is left
					// as is.
					if (!link.getSourceSubsystem().getNotation(
						).isShlaerMellor())
					{
						int index = label.indexOf(':');
						if (index > 0)
						{
							label = label.substring(
								0, index).toUpperCase() +
								label.substring(index);
						}
					}
					setLinkLabelText(label);
					// The end labels set under UML are cleared so they do not remain after
					// switching back.
					if (!(diagramModel instanceof SubsystemRelationshipModel))
					{
						getTargetConnector().setLeftLabelText("");
						getSourceConnector().setLeftLabelText("");
					}
					break;

				default:
					throw new Error("Case required for " + notation);
			}
			repaintLinkLater();
		}

		/** Property of model or view has changed. */
		@Override public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String property = event.getPropertyName();
			if (source instanceof DiagramView)
			{
				if (property == "notation")
				{
					updateLinkView();
				}
			}
			else if (source instanceof SubsystemLink)
			{
				// Any of the three label properties can change what is shown, so all labels are
				// recomputed.
				if (property == "linkLabel" ||
					property == "umlLinkLabel" ||
					property == "umlReverseLinkLabel")
				{
					updateLinkLabels();
				}
			}
		}
	}

	/** Action to create a new subsystem. */
	public class NewSubsystemAction
		extends AbstractAction
		implements DiagramCanvas.DiagramInteraction
	{
		/** Constructor. */
		public NewSubsystemAction()
		{
			// The icon and tooltip use the notation current when the action is built;
			// getToolBarActions builds a fresh action on each call.
			Notation notation = getNotation();
			putValue(
				SMALL_ICON,
				SwingHelper.getImageIcon(
					OOADictionary.SUBSYSTEM.getIcon(notation) + "#New"));
			putValue(
				SHORT_DESCRIPTION,
				"New " + OOADictionary.SUBSYSTEM.getName(notation));
		}

		/** Action performed. */
		@Override public void actionPerformed(ActionEvent event)
		{
			// Disabled while the placement interaction runs; cancelled() is where it becomes
			// enabled again.
			setEnabled(false);
			getMouseAdapter().startInteraction(this);
		}

		/** Gets the interaction cursor. */
		@Override public Cursor getCursor(
			int x,
			int y,
			Component component)
		{
			// The cursor shows placement is refused over an existing subsystem view.
			return (component instanceof SubsystemView)
				? SwingHelper.getInvalidCursor()
				: SwingHelper.getCursor(
					OOADictionary.SUBSYSTEM.getIcon(getNotation()) + "#New");
		}

		/** Diagram element clicked. */
		@Override public void clicked(
			int x,
			int y,
			Component component)
		{
			// Clicks on an existing subsystem are ignored; any other click creates one there and
			// then ends the one-shot interaction.
			if (!(component instanceof SubsystemView))
			{
				performNewSubsystem(x, y);
				getMouseAdapter().cancelInteraction();
			}
		}

		/** Diagram interaction cancelled. */
		@Override public void cancelled()
		{
			setEnabled(true);
		}
	}

	/** Constructor. */
	public SubsystemModelView(
		M diagram,
		EditorMode mode)
	{
		super(diagram, mode);
	}

	/** Sets the notation. */
	@Override public void setNotation(Notation notation)
	{
		// The superclass is updated first; relationship diagrams stop here because their links
		// carry one centre label and need no pair handling.
		super.setNotation(notation);
		SubsystemModel<?> subsystemModel = (SubsystemModel)getModelElement();
		if (subsystemModel instanceof SubsystemRelationshipModel)
		{
			return;
		}
		if (notation.isShlaerMellor())
		{
			// If the model's stored notation is already Shlaer-Mellor, this is a return from a UML
			// preview, so every subsystem link is added back. Otherwise the user is warned that
			// links may be wrong until the change is applied.
			if (subsystemModel.getNotation().isShlaerMellor())
			{
				// switched back to Shlaer-Mellor
				for (Link link: subsystemModel.getLinks())
				{
					if (link instanceof SubsystemLink)
					{
						// also show one instance of any link pairs
						addLinkView(link);
					}
				}
			}
			else
			{
				OptionPaneHelper.showMessageDialog(
					null,
					"Please note, correct links may not be shown " +
					"until after notation change applied");
			}
		}
		else
		{
			// switched to UML: Only show two-way links once
			LinkComponent[] views = getLinks();
			// For each link view, if a later view runs the opposite way between the same two
			// shapes, this one is removed. For example, with [A→B, B→A], A→B is removed and B→A
			// stays, and its end labels then cover both directions.
			for (int i = 0; i < views.length; i++)
			{
				if (views[i] instanceof SubsystemLinkView)
				{
					ShapeComponent source = views[i].getSourceShape();
					ShapeComponent target = views[i].getTargetShape();
					for (int j = i + 1; j < views.length; j++)
					{
						if (views[j].getSourceShape() == target &&
								views[j].getTargetShape() == source)
						{
							removeLink(views[i]);
							break;
						}
					}
				}
			}
		}
	}

	/** Gets the tool bar actions. */
	@Override public Action[] getToolBarActions()
	{
		return new Action[]{new NewSubsystemAction()};
	}

	/**
	 * Gets the preferred shape view, the shape of the first subsystem.
	 */
	@Override public ShapeView getPreferredShapeView()
	{
		SubsystemModel<?> subsystemModel = (SubsystemModel)getModelElement();
		// Uses the first subsystem of the parent information model. The result is null if there
		// are no subsystems, or if that subsystem has no shape or view in this diagram.
		Subsystem[] subsystems = subsystemModel.getParent().getSubsystems();
		if (subsystems.length > 0)
		{
			DiagramShape preferredShape =
				subsystemModel.getSubsystemShape(subsystems[0]);
			if (preferredShape != null)
			{
				return getShapeView(preferredShape);
			}
		}
		return null;
	}

	/** Creates a new shape view for the shape. */
	@Override public ShapeView createShapeView(DiagramShape shape)
	{
		return new SubsystemView(this, (SubsystemShape)shape);
	}

	/** Creates a new link view for the link. */
	@Override public LinkView createLinkView(Link link)
	{
		// Returns null for non-subsystem links, or when either end has no SubsystemView.
		if (link instanceof SubsystemLink)
		{
			SubsystemLink subsystemLink = (SubsystemLink)link;
			ShapeView sourceShape =
				getShapeView(subsystemLink.getSourceShape());
			ShapeView targetShape =
				getShapeView(subsystemLink.getTargetShape());
			if (sourceShape instanceof SubsystemView &&
				targetShape instanceof SubsystemView)
			{
				return new SubsystemLinkView(
					this,
					subsystemLink,
					(SubsystemView)sourceShape,
					(SubsystemView)targetShape);
			}
		}
		return null;
	}

	/**
	 * Updates the link view references in the model; subsystem links
	 * need no update.
	 */
	@Override public void updateLinkReferences(LinkView linkView)
	{
	}

	/** Creates a new subsystem placed at the given location. */
	public void performNewSubsystem(
		int x,
		int y)
	{
		SubsystemModel<?> subsystemModel = (SubsystemModel)getModelElement();
		InformationModel informationModel = subsystemModel.getParent();
		// A name is accepted only if it is non-null and not already used by a subsystem in the
		// information model. A null result means the dialog was cancelled and nothing is created.
		OOAName name = new DiagramEditor.EnterNameForm()
		{
			@Override public boolean isNameValid(OOAName name)
			{
				return (name != null) &&
					(informationModel.getSubsystemByName(name) == null);
			}
		}.showInputDialog("New Subsystem", "Create");
		if (name == null)
		{
			return;
		}
		// The subsystem is created and added to the information model first; its shape in this
		// diagram is then looked up, and may be absent.
		Subsystem subsystem = informationModel.createSubsystem(name);
		informationModel.addSubsystem(subsystem);
		SubsystemShape shape = subsystemModel.getSubsystemShape(subsystem);
		if (shape != null)
		{
			// The shape is moved to the click point and its view reset so it takes the new
			// position; a repaint is requested in every case.
			shape.setX(x);
			shape.setY(y);
			ShapeView shapeView = getShapeView(shape);
			if (shapeView != null)
			{
				shapeView.resetView();
			}
		}
		getRepainter().requestAction();
	}
}
