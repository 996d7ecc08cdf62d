/*
 * Shows the timed exercise taken from the CoolEnt05 fields with suffix 14. onCreateView loads its
 * title and GIF, starts a countdown of exerciseSeconds ticking every 100 ms and wires the buttons.
 * Each timer reads the shared running and next flags and cancels itself or ignores its finish when
 * either is set. Continuar starts a new timer from millis. Finishing unpaused leads to
 * ExercisePauseFragmentThree, the left arrow to ExercisePauseFragmentTwo and the right arrow to
 * ExercisePauseFragmentThree.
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

import app.exercise.pause7.ExercisePauseFragmentThree;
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
public class ExerciseTimerFragment14 extends Fragment {

	private TextView texto;
	private ProgressBar progreso;
	private GifImageView gifImageView;

	/**
	 * Seconds for this exercise. It is used for the total time and as the progress divisor, so
	 * zero is not allowed.
	 */
	private int exercise_duration;

	String titulo;
	String desc;
	String gif;
	String video;
	/**
	 * The next exercise's title (title15), spoken after the pausa string on finish or the right
	 * arrow.
	 */
	String voz;

	private SharedPreferences sharedPref;
	private SpeechHelper TT = null;
	/**
	 * When true, a live timer cancels itself on its next tick and its onFinish does nothing.
	 */
	private boolean running = false;
	private TickCountdownTimer timer;
	/**
	 * Raised only by the arrows so a late onFinish cannot run a second fragment replacement.
	 */
	private boolean next = false;
	/**
	 * Remaining milliseconds recorded by the last unpaused tick. It is the start point for
	 * continuar.
	 */
	private long millis = 0;

	/**
	 * Called from an unpaused onFinish only. It clears the bar, plays the optional beep and
	 * speech, then shows ExercisePauseFragmentThree.
	 */
	private void finishTimers() {
		progreso.setProgress(0);
		if (sharedPref.getBoolean("pito", true))
			AlertSound.playAlert(getContext());
		if (sharedPref.getBoolean("voz", true))
			TT.speak(getResources().getString(R.string.pausa) + this.voz);
		replaceFragment(new ExercisePauseFragmentThree());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
				false);

		titulo = CoolEnt05.title14;
		desc = CoolEnt05.desc14;
		gif = CoolEnt05.gif14;
		video = CoolEnt05.video14;
		voz = CoolEnt05.title15;

		TextView tv = (TextView) view.findViewById(R.id.titulo);
		tv.setText(titulo);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		// Captured by the info listener as intent extras for DetailActCls.
		String td = titulo;
		String d = desc;
		String g = gif;
		String v = video;

		ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
		imageView.setImageResource(R.drawable.ic_tool_8);
		final ViewGroup.LayoutParams params14 = imageView.getLayoutParams();
		// Applied before the view is attached, so no requestLayout is needed for the 100-pixel
		// height.
		params14.height = 100;

		LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
                gifImageView.stopAnimation();
				// Stops the countdown while details are open. The user resumes with continuar.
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

		// NumberFormatException aborts view creation if exerciseSeconds is null or not an integer.
		exercise_duration = Integer.parseInt(CoolEnt05.exerciseSeconds);

		((ImageView) view.findViewById(R.id.continuar))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

                        gifImageView.startAnimation();
						running = false;
						next = false;

						// Keeps only one countdown alive. Pressing continuar mid-run restarts from
						// the last saved tick.
						if (timer != null) {
							timer.cancel();
						}
						// Resumes from millis. For example, 8 700 ms left shows 8 and counts down
						// from there.
						timer = new TickCountdownTimer(millis, 100) {

							@Override
							public void onFinish() {
								// Ignored when the user paused or navigated after the last tick.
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
						// Only the flag changes. The running timer sees it and cancels itself on
						// the next tick.
						running = true;

					}
				});

		((ImageView) view.findViewById(R.id.left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Raised before the transaction so neither callback acts on the fragment
						// being replaced.
						running = true;
						next = true;

						if (sharedPref.getBoolean("voz", true)) {
							String toast = getResources().getString(R.string.pausa) + titulo;
							TT.speak(toast);
						}
						replaceFragment(new ExercisePauseFragmentTwo());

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
						replaceFragment(new ExercisePauseFragmentThree());

					}
				});

		progreso = (ProgressBar) view.findViewById(R.id.progressBar);
		// Half-turn rotation so the shrinking value drains the bar from the opposite end.
		progreso.setRotation(180);
		texto = ((TextView) view.findViewById(R.id.timer));

		TT = new SpeechHelper();
		// Set up before the timer starts because finishTimers and the buttons speak through it.
		TT.init(getContext());
		// int multiplication, then widened to long.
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
					// Fraction of time left on a 0–100 scale. With 45 seconds the divisor is 450,
					// so 22 500 ms left gives 50 and the label shows 22.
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
		// Stays paused after onStart, which restarts only the GIF. Only continuar restarts the
		// countdown.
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
	 * Schedules replacement of content_main in the parent fragment manager. The commit is not
	 * immediate, which is why the timer callbacks also check next.
	 */
	public void replaceFragment(Fragment fragment) {
		
	    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
	    ft.replace(R.id.content_main, fragment);
	    ft.commit();

	}
}
