/*
 * Holds the resource ids for one exercise row, plus two fixed static lists of six rows each. In
 * the preview list, rows 3 to 5 carry video or crown icons; the full list gives every row the
 * ic_est1 icon. PainExerciseAdapter picks one list by pro status but always counts rows with
 * previewItems, so both lists must keep the same length and order.
 */
package app.renrovio;

import zalvalin.backpainreliefexercises.straightposture.R;

import java.util.ArrayList;
import java.util.List;

public class ExerciseItem {

    /**
     * Index i in both lists must describe the same exercise, because the adapter indexes either
     * list with the same position.
     */
    public static final List<ExerciseItem> previewItems = new ArrayList<>();
    public static final List<ExerciseItem> fullItems;

    static {
        previewItems.add(new ExerciseItem(R.string.est_pain_01, R.string.Desc_estiramientoa, R.drawable.est_pain_01, R.drawable.ic_est1));
        previewItems.add(new ExerciseItem(R.string.est_pain_02, R.string.Desc_estiramientoa, R.drawable.est_pain_02, R.drawable.ic_est1));
        previewItems.add(new ExerciseItem(R.string.est_pain_03, R.string.Desc_estiramientoa, R.drawable.est_pain_03, R.drawable.ic_est1));
        // Row index 3 carries the video icon and rows 4 and 5 carry the crown icon. These match
        // the adapter's rewarded-video and subscription gates for those positions.
        previewItems.add(new ExerciseItem(R.string.est_pain_04, R.string.Desc_estiramientoa, R.drawable.est_pain_04, R.drawable.video));
        previewItems.add(new ExerciseItem(R.string.est_pain_05, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_crown));
        previewItems.add(new ExerciseItem(R.string.est_pain_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_crown));

        fullItems = new ArrayList<>();
        fullItems.add(new ExerciseItem(R.string.est_pain_01, R.string.Desc_estiramientoa, R.drawable.est_pain_01, R.drawable.ic_est1));
        fullItems.add(new ExerciseItem(R.string.est_pain_02, R.string.Desc_estiramientoa, R.drawable.est_pain_02, R.drawable.ic_est1));
        fullItems.add(new ExerciseItem(R.string.est_pain_03, R.string.Desc_estiramientoa, R.drawable.est_pain_03, R.drawable.ic_est1));
        fullItems.add(new ExerciseItem(R.string.est_pain_04, R.string.Desc_estiramientoa, R.drawable.est_pain_04, R.drawable.ic_est1));
        fullItems.add(new ExerciseItem(R.string.est_pain_05, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_est1));
        fullItems.add(new ExerciseItem(R.string.est_pain_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));

    }

    /**
     * Resource ids fixed at construction; the getters return them unchanged for the adapter to
     * resolve.
     */
    private final int titleRes;
    private final int descriptionRes;

    private final int imageRes;
    private final int iconRes;


    public ExerciseItem(int titleRes, int descriptionRes, int imageRes, int iconRes) {

        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.iconRes = iconRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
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
