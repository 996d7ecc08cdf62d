/*
 * Exposes a single int constant, assigned in a static initializer.
 */
package app.resources;

public final class ResourceIds {
  public static final int stringId;

  static {
    stringId = 2132018262;
  }
}
