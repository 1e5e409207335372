package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.ooa.AssetID;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * The general AssetActivity class used in recursive design.
 * @param <F> The specific OOA factory used
 */
public class AssetActivity<F extends OOAFactory> extends TaskActivity<F> {

	/**
	 * The property name used when asset property is changed.
	 */
	public static final String ASSET_PROPERTY = "asset";

	/**
	 * The XML element name for this element.
	 */
	public static final String XML_ASSET_ACTIVITY_ELEMENT = "AssetActivity";

	/**
	 * The XML attribute name for the asset reference.
	 */
	public static final String XML_ASSET_ATTRIBUTE = "Asset";

	/**
	 * The asset for this asset activity. Default is null, but invalid if null.
	 * A reference to the asset that this asset activity relates to.
	 */
	private Asset m_asset = null;

	/**
	 * Constructs a new asset activity with the given parent.
	 * @param parentTask
	 */
	public AssetActivity(Task<F> parentTask) {
		super(parentTask, OOADictionary.ASSET_ACTIVITY);
	}

	/**
	 * Gets the asset for this asset activity.
	 * Can be null, but this is invalid.
	 * @return the asset
	 */
	public final Asset getAsset() {
		return m_asset;
	}

	/**
	 * Sets the asset for this asset activity.
	 * Required. Fires a ASSET_PROPERTY change
	 * event if actually changed.
	 * @param asset cannot be null.
	 * @throws NullPointerException if null asset.
	 */
	public void setAsset(Asset asset) {
		if (asset == null) {
			throw new NullPointerException("Asset required");
		}
		Asset oldAsset = m_asset;
		m_asset = asset;
		firePropertyChange(ASSET_PROPERTY, oldAsset, asset);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBrowserLabel() {
		Asset asset = m_asset;
		// Until an asset is set, the browser label is left as it was.
		if (asset == null) {
			return;
		}
		StringBuilder buffer =
				new StringBuilder().append("<html>");
		// Named assets are labelled by name, others by their asset ID.
		if (asset instanceof NamedElement) {
			buffer.append("<font color=\"blue\">").append(
					HTMLHelper.toHTMLPlainText(((NamedElement) asset).getName()
							.getOriginalText())).append("</font>");
		} else {
			buffer.append("<font color=\"blue\">").append(
					asset.getAssetID().toString()).append("</font>");
		}
		buffer.append(": ").append(getShortNote().getHTMLText());
		// The marker appears only when the long note holds more than its default value.
		if (!getLongNote().isDefaultValues()) {
			buffer.append("<font color=\"green\">").append(" (continued...)").append("</font>");
		}
		setBrowserLabel(buffer.append("</html>").toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getXMLElementName() {
		return XML_ASSET_ACTIVITY_ELEMENT;
	}

	/*
	 * Naming, notes, validation
	 */

	/**
	 * {@inheritDoc}
	 * Also validates that the asset reference is
	 * valid and set.
	 */
	@Override
	public void validate() throws ValidationException {
		super.validate();
		if (m_asset == null) {
			throw new ValidationException(this, "Asset reference not set");
		}
		// An asset that is no longer in the parent task's project, for example one deleted from
		// it, fails validation even though the reference is still set.
		if (!((Project) ((Task) getParent()).getParent()).isAsset(m_asset)) {
			throw new ValidationException(this, "Asset reference invalid");
		}
	}

	@Override
	public void appendXMLAttributes(
			StringBuilder buffer, boolean defaultValues, boolean derivedData) {
		super.appendXMLAttributes(buffer, defaultValues, derivedData);
		// Assumes the asset is already set, as validate requires. The asset ID text written here
		// is what parseXMLAttributes resolves back through the project.
		appendXMLAttribute(buffer, XML_ASSET_ATTRIBUTE, m_asset.getAssetID().toString());
	}

	@Override
	public void parseXMLAttributes(String xmlElement, int offset) throws ParseException {
		super.parseXMLAttributes(xmlElement, offset);
		String assetReference =
				parseXMLAttribute(xmlElement, XML_ASSET_ATTRIBUTE, offset);
		// The asset attribute is mandatory, unlike the optional external references of an asset.
		if (assetReference == null) {
			throw new ParseException("Asset attribute required", offset);
		}
		// The parent task's parent is taken to be the project that owns the assets, so only assets
		// of that same project resolve.
		Asset asset =
				((Project) ((Task) getParent()).getParent())
						.getAssetByAssetID(AssetID.valueOf(assetReference));
		if (asset == null) {
			throw new ParseException("Asset reference not resolved: " +
					StringHelper.toJavaStringLiteral(assetReference), offset);
		}
		setAsset(asset);
	}

}
