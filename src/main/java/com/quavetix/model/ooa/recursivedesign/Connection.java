package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.Name;
import com.quavetix.name.QualifiedName;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * A Connection is a clone of a <u>Domain</u> within a <u>Layer</u>. A
 * Connection has a role name which distinguishes the individual
 * <u>Domain</u> clones when a <u>Domain</u> is used in more than one
 * Connection of a <u>Layer</u>.
 */
public class Connection<F extends OOAFactory> extends AbstractOOAElement<F, Layer<F>>
	implements OrderedElement<F, Layer<F>>, NamedElement
{
	public static final String DOMAIN_PROPERTY = "domain";
	public static final String ROLE_PROPERTY = "role";
	public static final String XML_CONNECTION_ELEMENT = "Connection";
	public static final String XML_DOMAIN_ATTRIBUTE = "Domain";
	public static final String XML_ROLE_ATTRIBUTE = "Role";
	public static final Connection[] EMPTY_CONNECTIONS = new Connection[0];
	/**
	 * The <u>Domain</u> to which the <u>Connection</u> corresponds.
	 */
	private Domain m_domain = null;
	/**
	 * The recursive design role name played by the <u>Domain</u> clone in the
	 * <u>Layer</u>.
	 */
	private OOAName m_role = OOAName.DEFAULT_VALUE;
	/** Attributes text that may need parsing & resolving for reference tracking. */
	private transient String m_attributesText;

	/** Attribute error offset for m_attributesText. */
	private transient int m_attributesErrorOffset;

	/**
	 * Class to listen for changes in the connection, its domain or its layer.
	 */
	public class ConnectionListener implements PropertyChangeListener, Serializable
	{
		/**
		 * Creates the connection listener. Will check the deleted state to find
		 * out if itself should be added as listener of the layer and domain.
		 */
		public ConnectionListener()
		{
			// Runs before this listener is registered on the connection, so a new live connection
			// attaches to its layer and sets its element ID and label straight away.
			checkDeleted();
		}

		/**
		 * Adds this as a listener of the layer and domain if not deleted,
		 * removes as a listener otherwise.
		 */
		protected void checkDeleted()
		{
			// Deletion detaches from both the layer and the current domain, so a deleted
			// connection stops reacting to layer asset ID changes and domain order or name
			// changes.
			if (isDeleted())
			{
				getParent().removePropertyChangeListener(this);
				if (m_domain != null) m_domain.removePropertyChangeListener(this);
			}
			else
			{
				getParent().addPropertyChangeListener(this);
				setElementID();
				setBrowserLabel();
				if (m_domain != null) m_domain.addPropertyChangeListener(this);
			}
		}

		/**
		 * Responds to changes in connections. If the Connection domain changes,
		 * removes as a listener from the old domain and adds as a
		 * listener on the new domain if not null, then fires an order change.
		 * <p>
		 * If the Connection role changes, the element ID is set and, if not
		 * deleted, the browser label is set and a name change property fired.
		 * <p>
		 * If the layer's asset ID changes, it resets the element ID.
		 * <p>
		 * If its domain's order changes, an order change property is fired; if
		 * its domain's name changes, the browser label is set.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String property = event.getPropertyName();

			if (source == Connection.this)
			{
				// Property names are compared by identity, so events must be fired with these
				// constants or literals, which Java interns; a name built at run time would never
				// match.
				if (property == "deleted")
				{
					checkDeleted();
				}
				else if (isDeleted())
				{
// no processing on name changes
					if (property == ROLE_PROPERTY) setElementID();
				}
				else if (property == DOMAIN_PROPERTY)
				{
					// A missing old or new domain counts as order 0. For example, going from no
					// domain to one with order 4 fires "order" 0 to 4.
					Object domain = event.getOldValue();
					int oldOrder = 0;
					if (domain instanceof Domain)
					{
						Domain oldDomain = (Domain) domain;
						// The listener moves from the old domain to the new one, so only the
						// current domain's order and name changes reach this connection.
						oldDomain.removePropertyChangeListener(this);
						oldOrder = oldDomain.getOrder();
					}
					domain = event.getNewValue();
					int newOrder = 0;
					if (domain instanceof Domain)
					{
						Domain newDomain = (Domain) domain;
						newDomain.addPropertyChangeListener(this);
						newOrder = newDomain.getOrder();
					}
					setBrowserLabel();
					// The connection's order is the domain's order, so swapping domains is
					// reported as an order change.
					getPropertyChangeSupport().firePropertyChange("order", oldOrder, newOrder);
				}
				else if (property == ROLE_PROPERTY)
				{
					setElementID();
					setBrowserLabel();
					// The role is the connection's name, so a role change is re-fired as "name".
					getPropertyChangeSupport().firePropertyChange(
						"name", event.getOldValue(), event.getNewValue());
				}
			}
			else if (source instanceof Layer)
			{
				if (property == "assetID")
				{
					// The element ID embeds the layer asset ID, so it has to be rebuilt when that
					// ID changes.
					setElementID();
				}
			}
			else if (source instanceof Domain)
			{
				if (property == "order")
				{
					getPropertyChangeSupport().firePropertyChange(
						"order", event.getOldValue(), event.getNewValue());
				}
				else if (property == "name")
				{
					setBrowserLabel();
				}
			}
		}
	}

	/**
	 * Creates a Connection element for the Layer.
	 */
	public Connection(Layer<F> layer)
	{
		super(layer, OOADictionary.CONNECTION);
		// The listener is added after the superclass constructor, so property events fired during
		// construction are not seen by it.
		addPropertyChangeListener(new ConnectionListener());
	}

	/**
	 * @return the <u>Domain</u> to which the <u>Connection</u> corresponds.
	 */
	public final Domain getDomain()
	{
		return m_domain;
	}

	/**
	 * Sets the <u>Domain</u> to which the <u>Connection</u> corresponds.
	 */
	public void setDomain(Domain domain)
	{
		Domain oldDomain = m_domain;
		m_domain = domain;
		firePropertyChange(DOMAIN_PROPERTY, oldDomain, domain);
	}

	/**
	 * @return the recursive design role name played by the <u>Domain</u> clone
	 *         in the <u>Layer</u>.
	 */
	public final OOAName getRole()
	{
		return m_role;
	}

	/**
	 * Sets the recursive design role name played by the <u>Domain</u> clone
	 * in the <u>Layer</u>.
	 * @exception NullPointerException if the role parameter is null.
	 */
	public void setRole(OOAName role)
	{
		if (role == null) throw new NullPointerException("Role required");
		OOAName oldRole = m_role;
		m_role = role;
		firePropertyChange(ROLE_PROPERTY, oldRole, role);
	}

	/**
	 * Parses the saved attribute text and resolves the domain reference it
	 * contains against the domains of the project.
	 */
	public void parseAndResolveDomainReference() throws ParseException
	{
		if (m_attributesText != null)
		{
			String text = m_attributesText;
			int errorOffset = m_attributesErrorOffset;
			// Cleared before parsing, so a second call does nothing, even if this one throws.
			m_attributesText = null;
			String domainText = parseXMLAttribute(text, XML_DOMAIN_ATTRIBUTE, errorOffset);
			if (domainText == null)
			{
				throw new ParseException("Domain attribute required", errorOffset);
			}
			// The layer's parent must be a Project. The domain is looked up by name among that
			// project's domains.
			Domain domain = ((Project) getParent().getParent()).
				getDomainByName(OOAName.valueOf(domainText));
			if (domain == null)
			{
				throw new ParseException("Domain reference not resolved: " +
					StringHelper.toJavaStringLiteral(domainText), errorOffset);
			}
			// Fires DOMAIN_PROPERTY, so the listener moves to the resolved domain and refreshes
			// the label.
			setDomain(domain);
		}
	}

	/**
	 * Does nothing; the connection keeps the dictionary entry given at construction.
	 */
	public void setDictionaryEntry()
	{
	}

	/**
	 * Returns the notation owner of the connection, as defined by its layer's notation owner.
	 */
	public NotationOwner getNotationOwner()
	{
		return ((Layer) getParent()).getNotationOwner();
	}

	/**
	 * Sets the connection element ID to
	 * <code>layer asset ID + "." + role</code>.
	 */
	public void setElementID()
	{
		// For example, a layer asset ID that prints as L with role R gives the ID "L.R".
		setElementID(getParent().getAssetID() + "." + m_role.getOriginalText());
	}

	/**
	 * Sets the browser label to the role followed by the domain's name. The
	 * domain name is colored orange (<font color="#FF8000">) if the domain has
	 * more than one connection in the layer, otherwise blue.
	 */
	public void setBrowserLabel()
	{
		// There is no label until a domain is set. The existing label is left as it is.
		if (m_domain == null) return;

		StringBuilder buf = new StringBuilder("<html>");
		buf.append(HTMLHelper.toHTMLPlainText(m_role.getOriginalText())).append(' ');
		String name = HTMLHelper.toHTMLPlainText(m_domain.getName().getOriginalText());
		// Orange marks a domain that appears in more than one connection of this layer, where the
		// role is what tells the clones apart.
		if (((Layer) getParent()).getConnectionCount(m_domain) > 1)
		{
			buf.append("<font color=\"#FF8000\">").append(name).append("</font>");
		}
		else
		{
			buf.append("<font color=\"blue\">").append(name).append("</font>");
		}
		buf.append("</html>");
		setBrowserLabel(buf.toString());
	}

	//////////////////////////
	// XML Read/Write Methods
	//////////////////////////

	/**
	 * Returns &quot;Connection&quot;.
	 */
	public String getXMLElementName()
	{
		return XML_CONNECTION_ELEMENT;
	}

	/**
	 * @return
	 * <code>true</code> since a <u>Connection</u> does not contain any
	 * text - all data is contained in XML attributes and an empty element is
	 * generated.
	 */
	public boolean isXMLEmptyElement()
	{
		return true;
	}

	/**
	 * Validates the connection and checks that its domain is set.
	 * @exception ModelElement.ValidationException if validation fails on the
	 *             Connection.
	 */
	public void validate()
		throws ModelElement.ValidationException
	{
		super.validate();
		if (m_domain == null) throw new ModelElement.ValidationException(this, "Domain not set");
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
		// Needs a domain; validate reports a missing one.
		appendXMLAttribute(xml, XML_DOMAIN_ATTRIBUTE, m_domain.getName().getOriginalText());
		appendXMLAttribute(xml, XML_ROLE_ATTRIBUTE, m_role.getOriginalText());
	}

	/**
	 * Parses the attributes for the connection.
	 */
	public void parseXMLAttributes(String text, int offset)
		throws ParseException
	{
		super.parseXMLAttributes(text, offset);
		// Save domain attribute for resolution in parseAndResolveDomainReference
		m_attributesText = text;
		m_attributesErrorOffset = offset;
		String roleText = parseXMLAttribute(text, XML_ROLE_ATTRIBUTE, offset);
		if (roleText == null)
		{
			throw new ParseException("Role attribute required", offset);
		}
		OOAName role = OOAName.valueOf(roleText);
		// A null from valueOf is treated as an invalid role name.
		if (role == null)
		{
			throw new ParseException("Role invalid: " +
				StringHelper.toJavaStringLiteral(roleText), offset);
		}
		setRole(role);
	}

	//////////////////////////
	// OrderedElement methods
	//////////////////////////

	/**
	 * @return the order of the <u>Domain</u> associated with this Connection.
	 */
	public int getOrder()
	{
		// Throws NullPointerException while no domain is set.
		return m_domain.getOrder();
	}

	/**
	 * Does nothing (the order is taken from the domain).
	 */
	public void setOrder(int order)
	{
	}

	/**
	 * Returns 0.
	 */
	public int getLastOrderInParent()
	{
		// Always 0, because connections keep no order of their own in the layer.
		return 0;
	}

	/**
	 * Does nothing (the order is taken from the domain).
	 */
	public void setOrderInParent(int order)
	{
	}

	/**
	 * Does nothing (the order is taken from the domain).
	 */
	public void setOrderInParent(OrderedElement dropElement)
	{
	}

	//////////////////////////
	// NamedElement methods
	//////////////////////////

	/**
	 * @return
	 * Returns the role name for this connection to the domain.
	 */
	public OOAName getName()
	{
		return m_role;
	}

	/**
	 * Uses the <code>setRole</code> method.
	 * @exception NullPointerException if aName is null.
	 */
	public void setName(OOAName aName)
	{
		setRole(aName);
	}

	/**
	 * @return
	 * the role qualified by the layer's asset ID to make the role unique.
	 */
	public QualifiedName getQualifiedName()
	{
		// The role is qualified by the layer asset ID, so equal roles in different layers yield
		// different qualified names.
		return new QualifiedName(m_role, new Name[] { getParent().getAssetID() });
	}

}
