package com.quavetix.archetype;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ArchetypeInterpreter interprets an Archetype Language program.
 */
public class ArchetypeInterpreter implements Runnable, Serializable {

  /** Class logger. */
  private final static Logger LOGGER = Logger.getLogger(ArchetypeInterpreter.class.getName());

  /** The Archetype Interpreter version. */
  public static final String INTERPRETER_VERSION = "1.0 BETA";

  /** The archetype to interpret. */
  private Archetype m_archetype;

  /** The execution environment of the Archetype. */
  private ExecutionEnvironment m_environment;

  /** Exit status (0 = no errors, null = running). */
  private Integer m_exitStatus;

  /**
   * Creates an ArchetypeInterpreter to interpret the specified Archetype in
   * the specified environment.
   *
   * @param archetype   the Archetype to interpret.
   * @param environment the execution environment for the Archetype.
   */
  public ArchetypeInterpreter(Archetype archetype, ExecutionEnvironment environment) {
    if (archetype == null) {
      throw new NullPointerException("Archetype required");
    }

    if (environment == null) {
      throw new NullPointerException("Environment required");
    }

    m_archetype = archetype;
    m_environment = environment;
    // A null exit status marks the interpreter as still running until run() sets a value.
    m_exitStatus = null;
  }

  /**
   * Returns the archetype to interpret.
   *
   * @return the archetype.
   */
  public final Archetype getArchetype() {
    return m_archetype;
  }

  /**
   * Returns the execution environment of the Archetype.
   *
   * @return the execution environment.
   */
  public final ExecutionEnvironment getEnvironment() {
    return m_environment;
  }

  /**
   * Returns the exit status of the execution (0 = no errors, null = running).
   *
   * @return the exit status.
   */
  public synchronized Integer getExitStatus() {
    return m_exitStatus;
  }

  /**
   * Sets the exit status.
   *
   * @param exitStatus the exit status.
   */
  public synchronized void setExitStatus(int exitStatus) {
    m_exitStatus = exitStatus;
    // Wakes every thread waiting on this interpreter's monitor so it can read the new status.
    notifyAll();
  }

  /**
   * Logs an interpreter error message with an optional cause.
   *
   * @param errorMessage the error message.
   * @param throwable    the cause, or null.
   */
  public void reportErrorMessage(String errorMessage, Throwable throwable) {
    if (errorMessage == null) {
      throw new NullPointerException("Error message required");
    }

    LOGGER.log(Level.WARNING, "INTERPRETER ERROR: " + errorMessage, throwable);
  }

  /* Interprets the Archetype program. */
  public void run() {
    try {
      m_archetype.execute(m_environment);
      // Reached only when every statement completed normally, so 0 means no errors.
      setExitStatus(0);
    } catch (ExitStatement.ExitTransfer transfer) {
      // An explicit exit supplies its own status, which need not be zero.
      setExitStatus(transfer.getExitStatus());
    } catch (Statement.TransferOfControl transfer) {
      // Any other transfer reaching this level escaped every enclosing block, such as a break
      // outside its loop; its message says so.
      reportErrorMessage(transfer.getMessage(), null);
      setExitStatus(1);
    } catch (ExecutionException e) {
      reportErrorMessage(e.getMessage(), null);
      setExitStatus(1);
    } catch (Throwable t) {
      // Catching Throwable means run() always sets a status when it returns, so the status never
      // stays null.
      reportErrorMessage("Unexpected exception", t);
      setExitStatus(1);
    }
  }
}
