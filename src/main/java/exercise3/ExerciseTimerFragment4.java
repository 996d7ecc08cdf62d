/*
 * Runs one timed exercise screen. It fills the shared exercise layout from the WaEnt07 entries
 * numbered 04, and uses entry 05's title as the next exercise. A countdown of
 * WaEnt07.exerciseSeconds seconds ticks every 100 ms, writing the whole seconds left to timer, a
 * scaled value to progressBar and the raw milliseconds to resumeTime. Pausing only sets flags that
 * the running countdown reads on its next tick; resuming builds a new countdown from resumeTime.
 * When time runs out, or left or right is pressed, an optional beep and spoken cue play and
 * content_main switches to ExercisePauseSecond, or to ExercisePauseFirst for left.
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

import app.exercise.pause20.ExercisePauseFirst;
import app.exercise.pause20.ExercisePauseSecond;

import app.sound.AlertSound;
import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment4 extends Fragment {
	
	private SharedPreferences preferences;
	String desc, titulo, gif,video, voice2;
	private ProgressBar progressBar;
	private TextView timer;
	private GifImageView gifHome;
    private SpeechHelper speech = null;
   
    /**
     * Set by the pause button, the info panel, both side buttons and onPause. While it is true, a
     * running countdown cancels itself on its next tick and onFinish does nothing. Only the resume
     * button clears it.
     */
    private boolean pause=false;
    private TickCountdownTimer countdown;
    /**
     * Set only by the left and right buttons, which switch fragments themselves, so a late
     * onFinish must not switch again.
     */
    private boolean next=false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the resume button restarts from;
     * it stays 0 until such a tick runs.
     */
    private long resumeTime = 0;
    private int time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = WaEnt07.title04;
        desc = WaEnt07.desc04;
        gif = WaEnt07.gif04;
        video = WaEnt07.video04;
        // The next exercise's title, spoken when this one ends or when skipping forward.
        voice2= WaEnt07.title05;

        TextView name = (TextView) v.findViewById(R.id.titulo);
        name.setText(titulo);

        gifHome= (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifHome);

        final String titulo1=titulo;
        final String desc1=desc;
        final String gif1=gif;
        final String video1=video;

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the height, in pixels, on the view's existing layout params object; no new
        // params are set.
        params.height = 100;



        final LinearLayout info= (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifHome.stopAnimation();
                // Stops the countdown while the detail screen is open; on return it stays stopped
                // until resume is pressed.
                pause=true;
                Intent p= new Intent(getContext(),DetailActCls.class);
                p.putExtra("titulo",titulo1);
                p.putExtra("desc",desc1);
                p.putExtra("gif",gif1);
                p.putExtra("video",video1);
                startActivity(p);
            }
        });



        // Used by the click handlers and onFinish; "pito" (beep) and "voz" (speech) default to
        // true, so a missing key counts as on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get duration
       
        time = Integer.parseInt(WaEnt07.exerciseSeconds) ;
        // parseInt above throws NumberFormatException if exerciseSeconds is not a plain integer.
        // Example: 30 seconds gives timed = 300, so 30000 ms left shows progress 100, 15000 ms
        // shows 50, and anything under 300 ms shows 0.
        final int timed = time * 10; // Divisor that maps the remaining ms to the progress value

        ImageView resume = (ImageView) v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	gifHome.startAnimation();
            	
            	pause=false;
            	next=false;
            	// Restart point: if the countdown was paused at 12400 ms, the new one runs for
            	// 12400 ms.
            	long time2 =  resumeTime;
            	// The held timer is cancelled before a new one starts; pause and next stop a
            	// timer only through the flags checked on each tick.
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
                        // A finish can still arrive after a pause or a skip, so the flags are
                        // checked again to stop it from navigating.
                        if (pause || next) {
                            return;
                        }
                        // The last tick can leave a nonzero value on the bar, so it is emptied
                        // explicitly before moving on.
                        progressBar.setProgress(0);
                        if (preferences.getBoolean("pito", true) ) {
                        	AlertSound.playAlert(getContext());
                        }
                        if (preferences.getBoolean("voz", true) ) {
                        	String quote = getResources().getString(R.string.pausa);
                        	speech.speak(quote + voice2);
                        }
                        ExercisePauseSecond pp = new ExercisePauseSecond();
                		replaceFragment(pp);
                    }
                };
                countdown.start();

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
                // Only the flag changes; the countdown cancels itself on its next tick, and
                // resumeTime keeps the last value it wrote.
                pause=true;
			}
		});

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	pause = true;
            	// Setting next as well stops the countdown's onFinish from replacing the fragment
            	// a second time.
            	next =true;
            	if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.pausa);
                	// Speaks this exercise's own title, while the right button and onFinish speak
                	// the next one's.
                	speech.speak(quote+titulo);
                }
                ExercisePauseFirst p = new ExercisePauseFirst();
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
                ExercisePauseSecond p = new ExercisePauseSecond();
        		replaceFragment(p);
            }
        });

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		// Rotated half a turn, the bar drains toward the opposite side as its value falls.
		progressBar.setRotation(180f);

		timer = (TextView) v.findViewById(R.id.timer);
		
		// Created before the first countdown starts, because that countdown's onFinish speaks
		// through it.
		speech = new SpeechHelper(); 
		speech.init(getContext());
        
        if (countdown != null) {
            countdown.cancel();
        }
        // First run covers the full duration, exerciseSeconds × 1000 ms. The null check only
        // matters if this method runs again on the same instance, when the earlier countdown is
        // still held.
        countdown = new TickCountdownTimer(time * 1000, 100){
            @Override
            public void onTick(long millisUntilFinished) 
            {
            	if(pause || next){
            		cancel();
            	}else{
            		// Integer division truncates, so 9950 ms left is shown as 9.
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
                
                ExercisePauseSecond p = new ExercisePauseSecond();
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
		// onStart does not clear pause, so after the fragment returns the countdown stays stopped
		// until resume is pressed.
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
		// Replaces whatever fragment occupies content_main. No back-stack entry is added, and
		// commit applies the change asynchronously.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();

    }

   
}
