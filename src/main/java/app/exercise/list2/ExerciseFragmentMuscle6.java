/*
 * Lists a fixed set of exercises for a second muscle group and, when one is tapped, records it in
 * shared preferences before opening WordActivity. onCreateView inflates the layout, starts ad
 * initialization and an interstitial load, opens "spWords", connects a single-column RecyclerView
 * through ExerciseAdapterB to exerciseList, and fills that list with populateExercises.
 * onItemClick copies the tapped WordGym's nine fields into "spWords", launches WordActivity, and
 * then offers the interstitial. The interstitial is shown only when none of the purchase flags
 * read from "MyPrf2023_1" is set, and each time one is shown the next one starts loading.
 */
package app.exercise.list2;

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
import app.routine.ui.ExerciseAdapterB;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets row taps from ExerciseAdapterB by implementing its OnItemClickListener; the fragment
 * registers itself on the adapter in onCreateView.
 */
public class ExerciseFragmentMuscle6 extends Fragment implements ExerciseAdapterB.OnItemClickListener {

    /**
     * Holds the rows shown by the adapter, in display order, so an index here equals the position
     * passed to onItemClick.
     */
    private List<WordGym> exerciseList;
    /**
     * Opened in onCreateView and written by onItemClick; it is null before the view exists.
     */
    private SharedPreferences prefs;

    //ads
    private InterstitialAd mInterstitialAd;

    /**
     * Public no-argument constructor, which the fragment framework requires in order to recreate
     * the fragment.
     */
    public ExerciseFragmentMuscle6() {
    }

    /**
     * Each view creation repeats ad setup and rebuilds the list from nothing. getContext(),
     * getActivity() and getResources() are used without null checks, so the fragment must be
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
            // Ad initialization completes asynchronously and nothing waits on its empty callback.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

                // The ad field remains null until this load succeeds, so early taps show no ad.
                loadInterstitial();

            //SHARED Preferences
            prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list each time prevents duplicate rows when the view is recreated.
        exerciseList = new ArrayList<>();

            RecyclerView myrv = (RecyclerView) view.findViewById(R.id.reciclador);
            // The adapter gets the list before it is filled; filling happens later in this method,
            // still before the view is returned.
            ExerciseAdapterB myAdapter = new ExerciseAdapterB(getContext(), exerciseList);
            myrv.setHasFixedSize(true);
            // Routes adapter taps to onItemClick on this fragment.
            myAdapter.setOnItemClickListener(ExerciseFragmentMuscle6.this);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            myrv.setItemAnimator(animator);
            // A span count of 1 gives a plain one-column list.
            myrv.setLayoutManager(new GridLayoutManager(getContext(), 1));
            myrv.setAdapter(myAdapter);

            // fill the list with the fixed exercises of this muscle group
            populateExercises();

    // The list is complete before the view is first laid out, so no notify call is needed here.
    return view;
    }

    /**
     * Asynchronous load of a single interstitial for the ad unit id in interstitial_ad_unit_id;
     * the callback sets mInterstitialAd on success and null on failure.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

                // A failure is not retried here; the next load comes only after a shown ad or a
                // new onCreateView.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    mInterstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Stored for showAdIfNotSubscribed to use on a later tap.
                    mInterstitialAd = interstitialAd;
                }
            }
        );
    }

    /**
     * Separate store for purchase flags, keyed by SKU and looked up again on each call.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * False when the SKU key has never been written, so a missing key counts as not owned.
     */
    public boolean isProductFlagSet(String productSku) {
        return getPrefs().getBoolean(productSku, false);
    }

    /**
     * Same store, same default and same result as isProductFlagSet.
     */
    public boolean isSubscriptionFlagSet(String productSku) {
        return getPrefs().getBoolean(productSku, false);
    }

    /**
     * Any one of the four flags being true suppresses the ad. For example, with monthly, biyearly
     * and yearly false and pro true, the OR is true and no ad is shown.
     */
    private void showAdIfNotSubscribed() {
        if (!(isSubscriptionFlagSet(SubsActivity.monthlySku) ||
                isSubscriptionFlagSet(SubsActivity.biyearlySku) ||
                isSubscriptionFlagSet(SubsActivity.yearlySku) ||
                isProductFlagSet(SubsActivity.proSku))) {
            // Without a loaded ad the tap simply passes; no load is triggered from this branch.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Dropping the reference ensures one ad object is shown at most once.
                mInterstitialAd = null;
                // Starts loading the next ad immediately after showing this one.
                loadInterstitial();
            }
        }

    }

    /**
     * Adds this group's 14 exercises in display order, each tagged with musculo_6, with preference
     * key names of the form D2_Est_5_<field>_NN that match its est_NN title. The variable suffixes
     * follow their own numbering, unrelated to NN.
     */
    private void populateExercises(){
            String ID001= EncodedKeys.encLowerW; int idioma001= zalvalin.backpainreliefexercises.straightposture.R.string.est_07; int Musculo001= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif001 = ExerciseImages.exerciseImage07;
            int DescripcionText001 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_07; String Notes001 = "D2_Est_5_Notas_07"; String Reps001 = "D2_Est_5_Reps_07"; String Series001 = "D2_Est_5_Series_07";  String Peso001 = "D2_Est_5_Peso_07";
        WordGym item001= new WordGym(ID001, idioma001, Musculo001, ejerciciogif001, DescripcionText001, Notes001, Reps001, Series001, Peso001);
            // Position 0 is est_07; the rows are not sorted by title number beyond insertion
            // order.
            exerciseList.add(item001);

            // Numbering skips from est_07 to est_28; only selected exercises belong to this group.
            String ID004= EncodedKeys.encUpperR; int idioma004= zalvalin.backpainreliefexercises.straightposture.R.string.est_28; int Musculo004= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif004 = ExerciseImages.exerciseImage28;
            int DescripcionText004 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_28; String Notes004 = "D2_Est_5_Notas_28"; String Reps004 = "D2_Est_5_Reps_28"; String Series004 = "D2_Est_5_Series_28";  String Peso004 = "D2_Est_5_Peso_28";
        WordGym item004= new WordGym(ID004, idioma004, Musculo004, ejerciciogif004, DescripcionText004, Notes004, Reps004, Series004, Peso004);
            exerciseList.add(item004);
            String ID005= EncodedKeys.encUpperS; int idioma005= zalvalin.backpainreliefexercises.straightposture.R.string.est_29; int Musculo005= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif005 = ExerciseImages.exerciseImage29;
            int DescripcionText005 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_29; String Notes005 = "D2_Est_5_Notas_29"; String Reps005 = "D2_Est_5_Reps_29"; String Series005 = "D2_Est_5_Series_29";  String Peso005 = "D2_Est_5_Peso_29";
        WordGym item005= new WordGym(ID005, idioma005, Musculo005, ejerciciogif005, DescripcionText005, Notes005, Reps005, Series005, Peso005);
            exerciseList.add(item005);



            String ID009= EncodedKeys.encUpperW; int idioma009= zalvalin.backpainreliefexercises.straightposture.R.string.est_33; int Musculo009= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif009 = ExerciseImages.exerciseImage33;
            int DescripcionText009 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_33; String Notes009 = "D2_Est_5_Notas_33"; String Reps009 = "D2_Est_5_Reps_33"; String Series009 = "D2_Est_5_Series_33";  String Peso009 = "D2_Est_5_Peso_33";
        WordGym item009= new WordGym(ID009, idioma009, Musculo009, ejerciciogif009, DescripcionText009, Notes009, Reps009, Series009, Peso009);
            exerciseList.add(item009);
            String ID010= EncodedKeys.encUpperX; int idioma010= zalvalin.backpainreliefexercises.straightposture.R.string.est_34; int Musculo010= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif010 = ExerciseImages.exerciseImage34;
            int DescripcionText010 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_34; String Notes010 = "D2_Est_5_Notas_34"; String Reps010 = "D2_Est_5_Reps_34"; String Series010 = "D2_Est_5_Series_34";  String Peso010 = "D2_Est_5_Peso_34";
        WordGym item010= new WordGym(ID010, idioma010, Musculo010, ejerciciogif010, DescripcionText010, Notes010, Reps010, Series010, Peso010);
            exerciseList.add(item010);
            String ID011= EncodedKeys.encUpperY; int idioma011= zalvalin.backpainreliefexercises.straightposture.R.string.est_35; int Musculo011= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif011 = ExerciseImages.exerciseImage35;
            int DescripcionText011 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_35; String Notes011 = "D2_Est_5_Notas_35"; String Reps011 = "D2_Est_5_Reps_35"; String Series011 = "D2_Est_5_Series_35";  String Peso011 = "D2_Est_5_Peso_35";
        WordGym item011= new WordGym(ID011, idioma011, Musculo011, ejerciciogif011, DescripcionText011, Notes011, Reps011, Series011, Peso011);
            exerciseList.add(item011);
            String ID012= EncodedKeys.encUpperZ; int idioma012= zalvalin.backpainreliefexercises.straightposture.R.string.est_36; int Musculo012= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif012 = ExerciseImages.exerciseImage36;
            int DescripcionText012 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_36; String Notes012 = "D2_Est_5_Notas_36"; String Reps012 = "D2_Est_5_Reps_36"; String Series012 = "D2_Est_5_Series_36";  String Peso012 = "D2_Est_5_Peso_36";
        WordGym item012= new WordGym(ID012, idioma012, Musculo012, ejerciciogif012, DescripcionText012, Notes012, Reps012, Series012, Peso012);
            exerciseList.add(item012);



            String ID013= EncodedKeys.encLowerA0; int idioma013= zalvalin.backpainreliefexercises.straightposture.R.string.est_37; int Musculo013= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif013 = ExerciseImages.exerciseImage37;
            int DescripcionText013 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_37; String Notes013 = "D2_Est_5_Notas_37"; String Reps013 = "D2_Est_5_Reps_37"; String Series013 = "D2_Est_5_Series_37";  String Peso013 = "D2_Est_5_Peso_37";
        WordGym item013= new WordGym(ID013, idioma013, Musculo013, ejerciciogif013, DescripcionText013, Notes013, Reps013, Series013, Peso013);
            exerciseList.add(item013);
            String ID014= EncodedKeys.encLowerB0; int idioma014= zalvalin.backpainreliefexercises.straightposture.R.string.est_38; int Musculo014= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif014 = ExerciseImages.exerciseImage38;
            int DescripcionText014 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_38; String Notes014 = "D2_Est_5_Notas_38"; String Reps014 = "D2_Est_5_Reps_38"; String Series014 = "D2_Est_5_Series_38";  String Peso014 = "D2_Est_5_Peso_38";
        WordGym item014= new WordGym(ID014, idioma014, Musculo014, ejerciciogif014, DescripcionText014, Notes014, Reps014, Series014, Peso014);
            exerciseList.add(item014);
            // Here the titles jump from est_38 to est_43.
            String ID015= EncodedKeys.encLowerG0; int idioma015= zalvalin.backpainreliefexercises.straightposture.R.string.est_43; int Musculo015= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif015 = ExerciseImages.exerciseImage43;
            int DescripcionText015 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_43; String Notes015 = "D2_Est_5_Notas_43"; String Reps015 = "D2_Est_5_Reps_43"; String Series015 = "D2_Est_5_Series_43";  String Peso015 = "D2_Est_5_Peso_43";
        WordGym item015= new WordGym(ID015, idioma015, Musculo015, ejerciciogif015, DescripcionText015, Notes015, Reps015, Series015, Peso015);
            exerciseList.add(item015);
            String ID016= EncodedKeys.encLowerH0; int idioma016= zalvalin.backpainreliefexercises.straightposture.R.string.est_44; int Musculo016= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif016 = ExerciseImages.exerciseImage44;
            int DescripcionText016 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_44; String Notes016 = "D2_Est_5_Notas_44"; String Reps016 = "D2_Est_5_Reps_44"; String Series016 = "D2_Est_5_Series_44";  String Peso016 = "D2_Est_5_Peso_44";
        WordGym item016= new WordGym(ID016, idioma016, Musculo016, ejerciciogif016, DescripcionText016, Notes016, Reps016, Series016, Peso016);
            exerciseList.add(item016);
            // Another jump, from est_44 to est_56.
            String ID018= EncodedKeys.encLowerT0; int idioma018= zalvalin.backpainreliefexercises.straightposture.R.string.est_56; int Musculo018= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif018 = ExerciseImages.exerciseImage56;
            int DescripcionText018 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_56; String Notes018 = "D2_Est_5_Notas_56"; String Reps018 = "D2_Est_5_Reps_56"; String Series018 = "D2_Est_5_Series_56";  String Peso018 = "D2_Est_5_Peso_56";
        WordGym item018= new WordGym(ID018, idioma018, Musculo018, ejerciciogif018, DescripcionText018, Notes018, Reps018, Series018, Peso018);
            exerciseList.add(item018);
            String ID019= EncodedKeys.encLowerU0; int idioma019= zalvalin.backpainreliefexercises.straightposture.R.string.est_57; int Musculo019= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif019 = ExerciseImages.exerciseImage57;
            int DescripcionText019 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_57; String Notes019 = "D2_Est_5_Notas_57"; String Reps019 = "D2_Est_5_Reps_57"; String Series019 = "D2_Est_5_Series_57";  String Peso019 = "D2_Est_5_Peso_57";
        WordGym item019= new WordGym(ID019, idioma019, Musculo019, ejerciciogif019, DescripcionText019, Notes019, Reps019, Series019, Peso019);
            exerciseList.add(item019);


            // The last item, est_63, sits at position 13.
            String ID020= EncodedKeys.encUpperA0; int idioma020= zalvalin.backpainreliefexercises.straightposture.R.string.est_63; int Musculo020= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_6;
            String ejerciciogif020 = ExerciseImages.exerciseImage63;
            int DescripcionText020 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_63; String Notes020 = "D2_Est_5_Notas_63"; String Reps020 = "D2_Est_5_Reps_63"; String Series020 = "D2_Est_5_Series_63";  String Peso020 = "D2_Est_5_Peso_63";
        WordGym item020= new WordGym(ID020, idioma020, Musculo020, ejerciciogif020, DescripcionText020, Notes020, Reps020, Series020, Peso020);
            exerciseList.add(item020);
    }

    // Stores the clicked exercise, opens it and shows an ad to non-subscribers
    @Override
    public void onItemClick(View view, int position) {
        // An index outside 0 to 13 throws IndexOutOfBoundsException, so the adapter's positions
        // must match this list.
        WordGym word = exerciseList.get(position);

        int word_menuItem = word.getWordGymId();
        int wordPos = word.getPartOfSpeech();
        String gifImage = word.getGif();
        int wordphrase = word.getTexto();
        String wordNota = word.getNotesKey();
        String wordVideo = word.getVideoId();
        String wordReps = word.getRepsKey();
        String wordSeries = word.getSeriesKey();
        String wordPeso = word.getWeightKey();

        // Each tap replaces the previous selection under the same nine keys.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", word_menuItem );
        editor.putInt("pos", wordPos );
        editor.putString("gif", gifImage);
        editor.putInt("texto", wordphrase);
        editor.putString("notas", wordNota);
        editor.putString("video", wordVideo);
        editor.putString("reps", wordReps);
        editor.putString("series", wordSeries);
        editor.putString("peso", wordPeso);
        // apply makes the new values visible in memory at once, before WordActivity starts, while
        // the disk write finishes in the background.
        editor.apply();

        // No extras are attached; the selection is passed only through "spWords".
        Intent wordintent = new Intent(getContext(), WordActivity.class);
        startActivity(wordintent);

        // Runs after WordActivity has been started, on every tap.
        showAdIfNotSubscribed();

    }
}
