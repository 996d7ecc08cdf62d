/*
 * A timed exercise screen that shows the exercise's title and GIF and counts down from
 * PainEnt02.exerciseSeconds. The countdown updates a reversed progress bar and a seconds label
 * every 100 ms. When it runs out, it beeps, speaks the next exercise's title and swaps in
 * ExercisePauseFragment12. Continue, pause and info buttons share the paused, skipped and
 * remainingMillis fields with the timer callbacks. The left and right buttons jump straight to
 * ExercisePauseFragment11 or ExercisePauseFragment12 through showFragment. Each timer callback
 * checks the two flags before doing anything.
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

import app.exercise.pause6.ExercisePauseFragment11;
import app.exercise.pause6.ExercisePauseFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepOneFragment extends Fragment {
	private TextView timerText;
	private ProgressBar progressBar;
	private GifImageView gifImageView;
	private int seconds;
	private SharedPreferences preferences;

	private SpeechHelper speaker = null;
	/**
	 * Set by the pause, info and side buttons and by onPause; only the continue button clears it.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Set when a side button leaves this screen, so a late tick or finish cannot navigate a second
	 * time.
	 */
	private boolean skipped = false;
	/**
	 * Last remaining time seen by onTick; the continue button restarts the countdown from here.
	 */
	private long remainingMillis = 0;
	/**
	 * spokenText is the following exercise's title (exerciseTitle12), spoken when moving forward.
	 */
	String title, descripcion, gif, video, spokenText;

	/**
	 * Runs when the countdown ends with neither flag set. It resets the bar, plays the alert and
	 * announces the next title if enabled, then shows the following pause screen.
	 */
	private void advanceToNext() {
		progressBar.setProgress(0);
		// Both "pito" and "voz" default to true, so the beep and speech stay on until the
		// preference is stored as false.
		if (preferences.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}
		if (preferences.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa) + spokenText;
			speaker.speak(text);
		}
		showFragment(new ExercisePauseFragment12());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
		// Content comes from PainEnt02's static fields with suffix 11, while spokenText uses
		// suffix 12.
		title = PainEnt02.exerciseTitle11;
		descripcion = PainEnt02.exerciseDesc11;
		gif = PainEnt02.exerciseGif11;
		video = PainEnt02.exerciseVideo11;
		spokenText = PainEnt02.exerciseTitle12;
		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(title);
		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);
		final String titleText = title;
		final String descriptionText = descripcion;
		final String gifUrl = gif;
		final String videoUrl = video;
		ImageView imageView = view.findViewById(R.id.ejer11);
		imageView.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Height is in pixels.
		params.height = 100;
		LinearLayout infoButton = view.findViewById(R.id.info);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				// Stops the countdown at its next tick while the detail screen is open; after
				// returning, the continue button must be pressed.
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
		// exerciseSeconds must parse as an int, or parseInt throws; it must also be non-zero,
		// because onTick divides by seconds * 10.
		seconds = Integer.parseInt(PainEnt02.exerciseSeconds);

		ImageView continuarButton = view.findViewById(R.id.continuar);
		continuarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.startAnimation();
				paused = false;
				skipped = false;
				// Resumes from the last ticked value rather than from the full duration.
				long millisUntilFinished = remainingMillis;
				// Cancels the old timer first, so two countdowns never tick into the same views.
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
				// The timer is not cancelled here; its next onTick sees the flag and cancels
				// itself.
				paused = true;
			}
		});

		ImageView pauseLeft = view.findViewById(R.id.left);
		pauseLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				// Both flags are set before the replace, so the still-running timer neither ticks
				// nor finishes into this detached screen.
				skipped = true;
				if (preferences.getBoolean("voz", true)) {
					// Announces this step's own title, unlike the right button, which announces
					// the next one.
					String text = getResources().getString(R.string.pausa) + title;
					speaker.speak(text);
				}
				Fragment exercisePauseFragment = new ExercisePauseFragment11();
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
				// Same destination and announcement as a natural finish, but without the beep.
				Fragment exercisePauseFragment = new ExercisePauseFragment12();
				showFragment(exercisePauseFragment);
			}
		});

		progressBar = view.findViewById(R.id.progressBar);
		// Rotated so that the bar empties toward the opposite end as progress falls.
		progressBar.setRotation(180);
		timerText = view.findViewById(R.id.timer);

		speaker = new SpeechHelper();
		speaker.init(getContext());

		// Computed in int arithmetic, then widened to long.
		long millisUntilFinished = seconds * 1000;
		// The timer is non-null only when the view is rebuilt on the same fragment instance.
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
				// Integer division floors the value, so 2900 ms left shows "2".
				timerText.setText(String.valueOf(millisUntilFinished / 1000));
				// Percentage of time left: with 30 seconds and 15000 ms left, 15000 / 300 = 50; at
				// the start it is 100.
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
		// Halts the countdown when the fragment leaves the foreground; onStart restarts only the
		// GIF, so the countdown waits for the continue button.
		gifImageView.stopAnimation();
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
		// Replacing the fragment in content_main removes this fragment and destroys its view.
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}
}
