package app.savedstate;

/**
 * Holds the view tag key under which ViewTreeOwnerKt stores the owner.
 */
public final class RegistryTagIds {
    // View tag key under which the owner is stored
    public static final int tagId = 2131362612;
}
