/*
 * Shows the end screen with WaEnt03's title and description, a looping animation on the trofeo
 * image and two confetti bursts, and offers home, repeat and share buttons. An interstitial ad is
 * requested when the view is created and kept in interstitialAd once it loads. The home button
 * shows that ad only if it has loaded and the "MyPrf2023_1" preferences record none of the three
 * subscription SKUs and no pro flag. The confetti shape made from the logo drawable is shared by
 * the automatic burst and the tap burst.
 */
package app.exercise.timer4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;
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

public class FinishFragment extends Fragment {


    private Shape.DrawableShape confettiShape = null;
    private KonfettiView confettiView = null;

    private InterstitialAd interstitialAd;

    /**
     * Both lookups read the same private preferences file. A missing key reads as false, so a key
     * never recorded counts as not bought.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean isFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public boolean isProductPurchased(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    /**
     * The ad is shown only when all four keys read false and an ad has finished loading.
     */
    private void showInterstitial() {
        // Show the ad if it's ready and no subscription was bought.
        if (!isProductPurchased(SubsActivity.monthlySku) &&
                !isProductPurchased(SubsActivity.biyearlySku) &&
                !isProductPurchased(SubsActivity.yearlySku) &&
                !isFlagSet(SubsActivity.proSku)) {

            // This stays null until the load callback runs and is reset to null on failure, so
            // pressing home before loading completes shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView textView = v.findViewById(R.id.tTittle);
        textView.setText(WaEnt03.titleRes);
        TextView tFelicity = v.findViewById(R.id.tDesc);
        tFelicity.setText(WaEnt03.descRes);

        ImageView imageView = v.findViewById(R.id.trofeo);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button btnHome = v.findViewById(R.id.buttonSalir);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The screen navigates back first and then tries to show the interstitial over the
                // activity.
                FinishFragment.this.requireActivity().onBackPressed();
                showInterstitial();
            }
        });


        Button btnAgain = v.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // Replaces this screen with a new Exercise1Fragment in the same container.
                Exercise1Fragment nextFrag= new Exercise1Fragment();
                showFragment(nextFrag);
            }
        });

        ImageButton btnShare = (ImageButton)v.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares the url_App string resource as plain text through a chooser titled "Share
                // with".
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });



        //Confetti
        Drawable shapeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a confetti shape, and true asks the library to tint it with
        // each particle's colour.
        confettiShape = new Shape.DrawableShape(shapeDrawable, true);


        confettiView = v.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second gives about 250 pieces per tap.
        EmitterConfig emitter_1 = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // This burst is emitted along the top edge (relative x from 0 to 1, y at 0), and each
        // piece lives 2000 ms. It runs only when the confetti view is tapped.
        Party party_1 = new PartyFactory(emitter_1)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0F, 5.0F)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2F), confettiShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                confettiView.start(party_1);
            }
        });
        // The larger burst runs once as soon as the view is built.
        launchConfetti();


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(FinishFragment.this.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh ad is requested on each view creation using the unit id from resources; the
        // callback either stores the ad or clears the field.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

        });



        return  v;
    }


    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


    //Confetti
    public void launchConfetti() {
        // Five seconds at 100 per second gives about 500 pieces of squares, circles and the logo
        // shape in four colours, spread over all 360 degrees from the top edge.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        Party party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, confettiShape}))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0.0F, 15.0F)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        confettiView.start(party);
    }


}
