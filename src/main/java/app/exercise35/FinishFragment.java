/*
 * Shows the end-of-routine screen: a trophy animation, title and description from WaEnt06, a
 * confetti burst, and buttons to leave, repeat from ExerciseFragmentOne or share the app link.
 * While the view is built an interstitial ad is requested; its load callback stores the ad in
 * interstitialAd, and the exit button shows it only when none of the subscription flags in the
 * "MyPrf2023_1" preferences is set. Until a load succeeds, or after it fails, interstitialAd is
 * null and exiting shows no ad.
 */
package app.exercise35;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class FinishFragment extends Fragment {
    private KonfettiView konfettiView = null;
    /**
     * Confetti shape drawn from the logo drawable, shared by the opening burst and the tap burst;
     * it must be set before showConfetti runs.
     */
    private Shape.DrawableShape confettiRenderer = null;
    /**
     * Subscription state lives in a private preference file (mode 0) of the host activity, so
     * these reads need the fragment to be attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean isFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }
    /**
     * Reads the same file with the same false default as isFlagSet; here it is used only for the
     * pro key.
     */
    public boolean isFlagEnabled(String key) {
        return getPrefs().getBoolean(key, false);
    }
    private InterstitialAd interstitialAd;
    /**
     * Treats the user as free only when the monthly, biyearly, yearly and pro keys are all false,
     * and shows nothing if no ad has loaded yet.
     */
    private void showInterstitialIfFree() {
        boolean isFree = !(isFlagSet(SubsActivity.monthlySku)
                || isFlagSet(SubsActivity.biyearlySku)
                || isFlagSet(SubsActivity.yearlySku)
                || isFlagEnabled(SubsActivity.proSku));

        if (isFree && interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView mTittle                = (TextView) view.findViewById(R.id.tTittle);
        TextView mDesc                  = (TextView) view.findViewById(R.id.tDesc);

        // Title given by the exercise activity
        mTittle.setText(WaEnt06.headerTitleRes);
        mDesc.setText(WaEnt06.headerDescRes);

        // Load animation
        ImageView mImg = (ImageView) view.findViewById(R.id.trofeo);
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        mImg.startAnimation(an);

        // Button SALIR
        Button bSalir = (Button) view.findViewById(R.id.buttonSalir);
        bSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling first, then shows the ad over the
                // activity when one applies.
                requireActivity().onBackPressed();
                showInterstitialIfFree();
            }
        });

        // Button REPETIR
        Button again = (Button) view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the routine from its first exercise in the same container.
                Fragment myFrag = new ExerciseFragmentOne();
                replaceContent(myFrag);
            }
        });

        // Button Share
        ImageButton share = (ImageButton) view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // Shares only the app link from the url_App string as plain text through the
                // system chooser.
                i.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(i, "Share with"));
            }
        });

        // CONFETI
        Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        this.confettiRenderer = new Shape.DrawableShape(drawable1, true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // Tap burst: 50 pieces per second for 5 seconds, about 250 pieces, each living 2000 ms,
        // emitted along the top edge in relative coordinates.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), this.confettiRenderer)
                .position(0d,0d, 1d,0d)
                .build();

        // Each tap starts another run of the same party.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Plays the larger opening burst once as the view is created.
        showConfetti();
        // Initialization runs with an empty completion callback, so the ad load below does not
        // wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // AdMob SDK initialized
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; the callback only sets or clears the field that
        // showInterstitialIfFree reads.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Null marks that no ad is usable, so the exit button skips showing one.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
        return view;
    }

    public void replaceContent(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Opening burst: 100 pieces per second for 5 seconds, about 500 pieces, across the full width
     * of the top edge with speeds from 0 to 15, using squares, circles and the logo shape.
     */
    public void showConfetti() {
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, confettiRenderer))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0d,0d).between(new Position.Relative(1d,0d)))
                .build());
    }
}
