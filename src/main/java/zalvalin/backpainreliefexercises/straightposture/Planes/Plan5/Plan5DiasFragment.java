/*
 * Shows days 8 to 14 of a 28-day plan as seven rows, each with a day label, a tappable row that
 * opens that day's screen and a circular check box marking the day as done. Done flags for all 28
 * days live in the "EstPlan5" preferences file under "EstPlan5dia01" to "EstPlan5dia28"; the boxes
 * here write only days 08 to 14, but every recount reads all 28. Toggling a box first stores its
 * flag, then calls onDayChecked or onDayUnchecked, which rebuild the 28 counters from storage,
 * push percent done and days left to the static views of Plan5Est, and save both numbers as
 * "EstPlan5TOTAL" and "EstPlan5TOTALDIAS". Tapping a row starts the matching Dia08 to Dia14
 * activity and rewrites the "dia01" to "dia28" flags so only the chosen day is true.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5;

import static android.content.Context.MODE_PRIVATE;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;

import com.uniquestudio.library.CircleCheckBox;

/**
 * Acts as the single click listener for all seven rows, and onClick tells them apart by view id.
 * The listeners and both recount methods depend on prefs and the two total editors, which are set
 * only in onCreateView. No recount can run before that, because the check box listeners that call
 * them are attached there too.
 */
public class Plan5DiasFragment extends Fragment implements View.OnClickListener{

    /**
     * Tappable rows 01 to 07, which map in order to plan days 08 to 14. Button01 opens Dia08 and
     * Button07 opens Dia14.
     */
    LinearLayout button01Layout, button02Layout, button03Layout, button04Layout, button05Layout, button06Layout, button07Layout;

    /**
     * Handle to the "EstPlan5" file, set in onCreateView. The box listeners, both recount methods
     * and onClick all read or write through it, so it must be set before any of them runs.
     */
    SharedPreferences prefs;

    /**
     * Boxes 01 to 07 show the stored flags for days 08 to 14. A box's key is its number plus
     * seven, so checkBox01 uses "EstPlan5dia08" and checkBox07 uses "EstPlan5dia14".
     */
    com.uniquestudio.library.CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;

    /**
     * One counter per plan day: 1 if that day's stored flag is true, 0 if it is false or absent.
     * Summing all 28 gives the number of finished days, which the recount methods turn into a
     * percentage. The fields keep their values between recounts, but each recount rebuilds every
     * one of them from storage.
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
     * Editors for the two summary values, created in onCreateView and reused by every recount.
     * Each put is followed at once by apply, so each call writes only its one key.
     */
    SharedPreferences.Editor totalEditor = null;
    /**
     * Writes the days-left count into the same file that totalEditor writes the percentage into.
     */
    SharedPreferences.Editor totalDaysEditor = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The layout's labels are numbered 1 to 7. They are relabelled below so that row n reads
        // as day n plus seven.
        TextView dia1 = rootView.findViewById(R.id.dia1);
        TextView dia2 = rootView.findViewById(R.id.dia2);
        TextView dia3 = rootView.findViewById(R.id.dia3);
        TextView dia4 = rootView.findViewById(R.id.dia4);
        TextView dia5 = rootView.findViewById(R.id.dia5);
        TextView dia6 = rootView.findViewById(R.id.dia6);
        TextView dia7 = rootView.findViewById(R.id.dia7);


        // Example: dia3 gets R.string.dia10, matching checkBox03 and Button03, which both refer to
        // day 10.
        dia1.setText(R.string.dia8);
        dia2.setText(R.string.dia9);
        dia3.setText(R.string.dia10);
        dia4.setText(R.string.dia11);
        dia5.setText(R.string.dia12);
        dia6.setText(R.string.dia13);
        dia7.setText(R.string.dia14);



        // Every row shares this fragment as its listener, so onClick needs a case for each of
        // these seven ids; a row whose id has no case would do nothing when tapped.
        button01Layout = rootView.findViewById(R.id.Button01);
        button01Layout.setOnClickListener(this);

        button02Layout = rootView.findViewById(R.id.Button02);
        button02Layout.setOnClickListener(this);

        button03Layout = rootView.findViewById(R.id.Button03);
        button03Layout.setOnClickListener(this);

        button04Layout = rootView.findViewById(R.id.Button04);
        button04Layout.setOnClickListener(this);

        button05Layout = rootView.findViewById(R.id.Button05);
        button05Layout.setOnClickListener(this);

        button06Layout = rootView.findViewById(R.id.Button06);
        button06Layout.setOnClickListener(this);

        button07Layout = rootView.findViewById(R.id.Button07);
        button07Layout.setOnClickListener(this);

        // CircleCheckBox comes from an external library and reports changes through its own
        // OnCheckedChangeListener, whose callback receives only the new state and not the view.
        checkBox01 = rootView.findViewById(R.id.circle_check_box_01);
        checkBox02 = rootView.findViewById(R.id.circle_check_box_02);
        checkBox03 = rootView.findViewById(R.id.circle_check_box_03);
        checkBox04 = rootView.findViewById(R.id.circle_check_box_04);
        checkBox05 = rootView.findViewById(R.id.circle_check_box_05);
        checkBox06 = rootView.findViewById(R.id.circle_check_box_06);
        checkBox07 = rootView.findViewById(R.id.circle_check_box_07);

        // requireContext does not throw here because onCreateView runs while the fragment is
        // attached. MODE_PRIVATE limits the file to this app.
        prefs = requireContext().getSharedPreferences("EstPlan5", MODE_PRIVATE);

        // The stored states are applied before any listener is attached, so restoring them cannot
        // reach the recount handlers below. A missing key reads as false, so with no saved data
        // all seven boxes start empty.
        checkBox01.setChecked(prefs.getBoolean("EstPlan5dia08", false));
        checkBox02.setChecked(prefs.getBoolean("EstPlan5dia09", false));
        checkBox03.setChecked(prefs.getBoolean("EstPlan5dia10", false));
        checkBox04.setChecked(prefs.getBoolean("EstPlan5dia11", false));
        checkBox05.setChecked(prefs.getBoolean("EstPlan5dia12", false));
        checkBox06.setChecked(prefs.getBoolean("EstPlan5dia13", false));
        checkBox07.setChecked(prefs.getBoolean("EstPlan5dia14", false));

        // Each box gets its own editor. Its listener captures the editor and reuses it for every
        // later toggle of that box, and all seven write into the same "EstPlan5" file.
        SharedPreferences.Editor checkBox01Editor = prefs.edit();
        SharedPreferences.Editor checkBox02Editor = prefs.edit();
        SharedPreferences.Editor checkBox03Editor = prefs.edit();
        SharedPreferences.Editor checkBox04Editor = prefs.edit();
        SharedPreferences.Editor checkBox05Editor = prefs.edit();
        SharedPreferences.Editor checkBox06Editor = prefs.edit();
        SharedPreferences.Editor checkBox07Editor = prefs.edit();
        // The two summary editors are fields rather than locals because onDayChecked and
        // onDayUnchecked are separate methods that need them. They stay null until these lines
        // run.
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();



        // All seven listeners follow one pattern: store the box's own flag, then recount. Only the
        // key differs, from "EstPlan5dia08" for checkBox01 to "EstPlan5dia14" for checkBox07.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                // apply puts the new value into the in-memory preferences at once and writes it to
                // disk later, so the recount that follows already reads the flag just stored. If
                // the recount ran first, it would read the old value and the totals would lag one
                // toggle behind.
                checkBox01Editor.putBoolean("EstPlan5dia08", isChecked).apply();

                // A check resets counters to 0 and raises set days, and an uncheck resets them to
                // 1 and lowers cleared days. Either way each counter again equals its stored flag.
                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });
        // checkBox02 repeats the checkBox01 pattern for day 09: store "EstPlan5dia09", then
        // recount all 28 days.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                checkBox02Editor.putBoolean("EstPlan5dia09", isChecked).apply();

                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });
        // checkBox03 handles day 10, the day that the third row's label and Button03 also refer
        // to.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                checkBox03Editor.putBoolean("EstPlan5dia10", isChecked).apply();

                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });
        // checkBox04 handles day 11. Its write goes to the same file the recount reads, so the
        // next line sees it.
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                checkBox04Editor.putBoolean("EstPlan5dia11", isChecked).apply();

                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });
        // checkBox05 handles day 12 with the same store-then-recount order.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                checkBox05Editor.putBoolean("EstPlan5dia12", isChecked).apply();

                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });

        // checkBox06 handles day 13 with the same store-then-recount order.
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                checkBox06Editor.putBoolean("EstPlan5dia13", isChecked).apply();

                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });
        // checkBox07 handles day 14, the last day this screen can change.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                checkBox07Editor.putBoolean("EstPlan5dia14", isChecked).apply();

                if (isChecked) {
                    onDayChecked();
                } else {
                    onDayUnchecked();
                }
            }
        });

        // First load of all 28 counters, so the fields match storage as soon as the view exists.
        // Each block sets its counter to 1 or 0 from its key, with an absent key counting as 0.
        if (prefs.getBoolean("EstPlan5dia01", false)) {
            day01Done =1;
        }else{
            day01Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia02", false)) {
            day02Done =1;
        }else{
            day02Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia03", false)) {
            day03Done =1;
        }else{
            day03Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia04", false)) {
            day04Done =1;
        }else{
            day04Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia05", false)) {
            day05Done =1;
        }else{
            day05Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia06", false)) {
            day06Done =1;
        }else{
            day06Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia07", false)) {
            day07Done =1;
        }else{
            day07Done = 0;
        }

        // Days 08 to 14 are the ones tied to this screen's boxes, so these seven counters agree
        // with the states just shown in checkBox01 to checkBox07.
        if (prefs.getBoolean("EstPlan5dia08", false)) {
            day08Done =1;
        }else{
            day08Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia09", false)) {
            day09Done =1;
        }else{
            day09Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia10", false)) {
            day10Done =1;
        }else{
            day10Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia11", false)) {
            day11Done =1;
        }else{
            day11Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia12", false)) {
            day12Done =1;
        }else{
            day12Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia13", false)) {
            day13Done =1;
        }else{
            day13Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia14", false)) {
            day14Done =1;
        }else{
            day14Done = 0;
        }

        // Days 15 to 28 are read only to keep the 28-day total complete; no control on this screen
        // writes their keys.
        if (prefs.getBoolean("EstPlan5dia15", false)) {
            day15Done =1;
        }else{
            day15Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia16", false)) {
            day16Done =1;
        }else{
            day16Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia17", false)) {
            day17Done =1;
        }else{
            day17Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia18", false)) {
            day18Done =1;
        }else{
            day18Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia19", false)) {
            day19Done =1;
        }else{
            day19Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia20", false)) {
            day20Done =1;
        }else{
            day20Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia21", false)) {
            day21Done =1;
        }else{
            day21Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia22", false)) {
            day22Done =1;
        }else{
            day22Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia23", false)) {
            day23Done =1;
        }else{
            day23Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia24", false)) {
            day24Done =1;
        }else{
            day24Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia25", false)) {
            day25Done =1;
        }else{
            day25Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia26", false)) {
            day26Done =1;
        }else{
            day26Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia27", false)) {
            day27Done =1;
        }else{
            day27Done = 0;
        }

        if (prefs.getBoolean("EstPlan5dia28", false)) {
            day28Done =1;
        }else{
            day28Done = 0;
        }

        // The view is returned only after labels, click handlers, box states, box listeners and
        // counters are all in place.
        return rootView;
    }

    /**
     * Recount after a box is cleared. This sets every counter to 1, then lowers counters whose
     * stored flag is false. Each counter therefore again equals its stored flag.
     */
    public void onDayUnchecked() {
        // The chained assignment is evaluated right to left and sets all 28 fields to 1 in one
        // statement. The checks below then clear each day whose key is false or absent.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 1;

        // A missing key reads as false here, so a day that was never stored drops to 0 just like
        // one stored as false.
        if (!prefs.getBoolean("EstPlan5dia01", false)) {
            day01Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia02", false)) {
            day02Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia03", false)) {
            day03Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia04", false)) {
            day04Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia05", false)) {
            day05Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia06", false)) {
            day06Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia07", false)) {
            day07Done = 0;
        }

        // When checkBox01 has just been cleared, its listener has already applied false for this
        // key, so day08Done drops to 0 here.
        if (!prefs.getBoolean("EstPlan5dia08", false)) {
            day08Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia09", false)) {
            day09Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia10", false)) {
            day10Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia11", false)) {
            day11Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia12", false)) {
            day12Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia13", false)) {
            day13Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia14", false)) {
            day14Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia15", false)) {
            day15Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia16", false)) {
            day16Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia17", false)) {
            day17Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia18", false)) {
            day18Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia19", false)) {
            day19Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia20", false)) {
            day20Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia21", false)) {
            day21Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia22", false)) {
            day22Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia23", false)) {
            day23Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia24", false)) {
            day24Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia25", false)) {
            day25Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia26", false)) {
            day26Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia27", false)) {
            day27Done = 0;
        }

        if (!prefs.getBoolean("EstPlan5dia28", false)) {
            day28Done = 0;
        }

        // Sum of 28 counters that are each 0 or 1, so it lies between 0 and 28. The int sum is
        // widened to double so the division below keeps its fraction.
        double totalDone = (day01Done + day02Done + day03Done + day04Done + day05Done + day06Done
                + day07Done + day08Done + day09Done + day10Done + day11Done + day12Done
                + day13Done + day14Done + day15Done + day16Done + day17Done + day18Done
                + day19Done + day20Done + day21Done + day22Done + day23Done + day24Done
                + day25Done + day26Done + day27Done + day28Done);

        // Percent done out of 28 days. Example: 10 finished days give 100 * 10 / 28 = 35.71...; 14
        // give 50; 28 give 100; 0 give 0. The float literals are widened to double in this
        // expression.
        double donePercent = 100f * totalDone / 28f;

        // Days left: with 10 finished this is 18. It cannot go below 0 because totalDone is at
        // most 28.
        double remainingDays = 28f - totalDone;

        // The cast truncates toward zero, so 35.71 sets the bar to 35, while the next line formats
        // with "%.0f", which rounds half up and shows "36" for the same value.
        Plan5Est.progressBar.setProgress((int) donePercent);
        // With zero decimals only the rounded whole number is shown: 50.0 shows "50".
        Plan5Est.percentText.setText(String.format("%.0f",donePercent));
        // remainingDays is always a whole number here, so the text shows it unchanged, for example
        // "18".
        Plan5Est.remainingDaysText.setText(String.format("%.0f",remainingDays));

        // The truncated percent is stored, matching the bar rather than the rounded text, so 35.71
        // is saved as 35.
        totalEditor.putInt("EstPlan5TOTAL", (int) donePercent).apply();
        // After apply, later reads of this file see the new value at once, even while the disk
        // write is still pending.
        totalDaysEditor.putInt("EstPlan5TOTALDIAS", (int)remainingDays).apply();
    }

    /**
     * Recount after a box is set. This is the mirror of onDayUnchecked: it sets every counter to
     * 0, then raises counters whose stored flag is true. A day cleared elsewhere since the last
     * recount is therefore not counted.
     */
    public void onDayChecked() {
        // Resets all 28 counters to 0 before the stored flags raise them, so the total reflects
        // storage and not any earlier counter values.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 0;

        // The same 28 checks as in onCreateView, without else branches because every counter
        // already starts at 0.
        if (prefs.getBoolean("EstPlan5dia01", false)) {
            day01Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia02", false)) {
            day02Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia03", false)) {
            day03Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia04", false)) {
            day04Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia05", false)) {
            day05Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia06", false)) {
            day06Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia07", false)) {
            day07Done =1;
        }

        // Days 08 to 14 are the ones this screen's boxes write. The day just checked reads true
        // here because its listener applied it before calling this method.
        if (prefs.getBoolean("EstPlan5dia08", false)) {
            day08Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia09", false)) {
            day09Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia10", false)) {
            day10Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia11", false)) {
            day11Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia12", false)) {
            day12Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia13", false)) {
            day13Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia14", false)) {
            day14Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia15", false)) {
            day15Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia16", false)) {
            day16Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia17", false)) {
            day17Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia18", false)) {
            day18Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia19", false)) {
            day19Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia20", false)) {
            day20Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia21", false)) {
            day21Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia22", false)) {
            day22Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia23", false)) {
            day23Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia24", false)) {
            day24Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia25", false)) {
            day25Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia26", false)) {
            day26Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia27", false)) {
            day27Done =1;
        }

        if (prefs.getBoolean("EstPlan5dia28", false)) {
            day28Done =1;
        }

        // The sum, percentage and days-left steps are the same as in onDayUnchecked, so both
        // methods give the same numbers for the same stored flags.
        double totalDone = (day01Done + day02Done + day03Done + day04Done + day05Done + day06Done
                + day07Done + day08Done + day09Done + day10Done + day11Done + day12Done
                + day13Done + day14Done + day15Done + day16Done + day17Done + day18Done
                + day19Done + day20Done + day21Done + day22Done + day23Done + day24Done
                + day25Done + day26Done + day27Done + day28Done);

        double donePercent = 100f * totalDone / 28f;
        double remainingDays = 28f - totalDone;

        // The bar and both texts are static fields of Plan5Est. They must already refer to views
        // when a box is toggled, or these calls throw NullPointerException.
        Plan5Est.progressBar.setProgress((int) donePercent);
        Plan5Est.percentText.setText(String.format("%.0f",donePercent));
        Plan5Est.remainingDaysText.setText(String.format("%.0f",remainingDays));

        // Both recount methods write the same two keys, so whichever ran last decides the stored
        // totals.
        totalEditor.putInt("EstPlan5TOTAL", (int) donePercent).apply();
        totalDaysEditor.putInt("EstPlan5TOTALDIAS", (int)remainingDays).apply();
    }


    /**
     * Opens the screen for the tapped row, then records in the same file which of the 28 days was
     * opened. It uses the "dia01" to "dia28" keys, which are separate from the "EstPlan5dia" done
     * flags and do not change the totals.
     */
    @Override
    public void onClick(View view) {

        Intent i;

        // A case label needs each R.id value to be a compile-time constant. A view id that matches
        // no case skips the whole switch, so nothing is started or written.
        switch (view.getId()) {

            // Button01 opens Dia08, matching the relabelled first row and checkBox01.
            case R.id.Button01:
                // The Intent names only the target class and carries no extras, so it passes no
                // day number itself; the day is recorded only through the "dia" flags written
                // below.
                i = new Intent(getContext(), Dia08.class);
                // startActivity only requests the launch, so the flag writes below still run
                // within this same click handler.
                startActivity(i);

                // Each of the 28 writes uses a fresh editor and its own apply, so each key changes
                // in memory as soon as its line runs. Together they leave exactly one of "dia01"
                // to "dia28" true, here "dia08", whatever the keys held before.
                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", false).apply();
                // The only true flag for this row, naming the same day as the activity just
                // started.
                prefs.edit().putBoolean("dia08", true).apply();
                prefs.edit().putBoolean("dia09", false).apply();
                prefs.edit().putBoolean("dia10", false).apply();
                prefs.edit().putBoolean("dia11", false).apply();
                prefs.edit().putBoolean("dia12", false).apply();
                prefs.edit().putBoolean("dia13", false).apply();
                prefs.edit().putBoolean("dia14", false).apply();

                // Days 15 to 28 are cleared too, so any of these keys left true earlier is reset
                // by this tap.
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
            // Button02 repeats the Button01 pattern for day 09: start Dia09, then set "dia09" true
            // and the other 27 keys false.
            case R.id.Button02:
                i = new Intent(getContext(), Dia09.class);
                startActivity(i);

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
            // Button03 handles day 10 with Dia10. From case to case only the target class and the
            // position of the single true flag change.
            case R.id.Button03:
                i = new Intent(getContext(), Dia10.class);
                startActivity(i);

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
            // Button04 handles day 11: start Dia11 and make "dia11" the only true flag.
            case R.id.Button04:
                i = new Intent(getContext(), Dia11.class);
                startActivity(i);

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
            // Button05 handles day 12: start Dia12 and make "dia12" the only true flag.
            case R.id.Button05:
                i = new Intent(getContext(), Dia12.class);
                startActivity(i);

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
            // Button06 handles day 13: start Dia13 and make "dia13" the only true flag.
            case R.id.Button06:
                i = new Intent(getContext(), Dia13.class);
                startActivity(i);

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
            // Button07 handles day 14, the last row: start Dia14 and make "dia14" the only true
            // flag.
            case R.id.Button07:
                i = new Intent(getContext(), Dia14.class);
                startActivity(i);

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
                // Each case ends with break, so one tap runs exactly one block of writes.
                break;
        }
    }
}
