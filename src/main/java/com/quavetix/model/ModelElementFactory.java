package com.quavetix.model;

import java.io.Serializable;

/**
 * <p>Interface {@link ModelElementFactory} must be implemented by classes that
 * generate an OOA model.</p>
 * 
 * @see ModelElement
 * @see Serializable
 *
 */
public interface ModelElementFactory
    extends Serializable
{
    // Marker interface
}
