/*
 * Runs the countdown screen for the title13, desc13, gif13 and video13 values of PainEnt06,
 * showing seconds left and a progress bar over PainEnt06.exerciseSecs seconds. When time runs out
 * with no pause or switch, it can beep and speak the title14 value before replacing itself with
 * ExercisePauseFragment14; forward goes to the same place and back goes to
 * ExercisePauseFragment13. Pause, info, back, forward and onPause do not cancel the countdown;
 * they raise esPausa or cambioEjercicio, and the countdown stops itself on its next tick. Continue
 * clears both flags and starts a new countdown from tiempoRestante.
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

import app.pause10.ExercisePauseFragment13;
import app.pause10.ExercisePauseFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExercise13Fragment extends Fragment {

	private SpeechHelper speaker = null;

	/**
	 * Exercise length in seconds; sets the first countdown's length and divides the tick value
	 * into a progress percentage.
	 */
	private int duracion_ejercicio = 0;
	private TextView mtextTimer;
	private ProgressBar progressBar;
	private GifImageView gifImageView;

	String title;
	String desc;
	String gif_url;
	String video_url;
	String habla;
	private SharedPreferences mySharedPreferences;
	/**
	 * Raised by pause, the info panel, back, forward and onPause; only continue lowers it again.
	 */
	private boolean esPausa = false;
	private TickCountdownTimer timer;
	// Se pasó al ejercicio anterior o siguiente
	private boolean cambioEjercicio = false;

	/**
	 * Holds the milliseconds of the last unpaused tick, which continue hands to its new countdown;
	 * 0 before any tick.
	 */
	private long tiempoRestante = 0;

	/**
	 * Llamar al final del tiempo
	 */
	private void onFinish() {
		progressBar.setProgress(0);

		// "pito" and "voz" both default to true, so the beep and speech run when nothing has been
		// stored for them.
		if (mySharedPreferences.getBoolean("pito", true)) // Pito al terminar
			AlertSound.playAlert(getContext());

		if (mySharedPreferences.getBoolean("voz", true)) {
			String mystring = getResources().getString(R.string.pausa);
			speaker.speak(mystring + TimedExercise13Fragment.this.habla);
		}

		// Forward leads to the same fragment with the same speech; finishing adds the beep and the
		// emptied bar.
		ExercisePauseFragment14 mfragmen = new ExercisePauseFragment14();
		showFragment(mfragmen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,
				container, false);

		title = PainEnt06.title13;
		desc = PainEnt06.desc13;
		gif_url = PainEnt06.gif13;
		video_url = PainEnt06.video13;
		habla = PainEnt06.title14;

		TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
		titulo.setText(title);

		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
		Glide.with(this).
				load(gif_url).into(gifImageView);

		// Final copies of the four strings, read by the info listener when it fills the Intent
		// extras.
		final String titleK = title;
		final String descK = desc;
		final String gif_urlK = gif_url;
		final String video_urlK = video_url;

		ImageView fondoEjer = (ImageView) rootView.findViewById(R.id.ejer13);
		fondoEjer.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = fondoEjer.getLayoutParams();
		params.height = 100;

		LinearLayout layout_ejer = (LinearLayout) rootView.findViewById(R.id.info);
		layout_ejer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// The detail screen leaves the countdown paused, and onPause also raises the flag;
				// continue is needed to resume.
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

		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Integer.parseInt throws NumberFormatException if exerciseSecs is not a plain integer, so
		// no view is returned.
		duracion_ejercicio = (Integer.parseInt(PainEnt06.exerciseSecs));

		ImageView confirmarbtn = (ImageView) rootView.findViewById(R.id.continuar);
		confirmarbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				esPausa = false;
				cambioEjercicio = false;

				// The previous countdown is cancelled first, because the flags were just cleared
				// and it would otherwise keep ticking beside the new one.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(tiempoRestante, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!esPausa && !cambioEjercicio) {

							mtextTimer.setText(String.valueOf(millisUntilFinished / 1000));
							// The divisor turns milliseconds into percent of the full length: for
							// a 20 s exercise it is 200, so 20000 ms left gives 100 and 5000 ms
							// gives 25.
							int progress = (int) (millisUntilFinished / (duracion_ejercicio * 10));
							progressBar.setProgress(progress);
							tiempoRestante = millisUntilFinished;
						} else {
							cancel();
						}
					}

					@Override
					public void onFinish() {
						// A second check of the flags, so expiry while paused or switched does not
						// navigate.
						if (esPausa || cambioEjercicio) {
							return;
						}
						TimedExercise13Fragment.this.onFinish();
					}
				};
				timer.start();

				if (mySharedPreferences.getBoolean("voz", true)) {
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

				if (mySharedPreferences.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.sn_pause);
					speaker.speak(mystring);
				}
				// The countdown itself is not touched; it cancels on its next tick and keeps
				// tiempoRestante from the tick before.
				esPausa = true;
			}
		});

		ImageView atrasbtn = (ImageView) rootView.findViewById(R.id.left);
		atrasbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				esPausa = true;
				// Raising both flags keeps this replaced fragment's countdown from reaching
				// onFinish and navigating again.
				cambioEjercicio = true;

				if (mySharedPreferences.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.pausa);
					speaker.speak(mystring + title);
				}

				ExercisePauseFragment13 mfragmen = new ExercisePauseFragment13();
				showFragment(mfragmen);
			}
		});

		ImageView adelantarbtn = (ImageView) rootView.findViewById(R.id.right);
		adelantarbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				esPausa = true;
				cambioEjercicio = true;

				if (mySharedPreferences.getBoolean("voz", true)) {
					String mystring = getResources().getString(R.string.pausa);
					speaker.speak(mystring + habla);
				}

				ExercisePauseFragment14 mfragmen = new ExercisePauseFragment14();
				showFragment(mfragmen);
			}
		});

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// The 180-degree turn draws the shrinking fill from the opposite side.
		progressBar.setRotation(180);

		mtextTimer = (TextView) rootView.findViewById(R.id.timer);

		// Iniciar:
		speaker = new SpeechHelper();
		speaker.init(getContext());

		// Seconds become milliseconds here; the countdown only starts after the views and speaker
		// it uses exist.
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
					cancel();
				}
			}

			@Override
			public void onFinish() {
				if (esPausa || cambioEjercicio) {
					return;
				}
				TimedExercise13Fragment.this.onFinish();
			}
		};
		timer.start();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		gifImageView.stopAnimation();
		// Leaving the screen pauses the count; onStart restarts only the GIF, not the countdown.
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
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

}
