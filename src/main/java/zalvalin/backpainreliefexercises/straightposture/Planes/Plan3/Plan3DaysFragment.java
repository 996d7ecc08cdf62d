/*
 * Shows seven day rows of a 28-day plan, each with a circular check box, and stores each box's
 * state as a boolean in the "EstPlan3" preferences file. It keeps a completion percentage and a
 * days-left count in step with those flags. onCreateView inflates the layout, starts loading an
 * interstitial ad, restores the boxes and the 28 counters from storage, and attaches listeners.
 * Each box change writes its flag and then calls syncDayStates or markCheckedDays, which rebuild
 * the counters from storage and push the totals into static views of Plan3Est and back into
 * preferences. A row click opens that day's activity, records a one-hot "diaNN" selection, and
 * then shows the cached interstitial unless a subscription or pro flag is set in "MyPrf2023_1";
 * planPrefs must be set in onCreateView before any listener or click can run.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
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
 * Acts as its own click listener for the seven row layouts, so onClick tells the rows apart only
 * by view id.
 */
public class Plan3DaysFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recently loaded interstitial. It is null while a load is pending, after a
     * failed load, and right after an ad was shown; loadInterstitial's callback sets it and
     * showAdIfNeeded clears it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Rows for days 1 to 7. Each is wired to this fragment's onClick, and its id picks which day
     * activity opens.
     */
    LinearLayout button01Layout, button02Layout, button03Layout, button04Layout, button05Layout, button06Layout, button07Layout;

    /**
     * One box per visible day. Box N is set from the stored flag "EstPlan3diaNN" for N from 01 to
     * 07, and its listener writes that same key back.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;

    /**
     * Per-day completion counters, each 0 or 1, kept for all 28 days even though only seven boxes
     * are shown. Their sum drives the percentage and days-left figures.
     */
    int day01Done = 0, day02Done = 0, day03Done = 0, day04Done = 0, day05Done = 0, day06Done = 0, day07Done = 0, day08Done = 0;
    int day09Done = 0, day10Done = 0, day11Done = 0, day12Done = 0, day13Done = 0, day14Done = 0, day15Done = 0, day16Done = 0;
    int day17Done = 0, day18Done = 0, day19Done = 0, day20Done = 0, day21Done = 0, day22Done = 0, day23Done = 0, day24Done = 0;
    /**
     * Days 8 to 28 are only ever read from stored flags. No listener in this fragment writes
     * "EstPlan3dia08" through "EstPlan3dia28", so with only the seven boxes set the sum peaks at
     * 7.
     */
    int day25Done = 0, day26Done = 0, day27Done = 0, day28Done = 0;

    /**
     * The "EstPlan3" file, opened in onCreateView. It holds the per-day flags, the diaNN selection
     * and both saved totals. Every method below reads it without a null check, so it must be
     * assigned first.
     */
    SharedPreferences planPrefs;

    /**
     * Editors reused by both recompute methods for the percentage and days-left keys. Both come
     * from planPrefs, so they write into the same file as the day flags, and they stay null until
     * onCreateView runs.
     */
    SharedPreferences.Editor percentEditor = null, totalDaysEditor = null;

    // ---- Ads helpers ----
    private SharedPreferences prefs() {
        // Subscription and purchase flags live in a separate "MyPrf2023_1" file. getActivity() is
        // used without a null check, so this works only while the fragment is attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Both helpers read the same file with the same false default, so a key that was never stored
     * counts as not purchased.
     */
    public boolean isSubFlagSet(String key) { return prefs().getBoolean(key, false); }
    public boolean isFlagSet(String key) { return prefs().getBoolean(key, false); }

    private void showAdIfNeeded() {
        // Any one of the three subscription flags or the pro flag is enough to suppress the ad.
        // When none is stored, all four reads yield false and the ad path is taken.
        boolean noAds =
                isSubFlagSet(SubsActivity.monthlySku) ||
                        isSubFlagSet(SubsActivity.biyearlySku) ||
                        isSubFlagSet(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku);

        // The null check covers both a load still in progress and a load that failed, so a click
        // before an ad arrives shows nothing.
        if (!noAds && interstitialAd != null) {
            // getActivity() must be non-null here, which holds while the fragment is attached and
            // handling a click.
            interstitialAd.show(getActivity());
            // An interstitial object can be shown only once, so the reference is dropped right
            // after show and a new load starts. Until that load calls back, further clicks skip
            // the ad.
            interstitialAd = null;
            loadInterstitial();
        }
    }

    /**
     * Requests a new interstitial for the unit id stored in the string resource. The result
     * arrives asynchronously through the callback, which either caches the ad or leaves the field
     * null. getContext() and getResources() need the fragment to be attached when this is called.
     */
    private void loadInterstitial() {
        AdRequest line1 = new AdRequest.Builder().build();
        String adUnitId = getResources().getString(R.string.interstitial_ad_unit_id);
        InterstitialAd.load(getContext(), adUnitId, line1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // showAdIfNeeded skips showing from here until a later load succeeds. This
                // callback does not start a retry.
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Caches the ad so the next row click can show it.
                interstitialAd = ad;
            }
        });
    }

    /**
     * Runs each time the fragment's view is created. A recreated view therefore re-inflates,
     * requests another ad, and replaces the seven box editors and both shared editors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because onCreateView must return a detached
        // root for the fragment manager to add.
        View root = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // --- Mobile Ads ---
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion listener does nothing. The ad load below is started right after this
            // call rather than from inside the listener.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        // Preloads an ad now so that one can be ready by the time a row is clicked.
        loadInterstitial();

        // Each cast assumes the id in fragment_planes_dias is a LinearLayout. A missing id would
        // return null, and the setOnClickListener call that follows would throw.
        button01Layout = (LinearLayout) root.findViewById(R.id.Button01);
        button01Layout.setOnClickListener(this);
        button02Layout = (LinearLayout) root.findViewById(R.id.Button02);
        button02Layout.setOnClickListener(this);
        button03Layout = (LinearLayout) root.findViewById(R.id.Button03);
        button03Layout.setOnClickListener(this);
        button04Layout = (LinearLayout) root.findViewById(R.id.Button04);
        button04Layout.setOnClickListener(this);
        button05Layout = (LinearLayout) root.findViewById(R.id.Button05);
        button05Layout.setOnClickListener(this);
        button06Layout = (LinearLayout) root.findViewById(R.id.Button06);
        button06Layout.setOnClickListener(this);
        button07Layout = (LinearLayout) root.findViewById(R.id.Button07);
        button07Layout.setOnClickListener(this);

        // Same assumption for the CircleCheckBox type: a missing id leaves a null field, and the
        // setChecked call below would throw.
        checkBox01 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) root.findViewById(R.id.circle_check_box_07);

        // Opened after the views are found and before any listener is attached, so every callback
        // below sees a non-null planPrefs.
        planPrefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Boxes are set from storage before their listeners are attached. These setChecked calls
        // therefore cannot reach the listeners below, and restoring triggers no write or
        // recompute.
        checkBox01.setChecked(planPrefs.getBoolean("EstPlan3dia01", false));
        checkBox02.setChecked(planPrefs.getBoolean("EstPlan3dia02", false));
        checkBox03.setChecked(planPrefs.getBoolean("EstPlan3dia03", false));
        checkBox04.setChecked(planPrefs.getBoolean("EstPlan3dia04", false));
        checkBox05.setChecked(planPrefs.getBoolean("EstPlan3dia05", false));
        checkBox06.setChecked(planPrefs.getBoolean("EstPlan3dia06", false));
        checkBox07.setChecked(planPrefs.getBoolean("EstPlan3dia07", false));

        // Seven separate editors on the same file, one captured by each listener. They are
        // declared final so the anonymous listener classes can capture them.
        final SharedPreferences.Editor checkBox01SharedPrefsEditor = planPrefs.edit();
        final SharedPreferences.Editor checkBox02SharedPrefsEditor = planPrefs.edit();
        final SharedPreferences.Editor checkBox03SharedPrefsEditor = planPrefs.edit();
        final SharedPreferences.Editor checkBox04SharedPrefsEditor = planPrefs.edit();
        final SharedPreferences.Editor checkBox05SharedPrefsEditor = planPrefs.edit();
        final SharedPreferences.Editor checkBox06SharedPrefsEditor = planPrefs.edit();
        final SharedPreferences.Editor checkBox07SharedPrefsEditor = planPrefs.edit();

        // The two editors for the totals are created after the box editors but before any listener
        // can fire, so neither recompute method ever sees them null.
        percentEditor = planPrefs.edit();
        totalDaysEditor = planPrefs.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is applied before the recompute runs. apply updates the in-memory
                // preferences at once, so the reads inside syncDayStates or markCheckedDays
                // already see the new value before the disk write completes.
                checkBox01SharedPrefsEditor.putBoolean("EstPlan3dia01", isChecked);
                checkBox01SharedPrefsEditor.apply();
                // Unchecking routes to syncDayStates and checking routes to markCheckedDays. Both
                // methods reset every counter, re-read it, then recompute and store the totals.
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });
        // Boxes 2 to 7 repeat the box 1 pattern with their own key and editor. A new day box needs
        // the same steps in the same order: put, apply, then recompute.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                checkBox02SharedPrefsEditor.putBoolean("EstPlan3dia02", isChecked);
                checkBox02SharedPrefsEditor.apply();
                // Both branches leave the counters identical, since each rebuilds all 28 as 1
                // exactly where the just-stored flag is true.
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                checkBox03SharedPrefsEditor.putBoolean("EstPlan3dia03", isChecked);
                checkBox03SharedPrefsEditor.apply();
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                checkBox04SharedPrefsEditor.putBoolean("EstPlan3dia04", isChecked);
                checkBox04SharedPrefsEditor.apply();
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                checkBox05SharedPrefsEditor.putBoolean("EstPlan3dia05", isChecked);
                checkBox05SharedPrefsEditor.apply();
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                checkBox06SharedPrefsEditor.putBoolean("EstPlan3dia06", isChecked);
                checkBox06SharedPrefsEditor.apply();
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                checkBox07SharedPrefsEditor.putBoolean("EstPlan3dia07", isChecked);
                checkBox07SharedPrefsEditor.apply();
                if (!isChecked) syncDayStates(); else markCheckedDays();
            }
        });

        // Restore saved states
        day01Done = planPrefs.getBoolean("EstPlan3dia01", false) ? 1 : 0;
        // Each counter becomes 1 when its flag is true and 0 when it is false or missing. The
        // totals are not recomputed or shown here, only after a later box change.
        day02Done = planPrefs.getBoolean("EstPlan3dia02", false) ? 1 : 0;
        day03Done = planPrefs.getBoolean("EstPlan3dia03", false) ? 1 : 0;
        day04Done = planPrefs.getBoolean("EstPlan3dia04", false) ? 1 : 0;
        day05Done = planPrefs.getBoolean("EstPlan3dia05", false) ? 1 : 0;
        day06Done = planPrefs.getBoolean("EstPlan3dia06", false) ? 1 : 0;
        day07Done = planPrefs.getBoolean("EstPlan3dia07", false) ? 1 : 0;
        // From here on, the keys are ones this fragment's listeners never write. Each counter is 1
        // only if that key already holds true in the file.
        day08Done = planPrefs.getBoolean("EstPlan3dia08", false) ? 1 : 0;
        day09Done = planPrefs.getBoolean("EstPlan3dia09", false) ? 1 : 0;
        day10Done = planPrefs.getBoolean("EstPlan3dia10", false) ? 1 : 0;
        day11Done = planPrefs.getBoolean("EstPlan3dia11", false) ? 1 : 0;
        day12Done = planPrefs.getBoolean("EstPlan3dia12", false) ? 1 : 0;
        day13Done = planPrefs.getBoolean("EstPlan3dia13", false) ? 1 : 0;
        day14Done = planPrefs.getBoolean("EstPlan3dia14", false) ? 1 : 0;
        day15Done = planPrefs.getBoolean("EstPlan3dia15", false) ? 1 : 0;
        day16Done = planPrefs.getBoolean("EstPlan3dia16", false) ? 1 : 0;
        day17Done = planPrefs.getBoolean("EstPlan3dia17", false) ? 1 : 0;
        day18Done = planPrefs.getBoolean("EstPlan3dia18", false) ? 1 : 0;
        day19Done = planPrefs.getBoolean("EstPlan3dia19", false) ? 1 : 0;
        day20Done = planPrefs.getBoolean("EstPlan3dia20", false) ? 1 : 0;
        day21Done = planPrefs.getBoolean("EstPlan3dia21", false) ? 1 : 0;
        day22Done = planPrefs.getBoolean("EstPlan3dia22", false) ? 1 : 0;
        day23Done = planPrefs.getBoolean("EstPlan3dia23", false) ? 1 : 0;
        day24Done = planPrefs.getBoolean("EstPlan3dia24", false) ? 1 : 0;
        day25Done = planPrefs.getBoolean("EstPlan3dia25", false) ? 1 : 0;
        day26Done = planPrefs.getBoolean("EstPlan3dia26", false) ? 1 : 0;
        day27Done = planPrefs.getBoolean("EstPlan3dia27", false) ? 1 : 0;
        day28Done = planPrefs.getBoolean("EstPlan3dia28", false) ? 1 : 0;

        // The root is returned with the ad load started, the boxes restored and the listeners
        // attached. The counters hold the stored state, but Plan3Est's views are not updated until
        // a box changes.
        return root;
    }

    /**
     * This sets every counter to 1, then lowers to 0 every counter whose stored flag is false or
     * missing. It then recomputes the percentage and the days left and shows and saves
     * them.
     */
    public void syncDayStates() {
        // The chained assignment sets all 28 counters to 1 in one statement. A day left out of
        // this chain would keep its old value whenever its flag is true.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 1;

        // The false default means a missing key lowers the counter exactly as a stored false does.
        if (planPrefs.getBoolean("EstPlan3dia01", false) == false) { day01Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia02", false) == false) { day02Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia03", false) == false) { day03Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia04", false) == false) { day04Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia05", false) == false) { day05Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia06", false) == false) { day06Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia07", false) == false) { day07Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia08", false) == false) { day08Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia09", false) == false) { day09Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia10", false) == false) { day10Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia11", false) == false) { day11Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia12", false) == false) { day12Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia13", false) == false) { day13Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia14", false) == false) { day14Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia15", false) == false) { day15Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia16", false) == false) { day16Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia17", false) == false) { day17Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia18", false) == false) { day18Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia19", false) == false) { day19Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia20", false) == false) { day20Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia21", false) == false) { day21Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia22", false) == false) { day22Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia23", false) == false) { day23Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia24", false) == false) { day24Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia25", false) == false) { day25Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia26", false) == false) { day26Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia27", false) == false) { day27Done = 0; }
        if (planPrefs.getBoolean("EstPlan3dia28", false) == false) { day28Done = 0; }

        // The leading cast makes the whole sum a double. With all seven boxes checked and days 8
        // to 28 unset, total is 7.0.
        double total = (double) day01Done + day02Done + day03Done + day04Done + day05Done + day06Done + day07Done + day08Done +
                                day09Done + day10Done + day11Done + day12Done + day13Done + day14Done + day15Done + day16Done +
                                day17Done + day18Done + day19Done + day20Done + day21Done + day22Done + day23Done + day24Done +
                                day25Done + day26Done + day27Done + day28Done;

        // Worked example: total 3 gives 300 / 28 = 10.714..., and total 7 gives exactly 25.0. The
        // divisor 28 is fixed, so the percentage reaches 100 only when all 28 flags are true.
        double totalPercent = ((double) 100 * total) / (double) 28;
        // With total 3 this is 25.0. It is never negative, because total is at most 28.
        double totalDays = (double) 28 - total;

        // Plan3Est's static progressBar, percentText and daysLeftText must already hold views, or
        // this block throws when a box changes. The (int) cast truncates, so total 3 sets the bar
        // to 10.
        Plan3Est.progressBar.setProgress((int)totalPercent);
        // %.0f rounds instead of truncating, so the same total 3 prints "11" beside a bar at 10.
        // String.format without a locale argument uses the default locale.
        Plan3Est.percentText.setText(String.format("%.0f", totalPercent));
        Plan3Est.daysLeftText.setText(String.format("%.0f", totalDays));

        // Saved truncated like the bar, so the stored value for total 3 is 10, not the 11 shown as
        // text.
        percentEditor.putInt("EstPlan3TOTAL", (int)totalPercent);
        percentEditor.apply();

        // Days left is already a whole number, so the cast loses nothing; total 3 stores 25.
        totalDaysEditor.putInt("EstPlan3TOTALDIAS", (int)totalDays);
        totalDaysEditor.apply();
    }

    /**
     * This is the mirror of syncDayStates. It sets every counter to 0, then raises to 1 every
     * counter whose stored flag is true, then recomputes and saves the same totals.
     */
    public void markCheckedDays() {
        // Starting every counter from 0 means a day left out of this chain would keep its old
        // value whenever its flag is false.
        day01Done = day02Done = day03Done = day04Done = day05Done = day06Done = day07Done =
                day08Done = day09Done = day10Done = day11Done = day12Done = day13Done = day14Done =
                day15Done = day16Done = day17Done = day18Done = day19Done = day20Done = day21Done =
                day22Done = day23Done = day24Done = day25Done = day26Done = day27Done = day28Done = 0;

        // Only true flags are acted on. A counter whose flag is now false stays at 0.
        if (planPrefs.getBoolean("EstPlan3dia01", false)) { day01Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia02", false)) { day02Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia03", false)) { day03Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia04", false)) { day04Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia05", false)) { day05Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia06", false)) { day06Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia07", false)) { day07Done = 1; }
        // Days 8 to 28 again come only from stored flags. When none of them is stored, each stays
        // 0 here.
        if (planPrefs.getBoolean("EstPlan3dia08", false)) { day08Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia09", false)) { day09Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia10", false)) { day10Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia11", false)) { day11Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia12", false)) { day12Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia13", false)) { day13Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia14", false)) { day14Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia15", false)) { day15Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia16", false)) { day16Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia17", false)) { day17Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia18", false)) { day18Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia19", false)) { day19Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia20", false)) { day20Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia21", false)) { day21Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia22", false)) { day22Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia23", false)) { day23Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia24", false)) { day24Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia25", false)) { day25Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia26", false)) { day26Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia27", false)) { day27Done = 1; }
        if (planPrefs.getBoolean("EstPlan3dia28", false)) { day28Done = 1; }

        // Same sum as in syncDayStates. After either method, the 28 counters are 1 exactly where
        // the stored flag is true.
        double total = (double) day01Done + day02Done + day03Done + day04Done + day05Done + day06Done + day07Done + day08Done +
                                day09Done + day10Done + day11Done + day12Done + day13Done + day14Done + day15Done + day16Done +
                                day17Done + day18Done + day19Done + day20Done + day21Done + day22Done + day23Done + day24Done +
                                day25Done + day26Done + day27Done + day28Done;

        // Same formula and rounding as syncDayStates: total 7 gives 25.0, shown as "25" and stored
        // as 25.
        double totalPercent = ((double) 100 * total) / (double) 28;
        // With total 7, this is 21, which is shown and stored as days left.
        double totalDays = (double) 28 - total;

        // Updates the same static Plan3Est views, so those views must likewise be set before any
        // box changes.
        Plan3Est.progressBar.setProgress((int)totalPercent);
        Plan3Est.percentText.setText(String.format("%.0f", totalPercent));
        Plan3Est.daysLeftText.setText(String.format("%.0f", totalDays));

        // Reuses the shared editor, so each later call overwrites this key with the newest total.
        percentEditor.putInt("EstPlan3TOTAL", (int)totalPercent);
        percentEditor.apply();

        totalDaysEditor.putInt("EstPlan3TOTALDIAS", (int)totalDays);
        totalDaysEditor.apply();
    }

    /**
     * Opens the day activity for the clicked row, then records which day was chosen under the
     * "diaNN" keys. The ad check after the switch runs on every click, including the default
     * branch.
     */
    @Override
    public void onClick(View view) {

        // Case labels compare against R.id constants, so each case must match one of the row ids
        // wired in onCreateView.
        switch (view.getId()){
            case R.id.Button01:
                // startActivity returns at once. The new activity's lifecycle callbacks run later
                // on the main thread, after this handler and the writes below have finished.
                startActivity(new Intent(getContext(), Dia01.class));
                // The "diaNN" keys are distinct from the "EstPlan3diaNN" completion flags. After
                // any case, exactly one of the 28 is true (the clicked day) and the other 27 are
                // false, so the true left by an earlier click is cleared.
                planPrefs.edit().putBoolean("dia01", true).apply();
                // Each write opens its own editor and applies it at once. The in-memory values
                // reflect each key as soon as its apply returns.
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Same 28 writes as Button01, with only dia02 true. Every case also clears days 8 to
            // 28, although no row here selects them.
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia02.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", true).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 3 opens Dia03 and makes dia03 the only true selection key.
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia03.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", true).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 4 opens Dia04 and makes dia04 the only true selection key.
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia04.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", true).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 5 opens Dia05 and makes dia05 the only true selection key.
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia05.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", true).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 6 opens Dia06 and makes dia06 the only true selection key.
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia06.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", true).apply();
                planPrefs.edit().putBoolean("dia07", false).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Day 7 opens Dia07 and makes dia07 the only true selection key.
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia07.class));
                planPrefs.edit().putBoolean("dia01", false).apply();
                planPrefs.edit().putBoolean("dia02", false).apply();
                planPrefs.edit().putBoolean("dia03", false).apply();
                planPrefs.edit().putBoolean("dia04", false).apply();
                planPrefs.edit().putBoolean("dia05", false).apply();
                planPrefs.edit().putBoolean("dia06", false).apply();
                planPrefs.edit().putBoolean("dia07", true).apply();
                planPrefs.edit().putBoolean("dia08", false).apply();
                planPrefs.edit().putBoolean("dia09", false).apply();
                planPrefs.edit().putBoolean("dia10", false).apply();
                planPrefs.edit().putBoolean("dia11", false).apply();
                planPrefs.edit().putBoolean("dia12", false).apply();
                planPrefs.edit().putBoolean("dia13", false).apply();
                planPrefs.edit().putBoolean("dia14", false).apply();
                planPrefs.edit().putBoolean("dia15", false).apply();
                planPrefs.edit().putBoolean("dia16", false).apply();
                planPrefs.edit().putBoolean("dia17", false).apply();
                planPrefs.edit().putBoolean("dia18", false).apply();
                planPrefs.edit().putBoolean("dia19", false).apply();
                planPrefs.edit().putBoolean("dia20", false).apply();
                planPrefs.edit().putBoolean("dia21", false).apply();
                planPrefs.edit().putBoolean("dia22", false).apply();
                planPrefs.edit().putBoolean("dia23", false).apply();
                planPrefs.edit().putBoolean("dia24", false).apply();
                planPrefs.edit().putBoolean("dia25", false).apply();
                planPrefs.edit().putBoolean("dia26", false).apply();
                planPrefs.edit().putBoolean("dia27", false).apply();
                planPrefs.edit().putBoolean("dia28", false).apply();
                break;
            // Only the seven day rows register this listener here, so this branch is reached only
            // by some other view given this listener. It leaves every key untouched but still
            // falls through to the ad check.
            default:
                break;
        }
        // Show the interstitial unless the user has a subscription or the pro purchase
        showAdIfNeeded();
    }
}
