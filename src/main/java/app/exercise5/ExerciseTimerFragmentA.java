/*
 * Runs one timed exercise screen for the WEnt08 exercise1 entry. It fills the shared exercise
 * layout with that entry's title and GIF, then counts down WEnt08.exerciseSecondsText seconds with
 * a TickCountdownTimer that ticks every 100 ms. The ticks and the buttons share the isPaused and
 * IsClicked flags and the leftTimeInMilliseconds field: a pause sets a flag, the next tick cancels
 * the timer, and continuar builds a new timer from the saved remainder. When the countdown
 * completes, it beeps and speaks if the preferences allow, then replaces itself with
 * PauseFragmentOne. The right button jumps there directly, without the beep.
 */
package app.exercise5;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause2.PauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {

    /**
     * duracionName holds WEnt08.exercise2Title, which is spoken after the pausa string when this
     * screen hands over to the pause screen.
     */
    String gifUrl, titulo, desc, videoUrl,duracionName;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private TextView txtTimer;
    private  int duracion;
    private SpeechHelper mHelper = null;
    /**
     * isPaused is checked on every tick, so setting it is enough to make a running timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * IsClicked records that the right button already navigated away, so onFinish must not
     * navigate a second time.
     */
    private boolean IsClicked = false;
    /**
     * This is the remainder from the last tick that ran unpaused. continuar restarts from it, so a
     * pause loses at most about one tick interval.
     */
    private long leftTimeInMilliseconds = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        titulo =WEnt08.exercise1Title;
        desc = WEnt08.exercise1Desc;
        gifUrl = WEnt08.exercise1Gif;
        videoUrl = WEnt08.exercise1Video;
        duracionName = WEnt08.exercise2Title;

        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // These final copies let the anonymous info listener capture the values as they were when
        // the view was created.
        final String titulo2 = titulo;
        final String desc2 = desc;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the icon is 100 px tall at any screen density.
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and marks the screen paused. The countdown
                // cancels on its next tick and stays stopped after return until continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if the shared text is not an integer. The value
        // also scales the progress calculation below.
        duracion = Integer.parseInt(WEnt08.exerciseSecondsText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                IsClicked = false;
                // The timer resumes from the saved remainder, which is still 0 if no unpaused tick
                // has run yet.
                long l = leftTimeInMilliseconds;

                // Any previous timer is cancelled so that only one countdown writes the shared
                // fields and views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(l, 100) {
                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (!isPaused && !IsClicked) {
                            txtTimer.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                            // Remaining ms divided by duracion*10 gives the percent left. With
                            // duracion 30, 15000 / 300 = 50, and the full 30000 / 300 = 100.
                            int progressPercentage = (int) (leftTimeInMilliseconds / (duracion * 10));
                            progressBar.setProgress(progressPercentage);
                            ExerciseTimerFragmentA.this.leftTimeInMilliseconds = leftTimeInMilliseconds;
                        }
                        else
                            this.cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Only an uninterrupted countdown reaches resetTimer. A paused or
                        // already-navigated screen returns without beeping or switching fragments.
                        if (isPaused || IsClicked) {
                            return;
                        }
                        resetTimer();
                    }
                };
                timer.start();

                // The voz preference, on by default, gates every spoken cue. Here it announces the
                // resume.
                if (prefs.getBoolean("voz", true)) {
                    String texto   = getResources().getString( R.string.sn_weiter);
                    mHelper.speak(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String  texto  = getResources().getString(
                            R.string.sn_pause);
                    mHelper.speak(texto);
                }
                // Only the flag is set here. The running timer notices it on its next tick and
                // cancels itself, leaving leftTimeInMilliseconds ready for continuar.
                isPaused = true;
            }
        });

        // The left button does exactly what pausa does.
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener((new View.OnClickListener() {
            public void onClick(View paramView) {
                gifImageView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String  texto = getResources().getString(R.string.sn_pause);
                    mHelper.speak(texto);
                }
                isPaused = true;
            }
        }));
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // IsClicked is set before navigating so that the countdown's onFinish cannot also
                // call resetTimer and replace the fragment again.
                IsClicked = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString( R.string.pausa);
                    mHelper.speak(texto + duracionName);
                }
                showFragment(new PauseFragmentOne());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn from the opposite end as the percentage
        // falls.
        progressBar.setRotation(180);
        txtTimer = view.findViewById(R.id.timer);
        // The helper is created before the view is returned, so it exists before any listener
        // above can run.
        mHelper = new SpeechHelper();
        mHelper.init(getContext());

        long l = duracion * 1000;
        // The timer field outlives the view, so a timer left over from an earlier onCreateView on
        // this instance is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(l, 100) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                if (!isPaused && !IsClicked) {
                    txtTimer.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                    int progressPercentage = (int) (leftTimeInMilliseconds / (duracion * 10));
                    progressBar.setProgress(progressPercentage);
                    ExerciseTimerFragmentA.this.leftTimeInMilliseconds = leftTimeInMilliseconds;
                }
                else
                    this.cancel();
            }

            @Override
            public void onFinish() {
                 if (isPaused || IsClicked) {
                     return;
                 }
                 resetTimer();
            }
        };
        timer.start();

        return  view;
    }

    /**
     * Called only when the countdown finishes unpaused. It empties the bar, beeps if pito (on by
     * default) is set, speaks pausa plus duracionName if voz is set, then swaps to
     * PauseFragmentOne.
     */
    private void resetTimer() {

        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        if (prefs.getBoolean("voz", true)) {
            String texto = getResources().getString(
                    R.string.pausa);
            mHelper.speak(texto+duracionName);
        }
        showFragment(new PauseFragmentOne());
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. onStart restarts only the GIF, so the user
        // must press continuar to resume timing.
        isPaused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever occupies R.id.content_main in the parent manager. There is no
     * addToBackStack call, so back does not return to this screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
