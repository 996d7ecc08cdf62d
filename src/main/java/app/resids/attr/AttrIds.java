/*
 * Holds one fixed int constant; the class has no other members.
 */
package app.resids.attr;

public final class AttrIds {

    public static final int attrId = 2130969480;
}
