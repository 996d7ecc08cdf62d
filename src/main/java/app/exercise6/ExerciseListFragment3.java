/*
 * Shows a fixed, single-column list of 41 exercise entries and, on a tap, saves the chosen entry's
 * fields to the "spWords" preferences file, then opens WordActivity. The same list object is
 * handed to the adapter and filled by loadExercises, and onItemClick looks entries up in it by
 * adapter position, so the order of the add calls is the order of positions. An interstitial ad is
 * loaded in the background when the view is created. After each tap it is shown only when four
 * purchase flags in the "MyPrf2023_1" file all read false, and a new one is requested after each
 * showing.
 */
package app.exercise6;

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
import app.routine.SentenceAdapter;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter click listener, so the adapter calls onItemClick on this fragment for
 * every row tap.
 */
public class ExerciseListFragment3 extends Fragment implements SentenceAdapter.SentenceItemClickListener {

  /**
   * Opened in onCreateView and written on every tap; it must be set before the first click
   * arrives, which holds because the listener is only attached in onCreateView.
   */
  private SharedPreferences wordPrefs;
  /**
   * Recreated empty on each onCreateView and then filled, so recreating the view never doubles the
   * entries.
   */
  private List<WordGym> exercises;

  /**
   * Null until a load succeeds, and reset to null after a failed load or after it is shown;
   * onItemClick checks for null, so taps before an ad is ready simply skip the ad.
   */
  private InterstitialAd interstitialAd;

  /**
   * Inflates the layout without attaching it (false), because the fragment manager attaches the
   * returned view itself. It then starts the SDK and the ad load, opens the word preferences,
   * wires the RecyclerView and fills the list.
   */
  @androidx.annotation.Nullable
  @Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View list = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //AdMob Init SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, and loadInterstitial is called right after
            // initialize without waiting for this callback.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // Requested here so that an ad may already be loaded by the time the first row is tapped;
        // the call returns at once and the result arrives through the callback.
        loadInterstitial();

        // MODE_PRIVATE keeps the file to this app; each tap overwrites the same fixed keys, so the
        // file holds only the most recently chosen entry.
        wordPrefs = getActivity().getSharedPreferences(
                "spWords", Context.MODE_PRIVATE);

        exercises = new ArrayList<>();
        // The cast assumes R.id.reciclador in this layout is a RecyclerView; a different view type
        // there would throw ClassCastException.
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.reciclador);

        SentenceAdapter adapter = new SentenceAdapter(getContext(), exercises);
        // Tells the RecyclerView that item changes do not resize the view itself, letting it skip
        // a full relayout on item changes.
        recycler.setHasFixedSize(true);
        // Attaching this fragment as listener is what routes taps to onItemClick; without it rows
        // would not react.
        adapter.setItemClickListener(this);
        recycler.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column, one entry per row.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recycler.setAdapter(adapter);



        // Runs after setAdapter; the entries are added to the same list the adapter was given,
        // with no notify call made here.
        loadExercises();

        return list;
    }

    /**
     * Loads the ad asynchronously into the interstitialAd field. It is called once from
     * onCreateView and again only after an ad has been shown.
     */
    private void loadInterstitial() {
        //Interstitial Ad: shown after a word is opened, unless a subscription is active.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; getContext and getResources need the
        // fragment to be attached when this runs.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    // The callback parameter shadows the field, so the qualified
                    // ExerciseListFragment3.this.interstitialAd is needed to store the loaded ad
                    // in the field.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitialAd reference stays null until the ad is loaded.
                        ExerciseListFragment3.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No new request is made here; since the reload in onItemClick only
                        // happens after a successful show, a failed load leaves the field null
                        // until the view is created again.
                        interstitialAd = null;
                    }
                });
    }

  /**
   * Saves the tapped entry, starts WordActivity and then maybe shows an ad. The preferences are
   * written before startActivity so the values are in place when the next screen starts.
   */
  @Override
public void onItemClick(View view, int position) {
      // The position comes from the adapter and must lie in 0..40. For example, tapping the third
      // row gives position 2, which is w3 built from est_08.
      WordGym word = exercises.get(position);
      int wordId = word.getWordGymId();
        int wordPos = word.getPartOfSpeech();
        String wordGif = word.getGif();
        int wordText = word.getTexto();
        String wordNotas = word.getNotesKey();
        String wordVideo = word.getVideoId();
        String wordReps = word.getRepsKey();
        String wordSeries = word.getSeriesKey();
        String wordPeso = word.getWeightKey();

        // Stores the nine values under fixed short keys; four are ints and five are strings, and
        // the put type must match the type read back, or a typed getter throws ClassCastException.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word", wordId);
        editor.putInt("pos", wordPos);
        editor.putString("gif", wordGif);
        editor.putInt("texto",wordText);
        editor.putString("notas",wordNotas);
        editor.putString("video",wordVideo);
        editor.putString("reps",wordReps);
        editor.putString("series",wordSeries);
        editor.putString("peso",wordPeso);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read made right after it already sees the new entry.
        editor.apply();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // The ad is shown only when all four flags are false. For example, if the yearly flag is
        // true, the whole condition is false and no ad is shown. Both helpers read the same
        // "MyPrf2023_1" file with a default of false, so a missing key counts as not purchased.
        if (!hasSubFlag(SubsActivity.monthlySku) && !hasSubFlag(SubsActivity.biyearlySku) && !hasSubFlag(SubsActivity.yearlySku)
                                && !hasPrefFlag(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                // show is given getActivity(), so this needs the fragment to still be attached
                // when the tap is handled.
                interstitialAd.show(getActivity());
                // A loaded interstitial is shown once, so the reference is cleared and a new load
                // is requested. Until that load completes, further taps show no ad.
                interstitialAd = null;
                loadInterstitial();
            }
        }

  }

  // Fills the list with the exercises of this routine.
  private void loadExercises() {

    // Every entry follows one pattern. A key from EncodedKeys, the exercise name est_NN, the
    // shared muscle string musculo_12, exerciseImageNN and the description Desc_est_NN all share
    // the number NN. Four preference key strings follow, "D7_Est_3_<Field>_NN" with the same NN.
    // For w1 NN is 01, giving "D7_Est_3_Notas_01" and so on.
    WordGym w1 = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_12, ExerciseImages.exerciseImage01,
        R.string.Desc_est_01, "D7_Est_3_Notas_01", "D7_Est_3_Reps_01", "D7_Est_3_Series_01", "D7_Est_3_Peso_01");
        this.exercises.add(w1);

    WordGym w2 = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_12, ExerciseImages.exerciseImage02,
        R.string.Desc_est_02, "D7_Est_3_Notas_02", "D7_Est_3_Reps_02", "D7_Est_3_Series_02", "D7_Est_3_Peso_02");
        this.exercises.add(w2);

    // The numbering skips here (02 to 08), and list positions follow add order, not NN. Position 2
    // is NN 08.
    WordGym w3 = new WordGym(EncodedKeys.encLowerX, R.string.est_08, R.string.musculo_12, ExerciseImages.exerciseImage08,
        R.string.Desc_est_08, "D7_Est_3_Notas_08", "D7_Est_3_Reps_08", "D7_Est_3_Series_08", "D7_Est_3_Peso_08");
        this.exercises.add(w3);

    WordGym w4 = new WordGym(EncodedKeys.encLowerY, R.string.est_09, R.string.musculo_12, ExerciseImages.exerciseImage09,
        R.string.Desc_est_09, "D7_Est_3_Notas_09", "D7_Est_3_Reps_09", "D7_Est_3_Series_09", "D7_Est_3_Peso_09");
        this.exercises.add(w4);

    WordGym w5 = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_12, ExerciseImages.exerciseImage12,
        R.string.Desc_est_12, "D7_Est_3_Notas_12", "D7_Est_3_Reps_12", "D7_Est_3_Series_12", "D7_Est_3_Peso_12");
        this.exercises.add(w5);

  WordGym w6 = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_12, ExerciseImages.exerciseImage13,
        R.string.Desc_est_13, "D7_Est_3_Notas_13", "D7_Est_3_Reps_13", "D7_Est_3_Series_13", "D7_Est_3_Peso_13");
        this.exercises.add(w6);

  WordGym w7 = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_12, ExerciseImages.exerciseImage15,
        R.string.Desc_est_15, "D7_Est_3_Notas_15", "D7_Est_3_Reps_15", "D7_Est_3_Series_15", "D7_Est_3_Peso_15");
        this.exercises.add(w7);

  WordGym w8 = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_12, ExerciseImages.exerciseImage16,
        R.string.Desc_est_16, "D7_Est_3_Notas_16", "D7_Est_3_Reps_16", "D7_Est_3_Series_16", "D7_Est_3_Peso_16");
        this.exercises.add(w8);

  WordGym w9 = new WordGym(EncodedKeys.encUpperG, R.string.est_17, R.string.musculo_12, ExerciseImages.exerciseImage17,
        R.string.Desc_est_17, "D7_Est_3_Notas_17", "D7_Est_3_Reps_17", "D7_Est_3_Series_17", "D7_Est_3_Peso_17");
        this.exercises.add(w9);

  WordGym w10 = new WordGym(EncodedKeys.encUpperH, R.string.est_18, R.string.musculo_12, ExerciseImages.exerciseImage18,
        R.string.Desc_est_18, "D7_Est_3_Notas_18", "D7_Est_3_Reps_18", "D7_Est_3_Series_18", "D7_Est_3_Peso_18");
        this.exercises.add(w10);

  WordGym w11 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_12, ExerciseImages.exerciseImage19,
        R.string.Desc_est_19, "D7_Est_3_Notas_19", "D7_Est_3_Reps_19", "D7_Est_3_Series_19", "D7_Est_3_Peso_19");
        this.exercises.add(w11);

  WordGym w12 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_12, ExerciseImages.exerciseImage20,
        R.string.Desc_est_20, "D7_Est_3_Notas_20", "D7_Est_3_Reps_20", "D7_Est_3_Series_20", "D7_Est_3_Peso_20");
        this.exercises.add(w12);

  WordGym w13 = new WordGym(EncodedKeys.encUpperK, R.string.est_21, R.string.musculo_12, ExerciseImages.exerciseImage21,
        R.string.Desc_est_21, "D7_Est_3_Notas_21", "D7_Est_3_Reps_21", "D7_Est_3_Series_21", "D7_Est_3_Peso_21");
        this.exercises.add(w13);

  WordGym w14 = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_12, ExerciseImages.exerciseImage22,
        R.string.Desc_est_22, "D7_Est_3_Notas_22", "D7_Est_3_Reps_22", "D7_Est_3_Series_22", "D7_Est_3_Peso_22");
        this.exercises.add(w14);

  WordGym w15 = new WordGym(EncodedKeys.encUpperM, R.string.est_23, R.string.musculo_12, ExerciseImages.exerciseImage23,
        R.string.Desc_est_23, "D7_Est_3_Notas_23", "D7_Est_3_Reps_23", "D7_Est_3_Series_23", "D7_Est_3_Peso_23");
        this.exercises.add(w15);

  WordGym w16 = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_12, ExerciseImages.exerciseImage24,
        R.string.Desc_est_24, "D7_Est_3_Notas_24", "D7_Est_3_Reps_24", "D7_Est_3_Series_24", "D7_Est_3_Peso_24");
        this.exercises.add(w16);

  WordGym w17 = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_12, ExerciseImages.exerciseImage25,
        R.string.Desc_est_25, "D7_Est_3_Notas_25", "D7_Est_3_Reps_25", "D7_Est_3_Series_25", "D7_Est_3_Peso_25");
        this.exercises.add(w17);

  // From this entry the numbers jump to the 40s, still in rising order, so the list stays sorted
  // by NN.
  WordGym w18 = new WordGym(EncodedKeys.encLowerE0, R.string.est_41, R.string.musculo_12, ExerciseImages.exerciseImage41,
        R.string.Desc_est_41, "D7_Est_3_Notas_41", "D7_Est_3_Reps_41", "D7_Est_3_Series_41", "D7_Est_3_Peso_41");
        this.exercises.add(w18);

  WordGym w19 = new WordGym(EncodedKeys.encLowerF0, R.string.est_42, R.string.musculo_12, ExerciseImages.exerciseImage42,
        R.string.Desc_est_42, "D7_Est_3_Notas_42", "D7_Est_3_Reps_42", "D7_Est_3_Series_42", "D7_Est_3_Peso_42");
        this.exercises.add(w19);

  WordGym w20 = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_12, ExerciseImages.exerciseImage43,
        R.string.Desc_est_43, "D7_Est_3_Notas_43", "D7_Est_3_Reps_43", "D7_Est_3_Series_43", "D7_Est_3_Peso_43");
        this.exercises.add(w20);

  WordGym w21 = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_12, ExerciseImages.exerciseImage44,
        R.string.Desc_est_44, "D7_Est_3_Notas_44", "D7_Est_3_Reps_44", "D7_Est_3_Series_44", "D7_Est_3_Peso_44");
        this.exercises.add(w21);

  WordGym w22 = new WordGym(EncodedKeys.encLowerK0, R.string.est_47, R.string.musculo_12, ExerciseImages.exerciseImage47,
        R.string.Desc_est_47, "D7_Est_3_Notas_47", "D7_Est_3_Reps_47", "D7_Est_3_Series_47", "D7_Est_3_Peso_47");
        this.exercises.add(w22);

  WordGym w23 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_12, ExerciseImages.exerciseImage48,
        R.string.Desc_est_48, "D7_Est_3_Notas_48", "D7_Est_3_Reps_48", "D7_Est_3_Series_48", "D7_Est_3_Peso_48");
        this.exercises.add(w23);

  WordGym w24 = new WordGym(EncodedKeys.encLowerM0, R.string.est_49, R.string.musculo_12, ExerciseImages.exerciseImage49,
        R.string.Desc_est_49, "D7_Est_3_Notas_49", "D7_Est_3_Reps_49", "D7_Est_3_Series_49", "D7_Est_3_Peso_49");
        this.exercises.add(w24);

  WordGym w25 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_12, ExerciseImages.exerciseImage52,
        R.string.Desc_est_52, "D7_Est_3_Notas_52", "D7_Est_3_Reps_52", "D7_Est_3_Series_52", "D7_Est_3_Peso_52");
        this.exercises.add(w25);

  WordGym w26 = new WordGym(EncodedKeys.encLowerQ0, R.string.est_53, R.string.musculo_12, ExerciseImages.exerciseImage53,
        R.string.Desc_est_53, "D7_Est_3_Notas_53", "D7_Est_3_Reps_53", "D7_Est_3_Series_53", "D7_Est_3_Peso_53");
        this.exercises.add(w26);

  WordGym w27 = new WordGym(EncodedKeys.encLowerR0, R.string.est_54, R.string.musculo_12, ExerciseImages.exerciseImage54,
        R.string.Desc_est_54, "D7_Est_3_Notas_54", "D7_Est_3_Reps_54", "D7_Est_3_Series_54", "D7_Est_3_Peso_54");
        this.exercises.add(w27);

  WordGym w28 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_12, ExerciseImages.exerciseImage58,
        R.string.Desc_est_58, "D7_Est_3_Notas_58", "D7_Est_3_Reps_58", "D7_Est_3_Series_58", "D7_Est_3_Peso_58");
        this.exercises.add(w28);

  WordGym w29 = new WordGym(EncodedKeys.encLowerW0, R.string.est_59, R.string.musculo_12, ExerciseImages.exerciseImage59,
        R.string.Desc_est_59, "D7_Est_3_Notas_59", "D7_Est_3_Reps_59", "D7_Est_3_Series_59", "D7_Est_3_Peso_59");
        this.exercises.add(w29);

  WordGym w30 = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_12, ExerciseImages.exerciseImage60,
        R.string.Desc_est_60, "D7_Est_3_Notas_60", "D7_Est_3_Reps_60", "D7_Est_3_Series_60", "D7_Est_3_Peso_60");
        this.exercises.add(w30);

  WordGym w31 = new WordGym(EncodedKeys.encLowerY0, R.string.est_61, R.string.musculo_12, ExerciseImages.exerciseImage61,
        R.string.Desc_est_61, "D7_Est_3_Notas_61", "D7_Est_3_Reps_61", "D7_Est_3_Series_61", "D7_Est_3_Peso_61");
        this.exercises.add(w31);

  WordGym w32 = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_12, ExerciseImages.exerciseImage62,
        R.string.Desc_est_62, "D7_Est_3_Notas_62", "D7_Est_3_Reps_62", "D7_Est_3_Series_62", "D7_Est_3_Peso_62");
        this.exercises.add(w32);

  WordGym w33 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_12, ExerciseImages.exerciseImage64,
        R.string.Desc_est_64, "D7_Est_3_Notas_64", "D7_Est_3_Reps_64", "D7_Est_3_Series_64", "D7_Est_3_Peso_64");
        this.exercises.add(w33);

  WordGym w34 = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_12, ExerciseImages.exerciseImage65,
        R.string.Desc_est_65, "D7_Est_3_Notas_65", "D7_Est_3_Reps_65", "D7_Est_3_Series_65", "D7_Est_3_Peso_65");
        this.exercises.add(w34);

  WordGym w35 = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_12, ExerciseImages.exerciseImage66,
        R.string.Desc_est_66, "D7_Est_3_Notas_66", "D7_Est_3_Reps_66", "D7_Est_3_Series_66", "D7_Est_3_Peso_66");
        this.exercises.add(w35);

  WordGym w36 = new WordGym(EncodedKeys.encUpperG0, R.string.est_69, R.string.musculo_12, ExerciseImages.exerciseImage69,
        R.string.Desc_est_69, "D7_Est_3_Notas_69", "D7_Est_3_Reps_69", "D7_Est_3_Series_69", "D7_Est_3_Peso_69");
        this.exercises.add(w36);

  WordGym w37 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_12, ExerciseImages.exerciseImage75,
        R.string.Desc_est_75, "D7_Est_3_Notas_75", "D7_Est_3_Reps_75", "D7_Est_3_Series_75", "D7_Est_3_Peso_75");
        this.exercises.add(w37);

  WordGym w38 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_12, ExerciseImages.exerciseImage76,
        R.string.Desc_est_76, "D7_Est_3_Notas_76", "D7_Est_3_Reps_76", "D7_Est_3_Series_76", "D7_Est_3_Peso_76");
        this.exercises.add(w38);

  WordGym w39 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_12, ExerciseImages.exerciseImage77,
        R.string.Desc_est_77, "D7_Est_3_Notas_77", "D7_Est_3_Reps_77", "D7_Est_3_Series_77", "D7_Est_3_Peso_77");
        this.exercises.add(w39);

  WordGym w40 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_12, ExerciseImages.exerciseImage78,
        R.string.Desc_est_78, "D7_Est_3_Notas_78", "D7_Est_3_Reps_78", "D7_Est_3_Series_78", "D7_Est_3_Peso_78");
        this.exercises.add(w40);

  // Last of the 41 entries. Adding or removing one here shifts the positions of every later entry,
  // so the adapter and onItemClick stay in step only because both use this same list.
  WordGym w41 = new WordGym(EncodedKeys.encUpperQ0, R.string.est_79, R.string.musculo_12, ExerciseImages.exerciseImage79,
        R.string.Desc_est_79, "D7_Est_3_Notas_79", "D7_Est_3_Reps_79", "D7_Est_3_Series_79", "D7_Est_3_Peso_79");
        this.exercises.add(w41);
  }

  //To check if a certain SKU is available among SharedPreferences
  public boolean hasPrefFlag(String sku) {
        // Returns the stored boolean for the given key, or false when the key is absent.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }

  /**
   * Opens "MyPrf2023_1" on each call through getActivity(), so the helpers that use it need the
   * fragment to be attached.
   */
  private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences(
                "MyPrf2023_1", Context.MODE_PRIVATE);
    }

  //To check if a certain SKU is available
  public boolean hasSubFlag(String sku) {
        // Reads from the same file and key space as hasPrefFlag, with the same false default for a
        // missing key.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }

}
