package com.quavetix.util;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 *  Observer for the default locale.
 */
public class DefaultLocaleObserver
{
    /**
     *  The logger for this class.
     */
    private static final EventLogger LOGGER =
        EventLogger.getLogger(DefaultLocaleObserver.class);


    /**
     *  The default locale that was in effect during class initialization.
     */
    public static final Locale INITIAL_DEFAULT_LOCALE = Locale.getDefault();

    /**
     *  The default observation interval.
     */
    public static final long DEFAULT_OBSERVATION_INTERVAL = 60000L;


    /**
     *  The name of the {@code defaultLocale} property.
     */
    public static final String DEFAULT_LOCALE_PROPERTY = "defaultLocale";

    /**
     *  The name of the {@code overrideDefaultLocale} property.
     */
    public static final String OVERRIDE_DEFAULT_LOCALE_PROPERTY =
        "overrideDefaultLocale";


    /**
     *  The name of the {@code componentOrientation} property.
     */
    public static final String COMPONENT_ORIENTATION_PROPERTY =
        "componentOrientation";

    /**
     *  The name of the {@code overrideComponentOrientation} property.
     */
    public static final String OVERRIDE_COMPONENT_ORIENTATION_PROPERTY =
        "overrideComponentOrientation";


    /**
     *  The name of the {@code emphasizeResourceStrings} property.
     */
    public static final String EMPHASIZE_RESOURCE_STRINGS_PROPERTY =
        "emphasizeResourceStrings";


    /**
     *  The default locale observer instance.
     */
    private static DefaultLocaleObserver s_instance;


    /**
     *  The default locale.
     */
    private volatile Locale m_defaultLocale = INITIAL_DEFAULT_LOCALE;

    /**
     *  {@code true} if the default locale should be overridden;
     *  {@code false} if the default locale should be reset.
     */
    private volatile boolean m_overrideDefaultLocale;

    /**
     *  The component orientation (either manually overridden or based
     *  on the default locale).
     */
    private volatile ComponentOrientation m_componentOrientation =
        ComponentOrientation.getOrientation(INITIAL_DEFAULT_LOCALE);

    /**
     *  {@code true} if the component orientation should be overridden;
     *  {@code false} if the component orientation should be reset.
     */
    private volatile boolean m_overrideComponentOrientation;

    /**
     *  {@code true} to emphasize resource strings by surrounding them
     *  with brackets; {@code false} otherwise.
     */
    private volatile boolean m_emphasizeResourceStrings;


    /**
     *  Support for property change listeners.
     */
    private PropertyChangeSupport m_propertyChangeSupport =
        new PropertyChangeSupport(this);


    /**
     *  The observation interval in milliseconds, or zero for no observation.
     */
    private volatile long m_observationInterval;


    /**
     *  The observation task.
     */
    private volatile TimerTask m_observationTask;

    /**
     *  The observation timer.
     */
    private Timer m_observationTimer;


    /**
     *  Retrieves the default locale observer instance, with the
     *  {@linkplain #DEFAULT_OBSERVATION_INTERVAL default observation interval}.
     *
     *  @return the default locale observer instance, with the default
     *  observation interval.
     */
    public static synchronized DefaultLocaleObserver getInstance()
    {
        // The instance is created lazily under the class lock. Both getInstance overloads share
        // this one observer.
        if (s_instance == null)
            s_instance = new DefaultLocaleObserver(DEFAULT_OBSERVATION_INTERVAL);
        return s_instance;
    }


    /**
     *  Retrieves the default locale observer instance, updating the
     *  observation interval if it is non-zero and either observation is
     *  currently disabled or the interval is shorter than the current one.
     *
     *  @param  observationInterval     the observation interval in milliseconds,
     *                                  or zero to disable observation.
     *
     *  @return the default locale observer instance.
     *
     *  @see    #setObservationInterval(long)
     */
    public static synchronized DefaultLocaleObserver getInstance(
        long observationInterval)
    {
        if (s_instance == null)
            s_instance = new DefaultLocaleObserver(observationInterval);
        else if (observationInterval != 0L &&
            (s_instance.getObservationInterval() == 0L ||
            observationInterval < s_instance.getObservationInterval()))
        {
            s_instance.setObservationInterval(observationInterval);
        }
        return s_instance;
    }


    /**
     *  Creates a new default locale observer, with no observation.
     */
    public DefaultLocaleObserver()
    {
    }


    /**
     *  Creates a new default locale observer.
     *
     *  @param  observationInterval     the observation interval in milliseconds,
     *                                  or zero for no observation.
     *
     *  @see    #setObservationInterval(long)
     */
    public DefaultLocaleObserver(long observationInterval)
    {
        this();
        setObservationInterval(observationInterval);
    }


    //*************************************************************************
    //*  Default locale
    //*************************************************************************

    /**
     *  Retrieves the default locale.
     *
     *  @return the default locale; never {@code null}.
     */
    public final Locale getDefaultLocale()
    {
        return m_defaultLocale;
    }

    /**
     *  Sets the default locale.
     *
     *  @param  defaultLocale           the new default locale; must not be
     *                                  {@code null}.
     */
    public void setDefaultLocale(Locale defaultLocale)
    {
        if (defaultLocale == null)
            throw new NullPointerException("Default locale required");

        Locale oldDefaultLocale;

        synchronized (this)
        {
            oldDefaultLocale = m_defaultLocale;

            if (defaultLocale.equals(oldDefaultLocale))
                return;

            // The JVM default and the field are changed together under this lock. The observation
            // task compares Locale.getDefault() with the field under the same lock, so it never
            // treats this change as an external one and fires a second event.
            Locale.setDefault(defaultLocale);
            m_defaultLocale = defaultLocale;
        }

        // Events fire after the lock is released, so listeners run without holding this observer's
        // monitor.
        m_propertyChangeSupport.firePropertyChange(DEFAULT_LOCALE_PROPERTY,
            oldDefaultLocale, defaultLocale);

        // The orientation follows the new locale unless it is overridden. It is updated only after
        // the locale event has gone out.
        updateComponentOrientation();
    }


    /**
     *  Updates the default locale.  Called by the observation task.
     */
    public void updateDefaultLocale()
    {
        Locale defaultLocale;
        Locale oldDefaultLocale;

        synchronized (this)
        {
            // This picks up a JVM default that other code changed through Locale.setDefault.
            // Unlike setDefaultLocale, it never touches the override flag.
            defaultLocale = Locale.getDefault();
            oldDefaultLocale = m_defaultLocale;

            if (defaultLocale.equals(oldDefaultLocale))
                return;

            m_defaultLocale = defaultLocale;
        }

        m_propertyChangeSupport.firePropertyChange(DEFAULT_LOCALE_PROPERTY,
            oldDefaultLocale, defaultLocale);

        updateComponentOrientation();

        LOGGER.fine("Updated default locale from {0} to {1}", oldDefaultLocale,
            defaultLocale);
    }


    /**
     *  Determines whether the default locale should be overridden.
     *
     *  @return {@code true} if the default locale should be overridden;
     *  {@code false} if the default locale should be reset to the
     *  {@linkplain #INITIAL_DEFAULT_LOCALE initial default locale}.
     */
    public final boolean isOverrideDefaultLocale()
    {
        return m_overrideDefaultLocale;
    }

    /**
     *  Sets whether the default locale should be overridden.
     *
     *  @param  overrideDefaultLocale   {@code true} if the default locale
     *                                  should be overridden; {@code false}
     *                                  if the default locale should be reset
     *                                  to the {@linkplain #INITIAL_DEFAULT_LOCALE
     *                                  initial default locale}.
     */
    public void setOverrideDefaultLocale(boolean overrideDefaultLocale)
    {
        boolean oldOverrideDefaultLocale = m_overrideDefaultLocale;
        m_overrideDefaultLocale = overrideDefaultLocale;

        // PropertyChangeSupport drops events whose old and new values are equal. Setting the
        // current value again therefore fires nothing, even though no check is made here.
        m_propertyChangeSupport.firePropertyChange(
            OVERRIDE_DEFAULT_LOCALE_PROPERTY, oldOverrideDefaultLocale,
            overrideDefaultLocale);
    }


    /**
     *  Determines whether the default locale can be reset to the
     *  {@linkplain #INITIAL_DEFAULT_LOCALE initial default locale}.
     *
     *  @return {@code true} if the default locale can be reset; {@code false}
     *  if the default locale is equal to the initial default locale and is
     *  not overridden.
     */
    public boolean canResetDefaultLocale()
    {
        // Reset stays available while the override flag is set, even when the current locale
        // already equals the initial one.
        return (!m_defaultLocale.equals(INITIAL_DEFAULT_LOCALE) ||
            m_overrideDefaultLocale);
    }

    /**
     *  Resets the locale to the {@linkplain #INITIAL_DEFAULT_LOCALE initial
     *  default locale}.
     */
    public void resetDefaultLocale()
    {
        // The locale is restored before the flag is cleared, so a listener reacting to the flag
        // change already sees the initial locale.
        setDefaultLocale(INITIAL_DEFAULT_LOCALE);
        setOverrideDefaultLocale(false);
    }


    /**
     *  Overrides the default locale.
     *
     *  @param  defaultLocale           the new default locale; must not be
     *                                  {@code null}.
     */
    public void overrideDefaultLocale(Locale defaultLocale)
    {
        setDefaultLocale(defaultLocale);
        setOverrideDefaultLocale(true);
    }


    /**
     *  Retrieves a string representation of the default locale preference.
     *
     *  @return a reset or override preference string.  An empty string, if
     *  the default locale preference is reset (i.e., not overridden).
     *  Otherwise the string returned by the override default locale's
     *  {@link Locale#toString()} method.
     */
    public String getDefaultLocalePreference()
    {
        // The result is exactly what resetOrOverrideDefaultLocale accepts: for example "fr_CA" for
        // an override, or the empty string when following the JVM default.
        return (m_overrideDefaultLocale ? m_defaultLocale.toString() : "");
    }

    /**
     *  Resets or overrides the default locale preference based on a string
     *  representation of the preference.
     *
     *  @param  defaultLocalePreference the default locale preference.  May be an
     *                                  empty string, for a reset preference.
     *                                  Otherwise, the string returned by
     *                                  the override default locale's
     *                                  {@link Locale#toString()} method.
     *
     *  @return {@code true} if the preference was reset or recognized;
     *  {@code false} otherwise.
     */
    public boolean resetOrOverrideDefaultLocale(String defaultLocalePreference)
    {
        if (defaultLocalePreference == null)
            throw new NullPointerException("Default locale preference required");

        if (defaultLocalePreference.length() == 0)
        {
            resetDefaultLocale();
            return true;
        }

        // Only locales listed by Locale.getAvailableLocales can be restored. The first one whose
        // toString matches wins. A stored string for any other locale returns false and changes
        // nothing.
        for (Locale availableLocale: Locale.getAvailableLocales())
        {
            if (defaultLocalePreference.equals(availableLocale.toString()))
            {
                overrideDefaultLocale(availableLocale);
                return true;
            }
        }

        // Unrecognized locale preference
        return false;
    }


    //*************************************************************************
    //*  Component orientation
    //*************************************************************************

    /**
     *  Retrieves the component orientation.
     *
     *  @return the component orientation; never {@code null}.  The value will
     *  correspond to the default locale for the orientation if it is not
     *  overridden.
     *
     *  @see    #setDefaultLocale(Locale)
     */
    public final ComponentOrientation getComponentOrientation()
    {
        return m_componentOrientation;
    }

    /**
     *  Sets the component orientation.
     *
     *  @param  componentOrientation    the new component orientation; must not
     *                                  be {@code null}.
     *
     *  @see    #updateComponentOrientation()
     */
    public void setComponentOrientation(
        ComponentOrientation componentOrientation)
    {
        if (componentOrientation == null)
            throw new NullPointerException("Component orientation required");

        // There is no equality check here either. An unchanged value produces no event, because
        // PropertyChangeSupport drops it.
        ComponentOrientation oldComponentOrientation = m_componentOrientation;
        m_componentOrientation = componentOrientation;

        m_propertyChangeSupport.firePropertyChange(
            COMPONENT_ORIENTATION_PROPERTY, oldComponentOrientation,
            componentOrientation);
    }


    /**
     *  Determines whether the component orientation should be overridden.
     *
     *  @return {@code true} if the component orientation should be overridden;
     *  {@code false} if the component orientation should be reset based on
     *  the default locale.
     *
     *  @see    #setDefaultLocale(Locale)
     */
    public final boolean isOverrideComponentOrientation()
    {
        return m_overrideComponentOrientation;
    }

    /**
     *  Sets whether the component orientation should be overridden.
     *
     *  @param  overrideComponentOrientation    {@code true} if the component
     *                                          orientation should be overridden;
     *                                          {@code false} if the component
     *                                          orientation should be reset
     *                                          based on the default locale.
     *
     *  @see    #setComponentOrientation(ComponentOrientation)
     */
    public void setOverrideComponentOrientation(
        boolean overrideComponentOrientation)
    {
        boolean oldOverrideComponentOrientation =
            m_overrideComponentOrientation;
        m_overrideComponentOrientation = overrideComponentOrientation;

        m_propertyChangeSupport.firePropertyChange(
            OVERRIDE_COMPONENT_ORIENTATION_PROPERTY,
            oldOverrideComponentOrientation,
            overrideComponentOrientation);

        // Clearing the override re-derives the orientation from the current locale. Setting the
        // override keeps whatever orientation is current.
        updateComponentOrientation();
    }

    /**
     *  Updates the component orientation.  Sets the component orientation
     *  based on the default locale if the component orientation is not
     *  overridden.
     *
     *  @see    #setComponentOrientation(ComponentOrientation)
     */
    public void updateComponentOrientation()
    {
        // This does nothing while the override is set, so a manually chosen orientation survives
        // later locale changes.
        if (!m_overrideComponentOrientation)
            setComponentOrientation(ComponentOrientation.getOrientation(
                m_defaultLocale));
    }


    /**
     *  Determines whether the component orientation can be reset based on the
     *  default locale.
     *
     *  @return {@code true} if the component orientation can be reset based on
     *  the default locale; {@code false} if the component orientation is
     *  equal to the orientation of the default locale and is not overridden.
     */
    public boolean canResetComponentOrientation()
    {
        // Reset stays available while the override flag is set, even when the orientation already
        // matches the locale.
        return (!m_componentOrientation.equals(ComponentOrientation.getOrientation(
            m_defaultLocale)) || m_overrideComponentOrientation);
    }

    /**
     *  Resets the component orientation based on the default locale.
     */
    public void resetComponentOrientation()
    {
        // The derived orientation is set first and the flag cleared second. The update triggered
        // by clearing the flag computes the same value, so it fires no further orientation event.
        setComponentOrientation(ComponentOrientation.getOrientation(
            m_defaultLocale));
        setOverrideComponentOrientation(false);
    }


    /**
     *  Overrides the component orientation.
     *
     *  @param  componentOrientation    the new component orientation; must not
     *                                  be {@code null}.
     */
    public void overrideComponentOrientation(
        ComponentOrientation componentOrientation)
    {
        // The flag setter calls updateComponentOrientation. That call leaves this value alone
        // because the flag is already true by then.
        setComponentOrientation(componentOrientation);
        setOverrideComponentOrientation(true);
    }


    /**
     *  Retrieves a string representation of the component orientation
     *  preference.
     *
     *  @return a reset or override preference string.  An empty string, if
     *  the component orientation preference is reset (i.e., not overridden).
     *  Otherwise {@code LEFT_TO_RIGHT} for left-to-right orientation,
     *  {@code RIGHT_TO_LEFT} for right-to-left orientation, or
     *  {@code UNKNOWN} for unknown orientation.
     */
    public String getComponentOrientationPreference()
    {
        String componentOrientationPreference = "";

        if (m_overrideComponentOrientation)
        {
            ComponentOrientation componentOrientation =
                m_componentOrientation;

            // Only the three public constants map to preference strings. Any other value falls
            // through to the empty string, which reads back as a reset.
            if (componentOrientation.equals(ComponentOrientation.LEFT_TO_RIGHT))
                componentOrientationPreference = "LEFT_TO_RIGHT";
            else if (componentOrientation.equals(
                ComponentOrientation.RIGHT_TO_LEFT))
            {
                componentOrientationPreference = "RIGHT_TO_LEFT";
            }
            else if (componentOrientation.equals(
                ComponentOrientation.UNKNOWN))
            {
                componentOrientationPreference = "UNKNOWN";
            }
        }

        return (componentOrientationPreference);
    }

    /**
     *  Resets or overrides the component orientation preference based on a
     *  string representation of the preference.
     *
     *  @param  componentOrientationPreference  the component orientation
     *                                          preference.  May be an empty
     *                                          string, for a reset preference.
     *                                          Otherwise, {@code LEFT_TO_RIGHT}
     *                                          for left-to-right orientation,
     *                                          {@code RIGHT_TO_LEFT} for
     *                                          right-to-left orientation, or
     *                                          {@code UNKNOWN} for unknown
     *                                          orientation.
     *
     *  @return {@code true} if the preference was reset or recognized;
     *  {@code false} otherwise.
     */
    public boolean resetOrOverrideComponentOrientation(
        String componentOrientationPreference)
    {
        if (componentOrientationPreference == null)
        {
            throw new NullPointerException(
                "Component orientation preference required");
        }

        if (componentOrientationPreference.length() == 0)
        {
            resetComponentOrientation();
            return true;
        }

        // Matching is exact and case-sensitive. For example, "left_to_right" returns false and
        // changes nothing.
        if (componentOrientationPreference.equals("LEFT_TO_RIGHT"))
        {
            overrideComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            return true;
        }

        if (componentOrientationPreference.equals("RIGHT_TO_LEFT"))
        {
            overrideComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            return true;
        }

        if (componentOrientationPreference.equals("UNKNOWN"))
        {
            overrideComponentOrientation(ComponentOrientation.UNKNOWN);
            return true;
        }

        // Unrecognized component orientation preference
        return false;
    }


    public boolean isLeftToRightOrientation()
    {
        // ComponentOrientation.UNKNOWN also answers true here.
        return m_componentOrientation.isLeftToRight();
    }

    public boolean isHorizontalOrientation()
    {
        return m_componentOrientation.isHorizontal();
    }


    //*************************************************************************
    //*  Resource string emphasis
    //*************************************************************************

    /**
     *  Determines whether resource strings will be emphasized.
     *
     *  @return {@code true} to emphasize resource strings by surrounding them
     *  with brackets; {@code false} otherwise.
     */
    public final boolean isEmphasizeResourceStrings()
    {
        return m_emphasizeResourceStrings;
    }

    /**
     *  Sets whether resource strings will be emphasized.
     *
     *  @param  emphasizeResourceStrings    {@code true} to emphasize resource
     *                                      strings by surrounding them with
     *                                      brackets; {@code false} otherwise.
     */
    public void setEmphasizeResourceStrings(boolean emphasizeResourceStrings)
    {
        boolean oldEmphasizeResourceStrings = m_emphasizeResourceStrings;
        m_emphasizeResourceStrings = emphasizeResourceStrings;

        m_propertyChangeSupport.firePropertyChange(
            EMPHASIZE_RESOURCE_STRINGS_PROPERTY, oldEmphasizeResourceStrings,
            emphasizeResourceStrings);
    }


    //*************************************************************************
    //*  Property change listeners
    //*************************************************************************

    /**
     *  Retrieves the property change support object.
     *
     *  @return the property change support object; never {@code null}.
     */
    public final PropertyChangeSupport getPropertyChangeSupport()
    {
        return m_propertyChangeSupport;
    }


    /**
     *  Retrieves the list of property changed listeners.
     *
     *  @return an array of registered {@code PropertyChangeListener} objects;
     *  never {@code null}.  May be empty.
     */
    public PropertyChangeListener[] getPropertyChangeListeners()
    {
        return m_propertyChangeSupport.getPropertyChangeListeners();
    }


    /**
     *  Registers a property change listener.
     *
     *  <p>A {@link java.beans.PropertyChangeEvent} will be fired, with the
     *  property name {@linkplain #DEFAULT_LOCALE_PROPERTY defaultLocale} and
     *  property type {@link Locale}, when the {@linkplain #getDefaultLocale()
     *  default locale} changes.</p>
     *
     *  <p>A {@link java.beans.PropertyChangeEvent} will be fired, with the
     *  property name {@linkplain #OVERRIDE_DEFAULT_LOCALE_PROPERTY
     *  overrideDefaultLocale} and property type {@link Boolean}, when the
     *  {@linkplain #setOverrideDefaultLocale(boolean) default locale override
     *  flag} changes.</p>
     *
     *  <p>A {@link java.beans.PropertyChangeEvent} will be fired, with the
     *  property name {@linkplain #COMPONENT_ORIENTATION_PROPERTY
     *  componentOrientation} and property type {@link ComponentOrientation},
     *  when the {@linkplain #getComponentOrientation() component orientation}
     *  changes.</p>
     *
     *  <p>A {@link java.beans.PropertyChangeEvent} will be fired, with the
     *  property name {@linkplain #OVERRIDE_COMPONENT_ORIENTATION_PROPERTY
     *  overrideComponentOrientation} and property type {@link Boolean},
     *  when the {@linkplain #setOverrideComponentOrientation(boolean)
     *  component orientation override flag} changes.</p>
     *
     *  <p>A {@link java.beans.PropertyChangeEvent} will be fired, with the
     *  property name {@linkplain #EMPHASIZE_RESOURCE_STRINGS_PROPERTY
     *  emphasizeResourceStrings} and property type {@link Boolean}, when
     *  the resource string emphasis flag changes.</p>
     *
     *  @param  propertyChangeListener  the listener to be added; must not be
     *                                  {@code null}.
     */
    public void addPropertyChangeListener(
        PropertyChangeListener propertyChangeListener)
    {
        m_propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }


    /**
     *  Unregisters a property change listener.
     *
     *  @param  propertyChangeListener  the listener to be removed; must not be
     *                                  {@code null}.
     */
    public void removePropertyChangeListener(
        PropertyChangeListener propertyChangeListener)
    {
        m_propertyChangeSupport.removePropertyChangeListener(
            propertyChangeListener);
    }


    //*************************************************************************
    //*  Observation interval
    //*************************************************************************

    /**
     *  Retrieves the observation interval in milliseconds.
     *
     *  @return the observation interval in milliseconds, or zero if there is
     *  no observation.
     */
    public final long getObservationInterval()
    {
        return m_observationInterval;
    }

    /**
     *  Sets the observation interval.
     *
     *  @param  observationInterval     the observation interval in milliseconds,
     *                                  or zero for no observation.
     */
    public synchronized void setObservationInterval(long observationInterval)
    {
        if (observationInterval < 0L)
        {
            throw new IllegalArgumentException(
                "Observation interval must not be negative: " +
                observationInterval);
        }

        // Zero disables observation: the old task is cancelled and none replaces it. A negative
        // value was rejected above, before any state changed.
        m_observationInterval = observationInterval;

        // Cancelling the previous periodic task before scheduling its replacement keeps exactly
        // one update task on the timer. A cancelled TimerTask cannot be rescheduled, so a fresh
        // task is built each time.
        if (m_observationTask != null)
            m_observationTask.cancel();

        if (observationInterval == 0L)
            m_observationTask = null;
        else
        {
            m_observationTask = new TimerTask()
            {
                @Override public void run()
                {
                    updateDefaultLocale();
                }
            };

            if (m_observationTimer == null)
            {
                // The timer is created once per observer and reused whenever the interval changes.
                // Its daemon thread does not keep the JVM running by itself.
                m_observationTimer = new Timer(true);

                // Timer exposes no handle on its thread, so a one-shot task scheduled with zero
                // delay renames the thread from inside it. For example, a thread named "Timer-0"
                // becomes "DefaultLocaleObservationTimer-0". The flag only guards against a second
                // run of this same task.
                TimerTask setNameTask = new TimerTask()
                {
                    private boolean m_setName;

                    @Override public void run()
                    {
                        if (!m_setName)
                        {
                            Thread timerThread = Thread.currentThread();
                            timerThread.setName(
                                "DefaultLocaleObservation" + timerThread.getName());
                            m_setName = true;
                        }
                    }
                };

                m_observationTimer.schedule(setNameTask, 0L);
            }

            // The first check runs one full interval after scheduling, not immediately. With the
            // default of 60000, a JVM default changed elsewhere is picked up within about a
            // minute.
            m_observationTimer.schedule(m_observationTask,
                observationInterval, observationInterval);
        }
    }


    //*************************************************************************
    //*  Resources
    //*************************************************************************

    /**
     *  Retrieves a resource bundle based on the default locale.
     *
     *  @param  resourcesBaseName       the base name of a class containing the
     *                                  resources; must not be {@code null}.
     *
     *  @return the resource bundle; never {@code null}.
     *
     *  @see    #getDefaultLocale()
     *  @see    ResourceBundle#getBundle(String,Locale)
     */
    public ResourceBundle getResourceBundle(String resourcesBaseName)
    {
        if (resourcesBaseName == null)
            throw new NullPointerException("Resources base name required");

        // This uses the observer's locale. That locale can lag Locale.getDefault() by up to one
        // observation interval when the JVM default is changed elsewhere.
        return ResourceBundle.getBundle(resourcesBaseName, m_defaultLocale);
    }


    /**
     *  Retrieves an integer resource.
     *
     *  @param  resourcesBaseName       the base name of a class containing the
     *                                  resources; must not be {@code null}.
     *  @param  resourceKey             the key for the resource; must not be
     *                                  {@code null}.
     *
     *  @return the integer resource.
     *
     *  @throws NullPointerException if either the resources base name or
     *  resource key is {@code null}.
     *  @throws MissingResourceException if the resource is not available, or
     *  if the resource is not an integer (or string that can be parsed as an
     *  integer).
     *
     *  @see    #getResourceBundle(String)
     *  @see    ResourceBundle#getBundle(String,Locale)
     *  @see    ResourceBundle#getObject(String)
     */
    public int getResourceInteger(String resourcesBaseName, String resourceKey)
    {
        return getResourceInteger(getResourceBundle(resourcesBaseName),
            resourceKey);
    }

    /**
     *  Retrieves an integer resource.
     *
     *  @param  resourceBundle          the resource bundle; must not be
     *                                  {@code null}.
     *  @param  resourceKey             the key for the resource; must not be
     *                                  {@code null}.
     *
     *  @return the integer resource.
     *
     *  @throws NullPointerException if either the resource bundle or resource
     *  key is {@code null}.
     *  @throws MissingResourceException if the resource is not available in
     *  the resource bundle, or if the resource is not an integer (or string
     *  that can be parsed as an integer).
     */
    public int getResourceInteger(ResourceBundle resourceBundle,
        String resourceKey)
    {
        if (resourceBundle == null)
            throw new NullPointerException("Resource bundle required");

        if (resourceKey == null)
            throw new NullPointerException("Resource key required");

        Object resourceObject = resourceBundle.getObject(resourceKey);

        // Numeric resources are narrowed with intValue. A Long beyond int range wraps, and a
        // Double such as 2.7 becomes 2.
        if (resourceObject instanceof Number)
            return ((Number) resourceObject).intValue();

        if (resourceObject instanceof String)
        {
            try
            {
                // parseInt accepts an optional sign but no surrounding spaces. For example, " 5"
                // is rejected and reported below as missing.
                return Integer.parseInt((String) resourceObject);
            }
            catch (NumberFormatException nfe)
            {
                // Not a number
            }
        }

        // Unparseable strings and non-numeric objects both end up here. Either way the resource is
        // reported as missing, with the bundle class name and the key.
        throw new MissingResourceException("Resource integer invalid: " +
            resourceObject, resourceBundle.getClass().getName(), resourceKey);
    }


    /**
     *  Retrieves a string resource.
     *
     *  @param  resourcesBaseName       the base name of a class containing the
     *                                  resources; must not be {@code null}.
     *  @param  resourceKey             the key for the resource; must not be
     *                                  {@code null}.
     *  @param  argments                optional arguments used as inputs to
     *                                  {@link MessageFormat} pattern
     *                                  substitution.
     *
     *  @return the string resource.  If {@link #setEmphasizeResourceStrings(boolean)
     *  emphasizeResourceStrings} is {@code true}, the string will be
     *  surrounded by brackets: {@code [ ]}.
     *
     *  @see    #getResourceBundle(String)
     *  @see    ResourceBundle#getBundle(String,Locale)
     *  @see    MessageFormat#format(String,Object[])
     */
    public String getResourceString(String resourcesBaseName, String resourceKey,
        Object... argments)
    {
        return getResourceString(getResourceBundle(resourcesBaseName),
            resourceKey, argments);
    }

    /**
     *  Retrieves a string resource.
     *
     *  @param  resourceBundle          the resource bundle; must not be
     *                                  {@code null}.
     *  @param  resourceKey             the key for the resource; must not be
     *                                  {@code null}.
     *  @param  argments                optional arguments used as inputs to
     *                                  {@link MessageFormat} pattern
     *                                  substitution.
     *
     *  @return the string resource.  If {@link #setEmphasizeResourceStrings(boolean)
     *  emphasizeResourceStrings} is {@code true}, the string will be
     *  surrounded by brackets: {@code [ ]}.
     *
     *  @throws NullPointerException if either the resource bundle or resource
     *  key is {@code null}.
     *  @throws ClassCastException if the specified resource is not a string
     *  value.
     *
     *  @see    MessageFormat#format(String,Object[])
     */
    public String getResourceString(ResourceBundle resourceBundle,
        String resourceKey, Object... argments)
    {
        if (resourceBundle == null)
            throw new NullPointerException("Resource bundle required");

        if (resourceKey == null)
            throw new NullPointerException("Resource key required");

        String resourceString = resourceBundle.getString(resourceKey);

        // MessageFormat runs only when arguments are given. Without arguments, quotes and braces
        // in the resource come back literally. With arguments, a single quote starts a quoted
        // section and must be doubled to appear in the output.
        if (argments != null && argments.length > 0)
            resourceString = MessageFormat.format(resourceString, argments);

        // Brackets are added after formatting, around the whole result.
        if (m_emphasizeResourceStrings)
            return ('[' + resourceString + ']');
        else
            return (resourceString);
    }


    /**
     *  Retrieves a string array resource.
     *
     *  @param  resourcesBaseName   the base name of a class containing the
     *                              resources; must not be {@code null}.
     *  @param  resourceKey         the key for the resource; must not be
     *                              {@code null}.
     *
     *  @return the string array resource.
     *
     *  @throws NullPointerException if either the resources base name or
     *  resource key is {@code null}.
     *  @throws MissingResourceException if the resource is not available.
     *  @throws ClassCastException if the specified resource is not a string
     *  array.
     *
     *  @see    #getResourceBundle(String)
     *  @see    ResourceBundle#getBundle(String,Locale)
     *  @see    ResourceBundle#getStringArray(String)
     */
    public String[] getResourceStringArray(String resourcesBaseName,
        String resourceKey)
    {
        return getResourceStringArray(getResourceBundle(resourcesBaseName),
            resourceKey);
    }

    /**
     *  Retrieves a string array resource.
     *
     *  @param  resourceBundle      the resource bundle; must not be
     *                              {@code null}.
     *  @param  resourceKey         the key for the resource; must not be
     *                              {@code null}.
     *
     *  @return the string array resource.
     *
     *  @throws NullPointerException if either the resource bundle or resource
     *  key is {@code null}.
     *  @throws MissingResourceException if the resource is not available in
     *  the resource bundle.
     *  @throws ClassCastException if the specified resource is not a string
     *  array.
     */
    public String[] getResourceStringArray(ResourceBundle resourceBundle,
        String resourceKey)
    {
        if (resourceBundle == null)
            throw new NullPointerException("Resource bundle required");

        if (resourceKey == null)
            throw new NullPointerException("Resource key required");

        return resourceBundle.getStringArray(resourceKey);
    }


    //*************************************************************************
    //*  Locale names
    //*************************************************************************

    /**
     *  Retrieves a string that represents the default locale, suitable for
     *  display to the user.
     *
     *  @return the string that represents the default locale.  This is the
     *  display name of the default locale in its own locale.
     */
    public String toDisplayString()
    {
        return toDisplayString(m_defaultLocale);
    }


    /**
     *  Retrieves a string that represents a locale, suitable for display to
     *  the user.
     *
     *  @param  locale      the locale for which to return a display name;
     *                      must not be {@code null}.
     *
     *  @return the locale's display name in the default locale.
     */
    public String toDisplayString(Locale locale)
    {
        if (locale == null)
            throw new NullPointerException("Locale required");

        // The name is given in the observer's locale. toDisplayString() passes that same locale as
        // the argument, so it names the locale in its own language.
        return (locale.getDisplayName(m_defaultLocale));
    }


    //*************************************************************************
    //*  Lookup
    //*************************************************************************

    /**
     *  Retrieves the unique display names, in the default locale, of the
     *  languages of the available locales.
     *
     *  @return an array of the display names; never {@code null}.
     *
     *  @see    #getLocale(String,String,String)
     */
    public String[] getDisplayLanguages()
    {
        // The TreeSet removes duplicates and sorts by String.compareTo. That orders by UTF-16 code
        // units, not by the language's collation rules.
        SortedSet<String> displayLanguages = new TreeSet<String>();

        for (Locale availableLocale: Locale.getAvailableLocales())
        {
            displayLanguages.add(availableLocale.getDisplayLanguage(m_defaultLocale));
        }

        return displayLanguages.toArray(new String[displayLanguages.size()]);
    }


    /**
     *  Retrieves the unique display names, in the default locale, of the
     *  countries of the available locales for the specified display language.
     *
     *  @param  displayLanguage     the display name of the language; must not
     *                              be {@code null}.
     *
     *  @return an array of the display names; never {@code null}.
     *
     *  @see    #getLocale(String,String,String)
     */
    public String[] getDisplayCountries(String displayLanguage)
    {
        if (displayLanguage == null)
            throw new NullPointerException("Display language required");

        SortedSet<String> displayCountries = new TreeSet<String>();

        for (Locale availableLocale: Locale.getAvailableLocales())
        {
            if (availableLocale.getDisplayLanguage(m_defaultLocale).equals(
                displayLanguage))
            {
                // Locales without a country contribute an empty string, which getLocale then
                // matches against the same empty country.
                displayCountries.add(availableLocale.getDisplayCountry(
                    m_defaultLocale));
            }
        }

        return displayCountries.toArray(new String[displayCountries.size()]);
    }


    /**
     *  Retrieves the unique display names, in the default locale, of the
     *  variants of the available locales for the specified display language
     *  and country.
     *
     *  @param  displayLanguage     the display name of the language; must not
     *                              be {@code null}.
     *  @param  displayCountry      the display name of the country; must not be
     *                              {@code null}.
     *
     *  @return an array of the display names; never {@code null}.
     *
     *  @see    #getLocale(String,String,String)
     */
    public String[] getDisplayVariants(String displayLanguage,
        String displayCountry)
    {
        if (displayLanguage == null)
            throw new NullPointerException("Display language required");

        if (displayCountry == null)
            throw new NullPointerException("Display country required");

        SortedSet<String> displayVariants = new TreeSet<String>();

        for (Locale availableLocale: Locale.getAvailableLocales())
        {
            if (availableLocale.getDisplayLanguage(m_defaultLocale).equals(
                displayLanguage) &&
                availableLocale.getDisplayCountry(m_defaultLocale).equals(
                displayCountry))
            {
                // Locales without a variant contribute an empty string here, in the same way.
                displayVariants.add(availableLocale.getDisplayVariant(
                    m_defaultLocale));
            }
        }

        return displayVariants.toArray(new String[displayVariants.size()]);
    }


    /**
     *  Retrieves an available locale, based on its display names in the
     *  default locale.
     *
     *  @param  displayLanguage     the display name of the language; must not
     *                              be {@code null}.
     *  @param  displayCountry      the display name of the country; must not be
     *                              {@code null}.
     *  @param  displayVariant      the display name of the variant; must not be
     *                              {@code null}.
     *
     *  @return the locale, or {@code null} if there is no match.
     */
    public Locale getLocale(String displayLanguage, String displayCountry,
        String displayVariant)
    {
        if (displayLanguage == null)
            throw new NullPointerException("Display language required");

        if (displayCountry == null)
            throw new NullPointerException("Display country required");

        if (displayVariant == null)
            throw new NullPointerException("Display variant required");

        // This returns the first available locale whose three display names all match. Empty
        // strings match locales that lack a country or variant, as listed by the methods above.
        for (Locale availableLocale: Locale.getAvailableLocales())
        {
            if (availableLocale.getDisplayLanguage(m_defaultLocale).equals(
                displayLanguage) &&
                availableLocale.getDisplayCountry(m_defaultLocale).equals(
                displayCountry) &&
                availableLocale.getDisplayVariant(m_defaultLocale).equals(
                displayVariant))
            {
                return (availableLocale);
            }
        }

        // No match
        return (null);
    }
}
