/*
 * Shows the rest between exercises for the exercise described by M01Act's second set of static
 * fields, with the first title announced by the left arrow. onCreateView fills the screen and
 * starts a countdown of restSeconds seconds ticking every 100 ms; unless paused or skipped is set,
 * each tick writes the seconds label, the progress bar and remainingMillis. Pausing, opening the
 * info panel or onPause sets paused so the next tick cancels the countdown, and continue begins a
 * fresh one from remainingMillis. The arrows and a finished countdown move on through
 * openFragment, and skipped stops a later finish from moving on again.
 */
package app.exercise25;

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

import app.exercise.timer5.ExerciseOneFragment;
import app.exercise.timer5.ExerciseTimerNavFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseTwo2 extends Fragment {

    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private int seconds;
    private SharedPreferences preferences;
    String title, description, gifUrl,videoUrl;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue; ticks that see
     * it raised cancel their countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows once they have navigated, so a later finish returns early.
     */
    private boolean skipped=false;
    /**
     * Last remaining time recorded by an unpaused tick; continue starts from it.
     */
    private long remainingMillis=0;
    private GifImageView gifView;

    /**
     * Only the left arrow speaks this.
     */
    String previousTitle;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from M01Act's static fields every time the view is created.
        previousTitle=M01Act.title01;

        title = M01Act.title02;
        description = M01Act.desc02;
        gifUrl = M01Act.gifUrl02;
        videoUrl=M01Act.videoUrl02;
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseTwo2.this).load(gifUrl).into(gifView);

        // aqui va el thumbnail
        ImageView ima2 = view.findViewById(R.id.ejer2);
        ima2.setImageResource(R.drawable.ic_ejercicios);
        int color2 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ima2.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, and is set before layout.
        ima2.getLayoutParams().height=100;

        // Final locals so the anonymous listener can capture the values.
        final String titleText = title, descriptionText = description, gifUrlText = gifUrl, videoUrlText = videoUrl;
        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifView.stopAnimation();

                // Detener progressbar
                paused = true;

                // With paused already set, the countdown halts while details are shown, and stays
                // halted after return until continue.
                Intent intent = new Intent(ExercisePauseTwo2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video",videoUrlText);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Preferencias de voz y pitidos
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // set progress bar y giro
        seconds = Integer.parseInt(M01Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-round rotation makes the bar shrink toward the other side as progress drops.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);


        //region voz
        speaker = new SpeechHelper();
        // Shared by every spoken prompt of this fragment.
        speaker.init(getContext());
        //endregion

        final long initialCountdown = seconds * 1000;


        //region boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //detener el gif
                gifView.stopAnimation();
                // pausa o paross
                paused = true;

                // The "voz" and "pito" preferences are treated as on when never saved.
                if (preferences.getBoolean("voz", true)) {
                    String text = ExercisePauseTwo2.this.getResources().getString(R.string.sn_pause);
                    speaker.speak(text);

                }
            }
        });
        //endregion


        // Botones pause
        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags cancels the running countdown at its next tick and makes its
                // onFinish return early, so only this navigation occurs.
                paused=true;
                skipped=true;
                if(preferences.getBoolean("voz",true)){
                    String title=previousTitle;
                    speaker.speak(title);
                }
                // Goes back to ExerciseOneFragment after announcing the first title.
                openFragment(new ExerciseOneFragment());
            }
        });
        ImageView  right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                skipped=true;
                if(preferences.getBoolean("voz",true)){
                    String title=ExercisePauseTwo2.this.title;
                    speaker.speak(title);
                }
                // Skips the rest and opens ExerciseTimerNavFragment, the same target both
                // countdowns reach when they end.
                openFragment(new ExerciseTimerNavFragment());
            }
        });
        ImageView  continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hablar con sonido activo
                if (preferences.getBoolean("voz", true)) {
                    String text = ExercisePauseTwo2.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                //continuar el gif
                gifView.startAnimation();

                // Example: a last unpaused tick of 21700 ms gives a new 21700 ms countdown whose
                // label starts at 21.
                long longTime=remainingMillis;

                // Iniciar el timer
                paused = false;
                skipped = false;
                // Cancelling first means repeated presses never leave two countdowns driving the
                // bar and navigating.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(longTime, 100) {

                    @Override
                    public void onFinish() {
                        // After a resume the countdown ends silently, with no alert or title, and
                        // just opens the next fragment.
                        if (paused || skipped) {
                            return;
                        }
                        openFragment(new ExerciseTimerNavFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused&&!skipped) {



                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Share of the full rest still left, in percent: with seconds = 40,
                            // 10000 ms left gives 10000 / 400 = 25, and 40000 ms gives 100.
                            // M01Act.restSeconds has to hold a positive whole number, because
                            // parsing throws otherwise and zero makes the divisor zero.
                            progressBar.setProgress((int) (millisUntilFinished / (seconds * 10)));

                            remainingMillis=millisUntilFinished;
                        }else{
                            // This cancel is what stops a paused or skipped countdown; the flags
                            // alone only skip the updates.
                            cancel();
                        }

                    }

                };
                timer.start();



            }
        });
        // Count Down Timer
        if (timer != null) {
            // Present only when the view is rebuilt on the same instance; cancelling prevents two
            // countdowns running side by side.
            timer.cancel();
        }
        // The rest length is seconds * 1000, multiplied as an int and then widened to long.
        timer = new TickCountdownTimer(initialCountdown, 100) {

            @Override
            public void onFinish() {

                // Finishing has no effect once a flag is set.
                if (paused || skipped) {
                    return;
                }
                //sonido de alerta
                if (preferences.getBoolean("pito", true)) {
                    // Beeps only with "pito" on, then speaks the title only with "voz" on.
                    AlertSound.playAlert(ExercisePauseTwo2.this.getContext());
                }

                //hablar
                if (preferences.getBoolean("voz", true)) {
                    String title=ExercisePauseTwo2.this.title;
                    speaker.speak(title);
                }

                //setear barra en 0
                progressBar.setProgress(0);

                // Same destination as the right arrow.
                openFragment(new ExerciseTimerNavFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused&&!skipped) {



                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    progressBar.setProgress((int) (millisUntilFinished / (seconds * 10)));

                    remainingMillis=millisUntilFinished;
                }else{
                    cancel();
                }
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        //  Detener el gif
        gifView.stopAnimation();

        // The countdown cancels at the next tick after this; onResume restarts only the gif, so
        // continue is needed to resume timing.
        paused=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continuar el gif
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener el gif
        gifView.stopAnimation();

    }

    public void openFragment(Fragment fragment) {
        // Replaces the fragment in content_main with the one given, with no back-stack entry, so
        // Back does not come back to this rest screen.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
