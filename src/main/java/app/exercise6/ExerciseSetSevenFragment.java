/*
 * Shows a single-column list of eighteen exercise entries and opens WordActivity for the one
 * tapped. Nine entries are paired with R.string.musculo_8, and the same nine appear again with
 * R.string.musculo_9. onCreateView binds the RecyclerView to RoutineAdapter with this fragment as
 * click listener, starts an interstitial ad load, and then fills the shared exercises list. On a
 * tap, onItemClick copies the chosen WordGym's fields into the spWords preferences for
 * WordActivity to read and starts that activity. It then calls showAdIfNeeded, which checks stored
 * purchase flags before showing the preloaded ad and requesting a new one.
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
import app.routine.RoutineAdapter;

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
 * Acts as RoutineAdapter's click listener. All three fields are set in onCreateView or the ad
 * callback, so onItemClick relies on onCreateView having run first.
 */
public class ExerciseSetSevenFragment extends Fragment implements RoutineAdapter.OnItemClickListener {
    /**
     * Display order equals the order of the add calls in loadExercises, so adapter position N maps
     * to the Nth entry added.
     */
    private List<WordGym> exercises;
    /**
     * Holds at most one ad that is ready to show. It is null until a load succeeds, after a failed
     * load, and right after an ad has been shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Preference file through which onItemClick hands the tapped exercise to WordActivity.
     */
    private SharedPreferences wordPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);

        // The completion listener is empty, so nothing waits on initialization and the ad load
        // below starts right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) { }
        });

        loadInterstitial();


        // getContext().MODE_PRIVATE reads the static Context constant, so this is the same private
        // mode as Context.MODE_PRIVATE.
        wordPrefs = getActivity().getSharedPreferences("spWords", getContext().MODE_PRIVATE);
        exercises = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty; loadExercises fills it at the end
        // of this method.
        RoutineAdapter adapter = new RoutineAdapter(getContext(), exercises);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(ExerciseSetSevenFragment.this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // The list is recreated just above on every view creation, so re-entering this method does
        // not duplicate entries.
        loadExercises();

        return view;
    }

    /**
     * Requests one interstitial for the unit id in R.string.interstitial_ad_unit_id. The result
     * arrives later through the callback, so interstitialAd can still be null when the user first
     * taps an item.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With the field null, showAdIfNeeded skips showing. The only other call
                        // to loadInterstitial follows a successful show, so after a failure no new
                        // ad is requested until onCreateView runs again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ia) {
                        interstitialAd = ia;
                    }
                });
    }

    /**
     * Builds the fixed entries in display order. Each WordGym gets an EncodedKeys value, three
     * string resources, an ExerciseImages value and four preference keys shaped
     * D7_Est_<group>_<Notas|Reps|Series|Peso>_<exercise number>. The musculo_8 entries use group 7
     * and the musculo_9 entries use group 8, so the same exercise keeps separate stored values in
     * each group.
     */
    private void loadExercises() {
        WordGym e01 = new WordGym(EncodedKeys.encLowerZ,
                R.string.est_10,
                R.string.musculo_8, ExerciseImages.exerciseImage10, R.string.Desc_est_10,
                "D7_Est_7_Notas_10", "D7_Est_7_Reps_10"
                , "D7_Est_7_Series_10", "D7_Est_7_Peso_10");
        // Position 0; each later add takes the next position.
        exercises.add(e01);

        WordGym e02 = new WordGym(EncodedKeys.encUpperA,
                R.string.est_11,
                R.string.musculo_8, ExerciseImages.exerciseImage11, R.string.Desc_est_11,
                "D7_Est_7_Notas_11", "D7_Est_7_Reps_11"
                , "D7_Est_7_Series_11", "D7_Est_7_Peso_11");
        exercises.add(e02);
        WordGym e08 = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19,
                R.string.musculo_8, ExerciseImages.exerciseImage19, R.string.Desc_est_19,
                "D7_Est_7_Notas_19", "D7_Est_7_Reps_19"
                , "D7_Est_7_Series_19", "D7_Est_7_Peso_19");
        exercises.add(e08);
        WordGym e09 = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20,
                R.string.musculo_8, ExerciseImages.exerciseImage20, R.string.Desc_est_20,
                "D7_Est_7_Notas_20", "D7_Est_7_Reps_20"
                , "D7_Est_7_Series_20", "D7_Est_7_Peso_20");
        exercises.add(e09);

        WordGym e10 = new WordGym(EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_8, ExerciseImages.exerciseImage30, R.string.Desc_est_30,
                "D7_Est_7_Notas_30", "D7_Est_7_Reps_30"
                , "D7_Est_7_Series_30", "D7_Est_7_Peso_30");
        exercises.add(e10);
        WordGym ea = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_8, ExerciseImages.exerciseImage39, R.string.Desc_est_39,
                "D7_Est_7_Notas_39", "D7_Est_7_Reps_39"
                , "D7_Est_7_Series_39", "D7_Est_7_Peso_39");
        exercises.add(ea);
        WordGym eb = new WordGym(EncodedKeys.encLowerD0,
                R.string.est_40,
                R.string.musculo_8, ExerciseImages.exerciseImage40, R.string.Desc_est_40,
                "D7_Est_7_Notas_40", "D7_Est_7_Reps_40"
                , "D7_Est_7_Series_40", "D7_Est_7_Peso_40");
        exercises.add(eb);
        WordGym ec = new WordGym(EncodedKeys.encUpperE0,
                R.string.est_67,
                R.string.musculo_8, ExerciseImages.exerciseImage67, R.string.Desc_est_67,
                "D7_Est_7_Notas_67", "D7_Est_7_Reps_67"
                , "D7_Est_7_Series_67", "D7_Est_7_Peso_67");
        exercises.add(ec);

        WordGym ef = new WordGym(EncodedKeys.encUpperF0,
                R.string.est_68,
                R.string.musculo_8, ExerciseImages.exerciseImage68, R.string.Desc_est_68,
                "D7_Est_7_Notas_68", "D7_Est_7_Reps_68"
                , "D7_Est_7_Series_68", "D7_Est_7_Peso_68");
        exercises.add(ef);

        // The same exercises again for the next muscle group, with their own stored keys.
        WordGym e03 = new WordGym(EncodedKeys.encLowerZ,
                R.string.est_10,
                R.string.musculo_9, ExerciseImages.exerciseImage10, R.string.Desc_est_10,
                "D7_Est_8_Notas_10", "D7_Est_8_Reps_10"
                , "D7_Est_8_Series_10", "D7_Est_8_Peso_10");
        // Position 9, the tenth row. Its arguments match position 0 except for the muscle resource
        // and the keys, which are D7_Est_8_..._10 instead of D7_Est_7_..._10.
        exercises.add(e03);

        WordGym e04 = new WordGym(EncodedKeys.encUpperA,
                R.string.est_11,
                R.string.musculo_9, ExerciseImages.exerciseImage11, R.string.Desc_est_11,
                "D7_Est_8_Notas_11", "D7_Est_8_Reps_11"
                , "D7_Est_8_Series_11", "D7_Est_8_Peso_11");
        exercises.add(e04);
        WordGym e48 = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19,
                R.string.musculo_9, ExerciseImages.exerciseImage19, R.string.Desc_est_19,
                "D7_Est_8_Notas_19", "D7_Est_8_Reps_19"
                , "D7_Est_8_Series_19", "D7_Est_8_Peso_19");
        exercises.add(e48);
        WordGym e49 = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20,
                R.string.musculo_9, ExerciseImages.exerciseImage20, R.string.Desc_est_20,
                "D7_Est_8_Notas_20", "D7_Est_8_Reps_20"
                , "D7_Est_8_Series_20", "D7_Est_8_Peso_20");
        exercises.add(e49);

        WordGym e20 = new WordGym(EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_9, ExerciseImages.exerciseImage30, R.string.Desc_est_30,
                "D7_Est_8_Notas_30", "D7_Est_8_Reps_30"
                , "D7_Est_8_Series_30", "D7_Est_8_Peso_30");
        exercises.add(e20);
        WordGym e5a = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_9, ExerciseImages.exerciseImage39, R.string.Desc_est_39,
                "D7_Est_8_Notas_39", "D7_Est_8_Reps_39"
                , "D7_Est_8_Series_39", "D7_Est_8_Peso_39");
        exercises.add(e5a);
        WordGym e5b = new WordGym(EncodedKeys.encLowerD0,
                R.string.est_40,
                R.string.musculo_9, ExerciseImages.exerciseImage40, R.string.Desc_est_40,
                "D7_Est_8_Notas_40", "D7_Est_8_Reps_40"
                , "D7_Est_8_Series_40", "D7_Est_8_Peso_40");
        exercises.add(e5b);
        WordGym e5c = new WordGym(EncodedKeys.encUpperE0,
                R.string.est_67,
                R.string.musculo_9, ExerciseImages.exerciseImage67, R.string.Desc_est_67,
                "D7_Est_8_Notas_67", "D7_Est_8_Reps_67"
                , "D7_Est_8_Series_67", "D7_Est_8_Peso_67");
        exercises.add(e5c);

        WordGym e5f = new WordGym(EncodedKeys.encUpperF0,
                R.string.est_68,
                R.string.musculo_9, ExerciseImages.exerciseImage68, R.string.Desc_est_68,
                "D7_Est_8_Notas_68", "D7_Est_8_Reps_68"
                , "D7_Est_8_Series_68", "D7_Est_8_Peso_68");
        exercises.add(e5f);


    }

    /**
     * Opens the purchase preference file on every call. getActivity() is dereferenced, so the
     * fragment must be attached.
     */
    private SharedPreferences getPrefs(){
        return getActivity().
                getSharedPreferences(
                        "MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is shown only when no subscription or ad removal is stored as bought.
    private void showAdIfNeeded() {
        // All four lookups must return false (absent keys default to false) for the ad branch to
        // run; any single stored true suppresses the ad.
        if(!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku)
                && !isPurchased(SubsActivity.yearlySku) && !isAdsDisabled(SubsActivity.proSku)){
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // An interstitial object is shown once, so the field is cleared before the next
                // one is requested. Until that load completes, further taps show no ad.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
    /**
     * Returns the boolean stored under productId in the purchase file, or false when the key is
     * absent.
     */
    public boolean isPurchased(String productId){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }

    /**
     * Performs the same lookup on the same file as isPurchased, so the result depends only on the
     * productId passed.
     */
    public boolean isAdsDisabled(String productId){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }

    @Override
    public void onItemClick(View v, int position) {
        // position comes from the adapter and indexes the list built in loadExercises. For
        // example, position 9 returns e03, keyed D7_Est_8_..._10.
        WordGym word = exercises.get(position);
        int Nombre = word.getWordGymId();
        int Definicion = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notesKey = word.getNotesKey();
        String videoId = word.getVideoId();
        String rep = word.getRepsKey();
        String ser = word.getSeriesKey();
        String pes = word.getWeightKey();

        // Every tap overwrites all nine keys, so WordActivity sees only the latest selection.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word", Nombre);
        editor.putInt("pos", Definicion);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", rep);
        editor.putString("series", ser);
        editor.putString("peso", pes);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // WordActivity, started next, can read these values from spWords.
        editor.apply();
        startActivity(new Intent(getContext(), WordActivity.class));
        // Runs after the launch, so the exercise screen opens whether or not an ad is shown.
        showAdIfNeeded();
    }
}
