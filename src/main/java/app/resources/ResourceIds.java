package app.resources;

public final class ResourceIds {
  public static final int stringId;

  static {
    // This value is used exactly as written; changing it changes which resource is referenced.
    int i = 2132018262;
    stringId = i;
  }
}
