package com.quavetix.swing.view.form;

import com.quavetix.model.bridge.WorkProductSet;
import com.quavetix.swing.view.EditorMode;

/**
 * WorkProductSet form view implementation.
 */
public class WorkProductSetForm<M extends WorkProductSet<?>> extends FormEditor.FormView<M> {
	/**
	 * Construct a work product set form view.
	 * 
	 * @param model
	 *            Model to provide a view for.
	 * @param editorMode
	 *            Editor mode.
	 */
	public WorkProductSetForm(final M model, final EditorMode editorMode) {
		// Adds nothing of its own; all behaviour comes from FormView for the given model and mode.
		super(model, editorMode);
	}
}
