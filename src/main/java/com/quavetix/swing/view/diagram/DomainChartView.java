/*
 * Displays and edits a domain chart, where each domain is drawn as a shape and each bridge as a
 * link from a client domain to a server domain. The chart view builds one DomainView per domain
 * shape and one BridgeLinkView per bridge link, and supplies two toolbar actions that run mouse
 * interactions on its canvas. DomainView listens to the parent view, its domain, the domain's
 * information model, and that model's objects and subsystems, so that changes to the notation,
 * names, prominence or subsystems resize or rewrite the shape. The actions gather clicks and then
 * call performNewDomain or performNewBridge, which change the project model and then look up the
 * shape or link the chart holds for the new asset to place it.
 */
package com.quavetix.swing.view.diagram;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.bridge.workproduct.recursivedesign.BridgeLink;
import com.quavetix.model.bridge.workproduct.recursivedesign.DomainChart;
import com.quavetix.model.bridge.workproduct.recursivedesign.DomainShape;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.OOANameFormat;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.diagram.ConnectorStyle;
import com.quavetix.swing.diagram.DiagramCanvas;
import com.quavetix.swing.diagram.LinkStyle;
import com.quavetix.swing.diagram.ShapeStyle;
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
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * GUI component for displaying the contents and providing some interactive
 * editing features for a domain chart diagram.
 */
public class DomainChartView<M extends DomainChart<?>> extends DiagramView<M> {

    /**
     * GUI component for displaying and editing a domain.
     */
    public static class DomainView 
        extends ShapeView<DomainShape> 
            implements PropertyChangeListener {
        
        /**
         * Imported domains use the translucent variant; updateShapeView chooses between the two,
         * and the constructor sets the plain one first.
         */
        public static final Color 
            DOMAIN_SHAPE_COLOR = ColorHelper.PALE_CYAN,
            IMPORTED_DOMAIN_SHAPE_COLOR = ColorHelper.TRANSLUCENT_PALE_CYAN;

        /**
         * Shown above the domain name only in the UML notations, and only for domains whose
         * category is an implementation category.
         */
        public static final String REALIZED_STEREOTYPE = toUMLStereotype("realized");

        /**
         * Constructor with the owning parent view and the domain shape model.
         */
        public DomainView(DiagramView parentView, DomainShape shape) {
            // Order matters: the foreground is set to the default, updateShapeView then overrides
            // it for imported domains and sizes the view, and only then is the view reset.
            super(parentView, shape);

            setForeground(DOMAIN_SHAPE_COLOR);
            updateShapeView();
            resetView();

            // The parent view is observed for notation changes; the domain, its information model,
            // and every object and subsystem are observed so that names and prominence shown in
            // the shape stay current.
            parentView.addPropertyChangeListener(this);

            Domain domain = shape.getDomain();
            domain.addPropertyChangeListener(this);

            InformationModel infoModel = domain.getInformationModel();
            // A domain may have no information model; then only the parent and the domain are
            // observed until a model is set through the informationModel property.
            if ( infoModel != null ) {
                infoModel.addPropertyChangeListener(this);
                for ( OOAObject obj : infoModel.getObjects() ) {
                    obj.addPropertyChangeListener(this);
                }
                for ( Subsystem sub : infoModel.getSubsystems() ) {
                    sub.addPropertyChangeListener(this);
                }
            }
        }

        /**
         * Updates this view's shape style and content size to reflect any model changes.
         */
        public void updateShapeView() {
            // Imported status picks both the colour and a dashed rather than solid ellipse style;
            // each getValue call chooses one of its values according to the current notation.
            boolean isImportedDomain = getShape().getDomain().isImportedAsset();
            Notation notation = getNotation();

            setForeground(isImportedDomain ? IMPORTED_DOMAIN_SHAPE_COLOR : DOMAIN_SHAPE_COLOR);

            ShapeStyle shapeStyle = isImportedDomain ?
                notation.getValue(DASHED_ELLIPSE_SHAPE_STYLE, UML_PACKAGE_SHAPE_STYLE) :
                notation.getValue(ELLIPSE_SHAPE_STYLE, UML_PACKAGE_SHAPE_STYLE);
            setShapeStyle(shapeStyle);

            int contentGap = notation.getValue(DEFAULT_CONTENT_GAP, UML_CONTENT_GAP);
            setContentGap(contentGap);

            // The size is recalculated last because both the shape style and the content gap set
            // above feed into it.
            updateSize();
        }

        /**
         * Returns this domain view's minimum size for the current notation.
         */
        @Override
        public Dimension calculateMinimumSize() {
            // Shlaer-Mellor uses the generic shape sizing; the two UML notations size a package
            // shape around the domain name alone.
            Notation notation = getNotation();
            switch (notation) {
            case SHLAER_MELLOR:
                return super.calculateMinimumSize();

            case EXECUTABLE_UML:
            case EXECUTABLE_UML2:
                Insets insets = getInsets();
                
                DiagramCanvas diagramCanvas = getParentCanvas();
                Font font = diagramCanvas.getFont();
                FontMetrics metrics = diagramCanvas.getFontMetrics(font);
                // Executable UML 2 draws the name in bold, so its width is measured with a bold
                // variant of the canvas font; plain Executable UML reuses the normal metrics.
                FontMetrics nameMetrics = (notation == Notation.EXECUTABLE_UML) ? metrics :
                    diagramCanvas.getFontMetrics(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
    
                int contentGap = getContentGap(font);
                int lineThickness = getLineThickness(font);
    
                Domain domain = getShape().getDomain();
                String domainName = OOANameFormat.formatDCDomainName(domain.getName(), notation);
	
                int width = nameMetrics.stringWidth(domainName);
                int height = nameMetrics.getHeight();
                // A realized domain adds a stereotype line above the name: the width grows to fit
                // whichever text is wider, and the height gains one normal-font line.
                if ( domain.getDomainCategory().isImplementation() ) {
                    width = Math.max(width, metrics.stringWidth(REALIZED_STEREOTYPE));
                    height += metrics.getHeight();
                }
	
                // Borders, gaps and insets are counted on both sides. For example, with a 90 pixel
                // stereotype, 2 pixel insets, 1 pixel lines and a 4 pixel gap, the width is 90 + 4
                // + 2 + 8 = 104; the height also adds the package tab height.
                width += insets.left + insets.right + (lineThickness * 2) + (contentGap * 2);
                height += insets.top + insets.bottom + (lineThickness * 2) + (contentGap * 2) + getUMLPackageTabHeight(metrics);
	
                return new Dimension(width, height);

            default:
                // Every Notation constant must have a case here; a new constant reaches this Error
                // until one is added.
                throw new Error("Case required for " + notation);
            }
        }

        /**
         * Returns this domain view's preferred size.
         */
        @Override
        public Dimension calculatePreferredSize() {
            return calculatePreferredSize(getNotation());
        }

        /**
         * Returns this domain view's preferred size for the given OOA notation.
         */
        @Override
        public Dimension calculatePreferredSize(Notation notation) {
            // The explicit check gives a clear message before the switch would dereference the
            // null enum.
            if ( notation == null ) {
                throw new NullPointerException("Notation required");
            }
            switch (notation) {
            case SHLAER_MELLOR:
                return super.calculatePreferredSize();

            case EXECUTABLE_UML:
            case EXECUTABLE_UML2:
                Insets insets = getInsets();
                
                DiagramCanvas diagramCanvas = getParentCanvas();
                Font font = diagramCanvas.getFont();
                FontMetrics metrics = diagramCanvas.getFontMetrics(font);
                FontMetrics nameMetrics = 
                    (notation == Notation.EXECUTABLE_UML) ? metrics :
                        diagramCanvas.getFontMetrics(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
    
                int fontHeight = metrics.getHeight();
                int contentGap = getContentGap(font);
                int lineThickness = getLineThickness(font);
    
                // The default content width depends on the notation and is scaled to the font, so
                // the preferred shape never becomes narrower than this even for short names.
                int defaultWidth = DiagramCanvas.scaleLength((notation == Notation.EXECUTABLE_UML) ? DEFAULT_XTUML_DOMAIN_CONTENT_WIDTH : DEFAULT_CONTENT_WIDTH, font);
    
                Domain domain = getShape().getDomain();
                String domainName = OOANameFormat.formatDCDomainName(domain.getName(), notation);
	
                int width = Math.max(nameMetrics.stringWidth(domainName), defaultWidth);
                // The preferred height leaves room for the name plus three more normal lines
                // whether or not the domain is realized; realization only widens the shape here.
                int height = nameMetrics.getHeight() + (fontHeight * 3);
                if ( domain.getDomainCategory().isImplementation() ) {
                    width = Math.max(width, metrics.stringWidth(REALIZED_STEREOTYPE));
                }
	
                width += insets.left + insets.right + (lineThickness * 2) + (contentGap * 2);
                height += insets.top + insets.bottom + (lineThickness * 2) + (contentGap * 2) + getUMLPackageTabHeight(metrics);
	
                return new Dimension(width, height);

            default:
                throw new Error("Case required for " + notation);
            }
        }

        /**
         * Returns the text contents of this domain shape for the given number
         * of lines available.
         */
        @Override
        public String[] getShapeContent(int maxViewableLines) {
            // Lines are always formatted with the Shlaer-Mellor name rules, whatever notation the
            // view currently uses.
            List<String> lines = new ArrayList<String>();
	
            Domain domain = getShape().getDomain();

            Notation notation = Notation.SHLAER_MELLOR;
            lines.add(OOANameFormat.formatDCDomainName(domain.getName(), notation));

            InformationModel infoModel = domain.getInformationModel();
            if ( infoModel != null ) {
	
                int subsystemCount = infoModel.getSubsystemCount();
                int objectCount = infoModel.getProminentObjectCount();

                // One line for the domain name, one per subsystem, and one per prominent object.
                // This total decides how much detail fits in the available lines.
                int contentLines = 1 + subsystemCount + objectCount;
	
                // When everything fits, a model without subsystems lists its prominent objects
                // with a "+" prefix. Otherwise each subsystem gets a "-" line followed by "/"
                // lines for the prominent objects assigned to it.
                if ( contentLines <= maxViewableLines ) {
                    if ( subsystemCount == 0 ) {
                        for ( OOAObject obj : infoModel.getObjects() ) {
                            if ( obj.isProminent() ) {
                                lines.add("+ " + OOANameFormat.formatDCProminentObjectName(obj.getName(), notation));
                            }
                        }
                    } else { 
                        for ( Subsystem sub : infoModel.getSubsystems() ) {
                            lines.add("- " + OOANameFormat.formatDCSubsystemName(sub.getName(), notation));

                            for ( AssignedObject objAssoc : sub.getAssignedObjects() ) {
                                OOAObject obj = objAssoc.getObject();
                                if ( obj.isProminent() ) {
                                    lines.add("/ " + OOANameFormat.formatDCProminentObjectName(obj.getName(), notation));
                                }
                            }
                        }
                    }
                } else if ( contentLines - objectCount <= maxViewableLines ) {
                    for ( Subsystem sub : infoModel.getSubsystems() ) {
                        lines.add("- " + OOANameFormat.formatDCSubsystemName(sub.getName(), notation));
                    }
                }
            }

            return lines.toArray(new String[lines.size()]);
        }

        /**
         * Draws this domain's content, using a UML-specific style for the UML notations.
         */
        @Override
        protected void drawShapeContent(Graphics graphics) {
            // Shlaer-Mellor uses the generic content drawing; the UML notations draw only the
            // optional stereotype and the domain name, centred horizontally.
            Notation notation = getNotation();
            switch (notation) {
            case SHLAER_MELLOR:
                super.drawShapeContent(graphics);
                
                break;

            case EXECUTABLE_UML:
            case EXECUTABLE_UML2:
                int width = getWidth();

                Insets insets = getInsets();

                Font font = graphics.getFont();
                Font nameFont = (notation == Notation.EXECUTABLE_UML) ? font :
                    new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize());

                FontMetrics metrics = graphics.getFontMetrics();
                FontMetrics nameMetrics = (notation == Notation.EXECUTABLE_UML) ? metrics : graphics.getFontMetrics(nameFont);

                int ascent = metrics.getAscent();
                int height = metrics.getHeight();

                int lineThickness = getLineThickness(font);
                int contentGap = getContentGap(font);

                // The tab width comes from the inner width, and the tab height from
                // getUMLPackageTabHeight, which is taller in Executable UML 2 when the shape
                // contains other shapes.
                int umlTabWidth = getUMLPackageTabWidth(width - insets.left - insets.right);
                int umlTabHeight = getUMLPackageTabHeight(metrics);

                Domain domain = getShape().getDomain();
                boolean realized = domain.getDomainCategory().isImplementation();

                String domainName = OOANameFormat.formatDCDomainName(domain.getName(), notation);
                int domainNameWidth = nameMetrics.stringWidth(domainName);
                
                // The vertical start y is chosen three ways: Executable UML places the text at the
                // top of the body just under the tab; Executable UML 2 places it in the tab if
                // other shapes are contained and the name fits; otherwise it centres the text in
                // the body below the tab.
                int y;
                if ( notation == Notation.EXECUTABLE_UML ) {
                    y = insets.top + umlTabHeight + lineThickness + getContentGap(font);
                } else if ( shapeContainsOtherShape() &&
                    (umlTabWidth - (lineThickness * 2) - (contentGap * 2)) >= domainNameWidth ) {
                    // Name fits in the package tab when the domain contains other shapes
                    y = insets.top + ((umlTabHeight + lineThickness - (realized ? height : 0) -
                        nameMetrics.getHeight()) / 2);

                    // Narrowing the centring width to the tab makes the horizontal centring below
                    // happen within the tab rather than across the whole shape.
                    width = insets.left * 2 + umlTabWidth;
                } else {
                    // Centres the text block in the body. For example, with a height of 100, a tab
                    // of 15, top and bottom insets of 2, no stereotype and a 15 pixel name line, y
                    // = 2 + 15 + (100 - 15 - 4 - 15) / 2 = 50.
                    y = insets.top + umlTabHeight + (
                        (getHeight() - umlTabHeight - insets.top - insets.bottom -
                            (realized ? height : 0) - nameMetrics.getHeight()) / 2);
                }

                graphics.setColor(Color.BLACK);

                // The stereotype is drawn first in the normal font, and y moves down one line so
                // the name sits beneath it.
                if ( realized ) {
                    graphics.drawString(REALIZED_STEREOTYPE,
                        (width - metrics.stringWidth(REALIZED_STEREOTYPE)) / 2, 
                        y + ascent);

                    y += height;
                }

                graphics.setFont(nameFont);
                graphics.drawString(domainName, (width - domainNameWidth) / 2, y + ascent);
                // The original font is restored so that later drawing on the same Graphics is not
                // left bold.
                graphics.setFont(font);
                break;

            default:
                throw new Error("Case required for " + notation);
            }
        }

        /**
         * Returns the height of the UML package tab portion of this view component's
         * minimum size.
         */
        @Override
        public int getUMLPackageTabHeight(FontMetrics metrics) {
            // Without metrics the tab has no height. In Executable UML 2, when other shapes are
            // contained, the tab is two lines tall, or three for a realized domain, because
            // drawShapeContent may put the name and stereotype inside it.
            if ( metrics != null ) {
                int height = metrics.getHeight();
                if ( getNotation() == Notation.EXECUTABLE_UML2 && shapeContainsOtherShape() ) {
                    return height * (getShape().getDomain().getDomainCategory().isImplementation() ? 3 : 2);
                } else {
                    return height;
                }
            }
	
            return 0;
        }

        /**
         * Updates this view state when the parent diagram view's OOA notation changes
         * or the domain or information model bound properties change.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String property = event.getPropertyName();

            // Events are routed by source type; each branch refreshes only what the changed
            // property can affect.
            if ( source instanceof DiagramView ) {
                if ( property == "notation" ) {
                    updateShapeView();
                    updateShapeContent();
                }
            } else if ( source instanceof Domain ) {
                // A change of external project can change imported status, so the style and size
                // are refreshed along with the text.
                if ( property == "externalProject" ) {
                    updateShapeView();
                    updateShapeContent();
                } else if ( property == "name" ) {
                    updateShapeContent();
                } else if ( property == "domainCategory" ) {
                    updateShapeContent();
                } else if ( property == "informationModel" ) {
                    // When the domain's information model is replaced, listeners move from the old
                    // model, its objects and its subsystems to the new ones, so no stale model
                    // keeps notifying this view and the new one is observed.
                    Object oldValue = event.getOldValue();
                    if ( oldValue instanceof InformationModel ) {
                        InformationModel oldModel = (InformationModel)oldValue;
                        oldModel.removePropertyChangeListener(this);
                        for ( OOAObject obj : oldModel.getObjects() ) {
                            obj.removePropertyChangeListener(this);
                        }
                        for ( Subsystem sub : oldModel.getSubsystems() ) {
                            sub.removePropertyChangeListener(this);
                        }
                    }

                    Object newValue = event.getNewValue();
                    if ( newValue instanceof InformationModel ) {
                        InformationModel model = (InformationModel)newValue;
                        model.addPropertyChangeListener(this);
                        for ( OOAObject obj : model.getObjects() ) {
                            obj.addPropertyChangeListener(this);
                        }
                        for ( Subsystem sub : model.getSubsystems() ) {
                            sub.addPropertyChangeListener(this);
                        }
                    }
	
                    updateShapeContent();
                }
            } else if ( source instanceof InformationModel ) {
                // An object added to or removed from the model gains or loses this listener. The
                // content is refreshed only if the removed or added object is prominent, since
                // only prominent objects appear in the shape.
                if ( property == "object" ) {
                    boolean isProminent = false;

                    Object oldValue = event.getOldValue();
                    if ( oldValue instanceof OOAObject ) {
                        OOAObject oldObject = (OOAObject)oldValue;
                        oldObject.removePropertyChangeListener(this);

                        isProminent = oldObject.isProminent();
                    }

                    Object newValue = event.getNewValue();
                    if ( newValue instanceof OOAObject ) {
                        OOAObject newObject = (OOAObject)newValue;
                        newObject.addPropertyChangeListener(this);

                        if ( !isProminent ) {
                            isProminent = newObject.isProminent();
                        }
                    }
	
                    if ( isProminent ) {
                        updateShapeContent();
                    }
                } else if ( property == "subsystem" ) {
                    // Subsystem changes always refresh the content because every subsystem is
                    // listed whenever the name and subsystems fit.
                    Object oldValue = event.getOldValue();
                    if ( oldValue instanceof Subsystem ) {
                        Subsystem oldSub = (Subsystem)oldValue;
                        oldSub.removePropertyChangeListener(this);
                    }

                    Object newValue = event.getNewValue();
                    if ( newValue instanceof Subsystem ) {
                        Subsystem newSub = (Subsystem)newValue;
                        newSub.addPropertyChangeListener(this);
                    }
	
                    updateShapeContent();
                }
            } else if ( source instanceof OOAObject ) {
                // A rename matters only for prominent objects, but a prominence change always
                // refreshes because it adds or removes a line.
                if ( property == "name" && ((OOAObject)source).isProminent() ) {
                    updateShapeContent();
                } else if ( property == "prominent" ) {
                    updateShapeContent();
                }
            } else if ( source instanceof Subsystem ) {
                if ( property == "name" ) {
                    updateShapeContent();
                }
            }
        }
    }

    /**
     * GUI component for displaying and editing a bridge link.
     */
    public static class BridgeLinkView
        extends BinaryLinkView<BridgeLink> 
            implements PropertyChangeListener {
        /**
         * Constructor with the owning parent view, the bridge link model, and the client
         * and server domain shape views.
         */
        public BridgeLinkView(DiagramView parentView, BridgeLink link, DomainView clientView, DomainView serverView) {
            // The client view is the link source and the server view the target; the styles are
            // set before the link listens for notation changes.
            super(parentView, link, clientView, serverView);

            updateLinkView();

            parentView.addPropertyChangeListener(this);
        }

        /**
         * Updates this view's link and connector styles to reflect any model changes.
         */
        public void updateLinkView() {
            Notation notation = getNotation();
            // The link and connector each have three styles, one per notation; only the target
            // connector, at the server end, gets the bridge connector style.
            LinkStyle linkStyle =
                notation.getValue(DOUBLE_CURVED_LINK_STYLE, XTUML_BRIDGE_LINK_STYLE, UML2_BRIDGE_LINK_STYLE);
            setLinkStyle(linkStyle);

            ConnectorStyle connectorStyle =
                notation.getValue(SM_BRIDGE_CONNECTOR_STYLE, XTUML_BRIDGE_CONNECTOR_STYLE, UML2_BRIDGE_CONNECTOR_STYLE);
            getTargetConnector().setConnectorStyle(connectorStyle);

            // Repainting is deferred rather than done immediately after the style change.
            repaintLinkLater();
        }

        /**
         * Updates this view's style when the notation property changes.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String property = event.getPropertyName();
            // This listener is registered only on the parent view, so notation is the only
            // property that restyles the link.
            if ( property == "notation" ) {
                updateLinkView();
            }
        }
    }

    /**
     * GUI action to create a new domain.
     */
    public class NewDomainAction 
            extends AbstractAction
                implements DiagramCanvas.DiagramInteraction {

        /**
         * Constructor for setting the display icon and tooltip.
         */
        public NewDomainAction() {
            // The icon and tooltip follow the notation current when the action is built;
            // getToolBarActions builds new actions on each call.
            Notation notation = getNotation();
            putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.DOMAIN.getIcon(notation) + "#New"));
            putValue(Action.SHORT_DESCRIPTION, "New " + OOADictionary.DOMAIN.getName(notation));
        }

        /**
         * Starts a new domain interaction.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Disabled while its interaction runs so that it cannot be started again; cancelled
            // re-enables it.
            setEnabled(false);

            getMouseAdapter().startInteraction(this);
        }

        /**
         * Domains must be activated on the diagram background.
         */
        @Override
        public Cursor getCursor(int x, int y, Component component) {
            Cursor cursor;
            // A new domain cannot be placed on an existing domain, so the invalid cursor is shown
            // there.
            if ( component instanceof DomainView ) {
                cursor = SwingHelper.getInvalidCursor();
            } else {
                cursor = SwingHelper.getCursor(OOADictionary.DOMAIN.getIcon(getNotation()) + "#New");
            }

            return cursor;
        }

        /**
         * Displays the dialog for entering the name of a new domain.
         */
        @Override
        public void clicked(int x, int y, Component component) {
            // Clicks on an existing domain are ignored and the interaction continues; any other
            // click creates the domain at the clicked point, or stops if the name dialog is
            // cancelled, and then ends the interaction.
            if ( !(component instanceof DomainView) ) {
                performNewDomain(x, y);

                getMouseAdapter().cancelInteraction();
            }
        }

        /**
         * Re-enables this domain action.
         */
        @Override
        public void cancelled() {
            // Restores the toolbar button once the interaction ends.
            setEnabled(true);
        }
    }

    /**
     * GUI action to create a new bridge link.
     */
    public class NewBridgeAction 
            extends AbstractAction
                implements DiagramCanvas.DiagramInteraction {
        /**
         * The first domain clicked becomes the client. Background clicks fill the first and then
         * the second way point, at any stage before the server domain is clicked. All three are
         * cleared by cancelled.
         */
        private Domain<?> m_firstDomain;
        private Point m_firstWayPoint, m_secondWayPoint;

        /**
         * Constructor for setting the display icon and tooltip.
         */
        public NewBridgeAction() {
            Notation notation = getNotation();
            putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.BRIDGE.getIcon(notation) + "#New"));
            putValue(Action.SHORT_DESCRIPTION, "New " + OOADictionary.BRIDGE.getName(notation));
        }

        /**
         * Returns true if a bridge can be created between the first and the
         * given domain.
         */
        public boolean canCreateBridge(Domain domain) {
            // Requires a chosen client and a different server domain, so a bridge from a domain to
            // itself is refused.
            return m_firstDomain != null && domain != null && m_firstDomain != domain;
        }

        /**
         * Starts a new bridge interaction.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            setEnabled(false);

            getMouseAdapter().startInteraction(this);
        }

        /**
         * A bridge must start on a domain component.
         */
        @Override
        public Cursor getCursor(int x, int y, Component component) {
            Cursor cursor;
            // Over a domain, the cursor shows the client icon until a client is chosen, then the
            // server icon for a valid target, or the invalid cursor for the client itself.
            if ( component instanceof DomainView ) {
                Notation notation = getNotation();
                if ( m_firstDomain == null ) {
                    cursor = SwingHelper.getCursor(OOADictionary.CLIENT_DOMAIN.getIcon(notation));
                } else {
                    Domain domain = ((DomainView)component).getShape().getDomain();
                    if ( canCreateBridge(domain) ) {
                        cursor = SwingHelper.getCursor(OOADictionary.SERVER_DOMAIN.getIcon(notation));
                    } else {
                        cursor = SwingHelper.getInvalidCursor();
                    }
                }
            } else if ( component instanceof DomainChartView &&
                (m_firstWayPoint == null || m_secondWayPoint == null) ) {
                cursor = SwingHelper.getCursor(OOADictionary.ATTRIBUTE.getIcon(getNotation()) + "#Add");
            } else {
                cursor = SwingHelper.getInvalidCursor();
            }

            return cursor;
        }

        /**
         * Selects the client and server domains and up to two way points, then
         * creates the bridge.
         */
        @Override
        public void clicked(int x, int y, Component component) {
            if ( component instanceof DomainView ) {
                Domain domain = ((DomainView)component).getShape().getDomain();
                // The first domain click records the client. A later click on a different domain
                // creates the bridge with any way points and ends the interaction; a second click
                // on the client does nothing.
                if ( m_firstDomain == null ) {
                    m_firstDomain = domain;
                } else if ( canCreateBridge(domain) ) {
                    performNewBridge(m_firstDomain, domain, m_firstWayPoint, m_secondWayPoint);
                    getMouseAdapter().cancelInteraction();
                }
            } else if ( component instanceof DomainChartView ) {
                // A third background click is ignored because both way point slots are full.
                if ( m_firstWayPoint == null ) {
                    m_firstWayPoint = new Point(x, y);
                } else if ( m_secondWayPoint == null ) {
                    m_secondWayPoint = new Point(x, y);
                }
            }
        }

        /**
         * Re-enables this bridge action.
         */
        @Override
        public void cancelled() {
            // Clearing all state here lets the next run start with no client and no way points.
            m_firstDomain = null;
            m_firstWayPoint = m_secondWayPoint = null;

            setEnabled(true);
        }
    }

    /**
     * Constructor for creating a domain chart diagram view with the given
     * domain chart model and OOA editor mode.
     */
    public DomainChartView(M domainChart, EditorMode editorMode) {
        // The chart model and editor mode are passed straight to the generic diagram view.
        super(domainChart, editorMode);
    }

    /**
     * Returns this domain chart's editing actions.
     */
    @Override
    public Action[] getToolBarActions() {
        // Fresh action instances are returned on each call, each reading the notation current at
        // that time.
        return new Action[] {
            new NewDomainAction(),
            new NewBridgeAction()
        };
    }

    /**
     * Returns the application domain's view, or else the first domain's view,
     * as the diagram's preferred shape view.
     */
    @Override
    public ShapeView getPreferredShapeView() {
        // The project's first application-category domain is preferred, falling back to the first
        // domain. Null is returned when the project has no domains or the chart holds no shape for
        // the chosen domain.
        DomainChart<?> domainChart = (DomainChart<?>)getModelElement();
        Domain[] domains = domainChart.getParent().getDomains();

        Domain preferredDomain;
        if ( domains.length > 0 ) {
            preferredDomain = domains[0];
            for ( Domain domain : domains ) {
                if ( domain.getDomainCategory().isApplication() ) {
                    preferredDomain = domain;
                    break;
                }
            }
        } else {
            return null;
        }

        DiagramShape preferredShape = domainChart.getDomainShape(preferredDomain);
        if ( preferredShape != null ) {
            return getShapeView(preferredShape);
        } else {
            return null;
        }
    }

    /**
     * Creates a domain shape view for the given diagram shape model.
     */
    @Override
    public ShapeView createShapeView(DiagramShape shape) {
        // Every shape in this chart is expected to be a domain shape; any other shape type fails
        // the cast.
        return new DomainView(this, (DomainShape)shape);
    }

    /**
     * Creates a bridge link view for the given diagram link model.
     */
    @Override
    public LinkView createLinkView(Link link) {
        // A view is built only for bridge links whose two ends already have domain views;
        // otherwise null is returned.
        if ( link instanceof BridgeLink ) {
            BridgeLink bridgeLink = (BridgeLink)link;
            ShapeView clientShapeView = getShapeView(bridgeLink.getSourceShape());
            ShapeView serverShapeView = getShapeView(bridgeLink.getTargetShape());
            if ( clientShapeView instanceof DomainView && serverShapeView instanceof DomainView ) {
                return new BridgeLinkView(this, bridgeLink, (DomainView)clientShapeView, (DomainView)serverShapeView);
            }
        }
        return null;
    }

    /**
     * Sets the shape link references to the current diagram shape views.
     */
    @Override
    public void updateLinkReferences(LinkView linkView) {
        // Rebinds a bridge view to the current views of its client and server shapes, for example
        // after shape views are rebuilt; it is left unchanged when either end has no domain view.
        if ( linkView instanceof BridgeLinkView ) {
            BridgeLinkView bridgeView = (BridgeLinkView)linkView;
            BridgeLink bridgeLink = bridgeView.getLink();
            ShapeView clientShapeView = getShapeView(bridgeLink.getSourceShape());
            ShapeView serverShapeView = getShapeView(bridgeLink.getTargetShape());
            if ( clientShapeView instanceof DomainView && serverShapeView instanceof DomainView ) {
                bridgeView.setSourceShape(clientShapeView);
                bridgeView.setTargetComponent(serverShapeView);
            }
        }
    }

    /**
     * Displays the dialog for entering the name of a new domain and creates it
     * at the given location.
     */
    public void performNewDomain(int x, int y) {
        // The chart's parent project owns domains, so names are checked and domains created there.
        DomainChart<?> domainChart = (DomainChart<?>)getModelElement();
        final Project project = domainChart.getParent();

        // Prompt user for domain name.
        @SuppressWarnings("serial")
        DiagramEditor.EnterNameForm nameForm = new DiagramEditor.EnterNameForm() {
            // A name is accepted only if it is present and no domain in the project already uses
            // it.
            @Override
            public boolean isNameValid(OOAName name) {
                boolean valid = false;
                if ( name != null ) {
                    valid = project.getDomainByName(name) == null;
                }
                return valid;
            }
        };
        OOAName name = nameForm.showInputDialog("New Domain", "Create");

        // Check if user canceled or escaped
        if ( name == null ) {
            return;
        }

        // The domain is added to the project first; the chart's shape for it is looked up
        // afterwards, and if the chart has none, positioning is skipped.
        Domain domain = project.createDomain(name);
        project.addAsset(domain);

        DomainShape domainShape = domainChart.getDomainShape(domain);
        if ( domainShape != null ) {
            // The shape model gets the clicked location, and the view is reset so it picks up the
            // new position.
            domainShape.setX(x);
            domainShape.setY(y);

            ShapeView shapeView = getShapeView(domainShape);
            if ( shapeView != null ) {
                shapeView.resetView();
            }
        }

        // A single repaint is requested after the model and view updates are complete.
        getRepainter().requestAction();
    }

    /**
     * Creates a new bridge between the given client and server domains, with
     * any given way points.
     */
    public void performNewBridge(Domain clientDomain, Domain serverDomain, Point wayPoint1, Point wayPoint2) {
        DomainChart<?> domainChart = (DomainChart<?>)getModelElement();
        Project project = domainChart.getParent();

        // The bridge runs from the client to the server domain and is added to the project before
        // its link is looked up in the chart.
        Bridge bridge = project.createBridge(clientDomain, serverDomain);
        project.addAsset(bridge);

        // Set any way points if available
        if ( wayPoint1 != null ) {
            BridgeLink bridgeLink = domainChart.getBridgeLink(bridge);
            if ( bridgeLink != null ) {
                bridgeLink.addWayPoint(bridgeLink.createWayPoint(wayPoint1));
                if ( wayPoint2 != null ) {
                    bridgeLink.addWayPoint(bridgeLink.createWayPoint(wayPoint2));
                }
			
                // Update view
                LinkView bridgeView = getLinkView(bridgeLink);
                if ( bridgeView != null ) {
                    // Resetting the link view makes it pick up the way points just added to the
                    // model.
                    bridgeView.resetView();
                }
            }
        }

        getRepainter().requestAction();
    }
}
