/*
 * Shows the rest countdown before the exercise described by CoolEnt04's title09, desc09, gifUrl09
 * and videoUrl09 fields, keeping title08 as the previous exercise's title. onCreateView wires the
 * buttons and starts a TickCountdownTimer lasting timeRest seconds. The timer callbacks and button
 * handlers share the go and back flags and the remaining time in diferencia. Pausing or navigating
 * sets a flag so the timer cancels at its next tick, and continue starts a new timer from
 * diferencia. Previous opens ExerciseTimerFragment8, while next and the end of the countdown open
 * ExerciseFragment.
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

import app.exercise9.ExerciseFragment;
import app.exercise9.ExerciseTimerFragment8;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseNextFragment extends Fragment {

    private SpeechHelper mTTS = null;

    String titulo;
    String descripcion;
    String gif;
    String video;
    String titulo_anterior;
    // go: paused by the user, back: moved on to another exercise
    private boolean go = false;
    private TickCountdownTimer timer;
    private boolean back = false;


    private TextView timertxt;

    /**
     * Pause length in seconds from CoolEnt04.timeRest, used both for the initial duration and as
     * the base of the progress percentage.
     */
    private int restSeconds;
    /**
     * Remaining milliseconds at the last tick that ran with both flags clear; it is 0 until such a
     * tick has run and is the start value for a resumed timer.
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

        titulo_anterior = CoolEnt04.title08;
        titulo = CoolEnt04.title09;
        descripcion = CoolEnt04.desc09;
        gif = CoolEnt04.gifUrl09;
        video = CoolEnt04.videoUrl09;


        TextView txtTitulo = (TextView) rootView.findViewById(R.id.titulo);
        txtTitulo.setText(titulo);


        imageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide only fetches the GIF; the animation is started and stopped separately by the
        // handlers and lifecycle methods.
        Glide.with(this).load(gif).into(imageView);


        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is a pixel value, independent of screen density.
        ejer.getLayoutParams().height = 100;

        // Locals captured by the info handler, so DetailActCls receives the values present when
        // the view was created.
        final String titulo1 = titulo;
        final String desc1 = descripcion;
        final String gif1 = gif;
        final String video1 = video;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.stopAnimation();
                // Setting go makes the next tick cancel the countdown, leaving diferencia at the
                // time left for continue.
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

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-integer timeRest, and then the
        // view is not built.
        restSeconds = Integer.parseInt(CoolEnt04.timeRest);


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar draws from the other end as the percentage shrinks.
        progressBar.setRotation(180);
        timertxt = (TextView) rootView.findViewById(R.id.timer);
        mTTS = new SpeechHelper();

        mTTS.init(getContext());

        // The int product is widened only after multiplying, so restSeconds must stay below 2,147,484.
        // Example: 20 seconds gives 20000 ms.
        final long durationMillis = restSeconds * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.stopAnimation();
                // Only go is set; the next onTick cancels the timer and onFinish returns early, so
                // no navigation happens while paused.
                go=true;


                // voz defaults to true, so speech is on unless false was stored; every spoken line
                // here checks it.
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
                // Both flags stop the running timer and keep its onFinish from navigating again
                // after this replace.
                go=true;
                back=true;
                if (sharedPrefs.getBoolean("voz", true)) {
                    mTTS.speak(titulo_anterior);
                }
                Fragment c = new ExerciseTimerFragment8();
                showFragment(c);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go=true;
                back=true;
                if (sharedPrefs.getBoolean("voz", true)) {
                    mTTS.speak(titulo);
                }
                // Next goes to ExerciseFragment, the same target the countdown reaches when it
                // ends.
                Fragment c = new ExerciseFragment();
                showFragment(c);
            }
        });

        ImageView restart = (ImageView) rootView.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPrefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    mTTS.speak(text);
                }
                imageView.startAnimation();
                go=false;
                back=false;
                // The old timer is cancelled before a new one is built from diferencia, so only
                // one countdown runs at a time.
                if (timer != null) {
                    timer.cancel();
                }
                // This timer's onFinish just opens ExerciseFragment; it plays no alert, speaks
                // nothing and leaves the progress bar as it was.
                timer = new TickCountdownTimer(diferencia, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!go && !back) {
                            long timeDisplay = millisUntilFinished / 1000;
                            timertxt.setText(String.valueOf(timeDisplay));
                            // remaining time in percent of the whole pause
                            int posicionProgressBar = (int) (millisUntilFinished / (restSeconds * 10));
                            // Example: with restSeconds = 20, the divisor is 200, and 5000 ms left
                            // gives 25 percent.
                            progressBar.setProgress(posicionProgressBar);
                            diferencia = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (go || back) {
                            return;
                        }
                        Fragment c = new ExerciseFragment();
                        showFragment(c);
                    }
                };
                timer.start();

            }
        });




        // timer is null on the first call; cancelling covers a repeated onCreateView on the same
        // instance.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length timer with a 100 ms tick.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!go && !back) {
                    // Truncating division: 2999 ms left is shown as 2.
                    long timeDisplay = millisUntilFinished / 1000;
                    timertxt.setText(String.valueOf(timeDisplay));
                    // remaining time in percent of the whole pause
                    int posicionProgressBar = (int) (millisUntilFinished / (restSeconds * 10));
                    progressBar.setProgress(posicionProgressBar);
                    // Each tick saves the remainder, so a pause then continue resumes within one
                    // 100 ms tick of where it stopped.
                    diferencia = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (go || back) {
                    return;
                }
                // With pito and voz both at their default true, the end of the pause plays the
                // alert, speaks the next title, clears the bar and shows ExerciseFragment.
                if (sharedPrefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPrefs.getBoolean("voz", true)) {
                    mTTS.speak(titulo);
                }
                progressBar.setProgress(0);
                Fragment c = new ExerciseFragment();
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
        // go stays set after onStart restarts the animation, so after returning from another
        // screen the countdown resumes only through continue.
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
        // Swaps the content_main container through the parent fragment manager; the asynchronous
        // commit applies once the current callback has returned.
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
