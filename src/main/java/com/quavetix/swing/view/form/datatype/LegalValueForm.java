/*
 * Edits a legal value's name and description with a name row and description rows. Full validation
 * also rejects a name that another legal value of the same parent already uses, and shows an error
 * dialog.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.LegalValue;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

/**
 * UI which provides a complete name and description form to edit a LegalValue.
 * 
 * @param <M> The type of the model element for this form.
 */
public class LegalValueForm<M extends LegalValue<?>> extends FormEditor.NamedElementForm<M>
{
	public LegalValueForm(M legalValue, EditorMode viewMode)
	{
		super(legalValue, viewMode);

		addFilledRow("Name:", getNameTextField());
		getDescriptionRows().addRows(this);
	}

	@Override
	public boolean isNewNameUnique()
	{
		LegalValue<?> legalValue = (LegalValue<?>)getModelElement();
		LegalValue oldLegalValue = legalValue.getParent().getLegalValueByName(getNewName());
		// The name counts as unique when the lookup finds nothing or finds this same value, so
		// keeping the current name passes.
		return (legalValue == oldLegalValue || oldLegalValue == null);
	}

	@Override
	public boolean isCompletelyValid()
	{
		if (!super.isCompletelyValid())
		{
			return false;
		}
		if (!isNewNameUnique())
		{
			// The message names the parent as an enumerated type in the element's notation,
			// formatted in lower sentence case.
			String message = "Name must be unique within " + NameFormat.LOWER_SENTENCE_CASE.format(
				OOADictionary.ENUMERATED_TYPE.getName(
				((LegalValue<?>)getModelElement()).getNotation()));	
			OptionPaneHelper.showMessageErrorDialog(this,
				message, "Validation Error");	
			return false;
		}
		return true;
	}
	
}
