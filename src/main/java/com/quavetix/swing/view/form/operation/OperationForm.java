/*
 * Abstract base of the operation forms. It inherits named-element editing and adds the rule that
 * the new name be unique within the operation's name owner. isCompletelyValid runs the inherited
 * checks first and shows a uniqueness error dialog only after they pass.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

public abstract class OperationForm<M extends Operation<?,?>> extends FormEditor.NamedElementForm<M>
{
    protected OperationForm(M operation, EditorMode editorMode)
    {
        super(operation, editorMode);
    }
    
    @Override
    public boolean isNewNameUnique()
    {
        Operation<?,?> operation = (Operation<?,?>)getModelElement();
        OperationOwner operationOwner = operation.getNameOwner();
        
        // With an owner, the name is unique if the lookup finds nothing or finds this same
        // operation, which covers keeping the current name.
        if (operationOwner != null)
        {
            Operation<?,?> duplicateOperation = operationOwner.getOperationByName(getNewName());
            return operation == duplicateOperation || duplicateOperation == null;
        }
        else
        {
            // Without an owner, the name passes only when the owner category is none. An operation
            // whose category expects an owner but has none fails.
            return operation.getNameOwnerCategory().isNone();
        }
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
            OptionPaneHelper.showMessageErrorDialog(this,"Name must be unique within name owner",
                "Validation Error");
            return false;
        }
        else
        {
            return true;
        }
    }
}
