package com.quavetix.swing.view;

import com.quavetix.model.ModelElement;
import com.quavetix.util.HTMLConstants;

import java.awt.Component;

/**
 * A view component for a model element.
 * <p>
 * Viewing or editing a model element means working with a view component (for
 * example, a form panel for viewing or editing a set of attributes) in an editor
 * (for example, the form editor) that performs some higher level functions like
 * applying, resetting and cancelling.
 * 
 * @param <M> the model element maintained by the view
 * 
 * @see ModelElement
 * @see EditorMode
 * @see ModelElementEditor
 */
public interface EditorView<M extends ModelElement>
	extends HTMLConstants
{

	/**
	 * The property defining whether the view is changed.
	 */
	public static final String CHANGED_PROPERTY = "changed";


	/**
	 * Returns the model element maintained by the view.
	 * 
	 * @return the model element maintained by the view
	 */
	public M getModelElement();

	/**
	 * Returns the mode for the view.
	 * 
	 * @return the mode for the view
	 */
	public EditorMode getMode();

	/**
	 * Returns the component that should have focus by default when the editor opens.
	 * 
	 * @return the component that should have focus by default when the editor opens
	 */
	public Component getDefaultFocusComponent();


	/**
	 * Creates the title for the tab showing the view.
	 * 
	 * @return the title for the tab showing the view
	 */
	public String createTabTitle();

	/**
	 * Creates the title for the view.
	 * <p>
	 * The view title is shown above the view in the editor; no title is shown if
	 * this method returns <code>null</code>.
	 * 
	 * @return the title for the view
	 */
	public String createViewTitle();


	/**
	 * Returns whether the view has been changed from its initial state.
	 * 
	 * @return whether the view has been changed from its initial state
	 */
	public boolean isChanged();

	/**
	 * Returns whether the view has any changes that are valid so far.
	 * <p>
	 * This method should return <code>true</code> if there are any changes in the
	 * view and the changes that have been made thus far are valid.
	 * 
	 * @return whether the view has any changes that are basically valid
	 */
	public boolean isBasicallyValid();

	/**
	 * Returns whether the view has any changes that are completely valid.
	 * <p>
	 * This method should return <code>true</code> if there are any changes in the
	 * view and the changes that have been made are all valid. The editor should
	 * only accept this method returning <code>true</code> before it allows the
	 * changes to be applied.
	 * 
	 * @return whether the view has any changes that are completely valid
	 */
	public boolean isCompletelyValid();


	/**
	 * Sets the view to editable or not.
	 * <p>
	 * Even when editable is <code>false</code>, the controls should stay enabled so
	 * that the user can see what he or she could edit, but any edits should fail
	 * without generating exceptions.
	 *
	 * @param editable whether the view is editable
	 */
	public void setEditable(boolean editable);


	/**
	 * Applies the view's changes.
	 * <p>
	 * This method should only be called once the changes have been determined to
	 * be completely valid.
	 * 
	 * @see #isCompletelyValid()
	 */
	public void applyChanges();

	/**
	 * Resets the view's changes.
	 * <p>
	 * This method should reset the changes as if they had never been made (the
	 * state that would be applied if the editor/view were opened from scratch).
	 */
	public void resetView();

}
