/*
 * Shows a fixed list of seventeen exercises in a single-column RecyclerView and, when one is
 * tapped, passes its data on through shared preferences before starting WordActivity. onCreateView
 * inflates the layout, starts the Mobile Ads SDK, requests an interstitial, opens the "spWords"
 * preferences and wires the adapter; loadExercises then fills the list the adapter was given.
 * onItemClick reads the tapped WordGym, writes its fields to "spWords" under fixed keys, starts
 * WordActivity and then calls checkAdFlag. checkAdFlag reads subscription flags from a second
 * preferences file and, for users without any of them, shows the held interstitial once and
 * requests a new one.
 */
package app.exercise34;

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
import app.routine2.WordAdapterFour;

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
 * Registers itself as the adapter's click listener in onCreateView, so row taps from
 * WordAdapterFour arrive at onItemClick as positions.
 */
public class Musculo5Fragment extends Fragment implements WordAdapterFour.ItemClickListener {

    /**
     * Created empty in onCreateView and handed to the adapter; onItemClick indexes it by row
     * position, so a position must be below its size, which is 17 after loadExercises.
     */
    private List<WordGym> exercises;
    /**
     * Holds at most one interstitial. It is null until a load succeeds, after a failed load, and
     * right after the ad is shown, and checkAdFlag tests it before showing.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * The "spWords" preferences, opened in onCreateView; onItemClick writes the tapped exercise
     * here.
     */
    private SharedPreferences wordPrefs;

    /**
     * Looked up anew on each call through getActivity(), so it needs the fragment to be attached;
     * this file holds the subscription flags.
     */
    private SharedPreferences pref() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean isFlagSet(String key) {
        return pref().getBoolean(key, false);
    }

    /**
     * The empty first branch is the subscriber path: if any of the three subscription flags or the
     * pro flag is true, nothing happens. Otherwise an ad is shown only when one has finished
     * loading; for example, a tap before onAdLoaded has fired shows nothing.
     */
    private void checkAdFlag() {
        //Premium User skips Ads
        if (isFlagSet(SubsActivity.monthlySku) || isFlagSet(SubsActivity.biyearlySku)
            || isFlagSet(SubsActivity.yearlySku) || isPro(SubsActivity.proSku)) {
        } else {
            //Show Ad
            if (interstitialAd != null) {interstitialAd.show(getActivity());
                // An interstitial object can be shown only once, so the reference is dropped and a
                // new load is requested for a later tap.
                interstitialAd = null;
                loadInterstitial();}
        }
    }

    /**
     * Same lookup in the same preferences file as isFlagSet; checkAdFlag uses it for the pro key.
     */
    public boolean isPro(String key){
        return pref().getBoolean(key, false);
    }


    /**
     * Appends in display order, so list index equals row position. Each WordGym gets an
     * EncodedKeys value, a title and a description string resource, the shared group title
     * R.string.musculo_5, an image, and four preference-key strings. The keys share the prefix
     * "D1_Est_4_", and their two-digit suffix repeats the exercise's resource number; for example,
     * est_12 pairs with "D1_Est_4_Notas_12". A second call would append every row again.
     */
    private void loadExercises() {
        WordGym exercise01 = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_5, ExerciseImages.exerciseImage01,
                R.string.Desc_est_01, "D1_Est_4_Notas_01", "D1_Est_4_Reps_01", "D1_Est_4_Series_01", "D1_Est_4_Peso_01");
        exercises.add(exercise01);
        WordGym exercise02 = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_5, ExerciseImages.exerciseImage02,
                R.string.Desc_est_02, "D1_Est_4_Notas_02", "D1_Est_4_Reps_02", "D1_Est_4_Series_02", "D1_Est_4_Peso_02");
        exercises.add(exercise02);
        WordGym exercise03 = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_5, ExerciseImages.exerciseImage12,
                R.string.Desc_est_12, "D1_Est_4_Notas_12", "D1_Est_4_Reps_12", "D1_Est_4_Series_12", "D1_Est_4_Peso_12");
        exercises.add(exercise03);
        WordGym exercise04 = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_5, ExerciseImages.exerciseImage13,
                R.string.Desc_est_13, "D1_Est_4_Notas_13", "D1_Est_4_Reps_13", "D1_Est_4_Series_13", "D1_Est_4_Peso_13");
        exercises.add(exercise04);
        WordGym exercise05 = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_5, ExerciseImages.exerciseImage15,
                R.string.Desc_est_15, "D1_Est_4_Notas_15", "D1_Est_4_Reps_15", "D1_Est_4_Series_15", "D1_Est_4_Peso_15");
        exercises.add(exercise05);
        WordGym exercise06 = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_5, ExerciseImages.exerciseImage16,
                R.string.Desc_est_16, "D1_Est_4_Notas_16", "D1_Est_4_Reps_16", "D1_Est_4_Series_16", "D1_Est_4_Peso_16");
        exercises.add(exercise06);
        WordGym exercise07 = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_5, ExerciseImages.exerciseImage22,
                R.string.Desc_est_22, "D1_Est_4_Notas_22", "D1_Est_4_Reps_22", "D1_Est_4_Series_22", "D1_Est_4_Peso_22");
        exercises.add(exercise07);
        WordGym exercise08 = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_5, ExerciseImages.exerciseImage24,
                R.string.Desc_est_24, "D1_Est_4_Notas_24", "D1_Est_4_Reps_24", "D1_Est_4_Series_24", "D1_Est_4_Peso_24");
        exercises.add(exercise08);
        WordGym exercise09 = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_5, ExerciseImages.exerciseImage25,
                R.string.Desc_est_25, "D1_Est_4_Notas_25", "D1_Est_4_Reps_25", "D1_Est_4_Series_25", "D1_Est_4_Peso_25");
        exercises.add(exercise09);
        WordGym exercise10 = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_5, ExerciseImages.exerciseImage60,
                R.string.Desc_est_60, "D1_Est_4_Notas_60", "D1_Est_4_Reps_60", "D1_Est_4_Series_60", "D1_Est_4_Peso_60");
        exercises.add(exercise10);
        WordGym exercise11 = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_5, ExerciseImages.exerciseImage62,
                R.string.Desc_est_62, "D1_Est_4_Notas_62", "D1_Est_4_Reps_62", "D1_Est_4_Series_62", "D1_Est_4_Peso_62");
        exercises.add(exercise11);
        WordGym exercise12 = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_5, ExerciseImages.exerciseImage65,
                R.string.Desc_est_65, "D1_Est_4_Notas_65", "D1_Est_4_Reps_65", "D1_Est_4_Series_65", "D1_Est_4_Peso_65");
        exercises.add(exercise12);
        WordGym exercise13 = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_5, ExerciseImages.exerciseImage66,
                R.string.Desc_est_66, "D1_Est_4_Notas_66", "D1_Est_4_Reps_66", "D1_Est_4_Series_66", "D1_Est_4_Peso_66");
        exercises.add(exercise13);
        WordGym exercise14 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_5, ExerciseImages.exerciseImage75,
                R.string.Desc_est_75, "D1_Est_4_Notas_75", "D1_Est_4_Reps_75", "D1_Est_4_Series_75", "D1_Est_4_Peso_75");
        exercises.add(exercise14);
        WordGym exercise15 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_5, ExerciseImages.exerciseImage76,
                R.string.Desc_est_76, "D1_Est_4_Notas_76", "D1_Est_4_Reps_76", "D1_Est_4_Series_76", "D1_Est_4_Peso_76");
        exercises.add(exercise15);
        WordGym exercise16 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_5, ExerciseImages.exerciseImage77,
                R.string.Desc_est_77, "D1_Est_4_Notas_77", "D1_Est_4_Reps_77", "D1_Est_4_Series_77", "D1_Est_4_Peso_77");
        exercises.add(exercise16);
        WordGym exercise17 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_5, ExerciseImages.exerciseImage78,
                R.string.Desc_est_78, "D1_Est_4_Notas_78", "D1_Est_4_Reps_78", "D1_Est_4_Series_78", "D1_Est_4_Peso_78");
        // Last of seventeen entries, so valid positions run from 0 to 16.
        exercises.add(exercise17);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Mobile Ads SDK for AdMob.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing waits on this callback; loadInterstitial runs as soon as initialize returns.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // This callback is called once the MobileAds SDK is initialized.
            }
        });

        loadInterstitial();

        //Init Words Shared Pref
        wordPrefs = getActivity().getSharedPreferences
                ("spWords", Context.MODE_PRIVATE);

        // A new list on each onCreateView, so recreating the view rebuilds the rows instead of
        // adding to the old ones.
        exercises = new ArrayList<>();

        //Set up RecyclerView
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty; loadExercises fills that same
        // list object after setAdapter.
        WordAdapterFour adapter1 = new WordAdapterFour(getContext(), exercises);
        recyclerView.setHasFixedSize(true);
        // Sends row clicks back to onItemClick on this fragment.
        adapter1.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 big collumn (100%)
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        // The layout manager set just above has a span count of 1, so each exercise takes a
        // full-width row.
        recyclerView.setAdapter(adapter1);
        //Load Exercises
        loadExercises();
        return rootView;
    }

    /**
     * Requests an interstitial asynchronously with the unit ID from string resources. The result
     * arrives only through the callback, so interstitialAd stays null until then.
     */
    private void loadInterstitial() {
        //Ad1
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id)
                , adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The qualified name is needed because the parameter shadows the field.
                        Musculo5Fragment.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No parameter shares the name here, so this clears the fragment's field.
                        // No retry is requested, so after a failure no ad shows until onCreateView
                        // loads again.
                        interstitialAd = null;

                    }
                });
    }

    /**
     * The position from the adapter indexes exercises directly; for example, position 2 is the
     * third entry, est_12.
     */
    @Override
    public void onItemClick(View view, int position) {
        //Item Tapped
        //Get Word Values from Button
        WordGym exercise = exercises.get(position);
        //Word ID
        int xWord = exercise.getWordGymId();
        //Word POS
        int xWordPOS = exercise.getPartOfSpeech();
        //Word GIF
        String xWordGif = exercise.getGif();
        //Word Text
        int xWordTxt = exercise.getTexto();
        //Notes
        String notesKey = exercise.getNotesKey();
        //Video ID
        String videoId = exercise.getVideoId();
        //Repeticiones
        String repsKey = exercise.getRepsKey();
        //Series
        String seriesKey = exercise.getSeriesKey();
        //Peso
        String weightKey = exercise.getWeightKey();
        //Set Shared Preferences with Word Data; Init editor
        SharedPreferences.Editor editor = wordPrefs.edit();
        // Fixed key names, so each tap overwrites the values left by the previous tap.
        editor.putInt("word", xWord);
        editor.putInt("pos", xWordPOS);
        editor.putString("gif", xWordGif);
        editor.putInt("texto", xWordTxt);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the new values are visible to readers of "spWords" in this process right away.
        editor.apply();
        //Launch Word Activity
        startActivity(new Intent(getContext(), WordActivity.class));

        // Runs on every tap, after the launch request; the subscriber check inside decides whether
        // an ad may appear.
        checkAdFlag();

    }
}
