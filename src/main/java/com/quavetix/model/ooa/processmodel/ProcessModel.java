package com.quavetix.model.ooa.processmodel;

import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.operation.ComposedOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Defines a process model.
 *
 * @param <F> The type of the factory that created the item.
 * @param <P> The type of parent.
 */
public class ProcessModel<F extends OOAFactory,
		P extends ComposedOperation<F, ?>> extends AbstractOOAElement<F, P> {
	/**
	 * The <code>ProcessModel</code> XML element name.
	 */
	public static final String XML_PROCESS_MODEL_ELEMENT = "ProcessModel";

	/**
	 * Defines the process model listener.
	 */
	public class ProcessModelListener implements PropertyChangeListener, Serializable {
		/**
		 * Creates the process model listener.
		 */
		public ProcessModelListener() {
			// Attach to or detach from the parent according to the deleted status.
			checkDeleted();
		}

		/**
		 * Checks the deleted status.  This listener is attached to the parent element if the process model isn't
		 * deleted, and removed from it if it is deleted.
		 */
		protected void checkDeleted() {
			// The listener is registered on the parent only while this model isn't deleted, so a
			// deleted model stops following renames of its parent.
			if (isDeleted()) {
				getParent().removePropertyChangeListener(this);
			} else {
				getParent().addPropertyChangeListener(this);
				// The element ID is refreshed on every reattachment, since the parent's name may
				// have changed while the model was detached.
				setElementID();
			}
		}

		/**
		 * <p>{@inheritDoc}
		 *
		 * @param event {@inheritDoc}
		 * @implNote Rechecks the deleted status when the process model's deleted property changes, and updates the
		 * element ID when the parent's name changes.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();

			// This one listener receives events from this model and from the parent, because it is
			// registered on both.
			if (source == ProcessModel.this) {
				// If the deleted property has changed, then check for being deleted.
				if (propertyName == "deleted") {
					checkDeleted();
				}
			} else if (source instanceof ComposedOperation &&
					propertyName == "name") {
				setElementID();
			}
		}
	}

	/**
	 * Creates a process model.
	 *
	 * @param parent The parent.
	 */
	public ProcessModel(P parent) {
		super(parent, OOADictionary.PROCESS_MODEL);
		// The listener's constructor attaches it to the parent at once, so the parent must already
		// be set by the super call.
		addPropertyChangeListener(new ProcessModelListener());
	}

	/**
	 * Sets the dictionary entry for this process model. Does nothing.
	 */
	@Override
	public void setDictionaryEntry() {
	}

	/**
	 * Gets the <code>NotationOwner</code> that owns the process model.
	 *
	 * @return The <code>NotationOwner</code> that owns the process model. This is the same as
	 * the <code>NotationOwner</code> of its parent.
	 */
	@Override
	public NotationOwner getNotationOwner() {
		return getParent().getNotationOwner();
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @implNote The element ID is the name of the parent.
	 */
	@Override
	public void setElementID() {
		// The element ID is the original text of the parent's name, and the listener keeps it
		// current when the parent is renamed.
		setElementID(getParent().getName().getOriginalText());
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @return {@inheritDoc}
	 * @implNote A process model can be deleted from its parent if it is the parent's process model.
	 */
	@Override
	public boolean canDeleteFromParent() {
		return getParent().getProcessModel() == this;
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @return {@inheritDoc}
	 * @implNote If the process model is the parent's process model, then the parent's process model is set to
	 * <code>null</code>; otherwise nothing is deleted.
	 */
	@Override
	public boolean deleteFromParent() {
		P parent = getParent();

		// Ensure that the parent actually refers to us, and if so unrefer to us.
		if (parent.getProcessModel() == this) {
			parent.setProcessModel(null);

			return true;
		}

		return false;
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @return {@inheritDoc}
	 * @implNote Returns {@link #XML_PROCESS_MODEL_ELEMENT}.
	 */
	@Override
	public String getXMLElementName() {
		return XML_PROCESS_MODEL_ELEMENT;
	}
}
