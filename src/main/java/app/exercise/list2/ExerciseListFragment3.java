/*
 * Shows a one-column list of 41 fixed exercise entries. When an entry is tapped, its details are
 * saved to the "spWords" preferences, WordActivity is opened and an interstitial ad may be shown.
 * onCreateView inflates the layout, starts the ads SDK, requests the first interstitial, connects
 * a RecyclerView and ExerciseAdapterC to the exercises list, and then fills that list through
 * loadExercises. onItemClick looks up the tapped WordGym by adapter position, so the order of the
 * list is the only link between a row and its data. The interstitialAd field is shared by the
 * asynchronous load callback and showInterstitialAd. showInterstitialAd shows the ad only when the
 * "MyPrf2023_1" preferences hold no true flag for any of the four product ids, and then clears the
 * field and requests a new ad.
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
import app.routine.ui.ExerciseAdapterC;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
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

/**
 * Acts as the adapter's click listener through adapter.setOnItemClickListener(this), so each tap
 * arrives in onItemClick as a view and an adapter position.
 */
public class ExerciseListFragment3 extends Fragment implements ExerciseAdapterC.OnItemClickListener {

    /**
     * Null until the first ad loads, after a load fails and right after each show. It is set only
     * by the onAdLoaded callback.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created anew in each onCreateView. Index i holds the WordGym shown at adapter position i.
     */
    private List<WordGym> exercises;
    /**
     * Handle to the "spWords" file, assigned in onCreateView. It is the only preferences file that
     * onItemClick writes, so a tap before view creation would find it null.
     */
    private SharedPreferences prefs;

    /**
     * The framework re-creates fragments through this no-argument constructor, for example after a
     * configuration change. Any setup therefore has to happen in lifecycle methods, not here.
     */
    public ExerciseListFragment3() {
        // Required empty public constructor
    }

    /**
     * Reads a different file, "MyPrf2023_1", from the "spWords" handle kept in prefs, and looks it
     * up again on every call. getActivity() is used directly, so this is only valid while the
     * fragment is attached.
     */
    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // Shows the interstitial only when no subscription or purchase is stored
    private void showInterstitialAd() {
        // All four flags must be false for an ad to show. For example, if the monthlySku flag is
        // stored as true, the first test fails and the whole condition is false, so no ad is shown
        // or reloaded.
        if (!isSubscribed(SubsActivity.monthlySku) && !isSubscribed(SubsActivity.biyearlySku) && !isSubscribed(SubsActivity.yearlySku) && !isPurchased(SubsActivity.proSku)) {
            // Null means no ad is loaded yet, the last load failed or the last ad was already
            // shown. In that case the tap shows nothing and no new load starts here.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // The field is cleared before the reload so that one ad object is never shown
                // twice. The next onAdLoaded stores a fresh ad.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }


    /**
     * Only appends, so it must run once on a freshly created list, or every entry would appear
     * twice. Each entry gets a key from EncodedKeys, a name resource est_NN, the shared musculo_12
     * resource, an image, a description resource Desc_est_NN and four preference key names of the
     * form "D2_Est_3_<field>_NN". In each of these, NN is the same number as in est_NN.
     */
    private void loadExercises() {

        WordGym awg1 = new WordGym(EncodedKeys.encLowerQ,
                R.string.est_01, R.string.musculo_12,
                ExerciseImages.exerciseImage01, R.string.Desc_est_01, "D2_Est_3_Notas_01", "D2_Est_3_Reps_01",
                "D2_Est_3_Series_01", "D2_Est_3_Peso_01");
        // The order of the add calls sets the row positions. Position 0 is est_01 with keys ending
        // "_01".
        exercises.add(awg1);

        WordGym awg2 = new WordGym(EncodedKeys.encLowerR,
                R.string.est_02, R.string.musculo_12,
                ExerciseImages.exerciseImage02, R.string.Desc_est_02, "D2_Est_3_Notas_02", "D2_Est_3_Reps_02",
                "D2_Est_3_Series_02", "D2_Est_3_Peso_02");
        exercises.add(awg2);

        // Variable numbers do not follow the est numbers. awg9 holds est_08 and becomes position
        // 2, so a tap on the third row stores the "_08" keys.
        WordGym awg9 = new WordGym(EncodedKeys.encLowerX,
                R.string.est_08, R.string.musculo_12,
                ExerciseImages.exerciseImage08, R.string.Desc_est_08, "D2_Est_3_Notas_08", "D2_Est_3_Reps_08",
                "D2_Est_3_Series_08", "D2_Est_3_Peso_08");
        exercises.add(awg9);

        WordGym awg10 = new WordGym(EncodedKeys.encLowerY,
                R.string.est_09, R.string.musculo_12,
                ExerciseImages.exerciseImage09, R.string.Desc_est_09, "D2_Est_3_Notas_09", "D2_Est_3_Reps_09",
                "D2_Est_3_Series_09", "D2_Est_3_Peso_09");
        exercises.add(awg10);


        // est_10 and est_11 are not in this list, so est_12 follows est_09 and takes position 4.
        WordGym awg13 = new WordGym(EncodedKeys.encUpperB,
                R.string.est_12, R.string.musculo_12,
                ExerciseImages.exerciseImage12, R.string.Desc_est_12, "D2_Est_3_Notas_12", "D2_Est_3_Reps_12",
                "D2_Est_3_Series_12", "D2_Est_3_Peso_12");
        exercises.add(awg13);

        WordGym awg14 = new WordGym(EncodedKeys.encUpperC,
                R.string.est_13, R.string.musculo_12,
                ExerciseImages.exerciseImage13, R.string.Desc_est_13, "D2_Est_3_Notas_13", "D2_Est_3_Reps_13",
                "D2_Est_3_Series_13", "D2_Est_3_Peso_13");
        exercises.add(awg14);

        WordGym awg16 = new WordGym(EncodedKeys.encUpperE,
                R.string.est_15, R.string.musculo_12,
                ExerciseImages.exerciseImage15, R.string.Desc_est_15, "D2_Est_3_Notas_15", "D2_Est_3_Reps_15",
                "D2_Est_3_Series_15", "D2_Est_3_Peso_15");
        exercises.add(awg16);

        WordGym awg17 = new WordGym(EncodedKeys.encUpperF,
                R.string.est_16, R.string.musculo_12,
                ExerciseImages.exerciseImage16, R.string.Desc_est_16, "D2_Est_3_Notas_16", "D2_Est_3_Reps_16",
                "D2_Est_3_Series_16", "D2_Est_3_Peso_16");
        exercises.add(awg17);

        WordGym awg18 = new WordGym(EncodedKeys.encUpperG,
                R.string.est_17, R.string.musculo_12,
                ExerciseImages.exerciseImage17, R.string.Desc_est_17, "D2_Est_3_Notas_17", "D2_Est_3_Reps_17",
                "D2_Est_3_Series_17", "D2_Est_3_Peso_17");
        exercises.add(awg18);


        WordGym awg19 = new WordGym(EncodedKeys.encUpperH,
                R.string.est_18, R.string.musculo_12,
                ExerciseImages.exerciseImage18, R.string.Desc_est_18, "D2_Est_3_Notas_18", "D2_Est_3_Reps_18",
                "D2_Est_3_Series_18", "D2_Est_3_Peso_18");
        exercises.add(awg19);

        WordGym awg20 = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19, R.string.musculo_12,
                ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D2_Est_3_Notas_19", "D2_Est_3_Reps_19",
                "D2_Est_3_Series_19", "D2_Est_3_Peso_19");
        exercises.add(awg20);


        WordGym awg21 = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20, R.string.musculo_12,
                ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D2_Est_3_Notas_20", "D2_Est_3_Reps_20",
                "D2_Est_3_Series_20", "D2_Est_3_Peso_20");
        exercises.add(awg21);

        WordGym awg22 = new WordGym(EncodedKeys.encUpperK,
                R.string.est_21, R.string.musculo_12,
                ExerciseImages.exerciseImage21, R.string.Desc_est_21, "D2_Est_3_Notas_21", "D2_Est_3_Reps_21",
                "D2_Est_3_Series_21", "D2_Est_3_Peso_21");
        exercises.add(awg22);

        WordGym awg23 = new WordGym(EncodedKeys.encUpperL,
                R.string.est_22, R.string.musculo_12,
                ExerciseImages.exerciseImage22, R.string.Desc_est_22, "D2_Est_3_Notas_22", "D2_Est_3_Reps_22",
                "D2_Est_3_Series_22", "D2_Est_3_Peso_22");
        exercises.add(awg23);

        WordGym awg24 = new WordGym(EncodedKeys.encUpperM,
                R.string.est_23, R.string.musculo_12,
                ExerciseImages.exerciseImage23, R.string.Desc_est_23, "D2_Est_3_Notas_23", "D2_Est_3_Reps_23",
                "D2_Est_3_Series_23", "D2_Est_3_Peso_23");
        exercises.add(awg24);

        WordGym awg25 = new WordGym(EncodedKeys.encUpperN,
                R.string.est_24, R.string.musculo_12,
                ExerciseImages.exerciseImage24, R.string.Desc_est_24, "D2_Est_3_Notas_24", "D2_Est_3_Reps_24",
                "D2_Est_3_Series_24", "D2_Est_3_Peso_24");
        exercises.add(awg25);

        WordGym awg26 = new WordGym(EncodedKeys.encUpperO,
                R.string.est_25, R.string.musculo_12,
                ExerciseImages.exerciseImage25, R.string.Desc_est_25, "D2_Est_3_Notas_25", "D2_Est_3_Reps_25",
                "D2_Est_3_Series_25", "D2_Est_3_Peso_25");
        exercises.add(awg26);


        // Positions stay consecutive across gaps in the numbering. est_25 is at position 16 and
        // est_41 directly follows it at position 17.
        WordGym awg73 = new WordGym(EncodedKeys.encLowerE0,
                R.string.est_41, R.string.musculo_12,
                ExerciseImages.exerciseImage41, R.string.Desc_est_41, "D2_Est_3_Notas_41", "D2_Est_3_Reps_41",
                "D2_Est_3_Series_41", "D2_Est_3_Peso_41");
        exercises.add(awg73);

        WordGym awg74 = new WordGym(EncodedKeys.encLowerF0,
                R.string.est_42, R.string.musculo_12,
                ExerciseImages.exerciseImage42, R.string.Desc_est_42, "D2_Est_3_Notas_42", "D2_Est_3_Reps_42",
                "D2_Est_3_Series_42", "D2_Est_3_Peso_42");
        exercises.add(awg74);

        WordGym awg75 = new WordGym(EncodedKeys.encLowerG0,
                R.string.est_43, R.string.musculo_12,
                ExerciseImages.exerciseImage43, R.string.Desc_est_43, "D2_Est_3_Notas_43", "D2_Est_3_Reps_43",
                "D2_Est_3_Series_43", "D2_Est_3_Peso_43");
        exercises.add(awg75);

        WordGym awg76 = new WordGym(EncodedKeys.encLowerH0,
                R.string.est_44, R.string.musculo_12,
                ExerciseImages.exerciseImage44, R.string.Desc_est_44, "D2_Est_3_Notas_44", "D2_Est_3_Reps_44",
                "D2_Est_3_Series_44", "D2_Est_3_Peso_44");
        exercises.add(awg76);

        WordGym awg79 = new WordGym(EncodedKeys.encLowerK0,
                R.string.est_47, R.string.musculo_12,
                ExerciseImages.exerciseImage47, R.string.Desc_est_47, "D2_Est_3_Notas_47", "D2_Est_3_Reps_47",
                "D2_Est_3_Series_47", "D2_Est_3_Peso_47");
        exercises.add(awg79);

        WordGym awg80 = new WordGym(EncodedKeys.encLowerL0,
                R.string.est_48, R.string.musculo_12,
                ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D2_Est_3_Notas_48", "D2_Est_3_Reps_48",
                "D2_Est_3_Series_48", "D2_Est_3_Peso_48");
        exercises.add(awg80);

        WordGym awg81 = new WordGym(EncodedKeys.encLowerM0,
                R.string.est_49, R.string.musculo_12,
                ExerciseImages.exerciseImage49, R.string.Desc_est_49, "D2_Est_3_Notas_49", "D2_Est_3_Reps_49",
                "D2_Est_3_Series_49", "D2_Est_3_Peso_49");
        exercises.add(awg81);

        WordGym awg84 = new WordGym(EncodedKeys.encLowerP0,
                R.string.est_52, R.string.musculo_12,
                ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D2_Est_3_Notas_52", "D2_Est_3_Reps_52",
                "D2_Est_3_Series_52", "D2_Est_3_Peso_52");
        exercises.add(awg84);

        WordGym awg85 = new WordGym(EncodedKeys.encLowerQ0,
                R.string.est_53, R.string.musculo_12,
                ExerciseImages.exerciseImage53, R.string.Desc_est_53, "D2_Est_3_Notas_53", "D2_Est_3_Reps_53",
                "D2_Est_3_Series_53", "D2_Est_3_Peso_53");
        exercises.add(awg85);

        WordGym awg86 = new WordGym(EncodedKeys.encLowerR0,
                R.string.est_54, R.string.musculo_12,
                ExerciseImages.exerciseImage54, R.string.Desc_est_54, "D2_Est_3_Notas_54", "D2_Est_3_Reps_54",
                "D2_Est_3_Series_54", "D2_Est_3_Peso_54");
        exercises.add(awg86);

        WordGym awg90 = new WordGym(EncodedKeys.encLowerV0,
                R.string.est_58, R.string.musculo_12,
                ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D2_Est_3_Notas_58", "D2_Est_3_Reps_58",
                "D2_Est_3_Series_58", "D2_Est_3_Peso_58");
        exercises.add(awg90);

        WordGym awg91 = new WordGym(EncodedKeys.encLowerW0,
                R.string.est_59, R.string.musculo_12,
                ExerciseImages.exerciseImage59, R.string.Desc_est_59, "D2_Est_3_Notas_59", "D2_Est_3_Reps_59",
                "D2_Est_3_Series_59", "D2_Est_3_Peso_59");
        exercises.add(awg91);

        WordGym awg92 = new WordGym(EncodedKeys.encLowerX0,
                R.string.est_60, R.string.musculo_12,
                ExerciseImages.exerciseImage60, R.string.Desc_est_60, "D2_Est_3_Notas_60", "D2_Est_3_Reps_60",
                "D2_Est_3_Series_60", "D2_Est_3_Peso_60");
        exercises.add(awg92);

        WordGym awg93 = new WordGym(EncodedKeys.encLowerY0,
                R.string.est_61, R.string.musculo_12,
                ExerciseImages.exerciseImage61, R.string.Desc_est_61, "D2_Est_3_Notas_61", "D2_Est_3_Reps_61",
                "D2_Est_3_Series_61", "D2_Est_3_Peso_61");
        exercises.add(awg93);

        WordGym awg94 = new WordGym(EncodedKeys.encLowerZ0,
                R.string.est_62, R.string.musculo_12,
                ExerciseImages.exerciseImage62, R.string.Desc_est_62, "D2_Est_3_Notas_62", "D2_Est_3_Reps_62",
                "D2_Est_3_Series_62", "D2_Est_3_Peso_62");
        exercises.add(awg94);


        // est_63 is not listed, so est_64 comes right after est_62.
        WordGym awg96 = new WordGym(EncodedKeys.encUpperB0,
                R.string.est_64, R.string.musculo_12,
                ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D2_Est_3_Notas_64", "D2_Est_3_Reps_64",
                "D2_Est_3_Series_64", "D2_Est_3_Peso_64");
        exercises.add(awg96);

        WordGym awg97 = new WordGym(EncodedKeys.encUpperC0,
                R.string.est_65, R.string.musculo_12,
                ExerciseImages.exerciseImage65, R.string.Desc_est_65, "D2_Est_3_Notas_65", "D2_Est_3_Reps_65",
                "D2_Est_3_Series_65", "D2_Est_3_Peso_65");
        exercises.add(awg97);

        WordGym awg98 = new WordGym(EncodedKeys.encUpperD0,
                R.string.est_66, R.string.musculo_12,
                ExerciseImages.exerciseImage66, R.string.Desc_est_66, "D2_Est_3_Notas_66", "D2_Est_3_Reps_66",
                "D2_Est_3_Series_66", "D2_Est_3_Peso_66");
        exercises.add(awg98);

        // est_69 follows est_66 directly. Inserting a new entry anywhere shifts the positions of
        // every entry after it.
        WordGym awg101 = new WordGym(EncodedKeys.encUpperG0,
                R.string.est_69, R.string.musculo_12,
                ExerciseImages.exerciseImage69, R.string.Desc_est_69, "D2_Est_3_Notas_69", "D2_Est_3_Reps_69",
                "D2_Est_3_Series_69", "D2_Est_3_Peso_69");
        exercises.add(awg101);

        WordGym awg107 = new WordGym(EncodedKeys.encUpperM0,
                R.string.est_75, R.string.musculo_12,
                ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D2_Est_3_Notas_75", "D2_Est_3_Reps_75",
                "D2_Est_3_Series_75", "D2_Est_3_Peso_75");
        exercises.add(awg107);

        WordGym awg108 = new WordGym(EncodedKeys.encUpperN0,
                R.string.est_76, R.string.musculo_12,
                ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D2_Est_3_Notas_76", "D2_Est_3_Reps_76",
                "D2_Est_3_Series_76", "D2_Est_3_Peso_76");
        exercises.add(awg108);

        WordGym awg109 = new WordGym(EncodedKeys.encUpperO0,
                R.string.est_77, R.string.musculo_12,
                ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D2_Est_3_Notas_77", "D2_Est_3_Reps_77",
                "D2_Est_3_Series_77", "D2_Est_3_Peso_77");
        exercises.add(awg109);

        WordGym awg110 = new WordGym(EncodedKeys.encUpperP0,
                R.string.est_78, R.string.musculo_12,
                ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D2_Est_3_Notas_78", "D2_Est_3_Reps_78",
                "D2_Est_3_Series_78", "D2_Est_3_Peso_78");
        exercises.add(awg110);

        WordGym awg111 = new WordGym(EncodedKeys.encUpperQ0,
                R.string.est_79, R.string.musculo_12,
                ExerciseImages.exerciseImage79, R.string.Desc_est_79, "D2_Est_3_Notas_79", "D2_Est_3_Reps_79",
                "D2_Est_3_Series_79", "D2_Est_3_Peso_79");
        // The last entry, est_79, sits at position 40. That makes the list size 41 and the valid
        // tap positions 0 to 40.
        exercises.add(awg111);

    }


    /**
     * Runs the setup in a fixed order: layout, ads SDK, first ad request, preferences handle, a
     * new list, RecyclerView wiring and then the list contents. prefs and exercises must both be
     * set before any tap can reach onItemClick.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion listener is empty, so the loadInterstitial call below does not wait
            // for initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Requests an ad every time the view is created. The result arrives later through the
        // callback and is not available when this method returns.
        loadInterstitial();


        // This is the file that onItemClick writes the selected exercise into.
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // A new list is made on every view creation, so a re-created view starts empty instead of
        // holding entries added earlier.
        exercises = new ArrayList<>();
        // The cast assumes the layout's reciclador view is a RecyclerView. A different view type
        // there would throw ClassCastException.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.reciclador);

        // The adapter gets the list while it is still empty. loadExercises fills it later in this
        // same call, before the view is returned.
        ExerciseAdapterC adapter = new ExerciseAdapterC(getContext(), exercises);
        // Tells RecyclerView that changes to the items never change its own size, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 turns the grid into a single column, one exercise per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // Initialize the data
        loadExercises();

        return view;
    }

    /**
     * Returns at once and fills interstitialAd only through the callback. It needs getContext()
     * and getResources(), so it must run while the fragment is attached, which is true both in
     * onCreateView and after a show.
     */
    private void loadInterstitial() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load an ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    // A failed load leaves the field null, so showInterstitialAd skips the ad.
                    // Nothing here tries again, so the next attempt comes only from the next view
                    // creation.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        interstitialAd = null;
                    }

                    // The ad is loaded per view creation and after each show, and this callback
                    // replaces any earlier reference.
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Capture the loaded ad.
                        interstitialAd = ad;
                    }
                });
    }


    /**
     * Returns the boolean stored under productId in "MyPrf2023_1". A missing key gives false, so
     * an id that was never written counts as not purchased.
     */
    public boolean isPurchased(String productId) {
        boolean purchased = getPreferences().getBoolean(productId, false);
        if (purchased) {
            return true;
        }
        return false;
    }

    /**
     * Performs the same lookup in the same file as isPurchased. The two methods differ only in
     * name, so either one returns the same answer for a given id.
     */
    public boolean isSubscribed(String productId) {
        boolean subscribed = getPreferences().getBoolean(productId, false);
        if (subscribed) {
            return true;
        }
        return false;
    }

    /**
     * position comes from the adapter and indexes exercises directly, so it must be between 0 and
     * 40.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The getter and key pairings must be kept as they stand: getRepsKey goes
        // to "reps", getSeriesKey to "series" and getWeightKey to "peso".
        WordGym wordGym = exercises.get(position);
        int word = wordGym.getWordGymId();
        int pos = wordGym.getPartOfSpeech();
        String gif = wordGym.getGif();
        int texto = wordGym.getTexto();
        String notas = wordGym.getNotesKey();
        String video = wordGym.getVideoId();
        String reps = wordGym.getRepsKey();
        String series = wordGym.getSeriesKey();
        String peso = wordGym.getWeightKey();

        // All nine values go through one editor and one apply. A fixed key is reused for each
        // value, so only the most recent tap is kept. apply updates the in-memory values at once
        // and writes to disk in the background, so any reader of "spWords" in this process sees
        // the new values as soon as apply returns.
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

        // The intent carries no extras. The selected exercise reaches WordActivity only through
        // the "spWords" values written just above.
        Intent intent = new Intent(getContext(), WordActivity.class);

        startActivity(intent);
        // Runs after startActivity, so the ad, when one is loaded and no purchase flag is set,
        // appears on top of the newly started activity.
        showInterstitialAd();

    }
}
