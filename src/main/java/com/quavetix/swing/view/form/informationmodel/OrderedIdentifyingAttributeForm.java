/*
 * Shows one ordered identifying attribute as a fixed label and lets the user toggle whether it is
 * reverse ordered. The checkbox is loaded from the model in the constructor and in resetView,
 * reports edits through the form's item listener, is compared with the model in isChanged and is
 * written back in applyChanges.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.informationmodel.OrderedIdentifyingAttribute;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OrderedIdentifyingAttributeForm<M extends OrderedIdentifyingAttribute<?>> extends FormEditor.FormView<M> {
	private JCheckBox m_reverseOrderedCheckBox = new JCheckBox();
	
	public OrderedIdentifyingAttributeForm(M modelElement, EditorMode mode) {
		super(modelElement, mode);
		m_reverseOrderedCheckBox.setSelected(modelElement.isReverseOrdered());
		m_reverseOrderedCheckBox.addItemListener(this);

		addRow("Identifying Attribute", new JLabel(modelElement.getIdentifyingAttribute().getHTMLName()));
		addRow("Reverse Ordered:", m_reverseOrderedCheckBox);
	}

	@Override
	public boolean isChanged() {
		// Only the reverse-ordered flag can differ, since the attribute itself is shown as a
		// label.
		return super.isChanged()
				|| (m_reverseOrderedCheckBox.isSelected() != getModelElement().isReverseOrdered());
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_reverseOrderedCheckBox.setEnabled(editable);
	}

	@Override
	public void applyChanges() {
		super.applyChanges();
		getModelElement().setReverseOrdered(m_reverseOrderedCheckBox.isSelected());
	}

	@Override
	public void resetView() {
		super.resetView();
		m_reverseOrderedCheckBox.setSelected(getModelElement().isReverseOrdered());
	}
}
