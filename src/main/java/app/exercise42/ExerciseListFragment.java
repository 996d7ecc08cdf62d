/*
 * Shows a one-column list of seven fixed exercise entries and, on a tap, saves that entry's fields
 * into the "spWords" preferences, opens WordActivity and may then show an interstitial ad.
 * onCreateView starts the ads SDK, requests the first ad and wires the list to WordListAdapter.
 * loadInterstitial fills interstitialAd asynchronously through its callback, and
 * showInterstitialAd uses that ad once and then requests the next. Purchase flags are read from
 * the "MyPrf2023_1" preferences with a default of false, so a missing key counts as not purchased.
 */
package app.exercise42;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.exercises.list.WordListAdapter;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;

/**
 * The position passed to onItemClick indexes into exercises, so the order set in populateExercises
 * decides which entry each row maps to.
 */
public class ExerciseListFragment extends Fragment implements WordListAdapter.OnItemClickListener  {


    /**
     * Assigned in onCreateView, before the adapter exists, so it is set by the time any row can be
     * clicked.
     */
    private SharedPreferences wordsPrefs;
    /**
     * A new empty list is made on each onCreateView, so entries are not added twice when the view
     * is recreated.
     */
    private List<WordGym> exercises;
    /**
     * Null until a load succeeds, after a failed load and right after an ad is shown;
     * showInterstitialAd checks for null before using it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Purchase flags live in a different preferences file from the selected-exercise data written
     * in onItemClick.
     */
    private SharedPreferences getPrefs() {
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is only shown when none of the purchase flags is set
    private void showInterstitialAd() {
        if (!isFlagEnabled(SubsActivity.monthlySku) && !isFlagEnabled(SubsActivity.biyearlySku) && !isFlagEnabled(SubsActivity.yearlySku) && !isFlagSet(SubsActivity.proSku)) {
            if (this.interstitialAd != null) {
                this.interstitialAd.show(getActivity());
                // Clearing the reference stops the same ad object from being shown twice; it is
                // set again only when the next load finishes.
                this.interstitialAd = null;
                loadInterstitial();
            }
        }
    }


    /**
     * Each entry gets a key from EncodedKeys, title, muscle and description strings, an image from
     * ExerciseImages, and four preference key names for notes, reps, series and weight.
     */
    private void populateExercises() {
        // The number at the end of each key name matches the resource suffix, e.g. est_04 pairs
        // with "D4_Est_1_Reps_04".
        WordGym word4 = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_1, ExerciseImages.exerciseImage04,  R.string.Desc_est_04, "D4_Est_1_Notas_04", "D4_Est_1_Reps_04", "D4_Est_1_Series_04", "D4_Est_1_Peso_04");
        this.exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_1, ExerciseImages.exerciseImage05,  R.string.Desc_est_05, "D4_Est_1_Notas_05", "D4_Est_1_Reps_05", "D4_Est_1_Series_05", "D4_Est_1_Peso_05");
        this.exercises.add(word5);

        WordGym word30 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_1, ExerciseImages.exerciseImage30,  R.string.Desc_est_30, "D4_Est_1_Notas_30", "D4_Est_1_Reps_30", "D4_Est_1_Series_30", "D4_Est_1_Peso_30");
        this.exercises.add(word30);

        WordGym word39 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_1, ExerciseImages.exerciseImage39,  R.string.Desc_est_39, "D4_Est_1_Notas_39", "D4_Est_1_Reps_39", "D4_Est_1_Series_39", "D4_Est_1_Peso_39");
        this.exercises.add(word39);

        WordGym word40 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_1, ExerciseImages.exerciseImage40,  R.string.Desc_est_40, "D4_Est_1_Notas_40", "D4_Est_1_Reps_40", "D4_Est_1_Series_40", "D4_Est_1_Peso_40");
        this.exercises.add(word40);

        WordGym word50 = new WordGym(EncodedKeys.encLowerN0, R.string.est_50, R.string.musculo_1, ExerciseImages.exerciseImage50,  R.string.Desc_est_50, "D4_Est_1_Notas_50", "D4_Est_1_Reps_50", "D4_Est_1_Series_50", "D4_Est_1_Peso_50");
        this.exercises.add(word50);

        WordGym word51 = new WordGym(EncodedKeys.encLowerO0, R.string.est_51, R.string.musculo_1, ExerciseImages.exerciseImage51,  R.string.Desc_est_51, "D4_Est_1_Notas_51", "D4_Est_1_Reps_51", "D4_Est_1_Series_51", "D4_Est_1_Peso_51");
        this.exercises.add(word51);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Started here so that an ad may be ready by the first tap; if loading has not finished,
        // that tap shows no ad.
        loadInterstitial();

        this.wordsPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        this.exercises = new ArrayList<>();

        RecyclerView recyclerView = rootView.findViewById(R.id.reciclador);
        // The adapter gets the list while it is still empty; populateExercises fills this same
        // list before the view is returned.
        WordListAdapter wordListAdapter = new WordListAdapter(getContext(), this.exercises);
        recyclerView.setHasFixedSize(true);
        wordListAdapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(wordListAdapter);
        wordListAdapter.notifyDataSetChanged();

        populateExercises();


        return rootView;
    }

    private void loadInterstitial() {
        AdRequest adRequest= new AdRequest.Builder().build();

        // The load is asynchronous, so interstitialAd is not yet set when this method returns.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd myInterstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = myInterstitialAd;
                    }

                    // No retry is made here, and showInterstitialAd reloads only after showing an
                    // ad, so after a failure the next load comes from onCreateView.
                    @Override
                    public void onAdFailedToLoad(LoadAdError s) {
                        // Handle the error
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Reads a boolean from "MyPrf2023_1", returning false when the key is absent;
     * showInterstitialAd uses it for proSku.
     */
    public boolean isFlagSet(String flag) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flag, false);
    }

    @Override
    public void onItemClick(View view, int i) {
        // i is the adapter position; with seven entries, valid values run from 0 to 6.
        WordGym word = this.exercises.get(i);

        int wordId = word.getWordGymId();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotesKey();
        String video = word.getVideoId();
        String reps = word.getRepsKey();
        String series = word.getSeriesKey();
        String peso = word.getWeightKey();


        // Each field goes under a fixed key, so every tap overwrites the values left by the
        // previous one.
        SharedPreferences.Editor edit = this.wordsPrefs.edit();

        edit.putInt("word", wordId);
        edit.putInt("pos", pos);
        edit.putString("gif", gif);
        edit.putInt("texto", texto);
        edit.putString("notas", notas);
        edit.putString("video", video);
        edit.putString("reps", reps);
        edit.putString("series", series);
        edit.putString("peso", peso);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a reader of "spWords" in the same process sees the new values.
        edit.apply();

        // The detail screen is started first, and any interstitial is shown after it.
        Intent intent = new Intent(getContext(),WordActivity.class);
        startActivity(intent);

        // Muestra el anuncio ....
        showInterstitialAd();

    }

    /**
     * Same lookup as isFlagSet; showInterstitialAd calls this one for the monthly, biyearly and
     * yearly flags.
     */
    public boolean isFlagEnabled(String flag) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flag, false);
    }


}
