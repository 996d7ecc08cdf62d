package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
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
 * Shows days 15 to 21 of a 28-day plan. Each of the seven rows opens one day's screen, and its
 * check box records whether that day is done. Completion is stored in the "EstPlan1" preferences
 * file under keys "EstPlan1dia01" to "EstPlan1dia28". This fragment writes only keys 15 to 21 but
 * reads all 28, so overall progress counts days that other fragments record too.
 */
public class Plan1DiasFragment3 extends Fragment implements View.OnClickListener {

    LinearLayout button01;
    LinearLayout button02;
    LinearLayout button03;
    LinearLayout button04;
    LinearLayout button05;
    LinearLayout button06;
    LinearLayout button07;

    SharedPreferences prefs;

    // Statistics: 1 when the day of the plan is done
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

    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;
    /**
     * These two editors are created once in onCreateView and reused by every progress recompute. A
     * recompute must not run before onCreateView has assigned them.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;

    /**
     * Subscription and ad-free flags live in a separate file, "MyPrf2023_1", not in the plan's
     * "EstPlan1" file.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * The ad is shown only when all four paid flags are false. Because every flag defaults to
     * false, a missing key counts as not paid. Nothing is shown while interstitialAd is still
     * null, which covers an ad that has not loaded yet and one that failed to load.
     */
    private void showAdIfNotPaid() {
        if (!isSubscribed(SubsActivity.monthlySku) && !isSubscribed(SubsActivity.biyearlySku) && !isSubscribed(SubsActivity.yearlySku) && !isAdFree(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load finishes later, on a callback, so an ad may still be missing when the first row
        // is tapped.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }
    /**
     * Reads a boolean flag from the "MyPrf2023_1" file and returns false when the key is absent.
     */
    public boolean isAdFree(String s) {
        SharedPreferences prefs1 = getPrefs();
        return prefs1.getBoolean(s, false);
    }
    /**
     * Reads a boolean flag from the "MyPrf2023_1" file and returns false when the key is absent.
     * It reads exactly like isAdFree.
     */
    public boolean isSubscribed(String s) {
        SharedPreferences prefs1 = getPrefs();
        return prefs1.getBoolean(s, false);
    }
    /**
     * Stays null until a load callback supplies an ad, and goes back to null once that ad is shown
     * or if loading fails. showAdIfNotPaid checks for null before using it.
     */
    private InterstitialAd interstitialAd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        loadInterstitial();



        // The layout is shared with other week fragments and has generic label ids dia1 to dia7.
        // This fragment relabels them as days 15 to 21. Label, button and check box N all stand
        // for day 14 + N.
        TextView textLabel = (TextView) view.findViewById(R.id.dia1);
        textLabel.setText(R.string.dia15);
        textLabel = (TextView) view.findViewById(R.id.dia2);
        textLabel.setText(R.string.dia16);
        textLabel = (TextView) view.findViewById(R.id.dia3);
        textLabel.setText(R.string.dia17);
        textLabel = (TextView) view.findViewById(R.id.dia4);
        textLabel.setText(R.string.dia18);
        textLabel = (TextView) view.findViewById(R.id.dia5);
        textLabel.setText(R.string.dia19);
        textLabel = (TextView) view.findViewById(R.id.dia6);
        textLabel.setText(R.string.dia20);
        textLabel = (TextView) view.findViewById(R.id.dia7);
        textLabel.setText(R.string.dia21);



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



        checkBox01 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 =  (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Get Shared Preferences
        prefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Check boxes are restored before any listener is attached, so restoring the saved state
        // runs none of the listener code below.
        checkBox01.setChecked(prefs.getBoolean("EstPlan1dia15", false));
        checkBox02.setChecked(prefs.getBoolean("EstPlan1dia16", false));
        checkBox03.setChecked(prefs.getBoolean("EstPlan1dia17", false));
        checkBox04.setChecked(prefs.getBoolean("EstPlan1dia18", false));
        checkBox05.setChecked(prefs.getBoolean("EstPlan1dia19", false));
        checkBox06.setChecked(prefs.getBoolean("EstPlan1dia20", false));
        checkBox07.setChecked(prefs.getBoolean("EstPlan1dia21", false));

        // Each check box keeps its own editor. totalEditor and totalDaysEditor are stored in
        // fields so that the recompute methods can write the two totals.
        SharedPreferences.Editor dia15Editor = prefs.edit();
        SharedPreferences.Editor dia16Editor = prefs.edit();
        SharedPreferences.Editor dia17Editor = prefs.edit();
        SharedPreferences.Editor dia18Editor = prefs.edit();
        SharedPreferences.Editor dia19Editor = prefs.edit();
        SharedPreferences.Editor dia20Editor = prefs.edit();
        SharedPreferences.Editor dia21Editor = prefs.edit();
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // The day's flag has to be put and applied before the recompute runs. apply() updates the
        // in-memory preferences at once, so markCheckedDays and clearUncheckedDays read the new
        // value rather than the old one.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia15Editor.putBoolean("EstPlan1dia15", isChecked);
                dia15Editor.apply();
                // Checking a box calls markCheckedDays and unchecking calls clearUncheckedDays.
                // Either path first resets every counter, then recounts all 28 days.
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });

        // Check box 2 maps to day 16. The pattern is the same as for check box 1.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia16Editor.putBoolean("EstPlan1dia16", isChecked);
                dia16Editor.apply();
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });

        // Check box 3 maps to day 17.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia17Editor.putBoolean("EstPlan1dia17", isChecked);
                dia17Editor.apply();
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });

        // Check box 4 maps to day 18.
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia18Editor.putBoolean("EstPlan1dia18", isChecked);
                dia18Editor.apply();
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });

        // Check box 5 maps to day 19.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia19Editor.putBoolean("EstPlan1dia19", isChecked);
                dia19Editor.apply();
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });

        // Check box 6 maps to day 20.
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia20Editor.putBoolean("EstPlan1dia20", isChecked);
                dia20Editor.apply();
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });

        // Check box 7 maps to day 21.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dia21Editor.putBoolean("EstPlan1dia21", isChecked);
                dia21Editor.apply();
                if (isChecked) {
                    markCheckedDays();
                } else {
                    clearUncheckedDays();
                }
            }
        });




        // Seeds all 28 counters, including days shown by other fragments. The recompute methods
        // reset and re-read every counter, so days changed on other pages are counted too.
        if (prefs.getBoolean("EstPlan1dia01", false)) {
            dayDone01 = 1;
        } else {
            dayDone01 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia02", false)) {
            dayDone02 = 1;
        } else {
            dayDone02 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia03", false)) {
            dayDone03 = 1;
        } else {
            dayDone03 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia04", false)) {
            dayDone04 = 1;
        } else {
            dayDone04 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia05", false)) {
            dayDone05 = 1;
        } else {
            dayDone05 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia06", false)) {
            dayDone06 = 1;
        } else {
            dayDone06 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia07", false)) {
            dayDone07 = 1;
        } else {
            dayDone07 = 0;
        }
        if (prefs.getBoolean("EstPlan1dia08", false)) {
            dayDone08 = 1;
        } else {
            dayDone08 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia09", false)) {
            dayDone09 = 1;
        } else {
            dayDone09 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia10", false)) {
            dayDone10 = 1;
        } else {
            dayDone10 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia11", false)) {
            dayDone11 = 1;
        } else {
            dayDone11 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia12", false)) {
            dayDone12 = 1;
        } else {
            dayDone12 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia13", false)) {
            dayDone13 = 1;
        } else {
            dayDone13 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia14", false)) {
            dayDone14 = 1;
        } else {
            dayDone14 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia15", false)) {
            dayDone15 = 1;
        } else {
            dayDone15 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia16", false)) {
            dayDone16 = 1;
        } else {
            dayDone16 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia17", false)) {
            dayDone17 = 1;
        } else {
            dayDone17 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia18", false)) {
            dayDone18 = 1;
        } else {
            dayDone18 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia19", false)) {
            dayDone19 = 1;
        } else {
            dayDone19 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia20", false)) {
            dayDone20 = 1;
        } else {
            dayDone20 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia21", false)) {
            dayDone21 = 1;
        } else {
            dayDone21 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia22", false)) {
            dayDone22 = 1;
        } else {
            dayDone22 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia23", false)) {
            dayDone23 = 1;
        } else {
            dayDone23 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia24", false)) {
            dayDone24 = 1;
        } else {
            dayDone24 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia25", false)) {
            dayDone25 = 1;
        } else {
            dayDone25 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia26", false)) {
            dayDone26 = 1;
        } else {
            dayDone26 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia27", false)) {
            dayDone27 = 1;
        } else {
            dayDone27 = 0;
        }

        if (prefs.getBoolean("EstPlan1dia28", false)) {
            dayDone28 = 1;
        } else {
            dayDone28 = 0;
        }
        return view;
    }

    /**
     * Sets every counter to 1, then sets to 0 every counter whose stored flag is false, so the
     * counters match the stored flags again, including days changed on other pages. It then
     * recomputes and publishes the totals.
     */
    public void clearUncheckedDays() {
        dayDone01 = dayDone02 = dayDone03 = dayDone04 = dayDone05 = dayDone06 = dayDone07 =
                dayDone08 = dayDone09 = dayDone10 = dayDone11 = dayDone12 = dayDone13 = dayDone14 =
                dayDone15 = dayDone16 = dayDone17 = dayDone18 = dayDone19 = dayDone20 = dayDone21 =
                dayDone22 = dayDone23 = dayDone24 = dayDone25 = dayDone26 = dayDone27 = dayDone28 = 1;

        if(!prefs.getBoolean("EstPlan1dia01", false)) { dayDone01 = 0;}
        if(!prefs.getBoolean("EstPlan1dia02", false)) { dayDone02 = 0;}
        if(!prefs.getBoolean("EstPlan1dia03", false)) { dayDone03 = 0;}
        if(!prefs.getBoolean("EstPlan1dia04", false)) { dayDone04 = 0;}
        if(!prefs.getBoolean("EstPlan1dia05", false)) { dayDone05 = 0;}
        if(!prefs.getBoolean("EstPlan1dia06", false)) { dayDone06 = 0;}
        if(!prefs.getBoolean("EstPlan1dia07", false)) { dayDone07 = 0;}
        if(!prefs.getBoolean("EstPlan1dia08", false)) { dayDone08 = 0;}
        if(!prefs.getBoolean("EstPlan1dia09", false)) { dayDone09 = 0;}
        if(!prefs.getBoolean("EstPlan1dia10", false)) { dayDone10 = 0;}
        if(!prefs.getBoolean("EstPlan1dia11", false)) { dayDone11 = 0;}
        if(!prefs.getBoolean("EstPlan1dia12", false)) { dayDone12 = 0;}
        if(!prefs.getBoolean("EstPlan1dia13", false)) { dayDone13 = 0;}
        if(!prefs.getBoolean("EstPlan1dia14", false)) { dayDone14 = 0;}
        if(!prefs.getBoolean("EstPlan1dia15", false)) { dayDone15 = 0;}
        if(!prefs.getBoolean("EstPlan1dia16", false)) { dayDone16 = 0;}
        if(!prefs.getBoolean("EstPlan1dia17", false)) { dayDone17 = 0;}
        if(!prefs.getBoolean("EstPlan1dia18", false)) { dayDone18 = 0;}
        if(!prefs.getBoolean("EstPlan1dia19", false)) { dayDone19 = 0;}
        if(!prefs.getBoolean("EstPlan1dia20", false)) { dayDone20 = 0;}
        if(!prefs.getBoolean("EstPlan1dia21", false)) { dayDone21 = 0;}
        if(!prefs.getBoolean("EstPlan1dia22", false)) { dayDone22 = 0;}
        if(!prefs.getBoolean("EstPlan1dia23", false)) { dayDone23 = 0;}
        if(!prefs.getBoolean("EstPlan1dia24", false)) { dayDone24 = 0;}
        if(!prefs.getBoolean("EstPlan1dia25", false)) { dayDone25 = 0;}
        if(!prefs.getBoolean("EstPlan1dia26", false)) { dayDone26 = 0;}
        if(!prefs.getBoolean("EstPlan1dia27", false)) { dayDone27 = 0;}
        if(!prefs.getBoolean("EstPlan1dia28", false)) { dayDone28 = 0;}


        // Gives the number of finished days, from 0 to 28.
        int DaysDone = dayDone01 + dayDone02 + dayDone03 + dayDone04 + dayDone05 + dayDone06 + dayDone07 + dayDone08 + dayDone09 + dayDone10 + dayDone11 + dayDone12
                + dayDone13 + dayDone14 + dayDone15 + dayDone16 + dayDone17 + dayDone18 + dayDone19 + dayDone20 + dayDone21 + dayDone22 + dayDone23 + dayDone24 + dayDone25 + dayDone26 + dayDone27 + dayDone28;

        // Percent runs from 0.0 to 100.0. With 7 days done it is 25.0 and 21 days are left. With
        // 10 days done it is 35.714…, the progress bar gets 35 because the cast truncates, and the
        // text shows "36" because %.0f rounds.
        double Percent = 100.0 * DaysDone / 28;
        double LeftDays = 28 - DaysDone;

        // Plan1Est's static views must already exist whenever a check box is toggled, because
        // these lines write to them directly.
        Plan1Est.progressBar.setProgress((int) Percent);
        Plan1Est.percentText.setText(String.format("%.0f", Percent));
        Plan1Est.daysLeftText.setText(String.format("%.0f", LeftDays));

        // The percent is stored truncated as EstPlan1TOTAL and the days left as EstPlan1TOTALDIAS,
        // both in the "EstPlan1" file, so other screens can read progress without recounting.
        totalEditor.putInt("EstPlan1TOTAL", (int) Percent);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int) LeftDays);
        totalDaysEditor.apply();
    }

    /**
     * Sets every counter to 0, then sets to 1 every counter whose stored flag is true, so the
     * counters match the stored flags again, including days changed on other pages. It then
     * recomputes and publishes the same totals as clearUncheckedDays.
     */
    public void markCheckedDays() {
        dayDone01 = dayDone02 = dayDone03 = dayDone04 = dayDone05 = dayDone06 = dayDone07 =
                dayDone08 = dayDone09 = dayDone10 = dayDone11 = dayDone12 = dayDone13 = dayDone14 =
                dayDone15 = dayDone16 = dayDone17 = dayDone18 = dayDone19 = dayDone20 = dayDone21 =
                dayDone22 = dayDone23 = dayDone24 = dayDone25 = dayDone26 = dayDone27 = dayDone28 = 0;
        if(prefs.getBoolean("EstPlan1dia01", false)) {dayDone01 = 1;}
        if(prefs.getBoolean("EstPlan1dia02", false)) {dayDone02 = 1;}
        if(prefs.getBoolean("EstPlan1dia03", false)) {dayDone03 = 1;}
        if(prefs.getBoolean("EstPlan1dia04", false)) {dayDone04 = 1;}
        if(prefs.getBoolean("EstPlan1dia05", false)) {dayDone05 = 1;}
        if(prefs.getBoolean("EstPlan1dia06", false)) {dayDone06 = 1;}
        if(prefs.getBoolean("EstPlan1dia07", false)) {dayDone07 = 1;}
        if(prefs.getBoolean("EstPlan1dia08", false)) {dayDone08 = 1;}
        if(prefs.getBoolean("EstPlan1dia09", false)) {dayDone09 = 1;}
        if(prefs.getBoolean("EstPlan1dia10", false)) {dayDone10 = 1;}
        if(prefs.getBoolean("EstPlan1dia11", false)) {dayDone11 = 1;}
        if(prefs.getBoolean("EstPlan1dia12", false)) {dayDone12 = 1;}
        if(prefs.getBoolean("EstPlan1dia13", false)) {dayDone13 = 1;}
        if(prefs.getBoolean("EstPlan1dia14", false)) {dayDone14 = 1;}
        if(prefs.getBoolean("EstPlan1dia15", false)) {dayDone15 = 1;}
        if(prefs.getBoolean("EstPlan1dia16", false)) {dayDone16 = 1;}
        if(prefs.getBoolean("EstPlan1dia17", false)) {dayDone17 = 1;}
        if(prefs.getBoolean("EstPlan1dia18", false)) {dayDone18 = 1;}
        if(prefs.getBoolean("EstPlan1dia19", false)) {dayDone19 = 1;}
        if(prefs.getBoolean("EstPlan1dia20", false)) {dayDone20 = 1;}
        if(prefs.getBoolean("EstPlan1dia21", false)) {dayDone21 = 1;}
        if(prefs.getBoolean("EstPlan1dia22", false)) {dayDone22 = 1;}
        if(prefs.getBoolean("EstPlan1dia23", false)) {dayDone23 = 1;}
        if(prefs.getBoolean("EstPlan1dia24", false)) {dayDone24 = 1;}
        if(prefs.getBoolean("EstPlan1dia25", false)) {dayDone25 = 1;}
        if(prefs.getBoolean("EstPlan1dia26", false)) {dayDone26 = 1;}
        if(prefs.getBoolean("EstPlan1dia27", false)) {dayDone27 = 1;}
        if(prefs.getBoolean("EstPlan1dia28", false)) {dayDone28 = 1;}

        // Uses the same 0 to 28 sum and the same percent and days-left math as clearUncheckedDays.
        // Any change to one must be made to the other.
        int DaysDone = dayDone01 + dayDone02 + dayDone03 + dayDone04 + dayDone05 + dayDone06 + dayDone07 + dayDone08 + dayDone09 + dayDone10 + dayDone11 + dayDone12 + dayDone13 + dayDone14 + dayDone15 + dayDone16 + dayDone17 + dayDone18 + dayDone19 + dayDone20 + dayDone21 + dayDone22 + dayDone23 + dayDone24 + dayDone25 + dayDone26 + dayDone27 + dayDone28;

        double Percent = 100.0 * DaysDone / 28;
        double LeftDays = 28 - DaysDone;

        Plan1Est.progressBar.setProgress((int) Percent);
        Plan1Est.percentText.setText(String.format("%.0f", Percent));
        Plan1Est.daysLeftText.setText(String.format("%.0f", LeftDays));

        totalEditor.putInt("EstPlan1TOTAL", (int) Percent);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int) LeftDays);
        totalDaysEditor.apply();
    }

    // Opens the chosen day and marks it as the only current day of the plan
    @Override
    public void onClick(View v) {

        // Each case opens the day's screen and then sets exactly one of "dia01" to "dia28" to true
        // and the other 27 to false. These keys have no "EstPlan1" prefix, so they are separate
        // from the completion flags. All 28 must be written so that an earlier current day does
        // not stay true.
        switch (v.getId()) {
            // Row 1 opens day 15, so "dia15" is the only key set to true.
            case R.id.Button01:
                Intent DiaIntent01 = new Intent(getContext(), Dia15.class);
                startActivity(DiaIntent01);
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

            // Row 2 opens day 16, so "dia16" is the only key set to true.
            case R.id.Button02:
                Intent DiaIntent02 = new Intent(getContext(), Dia16.class);
                startActivity(DiaIntent02);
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

            // Row 3 opens day 17, so "dia17" is the only key set to true.
            case R.id.Button03:
                Intent DiaIntent03 = new Intent(getContext(), Dia17.class);
                startActivity(DiaIntent03);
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

            // Row 4 opens day 18, so "dia18" is the only key set to true.
            case R.id.Button04:
                Intent DiaIntent04 = new Intent(getContext(), Dia18.class);
                startActivity(DiaIntent04);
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

            // Row 5 opens day 19, so "dia19" is the only key set to true.
            case R.id.Button05:
                Intent DiaIntent05 = new Intent(getContext(), Dia19.class);
                startActivity(DiaIntent05);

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

            // Row 6 opens day 20, so "dia20" is the only key set to true.
            case R.id.Button06:
                Intent DiaIntent06 = new Intent(getContext(), Dia20.class);
                startActivity(DiaIntent06);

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

            // Row 7 opens day 21, so "dia21" is the only key set to true.
            case R.id.Button07:
                Intent DiaIntent07 = new Intent(getContext(), Dia21.class);
                startActivity(DiaIntent07);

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

        // Runs after the switch for every click, including any id that no case matches.
        showAdIfNotPaid();
    }
}
