package com.quavetix.swing.view.report;

import com.quavetix.model.bridge.workproduct.InformationModelReport;
import com.quavetix.model.reporting.HTMLReport;
import com.quavetix.model.reporting.Report;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.EditorView;
import com.quavetix.swing.view.EditorViewFactory;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.ViewCreationException;

import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

/**
 * A read-only viewer of a report, shown as HTML.
 * 
 * @param <M> the report maintained by the viewer
 */
public class ReportViewer<M extends Report> extends ModelElementEditor<M, ReportViewer.ReportView<M>>
{

	//################################################################
	// Constants
	//################################################################

	/**
	 * The logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(ReportViewer.class.getName());


	//################################################################
	// Report view
	//################################################################

	/**
	 * A read-only HTML pane showing the text of a report. It asks the report to format its text and
	 * shows the text each time the report fires {@link Report#FORMAT_TEXT_FINISHED_PROPERTY}.
	 * 
	 * @param <M> the report maintained by the view
	 */
	public static class ReportView<M extends Report> extends JEditorPane
		implements EditorView<M>, PropertyChangeListener
	{

		/**
		 * The report maintained by the view.
		 */
		private M m_report;

		/**
		 * The mode for the view.
		 */
		private EditorMode m_mode;


		/**
		 * Creates a report view and formats the report.
		 * 
		 * @param report the report maintained by the view
		 * @param mode the mode for the view
		 * @throws NullPointerException if the report or mode is null
		 */
		public ReportView(M report, EditorMode mode)
		{
			if (report == null)
			{
				throw new NullPointerException("Report required");
			}
			if (mode == null)
			{
				throw new NullPointerException("Mode required");
			}
			m_report = report;
			m_mode = mode;
			setContentType("text/html");
			setEditable(false);
			// The listener comes first, since a report may finish formatting before formatText
			// returns.
			report.addPropertyChangeListener(this);
			report.formatText();
		}


		/**
		 * Listens to the report again when the view is shown, without registering twice.
		 */
		@Override
		public void addNotify()
		{
			super.addNotify();
			m_report.removePropertyChangeListener(this);
			m_report.addPropertyChangeListener(this);
		}


		/**
		 * Stops listening to the report when the view is no longer shown.
		 */
		@Override
		public void removeNotify()
		{
			m_report.removePropertyChangeListener(this);
			super.removeNotify();
		}


		public void propertyChange(PropertyChangeEvent event)
		{
			if ((event.getSource() == m_report) && (event.getPropertyName() == Report.FORMAT_TEXT_FINISHED_PROPERTY))
			{
				if (m_report instanceof HTMLReport)
				{
					HTMLDocument document = (HTMLDocument)getDocument();
					try
					{
						URL documentBase = ((HTMLReport)m_report).getDocumentBase();
						if (documentBase != null)
						{
							document.setBase(documentBase);
						}
						// The diagram image of an information model report is only in memory until
						// the report is saved, so the page's image is served from the document's
						// image cache, under the URL the page's image resolves to.
						if ((m_report instanceof InformationModelReport)
							&& (((InformationModelReport<?,?>)m_report).getGraphicalModel() != null))
						{
							InformationModelReport<?,?> report = (InformationModelReport<?,?>)m_report;
							Hashtable<URL,Image> imageCache = new Hashtable<URL,Image>();
							imageCache.put(new URL(document.getBase(), report.getGraphicalModelFileName()),
								report.getGraphicalModel());
							document.putProperty("imageCache", imageCache);
						}
					}
					catch (MalformedURLException e)
					{
						LOGGER.log(Level.WARNING, "Failed to set document base", e);
					}
				}
				setText(m_report.getText());
				setCaretPosition(0);
			}
		}


		//------------------------------------------------------------
		// EditorView
		//------------------------------------------------------------

		public final M getModelElement()
		{
			return m_report;
		}

		public final EditorMode getMode()
		{
			return m_mode;
		}

		public Component getDefaultFocusComponent()
		{
			return this;
		}

		public String createTabTitle()
		{
			return m_report.getElementID();
		}

		public String createViewTitle()
		{
			return null;
		}

		/**
		 * A report is derived from a model the view does not watch, so it may always be out of
		 * date: Refresh stays enabled.
		 */
		public boolean isChanged()
		{
			return true;
		}

		public boolean isBasicallyValid()
		{
			return true;
		}

		public boolean isCompletelyValid()
		{
			return true;
		}

		/**
		 * Keeps the view read-only whatever is asked.
		 */
		@Override
		public void setEditable(boolean editable)
		{
			super.setEditable(false);
		}

		public void applyChanges()
		{
			// Nothing to apply
		}

		/**
		 * Formats the report again; the text is shown when the report has finished.
		 */
		public void resetView()
		{
			m_report.formatText();
		}

	}


	//################################################################
	// Construction
	//################################################################

	/**
	 * Creates a report viewer with the specified view factory and report.
	 * 
	 * @param factory the view factory for the viewer
	 * @param report the report maintained by the viewer
	 * @throws ViewCreationException if there was a problem creating the view
	 */
	public ReportViewer(EditorViewFactory factory, M report)
		throws ViewCreationException
	{
		super(factory, report, EditorMode.VIEWING);
	}


	//################################################################
	// View
	//################################################################

	@Override
	public ReportView<M> createView(M report, EditorMode mode)
		throws ViewCreationException
	{
		return getFactory().createReportView(report, mode);
	}


	//################################################################
	// Mouse event processing
	//################################################################

	@Override
	protected void processPopupTrigger(Component invoker, int x, int y)
	{
		processPopupTrigger(getModelElement(), invoker, x, y);
	}

}
