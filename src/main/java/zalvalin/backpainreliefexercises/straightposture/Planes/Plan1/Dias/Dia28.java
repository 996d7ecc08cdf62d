/*
 * Shows one day of a stretching plan as a list of fifteen exercises and runs a short lead-in
 * countdown before the exercise screen opens. onCreate fills public static fields with the day's
 * text, image strings and times, then binds them to the list rows and the info dialog. The
 * continue button calls comenzar, which starts a timer that updates the clock and progress bar.
 * When the timer runs out, the activity plays an alert, speaks the first exercise title, opens
 * ActFrags and closes its task. Two flags, volviendo and desactivado, are shared by the click
 * handlers, the lifecycle methods and the timer callbacks, and stop the countdown.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each click handler stops the countdown by setting a flag that the timer polls. onPause cancels
 * the timer directly and decides whether onResume should start it again.
 */
public class Dia28 extends AppCompatActivity {
	/**
	 * Drawn turned by 180 degrees. Each tick sets it to the hundreds of milliseconds left, and
	 * onFinish resets it to 0.
	 */
	private ProgressBar progressBar;

	/**
	 * Shows the whole seconds left, truncated, so 9950 ms shows as "9".
	 */
	private TextView timerText;

	/**
	 * Shows the start prompt until the first live tick clears it.
	 */
	private TextView statusText;

	/**
	 * Set by pause, info, settings and the exercise rows. The next tick then cancels the timer,
	 * and onFinish does nothing. comenzar clears it.
	 */
	private boolean desactivado = false;

	/**
	 * Set by the back action and the exercise rows. It has the same effect on the timer as
	 * desactivado, and onPause also reads it.
	 */
	private boolean volviendo = false;
	/**
	 * The timer made by the latest comenzar call, or null before the first start. comenzar and
	 * onPause cancel it.
	 */
	private TickCountdownTimer timer;
	/**
	 * True only when onPause stopped a timer that was still live. onResume clears it after
	 * restarting the countdown.
	 */
	private boolean resumeCountdown = false;

	/**
	 * Created and initialised in onCreate before any handler can call speak.
	 */
	private SpeechHelper speech = null;

	/**
	 * The time left in the lead-in. It starts at 10 s and each live tick updates it, so a later
	 * comenzar continues from where the countdown stopped instead of starting over.
	 */
	private long tiempoEnMS = 10000L;

	/**
	 * Read for the "pito" and "voz" switches. Both default to true when they are unset.
	 */
	private SharedPreferences sharedPrefs;

	/**
	 * The public static fields below hold one value per class, not per instance. Each onCreate
	 * overwrites them, and other classes can read them.
	 */
	public static int dayTitleRes;

	public static int routineNameRes;

	public static int coachNameRes;

	public static int descriptionRes;

	public static String dayNumber;

	public static String restSeconds;

	public static String exerciseSeconds;

	public static int planTitleRes;

	public static int imageRes;

	/**
	 * The exercise fields come in sets of four for each of slots 1 to 15: title, description,
	 * image string and video string. The same slot number drives the row text, the image, the
	 * click extras and the layout ids.
	 */
	public static String exerciseTitle1;

	public static String exerciseDesc1;

	public static String exerciseGif1;

	public static String exerciseVideo1;

	public static String exerciseTitle2;

	public static String exerciseDesc2;

	public static String exerciseGif2;

	public static String exerciseVideo2;

	public static String exerciseTitle3;

	public static String exerciseDesc3;

	public static String exerciseGif3;

	public static String exerciseVideo3;

	public static String exerciseTitle4;

	public static String exerciseDesc4;

	public static String exerciseGif4;

	public static String exerciseVideo4;

	public static String exerciseTitle5;

	public static String exerciseDesc5;

	public static String exerciseGif5;

	public static String exerciseVideo5;

	public static String exerciseTitle6;

	public static String exerciseDesc6;

	public static String exerciseGif6;

	public static String exerciseVideo6;

	public static String exerciseTitle7;

	public static String exerciseDesc7;

	public static String exerciseGif7;

	public static String exerciseVideo7;

	public static String exerciseTitle8;

	public static String exerciseDesc8;

	public static String exerciseGif8;

	public static String exerciseVideo8;

	public static String exerciseTitle9;

	public static String exerciseDesc9;

	public static String exerciseGif9;

	public static String exerciseVideo9;

	public static String exerciseTitle10;

	public static String exerciseDesc10;

	public static String exerciseGif10;

	public static String exerciseVideo10;

	public static String exerciseTitle11;

	public static String exerciseDesc11;

	public static String exerciseGif11;

	public static String exerciseVideo11;

	public static String exerciseTitle12;

	public static String exerciseDesc12;

	public static String exerciseGif12;

	public static String exerciseVideo12;

	public static String exerciseTitle13;

	public static String exerciseDesc13;

	public static String exerciseGif13;

	public static String exerciseVideo13;

	public static String exerciseTitle14;

	public static String exerciseDesc14;

	public static String exerciseGif14;

	public static String exerciseVideo14;

	public static String exerciseTitle15;

	public static String exerciseDesc15;

	public static String exerciseGif15;

	public static String exerciseVideo15;



	/**
	 * Starts, or resumes, the countdown from tiempoEnMS. Both flags are cleared first, because
	 * otherwise the first tick would see a leftover flag from an earlier pause or detail view and
	 * cancel at once. Any timer already running is cancelled first, so only one runs at a time.
	 */
	private void comenzar() {
		desactivado = false;

		volviendo = false;

		if (timer != null) {
			timer.cancel();
		}
		// Ticks are requested every 100 ms, which matches the progress scale of millis/100. For
		// example, 4500 ms left gives progress 45.
		timer = new TickCountdownTimer(tiempoEnMS, 100) {
	        @Override
	        public void onFinish() {
				// A pause or a move to another screen between the last tick and the finish must
				// not open the exercise screen.
				if (volviendo || desactivado) {
					return;
				}
				// Both preferences default to true, so sound and voice are on until the user turns
				// them off.
				if(sharedPrefs.getBoolean("pito",true))
				{
					AlertSound.playAlert(getApplicationContext());
				}
				if(sharedPrefs.getBoolean("voz",true))
				{
					// Only the first slot is announced. It is the exercise that the next screen
					// opens on.
					String text = exerciseTitle1;
					speech.speak(text);
				}
				
				// The last tick can leave a value above zero, for example 150 ms gives 1, so the
				// bar is emptied here.
				progressBar.setProgress(0);
				
				Intent anim = new Intent(Dia28.this, ActFrags.class);
				startActivity(anim);
				overridePendingTransition(0, 0);
				// Closes this activity and the ones below it in the task, so going back from the
				// exercise screen does not return here.
				finishAffinity();
	        }

	        @Override
	        public void onTick(long millisUntilFinished) {
	        	// A set flag is polled: the next tick, up to 100 ms later, cancels the timer and
	        	// leaves the display unchanged. onPause and comenzar cancel it directly; onFinish
	        	// checks the same flags too, so a finish that comes before that tick does nothing.
	        	if(!volviendo && !desactivado)
				{
					// Integer division truncates, so 999 ms shows "0" while the timer is still
					// running.
					timerText.setText(String.valueOf(millisUntilFinished / 1000));
					statusText.setText("");
					int tiempo = (int) (millisUntilFinished / 100);
					progressBar.setProgress(tiempo);
					// Saved on every live tick, so a stop and restart continues from the last
					// value shown.
					tiempoEnMS = millisUntilFinished;
				}
				else
				{
					cancel();
				}
	        }
	    };
	    // The timer starts before the voice prompt, so turning voice off does not change the
	    // timing.
	    timer.start();
		
		if(sharedPrefs.getBoolean("voz",true))
		{
			String text = getResources().getString(R.string.start2);
			speech.speak(text);
		}
	}

	@Override
	public void onBackPressed() {

		// Set before leaving, so a tick or finish that is still pending ends without opening the
		// exercise screen.
		volviendo = true;

		finish();

		// Opens the plan screen in place of the normal back navigation.
		startActivity(new Intent(this, Plan1Est.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on from the time left in onResume.
		resumeCountdown = timer != null && !volviendo && !desactivado;
		// The timer is cancelled even when no restart is planned, so it never runs while the
		// screen is hidden.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// False after a detail or settings visit: those handlers set a flag before the screen is
		// hidden, so onPause did not mark it. The user must press continue.
		if (resumeCountdown) {
			resumeCountdown = false;
			comenzar();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Portrait is forced, which also avoids a rotation restart that would rebuild the timer
		// and views.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_clase_est_planes);

		// The day number is kept as text because it goes straight into TextViews here and in the
		// info dialog.
		dayNumber = "28";

		dayTitleRes = R.string.dia28;

		routineNameRes = R.string.espacio;

		coachNameRes = R.string.est_reliefPain;

		descriptionRes = R.string.Desc_estiramientoa;

		planTitleRes = R.string.est_plans_01;

		imageRes = R.drawable.est_plans_01;

		((ImageView) findViewById(R.id.image)).setImageResource(imageRes);

		((TextView) findViewById(R.id.titulo)).setText(routineNameRes);

		((TextView) findViewById(R.id.desc)).setText(descriptionRes);

		((TextView) findViewById(R.id.textDia)).setText(dayNumber);

		// Every row and the info dialog show these same two strings. They are not parsed into
		// numbers anywhere in this class.
		exerciseSeconds = "30";

		restSeconds = "15";

		exerciseTitle1 = getResources().getString(R.string.est_06);

		exerciseDesc1 = getResources().getString(R.string.Desc_est_06);

		// An image string from ExerciseImages, given to Glide below and sent to the detail screen
		// as the "gif" extra.
		exerciseGif1 = ExerciseImages.exerciseImage06;

		// An EncodedKeys value passed through unchanged as the "video" extra.
		exerciseVideo1 = EncodedKeys.encLowerV;

		exerciseTitle2 = getResources().getString(R.string.est_26);

		exerciseDesc2 = getResources().getString(R.string.Desc_est_26);

		exerciseGif2 = ExerciseImages.exerciseImage26;

		exerciseVideo2 = EncodedKeys.encUpperP;

		exerciseTitle3 = getResources().getString(R.string.est_27);

		exerciseDesc3 = getResources().getString(R.string.Desc_est_27);

		exerciseGif3 = ExerciseImages.exerciseImage27;

		exerciseVideo3 = EncodedKeys.encUpperQ;

		exerciseTitle4 = getResources().getString(R.string.est_31);

		exerciseDesc4 = getResources().getString(R.string.Desc_est_31);

		exerciseGif4 = ExerciseImages.exerciseImage31;

		exerciseVideo4 = EncodedKeys.encUpperU;

		exerciseTitle5 = getResources().getString(R.string.est_32);

		exerciseDesc5 = getResources().getString(R.string.Desc_est_32);

		exerciseGif5 = ExerciseImages.exerciseImage32;

		exerciseVideo5 = EncodedKeys.encUpperV;

		exerciseTitle6 = getResources().getString(R.string.est_39);

		exerciseDesc6 = getResources().getString(R.string.Desc_est_39);

		exerciseGif6 = ExerciseImages.exerciseImage39;

		exerciseVideo6 = EncodedKeys.encLowerC0;

		exerciseTitle7 = getResources().getString(R.string.est_45);

		exerciseDesc7 = getResources().getString(R.string.Desc_est_45);

		exerciseGif7 = ExerciseImages.exerciseImage45;

		exerciseVideo7 = EncodedKeys.encLowerI0;

		exerciseTitle8 = getResources().getString(R.string.est_46);

		exerciseDesc8 = getResources().getString(R.string.Desc_est_46);

		exerciseGif8 = ExerciseImages.exerciseImage46;

		exerciseVideo8 = EncodedKeys.encLowerJ0;

		exerciseTitle9 = getResources().getString(R.string.est_58);

		exerciseDesc9 = getResources().getString(R.string.Desc_est_58);

		exerciseGif9 = ExerciseImages.exerciseImage58;

		exerciseVideo9 = EncodedKeys.encLowerV0;

		exerciseTitle10 = getResources().getString(R.string.est_64);

		exerciseDesc10 = getResources().getString(R.string.Desc_est_64);

		exerciseGif10 = ExerciseImages.exerciseImage64;

		exerciseVideo10 = EncodedKeys.encUpperB0;

		// Slots 11 to 15 reuse the resources of slots 1 to 5, so the first five exercises appear
		// twice in the list.
		exerciseTitle11 = getResources().getString(R.string.est_06);

		exerciseDesc11 = getResources().getString(R.string.Desc_est_06);

		exerciseGif11 = ExerciseImages.exerciseImage06;

		exerciseVideo11 = EncodedKeys.encLowerV;

		exerciseTitle12 = getResources().getString(R.string.est_26);

		exerciseDesc12 = getResources().getString(R.string.Desc_est_26);

		exerciseGif12 = ExerciseImages.exerciseImage26;

		exerciseVideo12 = EncodedKeys.encUpperP;

		exerciseTitle13 = getResources().getString(R.string.est_27);

		exerciseDesc13 = getResources().getString(R.string.Desc_est_27);

		exerciseGif13 = ExerciseImages.exerciseImage27;

		exerciseVideo13 = EncodedKeys.encUpperQ;

		exerciseTitle14 = getResources().getString(R.string.est_31);

		exerciseDesc14 = getResources().getString(R.string.Desc_est_31);

		exerciseGif14 = ExerciseImages.exerciseImage31;

		exerciseVideo14 = EncodedKeys.encUpperU;

		exerciseTitle15 = getResources().getString(R.string.est_32);

		exerciseDesc15 = getResources().getString(R.string.Desc_est_32);

		exerciseGif15 = ExerciseImages.exerciseImage32;

		exerciseVideo15 = EncodedKeys.encUpperV;

		((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);

		((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);

		((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);

		((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);

		((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);

		((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);

		((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);

		((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);

		((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);

		((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);

		((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);

		((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);

		((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);

		((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);

		((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

		// Glide.with(this) ties each load to this activity's lifecycle, so loads still pending
		// when the activity is destroyed are dropped.
		GifImageView gif1 = findViewById(R.id.gif01);
		Glide.with(this)
				.load(exerciseGif1)
				.into(gif1);

		GifImageView gif2 = findViewById(R.id.gif02);
		Glide.with(this)
				.load(exerciseGif2)
				.into(gif2);

		GifImageView gif3 = findViewById(R.id.gif03);
		Glide.with(this)
				.load(exerciseGif3)
				.into(gif3);

		GifImageView gif4 = findViewById(R.id.gif04);
		Glide.with(this)
				.load(exerciseGif4)
				.into(gif4);

		GifImageView gif5 = findViewById(R.id.gif05);
		Glide.with(this)
				.load(exerciseGif5)
				.into(gif5);

		GifImageView gif6 = findViewById(R.id.gif06);
		Glide.with(this)
				.load(exerciseGif6)
				.into(gif6);

		GifImageView gif7 = findViewById(R.id.gif07);
		Glide.with(this)
				.load(exerciseGif7)
				.into(gif7);

		GifImageView gif8 = findViewById(R.id.gif08);
		Glide.with(this)
				.load(exerciseGif8)
				.into(gif8);

		GifImageView gif9 = findViewById(R.id.gif09);
		Glide.with(this)
				.load(exerciseGif9)
				.into(gif9);

		GifImageView gif10 = findViewById(R.id.gif10);
		Glide.with(this)
				.load(exerciseGif10)
				.into(gif10);

		GifImageView gif11 = findViewById(R.id.gif11);
		Glide.with(this)
				.load(exerciseGif11)
				.into(gif11);

		GifImageView gif12 = findViewById(R.id.gif12);
		Glide.with(this)
				.load(exerciseGif12)
				.into(gif12);

		GifImageView gif13 = findViewById(R.id.gif13);
		Glide.with(this)
				.load(exerciseGif13)
				.into(gif13);

		GifImageView gif14 = findViewById(R.id.gif14);
		Glide.with(this)
				.load(exerciseGif14)
				.into(gif14);

		GifImageView gif15 = findViewById(R.id.gif15);
		Glide.with(this)
				.load(exerciseGif15)
				.into(gif15);

		((TextView) findViewById(R.id.secs01))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs02))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs03))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs04))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs05))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs06))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs07))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs08))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs09))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs10))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs11))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs12))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs13))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs14))
				.setText(exerciseSeconds);

		((TextView) findViewById(R.id.secs15))
				.setText(exerciseSeconds);

		// The fifteen row layouts each open the detail screen for their own slot when clicked.
		LinearLayout id01 = findViewById(R.id.layoutEjer01);
		LinearLayout id02 = findViewById(R.id.layoutEjer02);
		LinearLayout id03 = findViewById(R.id.layoutEjer03);
		LinearLayout id04 = findViewById(R.id.layoutEjer04);
		LinearLayout id05 = findViewById(R.id.layoutEjer05);
		LinearLayout id06 = findViewById(R.id.layoutEjer06);
		LinearLayout id07 = findViewById(R.id.layoutEjer07);
		LinearLayout id08 = findViewById(R.id.layoutEjer08);
		LinearLayout id09 = findViewById(R.id.layoutEjer09);
		LinearLayout id10 = findViewById(R.id.layoutEjer10);
		LinearLayout id11 = findViewById(R.id.layoutEjer11);
		LinearLayout id12 = findViewById(R.id.layoutEjer12);
		LinearLayout id13 = findViewById(R.id.layoutEjer13);
		LinearLayout id14 = findViewById(R.id.layoutEjer14);
		LinearLayout id15 = findViewById(R.id.layoutEjer15);

		// Each row handler is the same except for its slot number. Changing one means changing all
		// fifteen the same way.
		id01.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both flags are set before startActivity, so the onPause that follows sees them
				// and does not mark the countdown for resume.
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle1);
				anim.putExtra("desc", exerciseDesc1);
				anim.putExtra("gif", exerciseGif1);
				anim.putExtra("video", exerciseVideo1);
				startActivity(anim);
				}
		});

		id02.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle2);
				anim.putExtra("desc", exerciseDesc2);
				anim.putExtra("gif", exerciseGif2);
				anim.putExtra("video", exerciseVideo2);
				startActivity(anim);
				}
		});

		id03.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle3);
				anim.putExtra("desc", exerciseDesc3);
				anim.putExtra("gif", exerciseGif3);
				anim.putExtra("video", exerciseVideo3);
				startActivity(anim);
				}
		});

		id04.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle4);
				anim.putExtra("desc", exerciseDesc4);
				anim.putExtra("gif", exerciseGif4);
				anim.putExtra("video", exerciseVideo4);
				startActivity(anim);
				}
		});

		id05.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle5);
				anim.putExtra("desc", exerciseDesc5);
				anim.putExtra("gif", exerciseGif5);
				anim.putExtra("video", exerciseVideo5);
				startActivity(anim);
				}
		});

		id06.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle6);
				anim.putExtra("desc", exerciseDesc6);
				anim.putExtra("gif", exerciseGif6);
				anim.putExtra("video", exerciseVideo6);
				startActivity(anim);
				}
		});

		id07.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle7);
				anim.putExtra("desc", exerciseDesc7);
				anim.putExtra("gif", exerciseGif7);
				anim.putExtra("video", exerciseVideo7);
				startActivity(anim);
				}
		});

		id08.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle8);
				anim.putExtra("desc", exerciseDesc8);
				anim.putExtra("gif", exerciseGif8);
				anim.putExtra("video", exerciseVideo8);
				startActivity(anim);
				}
		});

		id09.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle9);
				anim.putExtra("desc", exerciseDesc9);
				anim.putExtra("gif", exerciseGif9);
				anim.putExtra("video", exerciseVideo9);
				startActivity(anim);
				}
		});

		id10.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle10);
				anim.putExtra("desc", exerciseDesc10);
				anim.putExtra("gif", exerciseGif10);
				anim.putExtra("video", exerciseVideo10);
				startActivity(anim);
				}
		});

		id11.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle11);
				anim.putExtra("desc", exerciseDesc11);
				anim.putExtra("gif", exerciseGif11);
				anim.putExtra("video", exerciseVideo11);
				startActivity(anim);
				}
		});

		id12.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle12);
				anim.putExtra("desc", exerciseDesc12);
				anim.putExtra("gif", exerciseGif12);
				anim.putExtra("video", exerciseVideo12);
				startActivity(anim);
				}
		});

		id13.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle13);
				anim.putExtra("desc", exerciseDesc13);
				anim.putExtra("gif", exerciseGif13);
				anim.putExtra("video", exerciseVideo13);
				startActivity(anim);
				}
		});

		id14.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle14);
				anim.putExtra("desc", exerciseDesc14);
				anim.putExtra("gif", exerciseGif14);
				anim.putExtra("video", exerciseVideo14);
				startActivity(anim);
				}
		});

		id15.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				volviendo = true;
				desactivado = true;
				Intent anim = new Intent(getApplicationContext(), DetailActCls.class);
				anim.putExtra("titulo", exerciseTitle15);
				anim.putExtra("desc", exerciseDesc15);
				anim.putExtra("gif", exerciseGif15);
				anim.putExtra("video", exerciseVideo15);
				startActivity(anim);
				}
		});

		// The views used by the countdown are looked up here. The timer is first started from
		// the continue button, wired up below, and onResume only restarts a running one, so
		// they are always set before the first tick.
		progressBar = findViewById(R.id.progressBar);
		
		// Rotating the view turns the drawn bar half a turn, so the drain runs in the opposite
		// direction to the default.
		progressBar.setRotation(180);
		
		timerText = findViewById(R.id.timer);
		
		statusText = findViewById(R.id.timer2);
		
		statusText.setText(R.string.start);
		
		// Must be ready before the continue or pause buttons can be pressed, because both may call
		// speak.
		speech = new SpeechHelper();
		
		speech.init(this);

		// The close icon goes through onBackPressed, so it sets the same flag and leads to the
		// same plan screen.
		ImageView back = findViewById(R.id.buttonClose);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		ImageView menu = findViewById(R.id.buttonMenu);
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// This handler sets neither flag, so opening the menu does not stop the countdown
				// by itself.
				new MenuDialog(Dia28.this);
			}
		});
		
		ImageView editar = findViewById(R.id.buttonEditar);
		editar.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Only desactivado is set, so returning from settings leaves the countdown stopped
				// until continue is pressed.
				desactivado = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});
		
		// Assigned after the click handlers are registered. It is still set in time, because none
		// of those handlers can run before onCreate returns.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		ImageView info = findViewById(R.id.buttonInfo);
		info.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The dialog does not pause the activity, so the flag is what stops the timer. It
				// stays set after the dialog closes.
				desactivado = true;
				new InfoDialog(Dia28.this);
			}
		});
			
		// This is the only button that starts the countdown. Nothing starts it automatically when
		// the screen first opens.
		ImageView continueButton = findViewById(R.id.continuar);
		continueButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				comenzar();
			}
		});
		
		ImageView stop = findViewById(R.id.pausa);
		stop.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The spoken prompt comes before the flag is set. The timer itself stops on its
				// next tick, up to 100 ms later.
				if(sharedPrefs.getBoolean("voz",true))
				{
					String text = getResources().getString(R.string.sn_pause);
					speech.speak(text);
				}
				// tiempoEnMS keeps the last ticked value, so pressing continue later resumes from
				// this point.
				desactivado = true;
			}
		});
		
		Intent i = getIntent();
		
		// Passes the launching intent to onNewIntent, which this class does not override.
		onNewIntent(i);
    }
		
	/**
	 * An inner class, so it reads the activity's fields directly. Building an instance shows the
	 * dialog straight away, and nothing keeps the instance afterwards.
	 */
	public class InfoDialog {
		
		InfoDialog(Context context) {
			
			final Dialog dialog = new Dialog(context);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.setCancelable(true);
			
			// A transparent background lets the layout's own shape show instead of the default
			// dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			
			// setLayout runs after setContentView so the full-width, wrap-content size applies to
			// the inflated content.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			
			// Together with the animation style, this places the dialog as a sheet along the
			// bottom edge.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);
		
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPlanes)).setText(planTitleRes);
			
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textRutina)).setText(routineNameRes);
			
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDesc)).setText(descriptionRes);
			
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeEx)).setText(exerciseSeconds);
			
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeRest)).setText(restSeconds);
			
			((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textCoach)).setText(coachNameRes);
			
			((Button) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Dismissing the dialog does not clear desactivado, so the countdown stays
					// stopped until continue is pressed.
					dialog.dismiss();
				}
			});
			
			// Cancelable is set to true, so back or a tap outside also closes the dialog, the same
			// as the OK button.
			dialog.show();

		}
		
	}

}
