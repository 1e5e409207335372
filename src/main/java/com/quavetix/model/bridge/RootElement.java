package com.quavetix.model.bridge;

import com.quavetix.model.ModelElement;

import java.util.List;

/**
 * Top of the browser tree. It is never written to XML, since getXMLElementName() returns null.
 */
public class RootElement<F extends BridgeFactory> extends ModelElement<F,BridgeProject<F>> {
	private WorkProductSet<F> m_workProductSet;

	/**
	 * Creates a root element for the specified bridge project.
	 * @param parent the parent bridge project.
	 */
	public RootElement(BridgeProject<F> parent) {
		super(parent);
		// The work product set is parented by the project, not by this root element.
		m_workProductSet = new WorkProductSet<F>(parent);
		m_workProductSet.setDeletedRecursively(false);
	}

	/**
	 * Returns the work product set.
	 */
	public final WorkProductSet<F> getWorkProductSet() {
		return m_workProductSet;
	}

	/**
	 * Returns <code>"Root Element"</code>.
	 * @see com.quavetix.model.ModelElement#getElementTypeName
	 */
	public String getElementTypeName() {
		return "Root Element";
	}

	/**
	 * Returns the parent bridge project.
	 * @return the parent bridge project.
	 * @see com.quavetix.model.ModelElement#getPreferredElement
	 */
	public ModelElement getPreferredElement() {
		// Selecting the root resolves to the bridge project.
		return getParent();
	}

	/**
	 * Adds sub-element information for classes {@link BridgeProject}
	 * and {@link WorkProductSet} as browsable children.
	 * 
	 * @see com.quavetix.model.ModelElement#addBrowsableChildInformation
	 */
	protected void addBrowsableChildInformation(List<BrowsableChildInformation> list) {
		list.add(new BrowsableChildInformation(BridgeProject.class));
		list.add(new BrowsableChildInformation(WorkProductSet.class));
	}
	
	/**
	 * Returns 2.
	 * @see com.quavetix.model.ModelElement#getBrowsableChildCount
	 */
	public int getBrowsableChildCount() {
		// Must equal the number of entries added by addBrowsableChildInformation and
		// addBrowsableChildren.
		return 2;
	}
	
	/**
	 * Adds the parent bridge project, followed by the work product set, as browsable children.
	 * @see com.quavetix.model.ModelElement#addBrowsableChildren
	 */
	protected void addBrowsableChildren(List<ModelElement> children) {
		addChild(children,getParent());
		addChild(children,m_workProductSet);
	}
	
	/**
	 * Returns null since this element has no XML element name.
	 * @see com.quavetix.model.ModelElement#getXMLElementName
	 */
	public String getXMLElementName() {
		return null;
	}
}
