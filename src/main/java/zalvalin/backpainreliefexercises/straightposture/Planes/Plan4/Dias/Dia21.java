/*
 * Shows the day-21 routine of a plan screen. onCreate fills public static fields with the day's
 * labels and fifteen exercises, writes them into the layout rows, and makes each row open a detail
 * screen. A lead-in countdown, started by the continue button, runs from remainingMillis in 100 ms
 * ticks, updating the timer text and progress bar and saving the time left. Pausing works through
 * the interrupted and leaving flags, which the tick callback checks. onPause and onResume cancel
 * the timer and restart it from the saved time. When the countdown ends, an optional sound and a
 * spoken title play, and ActFrags replaces this task's activities through an intent with no
 * extras, while the static fields keep the day's values.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * State is split between instance fields, which drive the lead-in timer, and the static fields
 * below, which hold the day's content.
 */
public class Dia21 extends AppCompatActivity {

	/**
	 * Created in onCreate. It is used by startCountdown, its onFinish and the pause button
	 * whenever the "voz" preference is true, which is also the default when the key is absent.
	 */
	private SpeechHelper voiceSpeaker = null;
	/**
	 * Set by the pause, edit, info and exercise-row taps, and cleared only by startCountdown.
	 * While it is set, the next tick cancels the timer and onPause records no resume.
	 */
	private boolean interrupted = false;
	private TickCountdownTimer countdown;
	/**
	 * Set in onPause only when a timer exists and neither flag is set, and consumed once by
	 * onResume. A lead-in the user paused therefore stays paused when the screen comes back.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Set by back and by the exercise rows. It has the same effect on the timer as interrupted.
	 */
	private boolean leaving = false;
	private TextView timerText, statusText;
	/**
	 * Time left in the lead-in, in milliseconds. It starts at 10000, each tick overwrites it, and
	 * every new timer starts from it, so pause, resume and continue all go on from the last tick
	 * rather than from ten seconds.
	 */
	private long remainingMillis = 10000;

	private SharedPreferences preferences;

	private ProgressBar progressBar;

	/**
	 * Being static, these values belong to the class, not to an instance, and stay set after the
	 * activity finishes. onCreate assigns each one before any listener can read it, and the row
	 * listeners and InfoDialog read them.
	 */
	public static String dayNumber,exerciseSeconds,restSeconds,exercise01Title,exercise01Desc,exercise01Video,exercise02Title,exercise02Desc,exercise02Video,exercise03Title,exercise03Desc,exercise03Video,exercise04Title,exercise04Desc,exercise04Video,exercise05Title,exercise05Desc,exercise05Video,exercise06Title,exercise06Desc,exercise06Video,exercise07Title,exercise07Desc,exercise07Video,exercise08Title,exercise08Desc,exercise08Video,exercise09Title,exercise09Desc,exercise09Video,exercise10Title,exercise10Desc,exercise10Video,exercise11Title,exercise11Desc,exercise11Video,exercise12Title,exercise12Desc,exercise12Video,exercise13Title,exercise13Desc,exercise13Video,exercise14Title,exercise14Desc,exercise14Video,exercise15Title,exercise15Desc,exercise15Video,exercise01Gif,exercise02Gif,exercise03Gif,exercise04Gif,exercise05Gif,exercise06Gif,exercise07Gif,exercise08Gif,exercise09Gif,exercise10Gif,exercise11Gif,exercise12Gif,exercise13Gif,exercise14Gif,exercise15Gif;
	/**
	 * Resource ids assigned in onCreate. InfoDialog turns planRes, routineTitleRes, descriptionRes
	 * and coachRes into text.
	 */
	public static int dayRes,routineTitleRes,coachRes,planRes, descriptionRes,headerImageRes;

	/**
	 * Builds a fresh timer for the remaining time, makes it the only one, then announces the start
	 * by voice when enabled. It is called by the continue button and by onResume.
	 */
	private void startCountdown() {
		// Both flags are cleared before the new timer exists, so calling this method counts as a
		// resume. The old timer is cancelled before the new one starts, so only one is running.
		interrupted = false;
		leaving = false;
		TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Pausing works through these flags. The timer stops itself on its next tick once
				// either flag is set.
				// Until that tick a callback may still run.
				if (!interrupted && !leaving) {
					// Integer division floors the seconds: 9950 ms left shows 9, and the last 999
					// ms show 0.
					long secondsRemaining = millisUntilFinished / 1000;
					timerText.setText(String.valueOf(secondsRemaining));
					statusText.setText("");
					// One unit per tenth of a second, so 10000 ms left gives 100 and 6300 ms gives
					// 63. The bar, rotated 180 degrees in onCreate, shrinks as the count falls.
					int rotationAngle = (int) (millisUntilFinished / 100); // Progreso en décimas de segundo
					progressBar.setProgress(rotationAngle);
					// Saved so a later startCountdown continues from here. For example, pausing
					// with 6300 ms left makes the next timer start with 6300.
					remainingMillis = millisUntilFinished; // Guardar el tiempo restante
				} else {
					// Cancels only this timer instance. remainingMillis keeps the last value saved
					// before the flag was set.
					cancel();

				}
			}

			@Override
			public void onFinish() {

				// Skips the sound, speech and hand-off if a flag was set after the last tick that
				// ran.
				if (interrupted || leaving) {
					return;
				}
				// Both "pito" and "voz" default to true, so a missing key means the sound and the
				// voice are on.
				if (preferences.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}


				if (preferences.getBoolean("voz", true)) {
					String status = exercise01Title;
					voiceSpeaker.speak(status);
				}

				progressBar.setProgress(0);

				// finishAffinity finishes this activity and those below it in the task with the
				// same affinity, so pressing back in ActFrags does not return to this list.
				Intent i = new Intent(Dia21.this, ActFrags.class);
				startActivity(i);
				overridePendingTransition(0, 0);
				finishAffinity();
			}
		};

		// Cancelling the previous timer keeps two timers from writing to the same views and to
		// remainingMillis when continue is tapped twice.
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = timer;
		timer.start();

		// Spoken after the timer starts and on every call, so a resume after onPause repeats the
		// start phrase.
		if (preferences.getBoolean("voz", true)) {
			String toSpeak = getResources().getString(R.string.start2);
			voiceSpeaker.speak(toSpeak);
		}
	}

	@Override
	public void onBackPressed() {
		// Set first so the running timer cancels itself at its next tick and the onPause that
		// follows records no resume.
		leaving = true;
		finish();
		Intent i = new Intent(this, Plan4Est.class);
		startActivity(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on from the time left in onResume.
		resumeCountdown = countdown != null && !interrupted && !leaving;
		// The null check covers a pause before continue was ever tapped, when no timer exists and
		// nothing will resume.
		if (countdown != null) {
			countdown.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only when onPause stopped a running, unpaused lead-in. It is cleared before the
		// restart so it does not linger for a later onResume.
		if (resumeCountdown) {
			resumeCountdown = false;
			startCountdown();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks the screen to portrait before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);

		// Every static field is assigned in this method, overwriting whatever values it held
		// before, so the rows, listeners and dialog all see this day's values.
		dayNumber="21";
		dayRes=R.string.dia21;
                routineTitleRes=R.string.espacio;
                coachRes=R.string.est_reliefPain;
                descriptionRes=R.string.Desc_estiramientoa;

		planRes=R.string.est_plans_04;
		headerImageRes=R.drawable.est_plans_04;

		ImageView image = findViewById(R.id.image);
		image.setImageResource(headerImageRes);

		TextView tituloTextView = findViewById(R.id.titulo);
		tituloTextView.setText(routineTitleRes);

		TextView descTextView = findViewById(R.id.desc);
		descTextView.setText(descriptionRes);

		TextView dayTextView = findViewById(R.id.textDia);
		dayTextView.setText(dayNumber);

		// Shown as text in every row's seconds label and in InfoDialog. Nothing here parses them
		// as numbers.
		exerciseSeconds = "30";
		restSeconds = "15";

		// Exercise titles, descriptions, GIFs and videos

		exercise01Title=getResources().getString(R.string.est_69);
		// Each slot takes its title and description from paired string resources, its GIF from
		// ExerciseImages and its video value from EncodedKeys, all passed unchanged to the detail
		// screen.
		exercise01Desc=getResources().getString(R.string.Desc_est_69);
		exercise01Gif=ExerciseImages.exerciseImage69;
		exercise01Video=EncodedKeys.encUpperG0;
		
		exercise02Title=getResources().getString(R.string.est_63);
		exercise02Desc=getResources().getString(R.string.Desc_est_63);
		exercise02Gif=ExerciseImages.exerciseImage63;
		exercise02Video=EncodedKeys.encUpperA0;
		
		exercise03Title=getResources().getString(R.string.est_75);
		exercise03Desc=getResources().getString(R.string.Desc_est_75);
		exercise03Gif=ExerciseImages.exerciseImage75;
		exercise03Video=EncodedKeys.encUpperM0;
		
		exercise04Title=getResources().getString(R.string.est_76);
		exercise04Desc=getResources().getString(R.string.Desc_est_76);
		exercise04Gif=ExerciseImages.exerciseImage76;
		exercise04Video=EncodedKeys.encUpperN0;
		
		exercise05Title=getResources().getString(R.string.est_19);
		exercise05Desc=getResources().getString(R.string.Desc_est_19);
		exercise05Gif=ExerciseImages.exerciseImage19;
		exercise05Video=EncodedKeys.encUpperI;
		
		exercise06Title=getResources().getString(R.string.est_20);
		exercise06Desc=getResources().getString(R.string.Desc_est_20);
		exercise06Gif=ExerciseImages.exerciseImage20;
		exercise06Video=EncodedKeys.encUpperJ;
		
		exercise07Title=getResources().getString(R.string.est_10);
		exercise07Desc=getResources().getString(R.string.Desc_est_10);
		exercise07Gif=ExerciseImages.exerciseImage10;
		exercise07Video=EncodedKeys.encLowerZ;
		
		exercise08Title=getResources().getString(R.string.est_11);
		exercise08Desc=getResources().getString(R.string.Desc_est_11);
		exercise08Gif=ExerciseImages.exerciseImage11;
		exercise08Video=EncodedKeys.encUpperA;
		
		exercise09Title=getResources().getString(R.string.est_26);
		exercise09Desc=getResources().getString(R.string.Desc_est_26);
		exercise09Gif=ExerciseImages.exerciseImage26;
		exercise09Video=EncodedKeys.encUpperP;
		
		exercise10Title=getResources().getString(R.string.est_27);
		exercise10Desc=getResources().getString(R.string.Desc_est_27);
		exercise10Gif=ExerciseImages.exerciseImage27;
		exercise10Video=EncodedKeys.encUpperQ;
		
		exercise11Title=getResources().getString(R.string.est_02);
		exercise11Desc=getResources().getString(R.string.Desc_est_02);
		exercise11Gif=ExerciseImages.exerciseImage02;
		exercise11Video=EncodedKeys.encLowerR;
		
		// Slots 12 and 13 reuse the resources of slots 09 and 10, and slot 15 reuses slot 01, so
		// those rows open identical details.
		exercise12Title=getResources().getString(R.string.est_26);
		exercise12Desc=getResources().getString(R.string.Desc_est_26);
		exercise12Gif=ExerciseImages.exerciseImage26;
		exercise12Video=EncodedKeys.encUpperP;
		
		exercise13Title=getResources().getString(R.string.est_27);
		exercise13Desc=getResources().getString(R.string.Desc_est_27);
		exercise13Gif=ExerciseImages.exerciseImage27;
		exercise13Video=EncodedKeys.encUpperQ;
		
		exercise14Title=getResources().getString(R.string.est_14);
		exercise14Desc=getResources().getString(R.string.Desc_est_14);
		exercise14Gif=ExerciseImages.exerciseImage14;
		exercise14Video=EncodedKeys.encUpperD;
		
		exercise15Title=getResources().getString(R.string.est_69);
		exercise15Desc=getResources().getString(R.string.Desc_est_69);
		exercise15Gif=ExerciseImages.exerciseImage69;
		exercise15Video=EncodedKeys.encUpperG0;

		// Update text and image views
		((TextView) findViewById(R.id.text01)).setText(exercise01Title);
		((TextView) findViewById(R.id.text02)).setText(exercise02Title);
		((TextView) findViewById(R.id.text03)).setText(exercise03Title);
		((TextView) findViewById(R.id.text04)).setText(exercise04Title);
		((TextView) findViewById(R.id.text05)).setText(exercise05Title);
		((TextView) findViewById(R.id.text06)).setText(exercise06Title);
		((TextView) findViewById(R.id.text07)).setText(exercise07Title);
		((TextView) findViewById(R.id.text08)).setText(exercise08Title);
		((TextView) findViewById(R.id.text09)).setText(exercise09Title);
		((TextView) findViewById(R.id.text10)).setText(exercise10Title);
		((TextView) findViewById(R.id.text11)).setText(exercise11Title);
		((TextView) findViewById(R.id.text12)).setText(exercise12Title);
		((TextView) findViewById(R.id.text13)).setText(exercise13Title);
		((TextView) findViewById(R.id.text14)).setText(exercise14Title);
		((TextView) findViewById(R.id.text15)).setText(exercise15Title);

		// Glide.with(this) ties each image load to this activity's lifecycle.
		com.felipecsl.gifimageview.library.GifImageView img01 = findViewById(R.id.gif01);
		Glide.with(this).load(exercise01Gif).into(img01);

		com.felipecsl.gifimageview.library.GifImageView img02 = findViewById(R.id.gif02);
		Glide.with(this).load(exercise02Gif).into(img02);

		com.felipecsl.gifimageview.library.GifImageView img03 = findViewById(R.id.gif03);
		Glide.with(this).load(exercise03Gif).into(img03);

		com.felipecsl.gifimageview.library.GifImageView img04 = findViewById(R.id.gif04);
		Glide.with(this).load(exercise04Gif).into(img04);

		com.felipecsl.gifimageview.library.GifImageView img05 = findViewById(R.id.gif05);
		Glide.with(this).load(exercise05Gif).into(img05);

		com.felipecsl.gifimageview.library.GifImageView img06 = findViewById(R.id.gif06);
		Glide.with(this).load(exercise06Gif).into(img06);

		com.felipecsl.gifimageview.library.GifImageView img07 = findViewById(R.id.gif07);
		Glide.with(this).load(exercise07Gif).into(img07);

		com.felipecsl.gifimageview.library.GifImageView img08 = findViewById(R.id.gif08);
		Glide.with(this).load(exercise08Gif).into(img08);

		com.felipecsl.gifimageview.library.GifImageView img09 = findViewById(R.id.gif09);
		Glide.with(this).load(exercise09Gif).into(img09);

		com.felipecsl.gifimageview.library.GifImageView img10 = findViewById(R.id.gif10);
		Glide.with(this).load(exercise10Gif).into(img10);

		com.felipecsl.gifimageview.library.GifImageView img11 = findViewById(R.id.gif11);
		Glide.with(this).load(exercise11Gif).into(img11);

		com.felipecsl.gifimageview.library.GifImageView img12 = findViewById(R.id.gif12);
		Glide.with(this).load(exercise12Gif).into(img12);

		com.felipecsl.gifimageview.library.GifImageView img13 = findViewById(R.id.gif13);
		Glide.with(this).load(exercise13Gif).into(img13);

		com.felipecsl.gifimageview.library.GifImageView img14 = findViewById(R.id.gif14);
		Glide.with(this).load(exercise14Gif).into(img14);

		com.felipecsl.gifimageview.library.GifImageView img15 = findViewById(R.id.gif15);
		Glide.with(this).load(exercise15Gif).into(img15);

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

		// Every row id must exist in activity_clase_est_planes. findViewById returns null for a
		// missing id, and the setOnClickListener call below would then throw.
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

		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting both flags makes a running lead-in cancel itself at its next tick and
				// keeps onPause from recording a resume. After coming back, the user must tap
				// continue, which resumes from remainingMillis. All fifteen row listeners follow
				// this pattern, each with its own slot.
				interrupted=true;
				leaving=true;

				// The keys are titulo, desc, gif and video. This activity is not finished, so it
				// stays beneath the detail screen.
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise01Title);
				intent.putExtra("desc", exercise01Desc);
				intent.putExtra("gif", exercise01Gif);
				intent.putExtra("video", exercise01Video);
				startActivity(intent);
			}
		});

		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise02Title);
				intent.putExtra("desc", exercise02Desc);
				intent.putExtra("gif", exercise02Gif);
				intent.putExtra("video", exercise02Video);
				startActivity(intent);
			}
		});

		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise03Title);
				intent.putExtra("desc", exercise03Desc);
				intent.putExtra("gif", exercise03Gif);
				intent.putExtra("video", exercise03Video);
				startActivity(intent);
			}
		});

		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise04Title);
				intent.putExtra("desc", exercise04Desc);
				intent.putExtra("gif", exercise04Gif);
				intent.putExtra("video", exercise04Video);
				startActivity(intent);
			}
		});

		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise05Title);
				intent.putExtra("desc", exercise05Desc);
				intent.putExtra("gif", exercise05Gif);
				intent.putExtra("video", exercise05Video);
				startActivity(intent);
			}
		});

		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise06Title);
				intent.putExtra("desc", exercise06Desc);
				intent.putExtra("gif", exercise06Gif);
				intent.putExtra("video", exercise06Video);
				startActivity(intent);
			}
		});

		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise07Title);
				intent.putExtra("desc", exercise07Desc);
				intent.putExtra("gif", exercise07Gif);
				intent.putExtra("video", exercise07Video);
				startActivity(intent);
			}
		});

		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise08Title);
				intent.putExtra("desc", exercise08Desc);
				intent.putExtra("gif", exercise08Gif);
				intent.putExtra("video", exercise08Video);
				startActivity(intent);
			}
		});

		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise09Title);
				intent.putExtra("desc", exercise09Desc);
				intent.putExtra("gif", exercise09Gif);
				intent.putExtra("video", exercise09Video);
				startActivity(intent);
			}
		});

		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise10Title);
				intent.putExtra("desc", exercise10Desc);
				intent.putExtra("gif", exercise10Gif);
				intent.putExtra("video", exercise10Video);
				startActivity(intent);
			}
		});

		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise11Title);
				intent.putExtra("desc", exercise11Desc);
				intent.putExtra("gif", exercise11Gif);
				intent.putExtra("video", exercise11Video);
				startActivity(intent);
			}
		});

		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise12Title);
				intent.putExtra("desc", exercise12Desc);
				intent.putExtra("gif", exercise12Gif);
				intent.putExtra("video", exercise12Video);
				startActivity(intent);
			}
		});

		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise13Title);
				intent.putExtra("desc", exercise13Desc);
				intent.putExtra("gif", exercise13Gif);
				intent.putExtra("video", exercise13Video);
				startActivity(intent);
			}
		});

		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise14Title);
				intent.putExtra("desc", exercise14Desc);
				intent.putExtra("gif", exercise14Gif);
				intent.putExtra("video", exercise14Video);
				startActivity(intent);
			}
		});

		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interrupted=true;
				leaving=true;

				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exercise15Title);
				intent.putExtra("desc", exercise15Desc);
				intent.putExtra("gif", exercise15Gif);
				intent.putExtra("video", exercise15Video);
				startActivity(intent);
			}
		});

		// Assigned before any timer can start, because only the continue button or onResume starts
		// one.
		progressBar = findViewById(R.id.progressBar);
		// Giramos 180 grados el ProgressBar
		progressBar.setRotation(180);

		// Initialize TextView
		timerText = findViewById(R.id.timer);
		statusText = findViewById(R.id.timer2);
		statusText.setText(R.string.start);

		// Init SpeechHelper
		voiceSpeaker = new SpeechHelper();
		voiceSpeaker.init(this);

		// Configurar el botón de cerrar
		ImageView buttonClose = findViewById(R.id.buttonClose);
		// Takes the same path as the system back press: leaving is set, this screen finishes and
		// Plan4Est opens.
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Configurar el botón de menu
		ImageView buttonMenu = findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the info and edit buttons, this listener sets no flag before showing the
				// menu.
				new MenuDialog(Dia21.this);
			}
		});

		// Configurar el botón de EDITAR
		ImageView buttonEditar = findViewById(R.id.buttonEditar);
		buttonEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only interrupted is set, so onPause records no resume and the lead-in waits for
				// continue once the settings screen closes.
				interrupted = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});

		// Obtener las preferencias
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// preferences was assigned just above, so it is ready for startCountdown and the pause
		// button, which run only after onCreate returns.
		ImageView buttonInfo = findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's OK button only dismisses it, so the lead-in stays paused until
				// continue is tapped.
				interrupted=true;// Pausa el contador
                 new InfoDialog(Dia21.this);
			}
		});

		// Configurar el botón de CONTINUAR
		ImageView btContinuar = findViewById(R.id.continuar);
		btContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new timer from remainingMillis. Tapping while one is already
				// running cancels that one first.
				startCountdown(); // Reanudar el CountDownTimer
			}
		});

		// Configurar el botón de PAUSA
		ImageView btPausar = findViewById(R.id.pausa);
		btPausar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The pause phrase is spoken before the flag is set. The timer then stops at its
				// next tick, and remainingMillis holds the value from that last tick.
				if (preferences.getBoolean("voz", true)) {
					String status = getResources().getString(R.string.sn_pause);
					voiceSpeaker.speak(status);
				}

				// Tapping pause with no timer running only sets the flag, which the next
				// startCountdown clears.
				interrupted = true; // Pausar el CountDownTimer
			}
		});


		onNewIntent(getIntent());

	}

	// Subclase InfoDialog
	public class InfoDialog {
		/**
		 * The dialog is built, filled and shown inside the constructor. Callers create an instance
		 * only for this effect and keep no reference to it.
		 */
		InfoDialog(Context context) {
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// The transparent window background lets the layout's own background show. The lines
			// below make the dialog span the full width, wrap its height, use the DialogAnimation
			// style and sit at the bottom of the screen.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
			((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
			((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
			((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
			((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
			((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
			((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

			// The fields above show the static values set in onCreate, including the exercise and
			// rest seconds as text.
			Button buttonOk = dialog.findViewById(R.id.buttonOk);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}
}
