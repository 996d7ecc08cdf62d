/*
 * Shows a saved exercise list for the screen bound to the dia3 text and image. It also lets the
 * user rename the list, share the app, open a menu, or jump to the MiRutDay3 screen. onCreate
 * loads the exercises from FavouriteDatabase3 into a single-column RecyclerView, restores the
 * saved title from its own preferences file, and starts loading an interstitial ad. Tapping a row
 * copies that exercise's fields into the "spWords" preferences and opens WordActivity.
 * showInterstitialIfAllowed then shows the preloaded ad unless a purchase flag is set. After each
 * shown ad the field is cleared and a new load begins, so interstitialAd holds at most one ready
 * ad.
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

import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia3.MiRutDay3;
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
import app.routine.favourites.FavouriteAdapter3;
import database.FavouriteDatabase3;

import java.util.List;

public class FavouriteListActivity3 extends AppCompatActivity implements FavouriteAdapter3.OnItemClickListener, View.OnClickListener {
    /**
     * Exercises read from the database in onCreate; adapter positions index into this same list,
     * and it stays null if the database returns null.
     */
    public List<WordGym> words;
    FavouriteAdapter3 adapter;
    RecyclerView recyclerView;
    /**
     * The "spWords" store that onItemClick writes the tapped exercise into.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    FavouriteDatabase3 database;
    EditText titleEdit;
    /**
     * The preloaded ad, or null while a load is pending, after a failed load, or right after an ad
     * has been shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Purchase flags live in the private "MyPrf2023_1" file, keyed by SKU string.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    private void showInterstitialIfAllowed() {
        // Ads show only when none of the three subscription flags nor the pro flag is true; a flag
        // that was never written reads as false, so a fresh install sees ads.
        if (!isSubscriptionActive(SubsActivity.monthlySku) &&
                !isSubscriptionActive(SubsActivity.biyearlySku) &&
                !isSubscriptionActive(SubsActivity.yearlySku) &&
                !isProductUnlocked(SubsActivity.proSku)) {
            // Null means no ad has loaded yet or the last load failed; the tap then shows nothing
            // and no reload starts here.
            if (interstitialAd != null) {
                interstitialAd.show(this);
                // Clearing the field before reloading keeps one ad from being shown twice; the
                // load callback fills it again later.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Returns the stored boolean for the SKU, false when absent; it reads exactly as
     * isSubscriptionActive does, so which one is called does not change the result.
     */
    public boolean isProductUnlocked(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscriptionActive(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public void saveTitle() {
        String buscarTitle = titleEdit.getText().toString();
        // The file and the key are both "datoTitulo3", the same pair onCreate reads; the trailing
        // 3 keeps this title apart from the other numbered screens.
        SharedPreferences sharedPreferences = getSharedPreferences("datoTitulo3", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("datoTitulo3", buscarTitle);
        // commit writes synchronously, so the title is on disk when the save click handler
        // returns.
        editor.commit();
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos comes from the adapter built on this same list, so it is in range while the list is
        // unchanged.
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
        // The editor is kept in the field as well as the local; the first put goes through the
        // local and the rest through the field, and both are the same object.
        SharedPreferences.Editor editor = this.prefs.edit();
        this.editor = editor;
        editor.putInt("word", word_id);
        this.editor.putInt("pos", partOfSpeech);
        this.editor.putString("gif", gif);
        this.editor.putInt("texto", ID);
        this.editor.putString("notas", notas);
        this.editor.putString("video", vid);
        this.editor.putString("reps", reps);
        this.editor.putString("series", series);
        this.editor.putString("peso", peso);
        // All nine values are committed synchronously before WordActivity starts; the Intent
        // carries no extras, so these keys are the only way the exercise's data is passed on here.
        this.editor.commit();
        startActivity(new Intent(getApplication(), WordActivity.class));
        // Runs after the detail screen is started, so an ad is attempted on every row tap that
        // passes the purchase check.
        showInterstitialIfAllowed();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so back simply closes this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the fab is registered with this listener, in onCreate.
        if (v.getId() == R.id.fab) {
            // Finishing before the start removes this list from the back stack, so back from
            // MiRutDay3 does not return here.
            finish();
            startActivity(new Intent(this, MiRutDay3.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);
        // 1 is the portrait orientation constant, which locks this screen to portrait.
        setRequestedOrientation(1);

        // Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Loading starts right after SDK initialization is requested, without waiting for its
        // empty completion callback.
        loadInterstitial();
        titleEdit = findViewById(R.id.titulo);
        SharedPreferences sharedPreferences = getSharedPreferences("datoTitulo3", 0);
        // The empty default leaves the field blank until a title has been saved once.
        titleEdit.setText(sharedPreferences.getString("datoTitulo3", ""));
        ((TextView) findViewById(R.id.textDia)).setText(R.string.dia3);
        ((ImageView) findViewById(R.id.ImgDia)).setImageResource(R.drawable.dia3);

        // Setup buttons
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.buttonSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is Toast.LENGTH_SHORT; the toast appears before saveTitle runs.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, 0).show();
                saveTitle();
            }
        });
        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app link from the url_App string as plain text through a system
                // chooser.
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
                // Constructing the MenuDialog with this activity is all the menu button does; no
                // reference is kept.
                new MenuDialog(FavouriteListActivity3.this);
            }
        });

        // Mode 0 is MODE_PRIVATE.
        this.prefs = getSharedPreferences("spWords", 0);
        FavouriteDatabase3 favouriteDatabase = new FavouriteDatabase3(getApplicationContext());
        this.database = favouriteDatabase;
        // A null result skips the whole list setup, which leaves recyclerView and adapter unset.
        this.words = favouriteDatabase.getWords();
        ((Button) findViewById(R.id.fab)).setOnClickListener(this);
        if (this.words != null) {
            int size = this.words.size();
            this.recyclerView = findViewById(R.id.reciclador);
            if (this.words != null) {
                FavouriteAdapter3 wordArrayAdapter = new FavouriteAdapter3(getApplicationContext(), this.words);
                this.adapter = wordArrayAdapter;
                this.recyclerView.setHasFixedSize(true);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                // Span count 1 makes the grid a single-column list.
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
                // Rows route taps back to onItemClick through this listener.
                this.adapter.setClickListener(this);
            }
        }
    }

    private void loadInterstitial() {
        // Load interstitial ad
        AdRequest adRequest3 = new AdRequest.Builder().build();
        // The load is asynchronous; until a callback runs, interstitialAd keeps its prior value.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest3, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        interstitialAd = interstitial;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failure nothing here retries; the next load starts only in
                        // onCreate or after a successful show.
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuilds the adapter from the list held since onCreate without querying the database
        // again; this needs words and recyclerView to have been set there.
        FavouriteAdapter3 wordArrayAdapter = new FavouriteAdapter3(getApplicationContext(), this.words);
        this.adapter = wordArrayAdapter;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.adapter.setClickListener(this);
    }
}
