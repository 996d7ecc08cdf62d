/*
 * Shows a single-column list of eighteen exercise entries; when a row is tapped, the entry's
 * fields are saved to the "spWords" preferences and WordActivity is opened. onCreateView builds
 * the list, registers this fragment as the adapter's click listener and fills the list, and
 * onItemClick reads back the entry at the tapped position. loadInterstitial fills the shared
 * interstitialAd field asynchronously, and onItemClick consumes it: it shows the ad, clears the
 * field and starts another load. No ad is shown while any of four boolean flags in the
 * "MyPrf2023_1" preferences is true.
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

public class ExerciseFragmentB extends Fragment implements RoutineAdapterAlt.OnItemClickListener {

    /**
     * The one list that backs the adapter; onItemClick uses the adapter position as an index into
     * it, so insertion order in loadExercises decides which entry a row maps to.
     */
    private List<WordGym> exercises;
    private SharedPreferences wordPrefs;
    /**
     * Written only by the load callbacks and by onItemClick; null means there is nothing to show
     * yet.
     */
    private InterstitialAd interstitialAd;

    /**
     * Uses getActivity() without a null check, so it works only while the fragment is attached, as
     * it is during onCreateView and row clicks.
     */
    private SharedPreferences getPrefs() {
        return getActivity(). getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields false, so a flag counts as set only once true has been stored under
     * that key.
     */
    public boolean isFlagSet(String flagKey) {
        return getPrefs().getBoolean(flagKey, false);
    }

    /**
     * Same lookup and default as isFlagSet; the condition in onItemClick uses both, and either one
     * behaves identically.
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
            // Nothing is done on completion, and the ad load below is started without waiting for
            // this callback.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // Requested up front so an ad has time to load before the user taps a row.
        loadInterstitial();

        // Must be set before any click can arrive, because onItemClick calls wordPrefs.edit()
        // without a null check.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        exercises = new ArrayList<>();

        RoutineAdapterAlt adapter ;
        // The layout must contain a RecyclerView with id reciclador; the cast fails if the view
        // has another type.
        final RecyclerView myrv = (RecyclerView)root.findViewById(R.id.reciclador);


        adapter = new RoutineAdapterAlt(this.getContext(), exercises);
        // Lets RecyclerView assume its own size stays the same when the adapter's contents change,
        // so it can avoid remeasuring itself.
        myrv.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        myrv.setItemAnimator(new DefaultItemAnimator());
        // One span per row, so the grid behaves as a plain vertical list.
        myrv.setLayoutManager(new GridLayoutManager(this.getContext(), 1 ));


        myrv.setAdapter(adapter);


        // Fills the list after it has been handed to the adapter in the constructor above.
        loadExercises();




        return root;
    }

    /**
     * Each call starts a fresh asynchronous load with an empty AdRequest; its outcome only reaches
     * this fragment through the callback below.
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
                    // Leaves the field null, so later taps skip the ad; another load is requested
                    // only after a successful show.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    // Keeps the delivered ad for the next eligible tap; when loads overlap, the
                    // callback that runs last determines the value.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd btInterstitialAd) {
                        interstitialAd = btInterstitialAd;
                    }
                });
    }

    /**
     * The order is fixed: the values are saved, WordActivity is started, and only after that is
     * the ad check made, so an ad appears over the newly started screen.
     */
    @Override
    public void onItemClick(View view, int pos) {




        // An out-of-range pos throws IndexOutOfBoundsException; all nine reads come from the same
        // list element.
        int wordId = exercises.get(pos).getWordGymId();
        int POS = exercises.get(pos).getPartOfSpeech() ;
        String imagename = exercises.get(pos).getGif();
        int txt = exercises.get(pos).getTexto();
        String notas = exercises.get(pos).getNotesKey();
        String video = exercises.get(pos).getVideoId();
        String reps = exercises.get(pos).getRepsKey();
        String series = exercises.get(pos).getSeriesKey();
        String peso = exercises.get(pos).getWeightKey();






        // All nine keys are written in one batch, overwriting whatever the previous tap stored
        // under them.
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

        // apply commits to memory at once and to disk asynchronously, so the new values are
        // visible to later reads in this process before the activity starts.
        editor.apply();



        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);



        // If any one of the four flags is true the branch is empty and no ad is shown; if all are
        // false, an ad is shown only when one has loaded.
        if ( isFlagSet(SubsActivity.monthlySku)
                || isFlagSet(SubsActivity.biyearlySku)
                || isFlagSet(SubsActivity.yearlySku)
                || getFlag(SubsActivity.proSku) ) {


            // Do nothing. These are registered flag cases.

        } else if (interstitialAd != null) {
            // A shown interstitial cannot be shown again, hence the field is nulled and a
            // replacement load starts right away.
            interstitialAd.show(getActivity());
            interstitialAd = null;
            loadInterstitial();
        }



    }

    /**
     * Builds two groups of nine entries in display order: indexes 0 to 8 use R.string.musculo_8
     * with the "D5_Est_7_" key prefix, and indexes 9 to 17 use R.string.musculo_9 with
     * "D5_Est_8_".
     */
    private void loadExercises() {


        // In each entry the four trailing strings are "D5_Est_7_" plus Notas, Reps, Series or Peso
        // plus the number shared with its est_ and exerciseImage ids, here 10.
        WordGym all_ex26 = new WordGym(EncodedKeys.encLowerZ,R.string.est_10,R.string.musculo_8,ExerciseImages.exerciseImage10,R.string.Desc_est_10,"D5_Est_7_Notas_10","D5_Est_7_Reps_10","D5_Est_7_Series_10","D5_Est_7_Peso_10");
        exercises.add(all_ex26);



        WordGym all_ex28 = new WordGym(EncodedKeys.encUpperA,R.string.est_11,R.string.musculo_8,ExerciseImages.exerciseImage11,R.string.Desc_est_11,"D5_Est_7_Notas_11","D5_Est_7_Reps_11","D5_Est_7_Series_11","D5_Est_7_Peso_11");
        exercises.add(all_ex28);



        WordGym all_ex32 = new WordGym(EncodedKeys.encUpperI,R.string.est_19,R.string.musculo_8,ExerciseImages.exerciseImage19,R.string.Desc_est_19,"D5_Est_7_Notas_19","D5_Est_7_Reps_19","D5_Est_7_Series_19","D5_Est_7_Peso_19");
        exercises.add(all_ex32);



        WordGym all_ex33 = new WordGym(EncodedKeys.encUpperJ,R.string.est_20,R.string.musculo_8,ExerciseImages.exerciseImage20,R.string.Desc_est_20,"D5_Est_7_Notas_20","D5_Est_7_Reps_20","D5_Est_7_Series_20","D5_Est_7_Peso_20");
        exercises.add(all_ex33);



        WordGym all_ex37 = new WordGym(EncodedKeys.encUpperT,R.string.est_30,R.string.musculo_8,ExerciseImages.exerciseImage30,R.string.Desc_est_30,"D5_Est_7_Notas_30","D5_Est_7_Reps_30","D5_Est_7_Series_30","D5_Est_7_Peso_30");
        exercises.add(all_ex37);



       WordGym all_ex43 = new WordGym(EncodedKeys.encLowerC0,R.string.est_39,R.string.musculo_8,ExerciseImages.exerciseImage39,R.string.Desc_est_39,"D5_Est_7_Notas_39","D5_Est_7_Reps_39","D5_Est_7_Series_39","D5_Est_7_Peso_39");
        exercises.add(all_ex43);



       WordGym all_ex44 = new WordGym(EncodedKeys.encLowerD0,R.string.est_40,R.string.musculo_8,ExerciseImages.exerciseImage40,R.string.Desc_est_40,"D5_Est_7_Notas_40","D5_Est_7_Reps_40","D5_Est_7_Series_40","D5_Est_7_Peso_40");
        exercises.add(all_ex44);



       WordGym all_ex62 = new WordGym(EncodedKeys.encUpperE0,R.string.est_67,R.string.musculo_8,ExerciseImages.exerciseImage67,R.string.Desc_est_67,"D5_Est_7_Notas_67","D5_Est_7_Reps_67","D5_Est_7_Series_67","D5_Est_7_Peso_67");
        exercises.add(all_ex62);



       WordGym all_ex63 = new WordGym(EncodedKeys.encUpperF0,R.string.est_68,R.string.musculo_8,ExerciseImages.exerciseImage68,R.string.Desc_est_68,"D5_Est_7_Notas_68","D5_Est_7_Reps_68","D5_Est_7_Series_68","D5_Est_7_Peso_68");
        exercises.add(all_ex63);



      // Starts the second group, which repeats the first group's key, name, image and description
      // ids in the same order (10, 11, 19, 20, 30, 39, 40, 67, 68) but uses musculo_9 and
      // "D5_Est_8_" strings, so the two copies of an exercise keep separate key strings.
      WordGym all_ex58 = new WordGym(EncodedKeys.encLowerZ,R.string.est_10,R.string.musculo_9,ExerciseImages.exerciseImage10,R.string.Desc_est_10,"D5_Est_8_Notas_10","D5_Est_8_Reps_10","D5_Est_8_Series_10","D5_Est_8_Peso_10");

        exercises.add(all_ex58);



       WordGym all_ex60 = new WordGym(EncodedKeys.encUpperA,R.string.est_11,R.string.musculo_9,ExerciseImages.exerciseImage11,R.string.Desc_est_11,"D5_Est_8_Notas_11","D5_Est_8_Reps_11","D5_Est_8_Series_11","D5_Est_8_Peso_11");

        exercises.add(all_ex60);



       WordGym all_ex64 = new WordGym(EncodedKeys.encUpperI,R.string.est_19,R.string.musculo_9,ExerciseImages.exerciseImage19,R.string.Desc_est_19,"D5_Est_8_Notas_19","D5_Est_8_Reps_19","D5_Est_8_Series_19","D5_Est_8_Peso_19");

        exercises.add(all_ex64);



       WordGym all_ex65 = new WordGym(EncodedKeys.encUpperJ,R.string.est_20,R.string.musculo_9,ExerciseImages.exerciseImage20,R.string.Desc_est_20,"D5_Est_8_Notas_20","D5_Est_8_Reps_20","D5_Est_8_Series_20","D5_Est_8_Peso_20");

        exercises.add(all_ex65);



       WordGym all_ex69 = new WordGym(EncodedKeys.encUpperT,R.string.est_30,R.string.musculo_9,ExerciseImages.exerciseImage30,R.string.Desc_est_30,"D5_Est_8_Notas_30","D5_Est_8_Reps_30","D5_Est_8_Series_30","D5_Est_8_Peso_30");

        exercises.add(all_ex69);



       WordGym all_ex75 = new WordGym(EncodedKeys.encLowerC0,R.string.est_39,R.string.musculo_9,ExerciseImages.exerciseImage39,R.string.Desc_est_39,"D5_Est_8_Notas_39","D5_Est_8_Reps_39","D5_Est_8_Series_39","D5_Est_8_Peso_39");

        exercises.add(all_ex75);



       WordGym all_ex76 = new WordGym(EncodedKeys.encLowerD0,R.string.est_40,R.string.musculo_9,ExerciseImages.exerciseImage40,R.string.Desc_est_40,"D5_Est_8_Notas_40","D5_Est_8_Reps_40","D5_Est_8_Series_40","D5_Est_8_Peso_40");

        exercises.add(all_ex76);



       // Index 16 repeats index 7's ids; only the muscle resource and the "D5_Est_8_" strings
       // differ.
       WordGym all_ex94 = new WordGym(EncodedKeys.encUpperE0,R.string.est_67,R.string.musculo_9,ExerciseImages.exerciseImage67,R.string.Desc_est_67,"D5_Est_8_Notas_67","D5_Est_8_Reps_67","D5_Est_8_Series_67","D5_Est_8_Peso_67");

        exercises.add(all_ex94);



       // The final entry, at index 17, which is the highest position onItemClick can receive from
       // this list.
       WordGym all_ex95 = new WordGym(EncodedKeys.encUpperF0,R.string.est_68,R.string.musculo_9,ExerciseImages.exerciseImage68,R.string.Desc_est_68,"D5_Est_8_Notas_68","D5_Est_8_Reps_68","D5_Est_8_Series_68","D5_Est_8_Peso_68");

        exercises.add(all_ex95);


    }

}
