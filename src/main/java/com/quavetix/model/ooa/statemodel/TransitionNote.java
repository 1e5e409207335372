package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * Transition note.
 * @see StateModel#getTransitionNotes()
 */
public class TransitionNote<F extends OOAFactory> extends AbstractOOAElement<F,StateModel<F,?>>
  implements OrderedElement
{

  /**
   * Empty array of transition notes.
   */
  public static final TransitionNote[] EMPTY_TRANSITION_NOTES = new TransitionNote[0];

  /**
   * Name of the TransitionNote XML element.
   */
  public static final String XML_TRANSITION_NOTE_ELEMENT = "TransitionNote";

  /**
   * Name of the TransitionNoteID XML attribute.
   */
  public static final String XML_TRANSITION_NOTE_ID_ATTRIBUTE = "TransitionNoteID";


  /**
   * Name of the ShortNote XML element.
   */
  public static final String XML_SHORT_NOTE_ELEMENT = "ShortNote";

  /**
   * Name of the LongNote XML element.
   */
  public static final String XML_LONG_NOTE_ELEMENT = "LongNote";


  /**
   * The left bracket that appears in the transition note IDs.
   */
  private static final char LEFT_BRACKET = '[';

  /**
   * The right bracket that appears in the transition note IDs.
   */
  private static final char RIGHT_BRACKET = ']';

  /**
   * Get the transition note order from a transition note ID.
   * @param transitionNoteID the transition note ID.
   * @return the transition note order, or 0 if the transition note ID doesn't end with "[n]".
   */
  public static int getTransitionNoteOrder(final String transitionNoteID)
  {
    // Returns 0 for null, for an ID without '[' and for one whose number part won't parse. For
    // example, "T[10]" gives startIndex 2 and substring(2, 4) = "10", which yields 10.
    if (transitionNoteID != null)
    {
      final int startIndex = transitionNoteID.indexOf(LEFT_BRACKET) + 1;
      final int length = transitionNoteID.length();
      // startIndex is 0 when there is no '['. Testing it first also keeps an empty ID from
      // reaching charAt(-1). Only the first '[' is used, so the number is everything from there up
      // to the last ']'.
      if (startIndex > 0 && transitionNoteID.charAt(length - 1) == RIGHT_BRACKET)
      {
        try
        {
          return Integer.parseInt(transitionNoteID.substring(startIndex, length - 1));
        }
        catch (NumberFormatException exception)
        {
          // Malformed transition note ID
          return 0;
        }
      }
    }
    return 0;
  }


  /**
   * Listens for events that occur on the transition note.
   */
  public class TransitionNoteListener implements PropertyChangeListener, Serializable
  {
    /**
     * Construct a transition listener.
     */
    public TransitionNoteListener()
    {
      checkDeleted();
    }

    /**
     * Check if this transition note is deleted.
     */
    protected void checkDeleted()
    {
      // Registration follows the deleted flag, so deleting and later undeleting the note drops and
      // then restores the listener on the state model and on both notes.
      if (isDeleted())
      {
        getParent().removePropertyChangeListener(this);
        m_shortNote.removePropertyChangeListener(this);
        m_longNote.removePropertyChangeListener(this);
      }
      else
      {
        getParent().addPropertyChangeListener(this);
        m_shortNote.addPropertyChangeListener(this);
        m_longNote.addPropertyChangeListener(this);
        // The element ID and the browser label are refreshed whenever the note becomes live again,
        // because the order or prefix may have changed while it was deleted.
        setElementID();
        setBrowserLabel();
      }
    }

    // Implement PropertyChangeListener
    public void propertyChange(final PropertyChangeEvent event)
    {
      final Object source = event.getSource();
      final String propertyName = event.getPropertyName();
      if (source == TransitionNote.this)
      {
        // A deleted note only reacts to "deleted", so it ignores order changes until it is
        // restored.
        if (propertyName == "deleted")
        {
          checkDeleted();
        }
        else if (!isDeleted())
        {
          if (propertyName == "order")
          {
            setElementID();
            setBrowserLabel();
          }
        }
      }
      else if (source instanceof StateModel)
      {
        // The label prefix only appears in the element ID, not in the browser label, so only the
        // ID is rebuilt.
        if (propertyName == "labelPrefix")
        {
          setElementID();
        }
      }
      else if (source instanceof TextElement)
      {
        // The label shows the short note text, and the ellipsis depends on whether the long note
        // is at default values, so a text change in either note refreshes it.
        if (propertyName == "text")
        {
          setBrowserLabel();
        }
        else if (propertyName == "textFormat")
        {
          setBrowserLabel();
        }
      }
    }
  }


  /**
   * The order of this transition note within the state model.
   */
  private int m_order = 0;

  /**
   * The short note.
   */
  private TextElement m_shortNote;

  /**
   * The long note.
   */
  private TextElement m_longNote;


  /**
   * Construct a transition note.
   */
  public TransitionNote(final StateModel<F,?> parent)
  {
    super(parent, OOADictionary.TRANSITION_NOTE);
    // Both notes must exist before the listener is created, because its constructor registers on
    // them and builds the label from them.
    m_shortNote = createShortNote();
    m_longNote = createLongNote();
    addPropertyChangeListener(new TransitionNoteListener());
  }

  /**
   * Get the transition note ID, which is the state model label prefix plus the order, for example "T[10]".
   * @return the transition note ID.
   */
  public String getTransitionNoteID()
  {
    // The order is 0 until setOrder is called, so a new note's ID reads like "T[0]".
    return getParent().getLabelPrefix() + LEFT_BRACKET + m_order + RIGHT_BRACKET;
  }

  /**
   * Get the short note.
   * @return the short note.
   */
  public final TextElement getShortNote()
  {
    return m_shortNote;
  }

  /**
   * Create the short note.
   * <br>Override to customize the short note.
   * @postcondition post.getShortNote().getParent() == this
   * @return the short note.
   */
  protected TextElement createShortNote()
  {
    return new TextElement<F,TransitionNote<F>>(this)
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

  /**
   * Get the long note.
   * @return the long note.
   */
  public final TextElement getLongNote()
  {
    return m_longNote;
  }

  /**
   * Create the long note.
   * <br>Override to customize the long note.
   * @postcondition post.getLongNote().getParent() == this
   * @return the long note.
   */
  protected TextElement createLongNote()
  {
    return new TextElement<F,TransitionNote<F>>(this)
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

  // Implement ModelElement
  public void setDictionaryEntry()
  {
    // Don't add the transition note to the dictionary
  }

  // Implement ModelElement
  public NotationOwner getNotationOwner()
  {
    return getParent().getNotationOwner();
  }

  // Implement ModelElement
  protected void addChildren(final List<ModelElement> children)
  {
    super.addChildren(children);
    addChild(children, m_shortNote);
    addChild(children, m_longNote);
  }

  // Implement ModelElement
  public void setElementID()
  {
    // The ID is derived from the parent prefix and the order and is never stored independently.
    setElementID(getTransitionNoteID());
  }

  // Extend AbstractOOAElement
  public TextElement getPreferredTextElement()
  {
    // Let the long note be the preferred text element
    return m_longNote;
  }

  // Extend AbstractOOAElement
  public void setBrowserLabel()
  {
    // For order 3 and short note "Wait" this builds <html><font color="gray">[3]
    // </font>Wait</html>, plus a green "..." before </html> when the long note has content.
    final StringBuilder buffer = new StringBuilder();
    buffer.append("<html>");

    buffer.append("<font color=\"gray\">");
    buffer.append(LEFT_BRACKET).append(m_order).append(RIGHT_BRACKET).append(' ');
    buffer.append("</font>");

    // Append the short note
    buffer.append(m_shortNote.getHTMLText());

    // An ellipsis will show that the long note has more information
    if (!m_longNote.isDefaultValues())
    {
      buffer.append("<font color=\"green\">");
      buffer.append("...");
      buffer.append("</font>");
    }
    buffer.append("</html>");
    setBrowserLabel(buffer.toString());
  }


  // Extend AbstractModelElement
  public boolean canDeleteFromParent()
  {
    // Only the instance the state model returns for this order can be deleted, so a note whose
    // order doesn't map back to itself is refused.
    return getParent().getTransitionNoteByOrder(m_order) == this;
  }

  // Extend AbstractModelElement
  public boolean deleteFromParent()
  {
    return getParent().removeTransitionNote(this);
  }


  // Implement XMLElement
  public String getXMLElementName()
  {
    // <TransitionNote ...>text</TransitionNote>
    return XML_TRANSITION_NOTE_ELEMENT;
  }

  // Extend AbstractOOAElement
  public void appendXMLAttributes(final StringBuilder buffer, final boolean allAttributes,
    final boolean readableFormat)
  {
    super.appendXMLAttributes(buffer, allAttributes, readableFormat);
    // The ID is written only in readable form, because it is derived from the prefix and order and
    // is not needed to rebuild the note.
    if (readableFormat)
      appendXMLAttribute(buffer, XML_TRANSITION_NOTE_ID_ATTRIBUTE, getTransitionNoteID());
  }

  // Extend AbstractOOAElement
  public void appendXMLContent(final StringBuilder buffer,
    final boolean allAttributes, final boolean readableFormat, final int depth, final int maxLength)
  {
    super.appendXMLContent(buffer, allAttributes, readableFormat, depth, maxLength);
    // Notes at default values are left out unless all attributes are requested. Parsing resets a
    // missing note to defaults, so the round trip keeps them equal.
    if (allAttributes || !m_shortNote.isDefaultValues())
      m_shortNote.appendXMLElement(buffer, allAttributes, readableFormat, depth, maxLength);
    if (allAttributes || !m_longNote.isDefaultValues())
      m_longNote.appendXMLElement(buffer, allAttributes, readableFormat, depth, maxLength);
  }

  // Extend AbstractOOAElement
  public void parseXMLContent(final String[] tokens, final ParsePosition pos)
    throws ParseException
  {
    super.parseXMLContent(tokens, pos);
    int index = pos.getIndex();
    // Elements are read in the order they are written: short note, then long note. A missing
    // element resets that note rather than keeping its earlier text.
    if (index < tokens.length && m_shortNote.isXMLElement(tokens[index]))
    {
      m_shortNote.parseXMLElement(tokens, pos);
      index = pos.getIndex();
    }
    else
    {
      m_shortNote.setDefaultValues();
    }
    if (index < tokens.length && m_longNote.isXMLElement(tokens[index]))
    {
      m_longNote.parseXMLElement(tokens, pos);
      index = pos.getIndex();
    }
    else
    {
      m_longNote.setDefaultValues();
    }

    // Handle a "Description" element as the long note
    final TextElement description = new TextElement<F,TransitionNote<F>>(this)
    {
      public String getElementTypeName()
      {
        return "Description";
      }

      public String getXMLElementName()
      {
        return "Description";
      }
    };
    if (index < tokens.length && description.isXMLElement(tokens[index]))
    {
      description.parseXMLElement(tokens, pos);
      m_longNote.setFrom(description);
    }
  }


  // Implement OrderedElement
  public final int getOrder()
  {
    return m_order;
  }

  // Implement OrderedElement
  public void setOrder(final int order)
  {
    // Orders are never negative. The "order" event drives the listener to rebuild the ID and
    // label.
    if (order < 0)
      throw new IllegalArgumentException("Order must not be negative: " + order);
    final int oldOrder = m_order;
    m_order = order;
    firePropertyChange("order", oldOrder, order);
  }

  // Implement OrderedElement
  public int getLastOrderInParent()
  {
    // This is the note count, for example 4 when the state model holds four notes.
    return getParent().getTransitionNoteCount();
  }

  // Implement OrderedElement
  public void setOrderInParent(final int order)
  {
    getParent().moveTransitionNote(this, order);
  }

  // Implement OrderedElement
  public void setOrderInParent(final OrderedElement element)
  {
    // Requests from any other element type, or from a note in another state model, are ignored
    // silently.
    if (element instanceof TransitionNote && element.getParent() == getParent())
      setOrderInParent(element.getOrder());
  }

}
