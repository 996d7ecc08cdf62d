package app.exercise11;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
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

/**
 * Completion screen shown after the last exercise: it plays confetti, offers a share link and a
 * replay, and shows an interstitial ad on exit unless a paid product flag is stored.
 */
public class CompletionFragment extends Fragment {

    private KonfettiView confettiView = null;
    private Shape.DrawableShape drawableShape = null;


    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;


    /**
     * All purchase and subscription flags are read from this one private preferences file; a key
     * that was never written reads as false.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);

    }
    /**
     * The ad is shown only when none of the four product flags is set and a load has already
     * succeeded; if the load failed or is still in progress, nothing is shown.
     */
    private void showInterstitialAd() {
        if (!isSubscribed(SubsActivity.monthlySku) &&
                !isSubscribed(SubsActivity.biyearlySku) &&
                !isSubscribed(SubsActivity.yearlySku) &&
                !isPurchased(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        //DEFINIR TEXTO TUTRORIAL:
        TextView ttittle = view.findViewById(R.id.tTittle);
        ttittle.setText(EstMusc03.titleRes);

        TextView tdesc = view.findViewById(R.id.tDesc);
        tdesc.setText(EstMusc03.descRes);

        //ANIMACION CUATRI PANTALLA:
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs before the ad is shown, so the ad appears over the previous
                // screen rather than over this one.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        Button buttonDOITAGAIN = view.findViewById(R.id.DoItAgain);
        buttonDOITAGAIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay starts again from the first timed exercise by replacing the content
                // container; nothing is added to the back stack.
                Fragment fragmentOne = new TimedExerciseOneFragment();
                showFragment(fragmentOne);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(share, "Share with"));
            }
        });
        // The logo drawable is loaded once and reused as a confetti shape both in the tap burst
        // and in the opening burst.
        Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(myDrawable, true);

        confettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 50 particles per second for 5 seconds, roughly 250 in all, emitted along the
        // top edge from the left corner to the right corner.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap on the confetti view starts another copy of the same burst, so quick repeated
        // taps stack several bursts on screen.
        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confettiView.start(party);
            }
        });
        // showConfetti reads drawableShape, so this call has to stay after drawableShape is
        // assigned above.
        showConfetti();

        // The initialization callback is left empty; the ad load below is not made to wait for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String idInterstitialAd = getResources().getString(R.string.interstitial_ad_unit_id);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads asynchronously; until a result arrives interstitialAd stays null, and a
        // failed load sets it back to null so showInterstitialAd skips it.
        InterstitialAd.load(getContext(), idInterstitialAd, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Error al cargar el anuncio
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Anuncio cargado exitosamente
                        interstitialAd = ad;
                    }
                });


        return view;
    }

    /**
     * isPurchased and isSubscribed both return the stored boolean under the product ID; the two
     * names differ only in intent.
     */
    public boolean isPurchased(String productID) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productID, false);
    }

    public boolean isSubscribed(String productID) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productID, false);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    public void showConfetti() {
        // Opening burst: 100 particles per second for 5 seconds, spread across the full 360
        // degrees, in the four listed RGB colours.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        Party party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        drawableShape))
                .colors(Arrays.asList(
                        0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0.0f, 15.0f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)))
                .build();

        confettiView.start(party);
    }
}
