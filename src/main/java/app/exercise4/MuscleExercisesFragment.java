/*
 * Lists seventeen exercise entries in one column, saves the tapped entry to shared preferences for
 * WordActivity, opens that activity and may follow with an interstitial ad. Setup happens in
 * onCreateView: the list, its ExerciseSelectAdapter, the click listener and the first ad request.
 * Each tap goes through onItemClick, which copies the entry's nine fields into "spWords", starts
 * WordActivity and then asks showAdIfNeeded whether to show the ad. Ad state lives in one nullable
 * field that the load callback fills and showAdIfNeeded empties before requesting the next ad.
 * Purchase flags come from a separate preferences file, and any missing flag counts as false.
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

import app.exercise.list.ExerciseSelectAdapter;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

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

/**
 * As the adapter's ClickListener, this fragment receives each row tap as a position into
 * exercises.
 */
public class MuscleExercisesFragment extends Fragment implements ExerciseSelectAdapter.ClickListener {
    /**
     * Assigned in onCreateView before any row can be tapped; onItemClick writes the selection here
     * rather than into the Intent.
     */
    private SharedPreferences wordPrefs;

    /**
     * Order matters: the first add in loadExercises is row 0, the second row 1, and so on.
     */
    private List<WordGym> exercises;

    /**
     * Null until the first load succeeds, after a failed load, and right after an ad is shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Needs an attached fragment because getActivity() must be non-null; taps arrive only while
     * the view is shown.
     */
    private SharedPreferences getSharedPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is only shown to users without a subscription or ad removal
    private void showAdIfNeeded() {
        boolean subMonthly = isSubscribed(SubsActivity.monthlySku);
        boolean subBiyearly = isSubscribed(SubsActivity.biyearlySku);
        boolean subYearly = isSubscribed(SubsActivity.yearlySku);
        boolean removeAds = isAdsRemoved(SubsActivity.proSku);
        // All four flags must be false for an ad; one true flag, whether a subscription or the
        // proSku flag, suppresses it.
        if (!subMonthly && !subBiyearly && !subYearly && !removeAds) {
            // When the asynchronous load has not finished or has failed, the tap simply shows
            // nothing.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Nulled before the new request so a shown ad is never reused; if that request
                // fails, the field stays null until the view is created again.
                interstitialAd = null;
                loadInterstitial();
            }

        }
    }
    /**
     * Adds seventeen entries, all sharing R.string.musculo_5; each entry's four preference keys
     * use the "D6_Est_4_" prefix and end in the est resource number, e.g. est_60 goes with
     * "D6_Est_4_Notas_60". Called once per view creation, on a new empty list.
     */
    private void loadExercises() {
        WordGym word = new WordGym(EncodedKeys.encLowerQ,
                R.string.est_01,
                R.string.musculo_5,
                ExerciseImages.exerciseImage01,
                R.string.Desc_est_01, "D6_Est_4_Notas_01", "D6_Est_4_Reps_01",
                "D6_Est_4_Series_01", "D6_Est_4_Peso_01");
        exercises.add(word);

        WordGym word1 = new WordGym(EncodedKeys.encLowerR,
                R.string.est_02,
                R.string.musculo_5,
                ExerciseImages.exerciseImage02,
                R.string.Desc_est_02, "D6_Est_4_Notas_02", "D6_Est_4_Reps_02",
                "D6_Est_4_Series_02", "D6_Est_4_Peso_02");
        exercises.add(word1);

        WordGym word3 = new WordGym(EncodedKeys.encUpperB,
                R.string.est_12,
                R.string.musculo_5,
                ExerciseImages.exerciseImage12,
                R.string.Desc_est_12, "D6_Est_4_Notas_12", "D6_Est_4_Reps_12",
                "D6_Est_4_Series_12", "D6_Est_4_Peso_12");
        exercises.add(word3);

        WordGym word4 = new WordGym(EncodedKeys.encUpperC,
                R.string.est_13,
                R.string.musculo_5,
                ExerciseImages.exerciseImage13,
                R.string.Desc_est_13, "D6_Est_4_Notas_13", "D6_Est_4_Reps_13",
                "D6_Est_4_Series_13", "D6_Est_4_Peso_13");
        exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encUpperE,
                R.string.est_15,
                R.string.musculo_5,
                ExerciseImages.exerciseImage15,
                R.string.Desc_est_15, "D6_Est_4_Notas_15", "D6_Est_4_Reps_15",
                "D6_Est_4_Series_15", "D6_Est_4_Peso_15");
        exercises.add(word5);

        WordGym word6 = new WordGym(EncodedKeys.encUpperF,
                R.string.est_16,
                R.string.musculo_5,
                ExerciseImages.exerciseImage16,
                R.string.Desc_est_16, "D6_Est_4_Notas_16", "D6_Est_4_Reps_16",
                "D6_Est_4_Series_16", "D6_Est_4_Peso_16");
        exercises.add(word6);

        WordGym word7 = new WordGym(EncodedKeys.encUpperL,
                R.string.est_22,
                R.string.musculo_5,
                ExerciseImages.exerciseImage22,
                R.string.Desc_est_22, "D6_Est_4_Notas_22", "D6_Est_4_Reps_22",
                "D6_Est_4_Series_22", "D6_Est_4_Peso_22");
        exercises.add(word7);

        WordGym word8 = new WordGym(EncodedKeys.encUpperN,
                R.string.est_24,
                R.string.musculo_5,
                ExerciseImages.exerciseImage24,
                R.string.Desc_est_24, "D6_Est_4_Notas_24", "D6_Est_4_Reps_24",
                "D6_Est_4_Series_24", "D6_Est_4_Peso_24");
        exercises.add(word8);

        WordGym word9 = new WordGym(EncodedKeys.encUpperO,
                R.string.est_25,
                R.string.musculo_5,
                ExerciseImages.exerciseImage25,
                R.string.Desc_est_25, "D6_Est_4_Notas_25", "D6_Est_4_Reps_25",
                "D6_Est_4_Series_25", "D6_Est_4_Peso_25");
        exercises.add(word9);

        WordGym word10 = new WordGym(EncodedKeys.encLowerX0,
                R.string.est_60,
                R.string.musculo_5,
                ExerciseImages.exerciseImage60,
                R.string.Desc_est_60, "D6_Est_4_Notas_60", "D6_Est_4_Reps_60",
                "D6_Est_4_Series_60", "D6_Est_4_Peso_60");
        exercises.add(word10);

        WordGym word11 = new WordGym(EncodedKeys.encLowerZ0,
                R.string.est_62,
                R.string.musculo_5,
                ExerciseImages.exerciseImage62,
                R.string.Desc_est_62, "D6_Est_4_Notas_62", "D6_Est_4_Reps_62",
                "D6_Est_4_Series_62", "D6_Est_4_Peso_62");
        exercises.add(word11);

        WordGym word12 = new WordGym(EncodedKeys.encUpperC0,
                R.string.est_65,
                R.string.musculo_5,
                ExerciseImages.exerciseImage65,
                R.string.Desc_est_65, "D6_Est_4_Notas_65", "D6_Est_4_Reps_65",
                "D6_Est_4_Series_65", "D6_Est_4_Peso_65");
        exercises.add(word12);

        WordGym word13 = new WordGym(EncodedKeys.encUpperD0,
                R.string.est_66,
                R.string.musculo_5,
                ExerciseImages.exerciseImage66,
                R.string.Desc_est_66, "D6_Est_4_Notas_66", "D6_Est_4_Reps_66",
                "D6_Est_4_Series_66", "D6_Est_4_Peso_66");
        exercises.add(word13);

        WordGym word14 = new WordGym(EncodedKeys.encUpperM0,
                R.string.est_75,
                R.string.musculo_5,
                ExerciseImages.exerciseImage75,
                R.string.Desc_est_75, "D6_Est_4_Notas_75", "D6_Est_4_Reps_75",
                "D6_Est_4_Series_75", "D6_Est_4_Peso_75");
        exercises.add(word14);

        WordGym word15 = new WordGym(EncodedKeys.encUpperN0,
                R.string.est_76,
                R.string.musculo_5,
                ExerciseImages.exerciseImage76,
                R.string.Desc_est_76, "D6_Est_4_Notas_76", "D6_Est_4_Reps_76",
                "D6_Est_4_Series_76", "D6_Est_4_Peso_76");
        exercises.add(word15);

        WordGym word16 = new WordGym(EncodedKeys.encUpperO0,
                R.string.est_77,
                R.string.musculo_5,
                ExerciseImages.exerciseImage77,
                R.string.Desc_est_77, "D6_Est_4_Notas_77", "D6_Est_4_Reps_77",
                "D6_Est_4_Series_77", "D6_Est_4_Peso_77");
        exercises.add(word16);

        WordGym word17 = new WordGym(EncodedKeys.encUpperP0,
                R.string.est_78,
                R.string.musculo_5,
                ExerciseImages.exerciseImage78,
                R.string.Desc_est_78, "D6_Est_4_Notas_78", "D6_Est_4_Reps_78",
                "D6_Est_4_Series_78", "D6_Est_4_Peso_78");
        // Last of seventeen adds; an entry appended after it becomes the final row with index 17.
        exercises.add(word17);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // Initialization completion is ignored; the ad request below is issued straight away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request here per view creation; showAdIfNeeded issues the only other requests, one
        // after each shown ad.
        loadInterstitial();

        // "spWords" holds only the current selection; each tap replaces it.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Created before the adapter so the adapter receives this list reference; loadExercises
        // fills it later in this method.
        exercises = new ArrayList<>();

        RecyclerView recyclerView = rootView.findViewById(R.id.reciclador);

        // Same list and click flow as the other exercise fragment, with this adapter type for its
        // rows.
        ExerciseSelectAdapter adapter = new ExerciseSelectAdapter(getContext(), exercises);
        // The RecyclerView's size is fixed by its layout, not by how many entries the adapter has.
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Span count 1 gives one entry per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached but before the view is returned.
        loadExercises();

        return rootView;
    }

    /**
     * Builds a default request and starts an asynchronous load; the result reaches interstitialAd
     * only through the callbacks below.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        // The ad unit id is read from a string resource, which getResources() needs an attached
        // fragment to supply.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Failure leaves the field null and makes no new request.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                // Stores the ready ad for the next tap to use.
                interstitialAd = interstitial;
            }
        });
    }



    /**
     * Reads a purchase flag by product key, defaulting to false when the key has never been
     * written.
     */
    public boolean isAdsRemoved(String key) {
        return getSharedPrefs().getBoolean(key, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 2 is the third add, the entry built from est_12: loadExercises has no variable
        // named word2, but the list itself has no gaps. Valid positions are 0..16.
        WordGym word = exercises.get(position);
        int wordId = word.getWordGymId();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notesKey = word.getNotesKey();
        String videoId = word.getVideoId();
        String repsKey = word.getRepsKey();
        String seriesKey = word.getSeriesKey();
        String weightKey = word.getWeightKey();

        // save the selected exercise to SharedPreferences
        SharedPreferences.Editor editor = wordPrefs.edit();
        // The nine values are written under fixed keys, replacing the previous selection.
        editor.putInt("word", wordId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply() changes the in-memory preferences at once and saves in the background, so the
        // values are readable before the next activity starts.
        editor.apply();

        // A plain Intent with no extras; the selection travels only through "spWords".
        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordIntent);

        // Comes after startActivity, so any interstitial appears as WordActivity is opening.
        showAdIfNeeded();

    }

    /**
     * Identical to isAdsRemoved; showAdIfNeeded calls it for the monthly, biyearly and yearly
     * keys.
     */
    public boolean isSubscribed(String key) {
        return getSharedPrefs().getBoolean(key, false);
    }
}
