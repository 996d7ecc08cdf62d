/*
 * Builds a single-column list of 32 fixed exercise entries. When one is tapped, it writes that
 * entry's fields into the "spWords" preferences file under fixed keys and opens WordActivity with
 * no extras, so the chosen entry travels through preferences rather than through the Intent. An
 * interstitial ad is loaded when the view is created and reloaded after each display. It is shown
 * right after a tap only when four purchase flags in the "MyPrf2023_1" preferences file all read
 * false. The list, the preferences handle and the current ad live in fields shared by
 * onCreateView, the click handler and the ad callbacks, so onCreateView must run before any click
 * arrives.
 */
package app.exercise4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exercise.list.ExerciseRoutineAdapter;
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

/**
 * Registers itself as the adapter's click listener, so taps on rows arrive in onItemClick with the
 * row's adapter position.
 */
public class ExerciseFragment extends Fragment implements ExerciseRoutineAdapter.ClickListener {

    /**
     * Holds at most one loaded ad; null means none is ready, because loading has not finished,
     * loading failed, or the previous ad was just shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Assigned in onCreateView; onItemClick writes through it, so a click handled before
     * onCreateView would hit a null field.
     */
    private SharedPreferences wordPrefs;
    /**
     * Row order in this list is the display order, and onItemClick indexes it by adapter position,
     * so the two must stay aligned.
     */
    private List<WordGym> exercises;

    /**
     * Needs an attached activity, since getActivity() returns null once the fragment is detached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is only shown when none of the subscriptions is active
    private void showInterstitialIfNeeded() {
        // Each flag is read with a false default, so a key that was never written counts as not
        // purchased; the ad shows only when all four read false and an ad has finished loading.
        if (!isKeyEnabled(SubsActivity.monthlySku) &&
                !isKeyEnabled(SubsActivity.biyearlySku) &&
                !isKeyEnabled(SubsActivity.yearlySku) &&
                !isFlagSet(SubsActivity.proSku) &&
                interstitialAd != null) {
            interstitialAd.show(getActivity());
            // Clearing the field before reloading means the same ad object is never shown twice;
            // until the new load succeeds, further taps show nothing.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(
                R.layout.fragment_ejercicio_mirutina,
                container, false);

        // The completion listener is empty, and loadInterstitial is called straight after without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // Starts the first ad load early so one may be ready by the first tap.
        loadInterstitial();

        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Created before the adapter so the adapter receives this instance; loadExercises fills it
        // only after setAdapter. A fresh list on each onCreateView keeps a recreated view from
        // accumulating duplicate entries.
        exercises = new ArrayList<>();


        // The id must exist in fragment_ejercicio_mirutina, or findViewById returns null and the
        // calls below fail.
        RecyclerView recyclerView = root.findViewById(R.id.reciclador);
        ExerciseRoutineAdapter exercisesAdapter = new ExerciseRoutineAdapter(getContext(), exercises);
        // Tells RecyclerView that changes to the adapter's content do not change its own size, so
        // it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        exercisesAdapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column, one exercise per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(exercisesAdapter);

        loadExercises();
        return root;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from string resources; getResources needs the fragment to be
        // attached, which holds when this runs from onCreateView or from a click.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The callback only stores the ad; showing it waits for the next tap in
                        // showInterstitialIfNeeded.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No retry is scheduled here, and showInterstitialIfNeeded reloads only
                        // after showing an ad. After a failure, the next load therefore happens
                        // only when onCreateView runs again.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Appends 32 entries in a fixed order, each following one pattern. For number NN, it passes an
     * EncodedKeys constant, R.string.est_NN, the shared R.string.musculo_2,
     * ExerciseImages.exerciseImageNN, R.string.Desc_est_NN, and the four strings
     * "D6_Est_2_Notas_NN", "D6_Est_2_Reps_NN", "D6_Est_2_Series_NN" and "D6_Est_2_Peso_NN". The
     * numbers are not consecutive (03, 04, 05, 07, 14, ...), so a new or edited entry must keep
     * all of its NN references in step.
     */
    private void loadExercises() {

        // First entry, NN = 03; it becomes adapter position 0, the top row.
        WordGym word1 = new WordGym(EncodedKeys.encLowerS, R.string.est_03,
                R.string.musculo_2, ExerciseImages.exerciseImage03,
                R.string.Desc_est_03, "D6_Est_2_Notas_03", "D6_Est_2_Reps_03",
                "D6_Est_2_Series_03", "D6_Est_2_Peso_03");
        exercises.add(word1);

        WordGym word2 = new WordGym(EncodedKeys.encLowerT, R.string.est_04,
                R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04,
                "D6_Est_2_Notas_04", "D6_Est_2_Reps_04",
                "D6_Est_2_Series_04", "D6_Est_2_Peso_04");
        exercises.add(word2);

        WordGym word3 = new WordGym(EncodedKeys.encLowerU, R.string.est_05,
                R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05,
                "D6_Est_2_Notas_05", "D6_Est_2_Reps_05",
                "D6_Est_2_Series_05", "D6_Est_2_Peso_05");
        exercises.add(word3);

        WordGym word4 = new WordGym(EncodedKeys.encLowerW, R.string.est_07,
                R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07,
                "D6_Est_2_Notas_07", "D6_Est_2_Reps_07",
                "D6_Est_2_Series_07", "D6_Est_2_Peso_07");
        exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encUpperD, R.string.est_14,
                R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14,
                "D6_Est_2_Notas_14", "D6_Est_2_Reps_14",
                "D6_Est_2_Series_14", "D6_Est_2_Peso_14");
        exercises.add(word5);

        WordGym word6 = new WordGym(EncodedKeys.encUpperR, R.string.est_28,
                R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28,
                "D6_Est_2_Notas_28", "D6_Est_2_Reps_28",
                "D6_Est_2_Series_28", "D6_Est_2_Peso_28");
        exercises.add(word6);

        WordGym word7 = new WordGym(EncodedKeys.encUpperS, R.string.est_29,
                R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29,
                "D6_Est_2_Notas_29", "D6_Est_2_Reps_29",
                "D6_Est_2_Series_29", "D6_Est_2_Peso_29");
        exercises.add(word7);

        WordGym word8 = new WordGym(EncodedKeys.encUpperT, R.string.est_30,
                R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30,
                "D6_Est_2_Notas_30", "D6_Est_2_Reps_30",
                "D6_Est_2_Series_30", "D6_Est_2_Peso_30");
        exercises.add(word8);

        WordGym word9 = new WordGym(EncodedKeys.encUpperW, R.string.est_33,
                R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33,
                "D6_Est_2_Notas_33", "D6_Est_2_Reps_33",
                "D6_Est_2_Series_33", "D6_Est_2_Peso_33");
        exercises.add(word9);

        WordGym word10 = new WordGym(EncodedKeys.encUpperX, R.string.est_34,
                R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34,
                "D6_Est_2_Notas_34", "D6_Est_2_Reps_34",
                "D6_Est_2_Series_34", "D6_Est_2_Peso_34");
        exercises.add(word10);

        WordGym word11 = new WordGym(EncodedKeys.encUpperY, R.string.est_35,
                R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35,
                "D6_Est_2_Notas_35", "D6_Est_2_Reps_35",
                "D6_Est_2_Series_35", "D6_Est_2_Peso_35");
        exercises.add(word11);

        WordGym word12 = new WordGym(EncodedKeys.encUpperZ, R.string.est_36,
                R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36,
                "D6_Est_2_Notas_36", "D6_Est_2_Reps_36",
                "D6_Est_2_Series_36", "D6_Est_2_Peso_36");
        exercises.add(word12);

        // Each EncodedKeys constant across the 32 entries is used exactly once, so no two rows
        // share the same first argument.
        WordGym word13 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37,
                R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37,
                "D6_Est_2_Notas_37", "D6_Est_2_Reps_37",
                "D6_Est_2_Series_37", "D6_Est_2_Peso_37");
        exercises.add(word13);

        WordGym word14 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38,
                R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38,
                "D6_Est_2_Notas_38", "D6_Est_2_Reps_38",
                "D6_Est_2_Series_38", "D6_Est_2_Peso_38");
        exercises.add(word14);

        WordGym word15 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40,
                R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40,
                "D6_Est_2_Notas_40", "D6_Est_2_Reps_40",
                "D6_Est_2_Series_40", "D6_Est_2_Peso_40");
        exercises.add(word15);

        WordGym word16 = new WordGym(EncodedKeys.encLowerI0, R.string.est_45,
                R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45,
                "D6_Est_2_Notas_45", "D6_Est_2_Reps_45",
                "D6_Est_2_Series_45", "D6_Est_2_Peso_45");
        exercises.add(word16);

        WordGym word17 = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46,
                R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46,
                "D6_Est_2_Notas_46", "D6_Est_2_Reps_46",
                "D6_Est_2_Series_46", "D6_Est_2_Peso_46");
        exercises.add(word17);

        WordGym word18 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48,
                R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48,
                "D6_Est_2_Notas_48", "D6_Est_2_Reps_48",
                "D6_Est_2_Series_48", "D6_Est_2_Peso_48");
        exercises.add(word18);

        WordGym word19 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52,
                R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52,
                "D6_Est_2_Notas_52", "D6_Est_2_Reps_52",
                "D6_Est_2_Series_52", "D6_Est_2_Peso_52");
        exercises.add(word19);

        WordGym word20 = new WordGym(EncodedKeys.encLowerS0, R.string.est_55,
                R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55,
                "D6_Est_2_Notas_55", "D6_Est_2_Reps_55",
                "D6_Est_2_Series_55", "D6_Est_2_Peso_55");
        exercises.add(word20);

        WordGym word21 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58,
                R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58,
                "D6_Est_2_Notas_58", "D6_Est_2_Reps_58",
                "D6_Est_2_Series_58", "D6_Est_2_Peso_58");
        exercises.add(word21);

        WordGym word22 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63,
                R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63,
                "D6_Est_2_Notas_63", "D6_Est_2_Reps_63",
                "D6_Est_2_Series_63", "D6_Est_2_Peso_63");
        exercises.add(word22);

        WordGym word23 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64,
                R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64,
                "D6_Est_2_Notas_64", "D6_Est_2_Reps_64",
                "D6_Est_2_Series_64", "D6_Est_2_Peso_64");
        exercises.add(word23);

        WordGym word24 = new WordGym(EncodedKeys.encUpperH0, R.string.est_70,
                R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70,
                "D6_Est_2_Notas_70", "D6_Est_2_Reps_70",
                "D6_Est_2_Series_70", "D6_Est_2_Peso_70");
        exercises.add(word24);

        WordGym word25 = new WordGym(EncodedKeys.encUpperI0, R.string.est_71,
                R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71,
                "D6_Est_2_Notas_71", "D6_Est_2_Reps_71",
                "D6_Est_2_Series_71", "D6_Est_2_Peso_71");
        exercises.add(word25);

        WordGym word26 = new WordGym(EncodedKeys.encUpperJ0, R.string.est_72,
                R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72,
                "D6_Est_2_Notas_72", "D6_Est_2_Reps_72",
                "D6_Est_2_Series_72", "D6_Est_2_Peso_72");
        exercises.add(word26);

        WordGym word27 = new WordGym(EncodedKeys.encUpperK0, R.string.est_73,
                R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73,
                "D6_Est_2_Notas_73", "D6_Est_2_Reps_73",
                "D6_Est_2_Series_73", "D6_Est_2_Peso_73");
        exercises.add(word27);

        WordGym word28 = new WordGym(EncodedKeys.encUpperL0, R.string.est_74,
                R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74,
                "D6_Est_2_Notas_74", "D6_Est_2_Reps_74",
                "D6_Est_2_Series_74", "D6_Est_2_Peso_74");
        exercises.add(word28);

        WordGym word29 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75,
                R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75,
                "D6_Est_2_Notas_75", "D6_Est_2_Reps_75",
                "D6_Est_2_Series_75", "D6_Est_2_Peso_75");
        exercises.add(word29);

        WordGym word30 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76,
                R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76,
                "D6_Est_2_Notas_76", "D6_Est_2_Reps_76",
                "D6_Est_2_Series_76", "D6_Est_2_Peso_76");
        exercises.add(word30);

        WordGym word31 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77,
                R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77,
                "D6_Est_2_Notas_77", "D6_Est_2_Reps_77",
                "D6_Est_2_Series_77", "D6_Est_2_Peso_77");
        exercises.add(word31);

        WordGym word32 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78,
                R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78,
                "D6_Est_2_Notas_78", "D6_Est_2_Reps_78",
                "D6_Est_2_Series_78", "D6_Est_2_Peso_78");
        // The 32nd and last entry, at position 31; the list size fixes the range of positions
        // onItemClick can receive.
        exercises.add(word32);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter and must be within 0..31, or get throws
        // IndexOutOfBoundsException.
        WordGym word = exercises.get(position);
        // All nine values are read before the editor opens; which constructor argument each getter
        // returns is decided by WordGym.
        int imgWord = word.getWordGymId();
        int posWord = word.getPartOfSpeech();
        String gifWord = word.getGif();
        int wordTxt = word.getTexto();
        String notesKey = word.getNotesKey();
        String videoId = word.getVideoId();
        String repsKey = word.getRepsKey();
        String seriesKey = word.getSeriesKey();
        String weightKey = word.getWeightKey();
        //Store the Word
        SharedPreferences.Editor editor = wordPrefs.edit();
        // The keys "word", "pos", "gif", "texto", "notas", "video", "reps", "series" and "peso"
        // form the contract with whatever reads spWords back. Renaming one here breaks that reader
        // unless it changes too, and each tap overwrites all nine values.
        editor.putInt("word", imgWord);
        editor.putInt("pos", posWord);
        editor.putString("gif", gifWord);
        editor.putInt("texto", wordTxt);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // code in the same process that reads spWords after this sees the new values.
        editor.apply();
        // Starts the screen with an empty Intent; everything about the tapped entry has to be
        // taken from spWords.
        startActivity(new Intent(getContext(), WordActivity.class));
        // The ad check runs on every tap after the screen has been requested; when any flag is set
        // or no ad is loaded, the tap only opens the screen.
        showInterstitialIfNeeded();
    }

    /**
     * Reads from the "MyPrf2023_1" file through getPrefs; a missing key yields false.
     */
    public boolean isKeyEnabled(String itemId) {
        return getPrefs().getBoolean(itemId, false);
    }

    /**
     * Reads the same file as isKeyEnabled with the same false default; the two differ only in how
     * they obtain the preferences.
     */
    public boolean isFlagSet(String key) {
        final SharedPreferences preferences = getActivity()
                .getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

}
