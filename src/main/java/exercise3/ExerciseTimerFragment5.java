/*
 * Drives the timed screen for WaEnt07 entry 05, and uses entry 06's title as the next exercise.
 * onCreateView binds the shared layout and starts a countdown of exerciseSeconds seconds at 100 ms
 * ticks, which updates timer, progressBar and resumeTime. The pause button, the info panel and
 * onPause set pause; the side buttons also set next. A live countdown reads these flags on each
 * tick and cancels itself, and the resume button starts a new one from resumeTime. Finishing or
 * pressing right leads to ExercisePauseThird, and left leads to ExercisePauseSecond, each after an
 * optional beep or spoken cue.
 */
package exercise3;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import app.exercise.pause20.ExercisePauseSecond;
import app.exercise.pause20.ExercisePauseThird;

import app.sound.AlertSound;
import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment5 extends Fragment {
	
	private SharedPreferences preferences;
	String desc, titulo, gif,video, voice2;
	private ProgressBar progressBar;
	private TextView timer;
	private GifImageView gifHome;
    private SpeechHelper speech = null;
   
    /**
     * True while the exercise is stopped. The countdown checks it on every tick and in onFinish,
     * and only the resume button sets it back to false.
     */
    private boolean pause=false;
    private TickCountdownTimer countdown;
    /**
     * Marks that a side button has already replaced the fragment, so onFinish must not do it
     * again. It is cleared only by resume.
     */
    private boolean next=false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused; 0 until the first one.
     */
    private long resumeTime = 0;
    private int time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = WaEnt07.title05;
        desc = WaEnt07.desc05;
        gif = WaEnt07.gif05;
        video = WaEnt07.video05;
        // Title of the following exercise, appended to the spoken cue at the end or when skipping
        // forward.
        voice2= WaEnt07.title06;

        TextView name = (TextView) v.findViewById(R.id.titulo);
        name.setText(titulo);

        gifHome= (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifHome);

        final String titulo1=titulo;
        final String desc1=desc;
        final String gif1=gif;
        final String video1=video;

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Only the height field of the existing params object is changed, to 100 pixels.
        params.height = 100;

        final LinearLayout info= (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifHome.stopAnimation();
                // Opening the details halts the countdown, and it is not restarted automatically
                // on return.
                pause=true;
                Intent p= new Intent(getContext(),DetailActCls.class);
                p.putExtra("titulo",titulo1);
                p.putExtra("desc",desc1);
                p.putExtra("gif",gif1);
                p.putExtra("video",video1);
                startActivity(p);
            }
        });

        // Preferences "pito" and "voz" are read here with a default of true, so both cues play
        // unless switched off.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get duration
       
        time = Integer.parseInt(WaEnt07.exerciseSeconds) ;
        // parseInt fails with NumberFormatException on a non-numeric value. With 45 seconds, timed
        // is 450: 45000 ms left gives 100 and 9000 ms gives 20.
        final int timed = time * 10; // Divisor that maps the remaining ms to the progress value

        ImageView resume = (ImageView) v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	gifHome.startAnimation();
            	
            	pause=false;
            	next=false;
            	// The new countdown runs only for what was left, e.g. 20300 ms if the pause came
            	// then.
            	long time2 =  resumeTime;
            	// The timer is held in countdown and cancelled here before a new one starts.
            	// Otherwise it is stopped only through the pause and next flags read on each tick.
            	if (countdown != null) {
            		countdown.cancel();
            	}
            	countdown = new TickCountdownTimer(time2, 100){
                    @Override
                    public void onTick(long millisUntilFinished) 
                    {                    	
                    	if(pause || next){
                    		cancel();
                    	}else{
                    		timer.setText(String.valueOf(millisUntilFinished/1000));

                        	// Update ProgressBar
                        	int progressTime = (int) (millisUntilFinished / timed);
                        	progressBar.setProgress(progressTime);
                        	resumeTime=millisUntilFinished;
                    	}
                    }
                    @Override
                    public void onFinish() 
                    {
                        // Guards against a finish that fires after pause or skip, so the screen is
                        // not replaced twice.
                        if (pause || next) {
                            return;
                        }
                        // Clears any value left by the final tick.
                        progressBar.setProgress(0);
                        if (preferences.getBoolean("pito", true) ) {
                        	AlertSound.playAlert(getContext());
                        }
                        if (preferences.getBoolean("voz", true) ) {
                        	String quote = getResources().getString(R.string.pausa);
                        	speech.speak(quote + voice2);
                        }
                        ExercisePauseThird pp = new ExercisePauseThird();
                		replaceFragment(pp);
                    }
                };
                countdown.start();

            	// The resume cue plays only with "voz" on; by then the new countdown has already
            	// started.
            	if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.sn_weiter);
                	speech.speak(quote);
                }
            }
        });


        ImageView play = (ImageView) v.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gifHome.stopAnimation();
				if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.sn_pause);
                	speech.speak(quote);
                }
                // The countdown notices this on its next tick and cancels; resumeTime still holds
                // the last remaining time it saw.
                pause=true;
			}
		});

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	pause = true;
            	// next blocks the still-pending onFinish from navigating after this handler does.
            	next =true;
            	if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.pausa);
                	// Uses the current exercise's title, unlike the right button, which announces
                	// the next one.
                	speech.speak(quote + titulo);
                }
                ExercisePauseSecond p = new ExercisePauseSecond();
        		replaceFragment(p);
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	pause = true;
            	next =true;
            	if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.pausa);
                	speech.speak(quote+voice2);
                }
                ExercisePauseThird p = new ExercisePauseThird();
        		replaceFragment(p);
            }
        });

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		// A half-turn rotation makes the bar shrink toward the other end as the value drops.
		progressBar.setRotation(180f);

		timer = (TextView) v.findViewById(R.id.timer);
		
		speech = new SpeechHelper(); 
		// Must be ready before the countdown starts, because onFinish calls speak on it.
		speech.init(getContext());
        
        if (countdown != null) {
            countdown.cancel();
        }
        // The first countdown covers the full exerciseSeconds × 1000 ms at 100 ms steps. Any
        // countdown already held by this instance is cancelled first.
        countdown = new TickCountdownTimer(time * 1000, 100){
            @Override
            public void onTick(long millisUntilFinished) 
            {
            	if(pause || next){
            		cancel();
            	}else{
            		// Whole seconds, truncated: 4999 ms shows 4.
            		timer.setText(String.valueOf(millisUntilFinished/1000));

                	// Update ProgressBar
                	int progressTime = (int) (millisUntilFinished / timed);
                	progressBar.setProgress(progressTime);
                	resumeTime=millisUntilFinished;
            	}
            }
            @Override
            public void onFinish() 
            {
                if (pause || next) {
                    return;
                }
                progressBar.setProgress(0);
                
                if (preferences.getBoolean("pito", true) ) {
                	AlertSound.playAlert(getContext());                	
                }

                if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.pausa);
                	speech.speak(quote + voice2);
                }
                
                ExercisePauseThird p = new ExercisePauseThird();
        		replaceFragment(p);

            }
        };
        countdown.start();
        
        
        return v;
    }

    // Halts the GIF and the countdown
    @Override
	public void onPause() {
		super.onPause();
		gifHome.stopAnimation();
		// pause stays set through onStart, so the user has to press resume to continue.
		pause =true;
	}
    
    // Restarts the GIF
    @Override
	public void onStart() {
		super.onStart();
		gifHome.startAnimation();
	}
    
    // Halts the GIF
    @Override
    public void onStop() {
        super.onStop();
        gifHome.stopAnimation();
        
    }

    // Shows the given fragment in the main content area
    public void replaceFragment(Fragment someFragment) {
		// Swaps the fragment in content_main without adding to the back stack; commit is applied
		// later, not immediately.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();

    }

   
}
