package database;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 5 of My routine: the exercises added in MiRutDay5 and listed by FavouriteListActivity5.
 */
public class FavouriteDatabase5 extends WordDatabase {

    public FavouriteDatabase5(Context context) {
        // Each routine day passes its own name to WordDatabase, which keeps day 5 apart from the
        // others.
        super(context, "MiRutina5");
    }

    public void addItem(WordGym word) {
        // Add, remove and list forward to WordDatabase.
        insertWord(word);
    }

    public void removeItem(WordGym word) {
        deleteWord(word);
    }

    public ArrayList<WordGym> getItems() {
        return getAllWords();
    }
}
