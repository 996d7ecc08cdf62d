/*
 * Shows a fixed list of exercise entries in a one-column RecyclerView. When one is tapped, it
 * writes that entry's values to a private preferences file and opens WordActivity. onCreateView
 * wires a PhraseAdapter to the exercises list and then fills the list. onItemClick later reads
 * from the same list by adapter position, so insertion order is also lookup order. An interstitial
 * ad is requested when the view is created; after each tap it is shown only if none of four
 * purchase flags in a second preferences file is true, then it is cleared and requested again.
 */
package app.exercise6;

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

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.LoadAdError;

import app.routine.PhraseAdapter;
import app.model.WordGym;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;

import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Implements PhraseAdapter.PhraseItemClickListener so the adapter can report taps back to this
 * fragment together with the clicked position.
 */
public class ExerciseListFragment2 extends Fragment implements PhraseAdapter.PhraseItemClickListener{




    /**
     * Set in onCreateView and used by onItemClick to pass the tapped entry's values on under fixed
     * keys such as "word", "gif" and "reps".
     */
    private SharedPreferences wordPrefs;




    /**
     * Holds at most one loaded ad. It is null while a request is pending, after a failed load and
     * right after an ad has been shown, which is how showInterstitialAd tells whether there is
     * anything to show.
     */
    private InterstitialAd adInterstitial;



    /**
     * The list object is handed to PhraseAdapter, and onItemClick indexes it with the clicked
     * position, so entries are looked up in the order populateExercises adds them.
     */
    private List<WordGym> exercises;


    public ExerciseListFragment2() {

        // Required empty public constructor
    }



    /**
     * Inflates the layout and starts the ad setup. It then creates the empty list, builds the
     * adapter with it and fills it last through populateExercises.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The Mobile Ads SDK is initialised with a listener that does nothing, and the ad request
        // below does not wait for it to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });


        // Requested before the preferences and the list are set up; the ad load runs independently
        // of them.
        loadInterstitial();


        // Opened in private mode from the host activity; every tap rewrites the same keys in this
        // file.
        wordPrefs = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        exercises =new ArrayList<>();

        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the list before any entries are added to it.
        PhraseAdapter phraseAdapter = new PhraseAdapter(getContext(), exercises);
        recyclerView.setHasFixedSize(true);

        // Registers this fragment so that taps arrive in onItemClick with the adapter position.
        phraseAdapter.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 makes the grid lay items out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        recyclerView.setAdapter(phraseAdapter);



        // Adds 32 entries in a fixed order after the adapter has been attached.
        populateExercises();


        return view;
    }

    /**
     * Builds a default AdRequest and loads an interstitial for the unit id held in string
     * resources. The result arrives later through the callback, not as a return value.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The interstitial is requested per view creation and after each show; only the success
        // callback sets the field, and a failure clears it so no stale ad is shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adInterstitial = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adInterstitial = interstitialAd;

            }
        });
    }




    /**
     * Adds one WordGym per exercise, and every entry uses R.string.musculo_2 as its second
     * resource. Within an entry the number is kept in step, so est_03 goes with exerciseImage03,
     * Desc_est_03 and the four keys ending in _03. A new entry needs the same number in all six
     * places to keep its four stored keys apart from those of the other entries.
     */
    private void populateExercises() {



        // First entry, so position 0 in onItemClick refers to it.
        WordGym wordGyms01 = new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03, "D7_Est_2_Notas_03","D7_Est_2_Reps_03","D7_Est_2_Series_03","D7_Est_2_Peso_03");

        exercises.add(wordGyms01);


        WordGym wordGyms02 = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04 , R.string.Desc_est_04, "D7_Est_2_Notas_04","D7_Est_2_Reps_04","D7_Est_2_Series_04","D7_Est_2_Peso_04");

        exercises.add(wordGyms02);

        WordGym wordGyms041 = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "D7_Est_2_Notas_05","D7_Est_2_Reps_05","D7_Est_2_Series_05","D7_Est_2_Peso_05");

        exercises.add(wordGyms041);


        WordGym wordGyms041A = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07 , R.string.Desc_est_07, "D7_Est_2_Notas_07","D7_Est_2_Reps_07","D7_Est_2_Series_07","D7_Est_2_Peso_07");

        exercises.add(wordGyms041A);


        WordGym wordGyms024 = new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14 , R.string.Desc_est_14, "D7_Est_2_Notas_14","D7_Est_2_Reps_14","D7_Est_2_Series_14","D7_Est_2_Peso_14");

        exercises.add(wordGyms024);


        WordGym wordGyms024R = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28 , R.string.Desc_est_28, "D7_Est_2_Notas_28","D7_Est_2_Reps_28","D7_Est_2_Series_28","D7_Est_2_Peso_28");

        exercises.add(wordGyms024R);


        WordGym wordGyms024S = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29 , R.string.Desc_est_29, "D7_Est_2_Notas_29","D7_Est_2_Reps_29","D7_Est_2_Series_29","D7_Est_2_Peso_29");

        exercises.add(wordGyms024S);


        WordGym wordGyms024T = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30 , R.string.Desc_est_30, "D7_Est_2_Notas_30","D7_Est_2_Reps_30","D7_Est_2_Series_30","D7_Est_2_Peso_30");

        exercises.add(wordGyms024T);


        WordGym wordGyms024W = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33 , R.string.Desc_est_33, "D7_Est_2_Notas_33","D7_Est_2_Reps_33","D7_Est_2_Series_33","D7_Est_2_Peso_33");

        exercises.add(wordGyms024W);


        WordGym wordGyms024X = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34 , R.string.Desc_est_34, "D7_Est_2_Notas_34","D7_Est_2_Reps_34","D7_Est_2_Series_34","D7_Est_2_Peso_34");

        exercises.add(wordGyms024X);


        WordGym wordGyms024Y = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35 , R.string.Desc_est_35, "D7_Est_2_Notas_35","D7_Est_2_Reps_35","D7_Est_2_Series_35","D7_Est_2_Peso_35");

        exercises.add(wordGyms024Y);


        WordGym wordGyms024Z = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36 , R.string.Desc_est_36, "D7_Est_2_Notas_36","D7_Est_2_Reps_36","D7_Est_2_Series_36","D7_Est_2_Peso_36");

        exercises.add(wordGyms024Z);



        WordGym wordGyms041A0 = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "D7_Est_2_Notas_37","D7_Est_2_Reps_37","D7_Est_2_Series_37","D7_Est_2_Peso_37");

        exercises.add(wordGyms041A0);


        WordGym wordGyms041B0 = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "D7_Est_2_Notas_38","D7_Est_2_Reps_38","D7_Est_2_Series_38","D7_Est_2_Peso_38");

        exercises.add(wordGyms041B0);


        WordGym wordGyms041D0 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "D7_Est_2_Notas_40","D7_Est_2_Reps_40","D7_Est_2_Series_40","D7_Est_2_Peso_40");

        exercises.add(wordGyms041D0);



        WordGym wordGyms041I0 = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "D7_Est_2_Notas_45","D7_Est_2_Reps_45","D7_Est_2_Series_45","D7_Est_2_Peso_45");

        exercises.add(wordGyms041I0);



        WordGym wordGyms041J0 = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "D7_Est_2_Notas_46","D7_Est_2_Reps_46","D7_Est_2_Series_46","D7_Est_2_Peso_46");

        exercises.add(wordGyms041J0);



        WordGym wordGyms041L0 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D7_Est_2_Notas_48","D7_Est_2_Reps_48","D7_Est_2_Series_48","D7_Est_2_Peso_48");

        exercises.add(wordGyms041L0);



        WordGym wordGyms041P0 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D7_Est_2_Notas_52","D7_Est_2_Reps_52","D7_Est_2_Series_52","D7_Est_2_Peso_52");

        exercises.add(wordGyms041P0);



        WordGym wordGyms041S0 = new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55, "D7_Est_2_Notas_55","D7_Est_2_Reps_55","D7_Est_2_Series_55","D7_Est_2_Peso_55");

        exercises.add(wordGyms041S0);



        WordGym wordGyms041V0 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_2,  ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D7_Est_2_Notas_58","D7_Est_2_Reps_58","D7_Est_2_Series_58","D7_Est_2_Peso_58");

        exercises.add(wordGyms041V0);




        WordGym wordGyms024A0 = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63 , R.string.Desc_est_63, "D7_Est_2_Notas_63","D7_Est_2_Reps_63","D7_Est_2_Series_63","D7_Est_2_Peso_63");

        exercises.add(wordGyms024A0);



        WordGym wordGyms024B0 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64 , R.string.Desc_est_64, "D7_Est_2_Notas_64","D7_Est_2_Reps_64","D7_Est_2_Series_64","D7_Est_2_Peso_64");

        exercises.add(wordGyms024B0);

        WordGym wordGyms024H0 = new WordGym(EncodedKeys.encUpperH0, R.string.est_70,
                R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70, "D7_Est_2_Notas_70","D7_Est_2_Reps_70","D7_Est_2_Series_70","D7_Est_2_Peso_70");
        exercises.add(wordGyms024H0);

        WordGym wordGyms024I0 = new WordGym(EncodedKeys.encUpperI0, R.string.est_71,
                R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71 , "D7_Est_2_Notas_71","D7_Est_2_Reps_71","D7_Est_2_Series_71","D7_Est_2_Peso_71");
        exercises.add(wordGyms024I0);

        WordGym wordGyms024J0 = new WordGym(EncodedKeys.encUpperJ0, R.string.est_72,
                R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72, "D7_Est_2_Notas_72","D7_Est_2_Reps_72","D7_Est_2_Series_72","D7_Est_2_Peso_72");
        exercises.add(wordGyms024J0);

        WordGym wordGyms024K0 = new WordGym(EncodedKeys.encUpperK0, R.string.est_73,
                R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73 , "D7_Est_2_Notas_73","D7_Est_2_Reps_73","D7_Est_2_Series_73","D7_Est_2_Peso_73");
        exercises.add(wordGyms024K0);

        WordGym wordGyms024L0 = new WordGym(EncodedKeys.encUpperL0, R.string.est_74,
                R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74 , "D7_Est_2_Notas_74","D7_Est_2_Reps_74","D7_Est_2_Series_74","D7_Est_2_Peso_74");
        exercises.add(wordGyms024L0);

        WordGym wordGyms024M0 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75,
                R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75 , "D7_Est_2_Notas_75","D7_Est_2_Reps_75","D7_Est_2_Series_75","D7_Est_2_Peso_75");
        exercises.add(wordGyms024M0);

        WordGym wordGyms024N0 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76,
                R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76 , "D7_Est_2_Notas_76","D7_Est_2_Reps_76","D7_Est_2_Series_76","D7_Est_2_Peso_76");
        exercises.add(wordGyms024N0);

        WordGym wordGyms024O0 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77,
                R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77 , "D7_Est_2_Notas_77","D7_Est_2_Reps_77","D7_Est_2_Series_77","D7_Est_2_Peso_77");
        exercises.add(wordGyms024O0);

        WordGym wordGyms024P0 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78,
                R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D7_Est_2_Notas_78","D7_Est_2_Reps_78","D7_Est_2_Series_78","D7_Est_2_Peso_78");
        // Last entry added, so it sits at position 31.
        exercises.add(wordGyms024P0);

    }

    /**
     * Copies nine values from the tapped entry into "spWords" and starts WordActivity, then tries
     * to show an interstitial.
     */
    @Override
    public void onItemClick(View view, int position) {

        // position comes from the adapter and indexes exercises directly.
        WordGym exercise = exercises.get(position);

        int intWordSp = exercise.getWordGymId();
        int intPos = exercise.getPartOfSpeech();
        String intGif = exercise.getGif();
        int intTexto = exercise.getTexto();
        String intNotas = exercise.getNotesKey();
        String intVideo = exercise.getVideoId();
        // The getRepsKey, getSeriesKey and getWeightKey values are
        // stored as reps, series and weight, in the order the WordGym constructor takes the four
        // key strings.
        String intReps = exercise.getRepsKey();
        String intSeries = exercise.getSeriesKey();
        String intPeso = exercise.getWeightKey();

        // All nine values go through one editor and are applied together. Every tap writes the
        // same nine keys, so the previous tap's values are overwritten rather than accumulated.
        SharedPreferences.Editor editor =wordPrefs.edit();

        editor.putInt("word",intWordSp);
        editor.putInt("pos",intPos );
        editor.putString("gif",intGif );
        editor.putInt("texto",intTexto );
        editor.putString("notas", intNotas );
        editor.putString("video", intVideo);
        editor.putString("reps", intReps );
        editor.putString("series",intSeries );
        editor.putString("peso",intPeso );

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the new values can already be read in this process when the activity below starts.
        editor.apply();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Runs after startActivity. If no ad is loaded, or a purchase flag is set, the tap only
        // opens the activity.
        showInterstitialAd();


    }

    /**
     * Looks up the "MyPrf2023_1" file on each call; both flag readers go through it.
     */
    private SharedPreferences getMyPrefs() {
        SharedPreferences myPrefs = getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
        return myPrefs;

    }





    /**
     * Any one of the four flags being true suppresses the ad. Each read defaults to false, so when
     * none of these keys is stored, ads are shown.
     */
    private void showInterstitialAd() {
        // Ads are shown only when no subscription or pro purchase is stored
        if (!( hasSubscriptionFlag(SubsActivity.monthlySku) )&& !( hasSubscriptionFlag(SubsActivity.biyearlySku) )&& !(hasSubscriptionFlag(SubsActivity.yearlySku)) && !(hasPrefFlag(SubsActivity.proSku))){
            // The ad may still be loading or may have failed, in which case this tap shows
            // nothing.
            if (adInterstitial != null){
                adInterstitial.show(getActivity());
                // Clearing the field before reloading keeps the same ad from being shown twice.
                // The next tap finds null until the new load succeeds.
                adInterstitial = null;
                loadInterstitial();

            }

        }


    }



    /**
     * Reads a boolean stored under keyflag and returns false when the key is absent. Here it is
     * used for the monthly, biyearly and yearly keys.
     */
    public boolean hasSubscriptionFlag(String keyflag){
        return  getMyPrefs().getBoolean(keyflag, false);
    }

    /**
     * Performs the same read on the same file as hasSubscriptionFlag and is used here for the pro
     * key.
     */
    public boolean hasPrefFlag(String keyflag){
        return getMyPrefs().getBoolean(keyflag, false);
    }





}
