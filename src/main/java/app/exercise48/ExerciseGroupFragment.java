/*
 * Shows a fixed list of seventeen exercises in a single-column RecyclerView. When one is tapped,
 * its details go to WordActivity through the "spWords" SharedPreferences file, not through the
 * Intent. onCreateView builds the view, starts the Mobile Ads SDK, requests an interstitial and
 * fills wordGymList after wiring it to a RoutineAdapterAlt whose clicks come back to onItemClick.
 * The interstitialAd field is shared between the asynchronous load callback and
 * showInterstitialAd: it is null until a load succeeds, cleared once an ad is shown, and reloaded
 * straight after. Subscription and purchase state is read as boolean flags from "MyPrf2023_1", and
 * any flag set to true suppresses the ad.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import routine.adapter.RoutineAdapterAlt;

/**
 * Acts as its own item click listener, so the adapter calls onItemClick with the tapped row's
 * position.
 */
public class ExerciseGroupFragment extends Fragment implements RoutineAdapterAlt.OnItemClickListener {
    /**
     * Opened in onCreateView; onItemClick writes the selected exercise into it, so it must be set
     * before any click arrives.
     */
    private SharedPreferences wordPrefs;
    /**
     * Created empty in onCreateView and filled by loadWordGymList; its index order is the row
     * order, so a click position indexes straight into it.
     */
    private List<WordGym> wordGymList;
    /**
     * Null until onAdLoaded delivers an ad, and set back to null after a failed load or after
     * being shown.
     */
    private InterstitialAd interstitialAd;

    // The ad is only shown when no subscription or purchase flag is set.
    private void showInterstitialAd() {
        // Each check reads a boolean from "MyPrf2023_1" with a default of false, so a missing key
        // counts as not subscribed; for example, the yearly key alone stored as true is enough to
        // skip the ad.
        if (!hasSubscriptionFlag(SubsActivity.monthlySku) && !hasSubscriptionFlag(SubsActivity.biyearlySku) && !hasSubscriptionFlag(SubsActivity.yearlySku) && !hasPurchaseFlag(SubsActivity.proSku)) {
            // A null here means no load has succeeded yet or the last ad was already used, and the
            // tap simply goes without an ad.
            if (interstitialAd != null) {
                interstitialAd.show(requireActivity());
                // Clearing the field before reloading keeps one ad object from being shown twice;
                // the new load fills it again only if its callback succeeds.
                interstitialAd = null;
                loadInterstitial();
        }}
    }

    /**
     * Appends seventeen entries in a fixed order, each built from an encoded key, string
     * resources, an image reference and four preference key names that share the "D5_Est_4_"
     * prefix and the entry's two-digit number, e.g. entry 60 gets "D5_Est_4_Notas_60". Nothing
     * here clears the list, so a second call would append every entry again.
     */
    private void loadWordGymList() {
        WordGym word= new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_5, ExerciseImages.exerciseImage01, R.string.Desc_est_01, "D5_Est_4_Notas_01", "D5_Est_4_Reps_01", "D5_Est_4_Series_01", "D5_Est_4_Peso_01");
        wordGymList.add(word);
        WordGym word2= new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_5, ExerciseImages.exerciseImage02, R.string.Desc_est_02, "D5_Est_4_Notas_02", "D5_Est_4_Reps_02", "D5_Est_4_Series_02", "D5_Est_4_Peso_02");
        wordGymList.add(word2);
        WordGym word3= new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_5, ExerciseImages.exerciseImage12, R.string.Desc_est_12, "D5_Est_4_Notas_12", "D5_Est_4_Reps_12", "D5_Est_4_Series_12", "D5_Est_4_Peso_12");
        wordGymList.add(word3);
        WordGym word4= new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_5, ExerciseImages.exerciseImage13, R.string.Desc_est_13, "D5_Est_4_Notas_13", "D5_Est_4_Reps_13", "D5_Est_4_Series_13", "D5_Est_4_Peso_13");
        wordGymList.add(word4);
        WordGym word5= new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_5, ExerciseImages.exerciseImage15, R.string.Desc_est_15, "D5_Est_4_Notas_15", "D5_Est_4_Reps_15", "D5_Est_4_Series_15", "D5_Est_4_Peso_15");
        wordGymList.add(word5);
        WordGym word6= new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_5, ExerciseImages.exerciseImage16, R.string.Desc_est_16, "D5_Est_4_Notas_16", "D5_Est_4_Reps_16", "D5_Est_4_Series_16", "D5_Est_4_Peso_16");
        wordGymList.add(word6);
        WordGym word7= new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_5, ExerciseImages.exerciseImage22, R.string.Desc_est_22, "D5_Est_4_Notas_22", "D5_Est_4_Reps_22", "D5_Est_4_Series_22", "D5_Est_4_Peso_22");
        wordGymList.add(word7);
        WordGym word8= new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_5, ExerciseImages.exerciseImage24, R.string.Desc_est_24, "D5_Est_4_Notas_24", "D5_Est_4_Reps_24", "D5_Est_4_Series_24", "D5_Est_4_Peso_24");
        wordGymList.add(word8);
        WordGym word9= new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_5, ExerciseImages.exerciseImage25, R.string.Desc_est_25, "D5_Est_4_Notas_25", "D5_Est_4_Reps_25", "D5_Est_4_Series_25", "D5_Est_4_Peso_25");
        wordGymList.add(word9);
        WordGym word10= new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_5, ExerciseImages.exerciseImage60, R.string.Desc_est_60, "D5_Est_4_Notas_60", "D5_Est_4_Reps_60", "D5_Est_4_Series_60", "D5_Est_4_Peso_60");
        wordGymList.add(word10);
        WordGym word11= new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_5, ExerciseImages.exerciseImage62, R.string.Desc_est_62, "D5_Est_4_Notas_62", "D5_Est_4_Reps_62", "D5_Est_4_Series_62", "D5_Est_4_Peso_62");
        wordGymList.add(word11);
        WordGym word12= new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_5, ExerciseImages.exerciseImage65, R.string.Desc_est_65, "D5_Est_4_Notas_65", "D5_Est_4_Reps_65", "D5_Est_4_Series_65", "D5_Est_4_Peso_65");
        wordGymList.add(word12);
        WordGym word13= new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_5, ExerciseImages.exerciseImage66, R.string.Desc_est_66, "D5_Est_4_Notas_66", "D5_Est_4_Reps_66", "D5_Est_4_Series_66", "D5_Est_4_Peso_66");
        wordGymList.add(word13);
        WordGym word14= new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_5, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "D5_Est_4_Notas_75", "D5_Est_4_Reps_75", "D5_Est_4_Series_75", "D5_Est_4_Peso_75");
        wordGymList.add(word14);
        WordGym word15= new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_5, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "D5_Est_4_Notas_76", "D5_Est_4_Reps_76", "D5_Est_4_Series_76", "D5_Est_4_Peso_76");
        wordGymList.add(word15);
        WordGym word16= new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_5, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "D5_Est_4_Notas_77", "D5_Est_4_Reps_77", "D5_Est_4_Series_77", "D5_Est_4_Peso_77");
        wordGymList.add(word16);
        WordGym word17= new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_5, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "D5_Est_4_Notas_78", "D5_Est_4_Reps_78", "D5_Est_4_Series_78", "D5_Est_4_Peso_78");
        wordGymList.add(word17);}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion callback is empty and loadInterstitial runs right after without waiting
        // for it, so initialization and the first ad request proceed side by side.
        MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }});
        loadInterstitial();
        // Opening the file here, before any row can be tapped, keeps onItemClick from reaching a
        // null wordPrefs.
        wordPrefs = requireActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list is made on each onCreateView, so recreating the view does not duplicate rows.
        wordGymList = new ArrayList<WordGym>();

        RecyclerView recyclerView = view.findViewById(R.id.reciclador);
        RoutineAdapterAlt adapter = new RoutineAdapterAlt(requireContext(), wordGymList);
        // Declares that adapter content changes do not alter the RecyclerView's own size, so it
        // can skip re-measuring.
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column, one exercise per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
        recyclerView.setAdapter(adapter);
        // The list is filled after it is handed to the adapter but still inside onCreateView,
        // before the view is returned and laid out.
        loadWordGymList();
        return view;
    }

    /**
     * Starts an asynchronous load with the unit id from R.string.interstitial_ad_unit_id; the
     * callback is the only place the field receives a loaded ad.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(requireContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        ExerciseGroupFragment.this.interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No retry is scheduled on failure, and showInterstitialAd only reloads
                        // after showing an ad, so the next attempt comes from a later
                        // onCreateView.
                        ExerciseGroupFragment.this.interstitialAd = null;
                    }
                });
    }

    /**
     * Both flag readers go through this; requireActivity throws IllegalStateException if the
     * fragment is no longer attached to an activity.
     */
    private SharedPreferences getProgressPrefs() {
        return requireActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Reads the same file in the same way as hasSubscriptionFlag, so the two differ only in which
     * SubsActivity key is passed.
     */
    public boolean hasPurchaseFlag(String sku) {
        return getProgressPrefs().getBoolean(sku, false); // Default to false
    }

    public boolean hasSubscriptionFlag(String sku) {
        return getProgressPrefs().getBoolean(sku, false); // Default to false
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter and indexes wordGymList directly, so it must lie between
        // 0 and 16.
        WordGym wordGym = wordGymList.get(position);
        int wordGymId = wordGym.getWordGymId();
        int partOfSpeech = wordGym.getPartOfSpeech();
        String gif = wordGym.getGif();
        int texto = wordGym.getTexto();
        String notesKey = wordGym.getNotesKey();
        String videoId = wordGym.getVideoId();
        String repsKey = wordGym.getRepsKey();
        String seriesKey = wordGym.getSeriesKey();
        String weightKey = wordGym.getWeightKey();
        // Whatever reads these keys has to use the same key names.
        SharedPreferences.Editor editor = wordPrefs.edit();
        // Each value goes under a short fixed key, so a new tap overwrites the previous selection
        // and the file holds only the last tapped exercise under these keys.
        editor.putInt("word", wordGymId);
        editor.putInt("pos", partOfSpeech);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notesKey);
        editor.putString("video", videoId);
        editor.putString("reps", repsKey);
        editor.putString("series", seriesKey);
        editor.putString("peso", weightKey);
        // apply updates the in-memory preferences at once and saves to disk in the background, so
        // the values can be read before the activity starts.
        editor.apply();
        // The Intent carries no extras; the selection reaches WordActivity only through the
        // preferences written above.
        Intent intent = new Intent(requireContext(), WordActivity.class);
        startActivity(intent);
        // Called after the activity launch, so each tap both opens the exercise and may show an
        // interstitial.
        showInterstitialAd();
    }
}
