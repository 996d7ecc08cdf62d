/*
 * Displays a fixed catalogue of 79 exercise entries in a two-column grid and opens a detail screen
 * for whichever entry is tapped. onCreate wires the header buttons, starts the first interstitial
 * ad load, creates the empty list, binds it to an ExerciseAdapter and then fills it through
 * populateItems. A tap goes through onItemClick, which copies the chosen WordGym's nine values
 * into the "spWords" preferences file, starts WordActivity and then calls
 * showInterstitialIfNeeded. The items list is shared by the adapter and the click handler, so a
 * list index is also the grid position. The interstitialAd field is shared by the load callbacks,
 * which fill or clear it, and the show path, which uses it once and then starts a new load.
 */
package zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExerciseAdapter;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;

import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;

public class AllActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener{
	/**
	 * Holds at most one loaded interstitial. It is set only by the success callback in
	 * loadInterstitial and is cleared on load failure and right after every show, so a non-null
	 * value always means an ad that has not been shown yet.
	 */
	private InterstitialAd interstitialAd;

    /**
     * Created in onCreate over the same list object as items, with this activity registered as its
     * click listener.
     */
    ExerciseAdapter adapter;
    /**
     * Index order is display order: position p in the grid is the WordGym added p-th by
     * populateItems, and onItemClick relies on that to look up the tapped entry. The list is null
     * until onCreate runs.
     */
    private List<WordGym> items;
    /**
     * Points at the "spWords" file and is assigned in onCreate before any grid item exists, so
     * onItemClick can always write through it. It is a different file from the one getPrefs opens.
     */
    private SharedPreferences prefs;

    /**
     * Appends 79 entries in a fixed order and never clears the list, so a second call would add a
     * duplicate copy of every entry. Each entry takes the same numeric suffix in all of its
     * resource ids and quoted strings, so item NN uses est_NN, Desc_est_NN, exerciseImageNN and
     * strings ending in est_NN. For example, grid position 0 holds item01 (est_01) and position 78
     * holds item79 (est_79).
     */
    private void populateItems() {

    //Empieza la lista
		WordGym item01= new WordGym
				(EncodedKeys.encLowerQ, R.string.est_01, R.string.espacio,
						ExerciseImages.exerciseImage01, R.string.Desc_est_01,
						"Est_All_Notas_est_01", "Est_All_Reps_est_01",
						"Est_All_Series_est_01", "Est_All_Peso_est_01");
		// The four quoted strings share the Est_All_ prefix and end with the item number, which
		// keeps each entry's set distinct from every other entry's. Here they are only passed into
		// WordGym, and onItemClick later reads strings back through getNotesKey, getRepsKey,
		// getSeriesKey and getWeightKey.
		items.add(item01);
		// Same nine-argument shape as item01. Every entry repeats R.string.espacio as its third
		// argument, and only the EncodedKeys constant and the numbered resources change from one
		// entry to the next.
		WordGym item02= new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.espacio,
				ExerciseImages.exerciseImage02, R.string.Desc_est_02,
				"Est_All_Notas_est_02", "Est_All_Reps_est_02", "Est_All_Series_est_02",
				"Est_All_Peso_est_02");
		items.add(item02);
		WordGym item03= new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.espacio,
				ExerciseImages.exerciseImage03, R.string.Desc_est_03,
				"Est_All_Notas_est_03", "Est_All_Reps_est_03", "Est_All_Series_est_03",
				"Est_All_Peso_est_03");
		items.add(item03);
		WordGym item04= new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.espacio,
				ExerciseImages.exerciseImage04, R.string.Desc_est_04,
				"Est_All_Notas_est_04", "Est_All_Reps_est_04", "Est_All_Series_est_04",
				"Est_All_Peso_est_04");
		items.add(item04);
		WordGym item05= new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.espacio,
				ExerciseImages.exerciseImage05, R.string.Desc_est_05,
				"Est_All_Notas_est_05", "Est_All_Reps_est_05", "Est_All_Series_est_05",
				"Est_All_Peso_est_05");
		items.add(item05);
		WordGym item06= new WordGym(EncodedKeys.encLowerV, R.string.est_06, R.string.espacio,
				ExerciseImages.exerciseImage06, R.string.Desc_est_06,
				"Est_All_Notas_est_06", "Est_All_Reps_est_06", "Est_All_Series_est_06",
				"Est_All_Peso_est_06");
		items.add(item06);
		WordGym item07= new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.espacio,
				ExerciseImages.exerciseImage07, R.string.Desc_est_07,
				"Est_All_Notas_est_07", "Est_All_Reps_est_07", "Est_All_Series_est_07",
				"Est_All_Peso_est_07");
		items.add(item07);
		WordGym item08= new WordGym(EncodedKeys.encLowerX, R.string.est_08, R.string.espacio,
				ExerciseImages.exerciseImage08, R.string.Desc_est_08,
				"Est_All_Notas_est_08", "Est_All_Reps_est_08", "Est_All_Series_est_08",
				"Est_All_Peso_est_08");
		items.add(item08);
		WordGym item09= new WordGym(EncodedKeys.encLowerY, R.string.est_09, R.string.espacio,
				ExerciseImages.exerciseImage09, R.string.Desc_est_09,
				"Est_All_Notas_est_09", "Est_All_Reps_est_09", "Est_All_Series_est_09",
				"Est_All_Peso_est_09");
		items.add(item09);
		WordGym item10= new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.espacio,
				ExerciseImages.exerciseImage10, R.string.Desc_est_10,
				"Est_All_Notas_est_10", "Est_All_Reps_est_10", "Est_All_Series_est_10",
				"Est_All_Peso_est_10");
		items.add(item10);
		WordGym item11= new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.espacio,
				ExerciseImages.exerciseImage11, R.string.Desc_est_11,
				"Est_All_Notas_est_11", "Est_All_Reps_est_11", "Est_All_Series_est_11",
				"Est_All_Peso_est_11");
		items.add(item11);
		WordGym item12= new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.espacio,
				ExerciseImages.exerciseImage12, R.string.Desc_est_12,
				"Est_All_Notas_est_12", "Est_All_Reps_est_12", "Est_All_Series_est_12",
				"Est_All_Peso_est_12");
		items.add(item12);
		WordGym item13= new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.espacio,
				ExerciseImages.exerciseImage13, R.string.Desc_est_13,
				"Est_All_Notas_est_13", "Est_All_Reps_est_13", "Est_All_Series_est_13",
				"Est_All_Peso_est_13");
		items.add(item13);
		WordGym item14= new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.espacio,
				ExerciseImages.exerciseImage14, R.string.Desc_est_14,
				"Est_All_Notas_est_14", "Est_All_Reps_est_14", "Est_All_Series_est_14",
				"Est_All_Peso_est_14");
		items.add(item14);
		WordGym item15= new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.espacio,
				ExerciseImages.exerciseImage15, R.string.Desc_est_15,
				"Est_All_Notas_est_15", "Est_All_Reps_est_15", "Est_All_Series_est_15",
				"Est_All_Peso_est_15");
		items.add(item15);
		WordGym item16= new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.espacio,
				ExerciseImages.exerciseImage16, R.string.Desc_est_16,
				"Est_All_Notas_est_16", "Est_All_Reps_est_16", "Est_All_Series_est_16",
				"Est_All_Peso_est_16");
		items.add(item16);
		WordGym item17= new WordGym(EncodedKeys.encUpperG, R.string.est_17, R.string.espacio,
				ExerciseImages.exerciseImage17, R.string.Desc_est_17,
				"Est_All_Notas_est_17", "Est_All_Reps_est_17", "Est_All_Series_est_17",
				"Est_All_Peso_est_17");
		items.add(item17);
		WordGym item18= new WordGym(EncodedKeys.encUpperH, R.string.est_18, R.string.espacio,
				ExerciseImages.exerciseImage18, R.string.Desc_est_18,
				"Est_All_Notas_est_18", "Est_All_Reps_est_18", "Est_All_Series_est_18",
				"Est_All_Peso_est_18");
		items.add(item18);
		WordGym item19= new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.espacio,
				ExerciseImages.exerciseImage19, R.string.Desc_est_19,
				"Est_All_Notas_est_19", "Est_All_Reps_est_19", "Est_All_Series_est_19",
				"Est_All_Peso_est_19");
		items.add(item19);
		WordGym item20= new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.espacio,
				ExerciseImages.exerciseImage20, R.string.Desc_est_20,
				"Est_All_Notas_est_20", "Est_All_Reps_est_20", "Est_All_Series_est_20",
				"Est_All_Peso_est_20");
		items.add(item20);
		WordGym item21= new WordGym(EncodedKeys.encUpperK, R.string.est_21, R.string.espacio,
				ExerciseImages.exerciseImage21, R.string.Desc_est_21,
				"Est_All_Notas_est_21", "Est_All_Reps_est_21", "Est_All_Series_est_21",
				"Est_All_Peso_est_21");
		items.add(item21);
		WordGym item22= new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.espacio,
				ExerciseImages.exerciseImage22, R.string.Desc_est_22,
				"Est_All_Notas_est_22", "Est_All_Reps_est_22", "Est_All_Series_est_22",
				"Est_All_Peso_est_22");
		items.add(item22);
		WordGym item23= new WordGym(EncodedKeys.encUpperM, R.string.est_23, R.string.espacio,
				ExerciseImages.exerciseImage23, R.string.Desc_est_23,
				"Est_All_Notas_est_23", "Est_All_Reps_est_23", "Est_All_Series_est_23",
				"Est_All_Peso_est_23");
		items.add(item23);
		WordGym item24= new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.espacio,
				ExerciseImages.exerciseImage24, R.string.Desc_est_24,
				"Est_All_Notas_est_24", "Est_All_Reps_est_24", "Est_All_Series_est_24",
				"Est_All_Peso_est_24");
		items.add(item24);
		WordGym item25= new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.espacio,
				ExerciseImages.exerciseImage25, R.string.Desc_est_25,
				"Est_All_Notas_est_25", "Est_All_Reps_est_25", "Est_All_Series_est_25",
				"Est_All_Peso_est_25");
		items.add(item25);
		WordGym item26= new WordGym(EncodedKeys.encUpperP, R.string.est_26, R.string.espacio,
				ExerciseImages.exerciseImage26, R.string.Desc_est_26,
				"Est_All_Notas_est_26", "Est_All_Reps_est_26", "Est_All_Series_est_26",
				"Est_All_Peso_est_26");
		items.add(item26);
		WordGym item27= new WordGym(EncodedKeys.encUpperQ, R.string.est_27, R.string.espacio,
				ExerciseImages.exerciseImage27, R.string.Desc_est_27,
				"Est_All_Notas_est_27", "Est_All_Reps_est_27", "Est_All_Series_est_27",
				"Est_All_Peso_est_27");
		items.add(item27);
		WordGym item28= new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.espacio,
				ExerciseImages.exerciseImage28, R.string.Desc_est_28,
				"Est_All_Notas_est_28", "Est_All_Reps_est_28", "Est_All_Series_est_28",
				"Est_All_Peso_est_28");
		items.add(item28);
		WordGym item29= new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.espacio,
				ExerciseImages.exerciseImage29, R.string.Desc_est_29,
				"Est_All_Notas_est_29", "Est_All_Reps_est_29", "Est_All_Series_est_29",
				"Est_All_Peso_est_29");
		items.add(item29);
		WordGym item30= new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.espacio,
				ExerciseImages.exerciseImage30, R.string.Desc_est_30,
				"Est_All_Notas_est_30", "Est_All_Reps_est_30", "Est_All_Series_est_30",
				"Est_All_Peso_est_30");
		items.add(item30);
		WordGym item31= new WordGym(EncodedKeys.encUpperU, R.string.est_31, R.string.espacio,
				ExerciseImages.exerciseImage31, R.string.Desc_est_31,
				"Est_All_Notas_est_31", "Est_All_Reps_est_31", "Est_All_Series_est_31",
				"Est_All_Peso_est_31");
		items.add(item31);
		WordGym item32= new WordGym(EncodedKeys.encUpperV, R.string.est_32, R.string.espacio,
				ExerciseImages.exerciseImage32, R.string.Desc_est_32,
				"Est_All_Notas_est_32", "Est_All_Reps_est_32", "Est_All_Series_est_32",
				"Est_All_Peso_est_32");
		items.add(item32);
		WordGym item33= new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.espacio,
				ExerciseImages.exerciseImage33, R.string.Desc_est_33,
				"Est_All_Notas_est_33", "Est_All_Reps_est_33", "Est_All_Series_est_33",
				"Est_All_Peso_est_33");
		items.add(item33);
		WordGym item34= new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.espacio,
				ExerciseImages.exerciseImage34, R.string.Desc_est_34,
				"Est_All_Notas_est_34", "Est_All_Reps_est_34", "Est_All_Series_est_34",
				"Est_All_Peso_est_34");
		items.add(item34);
		WordGym item35= new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.espacio,
				ExerciseImages.exerciseImage35, R.string.Desc_est_35,
				"Est_All_Notas_est_35", "Est_All_Reps_est_35", "Est_All_Series_est_35",
				"Est_All_Peso_est_35");
		items.add(item35);
		WordGym item36= new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.espacio,
				ExerciseImages.exerciseImage36, R.string.Desc_est_36,
				"Est_All_Notas_est_36", "Est_All_Reps_est_36", "Est_All_Series_est_36",
				"Est_All_Peso_est_36");
		items.add(item36);
		// From this entry on, the EncodedKeys constants come from the series whose names end in 0.
		// The image, string and key-string numbering keeps counting up as before, so item37 still
		// uses the index 37 throughout.
		WordGym item37= new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.espacio,
				ExerciseImages.exerciseImage37, R.string.Desc_est_37,
				"Est_All_Notas_est_37", "Est_All_Reps_est_37", "Est_All_Series_est_37",
				"Est_All_Peso_est_37");
		items.add(item37);
		WordGym item38= new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.espacio,
				ExerciseImages.exerciseImage38, R.string.Desc_est_38,
				"Est_All_Notas_est_38", "Est_All_Reps_est_38", "Est_All_Series_est_38",
				"Est_All_Peso_est_38");
		items.add(item38);
		WordGym item39= new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.espacio,
				ExerciseImages.exerciseImage39, R.string.Desc_est_39,
				"Est_All_Notas_est_39", "Est_All_Reps_est_39", "Est_All_Series_est_39",
				"Est_All_Peso_est_39");
		items.add(item39);
		WordGym item40= new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.espacio,
				ExerciseImages.exerciseImage40, R.string.Desc_est_40,
				"Est_All_Notas_est_40", "Est_All_Reps_est_40", "Est_All_Series_est_40",
				"Est_All_Peso_est_40");
		items.add(item40);
		WordGym item41= new WordGym(EncodedKeys.encLowerE0, R.string.est_41, R.string.espacio,
				ExerciseImages.exerciseImage41, R.string.Desc_est_41,
				"Est_All_Notas_est_41", "Est_All_Reps_est_41", "Est_All_Series_est_41",
				"Est_All_Peso_est_41");
		items.add(item41);
		WordGym item42= new WordGym(EncodedKeys.encLowerF0, R.string.est_42, R.string.espacio,
				ExerciseImages.exerciseImage42, R.string.Desc_est_42,
				"Est_All_Notas_est_42", "Est_All_Reps_est_42", "Est_All_Series_est_42",
				"Est_All_Peso_est_42");
		items.add(item42);
		WordGym item43= new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.espacio,
				ExerciseImages.exerciseImage43, R.string.Desc_est_43,
				"Est_All_Notas_est_43", "Est_All_Reps_est_43", "Est_All_Series_est_43",
				"Est_All_Peso_est_43");
		items.add(item43);
		WordGym item44= new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.espacio,
				ExerciseImages.exerciseImage44, R.string.Desc_est_44,
				"Est_All_Notas_est_44", "Est_All_Reps_est_44", "Est_All_Series_est_44",
				"Est_All_Peso_est_44");
		items.add(item44);
		WordGym item45= new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.espacio,
				ExerciseImages.exerciseImage45, R.string.Desc_est_45,
				"Est_All_Notas_est_45", "Est_All_Reps_est_45", "Est_All_Series_est_45",
				"Est_All_Peso_est_45");
		items.add(item45);
		WordGym item46= new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.espacio,
				ExerciseImages.exerciseImage46, R.string.Desc_est_46,
				"Est_All_Notas_est_46", "Est_All_Reps_est_46", "Est_All_Series_est_46",
				"Est_All_Peso_est_46");
		items.add(item46);
		WordGym item47= new WordGym(EncodedKeys.encLowerK0, R.string.est_47, R.string.espacio,
				ExerciseImages.exerciseImage47, R.string.Desc_est_47,
				"Est_All_Notas_est_47", "Est_All_Reps_est_47", "Est_All_Series_est_47",
				"Est_All_Peso_est_47");
		items.add(item47);
		WordGym item48= new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.espacio,
				ExerciseImages.exerciseImage48, R.string.Desc_est_48,
				"Est_All_Notas_est_48", "Est_All_Reps_est_48", "Est_All_Series_est_48",
				"Est_All_Peso_est_48");
		items.add(item48);
		WordGym item49= new WordGym(EncodedKeys.encLowerM0, R.string.est_49, R.string.espacio,
				ExerciseImages.exerciseImage49, R.string.Desc_est_49,
				"Est_All_Notas_est_49", "Est_All_Reps_est_49", "Est_All_Series_est_49",
				"Est_All_Peso_est_49");
		items.add(item49);
		WordGym item50= new WordGym(EncodedKeys.encLowerN0, R.string.est_50, R.string.espacio,
				ExerciseImages.exerciseImage50, R.string.Desc_est_50,
				"Est_All_Notas_est_50", "Est_All_Reps_est_50", "Est_All_Series_est_50",
				"Est_All_Peso_est_50");
		items.add(item50);
		WordGym item51= new WordGym(EncodedKeys.encLowerO0, R.string.est_51, R.string.espacio,
				ExerciseImages.exerciseImage51, R.string.Desc_est_51,
				"Est_All_Notas_est_51", "Est_All_Reps_est_51", "Est_All_Series_est_51",
				"Est_All_Peso_est_51");
		items.add(item51);
		WordGym item52= new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.espacio,
				ExerciseImages.exerciseImage52, R.string.Desc_est_52,
				"Est_All_Notas_est_52", "Est_All_Reps_est_52", "Est_All_Series_est_52",
				"Est_All_Peso_est_52");
		items.add(item52);
		WordGym item53= new WordGym(EncodedKeys.encLowerQ0, R.string.est_53, R.string.espacio,
				ExerciseImages.exerciseImage53, R.string.Desc_est_53,
				"Est_All_Notas_est_53", "Est_All_Reps_est_53", "Est_All_Series_est_53",
				"Est_All_Peso_est_53");
		items.add(item53);
		WordGym item54= new WordGym(EncodedKeys.encLowerR0, R.string.est_54, R.string.espacio,
				ExerciseImages.exerciseImage54, R.string.Desc_est_54,
				"Est_All_Notas_est_54", "Est_All_Reps_est_54", "Est_All_Series_est_54",
				"Est_All_Peso_est_54");
		items.add(item54);
		WordGym item55= new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.espacio,
				ExerciseImages.exerciseImage55, R.string.Desc_est_55,
				"Est_All_Notas_est_55", "Est_All_Reps_est_55", "Est_All_Series_est_55",
				"Est_All_Peso_est_55");
		items.add(item55);
		WordGym item56= new WordGym(EncodedKeys.encLowerT0, R.string.est_56, R.string.espacio,
				ExerciseImages.exerciseImage56, R.string.Desc_est_56,
				"Est_All_Notas_est_56", "Est_All_Reps_est_56", "Est_All_Series_est_56",
				"Est_All_Peso_est_56");
		items.add(item56);
		WordGym item57= new WordGym(EncodedKeys.encLowerU0, R.string.est_57, R.string.espacio,
				ExerciseImages.exerciseImage57, R.string.Desc_est_57,
				"Est_All_Notas_est_57", "Est_All_Reps_est_57", "Est_All_Series_est_57",
				"Est_All_Peso_est_57");
		items.add(item57);
		WordGym item58= new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.espacio,
				ExerciseImages.exerciseImage58, R.string.Desc_est_58,
				"Est_All_Notas_est_58", "Est_All_Reps_est_58", "Est_All_Series_est_58",
				"Est_All_Peso_est_58");
		items.add(item58);
		WordGym item59= new WordGym(EncodedKeys.encLowerW0, R.string.est_59, R.string.espacio,
				ExerciseImages.exerciseImage59, R.string.Desc_est_59,
				"Est_All_Notas_est_59", "Est_All_Reps_est_59", "Est_All_Series_est_59",
				"Est_All_Peso_est_59");
		items.add(item59);
		WordGym item60= new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.espacio,
				ExerciseImages.exerciseImage60, R.string.Desc_est_60,
				"Est_All_Notas_est_60", "Est_All_Reps_est_60", "Est_All_Series_est_60",
				"Est_All_Peso_est_60");
		items.add(item60);
		WordGym item61= new WordGym(EncodedKeys.encLowerY0, R.string.est_61, R.string.espacio,
				ExerciseImages.exerciseImage61, R.string.Desc_est_61,
				"Est_All_Notas_est_61", "Est_All_Reps_est_61", "Est_All_Series_est_61",
				"Est_All_Peso_est_61");
		items.add(item61);
		WordGym item62= new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.espacio,
				ExerciseImages.exerciseImage62, R.string.Desc_est_62,
				"Est_All_Notas_est_62", "Est_All_Reps_est_62", "Est_All_Series_est_62",
				"Est_All_Peso_est_62");
		items.add(item62);
		WordGym item63= new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.espacio,
				ExerciseImages.exerciseImage63, R.string.Desc_est_63,
				"Est_All_Notas_est_63", "Est_All_Reps_est_63", "Est_All_Series_est_63",
				"Est_All_Peso_est_63");
		items.add(item63);
		WordGym item64= new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.espacio,
				ExerciseImages.exerciseImage64, R.string.Desc_est_64,
				"Est_All_Notas_est_64", "Est_All_Reps_est_64", "Est_All_Series_est_64",
				"Est_All_Peso_est_64");
		items.add(item64);
		WordGym item65= new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.espacio,
				ExerciseImages.exerciseImage65, R.string.Desc_est_65,
				"Est_All_Notas_est_65", "Est_All_Reps_est_65", "Est_All_Series_est_65",
				"Est_All_Peso_est_65");
		items.add(item65);
		WordGym item66= new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.espacio,
				ExerciseImages.exerciseImage66, R.string.Desc_est_66,
				"Est_All_Notas_est_66", "Est_All_Reps_est_66", "Est_All_Series_est_66",
				"Est_All_Peso_est_66");
		items.add(item66);
		WordGym item67= new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.espacio,
				ExerciseImages.exerciseImage67, R.string.Desc_est_67,
				"Est_All_Notas_est_67", "Est_All_Reps_est_67", "Est_All_Series_est_67",
				"Est_All_Peso_est_67");
		items.add(item67);
		WordGym item68= new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.espacio,
				ExerciseImages.exerciseImage68, R.string.Desc_est_68,
				"Est_All_Notas_est_68", "Est_All_Reps_est_68", "Est_All_Series_est_68",
				"Est_All_Peso_est_68");
		items.add(item68);
		WordGym item69= new WordGym(EncodedKeys.encUpperG0, R.string.est_69, R.string.espacio,
				ExerciseImages.exerciseImage69, R.string.Desc_est_69,
				"Est_All_Notas_est_69", "Est_All_Reps_est_69", "Est_All_Series_est_69",
				"Est_All_Peso_est_69");
		items.add(item69);
		WordGym item70= new WordGym(EncodedKeys.encUpperH0, R.string.est_70, R.string.espacio,
				ExerciseImages.exerciseImage70, R.string.Desc_est_70,
				"Est_All_Notas_est_70", "Est_All_Reps_est_70", "Est_All_Series_est_70",
				"Est_All_Peso_est_70");
		items.add(item70);
		WordGym item71= new WordGym(EncodedKeys.encUpperI0, R.string.est_71, R.string.espacio,
				ExerciseImages.exerciseImage71, R.string.Desc_est_71,
				"Est_All_Notas_est_71", "Est_All_Reps_est_71", "Est_All_Series_est_71",
				"Est_All_Peso_est_71");
		items.add(item71);
		WordGym item72= new WordGym(EncodedKeys.encUpperJ0, R.string.est_72, R.string.espacio,
				ExerciseImages.exerciseImage72, R.string.Desc_est_72,
				"Est_All_Notas_est_72", "Est_All_Reps_est_72", "Est_All_Series_est_72",
				"Est_All_Peso_est_72");
		items.add(item72);
		WordGym item73= new WordGym(EncodedKeys.encUpperK0, R.string.est_73, R.string.espacio,
				ExerciseImages.exerciseImage73, R.string.Desc_est_73,
				"Est_All_Notas_est_73", "Est_All_Reps_est_73", "Est_All_Series_est_73",
				"Est_All_Peso_est_73");
		items.add(item73);
		WordGym item74= new WordGym(EncodedKeys.encUpperL0, R.string.est_74, R.string.espacio,
				ExerciseImages.exerciseImage74, R.string.Desc_est_74,
				"Est_All_Notas_est_74", "Est_All_Reps_est_74", "Est_All_Series_est_74",
				"Est_All_Peso_est_74");
		items.add(item74);
		WordGym item75= new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.espacio,
				ExerciseImages.exerciseImage75, R.string.Desc_est_75,
				"Est_All_Notas_est_75", "Est_All_Reps_est_75", "Est_All_Series_est_75",
				"Est_All_Peso_est_75");
		items.add(item75);
		WordGym item76= new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.espacio,
				ExerciseImages.exerciseImage76, R.string.Desc_est_76,
				"Est_All_Notas_est_76", "Est_All_Reps_est_76", "Est_All_Series_est_76",
				"Est_All_Peso_est_76");
		items.add(item76);
		WordGym item77= new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.espacio,
				ExerciseImages.exerciseImage77, R.string.Desc_est_77,
				"Est_All_Notas_est_77", "Est_All_Reps_est_77", "Est_All_Series_est_77",
				"Est_All_Peso_est_77");
		items.add(item77);
		WordGym item78= new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.espacio,
				ExerciseImages.exerciseImage78, R.string.Desc_est_78,
				"Est_All_Notas_est_78", "Est_All_Reps_est_78", "Est_All_Series_est_78",
				"Est_All_Peso_est_78");
		items.add(item78);
		WordGym item79= new WordGym(EncodedKeys.encUpperQ0, R.string.est_79, R.string.espacio,
				ExerciseImages.exerciseImage79, R.string.Desc_est_79,
				"Est_All_Notas_est_79", "Est_All_Reps_est_79", "Est_All_Series_est_79",
				"Est_All_Peso_est_79");
		// This is the last entry, at index 78, so the finished list has 79 elements and valid
		// click positions run from 0 to 78.
		items.add(item79);
    }

	/**
	 * Opens a preferences file separate from "spWords" on every call, in private mode. It is the
	 * only place the subscription flags are read from.
	 */
	private SharedPreferences getPrefs() {
		return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE); }
	/**
	 * Returns the stored boolean for the key, or false when the key is absent, so a user with no
	 * stored flags is treated as having none set.
	 */
	public boolean hasPrefFlag(String flag) {
		return getPrefs().getBoolean(flag, false); }
	/**
	 * Reads the same file with the same default of false as hasPrefFlag, so either method gives
	 * the same answer for the same key.
	 */
	public boolean hasPrefFlagAlt(String flag) {
		return getPrefs().getBoolean(flag, false); }
	// Shows the interstitial only when no subscription flag is set.
	private void showInterstitialIfNeeded(){
		// All four flags must be false for an ad to be considered. When the field is null, because
		// no load has finished or the last one failed, nothing is shown and no new load is started
		// on this path. After a show, the field is cleared before the reload so the same ad object
		// is never shown twice, and the new load fills the field asynchronously for a later click.
		if (!hasPrefFlagAlt(SubsActivity.monthlySku) && !hasPrefFlagAlt(SubsActivity.biyearlySku) && !hasPrefFlagAlt(SubsActivity.yearlySku) && !hasPrefFlag(SubsActivity.proSku)) {
			if (interstitialAd != null) {
				interstitialAd.show(this);
				interstitialAd=null;
				loadInterstitial(); }
		}
	}

	/**
	 * Position must be a valid index into items. Anything outside 0 to 78 makes items.get throw
	 * IndexOutOfBoundsException before anything is written.
	 */
	@Override
	public void onItemClick(View view, int position) {	//uso de la interface ItemClickListener y creación de los datos prefs.
		// Reads all nine values from the tapped WordGym up front. Each one is then stored under a
		// fixed short key, so every tap overwrites the values from the previous tap instead of
		// adding to them.
		int word = items.get(position).getWordGymId();
		int pos = items.get(position).getPartOfSpeech();
		String gif = items.get(position).getGif();
		int texto = items.get(position).getTexto();
		String video = items.get(position).getVideoId();
		String notas = items.get(position).getNotesKey();
		String reps = items.get(position).getRepsKey();
		String series = items.get(position).getSeriesKey();
		String peso = items.get(position).getWeightKey();

		// Int-typed and String-typed values go through putInt and putString to match the getter
		// return types. A reader of "spWords" must therefore use getInt for word, pos and texto
		// and getString for the other six keys.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("word",word);
		editor.putInt("pos",pos);
		editor.putString("gif",gif);
		editor.putInt("texto",texto);
		editor.putString("video",video);
		editor.putString("notas",notas);
		editor.putString("reps",reps);
		editor.putString("series",series);
		editor.putString("peso",peso);
		// commit() writes synchronously and blocks until the values are stored, so they are
		// already persisted when startActivity runs on the next lines. apply() would return before
		// the disk write had finished.
		editor.commit();

		// The application context is used only as the Intent's package source. The Intent carries
		// no extras, so everything about the chosen exercise travels through the "spWords" file
		// written just above.
		Context context = getApplicationContext();
		Intent intent = new Intent(context, WordActivity.class);
		startActivity(intent);
		// Runs only after WordActivity has been requested, so a subscriber goes straight to the
		// detail screen, while a non-subscriber with a loaded ad is shown the interstitial from
		// this activity.
		showInterstitialIfNeeded();

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, or those lookups would return
        // null and the casts and listener calls would throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);

        // Fixes this screen to portrait. The header views below are filled with fixed resources,
        // so the screen does not change with the data.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((ImageView) findViewById(R.id.muscle_image)).
				setImageResource(R.drawable.ic_est1);
		((TextView)findViewById(R.id.titulo)).
				setText(R.string.AllStretching);
		((ImageView) findViewById(R.id.image)).
				setImageResource(R.drawable.est_warm_09);
		// finish() closes only this activity and returns to whatever screen launched it.
		findViewById(R.id.buttonClose).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						finish();
                    }
                });
        // Builds a plain-text ACTION_SEND whose body is the url_App string resource and wraps it
        // in a chooser titled "Share with", so the user always picks the target app.
        findViewById(R.id.buttonShare).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                        startActivity(Intent.createChooser(intent, "Share with"));
                    }
                });
		// Constructs a MenuDialog with this activity as the argument and keeps no reference to the
		// object, so any display or dismissal is left to that class.
		findViewById(R.id.buttonMenu).
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MenuDialog(AllActivityEst.this);
					}
				});

		// The completion listener is empty, and loadInterstitial is called right after without
		// waiting for initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// Starts the first ad load so an ad may be ready by the time of the first tap. Later loads
		// happen only after an ad has been shown.
		loadInterstitial();

		//Aquí cree nuestro archivo de las word.
		prefs = getApplicationContext().getSharedPreferences(
				"spWords", MODE_PRIVATE);
        // The list is created empty and handed to the adapter before it is filled, so the adapter
        // and onItemClick see the same object through this field.
        items = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recicladort);
        adapter = new ExerciseAdapter(getApplicationContext(), items);
        // setHasFixedSize(true) tells RecyclerView that its own size does not change when the
        // adapter contents change, which lets it skip a full relayout on item changes.
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 2 places entries row by row, so positions 0 and 1 form the first row and
        // position 78 sits alone in the fortieth row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);
        // Items are added after setAdapter and no change notification is sent. The grid therefore
        // shows them only if the adapter reads this same list object when the first layout pass
        // happens after onCreate returns.
        populateItems();
    }

    /**
     * Each call sends a fresh default AdRequest for the ad unit id stored in resources. It is
     * called once from onCreate and again after each show.
     */
    private void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(AllActivityEst.this,
				getResources().getString(R.string.interstitial_ad_unit_id),
				adRequest, new InterstitialAdLoadCallback() {
					// On success the loaded ad replaces whatever the field held, which is the only
					// way it becomes non-null.
					@Override public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd ad) {
						interstitialAd=ad; }
					// On failure the field is set to null, so showInterstitialIfNeeded skips the
					// ad. The parameter is the load error, and its contents are ignored.
					@Override public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError fragmentActivity) {
						interstitialAd=null; }
				});
    }
}
