/*
 * Holds one shared int constant, NOTIFICATION_ID, for other code.
 */
package app.work;

public final class NotificationIds {
    public static final int NOTIFICATION_ID = 2131034118;

}
