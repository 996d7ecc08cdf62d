/*
 * Shows the first seven days of a 28-day exercise plan as tappable rows with round check boxes,
 * and stores each day's done state in the private "EstPlan5" preference file. onCreateView
 * inflates the layout, restores the seven marks from keys EstPlan5dia01 to EstPlan5dia07, and then
 * registers a listener on each box. Each toggle writes its own key and calls one of the two
 * refresh methods. Those methods re-read all 28 day keys, recompute the percent done and the days
 * left, show both through static views held by Plan5Est, and store them as EstPlan5TOTAL and
 * EstPlan5TOTALDIAS. Tapping a row starts that day's activity and records it as the single
 * selected day under keys dia01 to dia28 in the same file. The prefs field and both total editors
 * are set in onCreateView, so clicks and toggles rely on the view having been created first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;

import com.uniquestudio.library.CircleCheckBox;

/**
 * The fragment acts as the click listener for the seven day rows, so onClick tells them apart by
 * view id. Box toggles go through separate anonymous listeners instead.
 */
public class Week1Fragment extends Fragment implements View.OnClickListener {

    /**
     * Row containers for days 1 to 7. Their ids, Button01 to Button07, decide which day activity
     * onClick starts.
     */
    LinearLayout dayButton01, dayButton02, dayButton03, dayButton04, dayButton05, dayButton06, dayButton07;
    /**
     * One box per shown day. The two-digit suffix matches the stored key EstPlan5diaNN that the
     * box mirrors.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;

    /**
     * These are 0/1 flags, one per plan day, mirroring the booleans EstPlan5dia01 to
     * EstPlan5dia28. Holding them as ints lets the refresh methods add them straight into a count
     * of done days. Days 1 to 7 are the ones with a box on this screen.
     */
    int dia01Done = 0, dia02Done = 0, dia03Done = 0, dia04Done = 0, dia05Done = 0, dia06Done = 0, dia07Done = 0;
    /**
     * Days 8 to 28 have no box here, yet they count toward progress. Their flags are only ever set
     * by reading storage or by the bulk resets in the refresh methods.
     */
    int dia08Done = 0, dia09Done = 0, dia10Done = 0, dia11Done = 0, dia12Done = 0, dia13Done = 0, dia14Done = 0;
    int dia15Done = 0, dia16Done = 0, dia17Done = 0, dia18Done = 0, dia19Done = 0, dia20Done = 0, dia21Done = 0;
    int dia22Done = 0, dia23Done = 0, dia24Done = 0, dia25Done = 0, dia26Done = 0, dia27Done = 0, dia28Done = 0;

    /**
     * This editor lives as long as the fragment and is reused on every refresh to store the
     * percentage, rather than being taken fresh each time.
     */
    SharedPreferences.Editor totalEditor = null;
    /**
     * A separate editor for the remaining-days count. It targets the same file, so both totals end
     * up side by side in EstPlan5.
     */
    SharedPreferences.Editor totalDaysEditor = null;

    /**
     * Handle to the EstPlan5 file, assigned in onCreateView. onClick and both refresh methods read
     * through it, so none of them may run before the view exists.
     */
    SharedPreferences prefs;

    /**
     * Builds the day list and loads state in a fixed order: find the views, open the preference
     * file, restore the box marks, create the editors, register the toggle listeners, and then
     * fill all 28 flags from storage.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Every row gets this fragment as its click listener, and onClick separates them by id.
        dayButton01 = (LinearLayout) rootView.findViewById(R.id.Button01);
        dayButton01.setOnClickListener(this);

        dayButton02 = (LinearLayout) rootView.findViewById(R.id.Button02);
        dayButton02.setOnClickListener(this);

        dayButton03 = (LinearLayout) rootView.findViewById(R.id.Button03);
        dayButton03.setOnClickListener(this);

        dayButton04 = (LinearLayout) rootView.findViewById(R.id.Button04);
        dayButton04.setOnClickListener(this);

        dayButton05 = (LinearLayout) rootView.findViewById(R.id.Button05);
        dayButton05.setOnClickListener(this);

        dayButton06 = (LinearLayout) rootView.findViewById(R.id.Button06);
        dayButton06.setOnClickListener(this);

        dayButton07 = (LinearLayout) rootView.findViewById(R.id.Button07);
        dayButton07.setOnClickListener(this);

        // The boxes pair with the rows above by their suffix. The casts fail at runtime if a
        // layout id points at a view of another type.
        checkBox01 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_07);

        // MODE_PRIVATE limits the file to this app. The same file holds the per-day done flags,
        // the selection keys written by onClick, and the two totals.
        prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Marks are restored before any listener is registered, so these setChecked calls cannot
        // reach the callbacks below or rewrite storage and totals. A key that was never stored
        // reads as false, so on first use every box starts empty.
        checkBox01.setChecked(prefs.getBoolean("EstPlan5dia01",false));
        checkBox02.setChecked(prefs.getBoolean("EstPlan5dia02",false));
        checkBox03.setChecked(prefs.getBoolean("EstPlan5dia03",false));
        checkBox04.setChecked(prefs.getBoolean("EstPlan5dia04",false));
        checkBox05.setChecked(prefs.getBoolean("EstPlan5dia05",false));
        checkBox06.setChecked(prefs.getBoolean("EstPlan5dia06",false));
        checkBox07.setChecked(prefs.getBoolean("EstPlan5dia07",false));

        // Each box gets its own editor, declared final so that its anonymous listener can capture
        // it. Each listener writes only its own key through it.
        final SharedPreferences.Editor dia01Editor = prefs.edit();
        final SharedPreferences.Editor dia02Editor = prefs.edit();
        final SharedPreferences.Editor dia03Editor = prefs.edit();
        final SharedPreferences.Editor dia04Editor = prefs.edit();
        final SharedPreferences.Editor dia05Editor = prefs.edit();
        final SharedPreferences.Editor dia06Editor = prefs.edit();
        final SharedPreferences.Editor dia07Editor = prefs.edit();

        // Both total editors are created here, which is why the refresh methods depend on
        // onCreateView having run.
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // Each listener writes the new state before refreshing. apply updates the in-memory
        // preferences map at once, so the recount that follows already sees the box just toggled.
        // If the refresh ran before the write, that day would be counted with its old value.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // This is the same key the restore step reads, so the mark comes back the next
                // time the view is built.
                dia01Editor.putBoolean("EstPlan5dia01", checked);
                dia01Editor.apply();
                // After a check all flags are reset to 0 and raised from storage, and after an
                // uncheck all are reset to 1 and lowered from storage. The branch follows the new
                // state.
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        // Boxes 2 to 7 repeat the day 1 listener and differ only in their editor and key.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // The key must match the restore step and both refresh methods exactly, because
                // getBoolean quietly falls back to false for any key it does not find.
                dia02Editor.putBoolean("EstPlan5dia02", checked);
                dia02Editor.apply();
                // Either branch recounts all 28 days from storage, so the result does not depend
                // on the flags left by onCreateView or by an earlier toggle.
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        // Day 3 box, with the same write-then-refresh sequence.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia03Editor.putBoolean("EstPlan5dia03", checked);
                dia03Editor.apply();
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Writes EstPlan5dia04 before the recount reads it.
                dia04Editor.putBoolean("EstPlan5dia04", checked);
                dia04Editor.apply();
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia05Editor.putBoolean("EstPlan5dia05", checked);
                dia05Editor.apply();
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                dia06Editor.putBoolean("EstPlan5dia06", checked);
                dia06Editor.apply();
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        // Last box on this screen. Day 7 is the highest day key that a box in this fragment ever
        // writes.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Same pattern: the stored value follows the new checked state, true or false.
                dia07Editor.putBoolean("EstPlan5dia07", checked);
                dia07Editor.apply();
                if (checked)
                    refreshProgressAfterCheck();
                else
                    refreshProgressAfterUncheck();
            }
        });

        // Progress covers all 28 days of the plan, not only the days shown here
        if (prefs.getBoolean("EstPlan5dia01", false))
            dia01Done = 1;
        else
            dia01Done = 0;

        // Days 2 to 28 follow the same rule. A stored true gives 1, and anything else, including a
        // missing key, gives 0.
        if (prefs.getBoolean("EstPlan5dia02", false))
            dia02Done = 1;
        else
            dia02Done = 0;

        if (prefs.getBoolean("EstPlan5dia03", false))
            dia03Done = 1;
        else
            dia03Done = 0;

        if (prefs.getBoolean("EstPlan5dia04", false))
            dia04Done = 1;
        else
            dia04Done = 0;

        if (prefs.getBoolean("EstPlan5dia05", false))
            dia05Done = 1;
        else
            dia05Done = 0;

        if (prefs.getBoolean("EstPlan5dia06", false))
            dia06Done = 1;
        else
            dia06Done = 0;

        if (prefs.getBoolean("EstPlan5dia07", false))
            dia07Done = 1;
        else
            dia07Done = 0;

        // From here on the keys belong to days without a box in this fragment. Their values come
        // only from what is already stored in this file.
        if (prefs.getBoolean("EstPlan5dia08", false))
            dia08Done = 1;
        else
            dia08Done = 0;

        if (prefs.getBoolean("EstPlan5dia09", false))
            dia09Done = 1;
        else
            dia09Done = 0;

        if (prefs.getBoolean("EstPlan5dia10", false))
            dia10Done = 1;
        else
            dia10Done = 0;

        if (prefs.getBoolean("EstPlan5dia11", false))
            dia11Done = 1;
        else
            dia11Done = 0;

        if (prefs.getBoolean("EstPlan5dia12", false))
            dia12Done = 1;
        else
            dia12Done = 0;

        if (prefs.getBoolean("EstPlan5dia13", false))
            dia13Done = 1;
        else
            dia13Done = 0;

        if (prefs.getBoolean("EstPlan5dia14", false))
            dia14Done = 1;
        else
            dia14Done = 0;

        if (prefs.getBoolean("EstPlan5dia15", false))
            dia15Done = 1;
        else
            dia15Done = 0;

        if (prefs.getBoolean("EstPlan5dia16", false))
            dia16Done = 1;
        else
            dia16Done = 0;

        if (prefs.getBoolean("EstPlan5dia17", false))
            dia17Done = 1;
        else
            dia17Done = 0;

        if (prefs.getBoolean("EstPlan5dia18", false))
            dia18Done = 1;
        else
            dia18Done = 0;

        if (prefs.getBoolean("EstPlan5dia19", false))
            dia19Done = 1;
        else
            dia19Done = 0;

        if (prefs.getBoolean("EstPlan5dia20", false))
            dia20Done = 1;
        else
            dia20Done = 0;

        if (prefs.getBoolean("EstPlan5dia21", false))
            dia21Done = 1;
        else
            dia21Done = 0;

        if (prefs.getBoolean("EstPlan5dia22", false))
            dia22Done = 1;
        else
            dia22Done = 0;

        if (prefs.getBoolean("EstPlan5dia23", false))
            dia23Done = 1;
        else
            dia23Done = 0;

        if (prefs.getBoolean("EstPlan5dia24", false))
            dia24Done = 1;
        else
            dia24Done = 0;

        if (prefs.getBoolean("EstPlan5dia25", false))
            dia25Done = 1;
        else
            dia25Done = 0;

        if (prefs.getBoolean("EstPlan5dia26", false))
            dia26Done = 1;
        else
            dia26Done = 0;

        if (prefs.getBoolean("EstPlan5dia27", false))
            dia27Done = 1;
        else
            dia27Done = 0;

        // Day 28 is the last flag. The fixed divisor of 28.0 in both refresh methods assumes
        // exactly these 28 keys.
        if (prefs.getBoolean("EstPlan5dia28", false))
            dia28Done = 1;
        else
            dia28Done = 0;

        // No progress figure is pushed to Plan5Est here. The shared views change only after a box
        // toggles.
        return rootView;
    }

    /**
     * Used after a box is cleared. It sets every flag to 1, then turns to 0 those stored as false,
     * so any day that went from false to true since the view was created is counted too.
     */
    public void refreshProgressAfterUncheck() {
        // One chained assignment sets all 28 ints to 1. The checks below then lower each day
        // stored as false or missing. For example, with days 1, 2 and 9 stored as true, 25 flags
        // drop to 0 and 3 stay at 1.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 1;

        // The negated test treats a missing key as not done, which gives the same outcome as the
        // check path for that day.
        if (!prefs.getBoolean("EstPlan5dia01", false))
            dia01Done = 0;
        if (!prefs.getBoolean("EstPlan5dia02", false))
            dia02Done = 0;
        if (!prefs.getBoolean("EstPlan5dia03", false))
            dia03Done = 0;
        if (!prefs.getBoolean("EstPlan5dia04", false))
            dia04Done = 0;
        if (!prefs.getBoolean("EstPlan5dia05", false))
            dia05Done = 0;
        if (!prefs.getBoolean("EstPlan5dia06", false))
            dia06Done = 0;
        if (!prefs.getBoolean("EstPlan5dia07", false))
            dia07Done = 0;
        if (!prefs.getBoolean("EstPlan5dia08", false))
            dia08Done = 0;
        if (!prefs.getBoolean("EstPlan5dia09", false))
            dia09Done = 0;
        if (!prefs.getBoolean("EstPlan5dia10", false))
            dia10Done = 0;
        if (!prefs.getBoolean("EstPlan5dia11", false))
            dia11Done = 0;
        if (!prefs.getBoolean("EstPlan5dia12", false))
            dia12Done = 0;
        if (!prefs.getBoolean("EstPlan5dia13", false))
            dia13Done = 0;
        if (!prefs.getBoolean("EstPlan5dia14", false))
            dia14Done = 0;
        if (!prefs.getBoolean("EstPlan5dia15", false))
            dia15Done = 0;
        if (!prefs.getBoolean("EstPlan5dia16", false))
            dia16Done = 0;
        if (!prefs.getBoolean("EstPlan5dia17", false))
            dia17Done = 0;
        if (!prefs.getBoolean("EstPlan5dia18", false))
            dia18Done = 0;
        if (!prefs.getBoolean("EstPlan5dia19", false))
            dia19Done = 0;
        if (!prefs.getBoolean("EstPlan5dia20", false))
            dia20Done = 0;
        if (!prefs.getBoolean("EstPlan5dia21", false))
            dia21Done = 0;
        if (!prefs.getBoolean("EstPlan5dia22", false))
            dia22Done = 0;
        if (!prefs.getBoolean("EstPlan5dia23", false))
            dia23Done = 0;
        if (!prefs.getBoolean("EstPlan5dia24", false))
            dia24Done = 0;
        if (!prefs.getBoolean("EstPlan5dia25", false))
            dia25Done = 0;
        if (!prefs.getBoolean("EstPlan5dia26", false))
            dia26Done = 0;
        if (!prefs.getBoolean("EstPlan5dia27", false))
            dia27Done = 0;
        if (!prefs.getBoolean("EstPlan5dia28", false))
            dia28Done = 0;

        // The flags are all 0 or 1, so this count lies between 0 and 28. It is held as a double so
        // that the division below is not integer division.
        double totalCheckedBoxes = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done +
                dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done +
                dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done +
                dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done +
                dia27Done + dia28Done;

        // Fixed plan length. It has to stay equal to the number of flags summed above.
        double totalCheckBoxes = 28.0;
        // For 7 days done this is 700 / 28 = 25.0. For 5 days done it is 500 / 28, about 17.86.
        double progressPercentage = (totalCheckedBoxes * 100) / totalCheckBoxes;
        // With 7 done, 21.0 days are left. With all 28 done, 0.0 are left and the percentage is
        // 100.0.
        double daysLeft = totalCheckBoxes - totalCheckedBoxes;
        // The cast truncates, so 17.86 becomes 17 on the bar. The bar and both texts are static
        // fields of Plan5Est, so they must hold views before any box toggles.
        Plan5Est.progressBar.setProgress((int) progressPercentage);
        // %.0f rounds instead of truncating. In the 17.86 case the text reads 18 while the bar
        // holds 17, and a whole result such as 25.0 prints as 25.
        Plan5Est.percentText.setText(String.format("%.0f", progressPercentage));
        // daysLeft is always a whole number, so this prints it without decimals, for example 21.
        Plan5Est.remainingDaysText.setText(String.format("%.0f", daysLeft));
        // Stores the same truncated value the bar received, for example 17 when 5 days are done.
        totalEditor.putInt("EstPlan5TOTAL", (int) progressPercentage);
        totalEditor.apply();
        // The remaining days are stored as an int. The cast loses nothing because daysLeft never
        // has a fraction.
        totalDaysEditor.putInt("EstPlan5TOTALDIAS", (int) daysLeft);
        totalDaysEditor.apply();
    }

    /**
     * Used after a box is checked. It is the mirror of refreshProgressAfterUncheck: it sets every
     * flag to 0, then turns to 1 those stored as true. The flag of the box just checked is already
     * stored through apply(), so it is counted here.
     */
    public void refreshProgressAfterCheck() {
        // Resetting to 0 first means a day stored as false cannot keep a 1 left over from an
        // earlier count.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 0;

        // A missing key reads as false and leaves the flag at 0.
        if (prefs.getBoolean("EstPlan5dia01", false))
            dia01Done = 1;
        if (prefs.getBoolean("EstPlan5dia02", false))
            dia02Done = 1;
        if (prefs.getBoolean("EstPlan5dia03", false))
            dia03Done = 1;
        if (prefs.getBoolean("EstPlan5dia04", false))
            dia04Done = 1;
        if (prefs.getBoolean("EstPlan5dia05", false))
            dia05Done = 1;
        if (prefs.getBoolean("EstPlan5dia06", false))
            dia06Done = 1;
        if (prefs.getBoolean("EstPlan5dia07", false))
            dia07Done = 1;
        if (prefs.getBoolean("EstPlan5dia08", false))
            dia08Done = 1;
        if (prefs.getBoolean("EstPlan5dia09", false))
            dia09Done = 1;
        if (prefs.getBoolean("EstPlan5dia10", false))
            dia10Done = 1;
        if (prefs.getBoolean("EstPlan5dia11", false))
            dia11Done = 1;
        if (prefs.getBoolean("EstPlan5dia12", false))
            dia12Done = 1;
        if (prefs.getBoolean("EstPlan5dia13", false))
            dia13Done = 1;
        if (prefs.getBoolean("EstPlan5dia14", false))
            dia14Done = 1;
        if (prefs.getBoolean("EstPlan5dia15", false))
            dia15Done = 1;
        if (prefs.getBoolean("EstPlan5dia16", false))
            dia16Done = 1;
        if (prefs.getBoolean("EstPlan5dia17", false))
            dia17Done = 1;
        if (prefs.getBoolean("EstPlan5dia18", false))
            dia18Done = 1;
        if (prefs.getBoolean("EstPlan5dia19", false))
            dia19Done = 1;
        if (prefs.getBoolean("EstPlan5dia20", false))
            dia20Done = 1;
        if (prefs.getBoolean("EstPlan5dia21", false))
            dia21Done = 1;
        if (prefs.getBoolean("EstPlan5dia22", false))
            dia22Done = 1;
        if (prefs.getBoolean("EstPlan5dia23", false))
            dia23Done = 1;
        if (prefs.getBoolean("EstPlan5dia24", false))
            dia24Done = 1;
        if (prefs.getBoolean("EstPlan5dia25", false))
            dia25Done = 1;
        if (prefs.getBoolean("EstPlan5dia26", false))
            dia26Done = 1;
        if (prefs.getBoolean("EstPlan5dia27", false))
            dia27Done = 1;
        if (prefs.getBoolean("EstPlan5dia28", false))
            dia28Done = 1;

        // For the same stored state, both refresh paths produce the same count, because each flag
        // ends as 1 exactly when its key holds true.
        double totalCheckedBoxes = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done +
                dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done +
                dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done +
                dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done +
                dia27Done + dia28Done;

        // Same divisor as the uncheck path. If all seven boxes here are checked and no other day
        // is stored, the count is 7 and the result is 25 percent.
        double totalCheckBoxes = 28.0;

        // Multiplying before dividing keeps the whole fraction. For example, 3 days done gives 300
        // / 28, about 10.71.
        double progressPercentage = (totalCheckedBoxes * 100) / totalCheckBoxes;
        // With 3 done, 25.0 days are left.
        double daysLeft = totalCheckBoxes - totalCheckedBoxes;

        // In the 3-day case the bar gets 10, while the rounded text below shows 11.
        Plan5Est.progressBar.setProgress((int) progressPercentage);
        Plan5Est.percentText.setText(String.format("%.0f", progressPercentage));
        Plan5Est.remainingDaysText.setText(String.format("%.0f", daysLeft));
        // The totals live under EstPlan5TOTAL and EstPlan5TOTALDIAS. The recount reads only the
        // EstPlan5diaNN keys, so it never picks these up.
        totalEditor.putInt("EstPlan5TOTAL", (int) progressPercentage);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan5TOTALDIAS", (int) daysLeft);
        totalDaysEditor.apply();

    }

    /**
     * Handles taps on the seven day rows only. Any other view id matches no case and does nothing.
     */
    @Override
    public void onClick(View view) {

        // Opens the chosen day and marks it as the only selected one
        switch (view.getId()) {

            // Starts the day 1 activity and then rewrites the selection keys.
            case R.id.Button01:
                // getContext gives the host's context while the fragment is attached, and the
                // intent names the day 1 class directly.
                Intent intent01 = new Intent(getContext(), Dia01.class);
                startActivity(intent01);

                // Each of these 28 writes opens its own editor and applies on its own. After the
                // case, exactly one of dia01 to dia28 is true, here dia01. These keys lack the
                // EstPlan5 prefix, so they never touch the done flags counted by the refresh
                // methods.
                prefs.edit().putBoolean("dia01", true).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", false).apply();
                // Days 8 to 28 are cleared as well, even though no row here opens them. Any
                // earlier selection of a later day stored in this file is therefore wiped.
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
                prefs.edit().putBoolean("dia28", false).apply();

                // Without the break, control would run into the next case, start a second
                // activity, and move the selection to the next day.
                break;

            // Day 2 case: only dia02 is set true.
            case R.id.Button02:
                Intent intent02 = new Intent(getContext(), Dia02.class);
                startActivity(intent02);

                prefs.edit().putBoolean("dia01", false).apply();
                // The single true value for this case, with every other selection key written
                // false around it.
                prefs.edit().putBoolean("dia02", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();

                break;

            // Day 3 case: the true value moves to dia03.
            case R.id.Button03:
                Intent intent03 = new Intent(getContext(), Dia03.class);
                startActivity(intent03);

                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();

                break;

            // Day 4 case, with dia04 as the only true key.
            case R.id.Button04:
                Intent intent04 = new Intent(getContext(), Dia04.class);
                startActivity(intent04);

                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();

                break;

            // Day 5 case, with dia05 as the only true key.
            case R.id.Button05:
                Intent intent05 = new Intent(getContext(), Dia05.class);
                startActivity(intent05);

                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();

                break;

            // Day 6 case, with dia06 as the only true key.
            case R.id.Button06:
                Intent intent06 = new Intent(getContext(), Dia06.class);
                startActivity(intent06);

                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();

                break;

            // Day 7 case, the last row on this screen, with dia07 as the only true key.
            case R.id.Button07:
                Intent intent07 = new Intent(getContext(), Dia07.class);
                startActivity(intent07);

                prefs.edit().putBoolean("dia01", false).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();

                // Ends the day 7 case. All 28 selection keys have been written by this point.
                break;

        }

    }
}
