/*
 * Runs the rest screen before exercise 4 of the PainEnt04 routine. It shows that exercise's title
 * and GIF and counts down PainEnt04.restSeconds. At the end it replaces itself with
 * ExerciseFragment4, after an optional alert sound and spoken title. Buttons and lifecycle
 * callbacks never cancel a timer directly: they set the shared paused and skipped flags, and the
 * live timer cancels itself on its next tick and ignores its own onFinish. remainingMillis keeps
 * the last time shown, so continue can start a new timer from there, while the timer field holds
 * the countdown that should be running.
 */
package app.pause5;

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

import app.exercise17.ExerciseFragment4;
import app.exercise17.ExerciseTimerThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PausePainFragment4 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Rest length in seconds, taken from PainEnt04.restSeconds; it sets the first countdown and
     * scales every progress value.
     */
    private int durationSeconds;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue; while it is
     * true each tick cancels its timer and onFinish returns early.
     */
    private boolean paused = false;
    /**
     * Latest countdown started; it is cancelled before another one is started, so at most one is
     * left updating the views.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the left and right buttons before they navigate; it blocks ticks and onFinish just
     * as paused does.
     */
    private boolean skipped = false;
    /**
     * Time left at the last tick that ran with both flags false; continue restarts from it, and it
     * is 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * leftTitle is spoken by the left button; the other four belong to exercise 4 and feed the
     * title, the GIF and the detail screen.
     */
    String leftTitle, title, description, gifUrl, videoUrl;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Slot 3 holds the previous exercise, so only leftTitle reads it; every other value comes
        // from slot 4.
        leftTitle = PainEnt04.exerciseTitle3;
        title = PainEnt04.exerciseTitle4;
        description = PainEnt04.exerciseDesc4;
        gifUrl = PainEnt04.exerciseGif4;
        videoUrl = PainEnt04.exerciseVideo4;


        TextView titulo = (TextView) fragmentView.findViewById(R.id.titulo);
        titulo.setText(title);




        // 1. GifImageView'ı bul
        gifView = fragmentView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imageView1 = fragmentView.findViewById(R.id.ejer4);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        imageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
        // The value is in pixels, not dp, so the icon's physical size changes with screen density.
        layoutParams.height = 100; // Establecer la altura



        // The info listener sends these locals, so the extras carry what PainEnt04 held when this
        // view was built.
        final String titleCopy = title;
        final String descriptionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        LinearLayout infoBtn = fragmentView.findViewById(R.id.info);

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details counts as a pause: the next tick cancels the countdown, and
                // it resumes only when continue is tapped after coming back.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", descriptionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);
            }
        });

        TextView mensajePausa = fragmentView.findViewById(R.id.textPausa);
        // Añadir texto de ejercicio
        mensajePausa.setText(R.string.preparate );

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException unless restSeconds is a plain integer; the
        // value must also be non-zero, because durationSeconds * 10 is the divisor on every tick.
        durationSeconds = Integer.parseInt(PainEnt04.restSeconds);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the side opposite its default as the rest
        // runs out.
        progressBar.setRotation(180);
        timerText = fragmentView.findViewById(R.id.timer);

        // Every spoken prompt goes through this helper and is gated by the voz preference, which
        // counts as on when unset.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        long restTimeMillis = durationSeconds * 1000;












        //Iniciální tlačítka - volby
        ImageView pause = fragmentView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and raises the flag; the timer cancels itself at its
                // next tick, leaving remainingMillis at the last value shown.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String promptText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(promptText);
                }
            }
        });

        ImageView left = fragmentView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the swap makes the old countdown stop at its next
                // tick, so its onFinish cannot replace this fragment a second time.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(leftTitle);
                }

                // Going back opens ExerciseTimerThirdFragment, and the text just spoken is the
                // slot 3 title.
                ExerciseTimerThirdFragment p1 = new ExerciseTimerThirdFragment();

                replaceFragment(p1);
            }
        });

        ImageView right = fragmentView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead opens exercise 4 at once; the flags keep the abandoned countdown
                // from navigating too.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                ExerciseFragment4 p1 = new ExerciseFragment4();
                replaceFragment(p1);
            }
        });















        // Botones
        ImageView continuar = fragmentView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String promptText = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(promptText);
                }

                // Continue is the only code that lowers the flags, so it is the only way a stopped
                // countdown starts again.
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it. The old timer is cancelled below before the new one starts.
                paused = false;
                skipped = false;

                // The new timer starts from remainingMillis: paused with 12400 ms left, it counts
                // those 12.4 s, not the full rest.
                TickCountdownTimer restTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Shown seconds are truncated, so 2900 ms left displays 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole rest period
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Only live ticks store the time, so a stopped timer leaves the value
                            // that continue resumes from.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // A resumed countdown ends without the alert sound or spoken title and opens
                // ExerciseFragment4 directly.
                ExerciseFragment4 p1 = new ExerciseFragment4();
                replaceFragment(p1);
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = restTimer;
                restTimer.start();
            }
        });

        // Countdown parameters
        TickCountdownTimer restTimer = new TickCountdownTimer(restTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole rest period
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // onPause raises paused, so a countdown that would end while the screen is in the
                // background returns here instead of committing a fragment transaction.
                if (paused || skipped) {
                    return;
                }
                // pito gates the alert sound and voz the spoken title; both count as on when
                // unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                // Empties the bar before the swap, whatever value the last tick left.
                progressBar.setProgress(0);
                ExerciseFragment4 p1 = new ExerciseFragment4();
                replaceFragment(p1);
            }
        };
        // timer is non-null here only when this fragment's view was created before; that earlier
        // countdown is cancelled so two do not tick together.
        if (timer != null) {
            timer.cancel();
        }
        timer = restTimer;
        restTimer.start();


        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deteniendo la reproducción del GIF cuando el fragmento entra en segundo plano
        gifView.stopAnimation();
        // onResume restarts only the GIF and does not lower this flag, so after returning the
        // countdown stays stopped until continue is tapped.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reanudando la reproducción del GIF cuando el fragmento vuelve al primer plano
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Deteniendo la reproducción del GIF cuando el fragmento ya no es visible para el usuario
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment)
    {
        // replace swaps whatever fragment occupies R.id.content_main for the given one, and commit
        // schedules that change on the main thread rather than running it at once.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
