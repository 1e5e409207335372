/*
 * Swing form for editing a binary relationship. It covers the first, second and associative
 * objects, the composed and mathematically dependent flags, and an ordered chain of loop traversal
 * mappings. Read-only fields show a relationship label and a relationship type derived from those
 * choices. Item listeners route every change through updateBinaryRelationshipTypeTextField,
 * validateFormalization and updateRelationshipLabelTextField, which keep the type, the label and
 * the mutually exclusive options consistent. The getNew… methods read the current choices from the
 * widgets rather than the model; applyChanges writes them to the model and resetView reloads the
 * widgets from it.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.LoopTraversalMapping;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class BinaryRelationshipForm<M extends BinaryRelationship<?>> extends RelationshipForm<M>
{
	/**
	 * Wraps one JComboBox whose items are formatted mappings, kept parallel to
	 * m_loopTraversalMappings. When conditional, item 0 is blank, so combo index i+1 stands for
	 * mapping i. A selection tells the parent form to rebuild the rest of the chain and to refresh
	 * the composed check box.
	 */
	public static class LoopTraversalMappingComboBox implements ItemListener, Serializable
	{
		/**
		 * Used for the trailing box of a chain: it is conditional and has no preselected mapping,
		 * so it starts on its blank item.
		 */
		public LoopTraversalMappingComboBox(BinaryRelationshipForm parent, LoopTraversalMapping[] loopTraversalMappings, boolean showSourceObject)
		{
			this(parent, loopTraversalMappings, showSourceObject, true, null);
		}
		
		public LoopTraversalMappingComboBox(BinaryRelationshipForm parent, LoopTraversalMapping[] loopTraversalMappings, boolean showSourceObject, boolean conditional, LoopTraversalMapping selectedLoopTraversalMapping)
		{
			if (parent == null)
			{
				throw new NullPointerException("Parent required");
			}
			if (loopTraversalMappings == null)
			{
				throw new NullPointerException("Loop traversal mappings required");
			}
			m_parent = parent;
			m_loopTraversalMappings = loopTraversalMappings;
			m_conditional = conditional;
			String[] loopTraversalMappingItems;
			if (conditional)
			{
				// A conditional combo box starts with an empty item meaning no selection
				loopTraversalMappingItems = new String[loopTraversalMappings.length + 1];
				loopTraversalMappingItems[0] = "";
				for (int i = 0; i < loopTraversalMappings.length; i++)
				{
					loopTraversalMappingItems[i + 1] = format(loopTraversalMappings[i], showSourceObject);
				}
			}
			else
			{
				loopTraversalMappingItems = new String[loopTraversalMappings.length];
				for (int i = 0; i < loopTraversalMappings.length; i++)
				{
					loopTraversalMappingItems[i] = format(loopTraversalMappings[i], showSourceObject);
				}
			}
			// DefaultComboBoxModel selects its first item when the array is non-empty, so a
			// conditional box starts blank and a non-conditional one starts on the first mapping,
			// unless the loop below picks another.
			m_comboBox = new JComboBox<>(new DefaultComboBoxModel(loopTraversalMappingItems));
			m_comboBox.setEditable(false);
			// Finds the preselected mapping and shifts its index by one when a blank item leads
			// the list; a null or unlisted selectedLoopTraversalMapping keeps the default
			// selection.
			for (int i = 0; i < m_loopTraversalMappings.length; i++)
			{
				if (m_loopTraversalMappings[i].equals(selectedLoopTraversalMapping))
				{
					m_comboBox.setSelectedIndex(m_conditional ? i + 1 : i);
					break;
				}
			}
			// Registered only after the initial selection is set, so building the box does not
			// make the parent rebuild the chain.
			m_comboBox.addItemListener(this);
		}

		public final JComboBox getComboBox()
		{
			return m_comboBox;
		}
		
		/**
		 * Maps the combo index back to a mapping; for example, conditional index 0 gives null and
		 * index 2 gives mapping 1, while index -1 (a cleared box) gives null in both modes.
		 */
		public LoopTraversalMapping getSelectedLoopTraversalMapping()
		{
			int selectedIndex = m_comboBox.getSelectedIndex();
			if (m_conditional ? (selectedIndex > 0) : (selectedIndex >= 0))
			{
				return m_loopTraversalMappings[m_conditional ? (selectedIndex - 1) : selectedIndex];
			}
			return null;
		}
		
		/**
		 * For source object A with source role r and target object B with target role s, this
		 * yields "A[.r]→B[<reference>.s]", where the reference comes from the traversed
		 * relationship; without shown source or required roles it is just "→B[<reference>]".
		 */
		protected String format(LoopTraversalMapping loopTraversalMapping, boolean showSourceObject)
		{
			StringBuilder builder = new StringBuilder();
			Participant sourceParticipant = loopTraversalMapping.getSourceParticipant();
			if (showSourceObject)
			{
				builder.append(sourceParticipant.getObject().getName().getOriginalText());
			}
			if (loopTraversalMapping.isSourceRoleRequired())
			{
				builder.append("[.").append(sourceParticipant.getRole().getOriginalText()).append(']');
			}
			Participant targetParticipant = loopTraversalMapping.getTargetParticipant();
			builder.append('\u2192').append(targetParticipant.getObject().getName().getOriginalText()).append('[').append(Relationship.getRelationshipReference(loopTraversalMapping.getTraversedRelationship()));
			if (loopTraversalMapping.isTargetRoleRequired())
			{
				builder.append('.').append(targetParticipant.getRole().getOriginalText());
			}
			return builder.append(']').toString();
		}

		/**
		 * Deselection events are ignored, so each user change triggers one rebuild; the rebuild
		 * replaces this wrapper too, so nothing here should rely on it staying in the parent's
		 * array.
		 */
		@Override
		public void itemStateChanged(ItemEvent event)
		{
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				m_parent.resetLoopTraversalMappingComboBoxes((JComboBox)event.getSource());
				m_parent.updateComposedCheckBox();
			}
		}

		/**
		 * Form that rebuilds the chain and refreshes the composed check box when this box changes.
		 */
		private BinaryRelationshipForm m_parent;

		/**
		 * Mappings in the same order as the combo items, offset by one when m_conditional is set.
		 */
		private LoopTraversalMapping[] m_loopTraversalMappings;
		
		/**
		 * True when the combo list starts with the blank "no mapping" item.
		 */
		private boolean m_conditional;

		private JComboBox m_comboBox;
	}

	/**
	 * Builds every widget from the model, sets initial selections before attaching listeners, and
	 * only then adds the rows in display order.
	 */
	public BinaryRelationshipForm(M binaryRelationship, EditorMode mode)
	{
		super(binaryRelationship, mode);
		m_relationshipLabelTextField = new JTextField(20);
		m_relationshipLabelTextField.setEditable(false);
		m_binaryRelationshipTypeTextField = new JTextField(20);
		m_binaryRelationshipTypeTextField.setEditable(false);
		InformationModel parentInformationModel = binaryRelationship.getParent();
		boolean creating = (getMode() == EditorMode.CREATING);
		m_firstObjectComboBox = createObjectComboBox(parentInformationModel, creating);
		m_firstObjectComboBox.setEditable(false);
		OOAObject firstObject = binaryRelationship.getFirstObject();
		if (firstObject != null)
		{
			m_firstObjectComboBox.setSelectedItem(firstObject.getName().getOriginalText());
		}
		// Added after the initial selection so construction fires no form change events.
		m_firstObjectComboBox.addItemListener(this);
		m_secondObjectComboBox = createObjectComboBox(parentInformationModel, creating);
		m_secondObjectComboBox.setEditable(false);
		OOAObject secondObject = binaryRelationship.getSecondObject();
		if (secondObject != null)
		{
			m_secondObjectComboBox.setSelectedItem(secondObject.getName().getOriginalText());
		}
		m_secondObjectComboBox.addItemListener(this);
		m_associativeObjectComboBox = createObjectComboBox(parentInformationModel, true);
		m_associativeObjectComboBox.setEditable(false);
		OOAObject associativeObject = binaryRelationship.getAssociativeObject();
		if (associativeObject != null)
		{
			m_associativeObjectComboBox.setSelectedItem(associativeObject.getName().getOriginalText());
		}
		m_associativeObjectComboBox.addItemListener(this);
		// Picking an associative object forces the ASSOCIATIVE type; clearing it recomputes the
		// type from the other widgets. validateFormalization then clears whichever check boxes
		// conflict with the result.
		m_associativeObjectComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					if (getNewAssociativeObject() != null)
					{
						updateBinaryRelationshipTypeTextField(BinaryRelationship.BinaryRelationshipType.ASSOCIATIVE);
					}
					else
					{
						updateBinaryRelationshipTypeTextField();
					}
					validateFormalization();
				}
			}
		});
		// Display-only box (never enabled here) that shows whether both ends name the same object.
		m_reflexiveCheckBox = new JCheckBox();
		m_reflexiveCheckBox.setEnabled(false);
		// One listener shared by both end combo boxes, so changing either end recomputes the
		// reflexive state.
		ItemListener reflexiveItemListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					updateReflexiveCheckBox();
				}
			}
		};
		m_firstObjectComboBox.addItemListener(reflexiveItemListener);
		m_secondObjectComboBox.addItemListener(reflexiveItemListener);
		updateReflexiveCheckBox();
		m_composedCheckBox = new JCheckBox();
		boolean competitiveRelationship = binaryRelationship.isCompetitiveRelationship();
		// Composed is only offered for a non-competitive relationship that the model reports as
		// loop dependent.
		m_composedCheckBox.setEnabled((!competitiveRelationship) && binaryRelationship.isLoopDependentRelationship());
		boolean composed = binaryRelationship.isComposed();
		m_composedCheckBox.setSelected(composed);
		m_composedCheckBox.addItemListener(this);
		// Unlike the combo listeners, this reacts to both checking and unchecking, since either
		// direction changes the derived type.
		m_composedCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (m_composedCheckBox.isSelected())
				{
					updateBinaryRelationshipTypeTextField(BinaryRelationship.BinaryRelationshipType.COMPOSED);
				}
				else
				{
					updateBinaryRelationshipTypeTextField();
				}
				validateFormalization();
			}
		});
		m_mathematicallyDependentCheckBox = new JCheckBox();
		m_mathematicallyDependentCheckBox.setEnabled(!competitiveRelationship);
		m_mathematicallyDependentCheckBox.setSelected(binaryRelationship.isMathematicallyDependent());
		m_mathematicallyDependentCheckBox.addItemListener(this);
		m_mathematicallyDependentCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (m_mathematicallyDependentCheckBox.isSelected())
				{
					updateBinaryRelationshipTypeTextField(BinaryRelationship.BinaryRelationshipType.MATHEMATICALLY_DEPENDENT);
				}
				else
				{
					updateBinaryRelationshipTypeTextField();
				}
				validateFormalization();
			}
		});
		// Builds the chain from the stored mappings. Box 0 lists every selectable mapping and
		// shows source objects; box i lists continuations of mapping i-1. A box gets the blank
		// item only when isLoopTraversalMappingsValid accepts the first i mappings as they stand.
		LoopTraversalMapping[] loopTraversalMappings = binaryRelationship.getLoopTraversalMappings();
		int loopTraversalMappingCount = loopTraversalMappings.length;
		// One combo box per existing mapping plus a trailing one for adding the next mapping
		m_loopTraversalMappingComboBoxes = new LoopTraversalMappingComboBox[loopTraversalMappingCount + 1];
		for (int i = 0; i < loopTraversalMappingCount; i++)
		{
			m_loopTraversalMappingComboBoxes[i] =
					new LoopTraversalMappingComboBox
					(
						this,
						(i == 0) ? binaryRelationship.getSelectableLoopTraversalMappings(composed) : binaryRelationship.getSelectableLoopTraversalMappings(loopTraversalMappings[i - 1], composed),
						(i == 0),
						binaryRelationship.isLoopTraversalMappingsValid(loopTraversalMappings, i),
						loopTraversalMappings[i]
					);
		}
		// The trailing box is always conditional, so the chain can end here or be extended by one
		// more mapping.
		m_loopTraversalMappingComboBoxes[loopTraversalMappingCount] =
				new LoopTraversalMappingComboBox
				(
					this,
					(loopTraversalMappingCount == 0) ? binaryRelationship.getSelectableLoopTraversalMappings(composed) : binaryRelationship.getSelectableLoopTraversalMappings(loopTraversalMappings[loopTraversalMappingCount - 1], composed),
					(loopTraversalMappingCount == 0)
				);
		// Run only after every widget exists, because both read the check boxes and the mapping
		// boxes.
		updateRelationshipLabelTextField();
		updateBinaryRelationshipTypeTextField();
		Notation notation = binaryRelationship.getNotation();
		addRow(notation.getValue("Relationship Label:", "Association Label:"), m_relationshipLabelTextField);
		addRow(notation.getValue("Binary Relationship Type:", "Binary Association Type:"), m_binaryRelationshipTypeTextField);
		// A participant that already exists labels its row with its object type name; otherwise a
		// notation-dependent default label is used.
		Participant firstParticipant = binaryRelationship.getFirstParticipant();
		if (firstParticipant != null)
		{
			addRow(firstParticipant.getObjectTypeName() + ':', m_firstObjectComboBox);
		}
		else
		{
			addRow(notation.getValue("First Object:", "First Class:"), m_firstObjectComboBox);
		}
		Participant secondParticipant = binaryRelationship.getSecondParticipant();
		if (secondParticipant != null)
		{
			addRow(secondParticipant.getObjectTypeName() + ':', m_secondObjectComboBox);
		}
		else
		{
			addRow(notation.getValue("Second Object:", "Second Class:"), m_secondObjectComboBox);
		}
		addRow(notation.getValue("Associative Object:", "Association Class:"), m_associativeObjectComboBox);
		addRow("Reflexive:", m_reflexiveCheckBox);
		addRow(notation.getValue("Composed:", "Equal Set Constrained:"), m_composedCheckBox);
		addRow(notation.getValue("Mathematically Dependent:", "Derived:"), m_mathematicallyDependentCheckBox);
		// Mapping rows are added as consecutive label/combo pairs just before the description
		// rows; resetLoopTraversalMappingComboBoxes depends on that layout to find and replace
		// them.
		for (int i = 0; i < m_loopTraversalMappingComboBoxes.length; i++)
		{
			addRow((i == 0) ? "Loop Traversal Mappings:" : "", m_loopTraversalMappingComboBoxes[i].getComboBox());
		}
		getDescriptionRows().addRows(this);
	}

	/**
	 * Example with number 5, mathematically dependent, composed, and an unfinished chain through
	 * relationships X and Y: Shlaer-Mellor gives "R5 (M) = X + Y + ..." and the other notation
	 * gives "/ R5 {equal, X, Y, ...}". Not composed uses "⊆" or "{subset". The trailing "..."
	 * marks an incomplete chain, which isBasicallyValid rejects.
	 */
	public void updateRelationshipLabelTextField()
	{
		StringBuilder builder = new StringBuilder();
		BinaryRelationship binaryRelationship = getModelElement();
		LoopTraversalMapping[] newLoopTraversalMappings = getNewLoopTraversalMappings();
		int newLoopTraversalMappingCount = newLoopTraversalMappings.length;
		boolean composed = m_composedCheckBox.isSelected();
		if (binaryRelationship.getNotation().isShlaerMellor())
		{
			builder.append('R').append(getNumber());
			if (m_mathematicallyDependentCheckBox.isSelected())
			{
				builder.append(" (M)");
			}
			if (newLoopTraversalMappingCount > 0)
			{
				if (composed)
				{
					builder.append(" = ");
				}
				else
				{
					builder.append(' ').append('\u2286').append(' ');
				}
				for (int i = 0; i < newLoopTraversalMappingCount; i++)
				{
					if (i > 0)
					{
						builder.append(" + ");
					}
					builder.append(Relationship.getRelationshipReference(newLoopTraversalMappings[i].getTraversedRelationship()));
				}
				if (!(binaryRelationship.isLoopTraversalMappingsValid(newLoopTraversalMappings, newLoopTraversalMappingCount, getNewFirstObject(), getNewSecondObject(), composed)))
				{
					builder.append(" + ...");
				}
			}
		}
		else
		{
			if (m_mathematicallyDependentCheckBox.isSelected())
			{
				builder.append("/ ");
			}
			builder.append('R').append(getNumber());
			if (newLoopTraversalMappingCount > 0)
			{
				builder.append(composed ? " {equal" : " {subset");
				for (int i = 0; i < newLoopTraversalMappingCount; i++)
				{
					builder.append(", ").append(Relationship.getRelationshipReference(newLoopTraversalMappings[i].getTraversedRelationship()));
				}
				if (!(binaryRelationship.isLoopTraversalMappingsValid(newLoopTraversalMappings, newLoopTraversalMappingCount, getNewFirstObject(), getNewSecondObject(), composed)))
				{
					builder.append(", ...");
				}
				builder.append('}');
			}
		}
		m_relationshipLabelTextField.setText(builder.toString());
	}
	
	/**
	 * The type is parsed back from the text field, which makes that field the state
	 * validateFormalization reads.
	 */
	public BinaryRelationship.BinaryRelationshipType getNewBinaryRelationshipType()
	{
		return BinaryRelationship.BinaryRelationshipType.getBinaryRelationshipType(m_binaryRelationshipTypeTextField.getText());
	}
	
	/**
	 * A null type leaves both the type field and the label unchanged; otherwise the label is
	 * rebuilt too, since it depends on the same check boxes.
	 */
	public void updateBinaryRelationshipTypeTextField(BinaryRelationship.BinaryRelationshipType binaryRelationshipType)
	{
		if (binaryRelationshipType != null)
		{
			m_binaryRelationshipTypeTextField.setText(binaryRelationshipType.toString(getModelElement().getNotation()));
			updateRelationshipLabelTextField();
		}
	}
	
	/**
	 * Precedence is associative, then composed, then mathematically dependent, then simple.
	 * Composed counts only with at least one mapping, so a checked composed box with an empty
	 * chain falls through to the next rule.
	 */
	public void updateBinaryRelationshipTypeTextField()
	{
		BinaryRelationship.BinaryRelationshipType binaryRelationshipType;
		if (getNewAssociativeObject() != null)
		{
			binaryRelationshipType = BinaryRelationship.BinaryRelationshipType.ASSOCIATIVE;
		}
		else
		{
			if (m_composedCheckBox.isSelected() && (getNewLoopTraversalMappings().length > 0))
			{
				binaryRelationshipType = BinaryRelationship.BinaryRelationshipType.COMPOSED;
			}
			else
			{
				if (m_mathematicallyDependentCheckBox.isSelected())
				{
					binaryRelationshipType = BinaryRelationship.BinaryRelationshipType.MATHEMATICALLY_DEPENDENT;
				}
				else
				{
					binaryRelationshipType = BinaryRelationship.BinaryRelationshipType.SIMPLE;
				}
			}
		}
		updateBinaryRelationshipTypeTextField(binaryRelationshipType);
	}

	/**
	 * Clears every option that the current type excludes. Those changes fire the listeners again,
	 * which recompute the type and call back here. The recursion ends because unchecking an
	 * already unchecked box fires no item event.
	 */
	public void validateFormalization()
	{
		BinaryRelationship.BinaryRelationshipType binaryRelationshipType = getNewBinaryRelationshipType();
		OOAObject associativeObject = getNewAssociativeObject();
		switch (binaryRelationshipType)
		{
			case SIMPLE:
				if (associativeObject != null)
				{
					m_associativeObjectComboBox.setSelectedIndex(0);
				}
				m_composedCheckBox.setSelected(false);
				m_mathematicallyDependentCheckBox.setSelected(false);
				break;
			case ASSOCIATIVE:
				m_composedCheckBox.setSelected(false);
				m_mathematicallyDependentCheckBox.setSelected(false);
				break;
			case COMPOSED:
				if (associativeObject != null)
				{
					m_associativeObjectComboBox.setSelectedIndex(0);
				}
				m_mathematicallyDependentCheckBox.setSelected(false);
				break;
			case MATHEMATICALLY_DEPENDENT:
				if (associativeObject != null)
				{
					m_associativeObjectComboBox.setSelectedIndex(0);
				}
				m_composedCheckBox.setSelected(false);
				break;
			default:
				// Reached only by a type constant with no case above.
				throw new Error("Case required for " + binaryRelationshipType);
		}
	}

	/**
	 * Resolves the selected name in the parent information model; without a parent, no object is
	 * returned. The second and associative lookups below work the same way.
	 */
	public OOAObject getNewFirstObject()
	{
		InformationModel parentInformationModel = getModelElement().getParent();
		if (parentInformationModel != null)
		{
			String objectName = (String)m_firstObjectComboBox.getSelectedItem();
			return parentInformationModel.getObjectByName(OOAName.valueOf(objectName));
		}
		return null;
	}

	public OOAObject getNewSecondObject()
	{
		InformationModel parentInformationModel = getModelElement().getParent();
		if (parentInformationModel != null)
		{
			String objectName = (String)m_secondObjectComboBox.getSelectedItem();
			return parentInformationModel.getObjectByName(OOAName.valueOf(objectName));
		}
		return null;
	}

	public OOAObject getNewAssociativeObject()
	{
		InformationModel parentInformationModel = getModelElement().getParent();
		if (parentInformationModel != null)
		{
			String objectName = (String)m_associativeObjectComboBox.getSelectedItem();
			return parentInformationModel.getObjectByName(OOAName.valueOf(objectName));
		}
		return null;
	}

	/**
	 * Compares by reference, so the box is checked only when both ends resolve to the same object,
	 * and never when no first object is chosen.
	 */
	public void updateReflexiveCheckBox()
	{
		OOAObject newFirstObject = getNewFirstObject();
		m_reflexiveCheckBox.setSelected((newFirstObject != null) && (newFirstObject == getNewSecondObject()));
	}
	
	/**
	 * The enabled state of the first object box stands in for form editability; composed also
	 * needs a non-competitive relationship and at least one selected mapping.
	 */
	public void updateComposedCheckBox()
	{
		m_composedCheckBox.setEnabled(m_firstObjectComboBox.isEnabled() && (!getModelElement().isCompetitiveRelationship()) && (getNewLoopTraversalMappings().length > 0));
	}

	/**
	 * Stops at the first box with no selection, so boxes [m1, m2, blank] give [m1, m2]. When the
	 * list is empty, toArray returns the shared empty constant itself rather than a new array.
	 */
	public LoopTraversalMapping[] getNewLoopTraversalMappings()
	{
		ArrayList<LoopTraversalMapping> loopTraversalMappings = new ArrayList<LoopTraversalMapping>();
		for (int i = 0; i < m_loopTraversalMappingComboBoxes.length; i++)
		{
			LoopTraversalMapping selectedLoopTraversalMapping = m_loopTraversalMappingComboBoxes[i].getSelectedLoopTraversalMapping();
			if (selectedLoopTraversalMapping == null)
			{
				break;
			}
			loopTraversalMappings.add(selectedLoopTraversalMapping);
		}
		return loopTraversalMappings.toArray(LoopTraversalMapping.EMPTY_LOOP_TRAVERSAL_MAPPINGS);
	}
	
	/**
	 * Entry point from a box's item listener; after the later selections are cleared, the
	 * surviving prefix is passed on for a full rebuild.
	 */
	public void resetLoopTraversalMappingComboBoxes(JComboBox selectionChangedComboBox)
	{
		// Clear every selection following the changed combo box
		for (int i = 0; i < m_loopTraversalMappingComboBoxes.length; i++)
		{
			if (m_loopTraversalMappingComboBoxes[i].getComboBox() == selectionChangedComboBox)
			{
				for (int j = i + 1; j < m_loopTraversalMappingComboBoxes.length; j++)
				{
					m_loopTraversalMappingComboBoxes[j].getComboBox().setSelectedIndex(-1);
				}
				break;
			}
		}
		resetLoopTraversalMappingComboBoxes(getNewLoopTraversalMappings());
	}

	/**
	 * Rebuilds the chain for the given mappings against the currently selected end objects, unlike
	 * the constructor, which uses the model's ends. Old rows are located through the old array,
	 * removed, and the new rows are inserted at the same place. The type, validation and change
	 * notification then follow.
	 */
	protected void resetLoopTraversalMappingComboBoxes(LoopTraversalMapping[] newLoopTraversalMappings)
	{
		BinaryRelationship binaryRelationship = getModelElement();
		OOAObject newFirstObject = getNewFirstObject();
		OOAObject newSecondObject = getNewSecondObject();
		boolean composed = m_composedCheckBox.isSelected();
		int newLoopTraversalMappingCount = newLoopTraversalMappings.length;
		LoopTraversalMappingComboBox[] newLoopTraversalMappingComboBoxes = new LoopTraversalMappingComboBox[newLoopTraversalMappingCount + 1];
		for (int i = 0; i < newLoopTraversalMappingCount; i++)
		{
			newLoopTraversalMappingComboBoxes[i] =
					new LoopTraversalMappingComboBox
					(
						this,
						(i == 0) ? binaryRelationship.getSelectableLoopTraversalMappings(null, composed, newFirstObject, newSecondObject) : binaryRelationship.getSelectableLoopTraversalMappings(newLoopTraversalMappings[i - 1], composed),
						(i == 0),
						binaryRelationship.isLoopTraversalMappingsValid(newLoopTraversalMappings, i, newFirstObject, newSecondObject, composed),
						newLoopTraversalMappings[i]
					);
		}
		newLoopTraversalMappingComboBoxes[newLoopTraversalMappingCount] =
				new LoopTraversalMappingComboBox
				(
					this,
					(newLoopTraversalMappingCount == 0) ? binaryRelationship.getSelectableLoopTraversalMappings(null, composed, newFirstObject, newSecondObject) : binaryRelationship.getSelectableLoopTraversalMappings(newLoopTraversalMappings[newLoopTraversalMappingCount - 1], composed),
					(newLoopTraversalMappingCount == 0)
				);
		
		// Locate the label preceding the first loop traversal mapping combo box
		int firstLoopTraversalMappingRowIndex = -1;
		// Relies on addRow placing each label immediately before its component, so the label index
		// is the combo index minus one.
		int componentCount = getComponentCount();
		JComboBox firstLoopTraversalMappingComboBox = m_loopTraversalMappingComboBoxes[0].getComboBox();
		for (int i = 0; i < componentCount; i++)
		{
			if (getComponent(i) == firstLoopTraversalMappingComboBox)
			{
				firstLoopTraversalMappingRowIndex = i - 1;
				break;
			}
		}
		// Each row consists of a label and a combo box
		for (int i = (m_loopTraversalMappingComboBoxes.length * 2); i > 0; i--)
		{
			remove(firstLoopTraversalMappingRowIndex);
		}
		// Assigned only after the old rows are removed, because the lookup above needs the old
		// first combo box.
		m_loopTraversalMappingComboBoxes = newLoopTraversalMappingComboBoxes;

		boolean competitiveRelationship = binaryRelationship.isCompetitiveRelationship();
		for (int i = 0; i < m_loopTraversalMappingComboBoxes.length; i++)
		{
			JComboBox comboBox = m_loopTraversalMappingComboBoxes[i].getComboBox();
			// New boxes copy the form's current editability, matching what setEditable applies.
			comboBox.setEnabled(m_firstObjectComboBox.isEnabled() && (!competitiveRelationship));
			// Label and combo for box i land at the label index plus 2i, rebuilding the
			// consecutive pairs in order.
			addRow((i == 0) ? "Loop Traversal Mappings:" : "", comboBox, firstLoopTraversalMappingRowIndex + (i * 2));
		}
		revalidate();
		updateBinaryRelationshipTypeTextField();
		validateFormalization();
		fireChanged();
	}

	/**
	 * The manual number is editable exactly when the form is, using the first object box as the
	 * indicator.
	 */
	@Override
	public boolean isManualNumberTextFieldEditable()
	{
		return m_firstObjectComboBox.isEnabled();
	}

	@Override
	public void updateNumberLabel()
	{
		super.updateNumberLabel();
		// May be called from the super constructor before fields are initialized
		if (m_relationshipLabelTextField == null)
		{
			return;
		}
		// The label embeds the relationship number, so it is rebuilt whenever the number changes.
		updateRelationshipLabelTextField();
	}

	/**
	 * End objects are compared by reference, while mappings use Arrays.equals, which compares
	 * element by element with equals.
	 */
	@Override
	public boolean isChanged()
	{
		BinaryRelationship binaryRelationship = getModelElement();
		return
			super.isChanged() ||
			getNewFirstObject() != binaryRelationship.getFirstObject() ||
			getNewSecondObject() != binaryRelationship.getSecondObject() ||
			getNewAssociativeObject() != binaryRelationship.getAssociativeObject() ||
			m_composedCheckBox.isSelected() != binaryRelationship.isComposed() ||
			m_mathematicallyDependentCheckBox.isSelected() != binaryRelationship.isMathematicallyDependent() ||
			(!Arrays.equals(getNewLoopTraversalMappings(), binaryRelationship.getLoopTraversalMappings()));
	}
	
	/**
	 * Rejects an unfinished chain (label containing "..."), a missing end, and an associative
	 * object equal to either end. No associative object passes, because both ends must be
	 * non-null.
	 */
	@Override
	public boolean isBasicallyValid()
	{
		OOAObject newFirstObject = getNewFirstObject();
		OOAObject newSecondObject = getNewSecondObject();
		OOAObject newAssociativeObject = getNewAssociativeObject();
		return
			super.isBasicallyValid() &&
			(!(m_relationshipLabelTextField.getText().contains("..."))) &&
			(newFirstObject != null) &&
			(newSecondObject != null) &&
			(newAssociativeObject != newFirstObject) &&
			(newAssociativeObject != newSecondObject);
	}

	/**
	 * An empty chain is accepted; a non-empty chain that the model rejects for the current ends
	 * and composed flag shows an error dialog and fails validation.
	 */
	@Override
	public boolean isCompletelyValid()
	{
		if (!(super.isCompletelyValid()))
		{
			return false;
		}
		LoopTraversalMapping[] newLoopTraversalMappings = getNewLoopTraversalMappings();
		if ((newLoopTraversalMappings.length > 0) && (!(getModelElement().isLoopTraversalMappingsValid(newLoopTraversalMappings, newLoopTraversalMappings.length, getNewFirstObject(), getNewSecondObject(), m_composedCheckBox.isSelected()))))
		{
			OptionPaneHelper.showMessageErrorDialog(this, "Loop traversal mappings are invalid", "Validation Error");
			return false;
		}
		return true;
	}

	/**
	 * Besides editability, composed needs a non-competitive relationship and a selected mapping,
	 * and the mapping boxes stay disabled for a competitive relationship.
	 */
	@Override
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		m_firstObjectComboBox.setEnabled(editable);
		m_secondObjectComboBox.setEnabled(editable);
		m_associativeObjectComboBox.setEnabled(editable);
		boolean competitiveRelationship = getModelElement().isCompetitiveRelationship();
		m_composedCheckBox.setEnabled(editable && (!competitiveRelationship) && (getNewLoopTraversalMappings().length > 0));
		m_mathematicallyDependentCheckBox.setEnabled(editable && (!competitiveRelationship));
		for (LoopTraversalMappingComboBox loopTraversalMappingComboBox : m_loopTraversalMappingComboBoxes)
		{
			loopTraversalMappingComboBox.getComboBox().setEnabled(editable && (!competitiveRelationship));
		}
	}

	/**
	 * Reuses existing participants and creates only the missing ones. The associative participant
	 * is left out of the new set when no associative object is chosen.
	 */
	@Override
	public void applyChanges()
	{
		super.applyChanges();
		BinaryRelationship binaryRelationship = getModelElement();
		Participant firstParticipant = binaryRelationship.getFirstParticipant();
		Participant secondParticipant = binaryRelationship.getSecondParticipant();
		Participant associativeParticipant = binaryRelationship.getAssociativeParticipant();
		OOAObject newFirstObject = getNewFirstObject();
		OOAObject newSecondObject = getNewSecondObject();
		OOAObject newAssociativeObject = getNewAssociativeObject();
		if (firstParticipant == null)
		{
			firstParticipant = binaryRelationship.createParticipant(Participant.ParticipantType.FIRST, newFirstObject);
		}
		else
		{
			firstParticipant.setObject(newFirstObject);
		}
		if (secondParticipant == null)
		{
			secondParticipant = binaryRelationship.createParticipant(Participant.ParticipantType.SECOND, newSecondObject);
		}
		else
		{
			secondParticipant.setObject(newSecondObject);
		}
		Participant[] newParticipants;
		if (newAssociativeObject == null)
		{
			newParticipants = new Participant[]{firstParticipant, secondParticipant};
		}
		else
		{
			if (associativeParticipant == null)
			{
				associativeParticipant = binaryRelationship.createParticipant(Participant.ParticipantType.ASSOCIATIVE, newAssociativeObject);
			}
			else
			{
				associativeParticipant.setObject(newAssociativeObject);
			}
			newParticipants = new Participant[]{firstParticipant, secondParticipant, associativeParticipant};
		}

		boolean setMultiplicityAndConditionality = false;
		LoopTraversalMapping[] newLoopTraversalMappings = getNewLoopTraversalMappings();
		// The user is asked only when there is a non-empty chain that differs from the stored one,
		// and before anything is written to the model.
		if ((newLoopTraversalMappings.length > 0) && (!(Arrays.equals(newLoopTraversalMappings, binaryRelationship.getLoopTraversalMappings()))))
		{
			setMultiplicityAndConditionality = OptionPaneHelper.showConfirmYesNoDialog(this, "Should multiplicity and conditionality of loop dependent relationship be set?", "Confirm Multiplicity and Conditionality Changes");
		}
		
		binaryRelationship.setParticipants(newParticipants);
		binaryRelationship.setComposed(m_composedCheckBox.isSelected());
		binaryRelationship.setMathematicallyDependent(m_mathematicallyDependentCheckBox.isSelected());
		binaryRelationship.setLoopTraversalMappings(newLoopTraversalMappings);
		// Runs last, after the participants, flags and mappings have been stored.
		if (setMultiplicityAndConditionality)
		{
			binaryRelationship.setDefaultMultiplicityAndConditionality();
		}
	}

	/**
	 * Listeners are attached at this point, so the selections below fire them. A missing object
	 * selects the first entry of its box. The final rebuild from the model's mappings also
	 * refreshes the type and label and fires a change.
	 */
	@Override
	public void resetView()
	{
		super.resetView();
		BinaryRelationship binaryRelationship = getModelElement();
		OOAObject firstObject = binaryRelationship.getFirstObject();
		OOAObject secondObject = binaryRelationship.getSecondObject();
		OOAObject associativeObject = binaryRelationship.getAssociativeObject();
		if (firstObject != null)
		{
			m_firstObjectComboBox.setSelectedItem(firstObject.getName().getOriginalText());
		}
		else
		{
			m_firstObjectComboBox.setSelectedIndex(0);
		}
		if (secondObject != null)
		{
			m_secondObjectComboBox.setSelectedItem(secondObject.getName().getOriginalText());
		}
		else
		{
			m_secondObjectComboBox.setSelectedIndex(0);
		}
		if (associativeObject != null)
		{
			m_associativeObjectComboBox.setSelectedItem(associativeObject.getName().getOriginalText());
		}
		else
		{
			m_associativeObjectComboBox.setSelectedIndex(0);
		}
		
		boolean competitiveRelationship = binaryRelationship.isCompetitiveRelationship();
		m_composedCheckBox.setEnabled(m_firstObjectComboBox.isEnabled() && (!competitiveRelationship) && binaryRelationship.isLoopDependentRelationship());
		m_composedCheckBox.setSelected(binaryRelationship.isComposed());
		m_mathematicallyDependentCheckBox.setEnabled(m_firstObjectComboBox.isEnabled() && (!competitiveRelationship));
		m_mathematicallyDependentCheckBox.setSelected(binaryRelationship.isMathematicallyDependent());
		
		resetLoopTraversalMappingComboBoxes(binaryRelationship.getLoopTraversalMappings());
	}

	/**
	 * Read-only label derived by updateRelationshipLabelTextField.
	 */
	private JTextField m_relationshipLabelTextField;
	/**
	 * Read-only type text that getNewBinaryRelationshipType parses back.
	 */
	private JTextField m_binaryRelationshipTypeTextField;
	private JComboBox m_firstObjectComboBox;
	private JComboBox m_secondObjectComboBox;
	private JComboBox m_associativeObjectComboBox;
	private JCheckBox m_reflexiveCheckBox;
	private JCheckBox m_composedCheckBox;
	private JCheckBox m_mathematicallyDependentCheckBox;
	/**
	 * Ordered chain that always ends with one trailing box; it is replaced as a whole on each
	 * rebuild.
	 */
	private LoopTraversalMappingComboBox[] m_loopTraversalMappingComboBoxes;
}
