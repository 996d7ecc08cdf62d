/*
 * Shows the end-of-workout screen: it fills in the title and description from WEnt07, pulses the
 * trophy image, fires a confetti burst on creation and another on each tap of the confetti view,
 * and starts loading an interstitial ad. The ad is stored by an asynchronous load callback and
 * read later by the exit button, so the ad appears only if loading has finished by then. Whether
 * it appears at all depends on four boolean flags in the private preferences file "MyPrf2023_1".
 * The exit, repeat and share buttons pop the back stack, swap in a new timer fragment, or open the
 * system share chooser.
 */
package app.exercise2;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;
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

public class CompletionFragment extends Fragment {

    /**
     * Assigned in onCreateView before either confetti party is started; both the tap listener and
     * showConfetti start their parties on this view.
     */
    private KonfettiView confettiView = null;
    /**
     * Logo drawable wrapped as a confetti shape and shared by both parties, so it must be built
     * before showConfetti runs.
     */
    private Shape.DrawableShape logoRenderer = null;
    /**
     * Stays null until the load callback delivers an ad, and is set back to null if loading fails.
     */
    private InterstitialAd interstitialAd;

    /**
     * Requires the fragment to be attached, because it reads the preferences through
     * getActivity(). The purchase and unlock checks both query this same file.
     */
    private SharedPreferences getPrefs() {
        // load saved preferences
        Context context = getActivity();
        return context.getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * The ad is skipped if any one of the monthly, biyearly or yearly purchase flags, or the pro
     * unlock flag, is true. Each flag defaults to false, so a user with no saved keys sees the ad,
     * while one with only the yearly flag set sees nothing. If the ad has not loaded yet, nothing
     * is shown either.
     */
    private void showInterstitialAd() {
        if(!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isUnlocked(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        // TextViews genéricos
        TextView titleView = root.findViewById(R.id.tTittle);
        titleView.setText(WEnt07.warmUpTitleRes);

        TextView descView = root.findViewById(R.id.tDesc);
        descView.setText(WEnt07.warmUpDescRes);
        ImageView trofeo = root.findViewById(R.id.trofeo);
        Animation animacion = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animacion);
        // Botón de salir
        Button salir = root.findViewById(R.id.buttonSalir);
        // Leaves the screen through the activity's back handling first, then tries the
        // interstitial on the same activity.
        salir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        // Botón de repetir
        Button again = root.findViewById(R.id.DoItAgain);
        // Replaces this fragment in content_main with a fresh timer fragment, so the workout
        // starts again without a back-stack entry.
        again.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFragment(new ExerciseTimerFragment());
            }
        });

        // Botón de compartir
        ImageButton share = root.findViewById(R.id.buttonShare);
        // Wraps the app's URL string in a plain-text ACTION_SEND intent and shows it through a
        // chooser, so the user picks the target app.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        // Confeti
        Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The second argument true lets the library tint the logo with each particle's color.
        logoRenderer = new Shape.DrawableShape(drawable1, true);
        // KonfettiView
        confettiView = root.findViewById(R.id.konfettiView);

        // Party for taps: 50 particles per second for 5 seconds, emitted along the whole top edge
        // (relative x from 0 to 1 at y 0). Particles use angle 270 with a 90-degree spread and
        // live for 2000 ms.
        final Party party = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(50))
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoRenderer)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confettiView.start(party);

            }
        });
        // Must come after confettiView and logoRenderer are assigned, since showConfetti reads
        // both.
        showConfetti();

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Load an Interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested right after initialize without waiting for its empty listener. The
        // result only reaches the interstitialAd field, which showInterstitialAd reads later.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field makes showInterstitialAd skip the ad instead of
                        // showing a stale one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });


        // Return the root view
        return root;
    }

    /**
     * Reads a boolean flag from getPrefs(); a key that was never saved counts as false.
     */
    public boolean isUnlocked(String item_name) {
        boolean unlocked;
        SharedPreferences prefs = getPrefs();
        unlocked = prefs.getBoolean(item_name, false);
        return unlocked;
    }

    /**
     * Same lookup as isUnlocked, kept separate for the subscription keys.
     */
    public boolean isPurchased(String productId) {
        boolean purchased;
        // save state of this app (whether user has made purchase)
        SharedPreferences prefs = getPrefs();
        purchased = prefs.getBoolean(productId, false);
        return purchased;
    }

    /**
     * Replaces whatever occupies content_main in the parent fragment manager and commits at once,
     * without adding to the back stack.
     */
    public void showFragment(Fragment newFragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

    public void showConfetti() {
        // Opening burst: 100 particles per second for 5 seconds from the top edge, with a full
        // 360-degree spread and speeds from 0 to 15. It uses squares, circles and the logo in four
        // preset colors.
        Party party = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(100))
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoRenderer}))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Runs once per onCreateView, so each return to this screen repeats the burst.
        confettiView.start(party);
    }
}
