package work.constraints;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one log tag for constraint tracking, built once when the class loads.
 */
public final class TrackerTag {
    private static final String tag;

    static {
        // The tag gets the WorkManager logger prefix, so log filters on that prefix also match it.
        String tagWithPrefix = Logger.tagWithPrefix("WorkConstraintsTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"WorkConstraintsTracker\")");
        tag = tagWithPrefix;
    }

    public static final String getTag() {
        return tag;
    }
}
