/*
 * Shows a one-column list of seven exercises that are built in code. When an item is tapped, it
 * writes that exercise's fields into the "spWords" preferences, starts WordActivity and may show
 * an interstitial ad. onCreateView initializes the Mobile Ads SDK and starts loading an ad. The
 * load callback stores the ad in a field. showInterstitial uses that ad once and at once requests
 * a replacement. Purchase and subscription flags come from a second preferences file, and any one
 * of the four flags set to true stops the ad.
 */
package app.exercise48;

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

import routine.adapter.RoutineAdapterAlt;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;

import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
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

public class ExerciseFragment extends Fragment implements RoutineAdapterAlt.OnItemClickListener{

	/**
	 * Filled only by loadExercises; onItemClick reads the entry at the tapped position, so list
	 * order decides which exercise each row opens.
	 */
	private List<WordGym> exercises;
	/**
	 * The "spWords" file that onItemClick writes the selected exercise's fields into; separate
	 * from the purchase-flag file read by getPrefs.
	 */
	private SharedPreferences prefs;

	/**
	 * Null until a load succeeds, and set back to null after each show and after each failed load.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Needs getActivity() to be non-null, so the purchase checks only work while the fragment is
	 * attached; mode 0 is MODE_PRIVATE.
	 */
	private SharedPreferences getPrefs() {
		return getActivity().getSharedPreferences("MyPrf2023_1", 0);
	}

	/**
	 * The ad is skipped if any of the three purchase flags or the subscription flag is true, for
	 * example a stored yearly flag alone suppresses it. If no ad has loaded yet, the tap simply
	 * goes on without one.
	 */
	private void showInterstitial(){

		// Ads are only shown to users without a purchase or subscription
		if(!hasPurchase(SubsActivity.monthlySku)&&!hasPurchase(SubsActivity.biyearlySku)&&!hasPurchase(SubsActivity.yearlySku)&&!isSubscribed(SubsActivity.proSku)) {
			if (interstitialAd != null) {
				interstitialAd.show(getActivity());
				// Cleared before reloading so a loaded ad is shown at most once; the next show
				// waits for the new load's callback.
				interstitialAd = null;
				loadInterstitial();
			}
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

		// Initialize the Google Mobile Ads SDK
		MobileAds.initialize(getContext(),
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				});

		// The initialization callback is empty, so this load is requested right away rather than
		// after initialization completes.
		loadInterstitial();

		// Assigned here, so onItemClick depends on onCreateView having run first.
		prefs = getActivity().getSharedPreferences("spWords", 0);

		exercises  = new ArrayList<>();

		RecyclerView recyclerView = view.findViewById(R.id.reciclador);
		RoutineAdapterAlt adapter = new RoutineAdapterAlt(getContext(), exercises);

		recyclerView.setHasFixedSize(true);

		adapter.setOnItemClickListener(this);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
		recyclerView.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		// Items are appended after the adapter has been given the list; the adapter is not
		// notified again after this call.
		loadExercises();

		return view;
	}

	/**
	 * Asynchronous: the ad arrives later in onAdLoaded. On failure the field stays null, no retry
	 * is made here, and later shows are skipped until another load succeeds.
	 */
	private void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		String adUnitId = getResources().getString(R.string.interstitial_ad_unit_id);

		InterstitialAd.load(
				getContext(),
				adUnitId,
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
					}

				});
	}

	/**
	 * Appends seven entries in a fixed order, all tagged with the musculo_1 muscle string. Each
	 * entry carries four preference key names built as D5_Est_1_<field>_<nn>, where nn is the
	 * exercise number, such as D5_Est_1_Reps_30 for exercise 30. It only appends, so a second call
	 * would list every exercise twice.
	 */
	private void loadExercises() {
		WordGym exercise04 = new WordGym(EncodedKeys.encLowerT, 		// Nombre encodificado
				R.string.est_04, 										 	// Nombre Visible
				R.string.musculo_1, 								// Musuculo foco principal
				ExerciseImages.exerciseImage04,     					 	// Gif
				R.string.Desc_est_04,								 	// Id Texto Descripcion
				"D5_Est_1_Notas_04",									  	// Notas
				"D5_Est_1_Reps_04",										// Reps
				"D5_Est_1_Series_04",										// Series
				"D5_Est_1_Peso_04");										// Peso
		exercises.add(exercise04);

		WordGym exercise05 = new WordGym(EncodedKeys.encLowerU,
				R.string.est_05,
				R.string.musculo_1,
				ExerciseImages.exerciseImage05,
				R.string.Desc_est_05,
				"D5_Est_1_Notas_05",
				"D5_Est_1_Reps_05",
				"D5_Est_1_Series_05",
				"D5_Est_1_Peso_05");
		exercises.add(exercise05);

		WordGym exercise30 = new WordGym(EncodedKeys.encUpperT,
				R.string.est_30,
				R.string.musculo_1,
				ExerciseImages.exerciseImage30,
				R.string.Desc_est_30,
				"D5_Est_1_Notas_30",
				"D5_Est_1_Reps_30",
				"D5_Est_1_Series_30",
				"D5_Est_1_Peso_30");
		exercises.add(exercise30);

		WordGym exercise39 = new WordGym(EncodedKeys.encLowerC0,
				R.string.est_39,
				R.string.musculo_1,
				ExerciseImages.exerciseImage39,
				R.string.Desc_est_39,
				"D5_Est_1_Notas_39",
				"D5_Est_1_Reps_39",
				"D5_Est_1_Series_39",
				"D5_Est_1_Peso_39");
		exercises.add(exercise39);

		WordGym exercise40 = new WordGym(EncodedKeys.encLowerD0,
				R.string.est_40,
				R.string.musculo_1,
				ExerciseImages.exerciseImage40,
				R.string.Desc_est_40,
				"D5_Est_1_Notas_40",
				"D5_Est_1_Reps_40",
				"D5_Est_1_Series_40",
				"D5_Est_1_Peso_40");
		exercises.add(exercise40);

		WordGym exercise50 = new WordGym(EncodedKeys.encLowerN0,
				R.string.est_50,
				R.string.musculo_1,
				ExerciseImages.exerciseImage50,
				R.string.Desc_est_50,
				"D5_Est_1_Notas_50",
				"D5_Est_1_Reps_50",
				"D5_Est_1_Series_50",
				"D5_Est_1_Peso_50");
		exercises.add(exercise50);

		WordGym exercise51 = new WordGym(EncodedKeys.encLowerO0,
				R.string.est_51,
				R.string.musculo_1,
				ExerciseImages.exerciseImage51,
				R.string.Desc_est_51,
				"D5_Est_1_Notas_51",
				"D5_Est_1_Reps_51",
				"D5_Est_1_Series_51",
				"D5_Est_1_Peso_51");
		exercises.add(exercise51);
	}

	/**
	 * Reads the same kind of boolean flag as hasPurchase, from the getPrefs file; an absent key
	 * counts as false.
	 */
	public boolean isSubscribed(String sku) {
		return getPrefs().getBoolean(sku, false);
	}

	public boolean hasPurchase(String sku) {
		return getPrefs().getBoolean(sku, false);
	}

	/**
	 * Copies nine fields of the tapped exercise into "spWords" under fixed keys (word, pos, gif,
	 * texto, notas, video, reps, series, peso). notas, reps, series and peso hold preference key
	 * names, not the values themselves. The values are written in one batch, and only then is
	 * WordActivity started.
	 */
	@Override
	public void onItemClick(View view, int position) {

		WordGym currentWordGym = exercises.get(position);
		int wordGymId = currentWordGym.getWordGymId();

		int partOfSpeach = currentWordGym.getPartOfSpeech();

		String gif = currentWordGym.getGif();

		int textoId = currentWordGym.getTexto();

		String notas = currentWordGym.getNotesKey();

		String video = currentWordGym.getVideoId();

		String reps = currentWordGym.getRepsKey();

		String series = currentWordGym.getSeriesKey();

		String peso = currentWordGym.getWeightKey();

		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("word",wordGymId);
		editor.putInt("pos",partOfSpeach);
		editor.putString("gif",gif);
		editor.putInt("texto",textoId);
		editor.putString("notas",notas);
		editor.putString("video",video);
		editor.putString("reps",reps);
		editor.putString("series",series);
		editor.putString("peso",peso);
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background, so readers of this file within the process see the new values right away.
		editor.apply();

		Intent w = new Intent(getContext(),WordActivity.class);

		startActivity(w);

		// Each tap that opens an exercise is also a chance to show an ad, after the new activity
		// has been requested.
		showInterstitial();
	}
}
