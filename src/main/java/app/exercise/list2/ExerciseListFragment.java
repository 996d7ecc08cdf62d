/*
 * Shows a one-column list of seven fixed exercises and, on a tap, hands the chosen exercise's
 * fields to WordActivity through the "spWords" preferences before starting it. onCreateView starts
 * loading an interstitial ad, builds the list and fills it. onItemClick writes the preferences,
 * starts the activity, then shows the ad unless a subscription or pro flag is true in
 * "MyPrf2023_1". A shown ad is dropped and a new one is requested, so each ad object is shown at
 * most once.
 */
package app.exercise.list2;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine.ui.ExerciseAdapter3;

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

public class ExerciseListFragment extends Fragment  implements ExerciseAdapter3.OnItemClickListener {

    /**
     * Positions passed to onItemClick are looked up in this list, so its order must match the rows
     * the adapter shows.
     */
    private List<WordGym> exercises;

    /**
     * The "spWords" store used to hand the tapped exercise to WordActivity; it is set in
     * onCreateView, so onItemClick relies on that having run first.
     */
    private SharedPreferences prefs;

    /**
     * Opens the store that holds the subscription and pro flags; it needs the fragment to be
     * attached to an activity, since getActivity is dereferenced.
     */
    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Null until a load succeeds, after a failed load, and right after a show, and a null ad is
     * never shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Any one of the three subscription flags or the pro flag being true skips the ad entirely.
     * Otherwise a loaded ad is shown, dropped and reloaded; if none has loaded yet, nothing
     * happens and no new load is started here.
     */
    private void showInterstitialIfLocked() {
        if   ( (isSubFlagSet (SubsActivity.monthlySku)) || (isSubFlagSet (SubsActivity.biyearlySku)) || (isSubFlagSet (SubsActivity.yearlySku))|| isPrefFlagSet(SubsActivity.proSku) ) {
        } else {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Cleared before reloading so the same ad object cannot be shown twice; the next
                // ad arrives later through the load callback.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty, so the ad load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();

        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        exercises = new ArrayList<>();
        RecyclerView listado = (RecyclerView) view.findViewById(R.id.reciclador);
        ExerciseAdapter3 exerciseAdapter = new ExerciseAdapter3(getContext(), exercises);
        listado.setHasFixedSize(true);
        exerciseAdapter.setOnItemClickListener(this);
        listado.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single column.
        listado.setLayoutManager(new GridLayoutManager(getContext(), 1));
        listado.setAdapter(exerciseAdapter);
        exerciseAdapter.notifyDataSetChanged();
        loadExercises();

        return view;
    }

    /**
     * The load is asynchronous: the callback later stores the loaded ad, or null on failure, in
     * interstitialAd.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                interstitialAd = interstitial;
            }
        });
    }

    /**
     * Adds the seven entries in a fixed order. Each is built from an encoded key, string
     * resources, an image and four preference key strings that share the exercise's number suffix,
     * for example _04 for the first entry.
     */
    private void loadExercises() {
        WordGym word1 = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_1, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D2_Est_1_Notas_04", "D2_Est_1_Reps_04", "D2_Est_1_Series_04", "D2_Est_1_Peso_04");
        exercises.add(word1);

        WordGym word2 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_1, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D2_Est_1_Notas_05", "D2_Est_1_Reps_05", "D2_Est_1_Series_05", "D2_Est_1_Peso_05");
        exercises.add(word2);

        WordGym word3 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_1, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D2_Est_1_Notas_30", "D2_Est_1_Reps_30", "D2_Est_1_Series_30", "D2_Est_1_Peso_30");
        exercises.add(word3);

        WordGym word4 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_1, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D2_Est_1_Notas_39", "D2_Est_1_Reps_39", "D2_Est_1_Series_39", "D2_Est_1_Peso_39");
        exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_1, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D2_Est_1_Notas_40", "D2_Est_1_Reps_40", "D2_Est_1_Series_40", "D2_Est_1_Peso_40");
        exercises.add(word5);

        WordGym word6 = new WordGym(EncodedKeys.encLowerN0, R.string.est_50, R.string.musculo_1, ExerciseImages.exerciseImage50, R.string.Desc_est_50, "D2_Est_1_Notas_50", "D2_Est_1_Reps_50", "D2_Est_1_Series_50", "D2_Est_1_Peso_50");
        exercises.add(word6);

        WordGym word7 = new WordGym(EncodedKeys.encLowerO0, R.string.est_51, R.string.musculo_1, ExerciseImages.exerciseImage51, R.string.Desc_est_51, "D2_Est_1_Notas_51", "D2_Est_1_Reps_51", "D2_Est_1_Series_51", "D2_Est_1_Peso_51");
        exercises.add(word7);
    }

    /**
     * A key that was never written reads as false.
     */
    public boolean isPrefFlagSet(String nombrePref) {
        return getPreferences().getBoolean(nombrePref, false);
    }
    @Override
    public void onItemClick(View view, int position) {
        // The adapter position indexes the exercises list directly.
        WordGym w = exercises.get(position);
        int word = w.getWordGymId();
        int pos = w.getPartOfSpeech();
        String gif= w.getGif();
        int texto= w.getTexto();
        String notas= w.getNotesKey();
        String video= w.getVideoId();
        String reps= w.getRepsKey();
        String series= w.getSeriesKey();
        String peso= w.getWeightKey();
        // Nine values go under fixed keys such as "word" and "gif". apply updates the in-memory
        // preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        editor.apply();
        Intent siguiente = new Intent(getContext(), WordActivity.class);
        startActivity(siguiente);
        // Called after the activity start is requested; subscribers and pro users never see the
        // ad.
        showInterstitialIfLocked();
    }

    /**
     * Same lookup in the same store as isPrefFlagSet, so an unset subscription key counts as not
     * subscribed.
     */
    public boolean isSubFlagSet(String subFlag) {
        return getPreferences().getBoolean(subFlag, false);
    }
}
