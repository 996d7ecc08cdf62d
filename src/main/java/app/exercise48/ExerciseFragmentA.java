/*
 * Shows a fixed, single-column list of ten exercise entries and, on a tap, records the tapped
 * entry's fields in the "spWords" preferences before opening WordActivity. onCreateView builds the
 * list and wires this fragment in as the adapter's click listener, so control comes back through
 * onItemClick. The interstitialAd field is shared by loadInterstitial, which fills it
 * asynchronously, and onItemClick, which shows it and then clears and reloads it. The ad is
 * skipped whenever any of four boolean flags in the "MyPrf2023_1" preferences is true.
 */
package app.exercise48;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.LoadAdError;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import routine.adapter.RoutineAdapterAlt;

import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ExerciseFragmentA extends Fragment implements RoutineAdapterAlt.OnItemClickListener {

    /**
     * Created empty in onCreateView, handed to the adapter, then filled by loadExercises;
     * onItemClick indexes into it with the adapter position, so its order must match the rows on
     * screen.
     */
    private List<WordGym> exercises;
    private SharedPreferences wordPrefs;
    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown; onItemClick
     * tests for null before showing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Needs the fragment attached to an activity, because getActivity() is dereferenced directly.
     */
    private SharedPreferences getPrefs() {
        return getActivity(). getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Reads a boolean that defaults to false, so a key that was never written counts as unset.
     */
    public boolean isFlagSet(String flagKey) {
        return getPrefs().getBoolean(flagKey, false);
    }

    /**
     * Reads exactly like isFlagSet: the same preferences file and the same default of false.
     */
    public boolean getFlag(String flagKey) {return getPrefs().getBoolean(flagKey, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

//=========================ADS======================================//
        //initiating the mobile ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty and loadInterstitial runs straight after
            // initialize, so nothing here waits for initialization to finish.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // Started while the view is being built, so an ad may already be loaded by the time of the
        // first tap.
        loadInterstitial();

        // Receives the tapped entry's fields in onItemClick; it is assigned here before any row
        // can be tapped.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        exercises = new ArrayList<>();

        RoutineAdapterAlt adapter ;
        final RecyclerView myrv = (RecyclerView)root.findViewById(R.id.reciclador);


        adapter = new RoutineAdapterAlt(this.getContext(), exercises);
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // measuring itself again on updates.
        myrv.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        myrv.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single vertical column.
        myrv.setLayoutManager(new GridLayoutManager(this.getContext(), 1 ));


        myrv.setAdapter(adapter);


        // Fills the same list object that was passed to the adapter, after setAdapter has already
        // run.
        loadExercises();




        return root;
    }

    /**
     * Asynchronous: the result arrives later through the callback, which either stores the ad or
     * clears the field, and the ad unit id comes from string resources.
     */
    private void loadInterstitial() {
        //These lines load the Interstitial Ad
        //creating request configuration
        AdRequest adRequest = new AdRequest.Builder().build();


        //loading the interstitial ad
        InterstitialAd.load(
                getContext(), getResources()
                        .getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    // On failure the field is cleared so onItemClick skips showing; no retry
                    // happens until the next successful show calls loadInterstitial again.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    // Stores the loaded ad; if two loads overlap, whichever callback runs last
                    // sets the field.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd btInterstitialAd) {
                        interstitialAd = btInterstitialAd;
                    }
                });
    }

    /**
     * Called by the adapter with the row position; the preferences are written first, then the
     * activity is started, then an ad may be shown over it.
     */
    @Override
    public void onItemClick(View view, int pos) {




        // pos must be a valid index into exercises, otherwise get throws
        // IndexOutOfBoundsException; every field below is read from the same entry.
        int wordId = exercises.get(pos).getWordGymId();
        int POS = exercises.get(pos).getPartOfSpeech() ;
        String imagename = exercises.get(pos).getGif();
        int txt = exercises.get(pos).getTexto();
        String notas = exercises.get(pos).getNotesKey();
        String video = exercises.get(pos).getVideoId();
        String reps = exercises.get(pos).getRepsKey();
        String series = exercises.get(pos).getSeriesKey();
        String peso = exercises.get(pos).getWeightKey();






        // Nine values go into one editor, so all of them are applied together and earlier values
        // under these keys are overwritten.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word",wordId);
        editor.putInt("pos",POS);
        editor.putString("gif",imagename);
        editor.putInt("texto",txt);
        editor.putString("notas",notas);
        editor.putString("video",video);
        editor.putString("reps",reps);
        editor.putString("series",series);
        editor.putString("peso",peso);

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the values are already set when startActivity runs.
        editor.apply();



        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);



        // The ad is suppressed if even one of the four flags is true; since missing keys read as
        // false, a fresh install shows ads once one is loaded.
        if ( isFlagSet(SubsActivity.monthlySku)
                || isFlagSet(SubsActivity.biyearlySku)
                || isFlagSet(SubsActivity.yearlySku)
                || getFlag(SubsActivity.proSku) ) {


            // Do nothing. These are registered flag cases.

        } else if (interstitialAd != null) {
            // An InterstitialAd object is single-use, so the field is cleared after show and a new
            // load is started for the next tap.
            interstitialAd.show(getActivity());
            interstitialAd = null;
            loadInterstitial();
        }



    }

    /**
     * Adds the entries in display order, so entry i becomes row i and list index i in onItemClick;
     * all ten share R.string.musculo_7.
     */
    private void loadExercises() {


        // Each entry's four trailing strings are built as "D5_Est_6_" plus Notas, Reps, Series or
        // Peso plus the same number as its est_ and exerciseImage ids, here 06, which keeps them
        // distinct between entries.
        WordGym all_ex = new WordGym(EncodedKeys.encLowerV,R.string.est_06,R.string.musculo_7, ExerciseImages.exerciseImage06,R.string.Desc_est_06,"D5_Est_6_Notas_06","D5_Est_6_Reps_06","D5_Est_6_Series_06","D5_Est_6_Peso_06");
        exercises.add(all_ex);



        WordGym all_ex2 = new WordGym(EncodedKeys.encUpperP,R.string.est_26,R.string.musculo_7,ExerciseImages.exerciseImage26,R.string.Desc_est_26,"D5_Est_6_Notas_26","D5_Est_6_Reps_26","D5_Est_6_Series_26","D5_Est_6_Peso_26");
        exercises.add(all_ex2);



        WordGym all_ex3 = new WordGym(EncodedKeys.encUpperQ,R.string.est_27,R.string.musculo_7,ExerciseImages.exerciseImage27,R.string.Desc_est_27,"D5_Est_6_Notas_27","D5_Est_6_Reps_27","D5_Est_6_Series_27","D5_Est_6_Peso_27");
        exercises.add(all_ex3);



        WordGym all_ex5 = new WordGym(EncodedKeys.encUpperU,R.string.est_31,R.string.musculo_7,ExerciseImages.exerciseImage31,R.string.Desc_est_31,"D5_Est_6_Notas_31","D5_Est_6_Reps_31","D5_Est_6_Series_31","D5_Est_6_Peso_31");
        exercises.add(all_ex5);



        WordGym all_ex6 = new WordGym(EncodedKeys.encUpperV,R.string.est_32,R.string.musculo_7,ExerciseImages.exerciseImage32,R.string.Desc_est_32,"D5_Est_6_Notas_32","D5_Est_6_Reps_32","D5_Est_6_Series_32","D5_Est_6_Peso_32");
        exercises.add(all_ex6);



       WordGym all_ex11 = new WordGym(EncodedKeys.encLowerC0,R.string.est_39,R.string.musculo_7,ExerciseImages.exerciseImage39,R.string.Desc_est_39,"D5_Est_6_Notas_39","D5_Est_6_Reps_39","D5_Est_6_Series_39","D5_Est_6_Peso_39");
        exercises.add(all_ex11);



       WordGym all_ex13 = new WordGym(EncodedKeys.encLowerI0,R.string.est_45,R.string.musculo_7,ExerciseImages.exerciseImage45,R.string.Desc_est_45,"D5_Est_6_Notas_45","D5_Est_6_Reps_45","D5_Est_6_Series_45","D5_Est_6_Peso_45");
        exercises.add(all_ex13);



       WordGym all_ex14 = new WordGym(EncodedKeys.encLowerJ0,R.string.est_46,R.string.musculo_7,ExerciseImages.exerciseImage46,R.string.Desc_est_46,"D5_Est_6_Notas_46","D5_Est_6_Reps_46","D5_Est_6_Series_46","D5_Est_6_Peso_46");
        exercises.add(all_ex14);



       WordGym all_ex25 = new WordGym(EncodedKeys.encLowerV0,R.string.est_58,R.string.musculo_7,ExerciseImages.exerciseImage58,R.string.Desc_est_58,"D5_Est_6_Notas_58","D5_Est_6_Reps_58","D5_Est_6_Series_58","D5_Est_6_Peso_58");
        exercises.add(all_ex25);



       // The last of the ten entries, at list index 9, which is the highest position onItemClick
       // can receive from this list.
       WordGym all_ex32 = new WordGym(EncodedKeys.encUpperB0,R.string.est_64,R.string.musculo_7,ExerciseImages.exerciseImage64,R.string.Desc_est_64,"D5_Est_6_Notas_64","D5_Est_6_Reps_64","D5_Est_6_Series_64","D5_Est_6_Peso_64");
        exercises.add(all_ex32);


    }

}
