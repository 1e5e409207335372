package com.quavetix.swing;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataItem;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLConstants.ReferenceStyle;
import com.quavetix.util.HTMLHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A panel, laid out using GridBagLayout, that can be used to create a form.
 * Components can be added to this panel as rows of components:
 * <ol>
 * <li>the first column always containing a {@link JLabel}, whose width will be 1
 * <li>the rest of the components in the row whose width will be
 * {@link GridBagConstraints#REMAINDER}<code></code>
 * <li>normally all of the components will be placed in a column whose weight is
 * <code>1</code> and whose <code>fill</code> policy is
 * {@link GridBagConstraints#NONE}, but in some cases one or more components may
 * be placed in a column whose weight is <code>1</code> and whose
 * <code>fill</code> policy is {@link GridBagConstraints#HORIZONTAL}.
 * </ol>
 */
public class FormPanel extends JPanel {

	/**
	 * Default insets used for padding cells.
	 */
	public static final Insets DEFAULT_INSETS = new Insets(3, 3, 3, 3);

	/**
	 * Contraints used for the next row.
	 */
	private GridBagConstraints m_rowConstraints;

	//--------------------------------------------------------------------------

	/**
	 * A button that displays a right arrow and when pressed causes the containing
	 * model element editor to edit the specified model element.
	 */
	public class ReferenceButton<T extends ModelElement> extends JButton implements ActionListener {

		/**
		 * The associated model element.
		 */
		private T m_modelElement;

		//--------------------------------------------------------------------------

		/**
		 * Create a referenced button.
		 */
		public ReferenceButton() {
			this(null);
		}

		/**
		 * Create a referenced button.
		 */
		public ReferenceButton(T modelElement) {
			super(SwingHelper.getImageIcon("/toolbarButtonGraphics/navigation/Forward16.gif"));
			setModelElement(modelElement);
			addActionListener(this);
		}

		//--------------------------------------------------------------------------

		/**
		 * @return the associated model element
		 */
		public final T getModelElement() {
			return m_modelElement;
		}

		/**
		 * Set the associated reference.
		 */
		public void setModelElement(T modelElement) {
			m_modelElement = modelElement;
			// A null element disables the button, so actionPerformed only forwards a non-null
			// element.
			if (modelElement == null) {
				setEnabled(false);
				setToolTipText("");
			} else {
				setEnabled(true);
				// For example, this gives "Edit " or "View ", then the type name, a space and the
				// quoted ID.
				setToolTipText((modelElement.isEditable() ? "Edit " : "View ") + //
						modelElement.getElementTypeName() + ' ' + modelElement.getQuotedElementID());
			}
		}

		//--------------------------------------------------------------------------

		@Override
		public void actionPerformed(ActionEvent event) {
			// Find ModelElementEditor and tell it to process the double-click
			Component component = FormPanel.this;
			// Start from the enclosing FormPanel rather than the button. If no ModelElementEditor
			// is an ancestor, the click is ignored.
			while (component != null) {
				if (component instanceof ModelElementEditor) {
					((ModelElementEditor)component).processDoubleClick(m_modelElement);
					break;
				} else {
					component = component.getParent();
				}
			}
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * A panel that has a component in the West and a constant sized component in the East, with any remaining space in
	 * between filled.
	 */
	public static class WestGapEastPanel extends JPanel {

		/**
		 * The constructor.
		 */
		protected WestGapEastPanel() {
			super(new BorderLayout());
		}

		/**
		 * Creates a panel that has two columns.
		 */
		public WestGapEastPanel(Component westComponent, Component eastComponent) {
			this();
			initialize(westComponent, eastComponent);
		}

		/**
		 * Creates a panel that has three columns.
		 */
		public WestGapEastPanel(Component westComponent, Component gapComponent, Component eastComponent) {
			this();
			initialize(westComponent, gapComponent, eastComponent);
		}

		/**
		 * Initializes a panel that has two columns.
		 */
		protected void initialize(Component westComponent, Component eastComponent) {
			// A blank rather than empty label keeps the gap at about two characters wide.
			initialize(westComponent, new JLabel("  "), eastComponent);
		}

		/**
		 * Initializes a panel that has three columns.
		 */
		protected void initialize(Component westComponent, Component gapComponent, Component eastComponent) {
			// The west component and the gap share a nested WEST slot so both keep their preferred
			// widths. With the center left empty, any extra width lies between them and the east
			// component.
			JPanel westGapPanel = new JPanel(new BorderLayout());
			westGapPanel.add(westComponent, BorderLayout.WEST);
			westGapPanel.add(gapComponent, BorderLayout.EAST);
			add(westGapPanel, BorderLayout.WEST);
			add(eastComponent, BorderLayout.EAST);
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * An abstract class for displaying a reference next to a component.
	 */
	public abstract class ReferencePanel<T extends ModelElement> extends WestGapEastPanel {

		/**
		 * A button for displaying and editing a reference.
		 */
		private ReferenceButton<T> m_referenceButton;

		//--------------------------------------------------------------------------

		/**
		 * Create a reference panel.
		 */
		protected ReferencePanel() {
			// The no-argument WestGapEastPanel constructor adds nothing. Each subclass must call
			// initialize after creating its own west component.
			m_referenceButton = new ReferenceButton<T>();
		}

		//--------------------------------------------------------------------------

		/**
		 * @return The associated reference button
		 */
		protected ReferenceButton<T> getReferenceButton() {
			return m_referenceButton;
		}

		//--------------------------------------------------------------------------

		/**
		 * Return an HTML string that can be used for the specified model element name in the specified style.
		 */
		protected String createReferenceText(ModelElement modelElement, ReferenceStyle referenceStyle) {
			// Fail before any state is changed. setReference relies on this, so that a missing
			// style leaves the label and button as they were.
			if (referenceStyle == null) {
				throw new NullPointerException("Reference style required");
			}
			String referenceText;
			// An element that matches several branches takes the first, so the specific types must
			// stay ahead of NamedElement.
			if (modelElement instanceof Attribute) {
				referenceText = ((Attribute)modelElement).getHTMLQualifiedName(referenceStyle);
			} else if (modelElement instanceof Relationship) {
				referenceText = "<html>" + referenceStyle.getBeginTag() + ((Relationship)modelElement).getRelationshipID() + referenceStyle.getEndTag() + "</html>";
			} else if (modelElement instanceof DataType) {
				referenceText = ((DataType)modelElement).getHTMLName(referenceStyle);
			} else if (modelElement instanceof DataItem) {
				referenceText = ((DataItem)modelElement).getHTMLLabelQualifiedName(referenceStyle);
			} else if (modelElement instanceof OOAEvent) {
				OOAEvent event = (OOAEvent)modelElement;
				referenceText = "<html>" + referenceStyle.getBeginTag() + event.getLabel() + referenceStyle.getEndTag() + ": " + referenceStyle.getBeginTag() + HTMLHelper.toHTMLPlainText(event.getMeaning().getOriginalText())
						+ referenceStyle.getEndTag() + "</html>";
			} else if (modelElement instanceof Operation) {
				Operation operation = (Operation)modelElement;
				referenceText = "<html>" + referenceStyle.getBeginTag() + operation.getLabel() + referenceStyle.getEndTag() + ": " + referenceStyle.getBeginTag()
						+ HTMLHelper.toHTMLPlainText(operation.getName().getOriginalText()) + referenceStyle.getEndTag() + "</html>";
			} else if (modelElement instanceof NamedElement) {
				referenceText = "<html>" + referenceStyle.getBeginTag() + HTMLHelper.toHTMLPlainText(((NamedElement)modelElement).getName().getOriginalText())
						+ referenceStyle.getEndTag() + "</html>";
			} else {
				// A null element or an unknown type renders as a single space. An empty text would
				// give a label with no height.
				referenceText = " ";
			}
			return referenceText;
		}
	}

	/**
	 * A panel that displays a label along with a referenced button.
	 */
	public class ReferenceLabelPanel<T extends ModelElement> extends ReferencePanel<T> {

		/**
		 * The associated reference label.
		 */
		private JLabel m_referenceLabel;

		//--------------------------------------------------------------------------

		/**
		 * Create a reference label panel.
		 */
		public ReferenceLabelPanel() {
			super();
			m_referenceLabel = new JLabel();
			initialize(m_referenceLabel, getReferenceButton());
		}

		/**
		 * Create a reference label panel using the specified model element.
		 */
		public ReferenceLabelPanel(T reference) {
			this();
			setReference(reference);
		}

		/**
		 * Create a reference label panel using the specified reference style.
		 */
		public ReferenceLabelPanel(T reference, ReferenceStyle referenceStyle) {
			this();
			setReference(reference, referenceStyle);
		}

		/**
		 * Create a reference label panel using the specified reference style and tool tip text.
		 */
		public ReferenceLabelPanel(T reference, ReferenceStyle referenceStyle, String toolTipText) {
			this();
			setReference(reference, referenceStyle, toolTipText);
		}

		//--------------------------------------------------------------------------

		/**
		 * @return the associated reference
		 */
		public T getReference() {
			return getReferenceButton().getModelElement();
		}

		/**
		 * Set the associated reference.
		 */
		public void setReference(T reference) {
			setReference(reference, ReferenceStyle.REFERENCE);
		}

		/**
		 * Set the associated reference using the specified style.
		 */
		public void setReference(T reference, ReferenceStyle referenceStyle) {
			setReference(reference, referenceStyle, null);
		}

		/**
		 * Set the associated reference using the specified style and tool tip
		 * 
		 * @param reference
		 *            A possibly <code>null</code> model element
		 * @param referenceStyle
		 *            Non-empty reference style
		 * @param toolTipText
		 *            A possibly <code>null</code> tool tip text
		 */
		public void setReference(T reference, ReferenceStyle referenceStyle, String toolTipText) {
			// The text is computed first, so a null style throws before the label, tool tips or
			// button change.
			m_referenceLabel.setText(createReferenceText(reference, referenceStyle));
			m_referenceLabel.setToolTipText(toolTipText);
			// A null tool tip text clears both tool tips.
			setToolTipText(toolTipText); // Copy to panel as well
			getReferenceButton().setModelElement(reference);
		}
	}

	/**
	 * A panel for selecting a reference from a combo box along with a button for displaying and editing the selected
	 * reference.
	 */
	public class ReferenceComboBoxPanel<T extends ModelElement> extends ReferencePanel<T> {

		/**
		 * Optional map from model elements in the combo-box model to reference styles.
		 */
		private Map<ModelElement, ReferenceStyle> m_referenceStyles = new HashMap<ModelElement, ReferenceStyle>();

		/**
		 * Optional map from model elements in the combo-box model to tool tip texts.
		 */
		private Map<ModelElement, String> m_toolTipTexts = new HashMap<ModelElement, String>();

		/**
		 * The combo box.
		 */
		private JComboBox m_referenceComboBox;

		//--------------------------------------------------------------------------

		/**
		 * A list cell renderer which displays reference texts for model elements in the combo-box model.
		 */
		@SuppressWarnings("serial")
		protected class ReferenceComboBoxRenderer extends DefaultListCellRenderer {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Non-element entries, such as the empty entry of a conditional model, are
				// rendered as a blank row with the default style.
				ModelElement modelElement = value instanceof ModelElement ? (ModelElement)value : null;
				value = createReferenceText(modelElement, getReferenceStyle(modelElement));
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		}

		//--------------------------------------------------------------------------

		/**
		 * A listener for item selection events. When a new item is selected, the tool tip text of the combo box and the
		 * reference button are set to reflect the selected model element.
		 */
		protected class ReferenceItemListener implements ItemListener {

			@Override
			public void itemStateChanged(ItemEvent event) {
				// A selection change fires DESELECTED then SELECTED; only the second is handled,
				// so each change updates the tool tip and button once.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					setToolTipText();
					getReferenceButton().setModelElement(getSelectedReference());
				}
			}
		}

		//--------------------------------------------------------------------------

		/**
		 * Create a reference combo-box panel with an empty combo-box model.
		 */
		public ReferenceComboBoxPanel() {
			super();
			m_referenceComboBox = new JComboBox(new DefaultComboBoxModel());
			// Keep the combo box non-editable. Typed entries are not allowed, and setSelectedItem
			// ignores items that are not in the model.
			m_referenceComboBox.setEditable(false);
			m_referenceComboBox.setMaximumRowCount(20);
			m_referenceComboBox.setRenderer(new ReferenceComboBoxRenderer());
			m_referenceComboBox.addItemListener(new ReferenceItemListener());
			// The button is created in the ReferencePanel constructor, so it is ready to be placed
			// here.
			initialize(m_referenceComboBox, getReferenceButton());
		}

		//--------------------------------------------------------------------------

		/**
		 * @return the reference style for the specified model element
		 */
		public ReferenceStyle getReferenceStyle(ModelElement modelElement) {
			ReferenceStyle referenceStyle = modelElement != null ? m_referenceStyles.get(modelElement) : null;
			// If no style is set for the element, or the element is null, REFERENCE is used.
			return referenceStyle != null ? referenceStyle : ReferenceStyle.REFERENCE;
		}

		/**
		 * Set the reference style for the specified model.
		 */
		public void setReferenceStyle(ModelElement modelElement, ReferenceStyle referenceStyle) {
			// A null style removes the entry so that the default applies again. Entries are
			// matched by the element's equals and hashCode.
			if (referenceStyle != null) {
				m_referenceStyles.put(modelElement, referenceStyle);
			} else {
				m_referenceStyles.remove(modelElement);
			}
		}

		/**
		 * Clear all reference styles.
		 */
		public void clearReferenceStyles() {
			m_referenceStyles.clear();
		}

		//--------------------------------------------------------------------------

		/**
		 * @return the tool tip text associated the specified model element, or <code>null</code> if none.
		 */
		public String getToolTipText(ModelElement modelElement) {
			return modelElement != null ? m_toolTipTexts.get(modelElement) : null;
		}

		/**
		 * Set the tool tip text for the specified model element or <code>null</code> to remove.
		 */
		public void setToolTipText(ModelElement modelElement, String toolTipText) {
			if (toolTipText != null) {
				m_toolTipTexts.put(modelElement, toolTipText);
			} else {
				m_toolTipTexts.remove(modelElement);
			}
			// Refresh at once, because the element just changed may be the selected one.
			setToolTipText();
		}

		/**
		 * Clear all tool tips.
		 */
		public void clearToolTipTexts() {
			m_toolTipTexts.clear();
			setToolTipText();
		}

		/**
		 * Set the tool tip text of the combo box and the prompt panel to the tip text associated with the combo box's
		 * selected model element.
		 */
		protected void setToolTipText() {
			String toolTipText = getToolTipText(getSelectedReference());
			m_referenceComboBox.setToolTipText(toolTipText);
			// This is the inherited JComponent setter on the panel, not the no-argument method of
			// this class.
			setToolTipText(toolTipText);
		}

		/**
		 * @return the non-empty model elements in the reference combo box's model
		 */
		public ModelElement[] getReferences() {
			DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_referenceComboBox.getModel();
			ModelElement[] references;
			if (isConditional()) {
				// A conditional model holds the empty entry at index 0, so it is skipped and every
				// later index shifts down by one. For example, a model of ["", A, B] gives {A, B}.
				references = new ModelElement[comboBoxModel.getSize() - 1];
				for (int i = 0; i < references.length; i++) {
					references[i] = (ModelElement)comboBoxModel.getElementAt(i + 1);
				}
			} else {
				references = new ModelElement[comboBoxModel.getSize()];
				for (int i = 0; i < references.length; i++) {
					references[i] = (ModelElement)comboBoxModel.getElementAt(i);
				}
			}
			return references;
		}

		/**
		 * @return whether the model element combo box's model is conditional
		 */
		public boolean isConditional() {
			DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_referenceComboBox.getModel();
			// The empty entry is the string literal that setReferences adds, so an identity test
			// against the same literal finds it. Only index 0 is checked, because setReferences
			// adds the empty entry at the front.
			return comboBoxModel.getSize() > 0 && comboBoxModel.getElementAt(0) == "";
		}

		/**
		 * Set the non-empty model elements in the reference combo box's model to the specified non-empty model
		 * elements. If the model elements and the conditional flag are the same as those previously set, then this
		 * function does nothing. The combo box's selected model element is preserved, if possible.
		 */
		public void setReferences(T[] references, boolean conditional) {
			if (references == null) {
				throw new NullPointerException("References required");
			}
			// Return early so that the same list and flag leave the model and its selection
			// untouched, and fire no item events.
			if (ArrayHelper.exactlyEquals(references, getReferences()) && conditional == isConditional()) {
				return;
			}
			// Capture the selection before the model is emptied; once the model is cleared, the
			// selection is lost.
			T oldSelectedReference = getSelectedReference();
			// Clearing the selection first means that if the old reference is missing from the new
			// list, the selection stays empty. A non-editable JComboBox ignores setSelectedItem
			// for an item it does not contain.
			m_referenceComboBox.setSelectedIndex(-1);
			DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_referenceComboBox.getModel();
			comboBoxModel.removeAllElements();
			if (conditional) {
				// This literal is what isConditional and getReferences detect. It must stay the
				// first element.
				comboBoxModel.addElement("");
			}
			for (ModelElement reference : references) {
				comboBoxModel.addElement(reference);
			}

			// Restore orginal selected model element, if possible
			setSelectedReference(oldSelectedReference);
		}

		//--------------------------------------------------------------------------

		/**
		 * @return the selected model element
		 */
		public T getSelectedReference() {
			Object selectedItem = m_referenceComboBox.getSelectedItem();
			// The empty entry and an empty selection both yield null.
			return selectedItem instanceof ModelElement ? (T)selectedItem : null;
		}

		/**
		 * Set the selected model element to the specified model element. To select an empty item, specify
		 * <code>null</code>.
		 */
		public void setSelectedReference(T selectedReference) {
			m_referenceComboBox.setSelectedItem(selectedReference);
		}

		/**
		 * Set the selected model element to the specified model element or the model element in the combo box's model
		 * that has the same name as the specified model element.
		 */
		public void setSelectedReferenceSameName(T selectedReference) {
			// Only named elements can be matched by name
			if (!(selectedReference instanceof NamedElement)) {
				setSelectedReference(selectedReference);
				return;
			}

			// Find reference that is already in the combo-box model
			DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_referenceComboBox.getModel();
			for (int i = 0; i < comboBoxModel.getSize(); i++) {
				// Prefer the exact instance; the name match below is only a fallback.
				if (comboBoxModel.getElementAt(i) == selectedReference) {
					comboBoxModel.setSelectedItem(selectedReference);
					return;
				}
			}

			// Find reference that has the same name
			OOAName selectedName = ((NamedElement)selectedReference).getName();
			for (int i = 0; i < comboBoxModel.getSize(); i++) {
				Object reference = comboBoxModel.getElementAt(i);
				// The first element with an equal name wins. If none matches, the selection is
				// left unchanged.
				if (reference instanceof NamedElement && ((NamedElement)reference).getName().equals(selectedName)) {
					comboBoxModel.setSelectedItem(reference);
					break;
				}
			}
		}

		//--------------------------------------------------------------------------

		/**
		 * @return whether the combo box is editable
		 */
		public boolean isEditable() {
			// Here, editable means enabled. The combo box itself always stays non-editable, as set
			// in the constructor.
			return m_referenceComboBox.isEnabled();
		}

		/**
		 * Set whether the combo box is editable.
		 */
		public void setEditable(boolean editable) {
			m_referenceComboBox.setEnabled(editable);
		}

		//--------------------------------------------------------------------------

		/**
		 * Adds an <code>ItemListener</code>. The listener will receive an item change event when an item is selected or
		 * deselected.
		 */
		public void addItemListener(ItemListener listener) {
			m_referenceComboBox.addItemListener(listener);
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * Create an empty form panel.
	 */
	public FormPanel() {
		super(new SafeGridBagLayout());
		// Called from the constructor, so an override runs before any subclass field initializers.
		m_rowConstraints = createRowConstraints();
	}

	//--------------------------------------------------------------------------

	/**
	 * @return the constraints used for the next row of a component
	 */
	public final GridBagConstraints getRowConstraints() {
		// This is the live object that every add method mutates. Changes made through it affect
		// later rows, but gridwidth, fill and weightx are overwritten on each add.
		return m_rowConstraints;
	}

	/**
	 * Create the constraints used for the next row of a component. Subclasses can override this to create different
	 * constraints.
	 */
	protected GridBagConstraints createRowConstraints() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = DEFAULT_INSETS;
		constraints.anchor = GridBagConstraints.WEST;
		return constraints;
	}

	//--------------------------------------------------------------------------

	/**
	 * Add the specified component as a row on its own.
	 * 
	 * @param component
	 *            A non-<code>null</code> component
	 */
	public void addRow(Component component) {
		if (component == null) {
			throw new NullPointerException("Component required");
		}
		m_rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.NONE;
		m_rowConstraints.weightx = 1.0;
		add(component, m_rowConstraints);
	}

	/**
	 * Add the specified component that will take up all the available width.
	 * 
	 * @param component
	 *            A non-<code>null</code> component
	 */
	public void addFilledRow(Component component) {
		if (component == null) {
			throw new NullPointerException("Component required");
		}
		m_rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.HORIZONTAL;
		m_rowConstraints.weightx = 1.0;
		add(component, m_rowConstraints);
	}

	/**
	 * Add the specified component that will take up all the available width and some of the available height.
	 * 
	 * @param component
	 *            A non-<code>null</code> component
	 * @param weighty
	 *            A value between <code>0.0</code> and <code>1.0.</code>
	 */
	public void addFilledRows(Component component, double weighty) {
		if (component == null) {
			throw new NullPointerException("Component required");
		}
		double oldWeightY = m_rowConstraints.weighty;
		m_rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.BOTH;
		m_rowConstraints.weightx = 1.0;
		m_rowConstraints.weighty = weighty;
		// Restore weighty even if add fails. The other row methods never set weighty, so a leaked
		// value would make every later row stretch vertically.
		try {
			add(component, m_rowConstraints);
		} finally {
			m_rowConstraints.weighty = oldWeightY;
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Add a label followed by <code>components</code>. If there is only one component,
	 * the label is set as the label for that component.
	 */
	public void addRow(String labelText, Component... components) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (components == null) {
			throw new NullPointerException("Components required");
		}
		JLabel label = new JLabel(labelText);
		if (components.length == 1) {
			label.setLabelFor(components[0]);
		}
		// With no components, the label itself ends the row.
		m_rowConstraints.gridwidth = components.length > 0 ? 1 : GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.NONE;
		m_rowConstraints.weightx = 0;
		// GridBagLayout copies the constraints on add, so the shared m_rowConstraints object can
		// be reused. Each add sets gridwidth, fill and weightx explicitly; other fields carry over
		// from earlier calls.
		add(label, m_rowConstraints);
		for (int i = 0; i < components.length; i++) {
			// Only the last component takes REMAINDER and a weight of 1.0. With fill NONE and the
			// WEST anchor, it stays at its preferred size at the left, and the slack goes to its
			// cell.
			m_rowConstraints.gridwidth = (i < components.length - 1) ? 1 : GridBagConstraints.REMAINDER;
			m_rowConstraints.fill = GridBagConstraints.NONE;
			m_rowConstraints.weightx = (i < components.length - 1) ? 0 : 1.0;
			add(components[i], m_rowConstraints);
		}
	}

	/**
	 * Add a label followed by a component, inserting these at a specified index of the panel.
	 */
	public void addRow(String labelText, Component component, int insertIndex) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (component == null) {
			throw new NullPointerException("Component required");
		}
		JLabel label = new JLabel(labelText);
		label.setLabelFor(component);
		m_rowConstraints.gridwidth = 1;
		m_rowConstraints.fill = GridBagConstraints.NONE;
		m_rowConstraints.weightx = 0;
		// The label is inserted first and the component goes right after it at insertIndex + 1.
		add(label, m_rowConstraints, insertIndex);
		m_rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.NONE;
		m_rowConstraints.weightx = 1.0;
		add(component, m_rowConstraints, insertIndex + 1);
	}

	/**
	 * Add a label followed by <code>components</code>. The last component that isn't a set of controls takes up the
	 * extra horizontal space.
	 */
	public void addFilledRow(String labelText, Component... components) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (components == null) {
			throw new NullPointerException("Components required");
		}
		JLabel label = new JLabel(labelText);
		if (components.length == 1) {
			label.setLabelFor(components[0]);
		}
		int filledColumn = components.length - 1;
		// Walk back over trailing button groups so the widest plain component takes the extra
		// width. The walk stops at index 0, so the first component is filled even if it is
		// controls. With no components, filledColumn is -1 and nothing is filled. For example,
		// [field, buttonPanel] fills column 0.
		while (filledColumn > 0 && isControls(components[filledColumn])) {
			filledColumn--;
		}
		m_rowConstraints.gridwidth = components.length > 0 ? 1 : GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.NONE;
		m_rowConstraints.weightx = 0;
		add(label, m_rowConstraints);
		for (int i = 0; i < components.length; i++) {
			m_rowConstraints.gridwidth = (i < components.length - 1) ? 1 : GridBagConstraints.REMAINDER;
			if (i == filledColumn) {
				// Fill component
				m_rowConstraints.fill = GridBagConstraints.HORIZONTAL;
				m_rowConstraints.weightx = 1.0;
			} else {
				// Don't fill component
				m_rowConstraints.fill = GridBagConstraints.NONE;
				m_rowConstraints.weightx = 0;
			}
			add(components[i], m_rowConstraints);
		}
	}

	/**
	 * @return whether the component is a set of controls that shouldn't be used for expanding the width of the panel
	 */
	protected boolean isControls(Component component) {
		if (component instanceof AbstractButton) {
			return true;
		} else if (component instanceof Container && ((Container)component).getComponentCount() > 0) {
			// Every Swing component is a Container, so only one with children is examined here; a
			// childless component is not controls. A container counts only when all of its
			// children are controls.
			for (Component child: ((Container)component).getComponents()) {
				if (!isControls(child)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Add a label followed by components, one of which will take up all the available width and some of the available
	 * height.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label
	 * @param weighty
	 *            A value between <code>0.0</code> and <code>1.0.</code>
	 * @param components
	 *            Non-<code>null</code> components
	 */
	public void addFilledRows(String labelText, double weighty, Component... components) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (components == null) {
			throw new NullPointerException("Components required");
		}
		JLabel label = new JLabel(labelText);
		if (components.length == 1) {
			label.setLabelFor(components[0]);
		}
		int filledColumn = components.length - 1;
		while (filledColumn > 0 && isControls(components[filledColumn])) {
			filledColumn--;
		}
		m_rowConstraints.gridwidth = components.length > 0 ? 1 : GridBagConstraints.REMAINDER;
		m_rowConstraints.fill = GridBagConstraints.NONE;
		m_rowConstraints.weightx = 0;
		add(label, m_rowConstraints);
		for (int i = 0; i < components.length; i++) {
			m_rowConstraints.gridwidth = (i < components.length - 1) ? 1 : GridBagConstraints.REMAINDER;
			if (i == filledColumn) {
				// Fill component
				double oldWeightY = m_rowConstraints.weighty;
				m_rowConstraints.fill = GridBagConstraints.BOTH;
				m_rowConstraints.weightx = 1.0;
				m_rowConstraints.weighty = weighty;
				try {
					add(components[i], m_rowConstraints);
				} finally {
					m_rowConstraints.weighty = oldWeightY;
				}
			} else {
				// Don't fill component
				m_rowConstraints.fill = GridBagConstraints.NONE;
				m_rowConstraints.weightx = 0;
				add(components[i], m_rowConstraints);
			}
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a separator row which is a blank row because a <code>JLabel</code> with a blank text is used.
	 */
	public void addSeparatorRow() {
		// A blank rather than empty text keeps the separator as tall as a line of text. An empty
		// JLabel has no height.
		addRow(new JLabel(" "));
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a derived field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param text
	 *            Text for a non-editable <code>JTextField</code> like those used for derived fields, or
	 *            <code>null</code> for an empty field
	 */
	public void addDerivedRow(String labelText, String text) {
		// A null text gives an empty field. This overload never fills the row.
		addDerivedRow(labelText, new JTextField(text), false);
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a derived field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param derivedLabel
	 *            A non-<code>null</code> label
	 */
	public void addDerivedRow(String labelText, JLabel derivedLabel) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (derivedLabel == null) {
			throw new NullPointerException("Derived label required");
		}
		addRow(createDerivedText(labelText), derivedLabel);
	}

	/**
	 * Add a derived field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param derivedCheckBox
	 *            Disable a non-<code>null</code> field
	 */
	public void addDerivedRow(String labelText, JCheckBox derivedCheckBox) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (derivedCheckBox == null) {
			throw new NullPointerException("Derived check box required");
		}
		// Disable the check box so its value cannot be toggled; only its appearance marks it as
		// derived.
		derivedCheckBox.setEnabled(false);
		addRow(createDerivedText(labelText), derivedCheckBox);
	}

	/**
	 * Add a derived field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param derivedTextField
	 *            Make a non-<code>null</code> text field non-editable and gray
	 * @param filled
	 *            Whether the text field is filled
	 */
	public void addDerivedRow(String labelText, JTextField derivedTextField, boolean filled) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (derivedTextField == null) {
			throw new NullPointerException("Derived text field required");
		}
		// Text fields are made read-only and gray. Combo boxes and reference panels passed to the
		// other overloads are left as they are, and only their label is grayed.
		derivedTextField.setEditable(false);
		derivedTextField.setForeground(Color.GRAY);
		if (filled) {
			addFilledRow(createDerivedText(labelText), derivedTextField);
		} else {
			addRow(createDerivedText(labelText), derivedTextField);
		}
	}

	/**
	 * Add a derived field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param derivedComboBox
	 *            A non-<code>null</code> combo box
	 */
	public void addDerivedRow(String labelText, JComboBox derivedComboBox) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (derivedComboBox == null) {
			throw new NullPointerException("Derived combo box required");
		}
		addRow(createDerivedText(labelText), derivedComboBox);
	}

	/**
	 * Add a derived field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param referencePanel
	 *            A non-<code>null</code> reference panel
	 */
	public void addDerivedRow(String labelText, ReferencePanel<?> referencePanel) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (referencePanel == null) {
			throw new NullPointerException("Reference panel required");
		}
		addRow(createDerivedText(labelText), referencePanel);
	}

	/**
	 * Add a derived field that is a reference label.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> string
	 * @param modelElement
	 *            A possibly <code>null</code> model element
	 */
	public void addDerivedReferenceRow(String labelText, ModelElement modelElement) {
		// A null label text becomes null here and then fails in addReferenceRow.
		addReferenceRow(createDerivedText(labelText), modelElement);
	}

	/**
	 * Add derived field rows of reference labels.
	 */
	public void addDerivedReferenceRows(String labelText, ModelElement[] modelElements) {
		addReferenceRows(createDerivedText(labelText), modelElements);
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a label with reference style for a model element to a single component row with the specified label text
	 * shown as normal style.
	 */
	public void addReferenceRow(String labelText, ModelElement modelElement) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		// Uses the REFERENCE style. A null element shows a blank label and a disabled button.
		addRow(labelText, new ReferenceLabelPanel(modelElement));
	}

	/**
	 * Add label rows with reference style for model elements to multiple rows, the first having the specified label
	 * text as normal style.
	 */
	public void addReferenceRows(String labelText, ModelElement[] modelElements) {
		if (labelText == null) {
			throw new NullPointerException("Label text required");
		}
		if (modelElements == null) {
			throw new NullPointerException("Model elements required");
		}
		JComponent[] components = new JComponent[modelElements.length];
		for (int i = 0; i < modelElements.length; i++) {
			// The label appears only on the first row. An empty array adds no rows and no label.
			components[i] = new ReferenceLabelPanel(modelElements[i]);
		}
		addRows(labelText, components);
	}

	//--------------------------------------------------------------------------

	/**
	 * @return an HTML string with a label text in gray
	 */
	public String createDerivedText(String text) {
		if (text == null) {
			// Null passes through, so the caller's own null check still reports it.
			return null;
		}
		// The label text is escaped before it is wrapped, so markup in it is shown as text, not
		// interpreted.
		return new StringBuilder().append("<html><font color=\"gray\">").append(HTMLHelper.toHTMLPlainText(text)).append("</font>").append("</html>").toString();
	}

	//--------------------------------------------------------------------------

	/**
	 * Return a panel with the specified component followed by a comment in green.
	 */
	public WestGapEastPanel addComment(Component component, String comment) {
		// The panel is returned, not added; the caller places it in a row.
		JLabel commentLabel = new JLabel(comment);
		commentLabel.setForeground(ColorHelper.GREEN);
		return new WestGapEastPanel(component, commentLabel);
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a row that contains a non-editable field.
	 * 
	 * @param labelText
	 *            A non-<code>null</code> label-text string
	 * @param nonEditableText
	 *            A non-<code>null</code> field text
	 */
	public void addNonEditableRow(String labelText, String nonEditableText) {
		// HTML text goes in a JLabel, which renders it, while a JTextField would show the raw
		// tags. A null text fails here.
		if (nonEditableText.startsWith("<html>")) {
			JLabel htmlField = new JLabel(nonEditableText);
			addRow(labelText, htmlField);
		} else {
			JTextField textField = new JTextField(nonEditableText);
			textField.setEditable(false);
			addRow(labelText, textField);
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a number of component rows that contain a label text in the first row and no label texts in the second and
	 * subsequent rows.
	 */
	public void addRows(String prefixLabel, JComponent[] rowComponents) {
		addRows(prefixLabel, rowComponents, -1);
	}

	/**
	 * Add a number of component rows that contain a label text in the first row and no label texts in the second and
	 * subsequent rows, inserting them at the specified index, or appending them if the index is negative.
	 */
	public void addRows(String prefixLabel, JComponent[] rowComponents, int insertIndex) {
		for (int i = 0; i < rowComponents.length; i++) {
			m_rowConstraints.gridwidth = 1;
			m_rowConstraints.fill = GridBagConstraints.NONE;
			m_rowConstraints.weightx = 0.0;
			// A negative index appends. A non-negative index is advanced after each add so that
			// the next component lands after the one just inserted.
			add(new JLabel(i == 0 ? prefixLabel : ""), m_rowConstraints, insertIndex);
			if (insertIndex >= 0) {
				insertIndex++;
			}

			m_rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
			m_rowConstraints.fill = GridBagConstraints.NONE;
			m_rowConstraints.weightx = 1.0;
			add(rowComponents[i], m_rowConstraints, insertIndex);
			if (insertIndex >= 0) {
				insertIndex++;
			}
		}
	}

	/**
	 * Removes a number of component rows that contain a label text in the first row and no label texts in the second
	 * and subsequent rows.
	 * 
	 * @return the index where the rows were removed, or -1 if the rows could not be found
	 */
	public int removeRows(String prefixLabel, JComponent[] rowComponents) {
		int insertIndex = -1;
		for (int i = 0, componentCount = getComponentCount(); i < componentCount; i++) {
			Component component = getComponent(i);
			// The first label whose text equals the prefix marks the block. The code assumes the
			// block was added as one contiguous run by addRows, so its text must be unique among
			// this panel's labels.
			if (component instanceof JLabel && ((JLabel)component).getText().equals(prefixLabel)) {
				insertIndex = i;
				for (int j = 0; j < rowComponents.length; j++) {
					// Each removal shifts later components down, so removing at the same index
					// takes the label and then its component. Only the array length is used; its
					// contents are not compared.
					remove(i);
					remove(i);
				}
				// Stop here because componentCount is stale after the removals. The returned index
				// can be passed to addRows to put new rows back in the same place.
				break;
			}
		}
		return insertIndex;
	}

	//--------------------------------------------------------------------------

	/**
	 * Add a number of rows, each with a label (the prefix label in the first row only), a component and a suffix label.
	 */
	public void addTripleRows(String prefixLabel, JComponent[] rowComponents, String[] suffixLabels) {
		addTripleRows(prefixLabel, rowComponents, suffixLabels, -1);
	}

	/**
	 * Add a number of rows, each with a label (the prefix label in the first row only), a component and a suffix label.
	 * 
	 * @param insertIndex
	 *            The index at which the rows will be placed in this FormPanel, or a negative value to append them
	 */
	public void addTripleRows(String prefixLabel, JComponent[] rowComponents, String[] suffixLabels, int insertIndex) {
		for (int i = 0; i < rowComponents.length; i++) {
			m_rowConstraints.gridwidth = 1;
			m_rowConstraints.fill = GridBagConstraints.NONE;
			m_rowConstraints.weightx = 0.0;
			add(new JLabel(i == 0 ? prefixLabel : ""), m_rowConstraints, insertIndex);
			if (insertIndex >= 0) {
				insertIndex++;
			}

			m_rowConstraints.gridwidth = 1;
			m_rowConstraints.fill = GridBagConstraints.NONE;
			m_rowConstraints.weightx = 0.0;
			add(rowComponents[i], m_rowConstraints, insertIndex);
			if (insertIndex >= 0) {
				insertIndex++;
			}

			m_rowConstraints.gridwidth = GridBagConstraints.REMAINDER;
			m_rowConstraints.fill = GridBagConstraints.NONE;
			m_rowConstraints.weightx = 1.0;
			// If there are fewer suffix labels than components, the remaining rows get a blank
			// suffix.
			add(new JLabel(i < suffixLabels.length ? suffixLabels[i] : ""), m_rowConstraints, insertIndex);
			if (insertIndex >= 0) {
				insertIndex++;
			}
		}
	}

	/**
	 * Removes a number of rows added by addTripleRows.
	 * 
	 * @return the index where the rows were removed, or -1 if the rows could not be found
	 */
	public int removeTripleRows(String prefixLabelText, JComponent[] rowComponents) {
		int insertIndex = -1;
		for (int i = 0, componentCount = getComponentCount(); i < componentCount; i++) {
			Component component = getComponent(i);
			if (component instanceof JLabel && ((JLabel)component).getText().equals(prefixLabelText)) {
				insertIndex = i;
				for (int j = 0; j < rowComponents.length; j++) {
					// This is the triple-row form of removeRows: it removes the label, component
					// and suffix label of each row at the same index.
					remove(i);
					remove(i);
					remove(i);
				}
				break;
			}
		}
		return insertIndex;
	}

	//-----------------------------------------------------------------------

	/**
	 * Returns a default combo box for the specified combo box model.
	 */
	public JComboBox createComboBox(ComboBoxModel comboBoxModel) {
		return createComboBox(comboBoxModel, 20, 20);
	}

	/**
	 * Returns a combo box for the specified combo box model and maximum row and column counts.
	 */
	public JComboBox createComboBox(ComboBoxModel comboBoxModel, int rows, int columns) {
		StringBuilder prototypeDisplayValue = new StringBuilder();
		// The prototype of repeated 'm' characters fixes the width without measuring every item.
		// For example, 20 columns gives a 20-character wide box, and 0 columns gives an empty
		// prototype.
		for (int i = 0; i < columns; i++) {
			prototypeDisplayValue.append('m');
		}
		JComboBox comboBox = new JComboBox(comboBoxModel);
		comboBox.setMaximumRowCount(rows);
		comboBox.setPrototypeDisplayValue(prototypeDisplayValue.toString());
		return comboBox;
	}

	//-----------------------------------------------------------------------
	
	/**
	 * Update the color of the specified component to the color associated with whether or not
	 * there is a error.
	 */
	protected void indicateError(JTextField textField, boolean error) {
		indicateErrorOrWarning(textField, error, false);
	}

	/**
	 * Update the color of the specified component to the color associated with whether or not
	 * there is a error or a warning.
	 */
	protected void indicateErrorOrWarning(JTextField textField, boolean error, boolean warning) {
		// An error takes precedence over a warning.
		if (error) {
			textField.setForeground(Color.RED);
		} else if (warning) {
			textField.setForeground(ColorHelper.ORANGE);
		} else {
			textField.setForeground(UIManager.getColor("TextField.foreground"));
		}
	}

}
