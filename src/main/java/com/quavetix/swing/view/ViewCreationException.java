/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.quavetix.swing.view;

public class ViewCreationException extends Exception {

    public ViewCreationException(String message) {
        super(message);
    }
}
