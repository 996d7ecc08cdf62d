/*
 * Shows a single-column list of ten exercise entries, all paired with R.string.musculo_7, and
 * opens WordActivity for the one tapped. onCreateView binds the RecyclerView to RoutineAdapter
 * with this fragment as click listener, starts an interstitial load, and then fills the exercises
 * list. onItemClick copies the tapped WordGym's fields into the spWords preferences and launches
 * WordActivity. It then calls showAdIfNeeded, which shows the preloaded ad only when no purchase
 * flag is stored as true and then requests a replacement.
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

public class ExerciseSetSixFragment extends Fragment implements RoutineAdapter.OnItemClickListener {
    /**
     * Display order equals the order of the add calls in loadExercises, and onItemClick indexes it
     * by adapter position.
     */
    private List<WordGym> exercises;
    /**
     * Null until a load succeeds, after a failure, and between showing one ad and loading the
     * next.
     */
    private InterstitialAd interstitialAd;
    /**
     * Preference file through which onItemClick passes the tapped exercise to WordActivity.
     */
    private SharedPreferences wordPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);

        // The empty listener means nothing waits on initialization before the ad load below.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) { }
        });

        loadInterstitial();


        // getContext().MODE_PRIVATE is the static Context constant accessed through an instance.
        wordPrefs = getActivity().getSharedPreferences("spWords", getContext().MODE_PRIVATE);
        exercises = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        // The list is still empty here; loadExercises fills it at the end of this method.
        RoutineAdapter adapter = new RoutineAdapter(getContext(), exercises);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(ExerciseSetSixFragment.this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // The list is rebuilt on each view creation, so entries are not duplicated.
        loadExercises();

        return view;
    }

    /**
     * The ad arrives asynchronously through the callback, so taps made before it loads show no ad.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaves the fragment without an ad until onCreateView runs again, since
                        // the other call to loadInterstitial only follows a successful show.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ia) {
                        interstitialAd = ia;
                    }
                });
    }

    /**
     * All keys use group token 6, for example est_26 gets D7_Est_6_Reps_26. Exercise 39 also
     * appears in ExerciseSetSevenFragment under groups 7 and 8, so its values are stored
     * separately in each place.
     */
    private void loadExercises() {
        WordGym e01 = new WordGym(EncodedKeys.encLowerV,
                R.string.est_06,
                R.string.musculo_7, ExerciseImages.exerciseImage06, R.string.Desc_est_06,
                "D7_Est_6_Notas_06", "D7_Est_6_Reps_06"
                , "D7_Est_6_Series_06", "D7_Est_6_Peso_06");
        exercises.add(e01);

        WordGym e02 = new WordGym(EncodedKeys.encUpperP,
                R.string.est_26,
                R.string.musculo_7, ExerciseImages.exerciseImage26, R.string.Desc_est_26,
                "D7_Est_6_Notas_26", "D7_Est_6_Reps_26"
                , "D7_Est_6_Series_26", "D7_Est_6_Peso_26");
        exercises.add(e02);
        WordGym e08 = new WordGym(EncodedKeys.encUpperQ,
                R.string.est_27,
                R.string.musculo_7, ExerciseImages.exerciseImage27, R.string.Desc_est_27,
                "D7_Est_6_Notas_27", "D7_Est_6_Reps_27"
                , "D7_Est_6_Series_27", "D7_Est_6_Peso_27");
        exercises.add(e08);
        WordGym e09 = new WordGym(EncodedKeys.encUpperU,
                R.string.est_31,
                R.string.musculo_7, ExerciseImages.exerciseImage31, R.string.Desc_est_31,
                "D7_Est_6_Notas_31", "D7_Est_6_Reps_31"
                , "D7_Est_6_Series_31", "D7_Est_6_Peso_31");
        exercises.add(e09);

        WordGym e10 = new WordGym(EncodedKeys.encUpperV,
                R.string.est_32,
                R.string.musculo_7, ExerciseImages.exerciseImage32, R.string.Desc_est_32,
                "D7_Est_6_Notas_32", "D7_Est_6_Reps_32"
                , "D7_Est_6_Series_32", "D7_Est_6_Peso_32");
        exercises.add(e10);
        WordGym ea = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_7, ExerciseImages.exerciseImage39, R.string.Desc_est_39,
                "D7_Est_6_Notas_39", "D7_Est_6_Reps_39"
                , "D7_Est_6_Series_39", "D7_Est_6_Peso_39");
        exercises.add(ea);
        WordGym eb = new WordGym(EncodedKeys.encLowerI0,
                R.string.est_45,
                R.string.musculo_7, ExerciseImages.exerciseImage45, R.string.Desc_est_45,
                "D7_Est_6_Notas_45", "D7_Est_6_Reps_45"
                , "D7_Est_6_Series_45", "D7_Est_6_Peso_45");
        exercises.add(eb);
        WordGym ec = new WordGym(EncodedKeys.encLowerJ0,
                R.string.est_46,
                R.string.musculo_7, ExerciseImages.exerciseImage46, R.string.Desc_est_46,
                "D7_Est_6_Notas_46", "D7_Est_6_Reps_46"
                , "D7_Est_6_Series_46", "D7_Est_6_Peso_46");
        exercises.add(ec);

        WordGym ef = new WordGym(EncodedKeys.encLowerV0,
                R.string.est_58,
                R.string.musculo_7, ExerciseImages.exerciseImage58, R.string.Desc_est_58,
                "D7_Est_6_Notas_58", "D7_Est_6_Reps_58"
                , "D7_Est_6_Series_58", "D7_Est_6_Peso_58");
        exercises.add(ef);
        WordGym eg = new WordGym(EncodedKeys.encUpperB0,
                R.string.est_64,
                R.string.musculo_7, ExerciseImages.exerciseImage64, R.string.Desc_est_64,
                "D7_Est_6_Notas_64", "D7_Est_6_Reps_64"
                , "D7_Est_6_Series_64", "D7_Est_6_Peso_64");
        // Tenth and last entry, at position 9.
        exercises.add(eg);
    }


    /**
     * Opens the purchase file on each call, which requires an attached fragment for getActivity().
     */
    private SharedPreferences getPrefs(){
        return getActivity().
                getSharedPreferences(
                        "MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is shown only when no subscription or ad removal is stored as bought.
    private void showAdIfNeeded() {
        // Any one flag stored as true suppresses the ad; absent flags count as false.
        if(!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku)
                && !isPurchased(SubsActivity.yearlySku) && !isAdsDisabled(SubsActivity.proSku)){
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // A shown interstitial cannot be reused, so the field is cleared and a new load is
                // started.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
    /**
     * Returns the boolean under productId, or false when the key is absent.
     */
    public boolean isPurchased(String productId){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }

    /**
     * Performs the same lookup on the same file as isPurchased.
     */
    public boolean isAdsDisabled(String productId){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }

    @Override
    public void onItemClick(View v, int position) {
        // For example, position 5 returns ea, the est_39 entry keyed D7_Est_6_..._39.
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

        // All nine keys are overwritten on every tap, so only the latest selection remains.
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
        // apply updates the in-memory values immediately, so WordActivity can read them once
        // started.
        editor.apply();
        startActivity(new Intent(getContext(), WordActivity.class));
        // Runs after the launch, so the exercise screen opens regardless of the ad outcome.
        showAdIfNeeded();

    }
}
