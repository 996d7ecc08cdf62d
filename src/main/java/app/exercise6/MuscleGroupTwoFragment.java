/*
 * Shows a fixed list of 14 exercises, each tagged with R.string.musculo_6, in a single-column
 * RecyclerView backed by ExampleAdapter, and reacts to taps. onCreateView builds the empty list
 * and the adapter before loadExercises fills the list. A tap stores the chosen entry's nine fields
 * in the "spWords" preferences, starts WordActivity and then tries to show an interstitial ad. The
 * ad is held in the interstitialAd field, filled by an asynchronous load, and shown only if none
 * of the four subscription flags read through getPrefs is true.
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
import app.routine.ExampleAdapter;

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
 * Registers itself as ExampleAdapter's item-click listener in onCreateView, which is how
 * onItemClick is reached.
 */
public class MuscleGroupTwoFragment extends Fragment implements ExampleAdapter.ExampleItemClickListener {
    /**
     * Its index is the tapped row position: index 0 holds the est_07 entry and index 13 holds the
     * est_63 entry, in the order loadExercises adds them.
     */
    private List<WordGym> exerciseList;
    /**
     * Set to "spWords" in onCreateView; onItemClick writes the current selection here and relies
     * on onCreateView having run first.
     */
    private SharedPreferences prefs;
    /**
     * Null before the first successful load, after a failed one, and right after an ad is shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reads a different preferences file from prefs; it depends on getActivity(), so the fragment
     * must be attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitialAd() {
        // A single true among the monthly, biyearly, yearly and pro keys suppresses the ad; absent
        // keys read as false, so by default the ad is shown.
        if (!isFlagSet(SubsActivity.monthlySku) && !isFlagSet(SubsActivity.biyearlySku) && !isFlagSet(SubsActivity.yearlySku) && !isSubscriptionFlagSet(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                // After a show, the field is cleared and a new load requested, because a shown
                // interstitial is not shown again; a failed reload leaves no ad for later clicks.
                interstitialAd.show(getActivity());
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Adds 14 entries, each using R.string.musculo_6 and matching est_, Desc_est_ and
     * exerciseImage numbers. Each entry's four string literals use the D7_Est_5_ prefix plus the
     * same two digits, which keeps them distinct per exercise. Running it again would add every
     * row a second time.
     */
    private void loadExercises() {

        WordGym word1 = new WordGym(
                EncodedKeys.encLowerW,
                R.string.est_07,
                R.string.musculo_6,
                ExerciseImages.exerciseImage07,
                R.string.Desc_est_07,
                "D7_Est_5_Notas_07",
                "D7_Est_5_Reps_07",
                "D7_Est_5_Series_07",
                "D7_Est_5_Peso_07");
        exerciseList.add(word1);
        WordGym word2 = new WordGym(
                EncodedKeys.encUpperR,
                R.string.est_28,
                R.string.musculo_6,
                ExerciseImages.exerciseImage28,
                R.string.Desc_est_28,
                "D7_Est_5_Notas_28",
                "D7_Est_5_Reps_28",
                "D7_Est_5_Series_28",
                "D7_Est_5_Peso_28");
        exerciseList.add(word2);
        WordGym word3 = new WordGym(
                EncodedKeys.encUpperS,
                R.string.est_29,
                R.string.musculo_6,
                ExerciseImages.exerciseImage29,
                R.string.Desc_est_29,
                "D7_Est_5_Notas_29",
                "D7_Est_5_Reps_29",
                "D7_Est_5_Series_29",
                "D7_Est_5_Peso_29");
        exerciseList.add(word3);
        WordGym word4 = new WordGym(
                EncodedKeys.encUpperW,
                R.string.est_33,
                R.string.musculo_6,
                ExerciseImages.exerciseImage33,
                R.string.Desc_est_33,
                "D7_Est_5_Notas_33",
                "D7_Est_5_Reps_33",
                "D7_Est_5_Series_33",
                "D7_Est_5_Peso_33");
        exerciseList.add(word4);
        WordGym word5 = new WordGym(
                EncodedKeys.encUpperX,
                R.string.est_34,
                R.string.musculo_6,
                ExerciseImages.exerciseImage34,
                R.string.Desc_est_34,
                "D7_Est_5_Notas_34",
                "D7_Est_5_Reps_34",
                "D7_Est_5_Series_34",
                "D7_Est_5_Peso_34");
        exerciseList.add(word5);
        WordGym word6 = new WordGym(
                EncodedKeys.encUpperY,
                R.string.est_35,
                R.string.musculo_6,
                ExerciseImages.exerciseImage35,
                R.string.Desc_est_35,
                "D7_Est_5_Notas_35",
                "D7_Est_5_Reps_35",
                "D7_Est_5_Series_35",
                "D7_Est_5_Peso_35");
        exerciseList.add(word6);
        WordGym word7 = new WordGym(
                EncodedKeys.encUpperZ,
                R.string.est_36,
                R.string.musculo_6,
                ExerciseImages.exerciseImage36,
                R.string.Desc_est_36,
                "D7_Est_5_Notas_36",
                "D7_Est_5_Reps_36",
                "D7_Est_5_Series_36",
                "D7_Est_5_Peso_36");
        exerciseList.add(word7);
        WordGym word8 = new WordGym(
                EncodedKeys.encLowerA0,
                R.string.est_37,
                R.string.musculo_6,
                ExerciseImages.exerciseImage37,
                R.string.Desc_est_37,
                "D7_Est_5_Notas_37",
                "D7_Est_5_Reps_37",
                "D7_Est_5_Series_37",
                "D7_Est_5_Peso_37");
        exerciseList.add(word8);
        WordGym word9 = new WordGym(
                EncodedKeys.encLowerB0,
                R.string.est_38,
                R.string.musculo_6,
                ExerciseImages.exerciseImage38,
                R.string.Desc_est_38,
                "D7_Est_5_Notas_38",
                "D7_Est_5_Reps_38",
                "D7_Est_5_Series_38",
                "D7_Est_5_Peso_38");
        exerciseList.add(word9);
        WordGym word10 = new WordGym(
                EncodedKeys.encLowerG0,
                R.string.est_43,
                R.string.musculo_6,
                ExerciseImages.exerciseImage43,
                R.string.Desc_est_43,
                "D7_Est_5_Notas_43",
                "D7_Est_5_Reps_43",
                "D7_Est_5_Series_43",
                "D7_Est_5_Peso_43");
        exerciseList.add(word10);
        WordGym word11 = new WordGym(
                EncodedKeys.encLowerH0,
                R.string.est_44,
                R.string.musculo_6,
                ExerciseImages.exerciseImage44,
                R.string.Desc_est_44,
                "D7_Est_5_Notas_44",
                "D7_Est_5_Reps_44",
                "D7_Est_5_Series_44",
                "D7_Est_5_Peso_44");
        exerciseList.add(word11);
        // The numbers skip from est_44 to est_56; row order comes from the add calls alone.
        WordGym word12 = new WordGym(
                EncodedKeys.encLowerT0,
                R.string.est_56,
                R.string.musculo_6,
                ExerciseImages.exerciseImage56,
                R.string.Desc_est_56,
                "D7_Est_5_Notas_56",
                "D7_Est_5_Reps_56",
                "D7_Est_5_Series_56",
                "D7_Est_5_Peso_56");
        exerciseList.add(word12);
        WordGym word13 = new WordGym(
                EncodedKeys.encLowerU0,
                R.string.est_57,
                R.string.musculo_6,
                ExerciseImages.exerciseImage57,
                R.string.Desc_est_57,
                "D7_Est_5_Notas_57",
                "D7_Est_5_Reps_57",
                "D7_Est_5_Series_57",
                "D7_Est_5_Peso_57");
        exerciseList.add(word13);
        WordGym word14 = new WordGym(
                EncodedKeys.encUpperA0,
                R.string.est_63,
                R.string.musculo_6,
                ExerciseImages.exerciseImage63,
                R.string.Desc_est_63,
                "D7_Est_5_Notas_63",
                "D7_Est_5_Reps_63",
                "D7_Est_5_Series_63",
                "D7_Est_5_Peso_63");
        exerciseList.add(word14);
    }

    /**
     * Order matters here: the list must exist before the adapter is built and before loadExercises
     * adds to it, and prefs must be set before any click arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false for attachToRoot, since the fragment manager attaches the returned view to
        // container.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Inicializa el AdMob SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Requested immediately, without waiting for the empty initialization listener above.
        loadInterstitial();
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Without this assignment, both the adapter constructor and loadExercises would receive a
        // null list.
        exerciseList = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        ExampleAdapter adapter = new ExampleAdapter(getContext(), exerciseList);
        recyclerView.setHasFixedSize(true);
        adapter.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one column of rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);
        // Fills the list only after the adapter has been set on the RecyclerView.
        loadExercises();

        return view;
    }

    private void loadInterstitial() {
        // inserta interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // getResources requires an attached fragment.
        String ad_unit_id = getResources().getString(R.string.interstitial_ad_unit_id);
        // The result arrives later in a callback, so until then the field stays null and a click
        // shows no ad.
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
        // A tap at position 4 gives word5, the est_34 entry; positions beyond 13 would throw
        // IndexOutOfBoundsException.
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
        // All nine keys are rewritten on every click, so the file holds only the latest choice.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);

        // apply makes the values visible in memory at once while the disk write happens in the
        // background, before startActivity runs.
        editor.apply();

        // Start a new activity
        Intent intent = new Intent(getContext(), WordActivity.class);
        // The ad is attempted only after the activity launch has been requested.
        startActivity(intent);
        // shows interstitial ad
        showInterstitialAd();
    }

    // Método para verificar el estado de una variable booleana
    public boolean isSubscriptionFlagSet(String flagKey) {
        // Same lookup and same false default as isFlagSet.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flagKey, false);
    }

    /**
     * Returns false when the key was never stored.
     */
    public boolean isFlagSet(String key) {
        SharedPreferences sharedPrefs = getPrefs();
        return sharedPrefs.getBoolean(key, false);
    }
}
