/*
 * Form for an operation parameter. It reuses DataItemForm's rows and adds the rule that the new
 * name be unique among the parameters of the parent operation, reporting a violation in a dialog.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.Parameter;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.datatype.DataItemForm;

public class ParameterForm<M extends Parameter<?,?>> extends DataItemForm<M>
{
    public ParameterForm(M parameter, EditorMode editorMode)
    {
        super(parameter, editorMode);
    }

    @Override
    public boolean isNewNameUnique()
    {
        Parameter<?,?> parameter = (Parameter<?,?>)getModelElement();
        // The parent is cast to Operation for the lookup. The name counts as unique if the lookup
        // finds no parameter or finds this same one.
        Parameter<?,?> duplicateParameter = ((Operation<?,?>)parameter.getParent()).getParameterByName(getNewName());
        return parameter == duplicateParameter || duplicateParameter == null;
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid())
        {
            return false;
        }
        else if (!isNewNameUnique())
        {
            // The dialog names the declaring element using the dictionary's term for an operation
            // in this parameter's notation, formatted in lower sentence case, for example "Name
            // must be unique within " followed by that term.
            String declarationName = OOADictionary.OPERATION.getName(((Parameter<?,?>)
                getModelElement()).getNotation());
            OptionPaneHelper.showMessageErrorDialog(this,"Name must be unique within " +
                NameFormat.LOWER_SENTENCE_CASE.format(declarationName),"Validation Error");
            return false;
        }
        else
        {
            return true;
        }
    }
}
