package com.quavetix.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.logging.Logger;

/** A {@code GridBagLayout} that doesn't fail on panels too big to lay out.
  
  Any {@code ArrayIndexOutOfBoundsException} thrown while calculating the
  layout sizes or arranging the grid is caught.
  Sizes are then returned as zero and the arrangement is skipped with a logged
  warning.
*/
public class SafeGridBagLayout
  extends GridBagLayout
{
/** Java logger for {@code SafeGridBagLayout}. */
private static final Logger LOGGER =
  Logger.getLogger(SafeGridBagLayout.class.getName());


/******************************************************************************
Layout Methods
******************************************************************************/

/** Gets the minimum {@link Dimension} that will lay out the specified components.
  This protects against any {@code ArrayIndexOutOfBoundsException}s and returns
  zero in this condition.
  @param container for whose contents the minimum dimension is determined
  @return minimum dimension relative to {@code container}
*/
@Override
public Dimension
minimumLayoutSize(
  final Container container)
{
  Dimension minimum;
  try
  {
    // An ArrayIndexOutOfBoundsException from the superclass is reported as a zero size, so the
    // enclosing layout continues instead of failing validation or painting.
    minimum = super.minimumLayoutSize(container);
  }
  catch (ArrayIndexOutOfBoundsException exception)
  {
    minimum = new Dimension(0, 0);
  }
  return minimum;
}

/** Gets the preferred {@link Dimension} that will lay out the specified components.
  This protects against any {@code ArrayIndexOutOfBoundsException}s and returns
  zero in this condition.
  @param container for whose contents the preferred dimension is determined
  @return preferred dimension relative to {@code container}
*/
@Override
public Dimension
preferredLayoutSize(
  final Container container)
{
  Dimension size;
  try
  {
    // As in minimumLayoutSize; with a zero preferred size, parents may give the panel no room.
    size = super.preferredLayoutSize(container);
  }
  catch (ArrayIndexOutOfBoundsException exception)
  {
    size = new Dimension(0, 0);
  }
  return size;
}

/** Performs the layout.
  If the grid is too large, a warning is logged and the layout routine
  exits without doing any further work.
  @param container the container to lay out
*/
@Override
protected void
ArrangeGrid(
  final Container container)
{
  try
  {
    // On failure the components keep their previous bounds; only a warning is logged, on every
    // layout attempt, without the stack trace.
    super.ArrangeGrid(container);
  }
  catch (ArrayIndexOutOfBoundsException exception)
  {
    LOGGER.warning("Panel is too big to be layed out"
      + " in J2SE 5.0 - use Java SE 6 or later instead");
  }
}
} // SafeGridBagLayout
