/*
 * Runs one timed exercise screen. onCreateView reads the current entry (index 11) and the next
 * title (index 12) from CoolEnt02, shows the title and the animated GIF, and starts a countdown of
 * CoolEnt02.secondsWork seconds. The countdown, the buttons and the lifecycle callbacks share the
 * paused, skipped and remainingMillis fields. Each tick records the time left. Pause and skip set
 * the flags, so the running timer cancels itself on its next tick, and start builds a new timer
 * from remainingMillis. When the count ends unpaused, or when right is pressed, the screen moves
 * to ExercisePauseFragment12; left moves to ExercisePauseFragment11.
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

import app.exercise.pause28.ExercisePauseFragment11;
import app.exercise.pause28.ExercisePauseFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragmentOne extends Fragment {
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;
    private SharedPreferences preferences;
    /**
     * Length of the exercise in seconds, parsed once in onCreateView. It is also the base of the
     * progress divisor, so it must be above zero.
     */
    private int seconds;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by the start button. Every
     * onTick and onFinish checks it.
     */
    private boolean paused = false;
    /**
     * Set only by left and right. It keeps a timer that ends after a manual jump from opening a
     * second pause fragment.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Start resumes from this value.
     */
    private long remainingMillis = 0;
    /**
     * The countdown that is currently active. Start replaces it with a new one.
     */
    private TickCountdownTimer timer = null;
    String title;
    String description;
    String videoUrl;
    String nextTitle;
    String gifUrl;
    /**
     * Called only from onFinish when neither flag is set. It resets the bar, plays the alert when
     * "pito" is on and speaks when "voz" is on (both default to true), then moves to the pause
     * screen that comes before the next exercise.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        boolean isPitoActive = preferences.getBoolean("pito", true);
        boolean isVozActive = preferences.getBoolean("voz", true);

        if (isPitoActive) {
            AlertSound.playAlert(getContext());
        }
        if (isVozActive) {
            String pauseText = getResources().getString(R.string.pausa);
            // The spoken text is the "pausa" string with the next exercise's title appended
            // (nextTitle holds title12). It therefore announces what comes after the pause.
            speaker.speak(pauseText + nextTitle);

        }
        replaceFragment(new ExercisePauseFragment12());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


      // All four values come from the static CoolEnt02 entries with index 11, which is this
      // screen's exercise.
      title  = CoolEnt02.title11;
      description  = CoolEnt02.desc11;
      gifUrl  = CoolEnt02.gif11;
      videoUrl  = CoolEnt02.video11;
      // nextTitle is only used for the spoken announcement.
      nextTitle  = CoolEnt02.title12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the view and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);


        // Final copies that the info listener captures, so the extras hold the values as they were
        // when the view was built.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView floatingImageView = view.findViewById(R.id.ejer11);

// Establece el icono
        int iconResId = R.drawable.ic_tool_8;
        floatingImageView.setImageResource(iconResId);
        ViewGroup.LayoutParams layoutParams = floatingImageView.getLayoutParams();
        // LayoutParams heights are in pixels. The value is set before the view is first laid out,
        // so it applies at that first layout.
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel itself on its next tick, so the
                // count waits while the details screen is open. Only the start button resumes it.
                paused = true;
                // DetailActCls receives the current exercise under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);

            }
        });
        // Preferences and seconds are set after the listeners are attached but before onCreateView
        // returns, so they are ready before any click can run.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if secondsWork is not a plain integer string.
        seconds = Integer.parseInt(CoolEnt02.secondsWork);
        //ENCONTRAR BOTONES==========================================================================
        ImageView start=view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts. If either stayed set, the
                // new timer would cancel itself on its first tick.
                paused = false;
                skipped = false;
                // Resumes from the last tick's remaining time rather than the full duration. Any
                // earlier timer is cancelled first, so this new one takes over the count.
                final long startMillis = remainingMillis;
                // Crear una instancia de la clase CountDownTimer para el temporizador en pausa
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example with seconds = 30: at 15000 ms left the text shows 15 and
                        // progress is 15000 / 300 = 50, the percentage of the full length still
                        // left. Once a flag is set, the timer cancels itself and remainingMillis
                        // keeps its last value.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }else{
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that finishes after a pause or a skip must not start the next
                        // pause screen.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                boolean isVozActive = preferences.getBoolean("voz", true);
                if (isVozActive) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);

                }
            }
        });
        ImageView pause=view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The timer notices it on its next tick and cancels
                // itself, and remainingMillis keeps the time left for start.
                gifImageView.stopAnimation();
                boolean isVozActive = preferences.getBoolean("voz", true);
                if (isVozActive) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);

                }
                paused = true;
            }

        });
        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so this fragment's timer stops and its
                // onFinish does nothing. Left goes back to ExercisePauseFragment11 and speaks the
                // current title.
                paused = true;
                skipped = true;
                boolean isVozActive = preferences.getBoolean("voz", true);
                if (isVozActive) {
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText + title);
                }
                replaceFragment(new ExercisePauseFragment11());
            }

        });
        ImageView right=view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right works like the natural end, except that there is no alert and no progress
                // reset. It jumps to ExercisePauseFragment12 and announces nextTitle.
                paused = true;
                skipped = true;
                boolean isVozActive = preferences.getBoolean("voz", true);
                if (isVozActive) {
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText + nextTitle);
                }
                replaceFragment(new ExercisePauseFragment12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it is drawn flipped and drains toward the opposite
        // end.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);
        // The speaker is built after the listeners are attached but before any of them can run.
        // Both the buttons and onCountdownFinished use it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Initial length in milliseconds; for example, 30 seconds gives 30000.
        final long startMillis = seconds * 1000;
// Crear la instancia del temporizador y comenzar la cuenta regresiva
        timer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                     timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the count, which also stops onFinish from swapping fragments
        // while the screen is not shown. onStart restarts only the GIF, so the countdown stays
        // stopped until start is pressed.
        paused = true;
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
     * Replaces the whole content_main container. This fragment's own timer is not cancelled here;
     * the paused and skipped flags stop it.
     */
    public void replaceFragment(Fragment newFragment) {
        // commit schedules the replacement on the parent manager; it does not run it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, newFragment);
        fragmentTransaction.commit();
    }
}
