/*
 * Shows a saved exercise list for the screen bound to the dia5 text and image. The user can title
 * it, share the app, open a menu, or go to MiRutDay5. onCreate loads items from FavouriteDatabase5
 * into a one-column RecyclerView, restores the title kept under "datoTitulo5", and requests an
 * interstitial ad. Selecting a row writes that exercise's fields into the "spWords" preferences,
 * opens WordActivity, and then shows the preloaded ad if no purchase flag is true. Each displayed
 * ad is discarded and another load starts, so interstitialAd holds one ready ad or null.
 */
package zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia5.MiRutDay5;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.keys.MenuDialog;
import app.model.WordGym;
import app.routine.favourites.FavouriteListAdapter5;
import database.FavouriteDatabase5;

import java.util.List;

public class FavouriteListActivity5 extends AppCompatActivity implements FavouriteListAdapter5.OnItemClickListener, View.OnClickListener {
    /**
     * Exercises from getItems; null if the database returns null, in which case no list is built.
     */
    public List<WordGym> words;
    FavouriteListAdapter5 adapter;
    RecyclerView recyclerView;
    /**
     * Where onItemClick leaves the selected exercise's values.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    FavouriteDatabase5 database;
    EditText titleEdit;
    /**
     * A loaded ad ready to show, or null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Private preferences file holding the purchase flags under each SKU key.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    private void showInterstitialIfAllowed() {
        // All four checks must be false for an ad to appear; keys never written count as false.
        if (!isSubscriptionActive(SubsActivity.monthlySku) &&
                !isSubscriptionActive(SubsActivity.biyearlySku) &&
                !isSubscriptionActive(SubsActivity.yearlySku) &&
                !isProductUnlocked(SubsActivity.proSku)) {
            // Nothing happens if no ad has finished loading or the last load failed.
            if (interstitialAd != null) {
                interstitialAd.show(this);
                // Nulling the field first prevents a second show of the same ad; the next load
                // refills it.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Looks up the SKU's boolean with false as the default, the same read as isSubscriptionActive.
     */
    public boolean isProductUnlocked(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscriptionActive(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public void saveTitle() {
        String buscarTitle = titleEdit.getText().toString();
        // File and key are both "datoTitulo5", matching what onCreate reads.
        SharedPreferences sharedPreferences = getSharedPreferences("datoTitulo5", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("datoTitulo5", buscarTitle);
        // commit blocks until the title is written.
        editor.commit();
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes the same list the adapter was built with.
        WordGym word = this.words.get(pos);
        int word_id = word.getWordGymId();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int ID = word.getTexto();
        String notas = word.getNotesKey();
        String vid = word.getVideoId();
        String reps = word.getRepsKey();
        String series = word.getSeriesKey();
        String peso = word.getWeightKey();
        // Stored in the editor field too; all puts below go through the local, which is the same
        // object.
        SharedPreferences.Editor editor = this.prefs.edit();
        this.editor = editor;
        editor.putInt("word", word_id);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", ID);
        editor.putString("notas", notas);
        editor.putString("video", vid);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // All nine entries are written synchronously before WordActivity opens; the launching
        // Intent carries no extras.
        editor.commit();
        startActivity(new Intent(getApplication(), WordActivity.class));
        // An ad attempt follows each row tap that opens the detail screen.
        showInterstitialIfAllowed();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen; super is not called.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the fab uses this listener.
        if (v.getId() == R.id.fab) {
            // Finishing before starting MiRutDay5 keeps this list off the back stack.
            finish();
            startActivity(new Intent(this, MiRutDay5.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);
        // 1 is the portrait orientation constant, which locks this screen to portrait.
        setRequestedOrientation(1);

        // The completion callback is empty, and loading the ad below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        loadInterstitial();
        titleEdit = findViewById(R.id.titulo);
        SharedPreferences sharedPreferences = getSharedPreferences("datoTitulo5", 0);
        // Blank until a title has been saved under the same key.
        titleEdit.setText(sharedPreferences.getString("datoTitulo5", ""));
        ((TextView) findViewById(R.id.textDia)).setText(R.string.dia5);
        ((ImageView) findViewById(R.id.ImgDia)).setImageResource(R.drawable.dia5);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.buttonSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is LENGTH_SHORT; the toast shows before the title is saved.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, 0).show();

                saveTitle();

            }
        });
        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the url_App string as plain text via a chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu dialog on this activity without keeping a reference.
                new MenuDialog(FavouriteListActivity5.this);
            }
        });

        // Mode 0 is MODE_PRIVATE.
        this.prefs = getSharedPreferences("spWords", 0);
        FavouriteDatabase5 favouriteDatabase = new FavouriteDatabase5(getApplicationContext());
        this.database = favouriteDatabase;
        // A null return skips all list setup below, leaving recyclerView unset.
        this.words = favouriteDatabase.getItems();
        ((Button) findViewById(R.id.fab)).setOnClickListener(this);
        if (this.words != null) {
            int size = this.words.size();
            this.recyclerView = findViewById(R.id.reciclador);
            if (this.words != null) {
                FavouriteListAdapter5 wordArrayAdapter = new FavouriteListAdapter5(getApplicationContext(), this.words);
                this.adapter = wordArrayAdapter;
                this.recyclerView.setHasFixedSize(true);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                // One span turns the grid into a plain vertical list.
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
                // Row taps reach onItemClick through this listener.
                this.adapter.setClickListener(this);
            }
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // The result arrives later through the callback, which stores the ad or clears it.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure is not retried from here; loads only start in onCreate and after a
                // show.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                interstitialAd = interstitial;
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reattaches a new adapter over the list loaded in onCreate; the database is not read
        // again, and words and recyclerView must already be set.
        FavouriteListAdapter5 wordArrayAdapter = new FavouriteListAdapter5(getApplicationContext(), this.words);
        this.adapter = wordArrayAdapter;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.adapter.setClickListener(this);
    }
}
