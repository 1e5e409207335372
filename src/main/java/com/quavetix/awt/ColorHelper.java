package com.quavetix.awt;

import java.awt.Color;

/**
 * Helper class for commonly used colors.
 */
public abstract class ColorHelper {

  /**
   * A light blue color.
   */
  public static final Color AZURE = new Color(0, 128, 255);

  /**
   * A darker green color.
   */
  public static final Color GREEN = new Color(0, 128, 0);

  /**
   * An orange color.
   */
  public static final Color ORANGE = new Color(255, 128, 0);

  /**
   * A purple color.
   */
  public static final Color PURPLE = new Color(128, 0, 128);

  /**
   * A navy (dark blue) color.
   */
  public static final Color NAVY = new Color(0, 0, 128);

  /**
   * A very light gray color.
   */
  public static final Color VERY_LIGHT_GRAY = new Color(240, 240, 240);

  /**
   * A pale cyan (light blue-green) color.
   */
  public static final Color PALE_CYAN = new Color(128, 255, 255);

  /**
   * A pale green color.
   */
  public static final Color PALE_LIME = new Color(128, 255, 128);

  /**
   * A pale magenta (light purple) color.
   */
  public static final Color PALE_MAGENTA = new Color(255, 128, 255);

  /**
   * A pale pink color.
   */
  public static final Color PALE_PINK = new Color(255, 192, 192);

  /**
   * A pale yellow color.
   */
  public static final Color PALE_YELLOW = new Color(255, 255, 128);

  /**
   * A 50% transparent gray color.
   */
  public static final Color TRANSLUCENT_GRAY = new Color(128, 128, 128, 128);

  /**
   * A 50% transparent white color.
   */
  public static final Color TRANSLUCENT_WHITE = new Color(255, 255, 255, 128);

  /**
   * A 50% transparent pale cyan color.
   */
  public static final Color TRANSLUCENT_PALE_CYAN =
    new Color(128, 255, 255, 128);

  /**
   * A 50% transparent pale green color.
   */
  public static final Color TRANSLUCENT_PALE_LIME =
    new Color(128, 255, 128, 128);

  /**
   * A 50% transparent pale yellow color.
   */
  public static final Color TRANSLUCENT_PALE_YELLOW =
    new Color(255, 255, 128, 128);

  /**
   * Gets a version of the given color that is 50% transparent.
   *
   * @param color the original color.
   *
   * @return a 50% transparent color or null if color is null.
   */
  public static Color getTranslucentColor(Color color) {

    // White yields the shared TRANSLUCENT_WHITE constant; Color.equals compares alpha too, so only
    // opaque white does. Any other color yields a new Color with the same red, green and blue and
    // alpha 0x80, that is 128 of 255, about 50%. For example ORANGE (255, 128, 0) becomes (255,
    // 128, 0, 128). The input's own alpha is replaced, not combined, so an already translucent
    // color also comes back at exactly 128.
    return (
      (color == null)
      ? null
      : (
        color.equals(Color.WHITE)
        ? TRANSLUCENT_WHITE
        : new Color(
            color.getRed(), color.getGreen(), color.getBlue(), 0x80)));
  }

  /**
   * Disallows instantiation.
   */
  protected ColorHelper() {

    // empty
  }
}
