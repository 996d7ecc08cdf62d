package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.w;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.bumptech.glide.Glide;
import app.exercise38.Exercise1TimerFragment;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    /**
     * Every screen reading these flags must use this same file name, or the stored purchase flags
     * will not be found.
     */
    private SharedPreferences getPrefs() {
        return  getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is shown only when no subscription or unlock flag is stored
    private void showInterstitialIfNeeded() {
        if (!hasSubscriptionFlag(SubsActivity.monthlySku)
                && !hasSubscriptionFlag(SubsActivity.biyearlySku)
                && !hasSubscriptionFlag(SubsActivity.yearlySku)
                && !hasUnlockFlag(SubsActivity.proSku)) {
            // The field stays null until the asynchronous load succeeds, and goes back to null if
            // it fails. Tapping exit before then shows no ad.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    /**
     * Reads the same preference file and default as hasSubscriptionFlag. Only the key passed in
     * differs.
     */
    public boolean hasUnlockFlag(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public boolean hasSubscriptionFlag(String key){
        return getPrefs().getBoolean(key, false);
    }

    public void showFragment (Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is never called, so the back key cannot close this screen by itself. The user must
     * pick exit in the dialog.
     */
    @Override
    public void onBackPressed() {
        new CloseDialog(ActivityFrags.this);
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated so the screen opens in portrait and is not rebuilt in
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // R.id.content_main must exist in activity_clase_ejercicio, so this call has to follow
        // setContentView.
        showFragment(new Exercise1TimerFragment());

        ImageView image = findViewById(R.id.image);
        // The header image comes from a static field on M03Act, so it shows whatever that field
        // holds when this screen is created.
        image.setImageResource(M03Act.imageRes);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InfoDialog info = new InfoDialog(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CloseDialog(ActivityFrags.this);
            }
        });

        // The listener is empty, so the ad load below starts without waiting for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives later on a callback. Until onAdLoaded runs, interstitialAd stays
        // null.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
    }

    /**
     * Static, so it holds no reference to the activity and can be opened from any Context. Each
     * call builds and shows a new dialog.
     */
    public static class InfoDialog
    {
        public InfoDialog(Context context)
        {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The window has to be resized and moved after the content is set. Together these
            // steps give a full-width sheet pinned to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close_button = dialog.findViewById(R.id.buttonCerrar);

            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The layout must contain all fifteen text, gif and secs ids. If one is missing,
            // findViewById returns null and the setText or into call below throws.
            TextView t01 = dialog.findViewById(R.id.text01);
            t01.setText(M03Act.title01);

            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(M03Act.title02);

            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(M03Act.title03);

            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(M03Act.title04);

            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(M03Act.title05);

            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(M03Act.title06);

            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(M03Act.title07);

            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(M03Act.title08);

            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(M03Act.title09);

            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(M03Act.title10);

            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(M03Act.title11);

            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(M03Act.title12);

            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(M03Act.title13);

            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(M03Act.title14);

            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(M03Act.title15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(M03Act.gifUrl01)
                    .into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(M03Act.gifUrl02)
                    .into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(M03Act.gifUrl03)
                    .into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(M03Act.gifUrl04)
                    .into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(M03Act.gifUrl05)
                    .into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(M03Act.gifUrl06)
                    .into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(M03Act.gifUrl07)
                    .into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(M03Act.gifUrl08)
                    .into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(M03Act.gifUrl09)
                    .into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(M03Act.gifUrl10)
                    .into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(M03Act.gifUrl11)
                    .into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(M03Act.gifUrl12)
                    .into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(M03Act.gifUrl13)
                    .into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(M03Act.gifUrl14)
                    .into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(M03Act.gifUrl15)
                    .into(gif15);

            // Every row gets the same M03Act.exerciseSeconds value. No exercise has its own
            // duration here.
            TextView s01 = dialog.findViewById(R.id.secs01);
            s01.setText(M03Act.exerciseSeconds);

            TextView s02 = dialog.findViewById(R.id.secs02);
            s02.setText(M03Act.exerciseSeconds);

            TextView s03 = dialog.findViewById(R.id.secs03);
            s03.setText(M03Act.exerciseSeconds);

            TextView s04 = dialog.findViewById(R.id.secs04);
            s04.setText(M03Act.exerciseSeconds);

            TextView s05 = dialog.findViewById(R.id.secs05);
            s05.setText(M03Act.exerciseSeconds);

            TextView s06 = dialog.findViewById(R.id.secs06);
            s06.setText(M03Act.exerciseSeconds);

            TextView s07 = dialog.findViewById(R.id.secs07);
            s07.setText(M03Act.exerciseSeconds);

            TextView s08 = dialog.findViewById(R.id.secs08);
            s08.setText(M03Act.exerciseSeconds);

            TextView s09 = dialog.findViewById(R.id.secs09);
            s09.setText(M03Act.exerciseSeconds);

            TextView s10 = dialog.findViewById(R.id.secs10);
            s10.setText(M03Act.exerciseSeconds);

            TextView s11 = dialog.findViewById(R.id.secs11);
            s11.setText(M03Act.exerciseSeconds);

            TextView s12 = dialog.findViewById(R.id.secs12);
            s12.setText(M03Act.exerciseSeconds);

            TextView s13 = dialog.findViewById(R.id.secs13);
            s13.setText(M03Act.exerciseSeconds);

            TextView s14 = dialog.findViewById(R.id.secs14);
            s14.setText(M03Act.exerciseSeconds);

            TextView s15 = dialog.findViewById(R.id.secs15);
            s15.setText(M03Act.exerciseSeconds);

            dialog.show();
        }
    }

    /**
     * Not static, because its buttons call finish, startActivity and showInterstitialIfNeeded on
     * the enclosing activity.
     */
    private class CloseDialog
    {
        private CloseDialog(Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close_button = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // finish only marks the activity to close once this handler returns. That is
                    // why the calls after it still run in this activity.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M03Act.class));
                    // This runs last, so the ad is shown over the newly started M03Act screen.
                    showInterstitialIfNeeded();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Does the same as the close icon. Only exit leaves the routine.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
