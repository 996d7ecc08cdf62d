/*
 * Shows the end-of-workout screen. It fills a title and description from EstMusc01's static
 * resources, animates the trophy image, fires a confetti burst and starts loading an interstitial
 * ad in the background. Its three buttons leave (the back action, then the ad), restart by
 * swapping in ExerciseFragmentOne, or share the app link. The load callback fills the ad field
 * asynchronously, so the exit button shows an ad only if loading has finished and every pro flag
 * in shared preferences is false.
 */
package app.exercise.timer;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;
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
     * Null until the load started in onCreateView succeeds, and set back to null if that load
     * fails; showAdIfFree skips the ad while it is null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Both fields are set in onCreateView and read by startConfetti and the tap handler, so they
     * are valid only after the view has been created.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape logoRenderer = null;


    /**
     * Opens the private (mode 0) preference file that holds the purchase and pro flags;
     * PainExerciseAdapter reads the same file. getActivity() is non-null only while the fragment
     * is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    // Metodo para verificar si el usuario es premium
    public boolean isFlagEnabled(String flag) {
        // A key that was never written reads as false, so an absent flag means not premium.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flag, false);
    }

    private void showAdIfFree()
    {
        boolean user_is_pro  = false;
        // The non-short-circuit | evaluates all four lookups, and any true flag marks the user as
        // pro. Example: if only the yearly flag is set, the result is true and no ad is shown.
        if(isPurchaseFlagEnabled(SubsActivity.monthlySku) | isPurchaseFlagEnabled(SubsActivity.biyearlySku) | isPurchaseFlagEnabled(SubsActivity.yearlySku) | isFlagEnabled(SubsActivity.proSku)){
            user_is_pro = true;
        }else{
            user_is_pro  = false;
        }

        // An ad is shown only to non-pro users whose load has already completed; otherwise the
        // call does nothing.
        if ((!user_is_pro )&&(interstitialAd!= null))
        {
            interstitialAd.show(getActivity());
        }
    }

    /**
     * Same lookup as isFlagEnabled: a boolean flag that defaults to false.
     */
    public boolean isPurchaseFlagEnabled(String flag) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flag, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titulo= root.findViewById(R.id.tTittle);
        TextView desc= root.findViewById(R.id.tDesc);
        // Title and description come from static resource fields on EstMusc01, so the screen shows
        // whatever those fields hold when the view is created.
        titulo.setText(EstMusc01.titleRes);
        desc.setText(EstMusc01.descRes);

        ImageView top = root.findViewById(R.id.trofeo);
        Animation animTransY = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        top.startAnimation(animTransY);

        Button btnTerminar= root.findViewById(R.id.buttonSalir);
        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back action runs first and the ad request second; showAdIfFree passes
                // getActivity() to the ad at that point.
                requireActivity().onBackPressed();
                showAdIfFree();
            }
        });


        Button btnDoItAgain= root.findViewById(R.id.DoItAgain);
        btnDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new ExerciseFragmentOne instance replaces this fragment in the content_main
                // container.
                ExerciseFragmentOne fragment1 = new ExerciseFragmentOne();
                showFragment(fragment1);

            }
        });

        ImageButton btnShare= root.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the app link string as plain text through the system chooser, so the user
                // picks the receiving app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(intent, "Share with"));

            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Built before both confetti parties because each one lists logoRenderer among its shapes.
        // If this moved below startConfetti, null would be passed into the shape list.
        logoRenderer = new Shape.DrawableShape(drawable, true);

        konfettiView = (KonfettiView) root.findViewById(R.id.konfettiView);
        // The emitter runs for 5 seconds at 50 particles per second, about 250 pieces, and each
        // lives 2000 ms. position(0,0,1,0) spreads the source along the top edge. This party
        // starts only when the confetti view is tapped.
        final Party party =new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(50))
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoRenderer)
                .position(0.0,0.0, 1.0, 0.0)
                .build();


        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Runs the automatic burst once when the view is created, separate from the tap burst
        // defined above.
        startConfetti();

        /**
         * INTERSTIAL FIRST ADD
         */
        //1. inicializamos los anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, and the ad load below is issued right away without
            // waiting for it.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        //2. solicitamos un anuncio
        AdRequest adRequest = new AdRequest.Builder().build();

        //3. Cargamos el anuncio
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    // A failed load leaves the field null, so the exit button shows no ad; a
                    // successful load keeps the ad for that button.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

        return root;


    }


    /**
     * Replaces the content of content_main in the parent fragment manager without addToBackStack,
     * so pressing back does not return to this fragment.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void startConfetti() {
        // The emitter runs for 5 seconds at 100 per second, about 500 pieces. Spread 360 sends
        // them in every direction from the top edge, between relative (0,0) and (1,0). It needs
        // konfettiView and logoRenderer already assigned, so call it only after onCreateView has
        // set them.
        Party party = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(100))
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        logoRenderer}))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start (party);
    }

}
