/*
 * Displays and edits an object model diagram whose shapes are event destinations (state models and
 * external entities) and whose links join pairs of them. The outer view creates an
 * EventDestinationView for each shape and an EventDestinationLinkView for each link whose two ends
 * both have event destination views. Each child view listens for property changes on the diagram
 * view and on its own model elements, so it can restyle itself when the notation or a label
 * changes. Drawing and sizing branch on three notations: Shlaer-Mellor uses the base shape
 * behaviour, and the two Executable UML notations use custom sizing and centred text. The three
 * toolbar actions follow one pattern: a click disables the action and starts a canvas interaction,
 * a click on empty canvas runs the matching perform method to place a shape there, and cancelling
 * the interaction enables the action again.
 */
package com.quavetix.swing.view.diagram;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.bridge.workproduct.informationmodel.EventDestinationLink;
import com.quavetix.model.bridge.workproduct.informationmodel.EventDestinationShape;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectAccessModel;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectModel;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.StateModel;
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

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * {@link ObjectModelView} is the view that visually represents the state
 * models and external entities of an object model diagram.
 */
public class ObjectModelView<M extends ObjectModel<?,?>> extends DiagramView<M> {

    /**
     * {@link EventDestinationView} is the view that represents a specific
     * event destination in the object model diagram.
     */
    public static class EventDestinationView extends ShapeView<EventDestinationShape>
                                         implements PropertyChangeListener
    {
        /**
         * Fill colour for state models that are not imported.
         */
        public static final Color STATE_MODEL_SHAPE_COLOR =
                ColorHelper.PALE_LIME;
        /**
         * Translucent variant used for imported state models, so they can be told apart from state
         * models that are not imported.
         */
        public static final Color IMPORTED_STATE_MODEL_SHAPE_COLOR =
                ColorHelper.TRANSLUCENT_PALE_LIME;
        /**
         * Fill colour for every external entity, whether it is imported or not.
         */
        public static final Color EXTERNAL_ENTITY_SHAPE_COLOR =
                ColorHelper.PALE_PINK;

        /**
         * Create a {@link EventDestinationView} for the specified
         * {@link EventDestinationShape} model in the specified {@link DiagramView}.
         * @param diagramView is the {@link DiagramView}
         * @param classifierShape is the {@link EventDestinationShape} to visualize.
         */
        public EventDestinationView(DiagramView diagramView,
                                    EventDestinationShape classifierShape) {
            // updateShapeView runs before resetView, so the colour, shape style, label and size it
            // sets are already in place when the view is reset.
            super(diagramView, classifierShape);

            updateShapeView();
            resetView();

            // Add as listener to model element changes
            diagramView.addPropertyChangeListener(this);
            // Three sources are watched: the diagram view for "notation", this shape for
            // "importedAnnotation" and the event destination for "elementID". propertyChange tells
            // them apart by the type of the event source.
            classifierShape.addPropertyChangeListener(this);
            classifierShape.getEventDestination().addPropertyChangeListener(this);
        }

        /**
         * Update the appearance of this {@link EventDestinationView} based on the
         * current notation and model data.
         */
        public void updateShapeView() {
            // Only two branches exist: external entities, and everything else, which is treated as
            // a state model. In each branch notation.getValue picks one of the listed values
            // according to the current notation. The method must be called again whenever the
            // notation or the imported annotation changes, because nothing here is recomputed
            // lazily.
            EventDestinationShape classifierShape =
                                                    getShape();
            EventDestination eventDestination =
                    classifierShape.getEventDestination();
            Notation notation = getNotation();
            if (eventDestination instanceof ExternalEntity) {
                setForeground(EXTERNAL_ENTITY_SHAPE_COLOR);
                // External entities switch between a plain rectangle and a UML actor figure,
                // depending on the notation.
                setShapeStyle(notation.getValue(RECTANGLE_SHAPE_STYLE,
                                                UML_ACTOR_SHAPE_STYLE));
                ExternalEntity externalEntity = (ExternalEntity)
                                                eventDestination;
                // Depending on the notation, the label is either empty or the entity name
                // formatted in title case.
                setShapeLabelText(notation.getValue(
                                      "",
                                      NameFormat.TITLE_CASE.format(
                                          externalEntity.getName())));
            } else {
                // Imported state models get the translucent colour and a dashed, plain or
                // translucent outline, which sets them apart from state models that are not
                // imported.
                boolean isImported = classifierShape.isImported();
                setForeground(isImported ? IMPORTED_STATE_MODEL_SHAPE_COLOR :
                                           STATE_MODEL_SHAPE_COLOR);
                setShapeStyle(
                    isImported ?
                        notation.getValue(DASHED_ROUNDED_RECTANGLE_SHAPE_STYLE,
                                          RECTANGLE_SHAPE_STYLE,
                                          TRANSLUCENT_RECTANGLE_SHAPE_STYLE) :
                        notation.getValue(ROUNDED_RECTANGLE_SHAPE_STYLE,
                                          RECTANGLE_SHAPE_STYLE));
                // The content gap is set only in this branch, so external entities keep whatever
                // gap the view already has.
                setContentGap(notation.getValue(DEFAULT_CONTENT_GAP, UML_CONTENT_GAP));

                // The label is the imported annotation under one notation and empty under the
                // other.
                setShapeLabelText(notation.getValue(
                                      classifierShape.getImportedAnnotation(),
                                      ""));
            }
            // Runs after every style and label change, so the new size takes the final label and
            // shape style into account.
            updateSize();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension calculateMinimumSize() {
            // Shlaer-Mellor uses the base-class minimum size. The UML notations size the box to
            // fit exactly the lines that will be drawn: always the title, the assigner stereotype
            // only for assigner models, and the imported annotation only when it is non-empty. The
            // width is the widest of these lines. Both dimensions add the insets, twice the line
            // thickness and twice the content gap.
            Dimension minSize = null;
            Notation notation = getNotation();
            switch (notation) {
                case SHLAER_MELLOR:
                    return super.calculateMinimumSize();
                case EXECUTABLE_UML:
                case EXECUTABLE_UML2:
                    Insets insets = getInsets();
                    DiagramCanvas parentCanvas = getParentCanvas();
                    Font font = parentCanvas.getFont();
                    FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
                    int height = fontMetrics.getHeight();
                    int lineThickness = getLineThickness(font);
                    int contentGap = getContentGap(font);

                    EventDestinationShape eventDestinationShape =
                            getShape();
                    EventDestination eventDestination =
                            eventDestinationShape.getEventDestination();
                    // A null stereotype means that line is absent. The width check and the height
                    // count below both test for null.
                    String linkerText =
                            eventDestination instanceof AssignerModel ?
                                toUMLStereotype("assigner") :
                                null;
                    String importedText =
                            eventDestinationShape.getImportedAnnotation(notation);

                    // Measured with the UML title, which is the text drawShapeContent prints, so
                    // the computed size matches the drawn text.
                    int contentWidth = fontMetrics.stringWidth(
                                           eventDestinationShape.getUMLTitle());
                    int contentHeight = height;
                    if (linkerText != null) {
                        contentWidth = Math.max(contentWidth,
                                                fontMetrics.stringWidth(linkerText));
                        contentHeight += height;
                    }
                    // An empty annotation adds no line and no width.
                    if (importedText.length() > 0) {
                        contentWidth = Math.max(contentWidth,
                                                fontMetrics.stringWidth(importedText));
                        contentHeight += height;
                    }
                    // Example with zero insets, line thickness 1, gap 4 and line height 15, for an
                    // assigner whose title is 80 wide and whose stereotype is 90 wide: width = 90
                    // + 2 + 8 = 100, height = 30 + 2 + 8 = 40.
                    minSize = new Dimension(
                                  contentWidth +
                                  insets.left + insets.right +
                                  lineThickness * 2 + contentGap * 2,
                                  contentHeight +
                                  insets.top + insets.bottom +
                                  lineThickness * 2 + contentGap * 2);
                    break;
                default:
                    // Any notation without a case fails loudly here, so adding a Notation value
                    // requires extending this switch.
                    throw new Error("Case required for " + notation);
            }
            return minSize;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension calculatePreferredSize() {
            Notation notation = getNotation();
            return calculatePreferredSize(notation);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension calculatePreferredSize(Notation notation) {
            // Rejects null explicitly because the enum switch below would otherwise fail with a
            // less descriptive NullPointerException.
            if (notation == null) {
                throw new NullPointerException("Notation required");
            }

            Dimension preferredSize = null;
            switch (notation) {
                case SHLAER_MELLOR:
                    return super.calculatePreferredSize();
                case EXECUTABLE_UML:
                case EXECUTABLE_UML2:
                    Insets insets = getInsets();
                    DiagramCanvas parentCanvas = getParentCanvas();
                    Font font = parentCanvas.getFont();
                    FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
                    int height = fontMetrics.getHeight();
                    int lineThickness = getLineThickness(font);
                    int contentGap = getContentGap(font);

                    EventDestinationShape eventDestinationShape =
                            getShape();
                    EventDestination eventDestination =
                            eventDestinationShape.getEventDestination();
                    // Same stereotype rule as the minimum size: present only for assigner models.
                    String linkerText =
                            eventDestination instanceof AssignerModel ?
                                toUMLStereotype("assigner") :
                                null;
                    String importedText =
                            eventDestinationShape.getImportedAnnotation(notation);

                    // Width is at least a scaled 150, even for short titles.
                    int contentWidth = Math.max(fontMetrics.stringWidth(
                                               eventDestinationShape.getUMLTitle()),
                                              DiagramCanvas.scaleLength(DEFAULT_CONTENT_WIDTH, font));
                    // Use 3 lines, for title, stereotype
                    // and imported annotation, if specified.
                    int contentHeight = height * 3;
                    // Unlike the minimum size, the stereotype and annotation only widen the box
                    // here. Their height is already included in the fixed three lines, so every
                    // UML shape gets the same preferred height.
                    if (linkerText != null) {
                        contentWidth = Math.max(contentWidth,
                                                fontMetrics.stringWidth(linkerText));
                    }
                    if (importedText.length() > 0) {
                        contentWidth = Math.max(contentWidth,
                                                fontMetrics.stringWidth(importedText));
                    }
                    // Example with zero insets, line thickness 1, gap 4 and line height 15, for a
                    // title 60 wide and a scaled default width of 150: width = 150 + 2 + 8 = 160,
                    // height = 45 + 2 + 8 = 55, whether or not the extra lines exist.
                    preferredSize = new Dimension(
                                        contentWidth +
                                        insets.left + insets.right +
                                        lineThickness * 2 + contentGap * 2,
                                        contentHeight +
                                        insets.top + insets.bottom +
                                        lineThickness * 2 + contentGap * 2);
                    break;
                default:
                    // Fails loudly for any notation this switch does not cover.
                    throw new Error("Case required for " + notation);
            }
            return preferredSize;
        }

        /**
         * Get the lines of content shown for this {@link ShapeView}.
         * @param maxLines is the maximum number of lines that can be shown.
         * @return the title of the shape as the only line.
         */
        @Override
        public String[] getShapeContent(int maxLines) {
            // maxLines is ignored and the result always has exactly one entry: the plain title,
            // not the UML title drawn under the UML notations.
            String title = getShape().getTitle();
            return new String[] { title };
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void drawShapeContent(Graphics graphics) {
            // Shlaer-Mellor delegates to the base drawing. Under the UML notations the text block
            // is centred vertically, and the title is centred horizontally and underlined.
            // Executable UML 2 puts the stereotype above the title and centres the annotation
            // below it. The other UML notation puts the stereotype below the title and
            // right-aligns the annotation against the inner edge.
            Notation notation = getNotation();
            switch (notation) {
                case SHLAER_MELLOR:
                    super.drawShapeContent(graphics);
                    break;
                case EXECUTABLE_UML:
                case EXECUTABLE_UML2:
                    int width = getWidth();
                    Insets insets = getInsets();
                    int height = getHeight();
                    boolean isUML2 = notation == Notation.EXECUTABLE_UML2;

                    Font font = graphics.getFont();
                    int lineThickness = getLineThickness(font);
                    FontMetrics fontMetrics = graphics.getFontMetrics();
                    int ascent = fontMetrics.getAscent();
                    int lineHeight = fontMetrics.getHeight();
                    // Integer division, floored at 1: a font smaller than DEFAULT_FONT_SIZE gives
                    // 0, which is raised to 1, and a font exactly twice that size gives 2.
                    int underlineThickness = Math.max(font.getSize() / DiagramCanvas.DEFAULT_FONT_SIZE, 1);
                    int contentGap = getContentGap(font);

                    EventDestinationShape eventDestinationShape =
                            getShape();
                    EventDestination eventDestination =
                            eventDestinationShape.getEventDestination();
                    String title = eventDestinationShape.getUMLTitle();
                    String linkerText =
                            eventDestination instanceof AssignerModel ?
                                toUMLStereotype("assigner") :
                                null;
                    String importedText =
                            eventDestinationShape.getImportedAnnotation(notation);
                    // Top of the first line: the top inset plus half of the vertical space left
                    // after removing one line height per line drawn. Example: height 60, insets 2
                    // and 2, line height 15, stereotype and annotation both present: 2 + (60 - 4 -
                    // 45) / 2 = 2 + 5 = 7, since 11 / 2 truncates to 5.
                    int contentHeight = insets.top +
                                        (height -
                                         insets.top - insets.bottom -
                                         lineHeight -
                                         (linkerText != null ? lineHeight : 0) -
                                         (importedText.length() > 0 ? lineHeight : 0)) /
                                         2;
                    int titleWidth = fontMetrics.stringWidth(title);
                    // Centred across the full component width, not just the area inside the
                    // insets.
                    int titleLeft = (width - titleWidth) / 2;
                    graphics.setColor(Color.BLACK);

                    // In UML 2 the stereotype comes first, so contentHeight is advanced before the
                    // title is drawn.
                    if (isUML2 && linkerText != null) {
                        graphics.drawString(
                            linkerText,
                            (width - fontMetrics.stringWidth(linkerText)) / 2,
                            contentHeight + ascent);
                        contentHeight += lineHeight;
                    }
                    graphics.drawString(title, titleLeft, contentHeight + ascent);
                    // The underline begins underlineThickness pixels below the baseline and spans
                    // exactly the title's width, so it lines up with the text.
                    graphics.fillRect(
                        titleLeft,
                        contentHeight + ascent + underlineThickness,
                        titleWidth,
                        underlineThickness);
                    // Moves down to the slot below the title, which both branches use for their
                    // next line.
                    contentHeight += lineHeight;
                    if (isUML2) {
                        if (importedText.length() > 0) {
                            graphics.drawString(
                                importedText,
                                (width - fontMetrics.stringWidth(importedText)) /
                                    2,
                                contentHeight + ascent);
                        }
                    } else {
                        // In the original UML notation the stereotype comes after the title. The
                        // annotation then drops one more line only when a stereotype was drawn.
                        if (linkerText != null) {
                            graphics.drawString(
                                linkerText,
                                (width - fontMetrics.stringWidth(linkerText)) / 2,
                                contentHeight + ascent);
                            contentHeight += lineHeight;
                        }
                        if (importedText.length() > 0) {
                            // Right-aligned: x = width - right inset - line thickness - content
                            // gap - text width, which keeps the annotation clear of the border.
                            graphics.drawString(
                                importedText,
                                width - insets.right - lineThickness - contentGap -
                                    fontMetrics.stringWidth(importedText),
                                contentHeight + ascent);
                        }
                    }
                    break;
                default:
                    throw new Error("Case required for " + notation);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getUMLActorHeadPercentage() {
            // Only Executable UML 2 changes the actor head proportion, to 66. Every other notation
            // returns 100.
            return getNotation() == Notation.EXECUTABLE_UML2 ? 66 : 100;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getUMLActorLegPercentage() {
            // Only Executable UML 2 lengthens the actor legs, to 113. Every other notation returns
            // 100.
            return getNotation() == Notation.EXECUTABLE_UML2 ? 113 : 100;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(PropertyChangeEvent changeEvent) {
            // All three watched changes trigger the same refresh: first the style, colour and
            // size, then the content. Any other property name is ignored.
            Object eventSource = changeEvent.getSource();
            String propertyName = changeEvent.getPropertyName();
            if (eventSource instanceof DiagramView) {
                if (propertyName == "notation") {
                    updateShapeView();
                    updateShapeContent();
                }
            } else if (eventSource instanceof EventDestinationShape) {
                if (propertyName == "importedAnnotation") {
                    updateShapeView();
                    updateShapeContent();
                }
            } else if (eventSource instanceof EventDestination) {
                if (propertyName == "elementID") {
                    updateShapeView();
                    updateShapeContent();
                }
            }
        }
    }

    /**
     * {@link EventDestinationLinkView} is the view that visually represents a
     * specific event destination link in the object model diagram.
     */
    public static class EventDestinationLinkView
                    extends BinaryLinkView<EventDestinationLink>
                    implements PropertyChangeListener
    {
        /**
         * Create a {@link EventDestinationLinkView} for the specified
         * {@link EventDestinationLink} model in the specified {@link DiagramView}.
         * @param diagramView is the {@link DiagramView}
         * @param link is the {@link EventDestinationLink} to visualize.
         * @param sourceView is the source {@link EventDestinationView}
         * @param targetView is the target {@link EventDestinationView}
         */
        public EventDestinationLinkView(DiagramView diagramView,
                                   EventDestinationLink link,
                                   EventDestinationView sourceView,
                                   EventDestinationView targetView)
        {
            super(diagramView, link, sourceView, targetView);

            // The italic label style is set before updateLinkView, so the labels it assigns are
            // shown in italics from the start.
            setLinkLabelStyle(ITALIC_LABEL_STYLE);
            updateLinkView();

            // Add as listener to model element changes
            diagramView.addPropertyChangeListener(this);
            // Listens to the diagram view for notation changes and to the link for its three label
            // properties.
            link.addPropertyChangeListener(this);
        }

        /**
         * Update the appearance of this {@link EventDestinationLinkView} based on the
         * current notation and model data.
         */
        public void updateLinkView() {
            // The parent canvas is always a DiagramView here, and its model supplies the diagram
            // kind. getValue chooses between no arrow, a single arrow and multiple arrows
            // according to the notation. Object access models get filled arrowheads and other
            // diagrams get line arrowheads. The same arrow type is used on the labels at both
            // ends.
            Diagram diagram =
                    ((DiagramView) getParentCanvas()).getModelElement();
            Notation notation = getNotation();

            // Update connectors.
            DiagramLabel.ArrowType arrowType =
                notation.getValue(DiagramLabel.ArrowType.NONE,
                                  diagram instanceof ObjectAccessModel ?
                                      DiagramLabel.ArrowType.SINGLE_FILLED_ARROW :
                                      DiagramLabel.ArrowType.SINGLE_LINE_ARROW,
                                  diagram instanceof ObjectAccessModel ?
                                      DiagramLabel.ArrowType.MULTIPLE_FILLED_ARROWS :
                                      DiagramLabel.ArrowType.MULTIPLE_LINE_ARROWS);
            getSourceConnector().setLeftLabelArrowType(arrowType);
            DiagramConnector targetConnector = getTargetConnector();
            // The target end's connector style, single arrow or plain, is also chosen by notation.
            // The source connector's style is left unchanged.
            targetConnector.setConnectorStyle(
                notation.getValue(SINGLE_ARROW_CONNECTOR_STYLE,
                                  PLAIN_CONNECTOR_STYLE));
            targetConnector.setLeftLabelArrowType(arrowType);

            // Called last; it ends with a repaint request, so one notation change redraws the link
            // once.
            updateLinkLabels();
        }

        /**
         * Update the labels of this {@link EventDestinationLinkView} based on the
         * current notation and model data.
         */
        public void updateLinkLabels() {
            // Shlaer-Mellor shows a single label in the middle of the link and clears both end
            // labels. The UML notations clear the middle label and instead label each end: the
            // target end with this link's UML label, and the source end with the label for the
            // opposite direction.
            Notation notation = getNotation();
            EventDestinationLink link =
                    getLink();

            switch (notation) {
                case SHLAER_MELLOR: {
                    String labelText =
                            link.getLinkLabel();
                    // The label is rewritten only when the source destination's own notation is
                    // not Shlaer-Mellor.
                    if (!link.getSourceDestination().
                            getNotation().isShlaerMellor()) {
                        int colonPos = labelText.indexOf(':');
                        // The text before the first colon is upper-cased, so "bank: deposit"
                        // becomes "BANK: deposit". A label with no colon, or with a colon at index
                        // 0, is left unchanged.
                        if (colonPos > 0) {
                            // Upper-case the part of the label before the colon.
                            labelText = labelText.substring(0, colonPos).toUpperCase() +
                                        labelText.substring(colonPos);
                        }
                    }
                    setLinkLabelText(labelText);

                    getTargetConnector().setLeftLabelText("");
                    getSourceConnector().setLeftLabelText("");
                    break;
                }
                case EXECUTABLE_UML:
                case EXECUTABLE_UML2: {
                    String umlLinkReverseLabelText =
                            link.getUMLReverseLinkLabel();
                    // With no stored reverse label, the opposite-direction link in the object
                    // model supplies its UML label, or an empty string if no such link exists.
                    // This lets a single drawn link carry both directions after setNotation hides
                    // one link of each pair.
                    if (umlLinkReverseLabelText == null) {
                        ObjectModel objectModel = (ObjectModel)
                            ((DiagramView) getParentCanvas()).getModelElement();
                        EventDestinationLink reverseLink =
                                objectModel.getEventDestinationLink(
                                    link.getTargetDestination(),
                                    link.getSourceDestination());
                        umlLinkReverseLabelText =
                            (reverseLink != null) ?  reverseLink.getUMLLinkLabel() : "";
                    }

                    setLinkLabelText("");
                    getTargetConnector().setLeftLabelText(link.getUMLLinkLabel());
                    getSourceConnector().setLeftLabelText(umlLinkReverseLabelText);
                    break;
                }
                default:
                    throw new Error("Case required for " + notation);
            }
            // Every notation path ends here, so each label change is followed by a deferred
            // repaint.
            repaintLinkLater();
        }

        /**
         * {@inheritDoc}
         * Monitors changes to the notation and the link label properties.
         */
        @Override
        public void propertyChange(PropertyChangeEvent changeEvent) {
            // A notation change rebuilds the connectors and the labels. Any of the three label
            // properties only refreshes the labels. Other properties are ignored.
            Object eventSource = changeEvent.getSource();
            String propertyName = changeEvent.getPropertyName();
            if (eventSource instanceof DiagramView) {
                if (propertyName == "notation") {
                    updateLinkView();
                }
            } else if (eventSource instanceof EventDestinationLink) {
                if (propertyName == "linkLabel") {
                    updateLinkLabels();
                } else if (propertyName == "umlLinkLabel") {
                    updateLinkLabels();
                } else if (propertyName ==
                        "umlReverseLinkLabel") {
                    updateLinkLabels();
                }
            }
        }
    }

    /**
     * {@link AddImportedStateModelAction} is the action to add an imported
     * state model to a object model diagram.
     */
    public class AddImportedStateModelAction extends AbstractAction
                                              implements DiagramCanvas.DiagramInteraction
    {
        /**
         * Create the {@link AddImportedStateModelAction}.
         */
        public AddImportedStateModelAction() {
            // The icon and description use the notation in effect when the action is built. The
            // action starts enabled only when the diagram's model has a subsystem.
            Notation notation = getNotation();
            putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(
                         OOADictionary.IMPORTED_STATE_MODEL.getIcon(notation) + "#Add"));
            putValue(Action.SHORT_DESCRIPTION, "Add " +
                     OOADictionary.IMPORTED_STATE_MODEL.getName(notation));

            setEnabled(getModelElement().getSubsystem() != null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Wait for the user to pick a location on the diagram.
            setEnabled(false);
            // The action disables itself first, so it cannot start a second interaction;
            // cancelled() enables it again.
            getMouseAdapter().startInteraction(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Cursor getCursor(int atX, int atY, Component atComponent) {
            // Matches clicked: over an existing event destination shape the invalid cursor is
            // shown, and anywhere else the add icon serves as the cursor.
            Cursor cursor;
            if (!(atComponent instanceof EventDestinationView)) {
                // Let the user add a state model here.
                cursor =
                    SwingHelper.getCursor(
                        OOADictionary.IMPORTED_STATE_MODEL.
                            getIcon(ObjectModelView.this.getNotation()) +
                        "#Add");
            } else {
                cursor = SwingHelper.getInvalidCursor();
            }
            return cursor;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public void clicked(int atX, int atY, Component atComponent) {
            // Clicks on an existing shape are ignored and the interaction stays active. Otherwise
            // the shape is placed and the interaction is ended.
            if (!(atComponent instanceof EventDestinationView)) {
                // Add an imported state model here.
                performAddImportedStateModel(atX, atY);
                getMouseAdapter().cancelInteraction();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void cancelled() {
            // Runs when the interaction ends, putting the toolbar button back into use.
            setEnabled(true);
        }
    }

    /**
     * {@link NewExternalEntityAction} is the action to create a new external entity.
     */
    public class NewExternalEntityAction extends AbstractAction
                                     implements DiagramCanvas.DiagramInteraction
    {
        /**
         * Create the {@link NewExternalEntityAction}.
         */
        public NewExternalEntityAction() {
            // Unlike the two add actions, this one never checks for a subsystem, so it keeps
            // AbstractAction's default enabled state.
            Notation notation = getNotation();
            putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(
                         OOADictionary.EXTERNAL_ENTITY.getIcon(notation) + "#New"));
            putValue(Action.SHORT_DESCRIPTION, "New " +
                     OOADictionary.EXTERNAL_ENTITY.getName(notation));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Wait for the user to pick a location on the diagram.
            setEnabled(false);
            // The action disables itself until the interaction is cancelled.
            getMouseAdapter().startInteraction(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Cursor getCursor(int atX, int atY, Component atComponent) {
            Cursor cursor;
            // The new-entity icon is shown only where clicked would act, and the invalid cursor is
            // shown over existing shapes.
            if (!(atComponent instanceof EventDestinationView)) {
                // Let the user create an external entity here.
                cursor =
                    SwingHelper.getCursor(
                        OOADictionary.EXTERNAL_ENTITY.
                            getIcon(ObjectModelView.this.getNotation()) +
                        "#New");
            } else {
                cursor = SwingHelper.getInvalidCursor();
            }
            return cursor;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public void clicked(int atX, int atY, Component atComponent) {
            // A click on empty canvas creates the entity at that point and ends the interaction. A
            // click on a shape does nothing.
            if (!(atComponent instanceof EventDestinationView)) {
                // Create a new external entity here.
                performNewExternalEntity(atX, atY);
                getMouseAdapter().cancelInteraction();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void cancelled() {
            // Enables the action again once the interaction ends.
            setEnabled(true);
        }
    }

    /**
     * {@link AddExternalEntityAction} is the action to add external entity.
     */
    public class AddExternalEntityAction extends AbstractAction
                                     implements DiagramCanvas.DiagramInteraction
    {
        /**
         * Create the {@link AddExternalEntityAction}.
         */
        public AddExternalEntityAction() {
            Notation notation = getNotation();
            putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(
                         OOADictionary.EXTERNAL_ENTITY.getIcon(notation) + "#Add"));
            putValue(Action.SHORT_DESCRIPTION, "Add " +
                     OOADictionary.EXTERNAL_ENTITY.getName(notation));

            // Enabled only when the diagram's model has a subsystem, the same rule as for adding
            // imported state models.
            setEnabled(getModelElement().getSubsystem() != null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Wait for the user to pick a location on the diagram.
            setEnabled(false);
            // The action disables itself until the interaction is cancelled.
            getMouseAdapter().startInteraction(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Cursor getCursor(int atX, int atY, Component atComponent) {
            Cursor cursor;
            // The add icon is shown only where clicked would act, and the invalid cursor is shown
            // over existing shapes.
            if (!(atComponent instanceof EventDestinationView)) {
                // Let the user add a external entity here.
                cursor =
                    SwingHelper.getCursor(
                        OOADictionary.EXTERNAL_ENTITY.
                            getIcon(ObjectModelView.this.getNotation()) +
                        "#Add");
            } else {
                cursor = SwingHelper.getInvalidCursor();
            }
            return cursor;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public void clicked(int atX, int atY, Component atComponent) {
            // A click on empty canvas places the chosen entity there and ends the interaction. A
            // click on a shape does nothing.
            if (!(atComponent instanceof EventDestinationView)) {
                // Add an existing external entity here.
                performAddExternalEntity(atX, atY);
                getMouseAdapter().cancelInteraction();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void cancelled() {
            // Enables the action again once the interaction ends.
            setEnabled(true);
        }
    }

    /**
     * Create the view for the specified diagram.
     * @param diagram is the {@link Diagram} to view.
     * @param editorMode is the editor mode to use to interpret user interaction.
     */
    public ObjectModelView(M diagram, EditorMode editorMode) {
        super(diagram, editorMode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotation(Notation notation) {
        // The base class records the notation first, so getNotation already returns the new value
        // below. Switching to Shlaer-Mellor re-adds a view for every event destination link, but
        // only when the model itself uses Shlaer-Mellor; otherwise the user is told that the links
        // may not be correct until the change is applied. Switching to a UML notation hides one
        // link of each opposite pair.
        super.setNotation(notation);

        if (notation.isShlaerMellor()) {
            // Display previously hidden Shlaer-Mellor object event
            // destination links.
            ObjectModel objectModel = getModelElement();
            if (objectModel.getNotation().isShlaerMellor()) {
                for (Link link : objectModel.getLinks()) {
                    if (link instanceof EventDestinationLink) {
                        addLinkView(link);
                    }
                }
            } else {
                OptionPaneHelper.showMessageDialog(null, "Please note, correct links may not be shown until after notation change applied");
            }
        } else {
            // Remove one link of each pair of opposite event destination links.
            LinkComponent[] linkViews = getLinks();
            // For every pair of opposite links, the one earlier in the array is removed. Example:
            // [L0 A→B, L1 B→A] gives c1 = 0, which finds L1 as its reverse and removes L0. At c1 =
            // 1 there is no later link, so L1 stays.
            for (int c1 = 0; c1 < linkViews.length; c1++) {
                if (linkViews[c1] instanceof EventDestinationLinkView) {
                    ShapeComponent c1Source = linkViews[c1].getSourceShape();
                    ShapeComponent c1Target = linkViews[c1].getTargetShape();

                    for (int c2 = c1 + 1; c2 < linkViews.length; c2++) {
                        if ((linkViews[c2].getSourceShape() == c1Target) &&
                            (linkViews[c2].getTargetShape() == c1Source))
                        {
                            // A reverse link exists. Remove this one.
                            removeLink(linkViews[c1]);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the actions to add to the tool bar for this {@link DiagramView}.
     * @return the {@link Action}s to add to the tool bar.
     */
    @Override
    public Action[] getToolBarActions() {
        // Fresh actions are built on each call, so every one reads the current notation and
        // subsystem state when it is constructed.
        return new Action[] {
            new AddImportedStateModelAction(),
            new NewExternalEntityAction(),
            new AddExternalEntityAction(),
        };
    }

    /**
     * Get the preferred {@link ShapeView}, the topmost state model shape.
     * @return the preferred {@link ShapeView}, or null if none is preferred.
     */
    @Override
    public ShapeView getPreferredShapeView() {
        // Picks the state model shape with the smallest Y, meaning the topmost one. On a tie the
        // first in array order wins, because the comparison is strict. Returns null when there are
        // no state models.
        ShapeView preferredShapeView = null;
        ObjectModel objectModel = getModelElement();
        StateModel[] stateModels = objectModel.getStateModels();
        if (stateModels.length > 0) {
            DiagramShape preferredShape = null;
            int preferredY = Integer.MAX_VALUE;
            for (StateModel stateModel : stateModels) {
                DiagramShape shape =
                        objectModel.getOrImportEventDestinationShape(stateModel);

                if (shape.getY() < preferredY) {
                    preferredShape = shape;
                    preferredY = shape.getY();
                }
            }
            if (preferredShape != null) {
                preferredShapeView = getShapeView(preferredShape);
            }
        }
        return preferredShapeView;
    }

    /**
     * Create the view of the shape.
     * @param shape is the shape to create the view for.
     * @return the view.
     */
    @Override
    public ShapeView createShapeView(DiagramShape shape) {
        // Every shape is cast to EventDestinationShape, so any other shape type passed in throws
        // ClassCastException.
        return new EventDestinationView(this, (EventDestinationShape) shape);
    }

    /**
     * Create the view of the link.
     * @param link is the link to create the view for.
     * @return the view.
     */
    @Override
    public LinkView createLinkView(Link link) {
        // Returns null unless the link is an event destination link and both of its end shapes
        // already have EventDestinationViews.
        LinkView linkView = null;
        if (link instanceof EventDestinationLink) {
            EventDestinationLink eventDestinationLink =
                    (EventDestinationLink) link;
            ShapeView sourceView =
                    getShapeView(eventDestinationLink.getSourceShape());
            ShapeView targetView =
                    getShapeView(eventDestinationLink.getTargetShape());
            if ((sourceView instanceof EventDestinationView) &&
                (targetView instanceof EventDestinationView))
            {
                linkView = new EventDestinationLinkView(
                                   this,
                                   eventDestinationLink,
                                   (EventDestinationView) sourceView,
                                   (EventDestinationView) targetView);
            }
        }
        return linkView;
    }

    /**
     * Update the references to the specified {@link LinkView}.
     * @param linkView is the {@link LinkView} to be updated.
     */
    @Override
    public void updateLinkReferences(LinkView linkView) {
        // This implementation does not maintain link references.
    }

    /**
     * Perform the add imported state model action.
     * @param atX is the x coordinate of the user selection.
     * @param atY is the y coordinate of the user selection.
     */
    public void performAddImportedStateModel(int atX, int atY) {
        // Select a state model.
        ObjectModel objectModel =
                getModelElement();
        // Lists the importable state models in name order. The prompt text depends on the
        // notation, either "State Model" or "State Machine".
        StateModel[] usedStateModels =
                objectModel.getImportableStateModelsSortedByName();
        Notation notation = getNotation();
        DiagramEditor.SelectEventDestinationForm<StateModel>
            stateModelSelectionForm =
                new DiagramEditor.SelectEventDestinationForm<StateModel>(
                    usedStateModels,
                    notation.getValue("State Model:", "State Machine:"));
        StateModel selectedStateModel =
            stateModelSelectionForm.showInputDialog(
                notation.getValue("Add Imported State Model",
                                  "Add Imported State Machine"), "Add");
        // A null result means the dialog was cancelled, and nothing in the model changes.
        if (selectedStateModel == null) {
            return;
        }

        // Create a shape for the state model.
        EventDestinationShape stateModelShape =
                objectModel.getOrImportEventDestinationShape(selectedStateModel);
        // The shape is moved to the click point, and its view, if one exists, is reset after the
        // move.
        if (stateModelShape != null) {
            // Position the state model shape.
            stateModelShape.setX(atX);
            stateModelShape.setY(atY);

            ShapeView stateModelShapeView =
                getShapeView(stateModelShape);
            if (stateModelShapeView != null) {
                stateModelShapeView.resetView();
            }
        }
        // A repaint is requested even when no shape was returned.
        getRepainter().requestAction();
    }

    /**
     * Perform the new external entity action.
     * @param atX is the x coordinate of the user selection.
     * @param atY is the y coordinate of the user selection.
     */
    public void performNewExternalEntity(int atX, int atY) {
        // Select a name for the external entity and create it.
        ObjectModel objectModel =
                getModelElement();
        // Declared final so the anonymous form below can read it.
        final InformationModel informationModel = objectModel.getInformationModel();
        OOAName externalEntityName;
        DiagramEditor.EnterNameForm enterNameForm =
            new DiagramEditor.EnterNameForm()
            {
                @Override
                public boolean isNameValid(OOAName name) {
                    // Rejects null and any name already used by an entity in the information
                    // model, so duplicate names cannot be confirmed.
                    return (name != null) &&
                           (informationModel.getEntityIndexer().
                                getEntityByName(name) == null);
                }
            };
        externalEntityName =
            enterNameForm.showInputDialog(getNotation().getValue("New External Entity", "New Actor"), "Create");
        // A null name means the dialog was cancelled, and nothing is created.
        if (externalEntityName == null) {
            return;
        }
        // The entity is created and registered as an event destination before a shape is requested
        // for it.
        ExternalEntity externalEntity =
                informationModel.createExternalEntity(externalEntityName);
        informationModel.addEventDestination(externalEntity);

        // Create a shape for the new external entity.
        EventDestinationShape
            externalEntityShape = objectModel.getOrImportEventDestinationShape(externalEntity);
        // The new shape is placed at the click point. When no shape is returned, only the repaint
        // below happens.
        if (externalEntityShape != null) {
            // Position the new external entity shape.
            externalEntityShape.setX(atX);
            externalEntityShape.setY(atY);

            // Reset the view of the new external entity shape.
            ShapeView externalEntityShapeView =
                getShapeView(externalEntityShape);
            if (externalEntityShapeView != null) {
                externalEntityShapeView.resetView();
            }
        }
        // A repaint is requested whether or not a shape was placed.
        getRepainter().requestAction();
    }

    /**
     * Perform the add external entity action.
     * @param atX is the x coordinate of the user selection.
     * @param atY is the y coordinate of the user selection.
     */
    public void performAddExternalEntity(int atX, int atY) {
        // Select an existing external entity.
        ObjectModel objectModel =
                getModelElement();
        // Offers only the external entities the model reports as addable, sorted by name. The
        // prompt text depends on the notation, either "External Entity" or "Actor".
        ExternalEntity[] externalEntities =
                objectModel.getAddableExternalEntitiesSortedByName();
        Notation notation = getNotation();
        DiagramEditor.SelectElementForm<ExternalEntity>
            externalEntitySelectionForm =
                new DiagramEditor.SelectElementForm<ExternalEntity>(
                    externalEntities,
                    notation.getValue("External Entity:", "Actor:"));
        ExternalEntity selectedExternalEntity =
            externalEntitySelectionForm.showInputDialog(
                notation.getValue("Add External Entity", "Add Actor"), "Add");
        // A null selection means the dialog was cancelled, and the diagram is left unchanged.
        if (selectedExternalEntity == null) {
            return;
        }

        // Create a shape for the external entity.
        EventDestinationShape externalEntityShape =
                objectModel.getOrImportEventDestinationShape(selectedExternalEntity);
        // Same placement steps as for a new entity: move the shape to the click point, then reset
        // its view if one exists.
        if (externalEntityShape != null) {
            // Position the actor shape.
            externalEntityShape.setX(atX);
            externalEntityShape.setY(atY);

            ShapeView externalEntityShapeView =
                getShapeView(externalEntityShape);
            if (externalEntityShapeView != null) {
                externalEntityShapeView.resetView();
            }
        }
        // A repaint is requested whether or not a shape was placed.
        getRepainter().requestAction();
    }
}
