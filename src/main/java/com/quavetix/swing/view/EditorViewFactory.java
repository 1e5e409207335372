package com.quavetix.swing.view;

import com.quavetix.model.ModelElement;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.reporting.Report;
import com.quavetix.swing.view.diagram.DiagramView;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.report.ReportViewer;
import com.quavetix.swing.view.table.TableEditor;
import com.quavetix.swing.view.text.TextEditor;

/**
 * A factory for creating views for editors.
 */
public interface EditorViewFactory
{

	/**
	 * Creates a table view for specified model element.
	 * <p>
	 * This method should throw an exception if it does not have any view
	 * specification for the model element class.
	 * 
	 * @param <M> the type of the model element maintained by the table view
	 * @param modelElement the model element maintained by the table view
	 * @param mode the mode for the table view
	 * @return a table view for the specified model element
	 * @throws ViewCreationException if an error occurs while creating the view
	 * @throws NullPointerException if the model element or mode is null
	 */
	public <M extends ModelElement> TableEditor.TableView<M> createTableView(
		M modelElement, EditorMode mode)
		throws ViewCreationException;


	/**
	 * Creates a diagram view for the specified model element.
	 * <p>
	 * This method should throw an exception if it does not have any view
	 * specification for the model element class.
	 * 
	 * @param <M> the type of the model element maintained by the diagram view
	 * @param modelElement the model element maintained by the diagram view
	 * @param mode the mode for the diagram view
	 * @return a diagram view for the specified model element
	 * @throws ViewCreationException if an error occurs while creating the view
	 * @throws NullPointerException if the model element or mode is null
	 */
	public <M extends Diagram> DiagramView<M> createDiagramView(
		M modelElement, EditorMode mode)
		throws ViewCreationException;


	/**
	 * Creates a form view for the specified model element.
	 * <p>
	 * This method should throw an exception if it does not have any view
	 * specification for the model element class.
	 * 
	 * @param <M> the type of the model element maintained by the form view
	 * @param modelElement the model element maintained by the form view
	 * @param mode the mode for the form view
	 * @return a form view for the specified model element
	 * @throws ViewCreationException if an error occurs while creating the view
	 * @throws NullPointerException if the model element or mode is null
	 */
	public <M extends ModelElement> FormEditor.FormView<M> createFormView(
		M modelElement, EditorMode mode)
		throws ViewCreationException;


	/**
	 * Creates a text view for specified model element.
	 * <p>
	 * This method should throw an exception if it does not have any view
	 * specification for the model element class.
	 * 
	 * @param <M> the type of the model element maintained by the text view
	 * @param modelElement the model element maintained by the text view
	 * @param mode the mode for the text view
	 * @return a text view for the specified model element
	 * @throws ViewCreationException if an error occurs while creating the view
	 * @throws NullPointerException if the model element or mode is null
	 */
	public <M extends ModelElement> TextEditor.TextView<M> createTextView(
		M modelElement, EditorMode mode)
		throws ViewCreationException;


	/**
	 * Creates a report view for specified report.
	 * <p>
	 * This method should throw an exception if it does not have any view
	 * specification for the report class.
	 * 
	 * @param <M> the type of the report maintained by the report view
	 * @param report the report maintained by the report view
	 * @param mode the mode for the report view
	 * @return a report view for the specified report
	 * @throws ViewCreationException if an error occurs while creating the view
	 * @throws NullPointerException if the report or mode is null
	 */
	public <M extends Report> ReportViewer.ReportView<M> createReportView(
		M report, EditorMode mode)
		throws ViewCreationException;

}
