/*
 * Shows a fixed list of 41 WordGym exercises in a one-column grid and opens WordActivity for the
 * tapped one. The exercise is handed over through the "spWords" preferences rather than through
 * the Intent. onCreateView starts ad loading, attaches the list to a RoutineWordsAdapter that
 * reports taps back to this fragment, and then fills the list. After each tap, the fragment may
 * show a preloaded interstitial ad. That happens only when no subscription flag is set in the
 * "MyPrf2023_1" preferences. The interstitialAd field is shared between the asynchronous load
 * callback and the show logic, and it is refilled after every display.
 */
package app.exercise.list3;

import static android.content.Context.MODE_PRIVATE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.model.WordGym;
import app.routine3.RoutineWordsAdapter;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class RoutineExerciseFragment extends Fragment implements RoutineWordsAdapter.OnItemClickListener  {

    /**
     * Handoff store for WordActivity: onItemClick overwrites the same nine keys on every tap, so
     * only the most recent selection is kept.
     */
    private SharedPreferences wordPrefs;
    /**
     * Null until a load succeeds, and set back to null after a failed load or after the ad is
     * shown, so a null value means there is nothing ready to display.
     */
    private InterstitialAd interstitialAd;

    /**
     * The order in which loadExercises adds entries is the order onItemClick relies on, because it
     * looks up the tapped exercise by adapter position in this same list.
     */
    private List<WordGym> exercises;


    /**
     * Reads the store that holds the purchase flags; getActivity() returns null once the fragment
     * is detached, so this needs an attached fragment.
     */
    private SharedPreferences getPrefs() {
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * The user counts as subscribed if any one of four boolean flags is true; a missing key reads
     * as false. For example, with only the yearly flag stored as true, subs1 is true and no ad is
     * shown.
     */
    private void showInterstitialIfNotSubscribed() {
        boolean subs1 = hasFlag(SubsActivity.monthlySku) || hasFlag(SubsActivity.biyearlySku) ||
                hasFlag(SubsActivity.yearlySku);

        boolean subs = getBooleanPref(SubsActivity.proSku) || subs1;

        // The ad is shown only when one has finished loading; if none is ready, the tap simply
        // skips the ad instead of waiting.
        if (!subs && interstitialAd != null) {
            interstitialAd.show(getActivity());
            // The reference is cleared before reloading so the same ad object cannot be shown
            // twice; loadInterstitial then fills the field again when a new ad arrives.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // The view is not attached to the container here (false) because the fragment manager adds
        // the returned root view itself.
        View rootView = layoutInflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);

        // The completion listener is empty and loadInterstitial runs straight after, so ad loading
        // does not wait for SDK initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus
                        initializationStatus) {}
            });

        loadInterstitial();


        // Same preferences file that onItemClick writes the selected exercise into.
        wordPrefs = getActivity().getSharedPreferences("spWords", MODE_PRIVATE);
        exercises=new ArrayList<>();
        // Este método se ejecuta antes de mostrar el fragmento
        // Inicializa la vista RecyclerView y el adaptador RoutineWordsAdapter
        RecyclerView recyclerView = rootView.findViewById(R.id.reciclador);
        // The adapter gets the list while it is still empty; loadExercises fills it at the end of
        // this method, before the view is returned.
        RoutineWordsAdapter adapter = new RoutineWordsAdapter(getContext(),exercises);
        // Configura el RecyclerView con su tamaño fijo, el adaptador, el animador y el administrador de diseño
        recyclerView.setHasFixedSize(true);
        // Usa el adaptador creado anteriormente
        adapter.setOnItemClickListener(this);
        // The click listener is registered before the adapter is attached, so taps from the first
        // bound rows already reach onItemClick.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Usa un diseño de cuadrícula con 1 columna
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // With one column the grid lays out like a vertical list, and each row spans the full
        // width.
        recyclerView.setAdapter(adapter);
        // This must run after exercises is created; because it appends without clearing, calling
        // it again on the same list would duplicate every entry.
        loadExercises();

        return rootView;
    }

    /**
     * Loading is asynchronous: this returns at once, and the field is set later by one of the two
     * callbacks below.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource, so it can be changed without touching this
        // code.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stores the ready ad; it stays here until showInterstitialIfNotSubscribed
                        // consumes it.
                        RoutineExerciseFragment.this.interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad, so later taps skip showing one until another
                        // load succeeds.
                        RoutineExerciseFragment.this.interstitialAd = null;
                    }
                });
    }

    /**
     * Returns the stored boolean for a product id from "MyPrf2023_1", or false when the key is
     * absent.
     */
    public boolean hasFlag(String sku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }

    /**
     * Reads the same store with the same false default as hasFlag, and is used for the pro flag.
     */
    public boolean getBooleanPref(String key) {
        SharedPreferences prefs = getPrefs();

        return prefs.getBoolean(key, false);
    }

    /**
     * Builds every entry in code on each call. Each WordGym gets a key from EncodedKeys, an est_NN
     * title, the shared musculo_12 string, exerciseImageNN, Desc_est_NN, and four D3_Est_3 key
     * names. In each of those, the numeric suffix NN is the same within one entry.
     */
    private void loadExercises() {
        // First entry, position 0: the title, image, description and all four key names use suffix
        // 01.
        WordGym example = new WordGym(EncodedKeys.encLowerQ,R.string.est_01, R.string.musculo_12,
                ExerciseImages.exerciseImage01, R.string.Desc_est_01,"D3_Est_3_Notas_01","D3_Est_3_Reps_01","D3_Est_3_Series_01","D3_Est_3_Peso_01");
        exercises.add(example);
        WordGym example1 = new WordGym(EncodedKeys.encLowerR, R.string.est_02,  R.string.musculo_12,
                ExerciseImages.exerciseImage02, R.string.Desc_est_02,"D3_Est_3_Notas_02","D3_Est_3_Reps_02","D3_Est_3_Series_02","D3_Est_3_Peso_02");
        exercises.add(example1);
        // The numbering skips from 02 to 08 here; only suffix agreement within each entry matters,
        // not a continuous sequence.
        WordGym example3 = new WordGym(EncodedKeys.encLowerX, R.string.est_08, R.string.musculo_12,
                ExerciseImages.exerciseImage08, R.string.Desc_est_08,"D3_Est_3_Notas_08","D3_Est_3_Reps_08","D3_Est_3_Series_08","D3_Est_3_Peso_08");
        exercises.add(example3);
        WordGym example4 = new WordGym(EncodedKeys.encLowerY, R.string.est_09, R.string.musculo_12,
                ExerciseImages.exerciseImage09, R.string.Desc_est_09,"D3_Est_3_Notas_09","D3_Est_3_Reps_09","D3_Est_3_Series_09","D3_Est_3_Peso_09");
        exercises.add(example4);
        // From this entry the EncodedKeys names switch from the encLower to the encUpper series;
        // each entry still uses its own key.
        WordGym example5 = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_12,
                ExerciseImages.exerciseImage12, R.string.Desc_est_12,"D3_Est_3_Notas_12","D3_Est_3_Reps_12","D3_Est_3_Series_12","D3_Est_3_Peso_12");
        exercises.add(example5);
        WordGym example6 = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_12,
                ExerciseImages.exerciseImage13, R.string.Desc_est_13,"D3_Est_3_Notas_13","D3_Est_3_Reps_13","D3_Est_3_Series_13","D3_Est_3_Peso_13");
        exercises.add(example6);
        WordGym example7 = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_12,
                ExerciseImages.exerciseImage15, R.string.Desc_est_15,"D3_Est_3_Notas_15","D3_Est_3_Reps_15","D3_Est_3_Series_15","D3_Est_3_Peso_15");
        exercises.add(example7);
        WordGym example8 = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_12,
                ExerciseImages.exerciseImage16, R.string.Desc_est_16,"D3_Est_3_Notas_16","D3_Est_3_Reps_16","D3_Est_3_Series_16","D3_Est_3_Peso_16");
        exercises.add(example8);
        WordGym example9 = new WordGym(EncodedKeys.encUpperG, R.string.est_17, R.string.musculo_12,
                ExerciseImages.exerciseImage17, R.string.Desc_est_17,"D3_Est_3_Notas_17","D3_Est_3_Reps_17","D3_Est_3_Series_17","D3_Est_3_Peso_17");
        exercises.add(example9);
        WordGym example10 = new WordGym(EncodedKeys.encUpperH, R.string.est_18, R.string.musculo_12,
                ExerciseImages.exerciseImage18, R.string.Desc_est_18,"D3_Est_3_Notas_18","D3_Est_3_Reps_18","D3_Est_3_Series_18","D3_Est_3_Peso_18");
        exercises.add(example10);
        WordGym example11 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_12,
                ExerciseImages.exerciseImage19, R.string.Desc_est_19,"D3_Est_3_Notas_19","D3_Est_3_Reps_19","D3_Est_3_Series_19","D3_Est_3_Peso_19");
        exercises.add(example11);
        WordGym example12 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_12,
                ExerciseImages.exerciseImage20, R.string.Desc_est_20,"D3_Est_3_Notas_20","D3_Est_3_Reps_20","D3_Est_3_Series_20","D3_Est_3_Peso_20");
        exercises.add(example12);
        WordGym example13 = new WordGym(EncodedKeys.encUpperK, R.string.est_21, R.string.musculo_12,
                ExerciseImages.exerciseImage21, R.string.Desc_est_21,"D3_Est_3_Notas_21","D3_Est_3_Reps_21","D3_Est_3_Series_21","D3_Est_3_Peso_21");
        exercises.add(example13);
        WordGym example14 = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_12,
                ExerciseImages.exerciseImage22, R.string.Desc_est_22,"D3_Est_3_Notas_22","D3_Est_3_Reps_22","D3_Est_3_Series_22","D3_Est_3_Peso_22");
        exercises.add(example14);
        WordGym example15 = new WordGym(EncodedKeys.encUpperM, R.string.est_23, R.string.musculo_12,
                ExerciseImages.exerciseImage23, R.string.Desc_est_23,"D3_Est_3_Notas_23","D3_Est_3_Reps_23","D3_Est_3_Series_23","D3_Est_3_Peso_23");
        exercises.add(example15);
        WordGym example16 = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_12,
                ExerciseImages.exerciseImage24, R.string.Desc_est_24,"D3_Est_3_Notas_24","D3_Est_3_Reps_24","D3_Est_3_Series_24","D3_Est_3_Peso_24");
        exercises.add(example16);
        WordGym example17 = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_12,
                ExerciseImages.exerciseImage25, R.string.Desc_est_25,"D3_Est_3_Notas_25","D3_Est_3_Reps_25","D3_Est_3_Series_25","D3_Est_3_Peso_25");
        exercises.add(example17);
        // Suffixes jump to the 40s here. The rule is unchanged: est_41 pairs with exerciseImage41,
        // Desc_est_41 and key names ending in _41.
        WordGym example18 = new WordGym(EncodedKeys.encLowerE0, R.string.est_41, R.string.musculo_12,
                ExerciseImages.exerciseImage41, R.string.Desc_est_41,"D3_Est_3_Notas_41","D3_Est_3_Reps_41","D3_Est_3_Series_41","D3_Est_3_Peso_41");
        exercises.add(example18);
        WordGym example19 = new WordGym(EncodedKeys.encLowerF0, R.string.est_42, R.string.musculo_12,
                ExerciseImages.exerciseImage42, R.string.Desc_est_42,"D3_Est_3_Notas_42","D3_Est_3_Reps_42","D3_Est_3_Series_42","D3_Est_3_Peso_42");
        exercises.add(example19);
        WordGym example20 = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_12,
                ExerciseImages.exerciseImage43, R.string.Desc_est_43,"D3_Est_3_Notas_43","D3_Est_3_Reps_43","D3_Est_3_Series_43","D3_Est_3_Peso_43");
        exercises.add(example20);
        WordGym example21 = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_12,
                ExerciseImages.exerciseImage44, R.string.Desc_est_44,"D3_Est_3_Notas_44","D3_Est_3_Reps_44","D3_Est_3_Series_44","D3_Est_3_Peso_44");
        exercises.add(example21);
        WordGym example22 = new WordGym(EncodedKeys.encLowerK0, R.string.est_47, R.string.musculo_12,
                ExerciseImages.exerciseImage47, R.string.Desc_est_47,"D3_Est_3_Notas_47","D3_Est_3_Reps_47","D3_Est_3_Series_47","D3_Est_3_Peso_47");
        exercises.add(example22);
        WordGym example23 = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_12,
                ExerciseImages.exerciseImage48, R.string.Desc_est_48,"D3_Est_3_Notas_48","D3_Est_3_Reps_48","D3_Est_3_Series_48","D3_Est_3_Peso_48");
        exercises.add(example23);
        WordGym example24 = new WordGym(EncodedKeys.encLowerM0, R.string.est_49, R.string.musculo_12,
                ExerciseImages.exerciseImage49, R.string.Desc_est_49,"D3_Est_3_Notas_49","D3_Est_3_Reps_49","D3_Est_3_Series_49","D3_Est_3_Peso_49");
        exercises.add(example24);
        WordGym example25 = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_12,
                ExerciseImages.exerciseImage52, R.string.Desc_est_52,"D3_Est_3_Notas_52","D3_Est_3_Reps_52","D3_Est_3_Series_52","D3_Est_3_Peso_52");
        exercises.add(example25);
        WordGym example26 = new WordGym(EncodedKeys.encLowerQ0, R.string.est_53, R.string.musculo_12,
                ExerciseImages.exerciseImage53, R.string.Desc_est_53,"D3_Est_3_Notas_53","D3_Est_3_Reps_53","D3_Est_3_Series_53","D3_Est_3_Peso_53");
        exercises.add(example26);
        WordGym example27 = new WordGym(EncodedKeys.encLowerR0, R.string.est_54, R.string.musculo_12,
                ExerciseImages.exerciseImage54, R.string.Desc_est_54,"D3_Est_3_Notas_54","D3_Est_3_Reps_54","D3_Est_3_Series_54","D3_Est_3_Peso_54");
        exercises.add(example27);
        WordGym example28 = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_12,
                ExerciseImages.exerciseImage58, R.string.Desc_est_58,"D3_Est_3_Notas_58","D3_Est_3_Reps_58","D3_Est_3_Series_58","D3_Est_3_Peso_58");
        exercises.add(example28);
        WordGym example29 = new WordGym(EncodedKeys.encLowerW0, R.string.est_59, R.string.musculo_12,
                ExerciseImages.exerciseImage59, R.string.Desc_est_59,"D3_Est_3_Notas_59","D3_Est_3_Reps_59","D3_Est_3_Series_59","D3_Est_3_Peso_59");
        exercises.add(example29);
        WordGym example30 = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_12,
                ExerciseImages.exerciseImage60, R.string.Desc_est_60,"D3_Est_3_Notas_60","D3_Est_3_Reps_60","D3_Est_3_Series_60","D3_Est_3_Peso_60");
        exercises.add(example30);
        WordGym example31 = new WordGym(EncodedKeys.encLowerY0, R.string.est_61, R.string.musculo_12,
                ExerciseImages.exerciseImage61, R.string.Desc_est_61,"D3_Est_3_Notas_61","D3_Est_3_Reps_61","D3_Est_3_Series_61","D3_Est_3_Peso_61");
        exercises.add(example31);
        WordGym example32 = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_12,
                ExerciseImages.exerciseImage62, R.string.Desc_est_62,"D3_Est_3_Notas_62","D3_Est_3_Reps_62","D3_Est_3_Series_62","D3_Est_3_Peso_62");
        exercises.add(example32);
        // This entry sits at position 33 and uses suffix 64; the suffix is not the list index, so
        // look entries up by position rather than by number.
        WordGym example33 = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_12,
                ExerciseImages.exerciseImage64, R.string.Desc_est_64,"D3_Est_3_Notas_64","D3_Est_3_Reps_64","D3_Est_3_Series_64","D3_Est_3_Peso_64");
        exercises.add(example33);
        WordGym example34 = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_12,
                ExerciseImages.exerciseImage65, R.string.Desc_est_65,"D3_Est_3_Notas_65","D3_Est_3_Reps_65","D3_Est_3_Series_65","D3_Est_3_Peso_65");
        exercises.add(example34);
        WordGym example35 = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_12,
                ExerciseImages.exerciseImage66, R.string.Desc_est_66,"D3_Est_3_Notas_66","D3_Est_3_Reps_66","D3_Est_3_Series_66","D3_Est_3_Peso_66");
        exercises.add(example35);
        WordGym example36 = new WordGym(EncodedKeys.encUpperG0, R.string.est_69, R.string.musculo_12,
                ExerciseImages.exerciseImage69, R.string.Desc_est_69,"D3_Est_3_Notas_69","D3_Est_3_Reps_69","D3_Est_3_Series_69","D3_Est_3_Peso_69");
        exercises.add(example36);
        WordGym example37 = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_12,
                ExerciseImages.exerciseImage75, R.string.Desc_est_75,"D3_Est_3_Notas_75","D3_Est_3_Reps_75","D3_Est_3_Series_75","D3_Est_3_Peso_75");
        exercises.add(example37);
        WordGym example38 = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_12,
                ExerciseImages.exerciseImage76, R.string.Desc_est_76,"D3_Est_3_Notas_76","D3_Est_3_Reps_76","D3_Est_3_Series_76","D3_Est_3_Peso_76");
        exercises.add(example38);
        WordGym example39 = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_12,
                ExerciseImages.exerciseImage77, R.string.Desc_est_77,"D3_Est_3_Notas_77","D3_Est_3_Reps_77","D3_Est_3_Series_77","D3_Est_3_Peso_77");
        exercises.add(example39);
        WordGym example40 = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_12,
                ExerciseImages.exerciseImage78, R.string.Desc_est_78,"D3_Est_3_Notas_78","D3_Est_3_Reps_78","D3_Est_3_Series_78","D3_Est_3_Peso_78");
        exercises.add(example40);
        // Last of the 41 entries, so valid tap positions are 0 to 40; adding or removing entries
        // changes which exercise each position maps to.
        WordGym example41 = new WordGym(EncodedKeys.encUpperQ0, R.string.est_79, R.string.musculo_12,
                ExerciseImages.exerciseImage79, R.string.Desc_est_79,"D3_Est_3_Notas_79","D3_Est_3_Reps_79","D3_Est_3_Series_79","D3_Est_3_Peso_79");
        exercises.add(example41);
    }

    /**
     * The position comes from the adapter and indexes exercises directly; a position outside 0 to
     * size-1 would throw IndexOutOfBoundsException.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Obtener los parámetros del elemento seleccionado
        WordGym exercise = exercises.get(position);
        // Obtener las propiedades del objeto WordGym
        int word = exercise.getWordGymId();
        // Copied unchanged and saved under "pos", just as every other property is saved under its
        // own key below.
        int pos = exercise.getPartOfSpeech();
        // The two string values (gif and video) are saved with putString, and the int resource ids
        // with putInt, so WordActivity must read each key with the matching type.
        String gif = exercise.getGif();
        int texto = exercise.getTexto();
        String notas = exercise.getNotesKey();
        String video = exercise.getVideoId();
        // The value from getRepsKey
        // goes under "reps", getSeriesKey under "series", getWeightKey under "peso" and
        // getNotesKey under "notas". Keep this mapping as it is, or the values will land under the
        // wrong keys.
        String reps = exercise.getRepsKey();
        // These key names come from the D3_Est_3 strings set in loadExercises, so the values
        // stored below are preference key names rather than counts or weights.
        String series = exercise.getSeriesKey();
        String peso = exercise.getWeightKey();

        // Guardar las propiedades del objeto WordGym en un objeto SharedPreferences.Editor
        SharedPreferences.Editor editor = wordPrefs.edit();
        // All nine values go into one editor, so they are written together in a single apply.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so WordActivity started next can already read the new values.
        editor.apply();
        // Iniciar la actividad con Intent
        Intent intent = new Intent(getContext(), WordActivity.class);
        // Iniciar la nueva actividad
        startActivity(intent);
        // Runs after startActivity, so the interstitial check happens while WordActivity is being
        // launched; subscribers and taps with no loaded ad see no ad.
        showInterstitialIfNotSubscribed();
    }
}
