package app.rutina;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity1;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity2;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity3;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity4;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity5;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity6;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity7;
import zalvalin.backpainreliefexercises.straightposture.R;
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
 * Shows seven rows, each opening its own favourites list. Seven check boxes keep their checked
 * state under MiRdia1 to MiRdia7 in the MiRutinaLWM preferences.
 */
public class MiRutinaFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until a load succeeds, and null again after a failed load. While null,
     * showAdIfNotSubscribed shows nothing.
     */
    private InterstitialAd interstitialAd;

    SharedPreferences preferences;

    CircleCheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7;

    /**
     * Subscription flags are read from this file, which is separate from the MiRutinaLWM file used
     * for the check boxes.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showAdIfNotSubscribed() {
        // Any one of the four flags being true suppresses the ad. A missing key counts as false,
        // so a fresh install sees ads.
        if (!(isSubscriptionFlagSet(SubsActivity.monthlySku) ||
                isSubscriptionFlagSet(SubsActivity.biyearlySku) ||
                isSubscriptionFlagSet(SubsActivity.yearlySku) ||
                isFlagSet(SubsActivity.proSku))) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    LinearLayout button1, button2, button3, button4, button5, button6, button7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mi_rutina, container, false);
        // The listener is empty, so the load below does not wait for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();
        // All seven rows share this fragment as their listener. onClick tells them apart by view
        // id.
        button1 = (LinearLayout) view.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button2 = (LinearLayout) view.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        button3 = (LinearLayout) view.findViewById(R.id.button3);
        button3.setOnClickListener(this);
        button4 = (LinearLayout) view.findViewById(R.id.button4);
        button4.setOnClickListener(this);
        button5 = (LinearLayout) view.findViewById(R.id.button5);
        button5.setOnClickListener(this);
        button6 = (LinearLayout) view.findViewById(R.id.button6);
        button6.setOnClickListener(this);
        button7 = (LinearLayout) view.findViewById(R.id.button7);
        button7.setOnClickListener(this);

        checkBox1 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox2 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox3 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox4 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox5 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox6 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox7 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        preferences = getActivity().getSharedPreferences("MiRutinaLWM",Context.MODE_PRIVATE);

        // A day never saved reads as unchecked.
        checkBox1.setChecked(preferences.getBoolean("MiRdia1", false));
        checkBox2.setChecked(preferences.getBoolean("MiRdia2", false));
        checkBox3.setChecked(preferences.getBoolean("MiRdia3", false));
        checkBox4.setChecked(preferences.getBoolean("MiRdia4", false));
        checkBox5.setChecked(preferences.getBoolean("MiRdia5", false));
        checkBox6.setChecked(preferences.getBoolean("MiRdia6", false));
        checkBox7.setChecked(preferences.getBoolean("MiRdia7", false));


        // There is one editor per box, and each editor only ever puts its own key. apply writes
        // asynchronously, so a toggle never blocks the UI thread.
        final SharedPreferences.Editor editorDia1 = preferences.edit();
        final SharedPreferences.Editor editorDia2 = preferences.edit();
        final SharedPreferences.Editor editorDia3 = preferences.edit();
        final SharedPreferences.Editor editorDia4 = preferences.edit();
        final SharedPreferences.Editor editorDia5 = preferences.edit();
        final SharedPreferences.Editor editorDia6 = preferences.edit();
        final SharedPreferences.Editor editorDia7 = preferences.edit();

        // Each toggle is written at once, so no separate save step is needed when the view goes
        // away.
        checkBox1.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editorDia1.putBoolean("MiRdia1", isChecked);
                editorDia1.apply();
            }

        });

        checkBox2.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editorDia2.putBoolean("MiRdia2", isChecked);
                editorDia2.apply();
            }

        });

        checkBox3.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editorDia3.putBoolean("MiRdia3", isChecked);
                editorDia3.apply();
            }

        });

        checkBox4.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editorDia4.putBoolean("MiRdia4", isChecked);
                editorDia4.apply();
            }

        });

        checkBox5.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editorDia5.putBoolean("MiRdia5", isChecked);
                editorDia5.apply();
            }

        });

        checkBox6.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editorDia6.putBoolean("MiRdia6", isChecked);
                editorDia6.apply();
            }

        });

        checkBox7.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editorDia7.putBoolean("MiRdia7", isChecked);
                editorDia7.apply();
            }

        });

        return view;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading completes asynchronously. A click before onAdLoaded finds interstitialAd null
        // and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The parameter shadows the field, hence the qualified assignment.
                        MiRutinaFragment.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        MiRutinaFragment.this.interstitialAd = null;
                    }
                });
    }

    /**
     * Reads a flag from the getPrefs file. A missing key yields false.
     */
    public boolean isFlagSet(String flagName) {
        return getPrefs().getBoolean(flagName, false);
    }
    
    /**
     * Reads from the same file with the same false default as isFlagSet.
     */
    public boolean isSubscriptionFlagSet(String flagName) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flagName, false);
    }

    @Override
    public void onClick(View view) {

        // Ids other than the seven buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.button1:
                // i is declared in this case and reused by the later ones, since all cases share
                // one switch scope.
                Intent i = new Intent(getContext(), FavouriteListActivity1.class);
                startActivity(i);
                // The list activity is started before the ad is shown, and the ad is shown only
                // when a load has already finished.
                showAdIfNotSubscribed();
                break;


            case R.id.button2:
                i = new Intent(getContext(), FavouriteListActivity2.class);
                startActivity(i);
                showAdIfNotSubscribed();
                break;

            case R.id.button3:
                i = new Intent(getContext(), FavouriteListActivity3.class);
                startActivity(i);
                showAdIfNotSubscribed();
                break;
            case R.id.button4:
                i = new Intent(getContext(), FavouriteListActivity4.class);
                startActivity(i);
                showAdIfNotSubscribed();
                break;

            case R.id.button5:
                i = new Intent(getContext(), FavouriteListActivity5.class);
                startActivity(i);
                showAdIfNotSubscribed();
                break;

            case R.id.button6:
                i = new Intent(getContext(), FavouriteListActivity6.class);
                startActivity(i);
                showAdIfNotSubscribed();
                break;

            case R.id.button7:
                i = new Intent(getContext(), FavouriteListActivity7.class);
                startActivity(i);
                showAdIfNotSubscribed();
                break;
        }
    }

}
