/*
 * Runs one timed exercise screen. onCreateView fills the shared layout from static CoolEnt05
 * fields, loads the GIF, wires the buttons and starts a countdown of exerciseSeconds that ticks
 * every 100 ms. The running and next flags are the only way the countdown is paused. Pause, info,
 * onPause and the arrow buttons set them, and each tick or finish callback checks them and then
 * cancels itself or returns. Continuar builds a fresh countdown from the time saved in millis. An
 * unpaused finish calls finishTimers, which opens ExercisePauseFragmentOne.
 */
package app.exercise13;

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

import app.exercise.pause7.ExercisePauseFragmentOne;
import app.exercise.pause7.PauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragmento que muestra el temporizador utilizado por cada ejercicio.
 */
public class ExerciseTimerFragment12 extends Fragment {

	private TextView texto;
	private ProgressBar progreso;
	private GifImageView gifImageView;

	/**
	 * Exercise length in seconds. It sets the total time and is also the progress divisor, so it
	 * must not be zero.
	 */
	private int exercise_duration;

	String titulo;
	String desc;
	String gif;
	String video;
	/**
	 * Title of the following exercise (title13). It is spoken after the pausa string when this
	 * exercise ends or the right arrow is pressed.
	 */
	String voz;

	private SharedPreferences sharedPref;

	private SpeechHelper TT = null;
	/**
	 * True after pause, info or onPause. A live timer cancels itself on its next tick and skips
	 * finishTimers while this is set.
	 */
	private boolean running = false;
	private TickCountdownTimer timer;
	private boolean next = false;
	/**
	 * Remaining milliseconds stored by the latest unpaused tick. Continuar starts its new timer
	 * from this value.
	 */
	private long millis = 0;

	/**
	 * Runs only from an unpaused onFinish. It empties the bar, beeps if "pito" is on (default
	 * true) and speaks pausa plus the next title if "voz" is on. It then replaces this fragment.
	 */
	private void finishTimers() {
		progreso.setProgress(0);
		if (sharedPref.getBoolean("pito", true))
			AlertSound.playAlert(getContext());
		if (sharedPref.getBoolean("voz", true))
			TT.speak(getResources().getString(R.string.pausa) + this.voz);
		replaceFragment(new ExercisePauseFragmentOne());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
				false);

		// Exercise data comes from static CoolEnt05 fields each time the view is created, not from
		// fragment arguments.
		titulo = CoolEnt05.title12;
		desc = CoolEnt05.desc12;
		gif = CoolEnt05.gif12;
		video = CoolEnt05.video12;
		voz = CoolEnt05.title13;

		TextView tv = (TextView) view.findViewById(R.id.titulo);
		tv.setText(titulo);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		String td = titulo;
		String d = desc;
		String g = gif;
		String v = video;

		ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
		imageView.setImageResource(R.drawable.ic_tool_8);
		final ViewGroup.LayoutParams params12 = imageView.getLayoutParams();
		// The view is not attached yet, so the first layout pass uses this 100-pixel height.
		params12.height = 100;

		LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				gifImageView.stopAnimation();
				// Pauses the countdown while the detail activity is in front. Only continuar
				// resumes it.
				running = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", td);
				intent.putExtra("desc", d);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);

			}
		});

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Integer.parseInt throws NumberFormatException if exerciseSeconds is null or not an
		// integer, which aborts view creation.
		exercise_duration = Integer.parseInt(CoolEnt05.exerciseSeconds);

		((ImageView) view.findViewById(R.id.continuar))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						gifImageView.startAnimation();
						running = false;
						next = false;

						// Cancels any existing timer so only one countdown updates the views.
						// Pressing continuar while running restarts from millis.
						if (timer != null) {
							timer.cancel();
						}
						timer = new TickCountdownTimer(millis, 100) {

							@Override
							public void onFinish() {
								// Returns without advancing if the user paused or navigated after
								// the last tick.
								if (running || next) {
									return;
								}
								finishTimers();

							}

							@Override
							public void onTick(long millisUntilFinished1) {
								// Paused or navigating away: the timer cancels itself here rather
								// than waiting for continuar to cancel it, so it stops at most about 100 ms
								// after the flag changes.
								if (!running && !next) {
									texto.setText(Long.toString(millisUntilFinished1 / 1000));
									int progress = (int) (millisUntilFinished1 / (exercise_duration * 10));
									progreso.setProgress(progress);
									millis = millisUntilFinished1;
								} else {
									this.cancel();
									return;
								}
							}

						};
						timer.start();

						if (sharedPref.getBoolean("voz", true)) {
							String toast = getResources().getString(R.string.sn_weiter);
							TT.speak(toast);
						}
					}

				});

		// Pausar el ejercicio
		((ImageView) view.findViewById(R.id.pausa))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gifImageView.stopAnimation();
						if (sharedPref.getBoolean("voz", true)) {
							String toast = getResources().getString(R.string.sn_pause);
							TT.speak(toast);
						}
						// Only the flag is set here. The active timer sees it on its next tick and
						// cancels itself, leaving millis at the last shown value.
						running = true;

					}
				});

		((ImageView) view.findViewById(R.id.left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Both flags are set before the transaction so the old timer neither ticks
						// nor finishes during the replacement.
						running = true;
						next = true;

						if (sharedPref.getBoolean("voz", true)) {
							String toast = getResources().getString(R.string.pausa) + titulo;
							TT.speak(toast);
						}
						replaceFragment(new PauseFragmentThree());

					}
				});

		((ImageView) view.findViewById(R.id.right))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						running = true;
						next = true;

						if (sharedPref.getBoolean("voz", true)) {
							String toast = getResources().getString(R.string.pausa) + voz;
							TT.speak(toast);
						}
						replaceFragment(new ExercisePauseFragmentOne());

					}
				});

		progreso = (ProgressBar) view.findViewById(R.id.progressBar);
		// The value shrinks as time runs out, and the half-turn rotation makes the bar drain from
		// the opposite end.
		progreso.setRotation(180);
		texto = ((TextView) view.findViewById(R.id.timer));

		// TT, the views and sharedPref are assigned before the first timer starts, because every
		// callback uses them.
		TT = new SpeechHelper();
		TT.init(getContext());
		long totalTime = (exercise_duration * 1000);
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(totalTime, 100) {
			@Override
			public void onFinish() {
				if (running || next) {
					return;
				}
				finishTimers();
			}

			@Override
			public void onTick(long millisuntilfinished) {
				if (!running && !next) {
					texto.setText(Long.toString(millisuntilfinished / 1000));
					// Remaining time as a percentage. With exercise_duration 30 the divisor is
					// 300, so 15 000 ms left gives 50, and the label shows 15000 / 1000 = 15.
					int progress = (int) (millisuntilfinished / (exercise_duration * 10));
					progreso.setProgress(progress);
					millis = millisuntilfinished;

				} else {
					this.cancel();
					return;
				}
			}
		};
		timer.start();

		return view;

	}

	// Cuando se detiene la actividad, se para el temporizador
	@Override
	public void onPause() {
		super.onPause();

		gifImageView.stopAnimation();
		// Pausing here persists because onStart restarts only the GIF. The timer stays stopped
		// until continuar is pressed.
		running = true;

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

	/**
	 * Replaces content_main in the parent fragment manager. Commit only schedules the transaction,
	 * which is why the callbacks check next.
	 */
	public void replaceFragment(Fragment fragment) {
		
	    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
	    ft.replace(R.id.content_main, fragment);
	    ft.commit();

	}
}
