/*
 * Shows a single-column list of eighteen exercise entries, and when one is tapped it writes that
 * entry's fields to the "spWords" preferences, starts WordActivity and may show an interstitial
 * ad. The list is made of nine exercises added twice. The first pass uses muscle resource
 * musculo_8 and key prefix "D1_Est_7", the second pass musculo_9 and "D1_Est_8". onCreateView sets
 * up ads, preferences and the list. onItemClick passes the tapped entry on and then shows the held
 * ad unless a subscription flag in "MyPrf2023_1" is true, loading a replacement after each show.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine2.RoutineAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFragmentTwo
        extends Fragment
        implements RoutineAdapter.ItemClickListener {

    /**
     * Target file for the tapped entry's fields; WordActivity is started with a bare Intent, so
     * these preferences are the only hand-off made here.
     */
    private SharedPreferences wordPrefs;
    /**
     * Null means no ad is ready: before the first load completes, after a failed load, or right
     * after an ad was shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * The view uses the same layout and recycler id as the other exercise fragment; only the
     * entries added by loadExercises differ.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);

        // Initialization is started with an empty listener, and the ad load on the next call
        // starts without waiting for it to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();

        // getActivity is used here and in getPrefs, so these calls need the fragment to be
        // attached.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // Replaced with a new empty list on every view creation so a recreated view holds eighteen
        // rows rather than accumulating copies.
        exercises = new ArrayList<>();

        // The cast needs R.id.reciclador in the inflated layout to be a RecyclerView, otherwise a
        // ClassCastException is thrown here.
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.reciclador);
        RoutineAdapter adapter =
                new RoutineAdapter(getContext(), exercises);

        // Tells RecyclerView that content changes do not change its own size, letting it skip
        // re-measuring on updates.
        recycler.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recycler.setItemAnimator(new DefaultItemAnimator());
        // With one span the grid acts as a vertical list, one entry per row.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recycler.setAdapter(adapter);

        // The list is filled after setAdapter and no notify call follows; the adapter was given
        // this same list object before it was filled.
        loadExercises();

        return view;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads asynchronously, per view creation and after each show. Taps that come
        // before it finishes show no ad.
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    // On failure the field is only cleared; nothing retries here, so the next
                    // attempt happens only after a later view creation or show.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        // Stores the ad for showInterstitialIfNeeded, which shows it at most once.
                        interstitialAd = loadedAd;
                    }
                }
        );
    }

    /**
     * Subscription state lives in "MyPrf2023_1", separate from the "spWords" file used to pass
     * entries.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Absent keys read as false, so a fresh install with no stored flags counts as not subscribed.
     */
    public boolean isFlagSet(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    /**
     * Used only for proSku in showInterstitialIfNeeded, and like isFlagSet it reads a boolean with
     * false as the default.
     */
    public boolean isFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    /**
     * Any one true flag is enough to skip the ad. Example: monthlySku true stops evaluation right
     * there, proSku is never read, and the loaded ad stays held for a later tap.
     */
    private void showInterstitialIfNeeded() {
        boolean isSubscribed = isFlagSet(SubsActivity.monthlySku) ||
                isFlagSet(SubsActivity.biyearlySku) ||
                isFlagSet(SubsActivity.yearlySku) ||
                isFlagEnabled(SubsActivity.proSku);

        // Both conditions are needed; a non-subscriber whose ad has not loaded yet simply gets no
        // ad on this tap.
        if (!isSubscribed && interstitialAd != null) {
            interstitialAd.show(getActivity());
            // Clearing the field before reloading ensures a shown ad is not shown again if the new
            // load fails or is still pending.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    /**
     * Eighteen entries in two blocks of nine. Both blocks use the same nine exercises in the same
     * order, with the same images and descriptions, but the first uses musculo_8 and keys starting
     * "D1_Est_7" and the second uses musculo_9 and keys starting "D1_Est_8". Because the key
     * strings differ between blocks, each repeated exercise is stored separately for each block.
     */
    private void loadExercises()
    {

        // Adapter position 0; its key suffix _10 matches the est_10 resource number, a pattern
        // every entry follows.
        WordGym word7 = new WordGym(EncodedKeys.encLowerZ,
                R.string.est_10,
                R.string.musculo_8,
                ExerciseImages.exerciseImage10,
                R.string.Desc_est_10,
                "D1_Est_7_Notas_10",
                "D1_Est_7_Reps_10",
                "D1_Est_7_Series_10",
                "D1_Est_7_Peso_10");
        exercises.add(word7);

        WordGym word8 = new WordGym(EncodedKeys.encUpperA,
                R.string.est_11,
                R.string.musculo_8,
                ExerciseImages.exerciseImage11,
                R.string.Desc_est_11,
                "D1_Est_7_Notas_11",
                "D1_Est_7_Reps_11",
                "D1_Est_7_Series_11",
                "D1_Est_7_Peso_11");
        exercises.add(word8);

        WordGym word10 = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19,
                R.string.musculo_8,
                ExerciseImages.exerciseImage19,
                R.string.Desc_est_19,
                "D1_Est_7_Notas_19",
                "D1_Est_7_Reps_19",
                "D1_Est_7_Series_19",
                "D1_Est_7_Peso_19");
        exercises.add(word10);

        WordGym word11 = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20,
                R.string.musculo_8,
                ExerciseImages.exerciseImage20,
                R.string.Desc_est_20,
                "D1_Est_7_Notas_20",
                "D1_Est_7_Reps_20",
                "D1_Est_7_Series_20",
                "D1_Est_7_Peso_20");
        exercises.add(word11);

        WordGym word16 = new WordGym(EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_8,
                ExerciseImages.exerciseImage30,
                R.string.Desc_est_30,
                "D1_Est_7_Notas_30",
                "D1_Est_7_Reps_30",
                "D1_Est_7_Series_30",
                "D1_Est_7_Peso_30");
        exercises.add(word16);

        WordGym word25 = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_8,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D1_Est_7_Notas_39",
                "D1_Est_7_Reps_39",
                "D1_Est_7_Series_39",
                "D1_Est_7_Peso_39");
        exercises.add(word25);

        WordGym word26 = new WordGym(EncodedKeys.encLowerD0,
                R.string.est_40,
                R.string.musculo_8,
                ExerciseImages.exerciseImage40,
                R.string.Desc_est_40,
                "D1_Est_7_Notas_40",
                "D1_Est_7_Reps_40",
                "D1_Est_7_Series_40",
                "D1_Est_7_Peso_40");

        exercises.add(word26);

        WordGym word32 = new WordGym(EncodedKeys.encUpperE0,
                R.string.est_67,
                R.string.musculo_8,
                ExerciseImages.exerciseImage67,
                R.string.Desc_est_67,
                "D1_Est_7_Notas_67",
                "D1_Est_7_Reps_67",
                "D1_Est_7_Series_67",
                "D1_Est_7_Peso_67");
        exercises.add(word32);

        WordGym word33 = new WordGym(EncodedKeys.encUpperF0,
                R.string.est_68,
                R.string.musculo_8,
                ExerciseImages.exerciseImage68,
                R.string.Desc_est_68,
                "D1_Est_7_Notas_68",
                "D1_Est_7_Reps_68",
                "D1_Est_7_Series_68",
                "D1_Est_7_Peso_68");
        exercises.add(word33);

        // Start of the second block: position 9 repeats position 0's exercise with musculo_9 and
        // "D1_Est_8" keys. Example: tapping position 9 stores "D1_Est_8_Reps_10" under "reps",
        // while position 0 stores "D1_Est_7_Reps_10".
        WordGym word9 = new WordGym(EncodedKeys.encLowerZ,
                R.string.est_10,
                R.string.musculo_9,
                ExerciseImages.exerciseImage10,
                R.string.Desc_est_10,
                "D1_Est_8_Notas_10",
                "D1_Est_8_Reps_10",
                "D1_Est_8_Series_10",
                "D1_Est_8_Peso_10");
        exercises.add(word9);

        WordGym word12 = new WordGym(EncodedKeys.encUpperA,
                R.string.est_11,
                R.string.musculo_9,
                ExerciseImages.exerciseImage11,
                R.string.Desc_est_11,
                "D1_Est_8_Notas_11",
                "D1_Est_8_Reps_11",
                "D1_Est_8_Series_11",
                "D1_Est_8_Peso_11");
        exercises.add(word12);

        WordGym word13 = new WordGym(EncodedKeys.encUpperI,
                R.string.est_19,
                R.string.musculo_9,
                ExerciseImages.exerciseImage19,
                R.string.Desc_est_19,
                "D1_Est_8_Notas_19",
                "D1_Est_8_Reps_19",
                "D1_Est_8_Series_19",
                "D1_Est_8_Peso_19");
        exercises.add(word13);

        WordGym word14 = new WordGym(EncodedKeys.encUpperJ,
                R.string.est_20,
                R.string.musculo_9,
                ExerciseImages.exerciseImage20,
                R.string.Desc_est_20,
                "D1_Est_8_Notas_20",
                "D1_Est_8_Reps_20",
                "D1_Est_8_Series_20",
                "D1_Est_8_Peso_20");
        exercises.add(word14);

        WordGym word17 = new WordGym(EncodedKeys.encUpperT,
                R.string.est_30,
                R.string.musculo_9,
                ExerciseImages.exerciseImage30,

                R.string.Desc_est_30,

                "D1_Est_8_Notas_30",
                "D1_Est_8_Reps_30",
                "D1_Est_8_Series_30",
                "D1_Est_8_Peso_30");
        exercises.add(word17);

        WordGym word28 = new WordGym(EncodedKeys.encLowerC0,
                R.string.est_39,
                R.string.musculo_9,
                ExerciseImages.exerciseImage39,
                R.string.Desc_est_39,
                "D1_Est_8_Notas_39",
                "D1_Est_8_Reps_39",
                "D1_Est_8_Series_39",
                "D1_Est_8_Peso_39");
        exercises.add(word28);

        WordGym word29 = new WordGym(EncodedKeys.encLowerD0,
                R.string.est_40,
                R.string.musculo_9,
                ExerciseImages.exerciseImage40,
                R.string.Desc_est_40,
                "D1_Est_8_Notas_40",
                "D1_Est_8_Reps_40",
                "D1_Est_8_Series_40",
                "D1_Est_8_Peso_40");
        exercises.add(word29);

        WordGym word35 = new WordGym(EncodedKeys.encUpperE0,
                R.string.est_67,
                R.string.musculo_9,
                ExerciseImages.exerciseImage67,

                R.string.Desc_est_67,

                "D1_Est_8_Notas_67",
                "D1_Est_8_Reps_67",
                "D1_Est_8_Series_67",
                "D1_Est_8_Peso_67");
        exercises.add(word35);

        WordGym word36 = new WordGym(EncodedKeys.encUpperF0,
                R.string.est_68,
                R.string.musculo_9,
                ExerciseImages.exerciseImage68,
                R.string.Desc_est_68,
                "D1_Est_8_Notas_68",
                "D1_Est_8_Reps_68",
                "D1_Est_8_Series_68",
                "D1_Est_8_Peso_68");
        // Last add, so the list ends at position 17; any entry added, removed or reordered here
        // shifts which entry each tapped position maps to.
        exercises.add(word36);

    }

    /**
     * position is used unchecked as an index into exercises, so it must come from an adapter built
     * on this same list.
     */
    @Override
    public void onItemClick(View view, int position) {

        // Nine values are read from the entry: three ints and six strings, including four
        // preference-key strings and a video id.
        WordGym word = exercises.get(position);

        int wordGymId_gral = word.getWordGymId();

        int PartOfSpeech_gral = word.getPartOfSpeech();

        String gif_gral = word.getGif();

        int texto_gral = word.getTexto();

        String notas_gral = word.getNotesKey();
        String video_gral = word.getVideoId();
        String reps_gral = word.getRepsKey();
        String series_gral = word.getSeriesKey();
        String peso_gral = word.getWeightKey();

        // Guardar los datos en SharedPreferences
        SharedPreferences.Editor editor = wordPrefs.edit();
        // Fixed key names shared with the other exercise fragment, so a tap here overwrites
        // whatever was last tapped there.
        editor.putInt("word", wordGymId_gral);
        editor.putInt("pos", PartOfSpeech_gral);
        editor.putString("gif", gif_gral);
        editor.putInt("texto", texto_gral);
        editor.putString("notas", notas_gral);
        editor.putString("video", video_gral);
        editor.putString("reps", reps_gral);
        editor.putString("series", series_gral);
        editor.putString("peso", peso_gral);
        // apply makes the new values visible in memory at once, before the disk write finishes, so
        // the activity started just below reads the current entry when it runs in the same
        // process.
        editor.apply();

        // No extras are added; the target activity gets the tapped entry only through the
        // "spWords" preferences written above.
        Intent i = new Intent(
                getContext(),
                WordActivity.class
        );

        startActivity(i);

        // Called after startActivity on every tap; whether an ad actually appears depends on the
        // subscription flags and on an ad having loaded.
        showInterstitialIfNeeded();
    }

    /**
     * Declared at the end but created in onCreateView; onItemClick relies on the view having been
     * created first so this is not null.
     */
    private List<WordGym> exercises;

}
