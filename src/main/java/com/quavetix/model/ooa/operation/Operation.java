package com.quavetix.model.ooa.operation;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.NumberedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.PolymorphicDestination;
import com.quavetix.name.QualifiedName;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class Operation<F extends OOAFactory, P extends OperationOwner<F, ?>>
	extends AbstractOOAElement<F, P>
	implements OrderedElement<F, P>, NumberedElement, NamedElement {

	/**
	 * Selects which input parameters setParameters builds after the optional self parameter; the
	 * FROM variants copy parameters of the operation returned by
	 * getSourceOperationForInputParameters, and the EVENT_DATA_ITEMS and ATTRIBUTES variants read
	 * the arrays from the matching hooks.
	 */
	public enum InputParameterSetExcludingSelf {
		
		NONE,
		USER_DEFINED,
		USER_DEFINED_PLUS_RETURN_COORDINATE,
		OPERAND,
		OPERAND_PLUS_USER_DEFINED,
		OPERAND_PLUS_INPUT_PARAMETERS_FROM,
		OPERAND_PLUS_OUTPUT_PARAMETERS_FROM,
		LEFT_OPERAND_PLUS_RIGHT_OPERAND,
		INPUT_PARAMETERS_FROM,
		OUTPUT_PARAMETERS_FROM,
		INPUT_AND_OUTPUT_PARAMETERS_FROM,
		EVENT_DATA_ITEMS,
		ATTRIBUTES_BEFORE,
		ATTRIBUTES_AFTER,
		ATTRIBUTES_BEFORE_AND_AFTER;

		/**
		 * Only the two sets that gather user-defined inputs allow the user to add an input
		 * parameter; every other set derives its inputs, so a user-added input would never appear
		 * in the parameter list.
		 */
		public boolean canCreateUserDefinedInputParameter() {
			return (this == USER_DEFINED)
				|| (this == USER_DEFINED_PLUS_RETURN_COORDINATE);
		}

	}

	/**
	 * Selects the output parameters that setParameters appends after all inputs.
	 */
	public enum OutputParameterSet {
		
		NONE,
		USER_DEFINED,
		USER_DEFINED_RETURN_VALUE,
		RETURN_VALUE,
		OUTPUT_PARAMETERS_FROM;

		/**
		 * USER_DEFINED_RETURN_VALUE is excluded because that set keeps exactly one output, found
		 * or created by getOrCreateUserDefinedReturnValueParameter, so the user is not offered
		 * further outputs.
		 */
		public boolean canCreateUserDefinedOutputParameter() {
			return this == USER_DEFINED;
		}

	}

	abstract public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf();

	abstract public OutputParameterSet getOutputParameterSet();

	/**
	 * A null result means the operation gets no self parameter; a non-null type makes
	 * setParameters put a self parameter of that type first.
	 */
	public DataType getSelfType() {
		return null;
	}

	/**
	 * Default hooks return null. For the FROM sets setParameters checks for null and then adds
	 * nothing, but the EVENT_DATA_ITEMS and ATTRIBUTES sets iterate the returned array directly,
	 * so a subclass selecting those sets must override the matching hook with a non-null array.
	 */
	protected Operation getSourceOperationForInputParameters() {
		
		return null;
	
	}

	protected EventDataItem[] getEventDataItemsForInputParameters() {
		
		return null;
	
	}

	protected Attribute[] getObservedAttributesForInputParameters() {
		
		return null;
	
	}

	protected Operation getSourceOperationForOutputParameters() {
		
		return null;
	
	}
	
	public static final Operation[] EMPTY_OPERATIONS = { };

	/**
	 * Property names used for change events. The listener matches names by reference (==), which
	 * holds because string literals and constants are interned, so events must carry these same
	 * constants or the literals used below.
	 */
	public static final String MANUAL_NUMBER_PROPERTY = "manualNumber";
	public static final String LABEL_PROPERTY = "label";
	public static final String NAME_OWNER_CATEGORY_PROPERTY = "nameOwnerCategory";
	public static final String USER_DEFINED_PARAMETER_PROPERTY = "userDefinedParameter";
	public static final String PARAMETER_PROPERTY = "parameter";
	public static final String SIGNATURE_PROPERTY = "signature";

	/**
	 * Keeps the derived values current. One instance is attached to the operation in the
	 * constructor and from there attaches itself to the owner and to each parameter, so every
	 * relevant change arrives at propertyChange.
	 */
	public class OperationListener
		implements PropertyChangeListener, Serializable {

		public OperationListener() {
			
			// Runs the first subscription and full recomputation as soon as the listener is
			// created.
			checkDeleted();
		
		}

		/**
		 * On deletion, detaches from the owner and parameters so a deleted operation stops
		 * reacting. Otherwise it attaches and recomputes every derived value. setLabel runs after
		 * setElementID and setBrowserLabel, which read m_label, so the label branch of
		 * propertyChange is what refreshes them again once the new label is reported.
		 */
		protected void checkDeleted() {
			if (isDeleted()) {
				((OperationOwner) getParent())
					.removePropertyChangeListener(this);
				for (Parameter parameter : m_parameters) {
					parameter
						.removePropertyChangeListener(this);
				}
			} else {
				((OperationOwner) getParent())
					.addPropertyChangeListener(this);
				for (Parameter parameter : m_parameters) {
					parameter.addPropertyChangeListener(this);
				}
				setElementID();
				setBrowserLabel();
				setNumber();
				setLabel();
				setParameters();
				setSignature();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			// Changes from the operation itself are ignored while it is deleted, except the
			// deleted flag, which switches subscriptions through checkDeleted.
			if (source == Operation.this) {
				if (propertyName == "deleted") {
					checkDeleted();
				} else if (!isDeleted()) {
					if (propertyName == "order") {
						setNumber();
						Object oldValue = event.getOldValue();
						// Only the first move away from the initial order 0 also rebuilds the
						// parameter list; later reorders just renumber.
						if ((oldValue instanceof Integer) 
							&& (((Integer) oldValue).intValue() == 0)) {
							setParameters();
						}
					} else if (propertyName == MANUAL_NUMBER_PROPERTY) {
						setNumber();
					} else if (propertyName == "number") {
						setLabel();
					} else if (propertyName == LABEL_PROPERTY) {
						setElementID();
						setBrowserLabel();
						setSignature();
					} else if (propertyName == NAME_OWNER_CATEGORY_PROPERTY) {
						setBrowserLabel();
					} else if (propertyName == "name") {
						setBrowserLabel();
						setSignature();
					} else if (propertyName == USER_DEFINED_PARAMETER_PROPERTY) {
						setParameters();
					} else if (propertyName == PARAMETER_PROPERTY) {
						// Moves this listener from a parameter that left the list to one that
						// joined it, so name and order changes of current parameters keep reaching
						// the browser label and signature.
						Object oldValue = event.getOldValue();
						if (oldValue instanceof Parameter) {
							((Parameter) oldValue)
								.removePropertyChangeListener(this);
						}
						Object newValue = event.getNewValue();
						if (newValue instanceof Parameter) {
							((Parameter) newValue)
								.addPropertyChangeListener(this);
						}
						setBrowserLabel();
						setSignature();
					}
				}
			} else if (source instanceof OperationOwner) {
				if (propertyName == "manualOperationNumbering") {
					setNumber();
				} else if (propertyName == "labelPrefix") {
					Operation.this.setLabel();
				}
			} else if (source instanceof Parameter) {
				if (propertyName == "name") {
					setBrowserLabel();
					setSignature();
				} else if (propertyName == "order") {
					setBrowserLabel();
					setSignature();
				}
			}
		}
	}

	protected Operation(P parent, OOADictionaryEntry dictionaryEntry) {
		
		super(parent, dictionaryEntry);
		// Field initializers have run by now, so m_parameters is still empty and the listener's
		// first checkDeleted builds parameters, number, label and signature from scratch.
		addPropertyChangeListener(new OperationListener());
	
	}
	
	/**
	 * Position within the owner; set through setOrder, never negative, and used as the number
	 * unless the owner numbers manually.
	 */
	private int m_order = 0;
	
	/**
	 * User-assigned number; 0 is the default and is written to XML as an empty attribute or
	 * omitted.
	 */
	private int m_manualNumber = 0;

	/**
	 * Derived number: m_manualNumber under manual numbering, m_order otherwise; kept by setNumber.
	 */
	private int m_number = 0;

	/**
	 * Derived label, built as owner prefix, a dot and m_number (prefix C and number 4 give C.4);
	 * empty until setLabel first runs.
	 */
	private String m_label = "";

	private NameOwnerCategory m_nameOwnerCategory = NameOwnerCategory.NONE;

	private OOAName m_name = OOAName.DEFAULT_VALUE;
	
	/**
	 * The only parameters held as stored data: they are written to and read from XML, and
	 * setParameters picks them up when a user-defined set is selected.
	 */
	private UserDefinedParameter[] m_userDefinedParameters
		= UserDefinedParameter.EMPTY_USER_DEFINED_PARAMETERS;

	/**
	 * Derived parameter list rebuilt by setParameters; the getOrCreate methods search it so
	 * rebuilt lists reuse the same parameter objects.
	 */
	private Parameter[] m_parameters = Parameter.EMPTY_PARAMETERS;
	
	private String m_signature = "";

	/**
	 * createDescription and createOperationBody run while Operation is being constructed, before
	 * any subclass field initializer, so an override must not depend on subclass fields.
	 */
	private TextElement m_description = createDescription();

	/**
	 * The null checks on m_operationBody elsewhere in this class allow createOperationBody
	 * overrides to return null, meaning the operation has no body.
	 */
	private OperationBody m_operationBody = createOperationBody();

	public boolean isManualOperationNumbering() {
		
		return ((OperationOwner<?,?>)getParent()).isManualOperationNumbering();
	
	}

	public final int getManualNumber() {
	
		return m_manualNumber;
	
	}
	
	/**
	 * Zero is allowed and means no manual number; the listener answers this event with setNumber,
	 * which uses the value only under manual numbering.
	 */
	public void setManualNumber(int manualNumber) {

		if (manualNumber < 0) {
			throw new IllegalArgumentException("Manual number must not be negative: " + manualNumber);
		}
		int oldManualNumber = m_manualNumber;
		m_manualNumber = manualNumber;
		firePropertyChange(MANUAL_NUMBER_PROPERTY, oldManualNumber, manualNumber);
	
	}

	public final String getLabel() {
	
		return m_label;
	
	}
	
	/**
	 * Rebuilds the label from the owner's current prefix and m_number; the listener calls it when
	 * the number or the owner's prefix changes.
	 */
	public void setLabel() {

		String label = ((OperationOwner) getParent()).getLabelPrefix() + '.' + m_number;
		String oldLabel = m_label;
		m_label = label;
		fireDerivedChange(LABEL_PROPERTY, oldLabel, label);
	
	}

	public final NameOwnerCategory getNameOwnerCategory() {

		return m_nameOwnerCategory;

	}

	protected void setNameOwnerCategory(NameOwnerCategory nameOwnerCategory) {
		
		if (nameOwnerCategory == null) {
		
			throw new NullPointerException("Name owner category required");
		
		}
		NameOwnerCategory oldNameOwnerCategory = m_nameOwnerCategory;
		m_nameOwnerCategory = nameOwnerCategory;
		firePropertyChange(NAME_OWNER_CATEGORY_PROPERTY, oldNameOwnerCategory, nameOwnerCategory);

	}

	/**
	 * Resolves the owner that the operation's name belongs to. The result is null for NONE, and
	 * also when the category needs a specific kind of parent (lifecycle model, assigner model or
	 * polymorphic destination) and the parent is not of that kind.
	 */
	public OperationOwner getNameOwner() {
		
		OperationOwner nameOwner = null;
		NameOwnerCategory nameOwnerCategory = m_nameOwnerCategory;
		OperationOwner parent = (OperationOwner) getParent();
		switch (nameOwnerCategory) {
		case NONE:
			break;
		case OWNER:
			nameOwner = parent;
			break;
		case ACTIVE_OBJECT:
			if (parent instanceof LifecycleModel) {
				nameOwner = ((LifecycleModel) parent).getActiveObject();
			}
			break;
		case PARTITIONING_OBJECT:
			if (parent instanceof AssignerModel) {
				nameOwner = ((AssignerModel) parent).getPartitioningObject();
			}
			break;
		case SUPERTYPE_OBJECT:
			if (parent instanceof PolymorphicDestination) {
				nameOwner = ((PolymorphicDestination) parent)
					.getSubtypeSupertypeRelationship().getSupertypeObject();
			}
			break;
		default:
			throw new Error("Case required for " + nameOwnerCategory);
		}
		return nameOwner;

	}

	public enum NameOwnerCategory {
		
		NONE,
		OWNER,
		ACTIVE_OBJECT,
		PARTITIONING_OBJECT,
		SUPERTYPE_OBJECT;

		public boolean isNone() {
			return this == NONE;
		}

		public boolean isOwner() {
			return this == OWNER;
		}

		public boolean isActiveObject() {
			return this == ACTIVE_OBJECT;
		}

		public boolean isPartitioningObject() {
			return this == PARTITIONING_OBJECT;
		}

		public boolean isSupertypeObject() {
			return this == SUPERTYPE_OBJECT;
		}

		/**
		 * Form without spaces, used for the XML attribute; toString below gives the spaced form
		 * for display.
		 */
		public String toNoSpacesString() {
			switch (this) {
			case NONE:
				return "None";
			case OWNER:
				return "Owner";
			case ACTIVE_OBJECT:
				return "ActiveObject";
			case PARTITIONING_OBJECT:
				return "PartitioningObject";
			case SUPERTYPE_OBJECT:
				return "SupertypeObject";
			default:
				throw new Error("Case required for " + this);
			}
		}

		@Override
		public String toString() {
			switch (this) {
			case NONE:
				return "None";
			case OWNER:
				return "Owner";
			case ACTIVE_OBJECT:
				return "Active Object";
			case PARTITIONING_OBJECT:
				return "Partitioning Object";
			case SUPERTYPE_OBJECT:
				return "Supertype Object";
			default:
				throw new Error("Case required for " + this);
			}
		}

	}

	public UserDefinedParameter[] getUserDefinedParameters() {
	
		// Returns a copy so callers cannot reorder or replace entries without going through the
		// setters that fire events.
		return m_userDefinedParameters.clone();
	
	}
		
	/**
	 * Replaces the whole user-defined set; the listener answers the event by rebuilding the
	 * parameter list. Used by parseXMLContent after reading all parameter elements.
	 */
	public void setUserDefinedParameters(
		UserDefinedParameter[] userDefinedParameters) {
		
		UserDefinedParameter[] oldUserDefinedParameters = m_userDefinedParameters;
		m_userDefinedParameters = OrderedElementHelper.newCheckedArray(userDefinedParameters);
		firePropertyChanges(
			USER_DEFINED_PARAMETER_PROPERTY,
			oldUserDefinedParameters, userDefinedParameters);
	
	}
	
	public int getUserDefinedParameterCount() {
	
		return m_userDefinedParameters.length;
	
	}
	
	public UserDefinedParameter getUserDefinedParameterByName(OOAName name) {
	
		return AbstractNamedElement.getElementByName(
			m_userDefinedParameters, name);
	
	}
	
	public UserDefinedParameter[] getUserDefinedParametersSortedByOrder() {
	
		return OrderedElementHelper.getElementsSortedByOrder(
			m_userDefinedParameters);
	
	}

	public boolean canCreateUserDefinedInputParameter() {

		return getInputParameterSetExcludingSelf()
			.canCreateUserDefinedInputParameter();

	}
	
	public boolean canCreateUserDefinedOutputParameter() {
	
		return getOutputParameterSet()
			.canCreateUserDefinedOutputParameter();
	
	}
	
	protected UserDefinedParameter createUserDefinedInputParameter() {
		
		return new UserDefinedParameter<>(this, true);
	
	}
				
	protected UserDefinedParameter createUserDefinedOutputParameter() {
		
		return new UserDefinedParameter<>(this, false);
	
	}

	/**
	 * Reuses any existing user-defined output: getReturnValueParameter returns the one named as
	 * the return value, else the first output, so a set holding input a and output b yields b.
	 * Only when no output exists is a new return-value parameter created and appended directly to
	 * the stored array, so later rebuilds find it again.
	 */
	protected UserDefinedParameter getOrCreateUserDefinedReturnValueParameter() {
		
		UserDefinedParameter userDefinedParameter
			= getReturnValueParameter(m_userDefinedParameters);
		if (userDefinedParameter != null) {
			return userDefinedParameter;
		}
		userDefinedParameter = createUserDefinedReturnValueParameter();
		m_userDefinedParameters
			= ArrayHelper.appendUnique(m_userDefinedParameters, userDefinedParameter);
		return userDefinedParameter;
	
	}

	protected UserDefinedParameter createUserDefinedReturnValueParameter() {
		
		UserDefinedParameter userDefinedParameter = createUserDefinedOutputParameter();
		userDefinedParameter.setName(NameDictionary.RETURN_VALUE);
		return userDefinedParameter;
	
	}

	/**
	 * A changed array reference is taken as a real append; when the helper returns the same array
	 * the parameter was already present and nothing is stored or fired.
	 */
	public void addUserDefinedParameter(UserDefinedParameter userDefinedParameter) {

		UserDefinedParameter[] oldUserDefinedParameters = m_userDefinedParameters;
		UserDefinedParameter[] newUserDefinedParameters
			= ArrayHelper.appendUnique(oldUserDefinedParameters, userDefinedParameter);
		if (newUserDefinedParameters != oldUserDefinedParameters) {
			m_userDefinedParameters = newUserDefinedParameters;
			firePropertyChange(
				USER_DEFINED_PARAMETER_PROPERTY,
				null, userDefinedParameter);
		}

	}

	/**
	 * Always creates an input parameter with the given name and manual data type, and returns this
	 * so calls can be chained.
	 */
	public Operation addUserDefinedParameter(OOAName name, DataType manualDataType) {

		UserDefinedParameter userDefinedParameter
			= createUserDefinedInputParameter();
		userDefinedParameter.setName(name);
		userDefinedParameter.setManualDataType(manualDataType);
		addUserDefinedParameter(userDefinedParameter);
		return this;

	}

	/**
	 * Returns true only when the array reference changed, meaning the parameter was present and
	 * removed; the event then makes the listener rebuild the parameter list.
	 */
	public boolean removeUserDefinedParameter(UserDefinedParameter userDefinedParameter) {
	
		UserDefinedParameter[] oldUserDefinedParameters = m_userDefinedParameters;
		UserDefinedParameter[] newUserDefinedParameters
			= ArrayHelper.removeFirst(oldUserDefinedParameters, userDefinedParameter);
		if (newUserDefinedParameters != oldUserDefinedParameters) {
			m_userDefinedParameters = newUserDefinedParameters;
			firePropertyChange(
				USER_DEFINED_PARAMETER_PROPERTY,
				userDefinedParameter, null);
			return true;
		}
		return false;
	
	}

	public Parameter[] getParameters() {
	
		return m_parameters.clone();
	
	}
		
	/**
	 * Builds the list in three stages: optional self, inputs chosen by the input set, then outputs
	 * chosen by the output set. Each predefined or derived parameter comes from a getOrCreate
	 * method that searches the current m_parameters first, so a rebuild keeps existing objects and
	 * creates only new ones; any parameter not added again drops out. The child-change event lets
	 * the listener attach to new parameters and detach from dropped ones.
	 */
	public void setParameters() {
	
		List<Parameter> list = new ArrayList<>();
		DataType selfType = getSelfType();
		if (selfType != null) {
			list.add(getOrCreateSelfParameter(selfType));
		}
		InputParameterSetExcludingSelf inputParameterSetExcludingSelf
			= getInputParameterSetExcludingSelf();
		Operation sourceOperationForInputParameters
			= getSourceOperationForInputParameters();
		switch (inputParameterSetExcludingSelf) {
		case NONE:
			break;
		case USER_DEFINED:
			for (UserDefinedParameter userDefinedParameter
				: getUserDefinedParametersSortedByOrder()) {
				if (userDefinedParameter.isInputParameter()) {
					list.add(userDefinedParameter);
				}
			}
			break;
		case USER_DEFINED_PLUS_RETURN_COORDINATE:
			for (UserDefinedParameter userDefinedParameter
				: getUserDefinedParametersSortedByOrder()) {
				if (userDefinedParameter.isInputParameter()) {
					list.add(userDefinedParameter);
				}
			}
			list.add(getOrCreateReturnCoordinateParameter());
			break;
		case OPERAND:
			list.add(getOrCreateOperandParameter());
			break;
		case OPERAND_PLUS_USER_DEFINED:
			list.add(getOrCreateOperandParameter());
			for (UserDefinedParameter userDefinedParameter
				: getUserDefinedParametersSortedByOrder()) {
				if (userDefinedParameter.isInputParameter()) {
					list.add(userDefinedParameter);
				}
			}
			break;
		// Source parameters are read straight from the source operation's current m_parameters, so
		// what is copied is that operation's list as last built; its self parameter is skipped by
		// the excluding-self test.
		case OPERAND_PLUS_INPUT_PARAMETERS_FROM:
			list.add(getOrCreateOperandParameter());
			if (sourceOperationForInputParameters != null) {
				for (Parameter parameter
					: sourceOperationForInputParameters.m_parameters) {
					if (parameter.isInputParameterExcludingSelf()) {
						list.add(getOrCreateParameterParameter(true,
							parameter));
					}
				}
			}
			break;
		// Although this is an input set, the source operation's outputs are copied here, and they
		// become inputs of this operation (first argument true).
		case OPERAND_PLUS_OUTPUT_PARAMETERS_FROM:
			list.add(getOrCreateOperandParameter());
			if (sourceOperationForInputParameters != null) {
				for (Parameter parameter
					: sourceOperationForInputParameters.m_parameters) {
					if (parameter.isOutputParameter()) {
						list.add(getOrCreateParameterParameter(true,
							parameter));
					}
				}
			}
			break;
		case LEFT_OPERAND_PLUS_RIGHT_OPERAND:
			list.add(getOrCreateLeftOperandParameter());
			list.add(getOrCreateRightOperandParameter());
			break;
		case INPUT_PARAMETERS_FROM:
			if (sourceOperationForInputParameters != null) {
				for (Parameter parameter
					: sourceOperationForInputParameters.m_parameters) {
					if (parameter.isInputParameterExcludingSelf()) {
						list.add(getOrCreateParameterParameter(true,
							parameter));
					}
				}
			}
			break;
		case OUTPUT_PARAMETERS_FROM:
			if (sourceOperationForInputParameters != null) {
				for (Parameter parameter
					: sourceOperationForInputParameters.m_parameters) {
					if (parameter.isOutputParameter()) {
						list.add(getOrCreateParameterParameter(true,
							parameter));
					}
				}
			}
			break;
		case INPUT_AND_OUTPUT_PARAMETERS_FROM:
			// Copies every source parameter except self, inputs and outputs alike, all as inputs
			// of this operation.
			if (sourceOperationForInputParameters != null) {
				for (Parameter parameter
					: sourceOperationForInputParameters.m_parameters) {
					if (!parameter.isSelf()) {
						list.add(getOrCreateParameterParameter(true, parameter));
					}
				}
			}
			break;
		case EVENT_DATA_ITEMS:
			for (EventDataItem eventDataItem
				: getEventDataItemsForInputParameters()) {
				list.add(getOrCreateEventDataItemParameter(eventDataItem));
			}
			break;
		case ATTRIBUTES_BEFORE:
			for (Attribute observedAttribute
				: getObservedAttributesForInputParameters()) {
				list.add(getOrCreateObservedAttributeParameter(
					observedAttribute,
					ObservedAttributeParameter.ObservedAttributeCategory.BEFORE));
			}
			break;
		case ATTRIBUTES_AFTER:
			for (Attribute observedAttribute
				: getObservedAttributesForInputParameters()) {
				list.add(getOrCreateObservedAttributeParameter(
					observedAttribute,
					ObservedAttributeParameter.ObservedAttributeCategory.AFTER));
			}
			break;
		// Each observed attribute yields two adjacent parameters, its before value then its after
		// value.
		case ATTRIBUTES_BEFORE_AND_AFTER:
			for (Attribute observedAttribute
				: getObservedAttributesForInputParameters()) {
				list.add(getOrCreateObservedAttributeParameter(
					observedAttribute,
					ObservedAttributeParameter.ObservedAttributeCategory.BEFORE));
				list.add(getOrCreateObservedAttributeParameter(
					observedAttribute,
					ObservedAttributeParameter.ObservedAttributeCategory.AFTER));
			}
			break;
		default:
			throw new Error("Case required for " + inputParameterSetExcludingSelf);
		}
		OutputParameterSet outputParameterSet
			= getOutputParameterSet();
		switch (outputParameterSet) {
		case NONE:
			break;
		case USER_DEFINED:
			for (UserDefinedParameter userDefinedParameter
				: getUserDefinedParametersSortedByOrder()) {
				if (userDefinedParameter.isOutputParameter()) {
					list.add(userDefinedParameter);
				}
			}
			break;
		case USER_DEFINED_RETURN_VALUE:
			list.add(getOrCreateUserDefinedReturnValueParameter());
			break;
		case RETURN_VALUE:
			list.add(getOrCreateReturnValueParameter());
			break;
		// Unlike the input sets, this one uses the separate getSourceOperationForOutputParameters
		// hook and creates the copies as outputs (first argument false).
		case OUTPUT_PARAMETERS_FROM:
			Operation sourceOperationForOutputParameters
				= getSourceOperationForOutputParameters();
			if (sourceOperationForOutputParameters != null) {
				for (Parameter parameter
					: sourceOperationForOutputParameters.m_parameters) {
					if (parameter.isOutputParameter()) {
						list.add(getOrCreateParameterParameter(false,
							parameter));
					}
				}
			}
			break;
		default:
			throw new Error("Case required for " + outputParameterSet);
		}
		Parameter[] parameters
			= list.toArray(new Parameter[list.size()]);
		Parameter[] oldParameters = m_parameters;
		// The event receives the unchecked array while the field keeps the result of
		// newCheckedArray.
		m_parameters = OrderedElementHelper.newCheckedArray(parameters);
		fireChildChanges(
			PARAMETER_PROPERTY,
			oldParameters, parameters);
	
	}
	
	public int getParameterCount() {
	
		return m_parameters.length;
	
	}
	
	public Parameter getParameterByName(OOAName name) {
	
		return AbstractNamedElement.getElementByName(
			m_parameters, name);
	
	}
				
	/**
	 * Filters m_parameters in list order; the list is created lazily, and the shared
	 * EMPTY_PARAMETERS comes back when nothing matches.
	 */
	public Parameter[] getInputParameters() {
	
		List<Parameter> list = null;
		for (Parameter parameter : m_parameters) {
			if (parameter.isInputParameter()) {
				if (list == null) {
					list = new ArrayList<>();
				}
				list.add(parameter);
			}
		}
		return list != null
			? list.toArray(new Parameter[list.size()])
			: Parameter.EMPTY_PARAMETERS;
	
	}
				
	public Parameter[] getInputParametersExcludingOperand() {
	
		List<Parameter> list = null;
		for (Parameter parameter : m_parameters) {
			if (parameter.isInputParameterExcludingOperand()) {
				if (list == null) {
					list = new ArrayList<>();
				}
				list.add(parameter);
			}
		}
		return list != null
			? list.toArray(new Parameter[list.size()])
			: Parameter.EMPTY_PARAMETERS;
	
	}
				
	public Parameter[] getOutputParameters() {
	
		List<Parameter> list = null;
		for (Parameter parameter : m_parameters) {
			if (parameter.isOutputParameter()) {
				if (list == null) {
					list = new ArrayList<>();
				}
				list.add(parameter);
			}
		}
		return list != null
			? list.toArray(new Parameter[list.size()])
			: Parameter.EMPTY_PARAMETERS;
	
	}

	/**
	 * Searches the full derived list, unlike the user-defined lookup in
	 * getOrCreateUserDefinedReturnValueParameter.
	 */
	public Parameter getReturnValueParameter() {
		
		return getReturnValueParameter(m_parameters);
	
	}

	/**
	 * Prefers the output named as the return value, otherwise falls back to the first output in
	 * array order, and returns null when there is no output at all.
	 */
	protected <T extends Parameter> T getReturnValueParameter(T[] parameters) {
		
		T firstOutputParameter = null;
		for (T parameter : parameters) {
			if (parameter.isOutputParameter()) {
				if (parameter.getName().equals(NameDictionary.RETURN_VALUE)) {
					return parameter;
				}
				if (firstOutputParameter == null) {
					firstOutputParameter = parameter;
				}
			}
		}
		return firstOutputParameter;
	
	}
		
	protected PredefinedParameter createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory prefinedParameterCategory) {
		
		return new PredefinedParameter<>(this, prefinedParameterCategory);
	
	}
				
	protected PredefinedParameter createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory prefinedParameterCategory, DataType manualDataType) {
		
		PredefinedParameter prefinedParameter
			= createPredefinedParameter(prefinedParameterCategory);
		prefinedParameter.setManualDataType(manualDataType);
		return prefinedParameter;
	
	}
				
	protected PredefinedParameter createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory prefinedParameterCategory, DataType manualDataType, boolean conditional) {
		
		PredefinedParameter prefinedParameter
			= createPredefinedParameter(prefinedParameterCategory);
		prefinedParameter.setManualDataType(manualDataType);
		prefinedParameter.setConditional(conditional);
		return prefinedParameter;
	
	}

	/**
	 * The given type is used only when a new self parameter is created; a found one keeps its
	 * existing data type.
	 */
	protected PredefinedParameter getOrCreateSelfParameter(DataType selfType) {
		
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof PredefinedParameter) {
				PredefinedParameter predefinedParameter = (PredefinedParameter) parameter;
				if (predefinedParameter.getPrefinedParameterCategory().isSelf()) {
					return predefinedParameter;
				}
			}
		}
		return createPredefinedParameter(
			PredefinedParameter.PredefinedParameterCategory.SELF, selfType);
	
	}
		
	protected PredefinedParameter getOrCreateOperandParameter() {
		
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof PredefinedParameter) {
				PredefinedParameter predefinedParameter = (PredefinedParameter) parameter;
				if (predefinedParameter.getPrefinedParameterCategory().isOperand()) {
					return predefinedParameter;
				}
			}
		}
		return createOperandParameter();
	
	}
		
	protected PredefinedParameter createOperandParameter() {
		
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.OPERAND);
	
	}
						
	protected PredefinedParameter getOrCreateLeftOperandParameter() {
		
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof PredefinedParameter) {
				PredefinedParameter predefinedParameter = (PredefinedParameter) parameter;
				if (predefinedParameter.getPrefinedParameterCategory().isLeftOperand()) {
					return predefinedParameter;
				}
			}
		}
		return createLeftOperandParameter();
	
	}
		
	protected PredefinedParameter createLeftOperandParameter() {
		
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.LEFT_OPERAND);
	
	}
						
	protected PredefinedParameter getOrCreateRightOperandParameter() {
		
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof PredefinedParameter) {
				PredefinedParameter predefinedParameter = (PredefinedParameter) parameter;
				if (predefinedParameter.getPrefinedParameterCategory().isRightOperand()) {
					return predefinedParameter;
				}
			}
		}
		return createRightOperandParameter();
	
	}
		
	protected PredefinedParameter createRightOperandParameter() {
		
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RIGHT_OPERAND);
	
	}
						
	protected PredefinedParameter getOrCreateReturnCoordinateParameter() {
		
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof PredefinedParameter) {
				PredefinedParameter predefinedParameter = (PredefinedParameter) parameter;
				if (predefinedParameter.getPrefinedParameterCategory().isReturnCoordinate()) {
					return predefinedParameter;
				}
			}
		}
		return createReturnCoordinateParameter();
	
	}
		
	protected PredefinedParameter createReturnCoordinateParameter() {
		
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RETURN_COORDINATE);
	
	}
						
	protected PredefinedParameter getOrCreateReturnValueParameter() {
		
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof PredefinedParameter) {
				PredefinedParameter predefinedParameter = (PredefinedParameter) parameter;
				if (predefinedParameter.getPrefinedParameterCategory().isReturnValue()) {
					return predefinedParameter;
				}
			}
		}
		return createReturnValueParameter();
	
	}
		
	protected PredefinedParameter createReturnValueParameter() {
		
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RETURN_VALUE);
	
	}
						
	protected EventDataItemParameter getOrCreateEventDataItemParameter(
		EventDataItem eventDataItem) {
	
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof EventDataItemParameter) {
				EventDataItemParameter eventDataItemParameter
					= (EventDataItemParameter) parameter;
				if (eventDataItemParameter.getEventDataItem()
					== eventDataItem) {
					return eventDataItemParameter;
				}
			}
		}
		return createEventDataItemParameter(eventDataItem);
	
	}
		
	protected EventDataItemParameter createEventDataItemParameter(EventDataItem eventDataItem) {
		
		return new EventDataItemParameter<>(this, eventDataItem);
	
	}
						
	/**
	 * A match needs both the same direction and the same source parameter object, so one source
	 * parameter can map to separate input and output copies.
	 */
	protected ParameterParameter getOrCreateParameterParameter(
		boolean inputParameter, Parameter sourceParameter) {
	
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof ParameterParameter) {
				ParameterParameter parameterParameter
					= (ParameterParameter) parameter;
				if (parameterParameter.isInputParameter()
					== inputParameter &&
					parameterParameter.getSourceParameter()
					== sourceParameter) {
					return parameterParameter;
				}
			}
		}
		return createParameterParameter(inputParameter,
			sourceParameter);
	
	}
		
	protected ParameterParameter createParameterParameter(boolean inputParameter, Parameter sourceParameter) {
		
		return new ParameterParameter<>(this, inputParameter,
			sourceParameter);
	
	}
						
	/**
	 * Matches on attribute identity and category, so BEFORE and AFTER for the same attribute stay
	 * distinct parameters.
	 */
	protected ObservedAttributeParameter getOrCreateObservedAttributeParameter(
		Attribute observedAttribute,
		ObservedAttributeParameter.ObservedAttributeCategory observedAttributeCategory) {
	
		for (Parameter parameter : m_parameters) {
			if (parameter instanceof ObservedAttributeParameter) {
				ObservedAttributeParameter observedAttributeParameter
					= (ObservedAttributeParameter) parameter;
				if (observedAttributeParameter.getObservedAttribute()
					== observedAttribute &&
					observedAttributeParameter.getObservedAttributeCategory()
					== observedAttributeCategory) {
					return observedAttributeParameter;
				}
			}
		}
		return createObservedAttributeParameter(observedAttribute,
			observedAttributeCategory);
	
	}
		
	protected ObservedAttributeParameter createObservedAttributeParameter(
		Attribute observedAttribute,
		ObservedAttributeParameter.ObservedAttributeCategory observedAttributeCategory) {
		
		return new ObservedAttributeParameter<>(this, observedAttribute,
			observedAttributeCategory);
	
	}
				
	/**
	 * Reorders m_parameters in place of the old array and fires no event here, so a later
	 * setParameters rebuild sets the order again from the parameter sets.
	 */
	public void moveParameter(Parameter parameter, int order) {
		
		m_parameters = OrderedElementHelper.moveOrderedElement(m_parameters,
			parameter, order);
	
	}
	
	public final String getSignature() {
		return m_signature;
	}

	/**
	 * Plain-text form: label, name, comma-separated input names, then outputs. A single output
	 * stands bare while zero or several are parenthesised: label 3.2, name Foo, inputs a and b and
	 * one output r give "3.2: Foo (a, b) -> r"; with no outputs the tail is "-> ()".
	 */
	public void setSignature() {
	
		StringBuilder builder = new StringBuilder()
			.append(m_label)
			.append(": ")
			.append(m_name.getOriginalText())
			.append(" (");
		Parameter[] inputParameters = getInputParameters();
		for (int i = 0; i < inputParameters.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(inputParameters[i].getName().getOriginalText());
		}
		builder.append(") -> ");
		Parameter[] outputParameters = getOutputParameters();
		if (outputParameters.length != 1) {
			builder.append('(');
		}
		for (int i = 0; i < outputParameters.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(outputParameters[i].getName().getOriginalText());
		}
		if (outputParameters.length != 1) {
			builder.append(')');
		}
		String signature = builder.toString();
		String oldSignature = m_signature;
		m_signature = signature;
		fireDerivedChange(SIGNATURE_PROPERTY, oldSignature, signature);

	}

	public final TextElement getDescription() {
	
		return m_description;
	
	}
	
	protected TextElement createDescription() {
		
		// Anonymous subclass fixing the type name and the XML element name, which parseXMLContent
		// uses to recognise the description element.
		return new TextElement<F, Operation<F, P>>(this) {
	
			@Override
			public String getElementTypeName() {
				return "Description";
			}

			@Override
			public String getXMLElementName() {
				return XML_DESCRIPTION_ELEMENT;
			}

		};
		
	}

	public final OperationBody getOperationBody() {
		return m_operationBody;
	}

	protected OperationBody createOperationBody() {
		return new OperationBody<>(this);
	}	

	/**
	 * Subclasses returning true cause appendXMLContent to skip the body unless derived data is
	 * requested.
	 */
	public boolean isOperationBodyDerived() {
		
		return false;
	
	}

	/**
	 * Gray HTML prefix for the browser label; the label is inserted unescaped.
	 */
	protected void appendLabelPrefix(StringBuilder builder) {
		
		builder
			.append("<font color=\"gray\">")
			.append(m_label)
			.append(": ")
			.append("</font>");
	
	}
	
	protected void appendInputParameters(StringBuilder builder,
		Parameter[] inputParameters) {
	
		builder.append(" (");
		for (int i = 0; i < inputParameters.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}
			inputParameters[i].appendHTMLName(
				builder, HTMLConstants.ReferenceStyle.REFERENCE);
		}
		builder.append(')');
	
	}
		
	/**
	 * Same bracketing rule as the signature: parentheses only when the output count is not exactly
	 * one; the arrow is written as an HTML entity.
	 */
	protected void appendOutputParametersSuffix(StringBuilder builder) {
		
		builder.append("&nbsp;<code>&#8594;</code> ");
		Parameter[] outputParameters = getOutputParameters();
		if (outputParameters.length != 1) {
			builder.append('(');
		}
		for (int i = 0; i < outputParameters.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}
			outputParameters[i].appendHTMLName(
				builder, HTMLConstants.ReferenceStyle.REFERENCE);
		}
		if (outputParameters.length != 1) {
			builder.append(')');
		}
	
	}

	@Override
	public void setDictionaryEntry() {
	}

	@Override
	public NotationOwner getNotationOwner() {
		
		return ((OperationOwner) getParent()).getNotationOwner();
	
	}

	/**
	 * Owned children are the description, the stored user-defined parameters and the body; derived
	 * parameters are not listed here but are shown through addBrowsableChildren.
	 */
	@Override
	protected void addChildren(List<ModelElement> list) {
	
		super.addChildren(list);
		addChild(list, m_description);
		addChildren(list, m_userDefinedParameters);
		addChild(list, m_operationBody);
	
	}
	
	@Override
	public void setElementID() {
	
		setElementID(m_label);
	
	}
	
	@Override
	public TextElement getPreferredTextElement() {

		return m_description;
	
	}
	
	/**
	 * The name is escaped for HTML and shown green when no name owner category applies.
	 */
	@Override
	public void setBrowserLabel() {
	
		StringBuilder builder = new StringBuilder().append("<html>");
		appendLabelPrefix(builder);
		String name = HTMLHelper.toHTMLPlainText(m_name.getOriginalText());
		if (m_nameOwnerCategory.isNone()) {
			builder
				.append("<font color=\"green\">")
				.append(name)
				.append("</font>");
		} else {
			builder.append(name);
		}
		appendInputParameters(builder, getInputParameters());
		appendOutputParametersSuffix(builder);
		setBrowserLabel(builder.append("</html>").toString());
	
	}

	@Override
	protected void addBrowsableChildInformation(
		List<ModelElement.BrowsableChildInformation> list) {
	
		list.add(new ModelElement.BrowsableChildInformation(
			PARAMETER_PROPERTY, Parameter.class,
			ModelElementComparator.OrderingType.ORDER));
		list.add(new ModelElement.BrowsableChildInformation(
			OperationBody.class));
	
	}
	
	@Override
	public int getBrowsableChildCount() {
	
		// Counts the full derived parameter list plus one for the body when present, matching
		// addBrowsableChildren.
		return
			m_parameters.length + (m_operationBody != null ? 1 : 0);
	
	}
	
	@Override
	protected void addBrowsableChildren(List<ModelElement> list) {
	
		addChildren(list, m_parameters);
		addChild(list, m_operationBody);
	
	}
	
	@Override
	public String[] getAddableChildPropertyNames() {
		
		return new String[] { PARAMETER_PROPERTY };
	
	}
	
	/**
	 * Offers a fresh, not yet added user-defined input and/or output depending on what the current
	 * parameter sets allow; the array is empty when neither is allowed.
	 */
	@Override
	public ModelElement[] createAddableChildren(String propertyName) {

		if (propertyName == PARAMETER_PROPERTY) {
			List<ModelElement> list = new ArrayList<>();
			if (canCreateUserDefinedInputParameter()) {
				list.add(createUserDefinedInputParameter());
			}
			if (canCreateUserDefinedOutputParameter()) {
				list.add(createUserDefinedOutputParameter());
			}
			return list.toArray(new ModelElement[list.size()]);
		}
		return super.createAddableChildren(propertyName);
	
	}
	
	@Override
	public boolean canAddChild(String propertyName, ModelElement child) {
	
		// Accepts the parameter property for any child type, but addChild below only stores
		// UserDefinedParameter instances and passes others to the superclass.
		return
			super.canAddChild(propertyName, child) ||
			(propertyName == PARAMETER_PROPERTY);
	
	}
	
	@Override
	public boolean addChild(String propertyName, ModelElement child) {
	
		if (propertyName == PARAMETER_PROPERTY) {
			if (child instanceof UserDefinedParameter) {
				addUserDefinedParameter((UserDefinedParameter)child);
				return true;
			}
		}
		return super.addChild(propertyName, child);
	
	}
	
	@Override
	public boolean canDeleteFromParent() {
	
		// True only when the owner's lookup by this operation's number returns this very instance.
		return
			((OperationOwner<?,?>) getParent()).getOperationByNumber(m_number)
			== this;
	
	}
	
	@Override
	public boolean deleteFromParent() {
	
		return ((OperationOwner<?,?>) getParent()).removeOperation(this);
	
	}

	public static final String XML_MANUAL_NUMBER_ATTRIBUTE = "ManualNumber";
	public static final String XML_LABEL_ATTRIBUTE = "Label";
	public static final String XML_NAME_OWNER_CATEGORY_ATTRIBUTE = "NameOwnerCategory";
	public static final String XML_DESCRIPTION_ELEMENT = "Description";

	@Override
	public void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
	
		// Manual number is written only when positive or when defaults are requested, then as an
		// empty string for 0; number, label and name owner category are derived and appear only
		// with derived data; the name is omitted while it exactly equals the default.
		super.appendXMLAttributes(builder, includeDefaultValues, includeDerivedData);
		int manualNumber = m_manualNumber;
		if (includeDefaultValues || (manualNumber > 0)) {
			appendXMLAttribute(builder, XML_MANUAL_NUMBER_ATTRIBUTE,
				manualNumber > 0 ? Integer.toString(manualNumber) : "");
		}
		if (includeDerivedData) {
			appendXMLAttribute(builder, "Number", m_number);
		}
		if (includeDerivedData) {
			appendXMLAttribute(builder, XML_LABEL_ATTRIBUTE, m_label);
		}
		if (includeDerivedData) {
			appendXMLAttribute(builder, XML_NAME_OWNER_CATEGORY_ATTRIBUTE,
				m_nameOwnerCategory.toNoSpacesString());
		}
		OOAName name = m_name;
		if (includeDefaultValues || !name.exactlyEquals(OOAName.DEFAULT_VALUE)) {
			appendXMLAttribute(builder, "Name", name.getOriginalText());
		}
	
	}
	
	@Override
	public void appendXMLContent(StringBuilder builder,
		boolean includeDefaultValues, boolean includeDerivedData,
		int indent, int tabSize) {
	
		// Writes child elements in the order parseXMLContent expects: description, user-defined
		// parameters sorted by order, then body.
		super.appendXMLContent(builder, includeDefaultValues,
			includeDerivedData, indent, tabSize);
		if (includeDefaultValues || !m_description.isDefaultValues()) {
			m_description.appendXMLElement(
				builder, includeDefaultValues, includeDerivedData, indent, tabSize);
		}
		for (UserDefinedParameter userDefinedParameter
			: getUserDefinedParametersSortedByOrder()) {
			userDefinedParameter.appendXMLElement(
				builder, includeDefaultValues, includeDerivedData, indent, tabSize);
		}
		OperationBody operationBody = m_operationBody;
		// The body is skipped when absent, when it holds defaults and defaults are not wanted, or
		// when a subclass marks it derived and derived data is not wanted.
		if ((operationBody != null)
			&& (includeDefaultValues || !operationBody.isDefaultValues())
			&& (includeDerivedData || !isOperationBodyDerived())) {
			operationBody.appendXMLElement(
				builder, includeDefaultValues, includeDerivedData, indent, tabSize);
		}
	
	}
	
	@Override
	public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
	
		// A missing or empty manual number attribute means 0; non-numeric or negative text raises
		// ParseException with the given offset.
		super.parseXMLAttributes(text, errorOffset);
		int manualNumber = 0;
		String manualNumberString
			= parseXMLAttribute(text, XML_MANUAL_NUMBER_ATTRIBUTE, errorOffset);
		if ((manualNumberString != null) && (manualNumberString.length() > 0)) {
			try {
				manualNumber = Integer.parseInt(manualNumberString);
			} catch (NumberFormatException e) {
				throw new ParseException("Manual number must be an integer: "
					+ StringHelper.toJavaStringLiteral(manualNumberString), errorOffset);
			}
			if (manualNumber < 0) {
				throw new ParseException("Manual number must not be negative: " + manualNumber, errorOffset);
			}
		}
		setManualNumber(manualNumber);
		// LABEL: ignored (read only)
		// NAME_OWNER_CATEGORY: ignored (read only)
		OOAName name = OOAName.DEFAULT_VALUE;
		String nameText
			= parseXMLAttribute(text, "Name", errorOffset);
		if ((nameText != null) && (nameText.length() > 0)) {
			name = OOAName.valueOf(nameText);
			if (name == null) {
				throw new ParseException("Name invalid: "
					+ StringHelper.toJavaStringLiteral(nameText), errorOffset);
			}
		}
		setName(name);
	
	}
	
	@Override
	public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
				
		// Consumes the optional description, then any run of user-defined parameter elements, then
		// the optional body, advancing through position; each absent optional element is reset to
		// defaults instead.
		super.parseXMLContent(text, position);
		int textIndex = position.getIndex();
		if ((textIndex < text.length)
			&& m_description.isXMLElement(text[textIndex])) {
			m_description.parseXMLElement(text, position);
			textIndex = position.getIndex();
		} else {
			m_description.setDefaultValues();
		}
		// Two probe parameters test whether the next element is an input or an output parameter;
		// each consumed probe is kept and replaced with a fresh one, and the unused probes are
		// discarded when the loop stops at the first non-matching element.
		UserDefinedParameter userDefinedInputParameter
			= createUserDefinedInputParameter();
		UserDefinedParameter userDefinedOutputParameter
			= createUserDefinedOutputParameter();
		List<UserDefinedParameter> userDefinedParameters = new ArrayList<>();
		for (;;) {
			if ((textIndex < text.length) &&
				userDefinedInputParameter.isXMLElement(text[textIndex])) {
				userDefinedInputParameter.parseXMLElement(text, position);
				userDefinedParameters.add(userDefinedInputParameter);
				textIndex = position.getIndex();
				userDefinedInputParameter = createUserDefinedInputParameter();
			} else if ((textIndex < text.length) &&
				userDefinedOutputParameter.isXMLElement(text[textIndex])) {
				userDefinedOutputParameter.parseXMLElement(text, position);
				userDefinedParameters.add(userDefinedOutputParameter);
				textIndex = position.getIndex();
				userDefinedOutputParameter = createUserDefinedOutputParameter();
			} else {
				break;
			}
		}
		setUserDefinedParameters(
			userDefinedParameters.toArray(UserDefinedParameter.EMPTY_USER_DEFINED_PARAMETERS));
		OperationBody operationBody = m_operationBody;
		if (operationBody != null) {
			if ((textIndex < text.length)
				&& operationBody.isXMLElement(text[textIndex])) {
				operationBody.parseXMLElement(text, position);
			} else {
				operationBody.setDefaultValues();
			}
		}
	
	}

	@Override
	public final int getOrder() {
	
		return m_order;
	
	}
	
	/**
	 * Rejects negative orders; the event makes the listener renumber, and LabelComparator relies
	 * on orders being non-negative.
	 */
	@Override
	public void setOrder(int order) {

		if (order < 0) {
			throw new IllegalArgumentException("Order must not be negative: " + order);
		}
		int oldOrder = m_order;
		m_order = order;
		firePropertyChange("order", oldOrder, order);
	
	}

	/**
	 * Returns the owner's operation count.
	 */
	@Override
	public int getLastOrderInParent() {
		
		return ((OperationOwner<?,?>) getParent()).getOperationCount();
		
	}

	@Override
	public void setOrderInParent(int order) {
	
		((OperationOwner<?,?>) getParent()).moveOperation(this, order);
	
	}

	/**
	 * Moving only happens when the drop target is an operation in the same owner; the operation
	 * takes the target's order, and any other target is ignored.
	 */
	@Override
	public void setOrderInParent(OrderedElement dropElement) {
	
		if (dropElement instanceof Operation
			&& (dropElement.getParent() == getParent())) {
			setOrderInParent(dropElement.getOrder());
		}
	
	}

	@Override
	public final int getNumber() {
	
		return m_number;
	
	}
	
	/**
	 * Chooses the manual number under manual numbering and the order otherwise; with automatic
	 * numbering and order 2 the number is 2 whatever m_manualNumber holds.
	 */
	public void setNumber() {

		int number = isManualOperationNumbering() ? m_manualNumber : m_order;
		int oldNumber = m_number;
		m_number = number;
		fireDerivedChange("number", oldNumber, number);
	
	}

	/**
	 * Ignored under automatic numbering, where the number always follows the order.
	 */
	@Override
	public void setNumber(int number) {

		if (isManualOperationNumbering()) {
			setManualNumber(number);
		}
	
	}

	@Override
	public final OOAName getName() {
	
		return m_name;
	
	}
	
	/**
	 * Null is rejected; the listener answers the event by rebuilding the browser label and
	 * signature.
	 */
	@Override
	public void setName(OOAName name) {

		if (name == null) {
			throw new NullPointerException("Name required");
		}
		OOAName oldName = m_name;
		m_name = name;
		firePropertyChange("name", oldName, name);
	
	}
	
	@Override
	public QualifiedName getQualifiedName() {
	
		return new QualifiedName(m_name);
	
	}
	
	/**
	 * Orders operations first by their owners' label prefixes and then by order within an owner;
	 * null operations are rejected.
	 */
	public static class LabelComparator
		implements Comparator<Operation<?,?>>, Serializable {

		@Override
		public int compare(Operation<?,?> firstOperation, Operation<?,?> secondOperation) {
		
			if (firstOperation == null) {
				throw new NullPointerException("First operation required");
			}
			if (secondOperation == null) {
				throw new NullPointerException("Second operation required");
			}
			OperationOwner<?,?> firstOperationOwner = (OperationOwner<?,?>) firstOperation.getParent();
			OperationOwner<?,?> secondOperationOwner = (OperationOwner<?,?>) secondOperation.getParent();
			int result = OperationOwner.LABEL_PREFIX_COMPARATOR.compare(
				firstOperationOwner, secondOperationOwner);
			if (result != 0) {
				return result;
			}
			// Both orders are non-negative, so the difference cannot overflow; it is then
			// collapsed to -1, 0 or 1, for example orders 5 and 2 give 3 and then 1.
			result = firstOperation.getOrder() - secondOperation.getOrder();
			return (result < 0) ? -1 : (result == 0 ? 0 : 1);
		
		}
		
	}
	
	public static final LabelComparator LABEL_COMPARATOR
		= new LabelComparator();

}
