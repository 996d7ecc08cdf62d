/*
 * Shows the end-of-routine screen: a title and description from WaEnt01, an animated trophy, a
 * confetti burst, and buttons to leave, repeat or share a link. onCreateView builds the views,
 * fires the opening confetti, initialises the Mobile Ads SDK and starts loading an interstitial
 * whose callback fills interstitialAd. Leaving goes back and then shows that ad only if it has
 * loaded and none of the four purchase keys in the private preferences file is true. Repeating
 * swaps in a new Exercise1TimerFragment.
 */
package exercise.timer;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class CompletionFragment extends Fragment {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails;
     * showInterstitialAd does nothing while it is null.
     */
    private InterstitialAd interstitialAd;

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape confettiRenderer = null;

    /**
     * Goes through getActivity(), so it can only be used while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitialAd() {
        // Ads are only shown when no subscription or pro purchase is active
        if (!isPreferenceEnabled(SubsActivity.monthlySku) && !isPreferenceEnabled(SubsActivity.biyearlySku)&& !isPreferenceEnabled(SubsActivity.yearlySku)&& !isPreferenceTrue(SubsActivity.proSku)) {

            // An ad still loading is not waited for; the click just shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView t= view.findViewById(R.id.tTittle);
        t.setText(WaEnt01.titleRes);
        TextView d= view.findViewById(R.id.tDesc);
        d.setText(WaEnt01.descRes);
        ImageView i=view.findViewById(R.id.trofeo);
        i.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button Salir = view.findViewById(R.id.buttonSalir);
        Salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back navigation is requested first and the ad, if any, is shown over the
                // activity afterwards.
                requireActivity().onBackPressed();
                showInterstitialAd();

            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts a new Exercise1TimerFragment in the same container this screen occupies.
                Fragment nfragment = new Exercise1TimerFragment();
                replaceContent(nfragment);


            }
        });



        ImageButton shareButton =  view.findViewById(R.id.buttonShare);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share of the app link string, sent through a system chooser so the
                // user picks the target app.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        //CONFETTI
        //customize confetti with drawable image
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a confetti shape; true lets the library tint it with each
        // particle's colour.
        confettiRenderer = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Emits at most 50 particles spread over 5 seconds.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).max(50);


        // Tap bursts fly upward (270°) within a 90° cone from anywhere along the top edge, each
        // particle living 2 seconds.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), confettiRenderer)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap on the confetti view starts this same burst again.
                konfettiView.start(party);
            }
        });

        // Must come after confettiRenderer and konfettiView are assigned, because launchConfetti
        // reads both fields.
        launchConfetti();


        // The completion listener is empty; the ad load below does not wait for initialisation to
        // finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();


        // Loading is asynchronous, so a quick tap on the leave button can arrive before the ad is
        // ready and then no ad appears.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),adRequest,new InterstitialAdLoadCallback(){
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


    /**
     * Both helpers read the same boolean with default false, so a key that was never written
     * counts as not purchased.
     */
    public boolean isPreferenceTrue(String pref_key){
        return  getPrefs().getBoolean(pref_key, false);
    }

    public boolean isPreferenceEnabled(String pref_key) {
        return  getPrefs().getBoolean(pref_key, false);
    }




    /**
     * Swaps content_main through the parent fragment manager with an asynchronous commit and no
     * back stack entry.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



    /**
     * Opening burst: up to 100 particles over 5 seconds from across the top edge, aimed down (90°)
     * with a full 360° spread, speeds 0 to 15, drawn as squares, circles and the logo shape in the
     * four listed colours.
     */
    public void launchConfetti(){

        final EmitterConfig emitterConfig2 = new Emitter(5L, TimeUnit.SECONDS).max(100);

        konfettiView.start(new PartyFactory(emitterConfig2)
                .angle(90)
                .spread(360)
                .shapes(
                        Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                confettiRenderer))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());


    }

}
