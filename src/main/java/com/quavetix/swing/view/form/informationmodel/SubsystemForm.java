/*
 * Provides a Swing form that edits one subsystem of an information model: its name, prefix
 * letters, manual lowest and highest numbers, read-only derived bounds, description and, when the
 * model holds other subsystems, checkbox lists choosing which objects and relationships belong to
 * it. The constructor loads model values into the fields, isChanged compares the fields against
 * the model, the validity checks gate saving, and applyChanges writes the fields back, assigning
 * either the whole model or only the ticked elements. When a bridge subsystem is being created,
 * applyChanges also copies an object information model diagram into it, renaming link IDs to match
 * the new relationship references. resetView reloads the fields and rebuilds both checkbox lists
 * from the current model.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.NumberedElementHelper;
import com.quavetix.model.bridge.BridgeInformationModel;
import com.quavetix.model.bridge.BridgeSubsystem;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SubsystemForm<M extends Subsystem<?>> extends FormEditor.NamedElementForm<M> {

    private JTextField m_prefixLettersTextField;
    private JTextField m_manualLowestNumberTextField;
    private JTextField m_manualHighestNumberTextField;
    private JTextField m_lowestNumberTextField;
    private JTextField m_highestNumberTextField;
    /**
     * Parallel to m_objectCheckBoxes: box i stands for m_objects[i]. isChanged and applyChanges
     * rely on this pairing. Both stay null when this is the model's only subsystem.
     */
    private OOAObject[] m_objects;
    private JCheckBox[] m_objectCheckBoxes;
    /**
     * Parallel to m_relationshipCheckBoxes in the same way as the object arrays, and likewise null
     * for an only subsystem.
     */
    private Relationship[] m_relationships;
    private JCheckBox[] m_relationshipCheckBoxes;

    public SubsystemForm(M subsystem, EditorMode mode) {
        super(subsystem, mode);
        m_prefixLettersTextField = new JTextField(10);
        Letters prefixLetters = subsystem.getPrefixLetters();
        m_prefixLettersTextField.setText((prefixLetters != null) ? prefixLetters.getOriginalText() : "");
        // Two listeners are registered: the form itself, and the anonymous one below, which
        // re-marks the field as erroneous on every insert or removal.
        m_prefixLettersTextField.getDocument().addDocumentListener(this);
        m_prefixLettersTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                updatePrefixLettersTextField();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                updatePrefixLettersTextField();
            }

            // Left empty because attribute changes do not alter the text being validated.
            @Override
            public void changedUpdate(DocumentEvent event) {}
        });
        // Run once at construction so that an invalid stored value is flagged before the user
        // types anything.
        updatePrefixLettersTextField();
        m_manualLowestNumberTextField = new JTextField(5);
        m_manualLowestNumberTextField.setText(toNonZeroString(subsystem.getManualLowestNumber()));
        m_manualLowestNumberTextField.getDocument().addDocumentListener(this);
        m_manualHighestNumberTextField = new JTextField(5);
        m_manualHighestNumberTextField.setText(toNonZeroString(subsystem.getManualHighestNumber()));
        m_manualHighestNumberTextField.getDocument().addDocumentListener(this);
        // The lowest and highest number fields are read-only and show the subsystem's derived
        // bounds, not the manual values.
        m_lowestNumberTextField = new JTextField(5);
        m_lowestNumberTextField.setEditable(false);
        m_lowestNumberTextField.setText(Integer.toString(subsystem.getLowestNumber()));
        m_highestNumberTextField = new JTextField(5);
        m_highestNumberTextField.setEditable(false);
        m_highestNumberTextField.setText(Integer.toString(subsystem.getHighestNumber()));
        addFilledRow("Name:", getNameTextField());
        addRow("Prefix Letters:", m_prefixLettersTextField);
        addRow("Manual Lowest Number:", m_manualLowestNumberTextField);
        addRow("Manual Highest Number:", m_manualHighestNumberTextField);
        addRow("Lowest Number:", m_lowestNumberTextField);
        addRow("Highest Number:", m_highestNumberTextField);
        getDescriptionRows().addRows(this);
        addObjectAndRelationshipComponents(subsystem);
    }

    /**
     * Builds nothing when the subsystem is the only one in its parent, since it then covers the
     * whole model. Otherwise it lists every object (sorted by name) and every relationship (sorted
     * by number) in the parent. A box is ticked only when the element already belongs to this
     * subsystem. Elements of another subsystem are still listed, with a label such as "Pump (from
     * <subsystem term> <quoted ID>)". Elements of no subsystem show just their name or ID.
     */
    protected void addObjectAndRelationshipComponents(Subsystem<?> subsystem) {
        InformationModel parentInformationModel = subsystem.getParent();
        if (!parentInformationModel.isOnlySubsystem(subsystem)) {
            m_objects = parentInformationModel.getObjectsSortedByName();
            m_objectCheckBoxes = new JCheckBox[m_objects.length];
            Notation notation = subsystem.getNotation();
            for (int i = 0; i < m_objects.length; i++) {
                Subsystem objectSubsystem = m_objects[i].getSubsystem();
                StringBuilder builder = new StringBuilder().append(m_objects[i].getName());
                if ((objectSubsystem != null) && (objectSubsystem != subsystem)) {
                    builder.append(" (from ").append(OOADictionary.SUBSYSTEM.getName(notation)).append(' ')
                            .append(objectSubsystem.getQuotedElementID()).append(')');
                }
                m_objectCheckBoxes[i] = new JCheckBox(builder.toString());
                m_objectCheckBoxes[i].setSelected(subsystem == objectSubsystem);
                m_objectCheckBoxes[i].addItemListener(this);
            }
            m_relationships = parentInformationModel.getRelationships();
            // Sorts the array returned by getRelationships in place. The checkbox order and
            // isChanged then follow this same number order.
            Arrays.sort(m_relationships, NumberedElementHelper.NUMBER_COMPARATOR);
            m_relationshipCheckBoxes = new JCheckBox[m_relationships.length];
            for (int i = 0; i < m_relationships.length; i++) {
                Subsystem relationshipSubsystem = m_relationships[i].getSubsystem();
                StringBuilder builder = new StringBuilder().append(m_relationships[i].getElementID());
                if ((relationshipSubsystem != null) && (relationshipSubsystem != subsystem)) {
                    builder.append(" (from ").append(OOADictionary.SUBSYSTEM.getName(notation)).append(' ')
                            .append(relationshipSubsystem.getQuotedElementID()).append(')');
                }
                m_relationshipCheckBoxes[i] = new JCheckBox(builder.toString());
                m_relationshipCheckBoxes[i].setSelected(subsystem == relationshipSubsystem);
                m_relationshipCheckBoxes[i].addItemListener(this);
            }
            addRows(OOADictionary.ASSIGNED_OBJECT.getNamePlural(notation) + ':', m_objectCheckBoxes);
            addRows(OOADictionary.ASSIGNED_RELATIONSHIP.getNamePlural(notation) + ':', m_relationshipCheckBoxes);
        }
    }

    /**
     * Marks the prefix field as erroneous whenever isNewPrefixLettersValid is false. It only marks
     * the field and leaves the model unchanged.
     */
    protected void updatePrefixLettersTextField() {
        indicateError(m_prefixLettersTextField, !isNewPrefixLettersValid());
    }

    /**
     * Blank or whitespace-only text counts as valid, so the prefix can be left empty. Anything
     * else must pass Letters.isLetters after trimming.
     */
    public boolean isNewPrefixLettersValid() {
        String prefixLetters = m_prefixLettersTextField.getText().trim();
        return (prefixLetters.length() == 0) || Letters.isLetters(prefixLetters);
    }

    public Letters getNewPrefixLetters() {
        return Letters.valueOf(m_prefixLettersTextField.getText().trim());
    }

    /**
     * Blank or non-numeric text, such as "" or "12a", yields 0 instead of throwing. The validity
     * check below treats a highest number of 0 as no upper bound.
     */
    public int getNewManualLowestNumber() {
        try {
            return Integer.parseInt(m_manualLowestNumberTextField.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getNewManualHighestNumber() {
        try {
            return Integer.parseInt(m_manualHighestNumberTextField.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns true on the first difference between the fields and the model. It checks the
     * inherited fields, then prefix letters (compared exactly via OOAName), then both manual
     * numbers, then each checkbox's tick against whether its element currently belongs to this
     * subsystem.
     */
    @Override
    public boolean isChanged() {
        Subsystem subsystem = getModelElement();
        if (!super.isChanged() && OOAName.exactlyEquals(getNewPrefixLetters(), subsystem.getPrefixLetters()) &&
                (getNewManualLowestNumber() == subsystem.getManualLowestNumber()) &&
                (getNewManualHighestNumber() == subsystem.getManualHighestNumber())) {
            if (m_objectCheckBoxes != null) {
                for (int i = 0; i < m_objectCheckBoxes.length; i++) {
                    if (m_objectCheckBoxes[i].isSelected() != (m_objects[i].getSubsystem() == subsystem)) {
                        return true;
                    }
                }
            }
            if (m_relationshipCheckBoxes != null) {
                for (int i = 0; i < m_relationshipCheckBoxes.length; i++) {
                    if (m_relationshipCheckBoxes[i].isSelected() != (m_relationships[i].getSubsystem() == subsystem)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Cheap check with no dialogs: the inherited checks plus a syntactically valid prefix. It does
     * not look at the number range or at uniqueness.
     */
    @Override
    public boolean isBasicallyValid() {
        return super.isBasicallyValid() && isNewPrefixLettersValid();
    }

    /**
     * Stops at the first failure, showing an error dialog and returning false. The checks run in
     * this order: range order, name uniqueness, then number-range uniqueness within the parent
     * model.
     */
    @Override
    public boolean isCompletelyValid() {
        if (!super.isCompletelyValid()) {
            return false;
        }
        // Lowest number must not be greater than highest number
        Subsystem<?> subsystem = getModelElement();
        int lowestNumber = getNewManualLowestNumber();
        int highestNumber = getNewManualHighestNumber();
        // The range check is skipped when the highest number is 0 or less. For example, lowest 200
        // with highest 100 fails, but lowest 200 with highest 0 (blank) passes.
        if ((lowestNumber > highestNumber) && (highestNumber > 0)) {
            OptionPaneHelper.showMessageErrorDialog(this, "Lowest number must not be greater than highest number",
                    "Validation Error");
            return false;
        }
        // Name must be unique within information model
        InformationModel informationModel = subsystem.getParent();
        Subsystem existingSubsystem = informationModel.getSubsystemByName(getNewName());
        // Finding this same subsystem by its name is not a conflict, so renaming a subsystem to
        // its own name is allowed.
        if ((existingSubsystem != null) && (subsystem != existingSubsystem)) {
            OptionPaneHelper.showMessageErrorDialog(this,
                    "Name must be unique within " + informationModel.getElementTypeName().toLowerCase(),
                    "Validation Error");
            return false;
        }
        // Number range must be unique within information model
        existingSubsystem = informationModel.getSubsystemByNumberRange(lowestNumber, highestNumber);
        if ((existingSubsystem != null) && (subsystem != existingSubsystem)) {
            OptionPaneHelper.showMessageErrorDialog(this,
                    "Number range must be unique within " + informationModel.getElementTypeName().toLowerCase(),
                    "Validation Error");
            return false;
        }
        return true;
    }

    /**
     * Checkboxes are enabled or disabled rather than made read-only, and are skipped when absent
     * for an only subsystem.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_prefixLettersTextField.setEditable(editable);
        m_manualLowestNumberTextField.setEditable(editable);
        m_manualHighestNumberTextField.setEditable(editable);
        if (m_objectCheckBoxes != null) {
            for (int i = 0; i < m_objectCheckBoxes.length; i++) {
                m_objectCheckBoxes[i].setEnabled(editable);
            }
        }
        if (m_relationshipCheckBoxes != null) {
            for (int i = 0; i < m_relationshipCheckBoxes.length; i++) {
                m_relationshipCheckBoxes[i].setEnabled(editable);
            }
        }
    }

    /**
     * Writes prefix and manual numbers first. An only subsystem then receives every object and
     * relationship, and any other subsystem receives just the ticked ones.
     */
    @Override
    public void applyChanges() {
        super.applyChanges();
        Subsystem<?> subsystem = getModelElement();
        subsystem.setPrefixLetters(getNewPrefixLetters());
        subsystem.setManualLowestNumber(getNewManualLowestNumber());
        subsystem.setManualHighestNumber(getNewManualHighestNumber());
        InformationModel parentInformationModel = subsystem.getParent();
        if (parentInformationModel.isOnlySubsystem(subsystem)) {
            // Subsystem encompasses entire information model
            OOAObject[] objects = parentInformationModel.getObjects();
            AssignedObject[] assignedObjects = new AssignedObject[objects.length];
            for (int i = 0; i < assignedObjects.length; i++) {
                assignedObjects[i] = subsystem.createAssignedObject(objects[i]);
            }
            Relationship[] relationships = parentInformationModel.getRelationships();
            AssignedRelationship[] assignedRelationships = new AssignedRelationship[relationships.length];
            for (int i = 0; i < assignedRelationships.length; i++) {
                assignedRelationships[i] = subsystem.createAssignedRelationship(relationships[i]);
            }
            // This diagram copy happens only while creating a bridge subsystem inside a bridge
            // information model; otherwise the plain assignment in the else branch is used.
            if ((getMode() == EditorMode.CREATING) && (parentInformationModel instanceof BridgeInformationModel) &&
                    (subsystem instanceof BridgeSubsystem)) {
                // Copy assigned links from bridge information model's object information model to new bridge subsystem
                Diagram informationModelDiagram =
                        ((BridgeInformationModel) parentInformationModel).getObjectInformationModel().getCopy();
                // Relationship references are read before setAssignedRelationships and again after
                // it, so each before-and-after pair can go into newLinkIDs.
                String[] oldLinkIDs = new String[relationships.length];
                for (int i = 0; i < relationships.length; i++) {
                    oldLinkIDs[i] = Relationship.getRelationshipReference(relationships[i]);
                }
                subsystem.setAssignedObjects(assignedObjects);
                subsystem.setAssignedRelationships(assignedRelationships);
                HashMap<String, String> newLinkIDs = new HashMap<>();
                for (int i = 0; i < relationships.length; i++) {
                    newLinkIDs.put(oldLinkIDs[i], Relationship.getRelationshipReference(relationships[i]));
                }
                // Links whose ID matches no old reference keep their ID unchanged.
                for (Link link : informationModelDiagram.getLinks()) {
                    String newLinkID = newLinkIDs.get(link.getLinkID());
                    if (newLinkID != null) {
                        link.setLinkID(newLinkID);
                    }
                }
                ((BridgeSubsystem) subsystem).getObjectInformationModel().setFrom(informationModelDiagram);
            }
            else {
                // Assign entire information model to subsystem
                subsystem.setAssignedObjects(assignedObjects);
                subsystem.setAssignedRelationships(assignedRelationships);
            }
        }
        else {
            // Assign selected objects and relationships to subsystem
            AssignedObject<?>[] assignedObjects = AssignedObject.EMPTY_ASSIGNED_OBJECTS;
            // With no checkboxes the empty constants are assigned, clearing the subsystem's
            // objects and relationships.
            if (m_objectCheckBoxes != null) {
                // The array is sized by the number of ticked boxes, so index fills it exactly once
                // each loop ends.
                assignedObjects = new AssignedObject[FormEditor.getSelectedCount(m_objectCheckBoxes)];
                int index = 0;
                for (int i = 0; i < m_objectCheckBoxes.length; i++) {
                    if (m_objectCheckBoxes[i].isSelected()) {
                        assignedObjects[index] = subsystem.createAssignedObject(m_objects[i]);
                        index++;
                    }
                }
            }
            Arrays.sort(assignedObjects, AssignedObject.ASSIGNED_OBJECT_COMPARATOR);
            AssignedRelationship[] assignedRelationships = AssignedRelationship.EMPTY_ASSIGNED_RELATIONSHIPS;
            if (m_relationshipCheckBoxes != null) {
                assignedRelationships = new AssignedRelationship[FormEditor.getSelectedCount(m_relationshipCheckBoxes)];
                int index = 0;
                for (int i = 0; i < m_relationshipCheckBoxes.length; i++) {
                    if (m_relationshipCheckBoxes[i].isSelected()) {
                        assignedRelationships[index] =
                                subsystem.createAssignedRelationship(m_relationships[i]);
                        index++;
                    }
                }
            }
            Arrays.sort(assignedRelationships, AssignedRelationship.ASSIGNED_RELATIONSHIP_COMPARATOR);
            // commonSubsystem is the parent shared by every assigned object, or null as soon as
            // any two differ. It is only computed when at least one object is ticked.
            if (assignedObjects.length > 0) {
                Subsystem commonSubsystem = assignedObjects[0].getParent();
                for (int i = 1; i < assignedObjects.length; i++) {
                    if (assignedObjects[i].getParent() != commonSubsystem) {
                        commonSubsystem = null;
                        break;
                    }
                }
                // Only when creating a bridge subsystem whose objects all share one bridge
                // subsystem as parent is that parent's diagram copied. Its links are renamed
                // through the same before-and-after reference map used above.
                if ((getMode() == EditorMode.CREATING) && (commonSubsystem instanceof BridgeSubsystem) &&
                        (subsystem instanceof BridgeSubsystem)) {
                    // Copy selected assigned links from common subsystem's object information model to new
                    // bridge subsystem
                    Diagram informationModelDiagram =
                            ((BridgeSubsystem) commonSubsystem).getObjectInformationModel().getCopy();
                    // Only the ticked relationships are mapped, so links of unticked relationships
                    // keep their IDs in the copy.
                    String[] oldLinkIDs = new String[assignedRelationships.length];
                    for (int i = 0; i < assignedRelationships.length; i++) {
                        oldLinkIDs[i] =
                                Relationship.getRelationshipReference(assignedRelationships[i].getRelationship());
                    }
                    subsystem.setAssignedObjects(assignedObjects);
                    subsystem.setAssignedRelationships(assignedRelationships);
                    HashMap<String, String> newLinkIDs = new HashMap<>();
                    for (int i = 0; i < assignedRelationships.length; i++) {
                        newLinkIDs.put(oldLinkIDs[i],
                                Relationship.getRelationshipReference(assignedRelationships[i].getRelationship()));
                    }
                    for (Link link : informationModelDiagram.getLinks()) {
                        String newLinkID = newLinkIDs.get(link.getLinkID());
                        if (newLinkID != null) {
                            link.setLinkID(newLinkID);
                        }
                    }
                    ((BridgeSubsystem) subsystem).getObjectInformationModel().setFrom(informationModelDiagram);
                }
                else {
                    // Assign to subsystem
                    subsystem.setAssignedObjects(assignedObjects);
                    subsystem.setAssignedRelationships(assignedRelationships);
                }
            }
            else {
                // Assign to subsystem
                subsystem.setAssignedObjects(assignedObjects);
                subsystem.setAssignedRelationships(assignedRelationships);
            }
        }
    }

    /**
     * Reloads every field from the model, then discards and rebuilds both checkbox lists so they
     * reflect the current objects, relationships and assignments.
     */
    @Override
    public void resetView() {
        super.resetView();
        Subsystem subsystem = getModelElement();
        Letters prefixLetters = subsystem.getPrefixLetters();
        m_prefixLettersTextField.setText((prefixLetters != null) ? prefixLetters.getOriginalText() : "");
        m_manualLowestNumberTextField.setText(Integer.toString(subsystem.getManualLowestNumber()));
        m_manualHighestNumberTextField.setText(Integer.toString(subsystem.getManualHighestNumber()));
        m_lowestNumberTextField.setText(Integer.toString(subsystem.getLowestNumber()));
        m_highestNumberTextField.setText(Integer.toString(subsystem.getHighestNumber()));
        if (m_relationshipCheckBoxes != null) {
            // Removes the relationship components before the object components, taking twice the
            // checkbox count from the end. They are then rebuilt below.
            for (int i = m_relationshipCheckBoxes.length * 2; i > 0; i--) {
                remove(getComponentCount() - 1);
            }
        }
        if (m_objectCheckBoxes != null) {
            for (int i = m_objectCheckBoxes.length * 2; i > 0; i--) {
                remove(getComponentCount() - 1);
            }
        }
        // The arrays are cleared so that addObjectAndRelationshipComponents leaves them null again
        // when the subsystem has become the only one.
        m_relationships = null;
        m_relationshipCheckBoxes = null;
        m_objects = null;
        m_objectCheckBoxes = null;
        addObjectAndRelationshipComponents(subsystem);
        // New checkboxes are created enabled, so the prefix field's current editability is
        // reapplied to keep them in step with the rest of the form.
        setEditable(m_prefixLettersTextField.isEditable());
        // Needed because components were removed and added after the form was laid out.
        revalidate();
    }
}
