/*
 * Shows the end-of-workout screen: title and text from CoolEnt09, a breathing trophy animation, a
 * confetti burst when the screen opens and another each time the confetti view is tapped. When the
 * view is created it also loads an interstitial ad in the background. The home button goes back
 * and then shows that ad, but only if it has loaded and none of the four purchase flags in
 * preferences is set. The other buttons restart ExerciseTimerFragment or share the app's link
 * through a chooser.
 */
package app.exercise28;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.List;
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

public class WorkoutFinishFragment extends Fragment {
    private KonfettiView confettiView = null;
    private Shape.DrawableShape logoParticle = null;
    /**
     * Null until the asynchronous load succeeds, and set back to null if the load fails. While it
     * is null, showInterstitialOrExit shows nothing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reads from a named, app-private preferences file. getActivity() must be non-null, so this
     * works only while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * This and isEntitlementSet read the same boolean with false as the default, so a product that
     * was never stored counts as not owned.
     */
    public boolean isFeatureEnabled(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    public boolean isEntitlementSet(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    // The ad is only shown to users without any subscription or pro purchase
    private void showInterstitialOrExit() {
        if (!isEntitlementSet(SubsActivity.monthlySku) && !isEntitlementSet(SubsActivity.biyearlySku) &&
                !isEntitlementSet(SubsActivity.yearlySku) && !isFeatureEnabled(SubsActivity.proSku)) {
            // If the ad has not finished loading when home is pressed, no ad is shown and nothing
            // retries later.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);
        TextView title = root.findViewById(R.id.tTittle);
        title.setText(CoolEnt09.titleRes);
        TextView desc = root.findViewById(R.id.tDesc);
        desc.setText(CoolEnt09.descRes);

        Button home = root.findViewById(R.id.buttonSalir);
        Button again = root.findViewById(R.id.DoItAgain);
        ImageButton share = root.findViewById(R.id.buttonShare);
        ImageView imageView = root.findViewById(R.id.trofeo);

        Animation animacion = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animacion);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed runs first. showInterstitialOrExit then still relies on
                // getActivity(), both for the preference reads and for showing the ad.
                requireActivity().onBackPressed();
                showInterstitialOrExit();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the workout from ExerciseTimerFragment in the same container, without a
                // back-stack entry.
                openFragment(new ExerciseTimerFragment());
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the app URL string resource, and createChooser makes the user
                // pick the receiving app each time.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a particle shape that both confetti parties use.
        logoParticle = new Shape.DrawableShape(drawable, true);
        confettiView = root.findViewById(R.id.konfettiView);
        // 50 particles per second for 5 seconds gives about 250 particles per tap, each living
        // 2000 ms.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoParticle)
                .position(0.0, 0.0, 1d, 0d)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap emits the same Party again.
                confettiView.start(party);

            }

        });
        // Must run after logoParticle and confettiView are assigned above, because startConfetti
        // uses both.
        startConfetti();

        // The completion listener is empty, and the ad load below does not wait for
        // initialization.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. The callback only stores or clears the ad
        // and never shows it.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }
        });

        return root;
    }

    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void startConfetti() {
        // 100 particles per second for 5 seconds gives about 500 particles in the opening burst.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        List<Shape> shapes = Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoParticle);
        List<Integer> colors = Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF);

        // A spread of 360 covers the full circle, so particles leave in every direction whatever
        // the angle. The emitting position runs along the top edge, from the top-left to the
        // top-right corner in relative coordinates.
        Party party2 = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(shapes)
                .colors(colors)
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)))
                .build();
        // Called from onCreateView, so this burst starts as soon as the screen is built, with no
        // tap needed.
        confettiView.start(party2);

    }

}
