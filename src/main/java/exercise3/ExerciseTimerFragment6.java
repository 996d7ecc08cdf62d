/*
 * Runs the timer screen for exercise 06 from WaEnt07, with exercise 07's title announced as the
 * next one. A countdown of exerciseSeconds seconds ticks every 100 ms, showing whole seconds in
 * timer, a 0–100 style value in progressBar, and saving the remainder in resumeTime. Pause sources
 * only set the pause flag, and the side buttons also set next. The running countdown cancels
 * itself on its next tick when either flag is set, and resume replaces it with a fresh one of
 * resumeTime length. On finish, or on right, the screen moves to ExercisePauseFragment7; left
 * moves to ExercisePauseThird.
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

import app.exercise.pause20.ExercisePauseFragment7;
import app.exercise.pause20.ExercisePauseThird;

import app.sound.AlertSound;
import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment6 extends Fragment {
	
	private SharedPreferences preferences;
	String desc, titulo, gif,video, voice2;
	private ProgressBar progressBar;
	private TextView timer;
	private GifImageView gifHome;
    private SpeechHelper speech = null;
   
    /**
     * Raised by pause, info, both side buttons and onPause, and lowered only by resume. Every tick
     * and onFinish check it.
     */
    private boolean pause=false;
    private TickCountdownTimer countdown;
    /**
     * Raised only by left and right after they switch fragments, so onFinish will not switch
     * again.
     */
    private boolean next=false;
    /**
     * Remaining milliseconds from the most recent unpaused tick, and the length of the countdown
     * that resume creates.
     */
    private long resumeTime = 0;
    private int time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = WaEnt07.title06;
        desc = WaEnt07.desc06;
        gif = WaEnt07.gif06;
        video = WaEnt07.video06;
        // Title of exercise 07, which is spoken with the pausa text when this exercise ends or is
        // skipped forward.
        voice2= WaEnt07.title07;

        TextView name = (TextView) v.findViewById(R.id.titulo);
        name.setText(titulo);

        gifHome= (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifHome);

        final String titulo1=titulo;
        final String desc1=desc;
        final String gif1=gif;
        final String video1=video;

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The 100 here is pixels, written into the view's current params object.
        params.height = 100;

        final LinearLayout info= (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifHome.stopAnimation();
                // The countdown halts while details are shown and needs the resume button
                // afterwards.
                pause=true;
                Intent p= new Intent(getContext(),DetailActCls.class);
                p.putExtra("titulo",titulo1);
                p.putExtra("desc",desc1);
                p.putExtra("gif",gif1);
                p.putExtra("video",video1);
                startActivity(p);
            }
        });

        // "pito" controls the beep and "voz" the speech; both count as enabled when the key is
        // absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get duration
       
        time = Integer.parseInt(WaEnt07.exerciseSeconds) ;
        // A non-integer exerciseSeconds makes parseInt throw. With 20 seconds, timed is 200, so
        // 20000 ms gives 100, 10000 ms gives 50 and 199 ms gives 0.
        final int timed = time * 10; // Divisor that maps the remaining ms to the progress value

        ImageView resume = (ImageView) v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	gifHome.startAnimation();
            	
            	pause=false;
            	next=false;
            	// Resume length: pausing at 7600 ms left makes the next countdown 7600 ms long.
            	long time2 =  resumeTime;
            	// The held countdown is cancelled here; otherwise each stops by checking the pause
            	// and next flags inside onTick.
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
                        // A finish can follow a pause or a skip; returning here keeps the fragment
                        // from being replaced a second time.
                        if (pause || next) {
                            return;
                        }
                        // Forces the bar to empty, since the final tick may not reach 0.
                        progressBar.setProgress(0);
                        if (preferences.getBoolean("pito", true) ) {
                        	AlertSound.playAlert(getContext());
                        }
                        if (preferences.getBoolean("voz", true) ) {
                        	String quote = getResources().getString(R.string.pausa);
                        	speech.speak(quote + voice2);
                        }
                        ExercisePauseFragment7 pp = new ExercisePauseFragment7();
                		replaceFragment(pp);
                    }
                };
                countdown.start();

            	// Announced after the replacement countdown is already running, and only when
            	// "voz" is enabled.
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
                // Takes effect on the countdown's next tick, when it cancels itself and resumeTime
                // keeps its last value.
                pause=true;
			}
		});

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	pause = true;
            	// next prevents onFinish from also replacing the fragment after this navigation.
            	next =true;
            	if (preferences.getBoolean("voz", true) ) {
                	String quote = getResources().getString(R.string.pausa);
                	// This exercise's title is spoken here, while the forward paths use voice2.
                	speech.speak(quote+titulo);
                }
                ExercisePauseThird p = new ExercisePauseThird();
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
                ExercisePauseFragment7 p = new ExercisePauseFragment7();
        		replaceFragment(p);
            }
        });

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		// Turning the bar 180 degrees flips which side it empties toward.
		progressBar.setRotation(180f);

		timer = (TextView) v.findViewById(R.id.timer);
		
		speech = new SpeechHelper(); 
		// Initialised before the countdown is started, because its onFinish speaks through this
		// helper.
		speech.init(getContext());
        
        if (countdown != null) {
            countdown.cancel();
        }
        // Full-length first run, exerciseSeconds × 1000 ms at 100 ms steps, after cancelling any
        // countdown this instance already holds.
        countdown = new TickCountdownTimer(time * 1000, 100){
            @Override
            public void onTick(long millisUntilFinished) 
            {
            	if(pause || next){
            		cancel();
            	}else{
            		// Integer seconds, so 19900 ms left shows 19.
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
                
                ExercisePauseFragment7 p = new ExercisePauseFragment7();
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
		// Not undone by onStart; the countdown waits for the resume button.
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
		// Puts the new fragment into content_main with no back-stack entry; commit runs
		// asynchronously.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();

    }

   
}
