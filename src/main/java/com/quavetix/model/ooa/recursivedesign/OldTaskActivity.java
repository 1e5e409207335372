/*
 * Ties a task to a positive column and holds a short note and a long note as child text elements.
 * An inner listener is registered on the element in the constructor. It watches the element, its
 * task and both notes, and recomputes the element ID, browser label and row whenever the task,
 * column, task name or order, or note text changes. Loading from XML takes two steps:
 * parseXMLAttributes only stores the raw attribute text, and parseAndResolveTaskReference must be
 * called afterwards to look up the Task name in the project. The row always follows the task's
 * order, so the ordering setters do nothing.
 */
package com.quavetix.model.ooa.recursivedesign;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

public abstract class OldTaskActivity<F extends OOAFactory,P extends ModelElement<F,?>>
	extends AbstractOOAElement<F,P>
	implements OrderedElement<F,P>
{
	/**
	 * Inner (non-static) class, so it reads the outer element's fields directly; its constructor
	 * syncs listener registrations and derived values at once.
	 */
	public class TaskActivityListener
		implements PropertyChangeListener, Serializable
	{
		public TaskActivityListener()
		{
			checkDeleted();
		}

		/**
		 * When deleted, detaches from the task and both notes; otherwise attaches to them and
		 * recomputes ID, label and row.
		 */
		protected void checkDeleted()
		{
			if(isDeleted())
			{
				if(m_task != null)
					m_task.removePropertyChangeListener(this);
				m_shortNote.removePropertyChangeListener(this);
				m_longNote.removePropertyChangeListener(this);
			}
			else
			{
				if(m_task != null)
					m_task.addPropertyChangeListener(this);
				m_shortNote.addPropertyChangeListener(this);
				m_longNote.addPropertyChangeListener(this);
				setElementID();
				setBrowserLabel();
				setRow();
			}
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			Object source = evt.getSource();
			String propertyName = evt.getPropertyName();
			if(source == OldTaskActivity.this)
			{
				// Property names are compared with ==, which matches only when the firing code
				// passes an interned string such as a literal or one of the constants below.
				if(propertyName == "deleted")
				{
					checkDeleted();
				}
				else if(!isDeleted())
				{
					if(propertyName == ROW_PROPERTY)
					{
						Object oldValue = evt.getOldValue();
						Object newValue = evt.getNewValue();
						if(oldValue instanceof Integer && newValue instanceof Integer)
						{
							// getOrder returns the row, so a row change is announced again as an
							// "order" change for listeners that track ordering.
							fireDerivedChange("order",
								((Integer)oldValue).intValue(), ((Integer)newValue).intValue());
						}
					}
					else if(propertyName == COLUMN_PROPERTY)
					{
						// The element ID includes the column, so it must be rebuilt; setColumn
						// already refreshes the label itself.
						setElementID();
					}
					else if(propertyName == TASK_PROPERTY)
					{
						// Moves this listener from the old task to the new one, so name and order
						// events from the old task stop arriving.
						Object oldValue = evt.getOldValue();
						if(oldValue != null && oldValue instanceof Task)
							((Task)oldValue).removePropertyChangeListener(this);
						Object newValue = evt.getNewValue();
						if(newValue != null && newValue instanceof Task)
							((Task)newValue).addPropertyChangeListener(this);
						setElementID();
						setBrowserLabel();
						setRow();
					}
				}
			}
			else if(source instanceof Task)
			{
				// A task rename changes both the ID and the label; a task reorder changes only the
				// row.
				if(propertyName == "name")
				{
					setElementID();
					setBrowserLabel();
				}
				else if(propertyName == "order")
				{
					setRow();
				}
			}
			else if(source instanceof TextElement)
			{
				// Both the text and its format feed the label through the short note's HTML text
				// and the long-note marker.
				if(propertyName == "text")
					setBrowserLabel();
				else if(propertyName == "textFormat")
					setBrowserLabel();
			}
		}
	}

	public static final String TASK_PROPERTY="task";

	public static final String ROW_PROPERTY="row";

	public static final String COLUMN_PROPERTY="column";

	public static final String XML_ACTIVITY_ELEMENT = "Activity";

	public static final String XML_TASK_ATTRIBUTE = "Task";

	public static final String XML_ROW_ATTRIBUTE = "Row";

	public static final String XML_COLUMN_ATTRIBUTE = "Column";

	public static final String XML_SHORT_NOTE_ELEMENT = "ShortNote";

	public static final String XML_LONG_NOTE_ELEMENT = "LongNote";

	/**
	 * Null until setTask or parseAndResolveTaskReference runs; setTask never accepts null
	 * afterwards.
	 */
	private Task m_task = null;

	private int m_row = 0;

	private int m_column = 0;

	/**
	 * Both notes are built by overridable factory methods during field initialisation, so an
	 * override runs before any subclass fields are set.
	 */
	private TextElement m_shortNote = createShortNote();

	private TextElement m_longNote = createLongNote();

	/* processing fields */
	private transient String m_attributesText;

	/**
	 * Raw attribute text and its error offset, kept between parseXMLAttributes and
	 * parseAndResolveTaskReference; null text means no reference is pending.
	 */
	private transient int m_attributesErrorOffset;

	protected OldTaskActivity(P parent, OOADictionaryEntry dictionaryEntry)
	{
		super(parent, dictionaryEntry);
		// The listener's constructor runs checkDeleted, so the task (if any) and both notes are
		// watched from construction on.
		addPropertyChangeListener(new TaskActivityListener());
	}

	public abstract Asset<F,?> getAsset();

	public abstract Subsystem<F> getSubsystem();

	/**
	 * Both flags default to false, which gives the blue label colour; returning true picks red for
	 * an error or orange for a warning.
	 */
	public boolean isActivityError()
	{
		return false;
	}

	public boolean isActivityWarning()
	{
		return false;
	}

	/**
	 * Returns task for this task activity.
	 */
	public final Task getTask()
	{
		return m_task;
	}

	/**
	 * Sets task for this task activity.
	 */
	public void setTask(Task task)
	{
		// The TASK_PROPERTY event makes the listener re-register on the new task and recompute ID,
		// label and row.
		if(task == null)
			throw new NullPointerException("Task required");
		Task oldTask = m_task;
		m_task = task;
		firePropertyChange(TASK_PROPERTY, oldTask, task);
	}

	/**
	 * Returns the row number, which is derived from the task's order number.
	 * Updating the task's order number triggers an update of the row number.
	 */
	public final int getRow()
	{
		return m_row;
	}

	/**
	 * Derives the row number from the task's order number; non-positive
	 * orders are ignored.
	 */
	public void setRow()
	{
		// Example: a task order of 3 sets row 3 and fires a row change, which the listener repeats
		// as "order"; with no task or order 0 the previous row is kept.
		int row = (m_task != null) ? m_task.getOrder() : 0;
		if(row <= 0)
			return;
		int oldRow = m_row;
		m_row = row;
		fireDerivedChange(ROW_PROPERTY, oldRow, row);
	}

	/**
	 * Returns the column number.
	 */
	public final int getColumn()
	{
		return m_column;
	}

	/**
	 * Sets the one-based column number.
	 */
	public void setColumn(int column)
	{
		// Zero is kept as the "not set" value that validate checks for, so only positive columns
		// are accepted.
		if(column <= 0)
			throw new IllegalArgumentException("Column must be positive: " + column);
		int oldColumn = m_column;
		m_column = column;
		fireDerivedChange(COLUMN_PROPERTY, oldColumn, column);
		setBrowserLabel();
	}

	public final TextElement getShortNote()
	{
		return m_shortNote;
	}
	
	protected TextElement createShortNote()
	{
		return new TextElement<F,OldTaskActivity<F,P>>(this)
		{
			public String getElementTypeName()
			{
				return "Short Note";
			}

			public String getXMLElementName()
			{
				return XML_SHORT_NOTE_ELEMENT;
			}
		};
	}

	public final TextElement getLongNote()
	{
		return m_longNote;
	}

	protected TextElement createLongNote()
	{
		return new TextElement<F,OldTaskActivity<F,P>>(this)
		{
			public String getElementTypeName()
			{
				return "Long Note";
			}

			public String getXMLElementName()
			{
				return XML_LONG_NOTE_ELEMENT;
			}
		};
	}

	@SuppressWarnings("unchecked")
	public void parseAndResolveTaskReference()
		throws ParseException
	{
		// The pending text is cleared before resolving, so a second call does nothing, even when
		// this one throws.
		if(m_attributesText != null)
		{
			String attributesText = m_attributesText;
			int attributesErrorOffset = m_attributesErrorOffset;
			m_attributesText = null;
			String taskRef = parseXMLAttribute(attributesText, XML_TASK_ATTRIBUTE,
				attributesErrorOffset);
			if(taskRef == null)
				throw new ParseException(XML_TASK_ATTRIBUTE + " attribute required",
					attributesErrorOffset);
			Asset<F,?> asset = getAsset();
			// The project is taken as the asset's parent; the task name is resolved only within
			// that project.
			Project<F> project = (Project)asset.getParent();
			Task task = project.getTaskByName(OOAName.valueOf(taskRef));
			if(task == null)
				throw new ParseException(
					XML_TASK_ATTRIBUTE + " reference not resolved: " +
					StringHelper.toJavaStringLiteral(taskRef),
					attributesErrorOffset);
			setTask(task);
		}
	}

	public void setDictionaryEntry()
	{}

	public NotationOwner getNotationOwner()
	{
		return getAsset().getNotationOwner();
	}

	protected void addChildren(List<ModelElement> children)
	{
		super.addChildren(children);
		addChild(children, m_shortNote);
		addChild(children, m_longNote);
	}

	public void setElementID()
	{
		// The ID waits until both a task and a positive column exist; e.g. task "Build" in column
		// 2 gives "Build.2".
		if(m_task == null || m_column <= 0)
			return;
		setElementID(m_task.getName().getOriginalText() + '.' + m_column);
	}

	public TextElement getPreferredTextElement()
	{
		return m_longNote;
	}

	/**
	 * Example: task "Build", short note "x" and a non-default long note give a blue "Build", then
	 * ": x" and a green "..." inside html tags; the task name is escaped first.
	 */
	public void setBrowserLabel()
	{
		if(m_task == null)
			return;
		StringBuilder buf = new StringBuilder();
		buf.append("<html>");
		String taskName = HTMLHelper.toHTMLPlainText(m_task.getName().getOriginalText());
		if (isActivityError())
		{
			buf.append("<font color=\"red\">").
				append(taskName).append("</font>");
		}
		else if (isActivityWarning())
		{
			buf.append("<font color=\"#FF8000\">").
				append(taskName).append("</font>");
		}
		else
		{
			buf.append("<font color=\"blue\">").
				append(taskName).append("</font>");
		}
		buf.append(": ").append(m_shortNote.getHTMLText());
		if(!m_longNote.isDefaultValues())
			buf.append("<font color=\"green\">").append("...").append("</font>");
		buf.append("</html>");
		setBrowserLabel(buf.toString());
	}

	public String getXMLElementName()
	{
		return XML_ACTIVITY_ELEMENT;
	}

	public void validate()
		throws ValidationException
	{
		super.validate();
		if(m_task == null)
			throw new ValidationException(this, "Task not set");
		// The setters never store a non-positive row or column, so zero here means the value was
		// never set.
		if(m_row == 0)
			throw new ValidationException(this, "Row not set");
		if(m_column == 0)
			throw new ValidationException(this, "Column not set");
	}

	public void appendXMLAttributes(StringBuilder buf, boolean all,
		boolean derivedData)
	{
		super.appendXMLAttributes(buf, all, derivedData);
		// The task name is always written and needs a task; row and column are written only as
		// derived data.
		appendXMLAttribute(buf, XML_TASK_ATTRIBUTE, m_task.getName().getOriginalText());
		if(derivedData)
			appendXMLAttribute(buf, XML_ROW_ATTRIBUTE, m_row);
		if(derivedData)
			appendXMLAttribute(buf, XML_COLUMN_ATTRIBUTE, m_column);
	}

	public void appendXMLContent(StringBuilder buf, boolean all,
		boolean derivedData, int indent, int indentIncrement)
	{
		super.appendXMLContent(buf, all, derivedData, indent, indentIncrement);
		// A note is written only when it differs from its defaults or "all" is requested, matching
		// parseXMLContent, which resets an absent note to defaults.
		if(all || !m_shortNote.isDefaultValues())
			m_shortNote.appendXMLElement(buf, all, derivedData, indent, indentIncrement);
		if(all || !m_longNote.isDefaultValues())
			m_longNote.appendXMLElement(buf, all, derivedData, indent, indentIncrement);
	}

	public void parseXMLAttributes(String attributesText,
		int attributesErrorOffset)
		throws ParseException
	{
		super.parseXMLAttributes(attributesText, attributesErrorOffset);
		// Task resolution is deferred to parseAndResolveTaskReference; only the text and offset
		// are kept here.
		m_attributesText = attributesText;
		m_attributesErrorOffset = attributesErrorOffset;
	}

	public void parseXMLContent(String[] xmlElements, ParsePosition parsePosition)
		throws ParseException
	{
		super.parseXMLContent(xmlElements, parsePosition);
		int idx = parsePosition.getIndex();
		// The short note must come before the long note; each is parsed only if the next element
		// matches it, and otherwise it is reset to defaults.
		if(idx < xmlElements.length && m_shortNote.isXMLElement(xmlElements[idx]))
		{
			m_shortNote.parseXMLElement(xmlElements, parsePosition);
			idx = parsePosition.getIndex();
		}
		else
		{
			m_shortNote.setDefaultValues();
		}
		if(idx < xmlElements.length && m_longNote.isXMLElement(xmlElements[idx]))
		{
			m_longNote.parseXMLElement(xmlElements, parsePosition);
		}
		else
		{
			m_longNote.setDefaultValues();
		}
	}

	public int getOrder()
	{
		return m_row;
	}

	public void setOrder(int n)
	{
		// row is derived from the task's order, so do nothing
	}

	/**
	 * Activities cannot be moved within their parent; their position follows the task's order
	 * through the row.
	 */
	public int getLastOrderInParent()
	{
		return 0;
	}

	public void setOrderInParent(int targetOrder)
	{}

	public void setOrderInParent(OrderedElement movedSibling)
	{}
}
