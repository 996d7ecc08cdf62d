/*
 * Shows one week of a 28-day plan (days 15 to 21) as seven rows, each with a check box and a
 * tappable row. Ticking or unticking a box saves that day's flag in the "EstPlan2" preferences
 * file. It then recounts all 28 day flags, updates the progress bar and texts held statically by
 * Plan2Est, and saves the percent and days left. Tapping a row opens that day's activity, records
 * it as the one selected day, and may show an interstitial ad unless a subscription flag is set in
 * "MyPrf2023_1". onCreateView must run first, because it opens the preferences and creates the
 * editors that every later call relies on.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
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
 * The fragment is its own View.OnClickListener, so all seven day rows share one onClick that tells
 * them apart by view id.
 */
public class Plan2DaysFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds at most one loaded ad. It is null while a load is pending, after a load fails and
     * right after an ad is shown. The load callback sets it and showInterstitialAd clears it.
     */
    private InterstitialAd interstitialAd;

    /**
     * The seven boxes belong to days 15 to 21 in order, so checkBox01 is day 15 and checkBox07 is
     * day 21. Each is restored from and saved to the matching EstPlan2diaNN key.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    /**
     * The "EstPlan2" file, opened in onCreateView. Every flag this fragment reads or writes lives
     * here, except the subscription checks, so any method that uses it needs onCreateView to have
     * run.
     */
    SharedPreferences preferences;

    /**
     * Clickable rows whose ids Button01 to Button07 select Dia15 to Dia21 in onClick.
     */
    LinearLayout button01;
    LinearLayout button02;
    LinearLayout button03;
    LinearLayout button04;
    LinearLayout button05;
    LinearLayout button06;
    LinearLayout button07;

    /**
     * Each holds 0 or 1 and mirrors one stored EstPlan2diaNN flag, from day 01 to day 28. The
     * refresh methods rebuild all 28 from storage before summing, so a field's value between
     * refreshes is only what the last read saw.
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
     * Both stay null until onCreateView assigns them. The refresh methods write through them, so a
     * refresh before onCreateView would throw a NullPointerException. Each editor keeps its own
     * pending changes until apply commits them.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;


    /**
     * Opens the "MyPrf2023_1" file in mode 0 (Context.MODE_PRIVATE), which is separate from
     * "EstPlan2". getActivity() is null once the fragment is detached, so this only works while
     * the fragment is attached.
     */
    private SharedPreferences getPlanPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Shows the ad only when all four subscription lookups return false. A key that was never
     * written reads as false, so with no stored subscription data the ad is shown whenever one is
     * loaded.
     */
    private void showInterstitialAd() {
        if (!hasFlagKey(SubsActivity.monthlySku) && !hasFlagKey(SubsActivity.biyearlySku) && !hasFlagKey(SubsActivity.yearlySku) && !hasFlag(SubsActivity.proSku)) {
            // Null means no ad is ready, either because a load is pending or because it failed. In
            // that case nothing is shown and no new load starts here.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // An interstitial object is meant to be shown once, so the field is cleared before
                // a fresh load starts. A second tap before the new load finishes then finds null
                // and skips the ad.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Returns at once. The request completes later in the callback, which either stores the new ad
     * or clears the field. getResources() and getContext() need the fragment to be attached when
     * this is called.
     */
    private void loadInterstitial() {
        // Build the ad request.
        AdRequest request = new AdRequest.Builder().build();

        // Load the interstitial ad.
        String adUnitId = getResources().getString(R.string.interstitial_ad_unit_id);

        // The callback replaces interstitialAd whenever the load ends, so the field always
        // reflects the most recent load attempt.
        InterstitialAd.load(getContext(), adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Keep the ready ad so the next showInterstitialAd call can display it.
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves the field null, so no ad shows until loadInterstitial is
                // called again after a later show, or on the next onCreateView.
                interstitialAd = null;
            }
        });
    }

    /**
     * Builds the view and wires everything, in an order the later code relies on. Labels and click
     * listeners come first. Check boxes get their saved state before any listener is attached.
     * Then editors are created, listeners attached, and all 28 day fields seeded from storage.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starts loading early so an ad may already be ready by the first row tap.
        loadInterstitial();


        // The layout's seven generic slots dia1 to dia7 are labelled with the strings for days 15
        // to 21. Slot n shows day n + 14; for example, slot 3 shows dia17.
        TextView text;
        text = (TextView) view.findViewById(R.id.dia1);
        text.setText(R.string.dia15);
        text = (TextView) view.findViewById(R.id.dia2);
        text.setText(R.string.dia16);
        text = (TextView) view.findViewById(R.id.dia3);
        text.setText(R.string.dia17);
        text = (TextView) view.findViewById(R.id.dia4);
        text.setText(R.string.dia18);
        text = (TextView) view.findViewById(R.id.dia5);
        text.setText(R.string.dia19);
        text = (TextView) view.findViewById(R.id.dia6);
        text.setText(R.string.dia20);
        text = (TextView) view.findViewById(R.id.dia7);
        text.setText(R.string.dia21);

        // The same offset applies to the rows: ButtonN opens the activity for day N + 14 in
        // onClick, so Button04 opens Dia18.
        button01 = (LinearLayout) view.findViewById(R.id.Button01);
        button02 = (LinearLayout) view.findViewById(R.id.Button02);
        button03 = (LinearLayout) view.findViewById(R.id.Button03);
        button04 = (LinearLayout) view.findViewById(R.id.Button04);
        button05 = (LinearLayout) view.findViewById(R.id.Button05);
        button06 = (LinearLayout) view.findViewById(R.id.Button06);
        button07 = (LinearLayout) view.findViewById(R.id.Button07);
        button01.setOnClickListener(this);
        button02.setOnClickListener(this);
        button03.setOnClickListener(this);
        button04.setOnClickListener(this);
        button05.setOnClickListener(this);
        button06.setOnClickListener(this);
        button07.setOnClickListener(this);

        // One editor per check box, declared final so the anonymous listeners below can capture
        // them.
        final SharedPreferences.Editor editor01;
        final SharedPreferences.Editor editor02;
        final SharedPreferences.Editor editor03;
        final SharedPreferences.Editor editor04;
        final SharedPreferences.Editor editor05;
        final SharedPreferences.Editor editor06;
        final SharedPreferences.Editor editor07;


        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Mode 0 is Context.MODE_PRIVATE. The same file holds the completion flags, the totals and
        // the selected-day keys written in onClick.
        preferences = getActivity().getSharedPreferences("EstPlan2", 0);
        // Saved state is restored before setListener is called, so setting these boxes cannot
        // trigger a write or a refresh. A key that was never written reads as false and leaves the
        // box unchecked.
        checkBox01.setChecked(preferences.getBoolean("EstPlan2dia15", false));
        checkBox02.setChecked(preferences.getBoolean("EstPlan2dia16", false));
        checkBox03.setChecked(preferences.getBoolean("EstPlan2dia17", false));
        checkBox04.setChecked(preferences.getBoolean("EstPlan2dia18", false));
        checkBox05.setChecked(preferences.getBoolean("EstPlan2dia19", false));
        checkBox06.setChecked(preferences.getBoolean("EstPlan2dia20", false));
        checkBox07.setChecked(preferences.getBoolean("EstPlan2dia21", false));
        // Seven separate editors on the same file. Each listener puts and applies through its own
        // editor, so one box's pending change is never committed by another box's apply.
        editor01 = preferences.edit();
        editor02 = preferences.edit();
        editor03 = preferences.edit();
        editor04 = preferences.edit();
        editor05 = preferences.edit();
        editor06 = preferences.edit();
        editor07 = preferences.edit();

        // Kept in fields rather than locals because the two refresh methods, which run outside
        // this method, store the totals through them.
        totalEditor = preferences.edit();
        totalDaysEditor = preferences.edit();


        // Day 15: save the new state, then recount. The stored key EstPlan2dia15 is the one read
        // again at the next onCreateView to restore this box.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor01.putBoolean("EstPlan2dia15", isChecked);

                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the getBoolean calls in the refresh below already see this change. Refreshing
                // before apply would count the old state.
                editor01.apply();

                // The choice of refresh method does not change the outcome, since both rebuild
                // every day field from the same stored flags.
                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });

        // Day 16 follows the same write, apply, then refresh order, using EstPlan2dia16.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor02.putBoolean("EstPlan2dia16", isChecked);

                editor02.apply();

                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });


        // Day 17 follows the same order with EstPlan2dia17. Its refresh also counts days written
        // by other boxes.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor03.putBoolean("EstPlan2dia17", isChecked);

                editor03.apply();

                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });

        // Day 18, key EstPlan2dia18. It uses the same put, apply and recount order as the other
        // boxes.
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor04.putBoolean("EstPlan2dia18", isChecked);

                editor04.apply();
                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });

        // Day 19, key EstPlan2dia19. It is saved before the recount so the new state is included.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor05.putBoolean("EstPlan2dia19", isChecked);

                editor05.apply();
                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });

        // Day 20, key EstPlan2dia20. It follows the same order as the boxes above.
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor06.putBoolean("EstPlan2dia20", isChecked);

                editor06.apply();
                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });

        // Day 21, key EstPlan2dia21. This is the last of the seven boxes this fragment writes.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor07.putBoolean("EstPlan2dia21", isChecked);

                editor07.apply();
                if (isChecked) {
                    markDaysAndRefresh();
                } else {
                    unmarkDaysAndRefresh();
                }

            }
        });


        // Seeds all 28 fields from storage, including days 01 to 14 and 22 to 28, whose flags this
        // fragment only reads and never writes. A missing key counts as 0.
        if (preferences.getBoolean("EstPlan2dia01", false)) {
            day01Done = 1;
        } else {
            day01Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia02", false)) {
            day02Done = 1;
        } else {
            day02Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia03", false)) {
            day03Done = 1;
        } else {
            day03Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia04", false)) {
            day04Done = 1;
        } else {
            day04Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia05", false)) {
            day05Done = 1;
        } else {
            day05Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia06", false)) {
            day06Done = 1;
        } else {
            day06Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia07", false)) {
            day07Done = 1;
        } else {
            day07Done = 0;
        }


        if (preferences.getBoolean("EstPlan2dia08", false)) {
            day08Done = 1;
        } else {
            day08Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia09", false)) {
            day09Done = 1;
        } else {
            day09Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia10", false)) {
            day10Done = 1;
        } else {
            day10Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia11", false)) {
            day11Done = 1;
        } else {
            day11Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia12", false)) {
            day12Done = 1;
        } else {
            day12Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia13", false)) {
            day13Done = 1;
        } else {
            day13Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia14", false)) {
            day14Done = 1;
        } else {
            day14Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia15", false)) {
            day15Done = 1;
        } else {
            day15Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia16", false)) {
            day16Done = 1;
        } else {
            day16Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia17", false)) {
            day17Done = 1;
        } else {
            day17Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia18", false)) {
            day18Done = 1;
        } else {
            day18Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia19", false)) {
            day19Done = 1;
        } else {
            day19Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia20", false)) {
            day20Done = 1;
        } else {
            day20Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia21", false)) {
            day21Done = 1;
        } else {
            day21Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia22", false)) {
            day22Done = 1;
        } else {
            day22Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia23", false)) {
            day23Done = 1;
        } else {
            day23Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia24", false)) {
            day24Done = 1;
        } else {
            day24Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia25", false)) {
            day25Done = 1;
        } else {
            day25Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia26", false)) {
            day26Done = 1;
        } else {
            day26Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia27", false)) {
            day27Done = 1;
        } else {
            day27Done = 0;
        }

        if (preferences.getBoolean("EstPlan2dia28", false)) {
            day28Done = 1;
        } else {
            day28Done = 0;
        }

        // The view is returned only after the editors and totals editors exist, so any box change
        // the user makes later finds them ready.
        return view;
    }

    /**
     * Reads a boolean from "MyPrf2023_1" and returns false when the key is missing.
     * showInterstitialAd uses it for the proSku check.
     */
    public boolean hasFlag(String flag) {
        SharedPreferences sp = getPlanPreferences();
        return sp.getBoolean(flag, false);
    }

    /**
     * Uses the same lookup in the same file as hasFlag. showInterstitialAd uses it for the
     * monthly, biyearly and yearly checks.
     */
    public boolean hasFlagKey(String flag) {
        SharedPreferences sp = getPlanPreferences();
        return sp.getBoolean(flag, false);
    }


    /**
     * Sets every field to 1, then clears those whose stored flag is false, so every field matches
     * storage, including days changed in other fragments.
     */
    public void unmarkDaysAndRefresh() {
        // The chained assignment sets all 28 fields to 1, evaluated right to left. Each check
        // below then drops a day back to 0.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 1;

        // A flag that is false or was never written clears its day. Only days stored as true keep
        // the 1.
        if (!preferences.getBoolean("EstPlan2dia01", false)) {
            day01Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia02", false)) {
            day02Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia03", false)) {
            day03Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia04", false)) {
            day04Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia05", false)) {
            day05Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia06", false)) {
            day06Done = 0;
        }
        if (!preferences.getBoolean("EstPlan2dia07", false)) {
            day07Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia08", false)) {
            day08Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia09", false)) {
            day09Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia10", false)) {
            day10Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia11", false)) {
            day11Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia12", false)) {
            day12Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia13", false)) {
            day13Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia14", false)) {
            day14Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia15", false)) {
            day15Done = 0;
        }
        if (!preferences.getBoolean("EstPlan2dia16", false)) {
            day16Done = 0;
        }
        if (!preferences.getBoolean("EstPlan2dia17", false)) {
            day17Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia18", false)) {
            day18Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia19", false)) {
            day19Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia20", false)) {
            day20Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia21", false)) {
            day21Done = 0;
        }
        if (!preferences.getBoolean("EstPlan2dia22", false)) {
            day22Done = 0;
        }
        if (!preferences.getBoolean("EstPlan2dia23", false)) {
            day23Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia24", false)) {
            day24Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia25", false)) {
            day25Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia26", false)) {
            day26Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia27", false)) {
            day27Done = 0;
        }

        if (!preferences.getBoolean("EstPlan2dia28", false)) {
            day28Done = 0;
        }


        // Each field is 0 or 1, so the sum is the number of completed days, from 0 to 28. It is
        // held as a double so the percent below keeps its fraction.
        double doneDays = day01Done + day02Done + day03Done + day04Done + day05Done + day06Done + day07Done +
                day08Done + day09Done + day10Done + day11Done + day12Done + day13Done + day14Done + day15Done +
                day16Done + day17Done + day18Done + day19Done + day20Done + day21Done + day22Done + day23Done + day24Done +
                day25Done + day26Done + day27Done + day28Done;

        // Because doneDays is a double, no integer division happens. For example, 7 days gives
        // 25.0, 10 days gives 35.714… and 28 days gives 100.0.
        double percent = 100 * doneDays / 28;
        // Days left is 28 minus the completed count; 10 done gives 18.0.
        double remDays = 28 - doneDays;

        // The cast truncates, so 35.714… sets the bar to 35. Plan2Est's static views must refer to
        // live views whenever a box changes, because they are used here without a null check.
        Plan2Est.progressBar.setProgress((int) percent);
        // "%.0f" rounds rather than truncates, so 35.714… shows as "36" while the bar reads 35.
        // Days left is always whole, so 18.0 shows as "18".
        Plan2Est.percentText.setText(String.format("%.0f", percent));
        Plan2Est.daysLeftText.setText(String.format("%.0f", remDays));

        //store totals
        totalEditor.putInt("EstPlan2TOTAL", (int) percent);
        // Stores the truncated percent under EstPlan2TOTAL, so 10 completed days stores 35.
        totalEditor.apply();

        // Stores the days left under EstPlan2TOTALDIAS, so 10 completed days stores 18 and 28
        // completed days stores 0.
        totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int) remDays);
        totalDaysEditor.apply();
    }

    /**
     * The mirror of unmarkDaysAndRefresh: it clears every field, then sets those whose stored flag
     * is true. The same summing, display and store steps follow.
     */
    public void markDaysAndRefresh() {
        // The chained assignment zeroes all 28 fields. The checks below set to 1 only the days
        // whose stored flag is true.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 0;
        // A flag that was never written reads as false and leaves its day at 0.
        if (preferences.getBoolean("EstPlan2dia01", false)) {
            day01Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia02", false)) {
            day02Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia03", false)) {
            day03Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia04", false)) {
            day04Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia05", false)) {
            day05Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia06", false)) {
            day06Done = 1;
        }
        if (preferences.getBoolean("EstPlan2dia07", false)) {
            day07Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia08", false)) {
            day08Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia09", false)) {
            day09Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia10", false)) {
            day10Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia11", false)) {
            day11Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia12", false)) {
            day12Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia13", false)) {
            day13Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia14", false)) {
            day14Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia15", false)) {
            day15Done = 1;
        }
        if (preferences.getBoolean("EstPlan2dia16", false)) {
            day16Done = 1;
        }
        if (preferences.getBoolean("EstPlan2dia17", false)) {
            day17Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia18", false)) {
            day18Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia19", false)) {
            day19Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia20", false)) {
            day20Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia21", false)) {
            day21Done = 1;
        }
        if (preferences.getBoolean("EstPlan2dia22", false)) {
            day22Done = 1;
        }
        if (preferences.getBoolean("EstPlan2dia23", false)) {
            day23Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia24", false)) {
            day24Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia25", false)) {
            day25Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia26", false)) {
            day26Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia27", false)) {
            day27Done = 1;
        }

        if (preferences.getBoolean("EstPlan2dia28", false)) {
            day28Done = 1;
        }


        // The sum counts completed days, 0 to 28. It gives the same figure unmarkDaysAndRefresh
        // would give for the same stored flags.
        double doneDays = day01Done + day02Done + day03Done + day04Done + day05Done + day06Done + day07Done +
                day08Done + day09Done + day10Done + day11Done + day12Done + day13Done + day14Done + day15Done +
                day16Done + day17Done + day18Done + day19Done + day20Done + day21Done + day22Done + day23Done + day24Done +
                day25Done + day26Done + day27Done + day28Done;

        // Same formula as above. With all 28 days done, percent is 100.0 and remDays is 0.0, so
        // the bar is full and "0" days are shown.
        double percent = 100 * doneDays / 28;
        double remDays = 28 - doneDays;

        // The bar gets the truncated percent, and the text below gets the rounded one.
        Plan2Est.progressBar.setProgress((int) percent);
        Plan2Est.percentText.setText(String.format("%.0f", percent));
        // "%.0f" rounds, so the percent label can read one more than the bar for fractional
        // values, such as "36" against 35.
        Plan2Est.daysLeftText.setText(String.format("%.0f", remDays));

        //store totals
        totalEditor.putInt("EstPlan2TOTAL", (int) percent);
        // Commits only this editor's pending change, so EstPlan2TOTAL holds the truncated percent.
        totalEditor.apply();

        totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int) remDays);
        // Commits EstPlan2TOTALDIAS with the whole number of days left.
        totalDaysEditor.apply();
    }

    /**
     * Each row launches its day's activity and records that day as the single selected one in the
     * "dia01" to "dia28" keys. The ad step comes last.
     */
    @Override
    public void onClick(View v) {
        // Switches on the view id of the tapped row, set by the setOnClickListener calls in
        // onCreateView.
        switch (v.getId()) {
            case R.id.Button01:
                // Button01 opens day 15.
                Intent intent1 = new Intent(getContext(), Dia15.class);
                startActivity(intent1);
                // Writes all 28 "dia" keys, with only the chosen day true. These keys differ from
                // the "EstPlan2dia" completion flags, so selecting a day changes neither the check
                // boxes nor the progress. Each line uses a fresh editor and its own apply, and
                // apply updates the in-memory values at once.
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                // This is the only key set true in this branch, marking day 15 as selected.
                preferences.edit().putBoolean("dia15", true).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                // Runs after the activity launch is requested. It shows an ad only when none of
                // the subscription flags is set and one is loaded.
                showInterstitialAd();
                break;
            case R.id.Button02:
                // Button02 opens day 16. The writes below set only dia16 true.
                Intent intent2 = new Intent(getContext(), Dia16.class);
                startActivity(intent2);
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
                // The selected-day key for this branch.
                preferences.edit().putBoolean("dia16", true).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                // Same ad step as the other branches.
                showInterstitialAd();
                break;
            case R.id.Button03:
                // Button03 opens day 17, with only dia17 set true below.
                Intent intent3 = new Intent(getContext(), Dia17.class);
                startActivity(intent3);
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", true).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;
            case R.id.Button04:
                // Button04 opens day 18. The same 28-key write follows, with dia18 true.
                Intent intent4 = new Intent(getContext(), Dia18.class);
                startActivity(intent4);
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", true).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;
            case R.id.Button05:
                // Button05 opens day 19, and only dia19 is written true.
                Intent intent5 = new Intent(getContext(), Dia19.class);
                startActivity(intent5);
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", true).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;
            case R.id.Button06:
                // Button06 opens day 20, and dia20 is the single true key.
                Intent intent6 = new Intent(getContext(), Dia20.class);
                startActivity(intent6);
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", true).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;
            case R.id.Button07:
                // Button07 opens day 21, the last day of this week. dia21 is set true.
                Intent intent7 = new Intent(getContext(), Dia21.class);
                startActivity(intent7);
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                preferences.edit().putBoolean("dia10", false).apply();
                preferences.edit().putBoolean("dia11", false).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", true).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                showInterstitialAd();
                break;
            // Any other id opens no activity and writes no keys. It only tries to show an ad.
            default:
                showInterstitialAd();
                break;
        }
    }

}
