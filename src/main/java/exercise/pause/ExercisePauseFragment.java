/*
 * Runs the rest countdown shown before the exercise whose title, description, GIF and video come
 * from the title08, desc08, gifUrl08 and videoUrl08 static fields of CoolEnt04, with title07 kept
 * as the previous exercise's title. onCreateView binds the views, wires the info, pause, previous,
 * next and continue buttons, and starts a TickCountdownTimer of timeRest seconds. The timer
 * callbacks and the buttons share the go and next flags and the remaining time in diferencia. A
 * set flag makes the next tick cancel the timer and makes onFinish do nothing, and continue builds
 * a fresh timer from diferencia. When the countdown ends, or on a navigation button, showFragment
 * swaps in another exercise fragment.
 */
package exercise.pause;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise9.ExerciseTimerFragment7;
import app.exercise9.ExerciseTimerFragment8;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment extends Fragment {

    private SpeechHelper mTTS = null;

    String titulo;
    String descripcion;
    String gif;
    String video;
    String titulo_anterior;
    // go: paused by the user, next: moved on to another exercise
    private boolean go = false;
    private TickCountdownTimer timer;
    private boolean next = false;


    private TextView timertxt;

    /**
     * Whole pause length in seconds, parsed once from CoolEnt04.timeRest; the tick handlers also
     * use it as the base of the progress percentage.
     */
    private int restSeconds;
    /**
     * Milliseconds left at the last tick that ran while go and next were both false; the continue
     * button restarts from this value, and it stays 0 until such a tick has run.
     */
    private long diferencia = 0L;
    private ProgressBar progressBar;
    private SharedPreferences sharedPrefs;
    private GifImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        titulo_anterior = CoolEnt04.title07;
        titulo = CoolEnt04.title08;
        descripcion = CoolEnt04.desc08;
        gif = CoolEnt04.gifUrl08;
        video = CoolEnt04.videoUrl08;

        TextView txtTitulo = (TextView) rootView.findViewById(R.id.titulo);
        txtTitulo.setText(titulo);

        imageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide only loads the GIF here; playback is driven by the startAnimation and
        // stopAnimation calls in the handlers and lifecycle methods.
        Glide.with(this).load(gif).into(imageView);




        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall regardless of screen
        // density.
        ejer.getLayoutParams().height = 100;

        // The info click handler captures these locals, so the detail screen gets the values as
        // they were when the view was built.
        final String titulo1 = titulo;
        final String desc1 = descripcion;
        final String gif1 = gif;
        final String video1 = video;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details sets go, so the next tick cancels the countdown and
                // diferencia keeps the time left for the continue button.
                imageView.stopAnimation();
                go=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        TextView txtTitlePause = (TextView) rootView.findViewById(R.id.textPausa);
        txtTitlePause.setText(R.string.preparate);

        sharedPrefs= PreferenceManager.getDefaultSharedPreferences(getContext());



        // Integer.parseInt throws NumberFormatException when timeRest is not a plain decimal
        // integer, and then the view is never built.
        restSeconds = Integer.parseInt(CoolEnt04.timeRest);


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar draw from the opposite end as the remaining-time
        // percentage falls.
        progressBar.setRotation(180);
        timertxt = (TextView) rootView.findViewById(R.id.timer);
        mTTS = new SpeechHelper();

        mTTS.init(getContext());

        // restSeconds * 1000 is multiplied as an int before it is widened to long, so restSeconds has to
        // stay below 2,147,484 seconds. Example: 30 seconds gives 30000 ms.
        final long durationMillis = restSeconds * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.stopAnimation();
                // Setting go alone stops the countdown: the next onTick cancels the timer, and
                // onFinish returns early if it still fires.
                go=true;


                // The voz preference defaults to true, so speech stays on unless false was saved;
                // the same check guards every spoken line here.
                if (sharedPrefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    mTTS.speak(text);
                }

            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself and its onFinish cannot
                // replace the fragment a second time after this navigation.
                go=true;
                next=true;
                if (sharedPrefs.getBoolean("voz", true)) {
                    mTTS.speak(titulo_anterior);
                }
                Fragment c = new ExerciseTimerFragment7();
                showFragment(c);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go=true;
                next=true;
                if (sharedPrefs.getBoolean("voz", true)) {
                    mTTS.speak(titulo);
                }
                // The next button and the natural end of the first countdown both lead to
                // ExerciseTimerFragment8.
                Fragment c = new ExerciseTimerFragment8();
                showFragment(c);
            }
        });

        ImageView restart = (ImageView) rootView.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resuming starts a new timer from the saved remainder; the old one is
                // cancelled first.
                if (sharedPrefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    mTTS.speak(text);
                }
                imageView.startAnimation();
                go=false;
                next=false;

                if (timer != null) {
                    timer.cancel();
                }
                // Runs for diferencia milliseconds, the remainder from the last tick before
                // pausing. Its onFinish only switches to ExerciseTimerFragment8, without the alert
                // sound, spoken title or progress reset of the first timer.
                timer = new TickCountdownTimer(diferencia, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!go && !next) {
                            long timeDisplay = millisUntilFinished / 1000;
                            timertxt.setText(String.valueOf(timeDisplay));
                            // remaining time in percent of the whole pause
                            int posicionProgressBar = (int) (millisUntilFinished / (restSeconds * 10));
                            // Example: with restSeconds = 30, the divisor is 300, and 15000 ms left
                            // gives 15000 / 300 = 50 percent.
                            progressBar.setProgress(posicionProgressBar);
                            diferencia = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (go || next) {
                            return;
                        }
                        Fragment c = new ExerciseTimerFragment8();
                        showFragment(c);
                    }
                };
                timer.start();

            }
        });



        // On the first call timer is null; cancelling first keeps a single timer alive if
        // onCreateView runs again on this instance.
        if (timer != null) {
            timer.cancel();
        }
        // The first timer covers the full durationMillis and ticks every 100 ms.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!go && !next) {
                    // Integer division truncates, so 2999 ms left shows as 2.
                    long timeDisplay = millisUntilFinished / 1000;
                    timertxt.setText(String.valueOf(timeDisplay));
                    // remaining time in percent of the whole pause
                    int posicionProgressBar = (int) (millisUntilFinished / (restSeconds * 10));
                    progressBar.setProgress(posicionProgressBar);
                    // Recording the remainder on each tick lets pause followed by continue resume
                    // from here, to within one 100 ms tick.
                    diferencia = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (go || next) {
                    return;
                }
                // The pito preference, default true, controls the alert sound and voz the spoken
                // title of the coming exercise; both run before the progress bar is cleared and
                // ExerciseTimerFragment8 replaces this fragment.
                if (sharedPrefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPrefs.getBoolean("voz", true)) {
                    mTTS.speak(titulo);
                }
                progressBar.setProgress(0);
                Fragment c = new ExerciseTimerFragment8();
                showFragment(c);
            }
        };
        timer.start();

        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
        imageView.stopAnimation();
        // Leaving the screen, such as for DetailActCls or after a replace, sets go so the
        // countdown stops at its next tick; onStart restarts only the animation and leaves go set,
        // so the countdown resumes solely through the continue button.
        go = true;
    }

    @Override
    public void onStart() {
        super.onStart();
       imageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        imageView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever sits in content_main through the parent fragment manager; commit is
        // asynchronous, so the swap happens after the current callback returns.
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
