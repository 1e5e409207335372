package com.quavetix.model.bridge.workproduct.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.BinaryLink;
import com.quavetix.model.ooa.recursivedesign.Asset;
import com.quavetix.model.ooa.recursivedesign.Bridge;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * {@link Bridge} link, connecting two {@link DomainShape}s
 */
public class BridgeLink<F extends BridgeFactory> extends BinaryLink<F, DomainChart<F>> implements PropertyChangeListener {

    /** Bridge */
    private Bridge<?> m_bridge;

    /**
     * Constructor
     * 
     * @param parent domain chart
     * @param bridge bridge
     * @param clientShape client domain shape
     * @param serverShape server domain shape
     */
    public BridgeLink(DomainChart<F> parent, Bridge bridge, DomainShape clientShape, DomainShape serverShape) {
        super(parent);

        if (bridge == null) {
            throw new NullPointerException("Bridge required");
        }
        m_bridge = bridge;
        // Listening lets the label follow changes to the bridge's asset ID.
        m_bridge.addPropertyChangeListener(this);

        // Set initial label and source/target shapes
        setLabel();
        setSourceShape(clientShape);
        setTargetShape(serverShape);
    }

    /**
     * Get bridge
     * 
     * @return bridge
     */
    public final Bridge getBridge() {
        return m_bridge;
    }

    /**
     * Set this bridge link's label based on its bridge's asset ID
     */
    protected void setLabel() {
        // The link ID is the asset ID's string form, so a null asset ID throws
        // NullPointerException here.
        setLinkID(m_bridge.getAssetID().toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlternativeLinkID() {
        // The alternative link ID for a bridge is 'Bn' where 'n' is the order of this bridge in the project
        int order = 1;
        // Counts the bridges that come before this one in the project's asset order, starting at
        // 1. For example, assets [Domain, Bridge, Domain, this bridge] give "B2". If this bridge
        // is not in the list, the result is the total bridge count plus 1.
        for (Asset asset : m_bridge.getParent().getAssets()) {
            if (asset == m_bridge) {
                break;
            }
            if (asset instanceof Bridge) {
                order++;
            }
        }
        return "B" + order;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelElement getPreferredElement() {
        return m_bridge;
    }

    /**
     * Listen for asset ID property changes
     * 
     * @param event property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if (propertyName == "assetID") {
            setLabel();
        }
    }

}
