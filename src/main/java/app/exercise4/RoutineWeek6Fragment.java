/*
 * Shows a fixed single-column list of ten exercises and, when one is tapped, writes its values
 * into the "spWords" preferences and opens WordActivity. onCreateView starts the ad SDK, requests
 * an interstitial, builds the RecyclerView with this fragment as its click listener, and fills the
 * exercise list. After a tap, the interstitial is shown unless one of four purchase flags kept in
 * "MyPrf2023_1" is true. A shown ad is then dropped and a new one is requested. The exercises list
 * and the interstitialAd field are the state shared by view creation, clicks and the ad callbacks.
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

public class RoutineWeek6Fragment extends Fragment implements FavouriteListAdapter.OnItemClickListener {
    /**
     * Set in onCreateView and used only by onItemClick to pass the chosen exercise on. It points
     * to the "spWords" file, not the "MyPrf2023_1" file that getPrefs opens.
     */
    private SharedPreferences prefs;
    /**
     * Looked up again on each call rather than cached, so the fragment must be attached for
     * getActivity() to supply a context. This file holds the purchase flags that
     * showAdIfNotSubscribed reads.
     */
    private SharedPreferences getPrefs() {return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);}
    /**
     * Null before a load succeeds, after a failed load and right after an ad is shown;
     * showAdIfNotSubscribed treats null as nothing to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created empty in onCreateView; the order in which loadExercises appends entries is the
     * position index that onItemClick uses.
     */
    private List<WordGym> exercises;
    /**
     * An ad is considered only when all four flags read false, and a missing key counts as false.
     * Example: if the monthly flag is true, the first test fails and no ad is shown. With all
     * flags false and an ad loaded, the ad is shown and the field is cleared so the same ad is not
     * shown twice, then a fresh load starts; with no ad loaded, nothing is shown or requested
     * here.
     */
    private void showAdIfNotSubscribed() {if (!isFlagEnabled(SubsActivity.monthlySku)&&!isFlagEnabled(SubsActivity.biyearlySku)&&!isFlagEnabled(SubsActivity.yearlySku)&&!isPrefEnabled(SubsActivity.proSku)) {if (interstitialAd != null) {interstitialAd.show(getActivity());
        interstitialAd = null;
        loadInterstitial();}}}

    /**
     * Appends ten entries that share R.string.musculo_7. Each entry gets four key strings made
     * from "D6_Est_6_", then Notas, Reps, Series or Peso, then the number of its est_ resource, so
     * est_26 gets "D6_Est_6_Notas_26" and so on. This keeps the saved values of one exercise apart
     * from those of another.
     */
    private void loadExercises() {
        // Exercise 1
        WordGym costillas = new WordGym(EncodedKeys.encLowerV, R.string.est_06, R.string.musculo_7, ExerciseImages.exerciseImage06, R.string.Desc_est_06, "D6_Est_6_Notas_06", "D6_Est_6_Reps_06", "D6_Est_6_Series_06", "D6_Est_6_Peso_06");
        exercises.add(costillas);
        // Exercise 2
        WordGym torsoLadeos = new WordGym(EncodedKeys.encUpperP, R.string.est_26, R.string.musculo_7, ExerciseImages.exerciseImage26, R.string.Desc_est_26, "D6_Est_6_Notas_26", "D6_Est_6_Reps_26", "D6_Est_6_Series_26", "D6_Est_6_Peso_26");
        exercises.add(torsoLadeos);
        // Exercise 3
        WordGym spinalCordTwist = new WordGym(EncodedKeys.encUpperQ, R.string.est_27, R.string.musculo_7, ExerciseImages.exerciseImage27, R.string.Desc_est_27, "D6_Est_6_Notas_27", "D6_Est_6_Reps_27", "D6_Est_6_Series_27", "D6_Est_6_Peso_27");
        exercises.add(spinalCordTwist);
        // Exercise 4
        WordGym chestRaise = new WordGym(EncodedKeys.encUpperU, R.string.est_31, R.string.musculo_7, ExerciseImages.exerciseImage31, R.string.Desc_est_31, "D6_Est_6_Notas_31", "D6_Est_6_Reps_31", "D6_Est_6_Series_31", "D6_Est_6_Peso_31");
        exercises.add(chestRaise);
        // Exercise 5
        WordGym instepWalking = new WordGym(EncodedKeys.encUpperV, R.string.est_32, R.string.musculo_7, ExerciseImages.exerciseImage32, R.string.Desc_est_32, "D6_Est_6_Notas_32", "D6_Est_6_Reps_32", "D6_Est_6_Series_32", "D6_Est_6_Peso_32");
        exercises.add(instepWalking);
        // Exercise 6
        WordGym thighRaise = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_7, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "D6_Est_6_Notas_39", "D6_Est_6_Reps_39", "D6_Est_6_Series_39", "D6_Est_6_Peso_39");
        exercises.add(thighRaise);
        // Exercise 7
        WordGym cobra = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_7, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D6_Est_6_Notas_45", "D6_Est_6_Reps_45", "D6_Est_6_Series_45", "D6_Est_6_Peso_45");
        exercises.add(cobra);
        // Exercise 8
        WordGym trunkRotation = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_7, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D6_Est_6_Notas_46", "D6_Est_6_Reps_46", "D6_Est_6_Series_46", "D6_Est_6_Peso_46");
        exercises.add(trunkRotation);
        // Exercise 9
        WordGym treadmill = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_7, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D6_Est_6_Notas_58", "D6_Est_6_Reps_58", "D6_Est_6_Series_58", "D6_Est_6_Peso_58");
        exercises.add(treadmill);
        // Exercise 10
        WordGym leverMachineChestPress64 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_7, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D6_Est_6_Notas_64", "D6_Est_6_Reps_64", "D6_Est_6_Series_64", "D6_Est_6_Peso_64");
        // Tenth and last entry, reached in onItemClick at position 9.
        exercises.add(leverMachineChestPress64);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The completion callback is empty, and loadInterstitial is called straight after without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        loadInterstitial();

        // WordActivity is launched with no extras, so this file name is the only link to the
        // reading side.
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        //InstanceOfWidgets
        exercises = new ArrayList<>();
        RecyclerView recyclerView = root.findViewById(R.id.reciclador);

        FavouriteListAdapter adapter = new FavouriteListAdapter(getContext(), exercises);

        // A grid with one column lays the rows out as a plain vertical list.
        int mNoOfColumns = 1;
        recyclerView.setHasFixedSize(true);
        // Taps on rows come back to this fragment's onItemClick with the tapped position.
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mNoOfColumns));
        recyclerView.setAdapter(adapter);

        // The list is filled after it has been handed to the adapter and set on the view, and no
        // change notification is sent here.
        loadExercises();

        return root;
    }

    /**
     * Asynchronous: the callback only sets or clears the field, so an ad can be shown only after
     * onAdLoaded has run. The ad unit id comes from a string resource.
     */
    private void loadInterstitial() {
        // Build a default ad request and load an interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    // Only clears the field; no retry is made here, so the next request comes from
                    // a later onCreateView or from showing an ad.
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

    public boolean isPrefEnabled(String pref) {
        // A key that is not present reads as false, which counts as not purchased.
        return getPrefs().getBoolean(pref, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the list in loadExercises order, so position 2 gives the third
        // entry, the one built from est_27.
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

        // All nine values of the entry are copied out and then written under fixed key names
        // below.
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
        // These key names, such as "word", "pos" and "notas", must match the names the reading
        // side uses, because the values are not sent through the Intent.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto1);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // This lets an activity in the same process see the values as soon as it reads "spWords".
        editor.apply();

        Intent exerciseIntent = new Intent(getContext(), WordActivity.class);
        // Started with no extras, since every value for the chosen exercise is passed through
        // "spWords".
        startActivity(exerciseIntent);

        // Runs after the launch request. Whether an ad appears depends on the purchase flags and
        // on an ad having already loaded.
        showAdIfNotSubscribed();
    }


    public boolean isFlagEnabled(String pref) {
        // Same lookup as isPrefEnabled: showAdIfNotSubscribed uses this method for three flags and
        // isPrefEnabled for the fourth.
        return getPrefs().getBoolean(pref, false);
    }
}
