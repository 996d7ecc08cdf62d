/*
 * Shows the completion screen: it sets the result texts from CoolEnt03, pulses a trophy, fires
 * confetti on entry and on each tap of the confetti view, and offers share, repeat and exit
 * buttons. An interstitial ad is loaded while the view is built and is shown on exit only if none
 * of the purchase flags are set in the "MyPrf2023_1" preferences. Repeating replaces this fragment
 * with TimedExerciseFragment in the same content_main container.
 */
package app.exercise.timer2;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;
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

public class FinalFragment extends Fragment {

    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as a confetti shape by both the entry burst and the tap burst; it must be
     * set before launchConfetti runs.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Null until the load callback succeeds, and reset to null if loading fails.
     * showInterstitialAd then does nothing.
     */
    private InterstitialAd interstitialAd;

    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitialAd() {
        // Verificar las condiciones antes de mostrar el anuncio intersticial
        if (!isPurchased(SubsActivity.monthlySku)
                && !isPurchased(SubsActivity.biyearlySku)
                && !isPurchased(SubsActivity.yearlySku)
                && !isSubscribed(SubsActivity.proSku)) {

            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = rootView.findViewById(R.id.tTittle);
        tTittle.setText(CoolEnt03.titleRes);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(CoolEnt03.descRes);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action runs first and the ad is shown afterwards, on the same activity.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing this fragment starts the exercise flow over without leaving the
                // activity.
                TimedExerciseFragment nextFragment = new TimedExerciseFragment();
                showFragment(nextFragment);
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the text held in the url_App string resource through the system chooser.
                String custom_text = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, custom_text);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // Built before launchConfetti below, which puts this shape into its list.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo); // Obtener el drawable
        drawableShape = new Shape.DrawableShape(drawable, true); // Crear la forma con el drawable

        konfettiView = (KonfettiView) rootView.findViewById(R.id.konfettiView);
        // The tap burst emits 50 particles a second for 5 seconds, 250 in total, each living 2000
        // ms.
        EmitterConfig emitter2 = new Emitter(5, TimeUnit.SECONDS)
                .perSecond(50);

        Party party = new PartyFactory(emitter2)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap starts another burst on top of any that is still running.
                konfettiView.start(party);
            }
        });

        // Runs only after konfettiView and drawableShape are assigned above, since it uses both.
        launchConfetti();

        // Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Kept for showInterstitialAd; if loading has not finished when exit is
                        // pressed, no ad is shown.
                        interstitialAd = ad; // Almacenar el anuncio
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });

        return rootView;
    }

    /**
     * Reads the same preferences and the same boolean key as isPurchased, so the two give the same
     * answer for the same SKU.
     */
    public boolean isSubscribed(String SKU) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(SKU, false);
    }

    public boolean isPurchased(String SKU) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(SKU, false);
    }

    public void showFragment(Fragment fragment) {
        // The commit is asynchronous, like the other fragments in this flow.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void launchConfetti() {
        // The entry burst emits 100 particles a second for 5 seconds, 500 in total. They spread
        // over all 360 degrees from positions between the top-left and top-right corners.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS)
                .perSecond(100);

        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape}))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
