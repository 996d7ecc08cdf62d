/*
 * Shows a one-column list of eighteen exercise entries. When one is tapped, it saves that entry's
 * fields to the "spWords" preferences, opens WordActivity and may show a full-screen ad.
 * onCreateView builds the list and starts the first ad load, and loadExercises fills the list that
 * both the adapter and onItemClick index by position. The interstitialAd field is filled
 * asynchronously by loadInterstitial's callback and emptied by showInterstitialIfNoSubs, which
 * then requests a new ad. Purchase flags are read from the "MyPrf2023_1" preferences on every tap,
 * so a flag saved there stops ads from the next click on.
 */
package app.exercise.list2;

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

import app.routine.ui.ExerciseAdapterC;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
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

public class ExerciseSevenFragment extends Fragment  implements ExerciseAdapterC.OnItemClickListener {
    /**
     * Holds at most one loaded ad. It is null until a load succeeds, after a failed load and right
     * after each display, so a tap in any of those windows shows no ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Assigned in onCreateView; onItemClick writes the tapped entry here, so clicks rely on the
     * view having been created first.
     */
    private SharedPreferences wordPrefs;
    /**
     * Created in onCreateView before the adapter and loadExercises use it. The list order is the
     * on-screen order, so an adapter position maps straight to an entry here.
     */
    private List<WordGym> exercises;

    /**
     * Looks the file up through the hosting activity on every call, so it needs the fragment to be
     * attached. The flags read from it are never cached in this class.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is only shown to users without any subscription or purchase.
    private void showInterstitialIfNoSubs() {
        // A missing key reads as false, so a user with no stored flags counts as unpaid. Any one
        // of the four flags being true skips the ad.
        if (!hasPurchaseFlag(SubsActivity.monthlySku) && !hasPurchaseFlag(SubsActivity.biyearlySku)
                && !hasPurchaseFlag(SubsActivity.yearlySku) && !hasProductFlag(SubsActivity.proSku)) {
            // If no ad has finished loading, the tap shows nothing and no new load is started
            // here. A load already in flight may still fill the field in time for a later tap.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // An interstitial object can be shown only once, so the reference is dropped right
                // after showing and a fresh one is requested for the next tap.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Appends two groups of nine entries. The first nine use musculo_8 with "D2_Est_7_" keys, and
     * the next nine repeat the same exercises under musculo_9 with "D2_Est_8_" keys. Because the
     * key names differ, notes, reps, series and weight are stored separately per group. For
     * example, positions 0 and 9 both show est_10, but they use "D2_Est_7_Reps_10" and
     * "D2_Est_8_Reps_10".
     */
    private void loadExercises() {
        WordGym loWord;

        // The four key strings follow the pattern D2_Est_<group>_<field>_<number>. The number
        // matches the est_, Desc_est_ and image resources on the same entry, here 10.
        loWord = new WordGym(EncodedKeys.encLowerZ,
                R.string.est_10,
                R.string.musculo_8,
                ExerciseImages.exerciseImage10,
                R.string.Desc_est_10,
                "D2_Est_7_Notas_10",
                "D2_Est_7_Reps_10",
                "D2_Est_7_Series_10",
                "D2_Est_7_Peso_10");
        // Insertion order sets the position, so this entry is position 0.
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperA,
                R.string.est_11,
               R.string.musculo_8,
                ExerciseImages.exerciseImage11,
                R.string.Desc_est_11,
                "D2_Est_7_Notas_11",
                "D2_Est_7_Reps_11",
                "D2_Est_7_Series_11",
                "D2_Est_7_Peso_11");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19,
                R.string.musculo_8,
                ExerciseImages.exerciseImage19,
                R.string.Desc_est_19,
                "D2_Est_7_Notas_19",
                "D2_Est_7_Reps_19",
                "D2_Est_7_Series_19",
                "D2_Est_7_Peso_19");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20,
                R.string.musculo_8,
                ExerciseImages.exerciseImage20,
                R.string.Desc_est_20,
                "D2_Est_7_Notas_20",
                "D2_Est_7_Reps_20",
                "D2_Est_7_Series_20",
                "D2_Est_7_Peso_20");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_8,
                ExerciseImages.exerciseImage30,
                R.string.Desc_est_30,
                "D2_Est_7_Notas_30",
                "D2_Est_7_Reps_30",
                "D2_Est_7_Series_30",
                "D2_Est_7_Peso_30");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_8,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D2_Est_7_Notas_39",
                "D2_Est_7_Reps_39",
                "D2_Est_7_Series_39",
                "D2_Est_7_Peso_39");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerD0,
               R.string.est_40,
                R.string.musculo_8,
                ExerciseImages.exerciseImage40,
                R.string.Desc_est_40,
                "D2_Est_7_Notas_40",
                "D2_Est_7_Reps_40",
                "D2_Est_7_Series_40",
                "D2_Est_7_Peso_40");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperE0,
               R.string.est_67,
                R.string.musculo_8,
                ExerciseImages.exerciseImage67,
                R.string.Desc_est_67,
                "D2_Est_7_Notas_67",
                "D2_Est_7_Reps_67",
                "D2_Est_7_Series_67",
                "D2_Est_7_Peso_67");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperF0,
               R.string.est_68,
                R.string.musculo_8,
                ExerciseImages.exerciseImage68,
                R.string.Desc_est_68,
                "D2_Est_7_Notas_68",
                "D2_Est_7_Reps_68",
                "D2_Est_7_Series_68",
                "D2_Est_7_Peso_68");
        exercises.add(loWord);


        // The second group starts here with the same exercise, image and description as position
        // 0. Only the group string changes to musculo_9 and the keys change to group 8, so
        // positions 9 to 17 hold these copies.
        loWord = new WordGym(EncodedKeys.encLowerZ,
                R.string.est_10,
                R.string.musculo_9,
                ExerciseImages.exerciseImage10,
                R.string.Desc_est_10,
                "D2_Est_8_Notas_10",
                "D2_Est_8_Reps_10",
                "D2_Est_8_Series_10",
                "D2_Est_8_Peso_10");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperA,
                R.string.est_11,
               R.string.musculo_9,
                ExerciseImages.exerciseImage11,
                R.string.Desc_est_11,
                "D2_Est_8_Notas_11",
                "D2_Est_8_Reps_11",
                "D2_Est_8_Series_11",
                "D2_Est_8_Peso_11");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19,
                R.string.musculo_9,
                ExerciseImages.exerciseImage19,
                R.string.Desc_est_19,
                "D2_Est_8_Notas_19",
                "D2_Est_8_Reps_19",
                "D2_Est_8_Series_19",
                "D2_Est_8_Peso_19");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20,
                R.string.musculo_9,
                ExerciseImages.exerciseImage20,
                R.string.Desc_est_20,
                "D2_Est_8_Notas_20",
                "D2_Est_8_Reps_20",
                "D2_Est_8_Series_20",
                "D2_Est_8_Peso_20");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_9,
                ExerciseImages.exerciseImage30,
                R.string.Desc_est_30,
                "D2_Est_8_Notas_30",
                "D2_Est_8_Reps_30",
                "D2_Est_8_Series_30",
                "D2_Est_8_Peso_30");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_9,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D2_Est_8_Notas_39",
                "D2_Est_8_Reps_39",
                "D2_Est_8_Series_39",
                "D2_Est_8_Peso_39");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encLowerD0,
                R.string.est_40,
                R.string.musculo_9,
                ExerciseImages.exerciseImage40,
                R.string.Desc_est_40,
                "D2_Est_8_Notas_40",
                "D2_Est_8_Reps_40",
                "D2_Est_8_Series_40",
                "D2_Est_8_Peso_40");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperE0,
                R.string.est_67,
                R.string.musculo_9,
                ExerciseImages.exerciseImage67,
                R.string.Desc_est_67,
                "D2_Est_8_Notas_67",
                "D2_Est_8_Reps_67",
                "D2_Est_8_Series_67",
                "D2_Est_8_Peso_67");
        exercises.add(loWord);

        loWord = new WordGym(EncodedKeys.encUpperF0,
                R.string.est_68,
                R.string.musculo_9,
                ExerciseImages.exerciseImage68,
                R.string.Desc_est_68,
                "D2_Est_8_Notas_68",
                "D2_Est_8_Reps_68",
                "D2_Est_8_Series_68",
                "D2_Est_8_Peso_68");
        // This append brings the list to eighteen entries. Adding, removing or reordering entries
        // shifts the positions onItemClick receives.
        exercises.add(loWord);

    }


    /**
     * Inflates the layout, starts ad setup and fills the list before returning the view, so all
     * eighteen entries are in place by the time the view is handed back.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The completion listener does nothing, and the ad load below does not wait for it to
        // fire.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // Starts the first ad load so an ad may be ready by the first tap. Each new view of this
        // fragment starts another load, replacing the field when it completes.
        loadInterstitial();

        // Tapped entries are passed to the next screen through this file rather than through
        // Intent extras.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Must exist before the adapter is built from it and before loadExercises appends to it;
        // otherwise either step would hit a null reference.
        exercises = new ArrayList<>();

        RecyclerView recyclerView = v.findViewById(R.id.reciclador);
        ExerciseAdapterC exerciseAdapterC = new ExerciseAdapterC(getContext(), exercises);

        recyclerView.setHasFixedSize(true);
        exerciseAdapterC.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays items out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(exerciseAdapterC);

        // Fills the same list instance given to the adapter above. Reassigning exercises to a new
        // list instead would leave onItemClick reading a different list from the one the adapter
        // received.
        loadExercises();

        return v;
    }

    /**
     * Requests one interstitial for the ad unit id stored in the string resources. The result
     * arrives later on the callback, which overwrites the field.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // There is no retry after a failure. Because showInterstitialIfNoSubs only
                        // reloads after a display, no further load happens until onCreateView runs
                        // again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Replaces any earlier reference, so only the latest loaded ad is kept.
                        interstitialAd = ad;
                    }
                });
    }



    /**
     * Returns the stored boolean for the given key, or false when it is absent. It reads the same
     * file and default as hasPurchaseFlag; the only key checked through this method is proSku.
     */
    public boolean hasProductFlag(String sku) {
        return getPrefs().getBoolean(sku, false);
    }


    /**
     * The position comes from the adapter and indexes exercises directly, so a value outside 0 to
     * 17 would throw IndexOutOfBoundsException.
     */
    @Override
    public void onItemClick(View view, int position) {
        WordGym clicked = exercises.get(position);
        int wordId = clicked.getWordGymId();
        int wordPos = clicked.getPartOfSpeech();
        String wordGif = clicked.getGif();
        int wordText = clicked.getTexto();
        String wordNotas = clicked.getNotesKey();
        String wordVideo = (clicked.getVideoId());
        String wordReps = (clicked.getRepsKey());
        String wordSeries = (clicked.getSeriesKey());
        String wordPeso = (clicked.getWeightKey());

        SharedPreferences.Editor edw = wordPrefs.edit();
        // Every key is overwritten on each tap, so the file only ever holds the most recently
        // tapped entry.
        edw.putInt("word", wordId);
        edw.putInt("pos", wordPos);
        edw.putString("gif", wordGif);
        edw.putInt("texto", wordText);
        edw.putString("notas", wordNotas);
        edw.putString("video", wordVideo);
        edw.putString("reps", wordReps);
        edw.putString("series", wordSeries);
        edw.putString("peso", wordPeso);
        // All nine values are committed together. apply updates the in-memory preferences at once
        // and writes to disk in the background, so any reader of "spWords" in this process sees
        // the new entry even though the activity starts immediately afterwards.
        edw.apply();

        // The interstitial is requested after navigation, so it covers the detail screen.
        startActivity(new Intent(getContext(), WordActivity.class));

        //InterstitialAd en cada click !!!
        showInterstitialIfNoSubs();
    }

    /**
     * Same lookup as hasProductFlag; it is used for the monthly, biyearly and yearly subscription
     * keys.
     */
    public boolean hasPurchaseFlag(String sku) {
        return getPrefs().getBoolean(sku, false);
    }
}
