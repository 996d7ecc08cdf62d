/*
 * Shows days 8 to 14 of a 28-day plan as seven rows. Each row opens a day screen and has a check
 * box that marks the day done. Done flags for all 28 days are read from the "EstPlan2"
 * preferences, but this screen writes only days 08 to 14. On every toggle the new flag is written
 * first; then setDayFlags or resetDayFlags re-reads all 28 flags, turns the count into a percent
 * and days left, pushes both into the static views of Plan2Est and stores them. A tap on a row
 * starts the matching day activity, records in the same file which single day is current, and then
 * may show an interstitial ad unless a subscription or purchase flag is stored in a second
 * preferences file. onCreateView must run before any other method here, because it creates the
 * preferences handle and the shared editors the other methods use.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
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
 * The fragment itself is the click listener for all seven rows, so onClick tells them apart only
 * by view id.
 */
public class Plan2DiasFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Handle to the "EstPlan2" file, assigned in onCreateView. It stays null until then, so the
     * progress methods and onClick must not run earlier.
     */
    SharedPreferences prefs;
    /**
     * Each diaNNDone counter holds 1 when the stored flag EstPlan2diaNN is true and 0 otherwise,
     * so their sum is the number of finished days out of 28. Each progress update rebuilds them
     * from storage rather than adjusting one counter at a time.
     */
    int dia01Done=0;
    int dia02Done=0;
    int dia03Done=0;
    int dia04Done=0;
    int dia05Done=0;
    int dia06Done=0;
    int dia07Done=0;
    int dia08Done=0;
    int dia09Done=0;
    int dia10Done=0;
    int dia11Done=0;
    int dia12Done=0;
    int dia13Done=0;
    int dia14Done=0;
    int dia15Done=0;
    int dia16Done=0;
    int dia17Done=0;
    int dia18Done=0;
    int dia19Done=0;
    int dia20Done=0;
    int dia21Done=0;
    int dia22Done=0;
    int dia23Done=0;
    int dia24Done=0;
    int dia25Done=0;
    int dia26Done=0;
    int dia27Done=0;
    int dia28Done=0;
    /**
     * Both editors are created once in onCreateView and reused by the two progress methods on
     * every update; until then they are null.
     */
    SharedPreferences.Editor progressEditor = null;
    SharedPreferences.Editor totalDaysEditor = null;
    /**
     * Reads the separate "MyPrf2023_1" file, where purchase and subscription flags are looked up;
     * mode 0 is Context.MODE_PRIVATE. getActivity returns null while the fragment is detached, so
     * this only works while it is attached.
     */
    private SharedPreferences getPrefs() {
        Context ctx = getActivity();
        // The file name is fixed here, so both flag readers always look in the same file.
        return ctx.getSharedPreferences("MyPrf2023_1",0);
    }
    /**
     * Holds at most one ready ad. It is null when none has loaded yet, when loading failed, or
     * right after one was shown.
     */
    private InterstitialAd interstitialAd;
    // The interstitial is only shown when no subscription or purchase is stored
    private void showInterstitialAd(){
        // All four flags must be false for an ad to be considered; a single stored true for the
        // yearly, biyearly, monthly or pro key suppresses it. Each check reopens the preferences
        // through getPrefs, and && stops at the first true flag.
        if(isSubscriptionFlagSet(SubsActivity.yearlySku)== false && isSubscriptionFlagSet(SubsActivity.biyearlySku)== false && isSubscriptionFlagSet(SubsActivity.monthlySku)== false && isPurchaseFlagSet(SubsActivity.proSku)== false){
            // A null reference means the load has not finished or has failed; then nothing is
            // shown and no new load is started here.
            if(interstitialAd != null){
                interstitialAd.show(getActivity());
                // An interstitial object is shown once, so the reference is dropped before a
                // replacement is requested. The next tap only gets an ad if that new load has
                // finished by then.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    /**
     * Starts an asynchronous load and returns at once; the result arrives later in one of the two
     * callbacks below.
     */
    private void loadInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources. getContext and getResources need the
        // fragment attached when this runs.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failure the field stays null. Since showInterstitialAd reloads only
                // after a successful show, no further ad is requested until onCreateView runs
                // again.
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                // Storing the loaded ad is what lets the next showInterstitialAd call display it.
                interstitialAd = loadedInterstitialAd;
            }
        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);
        // The completion listener does nothing, and loadInterstitial below is called right away
        // without waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A fresh load is requested each time the view is created; the field is replaced only when
        // that load completes.
        loadInterstitial();
        ((TextView)view.findViewById(R.id.dia1)).setText(R.string.dia8);
        ((TextView)view.findViewById(R.id.dia2)).setText(R.string.dia9);
        ((TextView)view.findViewById(R.id.dia3)).setText(R.string.dia10);
        ((TextView)view.findViewById(R.id.dia4)).setText(R.string.dia11);
        ((TextView)view.findViewById(R.id.dia5)).setText(R.string.dia12);
        ((TextView)view.findViewById(R.id.dia6)).setText(R.string.dia13);
        ((TextView)view.findViewById(R.id.dia7)).setText(R.string.dia14);
        // The layout's generic rows were relabelled with days 8 to 14 just before this, and
        // Button01 to Button07 are bound here in that order. onClick relies on the same order,
        // sending Button01 to Dia08 through Button07 to Dia14.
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

        // circle_check_box_01 to 07 stand for days 08 to 14, in the same order as the rows.
        checkBoxDia08 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBoxDia09 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBoxDia10 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBoxDia11 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBoxDia12 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBoxDia13 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBoxDia14 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);
        // This one file holds the done flags EstPlan2dia01 to 28, the current-day flags dia01 to
        // dia28 written by onClick, and the totals EstPlan2TOTAL and EstPlan2TOTALDIAS.
        this.prefs = getActivity().getSharedPreferences("EstPlan2", 0);
        // Saved states are restored before any listener is attached, so restoring never reaches
        // the listeners below and causes no write or progress update. A missing key reads as
        // false, so with nothing stored every box starts empty.
        checkBoxDia08.setChecked(this.prefs.getBoolean("EstPlan2dia08", false));
        checkBoxDia09.setChecked(this.prefs.getBoolean("EstPlan2dia09", false));
        checkBoxDia10.setChecked(this.prefs.getBoolean("EstPlan2dia10", false));
        checkBoxDia11.setChecked(this.prefs.getBoolean("EstPlan2dia11", false));
        checkBoxDia12.setChecked(this.prefs.getBoolean("EstPlan2dia12", false));
        checkBoxDia13.setChecked(this.prefs.getBoolean("EstPlan2dia13", false));
        checkBoxDia14.setChecked(this.prefs.getBoolean("EstPlan2dia14", false));

        // One editor per check box, each captured by its own listener; they are final so the
        // anonymous listener classes can use them.
        final SharedPreferences.Editor editorDia08 = prefs.edit();
        final SharedPreferences.Editor editorDia09 = prefs.edit();
        final SharedPreferences.Editor editorDia10 = prefs.edit();
        final SharedPreferences.Editor editorDia11 = prefs.edit();
        final SharedPreferences.Editor editorDia12 = prefs.edit();
        final SharedPreferences.Editor editorDia13 = prefs.edit();
        final SharedPreferences.Editor editorDia14 = prefs.edit();
        // These two editors are the ones setDayFlags and resetDayFlags use to write the percent
        // and the days left.
        progressEditor = prefs.edit();
        totalDaysEditor = prefs.edit();
        // Order matters in each listener. The flag is put and applied first, and apply updates the
        // in-memory preferences before returning, so the recompute that follows already reads the
        // new state. Swapping the two steps would count this day with its old value.
        checkBoxDia08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia08.putBoolean("EstPlan2dia08", b);
                editorDia08.apply();
                // A check can only add days, and an uncheck can only remove them. Each direction
                // calls its own method, and both first reset every counter.
                if(b){
                    // setDayFlags zeroes all counters and raises those stored as true, so the true
                    // flag just applied for this day is counted.
                    setDayFlags();
                }else{
                    // resetDayFlags raises all counters and lowers those not stored as true, so
                    // the day just cleared drops out of the total.
                    resetDayFlags();
                }
            }
        });
        // Days 09 to 14 follow the same pattern. Each key string must match the one used in the
        // restore step and in the two progress methods, or the box and the count would disagree.
        checkBoxDia09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia09.putBoolean("EstPlan2dia09", b);
                editorDia09.apply();
                if(b){
                    setDayFlags();
                }else{
                    resetDayFlags();
                }
            }
        });
        checkBoxDia10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia10.putBoolean("EstPlan2dia10", b);
                editorDia10.apply();
                if(b){
                    setDayFlags();
                }else{
                    resetDayFlags();
                }
            }
        });
        checkBoxDia11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia11.putBoolean("EstPlan2dia11", b);
                editorDia11.apply();
                if(b){
                    setDayFlags();
                }else{
                    resetDayFlags();
                }
            }
        });
        checkBoxDia12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia12.putBoolean("EstPlan2dia12", b);
                editorDia12.apply();
                if(b){
                    setDayFlags();
                }else{
                    resetDayFlags();
                }
            }
        });
        checkBoxDia13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia13.putBoolean("EstPlan2dia13", b);
                editorDia13.apply();
                if(b){
                    setDayFlags();
                }else{
                    resetDayFlags();
                }
            }
        });
        checkBoxDia14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                editorDia14.putBoolean("EstPlan2dia14", b);
                editorDia14.apply();
                if(b){
                    setDayFlags();
                }else{
                    resetDayFlags();
                }
            }
        });

        // This is a full reload of all 28 counters from storage. It runs once each time the view
        // is created, and the two progress methods also reset and re-read every counter.
        if(prefs.getBoolean("EstPlan2dia01",false) == true){
            // A true flag maps to 1; false or a missing key maps to 0 through the default.
            dia01Done=1;
        }else{
            dia01Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia02",false) == true){
            dia02Done=1;
        }else{
            dia02Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia03",false) == true){
            dia03Done=1;
        }else{
            dia03Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia04",false) == true){
            dia04Done=1;
        }else{
            dia04Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia05",false) == true){
            dia05Done=1;
        }else{
            dia05Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia06",false) == true){
            dia06Done=1;
        }else{
            dia06Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia07",false) == true){
            dia07Done=1;
        }else{
            dia07Done=0;
        }
        // Days 08 to 14 are the ones this screen's check boxes write; the other 21 flags are only
        // read here.
        if(prefs.getBoolean("EstPlan2dia08",false) == true){
            dia08Done=1;
        }else{
            dia08Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia09",false) == true){
            dia09Done=1;
        }else{
            dia09Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia10",false) == true){
            dia10Done=1;
        }else{
            dia10Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia11",false) == true){
            dia11Done=1;
        }else{
            dia11Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia12",false) == true){
            dia12Done=1;
        }else{
            dia12Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia13",false) == true){
            dia13Done=1;
        }else{
            dia13Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia14",false) == true){
            dia14Done=1;
        }else{
            dia14Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia15",false) == true){
            dia15Done=1;
        }else{
            dia15Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia16",false) == true){
            dia16Done=1;
        }else{
            dia16Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia17",false) == true){
            dia17Done=1;
        }else{
            dia17Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia18",false) == true){
            dia18Done=1;
        }else{
            dia18Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia19",false) == true){
            dia19Done=1;
        }else{
            dia19Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia20",false) == true){
            dia20Done=1;
        }else{
            dia20Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia21",false) == true){
            dia21Done=1;
        }else{
            dia21Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia22",false) == true){
            dia22Done=1;
        }else{
            dia22Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia23",false) == true){
            dia23Done=1;
        }else{
            dia23Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia24",false) == true){
            dia24Done=1;
        }else{
            dia24Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia25",false) == true){
            dia25Done=1;
        }else{
            dia25Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia26",false) == true){
            dia26Done=1;
        }else{
            dia26Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia27",false) == true){
            dia27Done=1;
        }else{
            dia27Done=0;
        }
        if(prefs.getBoolean("EstPlan2dia28",false) == true){
            dia28Done=1;
        }else{
            dia28Done=0;
        }

        // No progress value is computed or stored during creation. The Plan2Est views and the
        // stored totals change only when a check box here is toggled.
        return view;

    }

    /**
     * Looks up the sku string as a boolean key in the "MyPrf2023_1" file; an absent key counts as
     * not purchased.
     */
    public boolean isPurchaseFlagSet(String sku){
        SharedPreferences prf = getPrefs();
        return prf.getBoolean(sku, false);
    }
    /**
     * Reads the same file in the same way as isPurchaseFlagSet, so a key counts as an active
     * subscription only while it is stored as true.
     */
    public boolean isSubscriptionFlagSet(String sku){
        SharedPreferences prf = getPrefs();
        return prf.getBoolean(sku, false);
    }


    /**
     * Row containers bound in onCreateView; they are used here only as click sources.
     */
    LinearLayout button01;
    LinearLayout button02;
    LinearLayout button03;
    LinearLayout button04;
    LinearLayout button05;
    LinearLayout button06;
    LinearLayout button07;
    /**
     * Check boxes for days 08 to 14, bound in onCreateView in row order.
     */
    CircleCheckBox checkBoxDia08;
    CircleCheckBox checkBoxDia09;
    CircleCheckBox checkBoxDia10;
    CircleCheckBox checkBoxDia11;
    CircleCheckBox checkBoxDia12;
    CircleCheckBox checkBoxDia13;
    CircleCheckBox checkBoxDia14;

    /**
     * Recomputes progress after a day is unchecked. It first sets every counter to 1, then lowers
     * to 0 those whose stored flag is not true, so every counter matches its stored flag.
     */
    public void resetDayFlags(){
        // The chained assignment is evaluated right to left, so all 28 counters become 1 in a
        // single statement.
        dia01Done=dia02Done=dia03Done=dia04Done=dia05Done=dia06Done=dia07Done=
                dia08Done=dia09Done=dia10Done=dia11Done=dia12Done=dia13Done=dia14Done=
                dia15Done=dia16Done=dia17Done=dia18Done=dia19Done=dia20Done=dia21Done=
                dia22Done=dia23Done=dia24Done=dia25Done=dia26Done=dia27Done=dia28Done=1;

        // != true holds for false or for a missing key, so only days stored as true keep their 1.
        if(this.prefs.getBoolean("EstPlan2dia01",false) != true){
            dia01Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia02",false) != true){
            dia02Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia03",false) != true){
            dia03Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia04",false) != true){
            dia04Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia05",false) != true){
            dia05Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia06",false) != true){
            dia06Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia07",false) != true){
            dia07Done=0;
        }
        // Days 08 to 14 are the ones this screen may have just written; every other day uses
        // whatever value is stored now.
        if(this.prefs.getBoolean("EstPlan2dia08",false) != true){
            dia08Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia09",false) != true){
            dia09Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia10",false) != true){
            dia10Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia11",false) != true){
            dia11Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia12",false) != true){
            dia12Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia13",false) != true){
            dia13Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia14",false) != true){
            dia14Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia15",false) != true){
            dia15Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia16",false) != true){
            dia16Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia17",false) != true){
            dia17Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia18",false) != true){
            dia18Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia19",false) != true){
            dia19Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia20",false) != true){
            dia20Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia21",false) != true){
            dia21Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia22",false) != true){
            dia22Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia23",false) != true){
            dia23Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia24",false) != true){
            dia24Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia25",false) != true){
            dia25Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia26",false) != true){
            dia26Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia27",false) != true){
            dia27Done=0;
        }
        if(this.prefs.getBoolean("EstPlan2dia28",false) != true){
            dia28Done=0;
        }

        // Summing the 0/1 counters gives the number of finished days, from 0 to 28. Holding it as
        // a double makes the division below floating point.
        double total=(dia01Done+dia02Done+dia03Done+dia04Done+dia05Done+dia06Done+dia07Done+dia08Done+dia09Done+dia10Done+dia11Done+dia12Done+dia13Done+dia14Done+dia15Done+dia16Done+dia17Done+dia18Done+dia19Done+dia20Done+dia21Done+dia22Done+dia23Done+dia24Done+dia25Done+dia26Done+dia27Done+dia28Done);

        // Worked example: 10 days done gives 1000 / 28 = 35.714...; 0 days gives 0 and 28 days
        // gives 100.
        double percent=(100*total)/28;

        // For the same 10 days this is 18. It is always a whole number because total is.
        double daysLeft=28-total;
        // The cast truncates, so the bar gets 35 for 35.714, while the %.0f format on the next
        // line rounds and the text reads 36. The static progressBar, percentText and daysLeftText
        // of Plan2Est are used directly, so they must already be assigned when a check box
        // changes.
        Plan2Est.progressBar.setProgress((int)percent);
        // %.0f rounds half up and formats with the default locale.
        Plan2Est.percentText.setText(String.format("%.0f",percent));
        Plan2Est.daysLeftText.setText(String.format("%.0f",daysLeft));
        // The stored percent is the truncated value, 35 in the example, not the rounded text.
        this.progressEditor.putInt("EstPlan2TOTAL", (int)percent);
        this.progressEditor.apply();
        // EstPlan2TOTALDIAS receives the remaining day count, 18 in the example.
        this.totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int)daysLeft);
        this.totalDaysEditor.apply();

    }

    /**
     * Recomputes progress after a day is checked. It is the counterpart of resetDayFlags: it first
     * clears every counter, then raises to 1 those whose stored flag is true.
     */
    public void setDayFlags(){
        // All 28 counters start at 0 before the stored flags are read again.
        dia01Done=dia02Done=dia03Done=dia04Done=dia05Done=dia06Done=dia07Done=
                dia08Done=dia09Done=dia10Done=dia11Done=dia12Done=dia13Done=dia14Done=
                dia15Done=dia16Done=dia17Done=dia18Done=dia19Done=dia20Done=dia21Done=
                dia22Done=dia23Done=dia24Done=dia25Done=dia26Done=dia27Done=dia28Done=0;

        // A counter is raised only when its stored flag is true. Counters whose stored flag has
        // since turned false stay at 0.
        if(this.prefs.getBoolean("EstPlan2dia01",false) == true){
            // The same 28 keys and the same true test decide each counter as in onCreateView, so
            // the result depends only on what is stored now.
            dia01Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia02",false) == true){
            dia02Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia03",false) == true){
            dia03Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia04",false) == true){
            dia04Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia05",false) == true){
            dia05Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia06",false) == true){
            dia06Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia07",false) == true){
            dia07Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia08",false) == true){
            dia08Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia09",false) == true){
            dia09Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia10",false) == true){
            dia10Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia11",false) == true){
            dia11Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia12",false) == true){
            dia12Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia13",false) == true){
            dia13Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia14",false) == true){
            dia14Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia15",false) == true){
            dia15Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia16",false) == true){
            dia16Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia17",false) == true){
            dia17Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia18",false) == true){
            dia18Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia19",false) == true){
            dia19Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia20",false) == true){
            dia20Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia21",false) == true){
            dia21Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia22",false) == true){
            dia22Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia23",false) == true){
            dia23Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia24",false) == true){
            dia24Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia25",false) == true){
            dia25Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia26",false) == true){
            dia26Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia27",false) == true){
            dia27Done=1;
        }
        if(this.prefs.getBoolean("EstPlan2dia28",false) == true){
            dia28Done=1;
        }

        // The count, percent and days-left steps match resetDayFlags, so both methods give the
        // same result for the same stored flags. For example, 7 done days give 700 / 28 = 25
        // percent and 21 days left.
        double total=(dia01Done+dia02Done+dia03Done+dia04Done+dia05Done+dia06Done+dia07Done+dia08Done+dia09Done+dia10Done+dia11Done+dia12Done+dia13Done+dia14Done+dia15Done+dia16Done+dia17Done+dia18Done+dia19Done+dia20Done+dia21Done+dia22Done+dia23Done+dia24Done+dia25Done+dia26Done+dia27Done+dia28Done);

        // Most counts give non-round values; 1 day is 3.571..., which the bar shows as 3 and the
        // text as 4.
        double percent=(100*total)/28;

        double daysLeft=28-total;
        // Same display and storage steps as in resetDayFlags: the Plan2Est views are updated
        // first, then the two editors write the totals.
        Plan2Est.progressBar.setProgress((int)percent);
        Plan2Est.percentText.setText(String.format("%.0f",percent));
        Plan2Est.daysLeftText.setText(String.format("%.0f",daysLeft));
        this.progressEditor.putInt("EstPlan2TOTAL", (int)percent);
        this.progressEditor.apply();
        this.totalDaysEditor.putInt("EstPlan2TOTALDIAS", (int)daysLeft);
        this.totalDaysEditor.apply();

    }


    // Opens the chosen day and marks only that day as the current one
    @Override
    public void onClick(View v) {
        // Only the seven row containers have this fragment as their click listener, and each id
        // has its own case. An id matching none of them skips the switch but still reaches the ad
        // step.
        switch (v.getId()) {
            case R.id.Button01:
                // The new activity is started before the flags are written. apply changes the
                // in-memory preferences at once and writes to disk in the background.
                Intent intent01 = new Intent(getContext(), Dia08.class);
                startActivity(intent01);
                // Keys dia01 to dia28, without the EstPlan2 prefix, are separate from the done
                // flags. Each put runs in its own edit and apply, so the 28 updates are 28
                // separate commits.
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                // dia08 is the only key set true here, matching the Dia08 activity just started,
                // so after this case exactly one of the 28 keys is true.
                this.prefs.edit().putBoolean("dia08", true).apply();
                this.prefs.edit().putBoolean("dia09", false).apply();
                this.prefs.edit().putBoolean("dia10", false).apply();
                this.prefs.edit().putBoolean("dia11", false).apply();
                this.prefs.edit().putBoolean("dia12", false).apply();
                this.prefs.edit().putBoolean("dia13", false).apply();
                this.prefs.edit().putBoolean("dia14", false).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
            case R.id.Button02:
                // Button02 repeats the pattern for Dia09, with dia09 as the single true key.
                Intent intent02 = new Intent(getContext(), Dia09.class);
                startActivity(intent02);
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                this.prefs.edit().putBoolean("dia08", false).apply();
                this.prefs.edit().putBoolean("dia09", true).apply();
                this.prefs.edit().putBoolean("dia10", false).apply();
                this.prefs.edit().putBoolean("dia11", false).apply();
                this.prefs.edit().putBoolean("dia12", false).apply();
                this.prefs.edit().putBoolean("dia13", false).apply();
                this.prefs.edit().putBoolean("dia14", false).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
            case R.id.Button03:
                // Button03 starts Dia10 and leaves only dia10 true.
                Intent intent03 = new Intent(getContext(), Dia10.class);
                startActivity(intent03);
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                this.prefs.edit().putBoolean("dia08", false).apply();
                this.prefs.edit().putBoolean("dia09", false).apply();
                this.prefs.edit().putBoolean("dia10", true).apply();
                this.prefs.edit().putBoolean("dia11", false).apply();
                this.prefs.edit().putBoolean("dia12", false).apply();
                this.prefs.edit().putBoolean("dia13", false).apply();
                this.prefs.edit().putBoolean("dia14", false).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
            case R.id.Button04:
                // Button04 starts Dia11 and leaves only dia11 true.
                Intent intent04 = new Intent(getContext(), Dia11.class);
                startActivity(intent04);
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                this.prefs.edit().putBoolean("dia08", false).apply();
                this.prefs.edit().putBoolean("dia09", false).apply();
                this.prefs.edit().putBoolean("dia10", false).apply();
                this.prefs.edit().putBoolean("dia11", true).apply();
                this.prefs.edit().putBoolean("dia12", false).apply();
                this.prefs.edit().putBoolean("dia13", false).apply();
                this.prefs.edit().putBoolean("dia14", false).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
            case R.id.Button05:
                // Button05 starts Dia12 and leaves only dia12 true.
                Intent intent05 = new Intent(getContext(), Dia12.class);
                startActivity(intent05);
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                this.prefs.edit().putBoolean("dia08", false).apply();
                this.prefs.edit().putBoolean("dia09", false).apply();
                this.prefs.edit().putBoolean("dia10", false).apply();
                this.prefs.edit().putBoolean("dia11", false).apply();
                this.prefs.edit().putBoolean("dia12", true).apply();
                this.prefs.edit().putBoolean("dia13", false).apply();
                this.prefs.edit().putBoolean("dia14", false).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
            case R.id.Button06:
                // Button06 starts Dia13 and leaves only dia13 true.
                Intent intent06 = new Intent(getContext(), Dia13.class);
                startActivity(intent06);
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                this.prefs.edit().putBoolean("dia08", false).apply();
                this.prefs.edit().putBoolean("dia09", false).apply();
                this.prefs.edit().putBoolean("dia10", false).apply();
                this.prefs.edit().putBoolean("dia11", false).apply();
                this.prefs.edit().putBoolean("dia12", false).apply();
                this.prefs.edit().putBoolean("dia13", true).apply();
                this.prefs.edit().putBoolean("dia14", false).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
            case R.id.Button07:
                // Button07 starts Dia14 and leaves only dia14 true. Every case also sets the keys
                // for days outside this week, 01 to 07 and 15 to 28, to false.
                Intent intent07 = new Intent(getContext(), Dia14.class);
                startActivity(intent07);
                this.prefs.edit().putBoolean("dia01", false).apply();
                this.prefs.edit().putBoolean("dia02", false).apply();
                this.prefs.edit().putBoolean("dia03", false).apply();
                this.prefs.edit().putBoolean("dia04", false).apply();
                this.prefs.edit().putBoolean("dia05", false).apply();
                this.prefs.edit().putBoolean("dia06", false).apply();
                this.prefs.edit().putBoolean("dia07", false).apply();
                this.prefs.edit().putBoolean("dia08", false).apply();
                this.prefs.edit().putBoolean("dia09", false).apply();
                this.prefs.edit().putBoolean("dia10", false).apply();
                this.prefs.edit().putBoolean("dia11", false).apply();
                this.prefs.edit().putBoolean("dia12", false).apply();
                this.prefs.edit().putBoolean("dia13", false).apply();
                this.prefs.edit().putBoolean("dia14", true).apply();
                this.prefs.edit().putBoolean("dia15", false).apply();
                this.prefs.edit().putBoolean("dia16", false).apply();
                this.prefs.edit().putBoolean("dia17", false).apply();
                this.prefs.edit().putBoolean("dia18", false).apply();
                this.prefs.edit().putBoolean("dia19", false).apply();
                this.prefs.edit().putBoolean("dia20", false).apply();
                this.prefs.edit().putBoolean("dia21", false).apply();
                this.prefs.edit().putBoolean("dia22", false).apply();
                this.prefs.edit().putBoolean("dia23", false).apply();
                this.prefs.edit().putBoolean("dia24", false).apply();
                this.prefs.edit().putBoolean("dia25", false).apply();
                this.prefs.edit().putBoolean("dia26", false).apply();
                this.prefs.edit().putBoolean("dia27", false).apply();
                this.prefs.edit().putBoolean("dia28", false).apply();
                break;
        }
        // Runs after the day activity has been started, for every click that reaches onClick.
        // Whether an ad actually appears depends on the stored purchase flags and on a loaded ad
        // being present.
        showInterstitialAd();
    }
}
