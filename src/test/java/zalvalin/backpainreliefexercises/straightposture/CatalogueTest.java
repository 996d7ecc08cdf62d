/*
 * Drives the exercise catalogue through real clicks under Robolectric. Each test starts from a
 * MainActivity already switched to the Exercises tab. A click records a started intent on the
 * current screen, and next turns that intent into the following screen, so a test walks from main
 * to a muscle-group list and then to the detail or favourites screen as a user would. The tests
 * expect favourites and log fields to start empty, and the favourites test reads the same
 * WordDatabase that the catalogue's buttons write. Row indices name laid-out children of a freshly
 * built list, so they match adapter positions only while the list is unscrolled.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.db.WordDatabase;
import app.keys.EncodedKeys;
import app.model.WordGym;
import video.VideoChromeClient;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M1ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.favouriteList.FavouriteListActivity;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity.WordActivity;

/** Catalogue by muscle group, exercise detail and log, favourites. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Built anew before every test. It stays alive while later screens open, so tests can come
     * back to it for the favourites button.
     */
    private MainActivity main;

    @Before
    public void openExercisesTab() {
        // setup() takes the activity to resumed, so its views exist before the tab is switched.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.ejercicios);
        // Runs the work the tab selection queued on the main looper, so tests can then find the
        // tab's views, such as R.id.M1.
        ShadowLooper.idleMainLooper();
    }

    /** Follows the activity that {@code from} started, as the launcher would open it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the oldest started intent not yet taken from this activity's shadow, so two calls
        // on the same activity return its two launches in order. If there is none, the intent is
        // null and the next line fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target by class name first, so a wrong screen fails with both names shown
        // rather than with a later cast error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the new activity the extras the app put into
        // that intent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private RecyclerView grid(Activity list) {
        // The muscle-group list's RecyclerView; the favourites screen uses R.id.reciclador
        // instead.
        return list.findViewById(R.id.recicladort);
    }

    private String text(Activity a, int id) {
        // Fails with a cast or null error if the id is missing or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Muscle group 1 from the Exercises tab, then the exercise a tap opens. */
    private WordActivity openFromGroup1(int row) {
        main.findViewById(R.id.M1).performClick();
        M1ActivityEst list = next(main, M1ActivityEst.class);
        // On a just-built list, getChildAt matches the adapter position: row 0 is est_04 and row 1
        // is est_05.
        grid(list).getChildAt(row).performClick();
        return next(list, WordActivity.class);
    }

    @Test
    public void j20_muscleGroupListsItsExercisesAndOpensOne() {
        main.findViewById(R.id.M1).performClick();
        M1ActivityEst list = next(main, M1ActivityEst.class);
        assertEquals(main.getString(R.string.musculo_1), text(list, R.id.titulo));
        // The third group card (M3) is labelled musculo_12, so card order and label resource
        // numbers do not line up.
        assertEquals(main.getString(R.string.musculo_12), ((TextView) ((ViewGroup) main.findViewById(R.id.M3)).getChildAt(0)).getText().toString());
        // Group 1 holds seven exercises, so any change to that group's entries must update this
        // count.
        assertEquals(7, grid(list).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.est_05),
                ((TextView) grid(list).getChildAt(1).findViewById(R.id.txtView_Word)).getText().toString());

        // Tapping row 1 must open the detail for that same exercise, with its own description.
        grid(list).getChildAt(1).performClick();
        WordActivity detail = next(list, WordActivity.class);
        assertEquals(main.getString(R.string.est_05), text(detail, R.id.txtView_Individual_Word));
        assertEquals(main.getString(R.string.Desc_est_05), text(detail, R.id.texto));
    }

    @Test
    public void j21_detailReadsAloudAndEmbedsTheVideo() {
        WordActivity detail = openFromGroup1(0);
        // Row 0 is est_04, so the spoken text is its description, Desc_est_04, taken from the last
        // TextToSpeech instance created.
        detail.findViewById(R.id.bspeak).performClick();
        assertEquals(main.getString(R.string.Desc_est_04), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        WebView web = detail.findViewById(R.id.webView);
        // The trailing "?" makes the id complete, so a longer id that merely starts with
        // EncodedKeys.encLowerT does not pass.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data
                .contains("youtube.com/embed/" + EncodedKeys.encLowerT + "?"));
        assertTrue(shadowOf(web).getWebChromeClient() instanceof VideoChromeClient);
    }

    @Test
    public void j22_favouriteAddedInCatalogueIsListedAndOpens() {
        main.findViewById(R.id.M1).performClick();
        M1ActivityEst list = next(main, M1ActivityEst.class);
        // Row 2 of group 1 is est_30. Its favourite button writes to the store that the favourites
        // screen reads.
        grid(list).getChildAt(2).findViewById(R.id.imgButton_Favourite).performClick();

        main.findViewById(R.id.buttonFav).performClick();
        FavouriteListActivity favourites = next(main, FavouriteListActivity.class);
        RecyclerView rows = favourites.findViewById(R.id.reciclador);
        // Exactly one row shows that the tap added one exercise to a store that started empty.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.est_30),
                ((TextView) rows.getChildAt(0).findViewById(R.id.txtView_Word)).getText().toString());

        rows.getChildAt(0).performClick();
        WordActivity detail = next(favourites, WordActivity.class);
        assertEquals(main.getString(R.string.est_30), text(detail, R.id.txtView_Individual_Word));
    }

    @Test
    public void favouritesStoreAddsListsAndRemovesByExercise() {
        WordDatabase db = new WordDatabase(main);
        WordGym a = new WordGym("vidA", R.string.est_04, R.string.musculo_1, "a.gif", R.string.Desc_est_04,
                "Est_1_Notas_04", "Est_1_Reps_04", "Est_1_Series_04", "Est_1_Peso_04");
        WordGym b = new WordGym("vidB", R.string.est_05, R.string.musculo_1, "b.gif", R.string.Desc_est_05,
                "Est_1_Notas_05", "Est_1_Reps_05", "Est_1_Series_05", "Est_1_Peso_05");
        db.insertWord(a);
        db.insertWord(b);
        List<WordGym> all = db.getAllWords();
        assertEquals(2, all.size());
        // get(0) is the first insert, so rows come back in insertion order. Each constructor
        // argument returns through its getter: the title resource through getWordGymId, the group
        // through getPartOfSpeech and the description through getTexto.
        WordGym read = all.get(0);
        assertEquals("vidA", read.getVideoId());
        assertEquals(R.string.est_04, read.getWordGymId());
        assertEquals(R.string.musculo_1, read.getPartOfSpeech());
        assertEquals("a.gif", read.getGif());
        assertEquals(R.string.Desc_est_04, read.getTexto());
        assertEquals("Est_1_Notas_04", read.getNotesKey());
        assertEquals("Est_1_Reps_04", read.getRepsKey());
        assertEquals("Est_1_Series_04", read.getSeriesKey());
        assertEquals("Est_1_Peso_04", read.getWeightKey());

        // Deleting a leaves b in place, so removal matches one exercise and not every row.
        db.deleteWord(a);
        all = db.getAllWords();
        assertEquals(1, all.size());
        assertEquals(R.string.est_05, all.get(0).getWordGymId());

        // The catalogue's toggle: a second tap on a favourite removes it.
        main.findViewById(R.id.M1).performClick();
        // The store now holds only est_05, which is row 1 here. Tapping its favourite button
        // removes it, and db sees the change.
        M1ActivityEst list = next(main, M1ActivityEst.class);
        grid(list).getChildAt(1).findViewById(R.id.imgButton_Favourite).performClick();
        assertEquals(0, db.getAllWords().size());
    }

    @Test
    public void logFieldsAreKeptPerExerciseAndShownAgain() {
        WordActivity detail = openFromGroup1(0);
        ((EditText) detail.findViewById(R.id.reps)).setText("12");
        ((EditText) detail.findViewById(R.id.series)).setText("3");
        ((EditText) detail.findViewById(R.id.peso)).setText("20");
        // Save stores reps, series and weight for this exercise.
        detail.findViewById(R.id.buttonSave).performClick();
        detail.findViewById(R.id.notas).performClick();
        // The notes button opens a dialog, which is the latest dialog shown.
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.editNotas)).setText("keep back straight");
        // The dialog's save copies the note back onto the detail's notes view.
        notes.findViewById(R.id.buttonSave).performClick();
        assertEquals("keep back straight", text(detail, R.id.notas));

        // A second WordActivity built without the tap's intent still shows row 0's saved values,
        // so they are read from storage and not from the first instance's views.
        WordActivity again = Robolectric.buildActivity(WordActivity.class).setup().get();
        assertEquals("12", text(again, R.id.reps));
        assertEquals("3", text(again, R.id.series));
        assertEquals("20", text(again, R.id.peso));
        assertEquals("keep back straight", text(again, R.id.notas));

        // Row 1 keeps its own values, so its fields start empty.
        WordActivity other = openFromGroup1(1);
        assertEquals("", text(other, R.id.reps));
        assertEquals("", text(other, R.id.notas));
    }

    @Test
    public void emptyFavouritesSayNoneYet() {
        main.findViewById(R.id.buttonFav).performClick();
        FavouriteListActivity favourites = next(main, FavouriteListActivity.class);
        // With nothing stored, the list still opens, shows the NoFavorites toast and has no rows.
        assertEquals(main.getString(R.string.NoFavorites), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.reciclador)).getAdapter().getItemCount());
    }
}
