/*
 * Shows a single-column list of 41 fixed exercise entries. When an entry is tapped, it saves that
 * entry's fields to a preferences file and opens WordActivity. onCreateView builds the list,
 * registers this fragment as the adapter's click listener and starts loading an interstitial ad.
 * onItemClick then hands the chosen entry over through the "spWords" preferences, not through
 * Intent extras. After each tap an interstitial is shown only if the "MyPrf2023_1" preferences
 * record no active subscription or purchase, and a new one is loaded after each showing.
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
import app.routine2.WordAdapterThree;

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
 * Acts as its own click listener, so list taps come back to onItemClick with the adapter position.
 * That position indexes straight into the exercises list.
 */
public class ExerciseListFragment2 extends Fragment implements WordAdapterThree.ItemClickListener {
    /**
     * Set in onCreateView and written in onItemClick, so a click cannot arrive before it exists.
     */
    private SharedPreferences wordPrefs;
    /**
     * Created fresh on every onCreateView before loadExercises fills it. A recreated view
     * therefore starts from an empty list and never holds duplicate entries.
     */
    private List<WordGym> exercises;
    /**
     * Holds at most one loaded ad that has not been shown yet. It is null while a load is pending,
     * after a failed load and right after the ad is shown, and showInterstitialAd skips showing
     * while it is null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Calls getActivity(), so it only works while the fragment is attached. Both purchase checks
     * read their flags from this same file.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences(
                "MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Each flag defaults to false when missing, so a device with no stored purchase record counts
     * as free and sees ads. A single true flag, such as the yearly one, is enough to skip the ad
     * entirely.
     */
    private void showInterstitialAd() {
        if (!isSubscriptionActive(SubsActivity.monthlySku)
                && !isSubscriptionActive(SubsActivity.biyearlySku)
                && !isSubscriptionActive(SubsActivity.yearlySku)
                && !hasPurchasedItem(SubsActivity.proSku)) {
            // If no ad has finished loading yet, the tap goes ahead without an ad and nothing is
            // queued for later.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Clearing the field before reloading means the same ad object is never shown
                // twice. The new load's callback fills the field again later.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    // Load exercises data
    private void loadExercises(){
        // The add order here sets each entry's adapter position, and onItemClick relies on that
        // position. Every entry uses R.string.musculo_12. Its four preference keys follow the
        // pattern "D1_Est_3_<field>_<NN>", where NN matches the est string and image number, for
        // example 01 here.
        WordGym wordGym = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_12
                , ExerciseImages.exerciseImage01
                , R.string.Desc_est_01,"D1_Est_3_Notas_01","D1_Est_3_Reps_01",
                "D1_Est_3_Series_01","D1_Est_3_Peso_01");
        // Appends in order, so this first entry is at position 0 and wordGym1 is at position 1.
        exercises.add(wordGym);
        WordGym wordGym1 = new WordGym(EncodedKeys.encLowerR,R.string.est_02, R.string.musculo_12
                , ExerciseImages.exerciseImage02
                , R.string.Desc_est_02,"D1_Est_3_Notas_02","D1_Est_3_Reps_02",
                "D1_Est_3_Series_02","D1_Est_3_Peso_02");
        exercises.add(wordGym1);
        // No variable named wordGym2 exists, so from here on the variable suffix no longer matches
        // the list position. wordGym3 sits at position 2.
        WordGym wordGym3 = new WordGym(EncodedKeys.encLowerX,R.string.est_08, R.string.musculo_12
                , ExerciseImages.exerciseImage08
                , R.string.Desc_est_08,"D1_Est_3_Notas_08","D1_Est_3_Reps_08",
                "D1_Est_3_Series_08","D1_Est_3_Peso_08");
        exercises.add(wordGym3);
        WordGym wordGym4 = new WordGym(EncodedKeys.encLowerY,R.string.est_09, R.string.musculo_12
                , ExerciseImages.exerciseImage09
                , R.string.Desc_est_09,"D1_Est_3_Notas_09","D1_Est_3_Reps_09",
                "D1_Est_3_Series_09","D1_Est_3_Peso_09");
        exercises.add(wordGym4);
        WordGym wordGym5 = new WordGym(EncodedKeys.encUpperB,R.string.est_12, R.string.musculo_12
                , ExerciseImages.exerciseImage12
                , R.string.Desc_est_12,"D1_Est_3_Notas_12","D1_Est_3_Reps_12",
                "D1_Est_3_Series_12","D1_Est_3_Peso_12");
        exercises.add(wordGym5);
        WordGym wordGym6 = new WordGym(EncodedKeys.encUpperC,R.string.est_13, R.string.musculo_12
                , ExerciseImages.exerciseImage13
                , R.string.Desc_est_13,"D1_Est_3_Notas_13","D1_Est_3_Reps_13",
                "D1_Est_3_Series_13","D1_Est_3_Peso_13");
        exercises.add(wordGym6);
        WordGym wordGym7 = new WordGym(EncodedKeys.encUpperE,R.string.est_15, R.string.musculo_12
                , ExerciseImages.exerciseImage15
                , R.string.Desc_est_15,"D1_Est_3_Notas_15","D1_Est_3_Reps_15",
                "D1_Est_3_Series_15","D1_Est_3_Peso_15");
        exercises.add(wordGym7);
        WordGym wordGym8 = new WordGym(EncodedKeys.encUpperF,R.string.est_16, R.string.musculo_12
                , ExerciseImages.exerciseImage16
                , R.string.Desc_est_16,"D1_Est_3_Notas_16","D1_Est_3_Reps_16",
                "D1_Est_3_Series_16","D1_Est_3_Peso_16");
        exercises.add(wordGym8);
        WordGym wordGym9 = new WordGym(EncodedKeys.encUpperG,R.string.est_17, R.string.musculo_12
                , ExerciseImages.exerciseImage17
                , R.string.Desc_est_17,"D1_Est_3_Notas_17","D1_Est_3_Reps_17",
                "D1_Est_3_Series_17","D1_Est_3_Peso_17");
        exercises.add(wordGym9);
        WordGym wordGym10 = new WordGym(EncodedKeys.encUpperH,R.string.est_18, R.string.musculo_12
                , ExerciseImages.exerciseImage18
                , R.string.Desc_est_18,"D1_Est_3_Notas_18","D1_Est_3_Reps_18",
                "D1_Est_3_Series_18","D1_Est_3_Peso_18");
        exercises.add(wordGym10);
        WordGym wordGym11 = new WordGym(EncodedKeys.encUpperI,R.string.est_19, R.string.musculo_12
                , ExerciseImages.exerciseImage19
                , R.string.Desc_est_19,"D1_Est_3_Notas_19","D1_Est_3_Reps_19",
                "D1_Est_3_Series_19","D1_Est_3_Peso_19");
        exercises.add(wordGym11);
        WordGym wordGym12 = new WordGym(EncodedKeys.encUpperJ,R.string.est_20, R.string.musculo_12
                , ExerciseImages.exerciseImage20
                , R.string.Desc_est_20,"D1_Est_3_Notas_20","D1_Est_3_Reps_20",
                "D1_Est_3_Series_20","D1_Est_3_Peso_20");
        exercises.add(wordGym12);
        WordGym wordGym13 = new WordGym(EncodedKeys.encUpperK,R.string.est_21, R.string.musculo_12
                , ExerciseImages.exerciseImage21
                , R.string.Desc_est_21,"D1_Est_3_Notas_21","D1_Est_3_Reps_21",
                "D1_Est_3_Series_21","D1_Est_3_Peso_21");
        exercises.add(wordGym13);
        WordGym wordGym14 = new WordGym(EncodedKeys.encUpperL,R.string.est_22, R.string.musculo_12
                , ExerciseImages.exerciseImage22
                , R.string.Desc_est_22,"D1_Est_3_Notas_22","D1_Est_3_Reps_22",
                "D1_Est_3_Series_22","D1_Est_3_Peso_22");
        exercises.add(wordGym14);
        WordGym wordGym15 = new WordGym(EncodedKeys.encUpperM,R.string.est_23, R.string.musculo_12
                , ExerciseImages.exerciseImage23
                , R.string.Desc_est_23,"D1_Est_3_Notas_23","D1_Est_3_Reps_23",
                "D1_Est_3_Series_23","D1_Est_3_Peso_23");
        exercises.add(wordGym15);
        WordGym wordGym16 = new WordGym(EncodedKeys.encUpperN,R.string.est_24, R.string.musculo_12
                , ExerciseImages.exerciseImage24
                , R.string.Desc_est_24,"D1_Est_3_Notas_24","D1_Est_3_Reps_24",
                "D1_Est_3_Series_24","D1_Est_3_Peso_24");
        exercises.add(wordGym16);
        WordGym wordGym17 = new WordGym(EncodedKeys.encUpperO,R.string.est_25, R.string.musculo_12
                , ExerciseImages.exerciseImage25
                , R.string.Desc_est_25,"D1_Est_3_Notas_25","D1_Est_3_Reps_25",
                "D1_Est_3_Series_25","D1_Est_3_Peso_25");
        exercises.add(wordGym17);

        // The numbering jumps from 25 to 41, but positions stay continuous: this entry follows
        // est_25 at position 17.
        WordGym wordGym18 = new WordGym(EncodedKeys.encLowerE0,R.string.est_41, R.string.musculo_12
                , ExerciseImages.exerciseImage41
                , R.string.Desc_est_41,"D1_Est_3_Notas_41","D1_Est_3_Reps_41",
                "D1_Est_3_Series_41","D1_Est_3_Peso_41");
        exercises.add(wordGym18);
        WordGym wordGym19 = new WordGym(EncodedKeys.encLowerF0,R.string.est_42, R.string.musculo_12
                , ExerciseImages.exerciseImage42
                , R.string.Desc_est_42,"D1_Est_3_Notas_42","D1_Est_3_Reps_42",
                "D1_Est_3_Series_42","D1_Est_3_Peso_42");
        exercises.add(wordGym19);
        WordGym wordGym20 = new WordGym(EncodedKeys.encLowerG0,R.string.est_43, R.string.musculo_12
                , ExerciseImages.exerciseImage43
                , R.string.Desc_est_43,"D1_Est_3_Notas_43","D1_Est_3_Reps_43",
                "D1_Est_3_Series_43","D1_Est_3_Peso_43");
        exercises.add(wordGym20);
        WordGym wordGym21 = new WordGym(EncodedKeys.encLowerH0,R.string.est_44, R.string.musculo_12
                , ExerciseImages.exerciseImage44
                , R.string.Desc_est_44,"D1_Est_3_Notas_44","D1_Est_3_Reps_44",
                "D1_Est_3_Series_44","D1_Est_3_Peso_44");
        exercises.add(wordGym21);
        WordGym wordGym22 = new WordGym(EncodedKeys.encLowerK0,R.string.est_47, R.string.musculo_12
                , ExerciseImages.exerciseImage47
                , R.string.Desc_est_47,"D1_Est_3_Notas_47","D1_Est_3_Reps_47",
                "D1_Est_3_Series_47","D1_Est_3_Peso_47");
        exercises.add(wordGym22);
        WordGym wordGym23 = new WordGym(EncodedKeys.encLowerL0,R.string.est_48, R.string.musculo_12
                , ExerciseImages.exerciseImage48
                , R.string.Desc_est_48,"D1_Est_3_Notas_48","D1_Est_3_Reps_48",
                "D1_Est_3_Series_48","D1_Est_3_Peso_48");
        exercises.add(wordGym23);
        WordGym wordGym24 = new WordGym(EncodedKeys.encLowerM0,R.string.est_49, R.string.musculo_12
                , ExerciseImages.exerciseImage49
                , R.string.Desc_est_49,"D1_Est_3_Notas_49","D1_Est_3_Reps_49",
                "D1_Est_3_Series_49","D1_Est_3_Peso_49");
        exercises.add(wordGym24);

        // Numbers 50 and 51 are not in the list, so est_52 directly follows est_49 and lands at
        // position 24.
        WordGym wordGym25 = new WordGym(EncodedKeys.encLowerP0,R.string.est_52, R.string.musculo_12
                , ExerciseImages.exerciseImage52
                , R.string.Desc_est_52,"D1_Est_3_Notas_52","D1_Est_3_Reps_52",
                "D1_Est_3_Series_52","D1_Est_3_Peso_52");
        exercises.add(wordGym25);
        WordGym wordGym26 = new WordGym(EncodedKeys.encLowerQ0,R.string.est_53, R.string.musculo_12
                , ExerciseImages.exerciseImage53
                , R.string.Desc_est_53,"D1_Est_3_Notas_53","D1_Est_3_Reps_53",
                "D1_Est_3_Series_53","D1_Est_3_Peso_53");
        exercises.add(wordGym26);
        WordGym wordGym27 = new WordGym(EncodedKeys.encLowerR0,R.string.est_54, R.string.musculo_12
                , ExerciseImages.exerciseImage54
                , R.string.Desc_est_54,"D1_Est_3_Notas_54","D1_Est_3_Reps_54",
                "D1_Est_3_Series_54","D1_Est_3_Peso_54");
        exercises.add(wordGym27);

        // Numbers 55 to 57 are not listed here, so est_58 comes right after est_54 at position 27.
        WordGym wordGym28 = new WordGym(EncodedKeys.encLowerV0,R.string.est_58, R.string.musculo_12
                , ExerciseImages.exerciseImage58
                , R.string.Desc_est_58,"D1_Est_3_Notas_58","D1_Est_3_Reps_58",
                "D1_Est_3_Series_58","D1_Est_3_Peso_58");
        exercises.add(wordGym28);
        WordGym wordGym29 = new WordGym(EncodedKeys.encLowerW0,R.string.est_59, R.string.musculo_12
                , ExerciseImages.exerciseImage59
                , R.string.Desc_est_59,"D1_Est_3_Notas_59","D1_Est_3_Reps_59",
                "D1_Est_3_Series_59","D1_Est_3_Peso_59");
        exercises.add(wordGym29);
        WordGym wordGym30 = new WordGym(EncodedKeys.encLowerX0,R.string.est_60, R.string.musculo_12
                , ExerciseImages.exerciseImage60
                , R.string.Desc_est_60,"D1_Est_3_Notas_60","D1_Est_3_Reps_60",
                "D1_Est_3_Series_60","D1_Est_3_Peso_60");
        exercises.add(wordGym30);
        WordGym wordGym31 = new WordGym(EncodedKeys.encLowerY0,R.string.est_61, R.string.musculo_12
                , ExerciseImages.exerciseImage61
                , R.string.Desc_est_61,"D1_Est_3_Notas_61","D1_Est_3_Reps_61",
                "D1_Est_3_Series_61","D1_Est_3_Peso_61");
        exercises.add(wordGym31);
        WordGym wordGym32 = new WordGym(EncodedKeys.encLowerZ0,R.string.est_62, R.string.musculo_12
                , ExerciseImages.exerciseImage62
                , R.string.Desc_est_62,"D1_Est_3_Notas_62","D1_Est_3_Reps_62",
                "D1_Est_3_Series_62","D1_Est_3_Peso_62");
        exercises.add(wordGym32);

        // Number 63 is skipped, so est_64 follows est_62 at position 32.
        WordGym wordGym33 = new WordGym(EncodedKeys.encUpperB0,R.string.est_64, R.string.musculo_12
                , ExerciseImages.exerciseImage64
                , R.string.Desc_est_64,"D1_Est_3_Notas_64","D1_Est_3_Reps_64",
                "D1_Est_3_Series_64","D1_Est_3_Peso_64");
        exercises.add(wordGym33);
        WordGym wordGym34 = new WordGym(EncodedKeys.encUpperC0,R.string.est_65, R.string.musculo_12
                , ExerciseImages.exerciseImage65
                , R.string.Desc_est_65,"D1_Est_3_Notas_65","D1_Est_3_Reps_65",
                "D1_Est_3_Series_65","D1_Est_3_Peso_65");
        exercises.add(wordGym34);
        WordGym wordGym35 = new WordGym(EncodedKeys.encUpperD0,R.string.est_66, R.string.musculo_12
                , ExerciseImages.exerciseImage66
                , R.string.Desc_est_66,"D1_Est_3_Notas_66","D1_Est_3_Reps_66",
                "D1_Est_3_Series_66","D1_Est_3_Peso_66");
        exercises.add(wordGym35);

        // Only est_69 is taken from the 67–74 range. It sits at position 35, and est_75 follows at
        // 36.
        WordGym wordGym36 = new WordGym(EncodedKeys.encUpperG0,R.string.est_69, R.string.musculo_12
                , ExerciseImages.exerciseImage69
                , R.string.Desc_est_69,"D1_Est_3_Notas_69","D1_Est_3_Reps_69",
                "D1_Est_3_Series_69","D1_Est_3_Peso_69");
        exercises.add(wordGym36);

        WordGym wordGym37 = new WordGym(EncodedKeys.encUpperM0,R.string.est_75, R.string.musculo_12
                , ExerciseImages.exerciseImage75
                , R.string.Desc_est_75,"D1_Est_3_Notas_75","D1_Est_3_Reps_75",
                "D1_Est_3_Series_75","D1_Est_3_Peso_75");
        exercises.add(wordGym37);

        // These last four entries, est_76 to est_79, fill positions 37 to 40, which gives a total
        // list size of 41.
        WordGym wordGym38 = new WordGym(EncodedKeys.encUpperN0,R.string.est_76, R.string.musculo_12
                , ExerciseImages.exerciseImage76
                , R.string.Desc_est_76,"D1_Est_3_Notas_76","D1_Est_3_Reps_76",
                "D1_Est_3_Series_76","D1_Est_3_Peso_76");
        exercises.add(wordGym38);
        WordGym wordGym39 = new WordGym(EncodedKeys.encUpperO0,R.string.est_77, R.string.musculo_12
                , ExerciseImages.exerciseImage77
                , R.string.Desc_est_77,"D1_Est_3_Notas_77","D1_Est_3_Reps_77",
                "D1_Est_3_Series_77","D1_Est_3_Peso_77");
        exercises.add(wordGym39);
        WordGym wordGym40 = new WordGym(EncodedKeys.encUpperP0,R.string.est_78, R.string.musculo_12
                , ExerciseImages.exerciseImage78
                , R.string.Desc_est_78,"D1_Est_3_Notas_78","D1_Est_3_Reps_78",
                "D1_Est_3_Series_78","D1_Est_3_Peso_78");
        exercises.add(wordGym40);
        WordGym wordGym41 = new WordGym(EncodedKeys.encUpperQ0,R.string.est_79, R.string.musculo_12
                , ExerciseImages.exerciseImage79
                , R.string.Desc_est_79,"D1_Est_3_Notas_79","D1_Est_3_Reps_79",
                "D1_Est_3_Series_79","D1_Est_3_Peso_79");
        exercises.add(wordGym41);
    }

    /**
     * Sets up ads, the preferences handle and the list, in that order. The RecyclerView gets its
     * adapter before loadExercises fills the shared list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion listener is empty, so nothing waits for initialization. The interstitial
        // load is requested right after it on the next line.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInterstitial();

        // A mode of 0 is Context.MODE_PRIVATE. This file is separate from the "MyPrf2023_1" file
        // that holds the purchase flags.
        wordPrefs = getActivity().getSharedPreferences("spWords", 0);

        //instantiate the list
        exercises = new ArrayList<>();

        // get the reference of RecyclerView
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // create an Object for Adapter
        WordAdapterThree adapter = new WordAdapterThree(getContext(), exercises);

        // setHasFixedSize tells the RecyclerView that item changes will not alter its own size.
        recyclerView.setHasFixedSize(true);
        // The listener has to be set on the adapter before any tap can reach onItemClick.
        adapter.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // set the Adapter object to your Recycler View
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter, so the adapter already holds the list reference when these 41
        // items are added.
        loadExercises();
        return rootView;
    }

    /**
     * The ad unit id comes from a string resource. The outcome only ever changes the
     * interstitialAd field, which showInterstitialAd reads later.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. A tap that arrives before onAdLoaded finds the field still null
        // and shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // A failed load leaves the field null and does not retry. The next retry only
                    // happens when an earlier ad has been shown.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        interstitialAd = null;
                    }

                    // Overwrites any earlier ad that was loaded but never shown.
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Works the same way as isSubscriptionActive: it returns true only if a boolean stored under
     * itemKey in "MyPrf2023_1" is true.
     */
    public boolean hasPurchasedItem(String itemKey) {
        return getPrefs().getBoolean(itemKey, false);
    }

    /**
     * Reads the entry at the tapped position, so the position must be within 0 to 40, matching the
     * list filled in loadExercises.
     */
    @Override
    public void onItemClick(View view, int position) {
        //what we do on item click
        WordGym word = exercises.get(position);
        // The nine values copied here become the handoff to WordActivity. Each one goes into
        // "spWords" under a fixed short key.
        int rawId = word.getWordGymId();
        int pos = word.getPartOfSpeech();
        String wordGif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotesKey();
        String video = word.getVideoId();
        String rep = word.getRepsKey();
        String ser = word.getSeriesKey();
        String peso = word.getWeightKey();

        // Every tap writes all nine keys, so values from an earlier tap are always fully replaced
        // and never mixed with new ones.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word", rawId);
        editor.putInt("pos", pos);
        editor.putString("gif", wordGif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", rep);
        editor.putString("series", ser);
        editor.putString("peso", peso);
        // apply() updates the in-memory preferences right away and writes to disk in the
        // background. The activity started next in the same process therefore sees the new values.
        editor.apply();

        // The Intent carries no extras. The chosen entry reaches the activity only through the
        // preferences written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Runs after startActivity, so the ad, when shown, appears over the newly opened screen.
        showInterstitialAd();
    }

    /**
     * Returns true only if a boolean stored under itemKey in "MyPrf2023_1" is true.
     * showInterstitialAd checks it with three subscription keys.
     */
    public boolean isSubscriptionActive(String itemKey) {
        return getPrefs().getBoolean(itemKey, false);
    }
}
