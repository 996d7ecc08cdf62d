/*
 * Lists the exercises stored in WordDatabase as a single-column RecyclerView and hands a tapped
 * exercise to WordActivity. onCreate loads the list once, builds a FavouriteAdapter over that same
 * list and registers this activity as its click listener, so adapter positions index straight into
 * favourites. onItemClick copies the chosen exercise's fields into the "spWords" SharedPreferences
 * file and only then starts WordActivity, which reads them back under the same keys; that file is
 * the only channel between the two screens. The toolbar buttons close the screen, share the app
 * link text or open MenuDialog.
 */
package zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.favouriteList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FavouriteAdapter;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import app.db.WordDatabase;
import app.keys.MenuDialog;
import app.model.WordGym;

import java.util.List;

public class FavouriteListActivity extends AppCompatActivity implements FavouriteAdapter.OnItemClickListener {
    /**
     * Filled in onCreate from getAllWords(); the adapter shows this same list object, which is
     * what keeps the position in onItemClick valid.
     */
    public List<WordGym> favourites;
    FavouriteAdapter adapter;
    RecyclerView recycler;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    WordDatabase favouriteDb;

    @Override
    public void onItemClick(View view, int position) {
        WordGym word = this.favourites.get(position);
        int wordGymId = word.getWordGymId();
        int wordPos = word.getPartOfSpeech();
        String idVideoU = word.getVideoId();
        String gif = word.getGif();
        int text = word.getTexto();
        String notas = word.getNotesKey();
        String reps = word.getRepsKey();
        String series = word.getSeriesKey();
        String peso = word.getWeightKey();
        // These keys ("word", "pos", "video", "gif", "texto", "notas", "reps", "series", "peso")
        // must match the ones WordActivity reads; renaming one side gives no error, because reads
        // there fall back to defaults.
        this.editor = this.preferences.edit();
        this.editor.putInt("word", wordGymId);
        this.editor.putInt("pos", wordPos);
        this.editor.putString("video", idVideoU);
        this.editor.putString("gif", gif);
        this.editor.putInt("texto", text);
        this.editor.putString("notas", notas);
        this.editor.putString("reps", reps);
        this.editor.putString("series", series);
        this.editor.putString("peso", peso);
        // commit() finishes the write before the next activity starts, so WordActivity's onResume
        // sees the new selection.
        this.editor.commit();
        startActivity(new Intent(getApplication(), WordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list);
        // 1 is SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(1);

        ((ImageView) findViewById(R.id.imageToolbar)).setImageResource(R.drawable.est_warm_09);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavouriteListActivity.this.finish();
            }
        });
        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("text/plain");
                share.putExtra("android.intent.extra.TEXT", FavouriteListActivity.this.getResources().getString(R.string.url_App));
                FavouriteListActivity.this.startActivity(Intent.createChooser(share, "Share with"));
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(FavouriteListActivity.this);
            }
        });
        // Mode 0 is MODE_PRIVATE; WordActivity opens the same file name.
        this.preferences = getSharedPreferences("spWords", 0);
        this.favouriteDb = new WordDatabase(getApplicationContext());
        this.favourites = this.favouriteDb.getAllWords();
        // With no list at all the RecyclerView is never set up; an empty list still gets an
        // adapter after the toast, so the screen shows an empty list.
        if (this.favourites == null) {
            Toast.makeText(this, R.string.NoFavorites, 0).show();
            return;
        }
        if (this.favourites.size() == 0) {
            Toast.makeText(this, R.string.NoFavorites, 0).show();
        }
        this.recycler = (RecyclerView) findViewById(R.id.reciclador);
        if (this.favourites != null) {
            this.adapter = new FavouriteAdapter(getApplicationContext(), this.favourites);
            this.recycler.setHasFixedSize(true);
            this.recycler.setItemAnimator(new DefaultItemAnimator());
            // A span count of 1 makes the grid a single column.
            this.recycler.setLayoutManager(new GridLayoutManager(this, 1));
            this.recycler.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(this);
        }
    }
}
