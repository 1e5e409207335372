package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;
import java.util.Locale;

/**
 * A <u>Domain</u> of a <u>Project</u>. A <u>Domain</u> has a domain
 * category, a mission statement and an optional <u>Information Model</u>.
 * A <u>Domain</u> may be local or imported from an external project.
 */
public class Domain<F extends OOAFactory> extends
	NamedAsset<F, Project<F>>
{
	public static enum DomainCategory
	{
		/** The Domain is an application domain. */
		APPLICATION,
		/** The Domain is a service domain. */
		SERVICE,
		/** The Domain is an architectural domain. */
		ARCHITECTURAL,
		/** The Domain is an implementation domain. */
		IMPLEMENTATION;
		/** The default domain category */
		public final static DomainCategory DEFAULT_VALUE = SERVICE;

		public static DomainCategory getDomainCategory(String name)
		{
			// Matching ignores case because the name is upper-cased first. For example, "Service"
			// gives SERVICE. An unknown name throws IllegalArgumentException, and null gives null.
			return name != null ? valueOf(name.toUpperCase(Locale.ROOT)) : null;
		}

		public boolean isApplication()
		{
			return this == APPLICATION;
		}
		
		public boolean isImplementation()
		{
			return this == IMPLEMENTATION;
		}

		/**
		 * These mixed-case names are what XML stores; getDomainCategory reads them back through
		 * upper-casing.
		 */
		public String toString()
		{
			switch (this)
			{
				case APPLICATION: return "Application";
				case SERVICE: return "Service";
				case ARCHITECTURAL: return "Architectural";
					case IMPLEMENTATION: return "Implementation";
				// Only reached if a constant is added without a matching case here.
				default: throw new Error("Case required for " + this);
			}
		}
	};

	public static final String DOMAIN_CATEGORY_PROPERTY = "domainCategory";
	public static final String INFORMATION_MODEL_PROPERTY = "informationModel";
	public static final String XML_DOMAIN_ELEMENT = "Domain";
	public static final String XML_DOMAIN_CATEGORY_ATTRIBUTE = "DomainCategory";
	public static final String XML_MISSION_STATEMENT_ELEMENT = "MissionStatement";
	public static final Domain[] EMPTY_DOMAINS = {};

	/** The domain category */
	private DomainCategory m_domainCategory = DomainCategory.DEFAULT_VALUE;
	/** The domain mission statement text (required text element). */
	private TextElement m_missionStatement;
	/**
	 * The <u>Information Model</u> of the <u>Domain</u>, or null if none.
	 */
	private InformationModel m_informationModel = null;

	/**
	 * Listens for changes to this Domain to keep its browser label up to date.
	 */
	public class DomainListener implements PropertyChangeListener, Serializable
	{
		public DomainListener()
		{
			// Sets the label of a new live domain on creation, before any name or asset ID event.
			checkDeleted();
		}

		/** Sets the browser label if not deleted. */
		protected void checkDeleted()
		{
			if (!isDeleted()) setBrowserLabel();
		}

		/**
		* Sets the browser label when the asset ID or name of this Domain
		* changes, unless the Domain is deleted.
		*/
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String property = event.getPropertyName();

			if (source == Domain.this)
			{
				if (property == "deleted")
				{
					checkDeleted();
				}
				else if (!isDeleted())
				{
					if (property == "assetID") setBrowserLabel();
					else if (property == "name") setBrowserLabel();
				}
			}
		}
	}

	/**
	 * Instantiates a <u>Domain</u> with the specified project parent.
	 */
	public Domain(Project<F> project)
	{
		super(project, OOADictionary.DOMAIN);
		// Called from the constructor, so an override runs before any subclass field initializers.
		// It must not return null.
		m_missionStatement = createMissionStatement();
		// Registered after the mission statement exists and after the superclass constructor, so
		// events fired earlier are not seen.
		addPropertyChangeListener(new DomainListener());
	}

	/**
	 * @return
	 * the domain category.
	 */
	public final DomainCategory getDomainCategory()
	{
		return m_domainCategory;
	}

	/**
	 * Sets the domain category.
	 * @exception NullPointerException if the domainCategory parameter is null.
	 */
	public void setDomainCategory(final DomainCategory domainCategory)
	{
		if (domainCategory == null) throw new NullPointerException("Domain category required");
		DomainCategory oldDomainCategory = m_domainCategory;
		m_domainCategory = domainCategory;
		firePropertyChange(DOMAIN_CATEGORY_PROPERTY, oldDomainCategory, domainCategory);
	}

	/**
	 * @return the domain mission statement text (required text element).
	 */
	public final TextElement getMissionStatement()
	{
		return m_missionStatement;
	}

	/**
	 * Creates and returns a new TextElement, used to initialize the
	 * m_missionStatement. Override to create alternative TextElement subclasses.
	 * @post return != null
	 */
	protected TextElement createMissionStatement()
	{
		return new TextElement<F,Domain<F>>(this)
		{
			public String getElementTypeName()
			{
				return "Mission Statement";
			}
	
			public String getXMLElementName()
			{
				return XML_MISSION_STATEMENT_ELEMENT;
			}
		};
	}

	/**
	 * @return
	 * the <u>Information Model</u> of the domain, or null if none.
	 */
	public final InformationModel getInformationModel()
	{
		return m_informationModel;
	}

	/**
	 * Sets the <u>Information Model</u> of the domain.
	 * @param newInformationModel the <u>Information Model</u> of the domain, or null.
	 * @return the new <u>Information Model</u>.
	 */
	public InformationModel setInformationModel(InformationModel newInformationModel)
	{
		InformationModel oldInformationModel = m_informationModel;
		m_informationModel = newInformationModel;
		fireChildChange(INFORMATION_MODEL_PROPERTY, oldInformationModel, newInformationModel);
		return newInformationModel;
	}

	/**
	 * Creates a <code>Information Model</code> using the factory of the
	 * <code>Domain</code>.
	 */
	public InformationModel<F> createInformationModel()
	{
		return getFactory().createInformationModel(this);
	}

	///////////////////////
	// ModelElement Methods
	///////////////////////


	/**
	 * Asset activities can only be added while the information model has no
	 * subsystems.
	 * @return true if adding an asset activity is allowed.
	 */
	public boolean canAddAssetActivity()
	{
		InformationModel informationModel = m_informationModel;
		// Once the information model has at least one subsystem, asset activities can no longer be
		// added; a missing model counts as having none.
		return super.canAddAssetActivity() && (informationModel == null || (informationModel.getSubsystemCount() == 0));
	}

	/**
	 * Forwards call to all subsystem activities.
	 */
	public void parseAndResolveTaskReferences() throws ParseException
	{
		super.parseAndResolveTaskReferences();
		InformationModel informationModel = m_informationModel;
		if (informationModel != null)
		{
			for (Subsystem subsystem : informationModel.getSubsystems())
			{
				// Task references of every subsystem activity in every subsystem are resolved
				// after the domain's own.
				for (OldSubsystemActivity subsystemActivity : subsystem.getSubsystemActivities())
				{
					subsystemActivity.parseAndResolveTaskReference();
				}
			}
		}
	}

	/////////////////////////
	// Updater Methods
	/////////////////////////

	/**
	 * Clears the domain category, mission statement text, and information model.
	 */
	protected void clearImportedInformation()
	{
		// Each setter fires its property event, so listeners see the imported data being reset.
		setDomainCategory(DomainCategory.DEFAULT_VALUE);
		m_missionStatement.setDefaultValues();
		setInformationModel(null);
	}

	/**
	 * Calls setImportedInformation and sets the status to loaded (if loadedAsset is a Domain instance) or load error.
	 */
	public void performLoad(Asset loadedAsset)
	{
		if (loadedAsset instanceof Domain)
		{
			setImportedInformation((Domain) loadedAsset);
			setLoadStatus(ExternalProject.LoadStatus.LOADED);
		}
		else
		{
			setLoadStatus(ExternalProject.LoadStatus.LOAD_ERROR);
		}
	}

	/**
	 * Updates this domain with imported information.
	 *
	 * If the name is default value, set the name to the loaded
	 * domain name if it is unique in the parent project.
	 * <p>
	 * Sets the domain category and mission statement text.
	 */
	protected void setImportedInformation(Domain loadedDomain)
	{
		OOAName loadedName = loadedDomain.getName();
		// The loaded name is taken only while this domain still has the default name and no domain
		// of the project already uses the loaded name. That keeps domain names unique in the
		// project.
		if (getName().exactlyEquals(OOAName.DEFAULT_VALUE) &&
			((Project) getParent()).getDomainByName(loadedName) == null)
		{
			setName(loadedName);
		}
		setDomainCategory(loadedDomain.getDomainCategory());
		// Category and mission statement are always copied, whatever happened to the name.
		m_missionStatement.setFrom(loadedDomain.getMissionStatement());
	}

	/**
	 * Sets the local domain dictionary entry unless the Domain has an
	 * external project, in which case the imported domain dictionary entry
	 * matching the deleted state and load status is set.
	 */
	public void setDictionaryEntry()
	{
		OOADictionaryEntry newEntry;
		if (getExternalProject() == null)
		{
			newEntry = OOADictionary.LOCAL_DOMAIN;
		}
		else
		{
			// A deleted imported domain uses the plain imported entry, whatever its load status.
			if (isDeleted())
			{
				newEntry = OOADictionary.IMPORTED_DOMAIN;
			}
			else
			{
				ExternalProject.LoadStatus loadStatus = getLoadStatus();
				switch (loadStatus)
				{
					case UNLOADED: newEntry = OOADictionary.IMPORTED_DOMAIN_UNLOADED; break;
					case LOADED: newEntry = OOADictionary.IMPORTED_DOMAIN_LOADED; break;
					// A warning shares the load error entry.
					case LOAD_WARNING:
					case LOAD_ERROR: newEntry = OOADictionary.IMPORTED_DOMAIN_LOAD_ERROR; break;
					default: throw new Error("Case required for " + loadStatus);
				}
			}
		}
		setDictionaryEntry(newEntry);
	}

	/////////////////////////
	// DocumentElement Methods
	/////////////////////////

	/** Adds the mission statement and the information model. */
	protected void addChildren(List<ModelElement> children)
	{
		super.addChildren(children);
		addChild(children, m_missionStatement);
		addChild(children, m_informationModel);
	}

	/**
	 * Returns the mission statement.
	 */
	public TextElement getPreferredTextElement()
	{
		return m_missionStatement;
	}

	/**
	 * Sets the <u>Browser</u> label to the domain name.
	 * <p>
	 * For <u>Shlaer-Mellor Notation</u>, this has the form &quot;&lt;<u>Asset
	 * ID</u>&gt;. &lt;domain name&gt;&quot;.
	 * <p>
	 * Otherwise, this has the form &quot;&lt;domain
	 * name&gt; {&lt;<u>Asset ID</u>&gt;}&quot;.
	 */
	public void setBrowserLabel()
	{
		StringBuilder buf = new StringBuilder("<html>");
		String id = getAssetID().getOriginalText();
		String name = HTMLHelper.toHTMLPlainText(getName().getOriginalText());
		// For example, asset ID 3 and name Alarms give "3. Alarms" in Shlaer-Mellor notation and
		// "Alarms {3}" otherwise, with the ID in gray.
		if (getNotation().isShlaerMellor())
		{
			buf.append("<font color=\"gray\">").append(id).append(". ").
				append("</font>");
			buf.append(name);
		}
		else
		{
			buf.append(name);
			buf.append("<font color=\"gray\">").append(" {").append(id).
				append('}').append("</font>");
		}
		buf.append("</html>");

		setBrowserLabel(buf.toString());
	}

	////////////////////////////////
	// BrowserTreeNode Methods
	////////////////////////////////

	/** Adds the information model child information. */
	protected void addBrowsableChildInformation(List<ModelElement.BrowsableChildInformation> childInformation)
	{
		// The information model entry is added ahead of the superclass entries.
		childInformation.add(new ModelElement.BrowsableChildInformation(INFORMATION_MODEL_PROPERTY, InformationModel.class));
		super.addBrowsableChildInformation(childInformation);
	}

	/** @return the browsable child count, including the information model if set. */
	public int getBrowsableChildCount()
	{
		// Counts one more only while an information model is set, matching addBrowsableChildren.
		return super.getBrowsableChildCount() + (m_informationModel != null ? 1 : 0);
	}

	/** Adds the information model, if specified. */
	protected void addBrowsableChildren(List<ModelElement> browsableChildren)
	{
		super.addBrowsableChildren(browsableChildren);
		addChild(browsableChildren, m_informationModel);
	}

	/**
	 * @return "informationModel" followed by the super class property names.
	 */
	public String[] getAddableChildPropertyNames()
	{
		return ArrayHelper.newArray(INFORMATION_MODEL_PROPERTY, super.getAddableChildPropertyNames());
	}

	/**
	 * Creates the specified <u>Information Model</u> info.
	 */
	public ModelElement[] createAddableChildren(String childProperty)
	{
		if (childProperty == INFORMATION_MODEL_PROPERTY)
		{
			return new ModelElement[] { createInformationModel() };
		}
		return super.createAddableChildren(childProperty);
	}

	public boolean canAddChild(String childProperty, ModelElement child)
	{
		// A domain holds at most one information model, so one can only be added while none is
		// set, unless the superclass accepts the child.
		return
			super.canAddChild(childProperty, child) ||
			(childProperty == INFORMATION_MODEL_PROPERTY && m_informationModel == null);
	}

	public boolean addChild(String childProperty, ModelElement child)
	{
		// Any other child type under this property falls through to the superclass.
		if (childProperty == INFORMATION_MODEL_PROPERTY && (child instanceof InformationModel))
		{
			setInformationModel((InformationModel) child);
			return true;
		}
		else
		{
			return super.addChild(childProperty, child);
		}
	}

	//////////////////////////
	// XML Read/Write Methods
	//////////////////////////

	/**
	 * @return XML_DOMAIN_ELEMENT;
	 */
	public String getXMLElementName()
	{
		return XML_DOMAIN_ELEMENT;
	}

	/**
	 * Appends the XML attributes.
	 */
	public void appendXMLAttributes(
		StringBuilder xml,
		boolean all,
		boolean showDerivedData)
	{
		super.appendXMLAttributes(xml, all, showDerivedData);
		appendXMLAttribute(xml, XML_DOMAIN_CATEGORY_ATTRIBUTE, m_domainCategory.toString());
	}

	/**
	 * Appends the XML content of the mission statement and the information
	 * model.
	 */
	public void appendXMLContent(
		StringBuilder xml,
		boolean all,
		boolean showDerivedData,
		int level,
		int spacesPerLevel)
	{
		super.appendXMLContent(xml, all, showDerivedData, level, spacesPerLevel);
		// A default mission statement is left out unless all is set; parsing restores defaults
		// when the element is absent.
		if (all || !m_missionStatement.isDefaultValues())
		{
			m_missionStatement.appendXMLElement(xml, all, showDerivedData, level, spacesPerLevel);
		}
		// The mission statement is written before the information model; parseXMLContent expects
		// that order.
		InformationModel informationModel = m_informationModel;
		if (informationModel != null)
		{
			informationModel.appendXMLElement(xml, all, showDerivedData, level, spacesPerLevel);
		}
	}

	/**
	 * Parses the attributes for the domain.
	 */
	public void parseXMLAttributes(String xml, int errorOffset)
		throws ParseException
	{
		super.parseXMLAttributes(xml, errorOffset);
		DomainCategory domainCategory;
		String token = parseXMLAttribute(xml, XML_DOMAIN_CATEGORY_ATTRIBUTE, errorOffset);
		// A missing or empty category attribute falls back to the default, SERVICE.
		if (token != null && token.length() > 0)
		{
			try
			{
				domainCategory = DomainCategory.getDomainCategory(token);
			}
			catch (IllegalArgumentException ex)
			{
				// Reports an unknown category name as a parse error at the attributes offset.
				throw new ParseException("Domain category invalid: " +
					StringHelper.toJavaStringLiteral(token), errorOffset);
			}
		}
		else
		{
			domainCategory = DomainCategory.DEFAULT_VALUE;
		}
		setDomainCategory(domainCategory);
	}

	/**
	 * Parses the mission statement text and the information model.
	 */
	public void parseXMLContent(String[] lines, ParsePosition position)
		throws ParseException
	{
		super.parseXMLContent(lines, position);
		int index = position.getIndex();
		// Each optional element is recognised only at the current line, so the mission statement
		// must come before the information model.
		if (index < lines.length && m_missionStatement.isXMLElement(lines[index]))
		{
			m_missionStatement.parseXMLElement(lines, position);
			index = position.getIndex();
		}
		else
		{
			m_missionStatement.setDefaultValues();
		}
		// A candidate model is created only to test the next line and is dropped if it does not
		// match.
		InformationModel informationModel = createInformationModel();
		if (index < lines.length && informationModel.isXMLElement(lines[index]))
		{
			informationModel.parseXMLElement(lines, position);
			index = position.getIndex();
		}
		else
		{
			informationModel = null;
		}
		// Always called, so a domain without an information model element ends with none,
		// replacing any earlier model.
		setInformationModel(informationModel);
	}
}
