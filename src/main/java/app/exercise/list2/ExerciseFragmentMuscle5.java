/*
 * Shows a fixed, tappable list of exercises for one muscle group and passes the chosen one on to
 * WordActivity through shared preferences. onCreateView inflates the layout, starts ad
 * initialization and an interstitial load, opens the "spWords" store, wires a RecyclerView to
 * ExerciseAdapter3 over exerciseList, and then fills that list with populateExercises. When a row
 * is tapped, onItemClick reads the WordGym at that position, writes its nine fields into "spWords"
 * under fixed keys, starts WordActivity, and may then show the interstitial. The ad is skipped
 * when any of four purchase flags in a second store, "MyPrf2023_1", is true, and each time an ad
 * is shown a new load is started.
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
import app.routine.ui.ExerciseAdapter3;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from ExerciseAdapter3 through its OnItemClickListener interface; the fragment
 * registers itself on the adapter in onCreateView.
 */
public class ExerciseFragmentMuscle5 extends Fragment implements ExerciseAdapter3.OnItemClickListener {

    /**
     * Backing data for the adapter. It is created empty in onCreateView and filled in place, and
     * its index order is the row position that onItemClick receives.
     */
    private List<WordGym> exerciseList;
    /**
     * The "spWords" store, assigned in onCreateView; onItemClick writes the chosen exercise here,
     * so it is null until the view has been created.
     */
    private SharedPreferences prefs;

    //ads
    private InterstitialAd mInterstitialAd;

    /**
     * Empty public no-argument constructor, which the fragment framework needs in order to
     * recreate the fragment.
     */
    public ExerciseFragmentMuscle5() {
    }

    /**
     * Runs on every view creation, so ad initialization, an ad load and a full rebuild of the list
     * happen each time. getContext(), getActivity() and getResources() are used without null
     * checks, so the fragment must be attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
            // Initialization is asynchronous and its completion callback is empty; the
            // interstitial load below is requested without waiting for it.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

                // Starts the first interstitial load. mInterstitialAd stays null until the
                // callback fires, so a tap that comes earlier shows no ad.
                loadInterstitial();

            //SHARED Preferences
            prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list on each view creation means a recreated view never shows the exercises twice.
        exerciseList = new ArrayList<>();

            // The id must exist in fragment_ejercicio_mirutina; otherwise findViewById returns
            // null and the calls below throw.
            RecyclerView myrv = (RecyclerView) view.findViewById(R.id.reciclador);
            // The adapter is given exerciseList while it is still empty; the list is filled later
            // in this method, before the view is returned.
            ExerciseAdapter3 myAdapter = new ExerciseAdapter3(getContext(), exerciseList);
            // Tells the RecyclerView that changes to its items do not change its own size.
            myrv.setHasFixedSize(true);
            // Registers this fragment so taps reach onItemClick with the position of the tapped
            // row.
            myAdapter.setOnItemClickListener(ExerciseFragmentMuscle5.this);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            myrv.setItemAnimator(animator);
            // A grid with a span count of 1 lays the rows out as a single vertical column.
            myrv.setLayoutManager(new GridLayoutManager(getContext(), 1));
            myrv.setAdapter(myAdapter);

            // fill the list with the fixed exercises of this muscle group
            populateExercises();

    // No change notification is sent, because all items are already in the list when the returned
    // view is first laid out.
    return view;
    }

    /**
     * Requests one interstitial asynchronously. The result arrives only through the callback,
     * which stores the ad on success and clears the field on failure. The ad unit id comes from
     * the interstitial_ad_unit_id string resource.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

                // No new load is started from here. Besides onCreateView, loadInterstitial runs
                // only after an ad has been shown, so after a failure no ad appears until the view
                // is created again.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    mInterstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Keeps the loaded ad for the next tap by a user who has no purchase flag set.
                    mInterstitialAd = interstitialAd;
                }
            }
        );
    }

    /**
     * Purchase flags live in the separate "MyPrf2023_1" store and are keyed by SKU string. The
     * store is looked up on each call rather than cached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the boolean stored under the SKU key, or false when the key is absent, so an unknown
     * SKU counts as not owned.
     */
    public boolean isProductFlagSet(String productSku) {
        return getPrefs().getBoolean(productSku, false);
    }

    /**
     * Reads the same store with the same default as isProductFlagSet; the two methods differ only
     * in name.
     */
    public boolean isSubscriptionFlagSet(String productSku) {
        return getPrefs().getBoolean(productSku, false);
    }

    /**
     * Shows the loaded ad only when the monthly, biyearly and yearly subscription flags and the
     * pro product flag are all false. For example, with only the yearly flag true the OR is true,
     * its negation is false, and nothing is shown.
     */
    private void showAdIfNotSubscribed() {
        if (!(isSubscriptionFlagSet(SubsActivity.monthlySku) ||
                isSubscriptionFlagSet(SubsActivity.biyearlySku) ||
                isSubscriptionFlagSet(SubsActivity.yearlySku) ||
                isProductFlagSet(SubsActivity.proSku))) {
            // If no ad has loaded yet, or the last load failed, the tap passes without an ad and
            // no new load is requested.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the reference keeps the same ad object from being shown again on a
                // later tap.
                mInterstitialAd = null;
                // Requests the replacement right away so that a later tap has an ad ready.
                loadInterstitial();
            }
        }

    }

    /**
     * Appends this group's 17 exercises in display order. Each item is built from a key in
     * EncodedKeys, a title resource est_NN, the shared group resource musculo_5, an image from
     * ExerciseImages, a description resource Desc_est_NN, and four preference key names. The
     * variable suffixes do not follow NN (item070 uses est_75), so match rows by their resource
     * names.
     */
    private void populateExercises(){
            // Every block follows this pattern. The Notes, Reps, Series and Peso strings are key
            // names, not values, of the form D2_Est_4_<field>_NN, where NN is the same number as
            // in the est_NN title (here 01).
            String ID001= EncodedKeys.encLowerQ; int idioma001= zalvalin.backpainreliefexercises.straightposture.R.string.est_01; int Musculo001= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif001 = ExerciseImages.exerciseImage01;
            int DescripcionText001 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_01; String Notes001 = "D2_Est_4_Notas_01"; String Reps001 = "D2_Est_4_Reps_01"; String Series001 = "D2_Est_4_Series_01";  String Peso001 = "D2_Est_4_Peso_01";
        WordGym item001= new WordGym(ID001, idioma001, Musculo001, ejerciciogif001, DescripcionText001, Notes001, Reps001, Series001, Peso001);
            // Insertion order is the row order, so this first item is position 0 in onItemClick.
            exerciseList.add(item001);
            String ID003= EncodedKeys.encLowerR; int idioma003= zalvalin.backpainreliefexercises.straightposture.R.string.est_02; int Musculo003= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif003 = ExerciseImages.exerciseImage02;
            int DescripcionText003 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_02; String Notes003 = "D2_Est_4_Notas_02"; String Reps003 = "D2_Est_4_Reps_02"; String Series003 = "D2_Est_4_Series_02";  String Peso003 = "D2_Est_4_Peso_02";
        WordGym item003= new WordGym(ID003, idioma003, Musculo003, ejerciciogif003, DescripcionText003, Notes003, Reps003, Series003, Peso003);
            exerciseList.add(item003);




            // The numbering jumps here from est_02 to est_12; the list holds selected exercises,
            // not a continuous range.
            String ID013= EncodedKeys.encUpperB; int idioma013= zalvalin.backpainreliefexercises.straightposture.R.string.est_12; int Musculo013= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif013 = ExerciseImages.exerciseImage12;
            int DescripcionText013 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_12; String Notes013 = "D2_Est_4_Notas_12"; String Reps013 = "D2_Est_4_Reps_12"; String Series013 = "D2_Est_4_Series_12";  String Peso013 = "D2_Est_4_Peso_12";
        WordGym item013= new WordGym(ID013, idioma013, Musculo013, ejerciciogif013, DescripcionText013, Notes013, Reps013, Series013, Peso013);
            exerciseList.add(item013);
            String ID014= EncodedKeys.encUpperC; int idioma014= zalvalin.backpainreliefexercises.straightposture.R.string.est_13; int Musculo014= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif014 = ExerciseImages.exerciseImage13;
            int DescripcionText014 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_13; String Notes014 = "D2_Est_4_Notas_13"; String Reps014 = "D2_Est_4_Reps_13"; String Series014 = "D2_Est_4_Series_13";  String Peso014 = "D2_Est_4_Peso_13";
        WordGym item014= new WordGym(ID014, idioma014, Musculo014, ejerciciogif014, DescripcionText014, Notes014, Reps014, Series014, Peso014);
            exerciseList.add(item014);
            String ID016= EncodedKeys.encUpperE; int idioma016= zalvalin.backpainreliefexercises.straightposture.R.string.est_15; int Musculo016= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif016 = ExerciseImages.exerciseImage15;
            int DescripcionText016 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_15; String Notes016 = "D2_Est_4_Notas_15"; String Reps016 = "D2_Est_4_Reps_15"; String Series016 = "D2_Est_4_Series_15";  String Peso016 = "D2_Est_4_Peso_15";
        WordGym item016= new WordGym(ID016, idioma016, Musculo016, ejerciciogif016, DescripcionText016, Notes016, Reps016, Series016, Peso016);
            exerciseList.add(item016);
            String ID017= EncodedKeys.encUpperF; int idioma017= zalvalin.backpainreliefexercises.straightposture.R.string.est_16; int Musculo017= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif017 = ExerciseImages.exerciseImage16;
            int DescripcionText017 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_16; String Notes017 = "D2_Est_4_Notas_16"; String Reps017 = "D2_Est_4_Reps_16"; String Series017 = "D2_Est_4_Series_16";  String Peso017 = "D2_Est_4_Peso_16";
        WordGym item017= new WordGym(ID017, idioma017, Musculo017, ejerciciogif017, DescripcionText017, Notes017, Reps017, Series017, Peso017);
            exerciseList.add(item017);
            String ID021= EncodedKeys.encUpperL; int idioma021= zalvalin.backpainreliefexercises.straightposture.R.string.est_22; int Musculo021= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif021 = ExerciseImages.exerciseImage22;
            int DescripcionText021 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_22; String Notes021 = "D2_Est_4_Notas_22"; String Reps021 = "D2_Est_4_Reps_22"; String Series021 = "D2_Est_4_Series_22";  String Peso021 = "D2_Est_4_Peso_22";
        WordGym item021= new WordGym(ID021, idioma021, Musculo021, ejerciciogif021, DescripcionText021, Notes021, Reps021, Series021, Peso021);
            exerciseList.add(item021);
            String ID023= EncodedKeys.encUpperN; int idioma023= zalvalin.backpainreliefexercises.straightposture.R.string.est_24; int Musculo023= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif023 = ExerciseImages.exerciseImage24;
            int DescripcionText023 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_24; String Notes023 = "D2_Est_4_Notas_24"; String Reps023 = "D2_Est_4_Reps_24"; String Series023 = "D2_Est_4_Series_24";  String Peso023 = "D2_Est_4_Peso_24";
        WordGym item023= new WordGym(ID023, idioma023, Musculo023, ejerciciogif023, DescripcionText023, Notes023, Reps023, Series023, Peso023);
            exerciseList.add(item023);
            String ID024= EncodedKeys.encUpperO; int idioma024= zalvalin.backpainreliefexercises.straightposture.R.string.est_25; int Musculo024= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif024 = ExerciseImages.exerciseImage25;
            int DescripcionText024 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_25; String Notes024 = "D2_Est_4_Notas_25"; String Reps024 = "D2_Est_4_Reps_25"; String Series024 = "D2_Est_4_Series_25";  String Peso024 = "D2_Est_4_Peso_25";
        WordGym item024= new WordGym(ID024, idioma024, Musculo024, ejerciciogif024, DescripcionText024, Notes024, Reps024, Series024, Peso024);
            exerciseList.add(item024);


            // From here the titles come from the upper range, est_60 and est_62.
            String ID061= EncodedKeys.encLowerX0; int idioma061= zalvalin.backpainreliefexercises.straightposture.R.string.est_60; int Musculo061= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif061 = ExerciseImages.exerciseImage60;
            int DescripcionText061 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_60; String Notes061 = "D2_Est_4_Notas_60"; String Reps061 = "D2_Est_4_Reps_60"; String Series061 = "D2_Est_4_Series_60";  String Peso061 = "D2_Est_4_Peso_60";
        WordGym item061= new WordGym(ID061, idioma061, Musculo061, ejerciciogif061, DescripcionText061, Notes061, Reps061, Series061, Peso061);
            exerciseList.add(item061);
            String ID063= EncodedKeys.encLowerZ0; int idioma063= zalvalin.backpainreliefexercises.straightposture.R.string.est_62; int Musculo063= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif063 = ExerciseImages.exerciseImage62;
            int DescripcionText063 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_62; String Notes063 = "D2_Est_4_Notas_62"; String Reps063 = "D2_Est_4_Reps_62"; String Series063 = "D2_Est_4_Series_62";  String Peso063 = "D2_Est_4_Peso_62";
        WordGym item063= new WordGym(ID063, idioma063, Musculo063, ejerciciogif063, DescripcionText063, Notes063, Reps063, Series063, Peso063);
            exerciseList.add(item063);



            String ID066= EncodedKeys.encUpperC0; int idioma066= zalvalin.backpainreliefexercises.straightposture.R.string.est_65; int Musculo066= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif066 = ExerciseImages.exerciseImage65;
            int DescripcionText066 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_65; String Notes066 = "D2_Est_4_Notas_65"; String Reps066 = "D2_Est_4_Reps_65"; String Series066 = "D2_Est_4_Series_65";  String Peso066 = "D2_Est_4_Peso_65";
        WordGym item066= new WordGym(ID066, idioma066, Musculo066, ejerciciogif066, DescripcionText066, Notes066, Reps066, Series066, Peso066);
            exerciseList.add(item066);
            String ID067= EncodedKeys.encUpperD0; int idioma067= zalvalin.backpainreliefexercises.straightposture.R.string.est_66; int Musculo067= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif067 = ExerciseImages.exerciseImage66;
            int DescripcionText067 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_66; String Notes067 = "D2_Est_4_Notas_66"; String Reps067 = "D2_Est_4_Reps_66"; String Series067 = "D2_Est_4_Series_66";  String Peso067 = "D2_Est_4_Peso_66";
        WordGym item067= new WordGym(ID067, idioma067, Musculo067, ejerciciogif067, DescripcionText067, Notes067, Reps067, Series067, Peso067);
            exerciseList.add(item067);
            // item070 uses est_75 and image 75, so the variable number and the resource number
            // differ here.
            String ID070= EncodedKeys.encUpperM0; int idioma070= zalvalin.backpainreliefexercises.straightposture.R.string.est_75; int Musculo070= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif070 = ExerciseImages.exerciseImage75;
            int DescripcionText070 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_75; String Notes070 = "D2_Est_4_Notas_75"; String Reps070 = "D2_Est_4_Reps_75"; String Series070 = "D2_Est_4_Series_75";  String Peso070 = "D2_Est_4_Peso_75";
        WordGym item070= new WordGym(ID070, idioma070, Musculo070, ejerciciogif070, DescripcionText070, Notes070, Reps070, Series070, Peso070);
            exerciseList.add(item070);
            String ID071= EncodedKeys.encUpperN0; int idioma071= zalvalin.backpainreliefexercises.straightposture.R.string.est_76; int Musculo071= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif071 = ExerciseImages.exerciseImage76;
            int DescripcionText071 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_76; String Notes071 = "D2_Est_4_Notas_76"; String Reps071 = "D2_Est_4_Reps_76"; String Series071 = "D2_Est_4_Series_76";  String Peso071 = "D2_Est_4_Peso_76";
        WordGym item071= new WordGym(ID071, idioma071, Musculo071, ejerciciogif071, DescripcionText071, Notes071, Reps071, Series071, Peso071);
            exerciseList.add(item071);
            String ID072= EncodedKeys.encUpperO0; int idioma072= zalvalin.backpainreliefexercises.straightposture.R.string.est_77; int Musculo072= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif072 = ExerciseImages.exerciseImage77;
            int DescripcionText072 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_77; String Notes072 = "D2_Est_4_Notas_77"; String Reps072 = "D2_Est_4_Reps_77"; String Series072 = "D2_Est_4_Series_77";  String Peso072 = "D2_Est_4_Peso_77";
        WordGym item072= new WordGym(ID072, idioma072, Musculo072, ejerciciogif072, DescripcionText072, Notes072, Reps072, Series072, Peso072);
            exerciseList.add(item072);
            String ID073= EncodedKeys.encUpperP0; int idioma073= zalvalin.backpainreliefexercises.straightposture.R.string.est_78; int Musculo073= zalvalin.backpainreliefexercises.straightposture.R.string.musculo_5;
            String ejerciciogif073 = ExerciseImages.exerciseImage78;
            int DescripcionText073 = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_78; String Notes073 = "D2_Est_4_Notas_78"; String Reps073 = "D2_Est_4_Reps_78"; String Series073 = "D2_Est_4_Series_78";  String Peso073 = "D2_Est_4_Peso_78";
        WordGym item073= new WordGym(ID073, idioma073, Musculo073, ejerciciogif073, DescripcionText073, Notes073, Reps073, Series073, Peso073);
            // Last of the 17 items, at position 16; any higher tap position is out of range for
            // exerciseList.
            exerciseList.add(item073);
    }

    // Stores the clicked exercise, opens it and shows an ad to non-subscribers
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes exerciseList directly, so it must match the adapter's row order; a
        // value outside 0 to 16 throws IndexOutOfBoundsException.
        WordGym word = exerciseList.get(position);

        // Reads all nine fields from the tapped item so they can be written below in one editor
        // batch.
        int word_menuItem = word.getWordGymId();
        int wordPos = word.getPartOfSpeech();
        String gifImage = word.getGif();
        int wordphrase = word.getTexto();
        String wordNota = word.getNotesKey();
        String wordVideo = word.getVideoId();
        String wordReps = word.getRepsKey();
        String wordSeries = word.getSeriesKey();
        String wordPeso = word.getWeightKey();

        // Every tap overwrites the same nine keys in "spWords", so only the most recent choice is
        // kept.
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
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the activity started next can already read the new values from this store.
        editor.apply();

        // The intent carries no extras; the chosen exercise travels only through the "spWords"
        // values written above.
        Intent wordintent = new Intent(getContext(), WordActivity.class);
        startActivity(wordintent);

        // The ad check runs on every tap, after WordActivity has been started.
        showAdIfNotSubscribed();

    }
}
