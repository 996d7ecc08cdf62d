/*
 * Shows the saved day-6 routine as a one-column list loaded from RoutineStore, with an editable
 * title kept in its own preferences file. onCreate builds the views, restores the title, starts an
 * interstitial ad load and wires the list. Tapping an item copies that exercise's fields into the
 * "spWords" preferences and then opens WordActivity. An ad is shown only when none of four
 * purchase flags in "MyPrf2023_1" is set, and each shown ad is followed by a fresh load. The add
 * button leaves for MiRutDay6, and onRestart rebuilds the adapter over the list loaded in
 * onCreate.
 */
package zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import app.keys.MenuDialog;
import app.model.WordGym;
import app.routine.favourites.FavouriteListAdapter6;
import storage.RoutineStore;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia6.MiRutDay6;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class FavouriteListActivity6 extends AppCompatActivity implements FavouriteListAdapter6.OnItemClickListener,
        View.OnClickListener {

    RecyclerView recyclerView;
    FavouriteListAdapter6 wordAdapter;
    RoutineStore repository;
    /**
     * Fetched once in onCreate. onItemClick indexes it by adapter position, and onRestart reuses
     * it without fetching again.
     */
    public List<WordGym> wordList;

    /**
     * Opened in onCreate before the list is wired, because onItemClick writes the tapped exercise
     * here.
     */
    SharedPreferences wordPrefs;
    SharedPreferences.Editor prefsEditor;
    EditText titleField;

    /**
     * Backing file for the purchase flags. A product id with no stored entry reads as false, so an
     * empty file lets ads show.
     */
    private SharedPreferences getAppPrefs() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }


    public boolean hasPurchased(String productId) {
        return getAppPrefs().getBoolean(productId, false);
    }

    /**
     * Same lookup as hasPurchased; the two differ only in which product ids callers pass.
     */
    public boolean isSubscribed(String productId) {

        return getAppPrefs().getBoolean(productId, false);


    }



    /**
     * Holds at most one loaded ad. The load callback sets it, and it is cleared on load failure
     * and right after it is shown, so one ad is never shown twice.
     */
    private InterstitialAd interstitialAd;



    /**
     * Example: with the monthly flag true and the others false, stateSub is true and nothing is
     * shown. With all four false and no ad loaded yet, the tap passes with no ad and nothing is
     * queued. Otherwise the ad is shown, dropped and a replacement load starts.
     */
    private void showInterstitialAd() {
        boolean isSubscribedMonthly = hasPurchased(SubsActivity.monthlySku);
        boolean isSubscribedBiYearly = hasPurchased(SubsActivity.biyearlySku);
        boolean isSubscribedYearly = hasPurchased(SubsActivity.yearlySku);

        boolean isSubscribed = isSubscribed(SubsActivity.proSku);

        boolean stateSub = isSubscribedMonthly || isSubscribedBiYearly || isSubscribedYearly || isSubscribed;
        if(!stateSub){
            if (interstitialAd != null) {
                interstitialAd.show(FavouriteListActivity6.this);
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Writes under the same key onCreate reads, so the title reappears on the next visit; commit
     * blocks until the write finishes.
     */
    public void saveTitle(){
        String dato = titleField.getText().toString();
        SharedPreferences prefs = getSharedPreferences("datoTitulo6", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("datoTitulo6", dato);
        ed.commit();
    }

    /**
     * Called by the adapter for a tapped row. The position indexes wordList directly, so the
     * adapter and the list must hold the same items in the same order.
     */
    @Override
    public void onItemClick(View view, int position) {
        WordGym word = wordList.get(position);
        int wordId = word.getWordGymId();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotesKey();
        String video = word.getVideoId();
        String reps = word.getRepsKey();
        String series = word.getSeriesKey();
        String peso = word.getWeightKey();

        // Each tap overwrites the previous values under these nine keys. commit finishes before
        // startActivity, so the values are already written when WordActivity starts.
        prefsEditor = wordPrefs.edit();
        prefsEditor.putInt("word", wordId);
        prefsEditor.putInt("pos", pos);
        prefsEditor.putString("gif", gif);
        prefsEditor.putInt("texto", texto);
        prefsEditor.putString("notas", notas);
        prefsEditor.putString("video", video);
        prefsEditor.putString("reps", reps);
        prefsEditor.putString("series", series);
        prefsEditor.putString("peso", peso);
        prefsEditor.commit();

        startActivity(new Intent(getApplication(), WordActivity.class));
        showInterstitialAd();
    }

    /**
     * Finishes without calling the superclass, so back closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the add button id is handled. Finishing first takes this list off the back stack before
     * the day-6 editor opens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            finish();
            startActivity(new Intent(this, MiRutDay6.class));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        // The listener is empty, so the load below does not wait for initialization to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();

        titleField = (EditText) findViewById(R.id.titulo);
        // Returns an empty string when no title has been saved yet, so the field starts blank.
        SharedPreferences prefs = getSharedPreferences("datoTitulo6", MODE_PRIVATE);
        String restoredText = prefs.getString("datoTitulo6", "");
        titleField.setText(restoredText);

        // Day-specific label and image; the layout itself is shared with the day-7 list.
        TextView txtDia = (TextView) findViewById(R.id.textDia);
        txtDia.setText(R.string.dia6);
        ImageView imgDia = (ImageView) findViewById(R.id.ImgDia);
        imgDia.setImageResource(R.drawable.dia6);

        ImageView btnClose = (ImageView) findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout btnSave = (LinearLayout) findViewById(R.id.buttonSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                saveTitle();
            }
        });

        ImageView btnShare = (ImageView) findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app link text from resources through a system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(share, ("Share with")));
            }
        });

        ImageView btnMenu = (ImageView) findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(FavouriteListActivity6.this);
            }
        });


        wordPrefs = getSharedPreferences("spWords", MODE_PRIVATE);
        //init the repo
        repository = new RoutineStore(getApplicationContext());

        wordList = repository.getRoutine();

        Button btnAdd = (Button) findViewById(R.id.fab);
        btnAdd.setOnClickListener(this);


        // If getRoutine returns null, recyclerView and wordAdapter stay unset and no list is
        // shown.
        if (wordList != null) {
            int words = wordList.size();
            recyclerView = (RecyclerView) findViewById(R.id.reciclador);

            if (wordList != null) {
                //init the adapter
                wordAdapter = new FavouriteListAdapter6(getApplicationContext(), wordList);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // A span count of 1 lays the rows out as a single vertical column.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                recyclerView.setAdapter(wordAdapter);
                wordAdapter.notifyDataSetChanged();
                // Taps reach onItemClick only after this listener is set.
                wordAdapter.setClickListener(this);
            }
        }
    }

    /**
     * Loading is asynchronous. Until onAdLoaded runs, interstitialAd stays null and
     * showInterstitialAd does nothing.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Wraps the same wordList object from onCreate in a new adapter without calling getRoutine
     * again, and relies on recyclerView having been set in onCreate.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuild the list adapter when returning to this screen

        wordAdapter = new FavouriteListAdapter6(getApplicationContext(), wordList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(wordAdapter);
        wordAdapter.notifyDataSetChanged();
        wordAdapter.setClickListener(this);
    }

}
