/*
 * Shows day 27 of the third plan. It fills public static fields with fifteen exercises (name,
 * description, image source and video key) and the day's labels, then lists them and runs a
 * ten-second lead-in countdown before the workout. Tapping an exercise row opens a detail screen
 * for that entry. If the countdown ends undisturbed, it plays a beep and speaks, following the
 * "pito" and "voz" preferences, then opens the workout screen and finishes this activity together
 * with the ones below it in the task. The paused and leaving flags are shared by the buttons, the
 * timer callbacks and the lifecycle methods: setting either one stops the timer at its next tick.
 * remainingMillis keeps the time left, so the start button and onResume carry on from there.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One screen for a single day, with its content hard-coded in onCreate; the nested InfoDialog
 * reads the same static fields to show the day's summary.
 */
public class Dia27 extends AppCompatActivity {
	/**
	 * Assigned in onCreate and read lazily by the click handlers and timer callbacks; no user
	 * action can reach those reads before onCreate ends.
	 */
	private SharedPreferences prefs;
	private SpeechHelper speaker = null;
	/**
	 * True once the user pauses, opens settings or the info dialog, or taps an exercise; the
	 * running timer checks it on every tick and cancels itself.
	 */
	private boolean paused = false;
	/**
	 * At most one instance is live, because startCountdown cancels the previous timer before
	 * building a new one.
	 */
	private TickCountdownTimer timer;
	/**
	 * Set in onPause only when the countdown was really running, so onResume restarts it only in
	 * that case and not after a user pause.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Marks that this screen is being left for another; like paused, it stops the timer, and it
	 * also makes onFinish return without moving on.
	 */
	private boolean leaving = false;
	/**
	 * Milliseconds left in the lead-in. It starts at 10000 and is updated on each tick, so every
	 * restart continues from the last shown value instead of from ten seconds.
	 */
	private long remainingMillis = 10000;
	private ProgressBar progressBar;
	private TextView timerText;
	private TextView statusText;

	/**
	 * Public and static, so the values outlive this activity and other classes can read them
	 * without an instance; every visit to this screen overwrites them.
	 */
	public static String exerciseTitle1, exerciseDesc1, gifUrl1, videoUrl1, exerciseTitle2, exerciseDesc2, gifUrl2, videoUrl2, exerciseTitle3, exerciseDesc3, gifUrl3, videoUrl3, exerciseTitle4, exerciseDesc4, gifUrl4, videoUrl4, exerciseTitle5, exerciseDesc5, gifUrl5, videoUrl5, exerciseTitle6, exerciseDesc6, gifUrl6, videoUrl6, exerciseTitle7, exerciseDesc7, gifUrl7, videoUrl7, exerciseTitle8, exerciseDesc8, gifUrl8, videoUrl8, exerciseTitle9, exerciseDesc9, gifUrl9, videoUrl9, exerciseTitle10, exerciseDesc10, gifUrl10, videoUrl10, exerciseTitle11, exerciseDesc11, gifUrl11, videoUrl11, exerciseTitle12, exerciseDesc12, gifUrl12, videoUrl12, exerciseTitle13, exerciseDesc13, gifUrl13, videoUrl13, exerciseTitle14, exerciseDesc14, gifUrl14, videoUrl14, exerciseTitle15, exerciseDesc15, gifUrl15, videoUrl15, dayNumber, exerciseSeconds, restSeconds;
	/**
	 * String and drawable resource ids, not text; each consumer resolves them through setText or
	 * setImageResource.
	 */
	public static int routineLabelRes, dayDescRes, coachLabelRes, plansLabelRes, dayTitleRes, planImageRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is fixed to portrait before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);

		// The day number is kept as a String because it goes straight into TextViews with setText.
		dayNumber = "27";
		dayTitleRes = R.string.dia27;
		routineLabelRes = R.string.espacio;
		coachLabelRes = R.string.est_reliefPain;
		dayDescRes = R.string.Desc_estiramientoa;
		plansLabelRes = R.string.est_plans_03;
		planImageRes = R.drawable.est_plans_03;

		((ImageView) findViewById(R.id.image)).setImageResource(planImageRes);
		((TextView) findViewById(R.id.titulo)).setText(routineLabelRes);
		((TextView) findViewById(R.id.desc)).setText(dayDescRes);
		((TextView) findViewById(R.id.textDia)).setText(dayNumber);

		//TIEMPOS
		exerciseSeconds = "30";
		// Exercise and rest seconds here are display text only; the countdown in this class runs
		// from remainingMillis, not from these values.
		restSeconds = "15";

		//EJERCICIOS
		//01
		exerciseTitle1 = getResources().getString(R.string.est_19);
		// Titles and descriptions are resolved once from resources, so they follow the device
		// language in effect when onCreate runs.
		exerciseDesc1 = getResources().getString(R.string.Desc_est_19);
		// The image source comes from ExerciseImages and is passed as-is to Glide and to the
		// detail screen.
		gifUrl1 = ExerciseImages.exerciseImage19;
		// The video value is taken unchanged from EncodedKeys and only forwarded in the "video"
		// extra; this class never reads its contents.
		videoUrl1 = EncodedKeys.encUpperI;
		//02
		exerciseTitle2 = getResources().getString(R.string.est_20);
		exerciseDesc2 = getResources().getString(R.string.Desc_est_20);
		gifUrl2 = ExerciseImages.exerciseImage20;
		videoUrl2 = EncodedKeys.encUpperJ;
		//03
		exerciseTitle3 = getResources().getString(R.string.est_26);
		exerciseDesc3 = getResources().getString(R.string.Desc_est_26);
		gifUrl3 = ExerciseImages.exerciseImage26;
		videoUrl3 = EncodedKeys.encUpperP;
		//04
		exerciseTitle4 = getResources().getString(R.string.est_27);
		exerciseDesc4 = getResources().getString(R.string.Desc_est_27);
		gifUrl4 = ExerciseImages.exerciseImage27;
		videoUrl4 = EncodedKeys.encUpperQ;
		//05
		exerciseTitle5 = getResources().getString(R.string.est_32);
		exerciseDesc5 = getResources().getString(R.string.Desc_est_32);
		gifUrl5 = ExerciseImages.exerciseImage32;
		videoUrl5 = EncodedKeys.encUpperV;
		//06
		exerciseTitle6 = getResources().getString(R.string.est_49);
		exerciseDesc6 = getResources().getString(R.string.Desc_est_49);
		gifUrl6 = ExerciseImages.exerciseImage49;
		videoUrl6 = EncodedKeys.encLowerM0;
		//07
		exerciseTitle7 = getResources().getString(R.string.est_61);
		exerciseDesc7 = getResources().getString(R.string.Desc_est_61);
		gifUrl7 = ExerciseImages.exerciseImage61;
		videoUrl7 = EncodedKeys.encLowerY0;
		//08
		exerciseTitle8 = getResources().getString(R.string.est_47);
		exerciseDesc8 = getResources().getString(R.string.Desc_est_47);
		gifUrl8 = ExerciseImages.exerciseImage47;
		videoUrl8 = EncodedKeys.encLowerK0;
		//09
		exerciseTitle9 = getResources().getString(R.string.est_63);
		exerciseDesc9 = getResources().getString(R.string.Desc_est_63);
		gifUrl9 = ExerciseImages.exerciseImage63;
		videoUrl9 = EncodedKeys.encUpperA0;
		//10
		exerciseTitle10 = getResources().getString(R.string.z02);
		exerciseDesc10 = getResources().getString(R.string.Desc_z02);
		gifUrl10 = ExerciseImages.exerciseImageZ02;
		videoUrl10 = EncodedKeys.encLowerA;
		//11
		exerciseTitle11 = getResources().getString(R.string.z03);
		exerciseDesc11 = getResources().getString(R.string.Desc_z03);
		gifUrl11 = ExerciseImages.exerciseImageZ03;
		videoUrl11 = EncodedKeys.encLowerB;
		//12
		exerciseTitle12 = getResources().getString(R.string.z04);
		exerciseDesc12 = getResources().getString(R.string.Desc_z04);
		gifUrl12 = ExerciseImages.exerciseImageZ04;
		videoUrl12 = EncodedKeys.encLowerC;
		//13
		exerciseTitle13 = getResources().getString(R.string.z02);
		// Entries 13 to 15 reuse exactly the same resources, images and keys as entries 10 to 12,
		// so those three exercises appear twice in the list.
		exerciseDesc13 = getResources().getString(R.string.Desc_z02);
		gifUrl13 = ExerciseImages.exerciseImageZ02;
		videoUrl13 = EncodedKeys.encLowerA;
		//14
		exerciseTitle14 = getResources().getString(R.string.z03);
		exerciseDesc14 = getResources().getString(R.string.Desc_z03);
		gifUrl14 = ExerciseImages.exerciseImageZ03;
		videoUrl14 = EncodedKeys.encLowerB;
		//15
		exerciseTitle15 = getResources().getString(R.string.z04);
		exerciseDesc15 = getResources().getString(R.string.Desc_z04);
		gifUrl15 = ExerciseImages.exerciseImageZ04;
		videoUrl15 = EncodedKeys.encLowerC;

		//muestra los nombres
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

		//muestra los gifs
		GifImageView gif1 = (GifImageView) findViewById(R.id.gif01);
		// Glide loads each image asynchronously and binds the request to this activity, so loads
		// still pending stop with its lifecycle.
		Glide.with(this).load(gifUrl1).into(gif1);
		GifImageView gif2 = (GifImageView) findViewById(R.id.gif02);
		Glide.with(this).load(gifUrl2).into(gif2);
		GifImageView gif3 = (GifImageView) findViewById(R.id.gif03);
		Glide.with(this).load(gifUrl3).into(gif3);
		GifImageView gif4 = (GifImageView) findViewById(R.id.gif04);
		Glide.with(this).load(gifUrl4).into(gif4);
		GifImageView gif5 = (GifImageView) findViewById(R.id.gif05);
		Glide.with(this).load(gifUrl5).into(gif5);
		GifImageView gif6 = (GifImageView) findViewById(R.id.gif06);
		Glide.with(this).load(gifUrl6).into(gif6);
		GifImageView gif7 = (GifImageView) findViewById(R.id.gif07);
		Glide.with(this).load(gifUrl7).into(gif7);
		GifImageView gif8 = (GifImageView) findViewById(R.id.gif08);
		Glide.with(this).load(gifUrl8).into(gif8);
		GifImageView gif9 = (GifImageView) findViewById(R.id.gif09);
		Glide.with(this).load(gifUrl9).into(gif9);
		GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
		Glide.with(this).load(gifUrl10).into(gif10);
		GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
		Glide.with(this).load(gifUrl11).into(gif11);
		GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
		Glide.with(this).load(gifUrl12).into(gif12);
		GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
		Glide.with(this).load(gifUrl13).into(gif13);
		GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
		Glide.with(this).load(gifUrl14).into(gif14);
		GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
		Glide.with(this).load(gifUrl15).into(gif15);

		//muestra los tiempos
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

		//boton ejercicio
		LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
		// The fifteen row layouts are looked up once; each one gets its own listener below that is
		// bound to the matching numbered fields.
		LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);

		// Each row sets both flags before starting the detail screen. This stops the countdown at
		// its next tick and keeps onPause from scheduling a restart, so after coming back the user
		// must tap start again.
		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				// The detail screen gets the exercise through the four string extras "titulo",
				// "desc", "gif" and "video", so these keys must match whatever reads them there.
				intent.putExtra("titulo", exerciseTitle1);
				intent.putExtra("desc", exerciseDesc1);
				intent.putExtra("gif", gifUrl1);
				intent.putExtra("video", videoUrl1);
				startActivity(intent);
			}
		});

		// Same pattern as row one, with the second exercise's fields; the rows that follow differ
		// only in the index.
		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle2);
				intent.putExtra("desc", exerciseDesc2);
				intent.putExtra("gif", gifUrl2);
				intent.putExtra("video", videoUrl2);
				startActivity(intent);
			}
		});

		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle3);
				intent.putExtra("desc", exerciseDesc3);
				intent.putExtra("gif", gifUrl3);
				intent.putExtra("video", videoUrl3);
				startActivity(intent);
			}
		});

		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle4);
				intent.putExtra("desc", exerciseDesc4);
				intent.putExtra("gif", gifUrl4);
				intent.putExtra("video", videoUrl4);
				startActivity(intent);
			}
		});

		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle5);
				intent.putExtra("desc", exerciseDesc5);
				intent.putExtra("gif", gifUrl5);
				intent.putExtra("video", videoUrl5);
				startActivity(intent);
			}
		});

		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle6);
				intent.putExtra("desc", exerciseDesc6);
				intent.putExtra("gif", gifUrl6);
				intent.putExtra("video", videoUrl6);
				startActivity(intent);
			}
		});

		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle7);
				intent.putExtra("desc", exerciseDesc7);
				intent.putExtra("gif", gifUrl7);
				intent.putExtra("video", videoUrl7);
				startActivity(intent);
			}
		});

		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle8);
				intent.putExtra("desc", exerciseDesc8);
				intent.putExtra("gif", gifUrl8);
				intent.putExtra("video", videoUrl8);
				startActivity(intent);
			}
		});

		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle9);
				intent.putExtra("desc", exerciseDesc9);
				intent.putExtra("gif", gifUrl9);
				intent.putExtra("video", videoUrl9);
				startActivity(intent);
			}
		});

		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle10);
				intent.putExtra("desc", exerciseDesc10);
				intent.putExtra("gif", gifUrl10);
				intent.putExtra("video", videoUrl10);
				startActivity(intent);
			}
		});

		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle11);
				intent.putExtra("desc", exerciseDesc11);
				intent.putExtra("gif", gifUrl11);
				intent.putExtra("video", videoUrl11);
				startActivity(intent);
			}
		});

		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle12);
				intent.putExtra("desc", exerciseDesc12);
				intent.putExtra("gif", gifUrl12);
				intent.putExtra("video", videoUrl12);
				startActivity(intent);
			}
		});

		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle13);
				intent.putExtra("desc", exerciseDesc13);
				intent.putExtra("gif", gifUrl13);
				intent.putExtra("video", videoUrl13);
				startActivity(intent);
			}
		});

		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle14);
				intent.putExtra("desc", exerciseDesc14);
				intent.putExtra("gif", gifUrl14);
				intent.putExtra("video", videoUrl14);
				startActivity(intent);
			}
		});

		// The last row follows the same pattern. Because entry 15 repeats entry 12, the two rows
		// open identical detail screens.
		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle15);
				intent.putExtra("desc", exerciseDesc15);
				intent.putExtra("gif", gifUrl15);
				intent.putExtra("video", videoUrl15);
				startActivity(intent);
			}
		});

		//CRONOMETRO
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar is drawn turned 180 degrees, so as the progress value drops it empties from the
		// other end than the unrotated default.
		progressBar.setRotation(180);
		timerText = (TextView) findViewById(R.id.timer);
		// This second text shows the start prompt until the first tick clears it.
		statusText = (TextView) findViewById(R.id.timer2);
		statusText.setText(R.string.start);

		//INICIALIZA EL SPEAKER
		speaker = new SpeechHelper();
		// The speaker is initialised here, before any button or timer callback can call speak.
		speaker.init(this);

		//========================
		//BOTON CERRAR
		((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon goes through onBackPressed, so it sets leaving and returns to the
				// plan screen exactly like the system back action.
				onBackPressed();
			}
		});

		//BOTON MENU
		((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu dialog leaves the flags untouched, so the countdown keeps running while
				// it is open.
				new MenuDialog(Dia27.this); //Creado en app.keys.MenuDialog
			}
		});

		//BOTON OPCIONES
		((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only paused is set: the timer stops at its next tick, and onPause sees paused
				// and does not schedule a restart for when settings closes.
				paused = true;
				final Intent intent = new Intent(Dia27.this.getApplication(), UserSettingsActivity.class);
				startActivity(intent);
			}
		});

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		//BOTON INFO
		((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the info dialog pauses the countdown, and dismissing it does not resume;
				// the start button must be tapped again.
				paused = true;
				new InfoDialog(Dia27.this);
			}
		});

		//BOTON INICIAR NUEVAMENTE
		((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This restarts from remainingMillis. For example, pausing when 6.4 s were left
				// resumes at about 6400 ms instead of 10000.
				startCountdown();
			}
		});

		//BOTON PAUSA
		((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "voz" defaults to true when the preference has never been saved, so speech is on
				// unless the user turned it off.
				if (prefs.getBoolean("voz", true)) {
					final String toSpeak = getResources().getString(R.string.sn_pause);
					speaker.speak(toSpeak);
				}
				// The flag only takes effect at the timer's next tick, within 100 ms, which
				// cancels it; remainingMillis keeps the last ticked value.
				paused = true;
			}
		});

		// Handle any pending intent data
		onNewIntent(getIntent());

	}

	/**
	 * Clears both flags, replaces any running timer with a new one that starts at remainingMillis
	 * and ticks every 100 ms, and then announces the start if speech is enabled; it serves the
	 * start button and onResume alike.
	 */
	private void startCountdown() {
		paused = false;
		leaving = false;
		// The starting time is read before the old timer is cancelled, so the new timer starts
		// from the last value any tick recorded.
		final long newCountDownTime = remainingMillis;
		//tiempo descanso
		if (timer != null) {
			// Cancelling first ensures two timers never tick at once and race to update the views
			// and remainingMillis.
			timer.cancel();
		}
		timer = new TickCountdownTimer(newCountDownTime, 100){
			@Override
			public void onTick(final long millisUntilFinished) {
				// Both flags are checked on every tick, so any handler can stop the countdown just
				// by setting a flag, without holding the timer.
				if (!(paused || leaving)) {
					// Integer division rounds the seconds down: 7350 ms left shows "7", and
					// anything under 1000 ms shows "0".
					timerText.setText(String.valueOf(millisUntilFinished / 1000));
					statusText.setText("");
					// One progress unit is 100 ms, so 10000 ms maps to 100 and 7350 ms to 73.
					final int percent = (int) (millisUntilFinished / 100);
					progressBar.setProgress(percent);
					// Stored only on ticks that update the screen, so after a pause the saved
					// value matches what the user last saw.
					remainingMillis = millisUntilFinished;
				} else {
					// Cancelling from within the tick stops later callbacks, and remainingMillis
					// stays at the last value written before the flag was set.
					cancel();
				}
			}
			@Override
			public void onFinish() {
				// A flag set between the last tick and the finish callback still stops the move to
				// the workout screen.
				if (paused || leaving) {
					return;
				}
				// The "pito" preference controls the alert sound and defaults to on.
				if (prefs.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}
				if (prefs.getBoolean("voz", true)) {
					// At the end of the lead-in, the first exercise's name is spoken as the
					// workout begins.
					final String toSpeak = exerciseTitle1;
					speaker.speak(toSpeak);
				}
				// The bar is set to zero explicitly, because ticks arrive every 100 ms and may
				// stop before the value gets there.
				progressBar.setProgress(0);
				final Intent intent = new Intent(Dia27.this, ActFrags.class);
				startActivity(intent);
				// Zero animation ids make the switch to the workout screen instant.
				overridePendingTransition(0, 0);
				// finishAffinity also removes the activities below this one in the task, so going
				// back from the workout screen does not return here.
				finishAffinity();
			}
		};
		// The spoken prompt comes after start, so the countdown is already running while the
		// speech plays.
		timer.start();

		//voz iniciar
		if (prefs.getBoolean("voz", true)){
			// This prompt is spoken on every call, including automatic restarts from onResume.
			final String toSpeak = getResources().getString(R.string.start2);
			speaker.speak(toSpeak);
		}

	}

	@Override
	public void onBackPressed() {
		// leaving is set first, so a timer that is still running cancels itself at its next tick
		// and its onFinish returns early.
		leaving = true;
		finish();
		// The plan screen is opened explicitly after finish, so back always leads to that plan's
		// overview, whatever was below this activity.
		Intent intent = new Intent(this, Plan3Est.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on in onResume.
		resumeCountdown = timer != null && !paused && !leaving;
		// Cancelling after the flag is computed keeps that check based on the state before the
		// timer stopped.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before restarting, so only one automatic restart follows each
		// onPause that asked for it.
		if (resumeCountdown) {
			resumeCountdown = false;
			startCountdown();
		}
	}

	//////////////////////////////////
	// INFO DEL PROGRAMA
	//////////////////////////////////
	public class InfoDialog {
		/**
		 * Builds and shows a title-less dialog anchored to the bottom of the screen with the day's
		 * number, plan, routine, description, times and coach label, all taken from the static
		 * fields set in onCreate.
		 */
		InfoDialog(Context context) {
			final Dialog dialogo = new Dialog(context);
			dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Cancelable, so the back key dismisses the dialog as well as the OK button.
			dialogo.setCancelable(true);
			// The transparent window background lets the layout's own shape and edges show without
			// the default dialog frame.
			dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogo.setContentView(R.layout.dialog_info_planes_rutina);

			// The layout is set after setContentView: full width, and only as tall as its content.
			dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// The animation style is assigned through the window attributes before show, which is
			// when it applies to the dialog's entrance and exit.
			dialogo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialogo.getWindow().setGravity(Gravity.BOTTOM);

			((TextView) dialogo.findViewById(R.id.textDia)).setText(dayNumber); //dia
			((TextView) dialogo.findViewById(R.id.textPlanes)).setText(plansLabelRes); //plan
			((TextView) dialogo.findViewById(R.id.textRutina)).setText(routineLabelRes); //rutina
			((TextView) dialogo.findViewById(R.id.textDesc)).setText(dayDescRes); //desc
			((TextView) dialogo.findViewById(R.id.textTimeEx)).setText(exerciseSeconds); //tempo ejer
			((TextView) dialogo.findViewById(R.id.textTimeRest)).setText(restSeconds); //tempo descanso
			((TextView) dialogo.findViewById(R.id.textCoach)).setText(coachLabelRes); //coach

			((Button) dialogo.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing does not clear paused, so the countdown stays stopped until the
					// user taps start.
					dialogo.dismiss();
				}

			});

			// The constructor shows the dialog itself; callers create an instance and never keep a
			// reference to it.
			dialogo.show();
		}
	}

}
