/*
 * Runs a timed rest screen for M07Act's eighth-numbered set of fields (title7, desc7, gif7,
 * video7), with the rest length taken from M07Act.restSeconds. A TickCountdownTimer counts down
 * and updates the seconds text and a progress bar. When it finishes, it beeps, speaks the title
 * and swaps in ExerciseFragmentOne. The buttons and lifecycle callbacks reach the timer only
 * through the shared fields isPaused, mIsFinish and millisRemaining. Either flag makes a running
 * timer cancel itself on its next tick, and continue restarts the count from millisRemaining.
 */
package app.pause14;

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

import app.exercise3.ExerciseFragmentOne;
import app.exercise3.ExerciseTimerFragmentC2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment7 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    /**
     * Rest length in whole seconds. It also scales the progress value, so it must be above zero or
     * the progress division in onTick divides by zero.
     */
    private int tiempoPausa;
    String titulo;
    String ejer6titulo;
    /**
     * Set true by the info, pause, back and forward buttons and by onPause. Every timer callback
     * checks it together with mIsFinish.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set true only by back and forward, which also replace this fragment, so any tick or finish
     * that still arrives afterwards does nothing.
     */
    private boolean mIsFinish = false;
    /**
     * Last remaining time seen by a tick, in ms. It stays 0 until the first tick and is where a
     * continue press restarts.
     */
    private long millisRemaining = 0;
    private SpeechHelper speaker = null;
    String descripcion;
    String gif, video;
    private GifImageView gifImageView6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's title is kept only so the back button can announce it.
        ejer6titulo = M07Act.title6;
        titulo = M07Act.title7;
        descripcion = M07Act.desc7;
        gif = M07Act.gif7;
        video = M07Act.video7;
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(titulo);
        gifImageView6 = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView6);
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this icon is 100 px tall whatever the screen density.
        ejer7.getLayoutParams().height = 100;
        final String finalTitulo7 = titulo;
        final String finalDesc7 = descripcion;
        final String finalGif7 = gif;
        final String finalVideo7 = video;
        final LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen halts the rest. Nothing clears the flag on return, so
                // the user resumes with continue.
                gifImageView6.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo7);
                intent.putExtra("desc", finalDesc7);
                intent.putExtra("gif", finalGif7);
                intent.putExtra("video", finalVideo7);
                startActivity(intent);
            }
        });
        TextView textView4 = (TextView) view.findViewById(R.id.textPausa);
        textView4.setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless restSeconds is a plain integer string.
        tiempoPausa = Integer.parseInt(M07Act.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half around, so the bar draws mirrored and drains toward the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Multiplied as int, then widened: 30 s gives 30000 ms.
        long millisFuture = tiempoPausa * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView6.stopAnimation();
                // The timer is not cancelled here. It stops itself at its next tick when it sees
                // this flag, leaving millisRemaining for continue.
                isPaused = true;

                if (prefs.getBoolean("voz", true)) {
                    String sntitle = getResources().getString(R.string.sn_pause);
                    speaker.speak(sntitle);
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                // Both flags are set before replacing, so the old timer neither keeps ticking nor
                // runs a second replacement from its onFinish.
                mIsFinish = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(ejer6titulo);
                }
                replaceFragment(new ExerciseTimerFragmentC2());

            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                mIsFinish = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Forward opens the same fragment the countdown opens at its end, but without the
                // alert sound.
                replaceFragment(new ExerciseFragmentOne());

            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String sntitle = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sntitle);
                }
                gifImageView6.startAnimation();
                isPaused = false;
                mIsFinish = false;

                // Resume the countdown from the time left when it was paused
                if (timer != null) {
                    // Cancelling first keeps two timers from driving the text and bar at once if
                    // continue is pressed while the count still runs.
                    timer.cancel();
                }
                // Restarts from the last recorded tick, up to one 100 ms interval behind the
                // paused moment. Before any tick, millisRemaining is still 0.
                timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (isPaused || mIsFinish) {
                            cancel();
                        } else {

                            // Integer division floors, so 2999 ms shows 2.
                            timerText.setText(String.valueOf(millisRemaining / 1000));
                            // Gives a value from 0 to 100: with a 30 s rest, 15000 / 300 = 50.
                            int progress = (int) (millisRemaining / (tiempoPausa * 10));
                            progressBar.setProgress(progress);
                            // The qualified name is needed because the parameter shadows the
                            // field.
                            ExercisePauseFragment7.this.millisRemaining = millisRemaining;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this finish plays no alert, speaks nothing
                        // and leaves the bar as it is.
                        if (isPaused || mIsFinish) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentOne());
                    }
                };
                timer.start();


            }
        });

        // This first countdown starts as soon as the view is built, with ticks about every 100 ms.
        // It stops early at the flag check inside onTick, or when continue cancels it.
        if (timer != null) {
            // The fragment, and so this field, can outlive its view, so a rebuilt view first
            // cancels any earlier timer.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisFuture, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (isPaused || mIsFinish) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisRemaining / 1000));
                    int progress = (int) (millisRemaining / (tiempoPausa * 10));
                    progressBar.setProgress(progress);
                    ExercisePauseFragment7.this.millisRemaining = millisRemaining;

                }
            }

            @Override
            public void onFinish() {

                if (isPaused || mIsFinish) {
                    return;
                }
                // Both sound settings count as on when the preference was never stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Ticks come about every 100 ms, so the last one can leave the bar above zero.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragmentOne());
            }
        };
        timer.start();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView6.stopAnimation();
        // onStart does not clear this flag, so after leaving and returning the rest stays halted
        // until continue is pressed.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF even while the countdown is halted.
        gifImageView6.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView6.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main of the parent manager. commit()
        // schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
