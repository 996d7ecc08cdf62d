package app.data;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 7 of My routine: the exercises added in MiRutDay7 and listed by FavouriteListActivity7.
 */
public class RoutineStore2 extends WordDatabase {

    public RoutineStore2(Context context) {
        // The "MiRutina7" name keeps day 7's routine apart from other WordDatabase stores; each
        // method below only forwards.
        super(context, "MiRutina7");
    }

    public void addToRoutine(WordGym word) {
        insertWord(word);
    }

    public void removeFromRoutine(WordGym word) {
        deleteWord(word);
    }

    public ArrayList<WordGym> getRoutine() {
        return getAllWords();
    }
}
