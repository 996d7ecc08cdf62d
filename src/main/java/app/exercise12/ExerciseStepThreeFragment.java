/*
 * A timed exercise screen that loads the title, description, GIF and video for exercise 13 from
 * PainEnt02 and runs a 100 ms countdown. The countdown drives a seconds label and a reversed
 * progress bar. At the end it may beep and speak the title of exercise 14, then shows
 * ExercisePauseTwoFragment. Button listeners and lifecycle callbacks steer the timer only through
 * the shared paused and skipped flags, which each tick and the finish callback check. The continue
 * button rebuilds the timer from remainingMillis. The left and right buttons leave early for
 * ExercisePauseOneFragment or ExercisePauseTwoFragment.
 */
package app.exercise12;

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

import app.exercise.pause6.ExercisePauseOneFragment;
import app.exercise.pause6.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepThreeFragment extends Fragment {
	private TextView timerText;
	private ProgressBar progressBar;
	private GifImageView gifImageView;
	private int seconds;
	private SharedPreferences preferences;

	private SpeechHelper speaker = null;
	/**
	 * True after pause, info, a side button or onPause; cleared only by the continue button.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Marks that this screen has already navigated away, so timer callbacks stay silent.
	 */
	private boolean skipped = false;
	/**
	 * Updated on every tick, so a resumed countdown continues from where it stopped.
	 */
	private long remainingMillis = 0;
	String title, descripcion, gif, video, spokenText;

	/**
	 * Fired at the end of the countdown if neither flag is set. It resets the bar, optionally beeps
	 * and speaks the next title, then shows the next pause screen.
	 */
	private void advanceToNext() {
		progressBar.setProgress(0);
		// "pito" and "voz" are read on each use with a default of true, so a changed setting
		// applies at once.
		if (preferences.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}
		if (preferences.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa) + spokenText;
			speaker.speak(text);
		}
		showFragment(new ExercisePauseTwoFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
		// Suffix 13 supplies this screen's content; spokenText takes exerciseTitle14 for forward
		// announcements.
		title = PainEnt02.exerciseTitle13;
		descripcion = PainEnt02.exerciseDesc13;
		gif = PainEnt02.exerciseGif13;
		video = PainEnt02.exerciseVideo13;
		spokenText = PainEnt02.exerciseTitle14;
		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(title);
		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);
		final String titleText = title;
		final String descriptionText = descripcion;
		final String gifUrl = gif;
		final String videoUrl = video;
		ImageView imageView = view.findViewById(R.id.ejer13);
		imageView.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The value is in pixels.
		params.height = 100;
		LinearLayout infoButton = view.findViewById(R.id.info);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				// The open countdown cancels itself on its next tick; the continue button must be
				// pressed to resume.
				paused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titleText);
				intent.putExtra("desc", descriptionText);
				intent.putExtra("gif", gifUrl);
				intent.putExtra("video", videoUrl);
				startActivity(intent);
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Must be a numeric string or parseInt throws; zero would make the progress division in
		// onTick fail.
		seconds = Integer.parseInt(PainEnt02.exerciseSeconds);

		ImageView continuarButton = view.findViewById(R.id.continuar);
		continuarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.startAnimation();
				paused = false;
				skipped = false;
				// Starts the new timer from the last ticked value, not the full exercise length.
				long millisUntilFinished = remainingMillis;
				// Only one countdown may drive the views, so the previous one is cancelled first.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(millisUntilFinished, 100) {
					@Override
					public void onFinish() {
						if (paused || skipped) {
							return;
						}
						advanceToNext();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						if (paused || skipped) {
							cancel();
							return;
						}
						timerText.setText(String.valueOf(millisUntilFinished / 1000));
						int progress = (int) (millisUntilFinished / (seconds * 10));
						progressBar.setProgress(progress);
						remainingMillis = millisUntilFinished;
					}
				};
				timer.start();
				if (preferences.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					speaker.speak(text);
				}
			}
		});

		ImageView pausaButton = view.findViewById(R.id.pausa);
		pausaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				if (preferences.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					speaker.speak(text);
				}
				// The flag is polled by onTick, which cancels the timer within one 100 ms
				// interval.
				paused = true;
			}
		});

		ImageView pauseLeft = view.findViewById(R.id.left);
		pauseLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				// Set before replacing, so the orphaned timer cannot call advanceToNext on a
				// removed fragment.
				skipped = true;
				if (preferences.getBoolean("voz", true)) {
					// Speaks this exercise's title, whereas the right button speaks the next one.
					String text = getResources().getString(R.string.pausa) + title;
					speaker.speak(text);
				}
				Fragment exercisePauseFragment = new ExercisePauseOneFragment();
				showFragment(exercisePauseFragment);
			}
		});

		ImageView pauseRight = view.findViewById(R.id.right);
		pauseRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				skipped = true;
				if (preferences.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.pausa) + spokenText;
					speaker.speak(text);
				}
				// Matches the natural-finish destination, minus the beep.
				Fragment exercisePauseFragment = new ExercisePauseTwoFragment();
				showFragment(exercisePauseFragment);
			}
		});

		progressBar = view.findViewById(R.id.progressBar);
		// Flipped so that a falling progress value visually drains toward the other side.
		progressBar.setRotation(180);
		timerText = view.findViewById(R.id.timer);

		speaker = new SpeechHelper();
		speaker.init(getContext());

		// Multiplied as ints before widening to long.
		long millisUntilFinished = seconds * 1000;
		// Only non-null if the view is recreated while the fragment instance survives.
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(millisUntilFinished, 100) {
			@Override
			public void onFinish() {
				if (paused || skipped) {
					return;
				}
				advanceToNext();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (paused || skipped) {
					cancel();
					return;
				}
				// Floors to whole seconds: 9999 ms shows "9".
				timerText.setText(String.valueOf(millisUntilFinished / 1000));
				// Remaining time as a percentage: with 20 seconds and 5000 ms left, 5000 / 200 =
				// 25.
				int progress = (int) (millisUntilFinished / (seconds * 10));
				progressBar.setProgress(progress);
				remainingMillis = millisUntilFinished;
			}
		};
		timer.start();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Stops the countdown when the screen goes to the background; onStart resumes only the
		// GIF.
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

	public void showFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
		// The new fragment takes over content_main in the parent manager, ending this fragment's
		// view.
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}
}
