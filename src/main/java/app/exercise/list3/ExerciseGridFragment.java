/*
 * Lists a fixed set of exercises in a single-column RecyclerView and, on tap, hands the chosen
 * exercise to WordActivity through the "spWords" preferences before optionally showing a Google
 * Mobile Ads interstitial. onCreateView sets up the ads, the preferences, the list and the
 * adapter, then fills the list. onItemClick reads back from that list by position. Ad state is
 * kept in one field: loadInterstitial fills it asynchronously, and showInterstitialIfNeeded
 * consumes it and starts the next load. Whether an ad appears depends on four boolean flags in the
 * "MyPrf2023_1" preferences.
 */
package app.exercise.list3;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine3.RoutineSearchAdapter;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ExerciseGridFragment extends Fragment implements RoutineSearchAdapter.OnItemClickListener {

    /**
     * Store that receives the selected exercise's values on each tap; it is assigned in
     * onCreateView, so onItemClick depends on the view having been created first.
     */
    private SharedPreferences word;
    /**
     * Rows backing the adapter, in display order; it is created empty in onCreateView and filled
     * by loadExercises, and a tapped position indexes straight into it.
     */
    private List<WordGym> exercises;
    /**
     * Loaded, not-yet-shown interstitial, or null while loading, after a failed load, or right
     * after it has been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; each call looks the store up again through the host
     * activity, so it must only run while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Shows an ad only when all four flags are false, and an unset flag counts as false through
     * the getBoolean default. The ad must also have finished loading; if it has not, the tap
     * passes silently with no retry.
     */
    private void showInterstitialIfNeeded() {
        if (!isPrefFlagEnabled(SubsActivity.monthlySku) && !isPrefFlagEnabled(SubsActivity.biyearlySku) &&
                !isPrefFlagEnabled(SubsActivity.yearlySku) && !isFlagEnabled(SubsActivity.proSku)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // An interstitial object can be shown only once, so the reference is dropped and a
                // fresh load is started for the next tap.
                mInterstitialAd = null;
                loadInterstitial();
            }
        }
    }
    /**
     * Adds 17 entries, which become positions 0 to 16 in this order; each pairs an encoded key,
     * string and image resources and four per-exercise preference key names sharing the
     * "D3_Est_4_" prefix and the exercise's number suffix.
     */
    private void loadExercises() {
        exercises.add(new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_5, ExerciseImages.exerciseImage01,
                R.string.Desc_est_01, "D3_Est_4_Notas_01", "D3_Est_4_Reps_01", "D3_Est_4_Series_01", "D3_Est_4_Peso_01"));

        exercises.add(new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_5, ExerciseImages.exerciseImage02,
                R.string.Desc_est_02, "D3_Est_4_Notas_02", "D3_Est_4_Reps_02", "D3_Est_4_Series_02", "D3_Est_4_Peso_02"));

        exercises.add(new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_5, ExerciseImages.exerciseImage12,
                R.string.Desc_est_12, "D3_Est_4_Notas_12", "D3_Est_4_Reps_12", "D3_Est_4_Series_12", "D3_Est_4_Peso_12"));

        exercises.add(new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_5, ExerciseImages.exerciseImage13,
                R.string.Desc_est_13, "D3_Est_4_Notas_13", "D3_Est_4_Reps_13", "D3_Est_4_Series_13", "D3_Est_4_Peso_13"));

        exercises.add(new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_5, ExerciseImages.exerciseImage15,
                R.string.Desc_est_15, "D3_Est_4_Notas_15", "D3_Est_4_Reps_15", "D3_Est_4_Series_15", "D3_Est_4_Peso_15"));

        exercises.add(new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_5, ExerciseImages.exerciseImage16,
                R.string.Desc_est_16, "D3_Est_4_Notas_16", "D3_Est_4_Reps_16", "D3_Est_4_Series_16", "D3_Est_4_Peso_16"));

        exercises.add(new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_5, ExerciseImages.exerciseImage22,
                R.string.Desc_est_22, "D3_Est_4_Notas_22", "D3_Est_4_Reps_22", "D3_Est_4_Series_22", "D3_Est_4_Peso_22"));

        exercises.add(new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_5, ExerciseImages.exerciseImage24,
                R.string.Desc_est_24, "D3_Est_4_Notas_24", "D3_Est_4_Reps_24", "D3_Est_4_Series_24", "D3_Est_4_Peso_24"));

        exercises.add(new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_5, ExerciseImages.exerciseImage25,
                R.string.Desc_est_25, "D3_Est_4_Notas_25", "D3_Est_4_Reps_25", "D3_Est_4_Series_25", "D3_Est_4_Peso_25"));

        exercises.add(new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_5, ExerciseImages.exerciseImage60,
                R.string.Desc_est_60, "D3_Est_4_Notas_60", "D3_Est_4_Reps_60", "D3_Est_4_Series_60", "D3_Est_4_Peso_60"));

        exercises.add(new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_5, ExerciseImages.exerciseImage62,
                R.string.Desc_est_62, "D3_Est_4_Notas_62", "D3_Est_4_Reps_62", "D3_Est_4_Series_62", "D3_Est_4_Peso_62"));

        exercises.add(new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_5, ExerciseImages.exerciseImage65,
                R.string.Desc_est_65, "D3_Est_4_Notas_65", "D3_Est_4_Reps_65", "D3_Est_4_Series_65", "D3_Est_4_Peso_65"));

        exercises.add(new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_5, ExerciseImages.exerciseImage66,
                R.string.Desc_est_66, "D3_Est_4_Notas_66", "D3_Est_4_Reps_66", "D3_Est_4_Series_66", "D3_Est_4_Peso_66"));

        exercises.add(new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_5, ExerciseImages.exerciseImage75,
                R.string.Desc_est_75, "D3_Est_4_Notas_75", "D3_Est_4_Reps_75", "D3_Est_4_Series_75", "D3_Est_4_Peso_75"));

        exercises.add(new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_5, ExerciseImages.exerciseImage76,
                R.string.Desc_est_76, "D3_Est_4_Notas_76", "D3_Est_4_Reps_76", "D3_Est_4_Series_76", "D3_Est_4_Peso_76"));

        exercises.add(new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_5, ExerciseImages.exerciseImage77,
                R.string.Desc_est_77, "D3_Est_4_Notas_77", "D3_Est_4_Reps_77", "D3_Est_4_Series_77", "D3_Est_4_Peso_77"));

        exercises.add(new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_5, ExerciseImages.exerciseImage78,
                R.string.Desc_est_78, "D3_Est_4_Notas_78", "D3_Est_4_Reps_78", "D3_Est_4_Series_78", "D3_Est_4_Peso_78"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view must use the id reciclador, which findViewById looks up below.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback does nothing, and loading the ad does not wait for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();

        // Must be assigned before any tap reaches onItemClick, which writes through it.
        word = getActivity().getSharedPreferences("spWords", 0);

        exercises = new ArrayList<>();

        RecyclerView recyclerView = view.findViewById(R.id.reciclador);

        RoutineSearchAdapter adapter = new RoutineSearchAdapter(getContext(), exercises);

        // Declares that item changes never resize the RecyclerView itself, so it can skip a full
        // relayout on adapter updates.
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        recyclerView.setAdapter(adapter);

        // Runs after the adapter and listener are attached, so the rows are added to the same list
        // instance that was passed to the adapter.
        loadExercises();

        return view;
    }

    /**
     * Asynchronous: the call returns at once and mInterstitialAd is set later by the callback.
     * Until onAdLoaded fires, a tap finds null and shows nothing.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing on failure keeps showInterstitialIfNeeded from showing a stale
                        // ad; no retry is made until the next successful show triggers
                        // loadInterstitial.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Reads the same store with the same false default as isPrefFlagEnabled, so the proSku check
     * behaves exactly like the other three.
     */
    public boolean isFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    @Override
    public void onItemClick(View v, int position) {

        // The position comes from the adapter. Any value outside 0 to 16 throws
        // IndexOutOfBoundsException.
        WordGym mWordGym = exercises.get(position);

        int mWord = mWordGym.getWordGymId();
        int pos = mWordGym.getPartOfSpeech();
        String gif = mWordGym.getGif();
        int texto = mWordGym.getTexto();
        String notes = mWordGym.getNotesKey();
        String videoId = mWordGym.getVideoId();
        String reps = mWordGym.getRepsKey();
        String series = mWordGym.getSeriesKey();
        String peso = mWordGym.getWeightKey();

        // The Intent below carries no extras, so these nine keys are how the chosen exercise is
        // left for the next screen. Each tap overwrites the previous selection.
        SharedPreferences.Editor editor = word.edit();
        editor.putInt("word", mWord);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notes);
        editor.putString("video", videoId);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so the values are readable in-process before startActivity runs.
        editor.apply();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Runs after the activity launch is requested, so the ad appears over the newly started
        // screen.
        showInterstitialIfNeeded();
    }

    public boolean isPrefFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }
}
