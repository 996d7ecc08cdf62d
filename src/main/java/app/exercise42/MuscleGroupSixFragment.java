/*
 * Lists fourteen fixed exercise entries for the musculo_6 group in one column and hands the tapped
 * entry's fields to WordActivity through the "spWords" preferences. onCreateView makes this
 * fragment the RoutineFavouriteAdapter's click listener, requests an interstitial ad and fills the
 * list that onItemClick later indexes by position. Any ad that finishes loading waits in
 * interstitialAd until a tap. It is shown only when no purchase flag in "MyPrf2023_1" is true, and
 * showing it triggers the next load.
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

import app.exercises.list.RoutineFavouriteAdapter;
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

public class MuscleGroupSixFragment extends Fragment implements RoutineFavouriteAdapter.OnItemClickListener {

    /**
     * Assigned in onCreateView to the private "spWords" file and written by onItemClick, so it has
     * to be set before the first tap arrives.
     */
    private SharedPreferences prefs;
    /**
     * Filled by loadExercises; list positions follow the order of its add calls, and onItemClick
     * relies on that order.
     */
    private List<WordGym> exercises;

    /**
     * Null until a load succeeds, and null again after the ad is shown or a load fails;
     * showInterstitialAd tests this to decide whether there is anything to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; the file is looked up through the hosting activity on each
     * call.
     */
    private SharedPreferences openPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * All four flags must read false for an ad to be shown, and absent keys count as false.
     * Clearing the field before calling loadInterstitial keeps the shown ad from being reused;
     * when no ad is held, nothing happens and no new load is started from here.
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
     * Returns the stored boolean for the key, or false when it has never been written.
     */
    public boolean isFlagSet(String flag) {
        return openPrefs().getBoolean(flag, false);
    }

    /**
     * Use Booleano
     */
    public boolean hasFlagInPrefs(String flag) {
        // Identical lookup to isFlagSet on the same preferences file; showInterstitialAd calls it
        // for the pro flag.
        return openPrefs().getBoolean(flag, false);
    }

    /**
     * Builds the view, sets up ads and the list, then fills the list; prefs is assigned here,
     * before any item can be tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialization reports completion to an empty callback, and the ad load below is issued
        // without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();

        // Crear las Preferencias de los ejercicios
        prefs = getActivity().getSharedPreferences("spWords", 0);

        exercises = new ArrayList<>();

        RecyclerView reciclador = (RecyclerView) view.findViewById(R.id.reciclador);
        RoutineFavouriteAdapter rutinaAdapter = new RoutineFavouriteAdapter(getContext(), exercises);
        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        reciclador.setHasFixedSize(true);
        // Makes taps arrive at onItemClick in this fragment.
        rutinaAdapter.setOnItemClickListener(this);
        reciclador.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 turns the grid into a single vertical column.
        reciclador.setLayoutManager(new GridLayoutManager(getContext(), 1));
        reciclador.setAdapter(rutinaAdapter);

        loadExercises();

        return view;
    }

    /**
     * Requests an ad asynchronously using the unit id from string resources; one of the two
     * callbacks later sets or clears interstitialAd.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The result is kept for the next tap.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves nothing to show, so taps pass without an ad until
                        // some later load succeeds.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Adds fourteen fixed entries tagged R.string.musculo_6. The entry number ties its resources,
     * its image and its preference keys together. For example, entry 28 pairs est_28 and
     * exerciseImage28 with "D4_Est_5_Reps_28". Any change to the order or count of these blocks
     * shifts what each list position opens.
     */
    private void loadExercises() {

        WordGym exercise07 = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_6, ExerciseImages.exerciseImage07,
                R.string.Desc_est_07, "D4_Est_5_Notas_07", "D4_Est_5_Reps_07",
                "D4_Est_5_Series_07", "D4_Est_5_Peso_07");
        exercises.add(exercise07);

        WordGym exercise28 = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_6, ExerciseImages.exerciseImage28,
                R.string.Desc_est_28, "D4_Est_5_Notas_28", "D4_Est_5_Reps_28",
                "D4_Est_5_Series_28", "D4_Est_5_Peso_28");
        exercises.add(exercise28);

        WordGym exercise29 = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_6, ExerciseImages.exerciseImage29,
                R.string.Desc_est_29, "D4_Est_5_Notas_29", "D4_Est_5_Reps_29",
                "D4_Est_5_Series_29", "D4_Est_5_Peso_29");
        exercises.add(exercise29);

        WordGym exercise33 = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_6, ExerciseImages.exerciseImage33,
                R.string.Desc_est_33, "D4_Est_5_Notas_33", "D4_Est_5_Reps_33",
                "D4_Est_5_Series_33", "D4_Est_5_Peso_33");
        exercises.add(exercise33);

        WordGym exercise34 = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_6, ExerciseImages.exerciseImage34,
                R.string.Desc_est_34, "D4_Est_5_Notas_34", "D4_Est_5_Reps_34",
                "D4_Est_5_Series_34", "D4_Est_5_Peso_34");
        exercises.add(exercise34);

        WordGym exercise35 = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_6, ExerciseImages.exerciseImage35,
                R.string.Desc_est_35, "D4_Est_5_Notas_35", "D4_Est_5_Reps_35",
                "D4_Est_5_Series_35", "D4_Est_5_Peso_35");
        exercises.add(exercise35);

        WordGym exercise36 = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_6, ExerciseImages.exerciseImage36,
                R.string.Desc_est_36, "D4_Est_5_Notas_36", "D4_Est_5_Reps_36",
                "D4_Est_5_Series_36", "D4_Est_5_Peso_36");
        exercises.add(exercise36);

        WordGym exercise37 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_6, ExerciseImages.exerciseImage37,
                R.string.Desc_est_37, "D4_Est_5_Notas_37", "D4_Est_5_Reps_37",
                "D4_Est_5_Series_37", "D4_Est_5_Peso_37");
        exercises.add(exercise37);

        WordGym exercise38 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_6, ExerciseImages.exerciseImage38,
                R.string.Desc_est_38, "D4_Est_5_Notas_38", "D4_Est_5_Reps_38",
                "D4_Est_5_Series_38", "D4_Est_5_Peso_38");
        exercises.add(exercise38);

        WordGym exercise43 = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_6, ExerciseImages.exerciseImage43,
                R.string.Desc_est_43, "D4_Est_5_Notas_43", "D4_Est_5_Reps_43",
                "D4_Est_5_Series_43", "D4_Est_5_Peso_43");
        exercises.add(exercise43);

        WordGym exercise44 = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_6, ExerciseImages.exerciseImage44,
                R.string.Desc_est_44, "D4_Est_5_Notas_44", "D4_Est_5_Reps_44",
                "D4_Est_5_Series_44", "D4_Est_5_Peso_44");
        exercises.add(exercise44);

        WordGym exercise56 = new WordGym(EncodedKeys.encLowerT0, R.string.est_56, R.string.musculo_6, ExerciseImages.exerciseImage56,
                R.string.Desc_est_56, "D4_Est_5_Notas_56", "D4_Est_5_Reps_56",
                "D4_Est_5_Series_56", "D4_Est_5_Peso_56");
        exercises.add(exercise56);

        WordGym exercise57 = new WordGym(EncodedKeys.encLowerU0, R.string.est_57, R.string.musculo_6, ExerciseImages.exerciseImage57,
                R.string.Desc_est_57, "D4_Est_5_Notas_57", "D4_Est_5_Reps_57",
                "D4_Est_5_Series_57", "D4_Est_5_Peso_57");
        exercises.add(exercise57);

        WordGym exercise63 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_6, ExerciseImages.exerciseImage63,
                R.string.Desc_est_63, "D4_Est_5_Notas_63", "D4_Est_5_Reps_63",
                "D4_Est_5_Series_63", "D4_Est_5_Peso_63");
        exercises.add(exercise63);

    }

    /**
     * Copies the tapped entry's nine fields into fixed "spWords" keys and then starts
     * WordActivity. A tap on position 1 stores exercise28's values, such as "D4_Est_5_Peso_28"
     * under "peso". Earlier values under these keys are replaced on every tap.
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
        // apply changes the in-memory preferences immediately and saves to disk asynchronously, so
        // the values are set before startActivity runs.
        editor.apply();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // Runs after navigation has been started, so the detail screen opens whether or not an ad
        // is available.
        showInterstitialAd();
    }
}
