/*
 * Shows a fixed list of fourteen exercises in a single-column RecyclerView and, on a tap, stores
 * that exercise's data in shared preferences before starting WordActivity. onCreateView starts the
 * Mobile Ads SDK, requests an interstitial, opens "spWords", attaches a WordAdapterFive to the
 * list and then fills the list through loadExercises. onItemClick copies the tapped WordGym into
 * "spWords", launches WordActivity and calls checkAdFlag, which shows a loaded interstitial only
 * when no subscription or pro flag is true.
 */
package app.exercise34;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine2.WordAdapterFive;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so WordAdapterFive reports taps here as row positions.
 */
public class Musculo6Fragment extends Fragment implements WordAdapterFive.ItemClickListener {

    /**
     * Filled by loadExercises and indexed by onItemClick; after loading it has 14 entries, so
     * positions run from 0 to 13.
     */
    private List<WordGym> exercises;
    /**
     * Null until a load succeeds, after a failure, and after each show; checkAdFlag shows the ad
     * only when it is not null.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Destination for the tapped exercise's values, written in onItemClick.
     */
    private SharedPreferences wordPrefs;

    /**
     * Uses getActivity(), so it must run while the fragment is attached; this file, separate from
     * "spWords", holds the purchase flags.
     */
    private SharedPreferences pref() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false for an absent key, treating unknown purchase state as not subscribed.
     */
    public boolean isFlagSet(String key) {
        return pref().getBoolean(key, false);
    }

    /**
     * Any true flag among the monthly, biyearly, yearly and pro keys takes the empty branch and
     * skips ads. Otherwise the ad is shown only if loaded, then dropped and reloaded.
     */
    private void checkAdFlag() {
        //Premium User skips Ads
        if (isFlagSet(SubsActivity.monthlySku) || isFlagSet(SubsActivity.biyearlySku)
            || isFlagSet(SubsActivity.yearlySku) || isPro(SubsActivity.proSku)) {
        } else {
            //Show Ad
            if (interstitialAd != null) {interstitialAd.show(getActivity());
                // A shown interstitial cannot be shown again, so the reference is cleared before
                // the next load.
                interstitialAd = null;
                loadInterstitial();}
        }
    }

    /**
     * Identical lookup to isFlagSet, applied to the pro key.
     */
    public boolean isPro(String key){
        return pref().getBoolean(key, false);
    }


    /**
     * Entries are added in display order, so index equals row position. Every WordGym here uses
     * the group title R.string.musculo_6 and preference keys with the prefix "D1_Est_5_". Each
     * key's two-digit suffix matches its resource number; for example, est_07 uses
     * "D1_Est_5_Reps_07". Each call appends another full set of rows.
     */
    private void loadExercises() {
        WordGym exercise01 = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_6, ExerciseImages.exerciseImage07,
                R.string.Desc_est_07, "D1_Est_5_Notas_07", "D1_Est_5_Reps_07", "D1_Est_5_Series_07", "D1_Est_5_Peso_07");
        exercises.add(exercise01);
        WordGym exercise02 = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_6, ExerciseImages.exerciseImage28,
                R.string.Desc_est_28, "D1_Est_5_Notas_28", "D1_Est_5_Reps_28", "D1_Est_5_Series_28", "D1_Est_5_Peso_28");
        exercises.add(exercise02);
        WordGym exercise03 = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_6, ExerciseImages.exerciseImage29,
                R.string.Desc_est_29, "D1_Est_5_Notas_29", "D1_Est_5_Reps_29", "D1_Est_5_Series_29", "D1_Est_5_Peso_29");
        exercises.add(exercise03);
        WordGym exercise04 = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_6, ExerciseImages.exerciseImage33,
                R.string.Desc_est_33, "D1_Est_5_Notas_33", "D1_Est_5_Reps_33", "D1_Est_5_Series_33", "D1_Est_5_Peso_33");
        exercises.add(exercise04);
        WordGym exercise05 = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_6, ExerciseImages.exerciseImage34,
                R.string.Desc_est_34, "D1_Est_5_Notas_34", "D1_Est_5_Reps_34", "D1_Est_5_Series_34", "D1_Est_5_Peso_34");
        exercises.add(exercise05);
        WordGym exercise06 = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_6, ExerciseImages.exerciseImage35,
                R.string.Desc_est_35, "D1_Est_5_Notas_35", "D1_Est_5_Reps_35", "D1_Est_5_Series_35", "D1_Est_5_Peso_35");
        exercises.add(exercise06);
        WordGym exercise07 = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_6, ExerciseImages.exerciseImage36,
                R.string.Desc_est_36, "D1_Est_5_Notas_36", "D1_Est_5_Reps_36", "D1_Est_5_Series_36", "D1_Est_5_Peso_36");
        exercises.add(exercise07);
        WordGym exercise08 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_6, ExerciseImages.exerciseImage37,
                R.string.Desc_est_37, "D1_Est_5_Notas_37", "D1_Est_5_Reps_37", "D1_Est_5_Series_37", "D1_Est_5_Peso_37");
        exercises.add(exercise08);
        WordGym exercise09 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_6, ExerciseImages.exerciseImage38,
                R.string.Desc_est_38, "D1_Est_5_Notas_38", "D1_Est_5_Reps_38", "D1_Est_5_Series_38", "D1_Est_5_Peso_38");
        exercises.add(exercise09);
        WordGym exercise10 = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_6, ExerciseImages.exerciseImage43,
                R.string.Desc_est_43, "D1_Est_5_Notas_43", "D1_Est_5_Reps_43", "D1_Est_5_Series_43", "D1_Est_5_Peso_43");
        exercises.add(exercise10);
        WordGym exercise11 = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_6, ExerciseImages.exerciseImage44,
                R.string.Desc_est_44, "D1_Est_5_Notas_44", "D1_Est_5_Reps_44", "D1_Est_5_Series_44", "D1_Est_5_Peso_44");
        exercises.add(exercise11);
        WordGym exercise12 = new WordGym(EncodedKeys.encLowerT0, R.string.est_56, R.string.musculo_6, ExerciseImages.exerciseImage56,
                R.string.Desc_est_56, "D1_Est_5_Notas_56", "D1_Est_5_Reps_56", "D1_Est_5_Series_56", "D1_Est_5_Peso_56");
        exercises.add(exercise12);
        WordGym exercise13 = new WordGym(EncodedKeys.encLowerU0, R.string.est_57, R.string.musculo_6, ExerciseImages.exerciseImage57,
                R.string.Desc_est_57, "D1_Est_5_Notas_57", "D1_Est_5_Reps_57", "D1_Est_5_Series_57", "D1_Est_5_Peso_57");
        exercises.add(exercise13);
        WordGym exercise14 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_6, ExerciseImages.exerciseImage63,
                R.string.Desc_est_63, "D1_Est_5_Notas_63", "D1_Est_5_Reps_63", "D1_Est_5_Series_63", "D1_Est_5_Peso_63");
        // Fourteenth and last entry.
        exercises.add(exercise14);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Not attached to the container here; the fragment manager does that with the returned
        // view.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Mobile Ads SDK for AdMob.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Empty callback, so the ad request below is not delayed until initialization
            // finishes.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // This callback is called once the MobileAds SDK is initialized.
            }
        });

        loadInterstitial();

        //Init Words Shared Pref
        wordPrefs = getActivity().getSharedPreferences
                ("spWords", Context.MODE_PRIVATE);

        // Rebuilt on each onCreateView, so the rows are never doubled across view recreation.
        exercises = new ArrayList<>();

        //Set up RecyclerView
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // The adapter holds the list object that loadExercises fills after setAdapter.
        WordAdapterFive adapter1 = new WordAdapterFive(getContext(), exercises);
        recyclerView.setHasFixedSize(true);
        // Routes taps to onItemClick.
        adapter1.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 big collumn (100%)
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        // With a span count of 1 in the layout manager above, each exercise fills one full-width
        // row.
        recyclerView.setAdapter(adapter1);
        //Load Exercises
        loadExercises();
        return rootView;
    }

    /**
     * The load is asynchronous: interstitialAd is set only when onAdLoaded runs, and a tap before
     * that shows no ad.
     */
    private void loadInterstitial() {
        //Ad1
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id)
                , adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Qualified with the class name because the callback parameter shadows the
                        // field.
                        Musculo6Fragment.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Refers to the fragment's field. No new load is started, so ads stay off
                        // until onCreateView runs again.
                        interstitialAd = null;

                    }
                });
    }

    /**
     * Position indexes exercises directly; for example, position 0 is est_07 and position 13 is
     * est_63.
     */
    @Override
    public void onItemClick(View view, int position) {
        //Item Tapped
        //Get Word Values from Button
        WordGym exercise = exercises.get(position);
        //Word ID
        int xWord = exercise.getWordGymId();
        //Word POS
        int xWordPOS = exercise.getPartOfSpeech();
        //Word GIF
        String xWordGif = exercise.getGif();
        //Word Text
        int xWordTxt = exercise.getTexto();
        //Notes
        String notesKey = exercise.getNotesKey();
        //Video ID
        String videoId = exercise.getVideoId();
        //Repeticiones
        String repsKey = exercise.getRepsKey();
        //Series
        String seriesKey = exercise.getSeriesKey();
        //Peso
        String weightKey = exercise.getWeightKey();
        //Set Shared Preferences with Word Data; Init editor
        SharedPreferences.Editor editor = wordPrefs.edit();
        // Same fixed keys on every tap, so only the most recent exercise's values remain.
        editor.putInt("word", xWord);
        editor.putInt("pos", xWordPOS);
        editor.putString("gif", xWordGif);
        editor.putInt("texto", xWordTxt);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply() commits to memory immediately and to disk asynchronously, so the values can be
        // read from "spWords" as soon as the next screen starts.
        editor.apply();
        //Launch Word Activity
        startActivity(new Intent(getContext(), WordActivity.class));

        // Called after the launch request on every tap; subscribers return from it without any ad.
        checkAdFlag();

    }
}
