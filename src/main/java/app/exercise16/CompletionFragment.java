package app.exercise16;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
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

import nl.dionsegijn.konfetti.xml.KonfettiView;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

/**
 * End-of-workout screen: shows the routine's title and description, plays confetti, offers exit,
 * repeat and share, and may show an interstitial ad on exit.
 */
public class CompletionFragment extends Fragment {

    /**
     * Null until the load callback delivers an ad, and set back to null when loading fails, so
     * showInterstitial only shows an ad that has loaded.
     */
    private InterstitialAd interstitialAd;

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape confettiLogo = null;
    /**
     * One private preferences file holds every entitlement flag, keyed by product id. A key that
     * was never written reads as false.
     */
    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Same lookup as hasPurchase; both return true only when the product's key is stored as true.
     */
    public boolean hasFlag(String product) {
        return prefs().getBoolean(product, false);
    }

    public boolean hasPurchase(String product) {
        return prefs().getBoolean(product, false);
    }

    // El anuncio solo se muestra sin compra ni suscripción registrada
    private void showInterstitial() {
        // Any one of the three subscription keys or the pro flag is enough to suppress the ad.
        boolean entitled =
                hasPurchase(SubsActivity.monthlySku) ||
                        hasPurchase(SubsActivity.biyearlySku) ||
                        hasPurchase(SubsActivity.yearlySku) ||
                        hasFlag(SubsActivity.proSku);

        if (!entitled && interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        ((TextView) view.findViewById(R.id.tTittle)).
                setText(WaEnt02.titleRes);

        ((TextView) view.findViewById(R.id.tDesc)).
                setText(WaEnt02.descriptionRes);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ((ImageView) view.findViewById(R.id.trofeo))
                .startAnimation(animation);

        ((Button) view.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Navigation runs first and the ad shows afterwards, so the ad appears over
                // whatever screen the back action leaves showing.
                requireActivity().onBackPressed();
                showInterstitial();
            }
        });

        ((Button) view.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A fresh fragment instance restarts the routine from its first exercise rather
                // than reusing earlier state.
                showFragment(new ExerciseFragmentOne());
            }
        });

        ((ImageButton) view.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the app link string resource, sent as plain text through the
                // system chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The same logo shape is reused by the tap-triggered burst and by startConfetti, so it
        // must exist before startConfetti runs.
        confettiLogo = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter).angle(270).spread(90).
                setSpeedBetween(1.0f, 5.0f).timeToLive(2000L).shapes(
                        new Shape.Rectangle(0.2f),
                        confettiLogo
                ).position(0.0, 0.0, 1.0, 0.0
                ).build();

        // Each tap on the confetti view emits this second burst again; the opening burst plays
        // only once.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Must come after konfettiView and confettiLogo are assigned, because startConfetti uses
        // both.
        startConfetti();

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // A new ad is requested each time the view is created. If the user exits before the load
        // finishes, no ad is shown.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });

        return view;
    }

    public void showFragment(Fragment fragmento){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }

    /**
     * Plays the opening celebration burst. Its four colours are given as RGB hex values.
     */
    public void startConfetti() {
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        Party party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(
                        Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                confettiLogo
                        ))
                .colors(
                        Arrays.asList(
                                0xFCE18A,
                                0xFF726D,
                                0xF4306D,
                                0xB48DEF)
                )
                .setSpeedBetween(0.0f, 15.0f)
                .position(
                        new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0))
                ).build();

        konfettiView.start(party);
    }
}
