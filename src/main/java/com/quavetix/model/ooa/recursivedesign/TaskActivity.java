package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * An activity done during a {@link Task}. This is used to define the list of
 * tasks that need to be done and the {@link Asset}s and subsystems
 * that they affect. By using listeners this stays consistent with the task
 * that it belongs to and with its notes.
 */
public abstract class TaskActivity<F extends OOAFactory>
extends AbstractOOAElement<F, Task<F>>
implements OrderedElement<F, Task<F>>
{
	
	/**
	 * The name of the "row" property.
	 */
	public static final String ROW_PROPERTY = "row"; //$NON-NLS-1$

	/**
	 * The name of the "column" property.
	 */
	public static final String COLUMN_PROPERTY = "column"; //$NON-NLS-1$

	/**
	 * The XML attribute name for {@link #getRow()}.
	 */
	public static final String XML_ROW_ATTRIBUTE = "Row"; //$NON-NLS-1$
	
	/**
	 * The XML attribute name for {@link #getColumn()}.
	 */
	public static final String XML_COLUMN_ATTRIBUTE = "Column"; //$NON-NLS-1$

	/**
	 * The XML element name for {@link #getShortNote()}.
	 */
	public static final String XML_SHORT_NOTE_ELEMENT = "ShortNote"; //$NON-NLS-1$

	/**
	 * The XML element name for {@link #getLongNote()}.
	 */
	public static final String XML_LONG_NOTE_ELEMENT = "LongNote"; //$NON-NLS-1$
	

	/**
	 * A constant indicating that there are no task activities.
	 */
	public static final TaskActivity[] EMPTY_TASK_ACTIVITIES = new TaskActivity[0];
	
	
	/**
	 * The listener that keeps this activity consistent with its task and its
	 * notes.
	 */
	public class TaskActivityListener
	implements PropertyChangeListener, Serializable
	{
		
		/**
		 * Creates a new task activity listener.
		 */
		public TaskActivityListener()
		{
			// This registers the listener on the task and both notes, so those notes must exist
			// before the listener is created.
			checkDeleted();
		}
		
		/**
		 * Detaches this listener from the task and the notes if this activity
		 * has been deleted; otherwise attaches it and refreshes the element ID
		 * and browser label.
		 */
		protected void checkDeleted()
		{
			if ( isDeleted() )
			{
				// Only the task and note registrations are removed. The registration on the
				// activity itself stays so that a later "deleted" change can re-attach it.
				getParent().removePropertyChangeListener( this );
				m_shortNote.removePropertyChangeListener( this );
				m_longNote.removePropertyChangeListener( this );
			}
			else
			{
				getParent().addPropertyChangeListener( this );
				m_shortNote.addPropertyChangeListener( this );
				m_longNote.addPropertyChangeListener( this );
				setElementID();
				setBrowserLabel();
			}
		}
		
		@Override
		public void propertyChange( PropertyChangeEvent event )
		{
			final Object source = event.getSource();
			final String property = event.getPropertyName();
			if ( source == TaskActivity.this )
			{
				// Property names are compared by identity, which works only with interned names
				// such as string literals.
				if ( property == "deleted" ) //$NON-NLS-1$
				{
					checkDeleted();
				}
				else if ( ! isDeleted() )
				{
					// getOrder() returns the column, so a column change is also reported as an
					// "order" change.
					if ( property == TaskActivity.COLUMN_PROPERTY )
					{
						final Object oldValue = event.getOldValue();
						final Object newValue = event.getNewValue();
						if ( ( oldValue instanceof Integer ) &&
							( newValue instanceof Integer ) )
						{
							fireDerivedChange( "order", //$NON-NLS-1$
								( (Integer)oldValue ).intValue(), ( (Integer)newValue ).intValue() );
						}
					}
				}
			}
			else if ( source instanceof Task )
			{
				// getRow() reads the task's order, so a task reorder becomes a row change of this
				// activity.
				if ( property == "order" ) //$NON-NLS-1$
				{
					final Object oldValue = event.getOldValue();
					final Object newValue = event.getNewValue();
					if ( ( oldValue instanceof Integer ) &&
						( newValue instanceof Integer ) )
					{
						fireDerivedChange( TaskActivity.ROW_PROPERTY,
							( (Integer)oldValue ).intValue(), ( (Integer)newValue ).intValue() );
					}
				}
			}
			else if ( source instanceof TextElement )
			{
				// The browser label depends on the note text and its format, so both trigger a
				// refresh.
				if ( property == "text" ) //$NON-NLS-1$
				{
					setBrowserLabel();
				}
				else if ( property == "textFormat" ) //$NON-NLS-1$
				{
					setBrowserLabel();
				}
			}
		}
		
	}
	
	
	/**
	 * The column for this task activity.
	 */
	private int m_column = 0;
	
	/**
	 * The short note for this task activity.
	 */
	private TextElement m_shortNote;

	/**
	 * The long note for this task activity.
	 */
	private TextElement m_longNote;
	

	/**
	 * Creates a task activity belonging to a task. By overriding the {@link
	 * #createShortNote()} and {@link #createLongNote()} methods a different
	 * type of text elements can be specified.
	 *
	 * @param parent the task that this belongs to
	 * @param dictionaryEntry the dictionary entry for this type of activity
	 */
	protected TaskActivity( Task<F> parent, OOADictionaryEntry dictionaryEntry )
	{
		super( parent, dictionaryEntry );
		// The notes must be created before the listener below, because its constructor attaches to
		// them.
		m_shortNote = createShortNote();
		m_longNote = createLongNote();
		addPropertyChangeListener( new TaskActivityListener() );
	}
	
	/**
	 * Gets the row of this activity. This gets it from the {@link #getParent()}
	 * task.
	 *
	 * @return the row for the activity
	 */
	public int getRow()
	{
		return getParent().getOrder();
	}
	
	/**
	 * Gets the column that the activity is in. This is a positive integer.
	 *
	 * @return the column for the activity
	 * @see #setColumn(int)
	 */
	public final int getColumn() { return m_column; }
	
	/**
	 * Sets the column that the activity is in. This is a positive integer.
	 *
	 * @param column the desired column
	 * @throws IllegalArgumentException if column is not positive
	 * @see #getColumn()
	 */
	public void setColumn( int column )
	{
		// Zero is kept as the "not set" value that validate() reports, so only positive columns
		// are accepted.
		if ( column <= 0 )
		{
			throw new IllegalArgumentException( "Column must be positive: " + column ); //$NON-NLS-1$
		}
		
		final int oldColumn = m_column;
		m_column = column;
		fireDerivedChange( COLUMN_PROPERTY, oldColumn, m_column );
		setElementID();
		setBrowserLabel();
	}
	

	/**
	 * Gets the element holding the short note for this activity.
	 *
	 * @return the short note element
	 */
	public final TextElement getShortNote() { return m_shortNote; }

	/**
	 * Creates the short note element for this activity. This is called by the
	 * constructor to create the note element. By overriding this method a
	 * subtype of this class can provide a specialized note element.
	 *
	 * @return a newly constructed short note element
	 */
	protected TextElement createShortNote()
	{
		return new TextElement<F, TaskActivity<F>>( this )
		{
			@Override
			public String getElementTypeName()
			{
				return "Short Note";
			}
			
			@Override
			public String getXMLElementName()
			{
				return XML_SHORT_NOTE_ELEMENT;
			}
		};
	}
	

	/**
	 * Gets the element holding the long note for this activity.
	 *
	 * @return the long note element
	 */
	public final TextElement getLongNote() { return m_longNote; }

	/**
	 * Creates the long note element for this activity. This is called by the
	 * constructor to create the note element. By overriding this method a
	 * subtype of this class can provide a specialized note element.
	 *
	 * @return a newly constructed long note element
	 */
	protected TextElement createLongNote()
	{
		return new TextElement<F, TaskActivity<F>>( this )
		{
			@Override
			public String getElementTypeName()
			{
				return "Long Note";
			}
			
			@Override
			public String getXMLElementName()
			{
				return XML_LONG_NOTE_ELEMENT;
			}
		};
	}
	
	
	
	@Override
	public void setDictionaryEntry()
	{
		// Intentionally do nothing.
	}
	
	@Override
	public NotationOwner getNotationOwner()
	{
		return getParent().getNotationOwner();
	}

	@Override
	protected void addChildren( List<ModelElement> children )
	{
		super.addChildren( children );
		addChild( children, m_shortNote );
		addChild( children, m_longNote );
	}
	
	
	@Override
	public void setElementID()
	{
		final StringBuilder buffer = new StringBuilder();
		// For a task whose camel-case ID is BuildParser and column 3, the ID is "BuildParser.3".
		buffer.append( getParent().getName().getCamelCaseID() );
		buffer.append( '.' );
		buffer.append( m_column );
		setElementID( buffer.toString() );
	}
	
	@Override
	public TextElement getPreferredTextElement()
	{
		return m_longNote;
	}
	
	@Override
	public boolean canDeleteFromParent()
	{
		return getParent().isTaskActivity( this );
	}
	
	@Override
	public boolean deleteFromParent()
	{
		return getParent().removeTaskActivity( this );
	}

	@Override
	public void validate() throws ValidationException
	{
		super.validate();
		
		// setColumn() never stores zero, so zero means the column was never assigned.
		if ( m_column == 0 )
		{
			throw new ValidationException( this, "Column not set" );
		}
	}
	

	@Override
	public void appendXMLAttributes( StringBuilder buffer, boolean allValues, boolean includeDerivedData )
	{
		super.appendXMLAttributes( buffer, allValues, includeDerivedData );
		// Row and column are written only when derived data is requested.
		if ( includeDerivedData ) appendXMLAttribute( buffer, XML_ROW_ATTRIBUTE, getRow() );
		if ( includeDerivedData ) appendXMLAttribute( buffer, XML_COLUMN_ATTRIBUTE, m_column );
	}
	

	@Override
	public void appendXMLContent( StringBuilder buffer, boolean allValues, boolean includeDerivedData, int level, int indent )
	{
		super.appendXMLContent( buffer, allValues, includeDerivedData, level, indent );
		if ( allValues || ( !m_shortNote.isDefaultValues() ) )
		{
			m_shortNote.appendXMLElement( buffer, allValues, includeDerivedData, level, indent );
		}
		if ( allValues || ( !m_longNote.isDefaultValues() ) )
		{
			m_longNote.appendXMLElement( buffer, allValues, includeDerivedData, level, indent );
		}
	}


	@Override
	public void parseXMLContent( String[] elements, ParsePosition position )
	throws ParseException
	{
		super.parseXMLContent( elements, position );

		int index = position.getIndex();
		// Both notes are optional, and the short note must precede the long note. A missing note
		// is reset to defaults so no earlier text survives a re-parse.
		if ( ( index < elements.length ) &&
			m_shortNote.isXMLElement( elements[ index ] ) )
		{
			m_shortNote.parseXMLElement( elements, position );
			index = position.getIndex();
		}
		else
		{
			m_shortNote.setDefaultValues();
		}
		if ( ( index < elements.length ) &&
			m_longNote.isXMLElement( elements[ index ] ) )
		{
			m_longNote.parseXMLElement( elements, position );
		}
		else
		{
			m_longNote.setDefaultValues();
		}
	}
	
	
	// ----------------------------------------------------------------------
	// Ordering
	// ----------------------------------------------------------------------

	@Override
	public int getOrder()
	{
		// Activities are ordered by column, so the order setters below have no effect.
		return m_column;
	}
	
	@Override
	public void setOrder( int row )
	{
		// Do nothing: the order is determined by the column.
	}

	@Override
	public int getLastOrderInParent()
	{
		// Activities have no position of their own in the task, so this is always 0.
		return 0;
	}
	
	@Override
	public void setOrderInParent( int row )
	{
		// Do nothing: the order is determined by the column.
	}
	
	@Override
	public void setOrderInParent( OrderedElement dropElement )
	{
		// Do nothing: the order is determined by the column.
	}
	
}
