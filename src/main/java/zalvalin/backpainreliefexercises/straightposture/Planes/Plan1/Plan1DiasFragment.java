/*
 * Shows the seven days of plan 1 as tappable rows with round check boxes, and keeps each day's
 * done flag in the "EstPlan1" preference store. It recomputes overall progress across 28 day keys
 * whenever a box changes. onCreateView wires everything in order: it starts ad loading, binds rows
 * and boxes, restores box states, then attaches listeners that write the flag and call
 * markCheckedDays or resetUncheckedDays. Those two methods read all 28 flags, derive a percentage
 * and a days-left count, write them into Plan1Est's static views and store them. A row tap opens
 * that day's screen, makes its "diaNN" key the only true one, and may show a preloaded
 * interstitial when no purchase flag is set in "MyPrf2023_1".
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.uniquestudio.library.CircleCheckBox;

/**
 * Serves as the click listener for all seven day rows. Every field below is only usable after
 * onCreateView has run, since until then the views, store and editors are null and the counters
 * are zero.
 */
public class Plan1DiasFragment extends Fragment implements View.OnClickListener {

    /**
     * Boxes and rows for days 1 to 7 only, filled in onCreateView; box N is tied to key
     * "EstPlan1diaNN" and row N opens the class DiaNN.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;
    LinearLayout button01, button02, button03, button04, button05, button06, button07;
    /**
     * One counter per day key 01 to 28, each kept at 0 or 1. The recount methods reassign every
     * counter before summing, so a sum always equals the number of keys stored true at that
     * moment, from 0 to 28.
     */
    int dia01Done = 0, dia02Done = 0, dia03Done = 0, dia04Done = 0, dia05Done = 0, dia06Done = 0, dia07Done = 0, dia08Done = 0, dia09Done = 0, dia10Done = 0, dia11Done = 0, dia12Done = 0, dia13Done = 0, dia14Done = 0, dia15Done = 0, dia16Done = 0, dia17Done = 0, dia18Done = 0, dia19Done = 0, dia20Done = 0, dia21Done = 0, dia22Done = 0, dia23Done = 0, dia24Done = 0, dia25Done = 0, dia26Done = 0, dia27Done = 0, dia28Done = 0;

    /**
     * Set once in onCreateView to the "EstPlan1" store. The recount methods and onClick
     * dereference it without a check, so calling them before the view is built throws a
     * NullPointerException.
     */
    SharedPreferences prefs;
    /**
     * Kept as fields so both recount methods reuse the same two editors. Each put is followed at
     * once by apply, so no pending change carries over from one call to the next.
     */
    SharedPreferences.Editor totalEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;

    /**
     * Holds the ad delivered by loadInterstitial. It is null before the first load finishes, after
     * a failed load, and right after an ad has been shown.
     */
    private InterstitialAd __interstitialAd;

    /**
     * Opens the store that holds purchase flags; mode 0 is Context.MODE_PRIVATE. getActivity() is
     * null when the fragment is not attached, so callers must run while it is attached.
     */
    private SharedPreferences getAppPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    // Ads are only shown when no subscription or purchase is active
    private void showInterstitialAd() {
        // All four flags are read with default false, so a key that was never written counts as
        // not bought. A single true flag is enough to skip the ad entirely, and nothing below runs
        // in that case.
        if (!(isSubFlagSet(SubsActivity.monthlySku) || isSubFlagSet(SubsActivity.biyearlySku) || isSubFlagSet(SubsActivity.yearlySku) || isFlagSet(SubsActivity.proSku))) {
            // When no ad is ready, nothing is shown and no new load is requested from here. A new
            // load only starts after a successful show or when onCreateView runs again.
            if (__interstitialAd != null) {
//                 Show the ad.
                __interstitialAd.show(getActivity());
                // The shown instance is dropped so the null check above cannot show it a second
                // time. A replacement is requested straight away so the next row tap may find one
                // ready.
                __interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * The request runs asynchronously, and its result reaches one of the two callbacks below,
     * which only set __interstitialAd. It uses getContext() and getResources(), so the fragment
     * must be attached when this is called.
     */
    private void loadInterstitial() {
        // Request a new interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id is read from a string resource rather than held in code. The callback
        // object is created anew for each request.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // Leaving the field null makes showInterstitialAd skip the ad silently on the
                    // next tap instead of failing.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Gets handled in the showInterstitialAd() method
                        __interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // From this point, the next row tap can show this instance, unless a
                        // purchase flag is set.
                        __interstitialAd = interstitialAd;
                    }
                });
    }

    /**
     * Runs in a fixed order: ads, rows, boxes, store, restored box states, editors, listeners,
     * counters. Restoring states before attaching listeners matters, as noted below, and the
     * editors must exist before any listener can fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The completion callback is empty, and loadInterstitial is called on the next line
        // without waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Started here so an ad may already be loaded by the time the user taps a row.
        loadInterstitial();

        // All seven rows share this fragment's onClick, which tells them apart only by view id. A
        // row whose id is missing from the layout would make the setOnClickListener call throw.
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

        // The casts assume the layout declares these ids as CircleCheckBox views; they only get
        // listeners after their checked states are restored.
        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Every key this fragment reads or writes, apart from the purchase flags, lives in this
        // one store: done flags, the two totals and the "diaNN" selection keys. Mode 0 is
        // Context.MODE_PRIVATE.
        prefs = getActivity().getSharedPreferences("EstPlan1", 0);/* user's preferences*/

        // States are restored before any listener is attached below, so these setChecked calls
        // cannot write back to the store or start a recount.
        checkBox01.setChecked(prefs.getBoolean("EstPlan1dia01", false));
        checkBox02.setChecked(prefs.getBoolean("EstPlan1dia02", false));
        checkBox03.setChecked(prefs.getBoolean("EstPlan1dia03", false));
        checkBox04.setChecked(prefs.getBoolean("EstPlan1dia04", false));
        checkBox05.setChecked(prefs.getBoolean("EstPlan1dia05", false));
        checkBox06.setChecked(prefs.getBoolean("EstPlan1dia06", false));
        checkBox07.setChecked(prefs.getBoolean("EstPlan1dia07", false));

        // Each edit() call gives a separate editor. Editors 01 to 07 each serve one box.
        // totalEditor and totalDaysEditor must be assigned here before either recount method can
        // run, since both use them without a check.
        final SharedPreferences.Editor editor01 = prefs.edit();
        final SharedPreferences.Editor editor02 = prefs.edit();
        final SharedPreferences.Editor editor03 = prefs.edit();
        final SharedPreferences.Editor editor04 = prefs.edit();
        final SharedPreferences.Editor editor05 = prefs.edit();
        final SharedPreferences.Editor editor06 = prefs.edit();
        final SharedPreferences.Editor editor07 = prefs.edit();
        totalEditor = prefs.edit();
        totalDaysEditor = prefs.edit();

        // The flag is written and applied before the recount. apply updates the in-memory store
        // before it returns, so the recount already sees the new value. For example, if boxes 1
        // and 2 are stored true and box 3 is checked, the recount finds 3 true keys, giving 10.71
        // percent: the bar gets 10, the text shows "11", and days left is 25.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor01.putBoolean("EstPlan1dia01", checked);
                editor01.apply();

                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Same pattern as box 1, for key "EstPlan1dia02". Choosing between the two recount methods
        // does not change the result, because each one sets every counter from the store alone.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor02.putBoolean("EstPlan1dia02", checked);
                editor02.apply();

                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Same as box 1, for key "EstPlan1dia03"; unchecking goes through resetUncheckedDays,
        // which gives the same totals markCheckedDays would.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor03.putBoolean("EstPlan1dia03", checked);
                editor03.apply();
                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Same as box 1, for key "EstPlan1dia04".
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor04.putBoolean("EstPlan1dia04", checked);
                editor04.apply();
                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Same as box 1, for key "EstPlan1dia05".
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor05.putBoolean("EstPlan1dia05", checked);
                editor05.apply();
                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Same as box 1, for key "EstPlan1dia06".
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor06.putBoolean("EstPlan1dia06", checked);
                editor06.apply();
                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Same as box 1, for key "EstPlan1dia07", the last key this fragment writes; keys 08 to 28
        // are only read.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor07.putBoolean("EstPlan1dia07", checked);
                editor07.apply();
                if (checked) {
                    markCheckedDays();
                } else {
                    resetUncheckedDays();
                }
            }
        });

        // Brings all 28 counters in line with the stored flags when the view is built, so each is
        // 1 only when its key is stored true. Keys 08 to 28 have no box in this fragment, so they
        // count only if they are already true in the store.
        if (prefs.getBoolean("EstPlan1dia01", false)) {
            dia01Done = 1;
        } else {
            dia01Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia02", false)) {
            dia02Done = 1;
        } else {
            dia02Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia03", false)) {
            dia03Done = 1;
        } else {
            dia03Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia04", false)) {
            dia04Done = 1;
        } else {
            dia04Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia05", false)) {
            dia05Done = 1;
        } else {
            dia05Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia06", false)) {
            dia06Done = 1;
        } else {
            dia06Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia07", false)) {
            dia07Done = 1;
        } else {
            dia07Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia08", false)) {
            dia08Done = 1;
        } else {
            dia08Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia09", false)) {
            dia09Done = 1;
        } else {
            dia09Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia10", false)) {
            dia10Done = 1;
        } else {
            dia10Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia11", false)) {
            dia11Done = 1;
        } else {
            dia11Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia12", false)) {
            dia12Done = 1;
        } else {
            dia12Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia13", false)) {
            dia13Done = 1;
        } else {
            dia13Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia14", false)) {
            dia14Done = 1;
        } else {
            dia14Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia15", false)) {
            dia15Done = 1;
        } else {
            dia15Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia16", false)) {
            dia16Done = 1;
        } else {
            dia16Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia17", false)) {
            dia17Done = 1;
        } else {
            dia17Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia18", false)) {
            dia18Done = 1;
        } else {
            dia18Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia19", false)) {
            dia19Done = 1;
        } else {
            dia19Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia20", false)) {
            dia20Done = 1;
        } else {
            dia20Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia21", false)) {
            dia21Done = 1;
        } else {
            dia21Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia22", false)) {
            dia22Done = 1;
        } else {
            dia22Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia23", false)) {
            dia23Done = 1;
        } else {
            dia23Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia24", false)) {
            dia24Done = 1;
        } else {
            dia24Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia25", false)) {
            dia25Done = 1;
        } else {
            dia25Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia26", false)) {
            dia26Done = 1;
        } else {
            dia26Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia27", false)) {
            dia27Done = 1;
        } else {
            dia27Done = 0;
        }
        if (prefs.getBoolean("EstPlan1dia28", false)) {
            dia28Done = 1;
        } else {
            dia28Done = 0;
        }

        // The view is returned without pushing any totals into Plan1Est. Those views and the
        // stored totals only change here when a box is toggled.
        return view;
    }

    /**
     * Returns the stored boolean for the given key from "MyPrf2023_1", or false if the key is
     * absent. Its result is identical to isSubFlagSet's; the two differ only in which SKU
     * constants showInterstitialAd passes to them.
     */
    public boolean isFlagSet(String productID) {
        SharedPreferences flags = getAppPrefs();
        boolean isFlagOn = flags.getBoolean(productID, false);
        return isFlagOn;
    }

    /**
     * Performs the same read as isFlagSet on the same store. It needs an attached fragment because
     * getAppPrefs goes through getActivity().
     */
    public boolean isSubFlagSet(String productID) {
        SharedPreferences subsFlags = getAppPrefs();
        boolean isFlagOn = subsFlags.getBoolean(productID, false);
        return isFlagOn;
    }

    /**
     * Recounts progress after a box is cleared. Every counter is first set to 1, then moved to 0
     * where its day is not flagged true in prefs. The totals are then pushed to
     * Plan1Est's static views and saved.
     */
    public void resetUncheckedDays() {
        // A chained assignment sets all 28 counters to 1 in one statement. The checks below then
        // lower each one, so every counter ends as 1 exactly when its key is stored true.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done = dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done = dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done = dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 1;
        // A missing key reads as false, so a day that was never saved counts as not done.
        if (!(prefs.getBoolean("EstPlan1dia01", false))) {
            dia01Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia02", false))) {
            dia02Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia03", false))) {
            dia03Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia04", false))) {
            dia04Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia05", false))) {
            dia05Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia06", false))) {
            dia06Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia07", false))) {
            dia07Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia08", false))) {
            dia08Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia09", false))) {
            dia09Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia10", false))) {
            dia10Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia11", false))) {
            dia11Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia12", false))) {
            dia12Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia13", false))) {
            dia13Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia14", false))) {
            dia14Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia15", false))) {
            dia15Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia16", false))) {
            dia16Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia17", false))) {
            dia17Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia18", false))) {
            dia18Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia19", false))) {
            dia19Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia20", false))) {
            dia20Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia21", false))) {
            dia21Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia22", false))) {
            dia22Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia23", false))) {
            dia23Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia24", false))) {
            dia24Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia25", false))) {
            dia25Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia26", false))) {
            dia26Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia27", false))) {
            dia27Done = 0;
        }
        if (!(prefs.getBoolean("EstPlan1dia28", false))) {
            dia28Done = 0;
        }

        // Each term is 0 or 1, so total runs from 0 to 28.
        int total = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done + dia28Done;
        // Double.valueOf makes the division floating point, so the fraction survives for the text.
        // For example, total 5 gives 500 / 28 = 17.857, and days left is 23.0.
        double percent = 100 * Double.valueOf(total) / 28;
        double totalDays = 28 - Double.valueOf(total);
        // The cast truncates while "%.0f" rounds. With total 5, the bar gets 17 and the text shows
        // "18"; at totals that are multiples of 7, such as 7 (25 percent), the two agree.
        Plan1Est.progressBar.setProgress((int) percent);/* So the progress bar moves*/
        Plan1Est.percentText.setText(String.format("%.0f", percent));
        Plan1Est.daysLeftText.setText(String.format("%.0f", totalDays));
        // The stored percentage is the truncated value, matching the bar rather than the rounded
        // text. For example, total 5 stores 17.
        totalEditor.putInt("EstPlan1TOTAL", (int) percent);
        totalEditor.apply();
        // Days left is always a whole number, since total is an int. For example, total 5 stores
        // 23.
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int) totalDays);
        totalDaysEditor.apply();
    }

    /**
     * Mirrors resetUncheckedDays() but first sets every counter to 0, then raises to 1 those whose
     * day is flagged true. Each counter stays 0 or 1, so the sum stays between 0 and 28.
     */
    public void markCheckedDays() {
        // Starting every counter at 0 means a key that is absent or false leaves its day
        // uncounted. The checks below then raise only the days stored true.
        dia01Done = dia02Done = dia03Done = dia04Done = dia05Done = dia06Done = dia07Done = dia08Done = dia09Done = dia10Done = dia11Done = dia12Done = dia13Done = dia14Done = dia15Done = dia16Done = dia17Done = dia18Done = dia19Done = dia20Done = dia21Done = dia22Done = dia23Done = dia24Done = dia25Done = dia26Done = dia27Done = dia28Done = 0;
        // This reads the value the calling listener has just applied, because apply updates the
        // in-memory store before it returns.
        if (prefs.getBoolean("EstPlan1dia01", false)) {
            dia01Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia02", false)) {
            dia02Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia03", false)) {
            dia03Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia04", false)) {
            dia04Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia05", false)) {
            dia05Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia06", false)) {
            dia06Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia07", false)) {
            dia07Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia08", false)) {
            dia08Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia09", false)) {
            dia09Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia10", false)) {
            dia10Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia11", false)) {
            dia11Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia12", false)) {
            dia12Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia13", false)) {
            dia13Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia14", false)) {
            dia14Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia15", false)) {
            dia15Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia16", false)) {
            dia16Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia17", false)) {
            dia17Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia18", false)) {
            dia18Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia19", false)) {
            dia19Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia20", false)) {
            dia20Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia21", false)) {
            dia21Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia22", false)) {
            dia22Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia23", false)) {
            dia23Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia24", false)) {
            dia24Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia25", false)) {
            dia25Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia26", false)) {
            dia26Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia27", false)) {
            dia27Done = 1;
        }
        if (prefs.getBoolean("EstPlan1dia28", false)) {
            dia28Done = 1;
        }

        // Each term is 0 or 1, so the sum is between 0 and 28. For example, 14 true keys give 14.
        int total = dia01Done + dia02Done + dia03Done + dia04Done + dia05Done + dia06Done + dia07Done + dia08Done + dia09Done + dia10Done + dia11Done + dia12Done + dia13Done + dia14Done + dia15Done + dia16Done + dia17Done + dia18Done + dia19Done + dia20Done + dia21Done + dia22Done + dia23Done + dia24Done + dia25Done + dia26Done + dia27Done + dia28Done;
        // With total 14, percent is 1400 / 28 = 50.0 and days left is 14; with all 28 true,
        // percent is 100.0 and days left is 0.
        double percent = 100 * Double.valueOf(total) / 28;
        double totalDays = 28 - Double.valueOf(total);
        // Writes go straight to Plan1Est's static views. These must already be assigned when a box
        // is toggled, or this line throws.
        Plan1Est.progressBar.setProgress((int) percent);/* So the progress bar moves */
        Plan1Est.percentText.setText(String.format("%.0f", percent));
        Plan1Est.daysLeftText.setText(String.format("%.0f", totalDays));
        // The stored totals mirror the bar: the percentage is truncated to an int, and days left
        // is stored as 28 minus the count.
        totalEditor.putInt("EstPlan1TOTAL", (int) percent);
        totalEditor.apply();
        totalDaysEditor.putInt("EstPlan1TOTALDIAS", (int) totalDays);
        totalDaysEditor.apply();
    }

    /**
     * Each of the seven cases launches its day screen, writes all 28 "diaNN" keys so that only the
     * tapped day is true, then tries to show the ad.
     */
    @Override
    public void onClick(View view) {
        // Views are told apart only by id, so a row added to the layout needs its own case here as
        // well as a listener in onCreateView.
        switch (view.getId()) {
            case R.id.Button01:
                // The launch is requested first, but the key writes below still land in the
                // in-memory store before this handler returns, since each apply updates memory
                // before returning.
                startActivity(new Intent(getContext(), Dia01.class));
                // The "diaNN" keys form a separate family from "EstPlan1diaNN": they record which
                // row was last tapped, not which day is done. Each put uses a fresh editor with
                // its own apply, so each tap queues 28 separate writes.
                prefs.edit().putBoolean("dia01", true).apply();
                prefs.edit().putBoolean("dia02", false).apply();
                prefs.edit().putBoolean("dia03", false).apply();
                prefs.edit().putBoolean("dia04", false).apply();
                prefs.edit().putBoolean("dia05", false).apply();
                prefs.edit().putBoolean("dia06", false).apply();
                prefs.edit().putBoolean("dia07", false).apply();
                // Keys 08 to 28 are cleared as well, even though no row here sets them true, so
                // any earlier selection among them is dropped too.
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
                // The ad is requested after the launch, so it shows over whatever activity
                // getActivity() returns at that moment.
                showInterstitialAd();
                break;
            case R.id.Button02:
                // Writing all 28 keys clears any earlier selection. For example, tapping row 5 and
                // then row 2 leaves only "dia02" true.
                startActivity(new Intent(getContext(), Dia02.class));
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
                showInterstitialAd();
                break;
            case R.id.Button03:
                // Same as row 1, with "dia03" as the only true key.
                startActivity(new Intent(getContext(), Dia03.class));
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
                showInterstitialAd();
                break;
            case R.id.Button04:
                // Same as row 1, with "dia04" as the only true key.
                startActivity(new Intent(getContext(), Dia04.class));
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
                showInterstitialAd();
                break;
            case R.id.Button05:
                // Same as row 1, with "dia05" as the only true key.
                startActivity(new Intent(getContext(), Dia05.class));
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
                showInterstitialAd();
                break;
            case R.id.Button06:
                // Same as row 1, with "dia06" as the only true key.
                startActivity(new Intent(getContext(), Dia06.class));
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
                showInterstitialAd();
                break;
            case R.id.Button07:
                // Same as row 1, with "dia07" as the only true key.
                startActivity(new Intent(getContext(), Dia07.class));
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
                showInterstitialAd();
                break;

            // Any id other than the seven rows skips both the launch and the key writes, and only
            // tries the ad.
            default:
                showInterstitialAd();
                break;
        }
    }
}
