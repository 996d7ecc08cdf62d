package database;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 3 of My routine: the exercises added in MiRutDay3 and listed by FavouriteListActivity3.
 */
public class FavouriteDatabase3 extends WordDatabase {

    public FavouriteDatabase3(Context context) {
        // Each routine day passes its own name to WordDatabase. Removal here uses the inherited
        // deleteWord directly.
        super(context, "MiRutina3");
    }

    public void addWord(WordGym word) {
        insertWord(word);
    }

    public ArrayList<WordGym> getWords() {
        return getAllWords();
    }
}
