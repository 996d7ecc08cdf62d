/*
 * Holds a single fixed int constant and no other members.
 */
package app.resids;

public final class ThemeIds {

    public static final int themeId = 2132017436;
}
