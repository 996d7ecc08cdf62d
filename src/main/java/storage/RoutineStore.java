package storage;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 6 of My routine: the exercises added in MiRutDay6 and listed by FavouriteListActivity6.
 */
public class RoutineStore extends WordDatabase {

    public RoutineStore(Context context) {
        super(context, "MiRutina6");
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
