/*
 * Runs one timed exercise step from the WaEnt03 fields numbered 10. It shows the title and GIF,
 * counts WaEnt03.exerciseSeconds down in 100 ms ticks, and mirrors the time left into a seconds
 * label and a progress bar. The paused and skipped flags are the shared state: buttons and onPause
 * only set them, and the running timer reads them on its next tick and cancels itself.
 * remainingMillis keeps the last ticked time so the continue button can restart from it. An
 * unflagged finish calls finishExercise, which announces the next title and opens
 * ExercisePauseAltFragment, while left and right jump away at once.
 */
package app.exercise.timer4;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause10.ExercisePauseFragment;
import app.exercise.pause10.ExercisePauseAltFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise10Fragment extends Fragment {

	private SharedPreferences preferences;
	private SpeechHelper speaker = null;

	private TextView timerText;
	private ProgressBar progressBar;
	private GifImageView gifImageView;

	String title;
	String description;
	String gifUrl;
	String videoUrl;

	String instruction;
	private int durationSeconds;

	/**
	 * Neither flag stops a timer by itself: each tick checks them and calls cancel(), and onFinish
	 * returns without advancing while either is set.
	 */
	private boolean paused = false;
	private TickCountdownTimer countdown;
	private boolean skipped = false;
	/**
	 * Milliseconds left at the last unflagged tick; continue builds its new timer from this, and
	 * it stays 0 until the first tick runs.
	 */
	private long remainingMillis = 0;

	/**
	 * Called only from a timer's onFinish with both flags clear. The "pito" and "voz" preferences
	 * default to true when unset, so with no saved choice both the alert and the spoken pausa
	 * string plus the next exercise's title are played.
	 */
	private void finishExercise() {
		progressBar.setProgress(0);
		if (preferences.getBoolean("pito", true))
			AlertSound.playAlert(getContext());
		if (preferences.getBoolean("voz", true))
			speaker.speak(getResources().getString(R.string.pausa) + instruction);


		ExercisePauseAltFragment nextFragment = new ExercisePauseAltFragment();
		replaceFragment(nextFragment);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		title = WaEnt03.exerciseTitle10;
		description = WaEnt03.exerciseDesc10;
		gifUrl = WaEnt03.exerciseGifUrl10;
		videoUrl = WaEnt03.exerciseVideoUrl10;

		// Title of exercise 11, spoken whenever this step is left going forward.
		instruction = WaEnt03.exerciseTitle11;

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(title);

		// cargar gif
		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifImageView);

		// These copies are what the info click sends as the "titulo", "desc", "gif" and "video"
		// extras.
		final String finalTitle = title;
		final String finalDescription = description;
		final String finalGifUrl = gifUrl;
		final String finalVideoUrl = videoUrl;

		// cargar imagen
		ImageView imageView = view.findViewById(R.id.ejer10);
		imageView.setImageResource(R.drawable.ic_tool_8);
		imageView.getLayoutParams().height = 100;

		LinearLayout info = view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				gifImageView.stopAnimation();

				// Coming back from the detail screen does not resume the count, because only the
				// continue button clears this flag.
				paused = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", finalTitle);
				intent.putExtra("desc", finalDescription);
				intent.putExtra("gif", finalGifUrl);
				intent.putExtra("video", finalVideoUrl);

				startActivity(intent);

			}
		});

		// Assigned before any listener or timer can fire, since all of them read "voz" from it;
		// parseInt below throws NumberFormatException if exerciseSeconds is not a plain integer.
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Leer la duración (en segundos)
		durationSeconds = Integer.parseInt(WaEnt03.exerciseSeconds);

		ImageView continu = view.findViewById(R.id.continuar);
		continu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				gifImageView.startAnimation();

				// Both flags must be cleared before the new timer starts, or its first tick would
				// cancel it; the previous timer is cancelled below so only one timer updates the
				// views.
				paused = false;
				skipped = false; // ✅ Resetear el flag para que permita contar

				// Reiniciar el temporizador con el tiempo restante
				TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (paused || skipped) {
							cancel();
						} else {
							long secondsLeft = millisUntilFinished / 1000;
							timerText.setText(String.valueOf(secondsLeft));
							// For a 30 s exercise the divisor is 300, so 12000 ms left gives a
							// progress of 40.
							int progress = (int) (millisUntilFinished / (durationSeconds * 10));
							progressBar.setProgress(progress);

							remainingMillis = millisUntilFinished;
						}
					}

					@Override
					public void onFinish() {
						if (paused || skipped) {
							return;
						}
						finishExercise();
					}
				};
				if (countdown != null) {
					countdown.cancel();
				}
				countdown = timer;
				timer.start();
				if (preferences.getBoolean("voz", true)) {
					final String text = getResources().getString(R.string.sn_weiter);
					speaker.speak(text);
				}
			}
		});

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				gifImageView.stopAnimation();

				if (preferences.getBoolean("voz", true)) {
					final String text = getResources().getString(R.string.sn_pause);
					speaker.speak(text);
				}
				paused = true;
			}
		});

		// Ir al Pausa
		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// skipped is set too so that a tick or onFinish running before the scheduled
				// replace takes effect cannot call finishExercise and replace the fragment a
				// second time.
				paused = true;
				skipped = true; // ✅ Detener el timer inmediatamente

				if (preferences.getBoolean("voz", true))
					speaker.speak(getResources().getString(R.string.pausa) + title);

						// Going back announces this step's own title rather than the next one.
						ExercisePauseFragment nextFragment = new ExercisePauseFragment();
						replaceFragment(nextFragment);

			}
		});

		// Ir al Siguiente
		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				paused = true;
				skipped = true; // ✅ Detener el timer inmediatamente

				if (preferences.getBoolean("voz", true))
					speaker.speak(getResources().getString(R.string.pausa) + instruction);

				// Same destination and announcement as a normal finish, but without the alert
				// sound or the bar reset.
				ExercisePauseAltFragment nextFragment = new ExercisePauseAltFragment();
				replaceFragment(nextFragment);
			}
		});

		// Inicializar la barra de progreso
		progressBar = view.findViewById(R.id.progressBar);
		// Turned half a turn, so the bar is drawn mirrored with its filled part anchored at the
		// opposite end.
		progressBar.setRotation(180);

		// Inicializar el TextView para mostrar el tiempo
		timerText = view.findViewById(R.id.timer);

		speaker = new SpeechHelper();
		speaker.init(getContext());

		long durationMillis = durationSeconds * 1000;
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = new TickCountdownTimer(durationMillis, 100) { // intervalo de actualización cada 100 ms
			@Override
			public void onTick(long millisUntilFinished) {
				if (paused || skipped) {
					cancel();
				} else {
					// Actualizar el texto del temporizador con los segundos restantes
					long secondsLeft = millisUntilFinished / 1000;
					timerText.setText(String.valueOf(secondsLeft));
					// Calcular el progreso: el progreso irá de 0 a 100.
					int progress = (int) (millisUntilFinished / (durationSeconds * 10));
					// With 30 s, 30000 ms left gives 30000 / 300 = 100 and 15000 ms gives 50; the
					// final ticks under 300 ms give 0.
					progressBar.setProgress(progress);

					remainingMillis = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				if (paused || skipped) {
					return;
				}
				finishExercise();
			}
		};
		countdown.start();

		return view;
	}

	/**
	 * commit() schedules the replacement in R.id.content_main instead of running it at once, which
	 * is why the buttons set both flags before calling this.
	 */
	public void replaceFragment(Fragment someFragment) {
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, someFragment);
		transaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the foreground stops the countdown at its next tick; onStart restarts only the
		// GIF, so the time waits for continue.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		gifImageView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifImageView.stopAnimation();
	}

}
