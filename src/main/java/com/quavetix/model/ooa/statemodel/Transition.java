/*
 * Represents one transition of a state model: what happens when a given event arrives while the
 * parent State is active, which is either a move to a new state, ignoring the event, or treating
 * it as impossible. Each setter stores its value and fires a property change. The inner
 * TransitionListener, registered by the constructor, reacts to those changes and to changes on the
 * parent state, the event and the new state, and keeps the element ID, dictionary entry, type and
 * compatibility flag consistent. parseXMLAttributes resolves the event and note at once but only
 * records the new-state name, which resolveNewState must then resolve against a state array;
 * appendXMLAttributes writes the values back out.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * The transition encapsulates the behavior that occurs as a result of 
 * receiving an event while in a particular state.
 */
public class Transition<F extends OOAFactory> extends AbstractOOAElement<F, State<F>> implements Cloneable
{
  //-----------------------------------------------------------------
  // Defines
  //-----------------------------------------------------------------
  /**
   * The event that triggered the transition.
   * type: OOAEvent
   */
  public static final String TRANSITION_EVENT_PROPERTY = "transitionEvent";
  
  /**
   * The type of this transition.
   * type: Transition.TransitionType
   */
  public static final String TRANSITION_TYPE_PROPERTY = "transitionType";
  
  /**
   * The new state of the state machine for a New State transition.
   * type: State
   */
  public static final String NEW_STATE_PROPERTY = "newState";
  
  /**
   * Indicates whether the transition event is compatible with the new state.
   * type: Boolean
   */
  public static final String NEW_STATE_COMPATIBLE_PROPERTY = "newStateCompatible";
  
  /**
   * Indicates whether control of the instance state transfers from the 
   * object performing the action to the object receiving the event.
   * type: Boolean
   */
  public static final String TRANSFER_OF_CONTROL_PROPERTY = "transferOfControl";
  
  /**
   * The associated transition note.
   * type: TransitionNote
   */
  public static final String TRANSITION_NOTE_PROPERTY = "transitionNote";
  
  /**
   * The New State Transition element name.
   */
  public static final String XML_NEW_STATE_TRANSITION_ELEMENT = "NewStateTransition";
  
  /**
   * The Event Ignored Transition element name.
   */
  public static final String XML_EVENT_IGNORED_TRANSITION_ELEMENT = "EventIgnoredTransition";
  
  /**
   * The Cannot Happen Transition element name.
   */
  public static final String XML_CANNOT_HAPPEN_TRANSITION_ELEMENT = "CannotHappenTransition";
  
  /**
   * The Transition Event attribute name.
   */
  public static final String XML_TRANSITION_EVENT_ATTRIBUTE = "TransitionEvent";

  /**
   * The New State attribute name.
   */
  public static final String XML_NEW_STATE_ATTRIBUTE = "NewState";

  /**
   * The New State Compatible attribute name.
   */
  public static final String XML_NEW_STATE_COMPATIBLE_ATTRIBUTE = "NewStateCompatible";

  /**
   * The Transfer Of Control attribute name.
   */
  public static final String XML_TRANSFER_OF_CONTROL_ATTRIBUTE = "TransferOfControl";

  /**
   * The Transition Note attribute name.
   */
  public static final String XML_TRANSITION_NOTE_ATTRIBUTE = "TransitionNote";

  /**
   * The three kinds of transition. toString gives the display text, and getTransitionType accepts
   * that text as well as the constant name.
   */
  public enum TransitionType
  { NEW_STATE,
    EVENT_IGNORED,
    CANNOT_HAPPEN;
    
    /**
     * Used as the initial type of every new transition, and as the type the listener falls back to
     * when a NEW_STATE transition loses its new state.
     */
    public static final TransitionType DEFAULT_VALUE = EVENT_IGNORED;
    
    /**
     * Delegates with DEFAULT_VALUE, so null or unrecognised text yields EVENT_IGNORED.
     */
    public static TransitionType getTransitionType(String typeText)
    {
      return getTransitionType(typeText, DEFAULT_VALUE);
    }
    
    /**
     * Matches either the constant name or the display text, ignoring case. For example,
     * "new_state" and "New State" both give NEW_STATE, and "can't happen" gives CANNOT_HAPPEN.
     * Null or unmatched text returns defaultValue.
     */
    public static TransitionType getTransitionType(String transitionName, TransitionType defaultValue)
    {
      if (transitionName!=null)
      {
        for(TransitionType type:values())
        {
          if (type.name().equalsIgnoreCase(transitionName) || type.toString().equalsIgnoreCase(transitionName))
            return type;
        }
      }
      
      return defaultValue;
    }
    
    public boolean isNewState()
    {
      return (this==NEW_STATE);
    }

    public boolean isEventIgnored()
    {
      return (this==EVENT_IGNORED);
    }

    public boolean isCannotHappen()
    {
      return (this==CANNOT_HAPPEN);
    }
    
    /**
     * Display text for the type. The default branch is only reached if a constant is added without
     * a matching case.
     */
    @Override
    public String toString()
    {
      switch(this)
      {
        case NEW_STATE:
          return "New State";
        case EVENT_IGNORED:
          return "Event Ignored";
        case CANNOT_HAPPEN:
          return "Can't Happen";
        default:
          throw new Error("Case required for " + this);
      }
    }
  }

  //-----------------------------------------------------------------
  // Data Members
  //-----------------------------------------------------------------
  public static final Transition[] EMPTY_TRANSITIONS = new Transition[0];
  
  /**
   * Stays null until set. setElementID builds no ID while it is null, and validate rejects a
   * transition without it.
   */
  private OOAEvent m_transitionEvent = null;
  private TransitionType m_transitionType = TransitionType.DEFAULT_VALUE;
  private State m_newState = null;
  /**
   * A derived value. It is recomputed only by setNewStateCompatible and is never read from XML.
   */
  private boolean m_newStateCompatible = false;
  private boolean m_transferOfControl = false;
  private TransitionNote m_transitionNote = null;
  
  /**
   * These fields are used to hold un-resolved references to related elements.
   */
  private transient String m_unresolvedNewStateName;
  /**
   * The attribute offset saved during parsing. resolveNewState reports it in the ParseException
   * when the pending new-state name cannot be found.
   */
  private transient int m_unresolvedErrorOffset;
    
  //-----------------------------------------------------------------
  // Construction
  //-----------------------------------------------------------------
  /**
   * Constructor.
   */
  public Transition(State<F> parent)
  { super(parent, OOADictionary.TRANSITION);
    
    // Establish needed listeners
    addPropertyChangeListener(new TransitionListener());
  }
  
  //-----------------------------------------------------------------
  // Inquirers
  //-----------------------------------------------------------------
  /**
   * The event that triggered the transition.
   */
  public final OOAEvent getTransitionEvent()
  { return m_transitionEvent; }

  /**
   * Rejects null. The change event makes the listener move its registration from the old event to
   * the new one, then rebuild the element ID and the compatibility flag.
   */
  protected void setTransitionEvent(OOAEvent event)
  { 
    if (event==null)
      throw new NullPointerException("Transition event required");
    
    OOAEvent old = m_transitionEvent;
    m_transitionEvent = event;
    
    firePropertyChange(TRANSITION_EVENT_PROPERTY, old, event);
  }
  
  /**
   * The type of this transition.
   */
  public final TransitionType getTransitionType()
  { return m_transitionType; }
  
  /**
   * Rejects null. The listener then updates the dictionary entry and, for EVENT_IGNORED or
   * CANNOT_HAPPEN, clears the new state and resets transfer of control to false.
   */
  public void setTransitionType(TransitionType type)
  { 
    if (type==null)
      throw new NullPointerException("Transition type required");

    TransitionType old = m_transitionType;
    m_transitionType = type;
    
    firePropertyChange(TRANSITION_TYPE_PROPERTY, old, type);
  }

  /**
   * The new state of the object for a New State transition.
   */
  public final State getNewState()
  { return m_newState; }
  
  /**
   * Null is allowed. The listener then derives the type from the state. A non-null state turns,
   * for example, an EVENT_IGNORED transition into NEW_STATE, and null turns a NEW_STATE transition
   * back to DEFAULT_VALUE. The listener also re-registers with the old and new states.
   */
  public void setNewState(State state)
  { 
    State old = m_newState;
    m_newState = state;
    
    firePropertyChange(NEW_STATE_PROPERTY, old, state);
  }

  /**
   * Resolve a reference to the new state specified by name.
   */
  public void resolveNewState(State[] states)
    throws ParseException
  { String errNewState = m_unresolvedNewStateName;
    // Runs only if parseXMLAttributes left a pending name. The name is cleared before the lookup,
    // so a repeated call does nothing whether the first succeeded or threw. A name with no match
    // in states raises a ParseException at the offset saved during parsing.
    if (errNewState!=null)
    { m_unresolvedNewStateName = null;
      State newState = AbstractNamedElement.<State>getElementByName(states, OOAName.valueOf(errNewState));
      if (newState==null)
      { throw new ParseException("New state reference not resolved: " + StringHelper.toJavaStringLiteral(errNewState), m_unresolvedErrorOffset);
      }
      setNewState(newState);
    }
  }
  
  /**
   * Indicates whether the transition event is compatible with the new state.
   */
  public final boolean isNewStateCompatible()
  { return m_newStateCompatible; }
  
  /**
   * True only when a new state exists and it accepts the transition event; with no new state the
   * flag is false. The change is fired as a derived change, and the listener forwards it to the
   * new state.
   */
  public void setNewStateCompatible()
  { 
    State newState = m_newState;
    boolean compatible = (newState!=null)?newState.isAcceptableEvent(m_transitionEvent):false;
    boolean old = m_newStateCompatible;
    m_newStateCompatible = compatible;
    
    fireDerivedChange(NEW_STATE_COMPATIBLE_PROPERTY, old, compatible);
  }

  /**
   * Indicates whether control of the instance state transfers from the 
   * object performing the action to the object receiving the event.
   */
  public final boolean isTransferOfControl()
  { return m_transferOfControl; }
  
  /**
   * Only meaningful for NEW_STATE. The listener forces it to false when the type changes to
   * another kind, and the XML writer omits it for other kinds.
   */
  public void setTransferOfControl(boolean transferOfControl)
  { 
    boolean old = m_transferOfControl;
    m_transferOfControl = transferOfControl;
    
    firePropertyChange(TRANSFER_OF_CONTROL_PROPERTY, old, transferOfControl);
  }
  
  /**
   * The associated transition note.
   */
  public final TransitionNote getTransitionNote()
  { return m_transitionNote; }
  
  public void setTransitionNote(TransitionNote note)
  { 
    TransitionNote old = m_transitionNote;
    m_transitionNote = note;
    
    firePropertyChange(TRANSITION_NOTE_PROPERTY, old, note);
  }

  //-----------------------------------------------------------------
  // Operations
  //-----------------------------------------------------------------
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#setDictionaryEntry()
   */
  @Override
  public void setDictionaryEntry()
  { OOADictionaryEntry dictionaryEntry;
    // Maps each type to its dictionary entry. The listener calls this when it attaches and
    // whenever the type changes.
    TransitionType transitionType = m_transitionType;
    switch(transitionType)
    {
      case NEW_STATE:
        dictionaryEntry = OOADictionary.NEW_STATE_TRANSITION;
        break;
      case EVENT_IGNORED:
        dictionaryEntry = OOADictionary.EVENT_IGNORED_TRANSITION;
        break;
      case CANNOT_HAPPEN:
        dictionaryEntry = OOADictionary.CANNOT_HAPPEN_TRANSITION;
        break;
      default:
        throw new Error("Case required for " + transitionType);
    }

    setDictionaryEntry(dictionaryEntry);
  }
  
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#getNotationOwner()
   */
  @Override
  public NotationOwner getNotationOwner()
  { return getParent().getNotationOwner(); }
  
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#setElementID()
   */
  @Override
  public void setElementID()
  { OOAEvent event = m_transitionEvent;
    
    // The ID can only be built once the event is known. It is "T", the parent state number, "-"
    // and the event number, so state 3 with event 7 gives "T3-7". The listener rebuilds it when
    // either number changes.
    if (event!=null)
    {
      StringBuilder idBuffer = new StringBuilder();
      idBuffer.append('T');
      idBuffer.append(getParent().getNumber());
      idBuffer.append('-');
      idBuffer.append(event.getNumber());
      setElementID(idBuffer.toString());
    }
  }
  
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#canDeleteFromParent()
   */
  @Override
  public boolean canDeleteFromParent()
  { return getParent().getTransitionByTransitionEvent(m_transitionEvent)==this; }
  
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#deleteFromParent()
   */
  @Override
  public boolean deleteFromParent()
  { return getParent().removeTransition(this); }

  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#getXMLElementName()
   */
  @Override
  public String getXMLElementName()
  { TransitionType transitionType = m_transitionType;
    // The transition kind is encoded in the XML element name rather than in an attribute, so a
    // parser can tell the type from the element it meets.
    switch(transitionType)
    {
      case NEW_STATE:
        return XML_NEW_STATE_TRANSITION_ELEMENT;
      case EVENT_IGNORED:
        return XML_EVENT_IGNORED_TRANSITION_ELEMENT;
      case CANNOT_HAPPEN:
        return XML_CANNOT_HAPPEN_TRANSITION_ELEMENT;
      default:
        throw new Error("Case required for " + transitionType);
    }
  }
  
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#isXMLEmptyElement()
   */
  @Override
  public boolean isXMLEmptyElement()
  { return true; }

  /* (non-Javadoc)
   * @see com.quavetix.model.ModelElement#validate()
   */
  @Override
  public void validate()
    throws ModelElement.ValidationException
  { super.validate();

    // The event is always required. A new state is required only when the type is NEW_STATE.
    OOAEvent transitionEvent = m_transitionEvent;
    if (transitionEvent==null)
    { throw new ModelElement.ValidationException(this, "Transition event not set");
    }

    if ((m_newState==null)&&(m_transitionType.isNewState()))
    { throw new ModelElement.ValidationException(this, "New state not set");
    }

    // Clear references not within the parent state model
    StateModel stateModel = (StateModel)getParent().getParent();

    // After the required checks, this drops a new state that belongs to a different state model or
    // is a creation-category state. Through the listener, clearing it also reverts a NEW_STATE
    // type to the default.
    State newState = m_newState;
    if ((newState!=null)&&((newState.getParent()!=stateModel)||newState.getStateCategory().isCreation()))
      setNewState(null);
    
    // A note is kept only if its parent is the same state model as this transition's state.
    TransitionNote transitionNote = m_transitionNote;
    if ((transitionNote!=null)&&(transitionNote.getParent()!=stateModel))
      setTransitionNote(null);
  }

  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#appendXMLAttributes(java.lang.StringBuilder, boolean, boolean)
   */
  @Override
  public void appendXMLAttributes(
    StringBuilder xml
  , boolean includeDefaults
  , boolean includeDerived
  )
  { super.appendXMLAttributes(xml, includeDefaults, includeDerived);
    
    // Expects the event to be set, as validate requires. The attribute holds the original text of
    // the event meaning, which parseXMLAttributes looks up again with getEventByMeaning.
    appendXMLAttribute(xml, XML_TRANSITION_EVENT_ATTRIBUTE, m_transitionEvent.getMeaning().getOriginalText());
    
    if (m_transitionType.isNewState())
    {
      // Written only for NEW_STATE transitions. The compatibility flag is written only when
      // derived values are requested, and transfer of control only when it is true or defaults are
      // requested.
      appendXMLAttribute(xml, XML_NEW_STATE_ATTRIBUTE, m_newState.getName().getOriginalText());
    
      if (includeDerived)
        appendXMLAttribute(xml, XML_NEW_STATE_COMPATIBLE_ATTRIBUTE, m_newStateCompatible);
      
      if ((includeDefaults)||(m_transferOfControl))
        appendXMLAttribute(xml, XML_TRANSFER_OF_CONTROL_ATTRIBUTE, m_transferOfControl);
    }
    
    TransitionNote transitionNote = m_transitionNote;
    // The note is written as its ID. When defaults are requested and there is no note, an empty
    // string is written, which parseXMLAttributes reads back as no note.
    if ((includeDefaults)||(transitionNote!=null))
      appendXMLAttribute(xml, XML_TRANSITION_NOTE_ATTRIBUTE, transitionNote!=null?transitionNote.getTransitionNoteID():"");
  }
  
  /* (non-Javadoc)
   * @see com.quavetix.model.ooa.AbstractOOAElement#parseXMLAttributes(java.lang.String, int)
   */
  @Override
  public void parseXMLAttributes(String attributesText, int errorOffset)
    throws ParseException
  { super.parseXMLAttributes(attributesText, errorOffset);
    
    // The event attribute is required and must resolve by meaning in the state model that owns the
    // parent state. Otherwise a ParseException is thrown at errorOffset, and no new-state or note
    // values are set.
    String eventMeaning = parseXMLAttribute(attributesText, XML_TRANSITION_EVENT_ATTRIBUTE, errorOffset);
    if (eventMeaning==null)
      throw new ParseException("TransitionEvent attribute required", errorOffset);

    StateModel stateModel = (StateModel)getParent().getParent();
    OOAEvent event = stateModel.getEventByMeaning(OOAName.valueOf(eventMeaning));
    if (event==null)
      throw new ParseException("Transition event reference not resolved: " + StringHelper.toJavaStringLiteral(eventMeaning), errorOffset);

    setTransitionEvent(event);

    // The new state is not looked up here. Its name is stored for resolveNewState, which receives
    // the candidate states. A missing attribute clears any existing new state.
    String newStateName = parseXMLAttribute(attributesText, XML_NEW_STATE_ATTRIBUTE, errorOffset);
    if (newStateName!=null)
    { m_unresolvedNewStateName = newStateName;
      m_unresolvedErrorOffset = errorOffset;
    }
    else
    { setNewState(null);
    }
    
    // A missing attribute gives null, and Boolean.parseBoolean returns false for null, so an
    // absent TransferOfControl means false.
    setTransferOfControl(Boolean.parseBoolean(parseXMLAttribute(attributesText, XML_TRANSFER_OF_CONTROL_ATTRIBUTE, errorOffset)));

    String transitionNoteID = parseXMLAttribute(attributesText, XML_TRANSITION_NOTE_ATTRIBUTE, errorOffset);
    TransitionNote transitionNote = null;
    // A non-empty note ID is converted to an order number and looked up in the state model. An
    // unresolved ID throws, while an absent or empty ID leaves the transition without a note.
    if ((transitionNoteID!=null)&&(transitionNoteID.length()>0))
    { transitionNote = stateModel.getTransitionNoteByOrder(TransitionNote.getTransitionNoteOrder(transitionNoteID));
      if (transitionNote==null)
        throw new ParseException("Transition note reference not resolved: " + StringHelper.toJavaStringLiteral(transitionNoteID), errorOffset);
    }
    setTransitionNote(transitionNote);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public Transition clone()
  { try
    { return (Transition)super.clone();
    }
    catch (CloneNotSupportedException e)
    { throw new Error("Should never reach here", e);
    }
  }
  
  //-----------------------------------------------------------------
  // Inner Classes
  //-----------------------------------------------------------------
  public class TransitionListener implements PropertyChangeListener, Serializable
  {
    /**
     * Created by the Transition constructor, so registration and the first computation of derived
     * values happen as soon as a transition is built.
     */
    public TransitionListener()
    { checkDeleted(); }
    
    /**
     * On deletion, this detaches from the parent state, the event and the new state. Otherwise it
     * attaches to them and recomputes the element ID, dictionary entry and compatibility. In both
     * cases the new state then recounts its compatible transition events.
     */
    protected void checkDeleted()
    { if (isDeleted())
      { getParent().removePropertyChangeListener(this);
        
        OOAEvent event = m_transitionEvent;
        if (event!=null)
          event.removePropertyChangeListener(this);
        
        State newState = m_newState;
        if (newState!=null)
          newState.removePropertyChangeListener(this);
      }
      else
      { getParent().addPropertyChangeListener(this);

        OOAEvent event = m_transitionEvent;
        if (event!=null)
          event.addPropertyChangeListener(this);
        
        State newState = m_newState;
        if (newState!=null)
          newState.addPropertyChangeListenerAllowingDuplicates(this);
        
        setElementID();
        setDictionaryEntry();
        setNewStateCompatible();
      }
      // Added or removed, this transition changes what the new state's compatibility counts.
      if (m_newState!=null)
        m_newState.setTransitionEventsCompatible();
    }
    
    public void propertyChange(PropertyChangeEvent event)
    { Object source = event.getSource();
      String property = event.getPropertyName();
      // Changes fired by this transition itself. "deleted" toggles the registrations through
      // checkDeleted, and all other properties are ignored once the transition is deleted.
      if (source==Transition.this)
      { if (property=="deleted")
        { checkDeleted();
        }
        else if (!isDeleted())
        { if (property==Transition.TRANSITION_EVENT_PROPERTY)
          { Object old = event.getOldValue();
            // Moving the registration from the old event to the new one keeps number and signature
            // changes of the current event flowing to this listener.
            if (old instanceof OOAEvent)
              ((OOAEvent)old).removePropertyChangeListener(this);
            Object newEvent = event.getNewValue();
            if (newEvent instanceof OOAEvent)
              ((OOAEvent)newEvent).addPropertyChangeListener(this);
            setElementID();
            setNewStateCompatible();
          }
          else if (property==Transition.TRANSITION_TYPE_PROPERTY)
          { setDictionaryEntry();
            
            // NEW_STATE keeps its state. Both other kinds clear the new state and transfer of
            // control, because those values only apply to NEW_STATE transitions.
            TransitionType transitionType = m_transitionType;
            switch(transitionType)
            {
              case NEW_STATE:
                break;
              case EVENT_IGNORED:
                setNewState(null);
                setTransferOfControl(false);
                break;
              case CANNOT_HAPPEN:
                setNewState(null);
                setTransferOfControl(false);
                break;
              default:
                throw new Error("Case required for " + transitionType);
            }
          }
          else if (property==Transition.NEW_STATE_PROPERTY)
          {
            // Keeps the type consistent with whether a new state is set. Clearing the state only
            // resets the type when it was NEW_STATE, so EVENT_IGNORED and CANNOT_HAPPEN are left
            // unchanged.
            if (m_newState!=null)
              setTransitionType(TransitionType.NEW_STATE);
            else if (m_transitionType.isNewState())
              setTransitionType(TransitionType.DEFAULT_VALUE);
            
            // The transition has left the old state and joined the new one, so both states recount
            // their compatible transition events, and each listener registration is moved
            // accordingly.
            Object old = event.getOldValue();
            if (old instanceof State)
            { State oldState = ((State)old);
              oldState.removePropertyChangeListener(this);
              oldState.setTransitionEventsCompatible(); 
            }

            Object newState = event.getNewValue();
            if (newState instanceof State)
            { State newState2 = (State)newState;
              newState2.addPropertyChangeListenerAllowingDuplicates(this);
              newState2.setTransitionEventsCompatible();
            }
            
            setNewStateCompatible();
          }
          else if (property==Transition.NEW_STATE_COMPATIBLE_PROPERTY)
          {
            // A change in this transition's compatibility flag is passed to the new state so its
            // count of compatible transition events stays current.
            State newState = m_newState;
            if (newState!=null)
              newState.setTransitionEventsCompatible();
          }
        }
      }
      else if (source==getParent())
      { if (property=="number")
          setElementID();
        else if (property=="signature" && source==m_newState) // a self-transition
          setNewStateCompatible();
      }
      else if (source instanceof OOAEvent)
      { if (property=="number")
          setElementID();
        else if (property=="signature")
          setNewStateCompatible();
      }
      else if (source instanceof State)
      { if (property=="signature")
          setNewStateCompatible();
      }
    }
  }
}
