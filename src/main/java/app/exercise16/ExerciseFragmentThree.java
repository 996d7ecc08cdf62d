/*
 * Drives one timed exercise screen for WaEnt02's ninth entry. It sets title, GIF and detail
 * extras, and counts WaEnt02.exerciseSeconds down on a TickCountdownTimer that updates a seconds
 * label and a progress bar. Click handlers and every timer instance share the paused and
 * navigating flags: once either is set, the active timer cancels itself at its next tick and its
 * onFinish returns early. Continue resumes with a fresh timer from remainingMillis. A countdown
 * that ends untouched calls onTimerFinished, which goes to ExercisePauseFragment.
 */
package app.exercise16;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause3.ExercisePauseFragment;
import exercise.pause3.ExercisePauseFragmentThree;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragmentThree extends Fragment {
	private ProgressBar progressBar;
	private GifImageView gifView;
	private TextView timerView;
	private SharedPreferences preferences;
	private int durationSeconds;
	private SpeechHelper tts = null;
	private boolean paused = false;
	/**
	 * Only one countdown should be live: each creation site cancels the earlier instance before
	 * assigning a new one.
	 */
	private TickCountdownTimer timer;
	private boolean navigating = false;
	/**
	 * Time left at the most recent tick while running. It begins at 0 and only onTick updates it,
	 * so Continue restarts from this value.
	 */
	private long remainingMillis = 0L;
	// voiceText holds the title of the next exercise, announced when moving on
	String title, description, gifUrl, videoUrl, voiceText;

	@Override
	public View onCreateView(LayoutInflater i, ViewGroup container, Bundle b) {
		View v = i.inflate(R.layout.fragment_clase_ejercicio, container, false);

		title = WaEnt02.title9;
		description = WaEnt02.description9;
		gifUrl = WaEnt02.gifUrl9;
		videoUrl = WaEnt02.videoUrl9;

		voiceText = WaEnt02.title10;

		TextView tituloTextView = v.findViewById(R.id.titulo);
		tituloTextView.setText(title);

		gifView = v.findViewById(R.id.gifImageView);
		Glide.with(ExerciseFragmentThree.this)
		.load(gifUrl)
		.into(gifView);

		// Final locals captured by the info listener, fixed at the values read while building the
		// view.
		final String titleValue = title;
		final String descriptionValue = description;
		final String gifValue = gifUrl;
		final String videoValue = videoUrl;

		ImageView imageView = v.findViewById(R.id.ejer9);
		imageView.setImageResource(R.drawable.ic_tool_8);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = 100;

		LinearLayout info = v.findViewById(R.id.info);

		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifView.stopAnimation();
				// Viewing details pauses the exercise: the timer stops at its next tick, and the
				// user resumes with Continue.
				paused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titleValue);
				intent.putExtra("desc", descriptionValue);
				intent.putExtra("gif", gifValue);
				intent.putExtra("video", videoValue);
				startActivity(intent);
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Throws NumberFormatException for a non-integer exerciseSeconds, and a positive value is
		// required because ticks divide by durationSeconds * 10. For example, 45 s gives 45000 ms.
		durationSeconds = Integer.parseInt(WaEnt02.exerciseSeconds);
		final int totalMillis = durationSeconds * 1000;

		ImageView continuar = v.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifView.startAnimation();
				paused = false;
				navigating = false;

				// A new timer resumes from the stored remainingMillis, and the previous one is
				// cancelled first.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(remainingMillis, 100) {

					@Override
					public void onFinish() {
						// Skips the automatic advance when the user paused or left, so a timer
						// that was not cancelled in time has no effect.
						if (paused || navigating) {
							return;
						}
						onTimerFinished();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						if (paused || navigating) {
							// Cancels from inside the tick and leaves remainingMillis at the
							// previous tick's value for the next Continue.
							cancel();
						} else {
							timerView.setText(String.valueOf(millisUntilFinished / 1000));
							// Uses the full duration as the base even after resuming: with 45 s
							// and 9000 ms left, 9000 / 450 = 20.
							int progress = (int) (millisUntilFinished / (durationSeconds * 10));
							progressBar.setProgress(progress);
							remainingMillis = millisUntilFinished;
						}
					}
				};
				timer.start();

				// voz defaults to true, so prompts play unless the preference was turned off.
				boolean vozOn = preferences.getBoolean("voz", true);
				if (vozOn) {
					String sn_weiter = getResources().getString(R.string.sn_weiter);
					tts.speak(sn_weiter);
				}
			}
		});

		ImageView pausa = v.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifView.stopAnimation();
				boolean vozOn = preferences.getBoolean("voz", true);
				if (vozOn) {
					String sn_pause = getResources().getString(R.string.sn_pause);
					tts.speak(sn_pause);
				}
				// Setting the flag is all this does; the running timer stops when its next 100 ms
				// tick sees it.
				paused = true;
			}
		});

		ImageView left = v.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				navigating = true;
				boolean vozOn = preferences.getBoolean("voz", true);
				if (vozOn) {
					String pausa = getResources().getString(R.string.pausa);
					// The left arrow speaks this exercise's title and opens
					// ExercisePauseFragmentThree. Setting navigating first blocks the timer's own
					// advance.
					tts.speak(pausa + title);
				}
				replaceFragment(new ExercisePauseFragmentThree());
			}
		});

		ImageView right = v.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				navigating = true;
				boolean vozOn = preferences.getBoolean("voz", true);
				if (vozOn) {
					String pausa = getResources().getString(R.string.pausa);
					// The right arrow speaks the next title and goes to ExercisePauseFragment,
					// which is also where a completed countdown leads.
					tts.speak(pausa + voiceText);
				}
				replaceFragment(new ExercisePauseFragment());
			}
		});

		progressBar = v.findViewById(R.id.progressBar);
		// Flipped so the bar empties toward the other side as progress drops.
		progressBar.setRotation(180);
		timerView = v.findViewById(R.id.timer);

		tts = new SpeechHelper();
		tts.init(getContext());

		// timer is null on a fresh instance. The cancel only matters if onCreateView runs again on
		// this object.
		if (timer != null) {
			timer.cancel();
		}
		// The full-length countdown begins as soon as the view is built, ticking every 100 ms,
		// independent of onStart.
		timer = new TickCountdownTimer(totalMillis, 100) {

			@Override
			public void onFinish() {
				if (paused || navigating) {
					return;
				}
				onTimerFinished();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (paused || navigating) {
					cancel();
				} else {
					timerView.setText(String.valueOf(millisUntilFinished / 1000));
					// percent of the full duration still left
					int progress = (int) (millisUntilFinished / (durationSeconds * 10));
					progressBar.setProgress(progress);
					remainingMillis = millisUntilFinished;
				}
			}
		};
		timer.start();

		return v;
	}

	/**
	 * Only called from onFinish when neither flag is set. It forces the bar to 0 since the final
	 * tick may leave it higher. It beeps if pito is on (the default), announces the next title,
	 * then swaps screens.
	 */
	private void onTimerFinished() {
		progressBar.setProgress(0);
		if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
		if (preferences.getBoolean("voz", true)) {
			String pausa = getResources().getString(R.string.pausa);
			tts.speak(pausa + voiceText);
		}
		replaceFragment(new ExercisePauseFragment());
	}

	@Override
	public void onPause() {
		super.onPause();
		gifView.stopAnimation();
		// paused is never cleared on resume, so the countdown remains halted until Continue is
		// pressed.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the GIF restarts here; timing is left alone.
		gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifView.stopAnimation();
	}

	public void replaceFragment(Fragment someFragment) {
		// Puts the given fragment into content_main of the parent manager. commit queues the
		// transaction rather than running it at once.
		FragmentTransaction t = getParentFragmentManager().beginTransaction();
		t.replace(R.id.content_main, someFragment);
		t.commit();
	}
}
