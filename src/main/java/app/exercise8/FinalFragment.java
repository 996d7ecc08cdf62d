/*
 * Shows the end-of-routine screen: the result title and text from PainEnt01, a looping trophy
 * animation, and a confetti burst on open plus another on each tap of the confetti view. It also
 * offers buttons to exit, to repeat from ExerciseFragmentOne, or to share the app link. While the
 * view is built, it starts loading an interstitial ad into a field. The exit button shows that ad
 * only if it has loaded and none of the four purchase flags in the MyPrf2023_1 preferences is set.
 */
package app.exercise8;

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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import androidx.core.content.ContextCompat;

public class FinalFragment extends Fragment {

    private InterstitialAd interstitialAd = null;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape logoRenderer = null;

    /**
     * Every purchase check reads this private preferences file through getActivity(), so the
     * checks need the fragment to be attached.
     */
    private SharedPreferences getConfigPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored boolean for the given product id, or false when the key is absent.
     */
    public boolean isSubscriptionFlagSet(String id) {

        SharedPreferences sharedPreferencesl = getConfigPreferences();

        return sharedPreferencesl.getBoolean(id, false);

    }

    /**
     * Same lookup and file as isSubscriptionFlagSet; the shown code uses it for the pro product
     * id.
     */
    public boolean isPremiumFlagSet(String id) {

        SharedPreferences sp = getConfigPreferences();
        return sp.getBoolean(id, false);
    }

    /**
     * Shows the ad only for users with no monthly, biyearly, yearly or pro flag set, and only once
     * the load callback has stored an ad. Otherwise it does nothing.
     */
    private void showInterstitialAd() {

        boolean ad1 = isSubscriptionFlagSet(SubsActivity.monthlySku);
        boolean ad2 = isSubscriptionFlagSet(SubsActivity.biyearlySku);
        boolean ad3 = isSubscriptionFlagSet(SubsActivity.yearlySku);
        boolean premium = isPremiumFlagSet(SubsActivity.proSku);

        if (!ad1 && !ad2 && !ad3 && !premium) {

            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView title = view.findViewById(R.id.tTittle);
        title.setText(PainEnt01.titleRes);


        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(PainEnt01.descRes);


        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(anim);


        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity handles back first; the ad, if ready, is shown afterwards using the
                // same activity.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });


        Button buttonRepetir = view.findViewById(R.id.DoItAgain);
        buttonRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeating restarts the routine at ExerciseFragmentOne in the same container.
                ExerciseFragmentOne nextFragment = new ExerciseFragmentOne();
                openFragment(nextFragment);
            }
        });


        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_SEND plain-text intent carrying the url_App string, offered through a
                // chooser so the user picks the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });


        // The app logo becomes a confetti shape, used in both bursts alongside the plain shapes.
        Drawable returnDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoRenderer = new Shape.DrawableShape(returnDrawable, true);


        konfettiView = view.findViewById(R.id.konfettiView);


        // Tap burst: 50 particles per second for 5 seconds, about 250 in all. They come from the
        // whole top edge (relative x 0 to 1, y 0) at angle 270 with a 90 degree spread, and each
        // lives 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoRenderer)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // The opening burst runs once while the view is built; the tap burst above reuses its own
        // party object on every tap.
        showConfetti();


        // The completion listener does no work, and the ad load below starts right after without
        // waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so interstitialAd stays null until onAdLoaded runs and the exit
        // button shows nothing before then. A failed load leaves it null.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });


        return view;
    }


    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void showConfetti() {
        // Opening burst: 100 particles per second for 5 seconds, roughly 500 in all. They come
        // from anywhere along the top edge in every direction (spread 360) at speeds 0 to 15, in
        // four colours and three shapes including the logo.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoRenderer))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }
}
