/*
 * Shows one fixed day of an exercise plan: onCreate fills public static fields with the day's
 * labels and fifteen exercise slots (title, description, GIF, video key), binds them to the rows
 * of the layout and wires the buttons. Tapping a row stops the countdown and opens DetailActCls
 * with that slot's four values. InfoDialog reads the same static fields, so it depends on onCreate
 * having filled them. The go button runs startCountdown, a ten-second timer whose paused and
 * leaving flags are shared with onPause, onResume, the row and button handlers and the back
 * action. When the timer ends with neither flag set, it may beep and speak, then opens ActFrags
 * and closes this task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The instance owns the countdown, speech helper and preference handle, while the exercise data
 * sits in static fields that belong to the class and keep their values after an instance is gone.
 */
public class Dia03 extends androidx.appcompat.app.AppCompatActivity {

	// CAMBIAR TODO DEPENDIENDO DE LA RUTINA


	// Nombre y datos de la rutina
	public static String dayNumber;
	/**
	 * These hold string resource ids, not text; TextView.setText(int) in onCreate and InfoDialog
	 * resolves them.
	 */
	public static int routineLabelRes, descriptionRes, planRes, coachRes, dayRes;
	/**
	 * Drawable id for the header image, set and shown in onCreate.
	 */
	public static int imageRes;

	// Títulos
	public static String 	exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
			exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10,
			exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

	// Descripciones
	public static String 	exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
			exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
			exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;

	// GIFs
	public static String 	exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
			exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10,
			exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;

	// Enlaces de video
	public static String 	exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
			exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10,
			exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

	// Reps o segundos por ejercicio
	public static String exerciseSeconds, restSeconds;

	// Configuración de Timer
	private SpeechHelper speaker = null; // voz
	/**
	 * Shows the time left in tenths of a second: each tick sets progress to millisUntilFinished /
	 * 100, so the initial 10000 ms gives 100 and the end gives 0.
	 */
	private ProgressBar progressBar;
	/**
	 * timerText shows whole seconds left; timerLabel holds the start prompt until the first tick
	 * clears it.
	 */
	private TextView timerText, timerLabel;
	/**
	 * Time the next startCountdown runs from; it starts at 10000 ms and is only lowered by ticks,
	 * so a pause followed by go continues from the last tick instead of from 10 s.
	 */
	private long remainingMillis = 10000;
	/**
	 * paused and leaving are checked inside onTick. Setting either one stops a running timer
	 * on its next tick.
	 */
	private boolean paused = false;
	/**
	 * The timer started last, kept so startCountdown and onPause can cancel it; null until the
	 * first start.
	 */
	private TickCountdownTimer countdown;
	/**
	 * Set by onPause when a timer was running and neither flag was set; onResume clears it and
	 * restarts from remainingMillis.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Set by the back action and by the exercise rows; startCountdown clears it along with paused.
	 */
	private boolean leaving = false;

	// Guardar settings
	private SharedPreferences prefs;


	/**
	 * Building an InfoDialog shows its dialog at once; the object keeps nothing and its one caller
	 * discards it.
	 */
	public class InfoDialog {
		/**
		 * Reads dayNumber, planRes, routineLabelRes, descriptionRes, exerciseSeconds, restSeconds
		 * and coachRes from the static fields; int values go to setText(int) as resource ids,
		 * String values as plain text.
		 */
		InfoDialog(Context context) {
			final Dialog dialog = new Dialog(context);
			// Android requires the title feature to be turned off before setContentView, otherwise
			// the request throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background lets the layout's own background show instead of the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			// Stretches the dialog across the screen width while keeping its height to the
			// content.
			dialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
                                      );
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			// The dialog sits on the bottom edge and uses the DialogAnimation style for its enter
			// and exit animation.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			TextView rutinaTitulo = dialog.findViewById(R.id.textDia);
			rutinaTitulo.setText(dayNumber);
			TextView textPlanes = dialog.findViewById(R.id.textPlanes);
			textPlanes.setText(planRes);
			TextView rutinaTexto = dialog.findViewById(R.id.textRutina);
			rutinaTexto.setText(routineLabelRes);
			TextView descripcion = dialog.findViewById(R.id.textDesc);
			descripcion.setText(descriptionRes);
			TextView nSets = dialog.findViewById(R.id.textTimeEx);
			nSets.setText(exerciseSeconds);
			TextView timeBreak = dialog.findViewById(R.id.textTimeRest);
			timeBreak.setText(restSeconds);
			TextView text_warm = dialog.findViewById(R.id.textCoach);
			text_warm.setText(coachRes);
			// OK only dismisses, and the back key also closes it because it is cancelable; neither
			// clears paused, so the countdown stays stopped until go is pressed.
			Button dialogButton_ok = dialog.findViewById(R.id.buttonOk);
			dialogButton_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	// Iniciar el Timer
	private void startCountdown() {
		// Both flags are cleared first, because a new timer started with either one still set
		// would cancel itself on its first tick.
		paused = false;
		leaving = false;

		// Counts down from remainingMillis in 100 ms steps, about 100 ticks for the initial 10000
		// ms.
		TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {

				// Pause, back and the exercise rows only set a flag; the timer cancels itself here
				// on the next tick, up to 100 ms later, and remainingMillis keeps the last value
				// stored below, which the next start resumes from.
				if (paused || leaving) {
					cancel();
				} else {
					// Integer division truncates: 9950 ms shows 9, and the last second shows 0.
					timerText.setText(String.valueOf(millisUntilFinished / 1000));
					timerLabel.setText("");
					// Tenths of a second left: 7300 ms gives progress 73.
					int progress = (int) (millisUntilFinished / 100);
					progressBar.setProgress(progress);
					// Saved so a later startCountdown picks up from this point.
					remainingMillis = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				// A flag set after the last tick still blocks the move on, so pausing in the final
				// moment keeps the user on this screen.
				if (paused || leaving) {
					return;
				}
				// Missing preferences count as on: both the beep under "pito" and the speech under
				// "voz" default to true, and the speech announces exerciseTitle1.
				if (prefs.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}
				if (prefs.getBoolean("voz", true)) {
					speaker.speak(exerciseTitle1);
				}
				// Empties the bar, which the last tick can leave slightly above 0.
				progressBar.setProgress(0);
				// No extras go with this intent, so the only day data this file leaves for
				// ActFrags is in the public static fields.
				Intent intent = new Intent(Dia03.this, ActFrags.class);
				startActivity(intent);
				// Passing 0, 0 turns off the transition animation for this switch.
				overridePendingTransition(0,0);
				// finishAffinity closes this activity and the ones below it in the task that share
				// its affinity, so back from ActFrags does not return here.
				finishAffinity();
			}
		};

		// Only one timer runs at a time; without this cancel, pressing go twice would leave two
		// timers writing remainingMillis and the views.
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = timer;
		timer.start();

		// The start2 text is spoken on every start, including restarts from onResume.
		if (prefs.getBoolean("voz", true)) {
			String readyText = getResources().getString(R.string.start2);
			speaker.speak(readyText);
		}
	}

	/**
	 * Serves both the system back key and the close button.
	 */
	@Override
	public void onBackPressed() {
		// Set before finishing so a running timer cancels itself on its next tick and onPause does
		// not mark it for resuming.
		leaving = true;
		finish();
		// Plan2Est is opened directly instead of going back through the stack, so it appears
		// whether or not it was below this screen.
		startActivity(new Intent(this, Plan2Est.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops while the screen is hidden and goes on in onResume.
		resumeCountdown = countdown != null && !paused && !leaving;
		// resumeCountdown is computed before cancelling, and cancelling leaves paused and leaving
		// untouched, so a timer the user stopped stays stopped after onResume.
		if (countdown != null) {
			countdown.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when resumeCountdown is still false, so nothing
		// starts until go is pressed.
		if (resumeCountdown) {
			// Cleared first so a later onResume without a new onPause cannot start a second run.
			resumeCountdown = false;
			startCountdown();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Every view lookup below reads from this layout, so it has to be set first.
		setContentView(R.layout.activity_clase_est_planes);

		// Configuración de la rutina
		dayNumber = "3";
		// The day values live in static fields of the class, so a second Dia03 instance rewrites
		// them in its own onCreate.
		dayRes = R.string.dia3;
		routineLabelRes = R.string.espacio;
		coachRes = R.string.est_reliefPain;
		descriptionRes = R.string.Desc_estiramientoa;
		planRes = R.string.est_plans_02;
		imageRes = R.drawable.est_plans_02;
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageResource(imageRes);
		TextView rutinaTitulo = (TextView) findViewById(R.id.titulo);
		rutinaTitulo.setText(routineLabelRes);
		TextView descripcion = (TextView) findViewById(R.id.desc);
		descripcion.setText(descriptionRes);
		TextView rutinaDia = (TextView) findViewById(R.id.textDia);
		// dayNumber is a String and is shown as text; the other header values are resource ids.
		rutinaDia.setText(dayNumber);

		// Seconds per exercise and rest, kept as text for the row labels and InfoDialog; the
		// countdown runs from remainingMillis and does not read them.
		exerciseSeconds = "30";
		restSeconds = "15";

		// Configuración de los ejercicios
		exerciseTitle1   = getResources().getString(R.string.est_69);   // cambiar nombre
		exerciseDesc1    = getResources().getString(R.string.Desc_est_69);   // cambiar desc
		exerciseGif1     = ExerciseImages.exerciseImage69;   // cambiar nombre imagen
		// The video value is handed unchanged to DetailActCls under the "video" extra; nothing in
		// this file reads it.
		exerciseVideo1   = EncodedKeys.encUpperG0;
		exerciseTitle2   = getResources().getString(R.string.est_63);
		exerciseDesc2    = getResources().getString(R.string.Desc_est_63);
		exerciseGif2     = ExerciseImages.exerciseImage63;
		exerciseVideo2   = EncodedKeys.encUpperA0;
		exerciseTitle3   = getResources().getString(R.string.est_75);
		exerciseDesc3    = getResources().getString(R.string.Desc_est_75);
		exerciseGif3     = ExerciseImages.exerciseImage75;
		exerciseVideo3   = EncodedKeys.encUpperM0;
		exerciseTitle4   = getResources().getString(R.string.est_76);
		exerciseDesc4    = getResources().getString(R.string.Desc_est_76);
		exerciseGif4     = ExerciseImages.exerciseImage76;
		exerciseVideo4   = EncodedKeys.encUpperN0;
		exerciseTitle5   = getResources().getString(R.string.est_19);
		exerciseDesc5    = getResources().getString(R.string.Desc_est_19);
		exerciseGif5     = ExerciseImages.exerciseImage19;
		exerciseVideo5   = EncodedKeys.encUpperI;
		exerciseTitle6   = getResources().getString(R.string.est_20);
		exerciseDesc6    = getResources().getString(R.string.Desc_est_20);
		exerciseGif6     = ExerciseImages.exerciseImage20;
		exerciseVideo6   = EncodedKeys.encUpperJ;
		exerciseTitle7   = getResources().getString(R.string.est_10);
		exerciseDesc7    = getResources().getString(R.string.Desc_est_10);
		exerciseGif7     = ExerciseImages.exerciseImage10;
		exerciseVideo7   = EncodedKeys.encLowerZ;
		exerciseTitle8   = getResources().getString(R.string.est_11);
		exerciseDesc8    = getResources().getString(R.string.Desc_est_11);
		exerciseGif8     = ExerciseImages.exerciseImage11;
		exerciseVideo8   = EncodedKeys.encUpperA;
		exerciseTitle9   = getResources().getString(R.string.est_26);
		exerciseDesc9    = getResources().getString(R.string.Desc_est_26);
		exerciseGif9     = ExerciseImages.exerciseImage26;
		exerciseVideo9   = EncodedKeys.encUpperP;
		exerciseTitle10   = getResources().getString(R.string.est_27);
		exerciseDesc10    = getResources().getString(R.string.Desc_est_27);
		exerciseGif10     = ExerciseImages.exerciseImage27;
		exerciseVideo10   = EncodedKeys.encUpperQ;
		exerciseTitle11   = getResources().getString(R.string.est_02);
		exerciseDesc11    = getResources().getString(R.string.Desc_est_02);
		exerciseGif11     = ExerciseImages.exerciseImage02;
		exerciseVideo11   = EncodedKeys.encLowerR;
		exerciseTitle12   = getResources().getString(R.string.est_26);
		exerciseDesc12    = getResources().getString(R.string.Desc_est_26);
		exerciseGif12     = ExerciseImages.exerciseImage26;
		exerciseVideo12   = EncodedKeys.encUpperP;
		exerciseTitle13   = getResources().getString(R.string.est_27);
		exerciseDesc13    = getResources().getString(R.string.Desc_est_27);
		exerciseGif13     = ExerciseImages.exerciseImage27;
		exerciseVideo13   = EncodedKeys.encUpperQ;
		exerciseTitle14   = getResources().getString(R.string.est_14);
		exerciseDesc14    = getResources().getString(R.string.Desc_est_14);
		exerciseGif14     = ExerciseImages.exerciseImage14;
		exerciseVideo14   = EncodedKeys.encUpperD;
		exerciseTitle15   = getResources().getString(R.string.est_69);
		exerciseDesc15    = getResources().getString(R.string.Desc_est_69);
		exerciseGif15     = ExerciseImages.exerciseImage69;
		exerciseVideo15   = EncodedKeys.encUpperG0;


		// Row n of the layout shows slot n: text01 to text15 take exerciseTitle1 to
		// exerciseTitle15 in order.
		TextView text1 = (TextView) findViewById(R.id.text01);
		text1.setText(String.valueOf(exerciseTitle1));
		TextView text2 = (TextView) findViewById(R.id.text02);
		text2.setText(String.valueOf(exerciseTitle2));
		TextView text3 = (TextView) findViewById(R.id.text03);
		text3.setText(String.valueOf(exerciseTitle3));
		TextView text4 = (TextView) findViewById(R.id.text04);
		text4.setText(String.valueOf(exerciseTitle4));
		TextView text5 = (TextView) findViewById(R.id.text05);
		text5.setText(String.valueOf(exerciseTitle5));
		TextView text6 = (TextView) findViewById(R.id.text06);
		text6.setText(String.valueOf(exerciseTitle6));
		TextView text7 = (TextView) findViewById(R.id.text07);
		text7.setText(String.valueOf(exerciseTitle7));
		TextView text8 = (TextView) findViewById(R.id.text08);
		text8.setText(String.valueOf(exerciseTitle8));
		TextView text9 = (TextView) findViewById(R.id.text09);
		text9.setText(String.valueOf(exerciseTitle9));
		TextView text10 = (TextView) findViewById(R.id.text10);
		text10.setText(String.valueOf(exerciseTitle10));
		TextView text11 = (TextView) findViewById(R.id.text11);
		text11.setText(String.valueOf(exerciseTitle11));
		TextView text12 = (TextView) findViewById(R.id.text12);
		text12.setText(String.valueOf(exerciseTitle12));
		TextView text13 = (TextView) findViewById(R.id.text13);
		text13.setText(String.valueOf(exerciseTitle13));
		TextView text14 = (TextView) findViewById(R.id.text14);
		text14.setText(String.valueOf(exerciseTitle14));
		TextView text15 = (TextView) findViewById(R.id.text15);
		text15.setText(String.valueOf(exerciseTitle15));


		// Glide loads each GIF value into its row's GifImageView, with the requests tied to this
		// activity's lifecycle through Glide.with(this).
		GifImageView gif1 = (GifImageView)findViewById(R.id.gif01);
		Glide.with(this).load(exerciseGif1).into(gif1);
		GifImageView gif2 = (GifImageView)findViewById(R.id.gif02);
		Glide.with(this).load(exerciseGif2).into(gif2);
		GifImageView gif3 = (GifImageView)findViewById(R.id.gif03);
		Glide.with(this).load(exerciseGif3).into(gif3);
		GifImageView gif4 = (GifImageView)findViewById(R.id.gif04);
		Glide.with(this).load(exerciseGif4).into(gif4);
		GifImageView gif5 = (GifImageView)findViewById(R.id.gif05);
		Glide.with(this).load(exerciseGif5).into(gif5);
		GifImageView gif6 = (GifImageView)findViewById(R.id.gif06);
		Glide.with(this).load(exerciseGif6).into(gif6);
		GifImageView gif7 = (GifImageView)findViewById(R.id.gif07);
		Glide.with(this).load(exerciseGif7).into(gif7);
		GifImageView gif8 = (GifImageView)findViewById(R.id.gif08);
		Glide.with(this).load(exerciseGif8).into(gif8);
		GifImageView gif9 = (GifImageView)findViewById(R.id.gif09);
		Glide.with(this).load(exerciseGif9).into(gif9);
		GifImageView gif10 = (GifImageView)findViewById(R.id.gif10);
		Glide.with(this).load(exerciseGif10).into(gif10);
		GifImageView gif11 = (GifImageView)findViewById(R.id.gif11);
		Glide.with(this).load(exerciseGif11).into(gif11);
		GifImageView gif12 = (GifImageView)findViewById(R.id.gif12);
		Glide.with(this).load(exerciseGif12).into(gif12);
		GifImageView gif13 = (GifImageView)findViewById(R.id.gif13);
		Glide.with(this).load(exerciseGif13).into(gif13);
		GifImageView gif14 = (GifImageView)findViewById(R.id.gif14);
		Glide.with(this).load(exerciseGif14).into(gif14);
		GifImageView gif15 = (GifImageView)findViewById(R.id.gif15);
		Glide.with(this).load(exerciseGif15).into(gif15);


		// Every row shows the same exerciseSeconds value.
		TextView sec1 = (TextView) findViewById(R.id.secs01);
		sec1.setText(String.valueOf(exerciseSeconds));
		TextView sec2 = (TextView) findViewById(R.id.secs02);
		sec2.setText(String.valueOf(exerciseSeconds));
		TextView sec3 = (TextView) findViewById(R.id.secs03);
		sec3.setText(String.valueOf(exerciseSeconds));
		TextView sec4 = (TextView) findViewById(R.id.secs04);
		sec4.setText(String.valueOf(exerciseSeconds));
		TextView sec5 = (TextView) findViewById(R.id.secs05);
		sec5.setText(String.valueOf(exerciseSeconds));
		TextView sec6 = (TextView) findViewById(R.id.secs06);
		sec6.setText(String.valueOf(exerciseSeconds));
		TextView sec7 = (TextView) findViewById(R.id.secs07);
		sec7.setText(String.valueOf(exerciseSeconds));
		TextView sec8 = (TextView) findViewById(R.id.secs08);
		sec8.setText(String.valueOf(exerciseSeconds));
		TextView sec9 = (TextView) findViewById(R.id.secs09);
		sec9.setText(String.valueOf(exerciseSeconds));
		TextView sec10 = (TextView) findViewById(R.id.secs10);
		sec10.setText(String.valueOf(exerciseSeconds));
		TextView sec11 = (TextView) findViewById(R.id.secs11);
		sec11.setText(String.valueOf(exerciseSeconds));
		TextView sec12 = (TextView) findViewById(R.id.secs12);
		sec12.setText(String.valueOf(exerciseSeconds));
		TextView sec13 = (TextView) findViewById(R.id.secs13);
		sec13.setText(String.valueOf(exerciseSeconds));
		TextView sec14 = (TextView) findViewById(R.id.secs14);
		sec14.setText(String.valueOf(exerciseSeconds));
		TextView sec15 = (TextView) findViewById(R.id.secs15);
		sec15.setText(String.valueOf(exerciseSeconds));

		// Each row layout is the tap target for its slot.
		LinearLayout ejer1 = (LinearLayout) findViewById(R.id.layoutEjer01);
		LinearLayout ejer2 = (LinearLayout) findViewById(R.id.layoutEjer02);
		LinearLayout ejer3 = (LinearLayout) findViewById(R.id.layoutEjer03);
		LinearLayout ejer4 = (LinearLayout) findViewById(R.id.layoutEjer04);
		LinearLayout ejer5 = (LinearLayout) findViewById(R.id.layoutEjer05);
		LinearLayout ejer6 = (LinearLayout) findViewById(R.id.layoutEjer06);
		LinearLayout ejer7 = (LinearLayout) findViewById(R.id.layoutEjer07);
		LinearLayout ejer8 = (LinearLayout) findViewById(R.id.layoutEjer08);
		LinearLayout ejer9 = (LinearLayout) findViewById(R.id.layoutEjer09);
		LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
		LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
		LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
		LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
		LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
		LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

		// All fifteen row handlers work alike for their own slot: they set both flags, so a
		// running timer cancels itself on its next tick and onPause does not queue a resume, then
		// open DetailActCls with the extras titulo, desc, gif and video. After coming back the
		// timer stays stopped until go is pressed.
		ejer1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle1);
				detailIntent.putExtra("desc", exerciseDesc1);
				detailIntent.putExtra("gif", exerciseGif1);
				detailIntent.putExtra("video", exerciseVideo1);
				startActivity(detailIntent);
			}
		});

		ejer2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle2);
				detailIntent.putExtra("desc", exerciseDesc2);
				detailIntent.putExtra("gif", exerciseGif2);
				detailIntent.putExtra("video", exerciseVideo2);
				startActivity(detailIntent);
			}
		});

		ejer3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle3);
				detailIntent.putExtra("desc", exerciseDesc3);
				detailIntent.putExtra("gif", exerciseGif3);
				detailIntent.putExtra("video", exerciseVideo3);
				startActivity(detailIntent);
			}
		});

		ejer4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle4);
				detailIntent.putExtra("desc", exerciseDesc4);
				detailIntent.putExtra("gif", exerciseGif4);
				detailIntent.putExtra("video", exerciseVideo4);
				startActivity(detailIntent);
			}
		});

		ejer5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle5);
				detailIntent.putExtra("desc", exerciseDesc5);
				detailIntent.putExtra("gif", exerciseGif5);
				detailIntent.putExtra("video", exerciseVideo5);
				startActivity(detailIntent);
			}
		});

		ejer6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle6);
				detailIntent.putExtra("desc", exerciseDesc6);
				detailIntent.putExtra("gif", exerciseGif6);
				detailIntent.putExtra("video", exerciseVideo6);
				startActivity(detailIntent);
			}
		});

		ejer7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle7);
				detailIntent.putExtra("desc", exerciseDesc7);
				detailIntent.putExtra("gif", exerciseGif7);
				detailIntent.putExtra("video", exerciseVideo7);
				startActivity(detailIntent);
			}
		});

		ejer8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle8);
				detailIntent.putExtra("desc", exerciseDesc8);
				detailIntent.putExtra("gif", exerciseGif8);
				detailIntent.putExtra("video", exerciseVideo8);
				startActivity(detailIntent);
			}
		});

		ejer9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle9);
				detailIntent.putExtra("desc", exerciseDesc9);
				detailIntent.putExtra("gif", exerciseGif9);
				detailIntent.putExtra("video", exerciseVideo9);
				startActivity(detailIntent);
			}
		});

		ejer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle10);
				detailIntent.putExtra("desc", exerciseDesc10);
				detailIntent.putExtra("gif", exerciseGif10);
				detailIntent.putExtra("video", exerciseVideo10);
				startActivity(detailIntent);
			}
		});

		ejer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle11);
				detailIntent.putExtra("desc", exerciseDesc11);
				detailIntent.putExtra("gif", exerciseGif11);
				detailIntent.putExtra("video", exerciseVideo11);
				startActivity(detailIntent);
			}
		});

		// Slot 12 sends the same four extras as slot 9.
		ejer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle12);
				detailIntent.putExtra("desc", exerciseDesc12);
				detailIntent.putExtra("gif", exerciseGif12);
				detailIntent.putExtra("video", exerciseVideo12);
				startActivity(detailIntent);
			}
		});

		// Slot 13 sends the same four extras as slot 10.
		ejer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle13);
				detailIntent.putExtra("desc", exerciseDesc13);
				detailIntent.putExtra("gif", exerciseGif13);
				detailIntent.putExtra("video", exerciseVideo13);
				startActivity(detailIntent);
			}
		});

		ejer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle14);
				detailIntent.putExtra("desc", exerciseDesc14);
				detailIntent.putExtra("gif", exerciseGif14);
				detailIntent.putExtra("video", exerciseVideo14);
				startActivity(detailIntent);
			}
		});

		// Slot 15 sends the same four extras as slot 1.
		ejer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
				detailIntent.putExtra("titulo", exerciseTitle15);
				detailIntent.putExtra("desc", exerciseDesc15);
				detailIntent.putExtra("gif", exerciseGif15);
				detailIntent.putExtra("video", exerciseVideo15);
				startActivity(detailIntent);
			}
		});

		// TIMER Y FINALIZA CONSTRUCCIÓN DE LA CLASE
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Rotating by 180 degrees flips the bar, so its filled part runs from the opposite end as
		// the progress falls.
		progressBar.setRotation(180);
		timerText = (TextView) findViewById(R.id.timer);
		timerLabel = (TextView) findViewById(R.id.timer2);
		// The start prompt stays until the first tick clears it.
		timerLabel.setText(R.string.start);

		// Created here, before any handler or timer can call speak on it.
		speaker = new SpeechHelper();
		speaker.init(Dia03.this);

		// Close behaves exactly like back.
		ImageView exitButton = (ImageView) findViewById(R.id.buttonClose);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		ImageView menuButton = (ImageView) findViewById(R.id.buttonMenu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only builds a MenuDialog on this activity; the timer flags are left alone, so a
				// running countdown keeps going behind it.
				MenuDialog menu = new MenuDialog(Dia03.this);
			}
		});

		ImageView EditButton = (ImageView) findViewById(R.id.buttonEditar);
		EditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only paused is set, so the timer stops on its next tick and onPause does not
				// queue a resume; prefs is queried at each start and finish, so changes to pito or
				// voz made on the settings screen apply on the next run.
				paused = true;
				startActivity(new Intent(getApplication(),  UserSettingsActivity.class));
			}
		});
		// The handlers that read prefs can only run after onCreate returns, and by then this has
		// been set.
		prefs = PreferenceManager.getDefaultSharedPreferences(Dia03.this);

		ImageView infoButton = (ImageView) findViewById(R.id.buttonInfo);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops the timer the way pause does but without the spoken notice; closing the
				// dialog does not restart it.
				paused = true;
				new InfoDialog(Dia03.this);
			}
		});

		ImageView goButton = (ImageView) findViewById(R.id.continuar);
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each press starts a new timer from the saved time. A timer that is still running
				// is cancelled by startCountdown.
				startCountdown();
			}
		});

		ImageView pauseButton = (ImageView) findViewById(R.id.pausa);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Speaks the sn_pause text when voz is on, even if no timer is running.
				if (prefs.getBoolean("voz", true)) {
					String readyText = getResources().getString(R.string.sn_pause);
					speaker.speak(readyText);
				}
				// The running timer stops on its next tick, and go then resumes from the time it
				// last showed.
				paused = true;
			}
		});
		// Hands the launching intent to onNewIntent once, at the end of creation.
		onNewIntent(getIntent());
	}
}
