/*
 * Runs one cool-down exercise screen: the title and animated GIF from CoolEnt02's 06 fields, a
 * countdown of CoolEnt02.secondsWork seconds with a progress bar, and buttons to pause, resume,
 * open details or jump to a neighbouring screen. The fields paused and skipped are shared by the
 * buttons, lifecycle callbacks and the running TickCountdownTimer: handlers only set them, and the
 * timer cancels itself on its next tick. remainingMillis holds the last ticked time so resume can
 * build a new timer from it. When time runs out, onTimerFinished plays the optional alert and
 * speech and swaps in ExercisePauseFragment7.
 */
package app.exercise;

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

import app.exercise.pause28.ExercisePauseFragment6;
import app.exercise.pause28.ExercisePauseFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class CoolDownTimerFragmentA extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered; those
     * listeners only run on clicks, which arrive after the view is returned.
     */
    private SpeechHelper speaker = null;
    private int totalSeconds;
    /**
     * Set by pause, info, skip and onPause; a running timer only sees it on its next tick, so
     * stopping can lag by up to one 100 ms interval.
     */
    private boolean paused = false;
    /**
     * Set only by the left and right buttons, so the old timer's onFinish cannot call
     * onTimerFinished and replace the fragment a second time.
     */
    private boolean skipped = false;
    String title,description, gifUrl,videoUrl,speechText;
    private SharedPreferences preferences;
    private long remainingMillis = 0; // ms restantes en el timer
    /**
     * Resume cancels and replaces this instance, so two timers do not tick into remainingMillis at
     * once.
     */
    private TickCountdownTimer timer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // The 06 fields describe this exercise, while speechText takes title07, the name announced
        // before moving on.
        title = CoolEnt02.title06;
        description = CoolEnt02.desc06;
        gifUrl = CoolEnt02.gif06;
        videoUrl =CoolEnt02.video06;
        speechText = CoolEnt02.title07;


        TextView tv = vista.findViewById(R.id.titulo);
        tv.setText(title);

        gifImageView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        // Final copies let the anonymous listener use the values as they were at view creation.
        final String tituloFinal =title;
        final String descFinal =description;
        final String gifFinal =gifUrl;
        final String videoFinal = videoUrl;





        ImageView ejer6 = (ImageView) vista.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        // LayoutParams height is in pixels and is changed on the params object in place.
        params.height = 100;

        LinearLayout linearLayout = vista.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses like the pause button; nothing restarts the timer on
                // return, so the user presses continue.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  tituloFinal);
                intent.putExtra("desc", descFinal );
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });




        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException unless secondsWork is an integer string, and it must be
        // nonzero because the progress formula divides by totalSeconds * 10.
        totalSeconds = Integer.parseInt( CoolEnt02.secondsWork);

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first onTick
                // would see paused and cancel it at once.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                long tiempo = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12900 ms left shows as 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full duration still left: with totalSeconds
                            // 30 and 15000 ms left, 15000 / 300 = 50. It is always measured
                            // against the full duration, also after a resume.
                            int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer stopped by pause or skip must not advance to the next screen.
                        if (paused || skipped) {
                            return;
                        }

                        onTimerFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toSpeak);
                }
            }
        });

        ImageView pausa = (ImageView) vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                String toSpeak;
                if (preferences.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
                // Only the flag changes here; the timer cancels itself on its next tick and
                // remainingMillis keeps the last ticked value for continue.
                paused = true;
            }
        });

        ImageView left = (ImageView) vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                String toSpeak;
                if (preferences.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    // Speaks this exercise's own title, whereas right and the finish path speak
                    // speechText.
                    speaker.speak(toSpeak + title);
                }
                // Left goes to ExercisePauseFragment6; right and a finished countdown go to
                // ExercisePauseFragment7.
                replaceFragment(new ExercisePauseFragment6());
            }
        });

        ImageView right = (ImageView) vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                String toSpeak;
                if (preferences.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    speaker.speak(toSpeak + speechText);
                }
                replaceFragment(new ExercisePauseFragment7());
            }
        });




        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180f);
        timerText = (TextView) vista.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Inicia el temporizador
        long totalCurrent = totalSeconds * 1000;
        // The first run covers the full totalSeconds; later runs come from continue and start at
        // remainingMillis.
        timer = new TickCountdownTimer(totalCurrent, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }

                onTimerFinished();
            }
        };
        timer.start();

        return vista;
    }

    /**
     * Reached only from a timer's onFinish while neither flag is set. The bar is zeroed because
     * the last tick can leave it above 0. The pito preference gates the alert and voz the spoken
     * next title, and both default to on.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            speaker.speak(toSpeak + speechText);
        }
        replaceFragment(new ExercisePauseFragment7());
    }

    // detiene la animación y el temporizador
    @Override
    public void onPause() {
        super.onPause();
        // The paused flag makes the timer cancel itself on its next tick; onStart restarts only
        // the animation, so the countdown stays stopped until continue is pressed.
        gifImageView.stopAnimation();
        paused = true;
    }
    // reanuda la animación
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    // detiene la animación
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack; commit is
        // asynchronous, so the swap happens after the calling handler returns.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
