package com.quavetix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The base class for the common timing facilities of conditional actions
 * which are performed either soon in the Swing event dispatch thread
 * or after a shared timer delay, and can safely be requested many times
 * since repeated requests are merged until the action is performed.
 *
 */
public abstract class ActionTimer

	implements Runnable, ActionListener

{

	/**
	 * The logger used by this class.
	 */
	private static final Logger LOGGER =
		Logger.getLogger(ActionTimer.class.getName());

	/**
	 * The shared timer used to delay the action.
	 */
	private transient SharedTimer m_sharedTimer;

	/**
	 * The delay in milliseconds of the shared timer.
	 */
	private int m_delay;

	/**
	 * True if an action has been requested but not yet honoured.
	 */
	private transient boolean m_actionRequested;

	/**
	 * True if a delayed action has been requested but not yet honoured.
	 */
	private transient boolean m_delayedActionRequested;

	/**
	 * True if a limited action has been requested but not yet honoured.
	 */
	private transient boolean m_limitedActionRequested;

	/**
	 * The number of limited actions that have been performed without reset.
	 */
	private transient int m_limitedActionPerformedCount;

	/**
	 * A Swing Timer which is shared between all listeners using the same
	 * delay, so that only one timer is registered per distinct delay.
	 */
	public static class SharedTimer

		extends Timer

	{

		/**
		 * Created lazily and guarded by the class lock, since getSharedTimer is static
		 * synchronized. There is one entry per distinct delay, and entries are never removed.
		 */
		private static Map<Integer, SharedTimer> s_timers;

		/**
		 * Returns the running shared timer for the specified delay,
		 * creating and starting it if none exists yet,
		 * and adds the listener to it.
		 *
		 * @param  delay							The delay (in milliseconds) between calls to the listeners.
		 * @param  listener						The action listener to be added.
		 *
		 * @return  The shared timer.
		 */
		public static synchronized SharedTimer getSharedTimer(int delay,
			ActionListener listener)

		{

			if (delay <= 0)

			{

				throw new IllegalArgumentException("Delay must be positive: " +
					delay);

			}

			if (listener == null)

			{

				throw new NullPointerException("Action listener required");

			}

			if (s_timers == null)

			{

				s_timers = new HashMap<Integer, SharedTimer>();

			}

			Integer key = delay;

			SharedTimer timer = s_timers.get(key);

			if (timer == null)

			{

				// A javax.swing.Timer repeats by default, so this timer keeps firing after it is
				// started.
				timer = new SharedTimer(delay, listener);
				timer.start();

				s_timers.put(key, timer);

			}

			else

			{

				timer.addActionListener(listener);

			}

			return timer;

		}

		/**
		 * Creates a new timer with the specified delay and first listener.
		 *
		 * @param  delay							The delay (in milliseconds) between calls to the listeners.
		 * @param  listener						The first action listener.
		 */
		protected SharedTimer(int delay, ActionListener listener)

		{

			super(delay, listener);

		}

	}

	/**
	 * Creates a new instance with a delay of one second.
	 */
	protected ActionTimer()

	{

		this(1000);

	}

	/**
	 * Creates a new instance with the specified delay.
	 * The shared timer is only obtained when this instance is started.
	 *
	 * @param  delay											The delay in milliseconds of the shared timer.
	 */
	protected ActionTimer(int delay)

	{

		super();

		if (delay <= 0)

		{

			throw new IllegalArgumentException("Delay must be positive: " +
				delay);

		}

		m_delay = delay;

	}

	/**
	 * Starts this instance by registering it with the shared timer
	 * for its delay, unless it is already registered.
	 */
	public synchronized void start()

	{

		// Prevents registering twice with the same timer, which would call actionPerformed twice
		// per tick.
		if (m_sharedTimer == null)

		{

			m_sharedTimer = SharedTimer.getSharedTimer(m_delay, this);

		}

	}

	/**
	 * Stops this instance by removing it from its shared timer,
	 * so that it can be started again later.
	 */
	public synchronized void stop()

	{

		if (m_sharedTimer != null)

		{

			m_sharedTimer.removeActionListener(this);

			m_sharedTimer = null;

		}

	}

	/**
	 * Requests the action to be performed later in the Swing
	 * event dispatch thread.
	 */
	public void requestAction()

	{

		testAndSetActionRequested(true);

		// Each request queues another run. Only the first run to find the flag set performs the
		// action, and the later runs do nothing, so repeated requests merge.
		SwingUtilities.invokeLater(this);

	}

	/**
	 * Tests whether the action has been requested and updates it.
	 *
	 * @param   actionRequested				True if the action has been requested.
	 *
	 * @return  True if the action was previously requested.
	 */
	protected synchronized boolean testAndSetActionRequested(
		boolean actionRequested)

	{

		boolean oldActionRequested = m_actionRequested;

		m_actionRequested = actionRequested;

		return oldActionRequested;

	}

	/**
	 * Requests an action to be performed when the shared timer next fires,
	 * starting this instance first if necessary.
	 */
	public void requestDelayedAction()

	{

		// This read is not locked, but start rechecks under the lock, so racing callers register
		// only once.
		if (m_sharedTimer == null)

		{

			start();

		}

		testAndSetDelayedActionRequested(true);

	}

	/**
	 * Tests whether a delayed action has been requested and updates it.
	 *
	 * @param   delayedActionRequested	True if the delayed action has
	 *                                   been requested.
	 *
	 * @return  True if the delayed action was previously requested.
	 */
	protected synchronized boolean testAndSetDelayedActionRequested(
		boolean delayedActionRequested)

	{

		boolean oldDelayedActionRequested = m_delayedActionRequested;

		m_delayedActionRequested = delayedActionRequested;

		return oldDelayedActionRequested;

	}

	/**
	 * Requests the limited action to be performed later in the Swing
	 * event dispatch thread, which is ignored once the limit of
	 * performed limited actions has been reached.
	 */
	public void requestLimitedAction()

	{

		testAndSetLimitedActionRequested(true);

		SwingUtilities.invokeLater(this);

	}

	/**
	 * Tests whether a limited action has been requested and updates it.
	 *
	 * @param   limitedActionRequested	True if the limited action has
	 *                                   been requested.
	 *
	 * @return  True if the limited action was previously requested.
	 */
	protected synchronized boolean testAndSetLimitedActionRequested(
		boolean limitedActionRequested)

	{

		boolean oldLimitedActionRequested = m_limitedActionRequested;

		m_limitedActionRequested = limitedActionRequested;

		return oldLimitedActionRequested;

	}

	/**
	 * Test and increment the number of limited actions that have
	 * been performed without reset.
	 *
	 * @return  True if a limited action should be performed now.
	 */
	protected synchronized boolean testAndIncrementLimitedActionPerformedCount()

	{

		// After three limited actions with no full or delayed action in between, further limited
		// requests are logged and dropped until a reset.
		if (m_limitedActionPerformedCount < 3)

		{

			m_limitedActionPerformedCount++;

			return true;

		}

		return false;

	}

	/**
	 * Clears any limited action request and resets the number of
	 * limited actions that have been performed.
	 */
	protected synchronized void resetLimitedActionPerformedCount()

	{

		m_limitedActionRequested     = false;
		m_limitedActionPerformedCount = 0;

	}

	/**
	 * Performs the action.
	 */
	public abstract void doAction();

	/**
	 * Performs a requested action, or a requested limited action
	 * while the limit has not been reached.
	 * It must only be invoked in the Swing event dispatch thread.
	 */
	@Override
	public void run()

	{

		// A full action also satisfies a pending limited request, because the reset clears that
		// flag and the count.
		if (testAndSetActionRequested(false))

		{

			doAction();

			resetLimitedActionPerformedCount();

		}

		else

		if (testAndSetLimitedActionRequested(false))

		{

			if (testAndIncrementLimitedActionPerformedCount())

			{

				doAction();

			}

			else

			{

				LOGGER.fine("Ignored limited action request since limit exceeded");

			}

		}

	}

	/**
	 * Handle an action performed event caused by the expiry of
	 * a shared timer for a delayed action.
	 * This method must only be invoked in the Swing event dispatch thread.
	 *
	 * @param  event								The action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event)

	{

		// Every listener on the shared timer is called on every tick. Clearing the flag here means
		// at most one doAction per tick, however many requests arrived. With a 1000 ms delay, a
		// request made just after a tick waits almost 1000 ms, while one made just before a tick
		// waits almost none.
		if (testAndSetDelayedActionRequested(false))

		{

			// A delayed action was requested
			doAction();

			resetLimitedActionPerformedCount();

		}

	}

}
