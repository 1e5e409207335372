/*
 * Shared base for data type editors. It shows the type's ID, name, a read-only predefined flag and
 * reference count, then the subclass's own rows between two separators, then lists of the elements
 * that refer to this type. The constructor adds no rows; a subclass calls addRows once its own
 * controls exist, because addRows calls addAdditionalRows. The reference lists come from scanning
 * the parent information model and comparing each element's manual or literal type to this type by
 * identity. Validation adds a name-uniqueness check with an error dialog, and resetView rebuilds
 * all rows so the lists are recomputed.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.ExternalType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.model.ooa.operation.Parameter;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Form editor for {@link DataType}s.
 */
public abstract class DataTypeForm<M extends DataType<?, ?>> extends FormEditor.NamedElementForm<M>
{
	private JCheckBox m_predefinedCheckBox = new JCheckBox();

	/**
	 * Constructs a new <code>DataTypeForm</code>.
	 */
	protected DataTypeForm(M dataType, EditorMode mode)
	{
		super(dataType, mode);
		m_predefinedCheckBox.setSelected(dataType.isPredefined());
		// The flag only mirrors the model; disabling the check box keeps the user from toggling
		// it.
		m_predefinedCheckBox.setEnabled(false);
	}

	/**
	 * Add the rows of this form to the panel.
	 */
	protected void addRows()
	{
		DataType<?, ?> dataType = getModelElement();
		Notation notation = dataType.getNotation();
		addDerivedRow(OOADictionary.DATA_TYPE.getName(notation) + " ID:", dataType.getDataTypeID().getOriginalText());
		addFilledRow("Name:", getNameTextField());
		addRow("Predefined:", m_predefinedCheckBox);
		addDerivedRow("Reference Count:", Integer.toString(dataType.getReferenceCount()));
		getDescriptionRows().addRows(this);

		addSeparatorRow();
		addAdditionalRows();
		addSeparatorRow();

		List<Attribute> attributes = new ArrayList<Attribute>();
		// The cast requires the type's parent to be an InformationModel; any other parent throws
		// ClassCastException here.
		InformationModel parent = (InformationModel) dataType.getParent();
		for(OOAObject object : parent.getObjectsSortedByName())
		{
			for(Attribute attribute : object.getAttributes())
			{
				// Identity comparison: only attributes whose manual data type is this exact object
				// are listed, in object-name order.
				if(attribute.getManualDataType() == dataType)
				{
					attributes.add(attribute);
				}
			}
		}
		addReferenceRows(OOADictionary.ATTRIBUTE.getName(notation) + " References:", attributes.toArray(new Attribute[attributes.size()]));

		List<ExternalType> externalTypes = new ArrayList<ExternalType>();
		for(DataType userDefinedtype : parent.getUserDefinedTypesSortedByName())
		{
			// Only external types whose literal type is this type are listed; other kinds of
			// user-defined type are skipped.
			if(userDefinedtype instanceof ExternalType && ((ExternalType) userDefinedtype).getLiteralType() == dataType)
			{
				externalTypes.add((ExternalType) userDefinedtype);
			}
		}
		addReferenceRows(OOADictionary.EXTERNAL_TYPE.getName(notation) + " References:", externalTypes.toArray(new ExternalType[externalTypes.size()]));

		List<EventDataItem> eventDataItems = new ArrayList<EventDataItem>();
		for(EventDestination eventDestination : parent.getEventDestinations())
		{
			for(EventDataItem eventDataItem : eventDestination.getEventDataItems())
			{
				if(eventDataItem.getManualDataType() == dataType)
				{
					eventDataItems.add(eventDataItem);
				}
			}
		}
		addReferenceRows(OOADictionary.EVENT_DATA_ITEM.getName(notation) + " References:", eventDataItems.toArray(new EventDataItem[eventDataItems.size()]));

		List<Parameter> parameters = new ArrayList<Parameter>();
		for(OperationOwner operationOwner : parent.getOperationOwners())
		{
			for(Operation operation : operationOwner.getOperations())
			{
				for(Parameter parameter : operation.getParameters())
				{
					if(parameter.getManualDataType() == dataType)
					{
						parameters.add(parameter);
					}
				}
			}
		}
		addReferenceRows(OOADictionary.PARAMETER.getName(notation) + " References:", parameters.toArray(new Parameter[parameters.size()]));
	}

	protected abstract void addAdditionalRows();

	/**
	 * Reset the rows of this form.
	 */
	public void resetRows()
	{
		this.removeAll();
		addRows();
		this.revalidate();
		this.getParent().repaint();
	}

	/**
	 * Determine if the new name of the modeling element is unique.
	 */
	@Override
	public boolean isNewNameUnique()
	{
		DataType<?, ?> dataType = getModelElement();
		DataType oldDataType = ((InformationModel)dataType.getParent()).getDataTypeByName(getNewName());
		// Example: a user type taking a core type's name is accepted, because the existing holder
		// is core and this one is not; taking another user type's name, or a core type taking any
		// existing name, is rejected.
		return dataType == oldDataType || oldDataType == null || !dataType.isCoreType() && oldDataType.isCoreType();
	}

	@Override
	public boolean isCompletelyValid()
	{
		if(!super.isCompletelyValid())
		{
			return false;
		}

		if(!isNewNameUnique())
		{
			String message = "Name must be unique within " + NameFormat.LOWER_SENTENCE_CASE.format(OOADictionary.INFORMATION_MODEL.getName(getModelElement().getNotation()));
			OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
			return false;
		}

		return true;
	}

	@Override
	public void resetView()
	{
		super.resetView();
		// Rows are rebuilt after the base reset so the derived rows and reference lists reflect
		// the current model.
		resetRows();
	}
}
