/*
 * Shows a fixed list of ten exercise entries in a single-column RecyclerView. When a row is
 * tapped, it copies that entry's fields into the "spWords" preferences file and then opens
 * WordActivity with an Intent that carries no extras. An interstitial ad is requested when the
 * view is created and kept in a field. After a tap, the ad is shown only if none of the four
 * subscription or purchase flags in the "MyPrf2023_1" file is set; it is then dropped and a new
 * one is requested. onCreateView sets all three fields, so onItemClick relies on it having run
 * first.
 */
package app.exercise.list3;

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
import app.routine3.RoutineAdapter;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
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

public class ExerciseListFragmentOne extends Fragment implements RoutineAdapter.RoutineItemClickListener {
    
/**
 * Entries in the order loadExercises adds them; onItemClick reads this list by the clicked
 * position.
 */
private List<WordGym> exerciseItems;
/**
 * Holds at most one loaded ad. The load callbacks write it, and it is cleared after each show, so
 * a shown ad is never shown again.
 */
private InterstitialAd interstitialAd;
/**
 * Handle to the "spWords" file, through which the tapped entry's data reaches WordActivity.
 */
private SharedPreferences wordPrefs;

@Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
    // Initialization gets a callback that does nothing, and the ad load below starts straight away
    // instead of waiting for it.
    MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
        @Override public void onInitializationComplete(InitializationStatus initializationStatus) {}
    });

    loadInterstitial();

    wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

    // lista
    exerciseItems = new ArrayList<>();
    RecyclerView recyclerView = view.findViewById(R.id.reciclador);
    RoutineAdapter adapter = new RoutineAdapter(getContext(), exerciseItems);

    recyclerView.setHasFixedSize(true);
    adapter.setOnItemClickListener(this);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // A span count of 1 lays the grid out as a single column of rows.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
    recyclerView.setAdapter(adapter);

    loadExercises();

    return view;
}

/**
 * The request is asynchronous. interstitialAd keeps its current value until one of the two
 * callback methods runs.
 */
private void loadInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                // No retry is made here, so after a failure a new load starts only when
                // onCreateView runs again.
                @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
}

/**
 * Adds ten entries that all share R.string.musculo_7. Each entry's four key strings follow
 * D3_Est_6_<field>_NN, where NN is its est_NN number; for example, est_26 gets "D3_Est_6_Reps_26".
 * The order of the add calls sets which entry each clicked position opens.
 */
private void loadExercises() {

    WordGym model = new WordGym(EncodedKeys.encLowerV, R.string.est_06, R.string.musculo_7, ExerciseImages.exerciseImage06, R.string.Desc_est_06, "D3_Est_6_Notas_06", "D3_Est_6_Reps_06", "D3_Est_6_Series_06", "D3_Est_6_Peso_06");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperP, R.string.est_26, R.string.musculo_7, ExerciseImages.exerciseImage26, R.string.Desc_est_26, "D3_Est_6_Notas_26", "D3_Est_6_Reps_26", "D3_Est_6_Series_26", "D3_Est_6_Peso_26");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperQ, R.string.est_27, R.string.musculo_7, ExerciseImages.exerciseImage27, R.string.Desc_est_27, "D3_Est_6_Notas_27", "D3_Est_6_Reps_27", "D3_Est_6_Series_27", "D3_Est_6_Peso_27");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperU, R.string.est_31, R.string.musculo_7, ExerciseImages.exerciseImage31, R.string.Desc_est_31, "D3_Est_6_Notas_31", "D3_Est_6_Reps_31", "D3_Est_6_Series_31", "D3_Est_6_Peso_31");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperV, R.string.est_32, R.string.musculo_7, ExerciseImages.exerciseImage32, R.string.Desc_est_32, "D3_Est_6_Notas_32", "D3_Est_6_Reps_32", "D3_Est_6_Series_32", "D3_Est_6_Peso_32");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_7, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D3_Est_6_Notas_39", "D3_Est_6_Reps_39", "D3_Est_6_Series_39", "D3_Est_6_Peso_39");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_7, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D3_Est_6_Notas_45", "D3_Est_6_Reps_45", "D3_Est_6_Series_45", "D3_Est_6_Peso_45");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_7, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D3_Est_6_Notas_46", "D3_Est_6_Reps_46", "D3_Est_6_Series_46", "D3_Est_6_Peso_46");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_7, ExerciseImages.exerciseImage58, R.string.Desc_est_58,"D3_Est_6_Notas_58", "D3_Est_6_Reps_58", "D3_Est_6_Series_58", "D3_Est_6_Peso_58");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_7, ExerciseImages.exerciseImage64,R.string.Desc_est_64, "D3_Est_6_Notas_64", "D3_Est_6_Reps_64", "D3_Est_6_Series_64", "D3_Est_6_Peso_64");
    exerciseItems.add(model);

}

/**
 * position must fall within the ten entries loadExercises added.
 */
@Override public void onItemClick(View view, int position) {

    WordGym model = exerciseItems.get(position);

    int word = model.getWordGymId();
    int pos = model.getPartOfSpeech();
    String gif = model.getGif();
    int texto = model.getTexto();
    String notas = model.getNotesKey();
    String video = model.getVideoId();
    String reps = model.getRepsKey();
    String series = model.getSeriesKey();
    String peso = model.getWeightKey();

    // All nine values go into one editor and are committed together by apply(). It updates the
    // in-memory preferences at once and writes to disk in the background, so the activity started
    // next can read them without waiting.
    SharedPreferences.Editor wordEditor = wordPrefs.edit();
    wordEditor.putInt("word", word);
    wordEditor.putInt("pos", pos);
    wordEditor.putString("gif", gif);
    wordEditor.putInt("texto", texto);
    wordEditor.putString("notas", notas);
    wordEditor.putString("video", video);
    wordEditor.putString("reps", reps);
    wordEditor.putString("series", series);
    wordEditor.putString("peso", peso);
    wordEditor.apply();

    // Launched before the ad check, so the entry opens whether or not an ad is shown.
    startActivity(new Intent(getContext(), WordActivity.class));

    // interstitialAd
    if (!(isFlagSet(SubsActivity.monthlySku)) && !(isFlagSet(SubsActivity.biyearlySku)) && !(isFlagSet(SubsActivity.yearlySku)) && !(isPurchasedFlag(SubsActivity.proSku))) {
        // Stays null until the load callback fires, and again after a failed load, so an early tap
        // simply skips the ad.
        if (interstitialAd != null){
            interstitialAd.show(getActivity());
            // Clearing the reference stops the same ad from being shown twice, and the reload
            // immediately requests the next one.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    }

    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so with no stored flags the ad branch in onItemClick stays
     * active.
     */
    public boolean isFlagSet(String flag) { return getPreferences().getBoolean(flag, false); }
    /**
     * Same lookup as isFlagSet; onItemClick uses it only for the pro purchase flag.
     */
    public boolean isPurchasedFlag(String flag) { return getPreferences().getBoolean(flag, false); }
}
