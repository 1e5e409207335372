package com.quavetix.swing.diagram;

import java.io.Serializable;

/**
 * Style of a link connector.
 * This class defines the style, but not the actual placement of a connector.
 */
public class ConnectorStyle implements Serializable {
	/**
	 * Connector type.
	 */
	public static enum ConnectorType {
		/**
		 * Plain line.
		 */
		PLAIN,
		/**
		 * Single arrow.
		 */
		SINGLE_ARROW,
		/**
		 * Dashed single arrow.
		 */
		DASHED_SINGLE_ARROW,
		/**
		 * Double arrow.
		 */
		DOUBLE_ARROW,
		/**
		 * Hollow arrow.
		 */
		HOLLOW_ARROW;
	}

	/**
	 * Default arrow angle (in degrees). Value is 45.
	 */
	public static final int DEFAULT_ARROW_ANGLE = 45;

	/**
	 * Default arrow length. Value is 10.
	 */
	public static final int DEFAULT_ARROW_LENGTH = 10;

	/**
	 * Default double arrow gap length. Value is 6.
	 */
	public static final int DEFAULT_DOUBLE_ARROW_GAP = 6;

	/**
	 * Default left label gap. Value is 10.
	 */
	public static final int DEFAULT_LEFT_LABEL_GAP = 10;

	/**
	 * Default right label gap. Value is 10.
	 */
	public static final int DEFAULT_RIGHT_LABEL_GAP = 10;

	/**
	 * Connector type. Value is non-null.
	 * @see #getConnectorType
	 */
	private ConnectorType m_connectorType;

	/**
	 * Angle at point of arrow-like connectors, in degrees.
	 * @see #getArrowAngle
	 */
	private int m_arrowAngle;

	/**
	 * Arrow length. Value is not negative.
	 * @see #getArrowLength
	 */
	private int m_arrowLength;

	/**
	 * Double arrow gap. Value is not negative, but should commonly be positive.
	 * @see #getDoubleArrowGap
	 */
	private int m_doubleArrowGap;

	/**
	 * Left label gap. Value is not negative, but should commonly be positive.
	 * @see #getLeftLabelGap
	 */
	private int m_leftLabelGap;

	/**
	 * Right label gap. Value is not negative, but should commonly be positive.
	 * @see #getRightLabelGap
	 */
	private int m_rightLabelGap;

	/**
	 * Create a connector style.
	 * @param connectorType Connector type. Must not be null.
	 */
	public ConnectorStyle(ConnectorType connectorType) {
		// All settings except the type take defaults: angle 45 degrees, arrow length 10, double
		// arrow gap 6, and both label gaps 10.
		this(
			connectorType,
			DEFAULT_ARROW_ANGLE,
			DEFAULT_ARROW_LENGTH,
			DEFAULT_DOUBLE_ARROW_GAP,
			DEFAULT_LEFT_LABEL_GAP,
			DEFAULT_RIGHT_LABEL_GAP
		);
	}

	/**
	 * Create a connector style.
	 * @param connectorType Connector type. Must not be null.
	 * @param arrowAngle Arrow angle in degrees.
	 * @param arrowLength Arrow length. Must not be negative.
	 */
	public ConnectorStyle(
		ConnectorType connectorType,
		int arrowAngle,
		int arrowLength
	) {
		// Both label gaps follow the arrow length, so labels keep at least an arrow's length of
		// clearance. Example: arrowLength 15 gives label gaps of 15. A negative length is rejected
		// by the main constructor.
		this(
			connectorType,
			arrowAngle,
			arrowLength,
			DEFAULT_DOUBLE_ARROW_GAP,
			arrowLength,
			arrowLength
		);
	}

	/**
	 * Create a connector style.
	 * @param connectorType Connector type. Must not be null.
	 * @param arrowAngle Arrow angle in degrees.
	 * @param arrowLength Arrow length. Must not be negative.
	 * @param doubleArrowGap Double arrow gap. Must not be negative.
	 * @param leftLabelGap Left label gap. Must not be negative.
	 * @param rightLabelGap Right label gap. Must not be negative.
	 * @exception NullPointerException If {@code connectorType} is null.
	 * @exception IllegalArgumentException If {@code arrowLength} is negative.
	 * @exception IllegalArgumentException If {@code doubleArrowGap} is negative.
	 * @exception IllegalArgumentException If {@code leftLabelGap} is negative.
	 * @exception IllegalArgumentException If {@code rightLabelGap} is negative.
	 */
	public ConnectorStyle(
		ConnectorType connectorType,
		int arrowAngle,
		int arrowLength,
		int doubleArrowGap,
		int leftLabelGap,
		int rightLabelGap
	) {
		// All arguments are checked before any field is assigned. arrowAngle is the only value
		// without a range check, so any int, including a negative one, is accepted.
		if (connectorType == null) {
			throw new NullPointerException("Connector type required");
		}
		if (arrowLength < 0) {
			throw new IllegalArgumentException("Arrow length must not be negative: " + arrowLength);
		}
		if (doubleArrowGap < 0) {
			throw new IllegalArgumentException("Double arrow gap must not be negative: " + doubleArrowGap);
		}
		if (leftLabelGap < 0) {
			throw new IllegalArgumentException("Left label gap must not be negative: " + leftLabelGap);
		}
		if (rightLabelGap < 0) {
			throw new IllegalArgumentException("Right label gap must not be negative: " + rightLabelGap);
		}

		m_connectorType = connectorType;
		m_arrowAngle = arrowAngle;
		m_arrowLength = arrowLength;
		m_doubleArrowGap = doubleArrowGap;
		m_leftLabelGap = leftLabelGap;
		m_rightLabelGap = rightLabelGap;
	}

	/**
	 * Get connector type.
	 * @return Connector type. Is not null.
	 * @see #m_connectorType
	 */
	public final ConnectorType getConnectorType() {
		return m_connectorType;
	}

	/**
	 * Get arrow angle.
	 * @return Arrow angle. Measured in degrees.
	 * @see #m_arrowAngle
	 */
	public final int getArrowAngle() {
		return m_arrowAngle;
	}

	/**
	 * Get arrow length.
	 * @return Arrow length. Is not negative.
	 * @see #m_arrowLength
	 */
	public final int getArrowLength() {
		return m_arrowLength;
	}

	/**
	 * Get double arrow gap.
	 * @return Double arrow gap. Is not negative, but should commonly be positive.
	 * @see #m_doubleArrowGap
	 */
	public final int getDoubleArrowGap() {
		return m_doubleArrowGap;
	}

	/**
	 * Get left label gap.
	 * @return Left label gap. Is not negative, but should commonly be positive.
	 * @see #m_leftLabelGap
	 */
	public final int getLeftLabelGap() {
		return m_leftLabelGap;
	}

	/**
	 * Get right label gap.
	 * @return Right label gap. Is not negative, but should commonly be positive.
	 * @see #m_rightLabelGap
	 */
	public final int getRightLabelGap() {
		return m_rightLabelGap;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() +
			"[connectorType=" + m_connectorType +
			",arrowAngle=" + m_arrowAngle +
			",arrowLength=" + m_arrowLength +
			",doubleArrowGap=" + m_doubleArrowGap +
			",leftLabelGap=" + m_leftLabelGap +
			",rightLabelGap=" + m_rightLabelGap +
			']';
	}
}
