/*
 * Shows a single-column list of ten exercise entries and, when one is tapped, saves that entry's
 * fields to the "spWords" preferences, opens WordActivity and may show an interstitial ad.
 * onCreateView builds the list and starts loading one ad; onItemClick writes the entry and then
 * calls showInterstitialIfNeeded. The ad held in interstitialAd is shown only when none of four
 * subscription flags in the "MyPrf2023_1" preferences is true. After an ad is shown, the next one
 * is loaded.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine2.RoutineAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFragmentOne
        extends Fragment
        implements RoutineAdapter.ItemClickListener {

    /**
     * Preferences file "spWords" through which a tapped entry is passed on; the Intent that starts
     * WordActivity carries no extras.
     */
    private SharedPreferences wordPrefs;
    /**
     * Holds the most recently loaded ad, or null while loading, after a failed load, or after the
     * ad has been shown once.
     */
    private InterstitialAd interstitialAd;

    /**
     * Ads are initialized and the first ad load starts before the list exists, so a quick first
     * tap may find no ad ready yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);

        // The completion listener is empty, and loadInterstitial does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();

        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // A new list is made on each view creation, so a recreated view gets ten rows and not
        // twenty when loadExercises runs again.
        exercises = new ArrayList<>();

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.reciclador);
        RoutineAdapter adapter =
                new RoutineAdapter(getContext(), exercises);

        recycler.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recycler.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a grid with one column, so each entry takes a full row.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recycler.setAdapter(adapter);

        // Called after the adapter is attached and without any change notification; the rows come
        // from the list object that was passed to the adapter.
        loadExercises();

        return view;
    }

    /**
     * Asks for a single ad with the ad unit id taken from the string resources; the result only
     * arrives later through the callback.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    // A failed load leaves interstitialAd null, so showInterstitialIfNeeded skips
                    // the ad until a later load succeeds.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                    }
                }
        );
    }

    /**
     * Subscription flags are read from a different preferences file than the one used for passing
     * entries.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the flag was never written, so a user with no stored purchase counts as
     * not subscribed.
     */
    public boolean isFlagSet(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    public boolean isFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    /**
     * Example: monthly and biyearly false, yearly true means isSubscribed is true, proSku is never
     * read because of short-circuiting, and no ad is shown. If all four are false and an ad has
     * loaded, that ad is shown.
     */
    private void showInterstitialIfNeeded() {
        boolean isSubscribed = isFlagSet(SubsActivity.monthlySku) ||
                isFlagSet(SubsActivity.biyearlySku) ||
                isFlagSet(SubsActivity.yearlySku) ||
                isFlagEnabled(SubsActivity.proSku);

        if (!isSubscribed && interstitialAd != null) {
            interstitialAd.show(getActivity());
            // The field is cleared before the reload so the same ad object is never shown a second
            // time, even if the new load fails.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    /**
     * Each entry gets the same muscle resource musculo_7, and the preference-key strings use the
     * prefix "D1_Est_6" plus the same number as its est_ resource. The order of the add calls sets
     * the adapter position of each entry.
     */
    private void loadExercises()
    {
        // Position 0 in onItemClick maps to this entry (est_06, keys ending in _06).
        WordGym word = new WordGym(EncodedKeys.encLowerV,
                R.string.est_06,
                R.string.musculo_7,
                ExerciseImages.exerciseImage06,
                R.string.Desc_est_06,
                "D1_Est_6_Notas_06",
                "D1_Est_6_Reps_06",
                "D1_Est_6_Series_06",
                "D1_Est_6_Peso_06");
        exercises.add(word);

        WordGym word1 = new WordGym(EncodedKeys.encUpperP,
                R.string.est_26,
                R.string.musculo_7,
                ExerciseImages.exerciseImage26,
                R.string.Desc_est_26,
                "D1_Est_6_Notas_26",
                "D1_Est_6_Reps_26",
                "D1_Est_6_Series_26",
                "D1_Est_6_Peso_26");
        exercises.add(word1);

        WordGym word3 = new WordGym(EncodedKeys.encUpperQ,
                R.string.est_27,
                R.string.musculo_7,
                ExerciseImages.exerciseImage27,
                R.string.Desc_est_27,
                "D1_Est_6_Notas_27",
                "D1_Est_6_Reps_27",
                "D1_Est_6_Series_27",
                "D1_Est_6_Peso_27");
        exercises.add(word3);

        WordGym word4 = new WordGym(EncodedKeys.encUpperU,
                R.string.est_31,
                R.string.musculo_7,
                ExerciseImages.exerciseImage31,
                R.string.Desc_est_31,
                "D1_Est_6_Notas_31",
                "D1_Est_6_Reps_31",
                "D1_Est_6_Series_31",
                "D1_Est_6_Peso_31");
        exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encUpperV,
                R.string.est_32,
                R.string.musculo_7,
                ExerciseImages.exerciseImage32,
                R.string.Desc_est_32,
                "D1_Est_6_Notas_32",
                "D1_Est_6_Reps_32",
                "D1_Est_6_Series_32",
                "D1_Est_6_Peso_32");
        exercises.add(word5);


        WordGym word8 = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_7,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D1_Est_6_Notas_39",
                "D1_Est_6_Reps_39",
                "D1_Est_6_Series_39",
                "D1_Est_6_Peso_39");
        exercises.add(word8);


        WordGym word10 = new WordGym(EncodedKeys.encLowerI0,
                R.string.est_45,
                R.string.musculo_7,
                ExerciseImages.exerciseImage45,
                R.string.Desc_est_45,
                "D1_Est_6_Notas_45",
                "D1_Est_6_Reps_45",
                "D1_Est_6_Series_45",
                "D1_Est_6_Peso_45");

        exercises.add(word10);


        WordGym word11 = new WordGym(EncodedKeys.encLowerJ0,
                R.string.est_46,

                R.string.musculo_7,

                ExerciseImages.exerciseImage46,

                R.string.Desc_est_46,

                "D1_Est_6_Notas_46",
                "D1_Est_6_Reps_46",
                "D1_Est_6_Series_46",
                "D1_Est_6_Peso_46");

        exercises.add(word11);


        WordGym word12 = new WordGym(EncodedKeys.encLowerV0,
                R.string.est_58,

                R.string.musculo_7,

                ExerciseImages.exerciseImage58,

                R.string.Desc_est_58,

                "D1_Est_6_Notas_58",
                "D1_Est_6_Reps_58",
                "D1_Est_6_Series_58",
                "D1_Est_6_Peso_58");

        exercises.add(word12);


        WordGym word13 = new WordGym(EncodedKeys.encUpperB0,
                R.string.est_64,

                R.string.musculo_7,

                ExerciseImages.exerciseImage64,

                R.string.Desc_est_64,

                "D1_Est_6_Notas_64",
                "D1_Est_6_Reps_64",
                "D1_Est_6_Series_64",
                "D1_Est_6_Peso_64");

        exercises.add(word13);

    }

    /**
     * position indexes exercises directly, so it relies on the adapter showing the list in the
     * order loadExercises built it.
     */
    @Override
    public void onItemClick(View view, int position) {

        WordGym word = exercises.get(position);

        int wordGymId_gral = word.getWordGymId();

        int PartOfSpeech_gral = word.getPartOfSpeech();

        String gif_gral = word.getGif();

        int texto_gral = word.getTexto();

        String notas_gral = word.getNotesKey();
        String video_gral = word.getVideoId();
        String reps_gral = word.getRepsKey();
        String series_gral = word.getSeriesKey();
        String peso_gral = word.getWeightKey();

        // Guardar los datos en SharedPreferences
        SharedPreferences.Editor editor = wordPrefs.edit();
        // The same nine key names are overwritten on every tap, so only the last tapped entry is
        // kept in the file.
        editor.putInt("word", wordGymId_gral);
        editor.putInt("pos", PartOfSpeech_gral);
        editor.putString("gif", gif_gral);
        editor.putInt("texto", texto_gral);
        editor.putString("notas", notas_gral);
        editor.putString("video", video_gral);
        editor.putString("reps", reps_gral);
        editor.putString("series", series_gral);
        editor.putString("peso", peso_gral);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the activity started next in the same process can already read the new values.
        editor.apply();

        Intent i = new Intent(
                getContext(),
                WordActivity.class
        );

        startActivity(i);

        // Runs after startActivity, so the ad check happens on every tap, whether or not an ad is
        // shown.
        showInterstitialIfNeeded();
    }

    /**
     * Declared below the methods but assigned in onCreateView. It is null until the first view is
     * created, so onItemClick relies on the view existing.
     */
    private List<WordGym> exercises;

}
