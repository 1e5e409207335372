/*
 * A state model bound to one active object of its parent information model. Its element ID,
 * browser label, label prefix and subsystem are derived from that object's name, key letters and
 * assigned object, and from the project's notation. An inner listener keeps those values current
 * by listening to this model, the parent project and the current active object. Setting the active
 * object fires ACTIVE_OBJECT_PROPERTY, which moves the listener from the old object to the new one
 * and links the object back to this model. In XML the object is stored by name and looked up in
 * the parent information model when parsed.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.name.NameFormat;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

public class LifecycleModel<F extends OOAFactory> extends StateModel<F, InformationModel<F>> {
    private OOAObject m_activeObject = null;

    /**
     * Keeps this model's derived values and its two-way link with the active object in step with
     * changes to the model's deleted state, the project notation and the active object.
     */
    public class LifecycleModelListener implements PropertyChangeListener, Serializable {
        public LifecycleModelListener() {
            // Brings the registrations in line with the model's deleted state as soon as the
            // listener exists.
            checkDeleted();
        }

        /**
         * A deleted model detaches from the project and from its active object and clears that
         * object's back-link; otherwise it attaches to both and recomputes every derived value.
         */
        protected void checkDeleted() {
            if (isDeleted()) {
                getParentProject().removePropertyChangeListener(this);
                if (m_activeObject != null) {
                    removePropertyChangeListener(m_activeObject);
                }
            }
            else {
                getParentProject().addPropertyChangeListener(this);
                if (m_activeObject != null) {
                    addPropertyChangeListener(m_activeObject);
                }
                setElementID();
                setBrowserLabel();
                setLabelPrefix();
                setSubsystem();
            }
        }

        protected void removePropertyChangeListener(OOAObject activeObject) {
            activeObject.removePropertyChangeListener(this);
            // Clearing the back-link means the object no longer points at a model that has let go
            // of it.
            activeObject.setLifecycleModel(null);
        }

        protected void addPropertyChangeListener(OOAObject activeObject) {
            activeObject.addPropertyChangeListener(this);
            // The object is told which lifecycle model it now belongs to.
            activeObject.setLifecycleModel(LifecycleModel.this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == LifecycleModel.this) {
                if (propertyName == "deleted") {
                    checkDeleted();
                }
                else if (isDeleted()) {
                    if (propertyName == ACTIVE_OBJECT_PROPERTY) {
                        setElementID();
                        setLabelPrefix();
                    }
                }
                else if (propertyName == ACTIVE_OBJECT_PROPERTY) {
                    // The old object is released before the new one is attached, so at most one
                    // object holds this listener and points back here.
                    Object hadActiveObject = event.getOldValue();
                    if (hadActiveObject instanceof OOAObject) {
                        removePropertyChangeListener((OOAObject)hadActiveObject);
                    }
                    Object hasActiveObject = event.getNewValue();
                    if (hasActiveObject instanceof OOAObject) {
                        addPropertyChangeListener((OOAObject)hasActiveObject);
                    }
                    setElementID();
                    setBrowserLabel();
                    setLabelPrefix();
                    setSubsystem();
                }
            }
            else if (source instanceof Project) {
                if (propertyName == "notation") {
                    setLabelPrefix();
                }
            }
            else if (source instanceof OOAObject) {
                if (propertyName == "name") {
                    setElementID();
                    setBrowserLabel();
                }
                else if (propertyName == "keyLetters") {
                    setBrowserLabel();
                    setLabelPrefix();
                }
                else if (propertyName == "assignedObject") {
                    setSubsystem();
                }
            }
        }
    }

    public LifecycleModel(InformationModel<F> parent) {
        super(parent, OOADictionary.LIFECYCLE_MODEL);
        // The listener is added to this model itself, so it hears this model's own deleted and
        // active-object changes.
        addPropertyChangeListener(new LifecycleModelListener());
    }

    public LifecycleModel(OOAObject<F> activeObject) {
        // The active object's parent information model becomes this model's parent; setting the
        // object then fires the change that the listener acts on.
        this(checkNotNull(activeObject, "Active object required").getParent());
        setActiveObject(activeObject);
    }

    /**
     * The subsystem is the parent of the object's assigned object, or null when the object has no
     * assignment.
     */
    protected void setSubsystem() {
        AssignedObject<?> assignedObject = m_activeObject.getAssignedObject();
        setSubsystem((assignedObject != null) ? assignedObject.getParent() : null);
    }

    public final OOAObject getActiveObject() {
        return m_activeObject;
    }

    public void setActiveObject(OOAObject activeObject) {
        if (activeObject == null) {
            throw new NullPointerException("Active object required");
        }
        // The previous object goes into the event so the listener can detach from it.
        OOAObject hadActiveObject = m_activeObject;
        m_activeObject = activeObject;
        firePropertyChange(ACTIVE_OBJECT_PROPERTY, hadActiveObject, activeObject);
    }

    @Override
    public OOAName getName() {
        return m_activeObject.getName();
    }

    @Override
    public void appendHTMLName(StringBuilder html) {
        if (html == null) {
            throw new NullPointerException("Builder required");
        }
        html.append("<font color=\"blue\">")
                .append(HTMLHelper.toHTMLPlainText(m_activeObject.getName().getOriginalText()))
                .append("</font>");
    }

    /**
     * The notation chooses between two formats of the key letters, all-caps camel case or upper
     * camel case.
     */
    protected void setLabelPrefix() {
        Letters letters = m_activeObject.getKeyLetters();
        setLabelPrefix(
                getNotation().getValue(
                        NameFormat.ALL_CAPS_CAMEL_CASE.format(letters),
                        NameFormat.UPPER_CAMEL_CASE.format(letters)));
    }

    /**
     * Builds the label from the blue name and the gray key letters. For an object named Dog with
     * key letters D it gives "<html><font color="blue">Dog</font><font color="gray">
     * (D)</font></html>" under the parenthesis notation, or " {D}" in place of " (D)" under the
     * other.
     */
    @Override
    public void setBrowserLabel() {
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        appendHTMLName(html);
        Notation notation = getNotation();
        html.append("<font color=\"gray\">")
                .append(notation.<String>getValue(" (", " {"))
                .append(m_activeObject.getKeyLetters().getOriginalText())
                .append(notation.<String>getValue(")", "}"))
                .append("</font>");
        html.append("</html>");
        setBrowserLabel(html.toString());
    }

    public static final String XML_LIFECYCLE_MODEL_ELEMENT = "LifecycleModel";

    @Override
    public String getXMLElementName() {
        return XML_LIFECYCLE_MODEL_ELEMENT;
    }

    @Override
    public void validate() throws ModelElement.ValidationException {
        // Base checks run first; a model without an active object is then rejected.
        super.validate();
        if (m_activeObject == null) {
            throw new ModelElement.ValidationException(this, "Active object not set");
        }
    }

    public static final String XML_ACTIVE_OBJECT_ATTRIBUTE = "ActiveObject";

    @Override
    protected void appendXMLAttributesForEventDestination(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData) {
        // Only the object's original name is written, so parsing has to find the object again by
        // that name.
        appendXMLAttribute(
                xml,
                XML_ACTIVE_OBJECT_ATTRIBUTE,
                m_activeObject.getName().getOriginalText());
        super.appendXMLAttributesForEventDestination(xml, includeDefaultValues, includeDerivedData);
    }

    @Override
    public void parseXMLAttributes(String xml, int position) throws ParseException {
        // Base attributes are parsed first. A missing attribute, or a name that matches no object
        // in the parent information model, raises a ParseException at the given position.
        super.parseXMLAttributes(xml, position);
        String objectName = parseXMLAttribute(xml, XML_ACTIVE_OBJECT_ATTRIBUTE, position);
        if (objectName == null) {
            throw new ParseException(XML_ACTIVE_OBJECT_ATTRIBUTE + " attribute required", position);
        }
        OOAObject activeObject = getParent().getObjectByName(OOAName.valueOf(objectName));
        if (activeObject == null) {
            throw new ParseException("Active object reference not resolved: " + StringHelper.toJavaStringLiteral(objectName), position);
        }
        // Setting the resolved object fires the change, which links it to this model and refreshes
        // the derived values.
        setActiveObject(activeObject);
    }

    /**
     * The property name used both when the change is fired and when the listener reacts to it.
     */
    public static final String ACTIVE_OBJECT_PROPERTY = "activeObject";
}
