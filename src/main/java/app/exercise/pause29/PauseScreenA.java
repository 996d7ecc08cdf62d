/*
 * Shows a rest countdown between two exercises. It fills the title, gif and a tinted icon from
 * static fields of WEnt07, counts restSeconds down, and then replaces itself with
 * ExerciseTenFragment. A single timer field holds either the first countdown or one built by the
 * continue button. The paused and skipping flags, set by the buttons and by onPause, make a
 * running timer cancel itself on its next tick and make its onFinish do nothing. remainingMillis
 * carries the last shown time over to the next timer that continue starts, while left and right
 * leave at once for ExerciseTimerFragment9 or ExerciseTenFragment.
 */
package app.exercise.pause29;

import app.exercise2.ExerciseTenFragment;
import app.exercise2.ExerciseTimerFragment9;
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

public class PauseScreenA extends Fragment
{
	//from exercise ->
    String title, description, gifUrl, videoUrl;
    /**
     * Title of the exercise before this rest; it is spoken when the left button goes back to it.
     */
    String previousText;

    //exercise items
    private SpeechHelper speech = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by the continue button, so a
     * stopped countdown stays stopped until continue is tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right; it tells any tick or finish callback still scheduled that this
     * screen is already being replaced.
     */
    private boolean skipping = false;

	//gif
	private GifImageView gifImageView;

    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, and
     * it stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in seconds, parsed from WEnt07.restSeconds; it also sets the scale of the
     * progress percentage.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View ortview = inflater.inflate( R.layout.fragment_clase_ejercicio_pause, container, false );

        // The previous slot is exercise 9 and this screen introduces exercise 10, matching the
        // fragments that left and right open.
        previousText = WEnt07.exerciseTitle09;
        title = WEnt07.exerciseTitle10;
        description = WEnt07.exerciseDesc10;
        gifUrl = WEnt07.exerciseGif10;
        videoUrl = WEnt07.exerciseVideo10;

        ((TextView) ortview.findViewById(R.id.titulo)).setText(title);
		gifImageView = ortview.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView imageView = ortview.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below send the values as they were when the view
        // was built.
        final String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        //detail
        ortview.findViewById( R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown then cancels itself on its next tick while the detail activity is
                // shown.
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
        // Integer.parseInt throws NumberFormatException unless restSeconds is a plain integer
        // string, and in that case no view is returned.
        pauseSeconds = Integer.parseInt( WEnt07.restSeconds );

        progressBar = ortview.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn upside down and its filled part sits at the
        // opposite end.
        progressBar.setRotation(180);

        timerText = ortview.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init( getContext() );

        // The multiplication is done in int before widening to long; for example, 30 seconds gives
        // 30,000 ms.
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
                // "voz" defaults to true, so speech stays on when the preference was never stored.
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
                // Both flags are set before replacing, so the running timer cancels on its next
                // tick, and its onFinish, if it still fires, opens nothing.
                paused = true;
                skipping = true;
                if ( preferences.getBoolean( "voz", true) ) {
                    speech.speak( previousText );
                }
                replaceFragment( new ExerciseTimerFragment9() );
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
                replaceFragment( new ExerciseTenFragment() );
            }
        });

        // Continue image
        ImageView imgStart = ortview.findViewById( R.id.continuar );
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new timer after cancelling the one held in timer, so tapping
                // continue twice without pausing still runs one timer.
                if ( preferences.getBoolean( "voz", true ) ) {
                    String message = getResources().getString( R.string.sn_weiter );
                    speech.speak( message );
                }
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // Resumes from the value saved by the last unpaused tick; pausing at 12,340 ms
                // left makes the new timer run for 12,340 ms.
                long millis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer( millis, 100 )
                {
                    @Override
                    public void onFinish()
                    {
                        // When this timer finishes it only opens the next screen; unlike the first
                        // countdown, it plays no alert and speaks nothing.
                        if (paused || skipping) {
                            return;
                        }
                        replaceFragment(new ExerciseTenFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ( !paused && !skipping ) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // pauseSeconds*10 turns milliseconds left into a percentage of the
                            // whole rest: with 30 s, 15,000 / 300 = 50.
                            progressBar.setProgress( (int) (millisUntilFinished / (pauseSeconds * 10) ) );
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause takes effect here: the timer runs until a tick sees a flag and
                            // cancels it, which leaves remainingMillis at its last unpaused value.
                            cancel();
                        }
                    }

                };
                timer.start();
            }
        });

        // Start
		if (timer != null) {
			// timer is null on a first view; this covers a view recreated on the same fragment
			// instance, which would otherwise leave two timers running.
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
                // "pito" also defaults to true, so the alert sounds unless the preference was set
                // to false.
                if( preferences.getBoolean("pito", true) ) {
                    AlertSound.playAlert(getContext());
                }
                if ( preferences.getBoolean("voz", true )) {
                    speech.speak( title );
                }

                progressBar.setProgress( 0 );
                replaceFragment(new ExerciseTenFragment());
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
        // Opening another activity or leaving the app stops the countdown, and onResume below
        // restarts only the gif, not the timer.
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

		// No back-stack entry is added, so this rest screen is simply swapped out of content_main.
		transaction.replace( R.id.content_main, someFragment );
		transaction.commit();
	}
	
}
