/*
 * Shows a second fixed exercise list in a single-column RecyclerView and stores the tapped
 * exercise's values in the "spWords" preferences before opening WordActivity. onCreateView
 * prepares ads, preferences and the adapter, then fills the list that onItemClick indexes. An
 * interstitial ad is loaded up front, consumed on a tap and reloaded right after each showing. It
 * is suppressed when any of four flags in "MyPrf2023_1" is true.
 */
package app.exercise.list3;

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
import app.routine3.RoutineFilterAdapter;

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

public class ExerciseSecondFragment extends Fragment implements RoutineFilterAdapter.OnItemClickListener {

    /**
     * Assigned in onCreateView; onItemClick writes the selection through it.
     */
    private SharedPreferences word;
    /**
     * Backing rows for RoutineFilterAdapter; a clicked position maps directly to an index here.
     */
    private List<WordGym> exercises;
    /**
     * Holds a ready ad between loading and showing; null otherwise.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE; getActivity() requires the fragment to be attached when this runs.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * The ad is skipped when any flag is true or when no loaded ad is available yet; missing flags
     * read as false.
     */
    private void showInterstitialIfNeeded() {
        if (!isPrefFlagEnabled(SubsActivity.monthlySku) && !isPrefFlagEnabled(SubsActivity.biyearlySku) &&
                !isPrefFlagEnabled(SubsActivity.yearlySku) && !isFlagEnabled(SubsActivity.proSku)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // A shown interstitial cannot be reused, so the field is cleared and the next one
                // is requested immediately.
                mInterstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Adds 14 entries, indexed 0 to 13 in this order, whose preference key names use the
     * "D3_Est_5_" prefix so they stay distinct from other lists' keys.
     */
    private void loadExercises() {
        exercises.add(new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_6, ExerciseImages.exerciseImage07,
                R.string.Desc_est_07, "D3_Est_5_Notas_07", "D3_Est_5_Reps_07", "D3_Est_5_Series_07", "D3_Est_5_Peso_07"));

        exercises.add(new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_6, ExerciseImages.exerciseImage28,
                R.string.Desc_est_28, "D3_Est_5_Notas_28", "D3_Est_5_Reps_28", "D3_Est_5_Series_28", "D3_Est_5_Peso_28"));

        exercises.add(new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_6, ExerciseImages.exerciseImage29,
                R.string.Desc_est_29, "D3_Est_5_Notas_29", "D3_Est_5_Reps_29", "D3_Est_5_Series_29", "D3_Est_5_Peso_29"));

        exercises.add(new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_6, ExerciseImages.exerciseImage33,
                R.string.Desc_est_33, "D3_Est_5_Notas_33", "D3_Est_5_Reps_33", "D3_Est_5_Series_33", "D3_Est_5_Peso_33"));

        exercises.add(new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_6, ExerciseImages.exerciseImage34,
                R.string.Desc_est_34, "D3_Est_5_Notas_34", "D3_Est_5_Reps_34", "D3_Est_5_Series_34", "D3_Est_5_Peso_34"));

        exercises.add(new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_6, ExerciseImages.exerciseImage35,
                R.string.Desc_est_35, "D3_Est_5_Notas_35", "D3_Est_5_Reps_35", "D3_Est_5_Series_35", "D3_Est_5_Peso_35"));

        exercises.add(new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_6, ExerciseImages.exerciseImage36,
                R.string.Desc_est_36, "D3_Est_5_Notas_36", "D3_Est_5_Reps_36", "D3_Est_5_Series_36", "D3_Est_5_Peso_36"));

        exercises.add(new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_6, ExerciseImages.exerciseImage37,
                R.string.Desc_est_37, "D3_Est_5_Notas_37", "D3_Est_5_Reps_37", "D3_Est_5_Series_37", "D3_Est_5_Peso_37"));

        exercises.add(new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_6, ExerciseImages.exerciseImage38,
                R.string.Desc_est_38, "D3_Est_5_Notas_38", "D3_Est_5_Reps_38", "D3_Est_5_Series_38", "D3_Est_5_Peso_38"));

        exercises.add(new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_6, ExerciseImages.exerciseImage43,
                R.string.Desc_est_43, "D3_Est_5_Notas_43", "D3_Est_5_Reps_43", "D3_Est_5_Series_43", "D3_Est_5_Peso_43"));

        exercises.add(new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_6, ExerciseImages.exerciseImage44,
                R.string.Desc_est_44, "D3_Est_5_Notas_44", "D3_Est_5_Reps_44", "D3_Est_5_Series_44", "D3_Est_5_Peso_44"));

        exercises.add(new WordGym(EncodedKeys.encLowerT0, R.string.est_56, R.string.musculo_6, ExerciseImages.exerciseImage56,
                R.string.Desc_est_56, "D3_Est_5_Notas_56", "D3_Est_5_Reps_56", "D3_Est_5_Series_56", "D3_Est_5_Peso_56"));

        exercises.add(new WordGym(EncodedKeys.encLowerU0, R.string.est_57, R.string.musculo_6, ExerciseImages.exerciseImage57,
                R.string.Desc_est_57, "D3_Est_5_Notas_57", "D3_Est_5_Reps_57", "D3_Est_5_Series_57", "D3_Est_5_Peso_57"));

        exercises.add(new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_6, ExerciseImages.exerciseImage63,
                R.string.Desc_est_63, "D3_Est_5_Notas_63", "D3_Est_5_Reps_63", "D3_Est_5_Series_63", "D3_Est_5_Peso_63"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The empty listener ignores the initialization status; the ad request below is issued
        // without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();

        // Needed before the first tap, because onItemClick calls word.edit().
        word = getActivity().getSharedPreferences("spWords", 0);

        exercises = new ArrayList<>();

        RecyclerView recyclerView = view.findViewById(R.id.reciclador);

        RoutineFilterAdapter adapter = new RoutineFilterAdapter(getContext(), exercises);

        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Span count 1 gives one item per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        recyclerView.setAdapter(adapter);

        // The list is filled after the adapter receives it, so the rows are added to the same list
        // instance the adapter holds.
        loadExercises();

        return view;
    }

    /**
     * The load completes later on a callback. The field stays null until then, so a tap before
     * that shows no ad.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad, and nothing here requests another until a
                        // successful ad has been shown.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Same lookup and false default as isPrefFlagEnabled; the two are interchangeable.
     */
    public boolean isFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    @Override
    public void onItemClick(View v, int position) {

        // A position of 14 or more, or a negative one, throws IndexOutOfBoundsException.
        WordGym mWordGym = exercises.get(position);

        int mWord = mWordGym.getWordGymId();
        int pos = mWordGym.getPartOfSpeech();
        String gif = mWordGym.getGif();
        int texto = mWordGym.getTexto();
        String notes = mWordGym.getNotesKey();
        String videoId = mWordGym.getVideoId();
        String reps = mWordGym.getRepsKey();
        String series = mWordGym.getSeriesKey();
        String peso = mWordGym.getWeightKey();

        // The selection is passed only through these keys, since the Intent has no extras, and
        // every tap replaces all nine values.
        SharedPreferences.Editor editor = word.edit();
        editor.putInt("word", mWord);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notes);
        editor.putString("video", videoId);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply() makes the values visible in memory at once while persisting asynchronously, so
        // they are already set when the new activity starts.
        editor.apply();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity, so any ad is shown on top of the screen just opened.
        showInterstitialIfNeeded();
    }

    public boolean isPrefFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }
}
