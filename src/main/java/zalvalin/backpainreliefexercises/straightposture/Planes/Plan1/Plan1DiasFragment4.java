/*
 * Shows one page of a 28-day plan covering days 22 to 28, where seven rows open the matching day
 * screen and seven circular check boxes record which of those days are done. Check states live in
 * the "EstPlan1" preferences under keys EstPlan1dia22 to EstPlan1dia28. Each toggle writes its
 * key, then recounts all 28 EstPlan1diaNN keys, including days this page never shows, to refresh
 * the progress views held as static fields of Plan1Est and to store a percentage and a days-left
 * count. Tapping a row launches its day screen, writes a separate set of keys dia01 to dia28 with
 * only the tapped day true, and then may show an interstitial ad. onCreateView must run first,
 * because it fills the view fields, the preference handle and the two shared editors that the
 * other methods use.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.uniquestudio.library.CircleCheckBox;

/**
 * Acts as the click listener for all seven day rows, so onClick tells them apart by view id
 * instead of having one listener per row.
 */
public class Plan1DiasFragment4 extends Fragment implements View.OnClickListener {
    /**
     * Row containers in page order, where Button01 is day 22 and Button07 is day 28.
     */
    LinearLayout button01Layout, button02Layout, button03Layout, button04Layout, button05Layout, button06Layout, button07Layout;
    /**
     * One 0/1 counter per plan day, kept as fields so the two update methods can rebuild them from
     * preferences and add them up. Days 1 to 21 have no control on this page but still count
     * toward the total.
     */
    int dia01Checked = 0, dia02Checked = 0, dia03Checked = 0, dia04Checked = 0, dia05Checked = 0, dia06Checked = 0, dia07Checked = 0;
    int dia08Checked = 0, dia09Checked = 0, dia10Checked = 0, dia11Checked = 0, dia12Checked = 0, dia13Checked = 0, dia14Checked = 0;
    int dia15Checked = 0, dia16Checked = 0, dia17Checked = 0, dia18Checked = 0, dia19Checked = 0, dia20Checked = 0, dia21Checked = 0;
    int dia22Checked = 0, dia23Checked = 0, dia24Checked = 0, dia25Checked = 0, dia26Checked = 0, dia27Checked = 0, dia28Checked = 0;
    /**
     * Check boxes in the same order as the row layouts, tied to preference keys EstPlan1dia22
     * through EstPlan1dia28.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07;
    /**
     * Editor for the stored percentage, created in onCreateView and reused by both update methods,
     * so those methods need onCreateView to have run before any box changes.
     */
    SharedPreferences.Editor totalEditor = null;
    /**
     * Editor for the stored days-left count, set up and used the same way as totalEditor.
     */
    SharedPreferences.Editor totalDaysEditor = null;
    /**
     * Handle on the "EstPlan1" preferences file that holds the check states, the two totals and
     * the plain diaNN keys written on each tap. It is assigned in onCreateView.
     */
    SharedPreferences estPlan1Prefs;
    /**
     * The loaded ad waiting to be shown, or null while none is ready. The load callback writes it
     * and showInterstitialAd clears it after each show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Opens the "MyPrf2023_1" preferences where the subscription flags are read; getActivity()
     * must return an attached activity at this point.
     */
    private SharedPreferences getSubsPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Shows the interstitial only when none of the subscription flags is set
    private void showInterstitialAd() {
        // Each SKU key is read as a boolean that defaults to false, so a missing key counts as not
        // subscribed and a single true flag among the four is enough to skip the ad.
        if (!isSubFlagEnabled(SubsActivity.monthlySku) && !isSubFlagEnabled(SubsActivity.biyearlySku) && !isSubFlagEnabled(SubsActivity.yearlySku) && !isFlagEnabled(SubsActivity.proSku)) {
            // If no ad has finished loading, nothing is shown and no new load starts here; the
            // next ad can only come from a load that is already pending, if any.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Clearing the reference before reloading stops the same ad object from being
                // shown twice, and the new load refills the field through its callback. show() is
                // given getActivity(), so it needs an attached activity.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
    /**
     * Starts an asynchronous load and returns at once. The result reaches interstitialAd only
     * through the callback, so callers cannot count on an ad being ready right after this call.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A success stores the ad for showInterstitialAd to use. A failure sets the field to null,
        // so the next show is skipped instead of using an old ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),adRequest, new InterstitialAdLoadCallback() { @Override public void onAdLoaded( InterstitialAd ad) { interstitialAd = ad; } @Override public void onAdFailedToLoad(LoadAdError loadAdError) { interstitialAd = null;}});
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared day-list layout; the text, key and activity mapping below is what
        // makes it present days 22 to 28.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);
        // The completion listener does nothing, and loadInterstitial runs right after it without
        // waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete( InitializationStatus initializationStatus) {} });
        // Requesting the first ad while the view is built gives it time to load before a row is
        // tapped.
        loadInterstitial();
        ((TextView)view.findViewById(R.id.dia1)).setText(R.string.dia22);
        ((TextView)view.findViewById(R.id.dia2)).setText(R.string.dia23);
        ((TextView)view.findViewById(R.id.dia3)).setText(R.string.dia24);
        ((TextView)view.findViewById(R.id.dia4)).setText(R.string.dia25);
        ((TextView)view.findViewById(R.id.dia5)).setText(R.string.dia26);
        ((TextView)view.findViewById(R.id.dia6)).setText(R.string.dia27);
        ((TextView)view.findViewById(R.id.dia7)).setText(R.string.dia28);
        // Every row uses this fragment as its listener. onClick maps Button01 to Button07 onto the
        // Dia22 to Dia28 screens.
        button01Layout = (LinearLayout) view.findViewById(R.id.Button01);
        button01Layout.setOnClickListener(this);
        button02Layout = (LinearLayout) view.findViewById(R.id.Button02);
        button02Layout.setOnClickListener(this);
        button03Layout = (LinearLayout) view.findViewById(R.id.Button03);
        button03Layout.setOnClickListener(this);
        button04Layout = (LinearLayout) view.findViewById(R.id.Button04);
        button04Layout.setOnClickListener(this);
        button05Layout = (LinearLayout) view.findViewById(R.id.Button05);
        button05Layout.setOnClickListener(this);
        button06Layout = (LinearLayout) view.findViewById(R.id.Button06);
        button06Layout.setOnClickListener(this);
        button07Layout = (LinearLayout) view.findViewById(R.id.Button07);
        button07Layout.setOnClickListener(this);
        // Check box ids 01 to 07 match rows 01 to 07, and so days 22 to 28.
        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);
        // Private mode keeps the file to this app. Every read and write in this class goes through
        // this one handle.
        estPlan1Prefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Restores each box from its saved flag, unchecked when the key is missing. The listeners
        // are attached only afterwards, so restoring runs none of this class's handlers, writes
        // nothing back and does not recompute the totals.
        checkBox01.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia22", false));
        checkBox02.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia23", false));
        checkBox03.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia24", false));
        checkBox04.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia25", false));
        checkBox05.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia26", false));
        checkBox06.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia27", false));
        checkBox07.setChecked(estPlan1Prefs.getBoolean("EstPlan1dia28", false));
        // Each box gets its own editor so its handler puts and applies only its own key. The
        // listeners below capture these locals, so they must be final.
        final SharedPreferences.Editor dia22Editor = estPlan1Prefs.edit();
        final SharedPreferences.Editor dia23Editor = estPlan1Prefs.edit();
        final SharedPreferences.Editor dia24Editor = estPlan1Prefs.edit();
        final SharedPreferences.Editor dia25Editor = estPlan1Prefs.edit();
        final SharedPreferences.Editor dia26Editor = estPlan1Prefs.edit();
        final SharedPreferences.Editor dia27Editor = estPlan1Prefs.edit();
        final SharedPreferences.Editor dia28Editor = estPlan1Prefs.edit();
        // The two total editors are kept as fields because the update methods write through them,
        // not this method.
        totalEditor = estPlan1Prefs.edit();
        totalDaysEditor = estPlan1Prefs.edit();
        // Saves the new state first, then picks the recount method. The order matters because both
        // recounts read the flags back from preferences, and apply() updates the in-memory values
        // at once, so the value just written is already counted.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia22Editor.putBoolean("EstPlan1dia22", isChecked);dia22Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        // Same pattern as the day 22 box, for key EstPlan1dia23. Checking calls
        // markCheckedAndUpdate and unchecking calls clearUncheckedAndUpdate, though both end up
        // with the same totals.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia23Editor.putBoolean("EstPlan1dia23", isChecked);dia23Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia24Editor.putBoolean("EstPlan1dia24", isChecked);dia24Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia25Editor.putBoolean("EstPlan1dia25", isChecked);dia25Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia26Editor.putBoolean("EstPlan1dia26", isChecked);dia26Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia27Editor.putBoolean("EstPlan1dia27", isChecked);dia27Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        // Last box, for day 28. Like the other six, it writes its own key and then triggers the
        // same recount over all 28 days.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(boolean isChecked) {dia28Editor.putBoolean("EstPlan1dia28", isChecked);dia28Editor.apply(); if (isChecked){markCheckedAndUpdate();}else {clearUncheckedAndUpdate();}}
        });
        // Seeds all 28 counters from the stored flags when the view opens. A missing key reads as
        // false and gives 0.
        if (estPlan1Prefs.getBoolean("EstPlan1dia01", false)) {dia01Checked = 1;} else {     dia01Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia02", false)) {dia02Checked = 1;} else {     dia02Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia03", false)) {dia03Checked = 1;} else {     dia03Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia04", false)) {dia04Checked = 1;} else {     dia04Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia05", false)) {dia05Checked = 1;} else {     dia05Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia06", false)) {dia06Checked = 1;} else {     dia06Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia07", false)) {dia07Checked = 1;} else {     dia07Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia08", false)) {dia08Checked = 1;} else {     dia08Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia09", false)) {dia09Checked = 1;} else {     dia09Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia10", false)) {dia10Checked = 1;} else {     dia10Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia11", false)) {dia11Checked = 1;} else {     dia11Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia12", false)) {dia12Checked = 1;} else {     dia12Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia13", false)) {dia13Checked = 1;} else {     dia13Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia14", false)) {dia14Checked = 1;} else {     dia14Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia15", false)) {dia15Checked = 1;} else {     dia15Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia16", false)) {dia16Checked = 1;} else {     dia16Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia17", false)) {dia17Checked = 1;} else {     dia17Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia18", false)) {dia18Checked = 1;} else {     dia18Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia19", false)) {dia19Checked = 1;} else {     dia19Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia20", false)) {dia20Checked = 1;} else {     dia20Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia21", false)) {dia21Checked = 1;} else {     dia21Checked = 0; }
        // From here the keys match the seven boxes on this page. Days 1 to 21 above are read from
        // the same file but have no control here.
        if (estPlan1Prefs.getBoolean("EstPlan1dia22", false)) {dia22Checked = 1;} else {     dia22Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia23", false)) {dia23Checked = 1;} else {     dia23Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia24", false)) {dia24Checked = 1;} else {     dia24Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia25", false)) {dia25Checked = 1;} else {     dia25Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia26", false)) {dia26Checked = 1;} else {     dia26Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia27", false)) {dia27Checked = 1;} else {     dia27Checked = 0; }
        if (estPlan1Prefs.getBoolean("EstPlan1dia28", false)) {dia28Checked = 1;} else {     dia28Checked = 0; }
        // Returns the finished view with all listeners bound. This method does not touch the
        // Plan1Est views; they change only when a box is toggled.
        return view;
    }
    /**
     * Returns the stored boolean for the given key in the subscription preferences, or false when
     * the key is absent. It is used for the pro flag.
     */
    public boolean isFlagEnabled(String proSku) {
        return getSubsPrefs().getBoolean(proSku, false);
    }
    /**
     * Does the same lookup as isFlagEnabled and is used for the monthly, biyearly and yearly keys.
     */
    public boolean isSubFlagEnabled(String monthly) {
        return getSubsPrefs().getBoolean(monthly, false);
    }
    /**
     * Called when a box is unchecked. It first sets every counter to 1, then lowers counters to 0
     * for days stored as false, so each counter matches its stored flag.
     */
    public void clearUncheckedAndUpdate() {
        // Every counter starts at 1 and is lowered below, so a missing key, which reads as false,
        // also ends at 0. For example, with only days 22 and 23 stored as true, 26 counters drop
        // to 0 and two stay at 1, giving a total of 2.
        dia01Checked = dia02Checked = dia03Checked = dia04Checked = dia05Checked = dia06Checked = dia07Checked = dia08Checked = dia09Checked = dia10Checked = dia11Checked = dia12Checked = dia13Checked = dia14Checked = dia15Checked = dia16Checked = dia17Checked = dia18Checked = dia19Checked = dia20Checked = dia21Checked = dia22Checked = dia23Checked = dia24Checked = dia25Checked = dia26Checked = dia27Checked = dia28Checked = 1;
        if (!estPlan1Prefs.getBoolean("EstPlan1dia01", false)) {dia01Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia02", false)) {dia02Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia03", false)) {dia03Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia04", false)) {dia04Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia05", false)) {dia05Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia06", false)) {dia06Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia07", false)) {dia07Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia08", false)) {dia08Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia09", false)) {dia09Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia10", false)) {dia10Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia11", false)) {dia11Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia12", false)) {dia12Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia13", false)) {dia13Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia14", false)) {dia14Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia15", false)) {dia15Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia16", false)) {dia16Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia17", false)) {dia17Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia18", false)) {dia18Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia19", false)) {dia19Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia20", false)) {dia20Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia21", false)) {dia21Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia22", false)) {dia22Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia23", false)) {dia23Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia24", false)) {dia24Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia25", false)) {dia25Checked = 0;}
        if (!estPlan1Prefs.getBoolean("EstPlan1dia26", false)) { dia26Checked = 0; }
        if (!estPlan1Prefs.getBoolean("EstPlan1dia27", false)) {dia27Checked = 0;}
        // All 28 keys are checked, not only the seven on this page, so the total covers the whole
        // plan.
        if (!estPlan1Prefs.getBoolean("EstPlan1dia28", false)) {dia28Checked = 0;}
        // Sums 0/1 counters, so the result is a whole count from 0 to 28, held as a double for the
        // division below.
        double total = dia01Checked + dia02Checked + dia03Checked + dia04Checked + dia05Checked + dia06Checked + dia07Checked + dia08Checked + dia09Checked + dia10Checked + dia11Checked + dia12Checked + dia13Checked + dia14Checked + dia15Checked + dia16Checked + dia17Checked + dia18Checked + dia19Checked + dia20Checked + dia21Checked + dia22Checked + dia23Checked + dia24Checked + dia25Checked + dia26Checked + dia27Checked + dia28Checked;
        // Gives the percentage of the 28 days marked. For 7 days it is 700 / 28 = 25.0, and for 10
        // days it is 1000 / 28 ≈ 35.71.
        double percentageResult = (100.00 * total) / 28.00;
        // Counts the days not yet marked, so 10 done leaves 18. The total is a whole number, so
        // this is always whole too.
        double daysLeft = 28.00 - total;
        // The cast truncates, so 35.71 sets the bar to 35.
        Plan1Est.progressBar.setProgress((int) percentageResult);
        // %.0f rounds instead of truncating, so the same 35.71 shows as 36. The bar and the text
        // can therefore differ by one.
        Plan1Est.percentText.setText(String.format("%.0f", percentageResult));
        // daysLeft is already a whole number, so the format only drops the decimal part.
        Plan1Est.daysLeftText.setText(String.format("%.0f", daysLeft));
        // The stored percentage uses the truncated value, so it matches the bar rather than the
        // text.
        totalEditor.putInt("EstPlan1TOTAL", (int) percentageResult);
        totalEditor.apply();
        // Stored as a whole count of remaining days, which is 0 once all 28 keys are true.
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int) daysLeft);
        totalDaysEditor.apply();
    }
    /**
     * Called when a box is checked. It first sets every counter to 0, then raises counters to 1
     * for days stored as true. Apart from that, the body matches clearUncheckedAndUpdate, so
     * changes to the totals must be made in both.
     */
    public void markCheckedAndUpdate() {
        // Zeroing first means each counter reflects only the current stored flags, since the
        // fields still hold values from onCreateView or an earlier update.
        dia01Checked = dia02Checked = dia03Checked = dia04Checked = dia05Checked = dia06Checked = dia07Checked = dia08Checked = dia09Checked = dia10Checked = dia11Checked = dia12Checked = dia13Checked = dia14Checked = dia15Checked = dia16Checked = dia17Checked = dia18Checked = dia19Checked = dia20Checked = dia21Checked = dia22Checked = dia23Checked = dia24Checked = dia25Checked = dia26Checked = dia27Checked = dia28Checked = 0;
        // A stored true sets its counter to 1. A stored false keeps the counter at 0.
        if (estPlan1Prefs.getBoolean("EstPlan1dia01", false)) {dia01Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia02", false)) {dia02Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia03", false)) {dia03Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia04", false)) {dia04Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia05", false)) {dia05Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia06", false)) {dia06Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia07", false)) {dia07Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia08", false)) {dia08Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia09", false)) {dia09Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia10", false)) {dia10Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia11", false)) {dia11Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia12", false)) {dia12Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia13", false)) {dia13Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia14", false)) {dia14Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia15", false)) {dia15Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia16", false)) {dia16Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia17", false)) {dia17Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia18", false)) {dia18Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia19", false)) {dia19Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia20", false)) {dia20Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia21", false)) {dia21Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia22", false)) {dia22Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia23", false)) {dia23Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia24", false)) {dia24Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia25", false)) {dia25Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia26", false)) { dia26Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia27", false)) {dia27Checked = 1;}
        if (estPlan1Prefs.getBoolean("EstPlan1dia28", false)) { dia28Checked = 1;}
        // From here the body is the same as in clearUncheckedAndUpdate, so the same numbers apply.
        // For example, 14 days marked gives 1400 / 28 = 50 on both the bar and the text, with 14
        // days left.
        double total = dia01Checked + dia02Checked + dia03Checked + dia04Checked + dia05Checked + dia06Checked + dia07Checked + dia08Checked + dia09Checked + dia10Checked + dia11Checked + dia12Checked + dia13Checked + dia14Checked + dia15Checked + dia16Checked + dia17Checked + dia18Checked + dia19Checked + dia20Checked + dia21Checked + dia22Checked + dia23Checked + dia24Checked + dia25Checked + dia26Checked + dia27Checked + dia28Checked;
        double percentageResult = (100.00 * total) / 28.00;
        double daysLeft = 28.00 - total;
        // These are static fields of Plan1Est that this method writes directly, so that screen's
        // views must already be set when a box changes.
        Plan1Est.progressBar.setProgress((int) percentageResult);
        Plan1Est.percentText.setText(String.format("%.0f", percentageResult));
        Plan1Est.daysLeftText.setText(String.format("%.0f", daysLeft));
        // Both update methods write the same two keys, so whichever ran last decides the stored
        // totals.
        totalEditor.putInt("EstPlan1TOTAL", (int) percentageResult);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int) daysLeft);
        totalDaysEditor.apply();
    }
    /**
     * Launches the day screen for the tapped row, then rewrites the plain diaNN keys. These are a
     * separate set from the EstPlan1diaNN check keys and do not change the boxes or the totals
     * here. Each put uses its own fresh editor and its own apply; the local editor variables only
     * hold the last few of them.
     */
    @Override  public void onClick(View v) { SharedPreferences.Editor dia23Editor,dia24Editor,dia25Editor,dia26Editor,dia27Editor,dia28Editor; switch (v.getId()) {
        // Row 1 opens day 22 and makes dia22 the only true key among dia01 to dia28, clearing any
        // day left true by an earlier tap.
        case R.id.Button01: startActivity(new Intent(getContext(), Dia22.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", true).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", false);dia23Editor.apply();
         // Days 24 to 28 are cleared the same way, each with its own editor and apply.
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", false);dia24Editor.apply();
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", false);dia25Editor.apply();
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", false);dia26Editor.apply();
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", false);dia27Editor.apply();
         // After day 28 is cleared the case ends. The next case, for row 2 and day 23, repeats the
         // same writes with dia23 as the true key.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", false);dia28Editor.apply(); break; case R.id.Button02: startActivity(new Intent(getContext(), Dia23.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", false).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", true);dia23Editor.apply();
         // For row 2, days 24 to 28 stay false; only dia23, just above, was set true.
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", false);dia24Editor.apply();
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", false);dia25Editor.apply();
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", false);dia26Editor.apply();
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", false);dia27Editor.apply();
         // Row 3 follows; it opens day 24 and repeats the pattern with dia24 as the true key.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", false);dia28Editor.apply(); break; case R.id.Button03: startActivity(new Intent(getContext(), Dia24.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", false).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", false);dia23Editor.apply();
         // This is the only true write for row 3. Everything before and after it in this case is
         // false.
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", true);dia24Editor.apply();
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", false);dia25Editor.apply();
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", false);dia26Editor.apply();
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", false);dia27Editor.apply();
         // Row 4 opens day 25, with dia25 as the only true key.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", false);dia28Editor.apply(); break; case R.id.Button04: startActivity(new Intent(getContext(), Dia25.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", false).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", false);dia23Editor.apply();
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", false);dia24Editor.apply();
         // This is the only true write for row 4.
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", true);dia25Editor.apply();
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", false);dia26Editor.apply();
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", false);dia27Editor.apply();
         // Row 5 opens day 26, with dia26 as the only true key.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", false);dia28Editor.apply(); break; case R.id.Button05: startActivity(new Intent(getContext(), Dia26.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", false).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", false);dia23Editor.apply();
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", false);dia24Editor.apply();
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", false);dia25Editor.apply();
         // This is the only true write for row 5.
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", true);dia26Editor.apply();
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", false);dia27Editor.apply();
         // Row 6 opens day 27, with dia27 as the only true key.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", false);dia28Editor.apply(); break; case R.id.Button06: startActivity(new Intent(getContext(), Dia27.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", false).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", false);dia23Editor.apply();
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", false);dia24Editor.apply();
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", false);dia25Editor.apply();
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", false);dia26Editor.apply();
         // This is the only true write for row 6.
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", true);dia27Editor.apply();
         // Row 7 opens day 28, with dia28 as the only true key.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", false);dia28Editor.apply(); break; case R.id.Button07: startActivity(new Intent(getContext(), Dia28.class));estPlan1Prefs.edit()
                .putBoolean("dia01", false).apply();estPlan1Prefs.edit().putBoolean("dia02", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia03", false).apply();estPlan1Prefs.edit().putBoolean("dia04", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia05", false).apply();estPlan1Prefs.edit().putBoolean("dia06", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia07", false).apply();estPlan1Prefs.edit().putBoolean("dia08", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia09", false).apply();estPlan1Prefs.edit().putBoolean("dia10", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia11", false).apply();estPlan1Prefs.edit().putBoolean("dia12", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia13", false).apply();estPlan1Prefs.edit().putBoolean("dia14", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia15", false).apply();estPlan1Prefs.edit().putBoolean("dia16", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia17", false).apply();estPlan1Prefs.edit().putBoolean("dia18", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia19", false).apply();estPlan1Prefs.edit().putBoolean("dia20", false).apply();estPlan1Prefs.edit()
                .putBoolean("dia21", false).apply(); estPlan1Prefs.edit()
                .putBoolean("dia22", false).apply();dia23Editor = estPlan1Prefs.edit()
                .putBoolean("dia23", false);dia23Editor.apply();
         dia24Editor = estPlan1Prefs.edit()
                 .putBoolean("dia24", false);dia24Editor.apply();
         dia25Editor = estPlan1Prefs.edit()
                 .putBoolean("dia25", false);dia25Editor.apply();
         dia26Editor = estPlan1Prefs.edit()
                 .putBoolean("dia26", false);dia26Editor.apply();
         dia27Editor = estPlan1Prefs.edit()
                 .putBoolean("dia27", false);dia27Editor.apply();
         // This is the only true write for row 7. Since it is the last key written in this case,
         // nothing after it resets it.
         dia28Editor = estPlan1Prefs.edit()
                 .putBoolean("dia28", true);dia28Editor.apply(); break; }
        // Runs after the switch for every tap, so an ad may appear after any row's day screen is
        // launched. It is skipped when no ad is loaded or when any subscription flag is set.
        showInterstitialAd();
    }
}
