/*
 * Runs the rest countdown for the current day of plan 3 and, when it ends, replaces itself with
 * ExerciseTimerFragment3. onCreateView picks the day from the "EstPlan3" flags and copies that
 * day's text, media and rest length into fields. It then wires the buttons and starts a countdown
 * that ticks every 100 ms. The paused and navigating flags are shared by the buttons, the
 * lifecycle callbacks and both timers: setting either one makes the next tick cancel the timer and
 * makes onFinish return early. remainingMillis keeps the last ticked value so the continue button
 * can start a fresh timer from where the old one stopped, and every exit goes through
 * replaceFragment.
 */
package app.pause11;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise27.ExerciseTimerFragment3;
import app.exercise27.Plan3ExerciseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment3 extends Fragment {

	/**
	 * Created in onCreateView and used for every spoken cue. Each cue is gated by the "voz"
	 * preference, which counts as on when absent.
	 */
	private SpeechHelper speech = null;
	/**
	 * Set by the pause, info, back and forward buttons and by onPause, and cleared only by the
	 * continue button. While it is true, a tick cancels the running timer and onFinish returns
	 * without navigating.
	 */
	private boolean paused = false;
	private TickCountdownTimer timer;
	/**
	 * Set when the back or forward button replaces this fragment. A timer still running after that
	 * then cannot fire a second replaceFragment from its onFinish.
	 */
	private boolean navigating = false;
	/**
	 * Milliseconds left at the last tick that ran while not paused, and the value the continue
	 * button restarts from. It stays 0 until the first such tick, so a continue press before then
	 * starts its timer with 0 ms.
	 */
	private long remainingMillis = 0;
	private TextView timerText;
	private ProgressBar progressBar;
	private GifImageView gifView;
	/**
	 * Rest length in seconds, parsed from duration. It gives the starting milliseconds and is also
	 * the divisor that turns ticks into a percentage.
	 */
	private int durationSeconds;
	private SharedPreferences preferences;
	/**
	 * Filled by the day selection in onCreateView. leftSpeech is spoken when the back button
	 * returns to Plan3ExerciseFragment, and title is shown at the top and spoken when moving
	 * forward.
	 */
	String gifUrl, videoUrl, title, description, leftSpeech;
    /**
     * Static, so the value is shared by every instance and outlives the view. When no day flag is
     * true it is not reassigned here and the earlier value is reused.
     */
    public static String duration;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
    	
    	// Private preferences file holding one boolean per day, keyed "dia01" through "dia28".
    	SharedPreferences est = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

    	// Only "dia01" defaults to true, so an empty file selects day 1. The chain below takes the
    	// first day whose flag is true, counting up from 01, so the lowest-numbered set flag wins.
    	// For example, dia01 false with dia03 and dia05 true selects day 3.
    	boolean[] dia01 = new boolean[]{est.getBoolean("dia01", true)};
    	boolean[] dia02 = new boolean[]{est.getBoolean("dia02", false)};
    	boolean[] dia03 = new boolean[]{est.getBoolean("dia03", false)};
    	boolean[] dia04 = new boolean[]{est.getBoolean("dia04", false)};
    	boolean[] dia05 = new boolean[]{est.getBoolean("dia05", false)};
    	boolean[] dia06 = new boolean[]{est.getBoolean("dia06", false)};
    	boolean[] dia07 = new boolean[]{est.getBoolean("dia07", false)};
    	boolean[] dia08 = new boolean[]{est.getBoolean("dia08", false)};
    	boolean[] dia09 = new boolean[]{est.getBoolean("dia09", false)};
    	boolean[] dia10 = new boolean[]{est.getBoolean("dia10", false)};
    	boolean[] dia11 = new boolean[]{est.getBoolean("dia11", false)};
    	boolean[] dia12 = new boolean[]{est.getBoolean("dia12", false)};
    	boolean[] dia13 = new boolean[]{est.getBoolean("dia13", false)};
    	boolean[] dia14 = new boolean[]{est.getBoolean("dia14", false)};
    	boolean[] dia15 = new boolean[]{est.getBoolean("dia15", false)};
    	boolean[] dia16 = new boolean[]{est.getBoolean("dia16", false)};
    	boolean[] dia17 = new boolean[]{est.getBoolean("dia17", false)};
    	boolean[] dia18 = new boolean[]{est.getBoolean("dia18", false)};
    	boolean[] dia19 = new boolean[]{est.getBoolean("dia19", false)};
    	boolean[] dia20 = new boolean[]{est.getBoolean("dia20", false)};
    	boolean[] dia21 = new boolean[]{est.getBoolean("dia21", false)};
    	boolean[] dia22 = new boolean[]{est.getBoolean("dia22", false)};
    	boolean[] dia23 = new boolean[]{est.getBoolean("dia23", false)};
    	boolean[] dia24 = new boolean[]{est.getBoolean("dia24", false)};
    	boolean[] dia25 = new boolean[]{est.getBoolean("dia25", false)};
    	boolean[] dia26 = new boolean[]{est.getBoolean("dia26", false)};
    	boolean[] dia27 = new boolean[]{est.getBoolean("dia27", false)};
    	boolean[] dia28 = new boolean[]{est.getBoolean("dia28", false)};

    	// Take the exercise data of the current day of plan 3
    	if (dia01[0]) {
    		// Every day class exposes the same six values under its own field names, and each
    		// branch maps them onto the same six fields here.
    		leftSpeech = zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01.exerciseTitle2;
    		title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01.exerciseTitle3;
    		description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01.exerciseDesc3;
    		gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01.exerciseGif3;
    		videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01.exerciseVideo3;
    		// A string of seconds that is parsed further down, so a day value that is not a plain
    		// decimal integer fails there.
    		duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01.restSeconds;
        }
        else if (dia02[0]) {
    		leftSpeech = Dia02.title02;
    		title = Dia02.title03;
    		description = Dia02.desc03;
    		gifUrl = Dia02.gif03;
    		videoUrl = Dia02.video03;
    		duration = Dia02.secsRest;
        }
        else if (dia03[0]) {
    		leftSpeech = Dia03.exerciseTitle2;
    		title = Dia03.exerciseTitle3;
    		description = Dia03.exerciseDesc3;
    		gifUrl = Dia03.exerciseGif3;
    		videoUrl = Dia03.exerciseVideo3;
    		duration = Dia03.restSeconds;
        }
        else if (dia04[0]) {
            leftSpeech = Dia04.exercise2Title;
            title = Dia04.exercise3Title;
            description = Dia04.exercise3Desc;
            gifUrl = Dia04.exercise3Gif;
            videoUrl = Dia04.exercise3Video;
            duration = Dia04.restSeconds;
        }
        else if (dia05[0]) {
    		leftSpeech = Dia05.title02;
    		title = Dia05.title03;
    		description = Dia05.desc03Text;
    		gifUrl = Dia05.gif03Url;
    		videoUrl = Dia05.video03Url;
    		duration = Dia05.restSeconds;
        }
        else if (dia06[0]) {
    		leftSpeech = Dia06.exerciseTitle02;
    		title = Dia06.exerciseTitle03;
    		description = Dia06.exerciseDesc03;
    		gifUrl = Dia06.exerciseGifUrl03;
    		videoUrl = Dia06.exerciseVideoUrl03;
    		duration = Dia06.restSeconds;
        }
        else if (dia07[0]) {
            leftSpeech = Dia07.exerciseTitle2;
            title = Dia07.exerciseTitle3;
            description = Dia07.exerciseDesc3;
            gifUrl = Dia07.exerciseGif3;
            videoUrl = Dia07.exerciseVideo3;
            duration = Dia07.restSecs;
        }
        else if (dia08[0]) {
            leftSpeech = Dia08.title2;
            title = Dia08.title3;
            description = Dia08.description3;
            gifUrl = Dia08.gifName3;
            videoUrl = Dia08.videoName3;
            duration = Dia08.restTimeRest;
        }
        else if (dia09[0]) {
            leftSpeech = Dia09.exercise02Title;
            title = Dia09.exercise03Title;
            description = Dia09.exercise03Desc;
            gifUrl = Dia09.exercise03Gif;
            videoUrl = Dia09.exercise03Video;
            duration = Dia09.restSeconds;
        }
        else if (dia10[0]) {
            leftSpeech = Dia10.title2;
            title = Dia10.title3;
            description = Dia10.desc3;
            gifUrl = Dia10.gif3;
            videoUrl = Dia10.video3;
            duration = Dia10.restSeconds;
        }
        else if (dia11[0]) {
            leftSpeech = Dia11.title02;
            title = Dia11.title03;
            description = Dia11.desc03;
            gifUrl = Dia11.gifPath03;
            videoUrl = Dia11.video03;
            duration = Dia11.restSeconds;
        }
        else if (dia12[0]) {
            leftSpeech = Dia12.exerciseTitle2;
            title = Dia12.exerciseTitle3;
            description = Dia12.exerciseDesc3;
            gifUrl = Dia12.exerciseGif3;
            videoUrl = Dia12.exerciseVideo3;
            duration = Dia12.restSeconds;
        }
        else if (dia13[0]) {
            leftSpeech = Dia13.ex02Title;
            title = Dia13.ex03Title;
            description = Dia13.ex03Desc;
            gifUrl = Dia13.ex03Gif;
            videoUrl = Dia13.ex03Video;
            duration = Dia13.restSeconds;
        }
        else if (dia14[0]) {
            leftSpeech = Dia14.ex2Title;
            title = Dia14.ex3Title;
            description = Dia14.ex3Desc;
            gifUrl = Dia14.ex3Gif;
            videoUrl = Dia14.ex3Video;
            duration = Dia14.restSeconds;
        }
        else if (dia15[0]) {
            leftSpeech = Dia15.title2;
            title = Dia15.title3;
            description = Dia15.desc3;
            gifUrl = Dia15.gif3;
            videoUrl = Dia15.video3;
            duration = Dia15.restSeconds;
        }
        else if (dia16[0]) {
            leftSpeech = Dia16.title2;
            title = Dia16.title3;
            description = Dia16.desc3;
            gifUrl = Dia16.gif3;
            videoUrl = Dia16.video3;
            duration = Dia16.restSeconds;
        }
        else if (dia17[0]) {
            leftSpeech = Dia17.exercise02Title;
            title = Dia17.exercise03Title;
            description = Dia17.exercise03Desc;
            gifUrl = Dia17.exercise03Gif;
            videoUrl = Dia17.exercise03Video;
            duration = Dia17.restSeconds;
        }
        else if (dia18[0]) {
            leftSpeech = Dia18.exercise2Title;
            title = Dia18.exercise3Title;
            description = Dia18.exercise3Desc;
            gifUrl = Dia18.exercise3Gif;
            videoUrl = Dia18.exercise3Video;
            duration = Dia18.restSeconds;
        }
        else if (dia19[0]) {
            leftSpeech = Dia19.title2;
            title = Dia19.title3;
            description = Dia19.desc3;
            gifUrl = Dia19.gifUrl3;
            videoUrl = Dia19.videoKey3;
            duration = Dia19.restSecs;
        }
        else if (dia20[0]) {
            leftSpeech = Dia20.exerciseTitle2;
            title = Dia20.exerciseTitle3;
            description = Dia20.exerciseDesc3;
            gifUrl = Dia20.exerciseGif3;
            videoUrl = Dia20.exerciseVideo3;
            duration = Dia20.restSeconds;
        }
        else if (dia21[0]) {
            leftSpeech = Dia21.exerciseTitle02;
            title = Dia21.exerciseTitle03;
            description = Dia21.exerciseDesc03;
            gifUrl = Dia21.exerciseGif03;
            videoUrl = Dia21.exerciseVideo03;
            duration = Dia21.restDurationSecs;
        }
        else if (dia22[0]) {
            leftSpeech = Dia22.exercise2Title;
            title = Dia22.exercise3Title;
            description = Dia22.exercise3Desc;
            gifUrl = Dia22.exercise3Gif;
            videoUrl = Dia22.exercise3Video;
            duration = Dia22.restSeconds;
        }
        else if (dia23[0]) {
            leftSpeech = Dia23.exercise2Title;
            title = Dia23.exercise3Title;
            description = Dia23.exercise3Description;
            gifUrl = Dia23.exercise3Gif;
            videoUrl = Dia23.exercise3Video;
            duration = Dia23.restSeconds;
        }
        else if (dia24[0]) {
            leftSpeech = Dia24.ex2Title2;
            title = Dia24.ex3Title3;
            description = Dia24.ex3Desc3;
            gifUrl = Dia24.ex3Gif3;
            videoUrl = Dia24.ex3Video3;
            duration = Dia24.restSeconds1;
        }
        else if (dia25[0]) {
            leftSpeech = Dia25.exerciseTitle02;
            title = Dia25.exerciseTitle03;
            description = Dia25.exerciseDesc03;
            gifUrl = Dia25.exerciseGif03;
            videoUrl = Dia25.exerciseVideo03;
            duration = Dia25.restSeconds;
        }
        else if (dia26[0]) {
            leftSpeech = Dia26.exercise2Title;
            title = Dia26.exercise3Title;
            description = Dia26.exercise3Desc;
            gifUrl = Dia26.exercise3Gif;
            videoUrl = Dia26.exercise3Video;
            duration = Dia26.restSeconds;
        }
        else if (dia27[0]) {
            leftSpeech = Dia27.exerciseTitle2;
            title = Dia27.exerciseTitle3;
            description = Dia27.exerciseDesc3;
            gifUrl = Dia27.gifUrl3;
            videoUrl = Dia27.videoUrl3;
            duration = Dia27.restSeconds;
        }
        else if (dia28[0]) {
            leftSpeech = Dia28.exerciseTitle2;
            title = Dia28.exerciseTitle3;
            description = Dia28.exerciseDesc3;
            gifUrl = Dia28.exerciseGifUrl3;
            videoUrl = Dia28.exerciseVideoUrl3;
            duration = Dia28.restSeconds;
        }

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into this GifImageView. The pause, info, continue and lifecycle code
        // later start and stop animation on this same view.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer = view.findViewById(R.id.ejer3);
		ejer.setImageResource(R.drawable.ic_ejercicios);
		// SRC_IN keeps the icon's shape and replaces its colours with the dark red tint.
		ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// The height is in pixels and is set on the existing layout params before the first layout
		// pass, so that pass applies it.
		ejer.getLayoutParams().height = 100;
        
        LinearLayout ayuda = view.findViewById(R.id.info);
    	// An anonymous listener can only capture final or effectively final locals. These copies
    	// hold the values chosen above as they were when the view was created.
    	final String descripcion, video, titulo, gif;
    	titulo = title;
    	descripcion = description;
    	gif = gifUrl;
    	video = videoUrl;
    	ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opening the detail screen pauses the countdown first. On return the timer stays
            	// stopped until continue is pressed, because onResume restarts only the GIF.
            	gifView.stopAnimation();
    		    paused = true;
    	        // The detail activity receives the title, description, GIF and video under the
    	        // keys "titulo", "desc", "gif" and "video".
    	        Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);                
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        
        // Default preferences hold the user switches: "voz" for speech and "pito" for the
        // end-of-rest sound, both treated as on when absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Integer.parseInt throws NumberFormatException when duration is null or not a decimal
		// integer. That is the case if no day flag matched and the static field was never set.
		durationSeconds = Integer.parseInt(duration);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill shrink toward the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        
        timerText = view.findViewById(R.id.timer);	
		speech = new SpeechHelper();
		speech.init(getContext());
		
		// Total rest in milliseconds for the first timer. For example, a duration of "30" gives
		// 30000.
		final long durationMillis = durationSeconds * 1000;	
		
		ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Pause only stops the GIF and raises the flag. The countdown itself stops at its
            	// next tick, leaving remainingMillis at the last value shown.
            	gifView.stopAnimation();
    		    paused = true;
    		    if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
            }
        });
        
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Both flags are set before the fragment is replaced, so the running timer cancels
            	// on its next tick and its onFinish returns without navigating again.
            	paused = true;
    		    navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = leftSpeech;
                    speech.speak(text);
                }
                replaceFragment(new Plan3ExerciseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        	    // Skipping forward opens ExerciseTimerFragment3, the same screen the countdown
        	    // opens when it ends, and announces title instead of waiting for the rest to
        	    // finish.
        	    paused = true;
        	    navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speech.speak(text);
                }
                replaceFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
                gifView.startAnimation();
            	// Both flags must be cleared before the new timer starts, or its first tick would
            	// cancel it at once.
            	paused = false;
            	navigating = false;
            	
            	// Resumes from the last recorded tick, not from the full duration. The earlier
            	// timer, if any, is cancelled first.
            	long remainingDuration = remainingMillis;

            	if (timer != null) {
            		timer.cancel();
            	}
            	// This timer's onFinish only replaces the fragment. Unlike the first timer, it
            	// plays no alert sound, speaks no title and does not set the progress bar to 0.
            	timer = new TickCountdownTimer(remainingDuration, 100) {
            		@Override
            		public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                        	cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the milliseconds left into a percentage of the whole rest. The
                            // full rest is durationSeconds * 1000 ms, so dividing by
                            // durationSeconds * 10 gives 100 at the start. For example, a 30 s
                            // rest with 15000 ms left gives 15000 / 300 = 50, and integer division
                            // drops any fraction.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Only ticks that ran while not paused are recorded, so continue
                            // resumes from the last value the user saw.
                            remainingMillis = millisUntilFinished;
                        }
                    }
            		
            		@Override
            		public void onFinish() {
                		// Guards against a flag raised after the last tick, which would otherwise
                		// still let the timer navigate away.
                		if (paused || navigating) {
                			return;
                		}
                		replaceFragment(new ExerciseTimerFragment3());
            		}
                };
                timer.start();		
            }
        });
        
        // timer is null on a first view. If the view is recreated on the same instance, the
        // earlier timer is cancelled so two countdowns do not drive the same views.
        if (timer != null) {
            timer.cancel();
        }
        // Starts as soon as the view is created, counting the full rest in 100 ms steps.
        timer = new TickCountdownTimer(durationMillis, 100) {
        	@Override
        	public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                	cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the resume timer: 100 at the start and falling toward
                    // 0 as the rest runs out.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }
            
            @Override
            public void onFinish() {
            	// If the rest was paused or left, the end sequence is skipped entirely.
            	if (paused || navigating) {
            		return;
            	}
            	// The end sequence runs in order: optional alert sound, optional spoken title, bar
            	// reset, then the switch to the exercise timer.
            	if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
            	}
    		    if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speech.speak(text);
                }
                // The last tick can still leave a small percentage showing, so the bar is set to 0
                // explicitly before leaving.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment3());
            }
        };
        timer.start();
        return view;
    }

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground pauses the countdown through the flag, and its next tick cancels
		// it.
		gifView.stopAnimation();
		paused = true;
	}

	@Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts here. paused stays true, so the countdown waits for the
        // continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF again in case it was restarted between onPause and onStop.
        gifView.stopAnimation();
    }

	/**
	 * Swaps the given fragment into content_main and commits without addToBackStack, so the
	 * transaction is not recorded for reversal. Every navigation out of this screen, from the
	 * buttons or either timer, uses it.
	 */
	public void replaceFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager(); 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    fragmentTransaction.replace(R.id.content_main, fragment);
	    fragmentTransaction.commit();
	}
}
