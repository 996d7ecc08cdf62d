/*
 * Drives one timed exercise screen: it shows the title, GIF and detail link taken from PainEnt06's
 * title12, desc12, gif12 and video12 fields, and counts PainEnt06.exerciseSecs seconds down on a
 * text view and a progress bar. When time runs out it can beep and speak, then swaps in
 * ExercisePauseFragment13. Buttons, lifecycle callbacks and the countdown share the esPausa and
 * cambioEjercicio flags: pause, back and forward never cancel the countdown themselves, it cancels
 * itself on its next tick. The time saved in tiempoRestante lets continue build a fresh countdown.
 */
package app.exercise26;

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

import app.pause10.ExercisePauseFragment12;
import app.pause10.ExercisePauseFragment13;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExercise12Fragment extends Fragment {

	private SpeechHelper speaker = null;

	private int duracion_ejercicio = 0;
	private TextView mtextTimer;
	private ProgressBar progressBar;
	private GifImageView gifImageView;

	String title;
	String desc;
	String gif_url;
	String video_url;
	String habla;
	private SharedPreferences sharedPref;
	/**
	 * Set by the pause button, the info panel, back, forward and onPause, and cleared only by
	 * continue; a running countdown cancels itself on the first tick that sees it set.
	 */
	private boolean esPausa = false;
	private TickCountdownTimer timer;
	// Se pasó al ejercicio anterior o siguiente
	private boolean cambioEjercicio = false;

	/**
	 * Milliseconds left at the last tick that ran unpaused, and the value continue restarts from;
	 * it stays 0 until the first such tick.
	 */
	private long tiempoRestante = 0;

	/** Cargar al terminar el ejercicio */
	private void onFinish() {
		// Reached only from a countdown's onFinish when neither flag is set, so a paused or
		// switched screen never gets here.
		progressBar.setProgress(0);

		// Both "pito" and "voz" default to true, so sound and speech are on when the preference
		// has never been stored.
		if (sharedPref.getBoolean("pito", true)) // Pito al terminar
			AlertSound.playAlert(getContext());

		if (sharedPref.getBoolean("voz", true)) {
			String mystring = getResources().getString(R.string.pausa);
			// The pause string and the next title are joined with no separator between them.
			speaker.speak(mystring + TimedExercise12Fragment.this.habla);
		}

		ExercisePauseFragment13 mfragmen = new ExercisePauseFragment13();
		showFragment(mfragmen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,
				container, false);

		title = PainEnt06.title12;
		desc = PainEnt06.desc12;
		gif_url = PainEnt06.gif12;
		video_url = PainEnt06.video12;
		habla = PainEnt06.title13;

		TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
		titulo.setText(title);

		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
		Glide.with(this).
				load(TimedExercise12Fragment.this.
						gif_url).into(gifImageView);

		final String titleK = title;
		final String descK = desc;
		final String gif_urlK = gif_url;
		final String video_urlK = video_url;

		ImageView fondoEjer = (ImageView) rootView.findViewById(R.id.ejer12);
		fondoEjer.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = fondoEjer.getLayoutParams();
		// Height is 100 pixels, written into the view's existing params before its first layout
		// pass, so it applies without calling setLayoutParams.
		params.height = 100;

		LinearLayout layout_ejer = (LinearLayout) rootView.findViewById(R.id.info);
		layout_ejer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Opening the detail screen pauses the countdown; coming back does not resume it,
				// since only continue clears esPausa.
				esPausa = true;

				// Proceder:
				Intent mintent = new Intent(getContext(), DetailActCls.class);
				mintent.putExtra("titulo", titleK);
				mintent.putExtra("desc", descK);
				mintent.putExtra("gif", gif_urlK);
				mintent.putExtra("video", video_urlK);
				startActivity(mintent);
			}
		});

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		duracion_ejercicio = (Integer.parseInt(PainEnt06.exerciseSecs));

		ImageView confirmarbtn = (ImageView) rootView.findViewById(R.id.continuar);
		confirmarbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				esPausa = false;
				cambioEjercicio = false;

				// A fresh countdown, since a cancelled one is not resumed. The old countdown, held
				// in timer, is cancelled first, so clearing the flags above does not leave it
				// running beside the new one.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(tiempoRestante, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!esPausa && !cambioEjercicio) {
							mtextTimer.setText(String.valueOf(millisUntilFinished / 1000));
							// Progress is a percentage of the full length: with 30 s the divisor
							// is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
							int progress = (int) (millisUntilFinished / (duracion_ejercicio * 10));
							progressBar.setProgress(progress);
							tiempoRestante = millisUntilFinished;
						} else {
							cancel();
						}
					}

					@Override
					public void onFinish() {
						// The flags are checked again here, so time running out while paused or
						// switched never navigates.
						if (esPausa || cambioEjercicio) {
							return;
						}
						TimedExercise12Fragment.this.onFinish();
					}
				};
				timer.start();

				if (sharedPref.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.sn_weiter);
					speaker.speak(mystring);
				}
			}
		});

		ImageView pausarbtn = (ImageView) rootView.findViewById(R.id.pausa);
		pausarbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();

				if (sharedPref.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.sn_pause);
					speaker.speak(mystring);
				}
				// Only the flag is set; the countdown runs on until its next tick sees it and
				// cancels itself.
				esPausa = true;
			}
		});

		ImageView atrasbtn = (ImageView) rootView.findViewById(R.id.left);
		atrasbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				esPausa = true;
				// Setting both flags makes this fragment's countdown stop and its onFinish return,
				// so it cannot navigate after the replacement.
				cambioEjercicio = true;

				if (sharedPref.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.pausa);
					speaker.speak(mystring + title);
				}

				ExercisePauseFragment12 mfragmen = new ExercisePauseFragment12();
				showFragment(mfragmen);
			}
		});

		ImageView adelantarbtn = (ImageView) rootView.findViewById(R.id.right);
		adelantarbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				esPausa = true;
				cambioEjercicio = true;

				if (sharedPref.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.pausa);
					speaker.speak(mystring + habla);
				}

				ExercisePauseFragment13 mfragmen = new ExercisePauseFragment13();
				showFragment(mfragmen);
			}
		});

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setRotation(180);

		mtextTimer = (TextView) rootView.findViewById(R.id.timer);

		// Iniciar:
		speaker = new SpeechHelper();
		speaker.init(getContext());

		// The first countdown starts only here, after progressBar, mtextTimer and speaker are set,
		// because its callbacks use all three.
		long duracion_ejercicio_ms = (duracion_ejercicio * 1000);
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(duracion_ejercicio_ms, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!esPausa && !cambioEjercicio) {
					mtextTimer.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duracion_ejercicio * 10));
					progressBar.setProgress(progress);
					tiempoRestante = millisUntilFinished;
				} else {
					// A paused or switched countdown stops itself here without touching
					// tiempoRestante, which keeps the value continue resumes from.
					cancel();
				}
			}

			@Override
			public void onFinish() {
				if (esPausa || cambioEjercicio) {
					return;
				}
				TimedExercise12Fragment.this.onFinish();
			}
		};
		timer.start();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Leaving the screen pauses the countdown; onStart restarts only the GIF, so the count
		// waits for continue.
		esPausa = true;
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

	public void showFragment(Fragment fragment) {
		// Replaces whatever sits in content_main of the parent manager; commit schedules the
		// change rather than running it at once.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

}
