/*
 * Shows a one-column list of exercise entries and, when one is tapped, hands that entry's data to
 * WordActivity through the "spWords" shared preferences, then may show a full-screen interstitial
 * ad. onCreateView inflates the layout, starts mobile-ads setup and the first ad load, and gives
 * the adapter an empty list that loadExercises then fills; the adapter and the fragment share that
 * one list. onItemClick copies the tapped entry's fields into preferences, starts the activity and
 * calls the ad gate. The interstitialAd field is written later by the asynchronous load callback
 * and cleared each time an ad is shown. Ads are skipped when any purchase flag in "MyPrf2023_1" is
 * true.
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

import app.routine.ui.ExerciseAdapterB;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;

import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click listener; it is registered on the adapter in onCreateView, so taps
 * arrive at onItemClick with the adapter position.
 */
public class ExerciseListFragment2 extends Fragment implements ExerciseAdapterB.OnItemClickListener {
    /**
     * The adapter receives this same list instance, so entries appended here are what it displays,
     * and onItemClick indexes it with adapter positions.
     */
    private List<WordGym> exercises;
    /**
     * Assigned in onCreateView; onItemClick writes through it, so it must run after the view has
     * been created.
     */
    private SharedPreferences wordPrefs;
    /**
     * Null until a load succeeds, and null again after a failed load or after the ad has been
     * shown once.
     */
    private InterstitialAd interstitialAd;

    /**
     * Uses getActivity(), so it only works while the fragment is attached to an activity; both
     * flag checks below read from this file.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is only shown when no subscription or purchase flag is set.
    private void showInterstitialIfAllowed() {
        // Any one of the four flags being true is enough to return early; a missing key reads as
        // false, so with no stored flags the ad path runs.
        if (isSubscriptionKeyActive(SubsActivity.monthlySku) || isSubscriptionKeyActive(SubsActivity.biyearlySku) || isSubscriptionKeyActive(SubsActivity.yearlySku) || isProductUnlocked(SubsActivity.proSku)) {
            return;
        }

        // When no ad has loaded yet, or the last load failed, nothing is shown and the tap goes
        // through without an ad.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
            // Clearing the field keeps the same ad object from being shown twice; the following
            // load refills it only when its success callback fires.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    /**
     * Appends 32 entries, all using R.string.musculo_2; each entry's four key strings follow
     * "D2_Est_2_<kind>_<NN>", where NN matches the number in its est_ and Desc_est_ resources, for
     * example 03 for est_03. It appends and does not clear, so it relies on being called once on a
     * new list.
     */
    private void loadExercises() {
        exercises.add(new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03, "D2_Est_2_Notas_03", "D2_Est_2_Reps_03", "D2_Est_2_Series_03", "D2_Est_2_Peso_03"));
        exercises.add(new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D2_Est_2_Notas_04", "D2_Est_2_Reps_04", "D2_Est_2_Series_04", "D2_Est_2_Peso_04"));
        exercises.add(new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D2_Est_2_Notas_05", "D2_Est_2_Reps_05", "D2_Est_2_Series_05", "D2_Est_2_Peso_05"));
        exercises.add(new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07, "D2_Est_2_Notas_07", "D2_Est_2_Reps_07", "D2_Est_2_Series_07", "D2_Est_2_Peso_07"));
        exercises.add(new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14, "D2_Est_2_Notas_14", "D2_Est_2_Reps_14", "D2_Est_2_Series_14", "D2_Est_2_Peso_14"));
        exercises.add(new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28, "D2_Est_2_Notas_28", "D2_Est_2_Reps_28", "D2_Est_2_Series_28", "D2_Est_2_Peso_28"));
        exercises.add(new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29, "D2_Est_2_Notas_29", "D2_Est_2_Reps_29", "D2_Est_2_Series_29", "D2_Est_2_Peso_29"));
        exercises.add(new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D2_Est_2_Notas_30", "D2_Est_2_Reps_30", "D2_Est_2_Series_30", "D2_Est_2_Peso_30"));
        exercises.add(new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33, "D2_Est_2_Notas_33", "D2_Est_2_Reps_33", "D2_Est_2_Series_33", "D2_Est_2_Peso_33"));
        exercises.add(new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34, "D2_Est_2_Notas_34", "D2_Est_2_Reps_34", "D2_Est_2_Series_34", "D2_Est_2_Peso_34"));
        exercises.add(new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35, "D2_Est_2_Notas_35", "D2_Est_2_Reps_35", "D2_Est_2_Series_35", "D2_Est_2_Peso_35"));
        exercises.add(new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36, "D2_Est_2_Notas_36", "D2_Est_2_Reps_36", "D2_Est_2_Series_36", "D2_Est_2_Peso_36"));
        exercises.add(new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "D2_Est_2_Notas_37", "D2_Est_2_Reps_37", "D2_Est_2_Series_37", "D2_Est_2_Peso_37"));
        exercises.add(new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "D2_Est_2_Notas_38", "D2_Est_2_Reps_38", "D2_Est_2_Series_38", "D2_Est_2_Peso_38"));
        exercises.add(new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D2_Est_2_Notas_40", "D2_Est_2_Reps_40", "D2_Est_2_Series_40", "D2_Est_2_Peso_40"));
        exercises.add(new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D2_Est_2_Notas_45", "D2_Est_2_Reps_45", "D2_Est_2_Series_45", "D2_Est_2_Peso_45"));
        exercises.add(new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D2_Est_2_Notas_46", "D2_Est_2_Reps_46", "D2_Est_2_Series_46", "D2_Est_2_Peso_46"));
        exercises.add(new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D2_Est_2_Notas_48", "D2_Est_2_Reps_48", "D2_Est_2_Series_48", "D2_Est_2_Peso_48"));
        exercises.add(new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D2_Est_2_Notas_52", "D2_Est_2_Reps_52", "D2_Est_2_Series_52", "D2_Est_2_Peso_52"));
        exercises.add(new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55, "D2_Est_2_Notas_55", "D2_Est_2_Reps_55", "D2_Est_2_Series_55", "D2_Est_2_Peso_55"));
        exercises.add(new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D2_Est_2_Notas_58", "D2_Est_2_Reps_58", "D2_Est_2_Series_58", "D2_Est_2_Peso_58"));
        exercises.add(new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63, "D2_Est_2_Notas_63", "D2_Est_2_Reps_63", "D2_Est_2_Series_63", "D2_Est_2_Peso_63"));
        exercises.add(new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D2_Est_2_Notas_64", "D2_Est_2_Reps_64", "D2_Est_2_Series_64", "D2_Est_2_Peso_64"));
        exercises.add(new WordGym(EncodedKeys.encUpperH0, R.string.est_70, R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70, "D2_Est_2_Notas_70", "D2_Est_2_Reps_70", "D2_Est_2_Series_70", "D2_Est_2_Peso_70"));
        exercises.add(new WordGym(EncodedKeys.encUpperI0, R.string.est_71, R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71, "D2_Est_2_Notas_71", "D2_Est_2_Reps_71", "D2_Est_2_Series_71", "D2_Est_2_Peso_71"));
        exercises.add(new WordGym(EncodedKeys.encUpperJ0, R.string.est_72, R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72, "D2_Est_2_Notas_72", "D2_Est_2_Reps_72", "D2_Est_2_Series_72", "D2_Est_2_Peso_72"));
        exercises.add(new WordGym(EncodedKeys.encUpperK0, R.string.est_73, R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73, "D2_Est_2_Notas_73", "D2_Est_2_Reps_73", "D2_Est_2_Series_73", "D2_Est_2_Peso_73"));
        exercises.add(new WordGym(EncodedKeys.encUpperL0, R.string.est_74, R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74, "D2_Est_2_Notas_74", "D2_Est_2_Reps_74", "D2_Est_2_Series_74", "D2_Est_2_Peso_74"));
        exercises.add(new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D2_Est_2_Notas_75", "D2_Est_2_Reps_75", "D2_Est_2_Series_75", "D2_Est_2_Peso_75"));
        exercises.add(new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D2_Est_2_Notas_76", "D2_Est_2_Reps_76", "D2_Est_2_Series_76", "D2_Est_2_Peso_76"));
        exercises.add(new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D2_Est_2_Notas_77", "D2_Est_2_Reps_77", "D2_Est_2_Series_77", "D2_Est_2_Peso_77"));
        exercises.add(new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D2_Est_2_Notas_78", "D2_Est_2_Reps_78", "D2_Est_2_Series_78", "D2_Est_2_Peso_78"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The initialization callback is empty and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), initializationStatus -> {
        });

        // Requested here so that an ad may already be loaded by the time of the first tap.
        loadInterstitial();

        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // A fresh list on each view creation keeps a recreated view from holding the entries
        // twice.
        exercises = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        ExerciseAdapterB adapter = new ExerciseAdapterB(getContext(), exercises);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter, but since the adapter holds this same list, the appended entries
        // are the ones it shows.
        loadExercises();

        return view;
    }

    /**
     * Loads asynchronously: the method returns at once, and the field is set only when the
     * callback runs, to the ad on success or to null on failure. The ad unit id comes from a
     * string resource.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Reads the same preference file and default as isSubscriptionKeyActive; the two differ only
     * in name.
     */
    public boolean isProductUnlocked(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position comes from the adapter, so this lookup depends on the list order matching
        // the adapter's order.
        WordGym clickedItem = exercises.get(position);

        int exerciseId = clickedItem.getWordGymId();
        int part = clickedItem.getPartOfSpeech();
        String imgRes = clickedItem.getGif();
        int instructions = clickedItem.getTexto();
        String notes = clickedItem.getNotesKey();
        String videoId = clickedItem.getVideoId();
        String reps = clickedItem.getRepsKey();
        String sets = clickedItem.getSeriesKey();
        String weights = clickedItem.getWeightKey();

        // The nine values go to fixed keys in "spWords" rather than into Intent extras, so each
        // tap overwrites the previous one and only the last tapped entry is stored. apply()
        // updates the in-memory values at once and writes to disk in the background.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word", exerciseId);
        editor.putInt("pos", part);
        editor.putString("gif", imgRes);
        editor.putInt("texto", instructions);
        editor.putString("notas", notes);
        editor.putString("video", videoId);
        editor.putString("reps", reps);
        editor.putString("series", sets);
        editor.putString("peso", weights);
        editor.apply();

        // The activity is started before the ad gate runs, so it starts whether or not an ad is
        // shown, and a user with any purchase flag set goes straight through.
        startActivity(new Intent(getContext(), WordActivity.class));
        showInterstitialIfAllowed();
    }

    /**
     * True only when the stored boolean for productId is true; a missing key gives false.
     */
    public boolean isSubscriptionKeyActive(String productId) {
        return getPrefs().getBoolean(productId, false);
    }
}
