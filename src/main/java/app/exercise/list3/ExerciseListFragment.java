/*
 * Shows a one-column list of exercise entries and, when one is tapped, saves that entry's fields
 * to the "spWords" preferences file, opens WordActivity and may show an interstitial ad.
 * onCreateView creates the list, attaches it to a RoutineWordListAdapter that reports taps back
 * here, then fills it through loadExercises. The tapped position indexes that same list, so
 * display order and lookup order match. The interstitial field is filled by the asynchronous load
 * callback and used once per show, and the ad is skipped when any subscription or pro flag is
 * stored as true in "MyPrf2023_1".
 */
package app.exercise.list3;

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

import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine3.RoutineWordListAdapter;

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

public class ExerciseListFragment extends Fragment implements RoutineWordListAdapter.OnItemClickListener {
    /**
     * Holds the most recently loaded ad; it is null until a load succeeds, after a failed load,
     * and right after the ad is shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreateView before the adapter and loadExercises use it; click positions index
     * directly into it.
     */
    private List<WordGym> exerciseList;
    /**
     * The "spWords" preferences file that onItemClick writes the selected entry into; it is
     * assigned in onCreateView, so it is set before any click can arrive.
     */
    private SharedPreferences wordPrefs;

    /**
     * Reads the "MyPrf2023_1" file through getActivity(), so it needs the fragment to be attached
     * to an activity.
     */
    private SharedPreferences getAppPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Returns the stored boolean for the SKU key and false when the key was never written.
     */
    public boolean isPurchased(String sku) {
        return getAppPrefs().getBoolean(sku, false);
    }
    /**
     * Does the same lookup in the same file as isPurchased; the two differ only in name.
     */
    public boolean isUnlocked(String sku) {
        return getAppPrefs().getBoolean(sku, false);
    }
    // Shows the interstitial only when no subscription or pro unlock is active
    private void showInterstitialAd() {
        // A single true flag among the three subscription SKUs and the pro SKU skips the ad
        // entirely.
        if(!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isUnlocked(SubsActivity.proSku)) {
            // If no ad has loaded yet or the last load failed, nothing is shown and no new load is
            // started from here.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // An interstitial object can be shown only once, so the reference is dropped and a
                // fresh load is requested for the next tap.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Appends 32 entries in a fixed order, which becomes both the display order and the position
     * index used by onItemClick. It adds without clearing, so each call grows the list. Every
     * entry uses R.string.musculo_2 as its second argument, and its first argument comes from
     * app.keys.EncodedKeys.
     */
    private void loadExercises() {

        // Entries follow one pattern keyed by an exercise number. Entry 14, for example, uses
        // est_14, exerciseImage14, Desc_est_14 and the four keys "D3_Est_2_Notas_14",
        // "D3_Est_2_Reps_14", "D3_Est_2_Series_14" and "D3_Est_2_Peso_14". A new entry needs
        // matching string and image resources and key strings with its own suffix.
        WordGym entry3 = new WordGym( app.keys.EncodedKeys.encLowerS,R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03, "D3_Est_2_Notas_03", "D3_Est_2_Reps_03","D3_Est_2_Series_03","D3_Est_2_Peso_03");
        exerciseList.add(entry3);

        WordGym entry4 = new WordGym( app.keys.EncodedKeys.encLowerT,R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "D3_Est_2_Notas_04", "D3_Est_2_Reps_04","D3_Est_2_Series_04", "D3_Est_2_Peso_04");
        exerciseList.add(entry4);

        WordGym entry5 = new WordGym( app.keys.EncodedKeys.encLowerU,R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D3_Est_2_Notas_05", "D3_Est_2_Reps_05","D3_Est_2_Series_05","D3_Est_2_Peso_05");
        exerciseList.add(entry5);

        WordGym entry7 = new WordGym( app.keys.EncodedKeys.encLowerW,R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07, "D3_Est_2_Notas_07", "D3_Est_2_Reps_07","D3_Est_2_Series_07","D3_Est_2_Peso_07");
        exerciseList.add(entry7);

        WordGym entry14 = new WordGym( app.keys.EncodedKeys.encUpperD,R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14, "D3_Est_2_Notas_14", "D3_Est_2_Reps_14","D3_Est_2_Series_14","D3_Est_2_Peso_14");
        exerciseList.add(entry14);

        WordGym entry28 = new WordGym( app.keys.EncodedKeys.encUpperR,R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28, "D3_Est_2_Notas_28", "D3_Est_2_Reps_28","D3_Est_2_Series_28","D3_Est_2_Peso_28");
        exerciseList.add(entry28);

        WordGym entry29 = new WordGym( app.keys.EncodedKeys.encUpperS,R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29, "D3_Est_2_Notas_29", "D3_Est_2_Reps_29","D3_Est_2_Series_29","D3_Est_2_Peso_29");
        exerciseList.add(entry29);

        WordGym entry30 = new WordGym( app.keys.EncodedKeys.encUpperT,R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "D3_Est_2_Notas_30", "D3_Est_2_Reps_30","D3_Est_2_Series_30","D3_Est_2_Peso_30");
        exerciseList.add(entry30);

        WordGym entry33 = new WordGym( app.keys.EncodedKeys.encUpperW,R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33, "D3_Est_2_Notas_33", "D3_Est_2_Reps_33","D3_Est_2_Series_33","D3_Est_2_Peso_33");
        exerciseList.add(entry33);

        WordGym entry34 = new WordGym( app.keys.EncodedKeys.encUpperX,R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34, "D3_Est_2_Notas_34", "D3_Est_2_Reps_34","D3_Est_2_Series_34","D3_Est_2_Peso_34");
        exerciseList.add(entry34);

        WordGym entry35 = new WordGym( app.keys.EncodedKeys.encUpperY,R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35, "D3_Est_2_Notas_35", "D3_Est_2_Reps_35","D3_Est_2_Series_35","D3_Est_2_Peso_35");
        exerciseList.add(entry35);

        WordGym entry36 = new WordGym( app.keys.EncodedKeys.encUpperZ,R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36, "D3_Est_2_Notas_36", "D3_Est_2_Reps_36","D3_Est_2_Series_36","D3_Est_2_Peso_36");
        exerciseList.add(entry36);

        WordGym entry37 = new WordGym( app.keys.EncodedKeys.encLowerA0,R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "D3_Est_2_Notas_37", "D3_Est_2_Reps_37","D3_Est_2_Series_37","D3_Est_2_Peso_37");
        exerciseList.add(entry37);

        WordGym entry38 = new WordGym( app.keys.EncodedKeys.encLowerB0,R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "D3_Est_2_Notas_38", "D3_Est_2_Reps_38","D3_Est_2_Series_38","D3_Est_2_Peso_38");
        exerciseList.add(entry38);

        WordGym entry40 = new WordGym( app.keys.EncodedKeys.encLowerD0,R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D3_Est_2_Notas_40", "D3_Est_2_Reps_40","D3_Est_2_Series_40","D3_Est_2_Peso_40");
        exerciseList.add(entry40);

        WordGym entry45 = new WordGym( app.keys.EncodedKeys.encLowerI0,R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D3_Est_2_Notas_45", "D3_Est_2_Reps_45","D3_Est_2_Series_45","D3_Est_2_Peso_45");
        exerciseList.add(entry45);

        WordGym entry46 = new WordGym( app.keys.EncodedKeys.encLowerJ0,R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D3_Est_2_Notas_46", "D3_Est_2_Reps_46","D3_Est_2_Series_46","D3_Est_2_Peso_46");
        exerciseList.add(entry46);

        WordGym entry48 = new WordGym( app.keys.EncodedKeys.encLowerL0,R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D3_Est_2_Notas_48", "D3_Est_2_Reps_48","D3_Est_2_Series_48","D3_Est_2_Peso_48");
        exerciseList.add(entry48);

        WordGym entry52 = new WordGym( app.keys.EncodedKeys.encLowerP0,R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D3_Est_2_Notas_52", "D3_Est_2_Reps_52","D3_Est_2_Series_52","D3_Est_2_Peso_52");
        exerciseList.add(entry52);

        WordGym entry55 = new WordGym( app.keys.EncodedKeys.encLowerS0,R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55, "D3_Est_2_Notas_55", "D3_Est_2_Reps_55","D3_Est_2_Series_55","D3_Est_2_Peso_55");
        exerciseList.add(entry55);

        WordGym entry58 = new WordGym( app.keys.EncodedKeys.encLowerV0,R.string.est_58, R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D3_Est_2_Notas_58", "D3_Est_2_Reps_58","D3_Est_2_Series_58","D3_Est_2_Peso_58");
        exerciseList.add(entry58);

        WordGym entry63 = new WordGym( app.keys.EncodedKeys.encUpperA0,R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63, "D3_Est_2_Notas_63", "D3_Est_2_Reps_63","D3_Est_2_Series_63","D3_Est_2_Peso_63");
        exerciseList.add(entry63);

        WordGym entry64 = new WordGym( app.keys.EncodedKeys.encUpperB0,R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D3_Est_2_Notas_64", "D3_Est_2_Reps_64","D3_Est_2_Series_64","D3_Est_2_Peso_64");
        exerciseList.add(entry64);

        WordGym entry70 = new WordGym( app.keys.EncodedKeys.encUpperH0,R.string.est_70, R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70, "D3_Est_2_Notas_70", "D3_Est_2_Reps_70","D3_Est_2_Series_70","D3_Est_2_Peso_70");
        exerciseList.add(entry70);

        WordGym entry71 = new WordGym( app.keys.EncodedKeys.encUpperI0,R.string.est_71, R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71, "D3_Est_2_Notas_71", "D3_Est_2_Reps_71","D3_Est_2_Series_71","D3_Est_2_Peso_71");
        exerciseList.add(entry71);

        WordGym entry72 = new WordGym( app.keys.EncodedKeys.encUpperJ0,R.string.est_72, R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72, "D3_Est_2_Notas_72", "D3_Est_2_Reps_72","D3_Est_2_Series_72","D3_Est_2_Peso_72");
        exerciseList.add(entry72);

        WordGym entry73 = new WordGym( app.keys.EncodedKeys.encUpperK0,R.string.est_73, R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73, "D3_Est_2_Notas_73", "D3_Est_2_Reps_73","D3_Est_2_Series_73","D3_Est_2_Peso_73");
        exerciseList.add(entry73);

        WordGym entry74 = new WordGym( app.keys.EncodedKeys.encUpperL0,R.string.est_74, R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74, "D3_Est_2_Notas_74", "D3_Est_2_Reps_74","D3_Est_2_Series_74","D3_Est_2_Peso_74");
        exerciseList.add(entry74);

        WordGym entry75 = new WordGym( app.keys.EncodedKeys.encUpperM0,R.string.est_75, R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D3_Est_2_Notas_75", "D3_Est_2_Reps_75","D3_Est_2_Series_75","D3_Est_2_Peso_75");
        exerciseList.add(entry75);

        WordGym entry76 = new WordGym( app.keys.EncodedKeys.encUpperN0,R.string.est_76, R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D3_Est_2_Notas_76", "D3_Est_2_Reps_76","D3_Est_2_Series_76","D3_Est_2_Peso_76");
        exerciseList.add(entry76);

        WordGym entry77 = new WordGym( app.keys.EncodedKeys.encUpperO0,R.string.est_77, R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D3_Est_2_Notas_77", "D3_Est_2_Reps_77","D3_Est_2_Series_77","D3_Est_2_Peso_77");
        exerciseList.add(entry77);

        WordGym entry78 = new WordGym( app.keys.EncodedKeys.encUpperP0,R.string.est_78, R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D3_Est_2_Notas_78", "D3_Est_2_Reps_78","D3_Est_2_Series_78","D3_Est_2_Peso_78");
        // The last entry appended, so it ends up at position 31.
        exerciseList.add(entry78);



    }

    /**
     * Builds the view, starts ad setup, prepares the preferences and list, then wires the adapter
     * before filling the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion listener is empty, so nothing here waits for or reacts to the
        // initialization result.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The first ad load is requested right away rather than from the initialization callback.
        loadInterstitial();
        // This must be assigned before the user can tap an item, because onItemClick writes
        // through it without a null check.
        wordPrefs= getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // The list must exist before the adapter is constructed with it and before loadExercises
        // appends to it.
        exerciseList = new ArrayList<>();
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.reciclador);
        RoutineWordListAdapter mRoutineAdapter = new RoutineWordListAdapter(getContext(), exerciseList);
        rv.setHasFixedSize(true);
        mRoutineAdapter.setOnItemClickListener(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the items out as a single column.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rv.setAdapter(mRoutineAdapter);
        // The list is filled after setAdapter, into the same list object that was passed to the
        // adapter.
        loadExercises();
        return v;
    }

    /**
     * Requests an ad asynchronously using the unit id from R.string.interstitial_ad_unit_id. The
     * field is updated only when the SDK calls back, so until then showInterstitialAd finds it
     * null. getContext() and getResources() need the fragment to be attached when this runs.
     */
    private void loadInterstitial() {
        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field on failure makes the next tap skip the ad instead of
                        // showing a stale one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Turns a tap into a hand-off through preferences. The position selects the entry in
     * exerciseList, its nine values are written under the fixed keys "word", "pos", "gif",
     * "texto", "notas", "video", "reps", "series" and "peso", and then WordActivity is started.
     * The Intent carries no extras, so WordActivity must read these keys from "spWords".
     */
    @Override
    public void onItemClick(View view, int position) {
        WordGym wordGym = exerciseList.get(position);
        int wordId= wordGym.getWordGymId();
        int pos=wordGym.getPartOfSpeech();
        String gif=wordGym.getGif();
        int texto=wordGym.getTexto();
        String notas=wordGym.getNotesKey();
        String video=wordGym.getVideoId();
        String reps=wordGym.getRepsKey();
        String series=wordGym.getSeriesKey();
        String peso=wordGym.getWeightKey();

        // The four key strings written here ("notas", "reps", "series", "peso") are themselves
        // preference key names such as "D3_Est_2_Reps_03", not the stored values.
        SharedPreferences.Editor wordPreferencesEditor=wordPrefs.edit();
        wordPreferencesEditor.putInt("word",wordId);
        wordPreferencesEditor.putInt("pos",pos);
        wordPreferencesEditor.putString("gif",gif);
        wordPreferencesEditor.putInt("texto",texto);
        wordPreferencesEditor.putString("notas",notas);
        wordPreferencesEditor.putString("video",video);
        wordPreferencesEditor.putString("reps",reps);
        wordPreferencesEditor.putString("series",series);
        wordPreferencesEditor.putString("peso",peso);
        // apply() updates the in-memory preferences immediately and writes them to disk in the
        // background, so the started activity can read the new values in the same process.
        wordPreferencesEditor.apply();

        Intent intent = new Intent(getContext(), WordActivity.class);
        // start the activity connect to the specified class
        startActivity(intent);
        // Called after startActivity, so the ad check and any show happen once the next screen has
        // already been requested.
        showInterstitialAd();

    }



}
