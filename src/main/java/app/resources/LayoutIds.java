/*
 * Exposes one constant int id, assigned once in a static initializer.
 */
package app.resources;

public final class LayoutIds {
  public static final int layoutId;

  static {
    layoutId = 2130968891;
  }
}
