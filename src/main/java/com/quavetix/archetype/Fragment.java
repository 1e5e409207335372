package com.quavetix.archetype;

/**
 * Represents a diagram fragment as an object instance with a body attribute.
 */
public class Fragment extends ObjectInstance implements Value.FragmentReference {
  /**
   * Constructs a diagram fragment object.
   */
  public Fragment() {
    super("Fragment");
    addAttribute("body", new Value(""));
  }
}
