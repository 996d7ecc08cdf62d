/*
 * Shows the end-of-routine screen with the routine name and description from CoolEnt02, a pulsing
 * trophy image and confetti bursts. It offers exit, repeat and share actions. While the view is
 * built, an interstitial ad loads in the background and its callback stores it in a field. The
 * exit button shows that ad only when the stored preferences show no active subscription or
 * lifetime unlock and the ad has loaded. The logo drawable is turned into a confetti shape first,
 * because both confetti parties include it.
 */
package app.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;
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

public class FinishFragment extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape logoRenderer = null;
    private InterstitialAd interstitialAd;

    /**
     * Both purchase checks read one private preferences file; getActivity() must be non-null, so
     * this works only while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never saved reads as false, so it counts as not purchased.
     */
    public boolean isSubscriptionActive(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public boolean isLifetimeUnlocked(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * The ad is skipped if any of the three subscription keys or the lifetime key is true, and
     * also when loading failed or has not finished, leaving the field null.
     */
    private void showInterstitialIfAllowed() {
        boolean suscripcionActiva = isSubscriptionActive(SubsActivity.monthlySku) || isSubscriptionActive(SubsActivity.biyearlySku)|| isSubscriptionActive(SubsActivity.yearlySku);
        boolean ventajaActiva =isLifetimeUnlocked(SubsActivity.proSku);
        boolean suscriptionFree = !suscripcionActiva && !ventajaActiva;

        if (suscriptionFree && interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(CoolEnt02.routineName);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(CoolEnt02.routineDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonGoHome = view.findViewById(R.id.buttonSalir);
        buttonGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first; the ad then opens over whatever screen comes next.
                requireActivity().onBackPressed();
                showInterstitialIfAllowed();
            }
        });

        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Restarting replaces this screen with the timer fragment in the same container.
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app link string as plain text through a system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String urlApp = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, urlApp);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Must exist before the first party is built and before startConfetti runs, because both
        // list it among their shapes.
        logoRenderer = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Five seconds at 50 per second emits about 250 pieces, each living 2000 ms.
        Emitter emitterConfig = new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitter = emitterConfig.perSecond(50);

        Party party = new PartyFactory(emitter)
                .angle(270)  // De abajo hacia arriba
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoRenderer)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Al tocar la vista se vuelve a lanzar el confeti:
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the narrower party again, emitting from the full width of the
                // top edge.
                konfettiView.start(party);
            }
        });
        // Runs automatically once the view and the logo shape are ready.
        startConfetti();

        // The empty completion listener means nothing waits on initialization before the ad load
        // below is started.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, which showInterstitialIfAllowed
                        // treats as no ad to show.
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
     * Same container swap as in the exercise screen; commit is scheduled, not immediate.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void startConfetti() {
        // Five seconds at 100 per second emits about 500 pieces spread in every direction across
        // the top edge, in four colors.
        Emitter emitterConfig = new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitter = emitterConfig.perSecond(100);

        Party party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        logoRenderer
                }))
                .colors(Arrays.asList(
                        0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF
                ))
                .setSpeedBetween(0.0f, 15.0f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }
}
