package com.quavetix.model;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.QualifiedName;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * <p>Interface {@link NamedElement} must be implemented by a class to be an OOA of
 * Systems model element that represents an entity with a {@link OOAName}.</p>
 *
 * @see OOAName
 * @see Serializable
 */
public interface NamedElement
    extends Serializable
{
    /**
     * <p>Name of JavaBean "name" property.</p>
     */
    public static final String NAME_PROPERTY = "name";

    /**
     * <p>Name of JavaBean "qualifiedName" property.</p>
     */
    public static final String QUALIFIED_NAME_PROPERTY = "qualifiedName";

    /**
     * <p>Name of the attribute in the XML document.</p>
     */
    public static final String XML_NAME_ATTRIBUTE = "Name";

    /**
     * <p>Name of the "QualifiedName" XML attribute.</p>
     */
    public static final String XML_QUALIFIED_NAME_ATTRIBUTE = "QualifiedName";

    /**
     * <p>Constant array of {@link NamedElement}s that remains empty.</p>
     */
    public static final NamedElement[] EMPTY_NAMED_ELEMENTS = new NamedElement[0];

    /**
     * <p>Returns the {@link OOAName} for this {@link NamedElement}.</p>
     * 
     * @return {@link OOAName} for this {@link NamedElement}.
     */
    public OOAName getName();

    /**
     * <p>Sets the {@link OOAName} for this {@link NamedElement}.</p>
     * 
     * @param name specifies the new {@link OOAName}.
     */
    public void setName(OOAName name);

    /**
     * <p>Returns the qualified name for this {@link NamedElement}.</p>
     * 
     * @return qualified name for this {@link NamedElement}.
     */
    public QualifiedName getQualifiedName();

    /**
     * <p>Adds a {@link PropertyChangeListener}.</p>
     * 
     * @param listener specifies the {@link PropertyChangeListener}
     *                   to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * <p>Removes a {@link PropertyChangeListener}.</p>
     * 
     * @param listener specifies the {@link PropertyChangeListener}
     *                   to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
