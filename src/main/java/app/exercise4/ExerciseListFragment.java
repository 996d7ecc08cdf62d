package app.exercise4;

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

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import app.exercise.list.ExerciseListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.model.WordGym;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one muscle group's exercises; a tap saves the chosen exercise to preferences and opens the
 * detail screen.
 */
public class ExerciseListFragment extends Fragment implements ExerciseListAdapter.ClickListener {
    private List<WordGym> exercises;
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;

    /**
     * hasFlag and hasPurchase read the same preference file with a false default, so a missing key
     * counts as not owned.
     */
    public boolean hasFlag(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean hasPurchase(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The empty callback means nothing waits for initialization; the ad load below starts at
        // once.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();
        // This file is separate from the purchase file read by getPrefs and is where the detail
        // screen's selection is written.
        this.prefs = getActivity().getSharedPreferences("spWords", 0);
        this.exercises = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) myInflatedView.findViewById(R.id.reciclador);
        ExerciseListAdapter adapter = new ExerciseListAdapter(getContext(), this.exercises);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);
        // The list is still empty here; loadExercises fills it afterwards with no further notify,
        // so rows appear only when the adapter next asks for its count.
        adapter.notifyDataSetChanged();
        loadExercises();
        return myInflatedView;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Only the latest loaded ad is kept; a failed load clears it so a stale ad is not
                // shown.
                ExerciseListFragment.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                ExerciseListFragment.this.interstitialAd = null;
            }
        });
    }

    @Override // app.exercise.list.ExerciseListAdapter.ClickListener
    public void onItemClick(View view, int position) {
        WordGym word = this.exercises.get(position);
        int wordGymId = word.getWordGymId();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notesKey = word.getNotesKey();
        String videoId = word.getVideoId();
        String repsKey = word.getRepsKey();
        String seriesKey = word.getSeriesKey();
        String weightKey = word.getWeightKey();
        // The keys are read back by the detail screen, so renaming one breaks that screen.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("word", wordGymId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply writes in the background; the in-memory values are updated at once, so the new
        // activity reads them.
        editor.apply();
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Shown after startActivity, so the ad covers the detail screen that was just opened.
        maybeShowInterstitial();
    }

    // Shows the interstitial ad only to users without an active subscription
    private void maybeShowInterstitial() {
        // Any of the three subscriptions or the pro flag skips the ad.
        if (!hasPurchase(SubsActivity.monthlySku) && !hasPurchase(SubsActivity.biyearlySku) && !hasPurchase(SubsActivity.yearlySku) && !hasFlag(SubsActivity.proSku)) {
            InterstitialAd ad = this.interstitialAd;
            // Null when loading failed or has not finished yet, in which case no ad is shown.
            if (ad != null) {
                ad.show(getActivity());
                this.interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    private void loadExercises() {
        // Each entry's last four strings are per-exercise preference keys; their suffix must match
        // the exercise number so saved notes, reps, series and weight stay with the right
        // exercise.
        WordGym word = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_1, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D6_Est_1_Notas_04", "D6_Est_1_Reps_04", "D6_Est_1_Series_04", "D6_Est_1_Peso_04");
        this.exercises.add(word);
        WordGym word2 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_1, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D6_Est_1_Notas_05", "D6_Est_1_Reps_05", "D6_Est_1_Series_05", "D6_Est_1_Peso_05");
        this.exercises.add(word2);
        WordGym word3 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_1, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D6_Est_1_Notas_30", "D6_Est_1_Reps_30", "D6_Est_1_Series_30", "D6_Est_1_Peso_30");
        this.exercises.add(word3);
        WordGym word4 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_1, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D6_Est_1_Notas_39", "D6_Est_1_Reps_39", "D6_Est_1_Series_39", "D6_Est_1_Peso_39");
        this.exercises.add(word4);
        WordGym word5 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_1, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D6_Est_1_Notas_40", "D6_Est_1_Reps_40", "D6_Est_1_Series_40", "D6_Est_1_Peso_40");
        this.exercises.add(word5);
        WordGym word6 = new WordGym(EncodedKeys.encLowerN0, R.string.est_50, R.string.musculo_1, ExerciseImages.exerciseImage50, R.string.Desc_est_50, "D6_Est_1_Notas_50", "D6_Est_1_Reps_50", "D6_Est_1_Series_50", "D6_Est_1_Peso_50");
        this.exercises.add(word6);
        WordGym word7 = new WordGym(EncodedKeys.encLowerO0, R.string.est_51, R.string.musculo_1, ExerciseImages.exerciseImage51, R.string.Desc_est_51, "D6_Est_1_Notas_51", "D6_Est_1_Reps_51", "D6_Est_1_Series_51", "D6_Est_1_Peso_51");
        this.exercises.add(word7);
    }
}
