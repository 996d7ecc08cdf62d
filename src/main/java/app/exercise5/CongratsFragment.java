/*
 * Shows the end-of-routine screen: the title and description from WEnt08, a looping animation on
 * the trophy image, and a confetti burst as soon as the view is built. It also starts loading an
 * interstitial ad, which is stored in a field when it arrives. The Continue button leaves the
 * screen and then shows that ad, but only when no subscription or pro key in the "MyPrf2023_1"
 * preferences reads true. Do it again swaps in a new ExerciseTimerFragmentA, Share sends the app's
 * URL string through a chooser, and tapping the confetti area fires a second, smaller party.
 */
package app.exercise5;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import nl.dionsegijn.konfetti.xml.KonfettiView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class CongratsFragment extends Fragment {


    /**
     * Assigned in onCreateView before launchConfetti runs; both launchConfetti and the tap
     * listener start parties on this view, so it must be found first.
     */
    private KonfettiView konfettiView = null;
    /**
     * A drawable particle made from the logo, used in both parties; it must be built before
     * launchConfetti because the opening party lists it among its shapes.
     */
    private Shape.DrawableShape logoParticle = null;
    /**
     * Null until the load callback hands over an ad, and set back to null when loading fails;
     * showAdIfAllowed checks for null, so leaving before the ad has loaded shows nothing.
     */
    private InterstitialAd interstitialAd;


    /**
     * Mode 0 is Context.MODE_PRIVATE; the purchase flags are read from this one named file through
     * the activity.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * The ad appears only when the monthly, biyearly, yearly and pro keys all read false; a key
     * that was never stored counts as false, so a user with no saved purchase sees the ad.
     */
    private void showAdIfAllowed() {
        if (!isOptionOn(SubsActivity.monthlySku) && !isOptionOn(SubsActivity.biyearlySku) && !isOptionOn(SubsActivity.yearlySku)) {
            if (!isFlagOn(SubsActivity.proSku) && interstitialAd != null) {
                // User is not subscribed or pro; show the ad
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = (TextView) view.findViewById(R.id.tTittle);
        tTittle.setText(WEnt08.titleRes);


        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(WEnt08.descriptionRes);

        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button continuar = (Button) view.findViewById(R.id.buttonSalir);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                showAdIfAllowed();
            }
        });

        Button doitagain = (Button) view.findViewById(R.id.DoItAgain);
        doitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in content_main with a fresh timer fragment, starting the
                // exercise over.
                replaceFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageButton shareButton = (ImageButton) view.findViewById(R.id.buttonShare);
        // Set up the share action
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        // Built before launchConfetti is called below, because that party includes logoParticle in
        // its shapes.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoParticle = new Shape.DrawableShape(drawable, true);

        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        // Tap party: 50 particles a second for 5 seconds, aimed at 270 degrees with a 90-degree
        // spread, speeds from 1 to 5, each particle living 2000 ms, emitted along the top edge
        // from relative x 0 to x 1.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party paradeParty = new PartyFactory(emitterConfig)
                .angle(270).spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoParticle)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(paradeParty);
            }
        });

        launchConfetti();

        // The completion callback is empty, and the ad load below is requested right away without
        // waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Load the InterstitialAd.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callback either stores the ad or clears the field, and
        // showAdIfAllowed reads whatever is there when Continue is pressed.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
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
     * Returns the boolean stored under sku, or false when it is absent; it is used for the pro
     * key.
     */
    public boolean isFlagOn(String sku) {
        SharedPreferences sharedPref = getPrefs();
        boolean isOptionOn = sharedPref.getBoolean(sku, false);

        return isOptionOn;
    }

    /**
     * Same lookup in the same preference file as isFlagOn; it is used for the three periodic
     * subscription keys.
     */
    public boolean isOptionOn(String sku) {
        SharedPreferences sharedPref = getPrefs();
        boolean isOptionOn = sharedPref.getBoolean(sku, false);

        return isOptionOn;
    }

    /**
     * The transaction is committed without addToBackStack, so pressing back does not bring this
     * screen back.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Opening burst: 100 particles a second for 5 seconds, with a 360-degree spread so they fly in
     * all directions, speeds from 0 to 15, and squares, circles and the logo in four colors,
     * emitted across the full width of the top edge.
     */
    public void launchConfetti() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        PartyFactory particleSystemBuilder = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoParticle))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)));
        Party paradeParty = particleSystemBuilder.build();
        konfettiView.start(paradeParty);
    }
}
