/*
 * Shows a single-column list of eighteen entries, which are nine exercises listed twice, and on a
 * tap writes the chosen entry's values into the "spWords" preferences before opening WordActivity.
 * The first nine entries use R.string.musculo_8 and keys starting "D6_Est_7_", and the second nine
 * use R.string.musculo_9 and keys starting "D6_Est_8_". onCreateView starts the ad SDK, requests
 * an interstitial, wires the RecyclerView to this fragment as its click listener and fills the
 * list. After each tap, the interstitial is shown only when none of four purchase flags in
 * "MyPrf2023_1" is true, and a shown ad is replaced by a new request.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import app.exercise.list.FavouriteListAdapter;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class RoutineWeek78Fragment extends Fragment implements FavouriteListAdapter.OnItemClickListener {
        /**
         * Opened in onCreateView and used only by onItemClick; it is the "spWords" file, separate
         * from the flag file that getPrefs returns.
         */
        private SharedPreferences prefs;
        /**
         * Read anew on every call through getActivity(), so it needs an attached fragment; it
         * holds the purchase flags.
         */
        private SharedPreferences getPrefs() {return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);}
        /**
         * Holds the loaded ad, or null before a load succeeds, after a failure or just after the
         * ad was shown.
         */
        private InterstitialAd interstitialAd;
        /**
         * Positions passed to onItemClick index this list in the order loadExercises builds it.
         */
        private List<WordGym> exercises;
/**
 * Each flag lookup defaults to false, so with no purchase keys stored, a loaded ad is shown. After
 * showing, the field is cleared so the ad is not reused, and a replacement load begins; when the
 * field is null the method does nothing.
 */
private void showAdIfNotSubscribed() {if (!isFlagEnabled(SubsActivity.monthlySku)&&!isFlagEnabled(SubsActivity.biyearlySku)&&!isFlagEnabled(SubsActivity.yearlySku)&&!isPrefEnabled(SubsActivity.proSku)) {if (interstitialAd != null) {interstitialAd.show(getActivity());
        interstitialAd = null;
        loadInterstitial();}}}

/**
 * Builds positions 0 to 8 with "D6_Est_7_" keys and positions 9 to 17 with "D6_Est_8_" keys. For
 * example, position 9 is buttCracker2, whose notes key is "D6_Est_8_Notas_10". The thigh raise at
 * position 5 uses "D6_Est_7_Notas_39", so it stays apart from the "D6_Est_6_" keys of the week-6
 * list.
 */
private void loadExercises() {
// Exercise 1
        WordGym buttCracker = new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.musculo_8, ExerciseImages.exerciseImage10, R.string.Desc_est_10, "D6_Est_7_Notas_10", "D6_Est_7_Reps_10", "D6_Est_7_Series_10", "D6_Est_7_Peso_10");
        exercises.add(buttCracker);
// Exercise 2
        WordGym kneeToChest = new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.musculo_8, ExerciseImages.exerciseImage11, R.string.Desc_est_11, "D6_Est_7_Notas_11", "D6_Est_7_Reps_11", "D6_Est_7_Series_11", "D6_Est_7_Peso_11");
        exercises.add(kneeToChest);
// Exercise 3
        WordGym foamRolling = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_8, ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D6_Est_7_Notas_19", "D6_Est_7_Reps_19", "D6_Est_7_Series_19", "D6_Est_7_Peso_19");
        exercises.add(foamRolling);
// Exercise 4
        WordGym healingBackRub = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_8, ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D6_Est_7_Notas_20", "D6_Est_7_Reps_20", "D6_Est_7_Series_20", "D6_Est_7_Peso_20");
        exercises.add(healingBackRub);
// Exercise 5
        WordGym seatedSeas = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_8, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D6_Est_7_Notas_30", "D6_Est_7_Reps_30", "D6_Est_7_Series_30", "D6_Est_7_Peso_30");
        exercises.add(seatedSeas);
// Exercise 6
        WordGym thighRaise = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_8, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D6_Est_7_Notas_39", "D6_Est_7_Reps_39", "D6_Est_7_Series_39", "D6_Est_7_Peso_39");
        exercises.add(thighRaise);
// Exercise 7
        WordGym hipExtension = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_8, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D6_Est_7_Notas_40", "D6_Est_7_Reps_40", "D6_Est_7_Series_40", "D6_Est_7_Peso_40");
        exercises.add(hipExtension);
// Exercise 8
        WordGym seatedVelcroBallSqueeze = new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.musculo_8, ExerciseImages.exerciseImage67, R.string.Desc_est_67, "D6_Est_7_Notas_67", "D6_Est_7_Reps_67", "D6_Est_7_Series_67", "D6_Est_7_Peso_67");
        exercises.add(seatedVelcroBallSqueeze);
// Exercise 9
        WordGym abSet = new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.musculo_8, ExerciseImages.exerciseImage68, R.string.Desc_est_68, "D6_Est_7_Notas_68", "D6_Est_7_Reps_68", "D6_Est_7_Series_68", "D6_Est_7_Peso_68");
        exercises.add(abSet);
// Exercise 1
        WordGym buttCracker2 = new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.musculo_9, ExerciseImages.exerciseImage10, R.string.Desc_est_10, "D6_Est_8_Notas_10", "D6_Est_8_Reps_10", "D6_Est_8_Series_10", "D6_Est_8_Peso_10");
        exercises.add(buttCracker2);
// Exercise 2
        WordGym kneeToChest2 = new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.musculo_9, ExerciseImages.exerciseImage11, R.string.Desc_est_11, "D6_Est_8_Notas_11", "D6_Est_8_Reps_11", "D6_Est_8_Series_11", "D6_Est_8_Peso_11");
        exercises.add(kneeToChest2);
// Exercise 3
        WordGym foamRolling2 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_9, ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D6_Est_8_Notas_19", "D6_Est_8_Reps_19", "D6_Est_8_Series_19", "D6_Est_8_Peso_19");
        exercises.add(foamRolling2);
// Exercise 4
        WordGym healingBackRub2 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_9, ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D6_Est_8_Notas_20", "D6_Est_8_Reps_20", "D6_Est_8_Series_20", "D6_Est_8_Peso_20");
        exercises.add(healingBackRub2);
// Exercise 5
        WordGym seatedSeas2 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_9, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D6_Est_8_Notas_30", "D6_Est_8_Reps_30", "D6_Est_8_Series_30", "D6_Est_8_Peso_30");
        exercises.add(seatedSeas2);
// Exercise 6
        WordGym thighRaise2 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_9, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D6_Est_8_Notas_39", "D6_Est_8_Reps_39", "D6_Est_8_Series_39", "D6_Est_8_Peso_39");
        exercises.add(thighRaise2);
// Exercise 7
        WordGym hipExtension2 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_9, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D6_Est_8_Notas_40", "D6_Est_8_Reps_40", "D6_Est_8_Series_40", "D6_Est_8_Peso_40");
        exercises.add(hipExtension2);
// Exercise 8
        WordGym seatedVelcroBallSqueeze2 = new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.musculo_9, ExerciseImages.exerciseImage67, R.string.Desc_est_67, "D6_Est_8_Notas_67", "D6_Est_8_Reps_67", "D6_Est_8_Series_67", "D6_Est_8_Peso_67");
        exercises.add(seatedVelcroBallSqueeze2);
// Exercise 9
        WordGym abSet2 = new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.musculo_9, ExerciseImages.exerciseImage68, R.string.Desc_est_68, "D6_Est_8_Notas_68", "D6_Est_8_Reps_68", "D6_Est_8_Series_68", "D6_Est_8_Peso_68");
        // Last entry, position 17.
        exercises.add(abSet2);

        }



@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container.
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // No work is done on completion; the interstitial request below is not gated on it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
@Override
public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        loadInterstitial();

        // WordActivity gets no extras, so this shared file name is what ties the two sides
        // together.
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        //InstanceOfWidgets
        exercises = new ArrayList<>();
        RecyclerView recyclerView = root.findViewById(R.id.reciclador);

        FavouriteListAdapter adapter = new FavouriteListAdapter(getContext(), exercises);

        // One column turns the grid into a vertical list of the eighteen rows.
        int mNoOfColumns = 1;
        recyclerView.setHasFixedSize(true);
        // This fragment receives the taps, so onItemClick gets the index into exercises.
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mNoOfColumns));
        recyclerView.setAdapter(adapter);

        // Entries are appended after the list was passed to the adapter and attached to the view;
        // no notify call follows.
        loadExercises();

        return root;
        }

/**
 * The request finishes later on a callback that only updates interstitialAd, so showing must wait
 * for onAdLoaded.
 */
private void loadInterstitial() {
        // Build a default ad request and load an interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(
        getContext(),
        getResources().getString(R.string.interstitial_ad_unit_id),
        adRequest,
        new InterstitialAdLoadCallback() {
@Override
public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error
        interstitialAd = null;

        }

@Override
public void onAdLoaded(InterstitialAd ad) {
        interstitialAd = ad;
        }
        }
        );
        }

/**
 * Returns false when the key is absent, so a flag that was never written counts as not purchased.
 */
public boolean isPrefEnabled(String pref) {
        return getPrefs().getBoolean(pref, false);
        }

@Override
public void onItemClick(View view, int position) {
        // Positions 0 to 8 map to the first block and 9 to 17 to the second, so position 12 gives
        // healingBackRub2.
        WordGym wordGym = exercises.get(position);

        int word;
        int pos;
        int texto1;
        String gif;
        String notas;
        String video;
        String reps;
        String series;
        String peso;

        // The entry's nine values are read out here and written below under fixed names.
        word = wordGym.getWordGymId();
        pos = wordGym.getPartOfSpeech();
        gif = wordGym.getGif();
        texto1 = wordGym.getTexto();
        notas = wordGym.getNotesKey();
        video = wordGym.getVideoId();
        reps = wordGym.getRepsKey();
        series = wordGym.getSeriesKey();
        peso = wordGym.getWeightKey();


        // The selected exercise is handed to WordActivity through shared preferences.
        SharedPreferences.Editor editor = prefs.edit();
        // The reader must use these same names, such as "reps", "series" and "peso", because
        // nothing else carries the selection.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto1);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply() changes the in-memory preferences immediately and saves to disk later, so the
        // started activity can read the values at once in the same process.
        editor.apply();

        Intent exerciseIntent = new Intent(getContext(), WordActivity.class);
        // Launched without extras; all exercise data travels through "spWords".
        startActivity(exerciseIntent);

        // Called after the launch request; it shows an ad only if no purchase flag is set and an
        // ad is already loaded.
        showAdIfNotSubscribed();
        }


public boolean isFlagEnabled(String pref) {
        // Same lookup as isPrefEnabled; showAdIfNotSubscribed uses this method for the monthly,
        // biyearly and yearly flags and isPrefEnabled for the pro flag.
        return getPrefs().getBoolean(pref, false);
        }
        }
