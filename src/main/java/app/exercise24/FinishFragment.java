/*
 * Celebration screen shown when a routine ends. onCreateView fills the title and description and
 * starts a breathing animation. It wires the exit, repeat and share buttons, fires one confetti
 * burst at once, and replays a second burst each time the confetti view is tapped. In the same
 * call it initializes the Mobile Ads SDK and starts loading one interstitial asynchronously. The
 * load callback stores the ad in a field that the exit button reads later, so the ad can appear
 * only if loading has already finished. Subscription state comes from a private preferences file
 * that is read again on every check.
 */
package app.exercise24;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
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

public class FinishFragment extends Fragment {
    /**
     * Assigned in onCreateView. Both launchConfetti and the tap listener start parties on this
     * view, so launchConfetti must not run before it is set.
     */
    private KonfettiView confettiView = null;
    /**
     * Built from the logo drawable in onCreateView before either party is built, because both
     * parties list it as a particle shape.
     */
    private Shape.DrawableShape logoParticle=null;

    /**
     * Holds the loaded ad. It is set back to null when a load fails, and showInterstitialAd shows
     * nothing while it is null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the private preferences file on every call. getActivity() must be non-null, so this
     * works only while the fragment is attached.
     */
    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Shows the interstitial only when no subscription flag is set
    private void showInterstitialAd() {
        // The keys are SKU constants from SubsActivity and default to false when absent, so a
        // device that never stored them is treated as having no subscription.
        if (!isFlagSet(SubsActivity.monthlySku)
                && !isFlagSet(SubsActivity.biyearlySku)
                && !isFlagSet(SubsActivity.yearlySku)
                && !isFlagEnabled(SubsActivity.proSku)) {
                if (interstitialAd != null) {
                    interstitialAd.show(this.getActivity());
                }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView t1 = root.findViewById(R.id.tTittle);
        t1.setText(WaEnt04.titleRes);
        TextView t2 = root.findViewById(R.id.tDesc);
        t2.setText(WaEnt04.descRes);
        ImageView starImage = root.findViewById(R.id.trofeo);
        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        starImage.startAnimation(scaleAnimation);

        Button buttonSalir = root.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested first; the ad, if one has loaded, is shown
                // afterwards over the same activity.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        Button btn = root.findViewById(R.id.DoItAgain);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a new Exercise1Fragment to replaceFragment, which swaps it into the
                // content_main container.
                replaceFragment(new Exercise1Fragment());
            }
        });
        ImageButton buttonShare = root.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text ACTION_SEND carrying the url_App string, wrapped in a
                // chooser titled "Share with" so the user picks the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,  getContext().getResources().getString( R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoParticle=new Shape.DrawableShape(d, true);


        confettiView = root.findViewById(R.id.konfettiView);
        // 50 particles per second for 5 seconds gives about 250 particles per tap.
        EmitterConfig emitter1 = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Started only from the tap listener. It uses a 90-degree spread around angle 270, speeds
        // of 1 to 5, a 2000 ms lifetime, and 0.2-ratio rectangles plus the logo, emitted along the
        // line from relative point (0,0) to (1,0).
        Party party = new PartyFactory(emitter1)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000)
                .shapes(new Shape.Rectangle(.2f),logoParticle)
                .position(0.0, 0.0 ,1.0 , 0.0)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the same party object built above on every tap.
                confettiView.start(party);
            }
        });
        // Runs immediately so a burst plays as soon as the view is created, without waiting for a
        // tap.
        launchConfetti();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Interestetial

        AdRequest adRequest2 = new AdRequest.Builder().build();
        // The ad unit id comes from the interstitial_ad_unit_id string resource. The result
        // arrives later through one of the two callbacks, after onCreateView has returned.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd IAd) {
                        // The interstitialAd reference stays null until
                        // an ad is loaded.
                        interstitialAd = IAd;

                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clears any earlier ad, so showInterstitialAd treats a failed load the
                        // same as no ad.
                        interstitialAd = null;
                    }
                });

        return  root;
    }
    /**
     * isFlagEnabled and isFlagSet read the same file the same way and return false for absent
     * keys. showInterstitialAd uses isFlagEnabled for the pro SKU and isFlagSet for the monthly,
     * biyearly and yearly SKU keys.
     */
    public boolean isFlagEnabled(String complete) {
        return prefs().getBoolean(complete, false);
    }
    public boolean isFlagSet(String complete) {
        return prefs().getBoolean(complete, false);
    }

    /**
     * Swaps whatever is in content_main for the given fragment through the parent manager. The
     * commit is scheduled rather than applied immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
    public void launchConfetti() {
        // 100 particles per second for 5 seconds gives about 500 particles. They spread a full 360
        // degrees at speeds of 0 to 15, drawn as squares, circles and the logo in the four listed
        // colors, and are emitted across relative x 0.0 to 1.0 at y 0.0.
        Party p = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(100))
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoParticle))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        confettiView.start(p);
    }

}
