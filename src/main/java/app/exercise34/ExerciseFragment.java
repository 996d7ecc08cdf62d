/*
 * Builds a single-column list of fixed exercise entries and shows it in a RecyclerView. When a row
 * is tapped, it saves that entry's fields to the "spWords" preferences and opens WordActivity.
 * onCreateView inflates the layout, starts the Google Mobile Ads SDK and preloads an interstitial,
 * attaches the adapter, then fills the shared exercises list. The tap handler reads that same list
 * by position and may show the preloaded interstitial afterwards. It skips the ad when any of four
 * product flags in the "MyPrf2023_1" preferences is true.
 */
package app.exercise34;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine2.WordAdapterTwo;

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
 * The fragment registers itself with WordAdapterTwo as the click listener, so onItemClick receives
 * adapter positions that index straight into exercises.
 */
public class ExerciseFragment extends Fragment implements WordAdapterTwo.ItemClickListener {

    /**
     * Holds at most one loaded ad. It is null before the first load finishes, after a failed load,
     * and right after an ad is shown; showInterstitialAd checks for null before use.
     */
    private InterstitialAd interstitialAd;
    /**
     * Its order is the display order and the lookup order in onItemClick, so reordering the adds
     * in loadExercises changes which entry each row opens.
     */
    private List<WordGym> exercises;

    /**
     * Assigned in onCreateView before any row can be tapped; onItemClick writes the selected entry
     * into it.
     */
    private SharedPreferences wordPrefs;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot is required here, because the fragment framework attaches
        // the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, so nothing waits for initialization to finish before
        // the ad load below starts.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // The ad is requested on every view creation, so it can finish loading while the user
        // browses the list.
        loadInterstitial();

        wordPrefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        exercises = new ArrayList<WordGym>();

        RecyclerView wordView  = rootView.findViewById(R.id.reciclador);
        // The adapter gets the list while it is still empty; loadExercises fills that same list
        // object later in this method, and no notify call follows.
        WordAdapterTwo wordAdapter = new WordAdapterTwo(getContext(), exercises);

        wordView.setHasFixedSize(true);
        wordAdapter.setItemClickListener(this);
        wordView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column, one exercise per row.
        wordView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        wordView.setAdapter(wordAdapter);

       // This must run after the list is created, and before the first tap, since onItemClick
       // indexes into exercises.
       loadExercises();


        return  rootView;
    }

    /**
     * Requests one interstitial for the ad unit id in string resources; the result arrives later
     * through the callback, which writes the field.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            // After a failure the field stays null and no retry is scheduled here. No ad will show
            // until a later onCreateView or showInterstitialAd call loads again.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Storing the ad here is the only way it becomes available to showInterstitialAd.
                interstitialAd = ad;}});
    }

    /**
     * Appends the same fixed entries on each call. The list is recreated just before the call in
     * onCreateView, so a recreated view does not get duplicates.
     */
    private void loadExercises (){

        // Each entry takes an EncodedKeys constant, a name string, the shared muscle string, an
        // image and a description. It also takes four string keys that share the pattern
        // prefix_Notas/Reps/Series/Peso plus the resource's two-digit number, for example
        // "D1_Est_2_Reps_03" with est_03.
        WordGym word3 = new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03,
                "D1_Est_2_Notas_03", "D1_Est_2_Reps_03", "D1_Est_2_Series_03", "D1_Est_2_Peso_03"); exercises.add(word3);

        WordGym word4 = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04,
                "D1_Est_2_Notas_04", "D1_Est_2_Reps_04", "D1_Est_2_Series_04", "D1_Est_2_Peso_04"); exercises.add(word4);

        WordGym word5 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05,
                "D1_Est_2_Notas_05", "D1_Est_2_Reps_05", "D1_Est_2_Series_05", "D1_Est_2_Peso_05"); exercises.add(word5);

        // The local variable names do not follow the resource numbers, for example word6 pairs
        // with est_07; only the order of the add calls matters for positions.
        WordGym word6 = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07,
                "D1_Est_2_Notas_07", "D1_Est_2_Reps_07", "D1_Est_2_Series_07", "D1_Est_2_Peso_07"); exercises.add(word6);

        WordGym word13 = new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14,
                "D1_Est_2_Notas_14", "D1_Est_2_Reps_14", "D1_Est_2_Series_14", "D1_Est_2_Peso_14" ); exercises.add(word13);

        // Reusing a two-digit suffix from another entry would give two exercises identical key
        // strings, so a new entry needs its own number.
        WordGym word60 = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28,
                "D1_Est_2_Notas_28", "D1_Est_2_Reps_28", "D1_Est_2_Series_28", "D1_Est_2_Peso_28"); exercises.add(word60);

        WordGym word61 = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29,
                "D1_Est_2_Notas_29", "D1_Est_2_Reps_29", "D1_Est_2_Series_29", "D1_Est_2_Peso_29"); exercises.add(word61);

        WordGym word62 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30,
                "D1_Est_2_Notas_30", "D1_Est_2_Reps_30", "D1_Est_2_Series_30", "D1_Est_2_Peso_30"); exercises.add(word62);

        WordGym word15 = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33,
                "D1_Est_2_Notas_33", "D1_Est_2_Reps_33", "D1_Est_2_Series_33", "D1_Est_2_Peso_33"); exercises.add(word15);

        WordGym word16 = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34,
                "D1_Est_2_Notas_34", "D1_Est_2_Reps_34", "D1_Est_2_Series_34", "D1_Est_2_Peso_34"); exercises.add(word16);

        WordGym word17 = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35,
                "D1_Est_2_Notas_35", "D1_Est_2_Reps_35", "D1_Est_2_Series_35", "D1_Est_2_Peso_35"); exercises.add(word17);

        WordGym word18 = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36,
                "D1_Est_2_Notas_36", "D1_Est_2_Reps_36", "D1_Est_2_Series_36", "D1_Est_2_Peso_36"); exercises.add(word18);

        WordGym word19 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37,
                "D1_Est_2_Notas_37", "D1_Est_2_Reps_37", "D1_Est_2_Series_37", "D1_Est_2_Peso_37"); exercises.add(word19);

        WordGym word20 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38,
                "D1_Est_2_Notas_38", "D1_Est_2_Reps_38", "D1_Est_2_Series_38", "D1_Est_2_Peso_38"); exercises.add(word20);

        WordGym word21 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40,
                "D1_Est_2_Notas_40", "D1_Est_2_Reps_40", "D1_Est_2_Series_40", "D1_Est_2_Peso_40"); exercises.add(word21);

        WordGym word22 = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45,
                "D1_Est_2_Notas_45", "D1_Est_2_Reps_45", "D1_Est_2_Series_45", "D1_Est_2_Peso_45"); exercises.add(word22);

        WordGym word23 = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46,
                "D1_Est_2_Notas_46", "D1_Est_2_Reps_46", "D1_Est_2_Series_46", "D1_Est_2_Peso_46"); exercises.add(word23);

        WordGym word24 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48,
                "D1_Est_2_Notas_48", "D1_Est_2_Reps_48", "D1_Est_2_Series_48", "D1_Est_2_Peso_48"); exercises.add(word24);

        WordGym word25 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52,
                "D1_Est_2_Notas_52", "D1_Est_2_Reps_52", "D1_Est_2_Series_52", "D1_Est_2_Peso_52"); exercises.add(word25);

        WordGym word26 = new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55,
                "D1_Est_2_Notas_55", "D1_Est_2_Reps_55", "D1_Est_2_Series_55", "D1_Est_2_Peso_55"); exercises.add(word26);

        WordGym word27 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58,
                "D1_Est_2_Notas_58", "D1_Est_2_Reps_58", "D1_Est_2_Series_58", "D1_Est_2_Peso_58"); exercises.add(word27);

        WordGym word28 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63,
                "D1_Est_2_Notas_63", "D1_Est_2_Reps_63", "D1_Est_2_Series_63", "D1_Est_2_Peso_63"); exercises.add(word28);

        WordGym word29 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64,
                "D1_Est_2_Notas_64", "D1_Est_2_Reps_64", "D1_Est_2_Series_64", "D1_Est_2_Peso_64"); exercises.add(word29);

        WordGym word30 = new WordGym(EncodedKeys.encUpperH0, R.string.est_70, R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70,
                "D1_Est_2_Notas_70", "D1_Est_2_Reps_70", "D1_Est_2_Series_70", "D1_Est_2_Peso_70"); exercises.add(word30);

        WordGym word31 = new WordGym(EncodedKeys.encUpperI0, R.string.est_71, R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71,
                "D1_Est_2_Notas_71", "D1_Est_2_Reps_71", "D1_Est_2_Series_71", "D1_Est_2_Peso_71"); exercises.add(word31);

        WordGym word32 = new WordGym(EncodedKeys.encUpperJ0, R.string.est_72, R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72,
                "D1_Est_2_Notas_72", "D1_Est_2_Reps_72", "D1_Est_2_Series_72", "D1_Est_2_Peso_72"); exercises.add(word32);

        WordGym word33 = new WordGym(EncodedKeys.encUpperK0, R.string.est_73, R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73,
                "D1_Est_2_Notas_73", "D1_Est_2_Reps_73", "D1_Est_2_Series_73", "D1_Est_2_Peso_73"); exercises.add(word33);

        WordGym word34 = new WordGym(EncodedKeys.encUpperL0, R.string.est_74, R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74,
                "D1_Est_2_Notas_74", "D1_Est_2_Reps_74", "D1_Est_2_Series_74", "D1_Est_2_Peso_74"); exercises.add(word34);

        WordGym word35 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75,
                "D1_Est_2_Notas_75", "D1_Est_2_Reps_75", "D1_Est_2_Series_75", "D1_Est_2_Peso_75"); exercises.add(word35);

        WordGym word36 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76,
                "D1_Est_2_Notas_76", "D1_Est_2_Reps_76", "D1_Est_2_Series_76", "D1_Est_2_Peso_76"); exercises.add(word36);

        WordGym word37 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77,
                "D1_Est_2_Notas_77", "D1_Est_2_Reps_77", "D1_Est_2_Series_77", "D1_Est_2_Peso_77"); exercises.add(word37);

        WordGym word38 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78,
                "D1_Est_2_Notas_78", "D1_Est_2_Reps_78", "D1_Est_2_Series_78", "D1_Est_2_Peso_78"); exercises.add(word38);

    }


    // Shows the interstitial only when none of the purchase flags is set.
    private void showInterstitialAd() {



        // All four lookups read the same "MyPrf2023_1" file with default false. A key that was
        // never written counts as unset, so the ad can show; any single true value suppresses it.
        if (!isPrimaryFlagSet(SubsActivity.monthlySku) &&
                !isPrimaryFlagSet(SubsActivity.biyearlySku)  &&
                !isPrimaryFlagSet(SubsActivity.yearlySku) &&
                !isSecondaryFlagSet(SubsActivity.proSku))  { if (interstitialAd != null) {
            // The ad is shown on the hosting activity right after WordActivity was started in
            // onItemClick.
            interstitialAd.show(getActivity());
            // Clearing the reference prevents the same InterstitialAd object from being shown
            // twice. The following load then fetches a fresh one for the next tap.
            interstitialAd = null;
            loadInterstitial();}



        }





}

    /**
     * Both flag checks go through this helper, so they always read the same preferences file.
     */
    private SharedPreferences getPrefs(){
        return getActivity().getSharedPreferences(
                "MyPrf2023_1", Context.MODE_PRIVATE);


    }

    /**
     * Returns the stored boolean for the given product id, or false when the key is absent.
     */
    public boolean isPrimaryFlagSet(String productId) {
        // retrieve the saved flag value
        boolean isSet = false;
        SharedPreferences prefs = getPrefs();
        isSet = prefs.getBoolean(productId, false);
        return isSet;
    }

    /**
     * Same lookup and file as isPrimaryFlagSet; the two differ only by name, and
     * showInterstitialAd uses this one for the pro product id.
     */
    public boolean isSecondaryFlagSet(String productId) {
        // retrieve the saved flag value
        boolean isSet = false;
        SharedPreferences prefs = getPrefs();
        isSet = prefs.getBoolean(productId, false);
        return isSet;
    }



    @Override
    public void onItemClick(View view, int position) {
        // The position must be a valid index into exercises. It matches because the adapter was
        // built over this same list.
        WordGym exerciseRecorded = exercises.get(position);



        // These nine getters supply every value written below. Together they carry the whole
        // selected entry across to the next screen through preferences instead of Intent extras.
        int encId = exerciseRecorded.getWordGymId();
        int encWordCat = exerciseRecorded.getPartOfSpeech();
        String encGif = exerciseRecorded.getGif();
        int encWord = exerciseRecorded.getTexto();
        String encNotes = exerciseRecorded.getNotesKey();
        String encVideo = exerciseRecorded.getVideoId();
        String encReps = exerciseRecorded.getRepsKey();
        String encSeries = exerciseRecorded.getSeriesKey();
        String encPeso = exerciseRecorded.getWeightKey();



        // Every tap overwrites the same nine keys in "spWords", so only the most recently tapped
        // exercise is kept.
        SharedPreferences.Editor recordedEditor = wordPrefs.edit();
        recordedEditor.putInt("word", encId);
        recordedEditor.putInt("pos", encWordCat);
        recordedEditor.putString("gif", encGif);
        recordedEditor.putInt("texto", encWord);
        recordedEditor.putString("notas", encNotes);
        recordedEditor.putString("video", encVideo);
        recordedEditor.putString("reps", encReps);
        recordedEditor.putString("series", encSeries);
        recordedEditor.putString("peso", encPeso);

        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // reader of "spWords" in the same process therefore sees the new values when WordActivity
        // starts.
        recordedEditor.apply();

        // The values are saved before this call, so the started screen never meets a half-written
        // selection from this tap.
        startActivity(new Intent(getContext(), WordActivity.class));
        showInterstitialAd();


    }

}
