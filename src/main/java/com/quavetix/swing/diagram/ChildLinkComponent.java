package com.quavetix.swing.diagram;

import java.awt.Rectangle;

/**
 * Child link component.
 * This link shares the target and the target connector style of a parent link.
 */
public class ChildLinkComponent extends LinkComponent {
	/**
	 * Parent link whose target and target connector style this link shares.
	 */
	private ParentLinkComponent m_parentLink;

	/**
	 * Constructor.
	 * @param parentCanvas Parent canvas. Must not be null.
	 * @param linkStyle Link style. Must not be null.
	 * @param sourceShape Source shape component of the link. Must not be null.
	 * @param sourceConnectorStyle Source connector style. Must not be null.
	 * @param superTypeLink Parent link. Must not be null.
	 * @exception NullPointerException If {@code superTypeLink} is null.
	 */
	public ChildLinkComponent(
		DiagramCanvas parentCanvas,
		LinkStyle linkStyle,
		ShapeComponent sourceShape,
		ConnectorStyle sourceConnectorStyle,
		ParentLinkComponent superTypeLink
	) {
		// The target shape and its connector style are read from the parent link when this link is
		// built. superTypeLink is dereferenced in this call, so a null value throws
		// NullPointerException here.
		super(
			parentCanvas,
			linkStyle,
			sourceShape,
			sourceConnectorStyle,
			superTypeLink.getTargetComponent(),
			superTypeLink.getTargetConnector().getConnectorStyle()
		);

		if (superTypeLink == null) {
			throw new NullPointerException("Parent link required");
		}
		m_parentLink = superTypeLink;
	}

	/**
	 * Get parent link.
	 * @return Parent link. Not null.
	 */
	public final ParentLinkComponent getParentLink() {
		return m_parentLink;
	}

	/**
	 * Extend an existing rectangle with the rectangular bounds of this diagram element.
	 * @param r Rectangle whose value is to be extended with the rectangular bounds
	 *          of this diagram element. This rectangle must not be null on entry.
	 * @see #m_parentLink
	 */
	@Override
	public void extendBounds(Rectangle r) {
		super.extendBounds(r);
		// The bounds also cover the parent link whose target this link shares, so repainting this
		// link's area includes the parent's path.
		m_parentLink.extendBounds(r);
	}
}
