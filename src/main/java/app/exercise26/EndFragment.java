/*
 * Builds the finish screen for the PainEnt06 routine. The shared end layout shows that routine's
 * title and description, a breathing trophy and a single confetti burst, and gets three button
 * handlers. An interstitial ad is requested as the view is created; the callback keeps it in
 * interstitialAd for showInterstitialAd, which the exit button calls. Exiting before a successful
 * load shows no ad because the field is still null.
 */
package app.exercise26;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * End screen of the routine PainEnt06: confetti, the routine's title and description, "do it again"
 * (back to the first exercise), share, and exit through the host's close dialog. Twin of
 * app.exercise7.CelebrationFragment.
 */
public class EndFragment extends Fragment {

    /**
     * The ad from the last completed load, or null before any load completes and after a failure.
     */
    private InterstitialAd interstitialAd;

    /**
     * Boolean under key in the private MyPrf2023_1 preferences; a missing key counts as false.
     */
    private boolean hasPrefFlag(String key) {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Any true plan flag, or no loaded ad, makes this a no-op; only the all-false, ad-loaded case
     * shows it.
     */
    private void showInterstitialAd() {
        if (!hasPrefFlag(SubsActivity.monthlySku) && !hasPrefFlag(SubsActivity.biyearlySku) && !hasPrefFlag(SubsActivity.yearlySku) && !hasPrefFlag(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        ((TextView) root.findViewById(R.id.tTittle)).setText(PainEnt06.titleRes);
        ((TextView) root.findViewById(R.id.tDesc)).setText(PainEnt06.descRes);
        root.findViewById(R.id.trofeo).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        ((Button) root.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatching back before the ad check lets the host handle leaving first.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        ((Button) root.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in a new Exercise1Fragment at content_main; the transaction has no
                // back-stack entry, so back does not return to this end screen.
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, new Exercise1Fragment());
                transaction.commit();
            }
        });

        ((ImageButton) root.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The body text is the app link string resource.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Shape.DrawableShape logo = new Shape.DrawableShape(ContextCompat.getDrawable(getContext(), R.drawable.logo), true);
        KonfettiView konfettiView = root.findViewById(R.id.konfettiView);
        // Emits 500 particles, 100 a second over five seconds. The 360-degree spread makes the
        // 90-degree angle irrelevant to direction, and particles spawn along the entire top edge
        // between relative points (0,0) and (1,0).
        konfettiView.start(new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(100))
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logo))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());

        // Asynchronous, and requested again each time the view is created; a later result
        // overwrites the field.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With the field null, showInterstitialAd shows nothing.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

        return root;
    }
}
