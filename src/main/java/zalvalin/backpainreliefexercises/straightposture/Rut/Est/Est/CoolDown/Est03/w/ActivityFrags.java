package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.w;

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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer2.TimedExerciseFragment;
import com.bumptech.glide.Glide;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityFrags extends AppCompatActivity {
	private InterstitialAd interstitialAd;
	//Para los Anuncios
	private SharedPreferences getPrefs() {
		// Same preferences file as the other routine screens, so one stored purchase turns off ads
		// everywhere.
		return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
	}

	/**
	 * Shows the loaded interstitial only when none of the three subscription flags nor the pro key
	 * is set to true.
	 */
	private void showInterstitialIfNeeded() {
		// Si tiene alguna de las subs, no mostrar anuncios
		if (!isFlagEnabled(zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity.monthlySku)  &&
				!isFlagEnabled(zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity.biyearlySku)  &&
				!isFlagEnabled(zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity.yearlySku) &&
				!isKeyEnabled(SubsActivity.proSku) ){

			// The ad loads asynchronously from onCreate, so this stays null until loading succeeds
			// and again after a failure; in that case leaving shows no ad.
			if (interstitialAd != null) {
				interstitialAd.show(this);
			}
		}
	}
	//Para ver si tiene SUBS usando el nombre
	public boolean isKeyEnabled(String name) {
		// A missing key reads as false, so a user with no stored purchase is treated as not
		// subscribed and still sees ads.
		SharedPreferences sp = getPrefs();
		return sp.getBoolean(name, false);
	}
	//Para Ver si tiene SUBS usando la duracion (month, biyear, year)
	public boolean isFlagEnabled(String flag) {
		// Same lookup as isKeyEnabled against the same file; the two names only separate the
		// callers' intent.
		SharedPreferences sp = getPrefs();
		return sp.getBoolean(flag, false);
	}

	//Cargar un fragment
	public void showFragment(Fragment f) {
		// Uses replace rather than add, so content_main holds at most one fragment and each call
		// drops the previous one.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_main, f);
		ft.commit();
	}

	//onBackPressed

	@Override
	public void onBackPressed(){
		// Does not call super, so the back key never closes the screen directly; it always asks
		// through the confirmation dialog, and each press builds a new dialog.
		new ActivityFrags.CloseDialog(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Force portrain mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The layout must supply content_main, image, buttonInfoClases and buttonClose before the
		// lookups below, or findViewById returns null and the calls on it throw.
		setContentView(R.layout.activity_clase_ejercicio);

		// This routine uses TimedExerciseFragment as its timer, while the CoolEnt02 screen uses
		// ExerciseTimerFragment.
		showFragment(new TimedExerciseFragment());

		ImageView imageView =findViewById(R.id.image);
		// The header image comes from a static field on CoolEnt03, so this screen always shows
		// that routine's picture.
		imageView.setImageResource(CoolEnt03.imageRes);

		ImageView btnClases = (ImageView) findViewById(R.id.buttonInfoClases);
		btnClases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActivityFrags.ClassInfoDialog(ActivityFrags.this);
			}});

		ImageView btnClose = (ImageView) findViewById(R.id.buttonClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new ActivityFrags.CloseDialog(ActivityFrags.this);

			}});

		// AdMob Initialization
		MobileAds.initialize(this, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// Anuncio de interstitial
		AdRequest adRequest = new AdRequest.Builder().build();
		String idAnuncio =  getResources().getString(R.string.interstitial_ad_unit_id) ;
		// Loading starts here and finishes later; until onAdLoaded runs, the exit path below finds
		// no ad to show.
		InterstitialAd.load(this, idAnuncio, adRequest, new InterstitialAdLoadCallback() {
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
	 * Inner, not static, because Exit must call finish, startActivity and showInterstitialIfNeeded
	 * on the enclosing activity.
	 */
	private class CloseDialog {
		// Confirmation dialog for leaving the routine
		private CloseDialog(Context context) {
			final Dialog cerrarDialog = new Dialog(context);
			// requestWindowFeature has to come before setContentView, or Android throws.
			cerrarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cerrarDialog.setCancelable(true);
			cerrarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cerrarDialog.setContentView(R.layout.dialog_cerrar_rutina);
			cerrarDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Edits the window attributes in place before show, so the bottom-sheet style
			// animation is used on opening.
			cerrarDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			cerrarDialog.getWindow().setGravity(Gravity.BOTTOM);

			ImageView buttonCerrar = (ImageView) cerrarDialog.findViewById(R.id.buttonCerrar);
			Button buttonSalir = (Button) cerrarDialog.findViewById(R.id.buttonSalir);
			Button buttonContinuar = (Button) cerrarDialog.findViewById(R.id.buttonContinuar);

			buttonCerrar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cerrarDialog.dismiss();
				}
			});
			buttonSalir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ends this screen first, then reopens CoolEnt03 and shows the ad over the
					// returning flow; the dialog is left to close with the finishing activity.
					finish();
					Intent intent = new Intent(getApplicationContext(), CoolEnt03.class);
					startActivity(intent);
					// Mostrar interstitial
					showInterstitialIfNeeded();
				}
			});

			buttonContinuar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cerrarDialog.dismiss();
				}
			});
			cerrarDialog.show();
		}
	}
	/**
	 * Static and given a plain Context, so any screen can open it. The layout must hold
	 * buttonCerrar, text01 to text15, gif01 to gif15 and secs01 to secs15, since every lookup is
	 * used without a null check.
	 */
	public static class ClassInfoDialog {
		//Contructor
		public ClassInfoDialog(Context context) {
			final Dialog classInfoDialog = new Dialog(context);
			classInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			classInfoDialog.setCancelable(true);
			classInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			classInfoDialog.setContentView(R.layout.dialog_clases_no_equip);
			classInfoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			classInfoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			classInfoDialog.getWindow().setGravity(Gravity.BOTTOM);

			ImageView buttonCerrarClass = (ImageView) classInfoDialog.findViewById(R.id.buttonCerrar);
			buttonCerrarClass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					classInfoDialog.dismiss();
				}
			});
			//texts
			TextView text01 =(TextView) classInfoDialog.findViewById(R.id.text01);
			// Row n shows CoolEnt03.exerciseTitle n; the rows are fixed at fifteen, so a routine
			// with fewer exercises still fills all fifteen.
			text01.setText(CoolEnt03.exerciseTitle1);
			TextView text02 =(TextView) classInfoDialog.findViewById(R.id.text02);
			text02.setText(CoolEnt03.exerciseTitle2);
			TextView text03 =(TextView) classInfoDialog.findViewById(R.id.text03);
			text03.setText(CoolEnt03.exerciseTitle3);
			TextView text04 =(TextView) classInfoDialog.findViewById(R.id.text04);
			text04.setText(CoolEnt03.exerciseTitle4);
			TextView text05 =(TextView) classInfoDialog.findViewById(R.id.text05);
			text05.setText(CoolEnt03.exerciseTitle5);
			TextView text06 =(TextView) classInfoDialog.findViewById(R.id.text06);
			text06.setText(CoolEnt03.exerciseTitle6);
			TextView text07 =(TextView) classInfoDialog.findViewById(R.id.text07);
			text07.setText(CoolEnt03.exerciseTitle7);
			TextView text08 =(TextView) classInfoDialog.findViewById(R.id.text08);
			text08.setText(CoolEnt03.exerciseTitle8);
			TextView text09 =(TextView) classInfoDialog.findViewById(R.id.text09);
			text09.setText(CoolEnt03.exerciseTitle9);
			TextView text10 =(TextView) classInfoDialog.findViewById(R.id.text10);
			text10.setText(CoolEnt03.exerciseTitle10);
			TextView text11 =(TextView) classInfoDialog.findViewById(R.id.text11);
			text11.setText(CoolEnt03.exerciseTitle11);
			TextView text12 =(TextView) classInfoDialog.findViewById(R.id.text12);
			text12.setText(CoolEnt03.exerciseTitle12);
			TextView text13 =(TextView) classInfoDialog.findViewById(R.id.text13);
			text13.setText(CoolEnt03.exerciseTitle13);
			TextView text14 =(TextView) classInfoDialog.findViewById(R.id.text14);
			text14.setText(CoolEnt03.exerciseTitle14);
			TextView text15 =(TextView) classInfoDialog.findViewById(R.id.text15);
			text15.setText(CoolEnt03.exerciseTitle15);

			GifImageView gifView;
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif01);
			// ImageLoader loads each row's animation from the matching CoolEnt03 exerciseGif
			// field; the loads are started one after another before the dialog is shown.
			Glide.with(context).load(CoolEnt03.exerciseGif1).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif02);
			Glide.with(context).load(CoolEnt03.exerciseGif2).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif03);
			Glide.with(context).load(CoolEnt03.exerciseGif3).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif04);
			Glide.with(context).load(CoolEnt03.exerciseGif4).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif05);
			Glide.with(context).load(CoolEnt03.exerciseGif5).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif06);
			Glide.with(context).load(CoolEnt03.exerciseGif6).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif07);
			Glide.with(context).load(CoolEnt03.exerciseGif7).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif08);
			Glide.with(context).load(CoolEnt03.exerciseGif8).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif09);
			Glide.with(context).load(CoolEnt03.exerciseGif9).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif10);
			Glide.with(context).load(CoolEnt03.exerciseGif10).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif11);
			Glide.with(context).load(CoolEnt03.exerciseGif11).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif12);
			Glide.with(context).load(CoolEnt03.exerciseGif12).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif13);
			Glide.with(context).load(CoolEnt03.exerciseGif13).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif14);
			Glide.with(context).load(CoolEnt03.exerciseGif14).into(gifView);
			gifView = (GifImageView) classInfoDialog.findViewById(R.id.gif15);
			Glide.with(context).load(CoolEnt03.exerciseGif15).into(gifView);

			//Timer
			TextView textTimer =(TextView) classInfoDialog.findViewById(R.id.secs01);
			// Every row shows the same CoolEnt03.exerciseSeconds value; there is no per-exercise
			// duration here.
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs02);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs03);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs04);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs05);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs06);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs07);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs08);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs09);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs10);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs11);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs12);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs13);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs14);
			textTimer.setText(CoolEnt03.exerciseSeconds);
			textTimer =(TextView) classInfoDialog.findViewById(R.id.secs15);
			textTimer.setText(CoolEnt03.exerciseSeconds);


			classInfoDialog.show();

		}
	}

}
