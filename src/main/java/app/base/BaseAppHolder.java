/*
 * Subclasses AppHolder here without adding or overriding any members.
 */
package app.base;

import holder.AppHolder;

public class BaseAppHolder extends AppHolder {
}
