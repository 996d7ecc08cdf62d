/*
 * Runs one timed exercise screen using the fourth set of CoolEnt06 fields: the title, an animated
 * GIF, a seconds label and a progress bar that counts down CoolEnt06.exerciseSeconds. Pausing
 * works through flags rather than by stopping the timer directly. The pause, info, back and
 * forward paths and onPause set flags, the running timer cancels itself on its next tick, and
 * remainingMillis keeps the last time left. The continue button builds a new timer from that
 * value. A natural finish and the forward button both lead to ExercisePauseA, back leads to
 * ExerciseFourPauseFragment, and spoken and beep cues depend on default shared preferences.
 */
package app.exercise.timer3;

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

import app.pause3.ExerciseFourPauseFragment;
import app.pause3.ExercisePauseA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentOne2  extends Fragment {

	String title;
	String description;
	String gifUrl;
	String videoUrl;
	String voiceText;
	private TextView timerText;
	private ProgressBar progressBar;
	private int seconds;
	private SharedPreferences preferences;

	private SpeechHelper speaker = null;
	/**
	 * While true, the next onTick cancels the timer and onFinish skips onTimerFinished, so nothing
	 * navigates during a pause.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Set by back and forward before the fragment is replaced, so the old timer cannot also call
	 * onTimerFinished; only continue clears it.
	 */
	private boolean navigating = false;
	/**
	 * Time left at the most recent tick; continue restarts the countdown from this value.
	 */
	private long remainingMillis = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		title = CoolEnt06.exerciseTitle4;
		description = CoolEnt06.exerciseDesc4;
		gifUrl = CoolEnt06.gifUrl4;
        videoUrl = CoolEnt06.videoUrl4;
		// voiceText holds the next slot's title (exerciseTitle5), which is spoken on forward and
		// on finish; back speaks this screen's own title instead.
		voiceText = CoolEnt06.exerciseTitle5;
		TextView tv = (TextView) view.findViewById(R.id.titulo);
		tv.setText(title);



		gifView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifView);
		final String title2 = title;
		final String description2 = description;
		final String gifurl2 = gifUrl;
        final String videourl2 = videoUrl;
		final String voicetext2 = voiceText;

        ImageView Ej = (ImageView) view.findViewById(R.id.ejer4);
        Ej.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in raw pixels, so this is 100 px whatever the screen density.
        Ej.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// handle pause
				gifView.stopAnimation();
				// Halts the countdown at its next tick while the detail activity is shown; coming
				// back does not restart it, only continue does.
				paused = true;

				Intent in = new Intent(getContext(), DetailActCls.class);
				in.putExtra("titulo",title2);
				in.putExtra("desc",description2);
                in.putExtra("gif",gifurl2);
                in.putExtra("video",videourl2);

				startActivity(in);
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain decimal
		// integer, and that happens before any timer exists.
		seconds = Integer.parseInt(CoolEnt06.exerciseSeconds);


		final ImageView continuarbtn = (ImageView) view.findViewById(R.id.continuar);
		continuarbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// handle resume
				gifView.startAnimation();
				paused = false;
				navigating = false;

				long resumeMillis = remainingMillis;
				// Cancelling the previous timer means only one countdown writes to remainingMillis
				// and the views.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(resumeMillis, 100) {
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
							return;
						}

						int s = (int) (millisUntilFinished / 1000);
						timerText.setText(String.valueOf(s));

						// Gives the percent of time left: with seconds = 30 and 15000 ms
						// remaining, 15000 / 300 = 50.
						int progress = (int) (millisUntilFinished / (seconds * 10));
						progressBar.setProgress(progress);
						remainingMillis = millisUntilFinished;
					}
				};
				timer.start();

				// Speech is on unless the "voz" preference has been stored as false.
				if (preferences.getBoolean("voz", true)) {
					String speak = getResources().getString(R.string.sn_weiter);
					speaker.speak(speak);
				}
			}
		});


		final ImageView pausebtn = (ImageView) view.findViewById(R.id.pausa);
		pausebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// handle pause
				gifView.stopAnimation();

				if (preferences.getBoolean("voz", true)) {
					String speak = getResources().getString(R.string.sn_pause);
					speaker.speak(speak);
				}

				paused = true;
			}
		});




        final ImageView leftbtn = (ImageView) view.findViewById(R.id.left);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                // handle back
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + title);
                }

                // Back goes to ExerciseFourPauseFragment, while forward and a natural finish go to
                // ExercisePauseA.
                replaceFragment(new ExerciseFourPauseFragment());

            }
        });

		final ImageView rightbtn = (ImageView) view.findViewById(R.id.right);
		rightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// handle forward next
				paused = true;
				navigating = true;

				if (preferences.getBoolean("voz", true)) {
					String pause = getResources().getString(R.string.pausa);
					speaker.speak(pause + voicetext2);
				}

				replaceFragment(new ExercisePauseA());

			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The 180 degree turn makes the filled part start from the other end as the bar shrinks.
		progressBar.setRotation(180);

		timerText = (TextView) view.findViewById(R.id.timer);
		speaker = new SpeechHelper();
		speaker.init(getContext());


		// First countdown from the full duration; for example, 30 seconds becomes 30000 ms. Its
		// callbacks match the ones used by continue.
		long millis = seconds * 1000;
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(millis, 100) {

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
					return;
				}

				int s = (int)(millisUntilFinished/1000);
				timerText.setText(String.valueOf(s));

				int progress = (int) (millisUntilFinished/(seconds*10));
				progressBar.setProgress(progress);
				remainingMillis = millisUntilFinished;

			}
		};
		timer.start();

		return view;
	}

	/**
	 * Called only from onFinish when neither flag is set. It empties the bar, beeps unless "pito"
	 * is false, speaks the next title unless "voz" is false, then shows ExercisePauseA.
	 */
	private void onTimerFinished() {
		progressBar.setProgress(0);

		if (preferences.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}

		if (preferences.getBoolean("voz", true)) {
			String pause = getResources().getString(R.string.pausa);
			speaker.speak(pause + voiceText);
		}

		replaceFragment(new ExercisePauseA());

	}
    private GifImageView gifView;
	@Override
	public void onPause() {
		super.onPause();
        gifView.stopAnimation();
		// Marking paused stops the timer on its next tick once the fragment leaves the foreground,
		// and it stays stopped until continue is pressed.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
        // Only the GIF restarts here; the countdown does not resume on its own.
        gifView.startAnimation();
	}


	@Override
	public void onStop() {
		super.onStop();
        gifView.stopAnimation();
	}


	public void replaceFragment(Fragment fragment) {
		// Swaps whatever is in R.id.content_main of the parent manager for the given fragment;
		// commit() schedules the change rather than running it at once.
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
	}

}
