/*
 * Shows days 15 to 21 of a 28-day plan as seven rows, each with a label, a tappable row and a
 * round check box, and keeps the plan's progress in the "EstPlan5" shared preferences file.
 * onCreateView inflates the layout, labels the rows, restores each check box from its
 * "EstPlan5diaNN" flag and only then attaches listeners. Toggling a box stores its flag and calls
 * one of two refresh methods, which re-read all 28 flags, count the finished days, and push the
 * percentage and remaining days to static views on Plan5Est and back into preferences. Tapping a
 * row starts that day's activity and marks it as the single selected day under the "diaNN" keys.
 * The refresh methods use prefs and the two total editors, so they depend on onCreateView having
 * run first.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;

import com.uniquestudio.library.CircleCheckBox;

/**
 * The layout's ids are numbered 1 to 7, and this class maps each to a plan day by adding 14. For
 * example, Button03, dia3 and circle_check_box_03 all belong to day 17, which uses the Dia17
 * activity, the string dia17 and the key "EstPlan5dia17". Keep that offset in step in every block
 * when changing a row.
 */
public class Week3Fragment extends Fragment implements View.OnClickListener {

  /**
   * Row containers for the seven days. All of them share this fragment as their click listener,
   * and onClick tells them apart by view id, so each id used in the switch must match one of
   * these.
   */
  LinearLayout button01Layout;
  LinearLayout button02Layout;
  LinearLayout button03Layout;
  LinearLayout button04Layout;
  LinearLayout button05Layout;
  LinearLayout button06Layout;
  LinearLayout button07Layout;



  /**
   * Handle to the "EstPlan5" preferences file. It is null until onCreateView assigns it, and every
   * flag read, flag write and total write in this class goes through it.
   */
  SharedPreferences prefs;

  /**
   * One check box per row, in order for days 15 to 21. Each shows and sets the boolean stored
   * under "EstPlan5dia15" through "EstPlan5dia21".
   */
  CircleCheckBox checkBox01;
  CircleCheckBox checkBox02;
  CircleCheckBox checkBox03;
  CircleCheckBox checkBox04;
  CircleCheckBox checkBox05;
  CircleCheckBox checkBox06;
  CircleCheckBox checkBox07;


  /**
   * Counters for the 28 day keys "EstPlan5dia01" to "EstPlan5dia28", each holding 0 or 1. They are
   * summed to get the number of finished days. They are not stored themselves: each refresh
   * rebuilds all 28 from preferences before summing.
   */
  int dayDone01 = 0;
  int dayDone02 = 0;
  int dayDone03 = 0;
  int dayDone04 = 0;
  int dayDone05 = 0;
  int dayDone06 = 0;
  int dayDone07 = 0;
  int dayDone08 = 0;
  int dayDone09 = 0;
  int dayDone10 = 0;
  int dayDone11 = 0;
  int dayDone12 = 0;
  int dayDone13 = 0;
  int dayDone14 = 0;
  int dayDone15 = 0;
  int dayDone16 = 0;
  int dayDone17 = 0;
  int dayDone18 = 0;
  int dayDone19 = 0;
  int dayDone20 = 0;
  int dayDone21 = 0;
  int dayDone22 = 0;
  int dayDone23 = 0;
  int dayDone24 = 0;
  int dayDone25 = 0;
  int dayDone26 = 0;
  int dayDone27 = 0;
  int dayDone28 = 0;




  /**
   * Editor for the whole-plan percentage, kept as a field so the refresh methods can reach it from
   * the listeners. It stays null until onCreateView, so calling a refresh method before the view
   * is created would fail on it.
   */
  SharedPreferences.Editor totalEditor = null;
  /**
   * A second editor on the same file, used only for the remaining-days count. Its put and apply
   * are separate from totalEditor, so the two ints are written one after the other, not as one
   * batch.
   */
  SharedPreferences.Editor totalDaysEditor = null;



  /**
   * Builds the week's view, restores saved state into it and wires up its listeners. Callers get
   * back the inflated root without it attached to the container.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

// attachToRoot is false because the fragment machinery adds the returned view to the container
// itself. Attaching here as well would add it twice.
View myPlanes = inflater.inflate(R.layout.fragment_planes_dias, container, false);

    // The seven labels reuse generic ids dia1 to dia7. Here they get the string resources for days
    // 15 to 21 in order: dia1 shows dia15, and dia7 shows dia21.
    TextView Textdia1 = (TextView)myPlanes.findViewById(R.id.dia1);
    Textdia1.setText(R.string.dia15);

    TextView Textdia2 = (TextView)myPlanes.findViewById(R.id.dia2);
    Textdia2.setText(R.string.dia16);

    TextView Textdia3 = (TextView)myPlanes.findViewById(R.id.dia3);
    Textdia3.setText(R.string.dia17);

    TextView Textdia4 = (TextView)myPlanes.findViewById(R.id.dia4);
    Textdia4.setText(R.string.dia18);

    TextView Textdia5 = (TextView)myPlanes.findViewById(R.id.dia5);
    Textdia5.setText(R.string.dia19);

    TextView Textdia6 = (TextView)myPlanes.findViewById(R.id.dia6);
    Textdia6.setText(R.string.dia20);

    TextView Textdia7 = (TextView)myPlanes.findViewById(R.id.dia7);
    Textdia7.setText(R.string.dia21);


    // Each row passes its clicks to onClick on this fragment. A row left without this call would
    // do nothing when tapped.
    button01Layout = (LinearLayout) myPlanes.findViewById(R.id.Button01);
    button01Layout.setOnClickListener(this);

    button02Layout = (LinearLayout) myPlanes.findViewById(R.id.Button02);
    button02Layout.setOnClickListener(this);

    button03Layout = (LinearLayout) myPlanes.findViewById(R.id.Button03);
    button03Layout.setOnClickListener(this);

    button04Layout = (LinearLayout) myPlanes.findViewById(R.id.Button04);
    button04Layout.setOnClickListener(this);

    button05Layout = (LinearLayout) myPlanes.findViewById(R.id.Button05);
    button05Layout.setOnClickListener(this);

    button06Layout = (LinearLayout) myPlanes.findViewById(R.id.Button06);
    button06Layout.setOnClickListener(this);

    button07Layout = (LinearLayout) myPlanes.findViewById(R.id.Button07);
    button07Layout.setOnClickListener(this);



    // Check boxes 01 to 07 line up with days 15 to 21, the same order as the rows and labels
    // above.
    checkBox01 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_01);
    checkBox02 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_02);
    checkBox03 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_03);
    checkBox04 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_04);
    checkBox05 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_05);
    checkBox06 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_06);
    checkBox07 = (CircleCheckBox) myPlanes.findViewById(R.id.circle_check_box_07);



    // getActivity is non-null while onCreateView runs, since the fragment is attached by then.
    // MODE_PRIVATE keeps the file to this app, and the same file name is used for every key this
    // class reads or writes.
    prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);



    // A key that was never written reads as false, so a new plan starts unchecked. No listener has
    // been set yet, so restoring these states writes nothing back and does not recompute progress.
    checkBox01.setChecked(prefs.getBoolean("EstPlan5dia15", false));
    checkBox02.setChecked(prefs.getBoolean("EstPlan5dia16", false));
    checkBox03.setChecked(prefs.getBoolean("EstPlan5dia17", false));
    checkBox04.setChecked(prefs.getBoolean("EstPlan5dia18", false));
    checkBox05.setChecked(prefs.getBoolean("EstPlan5dia19", false));
    checkBox06.setChecked(prefs.getBoolean("EstPlan5dia20", false));
    checkBox07.setChecked(prefs.getBoolean("EstPlan5dia21", false));

    // Seven editors, one per day. They are final so the anonymous listeners below can capture
    // them. Each one only ever receives its own day's key, so an apply from one box never carries
    // another box's change.
    final SharedPreferences.Editor dia15Editor = prefs.edit();
    final SharedPreferences.Editor dia16Editor = prefs.edit();
    final SharedPreferences.Editor dia17Editor = prefs.edit();
    final SharedPreferences.Editor dia18Editor = prefs.edit();
    final SharedPreferences.Editor dia19Editor = prefs.edit();
    final SharedPreferences.Editor dia20Editor = prefs.edit();
    final SharedPreferences.Editor dia21Editor = prefs.edit();

    // Assigned here, before any listener is registered, so the refresh methods always find a
    // non-null editor when a box is toggled.
    totalEditor = prefs.edit();


    totalDaysEditor = prefs.edit();


    // Each check box stores its day's state and refreshes the plan progress
    checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // The flag is written and applied before the refresh runs. apply updates the in-memory
        // preferences at once and saves to disk in the background, so the getBoolean calls inside
        // the refresh already see this new value. Refreshing first would count the old state.
        dia15Editor.putBoolean("EstPlan5dia15", isChecked);
        dia15Editor.apply();


        // Checking a box sets the counters from 0 to 1, and unchecking sets them from 1 to 0.
        // Each branch calls the matching refresh, which resets every counter first.
        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });

    checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // Same pattern for day 16, under key "EstPlan5dia16". The store comes before the refresh
        // for the same reason as in the first listener.
        dia16Editor.putBoolean("EstPlan5dia16", isChecked);
        dia16Editor.apply();


        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });


    checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // Day 17's flag, stored before the refresh so the recount includes it.
        dia17Editor.putBoolean("EstPlan5dia17", isChecked);
        dia17Editor.apply();


        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });


    checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // Day 18's flag, stored before the refresh so the recount includes it.
        dia18Editor.putBoolean("EstPlan5dia18", isChecked);
        dia18Editor.apply();


        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });


    checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // Day 19's flag, stored before the refresh so the recount includes it.
        dia19Editor.putBoolean("EstPlan5dia19", isChecked);
        dia19Editor.apply();


        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });

    checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // Day 20's flag, stored before the refresh so the recount includes it.
        dia20Editor.putBoolean("EstPlan5dia20", isChecked);
        dia20Editor.apply();


        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });

    checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(boolean isChecked) {

        // Day 21's flag, stored before the refresh so the recount includes it. This is the last of
        // the seven listeners.
        dia21Editor.putBoolean("EstPlan5dia21", isChecked);
        dia21Editor.apply();


        if (isChecked == true){
          refreshProgressSet();
        } else {
          refreshProgressCleared();
        }
      }
    });


    // Seeds all 28 counters from the stored flags when the view is created. Nothing in
    // onCreateView sums them or updates the display; both refresh methods reassign every counter
    // before summing.
    if(prefs.getBoolean("EstPlan5dia01", false)){
      dayDone01 = 1;
    } else {
      dayDone01 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia02", false)){
      dayDone02 = 1;
    } else {
      dayDone02 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia03", false)){
      dayDone03 = 1;
    } else {
      dayDone03 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia04", false)){
      dayDone04 = 1;
    } else {
      dayDone04 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia05", false)){
      dayDone05 = 1;
    } else {
      dayDone05 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia06", false)){
      dayDone06 = 1;
    } else {
      dayDone06 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia07", false)){
      dayDone07 = 1;
    } else {
      dayDone07 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia08", false)){
      dayDone08 = 1;
    } else {
      dayDone08 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia09", false)){
      dayDone09 = 1;
    } else {
      dayDone09 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia10", false)){
      dayDone10 = 1;
    } else {
      dayDone10 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia11", false)){
      dayDone11 = 1;
    } else {
      dayDone11 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia12", false)){
      dayDone12 = 1;
    } else {
      dayDone12 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia13", false)){
      dayDone13 = 1;
    } else {
      dayDone13 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia14", false)){
      dayDone14 = 1;
    } else {
      dayDone14 = 0;
    }

    // Days 15 to 21 are the only flags this fragment's check boxes write. The other 21 keys are
    // read as they stand in the file and default to false when absent.
    if(prefs.getBoolean("EstPlan5dia15", false)){
      dayDone15 = 1;
    } else {
      dayDone15 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia16", false)){
      dayDone16 = 1;
    } else {
      dayDone16 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia17", false)){
      dayDone17 = 1;
    } else {
      dayDone17 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia18", false)){
      dayDone18 = 1;
    } else {
      dayDone18 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia19", false)){
      dayDone19 = 1;
    } else {
      dayDone19 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia20", false)){
      dayDone20 = 1;
    } else {
      dayDone20 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia21", false)){
      dayDone21 = 1;
    } else {
      dayDone21 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia22", false)){
      dayDone22 = 1;
    } else {
      dayDone22 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia23", false)){
      dayDone23 = 1;
    } else {
      dayDone23 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia24", false)){
      dayDone24 = 1;
    } else {
      dayDone24 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia25", false)){
      dayDone25 = 1;
    } else {
      dayDone25 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia26", false)){
      dayDone26 = 1;
    } else {
      dayDone26 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia27", false)){
      dayDone27 = 1;
    } else {
      dayDone27 = 0;
    }

    if(prefs.getBoolean("EstPlan5dia28", false)){
      dayDone28 = 1;
    } else {
      dayDone28 = 0;
    }




// The returned view already has its labels, restored check states and all listeners in place.
return myPlanes;
  }


  // Clears the counters of unchecked days, then updates the progress display and stored totals
  public void refreshProgressCleared(){
    // Starts every counter at 1 and then zeroes the days whose flag is false. The counters
    // therefore end equal to the stored flags, just as in refreshProgressSet, so both methods give
    // the same totals for the same preferences.
    dayDone01 = dayDone02 = dayDone03 = dayDone04 = dayDone05 = dayDone06 = dayDone07 =
            dayDone08 = dayDone09 = dayDone10 = dayDone11 = dayDone12 = dayDone13 = dayDone14 =
            dayDone15 = dayDone16 = dayDone17 = dayDone18 = dayDone19 = dayDone20 = dayDone21 =
            dayDone22 = dayDone23 = dayDone24 = dayDone25 = dayDone26 = dayDone27 = dayDone28 = 1;



    // A missing key reads as false, so an unwritten day counts as not done and drops to 0.
    if(!prefs.getBoolean("EstPlan5dia01", false)){
      dayDone01 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia02", false)){
      dayDone02 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia03", false)){
      dayDone03 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia04", false)){
      dayDone04 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia05", false)){
      dayDone05 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia06", false)){
      dayDone06 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia07", false)){
      dayDone07 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia08", false)){
      dayDone08 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia09", false)){
      dayDone09 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia10", false)){
      dayDone10 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia11", false)){
      dayDone11 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia12", false)){
      dayDone12 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia13", false)){
      dayDone13 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia14", false)){
      dayDone14 = 0;
    }

    // This block and the next six check the days this fragment controls. The flag just toggled has
    // already been applied, so it is read here with its new value.
    if(!prefs.getBoolean("EstPlan5dia15", false)){
      dayDone15 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia16", false)){
      dayDone16 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia17", false)){
      dayDone17 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia18", false)){
      dayDone18 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia19", false)){
      dayDone19 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia20", false)){
      dayDone20 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia21", false)){
      dayDone21 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia22", false)){
      dayDone22 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia23", false)){
      dayDone23 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia24", false)){
      dayDone24 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia25", false)){
      dayDone25 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia26", false)){
      dayDone26 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia27", false)){
      dayDone27 = 0;
    }

    if(!prefs.getBoolean("EstPlan5dia28", false)){
      dayDone28 = 0;
    }


    // done lies between 0 and 28. It is a double so the percentage below keeps its fraction for
    // the rounded text.
    double done =  dayDone01 + dayDone02 + dayDone03 + dayDone04 + dayDone05 + dayDone06 + dayDone07 +
            dayDone08 + dayDone09 + dayDone10 + dayDone11 + dayDone12 + dayDone13 + dayDone14 +
            dayDone15 + dayDone16 + dayDone17 + dayDone18 + dayDone19 + dayDone20 + dayDone21 +
            dayDone22 + dayDone23 + dayDone24 + dayDone25 + dayDone26 + dayDone27 + dayDone28;


    // Example: with 5 days done, 100 * 5 / 28 = 17.857...; with 0 days it is 0, and with 28 days
    // it is exactly 100.
    Double percentage = 100 * done / 28;
    // Always a whole number, because done is a sum of 0s and 1s. With 5 done, 28 - 5 = 23.
    Double daysLeft = 28 - done;

    // intValue truncates, so 17.857 puts the bar at 17. This relies on Plan5Est's static
    // progressBar being assigned before any box is toggled.
    Plan5Est.progressBar.setProgress(percentage.intValue());

    // "%.0f" rounds instead of truncating, so 17.857 shows as "18", one more than the bar and the
    // stored total. Formatting follows the default locale.
    Plan5Est.percentText.setText(String.format("%.0f", percentage));

    // daysLeft has no fraction, so the text is exact, for example "23".
    Plan5Est.remainingDaysText.setText(String.format("%.0f", daysLeft));

    // The stored percentage is the truncated int, 17 in the example, so it matches the bar rather
    // than the rounded text.
    totalEditor.putInt("EstPlan5TOTAL", percentage.intValue());
    totalEditor.apply();


    // Stored under its own key as an int, for example 23 when 5 of the 28 days are done.
    totalDaysEditor.putInt("EstPlan5TOTALDIAS", daysLeft.intValue());
    totalDaysEditor.apply();

  }








  // Sets the counters of checked days, then updates the progress display and stored totals
  public void refreshProgressSet(){
    // Clears every counter first, so a day unchecked since the last count cannot stay at 1. Only
    // flags that read true are raised back.
    dayDone01 = dayDone02 = dayDone03 = dayDone04 = dayDone05 = dayDone06 = dayDone07 =
            dayDone08 = dayDone09 = dayDone10 = dayDone11 = dayDone12 = dayDone13 = dayDone14 =
            dayDone15 = dayDone16 = dayDone17 = dayDone18 = dayDone19 = dayDone20 = dayDone21 =
            dayDone22 = dayDone23 = dayDone24 = dayDone25 = dayDone26 = dayDone27 = dayDone28 = 0;


    // Each day whose stored flag is true adds 1 to the sum. Absent keys default to false and add
    // nothing.
    if(prefs.getBoolean("EstPlan5dia01", false)){
      dayDone01 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia02", false)){
      dayDone02 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia03", false)){
      dayDone03 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia04", false)){
      dayDone04 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia05", false)){
      dayDone05 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia06", false)){
      dayDone06 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia07", false)){
      dayDone07 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia08", false)){
      dayDone08 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia09", false)){
      dayDone09 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia10", false)){
      dayDone10 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia11", false)){
      dayDone11 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia12", false)){
      dayDone12 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia13", false)){
      dayDone13 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia14", false)){
      dayDone14 = 1;
    }

    // Days 15 to 21 come from this fragment's check boxes. The toggled one was applied just before
    // this method was called.
    if(prefs.getBoolean("EstPlan5dia15", false)){
      dayDone15 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia16", false)){
      dayDone16 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia17", false)){
      dayDone17 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia18", false)){
      dayDone18 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia19", false)){
      dayDone19 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia20", false)){
      dayDone20 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia21", false)){
      dayDone21 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia22", false)){
      dayDone22 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia23", false)){
      dayDone23 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia24", false)){
      dayDone24 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia25", false)){
      dayDone25 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia26", false)){
      dayDone26 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia27", false)){
      dayDone27 = 1;
    }

    if(prefs.getBoolean("EstPlan5dia28", false)){
      dayDone28 = 1;
    }


    // Same 28-term sum as in refreshProgressCleared, giving the count of days whose flag is true.
    double done = dayDone01 + dayDone02 + dayDone03 + dayDone04 + dayDone05 + dayDone06 + dayDone07 +
            dayDone08 + dayDone09 + dayDone10 + dayDone11 + dayDone12 + dayDone13 + dayDone14 +
            dayDone15 + dayDone16 + dayDone17 + dayDone18 + dayDone19 + dayDone20 + dayDone21 +
            dayDone22 + dayDone23 + dayDone24 + dayDone25 + dayDone26 + dayDone27 + dayDone28;



    // Example: with 7 days done, 700 / 28 = 25.0 percent, and 28 - 7 = 21 days remain.
    Double percentage = 100 * done / 28;
    Double daysLeft = 28 - done;

    // The bar gets the truncated percentage, and the texts below get rounded values, the same as
    // in the other refresh method.
    Plan5Est.progressBar.setProgress(percentage.intValue());

    Plan5Est.percentText.setText(String.format("%.0f", percentage));

    Plan5Est.remainingDaysText.setText(String.format("%.0f", daysLeft));

    // Saves the truncated percentage and then the remaining days, each through its own long-lived
    // editor.
    totalEditor.putInt("EstPlan5TOTAL", percentage.intValue());
    totalEditor.apply();


    totalDaysEditor.putInt("EstPlan5TOTALDIAS", daysLeft.intValue());
    totalDaysEditor.apply();

  }


    // Opens the chosen day and marks it as the only selected day
    @Override
    public void onClick(View view) {
        // The view id picks the row. An id that matches no case falls through the switch and does
        // nothing, with no activity started and no key written.
        switch (view.getId()) {
            case R.id.Button01:
                // Row 1 opens the Dia15 activity, using the fragment's context.
                Intent atividade1 = new Intent(getContext(), Dia15.class);
                startActivity(atividade1);
              // Every one of the 28 "dia" keys is written through a fresh editor with its own
              // apply. These keys are separate from the "EstPlan5dia" completion flags in the same
              // file.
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
              // Only the tapped day is set true. Since all 28 keys are written, exactly one of
              // dia01 to dia28 is true afterwards, here dia15.
              prefs.edit().putBoolean("dia15", true).apply();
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
            // Row 2 opens Dia16. Below, every "dia" key is cleared except dia16, which is set
            // true.
            case R.id.Button02:
                Intent atividade2 = new Intent(getContext(), Dia16.class);
                startActivity(atividade2);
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
              prefs.edit().putBoolean("dia16", true).apply();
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
            // Row 3 opens Dia17 and leaves dia17 as the only true "dia" key.
            case R.id.Button03:
                Intent atividade3 = new Intent(getContext(), Dia17.class);
                startActivity(atividade3);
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
              prefs.edit().putBoolean("dia17", true).apply();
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
            // Row 4 opens Dia18 and leaves dia18 as the only true "dia" key.
            case R.id.Button04:
                Intent atividade4 = new Intent(getContext(), Dia18.class);
                startActivity(atividade4);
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
              prefs.edit().putBoolean("dia18", true).apply();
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
            // Row 5 opens Dia19 and leaves dia19 as the only true "dia" key.
            case R.id.Button05:
                Intent atividade5 = new Intent(getContext(), Dia19.class);
                startActivity(atividade5);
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
              prefs.edit().putBoolean("dia19", true).apply();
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
            // Row 6 opens Dia20 and leaves dia20 as the only true "dia" key.
            case R.id.Button06:
                Intent atividade6 = new Intent(getContext(), Dia20.class);
                startActivity(atividade6);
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
              prefs.edit().putBoolean("dia20", true).apply();
              prefs.edit().putBoolean("dia21", false).apply();
              prefs.edit().putBoolean("dia22", false).apply();
              prefs.edit().putBoolean("dia23", false).apply();
              prefs.edit().putBoolean("dia24", false).apply();
              prefs.edit().putBoolean("dia25", false).apply();
              prefs.edit().putBoolean("dia26", false).apply();
              prefs.edit().putBoolean("dia27", false).apply();
              prefs.edit().putBoolean("dia28", false).apply();
              break;
            // Row 7 opens Dia21 and leaves dia21 as the only true "dia" key. Adding a row means
            // adding a case that follows this pattern for its own day.
            case R.id.Button07:
                Intent atividade7 = new Intent(getContext(), Dia21.class);
                startActivity(atividade7);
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
              prefs.edit().putBoolean("dia21", true).apply();
              prefs.edit().putBoolean("dia22", false).apply();
              prefs.edit().putBoolean("dia23", false).apply();
              prefs.edit().putBoolean("dia24", false).apply();
              prefs.edit().putBoolean("dia25", false).apply();
              prefs.edit().putBoolean("dia26", false).apply();
              prefs.edit().putBoolean("dia27", false).apply();
              prefs.edit().putBoolean("dia28", false).apply();
              break;

        }
    }
}
