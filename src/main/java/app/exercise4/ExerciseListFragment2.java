/*
 * Shows a one-column list of exercise entries and, when one is tapped, hands that entry to
 * WordActivity through shared preferences. onCreateView inflates the layout, starts loading an
 * interstitial ad, opens the "spWords" preferences, binds an adapter to the exercises list and
 * then fills that list in a fixed order through loadExercises. A tap reaches onItemClick with a
 * row position, which indexes the same list, copies nine fields of the chosen entry into
 * "spWords", starts WordActivity and then calls showAdIfNeeded. showAdIfNeeded reads the
 * subscription flags from a second preferences file, shows the loaded ad only when none is set,
 * and immediately requests a replacement.
 */
package app.exercise4;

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

import app.exercise.list.ExerciseFavouriteAdapter;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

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
 * Registers itself as the adapter's click listener, so every row tap arrives in onItemClick with
 * the tapped position.
 */
public class ExerciseListFragment2 extends Fragment implements ExerciseFavouriteAdapter.ClickListener {
    /**
     * Assigned in onCreateView and written in onItemClick, so a tap relies on the view having been
     * created first.
     */
    private SharedPreferences wordPrefs;
    /**
     * Row positions reported by the adapter index directly into this list, so its order, fixed by
     * loadExercises, decides which entry each row stands for.
     */
    private List<WordGym> exercises;

    // ✅ Interstitial ad, null until loaded
    private InterstitialAd interstitialAd;

    /**
     * Order matters here: the adapter is created over the empty list and attached before
     * loadExercises adds the entries, and the ad load is started before any list work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // ✅ InitializeAdMob SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Loading starts as soon as the view is created, so an ad may already be ready by the
        // first tap; until its callback fires the field stays null.
        loadInterstitial();

        // MODE_PRIVATE keeps the file to this app; this is the file whose keys onItemClick writes
        // for WordActivity.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // ✅ CreateExercises list
        exercises = new ArrayList<>();

        // RecyclerView to show list of Exercises.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // Creates a new adapter for the RecyclerView
        ExerciseFavouriteAdapter ejercicioAdapter = new ExerciseFavouriteAdapter(getContext(), exercises);
        // Optimise RecyclerView
        recyclerView.setHasFixedSize(true);
        // Listen for item clicks.
        ejercicioAdapter.setClickListener(this);
        // DefaultItemAnimator will applied to items when they are added to or removed from the RecyclerView.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Normal One Column layout Manager
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Bind the RecyclerView with the adapter.
        recyclerView.setAdapter(ejercicioAdapter);

        // ✅ LoadingExercicis To List
        loadExercises();

        return rootView;
    }

    /**
     * Loading is asynchronous: this returns at once and the result arrives later in one of the two
     * callbacks, which are the only places the field is set from a load.
     */
    private void loadInterstitial() {
        // ✅ LoadInterstitialAd
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource, so it can change without touching this
        // code.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load leaves the field null, which showAdIfNeeded treats as no
                        // ad available.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The loaded ad is kept until showAdIfNeeded shows and clears it.
                        interstitialAd = ad;
                    }
                }
        );
    }

    /**
     * Copies the tapped entry's fields into "spWords" so WordActivity can read them, then starts
     * it and may show an ad; a position outside the list makes the get call throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Example: position 2 yields est8, because loadExercises adds est1, est2 and then est8.
        WordGym exercise = exercises.get(position);

        int wordGymId = exercise.getWordGymId();
        int partOfSpeech = exercise.getPartOfSpeech();
        String gif = exercise.getGif();
        int text = exercise.getTexto();
        String note = exercise.getNotesKey();
        String video = exercise.getVideoId();
        String reps = exercise.getRepsKey();
        String series = exercise.getSeriesKey();
        String peso = exercise.getWeightKey();

        // ✅ Save to SharedPreferences
        SharedPreferences.Editor editor = wordPrefs.edit();
        // These nine key names are what the reading side must use; renaming one here without
        // matching it there leaves that value unread.
        editor.putInt("word", wordGymId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", text);
        editor.putString("notas", note);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the activity started next already sees the new values.
        editor.apply();

        // The activity is started before the ad call, so an ad shown by showAdIfNeeded appears
        // over the newly opened screen.
        startActivity(new Intent(getContext(), WordActivity.class));
        showAdIfNeeded();
    }

    // ✅ Loading list of exercises into the list
    private void loadExercises() {
        // Insertion order is row order: est1 is row 0, est2 row 1, est8 row 2.
        WordGym est1 = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_12, ExerciseImages.exerciseImage01, R.string.Desc_est_01,
                "D6_Est_3_Notas_01", "D6_Est_3_Reps_01", "D6_Est_3_Series_01", "D6_Est_3_Peso_01");
        exercises.add(est1);

        WordGym est2 = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_12, ExerciseImages.exerciseImage02, R.string.Desc_est_02,
                "D6_Est_3_Notas_02", "D6_Est_3_Reps_02", "D6_Est_3_Series_02", "D6_Est_3_Peso_02");
        exercises.add(est2);

        WordGym est8 = new WordGym(EncodedKeys.encLowerX, R.string.est_08, R.string.musculo_12, ExerciseImages.exerciseImage08, R.string.Desc_est_08,
                "D6_Est_3_Notas_08", "D6_Est_3_Reps_08", "D6_Est_3_Series_08", "D6_Est_3_Peso_08");
        exercises.add(est8);

        WordGym est9 = new WordGym(EncodedKeys.encLowerY, R.string.est_09, R.string.musculo_12, ExerciseImages.exerciseImage09, R.string.Desc_est_09,
                "D6_Est_3_Notas_09", "D6_Est_3_Reps_09", "D6_Est_3_Series_09", "D6_Est_3_Peso_09");
        exercises.add(est9);

        WordGym est12 = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_12, ExerciseImages.exerciseImage12, R.string.Desc_est_12,
                "D6_Est_3_Notas_12", "D6_Est_3_Reps_12", "D6_Est_3_Series_12", "D6_Est_3_Peso_12");
        exercises.add(est12);

        WordGym est13 = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_12, ExerciseImages.exerciseImage13, R.string.Desc_est_13,
                "D6_Est_3_Notas_13", "D6_Est_3_Reps_13", "D6_Est_3_Series_13", "D6_Est_3_Peso_13");
        exercises.add(est13);

        WordGym est15 = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_12, ExerciseImages.exerciseImage15, R.string.Desc_est_15,
                "D6_Est_3_Notas_15", "D6_Est_3_Reps_15", "D6_Est_3_Series_15", "D6_Est_3_Peso_15");
        exercises.add(est15);

        WordGym est16 = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_12, ExerciseImages.exerciseImage16, R.string.Desc_est_16,
                "D6_Est_3_Notas_16", "D6_Est_3_Reps_16", "D6_Est_3_Series_16", "D6_Est_3_Peso_16");
        exercises.add(est16);

        WordGym est17 = new WordGym(EncodedKeys.encUpperG, R.string.est_17, R.string.musculo_12, ExerciseImages.exerciseImage17, R.string.Desc_est_17,
                "D6_Est_3_Notas_17", "D6_Est_3_Reps_17", "D6_Est_3_Series_17", "D6_Est_3_Peso_17");
        exercises.add(est17);

        WordGym est18 = new WordGym(EncodedKeys.encUpperH, R.string.est_18, R.string.musculo_12, ExerciseImages.exerciseImage18, R.string.Desc_est_18,
                "D6_Est_3_Notas_18", "D6_Est_3_Reps_18", "D6_Est_3_Series_18", "D6_Est_3_Peso_18");
        exercises.add(est18);

        WordGym est19 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_12, ExerciseImages.exerciseImage19, R.string.Desc_est_19,
                "D6_Est_3_Notas_19", "D6_Est_3_Reps_19", "D6_Est_3_Series_19", "D6_Est_3_Peso_19");
        exercises.add(est19);

        WordGym est20 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_12, ExerciseImages.exerciseImage20, R.string.Desc_est_20,
                "D6_Est_3_Notas_20", "D6_Est_3_Reps_20", "D6_Est_3_Series_20", "D6_Est_3_Peso_20");
        exercises.add(est20);

        WordGym est21 = new WordGym(EncodedKeys.encUpperK, R.string.est_21, R.string.musculo_12, ExerciseImages.exerciseImage21, R.string.Desc_est_21,
                "D6_Est_3_Notas_21", "D6_Est_3_Reps_21", "D6_Est_3_Series_21", "D6_Est_3_Peso_21");
        exercises.add(est21);

        WordGym est22 = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_12, ExerciseImages.exerciseImage22, R.string.Desc_est_22,
                "D6_Est_3_Notas_22", "D6_Est_3_Reps_22", "D6_Est_3_Series_22", "D6_Est_3_Peso_22");
        exercises.add(est22);

        WordGym est23 = new WordGym(EncodedKeys.encUpperM, R.string.est_23, R.string.musculo_12, ExerciseImages.exerciseImage23, R.string.Desc_est_23,
                "D6_Est_3_Notas_23", "D6_Est_3_Reps_23", "D6_Est_3_Series_23", "D6_Est_3_Peso_23");
        exercises.add(est23);

        WordGym est24 = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_12, ExerciseImages.exerciseImage24, R.string.Desc_est_24,
                "D6_Est_3_Notas_24", "D6_Est_3_Reps_24", "D6_Est_3_Series_24", "D6_Est_3_Peso_24");
        exercises.add(est24);

        WordGym est25 = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_12, ExerciseImages.exerciseImage25, R.string.Desc_est_25,
                "D6_Est_3_Notas_25", "D6_Est_3_Reps_25", "D6_Est_3_Series_25", "D6_Est_3_Peso_25");
        exercises.add(est25);

        // est41 follows est25 directly, so it lands at row 17 even though its number is 41.
        WordGym est41 = new WordGym(EncodedKeys.encLowerE0, R.string.est_41, R.string.musculo_12, ExerciseImages.exerciseImage41, R.string.Desc_est_41,
                "D6_Est_3_Notas_41", "D6_Est_3_Reps_41", "D6_Est_3_Series_41", "D6_Est_3_Peso_41");
        exercises.add(est41);

        WordGym est42 = new WordGym(EncodedKeys.encLowerF0, R.string.est_42, R.string.musculo_12, ExerciseImages.exerciseImage42, R.string.Desc_est_42,
                "D6_Est_3_Notas_42", "D6_Est_3_Reps_42", "D6_Est_3_Series_42", "D6_Est_3_Peso_42");
        exercises.add(est42);

        WordGym est43 = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_12, ExerciseImages.exerciseImage43, R.string.Desc_est_43,
                "D6_Est_3_Notas_43", "D6_Est_3_Reps_43", "D6_Est_3_Series_43", "D6_Est_3_Peso_43");
        exercises.add(est43);

        WordGym est44 = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_12, ExerciseImages.exerciseImage44, R.string.Desc_est_44,
                "D6_Est_3_Notas_44", "D6_Est_3_Reps_44", "D6_Est_3_Series_44", "D6_Est_3_Peso_44");
        exercises.add(est44);

        WordGym est47 = new WordGym(EncodedKeys.encLowerK0, R.string.est_47, R.string.musculo_12, ExerciseImages.exerciseImage47, R.string.Desc_est_47,
                "D6_Est_3_Notas_47", "D6_Est_3_Reps_47", "D6_Est_3_Series_47", "D6_Est_3_Peso_47");
        exercises.add(est47);

        WordGym est48 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_12, ExerciseImages.exerciseImage48, R.string.Desc_est_48,
                "D6_Est_3_Notas_48", "D6_Est_3_Reps_48", "D6_Est_3_Series_48", "D6_Est_3_Peso_48");
        exercises.add(est48);

        WordGym est49 = new WordGym(EncodedKeys.encLowerM0, R.string.est_49, R.string.musculo_12, ExerciseImages.exerciseImage49, R.string.Desc_est_49,
                "D6_Est_3_Notas_49", "D6_Est_3_Reps_49", "D6_Est_3_Series_49", "D6_Est_3_Peso_49");
        exercises.add(est49);

        WordGym est52 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_12, ExerciseImages.exerciseImage52, R.string.Desc_est_52,
                "D6_Est_3_Notas_52", "D6_Est_3_Reps_52", "D6_Est_3_Series_52", "D6_Est_3_Peso_52");
        exercises.add(est52);

        WordGym est53 = new WordGym(EncodedKeys.encLowerQ0, R.string.est_53, R.string.musculo_12, ExerciseImages.exerciseImage53, R.string.Desc_est_53,
                "D6_Est_3_Notas_53", "D6_Est_3_Reps_53", "D6_Est_3_Series_53", "D6_Est_3_Peso_53");
        exercises.add(est53);

        WordGym est54 = new WordGym(EncodedKeys.encLowerR0, R.string.est_54, R.string.musculo_12, ExerciseImages.exerciseImage54, R.string.Desc_est_54,
                "D6_Est_3_Notas_54", "D6_Est_3_Reps_54", "D6_Est_3_Series_54", "D6_Est_3_Peso_54");
        exercises.add(est54);

        WordGym est58 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_12, ExerciseImages.exerciseImage58, R.string.Desc_est_58,
                "D6_Est_3_Notas_58", "D6_Est_3_Reps_58", "D6_Est_3_Series_58", "D6_Est_3_Peso_58");
        exercises.add(est58);

        WordGym est59 = new WordGym(EncodedKeys.encLowerW0, R.string.est_59, R.string.musculo_12, ExerciseImages.exerciseImage59, R.string.Desc_est_59,
                "D6_Est_3_Notas_59", "D6_Est_3_Reps_59", "D6_Est_3_Series_59", "D6_Est_3_Peso_59");
        exercises.add(est59);

        WordGym est60 = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_12, ExerciseImages.exerciseImage60, R.string.Desc_est_60,
                "D6_Est_3_Notas_60", "D6_Est_3_Reps_60", "D6_Est_3_Series_60", "D6_Est_3_Peso_60");
        exercises.add(est60);

        WordGym est61 = new WordGym(EncodedKeys.encLowerY0, R.string.est_61, R.string.musculo_12, ExerciseImages.exerciseImage61, R.string.Desc_est_61,
                "D6_Est_3_Notas_61", "D6_Est_3_Reps_61", "D6_Est_3_Series_61", "D6_Est_3_Peso_61");
        exercises.add(est61);

        WordGym est62 = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_12, ExerciseImages.exerciseImage62, R.string.Desc_est_62,
                "D6_Est_3_Notas_62", "D6_Est_3_Reps_62", "D6_Est_3_Series_62", "D6_Est_3_Peso_62");
        exercises.add(est62);

        WordGym est64 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_12, ExerciseImages.exerciseImage64, R.string.Desc_est_64,
                "D6_Est_3_Notas_64", "D6_Est_3_Reps_64", "D6_Est_3_Series_64", "D6_Est_3_Peso_64");
        exercises.add(est64);

        WordGym est65 = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_12, ExerciseImages.exerciseImage65, R.string.Desc_est_65,
                "D6_Est_3_Notas_65", "D6_Est_3_Reps_65", "D6_Est_3_Series_65", "D6_Est_3_Peso_65");
        exercises.add(est65);

        WordGym est66 = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_12, ExerciseImages.exerciseImage66, R.string.Desc_est_66,
                "D6_Est_3_Notas_66", "D6_Est_3_Reps_66", "D6_Est_3_Series_66", "D6_Est_3_Peso_66");
        exercises.add(est66);

        WordGym est69 = new WordGym(EncodedKeys.encUpperG0, R.string.est_69, R.string.musculo_12, ExerciseImages.exerciseImage69, R.string.Desc_est_69,
                "D6_Est_3_Notas_69", "D6_Est_3_Reps_69", "D6_Est_3_Series_69", "D6_Est_3_Peso_69");
        exercises.add(est69);

        WordGym est75 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_12, ExerciseImages.exerciseImage75, R.string.Desc_est_75,
                "D6_Est_3_Notas_75", "D6_Est_3_Reps_75", "D6_Est_3_Series_75", "D6_Est_3_Peso_75");
        exercises.add(est75);

        WordGym est76 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_12, ExerciseImages.exerciseImage76, R.string.Desc_est_76,
                "D6_Est_3_Notas_76", "D6_Est_3_Reps_76", "D6_Est_3_Series_76", "D6_Est_3_Peso_76");
        exercises.add(est76);

        WordGym est77 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_12, ExerciseImages.exerciseImage77, R.string.Desc_est_77,
                "D6_Est_3_Notas_77", "D6_Est_3_Reps_77", "D6_Est_3_Series_77", "D6_Est_3_Peso_77");
        exercises.add(est77);

        WordGym est78 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_12, ExerciseImages.exerciseImage78, R.string.Desc_est_78,
                "D6_Est_3_Notas_78", "D6_Est_3_Reps_78", "D6_Est_3_Series_78", "D6_Est_3_Peso_78");
        exercises.add(est78);

        // Last entry added, so est79 sits at row 40 and the list holds 41 rows.
        WordGym est79 = new WordGym(EncodedKeys.encUpperQ0, R.string.est_79, R.string.musculo_12, ExerciseImages.exerciseImage79, R.string.Desc_est_79,
                "D6_Est_3_Notas_79", "D6_Est_3_Reps_79", "D6_Est_3_Series_79", "D6_Est_3_Peso_79");
        exercises.add(est79);
    }

    // ✅ Preferences holding the subscription state
    private SharedPreferences getPrefs() {
        // A separate file from "spWords"; only the subscription checks below read it, and nothing
        // in this class writes it.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored returns the default false, so a missing entry counts as not
     * subscribed.
     */
    public boolean isSubscribed(String key) {
        return getPrefs().getBoolean(key, false);
    }
    /**
     * Reads exactly as isSubscribed does, with the same false default for a missing key.
     */
    public boolean isKeyEnabled(String key) {
        return getPrefs().getBoolean(key, false);
    }

    // ✅ Show the interstitial ad if the user is not subscribed
    private void showAdIfNeeded() {
        // The ad is offered only when all four flags are false; any single true flag skips the
        // whole block. Example: with only the yearly key set to true, the third test fails and
        // nothing is shown.
        if (!isSubscribed(SubsActivity.monthlySku) &&
                !isSubscribed(SubsActivity.biyearlySku) &&
                !isSubscribed(SubsActivity.yearlySku) &&
                !isKeyEnabled(SubsActivity.proSku)) {

            // Null while no load has succeeded yet or after a failed load; the tap then goes ahead
            // with no ad and no new request from here.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Clearing the field stops this ad object from being shown a second time, and the
                // new load refills the field for a later tap once its callback arrives.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
}
