package data;

import android.content.Context;

import java.util.ArrayList;

import app.db.RoutineDayDatabase;
import app.model.WordGym;

/**
 * Day 1 of My routine: the exercises added in MiRutDay1 and listed by FavouriteListActivity1.
 */
public class FavouriteStore extends RoutineDayDatabase {

    public FavouriteStore(Context context) {
        super(context, "MiRutina1");
    }

    public void addFavourite(WordGym word) {
        insert(word);
    }

    public void deleteFavourite(WordGym word) {
        delete(word);
    }

    public ArrayList<WordGym> getAllFavourites() {
        return readAll();
    }
}
