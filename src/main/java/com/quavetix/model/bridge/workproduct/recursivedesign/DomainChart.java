package com.quavetix.model.bridge.workproduct.recursivedesign;

import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.NotationSwitchableDiagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Diagram showing a project's domains and the bridges between them
 */
public class DomainChart<F extends BridgeFactory> extends NotationSwitchableDiagram<F, Project<F>> {
    /**
     * Private logger
     */
    private static final Logger LOGGER = Logger.getLogger(DomainChart.class.getName());

    /** Domain chart XML element name */
    public static final String XML_DOMAIN_CHART_ELEMENT = "DomainChart";

    /**
     * {@link DomainChart} listener
     */
    public class DomainChartListener implements PropertyChangeListener, Serializable {

        /**
         * Constructor
         */
        public DomainChartListener() {
            // Runs while the enclosing DomainChart is being constructed, so a new chart is filled
            // from the project straight away.
            checkDeleted();
        }

        /**
         * Hook or Unhook this listener depending on the domain chart's deleted status
         */
        protected void checkDeleted() {
            Project<F> parent = getParent();

            // Hook or unhook into parent and contained elements
            if (isDeleted()) {
                // A deleted chart detaches from the project and from its bridges, so project and
                // bridge events no longer change it.
                parent.removePropertyChangeListener(this);

                // Unhook from contained elements
                for (Link link : getLinks()) {
                    if (link instanceof BridgeLink) {
                        ((BridgeLink<?>)link).getBridge().removePropertyChangeListener(this);
                    }
                }
            } else {
                parent.addPropertyChangeListener(this);

                // Add shapes for all domains and remove shapes of domains no longer in the project
                for (Domain domain : parent.getDomains()) {
                    // addDomainShape skips domains that already have a shape, so re-running this
                    // after an undelete does not duplicate shapes.
                    addDomainShape(domain);
                }
                for (DiagramShape shape : getShapes()) {
                    if (shape instanceof DomainShape<?>) {
                        Domain domain = ((DomainShape<?>)shape).getDomain();
                        if (!parent.isAsset(domain)) {
                            removeDomainShape(domain);
                        }
                    }
                }

                // Add links for all bridges, hook into them and remove links of bridges no longer in the project
                for (Bridge<?> bridge : parent.getBridges()) {
                    // Must come after the domain shapes are added: a bridge link needs both client
                    // and server shapes, otherwise it is skipped with a warning.
                    addBridgeLink(bridge);
                }
                for (Link link : getLinks()) {
                    if (link instanceof BridgeLink) {
                        Bridge<?> bridge = ((BridgeLink<?>)link).getBridge();
                        if (parent.isAsset(bridge)) {
                            bridge.addPropertyChangeListener(this);
                        } else {
                            removeBridgeLink(bridge);
                        }
                    }
                }

                // Update this domain chart's ID and label
                setElementID();
                setBrowserLabel();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == DomainChart.this) {
                // Domain chart changed
                if (propertyName == "deleted") {
                    // Handles both deletion and undeletion. Undeleting rehooks the listener and
                    // resyncs shapes and links with the project.
                    checkDeleted();
                } else if (!isDeleted()) {
                    // While the chart is deleted, link and notation events are ignored.
                    if (propertyName == "link") {
                        // Hook or unhook to contained bridge links
                        Object oldBridgeLink = event.getOldValue();
                        // Removing a link carries it as the old value and adding one carries it as
                        // the new value, so a replacement unhooks one bridge and hooks the other.
                        if (oldBridgeLink instanceof BridgeLink<?>) {
                            ((BridgeLink<?>)oldBridgeLink).getBridge().removePropertyChangeListener(this);
                        }
                        Object newBridgeLink = event.getNewValue();
                        if (newBridgeLink instanceof BridgeLink<?>) {
                            ((BridgeLink<?>)newBridgeLink).getBridge().addPropertyChangeListener(this);
                        }
                    } else if (propertyName == "notation") {
                        setBrowserLabel();
                    }
                }
            } else if (source instanceof Project<?>) {
                // Project changed
                if (propertyName == "name") {
                    setElementID();
                } else if (propertyName == "asset") {
                    Object oldAsset = event.getOldValue();
                    if (oldAsset instanceof Domain) {
                        // The old asset is removed before the new one is added, so an event that
                        // carries both leaves the new asset shown.
                        removeDomainShape((Domain)oldAsset);
                    } else if (oldAsset instanceof Bridge) {
                        removeBridgeLink((Bridge<?>)oldAsset);
                    }
                    Object newAsset = event.getNewValue();
                    if (newAsset instanceof Domain) {
                        addDomainShape((Domain)newAsset);
                    } else if (newAsset instanceof Bridge<?>) {
                        // As with the initial sync, this adds nothing if either of the bridge's
                        // domains has no shape on this chart.
                        addBridgeLink((Bridge<?>)newAsset);
                    }
                }
            } else if (source instanceof Bridge) {
                // Bridge changed
                if (propertyName == "clientDomain") {
                    Object newClientDomain = event.getNewValue();
                    if (newClientDomain instanceof Domain) {
                        // The link keeps its old source shape if the bridge has no link here or
                        // the new client domain has no shape; only a warning is logged.
                        BridgeLink<?> bridgeLink = getBridgeLink((Bridge<?>)source);
                        DomainShape<?> clientShape = getDomainShape((Domain)newClientDomain);
                        if (bridgeLink != null && clientShape != null) {
                            bridgeLink.setSourceShape(clientShape);
                        } else {
                            LOGGER.warning("Failed to change client shape on bridge link");
                        }
                    }
                } else if (propertyName == "serverDomain") {
                    Object newServerDomain = event.getNewValue();
                    if (newServerDomain instanceof Domain) {
                        BridgeLink<?> bridgeLink = getBridgeLink((Bridge<?>)source);
                        DomainShape<?> serverShape = getDomainShape((Domain)newServerDomain);
                        if (bridgeLink != null && serverShape != null) {
                            bridgeLink.setTargetShape(serverShape);
                        } else {
                            LOGGER.warning("Failed to change server shape on bridge link");
                        }
                    }
                }
            }
        }
    }

    /**
     * Constructor
     * 
     * @param parent project
     */
    public DomainChart(Project<F> parent) {
        super(parent, OOADictionary.DOMAIN_CHART, XML_DOMAIN_CHART_ELEMENT);

        // Create domain chart listener
        addPropertyChangeListener(new DomainChartListener());
    }

    /**
     * Get the domain shape representing the given domain on this domain chart
     * 
     * @param domain domain
     * @return domain shape, or {@code null} if not found
     */
    public DomainShape<?> getDomainShape(Domain domain) {
        for (DiagramShape shape : getShapes()) {
            if (shape instanceof DomainShape<?>) {
                DomainShape<?> domainShape = (DomainShape<?>)shape;
                // Matching is by identity, so a null domain matches no shape and the method
                // returns null.
                if (domainShape.getDomain() == domain) {
                    return domainShape;
                }
            }
        }
        return null;
    }

    /**
     * Create a domain shape
     * 
     * @param domain domain
     * @return {@link DomainShape}
     */
    protected DomainShape<F> createDomainShape(Domain domain) {
        return new DomainShape<F>(this, domain);
    }

    /**
     * Add a domain shape to this domain chart for the given domain
     * 
     * @param domain domain
     */
    public void addDomainShape(Domain domain) {
        DomainShape<?> domainShape = getDomainShape(domain);
        if (domainShape == null) {
            // Keeps at most one shape per domain.
            addShape(createDomainShape(domain));
        }
    }

    /**
     * Remove the domain shape from this domain chart for the given domain
     * 
     * @param domain domain
     */
    public void removeDomainShape(Domain domain) {
        removeShape(getDomainShape(domain));
    }

    /**
     * Get the bridge link representing the given bridge on this domain chart
     * 
     * @param bridge bridge
     * @return bridge link, or {@code null} if not found
     */
    public BridgeLink<?> getBridgeLink(Bridge<?> bridge) {
        // A null bridge fails immediately rather than just matching no link.
        if (bridge == null) {
            throw new NullPointerException("Bridge required");
        }
        for (Link link : getLinks()) {
            if (link instanceof BridgeLink<?>) {
                BridgeLink<?> bridgeLink = (BridgeLink<?>)link;
                if (bridgeLink.getBridge() == bridge) {
                    return bridgeLink;
                }
            }
        }
        return null;
    }

    /**
     * Create a bridge link
     * 
     * @param bridge bridge
     * @param clientShape client domain shape
     * @param serverShape server domain shape
     * @return {@link BridgeLink}
     */
    protected BridgeLink<F> createBridgeLink(Bridge<?> bridge, DomainShape<?> clientShape, DomainShape<?> serverShape) {
        return new BridgeLink<F>(this, bridge, clientShape, serverShape);
    }

    /**
     * Add a bridge link to this domain chart for the given bridge
     * 
     * @param bridge bridge
     */
    public void addBridgeLink(Bridge<?> bridge) {
        BridgeLink<?> bridgeLink = getBridgeLink(bridge);
        if (bridgeLink == null) {
            DomainShape<?> clientShape = getDomainShape(bridge.getClientDomain());
            DomainShape<?> serverShape = getDomainShape(bridge.getServerDomain());
            // Both ends must already be on this chart.
            if (clientShape != null && serverShape != null) {
                // Create the bridge link
                addLink(createBridgeLink(bridge, clientShape, serverShape));
            } else {
                LOGGER.warning("Failed to add bridge link: " + bridge.getElementID());
            }
        }
    }

    /**
     * Remove the bridge link from this domain chart for the given bridge
     * 
     * @param bridge bridge
     */
    public void removeBridgeLink(Bridge<?> bridge) {
        removeLink(getBridgeLink(bridge));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setElementID() {
        setElementID(getParent().getName().getOriginalText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TextElement getPreferredTextElement() {
        return getParent().getPreferredTextElement();
    }

}
