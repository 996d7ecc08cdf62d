/*
 * Lists seven day rows for Plan4, each with a done check box restored from the "EstPlan4"
 * preferences file and saved back to it when toggled. onCreateView must run first: it binds the
 * views, opens the file, creates the editors that both sync methods use and seeds the day
 * counters. Toggling a box stores that day's flag, then a sync method rereads all 28 day flags
 * into 0/1 counters. It writes the percentage and the days left both to Plan4Est's static views
 * and to two stored totals. Tapping a row opens that day's activity and records it under a
 * separate current-day key.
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

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;

import com.uniquestudio.library.CircleCheckBox;

/**
 * Each of the seven rows pairs a clickable LinearLayout with a CircleCheckBox. The fragment is
 * itself the click listener, so the single switch in onClick serves all seven rows.
 */
public class Plan4DiasFragment extends Fragment implements View.OnClickListener {

    /**
     * Row containers bound in onCreateView. onClick tells them apart by view id, not by which of
     * these fields holds them.
     */
    LinearLayout button01;
    LinearLayout button02;
    LinearLayout button03;
    LinearLayout button04;
    LinearLayout button05;
    LinearLayout button06;
    LinearLayout button07;

    /**
     * Done markers for days 01 to 07. Their checked state comes from the stored flags before any
     * listener is attached.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * One 0/1 counter per day, 28 in all, though only days 01 to 07 have a row here. The sum of
     * these fields is the number of finished days, and a sync method recomputes it from the stored
     * flags each time a box toggles.
     */
    int dia01Done = 0;
    int dia02Done = 0;
    int dia03Done = 0;
    int dia04Done = 0;
    int dia05Done = 0;
    int dia06Done = 0;
    int dia07Done = 0;
    int dia08Done = 0;
    int dia09Done = 0;
    int dia10Done = 0;
    int dia11Done = 0;
    int dia12Done = 0;
    int dia13Done = 0;
    int dia14Done = 0;
    int dia15Done = 0;
    int dia16Done = 0;
    int dia17Done = 0;
    int dia18Done = 0;
    int dia19Done = 0;
    int dia20Done = 0;
    int dia21Done = 0;
    int dia22Done = 0;
    int dia23Done = 0;
    int dia24Done = 0;
    int dia25Done = 0;
    int dia26Done = 0;
    int dia27Done = 0;
    int dia28Done = 0;

    /**
     * Opened in onCreateView and null until then, so neither sync method may run before
     * onCreateView. The file holds the per-day done flags, the two totals and the current-day keys
     * written by onClick.
     */
    SharedPreferences prefs;

    /**
     * Editor for the percentage total, kept as a field so both sync methods reuse it. It stays
     * null until onCreateView assigns it.
     */
    SharedPreferences.Editor totalEditor = null;
    /**
     * Editor for the remaining-days total. It edits the same file as totalEditor, only under a
     * different key.
     */
    SharedPreferences.Editor totalDaysEditor = null;

    /**
     * Binds views, restores the boxes, attaches the listeners and seeds the counters, then returns
     * the inflated layout. It neither sums the counters nor touches Plan4Est; those updates happen
     * only in the sync methods.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_planes_dias, container, false);

        // findViewById returns null for an id that is not in the layout, so a renamed row id would
        // make the setOnClickListener call right after it throw.
        button01 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button01);
        button01.setOnClickListener(this);
        button02 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button02);
        button02.setOnClickListener(this);
        button03 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button03);
        button03.setOnClickListener(this);
        button04 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button04);
        button04.setOnClickListener(this);
        button05 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button05);
        button05.setOnClickListener(this);
        button06 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button06);
        button06.setOnClickListener(this);
        button07 = (LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.Button07);
        button07.setOnClickListener(this);

        // Seven boxes are bound, one per row, using the same 01 to 07 numbering as the buttons.
        checkBox01 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.circle_check_box_07);


        // prefs must be assigned here, before the reads below and before any listener can fire,
        // because every later step reads or edits it. MODE_PRIVATE keeps the file to this app.
        prefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // A missing key reads as false, so on a first run every box starts clear. These calls come
        // before setListener below, so the restore cannot reach the listeners and does not rewrite
        // the totals.
        checkBox01.setChecked(prefs.getBoolean("EstPlan4dia01", false));
        checkBox02.setChecked(prefs.getBoolean("EstPlan4dia02", false));
        checkBox03.setChecked(prefs.getBoolean("EstPlan4dia03", false));
        checkBox04.setChecked(prefs.getBoolean("EstPlan4dia04", false));
        checkBox05.setChecked(prefs.getBoolean("EstPlan4dia05", false));
        checkBox06.setChecked(prefs.getBoolean("EstPlan4dia06", false));
        checkBox07.setChecked(prefs.getBoolean("EstPlan4dia07", false));

        // One editor per box, declared final so the anonymous listeners below can capture them.
        // Each box writes only its own key through its editor.
        final SharedPreferences.Editor editor01 = prefs.edit();
        final SharedPreferences.Editor editor02 = prefs.edit();
        final SharedPreferences.Editor editor03 = prefs.edit();
        final SharedPreferences.Editor editor04 = prefs.edit();
        final SharedPreferences.Editor editor05 = prefs.edit();
        final SharedPreferences.Editor editor06 = prefs.edit();
        final SharedPreferences.Editor editor07 = prefs.edit();
        // Both sync methods use these two editors, so they must exist before any box can toggle.
        // That holds because they are created before the listeners are attached.
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // From here on, a change of box 01 stores its flag and then refreshes all totals. The six
        // listeners after it repeat this for their own day.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is put and applied before syncing because the sync methods read every
                // day back from prefs. apply updates the in-memory values at once and writes to
                // disk later, so the sync already sees the new value.
                editor01.putBoolean("EstPlan4dia01", isChecked);
                editor01.apply();
                // A checked box calls the method that resets counters to 0 and raises stored days
                // to 1. An unchecked box calls the one that resets them to 1 and lowers the others
                // to 0. Either way, every counter ends up matching the value stored for its day.
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });

        // Same pattern as box 01, for day 02: store the flag, then resync all totals from the
        // stored flags.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("EstPlan4dia02", isChecked);
                editor02.apply();
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });

        // Day 03. The key string must match the one read in onCreateView and in both sync methods,
        // or the box and the totals would disagree.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("EstPlan4dia03", isChecked);
                editor03.apply();
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });

        // Day 04, with the same store-then-sync order.
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("EstPlan4dia04", isChecked);
                editor04.apply();
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });

        // Day 05. The put and apply must stay above the sync call, or the sync would count the old
        // value.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("EstPlan4dia05", isChecked);
                editor05.apply();
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });

        // Day 06, with the same pattern.
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("EstPlan4dia06", isChecked);
                editor06.apply();
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });

        // Day 07, the last box. Days 08 to 28 have no box here, so nothing in this fragment writes
        // their done flags.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("EstPlan4dia07", isChecked);
                editor07.apply();
                if (isChecked) {
                    syncCheckedProgress();
                } else {
                    syncUncheckedProgress();
                }
            }
        });



        // Seeds the counters from the stored flags: a day gives 1 only when its key is true, and
        // an absent key falls back to false and gives 0. The next sync call overwrites these
        // values, so they only stand until the first toggle.
        if (prefs.getBoolean("EstPlan4dia01", false)) {
            dia01Done = 1;
        } else {
            dia01Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia02", false)) {
            dia02Done = 1;
        } else {
            dia02Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia03", false)) {
            dia03Done = 1;
        } else {
            dia03Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia04", false)) {
            dia04Done = 1;
        } else {
            dia04Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia05", false)) {
            dia05Done = 1;
        } else {
            dia05Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia06", false)) {
            dia06Done = 1;
        } else {
            dia06Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia07", false)) {
            dia07Done = 1;
        } else {
            dia07Done = 0;
        }

        // Days 08 to 28 are read the same way even though no box here writes them. A true stored
        // under these keys still sets the counter to 1.
        if (prefs.getBoolean("EstPlan4dia08", false)) {
            dia08Done = 1;
        } else {
            dia08Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia09", false)) {
            dia09Done = 1;
        } else {
            dia09Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia10", false)) {
            dia10Done = 1;
        } else {
            dia10Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia11", false)) {
            dia11Done = 1;
        } else {
            dia11Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia12", false)) {
            dia12Done = 1;
        } else {
            dia12Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia13", false)) {
            dia13Done = 1;
        } else {
            dia13Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia14", false)) {
            dia14Done = 1;
        } else {
            dia14Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia15", false)) {
            dia15Done = 1;
        } else {
            dia15Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia16", false)) {
            dia16Done = 1;
        } else {
            dia16Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia17", false)) {
            dia17Done = 1;
        } else {
            dia17Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia18", false)) {
            dia18Done = 1;
        } else {
            dia18Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia19", false)) {
            dia19Done = 1;
        } else {
            dia19Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia20", false)) {
            dia20Done = 1;
        } else {
            dia20Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia21", false)) {
            dia21Done = 1;
        } else {
            dia21Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia22", false)) {
            dia22Done = 1;
        } else {
            dia22Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia23", false)) {
            dia23Done = 1;
        } else {
            dia23Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia24", false)) {
            dia24Done = 1;
        } else {
            dia24Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia25", false)) {
            dia25Done = 1;
        } else {
            dia25Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia26", false)) {
            dia26Done = 1;
        } else {
            dia26Done = 0;
        }

        if (prefs.getBoolean("EstPlan4dia27", false)) {
            dia27Done = 1;
        } else {
            dia27Done = 0;
        }

        // Day 28 is the last key. 28 is also the divisor in both sync methods, so the number of
        // days and that constant have to change together.
        if (prefs.getBoolean("EstPlan4dia28", false)) {
            dia28Done = 1;
        } else {
            dia28Done = 0;
        }




        // The counters set above stay in the fields. The sync methods recompute them rather than
        // reuse them.
        return view;
    }

    /**
     * Recomputes progress after a box is cleared. It sets every counter to 1, then sets to 0 those
     * of days not stored as true, so days stored after onCreateView are counted too.
     */
    public void syncUncheckedProgress() {
        // Every counter starts at 1, and the checks below lower each day whose key is false or
        // absent, because getBoolean falls back to false. So a day that was never stored counts as
        // not done.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 1;
        // The listener's apply has already run, so the day just cleared reads false here and drops
        // to 0.
        if (!prefs.getBoolean("EstPlan4dia01", false)) {
            dia01Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia02", false)) {
            dia02Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia03", false)) {
            dia03Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia04", false)) {
            dia04Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia05", false)) {
            dia05Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia06", false)) {
            dia06Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia07", false)) {
            dia07Done = 0;
        }

        // Days 08 to 28 follow the same rule. They count as done only if their keys hold true.
        if (!prefs.getBoolean("EstPlan4dia08", false)) {
            dia08Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia09", false)) {
            dia09Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia10", false)) {
            dia10Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia11", false)) {
            dia11Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia12", false)) {
            dia12Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia13", false)) {
            dia13Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia14", false)) {
            dia14Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia15", false)) {
            dia15Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia16", false)) {
            dia16Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia17", false)) {
            dia17Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia18", false)) {
            dia18Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia19", false)) {
            dia19Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia20", false)) {
            dia20Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia21", false)) {
            dia21Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia22", false)) {
            dia22Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia23", false)) {
            dia23Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia24", false)) {
            dia24Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia25", false)) {
            dia25Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia26", false)) {
            dia26Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia27", false)) {
            dia27Done = 0;
        }

        if (!prefs.getBoolean("EstPlan4dia28", false)) {
            dia28Done = 0;
        }

        // The sum of int fields is an int from 0 to 28. Storing it in a double keeps the division
        // below from being integer division.
        double total = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done +
                dia27Done + dia28Done;

        // Percentage of the 28 days. Example: 7 days done gives 100 * 7 / 28 = 25.0, while 5 days
        // done gives 17.857...
        double progress = 100.0 * total / 28;
        // Days left. Example: 7 done gives 21, and all 28 done gives 0.
        double days = 28.0 - total;

        // The cast truncates, so 5 days done shows as 17 on the bar.
        Plan4Est.progressBar.setProgress((int) progress);
        // "%.0f" rounds half up instead, so the same 5 days reads "18" in the text while the bar
        // and the stored total stay at 17.
        Plan4Est.percentText.setText(String.format("%.0f", progress ));

        // days is always a whole number here, so this text involves no rounding.
        Plan4Est.remainingDaysText.setText(String.format("%.0f", days ));

        // Stores the truncated percentage under EstPlan4TOTAL, so for 5 days done the stored value
        // is 17, not 18.
        totalEditor.putInt("EstPlan4TOTAL", (int) progress);
        totalEditor.apply();

        // Stores the days left under EstPlan4TOTALDIAS. The cast loses nothing because days is
        // whole.
        totalDaysEditor.putInt("EstPlan4TOTALDIAS", (int) days);
        totalDaysEditor.apply();
    }

    /**
     * Recomputes progress after a box is checked. It sets every counter to 0, then sets to 1 those
     * of days stored as true, so days now stored as false are not counted. This is the mirror of
     * syncUncheckedProgress, and both must be changed together.
     */
    public void syncCheckedProgress() {
        // Every counter starts at 0, so a 1 left over from onCreateView or an earlier sync cannot
        // survive for a day whose key is now false or absent.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 0;
        // The listener applied the flag before calling this method, so the box just checked
        // already counts here.
        if (prefs.getBoolean("EstPlan4dia01", false)) {
            dia01Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia02", false)) {
            dia02Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia03", false)) {
            dia03Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia04", false)) {
            dia04Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia05", false)) {
            dia05Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia06", false)) {
            dia06Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia07", false)) {
            dia07Done = 1;
        }

        // Days 08 to 28 are raised only when their keys hold true. No box in this fragment sets
        // them.
        if (prefs.getBoolean("EstPlan4dia08", false)) {
            dia08Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia09", false)) {
            dia09Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia10", false)) {
            dia10Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia11", false)) {
            dia11Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia12", false)) {
            dia12Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia13", false)) {
            dia13Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia14", false)) {
            dia14Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia15", false)) {
            dia15Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia16", false)) {
            dia16Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia17", false)) {
            dia17Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia18", false)) {
            dia18Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia19", false)) {
            dia19Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia20", false)) {
            dia20Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia21", false)) {
            dia21Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia22", false)) {
            dia22Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia23", false)) {
            dia23Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia24", false)) {
            dia24Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia25", false)) {
            dia25Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia26", false)) {
            dia26Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia27", false)) {
            dia27Done = 1;
        }

        if (prefs.getBoolean("EstPlan4dia28", false)) {
            dia28Done = 1;
        }

        // Example: with days 01 to 03 stored true and all other keys false or absent, total is 3.
        double total = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done +
                dia27Done + dia28Done;

        // For that example, 3 of 28 gives 10.714..., so the bar gets 10 and the text reads "11".
        double progress = 100.0 * total / 28;
        // For that example, 25 days are left.
        double days = 28.0 - total;

        // The static fields of Plan4Est must already hold views when a box toggles; a null field
        // would throw a NullPointerException here.
        Plan4Est.progressBar.setProgress((int) progress);
        Plan4Est.percentText.setText(String.format("%.0f", progress ));

        Plan4Est.remainingDaysText.setText(String.format("%.0f", days ));

        // Same keys as in syncUncheckedProgress, so EstPlan4TOTAL holds the value from whichever
        // method ran last.
        totalEditor.putInt("EstPlan4TOTAL", (int) progress);
        totalEditor.apply();

        // Applied on every call, so the stored days-left total follows each toggle of any box.
        totalDaysEditor.putInt("EstPlan4TOTALDIAS", (int) days);
        totalDaysEditor.apply();
    }

    // Opens the chosen day and marks it as the only current day.
    @Override
    public void onClick(View v) {
        // Assigned in every case. There is no default branch, so a click from an unlisted view id
        // does nothing.
        Intent intent;

        // Dispatches on the tapped view's id, because this one listener serves all seven rows.
        switch (v.getId()) {
            case R.id.Button01:
                // Each case pairs Button0N with the activity Dia0N, here day 01.
                intent = new Intent(getContext(), Dia01.class);
                startActivity(intent);
                // The keys dia01 to dia28 have no EstPlan4 prefix and are separate from the done
                // flags, so opening a day never marks it done. Each prefs.edit() call opens a new
                // editor, so the 28 writes are applied one at a time, not as one batch.
                prefs.edit().putBoolean("dia01", true).apply();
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
                prefs.edit().putBoolean("dia28", false).apply();
                // The break keeps each tap to one activity launch and one set of 28 writes.
                break;

            // Day 02: the same 28 writes, with only dia02 set to true.
            case R.id.Button02:
                intent = new Intent(getContext(), Dia02.class);
                startActivity(intent);
                prefs.edit().putBoolean("dia01", false).apply();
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

            // Day 03: the same writes, with only dia03 true.
            case R.id.Button03:
                intent = new Intent(getContext(), Dia03.class);
                startActivity(intent);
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

            // Day 04: the same writes, with only dia04 true.
            case R.id.Button04:
                intent = new Intent(getContext(), Dia04.class);
                startActivity(intent);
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

            // Day 05: the same writes, with only dia05 true.
            case R.id.Button05:
                intent = new Intent(getContext(), Dia05.class);
                startActivity(intent);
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

            // Day 06: the same writes, with only dia06 true.
            case R.id.Button06:
                intent = new Intent(getContext(), Dia06.class);
                startActivity(intent);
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

            // Day 07: the same writes, with only dia07 true. Keys dia08 to dia28 are cleared even
            // though they have no row here.
            case R.id.Button07:
                intent = new Intent(getContext(), Dia07.class);
                startActivity(intent);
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
                break;
        }
    }

}
