/*
 * Shows the second week of plan 1 as seven rows, labelled with the dia8 to dia14 strings. Each row
 * has a button that opens that day's screen (Dia08 to Dia14) and a round check box that records
 * whether the day is done. Completion is kept in the "EstPlan1" preferences file under the keys
 * EstPlan1dia01 to EstPlan1dia28. This page writes only keys 08 to 14, but it reads all 28 when it
 * counts progress. Each check-box change stores its flag, rebuilds the 28 counters from the file,
 * turns their sum into a percentage and a count of days left, shows both on the static views of
 * Plan1Est, and saves them as EstPlan1TOTAL and EstPlan1TOTALDIAS. Each button click also marks
 * the chosen day as the only true "diaNN" key in that file, then shows an interstitial ad unless a
 * subscription flag in "MyPrf2023_1" is set.
 */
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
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
 * The fragment itself is the click listener for all seven row buttons, so onClick tells them apart
 * by view id. The check boxes use their own anonymous listeners instead, each bound to one day
 * key.
 */
public class Plan1DiasFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Holds the loaded ad, or null while none is ready. The load callback sets it, and it is
     * cleared as soon as it is shown, so the same ad object is never shown twice.
     */
    private InterstitialAd interstitialAd;
    /**
     * The "EstPlan1" file, assigned in onCreateView. The check-box listeners, both recalculate
     * methods and onClick all read it, and each of them can only fire after the view is created,
     * so it is set by the time they run.
     */
    SharedPreferences prefs;

    // buttons
    LinearLayout button01,button02,button03,button04,button05,button06,button07;

    /**
     * Looks up the subscription file on each call. getActivity() must be non-null, so this only
     * works while the fragment is attached to an activity.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // checkbox
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07;
    // dias
    int  dia01Done =0,
            dia02Done =0,
            dia03Done =0,
            dia04Done =0,
            dia05Done =0,
            dia06Done =0,
            dia07Done =0,
            dia08Done =0,
            dia09Done =0,
            dia10Done =0,
            dia11Done =0,
            dia12Done =0,
            dia13Done =0,
            dia14Done =0,
            dia15Done =0,
            dia16Done =0,
            dia17Done =0,
            dia18Done =0,
            dia19Done =0,
            dia20Done =0,
            dia21Done =0,
            dia22Done =0,
            dia23Done =0,
            dia24Done =0,
            dia25Done =0,
            dia26Done =0,
            dia27Done =0,
            dia28Done =0;
    /**
     * Two editors for the same "EstPlan1" file, kept in fields so both recalculate methods can
     * reuse them across calls to store the percentage and the days left. They are created in
     * onCreateView and stay null before it.
     */
    SharedPreferences.Editor totalEditor = null, totalDaysEditor = null;

    /**
     * Reads one subscription flag from "MyPrf2023_1". A key that was never written reads as false,
     * which counts as not subscribed. The body is the same as isPrefFlagSet, so both methods give
     * the same answer for any key.
     */
    public boolean isPrefFlagOn(String subscriptionSku)
    {
        return getPrefs().getBoolean(subscriptionSku, false);
    }

    /**
     * Same lookup as isPrefFlagOn. showAdIfNeeded uses this method for the monthly, biyearly and
     * yearly keys and the other one for the pro key.
     */
    public boolean isPrefFlagSet(String subscriptionSku)
    {
        return getPrefs().getBoolean(subscriptionSku, false);
    }

    /**
     * Called at the end of every click. The ad is shown only when all four subscription flags read
     * false; a single true flag skips the ad entirely, and then nothing is loaded or cleared
     * either.
     */
    private void showAdIfNeeded() {
        if (!isPrefFlagSet(SubsActivity.monthlySku) && !isPrefFlagSet(SubsActivity.biyearlySku) &&!isPrefFlagSet(SubsActivity.yearlySku) && !isPrefFlagOn(SubsActivity.proSku) ) {
            // A null field means no ad has loaded yet or the last load failed. In that case
            // nothing is shown, and because this branch starts no new load, the next load happens
            // only when onCreateView runs again.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // Clearing the field before the reload ensures that a quick second click, coming
                // before the new ad arrives, finds null and does not show the same ad again.
                interstitialAd = null;
                // Starts loading the next ad at once so it may be ready for the next click. Until
                // its callback runs, the field stays null and clicks show no ad.
                loadInterstitial();
            }
        }
    }

    /**
     * Requests one interstitial for the ad unit id held in the string resources. The result
     * arrives later through the callback, which only sets the field, so a caller cannot expect an
     * ad right after this method returns.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // getContext() and getResources() need the fragment to be attached. This method is called
        // only from onCreateView and from the click path, where that holds.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Replaces any ad still held, so the next click shows the newest ad that loaded.
                interstitialAd = ad;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load also drops any ad kept from an earlier load, for example one still
                // held when the view is created again, so the next click shows none.
                interstitialAd = null;
            }
        });
    }


    /**
     * Builds the seven rows, restores each check box from its stored flag, attaches the change
     * listeners and loads the counters. prefs must be assigned before the listeners can use it.
     * The boxes are restored before their listeners exist, so the restore itself causes no writes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Starts the ads library with an empty completion callback. The load below is issued
        // straight away and does not wait for that callback.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // First ad load for this view; after this, loads come only from showAdIfNeeded after an ad
        // has been shown.
        loadInterstitial();

        // The layout has generic rows dia1 to dia7, and this page fills them with the dia8 to
        // dia14 strings, so row n shows day n + 7. For example, row dia3 shows dia10, and its
        // button Button03 opens Dia10.
        TextView dia1 = (TextView) view.findViewById(R.id.dia1);
        dia1.setText(R.string.dia8);
        TextView dia2 = (TextView) view.findViewById(R.id.dia2);
        dia2.setText(R.string.dia9);
        TextView dia3 = (TextView) view.findViewById(R.id.dia3);
        dia3.setText(R.string.dia10);
        TextView dia4 = (TextView) view.findViewById(R.id.dia4);
        dia4.setText(R.string.dia11);
        TextView dia5 = (TextView) view.findViewById(R.id.dia5);
        dia5.setText(R.string.dia12);
        TextView dia6 = (TextView) view.findViewById(R.id.dia6);
        dia6.setText(R.string.dia13);
        TextView dia7 = (TextView) view.findViewById(R.id.dia7);
        dia7.setText(R.string.dia14);

        // Every row uses this fragment as its listener. onClick maps Button01 to Button07 onto
        // Dia08 to Dia14, using the same n + 7 offset as the labels.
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

        // Check box n stands for day n + 7, matching the row labels and the button targets:
        // circle_check_box_01 holds EstPlan1dia08, up to circle_check_box_07 for EstPlan1dia14.
        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // All plan 1 progress is kept in this one file: the EstPlan1 day flags, the chosen-day
        // marks written by onClick, and the two totals.
        prefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Restores each box from its stored flag, or false when the day was never marked. These
        // calls run before setListener below, so the restore fires no listener and writes nothing
        // back.
        checkBox01.setChecked(prefs.getBoolean("EstPlan1dia08", false));
        checkBox02.setChecked(prefs.getBoolean("EstPlan1dia09", false));
        checkBox03.setChecked(prefs.getBoolean("EstPlan1dia10", false));
        checkBox04.setChecked(prefs.getBoolean("EstPlan1dia11", false));
        checkBox05.setChecked(prefs.getBoolean("EstPlan1dia12", false));
        checkBox06.setChecked(prefs.getBoolean("EstPlan1dia13", false));
        checkBox07.setChecked(prefs.getBoolean("EstPlan1dia14", false));

        // One editor per box, each captured by its own listener. Each listener writes only its own
        // key, so one editor never carries another box's edit.
        SharedPreferences.Editor editor01 = prefs.edit();
        SharedPreferences.Editor editor02 = prefs.edit();
        SharedPreferences.Editor editor03 = prefs.edit();
        SharedPreferences.Editor editor04 = prefs.edit();
        SharedPreferences.Editor editor05 = prefs.edit();
        SharedPreferences.Editor editor06 = prefs.edit();
        SharedPreferences.Editor editor07 = prefs.edit();
        // Kept in fields, not locals, because the recalculate methods run later from the
        // listeners, outside this method.
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // Each listener takes the same two steps: store the new state of its day, then recount the
        // whole plan from the file. The store must come first, because the recount reads the flag
        // back from prefs and does not use the checked argument.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // apply updates the in-memory copy of the file at once and writes to disk later.
                // That is why the getBoolean calls in the recount already see this new value.
                editor01.putBoolean("EstPlan1dia08", checked);
                editor01.apply();
                // The direction of the change decides which recount runs. Both read all 28 flags
                // from the file, so they give the same numbers for the same stored state.
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });
        // Same two steps as the first box, for day 9 under key EstPlan1dia09.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor02.putBoolean("EstPlan1dia09", checked);
                editor02.apply();
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor03.putBoolean("EstPlan1dia10", checked);
                editor03.apply();
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor04.putBoolean("EstPlan1dia11", checked);
                editor04.apply();
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor05.putBoolean("EstPlan1dia12", checked);
                editor05.apply();
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor06.putBoolean("EstPlan1dia13", checked);
                editor06.apply();
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });
        // Last row on this page, day 14, the highest key this page writes. Days 15 to 28 are only
        // read here.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor07.putBoolean("EstPlan1dia14", checked);
                editor07.apply();
                if (checked)
                    recalculateProgressSetting();
                else
                    recalculateProgressClearing();
            }
        });

        // Loads all 28 counters as 0 or 1 from the file, including days this page does not show.
        // Both recalculate methods rebuild every counter from the file before summing, so these
        // starting values never reach the totals.
        if (prefs.getBoolean("EstPlan1dia01", false) == true) {
            dia01Done = 1;
        } else {
            dia01Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia02", false) == true) {
            dia02Done = 1;
        } else {
            dia02Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia03", false) == true) {
            dia03Done = 1;
        } else {
            dia03Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia04", false) == true) {
            dia04Done = 1;
        } else {
            dia04Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia05", false) == true) {
            dia05Done = 1;
        } else {
            dia05Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia06", false) == true) {
            dia06Done = 1;
        } else {
            dia06Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia07", false) == true) {
            dia07Done = 1;
        } else {
            dia07Done = 0;
        }
        // Keys 08 to 14 are the days whose boxes this page shows. The checks from here to day 14
        // read the same flags the boxes were restored from above.
        if (prefs.getBoolean("EstPlan1dia08", false) == true) {
            dia08Done = 1;
        } else {
            dia08Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia09", false) == true) {
            dia09Done = 1;
        } else {
            dia09Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia10", false) == true) {
            dia10Done = 1;
        } else {
            dia10Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia11", false) == true) {
            dia11Done = 1;
        } else {
            dia11Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia12", false) == true) {
            dia12Done = 1;
        } else {
            dia12Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia13", false) == true) {
            dia13Done = 1;
        } else {
            dia13Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia14", false) == true) {
            dia14Done = 1;
        } else {
            dia14Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia15", false) == true) {
            dia15Done = 1;
        } else {
            dia15Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia16", false) == true) {
            dia16Done = 1;
        } else {
            dia16Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia17", false) == true) {
            dia17Done = 1;
        } else {
            dia17Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia18", false) == true) {
            dia18Done = 1;
        } else {
            dia18Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia19", false) == true) {
            dia19Done = 1;
        } else {
            dia19Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia20", false) == true) {
            dia20Done = 1;
        } else {
            dia20Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia21", false) == true) {
            dia21Done = 1;
        } else {
            dia21Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia22", false) == true) {
            dia22Done = 1;
        } else {
            dia22Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia23", false) == true) {
            dia23Done = 1;
        } else {
            dia23Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia24", false) == true) {
            dia24Done = 1;
        } else {
            dia24Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia25", false) == true) {
            dia25Done = 1;
        } else {
            dia25Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia26", false) == true) {
            dia26Done = 1;
        } else {
            dia26Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia27", false) == true) {
            dia27Done = 1;
        } else {
            dia27Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia28", false) == true) {
            dia28Done = 1;
        } else {
            dia28Done = 0;
        }

        // The counters now hold the stored state at creation time. The percentage and days left
        // are recomputed only when a box changes, not when the view is built.
        return view;
    }

    /**
     * Runs after a box is cleared. It sets each of the 28 counters from the stored flags, sums
     * them, and sends the percentage and days left to the Plan1Est views and to the file.
     */
    public void recalculateProgressClearing() {

        // Every counter starts at 1 here, and each day whose flag is not set is lowered to 0, so
        // the counters match the stored flags, including days changed on other pages.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 1;
        // A missing key reads as false, so a day that was never marked is counted as not done.
        if (prefs.getBoolean("EstPlan1dia01", false) == false) {
            dia01Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia02", false) == false) {
            dia02Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia03", false) == false) {
            dia03Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia04", false) == false) {
            dia04Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia05", false) == false) {
            dia05Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia06", false) == false) {
            dia06Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia07", false) == false) {
            dia07Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia08", false) == false) {
            dia08Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia09", false) == false) {
            dia09Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia10", false) == false) {
            dia10Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia11", false) == false) {
            dia11Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia12", false) == false) {
            dia12Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia13", false) == false) {
            dia13Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia14", false) == false) {
            dia14Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia15", false) == false) {
            dia15Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia16", false) == false) {
            dia16Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia17", false) == false) {
            dia17Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia18", false) == false) {
            dia18Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia19", false) == false) {
            dia19Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia20", false) == false) {
            dia20Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia21", false) == false) {
            dia21Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia22", false) == false) {
            dia22Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia23", false) == false) {
            dia23Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia24", false) == false) {
            dia24Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia25", false) == false) {
            dia25Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia26", false) == false) {
            dia26Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia27", false) == false) {
            dia27Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia28", false) == false) {
            dia28Done = 0;
        }

        // Share of the 28 days that are done, as a percentage; the 100.0 makes the division
        // floating point. Example: 10 days done gives 10 * 100.0 / 28 = 35.714...
        double progressPercent = (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done +
                dia25Done + dia26Done + dia27Done + dia28Done)*100.0/28;

        // Days still to do: with 10 days done this is 28 - 10 = 18. It is a double only so it can
        // use the same %.0f format as the percentage.
        double daysLeft = 28 - (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done +
                dia25Done + dia26Done + dia27Done + dia28Done);

        // Writes straight to the static views of Plan1Est, which must already exist when a box
        // changes. The cast truncates, so 35.714 sets the bar to 35.
        Plan1Est.progressBar.setProgress((int)progressPercent);
        // %.0f rounds instead, so the same 35.714 shows as 36. The text can therefore read one
        // more than the bar. With 0 or 28 days done, both read 0 or 100. The format uses the
        // default locale.
        Plan1Est.percentText.setText(String.format("%.0f", progressPercent));
        Plan1Est.daysLeftText.setText(String.format("%.0f", daysLeft));

        // Stores the truncated percentage, 35 in the example, and the days left, 18, so that other
        // readers of the file get the totals without recounting.
        totalEditor.putInt("EstPlan1TOTAL", (int)progressPercent);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int)daysLeft);
        totalDaysEditor.apply();
    }

    /**
     * Runs after a box is checked. Its sum, formulas, target views and stored keys match
     * recalculateProgressClearing step for step, so both methods give the same output for the same
     * file.
     */
    public void recalculateProgressSetting() {

        // This mirrors the clearing path. Every counter starts at 0 here, and each day whose flag
        // is set is raised to 1, so days cleared on other pages are not counted.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done =
                dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done =
                dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done =
                dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 0;
        // Only a stored true raises a counter; a missing key leaves it at 0.
        if (prefs.getBoolean("EstPlan1dia01", false) == true) {
            dia01Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia02", false) == true) {
            dia02Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia03", false) == true) {
            dia03Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia04", false) == true) {
            dia04Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia05", false) == true) {
            dia05Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia06", false) == true) {
            dia06Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia07", false) == true) {
            dia07Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia08", false) == true) {
            dia08Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia09", false) == true) {
            dia09Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia10", false) == true) {
            dia10Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia11", false) == true) {
            dia11Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia12", false) == true) {
            dia12Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia13", false) == true) {
            dia13Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia14", false) == true) {
            dia14Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia15", false) == true) {
            dia15Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia16", false) == true) {
            dia16Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia17", false) == true) {
            dia17Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia18", false) == true) {
            dia18Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia19", false) == true) {
            dia19Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia20", false) == true) {
            dia20Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia21", false) == true) {
            dia21Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia22", false) == true) {
            dia22Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia23", false) == true) {
            dia23Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia24", false) == true) {
            dia24Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia25", false) == true) {
            dia25Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia26", false) == true) {
            dia26Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia27", false) == true) {
            dia27Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia28", false) == true) {
            dia28Done = 1;
        }

        // Example: with the seven days of this page checked and nothing else, the sum is 7, which
        // gives 7 * 100.0 / 28 = 25.0 percent and 21 days left.
        double progressPercent = (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done +
                dia25Done + dia26Done + dia27Done + dia28Done)*100.0/28;

        double daysLeft = 28 - (dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done +
                dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done +
                dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done +
                dia21Done + dia22Done + dia23Done + dia24Done +
                dia25Done + dia26Done + dia27Done + dia28Done);

        // Same display and storage as the clearing path. With 7 of 28 days done, the bar, the text
        // and the stored total all read 25, because 25.0 has no fraction to truncate or round.
        Plan1Est.progressBar.setProgress((int)progressPercent);
        Plan1Est.percentText.setText(String.format("%.0f", progressPercent));
        Plan1Est.daysLeftText.setText(String.format("%.0f", daysLeft));

        // Two separate applies on two editors of the same file; each one puts only its own key, so
        // the order between them does not matter.
        totalEditor.putInt("EstPlan1TOTAL", (int)progressPercent);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int)daysLeft);
        totalDaysEditor.apply();
    }

    /**
     * Handles all seven row buttons. Each case starts the screen for its day, then marks that day
     * as the chosen one. Every click ends in showAdIfNeeded, whether or not a case matched.
     */
    @Override
    public void onClick(View v) {
        // Each case compares the id against a row button id from the layout. A click from any
        // other view matches no case and goes straight to the ad check.
        switch (v.getId())
        {
            // Button01 is row 1, which this page shows as day 8.
            case R.id.Button01:
                // open Dia
                startActivity(new Intent (getContext(), Dia08.class));
                // Writes the 28 keys dia01 to dia28 so that only the opened day is true, which
                // clears any mark left by an earlier click. These keys have no EstPlan1 prefix, so
                // they never change the done counts. startActivity only queues the launch and
                // apply updates memory at once, so the new screen is created after all 28 values
                // are in place.
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                // The single true value: day 8 for this button.
                prefs.edit().putBoolean("dia08",true).apply();
                prefs.edit().putBoolean("dia09",false).apply();
                prefs.edit().putBoolean("dia10",false).apply();
                prefs.edit().putBoolean("dia11",false).apply();
                prefs.edit().putBoolean("dia12",false).apply();
                prefs.edit().putBoolean("dia13",false).apply();
                prefs.edit().putBoolean("dia14",false).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
            // Same pattern for row 2 and day 9; from case to case, only the activity class and the
            // one true key change.
            case R.id.Button02:
                // open Dia
                startActivity(new Intent (getContext(), Dia09.class));
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                prefs.edit().putBoolean("dia08",false).apply();
                prefs.edit().putBoolean("dia09",true).apply();
                prefs.edit().putBoolean("dia10",false).apply();
                prefs.edit().putBoolean("dia11",false).apply();
                prefs.edit().putBoolean("dia12",false).apply();
                prefs.edit().putBoolean("dia13",false).apply();
                prefs.edit().putBoolean("dia14",false).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
            // Row 3 opens Dia10 and sets only dia10 to true.
            case R.id.Button03:
                // open Dia
                startActivity(new Intent (getContext(), Dia10.class));
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                prefs.edit().putBoolean("dia08",false).apply();
                prefs.edit().putBoolean("dia09",false).apply();
                prefs.edit().putBoolean("dia10",true).apply();
                prefs.edit().putBoolean("dia11",false).apply();
                prefs.edit().putBoolean("dia12",false).apply();
                prefs.edit().putBoolean("dia13",false).apply();
                prefs.edit().putBoolean("dia14",false).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
            case R.id.Button04:
                // open Dia
                startActivity(new Intent (getContext(), Dia11.class));
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                prefs.edit().putBoolean("dia08",false).apply();
                prefs.edit().putBoolean("dia09",false).apply();
                prefs.edit().putBoolean("dia10",false).apply();
                prefs.edit().putBoolean("dia11",true).apply();
                prefs.edit().putBoolean("dia12",false).apply();
                prefs.edit().putBoolean("dia13",false).apply();
                prefs.edit().putBoolean("dia14",false).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
            // Row 5 opens Dia12 and sets only dia12 to true.
            case R.id.Button05:
                // open Dia
                startActivity(new Intent (getContext(), Dia12.class));
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                prefs.edit().putBoolean("dia08",false).apply();
                prefs.edit().putBoolean("dia09",false).apply();
                prefs.edit().putBoolean("dia10",false).apply();
                prefs.edit().putBoolean("dia11",false).apply();
                prefs.edit().putBoolean("dia12",true).apply();
                prefs.edit().putBoolean("dia13",false).apply();
                prefs.edit().putBoolean("dia14",false).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
            case R.id.Button06:
                // open Dia
                startActivity(new Intent (getContext(), Dia13.class));
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                prefs.edit().putBoolean("dia08",false).apply();
                prefs.edit().putBoolean("dia09",false).apply();
                prefs.edit().putBoolean("dia10",false).apply();
                prefs.edit().putBoolean("dia11",false).apply();
                prefs.edit().putBoolean("dia12",false).apply();
                prefs.edit().putBoolean("dia13",true).apply();
                prefs.edit().putBoolean("dia14",false).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
            // Last row: opens Dia14 and sets only dia14 to true.
            case R.id.Button07:
                // open Dia
                startActivity(new Intent (getContext(), Dia14.class));
                prefs.edit().putBoolean("dia01",false).apply();
                prefs.edit().putBoolean("dia02",false).apply();
                prefs.edit().putBoolean("dia03",false).apply();
                prefs.edit().putBoolean("dia04",false).apply();
                prefs.edit().putBoolean("dia05",false).apply();
                prefs.edit().putBoolean("dia06",false).apply();
                prefs.edit().putBoolean("dia07",false).apply();
                prefs.edit().putBoolean("dia08",false).apply();
                prefs.edit().putBoolean("dia09",false).apply();
                prefs.edit().putBoolean("dia10",false).apply();
                prefs.edit().putBoolean("dia11",false).apply();
                prefs.edit().putBoolean("dia12",false).apply();
                prefs.edit().putBoolean("dia13",false).apply();
                prefs.edit().putBoolean("dia14",true).apply();
                prefs.edit().putBoolean("dia15",false).apply();
                prefs.edit().putBoolean("dia16",false).apply();
                prefs.edit().putBoolean("dia17",false).apply();
                prefs.edit().putBoolean("dia18",false).apply();
                prefs.edit().putBoolean("dia19",false).apply();
                prefs.edit().putBoolean("dia20",false).apply();
                prefs.edit().putBoolean("dia21",false).apply();
                prefs.edit().putBoolean("dia22",false).apply();
                prefs.edit().putBoolean("dia23",false).apply();
                prefs.edit().putBoolean("dia24",false).apply();
                prefs.edit().putBoolean("dia25",false).apply();
                prefs.edit().putBoolean("dia26",false).apply();
                prefs.edit().putBoolean("dia27",false).apply();
                prefs.edit().putBoolean("dia28",false).apply();
                break;
        }
        // Runs after the launch and the 28 writes, so the ad check is the last step of every
        // click.
        showAdIfNeeded();
    }
}
