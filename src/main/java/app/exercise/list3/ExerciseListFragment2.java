/*
 * Shows a one-column list of seven exercise entries. A tap writes the chosen entry's ids and
 * preference key names into the "spWords" preferences, then opens WordActivity. onCreateView
 * starts the Mobile Ads SDK, requests an interstitial, attaches a RecyclerView adapter to the
 * shared exercises list and then fills that list. The loaded ad lives in one field: the load
 * callback sets it, and showInterstitialAd consumes and clears it and starts the next load right
 * away. The ad is skipped whenever any of four subscription booleans in a separate preferences
 * file is true.
 */
package app.exercise.list3;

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

import app.routine3.RoutineWordAdapter;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;

import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListFragment2 extends Fragment implements RoutineWordAdapter.OnItemClickListener
{
    /**
     * Holds at most one loaded ad. It is null until a load succeeds, after a failed load, and
     * right after the ad is shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Preferences used to hand the tapped exercise over. It is assigned in onCreateView, so
     * onItemClick depends on the view having been created first.
     */
    private SharedPreferences prefs;
    /**
     * Opens the preferences file holding the subscription flags on every call. requireActivity
     * throws IllegalStateException if the fragment is not attached.
     */
    private SharedPreferences getPrefs() {
        return requireActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is only shown when none of the subscription flags is set.
    private void showInterstitialAd() {

        if(!hasFlag(SubsActivity.monthlySku) && !hasFlag(SubsActivity.biyearlySku)
                && !hasFlag(SubsActivity.yearlySku) && !isFlagSet(SubsActivity.proSku)) {
            // A null field means no ad has loaded yet or the last one was already used, so the tap
            // proceeds without an ad.
            if (interstitialAd != null) {
                interstitialAd.show(requireActivity());
                // Clearing the field before reloading keeps one ad from being shown twice. The
                // field is filled again only when the new load's callback fires.
                interstitialAd = null;
                loadInterstitial();}
        }

    }

    /**
     * Backing list passed to the adapter by reference, so entries appended later are what the
     * adapter displays.
     */
    private List<WordGym> exercises;

    /**
     * Appends seven fixed entries. Each one combines a key from EncodedKeys, a title string, the
     * shared muscle-group string musculo_1, an image, a description string and four preference key
     * names for notes, reps, series and weight.
     */
    private void loadExercises() {

        // The four key names end in the same number as the title resource, e.g. est_04 pairs with
        // keys ending in _04, so every exercise gets its own distinct set of keys.
        WordGym  data1 = new WordGym( EncodedKeys.encLowerT, R.string.est_04, R.string. musculo_1, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D3_Est_1_Notas_04", "D3_Est_1_Reps_04", "D3_Est_1_Series_04", "D3_Est_1_Peso_04");
        exercises.add(data1);
        WordGym  data2 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string. musculo_1, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D3_Est_1_Notas_05", "D3_Est_1_Reps_05", "D3_Est_1_Series_05", "D3_Est_1_Peso_05");
        exercises.add(data2);
        WordGym  data3 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string. musculo_1, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D3_Est_1_Notas_30", "D3_Est_1_Reps_30", "D3_Est_1_Series_30", "D3_Est_1_Peso_30");
        exercises.add(data3);

        WordGym  data4 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string. musculo_1, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D3_Est_1_Notas_39", "D3_Est_1_Reps_39", "D3_Est_1_Series_39", "D3_Est_1_Peso_39");
        exercises.add(data4);

        WordGym  data5 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string. musculo_1, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D3_Est_1_Notas_40", "D3_Est_1_Reps_40", "D3_Est_1_Series_40", "D3_Est_1_Peso_40");
        exercises.add(data5);

        WordGym data6 = new WordGym(EncodedKeys.encLowerN0, R.string.est_50, R.string.musculo_1, ExerciseImages.exerciseImage50, R.string.Desc_est_50, "D3_Est_1_Notas_50", "D3_Est_1_Reps_50", "D3_Est_1_Series_50", "D3_Est_1_Peso_50");
        exercises.add(data6);

        WordGym  data7 = new WordGym(EncodedKeys.encLowerO0, R.string.est_51, R.string. musculo_1, ExerciseImages.exerciseImage51, R.string.Desc_est_51, "D3_Est_1_Notas_51", "D3_Est_1_Reps_51", "D3_Est_1_Series_51", "D3_Est_1_Peso_51");
        exercises.add(data7);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

// The completion callback is empty, so nothing waits for initialization. loadInterstitial is
// called directly afterwards.
MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
});

        loadInterstitial();

        // Separate file from the subscription flags read by getPrefs. Only the hand-over values
        // for the selected exercise go here.
        prefs = requireActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        RecyclerView recyclerView;
        RoutineWordAdapter adapter;

        //RecyclerView setUp
        exercises = new ArrayList<>();
        recyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the same list object that loadExercises fills below.
        adapter = new RoutineWordAdapter(requireContext(), exercises);
        recyclerView.setHasFixedSize(true);
        // Registers this fragment so taps arrive in onItemClick with the adapter position.
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1)); // Column count
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Fills the list the adapter already holds before the view is handed back to the fragment.
        loadExercises();
        return view;
    }

    /**
     * Requests one interstitial for the ad unit id from the string resources. The result arrives
     * asynchronously through the callback, which either stores the ad or resets the field to null.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(requireContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;

            }
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                interstitialAd = mInterstitialAd;

            }

        });
    }

    // Subscription flags stored in SharedPreferences
    public boolean isFlagSet(String sku) {
        // Reads the boolean stored under the given key, defaulting to false when the key is
        // absent.
        return getPrefs().getBoolean(sku , false);
    }

    public boolean hasFlag(String sku) {
        // Same lookup as isFlagSet: a missing key counts as not set.
        return getPrefs().getBoolean(sku, false);
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position indexes exercises directly, so a position outside the list throws
        // IndexOutOfBoundsException.
        WordGym exercise = exercises.get(position);
        int ejercicio = exercise.getWordGymId();
        int pos = exercise.getPartOfSpeech();
        String gif = exercise.getGif();
        int texto = exercise.getTexto();
        String notas = exercise.getNotesKey();
        String video = exercise.getVideoId();
        String reps = exercise.getRepsKey();
        String series = exercise.getSeriesKey();
        String peso = exercise.getWeightKey();


        // Writes under fixed key names. apply updates the in-memory preferences at once and writes
        // to disk in the background, so readers of the same preferences in this process see the
        // new values immediately.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", ejercicio);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        editor.apply();
        Intent i = (new Intent(requireContext(), WordActivity.class));
        startActivity(i);
        // Runs after the detail screen is launched. For a subscriber, or when no ad is loaded, the
        // tap results only in the navigation.
        showInterstitialAd();
    }


}
