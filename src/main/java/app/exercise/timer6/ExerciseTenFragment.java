/*
 * Presents the tenth exercise as a timed screen: it reads title, description, animation and video
 * from M04Act and counts M04Act.exerciseSeconds down with a TickCountdownTimer at 100 ms steps.
 * Ticks refresh the seconds text and the progress bar and record the remainder in leftTime, which
 * continue uses to start a replacement timer. Flags set by the buttons and onPause make the next
 * tick cancel the timer and make onFinish return early. An unpaused finish and the right arrow
 * both lead to ExercisePauseAltFragment; the left arrow leads to ExercisePauseFragment.
 */
package app.exercise.timer6;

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

import app.exercise.pause22.ExercisePauseAltFragment;
import app.exercise.pause22.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTenFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;
    /**
     * Seconds for the exercise. Multiplied by 1000 for the timer length and by 10 for the progress
     * divisor, so it must be above zero.
     */
    private int Contador_10;
    private SpeechHelper tts = null;
	private boolean paused = false, skipped = false;
	private TickCountdownTimer timer;
    /**
     * Last remaining time seen by a running tick, in milliseconds; 0 until a tick has run.
     */
    private long leftTime = 0;

    SharedPreferences sharedPref;
    String titulo;
    String desc;
    String gif;
    String video;
    String texto_a_hablar;

	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = M04Act.exerciseTitle10;
        desc = M04Act.exerciseDesc10;
        gif = M04Act.gif10;
        video = M04Act.video10;
        // Spoken on moving forward is exerciseTitle11, not this screen's exerciseTitle10.
        texto_a_hablar = M04Act.exerciseTitle11;

        TextView titulo1= v.findViewById(R.id.titulo);
        titulo1.setText(titulo);


        gifImageView= v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String desc_value =desc;
        final String titulo_value =titulo;
        final String gif_value =gif;
        final String video_value =video;

        ImageView ejer10 = (ImageView) v.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Layout height in pixels, applied when the view is first laid out.
        ejer10.getLayoutParams().height = 100;

		LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				// Showing details halts the countdown at the next tick but keeps leftTime for
				// continue.
				paused = true;

				Intent i = new Intent(getContext(), DetailActCls.class);
				i.putExtra("titulo", titulo_value);
				i.putExtra("desc", desc_value);
				i.putExtra("gif", gif_value);
				i.putExtra("video", video_value);
				startActivity(i);
			}
		});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer exerciseSeconds throws NumberFormatException here.
        Contador_10= Integer.parseInt(M04Act.exerciseSeconds);

		ImageView btn_cont = (ImageView) v.findViewById(R.id.continuar);
		btn_cont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				paused = false;
				skipped = false;
				long milis = leftTime;

				// Any previous timer is cancelled so that only one timer ever updates the views
				// and leftTime.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(milis, 100) {

					@Override
					public void onTick(long tiempoRestante)
					{
						// Flags are polled on each tick, since nothing else cancels the timer when
						// pause or skip is pressed.
						if (paused || skipped) {
							cancel();
						} else {
					    	// Integer seconds: 9900 ms remaining displays 9.
					    	timerText.setText(String.valueOf(tiempoRestante / 1000));
					    	// Remaining share of the full length in percent: with 40 seconds the
					    	// divisor is 400, so 10000 ms left gives 25.
					    	int progress = (int) (tiempoRestante / (Contador_10 * 10));
					    	progressBar.setProgress(progress);
							leftTime = tiempoRestante;
						}
					}

					@Override
					public void onFinish()
					{
                        // Ending after a pause or skip must not navigate, since the screen may
                        // already have been replaced.
                        if (paused || skipped) {
                            return;
                        }
                        stopCountdownTimer();
                    }

				};
				timer.start();

				// The "voz" preference controls speech and defaults to on.
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					tts.speak(text);
				}
			}
		});

		ImageView btn_pause = (ImageView) v.findViewById(R.id.pausa);
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();

				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					tts.speak(text);
				}
				// The running timer notices this on its next tick and cancels itself.
				paused = true;
			}
		});


        ImageView btn_left = (ImageView) v.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set so no tick or onFinish of this timer acts once the screen is
                // left.
                skipped = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces a pause with this exercise's own title before going back to
                    // ExercisePauseFragment.
                    tts.speak(text+titulo);
                }

                navigateTo(new ExercisePauseFragment());
            }
        });

        ImageView btn_right = (ImageView) v.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces texto_a_hablar, the same phrase stopCountdownTimer speaks.
                    tts.speak(text+texto_a_hablar);
                }

                navigateTo(new ExercisePauseAltFragment());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite end.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        // Created before any click handler can run, since clicks arrive only after the view is
        // displayed.
        tts.init(getContext());

        final long milis = (Contador_10*1000);
        // Set only when the view is rebuilt for this same instance; the leftover timer is
        // cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(milis, 100) {

            @Override
            public void onTick(long tiempoRestante)
            {
            	if (paused || skipped) {
            		cancel();
				} else {
					timerText.setText(String.valueOf(tiempoRestante / 1000));
					int progress = (int) (tiempoRestante / (Contador_10 * 10));
					progressBar.setProgress(progress);
					leftTime = tiempoRestante;
				}
            }

            @Override
            public void onFinish()
            {
            	if (paused || skipped) {
            		return;
            	}
            	stopCountdownTimer();
            }

        };
        // Starts after progressBar and timerText are found, because every tick writes to them.
        timer.start();

		return  v;
	}

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag cancels the countdown on its next tick and stops onFinish from navigating while
        // the fragment is in the background.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes; counting waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Reached only from an onFinish with neither flag set. It zeroes the bar, plays the alert if
     * "pito" is on, speaks the pause phrase with texto_a_hablar if "voz" is on, and opens
     * ExercisePauseAltFragment.
     */
    private void stopCountdownTimer() {
		progressBar.setProgress(0);

		if (sharedPref.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}
		if (sharedPref.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa);
			tts.speak(text+texto_a_hablar);
		}
        navigateTo(new ExercisePauseAltFragment());
	}

    public void navigateTo(Fragment fragment)
    {
        // Replaces the content_main fragment through the parent manager; commit schedules the
        // transaction instead of running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
