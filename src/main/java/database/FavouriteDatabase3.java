package database;

import android.content.Context;

import java.util.ArrayList;

import app.db.RoutineDayDatabase;
import app.model.WordGym;

/**
 * Day 3 of My routine: the exercises added in MiRutDay3 and listed by FavouriteListActivity3.
 */
public class FavouriteDatabase3 extends RoutineDayDatabase {

    public FavouriteDatabase3(Context context) {
        super(context, "MiRutina3");
    }

    public void addWord(WordGym word) {
        insert(word);
    }

    public void deleteWord(WordGym word) {
        delete(word);
    }

    public ArrayList<WordGym> getWords() {
        return readAll();
    }
}
