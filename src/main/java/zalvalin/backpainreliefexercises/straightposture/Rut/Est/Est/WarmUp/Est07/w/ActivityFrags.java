package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.LoadAdError;
import exercise3.ExerciseOneFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityFrags extends AppCompatActivity {
    
    private InterstitialAd interstitialAd;

    private SharedPreferences getPrefs() {
        // Every flag is read from this one private preferences file; a missing key reads as false,
        // so a fresh install counts as unsubscribed.
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    // The ad is shown only when no subscription or purchase flag is stored.
    private void showInterstitialAd() {

        // The ad is skipped if any one of the four flags is true; all three subscription keys and
        // the pro key must read false.
        if (!isSubscribed(SubsActivity.monthlySku) && !isSubscribed(SubsActivity.biyearlySku) && !isSubscribed(SubsActivity.yearlySku)
                && !hasPurchase(SubsActivity.proSku)) {
            // The field stays null until the load callback stores an ad, and goes back to null on
            // a load failure, so an early exit shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * This reads the same store, in the same way, as isSubscribed; only the key passed in differs.
     */
    public boolean hasPurchase(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscribed(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly, because super is not called. Each press creates a
        // new exit dialog.
        new ExitDialog(ActivityFrags.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // This runs on every creation, including recreation with saved state, and always replaces
        // whatever is in content_main with the first fragment.
        replaceFragment(new ExerciseOneFragment());

        ImageView headerImg = (ImageView) findViewById(R.id.image);

        // The header comes from a static on the entry class, so it must be set before this screen
        // opens.
        headerImg.setImageResource(WaEnt07.imageRes);

        ImageView clasesInfoButton = findViewById(R.id.buttonInfoClases);

        clasesInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InfoDialog(ActivityFrags.this);
            }
        });

        ImageView cerrarButton = findViewById(R.id.buttonClose);

        cerrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExitDialog(ActivityFrags.this);

            }
        });

        // The initialization callback is empty; the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. interstitialAd is assigned only inside this callback, and a
        // later result overwrites it.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * This is static, so any Context works. The layout must define text01 to text15, gif01 to
     * gif15 and secs01 to secs15; a missing id yields a null view and setText throws.
     */
    public static class InfoDialog {
        public InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // The size, animation and gravity are applied after the content is set, so the sheet
            // spans the full width and sits at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView title01 = dialog.findViewById(R.id.text01);
            TextView title02 = dialog.findViewById(R.id.text02);
            TextView title03 = dialog.findViewById(R.id.text03);
            TextView title04 = dialog.findViewById(R.id.text04);
            TextView title05 = dialog.findViewById(R.id.text05);
            TextView title06 = dialog.findViewById(R.id.text06);
            TextView title07 = dialog.findViewById(R.id.text07);
            TextView title08 = dialog.findViewById(R.id.text08);
            TextView title09 = dialog.findViewById(R.id.text09);
            TextView title10 = dialog.findViewById(R.id.text10);
            TextView title11 = dialog.findViewById(R.id.text11);
            TextView title12 = dialog.findViewById(R.id.text12);
            TextView title13 = dialog.findViewById(R.id.text13);
            TextView title14 = dialog.findViewById(R.id.text14);
            TextView title15 = dialog.findViewById(R.id.text15);

            title01.setText(WaEnt07.title01);
            title02.setText(WaEnt07.title02);
            title03.setText(WaEnt07.title03);
            title04.setText(WaEnt07.title04);
            title05.setText(WaEnt07.title05);
            title06.setText(WaEnt07.title06);
            title07.setText(WaEnt07.title07);
            title08.setText(WaEnt07.title08);
            title09.setText(WaEnt07.title09);
            title10.setText(WaEnt07.title10);
            title11.setText(WaEnt07.title11);
            title12.setText(WaEnt07.title12);
            title13.setText(WaEnt07.title13);
            title14.setText(WaEnt07.title14);
            title15.setText(WaEnt07.title15);

            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            // This entry class names its fields gif01 to gif15, so the rows here read different
            // names than in other sets.
            Glide.with(context).load(WaEnt07.gif01).into(gifView01);

            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(WaEnt07.gif02).into(gifView02);

            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(WaEnt07.gif03).into(gifView03);

            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(WaEnt07.gif04).into(gifView04);

            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(WaEnt07.gif05).into(gifView05);

            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(WaEnt07.gif06).into(gifView06);

            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(WaEnt07.gif07).into(gifView07);

            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(WaEnt07.gif08).into(gifView08);

            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(WaEnt07.gif09).into(gifView09);

            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(WaEnt07.gif10).into(gifView10);

            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(WaEnt07.gif11).into(gifView11);

            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(WaEnt07.gif12).into(gifView12);

            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(WaEnt07.gif13).into(gifView13);

            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(WaEnt07.gif14).into(gifView14);

            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(WaEnt07.gif15).into(gifView15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            TextView secs15 = dialog.findViewById(R.id.secs15);

            // Every row shows the same duration value.
            secs01.setText(WaEnt07.exerciseSeconds);
            secs02.setText(WaEnt07.exerciseSeconds);
            secs03.setText(WaEnt07.exerciseSeconds);
            secs04.setText(WaEnt07.exerciseSeconds);
            secs05.setText(WaEnt07.exerciseSeconds);
            secs06.setText(WaEnt07.exerciseSeconds);
            secs07.setText(WaEnt07.exerciseSeconds);
            secs08.setText(WaEnt07.exerciseSeconds);
            secs09.setText(WaEnt07.exerciseSeconds);
            secs10.setText(WaEnt07.exerciseSeconds);
            secs11.setText(WaEnt07.exerciseSeconds);
            secs12.setText(WaEnt07.exerciseSeconds);
            secs13.setText(WaEnt07.exerciseSeconds);
            secs14.setText(WaEnt07.exerciseSeconds);
            secs15.setText(WaEnt07.exerciseSeconds);

            dialog.show();

        }
    }

    /**
     * This is an inner class, not static, because its buttons call finish, startActivity and
     * showInterstitialAd on the enclosing activity.
     */
    private class ExitDialog {
        private ExitDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets back or an outside tap dismiss it, just like the close and
            // continue buttons.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the close, so the following lines still run on this
                    // activity.
                    finish();
                    // This returns to the routine entry screen for this set as a new activity.
                    startActivity(new Intent(getApplicationContext(), WaEnt07.class));
                    // This runs after the entry screen is requested, while this activity is
                    // finishing.
                    showInterstitialAd();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
