/*
 * Shows a cool-down routine as a list of fifteen exercises with a short countdown before the
 * workout screen opens. onCreate fills the public static title, description, image and video
 * slots, binds them to the list rows and wires the buttons. Continue calls startCountdown, which
 * runs a TickCountdownTimer from remainingMillis. When the timer finishes it optionally sounds an
 * alert and speaks, then opens ActivityFrags. The paused and leaving flags are shared by the timer
 * callbacks, the click handlers and onPause/onResume, and the timer stops itself on the next tick
 * after either flag is set.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.w.ActivityFrags;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for one cool-down routine; its static fields hold the routine's data, so the last
 * instance to run onCreate decides what they contain for any class that reads them.
 */
public class CoolEnt10 extends AppCompatActivity {
	/**
	 * Large seconds read-out, rewritten on every tick.
	 */
	private TextView timerText;
	/**
	 * Starts with the R.string.start text and is blanked on the first tick.
	 */
	private TextView timerSubText;
	/**
	 * Set on every tick to the remaining time in tenths of a second.
	 */
	private ProgressBar progressBar;
	/**
	 * Default shared preferences, read for the boolean keys "pito" and "voz", each taken as true
	 * when it is absent.
	 */
	private SharedPreferences preferences;
	/**
	 * Created and initialised in onCreate before any countdown can start, so startCountdown and
	 * the pause button can use it without a null check.
	 */
	private SpeechHelper voiceHelper = null;
	/**
	 * Set by the pause, settings, info and row clicks; the timer cancels on its next tick while
	 * this is true, and onFinish then does nothing.
	 */
	private boolean paused = false;
	/**
	 * The running countdown, replaced on every start; onPause cancels it but keeps the reference.
	 */
	private TickCountdownTimer timer;
	/**
	 * Set in onPause only when a countdown is actually running, so onResume restarts only a
	 * countdown that the screen being hidden interrupted.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Set by back and by the exercise rows so a pending tick or finish neither updates the screen
	 * nor navigates away.
	 */
	private boolean leaving = false;
	/**
	 * Time left in milliseconds, starting at 10 seconds; each tick overwrites it, so a later
	 * startCountdown resumes from the last tick instead of from 10 seconds.
	 */
	private long remainingMillis = 10000L;


	/**
	 * Fifteen parallel slots per kind (title, description, image, video), numbered 01 to 15 to
	 * match the text, gif, secs and layoutEjer view ids in the layout.
	 */
	public static String exerciseTitle01;
	public static String exerciseTitle02;
	public static String exerciseTitle03;
	public static String exerciseTitle04;
	public static String exerciseTitle05;
	public static String exerciseTitle06;
	public static String exerciseTitle07;
	public static String exerciseTitle08;
	public static String exerciseTitle09;
	public static String exerciseTitle10;
	public static String exerciseTitle11;
	public static String exerciseTitle12;
	public static String exerciseTitle13;
	public static String exerciseTitle14;
	public static String exerciseTitle15;
	public static String exerciseDesc01;
	public static String exerciseDesc02;
	public static String exerciseDesc03;
	public static String exerciseDesc04;
	public static String exerciseDesc05;
	public static String exerciseDesc06;
	public static String exerciseDesc07;
	public static String exerciseDesc08;
	public static String exerciseDesc09;
	public static String exerciseDesc10;
	public static String exerciseDesc11;
	public static String exerciseDesc12;
	public static String exerciseDesc13;
	public static String exerciseDesc14;
	public static String exerciseDesc15;
	public static String exerciseGif01;
	public static String exerciseGif02;
	public static String exerciseGif03;
	public static String exerciseGif04;
	public static String exerciseGif05;
	public static String exerciseGif06;
	public static String exerciseGif07;
	public static String exerciseGif08;
	public static String exerciseGif09;
	public static String exerciseGif10;
	public static String exerciseGif11;
	public static String exerciseGif12;
	public static String exerciseGif13;
	public static String exerciseGif14;
	public static String exerciseGif15;
	public static String exerciseVideo01;
	public static String exerciseVideo02;
	public static String exerciseVideo03;
	public static String exerciseVideo04;
	public static String exerciseVideo05;
	public static String exerciseVideo06;
	public static String exerciseVideo07;
	public static String exerciseVideo08;
	public static String exerciseVideo09;
	public static String exerciseVideo10;
	public static String exerciseVideo11;
	public static String exerciseVideo12;
	public static String exerciseVideo13;
	public static String exerciseVideo14;
	public static String exerciseVideo15;
	// Header Activity
	public static int headerImageRes;
	/**
	 * Routine title and description string resources, shown in the header and again in InfoDialog.
	 */
	public static int routineTitleRes;
	public static int routineDescRes;
	/**
	 * Times kept as display strings, put straight into TextViews with no parsing.
	 */
	public static String exerciseSeconds;
	public static String restSeconds;
	/**
	 * String resource shown in the coach line of InfoDialog.
	 */
	public static int coachRes;

	/**
	 * Clears both flags first, because a timer created while either is set would cancel itself on
	 * its first tick.
	 */
	private void startCountdown() {
		paused = false;
		leaving = false;

		// Cancels any earlier timer so that two countdowns never update the same views.
		if (timer != null) {
			timer.cancel();
		}
		// Ticks every 100 ms from remainingMillis, so a restart after a pause continues the same
		// 10-second lead-in.
		timer = new TickCountdownTimer(remainingMillis, 100L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// A pause or exit only sets a flag, so the timer cancels itself on the first
				// tick after a pause or exit. Ticks that arrive after that do nothing.
				if (paused || leaving) {
					// cancel() on the timer itself; the flags stay set until the next
					// startCountdown clears them.
					cancel();
					return;
				}

				// Integer division truncates, so 9950 ms shows "9" and anything under 1000 ms
				// shows "0".
				timerText.setText(String.valueOf(millisUntilFinished / 1000));
				timerSubText.setText("");
				// Tenths of a second: 10000 ms gives 100, and 5300 ms gives 53.
				int progress = (int) (millisUntilFinished / 100);
				progressBar.setProgress(progress);
				remainingMillis = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// A pause or exit in the last tick interval still stops the alert, the speech and
				// the screen change.
				if (paused || leaving) {
					return;
				}
				if (preferences.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}
				if (preferences.getBoolean("voz", true)) {
					// The spoken message is the first exercise's title, the one the next screen
					// begins with.
					String endMessage = exerciseTitle01;
					voiceHelper.speak(endMessage);
				}
				// Empties the bar, because the last tick can leave it showing a small leftover
				// value.
				progressBar.setProgress(0);

				// The transition is disabled, and finishAffinity closes this activity along with
				// the activities below it in the task that share its affinity, so back from the
				// next screen does not return here.
				Intent nextActivityIntent = new Intent(CoolEnt10.this, ActivityFrags.class);
				startActivity(nextActivityIntent);
				overridePendingTransition(0, 0);
				finishAffinity();
			}
		};
		timer.start();

		// The ready message is spoken on every start, including the automatic restart from
		// onResume, and it is spoken after the timer has already started.
		if (preferences.getBoolean("voz", true)) {
			String readyMessage = getResources().getString(R.string.start2);
			voiceHelper.speak(readyMessage);
		}
	}

	/**
	 * Stops the countdown while the screen is hidden, because otherwise onFinish could open the
	 * next screen from the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on in onResume.
		resumeCountdown = timer != null && !paused && !leaving;
		// The reference is kept after cancel, and remainingMillis still holds the last tick, which
		// is where onResume restarts from.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before restarting so that a later resume without a pause does not
		// start a second countdown.
		if (resumeCountdown) {
			resumeCountdown = false;
			startCountdown();
		}
	}

	@Override
	public void onBackPressed() {
		// Setting leaving first makes any tick or finish still queued do nothing while this
		// activity closes.
		leaving = true;
		finish();
		// Back always goes to CoolDownAct instead of the previous screen on the stack.
		startActivity(new Intent(this, CoolDownAct.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything below fills the static slots and binds views; the timer is not started here
		// and runs only after Continue.
		super.onCreate(savedInstanceState);

		// Forzar orientación vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase);

		// Header Activity
		headerImageRes = R.drawable.est_pain_05;
		// Header resources are written to the static fields before use, so InfoDialog reads this
		// routine's values.
		routineTitleRes = R.string.est_posWorkout_10;
		routineDescRes = R.string.Desc_estiramientoa;
		coachRes = R.string.est_plans_04_coach;

		((ImageView) findViewById(R.id.image)).setImageResource(headerImageRes);
		((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
		((TextView) findViewById(R.id.desc)).setText(routineDescRes);

		// Info Activity
		exerciseSeconds = "30";
		// Shown beside each exercise row and in InfoDialog; neither value sets the 10-second
		// lead-in, which comes from remainingMillis.
		restSeconds = "15";

		// Listado de ejercicios para mostrar
		exerciseTitle01 = getResources().getString(R.string.est_06);
		// Each slot groups a title and description from resources with an image reference from
		// ExerciseImages and a video value from EncodedKeys; the row click passes all four on
		// unchanged.
		exerciseDesc01 = getResources().getString(R.string.Desc_est_06);
		exerciseGif01 = ExerciseImages.exerciseImage06;
		exerciseVideo01 = EncodedKeys.encLowerV;

		exerciseTitle02 = getResources().getString(R.string.est_26);
		exerciseDesc02 = getResources().getString(R.string.Desc_est_26);
		exerciseGif02 = ExerciseImages.exerciseImage26;
		exerciseVideo02 = EncodedKeys.encUpperP;

		exerciseTitle03 = getResources().getString(R.string.est_27);
		exerciseDesc03 = getResources().getString(R.string.Desc_est_27);
		exerciseGif03 = ExerciseImages.exerciseImage27;
		exerciseVideo03 = EncodedKeys.encUpperQ;

		exerciseTitle04 = getResources().getString(R.string.est_31);
		exerciseDesc04 = getResources().getString(R.string.Desc_est_31);
		exerciseGif04 = ExerciseImages.exerciseImage31;
		exerciseVideo04 = EncodedKeys.encUpperU;

		exerciseTitle05 = getResources().getString(R.string.est_32);
		exerciseDesc05 = getResources().getString(R.string.Desc_est_32);
		exerciseGif05 = ExerciseImages.exerciseImage32;
		exerciseVideo05 = EncodedKeys.encUpperV;

		exerciseTitle06 = getResources().getString(R.string.est_39);
		exerciseDesc06 = getResources().getString(R.string.Desc_est_39);
		exerciseGif06 = ExerciseImages.exerciseImage39;
		exerciseVideo06 = EncodedKeys.encLowerC0;

		exerciseTitle07 = getResources().getString(R.string.est_45);
		exerciseDesc07 = getResources().getString(R.string.Desc_est_45);
		exerciseGif07 = ExerciseImages.exerciseImage45;
		exerciseVideo07 = EncodedKeys.encLowerI0;

		exerciseTitle08 = getResources().getString(R.string.est_46);
		exerciseDesc08 = getResources().getString(R.string.Desc_est_46);
		exerciseGif08 = ExerciseImages.exerciseImage46;
		exerciseVideo08 = EncodedKeys.encLowerJ0;

		exerciseTitle09 = getResources().getString(R.string.est_58);
		exerciseDesc09 = getResources().getString(R.string.Desc_est_58);
		exerciseGif09 = ExerciseImages.exerciseImage58;
		exerciseVideo09 = EncodedKeys.encLowerV0;

		exerciseTitle10 = getResources().getString(R.string.est_64);
		exerciseDesc10 = getResources().getString(R.string.Desc_est_64);
		exerciseGif10 = ExerciseImages.exerciseImage64;
		exerciseVideo10 = EncodedKeys.encUpperB0;

		// Slots 11 to 15 reuse the resources of slots 1 to 5, so the list is ten distinct
		// exercises followed by the first five again.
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

		((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
		((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
		((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
		((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
		((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
		((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
		((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
		((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
		((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
		((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
		((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
		((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
		((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
		((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
		((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

		// Glide loads each slot's image reference into the matching GifImageView, tied to this
		// activity's lifecycle.
		Glide.with(this).load(exerciseGif01).into((GifImageView) findViewById(R.id.gif01));
		Glide.with(this).load(exerciseGif02).into((GifImageView) findViewById(R.id.gif02));
		Glide.with(this).load(exerciseGif03).into((GifImageView) findViewById(R.id.gif03));
		Glide.with(this).load(exerciseGif04).into((GifImageView) findViewById(R.id.gif04));
		Glide.with(this).load(exerciseGif05).into((GifImageView) findViewById(R.id.gif05));
		Glide.with(this).load(exerciseGif06).into((GifImageView) findViewById(R.id.gif06));
		Glide.with(this).load(exerciseGif07).into((GifImageView) findViewById(R.id.gif07));
		Glide.with(this).load(exerciseGif08).into((GifImageView) findViewById(R.id.gif08));
		Glide.with(this).load(exerciseGif09).into((GifImageView) findViewById(R.id.gif09));
		Glide.with(this).load(exerciseGif10).into((GifImageView) findViewById(R.id.gif10));
		Glide.with(this).load(exerciseGif11).into((GifImageView) findViewById(R.id.gif11));
		Glide.with(this).load(exerciseGif12).into((GifImageView) findViewById(R.id.gif12));
		Glide.with(this).load(exerciseGif13).into((GifImageView) findViewById(R.id.gif13));
		Glide.with(this).load(exerciseGif14).into((GifImageView) findViewById(R.id.gif14));
		Glide.with(this).load(exerciseGif15).into((GifImageView) findViewById(R.id.gif15));

		((TextView) findViewById(R.id.secs01)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs02)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs03)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs04)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs05)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs06)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs07)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs08)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs09)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs10)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs11)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs12)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs13)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs14)).setText(exerciseSeconds);
		((TextView) findViewById(R.id.secs15)).setText(exerciseSeconds);

		// Click en un ejercicio
		LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
		// Each row layout opens the detail screen for its own slot.
		LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

		// Row clicks set paused and leaving together, so the countdown stops on its next tick,
		// onPause does not mark it for resume, and the user must press Continue after coming back.
		layoutEjer01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				// The extras use the keys "titulo", "desc", "gif" and "video", which the detail
				// screen must read under the same names.
				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle01);
				clickIntent.putExtra("desc", exerciseDesc01);
				clickIntent.putExtra("gif", exerciseGif01);
				clickIntent.putExtra("video", exerciseVideo01);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 02.
		layoutEjer02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle02);
				clickIntent.putExtra("desc", exerciseDesc02);
				clickIntent.putExtra("gif", exerciseGif02);
				clickIntent.putExtra("video", exerciseVideo02);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 03.
		layoutEjer03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle03);
				clickIntent.putExtra("desc", exerciseDesc03);
				clickIntent.putExtra("gif", exerciseGif03);
				clickIntent.putExtra("video", exerciseVideo03);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 04.
		layoutEjer04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle04);
				clickIntent.putExtra("desc", exerciseDesc04);
				clickIntent.putExtra("gif", exerciseGif04);
				clickIntent.putExtra("video", exerciseVideo04);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 05.
		layoutEjer05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle05);
				clickIntent.putExtra("desc", exerciseDesc05);
				clickIntent.putExtra("gif", exerciseGif05);
				clickIntent.putExtra("video", exerciseVideo05);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 06.
		layoutEjer06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle06);
				clickIntent.putExtra("desc", exerciseDesc06);
				clickIntent.putExtra("gif", exerciseGif06);
				clickIntent.putExtra("video", exerciseVideo06);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 07.
		layoutEjer07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle07);
				clickIntent.putExtra("desc", exerciseDesc07);
				clickIntent.putExtra("gif", exerciseGif07);
				clickIntent.putExtra("video", exerciseVideo07);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 08.
		layoutEjer08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle08);
				clickIntent.putExtra("desc", exerciseDesc08);
				clickIntent.putExtra("gif", exerciseGif08);
				clickIntent.putExtra("video", exerciseVideo08);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 09.
		layoutEjer09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle09);
				clickIntent.putExtra("desc", exerciseDesc09);
				clickIntent.putExtra("gif", exerciseGif09);
				clickIntent.putExtra("video", exerciseVideo09);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 10.
		layoutEjer10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle10);
				clickIntent.putExtra("desc", exerciseDesc10);
				clickIntent.putExtra("gif", exerciseGif10);
				clickIntent.putExtra("video", exerciseVideo10);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 11, which carries the values of slot 01.
		layoutEjer11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle11);
				clickIntent.putExtra("desc", exerciseDesc11);
				clickIntent.putExtra("gif", exerciseGif11);
				clickIntent.putExtra("video", exerciseVideo11);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 12, which carries the values of slot 02.
		layoutEjer12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle12);
				clickIntent.putExtra("desc", exerciseDesc12);
				clickIntent.putExtra("gif", exerciseGif12);
				clickIntent.putExtra("video", exerciseVideo12);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 13, which carries the values of slot 03.
		layoutEjer13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle13);
				clickIntent.putExtra("desc", exerciseDesc13);
				clickIntent.putExtra("gif", exerciseGif13);
				clickIntent.putExtra("video", exerciseVideo13);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 14, which carries the values of slot 04.
		layoutEjer14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle14);
				clickIntent.putExtra("desc", exerciseDesc14);
				clickIntent.putExtra("gif", exerciseGif14);
				clickIntent.putExtra("video", exerciseVideo14);
				startActivity(clickIntent);
			}
		});

		// Same as row 1, for slot 15, which carries the values of slot 05.
		layoutEjer15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;

				Intent clickIntent = new Intent(getApplicationContext(), DetailActCls.class);
				clickIntent.putExtra("titulo", exerciseTitle15);
				clickIntent.putExtra("desc", exerciseDesc15);
				clickIntent.putExtra("gif", exerciseGif15);
				clickIntent.putExtra("video", exerciseVideo15);
				startActivity(clickIntent);
			}
		});

		// Initialize UI
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar is drawn turned half a turn, so its fill runs from the opposite end to the
		// default.
		progressBar.setRotation(180);
		timerText = (TextView) findViewById(R.id.timer);
		timerSubText = (TextView) findViewById(R.id.timer2);
		// This text stays until the first tick of a started countdown blanks it.
		timerSubText.setText(R.string.start);
		// SpeechHelper needs init with this activity before speak is called, and speak can first
		// be called only from startCountdown or the pause button.
		voiceHelper = new SpeechHelper();
		voiceHelper.init(this);

		// Close button
		((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so that closing also sets leaving and opens
				// CoolDownAct.
				onBackPressed();
			}
		});

		// Menu button
		((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes neither flag, so a running countdown keeps going while the menu is
				// built.
				new MenuDialog(CoolEnt10.this);
			}
		});

		// User Settings button
		((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only paused is set, and that is enough to stop the countdown on its next tick
				// and stop onPause from marking it for resume.
				paused = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});

		// Assigned after the click listeners are wired, but before any of them can run, since
		// clicks and onResume come after onCreate returns.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Info button
		((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown stops while the info sheet is open, and closing the sheet does not
				// restart it.
				paused = true;
				new InfoDialog(CoolEnt10.this);
			}
		});

		// Continue button
		((ImageView) findViewById(R.id.continuar)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts from remainingMillis and clears both flags, so it also resumes after a
				// row, settings or info click.
				startCountdown();
			}
		});

		// Pause button
		((ImageView) findViewById(R.id.pausa)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks the pause message before setting the flag; the timer then stops within
				// one 100 ms tick and remainingMillis keeps the last tick.
				if (preferences.getBoolean("voz", true)) {
					String pauseMessage = getResources().getString(R.string.sn_pause);
					voiceHelper.speak(pauseMessage);
				}
				paused = true;
			}
		});

		// Passes the launching intent through onNewIntent, which this class does not override.
		onNewIntent(getIntent());
	}

	/**
	 * Inner class whose constructor builds, fills and shows the dialog in one step, so a new
	 * InfoDialog(...) is all a caller needs.
	 */
	public class InfoDialog {
		InfoDialog(Context context) {
			// Uses the context it is given, which here is always this activity.
			final Dialog infoDialog = new Dialog(context);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A tap outside or back also closes it; like OK, this does not clear paused.
			infoDialog.setCancelable(true);
			// The window background is transparent, so only the dialog_info layout's own
			// background shows.
			infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			infoDialog.setContentView(R.layout.dialog_info);

			// Set dialog size and animation
			infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The animation style is set on the window attributes before show.
			infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			infoDialog.getWindow().setGravity(Gravity.BOTTOM);

			// Update dialog content
			((TextView) infoDialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
			((TextView) infoDialog.findViewById(R.id.textDesc)).setText(routineDescRes);
			((TextView) infoDialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
			((TextView) infoDialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
			((TextView) infoDialog.findViewById(R.id.textCoach)).setText(coachRes);

			// OK button
			((Button) infoDialog.findViewById(R.id.buttonOk)).setOnClickListener(new OnClickListener() {
				// OK only dismisses the dialog; the countdown stays stopped until Continue.
				@Override
				public void onClick(View v) {
					infoDialog.dismiss();
				}
			});

			// Shown at the end of the constructor, so every construction opens a new dialog.
			infoDialog.show();
		}
	}
}
