/*
 * Shows a fixed list of exercises in a single-column RecyclerView and, when a row is tapped,
 * stores that exercise's values in shared preferences, starts WordActivity and may show a
 * full-screen interstitial ad. onCreateView inflates the layout, starts the ads SDK, requests the
 * first interstitial, wires the adapter with this fragment as its click listener and then fills
 * the list through loadExercises. onItemClick reads the tapped entry by position and writes nine
 * of its values under fixed keys into the "spWords" preferences before starting the activity. The
 * interstitial is kept in one field that the asynchronous load callback sets or clears, and that
 * showInterstitialAd uses up and then requests again. Whether an ad may show depends on boolean
 * flags read from a second preferences file.
 */
package app.exercise48;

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

import routine.adapter.RoutineAdapterAlt;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with RoutineAdapterAlt as the item click listener, so onItemClick receives the
 * adapter position of each tapped row.
 */
public class ExerciseFragment2 extends Fragment implements RoutineAdapterAlt.OnItemClickListener {
    /**
     * Holds the most recently loaded ad. It is null until a load succeeds, after a failed load,
     * and right after an ad is shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreateView and filled in place by loadExercises. onItemClick indexes it by
     * adapter position, so its order must match the rows shown.
     */
    private List<WordGym> exercises;
    /**
     * Points to the "spWords" preferences file, assigned in onCreateView. onItemClick writes the
     * tapped exercise's values here.
     */
    private SharedPreferences prefs;
    /**
     * Opens the preferences file holding the purchase flags, separate from prefs. It calls
     * getActivity, so it works only while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Shows the interstitial only when no subscription or pro flag is stored.
    private void showInterstitialAd() {
        // Each of the three subscription ids and the pro id is looked up as a boolean key, and a
        // missing key counts as false. Any one of them stored as true skips the ad entirely.
        if (!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isFlagSet(SubsActivity.proSku)) {
            // The field is null when no ad has finished loading yet or the last load failed. In
            // that case nothing is shown and no new load starts here.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // An interstitial object can be shown only once, so the field is cleared and a
                // fresh request is started for the next click.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
    /**
     * Appends 32 entries in a fixed order, with no clearing, so a second call would duplicate
     * every entry. Each entry combines a key from EncodedKeys, name and description resources
     * sharing one number, the shared musculo_2 resource, an image from ExerciseImages, and four
     * key strings. The numbers skip values, so list position and number differ: position 0 holds
     * 03 and position 4 holds 14.
     */
    private void loadExercises() {
        // The four string arguments end in the entry's own number, so no two entries share any of
        // these keys.
        WordGym D5_Est_2_Reps_03 = new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03, "D5_Est_2_Notas_03", "D5_Est_2_Reps_03", "D5_Est_2_Series_03", "D5_Est_2_Peso_03");
        exercises.add(D5_Est_2_Reps_03);
        WordGym D5_Est_2_Reps_04 = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D5_Est_2_Notas_04", "D5_Est_2_Reps_04", "D5_Est_2_Series_04", "D5_Est_2_Peso_04");
        exercises.add(D5_Est_2_Reps_04);
        WordGym D5_Est_2_Reps_05 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D5_Est_2_Notas_05", "D5_Est_2_Reps_05", "D5_Est_2_Series_05", "D5_Est_2_Peso_05");
        exercises.add(D5_Est_2_Reps_05);
        WordGym D5_Est_2_Reps_07 = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07, "D5_Est_2_Notas_07", "D5_Est_2_Reps_07", "D5_Est_2_Series_07", "D5_Est_2_Peso_07");
        exercises.add(D5_Est_2_Reps_07);
        WordGym D5_Est_2_Reps_14 = new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14, "D5_Est_2_Notas_14", "D5_Est_2_Reps_14", "D5_Est_2_Series_14", "D5_Est_2_Peso_14");
        exercises.add(D5_Est_2_Reps_14);
        WordGym D5_Est_2_Reps_28 = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28, "D5_Est_2_Notas_28", "D5_Est_2_Reps_28", "D5_Est_2_Series_28", "D5_Est_2_Peso_28");
        exercises.add(D5_Est_2_Reps_28);
        WordGym D5_Est_2_Reps_29 = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29, "D5_Est_2_Notas_29", "D5_Est_2_Reps_29", "D5_Est_2_Series_29", "D5_Est_2_Peso_29");
        exercises.add(D5_Est_2_Reps_29);
        WordGym D5_Est_2_Reps_30 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D5_Est_2_Notas_30", "D5_Est_2_Reps_30", "D5_Est_2_Series_30", "D5_Est_2_Peso_30");
        exercises.add(D5_Est_2_Reps_30);
        WordGym D5_Est_2_Reps_33 = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33, "D5_Est_2_Notas_33", "D5_Est_2_Reps_33", "D5_Est_2_Series_33", "D5_Est_2_Peso_33");
        exercises.add(D5_Est_2_Reps_33);
        WordGym D5_Est_2_Reps_34 = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34, "D5_Est_2_Notas_34", "D5_Est_2_Reps_34", "D5_Est_2_Series_34", "D5_Est_2_Peso_34");
        exercises.add(D5_Est_2_Reps_34);
        WordGym D5_Est_2_Reps_35 = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35, "D5_Est_2_Notas_35", "D5_Est_2_Reps_35", "D5_Est_2_Series_35", "D5_Est_2_Peso_35");
        exercises.add(D5_Est_2_Reps_35);
        WordGym D5_Est_2_Reps_36 = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36, "D5_Est_2_Notas_36", "D5_Est_2_Reps_36", "D5_Est_2_Series_36", "D5_Est_2_Peso_36");
        exercises.add(D5_Est_2_Reps_36);
        WordGym D5_Est_2_Reps_37 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "D5_Est_2_Notas_37", "D5_Est_2_Reps_37", "D5_Est_2_Series_37", "D5_Est_2_Peso_37");
        exercises.add(D5_Est_2_Reps_37);
        WordGym D5_Est_2_Reps_38 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "D5_Est_2_Notas_38", "D5_Est_2_Reps_38", "D5_Est_2_Series_38", "D5_Est_2_Peso_38");
        exercises.add(D5_Est_2_Reps_38);
        WordGym D5_Est_2_Reps_40 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D5_Est_2_Notas_40", "D5_Est_2_Reps_40", "D5_Est_2_Series_40", "D5_Est_2_Peso_40");
        exercises.add(D5_Est_2_Reps_40);
        WordGym D5_Est_2_Reps_45 = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D5_Est_2_Notas_45", "D5_Est_2_Reps_45", "D5_Est_2_Series_45", "D5_Est_2_Peso_45");
        exercises.add(D5_Est_2_Reps_45);
        WordGym D5_Est_2_Reps_46 = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D5_Est_2_Notas_46", "D5_Est_2_Reps_46", "D5_Est_2_Series_46", "D5_Est_2_Peso_46");
        exercises.add(D5_Est_2_Reps_46);
        WordGym D5_Est_2_Reps_48 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D5_Est_2_Notas_48", "D5_Est_2_Reps_48", "D5_Est_2_Series_48", "D5_Est_2_Peso_48");
        exercises.add(D5_Est_2_Reps_48);
        WordGym D5_Est_2_Reps_52 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D5_Est_2_Notas_52", "D5_Est_2_Reps_52", "D5_Est_2_Series_52", "D5_Est_2_Peso_52");
        exercises.add(D5_Est_2_Reps_52);
        WordGym D5_Est_2_Reps_55 = new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55, "D5_Est_2_Notas_55", "D5_Est_2_Reps_55", "D5_Est_2_Series_55", "D5_Est_2_Peso_55");
        exercises.add(D5_Est_2_Reps_55);
        WordGym D5_Est_2_Reps_58 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D5_Est_2_Notas_58", "D5_Est_2_Reps_58", "D5_Est_2_Series_58", "D5_Est_2_Peso_58");
        exercises.add(D5_Est_2_Reps_58);
        WordGym D5_Est_2_Reps_63 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63, "D5_Est_2_Notas_63", "D5_Est_2_Reps_63", "D5_Est_2_Series_63", "D5_Est_2_Peso_63");
        exercises.add(D5_Est_2_Reps_63);
        WordGym D5_Est_2_Reps_64 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D5_Est_2_Notas_64", "D5_Est_2_Reps_64", "D5_Est_2_Series_64", "D5_Est_2_Peso_64");
        exercises.add(D5_Est_2_Reps_64);
        WordGym D5_Est_2_Reps_70 = new WordGym(EncodedKeys.encUpperH0, R.string.est_70, R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70, "D5_Est_2_Notas_70", "D5_Est_2_Reps_70", "D5_Est_2_Series_70", "D5_Est_2_Peso_70");
        exercises.add(D5_Est_2_Reps_70);
        WordGym D5_Est_2_Reps_71 = new WordGym(EncodedKeys.encUpperI0, R.string.est_71, R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71, "D5_Est_2_Notas_71", "D5_Est_2_Reps_71", "D5_Est_2_Series_71", "D5_Est_2_Peso_71");
        exercises.add(D5_Est_2_Reps_71);
        WordGym D5_Est_2_Reps_72 = new WordGym(EncodedKeys.encUpperJ0, R.string.est_72, R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72, "D5_Est_2_Notas_72", "D5_Est_2_Reps_72", "D5_Est_2_Series_72", "D5_Est_2_Peso_72");
        exercises.add(D5_Est_2_Reps_72);
        WordGym D5_Est_2_Reps_73 = new WordGym(EncodedKeys.encUpperK0, R.string.est_73, R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73, "D5_Est_2_Notas_73", "D5_Est_2_Reps_73", "D5_Est_2_Series_73", "D5_Est_2_Peso_73");
        exercises.add(D5_Est_2_Reps_73);
        WordGym D5_Est_2_Reps_74 = new WordGym(EncodedKeys.encUpperL0, R.string.est_74, R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74, "D5_Est_2_Notas_74", "D5_Est_2_Reps_74", "D5_Est_2_Series_74", "D5_Est_2_Peso_74");
        exercises.add(D5_Est_2_Reps_74);
        WordGym D5_Est_2_Reps_75 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D5_Est_2_Notas_75", "D5_Est_2_Reps_75", "D5_Est_2_Series_75", "D5_Est_2_Peso_75");
        exercises.add(D5_Est_2_Reps_75);
        WordGym D5_Est_2_Reps_76 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D5_Est_2_Notas_76", "D5_Est_2_Reps_76", "D5_Est_2_Series_76", "D5_Est_2_Peso_76");
        exercises.add(D5_Est_2_Reps_76);
        WordGym D5_Est_2_Reps_77 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D5_Est_2_Notas_77", "D5_Est_2_Reps_77", "D5_Est_2_Series_77", "D5_Est_2_Peso_77");
        exercises.add(D5_Est_2_Reps_77);
        WordGym D5_Est_2_Reps_78 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D5_Est_2_Notas_78", "D5_Est_2_Reps_78", "D5_Est_2_Series_78", "D5_Est_2_Peso_78");
        exercises.add(D5_Est_2_Reps_78);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = layoutInflater.inflate(R.layout.fragment_ejercicio_mirutina, viewGroup, false);
        // The completion listener does nothing, and loadInterstitial runs right after this call
        // without waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        loadInterstitial();
        // This is the only assignment of prefs, so onItemClick depends on onCreateView having run
        // first.
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The list is created empty and handed to the adapter before loadExercises fills it.
        // Nothing here notifies the adapter, so the rows shown depend on the adapter reading this
        // same list when it first lays out.
        exercises = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.reciclador);
        RoutineAdapterAlt adapter = new RoutineAdapterAlt(getContext(), exercises);
        // Tells RecyclerView that changes to the adapter's content don't change the view's own
        // size, letting it skip a full relayout.
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single-column grid, which behaves as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);
        loadExercises();
        return root;
    }
    /**
     * Sends an asynchronous request whose result arrives later in a callback, so interstitialAd
     * keeps its current value until then.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. Both getContext and getResources need the
        // fragment to be attached.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the field stays null, so the next showInterstitialAd call
                        // skips the ad. No retry is made here.
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Storing the loaded ad makes it available to the next showInterstitialAd
                        // call.
                        interstitialAd = ad;
                    }
                });
    }
    /**
     * Returns the boolean stored under flagName in the purchase-flag file, or false when the key
     * is absent. It is used here for the pro id.
     */
    public boolean isFlagSet(String flagName) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flagName, false);
    }
    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter and is used directly as an index, so it must be below
        // the size of exercises; otherwise get throws IndexOutOfBoundsException.
        WordGym exercise = exercises.get(position);
        int auxWord = exercise.getWordGymId();
        int auxPos = exercise.getPartOfSpeech();
        String auxGif = exercise.getGif();
        int auxDesc = exercise.getTexto();
        String d5notas = exercise.getNotesKey();
        String d5video = exercise.getVideoId();
        String d5reps = exercise.getRepsKey();
        String d5series = exercise.getSeriesKey();
        String d5peso = exercise.getWeightKey();

        // All nine values go under fixed keys and overwrite the previous click's values. apply
        // updates the in-memory preferences at once and writes to disk in the background, so
        // readers of the same file see the new values immediately.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", auxWord);
        editor.putInt("pos", auxPos);
        editor.putString("gif", auxGif);
        editor.putInt("texto", auxDesc);
        editor.putString("notas", d5notas);
        editor.putString("video", d5video);
        editor.putString("reps", d5reps);
        editor.putString("series", d5series);
        editor.putString("peso", d5peso);
        editor.apply();

        // The activity is started first, and the ad check runs afterwards during the same click.
        startActivity(new Intent(getContext(), WordActivity.class));
        showInterstitialAd();
    }
    /**
     * Does the same lookup as isFlagSet on the same file, returning true only if true is stored
     * under productId. It is used for the three subscription ids.
     */
    public boolean isPurchased(String productId) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }
}
