package com.quavetix.archetype;

/**
 * Indicates that an error occurred during the execution of an archetype.
 */
public class ExecutionException extends Exception {
  /**
   * Constructs an execution exception given the error message.
   * 
   * @param message error message
   */
  public ExecutionException(String message) {
    super(message);
  }
}
