/*
 * Shows the day-2 routine: entries from LegacyWordRepository.getAll fill a single-column
 * RecyclerView through FavouriteDayAdapter, and an editable title is restored from its own
 * preferences file. Tapping an entry copies its fields into the "spWords" preferences and opens
 * WordActivity. When no subscription or pro flag is set, the tap also shows a preloaded
 * interstitial and starts loading the next one. Only the save button writes the title. Back, close
 * and the fab finish without saving it, and the fab also opens MiRutDay2.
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

import app.model.WordGym;
import app.routine.favourites.FavouriteDayAdapter;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia2.MiRutDay2;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import data.LegacyWordRepository;

import java.util.List;

public class FavouriteListActivity2 extends AppCompatActivity implements FavouriteDayAdapter.OnItemClickListener, View.OnClickListener{

    /**
     * Preferences file "spWords" that carries the tapped entry's fields. It is assigned in
     * onCreate, which must run before any item click.
     */
    SharedPreferences wordPrefs;


    EditText titulo;

    /**
     * Both flag readers share the "MyPrf2023_1" file and default to false, so an unset key leaves
     * ads enabled.
     */
    public boolean isAdFreeFlag(String productId) {
        return prefs().getBoolean(productId, false);
    }

    public boolean isSubscribedFlag(String productId) {
        return prefs().getBoolean(productId, false);
    }

    /**
     * Opened on each call, not cached.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }



    /**
     * Writes the title under key "datoTitulo2" in a file of the same name, which onCreate reads
     * back. It is called only from the save button.
     */
    public void saveTitle(){

        String title =  titulo.getText().toString();

        SharedPreferences.Editor myPrefs =getSharedPreferences("datoTitulo2",Context.MODE_PRIVATE).edit();
        myPrefs.putString("datoTitulo2",title);
        myPrefs.commit();

    }


    LegacyWordRepository wordRepository;
    /**
     * Filled once in onCreate and stays null if the repository returns null. onRestart reuses it
     * without querying again.
     */
    public List<WordGym> favourites;
    FavouriteDayAdapter adapter;
    RecyclerView recycler;
    /**
     * Holds a loaded ad until it is shown, then is cleared so the same ad is never shown twice.
     */
    private InterstitialAd interstitialAd;


    @Override
    public void onItemClick(View view, final int position) {

        WordGym fav = favourites.get(position);

        // Lo abre
        final int wordGymId = fav.getWordGymId();
        final int partOfSpeech = fav.getPartOfSpeech();
        final String gif = fav.getGif();
        final int texto = fav.getTexto();
        final String notas = fav.getNotesKey();
        final String video = fav.getVideoId();
        final String reps = fav.getRepsKey();
        final String series = fav.getSeriesKey();
        final String peso = fav.getWeightKey();

        // Every tap overwrites the same fixed keys, keeping only the latest selection.
        editor = wordPrefs.edit();

        editor.putInt("word", wordGymId);

        editor.putInt("pos", partOfSpeech);

        editor.putString("gif", gif);

        editor.putInt("texto", texto);

        editor.putString("notas", notas);

        editor.putString("video", video);

        editor.putString("reps", reps);

        editor.putString("series", series);

        editor.putString("peso", peso);

        // commit() is synchronous, so the values are stored before WordActivity is started.
        editor.commit();

        final Intent intent = new Intent(getApplication(), WordActivity.class);

        startActivity(intent);

        // Muestra el anuncio solo si no hay suscripción ni compra pro
        if (!isSubscribedFlag(SubsActivity.monthlySku) && !isSubscribedFlag(SubsActivity.biyearlySku) &&
                !isSubscribedFlag(SubsActivity.yearlySku) && !isAdFreeFlag(SubsActivity.proSku)) {
            // No ad is shown if none has loaded yet, and no new load is requested in that case.
            if (this.interstitialAd != null) {
                this.interstitialAd.show(this);
                this.interstitialAd = null;
                // Starts loading the next ad right after the current one is shown.
                loadInterstitial();
            }
        }


    }


    @Override
    public void onBackPressed() {

        finish();

    }


    @Override
    public void onClick(View view) {
        // Reacts only to the fab; any other view does nothing.
        if(view.getId() == R.id.fab){
            finish();
            Intent goAllWords = new Intent(this, MiRutDay2.class);
            startActivity(goAllWords);
        }

    }


    /**
     * Shared editor field, reassigned on each tap.
     */
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_favword_list_mirutina);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Initialization is not awaited; the ad load below starts immediately.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();


        titulo = findViewById(R.id.titulo);

        SharedPreferences titlePrefs = getSharedPreferences("datoTitulo2", Context.MODE_PRIVATE);
        // An empty string is shown when no title has been saved.
        String datoTitulo = titlePrefs.getString("datoTitulo2", "");
        titulo.setText(datoTitulo);

        TextView textDia = (TextView) findViewById(R.id.textDia);
        // Fixed to day 2 on the layout shared with the other day lists.
        textDia.setText(R.string.dia2);

        ImageView imageDia = (ImageView) findViewById(R.id.ImgDia);
        imageDia.setImageResource(R.drawable.dia2);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only path in this screen that persists the title.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                saveTitle();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the url_App text as plain text via the system chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(i, "Share with"));
            }
        });

        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);

        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(FavouriteListActivity2.this);
            }
        });

        wordPrefs = getSharedPreferences("spWords", MODE_PRIVATE);
        // Lee los datos guardados

        wordRepository = new LegacyWordRepository(getApplicationContext());
        favourites = wordRepository.getAll();

        Button fab = (Button) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // With a null list no adapter is attached and the list area stays empty, so no row clicks
        // arrive.
        if (favourites != null) {
            favourites.size();

            recycler = (RecyclerView) findViewById(R.id.reciclador);

            if (favourites != null) {

                adapter = new FavouriteDayAdapter(getApplicationContext(), favourites);
                recycler.setHasFixedSize(true);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Span count 1 gives a single column.
                recycler.setLayoutManager(new GridLayoutManager(this, 1));
                recycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                adapter.setOnItemClickListener(this);

            }
        }

    }

    /**
     * Loads asynchronously. Success stores the ad and failure clears the field, so the next tap
     * shows nothing.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd adInter) {
                        interstitialAd = adInter;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public void onRestart(){
        super.onRestart();
        adapter = new FavouriteDayAdapter(getApplicationContext(), favourites);
        recycler.setHasFixedSize(true);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(new GridLayoutManager(this,1));
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);

    }



}
