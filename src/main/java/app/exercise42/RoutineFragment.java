/*
 * Shows a fixed, single-column list of 41 exercises and, when one is tapped, writes that
 * exercise's fields to the spWords preferences file and starts WordActivity. onCreateView inflates
 * the layout, starts the Google Mobile Ads SDK, requests an interstitial, wires the RecyclerView
 * to a FavouriteWordAdapter and then fills the exercises list in populateExercises. onItemClick
 * reads that same list by the position the adapter reports, so list order and row order must
 * agree. The interstitial lives in a nullable field set by asynchronous load callbacks. A tap
 * shows it only when all four purchase flags in the MyPrf2023_1 file are false, then clears it and
 * requests another.
 */
package app.exercise42;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exercises.list.FavouriteWordAdapter;
import app.exercises.list.FavouriteWordAdapter.OnItemClickListener;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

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
 * Registers itself with the adapter in onCreateView, so every row tap arrives in onItemClick with
 * the tapped position.
 */
public class RoutineFragment extends Fragment implements OnItemClickListener {

  /**
   * Assigned in onCreateView and written in onItemClick, so the view must be created before any
   * tap can be handled.
   */
  private SharedPreferences wordPrefs;
  /**
   * Recreated empty on each onCreateView, so recreating the view does not duplicate entries; index
   * i is the exercise for row i.
   */
  private List<WordGym> exercises;

  /**
   * Null until a load succeeds, after a failed load, and right after an ad is shown; onItemClick
   * checks for null, so taps in those windows skip the ad.
   */
  @Nullable
  private InterstitialAd interstitialAd;

  /**
   * Opens the MyPrf2023_1 file on each call and goes through getActivity(), so the fragment must
   * be attached when a flag is read.
   */
  private SharedPreferences getPrefs(){
    return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    final View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

    // The completion listener does nothing, and loadInterstitial runs straight after without
    // waiting for initialization to finish.
    MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {}
    });

    // Loading runs while the user browses the list; a tap that comes before it finishes finds the
    // field null and shows no ad.
    loadInterstitial();

    // Activity.MODE_PRIVATE is the same constant as Context.MODE_PRIVATE, so both preference files
    // are private to the app.
    wordPrefs = getActivity().getSharedPreferences("spWords" , Activity.MODE_PRIVATE);

    exercises = new ArrayList<>();
    final RecyclerView favouriteWordRecyclerView = view.findViewById(R.id.reciclador);
    FavouriteWordAdapter favouriteWordAdapter = new FavouriteWordAdapter(getContext() , exercises);
    // Tells RecyclerView that adapter changes never resize the RecyclerView itself, so it can skip
    // a full relayout when items change.
    favouriteWordRecyclerView.setHasFixedSize(true);
    favouriteWordAdapter.setOnItemClickListener(this);
    favouriteWordRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // A span count of 1 makes the grid a single vertical column.
    favouriteWordRecyclerView.setLayoutManager(new GridLayoutManager(getContext() , 1));
    favouriteWordRecyclerView.setAdapter(favouriteWordAdapter);

    // Fills the list in the same call that created it, before any tap can reach onItemClick, so
    // exercises.get(position) has entries to read.
    populateExercises();

    return view;
  }

  /**
   * Sends one request and returns at once; the result arrives later in one of the two callbacks
   * below, not as a return value.
   */
  private void loadInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();

    // The ad unit id comes from the interstitial_ad_unit_id string resource, so switching units
    // needs only a resource change.
    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
              @Override
              public void onAdLoaded(InterstitialAd interstitialAd) {
                // The callback parameter has the same name as the field, so the qualified
                // RoutineFragment.this is needed to store the loaded ad.
                RoutineFragment.this.interstitialAd = interstitialAd;
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                // No parameter shadows the name here, so this clears the fragment's field and
                // drops any earlier ad reference.
                interstitialAd = null;
              }
            });
  }

  /**
   * Returns the boolean stored under the given key, or false when that key was never written, so a
   * fresh install counts as having no purchase.
   */
  public boolean isFlagEnabled(String someText){
    return getPrefs().getBoolean(someText, false);
  }

  /**
   * Performs the same lookup as isFlagEnabled in the same file; onItemClick uses it for the pro
   * SKU.
   */
  public boolean isFlagSet(String proSKU){
    return getPrefs().getBoolean(proSKU, false);
  }

  /**
   * Hands the tapped exercise to WordActivity only through spWords preferences, because the Intent
   * below carries no extras. Position indexes exercises directly, so it must lie in 0 to 40; for
   * example, position 2 is the entry built from est_08.
   */
  @Override
  public void onItemClick(View v, int position) {
    WordGym wordGym = exercises.get(position);

    // The id, pos and texto values are ints and the other six are strings; each goes under a fixed
    // key, so each tap overwrites what the previous tap stored.
    int word = wordGym.getWordGymId();
    int pos = wordGym.getPartOfSpeech();
    String gif = wordGym.getGif();
    int texto = wordGym.getTexto();
    String notas = wordGym.getNotesKey();
    String videoId = wordGym.getVideoId();
    String reps = wordGym.getRepsKey();
    String series = wordGym.getSeriesKey();
    String peso = wordGym.getWeightKey();

    // A single editor batches all nine values so they are applied together rather than in nine
    // separate writes.
    SharedPreferences.Editor wordEditor = wordPrefs.edit();
    wordEditor.putInt("word" , word);
    wordEditor.putInt("pos" , pos);
    wordEditor.putString("gif" , gif);
    wordEditor.putInt("texto", texto);
    wordEditor.putString("notas" , notas);
    wordEditor.putString("video" , videoId);
    wordEditor.putString("reps" , reps);
    wordEditor.putString("series" , series);
    wordEditor.putString("peso" , peso);
    // apply updates the in-memory preferences at once and writes to disk in the background, so the
    // same process already sees these values when startActivity runs below.
    wordEditor.apply();

    Intent i = new Intent(getContext(), WordActivity.class);
    // Starts the activity before the purchase check, so any interstitial is shown after the new
    // screen was requested.
    startActivity(i);

    // Only users without any subscription or pro purchase see the interstitial
    if (!isFlagEnabled(SubsActivity.monthlySku) &&
            !isFlagEnabled(SubsActivity.biyearlySku) &&
            !isFlagEnabled(SubsActivity.yearlySku) &&
            !isFlagSet(SubsActivity.proSku)) {
      // A new request is made only after an ad is shown, so after a failed load this path requests
      // no further ad until the view is created again.
      if (interstitialAd != null) {
        // Uses the fragment's current activity as the host for the full-screen ad.
        interstitialAd.show(getActivity());
        // Clearing the field before reloading means the same ad object is shown at most once, and
        // later taps see null until the new load succeeds.
        interstitialAd = null;
        loadInterstitial();
      }
    }

  }

  /**
   * Builds the rows in display order. Each WordGym takes an EncodedKeys value, two string
   * resources, an ExerciseImages value, a description resource, then four preference-key strings.
   * Every entry shares R.string.musculo_12, and its number NN appears in est_NN, exerciseImageNN,
   * Desc_est_NN and in the D4_Est_3_*_NN keys. The numbers skip (01, 02, 08, 09, 12 and so on), so
   * a row position is not the number: position 4 holds the 12 entry.
   */
  private void populateExercises(){
    // Position 0, the entry read when the first row is tapped; the four key strings differ for
    // every entry in this list.
    WordGym wordGym = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_12,
            ExerciseImages.exerciseImage01, R.string.Desc_est_01, "D4_Est_3_Notas_01",
            "D4_Est_3_Reps_01", "D4_Est_3_Series_01", "D4_Est_3_Peso_01");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_12,
            ExerciseImages.exerciseImage02, R.string.Desc_est_02, "D4_Est_3_Notas_02", "D4_Est_3_Reps_02",
            "D4_Est_3_Series_02", "D4_Est_3_Peso_02");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerX, R.string.est_08, R.string.musculo_12,
            ExerciseImages.exerciseImage08, R.string.Desc_est_08, "D4_Est_3_Notas_08", "D4_Est_3_Reps_08",
            "D4_Est_3_Series_08", "D4_Est_3_Peso_08");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerY, R.string.est_09, R.string.musculo_12,
            ExerciseImages.exerciseImage09, R.string.Desc_est_09, "D4_Est_3_Notas_09", "D4_Est_3_Reps_09",
            "D4_Est_3_Series_09", "D4_Est_3_Peso_09");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_12,
            ExerciseImages.exerciseImage12, R.string.Desc_est_12, "D4_Est_3_Notas_12",
            "D4_Est_3_Reps_12", "D4_Est_3_Series_12", "D4_Est_3_Peso_12");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_12,
            ExerciseImages.exerciseImage13, R.string.Desc_est_13, "D4_Est_3_Notas_13",
            "D4_Est_3_Reps_13", "D4_Est_3_Series_13", "D4_Est_3_Peso_13");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_12,
            ExerciseImages.exerciseImage15, R.string.Desc_est_15, "D4_Est_3_Notas_15",
            "D4_Est_3_Reps_15", "D4_Est_3_Series_15", "D4_Est_3_Peso_15");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_12,
            ExerciseImages.exerciseImage16, R.string.Desc_est_16, "D4_Est_3_Notas_16",
            "D4_Est_3_Reps_16", "D4_Est_3_Series_16", "D4_Est_3_Peso_16");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperG, R.string.est_17, R.string.musculo_12,
            ExerciseImages.exerciseImage17, R.string.Desc_est_17, "D4_Est_3_Notas_17",
            "D4_Est_3_Reps_17", "D4_Est_3_Series_17", "D4_Est_3_Peso_17");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperH, R.string.est_18, R.string.musculo_12,
            ExerciseImages.exerciseImage18, R.string.Desc_est_18, "D4_Est_3_Notas_18",
            "D4_Est_3_Reps_18", "D4_Est_3_Series_18", "D4_Est_3_Peso_18");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_12,
            ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D4_Est_3_Notas_19",
            "D4_Est_3_Reps_19", "D4_Est_3_Series_19", "D4_Est_3_Peso_19");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_12,
            ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D4_Est_3_Notas_20",
            "D4_Est_3_Reps_20", "D4_Est_3_Series_20", "D4_Est_3_Peso_20");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperK, R.string.est_21, R.string.musculo_12,
            ExerciseImages.exerciseImage21, R.string.Desc_est_21, "D4_Est_3_Notas_21",
            "D4_Est_3_Reps_21", "D4_Est_3_Series_21", "D4_Est_3_Peso_21");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_12,
            ExerciseImages.exerciseImage22, R.string.Desc_est_22, "D4_Est_3_Notas_22",
            "D4_Est_3_Reps_22", "D4_Est_3_Series_22", "D4_Est_3_Peso_22");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperM, R.string.est_23, R.string.musculo_12,
            ExerciseImages.exerciseImage23, R.string.Desc_est_23, "D4_Est_3_Notas_23",
            "D4_Est_3_Reps_23", "D4_Est_3_Series_23", "D4_Est_3_Peso_23");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_12,
            ExerciseImages.exerciseImage24, R.string.Desc_est_24, "D4_Est_3_Notas_24",
            "D4_Est_3_Reps_24", "D4_Est_3_Series_24", "D4_Est_3_Peso_24");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_12,
            ExerciseImages.exerciseImage25, R.string.Desc_est_25, "D4_Est_3_Notas_25",
            "D4_Est_3_Reps_25", "D4_Est_3_Series_25", "D4_Est_3_Peso_25");
    exercises.add(wordGym);

    // Position 17; from here on the EncodedKeys names carry a 0 suffix, while the numbering
    // continues with est_41.
    wordGym = new WordGym(EncodedKeys.encLowerE0, R.string.est_41, R.string.musculo_12,
            ExerciseImages.exerciseImage41, R.string.Desc_est_41, "D4_Est_3_Notas_41",
            "D4_Est_3_Reps_41", "D4_Est_3_Series_41", "D4_Est_3_Peso_41");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerF0, R.string.est_42, R.string.musculo_12,
            ExerciseImages.exerciseImage42, R.string.Desc_est_42, "D4_Est_3_Notas_42",
            "D4_Est_3_Reps_42", "D4_Est_3_Series_42", "D4_Est_3_Peso_42");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_12,
            ExerciseImages.exerciseImage43, R.string.Desc_est_43, "D4_Est_3_Notas_43",
            "D4_Est_3_Reps_43", "D4_Est_3_Series_43", "D4_Est_3_Peso_43");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_12,
            ExerciseImages.exerciseImage44, R.string.Desc_est_44, "D4_Est_3_Notas_44",
            "D4_Est_3_Reps_44", "D4_Est_3_Series_44", "D4_Est_3_Peso_44");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerK0, R.string.est_47, R.string.musculo_12,
            ExerciseImages.exerciseImage47, R.string.Desc_est_47, "D4_Est_3_Notas_47",
            "D4_Est_3_Reps_47", "D4_Est_3_Series_47", "D4_Est_3_Peso_47");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_12,
            ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D4_Est_3_Notas_48",
            "D4_Est_3_Reps_48", "D4_Est_3_Series_48", "D4_Est_3_Peso_48");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerM0, R.string.est_49, R.string.musculo_12,
            ExerciseImages.exerciseImage49, R.string.Desc_est_49, "D4_Est_3_Notas_49",
            "D4_Est_3_Reps_49", "D4_Est_3_Series_49", "D4_Est_3_Peso_49");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_12,
            ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D4_Est_3_Notas_52",
            "D4_Est_3_Reps_52", "D4_Est_3_Series_52", "D4_Est_3_Peso_52");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerQ0, R.string.est_53, R.string.musculo_12,
            ExerciseImages.exerciseImage53, R.string.Desc_est_53, "D4_Est_3_Notas_53",
            "D4_Est_3_Reps_53", "D4_Est_3_Series_53", "D4_Est_3_Peso_53");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerR0, R.string.est_54, R.string.musculo_12,
            ExerciseImages.exerciseImage54, R.string.Desc_est_54, "D4_Est_3_Notas_54",
            "D4_Est_3_Reps_54", "D4_Est_3_Series_54", "D4_Est_3_Peso_54");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_12,
            ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D4_Est_3_Notas_58",
            "D4_Est_3_Reps_58", "D4_Est_3_Series_58", "D4_Est_3_Peso_58");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerW0, R.string.est_59, R.string.musculo_12,
            ExerciseImages.exerciseImage59, R.string.Desc_est_59, "D4_Est_3_Notas_59",
            "D4_Est_3_Reps_59", "D4_Est_3_Series_59", "D4_Est_3_Peso_59");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_12,
            ExerciseImages.exerciseImage60, R.string.Desc_est_60, "D4_Est_3_Notas_60",
            "D4_Est_3_Reps_60", "D4_Est_3_Series_60", "D4_Est_3_Peso_60");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerY0, R.string.est_61, R.string.musculo_12,
            ExerciseImages.exerciseImage61, R.string.Desc_est_61, "D4_Est_3_Notas_61",
            "D4_Est_3_Reps_61", "D4_Est_3_Series_61", "D4_Est_3_Peso_61");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_12,
            ExerciseImages.exerciseImage62, R.string.Desc_est_62, "D4_Est_3_Notas_62",
            "D4_Est_3_Reps_62", "D4_Est_3_Series_62", "D4_Est_3_Peso_62");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_12,
            ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D4_Est_3_Notas_64",
            "D4_Est_3_Reps_64", "D4_Est_3_Series_64", "D4_Est_3_Peso_64");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_12,
            ExerciseImages.exerciseImage65, R.string.Desc_est_65, "D4_Est_3_Notas_65",
            "D4_Est_3_Reps_65", "D4_Est_3_Series_65", "D4_Est_3_Peso_65");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_12,
            ExerciseImages.exerciseImage66, R.string.Desc_est_66, "D4_Est_3_Notas_66",
            "D4_Est_3_Reps_66", "D4_Est_3_Series_66", "D4_Est_3_Peso_66");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperG0, R.string.est_69, R.string.musculo_12,
            ExerciseImages.exerciseImage69, R.string.Desc_est_69, "D4_Est_3_Notas_69",
            "D4_Est_3_Reps_69", "D4_Est_3_Series_69", "D4_Est_3_Peso_69");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_12,
            ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D4_Est_3_Notas_75",
            "D4_Est_3_Reps_75", "D4_Est_3_Series_75", "D4_Est_3_Peso_75");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_12,
            ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D4_Est_3_Notas_76",
            "D4_Est_3_Reps_76", "D4_Est_3_Series_76", "D4_Est_3_Peso_76");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_12,
            ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D4_Est_3_Notas_77",
            "D4_Est_3_Reps_77", "D4_Est_3_Series_77", "D4_Est_3_Peso_77");
    exercises.add(wordGym);

    wordGym = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_12,
            ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D4_Est_3_Notas_78",
            "D4_Est_3_Reps_78", "D4_Est_3_Series_78", "D4_Est_3_Peso_78");
    exercises.add(wordGym);

    // Last entry, at position 40; adding, removing or reordering entries changes which exercise
    // each later position maps to in onItemClick.
    wordGym = new WordGym(EncodedKeys.encUpperQ0, R.string.est_79, R.string.musculo_12,
            ExerciseImages.exerciseImage79, R.string.Desc_est_79, "D4_Est_3_Notas_79",
            "D4_Est_3_Reps_79", "D4_Est_3_Series_79", "D4_Est_3_Peso_79");
    // add appends, so the order of these calls is the row order the adapter positions refer to.
    exercises.add(wordGym);

  }
}
