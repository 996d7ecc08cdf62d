/*
 * Runs one exercise screen. onCreate fixes portrait orientation, inflates the exercise layout,
 * puts a new ExerciseTimerFragment in content_main, shows WEnt07.warmUpImageRes and starts an
 * asynchronous interstitial ad load. The info icon opens InfoDialog, which fills fifteen rows from
 * WEnt07 static fields: a title, a GIF and one shared seconds value per row. The close icon and
 * the back key both open CloseDialog. Its exit button finishes this activity, launches WEnt07 and
 * then shows the ad only when it has loaded and none of four purchase flags in shared preferences
 * is true.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.w;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise2.ExerciseTimerFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;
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

/**
 * AppCompatActivity supplies the support fragment manager that showFragment relies on.
 */
public class ActivityFrags extends AppCompatActivity {

     /**
      * Set only by the load callback in onCreate: null before an ad arrives and null again after a
      * failed load. showInterstitial therefore tests it before calling show.
      */
     private InterstitialAd interstitialAd;

     /**
      * Opens the private preferences file with this literal name on every call. The four purchase
      * keys are read from it, so the name has to match the file they are saved into.
      */
     private SharedPreferences getPrefs() {
          return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
     }

     /**
      * Each condition short-circuits. If biyearlySku is true, yearlySku and proSku are never read
      * and no ad appears. If all flags are false but the ad has not loaded, the method returns
      * silently and is not called again by this code.
      */
     private void showInterstitial() {
          // Show the ad only to users without a subscription, and only once it has loaded.
          if (!isFlagSet(SubsActivity.monthlySku)
              && !isFlagSet(SubsActivity.biyearlySku)
              && !isFlagSet(SubsActivity.yearlySku)
              && !isFlagStored(SubsActivity.proSku) && interstitialAd != null) {
               interstitialAd.show(this);
          }
     }

     /**
      * Returns the stored boolean for skuId, or false if nothing is stored under it. It uses the
      * same file and default as isFlagSet, so the two methods always agree.
      */
     public boolean isFlagStored(String skuId) {
          return getPrefs().getBoolean(skuId , false); // Retrieve the stored boolean value
     }

     /**
      * showInterstitial calls this for monthlySku, biyearlySku and yearlySku, and isFlagStored
      * only for proSku.
      */
     public boolean isFlagSet(String skuId) {
          return getPrefs().getBoolean(skuId , false);
     }

     /**
      * Replaces the current fragment in content_main. commit() schedules the change on the main
      * thread rather than running it now. Committing after onSaveInstanceState throws
      * IllegalStateException.
      */
     public void showFragment(Fragment fragment){
          FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
          transaction.replace(R.id.content_main,fragment);
          transaction.commit();
     }


     /**
      * An inner class, so its listeners can reach finish, startActivity and showInterstitial of
      * the enclosing activity. Creating one shows a fresh dialog, and the instance is not stored
      * anywhere.
      */
     private class CloseDialog {
          private CloseDialog(Context context) {
               final Dialog dialog = new Dialog(context);
               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               // Cancelable: the back key or a touch outside closes it, just like the close icon
               // and the continue button, with no other effect.
               dialog.setCancelable(true);
               // The window background is transparent so only the shape drawn by
               // dialog_cerrar_rutina shows.
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               dialog.setContentView(R.layout.dialog_cerrar_rutina);

               // Called after setContentView: the window is full width with wrapped height,
               // anchored at the bottom and animated with DialogAnimation.
               dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
               dialog.getWindow().setGravity(Gravity.BOTTOM);

               // All three ids must be present in dialog_cerrar_rutina. A missing one makes
               // findViewById return null, and the next setOnClickListener throws.
               ImageView ImageCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
               Button ButtonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
               Button ButtonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

               ImageCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         dialog.dismiss();
                    }
               });

               ButtonSalir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         // finish() only schedules the close, so the two calls after it still run,
                         // using this activity as their context.
                         finish();
                         startActivity(new Intent(getApplicationContext(), WEnt07.class));
                         showInterstitial();
                    }
               });
               ButtonContinuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         dialog.dismiss();
                    }
               });


               dialog.show();
          }
     }

     /**
      * super is not called, so the back key only opens the exit confirmation. Pressing back again
      * while that dialog is focused cancels it.
      */
     @Override
     public void onBackPressed() {
          new CloseDialog(this);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Set before the layout is inflated. If the device is in landscape, this may recreate
          // the activity and run onCreate again.
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

          // Has to run before showFragment and the findViewById calls below, because content_main,
          // image, buttonInfoClases and buttonClose are defined in this layout.
          setContentView(R.layout.activity_clase_ejercicio);
          // Executes on every onCreate, so after recreation a restored fragment in content_main is
          // swapped for a new ExerciseTimerFragment.
          showFragment(new ExerciseTimerFragment());

          ImageView image = findViewById(R.id.image);
          // The header image comes from WEnt07.warmUpImageRes.
          image.setImageResource(WEnt07.warmUpImageRes);

          ImageView imageInfo = findViewById(R.id.buttonInfoClases);
          imageInfo.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // InfoDialog is a static class, so it gets the activity only in its role as a
                    // Context.
                    new InfoDialog(ActivityFrags.this);
               }
          });

          ImageView ImageCerrar = findViewById(R.id.buttonClose);
          ImageCerrar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    new CloseDialog(ActivityFrags.this);
               }
          });

          // The initialization listener does nothing, so the load below does not wait for it.
          MobileAds.initialize(this, new OnInitializationCompleteListener() {
               @Override
               public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
               }
          });

          // Load an interstitial ad.
          final AdRequest adRequest = new AdRequest.Builder().build();

          // Loading runs in the background. Until onAdLoaded runs, the field stays null and
          // showInterstitial shows nothing. The ad unit id is taken from a string resource.
          InterstitialAd.load(this,
                  getResources().getString(R.string.interstitial_ad_unit_id),
                  adRequest, new InterstitialAdLoadCallback() {
                       @Override
                       public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                       }
                       @Override
                       public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                       }
                  });
     }


     /**
      * Static, so it depends only on the passed Context and WEnt07 static fields. It expects views
      * numbered 01 to 15 in dialog_clases_no_equip. A missing id yields null from findViewById and
      * a NullPointerException on the next call.
      */
     public static class InfoDialog {
          public InfoDialog(Context context) {
               final Dialog dialog = new Dialog(context);
               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialog.setCancelable(true);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               dialog.setContentView(R.layout.dialog_clases_no_equip);

               dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
               dialog.getWindow().setGravity(Gravity.BOTTOM);

               ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

               buttonCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         dialog.dismiss();
                    }
               });

               // Titles map by number: textNN shows WEnt07.exerciseTitleNN, so text12 gets
               // exerciseTitle12.
               TextView text01 = dialog.findViewById(R.id.text01);
               text01.setText(WEnt07.exerciseTitle01);
               TextView text02 = dialog.findViewById(R.id.text02);
               text02.setText(WEnt07.exerciseTitle02);
               TextView text03 = dialog.findViewById(R.id.text03);
               text03.setText(WEnt07.exerciseTitle03);
               TextView text04 = dialog.findViewById(R.id.text04);
               text04.setText(WEnt07.exerciseTitle04);
               TextView text05 = dialog.findViewById(R.id.text05);
               text05.setText(WEnt07.exerciseTitle05);
               TextView text06 = dialog.findViewById(R.id.text06);
               text06.setText(WEnt07.exerciseTitle06);
               TextView text07 = dialog.findViewById(R.id.text07);
               text07.setText(WEnt07.exerciseTitle07);
               TextView text08 = dialog.findViewById(R.id.text08);
               text08.setText(WEnt07.exerciseTitle08);
               TextView text09 = dialog.findViewById(R.id.text09);
               text09.setText(WEnt07.exerciseTitle09);
               TextView text10 = dialog.findViewById(R.id.text10);
               text10.setText(WEnt07.exerciseTitle10);
               TextView text11 = dialog.findViewById(R.id.text11);
               text11.setText(WEnt07.exerciseTitle11);
               TextView text12 = dialog.findViewById(R.id.text12);
               text12.setText(WEnt07.exerciseTitle12);
               TextView text13 = dialog.findViewById(R.id.text13);
               text13.setText(WEnt07.exerciseTitle13);
               TextView text14 = dialog.findViewById(R.id.text14);
               text14.setText(WEnt07.exerciseTitle14);
               TextView text15 = dialog.findViewById(R.id.text15);
               text15.setText(WEnt07.exerciseTitle15);

               // Each GIF is requested through Glide, which loads it asynchronously, bound to the
               // given context. Images can therefore fill in after the dialog is shown.
               GifImageView gif01 = dialog.findViewById(R.id.gif01);
               Glide.with(context).load(WEnt07.exerciseGif01).into(gif01);
               GifImageView gif02 = dialog.findViewById(R.id.gif02);
               Glide.with(context).load(WEnt07.exerciseGif02).into(gif02);
               GifImageView gif03 = dialog.findViewById(R.id.gif03);
               Glide.with(context).load(WEnt07.exerciseGif03).into(gif03);
               GifImageView gif04 = dialog.findViewById(R.id.gif04);
               Glide.with(context).load(WEnt07.exerciseGif04).into(gif04);
               GifImageView gif05 = dialog.findViewById(R.id.gif05);
               Glide.with(context).load(WEnt07.exerciseGif05).into(gif05);
               GifImageView gif06 = dialog.findViewById(R.id.gif06);
               Glide.with(context).load(WEnt07.exerciseGif06).into(gif06);
               GifImageView gif07 = dialog.findViewById(R.id.gif07);
               Glide.with(context).load(WEnt07.exerciseGif07).into(gif07);
               GifImageView gif08 = dialog.findViewById(R.id.gif08);
               Glide.with(context).load(WEnt07.exerciseGif08).into(gif08);
               GifImageView gif09 = dialog.findViewById(R.id.gif09);
               Glide.with(context).load(WEnt07.exerciseGif09).into(gif09);
               GifImageView gif10 = dialog.findViewById(R.id.gif10);
               Glide.with(context).load(WEnt07.exerciseGif10).into(gif10);
               GifImageView gif11 = dialog.findViewById(R.id.gif11);
               Glide.with(context).load(WEnt07.exerciseGif11).into(gif11);
               GifImageView gif12 = dialog.findViewById(R.id.gif12);
               Glide.with(context).load(WEnt07.exerciseGif12).into(gif12);
               GifImageView gif13 = dialog.findViewById(R.id.gif13);
               Glide.with(context).load(WEnt07.exerciseGif13).into(gif13);
               GifImageView gif14 = dialog.findViewById(R.id.gif14);
               Glide.with(context).load(WEnt07.exerciseGif14).into(gif14);
               GifImageView gif15 = dialog.findViewById(R.id.gif15);
               Glide.with(context).load(WEnt07.exerciseGif15).into(gif15);


               // The same exerciseSeconds value is written into all fifteen rows; no row has its
               // own duration.
               TextView secs01 = dialog.findViewById(R.id.secs01);
               secs01.setText(WEnt07.exerciseSeconds);
               TextView secs02 = dialog.findViewById(R.id.secs02);
               secs02.setText(WEnt07.exerciseSeconds);
               TextView secs03 = dialog.findViewById(R.id.secs03);
               secs03.setText(WEnt07.exerciseSeconds);
               TextView secs04 = dialog.findViewById(R.id.secs04);
               secs04.setText(WEnt07.exerciseSeconds);
               TextView secs05 = dialog.findViewById(R.id.secs05);
               secs05.setText(WEnt07.exerciseSeconds);
               TextView secs06 = dialog.findViewById(R.id.secs06);
               secs06.setText(WEnt07.exerciseSeconds);
               TextView secs07 = dialog.findViewById(R.id.secs07);
               secs07.setText(WEnt07.exerciseSeconds);
               TextView secs08 = dialog.findViewById(R.id.secs08);
               secs08.setText(WEnt07.exerciseSeconds);
               TextView secs09 = dialog.findViewById(R.id.secs09);
               secs09.setText(WEnt07.exerciseSeconds);
               TextView secs10 = dialog.findViewById(R.id.secs10);
               secs10.setText(WEnt07.exerciseSeconds);
               TextView secs11 = dialog.findViewById(R.id.secs11);
               secs11.setText(WEnt07.exerciseSeconds);
               TextView secs12 = dialog.findViewById(R.id.secs12);
               secs12.setText(WEnt07.exerciseSeconds);
               TextView secs13 = dialog.findViewById(R.id.secs13);
               secs13.setText(WEnt07.exerciseSeconds);
               TextView secs14 = dialog.findViewById(R.id.secs14);
               secs14.setText(WEnt07.exerciseSeconds);
               TextView secs15 = dialog.findViewById(R.id.secs15);
               secs15.setText(WEnt07.exerciseSeconds);

               // Called once titles and seconds are set and all GIF requests have started.
               dialog.show();
          }
     }

     }
