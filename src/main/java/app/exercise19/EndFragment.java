/*
 * Builds the end-of-routine screen: it shows the result title and description from CoolEnt07,
 * animates a trophy image, bursts confetti on open and again on each tap of the confetti view, and
 * loads an interstitial ad in the background. The exit button goes back and then shows the ad, but
 * only if one has loaded and none of the subscription or pro flags stored in a private preferences
 * file is true. The repeat button replaces this screen with ExerciseOneFragment, and the share
 * button sends the app link as plain text through a chooser.
 */
package app.exercise19;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;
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
     * Null until the asynchronous load succeeds, and set back to null on failure;
     * showInterstitialIfAllowed shows nothing while it is null.
     */
    private InterstitialAd interstitialAd;
    private KonfettiView confettiView = null;
    /**
     * Created from the logo drawable in onCreateView, before startConfetti adds it to its shape
     * list.
     */
    private Shape.DrawableShape confettiShape = null;

    /**
     * Every purchase check reads from this same private file; getActivity must be non-null, so it
     * works only while the fragment is attached.
     */
    private SharedPreferences getPreferences() {
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Each of the four keys reads as false when missing, so a device with no stored purchase state
     * counts as unpaid and sees the ad once it has loaded.
     */
    private void showInterstitialIfAllowed() {
        boolean isMonthlySubscribed = isSubscriptionActive(SubsActivity.monthlySku);
        boolean isBiyearlySubscribed = isSubscriptionActive(SubsActivity.biyearlySku);
        boolean isYearlySubscribed = isSubscriptionActive(SubsActivity.yearlySku);
        boolean isProPurchased = isFeatureUnlocked(SubsActivity.proSku);

        // Si no ha comprado ninguna suscripción ni el contenido premium, mostramos el anuncio
        if (!isMonthlySubscribed && !isBiyearlySubscribed && !isYearlySubscribed && !isProPurchased) {
            if (interstitialAd != null) {
                interstitialAd.show(this.getActivity());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewFragment = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView textView = viewFragment.findViewById(R.id.tTittle);
        textView.setText(CoolEnt07.titleRes);

        TextView textView2 = viewFragment.findViewById(R.id.tDesc);
        textView2.setText(CoolEnt07.descRes);

        ImageView gifImageView = viewFragment.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        gifImageView.startAnimation(animation);

        Button buttonSalir = viewFragment.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first and the ad shows afterwards over the activity; if the
                // load has not completed, nothing is shown.
                requireActivity().onBackPressed();
                showInterstitialIfAllowed();
            }
        });
        Button buttonDoItAgain = viewFragment.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts the routine by replacing this screen in content_main.
                showFragment(new ExerciseOneFragment());

            }
        });

        ImageButton buttonShare = viewFragment.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // The chooser lets the user pick the receiving app each time.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));

            }
        });
        // Crear el Drawable y la forma del confeti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Must exist before startConfetti runs further down, because that burst includes this
        // shape.
        confettiShape = new Shape.DrawableShape(drawable, true);

        // Inicializar KonfettiView
        confettiView = viewFragment.findViewById(R.id.konfettiView);

        // Create and initialize the party with the shape
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), confettiShape) // Use the custom shape
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confettiView.start(party);
            }
        });

        // The opening burst fires as soon as the view is created.
        startConfetti();

        // The completion callback is empty, and the ad load below is requested without waiting for
        // it.
        MobileAds.initialize(getContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}});

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });

        return viewFragment;
    }

    /**
     * Both checks read the same file and differ only in the key passed; a missing key reads as
     * false.
     */
    public boolean isFeatureUnlocked(String proSku) {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(proSku, false);  // Recuperar el estado del contenido desbloqueado
    }

    public boolean isSubscriptionActive(String subscriptionId) {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(subscriptionId, false);  // Recuperar el estado de la suscripción
    }

    //Mueve de fragment
    public void showFragment(Fragment fragment) {
        // Uses the parent fragment manager and the shared content_main container; the commit runs
        // asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void  startConfetti(){

        // Opening burst: 100 pieces per second for 5 seconds, about 500 pieces, thrown in all
        // directions from a line along the top edge and mixing squares, circles and the logo
        // shape.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        Party party2 = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, confettiShape))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))  // Set colors
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)))  // Set position to spread horizontally at the top
                .build();

        // Start the party with the custom properties
        confettiView.start(party2);

    }
}
