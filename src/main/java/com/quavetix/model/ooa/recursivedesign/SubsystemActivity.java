/*
 * A task activity that also refers to a subsystem, written in XML as Domain and Subsystem name
 * attributes. Parsing resolves the domain through the parent task's project and the subsystem
 * through that domain's information model, and throws ParseException for any missing or unresolved
 * name. Writing emits both names from the stored subsystem. The browser label shows
 * Domain.Subsystem in place of a task name, and validation requires the subsystem to still be one
 * of its information model's subsystems.
 */
package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

public class SubsystemActivity<F extends OOAFactory>
	extends TaskActivity<F>
{
	public static final String SUBSYSTEM_PROPERTY = "subsystem";

	public static final String XML_SUBSYSTEM_ACTIVITY_ELEMENT =
		"SubsystemActivity";

	public static final String XML_DOMAIN_ATTRIBUTE = "Domain";

	public static final String XML_SUBSYSTEM_ATTRIBUTE = "Subsystem";

	/**
	 * Null until setSubsystem or parseXMLAttributes succeeds; setSubsystem rejects null, so it
	 * cannot be cleared again.
	 */
	private Subsystem m_subsystem = null;

	public SubsystemActivity(Task<F> parent)
	{
		super(parent, OOADictionary.SUBSYSTEM_ACTIVITY);
	}

	/**
	 * Returns subsystem for this task activity. For a SubsystemActivity,
	 * this is a required field.
	 */
	public final Subsystem getSubsystem()
	{
		return m_subsystem;
	}

	/**
	 * Sets subsystem for this task activity. For a SubsystemActivity,
	 * this is a required field.
	 */
	public void setSubsystem(Subsystem subsystem)
	{
		if(subsystem == null)
			throw new NullPointerException("Subsystem required");
		Subsystem oldSubsystem = m_subsystem;
		m_subsystem = subsystem;
		firePropertyChange(SUBSYSTEM_PROPERTY, oldSubsystem, subsystem);
	}

	/**
	 * Example: domain "Core", subsystem "Io" and short note "x" give blue "Core" and "Io" joined
	 * by a dot, then ": x", plus a green " (continued...)" when the long note is not at its
	 * defaults.
	 */
	public void setBrowserLabel()
	{
		final Subsystem subsystem = m_subsystem;
		if(subsystem == null)
			return;
		StringBuilder buf = new StringBuilder();
		buf.append("<html>");
		// The domain is not stored; it is reached as the parent of the subsystem's information
		// model.
		final Domain domain =
			((InformationModel<F>)(subsystem.getParent())).getParent();
		buf.append("<font color=\"blue\">").append(
			HTMLHelper.toHTMLPlainText(domain.getName().getOriginalText())).
			append("</font>").append('.').append("<font color=\"blue\">").append(
			HTMLHelper.toHTMLPlainText(subsystem.getName().getOriginalText())).
			append("</font>");
		buf.append(": ").append(getShortNote().getHTMLText());
		if(!getLongNote().isDefaultValues())
			buf.append("<font color=\"green\">").append(" (continued...)").
				append("</font>");
		buf.append("</html>");
		setBrowserLabel(buf.toString());
	}

	public String getXMLElementName()
	{
		return XML_SUBSYSTEM_ACTIVITY_ELEMENT;
	}

	public void validate()
		throws ValidationException
	{
		super.validate();
		final Subsystem subsystem = m_subsystem;
		if(subsystem == null)
			throw new ValidationException(this, "Subsystem reference not set");
		InformationModel<F> informationModel =
			(InformationModel<F>)subsystem.getParent();
		// Rejects a subsystem that its own information model does not report as one of its
		// subsystems.
		if(informationModel.isSubsystem(subsystem) == false)
			throw new ValidationException(this, "Subsystem reference invalid");
	}

	public void appendXMLAttributes(StringBuilder buf, boolean all,
		boolean derivedData)
	{
		super.appendXMLAttributes(buf, all, derivedData);
		// No null check here, so a subsystem must be set before writing; validate reports it when
		// it is not.
		final Subsystem subsystem = m_subsystem;
		final Domain domain =
			((InformationModel<F>) subsystem.getParent()).getParent();
		appendXMLAttribute(buf, XML_DOMAIN_ATTRIBUTE,
			domain.getName().getOriginalText());
		appendXMLAttribute(buf, XML_SUBSYSTEM_ATTRIBUTE,
			subsystem.getName().getOriginalText());
	}

	public void parseXMLAttributes(String attributesText,
		int attributesErrorOffset)
		throws ParseException
	{
		super.parseXMLAttributes(attributesText, attributesErrorOffset);
		// The domain is resolved first because the subsystem name is looked up only inside that
		// domain's information model.
		String domainRef = parseXMLAttribute(attributesText, XML_DOMAIN_ATTRIBUTE,
			attributesErrorOffset);
		if(domainRef == null)
			throw new ParseException(XML_DOMAIN_ATTRIBUTE + " attribute required",
				attributesErrorOffset);
		// The domain is looked up in the parent task's project.
		Task<F> parent = getParent();
		Project<F> project = parent.getParent();
		Domain domain = project.getDomainByName(OOAName.valueOf(domainRef));
		if(domain == null)
			throw new ParseException(
				XML_DOMAIN_ATTRIBUTE + " reference not resolved: " +
				StringHelper.toJavaStringLiteral(domainRef),
				attributesErrorOffset);
		String subsystemRef =
			parseXMLAttribute(attributesText, XML_SUBSYSTEM_ATTRIBUTE,
			attributesErrorOffset);
		if(subsystemRef == null)
			throw new ParseException(XML_SUBSYSTEM_ATTRIBUTE + " attribute required",
				attributesErrorOffset);
		InformationModel informationModel = domain.getInformationModel();
		// A domain without an information model is reported as an unresolved subsystem, not as a
		// separate error.
		Subsystem subsystem = (informationModel != null) ?
			informationModel.getSubsystemByName(OOAName.valueOf(subsystemRef)) :
			null;
		if(subsystem == null)
			throw new ParseException(
				XML_SUBSYSTEM_ATTRIBUTE + " reference not resolved: " +
				StringHelper.toJavaStringLiteral(subsystemRef),
				attributesErrorOffset);
		setSubsystem(subsystem);
	}
}
