/*
 * Runs the rest countdown shown before exercise 13, displaying that exercise's title and animation
 * while the seconds run down, then replacing itself with TimedExercise13Fragment. onCreateView
 * reads all content from static fields of PainEnt06, wires the buttons and starts the first
 * countdown. The paused and skipped flags are the shared state every timer callback checks before
 * it touches the views or navigates. Pause only raises a flag, and the running timer cancels
 * itself on its next tick. Continue starts a fresh timer from remainingMillis, the last value an
 * unpaused tick stored, and the arrow buttons jump straight to the neighbouring screens.
 */
package app.pause10;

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

import app.exercise26.TimedExercise12Fragment;
import app.exercise26.TimedExercise13Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment13 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SharedPreferences preferences;
    /**
     * Created and initialised on each view creation; every spoken cue goes through it, and each is
     * gated by the "voz" preference, which defaults to on.
     */
    private SpeechHelper voiceHelper = null;
    /**
     * True while the countdown should stand still; set by pause, info, both arrows and onPause,
     * and cleared only by continue.
     */
    private boolean paused = false;
    /**
     * The countdown the fragment currently owns; it is cancelled whenever a new one replaces it,
     * so two never drive the views at once.
     */
    private TickCountdownTimer timer;
    /**
     * Set when the user leaves through an arrow, so a timer still in flight neither updates the
     * views nor navigates a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first such tick and is the
     * start value for a resumed countdown.
     */
    private long remainingMillis = 0;
    String gifUrl, videoUrl;
    String description;
    String title, previousVoiceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's title is kept only to be spoken when the user goes back; the
        // other fields describe this screen's exercise.
        previousVoiceText = PainEnt06.title12;
        title = PainEnt06.title13;
        description = PainEnt06.desc13;
        gifUrl = PainEnt06.gif13;
        videoUrl = PainEnt06.video13;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the animation from gifUrl and fills the view asynchronously.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Copies captured by the info listener, fixed at the values just read.
        final String tit1 = title, desc = description, gif = gifUrl, video = videoUrl;
        final ImageView icon = view.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // LayoutParams height is in raw pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opening the details page halts the rest countdown as well as the animation; the
                // user must tap continue to resume it.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text=view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSecs must hold an integer string or parseInt throws, and it must be nonzero, since
        // every tick divides by totalSeconds * 10.
        totalSeconds = Integer.parseInt(PainEnt06.restSecs);
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // Example: restSecs "30" gives 30 * 1000 = 30000 ms.
        long durationMillis = totalSeconds*1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                paused = true;
                if(preferences.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(voz);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                // Besides stopping the timer, skipped keeps a pending onFinish from navigating
                // after the user has already left.
                skipped = true;
                if(preferences.getBoolean("voz",true))voiceHelper.speak(previousVoiceText);
                navigateTo(new TimedExercise12Fragment());
            }
        });

        ImageView proximo = view.findViewById(R.id.right);
        proximo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Skipping the rest announces this exercise's title, the same cue the natural end
                // of the countdown gives.
                if(preferences.getBoolean("voz",true))voiceHelper.speak(title);
                navigateTo(new TimedExercise13Fragment());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(next);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resumes from remainingMillis, not the full duration; if continue is tapped
                // before any tick stored a value, the timer is built with 0.
                TickCountdownTimer countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new TimedExercise13Fragment());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Whole seconds left, truncated: 2999 ms shows 2.
                            long elapsed = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf (elapsed));
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            // With totalSeconds 30, 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks, so a later resume continues from the
                            // value last shown.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                // Cancels the timer being replaced so the old and new one never update the views
                // together.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countdown;
                countdown.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the full rest with 100
        // as its tick interval.
        TickCountdownTimer countdown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // Covers the timer reaching its end while paused or after the user already left
                // through an arrow.
                if (paused || skipped) {
                    return;
                }
                // "pito" controls the alert sound; like "voz" it defaults to on.
                if(preferences.getBoolean("pito",true)) AlertSound.playAlert(getContext());
                if(preferences.getBoolean("voz",true)) voiceHelper.speak(title);
                // Clears whatever the last tick left on the bar before leaving.
                progressBar.setProgress(0);
                navigateTo(new TimedExercise13Fragment());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    long elapsed = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf (elapsed));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        // timer is null on a first creation; the check matters only if the view is built again on
        // the same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdown;
        countdown.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground halts the countdown through the flag; onStart restarts only the
        // animation, and the countdown waits for continue.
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
     * Replaces the content of R.id.content_main in the parent's fragment manager; the transaction
     * is not added to the back stack, so Back does not return here, and commit applies it
     * asynchronously.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
