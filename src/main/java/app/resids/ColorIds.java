/*
 * Holds four fixed int constants with consecutive values and no other members.
 */
package app.resids;

public final class ColorIds {

    public static final int firstColorId = 2131099700;

    public static final int secondColorId = 2131099701;

    public static final int thirdColorId = 2131099702;

    public static final int fourthColorId = 2131099703;
}
