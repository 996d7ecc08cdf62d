/*
 * Controls the timed screen for the fifth set of CoolEnt06 fields. It shows the title and GIF and
 * counts CoolEnt06.exerciseSeconds down on a label and a progress bar. The paused and navigating
 * flags are shared by the listeners and the timers: once either is set, the next tick cancels the
 * timer and onFinish returns early, leaving remainingMillis as the last time left. Pressing
 * continue replaces the timer with one that starts from remainingMillis. Forward and a natural
 * finish go to ExercisePauseB, back goes to ExercisePauseA, and the voice and beep cues follow
 * default shared preferences.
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

import app.pause3.ExercisePauseA;
import app.pause3.ExercisePauseB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentTwo  extends Fragment {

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
	 * Checked by every tick and by onFinish; while it is true the timer cancels itself and no
	 * navigation happens.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Set just before back or forward replace the fragment, so a pending timer cannot also reach
	 * onTimerFinished.
	 */
	private boolean navigating = false;
	/**
	 * Records the time left at the last tick so that continue can pick up from there.
	 */
	private long remainingMillis = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
		title = CoolEnt06.exerciseTitle5;
		description = CoolEnt06.exerciseDesc5;
		gifUrl = CoolEnt06.gifUrl5;
        videoUrl = CoolEnt06.videoUrl5;
		// voiceText is the next slot's title (exerciseTitle6), spoken on forward and on finish;
		// back speaks title.
		voiceText = CoolEnt06.exerciseTitle6;
		TextView tv = (TextView) view.findViewById(R.id.titulo);
		tv.setText(title);

		gifView = (GifImageView) view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifView);

		// These are final snapshots that the anonymous listeners capture.
		final String title2 = title;
		final String description2 = description;
		final String gifurl2 = gifUrl;
        final String videourl2 = videoUrl;
		final String voicetext2 = voiceText;

        ImageView Ej = (ImageView) view.findViewById(R.id.ejer5);
        Ej.setImageResource(R.drawable.ic_tool_8);
        // This assigns 100 raw pixels to the height.
        Ej.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// handle pause
				gifView.stopAnimation();
				// The countdown stops at its next tick while the details are open; it only runs
				// again after continue is pressed.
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
		// parseInt throws NumberFormatException if exerciseSeconds is not a decimal integer.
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
				// Dropping the old timer first keeps a single countdown in charge of the views.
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

						// Remaining share of the duration as a percent: with seconds = 40 and
						// 30000 ms left, 30000 / 400 = 75.
						int progress = (int) (millisUntilFinished / (seconds * 10));
						progressBar.setProgress(progress);
						remainingMillis = millisUntilFinished;
					}
				};
				timer.start();

				// Speech plays unless "voz" has been stored as false.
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

				// Back opens ExercisePauseA, while forward and a natural finish open
				// ExercisePauseB.
				replaceFragment(new ExercisePauseA());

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

					replaceFragment(new ExercisePauseB());

				}
		        });

	        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	        // The rotation makes the bar shrink toward the opposite end.
	        progressBar.setRotation(180);
	        timerText = (TextView) view.findViewById(R.id.timer);

	        speaker = new SpeechHelper();
			speaker.init(getContext());
			
	        
	        // The first run starts from full time; for example, 60 seconds gives 60000 ms.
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
	 * Reached from onFinish only when neither flag is set. It clears the bar, beeps unless "pito"
	 * is false, speaks the next title unless "voz" is false, and shows ExercisePauseB.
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

		replaceFragment(new ExercisePauseB());

	}


	@Override
	public void onPause() {
		super.onPause();
        gifView.stopAnimation();
		// The flag stops the timer at its next tick after the fragment leaves the foreground, and
		// it waits for continue.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
        // Only the animation restarts here; the timer stays stopped.
        gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
        gifView.stopAnimation();



	}

	public void replaceFragment(Fragment fragment) {
		// Puts the given fragment into R.id.content_main via the parent manager; commit() applies
		// the change asynchronously.
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
	}

}
