package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.operation.AsynchronousReturnProcess;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * A Transfer Vector Type is a data type which refers to an
 * asynchronous return process.
 */
public class TransferVectorType<F extends OOAFactory> extends PopulationDependentType<F,
    InformationModel<F>> {
    // XML TransferVector attribute names
    public static final String XML_TRANSFER_VECTOR_TYPE_ELEMENT = "TransferVectorType";
    public static final String XML_ASYNCHRONOUS_RETURN_PROCESS_ATTRIBUTE = "AsynchronousReturnProcess";

    // Prefix used in TransferVector name
    private static final String PREFIX = "Transfer Vector";
    /**
     * Names with any of these three prefixes are recognized, but setName always writes PREFIX.
     */
    private static final String PREFIX_2 = "Transfer_Vector";
    private static final String PREFIX_3 = "TransferVector";

    /** The asynchronous return process. */
    private AsynchronousReturnProcess m_asynchronousReturnProcess;

    /**
     * Gets whether or not {@code name} is formatted like a Transfer Vector.
     *
     * @param name the name to check
     * @return {@code true} if formatted like a Transfer Vector,
     *     otherwise {@code false}
     */
    public static boolean isTransferVectorTypeName(OOAName name) {
        return (isPrefixedTypeName(name, PREFIX) || isPrefixedTypeName(name, PREFIX_2)
            || isPrefixedTypeName(name, PREFIX_3));
    }

    /**
     * Gets the name of the asynchronous return process embedded in the
     * specified Transfer Vector.
     *
     * @param transferVectorTypeName the Transfer Vector name
     * @return the asynchronous return process name from
     *     {@code transferVectorTypeName} or {@code null} if it is
     *     not a Transfer Vector name
     * @see #isTransferVectorTypeName(OOAName)
     */
    public static OOAName getAsynchronousReturnProcessName(OOAName transferVectorTypeName) {
        if (isTransferVectorTypeName(transferVectorTypeName)) {
            String transferVector = transferVectorTypeName.getOriginalText();
            // This takes the text after the first '<' up to the last character, which is expected
            // to be '>'. For example, "Transfer Vector<KL::Done>" gives "KL::Done", including the
            // key-letter prefix.
            return (OOAName.valueOf(transferVector.substring(transferVector.indexOf('<') + 1,
                        transferVector.length() - 1)));
        } else {
            return (null);
        }
    }

    /**
     * Transfer Vector type listener.
     */
    public class TransferVectorTypeListener implements PropertyChangeListener, Serializable {
        /**
         * Creates a new {@code TransferVectorTypeListener}.
         */
        public TransferVectorTypeListener() {
            // Check if already deleted
            checkDeleted();
        }

        /**
         * Checks if Transfer Vector type is deleted. If so, then
         * deregister as property change listener on relevant objects,
         * otherwise register as property change listener and set name.
         */
        protected void checkDeleted() {
            // Registration is on both the process and its external entity, because either one can
            // change the derived name. On deletion, both links are removed.
            if (isDeleted()) {
                // Remove link from asynchronous return process
                if (m_asynchronousReturnProcess != null) {
                    m_asynchronousReturnProcess.removePropertyChangeListener(this);
                    m_asynchronousReturnProcess.getExternalEntity().removePropertyChangeListener(this);
                }
            } else {
                // Add link from asynchronous return process
                if (m_asynchronousReturnProcess != null) {
                    m_asynchronousReturnProcess.addPropertyChangeListener(this);
                    m_asynchronousReturnProcess.getExternalEntity().addPropertyChangeListener(this);
                }
                // The name is derived again whenever the type is found not to be deleted.
                setName();
            }
        }

        /**
         * Called when property changes.
         *
         * @param evt the property change event
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Get object and property that triggered event
            Object source = evt.getSource();
            String propertyName = evt.getPropertyName();

            // Property names are compared by identity, so events must carry the same interned
            // string constant for a match.
            if (source == TransferVectorType.this) {
                if (propertyName == "deleted") {
                    checkDeleted();
                }
            } else if (source instanceof AsynchronousReturnProcess) {
                // A rename of the process or a change to the entity key letters changes the
                // embedded name.
                if (propertyName == "name") {
                    setName();
                }
            } else if (source instanceof ExternalEntity) {
                if (propertyName == "keyLetters") {
                    setName();
                }
            }
        }
    }

    /**
     * Creates a new {@code TransferVectorType}.
     * 
     * @param parent the parent information model
     * @param asynchronousReturnProcess the asynchronous return process
     */
    public TransferVectorType(InformationModel<F> parent,
        AsynchronousReturnProcess asynchronousReturnProcess) {
        // The field must be set before the listener is created, because the listener's constructor
        // registers on the process and sets the name.
        super(parent, OOADictionary.TRANSFER_VECTOR_TYPE, true);
        m_asynchronousReturnProcess = asynchronousReturnProcess;

        // Add property change listener
        addPropertyChangeListener(new TransferVectorTypeListener());
    }

    /**
     * Creates a new {@code TransferVectorType} with no asynchronous
     * return process reference.
     * 
     * @param parent the parent information model
     */
    public TransferVectorType(InformationModel<F> parent) {
        // No listener is registered here, so the name is neither derived nor kept up to date.
        super(parent, OOADictionary.TRANSFER_VECTOR_TYPE, true);

        m_asynchronousReturnProcess = null;
    }

    /**
     * Gets the asynchronous return process.
     * 
     * @return the asynchronous return process
     */
    public final AsynchronousReturnProcess getAsynchronousReturnProcess() {
        return (m_asynchronousReturnProcess);
    }

    /**
     * This builds "Transfer Vector<KL::name>". With no process it builds "Transfer Vector<>", and
     * with no external entity the "KL::" part is left out.
     */
    public void setName() {
        // Set new name
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append('<').append(getExternalEntityPrefix());
        sb.append(getEmbeddedName());
        sb.append('>');
        setName(OOAName.valueOf(sb.toString()));
    }

    /**
     * Gets the prefix for the external entity key letters and '::'.
     * 
     * @return "KL::"
     */
    private String getExternalEntityPrefix() {
        if (m_asynchronousReturnProcess != null) {
            ExternalEntity externalEntity = m_asynchronousReturnProcess.getExternalEntity();
            if (externalEntity != null) {
                return (externalEntity.getKeyLetters().getOriginalText() + "::");
            }
        }

        return ("");
    }

    /**
     * Gets the embedded name for the asynchronous return process, or an
     * empty string if there is none.
     * 
     * @return the embedded name for the asynchronous return process
     */
    private String getEmbeddedName() {
        if (m_asynchronousReturnProcess != null) {
            return (m_asynchronousReturnProcess.getName().getOriginalText());
        }

        return ("");
    }

    @Override
    protected void appendHTMLName(StringBuilder sb, HTMLConstants.ReferenceStyle source, boolean intraFile) {
        if (sb == null) {
            throw new NullPointerException("Builder required");
        }
        if (source == null) {
            throw new NullPointerException("Reference style required");
        }

        // Add tag at beginning of reference
        if (intraFile) {
            // Only the prefix depends on intraFile. The key letters and process name below are
            // always wrapped in the reference tags.
            sb.append(source.getBeginTag());
        }

        sb.append("<i>").append(PREFIX).append("</i>");

        // Add tag at end of reference
        if (intraFile) {
            sb.append(source.getEndTag());
        }

        // The angle brackets are escaped so they show as text in HTML.
        sb.append("&lt;");

        if (m_asynchronousReturnProcess != null) {
            sb.append(source.getBeginTag()).append(
                    HTMLHelper.toHTMLPlainText(m_asynchronousReturnProcess.getExternalEntity().
                        getKeyLetters().getOriginalText())).append(source.getEndTag());
            sb.append("::").append(source.getBeginTag()).append(
                    HTMLHelper.toHTMLPlainText(m_asynchronousReturnProcess.getName().
                        getOriginalText())).append(source.getEndTag());
        }

        sb.append("&gt;");
    }

    @Override
    public DataValue createDataValue() {
        // A new value has no domain population.
        return (new TransferVectorValue<F>(this, null));
    }

    @Override
    public boolean isValueValid(DataValue dataValue) {
        /*
         * Check if value is undefined value; otherwise check for an
         * identical Transfer Vector Type
         */
        return (super.isValueValid(dataValue)
            || ((dataValue instanceof TransferVectorValue)
            && (((TransferVectorValue<?>)dataValue).getParent() == this)));
    }

    /**
     * Gets the XML element name for an {@code XMLSerializable}
     * object.
     *
     * @return the XML element name for an {@code XMLSerializable}
     *     object
     */
    public String getXMLElementName() {
        return (XML_TRANSFER_VECTOR_TYPE_ELEMENT);
    }

    /**
     * Appends any XML attributes from this data type to a string
     * builder for serializing an {@code XMLSerializable} object.
     *
     * @param sb the string builder to append XML attributes to
     * @param forceDefaultValues {@code true} if all default values
     *     should be serialized, otherwise {@code false} to omit
     *     default attributes
     * @param forceDerivedData {@code true} if all XML attributes
     *     storing derived data should be serialized, otherwise
     *     {@code false} to omit them
     */
    @Override
    public void appendXMLAttributesForDataType(StringBuilder sb, boolean forceDefaultValues,
        boolean forceDerivedData) {
        // Perform default operation
        super.appendXMLAttributesForDataType(sb, forceDefaultValues, forceDerivedData);

        // Get asynchronous return process
        AsynchronousReturnProcess asyncReturnProcess = m_asynchronousReturnProcess;

        // Write asynchronous return process if present or derived data is forced
        if (forceDerivedData || (asyncReturnProcess != null)) {
            // Insert asynchronous return process label
            appendXMLAttribute(sb, XML_ASYNCHRONOUS_RETURN_PROCESS_ATTRIBUTE, ((asyncReturnProcess !=
                        null)
                    ? asyncReturnProcess.getLabel() : ""));
        }
    }
}
