/*
 * Presents one timed exercise using PainEnt04's index-9 title, description, GIF and video, and
 * counts down from exerciseSeconds. Each tick writes whole seconds to a text view, a percentage to
 * a flipped progress bar and the time left to remainingMillis. The paused and skipping flags link
 * the pause, skip, info and lifecycle paths to the timer, which only stops when a tick sees a flag
 * set. Continue cancels the held timer and starts another from remainingMillis. Skipping back goes
 * to Pause9Fragment, while skipping forward and finishing both go to ExercisePauseFragment.
 */
package app.exercise17;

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

import app.pause5.ExercisePauseFragment;
import app.pause5.Pause9Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentC extends Fragment {
	private GifImageView gifView;
	private boolean paused = false;
	/**
	 * Kept in a field so that continue can cancel the previous countdown before replacing it.
	 */
	private TickCountdownTimer timer;
	/** if skipping is true the timer will stop on the next tick */
	private boolean skipping = false;
	private SharedPreferences shared;
	private int totalTime; // tiempo en segundos
	/**
	 * Created after the listeners are wired. The speaking handlers depend on being clicked after
	 * onCreateView has returned.
	 */
	private SpeechHelper speechUtils = null;
	private ProgressBar progressBar;
	private TextView timerText;
	String titulo, desc, gifUrl, videoUrl;
	String ttsString;
	/**
	 * Milliseconds left at the latest tick. It stays 0 if no tick has run, and continue resumes
	 * from it.
	 */
	private long remainingMillis = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		// Obtener datos desde PainEnt04
		titulo = PainEnt04.exerciseTitle9;
		desc = PainEnt04.exerciseDesc9;
		gifUrl = PainEnt04.exerciseGif9;
		videoUrl = PainEnt04.exerciseVideo9;
		// The index-10 title, which the forward paths read aloud.
		ttsString = PainEnt04.exerciseTitle10;

		// Mostrar datos en la vista
		TextView titleText = rootView.findViewById(R.id.titulo);
		titleText.setText(titulo);

		// Cargar GIF usando ImageLoader
		gifView = rootView.findViewById(R.id.gifImageView);
		// Glide.with(this) scopes the image request to this fragment's lifecycle.
		Glide.with(this)
				.load(gifUrl)
				.into(gifView);

		// Variables necesarias en clase anónima
		final String finalTitulo = titulo;
		final String finalDesc = desc;
		final String finalGifUrl = gifUrl;
		final String finalVideoUrl = videoUrl;

		ImageView exImage = rootView.findViewById(R.id.ejer9);
		exImage.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = exImage.getLayoutParams();
		// Changing the params before attachment lets the first layout use a height of 100 pixels.
		params.height = 100;

		LinearLayout infoButton = rootView.findViewById(R.id.info);
		// Opening the detail screen pauses the countdown by flag. Returning leaves it stopped
		// until continue is tapped.
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifView.stopAnimation();
				paused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", finalTitulo);
				intent.putExtra("desc", finalDesc);
				intent.putExtra("gif", finalGifUrl);
				intent.putExtra("video", finalVideoUrl);
				startActivity(intent);
			}
		});

		// Inicializar temporizador
		shared = PreferenceManager.getDefaultSharedPreferences(getContext());
		// A non-numeric exerciseSeconds makes parseInt throw NumberFormatException during view
		// creation.
		totalTime = Integer.parseInt(PainEnt04.exerciseSeconds);

		// Botón continuar
		final ImageView continuar = rootView.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the flags first lets the new timer's ticks run. The old timer is
				// cancelled before the new one starts.
				gifView.startAnimation();
				paused = false;
				skipping = false;
				// Tapping continue before the first tick gives a timer with 0 ms left.
				long msLeft = remainingMillis;
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(msLeft, 100) {
					@Override
					public void onFinish() {
						// Stops a late finish from navigating a second time after pause or skip.
						if (paused || skipping) {
							return;
						}
						onCountdownFinished();
					}
					@Override
					public void onTick(long millisUntilFinished) {
						if (!paused && !skipping) {
							// Integer division truncates, so 1500 ms displays as 1.
							timerText.setText(String.valueOf(millisUntilFinished / 1000));
							// A percentage of the full duration. With totalTime 20 the divisor is
							// 200, so 20000 ms gives 100 and 5000 ms gives 25.
							int progress = (int) (millisUntilFinished / (totalTime * 10));
							progressBar.setProgress(progress);
							remainingMillis = millisUntilFinished;
						} else {
							// Self-cancel when paused or skipping is set, since pause and skip
							// only set the flags.
							cancel();
						}
					}
				};
				timer.start();
				// The prompt is spoken unless "voz" is stored as false; the default is true.
				if (shared.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					speechUtils.speak(text);
				}
			}
		});

		ImageView pausa = rootView.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifView.stopAnimation();
				if (shared.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					speechUtils.speak(text);
				}
				// No cancel call is made here. The timer notices the flag and cancels on its next
				// tick.
				paused = true;
			}
		});

		ImageView left = rootView.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both flags must be set before the fragment is replaced, so that neither a tick
				// nor a finish from this timer acts afterwards.
				paused = true;
				skipping = true;
				if (shared.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.pausa) + titulo;
					speechUtils.speak(text);
				}
				replaceFragment(new Pause9Fragment());
			}
		});

		ImageView right = rootView.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The forward path announces the index-10 title and leads to
				// ExercisePauseFragment, the same target as a finished countdown.
				paused = true;
				skipping = true;
				if (shared.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.pausa) + ttsString;
					speechUtils.speak(text);
				}
				replaceFragment(new ExercisePauseFragment());
			}
		});

		progressBar = rootView.findViewById(R.id.progressBar);
		// The 180-degree rotation reverses the direction in which the bar empties.
		progressBar.setRotation(180);
		timerText = rootView.findViewById(R.id.timer);

		// Temporizador inicial
		speechUtils = new SpeechHelper();
		speechUtils.init(getContext());
		long msLeft = totalTime * 1000;
		// Matters only if this instance creates its view again while an older timer is still held.
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(msLeft, 100) {
			@Override
			public void onFinish() {
				if (paused || skipping) {
					return;
				}
				onCountdownFinished();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				if (!paused && !skipping) {
					timerText.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (totalTime * 10));
					progressBar.setProgress(progress);
					remainingMillis = millisUntilFinished;
				} else {
					cancel();
				}
			}
		};
		timer.start();

		return rootView;
	}

	/**
	 * Called from a timer finish only when neither flag is set. It zeroes the bar, plays the alert
	 * unless "pito" is stored as false, and announces the next title.
	 */
	private void onCountdownFinished() {
		progressBar.setProgress(0);
		if (shared.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}
		if (shared.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa) + ttsString;
			speechUtils.speak(text);
		}
		replaceFragment(new ExercisePauseFragment());
	}

	@Override
	public void onPause() {
		super.onPause();
		gifView.stopAnimation();
		// Continue is the only way to clear this flag, so the countdown does not resume on its
		// own.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes the GIF on every start, whether or not the countdown is paused.
		gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifView.stopAnimation();
	}

	/**
	 * Replaces whatever occupies content_main through the parent fragment manager. The commit is
	 * queued, and Back will not return to this fragment.
	 */
	public void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
	}

}
