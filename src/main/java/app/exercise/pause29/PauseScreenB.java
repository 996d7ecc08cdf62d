/*
 * Runs the rest countdown that comes before exercise 11. It reads that exercise's title, gif and
 * links from WEnt07 statics and moves on to ExerciseElevenFragment once restSeconds have passed.
 * Every countdown, the first one or one restarted by continue, is stored in the same timer field.
 * The shared paused and skipping flags decide whether a tick updates the screen or cancels its
 * timer, and whether a finish navigates. remainingMillis is written by unpaused ticks and read by
 * continue, and left or right jump straight to ExerciseTenFragment or ExerciseElevenFragment.
 */
package app.exercise.pause29;

import app.exercise2.ExerciseElevenFragment;
import app.exercise2.ExerciseTenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseScreenB extends Fragment
{
	//from exercise ->
    String title, description, gifUrl, videoUrl;
    /**
     * Holds exercise 10's title, spoken before the left button returns to that exercise.
     */
    String previousText;

    //exercise items
    private SpeechHelper speech = null;
    /**
     * Cleared only in the continue handler; pause, info, left, right and onPause all set it, so
     * the countdown does not resume by itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that left or right has already started a replacement, so late timer callbacks neither
     * draw nor navigate.
     */
    private boolean skipping = false;

	//gif
	private GifImageView gifImageView;

    /**
     * Remaining time from the latest unpaused tick, the starting length for any timer continue
     * creates; it is 0 before any tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Seconds of rest from WEnt07.restSeconds, used both for the first timer's length and for
     * scaling the progress bar.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View ortview = inflater.inflate( R.layout.fragment_clase_ejercicio_pause, container, false );

        // Exercise 10 is the one just done and exercise 11 is the one being prepared, in line with
        // the left and right targets.
        previousText = WEnt07.exerciseTitle10;
        title = WEnt07.exerciseTitle11;
        description = WEnt07.exerciseDesc11;
        gifUrl = WEnt07.exerciseGif11;
        videoUrl = WEnt07.exerciseVideo11;

        ((TextView) ortview.findViewById(R.id.titulo)).setText(title);
		gifImageView = ortview.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView imageView = ortview.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The value is in pixels, not dp, so the icon's size in pixels does not change with screen
        // density.
        imageView.getLayoutParams().height = 100;

        // The anonymous click listener needs final locals; these hold the values read when the
        // view was created.
        final String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        //detail
        ortview.findViewById( R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // With the flag set, the countdown cancels at its next tick while the detail
                // activity is open.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) ortview.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences( getContext() );
        // A value that is not a plain integer string makes Integer.parseInt throw, and
        // onCreateView ends without a view.
        pauseSeconds = Integer.parseInt( WEnt07.restSeconds );

        progressBar = ortview.findViewById(R.id.progressBar);
        // A half turn draws the bar upside down, so its filled portion appears at the far end.
        progressBar.setRotation(180);

        timerText = ortview.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init( getContext() );

        // Computed as int and then widened; for example, 20 seconds becomes 20,000 ms.
        long millis = pauseSeconds * 1000;

        // Pause image
        ImageView imgPause = ortview.findViewById( R.id.pausa );
        imgPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                paused = true;
                // When "voz" has never been saved, the default of true keeps speech enabled.
                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speech.speak(message);
                }
            }
        });

        // Left image
        ImageView imgLeft = ortview.findViewById( R.id.left );
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the current timer cancel at its next tick and
                // keeps its onFinish from opening a second screen.
                paused = true;
                skipping = true;
                if ( preferences.getBoolean( "voz", true) ) {
                    speech.speak( previousText );
                }
                replaceFragment( new ExerciseTenFragment() );
            }
        });

        // Right image
        ImageView imgRight = ortview.findViewById( R.id.right );
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if ( preferences.getBoolean( "voz", true) ) {
                    speech.speak( title );
                }
                replaceFragment( new ExerciseElevenFragment() );
            }
        });

        // Continue image
        ImageView imgStart = ortview.findViewById( R.id.continuar );
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while running cancels the running timer before starting another, so
                // only one timer can open the next screen.
                if ( preferences.getBoolean( "voz", true ) ) {
                    String message = getResources().getString( R.string.sn_weiter );
                    speech.speak( message );
                }
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // This is the remaining time from the last unpaused tick; a pause at 8,900 ms left
                // gives a new 8,900 ms timer.
                long millis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer( millis, 100 )
                {
                    @Override
                    public void onFinish()
                    {
                        // This timer's finish goes straight to the next screen, without the alert
                        // or spoken title that the first countdown gives.
                        if (paused || skipping) {
                            return;
                        }
                        replaceFragment(new ExerciseElevenFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ( !paused && !skipping ) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by pauseSeconds*10 expresses the time left as a percentage
                            // of the full rest: with 20 s, 5,000 / 200 = 25.
                            progressBar.setProgress( (int) (millisUntilFinished / (pauseSeconds * 10) ) );
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pausing does not stop the timer directly; this tick notices the flag
                            // and cancels it, leaving remainingMillis unchanged.
                            cancel();
                        }
                    }

                };
                timer.start();
            }
        });

        // Start
		if (timer != null) {
			// A new instance has no timer yet; if onCreateView runs again on the same fragment,
			// the old countdown is cancelled here so only one runs.
			timer.cancel();
		}
		timer = new TickCountdownTimer( millis, 100 )
		{
			@Override
			public void onFinish()
			{
                if (paused || skipping) {
                    return;
                }
                // The "pito" alert is on by default and is skipped only when the preference is
                // stored as false.
                if( preferences.getBoolean("pito", true) ) {
                    AlertSound.playAlert(getContext());
                }
                if ( preferences.getBoolean("voz", true )) {
                    speech.speak( title );
                }

                progressBar.setProgress( 0 );
                replaceFragment(new ExerciseElevenFragment());
			}

            @Override
            public void onTick(long millisUntilFinished) {
                if ( !paused && !skipping ) {
                    timerText.setText( String.valueOf( millisUntilFinished / 1000 ) );
                    progressBar.setProgress( (int) (millisUntilFinished / (pauseSeconds * 10) ) );
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

		return ortview;
	}

    //cuando va a otra actividad
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving for another activity or the background halts the countdown; onResume restarts
        // the gif but leaves paused set.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // NAVIGATION
    public void replaceFragment( Fragment someFragment )
	{
		androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The transaction is committed without adding to the back stack.
		transaction.replace( R.id.content_main, someFragment );
		transaction.commit();
	}
	
}
