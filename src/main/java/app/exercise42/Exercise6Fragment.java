/*
 * Shows a one-column list of ten exercise entries. When one is tapped, it copies that entry's
 * fields into the "spWords" preferences and opens WordActivity. onCreateView inflates the layout,
 * starts the Mobile Ads SDK, requests the first interstitial, connects the adapter to the
 * exercises list and then fills that list through populateExercises. The interstitialAd field is
 * shared by two methods: loadInterstitial's callback sets or clears it, and
 * showInterstitialAdIfAllowed uses it up after a tap unless one of four subscription flags in
 * "MyPrf2023_1" is true.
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

public class Exercise6Fragment extends Fragment implements ExerciseAdapter.OnItemClickListener {

    /**
     * Handed to the adapter in onCreateView and filled right after. onItemClick looks up the
     * tapped entry here by the adapter position, so the order of the add calls is the order of the
     * rows.
     */
    private List<WordGym> exercises;
    /**
     * The "spWords" store, assigned in onCreateView and used only by onItemClick to pass the
     * selected exercise on.
     */
    private SharedPreferences prefs;

    /**
     * Opens "MyPrf2023_1" in private mode (0) on every call. It calls a method on getActivity()
     * directly, so it needs the fragment to be attached.
     */
    private SharedPreferences getSettingsPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }


    /**
     * Returns the stored boolean for the key, or false when the key is absent, so a key that was
     * never written counts as not set.
     */
    public boolean readBooleanFlag(String flag) {

        return getSettingsPrefs().getBoolean(flag, false);
    }

    // Subscribers never see the interstitial
    private void showInterstitialAdIfAllowed() {
        // If any one of the four keys is true, the method returns before the ad is touched. proSku
        // is read through readBooleanFlag and the others through isFlagSet; both do the same
        // lookup with the same false default.
        if (isFlagSet(SubsActivity.monthlySku)
                || isFlagSet(SubsActivity.biyearlySku)
                || isFlagSet(SubsActivity.yearlySku)
                || readBooleanFlag(SubsActivity.proSku)) {
            return;
        }
        // Null means no load has finished yet or the last one failed; in that case the tap shows
        // nothing.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
            // The field is cleared before the reload so the same ad object is not shown twice. The
            // replacement arrives asynchronously through loadInterstitial's callback, so a tap
            // before it lands shows nothing.
            interstitialAd = null;
            loadInterstitial();
        }

    }




    /**
     * Last successfully loaded interstitial, or null. Written only by the load callback and
     * cleared as soon as it is shown.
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

            // Requested at once, without waiting for the empty initialization callback above, so
            // an ad may be ready by the first tap.
            loadInterstitial();


            prefs = getActivity().getSharedPreferences("spWords", 0);
            exercises = new ArrayList<>();
            // Lookup the recyclerview in the fragment layout
            RecyclerView rvWords = rootView.findViewById(R.id.reciclador);
            // Create adapter over the exercise list
            ExerciseAdapter adapter = new ExerciseAdapter(getContext(), exercises);
            // Tells the RecyclerView that content changes do not alter its own size, so item
            // updates need no full relayout.
            rvWords.setHasFixedSize(true);
            // Routes row taps from the adapter to this fragment's onItemClick.
            adapter.setClickListener(Exercise6Fragment.this);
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
         * Starts an asynchronous request for the unit id in R.string.interstitial_ad_unit_id. The
         * result is never returned; it lands only in the interstitialAd field, and a later success
         * overwrites an earlier one.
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
                            // After a failure the field stays null. showInterstitialAdIfAllowed
                            // reloads only after a successful show, so no new request is made
                            // until onCreateView runs again.
                            interstitialAd = null;
                        }
                    });
        }

        /**
         * Appends ten entries, all with R.string.musculo_7. Each one gets an EncodedKeys value,
         * est and Desc_est strings, an image and four key strings shaped "D4_Est_6_<Field>_<NN>",
         * where NN matches the est_NN number. onCreateView creates a fresh list just before this
         * call, so a recreated view does not double the entries.
         */
        private void populateExercises() {





            // For exercise 06 the four strings are D4_Est_6_Notas_06, D4_Est_6_Reps_06,
            // D4_Est_6_Series_06 and D4_Est_6_Peso_06. Editing them changes what onItemClick
            // stores under "notas", "reps", "series" and "peso".
            WordGym highlight1 = new WordGym(EncodedKeys.encLowerV,
                    R.string.est_06, R.string.musculo_7,
                    ExerciseImages.exerciseImage06,
                    R.string.Desc_est_06,
                    "D4_Est_6_Notas_06",
                    "D4_Est_6_Reps_06",
                    "D4_Est_6_Series_06", "D4_Est_6_Peso_06");
            exercises.add(highlight1);

            WordGym highlight2 = new WordGym(EncodedKeys.encUpperP,
                    R.string.est_26, R.string.musculo_7,
                    ExerciseImages.exerciseImage26,
                    R.string.Desc_est_26, "D4_Est_6_Notas_26",
                    "D4_Est_6_Reps_26", "D4_Est_6_Series_26",
                    "D4_Est_6_Peso_26");
            exercises.add(highlight2);

            WordGym highlight3 = new WordGym(EncodedKeys.encUpperQ,
                    R.string.est_27,R.string.musculo_7, ExerciseImages.exerciseImage27,
                    R.string.Desc_est_27, "D4_Est_6_Notas_27",
                    "D4_Est_6_Reps_27", "D4_Est_6_Series_27",
                    "D4_Est_6_Peso_27");
            exercises.add(highlight3);

            WordGym highlight4 = new WordGym(EncodedKeys.encUpperU,
                    R.string.est_31, R.string.musculo_7,
                    ExerciseImages.exerciseImage31,
                    R.string.Desc_est_31, "D4_Est_6_Notas_31",
                    "D4_Est_6_Reps_31",
                    "D4_Est_6_Series_31", "D4_Est_6_Peso_31");
            exercises.add(highlight4);

            WordGym highlight5 = new WordGym(EncodedKeys.encUpperV,
                    R.string.est_32, R.string.musculo_7,
                    ExerciseImages.exerciseImage32,
                    R.string.Desc_est_32, "D4_Est_6_Notas_32",
                    "D4_Est_6_Reps_32",
                    "D4_Est_6_Series_32", "D4_Est_6_Peso_32");
            exercises.add(highlight5);

            // The variable names skip highlight6, 8 and 11, but only the add calls count, so
            // positions run 0 to 9 regardless of the names.
            WordGym highlight7 = new WordGym(EncodedKeys.encLowerC0,
                    R.string.est_39, R.string.musculo_7,
                    ExerciseImages.exerciseImage39,
                    R.string.Desc_est_39, "D4_Est_6_Notas_39",
                    "D4_Est_6_Reps_39",
                    "D4_Est_6_Series_39",
                    "D4_Est_6_Peso_39");
            exercises.add(highlight7);





            WordGym highlight9 = new WordGym(EncodedKeys.encLowerI0,
                    R.string.est_45, R.string.musculo_7,
                    ExerciseImages.exerciseImage45,
                    R.string.Desc_est_45, "D4_Est_6_Notas_45",
                    "D4_Est_6_Reps_45",
                    "D4_Est_6_Series_45",
                    "D4_Est_6_Peso_45");
            exercises.add(highlight9);

            WordGym highlight10 = new WordGym(EncodedKeys.encLowerJ0,
                    R.string.est_46, R.string.musculo_7,
                    ExerciseImages.exerciseImage46,
                    R.string.Desc_est_46, "D4_Est_6_Notas_46",
                    "D4_Est_6_Reps_46",
                    "D4_Est_6_Series_46",
                    "D4_Est_6_Peso_46");
            exercises.add(highlight10);

            WordGym highlight12 = new WordGym(EncodedKeys.encLowerV0,
                    R.string.est_58, R.string.musculo_7,
                    ExerciseImages.exerciseImage58,
                    R.string.Desc_est_58, "D4_Est_6_Notas_58",
                    "D4_Est_6_Reps_58",
                    "D4_Est_6_Series_58", "D4_Est_6_Peso_58");
            exercises.add(highlight12);

            WordGym highlight13 = new WordGym(EncodedKeys.encUpperB0,
                    R.string.est_64, R.string.musculo_7,
                    ExerciseImages.exerciseImage64,
                    R.string.Desc_est_64, "D4_Est_6_Notas_64",
                    "D4_Est_6_Reps_64",
                    "D4_Est_6_Series_64", "D4_Est_6_Peso_64");
            exercises.add(highlight13);
        }


    /**
     * Same lookup as readBooleanFlag: the boolean under the key in "MyPrf2023_1", or false if it
     * is missing.
     */
    public boolean isFlagSet(String flag) {

        return getSettingsPrefs().getBoolean(flag, false);
    }


    @Override
    public void onItemClick(View view, int position) {

        // The adapter position indexes this list directly. Any position outside 0 to 9 throws
        // IndexOutOfBoundsException.
        WordGym exercise = exercises.get(position);
        int dorsoWordGymId = exercise.getWordGymId();
        int dorsoPartOfSpeech = exercise.getPartOfSpeech();
        String dorsoGif = exercise.getGif();
        int dorsoTexto = exercise.getTexto();
        // The four per-exercise preference key
        // strings, in the order notes, reps, series, weight, come back through getNotesKey,
        // getRepsKey, getSeriesKey and getWeightKey.
        String dorsoNotas = exercise.getNotesKey();
        String dorsoVideo = exercise.getVideoId();
        String dorsoRepeticiones = exercise.getRepsKey();
        String dorsoSeries = exercise.getSeriesKey();
        String dorsoPeso = exercise.getWeightKey();

        // All nine values go into one editor and are applied as a single batch. apply() updates
        // the in-memory store at once and writes to disk in the background, so a later read of
        // "spWords" in this process already sees them.
        SharedPreferences.Editor editorWords = prefs.edit();
        editorWords.putInt("word", dorsoWordGymId);
        editorWords.putInt("pos", dorsoPartOfSpeech);
        editorWords.putString("gif", dorsoGif);
        editorWords.putInt("texto", dorsoTexto);
        editorWords.putString("notas", dorsoNotas);
        editorWords.putString("video", dorsoVideo);
        editorWords.putString("reps", dorsoRepeticiones);
        editorWords.putString("series", dorsoSeries);
        editorWords.putString("peso", dorsoPeso);
        editorWords.apply();


        // The intent carries no extras, so the chosen exercise reaches the next screen only
        // through the "spWords" values written just above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity, so the exercise opens whether or not an ad is loaded or
        // allowed.
        showInterstitialAdIfAllowed();

    }





}
