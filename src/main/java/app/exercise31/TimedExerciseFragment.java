/*
 * Runs one timed exercise of a 28-day plan. It picks the day from stored flags, shows that day's
 * title and animated GIF, and counts the exercise's seconds down on a text label and a progress
 * bar. One TickCountdownTimer field is replaced whenever a countdown starts, and the shared paused
 * and navigating flags stop it from inside its own tick callback rather than from the buttons. The
 * pause, left and info buttons and onPause only set those flags; only the continue button builds a
 * new timer, from remainingMillis. When a countdown ends while neither flag is set, finishExercise
 * gives sound and voice cues and replaces the fragment with CompletionFragment.
 */
package app.exercise31;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import app.pause12.PauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExerciseFragment extends Fragment {
	String title;
	String description;
	String gifUrl;
	String videoUrl;
	/**
	 * Static, so the last chosen day's seconds string is shared by every instance and outlives
	 * this one; onCreateView parses it into totalSeconds.
	 */
	public static String duration;

	private GifImageView gifView;
	private TextView timerText;
	private ProgressBar progressBar;
	private SharedPreferences prefs;
	private int totalSeconds;
	private SpeechHelper speech = null;
	/**
	 * Read on every tick; once it is true, the next tick cancels the running timer, so buttons
	 * that set it never touch the timer themselves.
	 */
	private boolean paused = false; // controla si el timer está pausado
	private TickCountdownTimer timer;
	/**
	 * Also stops onFinish from calling finishExercise, so a countdown that was left for
	 * PauseFragment2 never opens CompletionFragment.
	 */
	private boolean navigating = false; // flag para evitar reanudar al abrir PauseFragment
	/**
	 * Set on each tick to the time still left and starts at 0; it is the only input the continue
	 * button uses to rebuild the countdown.
	 */
	private long remainingMillis = 0; // tiempo restante

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Steps run in a fixed order: choose the day's content, fill the views, wire the buttons,
		// create the speech helper, then start the first countdown from the full duration.
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		// Preferencias para plan y día
		SharedPreferences miSharedPref = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

		// Flags for days 1 to 28; day 1 defaults to true and the rest to false, so with no stored
		// values the first day's exercise is shown. The if-chain below takes the first true flag
		// in index order, so when several are set the lowest day wins. If none is true, title,
		// description, gifUrl and videoUrl stay unset and duration keeps whatever an earlier
		// instance left in the static field.
		boolean[] isDiaActive = new boolean[28];
		isDiaActive[0] = miSharedPref.getBoolean("dia01", true);
		isDiaActive[1] = miSharedPref.getBoolean("dia02", false);
		isDiaActive[2] = miSharedPref.getBoolean("dia03", false);
		isDiaActive[3] = miSharedPref.getBoolean("dia04", false);
		isDiaActive[4] = miSharedPref.getBoolean("dia05", false);
		isDiaActive[5] = miSharedPref.getBoolean("dia06", false);
		isDiaActive[6] = miSharedPref.getBoolean("dia07", false);
		isDiaActive[7] = miSharedPref.getBoolean("dia08", false);
		isDiaActive[8] = miSharedPref.getBoolean("dia09", false);
		isDiaActive[9] = miSharedPref.getBoolean("dia10", false);
		isDiaActive[10] = miSharedPref.getBoolean("dia11", false);
		isDiaActive[11] = miSharedPref.getBoolean("dia12", false);
		isDiaActive[12] = miSharedPref.getBoolean("dia13", false);
		isDiaActive[13] = miSharedPref.getBoolean("dia14", false);
		isDiaActive[14] = miSharedPref.getBoolean("dia15", false);
		isDiaActive[15] = miSharedPref.getBoolean("dia16", false);
		isDiaActive[16] = miSharedPref.getBoolean("dia17", false);
		isDiaActive[17] = miSharedPref.getBoolean("dia18", false);
		isDiaActive[18] = miSharedPref.getBoolean("dia19", false);
		isDiaActive[19] = miSharedPref.getBoolean("dia20", false);
		isDiaActive[20] = miSharedPref.getBoolean("dia21", false);
		isDiaActive[21] = miSharedPref.getBoolean("dia22", false);
		isDiaActive[22] = miSharedPref.getBoolean("dia23", false);
		isDiaActive[23] = miSharedPref.getBoolean("dia24", false);
		isDiaActive[24] = miSharedPref.getBoolean("dia25", false);
		isDiaActive[25] = miSharedPref.getBoolean("dia26", false);
		isDiaActive[26] = miSharedPref.getBoolean("dia27", false);
		isDiaActive[27] = miSharedPref.getBoolean("dia28", false);

		// Determinar título, descripción, gif, video y segundos
		if (isDiaActive[0]) {
			title = Dia01.exercise15Title;
			description = Dia01.exercise15Desc;
			gifUrl = Dia01.exercise15Gif;
			videoUrl = Dia01.exercise15Video;
			duration = Dia01.exerciseSeconds;
		} else if (isDiaActive[1]) {
			title = Dia02.exercise15Title;
			description = Dia02.exercise15Desc;
			gifUrl = Dia02.exercise15Gif;
			videoUrl = Dia02.exercise15Video;
			duration = Dia02.exerciseSeconds;

		} else if (isDiaActive[2]) {
			title = Dia03.title15;
			description = Dia03.desc15;
			gifUrl = Dia03.gif15;
			videoUrl = Dia03.video15;
			duration = Dia03.exerciseSeconds;

		} else if (isDiaActive[3]) {
			title = Dia04.exerciseTitle15;
			description = Dia04.exerciseDesc15;
			gifUrl = Dia04.exerciseGif15;
			videoUrl = Dia04.exerciseVideo15;
			duration = Dia04.exerciseSeconds;

		} else if (isDiaActive[4]) {
			title = Dia05.title15;
			description = Dia05.desc15;
			gifUrl = Dia05.gif15;
			videoUrl = Dia05.video15;
			duration = Dia05.secsExercise;

		} else if (isDiaActive[5]) {
			title = Dia06.titleEx15;
			description = Dia06.descEx15;
			gifUrl = Dia06.gifEx15;
			videoUrl = Dia06.videoEx15;
			duration = Dia06.exerciseSeconds;

		} else if (isDiaActive[6]) {
			title = Dia07.title15;
			description = Dia07.desc15;
			gifUrl = Dia07.gif15;
			videoUrl = Dia07.video15;
			duration = Dia07.exerciseSeconds;

		} else if (isDiaActive[7]) {
			title = Dia08.title15;
			description = Dia08.desc15;
			gifUrl = Dia08.gif15;
			videoUrl = Dia08.video15;
			duration = Dia08.timeExercise;

		} else if (isDiaActive[8]) {
			title = Dia09.title15;
			description = Dia09.desc15;
			gifUrl = Dia09.gif15;
			videoUrl = Dia09.video15;
			duration = Dia09.exerciseSeconds;

		} else if (isDiaActive[9]) {
			title = Dia10.exercise15Title;
			description = Dia10.exercise15Desc;
			gifUrl = Dia10.exercise15Gif;
			videoUrl = Dia10.exercise15Video;
			duration = Dia10.exerciseSeconds;

		} else if (isDiaActive[10]) {
			title = Dia11.title15;
			description = Dia11.desc15;
			gifUrl = Dia11.gif15Url;
			videoUrl = Dia11.video15Url;
			duration = Dia11.secs20;

		} else if (isDiaActive[11]) {
			title = Dia12.ex15Title;
			description = Dia12.ex15Desc;
			gifUrl = Dia12.ex15Gif;
			videoUrl = Dia12.ex15Video;
			duration = Dia12.exerciseSeconds;

		} else if (isDiaActive[12]) {
			title = Dia13.title15;
			description = Dia13.desc15;
			gifUrl = Dia13.gif15;
			videoUrl = Dia13.video15;
			duration = Dia13.exerciseSeconds;

		} else if (isDiaActive[13]) {
			title = Dia14.exerciseTitle15;
			description = Dia14.exerciseDesc15;
			gifUrl = Dia14.exerciseGif15;
			videoUrl = Dia14.exerciseVideo15;
			duration = Dia14.exerciseSeconds;

		} else if (isDiaActive[14]) {
			title = Dia15.exerciseTitle15;
			description = Dia15.exerciseDesc15;
			gifUrl = Dia15.exerciseGif15;
			videoUrl = Dia15.exerciseVideo15;
			duration = Dia15.exerciseSeconds;

		} else if (isDiaActive[15]) {
			title = Dia16.exerciseTitle15;
			description = Dia16.exerciseDesc15;
			gifUrl = Dia16.exerciseGif15;
			videoUrl = Dia16.exerciseVideo15;
			duration = Dia16.exerciseTimeSecs;

		} else if (isDiaActive[16]) {
			title = Dia17.exerciseTitle15;
			description = Dia17.exerciseDesc15;
			gifUrl = Dia17.gifUrl15;
			videoUrl = Dia17.videoUrl15;
			duration = Dia17.exerciseSeconds;

		} else if (isDiaActive[17]) {

			title = Dia18.exerciseTitle15;
			description = Dia18.exerciseDesc15;
			gifUrl = Dia18.exerciseGif15;
			videoUrl = Dia18.exerciseVideo15;
			duration = Dia18.exerciseSeconds;

		} else if (isDiaActive[18]) {
			title = Dia19.title15;
			description = Dia19.desc15;
			gifUrl = Dia19.gif15;
			videoUrl = Dia19.video15;
			duration = Dia19.exerciseSeconds;

		} else if (isDiaActive[19]) {
			title = Dia20.exerciseTitle15;
			description = Dia20.exerciseDesc15;
			gifUrl = Dia20.exerciseGif15;
			videoUrl = Dia20.exerciseVideo15;
			duration = Dia20.exerciseSecs;

		} else if (isDiaActive[20]) {
			title = Dia21.exercise15Title;
			description = Dia21.exercise15Desc;
			gifUrl = Dia21.exercise15Gif;
			videoUrl = Dia21.exercise15Video;
			duration = Dia21.exerciseSeconds;

		} else if (isDiaActive[21]) {
			title = Dia22.exerciseTitle15;
			description = Dia22.exerciseDesc15;
			gifUrl = Dia22.exerciseGifUrl15;
			videoUrl = Dia22.exerciseVideoId15;
			duration = Dia22.exerciseSeconds;

		} else if (isDiaActive[22]) {
			title = Dia23.exerciseTitle15;
			description = Dia23.exerciseDesc15;
			gifUrl = Dia23.exerciseGif15;
			videoUrl = Dia23.exerciseVideo15;
			duration = Dia23.exerciseSeconds;

		} else if (isDiaActive[23]) {
			title = Dia24.exerciseTitle15;
			description = Dia24.exerciseDesc15;
			gifUrl = Dia24.exerciseGif15;
			videoUrl = Dia24.exerciseVideo15;
			duration = Dia24.exerciseSeconds;

		} else if (isDiaActive[24]) {
			title = Dia25.exerciseTitle15;
			description = Dia25.exerciseDesc15;
			gifUrl = Dia25.exerciseGif15;
			videoUrl = Dia25.exerciseVideo15;
			duration = Dia25.exerciseSeconds;

		} else if (isDiaActive[25]) {
			title = Dia26.exerciseTitle15;
			description = Dia26.exerciseDesc15;
			gifUrl = Dia26.exerciseGif15;
			videoUrl = Dia26.exerciseVideo15;
			duration = Dia26.exerciseSeconds;

		} else if (isDiaActive[26]) {
			title = Dia27.titleEx15;
			description = Dia27.descEx15;
			gifUrl = Dia27.gifEx15;
			videoUrl = Dia27.videoEx15;
			duration = Dia27.exerciseSeconds;

		} else if (isDiaActive[27]) {
			title = Dia28.ejer15;
			description = Dia28.desc15;
			gifUrl = Dia28.gif15;
			videoUrl = Dia28.video15;
			duration = Dia28.duracion;

		}

		// Asignar título al TextView
		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(title);

		gifView = view.findViewById(R.id.gifImageView);
		// Cargar el GIF
		Glide.with(this).load(gifUrl).into(gifView);



        // Final copies let the info listener send the values chosen above as intent extras.
        final String tituloDetail = title;
		final String descDetail = description;
		final String gifDetail = gifUrl;
		final String videoDetail = videoUrl;


		ImageView ejercicioPicture = view.findViewById(R.id.ejer15);
		// Cargar una imagen desde el directorio "drawable"
        int resId = R.drawable.ic_tool_8;
		ejercicioPicture.setImageResource(resId);

		//establecer altura para etiqueta
        int heightInPixels = 100;
		// The height is 100 raw pixels, not density-independent units, written into the picture's
		// existing layout params.
		ViewGroup.LayoutParams layoutParams = ejercicioPicture.getLayoutParams();
		layoutParams.height = heightInPixels;

		// Configurar el evento de clic para el LinearLayout "info"

		LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detener el timer mientras se ve la animación
				gifView.stopAnimation();
				// Only sets the flag; the running timer cancels itself on its next tick, and the
				// countdown comes back only when the continue button is pressed.
				paused = true;

				// DetailActCls receives the chosen exercise under the extra keys "titulo", "desc",
				// "gif" and "video".
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", tituloDetail);
				intent.putExtra("desc", descDetail);
				intent.putExtra("gif", gifDetail);
				intent.putExtra("video", videoDetail);
				startActivity(intent);
			}
		});

		// Configurar el temporizador

		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// duration must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException on anything else, null included. A value of 0 would also make the
		// progress division in onTick divide by zero.
		totalSeconds = Integer.parseInt(duration);


		// Botón continuar
		ImageView contin = view.findViewById(R.id.continuar);

		contin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reanudar animación
				gifView.startAnimation();
				paused = false;
				navigating = false;
				// Reanudar desde remainingMillis
				long millis = remainingMillis;
				// The old countdown is cancelled before the field is replaced, so two timers never
				// write to the same views.
				if (timer != null) {
					timer.cancel();
				}
				// Restarts from remainingMillis with a 100 ms tick. For example, pausing with
				// 12,400 ms left starts a new 12.4 s countdown, while progress is still measured
				// against the full totalSeconds.
				timer = new TickCountdownTimer(millis, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (paused || navigating) { cancel(); return; }
						timerText.setText(String.valueOf(millisUntilFinished / 1000));
						// Uses the same percentage formula as the first timer, so the bar
						// continues from where it stopped.
						int progress = (int) (millisUntilFinished / (totalSeconds * 10));
						progressBar.setProgress(progress);
						remainingMillis = millisUntilFinished;
					}

					@Override
					public void onFinish() {
						if (paused || navigating) {
							return;
						}
						finishExercise();
					}
				};
				timer.start();

				// "voz" defaults to true, so spoken cues play unless turned off. speech is only
				// created further down in onCreateView, which has returned before any click can
				// arrive.
				if (prefs.getBoolean("voz", true)) {

					String soundString = getResources().getString(R.string.sn_weiter);

					speech.speak(soundString);

				}

			}
		});

		// Botón pausa
		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detener animación
				gifView.stopAnimation();
				// The pause cue is spoken at once, but the countdown stops only on its next tick,
				// when it sees the flag set below.
				if (prefs.getBoolean("voz", true)) {

					String soundString = getResources().getString(R.string.sn_pause);

					speech.speak(soundString);

				}
				paused = true;



			}
		});

		// Botón izquierdo

		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// detener temporizador y abrir PauseFragment2
				paused = true;
				// Both flags are set, so a tick or finish that is already queued will neither
				// update the views nor run finishExercise after this fragment is replaced.
				navigating = true;

				if (prefs.getBoolean("voz", true)) {

					String soundString = getResources().getString(R.string.pausa );

					// The pause string is followed directly by the exercise title, with no
					// separator.
					speech.speak(soundString+title);

				}

				openFragment(new PauseFragment2());

			}
		});

		// Botón derecho

		ImageView der = view.findViewById(R.id.right);
		der.setVisibility(View.GONE);

// Configurar el ProgressBar para comenzar lleno y vaciarse
		progressBar = view.findViewById(R.id.progressBar);
		// Turned 180 degrees so the bar, whose progress falls from 100 toward 0, appears to drain
		// in the opposite direction to the way it would fill.
		progressBar.setRotation(180);

		// Texto del temporizador
		timerText = view.findViewById(R.id.timer);

		// Created after the listeners are set but before the view is returned; every voice cue in
		// the handlers and in finishExercise goes through it.
		speech = new SpeechHelper();

		speech.init(getContext());

		// Computed in int arithmetic and then widened to long; for example, 30 seconds gives
		// 30,000 ms.
		long durationMillis = totalSeconds * 1000;
		// A fragment can create its view more than once while its fields persist, so an earlier
		// timer is cancelled before a new one takes the field.
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(durationMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Cancelling here is how every pause path stops the countdown, and the early
				// return keeps remainingMillis at its last value before the pause.
				if (paused || navigating) { cancel(); return; }
				timerText.setText(String.valueOf(millisUntilFinished / 1000));
				// progreso en porcentaje del tiempo total
				int progress = (int) (millisUntilFinished / (totalSeconds * 10));
				progressBar.setProgress(progress);
				remainingMillis = millisUntilFinished;

			}

			@Override
			public void onFinish() {
				// A finish that arrives while paused or navigating is dropped, so the exercise can
				// then only end through a timer started by the continue button.
				if (paused || navigating) {
					return;
				}
				finishExercise();
			}
		};
		timer.start();




		return view;

	}


	/**
	 * Reached only from an onFinish that found both flags false. It resets the views, plays the
	 * alert when "pito" is true (the default), speaks the end message when "voz" is true, then
	 * swaps in CompletionFragment.
	 */
	private void finishExercise() {
		// Mostrar mensaje de fin
		progressBar.setProgress(0);
		timerText.setText(R.string.end);
		gifView.stopAnimation();
		if (prefs.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}

		if (prefs.getBoolean("voz", true)) {

			String sound = getResources().getString(R.string.end);

			speech.speak(sound);

		}

		openFragment(new CompletionFragment());

	}

	/**
	 * Leaving the screen counts as a pause: the countdown stops at its next tick and onStart does
	 * not resume it, so the user must press continue.
	 */
	@Override
	public void onPause() {
		super.onPause();
		gifView.stopAnimation();
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only the GIF animation, not the countdown.
		gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the animation is stopped here; the paused flag was already set in onPause, which
		// runs before onStop.
		gifView.stopAnimation();
	}


	// Método para abrir un nuevo fragmento
	public void openFragment(Fragment fragment) {
		// Replaces whatever is in the content_main container through the parent fragment manager.
		// commit schedules the transaction instead of running it at once, so this fragment stays
		// attached until it runs, and the flags guard the ticks in that gap.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
