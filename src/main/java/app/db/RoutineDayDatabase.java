package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.WordGym;

/**
 * The exercises chosen for one day of My routine: one SQLite file per day, holding a words table
 * laid out like WordDatabase's, one row per WordGym. Each day's store names its own file and
 * methods.
 */
public class RoutineDayDatabase extends SQLiteOpenHelper {

    public RoutineDayDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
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
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS words");
        onCreate(db);
    }

    protected void insert(WordGym word) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video", word.getVideoUrl());
        values.put("word", word.getWordGymId());
        values.put("partofspeech", word.getPartOfSpeech());
        values.put("gif", word.getGif());
        values.put("texto", word.getTexto());
        values.put("notas", word.getEditText());
        values.put("reps", word.getAudioUrl());
        values.put("series", word.getImageUrl());
        values.put("peso", word.getDescription());
        db.insert("words", null, values);
        db.close();
    }

    // An exercise is known by its name id, as the adapters' isInRoutine checks match it.
    protected void delete(WordGym word) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("words", "word = ?", new String[]{String.valueOf(word.getWordGymId())});
        db.close();
    }

    protected ArrayList<WordGym> readAll() {
        ArrayList<WordGym> words = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM words ORDER BY id", null);
        while (cursor.moveToNext()) {
            words.add(new WordGym(cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)));
        }
        cursor.close();
        db.close();
        return words;
    }
}
