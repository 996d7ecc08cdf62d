/*
 * Shows a single-column list of seventeen fixed exercise entries for the musculo_5 group. When one
 * is tapped, it stores that entry's fields in the "spWords" preferences and opens WordActivity.
 * onCreateView makes this fragment the adapter's click listener, starts an interstitial ad load
 * and fills the exercises list; onItemClick then uses the tapped position as an index into that
 * list. An ad loaded in the background is held in interstitialAd. It is shown after a tap only
 * when none of four purchase flags in "MyPrf2023_1" is true, and a fresh ad is then requested.
 */
package app.exercise42;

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

import app.exercises.list.RoutineWordAdapter;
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

public class MuscleGroupFiveFragment extends Fragment implements RoutineWordAdapter.OnItemClickListener {

    /**
     * Opened in onCreateView on the "spWords" file; onItemClick writes through it, so no tap may
     * be handled before onCreateView has run.
     */
    private SharedPreferences prefs;
    /**
     * Created anew in each onCreateView and filled by loadExercises; the order of the add calls
     * fixes which entry each list position refers to in onItemClick.
     */
    private List<WordGym> exercises;

    /**
     * Holds at most one ready ad: the load callback sets it, and it is cleared when shown or when
     * a load fails, so null means nothing is ready to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the purchase-flag file in mode 0, which is Context.MODE_PRIVATE; it is fetched again
     * through the hosting activity on every call instead of being cached.
     */
    private SharedPreferences openPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Shows the ad only when all four flag checks come back false, and a key that was never
     * written counts as false. The reference is dropped right after show so the same ad is not
     * shown a second time, and a new load starts for the next tap; if no ad has loaded yet, the
     * tap passes without one.
     */
    private void showInterstitialAd() {

        if (!isFlagSet(SubsActivity.monthlySku) && !isFlagSet(SubsActivity.biyearlySku)
                && !isFlagSet(SubsActivity.yearlySku) && !hasFlagInPrefs(SubsActivity.proSku)) {

            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Reads one boolean purchase flag from "MyPrf2023_1", falling back to false when the key is
     * absent.
     */
    public boolean isFlagSet(String flag) {
        return openPrefs().getBoolean(flag, false);
    }

    /**
     * Use Booleano
     */
    public boolean hasFlagInPrefs(String flag) {
        // Same read as isFlagSet on the same file; showInterstitialAd uses it for the pro flag.
        return openPrefs().getBoolean(flag, false);
    }

    /**
     * Builds the list screen. prefs must be assigned here before any tap can arrive, and the
     * adapter receives the list before loadExercises adds its entries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Starts the Mobile Ads SDK with an empty completion callback; loadInterstitial runs right
        // after and does not wait for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Requests an ad as the screen is built so one may be ready by the first tap.
        loadInterstitial();

        // Crear las Preferencias de los ejercicios
        prefs = getActivity().getSharedPreferences("spWords", 0);

        exercises = new ArrayList<>();

        RecyclerView reciclador = (RecyclerView) view.findViewById(R.id.reciclador);
        RoutineWordAdapter rutinaAdapter = new RoutineWordAdapter(getContext(), exercises);
        // Declares that content changes do not alter the RecyclerView's own size, letting it skip
        // re-measuring itself on adapter updates.
        reciclador.setHasFixedSize(true);
        // Routes item taps back to onItemClick in this fragment.
        rutinaAdapter.setOnItemClickListener(this);
        reciclador.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays items out as a plain vertical list.
        reciclador.setLayoutManager(new GridLayoutManager(getContext(), 1));
        reciclador.setAdapter(rutinaAdapter);

        loadExercises();

        return view;
    }

    /**
     * Starts an asynchronous load for the ad unit id taken from string resources; the outcome
     * arrives later in one of the two callbacks, and each callback updates interstitialAd.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load no ad is held, so showInterstitialAd shows nothing
                        // until a later load succeeds.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Adds seventeen fixed entries, all tagged with R.string.musculo_5. Each entry's number
     * repeats in its string resources, its image and its four preference-key strings. For example,
     * entry 01 gets est_01, Desc_est_01, exerciseImage01 and keys ending in _01 under the D4_Est_4
     * prefix. Adding, removing or reordering these blocks changes which entry a given list
     * position opens.
     */
    private void loadExercises() {

        WordGym exercise01 = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_5, ExerciseImages.exerciseImage01,
                R.string.Desc_est_01, "D4_Est_4_Notas_01", "D4_Est_4_Reps_01",
                "D4_Est_4_Series_01", "D4_Est_4_Peso_01");
        exercises.add(exercise01);

        WordGym exercise02 = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_5, ExerciseImages.exerciseImage02,
                R.string.Desc_est_02, "D4_Est_4_Notas_02", "D4_Est_4_Reps_02",
                "D4_Est_4_Series_02", "D4_Est_4_Peso_02");
        exercises.add(exercise02);

        WordGym exercise12 = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_5, ExerciseImages.exerciseImage12,
                R.string.Desc_est_12, "D4_Est_4_Notas_12", "D4_Est_4_Reps_12",
                "D4_Est_4_Series_12", "D4_Est_4_Peso_12");
        exercises.add(exercise12);

        WordGym exercise13 = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_5, ExerciseImages.exerciseImage13,
                R.string.Desc_est_13, "D4_Est_4_Notas_13", "D4_Est_4_Reps_13",
                "D4_Est_4_Series_13", "D4_Est_4_Peso_13");
        exercises.add(exercise13);

        WordGym exercise15 = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_5, ExerciseImages.exerciseImage15,
                R.string.Desc_est_15, "D4_Est_4_Notas_15", "D4_Est_4_Reps_15",
                "D4_Est_4_Series_15", "D4_Est_4_Peso_15");
        exercises.add(exercise15);

        WordGym exercise16 = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_5, ExerciseImages.exerciseImage16,
                R.string.Desc_est_16, "D4_Est_4_Notas_16", "D4_Est_4_Reps_16",
                "D4_Est_4_Series_16", "D4_Est_4_Peso_16");
        exercises.add(exercise16);

        WordGym exercise22 = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_5, ExerciseImages.exerciseImage22,
                R.string.Desc_est_22, "D4_Est_4_Notas_22", "D4_Est_4_Reps_22",
                "D4_Est_4_Series_22", "D4_Est_4_Peso_22");
        exercises.add(exercise22);

        WordGym exercise24 = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_5, ExerciseImages.exerciseImage24,
                R.string.Desc_est_24, "D4_Est_4_Notas_24", "D4_Est_4_Reps_24",
                "D4_Est_4_Series_24", "D4_Est_4_Peso_24");
        exercises.add(exercise24);

        WordGym exercise25 = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_5, ExerciseImages.exerciseImage25,
                R.string.Desc_est_25, "D4_Est_4_Notas_25", "D4_Est_4_Reps_25",
                "D4_Est_4_Series_25", "D4_Est_4_Peso_25");
        exercises.add(exercise25);

        WordGym exercise60 = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_5, ExerciseImages.exerciseImage60,
                R.string.Desc_est_60, "D4_Est_4_Notas_60", "D4_Est_4_Reps_60",
                "D4_Est_4_Series_60", "D4_Est_4_Peso_60");
        exercises.add(exercise60);

        WordGym exercise62 = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_5, ExerciseImages.exerciseImage62,
                R.string.Desc_est_62, "D4_Est_4_Notas_62", "D4_Est_4_Reps_62",
                "D4_Est_4_Series_62", "D4_Est_4_Peso_62");
        exercises.add(exercise62);

        WordGym exercise65 = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_5, ExerciseImages.exerciseImage65,
                R.string.Desc_est_65, "D4_Est_4_Notas_65", "D4_Est_4_Reps_65",
                "D4_Est_4_Series_65", "D4_Est_4_Peso_65");
        exercises.add(exercise65);

        WordGym exercise66 = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_5, ExerciseImages.exerciseImage66,
                R.string.Desc_est_66, "D4_Est_4_Notas_66", "D4_Est_4_Reps_66",
                "D4_Est_4_Series_66", "D4_Est_4_Peso_66");
        exercises.add(exercise66);

        WordGym exercise75 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_5, ExerciseImages.exerciseImage75,
                R.string.Desc_est_75, "D4_Est_4_Notas_75", "D4_Est_4_Reps_75",
                "D4_Est_4_Series_75", "D4_Est_4_Peso_75");
        exercises.add(exercise75);

        WordGym exercise76 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_5, ExerciseImages.exerciseImage76,
                R.string.Desc_est_76, "D4_Est_4_Notas_76", "D4_Est_4_Reps_76",
                "D4_Est_4_Series_76", "D4_Est_4_Peso_76");
        exercises.add(exercise76);

        WordGym exercise77 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_5, ExerciseImages.exerciseImage77,
                R.string.Desc_est_77, "D4_Est_4_Notas_77", "D4_Est_4_Reps_77",
                "D4_Est_4_Series_77", "D4_Est_4_Peso_77");
        exercises.add(exercise77);

        WordGym exercise78 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_5, ExerciseImages.exerciseImage78,
                R.string.Desc_est_78, "D4_Est_4_Notas_78", "D4_Est_4_Reps_78",
                "D4_Est_4_Series_78", "D4_Est_4_Peso_78");
        exercises.add(exercise78);

    }

    /**
     * Copies nine fields of the tapped entry into "spWords" under fixed keys, then opens
     * WordActivity. Position 0 is exercise01, so "D4_Est_4_Notas_01" is the string stored under
     * "notas". Every tap overwrites the same keys, so only the latest selection is kept.
     */
    @Override
    public void onItemClick(View v, int position) {
        WordGym itemSeleccionado = exercises.get(position);

        int wordGymId = itemSeleccionado.getWordGymId();
        int partOfSpeech = itemSeleccionado.getPartOfSpeech();
        String imagen = itemSeleccionado.getGif();
        int texto = itemSeleccionado.getTexto();
        String notas = itemSeleccionado.getNotesKey();
        String video = itemSeleccionado.getVideoId();
        String reps = itemSeleccionado.getRepsKey();
        String series = itemSeleccionado.getSeriesKey();
        String peso = itemSeleccionado.getWeightKey();

        // Guardar dato en shared preference
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", wordGymId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", imagen);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the stored values are in place before the activity below is started.
        editor.apply();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // Runs after startActivity, so opening the detail screen does not depend on whether an ad
        // is ready.
        showInterstitialAd();
    }
}
