/*
 * Shows a rest screen before an exercise, counting down with a text view and a progress bar while
 * the exercise's GIF plays. The fields it reads are WaEnt05's eighth title and its ninth title,
 * description, GIF and video link, plus the shared rest length WaEnt05.restSeconds. One countdown
 * starts when the view is created, and each continue press starts another from remainingMillis.
 * Each countdown checks paused, skipped and timerGeneration on every tick and cancels itself when
 * they mark it as out of date. When the rest ends or forward is pressed, Exercise9Fragment takes
 * over; back goes to Exercise8Fragment.
 */
package app.exercise.pause15;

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

import app.exercise30.Exercise8Fragment;
import app.exercise30.Exercise9Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThreeFragment extends Fragment {

    /**
     * Each countdown ticks every 100 ms, ten times per second. The displayed number changes only
     * once per whole second.
     */
    private static final long UPDATE_TICK_MS = 100;
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Taken from WaEnt05.restSeconds. It is the divisor in the progress formula, so it must be
     * above zero.
     */
    private int durationSeconds;

    // Either flag makes a running countdown cancel itself on its next tick
    private boolean paused = false;
    private boolean skipped = false;
    // Time left when the countdown stopped, used when resuming
    private long remainingMillis = 0;
    // Bumped each time a countdown starts; an older countdown stops once it no longer matches
    private int timerGeneration = 0;

    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * prevName is what back speaks. gifUrl and videoUrl go to Glide and to the details screen.
     */
    String prevName, gifUrl, videoUrl;
    /**
     * The exercise that follows the rest. Its name is the title and is spoken on forward and when
     * the rest ends.
     */
    String name, description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the view and listeners, then starts the first countdown before returning, so the
        // rest time runs from view creation.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from WaEnt05's static fields each time the view is built. Later changes there do
        // not show until the next build.
        prevName = WaEnt05.exerciseTitle8;
        name = WaEnt05.exerciseTitle9;
        description = WaEnt05.exerciseDesc9;

        gifUrl = WaEnt05.exerciseGif9;
        videoUrl = WaEnt05.exerciseVideo9;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(name);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously and places it in gifView.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100; // height in pixels

        // Captured by the info listener, these copies fix the values sent to the details screen at
        // view creation.
        final String titulo2 = name;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown. Nothing clears the flag on return, so
                // only continue restarts the time.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // ----- Pause label -----
        TextView txtTitle = view.findViewById(R.id.textPausa);
        txtTitle.setText(R.string.preparate);

        // ----- Sound Setting -----
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ----- Timer Setting -----
        durationSeconds = Integer.parseInt(WaEnt05.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the fill start from the opposite end, so the bar shrinks
        // toward it as time runs out.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // The speaker must be ready before any listener or countdown speaks.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // ----- Button Behaviors -----
        long durationMillis = durationSeconds * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The active countdown cancels on its next tick, and remainingMillis keeps the
                // last tick's value for continue.
                paused = true;
                // The "voz" preference defaults to on when it is not set.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped, together with paused, stops every countdown and keeps their onFinish
                // from navigating again after this jump.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = prevName;
                    speaker.speak(text);
                }
                // Back returns to the previous exercise, Exercise8Fragment, speaking its title
                // first.
                showFragment(new Exercise8Fragment());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = name;
                    speaker.speak(text);
                }

                // Forward skips the rest of the pause and opens the exercise at once.
                showFragment(new Exercise9Fragment());
            }
        });

        ImageView btnWeiter = view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                // The flags must be cleared before the start, or the new countdown would cancel on
                // its first tick.
                paused = false;
                skipped = false;
                // A fresh timer from the saved remainingMillis; any older one cancels itself on
                // its next tick because timerGeneration has moved on, so only one stays running.
                final int generation = ++timerGeneration;
                new TickCountdownTimer(remainingMillis, UPDATE_TICK_MS) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If continue is pressed again, timerGeneration moves on and this
                        // countdown stops, so two countdowns never both update the view.
                        if (paused || skipped || generation != timerGeneration) {
                            cancel();
                            return;
                        }
                        // Rounded-down seconds: 9800 ms shows "9".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the rest left. With 15 seconds, 15000 / 150 = 100 at the
                        // start and 3000 / 150 = 20 near the end.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Keeps the latest time left for a later pause and continue.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped || generation != timerGeneration) {
                            return;
                        }
                        // This path replaces the fragment without the beep or the spoken name that
                        // the first countdown gives.
                        showFragment(new Exercise9Fragment());
                    }
                }.start();
            }
        });

        // The first countdown. It stays valid only while timerGeneration is 0, that is, until
        // continue starts a replacement.
        new TickCountdownTimer(durationMillis, UPDATE_TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped || timerGeneration != 0) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped || timerGeneration != 0) {
                    return;
                }
                // The end beep depends on "pito", which counts as on when unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = name;
                    speaker.speak(text);
                }
                // The final tick can come before zero, so the bar is emptied here before the swap.
                progressBar.setProgress(0);
                showFragment(new Exercise9Fragment());
            }
        }.start();

        return view;
    }

    // Stops the animation and the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Since onFinish checks paused, a countdown that ends while the fragment is paused does
        // not navigate.
        paused = true;
    }

    // Restarts the animation
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. paused is left set, so the countdown waits for continue.
        gifView.startAnimation();
    }

    // Stops the animation
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main with the given fragment, using the parent fragment
     * manager. Callers always pass a new instance.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
