/*
 * Holds the fixed catalogue of ten warm-up stretches as Android resource IDs, built once in a
 * static initializer when the class is first used. Two parallel lists carry the same titles,
 * shared description and images in the same order, and differ only in the icon resource. The list
 * adapter picks one list on each bind according to subscription state and reads the entry through
 * the getters, so index n in either list describes the same exercise.
 */
package warmup;

import zalvalin.backpainreliefexercises.straightposture.R;

import java.util.ArrayList;
import java.util.List;

public class ExerciseItem {
    /**
     * Catalogue in display order. Index n must match case n in the adapter's click handler, which
     * opens the matching screen, so reordering entries here changes which exercise a row launches.
     */
    public static final List<ExerciseItem> items = new ArrayList<>();
    /**
     * Assigned once inside the static block. It must keep the same length as items, because the
     * adapter counts rows from items but may read them from this list.
     */
    public static final List<ExerciseItem> freeItems;

    static {
        // The fourth argument marks access. Entries 0–4 use ic_est1, 5–6 use video and 7–9 use
        // ic_crown, which matches the adapter's open, rewarded-video and subscription-screen
        // branches.
        items.add(new ExerciseItem(R.string.est_preWorkout_01, R.string.Desc_estiramientoa, R.drawable.tabata_03, R.drawable.ic_est1));
        items.add(new ExerciseItem(R.string.est_preWorkout_02, R.string.Desc_estiramientoa, R.drawable.hiit_03, R.drawable.ic_est1));
        items.add(new ExerciseItem(R.string.est_preWorkout_03, R.string.Desc_estiramientoa, R.drawable.hiit_05, R.drawable.ic_est1));
        items.add(new ExerciseItem(R.string.est_preWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));
        items.add(new ExerciseItem(R.string.est_preWorkout_05, R.string.Desc_estiramientoa, R.drawable.clases_03, R.drawable.ic_est1));
        items.add(new ExerciseItem(R.string.est_preWorkout_06, R.string.Desc_estiramientoa, R.drawable.clases_11, R.drawable.video));
        items.add(new ExerciseItem(R.string.est_preWorkout_07, R.string.Desc_estiramientoa, R.drawable.clases_06, R.drawable.video));
        items.add(new ExerciseItem(R.string.est_preWorkout_08, R.string.Desc_estiramientoa, R.drawable.efective_02, R.drawable.ic_crown));
        items.add(new ExerciseItem(R.string.est_preWorkout_09, R.string.Desc_estiramientoa, R.drawable.clases_08, R.drawable.ic_crown));
        items.add(new ExerciseItem(R.string.est_preWorkout_10, R.string.Desc_estiramientoa, R.drawable.efective_10, R.drawable.ic_crown));

        /**
         * Same entries with the plain icon, shown to subscribers
         */
        freeItems = new ArrayList<>();
        // Every icon here is ic_est1, so entries 5–9 lose their video and crown badges when this
        // list is bound.
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_01, R.string.Desc_estiramientoa, R.drawable.tabata_03, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_02, R.string.Desc_estiramientoa, R.drawable.hiit_03, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_03, R.string.Desc_estiramientoa, R.drawable.hiit_05, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_05, R.string.Desc_estiramientoa, R.drawable.clases_03, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_06, R.string.Desc_estiramientoa, R.drawable.clases_11, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_07, R.string.Desc_estiramientoa, R.drawable.clases_06, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_08, R.string.Desc_estiramientoa, R.drawable.efective_02, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_09, R.string.Desc_estiramientoa, R.drawable.clases_08, R.drawable.ic_est1));
        freeItems.add(new ExerciseItem(R.string.est_preWorkout_10, R.string.Desc_estiramientoa, R.drawable.efective_10, R.drawable.ic_est1));
    }

    /**
     * All four fields hold resource IDs, not text or bitmaps; views resolve them at bind time
     * through setText or Glide.
     */
    private final int titleRes;
    private final int descRes;
    private final int imageRes;
    private final int iconRes;

    /**
     * Arguments come in title, description, image, icon order. Swapping two IDs still compiles but
     * shows the wrong content.
     */
    public ExerciseItem(int title, int desc, int image, int icon) {
        titleRes = title;
        descRes = desc;
        imageRes = image;
        iconRes = icon;
    }

    public int getDescRes() {
        return descRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
