/*
 * Form for a relationship navigation that holds only a full-width name field and the common
 * description rows from the base form.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.RelationshipNavigation;
import com.quavetix.swing.view.EditorMode;

public class RelationshipNavigationForm<M extends RelationshipNavigation<?>> extends OperationForm<M>
{
    public RelationshipNavigationForm(M relationshipNavigation, EditorMode editorMode)
    {
        super(relationshipNavigation, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
