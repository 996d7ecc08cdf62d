/*
 * Shows one week of a 28-day exercise plan, days 22 to 28, as seven rows, each with a label, a
 * tappable area and a tick box, and keeps the plan's progress totals in step with those boxes.
 * onCreateView wires the views, restores each box from the "EstPlan2" preferences and seeds 28 day
 * counters; after that, each box toggle writes its own flag and runs one of the two update
 * methods. Those methods re-read all 28 stored flags, push the percentage and days-left figures
 * into Plan2Est's static views and store both totals. A row tap opens that day's activity, marks
 * that day alone as current under separate "diaNN" keys, and may show an interstitial ad.
 * planPrefs and both total editors are only assigned in onCreateView, so the update methods and
 * onClick depend on the view having been created first.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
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
 * One listener object serves all seven rows; onClick tells them apart by view id, so adding a row
 * means adding both a setOnClickListener call and a matching case.
 */
public class Plan2DiasFragment3 extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recently loaded interstitial, or null when none has loaded yet, the last load
     * failed, or the last one has just been shown; only the load callback and showInterstitialAd
     * change it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Tappable rows bound to Button01 to Button07; the first opens day 22 and the seventh opens
     * day 28.
     */
    LinearLayout firstButton;
    LinearLayout secondButton;
    LinearLayout thirdButton;

    LinearLayout fourthButton;
    LinearLayout fifthButton;
    LinearLayout sixthButton;
    LinearLayout seventhButton;

    /**
     * Tick boxes for days 22 to 28 in row order; each one mirrors the stored key EstPlan2diaNN
     * with the same day number.
     */
    CircleCheckBox dia22CheckBox;
    CircleCheckBox dia23CheckBox;
    CircleCheckBox dia24CheckBox;
    CircleCheckBox dia25CheckBox;
    CircleCheckBox dia26CheckBox;
    CircleCheckBox dia27CheckBox;
    CircleCheckBox dia28CheckBox;

    /**
     * The "EstPlan2" store that holds every day flag, the two totals and the diaNN current-day
     * markers; it stays null until onCreateView runs.
     */
    SharedPreferences planPrefs;

    /**
     * Kept as fields so both update methods reuse the same two editors created in onCreateView;
     * each is null until then.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;

    /**
     * One 0-or-1 counter per plan day, 28 in all; their sum is the number of finished days, which
     * drives the percentage and days-left figures.
     */
    int day01Done = 0;
    int day02Done = 0;
    int day03Done = 0;
    int day04Done = 0;
    int day05Done = 0;
    int day06Done = 0;
    int day07Done = 0;
    int day08Done = 0;
    int day09Done = 0;
    int day10Done = 0;
    int day11Done = 0;
    int day12Done = 0;
    int day13Done = 0;
    int day14Done = 0;
    int day15Done = 0;
    int day16Done = 0;
    int day17Done = 0;
    int day18Done = 0;
    int day19Done = 0;
    int day20Done = 0;
    int day21Done = 0;
    int day22Done = 0;
    int day23Done = 0;
    int day24Done = 0;
    int day25Done = 0;
    int day26Done = 0;
    int day27Done = 0;
    int day28Done = 0;

    /**
     * Purchase flags live in the "MyPrf2023_1" store, not in the plan store; getActivity() must
     * return the host activity, so this only works while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }

    /**
     * Returns false when the key was never written, so an app with no stored purchase state counts
     * as unsubscribed.
     */
    public boolean isSubsFlagSet(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    /**
     * Performs the same lookup as isSubsFlagSet on the same store; the two differ only in which
     * SKU their callers pass in.
     */
    public boolean isPremiumFlagSet(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    // Only shown when no subscription or purchase flag is stored
    private void showInterstitialAd() {

        // All four flags must be false for the ad to run; any one of them set to true skips both
        // the show and the reload below.
        if (!isSubsFlagSet(SubsActivity.monthlySku) && !isSubsFlagSet(SubsActivity.biyearlySku) && !isSubsFlagSet(SubsActivity.yearlySku) && !isPremiumFlagSet(SubsActivity.proSku)) {
            // A null here means no ad is ready yet or the last load failed; in that case nothing
            // is shown and no new request is made from this method.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // The field is cleared before requesting a replacement, so a later click cannot
                // show the same ad object twice; the new ad only arrives later through the load
                // callback.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Starts an asynchronous load and returns at once; the outcome reaches this fragment only
     * through the callback below. getContext() and getResources() require the fragment to be
     * attached when this is called.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // An interstitial is requested each time the view is created. showInterstitialAd requests
        // a new one after each one it shows.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null makes showInterstitialAd skip the show until some
                        // later load succeeds.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // A successful load replaces whatever ad was held; showInterstitialAd
                        // reads this field on the next click.
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Runs in a fixed order: inflate, start ads, bind labels, rows and boxes, restore the boxes,
     * create the editors, attach the box listeners, then seed the counters. The boxes are restored
     * before any listener is attached, so restoring them cannot trigger these listeners and cannot
     * rewrite flags or totals.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout uses generic ids dia1 to dia7 and Button01 to Button07; this fragment gives
        // them the day 22 to 28 texts and targets.
        final View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The completion callback is empty and loadInterstitial is called right after without
        // waiting for it, so the first ad request is made while initialization may still be
        // running.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitial();

        // Label n of the layout receives the string for day 21 + n; for example label01 gets dia22
        // and label07 gets dia28.
        TextView label01 = view.findViewById(R.id.dia1);
        label01.setText(R.string.dia22);

        TextView label02 = view.findViewById(R.id.dia2);
        label02.setText(R.string.dia23);

        TextView label03 = view.findViewById(R.id.dia3);
        label03.setText(R.string.dia24);

        TextView label04 = view.findViewById(R.id.dia4);
        label04.setText(R.string.dia25);

        TextView label05 = view.findViewById(R.id.dia5);
        label05.setText(R.string.dia26);

        TextView label06 = view.findViewById(R.id.dia6);
        label06.setText(R.string.dia27);

        TextView label07 = view.findViewById(R.id.dia7);
        label07.setText(R.string.dia28);

        // Every row is routed to this fragment's onClick; a row left without this call would not
        // react to taps.
        firstButton = view.findViewById(R.id.Button01);
        firstButton.setOnClickListener(this);
        secondButton = view.findViewById(R.id.Button02);
        secondButton.setOnClickListener(this);
        thirdButton = view.findViewById(R.id.Button03);
        thirdButton.setOnClickListener(this);
        fourthButton = view.findViewById(R.id.Button04);
        fourthButton.setOnClickListener(this);
        fifthButton = view.findViewById(R.id.Button05);
        fifthButton.setOnClickListener(this);
        sixthButton = view.findViewById(R.id.Button06);
        sixthButton.setOnClickListener(this);
        seventhButton = view.findViewById(R.id.Button07);
        seventhButton.setOnClickListener(this);

        // Box circle_check_box_0n stands for day 21 + n, matching the label and row in the same
        // position.
        dia22CheckBox = view.findViewById(R.id.circle_check_box_01);
        dia23CheckBox = view.findViewById(R.id.circle_check_box_02);
        dia24CheckBox = view.findViewById(R.id.circle_check_box_03);
        dia25CheckBox = view.findViewById(R.id.circle_check_box_04);
        dia26CheckBox = view.findViewById(R.id.circle_check_box_05);
        dia27CheckBox = view.findViewById(R.id.circle_check_box_06);
        dia28CheckBox = view.findViewById(R.id.circle_check_box_07);

        // Private mode keeps the store to this app; the same store name must be used wherever else
        // plan 2 flags are read or written so that progress matches across screens.
        planPrefs = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // A day whose key was never written reads as false, so a new plan starts with all seven
        // boxes unticked.
        dia22CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia22", false));
        dia23CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia23", false));
        dia24CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia24", false));
        dia25CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia25", false));
        dia26CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia26", false));
        dia27CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia27", false));
        dia28CheckBox.setChecked(planPrefs.getBoolean("EstPlan2dia28", false));

        // Each box gets its own editor from edit(); each one only ever carries that box's key, so
        // reusing it on every toggle rewrites just that one flag.
        final SharedPreferences.Editor editor01 = planPrefs.edit();
        final SharedPreferences.Editor editor02 = planPrefs.edit();
        final SharedPreferences.Editor editor03 = planPrefs.edit();
        final SharedPreferences.Editor editor04 = planPrefs.edit();
        final SharedPreferences.Editor editor05 = planPrefs.edit();
        final SharedPreferences.Editor editor06 = planPrefs.edit();
        final SharedPreferences.Editor editor07 = planPrefs.edit();
        // These two editors carry only the percentage and days-left totals and are shared by both
        // update methods.
        totalEditor = planPrefs.edit();
        totalDaysEditor = planPrefs.edit();

        dia22CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is written and applied before the recompute. apply updates the
                // in-memory preferences at once, so the recompute reads this box's new value;
                // swapping the two steps would leave the totals one toggle behind.
                editor01.putBoolean("EstPlan2dia22", isChecked);
                editor01.apply();

                // Both progress methods reset every counter first. Checking resets them to 0 and
                // raises flagged days to 1, and unchecking resets them to 1 and lowers the others
                // to 0. Both then recompute and store the same totals.
                if(isChecked==true)
                {
                    // Example: days 1 to 21 already stored true and day 22 ticked. Total 22,
                    // percentage 100 × 22 / 28 = 78.57, the bar gets 78, the text shows "79", days
                    // left 6.
                    updateProgressChecked();
                }
                else
                {
                    // Example: all 28 days done, then day 22 unticked. Its flag is now false, so
                    // total 27, percentage 96.43, the bar gets 96, the text shows "96", days left
                    // 1.
                    updateProgressUnchecked();
                }
            }

        });

        dia23CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same pattern as the day 22 box, with key EstPlan2dia23; the whole plan is
                // recounted, not just this day.
                editor02.putBoolean("EstPlan2dia23", isChecked);
                editor02.apply();

                if(isChecked==true)
                {
                    updateProgressChecked();
                }
                else
                {
                    updateProgressUnchecked();
                }
            }

        });

        dia24CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Day 24's flag. Writing it first is again what lets the recompute count the new
                // state.
                editor03.putBoolean("EstPlan2dia24", isChecked);
                editor03.apply();

                if(isChecked==true)
                {
                    updateProgressChecked();
                }
                else
                {
                    updateProgressUnchecked();
                }
            }

        });

        dia25CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Day 25 box; toggling it off and on in quick succession gives the same totals as
                // toggling it once, since every call recounts from storage.
                editor04.putBoolean("EstPlan2dia25", isChecked);
                editor04.apply();

                if(isChecked==true)
                {
                    updateProgressChecked();
                }
                else
                {
                    updateProgressUnchecked();
                }
            }

        });

        dia26CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Day 26 flag is written through editor05, the editor reserved for this box.
                editor05.putBoolean("EstPlan2dia26", isChecked);
                editor05.apply();

                if(isChecked==true)
                {
                    updateProgressChecked();
                }
                else
                {
                    updateProgressUnchecked();
                }
            }

        });

        dia27CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Day 27 flag, written through editor06.
                editor06.putBoolean("EstPlan2dia27", isChecked);
                editor06.apply();

                if(isChecked==true)
                {
                    updateProgressChecked();
                }
                else
                {
                    updateProgressUnchecked();
                }
            }

        });

        dia28CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Day 28 flag, the last day of the plan; ticking it when every other day is done
                // gives total 28, 100 percent and 0 days left.
                editor07.putBoolean("EstPlan2dia28", isChecked);
                editor07.apply();

                if(isChecked==true)
                {
                    updateProgressChecked();
                }
                else
                {
                    updateProgressUnchecked();
                }
            }

        });

        // This seeds all 28 counters from storage, including days 1 to 21, which are edited on
        // other screens. Later updates reset and re-read every counter, so days finished
        // elsewhere are counted too.
        if (planPrefs.getBoolean("EstPlan2dia01", false)) {
            // Seeding only fills the fields; nothing is displayed from them here, since the
            // progress views in Plan2Est are updated only inside the two update methods.
            day01Done = 1;
        }
        else
        {
            day01Done = 0;
        }

        // Each day follows the same rule: a stored true gives 1, and a false or missing key gives
        // 0.
        if (planPrefs.getBoolean("EstPlan2dia02", false)) {
            day02Done = 1;
        }
        else
        {
            day02Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia03", false)) {
            day03Done = 1;
        }
        else
        {
            day03Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia04", false)) {
            day04Done = 1;
        }
        else
        {
            day04Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia05", false)) {
            day05Done = 1;
        }
        else
        {
            day05Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia06", false)) {
            day06Done = 1;
        }
        else
        {
            day06Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia07", false)) {
            day07Done = 1;
        }
        else
        {
            day07Done = 0;
        }

        // Days 8 to 21 come from keys that no box on this screen writes; they reflect whatever
        // other screens stored.
        if (planPrefs.getBoolean("EstPlan2dia08", false)) {
            day08Done = 1;
        }
        else
        {
            day08Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia09", false)) {
            day09Done = 1;
        }
        else
        {
            day09Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia10", false)) {
            day10Done = 1;
        }
        else
        {
            day10Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia11", false)) {
            day11Done = 1;
        }
        else
        {
            day11Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia12", false)) {
            day12Done = 1;
        }
        else
        {
            day12Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia13", false)) {
            day13Done = 1;
        }
        else
        {
            day13Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia14", false)) {
            day14Done = 1;
        }
        else
        {
            day14Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia15", false)) {
            day15Done = 1;
        }
        else
        {
            day15Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia16", false)) {
            day16Done = 1;
        }
        else
        {
            day16Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia17", false)) {
            day17Done = 1;
        }
        else
        {
            day17Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia18", false)) {
            day18Done = 1;
        }
        else
        {
            day18Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia19", false)) {
            day19Done = 1;
        }
        else
        {
            day19Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia20", false)) {
            day20Done = 1;
        }
        else
        {
            day20Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia21", false)) {
            day21Done = 1;
        }
        else
        {
            day21Done = 0;
        }

        // Day 22 is read from the same key that restored its box above, so its counter and its box
        // agree when the view opens.
        if (planPrefs.getBoolean("EstPlan2dia22", false)) {
            day22Done = 1;
        }
        else
        {
            day22Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia23", false)) {
            day23Done = 1;
        }
        else
        {
            day23Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia24", false)) {
            day24Done = 1;
        }
        else
        {
            day24Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia25", false)) {
            day25Done = 1;
        }
        else
        {
            day25Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia26", false)) {
            day26Done = 1;
        }
        else
        {
            day26Done = 0;
        }

        if (planPrefs.getBoolean("EstPlan2dia27", false)) {
            day27Done = 1;
        }
        else
        {
            day27Done = 0;
        }

        // After this last block the counters sum to the number of stored finished days, from 0 to
        // 28.
        if (planPrefs.getBoolean("EstPlan2dia28", false)) {
            day28Done = 1;
        }
        else
        {
            day28Done = 0;
        }

       // Returning the view ends setup; a box toggle is the first point at which the totals get
       // recomputed.
       return view;
    }

    /**
     * Recomputes progress after a box is unticked. All counters are set to 1 first, then a counter
     * is cleared only where its stored flag is now false.
     */
    public void updateProgressUnchecked()
    {
        // Chained assignment evaluates right to left, so every counter ends up as 1 before the
        // checks below clear the unfinished days.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done = day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done = day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 1;
        // A missing key reads as false, so a day that was never ticked is cleared back to 0 here.
        if (!planPrefs.getBoolean("EstPlan2dia01", false)) {
            day01Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia02", false)) {
            day02Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia03", false)) {
            day03Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia04", false)) {
            day04Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia05", false)) {
            day05Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia06", false)) {
            day06Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia07", false)) {
            day07Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia08", false)) {
            day08Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia09", false)) {
            day09Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia10", false)) {
            day10Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia11", false)) {
            day11Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia12", false)) {
            day12Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia13", false)) {
            day13Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia14", false)) {
            day14Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia15", false)) {
            day15Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia16", false)) {
            day16Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia17", false)) {
            day17Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia18", false)) {
            day18Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia19", false)) {
            day19Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia20", false)) {
            day20Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia21", false)) {
            day21Done = 0;
        }

        // Days 22 to 28 include the box just unticked; its flag was applied before this call, so
        // it is cleared here.
        if (!planPrefs.getBoolean("EstPlan2dia22", false)) {
            day22Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia23", false)) {
            day23Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia24", false)) {
            day24Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia25", false)) {
            day25Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia26", false)) {
            day26Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia27", false)) {
            day27Done = 0;
        }

        if (!planPrefs.getBoolean("EstPlan2dia28", false)) {
            day28Done = 0;
        }

        // The sum is held in a double so the percentage below uses floating division; with ints,
        // 100 × 1 / 28 would give 3 and lose the fraction.
        double total = day01Done + day02Done + day03Done + day04Done + day05Done + day06Done + day07Done + day08Done + day09Done + day10Done + day11Done +
                day12Done + day13Done + day14Done + day15Done + day16Done + day17Done + day18Done + day19Done + day20Done + day21Done +
                day22Done + day23Done + day24Done + day25Done + day26Done + day27Done + day28Done;

        double percentageProgress;
        double daysTotal;

        // Range 0 to 100; for example 14 finished days give 100 × 14 / 28 = 50.0 and 28 give
        // 100.0.
        percentageProgress = (100 * total) / 28;
        // Days left is the complement of the finished count; for example 22 finished gives 6 left.
        daysTotal = 28 - total;

        // Plan2Est's views are read as static fields, so they must refer to live views whenever a
        // box is toggled. The cast truncates toward zero, so 3.57 becomes 3.
        Plan2Est.progressBar.setProgress((int) percentageProgress);
        // %.0f rounds half up rather than truncating, so one finished day (3.57) shows "4" while
        // the bar gets 3.
        Plan2Est.percentText.setText(String.format("%.0f",   percentageProgress));
        Plan2Est.daysLeftText.setText(String.format("%.0f",  daysTotal));
        // The stored total uses the same truncated value as the bar, not the rounded text; one
        // finished day stores 3.
        totalEditor.putInt("EstPlan2TOTAL", (int) percentageProgress);
        totalEditor.apply();

        // daysTotal is always a whole number, since total is a sum of 0s and 1s, so the cast loses
        // nothing here.
        totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int) daysTotal);
        totalDaysEditor.apply();
    }

    /**
     * Recomputes progress after a box is ticked. All counters are cleared first, then a counter is
     * set only where its stored flag is now true.
     */
    public void updateProgressChecked()
    {
        // Every counter is cleared first, so a day finished earlier but since unticked on another
        // screen is not counted.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done = day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done = day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 0;
        // Only a stored true sets a counter; a false or missing key leaves it at 0.
        if (planPrefs.getBoolean("EstPlan2dia01", false)) {
            day01Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia02", false)) {
            day02Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia03", false)) {
            day03Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia04", false)) {
            day04Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia05", false)) {
            day05Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia06", false)) {
            day06Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia07", false)) {
            day07Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia08", false)) {
            day08Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia09", false)) {
            day09Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia10", false)) {
            day10Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia11", false)) {
            day11Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia12", false)) {
            day12Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia13", false)) {
            day13Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia14", false)) {
            day14Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia15", false)) {
            day15Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia16", false)) {
            day16Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia17", false)) {
            day17Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia18", false)) {
            day18Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia19", false)) {
            day19Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia20", false)) {
            day20Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia21", false)) {
            day21Done = 1;
        }

        // Day 22 to 28 flags include the box that was just ticked; its apply ran first, so it is
        // counted here.
        if (planPrefs.getBoolean("EstPlan2dia22", false)) {
            day22Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia23", false)) {
            day23Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia24", false)) {
            day24Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia25", false)) {
            day25Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia26", false)) {
            day26Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia27", false)) {
            day27Done = 1;
        }

        if (planPrefs.getBoolean("EstPlan2dia28", false)) {
            day28Done = 1;
        }

        // From here on the method matches updateProgressUnchecked; after the counters are filled
        // in, both produce the same totals for the same stored flags.
        double total= day01Done + day02Done + day03Done + day04Done + day05Done + day06Done + day07Done + day08Done + day09Done + day10Done + day11Done +
                day12Done + day13Done + day14Done + day15Done + day16Done + day17Done + day18Done + day19Done + day20Done + day21Done +
                day22Done + day23Done + day24Done + day25Done + day26Done + day27Done + day28Done;

        double percentageProgress;
        double daysTotal;

        // Example: 7 finished days give 100 × 7 / 28 = 25.0 and 21 days left.
        percentageProgress = (100 * total) / 28;
        daysTotal = 28 - total;

        // With 25.0 the bar gets 25 and the text shows "25", since there is no fraction to round.
        Plan2Est.progressBar.setProgress((int) percentageProgress);
        Plan2Est.percentText.setText(String.format("%.0f",   percentageProgress));
        Plan2Est.daysLeftText.setText(String.format("%.0f",  daysTotal));
        // The percentage is stored under EstPlan2TOTAL in the plan store, where other screens can
        // read it without recounting.
        totalEditor.putInt("EstPlan2TOTAL", (int) percentageProgress);
        totalEditor.apply();

        // Days left are stored under EstPlan2TOTALDIAS, next to the percentage.
        totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int) daysTotal);
        totalDaysEditor.apply();
    }

    @Override
    public void onClick(View view) {
        // Only the seven row ids are matched; any other id skips the switch and goes straight to
        // the ad check.
        switch (view.getId()) {

            case R.id.Button01:
                // Opens day 22, then writes all 28 diaNN markers so that only dia22 is true. These
                // diaNN keys differ from the EstPlan2diaNN progress keys, so they never affect the
                // counters or totals.
                startActivity(new Intent(getContext(), Dia22.class));
                // Each marker goes through its own edit and apply; every apply updates the
                // in-memory store at once, so all 28 values are in place when this case ends.
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                // The only true marker for this row; whichever row was tapped last decides which
                // single day is marked.
                planPrefs.edit().putBoolean("dia22", true).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;

            case R.id.Button02:
                // Second row: opens day 23 and leaves dia23 as the only true marker.
                startActivity(new Intent(getContext(), Dia23.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                planPrefs.edit().putBoolean("dia23", true).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;

            case R.id.Button03:
                // Third row: opens day 24 with dia24 as the only true marker.
                startActivity(new Intent(getContext(), Dia24.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                planPrefs.edit().putBoolean("dia24", true).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;

            case R.id.Button04:
                // Fourth row: opens day 25 with dia25 as the only true marker.
                startActivity(new Intent(getContext(), Dia25.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                planPrefs.edit().putBoolean("dia25", true).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;

            case R.id.Button05:
                // Fifth row: opens day 26 with dia26 as the only true marker.
                startActivity(new Intent(getContext(), Dia26.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                planPrefs.edit().putBoolean("dia26", true).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;

            case R.id.Button06:
                // Sixth row: opens day 27 with dia27 as the only true marker.
                startActivity(new Intent(getContext(), Dia27.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                planPrefs.edit().putBoolean("dia27", true).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;

            case R.id.Button07:
                // Seventh row: opens day 28, the final day, with dia28 as the only true marker.
                startActivity(new Intent(getContext(), Dia28.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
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
                planPrefs.edit().putBoolean("dia28", true).apply();
                break;
        }

        // Runs after every click, including ids the switch did not match, and only after the day
        // activity has been requested; the ad appears only if one is loaded and no purchase flag
        // is set.
        showInterstitialAd();
        }

}
