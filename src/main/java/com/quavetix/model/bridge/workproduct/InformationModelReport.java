package com.quavetix.model.bridge.workproduct;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.reporting.Attachment;
import com.quavetix.model.reporting.HTMLReport;
import com.quavetix.util.FileHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

import java.awt.image.BufferedImage;

/**
 * HTML report over an information model or one of its subsystems, showing an image of its object
 * information model. The image is requested from listeners when the text is formatted.
 */
public abstract class InformationModelReport<F extends BridgeFactory,P extends ModelElement<F,?>> extends HTMLReport<F,P> {

	/**
	 * Fired without values by formatText to ask a listener for the graphical model. The listener
	 * answers later through setGraphicalModel.
	 */
	public static final String SET_GRAPHICAL_MODEL_PROPERTY = "setGraphicalModel";

	/**
	 * The graphical model image.
	 */
	public static final String GRAPHICAL_MODEL_PROPERTY = "graphicalModel";

	/**
	 * The ID of the attachment for the graphical model image.
	 */
	public static final String GRAPHICAL_MODEL_ATTACHMENT_ID = "Graphical Model";

	/**
	 * Transient, since images are not serializable. Null until a listener sets it.
	 */
	private transient BufferedImage m_graphicalModel = null;

	/**
	 * Creates a new information model report.
	 * @param parent the parent information model or subsystem.
	 */
	protected InformationModelReport(P parent) {
		super(parent);
		setElementID(OOADictionary.INFORMATION_MODEL_REPORT.getName());
		setBrowserIcon(OOADictionary.INFORMATION_MODEL_REPORT.getIcon(Notation.DEFAULT_VALUE));
	}

	/**
	 * Returns the information model this report is over.
	 */
	public abstract InformationModel<F> getInformationModel();

	/**
	 * Returns the subsystem this report is over, or null for the whole information model.
	 */
	public abstract Subsystem<F> getSubsystem();

	/**
	 * Returns the graphical model image, or null if none has been set.
	 */
	public final BufferedImage getGraphicalModel() {
		return m_graphicalModel;
	}

	/**
	 * Sets the graphical model image, then formats the text with it and fires
	 * <code>formatTextFinished</code>.
	 * @param graphicalModel the image, or null for none.
	 */
	public void setGraphicalModel(BufferedImage graphicalModel) {
		BufferedImage oldGraphicalModel = m_graphicalModel;
		m_graphicalModel = graphicalModel;
		// Not saved with the model, so the model is not marked changed.
		fireDerivedChange(GRAPHICAL_MODEL_PROPERTY,oldGraphicalModel,graphicalModel);
		setText(getReportPage());
		formatTextFinished();
	}

	/**
	 * Returns the attachment that holds the graphical model image, adding it first if missing.
	 * It is found by ID, since parsing replaces the attachments.
	 */
	public final Attachment getGraphicalModelAttachment() {
		Attachment attachment = getAttachmentByElementID(GRAPHICAL_MODEL_ATTACHMENT_ID);
		if (attachment == null) {
			attachment = createAttachment(GRAPHICAL_MODEL_ATTACHMENT_ID);
			addAttachment(attachment);
		}
		return attachment;
	}

	/**
	 * Returns the file name of the graphical model attachment. The page refers to the image by
	 * this name, so it is found beside the report: the viewer holds it in memory under that URL,
	 * and saving the report writes it beside the report file.
	 */
	public final String getGraphicalModelFileName() {
		return FileHelper.getFileName(getGraphicalModelAttachment().getPath());
	}

	/**
	 * Asks the listeners for the graphical model. The text is formatted, and
	 * <code>formatTextFinished</code> fired, once the image arrives through setGraphicalModel, so
	 * usually after this method has returned.
	 */
	public void formatText() {
		firePropertyChange(SET_GRAPHICAL_MODEL_PROPERTY);
	}

	/**
	 * Returns the HTML page: the graphical model image, if any, then a table of the objects.
	 */
	protected String getReportPage() {
		InformationModel<F> informationModel = getInformationModel();
		Subsystem<F> subsystem = getSubsystem();
		String title = HTMLHelper.toHTMLPlainText((subsystem != null ? subsystem : informationModel).getElementID()
			+ ' ' + getElementTypeName());
		StringBuilder builder = new StringBuilder();
		HTMLHelper.appendPageHeader(builder,HTMLConstants.PageType.INTERNAL,title,null,null,
			OOADictionary.OOA_TOOL.getName(),null,"");
		HTMLHelper.appendBodyHeader(builder,HTMLConstants.PageType.INTERNAL,title);
		String url = getGraphicalModelFileName();
		if (m_graphicalModel != null && url.length() > 0) {
			HTMLHelper.appendLine(builder,"<p><img src=\"" + url + "\" alt=\"" + title + "\"></p>");
		}
		HTMLHelper.appendElement(builder,HTMLConstants.HEADER_2_BEGIN_TAG,"Objects",HTMLConstants.HEADER_2_END_TAG);
		HTMLHelper.appendLines(builder,HTMLConstants.TABLE_BEGIN_TAG_BORDER_1,
			"<tr><th>Number</th><th>Name</th><th>Key Letters</th></tr>");
		OOAObject[] objects = subsystem != null ? subsystem.getObjectsSortedByNumber() : informationModel.getObjectsSortedByNumber();
		for (OOAObject object : objects) {
			HTMLHelper.appendLine(builder,"<tr><td>" + object.getNumber()
				+ "</td><td>" + HTMLHelper.toHTMLPlainText(object.getName().getOriginalText())
				+ "</td><td>" + HTMLHelper.toHTMLPlainText(object.getKeyLetters().getOriginalText()) + "</td></tr>");
		}
		HTMLHelper.appendLine(builder,HTMLConstants.TABLE_END_TAG);
		HTMLHelper.appendPageTrailer(builder,HTMLConstants.PageType.INTERNAL,null,"");
		return builder.toString();
	}

	/**
	 * Returns <code>"Information Model Report"</code>.
	 */
	public String getElementTypeName() {
		return OOADictionary.INFORMATION_MODEL_REPORT.getName();
	}
}
