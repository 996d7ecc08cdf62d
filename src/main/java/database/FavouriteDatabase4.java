package database;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 4 of My routine: the exercises added in MiRutDay4 and listed by FavouriteListActivity4.
 */
public class FavouriteDatabase4 extends WordDatabase {

    public FavouriteDatabase4(Context context) {
        // Each routine day passes its own name to WordDatabase, which keeps day 4 apart from the
        // others.
        super(context, "MiRutina4");
    }

    public void addToRoutine(WordGym word) {
        // Add, remove and list forward to WordDatabase.
        insertWord(word);
    }

    public void removeFromRoutine(WordGym word) {
        deleteWord(word);
    }

    public ArrayList<WordGym> getRoutine() {
        return getAllWords();
    }
}
