/*
 * Shows the routine's end screen. The title and description come from FlexEnt02, the trophy image
 * plays the breath animation, and confetti bursts from the top edge when the view is created and
 * again on each tap of the confetti view. onCreateView also starts loading an interstitial ad
 * whose callback fills interstitialAd. The exit button navigates back and then shows that ad only
 * if it has loaded and none of the four purchase keys in the MyPrf2023_1 preferences is true. The
 * other buttons restart at app.exercise20.ExerciseFragment01 or share the app URL string as plain
 * text.
 */
package exercise20;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;
import com.google.android.gms.ads.AdRequest;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.models.Shape;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

public class EndFragment extends Fragment {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     */
    private InterstitialAd interstitialAd;
    private KonfettiView confettiView = null;
    private Shape.DrawableShape logoShape = null;



    /**
     * Private preference file that holds the purchase flags read by isUnlockedByPref and
     * isEnabledByPref.
     */
    private SharedPreferences getPrefs() {
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is only shown to users without any subscription or purchase.
    private void showInterstitialAd() {
        if (!isEnabledByPref(SubsActivity.monthlySku) && !isEnabledByPref(SubsActivity.biyearlySku) && !isEnabledByPref(SubsActivity.yearlySku) && !isUnlockedByPref(SubsActivity.proSku)) {
            // An exit pressed before loading finishes, or after a failed load, shows no ad.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView titleText = view.findViewById(R.id.tTittle);
        titleText.setText(FlexEnt02.titleRes);

        TextView descText = view.findViewById(R.id.tDesc);
        descText.setText(FlexEnt02.descRes);

        ImageView imgTrofeo =view.findViewById(R.id.trofeo);
        Animation mantener = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imgTrofeo.startAnimation(mantener);


        Button btnSalir =view.findViewById(R.id.buttonSalir);
        btnSalir.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested first; the ad check runs afterwards against the
                // same activity.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });
        Button btnAgain =view.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with the routine's first exercise fragment.
                openFragment(new app.exercise20.ExerciseFragment01());
            }
        });
        ImageButton btnShare =  view.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                // The chooser lets the user pick any app that accepts ACTION_SEND with text/plain.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a confetti particle shape, used in both bursts alongside the
        // library's built-in shapes.
        logoShape = new Shape.DrawableShape(drawable, true);
        confettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Tap burst: 50 particles a second for 5 seconds (250 in all), spread over 90 degrees
        // around angle 270, emitted along the top edge, each living 2000 ms.
        final Party party = new PartyFactory(emitter).angle(270).spread(90).setSpeedBetween(1.0F, 5.0F).timeToLive(2000L).shapes(new Shape.Rectangle(0.2F), logoShape).position(0.0D, 0.0D, 1.0D, 0.0D).build();


        confettiView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confettiView.start(party);
            }
        });
        // The automatic burst runs once on creation; further bursts need taps on the confetti
        // view.
        this.startConfetti();



        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callbacks below only set or clear interstitialAd and never
        // show it.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {

                interstitialAd = ad;

            }
        });





        return view;
    }

    /**
     * Returns false when the key is absent; its body reads the same as isEnabledByPref.
     */
    public boolean isUnlockedByPref(String str) {
        return getPrefs().getBoolean(str, false);
    }

    public boolean isEnabledByPref(String str) {
        return getPrefs().getBoolean(str, false);
    }




    public void openFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    public void startConfetti() {
        // Creation burst: 100 particles a second for 5 seconds (500 in all) in all directions, at
        // speeds between 0 and 15, from across the top edge in four colours.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        confettiView.start((new PartyFactory(emitter)).angle(90).spread(360).shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape})).colors(Arrays.asList(new Integer[]{16572810, 16740973, 16003181, 11832815})).setSpeedBetween(0.0F, 15.0F).position((new Position.Relative(0.0D, 0.0D)).between(new Position.Relative(1.0D, 0.0D))).build());
    }
}
