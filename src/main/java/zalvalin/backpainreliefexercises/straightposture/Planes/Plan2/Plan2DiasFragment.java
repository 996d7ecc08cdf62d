/*
 * Tracks which days of a 28-day plan are checked and turns that into plan-wide progress, while
 * each of seven row taps opens one day's screen and may show an interstitial ad. onCreateView
 * starts an ad load, binds seven rows and seven checkboxes, and restores the boxes from a
 * preferences file. It then attaches one listener per box and seeds 28 counters from the stored
 * flags. Each box listener stores its flag, then calls one of the two update methods, which
 * re-read all 28 flags, derive a percentage and a days-left count, write them to Plan2Est's
 * progress bar and labels, and save them. onClick starts the tapped day's activity, records that
 * day in 28 "dia" keys, and lets showInterstitialAd decide from the purchase flags whether an ad
 * appears.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;
import com.uniquestudio.library.CircleCheckBox;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Registered as the click listener of the seven row layouts, so onClick tells rows apart by view
 * id. Every field is filled in onCreateView, and the update methods and onClick dereference
 * planPrefs and the editors, so they can only run after onCreateView has run.
 */
public class Plan2DiasFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView to the seven checkbox views. Box n is tied to the key EstPlan2diaNN
     * for n from 01 to 07, while the counters below cover all 28 days.
     */
    CircleCheckBox circleCheckBox01, circleCheckBox02, circleCheckBox03, circleCheckBox04,
            circleCheckBox05, circleCheckBox06, circleCheckBox07;

    /**
     * File holding the per-day flags (EstPlan2diaNN), the opened-day keys (diaNN) and the two
     * totals; it is a different file from the one getAppPrefs opens.
     */
    SharedPreferences planPrefs;

    /**
     * One counter per plan day, each 0 or 1 to match its stored flag, so their sum is the number
     * of checked days, from 0 to 28. Only day28Checked carries the explicit = 0; the others start
     * at 0 because int fields default to 0.
     */
    int day01Checked, day02Checked, day03Checked, day04Checked,
            day05Checked, day06Checked, day07Checked, day08Checked,
            day09Checked, day10Checked, day11Checked, day12Checked,
            day13Checked, day14Checked, day15Checked, day16Checked,
            day17Checked, day18Checked, day19Checked, day20Checked,
            day21Checked, day22Checked, day23Checked, day24Checked,
            day25Checked, day26Checked, day27Checked, day28Checked = 0;

    /**
     * Created once in onCreateView and reused by every update call; before onCreateView they are
     * null and an update call would throw a NullPointerException.
     */
    SharedPreferences.Editor totalProgressEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;
    /**
     * Row layouts for days one to seven; each has this fragment as its click listener.
     */
    LinearLayout button01Layout, button02Layout, button03Layout, button04Layout, button05Layout, button06Layout, button07Layout;
    /**
     * Holds the ad ready to show, or null; written by the load callbacks and cleared by
     * showInterstitialAd after use.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the file read by isFlagSet and isPrefTrue. It calls getActivity(), so it works only
     * while the fragment is attached to an activity.
     */
    private SharedPreferences getAppPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // Shows the loaded interstitial only when none of the purchase flags is set
    private void showInterstitialAd() {
        // Four lookups in the same file, each false for a missing key, so a device that has never
        // stored a purchase flag reaches the else branch. The if branch is empty, so any true flag
        // makes the method return without doing anything.
        if (isPrefTrue(SubsActivity.monthlySku) || isPrefTrue(SubsActivity.biyearlySku) || isPrefTrue(SubsActivity.yearlySku) || isFlagSet(SubsActivity.proSku)) {
        } else {
            // The ad stays null until a load callback succeeds, and it is set back to null on
            // failure and once it has been shown, when a new load starts. A click before loading
            // finishes, or after a failed load, shows no ad.
            if (interstitialAd != null) {
                // show needs the host activity, so this path relies on the fragment still being
                // attached when a row is tapped.
                interstitialAd.show(getActivity());
                interstitialAd = null;
                // A fresh load starts at once, so by a later row tap an ad may be waiting again.
                loadInterstitial();
            }
        }
    }

    /**
     * Asks for one interstitial for the ad unit id kept in string resources. The result comes back
     * later through the callback rather than as a return value, so interstitialAd is still
     * unchanged when this method returns. It uses getContext() and getResources(), so the fragment
     * must be attached.
     */
    private void loadInterstitial() {
        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ia) {
                // Stores the ad for the next showInterstitialAd call.
                interstitialAd = ia;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Within this fragment, loadInterstitial is otherwise called only from
                // showInterstitialAd, which first needs a non-null ad. After a failure, the next
                // load therefore comes from onCreateView running again.
                interstitialAd = null;
            }
        });
    }

    /**
     * Builds the view and wires state in a set order: ad start, view binding, restore of the box
     * states, listener setup, then seeding of the 28 counters. Restoring before the listeners
     * exist is what keeps the restore from rewriting any preferences.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment machinery; the container only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The completion listener is empty, and the first load below starts without waiting for
        // it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // First load, so an ad may be ready by the first row tap.
        loadInterstitial();

        // All seven rows share this fragment as listener; each one's id selects its case in
        // onClick.
        button01Layout = view.findViewById(R.id.Button01);
        button01Layout.setOnClickListener(Plan2DiasFragment.this);

        button02Layout = view.findViewById(R.id.Button02);
        button02Layout.setOnClickListener(Plan2DiasFragment.this);

        button03Layout = view.findViewById(R.id.Button03);
        button03Layout.setOnClickListener(Plan2DiasFragment.this);

        button04Layout = view.findViewById(R.id.Button04);
        button04Layout.setOnClickListener(Plan2DiasFragment.this);

        button05Layout = view.findViewById(R.id.Button05);
        button05Layout.setOnClickListener(Plan2DiasFragment.this);

        button06Layout = view.findViewById(R.id.Button06);
        button06Layout.setOnClickListener(Plan2DiasFragment.this);

        button07Layout = view.findViewById(R.id.Button07);
        button07Layout.setOnClickListener(Plan2DiasFragment.this);

        // The ids circle_check_box_01 to _07 must exist in fragment_planes_dias, or these lookups
        // return null and the setChecked calls below throw.
        circleCheckBox01 = view.findViewById(R.id.circle_check_box_01);
        circleCheckBox02 = view.findViewById(R.id.circle_check_box_02);
        circleCheckBox03 = view.findViewById(R.id.circle_check_box_03);
        circleCheckBox04 = view.findViewById(R.id.circle_check_box_04);
        circleCheckBox05 = view.findViewById(R.id.circle_check_box_05);
        circleCheckBox06 = view.findViewById(R.id.circle_check_box_06);
        circleCheckBox07 = view.findViewById(R.id.circle_check_box_07);

        // Opened through the activity by name, so any other code in the app that opens EstPlan2 in
        // the same mode sees these same values.
        planPrefs = this.getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // No listener from this method is attached yet, so these setChecked calls cannot reach the
        // listeners below and do not change the stored flags or totals. A missing key restores the
        // box as unchecked.
        circleCheckBox01.setChecked(planPrefs.getBoolean("EstPlan2dia01", false));
        circleCheckBox02.setChecked(planPrefs.getBoolean("EstPlan2dia02", false));
        circleCheckBox03.setChecked(planPrefs.getBoolean("EstPlan2dia03", false));
        circleCheckBox04.setChecked(planPrefs.getBoolean("EstPlan2dia04", false));
        circleCheckBox05.setChecked(planPrefs.getBoolean("EstPlan2dia05", false));
        circleCheckBox06.setChecked(planPrefs.getBoolean("EstPlan2dia06", false));
        circleCheckBox07.setChecked(planPrefs.getBoolean("EstPlan2dia07", false));

        // One editor per box, each captured by its own listener. Anonymous classes may capture
        // only final or effectively final locals, and these locals are never reassigned.
        SharedPreferences.Editor editor01 = planPrefs.edit();
        SharedPreferences.Editor editor02 = planPrefs.edit();
        SharedPreferences.Editor editor03 = planPrefs.edit();
        SharedPreferences.Editor editor04 = planPrefs.edit();
        SharedPreferences.Editor editor05 = planPrefs.edit();
        SharedPreferences.Editor editor06 = planPrefs.edit();
        SharedPreferences.Editor editor07 = planPrefs.edit();

        // Held in fields so the update methods, which run later from the listeners, can reach
        // them.
        totalProgressEditor = planPrefs.edit();
        totalDaysEditor = planPrefs.edit();

        // Each listener keeps the same order: put the flag, apply, then recompute. apply updates
        // the in-memory preferences at once and writes to disk later, so the getBoolean calls in
        // the update method already see the new value. Recomputing before the put would count the
        // old state.
        circleCheckBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Example: ticking box one while days 02 and 03 are already stored true saves true
                // here, and the check branch then counts three days, giving 10.714 percent.
                editor01.putBoolean("EstPlan2dia01", isChecked);
                editor01.apply();
                // The branch only picks which update method runs. Both leave every counter equal
                // to its stored flag, so the totals come out the same either way.
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });

        circleCheckBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("EstPlan2dia02", isChecked);
                editor02.apply();
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });

        circleCheckBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-apply-recompute order as box one, for key EstPlan2dia03.
                editor03.putBoolean("EstPlan2dia03", isChecked);
                editor03.apply();
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });

        circleCheckBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("EstPlan2dia04", isChecked);
                editor04.apply();
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });

        circleCheckBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("EstPlan2dia05", isChecked);
                editor05.apply();
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });

        circleCheckBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("EstPlan2dia06", isChecked);
                editor06.apply();
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });

        // Last box in this fragment. Counters for days eight to 28 change only through flags
        // already stored in this file, never through a box here.
        circleCheckBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("EstPlan2dia07", isChecked);
                editor07.apply();
                if(isChecked){
                    updateProgressAfterCheck();
                } else {
                    updateProgressAfterUncheck();
                }
            }
        });


        // Seeds every counter from its stored flag: 1 for true, 0 for false or missing. Each
        // update method resets and re-reads all 28 counters before summing, so the totals never
        // depend on these seeded values.
        if(planPrefs.getBoolean("EstPlan2dia01", false)) {
            day01Checked = 1;
        } else {
            day01Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia02", false)) {
            day02Checked = 1;
        } else {
            day02Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia03", false)) {
            day03Checked = 1;
        } else {
            day03Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia04", false)) {
            day04Checked = 1;
        } else {
            day04Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia05", false)) {
            day05Checked = 1;
        } else {
            day05Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia06", false)) {
            day06Checked = 1;
        } else {
            day06Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia07", false)) {
            day07Checked = 1;
        } else {
            day07Checked = 0;
        }
        // Keys 08 to 28 are read even though this fragment has no box for them, so the counters
        // span the whole plan.
        if(planPrefs.getBoolean("EstPlan2dia08", false)) {
            day08Checked = 1;
        } else {
            day08Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia09", false)) {
            day09Checked = 1;
        } else {
            day09Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia10", false)) {
            day10Checked = 1;
        } else {
            day10Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia11", false)) {
            day11Checked = 1;
        } else {
            day11Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia12", false)) {
            day12Checked = 1;
        } else {
            day12Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia13", false)) {
            day13Checked = 1;
        } else {
            day13Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia14", false)) {
            day14Checked = 1;
        } else {
            day14Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia15", false)) {
            day15Checked = 1;
        } else {
            day15Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia16", false)) {
            day16Checked = 1;
        } else {
            day16Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia17", false)) {
            day17Checked = 1;
        } else {
            day17Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia18", false)) {
            day18Checked = 1;
        } else {
            day18Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia19", false)) {
            day19Checked = 1;
        } else {
            day19Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia20", false)) {
            day20Checked = 1;
        } else {
            day20Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia21", false)) {
            day21Checked = 1;
        } else {
            day21Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia22", false)) {
            day22Checked = 1;
        } else {
            day22Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia23", false)) {
            day23Checked = 1;
        } else {
            day23Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia24", false)) {
            day24Checked = 1;
        } else {
            day24Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia25", false)) {
            day25Checked = 1;
        } else {
            day25Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia26", false)) {
            day26Checked = 1;
        } else {
            day26Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia27", false)) {
            day27Checked = 1;
        } else {
            day27Checked = 0;
        }
        if(planPrefs.getBoolean("EstPlan2dia28", false)) {
            day28Checked = 1;
        } else {
            day28Checked = 0;
        }

        // This method does not touch Plan2Est's views. From this fragment they change only when a
        // box changes and an update method runs.
        return view;
    }

    /**
     * Returns the stored boolean for the given key, or false when the key is absent. The lookup is
     * the same as in isPrefTrue; showInterstitialAd uses this method for proSku.
     */
    public boolean isFlagSet(String proSku) {
        SharedPreferences prefs = getAppPrefs();

        return prefs.getBoolean(proSku, false);
    }

    /**
     * Returns the stored boolean for the key, false if absent; showInterstitialAd uses it for
     * monthlySku, biyearlySku and yearlySku.
     */
    public boolean isPrefTrue(String proSku) {
        SharedPreferences prefs = getAppPrefs();

        return prefs.getBoolean(proSku, false);
    }

    /**
     * Recomputes the plan totals after a box is cleared, writes them to Plan2Est's progress bar
     * and two labels, then stores them under EstPlan2TOTAL and EstPlan2TOTALDIAS. It needs
     * planPrefs and both editors from onCreateView, and Plan2Est's three static views must be
     * non-null.
     */
    public void updateProgressAfterUncheck() {

        // This pass sets every counter to 1, then lowers to 0 those whose flag is false, so all
        // counters are in step with the stored flags, including days changed on other pages.
        day01Checked = day02Checked = day03Checked = day04Checked = day05Checked = day06Checked = day07Checked =
                day08Checked = day09Checked = day10Checked = day11Checked = day12Checked = day13Checked = day14Checked =
                day15Checked = day16Checked = day17Checked = day18Checked = day19Checked = day20Checked = day21Checked =
                day22Checked = day23Checked = day24Checked = day25Checked = day26Checked = day27Checked = day28Checked = 1;
        // Example: if only days 02 and 05 are stored true, every test except those two zeroes its
        // counter, which leaves a sum of 2.
        if(!planPrefs.getBoolean("EstPlan2dia01", false)) {
            day01Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia02", false)) {
            day02Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia03", false)) {
            day03Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia04", false)) {
            day04Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia05", false)) {
            day05Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia06", false)) {
            day06Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia07", false)) {
            day07Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia08", false)) {
            day08Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia09", false)) {
            day09Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia10", false)) {
            day10Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia11", false)) {
            day11Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia12", false)) {
            day12Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia13", false)) {
            day13Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia14", false)) {
            day14Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia15", false)) {
            day15Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia16", false)) {
            day16Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia17", false)) {
            day17Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia18", false)) {
            day18Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia19", false)) {
            day19Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia20", false)) {
            day20Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia21", false)) {
            day21Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia22", false)) {
            day22Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia23", false)) {
            day23Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia24", false)) {
            day24Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia25", false)) {
            day25Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia26", false)) {
            day26Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia27", false)) {
            day27Checked = 0;
        }
        if(!planPrefs.getBoolean("EstPlan2dia28", false)) {
            day28Checked = 0;
        }


        // Casting each 0 or 1 counter to double makes the sum and the division below floating
        // point, so the percentage keeps its fraction until it is cast or formatted.
        double totalProg = (double) day01Checked + (double) day02Checked + (double) day03Checked + (double) day04Checked + (double) day05Checked
                + (double) day06Checked + (double) day07Checked + (double) day08Checked + (double) day09Checked + (double) day10Checked
                + (double) day11Checked + (double) day12Checked + (double) day13Checked + (double) day14Checked + (double) day15Checked
                + (double) day16Checked + (double) day17Checked + (double) day18Checked + (double) day19Checked + (double) day20Checked
                + (double) day21Checked + (double) day22Checked + (double) day23Checked + (double) day24Checked + (double) day25Checked
                + (double) day26Checked + (double) day27Checked + (double) day28Checked;

        // Example: 3 days gives 300.0 / 28.0 = 10.714…, 7 days gives exactly 25.0, and 28 days
        // gives 100.0, so the value always lies between 0.0 and 100.0.
        double finalPercentage = (totalProg * 100.0) / 28.0;

        // Example: 3 days done leaves 25.0; the value runs from 28.0 down to 0.0 as days are
        // checked.
        double finalDaysLeft = 28.0 - totalProg;

        ProgressBar progressBar = Plan2Est.progressBar;
        // The cast truncates, so for 3 days the bar gets 10 while %.0f below rounds the same
        // 10.714 to "11". Bar and text agree whenever the fraction is below one half, as with 25.0
        // for 7 days.
        int progressValue = (int) finalPercentage;
        progressBar.setProgress(progressValue);
        // String.format uses the default locale. With zero fraction digits the labels show whole
        // numbers only.
        Plan2Est.percentText.setText(String.format("%.0f", finalPercentage));
        Plan2Est.daysLeftText.setText(String.format("%.0f", finalDaysLeft));

        // The truncated value is stored, so the saved total matches the bar rather than the
        // rounded text.
        totalProgressEditor.putInt("EstPlan2TOTAL", (int)finalPercentage);
        totalProgressEditor.apply();

        // Days left is always a whole number, so this cast loses nothing; 3 days done stores 25.
        totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int)finalDaysLeft);
        totalDaysEditor.apply();
    }

    /**
     * Computes the same totals as updateProgressAfterUncheck but is called after a box is ticked.
     * The two bodies differ only in the counters' start value and the sense of each test, so any
     * change to the keys, the day count or the formula has to be made in both.
     */
    public void updateProgressAfterCheck() {

        // This pass sets every counter to 0, then raises those flagged true to 1. It pairs with
        // updateProgressAfterUncheck, so each listener calls the one matching the direction of its
        // change.
        day01Checked = day02Checked = day03Checked = day04Checked = day05Checked = day06Checked = day07Checked =
                day08Checked = day09Checked = day10Checked = day11Checked = day12Checked = day13Checked = day14Checked =
                day15Checked = day16Checked = day17Checked = day18Checked = day19Checked = day20Checked = day21Checked =
                day22Checked = day23Checked = day24Checked = day25Checked = day26Checked = day27Checked = day28Checked = 0;
        // Example: with days 01, 02 and 03 stored true, three counters become 1 and the sum below
        // is 3.
        if(planPrefs.getBoolean("EstPlan2dia01", false)) {
            day01Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia02", false)) {
            day02Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia03", false)) {
            day03Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia04", false)) {
            day04Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia05", false)) {
            day05Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia06", false)) {
            day06Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia07", false)) {
            day07Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia08", false)) {
            day08Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia09", false)) {
            day09Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia10", false)) {
            day10Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia11", false)) {
            day11Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia12", false)) {
            day12Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia13", false)) {
            day13Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia14", false)) {
            day14Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia15", false)) {
            day15Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia16", false)) {
            day16Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia17", false)) {
            day17Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia18", false)) {
            day18Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia19", false)) {
            day19Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia20", false)) {
            day20Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia21", false)) {
            day21Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia22", false)) {
            day22Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia23", false)) {
            day23Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia24", false)) {
            day24Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia25", false)) {
            day25Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia26", false)) {
            day26Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia27", false)) {
            day27Checked = 1;
        }
        if(planPrefs.getBoolean("EstPlan2dia28", false)) {
            day28Checked = 1;
        }


        // The sum of 28 values of 0 or 1 is a whole number from 0.0 to 28.0, held exactly in
        // double.
        double totalProg = (double) day01Checked + (double) day02Checked + (double) day03Checked + (double) day04Checked + (double) day05Checked
                + (double) day06Checked + (double) day07Checked + (double) day08Checked + (double) day09Checked + (double) day10Checked
                + (double) day11Checked + (double) day12Checked + (double) day13Checked + (double) day14Checked + (double) day15Checked
                + (double) day16Checked + (double) day17Checked + (double) day18Checked + (double) day19Checked + (double) day20Checked
                + (double) day21Checked + (double) day22Checked + (double) day23Checked + (double) day24Checked + (double) day25Checked
                + (double) day26Checked + (double) day27Checked + (double) day28Checked;

        // Example: 14 days done gives 1400.0 / 28.0 = 50.0, so the bar, the text and the stored
        // total all read 50.
        double finalPercentage = (totalProg * 100.0) / 28.0;

        // Example: 14 days done leaves 14.0, shown as "14" and stored as 14.
        double finalDaysLeft = 28.0 - totalProg;

        ProgressBar progressBar = Plan2Est.progressBar;
        int progressValue = (int) finalPercentage;
        // The bar takes the truncated value, while the text below is rounded, as in the other
        // update method.
        progressBar.setProgress(progressValue);
        Plan2Est.percentText.setText(String.format("%.0f", finalPercentage));
        Plan2Est.daysLeftText.setText(String.format("%.0f", finalDaysLeft));

        // Each apply queues its own write; both totals go to the same file as the day flags.
        totalProgressEditor.putInt("EstPlan2TOTAL", (int)finalPercentage);
        totalProgressEditor.apply();

        totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int)finalDaysLeft);
        totalDaysEditor.apply();
    }

    // Opens the chosen day, flags it and clears the flags of all other days
    @Override
    public void onClick(View v) {
        // Each case starts that day's activity, then writes the 28 opened-day keys, then checks
        // for an ad. startActivity returns before the new screen is created, so the writes still
        // update the in-memory values during this tap.
        switch (v.getId()) {
            case R.id.Button01:
                Intent myintent01 = new Intent(getContext(), Dia01.class);
                startActivity(myintent01);
                // Each line opens its own editor and applies it alone, giving 28 separate queued
                // writes. Afterwards exactly one of dia01 to dia28 is true. These dia keys are
                // separate from the EstPlan2dia keys tied to the boxes.
                planPrefs.edit().putBoolean("dia01", true).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                // Runs on every row tap. Whether an ad appears depends on the purchase flags and
                // on a load having finished.
                showInterstitialAd();
                break;

            // Same steps as day one, except that only dia02 is set to true.
            case R.id.Button02:
                Intent myintent02 = new Intent(getContext(), Dia02.class);
                startActivity(myintent02);
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", true).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;

            // Day three: dia03 becomes true and the other 27 keys false.
            case R.id.Button03:
                Intent myintent03 = new Intent(getContext(), Dia03.class);
                startActivity(myintent03);
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", true).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;

            // Day four: dia04 becomes true and the other 27 keys false.
            case R.id.Button04:
                Intent myintent04 = new Intent(getContext(), Dia04.class);
                startActivity(myintent04);
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", true).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;

            // Day five: dia05 becomes true and the other 27 keys false.
            case R.id.Button05:
                Intent myintent05 = new Intent(getContext(), Dia05.class);
                startActivity(myintent05);
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", true).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;

            // Day six: dia06 becomes true and the other 27 keys false.
            case R.id.Button06:
                Intent myintent06 = new Intent(getContext(), Dia06.class);
                startActivity(myintent06);
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", true).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;

            // Day seven: dia07 becomes true. Keys dia08 to dia28 are still written false, even
            // though no row here opens those days.
            case R.id.Button07:
                Intent myintent07 = new Intent(getContext(), Dia07.class);
                startActivity(myintent07);
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", true).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;

            // Reached for any view id outside the seven rows. It opens no day and writes no keys,
            // but still goes through the ad check.
            default:
                showInterstitialAd();
                break;
        }
    }

}
