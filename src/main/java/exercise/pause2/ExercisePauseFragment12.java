/*
 * Shows a rest screen for exercise slot 12 and counts it down. onCreateView reads the title,
 * description, GIF and video of slot 12 from static fields of PainEnt03 and loads the GIF with
 * Glide. It then starts a TickCountdownTimer that runs for PainEnt03.restSeconds and ticks every
 * 100 ms. The buttons and the timers share two flags, avisoPausa and contadorPausado: while either
 * one is set, a running timer cancels itself on its next tick and its onFinish does nothing.
 * tiempoRestante keeps the last ticked remaining time so that continue can resume from it, and
 * showFragment swaps the container to a neighbouring exercise timer.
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

import app.exercise14.ExerciseTimerElevenFragment;
import app.exercise14.ExerciseTimerFragmentD;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment12 extends Fragment {

public ExercisePauseFragment12() {}

private TextView timerText;
private ProgressBar progressBar;
private GifImageView gifView;

/**
 * Length of the rest in seconds, parsed from PainEnt03.restSeconds. It is also the base of the
 * progress percentage.
 */
private int totalSeconds;
private SharedPreferences prefs;
private SpeechHelper speaker = null;

/**
 * Set only by the left and right buttons just before they navigate away. Cleared by continue.
 */
private boolean contadorPausado = false;
/**
 * The timer started most recently. Keeping it lets each new timer cancel the old one first, so two
 * timers never tick at once.
 */
private TickCountdownTimer countdown;
/**
 * Set by pause, by the info row and by onPause, and cleared by continue. It halts the countdown
 * without leaving the screen.
 */
private boolean avisoPausa = false;

/**
 * Remaining milliseconds as of the last tick. It is 0 until a tick has run.
 */
private long tiempoRestante = 0;

/**
 * nombre gets the slot 11 title, while titul, info, gif and video come from slot 12.
 */
String nombre, info, titul, gif, video;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

	View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


	nombre = PainEnt03.title11;

	titul = PainEnt03.title12;

	info = PainEnt03.desc12;

	gif = PainEnt03.gif12;

	video = PainEnt03.video12;


	((TextView) vista.findViewById(R.id.titulo)).setText(titul);

	gifView = (GifImageView) vista.findViewById(R.id.gifImageView);

	Glide.with(this)
			.load(gif)
			.into(gifView);

	ImageView ima003 = vista.findViewById(R.id.ejer12);
	ima003.setImageResource(R.drawable.ic_ejercicios);

	// SRC_IN keeps the icon's shape and replaces its colors with the dark red.
	ima003.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
			, android.graphics.PorterDuff.Mode.SRC_IN);

	ViewGroup.LayoutParams layoutParams003 = ima003.getLayoutParams();
	// Height in pixels, written into the view's existing layout params object.
	layoutParams003.height = 100;

	// Final copies for the click listener. The String field info has to be copied here because the
	// LinearLayout local declared next shadows it.
	final String titulo = titul;
	final String desc =info;
	final String gife = gif;
	final String vide = video;

	LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
	info.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {

			// While the detail screen is open, the countdown stays halted. It is still halted
			// after the user returns, until continue is pressed, because onStart restarts only the
			// animation.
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

	// Throws NumberFormatException if restSeconds is not an integer string.
	totalSeconds = Integer.parseInt(PainEnt03.restSeconds);

	progressBar = vista.findViewById(R.id.progressBar);

	// Turning the bar 180 degrees makes it drain toward the opposite end.
	progressBar.setRotation(180);

	timerText = vista.findViewById(R.id.timer);

	speaker = new SpeechHelper();

	speaker.init(getContext());

	long millis = totalSeconds * 1000;

	ImageView ima4 = vista.findViewById(R.id.pausa);

	ima4.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {


			gifView.stopAnimation();

			// Only avisoPausa is set here. The timer cancels on its next tick, and tiempoRestante
			// keeps the value that continue resumes from.
			avisoPausa = true;

			if (prefs.getBoolean("voz", true)) {
				String text = getResources().getString(R.string.sn_pause);
				speaker.speak(text);
			}

		}
	});

	// Setting contadorPausado stops the running countdown on its next tick. Its onFinish also
	// checks the flags, so it cannot replace the screen after the user has already navigated.
	ImageView ima = vista.findViewById(R.id.left);

	ima.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {

			avisoPausa = true;

			contadorPausado = true;

			if (prefs.getBoolean("voz", true)) {
				// Speaks nombre, the slot 11 title, when the "voz" preference is on.
				speaker.speak(nombre);
			}

			ExerciseTimerElevenFragment f5 = new ExerciseTimerElevenFragment();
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

			// Skips the rest and opens ExerciseTimerFragmentD, the same screen the countdown ends
			// on.
			ExerciseTimerFragmentD f5 = new ExerciseTimerFragmentD();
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

			// Both flags must be cleared before the new timer runs, otherwise its first tick would
			// cancel it.
			contadorPausado = false;
			avisoPausa = false;

			// Resumes from tiempoRestante with the same 100 ms step. Unlike the first timer, its
			// onFinish plays no alert and speaks nothing before moving on.
			TickCountdownTimer timerPausa = new TickCountdownTimer(tiempoRestante, 100) {

				@Override
				public void onTick(long millisUntilFinished) {


					if (contadorPausado || avisoPausa) {
						cancel(); // Cancelar el temporizador si se hace clic en el icono de pausa
					} else {

						timerText.setText(String.valueOf(millisUntilFinished / 1000));

						// Remaining time as a percentage of the whole rest: with totalSeconds 30
						// and 15000 ms left, 15000 / 300 = 50.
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
					ExerciseTimerFragmentD f5 = new ExerciseTimerFragmentD();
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

				// Whole seconds, truncated: 2950 ms left shows 2.
				timerText.setText(String.valueOf(millisUntilFinished / 1000));

				// Starts at 100, since 30000 / (30 × 10) = 100, and falls toward 0 as time runs
				// out.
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
			// "pito" and "voz" both default to true when the preference is unset.
			if (prefs.getBoolean("pito", true)) {
				AlertSound.playAlert(getContext());
			}

			if (prefs.getBoolean("voz", true)) {
				speaker.speak(titul);
			}

			progressBar.setProgress(0);

			ExerciseTimerFragmentD f5 = new ExerciseTimerFragmentD();
			showFragment(f5);
		}
	};

	// countdown is non-null here only when the view is built again on the same fragment instance.
	// Cancelling it keeps a single timer running.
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
	// Setting avisoPausa stops the countdown while the fragment is in the background. It also
	// keeps onFinish from committing a fragment transaction there.
	avisoPausa = true;
}

@Override
public void onStart() {
	super.onStart();
	// Only the animation resumes. The countdown stays stopped until continue is pressed.
	gifView.startAnimation();
}

@Override
public void onStop() {
	super.onStop();
	gifView.stopAnimation();
}

/**
 * Replaces whatever fills content_main in the parent fragment manager with f. The commit runs
 * asynchronously and adds nothing to the back stack.
 */
public void showFragment(Fragment f) {
	FragmentTransaction ft = getParentFragmentManager().beginTransaction();
	ft.replace(R.id.content_main, f);
	ft.commit();
	}

}
