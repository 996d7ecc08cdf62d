/*
 * Runs the screen shown when a routine is finished. It shows a title and description taken from
 * FlexEnt01, a breathing animation on the trophy image, and a confetti burst that starts at once
 * and replays when the confetti view is tapped. It also offers exit, restart and share buttons.
 * Creating the view also starts loading an interstitial ad into a field that the exit handler
 * reads later. The exit handler shows that ad only when none of the premium flags stored in the
 * MyPrf2023_1 preferences is set and an ad has actually loaded.
 */
package app.exercise15;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;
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

public class CelebrationFragment extends Fragment  {

    /**
     * Assigned in onCreateView before startConfetti runs. Both startConfetti and the tap listener
     * start parties on it, so it must not be used before the layout is inflated.
     */
    private KonfettiView konfettiView = null;
    /**
     * Wraps the logo drawable as a confetti shape. Both the tap party and the opening burst use
     * it, so it has to be built before either party is created.
     */
    private Shape.DrawableShape logoShape = null;

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     * showAdThenExit checks it, so an exit pressed before loading completes simply shows no ad.
     */
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTitulo = v.findViewById(R.id.tTittle);
        tTitulo.setText(FlexEnt01.titleRes);
        TextView tDesc = v.findViewById(R.id.tDesc);
        tDesc.setText(FlexEnt01.descRes);
        ImageView trofeo = v.findViewById(R.id.trofeo);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(anim);

        // SALIR .........................................................
        final Button tInicio = v.findViewById(R.id.buttonSalir);
        tInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested first and the ad, if any, is shown afterwards.
                // showAdThenExit needs only the activity, the stored flags and the ad field, not
                // this view.
                requireActivity().onBackPressed();
                showAdThenExit();
            }
        });

        // REINICIAR ........................................................
        final Button tOtra = v.findViewById(R.id.DoItAgain);
        tOtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart swaps this screen out of content_main through showFragment.
                showFragment(new ExerciseStepTenFragment());
            }
        });

        // COMPARTIR .....................................................................................................................................................
        final ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND); //que Provea el email, FaceBook, etc.
                shareIntent.setType("text/plain");
                // The link comes from the url_App string resource and is sent as plain text. The
                // chooser titled Share with lists every app that handles ACTION_SEND.
                String link = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with")); //desplegar la lista de opciones para compartir
            }
        });

        //CONFETTI -----------------------------------------------------------------------------------------------------------------------------------------
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoShape = new Shape.DrawableShape(drawable, true);
        konfettiView = v.findViewById(R.id.konfettiView);

        // At 50 particles per second for 5 seconds, each tap releases about 250 pieces, and each
        // piece lives 2000 ms.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Built once and held in a final local, so every tap replays the same configuration.
        // position(0.0, 0.0, 1.0, 0.0) spreads the emitter across the full width of the top edge
        // in relative coordinates.
        final Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoShape)
                .position(0.0, 0.0, 1.0, 0.0).build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // Starts the opening burst right away. This call must come after konfettiView and
        // logoShape are assigned above, or startConfetti would dereference null.
        startConfetti();

        //-------------------------ADS-----------------------------------------------------------------------------------------------------------------------------
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from resources. The result arrives asynchronously and only updates
        // interstitialAd, so view creation never waits on it.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        interstitialAd = null;
                    }
                });
        //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------

        return v;

    }
    //--------------------------------------------------------- FIN ONCREATE --------------------------------------------------------


    private SharedPreferences getPrefs() {
        // Premium flags live in the private MyPrf2023_1 file, not in the default preferences.
        // getActivity must be non-null, so these lookups only work while the fragment is attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the boolean stored under the given SKU key. A missing key counts as false, so a SKU
     * never recorded means no access. isSubscriptionFlagSet does the same lookup.
     */
    public boolean isItemFlagSet(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscriptionFlagSet(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    /**
     * Premium means at least one of the three subscription flags or the pro item flag is true.
     * Example: if only yearly is true, there is premium and no ad; if all four are false and an ad
     * has loaded, the ad is shown; if all four are false but interstitialAd is still null, nothing
     * happens.
     */
    private void showAdThenExit() {
        // Check if user has premium access
        boolean hasPremium = isSubscriptionFlagSet(SubsActivity.monthlySku)
                || isSubscriptionFlagSet(SubsActivity.biyearlySku)
                || isSubscriptionFlagSet(SubsActivity.yearlySku)
                || isItemFlagSet(SubsActivity.proSku);

        if (!hasPremium && interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }


    // FRaGmEnTs --------------------------------------------------------
    public void showFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. No back stack entry is
        // added, so Back does not bring this screen back.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    //--------------------------------------------- CONFETTI ----------------------------------------
    public void startConfetti() {
        // At 100 particles per second for 5 seconds, the burst releases about 500 pieces. They
        // spray in every direction (spread 360) at speeds from 0 to 15, from a line across the top
        // edge, using the four listed colors and the square, circle and logo shapes.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0))).build());
    }

    //---------------------------------------< FIN CONFETTI >-------------------------------------

}
