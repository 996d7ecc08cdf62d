/*
 * Drives the timed screen for the exercise read from the CoolEnt05 fields with suffix 13.
 * onCreateView loads its title and GIF, wires the controls and starts a 100 ms-tick countdown of
 * exerciseSeconds. The running and next flags make the timers cancel themselves or skip their
 * finish. Continuar resumes from the remaining time kept in millis. An unpaused end leads to
 * ExercisePauseFragmentTwo, the left arrow to ExercisePauseFragmentOne and the right arrow to
 * ExercisePauseFragmentTwo.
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
import app.exercise.pause7.ExercisePauseFragmentTwo;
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
public class ExerciseTimerFragment13 extends Fragment {

	private TextView texto;
	private ProgressBar progreso;
	private GifImageView gifImageView;

	private int exercise_duration;

	String titulo;
	String desc;
	String gif;
	String video;
	/**
	 * Holds title14, the following exercise's name, which is appended to the pausa announcement.
	 */
	String voz;

	private SharedPreferences sharedPref;

	private SpeechHelper TT = null;
	/**
	 * Pause flag, set by pause, info and onPause and cleared only by continuar.
	 */
	private boolean running = false;
	private TickCountdownTimer timer;
	/**
	 * Set by both arrows so a pending onFinish cannot replace the fragment again after navigation.
	 */
	private boolean next = false;
	/**
	 * Latest remaining time in ms, written only by unpaused ticks and read by continuar.
	 */
	private long millis = 0;

	/**
	 * Reached only from an unpaused onFinish. It zeroes the bar, plays the alert and speech if
	 * their preferences are on (both default true), then shows ExercisePauseFragmentTwo.
	 */
	private void finishTimers() {
		progreso.setProgress(0);
		if (sharedPref.getBoolean("pito", true))
			AlertSound.playAlert(getContext());
		if (sharedPref.getBoolean("voz", true))
			TT.speak(getResources().getString(R.string.pausa) + this.voz);
		replaceFragment(new ExercisePauseFragmentTwo());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
				false);

		titulo = CoolEnt05.title13;
		desc = CoolEnt05.desc13;
		gif = CoolEnt05.gif13;
		video = CoolEnt05.video13;
		voz = CoolEnt05.title14;

		TextView tv = (TextView) view.findViewById(R.id.titulo);
		tv.setText(titulo);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		// Local copies that the info listener puts into the DetailActCls intent extras.
		String td = titulo;
		String d = desc;
		String g = gif;
		String v = video;

		ImageView imageView = (ImageView) view.findViewById(R.id.ejer13);
		imageView.setImageResource(R.drawable.ic_tool_8);
		final ViewGroup.LayoutParams params12 = imageView.getLayoutParams();
		// Setting the height before attachment lets the first layout use 100 pixels.
		params12.height = 100;

		LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				gifImageView.stopAnimation();
				// Stops the countdown while the details are shown. It does not resume by itself on
				// return.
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

		// Parsed once per view. A non-numeric value throws and a value of 0 leaves the progress
		// divisor at zero.
		exercise_duration = Integer.parseInt(CoolEnt05.exerciseSeconds);

		((ImageView) view.findViewById(R.id.continuar))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						gifImageView.startAnimation();
						running = false;
						next = false;

						// Prevents two timers from running at once. A restart while running
						// continues from the last tick.
						if (timer != null) {
							timer.cancel();
						}
						// For example, if the last tick stored 12 300 ms, the new timer starts
						// there and the label shows 12.
						timer = new TickCountdownTimer(millis, 100) {

							@Override
							public void onFinish() {
								// Skips if paused or navigated after the last tick, so only an
								// uninterrupted run advances.
								if (running || next) {
									return;
								}
								finishTimers();

							}

							@Override
							public void onTick(long millisUntilFinished1) {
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
						// The running timer cancels itself on its next tick, within about 100 ms.
						running = true;

					}
				});

		((ImageView) view.findViewById(R.id.left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Both flags are raised before the transaction so neither timer callback
						// acts on the replaced fragment.
						running = true;
						next = true;

						if (sharedPref.getBoolean("voz", true)) {
							String toast = getResources().getString(R.string.pausa) + titulo;
							TT.speak(toast);
						}
						replaceFragment(new ExercisePauseFragmentOne());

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
						replaceFragment(new ExercisePauseFragmentTwo());

					}
				});

		progreso = (ProgressBar) view.findViewById(R.id.progressBar);
		// Flipped 180 degrees so the bar, which shrinks with remaining time, drains from the other
		// end.
		progreso.setRotation(180);
		texto = ((TextView) view.findViewById(R.id.timer));

		TT = new SpeechHelper();
		// Initialised before the first timer starts, since finishTimers speaks through it.
		TT.init(getContext());
		// exercise_duration * 1000 is computed in int, then widened to long.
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
					// Percentage of time left. With 20 seconds the divisor is 200, so 5 000 ms
					// left gives 25.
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
		// The flag stays true through onStart, so the countdown stays stopped until continuar.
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
	 * Puts the fragment into content_main of the parent fragment manager. Commit runs later, so
	 * this fragment can still get callbacks briefly.
	 */
	public void replaceFragment(Fragment fragment) {
		
	    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
	    ft.replace(R.id.content_main, fragment);
	    ft.commit();

	}
}
