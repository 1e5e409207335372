package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.AssetID;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * The Asset general class for recursive design.
 * @param <F> The specific OOA factory used
 * @param <P> The specific OOA project used
 */
public abstract class Asset<F extends OOAFactory, P extends Project<F>> extends AbstractOOAElement<F, P> implements
		OrderedElement<F, P> {

	/**
	 * The property name used when the assetID property is changed.
	 */
	public static final String ASSET_ID_PROPERTY = "assetID";

	/**
	 * The property name used when the externalProject property is changed.
	 */
	public static final String EXTERNAL_PROJECT_PROPERTY = "externalProject";

	/**
	 * The property name used when the externalAsset property is changed.
	 */
	public static final String EXTERNAL_ASSET_PROPERTY = "externalAsset";

	/**
	 * The property name used when the loadStatus property is changed.
	 */
	public static final String LOAD_STATUS_PROPERTY = "loadStatus";

	/**
	 * The property name used when an asset activity is changed.
	 */
	public static final String ASSET_ACTIVITY_PROPERTY = "assetActivity";

	/**
	 * The XML attribute name used for the asset ID property.
	 */
	public static final String XML_ASSET_ID_ATTRIBUTE = "AssetID";

	/**
	 * The XML attribute name used for the external project property.
	 */
	public static final String XML_EXTERNAL_PROJECT_ATTRIBUTE = "ExternalProject";

	/**
	 * The XML attribute name used for the external asset property.
	 */
	public static final String XML_EXTERNAL_ASSET_ATTRIBUTE = "ExternalAsset";

	/**
	 * A empty asset array.
	 */
	public static final Asset[] EMPTY_ASSETS = new Asset[0];

	/**
	 * The default order (0 based) of this asset.
	 */
	private int m_order = 0;

	/**
	 * The unique assetID of this asset. Updated from the currently assigned order and the asset ID length of the
	 * parent project.
	 */
	private AssetID m_assetID = AssetID.UNDEFINED;

	/**
	 * The external project that imported this asset. Null if not imported.
	 */
	private ExternalProject m_externalProject = null;

	/**
	 * The external asset that is imported.
	 */
	private AssetID m_externalAsset = null;

	/**
	 * The load status for a imported asset. This indicates whether the asset has been imported
	 * from an external project.
	 * Only applies to imported assets (non-null external project property).
	 * Default is UNLOADED.
	 */
	private ExternalProject.LoadStatus m_loadStatus = ExternalProject.LoadStatus.UNLOADED;

	/**
	 * The children, zero or more asset activities. Read-only array used for
	 * efficiency. Do not edit the contents.
	 */
	private OldAssetActivity[] m_assetActivities = OldAssetActivity.EMPTY_ASSET_ACTIVITIES;

	/**
	 * Creates a new Asset.
	 * @param parentProject The parent project.
	 * @param dictionaryEntry dictionaryEntry
	 */
	public Asset(P parentProject, OOADictionaryEntry dictionaryEntry) {
		super(parentProject, dictionaryEntry);
		addPropertyChangeListener(new AssetListener());
	}

	/**
	 * Gets the unique assetID, current as of now.
	 * @return The asset ID.
	 * @see #setAssetID()
	 */
	public final AssetID getAssetID() {
		return m_assetID;
	}

	/**
	 * Sets the unique assetID for this asset. Updated now from the currently assigned order and the asset ID
	 * length of the parent project.
	 */
	public void setAssetID() {
		AssetID assetID = m_assetID.valueOf(m_order, ((Project) getParent()).getAssetIDLength());
		AssetID oldAssetID = m_assetID;
		m_assetID = assetID;
		fireDerivedChange(ASSET_ID_PROPERTY, oldAssetID, assetID);
	}

	/**
	 * Test if this is an imported asset.
	 * @return True if imported, false if not.
	 */
	public boolean isImportedAsset() {
		return m_externalProject != null;
	}

	/*
	 * The following are relevant only to an imported asset.
	 */

	/**
	 * Gets the external project, if this asset was imported.
	 * @return The external project, null if not imported.
	 */
	public final ExternalProject getExternalProject() {
		return m_externalProject;
	}

	/**
	 * Sets the external project. Fires an external project property change event.
	 * @param externalProject projectToImportFrom
	 */
	public void setExternalProject(ExternalProject externalProject) {
		//assume a valid external project already, not checking
		ExternalProject oldExternalProject = m_externalProject;
		m_externalProject = externalProject;
		firePropertyChange(EXTERNAL_PROJECT_PROPERTY, oldExternalProject, externalProject);
	}

	/**
	 * Gets the external asset identifier, if this asset was imported.
	 * @return external asset, null if none
	 */
	public final AssetID getExternalAsset() {
		return m_externalAsset;
	}

	/**
	 * Sets the external asset. Fires an external asset property change event.
	 * @param externalAsset assetToImportFrom
	 */
	public void setExternalAsset(AssetID externalAsset) {
		//assume a valid external asset already, not checking
		AssetID oldExternalAsset = m_externalAsset;
		m_externalAsset = externalAsset;
		firePropertyChange(EXTERNAL_ASSET_PROPERTY, oldExternalAsset, externalAsset);
	}

	/**
	 * Gets the load status for this asset.
	 * @return The load status, UNLOADED if not imported.
	 */
	public final ExternalProject.LoadStatus getLoadStatus() {
		return m_loadStatus;
	}

	/**
	 * Sets the load status. Fires a derived change event.
	 * @param loadStatus The load status.
	 */
	public void setLoadStatus(ExternalProject.LoadStatus loadStatus) {
		if (loadStatus == null) {
			throw new NullPointerException("Load status required");
		}
		ExternalProject.LoadStatus oldLoadStatus = m_loadStatus;
		m_loadStatus = loadStatus;
		fireDerivedChange(LOAD_STATUS_PROPERTY, oldLoadStatus, loadStatus);
	}

	/**
	 * Performs loading of asset from external project.
	 * <i>Does not check here that this has external project.</i>
	 */
	public abstract void performLoad(
			Asset assetByAssetID);

	/**
	 * Clears the imported information from this asset. Clear property values that were imported from
	 * external project.
	 */
	protected abstract void clearImportedInformation();

	/**
	 * Does the unloading of this asset from its external project. Clears the information that was imported from
	 * external project. Sets the load status to UNLOADED.
	 * <i>Does not check here that this has external project.</i>
	 */
	public void performUnload() {
		clearImportedInformation();
		setLoadStatus(ExternalProject.LoadStatus.UNLOADED);
	}

	/**
	 * Gets an array of this asset's asset activities.
	 * @return the assetActivities Fresh copy of array.
	 */
	public OldAssetActivity[] getAssetActivities() {
		return m_assetActivities.clone();
	}

	public void setAssetActivities(OldAssetActivity[] assetActivities) {
		OldAssetActivity[] oldAssetActivities = m_assetActivities;
		m_assetActivities = ArrayHelper.newCheckedArray(assetActivities);
		fireChildChanges(ASSET_ACTIVITY_PROPERTY, oldAssetActivities, assetActivities);
	}

	/**
	 * Gets the count of this asset's asset activities.
	 * @return the count of asset activities.
	 */
	public int getAssetActivityCount() {
		return m_assetActivities.length;
	}

	/**
	 * Gets the first asset activity that relates to the given
	 * task, null if none.
	 * @param task
	 * @return the asset activity, null if not found.
	 */
	public OldAssetActivity getAssetActivityByTask(Task task) {
		for (OldAssetActivity assetActivity : m_assetActivities) {
			if (assetActivity.getTask() == task) {
				return assetActivity;
			}
		}
		return null;
	}

	/**
	 * Factory method to create a new asset activity to be added as a child.
	 */
	protected OldAssetActivity createAssetActivity() {
		return new OldAssetActivity(this);
	}

	/**
	 * Adds an asset activity if not already present in this
	 * asset's array of asset activities.
	 * @param assetActivity the assetActivity
	 */
	public void addAssetActivity(OldAssetActivity assetActivity) {
		OldAssetActivity[] oldAssetActivities = m_assetActivities;
		OldAssetActivity[] newAssetActivities = ArrayHelper.appendUnique(
				oldAssetActivities, assetActivity);
		if (newAssetActivities != oldAssetActivities) {
			m_assetActivities = newAssetActivities;
			fireChildChange(ASSET_ACTIVITY_PROPERTY, null, assetActivity);
		}
	}

	/**
	 * Removes a given asset activity if present in this
	 * asset's asset activities.
	 * @param assetActivity the assetActivity
	 * @return true if removed, false if it was not present.
	 */
	public boolean removeAssetActivity(OldAssetActivity assetActivity) {
		OldAssetActivity[] oldAssetActivities = m_assetActivities;
		OldAssetActivity[] newAssetActivities = ArrayHelper.removeFirst(
				oldAssetActivities, assetActivity);
		if (newAssetActivities != oldAssetActivities) {
			m_assetActivities = newAssetActivities;
			fireChildChange(ASSET_ACTIVITY_PROPERTY, assetActivity, null);
			return true;
		}
		return false;
	}

	/**
	 * Tests if asset activities can currently be added to this asset,
	 * i.e. the parent project has at least one task.
	 */
	public boolean canAddAssetActivity() {
		return ((Project) getParent()).getTaskCount() > 0;
	}

	/*
	 * Parsing
	 */

	public void parseAndResolveDomainReferences() throws ParseException {
	}

	/**
	 * Parses and resolves the task reference for the contained asset
	 * activities.
	 * @throws ParseException if an asset activity cannot be resolved.
	 */
	public void parseAndResolveTaskReferences() throws ParseException {
		for (OldAssetActivity assetActivity : m_assetActivities) {
			assetActivity.parseAndResolveTaskReference();
		}
	}

	/*
	 * Naming, notes
	 */

	@Override
	public void setDictionaryEntry() {
		//does nothing, no dictionary entry to set
	}

	/**
	 * The notation owner of an asset is the notation owner of its parent project.
	 * @return the notation owner
	 */
	@Override
	public NotationOwner getNotationOwner() {
		return ((Project) getParent()).getNotationOwner();
	}

	/*
	 * Tree model methods
	 */

	@Override
	protected void addChildren(List<ModelElement> child) {
		super.addChildren(child);
		addChildren(child, m_assetActivities);
	}

	/**
	 * Sets the element ID for this asset, using its asset ID.
	 */
	@Override
	public void setElementID() {
		setElementID(m_assetID.toString());
	}

	@Override
	protected void addBrowsableChildInformation(List<BrowsableChildInformation> browsableChildInformation) {
		super.addBrowsableChildInformation(browsableChildInformation);
		browsableChildInformation.add(new BrowsableChildInformation(ASSET_ACTIVITY_PROPERTY, OldAssetActivity.class,
				ModelElementComparator.OrderingType.ORDER));
	}

	@Override
	public int getBrowsableChildCount() {
		return super.getBrowsableChildCount() + m_assetActivities.length;
	}

	@Override
	protected void addBrowsableChildren(List<ModelElement> browsableChildren) {
		super.addBrowsableChildren(browsableChildren);
		addChildren(browsableChildren, m_assetActivities);
	}

	@Override
	public String[] getAddableChildPropertyNames() {
		return ArrayHelper.newArray(super.getAddableChildPropertyNames(),
				ASSET_ACTIVITY_PROPERTY);
	}

	@Override
	public ModelElement[] createAddableChildren(String propertyName) {
		if (propertyName == ASSET_ACTIVITY_PROPERTY) {
			return new ModelElement[]{createAssetActivity()};
		}
		return super.createAddableChildren(propertyName);
	}

	@Override
	public boolean canAddChild(String propertyName, ModelElement child) {
		return super.canAddChild(propertyName, child) ||
				propertyName == ASSET_ACTIVITY_PROPERTY && canAddAssetActivity();
	}

	@Override
	public boolean addChild(String propertyName, ModelElement child) {
		if (propertyName == ASSET_ACTIVITY_PROPERTY &&
				child instanceof OldAssetActivity) {
			addAssetActivity((OldAssetActivity) child);
			return true;
		}
		return super.addChild(propertyName, child);
	}

	@Override
	public boolean canDeleteFromParent() {
		return ((Project) getParent()).isAsset(this);
	}

	@Override
	public boolean deleteFromParent() {
		return ((Project) getParent()).removeAsset(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate() throws ValidationException {
		super.validate();
		ExternalProject externalProject = m_externalProject;
		if (externalProject != null &&
				!((Project) getParent()).isExternalProject(externalProject)) {
			setExternalProject(null);
		}
		AssetID externalAsset = m_externalAsset;
		if (externalAsset != null) {
			if (m_externalProject == null) {
				setExternalAsset(null);
			}
		}
	}

	/*
	 * XML stream
	 */

	/**
	 * Appends non-value attributes. First calls super then
	 * appends asset ID (derived data only), external project, external asset.
	 */
	@Override
	public void appendXMLAttributes(StringBuilder buffer,
			boolean defaultValues, boolean derivedData) {
		super.appendXMLAttributes(buffer, defaultValues, derivedData);
		if (derivedData) {
			appendXMLAttribute(buffer, XML_ASSET_ID_ATTRIBUTE,
					m_assetID.getOriginalText());
		}
		ExternalProject externalProject = m_externalProject;
		if (defaultValues || externalProject != null) {
			appendXMLAttribute(buffer, XML_EXTERNAL_PROJECT_ATTRIBUTE,
					externalProject != null ?
							Integer.toString(externalProject.getOrder()) : "");
		}
		AssetID externalAsset = m_externalAsset;
		if (defaultValues || externalAsset != null) {
			appendXMLAttribute(buffer, XML_EXTERNAL_ASSET_ATTRIBUTE,
					externalAsset != null ?
							externalAsset.toString() : "");
		}
	}

	/**
	 * Appends the child asset activity XML elements.
	 */
	@Override
	public void appendXMLContent(StringBuilder buffer, boolean defaultValues,
			boolean derivedData, int baseIndent, int indentIncrement) {
		super.appendXMLContent(buffer, defaultValues, derivedData, baseIndent, indentIncrement);
		for (OldAssetActivity assetActivity : m_assetActivities) {
			assetActivity.appendXMLElement(buffer, defaultValues, derivedData, baseIndent, indentIncrement);
		}
	}

	/**
	 * Parses the XML attributes. First calls super then
	 * parses external project, external asset.
	 */
	@Override
	public void parseXMLAttributes(String xmlElement, int offset)
			throws ParseException {
		super.parseXMLAttributes(xmlElement, offset);
		String externalProjectID =
				parseXMLAttribute(xmlElement, XML_EXTERNAL_PROJECT_ATTRIBUTE, offset);
		ExternalProject externalProject = null;
		if (externalProjectID != null && externalProjectID.length() > 0) {
			try {
				externalProject =
						((Project) getParent()).getExternalProjectByOrder(Integer.parseInt(externalProjectID));
			} catch (NumberFormatException e) {
				throw new ParseException("External project reference invalid: " +
						StringHelper.toJavaStringLiteral(externalProjectID), offset);
			}
			if (externalProject == null) {
				throw new ParseException("External project reference not resolved: " +
						StringHelper.toJavaStringLiteral(externalProjectID), offset);
			}
		}
		setExternalProject(externalProject);
		String externalAssetID =
				parseXMLAttribute(xmlElement, XML_EXTERNAL_ASSET_ATTRIBUTE, offset);
		AssetID externalAsset = null;
		if (externalAssetID != null && externalAssetID.length() > 0) {
			externalAsset = AssetID.valueOf(externalAssetID);
			if (externalAsset == null) {
				throw new ParseException("External asset reference invalid: " +
						StringHelper.toJavaStringLiteral(externalAssetID), offset);
			}
		}
		setExternalAsset(externalAsset);
	}

	/**
	 * Parses the XML elements for the child asset activities.
	 */
	@Override
	public void parseXMLContent(String[] xmlElement,
			ParsePosition parsePosition) throws ParseException {
		super.parseXMLContent(xmlElement, parsePosition);
		int index = parsePosition.getIndex();
		OldAssetActivity assetActivity = createAssetActivity();
		List<OldAssetActivity> assetActivities = new ArrayList<OldAssetActivity>();
		while (index < xmlElement.length &&
				assetActivity.isXMLElement(xmlElement[index])) {
			assetActivity.parseXMLElement(xmlElement, parsePosition);
			assetActivities.add(assetActivity);
			index = parsePosition.getIndex();
			assetActivity = createAssetActivity();
		}
		setAssetActivities(assetActivities.toArray(
				OldAssetActivity.EMPTY_ASSET_ACTIVITIES));
	}

	/*
	 * Arranging
	 */

	@Override
	public final int getOrder() {
		return m_order;
	}

	@Override
	public void setOrder(int order) {
		if (order < 0) {
			throw new IllegalArgumentException("Order must not be negative: " +
					order);
		}
		int oldOrder = m_order;
		m_order = order;
		firePropertyChange("order",
				oldOrder, order);
	}

	@Override
	public int getLastOrderInParent() {
		return ((Project) getParent()).getAssetCount();
	}

	@Override
	public void setOrderInParent(int index) {
		((Project) getParent()).moveAsset(this, index);
	}

	@Override
	public void setOrderInParent(OrderedElement dropElement) {
		if (dropElement instanceof Asset &&
				dropElement.getParent() == getParent()) {
			setOrderInParent(dropElement.getOrder());
		}
	}

	/**
	 * Keeps the derived state of the asset up to date.
	 */
	public class AssetListener implements PropertyChangeListener, Serializable {

		/**
		 * Constructor for the asset listener.
		 */
		public AssetListener() {
			checkDeleted();
			setElementID();
		}

		/**
		 * Checks for deleted condition. <br>
		 * Stops listening to the parent project when deleted, listens to it otherwise.
		 */
		protected void checkDeleted() {
			if (isDeleted()) {
				((Project) getParent()).removePropertyChangeListener(this);
			} else {
				((Project) getParent()).addPropertyChangeListener(this);
				setAssetID();
			}
		}

		/**
		 * Processes the property change events.
		 * @param event propertyChangeEvent.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == Asset.this) {
				if (propertyName == "deleted") {
					checkDeleted();
					setDictionaryEntry();
				} else if (propertyName == "order") {
					setAssetID();
				} else if (propertyName == ASSET_ID_PROPERTY) {
					//keep element ID up to date
					setElementID();
				} else if (propertyName == EXTERNAL_PROJECT_PROPERTY) {
					//keep dictionary entry up to date
					setDictionaryEntry();
				} else if (propertyName == LOAD_STATUS_PROPERTY) {
					setDictionaryEntry();
				}
			} else if (source instanceof Project &&
					propertyName == "assetIDLength") {
				//assetIDLength changed in parent project
				setAssetID();
			}
		}
	}
}
