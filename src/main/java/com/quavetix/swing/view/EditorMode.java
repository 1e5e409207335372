package com.quavetix.swing.view;

/**
 * The mode for an editor view.
 */
public enum EditorMode
{

	/**
	 * The model element is being created using the view.
	 */
	CREATING,

	/**
	 * The model element is being edited using the view.
	 */
	EDITING,

	/**
	 * The model element is being viewed using the view.
	 */
	VIEWING;

}
