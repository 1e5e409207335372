package com.quavetix.model.ooa.simulation;

import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

/**
 * The MetamodelPopulation class is a population of the metamodel.
 * In other words, the instances of the metamodel's classes.
 *
 * There can be more than one metamodel population per user project.
 *
 * The elements contained within the metamodel population are not part
 * of the project file XML.
 */
public class MetamodelPopulation<F extends OOAFactory> extends ProjectPopulation<F, Project<F>> implements
	OrderedElement<F, Project<F>>
{
	private static final Logger LOGGER = Logger.getLogger(MetamodelPopulation.class.getName());

	/**
	 * The metamodel version.
	 */
	public static enum MetamodelVersion
	{
		VERSION_0_01;

		/**
		 * The default metamodel version.
		 */
		public static final MetamodelVersion DEFAULT_VALUE = VERSION_0_01;

		/**
		 * @return The metamodel version for a metamodel version string.
		 * Returns null if not found.
		 * @param metamodelVersionString The metamodel version string to search for.
		 */
		public static MetamodelVersion getMetamodelVersion(String metamodelVersionString)
		{
			return getMetamodelVersion(metamodelVersionString, null);
		}

		/**
		 * @return The metamodel version for a metamodel version string.
		 * @param metamodelVersionString The metamodel version string to search for.
		 * @param defaultValue The default value to return if not found.
		 */
		public static MetamodelVersion getMetamodelVersion(String metamodelVersionString, MetamodelVersion defaultValue)
		{
			if (metamodelVersionString != null)
			{
				for (MetamodelVersion metamodelVersion : values())
				{
					// Matches either the constant name "VERSION_0_01" or the display string
					// "0.01", ignoring case. A null string gives the default.
					if (metamodelVersion.name().equalsIgnoreCase(metamodelVersionString) ||
						metamodelVersion.toString().equalsIgnoreCase(metamodelVersionString))
						return metamodelVersion;
				}
			}
			return defaultValue;
		}

		@Override
		public String toString()
		{
			switch (this)
			{
				case VERSION_0_01: return "0.01";
				// Unreachable while every constant has a case. A constant added without one throws
				// Error at its first toString, including from setElementID.
				default: throw new Error("Case required for "+this);
			}
		}
	}

	public static final String METAMODEL_VERSION_PROPERTY = "metamodelVersion";
	public static final String XML_METAMODEL_POPULATION_ELEMENT = "MetamodelPopulation";
	public static final String XML_METAMODEL_VERSION_ATTRIBUTE = "MetamodelVersion";
	public static final MetamodelPopulation[] EMPTY_METAMODEL_POPULATIONS = new MetamodelPopulation[0];
	private Notation m_metamodelNotation = Notation.DEFAULT_VALUE;
	private MetamodelVersion m_metamodelVersion = MetamodelVersion.DEFAULT_VALUE;
	private int m_order = 0;

	public class MetamodelPopulationListener implements PropertyChangeListener, Serializable
	{
		/**
		 * Built inside the outer constructor after field initialisers have run, so the version
		 * already holds its default when ID and label are set.
		 */
		public MetamodelPopulationListener()
		{
			setElementID();
			setBrowserLabel();
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			String propertyName = event.getPropertyName();
			if (propertyName == METAMODEL_VERSION_PROPERTY)
			{
				setElementID();
				setBrowserLabel();
				// A version change discards all domain populations. They stay empty until populate
				// runs again.
				clear();
			}
		}
	}

	/**
	 * Constructor.
	 * @param parent The parent of this metamodel population.
	 */
	public MetamodelPopulation(Project<F> parent)
	{
		super(parent, OOADictionary.METAMODEL_POPULATION);
		addPropertyChangeListener(new MetamodelPopulationListener());
	}

	/**
	 * @return The metamodel version for this metamodel population.
	 */
	public final MetamodelVersion getMetamodelVersion()
	{
		return m_metamodelVersion;
	}

	/**
	 * Set the metamodel version for this metamodel population.
	 * @param metamodelVersion The metamodel version for this metamodel population.  Must not be null.
	 */
	public void setMetamodelVersion(MetamodelVersion metamodelVersion)
	{
		if (metamodelVersion == null)
			throw new NullPointerException("Metamodel version required");
		MetamodelVersion oldMetamodelVersion = m_metamodelVersion;
		m_metamodelVersion = metamodelVersion;
		firePropertyChange(METAMODEL_VERSION_PROPERTY, oldMetamodelVersion, metamodelVersion);
	}

	/**
	 * @return The metamodel project.
	 */
	public Project getMetamodelProject()
	{
		return AbstractMetamodel.getMetamodel(m_metamodelNotation, m_metamodelVersion.toString()).getProject();
	}

	/**
	 * Populate this metamodel population.
	 * @param progressBar The progress bar to update.
	 */
	public void populate(JProgressBar progressBar)
	{
		long t0 = System.currentTimeMillis();
		AbstractMetamodel.getMetamodel(getNotation(), m_metamodelVersion.toString()).populate(this, progressBar);
		long dt = System.currentTimeMillis()-t0;
		// Elapsed time is clamped at zero in case the wall clock steps back. For example, 1500 ms
		// logs 1.5 seconds.
		LOGGER.info("Populated metamodel - took "+(Math.max(dt, 0.0) / 1000.0)+" seconds");
	}

	@Override
	public Project<F> getProject()
	{
		return getParent();
	}

	@Override
	public boolean isTransient()
	{
		// Always transient: this population is not kept with the project's saved elements.
		return true;
	}

	@Override
	public boolean canClear()
	{
		return getDomainPopulationCount() > 0;
	}

	@Override
	public void clear()
	{
		// Each domain population is disposed before the list is replaced, so their listeners are
		// detached first.
		for (DomainPopulation domainPopulation : getDomainPopulations())
			domainPopulation.dispose();
		setDomainPopulations(DomainPopulation.EMPTY_DOMAIN_POPULATIONS);
	}

	@Override
	public void setElementID()
	{
		setElementID("Metamodel "+m_metamodelVersion+" Data");
	}

	@Override
	public void setBrowserLabel()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("<html>");
		buf.append("<i>").append("Metamodel ").append("</i>").append(m_metamodelVersion)
			.append("<i>").append(" Data").append("</i>");
		buf.append("</html>");
		setBrowserLabel(buf.toString());
	}

	@Override
	public boolean canDeleteFromParent()
	{
		return getParent().isMetamodelPopulation(this);
	}

	@Override
	public boolean deleteFromParent()
	{
		return getParent().removeMetamodelPopulation(this);
	}

	@Override
	public final String getXMLElementName()
	{
		return XML_METAMODEL_POPULATION_ELEMENT;
	}

	@Override
	public boolean isXMLEmptyElement()
	{
		// Written as attributes only, never with child content.
		return true;
	}

	@Override
	public void appendXMLAttributes(StringBuilder buf, boolean full, boolean interchange)
	{
		super.appendXMLAttributes(buf, full, interchange);
		appendXMLAttribute(buf, XML_METAMODEL_VERSION_ATTRIBUTE, m_metamodelVersion.toString());
	}		

	@Override
	public void parseXMLAttributes(String xmlElement, int xmlElementOffset) throws ParseException
	{
		super.parseXMLAttributes(xmlElement, xmlElementOffset);
		String metamodelVersionString = parseXMLAttribute(xmlElement, XML_METAMODEL_VERSION_ATTRIBUTE, xmlElementOffset);
		if (metamodelVersionString == null)
			throw new ParseException("MetamodelVersion attribute required", xmlElementOffset);
		MetamodelVersion metamodelVersion = MetamodelVersion.getMetamodelVersion(metamodelVersionString);
		if (metamodelVersion == null)
			throw new ParseException("Metamodel version invalid: "+StringHelper.toJavaStringLiteral(metamodelVersionString), xmlElementOffset);
		setMetamodelVersion(metamodelVersion);
	}

	@Override
	public final int getOrder()
	{
		return m_order;
	}

	@Override
	public void setOrder(int newOrder)
	{
		// Zero is accepted here, although positions in the parent start at 1.
		if (newOrder < 0)
			throw new IllegalArgumentException("Order must not be negative: "+newOrder);
		int oldOrder = m_order;
		m_order = newOrder;
		firePropertyChange("order", oldOrder, newOrder);
	}

	@Override
	public int getLastOrderInParent()
	{
		// The last order equals the count, so orders in the parent run from 1.
		return getParent().getMetamodelPopulationCount();
	}

	@Override
	public void setOrderInParent(int order)
	{
		getParent().moveMetamodelPopulation(this, order);
	}

	@Override
	public void setOrderInParent(OrderedElement dropElement)
	{
		// A drop takes the order of another metamodel population in the same project. Any other
		// target is ignored.
		if (dropElement instanceof MetamodelPopulation && dropElement.getParent() == getParent())
			setOrderInParent(dropElement.getOrder());
	}
}
