package com.quavetix.swing.view.table;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.workproduct.recursivedesign.ProjectMatrix;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionTable;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.recursivedesign.Asset;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.OldTaskActivity;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.model.ooa.simulation.ObjectInstanceTable;
import com.quavetix.model.ooa.simulation.ParticipantInstance;
import com.quavetix.model.ooa.simulation.RelationshipInstance;
import com.quavetix.model.ooa.simulation.RelationshipInstanceTable;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.model.ooa.statemodel.Transition;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.EditorView;
import com.quavetix.swing.view.EditorViewFactory;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.ViewCreationException;
import com.quavetix.util.HTMLHelper;

import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * An editor that shows a model element as a table. Clicks on a cell act on the model element the
 * view maps the cell to.
 * 
 * @param <M> the model element maintained by the editor
 */
public class TableEditor<M extends ModelElement> extends ModelElementEditor<M, TableEditor.TableView<M>>
{

	//################################################################
	// Table view
	//################################################################

	/**
	 * The base class of the table views. A subclass sets a table model reading its model element;
	 * the view rebuilds the table whenever the element or its parent changes.
	 * 
	 * @param <M> the model element maintained by the view
	 */
	public static abstract class TableView<M extends ModelElement> extends JTable
		implements EditorView<M>, PropertyChangeListener
	{

		/**
		 * The model element maintained by the view.
		 */
		private M m_modelElement;

		/**
		 * The mode for the view.
		 */
		private EditorMode m_mode;


		/**
		 * Creates a table view.
		 * 
		 * @param modelElement the model element maintained by the view
		 * @param mode the mode for the view
		 * @throws NullPointerException if the model element or mode is null
		 */
		protected TableView(M modelElement, EditorMode mode)
		{
			if (modelElement == null)
			{
				throw new NullPointerException("Model element required");
			}
			if (mode == null)
			{
				throw new NullPointerException("Mode required");
			}
			m_modelElement = modelElement;
			m_mode = mode;
			getTableHeader().setReorderingAllowed(false);
			modelElement.addPropertyChangeListener(this);
			if (modelElement.getParent() != null)
			{
				modelElement.getParent().addPropertyChangeListener(this);
			}
		}


		/**
		 * Returns the model element shown at a cell.
		 * 
		 * @param row the row
		 * @param column the column of the table model
		 * @param forPopupMenu whether the element is for a popup menu (an empty cell then gives
		 *        the element a new one would be added to)
		 * @return the model element, or <code>null</code> for none
		 */
		public abstract ModelElement getModelElementAt(int row, int column, boolean forPopupMenu);


		//------------------------------------------------------------
		// EditorView
		//------------------------------------------------------------

		public final M getModelElement()
		{
			return m_modelElement;
		}

		public final EditorMode getMode()
		{
			return m_mode;
		}

		public Component getDefaultFocusComponent()
		{
			return this;
		}

		public String createTabTitle()
		{
			return m_modelElement.getElementID();
		}

		public String createViewTitle()
		{
			return null;
		}

		public boolean isChanged()
		{
			return false;
		}

		public boolean isBasicallyValid()
		{
			return true;
		}

		public boolean isCompletelyValid()
		{
			return true;
		}

		public void setEditable(boolean editable)
		{
			// The cells are never edited in place.
		}

		public void applyChanges()
		{
			// Nothing to apply
		}

		public void resetView()
		{
			((AbstractTableModel)getModel()).fireTableStructureChanged();
		}

		public void propertyChange(PropertyChangeEvent event)
		{
			// Populating runs on its own thread, so the table is rebuilt on the event thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					resetView();
				}
			});
		}

	}


	//################################################################
	// Project matrix view
	//################################################################

	/**
	 * Tasks against the activities of the project's assets and subsystems.
	 */
	public static class ProjectMatrixView<M extends ProjectMatrix<?>> extends TableView<M>
	{
		public ProjectMatrixView(M projectMatrix, EditorMode mode)
		{
			super(projectMatrix, mode);
			setModel(new AbstractTableModel()
			{
				public int getRowCount()
				{
					return getModelElement().getRowCount();
				}
				public int getColumnCount()
				{
					return getModelElement().getColumnCount();
				}
				@Override
				public String getColumnName(int column)
				{
					return (column == 0) ? "Task" : getModelElement().getColumnName(column);
				}
				public Object getValueAt(int row, int column)
				{
					ModelElement modelElement = getModelElement().getModelElementAt(row, column, false);
					if (modelElement instanceof OldTaskActivity)
					{
						return "<html>" + ((OldTaskActivity)modelElement).getShortNote().getHTMLText() + "</html>";
					}
					return (modelElement instanceof Task) ? ((Task)modelElement).getName().getOriginalText() : "";
				}
			});
			resetView();
		}

		/**
		 * Also listens to the project's assets, information models and subsystems, so that an
		 * activity added to any of them refreshes the matrix. A listener is added only once, so
		 * each refresh takes in the new ones.
		 */
		@Override
		public void resetView()
		{
			for (Asset asset : getModelElement().getParent().getAssets())
			{
				asset.addPropertyChangeListener(this);
				InformationModel informationModel = (asset instanceof Domain) ? ((Domain)asset).getInformationModel() : null;
				if (informationModel != null)
				{
					informationModel.addPropertyChangeListener(this);
					for (Subsystem subsystem : informationModel.getSubsystems())
					{
						subsystem.addPropertyChangeListener(this);
					}
				}
			}
			super.resetView();
		}

		@Override
		public ModelElement getModelElementAt(int row, int column, boolean forPopupMenu)
		{
			return getModelElement().getModelElementAt(row, column, forPopupMenu);
		}
	}


	//################################################################
	// State transition table view
	//################################################################

	/**
	 * The states of a state model against its transition events; each cell shows what the event
	 * does in the state.
	 */
	public static class StateTransitionTableView<M extends StateTransitionTable<?>> extends TableView<M>
	{
		public StateTransitionTableView(M stateTransitionTable, EditorMode mode)
		{
			super(stateTransitionTable, mode);
			setModel(new AbstractTableModel()
			{
				public int getRowCount()
				{
					return getStateModel().getStateCount();
				}
				public int getColumnCount()
				{
					return getStateModel().getTransitionEvents().length + 1;
				}
				@Override
				public String getColumnName(int column)
				{
					if (column == 0)
					{
						return "State";
					}
					OOAEvent event = getStateModel().getTransitionEvents()[column - 1];
					return "<html><center>" + event.getLabel() + "<br>" + HTMLHelper.toHTMLPlainText(event.getMeaning().getOriginalText()) + "</center></html>";
				}
				public Object getValueAt(int row, int column)
				{
					ModelElement modelElement = getModelElementAt(row, column, false);
					if (modelElement instanceof State)
					{
						State state = (State)modelElement;
						return state.getNumber() + ". " + state.getName().getOriginalText();
					}
					if (modelElement instanceof Transition)
					{
						Transition transition = (Transition)modelElement;
						State newState = transition.getNewState();
						return (newState != null) ? Integer.toString(newState.getNumber()) : transition.getTransitionType().toString();
					}
					return "";
				}
			});
		}

		/**
		 * Returns the state model of the table.
		 */
		public StateModel<?,?> getStateModel()
		{
			return getModelElement().getParent();
		}

		/**
		 * Column 0 gives the state; an event column its transition, or for a popup menu the state.
		 */
		@Override
		public ModelElement getModelElementAt(int row, int column, boolean forPopupMenu)
		{
			State state = getStateModel().getStateByOrder(row + 1);
			if ((state == null) || (column == 0))
			{
				return state;
			}
			Transition transition = state.getTransitionByTransitionEvent(getStateModel().getTransitionEvents()[column - 1]);
			return ((transition == null) && forPopupMenu) ? state : transition;
		}
	}


	//################################################################
	// Object instance table view
	//################################################################

	/**
	 * The instances of an object against its attributes.
	 */
	public static class ObjectInstanceTableView<M extends ObjectInstanceTable<?>> extends TableView<M>
	{
		public ObjectInstanceTableView(M objectInstanceTable, EditorMode mode)
		{
			super(objectInstanceTable, mode);
			setModel(new AbstractTableModel()
			{
				public int getRowCount()
				{
					return getModelElement().getObjectInstanceCount();
				}
				public int getColumnCount()
				{
					return getModelElement().getObject().getAttributes().length + 1;
				}
				@Override
				public String getColumnName(int column)
				{
					return (column == 0) ? getModelElement().getObject().getName().getOriginalText()
						: getModelElement().getObject().getAttributes()[column - 1].getName().getOriginalText();
				}
				public Object getValueAt(int row, int column)
				{
					ObjectInstance objectInstance = getModelElement().getObjectInstanceByOrder(row + 1);
					if (column == 0)
					{
						return objectInstance.getObjectInstanceID();
					}
					DataValue value = objectInstance.getAttributeValueByAttribute(getModelElement().getObject().getAttributes()[column - 1]);
					return (value != null) ? value.toLiteralString() : "";
				}
			});
		}

		/**
		 * Column 0 gives the object instance; an attribute column its attribute instance.
		 */
		@Override
		public ModelElement getModelElementAt(int row, int column, boolean forPopupMenu)
		{
			ObjectInstance objectInstance = getModelElement().getObjectInstanceByOrder(row + 1);
			if ((objectInstance == null) || (column == 0))
			{
				return objectInstance;
			}
			Attribute attribute = getModelElement().getObject().getAttributes()[column - 1];
			return objectInstance.getAttributeInstanceByAttribute(attribute);
		}
	}


	//################################################################
	// Relationship instance table view
	//################################################################

	/**
	 * The instances of a relationship against its participants; each cell shows the participating
	 * object instance.
	 */
	public static class RelationshipInstanceTableView<M extends RelationshipInstanceTable<?>> extends TableView<M>
	{
		/**
		 * The participant types of the participant columns of binary relationships.
		 */
		private static final Participant.ParticipantType[] BINARY_PARTICIPANT_TYPES =
			{Participant.ParticipantType.FIRST, Participant.ParticipantType.SECOND, Participant.ParticipantType.ASSOCIATIVE};

		/**
		 * The participant types of the participant columns of subtype-supertype relationships.
		 */
		private static final Participant.ParticipantType[] SUBTYPE_SUPERTYPE_PARTICIPANT_TYPES =
			{Participant.ParticipantType.SUPERTYPE, Participant.ParticipantType.SUBTYPE};

		public RelationshipInstanceTableView(M relationshipInstanceTable, EditorMode mode)
		{
			super(relationshipInstanceTable, mode);
			setModel(new AbstractTableModel()
			{
				public int getRowCount()
				{
					return getModelElement().getRelationshipInstanceCount();
				}
				public int getColumnCount()
				{
					return Math.max(getModelElement().getRequiredParticipantInstanceCount(), 0) + 1;
				}
				@Override
				public String getColumnName(int column)
				{
					Relationship relationship = getModelElement().getRelationship();
					if (relationship == null)
					{
						return "";
					}
					if (column == 0)
					{
						return Relationship.getRelationshipReference(relationship);
					}
					// Participant instances are ordered by participant type: the first or
					// supertype, then the second or subtype, then the associative one.
					Participant participant = relationship.getParticipantByParticipantType((relationship instanceof SubtypeSupertypeRelationship)
						? SUBTYPE_SUPERTYPE_PARTICIPANT_TYPES[column - 1] : BINARY_PARTICIPANT_TYPES[column - 1]);
					return (participant != null) ? participant.getObjectTypeName() : "";
				}
				public Object getValueAt(int row, int column)
				{
					ModelElement modelElement = getModelElementAt(row, column, false);
					if (modelElement instanceof ObjectInstance)
					{
						return ((ObjectInstance)modelElement).getObjectInstanceID();
					}
					return (modelElement != null) ? modelElement.getElementID() : "";
				}
			});
		}

		/**
		 * Column 0 gives the relationship instance; a participant column its object instance.
		 */
		@Override
		public ModelElement getModelElementAt(int row, int column, boolean forPopupMenu)
		{
			RelationshipInstance relationshipInstance = getModelElement().getRelationshipInstanceByOrder(row + 1);
			if ((relationshipInstance == null) || (column == 0))
			{
				return relationshipInstance;
			}
			for (ParticipantInstance participantInstance : relationshipInstance.getParticipantInstances())
			{
				if (participantInstance.getOrder() == column)
				{
					return participantInstance.getObjectInstance();
				}
			}
			return null;
		}
	}


	//################################################################
	// Construction
	//################################################################

	/**
	 * Creates a table editor with the specified view factory, model element and mode.
	 * 
	 * @param factory the view factory for the editor
	 * @param modelElement the model element maintained by the editor
	 * @param mode the mode for the editor
	 * @throws ViewCreationException if there was a problem creating the view
	 */
	public TableEditor(EditorViewFactory factory, M modelElement, EditorMode mode)
		throws ViewCreationException
	{
		super(factory, modelElement, mode);
	}


	//################################################################
	// View
	//################################################################

	@Override
	public TableView<M> createView(M modelElement, EditorMode mode)
		throws ViewCreationException
	{
		return getFactory().createTableView(modelElement, mode);
	}


	//################################################################
	// Mouse event processing
	//################################################################

	/**
	 * Returns the model element at a point of the view; a popup elsewhere (the header or the
	 * space around the table) or on an empty cell is for the editor's model element.
	 */
	private ModelElement getModelElementAt(Component invoker, int x, int y, boolean forPopupMenu)
	{
		ModelElement modelElement = null;
		TableView<M> view = getView();
		if (invoker == view)
		{
			Point point = new Point(x, y);
			int row = view.rowAtPoint(point);
			int column = view.columnAtPoint(point);
			if ((row >= 0) && (column >= 0))
			{
				modelElement = view.getModelElementAt(row, view.convertColumnIndexToModel(column), forPopupMenu);
			}
		}
		if ((modelElement == null) && forPopupMenu)
		{
			modelElement = getModelElement();
		}
		return modelElement;
	}

	@Override
	protected void processSingleClick(Component invoker, int x, int y)
	{
		ModelElement modelElement = getModelElementAt(invoker, x, y, false);
		if (modelElement != null)
		{
			processSingleClick(modelElement);
		}
	}

	@Override
	protected void processDoubleClick(Component invoker, int x, int y)
	{
		ModelElement modelElement = getModelElementAt(invoker, x, y, false);
		if (modelElement != null)
		{
			processDoubleClick(modelElement);
		}
	}

	@Override
	protected void processPopupTrigger(Component invoker, int x, int y)
	{
		processPopupTrigger(getModelElementAt(invoker, x, y, true), invoker, x, y);
	}

}
