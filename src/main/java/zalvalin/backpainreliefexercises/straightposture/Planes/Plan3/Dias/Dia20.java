/*
 * Shows one day of a plan: onCreate writes the day's labels, timings and fifteen exercise slots
 * into public static fields, paints them into the list and wires every button. A 10-second
 * countdown, first started from the continuar view, updates the timer text and progress bar every
 * 100 ms. When it ends it plays an alert and speaks the first exercise title, each only if the
 * matching preference allows, then opens ActFrags and calls finishAffinity. Pause, info, settings,
 * back, close and exercise taps raise the interrupted and leaving flags, which the timer callbacks
 * check so they stop. onPause and onResume use the same flags to decide whether a running count
 * carries on from remainingMillis. Tapping an exercise row opens DetailActCls with that slot's
 * title, description, image and key as extras.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Every instance writes the same static fields in onCreate, so they hold what the most recent
 * creation stored, and until then they keep their defaults: null for the strings and 0 for the
 * ints.
 */
public class Dia20 extends AppCompatActivity {

	// Recursos de la rutina
	public static int imageRes;
	/**
	 * These ints are resource IDs, not text, so they go through setText(int) and setImageResource,
	 * which look the values up in the app's resources.
	 */
	public static int spaceLabelRes;
	public static int descRes;
	public static int coachRes;
	public static int dayTitleRes;
	public static int planesRes;

	// Parámetros de ejercicios
	public static String exerciseSeconds;
	/**
	 * These are strings that go straight into setText; the countdown length comes from
	 * remainingMillis, not from either of them.
	 */
	public static String restSeconds;
	public static String dayNumber;

	// Datos de ejercicios individuales (1-15)
	public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5;
	/**
	 * Slots run from 1 to 15 and match the view ids text01 to text15, gif01 to gif15, secs01 to
	 * secs15 and layoutEjer01 to layoutEjer15 in onCreate, so renumbering a slot means changing
	 * all four lists and its click listener.
	 */
	public static String exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10;
	public static String exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

	public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5;
	public static String exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10;
	public static String exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;

	/**
	 * The image values come from ExerciseImages and are passed unchanged both to Glide's
	 * load(String) and to the gif extra.
	 */
	public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5;
	public static String exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10;
	public static String exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;

	/**
	 * The video values are copied from EncodedKeys and are only forwarded as the video extra; this
	 * class never reads their contents.
	 */
	public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5;
	public static String exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10;
	public static String exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

	// Variables de control de temporizador/flujo
	private TextView timerText;
	/**
	 * These views are looked up near the end of onCreate, and the timer callbacks use them; this
	 * works because a countdown only starts from a click or from onResume, both of which come
	 * after onCreate.
	 */
	private TextView timerSubtitle;
	private ProgressBar progressBar;
	/**
	 * Created and initialised in onCreate. speak is called from the timer's finish, from
	 * startCountdown and from the pause handler, and each call is gated by the voz preference,
	 * which defaults to true.
	 */
	private SpeechHelper voicePlayer = null;
	private SharedPreferences prefs;

	/**
	 * interrupted is raised by the pause, info, settings and exercise taps, and leaving by back,
	 * close and exercise taps. Either flag makes the timer stop and blocks the move to ActFrags,
	 * and startCountdown clears both.
	 */
	private boolean interrupted = false;
	private TickCountdownTimer timer;
	/**
	 * Set in onPause only when a countdown existed and neither flag was up, and used once by the
	 * next onResume.
	 */
	private boolean resumeCountdown = false;
	private boolean leaving = false;
	/**
	 * Lead-in length in ms: 10000 means 100 ticks of 100 ms. Each tick stores the time left, so a
	 * later startCountdown begins a fresh timer from where the last one stopped; a pause at 6400
	 * ms, for example, restarts with 6400 ms.
	 */
	private long remainingMillis = 10000;

	// Temporizador principal de auto-transición
	private void startCountdown() {
		// Both flags are cleared so that a timer started after a pause or a return from another
		// screen keeps running. Any older timer is cancelled first, so it does not keep running
		// alongside this one.
		interrupted = false;
		leaving = false;

		if (timer != null) {
			timer.cancel();
		}
		// The new timer gets only the time still left and a 100 ms step, which is why the tick
		// handler keeps remainingMillis current.
		timer = new TickCountdownTimer(remainingMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Pausing, info, settings and exercise taps only raise these flags, so the timer
				// stops here, on its next tick. A tick that sees a flag cancels before updating
				// remainingMillis, so up to 100 ms of the count can be lost on each pause.
				if (interrupted || leaving) {
					cancel();
					return;
				}

				// Integer division floors the seconds, so 9950 ms shows 9 and 999 ms shows 0; the
				// display reads 0 for the whole last second.
				timerText.setText(String.valueOf(millisUntilFinished / 1000));
				// Clears the start label that onCreate put in this view, once counting is under
				// way.
				timerSubtitle.setText("");

				// One progress step for every 100 ms: 10000 ms gives 100 and 6400 ms gives 64, so
				// a bar whose maximum is 100 empties as the count falls.
				int progress = (int) (millisUntilFinished / 100);
				progressBar.setProgress(progress);
				// Only ticks that pass the flag check store the count, and this stored value is
				// what startCountdown restarts from.
				remainingMillis = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// A flag raised after the last tick still stops the advance here, so a pause or an
				// exit in the final moment does not open ActFrags.
				if (interrupted || leaving) {
					return;
				}
				// Both pito and voz default to true, so the alert and the speech play unless the
				// preference is stored as false.
				if (prefs.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}

				if (prefs.getBoolean("voz", true)) {
					// Announces exerciseTitle1, the first of the fifteen slots, as the screen
					// hands over.
					String voiceText = exerciseTitle1;
					voicePlayer.speak(voiceText);
				}

				progressBar.setProgress(0);

				// Avanza a ActFrags
				Intent intent = new Intent(Dia20.this, ActFrags.class);
				// No extras go on this intent, unlike the exercise taps, which pass their slot's
				// four values.
				startActivity(intent);
				overridePendingTransition(0, 0);
				// finishAffinity closes this activity together with the activities below it in the
				// task that share its affinity, so going back from ActFrags does not land here.
				finishAffinity();
			}
		};
		timer.start();

		// The start phrase is spoken on every call, so each restart, whether from continuar or
		// from onResume, announces it again while voz is on.
		if (prefs.getBoolean("voz", true)) {
			String startText = getResources().getString(R.string.start2);
			voicePlayer.speak(startText);
		}
	}

	// Diálogo de información (título, duración, etc.)
	public class InfoDialog {
		/**
		 * Building the object shows the dialog at once, and nothing keeps the instance. Closing it
		 * does not restart the count, because the info tap raised interrupted and only
		 * startCountdown clears it.
		 */
		InfoDialog(final Context context) {
			final Dialog dialog = new Dialog(context);
			// requestWindowFeature has to run before setContentView, which Android requires for
			// window features.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// The transparent window background lets the layout's own shape show. With
			// MATCH_PARENT width and BOTTOM gravity, the dialog spans the screen width and sits at
			// the bottom, entering with the DialogAnimation style.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
			((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
			((TextView) dialog.findViewById(R.id.textRutina)).setText(spaceLabelRes);
			((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
			((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
			((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
			((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

			((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// dayNumber, exerciseSeconds and restSeconds fill their views as strings, and the
			// other fields as resource IDs; all of them must have been set by onCreate before this
			// runs.
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Raising leaving first means a tick or finish callback that still arrives neither updates
		// the views nor opens ActFrags, and onPause will not schedule a resume.
		leaving = true;
		finish();
		// Opens the plan screen directly instead of relying on what lies below in the back stack;
		// the close button takes this same path.
		startActivity(new Intent(this, Plan3Est.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on in onResume.
		resumeCountdown = timer != null && !interrupted && !leaving;
		// For example, going to the home screen with no flag up lets onResume carry on from
		// remainingMillis. After a pause, info, settings or exercise tap, a flag is up, so the
		// count waits for a tap on continuar.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeCountdown) {
			// Clearing the flag first means one pause brings back at most one countdown, and
			// startCountdown then resets both flags.
			resumeCountdown = false;
			startCountdown();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With portrait fixed, turning the device does not recreate the activity, and the
		// countdown state lives only in fields.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);

		// Datos generales de la rutina
		dayNumber = "20";
		// The day's static data is written before the views below read it, and InfoDialog later
		// reads the same fields.
		dayTitleRes = R.string.dia20;
		spaceLabelRes = R.string.espacio;
		coachRes = R.string.est_reliefPain;
		descRes = R.string.Desc_estiramientoa;
		planesRes = R.string.est_plans_03;
		imageRes = R.drawable.est_plans_03;

		((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
		((TextView) findViewById(R.id.titulo)).setText(spaceLabelRes);
		((TextView) findViewById(R.id.desc)).setText(descRes);
		((TextView) findViewById(R.id.textDia)).setText(dayNumber);

		// Datos de tiempos
		exerciseSeconds = "30";
		// Both values are shown as text: exerciseSeconds on each of the 15 rows and in the info
		// dialog, restSeconds only in the info dialog.
		restSeconds = "15";

		// Datos ejercicios
		exerciseTitle1 = getResources().getString(R.string.z02);
		// Each slot takes its title and description from paired string resources, and its image
		// and key from ExerciseImages and EncodedKeys. The four values of a slot must stay
		// consistent, because its click listener sends them as one set.
		exerciseDesc1 = getResources().getString(R.string.Desc_z02);
		exerciseGif1 = ExerciseImages.exerciseImageZ02;
		exerciseVideo1 = EncodedKeys.encLowerA;

		exerciseTitle2 = getResources().getString(R.string.z03);
		exerciseDesc2 = getResources().getString(R.string.Desc_z03);
		exerciseGif2 = ExerciseImages.exerciseImageZ03;
		exerciseVideo2 = EncodedKeys.encLowerB;

		exerciseTitle3 = getResources().getString(R.string.z04);
		exerciseDesc3 = getResources().getString(R.string.Desc_z04);
		exerciseGif3 = ExerciseImages.exerciseImageZ04;
		exerciseVideo3 = EncodedKeys.encLowerC;

		exerciseTitle4 = getResources().getString(R.string.z05);
		exerciseDesc4 = getResources().getString(R.string.Desc_z05);
		exerciseGif4 = ExerciseImages.exerciseImageZ05;
		exerciseVideo4 = EncodedKeys.encLowerD;

		exerciseTitle5 = getResources().getString(R.string.z06);
		exerciseDesc5 = getResources().getString(R.string.Desc_z06);
		exerciseGif5 = ExerciseImages.exerciseImageZ06;
		exerciseVideo5 = EncodedKeys.encLowerE;

		exerciseTitle6 = getResources().getString(R.string.z78);
		exerciseDesc6 = getResources().getString(R.string.Desc_z78);
		exerciseGif6 = ExerciseImages.exerciseImageZ78;
		exerciseVideo6 = EncodedKeys.encLowerO;

		// Slots 7 to 12 repeat slots 1 to 6 with the same resources, so the first six exercises
		// appear twice in the list and both copies send identical extras.
		exerciseTitle7 = getResources().getString(R.string.z02);
		exerciseDesc7 = getResources().getString(R.string.Desc_z02);
		exerciseGif7 = ExerciseImages.exerciseImageZ02;
		exerciseVideo7 = EncodedKeys.encLowerA;

		exerciseTitle8 = getResources().getString(R.string.z03);
		exerciseDesc8 = getResources().getString(R.string.Desc_z03);
		exerciseGif8 = ExerciseImages.exerciseImageZ03;
		exerciseVideo8 = EncodedKeys.encLowerB;

		exerciseTitle9 = getResources().getString(R.string.z04);
		exerciseDesc9 = getResources().getString(R.string.Desc_z04);
		exerciseGif9 = ExerciseImages.exerciseImageZ04;
		exerciseVideo9 = EncodedKeys.encLowerC;

		exerciseTitle10 = getResources().getString(R.string.z05);
		exerciseDesc10 = getResources().getString(R.string.Desc_z05);
		exerciseGif10 = ExerciseImages.exerciseImageZ05;
		exerciseVideo10 = EncodedKeys.encLowerD;

		exerciseTitle11 = getResources().getString(R.string.z06);
		exerciseDesc11 = getResources().getString(R.string.Desc_z06);
		exerciseGif11 = ExerciseImages.exerciseImageZ06;
		exerciseVideo11 = EncodedKeys.encLowerE;

		exerciseTitle12 = getResources().getString(R.string.z78);
		exerciseDesc12 = getResources().getString(R.string.Desc_z78);
		exerciseGif12 = ExerciseImages.exerciseImageZ78;
		exerciseVideo12 = EncodedKeys.encLowerO;

		// Slots 13 to 15 hold exercises that appear only once in this list.
		exerciseTitle13 = getResources().getString(R.string.est_06);
		exerciseDesc13 = getResources().getString(R.string.Desc_est_06);
		exerciseGif13 = ExerciseImages.exerciseImage06;
		exerciseVideo13 = EncodedKeys.encLowerV;

		exerciseTitle14 = getResources().getString(R.string.est_63);
		exerciseDesc14 = getResources().getString(R.string.Desc_est_63);
		exerciseGif14 = ExerciseImages.exerciseImage63;
		exerciseVideo14 = EncodedKeys.encUpperA0;

		exerciseTitle15 = getResources().getString(R.string.est_49);
		exerciseDesc15 = getResources().getString(R.string.Desc_est_49);
		exerciseGif15 = ExerciseImages.exerciseImage49;
		exerciseVideo15 = EncodedKeys.encLowerM0;

		// Pinta títulos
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

		// Carga GIFs
		GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
		// Glide.with(this) ties each load to this activity's lifecycle, so the requests are
		// cleared when it is destroyed; the other fourteen loads follow the same pattern.
		Glide.with(this).load(exerciseGif1).into(gif01);

		GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
		Glide.with(this).load(exerciseGif2).into(gif02);

		GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
		Glide.with(this).load(exerciseGif3).into(gif03);

		GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
		Glide.with(this).load(exerciseGif4).into(gif04);

		GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
		Glide.with(this).load(exerciseGif5).into(gif05);

		GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
		Glide.with(this).load(exerciseGif6).into(gif06);

		GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
		Glide.with(this).load(exerciseGif7).into(gif07);

		GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
		Glide.with(this).load(exerciseGif8).into(gif08);

		GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
		Glide.with(this).load(exerciseGif9).into(gif09);

		GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
		Glide.with(this).load(exerciseGif10).into(gif10);

		GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
		Glide.with(this).load(exerciseGif11).into(gif11);

		GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
		Glide.with(this).load(exerciseGif12).into(gif12);

		GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
		Glide.with(this).load(exerciseGif13).into(gif13);

		GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
		Glide.with(this).load(exerciseGif14).into(gif14);

		GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
		Glide.with(this).load(exerciseGif15).into(gif15);

		// Tiempos de ejercicio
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

		// Clic en cada ejercicio -> DetailActCls con EXTRAS completos
		LinearLayout ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
		// Each row's listener below opens the same detail screen with its own slot's four values;
		// the fifteen listeners differ only in the slot number.
		LinearLayout ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
		LinearLayout ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
		LinearLayout ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
		LinearLayout ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
		LinearLayout ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
		LinearLayout ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
		LinearLayout ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
		LinearLayout ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
		LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
		LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
		LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
		LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
		LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
		LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

		// Raising both flags stops the count on its next tick and keeps onPause from scheduling a
		// resume. A tap at 7300 ms therefore leaves the count held near 7300 ms after returning
		// from DetailActCls, until continuar is tapped.
		ejer01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle1);
				intent.putExtra("desc", exerciseDesc1);
				intent.putExtra("gif", exerciseGif1);
				intent.putExtra("video", exerciseVideo1);
				startActivity(intent);
			}
		});

		ejer02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle2);
				intent.putExtra("desc", exerciseDesc2);
				intent.putExtra("gif", exerciseGif2);
				intent.putExtra("video", exerciseVideo2);
				startActivity(intent);
			}
		});

		ejer03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle3);
				intent.putExtra("desc", exerciseDesc3);
				intent.putExtra("gif", exerciseGif3);
				intent.putExtra("video", exerciseVideo3);
				startActivity(intent);
			}
		});

		ejer04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle4);
				intent.putExtra("desc", exerciseDesc4);
				intent.putExtra("gif", exerciseGif4);
				intent.putExtra("video", exerciseVideo4);
				startActivity(intent);
			}
		});

		ejer05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle5);
				intent.putExtra("desc", exerciseDesc5);
				intent.putExtra("gif", exerciseGif5);
				intent.putExtra("video", exerciseVideo5);
				startActivity(intent);
			}
		});

		ejer06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle6);
				intent.putExtra("desc", exerciseDesc6);
				intent.putExtra("gif", exerciseGif6);
				intent.putExtra("video", exerciseVideo6);
				startActivity(intent);
			}
		});

		ejer07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle7);
				intent.putExtra("desc", exerciseDesc7);
				intent.putExtra("gif", exerciseGif7);
				intent.putExtra("video", exerciseVideo7);
				startActivity(intent);
			}
		});

		ejer08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle8);
				intent.putExtra("desc", exerciseDesc8);
				intent.putExtra("gif", exerciseGif8);
				intent.putExtra("video", exerciseVideo8);
				startActivity(intent);
			}
		});

		ejer09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle9);
				intent.putExtra("desc", exerciseDesc9);
				intent.putExtra("gif", exerciseGif9);
				intent.putExtra("video", exerciseVideo9);
				startActivity(intent);
			}
		});

		ejer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle10);
				intent.putExtra("desc", exerciseDesc10);
				intent.putExtra("gif", exerciseGif10);
				intent.putExtra("video", exerciseVideo10);
				startActivity(intent);
			}
		});

		ejer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle11);
				intent.putExtra("desc", exerciseDesc11);
				intent.putExtra("gif", exerciseGif11);
				intent.putExtra("video", exerciseVideo11);
				startActivity(intent);
			}
		});

		ejer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle12);
				intent.putExtra("desc", exerciseDesc12);
				intent.putExtra("gif", exerciseGif12);
				intent.putExtra("video", exerciseVideo12);
				startActivity(intent);
			}
		});

		ejer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle13);
				intent.putExtra("desc", exerciseDesc13);
				intent.putExtra("gif", exerciseGif13);
				intent.putExtra("video", exerciseVideo13);
				startActivity(intent);
			}
		});

		ejer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle14);
				intent.putExtra("desc", exerciseDesc14);
				intent.putExtra("gif", exerciseGif14);
				intent.putExtra("video", exerciseVideo14);
				startActivity(intent);
			}
		});

		// The extra keys titulo, desc, gif and video are the same for every row and are the names
		// the detail screen is given.
		ejer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interrupted = true;
				leaving = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", exerciseTitle15);
				intent.putExtra("desc", exerciseDesc15);
				intent.putExtra("gif", exerciseGif15);
				intent.putExtra("video", exerciseVideo15);
				startActivity(intent);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Rotated by 180 degrees, the bar draws its fill from the opposite end.
		progressBar.setRotation(180);
		timerText = (TextView) findViewById(R.id.timer);
		timerSubtitle = (TextView) findViewById(R.id.timer2);
		// This start label stays until the first tick clears it.
		timerSubtitle.setText(R.string.start);

		voicePlayer = new SpeechHelper();
		// Initialised before any click can reach startCountdown or the pause handler, both of
		// which call speak.
		voicePlayer.init(this);

		// Botón cerrar
		((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
			// Close goes through onBackPressed, so it raises leaving and opens the plan screen
			// just as the back key does.
			@Override public void onClick(View v) { onBackPressed(); }
		});

		// Botón menú
		((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
			// The menu dialog does not touch either flag, so the countdown keeps running behind
			// it.
			@Override public void onClick(View v) { new MenuDialog(Dia20.this); }
		});

		// Botón editar ajustes
		((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only interrupted is raised, so onPause saves no resume, and the count stays held
				// after returning from settings until continuar is tapped.
				interrupted = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});

		// Preferencias de usuario
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Botón info
		((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog opens over this activity without pausing it, so onPause and onResume do
				// not run, and raising interrupted is what stops the count.
				interrupted = true;
				new InfoDialog(Dia20.this);
			}
		});

		// Reanudar el temporizador de auto-transición
		((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
			// This is also the first start: startCountdown begins from remainingMillis, which is
			// 10000 on a fresh screen, and reads prefs and voicePlayer, both set earlier in
			// onCreate.
			@Override public void onClick(View v) { startCountdown(); }
		});

		// Pausa (anuncia la pausa por voz y detiene el temporizador)
		((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pause phrase is spoken before the flag goes up, and the timer stops on its
				// next tick; a later tap on continuar starts again from remainingMillis.
				if (prefs.getBoolean("voz", true)) {
					String startText = getResources().getString(R.string.sn_pause);
					voicePlayer.speak(startText);
				}
				interrupted = true;
			}
		});

		// Passes the launch intent through onNewIntent, the same hook Android calls when an intent
		// is delivered to an instance that already exists.
		onNewIntent(getIntent());
	}
}
