/*
 * Lists eighteen exercise rows: nine exercises with R.string.musculo_8 and "D4_Est_7" keys, then
 * the same nine again with R.string.musculo_9 and "D4_Est_8" keys. A tap copies the chosen row's
 * fields into the "spWords" preferences and opens WordActivity. onCreateView inflates the layout,
 * starts the Mobile Ads SDK, requests an interstitial, connects the adapter and fills the list
 * through populateExercises. The interstitialAd field links loadInterstitial's callback, which
 * sets or clears it, to showInterstitialAdIfAllowed, which uses it after a tap unless a
 * subscription flag in "MyPrf2023_1" is true.
 */
package app.exercise42;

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

import app.exercises.list.ExerciseAdapter;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's click listener in onCreateView, so every row tap arrives at
 * onItemClick below with the row's index.
 */
public class Exercise78Fragment extends Fragment implements ExerciseAdapter.OnItemClickListener {

    /**
     * Shared with the adapter, which receives it before it is filled. Index i here is row i on
     * screen, and onItemClick reads entries by that index.
     */
    private List<WordGym> exercises;
    /**
     * The "spWords" store, assigned in onCreateView. onItemClick is its only writer here.
     */
    private SharedPreferences prefs;

    /**
     * Opens "MyPrf2023_1" in private mode (0) on every call. It calls a method on getActivity()
     * directly, so the fragment must be attached.
     */
    private SharedPreferences getSettingsPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }


    /**
     * Returns the stored boolean, or false when the key was never written, so a missing
     * subscription key counts as not set.
     */
    public boolean readBooleanFlag(String flag) {

        return getSettingsPrefs().getBoolean(flag, false);
    }

    // Subscribers never see the interstitial
    private void showInterstitialAdIfAllowed() {
        // If any of the four keys is true, the method returns before the ad is touched. proSku
        // goes through readBooleanFlag and the others through isFlagSet; both read the same store
        // with a false default.
        if (isFlagSet(SubsActivity.monthlySku)
                || isFlagSet(SubsActivity.biyearlySku)
                || isFlagSet(SubsActivity.yearlySku)
                || readBooleanFlag(SubsActivity.proSku)) {
            return;
        }
        // Null means the first load has not finished, the last load failed, or the previous ad was
        // already used; the tap then shows nothing.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
            // The field is cleared before the reload so one ad object is shown at most once. The
            // new ad arrives later through the callback, so taps in between show nothing.
            interstitialAd = null;
            loadInterstitial();
        }

    }




    /**
     * Most recently loaded interstitial, or null. Only the load callback sets it, and
     * showInterstitialAdIfAllowed clears it after showing.
     */
    private InterstitialAd interstitialAd;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view itself.
            View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


            // ANUNCIO
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Issued straight after initialize without waiting for its empty callback, so an ad
            // can be ready by the first tap.
            loadInterstitial();


            prefs = getActivity().getSharedPreferences("spWords", 0);
            exercises = new ArrayList<>();
            // Lookup the recyclerview in the fragment layout
            RecyclerView rvWords = rootView.findViewById(R.id.reciclador);
            // Create adapter over the exercise list
            ExerciseAdapter adapter = new ExerciseAdapter(getContext(), exercises);
            // Tells the RecyclerView that content changes do not change its own size, letting it
            // skip full relayouts when items change.
            rvWords.setHasFixedSize(true);
            adapter.setClickListener(Exercise78Fragment.this);
            rvWords.setItemAnimator(new DefaultItemAnimator());
            // Set layout manager to position the items
            rvWords.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // Attach the adapter to the recyclerview to populate items
            rvWords.setAdapter(adapter);



            // Cargar los datos desde la fuente de datos
            populateExercises();

            return rootView;
        }

        /**
         * Fires an asynchronous request for the unit id in R.string.interstitial_ad_unit_id.
         * Nothing is returned; the outcome is stored in interstitialAd, and a newer success
         * replaces an older one.
         */
        private void loadInterstitial() {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd0) {
                            interstitialAd = interstitialAd0;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // On failure the field is left null. The only other reload happens
                            // after a successful show, so no ad is requested again until
                            // onCreateView runs again.
                            interstitialAd = null;
                        }
                    });
        }

        /**
         * Adds eighteen rows in two blocks of nine. Positions 0 to 8 use R.string.musculo_8 with
         * "D4_Est_7_<Field>_<NN>" keys, and positions 9 to 17 repeat the same est numbers (10, 11,
         * 19, 20, 30, 39, 40, 67, 68) with R.string.musculo_9 and "D4_Est_8_<Field>_<NN>" keys. A
         * fresh list is created before each call, so a recreated view starts from empty.
         */
        private void populateExercises() {

            // Exercise 10 in the first block uses D4_Est_7_Notas_10, D4_Est_7_Reps_10,
            // D4_Est_7_Series_10 and D4_Est_7_Peso_10. The same exercise at position 9 uses the
            // D4_Est_8 variants, so the two rows hand on different strings.
            WordGym highlight1 = new WordGym(EncodedKeys.encLowerZ,
                    R.string.est_10, R.string.musculo_8,
                    ExerciseImages.exerciseImage10,
                    R.string.Desc_est_10, "D4_Est_7_Notas_10",
                    "D4_Est_7_Reps_10", "D4_Est_7_Series_10", "D4_Est_7_Peso_10");
            exercises.add(highlight1);

            WordGym highlight2 = new WordGym(EncodedKeys.encUpperA,
                    R.string.est_11, R.string.musculo_8,
                    ExerciseImages.exerciseImage11,
                    R.string.Desc_est_11, "D4_Est_7_Notas_11",
                    "D4_Est_7_Reps_11", "D4_Est_7_Series_11", "D4_Est_7_Peso_11");
            exercises.add(highlight2);

            WordGym highlight3 = new WordGym(EncodedKeys.encUpperI,
                    R.string.est_19, R.string.musculo_8,
                    ExerciseImages.exerciseImage19,
                    R.string.Desc_est_19, "D4_Est_7_Notas_19",
                    "D4_Est_7_Reps_19", "D4_Est_7_Series_19", "D4_Est_7_Peso_19");
            exercises.add(highlight3);

            WordGym highlight4 = new WordGym(EncodedKeys.encUpperJ,
                    R.string.est_20, R.string.musculo_8,
                    ExerciseImages.exerciseImage20,
                    R.string.Desc_est_20, "D4_Est_7_Notas_20",
                    "D4_Est_7_Reps_20", "D4_Est_7_Series_20", "D4_Est_7_Peso_20");
            exercises.add(highlight4);


            // highlight5 and highlight7 are never declared, but only add calls decide position, so
            // this entry is row 4 and the first block still ends at row 8 with highlight11.
            WordGym highlight6 = new WordGym(EncodedKeys.encUpperT,
                    R.string.est_30, R.string.musculo_8,
                    ExerciseImages.exerciseImage30,
                    R.string.Desc_est_30, "D4_Est_7_Notas_30",
                    "D4_Est_7_Reps_30", "D4_Est_7_Series_30", "D4_Est_7_Peso_30");
            exercises.add(highlight6);





            WordGym highlight8 = new WordGym(EncodedKeys.encLowerC0,
                    R.string.est_39, R.string.musculo_8,
                    ExerciseImages.exerciseImage39, R.string.Desc_est_39,
                    "D4_Est_7_Notas_39", "D4_Est_7_Reps_39",
                    "D4_Est_7_Series_39", "D4_Est_7_Peso_39");
            exercises.add(highlight8);

            WordGym highlight9 = new WordGym(EncodedKeys.encLowerD0,
                    R.string.est_40, R.string.musculo_8,
                    ExerciseImages.exerciseImage40,
                    R.string.Desc_est_40,
                    "D4_Est_7_Notas_40", "D4_Est_7_Reps_40",
                    "D4_Est_7_Series_40", "D4_Est_7_Peso_40");
            exercises.add(highlight9);

            WordGym highlight10 = new WordGym(EncodedKeys.encUpperE0,
                    R.string.est_67, R.string.musculo_8,
                    ExerciseImages.exerciseImage67,
                    R.string.Desc_est_67, "D4_Est_7_Notas_67",
                    "D4_Est_7_Reps_67", "D4_Est_7_Series_67",
                    "D4_Est_7_Peso_67");
            exercises.add(highlight10);

            WordGym highlight11 = new WordGym(EncodedKeys.encUpperF0,
                    R.string.est_68, R.string.musculo_8,
                    ExerciseImages.exerciseImage68,
                    R.string.Desc_est_68,
                    "D4_Est_7_Notas_68", "D4_Est_7_Reps_68",
                    "D4_Est_7_Series_68", "D4_Est_7_Peso_68");
            exercises.add(highlight11);

            // The second block starts here at position 9. Tapping it stores "D4_Est_8_Notas_10"
            // under "notas", while position 0 stores "D4_Est_7_Notas_10" for the same est_10
            // exercise.
            WordGym highlight12 = new WordGym(EncodedKeys.encLowerZ,
                    R.string.est_10, R.string.musculo_9,
                    ExerciseImages.exerciseImage10,
                    R.string.Desc_est_10, "D4_Est_8_Notas_10",
                    "D4_Est_8_Reps_10", "D4_Est_8_Series_10", "D4_Est_8_Peso_10");
            exercises.add(highlight12);

            WordGym highlight13 = new WordGym(EncodedKeys.encUpperA,
                    R.string.est_11, R.string.musculo_9,
                    ExerciseImages.exerciseImage11,
                    R.string.Desc_est_11, "D4_Est_8_Notas_11",
                    "D4_Est_8_Reps_11", "D4_Est_8_Series_11", "D4_Est_8_Peso_11");
            exercises.add(highlight13);

            WordGym highlight14 = new WordGym(EncodedKeys.encUpperI,
                    R.string.est_19, R.string.musculo_9,
                    ExerciseImages.exerciseImage19,
                    R.string.Desc_est_19, "D4_Est_8_Notas_19",
                    "D4_Est_8_Reps_19", "D4_Est_8_Series_19", "D4_Est_8_Peso_19");
            exercises.add(highlight14);

            WordGym highlight15 = new WordGym(EncodedKeys.encUpperJ,
                    R.string.est_20, R.string.musculo_9,
                    ExerciseImages.exerciseImage20,
                    R.string.Desc_est_20, "D4_Est_8_Notas_20",
                    "D4_Est_8_Reps_20", "D4_Est_8_Series_20", "D4_Est_8_Peso_20");
            exercises.add(highlight15);

            WordGym highlight16 = new WordGym(EncodedKeys.encUpperT,
                    R.string.est_30, R.string.musculo_9,
                    ExerciseImages.exerciseImage30,
                    R.string.Desc_est_30, "D4_Est_8_Notas_30",
                    "D4_Est_8_Reps_30", "D4_Est_8_Series_30", "D4_Est_8_Peso_30");
            exercises.add(highlight16);

            WordGym highlight17 = new WordGym(EncodedKeys.encLowerC0,
                    R.string.est_39, R.string.musculo_9,
                    ExerciseImages.exerciseImage39,
                    R.string.Desc_est_39, "D4_Est_8_Notas_39",
                    "D4_Est_8_Reps_39", "D4_Est_8_Series_39", "D4_Est_8_Peso_39");
            exercises.add(highlight17);

            WordGym highlight18 = new WordGym(EncodedKeys.encLowerD0,
                    R.string.est_40, R.string.musculo_9,
                    ExerciseImages.exerciseImage40,
                    R.string.Desc_est_40,
                    "D4_Est_8_Notas_40", "D4_Est_8_Reps_40",
                    "D4_Est_8_Series_40", "D4_Est_8_Peso_40");
            exercises.add(highlight18);

            WordGym highlight19 = new WordGym(EncodedKeys.encUpperE0,
                    R.string.est_67, R.string.musculo_9,
                    ExerciseImages.exerciseImage67,
                    R.string.Desc_est_67, "D4_Est_8_Notas_67",
                    "D4_Est_8_Reps_67", "D4_Est_8_Series_67",
                    "D4_Est_8_Peso_67");
            exercises.add(highlight19);

            WordGym highlight20 = new WordGym(EncodedKeys.encUpperF0,
                    R.string.est_68, R.string.musculo_9,
                    ExerciseImages.exerciseImage68,
                    R.string.Desc_est_68,
                    "D4_Est_8_Notas_68", "D4_Est_8_Reps_68",
                    "D4_Est_8_Series_68", "D4_Est_8_Peso_68");
            exercises.add(highlight20);

        }


    /**
     * Same lookup as readBooleanFlag: the key's boolean in "MyPrf2023_1", or false when absent.
     */
    public boolean isFlagSet(String flag) {

        return getSettingsPrefs().getBoolean(flag, false);
    }


    @Override
    public void onItemClick(View view, int position) {

        // The position indexes this list directly, so valid values are 0 to 17; anything else
        // throws IndexOutOfBoundsException.
        WordGym exercise = exercises.get(position);
        int dorsoWordGymId = exercise.getWordGymId();
        int dorsoPartOfSpeech = exercise.getPartOfSpeech();
        String dorsoGif = exercise.getGif();
        int dorsoTexto = exercise.getTexto();
        String dorsoNotas = exercise.getNotesKey();
        String dorsoVideo = exercise.getVideoId();
        String dorsoRepeticiones = exercise.getRepsKey();
        String dorsoSeries = exercise.getSeriesKey();
        // getNotesKey, getRepsKey, getSeriesKey and
        // getWeightKey carry the notes, reps, series and weight preference keys in that order.
        String dorsoPeso = exercise.getWeightKey();

        // All nine fields go into one editor and are applied together. apply() updates the
        // in-memory store immediately and saves to disk in the background, so a read of "spWords"
        // in this process right after already sees the new values.
        SharedPreferences.Editor editorWords = prefs.edit();
        editorWords.putInt("word", dorsoWordGymId);
        editorWords.putInt("pos", dorsoPartOfSpeech);
        editorWords.putString("gif", dorsoGif);
        editorWords.putInt("texto", dorsoTexto);
        // Key strings are written as plain strings, so the "notas", "reps", "series" and "peso"
        // slots hold names such as "D4_Est_8_Reps_40", not counts or weights.
        editorWords.putString("notas", dorsoNotas);
        editorWords.putString("video", dorsoVideo);
        editorWords.putString("reps", dorsoRepeticiones);
        editorWords.putString("series", dorsoSeries);
        editorWords.putString("peso", dorsoPeso);
        editorWords.apply();


        // No extras are added to the intent; the selected row reaches the next screen only through
        // the "spWords" entries written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Runs after the launch, so opening the exercise never depends on whether an ad is
        // available or allowed.
        showInterstitialAdIfAllowed();

    }





}
