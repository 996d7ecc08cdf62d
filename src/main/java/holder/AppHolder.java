package holder;

/**
 * Base class of app.base.BaseAppHolder; it has no members.
 */
public class AppHolder {
}
