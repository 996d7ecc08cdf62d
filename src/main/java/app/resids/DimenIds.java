/*
 * Holds a single fixed int constant and nothing else.
 */
package app.resids;

public final class DimenIds {

    public static final int dimenId = 2131165268;
}
