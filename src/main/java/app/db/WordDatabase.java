/*
 * Stores exercise entries in one SQLite table named words, with one database file per name given
 * to the constructor. insertWord adds rows and deleteWord removes them by their word value.
 * getAllWords rebuilds WordGym objects from the columns by position.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.WordGym;

public class WordDatabase extends SQLiteOpenHelper {

    Context context;

    /**
     * Opens the default database file at schema version 1.
     */
    public WordDatabase(Context context) {
        super(context, "CoachStretching", null, 1);
        this.context = context;
    }

    // The My-routine day stores keep the same table, each in a file of its own.
    public WordDatabase(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it on insert. getAllWords reads the other
        // nine columns by their position here.
        db.execSQL("CREATE TABLE words(" +
                "id INTEGER PRIMARY KEY," +
                "video TEXT," +
                "word TEXT," +
                "partofspeech TEXT," +
                "gif TEXT," +
                "texto TEXT," +
                "notas TEXT," +
                "reps TEXT," +
                "series TEXT," +
                "peso TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS words");
        onCreate(db);
    }

    public void insertWord(WordGym exercise) {
        // The writable database is opened and closed on each call. id is not put, so every insert
        // adds a new row, even for an exercise already stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video", exercise.getVideoId());
        values.put("word", exercise.getWordGymId());
        values.put("partofspeech", exercise.getPartOfSpeech());
        values.put("gif", exercise.getGif());
        values.put("texto", exercise.getTexto());
        values.put("notas", exercise.getNotesKey());
        values.put("reps", exercise.getRepsKey());
        values.put("series", exercise.getSeriesKey());
        values.put("peso", exercise.getWeightKey());
        db.insert("words", null, values);
        db.close();
    }

    public void deleteWord(WordGym exercise) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the word column rather than id, so every row holding that value is removed,
        // and none if nothing matches.
        db.delete("words", "word = ?", new String[]{String.valueOf(exercise.getWordGymId())});
        db.close();
    }

    public ArrayList<WordGym> getAllWords() {
        ArrayList<WordGym> wordsArrayList = new ArrayList<>();
        //Select All Query
        String selectQuery = "SELECT * FROM words";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        //looping through all rows adding to list
        if (cursor.moveToFirst()) {
            do {
                // Index 0 is id and is skipped. Indexes 1 to 9 follow the column order of onCreate
                // and must line up with the WordGym constructor's parameters. An empty table makes
                // moveToFirst false, and the list comes back empty.
                wordsArrayList.add(new WordGym(cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4),
                        cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)));
            } while (cursor.moveToNext());
        }

        return wordsArrayList;
    }
}
