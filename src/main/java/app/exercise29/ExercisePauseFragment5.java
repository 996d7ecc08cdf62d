/*
 * Shows a rest countdown before the eighth exercise of the CoolEnt10 set, with its title, animated
 * GIF and a highlighted position icon. onCreateView reads the exercise data from static CoolEnt10
 * fields, wires the info, pause, back, forward and continue buttons, and starts a countdown that
 * ticks every 100 ms. The handlers and the countdown share the paused and navigating flags and
 * remainingMillis: handlers only set the flags, and the next onTick or onFinish reads them.
 * remainingMillis is rewritten on each live tick so continuar can resume from the last shown time,
 * and each screen change goes through replaceContent.
 */
package app.exercise29;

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
import androidx.fragment.app.FragmentTransaction;

import app.exercise32.ExerciseTimerFragmentA;
import app.exercise32.ExerciseTimerFragmentB;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest screen shown before the eighth exercise. It counts down the shared rest time, then opens
 * ExerciseTimerFragmentB. Apart from continuar cancelling the held countdown, the paused and
 * navigating flags are the only way the running countdown is stopped.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Spoken when the back button is pressed, naming the exercise being returned to.
     */
    String previousTitle;
    String title;
    String description;
    String videoUrl;

    String gifUrl;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    private int seconds;
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean navigating = false;
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The seventh title feeds only the back button's speech; the eighth exercise's title,
        // text, GIF and video describe this screen.
        previousTitle = CoolEnt10.exerciseTitle07;
        title = CoolEnt10.exerciseTitle08;
        description = CoolEnt10.exerciseDesc08;
        gifUrl = CoolEnt10.exerciseGif08;
        videoUrl = CoolEnt10.exerciseVideo08;

        TextView textView = (TextView) rootView.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Marks this exercise's slot, ejer8, with the exercise icon tinted red; the height of 100
        // is in pixels.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they stand at this point.
        final String _titulo = title, _desc = description, _gif = gifUrl, _video = videoUrl;
        final LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown is not cancelled here. Setting paused makes its next tick,
                // within 100 ms, call cancel(), which also keeps onFinish from running.
                paused = true;
                // Passes the four values under the keys titulo, desc, gif and video.
                final Intent ii = new Intent(getContext(), DetailActCls.class);
                ii.putExtra("titulo", _titulo);
                ii.putExtra("desc", _desc);
                ii.putExtra("gif", _gif);
                ii.putExtra("video", _video);
                startActivity(ii);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless restSeconds is a plain integer; the value
        // sets both the total duration and the progress divisor.
        seconds = Integer.parseInt(CoolEnt10.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first countdown.
        long durationMillis = seconds * 1000;

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set, so the countdown cancels itself on its next tick and
                // remainingMillis keeps the last shown value for continuar.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String tx = getResources().getString(R.string.sn_pause);
                    speaker.speak(tx);
                }
            }
        });

        //INICIO CLICK ATRAS//
        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // navigating is set too, so a countdown that runs out before its next tick returns
                // from onFinish instead of committing a second replacement.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // Going back opens ExerciseTimerFragmentA.
                replaceContent(new ExerciseTimerFragmentA());
            }
        });
        //FIN CLICK ATRAS//

        //INICIO CLICK ADELANTE//
        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceContent(new ExerciseTimerFragmentB());
            }
        });
        //FIN CLICK ADELANTE//

        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String tx = getResources().getString(R.string.sn_weiter);
                    speaker.speak(tx);
                }
                gifView.startAnimation();
                // Both flags must be cleared before the new countdown starts, or its first tick
                // would see them and cancel it at once.
                paused = false;
                navigating = false;
                // Resumes from remainingMillis, the value stored by the last live tick, which is
                // still 0 if no tick has run. Unlike the first countdown, its onFinish plays no
                // alert and speaks no title before moving on.
                TickCountdownTimer timer =  new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceContent(new ExerciseTimerFragmentB());

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Cancelling the stored countdown first leaves a single countdown driving the
                // views, for example when continuar is pressed while the first one still runs.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // counts down the rest period, then moves on to the next exercise
        TickCountdownTimer timer =  new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // This check covers a countdown that ends before any tick has seen the flag, so a
                // pause or a button press still blocks the automatic move.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Zeroed here because the last tick can leave a small nonzero value on the bar.
                progressBar.setProgress(0);
                replaceContent(new ExerciseTimerFragmentB());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Both values use integer division: with seconds at 30, 14999 ms left shows 14
                    // and sets progress to 14999 / 300 = 49.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole rest period
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // countdown is null on the first call and is set only if onCreateView runs again on this
        // instance.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick; nothing here clears the
        // flag, so after returning, for example from DetailActCls, the rest stays stopped until
        // continuar is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only start and stop the GIF; they leave the countdown alone.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Swaps the content of content_main in the parent manager; commit schedules the change, so
     * code after a call still runs in this fragment.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
