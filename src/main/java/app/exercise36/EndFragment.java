package app.exercise36;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

public class EndFragment extends Fragment {

   public static int dayLabelRes;
   public static int titleRes;
   public static int descRes;

   public static String dayNumber;
   private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape confettiLogo=null;

    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean isUnlocked(String productId) {
        return prefs().getBoolean(productId, false);
    }

    public boolean isSubscribed(String productId) {
        return prefs().getBoolean(productId, false);
    }

    private void showAdIfNotSubscribed() {
        if (!isSubscribed(SubsActivity.monthlySku)
                && !isSubscribed(SubsActivity.biyearlySku)
                && !isSubscribed(SubsActivity.yearlySku)
                && !isUnlocked(SubsActivity.proSku)) {

            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_clase_final_planes_est,container,false);


        SharedPreferences day;
        day = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        boolean[] diaUno = {day.getBoolean("dia01", true)};
        boolean[] diaDos = {day.getBoolean("dia02", false)};
        boolean[] diaTres = {day.getBoolean("dia03", false)};
        boolean[] diaCuatro = {day.getBoolean("dia04", false)};
        boolean[] diaCinco = {day.getBoolean("dia05", false)};
        boolean[] diaSeis = {day.getBoolean("dia06", false)};
        boolean[] diaSiete = {day.getBoolean("dia07", false)};
        boolean[] diaOcho = {day.getBoolean("dia08", false)};
        boolean[] diaNueve = {day.getBoolean("dia09", false)};
        boolean[] diaDies = {day.getBoolean("dia10", false)};
        boolean[] diaOnce = {day.getBoolean("dia11", false)};
        boolean[] diaDoce = {day.getBoolean("dia12", false)};
        boolean[] diaTrece = {day.getBoolean("dia13", false)};
        boolean[] diaCatorce = {day.getBoolean("dia14", false)};
        boolean[] diaQuince = {day.getBoolean("dia15", false)};
        boolean[] diaDiesiseis = {day.getBoolean("dia16", false)};
        boolean[] diaDiesisiete = {day.getBoolean("dia17", false)};
        boolean[] diaDiesiocho = {day.getBoolean("dia18", false)};
        boolean[] diaDiesinueve = {day.getBoolean("dia19", false)};
        boolean[] diaVeinte = {day.getBoolean("dia20", false)};
        boolean[] diaVeintiuno = {day.getBoolean("dia21", false)};
        boolean[] diaVeintidos = {day.getBoolean("dia22", false)};
        boolean[] diaVeintitres = {day.getBoolean("dia23", false)};
        boolean[] diaVeintitrescuatro = {day.getBoolean("dia24", false)};
        boolean[] diaVeitiincinco = {day.getBoolean("dia25", false)};
        boolean[] diaVeintiseis = {day.getBoolean("dia26", false)};
        boolean[] diaVeintisiete = {day.getBoolean("dia27", false)};
        boolean[] diaVeintiocho = {day.getBoolean("dia28", false)};


        // Texts of the first day flagged in the plan's preferences
        if(diaUno[0]){
            //1
            dayNumber = Dia01.dayNumber;
            dayLabelRes = Dia01.dayLabelRes;
            titleRes = Dia01.routineRes;
            descRes = Dia01.descriptionRes;
        }
        else if(diaDos[0]){
            //2
            dayNumber = Dia02.dayNumber;
            dayLabelRes = Dia02.dayTitleResId;
            titleRes = Dia02.spaceLabelResId;
            descRes = Dia02.descriptionResId;
        }
        else if(diaTres[0]){
            //3
            dayNumber = Dia03.dayNumber;
            dayLabelRes = Dia03.dayNameRes;
            titleRes = Dia03.routineNameRes;
            descRes = Dia03.routineDescRes;
        }

        else if(diaCuatro[0]){
            //4
            dayNumber = Dia04.dayNumber;
            dayLabelRes = Dia04.dayTitleRes;
            titleRes = Dia04.routineLabelRes;
            descRes = Dia04.descriptionRes;
        }

        else if(diaCinco[0]){
            //5
            dayNumber = Dia05.dayNumber;
            dayLabelRes = Dia05.dayTitleRes;
            titleRes = Dia05.routineTitleRes;
            descRes = Dia05.descriptionRes;
        }

        else if(diaSeis[0]){
            //6
            dayNumber = Dia06.dayNumber;
            dayLabelRes = Dia06.dayTitleRes;
            titleRes = Dia06.routineLabelRes;
            descRes = Dia06.descRes;
        }
        else if(diaSiete[0]){
            //7
            dayNumber = Dia07.dayNumber;
            dayLabelRes = Dia07.dayNameRes;
            titleRes = Dia07.routineTitleRes;
            descRes = Dia07.descriptionRes;
        }
        else if(diaOcho[0]){
            //8
            dayNumber = Dia08.dayNumber;
            dayLabelRes = Dia08.dayTitleRes;
            titleRes = Dia08.routineTitleRes;
            descRes = Dia08.descriptionRes;
        }
        else if(diaNueve[0]){
            //9
            dayNumber = Dia09.dayNumber;
            dayLabelRes = Dia09.dayTitleResId;
            titleRes = Dia09.routineLabelResId;
            descRes = Dia09.descResId;
        }

        else if(diaDies[0]){
            //10
            dayNumber = Dia10.dayNumber;
            dayLabelRes = Dia10.dayTitleRes;
            titleRes = Dia10.routineLabelRes;
            descRes = Dia10.descriptionRes;
        }

        else if(diaOnce[0]){
            //11
            dayNumber = Dia11.dayNumber;
            dayLabelRes = Dia11.titleRes;
            titleRes = Dia11.routineRes;
            descRes = Dia11.descRes;
        }

        else if(diaDoce[0]){
            //12
            dayNumber = Dia12.dayNumber;
            dayLabelRes = Dia12.dayTitleRes;
            titleRes = Dia12.routineRes;
            descRes = Dia12.descRes;
        }

        else if(diaTrece[0]){
            //13
            dayNumber = Dia13.dayNumber;
            dayLabelRes = Dia13.dayTitleRes;
            titleRes = Dia13.routineLabelRes;
            descRes = Dia13.dayDescRes;
        }
        else if(diaCatorce[0]){
            //14
            dayNumber = Dia14.dayNumber;
            dayLabelRes = Dia14.dayRes;
            titleRes = Dia14.routineName;
            descRes = Dia14.infoDescription;
        }
        else if(diaQuince[0]){
            //15
            dayNumber = Dia15.dayNumber;
            dayLabelRes = Dia15.dayTitle;
            titleRes = Dia15.routineTitle;
            descRes = Dia15.routineDesc;
        }
        else if(diaDiesiseis[0]){
            //16
            dayNumber = Dia16.dayNumber;
            dayLabelRes = Dia16.dayRes;
            titleRes = Dia16.routineRes;
            descRes = Dia16.descRes;
        }
        else if(diaDiesisiete[0]){
            //17
            dayNumber = Dia17.dayNumber;
            dayLabelRes = Dia17.dayTitleResId;
            titleRes = Dia17.spaceTitleResId;
            descRes = Dia17.descriptionResId;
        }
        else if(diaDiesiocho[0]){
            //18
            dayNumber = Dia18.dayNumber;
            dayLabelRes = Dia18.dayTitleRes;
            titleRes = Dia18.routineTitleRes;
            descRes = Dia18.descriptionRes;
        }

        else if(diaDiesinueve[0]){
            //19
            dayNumber = Dia19.dayNumber;
            dayLabelRes = Dia19.dayTitleResId;
            titleRes = Dia19.routineLabelResId;
            descRes = Dia19.descriptionResId;
        }
        else if(diaVeinte[0]){
            //20
            dayNumber = Dia20.dayNumber;
            dayLabelRes = Dia20.dayTitleRes;
            titleRes = Dia20.routineLabelRes;
            descRes = Dia20.descRes;
        }
        else if(diaVeintiuno[0]){
            //21
            dayNumber = Dia21.dayNumber;
            dayLabelRes = Dia21.dayTitleResId;
            titleRes = Dia21.routineNameResId;
            descRes = Dia21.descriptionResId;
        }

        else if(diaVeintidos[0]){
            //22
            dayNumber = Dia22.dia;
            dayLabelRes = Dia22.titulo_dia;
            titleRes = Dia22.titulo_rutina;
            descRes = Dia22.desc_rutina;
        }

        else if(diaVeintitres[0]){
            //23
            dayNumber = Dia23.dayNumber;
            dayLabelRes = Dia23.dayTitleRes;
            titleRes = Dia23.routineRes;
            descRes = Dia23.descRes;
        }
        else if(diaVeintitrescuatro[0]){
            //24
            dayNumber = Dia24.dayNumber;
            dayLabelRes = Dia24.titleResId;
            titleRes = Dia24.routineLabelResId;
            descRes = Dia24.descriptionResId;
        }
        else if(diaVeitiincinco[0]){
            //25
            dayNumber = Dia25.dayNumber;
            dayLabelRes = Dia25.dayTitleRes;
            titleRes = Dia25.routineNameRes;
            descRes = Dia25.descriptionRes;
        }
        else if(diaVeintiseis[0]){
            //26
            dayNumber = Dia26.dayNumber;
            dayLabelRes = Dia26.dayResId;
            titleRes = Dia26.routineResId;
            descRes = Dia26.descResId;
        }
        else if(diaVeintisiete[0]){
            //27
            dayNumber = Dia27.dayNumber;
            dayLabelRes = Dia27.dayTitleRes;
            titleRes = Dia27.routineLabelRes;
            descRes = Dia27.descriptionRes;
        }
        else if(diaVeintiocho[0]){
            //28
            dayNumber = Dia28.dayNumber;
            dayLabelRes = Dia28.dayResId;
            titleRes = Dia28.routineLabelResId;
            descRes = Dia28.descriptionResId;
        }


        TextView tdia = (TextView) view.findViewById  (R.id.tDia);
        tdia.setText(dayLabelRes);

        TextView tnumber = (TextView) view.findViewById  (R.id.tNumberDia);
        tnumber.setText(dayNumber);

        TextView routine = (TextView) view.findViewById  (R.id.tTittle);
        routine.setText(titleRes);

        TextView tdesc = (TextView) view.findViewById  (R.id.tDesc);
        tdesc.setText(descRes);


        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        ImageView imgTextView = (ImageView)view.findViewById(R.id.trofeo);
        imgTextView.startAnimation(animation);


        Button button = (Button) view.findViewById(R.id.buttonSalir);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View viewI) {
                requireActivity().onBackPressed();
                showAdIfNotSubscribed();
            }
        });

        Button button2 = (Button) view.findViewById(R.id.DoItAgain);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateTo(new ExerciseFragment());
            }
        });

        ImageButton inviteFriend = (ImageButton) view.findViewById(R.id.buttonShare);
        inviteFriend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = getContext().getResources().getString(R.string.url_App);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        //ADD logo
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        confettiLogo = new Shape.DrawableShape(drawable, true);

        //Konfetti
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party= new PartyFactory(emitter).angle(270).spread(90).setSpeedBetween(1f ,5f).timeToLive(2000L).shapes(new Shape.Rectangle(0.2f), confettiLogo).position( 0, 0, 1, 0).build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewI) {

                konfettiView.start(party);

            }
        });
        launchConfetti();

                MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest2=new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }

                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

                return view;
   }

    public void launchConfetti() {
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        List<Shape> shapeList= Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,  confettiLogo);
        List<Integer> colours = Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF);

        Party party= new PartyFactory(emitter).angle(90).spread(360).shapes(shapeList).colors(colours).setSpeedBetween(0f, 15f).position(new Position.Relative(0,0).between(new Position.Relative(1, 0))).build();
        konfettiView.start(party);

    }
}
