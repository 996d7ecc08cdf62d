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

public class FinalFragment extends Fragment {

    private KonfettiView konfettiView = null;
    private we.a_2.b_2 drawableShape = null;

    private t8.a_2 interstitialAd;

    /**
     * Purchase and subscription flags are read from this private preferences file. A key that is
     * missing counts as false.
     */
    private SharedPreferences getPrefs() {
        return x().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * The ad is shown only when none of the four product keys is set and an ad has finished
     * loading. Otherwise nothing happens.
     */
    private void showInterstitialAd() {
        // Verificar las condiciones antes de mostrar el anuncio intersticial
        if (!isPurchased(SubsActivity.a0)
                && !isPurchased(SubsActivity.b0)
                && !isPurchased(SubsActivity.c0)
                && !isSubscribed(SubsActivity.g0)) {

            // interstitialAd stays null until the load callback succeeds, and is set back to null
            // if loading fails. If the exit button is tapped too early, no ad is shown.
            if (interstitialAd != null) {
                interstitialAd.e(x());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = rootView.findViewById(R.id.tTittle);
        tTittle.setText(CoolEnt03.g1);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(CoolEnt03.h1);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(F(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        // Back navigation runs first and the ad is shown after it, using the same activity.
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                E1().onBackPressed();
                showInterstitialAd();
            }
        });

        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        // Starting again replaces this screen in content_main with the exercise selector.
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseSelectorFragment nextFragment = new ExerciseSelectorFragment();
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
                // Only the text from the url_App resource is shared, through the system chooser.
                String custom_text = F().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, custom_text);
                F().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(F(), R.drawable.logo); // Obtener el drawable
        // The logo shape is kept in a field because launchConfetti reuses it as one of its
        // particle shapes.
        drawableShape = new we.a_2.b_2(drawable, true); // Crear la forma con el drawable

        konfettiView = (KonfettiView) rootView.findViewById(R.id.konfettiView);
        // This emitter feeds the tap-triggered burst, which is separate from the automatic burst
        // in launchConfetti.
        ve.d_2 emitter2 = new ve.c_2(5, TimeUnit.SECONDS)
                .c(50);

        ue.b_2 party = new ue.c_2(emitter2)
                .a(270)
                .i(90)
                .f(1f, 5f)
                .j(2000L)
                .h(new we.a_2.c_2(0.2f), drawableShape)
                .d(0.0, 0.0, 1.0, 0.0)
                .b();

        // Each tap on the confetti view replays the same prebuilt party object.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.b(party);
            }
        });

        // This must run after konfettiView and drawableShape are assigned, since launchConfetti
        // uses both.
        launchConfetti();

        // Anuncios
        MobileAds.b(F(), new o8.c_2() {
            @Override
            public void a(o8.b_2 initializationStatus) {
            }
        });

        // The interstitial is requested each time the view is created, and the result is stored
        // only through the callbacks below.
        i8.f_2 adRequest = new i8.f_2.a_2().c();
        t8.a_2.b(F(), Z().getString(R.string.interstitial_ad_unit_id), adRequest,
                new t8.b_2() {
                    @Override
                    public void b(t8.a_2 ad) {
                        interstitialAd = ad; // Almacenar el anuncio
                    }

                    @Override
                    public void a(i8.m_2 loadAdError) {
                        interstitialAd = null;
                    }
                });

        return rootView;
    }

    /**
     * isSubscribed and isPurchased read the same preferences in the same way. They differ only in
     * name.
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
        FragmentTransaction transaction = T().o();
        transaction.n(R.id.content_main, fragment);
        transaction.f();
    }

    /**
     * The colours are packed RGB ints without an alpha byte. The position pair spans the relative
     * range 0.0 to 1.0 on the first axis.
     */
    public void launchConfetti() {
        ve.d_2 emitter = new ve.c_2(5, TimeUnit.SECONDS)
                .c(100);

        konfettiView.b(
                new ue.c_2(emitter)
                        .a(90)
                        .i(360)
                        .g(Arrays.asList(new we.a_2[]{we.a_2.d_2.a, we.a_2.a_3.a, drawableShape}))
                        .c(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .f(0f, 15f)
                        .e(new ue.f_2.b_2(0.0, 0.0).a(new ue.f_2.b_2(1.0, 0.0)))
                        .b()
        );
    }
}
