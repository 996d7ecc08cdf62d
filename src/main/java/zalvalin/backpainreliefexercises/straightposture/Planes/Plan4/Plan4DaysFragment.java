/*
 * Shows days 8 to 14 of a 28-day plan as seven rows. Each row has a tick box that records whether
 * that day is done, and tapping the row opens a screen for that day. onCreateView inflates a
 * shared day-list layout, relabels its rows, restores each tick from the private preferences file
 * "EstPlan4", attaches the listeners and seeds 28 in-memory 0/1 counters from every EstPlan4diaNN
 * key. A tick change writes its key, and then a refresh method recounts all 28 days, updates
 * static views on Plan4Est and stores the percentage and the days left. The refresh methods depend
 * on preferences and on two shared editors that only onCreateView assigns, so they must not run
 * before it.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;

import com.uniquestudio.library.CircleCheckBox;

/**
 * A fragment that is also the click listener for its own seven rows, so every row tap arrives in
 * onClick and is told apart by view id. Row N of the layout stands for plan day N + 7. Row 1 is
 * day 8 and row 7 is day 14.
 */
public class Plan4DaysFragment extends Fragment implements View.OnClickListener {

    /**
     * Clickable row containers for rows 1 to 7. Each is wired to this fragment in onCreateView and
     * maps to one case in onClick.
     */
    LinearLayout button01, button02, button03, button04, button05, button06, button07;
    /**
     * Tick boxes for rows 1 to 7. Box 01 stores its state under EstPlan4dia08 and box 07 under
     * EstPlan4dia14, so the box index is always 7 less than the day in its key.
     */
    CircleCheckBox circleCheckBox01, circleCheckBox02, circleCheckBox03, circleCheckBox04, circleCheckBox05,
            circleCheckBox06, circleCheckBox07;
    /**
     * One counter per plan day, all 28 of them, including days this fragment never shows. Each
     * holds 0 or 1, so their sum is the number of finished days, between 0 and 28. onCreateView
     * seeds them, and both refresh methods overwrite every one of them before summing.
     */
    int dia01Done =0, dia02Done=0, dia03Done =0, dia04Done=0,
            dia05Done =0, dia06Done=0, dia07Done =0, dia08Done=0,
            dia09Done=0, dia10Done=0, dia11Done=0, dia12Done=0,
            dia13Done=0, dia14Done=0, dia15Done=0, dia16Done=0,
            dia17Done=0, dia18Done=0, dia19Done=0, dia20Done=0,
            dia21Done=0, dia22Done=0, dia23Done=0, dia24Done=0,
            dia25Done=0, dia26Done=0, dia27Done=0, dia28Done=0;
    /**
     * Handle to the "EstPlan4" preferences file. It is null until onCreateView runs, and every
     * refresh and click path reads or writes through it.
     */
    SharedPreferences preferences;

    /**
     * Editor that both refresh methods reuse to store the rounded-down percentage under
     * EstPlan4TOTAL. It stays null until onCreateView, so a refresh called earlier would throw a
     * NullPointerException here.
     */
    SharedPreferences.Editor totalEditor = null;
    /**
     * Editor that both refresh methods reuse to store the days-left count under EstPlan4TOTALDIAS.
     * It is assigned in onCreateView next to totalEditor.
     */
    SharedPreferences.Editor totalDaysEditor = null;
    /**
     * An empty public no-argument constructor, which the Android framework uses when it recreates
     * the fragment. Anything the fragment needs is therefore set up in onCreateView, not here.
     */
    public Plan4DaysFragment() {
    }

    /**
     * Builds the row list and ties the seven tick boxes to storage. It also seeds the counters so
     * they match storage before the user touches anything. getActivity() is called here, so the
     * fragment must be attached to an activity when this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is handed back to the fragment
        // framework, which adds it to the container itself.
        View view = inflater.inflate( R.layout.fragment_planes_dias, container, false);

        // The layout's generic ids dia1 to dia7 are reused and only the label text changes. The
        // view with id dia1 shows the string for day 8, and this shift of 7 runs through all seven
        // rows.
        TextView dia8 = view.findViewById(R.id.dia1);
        dia8.setText(R.string.dia8);

        TextView dia9 = view.findViewById(R.id.dia2);
        dia9.setText(R.string.dia9);

        TextView dia10 = view.findViewById(R.id.dia3);
        dia10.setText(R.string.dia10);

        TextView dia11 = view.findViewById(R.id.dia4);
        dia11.setText(R.string.dia11);

        TextView dia12 = view.findViewById(R.id.dia5);
        dia12.setText(R.string.dia12);

        TextView dia13 = view.findViewById(R.id.dia6);
        dia13.setText(R.string.dia13);

        TextView dia14 = view.findViewById(R.id.dia7);
        dia14.setText(R.string.dia14);


        // All seven rows register this fragment as their listener. Adding a row needs both a
        // findViewById here and a matching case in onClick.
        button01 = view.findViewById(R.id.Button01);
        button01.setOnClickListener(this);

        button02 = view.findViewById(R.id.Button02);
        button02.setOnClickListener(this);

        button03 = view.findViewById(R.id.Button03);
        button03.setOnClickListener(this);

        button04 = view.findViewById(R.id.Button04);
        button04.setOnClickListener(this);

        button05 = view.findViewById(R.id.Button05);
        button05.setOnClickListener(this);

        button06 = view.findViewById(R.id.Button06);
        button06.setOnClickListener(this);

        button07 = view.findViewById(R.id.Button07);
        button07.setOnClickListener(this);



        // These lookups must finish before the restore and listener code below, which calls
        // methods on each box.
        circleCheckBox01 = view.findViewById(R.id.circle_check_box_01);
        circleCheckBox02 = view.findViewById(R.id.circle_check_box_02);
        circleCheckBox03 = view.findViewById(R.id.circle_check_box_03);
        circleCheckBox04 = view.findViewById(R.id.circle_check_box_04);
        circleCheckBox05 = view.findViewById(R.id.circle_check_box_05);
        circleCheckBox06 = view.findViewById(R.id.circle_check_box_06);
        circleCheckBox07 = view.findViewById(R.id.circle_check_box_07);


        // MODE_PRIVATE keeps the file to this app. A key that has never been written reads back as
        // the false default, so a fresh install shows every box unticked and every counter at 0.
        preferences = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // The stored states are restored before any listener is attached. That way these
        // setChecked calls run while no listener is set on the boxes, and they cannot trigger a
        // write or a progress refresh.
        circleCheckBox01.setChecked((preferences.getBoolean("EstPlan4dia08",false)));
        circleCheckBox02.setChecked((preferences.getBoolean("EstPlan4dia09",false)));
        circleCheckBox03.setChecked((preferences.getBoolean("EstPlan4dia10",false)));
        circleCheckBox04.setChecked((preferences.getBoolean("EstPlan4dia11",false)));
        circleCheckBox05.setChecked((preferences.getBoolean("EstPlan4dia12",false)));
        circleCheckBox06.setChecked((preferences.getBoolean("EstPlan4dia13",false)));
        circleCheckBox07.setChecked((preferences.getBoolean("EstPlan4dia14",false)));

        // Each tick box gets its own editor. These are local variables that the anonymous
        // listeners below capture, so they must stay effectively final and must not be reassigned.
        SharedPreferences.Editor editor = preferences.edit();
        SharedPreferences.Editor editor1 = preferences.edit();
        SharedPreferences.Editor editor2 = preferences.edit();
        SharedPreferences.Editor editor3 = preferences.edit();
        SharedPreferences.Editor editor4 = preferences.edit();
        SharedPreferences.Editor editor5 = preferences.edit();
        SharedPreferences.Editor editor6 = preferences.edit();

        // These two editors are kept in fields rather than locals because the refresh methods, not
        // the listeners, use them.
        totalEditor = preferences.edit();
        totalDaysEditor = preferences.edit();

        // Row 1 stands for day 8: its tick state goes to EstPlan4dia08, and then the progress is
        // recomputed from all stored days.
        circleCheckBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The write has to happen before the refresh. apply() updates the in-memory
                // preferences at once and saves to disk in the background, so the getBoolean calls
                // in the refresh already see the new value for day 8.
                editor.putBoolean("EstPlan4dia08", isChecked);
                editor.apply();
                // Checking can only have turned a day on, and unchecking can only have turned a
                // day off. Each branch calls its own refresh, and both first reset every counter
                // and then re-read all 28 days.
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // Row 2 stands for day 9. As with row 1, the key is written first and then one of the two
        // refresh methods recounts all 28 days.
        circleCheckBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor1.putBoolean("EstPlan4dia09", isChecked);
                editor1.apply();
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // Row 3 stands for day 10. It writes EstPlan4dia10 through its own editor, editor2, before
        // refreshing.
        circleCheckBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor2.putBoolean("EstPlan4dia10", isChecked);
                editor2.apply();
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // Row 4 stands for day 11. It writes EstPlan4dia11 through editor3 before refreshing.
        circleCheckBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor3.putBoolean("EstPlan4dia11", isChecked);
                editor3.apply();
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // Row 5 stands for day 12. It writes EstPlan4dia12 through editor4 before refreshing.
        circleCheckBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor4.putBoolean("EstPlan4dia12", isChecked);
                editor4.apply();
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // Row 6 stands for day 13. It writes EstPlan4dia13 through editor5 before refreshing.
        circleCheckBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor5.putBoolean("EstPlan4dia13", isChecked);
                editor5.apply();
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // Row 7 stands for day 14, the last row. It writes EstPlan4dia14 through editor6 before
        // refreshing.
        circleCheckBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor6.putBoolean("EstPlan4dia14", isChecked);
                editor6.apply();
                if (isChecked) {
                    refreshProgressChecked();
                }else{
                    refreshProgressUnchecked();
                }
            }
        });

        // The in-memory flags are seeded from preferences for all 28 days. Both refresh methods
        // reset every flag before re-reading it, so days changed on other screens are counted
        // too.
        if (preferences.getBoolean("EstPlan4dia01", false)){
            // A stored true maps to 1 and a missing key or stored false maps to 0. For example, if
            // only days 1 to 3 were saved as done, dia01Done to dia03Done become 1 and the other
            // 25 become 0.
            dia01Done = 1;
        }else {
            dia01Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia02", false)){
            dia02Done = 1;
        }else {
            dia02Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia03", false)){
            dia03Done = 1;
        }else {
            dia03Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia04", false)){
            dia04Done = 1;
        }else {
            dia04Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia05", false)){
            dia05Done = 1;
        }else {
            dia05Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia06", false)){
            dia06Done = 1;
        }else {
            dia06Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia07", false)){
            dia07Done = 1;
        }else {
            dia07Done = 0;
        }
        // Days 8 to 14 read the same keys that the seven tick boxes above write, so these seven
        // counters match the boxes as they are first shown.
        if (preferences.getBoolean("EstPlan4dia08", false)){
            dia08Done = 1;
        }else {
            dia08Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia09", false)){
            dia09Done = 1;
        }else {
            dia09Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia10", false)){
            dia10Done = 1;
        }else {
            dia10Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia11", false)){
            dia11Done = 1;
        }else {
            dia11Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia12", false)){
            dia12Done = 1;
        }else {
            dia12Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia13", false)){
            dia13Done = 1;
        }else {
            dia13Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia14", false)){
            dia14Done = 1;
        }else {
            dia14Done = 0;
        }
        // Days 15 to 28 have no row in this fragment. They are read only so that the sum in the
        // refresh methods covers the whole plan.
        if (preferences.getBoolean("EstPlan4dia15", false)){
            dia15Done = 1;
        }else {
            dia15Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia16", false)){
            dia16Done = 1;
        }else {
            dia16Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia17", false)){
            dia17Done = 1;
        }else {
            dia17Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia18", false)){
            dia18Done = 1;
        }else {
            dia18Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia19", false)){
            dia19Done = 1;
        }else {
            dia19Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia20", false)){
            dia20Done = 1;
        }else {
            dia20Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia21", false)){
            dia21Done = 1;
        }else {
            dia21Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia22", false)){
            dia22Done = 1;
        }else {
            dia22Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia23", false)){
            dia23Done = 1;
        }else {
            dia23Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia24", false)){
            dia24Done = 1;
        }else {
            dia24Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia25", false)){
            dia25Done = 1;
        }else {
            dia25Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia26", false)){
            dia26Done = 1;
        }else {
            dia26Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia27", false)){
            dia27Done = 1;
        }else {
            dia27Done = 0;
        }
        if (preferences.getBoolean("EstPlan4dia28", false)){
            dia28Done = 1;
        }else {
            dia28Done = 0;
        }
        // Seeding the counters does not touch the Plan4Est views or the stored totals. Those
        // change only when a tick box is toggled.
        return view;
    }

    // Clears the counters of days no longer marked as done, then updates the plan's progress.
    public void refreshProgressUnchecked(){
        // Every counter starts at 1 and is cleared only when its key is not stored as true. The
        // result is that each counter ends as 1 exactly when its day is stored as done. That
        // matches what refreshProgressChecked gives by the opposite route, so both methods produce
        // the same counters and the same totals.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 1;
        // A missing key reads as false, so a day that was never ticked is cleared to 0 here, just
        // like a day that was unticked.
        if (!(preferences.getBoolean("EstPlan4dia01", false))){
            dia01Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia02", false))){
            dia02Done = 0;
        }
        if(!(preferences.getBoolean("EstPlan4dia03", false))){
            dia03Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia04", false))){
            dia04Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia05", false))){
            dia05Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia06", false))){
            dia06Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia07", false))){
            dia07Done = 0;
        }
        // Days 8 to 14 are the ones this fragment's boxes write. The box whose change caused this
        // refresh has already been saved by its listener, so its new state is what gets read here.
        if (!(preferences.getBoolean("EstPlan4dia08", false))){
            dia08Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia09", false))){
            dia09Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia10", false))){
            dia10Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia11", false))){
            dia11Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia12", false))){
            dia12Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia13", false))){
            dia13Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia14", false))){
            dia14Done = 0;
        }
        // Days 15 to 28 are read from storage just as they are. Any value written there from
        // outside this fragment counts towards the total.
        if (!(preferences.getBoolean("EstPlan4dia15", false))){
            dia15Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia16", false))){
            dia16Done = 0;
        }
        if(!(preferences.getBoolean("EstPlan4dia17", false))){
            dia17Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia18", false))){
            dia18Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia19", false))){
            dia19Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia20", false))){
            dia20Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia21", false))){
            dia21Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia22", false))){
            dia22Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia23", false))){
            dia23Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia24", false))){
            dia24Done = 0;
        }
        if(!(preferences.getBoolean("EstPlan4dia25", false))){
            dia25Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia26", false))){
            dia26Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia27", false))){
            dia27Done = 0;
        }
        if (!(preferences.getBoolean("EstPlan4dia28", false))){
            dia28Done = 0;
        }

        // The sum of 28 counters that are each 0 or 1, so it is always a whole number from 0 to
        // 28. It is held as a double so that the percentage below is worked out without integer
        // division.
        double ProgressNumber = dia01Done+dia02Done+dia03Done+dia04Done+dia05Done+dia06Done+dia07Done+
                dia08Done+dia09Done+dia10Done+dia11Done+dia12Done+dia13Done+dia14Done+
                dia15Done+dia16Done+dia17Done+dia18Done+dia19Done+dia20Done+dia21Done+
                dia22Done+dia23Done+dia24Done+dia25Done+dia26Done+dia27Done+dia28Done;

        // Worked example: 10 finished days gives 1000 / 28 = 35.714. All 28 days gives exactly
        // 100, and 0 days gives 0.
        double percentage = (ProgressNumber * 100) /28;
        // With 10 finished days this gives 18. It cannot go below 0, because the sum is at most
        // 28.
        double daysLeftNumber = (28 - ProgressNumber);
        // The int cast cuts off the fraction, so 35.714 puts the bar at 35. Plan4Est's static
        // progressBar, percentText and remainingDaysText are dereferenced without a null check, so
        // they must already be set when a box is toggled.
        Plan4Est.progressBar.setProgress( (int) percentage);
        // "%.0f" rounds to the nearest whole number instead of cutting off, so 35.714 is shown as
        // "36" while the bar and the stored total hold 35.
        Plan4Est.percentText.setText( String.format( "%.0f", percentage) );
        // daysLeftNumber is always a whole number, so this text is the exact count, for example
        // "18".
        Plan4Est.remainingDaysText.setText( String.format( "%.0f", daysLeftNumber) );

        // The stored total is the same cut-off value the bar gets, 35 in the 10-day example, not
        // the rounded 36 in the text.
        totalEditor.putInt("EstPlan4TOTAL", (int) percentage);
        totalEditor.apply();
        // For example, 18 days left is stored under EstPlan4TOTALDIAS. The two totals use separate
        // editors, so each apply() saves only its own key.
        totalDaysEditor.putInt("EstPlan4TOTALDIAS", (int) daysLeftNumber);
        totalDaysEditor.apply();

    }

    // Sets the counters of days marked as done, then updates the plan's progress.
    public void refreshProgressChecked() { 
        // Resetting all 28 counters to 0 first means no value left over from an earlier count can
        // survive. Each counter then becomes 1 only if its key is stored as true.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 0;
        // Days 1 to 7 have no row here, but they are still counted, so progress from the other day
        // groups is included.
        if (preferences.getBoolean("EstPlan4dia01", false)){
            dia01Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia02", false)){
            dia02Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia03", false)){
            dia03Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia04", false)){
            dia04Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia05", false)){
            dia05Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia06", false)){
            dia06Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia07", false)){
            dia07Done = 1;
        }
        // Days 8 to 14 read the keys written by this fragment's listeners. The day just ticked
        // reads true because its listener called apply() before calling this method.
        if (preferences.getBoolean("EstPlan4dia08", false)){
            dia08Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia09", false)){
            dia09Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia10", false)){
            dia10Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia11", false)){
            dia11Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia12", false)){
            dia12Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia13", false)){
            dia13Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia14", false)){
            dia14Done = 1;
        }
        // Days 15 to 28 are read the same way, so all 28 stored flags decide the result.
        if (preferences.getBoolean("EstPlan4dia15", false)){
            dia15Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia16", false)){
            dia16Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia17", false)){
            dia17Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia18", false)){
            dia18Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia19", false)){
            dia19Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia20", false)){
            dia20Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia21", false)){
            dia21Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia22", false)){
            dia22Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia23", false)){
            dia23Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia24", false)){
            dia24Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia25", false)){
            dia25Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia26", false)){
            dia26Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia27", false)){
            dia27Done = 1;
        }
        if (preferences.getBoolean("EstPlan4dia28", false)){
            dia28Done = 1;
        }

        // For example, with days 1 to 7 and day 8 stored as done, the sum is 8.0.
        double ProgressNumber = dia01Done+dia02Done+dia03Done+dia04Done+dia05Done+dia06Done+dia07Done+
                dia08Done+dia09Done+dia10Done+dia11Done+dia12Done+dia13Done+dia14Done+
                dia15Done+dia16Done+dia17Done+dia18Done+dia19Done+dia20Done+dia21Done+
                dia22Done+dia23Done+dia24Done+dia25Done+dia26Done+dia27Done+dia28Done;

        // With 8 finished days this gives 800 / 28 = 28.571. The bar and the stored total get 28,
        // and the text, rounded by "%.0f", shows "29".
        double percentage = (ProgressNumber * 100) /28;
        // With 8 finished days, 20 days are left.
        double daysLeftNumber = (28 - ProgressNumber);
        // These static Plan4Est views are assumed to exist, as in refreshProgressUnchecked. This
        // block and the stores after it are the same in both refresh methods.
        Plan4Est.progressBar.setProgress( (int) percentage);
        Plan4Est.percentText.setText( String.format( "%.0f", percentage) );
        Plan4Est.remainingDaysText.setText( String.format( "%.0f", daysLeftNumber) );

        // The percentage and the days left go through separate editor fields. Each apply() updates
        // memory at once and saves to disk in the background.
        totalEditor.putInt("EstPlan4TOTAL", (int) percentage);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan4TOTALDIAS", (int) daysLeftNumber);
        totalDaysEditor.apply();

    }

    // Opens the chosen day and marks it as the only selected day.
    @Override
    public void onClick(View v) {
        // The view id decides which day screen opens. An id not listed here falls through to
        // default and does nothing.
        switch (v.getId()){

            // Row 1 opens the Dia08 screen and marks day 8 as the selected day.
            case R.id.Button01:
                // The launch is requested before the selection flags below are written. Both
                // happen in this one click callback.
                startActivity(new Intent(getContext(), Dia08.class));

                // The keys dia01 to dia28 have no EstPlan4 prefix, so they are a set of flags
                // apart from the completion keys. The refresh methods never read them, and writing
                // them does not change the progress. Each line opens its own editor and calls
                // apply(), which makes 28 separate in-memory updates and background saves per tap.
                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                // Exactly one of the 28 flags is set to true in each case: here dia08, for the row
                // that leads to day 8.
                preferences.edit().putBoolean("dia08", true).apply();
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                break;
            // Row 2 opens the Dia09 screen and sets dia09 as the only true flag of the 28.
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia09.class));

                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                // The single true flag in this case, which matches the day shown by row 2.
                preferences.edit().putBoolean("dia09", true).apply();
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                break;
            // Row 3 opens the Dia10 screen and sets dia10 as the only true flag.
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia10.class));

                preferences.edit().putBoolean("dia01", false).apply();
                preferences.edit().putBoolean("dia02", false).apply();
                preferences.edit().putBoolean("dia03", false).apply();
                preferences.edit().putBoolean("dia04", false).apply();
                preferences.edit().putBoolean("dia05", false).apply();
                preferences.edit().putBoolean("dia06", false).apply();
                preferences.edit().putBoolean("dia07", false).apply();
                preferences.edit().putBoolean("dia08", false).apply();
                preferences.edit().putBoolean("dia09", false).apply();
                // The single true flag for row 3.
                preferences.edit().putBoolean("dia10", true).apply();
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                preferences.edit().putBoolean("dia28", false).apply();
                break;
            // Row 4 opens the Dia11 screen and sets dia11 as the only true flag.
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia11.class));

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
                // The single true flag for row 4.
                preferences.edit().putBoolean("dia11", true).apply();
                preferences.edit().putBoolean("dia12", false).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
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
                break;
            // Row 5 opens the Dia12 screen and sets dia12 as the only true flag.
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia12.class));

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
                // The single true flag for row 5.
                preferences.edit().putBoolean("dia12", true).apply();
                preferences.edit().putBoolean("dia13", false).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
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
                break;
            // Row 6 opens the Dia13 screen and sets dia13 as the only true flag.
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia13.class));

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
                // The single true flag for row 6.
                preferences.edit().putBoolean("dia13", true).apply();
                preferences.edit().putBoolean("dia14", false).apply();
                preferences.edit().putBoolean("dia15", false).apply();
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
                break;
            // Row 7 opens the Dia14 screen and sets dia14 as the only true flag.
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia14.class));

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
                // The single true flag for row 7, the last day this fragment shows.
                preferences.edit().putBoolean("dia14", true).apply();
                preferences.edit().putBoolean("dia15", false).apply();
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
                break;
            // Clicks from any other view start nothing and write no flags.
            default:
                break;
        }
    }
}
