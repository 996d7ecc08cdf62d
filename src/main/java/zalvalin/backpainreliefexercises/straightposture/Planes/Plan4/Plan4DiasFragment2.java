/*
 * Tracks days 22 to 28 of a 28-day plan whose state lives in the "EstPlan4" preferences file. Each
 * day has a label, a tappable row and a CircleCheckBox. On creation it sets each box from its
 * EstPlan4diaNN flag, and only afterwards attaches the listeners, so restoring the boxes does not
 * start the write-and-refresh path. Toggling a box writes that day's flag and calls one of two
 * refresh methods. Both reread all 28 flags, put the percent done and the days left into static
 * views on Plan4Est, and store both numbers as EstPlan4TOTAL and EstPlan4TOTALDIAS. Tapping a row
 * starts that day's activity and rewrites a separate set of dia01 to dia28 flags so that only the
 * chosen day is true.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;

import com.uniquestudio.library.CircleCheckBox;

/**
 * The fragment is itself the click listener for all seven rows, so onClick can tell them apart
 * only by the view id it receives.
 */
public class Plan4DiasFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Tappable rows from the layout; Button01 to Button07 map, in order, to days 22 to 28 in
     * onClick.
     */
    LinearLayout button01, button02, button03, button04, button05, button06, button07;

    /**
     * Handle on the "EstPlan4" file, assigned in onCreateView. The listeners, both refresh methods
     * and onClick use it later, and it is null until then.
     */
    SharedPreferences preferences;
    /**
     * Each box mirrors one stored completion flag: checkBox01 holds EstPlan4dia22, and so on up to
     * checkBox07, which holds EstPlan4dia28.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03,
            checkBox04, checkBox05, checkBox06,
            checkBox07;
    /**
     * One counter per plan day, each 0 or 1, where 1 means that day's EstPlan4diaNN flag was true
     * at the last read. Their sum is the number of finished days that drives both the percent and
     * the remaining-day figures.
     */
    int dia01Done = 0, dia02Done = 0, dia03Done = 0, dia04Done = 0, dia05Done = 0, dia06Done = 0, dia07Done = 0, dia08Done = 0,
            dia09Done = 0, dia10Done = 0, dia11Done = 0, dia12Done = 0, dia13Done = 0, dia14Done = 0, dia15Done = 0, dia16Done = 0,
            dia17Done = 0, dia18Done = 0, dia19Done = 0, dia20Done = 0, dia21Done = 0, dia22Done = 0, dia23Done = 0, dia24Done = 0,
            dia25Done = 0, dia26Done = 0, dia27Done = 0, dia28Done = 0;
    /**
     * Editor for the stored percent. It stays null until onCreateView assigns it, so a refresh run
     * before that would fail when it calls putInt on it.
     */
    SharedPreferences.Editor total = null;
    /**
     * Editor for the stored count of days left; it has the same lifetime and the same
     * null-until-created rule as total.
     */
    SharedPreferences.Editor diasTotal = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; here the container only supplies layout parameters for the root.
        View viewpagerdias = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The layout's labels carry generic ids dia1 to dia7. Here they get the strings for days
        // 22 to 28, in the same order the rows and boxes use below.
        TextView textdia1 = (TextView) viewpagerdias.findViewById(R.id.dia1);
        textdia1.setText(R.string.dia22);
        TextView textdia2 = (TextView) viewpagerdias.findViewById(R.id.dia2);
        textdia2.setText(R.string.dia23);
        TextView textdia3 = (TextView) viewpagerdias.findViewById(R.id.dia3);
        textdia3.setText(R.string.dia24);
        TextView textdia4 = (TextView) viewpagerdias.findViewById(R.id.dia4);
        textdia4.setText(R.string.dia25);
        TextView textdia5 = (TextView) viewpagerdias.findViewById(R.id.dia5);
        textdia5.setText(R.string.dia26);
        TextView textdia6 = (TextView) viewpagerdias.findViewById(R.id.dia6);
        textdia6.setText(R.string.dia27);
        TextView textdia7 = (TextView) viewpagerdias.findViewById(R.id.dia7);
        textdia7.setText(R.string.dia28);

        // Every row registers this fragment as its listener, so a tap on any of them reaches
        // onClick with that row's id.
        button01 = (LinearLayout) viewpagerdias.findViewById(R.id.Button01);
        button01.setOnClickListener(this);
        button02 = (LinearLayout) viewpagerdias.findViewById(R.id.Button02);
        button02.setOnClickListener(this);
        button03 = (LinearLayout) viewpagerdias.findViewById(R.id.Button03);
        button03.setOnClickListener(this);
        button04 = (LinearLayout) viewpagerdias.findViewById(R.id.Button04);
        button04.setOnClickListener(this);
        button05 = (LinearLayout) viewpagerdias.findViewById(R.id.Button05);
        button05.setOnClickListener(this);
        button06 = (LinearLayout) viewpagerdias.findViewById(R.id.Button06);
        button06.setOnClickListener(this);
        button07 = (LinearLayout) viewpagerdias.findViewById(R.id.Button07);
        button07.setOnClickListener(this);

        // Box n (1 to 7) belongs to day 21 + n, matching the labels set above and the keys read
        // just below.
        checkBox01 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) viewpagerdias.findViewById(R.id.circle_check_box_07);

        // The fragment must be attached here, since getActivity() supplies the Context.
        // MODE_PRIVATE limits the file to this app.
        preferences = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Missing keys read as false, so a day never toggled starts unchecked. No listener is
        // attached yet, so these setChecked calls cannot reach this fragment's write-and-refresh
        // code.
        boolean dia22 = preferences.getBoolean("EstPlan4dia22", false);
        checkBox01.setChecked(dia22);
        boolean dia23 = preferences.getBoolean("EstPlan4dia23", false);
        checkBox02.setChecked(dia23);
        boolean dia24 = preferences.getBoolean("EstPlan4dia24", false);
        checkBox03.setChecked(dia24);
        boolean dia25 = preferences.getBoolean("EstPlan4dia25", false);
        checkBox04.setChecked(dia25);
        boolean dia26 = preferences.getBoolean("EstPlan4dia26", false);
        checkBox05.setChecked(dia26);
        boolean dia27 = preferences.getBoolean("EstPlan4dia27", false);
        checkBox06.setChecked(dia27);
        boolean dia28 = preferences.getBoolean("EstPlan4dia28", false);
        checkBox07.setChecked(dia28);

        // One editor per day, each captured by exactly one listener. Every callback puts its key
        // and applies at once, so no edit stays pending between taps.
        final SharedPreferences.Editor editorDia22 = preferences.edit();
        final SharedPreferences.Editor editorDia23 = preferences.edit();
        final SharedPreferences.Editor editorDia24 = preferences.edit();
        final SharedPreferences.Editor editorDia25 = preferences.edit();
        final SharedPreferences.Editor editorDia26 = preferences.edit();
        final SharedPreferences.Editor editorDia27 = preferences.edit();
        final SharedPreferences.Editor editorDia28 = preferences.edit();
        // From here on total and diasTotal are non-null, which both refresh methods rely on
        // whenever a box changes.
        total = preferences.edit();
        diasTotal = preferences.edit();

        // The callback receives only the new state and not which box fired. So each box gets its
        // own anonymous listener that already knows its key and its editor.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                // Order matters in every listener: the flag is put and applied before the refresh.
                // apply() updates the in-memory preferences at once, so the refresh's getBoolean
                // calls already see this tap. Refreshing first would count the old value.
                editorDia22.putBoolean("EstPlan4dia22", isChecked);
                editorDia22.apply();
                // Each direction calls the matching refresh. Both reset every counter before
                // rereading the keys, so the count always matches storage.
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // Same pattern for day 23: checkBox02 owns EstPlan4dia23 and writes it through
        // editorDia23.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editorDia23.putBoolean("EstPlan4dia23", isChecked);
                editorDia23.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // Day 24: checkBox03 writes EstPlan4dia24 before refreshing.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editorDia24.putBoolean("EstPlan4dia24", isChecked);
                editorDia24.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // Day 25: checkBox04 writes EstPlan4dia25 before refreshing.
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editorDia25.putBoolean("EstPlan4dia25", isChecked);
                editorDia25.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // Day 26: checkBox05 writes EstPlan4dia26 before refreshing.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editorDia26.putBoolean("EstPlan4dia26", isChecked);
                editorDia26.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // Day 27: checkBox06 writes EstPlan4dia27 before refreshing.
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editorDia27.putBoolean("EstPlan4dia27", isChecked);
                editorDia27.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // Last box, day 28. Once this flag, the other six boxes' flags and the 21 earlier keys are
        // all true, a refresh yields 100 percent and 0 days left.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editorDia28.putBoolean("EstPlan4dia28", isChecked);
                editorDia28.apply();
                if (isChecked) {
                    refreshProgressAfterCheck();
                } else {
                    refreshProgressAfterUncheck();
                }
            }
        });
        // This seeds all 28 counters from storage. The refresh methods reset every counter and
        // reread all 28 keys, so they also pick up days changed on other screens.
        boolean plan4dia01 = preferences.getBoolean("EstPlan4dia01", false);
        // A true flag maps to 1, and a false or missing one to 0. The else branch re-zeroes a
        // counter that may still hold a value from an earlier onCreateView on the same fragment
        // instance, since fields outlive the view.
        if (plan4dia01) {
            dia01Done = 1;
        } else {
            dia01Done = 0;
        }
        boolean plan4dia02 = preferences.getBoolean("EstPlan4dia02", false);
        if (plan4dia02) {
            dia02Done = 1;
        } else {
            dia02Done = 0;
        }
        boolean plan4dia03 = preferences.getBoolean("EstPlan4dia03", false);
        if (plan4dia03) {
            dia03Done = 1;
        } else {
            dia03Done = 0;
        }
        boolean plan4dia04 = preferences.getBoolean("EstPlan4dia04", false);
        if (plan4dia04) {
            dia04Done = 1;
        } else {
            dia04Done = 0;
        }
        boolean plan4dia05 = preferences.getBoolean("EstPlan4dia05", false);
        if (plan4dia05) {
            dia05Done = 1;
        } else {
            dia05Done = 0;
        }
        boolean plan4dia06 = preferences.getBoolean("EstPlan4dia06", false);
        if (plan4dia06) {
            dia06Done = 1;
        } else {
            dia06Done = 0;
        }
        boolean plan4dia07 = preferences.getBoolean("EstPlan4dia07", false);
        if (plan4dia07) {
            dia07Done = 1;
        } else {
            dia07Done = 0;
        }
        boolean plan4dia08 = preferences.getBoolean("EstPlan4dia08", false);
        if (plan4dia08) {
            dia08Done = 1;
        } else {
            dia08Done = 0;
        }
        boolean plan4dia09 = preferences.getBoolean("EstPlan4dia09", false);
        if (plan4dia09) {
            dia09Done = 1;
        } else {
            dia09Done = 0;
        }
        boolean plan4dia10 = preferences.getBoolean("EstPlan4dia10", false);
        if (plan4dia10) {
            dia10Done = 1;
        } else {
            dia10Done = 0;
        }
        boolean plan4dia11 = preferences.getBoolean("EstPlan4dia11", false);
        if (plan4dia11) {
            dia11Done = 1;
        } else {
            dia11Done = 0;
        }
        boolean plan4dia12 = preferences.getBoolean("EstPlan4dia12", false);
        if (plan4dia12) {
            dia12Done = 1;
        } else {
            dia12Done = 0;
        }
        boolean plan4dia13 = preferences.getBoolean("EstPlan4dia13", false);
        if (plan4dia13) {
            dia13Done = 1;
        } else {
            dia13Done = 0;
        }
        boolean plan4dia14 = preferences.getBoolean("EstPlan4dia14", false);
        if (plan4dia14) {
            dia14Done = 1;
        } else {
            dia14Done = 0;
        }
        boolean plan4dia15 = preferences.getBoolean("EstPlan4dia15", false);
        if (plan4dia15) {
            dia15Done = 1;
        } else {
            dia15Done = 0;
        }
        boolean plan4dia16 = preferences.getBoolean("EstPlan4dia16", false);
        if (plan4dia16) {
            dia16Done = 1;
        } else {
            dia16Done = 0;
        }
        boolean plan4dia17 = preferences.getBoolean("EstPlan4dia17", false);
        if (plan4dia17) {
            dia17Done = 1;
        } else {
            dia17Done = 0;
        }
        boolean plan4dia18 = preferences.getBoolean("EstPlan4dia18", false);
        if (plan4dia18) {
            dia18Done = 1;
        } else {
            dia18Done = 0;
        }
        boolean plan4dia19 = preferences.getBoolean("EstPlan4dia19", false);
        if (plan4dia19) {
            dia19Done = 1;
        } else {
            dia19Done = 0;
        }
        boolean plan4dia20 = preferences.getBoolean("EstPlan4dia20", false);
        if (plan4dia20) {
            dia20Done = 1;
        } else {
            dia20Done = 0;
        }
        boolean plan4dia21 = preferences.getBoolean("EstPlan4dia21", false);
        if (plan4dia21) {
            dia21Done = 1;
        } else {
            dia21Done = 0;
        }
        // From day 22 on, these are the same keys whose values were just loaded into the seven
        // boxes, so the counters and the boxes agree at this point.
        boolean plan4dia22 = preferences.getBoolean("EstPlan4dia22", false);
        if (plan4dia22) {
            dia22Done = 1;
        } else {
            dia22Done = 0;
        }
        boolean plan4dia23 = preferences.getBoolean("EstPlan4dia23", false);
        if (plan4dia23) {
            dia23Done = 1;
        } else {
            dia23Done = 0;
        }
        boolean plan4dia24 = preferences.getBoolean("EstPlan4dia24", false);
        if (plan4dia24) {
            dia24Done = 1;
        } else {
            dia24Done = 0;
        }
        boolean plan4dia25 = preferences.getBoolean("EstPlan4dia25", false);
        if (plan4dia25) {
            dia25Done = 1;
        } else {
            dia25Done = 0;
        }
        boolean plan4dia26 = preferences.getBoolean("EstPlan4dia26", false);
        if (plan4dia26) {
            dia26Done = 1;
        } else {
            dia26Done = 0;
        }
        boolean plan4dia27 = preferences.getBoolean("EstPlan4dia27", false);
        if (plan4dia27) {
            dia27Done = 1;
        } else {
            dia27Done = 0;
        }
        boolean plan4dia28 = preferences.getBoolean("EstPlan4dia28", false);
        if (plan4dia28) {
            dia28Done = 1;
        } else {
            dia28Done = 0;
        }
        // Returned unattached; the fragment machinery places it in the container.
        return viewpagerdias;
    }

    /**
     * Runs after a box is unchecked. It sets every counter to 1, then turns to 0 each counter
     * whose stored flag is false, so every counter matches storage. It then shows
     * the updated progress in Plan4Est and stores it.
     */
    public void refreshProgressAfterUncheck() {
        // The chained assignment sets all 28 counters to 1. The reads below can only lower them,
        // so any day whose key is false or missing ends at 0.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done = dia08Done =
                dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done = dia15Done = dia16Done =
                dia17Done = dia18Done = dia19Done = dia20Done = dia21Done = dia22Done = dia23Done = dia24Done =
                dia25Done = dia26Done = dia27Done = dia28Done = 1;
        // Kept as a double so that 100 * totalDias / dias divides in floating point rather than in
        // integers.
        double dias = 28;
        // Days 1 to 21 are only read here; nothing in this fragment writes those EstPlan4diaNN
        // keys.
        boolean plan4dia01 = preferences.getBoolean("EstPlan4dia01", false);
        // A false or missing flag clears the 1 set above; a true flag leaves it in place.
        if (!plan4dia01) {
            dia01Done = 0;
        }
        boolean plan4dia02 = preferences.getBoolean("EstPlan4dia02", false);
        if (!plan4dia02) {
            dia02Done = 0;
        }
        boolean plan4dia03 = preferences.getBoolean("EstPlan4dia03", false);
        if (!plan4dia03) {
            dia03Done = 0;
        }
        boolean plan4dia04 = preferences.getBoolean("EstPlan4dia04", false);
        if (!plan4dia04) {
            dia04Done = 0;
        }
        boolean plan4dia05 = preferences.getBoolean("EstPlan4dia05", false);
        if (!plan4dia05) {
            dia05Done = 0;
        }
        boolean plan4dia06 = preferences.getBoolean("EstPlan4dia06", false);
        if (!plan4dia06) {
            dia06Done = 0;
        }
        boolean plan4dia07 = preferences.getBoolean("EstPlan4dia07", false);
        if (!plan4dia07) {
            dia07Done = 0;
        }
        boolean plan4dia08 = preferences.getBoolean("EstPlan4dia08", false);
        if (!plan4dia08) {
            dia08Done = 0;
        }
        boolean plan4dia09 = preferences.getBoolean("EstPlan4dia09", false);
        if (!plan4dia09) {
            dia09Done = 0;
        }
        boolean plan4dia10 = preferences.getBoolean("EstPlan4dia10", false);
        if (!plan4dia10) {
            dia10Done = 0;
        }
        boolean plan4dia11 = preferences.getBoolean("EstPlan4dia11", false);
        if (!plan4dia11) {
            dia11Done = 0;
        }
        boolean plan4dia12 = preferences.getBoolean("EstPlan4dia12", false);
        if (!plan4dia12) {
            dia12Done = 0;
        }
        boolean plan4dia13 = preferences.getBoolean("EstPlan4dia13", false);
        if (!plan4dia13) {
            dia13Done = 0;
        }
        boolean plan4dia14 = preferences.getBoolean("EstPlan4dia14", false);
        if (!plan4dia14) {
            dia14Done = 0;
        }
        boolean plan4dia15 = preferences.getBoolean("EstPlan4dia15", false);
        if (!plan4dia15) {
            dia15Done = 0;
        }
        boolean plan4dia16 = preferences.getBoolean("EstPlan4dia16", false);
        if (!plan4dia16) {
            dia16Done = 0;
        }
        boolean plan4dia17 = preferences.getBoolean("EstPlan4dia17", false);
        if (!plan4dia17) {
            dia17Done = 0;
        }
        boolean plan4dia18 = preferences.getBoolean("EstPlan4dia18", false);
        if (!plan4dia18) {
            dia18Done = 0;
        }
        boolean plan4dia19 = preferences.getBoolean("EstPlan4dia19", false);
        if (!plan4dia19) {
            dia19Done = 0;
        }
        boolean plan4dia20 = preferences.getBoolean("EstPlan4dia20", false);
        if (!plan4dia20) {
            dia20Done = 0;
        }
        boolean plan4dia21 = preferences.getBoolean("EstPlan4dia21", false);
        if (!plan4dia21) {
            dia21Done = 0;
        }
        // Days 22 to 28 may have just been changed by a box listener. Because that listener
        // applied before calling here, the read reflects the new value.
        boolean plan4dia22 = preferences.getBoolean("EstPlan4dia22", false);
        if (!plan4dia22) {
            dia22Done = 0;
        }
        boolean plan4dia23 = preferences.getBoolean("EstPlan4dia23", false);
        if (!plan4dia23) {
            dia23Done = 0;
        }
        boolean plan4dia24 = preferences.getBoolean("EstPlan4dia24", false);
        if (!plan4dia24) {
            dia24Done = 0;
        }
        boolean plan4dia25 = preferences.getBoolean("EstPlan4dia25", false);
        if (!plan4dia25) {
            dia25Done = 0;
        }
        boolean plan4dia26 = preferences.getBoolean("EstPlan4dia26", false);
        if (!plan4dia26) {
            dia26Done = 0;
        }
        boolean plan4dia27 = preferences.getBoolean("EstPlan4dia27", false);
        if (!plan4dia27) {
            dia27Done = 0;
        }
        boolean plan4dia28 = preferences.getBoolean("EstPlan4dia28", false);
        if (!plan4dia28) {
            dia28Done = 0;
        }

        // The sum of the 0/1 counters, always in the range 0 to 28, held as a double for the
        // division that follows.
        double totalDias = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done +
                dia28Done;
        // Worked example: 10 days done gives 100 * 10 / 28 = 35.714..., and 0 days done gives 0.
        double percent = 100 * totalDias / dias;
        // Days left: with 10 done, 28 - 10 = 18. The result is always whole because both operands
        // are whole.
        double finalDays = dias - totalDias;
        // The cast drops the fraction, so 35.714 sets the bar to 35; with all 28 done it is
        // exactly 100.
        Plan4Est.progressBar.setProgress((int) percent);

        // %.0f rounds to the nearest whole number using the default locale, so 35.714 prints as
        // "36" while the bar above got 35. Likewise 1 day done gives 3.571, which prints as "4"
        // here but is 3 on the bar.
        Plan4Est.percentText.setText(String.format("%.0f", percent));
        // finalDays is already whole, so this prints it without decimals, for example "18".
        Plan4Est.remainingDaysText.setText(String.format("%.0f", finalDays));
        // The stored value is the truncated percent, so it matches the bar rather than the printed
        // text.
        total.putInt("EstPlan4TOTAL", (int) percent);
        total.apply();
        // Each editor carries one key, and each apply() makes the value visible at once to later
        // reads of this file.
        diasTotal.putInt("EstPlan4TOTALDIAS", (int) finalDays);
        diasTotal.apply();
    }

    /**
     * Runs after a box is checked. It mirrors the uncheck refresh but sets every counter to 0
     * first, then turns to 1 each counter whose stored flag is true.
     */
    public void refreshProgressAfterCheck() {
        // This starts from 0, the opposite of the uncheck refresh. Because every key is then
        // tested, both methods reach the same counters for the same stored flags; only which
        // branch does the work differs.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done = dia08Done =
                dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done = dia15Done = dia16Done =
                dia17Done = dia18Done = dia19Done = dia20Done = dia21Done = dia22Done = dia23Done = dia24Done =
                dia25Done = dia26Done = dia27Done = dia28Done = 0;
        // Total plan length. The percent and remaining-day formulas below use it exactly as the
        // uncheck refresh does.
        double dias = 28;
        // Only a true flag sets a counter; a missing key reads as false and leaves it at 0.
        boolean plan4dia01 = preferences.getBoolean("EstPlan4dia01", false);
        if (plan4dia01) {
            dia01Done = 1;
        }
        boolean plan4dia02 = preferences.getBoolean("EstPlan4dia02", false);
        if (plan4dia02) {
            dia02Done = 1;
        }
        boolean plan4dia03 = preferences.getBoolean("EstPlan4dia03", false);
        if (plan4dia03) {
            dia03Done = 1;
        }
        boolean plan4dia04 = preferences.getBoolean("EstPlan4dia04", false);
        if (plan4dia04) {
            dia04Done = 1;
        }
        boolean plan4dia05 = preferences.getBoolean("EstPlan4dia05", false);
        if (plan4dia05) {
            dia05Done = 1;
        }
        boolean plan4dia06 = preferences.getBoolean("EstPlan4dia06", false);
        if (plan4dia06) {
            dia06Done = 1;
        }
        boolean plan4dia07 = preferences.getBoolean("EstPlan4dia07", false);
        if (plan4dia07) {
            dia07Done = 1;
        }
        boolean plan4dia08 = preferences.getBoolean("EstPlan4dia08", false);
        if (plan4dia08) {
            dia08Done = 1;
        }
        boolean plan4dia09 = preferences.getBoolean("EstPlan4dia09", false);
        if (plan4dia09) {
            dia09Done = 1;
        }
        boolean plan4dia10 = preferences.getBoolean("EstPlan4dia10", false);
        if (plan4dia10) {
            dia10Done = 1;
        }
        boolean plan4dia11 = preferences.getBoolean("EstPlan4dia11", false);
        if (plan4dia11) {
            dia11Done = 1;
        }
        boolean plan4dia12 = preferences.getBoolean("EstPlan4dia12", false);
        if (plan4dia12) {
            dia12Done = 1;
        }
        boolean plan4dia13 = preferences.getBoolean("EstPlan4dia13", false);
        if (plan4dia13) {
            dia13Done = 1;
        }
        boolean plan4dia14 = preferences.getBoolean("EstPlan4dia14", false);
        if (plan4dia14) {
            dia14Done = 1;
        }
        boolean plan4dia15 = preferences.getBoolean("EstPlan4dia15", false);
        if (plan4dia15) {
            dia15Done = 1;
        }
        boolean plan4dia16 = preferences.getBoolean("EstPlan4dia16", false);
        if (plan4dia16) {
            dia16Done = 1;
        }
        boolean plan4dia17 = preferences.getBoolean("EstPlan4dia17", false);
        if (plan4dia17) {
            dia17Done = 1;
        }
        boolean plan4dia18 = preferences.getBoolean("EstPlan4dia18", false);
        if (plan4dia18) {
            dia18Done = 1;
        }
        boolean plan4dia19 = preferences.getBoolean("EstPlan4dia19", false);
        if (plan4dia19) {
            dia19Done = 1;
        }
        boolean plan4dia20 = preferences.getBoolean("EstPlan4dia20", false);
        if (plan4dia20) {
            dia20Done = 1;
        }
        boolean plan4dia21 = preferences.getBoolean("EstPlan4dia21", false);
        if (plan4dia21) {
            dia21Done = 1;
        }
        // The day 22 to 28 flags include the one the triggering listener just applied.
        boolean plan4dia22 = preferences.getBoolean("EstPlan4dia22", false);
        if (plan4dia22) {
            dia22Done = 1;
        }
        boolean plan4dia23 = preferences.getBoolean("EstPlan4dia23", false);
        if (plan4dia23) {
            dia23Done = 1;
        }
        boolean plan4dia24 = preferences.getBoolean("EstPlan4dia24", false);
        if (plan4dia24) {
            dia24Done = 1;
        }
        boolean plan4dia25 = preferences.getBoolean("EstPlan4dia25", false);
        if (plan4dia25) {
            dia25Done = 1;
        }
        boolean plan4dia26 = preferences.getBoolean("EstPlan4dia26", false);
        if (plan4dia26) {
            dia26Done = 1;
        }
        boolean plan4dia27 = preferences.getBoolean("EstPlan4dia27", false);
        if (plan4dia27) {
            dia27Done = 1;
        }
        boolean plan4dia28 = preferences.getBoolean("EstPlan4dia28", false);
        if (plan4dia28) {
            dia28Done = 1;
        }
        // Worked example: all 21 early keys true plus the seven boxes checked gives 28.
        double totalDias = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done +
                dia28Done;
        // With 28 done, 100 * 28 / 28 = 100.0; with 14 done it is exactly 50.0, so bar and text
        // agree whenever the percent is whole.
        double percent = 100 * totalDias / dias;
        // 28 done leaves 0; 14 done leaves 14.
        double finalDays = dias - totalDias;
        // The static Plan4Est fields are used directly, so they must hold views whenever a box is
        // toggled.
        Plan4Est.progressBar.setProgress((int) percent);
        Plan4Est.percentText.setText(String.format("%.0f", percent));
        Plan4Est.remainingDaysText.setText(String.format("%.0f", finalDays));
        // Both stored numbers are whole ints: the percent is truncated, and the days left are
        // exact.
        total.putInt("EstPlan4TOTAL", (int) percent);
        total.apply();
        diasTotal.putInt("EstPlan4TOTALDIAS", (int) finalDays);
        diasTotal.apply();
    }

    /**
     * These dia01 to dia28 keys share the "EstPlan4" file with the EstPlan4diaNN completion flags,
     * but they are separate keys. Choosing a day never touches its checkbox state or the stored
     * progress.
     */
    @Override
    public void onClick(View view) {
        // Opens the chosen day and flags only that day as the current one
        SharedPreferences.Editor plan;
        // Rows are told apart by view id, and any other id falls to default.
        switch (view.getId()) {
            // Row 1 opens day 22. It writes dia01 to dia21 false, dia22 true, and dia23 to dia28
            // false.
            case R.id.Button01:
                // The launch is requested before the flags below are written. All of these writes
                // still finish within this same onClick call.
                startActivity(new Intent(getContext(), Dia22.class));
                // Each of these lines creates, fills and applies its own editor in one expression,
                // so every write is applied on its own.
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", true).apply();
                // The remaining writes reuse the local plan. Each gets a fresh editor, and the
                // previous one is applied before it is replaced.
                plan = preferences.edit();
                plan.putBoolean("dia23", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia24", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia25", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia26", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia27", false);
                plan.apply();
                plan = preferences.edit();
                // This put is not applied inside the case; the plan.apply() after the switch
                // commits it. Every case ends with its dia28 write pending in the same way.
                plan.putBoolean("dia28", false);
                break;
            // Row 2 opens day 23 and sets dia23 true, with every other dia key false.
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia23.class));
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", true).apply();
                // From dia24 on, this case writes through plan. Its last put, dia28, is again
                // committed after the switch.
                plan = preferences.edit();
                plan.putBoolean("dia24", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia25", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia26", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia27", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia28", false);
                break;
            // Row 3 opens day 24; here the true write for dia24 goes through plan rather than a
            // one-line editor.
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia24.class));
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                plan = preferences.edit();
                plan.putBoolean("dia24", true);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia25", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia26", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia27", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia28", false);
                break;
            // Row 4 opens day 25, with dia25 as the only true key.
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia25.class));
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                plan = preferences.edit();
                plan.putBoolean("dia25", true);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia26", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia27", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia28", false);
                break;
            // Row 5 opens day 26, with dia26 as the only true key.
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia26.class));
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                plan = preferences.edit();
                plan.putBoolean("dia26", true);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia27", false);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia28", false);
                break;
            // Row 6 opens day 27, with dia27 as the only true key.
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia27.class));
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                plan = preferences.edit();
                plan.putBoolean("dia27", true);
                plan.apply();
                plan = preferences.edit();
                plan.putBoolean("dia28", false);
                break;
            // Row 7 opens day 28, the plan's last day. Every earlier key is set false, and the
            // single plan write is the true one.
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia28.class));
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
                preferences.edit().putBoolean("dia21", false).apply();
                preferences.edit().putBoolean("dia22", false).apply();
                preferences.edit().putBoolean("dia23", false).apply();
                preferences.edit().putBoolean("dia24", false).apply();
                preferences.edit().putBoolean("dia25", false).apply();
                preferences.edit().putBoolean("dia26", false).apply();
                preferences.edit().putBoolean("dia27", false).apply();
                plan = preferences.edit();
                // Left pending here and committed by the apply after the switch, so dia28 becomes
                // true only at that point.
                plan.putBoolean("dia28", true);
                break;
            default:
                // Returning skips the apply below, which would otherwise use plan before any case
                // had assigned it. The compiler requires plan to be definitely assigned there.
                return;
        }
        // Commits the one editor each case leaves pending, which always holds the dia28 write;
        // without it, dia28 would keep its old value.
        plan.apply();
    }
}
