/*
 * Shows a one-column list of a fixed stretching routine and, when an entry is tapped, passes that
 * entry's details to WordActivity through shared preferences, then may show a full-screen
 * interstitial ad. onCreateView inflates the layout, starts the Mobile Ads SDK, requests the first
 * ad, opens the "spWords" preferences, wires the RecyclerView to a PartOfSpeechListAdapter over
 * the exercises list, and only then fills that list. onItemClick relies on the list and wordPrefs
 * set up there, so it must not run before onCreateView. A single interstitialAd field is set by
 * the load callbacks and cleared and refilled by showInterstitialAd, while purchase flags kept in
 * a separate preferences file decide whether an ad is shown at all.
 */
package app.exercise42;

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

import app.exercises.list.PartOfSpeechListAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener in onCreateView, so each row tap arrives in
 * onItemClick with the row's adapter position.
 */
public class RoutineExerciseFragment extends Fragment implements PartOfSpeechListAdapter.OnItemClickListener{

    /**
     * Holds at most one loaded ad; it is null before the first load succeeds, after a failed load,
     * and from the moment an ad is shown until the next load succeeds.
     */
    private InterstitialAd interstitialAd;
    /**
     * Assigned in onCreateView and written in onItemClick; it stays null until the view has been
     * created.
     */
    private SharedPreferences wordPrefs;

    //DE COMPRAS
    private SharedPreferences getMyPreferences() {
        // Calls getActivity() on every use, so it only works while the fragment is attached to an
        // activity.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Reads a boolean flag stored under the given product id; a key that was never written reads
     * as false, so a missing purchase record counts as not purchased.
     */
    public boolean isProductPurchased(String productId3) {
        return getMyPreferences().getBoolean(productId3, false);
    }
    /**
     * Same lookup as isProductPurchased on the same preferences file, with the same false default;
     * it is kept separate only so the caller can name the check it is making.
     */
    public boolean isAdsDisabled(String productId4) {
        return getMyPreferences().getBoolean(productId4, false);
    }
    private void showInterstitialAd() {
        // All four checks must be false for an ad to show. For example, if only the yearly flag is
        // true, the third test fails and no ad is shown; a fresh install with no flags stored
        // passes all four.
        if (!isProductPurchased(SubsActivity.monthlySku) && !isProductPurchased(SubsActivity.biyearlySku) &&
                !isProductPurchased(SubsActivity.yearlySku) && !isAdsDisabled(SubsActivity.proSku)) {
            // If no ad has finished loading yet, nothing is shown and no new load starts here,
            // because the request from onCreateView or the previous show is still pending or has
            // failed.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // A shown interstitial cannot be reused, so the field is cleared before a new
                // request is started; if the new load fails, the field stays null until another
                // load is attempted.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Created empty in onCreateView, handed to the adapter, then filled by loadExercises;
     * onItemClick indexes it with the adapter position, so its order must match the rows on
     * screen.
     */
    private List<WordGym> exercises;
    /**
     * Appends 32 entries in a fixed order, with none removed or sorted afterward, so position 0 is
     * the est_03 entry and position 31 is the est_78 entry. Calling it twice would add a second
     * copy of each entry.
     */
    private void loadExercises() {

        //Estiramiento 3
        WordGym lastEnvio3 = new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03, "D4_Est_2_Notas_03", "D4_Est_2_Reps_03", "D4_Est_2_Series_03", "D4_Est_2_Peso_03");
        // Every entry uses R.string.musculo_2 as its second resource and four string literals that
        // share the "D4_Est_2_" prefix and end in the entry's two-digit number; the rest vary per
        // entry in step with that number.
        exercises.add(lastEnvio3);

        //Estiramiento 4
        WordGym lastEnvio4 = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D4_Est_2_Notas_04", "D4_Est_2_Reps_04", "D4_Est_2_Series_04", "D4_Est_2_Peso_04");
        exercises.add(lastEnvio4);

        //Estiramiento 5
        WordGym lastEnvio5 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D4_Est_2_Notas_05", "D4_Est_2_Reps_05", "D4_Est_2_Series_05", "D4_Est_2_Peso_05");
        exercises.add(lastEnvio5);

        //Estiramiento 7
        WordGym lastEnvio7 = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07, "D4_Est_2_Notas_07", "D4_Est_2_Reps_07", "D4_Est_2_Series_07", "D4_Est_2_Peso_07");
        exercises.add(lastEnvio7);

        //Estiramiento 14
        WordGym lastEnvio14 = new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14, "D4_Est_2_Notas_14", "D4_Est_2_Reps_14", "D4_Est_2_Series_14", "D4_Est_2_Peso_14");
        exercises.add(lastEnvio14);

        //Estiramiento 28
        WordGym lastEnvio28 = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28, "D4_Est_2_Notas_28", "D4_Est_2_Reps_28", "D4_Est_2_Series_28", "D4_Est_2_Peso_28");
        exercises.add(lastEnvio28);

        //Estiramiento 29
        WordGym lastEnvio29 = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29, "D4_Est_2_Notas_29", "D4_Est_2_Reps_29", "D4_Est_2_Series_29", "D4_Est_2_Peso_29");
        exercises.add(lastEnvio29);

        //Estiramiento 30
        WordGym lastEnvio30 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D4_Est_2_Notas_30", "D4_Est_2_Reps_30", "D4_Est_2_Series_30", "D4_Est_2_Peso_30");
        exercises.add(lastEnvio30);

        //Estiramiento 33
        WordGym lastEnvio33 = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33, "D4_Est_2_Notas_33", "D4_Est_2_Reps_33", "D4_Est_2_Series_33", "D4_Est_2_Peso_33");
        exercises.add(lastEnvio33);

        //Estiramiento 34
        WordGym lastEnvio34 = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34, "D4_Est_2_Notas_34", "D4_Est_2_Reps_34", "D4_Est_2_Series_34", "D4_Est_2_Peso_34");
        exercises.add(lastEnvio34);

        //Estiramiento 35
        WordGym lastEnvio35 = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35, "D4_Est_2_Notas_35", "D4_Est_2_Reps_35", "D4_Est_2_Series_35", "D4_Est_2_Peso_35");
        exercises.add(lastEnvio35);

        //Estiramiento 36
        WordGym lastEnvio36 = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36, "D4_Est_2_Notas_36", "D4_Est_2_Reps_36", "D4_Est_2_Series_36", "D4_Est_2_Peso_36");
        exercises.add(lastEnvio36);

        //Estiramiento 37
        WordGym lastEnvio37 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "D4_Est_2_Notas_37", "D4_Est_2_Reps_37", "D4_Est_2_Series_37", "D4_Est_2_Peso_37");
        exercises.add(lastEnvio37);

        //Estiramiento 38
        WordGym lastEnvio38 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "D4_Est_2_Notas_38", "D4_Est_2_Reps_38", "D4_Est_2_Series_38", "D4_Est_2_Peso_38");
        exercises.add(lastEnvio38);

        //Estiramiento 40
        WordGym lastEnvio40 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D4_Est_2_Notas_40", "D4_Est_2_Reps_40", "D4_Est_2_Series_40", "D4_Est_2_Peso_40");
        exercises.add(lastEnvio40);

        //Estiramiento 45
        WordGym lastEnvio45 = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D4_Est_2_Notas_45", "D4_Est_2_Reps_45", "D4_Est_2_Series_45", "D4_Est_2_Peso_45");
        exercises.add(lastEnvio45);

        //Estiramiento 46
        WordGym lastEnvio46 = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D4_Est_2_Notas_46", "D4_Est_2_Reps_46", "D4_Est_2_Series_46", "D4_Est_2_Peso_46");
        exercises.add(lastEnvio46);

        //Estiramiento 48
        WordGym lastEnvio48 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D4_Est_2_Notas_48", "D4_Est_2_Reps_48", "D4_Est_2_Series_48", "D4_Est_2_Peso_48");
        exercises.add(lastEnvio48);

        //Estiramiento 52
        WordGym lastEnvio52 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D4_Est_2_Notas_52", "D4_Est_2_Reps_52", "D4_Est_2_Series_52", "D4_Est_2_Peso_52");
        exercises.add(lastEnvio52);

        //Estiramiento 55
        WordGym lastEnvio55 = new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55, "D4_Est_2_Notas_55", "D4_Est_2_Reps_55", "D4_Est_2_Series_55", "D4_Est_2_Peso_55");
        exercises.add(lastEnvio55);

        //Estiramiento 58
        WordGym lastEnvio58 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D4_Est_2_Notas_58", "D4_Est_2_Reps_58", "D4_Est_2_Series_58", "D4_Est_2_Peso_58");
        exercises.add(lastEnvio58);

        //Estiramiento 63
        WordGym lastEnvio63 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63, "D4_Est_2_Notas_63", "D4_Est_2_Reps_63", "D4_Est_2_Series_63", "D4_Est_2_Peso_63");
        exercises.add(lastEnvio63);

        //Estiramiento 64
        WordGym lastEnvio64 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D4_Est_2_Notas_64", "D4_Est_2_Reps_64", "D4_Est_2_Series_64", "D4_Est_2_Peso_64");
        exercises.add(lastEnvio64);

        //Estiramiento 70
        WordGym lastEnvio70 = new WordGym(EncodedKeys.encUpperH0, R.string.est_70, R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70, "D4_Est_2_Notas_70", "D4_Est_2_Reps_70", "D4_Est_2_Series_70", "D4_Est_2_Peso_70");
        exercises.add(lastEnvio70);

        //Estiramiento 71
        WordGym lastEnvio71 = new WordGym(EncodedKeys.encUpperI0, R.string.est_71, R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71, "D4_Est_2_Notas_71", "D4_Est_2_Reps_71", "D4_Est_2_Series_71", "D4_Est_2_Peso_71");
        exercises.add(lastEnvio71);

        //Estiramiento 72
        WordGym lastEnvio72 = new WordGym(EncodedKeys.encUpperJ0, R.string.est_72, R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72, "D4_Est_2_Notas_72", "D4_Est_2_Reps_72", "D4_Est_2_Series_72", "D4_Est_2_Peso_72");
        exercises.add(lastEnvio72);

        //Estiramiento 73
        WordGym lastEnvio73 = new WordGym(EncodedKeys.encUpperK0, R.string.est_73, R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73, "D4_Est_2_Notas_73", "D4_Est_2_Reps_73", "D4_Est_2_Series_73", "D4_Est_2_Peso_73");
        exercises.add(lastEnvio73);

        //Estiramiento 74
        WordGym lastEnvio74 = new WordGym(EncodedKeys.encUpperL0, R.string.est_74, R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74, "D4_Est_2_Notas_74", "D4_Est_2_Reps_74", "D4_Est_2_Series_74", "D4_Est_2_Peso_74");
        exercises.add(lastEnvio74);

        //Estiramiento 75
        WordGym lastEnvio75 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D4_Est_2_Notas_75", "D4_Est_2_Reps_75", "D4_Est_2_Series_75", "D4_Est_2_Peso_75");
        exercises.add(lastEnvio75);

        //Estiramiento 76
        WordGym lastEnvio76 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D4_Est_2_Notas_76", "D4_Est_2_Reps_76", "D4_Est_2_Series_76", "D4_Est_2_Peso_76");
        exercises.add(lastEnvio76);

        //Estiramiento 77
        WordGym lastEnvio77 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D4_Est_2_Notas_77", "D4_Est_2_Reps_77", "D4_Est_2_Series_77", "D4_Est_2_Peso_77");
        exercises.add(lastEnvio77);

        //Estiramiento 78
        WordGym lastEnvio78 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D4_Est_2_Notas_78", "D4_Est_2_Reps_78", "D4_Est_2_Series_78", "D4_Est_2_Peso_78");
        // Last entry, so it sits at position 31 and is the highest index onItemClick can receive.
        exercises.add(lastEnvio78);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View vw = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, so nothing waits for initialization; the ad
            // request below is issued right away rather than after this callback fires.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // AdMob initialization complete
            }
        });

        // Starts the first ad request as soon as the view is built, so an ad may be ready by the
        // time the user taps an entry.
        loadInterstitial();

        // Must be assigned before any row can be tapped, because onItemClick writes to it without
        // a null check.
        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // A new list is made on every view creation, so returning to this fragment rebuilds the 32
        // entries instead of adding duplicates to an old list.
        exercises = new ArrayList<>();
        RecyclerView recyclerView = vw.findViewById(R.id.reciclador);
        // The adapter is built over the same exercises list that loadExercises fills a few lines
        // later.
        PartOfSpeechListAdapter adapter = new PartOfSpeechListAdapter(getContext(), exercises);
        // if the content of the RecyclerView has changed
        // but its size and position remain the same
        recyclerView.setHasFixedSize(true);
        // Routes row taps to this fragment's onItemClick.
        adapter.setOnItemClickListener(this); // Set the click listener
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column, so rows stack vertically one per line.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // Fills the list after the adapter is attached but before the view is returned, so the
        // data is in place when the RecyclerView is first laid out.
        loadExercises();

        return vw;
    }

    private void loadInterstitial() {
        // Load an interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources, and the result arrives later in one of the
        // two callbacks below, never as a return value.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    // On failure the field is set to null, so showInterstitialAd simply skips
                    // showing until a later load succeeds.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the failed ad load
                        // Set the InterstitialAd to null
                        interstitialAd = null;
                    }
                    // On success the field is replaced with the new ad, which showInterstitialAd
                    // then shows once and drops.
                    @Override
                    public void onAdLoaded(InterstitialAd gAdIntersticial) {
                        // Handle the successful ad load
                        interstitialAd = gAdIntersticial;
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position comes from the adapter and indexes the list directly; it is in range only
        // while the list and the adapter's rows stay in step.
        WordGym selectedWord = exercises.get(position);
        // Aquí tienes el POJO seleccionado, puedes realizar las acciones que necesites
        int ptWordId = selectedWord.getWordGymId();
        int partOfSpeech = selectedWord.getPartOfSpeech();
        String gif2 = selectedWord.getGif();
        int texto2 = selectedWord.getTexto();
        String notesKey = selectedWord.getNotesKey();
        String videoId = selectedWord.getVideoId();
        String repsKey = selectedWord.getRepsKey();
        String seriesKey = selectedWord.getSeriesKey();
        String weightKey = selectedWord.getWeightKey();
        // All nine values of the tapped entry are copied into "spWords" under fixed keys, and each
        // tap overwrites the previous selection; WordActivity is started without extras, so these
        // stored values are what carry the selection to it.
        SharedPreferences.Editor editor = wordPrefs.edit();
        editor.putInt("word", ptWordId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif2);
        editor.putInt("texto", texto2);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the activity started next can read the new values from the same preferences.
        editor.apply();

        // The detail activity is started first; the ad, if one is allowed and loaded, is shown
        // right after it.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Showing an ad here also starts loading the next one, so each eligible tap can consume at
        // most one loaded ad.
        showInterstitialAd();

    }
}
