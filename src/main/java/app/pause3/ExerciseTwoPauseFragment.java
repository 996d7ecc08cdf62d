/*
 * Drives the rest period before entry 2 of CoolEnt06. The screen shows that entry's title and GIF,
 * a second count and a progress bar, and offers pause, continue, back to ExerciseFragmentOne,
 * skip, and details. onCreateView pulls entry data and the rest length from static CoolEnt06
 * fields and starts a 100 ms tick timer right away. The listeners and onPause talk to the timer
 * only by setting the shared paused and skipping flags, which each tick checks before cancelling
 * itself. Continue starts a fresh timer from the stored remainingMillis. If neither flag is set
 * when a timer finishes, showFragment swaps ExerciseTimerFragment2 into content_main.
 */
package app.pause3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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

import app.exercise.timer3.ExerciseFragmentOne;
import app.exercise.timer3.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTwoPauseFragment extends Fragment {
	private GifImageView gifView;
	private TextView timerText;
	/**
	 * Rest seconds parsed from CoolEnt06.restSeconds; multiplied by 10, it is the divisor of the
	 * progress percentage.
	 */
	private int totalSeconds;
	private ProgressBar progressBar;
	private SharedPreferences preferences;
	String title, videoUrl, description, gifUrl, previousTitle;

	private SpeechHelper voice = null;
	/**
	 * Set by the pause, info, left and right handlers and by onPause, and reset only by Continue;
	 * a timer that sees it on a tick cancels itself.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Set by the back and skip buttons before they navigate, so the timer they leave behind stays
	 * inert.
	 */
	private boolean skipping = false;
	/**
	 * Remaining time recorded by the latest tick; it is zero until a tick has run, and Continue
	 * resumes from it.
	 */
	private long remainingMillis = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);


		// Asignar datos del ejercicio
		previousTitle = CoolEnt06.exerciseTitle1;
		// previousTitle is announced by the left button; title is announced by the right button
		// and when the rest ends.
		title = CoolEnt06.exerciseTitle2;
		description = CoolEnt06.exerciseDesc2;
		gifUrl = CoolEnt06.gifUrl2;
		videoUrl = CoolEnt06.videoUrl2;


		TextView textoTitulo = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
		textoTitulo.setText(title);

		// Cargar GIF
		gifView = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
		// Glide loads the GIF asynchronously; the animation is toggled separately by the lifecycle
		// methods and handlers.
		Glide.with(this).load(gifUrl).into(gifView);

		// Iniciales visuales
		ImageView ejercicioImage = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer2);
		ejercicioImage.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);


		ejercicioImage.setColorFilter(
				ContextCompat.getColor(
						getContext(),
						zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark
				),
				PorterDuff.Mode.SRC_IN
		);

		// A raw pixel height, not adjusted for screen density.
		ejercicioImage.getLayoutParams().height = 100; // px

		// Click en info
		final String finalTitle = title, finalDesc = description, finalGif = gifUrl, finalVideo = videoUrl;
		LinearLayout info = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Stops the count like the pause button but silently; after returning from
				// details, only Continue restarts it.
				gifView.stopAnimation(); paused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", finalTitle);
				intent.putExtra("desc", finalDesc);
				intent.putExtra("gif", finalGif);
				intent.putExtra("video", finalVideo);
				startActivity(intent);
			}
		});

		TextView textPausa = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
		textPausa.setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

		// Obteniendo duración directamente desde config de CoolEntXX//
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// A non-numeric restSeconds makes parseInt throw NumberFormatException here, before the
		// view is returned.
		totalSeconds = Integer.parseInt(CoolEnt06.restSeconds);

		// Barra de progreso
		progressBar = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
		// Rotated 180 degrees, so the bar is mirrored and drains toward the other end.
		progressBar.setRotation(180);

		// Texto contador
		timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

		// Voz
		voice = new SpeechHelper();
		// The single helper used for every voice cue, and only when the "voz" preference (default
		// true) allows it.
		voice.init(getContext());

		// duración total en ms
		long totalMillis = totalSeconds * 1000;


		// Botón de pausa
        ImageView pauseButton = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No cancel call here; the timer stops itself on the next tick, about 100 ms later
                // at most, leaving remainingMillis at the last value it stored.
                gifView.stopAnimation();
				paused = true;
				if (preferences.getBoolean("voz", true)) {
					String pauseText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
					voice.speak(pauseText);
				}

            }
        });

		//Boton Izquierda//
		ImageView left = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				// Raised before the replace, so the old timer's next tick or finish neither
				// updates views nor navigates.
				skipping = true;

				if (preferences.getBoolean("voz", true)) {
					// Speaks the title of the previous entry, then shows ExerciseFragmentOne.
					voice.speak(previousTitle);
				}

				Fragment pasado1 = new ExerciseFragmentOne();
				showFragment(pasado1);
			}
		});


		//Boton Der//
		ImageView right = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				skipping = true;
				if (preferences.getBoolean("voz", true)) {
					voice.speak(title);
				}

				// Skips the rest and shows ExerciseTimerFragment2, the same destination as a
				// completed countdown.
				Fragment pasado1 = new ExerciseTimerFragment2();
				showFragment(pasado1);
			}
		});

		// Boton continuar//
		ImageView continuar = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);

		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (preferences.getBoolean("voz", true)) {
					voice.speak(getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter));
				}
				gifView.startAnimation();
				paused = false;
				skipping = false;

				// Before the first tick remainingMillis is 0, so an early Continue yields a timer
				// of zero length.
				long leftMillis = remainingMillis;
				// A new timer is created on each press; the old one is cancelled first, so a
				// second press while running never leaves two timers counting.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(leftMillis, 100) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (paused || skipping) {
							cancel();
							return;
						}
						long remainingSeconds = millisUntilFinished / 1000;
						timerText.setText(String.valueOf(remainingSeconds));

						int progressPercentage = (int) (millisUntilFinished / (totalSeconds * 10));
						progressBar.setProgress(progressPercentage);

						remainingMillis = millisUntilFinished;

					}

					@Override
					public void onFinish() {
						if (paused || skipping) {
							return;
						}
						// The resumed countdown navigates without the beep, the voice cue or the
						// bar reset that the first one performs.
						showFragment(new ExerciseTimerFragment2());
					}
				};
				timer.start();
			}
		});

		//Contador//
		if (timer != null) {
			// The timer field outlives the view, so a timer from an earlier onCreateView on this
			// instance is cancelled before being replaced.
			timer.cancel();
		}
		timer = new TickCountdownTimer(totalMillis, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (paused || skipping) {
					cancel();
					return;
				}
				// Truncating: 2950 ms shows "2", and the last second displays "0".
				long remainingSeconds = millisUntilFinished / 1000;
				timerText.setText(String.valueOf(remainingSeconds));

				// Remaining share in percent: for 30 seconds the divisor is 300, so 30000 ms gives
				// 100 and 15000 ms gives 50; a zero totalSeconds makes the division throw
				// ArithmeticException.
				int progressPercentage = (int) (millisUntilFinished / (totalSeconds * 10));
				progressBar.setProgress(progressPercentage);

				remainingMillis = millisUntilFinished;
			}

			@Override
			public void onFinish() {

				// A pause or skip after the last tick still cancels the beep, the cue and the
				// navigation.
				if (paused || skipping) {
					return;
				}
				// Play beep sound//
				if (preferences.getBoolean("pito", true)) {
					// Gated by the "pito" preference, which defaults to true.
					AlertSound.playAlert(getContext());
				}

				// TTS//

				if (preferences.getBoolean("voz", true)) {
					voice.speak(title);
				}

				// Empty the progress bar
				progressBar.setProgress(0);

				// Navigate to ExerciseTimerFragment2
				showFragment(new ExerciseTimerFragment2());
			}
		};
		timer.start();

		return view;
	}


	//Tiempo detenido durante el desplazamiento//
	@Override
	public void onPause() {
		super.onPause();
		gifView.stopAnimation();
		// onStart later restarts only the GIF, so the countdown remains halted until Continue
		// clears this flag.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the animation whenever the fragment becomes visible; the timer is untouched.
		gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifView.stopAnimation();
	}

	/**
	 * Puts the given fragment in content_main in place of this one. The commit is scheduled, not
	 * immediate, and no back-stack entry is added, so Back does not return here.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
		transaction.commit();
	}
}
