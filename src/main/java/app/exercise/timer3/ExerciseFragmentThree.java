/*
 * Drives the countdown screen for the sixth set of CoolEnt06 fields, showing its title, GIF,
 * remaining seconds and a shrinking progress bar. Every timer path checks the paused and
 * navigating flags: a set flag makes onTick cancel the timer and makes onFinish do nothing, while
 * remainingMillis records the time left at each tick. The continue button starts a replacement
 * timer from remainingMillis. Finishing or pressing forward moves to ExercisePauseC and back moves
 * to ExercisePauseB, with optional voice and beep cues read from default shared preferences.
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

import app.pause3.ExercisePauseB;
import app.pause3.ExercisePauseC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentThree  extends Fragment {

	String title;
	String description;
	String gifUrl;
	String videoUrl;
	String voiceText;
	private TextView timerText;
	private ProgressBar progressBar;
	private int seconds;
	private SharedPreferences preferences;
    private GifImageView gifView;
	private SpeechHelper speaker = null;
	/**
	 * Any path that sets this stops the timer at its next tick; the continue button is the only
	 * place it is cleared.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Keeps a timer that is still pending from navigating a second time after back or forward has
	 * already replaced the fragment.
	 */
	private boolean navigating = false;
	/**
	 * Updated on every tick and used as the starting time when continue rebuilds the timer.
	 */
	private long remainingMillis = 0;

	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


		title = CoolEnt06.exerciseTitle6;
		description = CoolEnt06.exerciseDesc6;
		gifUrl = CoolEnt06.gifUrl6;
        videoUrl = CoolEnt06.videoUrl6;

		// voiceText is the title of the following slot (exerciseTitle7), used on forward and on
		// finish; back announces title instead.
		voiceText = CoolEnt06.exerciseTitle7;
		TextView tv = (TextView) view.findViewById(R.id.titulo);
		tv.setText(title);
		
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifView);
		// The listeners below capture these final copies of the fields.
		final String title2 = title;
		final String description2 = description;
		final String gifurl2 = gifUrl;
        final String videourl2 = videoUrl;

		final String voicetext2 = voiceText;

        ImageView Ej = (ImageView) view.findViewById(R.id.ejer6);
        Ej.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, not dp.
        Ej.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// handle pause
				gifView.stopAnimation();
				// Opening the details pauses the countdown; after returning, the user has to press
				// continue for the timer to run again.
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
		// A non-numeric exerciseSeconds makes parseInt throw NumberFormatException during view
		// creation.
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
				// Cancels the old timer so that two countdowns never update the same views.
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

						// Percent left out of the full duration: with seconds = 20 and 5000 ms
						// left, 5000 / 200 = 25.
						int progress = (int) (millisUntilFinished / (seconds * 10));
						progressBar.setProgress(progress);
						remainingMillis = millisUntilFinished;
					}
				};
				timer.start();

				// The spoken cues are skipped only when "voz" is stored as false; it defaults to
				// true.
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

				// Back leads to ExercisePauseB, while forward and a natural finish lead to
				// ExercisePauseC.
				replaceFragment(new ExercisePauseB());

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

					replaceFragment(new ExercisePauseC());

				}
		        });

	        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	        // Turning the bar 180 degrees flips the side it drains from.
	        progressBar.setRotation(180);
	        timerText = (TextView) view.findViewById(R.id.timer);

	        speaker = new SpeechHelper();
			speaker.init(getContext());
			
	        
	        // For example, 45 seconds gives 45000 ms; this timer behaves like the one continue
	        // builds, just starting from full time.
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
	 * Runs only when the countdown ends with neither flag set. It zeroes the bar, plays the alert
	 * unless "pito" is false, announces the next title unless "voz" is false, and opens
	 * ExercisePauseC.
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

		replaceFragment(new ExercisePauseC());

	}


	@Override
	public void onPause() {
		super.onPause();
        gifView.stopAnimation();
		// Leaving the foreground pauses the timer through the flag, and the countdown waits for
		// continue.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
        // Starting the fragment again restarts the animation but not the countdown.
        gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
        gifView.stopAnimation();
	}


	public void replaceFragment(Fragment fragment) {
		// Replaces the content of R.id.content_main through the parent fragment manager; the
		// commit is carried out later, not during this call.
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
	}


}
