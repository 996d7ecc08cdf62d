/*
 * Shows a fixed list of 17 exercises, each tagged with R.string.musculo_5, in a single-column
 * RecyclerView backed by ParagraphAdapter, and handles taps on them. onCreateView creates the list
 * and the adapter, then loadExercises fills the list. onItemClick reads the tapped entry by
 * position, writes its nine fields into the "spWords" preferences, opens WordActivity and then
 * tries to show an interstitial ad. Ads load asynchronously into the interstitialAd field and are
 * shown only when none of the four subscription flags in the preferences file behind getPrefs is
 * true. onCreateView must run before any click, because it sets both prefs and exerciseList.
 */
package app.exercise6;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine.ParagraphAdapter;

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
 * Implements ParagraphAdapter's click-listener interface and registers itself with the adapter in
 * onCreateView, which is how onItemClick is reached.
 */
public class MuscleGroupOneFragment extends Fragment implements ParagraphAdapter.ParagraphItemClickListener {
    /**
     * Filled in insertion order by loadExercises, so the list index is the row position passed to
     * onItemClick: position 0 is the est_01 entry and position 16 is the est_78 entry.
     */
    private List<WordGym> exerciseList;
    /**
     * Opened on "spWords" in onCreateView and used only to store the latest selected exercise; the
     * subscription flags come from the different file that getPrefs opens.
     */
    private SharedPreferences prefs;
    /**
     * Null until a load succeeds, again after a failed load, and again right after an ad is shown;
     * showInterstitialAd checks for null before showing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the preferences file that holds the subscription flags; the fragment must be attached,
     * since this goes through getActivity().
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitialAd() {
        // Ads are skipped if any one of the monthly, biyearly, yearly or pro keys is stored as
        // true; a missing key reads as false, so a user with no stored flags sees ads.
        if (!isFlagSet(SubsActivity.monthlySku) && !isFlagSet(SubsActivity.biyearlySku) && !isFlagSet(SubsActivity.yearlySku) && !isSubscriptionFlagSet(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                // A loaded interstitial is shown once, so the field is cleared and a new load is
                // started for the next click; if that load fails, the field stays null and later
                // clicks show no ad.
                interstitialAd.show(getActivity());
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Appends 17 entries, all with R.string.musculo_5 and with an image, title and description
     * that share the entry's est_ number. The four string literals in each entry share the
     * D7_Est_4_ prefix and end in that same two-digit number, so every exercise gets its own
     * distinct set of strings. Calling this method a second time would duplicate every row.
     */
    private void loadExercises() {

        WordGym word1 = new WordGym(
                EncodedKeys.encLowerQ,
                R.string.est_01,
                R.string.musculo_5,
                ExerciseImages.exerciseImage01,
                R.string.Desc_est_01,
                "D7_Est_4_Notas_01",
                "D7_Est_4_Reps_01",
                "D7_Est_4_Series_01",
                "D7_Est_4_Peso_01");
        exerciseList.add(word1);

        WordGym word2 = new WordGym(
                EncodedKeys.encLowerR,
                R.string.est_02,
                R.string.musculo_5,
                ExerciseImages.exerciseImage02,
                R.string.Desc_est_02,
                "D7_Est_4_Notas_02",
                "D7_Est_4_Reps_02",
                "D7_Est_4_Series_02",
                "D7_Est_4_Peso_02");
        exerciseList.add(word2);

        WordGym word3 = new WordGym(
                EncodedKeys.encUpperB,
                R.string.est_12,
                R.string.musculo_5,
                ExerciseImages.exerciseImage12,
                R.string.Desc_est_12,
                "D7_Est_4_Notas_12",
                "D7_Est_4_Reps_12",
                "D7_Est_4_Series_12",
                "D7_Est_4_Peso_12");
        exerciseList.add(word3);

        WordGym word4 = new WordGym(
                EncodedKeys.encUpperC,
                R.string.est_13,
                R.string.musculo_5,
                ExerciseImages.exerciseImage13,
                R.string.Desc_est_13,
                "D7_Est_4_Notas_13",
                "D7_Est_4_Reps_13",
                "D7_Est_4_Series_13",
                "D7_Est_4_Peso_13");
        exerciseList.add(word4);

        WordGym word5 = new WordGym(
                EncodedKeys.encUpperE,
                R.string.est_15,
                R.string.musculo_5,
                ExerciseImages.exerciseImage15,
                R.string.Desc_est_15,
                "D7_Est_4_Notas_15",
                "D7_Est_4_Reps_15",
                "D7_Est_4_Series_15",
                "D7_Est_4_Peso_15");
        exerciseList.add(word5);

        WordGym word6 = new WordGym(
                EncodedKeys.encUpperF,
                R.string.est_16,
                R.string.musculo_5,
                ExerciseImages.exerciseImage16,
                R.string.Desc_est_16,
                "D7_Est_4_Notas_16",
                "D7_Est_4_Reps_16",
                "D7_Est_4_Series_16",
                "D7_Est_4_Peso_16");
        exerciseList.add(word6);


        WordGym word7 = new WordGym(
                EncodedKeys.encUpperL,
                R.string.est_22,
                R.string.musculo_5,
                ExerciseImages.exerciseImage22,
                R.string.Desc_est_22,
                "D7_Est_4_Notas_22",
                "D7_Est_4_Reps_22",
                "D7_Est_4_Series_22",
                "D7_Est_4_Peso_22");
        exerciseList.add(word7);

        WordGym word8 = new WordGym(
                EncodedKeys.encUpperN,
                R.string.est_24,
                R.string.musculo_5,
                ExerciseImages.exerciseImage24,
                R.string.Desc_est_24,
                "D7_Est_4_Notas_24",
                "D7_Est_4_Reps_24",
                "D7_Est_4_Series_24",
                "D7_Est_4_Peso_24");
        exerciseList.add(word8);
        WordGym word9 = new WordGym(
                EncodedKeys.encUpperO,
                R.string.est_25,
                R.string.musculo_5,
                ExerciseImages.exerciseImage25,
                R.string.Desc_est_25,
                "D7_Est_4_Notas_25",
                "D7_Est_4_Reps_25",
                "D7_Est_4_Series_25",
                "D7_Est_4_Peso_25");
        exerciseList.add(word9);

        // The numbering jumps from est_25 to est_60 here; row position follows the order of the
        // add calls, not the number.
        WordGym word10 = new WordGym(
                EncodedKeys.encLowerX0,
                R.string.est_60,
                R.string.musculo_5,
                ExerciseImages.exerciseImage60,
                R.string.Desc_est_60,
                "D7_Est_4_Notas_60",
                "D7_Est_4_Reps_60",
                "D7_Est_4_Series_60",
                "D7_Est_4_Peso_60");
        exerciseList.add(word10);
        WordGym word11 = new WordGym(
                EncodedKeys.encLowerZ0,
                R.string.est_62,
                R.string.musculo_5,
                ExerciseImages.exerciseImage62,
                R.string.Desc_est_62,
                "D7_Est_4_Notas_62",
                "D7_Est_4_Reps_62",
                "D7_Est_4_Series_62",
                "D7_Est_4_Peso_62");
        exerciseList.add(word11);
        WordGym word12 = new WordGym(
                EncodedKeys.encUpperC0,
                R.string.est_65,
                R.string.musculo_5,
                ExerciseImages.exerciseImage65,
                R.string.Desc_est_65,
                "D7_Est_4_Notas_65",
                "D7_Est_4_Reps_65",
                "D7_Est_4_Series_65",
                "D7_Est_4_Peso_65");
        exerciseList.add(word12);

        WordGym word13 = new WordGym(
                EncodedKeys.encUpperD0,
                R.string.est_66,
                R.string.musculo_5,
                ExerciseImages.exerciseImage66,
                R.string.Desc_est_66,
                "D7_Est_4_Notas_66",
                "D7_Est_4_Reps_66",
                "D7_Est_4_Series_66",
                "D7_Est_4_Peso_66");
        exerciseList.add(word13);

        WordGym word14 = new WordGym(
                EncodedKeys.encUpperM0,
                R.string.est_75,
                R.string.musculo_5,
                ExerciseImages.exerciseImage75,
                R.string.Desc_est_75,
                "D7_Est_4_Notas_75",
                "D7_Est_4_Reps_75",
                "D7_Est_4_Series_75",
                "D7_Est_4_Peso_75");
        exerciseList.add(word14);

        WordGym word15 = new WordGym(
                EncodedKeys.encUpperN0,
                R.string.est_76,
                R.string.musculo_5,
                ExerciseImages.exerciseImage76,
                R.string.Desc_est_76,
                "D7_Est_4_Notas_76",
                "D7_Est_4_Reps_76",
                "D7_Est_4_Series_76",
                "D7_Est_4_Peso_76");
        exerciseList.add(word15);

        WordGym word16 = new WordGym(
                EncodedKeys.encUpperO0,
                R.string.est_77,
                R.string.musculo_5,
                ExerciseImages.exerciseImage77,
                R.string.Desc_est_77,
                "D7_Est_4_Notas_77",
                "D7_Est_4_Reps_77",
                "D7_Est_4_Series_77",
                "D7_Est_4_Peso_77");
        exerciseList.add(word16);

        WordGym word17 = new WordGym(
                EncodedKeys.encUpperP0,
                R.string.est_78,
                R.string.musculo_5,
                ExerciseImages.exerciseImage78,
                R.string.Desc_est_78,
                "D7_Est_4_Notas_78",
                "D7_Est_4_Reps_78",
                "D7_Est_4_Series_78",
                "D7_Est_4_Peso_78");
        exerciseList.add(word17);
    }

    /**
     * Sets up ads, the "spWords" preferences and the list in that order, then fills the list last,
     * after the adapter is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Inicializa el AdMob SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts right after initialize, without waiting for its empty completion listener.
        loadInterstitial();
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Must be created before the adapter is built and before loadExercises adds to it;
        // otherwise both would work on a null list.
        exerciseList = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        ParagraphAdapter adapter = new ParagraphAdapter(getContext(), exerciseList);
        recyclerView.setHasFixedSize(true);
        adapter.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);
        loadExercises();

        return view;
    }

    private void loadInterstitial() {
        // inserta interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // getResources needs the fragment to be attached, so this must run while it has a context.
        String ad_unit_id = getResources().getString(R.string.interstitial_ad_unit_id);
        // Loading is asynchronous and the field is set later in one of these callbacks, so a click
        // soon after creation may find it still null and show no ad.
        InterstitialAd.load(getContext(), ad_unit_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Interstitial ad loaded and ready to show
                interstitialAd = ad;
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes exerciseList directly: position 2 gives word3, the est_12 entry, and a
        // position outside 0 to 16 would throw IndexOutOfBoundsException.
        WordGym selectedWord = exerciseList.get(position);

        int word = selectedWord.getWordGymId();
        int pos = selectedWord.getPartOfSpeech();
        String gif = selectedWord.getGif();
        int texto = selectedWord.getTexto();
        String notas = selectedWord.getNotesKey();
        String video = selectedWord.getVideoId();
        String reps = selectedWord.getRepsKey();
        String series = selectedWord.getSeriesKey();
        String peso = selectedWord.getWeightKey();

        // Save the selected word using SharedPreferences
        SharedPreferences.Editor editor = prefs.edit();
        // Each click overwrites all nine keys, so only the most recent selection is kept.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers of "spWords" in this process already see the new values when startActivity runs
        // below.
        editor.apply();

        // Start a new activity
        Intent intent = new Intent(getContext(), WordActivity.class);
        // The ad is shown after the new activity is requested, not before it.
        startActivity(intent);
        // shows interstitial ad
        showInterstitialAd();
    }

    // Método para verificar el estado de una variable booleana
    public boolean isSubscriptionFlagSet(String flagKey) {
        // Reads the same file with the same false default as isFlagSet, so both return the same
        // result for the same key.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flagKey, false);
    }

    public boolean isFlagSet(String key) {
        SharedPreferences sharedPrefs = getPrefs();
        return sharedPrefs.getBoolean(key, false);
    }
}
