package app.exercise46;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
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

/**
 * Finish screen of the workout: shows the trophy and confetti, offers repeat, share and exit, and
 * preloads an interstitial that exit may show.
 */
public class CongratsFragment extends Fragment {

    //interstitial----
    private InterstitialAd interstitialAd;

    //confetti----
    private KonfettiView konfettiView = null;
    /**
     * Built once in onCreateView from the logo drawable and shared by the tap burst and the
     * opening burst, so startConfetti must run after it is set.
     */
    private Shape.DrawableShape confettiRenderer = null;


    /**
     * Every purchase flag below is read from this private file, so a flag stored in any other
     * preferences file is not seen here.
     */
    private SharedPreferences sharedPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    //--------------------------------Interstitial
    private void showInterstitialAd() {
        // The ad is shown only when none of the four purchase flags is true; a missing key counts
        // as false, so a fresh install sees ads.
        if (!isFlagSet(SubsActivity.monthlySku)
                && !isFlagSet(SubsActivity.biyearlySku)
                && !isFlagSet(SubsActivity.yearlySku)
                && !isFlagOn(SubsActivity.proSku)) {
            // Null until the load callback delivers an ad, and reset to null on load failure, so
            // exiting early or offline just skips the ad.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    /**
     * Same lookup as isFlagSet; both return false when the key is absent.
     */
    public boolean isFlagOn(String flag) {
        return sharedPrefs().getBoolean(flag, false);
    }

    public boolean isFlagSet(String flag) {
        return sharedPrefs().getBoolean(flag, false);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView title = view.findViewById(R.id.tTittle);
        TextView desc = view.findViewById(R.id.tDesc);
        ImageView icon = view.findViewById(R.id.trofeo);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        icon.startAnimation(rotateAnimation);

        title.setText(WEnt06.titleRes);
        desc.setText(WEnt06.descRes);

        //botones
        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested before the ad is shown, so the ad appears over
                // whatever screen the back press leads to.
                requireActivity().onBackPressed();
                //activate interstitial
                showInterstitialAd();
            }
        });

        Button repetir = view.findViewById(R.id.DoItAgain);
        repetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen in the content container without adding to the back stack,
                // so back will not return here.
                showFragment(new ExerciseOneFragment());
            }
        });

        //share
        ImageButton boton_compartir = view.findViewById(R.id.buttonShare);
        boton_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // The logo doubles as a confetti shape through this renderer.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        confettiRenderer = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits 50 pieces per second for 5 seconds, about 250 pieces per tap burst.
        EmitterConfig emitters = new Emitter(5, TimeUnit.SECONDS)
                .perSecond(50);
        final Party party = new PartyFactory(emitters)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), confettiRenderer)
                .position(0, 0, 1, 0)
                .build();
        // Each tap on the confetti layer starts another burst with the prepared party.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        //This is for starting by default with confetti:
        startConfetti();

        //------------------------------------------------------------ interstitial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // The load is asynchronous; interstitialAd stays null until the success callback runs.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
        return view;
    }

    //--------------------------------------------- Fragment navigation
    public void showFragment(Fragment fragment) {
        // Replace is committed without a back stack entry, so each navigation discards this
        // fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }



    //----------------------------------------------------------------------- Confetti

    public void startConfetti() {
        // Opening burst: 100 pieces per second for 5 seconds, about 500, in four fixed colors and
        // three shapes including the logo renderer.
        EmitterConfig emitter5 = new Emitter(5, TimeUnit.SECONDS)
                .perSecond(100);
        konfettiView.start(new PartyFactory(emitter5)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList((Shape) Shape.Square.INSTANCE, Shape.Circle.INSTANCE, confettiRenderer))
                .colors(Arrays.asList(16572810, 16740973, 16003181, 11832815))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0, 0).between(new Position.Relative(1, 0)))
                .build());
    }

}
