/*
 * Tests the My Routine tab under Robolectric: day cards with done ticks kept in shared
 * preferences, each day's list screen with a name the user can save, and the day-picking screens
 * whose paged muscle tabs add or remove exercises. Several tests seed a day's store directly and
 * then check what the screens show or change. Seeding FavouriteStore fills day 1's list,
 * LegacyWordRepository holds day 2's picks and RoutineStore backs day 6. Navigation reuses
 * CatalogueTest.next, so each click's intent is checked and turned into the next screen.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zalvalin.backpainreliefexercises.straightposture.CatalogueTest.next;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.uniquestudio.library.CircleCheckBox;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.model.WordGym;
import app.data.RoutineStore2;
import data.FavouriteStore;
import data.LegacyWordRepository;
import storage.RoutineStore;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia2.MiRutDay2;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia6.MiRutDay6;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity1;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity2;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity3;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity6;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;

/** Week cards with done ticks, a day's named list, picking a day's exercises. */
@RunWith(RobolectricTestRunner.class)
public class MyRoutineTest {
    /**
     * Built before every test and left on the My Routine tab; day cards are reached from it.
     */
    private MainActivity main;

    @Before
    public void openMyRoutineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(R.id.miRutina);
    }

    private void selectTab(int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        // Runs the tab change queued on the main looper, so the tab's views can be found right
        // after.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every text field comes from key, so for key "a" the getters return "vida", "a.gif",
     * "Notas_a", "Reps_a", "Series_a" and "Peso_a".
     */
    private static WordGym exercise(int word, String key) {
        return new WordGym("vid" + key, word, R.string.musculo_1, key + ".gif", R.string.Desc_est_04,
                "Notas_" + key, "Reps_" + key, "Series_" + key, "Peso_" + key);
    }

    private static String word(RecyclerView rows, int row) {
        // Reads a laid-out row, so row must be on screen in an unscrolled list.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.txtView_Word)).getText().toString();
    }

    /** The shown list of the day's muscle tabs (the selected page). */
    private static RecyclerView shownPage(View v) {
        // Depth-first, in child order, it returns the first reciclador that is shown. isShown is
        // false when the view or any ancestor is hidden, so lists on pages that are not selected
        // are skipped. It returns null when no list is shown.
        if (v.getId() == R.id.reciclador && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = shownPage(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void j23_dayCardOpensItsListAndTheDoneTickIsKept() {
        main.findViewById(R.id.button3).performClick();
        // Only checks that day 3's card opens its list; the built screen is not used.
        next(main, FavouriteListActivity3.class);

        // The tick is stored as true under "MiRdia3" in the private "MiRutinaLWM" preferences.
        main.findViewById(R.id.circle_check_box_03).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSharedPreferences("MiRutinaLWM", 0).getBoolean("MiRdia3", false));

        // After leaving and re-entering the tab, box 03 must still be ticked and box 01, never
        // tapped, must not be.
        selectTab(R.id.ejercicios);
        selectTab(R.id.miRutina);
        assertTrue(((CircleCheckBox) main.findViewById(R.id.circle_check_box_03)).isChecked());
        assertFalse(((CircleCheckBox) main.findViewById(R.id.circle_check_box_01)).isChecked());
    }

    @Test
    public void j24_dayListIsNamedListsItsExercisesAndOpensOne() {
        FavouriteStore day1 = new FavouriteStore(main);
        // Two exercises put straight into the store behind day 1's list.
        day1.addFavourite(exercise(R.string.est_04, "a"));
        day1.addFavourite(exercise(R.string.est_05, "b"));

        main.findViewById(R.id.button1).performClick();
        FavouriteListActivity1 list = next(main, FavouriteListActivity1.class);
        // The header names the day, while the editable title holds the user's name for it.
        assertEquals(main.getString(R.string.dia1), ((TextView) list.findViewById(R.id.textDia)).getText().toString());
        ((EditText) list.findViewById(R.id.titulo)).setText("Back day");
        list.findViewById(R.id.buttonSave).performClick();
        // Saving the name confirms with the Datosguardados toast.
        assertEquals(main.getString(R.string.Datosguardados), ShadowToast.getTextOfLatestToast());

        RecyclerView rows = list.findViewById(R.id.reciclador);
        // Rows follow the store's order, so est_04, added first, is row 0.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.est_04), word(rows, 0));
        rows.getChildAt(0).performClick();
        WordActivity detail = next(list, WordActivity.class);
        assertEquals(main.getString(R.string.est_04),
                ((TextView) detail.findViewById(R.id.txtView_Individual_Word)).getText().toString());

        // A fresh instance with no intent shows the saved name, so the name is read back from
        // storage.
        FavouriteListActivity1 reopened = Robolectric.buildActivity(FavouriteListActivity1.class).setup().get();
        assertEquals("Back day", ((EditText) reopened.findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void j24_deleteTappedTwiceBeforeTheRowIsGoneRemovesOneExercise() {
        FavouriteStore day1 = new FavouriteStore(main);
        day1.addFavourite(exercise(R.string.est_04, "a"));
        day1.addFavourite(exercise(R.string.est_05, "b"));
        main.findViewById(R.id.button1).performClick();
        RecyclerView rows = next(main, FavouriteListActivity1.class).findViewById(R.id.reciclador);

        View delete = rows.getChildAt(0).findViewById(R.id.imgButton_Favourite);
        // Two taps on the same button with no looper idle between them, before the row is rebound;
        // only est_04 may be removed.
        delete.performClick();
        delete.performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(R.string.est_05, day1.getAllFavourites().get(0).getWordGymId());
    }

    @Test
    public void j25_exercisesPickedInTheDayTabsAreListedAndOneRemoved() {
        main.findViewById(R.id.button2).performClick();
        FavouriteListActivity2 list = next(main, FavouriteListActivity2.class);
        list.findViewById(R.id.fab).performClick();
        MiRutDay2 day = next(list, MiRutDay2.class);
        // Lets the day screen lay out its tabs and pages before the shown list is searched.
        ShadowLooper.idleMainLooper();
        RecyclerView page = shownPage(day.findViewById(R.id.content_main_mirut));
        // The first two rows of the shown page are picked; the later checks show they are est_04
        // and est_05.
        page.getChildAt(0).findViewById(R.id.imgButton_Favourite).performClick();
        page.getChildAt(1).findViewById(R.id.imgButton_Favourite).performClick();
        assertEquals(main.getString(R.string.addToRoutine), ShadowToast.getTextOfLatestToast());

        // Close launches day 2's list again, and that new instance must list both picks.
        day.findViewById(R.id.buttonClose).performClick();
        FavouriteListActivity2 back = next(day, FavouriteListActivity2.class);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = back.findViewById(R.id.reciclador);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.est_04), word(rows, 0));

        // Removing row 0 from the list deletes est_04 from LegacyWordRepository and keeps est_05.
        rows.getChildAt(0).findViewById(R.id.imgButton_Favourite).performClick();
        List<WordGym> kept = new LegacyWordRepository(main).getAll();
        assertEquals(1, kept.size());
        assertEquals(R.string.est_05, kept.get(0).getWordGymId());
    }

    @Test
    public void j25_exerciseInTheRoutineRemovedInADayTabIsAddedBackByTheNextTap() {
        RoutineStore day6 = new RoutineStore(main);
        // Seeds day 6 so the day screen's first row starts already in the routine.
        day6.addToRoutine(exercise(R.string.est_04, "a"));
        main.findViewById(R.id.button6).performClick();
        FavouriteListActivity6 list = next(main, FavouriteListActivity6.class);
        list.findViewById(R.id.fab).performClick();
        MiRutDay6 day = next(list, MiRutDay6.class);
        ShadowLooper.idleMainLooper();
        View button = shownPage(day.findViewById(R.id.content_main_mirut)).getChildAt(0).findViewById(R.id.imgButton_Favourite);

        // The first tap removes the seeded exercise, and the second tap on the same view adds it
        // back once.
        button.performClick();
        assertEquals(0, day6.getRoutine().size());
        button.performClick();
        assertEquals(1, day6.getRoutine().size());
        assertEquals(R.string.est_04, day6.getRoutine().get(0).getWordGymId());
    }

    @Test
    public void dayStoresAddListRemoveAndKeepDaysApart() {
        RoutineStore day6 = new RoutineStore(main);
        WordGym a = exercise(R.string.est_04, "a");
        day6.addToRoutine(a);
        day6.addToRoutine(exercise(R.string.est_05, "b"));
        List<WordGym> all = day6.getRoutine();
        assertEquals(2, all.size());
        // Order and every field survive the round trip, as in the exercise helper's example.
        WordGym read = all.get(0);
        assertEquals("vida", read.getVideoId());
        assertEquals(R.string.est_04, read.getWordGymId());
        assertEquals(R.string.musculo_1, read.getPartOfSpeech());
        assertEquals("a.gif", read.getGif());
        assertEquals(R.string.Desc_est_04, read.getTexto());
        assertEquals("Notas_a", read.getNotesKey());
        assertEquals("Reps_a", read.getRepsKey());
        assertEquals("Series_a", read.getSeriesKey());
        assertEquals("Peso_a", read.getWeightKey());

        // Removal matches exercise a only; b stays.
        day6.removeFromRoutine(a);
        assertEquals(1, day6.getRoutine().size());
        assertEquals(R.string.est_05, day6.getRoutine().get(0).getWordGymId());

        // Writes to day 6 leave the other two stores empty, so days do not share storage.
        assertEquals(0, new RoutineStore2(main).getRoutine().size());
        assertEquals(0, new FavouriteStore(main).getAllFavourites().size());
    }
}
