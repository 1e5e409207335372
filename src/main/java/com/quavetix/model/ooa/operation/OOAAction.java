package com.quavetix.model.ooa.operation;

import com.quavetix.action.ActionParser;
import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents an action performed on entry to a state.
 */
public class OOAAction<F extends OOAFactory> extends ComposedOperation<F, StateModel<F, ?>> {

	/** The logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(OOAAction.class.getName());

	/**
	 * The bound property used by {@link #state}.
	 */
	public static final String STATE_PROPERTY = "state";
	
	/**
	 * The bound property used by {@link #maximumVisibleLOC}.
	 */
	public static final String MAXIMUM_VISIBLE_LOC_PROPERTY = "maximumVisibleLOC";

	/**
	 * The derived property used by {@link #prettyPrintedCode}.
	 */
	public static final String PRETTY_PRINTED_CODE_PROPERTY = "prettyPrintedCode";

	/**
	 * The name of the XML element for an action.
	 */
	public static final String XML_ACTION_ELEMENT = "Action";

	/**
	 * The name of the <code>state</code> attribute for an XML <code>Action</code> element.
	 */
	public static final String XML_STATE_ATTRIBUTE = "State";

	/**
	 * The name of the <code>maximumVisibleLOC</code> attribute for an XML <code>Action</code> element.
	 */
	public static final String XML_MAXIMUM_VISIBLE_LOC_ATTRIBUTE = "MaximumVisibleLOC";

	/**
	 * The state this action is an action on.
	 */
	private State m_state = null;

	/**
	 * The maximum number of lines of code that may be visible, or {@link Integer#MAX_VALUE} to make all lines visible.
	 * Default is {@link Integer#MAX_VALUE}.
	 */
	private int m_maximumVisibleLOC = Integer.MAX_VALUE;

	/**
	 * The pretty-printed code.
	 */
	private String m_prettyPrintedCode = "";

	/**
	 * Keeps the derived name, pretty-printed code and parameters in step with the state, the
	 * operation body and the visible line limit. It listens to this action, to the operation body,
	 * and to whichever state is current.
	 */
	public class ActionListener implements PropertyChangeListener, Serializable {

		/**
		 * Subscribes to the body and computes the initial name and pretty-printed code, so the
		 * derived values are valid before any event arrives. setName does nothing while no state
		 * is set.
		 */
		public ActionListener() {
			getOperationBody().addPropertyChangeListener(this);
			setName();
			setPrettyPrintedCode();
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == OOAAction.this) {
				// Property names are compared by identity. They must be fired with the same
				// interned literals or constants.
				if (propertyName == STATE_PROPERTY) {
					Object oldValue = event.getOldValue();
					// Moves the subscription from the old state to the new one, so that only the
					// current state's renames and data item changes are tracked. On the first
					// setState the old value is null, and instanceof skips it.
					if (oldValue instanceof State) {
						((State) oldValue).removePropertyChangeListener(this);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof State) {
						((State) newValue).addPropertyChangeListener(this);
					}
					setName();
					setParameters();
				} else if (propertyName == MAXIMUM_VISIBLE_LOC_PROPERTY) {
					setPrettyPrintedCode();
				}
			} else if (source instanceof OperationBody) {
				// Only code changes matter here; other body properties leave the rendering
				// unchanged.
				if (propertyName == "code") {
					setPrettyPrintedCode();
				}
			} else if (source instanceof State) {
				if (propertyName == "name") {
					setName();
				} else if (propertyName == "receivedDataItem") {
					// The state's received data items are this action's input parameters; see
					// getEventDataItemsForInputParameters.
					setParameters();
				}
			}
		}
	}

	/**
	 * @param parent the parent
	 */
	public OOAAction(StateModel<F, ?> parent) {
		super(parent, OOADictionary.ACTION);
		setNameOwnerCategory(NameOwnerCategory.NONE);
		// The listener is created only after the super constructor, because its constructor needs
		// getOperationBody().
		addPropertyChangeListener(new ActionListener());
	}

	/**
	 * Sets the name of this action from the state name.
	 */
	public void setName() {
		// Until a state is set, the current name is left as it is.
		if (m_state == null) {
			return;
		}
		setName(m_state.getName());
	}

	/**
	 * Returns the state this action is an action on, or {@code null} if not currently known.
	 * 
	 * @return the state this action is an action on, or {@code null} if not currently known.
	 */
	public final State getState() {
		return m_state;
	}

	/**
	 * Sets the state this action is an action on.
	 * 
	 * @param state the new state
	 * @throws NullPointerException if {@code state} is {@code null}
	 */
	public void setState(State state) {
		// The state starts as null and can never be set back to null, so once set it is always
		// present.
		if (state == null) {
			throw new NullPointerException("State required"); //$NON-NLS-1$
		}
		State oldState = m_state;
		m_state = state;
		// The listener reacts to this event by moving its subscription to the new state and
		// renaming the action.
		firePropertyChange(STATE_PROPERTY, oldState, state);
	}

	/**
	 * Gets the maximum number of visible lines of code.
	 * 
	 * @return the maximum number of visible lines of code
	 */
	public final int getMaximumVisibleLOC() {
		return m_maximumVisibleLOC;
	}

	/**
	 * Sets the maximum number of visible lines of code, or {@link Integer#MAX_VALUE} if there is no limit.
	 * 
	 * @param maximumVisibleLOC the maximum number of visible lines of code
	 * @throws IllegalArgumentException if {@code maximumVisibleLOC < 0}
	 */
	public void setMaximumVisibleLOC(int maximumVisibleLOC) {
		// Zero is allowed and hides all code. Integer.MAX_VALUE means no limit.
		if (maximumVisibleLOC < 0) {
			throw new IllegalArgumentException(
					"Maximum visible LOC must be non-negative: " + maximumVisibleLOC); //$NON-NLS-1$
		}
		int oldMaximumVisibleLOC = m_maximumVisibleLOC;
		m_maximumVisibleLOC = maximumVisibleLOC;
		firePropertyChange(MAXIMUM_VISIBLE_LOC_PROPERTY, oldMaximumVisibleLOC, maximumVisibleLOC);
	}

	/**
	 * Gets the visible portion of the operation body formatted as pretty-printed HTML.
	 * 
	 * @see ActionParser#prettyPrint(String)
	 * @return the visible portion of the operation body formatted as pretty-printed HTML
	 */
	public final String getPrettyPrintedCode() {
		return m_prettyPrintedCode;
	}

	/**
	 * Sets the derived {@link #getPrettyPrintedCode()} from the code and visible lines of code.
	 */
	public void setPrettyPrintedCode() {
		// Empty code always yields an empty string, and so does a failed pretty-print.
		String prettyPrintedCode = "";
		String code = getOperationBody().getCode();
		int codeLength = code.length();
		if (codeLength > 0) {
			String visibleCode = code;
			int maximumVisibleLOC = m_maximumVisibleLOC;
			// Zero still pretty-prints the empty string and, because the code was cut, gets the
			// ellipsis.
			if (maximumVisibleLOC == 0) {
				visibleCode = ""; //$NON-NLS-1$
			} else if (maximumVisibleLOC < Integer.MAX_VALUE) {
				// Keeps everything up to and including the Nth newline. With code "a\nb\nc" and a
				// limit of 2, "a\nb\n" is visible. Code with fewer newlines than the limit stays
				// whole.
				int lineCount = 0;
				for (int i = 0; i < codeLength; ++i) {
					if (code.charAt(i) == '\n') {
						++lineCount;
						if (lineCount == maximumVisibleLOC) {
							visibleCode = code.substring(0, i + 1);
							break;
						}
					}
				}
			}
			// Any Throwable leaves the result empty and is only logged. The derived change below
			// still fires.
			try {
				// Use the default parser
				prettyPrintedCode = ActionParser.DEFAULT_PARSER.prettyPrint(visibleCode);
				// The ellipsis is added only when something was actually cut, and only before the
				// last </pre>, so it stays inside the preformatted block. Without that tag,
				// nothing is added.
				if (visibleCode.length() < codeLength) { 
					/*
					 * Append an indication that the code was truncated.
					 */
					int preEndTagIndex = prettyPrintedCode.lastIndexOf("</pre>");
					if (preEndTagIndex >= 0) {
						prettyPrintedCode = 
								prettyPrintedCode.substring(0, preEndTagIndex) +
								"<font color=\"gray\">...</font>" +
								prettyPrintedCode.substring(preEndTagIndex);
					}
				}
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "Failed to pretty print code: " + StringHelper.toJavaStringLiteral(visibleCode), t); //$NON-NLS-1$
			}
		}
		String oldPrettyPrintedCode = m_prettyPrintedCode;
		m_prettyPrintedCode = prettyPrintedCode;
		fireDerivedChange(PRETTY_PRINTED_CODE_PROPERTY, oldPrettyPrintedCode, prettyPrintedCode);
	}

	/**
	 * Appends nothing until a state is set. Otherwise appends "Perform <element type> on entry to
	 * <state>".
	 */
	protected void appendHTMLMeaning(StringBuilder builder) {
		if (m_state == null) {
			return;
		}
		builder
			.append("<font color=\"gray\">") //$NON-NLS-1$
			.append("Perform ") //$NON-NLS-1$
			.append(getElementTypeName().toLowerCase())
			.append(" on entry to ") //$NON-NLS-1$
			.append("</font>"); //$NON-NLS-1$
		builder
			.append("<font color=\"blue\">") //$NON-NLS-1$
			.append(HTMLHelper.toHTMLPlainText(m_state.getName().getOriginalText()))
			.append("</font>"); //$NON-NLS-1$
	}

	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		return InputParameterSetExcludingSelf.EVENT_DATA_ITEMS;
	}

	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.NONE;
	}

	@Override
	public DataType getSelfType() {
		// Self is an instance of the lifecycle's active object or of the assigner's partitioning
		// object. It is null for any other parent or when there is no partitioning object.
		StateModel<?, ?> parent = (StateModel<?, ?>) 
				getParent();
		if (parent instanceof LifecycleModel) {
			return ((LifecycleModel) parent).getActiveObject().getObjectInstanceType();
		} else if (parent instanceof AssignerModel) {
			OOAObject partitioningObject = 
					((AssignerModel) parent).getPartitioningObject();
			return partitioningObject == null ? null : partitioningObject.getObjectInstanceType();
		} else {
			return null;
		}
	}

	@Override
	protected EventDataItem[] getEventDataItemsForInputParameters() {
		// Before a state is set, the action has no event data item parameters.
		if (m_state == null) {
			return EventDataItem.EMPTY_EVENT_DATA_ITEMS;
		}
		return m_state.getReceivedDataItems();
	}

	@Override
	public String getXMLElementName() {
		return XML_ACTION_ELEMENT;
	}

	@Override
	public void validate() throws ModelElement.ValidationException {
		super.validate();
		// The XML form names the state, so an action without one is invalid.
		if (m_state == null) {
			throw new ModelElement.ValidationException(this, "State not set"); //$NON-NLS-1$
		}
	}

	@Override
	public void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
		super.appendXMLAttributes(builder, includeDefaultValues, includeDerivedData);
		// Requires a state; the name written here is the one resolved again by parseXMLAttributes.
		appendXMLAttribute(builder, XML_STATE_ATTRIBUTE, m_state.getName().getOriginalText());
		int maximumVisibleLOC = m_maximumVisibleLOC;
		// Omitted when there is no limit; parsing turns a missing attribute back into
		// Integer.MAX_VALUE.
		if (maximumVisibleLOC < Integer.MAX_VALUE) {
			appendXMLAttribute(builder, XML_MAXIMUM_VISIBLE_LOC_ATTRIBUTE, maximumVisibleLOC);
		}
	}

	@Override
	public void parseXMLAttributes(String text, int offset) throws ParseException {
		super.parseXMLAttributes(text, offset);
		
		// The named state must already exist in the parent state model, or a ParseException is
		// thrown.
		String stateName = parseXMLAttribute(text, XML_STATE_ATTRIBUTE, offset);
		if (stateName == null) {
			throw new ParseException("State attribute required", offset); //$NON-NLS-1$
		} else {
			State state = ((StateModel<?, ?>) 
					getParent()).getStateByName(OOAName.valueOf(stateName));
			if (state == null) {
				throw new ParseException("State reference not resolved: " + StringHelper.toJavaStringLiteral(stateName), offset); //$NON-NLS-1$
			}
			setState(state);
		}

		String maximumVisibleLOCString = parseXMLAttribute(text, XML_MAXIMUM_VISIBLE_LOC_ATTRIBUTE, offset);
		// A missing attribute resets the limit to Integer.MAX_VALUE, so the setter is always
		// called. Negative values become a ParseException rather than the setter's
		// IllegalArgumentException.
		int maximumVisibleLOC = Integer.MAX_VALUE;
		if (maximumVisibleLOCString != null) {
			try {
				maximumVisibleLOC = Integer.parseInt(maximumVisibleLOCString);
			} catch (NumberFormatException exception) {
				throw new ParseException(
						"Maximum visible LOC must be an integer: " + //$NON-NLS-1$
						StringHelper.toJavaStringLiteral(maximumVisibleLOCString),
						offset);
			}
			if (maximumVisibleLOC < 0) {
				throw new ParseException("Maximum visible LOC must not be negative: " + //$NON-NLS-1$
						maximumVisibleLOC, offset);
			}
		}
		setMaximumVisibleLOC(maximumVisibleLOC);
	}
}
