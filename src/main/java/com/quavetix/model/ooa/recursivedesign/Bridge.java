package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.operation.AsynchronousReturnMapping;
import com.quavetix.model.ooa.operation.CounterpartMapping;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.model.ooa.operation.RequestMapping;
import com.quavetix.model.ooa.operation.SemanticShiftMapping;
import com.quavetix.model.ooa.operation.SynchronousReturnMapping;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link com.quavetix.model.ooa.recursivedesign.Bridge Bridge} is an
 * {@link com.quavetix.model.ooa.recursivedesign.Asset Asset} that describes the
 * connection between two {@link com.quavetix.model.ooa.recursivedesign.Domain
 * Domain}s. A <code>Bridge</code> contains a set of bridge mapping
 * <code>Operation</code>s between the associated client and server
 * <code>Domain</code>s.
 */
public class Bridge<F extends OOAFactory> extends Asset<F, Project<F>>
{
    /**
     * The type-safe OperationOwner implementation used by a
     * <code>Bridge</code>. A Bridge Mapping Set does not have its own label
     * prefix, instead it borrows the prefix from its <code>Bridge</code>
     * parent.
     */
    public static class BridgeMappingSet<F extends OOAFactory> extends OperationOwner<F, Bridge<F>>
    {
        /**
         * Create a BridgeMappingSet for the specified <code>Bridge</code>.
         */
        public BridgeMappingSet(Bridge<F> bridge)
        {
            // The mapping set shares the bridge's dictionary entry instead of having its own.
            super(bridge, bridge.getDictionaryEntry());
        }

        /**
         * Update the bridge mapping label prefix based on the asset ID of the
         * Bridge parent.
         */
        public void setLabelPrefix()
        {
            // The label prefix is the parent's asset ID text. The listener calls this again
            // whenever "assetID" changes.
            setLabelPrefix(((Bridge)getParent()).getAssetID().toString());
        }

        /**
         * Determine if this BridgeMappingSet can have more BridgeMappings
         * added. This is possible only if the associated Bridge's client
         * and server Domains exist and have Information Models.
         */
        public boolean canCreateBridgeMapping()
        {
            // getClientDomain and getServerDomain also see domains that are still unresolved,
            // found by name from the stored attribute text.
            Bridge parent = (Bridge)getParent();
            Domain clientDomain = parent.getClientDomain();
            Domain serverDomain = parent.getServerDomain();

            return clientDomain != null && clientDomain.getInformationModel() != null
                && serverDomain != null && serverDomain.getInformationModel() != null;
        }

        /**
         * Create a new RequestMapping owned by this mapping set.
         *
         * @return The new RequestMapping.
         */
        public RequestMapping createRequestMapping()
        {
            return new RequestMapping<F>(this);
        }

        /**
         * Create a new SynchronousReturnMapping owned by this mapping set.
         *
         * @return The new SynchronousReturnMapping.
         */
        public SynchronousReturnMapping createSynchronousReturnMapping()
        {
            return new SynchronousReturnMapping<F>(this);
        }

        /**
         * Create a new AsynchronousReturnMapping owned by this mapping set.
         *
         * @return The new AsynchronousReturnMapping.
         */
        public AsynchronousReturnMapping createAsynchronousReturnMapping()
        {
            return new AsynchronousReturnMapping<F>(this);
        }

        /**
         * Create a new CounterpartMapping owned by this mapping set.
         *
         * @return The new CounterpartMapping.
         */
        public CounterpartMapping createCounterpartMapping()
        {
            return new CounterpartMapping<F>(this);
        }

        /**
         * Create a new SemanticShiftMapping owned by this mapping set.
         *
         * @return The new SemanticShiftMapping.
         */
        public SemanticShiftMapping createSemanticShiftMapping()
        {
            return new SemanticShiftMapping<F>(this);
        }

        @Override
        public Project getParentProject()
        {
            // The owning project is the grandparent: mapping set, then Bridge, then Project.
            return (Project)((Bridge)getParent()).getParent();
        }

        @Override
        public OperationOwnerCategory getOperationOwnerCategory()
        {
            return OperationOwnerCategory.BRIDGE;
        }

        /**
         * The xml element name of the parental Bridge
         */
        public String getXMLElementName()
        {
            // The mapping set has no XML element of its own. Its attributes are written inside the
            // parent Bridge element by appendXMLAttributes.
            return ((Bridge)getParent()).getXMLElementName();
        }
    }

    /** Shared empty array of bridges. */
    public static final Bridge[] EMPTY_BRIDGES = new Bridge[0];

    /** The property name of the client domain property. */
    public static final String CLIENT_DOMAIN_PROPERTY = "clientDomain";

    /** The property name of the server domain property. */
    public static final String SERVER_DOMAIN_PROPERTY = "serverDomain";

    /** The property name of the client role property. */
    public static final String CLIENT_ROLE_PROPERTY = "clientRole";

    /** The property name of the server role property. */
    public static final String SERVER_ROLE_PROPERTY = "serverRole";

    /** The xml element name for a <code>Bridge</code> element. */
    public static final String XML_BRIDGE_ELEMENT = "Bridge";

    /** The xml attribute name for the bridges client domain. */
    public static final String XML_CLIENT_DOMAIN_ATTRIBUTE = "ClientDomain";

    /** The xml attribute name for the bridges server domain. */
    public static final String XML_SERVER_DOMAIN_ATTRIBUTE = "ServerDomain";

    /** The xml attribute name for the clients role in the bridge. */
    public static final String XML_CLIENT_ROLE_ATTRIBUTE = "ClientRole";

    /** The xml attribute name for the servers role in the bridge. */
    public static final String XML_SERVER_ROLE_ATTRIBUTE = "ServerRole";

    /** The xml element name for the Client Assumptions text element. */
    public static final String XML_CLIENT_ASSUMPTIONS_ELEMENT = "ClientAssumptions";

    /** The xml element name for the Server Requirements text element. */
    public static final String XML_SERVER_REQUIREMENTS_ELEMENT = "ServerRequirements";

    /** The client domain referenced by this bridge. */
    private Domain m_clientDomain;

    /** The server domain referenced by this bridge. */
    private Domain m_serverDomain;

    /** The role played by the client domain in this bridge. */
    private OOAName m_clientRole;

    /** The role played by the server domain in this bridge. */
    private OOAName m_serverRole;

    /** Text describing the assumptions made by the client domain. */
    private TextElement m_clientAssumptions;

    /** Text describing the requirements of the server domain. */
    private TextElement m_serverRequirements;

    /** The set of mappings between the client and server domains.
     */
    private BridgeMappingSet m_bridgeMappings;

    /** Transient variable to hold parsed attribute string values.
     */
    private transient String m_attributesText;
    /** Transient variable to hold the error offset associated with
     * <code>attributesText</code>.
     */
    private transient int m_attributesErrorOffset;

    /**
     * Create a new <code>Bridge</code> with the specified parent.
     */
    public Bridge(Project<F> project)
    {
        super(project, OOADictionary.BRIDGE);

        // Domains stay null until setClientDomain and setServerDomain are called or the references
        // are resolved after parsing. Until then the browser label is not set.
        m_clientDomain = null;
        m_serverDomain = null;
        m_clientRole = OOAName.DEFAULT_VALUE;
        m_serverRole = OOAName.DEFAULT_VALUE;
        m_clientAssumptions = createClientAssumptions();
        m_serverRequirements = createServerRequirements();
        // Must follow super(...) because the mapping set takes the dictionary entry from this
        // bridge.
        m_bridgeMappings = new BridgeMappingSet(this);

        // Added last because the BridgeListener constructor runs checkDeleted. That method needs
        // m_bridgeMappings and calls setBrowserLabel.
        addPropertyChangeListener(new BridgeListener());
    }

    /**
     * Gets the client domain referenced by this bridge.
     *
     * @return The <code>Domain</code> that is the client in this bridge.
     */
    public Domain getClientDomain()
    {
        // Before parseAndResolveDomainReferences runs, the domain is looked up by name from the
        // stored attribute text on every call, and the result is never cached in m_clientDomain.
        if (m_clientDomain == null)
        {
            String attributesText = m_attributesText;
            if (attributesText != null)
            {
                try
                {
                    // The error offset of 0 does not matter here because a ParseException is
                    // swallowed and null is returned.
                    return ((Project)getParent()).getDomainByName(
                        OOAName.valueOf(
                            parseXMLAttribute(attributesText,
                                "ClientDomain", 0
                            )
                        )
                    );
                }
                catch (ParseException e)
                {
                    // nothing to do but return null
                }
            }
        }

        return m_clientDomain;
    }

    /**
     * Sets the client domain referenced by this bridge. This value may not be
     * <code>null</code>.
     *
     * @param clientDomain the <code>Domain</code> that will be the client in
     * this bridge.
     */
    public void setClientDomain(Domain clientDomain)
    {
        if (clientDomain == null)
        {
            // Null is rejected because appendXMLAttributes and the label dereference the domain.
            throw new NullPointerException("Client domain required");
        }

        Domain old = m_clientDomain;
        m_clientDomain = clientDomain;

        firePropertyChange(CLIENT_DOMAIN_PROPERTY, old, clientDomain);
    }

    /**
     * Gets the server domain referenced by this bridge.
     *
     * @return The <code>Domain</code> that is the server in this bridge.
     */
    public Domain getServerDomain()
    {
        // Same deferred lookup as getClientDomain: the stored attribute text is used until the
        // references are resolved, and nothing is cached.
        if (m_serverDomain == null)
        {
            String attributesText = m_attributesText;
            if (attributesText != null)
            {
                try
                {
                    return ((Project)getParent()).getDomainByName(
                        OOAName.valueOf(
                            parseXMLAttribute(attributesText,
                                "ServerDomain", 0
                            )
                        )
                    );
                }
                catch (ParseException e)
                {
                    // nothing to do but return null
                }
            }
        }

        return m_serverDomain;
    }

    /**
     * Sets the server domain referenced by this bridge. This value may not be
     * <code>null</code>.
     *
     * @param serverDomain the <code>Domain</code> that will be the server in
     * this bridge.
     */
    public void setServerDomain(Domain serverDomain)
    {
        if (serverDomain == null)
        {
            throw new NullPointerException("Server domain required");
        }

        Domain old = m_serverDomain;
        m_serverDomain = serverDomain;

        firePropertyChange(SERVER_DOMAIN_PROPERTY, old, serverDomain);
    }

    /**
     * Gets the role played by the client domain in this bridge.
     */
    public final OOAName getClientRole()
    {
        return m_clientRole;
    }

    /**
     * Sets the role played by the client domain in this bridge. This value
     * may not be <code>null</code>.
     *
     * @param clientRole the role the client domain plays in this bridge.
     */
    public void setClientRole(OOAName clientRole)
    {
        if (clientRole == null)
        {
            throw new NullPointerException("Client role required");
        }

        OOAName old = m_clientRole;
        m_clientRole = clientRole;

        firePropertyChange(CLIENT_ROLE_PROPERTY, old, clientRole);
    }

    /**
     * Gets the role played by the server domain in this bridge.
     */
    public final OOAName getServerRole()
    {
        return m_serverRole;
    }

    /**
     * Sets the role played by the server domain in this bridge. This value may
     * not be <code>null</code>.
     *
     * @param serverRole the role the server domain plays in this bridge.
     */
    public void setServerRole(OOAName serverRole)
    {
        if (serverRole == null)
        {
            throw new NullPointerException("Server role required");
        }

        OOAName old = m_serverRole;
        m_serverRole = serverRole;

        firePropertyChange(SERVER_ROLE_PROPERTY, old, serverRole);
    }

    /**
     * Gets the free text for describing the assumptions made by the client
     * of this bridge.
     *
     * @return A <code>TextElement</code> that contains the free text
     * describing the assumptions made by the client of this bridge.
     */
    public final TextElement getClientAssumptions()
    {
        return m_clientAssumptions;
    }

    /**
     * Create the <code>TextElement</code> used to hold the optional client
     * assumptions.
     */
    protected TextElement createClientAssumptions()
    {
        return new TextElement<F, Bridge<F>>(this)
        {
            public String getElementTypeName()
            {
                return "Client Assumptions";
            }

            /**
             * The xml element name for the ClientAssumptions
             */
            public String getXMLElementName()
            {
                return XML_CLIENT_ASSUMPTIONS_ELEMENT;
            }
        };
    }

    /**
     * Gets the free text for describing the server requirements of
     * this bridge.
     *
     * @return A <code>TextElement</code> that contains the free text
     * describing the server requirements of this bridge.
     */
    public final TextElement getServerRequirements()
    {
        return m_serverRequirements;
    }

    /**
     * Create the <code>TextElement</code> used to hold the optional server
     * requirements.
     */
    protected TextElement createServerRequirements()
    {
        return new TextElement<F, Bridge<F>>(this)
        {
            public String getElementTypeName()
            {
                return "Server Requirements";
            }

            /**
             * The xml element name for the ServerRequirements
             */
            public String getXMLElementName()
            {
                return XML_SERVER_REQUIREMENTS_ELEMENT;
            }
        };
    }

    /**
     * Get the set of mappings between the client and server domains.
     *
     * @return A <code>BridgeMappingSet</code> containing all of the
     * mappings between the client and server domain.
     */
    public final BridgeMappingSet getBridgeMappings()
    {
        return m_bridgeMappings;
    }

    /**
     * Parse and resolve the domain references in this bridge. Missing
     * attributes and unresolved references cause a
     * <code>ParseException</code>.
     *
     * @throws ParseException if the bridges client or server domain
     * information is invalid.
     */
    public void parseAndResolveDomainReferences()
        throws ParseException
    {
        // Does nothing unless parseXMLAttributes stored text since the last call, so calling it
        // twice resolves the references only once.
        if (m_attributesText != null)
        {
            // save the current values and reset the members as soon as possible
            String attributesText = m_attributesText;
            int attributesErrorOffset = m_attributesErrorOffset;

            // The stored text is cleared before anything can throw, so a failed resolution is not
            // retried and the getters stop falling back to a name lookup. After a failure part way
            // through, the client domain may already be set while the server domain stays null.
            m_attributesText = null;

            // Parse the client domain reference
            String clientDomainRef = parseXMLAttribute(attributesText,
                XML_CLIENT_DOMAIN_ATTRIBUTE,
                attributesErrorOffset
            );

            if (clientDomainRef == null)
            {
                throw new ParseException(
                    XML_CLIENT_DOMAIN_ATTRIBUTE + " attribute required",
                    attributesErrorOffset
                );
            }

            Domain clientDomain = ((Project)getParent()).getDomainByName(
                OOAName.valueOf(clientDomainRef)
            );

            if (clientDomain == null)
            {
                throw new ParseException("Client domain reference not resolved: "
                    + StringHelper.toJavaStringLiteral(clientDomainRef),
                    attributesErrorOffset
                );
            }

            // Setting the client domain fires CLIENT_DOMAIN_PROPERTY. The BridgeListener then
            // attaches to the domain and tries to refresh the label, which stays unset until the
            // server domain is also set below.
            setClientDomain(clientDomain);

            // Parse the server domain reference
            String serverDomainRef = parseXMLAttribute(attributesText,
                    XML_SERVER_DOMAIN_ATTRIBUTE,
                attributesErrorOffset
            );

            if (serverDomainRef == null)
            {
                throw new ParseException(
                    XML_SERVER_DOMAIN_ATTRIBUTE + " attribute required",
                    attributesErrorOffset
                );
            }

            Domain serverDomain = ((Project)getParent()).getDomainByName(
                OOAName.valueOf(serverDomainRef)
            );

            if (serverDomain == null)
            {
                throw new ParseException(
                    "Server domain reference not resolved: "
                    + StringHelper.toJavaStringLiteral(serverDomainRef),
                    attributesErrorOffset
                );
            }

            setServerDomain(serverDomain);
        }
    }

    /** Clear imported information in the bridge. */
    protected void clearImportedInformation()
    {
        // Each role reset fires a property change. Domains are not touched.
        setClientRole(OOAName.DEFAULT_VALUE);
        setServerRole(OOAName.DEFAULT_VALUE);

        m_clientAssumptions.setDefaultValues();
        m_serverRequirements.setDefaultValues();

        // Clearing imported information also removes every bridge mapping.
        m_bridgeMappings.setOperations(Operation.EMPTY_OPERATIONS);
    }

    /**
     * Set the state of this <code>Asset</code> to <i>Loaded</i> from
     * the <code>loadedAsset</code>.
     */
    public void performLoad(Asset loadedAsset)
    {
        // A loaded asset of any other type is treated as a load error, and this bridge's state is
        // left unchanged.
        if (loadedAsset instanceof Bridge)
        {
            setImportedInformation((Bridge)loadedAsset);

            setLoadStatus(ExternalProject.LoadStatus.LOADED);
        }
        else
        {
            setLoadStatus(ExternalProject.LoadStatus.LOAD_ERROR);
        }
    }

    /**
     * Sets the state for this <code>Bridge</code> to the imported state
     * of the loaded <code>Bridge</code>. The states that are imported are
     * the roles, assumptions, and requirements.
     *
     * @param loadedSpecification a <code>Bridge</code> from the loaded project
     * whose state should be imported.
     */
    protected void setImportedInformation(Bridge loadedSpecification)
    {
        // Only roles and text are imported. Domains and bridge mappings stay as they are.
        setClientRole(loadedSpecification.getClientRole());
        setServerRole(loadedSpecification.getServerRole());
        m_clientAssumptions.setFrom(loadedSpecification.getClientAssumptions());
        m_serverRequirements.setFrom(
            loadedSpecification.getServerRequirements()
        );
    }

    /**
     * Fill in the list of children of this <code>ModelElement</code>. The
     * children include the stored children in the superclass, the two
     * text elements and the bridge mappings.
     *
     * @param children a <code>List</code> in which the children of this model
     * element are to be added.
     */
    protected void addChildren(List<ModelElement> children)
    {
        // Children are listed in the same order they are written to XML: text elements, then
        // mappings.
        super.addChildren(children);

        addChild(children, m_clientAssumptions);
        addChild(children, m_serverRequirements);
        addChildren(children, m_bridgeMappings.getOperations());
    }

    /**
     * @return The privileged text element of the bridge.
     */
    @Override
    public TextElement getPreferredTextElement()
    {
        // The client assumptions are preferred over the server requirements.
        return m_clientAssumptions;
    }

    public void setBrowserLabel()
    {
        // No label is built until both domains are set. A bridge still waiting for resolution
        // keeps whatever label it had.
        if (m_clientDomain == null || m_serverDomain == null)
        {
            return;
        }

        StringBuilder label = new StringBuilder();
        label.append("<html>");

        String assetIDText = getAssetID().getOriginalText();

        // In Shlaer-Mellor notation the asset ID comes first. With ID "B1" and domains A and B,
        // the label reads "B1. A", arrow, "B". Otherwise the ID follows in braces, as "A", arrow,
        // "B {B1}".
        if (getNotation().isShlaerMellor())
        {
            label.append("<font color=\"gray\">")
                .append(assetIDText)
                .append(". ")
                .append("</font>");

            appendClientAndServerDomainReferences(label);
        }
        else
        {
            appendClientAndServerDomainReferences(label);

            label.append("<font color=\"gray\">")
                .append(" {")
                .append(assetIDText)
                .append('}')
                .append("</font>");
        }

        label.append("</html>");

        setBrowserLabel(label.toString());
    }

    private void appendClientAndServerDomainReferences(StringBuilder label)
    {
        // Domain names are escaped because the label is rendered as HTML.
        label.append("<font color=\"blue\">")
            .append(HTMLHelper.toHTMLPlainText(
                        m_clientDomain.getName().getOriginalText()
                    )
            )
            .append("</font>");

        // Separator between the client and server names. The non-breaking space keeps it on the
        // client name's line.
        label.append("&nbsp;<code>&#8658;</code> ");

        label.append("<font color=\"blue\">")
            .append(HTMLHelper.toHTMLPlainText(
                        m_serverDomain.getName().getOriginalText()
                    )
            )
            .append("</font>");
    }

    /**
     * Add the browsable children allowed on a <code>Bridge</code> to the
     * <code>List</code> of children for this <code>Bridge</code>.
     */
    protected void addBrowsableChildInformation(
            List<BrowsableChildInformation> browsableChildInformation)
    {
        browsableChildInformation.add(
            new BrowsableChildInformation("operation",
                Operation.class,
                ModelElementComparator.OrderingType.ORDER
            )
        );
    }

    /**
     * Gets the number of browsable children of this <code>Bridge</code>.
     *
     * @return The number of bridge mappings.
     */
    public int getBrowsableChildCount()
    {
        // Only bridge mappings count as browsable children. The two text elements are not counted.
        return m_bridgeMappings.getOperationCount();
    }

    /**
     * Fill in the list of browsable children of this <code>Bridge</code>.
     */
    protected void addBrowsableChildren(List<ModelElement> browsableChildren)
    {
        addChildren(browsableChildren, m_bridgeMappings.getOperations());
    }

    /**
     * Gets the property names of <code>ModelElement</code> children that this
     * <code>Bridge</code> can add.
     *
     * @return An array of <code>Operation</code> property names.
     */
    public String[] getAddableChildPropertyNames()
    {
        return new String[]
        {
            "operation"
        };
    }

    /**
     * Create new children that can be added to this <code>Bridge</code> and
     * return them. For the operation property one new mapping of each kind
     * is created; other property names are handled by the superclass.
     *
     * @param propertyName the name of a property for the kind of children that
     * need to be created.
     */
    public ModelElement[] createAddableChildren(String propertyName)
    {
        // Property names are compared by reference, so callers must pass the literal "operation"
        // or another constant with the same interned value. One new mapping of each of the five
        // kinds is returned.
        if (propertyName == "operation")
        {
            return new Operation[]
            {
                m_bridgeMappings.createRequestMapping(),
                m_bridgeMappings.createSynchronousReturnMapping(),
                m_bridgeMappings.createAsynchronousReturnMapping(),
                m_bridgeMappings.createCounterpartMapping(),
                m_bridgeMappings.createSemanticShiftMapping()
            };
        }
        return super.createAddableChildren(propertyName);
    }

    /**
     * Determine if the specified <code>child</code> can be added to this
     * <code>Bridge</code> using the specified <code>propertyName</code>.
     * In addition to the superclass, operations can be added when the bridge
     * mapping set can create bridge mappings.
     *
     * @param propertyName the property for adding a <code>child</code>.
     * @param child a potential child of this <code>Bridge</code>.
     */
    public boolean canAddChild(String propertyName, ModelElement child)
    {
        // Operations can be added only when both domains and their Information Models exist. Other
        // property names are left to the superclass.
        return super.canAddChild(propertyName, child)
            || propertyName == "operation"
                && m_bridgeMappings.canCreateBridgeMapping();
    }

    /**
     * Add the specified <code>child</code> to this <code>Bridge</code> using the
     * specified property. An <code>Operation</code> child is added to the
     * bridge mappings; anything else is handled by the superclass.
     *
     * @param propertyName the property for adding a <code>child</code>.
     * @param child a potential child of this <code>Bridge</code>.
     */
    public boolean addChild(String propertyName, ModelElement child)
    {
        // Operations go into the mapping set, not the bridge's own children. The listener re-fires
        // the set's "operation" event from the bridge.
        if (propertyName == "operation"
                && child instanceof Operation)
        {
            // the operation is contained in the mapping set
            m_bridgeMappings.addOperation((Operation)child);

            return true;
        }
        else
        {
            return super.addChild(propertyName, child);
        }
    }

    /**
     * The xml element name for a <code>Bridge</code>.
     */
    public String getXMLElementName()
    {
        return XML_BRIDGE_ELEMENT;
    }

    /**
     * Validate this <code>Bridge</code> element to ensure that it is valid.
     * The Bridge must have both a client and server domain to be valid.
     *
     * @throws ValidationException 1) if the client domain is not set or 2)
     * if the server domain is not set.
     */
    public void validate()
        throws ValidationException
    {
        super.validate();

        // The client domain is checked first, so when both are missing only the client error is
        // reported.
        if (m_clientDomain == null)
        {
            throw new ValidationException(this, "Client domain not set");
        }

        if (m_serverDomain == null)
        {
            throw new ValidationException(this, "Server domain not set");
        }
    }

    /**
     * Append the attributes containing the client and server domain
     * references, followed by the bridge mapping attributes.
     *
     * @param userBuffer the buffer to which this element's attributes will be
     * appended.
     * @param includingDefaultValues if default values should be included.
     * @param forCommonElement if derived data should be included.
     */
    public void appendXMLAttributes(StringBuilder userBuffer,
            boolean includingDefaultValues, boolean forCommonElement)
    {
        super.appendXMLAttributes(userBuffer,
            includingDefaultValues, forCommonElement
        );

        // Both domains must be set here, since their names are dereferenced directly. The validate
        // method checks for exactly this.
        appendXMLAttribute(userBuffer,
            XML_CLIENT_DOMAIN_ATTRIBUTE,
            m_clientDomain.getName().getOriginalText()
        );
        appendXMLAttribute(userBuffer,
            XML_SERVER_DOMAIN_ATTRIBUTE,
            m_serverDomain.getName().getOriginalText()
        );

        m_bridgeMappings.appendXMLAttributesForOperationOwner(
            userBuffer, includingDefaultValues, forCommonElement
        );
    }

    /**
     * Appends the XML element content onto the user buffer by
     * appending each of the child element's content after each is converted into
     * an XML element.
     *
     * @param userBuffer the buffer to which this element's content will be
     * appended.
     * @param includingDefaultValues if default values should be included.
     * @param forCommonElement if derived data should be included.
     * @param indentLevel number of indent levels for the first line of children.
     * @param indentIncrement number of spaces for each new indentation level.
     */
    public void appendXMLContent(StringBuilder userBuffer,
            boolean includingDefaultValues, boolean forCommonElement,
            int indentLevel, int indentIncrement)
    {
        super.appendXMLContent(userBuffer,
            includingDefaultValues, forCommonElement,
            indentLevel, indentIncrement
        );

        // Text that still holds default values is written only when includingDefaultValues is set.
        // parseXMLContent restores defaults when the element is absent.
        if (includingDefaultValues || !m_clientAssumptions.isDefaultValues())
        {
            m_clientAssumptions.appendXMLElement(userBuffer,
                includingDefaultValues, forCommonElement,
                indentLevel, indentIncrement
            );
        }

        if (includingDefaultValues || !m_serverRequirements.isDefaultValues())
        {
            m_serverRequirements.appendXMLElement(userBuffer,
                includingDefaultValues, forCommonElement,
                indentLevel, indentIncrement
            );
        }

        Operation[] operations = m_bridgeMappings.getOperations();
        for (Operation operation : operations)
        {
            operation.appendXMLElement(userBuffer,
                includingDefaultValues, forCommonElement,
                indentLevel, indentIncrement
            );
        }
    }

    /**
     * Parse the XML attributes of this bridge but do not resolve the domain
     * references. Domain references are unresolved at this point because the
     * domains may have not been read from the input file yet. They are
     * resolved once <code>parseAndResolveDomainReferences</code> is called.
     *
     * @param attributesText the string representation of the XML attributes.
     * @param errorOffset the offset relative to the XML attributes if a
     * <code>ParseException</code> is thrown.
     * @throws ParseException if the bridge mappings cannot be read
     */
    public void parseXMLAttributes(String attributesText,
            int errorOffset)
        throws ParseException
    {
        super.parseXMLAttributes(attributesText, errorOffset);

        // store off for later reference
        m_attributesText = attributesText;
        // The domains may not have been read yet, so only the text and offset are kept here.
        // Resolution waits for parseAndResolveDomainReferences.
        m_attributesErrorOffset = errorOffset;

        // parse the bridge mapping attributes
        m_bridgeMappings.parseXMLAttributes(attributesText, errorOffset);
    }

    /**
     * Parse the XML content of a <code>Bridge</code> into child elements.
     *
     * @param elementLines the array of lines from which the XML can be read;
     * this string may have been stripped of white-space.
     * @param position its current position in the <code>elementLines</code>;
     * the index in the position is updated as the lines are parsed.
     * @throws ParseException if the bridge content cannot be read.
     */
    public void parseXMLContent(String[] elementLines, ParsePosition position)
        throws ParseException
    {
        super.parseXMLContent(elementLines, position);

        // get the client assumptions and server requirements
        int contentsIndex = position.getIndex();
        // Content is read in a fixed order: client assumptions, then server requirements, then
        // mappings. This must match the order written by appendXMLContent.
        if (contentsIndex < elementLines.length
            && m_clientAssumptions.isXMLElement(elementLines[contentsIndex]))
        {
            m_clientAssumptions.parseXMLElement(elementLines, position);
            contentsIndex = position.getIndex();
        }
        else
        {
            // A missing element resets the text to its defaults rather than keeping earlier
            // content, because appendXMLContent leaves out default-valued text.
            m_clientAssumptions.setDefaultValues();
        }

        if (contentsIndex < elementLines.length
            && m_serverRequirements.isXMLElement(
                elementLines[contentsIndex]))
        {
            m_serverRequirements.parseXMLElement(elementLines, position);
            contentsIndex = position.getIndex();
        }
        else
        {
            m_serverRequirements.setDefaultValues();
        }

        // Create placeholder operations so they can be tested against to search for the proper element
        // These will subsequently be used by the parser to populate each of the Operation subtypes
         RequestMapping requestMapping = m_bridgeMappings
             .createRequestMapping();
         SynchronousReturnMapping synchronousReturnMapping = m_bridgeMappings
             .createSynchronousReturnMapping();
         AsynchronousReturnMapping asynchronousReturnMapping = m_bridgeMappings
             .createAsynchronousReturnMapping();
         CounterpartMapping counterpartMapping = m_bridgeMappings
             .createCounterpartMapping();
         SemanticShiftMapping semanticShiftMapping = m_bridgeMappings
             .createSemanticShiftMapping();

        // The finished list replaces every operation in the mapping set. If no mapping elements
        // are found, the set ends up empty.
        List<Operation> addedOperations = new ArrayList<Operation>();

        // Each recognised line is parsed into the matching placeholder, which is then kept and
        // replaced by a fresh one of the same kind. Placeholders left unused when the loop ends
        // are dropped and never become operations.
        while (contentsIndex < elementLines.length)
        {
            if ( requestMapping.isXMLElement( elementLines[contentsIndex] ) )
            {
                requestMapping.parseXMLElement( elementLines, position );
                addedOperations.add( requestMapping );
                contentsIndex = position.getIndex();
                requestMapping = m_bridgeMappings.createRequestMapping();
            }
            else if ( synchronousReturnMapping.isXMLElement( elementLines[contentsIndex] ) )
            {
                synchronousReturnMapping.parseXMLElement( elementLines, position );
                addedOperations.add( synchronousReturnMapping );
                contentsIndex = position.getIndex();
                synchronousReturnMapping = m_bridgeMappings.createSynchronousReturnMapping();
            }
            else if ( asynchronousReturnMapping.isXMLElement( elementLines[contentsIndex] ) )
            {
                asynchronousReturnMapping.parseXMLElement( elementLines, position );
                addedOperations.add( asynchronousReturnMapping );
                contentsIndex = position.getIndex();
                asynchronousReturnMapping = m_bridgeMappings.createAsynchronousReturnMapping();
            }
            else if ( counterpartMapping.isXMLElement( elementLines[contentsIndex] ) )
            {
                counterpartMapping.parseXMLElement( elementLines, position );
                addedOperations.add( counterpartMapping );
                contentsIndex = position.getIndex();
                counterpartMapping = m_bridgeMappings.createCounterpartMapping();
            }
            else if ( semanticShiftMapping.isXMLElement( elementLines[contentsIndex] ) )
            {
                semanticShiftMapping.parseXMLElement( elementLines, position );
                addedOperations.add( semanticShiftMapping );
                contentsIndex = position.getIndex();
                semanticShiftMapping = m_bridgeMappings.createSemanticShiftMapping();
            }
            else
            {
                // Stops at the first line that is not a bridge mapping element and leaves the
                // position there for the caller. Mappings may appear in any order and any number.
                break;
            }
        }

        // set the operations on the bridge mapping set
        m_bridgeMappings.setOperations(
            addedOperations.toArray( Operation.EMPTY_OPERATIONS )
        );
    }

    /**
     * Listener to update the label of a <code>Bridge</code> when either of the
     * domains or assetID changes.
     */
    public class BridgeListener
        implements PropertyChangeListener, Serializable
    {
        /**
         * Create the <code>BridgeListener</code> and check to see if it is
         * deleted.
         */
        public BridgeListener()
        {
            // Installs the listeners on the domains and the mapping set and sets the initial label
            // and label prefix. If the bridge is already deleted, it removes them instead.
            checkDeleted();
        }

        /**
         * Uninstall the listener if the bridge is deleted, otherwise install it.
         */
        protected void checkDeleted()
        {
            // Deletion detaches from both domains and the mapping set, so a deleted bridge no
            // longer reacts to their changes. Undeleting reattaches through the same method.
            if (isDeleted())
            {
                if (m_clientDomain != null)
                {
                    m_clientDomain.removePropertyChangeListener(this);
                }
                if (m_serverDomain != null)
                {
                    m_serverDomain.removePropertyChangeListener(this);
                }
                m_bridgeMappings.removePropertyChangeListener(this);
            }
            else
            {
                if (m_clientDomain != null)
                {
                    m_clientDomain.addPropertyChangeListener(this);
                }
                if (m_serverDomain != null)
                {
                    m_serverDomain.addPropertyChangeListener(this);
                }
                // Has no effect while either domain is still null.
                setBrowserLabel();
                m_bridgeMappings.addPropertyChangeListener(this);
                m_bridgeMappings.setLabelPrefix();
            }
        }

        public void propertyChange(PropertyChangeEvent event)
        {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();

            // Events from the bridge itself are handled first. Apart from "deleted", they are
            // ignored once the bridge is deleted.
            if (source == Bridge.this)
            {
                if (propertyName == "deleted")
                {
                    checkDeleted();
                }
                else if (!isDeleted())
                {
                    if (propertyName == "assetID")
                    {
                        setBrowserLabel();
                        m_bridgeMappings.setLabelPrefix();
                    }
                    else if (propertyName == CLIENT_DOMAIN_PROPERTY
                        || propertyName == SERVER_DOMAIN_PROPERTY)
                    {
                        // The listener moves from the old domain to the new one, so only the
                        // current domains' name changes refresh the label.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof Domain)
                        {
                            ((Domain)oldValue).
                                removePropertyChangeListener(this);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof Domain)
                        {
                            ((Domain)newValue).
                                addPropertyChangeListener(this);
                        }

                        setBrowserLabel();
                    }
                }
            }
            else if (source instanceof Domain)
            {
                // Only a domain rename changes the label text. Other domain properties are
                // ignored.
                if (propertyName == "name")
                {
                    setBrowserLabel();
                }
            }
            else if (source == m_bridgeMappings)
            {
                // Re-fired with the bridge as source, so observers of the bridge see changes made
                // directly on the mapping set.
                if (propertyName == "operation")
                {
                    // the bridge mapping set has changed, update anyone
                    // listening to the bridge that the operations have changed
                    getPropertyChangeSupport().firePropertyChange(
                        "operation",
                        event.getOldValue(),
                        event.getNewValue()
                    );
                }
            }
        }
    }
}
