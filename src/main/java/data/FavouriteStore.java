package data;

import android.content.Context;

import java.util.ArrayList;

import app.db.WordDatabase;
import app.model.WordGym;

/**
 * Day 1 of My routine: the exercises added in MiRutDay1 and listed by FavouriteListActivity1.
 */
public class FavouriteStore extends WordDatabase {

    public FavouriteStore(Context context) {
        // Each routine day passes its own name to WordDatabase, which keeps this day's exercises
        // apart from the other days.
        super(context, "MiRutina1");
    }

    public void addFavourite(WordGym word) {
        // Add, delete and list simply forward to the inherited WordDatabase methods.
        insertWord(word);
    }

    public void deleteFavourite(WordGym word) {
        deleteWord(word);
    }

    public ArrayList<WordGym> getAllFavourites() {
        return getAllWords();
    }
}
