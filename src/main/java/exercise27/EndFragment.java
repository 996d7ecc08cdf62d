package exercise27;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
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

public class EndFragment extends Fragment {

    public static  int diaHeaderRes;
    public static  int diaTitleRes;
    public static int diaDescRes;
    public static String diaNumber;

    private KonfettiView konfettiView=null;
    private InterstitialAd interstitialAd;
    private Shape.DrawableShape logoShape = null;
    private SharedPreferences getPrefs() {

        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitialAd(){
        if  (!isSubscribed(SubsActivity.monthlySku)&&!isSubscribed(SubsActivity.biyearlySku)&&!isSubscribed(SubsActivity.yearlySku)&&!isFlagEnabled(SubsActivity.proSku)) {

            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root= inflater.inflate(R.layout.fragment_clase_final_planes_est, container, false);
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        final boolean[] dia01 = { pref.getBoolean("dia01", true) };
        final boolean[] dia02 = { pref.getBoolean("dia02", false) };
        final boolean[] dia03 = { pref.getBoolean("dia03", false) };
        final boolean[] dia04 = { pref.getBoolean("dia04", false) };
        final boolean[] dia05 = { pref.getBoolean("dia05", false) };
        final boolean[] dia06 = { pref.getBoolean("dia06", false) };
        final boolean[] dia07 = { pref.getBoolean("dia07", false) };
        final boolean[] dia08 = { pref.getBoolean("dia08", false) };
        final boolean[] dia09 = { pref.getBoolean("dia09", false) };
        final boolean[] dia10 = { pref.getBoolean("dia10", false) };
        final boolean[] dia11 = { pref.getBoolean("dia11", false) };
        final boolean[] dia12 = { pref.getBoolean("dia12", false) };
        final boolean[] dia13 = { pref.getBoolean("dia13", false) };
        final boolean[] dia14 = { pref.getBoolean("dia14", false) };
        final boolean[] dia15 = { pref.getBoolean("dia15", false) };
        final boolean[] dia16 = { pref.getBoolean("dia16", false) };
        final boolean[] dia17 = { pref.getBoolean("dia17", false) };
        final boolean[] dia18 = { pref.getBoolean("dia18", false) };
        final boolean[] dia19 = { pref.getBoolean("dia19", false) };
        final boolean[] dia20 = { pref.getBoolean("dia20", false) };
        final boolean[] dia21 = { pref.getBoolean("dia21", false) };
        final boolean[] dia22 = { pref.getBoolean("dia22", false) };
        final boolean[] dia23 = { pref.getBoolean("dia23", false) };
        final boolean[] dia24 = { pref.getBoolean("dia24", false) };
        final boolean[] dia25 = { pref.getBoolean("dia25", false) };
        final boolean[] dia26 = { pref.getBoolean("dia26", false) };
        final boolean[] dia27 = { pref.getBoolean("dia27", false) };
        final boolean[] dia28 = { pref.getBoolean("dia28", false) };

        if (dia01[0]) {
            diaNumber=Dia01.dayNumber;
            diaHeaderRes=Dia01.dayTitleRes;
            diaTitleRes=Dia01.spaceStringRes;
            diaDescRes=Dia01.descStringRes;
        } else if (dia02[0]){
            diaNumber=Dia02.dayNumber;
            diaHeaderRes=Dia02.dayTitleRes;
            diaTitleRes=Dia02.routineTextRes;
            diaDescRes=Dia02.descTextRes;
        } else if (dia03[0]){
            diaNumber=Dia03.dayNumber;
            diaHeaderRes=Dia03.dayTitleRes;
            diaTitleRes=Dia03.routineRes;
            diaDescRes=Dia03.descriptionRes;
        } else if (dia04[0]){
            diaNumber=Dia04.dayNumber;
            diaHeaderRes=Dia04.dayTitleResId;
            diaTitleRes=Dia04.routineLabelResId;
            diaDescRes=Dia04.descResId;
        } else if (dia05[0]){
            diaNumber=Dia05.dayNumber;
            diaHeaderRes=Dia05.dayRes;
            diaTitleRes=Dia05.routineRes;
            diaDescRes=Dia05.descRes;
        } else if (dia06[0]){
            diaNumber=Dia06.dayNumber;
            diaHeaderRes=Dia06.dayTitleResId;
            diaTitleRes=Dia06.routineNameResId;
            diaDescRes=Dia06.descResId;
        } else if (dia07[0]){
            diaNumber=Dia07.dayNumber;
            diaHeaderRes=Dia07.dayNameRes;
            diaTitleRes=Dia07.routineNameRes;
            diaDescRes=Dia07.descriptionRes;
        } else if (dia08[0]){
            diaNumber=Dia08.dayNumberText;
            diaHeaderRes=Dia08.dayRes;
            diaTitleRes=Dia08.routineTitleRes;
            diaDescRes=Dia08.descriptionRes;
        } else if (dia09[0]){
            diaNumber=Dia09.dayNumber;
            diaHeaderRes=Dia09.dayTitleResId;
            diaTitleRes=Dia09.routineLabelResId;
            diaDescRes=Dia09.descriptionResId;
        } else if (dia10[0]){
            diaNumber=Dia10.dayNumber;
            diaHeaderRes=Dia10.dayLabelRes;
            diaTitleRes=Dia10.routineLabelRes;
            diaDescRes=Dia10.descriptionRes;
        } else if (dia11[0]){
            diaNumber=Dia11.dayNumber;
            diaHeaderRes=Dia11.dayRes;
            diaTitleRes=Dia11.routineRes;
            diaDescRes=Dia11.descRes;
        } else if (dia12[0]){
            diaNumber=Dia12.dayNumber;
            diaHeaderRes=Dia12.dayTitleRes;
            diaTitleRes=Dia12.spaceLabelRes;
            diaDescRes=Dia12.dayDescRes;
        } else if (dia13[0]){
            diaNumber=Dia13.dayNumber;
            diaHeaderRes=Dia13.dayTitleRes;
            diaTitleRes=Dia13.routineLabelRes;
            diaDescRes=Dia13.descriptionRes;
        } else if (dia14[0]){
            diaNumber=Dia14.dayNumber;
            diaHeaderRes=Dia14.diaRes;
            diaTitleRes=Dia14.titleRes;
            diaDescRes=Dia14.descRes;
        } else if (dia15[0]){
            diaNumber=Dia15.dayNumber;
            diaHeaderRes=Dia15.dayLabelResId;
            diaTitleRes=Dia15.routineTitleResId;
            diaDescRes=Dia15.descriptionResId;
        } else if (dia16[0]){
            diaNumber=Dia16.dayNumber;
            diaHeaderRes=Dia16.dayTitleResId;
            diaTitleRes=Dia16.routineTitleResId;
            diaDescRes=Dia16.descResId;
        } else if (dia17[0]){
            diaNumber=Dia17.dayText;
            diaHeaderRes=Dia17.dayRes;
            diaTitleRes=Dia17.routineLabelRes;
            diaDescRes=Dia17.descriptionRes;
        } else if (dia18[0]){
            diaNumber=Dia18.dayNumber;
            diaHeaderRes=Dia18.dayTitleResId;
            diaTitleRes=Dia18.routineResId;
            diaDescRes=Dia18.descResId;
        } else if (dia19[0]){
            diaNumber=Dia19.dayText;
            diaHeaderRes=Dia19.titleRes;
            diaTitleRes=Dia19.routineRes;
            diaDescRes=Dia19.descRes;
        } else if (dia20[0]){
            diaNumber=Dia20.dayNumber;
            diaHeaderRes=Dia20.dayTitleRes;
            diaTitleRes=Dia20.spaceLabelRes;
            diaDescRes=Dia20.descRes;
        } else if (dia21[0]){
            diaNumber=Dia21.dayNumber;
            diaHeaderRes=Dia21.dayTitleResId;
            diaTitleRes=Dia21.routineTitleResId;
            diaDescRes=Dia21.descriptionResId;
        } else if (dia22[0]){
            diaNumber=Dia22.dayNumber;
            diaHeaderRes=Dia22.dayTitleRes;
            diaTitleRes=Dia22.routineLabel;
            diaDescRes=Dia22.descriptionText;
        } else if (dia23[0]){
            diaNumber=Dia23.dayNumber;
            diaHeaderRes=Dia23.dayTitleResId;
            diaTitleRes=Dia23.routineNameResId;
            diaDescRes=Dia23.descriptionResId;
        } else if (dia24[0]){
            diaNumber=Dia24.day1;
            diaHeaderRes=Dia24.dayTitle1;
            diaTitleRes=Dia24.routineTitle1;
            diaDescRes=Dia24.desc1;
        } else if (dia25[0]){
            diaNumber=Dia25.dayNumber;
            diaHeaderRes=Dia25.dayNameRes;
            diaTitleRes=Dia25.titleRes;
            diaDescRes=Dia25.descRes;
        } else if (dia26[0]){
            diaNumber=Dia26.dayNumber;
            diaHeaderRes=Dia26.dayTitleRes;
            diaTitleRes=Dia26.routineTitleRes;
            diaDescRes=Dia26.descriptionRes;
        } else if (dia27[0]){
            diaNumber=Dia27.dayNumber;
            diaHeaderRes=Dia27.dayTitleRes;
            diaTitleRes=Dia27.routineLabelRes;
            diaDescRes=Dia27.dayDescRes;

        } else if (dia28[0]){
            diaNumber=Dia28.dayNumber;
            diaHeaderRes=Dia28.dayRes;
            diaTitleRes=Dia28.titleRes;
            diaDescRes=Dia28.descRes;

        }

        TextView tDia = (TextView) root.findViewById(R.id.tDia);
        tDia.setText(diaHeaderRes);


        TextView tNumberDia = (TextView) root.findViewById(R.id.tNumberDia);
        tNumberDia.setText(diaNumber);

        TextView tTittle = (TextView) root.findViewById(R.id.tTittle);
        tTittle.setText(diaTitleRes);

        TextView tDesc = (TextView) root.findViewById(R.id.tDesc);
        tDesc.setText(diaDescRes);

        ImageView imageView = (ImageView) root.findViewById(R.id.trofeo);
        imageView.startAnimation(
                AnimationUtils.loadAnimation(getContext(),R.anim.breath));



        Button buttonSalir=(Button) root.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            requireActivity().onBackPressed();
            showInterstitialAd();


        }});    //BOTON DE SALIR


        Button DoItAgain=(Button) root.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            replaceFragment(new app.exercise27.ExerciseFragment());
        }});





        ImageButton buttonShare = (ImageButton) root.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
            sendIntent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
        }});






        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoShape = new Shape.DrawableShape(drawable, true);


        konfettiView = root.findViewById(R.id.konfettiView);
        EmitterConfig emitter =new Emitter(5L, TimeUnit.SECONDS).perSecond (50);
        Party party = new PartyFactory(emitter).angle(270).spread(90).setSpeedBetween(1.0f, 5.0f).timeToLive(2000L).shapes(new Shape.Rectangle(0.2f), logoShape).position(0.0, 0.0, 1.0, 0.0).build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        startConfetti();



        // ------------------------------------------------------------------------------------- ADS

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                    }
                });

        // ------------------------------------------------------------------------------------- ADS

        return root;

    }

    // Replace Fragments in content_main

    public void replaceFragment(Fragment someFragment)

    {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, someFragment);

        transaction.commit();

    }

    public boolean isSubscribed(String sku) {
        SharedPreferences prefs = getPrefs();
        boolean subscribed = prefs.getBoolean(sku, false);
        return subscribed;
    }

    public boolean isFlagEnabled(String sku) {
        SharedPreferences prefs = getPrefs();
        boolean subscribed = prefs.getBoolean(sku, false);
        return subscribed;
    }

    public void startConfetti() {
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.<Shape>asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }


}
