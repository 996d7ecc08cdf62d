package data;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 2 of My routine: the exercises added in MiRutDay2 and listed by FavouriteListActivity2.
 */
public class LegacyWordRepository extends WordDatabase {

    public LegacyWordRepository(Context context) {
        // Each routine day passes its own name to WordDatabase, which keeps day 2 apart from the
        // others.
        super(context, "MiRutina2");
    }

    public void add(WordGym word) {
        // Add, remove and list forward to WordDatabase.
        insertWord(word);
    }

    public void remove(WordGym word) {
        deleteWord(word);
    }

    public ArrayList<WordGym> getAll() {
        return getAllWords();
    }
}
