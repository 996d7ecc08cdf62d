/*
 * Shows eighteen exercise entries in a single-column RecyclerView. The list is nine exercises,
 * listed once under R.string.musculo_8 and again, in the same order, under R.string.musculo_9,
 * each time with its own set of key strings. Tapping a row writes that entry's fields to the
 * "spWords" preferences file and starts WordActivity, which must take the entry from that file
 * because the Intent carries no extras. A single interstitial ad is preloaded into a field. After
 * the activity is launched, the ad is shown unless a subscription or purchase flag is true in
 * "MyPrf2023_1"; each show clears the field and queues another load. onCreateView initializes the
 * list, the ad field and the preferences handle before onItemClick can use them.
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

public class ExerciseListFragmentTwo extends Fragment implements RoutineAdapter.RoutineItemClickListener {
    
/**
 * Eighteen entries, filled by loadExercises and read in onItemClick by the clicked position.
 */
private List<WordGym> exerciseItems;
/**
 * null until a load succeeds, after a failure, and right after each show. This is the state the
 * existing null check in onItemClick tests.
 */
private InterstitialAd interstitialAd;
/**
 * Opened in onCreateView; it carries the tapped entry's fields to WordActivity.
 */
private SharedPreferences wordPrefs;

@Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
    // The completion callback is empty, so loadInterstitial below runs without waiting for
    // initialization to finish.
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
    // With a span count of 1, each row takes the full width.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
    recyclerView.setAdapter(adapter);

    // Called after the adapter is attached. onItemClick indexes this same field, so the add order
    // here decides what each position opens.
    loadExercises();

    return view;
}

/**
 * Starts an asynchronous request for the unit id in resources. The result lands in interstitialAd
 * through the callback below.
 */
private void loadInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                // A failed load leaves the field null and does not retry; the next request comes
                // only from onCreateView or from a later successful show.
                @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
}

private void loadExercises() {

    // First block: nine entries tagged R.string.musculo_8, with keys built as D3_Est_7_<field>_NN
    // from the est_NN number. For example, est_19 gives "D3_Est_7_Notas_19".
    WordGym model = new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.musculo_8, ExerciseImages.exerciseImage10, R.string.Desc_est_10, "D3_Est_7_Notas_10", "D3_Est_7_Reps_10", "D3_Est_7_Series_10", "D3_Est_7_Peso_10");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.musculo_8, ExerciseImages.exerciseImage11, R.string.Desc_est_11, "D3_Est_7_Notas_11", "D3_Est_7_Reps_11", "D3_Est_7_Series_11", "D3_Est_7_Peso_11");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_8, ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D3_Est_7_Notas_19", "D3_Est_7_Reps_19", "D3_Est_7_Series_19", "D3_Est_7_Peso_19");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_8, ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D3_Est_7_Notas_20", "D3_Est_7_Reps_20", "D3_Est_7_Series_20", "D3_Est_7_Peso_20");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_8, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D3_Est_7_Notas_30", "D3_Est_7_Reps_30", "D3_Est_7_Series_30", "D3_Est_7_Peso_30");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerC0, R.string.est_39,R.string.musculo_8, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D3_Est_7_Notas_39", "D3_Est_7_Reps_39", "D3_Est_7_Series_39", "D3_Est_7_Peso_39");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_8, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D3_Est_7_Notas_40", "D3_Est_7_Reps_40", "D3_Est_7_Series_40", "D3_Est_7_Peso_40");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.musculo_8, ExerciseImages.exerciseImage67, R.string.Desc_est_67, "D3_Est_7_Notas_67", "D3_Est_7_Reps_67", "D3_Est_7_Series_67", "D3_Est_7_Peso_67");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.musculo_8, ExerciseImages.exerciseImage68, R.string.Desc_est_68, "D3_Est_7_Notas_68", "D3_Est_7_Reps_68", "D3_Est_7_Series_68", "D3_Est_7_Peso_68");
    exerciseItems.add(model);

    // Second block: the same nine exercises, images and descriptions in the same order, now under
    // R.string.musculo_9 with the D3_Est_8 prefix. Each exercise therefore sits at positions n and
    // n + 9 with different key strings; position 0 and position 9 both show est_10 but pass
    // "D3_Est_7_..." and "D3_Est_8_..." keys respectively.
    model = new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.musculo_9, ExerciseImages.exerciseImage10, R.string.Desc_est_10, "D3_Est_8_Notas_10", "D3_Est_8_Reps_10", "D3_Est_8_Series_10", "D3_Est_8_Peso_10");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.musculo_9, ExerciseImages.exerciseImage11, R.string.Desc_est_11, "D3_Est_8_Notas_11", "D3_Est_8_Reps_11", "D3_Est_8_Series_11", "D3_Est_8_Peso_11");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_9, ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D3_Est_8_Notas_19", "D3_Est_8_Reps_19", "D3_Est_8_Series_19", "D3_Est_8_Peso_19");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_9, ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D3_Est_8_Notas_20", "D3_Est_8_Reps_20", "D3_Est_8_Series_20", "D3_Est_8_Peso_20");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_9, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D3_Est_8_Notas_30", "D3_Est_8_Reps_30", "D3_Est_8_Series_30", "D3_Est_8_Peso_30");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerC0, R.string.est_39,R.string.musculo_9, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D3_Est_8_Notas_39", "D3_Est_8_Reps_39", "D3_Est_8_Series_39", "D3_Est_8_Peso_39");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_9, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D3_Est_8_Notas_40", "D3_Est_8_Reps_40", "D3_Est_8_Series_40", "D3_Est_8_Peso_40");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.musculo_9, ExerciseImages.exerciseImage67, R.string.Desc_est_67, "D3_Est_8_Notas_67", "D3_Est_8_Reps_67", "D3_Est_8_Series_67", "D3_Est_8_Peso_67");
    exerciseItems.add(model);

    model = new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.musculo_9, ExerciseImages.exerciseImage68, R.string.Desc_est_68, "D3_Est_8_Notas_68", "D3_Est_8_Reps_68", "D3_Est_8_Series_68", "D3_Est_8_Peso_68");
    exerciseItems.add(model);

}

@Override public void onItemClick(View view, int position) {

    // Valid positions run from 0 to 17, matching the eighteen add calls in loadExercises.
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

    // One editor gathers all nine values so they are applied as a unit. Any values left from an
    // earlier tap are overwritten, since every key is written each time.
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
    // apply() updates the in-memory preferences immediately and saves to disk in the background,
    // so WordActivity sees the new values as soon as it reads the file.
    wordEditor.apply();

    // Started before the ad check, so showing or skipping the ad never blocks opening the entry.
    startActivity(new Intent(getContext(), WordActivity.class));

    // interstitialAd
    if (!(isFlagSet(SubsActivity.monthlySku)) && !(isFlagSet(SubsActivity.biyearlySku)) && !(isFlagSet(SubsActivity.yearlySku)) && !(isPurchasedFlag(SubsActivity.proSku))) {
        // Null before the load completes or after a failure, and in either case the ad is skipped.
        if (interstitialAd != null){
            interstitialAd.show(getActivity());
            // Dropping the reference after the show means each loaded ad is displayed once. The
            // reload right after it refills the field for a later tap.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    }

    /**
     * Subscription and purchase flags are read from a file separate from "spWords".
     */
    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key is absent, so the ad branch runs until a flag is stored as true.
     */
    public boolean isFlagSet(String flag) { return getPreferences().getBoolean(flag, false); }
    /**
     * Identical lookup to isFlagSet; it is used only for the pro purchase flag.
     */
    public boolean isPurchasedFlag(String flag) { return getPreferences().getBoolean(flag, false); }
}
