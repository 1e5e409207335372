/*
 * Edits a task's name and description using the inherited name field, and refuses a name that
 * another task of the same parent already uses. The clash is reported during complete validation
 * with an error dialog naming the project in the current notation's terms.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

public class TaskForm<M extends Task<?>> extends FormEditor.NamedElementForm<M>
{        
    //========

    public TaskForm(M modelElement, EditorMode editorMode)
    {
        super(modelElement, editorMode);
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
    
    //========

    @Override
    public boolean isNewNameUnique()
    {
        M modelElement = getModelElement();
        Task<?> task = modelElement.getParent().getTaskByName(getNewName());
        // A lookup that finds nothing, or finds this task, means the name is free.
        return (modelElement == task) || (task == null);
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid()) return false;  
        if (!isNewNameUnique())
        {
            NameFormat format = NameFormat.LOWER_SENTENCE_CASE;
            String itemName = format.format(OOADictionary.PROJECT.getName(getModelElement().getNotation()));
            String message = "Name must be unique within " + itemName;
            OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
            return false;
        }
        return true;
    }
    
}
