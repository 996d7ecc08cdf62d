/*
 * Shows days 15 to 21 of a 28-day plan as seven rows, each with a tap target that opens that day's
 * screen and a round check box that records whether the day is done. Completion flags live in the
 * "EstPlan3" preferences under keys "EstPlan3dia01" to "EstPlan3dia28". Toggling a box writes its
 * flag, then recounts all 28 flags to refresh the progress bar, percentage and days-left text held
 * as static fields of Plan3Est, and stores two totals. Tapping a row starts that day's activity,
 * writes a separate set of "dia01" to "dia28" keys with only that day true, and may then show an
 * interstitial ad. Ads are skipped when any of four purchase or subscription flags in the
 * "MyPrf2023_1" preferences is true.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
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
 * Registers itself as the click listener for all seven day buttons, so a single onClick tells them
 * apart by view id.
 */
public class Plan3DiasFragment2 extends Fragment implements View.OnClickListener{
    /**
     * Tap targets for days 15 to 21, found in onCreateView under the layout's generic ids Button01
     * to Button07.
     */
    LinearLayout dia15Button, dia16Button, dia17Button, dia18Button, dia19Button, dia20Button, dia21Button;
    /**
     * The "EstPlan3" preferences file. It holds the per-day completion flags, the two saved totals
     * and the "diaNN" keys written on each tap. It is null until onCreateView runs.
     */
    SharedPreferences progressPrefs;
    /**
     * Check boxes for days 15 to 21. Each one mirrors and writes exactly one "EstPlan3diaNN" flag.
     */
    CircleCheckBox dia15CheckBox, dia16CheckBox, dia17CheckBox, dia18CheckBox, dia19CheckBox, dia20CheckBox, dia21CheckBox;

    /**
     * Opens the file that holds purchase and subscription flags. It calls getActivity(), so it
     * only works while the fragment is attached.
     */
    private SharedPreferences getMyPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * The next ad ready to show, or null while none has loaded, after one has been shown, or after
     * a load failed.
     */
    private InterstitialAd interstitialAd;

    /**
     * Shows the ad only when all four flags read false, so any single true purchase or
     * subscription flag suppresses it.
     */
    private void showInterstitialAd() {
        if (!hasSubscriptionFlag(SubsActivity.monthlySku) && !hasSubscriptionFlag(SubsActivity.biyearlySku) && !hasSubscriptionFlag(SubsActivity.yearlySku) && (!hasPurchaseFlag(SubsActivity.proSku))) {
            // A null here means no ad has finished loading yet. The tap then passes without an ad
            // and nothing is queued for later.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // An interstitial object is shown once. Clearing the field stops a later tap from
                // reusing it, and the reload below fills the field again when a new ad arrives.
                interstitialAd = null;
                // Asks for the next ad right away, so one may be ready by the next tap.
                loadInterstitial();
            }
        }
    }

    /**
     * Starts an asynchronous ad load. The result reaches the field only through the callbacks
     * below, so the field stays unchanged when this method returns.
     */
    private void loadInterstitial() {
        // Adding interstitial ad
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Uses getContext() and getResources(), so it must run while the fragment is attached.
        // Both call sites, onCreateView and a click, meet that.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    // The callback parameter has the same name as the field, so the qualified this
                    // below is needed to store the ad in the fragment instead of in the parameter.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Publishes the loaded ad for showInterstitialAd to use.
                        Plan3DiasFragment2.this.interstitialAd = interstitialAd;
                    }

                    // This callback has no parameter named interstitialAd, so the name below
                    // refers to the fragment's field.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaves the field empty after a failure. No retry happens here; the next
                        // load only starts after an ad is shown.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Twenty-eight counters, one per plan day. Each holds 0 or 1, copied from its "EstPlan3diaNN"
     * flag. Their sum is the number of finished days, which both refresh methods turn into a
     * percentage and a days-left figure.
     */
    int dia01Done = 0;
    int dia02Done = 0;
    int dia03Done = 0;
    int dia04Done = 0;
    int dia05Done = 0;
    int dia06Done = 0;
    int dia07Done = 0;
    int dia08Done = 0;
    int dia09Done = 0;
    int dia10Done = 0;
    int dia11Done = 0;
    int dia12Done = 0;
    int dia13Done = 0;
    int dia14Done = 0;
    int dia15Done = 0;
    int dia16Done = 0;
    int dia17Done = 0;
    int dia18Done = 0;
    int dia19Done = 0;
    int dia20Done = 0;
    int dia21Done = 0;
    int dia22Done = 0;
    int dia23Done = 0;
    int dia24Done = 0;
    int dia25Done = 0;
    int dia26Done = 0;
    int dia27Done = 0;
    int dia28Done = 0;

    /**
     * Editors kept as fields so the refresh methods can save totals. They stay null until
     * onCreateView creates them, and the refresh methods dereference them.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;
    /**
     * Builds the view in a fixed order: inflate, start ads, label the rows, find the buttons and
     * boxes, restore the boxes from storage, attach change listeners, then seed the counters.
     * Restoring comes before the listeners so the restore does not write the same flags back or
     * recompute totals.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, as a fragment must, and
        // the fragment manager adds it.
        View rootView = inflater.inflate(
                R.layout.fragment_planes_dias, container, false);
        // The completion callback is empty, and the ad load below is started without waiting for
        // it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // The first ad load starts as the view is created, so an ad may be ready by the first tap.
        loadInterstitial();

        // Creating Texts
        TextView dia1 = rootView.findViewById(R.id.dia1);
        // The layout's generic slots dia1 to dia7 get the labels for days 15 to 21. Slot n shows
        // day n + 14, and the same offset links Button01 to Button07 and circle_check_box_01 to
        // circle_check_box_07 below.
        dia1.setText(R.string.dia15);
        TextView dia2 = rootView.findViewById(R.id.dia2);
        dia2.setText(R.string.dia16);
        TextView dia3 = rootView.findViewById(R.id.dia3);
        dia3.setText(R.string.dia17);
        TextView dia4 = rootView.findViewById(R.id.dia4);
        dia4.setText(R.string.dia18);
        TextView dia5 = rootView.findViewById(R.id.dia5);
        dia5.setText(R.string.dia19);
        TextView dia6 = rootView.findViewById(R.id.dia6);
        dia6.setText(R.string.dia20);
        TextView dia7 = rootView.findViewById(R.id.dia7);
        dia7.setText(R.string.dia21);

        // Day buttons
        dia15Button = rootView.findViewById(R.id.Button01);
        // Every button shares this fragment as its listener. Which day opens is decided only by
        // the id switch in onClick.
        dia15Button.setOnClickListener(this);
        dia16Button = rootView.findViewById(R.id.Button02);
        dia16Button.setOnClickListener(this);
        dia17Button = rootView.findViewById(R.id.Button03);
        dia17Button.setOnClickListener(this);
        dia18Button = rootView.findViewById(R.id.Button04);
        dia18Button.setOnClickListener(this);
        dia19Button = rootView.findViewById(R.id.Button05);
        dia19Button.setOnClickListener(this);
        dia20Button = rootView.findViewById(R.id.Button06);
        dia20Button.setOnClickListener(this);
        dia21Button = rootView.findViewById(R.id.Button07);
        dia21Button.setOnClickListener(this);

        // Assigning Checkbox
        dia15CheckBox = rootView.findViewById(R.id.circle_check_box_01);
        // Box 02 is day 16. Each box number maps to day number minus 14, matching the flag key its
        // listener writes.
        dia16CheckBox = rootView.findViewById(R.id.circle_check_box_02);
        dia17CheckBox = rootView.findViewById(R.id.circle_check_box_03);
        dia18CheckBox = rootView.findViewById(R.id.circle_check_box_04);
        dia19CheckBox = rootView.findViewById(R.id.circle_check_box_05);
        dia20CheckBox = rootView.findViewById(R.id.circle_check_box_06);
        dia21CheckBox = rootView.findViewById(R.id.circle_check_box_07);

        // Progress data is kept in its own preferences file, separate from the purchase flags read
        // by getMyPrefs.
        progressPrefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);


                // A key that has never been written reads as false, so a fresh install shows all
                // seven boxes empty. This fragment's listeners are attached further down, after
                // these calls.
                dia15CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia15", false));
                dia16CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia16", false));
                dia17CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia17", false));
                dia18CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia18", false));
                dia19CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia19", false));
                dia20CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia20", false));
                dia21CheckBox.setChecked(progressPrefs.getBoolean("EstPlan3dia21", false));


        // Updating status of checkboxes
        final SharedPreferences.Editor dia15Editor = progressPrefs.edit();
        // Each box gets its own editor from edit(). Every listener writes one key through it and
        // applies at once.
        final SharedPreferences.Editor dia16Editor = progressPrefs.edit();
        final SharedPreferences.Editor dia17Editor = progressPrefs.edit();
        final SharedPreferences.Editor dia18Editor = progressPrefs.edit();
        final SharedPreferences.Editor dia19Editor = progressPrefs.edit();
        final SharedPreferences.Editor dia20Editor = progressPrefs.edit();
        final SharedPreferences.Editor dia21Editor = progressPrefs.edit();

        // Created once per view and reused by both refresh methods for every toggle. Each put is
        // applied right away, so reusing the editor does not pile up pending changes.
        totalEditor = progressPrefs.edit();
        totalDaysEditor = progressPrefs.edit();

        // Day 15's listener writes the new state, then recounts all 28 days. A check and an
        // uncheck take different refresh methods, but both end with the counters matching storage.
        dia15CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // The editor is a final local so the anonymous listener can capture it. The key
                // matches the one read when the box was restored.
                dia15Editor.putBoolean("EstPlan3dia15", checked);
                // apply() updates the in-memory values before it returns, so the refresh call
                // below already counts this change even though the disk write finishes later.
                dia15Editor.apply();
                // For the same stored flags, both branches reach the same totals. The branch only
                // picks which starting value the counters are reset to.
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });

        // Day 16. It follows the same write, apply and recount order as day 15, with key
        // "EstPlan3dia16".
        dia16CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia16Editor.putBoolean("EstPlan3dia16", checked);
                dia16Editor.apply();
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });

        // Day 17, with key "EstPlan3dia17". The write must be applied before the recount, or the
        // recount would read the old flag.
        dia17CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia17Editor.putBoolean("EstPlan3dia17", checked);
                dia17Editor.apply();
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });

        // Day 18, with key "EstPlan3dia18".
        dia18CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia18Editor.putBoolean("EstPlan3dia18", checked);
                dia18Editor.apply();
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });

        // Day 19, with key "EstPlan3dia19".
        dia19CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia19Editor.putBoolean("EstPlan3dia19", checked);
                dia19Editor.apply();
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });

        // Day 20, with key "EstPlan3dia20".
        dia20CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia20Editor.putBoolean("EstPlan3dia20", checked);
                dia20Editor.apply();
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });

        // Day 21, with key "EstPlan3dia21". It is the last of the seven days this fragment can
        // change.
        dia21CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia21Editor.putBoolean("EstPlan3dia21", checked);
                dia21Editor.apply();
                if (checked) {
                    refreshProgressChecked();
                }
                else {
                    refreshprogressUnchecked();
                }
            }
        });


        // Checking status of checkboxes
        if (progressPrefs.getBoolean("EstPlan3dia01", false)) {
                    // Counters are seeded for all 28 days, not only the seven shown, because the
                    // totals cover the whole plan. Flags for the other days can only come from
                    // elsewhere, since this fragment writes only days 15 to 21.
                    dia01Done = 1;
                }
                else {
                    dia01Done = 0;
                }

                // Each missing key counts as 0, so a plan with no stored flags starts from a sum
                // of 0.
                if (progressPrefs.getBoolean("EstPlan3dia02", false)) {
                    dia02Done = 1;
                }
                else {
                    dia02Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia03", false)) {
                    dia03Done = 1;
                }
                else {
                    dia03Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia04", false)) {
                    dia04Done = 1;
                }
                else {
                    dia04Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia05", false)) {
                    dia05Done = 1;
                }
                else {
                    dia05Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia06", false)) {
                    dia06Done = 1;
                }
                else {
                    dia06Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia07", false)) {
                    dia07Done = 1;
                }
                else {
                    dia07Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia08", false)) {
                    dia08Done = 1;
                }
                else {
                    dia08Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia09", false)) {
                    dia09Done = 1;
                }
                else {
                    dia09Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia10", false)) {
                    dia10Done = 1;
                }
                else {
                    dia10Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia11", false)) {
                    dia11Done = 1;
                }
                else {
                    dia11Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia12", false)) {
                    dia12Done = 1;
                }
                else {
                    dia12Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia13", false)) {
                    dia13Done = 1;
                }
                else {
                    dia13Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia14", false)) {
                    dia14Done = 1;
                }
                else {
                    dia14Done = 0;
                }


                // Days 15 to 21 are the flags this fragment's check boxes own, so their counters
                // match the boxes restored above.
                if (progressPrefs.getBoolean("EstPlan3dia15", false)) {
                    dia15Done = 1;
                }
                else {
                    dia15Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia16", false)) {
                    dia16Done = 1;
                }
                else {
                    dia16Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia17", false)) {
                    dia17Done = 1;
                }
                else {
                    dia17Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia18", false)) {
                    dia18Done = 1;
                }
                else {
                    dia18Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia19", false)) {
                    dia19Done = 1;
                }
                else {
                    dia19Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia20", false)) {
                    dia20Done = 1;
                }
                else {
                    dia20Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia21", false)) {
                    dia21Done = 1;
                }
                else {
                    dia21Done = 0;
                }

                // Days 22 to 28 are read but never written here. Their counters change only
                // through what is already in storage.
                if (progressPrefs.getBoolean("EstPlan3dia22", false)) {
                    dia22Done = 1;
                }
                else {
                    dia22Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia23", false)) {
                    dia23Done = 1;
                }
                else {
                    dia23Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia24", false)) {
                    dia24Done = 1;
                }
                else {
                    dia24Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia25", false)) {
                    dia25Done = 1;
                }
                else {
                    dia25Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia26", false)) {
                    dia26Done = 1;
                }
                else {
                    dia26Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia27", false)) {
                    dia27Done = 1;
                }
                else {
                    dia27Done = 0;
                }

                if (progressPrefs.getBoolean("EstPlan3dia28", false)) {
                    dia28Done = 1;
                }
                else {
                    dia28Done = 0;
                }

        // Returns while the ad load may still be running. Its result arrives later through the
        // load callbacks.
        return rootView;
    }
    /**
     * Looks up one purchase flag by key. A missing key counts as not purchased, so ads stay on
     * until a true value is stored.
     */
    public boolean hasPurchaseFlag(String skuKey) {
        return getMyPrefs().getBoolean(skuKey, false);
    }
    /**
     * Same lookup on the same file as hasPurchaseFlag, kept separate for subscription keys. A
     * missing key likewise reads as false.
     */
    public boolean hasSubscriptionFlag(String skuSubsKey) {
        return getMyPrefs().getBoolean(skuSubsKey, false);
    }

    /**
     * Sets every counter to 1, then clears counters whose stored flag is now false, so all
     * counters match storage, including days changed on other screens.
     */
    public void refreshprogressUnchecked() {
                    // A chained assignment evaluates right to left, so every counter ends at 1
                    // before the checks below clear the ones whose flags are not true.
                    dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                            dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                            dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                            dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 1;
                    // A false flag and a missing key both clear the counter. Example: if only
                    // "EstPlan3dia15" and "EstPlan3dia16" are true, 26 counters drop to 0 and the
                    // sum is 2.
                    if (!(progressPrefs.getBoolean("EstPlan3dia01", false))) {
                        dia01Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia02", false))) {
                        dia02Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia03", false))) {
                        dia03Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia04", false))) {
                        dia04Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia05", false))) {
                        dia05Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia06", false))) {
                        dia06Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia07", false))) {
                        dia07Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia08", false))) {
                        dia08Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia09", false))) {
                        dia09Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia10", false))) {
                        dia10Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia11", false))) {
                        dia11Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia12", false))) {
                        dia12Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia13", false))) {
                        dia13Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia14", false))) {
                        dia14Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia15", false))) {
                        dia15Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia16", false))) {
                        dia16Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia17", false))) {
                        dia17Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia18", false))) {
                        dia18Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia19", false))) {
                        dia19Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia20", false))) {
                        dia20Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia21", false))) {
                        dia21Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia22", false))) {
                        dia22Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia23", false))) {
                        dia23Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia24", false))) {
                        dia24Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia25", false))) {
                        dia25Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia26", false))) {
                        dia26Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia27", false))) {
                        dia27Done = 0;
                    }
                    if (!(progressPrefs.getBoolean("EstPlan3dia28", false))) {
                        dia28Done = 0;
                    }

                    // With the sum at 2, progress is 100 × 2 / 28 = 7.142857…. With 10 days done
                    // it is 35.714…. The 100.0 and 28.0 keep the division in floating point so the
                    // fraction is not lost.
                    double progress = (100.0 * (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done + dia28Done)/ 28.0);

                    // The number of days still left. For example, 7 done
                    // gives 28 - 7 = 21.
                    double daysLeft = 28.0 - (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done + dia28Done);
                    // The bar takes the truncated value, so 35.714… shows as 35. These three views
                    // are static fields of Plan3Est, read at call time.
                    Plan3Est.progressBar.setProgress((int) progress);
                    // "%.0f" rounds instead of truncating, so 35.714… appears as "36" while the
                    // bar shows 35.
                    Plan3Est.percentText.setText(String.format("%.0f", progress));
                    // daysLeft is always a whole number here, so the text shows it exactly. For
                    // example, 10 done gives "18".
                    Plan3Est.daysLeftText.setText(String.format("%.0f", daysLeft));


                    // Saving totals
                    totalEditor.putInt("EstPlan3TOTAL", (int) progress);
                    // The stored total is the truncated percentage, the same value as the bar, so
                    // 10 done saves 35, not 36.
                    totalEditor.apply();

                    // The stored days-left count is a whole number from 0 to 28. The int cast
                    // cannot change it.
                    totalDaysEditor.putInt("EstPlan3TOTALDIAS", (int) daysLeft);
                    totalDaysEditor.apply();
    }

    /**
     * Mirror of refreshprogressUnchecked. It clears every counter, then sets counters to 1 for
     * flags that are now true.
     */
    public void refreshProgressChecked() {
                // The opposite starting point to refreshprogressUnchecked. Every counter begins at
                // 0 and only true flags raise it, so for the same storage the two methods give
                // identical counters.
                dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                        dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                        dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                        dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 0;
                // Only a stored true sets a counter. A missing key leaves it at 0, the same result
                // the other method gets by clearing.
                if (progressPrefs.getBoolean("EstPlan3dia01", false)) {
                    dia01Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia02", false)) {
                    dia02Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia03", false)) {
                    dia03Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia04", false)) {
                    dia04Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia05", false)) {
                    dia05Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia06", false)) {
                    dia06Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia07", false)) {
                    dia07Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia08", false)) {
                    dia08Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia09", false)) {
                    dia09Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia10", false)) {
                    dia10Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia11", false)) {
                    dia11Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia12", false)) {
                    dia12Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia13", false)) {
                    dia13Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia14", false)) {
                    dia14Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia15", false)) {
                    dia15Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia16", false)) {
                    dia16Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia17", false)) {
                    dia17Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia18", false)) {
                    dia18Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia19", false)) {
                    dia19Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia20", false)) {
                    dia20Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia21", false)) {
                    dia21Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia22", false)) {
                    dia22Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia23", false)) {
                    dia23Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia24", false)) {
                    dia24Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia25", false)) {
                    dia25Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia26", false)) {
                    dia26Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia27", false)) {
                    dia27Done = 1;
                }
                if (progressPrefs.getBoolean("EstPlan3dia28", false)) {
                    dia28Done = 1;
                }


                // Same formula as in refreshprogressUnchecked. With 21 days done, 100 × 21 / 28 =
                // 75.0 exactly.
                double progress = (100.0 * (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done + dia28Done)/ 28.0);

                // With 21 days done this gives 7. With no flags true it gives 28, and with all 28
                // true it gives 0.
                double daysLeft = 28.0 - (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done + dia28Done);

                // The same three Plan3Est views as in the other method. Both paths must write them
                // so a check and an uncheck leave the screen matching storage.
                Plan3Est.progressBar.setProgress((int) progress);
                Plan3Est.percentText.setText(String.format("%.0f", progress));
                Plan3Est.daysLeftText.setText(String.format("%.0f", daysLeft));


                // Saving totals
                totalEditor.putInt("EstPlan3TOTAL", (int) progress);
                // Saves the percentage under "EstPlan3TOTAL", truncated the same way as the bar.
                totalEditor.apply();

                // Saves the remaining days under "EstPlan3TOTALDIAS" in the same file as the day
                // flags.
                totalDaysEditor.putInt("EstPlan3TOTALDIAS", (int) daysLeft);
                totalDaysEditor.apply();
            }

    /**
     * Handles taps on the seven day buttons. It starts the matching day activity, records which
     * day was opened, then offers an ad.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Any view id outside the seven cases falls through with no activity and no key changes,
        // but still reaches the ad call below.
        switch (v.getId()) {
            case R.id.Button01: //next screen
                // Starts the day 15 activity before the keys below are written. Those writes run
                // in this same click, after startActivity has returned.
                intent = new Intent(getContext(), Dia15.class);
                startActivity(intent);
                // The "diaNN" keys are separate from the "EstPlan3diaNN" completion flags. Each
                // case leaves exactly one of the 28 true. Every line opens its own editor and
                // applies it alone, so 28 separate writes are queued.
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                // The only true value in this case marks day 15 as the one opened.
                progressPrefs.edit().putBoolean("dia15", true).apply();
                progressPrefs.edit().putBoolean("dia16", false).apply();
                progressPrefs.edit().putBoolean("dia17", false).apply();
                progressPrefs.edit().putBoolean("dia18", false).apply();
                progressPrefs.edit().putBoolean("dia19", false).apply();
                progressPrefs.edit().putBoolean("dia20", false).apply();
                progressPrefs.edit().putBoolean("dia21", false).apply();

                // Days 22 to 28 are cleared too, so no true value is left in those keys when a day
                // from this fragment is opened.
                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 16's case. It is the same pattern as day 15, with the true value moved to
            // "dia16".
            case R.id.Button02: //next screen
                intent = new Intent(getContext(), Dia16.class);
                startActivity(intent);
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                progressPrefs.edit().putBoolean("dia15", false).apply();
                // Marks day 16. All 27 other "diaNN" keys in this case are set to false.
                progressPrefs.edit().putBoolean("dia16", true).apply();
                progressPrefs.edit().putBoolean("dia17", false).apply();
                progressPrefs.edit().putBoolean("dia18", false).apply();
                progressPrefs.edit().putBoolean("dia19", false).apply();
                progressPrefs.edit().putBoolean("dia20", false).apply();
                progressPrefs.edit().putBoolean("dia21", false).apply();

                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 17's case opens Dia17 and sets only "dia17" true.
            case R.id.Button03: //next screen
                intent = new Intent(getContext(),  Dia17.class);
                startActivity(intent);
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                progressPrefs.edit().putBoolean("dia15", false).apply();
                progressPrefs.edit().putBoolean("dia16", false).apply();
                progressPrefs.edit().putBoolean("dia17", true).apply();
                progressPrefs.edit().putBoolean("dia18", false).apply();
                progressPrefs.edit().putBoolean("dia19", false).apply();
                progressPrefs.edit().putBoolean("dia20", false).apply();
                progressPrefs.edit().putBoolean("dia21", false).apply();

                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 18's case opens Dia18 and sets only "dia18" true.
            case R.id.Button04: //next screen
                intent = new Intent(getContext(), Dia18.class);
                startActivity(intent);
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                progressPrefs.edit().putBoolean("dia15", false).apply();
                progressPrefs.edit().putBoolean("dia16", false).apply();
                progressPrefs.edit().putBoolean("dia17", false).apply();
                progressPrefs.edit().putBoolean("dia18", true).apply();
                progressPrefs.edit().putBoolean("dia19", false).apply();
                progressPrefs.edit().putBoolean("dia20", false).apply();
                progressPrefs.edit().putBoolean("dia21", false).apply();

                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 19's case opens Dia19 and sets only "dia19" true.
            case R.id.Button05: //next screen
                intent = new Intent(getContext(),  Dia19.class);
                startActivity(intent);
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                progressPrefs.edit().putBoolean("dia15", false).apply();
                progressPrefs.edit().putBoolean("dia16", false).apply();
                progressPrefs.edit().putBoolean("dia17", false).apply();
                progressPrefs.edit().putBoolean("dia18", false).apply();
                progressPrefs.edit().putBoolean("dia19", true).apply();
                progressPrefs.edit().putBoolean("dia20", false).apply();
                progressPrefs.edit().putBoolean("dia21", false).apply();

                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 20's case opens Dia20 and sets only "dia20" true.
            case R.id.Button06: //next screen
                intent = new Intent(getContext(),  Dia20.class);
                startActivity(intent);
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                progressPrefs.edit().putBoolean("dia15", false).apply();
                progressPrefs.edit().putBoolean("dia16", false).apply();
                progressPrefs.edit().putBoolean("dia17", false).apply();
                progressPrefs.edit().putBoolean("dia18", false).apply();
                progressPrefs.edit().putBoolean("dia19", false).apply();
                progressPrefs.edit().putBoolean("dia20", true).apply();
                progressPrefs.edit().putBoolean("dia21", false).apply();

                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 21's case opens Dia21 and sets only "dia21" true. It is the last day this
            // fragment can open.
            case R.id.Button07: //next screen
                intent = new Intent(getContext(),  Dia21.class);
                startActivity(intent);
                progressPrefs.edit().putBoolean("dia01", false).apply();
                progressPrefs.edit().putBoolean("dia02", false).apply();
                progressPrefs.edit().putBoolean("dia03", false).apply();
                progressPrefs.edit().putBoolean("dia04", false).apply();
                progressPrefs.edit().putBoolean("dia05", false).apply();
                progressPrefs.edit().putBoolean("dia06", false).apply();
                progressPrefs.edit().putBoolean("dia07", false).apply();
                progressPrefs.edit().putBoolean("dia08", false).apply();
                progressPrefs.edit().putBoolean("dia09", false).apply();
                progressPrefs.edit().putBoolean("dia10", false).apply();
                progressPrefs.edit().putBoolean("dia11", false).apply();
                progressPrefs.edit().putBoolean("dia12", false).apply();
                progressPrefs.edit().putBoolean("dia13", false).apply();
                progressPrefs.edit().putBoolean("dia14", false).apply();
                progressPrefs.edit().putBoolean("dia15", false).apply();
                progressPrefs.edit().putBoolean("dia16", false).apply();
                progressPrefs.edit().putBoolean("dia17", false).apply();
                progressPrefs.edit().putBoolean("dia18", false).apply();
                progressPrefs.edit().putBoolean("dia19", false).apply();
                progressPrefs.edit().putBoolean("dia20", false).apply();
                progressPrefs.edit().putBoolean("dia21", true).apply();

                progressPrefs.edit().putBoolean("dia22", false).apply();
                progressPrefs.edit().putBoolean("dia23", false).apply();
                progressPrefs.edit().putBoolean("dia24", false).apply();
                progressPrefs.edit().putBoolean("dia25", false).apply();
                progressPrefs.edit().putBoolean("dia26", false).apply();
                progressPrefs.edit().putBoolean("dia27", false).apply();
                progressPrefs.edit().putBoolean("dia28", false).apply();
                break;
        }
        // Runs after every click, once the new activity has been requested. It shows an ad only
        // when one is loaded and no purchase or subscription flag is set.
        showInterstitialAd();

    }

}
