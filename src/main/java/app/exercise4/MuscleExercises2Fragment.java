/*
 * Shows a fixed single-column list of fourteen exercise entries, records the one the user taps and
 * may then show a full-screen interstitial ad. onCreateView builds the RecyclerView, registers the
 * fragment as the adapter's click listener and fills the exercises list. onItemClick reads the
 * tapped entry by index, writes its fields to the "spWords" preferences, starts WordActivity and
 * then calls showAdIfNeeded. The ad loads asynchronously into the interstitialAd field, which
 * showAdIfNeeded uses, clears and then requests again. Purchase state is read as boolean flags
 * from a second preferences file, and absent keys count as not purchased.
 */
package app.exercise4;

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

import app.exercise.list.ExerciseToggleAdapter;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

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
 * Implements the adapter's ClickListener so that row taps come back to onItemClick with the row's
 * index, which is also the entry's index in exercises.
 */
public class MuscleExercises2Fragment extends Fragment implements ExerciseToggleAdapter.ClickListener {

    /**
     * Preferences named "spWords", assigned in onCreateView; the Intent that starts WordActivity
     * carries no extras, so these preferences hold everything this fragment passes on about the
     * selection.
     */
    private SharedPreferences wordPrefs;
    /**
     * Entries in display order; reordering the adds in loadExercises changes which entry each row
     * position selects.
     */
    private List<WordGym> exercises;
    /**
     * The loaded ad, or null while none is ready, after a failed load, or once one has been shown;
     * written from the load callback and read by showAdIfNeeded.
     */
    private InterstitialAd interstitialAd;

    /**
     * Holds the purchase flags read by isSubscribed and isAdsRemoved; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    private SharedPreferences getSharedPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The interstitial is only shown to users without a subscription or ad removal
    private void showAdIfNeeded() {
        boolean subMonthly = isSubscribed(SubsActivity.monthlySku);
        boolean subBiyearly = isSubscribed(SubsActivity.biyearlySku);
        boolean subYearly = isSubscribed(SubsActivity.yearlySku);
        boolean removeAds = isAdsRemoved(SubsActivity.proSku);
        // For example, a user whose proSku flag is true but who has no subscription flag gets
        // removeAds true, so the condition is false and no ad appears even when one is loaded.
        if (!subMonthly && !subBiyearly && !subYearly && !removeAds) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Clearing the field before reloading stops the same ad object from being shown
                // twice; taps before the new load callback fires show nothing.
                interstitialAd = null;
                loadInterstitial();
            }

        }
    }
    /**
     * Appends fourteen entries, each from an encoded key, three string resource ids, an image
     * reference and four preference key strings whose suffix matches the est resource number, e.g.
     * est_07 pairs with "D6_Est_5_Reps_07". Nothing clears the list first, so a second call would
     * add every entry again.
     */
    private void loadExercises() {
        WordGym word = new WordGym(EncodedKeys.encLowerW,
                R.string.est_07,
                R.string.musculo_6,
                ExerciseImages.exerciseImage07,
                R.string.Desc_est_07, "D6_Est_5_Notas_07", "D6_Est_5_Reps_07",
                "D6_Est_5_Series_07", "D6_Est_5_Peso_07");
        exercises.add(word);

        WordGym word1 = new WordGym(EncodedKeys.encUpperR,
                R.string.est_28,
                R.string.musculo_6,
                ExerciseImages.exerciseImage28,
                R.string.Desc_est_28, "D6_Est_5_Notas_28", "D6_Est_5_Reps_28",
                "D6_Est_5_Series_28", "D6_Est_5_Peso_28");
        exercises.add(word1);

        WordGym word3 = new WordGym(EncodedKeys.encUpperS,
                R.string.est_29,
                R.string.musculo_6,
                ExerciseImages.exerciseImage29,
                R.string.Desc_est_29, "D6_Est_5_Notas_29", "D6_Est_5_Reps_29",
                "D6_Est_5_Series_29", "D6_Est_5_Peso_29");
        exercises.add(word3);

        WordGym word4 = new WordGym(EncodedKeys.encUpperW,
                R.string.est_33,
                R.string.musculo_6,
                ExerciseImages.exerciseImage33,
                R.string.Desc_est_33, "D6_Est_5_Notas_33", "D6_Est_5_Reps_33",
                "D6_Est_5_Series_33", "D6_Est_5_Peso_33");
        exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encUpperX,
                R.string.est_34,
                R.string.musculo_6,
                ExerciseImages.exerciseImage34,
                R.string.Desc_est_34, "D6_Est_5_Notas_34", "D6_Est_5_Reps_34",
                "D6_Est_5_Series_34", "D6_Est_5_Peso_34");
        exercises.add(word5);

        WordGym word6 = new WordGym(EncodedKeys.encUpperY,
                R.string.est_35,
                R.string.musculo_6,
                ExerciseImages.exerciseImage35,
                R.string.Desc_est_35, "D6_Est_5_Notas_35", "D6_Est_5_Reps_35",
                "D6_Est_5_Series_35", "D6_Est_5_Peso_35");
        exercises.add(word6);

        WordGym word7 = new WordGym(EncodedKeys.encUpperZ,
                R.string.est_36,
                R.string.musculo_6,
                ExerciseImages.exerciseImage36,
                R.string.Desc_est_36, "D6_Est_5_Notas_36", "D6_Est_5_Reps_36",
                "D6_Est_5_Series_36", "D6_Est_5_Peso_36");
        exercises.add(word7);

        WordGym word8 = new WordGym(EncodedKeys.encLowerA0,
                R.string.est_37,
                R.string.musculo_6,
                ExerciseImages.exerciseImage37,
                R.string.Desc_est_37, "D6_Est_5_Notas_37", "D6_Est_5_Reps_37",
                "D6_Est_5_Series_37", "D6_Est_5_Peso_37");
        exercises.add(word8);

        WordGym word9 = new WordGym(EncodedKeys.encLowerB0,
                R.string.est_38,
                R.string.musculo_6,
                ExerciseImages.exerciseImage38,
                R.string.Desc_est_38, "D6_Est_5_Notas_38", "D6_Est_5_Reps_38",
                "D6_Est_5_Series_38", "D6_Est_5_Peso_38");
        exercises.add(word9);

        WordGym word10 = new WordGym(EncodedKeys.encLowerG0,
                R.string.est_43,
                R.string.musculo_6,
                ExerciseImages.exerciseImage43,
                R.string.Desc_est_43, "D6_Est_5_Notas_43", "D6_Est_5_Reps_43",
                "D6_Est_5_Series_43", "D6_Est_5_Peso_43");
        exercises.add(word10);

        WordGym word11 = new WordGym(EncodedKeys.encLowerH0,
                R.string.est_44,
                R.string.musculo_6,
                ExerciseImages.exerciseImage44,
                R.string.Desc_est_44, "D6_Est_5_Notas_44", "D6_Est_5_Reps_44",
                "D6_Est_5_Series_44", "D6_Est_5_Peso_44");
        exercises.add(word11);

        WordGym word12 = new WordGym(EncodedKeys.encLowerT0,
                R.string.est_56,
                R.string.musculo_6,
                ExerciseImages.exerciseImage56,
                R.string.Desc_est_56, "D6_Est_5_Notas_56", "D6_Est_5_Reps_56",
                "D6_Est_5_Series_56", "D6_Est_5_Peso_56");
        exercises.add(word12);

        WordGym word13 = new WordGym(EncodedKeys.encLowerU0,
                R.string.est_57,
                R.string.musculo_6,
                ExerciseImages.exerciseImage57,
                R.string.Desc_est_57, "D6_Est_5_Notas_57", "D6_Est_5_Reps_57",
                "D6_Est_5_Series_57", "D6_Est_5_Peso_57");
        exercises.add(word13);

        WordGym word14 = new WordGym(EncodedKeys.encUpperA0,
                R.string.est_63,
                R.string.musculo_6,
                ExerciseImages.exerciseImage63,
                R.string.Desc_est_63, "D6_Est_5_Notas_63", "D6_Est_5_Reps_63",
                "D6_Est_5_Series_63", "D6_Est_5_Peso_63");
        exercises.add(word14);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The completion listener does nothing, and loadInterstitial below runs without waiting
        // for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One interstitial request per view creation, and one more after each shown ad.
        loadInterstitial();

        // Must be assigned before any tap, since onItemClick writes through it.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list on each view creation, so recreating the view does not add entries to an old
        // list.
        exercises = new ArrayList<>();

        RecyclerView recyclerView = rootView.findViewById(R.id.reciclador);

        ExerciseToggleAdapter adapter = new ExerciseToggleAdapter(getContext(), exercises);
        // Declares that the RecyclerView's own size does not depend on the adapter contents, so it
        // can skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the rows out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // The adapter received this same list reference in its constructor; the entries are added
        // before the view is returned.
        loadExercises();

        return rootView;
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: this returns at once and one of the two callbacks later sets
        // interstitialAd. The ad unit id comes from a string resource.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load requests no retry, so no interstitial is shown until a later view
                // creation loads one.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }



    /**
     * A key never written reads as false, so by default ads are shown.
     */
    public boolean isAdsRemoved(String key) {
        return getSharedPrefs().getBoolean(key, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position must be in 0..13 for this list of fourteen; position 0 is the entry built from
        // est_07.
        WordGym word = exercises.get(position);
        int wordId = word.getWordGymId();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notesKey = word.getNotesKey();
        String videoId = word.getVideoId();
        String repsKey = word.getRepsKey();
        String seriesKey = word.getSeriesKey();
        String weightKey = word.getWeightKey();

        // save the selected exercise to SharedPreferences
        SharedPreferences.Editor editor = wordPrefs.edit();
        // Each tap overwrites the same keys, so only the latest selection is stored.
        editor.putInt("word", wordId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so code reading "spWords" in this process sees the new values immediately.
        editor.apply();

        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordIntent);

        // Runs after startActivity has been requested, so any ad is shown after the switch to
        // WordActivity has begun.
        showAdIfNeeded();

    }

    /**
     * Same lookup as isAdsRemoved on the same preferences; showAdIfNeeded calls it once for each
     * of the three subscription keys.
     */
    public boolean isSubscribed(String key) {
        return getSharedPrefs().getBoolean(key, false);
    }


}
