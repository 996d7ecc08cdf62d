/*
 * Shows a warm-up routine of fifteen exercise slots and runs a short lead-in countdown that, when
 * it runs out, opens ActivityFrags. onCreate fills public static fields with the routine's
 * resource ids, timings and each slot's title, description, GIF and video values, then binds them
 * to the list rows; tapping a row opens DetailActCls for that one slot. The countdown state is
 * shared through remainingMillis and the paused and stopped flags. Buttons and row taps only set
 * the flags, and the running TickCountdownTimer reads them on its next tick and cancels itself.
 * onPause and onResume suspend a running countdown and restart it from the last ticked time, and
 * sound and voice cues follow the "pito" and "voz" preferences, which count as on when unset.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;

import com.felipecsl.gifimageview.library.GifImageView;

public class WaEnt08 extends AppCompatActivity {

	/**
	 * Bound in onCreate and written only from the timer callbacks.
	 */
	private ProgressBar progressBar;
	private TextView timerText;
	private TextView timerLabel;
	private SharedPreferences prefs;
	/**
	 * Created and initialised in onCreate; every speak call comes from a callback that runs after
	 * that.
	 */
	private SpeechHelper voiceSpeaker = null;
	/**
	 * Set by Pause, Info, Edit and every row tap, and cleared only by startCountdown, so any of
	 * these keeps the count halted until Continue or a restart.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Set by onPause only when a countdown was really running, and consumed by the next onResume.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Set by back and by row taps; like paused, it is cleared only by startCountdown.
	 */
	private boolean stopped = false;
	/**
	 * Lead-in length in milliseconds, 10000 to begin with (10 s); each tick overwrites it, so it
	 * is the point a restart continues from.
	 */
	private long remainingMillis = 10000;



	/**
	 * Static, so these outlive this instance and each onCreate overwrites them; InfoDialog reads
	 * the last values written.
	 */
	public static int imageResId;
	public static int titleResId;
	public static int descResId;
	public static int coachResId;

	/**
	 * Text only, shown in the rows and in InfoDialog; the countdown's length comes from
	 * remainingMillis, not from these.
	 */
	public static String exerciseSeconds;
	public static String restSeconds;

	/**
	 * Each slot is a group of four values that a row tap sends together, so the four must describe
	 * the same exercise.
	 */
	public static String exercise01Title;
	public static String exercise01Desc;
	public static String exercise01Gif;
	public static String exercise01Video;

	public static String exercise02Title;
	public static String exercise02Desc;
	public static String exercise02Gif;
	public static String exercise02Video;

	public static String exercise03Title;
	public static String exercise03Desc;
	public static String exercise03Gif;
	public static String exercise03Video;

	public static String exercise04Title;
	public static String exercise04Desc;
	public static String exercise04Gif;
	public static String exercise04Video;

	public static String exercise05Title;
	public static String exercise05Desc;
	public static String exercise05Gif;
	public static String exercise05Video;

	public static String exercise06Title;
	public static String exercise06Desc;
	public static String exercise06Gif;
	public static String exercise06Video;

	public static String exercise07Title;
	public static String exercise07Desc;
	public static String exercise07Gif;
	public static String exercise07Video;

	public static String exercise08Title;
	public static String exercise08Desc;
	public static String exercise08Gif;
	public static String exercise08Video;

	public static String exercise09Title;
	public static String exercise09Desc;
	public static String exercise09Gif;
	public static String exercise09Video;

	public static String exercise10Title;
	public static String exercise10Desc;
	public static String exercise10Gif;
	public static String exercise10Video;

	public static String exercise11Title;
	public static String exercise11Desc;
	public static String exercise11Gif;
	public static String exercise11Video;

	public static String exercise12Title;
	public static String exercise12Desc;
	public static String exercise12Gif;
	public static String exercise12Video;

	public static String exercise13Title;
	public static String exercise13Desc;
	public static String exercise13Gif;
	public static String exercise13Video;

	public static String exercise14Title;
	public static String exercise14Desc;
	public static String exercise14Gif;
	public static String exercise14Video;

	public static String exercise15Title;
	public static String exercise15Desc;
	public static String exercise15Gif;
	public static String exercise15Video;



	// Counts down the remaining time in 100 ms steps; pausing or stopping cancels it on the next tick.
	private void startCountdown() {
		// Both flags are cleared first; otherwise the new timer would find one still set and
		// cancel itself on its first tick.
		paused = false;
		stopped = false;

		// Only one timer should run at a time, so an older one is cancelled before it could tick
		// or reach onFinish alongside the new one.
		if (timer != null) {
			timer.cancel();
		}
		// Starts from the saved remainingMillis. The tick that sees a flag cancels without saving,
		// so the resumed value is the one from the tick before, about 100 ms higher than the true
		// time left at the pause.
		timer = new TickCountdownTimer(remainingMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The flags are checked here, so a pause or stop takes effect on the next
				// tick, up to 100 ms later. A timer that has already run out reaches onFinish,
				// which checks them as well.
				if (paused || stopped) {
					cancel();
				} else {
					// Whole seconds by truncation and progress in tenths of a second: 7350 ms
					// shows 7 with progress 73, and the opening 10000 ms gives 10 and 100.
					timerText.setText(String.valueOf(millisUntilFinished / 1000));
					// Removes the start label that onCreate put up, from the first running tick
					// onward.
					timerLabel.setText("");
					progressBar.setProgress((int) (millisUntilFinished / 100));
					// This saved value is what Continue and onResume pick up from.
					remainingMillis = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				// A countdown paused or stopped right at the end gives no sound, speech or
				// navigation.
				if (paused || stopped) {
					return;
				}
				if (prefs.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}
				if (prefs.getBoolean("voz", true)) {
					// Speaks the first slot's title as the cue for what comes next.
					String messageFinish = exercise01Title;
					voiceSpeaker.speak(messageFinish);
				}
				progressBar.setProgress(0);
				// Opens ActivityFrags with no transition; finishAffinity then closes this activity
				// and the ones below it in the task with the same affinity, so going back does not
				// return here.
				Intent intent = new Intent(WaEnt08.this, ActivityFrags.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finishAffinity();
			}
		};
		timer.start();
		// The start cue is spoken on each start, including the restart that onResume makes.
		if (prefs.getBoolean("voz", true)) {
			String messageStart = getResources().getString(R.string.start2);
			voiceSpeaker.speak(messageStart);
		}
	}

	@Override
	protected void onPause() {
		// Example: a row tap sets both flags before DetailActCls opens, so onPause finds the count
		// halted and returning from the detail screen does not restart it; leaving while the count
		// runs does.
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on in onResume.
		resumeCountdown = timer != null && !paused && !stopped;
		// Cancelling directly leaves the flags untouched, so onResume's startCountdown continues
		// from the last saved remainingMillis.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before restarting, so a later onResume with no new onPause does not start a
		// second count.
		if (resumeCountdown) {
			resumeCountdown = false;
			startCountdown();
		}
	}

	@Override
	public void onBackPressed() {
		// Setting stopped keeps a timer that is still running from opening ActivityFrags after
		// this screen has gone.
		stopped = true;

		// finish only schedules the close, so starting WarmUpAct after it still happens.
		finish();
		Intent intent = new Intent(this, WarmUpAct.class);
		startActivity(intent);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase);

		// InfoDialog reads these, so they have to be set here before the Info button can be used.
		imageResId = R.drawable.efective_02;
		titleResId = R.string.est_preWorkout_08;
		descResId = R.string.Desc_estiramientoa;
		coachResId = R.string.est_plans_03_coach;

		ImageView imageView = findViewById(R.id.image);
		imageView.setImageResource(imageResId);

		TextView tvTitulo = findViewById(R.id.titulo);
		tvTitulo.setText(titleResId);

		TextView tvDesc = findViewById(R.id.desc);
		tvDesc.setText(descResId);



		exerciseSeconds = "30";
		restSeconds = "15";

		// Five exercises fill the fifteen slots in three identical rounds: slots 1, 6 and 11 use
		// z04; 2, 7 and 12 use z51; 3, 8 and 13 use z45; 4, 9 and 14 use est_49; 5, 10 and 15 use
		// est_61.
		exercise01Title = getResources().getString(R.string.z04);
		exercise01Desc = getResources().getString(R.string.Desc_z04);
		exercise01Gif = ExerciseImages.exerciseImageZ04;
		exercise01Video = EncodedKeys.encLowerC;

		exercise02Title = getResources().getString(R.string.z51);
		exercise02Desc = getResources().getString(R.string.Desc_z51);
		exercise02Gif = ExerciseImages.exerciseImageZ51;
		exercise02Video = EncodedKeys.encLowerN;
		
		exercise03Title = getResources().getString(R.string.z45);
		exercise03Desc = getResources().getString(R.string.Desc_z45);
		exercise03Gif = ExerciseImages.exerciseImageZ45;
		exercise03Video = EncodedKeys.encLowerM;

		exercise04Title = getResources().getString(R.string.est_49);
		exercise04Desc = getResources().getString(R.string.Desc_est_49);
		exercise04Gif = ExerciseImages.exerciseImage49;
		exercise04Video = EncodedKeys.encLowerM0;

		exercise05Title = getResources().getString(R.string.est_61);
		exercise05Desc = getResources().getString(R.string.Desc_est_61);
		exercise05Gif = ExerciseImages.exerciseImage61;
		exercise05Video = EncodedKeys.encLowerY0;

		// Second round begins, with the same four values as slot 1.
		exercise06Title = getResources().getString(R.string.z04);
		exercise06Desc = getResources().getString(R.string.Desc_z04);
		exercise06Gif = ExerciseImages.exerciseImageZ04;
		exercise06Video = EncodedKeys.encLowerC;

		exercise07Title = getResources().getString(R.string.z51);
		exercise07Desc = getResources().getString(R.string.Desc_z51);
		exercise07Gif = ExerciseImages.exerciseImageZ51;
		exercise07Video = EncodedKeys.encLowerN;
		
		exercise08Title = getResources().getString(R.string.z45);
		exercise08Desc = getResources().getString(R.string.Desc_z45);
		exercise08Gif = ExerciseImages.exerciseImageZ45;
		exercise08Video = EncodedKeys.encLowerM;

		exercise09Title = getResources().getString(R.string.est_49);
		exercise09Desc = getResources().getString(R.string.Desc_est_49);
		exercise09Gif = ExerciseImages.exerciseImage49;
		exercise09Video = EncodedKeys.encLowerM0;

		exercise10Title = getResources().getString(R.string.est_61);
		exercise10Desc = getResources().getString(R.string.Desc_est_61);
		exercise10Gif = ExerciseImages.exerciseImage61;
		exercise10Video = EncodedKeys.encLowerY0;

		// Third round begins, again matching slots 1 and 6.
		exercise11Title = getResources().getString(R.string.z04);
		exercise11Desc = getResources().getString(R.string.Desc_z04);
		exercise11Gif = ExerciseImages.exerciseImageZ04;
		exercise11Video = EncodedKeys.encLowerC;

		exercise12Title = getResources().getString(R.string.z51);
		exercise12Desc = getResources().getString(R.string.Desc_z51);
		exercise12Gif = ExerciseImages.exerciseImageZ51;
		exercise12Video = EncodedKeys.encLowerN;

		exercise13Title = getResources().getString(R.string.z45);
		exercise13Desc = getResources().getString(R.string.Desc_z45);
		exercise13Gif = ExerciseImages.exerciseImageZ45;
		exercise13Video = EncodedKeys.encLowerM;

		exercise14Title = getResources().getString(R.string.est_49);
		exercise14Desc = getResources().getString(R.string.Desc_est_49);
		exercise14Gif = ExerciseImages.exerciseImage49;
		exercise14Video = EncodedKeys.encLowerM0;

		exercise15Title = getResources().getString(R.string.est_61);
		exercise15Desc = getResources().getString(R.string.Desc_est_61);
		exercise15Gif = ExerciseImages.exerciseImage61;
		exercise15Video = EncodedKeys.encLowerY0;





		// Row n's title view shows slot n's title, so the view ids text01 to text15 have to follow
		// the slot numbers.
		TextView text1 = findViewById(R.id.text01);
		text1.setText(exercise01Title);
		TextView text2 = findViewById(R.id.text02);
		text2.setText(exercise02Title);
		TextView text3 = findViewById(R.id.text03);
		text3.setText(exercise03Title);

		TextView text4 = findViewById(R.id.text04);
		text4.setText(exercise04Title);
		TextView text5 = findViewById(R.id.text05);
		text5.setText(exercise05Title);
		TextView text6 = findViewById(R.id.text06);
		text6.setText(exercise06Title);

		TextView text7 = findViewById(R.id.text07);
		text7.setText(exercise07Title);
		TextView text8 = findViewById(R.id.text08);
		text8.setText(exercise08Title);
		TextView text9 = findViewById(R.id.text09);
		text9.setText(exercise09Title);

		TextView text10 = findViewById(R.id.text10);
		text10.setText(exercise10Title);
		TextView text11 = findViewById(R.id.text11);
		text11.setText(exercise11Title);
		TextView text12 = findViewById(R.id.text12);
		text12.setText(exercise12Title);

		TextView text13 = findViewById(R.id.text13);
		text13.setText(exercise13Title);
		TextView text14 = findViewById(R.id.text14);
		text14.setText(exercise14Title);
		TextView text15 = findViewById(R.id.text15);
		text15.setText(exercise15Title);



		// Glide loads each slot's GIF value into the matching row's GifImageView.
		GifImageView gif1 = findViewById(R.id.gif01);
		Glide.with(this).load(exercise01Gif).into(gif1);
		GifImageView gif2 = findViewById(R.id.gif02);
		Glide.with(this).load(exercise02Gif).into(gif2);
		GifImageView gif3 = findViewById(R.id.gif03);
		Glide.with(this).load(exercise03Gif).into(gif3);

		GifImageView gif4 = findViewById(R.id.gif04);
		Glide.with(this).load(exercise04Gif).into(gif4);
		GifImageView gif5 = findViewById(R.id.gif05);
		Glide.with(this).load(exercise05Gif).into(gif5);
		GifImageView gif6 = findViewById(R.id.gif06);
		Glide.with(this).load(exercise06Gif).into(gif6);

		GifImageView gif7 = findViewById(R.id.gif07);
		Glide.with(this).load(exercise07Gif).into(gif7);
		GifImageView gif8 = findViewById(R.id.gif08);
		Glide.with(this).load(exercise08Gif).into(gif8);
		GifImageView gif9 = findViewById(R.id.gif09);
		Glide.with(this).load(exercise09Gif).into(gif9);

		GifImageView gif10 = findViewById(R.id.gif10);
		Glide.with(this).load(exercise10Gif).into(gif10);
		GifImageView gif11 = findViewById(R.id.gif11);
		Glide.with(this).load(exercise11Gif).into(gif11);
		GifImageView gif12 = findViewById(R.id.gif12);
		Glide.with(this).load(exercise12Gif).into(gif12);

		GifImageView gif13 = findViewById(R.id.gif13);
		Glide.with(this).load(exercise13Gif).into(gif13);
		GifImageView gif14 = findViewById(R.id.gif14);
		Glide.with(this).load(exercise14Gif).into(gif14);
		GifImageView gif15 = findViewById(R.id.gif15);
		Glide.with(this).load(exercise15Gif).into(gif15);



		// Every row shows the same exerciseSeconds text, so changing that one value changes all
		// fifteen rows.
		TextView secs1 = findViewById(R.id.secs01);
		secs1.setText(exerciseSeconds);
		TextView secs2 = findViewById(R.id.secs02);
		secs2.setText(exerciseSeconds);
		TextView secs3 = findViewById(R.id.secs03);
		secs3.setText(exerciseSeconds);

		TextView secs4 = findViewById(R.id.secs04);
		secs4.setText(exerciseSeconds);
		TextView secs5 = findViewById(R.id.secs05);
		secs5.setText(exerciseSeconds);
		TextView secs6 = findViewById(R.id.secs06);
		secs6.setText(exerciseSeconds);

		TextView secs7 = findViewById(R.id.secs07);
		secs7.setText(exerciseSeconds);
		TextView secs8 = findViewById(R.id.secs08);
		secs8.setText(exerciseSeconds);
		TextView secs9 = findViewById(R.id.secs09);
		secs9.setText(exerciseSeconds);

		TextView secs10 = findViewById(R.id.secs10);
		secs10.setText(exerciseSeconds);
		TextView secs11 = findViewById(R.id.secs11);
		secs11.setText(exerciseSeconds);
		TextView secs12 = findViewById(R.id.secs12);
		secs12.setText(exerciseSeconds);

		TextView secs13 = findViewById(R.id.secs13);
		secs13.setText(exerciseSeconds);
		TextView secs14 = findViewById(R.id.secs14);
		secs14.setText(exerciseSeconds);
		TextView secs15 = findViewById(R.id.secs15);
		secs15.setText(exerciseSeconds);



		// Each row is looked up here so that it can get its own tap listener below.
		LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);

		LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);

		LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);

		LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);

		LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

		// All fifteen row listeners follow this pattern and differ only in the slot whose four
		// values they send.
		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Either flag alone makes the timer cancel on its next tick and makes onFinish do
				// nothing; setting both also keeps onPause from marking the count for resume.
				paused = true;
				stopped = true;
				// The detail screen receives the title, description, GIF and video of this slot
				// only, as four separate extras.
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise01Title);
				intent.putExtra("desc", exercise01Desc);
				intent.putExtra("gif", exercise01Gif);
				intent.putExtra("video",exercise01Video);
				startActivity(intent);
			}
		});
		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise02Title);
				intent.putExtra("desc", exercise02Desc);
				intent.putExtra("gif", exercise02Gif);
				intent.putExtra("video",exercise02Video);
				startActivity(intent);
			}
		});
		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise03Title);
				intent.putExtra("desc", exercise03Desc);
				intent.putExtra("gif", exercise03Gif);
				intent.putExtra("video",exercise03Video);
				startActivity(intent);
			}
		});

		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise04Title);
				intent.putExtra("desc", exercise04Desc);
				intent.putExtra("gif", exercise04Gif);
				intent.putExtra("video",exercise04Video);
				startActivity(intent);
			}
		});
		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise05Title);
				intent.putExtra("desc", exercise05Desc);
				intent.putExtra("gif", exercise05Gif);
				intent.putExtra("video",exercise05Video);
				startActivity(intent);
			}
		});
		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise06Title);
				intent.putExtra("desc", exercise06Desc);
				intent.putExtra("gif", exercise06Gif);
				intent.putExtra("video",exercise06Video);
				startActivity(intent);
			}
		});

		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise07Title);
				intent.putExtra("desc", exercise07Desc);
				intent.putExtra("gif", exercise07Gif);
				intent.putExtra("video",exercise07Video);
				startActivity(intent);
			}
		});
		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise08Title);
				intent.putExtra("desc", exercise08Desc);
				intent.putExtra("gif", exercise08Gif);
				intent.putExtra("video",exercise08Video);
				startActivity(intent);
			}
		});
		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise09Title);
				intent.putExtra("desc", exercise09Desc);
				intent.putExtra("gif", exercise09Gif);
				intent.putExtra("video",exercise09Video);
				startActivity(intent);
			}
		});

		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise10Title);
				intent.putExtra("desc", exercise10Desc);
				intent.putExtra("gif", exercise10Gif);
				intent.putExtra("video",exercise10Video);
				startActivity(intent);
			}
		});
		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise11Title);
				intent.putExtra("desc", exercise11Desc);
				intent.putExtra("gif", exercise11Gif);
				intent.putExtra("video",exercise11Video);
				startActivity(intent);
			}
		});
		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise12Title);
				intent.putExtra("desc", exercise12Desc);
				intent.putExtra("gif", exercise12Gif);
				intent.putExtra("video",exercise12Video);
				startActivity(intent);
			}
		});

		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise13Title);
				intent.putExtra("desc", exercise13Desc);
				intent.putExtra("gif", exercise13Gif);
				intent.putExtra("video",exercise13Video);
				startActivity(intent);
			}
		});
		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise14Title);
				intent.putExtra("desc", exercise14Desc);
				intent.putExtra("gif", exercise14Gif);
				intent.putExtra("video",exercise14Video);
				startActivity(intent);
			}
		});
		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				stopped = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise15Title);
				intent.putExtra("desc", exercise15Desc);
				intent.putExtra("gif", exercise15Gif);
				intent.putExtra("video",exercise15Video);
				startActivity(intent);
			}
		});





		// The three views the timer uses are bound here; timer callbacks run only after onCreate
		// has returned, so they never see these fields unset.
		progressBar = findViewById(R.id.progressBar);

		// Rotating the bar by half a turn makes its fill run from the opposite edge.
		progressBar.setRotation(180f);
		timerText = findViewById(R.id.timer);
		timerLabel = findViewById(R.id.timer2);
		// The label shows this start text until the first running tick clears it.
		timerLabel.setText(R.string.start);
		voiceSpeaker = new SpeechHelper();
		voiceSpeaker.init(this);
		ImageView buttonClose = findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close takes the same path as back, including setting stopped.
				onBackPressed();
			}
		});
		ImageView buttonMenu = findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu leaves both flags as they are, so a running count goes on behind it.
				new MenuDialog(WaEnt08.this);
			}
		});
		ImageView buttonEdit = findViewById(R.id.buttonEditar);
		buttonEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only paused is set; onPause then sees it and does not mark a resume, so Continue
				// is needed on return.
				paused = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});
		// prefs is read only in callbacks and the timer, which run after onCreate, so assigning it
		// this late still comes before any read.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ImageView buttonInfo = findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog does not clear paused, so the count stays halted until
				// Continue.
				paused = true;
				new InfoDialog(WaEnt08.this);
			}
		});
		ImageView buttonContinue = findViewById(R.id.continuar);
		buttonContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the lead-in or restarts it from remainingMillis; a timer already running
				// is replaced, not duplicated.
				startCountdown();
			}
		});

		ImageView buttonPause = findViewById(R.id.pausa);
		buttonPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pause cue is spoken before the flag is set.
				if (prefs.getBoolean("voz", true)) {
					String messagePause = getResources().getString(R.string.sn_pause);
					voiceSpeaker.speak(messagePause);
				}
				// Cancelling is left to the next tick, which keeps remainingMillis from the tick
				// before it.
				paused = true;
			}
		});
		// This class defines no onNewIntent of its own, so what happens to the launching intent
		// here is up to the superclass.
		onNewIntent(getIntent());
	}


	/**
	 * Building one shows the dialog at once; callers keep no reference to it.
	 */
	public class InfoDialog {
		InfoDialog(Context context) {
			// A bottom sheet style dialog: no title bar, closable with back or by touching
			// outside, full width, and a transparent window background so only the layout's own
			// shape shows.
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// All five values come from the static fields that onCreate filled, so they describe
			// the routine as last set up.
			TextView textTitle = dialog.findViewById(R.id.textRutina);
			textTitle.setText(titleResId);
			TextView textDesc = dialog.findViewById(R.id.textDesc);
			textDesc.setText(descResId);
			TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
			textTimeEx.setText(exerciseSeconds);
			TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
			textTimeRest.setText(restSeconds);
			TextView textCoach = dialog.findViewById(R.id.textCoach);
			textCoach.setText(coachResId);


			// OK only dismisses the dialog and leaves paused set.
			Button buttonOk = dialog.findViewById(R.id.buttonOk);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Shown here from the constructor, so a new InfoDialog on every Info tap gives a new
			// dialog each time.
			dialog.show();
		}
	}




}
