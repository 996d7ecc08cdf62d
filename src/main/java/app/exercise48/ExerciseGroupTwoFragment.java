/*
 * Lists fourteen exercises in a one-column RecyclerView backed by RoutineAdapter, and on a tap
 * stores the chosen exercise's fields in the "spWords" preferences before opening WordActivity,
 * which gets no extras. The view is built in onCreateView, which also initializes Mobile Ads,
 * starts the first interstitial load and fills wordGymList. The interstitialAd field holds at most
 * one ready ad: the load callback sets or clears it, and showInterstitialAd consumes it and asks
 * for a replacement. Any true flag for the monthly, biyearly or yearly subscription or the pro
 * purchase in "MyPrf2023_1" keeps the ad from showing.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import routine.adapter.RoutineAdapter;

/**
 * Registers itself with the adapter as the click listener, so taps arrive in onItemClick with the
 * row position.
 */
public class ExerciseGroupTwoFragment extends Fragment implements RoutineAdapter.OnItemClickListener {

    /**
     * Assigned in onCreateView and written on every tap; it must exist before the first click.
     */
    private SharedPreferences wordPrefs;
    /**
     * Row order equals list order, which is how a tapped position maps to its exercise.
     */
    private List<WordGym> wordGymList;
    /**
     * Set asynchronously by the load callback; null means there is nothing ready to show.
     */
    private InterstitialAd interstitialAd;

    // The ad is only shown when no subscription or purchase flag is set.
    private void showInterstitialAd() {
        // Missing keys read as false, so with no stored flags at all the ad path is taken; one
        // true flag is enough to skip it.
        if (!hasSubscriptionFlag(SubsActivity.monthlySku) && !hasSubscriptionFlag(SubsActivity.biyearlySku) && !hasSubscriptionFlag(SubsActivity.yearlySku) && !hasPurchaseFlag(SubsActivity.proSku)) {
            // Skips silently when no ad has loaded yet or the last one was already shown.
            if (interstitialAd != null) {
                interstitialAd.show(requireActivity());
                // The field is emptied first so the shown ad cannot be reused, then a replacement
                // load is started.
                interstitialAd = null;
                loadInterstitial();
        }}
    }

    /**
     * Adds fourteen entries whose preference key names follow the "D5_Est_5_" prefix plus the
     * entry's number, e.g. entry 28 uses "D5_Est_5_Reps_28". The list is not cleared here, so
     * calling this again would double every row.
     */
    private void loadWordGymList() {
        WordGym word= new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_6, ExerciseImages.exerciseImage07, R.string.Desc_est_07, "D5_Est_5_Notas_07", "D5_Est_5_Reps_07", "D5_Est_5_Series_07", "D5_Est_5_Peso_07");
        wordGymList.add(word);
        WordGym word2= new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_6, ExerciseImages.exerciseImage28, R.string.Desc_est_28, "D5_Est_5_Notas_28", "D5_Est_5_Reps_28", "D5_Est_5_Series_28", "D5_Est_5_Peso_28");
        wordGymList.add(word2);
        WordGym word3= new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_6, ExerciseImages.exerciseImage29, R.string.Desc_est_29, "D5_Est_5_Notas_29", "D5_Est_5_Reps_29", "D5_Est_5_Series_29", "D5_Est_5_Peso_29");
        wordGymList.add(word3);
        WordGym word4= new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_6, ExerciseImages.exerciseImage33, R.string.Desc_est_33, "D5_Est_5_Notas_33", "D5_Est_5_Reps_33", "D5_Est_5_Series_33", "D5_Est_5_Peso_33");
        wordGymList.add(word4);
        WordGym word5= new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_6, ExerciseImages.exerciseImage34, R.string.Desc_est_34, "D5_Est_5_Notas_34", "D5_Est_5_Reps_34", "D5_Est_5_Series_34", "D5_Est_5_Peso_34");
        wordGymList.add(word5);
        WordGym word6= new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_6, ExerciseImages.exerciseImage35, R.string.Desc_est_35, "D5_Est_5_Notas_35", "D5_Est_5_Reps_35", "D5_Est_5_Series_35", "D5_Est_5_Peso_35");
        wordGymList.add(word6);
        WordGym word7= new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_6, ExerciseImages.exerciseImage36, R.string.Desc_est_36, "D5_Est_5_Notas_36", "D5_Est_5_Reps_36", "D5_Est_5_Series_36", "D5_Est_5_Peso_36");
        wordGymList.add(word7);
        WordGym word8= new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_6, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "D5_Est_5_Notas_37", "D5_Est_5_Reps_37", "D5_Est_5_Series_37", "D5_Est_5_Peso_37");
        wordGymList.add(word8);
        WordGym word9= new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_6, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "D5_Est_5_Notas_38", "D5_Est_5_Reps_38", "D5_Est_5_Series_38", "D5_Est_5_Peso_38");
        wordGymList.add(word9);
        WordGym word10= new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_6, ExerciseImages.exerciseImage43, R.string.Desc_est_43, "D5_Est_5_Notas_43", "D5_Est_5_Reps_43", "D5_Est_5_Series_43", "D5_Est_5_Peso_43");
        wordGymList.add(word10);
        WordGym word11= new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_6, ExerciseImages.exerciseImage44, R.string.Desc_est_44, "D5_Est_5_Notas_44", "D5_Est_5_Reps_44", "D5_Est_5_Series_44", "D5_Est_5_Peso_44");
        wordGymList.add(word11);
        WordGym word12= new WordGym(EncodedKeys.encLowerT0, R.string.est_56, R.string.musculo_6, ExerciseImages.exerciseImage56, R.string.Desc_est_56, "D5_Est_5_Notas_56", "D5_Est_5_Reps_56", "D5_Est_5_Series_56", "D5_Est_5_Peso_56");
        wordGymList.add(word12);
        WordGym word13= new WordGym(EncodedKeys.encLowerU0, R.string.est_57, R.string.musculo_6, ExerciseImages.exerciseImage57, R.string.Desc_est_57, "D5_Est_5_Notas_57", "D5_Est_5_Reps_57", "D5_Est_5_Series_57", "D5_Est_5_Peso_57");
        wordGymList.add(word13);
        WordGym word14= new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_6, ExerciseImages.exerciseImage63, R.string.Desc_est_63, "D5_Est_5_Notas_63", "D5_Est_5_Reps_63", "D5_Est_5_Series_63", "D5_Est_5_Peso_63");
        wordGymList.add(word14);}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // No work is done on completion, and loading the interstitial does not wait for it.
        MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }});
        loadInterstitial();
        // Must be opened before any tap, since onItemClick writes to it without a null check.
        wordPrefs = requireActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A fresh list per view creation keeps recreated views from accumulating duplicate rows.
        wordGymList = new ArrayList<WordGym>();

        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        RoutineAdapter adapter = new RoutineAdapter(requireContext(), wordGymList);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span means one exercise per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
        recyclerView.setAdapter(adapter);
        // Entries are added after the adapter is attached, still before onCreateView returns the
        // view.
        loadWordGymList();
        return view;
    }

    /**
     * The load completes later on a callback; until then interstitialAd keeps whatever value it
     * had.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(requireContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        ExerciseGroupTwoFragment.this.interstitialAd = ad;
                    }
    
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves no ad, and nothing here retries; a new load is only
                        // started by a later onCreateView.
                        ExerciseGroupTwoFragment.this.interstitialAd = null;
                    }
                });
    }

    /**
     * Both flag checks read this file; requireActivity throws IllegalStateException once the
     * fragment is detached.
     */
    private SharedPreferences getProgressPrefs() {
        return requireActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean hasPurchaseFlag(String sku) {
        return getProgressPrefs().getBoolean(sku, false); // Default to false
    }

    /**
     * Behaves exactly like hasPurchaseFlag; only the key passed in differs.
     */
    public boolean hasSubscriptionFlag(String sku) {
        return getProgressPrefs().getBoolean(sku, false); // Default to false
    }

    @Override
    public void onItemClick(View view, int position) {
        // A valid position runs from 0 to 13, matching the fourteen entries added in
        // loadWordGymList.
        WordGym wordGym = wordGymList.get(position);
        int wordGymId = wordGym.getWordGymId();
        int partOfSpeech = wordGym.getPartOfSpeech();
        String gif = wordGym.getGif();
        int texto = wordGym.getTexto();
        String notesKey = wordGym.getNotesKey();
        String videoId = wordGym.getVideoId();
        String repsKey = wordGym.getRepsKey();
        String seriesKey = wordGym.getSeriesKey();
        String weightKey = wordGym.getWeightKey();
        // One editor batches all nine values so they are applied together.
        SharedPreferences.Editor editor = wordPrefs.edit();
        // The key names are fixed strings, so each tap replaces the previous selection's values
        // under them.
        editor.putInt("word", wordGymId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply makes the values visible in memory immediately and writes them to disk in the
        // background.
        editor.apply();
        // No extras are attached; WordActivity gets the selection only through "spWords".
        Intent intent = new Intent(requireContext(), WordActivity.class);
        startActivity(intent);
        // Runs after the exercise screen is launched, so a tap can both open the exercise and show
        // an ad.
        showInterstitialAd();
    }



}
