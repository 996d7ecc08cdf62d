/*
 * Shows a saved exercise list for the screen bound to the dia4 text and image. It also lets the
 * user rename the list, share the app, open a menu, or jump to MiRutDay4. onCreate fills a
 * single-column RecyclerView from FavouriteDatabase4.getRoutine, restores the title stored under
 * "datoTitulo4", and begins loading an interstitial. A row tap stores the chosen exercise in the
 * "spWords" preferences and opens WordActivity, then tries the preloaded ad. The ad is shown only
 * when no purchase flag in "MyPrf2023_1" is set, and it is replaced by a fresh load after each
 * show.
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

import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia4.MiRutDay4;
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
import app.routine.favourites.FavouriteListAdapter4;
import database.FavouriteDatabase4;

import java.util.List;

public class FavouriteListActivity4 extends AppCompatActivity implements FavouriteListAdapter4.OnItemClickListener, View.OnClickListener {
    /**
     * The list from getRoutine; the adapter and onItemClick both index into this one instance.
     */
    public List<WordGym> words;
    FavouriteListAdapter4 adapter;
    RecyclerView recyclerView;
    /**
     * The "spWords" preferences receive the tapped exercise's fields.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    FavouriteDatabase4 database;
    EditText titleEdit;
    /**
     * Null until a load succeeds, after a failure, and between a show and the next successful
     * load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Every purchase check reads this private "MyPrf2023_1" file.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    private void showInterstitialIfAllowed() {
        // A missing key reads as false, so the ad is skipped only if one of the four SKU flags was
        // explicitly stored as true.
        if (!isSubscriptionActive(SubsActivity.monthlySku) &&
                !isSubscriptionActive(SubsActivity.biyearlySku) &&
                !isSubscriptionActive(SubsActivity.yearlySku) &&
                !isProductUnlocked(SubsActivity.proSku)) {
            // With no loaded ad the tap shows nothing, and no new load is started from here.
            if (interstitialAd != null) {
                interstitialAd.show(this);
                // The field is cleared so the shown ad cannot be reused, and loading the next one
                // begins at once.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Same lookup as isSubscriptionActive: the boolean under the SKU key, defaulting to false.
     */
    public boolean isProductUnlocked(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscriptionActive(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public void saveTitle() {
        String buscarTitle = titleEdit.getText().toString();
        // "datoTitulo4" names both the file and the key; onCreate reads the same pair back.
        SharedPreferences sharedPreferences = getSharedPreferences("datoTitulo4", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("datoTitulo4", buscarTitle);
        // The synchronous commit means the title has been written by the time the save click
        // finishes.
        editor.commit();
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Valid while the adapter shows this same list, since the adapter supplies pos.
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
        // The editor is also stored in the field, though every put here goes through the local,
        // which is the same object.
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
        // Committed before startActivity, so the nine values are written before WordActivity is
        // launched; no data travels in the Intent itself.
        editor.commit();
        startActivity(new Intent(getApplication(), WordActivity.class));
        // The ad attempt follows the launch of the detail screen on every qualifying tap.
        showInterstitialIfAllowed();
    }

    @Override
    public void onBackPressed() {
        // No super call; back just finishes this activity.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The fab is the only view wired to this listener.
        if (v.getId() == R.id.fab) {
            // Finishing first means back from MiRutDay4 skips this screen.
            finish();
            startActivity(new Intent(this, MiRutDay4.class));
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

        // The first ad load does not wait for the initialization callback, which does nothing.
        loadInterstitial();
        titleEdit = findViewById(R.id.titulo);
        SharedPreferences sharedPreferences = getSharedPreferences("datoTitulo4", 0);
        // Shows an empty title until one has been saved.
        titleEdit.setText(sharedPreferences.getString("datoTitulo4", ""));
        ((TextView) findViewById(R.id.textDia)).setText(R.string.dia4);
        ((ImageView) findViewById(R.id.ImgDia)).setImageResource(R.drawable.dia4);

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
                // 0 is LENGTH_SHORT; the toast is shown before the save runs.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, 0).show();
                saveTitle();
            }
        });
        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the url_App string as plain text through a chooser.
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
                // The menu dialog is created on this activity and not kept.
                new MenuDialog(FavouriteListActivity4.this);
            }
        });

        // Mode 0 is private.
        this.prefs = getSharedPreferences("spWords", 0);
        FavouriteDatabase4 favouriteDatabase = new FavouriteDatabase4(getApplicationContext());
        this.database = favouriteDatabase;
        // If getRoutine returns null, no list is set up and recyclerView stays unset.
        this.words = favouriteDatabase.getRoutine();
        ((Button) findViewById(R.id.fab)).setOnClickListener(this);
        if (this.words != null) {
            int size = this.words.size();
            this.recyclerView = findViewById(R.id.reciclador);
            if (this.words != null) {
                FavouriteListAdapter4 wordArrayAdapter = new FavouriteListAdapter4(getApplicationContext(), this.words);
                this.adapter = wordArrayAdapter;
                this.recyclerView.setHasFixedSize(true);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                // A span count of 1 gives one column.
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
                // Tapped rows call back into onItemClick.
                this.adapter.setClickListener(this);
            }
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callbacks arrive asynchronously and just store or clear the loaded ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is not retried here, so no ad shows until the next successful
                // load.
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
        // Rebinding on return reuses the in-memory list rather than reading the database again; it
        // relies on onCreate having set words and recyclerView.
        FavouriteListAdapter4 wordArrayAdapter = new FavouriteListAdapter4(getApplicationContext(), this.words);
        this.adapter = wordArrayAdapter;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.adapter.setClickListener(this);
    }
}
