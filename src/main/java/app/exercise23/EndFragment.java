/*
 * Builds a finishing screen: it shows a title and description from FlexEnt03's resource ids,
 * pulses a trophy image and fires confetti. Its buttons leave the screen, restart with
 * ExerciseOneFragment, or share a link through the system chooser. While the view is built it
 * starts Mobile Ads initialization and loads an interstitial, whose callback stores the ad in a
 * field. Leaving later shows that ad only if one has loaded and no purchase key in the private
 * preferences is true. launchConfetti reads the view and shape fields, so it must run after
 * onCreateView assigns them.
 */
package app.exercise23;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;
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

public class EndFragment extends Fragment {

    /**
     * Assigned in onCreateView before launchConfetti runs; launchConfetti dereferences it, so
     * calling that method earlier would fail.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable used as a confetti piece in both the tap-triggered burst and the opening
     * burst.
     */
    private Shape.DrawableShape drawableShape = null;

    // --- AdMob ---
    private InterstitialAd interstitialAd;

    /**
     * Every purchase check reads from this one private preference file through the host activity,
     * so the fragment must be attached when they run.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A user counts as free when none of the three subscription keys and not the pro flag is
     * stored as true; missing keys read as false. The ad shows only if the load callback has
     * already set interstitialAd, so leaving before the load completes shows nothing.
     */
    private void showInterstitialIfAllowed() {
        // === Billing ===
        boolean isPro = isProductBought(SubsActivity.monthlySku)
                || isProductBought(SubsActivity.biyearlySku)
                || isProductBought(SubsActivity.yearlySku)
                || isFlagEnabled(SubsActivity.proSku);

        if (!isPro && interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }

    /**
     * Reads the boolean stored under the given key, false when absent.
     */
    public boolean isFlagEnabled(String flag) {
        return getPrefs().getBoolean(flag, false);
    }

    /**
     * Same lookup as isFlagEnabled; a product counts as bought only if true was stored under its
     * id.
     */
    public boolean isProductBought(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tituloTextView = view.findViewById(R.id.tTittle);
        // setText with an int treats it as a string resource id, so FlexEnt03 must hold valid ids
        // here.
        tituloTextView.setText(FlexEnt03.titleResId);

        TextView descTextView = view.findViewById(R.id.tDesc);
        descTextView.setText(FlexEnt03.descResId);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        // The breath animation is loaded from resources and started at once, so the trophy
        // animates as soon as the view appears.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first, and the interstitial is requested afterwards on the
                // same activity.
                requireActivity().onBackPressed();

                // Intersticial (solo si free)
                showInterstitialIfAllowed();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new first exercise in the same container, restarting
                // the sequence.
                replaceFragment(new ExerciseOneFragment());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text send intent carrying the url_App string; the chooser wrapper brings
                // up the share picker every time.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String appName = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, appName);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 pieces per second gives about 250 pieces per tap. They are rectangles
        // and the logo shape, at angle 270 with a 90 degree spread, each living two seconds.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0,0,1.0f,0)
                .build();

        // Tapping the confetti area replays the same prebuilt party; it is built once and reused
        // on every tap.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Runs the opening burst right away, after the view and shape fields have been set above.
        launchConfetti();

        // === Interstitial setup ===
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // init ok
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from resources. Success stores the ad for
        // showInterstitialIfAllowed, and failure clears the field so no earlier ad is shown.
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                }
        );

        return view;
    }

    /**
     * Swaps whatever sits in content_main for the given fragment; no back stack entry is added, so
     * back does not return here.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    /**
     * Opening burst: five seconds at 100 pieces per second, about 500 pieces, in four colors. It
     * uses the full 360 degree spread from any point along the top edge between the left and right
     * corners, mixing squares, circles and the logo.
     */
    public void launchConfetti() {

        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(
                                new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0))
                        )
                        .build()
        );
    }
}
