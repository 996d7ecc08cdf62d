/*
 * Shows days 22 to 28 of a 28-day plan as seven tappable rows, each with a round checkbox, all
 * backed by the private preference file "EstPlan5". When a checkbox changes, its day's flag is
 * stored first. The code then re-reads all 28 day flags of the plan from that file, turns the
 * count into a percentage and a number of days left, pushes both to the static progress views of
 * Plan5Est, and saves them as integers. Tapping a row opens that day's activity and writes a
 * separate set of "diaNN" flags so that only the chosen day is true. onCreateView must run first,
 * because it sets the preference handle and the two editors that the recalculation methods use.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;

import com.uniquestudio.library.CircleCheckBox;

/**
 * Handles clicks on its own seven rows through onClick, while checkbox changes go through
 * anonymous listeners that are set up in onCreateView.
 */
public class Plan5DiasFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Handle to the "EstPlan5" file, set in onCreateView. The listeners, both recalculations and
     * onClick all read or write through it, so none of them may run before the view is created.
     */
    SharedPreferences prefs;

    /**
     * Seven row containers that on this page stand for days 22 to 28 in order. This fragment is
     * their click listener, and onClick tells them apart by view id.
     */
    LinearLayout button01, button02, button03, button04, button05, button06, button07;
    /**
     * Checkboxes named by the day they show. In the layout, circle_check_box_01 to _07 hold days
     * 22 to 28.
     */
    CircleCheckBox circleCheckBox22, circleCheckBox23, circleCheckBox24, circleCheckBox25,
            circleCheckBox26, circleCheckBox27, circleCheckBox28;

    /**
     * One counter per plan day, each 0 or 1, mirroring the stored "EstPlan5diaNN" flag. Their sum,
     * from 0 to 28, drives the percentage and the days left. Days 01 to 21 have no checkbox here
     * but still count toward the total.
     */
    int day01Done = 0, day02Done = 0, day03Done = 0, day04Done = 0, day05Done = 0,
            day06Done = 0, day07Done = 0, day08Done = 0, day09Done = 0, day10Done = 0,
            day11Done = 0, day12Done = 0, day13Done = 0, day14Done = 0, day15Done = 0,
            day16Done = 0, day17Done = 0, day18Done = 0, day19Done = 0, day20Done = 0,
            day21Done = 0, day22Done = 0, day23Done = 0, day24Done = 0, day25Done = 0,
            day26Done = 0, day27Done = 0, day28Done = 0;

    /**
     * Editors for the percentage and days-left integers, created in onCreateView and reused on
     * every recalculation. They stay null until then, so calling either recalculation earlier
     * throws a NullPointerException.
     */
    SharedPreferences.Editor progressEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared and uses generic row ids numbered 1 to 7. This page relabels and
        // rewires those rows for days 22 to 28.
        View v = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Row label 1 gets the day 22 string, and so on up to row 7 with day 28, matching the
        // Dia22 to Dia28 activities opened from the same rows.
        TextView dia1 = v.findViewById(R.id.dia1);
        dia1.setText(R.string.dia22);

        TextView dia2 = v.findViewById(R.id.dia2);
        dia2.setText(R.string.dia23);

        TextView dia3 = v.findViewById(R.id.dia3);
        dia3.setText(R.string.dia24);

        TextView dia4 = v.findViewById(R.id.dia4);
        dia4.setText(R.string.dia25);

        TextView dia5 = v.findViewById(R.id.dia5);
        dia5.setText(R.string.dia26);

        TextView dia6 = v.findViewById(R.id.dia6);
        dia6.setText(R.string.dia27);

        TextView dia7 = v.findViewById(R.id.dia7);
        dia7.setText(R.string.dia28);

        // Every row registers this fragment as its listener, so one onClick serves all seven rows.
        button01 = v.findViewById(R.id.Button01);
        button01.setOnClickListener(this);

        button02 = v.findViewById(R.id.Button02);
        button02.setOnClickListener(this);

        button03 = v.findViewById(R.id.Button03);
        button03.setOnClickListener(this);

        button04 = v.findViewById(R.id.Button04);
        button04.setOnClickListener(this);

        button05 = v.findViewById(R.id.Button05);
        button05.setOnClickListener(this);

        button06 = v.findViewById(R.id.Button06);
        button06.setOnClickListener(this);

        // Button07 is the last row and stands for day 28, the final day of the plan.
        button07 = v.findViewById(R.id.Button07);
        button07.setOnClickListener(this);

        // Checkbox n of the layout is bound to day 21 + n; for example, circle_check_box_03 is day
        // 24. The preference keys below use the same offset.
        circleCheckBox22 = v.findViewById(R.id.circle_check_box_01);
        circleCheckBox23 = v.findViewById(R.id.circle_check_box_02);
        circleCheckBox24 = v.findViewById(R.id.circle_check_box_03);
        circleCheckBox25 = v.findViewById(R.id.circle_check_box_04);
        circleCheckBox26 = v.findViewById(R.id.circle_check_box_05);
        circleCheckBox27 = v.findViewById(R.id.circle_check_box_06);
        circleCheckBox28 = v.findViewById(R.id.circle_check_box_07);

        // getActivity() is non-null while the fragment builds its view. This one file holds the
        // completion flags, the stored totals and the current-day flags written by onClick.
        prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Checkboxes are restored before any listener is attached, so loading the saved state
        // neither writes back to storage nor recalculates progress. A missing key reads as false,
        // meaning a day not yet done.
        circleCheckBox22.setChecked(prefs.getBoolean("EstPlan5dia22", false));
        circleCheckBox23.setChecked(prefs.getBoolean("EstPlan5dia23", false));
        circleCheckBox24.setChecked(prefs.getBoolean("EstPlan5dia24", false));
        circleCheckBox25.setChecked(prefs.getBoolean("EstPlan5dia25", false));
        circleCheckBox26.setChecked(prefs.getBoolean("EstPlan5dia26", false));
        circleCheckBox27.setChecked(prefs.getBoolean("EstPlan5dia27", false));
        circleCheckBox28.setChecked(prefs.getBoolean("EstPlan5dia28", false));

        // Each checkbox gets its own editor, captured by its listener as a final local. Each
        // editor is used for one key only, and apply() is called right after each put, so no
        // pending change from one tick carries into another.
        final SharedPreferences.Editor editor22 = prefs.edit();
        final SharedPreferences.Editor editor23 = prefs.edit();
        final SharedPreferences.Editor editor24 = prefs.edit();
        final SharedPreferences.Editor editor25 = prefs.edit();
        final SharedPreferences.Editor editor26 = prefs.edit();
        final SharedPreferences.Editor editor27 = prefs.edit();
        final SharedPreferences.Editor editor28 = prefs.edit();

        // These two editors are shared by both recalculation methods and write only the derived
        // totals, separate from the per-day flag editors.
        progressEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // The new flag is applied before recalculating because apply() updates the in-memory
        // preferences at once. The recalculation reads the flag back through prefs, so reversing
        // the order would count the old state of this day.
        circleCheckBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor22.putBoolean("EstPlan5dia22", isChecked); // Storing boolean - true/false
                editor22.apply();

                // A tick resets counters to 0 and raises ticked days to 1, and an untick resets
                // them to 1 and lowers unticked days to 0. Which method runs depends on the
                // direction of the change.
                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });
        // Days 23 to 28 repeat the day 22 pattern with their own key and editor. Only the key
        // differs, so any change to the pattern has to be made in all seven listeners.
        circleCheckBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("EstPlan5dia23", isChecked); // Storing boolean - true/false
                editor23.apply();

                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });
        circleCheckBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("EstPlan5dia24", isChecked); // Storing boolean - true/false
                editor24.apply();

                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });
        circleCheckBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("EstPlan5dia25", isChecked); // Storing boolean - true/false
                editor25.apply();

                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });
        circleCheckBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("EstPlan5dia26", isChecked); // Storing boolean - true/false
                editor26.apply();

                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });
        circleCheckBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("EstPlan5dia27", isChecked); // Storing boolean - true/false
                editor27.apply();

                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });
        // Day 28 is the last box on the page. If every other day is already ticked, ticking it
        // brings the count to 28, giving 100 percent and 0 days left.
        circleCheckBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("EstPlan5dia28", isChecked); // Storing boolean - true/false
                editor28.apply();

                if (isChecked) {
                    recalculateProgressAfterCheck();
                }
                else {
                    recalculateProgressAfterUncheck();
                }
            }
        });

        // This seeds all 28 counters from storage, including days 01 to 21 that are ticked on
        // other pages. Both recalculation methods reset every counter before re-reading storage.
        if (prefs.getBoolean("EstPlan5dia01", false)) {day01Done = 1;} else {day01Done = 0;}
        if (prefs.getBoolean("EstPlan5dia02", false)) {day02Done = 1;} else {day02Done = 0;}
        if (prefs.getBoolean("EstPlan5dia03", false)) {day03Done = 1;} else {day03Done = 0;}
        if (prefs.getBoolean("EstPlan5dia04", false)) {day04Done = 1;} else {day04Done = 0;}
        if (prefs.getBoolean("EstPlan5dia05", false)) {day05Done = 1;} else {day05Done = 0;}
        if (prefs.getBoolean("EstPlan5dia06", false)) {day06Done = 1;} else {day06Done = 0;}
        if (prefs.getBoolean("EstPlan5dia07", false)) {day07Done = 1;} else {day07Done = 0;}
        if (prefs.getBoolean("EstPlan5dia08", false)) {day08Done = 1;} else {day08Done = 0;}
        if (prefs.getBoolean("EstPlan5dia09", false)) {day09Done = 1;} else {day09Done = 0;}
        if (prefs.getBoolean("EstPlan5dia10", false)) {day10Done = 1;} else {day10Done = 0;}
        if (prefs.getBoolean("EstPlan5dia11", false)) {day11Done = 1;} else {day11Done = 0;}
        if (prefs.getBoolean("EstPlan5dia12", false)) {day12Done = 1;} else {day12Done = 0;}
        if (prefs.getBoolean("EstPlan5dia13", false)) {day13Done = 1;} else {day13Done = 0;}
        if (prefs.getBoolean("EstPlan5dia14", false)) {day14Done = 1;} else {day14Done = 0;}
        if (prefs.getBoolean("EstPlan5dia15", false)) {day15Done = 1;} else {day15Done = 0;}
        if (prefs.getBoolean("EstPlan5dia16", false)) {day16Done = 1;} else {day16Done = 0;}
        if (prefs.getBoolean("EstPlan5dia17", false)) {day17Done = 1;} else {day17Done = 0;}
        if (prefs.getBoolean("EstPlan5dia18", false)) {day18Done = 1;} else {day18Done = 0;}
        if (prefs.getBoolean("EstPlan5dia19", false)) {day19Done = 1;} else {day19Done = 0;}
        if (prefs.getBoolean("EstPlan5dia20", false)) {day20Done = 1;} else {day20Done = 0;}
        if (prefs.getBoolean("EstPlan5dia21", false)) {day21Done = 1;} else {day21Done = 0;}
        // Days 22 to 28 here reread the same keys the checkboxes were just restored from, so
        // counters and checkboxes agree when the view appears.
        if (prefs.getBoolean("EstPlan5dia22", false)) {day22Done = 1;} else {day22Done = 0;}
        if (prefs.getBoolean("EstPlan5dia23", false)) {day23Done = 1;} else {day23Done = 0;}
        if (prefs.getBoolean("EstPlan5dia24", false)) {day24Done = 1;} else {day24Done = 0;}
        if (prefs.getBoolean("EstPlan5dia25", false)) {day25Done = 1;} else {day25Done = 0;}
        if (prefs.getBoolean("EstPlan5dia26", false)) {day26Done = 1;} else {day26Done = 0;}
        if (prefs.getBoolean("EstPlan5dia27", false)) {day27Done = 1;} else {day27Done = 0;}
        if (prefs.getBoolean("EstPlan5dia28", false)) {day28Done = 1;} else {day28Done = 0;}

        // No progress is computed on creation. The counters seeded above are summed only when a
        // checkbox changes, and each recalculation rereads all 28 flags anyway, so the seeded
        // values never reach the display on their own.
        return v;
    }

    /**
     * This is run after a day is unticked. It sets every counter to 1, then clears counters whose
     * stored flag is now false, so a counter whose flag is true is counted here.
     */
    public void recalculateProgressAfterUncheck() {
        // A chained assignment sets all 28 counters to 1 in one statement. The checks below then
        // clear each counter whose flag reads false, including a missing key, which the false
        // default treats as not done.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 1;
        // The day just unticked was applied to prefs before this call, so its counter is cleared
        // here along with every other false day.
        if (!prefs.getBoolean("EstPlan5dia01", false)) {day01Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia02", false)) {day02Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia03", false)) {day03Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia04", false)) {day04Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia05", false)) {day05Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia06", false)) {day06Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia07", false)) {day07Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia08", false)) {day08Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia09", false)) {day09Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia10", false)) {day10Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia11", false)) {day11Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia12", false)) {day12Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia13", false)) {day13Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia14", false)) {day14Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia15", false)) {day15Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia16", false)) {day16Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia17", false)) {day17Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia18", false)) {day18Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia19", false)) {day19Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia20", false)) {day20Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia21", false)) {day21Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia22", false)) {day22Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia23", false)) {day23Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia24", false)) {day24Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia25", false)) {day25Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia26", false)) {day26Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia27", false)) {day27Done = 0;}
        if (!prefs.getBoolean("EstPlan5dia28", false)) {day28Done = 0;}

        double percentage;
        double remainingDays;

        // total is a whole number from 0 to 28 held as a double, so the arithmetic below runs in
        // floating point. For example, 10 days done gives a percentage of 1000 / 28 = 35.714...
        // and 18 remaining days.
        double total = day01Done + day02Done + day03Done + day04Done + day05Done + day06Done +
                day07Done + day08Done + day09Done + day10Done + day11Done + day12Done + day13Done +
                day14Done + day15Done + day16Done + day17Done + day18Done + day19Done + day20Done +
                day21Done + day22Done + day23Done + day24Done + day25Done + day26Done + day27Done +
                day28Done;
        // With all 28 days done this is exactly 100.0 with 0 days left, and with none it is 0.0
        // with 28 left.
        percentage = (100.00 * total) / 28.00;
        // remainingDays counts every unfinished day of the plan, not just this page's week. For
        // example, 6 days done in the earlier days and none here leaves 22.
        remainingDays = 28.00 - total;

        // The cast truncates, so 35.714 shows as 35 on the bar, while %.0f rounds, so the text for
        // the same value reads 36. Totals that are multiples of 7 agree in both places; for
        // example, 7 days give 25 and 25, and 14 days give 50 and 50.
        Plan5Est.progressBar.setProgress((int) percentage);
        Plan5Est.percentText.setText(String.format("%.0f", percentage));
        // remainingDays is always whole, so %.0f prints it without change; for example, 10 days
        // done prints 18.
        Plan5Est.remainingDaysText.setText(String.format("%.0f", remainingDays));

        // The stored percentage uses the same truncation as the bar, so 10 days done store 35
        // under EstPlan5TOTAL, not the rounded 36 shown in the text.
        progressEditor.putInt("EstPlan5TOTAL", (int) percentage); // Storing integer
        progressEditor.apply();

        // Days left are stored as a whole number under their own key with their own editor. The
        // cast loses nothing because 28 minus total is already a whole number.
        totalDaysEditor.putInt("EstPlan5TOTALDIAS", (int) remainingDays); // Storing integer
        totalDaysEditor.apply();
    }

    /**
     * This is run after a day is ticked. It sets every counter to 0, then raises counters whose
     * stored flag is now true, so a counter whose flag is false is not counted here.
     */
    public void recalculateProgressAfterCheck() {
        // Here all 28 counters start at 0, and only flags reading true raise a counter to 1. Given
        // the same stored flags, this gives the same totals as the untick path, since the two
        // differ only in their starting value.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 0;
        // The just-ticked day's flag was applied before this call, so it is counted here.
        if (prefs.getBoolean("EstPlan5dia01", false)) {day01Done = 1;}
        if (prefs.getBoolean("EstPlan5dia02", false)) {day02Done = 1;}
        if (prefs.getBoolean("EstPlan5dia03", false)) {day03Done = 1;}
        if (prefs.getBoolean("EstPlan5dia04", false)) {day04Done = 1;}
        if (prefs.getBoolean("EstPlan5dia05", false)) {day05Done = 1;}
        if (prefs.getBoolean("EstPlan5dia06", false)) {day06Done = 1;}
        if (prefs.getBoolean("EstPlan5dia07", false)) {day07Done = 1;}
        if (prefs.getBoolean("EstPlan5dia08", false)) {day08Done = 1;}
        if (prefs.getBoolean("EstPlan5dia09", false)) {day09Done = 1;}
        if (prefs.getBoolean("EstPlan5dia10", false)) {day10Done = 1;}
        if (prefs.getBoolean("EstPlan5dia11", false)) {day11Done = 1;}
        if (prefs.getBoolean("EstPlan5dia12", false)) {day12Done = 1;}
        if (prefs.getBoolean("EstPlan5dia13", false)) {day13Done = 1;}
        if (prefs.getBoolean("EstPlan5dia14", false)) {day14Done = 1;}
        if (prefs.getBoolean("EstPlan5dia15", false)) {day15Done = 1;}
        if (prefs.getBoolean("EstPlan5dia16", false)) {day16Done = 1;}
        if (prefs.getBoolean("EstPlan5dia17", false)) {day17Done = 1;}
        if (prefs.getBoolean("EstPlan5dia18", false)) {day18Done = 1;}
        if (prefs.getBoolean("EstPlan5dia19", false)) {day19Done = 1;}
        if (prefs.getBoolean("EstPlan5dia20", false)) {day20Done = 1;}
        if (prefs.getBoolean("EstPlan5dia21", false)) {day21Done = 1;}
        if (prefs.getBoolean("EstPlan5dia22", false)) {day22Done = 1;}
        if (prefs.getBoolean("EstPlan5dia23", false)) {day23Done = 1;}
        if (prefs.getBoolean("EstPlan5dia24", false)) {day24Done = 1;}
        if (prefs.getBoolean("EstPlan5dia25", false)) {day25Done = 1;}
        if (prefs.getBoolean("EstPlan5dia26", false)) {day26Done = 1;}
        if (prefs.getBoolean("EstPlan5dia27", false)) {day27Done = 1;}
        if (prefs.getBoolean("EstPlan5dia28", false)) {day28Done = 1;}

        double percentage;
        double remainingDays;

        // Same formula as the untick path. For example, 22 of 28 days done gives 78.571...
        // percent, a bar and stored value of 78, text of 79, and 6 days left.
        double total = day01Done + day02Done + day03Done + day04Done + day05Done + day06Done +
                day07Done + day08Done + day09Done + day10Done + day11Done + day12Done + day13Done +
                day14Done + day15Done + day16Done + day17Done + day18Done + day19Done + day20Done +
                day21Done + day22Done + day23Done + day24Done + day25Done + day26Done + day27Done +
                day28Done;
        percentage = (100.00 * total) / 28.00;
        remainingDays = 28.00 - total;

        // These static Plan5Est views are updated directly from here, so whichever views Plan5Est
        // holds when a checkbox changes are the ones refreshed.
        Plan5Est.progressBar.setProgress((int) percentage);
        Plan5Est.percentText.setText(String.format("%.0f", percentage));
        Plan5Est.remainingDaysText.setText(String.format("%.0f", remainingDays));

        // Both totals are written on every tick or untick, even when the values have not changed.
        progressEditor.putInt("EstPlan5TOTAL", (int) percentage); // Storing integer
        progressEditor.apply();

        totalDaysEditor.putInt("EstPlan5TOTALDIAS", (int) remainingDays); // Storing integer
        totalDaysEditor.apply();
    }

    // Opens the chosen day and marks it as the only current day.
    @Override
    public void onClick(View v) {
        // Each case starts the chosen day's activity and then writes the 28 current-day flags.
        // These plain "diaNN" keys are distinct from the "EstPlan5diaNN" completion flags, so
        // tapping a row never changes what is ticked or the progress shown.
        switch (v.getId()) {
            case R.id.Button01:
                // Row 1 is day 22 on this page, so it opens Dia22 and makes dia22 the current day.
                Intent intent22 = new Intent(getContext(), Dia22.class);
                startActivity(intent22);

                // Every key from dia01 to dia28 is written, not just this page's days, so a
                // current-day flag left from an earlier day is cleared too. Each put is applied on
                // its own, and once the case finishes exactly one key, here dia22, is true.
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
                // This is the single true value in the case. Moving it to another line would make
                // a different day current while still opening Dia22.
                prefs.edit().putBoolean("dia22", true).apply();
                prefs.edit().putBoolean("dia23", false).apply();
                prefs.edit().putBoolean("dia24", false).apply();
                prefs.edit().putBoolean("dia25", false).apply();
                prefs.edit().putBoolean("dia26", false).apply();
                prefs.edit().putBoolean("dia27", false).apply();
                prefs.edit().putBoolean("dia28", false).apply();
                // Without this break, the next case would also run, starting Dia23 and moving the
                // current day to dia23.
                break;
            // Row 2 maps to day 23. Its writes match case Button01 except that dia23 is the true
            // one.
            case R.id.Button02:
                Intent intent23 = new Intent(getContext(), Dia23.class);
                startActivity(intent23);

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
            // Row 3 opens Dia24. Its list of 28 writes must keep dia24 as the only true entry, or
            // two days would read as current.
            case R.id.Button03:
                Intent intent24 = new Intent(getContext(), Dia24.class);
                startActivity(intent24);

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
            // Row 4 opens Dia25 and marks dia25 alone as the current day.
            case R.id.Button04:
                Intent intent25 = new Intent(getContext(), Dia25.class);
                startActivity(intent25);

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
            // Row 5 opens Dia26 and marks dia26 alone as the current day.
            case R.id.Button05:
                Intent intent26 = new Intent(getContext(), Dia26.class);
                startActivity(intent26);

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
            // Row 6 opens Dia27 and marks dia27 alone as the current day.
            case R.id.Button06:
                Intent intent27 = new Intent(getContext(), Dia27.class);
                startActivity(intent27);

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
            // Row 7, the last day of the plan, opens Dia28 and marks dia28 alone as the current
            // day. A click from any view id not listed in these cases writes nothing.
            case R.id.Button07:
                Intent intent28 = new Intent(getContext(), Dia28.class);
                startActivity(intent28);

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
    }
}
