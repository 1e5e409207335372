package com.quavetix.archetype;

/**
 * Archetype is an Archetype Language program that can be executed to perform a
 * transformation on a model.
 */
public class Archetype extends StatementBlock {
  /**
   * Creates an Archetype program.
   *
   * @param lineNumber the number of the line containing the statement in the original Archetype source file.
   * @param statements the statements in the statement block.
   */
  public Archetype(int lineNumber, Statement[] statements) {
    // An archetype is just the top-level statement block, so construction defers entirely to it.
    super(lineNumber, statements);
  }
}
