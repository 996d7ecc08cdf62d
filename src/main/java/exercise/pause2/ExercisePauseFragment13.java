/*
 * Runs the rest countdown for exercise slot 13. onCreateView takes the slot 13 title, description,
 * GIF and video from static PainEnt03 fields and shows the GIF through Glide. It then starts a 100
 * ms TickCountdownTimer lasting PainEnt03.restSeconds; when it ends, it optionally beeps and
 * speaks, then swaps in ExerciseTimerFragmentE. Pause, info, left, right and onPause stop the
 * countdown through the shared flags avisoPausa and contadorPausado, which each tick and each
 * onFinish check. Continue clears both flags and starts a new timer from tiempoRestante.
 */
package exercise.pause2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise14.ExerciseTimerFragmentD;
import app.exercise14.ExerciseTimerFragmentE;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment13 extends Fragment {

public ExercisePauseFragment13() {}

private TextView timerText;
private ProgressBar progressBar;
private GifImageView gifView;

/**
 * Rest length in seconds from PainEnt03.restSeconds. It is also the divisor base for the progress
 * value.
 */
private int totalSeconds;
private SharedPreferences prefs;
private SpeechHelper speaker = null;

/**
 * Raised by the left and right buttons right before they replace this screen. Cleared by continue.
 */
private boolean contadorPausado = false;
/**
 * The active timer, cancelled whenever a replacement is started.
 */
private TickCountdownTimer countdown;
/**
 * Raised by pause, the info row and onPause, and cleared by continue. It stops the timer while the
 * screen stays.
 */
private boolean avisoPausa = false;

/**
 * Last ticked remaining time in ms. It is 0 before the first tick.
 */
private long tiempoRestante = 0;

/**
 * nombre comes from slot 12, and the other four fields come from slot 13.
 */
String nombre, info, titul, gif, video;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

	View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


	nombre = PainEnt03.title12;

	titul = PainEnt03.title13;

	info = PainEnt03.desc13;

	gif = PainEnt03.gif13;

	video = PainEnt03.video13;


	((TextView) vista.findViewById(R.id.titulo)).setText(titul);

	gifView = (GifImageView) vista.findViewById(R.id.gifImageView);

	Glide.with(this)
			.load(gif)
			.into(gifView);

	ImageView ima003 = vista.findViewById(R.id.ejer13);
	ima003.setImageResource(R.drawable.ic_ejercicios);

	// SRC_IN repaints the icon's opaque pixels in the dark red.
	ima003.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
			, android.graphics.PorterDuff.Mode.SRC_IN);

	ViewGroup.LayoutParams layoutParams003 = ima003.getLayoutParams();
	// Pixels, not dp.
	layoutParams003.height = 100;

	// Captured by the listener below. info is copied first because the LinearLayout local named
	// info hides the field from that point on.
	final String titulo = titul;
	final String desc =info;
	final String gife = gif;
	final String vide = video;

	LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
	info.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {

			// The countdown halts while the detail activity is shown and does not restart on
			// return. Only continue restarts it.
			gifView.stopAnimation(); avisoPausa = true;

			Intent op2 = new Intent(getContext(), DetailActCls.class);
			op2.putExtra("titulo", titulo);
			op2.putExtra("desc", desc);
			op2.putExtra("gif", gife);
			op2.putExtra("video", vide);
			startActivity(op2);

		}

	});

	TextView pausa = vista.findViewById(R.id.textPausa);
	pausa.setText(R.string.preparate);


	prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

	// A non-numeric restSeconds makes parseInt throw NumberFormatException.
	totalSeconds = Integer.parseInt(PainEnt03.restSeconds);

	progressBar = vista.findViewById(R.id.progressBar);

	// Flipped 180 degrees so the bar empties toward the other end.
	progressBar.setRotation(180);

	timerText = vista.findViewById(R.id.timer);

	speaker = new SpeechHelper();

	speaker.init(getContext());

	long millis = totalSeconds * 1000;

	ImageView ima4 = vista.findViewById(R.id.pausa);

	ima4.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {


			gifView.stopAnimation();

			// Setting only avisoPausa cancels the timer on its next tick and leaves tiempoRestante
			// for continue.
			avisoPausa = true;

			if (prefs.getBoolean("voz", true)) {
				String text = getResources().getString(R.string.sn_pause);
				speaker.speak(text);
			}

		}
	});

	ImageView ima = vista.findViewById(R.id.left);

	ima.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {

			// Both flags go up before navigating, so neither timer can later run its own
			// showFragment.
			avisoPausa = true;

			contadorPausado = true;

			if (prefs.getBoolean("voz", true)) {
				speaker.speak(nombre);
			}

			// Left returns to ExerciseTimerFragmentD and speaks nombre, the slot 12 title.
			ExerciseTimerFragmentD f5 = new ExerciseTimerFragmentD();
			showFragment(f5);
		}
	});


	ImageView ima2 = vista.findViewById(R.id.right);

	ima2.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {

			avisoPausa = true;

			contadorPausado = true;


			if (prefs.getBoolean("voz", true)) {
				speaker.speak(titul);
			}

			// Right skips the rest to the screen the countdown would open.
			ExerciseTimerFragmentE f5 = new ExerciseTimerFragmentE();
			showFragment(f5);
		}
	});


	ImageView ima3 = vista.findViewById(R.id.continuar);

	ima3.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {

			if (prefs.getBoolean("voz", true)) {
				String text = getResources().getString(R.string.sn_weiter);
				speaker.speak(text);
			}

			gifView.startAnimation();

			// Cleared before the new timer exists; left set, its first tick would cancel it.
			contadorPausado = false;
			avisoPausa = false;

			// A fresh countdown from the last recorded remaining time. The earlier timer is
			// cancelled before it starts.
			TickCountdownTimer timerPausa = new TickCountdownTimer(tiempoRestante, 100) {

				@Override
				public void onTick(long millisUntilFinished) {


					if (contadorPausado || avisoPausa) {
						cancel(); // Cancelar el temporizador si se hace clic en el icono de pausa
					} else {

						timerText.setText(String.valueOf(millisUntilFinished / 1000));

						// Percent of the rest still left: with totalSeconds 20 and 5000 ms left,
						// 5000 / 200 = 25.
						int progress = (int) (millisUntilFinished / (totalSeconds * 10));

						progressBar.setProgress(progress);

						tiempoRestante = millisUntilFinished; // Guardar el tiempo restante
					}

				}

				@Override
				public void onFinish() {

					// This resumed timer only navigates; it plays no alert and speaks nothing.
					if (contadorPausado || avisoPausa) {
						return;
					}
					ExerciseTimerFragmentE f5 = new ExerciseTimerFragmentE();
					showFragment(f5);
				}
			};

			if (countdown != null) {
				countdown.cancel();
			}
			countdown = timerPausa;
			timerPausa.start();

		}
	});

	TickCountdownTimer timer = new TickCountdownTimer(millis, 100) {

		@Override
		public void onTick(long millisUntilFinished) {


			if (contadorPausado || avisoPausa) {
				cancel(); // Cancelar el temporizador si se hace clic en el icono de pausa
			} else {

				// Truncated seconds: 1999 ms left shows 1.
				timerText.setText(String.valueOf(millisUntilFinished / 1000));

				// Begins at 100, since 20000 / 200 = 100, and counts down to 0.
				int progress = (int) (millisUntilFinished / (totalSeconds * 10));

				progressBar.setProgress(progress);

				tiempoRestante = millisUntilFinished; // Guardar el tiempo restante

			}

		}

		@Override
		public void onFinish() {

			if (contadorPausado || avisoPausa) {
				return;
			}
			// Both preferences default to true when unset.
			if (prefs.getBoolean("pito", true)) {
				AlertSound.playAlert(getContext());
			}

			if (prefs.getBoolean("voz", true)) {
				speaker.speak(titul);
			}

			progressBar.setProgress(0);

			ExerciseTimerFragmentE f5 = new ExerciseTimerFragmentE();
			showFragment(f5);
		}
	};

	// Set only if onCreateView runs again on this instance. Cancelling prevents a second timer.
	if (countdown != null) {
		countdown.cancel();
	}
	countdown = timer;
	timer.start();

	return vista;
}

@Override
public void onPause() {
	super.onPause();
	gifView.stopAnimation();
	// Stops the countdown while the fragment is hidden, so onFinish cannot commit a fragment
	// transaction in the background.
	avisoPausa = true;
}

@Override
public void onStart() {
	super.onStart();
	// Resumes only the GIF. The countdown still needs continue.
	gifView.startAnimation();
}

@Override
public void onStop() {
	super.onStop();
	gifView.stopAnimation();
}

/**
 * Swaps f into content_main through the parent fragment manager. The commit is asynchronous and
 * adds no back-stack entry.
 */
public void showFragment(Fragment f) {
	FragmentTransaction ft = getParentFragmentManager().beginTransaction();
	ft.replace(R.id.content_main, f);
	ft.commit();
	}

}
