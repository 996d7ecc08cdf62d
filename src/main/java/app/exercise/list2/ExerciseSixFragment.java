/*
 * Lists ten exercise entries in one column. A tap records the chosen entry in "spWords", opens
 * WordActivity and then, for users with no purchase flag set, shows a preloaded interstitial.
 * onCreateView creates the list and adapter and starts the first ad request before loadExercises
 * fills the list. The interstitialAd field moves between null and a loaded ad as
 * loadInterstitial's callback fires and as showInterstitialIfNoSubs consumes it.
 */
package app.exercise.list2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.routine.ui.ExerciseAdapterC;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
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

public class ExerciseSixFragment extends Fragment  implements ExerciseAdapterC.OnItemClickListener {
    /**
     * Null whenever no unused ad is available; a tap during that time simply skips the ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Opened in onCreateView and written only by onItemClick.
     */
    private SharedPreferences wordPrefs;
    /**
     * Indexed by adapter position in onItemClick, so its order must match the displayed rows.
     */
    private List<WordGym> exercises;

    /**
     * Resolves the preferences through getActivity() each time, so it requires an attached
     * fragment.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is only shown to users without any subscription or purchase.
    private void showInterstitialIfNoSubs() {
        // All four checks read booleans that default to false, so an absent key means "not
        // bought". The ad shows only when every check is false.
        if (!hasPurchaseFlag(SubsActivity.monthlySku) && !hasPurchaseFlag(SubsActivity.biyearlySku)
                && !hasPurchaseFlag(SubsActivity.yearlySku) && !hasProductFlag(SubsActivity.proSku)) {
            // Nothing is shown or reloaded when the field is null, so after a failed load the next
            // ad request only comes from a new onCreateView.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // A shown interstitial cannot be reused, so the field is cleared before the
                // replacement request.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Adds ten entries that all share musculo_7 and "D2_Est_6_" keys. The list holds positions 0
     * to 9; for example, position 3 is est_31 and stores its reps under "D2_Est_6_Reps_31".
     */
    private void loadExercises() {
        WordGym loWord;

        // The numeric suffix of each key matches the est_ resource number on the same entry, here
        // 06. Changing one without the other would point the entry at another exercise's stored
        // notes, reps, series or weight.
        loWord = new WordGym(EncodedKeys.encLowerV,
                R.string.est_06,
                R.string.musculo_7,
                ExerciseImages.exerciseImage06,
                R.string.Desc_est_06,
                "D2_Est_6_Notas_06",
                "D2_Est_6_Reps_06",
                "D2_Est_6_Series_06",
                "D2_Est_6_Peso_06");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperP,
                R.string.est_26,
               R.string.musculo_7,
                ExerciseImages.exerciseImage26,
                R.string.Desc_est_26,
                "D2_Est_6_Notas_26",
                "D2_Est_6_Reps_26",
                "D2_Est_6_Series_26",
                "D2_Est_6_Peso_26");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperQ,
                R.string.est_27,
                R.string.musculo_7,
                ExerciseImages.exerciseImage27,
                R.string.Desc_est_27,
                "D2_Est_6_Notas_27",
                "D2_Est_6_Reps_27",
                "D2_Est_6_Series_27",
                "D2_Est_6_Peso_27");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperU,
                R.string.est_31,
                R.string.musculo_7,
                ExerciseImages.exerciseImage31,
                R.string.Desc_est_31,
                "D2_Est_6_Notas_31",
                "D2_Est_6_Reps_31",
                "D2_Est_6_Series_31",
                "D2_Est_6_Peso_31");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperV,
                R.string.est_32,
                R.string.musculo_7,
                ExerciseImages.exerciseImage32,
                R.string.Desc_est_32,
                "D2_Est_6_Notas_32",
                "D2_Est_6_Reps_32",
                "D2_Est_6_Series_32",
                "D2_Est_6_Peso_32");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_7,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D2_Est_6_Notas_39",
                "D2_Est_6_Reps_39",
                "D2_Est_6_Series_39",
                "D2_Est_6_Peso_39");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerI0,
               R.string.est_45,
                R.string.musculo_7,
                ExerciseImages.exerciseImage45,
                R.string.Desc_est_45,
                "D2_Est_6_Notas_45",
                "D2_Est_6_Reps_45",
                "D2_Est_6_Series_45",
                "D2_Est_6_Peso_45");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerJ0,
               R.string.est_46,
                R.string.musculo_7,
                ExerciseImages.exerciseImage46,
                R.string.Desc_est_46,
                "D2_Est_6_Notas_46",
                "D2_Est_6_Reps_46",
                "D2_Est_6_Series_46",
                "D2_Est_6_Peso_46");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerV0,
               R.string.est_58,
                R.string.musculo_7,
                ExerciseImages.exerciseImage58,
                R.string.Desc_est_58,
                "D2_Est_6_Notas_58",
                "D2_Est_6_Reps_58",
                "D2_Est_6_Series_58",
                "D2_Est_6_Peso_58");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperB0,
               R.string.est_64,
                R.string.musculo_7,
                ExerciseImages.exerciseImage64,
                R.string.Desc_est_64,
                "D2_Est_6_Notas_64",
                "D2_Est_6_Reps_64",
                "D2_Est_6_Series_64",
                "D2_Est_6_Peso_64");
        // Tenth and last entry, position 9; any position the adapter reports beyond this would be
        // out of range.
        exercises.add(loWord);

    }


    /**
     * Sets up ads, the preferences file, the list and the RecyclerView, then fills the list and
     * returns the inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The listener is empty, and loadInterstitial runs right after without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();

        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Created before the adapter and loadExercises touch it, since both would fail on a null
        // list.
        exercises = new ArrayList<>();

        RecyclerView recyclerView = v.findViewById(R.id.reciclador);
        ExerciseAdapterC exerciseAdapterC = new ExerciseAdapterC(getContext(), exercises);

        recyclerView.setHasFixedSize(true);
        // Registers this fragment so adapter clicks reach onItemClick.
        exerciseAdapterC.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one item per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(exerciseAdapterC);

        // Appends to the same list object passed to the adapter.
        loadExercises();

        return v;
    }

    /**
     * Starts an asynchronous request for one interstitial. The field is set only when the callback
     * runs, not when this method returns.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaves the field null; nothing here schedules another attempt.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stores the loaded ad for the next tap, replacing any earlier one.
                        interstitialAd = ad;
                    }
                });
    }



    /**
     * Reads a boolean from "MyPrf2023_1", false if the key was never written.
     */
    public boolean hasProductFlag(String sku) {
        return getPrefs().getBoolean(sku, false);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Positions map one-to-one onto exercises, from 0 to 9.
        WordGym clicked = exercises.get(position);
        int wordId = clicked.getWordGymId();
        int wordPos = clicked.getPartOfSpeech();
        String wordGif = clicked.getGif();
        int wordText = clicked.getTexto();
        String wordNotas = clicked.getNotesKey();
        String wordVideo = (clicked.getVideoId());
        String wordReps = (clicked.getRepsKey());
        String wordSeries = (clicked.getSeriesKey());
        String wordPeso = (clicked.getWeightKey());

        // The editor gathers all nine keys, and apply commits them in one step. The in-memory copy
        // updates immediately, so the values are present before WordActivity starts.
        SharedPreferences.Editor edw = wordPrefs.edit();
        // These keys are overwritten on each tap, so "spWords" reflects only the latest selection.
        edw.putInt("word", wordId);
        edw.putInt("pos", wordPos);
        edw.putString("gif", wordGif);
        edw.putInt("texto", wordText);
        edw.putString("notas", wordNotas);
        edw.putString("video", wordVideo);
        edw.putString("reps", wordReps);
        edw.putString("series", wordSeries);
        edw.putString("peso", wordPeso);
        edw.apply();

        // The ad is requested after the activity starts, so it appears on top of the detail
        // screen.
        startActivity(new Intent(getContext(), WordActivity.class));

        //InterstitialAd en cada click !!!
        showInterstitialIfNoSubs();
    }

    /**
     * Identical lookup to hasProductFlag, used for the three subscription keys.
     */
    public boolean hasPurchaseFlag(String sku) {
        return getPrefs().getBoolean(sku, false);
    }
}
