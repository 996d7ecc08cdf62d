/*
 * Shows a countdown rest screen for the second entry, with title, description, GIF and video taken
 * from WaEnt07's 02 fields and the back button speaking the 01 title. A TickCountdownTimer counts
 * WaEnt07.restSeconds down on a text view and a rotated progress bar. The paused and leaving
 * flags, shared by every listener and by onPause, make a running tick cancel its timer, while
 * remainingMillis records the time left. Continue starts a fresh timer from that value. The end of
 * the countdown and the forward button replace the screen with ExerciseTimerNavFragment, and back
 * replaces it with ExerciseOneFragment.
 */
package app.exercise.pause20;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
import exercise3.ExerciseOneFragment;
import exercise3.ExerciseTimerNavFragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment2 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerView;
    String title;
    String prevTitle;
    String gifUrl;
    String videoUrl;
    String description;
    /**
     * Seconds of rest, which set both the starting milliseconds and the divisor used to scale the
     * progress.
     */
    private int seconds;
    /**
     * These flags are polled rather than acting directly: nothing stops until the timer's next
     * tick, which comes at most 100 ms later.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * Updated on every unpaused tick. It stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 title is announced when going back and the 02 title when going forward or when
        // the rest ends.
        prevTitle = WaEnt07.title01;
        title = WaEnt07.title02;
        description = WaEnt07.desc02;
        gifUrl = WaEnt07.gif02;
        videoUrl = WaEnt07.video02;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed pixel height applied before the first layout pass.
        ejer.getLayoutParams().height=100;

        // Local copies that the info listener captures, holding the values as they were when the
        // view was built.
        String titulo= title,
                desc = description,
                gif=gifUrl,
                video=videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls with the four extras. The GIF and countdown are paused first, and
        // only continue restarts them.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view creation. A value that is not an integer string makes parseInt
        // throw.
        seconds = Integer.parseInt(WaEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // A rotation of 180 degrees flips the bar, so its fill is anchored at the opposite end.
        progressBar.setRotation(180);
        timerView = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Milliseconds for the first countdown; for example, "30" gives 30000.
        final long[] totalMillis = {seconds * 1000};

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // The speech preference is read on each click, so a change takes effect without
                // recreating the view.
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags come before navigation so that the old timer neither updates the views
                // nor fires its onFinish navigation after the replace.
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }

                Fragment fragment = new ExerciseOneFragment();
                navigateTo(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                Fragment fragment = new ExerciseTimerNavFragment();
                navigateTo(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn);
                }

                // The animation resumes and the flags are cleared first, because a new timer that
                // still saw paused would cancel itself on its first tick.
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Resume the countdown from the time left when it was stopped
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last ticked value, so a pause at 12340 ms continues from 12340.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole rest: with seconds = 30,
                            // 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When resumed, the countdown moves straight on when it ends, without the
                        // alert or speech that the first countdown gives.
                        if (paused || leaving) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimerNavFragment();
                        navigateTo(fragment);
                    }
                };
                timer.start();
            }
        });

        // This is the initial countdown, ticking every 100 ms. Cancellation is polled through the
        // flags; the timer is also held so that continue can cancel it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis[0], 100) {
            @Override
        public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division truncates, so 29950 ms is shown as "29".
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The alert sound is on unless "pito" was stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Empties the bar, because the final tick can leave it at a small nonzero value.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseTimerNavFragment();
                navigateTo(fragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any loss of foreground pauses the countdown through the flag. onStart restarts only the
        // GIF, not the timer.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps this fragment out of R.id.content_main through the parent fragment manager. The
     * transaction adds nothing to the back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
