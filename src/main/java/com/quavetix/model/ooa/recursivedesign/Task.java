package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOANamedElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * A task in a project. This is used to define the list of tasks that the
 * project consists of. Each task has a list of {@link TaskActivity}s that
 * indicate any {@link Asset}s or {@link Subsystem}s that are affected by the
 * task.
 */
public class Task<F extends OOAFactory>
extends AbstractOOANamedElement<F, Project<F>>
implements OrderedElement<F, Project<F>>
{
	
	/**
	 * The property for {@link #getTaskActivities()}.
	 */
	public static final String TASK_ACTIVITY_PROPERTY = "taskActivity"; //$NON-NLS-1$

	/**
	 * The XML element name for this element.
	 */
	public static final String XML_TASK_ELEMENT = "Task"; //$NON-NLS-1$
	

	/**
	 * The XML element name for {@link #getDescription()}.
	 */
	public static final String XML_DESCRIPTION_ELEMENT = "Description"; //$NON-NLS-1$

	/**
	 * A constant indicating that there are no entries.
	 */
	public static final Task[] EMPTY_TASKS = new Task[0];
	
	/**
	 * The display order (row) for this project element.
	 */
	private int m_order = 0;
	
	/**
	 * The description for the element.
	 */
	private TextElement m_description;

	/**
	 * The list of activities for this task.
	 *
	 * @see #getTaskActivities()
	 */
	@SuppressWarnings("unchecked")
	private TaskActivity[] m_taskActivities = TaskActivity.EMPTY_TASK_ACTIVITIES;
	

	/**
	 * Creates a task within a project.
	 *
	 * @param parent the project that this belongs to
	 */
	public Task( Project<F> parent )
	{
		super( parent, OOADictionary.TASK );
		// createDescription() is overridable and runs inside the constructor, so an override runs
		// before the subclass's own field initializers and must not rely on them.
		m_description = createDescription();
	}
	

	/**
	 * Gets the element holding a description for this element.
	 *
	 * @return the description for the element
	 */
	public final TextElement getDescription() { return m_description; }
	

	/**
	 * Creates the description element for this element. By overriding this
	 * method a subtype of the {@link Task} class can provide a
	 * specialized version of the text element.
	 *
	 * @return a newly constructed description element
	 */
	protected TextElement createDescription()
	{
		return new TextElement<F, Task<F>>( this )
		{
			@Override
			public String getElementTypeName()
			{
				return XML_DESCRIPTION_ELEMENT;
			}
			
			@Override
			public String getXMLElementName()
			{
				return XML_DESCRIPTION_ELEMENT;
			}
		};
	}

	/**
	 * Gets the elements for the list of {@link TaskActivity}s that this task
	 * affects. This returns an actual copy of the internal array.
	 *
	 * @return the non-<code>null</code> array of task activities.
	 * @see #setTaskActivities(TaskActivity[])
	 * @see #getTaskActivityCount()
	 * @see #addTaskActivity(TaskActivity)
	 * @see #removeTaskActivity(TaskActivity)
	 * @see #isTaskActivity(TaskActivity)
	 */
	@SuppressWarnings("unchecked")
	public TaskActivity[] getTaskActivities()
	{
		// The internal array is cloned, so callers may modify the result without altering this
		// task's activities.
		return m_taskActivities.clone();
	}

	/**
	 * Sets all task activities to the specified objects.
	 *
	 * @param taskActivities the task activities to replace the current list
	 * @see #getTaskActivities()
	 * @see #addTaskActivity(TaskActivity)
	 * @see #removeTaskActivity(TaskActivity)
	 */
	@SuppressWarnings("unchecked")
	public void setTaskActivities( TaskActivity[] taskActivities )
	{
		final TaskActivity[] oldTaskActivities = m_taskActivities;
		// The stored array is replaced as a whole rather than edited in place, so arrays handed
		// out earlier keep their old contents.
		m_taskActivities = OrderedElementHelper.newCheckedArray( taskActivities );
		fireChildChanges( TASK_ACTIVITY_PROPERTY, oldTaskActivities, taskActivities );
	}

	/**
	 * Gets the number of task activities of this task.
	 *
	 * @return the number of task activities
	 */
	public int getTaskActivityCount()
	{
		return m_taskActivities.length;
	}
	
	/**
	 * Determines whether this task is associated with a particular activity.
	 *
	 * @param taskActivity the activity to check
	 * @return <code>true</code> if this task is linked to this activity;
	 * 	<code>false</code> if it is not
	 */
	public boolean isTaskActivity( TaskActivity taskActivity )
	{
		return isElement( m_taskActivities, taskActivity );
	}
	
	/**
	 * Gets the asset activity object that associates this task with a given
	 * asset.
	 *
	 * @param asset the asset for the desired activity
	 * @return the activity that associates this task with the asset; or
	 * 	<code>null</code> if there is no activity
	 */
	public AssetActivity getAssetActivityByAsset( Asset asset )
	{
		for ( TaskActivity<?> ta : m_taskActivities )
		{
			if ( ta instanceof AssetActivity )
			{
				final AssetActivity<?> aa = (AssetActivity<?>)ta;
				// Matching is by identity, not equals(), and the first matching asset activity in
				// list order wins.
				if ( aa.getAsset() == asset ) return aa;
			}
		}
		return null;
	}
	
	/**
	 * Gets the subsystem activity object that associates this task with a
	 * given subsystem.
	 *
	 * @param subsystem the subsystem for the desired activity
	 * @return the activity that associates this task with the subsystem; or
	 * 	<code>null</code> if there is no activity
	 */
	public SubsystemActivity getSubsystemActivityBySubsystem( Subsystem subsystem )
	{
		for ( TaskActivity<?> ta : m_taskActivities )
		{
			if ( ta instanceof SubsystemActivity )
			{
				final SubsystemActivity<?> sa = (SubsystemActivity<?>)ta;
				// Matching is by identity, not equals(), and the first matching subsystem activity
				// in list order wins.
				if ( sa.getSubsystem() == subsystem ) return sa;
			}
		}
		return null;
	}

	/**
	 * Creates an asset activity object that belongs to this task. By
	 * overriding this method subclasses of this task can provide their own
	 * subclasses of the asset activity object.
	 *
	 * @return a newly constructed asset activity object
	 */
	protected AssetActivity createAssetActivity()
	{
		return new AssetActivity( this );
	}
	
	/**
	 * Creates a subsystem activity object that belongs to this task. By
	 * overriding this method subclasses of this task can provide their own
	 * subclasses of the subsystem activity object.
	 *
	 * @return a newly constructed subsystem activity object
	 */
	protected SubsystemActivity createSubsystemActivity()
	{
		return new SubsystemActivity( this );
	}
	
	/**
	 * Adds the specified activity object to the list of activities that are
	 * done during this task.
	 *
	 * @param taskActivity the activity to add
	 * @return <code>true</code> if the activity was added; <code>false</code> if
	 * 	the activity wasn't added (because it was already in the list)
	 * @see #getTaskActivities()
	 * @see #removeTaskActivity(TaskActivity)
	 */
	public boolean addTaskActivity( TaskActivity taskActivity )
	{
		final TaskActivity[] oldTaskActivities = m_taskActivities;
		final TaskActivity[] newTaskActivities = OrderedElementHelper.appendUnique( oldTaskActivities, taskActivity );
		// A duplicate is detected because the helper returns the very same array instance, so no
		// change event is fired in that case.
		if ( newTaskActivities == oldTaskActivities )
		{
			return false;
		}
		else
		{
			m_taskActivities = newTaskActivities;
			// A null old value with the activity as the new value marks this as an addition.
			fireChildChange( TASK_ACTIVITY_PROPERTY, null, taskActivity );
			return true;
		}
	}
	
	/**
	 * Removes an activity from the list of activities for this task.
	 *
	 * @param taskActivity the task activity to remove
	 * @return <code>true</code> if the activity was removed; <code>false</code> if
	 * 		the activity wasn't removed (because it wasn't in the list)
	 * @see #getTaskActivities()
	 * @see #addTaskActivity(TaskActivity)
	 */
	public boolean removeTaskActivity( TaskActivity taskActivity )
	{
		final TaskActivity[] oldTaskActivities = m_taskActivities;
		final TaskActivity[] newTaskActivities = OrderedElementHelper.removeFirst( oldTaskActivities, taskActivity );
		// An absent activity is detected because the helper returns the very same array instance,
		// so nothing is fired.
		if ( newTaskActivities == oldTaskActivities )
		{
			return false;
		}
		else
		{
			m_taskActivities = newTaskActivities;
			// The activity as the old value with a null new value marks this as a removal.
			fireChildChange( TASK_ACTIVITY_PROPERTY, taskActivity, null );
			return true;
		}
	}
	
	@Override
	public void setDictionaryEntry()
	{
		// Intentionally do nothing.
	}
	
	@Override
	public NotationOwner getNotationOwner()
	{
		// The notation is always the one of the owning project.
		return getParent().getNotationOwner();
	}

	@Override
	protected void addChildren( List<ModelElement> children )
	{
		super.addChildren( children );
		// The description is listed before the activities, the same order used in the XML.
		addChild( children, m_description );
		addChildren( children, m_taskActivities );
	}
	
	@Override
	public TextElement getPreferredTextElement()
	{
		return m_description;
	}
	
	@Override
	protected void addBrowsableChildInformation( List<BrowsableChildInformation> information )
	{
		super.addBrowsableChildInformation( information );
		information.add( new BrowsableChildInformation( TASK_ACTIVITY_PROPERTY,
			TaskActivity.class, ModelElementComparator.OrderingType.ORDER ) );
	}

	@Override
	public int getBrowsableChildCount()
	{
		return super.getBrowsableChildCount() + m_taskActivities.length;
	}
	
	@Override
	protected void addBrowsableChildren( List<ModelElement> children )
	{
		super.addBrowsableChildren( children );
		addChildren( children, m_taskActivities );
	}

	@Override
	public String[] getAddableChildPropertyNames()
	{
		return ArrayHelper.newArray( super.getAddableChildPropertyNames(), TASK_ACTIVITY_PROPERTY );
	}
	
	@Override
	public ModelElement[] createAddableChildren( String propertyName )
	{
		// The property name is compared by identity, so callers must pass this constant or an
		// interned equal string.
		if ( propertyName == TASK_ACTIVITY_PROPERTY )
		{
			// Offers one fresh, unattached activity of each kind for the user to choose from.
			return new ModelElement[] { createAssetActivity(), createSubsystemActivity() };
		}
		else
		{
			return super.createAddableChildren( propertyName );
		}
	}
	
	@Override
	public boolean canAddChild( String propertyName, ModelElement child )
	{
		// Any child is accepted under the activity property here; addChild() then ignores anything
		// that is not a TaskActivity.
		return super.canAddChild( propertyName, child ) ||
			( propertyName == TASK_ACTIVITY_PROPERTY );
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean addChild( String propertyName, ModelElement child )
	{
		if ( ( propertyName == TASK_ACTIVITY_PROPERTY ) &&
			( child instanceof TaskActivity ) )
		{
			addTaskActivity( (TaskActivity)child );
			return true;
		}
		else
		{
			return super.addChild( propertyName, child );
		}
	}
	
	@Override
	public boolean canDeleteFromParent()
	{
		// Deletion is only possible while the project still lists this task.
		return getParent().isTask( this );
	}
	
	@Override
	public boolean deleteFromParent()
	{
		return getParent().removeTask( this );
	}


	@Override
	public String getXMLElementName()
	{
		return XML_TASK_ELEMENT;
	}


	@Override
	public void validate() throws ValidationException
	{
		super.validate();
		
		// Remove all invalid task activities.
		for ( TaskActivity<?> ta : m_taskActivities )
		{
			try
			{
				ta.validate();
			}
			catch ( ValidationException ex )
			{
				removeTaskActivity( ta );
			}
		}
	}


	@Override
	public void appendXMLContent( StringBuilder buffer, boolean allValues, boolean includeDerivedData, int level, int indent )
	{
		super.appendXMLContent( buffer, allValues, includeDerivedData, level, indent );
		// The description is written only when requested or when it differs from its defaults,
		// which keeps saved files small.
		if ( allValues || ( !m_description.isDefaultValues() ) )
		{
			m_description.appendXMLElement( buffer, allValues, includeDerivedData, level, indent );
		}
		for ( TaskActivity ta : m_taskActivities )
		{
			ta.appendXMLElement( buffer, allValues, includeDerivedData, level, indent );
		}
	}


	@Override
	@SuppressWarnings("unchecked")
	public void parseXMLContent( String[] elements, ParsePosition position )
	throws ParseException
	{
		super.parseXMLContent( elements, position );
		
		int index = position.getIndex();
		// The description is optional but, when present, must come first. When it is absent it is
		// reset to defaults so no earlier text survives a re-parse.
		if ( ( index < elements.length ) &&
			m_description.isXMLElement( elements[ index ] ) )
		{
			m_description.parseXMLElement( elements, position );
			index = position.getIndex();
		}
		else
		{
			m_description.setDefaultValues();
		}
		
		// These are prototype objects used to recognise element names. After each successful parse
		// a fresh one replaces it, so every list entry is a distinct object. Asset and subsystem
		// activities may be interleaved, and their order is kept.
		TaskActivity<?> assetActivity = createAssetActivity();
		TaskActivity<?> subsystemActivity = createSubsystemActivity();
		final List<TaskActivity> taskActivities = new ArrayList<TaskActivity>();
		while ( index < elements.length )
		{
			if ( assetActivity.isXMLElement( elements[ index ] ) )
			{
				assetActivity.parseXMLElement( elements, position );
				taskActivities.add( assetActivity );
				index = position.getIndex();
				assetActivity = createAssetActivity();
			}
			else if ( subsystemActivity.isXMLElement( elements[ index ] ) )
			{
				subsystemActivity.parseXMLElement( elements, position );
				taskActivities.add( subsystemActivity );
				index = position.getIndex();
				subsystemActivity = createSubsystemActivity();
			}
			else
			{
				// The first unrecognised element ends the list and is left at the current position
				// for the caller.
				break;
			}
		}
		// The whole list is replaced with a single change event. Parsing no activities yields an
		// empty array, never null.
		setTaskActivities( taskActivities.toArray( TaskActivity.EMPTY_TASK_ACTIVITIES ) );
	}
	
	
	// ----------------------------------------------------------------------
	// Ordering
	// ----------------------------------------------------------------------

	@Override
	public final int getOrder()
	{
		return m_order;
	}
	
	@Override
	public void setOrder( int row )
	{
		// Zero is a valid row; only negative values are rejected.
		if ( row < 0 )
		{
			throw new IllegalArgumentException( "Order must not be negative: " + row );  //$NON-NLS-1$
		}
		final int oldOrder = m_order;
		m_order = row;
		// Each activity's listener re-fires this "order" event as its own row change.
		firePropertyChange( "order", oldOrder, row ); //$NON-NLS-1$
	}

	@Override
	public int getLastOrderInParent()
	{
		// This equals the number of tasks, e.g. 3 tasks give 3.
		return getParent().getTaskCount();
	}
	
	@Override
	public void setOrderInParent( int row )
	{
		getParent().moveTask( this, row );
	}
	
	@Override
	public void setOrderInParent( OrderedElement dropElement )
	{
		// Drops onto anything other than a task of the same project are ignored.
		if ( ( dropElement instanceof Task ) &&
			( dropElement.getParent() == getParent() ) )
		{
			setOrderInParent( dropElement.getOrder() );
		}
	}
	
}
