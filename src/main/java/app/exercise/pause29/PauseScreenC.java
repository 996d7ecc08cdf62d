/*
 * Presents the rest countdown leading into exercise 12. It loads that exercise's text, gif and
 * video link from WEnt07 statics and, after restSeconds, replaces itself with
 * ExerciseTimerFragmentD. The timer field holds whichever countdown is current, the first one or
 * one restarted by continue. The paused and skipping flags, changed by the buttons and onPause,
 * decide in each tick and finish whether to update, cancel or navigate. The last unpaused time
 * left is kept in remainingMillis for continue, and left or right go at once to
 * ExerciseElevenFragment or ExerciseTimerFragmentD.
 */
package app.exercise.pause29;

import app.exercise2.ExerciseElevenFragment;
import app.exercise2.ExerciseTimerFragmentD;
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

public class PauseScreenC extends Fragment
{
	//from exercise ->
    String title, description, gifUrl, videoUrl;
    /**
     * Title of exercise 11, spoken when the left button goes back to it.
     */
    String previousText;

    //exercise items
    private SpeechHelper speech = null;
    /**
     * Only the continue handler clears this flag; the other buttons and onPause set it, so a
     * halted countdown waits for continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once left or right has begun replacing this screen; it silences every later tick and
     * finish of any timer.
     */
    private boolean skipping = false;

	//gif
	private GifImageView gifImageView;

    /**
     * Time left when the last unpaused tick ran, used as the length of the next continue timer; it
     * starts at 0.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in seconds from WEnt07.restSeconds; it sets the first timer's length and the
     * progress scale.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View ortview = inflater.inflate( R.layout.fragment_clase_ejercicio_pause, container, false );

        // Exercise 11 precedes this rest and exercise 12 follows it, matching the fragments that
        // left and right open.
        previousText = WEnt07.exerciseTitle11;
        title = WEnt07.exerciseTitle12;
        description = WEnt07.exerciseDesc12;
        gifUrl = WEnt07.exerciseGif12;
        videoUrl = WEnt07.exerciseVideo12;

        ((TextView) ortview.findViewById(R.id.titulo)).setText(title);
		gifImageView = ortview.findViewById(R.id.gifImageView);
		Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView imageView = ortview.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Heights in layout params are pixels, so this icon is 100 px tall regardless of density.
        imageView.getLayoutParams().height = 100;

        // Declared final so the listener can capture them, preserving the values read at view
        // creation.
        final String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        //detail
        ortview.findViewById( R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running countdown sees this flag on its next tick and cancels while the
                // detail screen is up.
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
        // Non-numeric text in restSeconds makes parseInt throw NumberFormatException, so no view
        // is built.
        pauseSeconds = Integer.parseInt( WEnt07.restSeconds );

        progressBar = ortview.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar inverted, placing its filled part at the opposite
        // end.
        progressBar.setRotation(180);

        timerText = ortview.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init( getContext() );

        // The product is int, then widened to long; 45 seconds gives 45,000 ms.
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
                // Missing "voz" counts as true, so announcements play by default.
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
                // Raising both flags before replacing makes the live timer cancel on its next tick
                // and keeps its finish from navigating again.
                paused = true;
                skipping = true;
                if ( preferences.getBoolean( "voz", true) ) {
                    speech.speak( previousText );
                }
                replaceFragment( new ExerciseElevenFragment() );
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
                replaceFragment( new ExerciseTimerFragmentD() );
            }
        });

        // Continue image
        ImageView imgStart = ortview.findViewById( R.id.continuar );
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh timer each tap after cancelling the running one, so no parallel timers.
                if ( preferences.getBoolean( "voz", true ) ) {
                    String message = getResources().getString( R.string.sn_weiter );
                    speech.speak( message );
                }
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // Taken from the last unpaused tick; a pause at 31,200 ms left gives a fresh
                // 31,200 ms timer.
                long millis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer( millis, 100 )
                {
                    @Override
                    public void onFinish()
                    {
                        // Unlike the first countdown, this finish plays no alert and speaks
                        // nothing before switching screens.
                        if (paused || skipping) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentD());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ( !paused && !skipping ) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // pauseSeconds*10 converts milliseconds left into percent of the rest:
                            // with 45 s, 22,500 / 450 = 50.
                            progressBar.setProgress( (int) (millisUntilFinished / (pauseSeconds * 10) ) );
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The flag check here is what halts the countdown after a pause;
                            // remainingMillis keeps its last unpaused value.
                            cancel();
                        }
                    }

                };
                timer.start();
            }
        });

        // Start
		if (timer != null) {
			// Only non-null when onCreateView runs again on the same instance; cancelling then
			// prevents two countdowns from both navigating.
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
                // "pito" is treated as on unless it was stored as false.
                if( preferences.getBoolean("pito", true) ) {
                    AlertSound.playAlert(getContext());
                }
                if ( preferences.getBoolean("voz", true )) {
                    speech.speak( title );
                }

                progressBar.setProgress( 0 );
                replaceFragment(new ExerciseTimerFragmentD());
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
        // Opening another activity or backgrounding the app halts the countdown; onResume restarts
        // only the gif animation.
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

		// No addToBackStack call is made for this replacement of content_main.
		transaction.replace( R.id.content_main, someFragment );
		transaction.commit();
	}
	
}
