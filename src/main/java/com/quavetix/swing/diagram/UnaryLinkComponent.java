package com.quavetix.swing.diagram;

import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Represents a link component with one "dangling" segment ending at a point component.
 */
public class UnaryLinkComponent extends LinkComponent {
    /**
     * Rectilinear target point listener keeps the last way point aligned with a dragged target point.
     */
    public class RectilinearTargetPointListener implements ComponentListener {
        /** Dragged target point. */
        private PointComponent m_targetPoint;

        /** Previous location of the dragged target point. */
        private Point m_oldLocation;


        /**
         * Creates a rectilinear target point listener bound to the given target point.
         *
         * @param targetPoint   Target point requiring the rectilinear adjustment.  Cannot be null.
         */
        public RectilinearTargetPointListener(PointComponent targetPoint) {
            if (targetPoint == null) {
                throw new NullPointerException("Target point required");
            }
            m_targetPoint = targetPoint;
            // The starting location, so the first move event yields an offset from it.
            m_oldLocation = targetPoint.getLocation();
        }


        /**
         * Gets the dragged target point.
         *
         * @return  Dragged target point.
         */
        public final PointComponent getTargetPoint() {
            return m_targetPoint;
        }


        /**
         * Gets the previous location of the dragged target point.
         *
         * @return  Previous location of the dragged target point.
         */
        protected Point getOldLocation() {
            return m_oldLocation;
        }


        /**
         * Sets the previous location of the dragged target point.
         *
         * @param  oldLocation  New old location.  Cannot be null.
         */
        protected void setOldLocation(Point oldLocation) {
            if (oldLocation == null) {
                throw new NullPointerException("Old location required");
            }
            m_oldLocation = oldLocation;
        }


        @Override
        public void componentResized(ComponentEvent event) {
            // Do nothing on component resize.
        }


        @Override
        public void componentMoved(ComponentEvent event) {
            Point location = m_targetPoint.getLocation();
            int xOffset = location.x - m_oldLocation.x;
            int yOffset = location.y - m_oldLocation.y;

            // Target point is being dragged and actually moved.
            if (m_targetPoint.isElementBeingMoved() && (xOffset != 0 || yOffset != 0)) {
                PointComponent lastWayPoint = getLastWayPoint();
                // A last way point that is itself being dragged is left alone.
                if (lastWayPoint != null && !lastWayPoint.isElementBeingMoved()) {
                    Point wayPointLocation = lastWayPoint.getLocation();

                    // Move the last way point along with the target point on the axis they share.
                    if (lastWayPoint.getX() == m_oldLocation.x) {
                        lastWayPoint.setLocation(wayPointLocation.x + xOffset, wayPointLocation.y);
                        getParentCanvas().getMouseAdapter().addSecondaryDragPoint(lastWayPoint);
                    } else if (lastWayPoint.getY() == m_oldLocation.y) {
                        lastWayPoint.setLocation(wayPointLocation.x, wayPointLocation.y + yOffset);
                        getParentCanvas().getMouseAdapter().addSecondaryDragPoint(lastWayPoint);
                    }
                }
            }
            // Updated on every move, dragged or not, so the next offset is measured from the
            // latest location.
            m_oldLocation = location;
        }


        @Override
        public void componentShown(ComponentEvent event) {
            // Do nothing on component shown.
        }


        @Override
        public void componentHidden(ComponentEvent event) {
            // Do nothing on component hidden.
        }
    }


    /**
     * Creates a new dangling link component between a source shape and a target point.
     *
     * @param parentCanvas          Parent diagram canvas.  Cannot be null.
     * @param linkStyle             Style of the line that overlaps the connector.  This may not be null.
     * @param sourceShape           Source shape that the connector extends from.
     * @param sourceConnectorStyle  Style of the connector between the source point and the line.  This may be null.
     * @param targetConnectorStyle  Style of the connector between the line and the target point.  This may be null.
     */
    public UnaryLinkComponent(DiagramCanvas parentCanvas, LinkStyle linkStyle, ShapeComponent sourceShape,
                              ConnectorStyle sourceConnectorStyle, ConnectorStyle targetConnectorStyle) {
        // The placeholder point only satisfies the super constructor. The point from createPoint
        // then goes through setTargetComponent, which for rectilinear links also registers the
        // target listener.
        super(parentCanvas, linkStyle, sourceShape,
                sourceConnectorStyle, new PointComponent(parentCanvas, 0, 0), targetConnectorStyle);
        setTargetComponent(createPoint(0, 0));
    }


    /**
     * Creates a rectilinear target point listener bound to the given point component.  Subclasses can provide
     * alternate implementations of the rectilinear target point listener.  Returning null from this method means no
     * rectilinear target point listener is registered.
     *
     * @param targetPoint   Rectilinear target point.  Cannot be null.
     *
     * @return  New rectilinear target point listener bound to the given point component.
     */
    protected RectilinearTargetPointListener createRectilinearTargetPointListener(PointComponent targetPoint) {
        return new RectilinearTargetPointListener(targetPoint);
    }


    @Override
    public void setTargetComponent(DiagramComponent targetComponent) {
        // Target is a point and the link has a rectilinear line type.
        if (getLinkStyle().getLinkType() == LinkStyle.LinkType.RECTILINEAR &&
            targetComponent instanceof PointComponent) {
            RectilinearTargetPointListener rectilinearTargetPointListener =
                    createRectilinearTargetPointListener((PointComponent)targetComponent);

            // Replace the listener registered on the old target with one on the new target.
            if (rectilinearTargetPointListener != null) {
                DiagramComponent oldTargetComponent = getTargetComponent();
                if (oldTargetComponent != null) {
                    // Only the first listener of this type is removed from the old target.
                    for (ComponentListener componentListener : oldTargetComponent.getComponentListeners()) {
                        if (componentListener instanceof RectilinearTargetPointListener) {
                            oldTargetComponent.removeComponentListener(componentListener);
                            break;
                        }
                    }
                }
                super.setTargetComponent(targetComponent);
                targetComponent.addComponentListener(rectilinearTargetPointListener);
                return;
            }
        }
        super.setTargetComponent(targetComponent);
    }


    @Override
    protected boolean isLinkLabelAnchorAfterLastSegment() {
        return true;
    }
}
