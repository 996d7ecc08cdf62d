/*
 * Binds a fixed list of seven exercise entries to a single-column RecyclerView. When one is
 * tapped, it stores that entry's fields in the "spWords" preferences, opens WordActivity and may
 * show an interstitial ad. onCreateView builds the list and adapter, starts ad loading and calls
 * loadExercises last, filling the exercises list that onItemClick reads by position. Ads follow a
 * load-show-reload cycle: loadInterstitial fills interstitialAd asynchronously, and
 * showInterstitial uses it once and requests the next. Entitlement checks read booleans keyed by
 * SKU from a second preferences file, "MyPrf2023_1".
 */
package app.exercise34;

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
import app.routine2.WordAdapterOne;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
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
 * Registers itself as the adapter's click listener in onCreateView, so row taps arrive in
 * onItemClick with the tapped position.
 */
public class ExerciseListFragment extends Fragment implements WordAdapterOne.ItemClickListener {
    /**
     * Null until a load succeeds, and null again after each show or failed load; a tap before the
     * first load completes therefore shows no ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Opened in onCreateView; onItemClick writes the selected entry into it, so it must be set
     * before any click arrives.
     */
    private SharedPreferences wordPrefs;
    /**
     * Created empty in onCreateView and filled by loadExercises; a list index equals the adapter
     * position passed to onItemClick.
     */
    private List<WordGym> exercises;

    // The ad is only shown to users without any subscription or purchase.
    private void showInterstitial() {
        // All four flags default to false when absent from the preferences, so a user with no
        // stored entries counts as unentitled and sees the ad.
        if (!isSubscribed(SubsActivity.monthlySku) &&
                !isSubscribed(SubsActivity.biyearlySku) &&
                !isSubscribed(SubsActivity.yearlySku) &&
                !isPurchased(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Cleared before reloading so the same ad object cannot be shown twice; if the
                // reload fails the field stays null and the next click shows nothing.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Appends seven entries in a fixed order (est_04, 05, 30, 39, 40, 50, 51), all tagged with
     * musculo_1, each with four key strings of the form D1_Est_1_<field>_<number>. It only adds,
     * so a second call would duplicate every entry.
     */
    private void loadExercises() {
        WordGym palabra_est_04 = new WordGym(
                EncodedKeys.encLowerT,
                R.string.est_04,
                R.string.musculo_1,
                ExerciseImages.exerciseImage04,
                R.string.Desc_est_04,
                "D1_Est_1_Notas_04",
                "D1_Est_1_Reps_04",
                "D1_Est_1_Series_04",
                "D1_Est_1_Peso_04"
        );
        exercises.add(palabra_est_04);

        WordGym palabra_est_05 = new WordGym(
                EncodedKeys.encLowerU,
                R.string.est_05,
                R.string.musculo_1,
                ExerciseImages.exerciseImage05,
                R.string.Desc_est_05,
                "D1_Est_1_Notas_05",
                "D1_Est_1_Reps_05",
                "D1_Est_1_Series_05",
                "D1_Est_1_Peso_05"
        );
        exercises.add(palabra_est_05);

        WordGym palabra_est_30 = new WordGym(
                EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_1,
                ExerciseImages.exerciseImage30,
                R.string.Desc_est_30,
                "D1_Est_1_Notas_30",
                "D1_Est_1_Reps_30",
                "D1_Est_1_Series_30",
                "D1_Est_1_Peso_30"
        );
        // This third add is index 2, so a tap at position 2 resolves to the est_30 entry.
        exercises.add(palabra_est_30);

        WordGym palabra_est_39 = new WordGym(
                EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_1,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D1_Est_1_Notas_39",
                "D1_Est_1_Reps_39",
                "D1_Est_1_Series_39",
                "D1_Est_1_Peso_39"
        );
        exercises.add(palabra_est_39);
        WordGym palabra_est_40 = new WordGym(
                EncodedKeys.encLowerD0,
                R.string.est_40,
                R.string.musculo_1,
                ExerciseImages.exerciseImage40,
                R.string.Desc_est_40,
                "D1_Est_1_Notas_40",
                "D1_Est_1_Reps_40",
                "D1_Est_1_Series_40",
                "D1_Est_1_Peso_40"
        );
        exercises.add(palabra_est_40);
        WordGym palabra_est_50 = new WordGym(
                EncodedKeys.encLowerN0,
                R.string.est_50,
                R.string.musculo_1,
                ExerciseImages.exerciseImage50,
                R.string.Desc_est_50,
                "D1_Est_1_Notas_50",
                "D1_Est_1_Reps_50",
                "D1_Est_1_Series_50",
                "D1_Est_1_Peso_50"
        );
        exercises.add(palabra_est_50);
        WordGym palabra_est_51 = new WordGym(
                EncodedKeys.encLowerO0,
                R.string.est_51,
                R.string.musculo_1,
                ExerciseImages.exerciseImage51,
                R.string.Desc_est_51,
                "D1_Est_1_Notas_51",
                "D1_Est_1_Reps_51",
                "D1_Est_1_Series_51",
                "D1_Est_1_Peso_51"
        );
        exercises.add(palabra_est_51);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion listener is empty, and loadInterstitial runs right after without waiting
        // for it.
        MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();
        // A separate file from the "MyPrf2023_1" one used by prefs(); in this class it receives
        // the last selected exercise.
        wordPrefs = getActivity().
                getSharedPreferences("spWords", Context.MODE_PRIVATE);

        exercises = new ArrayList<>();
        RecyclerView myList = v.findViewById(R.id.reciclador);
        WordAdapterOne myAdapter = new WordAdapterOne(getContext(), exercises);
        myList.setHasFixedSize(true);
        myAdapter.setItemClickListener(this);
        myList.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        myList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        myList.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        // Runs after the adapter is attached, filling the list object that was passed to it.
        loadExercises();
        return v;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback runs later when loading finishes, so interstitialAd is not yet set when
        // this method returns.
        InterstitialAd.load(this.getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {

                interstitialAd = ad;
            }
        });
    }

    /**
     * Uses getActivity(), so the fragment must be attached; isPurchased and isSubscribed both read
     * through it.
     */
    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the boolean stored under the SKU string, or false if none is stored.
     */
    public boolean isPurchased(String sku) {
        return prefs().getBoolean(sku, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes exercises in loadExercises order; for example, position 0 gives est_04
        // and position 6 gives est_51.
        WordGym wordGym = exercises.get(position);
        int wordGymId = wordGym.getWordGymId();
        int wPartOfSpeech = wordGym.getPartOfSpeech();
        String wGif = wordGym.getGif();
        int txtInstr = wordGym.getTexto();
        // getNotesKey supplies notas, getRepsKey
        // reps, getSeriesKey series and getWeightKey peso.
        String wNotas = wordGym.getNotesKey();
        String wVideo = wordGym.getVideoId();
        String wReps = wordGym.getRepsKey();
        String wSeries = wordGym.getSeriesKey();
        String wPeso = wordGym.getWeightKey();

        // Every click overwrites the same nine keys, so only the latest selection is kept.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word", wordGymId);
        editor.putInt("pos", wPartOfSpeech);
        editor.putString("gif", wGif);
        editor.putInt("texto", txtInstr);
        editor.putString("notas", wNotas);
        editor.putString("video", wVideo);
        editor.putString("reps", wReps);
        editor.putString("series", wSeries);
        editor.putString("peso", wPeso);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        // The Intent carries no extras; the selection is left in the spWords keys written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity, so WordActivity is launched whether or not an ad is ready or
        // the user is entitled.
        showInterstitial();
    }

    /**
     * Same lookup as isPurchased, so subscription and purchase SKUs are both plain boolean keys in
     * "MyPrf2023_1".
     */
    public boolean isSubscribed(String sku) {
        return prefs().getBoolean(sku, false);
    }
}
