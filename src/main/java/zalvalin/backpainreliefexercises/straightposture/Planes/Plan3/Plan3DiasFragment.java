/*
 * Shows days 8 to 14 of a 28-day plan as seven tappable rows, each with a completion checkbox, and
 * keeps a plan-wide progress figure in line with those checkboxes. Toggling a checkbox writes that
 * day's flag to the EstPlan3 preferences. One of the two refresh methods then recounts all 28
 * stored flags, draws the percentage and the days left on Plan3Est's static views, and stores both
 * numbers back. Tapping a row starts that day's exercise activity, marks it as the only selected
 * day under the plain diaNN keys, and then shows an interstitial ad unless a purchase flag is set.
 * onCreateView must run first, because it assigns prefs, the editors and the checkboxes that the
 * other methods use.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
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
 * Implements View.OnClickListener so the seven rows can share one handler, which tells them apart
 * by view id.
 */
public class Plan3DiasFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the last interstitial that finished loading, or null while none is ready. The load
     * callback fills it and showInterstitialIfFree clears it before requesting the next one, so
     * the same ad object is not shown twice.
     */
    private InterstitialAd interstitialAd;

    /**
     * Tappable rows one to seven, which onClick maps in order to the activities for days 8 to 14.
     */
    LinearLayout button01;
    LinearLayout button02;
    LinearLayout button03;
    LinearLayout button04;
    LinearLayout button05;
    LinearLayout button06;
    LinearLayout button07;

    /**
     * Completion checkboxes for days 8 to 14; each mirrors the stored EstPlan3diaNN flag with the
     * same day number.
     */
    CircleCheckBox dia08CheckBox;
    CircleCheckBox dia09CheckBox;
    CircleCheckBox dia10CheckBox;
    CircleCheckBox dia11CheckBox;
    CircleCheckBox dia12CheckBox;
    CircleCheckBox dia13CheckBox;
    CircleCheckBox dia14CheckBox;

    /**
     * The EstPlan3 preferences, which hold the 28 completion flags, the two stored totals and the
     * diaNN selection keys. It is assigned in onCreateView, so every later method depends on the
     * view having been created.
     */
    SharedPreferences prefs;

    /**
     * One counter per plan day, day01Done through day28Done, each holding 0 or 1. Both refresh
     * methods rebuild all 28 from storage before summing, so the counters act as a cache of the
     * stored flags and are never updated one by one.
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
     * Editors for the two stored totals, created in onCreateView and reused by every refresh; each
     * apply commits what was put since the previous apply.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;

    // Leer flags de compra desde SharedPreferences
    private SharedPreferences getPrefs() {
        // Purchase flags live in a separate preferences file from the plan progress. getActivity
        // is called here, so callers need the fragment to be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Reads one purchase flag; a key that was never written counts as false, so a fresh install is
     * treated as unpaid.
     */
    public boolean isFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Same lookup as isFlagSet; here it is used for the three subscription SKUs, while isFlagSet
     * is used for the pro SKU.
     */
    public boolean isOptionSet(String key) {
        return getPrefs().getBoolean(key, false);
    }

    // Mostrar interstitial solo si no está activa ninguna flag de compra
    private void showInterstitialIfFree() {
        // Any one of the three subscription keys or the pro key set to true is enough to skip the
        // ad.
        boolean usuarioPagado =
                isOptionSet(SubsActivity.monthlySku) ||
                        isOptionSet(SubsActivity.biyearlySku) ||
                        isOptionSet(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku);

        // When no ad is ready, because it is still loading or the last load failed, the call does
        // nothing at all, including not requesting another ad.
        if (!usuarioPagado && interstitialAd != null) {
            // The ad is shown over the activity that hosts the fragment, after the day activity
            // was already launched in onClick.
            interstitialAd.show(getActivity());
            // Cleared before reloading so a later click cannot show the same ad object again; the
            // field is filled again only if the new load succeeds.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        // A default request with no extra targeting or parameters.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously, with the unit id taken from string resources. The result arrives
        // through the callback below rather than as a return value, so interstitialAd keeps its
        // previous value until the callback runs.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Replaces whatever was stored, making this the ad that the next
                        // showInterstitialIfFree call will use.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Null marks that nothing is ready, so showInterstitialIfFree skips
                        // showing until a later load succeeds.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Builds the list, binds the rows and checkboxes, restores the stored checks and starts an ad
     * load. It assigns prefs and the two total editors, so the refresh methods and onClick may
     * only run after it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // The layout has generic labels dia1 to dia7 and rows Button01 to Button07; the lines
        // below fill the labels with the strings for days 8 to 14.
        View root = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The completion callback is empty, and the ad load just below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starts one ad load each time the view is created; after that, a new load starts only
        // once an ad has been shown.
        loadInterstitial();

        ((TextView)root.findViewById(R.id.dia1)).setText(R.string.dia8);
        ((TextView)root.findViewById(R.id.dia2)).setText(R.string.dia9);
        ((TextView)root.findViewById(R.id.dia3)).setText(R.string.dia10);
        ((TextView)root.findViewById(R.id.dia4)).setText(R.string.dia11);
        ((TextView)root.findViewById(R.id.dia5)).setText(R.string.dia12);
        ((TextView)root.findViewById(R.id.dia6)).setText(R.string.dia13);
        ((TextView)root.findViewById(R.id.dia7)).setText(R.string.dia14);

        // Each row uses the fragment as its click listener, so onClick is the only place that
        // starts a day.
        button01 = root.findViewById(R.id.Button01);
        button01.setOnClickListener(this);
        button02 = root.findViewById(R.id.Button02);
        button02.setOnClickListener(this);
        button03 = root.findViewById(R.id.Button03);
        button03.setOnClickListener(this);
        button04 = root.findViewById(R.id.Button04);
        button04.setOnClickListener(this);
        button05 = root.findViewById(R.id.Button05);
        button05.setOnClickListener(this);
        button06 = root.findViewById(R.id.Button06);
        button06.setOnClickListener(this);
        button07 = root.findViewById(R.id.Button07);
        button07.setOnClickListener(this);

        // Checkbox n in the layout belongs to day n plus 7, for example circle_check_box_01 to day
        // 8 and circle_check_box_07 to day 14.
        dia08CheckBox = root.findViewById(R.id.circle_check_box_01);
        dia09CheckBox = root.findViewById(R.id.circle_check_box_02);
        dia10CheckBox = root.findViewById(R.id.circle_check_box_03);
        dia11CheckBox = root.findViewById(R.id.circle_check_box_04);
        dia12CheckBox = root.findViewById(R.id.circle_check_box_05);
        dia13CheckBox = root.findViewById(R.id.circle_check_box_06);
        dia14CheckBox = root.findViewById(R.id.circle_check_box_07);

        // Progress flags use keys of the form EstPlan3diaNN with a two-digit day; a missing key
        // reads as not done.
        prefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // The saved states are restored before the listeners are attached below, so these
        // setChecked calls cannot reach them and neither write storage nor recount progress.
        dia08CheckBox.setChecked(prefs.getBoolean("EstPlan3dia08", false));
        dia09CheckBox.setChecked(prefs.getBoolean("EstPlan3dia09", false));
        dia10CheckBox.setChecked(prefs.getBoolean("EstPlan3dia10", false));
        dia11CheckBox.setChecked(prefs.getBoolean("EstPlan3dia11", false));
        dia12CheckBox.setChecked(prefs.getBoolean("EstPlan3dia12", false));
        dia13CheckBox.setChecked(prefs.getBoolean("EstPlan3dia13", false));
        dia14CheckBox.setChecked(prefs.getBoolean("EstPlan3dia14", false));

        // One editor per day; each is captured by its day's listener below and used only for that
        // day's key.
        final Editor edtdia08 = prefs.edit();
        final Editor edtdia09 = prefs.edit();
        final Editor edtdia10 = prefs.edit();
        final Editor edtdia11 = prefs.edit();
        final Editor edtdia12 = prefs.edit();
        final Editor edtdia13 = prefs.edit();
        final Editor edtdia14 = prefs.edit();

        // Kept as fields because the refresh methods, outside this method, write the two totals
        // through them.
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // Day 8's listener stores the flag first and then recounts. apply updates the in-memory
        // preferences at once, so the recount that follows reads the new value even before it
        // reaches disk.
        dia08CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia08.putBoolean("EstPlan3dia08", isChecked);
                edtdia08.apply();
                // A check resets every counter to 0 and raises flagged days, and an uncheck resets
                // every counter to 1 and lowers the others, so both count the stored state.
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Day 9 follows the same steps: store the flag, then recount all 28 stored flags.
        dia09CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia09.putBoolean("EstPlan3dia09", isChecked);
                edtdia09.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Day 10 follows the same steps. Its key, EstPlan3dia10, is the same one the counter loop
        // below reads for day10Done.
        dia10CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia10.putBoolean("EstPlan3dia10", isChecked);
                edtdia10.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Day 11 follows the same steps. Unchecking stores false, so the recount no longer sees
        // this day and the percentage drops by 100/28, about 3.57.
        dia11CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia11.putBoolean("EstPlan3dia11", isChecked);
                edtdia11.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Day 12 follows the same steps. Going from 6 to 7 stored days moves the percentage from
        // about 21.43 to exactly 25.
        dia12CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia12.putBoolean("EstPlan3dia12", isChecked);
                edtdia12.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Day 13 follows the same steps; its key is EstPlan3dia13, and its checkbox is
        // circle_check_box_06.
        dia13CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia13.putBoolean("EstPlan3dia13", isChecked);
                edtdia13.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Day 14 is the last checkbox in this fragment. The flags for days 1 to 7 and 15 to 28 are
        // only read here, never written by this fragment.
        dia14CheckBox.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                edtdia14.putBoolean("EstPlan3dia14", isChecked);
                edtdia14.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });

        // Loads all 28 stored flags into the counters, including days this fragment has no
        // checkbox for. The refresh methods reload every counter before summing, so these values
        // stand only until the first toggle.
        if (prefs.getBoolean("EstPlan3dia01",false)){
            day01Done = 1;
        } else {
            day01Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia02",false)){
            day02Done = 1;
        } else {
            day02Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia03",false)){
            day03Done = 1;
        } else {
            day03Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia04",false)){
            day04Done = 1;
        } else {
            day04Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia05",false)){
            day05Done = 1;
        } else {
            day05Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia06",false)){
            day06Done = 1;
        } else {
            day06Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia07",false)){
            day07Done = 1;
        } else {
            day07Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia08",false)){
            day08Done = 1;
        } else {
            day08Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia09",false)){
            day09Done = 1;
        } else {
            day09Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia10",false)){
            day10Done = 1;
        } else {
            day10Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia11",false)){
            day11Done = 1;
        } else {
            day11Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia12",false)){
            day12Done = 1;
        } else {
            day12Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia13",false)){
            day13Done = 1;
        } else {
            day13Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia14",false)){
            day14Done = 1;
        } else {
            day14Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia15",false)){
            day15Done = 1;
        } else {
            day15Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia16",false)){
            day16Done = 1;
        } else {
            day16Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia17",false)){
            day17Done = 1;
        } else {
            day17Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia18",false)){
            day18Done = 1;
        } else {
            day18Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia19",false)){
            day19Done = 1;
        } else {
            day19Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia20",false)){
            day20Done = 1;
        } else {
            day20Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia21",false)){
            day21Done = 1;
        } else {
            day21Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia22",false)){
            day22Done = 1;
        } else {
            day22Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia23",false)){
            day23Done = 1;
        } else {
            day23Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia24",false)){
            day24Done = 1;
        } else {
            day24Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia25",false)){
            day25Done = 1;
        } else {
            day25Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia26",false)){
            day26Done = 1;
        } else {
            day26Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia27",false)){
            day27Done = 1;
        } else {
            day27Done = 0;
        }

        if (prefs.getBoolean("EstPlan3dia28",false)){
            day28Done = 1;
        } else {
            day28Done = 0;
        }

        // No totals are computed or drawn here; the progress views change only when a checkbox is
        // toggled.
        return root;
    }

    /**
     * Sets every counter to 1, then clears to 0 any counter whose stored flag is false. After that
     * it recomputes and publishes the totals.
     */
    public void refreshProgressAfterUncheck() {
        // The chained assignment sets all 28 counters to 1, since each assignment passes its value
        // on to the next variable in the chain.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 1;
        // Each check lowers one counter when its flag is false or absent, leaving exactly the days
        // whose stored flag is true at 1.
        if (!prefs.getBoolean("EstPlan3dia01",false)){
            day01Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia02",false)){
            day02Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia03",false)){
            day03Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia04",false)){
            day04Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia05",false)){
            day05Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia06",false)){
            day06Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia07",false)){
            day07Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia08",false)){
            day08Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia09",false)){
            day09Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia10",false)){
            day10Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia11",false)){
            day11Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia12",false)){
            day12Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia13",false)){
            day13Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia14",false)){
            day14Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia15",false)){
            day15Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia16",false)){
            day16Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia17",false)){
            day17Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia18",false)){
            day18Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia19",false)){
            day19Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia20",false)){
            day20Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia21",false)){
            day21Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia22",false)){
            day22Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia23",false)){
            day23Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia24",false)){
            day24Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia25",false)){
            day25Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia26", false)) {
            day26Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia27",false)){
            day27Done = 0;
        }

        if (!prefs.getBoolean("EstPlan3dia28",false)){
            day28Done = 0;
        }

        // Sum of the 28 counters, from 0 to 28. It is held in a double so the division below is
        // not integer division.
        double total = day01Done+day02Done+day03Done+day04Done+day05Done+day06Done+day07Done+day08Done+day09Done+day10Done+
                day11Done+day12Done+day13Done+day14Done+day15Done+day16Done+day17Done+day18Done+day19Done+day20Done+day21Done+
                day22Done+day23Done+day24Done+day25Done+day26Done+day27Done+day28Done;

        // Completion share in percent. With 5 days stored, 500 / 28 gives about 17.86.
        double percentage = (100 * total) / 28;
        // Days still open; with 5 done this is 23.
        double quedan = 28 - total;

        // The cast truncates, so 17.86 becomes 17 on the bar. Plan3Est's static views must already
        // be assigned whenever a checkbox is toggled.
        Plan3Est.progressBar.setProgress((int)percentage);
        // %.0f rounds instead, so the same 17.86 shows as 18 next to a bar at 17. The days-left
        // value is always a whole number, so its text matches the stored int.
        Plan3Est.percentText.setText(String.format("%.0f", percentage));
        Plan3Est.daysLeftText.setText(String.format("%.0f", quedan));

        // Stored as the truncated value, 17 in the example, under EstPlan3TOTAL next to the flags
        // it was computed from.
        totalEditor.putInt("EstPlan3TOTAL", (int)percentage);
        totalEditor.apply();

        // Days left are stored under EstPlan3TOTALDIAS through a separate editor with its own
        // apply.
        totalDaysEditor.putInt("EstPlan3TOTALDIAS", (int)quedan);
        totalDaysEditor.apply();
    }

    /**
     * Mirror of refreshProgressAfterUncheck. It sets every counter to 0, then raises counters to 1
     * where the stored flag is true.
     */
    public void refreshProgressAfterCheck() {
        // Starts every counter at zero instead of one. After the checks below, the counters match
        // storage exactly as they do in refreshProgressAfterUncheck.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 0;
        // Raises a counter only when its key exists and is true.
        if (prefs.getBoolean("EstPlan3dia01",false)){
            day01Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia02",false)){
            day02Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia03",false)){
            day03Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia04",false)){
            day04Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia05",false)){
            day05Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia06",false)){
            day06Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia07",false)){
            day07Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia08",false)){
            day08Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia09",false)){
            day09Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia10",false)){
            day10Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia11",false)){
            day11Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia12",false)){
            day12Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia13",false)){
            day13Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia14",false)){
            day14Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia15",false)){
            day15Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia16",false)){
            day16Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia17",false)){
            day17Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia18",false)){
            day18Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia19",false)){
            day19Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia20",false)){
            day20Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia21",false)){
            day21Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia22",false)){
            day22Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia23",false)){
            day23Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia24",false)){
            day24Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia25",false)){
            day25Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia26",false)){
            day26Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia27",false)){
            day27Done = 1;
        }

        if (prefs.getBoolean("EstPlan3dia28",false)){
            day28Done = 1;
        }

        // Same sum as in the uncheck path; with all 28 flags set it is 28, giving 100 percent and
        // 0 days left.
        double total = day01Done+day02Done+day03Done+day04Done+day05Done+day06Done+day07Done+day08Done+day09Done+day10Done+
                day11Done+day12Done+day13Done+day14Done+day15Done+day16Done+day17Done+day18Done+day19Done+day20Done+day21Done+
                day22Done+day23Done+day24Done+day25Done+day26Done+day27Done+day28Done;

        // Multiples of 7 done days give whole percentages: 7, 14, 21 and 28 done days give 25, 50,
        // 75 and 100.
        double percentage = (100 * total) / 28;
        double quedan = 28 - total;

        // Same split as the uncheck path: the bar gets the truncated value and the text gets the
        // rounded one.
        Plan3Est.progressBar.setProgress((int)percentage);
        Plan3Est.percentText.setText(String.format("%.0f",percentage));
        Plan3Est.daysLeftText.setText(String.format("%.0f",quedan));

        // Overwrites the previous totals; only the latest pair is kept.
        totalEditor.putInt("EstPlan3TOTAL", (int)percentage);
        totalEditor.apply();

        totalDaysEditor.putInt("EstPlan3TOTALDIAS", (int)quedan);
        totalDaysEditor.apply();
    }

    /**
     * Runs for all seven rows: start the day's activity, record the selection, then possibly show
     * an ad.
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the tapped row's id. An id that matches no case writes nothing, but the ad
        // check after the switch still runs.
        switch (view.getId()) {
            // Row one opens day 8. startActivity only queues the launch, so the selection keys
            // written after it are already set by the time the new activity is created.
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia08.class));
                // Writes all 28 diaNN keys so that exactly one is true. Each line commits through
                // its own editor and apply. These keys have no EstPlan3 prefix, so they are
                // separate from the completion flags.
                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", false).apply();
                // The only true key in this case, marking day 8 as the selected day.
                prefs.edit().putBoolean("dia08", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
            // Row two opens day 9 and leaves dia09 as the single true selection key.
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia09.class));
                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", false).apply();
                prefs.edit().putBoolean("dia08", false).apply();
                prefs.edit().putBoolean("dia09", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
            // Row three opens day 10, with dia10 as the one true key.
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia10.class));
                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", false).apply();
                prefs.edit().putBoolean("dia08", false).apply();
                prefs.edit().putBoolean("dia09", false).apply();
                prefs.edit().putBoolean("dia10", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
            // Row four opens day 11, with dia11 true. Any new row would need to write all 28 keys
            // in the same way, with only its own day set to true.
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia11.class));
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
                prefs.edit().putBoolean("dia11", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
            // Row five opens day 12, with dia12 as the one true key.
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia12.class));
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
                prefs.edit().putBoolean("dia12", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
            // Row six opens day 13, with dia13 as the one true key.
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia13.class));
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
                prefs.edit().putBoolean("dia13", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
            // Row seven opens day 14, with dia14 true. Keys for days 1 to 7 and 15 to 28 are still
            // cleared, because each case rewrites the whole set.
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia14.class));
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
                prefs.edit().putBoolean("dia14", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                break;
        }
        // Mostrar interstitial solo si NO está activa ninguna flag de compra
        showInterstitialIfFree();
    }
}
