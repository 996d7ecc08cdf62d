/*
 * Shows days 22 to 28 of a 28-day plan as seven rows, each with a tappable row and a round check
 * box. Each box's state is kept in the EstPlan3 preferences file under one key per day. Every
 * change writes that key, then recounts all 28 day flags in the file, updates Plan3Est's static
 * progress views and saves the percent and days left back into the same file. Tapping a row opens
 * that day's screen, marks it as the single selected day among dia01 to dia28, then may show an
 * interstitial ad. Ads are skipped when any of four purchase flags in the MyPrf2023_1 file is set,
 * and a new ad is requested on view creation and after each show.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;
import com.uniquestudio.library.CircleCheckBox;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The fragment itself is the click listener for all seven row layouts, so onClick tells them apart
 * by view id. Day progress lives in SharedPreferences; the fields below only cache views, editors,
 * one loaded ad and per-day counters.
 */
public class Plan3DiasFragment3 extends Fragment implements View.OnClickListener {

    /**
     * Row containers from the shared layout: Button01 through Button07 open plan days 22 through
     * 28, so row N maps to day 21 + N.
     */
    LinearLayout button01;
    LinearLayout button02;
    LinearLayout button03;
    LinearLayout button04;
    LinearLayout button05;
    LinearLayout button06;
    LinearLayout button07;


    // Shared prefs
    SharedPreferences prefs;

    // Interstitial
    private InterstitialAd interstitialAd;

    /**
     * Reads the purchase flags from the MyPrf2023_1 file, which is separate from the EstPlan3 file
     * that holds day progress. requireActivity throws IllegalStateException when the fragment is
     * not attached, so this works only while attached.
     */
    private SharedPreferences getPrefs() {
        return requireActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Check boxes for rows 1 to 7, in the same day 22 to 28 order as the buttons. Each one stores
     * its state under EstPlan3dia22 through EstPlan3dia28.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * One counter per day of the full 28-day plan. A counter is 1 when that day's EstPlan3diaNN
     * flag is true and 0 when the flag is false or absent. The sum of the counters is the number
     * of finished days, which feeds the percent and days-left totals.
     */
    int dayDone01 = 0;
    int dayDone02 = 0;
    int dayDone03 = 0;
    int dayDone04 = 0;
    int dayDone05 = 0;
    int dayDone06 = 0;
    int dayDone07 = 0;
    int dayDone08 = 0;
    int dayDone09 = 0;
    int dayDone10 = 0;
    int dayDone11 = 0;
    int dayDone12 = 0;
    int dayDone13 = 0;
    int dayDone14 = 0;
    int dayDone15 = 0;
    int dayDone16 = 0;
    int dayDone17 = 0;
    int dayDone18 = 0;
    int dayDone19 = 0;
    int dayDone20 = 0;
    int dayDone21 = 0;
    int dayDone22 = 0;
    int dayDone23 = 0;
    int dayDone24 = 0;
    int dayDone25 = 0;
    int dayDone26 = 0;
    int dayDone27 = 0;
    int dayDone28 = 0;

    /**
     * Editors for the two saved totals. They are created in onCreateView and reused on every
     * recount, and they are null before that. The shown callers of the update methods are
     * listeners registered after both editors are assigned.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, for
     * example after a configuration change.
     */
    public Plan3DiasFragment3() {
    }

    /**
     * Sets up ads, day labels, row listeners and saved check states each time the view is created.
     * Every lookup after inflation depends on the ids defined in fragment_planes_dias.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The layout is shared with other day pages, which is why its seven labels are overwritten
        // below. attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_planes_dias, container, false);


        // Interstitial

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            // The completion callback does nothing. loadInterstitial below is called right away
            // instead of from inside this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Requests one interstitial per view creation. The result arrives asynchronously, so
        // interstitialAd stays null until onAdLoaded runs.
        loadInterstitial();

        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia1)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia22);
        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia2)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia23);
        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia3)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia24);
        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia4)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia25);
        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia5)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia26);
        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia6)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia27);
        ((TextView)rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.dia7)).setText(zalvalin.backpainreliefexercises.straightposture.R.string.dia28);



         // Buttons

        button01 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button01);
        // Each row sends its taps to onClick, and the same fragment instance serves all seven
        // rows.
        button01.setOnClickListener(this);
        button02 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button02);
        button02.setOnClickListener(this);
        button03 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button03);
        button03.setOnClickListener(this);
        button04 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button04);
        button04.setOnClickListener(this);
        button05 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button05);
        button05.setOnClickListener(this);
        button06 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button06);
        button06.setOnClickListener(this);
        button07 = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button07);
        button07.setOnClickListener(this);


       // Check boxes
        checkBox01 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_07);

        // The EstPlan3 file holds the completion flags EstPlan3dia01 to EstPlan3dia28, the two
        // saved totals, and the dia01 to dia28 selection flags written by onClick. A missing key
        // reads as the given default, false.
        prefs = requireActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);


        //Load saved state
        boolean checked = prefs.getBoolean("EstPlan3dia22", false);
        // States are restored before any listener is attached to these freshly inflated boxes.
        // Restoring therefore neither writes a flag back nor recomputes the totals.
        checkBox01.setChecked(checked);
        checked = prefs.getBoolean("EstPlan3dia23", false);
        checkBox02.setChecked(checked);
        checked = prefs.getBoolean("EstPlan3dia24", false);
        checkBox03.setChecked(checked);
        checked = prefs.getBoolean("EstPlan3dia25", false);
        checkBox04.setChecked(checked);
        checked = prefs.getBoolean("EstPlan3dia26", false);
        checkBox05.setChecked(checked);
        checked = prefs.getBoolean("EstPlan3dia27", false);
        checkBox06.setChecked(checked);
        checked = prefs.getBoolean("EstPlan3dia28", false);
        checkBox07.setChecked(checked);

        // Editors for the check box states and the totals

        final SharedPreferences.Editor checkEditor01 = this.prefs.edit();
        // Each box captures its own editor. apply updates the in-memory preferences at once and
        // writes to disk in the background, so a later getBoolean on the same file sees the new
        // value immediately.
        final SharedPreferences.Editor checkEditor02 = this.prefs.edit();
        final SharedPreferences.Editor checkEditor03 = this.prefs.edit();
        final SharedPreferences.Editor checkEditor04 = this.prefs.edit();
        final SharedPreferences.Editor checkEditor05 = this.prefs.edit();
        final SharedPreferences.Editor checkEditor06 = this.prefs.edit();
        final SharedPreferences.Editor checkEditor07 = this.prefs.edit();

        // Both update methods share these two editors for the percent key and the days-left key.
        totalEditor = this.prefs.edit();
        totalDaysEditor = this.prefs.edit();

        // Listener check box 01
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 1, plan day 22.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                // The flag is written and applied before the recount. In the reverse order the
                // recount would read the previous state, and the saved totals would lag one change
                // behind.
                checkEditor01.putBoolean("EstPlan3dia22", isChecked);
                checkEditor01.apply();

                // Checking resets every counter to 0 and raises the done days, and unchecking
                // resets every counter to 1 and lowers the others. Both count the stored state.
                if (isChecked) {
                    // Either branch recounts all 28 stored flags, so the totals reflect the whole
                    // plan and not just the seven days shown on this page.
                    updateProgressAfterCheck();
                }
                else {
                    // This day's flag is already false here, so the recount leaves it out. For
                    // example, 10 stored days drop to 9.
                    updateProgressAfterUncheck();
                }
            }
        });

        // Listener check box 02
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 2, plan day 23. It follows the same flow as row 1, including writing the flag
            // before recounting.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                checkEditor02.putBoolean("EstPlan3dia23", isChecked);
                checkEditor02.apply();

                if (isChecked) {
                    updateProgressAfterCheck();
                }
                else {
                    updateProgressAfterUncheck();
                }
            }
        });

        // Listener check box 03
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 3, plan day 24.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                checkEditor03.putBoolean("EstPlan3dia24", isChecked);
                checkEditor03.apply();

                if (isChecked) {
                    updateProgressAfterCheck();
                }
                else {
                    updateProgressAfterUncheck();
                }
            }
        });

        // Listener check box 04
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 4, plan day 25.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                checkEditor04.putBoolean("EstPlan3dia25", isChecked);
                checkEditor04.apply();

                if (isChecked) {
                    updateProgressAfterCheck();
                }
                else {
                    updateProgressAfterUncheck();
                }
            }
        });

        // Listener check box 05
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 5, plan day 26.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                checkEditor05.putBoolean("EstPlan3dia26", isChecked);
                checkEditor05.apply();

                if (isChecked) {
                    updateProgressAfterCheck();
                }
                else {
                    updateProgressAfterUncheck();
                }
            }
        });

        // Listener check box 06
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 6, plan day 27.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                checkEditor06.putBoolean("EstPlan3dia27", isChecked);
                checkEditor06.apply();

                if (isChecked) {
                    updateProgressAfterCheck();
                }
                else {
                    updateProgressAfterUncheck();
                }
            }
        });

        // Listener check box 07
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            // Row 7, plan day 28, which is the last key of the plan, EstPlan3dia28.
            @Override
            public void onCheckedChanged(boolean isChecked) {

                checkEditor07.putBoolean("EstPlan3dia28", isChecked);
                checkEditor07.apply();

                if (isChecked) {
                    updateProgressAfterCheck();
                }
                else {
                    updateProgressAfterUncheck();
                }
            }
        });


        // Completion flags of all 28 days
        if (this.prefs.getBoolean("EstPlan3dia01", false)) {
            // Copies the stored flags into the counters as 1 or 0. This file writes only the flags
            // for days 22 to 28. The first 21 are only read, here and in the update methods.
            dayDone01 = 1;
        }
        else {
            dayDone01 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia02", false)) {
            dayDone02 = 1;
        }
        else {
            dayDone02 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia03", false)) {
            dayDone03 = 1;
        }
        else {
            dayDone03 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia04", false)) {
            dayDone04 = 1;
        }
        else {
            dayDone04 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia05", false)) {
            dayDone05 = 1;
        }
        else {
            dayDone05 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia06", false)) {
            dayDone06 = 1;
        }
        else {
            dayDone06 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia07", false)) {
            dayDone07 = 1;
        }
        else {
            dayDone07 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia08", false)) {
            dayDone08 = 1;
        }
        else {
            dayDone08 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia09", false)) {
            dayDone09 = 1;
        }
        else {
            dayDone09 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia10", false)) {
            dayDone10 = 1;
        }
        else {
            dayDone10 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia11", false)) {
            dayDone11 = 1;
        }
        else {
            dayDone11 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia12", false)) {
            dayDone12 = 1;
        }
        else {
            dayDone12 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia13", false)) {
            dayDone13 = 1;
        }
        else {
            dayDone13 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia14", false)) {
            dayDone14 = 1;
        }
        else {
            dayDone14 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia15", false)) {
            dayDone15 = 1;
        }
        else {
            dayDone15 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia16", false)) {
            dayDone16 = 1;
        }
        else {
            dayDone16 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia17", false)) {
            dayDone17 = 1;
        }
        else {
            dayDone17 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia18", false)) {
            dayDone18 = 1;
        }
        else {
            dayDone18 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia19", false)) {
            dayDone19 = 1;
        }
        else {
            dayDone19 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia20", false)) {
            dayDone20 = 1;
        }
        else {
            dayDone20 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia21", false)) {
            dayDone21 = 1;
        }
        else {
            dayDone21 = 0;
        }

        // Days 22 to 28 use the same keys the check boxes were restored from above, so these
        // counters agree with the boxes on screen.
        if (this.prefs.getBoolean("EstPlan3dia22", false)) {
            dayDone22 = 1;
        }
        else {
            dayDone22 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia23", false)) {
            dayDone23 = 1;
        }
        else {
            dayDone23 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia24", false)) {
            dayDone24 = 1;
        }
        else {
            dayDone24 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia25", false)) {
            dayDone25 = 1;
        }
        else {
            dayDone25 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia26", false)) {
            dayDone26 = 1;
        }
        else {
            dayDone26 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia27", false)) {
            dayDone27 = 1;
        }
        else {
            dayDone27 = 0;
        }

        if (this.prefs.getBoolean("EstPlan3dia28", false)) {
            dayDone28 = 1;
        }
        else {
            dayDone28 = 0;
        }


        // Returned to the fragment manager. The listeners above keep their captured editors for as
        // long as the boxes hold them.
        return rootView;
    }

        /**
         * Handles taps on the seven rows. Each case starts that day's screen, then rewrites every
         * dia01 to dia28 flag so that only the tapped day is true. After the switch, an ad may be
         * shown for any of the seven rows.
         */
        @Override
        public void onClick (View view){

            // Each case matches one row id, and together the seven cases cover every view this
            // fragment registers as its click listener.
            switch (view.getId()) {
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button01:
                    // Row 1 opens day 22.
                    startActivity(new Intent(getActivity(), Dia22.class));
                    // Each put is applied on its own. Together they reset every day of the plan,
                    // including days 1 to 21 that have no row on this page, so a flag left true by
                    // an earlier selection is cleared.
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    // The tapped day is the only flag set to true in this case.
                    prefs.edit().putBoolean("dia22", true).apply();
                    prefs.edit().putBoolean("dia23", false).apply();
                    prefs.edit().putBoolean("dia24", false).apply();
                    prefs.edit().putBoolean("dia25", false).apply();
                    prefs.edit().putBoolean("dia26", false).apply();
                    prefs.edit().putBoolean("dia27", false).apply();
                    prefs.edit().putBoolean("dia28", false).apply();

                    break;
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button02:
                    // Row 2 opens day 23. It runs the same full reset, with dia23 as the only true
                    // flag.
                    startActivity(new Intent(getActivity(), Dia23.class));
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    prefs.edit().putBoolean("dia22", false).apply();
                    prefs.edit().putBoolean("dia23", true).apply();
                    prefs.edit().putBoolean("dia24", false).apply();
                    prefs.edit().putBoolean("dia25", false).apply();
                    prefs.edit().putBoolean("dia26", false).apply();
                    prefs.edit().putBoolean("dia27", false).apply();
                    prefs.edit().putBoolean("dia28", false).apply();
                    break;
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button03:
                    // Row 3 opens day 24, and dia24 becomes the only true flag.
                    startActivity(new Intent(getActivity(), Dia24.class));
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    prefs.edit().putBoolean("dia22", false).apply();
                    prefs.edit().putBoolean("dia23", false).apply();
                    prefs.edit().putBoolean("dia24", true).apply();
                    prefs.edit().putBoolean("dia25", false).apply();
                    prefs.edit().putBoolean("dia26", false).apply();
                    prefs.edit().putBoolean("dia27", false).apply();
                    prefs.edit().putBoolean("dia28", false).apply();
                    break;
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button04:
                    // Row 4 opens day 25, and dia25 becomes the only true flag.
                    startActivity(new Intent(getActivity(), Dia25.class));
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    prefs.edit().putBoolean("dia22", false).apply();
                    prefs.edit().putBoolean("dia23", false).apply();
                    prefs.edit().putBoolean("dia24", false).apply();
                    prefs.edit().putBoolean("dia25", true).apply();
                    prefs.edit().putBoolean("dia26", false).apply();
                    prefs.edit().putBoolean("dia27", false).apply();
                    prefs.edit().putBoolean("dia28", false).apply();
                    break;
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button05:
                    // Row 5 opens day 26, and dia26 becomes the only true flag.
                    startActivity(new Intent(getActivity(), Dia26.class));
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    prefs.edit().putBoolean("dia22", false).apply();
                    prefs.edit().putBoolean("dia23", false).apply();
                    prefs.edit().putBoolean("dia24", false).apply();
                    prefs.edit().putBoolean("dia25", false).apply();
                    prefs.edit().putBoolean("dia26", true).apply();
                    prefs.edit().putBoolean("dia27", false).apply();
                    prefs.edit().putBoolean("dia28", false).apply();
                    break;
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button06:
                    // Row 6 opens day 27, and dia27 becomes the only true flag.
                    startActivity(new Intent(getActivity(), Dia27.class));
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    prefs.edit().putBoolean("dia22", false).apply();
                    prefs.edit().putBoolean("dia23", false).apply();
                    prefs.edit().putBoolean("dia24", false).apply();
                    prefs.edit().putBoolean("dia25", false).apply();
                    prefs.edit().putBoolean("dia26", false).apply();
                    prefs.edit().putBoolean("dia27", true).apply();
                    prefs.edit().putBoolean("dia28", false).apply();
                    break;
                case zalvalin.backpainreliefexercises.straightposture.R.id.Button07:
                    // Row 7 opens day 28, and dia28 becomes the only true flag.
                    startActivity(new Intent(getActivity(), Dia28.class));
                    prefs.edit().putBoolean("dia01", false).apply();
                    prefs.edit().putBoolean("dia02", false).apply();
                    prefs.edit().putBoolean("dia03", false).apply();
                    prefs.edit().putBoolean("dia04", false).apply();
                    prefs.edit().putBoolean("dia05", false).apply();
                    prefs.edit().putBoolean("dia06", false).apply();
                    prefs.edit().putBoolean("dia07", false).apply();
                    prefs.edit().putBoolean("dia08", false).apply();
                    prefs.edit().putBoolean("dia09", false).apply();
                    prefs.edit().putBoolean("dia10", false).apply();
                    prefs.edit().putBoolean("dia11", false).apply();
                    prefs.edit().putBoolean("dia12", false).apply();
                    prefs.edit().putBoolean("dia13", false).apply();
                    prefs.edit().putBoolean("dia14", false).apply();
                    prefs.edit().putBoolean("dia15", false).apply();
                    prefs.edit().putBoolean("dia16", false).apply();
                    prefs.edit().putBoolean("dia17", false).apply();
                    prefs.edit().putBoolean("dia18", false).apply();
                    prefs.edit().putBoolean("dia19", false).apply();
                    prefs.edit().putBoolean("dia20", false).apply();
                    prefs.edit().putBoolean("dia21", false).apply();
                    prefs.edit().putBoolean("dia22", false).apply();
                    prefs.edit().putBoolean("dia23", false).apply();
                    prefs.edit().putBoolean("dia24", false).apply();
                    prefs.edit().putBoolean("dia25", false).apply();
                    prefs.edit().putBoolean("dia26", false).apply();
                    prefs.edit().putBoolean("dia27", false).apply();
                    prefs.edit().putBoolean("dia28", true).apply();
                    break;

            }
            // Show an interstitial unless a subscription is active
            showInterstitialAd();
        }


        /**
         * Returns the stored boolean for the given key from the MyPrf2023_1 file, or false when
         * the key is absent. Here it is used for the pro purchase flag.
         */
        public boolean isDayChecked (String Sku){
            return getPrefs().getBoolean(Sku, false);
        }

        /**
         * Does the same lookup as isDayChecked and is used for the three subscription flags.
         */
        public boolean hasFlag (String sku){
            return getPrefs().getBoolean(sku, false);
        }

        /**
         * Shows the loaded interstitial unless a purchase flag is set. When no ad has loaded yet,
         * nothing is shown and nothing new is requested, since the request made in onCreateView
         * may still be pending.
         */
        private void showInterstitialAd () {
            // If any one of the four flags is true, the empty branch runs and the ad is skipped.
            // All four must be false or absent for an ad to show.
            if (hasFlag(SubsActivity.monthlySku) || hasFlag(SubsActivity.biyearlySku) || hasFlag(SubsActivity.yearlySku) || isDayChecked(SubsActivity.proSku)) {


            } else {
                {
                    // The field is null until onAdLoaded runs, and again after a failed load or
                    // right after a show.
                    if (interstitialAd != null) {
                        // The ad is shown over the hosting activity. requireActivity throws if the
                        // fragment has been detached.
                        interstitialAd.show(requireActivity());
                        // An interstitial is shown only once, so the field is cleared to prevent a
                        // second show of the same ad before the next one loads.
                        interstitialAd = null;
                        // Requests the replacement ad. Until it arrives, further taps show no ad.
                        loadInterstitial();
                    }
                }
            }
        }

        /**
         * Requests one interstitial and stores it in interstitialAd through the callback. It needs
         * an attached fragment, because getResources throws IllegalStateException otherwise.
         */
        private void loadInterstitial () {
            //INTERSTITIAL
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from a string resource. The callback runs later, so callers
            // cannot expect the field to be set when this method returns.
            InterstitialAd.load(getActivity(), getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // This keeps the loaded ad for showInterstitialAd. It is loaded once per view
                    // creation, and again by loadInterstitial after each show.
                    Plan3DiasFragment3.this.interstitialAd = interstitialAd;

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // No retry follows a failure. The next request comes from the next
                    // onCreateView, because showInterstitialAd reloads only after a successful
                    // show.
                    Plan3DiasFragment3.this.interstitialAd = null;
                }
            });
        }


        // Update after uncheck
        public void updateProgressAfterUncheck ()
        {

            // Every counter is set to 1 first, then cleared where its flag is false. A day checked
            // elsewhere since the last check event is counted here too.
            dayDone01 = dayDone02 = dayDone03 = dayDone04 = dayDone05 = dayDone06 = dayDone07 =
                    dayDone08 = dayDone09 = dayDone10 = dayDone11 = dayDone12 = dayDone13 = dayDone14 =
                    dayDone15 = dayDone16 = dayDone17 = dayDone18 = dayDone19 = dayDone20 = dayDone21 =
                    dayDone22 = dayDone23 = dayDone24 = dayDone25 = dayDone26 = dayDone27 = dayDone28 = 1;
            // Each flag that is false or missing resets its counter to 0. For example, with days 1
            // to 20 stored, 20 counters stay at 1 and 8 drop to 0.
            if (!this.prefs.getBoolean("EstPlan3dia01", false)) {
                dayDone01 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia02", false)) {
                dayDone02 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia03", false)) {
                dayDone03 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia04", false)) {
                dayDone04 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia05", false)) {
                dayDone05 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia06", false)) {
                dayDone06 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia07", false)) {
                dayDone07 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia08", false)) {
                dayDone08 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia09", false)) {
                dayDone09 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia10", false)) {
                dayDone10 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia11", false)) {
                dayDone11 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia12", false)) {
                dayDone12 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia13", false)) {
                dayDone13 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia14", false)) {
                dayDone14 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia15", false)) {
                dayDone15 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia16", false)) {
                dayDone16 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia17", false)) {
                dayDone17 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia18", false)) {
                dayDone18 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia19", false)) {
                dayDone19 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia20", false)) {
                dayDone20 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia21", false)) {
                dayDone21 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia22", false)) {
                dayDone22 = 0;
            }
            if (!this.prefs.getBoolean("EstPlan3dia23", false)) {
                dayDone23 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia24", false)) {
                dayDone24 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia25", false)) {
                dayDone25 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia26", false)) {
                dayDone26 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia27", false)) {
                dayDone27 = 0;
            }

            if (!this.prefs.getBoolean("EstPlan3dia28", false)) {
                dayDone28 = 0;
            }

            // Counts the finished days across the whole plan, from 0 to 28. For the same stored
            // flags the result equals the one from updateProgressAfterCheck.
            double doneDays = dayDone01 + dayDone02 + dayDone03 + dayDone04 + dayDone05 + dayDone06 + dayDone07 + dayDone08
                    + dayDone09 + dayDone10 + dayDone11 + dayDone12 + dayDone13 + dayDone14 + dayDone15 + dayDone16 + dayDone17
                    + dayDone18 + dayDone19 + dayDone20 + dayDone21 + dayDone22 + dayDone23 + dayDone24 + dayDone25 + dayDone26
                    + dayDone27 + dayDone28;

            // Fixed plan length. It is the divisor below, so it must stay nonzero and match the 28
            // keys read above.
            double TotalDias = 28;
            // Example: 20 days gives 2000 / 28 = 71.43, so the bar, the text and the saved total
            // all read 71. With 22 days the result is 78.57, so the bar and the saved value get 78
            // but the text shows 79.
            double Percent = (doneDays * 100) / TotalDias;
            // Days still open, for example 28 - 22 = 6. With every day done this is 0 and Percent
            // is exactly 100.
            double DaysLeft = TotalDias - doneDays;

            // update
            Plan3Est.progressBar.setProgress((int) Percent);
            // %.0f rounds half up instead of truncating, so the text can read one higher than the
            // bar, as in the 78 versus 79 example. Plan3Est's static views must already be set
            // whenever a box changes.
            Plan3Est.percentText.setText(String.format("%.0f", Percent));
            // Days left is always a whole number here, so the formatting only drops the zero
            // decimal part.
            Plan3Est.daysLeftText.setText(String.format("%.0f", DaysLeft));

            // Save value to shared prefs
            totalEditor.putInt("EstPlan3TOTAL",
                    (int) Percent);
            // The cast truncates, so EstPlan3TOTAL stores 78 for 78.57. Each total has its own
            // editor and is applied separately.
            totalEditor.apply();

            totalDaysEditor.putInt("EstPlan3TOTALDIAS",
                    (int) DaysLeft);
            // Saved as a whole number from 0 to 28 under EstPlan3TOTALDIAS.
            totalDaysEditor.apply();
        }

        /**
         * This mirrors updateProgressAfterUncheck. It clears every counter, sets the done days to
         * 1, then recomputes and saves the totals with the same formula.
         */
        public void updateProgressAfterCheck () {
            // Starts every counter at 0 and raises it where the stored flag is true. For the same
            // stored flags this ends with the same counters as the uncheck path, which starts
            // every counter at 1.
            dayDone01 = dayDone02 = dayDone03 = dayDone04 = dayDone05 = dayDone06 = dayDone07 =
                    dayDone08 = dayDone09 = dayDone10 = dayDone11 = dayDone12 = dayDone13 = dayDone14 =
                    dayDone15 = dayDone16 = dayDone17 = dayDone18 = dayDone19 = dayDone20 = dayDone21 =
                    dayDone22 = dayDone23 = dayDone24 = dayDone25 = dayDone26 = dayDone27 = dayDone28 = 0;
            // By the time this runs, the listener has already applied the newly checked day's
            // flag, so that day counts as 1 here.
            if (this.prefs.getBoolean("EstPlan3dia01", false)) {
                dayDone01 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia02", false)) {
                dayDone02 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia03", false)) {
                dayDone03 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia04", false)) {
                dayDone04 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia05", false)) {
                dayDone05 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia06", false)) {
                dayDone06 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia07", false)) {
                dayDone07 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia08", false)) {
                dayDone08 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia09", false)) {
                dayDone09 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia10", false)) {
                dayDone10 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia11", false)) {
                dayDone11 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia12", false)) {
                dayDone12 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia13", false)) {
                dayDone13 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia14", false)) {
                dayDone14 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia15", false)) {
                dayDone15 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia16", false)) {
                dayDone16 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia17", false)) {
                dayDone17 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia18", false)) {
                dayDone18 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia19", false)) {
                dayDone19 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia20", false)) {
                dayDone20 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia21", false)) {
                dayDone21 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia22", false)) {
                dayDone22 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia23", false)) {
                dayDone23 = 1;
            }
            if (this.prefs.getBoolean("EstPlan3dia24", false)) {
                dayDone24 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia25", false)) {
                dayDone25 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia26", false)) {
                dayDone26 = 1;
            }

            if (this.prefs.getBoolean("EstPlan3dia27", false)) {
                dayDone27 = 1;
            }
            if (this.prefs.getBoolean("EstPlan3dia28", false)) {
                dayDone28 = 1;
            }


            // Uses the same sum as the uncheck path. For example, 21 earlier days plus day 22 just
            // checked gives 22.
            double doneDays = dayDone01 + dayDone02 + dayDone03 + dayDone04 + dayDone05 + dayDone06 + dayDone07 + dayDone08
                    + dayDone09 + dayDone10 + dayDone11 + dayDone12 + dayDone13 + dayDone14 + dayDone15 + dayDone16 + dayDone17
                    + dayDone18 + dayDone19 + dayDone20 + dayDone21 + dayDone22 + dayDone23 + dayDone24 + dayDone25 + dayDone26
                    + dayDone27 + dayDone28;
            double TotalDias = 28;
            // With 22 days this is 2200 / 28 = 78.57. With all 28 days it is exactly 100.
            double Percent = (doneDays * 100) / TotalDias;
            double DaysLeft = TotalDias - doneDays;

            // update
            Plan3Est.progressBar.setProgress((int) Percent);
            // Shows the rounded percent. For 7 days, 700 / 28 = 25, so the bar and the text read
            // 25 and the days left read 21.
            Plan3Est.percentText.setText(String.format("%.0f", Percent));
            // Writes straight into Plan3Est's shared static view, the same one the uncheck path
            // updates.
            Plan3Est.daysLeftText.setText(String.format("%.0f", DaysLeft));

            // Save value to shared prefs
            totalEditor.putInt("EstPlan3TOTAL",
                    (int) Percent);
            // Replaces the previous percent in EstPlan3 with the truncated value.
            totalEditor.apply();

            totalDaysEditor.putInt("EstPlan3TOTALDIAS",
                    (int) DaysLeft);
            // Days left is saved last. Once both applies have run, EstPlan3TOTAL and
            // EstPlan3TOTALDIAS come from the same recount.
            totalDaysEditor.apply();

        }
    }
