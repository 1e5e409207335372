/*
 * Form for a request mapping with the name field spanning its row, followed by the shared
 * description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.RequestMapping;
import com.quavetix.swing.view.EditorMode;

public class RequestMappingForm<M extends RequestMapping<?>> extends OperationForm<M>
{
    public RequestMappingForm(M requestMapping, EditorMode editorMode)
    {
        super(requestMapping, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
