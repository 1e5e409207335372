/*
 * Shows and edits an information model's two manual-numbering flags, together with read-only
 * counts and a list of its data types. Row labels that mention objects come from the model's
 * notation, which chooses between object and class wording. The constructor and resetView load the
 * checkboxes from the model. isChanged compares them with the model, and applyChanges writes them
 * back. resetView also rebuilds every row so the counts and data types are read again.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Editable form for an InformationModel.
 * 
 * @param <M> the type of InformationModel being modeled as <?> or as a specific
 *            type
 */
public class InformationModelForm<M extends InformationModel<?>> extends FormEditor.NamedElementForm<M> {
    private JCheckBox m_manualObjectNumberingCheckBox = new JCheckBox();
    private JCheckBox m_manualRelationshipNumberingCheckBox;

    /**
     * The form registers itself as item listener on both checkboxes before the rows are laid out.
     */
    public InformationModelForm(M informationModel, EditorMode mode) {
        super(informationModel, mode);
        m_manualObjectNumberingCheckBox.setSelected(informationModel
                .isManualObjectNumbering());
        m_manualObjectNumberingCheckBox.addItemListener(this);
        m_manualRelationshipNumberingCheckBox = new JCheckBox();
        m_manualRelationshipNumberingCheckBox.setSelected(informationModel
                .isManualRelationshipNumbering());
        m_manualRelationshipNumberingCheckBox.addItemListener(this);
        addRows();
    }
    
    /**
     * Adds the rows in the order that they appear in the view.
     */
    protected void addRows() {
        InformationModel informationModel = getModelElement();
        Notation notation = informationModel.getNotation();
        addFilledRow("Name:", getNameTextField());
        // The notation chooses between the object-style and class-style label text.
        addRow(notation.getValue("Manual Object Numbering:",
                "Manual Class Numbering:"),
                m_manualObjectNumberingCheckBox);
        addRow("Manual Relationship Numbering:",
                m_manualRelationshipNumberingCheckBox);
        // The counts are read only when rows are built, so they stay stale until resetView
        // rebuilds them.
        addNonEditableRow(notation.getValue("Object Count:", "Class Count:"),
                Integer.toString(informationModel.getObjectCount()));
        addNonEditableRow("Attribute Count:",
                Integer.toString(informationModel.getAttributeCount()));
        addNonEditableRow("Base Attribute Count:",
                Integer.toString(informationModel.getBaseAttributeCount()));
        addNonEditableRow("Relationship Count:",
                Integer.toString(informationModel.getRelationshipCount()));
        getDescriptionRows(4).addRows(this);
        // One read-only label per data type, using its browser label, passed to addRows as an
        // array.
        List<JLabel> list = new ArrayList<JLabel>();
        for (DataType dataType : informationModel.getDataTypes()) {
            list.add(new JLabel(dataType.getBrowserLabel()));
        }
        addRows("Data Types:", list.toArray(new JLabel[list.size()]));
    }
    
    @Override
    public boolean isChanged(){
        InformationModel informationModel = getModelElement();
        return super.isChanged()
            || (m_manualObjectNumberingCheckBox.isSelected() !=
                informationModel.isManualObjectNumbering())
            || (m_manualRelationshipNumberingCheckBox.isSelected() !=
                informationModel.isManualRelationshipNumbering());
    }
    
    @Override
    public void setEditable(boolean editable) {
        // Only the two checkboxes follow editability; the counts and data-type labels are never
        // editable.
        super.setEditable(editable);
        m_manualObjectNumberingCheckBox.setEnabled(editable);
        m_manualRelationshipNumberingCheckBox.setEnabled(editable);
    }
    
    @Override
    public void applyChanges() {
        super.applyChanges();
        InformationModel informationModel = getModelElement();
        informationModel.setManualObjectNumbering(
                m_manualObjectNumberingCheckBox.isSelected());
        informationModel.setManualRelationshipNumbering(
                m_manualRelationshipNumberingCheckBox.isSelected());
    }

    @Override
    public void resetView() {
        super.resetView();
        InformationModel informationModel = getModelElement();
        m_manualObjectNumberingCheckBox.setSelected(
                informationModel.isManualObjectNumbering());
        m_manualRelationshipNumberingCheckBox.setSelected(
                informationModel.isManualRelationshipNumbering());
        // Rows are dropped and re-added so the counts and data types reflect the model after the
        // checkboxes are reloaded; getParent must be non-null for the repaint.
        removeAll();
        addRows();
        revalidate();
        getParent().repaint();
    }
}
