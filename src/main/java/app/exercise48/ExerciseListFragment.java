/*
 * Shows a one-column list of 41 fixed exercise entries. When one is tapped, it records that
 * entry's data in the "spWords" preferences file, opens WordActivity and may show a full-screen
 * ad. onCreateView builds the list, wires the fragment itself as the adapter's click listener, and
 * starts loading an interstitial ad that is kept in a field until shown. A tap goes through
 * onItemClick, which writes the selection before starting the activity and then calls the ad
 * check. Whether an ad appears depends on four boolean flags read from a second preferences file,
 * "MyPrf2023_1".
 */
package app.exercise48;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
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

import routine.adapter.RoutineAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own RoutineAdapter click listener, so the adapter reports taps back as positions
 * into the list this class fills.
 */
public class ExerciseListFragment extends Fragment implements RoutineAdapter.OnItemClickListener{

    /**
     * Backing list handed to the adapter; onItemClick indexes it with the adapter position, so the
     * order of entries here is also display and click order.
     */
    private List<WordGym> exercises;
    /**
     * Handle to the "spWords" file, set in onCreateView and used by onItemClick to hand the chosen
     * entry to WordActivity; it is a different file from the one getPrefs opens.
     */
    private SharedPreferences prefs;
    /**
     * Holds the most recently loaded ad, or null while none is ready, after a failed load, or
     * right after one has been shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Everything, including the ad load and the list content, is set up here, so it all runs again
     * each time the fragment's view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty and is not waited for; loadInterstitial runs right
        // after initialization is requested.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInterstitial();

        // Needs the fragment attached to an activity, which holds during onCreateView; the
        // reference is reused later by onItemClick.
        prefs = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        exercises = new ArrayList<>();

        RecyclerView recyclerView = rootView.findViewById(R.id.reciclador);

        // The adapter receives the still-empty list; loadExercises fills that same list object
        // further down.
        RoutineAdapter adapter = new RoutineAdapter(getContext(), exercises);

        // Tells RecyclerView that its own size does not change with adapter content, so it can
        // skip remeasuring itself when items change.
        recyclerView.setHasFixedSize(true);

        // Registered before any items exist; every tap on a row is routed to onItemClick below.
        adapter.setOnItemClickListener(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 gives a single column, so the grid behaves like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // set adapter
        recyclerView.setAdapter(adapter);
        // Adds the entries in a fixed order; position 0 is the first add in loadExercises.
        loadExercises();

        return rootView;

    }

    /**
     * Requests one interstitial asynchronously; the callbacks only store the result in the field,
     * leaving the decision to show it to showInterstitialIfNotSubscribed.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources; the callback may arrive well after this
        // method returns, so interstitialAd stays null until then.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field makes the show check skip the ad rather than keep an
                        // earlier object.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Keeps the loaded ad until showInterstitialIfNotSubscribed consumes it.
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Opens the "MyPrf2023_1" file on every call; both flag checks read their booleans from it,
     * not from "spWords".
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Shows the ad only when no subscription or purchase flag is set and an ad is loaded. Example:
     * with no flags stored, getBoolean returns its default false four times, every negation is
     * true, and the ad shows if one is ready; if the monthly flag is true, the first test fails
     * and the && chain stops there.
     */
    private void showInterstitialIfNotSubscribed() {
        if (!isSubscribed(SubsActivity.monthlySku) &&
                !isSubscribed(SubsActivity.biyearlySku) &&
                !isSubscribed(SubsActivity.yearlySku)&&
                !isPurchased(SubsActivity.proSku)) {
            // Null here means the load is still pending or failed; in that case nothing is shown
            // and no new load is started.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // A shown InterstitialAd is not shown again, so the reference is dropped before a
                // replacement is requested.
                interstitialAd = null;
                // Starts the next load right away so an ad may be ready by the following tap.
                loadInterstitial();
            }
        }
    }

    /**
     * Adds 41 entries. Each passes an EncodedKeys value, an est_NN title resource, the same
     * musculo_12 resource for all of them, an ExerciseImages value, a Desc_est_NN resource and
     * four preference key strings that start with D5_Est_3_, continue with Notas, Reps, Series or
     * Peso, and end in _NN, where NN matches the est_NN suffix. Variable names do not track NN
     * (x26c uses 41, x62 uses 79) and many numbers are skipped, so match entries by NN, not by
     * variable name.
     */
    private void loadExercises(){
        // First entry, at position 0; tapping the top row writes this object's values.
        WordGym x = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_12, ExerciseImages.exerciseImage01, R.string.Desc_est_01, "D5_Est_3_Notas_01", "D5_Est_3_Reps_01", "D5_Est_3_Series_01", "D5_Est_3_Peso_01");
        exercises.add(x);

        WordGym x2 = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_12, ExerciseImages.exerciseImage02, R.string.Desc_est_02, "D5_Est_3_Notas_02", "D5_Est_3_Reps_02", "D5_Est_3_Series_02", "D5_Est_3_Peso_02");
        exercises.add(x2);

        WordGym x8 = new WordGym(EncodedKeys.encLowerX, R.string.est_08, R.string.musculo_12, ExerciseImages.exerciseImage08, R.string.Desc_est_08, "D5_Est_3_Notas_08", "D5_Est_3_Reps_08", "D5_Est_3_Series_08", "D5_Est_3_Peso_08");
        exercises.add(x8);

        WordGym x9 = new WordGym(EncodedKeys.encLowerY, R.string.est_09, R.string.musculo_12, ExerciseImages.exerciseImage09, R.string.Desc_est_09, "D5_Est_3_Notas_09", "D5_Est_3_Reps_09", "D5_Est_3_Series_09", "D5_Est_3_Peso_09");
        exercises.add(x9);

        WordGym x12 = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_12, ExerciseImages.exerciseImage12, R.string.Desc_est_12, "D5_Est_3_Notas_12", "D5_Est_3_Reps_12", "D5_Est_3_Series_12", "D5_Est_3_Peso_12");
        exercises.add(x12);

        WordGym x13 = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_12, ExerciseImages.exerciseImage13, R.string.Desc_est_13, "D5_Est_3_Notas_13", "D5_Est_3_Reps_13", "D5_Est_3_Series_13", "D5_Est_3_Peso_13");
        exercises.add(x13);

        WordGym x15 = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_12, ExerciseImages.exerciseImage15, R.string.Desc_est_15, "D5_Est_3_Notas_15", "D5_Est_3_Reps_15", "D5_Est_3_Series_15", "D5_Est_3_Peso_15");
        exercises.add(x15);

        WordGym x16 = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_12, ExerciseImages.exerciseImage16, R.string.Desc_est_16, "D5_Est_3_Notas_16", "D5_Est_3_Reps_16", "D5_Est_3_Series_16", "D5_Est_3_Peso_16");
        exercises.add(x16);

        WordGym x17 = new WordGym(EncodedKeys.encUpperG, R.string.est_17, R.string.musculo_12, ExerciseImages.exerciseImage17, R.string.Desc_est_17, "D5_Est_3_Notas_17", "D5_Est_3_Reps_17", "D5_Est_3_Series_17", "D5_Est_3_Peso_17");
        exercises.add(x17);

        WordGym x18 = new WordGym(EncodedKeys.encUpperH, R.string.est_18, R.string.musculo_12, ExerciseImages.exerciseImage18, R.string.Desc_est_18, "D5_Est_3_Notas_18", "D5_Est_3_Reps_18", "D5_Est_3_Series_18", "D5_Est_3_Peso_18");
        exercises.add(x18);

        WordGym x19 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_12, ExerciseImages.exerciseImage19, R.string.Desc_est_19, "D5_Est_3_Notas_19", "D5_Est_3_Reps_19", "D5_Est_3_Series_19", "D5_Est_3_Peso_19");
        exercises.add(x19);

        WordGym x20 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_12, ExerciseImages.exerciseImage20, R.string.Desc_est_20, "D5_Est_3_Notas_20", "D5_Est_3_Reps_20", "D5_Est_3_Series_20", "D5_Est_3_Peso_20");
        exercises.add(x20);

        WordGym x21 = new WordGym(EncodedKeys.encUpperK, R.string.est_21, R.string.musculo_12, ExerciseImages.exerciseImage21, R.string.Desc_est_21, "D5_Est_3_Notas_21", "D5_Est_3_Reps_21", "D5_Est_3_Series_21", "D5_Est_3_Peso_21");
        exercises.add(x21);

        WordGym x22 = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_12, ExerciseImages.exerciseImage22, R.string.Desc_est_22, "D5_Est_3_Notas_22", "D5_Est_3_Reps_22", "D5_Est_3_Series_22", "D5_Est_3_Peso_22");
        exercises.add(x22);

        WordGym x23 = new WordGym(EncodedKeys.encUpperM, R.string.est_23, R.string.musculo_12, ExerciseImages.exerciseImage23, R.string.Desc_est_23, "D5_Est_3_Notas_23", "D5_Est_3_Reps_23", "D5_Est_3_Series_23", "D5_Est_3_Peso_23");
        exercises.add(x23);

        WordGym x24 = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_12, ExerciseImages.exerciseImage24, R.string.Desc_est_24, "D5_Est_3_Notas_24", "D5_Est_3_Reps_24", "D5_Est_3_Series_24", "D5_Est_3_Peso_24");
        exercises.add(x24);

        WordGym x25 = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_12, ExerciseImages.exerciseImage25, R.string.Desc_est_25, "D5_Est_3_Notas_25", "D5_Est_3_Reps_25", "D5_Est_3_Series_25", "D5_Est_3_Peso_25");
        exercises.add(x25);

        // From here the suffixes jump from 25 to 41 and the EncodedKeys constants switch to the
        // names ending in 0; the list still runs in ascending NN order.
        WordGym x26c = new WordGym(EncodedKeys.encLowerE0, R.string.est_41, R.string.musculo_12, ExerciseImages.exerciseImage41, R.string.Desc_est_41, "D5_Est_3_Notas_41", "D5_Est_3_Reps_41", "D5_Est_3_Series_41", "D5_Est_3_Peso_41");
        exercises.add(x26c);

        WordGym x26b = new WordGym(EncodedKeys.encLowerF0, R.string.est_42, R.string.musculo_12, ExerciseImages.exerciseImage42, R.string.Desc_est_42, "D5_Est_3_Notas_42", "D5_Est_3_Reps_42", "D5_Est_3_Series_42", "D5_Est_3_Peso_42");
        exercises.add(x26b);

        WordGym x26a = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_12, ExerciseImages.exerciseImage43, R.string.Desc_est_43, "D5_Est_3_Notas_43", "D5_Est_3_Reps_43", "D5_Est_3_Series_43", "D5_Est_3_Peso_43");
        exercises.add(x26a);

        WordGym x27 = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_12, ExerciseImages.exerciseImage44, R.string.Desc_est_44, "D5_Est_3_Notas_44", "D5_Est_3_Reps_44", "D5_Est_3_Series_44", "D5_Est_3_Peso_44");
        exercises.add(x27);

        WordGym x30 = new WordGym(EncodedKeys.encLowerK0, R.string.est_47, R.string.musculo_12, ExerciseImages.exerciseImage47, R.string.Desc_est_47, "D5_Est_3_Notas_47", "D5_Est_3_Reps_47", "D5_Est_3_Series_47", "D5_Est_3_Peso_47");
        exercises.add(x30);

        WordGym x31 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_12, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "D5_Est_3_Notas_48", "D5_Est_3_Reps_48", "D5_Est_3_Series_48", "D5_Est_3_Peso_48");
        exercises.add(x31);

        WordGym x32 = new WordGym(EncodedKeys.encLowerM0, R.string.est_49, R.string.musculo_12, ExerciseImages.exerciseImage49, R.string.Desc_est_49, "D5_Est_3_Notas_49", "D5_Est_3_Reps_49", "D5_Est_3_Series_49", "D5_Est_3_Peso_49");
        exercises.add(x32);

        WordGym x35 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_12, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "D5_Est_3_Notas_52", "D5_Est_3_Reps_52", "D5_Est_3_Series_52", "D5_Est_3_Peso_52");
        exercises.add(x35);

        WordGym x36 = new WordGym(EncodedKeys.encLowerQ0, R.string.est_53, R.string.musculo_12, ExerciseImages.exerciseImage53, R.string.Desc_est_53, "D5_Est_3_Notas_53", "D5_Est_3_Reps_53", "D5_Est_3_Series_53", "D5_Est_3_Peso_53");
        exercises.add(x36);

        WordGym x37 = new WordGym(EncodedKeys.encLowerR0, R.string.est_54, R.string.musculo_12, ExerciseImages.exerciseImage54, R.string.Desc_est_54, "D5_Est_3_Notas_54", "D5_Est_3_Reps_54", "D5_Est_3_Series_54", "D5_Est_3_Peso_54");
        exercises.add(x37);

        WordGym x41 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_12, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "D5_Est_3_Notas_58", "D5_Est_3_Reps_58", "D5_Est_3_Series_58", "D5_Est_3_Peso_58");
        exercises.add(x41);

        WordGym x42 = new WordGym(EncodedKeys.encLowerW0, R.string.est_59, R.string.musculo_12, ExerciseImages.exerciseImage59, R.string.Desc_est_59, "D5_Est_3_Notas_59", "D5_Est_3_Reps_59", "D5_Est_3_Series_59", "D5_Est_3_Peso_59");
        exercises.add(x42);

        WordGym x43 = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_12, ExerciseImages.exerciseImage60, R.string.Desc_est_60, "D5_Est_3_Notas_60", "D5_Est_3_Reps_60", "D5_Est_3_Series_60", "D5_Est_3_Peso_60");
        exercises.add(x43);

        WordGym x44 = new WordGym(EncodedKeys.encLowerY0, R.string.est_61, R.string.musculo_12, ExerciseImages.exerciseImage61, R.string.Desc_est_61, "D5_Est_3_Notas_61", "D5_Est_3_Reps_61", "D5_Est_3_Series_61", "D5_Est_3_Peso_61");
        exercises.add(x44);

        WordGym x45 = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_12, ExerciseImages.exerciseImage62, R.string.Desc_est_62, "D5_Est_3_Notas_62", "D5_Est_3_Reps_62", "D5_Est_3_Series_62", "D5_Est_3_Peso_62");
        exercises.add(x45);

        WordGym x47 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_12, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "D5_Est_3_Notas_64", "D5_Est_3_Reps_64", "D5_Est_3_Series_64", "D5_Est_3_Peso_64");
        exercises.add(x47);

        WordGym x48 = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_12, ExerciseImages.exerciseImage65, R.string.Desc_est_65, "D5_Est_3_Notas_65", "D5_Est_3_Reps_65", "D5_Est_3_Series_65", "D5_Est_3_Peso_65");
        exercises.add(x48);

        WordGym x49 = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_12, ExerciseImages.exerciseImage66, R.string.Desc_est_66, "D5_Est_3_Notas_66", "D5_Est_3_Reps_66", "D5_Est_3_Series_66", "D5_Est_3_Peso_66");
        exercises.add(x49);

        WordGym x52 = new WordGym(EncodedKeys.encUpperG0, R.string.est_69, R.string.musculo_12, ExerciseImages.exerciseImage69, R.string.Desc_est_69, "D5_Est_3_Notas_69", "D5_Est_3_Reps_69", "D5_Est_3_Series_69", "D5_Est_3_Peso_69");
        exercises.add(x52);

        WordGym x58 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_12, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D5_Est_3_Notas_75", "D5_Est_3_Reps_75", "D5_Est_3_Series_75", "D5_Est_3_Peso_75");
        exercises.add(x58);

        WordGym x59 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_12, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D5_Est_3_Notas_76", "D5_Est_3_Reps_76", "D5_Est_3_Series_76", "D5_Est_3_Peso_76");
        exercises.add(x59);

        WordGym x60 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_12, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D5_Est_3_Notas_77", "D5_Est_3_Reps_77", "D5_Est_3_Series_77", "D5_Est_3_Peso_77");
        exercises.add(x60);

        WordGym x61 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_12, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D5_Est_3_Notas_78", "D5_Est_3_Reps_78", "D5_Est_3_Series_78", "D5_Est_3_Peso_78");
        exercises.add(x61);

        WordGym x62 = new WordGym(EncodedKeys.encUpperQ0, R.string.est_79, R.string.musculo_12, ExerciseImages.exerciseImage79, R.string.Desc_est_79, "D5_Est_3_Notas_79", "D5_Est_3_Reps_79", "D5_Est_3_Series_79", "D5_Est_3_Peso_79");
        exercises.add(x62);
    }
    /**
     * Returns the stored boolean for the given key from the getPrefs file, or false when the key
     * is absent; it is called here only for proSku.
     */
    public boolean isPurchased(String sku){
        return getPrefs().getBoolean(sku, false);
    }


    /**
     * Runs with the adapter position of the tapped row; that position must lie within exercises,
     * since get throws IndexOutOfBoundsException otherwise.
     */
    @Override
    public void onItemClick(View view, int position) {

        // Get the clicked object
        WordGym currentWord = exercises.get(position);

        // Reads every field of the entry so all nine values can be written under fixed keys below.
        int englishWordId = currentWord.getWordGymId();
        int partOfSpeech = currentWord.getPartOfSpeech();
        String gif = currentWord.getGif();
        int texto = currentWord.getTexto();
        String notesKey = currentWord.getNotesKey();
        String videoId = currentWord.getVideoId();
        String repsKey = currentWord.getRepsKey();
        String seriesKey = currentWord.getSeriesKey();
        String weightKey = currentWord.getWeightKey();

        // WordActivity reads these keys, so the key names must not change here unless they change
        // there too.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", englishWordId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a reader of the same file in this process sees the new values when WordActivity starts.
        editor.apply();

        // Open the exercise screen
        Intent wordIntent = new Intent(getContext(), WordActivity.class);

        // Start the new activity
        startActivity(wordIntent);
        // Called after startActivity, so the ad, if shown, is launched from this fragment's
        // activity after the new screen has been requested.
        showInterstitialIfNotSubscribed();
    }

    /**
     * Same lookup as isPurchased against the getPrefs file; used for the monthly, biyearly and
     * yearly keys, giving false when nothing is stored.
     */
    public boolean isSubscribed(String sku){
        return getPrefs().getBoolean(sku, false);
    }
}
