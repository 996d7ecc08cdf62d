/*
 * Holds four resource ids for one routine entry and builds, once at class load, the two ten-entry
 * lists StretchAdapter chooses between. Both lists share titles, the single description and images
 * in the same order, and differ only in icons. The limited list marks entries 0 to 4 with ic_est1,
 * 5 and 6 with video, and 7 to 9 with ic_crown, matching the adapter's direct, rewarded-video and
 * subscription-only tap handling. The full list uses ic_est1 throughout.
 */
package app.stretch2;

import zalvalin.backpainreliefexercises.straightposture.R;

import java.util.ArrayList;
import java.util.List;

public class StretchItem {
    /**
     * Both are final references to mutable ArrayLists filled in the static block. The adapter
     * indexes them by row position and counts rows from LIMITED_ITEMS, so they must stay equal in
     * length and order.
     */
    public static final List<StretchItem> FULL_ITEMS;
    public static final List<StretchItem> LIMITED_ITEMS;

    private final int descriptionRes;
    private final int imageRes;
    private final int iconRes;
    private final int titleRes;

    static {
        LIMITED_ITEMS = new ArrayList<StretchItem>();
        // Arguments follow the constructor order title, description, image, icon, which differs
        // from the field order above. Swapping two ids still compiles, since all four are plain
        // ints.
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_01, R.string.Desc_estiramientoa, R.drawable.est_plans_01, R.drawable.ic_est1));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_02, R.string.Desc_estiramientoa, R.drawable.est_warm_03, R.drawable.ic_est1));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_03, R.string.Desc_estiramientoa, R.drawable.est_warm_02, R.drawable.ic_est1));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_plans_04, R.drawable.ic_est1));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_05, R.string.Desc_estiramientoa, R.drawable.est_musc_03, R.drawable.ic_est1));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.video));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_07, R.string.Desc_estiramientoa, R.drawable.est_warm_09, R.drawable.video));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_08, R.string.Desc_estiramientoa, R.drawable.est_flex_01,R.drawable.ic_crown));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_09, R.string.Desc_estiramientoa, R.drawable.est_plans_03, R.drawable.ic_crown));
        LIMITED_ITEMS.add(new StretchItem(R.string.est_posWorkout_10, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_crown));
        // Built entry by entry rather than copied, so the two lists hold separate StretchItem
        // objects that only share resource ids.
        FULL_ITEMS = new ArrayList<StretchItem>();
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_01, R.string.Desc_estiramientoa, R.drawable.est_plans_01, R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_02, R.string.Desc_estiramientoa, R.drawable.est_warm_03, R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_03, R.string.Desc_estiramientoa, R.drawable.est_warm_02, R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_plans_04, R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_05, R.string.Desc_estiramientoa, R.drawable.est_musc_03, R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06,R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_07, R.string.Desc_estiramientoa, R.drawable.est_warm_09,R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_08, R.string.Desc_estiramientoa, R.drawable.est_flex_01,R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_09, R.string.Desc_estiramientoa, R.drawable.est_plans_03,R.drawable.ic_est1));
        FULL_ITEMS.add(new StretchItem(R.string.est_posWorkout_10, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_est1));
    }

    public StretchItem(int titleRes, int descriptionRes, int imageRes, int iconRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.iconRes = iconRes;
    }

    /**
     * Getters return raw resource ids for callers to resolve; StretchAdapter passes drawables to
     * Glide and strings to setText.
     */
    public int getImage() {
        return this.imageRes;
    }

    public int getDescription() {
        return this.descriptionRes;
    }

    public int getTitle() {
        return this.titleRes;
    }

    public int getIcon() {
        return this.iconRes;
    }
}
