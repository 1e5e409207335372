package com.quavetix.swing.diagram;

import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Binary link component.
 */
public class BinaryLinkComponent extends LinkComponent {
	/**
	 * Cached rectilinear points.
	 * Determined by last call to {@link #getRectilinearPoints}.
	 */
	private transient Point [] m_cachedRectilinearPoints;

	/**
	 * Constructor.
	 * @param parentCanvas Parent canvas. Must not be null.
	 * @param linkStyle Link style. Must not be null.
	 * @param sourceShape Source shape component of the link. Must not be null.
	 * @param sourceConnectorStyle Source connector style. Must not be null.
	 * @param targetShape Target shape component of the link. Must not be null.
	 * @param targetConnectorStyle Target connector style. Must not be null.
	 */
	public BinaryLinkComponent(
		DiagramCanvas parentCanvas,
		LinkStyle linkStyle,
		final ShapeComponent sourceShape,
		ConnectorStyle sourceConnectorStyle,
		ShapeComponent targetShape,
		ConnectorStyle targetConnectorStyle
	) {
		super(parentCanvas, linkStyle, sourceShape, sourceConnectorStyle, targetShape, targetConnectorStyle);

		// For a link from a shape to itself, way points follow the shape when it is moved.
		if (sourceShape == targetShape) {
			// Only a link from a shape to itself gets this listener. Both ends sit on the same
			// shape, so its way points are translated whenever that shape moves.
			sourceShape.addComponentListener(new ComponentListener() {
				/**
				 * Source shape location when the link was created, then at the last
				 * componentMoved or componentResized event.
				 */
				private Point m_oldLocation = sourceShape.getLocation();

				@Override
				public void componentResized(ComponentEvent e) {
					// New shape size invalidates old captured location.
					m_oldLocation = BinaryLinkComponent.this.getSourceShape().getLocation();
				}

				@Override
				public void componentMoved(ComponentEvent e) {
					Point newLocation = getSourceShape().getLocation();
					// Without an earlier location to compare with, way points stay where they
					// are and the location is only recorded as the baseline.
					if (m_oldLocation != null) {
						for (PointComponent endPoint : BinaryLinkComponent.this.getWayPoints()) {
							// A way point that is being moved itself is left alone, so the shape's
							// delta does not fight the drag. Example: shape moves from (10,20) to
							// (40,25), so every other way point shifts by (30,5).
							if (!endPoint.isElementBeingMoved()) {
								Point oldEndLocation = endPoint.getLocation();
								// Move way point by same delta as the source shape.
								endPoint.setLocation(
									oldEndLocation.x + (newLocation.x - m_oldLocation.x),
									oldEndLocation.y + (newLocation.y - m_oldLocation.y)
								);
							}
						}
					}
					// Updated on every event, including the first, so each delta is measured from
					// the previous event only.
					m_oldLocation = newLocation;
				}

				@Override
				public void componentShown(ComponentEvent e) {}

				@Override
				public void componentHidden(ComponentEvent e) {}
			});
		}
	}

	/**
	 * Get rectilinear points cached by the last call to {@link #getRectilinearPoints}.
	 * @return Cached rectilinear points. May return null if the cached
	 *         rectilinear points were never computed.
	 */
	public Point [] getCachedRectilinearPoints() {
		return m_cachedRectilinearPoints;
	}

	@Override
	protected Point [] getRectilinearPoints() {
		// Every call recomputes and overwrites the cache. getCachedRectilinearPoints stays null
		// until this has run once.
		m_cachedRectilinearPoints = super.getRectilinearPoints();
		return m_cachedRectilinearPoints;
	}
}
