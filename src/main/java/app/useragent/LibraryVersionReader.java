/*
 * Reports the runtime Kotlin library version, or null when that library is missing.
 */
package app.useragent;

public final class LibraryVersionReader {
  public static String version() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
