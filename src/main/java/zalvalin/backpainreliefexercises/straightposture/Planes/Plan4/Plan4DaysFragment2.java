/*
 * Shows the second week of a 28-day plan as seven rows for days 15 to 21, each with a round check
 * box and a tappable row. The check boxes mirror the boolean keys "EstPlan4dia15" to
 * "EstPlan4dia21" in the private preference file "EstPlan4". Toggling a box stores its new value
 * and then recounts all 28 day keys in that file. The recount refreshes the progress bar, percent
 * text and remaining-days text held as static fields on Plan4Est, and saves the percent and days
 * left as two ints. Tapping a row opens that day's activity and rewrites the "dia01" to "dia28"
 * keys so that only the opened day is true. The preference file, the 28 flag fields and the two
 * summary editors are shared state, and onCreateView must fill them before either recount method
 * or onClick runs.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;

import com.uniquestudio.library.CircleCheckBox;

public class Plan4DaysFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Handle on the "EstPlan4" preference file. It is assigned in onCreateView and read by both
     * recount methods and by onClick, so none of those may run before the view is created.
     */
    SharedPreferences preferences;
    /**
     * Check boxes for days 15 to 21 in row order: box 01 is day 15 and box 07 is day 21.
     */
    CircleCheckBox dayCheckBox01, dayCheckBox02, dayCheckBox03, dayCheckBox04, dayCheckBox05, dayCheckBox06, dayCheckBox07;
    /**
     * Tappable rows in the same order as the check boxes; onClick maps Button01 to day 15 through
     * Button07 to day 21.
     */
    LinearLayout button01, button02, button03, button04, button05, button06, button07;
    /**
     * One 0-or-1 field per plan day, where 1 means the stored "EstPlan4diaNN" key is true. All 28
     * are summed to get the plan total, so days outside this fragment's week count too. They are
     * refreshed from storage only in onCreateView and at the start of each recount.
     */
    int dayFlag01 = 0, dayFlag02 = 0, dayFlag03 = 0, dayFlag04 = 0, dayFlag05 = 0, dayFlag06 = 0, dayFlag07 = 0, dayFlag08 = 0, dayFlag09 = 0, dayFlag10 = 0, dayFlag11 = 0, dayFlag12 = 0, dayFlag13 = 0, dayFlag14 = 0, dayFlag15 = 0, dayFlag16 = 0, dayFlag17 = 0, dayFlag18 = 0, dayFlag19 = 0, dayFlag20 = 0, dayFlag21 = 0, dayFlag22 = 0, dayFlag23 = 0, dayFlag24 = 0, dayFlag25 = 0, dayFlag26 = 0, dayFlag27 = 0, dayFlag28 = 0;
    /**
     * Editors kept for the two summary ints. Both are null until onCreateView creates them, and
     * both recount methods call them without a check.
     */
    SharedPreferences.Editor totalEditor = null, totalDaysEditor = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a generic day-list layout without attaching it, then relabels its seven text
        // views dia1 to dia7 with the strings for days 15 to 21, so layout position n shows day n
        // + 14.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);
        ((TextView) view.findViewById(R.id.dia1)).setText(R.string.dia15);
        ((TextView) view.findViewById(R.id.dia2)).setText(R.string.dia16);
        ((TextView) view.findViewById(R.id.dia3)).setText(R.string.dia17);
        ((TextView) view.findViewById(R.id.dia4)).setText(R.string.dia18);
        ((TextView) view.findViewById(R.id.dia5)).setText(R.string.dia19);
        ((TextView) view.findViewById(R.id.dia6)).setText(R.string.dia20);
        ((TextView) view.findViewById(R.id.dia7)).setText(R.string.dia21);

        // Every row sends its click to this fragment's onClick, which tells the rows apart by view
        // id.
        button01 = (LinearLayout) view.findViewById(R.id.Button01);
        button01.setOnClickListener(this);
        button02 = (LinearLayout) view.findViewById(R.id.Button02);
        button02.setOnClickListener(this);
        button03 = (LinearLayout) view.findViewById(R.id.Button03);
        button03.setOnClickListener(this);
        button04 = (LinearLayout) view.findViewById(R.id.Button04);
        button04.setOnClickListener(this);
        button05 = (LinearLayout) view.findViewById(R.id.Button05);
        button05.setOnClickListener(this);
        button06 = (LinearLayout) view.findViewById(R.id.Button06);
        button06.setOnClickListener(this);
        button07 = (LinearLayout) view.findViewById(R.id.Button07);
        button07.setOnClickListener(this);

        // The check box ids follow the same 01 to 07 order as the rows and labels, so box n
        // belongs to day n + 14.
        dayCheckBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        dayCheckBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        dayCheckBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        dayCheckBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        dayCheckBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        dayCheckBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        dayCheckBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // MODE_PRIVATE keeps the file to this app. The same file holds the per-day completion
        // keys, the two summary ints and the current-day keys written in onClick.
        preferences = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Boxes are restored from storage before any listener below is attached, so this restore
        // neither writes back nor recounts through those listeners. A missing key reads as
        // unchecked.
        dayCheckBox01.setChecked(preferences.getBoolean("EstPlan4dia15", false));
        dayCheckBox02.setChecked(preferences.getBoolean("EstPlan4dia16", false));
        dayCheckBox03.setChecked(preferences.getBoolean("EstPlan4dia17", false));
        dayCheckBox04.setChecked(preferences.getBoolean("EstPlan4dia18", false));
        dayCheckBox05.setChecked(preferences.getBoolean("EstPlan4dia19", false));
        dayCheckBox06.setChecked(preferences.getBoolean("EstPlan4dia20", false));
        dayCheckBox07.setChecked(preferences.getBoolean("EstPlan4dia21", false));

        // One editor per box, declared final so the anonymous listeners can capture it. Each
        // editor is reused on every later toggle of its box.
        final SharedPreferences.Editor editorDay01 = preferences.edit();
        final SharedPreferences.Editor editorDay02 = preferences.edit();
        final SharedPreferences.Editor editorDay03 = preferences.edit();
        final SharedPreferences.Editor editorDay04 = preferences.edit();
        final SharedPreferences.Editor editorDay05 = preferences.edit();
        final SharedPreferences.Editor editorDay06 = preferences.edit();
        final SharedPreferences.Editor editorDay07 = preferences.edit();

        // Shared by both recount methods, which put and apply the summary ints through them.
        totalEditor = preferences.edit();
        totalDaysEditor = preferences.edit();

        // Stores the new state of day 15, then recounts. The put and apply must come first: apply
        // updates the in-memory preferences at once, so the recount's getBoolean calls already see
        // this change while the disk write finishes in the background.
        dayCheckBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay01.putBoolean("EstPlan4dia15", isChecked);
                editorDay01.apply();
                // The branch decides which recount runs. Both set every flag from storage before
                // recounting.
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Same store-then-recount pattern for day 16, under key "EstPlan4dia16".
        dayCheckBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay02.putBoolean("EstPlan4dia16", isChecked);
                editorDay02.apply();
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Same pattern for day 17, under key "EstPlan4dia17".
        dayCheckBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay03.putBoolean("EstPlan4dia17", isChecked);
                editorDay03.apply();
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Same pattern for day 18, under key "EstPlan4dia18".
        dayCheckBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay04.putBoolean("EstPlan4dia18", isChecked);
                editorDay04.apply();
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Same pattern for day 19, under key "EstPlan4dia19".
        dayCheckBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay05.putBoolean("EstPlan4dia19", isChecked);
                editorDay05.apply();
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Same pattern for day 20, under key "EstPlan4dia20".
        dayCheckBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay06.putBoolean("EstPlan4dia20", isChecked);
                editorDay06.apply();
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Day 21, the last row of this week, follows the same store-then-recount steps under key
        // "EstPlan4dia21".
        dayCheckBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDay07.putBoolean("EstPlan4dia21", isChecked);
                editorDay07.apply();
                if (isChecked) setSetDayFlags();
                else clearUnsetDayFlags();
            }
        });

        // Seeds all 28 flags from storage so the fields match the file before any toggle. Days 1
        // to 14 and 22 to 28 have no box here but still come from the same file. A key that was
        // never written reads false and gives 0.
        if (preferences.getBoolean("EstPlan4dia01", false)) dayFlag01 = 1;
        else dayFlag01 = 0;
        if (preferences.getBoolean("EstPlan4dia02", false)) dayFlag02 = 1;
        else dayFlag02 = 0;
        if (preferences.getBoolean("EstPlan4dia03", false)) dayFlag03 = 1;
        else dayFlag03 = 0;
        if (preferences.getBoolean("EstPlan4dia04", false)) dayFlag04 = 1;
        else dayFlag04 = 0;
        if (preferences.getBoolean("EstPlan4dia05", false)) dayFlag05 = 1;
        else dayFlag05 = 0;
        if (preferences.getBoolean("EstPlan4dia06", false)) dayFlag06 = 1;
        else dayFlag06 = 0;
        if (preferences.getBoolean("EstPlan4dia07", false)) dayFlag07 = 1;
        else dayFlag07 = 0;
        if (preferences.getBoolean("EstPlan4dia08", false)) dayFlag08 = 1;
        else dayFlag08 = 0;
        if (preferences.getBoolean("EstPlan4dia09", false)) dayFlag09 = 1;
        else dayFlag09 = 0;
        if (preferences.getBoolean("EstPlan4dia10", false)) dayFlag10 = 1;
        else dayFlag10 = 0;
        if (preferences.getBoolean("EstPlan4dia11", false)) dayFlag11 = 1;
        else dayFlag11 = 0;
        if (preferences.getBoolean("EstPlan4dia12", false)) dayFlag12= 1;
        else dayFlag12 = 0;
        if (preferences.getBoolean("EstPlan4dia13", false)) dayFlag13 = 1;
        else dayFlag13 = 0;
        if (preferences.getBoolean("EstPlan4dia14", false)) dayFlag14 = 1;
        else dayFlag14 = 0;
        if (preferences.getBoolean("EstPlan4dia15", false)) dayFlag15 = 1;
        else dayFlag15 = 0;
        if (preferences.getBoolean("EstPlan4dia16", false)) dayFlag16 = 1;
        else dayFlag16 = 0;
        if (preferences.getBoolean("EstPlan4dia17", false)) dayFlag17 = 1;
        else dayFlag17 = 0;
        if (preferences.getBoolean("EstPlan4dia18", false)) dayFlag18 = 1;
        else dayFlag18 = 0;
        if (preferences.getBoolean("EstPlan4dia19", false)) dayFlag19 = 1;
        else dayFlag19 = 0;
        if (preferences.getBoolean("EstPlan4dia20", false)) dayFlag20 = 1;
        else dayFlag20 = 0;
        if (preferences.getBoolean("EstPlan4dia21", false)) dayFlag21 = 1;
        else dayFlag21 = 0;
        if (preferences.getBoolean("EstPlan4dia22", false)) dayFlag22 = 1;
        else dayFlag22 = 0;
        if (preferences.getBoolean("EstPlan4dia23", false)) dayFlag23 = 1;
        else dayFlag23 = 0;
        if (preferences.getBoolean("EstPlan4dia24", false)) dayFlag24 = 1;
        else dayFlag24 = 0;
        if (preferences.getBoolean("EstPlan4dia25", false)) dayFlag25 = 1;
        else dayFlag25 = 0;
        if (preferences.getBoolean("EstPlan4dia26", false)) dayFlag26 = 1;
        else dayFlag26 = 0;
        if (preferences.getBoolean("EstPlan4dia27", false)) dayFlag27 = 1;
        else dayFlag27 = 0;
        if (preferences.getBoolean("EstPlan4dia28", false)) dayFlag28 = 1;
        else dayFlag28 = 0;

        // The flags are filled here, but this method runs no recount, so it does not update the
        // Plan4Est views or the summary ints; they change only after a box is toggled.
        return view;
    }
    /**
     * Recount used after a box is unticked. It rebuilds all 28 flags from storage, sums them, and
     * pushes the result to the Plan4Est views and the two summary ints. The result depends only on
     * the stored keys, not on the flag values held before the call. It needs onCreateView to have
     * run first, because it uses preferences and both editors.
     */
    public void clearUnsetDayFlags() {
        // Every flag is set to 1 first, then reset to 0 here. This is the path taken when a box is
        // unticked, so it drops any day whose stored value is now false before recounting.
        dayFlag01 = dayFlag02 = dayFlag03 = dayFlag04 = dayFlag05 = dayFlag06 = dayFlag07 = dayFlag08 = dayFlag09 = dayFlag10 = dayFlag11 = dayFlag12 = dayFlag13 = dayFlag14 = dayFlag15 = dayFlag16 = dayFlag17 = dayFlag18 = dayFlag19 = dayFlag20 = dayFlag21 = dayFlag22 = dayFlag23 = dayFlag24 = dayFlag25 = dayFlag26 = dayFlag27 = dayFlag28 = 1;
        // A missing key counts as false, so an unwritten day ends at 0 here, just as in the other
        // recount.
        if (!preferences.getBoolean("EstPlan4dia01", false)) dayFlag01 = 0;
        if (!preferences.getBoolean("EstPlan4dia02", false)) dayFlag02 = 0;
        if (!preferences.getBoolean("EstPlan4dia03", false)) dayFlag03 = 0;
        if (!preferences.getBoolean("EstPlan4dia04", false)) dayFlag04 = 0;
        if (!preferences.getBoolean("EstPlan4dia05", false)) dayFlag05 = 0;
        if (!preferences.getBoolean("EstPlan4dia06", false)) dayFlag06 = 0;
        if (!preferences.getBoolean("EstPlan4dia07", false)) dayFlag07 = 0;
        if (!preferences.getBoolean("EstPlan4dia08", false)) dayFlag08 = 0;
        if (!preferences.getBoolean("EstPlan4dia09", false)) dayFlag09 = 0;
        if (!preferences.getBoolean("EstPlan4dia10", false)) dayFlag10 = 0;
        if (!preferences.getBoolean("EstPlan4dia11", false)) dayFlag11 = 0;
        if (!preferences.getBoolean("EstPlan4dia12", false)) dayFlag12 = 0;
        if (!preferences.getBoolean("EstPlan4dia13", false)) dayFlag13 = 0;
        if (!preferences.getBoolean("EstPlan4dia14", false)) dayFlag14 = 0;
        if (!preferences.getBoolean("EstPlan4dia15", false)) dayFlag15 = 0;
        if (!preferences.getBoolean("EstPlan4dia16", false)) dayFlag16 = 0;
        if (!preferences.getBoolean("EstPlan4dia17", false)) dayFlag17 = 0;
        if (!preferences.getBoolean("EstPlan4dia18", false)) dayFlag18 = 0;
        if (!preferences.getBoolean("EstPlan4dia19", false)) dayFlag19 = 0;
        if (!preferences.getBoolean("EstPlan4dia20", false)) dayFlag20 = 0;
        if (!preferences.getBoolean("EstPlan4dia21", false)) dayFlag21 = 0;
        if (!preferences.getBoolean("EstPlan4dia22", false)) dayFlag22 = 0;
        if (!preferences.getBoolean("EstPlan4dia23", false)) dayFlag23 = 0;
        if (!preferences.getBoolean("EstPlan4dia24", false)) dayFlag24 = 0;
        if (!preferences.getBoolean("EstPlan4dia25", false)) dayFlag25 = 0;
        if (!preferences.getBoolean("EstPlan4dia26", false)) dayFlag26 = 0;
        if (!preferences.getBoolean("EstPlan4dia27", false)) dayFlag27 = 0;
        if (!preferences.getBoolean("EstPlan4dia28", false)) dayFlag28 = 0;

        // The int sum ranges from 0 to 28 and is widened to double so the percent below keeps its
        // fraction.
        double total = dayFlag01 + dayFlag02 + dayFlag03 + dayFlag04 + dayFlag05 + dayFlag06 + dayFlag07 + dayFlag08 + dayFlag09 + dayFlag10 + dayFlag11 + dayFlag12 + dayFlag13 + dayFlag14 + dayFlag15 + dayFlag16 + dayFlag17 + dayFlag18 + dayFlag19 + dayFlag20 + dayFlag21 + dayFlag22 + dayFlag23 + dayFlag24 + dayFlag25 + dayFlag26 + dayFlag27 + dayFlag28;
        // Percentage of the 28 plan days completed
        double percent = 100.0 * total / 28.0;
        // Example: 10 stored days give a percent of 100 * 10 / 28 = 35.71 and daysLeft = 28 - 10 =
        // 18.
        double daysLeft = 28 - total;
        // The bar gets the percent cut down to an int, 35 in the example. The three views are
        // static fields on Plan4Est, reached through the class rather than through this fragment,
        // so they must be set before any box is toggled.
        Plan4Est.progressBar.setProgress((int)percent);
        // "%.0f" rounds to the nearest whole number, so the same 35.71 is shown as 36 while the
        // bar and the stored int hold 35. With all 28 days done, both read 100.
        Plan4Est.percentText.setText(String.format("%.0f", percent));
        // daysLeft is always a whole number because total is a count, so this prints it exactly,
        // for example 18.
        Plan4Est.remainingDaysText.setText(String.format("%.0f", daysLeft));
        // Saved under "EstPlan4TOTAL" as the truncated percent, from 0 to 100.
        totalEditor.putInt("EstPlan4TOTAL", (int)percent);
        totalEditor.apply();
        // Saved under "EstPlan4TOTALDIAS" as the days left, from 28 down to 0.
        totalDaysEditor.putInt("EstPlan4TOTALDIAS", (int)daysLeft);
        totalDaysEditor.apply();
    }
    /**
     * Recount used after a box is ticked. It clears all flags, sets each one whose stored key is
     * true, then sums and publishes exactly as clearUnsetDayFlags does, so both methods give the
     * same numbers for the same stored keys.
     */
    public void setSetDayFlags() {
        // Every flag is reset to 0 first, then set to 1 here. This is the path taken when a box is
        // ticked, so it picks up any day whose stored value is now true before recounting.
        dayFlag01 = dayFlag02 = dayFlag03 = dayFlag04 = dayFlag05 = dayFlag06 = dayFlag07 = dayFlag08 = dayFlag09 = dayFlag10 = dayFlag11 = dayFlag12 = dayFlag13 = dayFlag14 = dayFlag15 = dayFlag16 = dayFlag17 = dayFlag18 = dayFlag19 = dayFlag20 = dayFlag21 = dayFlag22 = dayFlag23 = dayFlag24 = dayFlag25 = dayFlag26 = dayFlag27 = dayFlag28 = 0;
        // Each check re-reads the file, so the box just ticked, already applied by its listener,
        // is counted here.
        if (preferences.getBoolean("EstPlan4dia01", false)) dayFlag01 = 1;
        if (preferences.getBoolean("EstPlan4dia02", false)) dayFlag02 = 1;
        if (preferences.getBoolean("EstPlan4dia03", false)) dayFlag03 = 1;
        if (preferences.getBoolean("EstPlan4dia04", false)) dayFlag04 = 1;
        if (preferences.getBoolean("EstPlan4dia05", false)) dayFlag05 = 1;
        if (preferences.getBoolean("EstPlan4dia06", false)) dayFlag06 = 1;
        if (preferences.getBoolean("EstPlan4dia07", false)) dayFlag07 = 1;
        if (preferences.getBoolean("EstPlan4dia08", false)) dayFlag08 = 1;
        if (preferences.getBoolean("EstPlan4dia09", false)) dayFlag09 = 1;
        if (preferences.getBoolean("EstPlan4dia10", false)) dayFlag10 = 1;
        if (preferences.getBoolean("EstPlan4dia11", false)) dayFlag11 = 1;
        if (preferences.getBoolean("EstPlan4dia12", false)) dayFlag12 = 1;
        if (preferences.getBoolean("EstPlan4dia13", false)) dayFlag13 = 1;
        if (preferences.getBoolean("EstPlan4dia14", false)) dayFlag14 = 1;
        if (preferences.getBoolean("EstPlan4dia15", false)) dayFlag15 = 1;
        if (preferences.getBoolean("EstPlan4dia16", false)) dayFlag16 = 1;
        if (preferences.getBoolean("EstPlan4dia17", false)) dayFlag17 = 1;
        if (preferences.getBoolean("EstPlan4dia18", false)) dayFlag18 = 1;
        if (preferences.getBoolean("EstPlan4dia19", false)) dayFlag19 = 1;
        if (preferences.getBoolean("EstPlan4dia20", false)) dayFlag20 = 1;
        if (preferences.getBoolean("EstPlan4dia21", false)) dayFlag21 = 1;
        if (preferences.getBoolean("EstPlan4dia22", false)) dayFlag22 = 1;
        if (preferences.getBoolean("EstPlan4dia23", false)) dayFlag23 = 1;
        if (preferences.getBoolean("EstPlan4dia24", false)) dayFlag24 = 1;
        if (preferences.getBoolean("EstPlan4dia25", false)) dayFlag25 = 1;
        if (preferences.getBoolean("EstPlan4dia26", false)) dayFlag26 = 1;
        if (preferences.getBoolean("EstPlan4dia27", false)) dayFlag27 = 1;
        if (preferences.getBoolean("EstPlan4dia28", false)) dayFlag28 = 1;

        // Same sum as in the other recount. For example, 28 stored days give 28, a percent of 100
        // and daysLeft of 0.
        double total = dayFlag01 + dayFlag02 + dayFlag03 + dayFlag04 + dayFlag05 + dayFlag06 + dayFlag07 + dayFlag08 + dayFlag09 + dayFlag10 + dayFlag11 + dayFlag12 + dayFlag13 + dayFlag14 + dayFlag15 + dayFlag16 + dayFlag17 + dayFlag18 + dayFlag19 + dayFlag20 + dayFlag21 + dayFlag22 + dayFlag23 + dayFlag24 + dayFlag25 + dayFlag26 + dayFlag27 + dayFlag28;
        // Percentage of the 28 plan days completed
        double percent = 100.0 * total / 28.0;
        double daysLeft = 28 - total;
        // From here on the steps match clearUnsetDayFlags line for line, so any change to the
        // display or the stored ints has to be made in both methods.
        Plan4Est.progressBar.setProgress((int)percent);
        Plan4Est.percentText.setText(String.format("%.0f", percent));
        Plan4Est.remainingDaysText.setText(String.format("%.0f", daysLeft));
        totalEditor.putInt("EstPlan4TOTAL", (int)percent);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan4TOTALDIAS", (int)daysLeft);
        totalDaysEditor.apply();
    }
    /**
     * Handles taps on the seven rows. Each case starts the activity for its day, then writes the
     * plain "diaNN" keys, which are separate from the "EstPlan4diaNN" completion keys, so that
     * exactly the opened day is true among dia01 to dia21. The shared tail after the switch then
     * clears dia22 to dia28.
     */
    @Override
    public void onClick(View v) {
        // Opens the chosen day and marks it as the only current day
        switch (v.getId()) {
            // Row 1 is day 15: it opens Dia15 and leaves "dia15" as the only true key.
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia15.class));
                // Each write uses its own fresh editor and apply, so the writes land one at a time
                // in order. The file ends up the same as a single batched edit would leave it.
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
                // The one true key in this case, matching the day that was opened.
                preferences.edit().putBoolean("dia15", true).apply();
                preferences.edit().putBoolean("dia16", false).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                break;
            // Row 2 is day 16: it opens Dia16 and sets only "dia16" true.
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia16.class));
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
                preferences.edit().putBoolean("dia16", true).apply();
                preferences.edit().putBoolean("dia17", false).apply();
                preferences.edit().putBoolean("dia18", false).apply();
                preferences.edit().putBoolean("dia19", false).apply();
                preferences.edit().putBoolean("dia20", false).apply();
                preferences.edit().putBoolean("dia21", false).apply();
                break;
            // Row 3 is day 17: it opens Dia17 and sets only "dia17" true.
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia17.class));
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
                break;
            // Row 4 is day 18: it opens Dia18 and sets only "dia18" true.
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia18.class));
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
                break;
            // Row 5 is day 19: it opens Dia19 and sets only "dia19" true.
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia19.class));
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
                break;
            // Row 6 is day 20: it opens Dia20 and sets only "dia20" true.
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia20.class));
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
                break;
            // Row 7 is day 21: it opens Dia21 and sets only "dia21" true.
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia21.class));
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
                break;
            // Any other id returns here, so no activity starts and the tail writes for days 22 to
            // 28 are skipped.
            default:
                return;
        }

        // Reached only after one of the seven cases. It clears the keys for days 22 to 28, which
        // the cases do not touch, so all 28 current-day keys are written on each tap. Example:
        // tapping row 3 leaves "dia17" true and the other 27 keys false.
        preferences.edit().putBoolean("dia22", false).apply();
        preferences.edit().putBoolean("dia23", false).apply();
        preferences.edit().putBoolean("dia24", false).apply();
        preferences.edit().putBoolean("dia25", false).apply();
        preferences.edit().putBoolean("dia26", false).apply();
        preferences.edit().putBoolean("dia27", false).apply();
        preferences.edit().putBoolean("dia28", false).apply();
    }
}
