package com.quavetix.archetype;

import java.io.Serializable;

/**
 * Represents an expression which can be evaluated in a given execution context.
 */
public abstract class Expression implements Serializable {
  /**
   * Constructs an expression object.
   */
  protected Expression() {
  }
  
  /**
   * Evaluates the expression in the context of the given execution environment.
   * 
   * @param environment environment
   * 
   * @return value
   * 
   * @throws ExecutionException
   */
  public abstract Value evaluate(ExecutionEnvironment environment)
      throws ExecutionException;
  
  /**
   * Formats the expression into the canonical form.
   *  
   * @param builder formatted expression
   */
  public abstract void format(StringBuilder builder);
  
  protected Value toBoolean(boolean booleanValue) {
    return booleanValue ? Value.TRUE : Value.FALSE;
  }
  
  protected Value toInteger(long integerValue) {
    return new Value(integerValue);
  }
  
  protected Value toReal(double realValue) {
    return new Value(realValue);
  }
  
  protected Value toString(String stringValue) {
    return new Value(stringValue);
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    format(builder);
    
    return builder.toString();
  }
}
