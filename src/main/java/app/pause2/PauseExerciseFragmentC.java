/*
 * Runs the rest countdown shown between two exercises of a sequence, then moves on to the next
 * exercise screen. onCreateView reads the neighbouring exercises' text and media from static
 * fields of EstMusc02, wires the buttons and starts a TickCountdownTimer lasting restSeconds. Each
 * tick updates the seconds label and progress bar and records the time left in remainingMillis.
 * The pause, info, arrow and lifecycle paths stop it by raising the userPaused or leaving flags,
 * which the timer reads on its next tick to cancel itself. The continue button clears both flags
 * and builds a fresh timer from remainingMillis.
 */
package app.pause2;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise7.Exercise5Fragment;
import app.exercise7.Exercise6Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

public class PauseExerciseFragmentC extends Fragment {

    private SharedPreferences preferences;
    private SpeechHelper voice = null;
    private ProgressBar progressBar;
    private TextView timerView;
    private int pauseSeconds;
    private GifImageView gifView;

    /**
     * Raised by every control that stops the countdown and by onPause; both timers check it on
     * each tick and at finish, and only the continue button clears it.
     */
    private boolean userPaused = false;
    /**
     * The timer currently running, kept so that starting another one can cancel it first; null
     * until onCreateView first starts one.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised by the previous and next arrows before they replace this screen, so a queued tick or
     * finish of the running timer cannot navigate a second time.
     */
    private boolean leaving = false;

    /**
     * Milliseconds left as of the latest tick of whichever timer is running; the continue button
     * resumes from this value rather than from the full rest.
     */
    private long remainingMillis = 0;

    public PauseExerciseFragmentC() {
        // Required empty public constructor
    }

    /**
     * previousTitle names the exercise before the rest; title, description, gifUrl and videoUrl
     * describe the exercise this screen leads into.
     */
    String previousTitle, title, description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 05 entries are spoken by the previous arrow, and the 06 entries fill this screen,
        // its detail page and the next announcement.
        previousTitle = EstMusc02.title05;
        title = EstMusc02.title06;
        description = EstMusc02.desc06;
        gifUrl = EstMusc02.gifUrl06;
        videoUrl = EstMusc02.videoUrl06;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer6= view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints all of it in the dark red colour; the height of
        // 100 is in pixels, as layout params are.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                            PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height= 100;

        // Cargar info detalles
        final String t = title;
        // Copies captured by the info listener; they hold the values as they are at this point.
        final String d = description;
        final String g = gifUrl;
        final String video = videoUrl;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail page stops the countdown at its next tick; on return it stays
                // stopped until continue is pressed, since onStart restarts only the GIF.
                gifView.stopAnimation();
                userPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", d);
                i.putExtra("gif", g);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //  Preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds is a string, so parseInt throws NumberFormatException if it is not a plain
        // integer; the rest length and the progress scale both come from this value.
        pauseSeconds = Integer.parseInt(EstMusc02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180f);

        timerView = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // Full rest length, e.g. 30 s becomes 30000 ms; only the first timer starts from it, while
        // later ones start from remainingMillis.
        long pauseMillis = pauseSeconds * 1000;

        // Pausar GIF
        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown at its next tick without leaving, so remainingMillis keeps
                // the time left for the continue button.
                userPaused = true;

                // Voice prompts default to on while the "voz" preference has never been set.
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    voice.speak(pausa);
                }
            }
        });

        // Anterior ejercicio
        ImageView imgAnt = view.findViewById(R.id.left);
        imgAnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the announcement and replacement so the running timer
                // neither ticks on nor finishes into Exercise6Fragment after this screen has moved
                // back.
                userPaused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)){
                    String text = previousTitle;
                    voice.speak(text);
                }

                showFragment(new Exercise5Fragment());
            }
        });

        // Siguiente ejercicio
        ImageView imgSig = view.findViewById(R.id.right);
        imgSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userPaused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)){
                    String text = title;
                    voice.speak(text);
                }

                // Skips the rest of the pause and opens the next exercise at once, announcing its
                // title.
                showFragment(new Exercise6Fragment());
            }
        });

        //  CONTINUAR EJERCICIO (resume)
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(weiter);
                }

                // Restaurar GIF
                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it.
                userPaused = false;
                leaving = false;

                // A new timer is started from remainingMillis at 100 ms ticks. The old timer, held
                // in countdown, is cancelled first.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one moves on silently, with no alert sound
                        // or title announcement.
                        if (userPaused || leaving) {
                            return;
                        }
                        showFragment(new Exercise6Fragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (userPaused || leaving) {
                            // cancel() stops further ticks; remainingMillis keeps its last value,
                            // so a later continue resumes from there.
                            cancel();
                            return;
                        }

                        // Whole seconds, truncated: 14950 ms shows 14.
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of the rest still left: with pauseSeconds 30 the divisor is 300,
                        // so 30000 ms gives 100 and 15000 ms gives 50.
                        int progress =
                                (int) (millisUntilFinished / (pauseSeconds * 10));

                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };

                // Cancelling the previous timer keeps two countdowns from driving the label and
                // navigation at once, e.g. when continue is pressed while the countdown is still
                // running.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Timer de pausa
        TickCountdownTimer timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onFinish() {

                // A paused or departing screen must not play the alert or navigate when the timer
                // ends.
                if (userPaused || leaving) {
                    return;
                }
                // The alert sound defaults to on while "pito" is unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)){
                    String text = title;
                    voice.speak(text);
                }

                // Empties the bar before the screen is replaced, since the last tick may have left
                // it above zero.
                progressBar.setProgress(0);
                showFragment(new Exercise6Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (userPaused || leaving) {
                    cancel();
                    return;
                }

                timerView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress =
                        (int) (millisUntilFinished / (pauseSeconds * 10));

                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };

        // countdown is null on a fresh instance; if the view is created again on the same
        // instance, the timer from the earlier view is stopped here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops at its next tick whenever the fragment pauses, and nothing but the
        // continue button restarts it.
        userPaused = true;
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
     * Swaps the fragment shown in content_main of the parent fragment manager, without adding the
     * transaction to the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }
}
