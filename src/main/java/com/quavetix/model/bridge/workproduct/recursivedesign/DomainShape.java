package com.quavetix.model.bridge.workproduct.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.ImportableShape;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.ExternalProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * {@link Domain} shape
 */
public class DomainShape<F extends BridgeFactory> extends ImportableShape<F, DomainChart<F>> implements PropertyChangeListener {

    /** Domain */
    private Domain m_domain;

    /**
     * Constructor
     * 
     * @param parent domain chart
     * @param domain domain
     */
    public DomainShape(DomainChart<F> parent, Domain domain) {
        super(parent);

        if (domain == null) {
            throw new NullPointerException("Domain required");
        }
        m_domain = domain;
        // Name and external project changes arrive through propertyChange and update this shape.
        m_domain.addPropertyChangeListener(this);

        // Set initial name and imported
        setName();
        // The name is set first and the imported flag second; the flag is true exactly when the
        // domain has an external project.
        setImported();
    }

    /**
     * Get domain
     * 
     * @return domain
     */
    public final Domain getDomain() {
        return m_domain;
    }

    /**
     * Set this domain shape's name based on its domain's name
     */
    protected void setName() {
        setName(m_domain.getName().getOriginalText());
    }

    /**
     * Set this domain shape's imported flag based on whether its domain has an external project
     */
    protected void setImported() {
        setImported(m_domain.getExternalProject() != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected OOAName getImportedFromName() {
        // Returns null whenever the domain has no external project, which matches the imported
        // flag being false.
        ExternalProject externalProject = m_domain.getExternalProject();
        if (externalProject != null) {
            return externalProject.getName();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelElement getPreferredElement() {
        return m_domain;
    }

    /**
     * Listen for domain name and external project changes
     * 
     * @param event property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if (propertyName == "name") {
            setName();
        } else if (propertyName == "externalProject") {
            setImported();
        }
    }

}
