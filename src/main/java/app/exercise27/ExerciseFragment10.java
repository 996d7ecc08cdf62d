/*
 * Runs one timed exercise screen for plan 3: onCreateView reads the day flags from the "EstPlan3"
 * preferences, copies that day's exercise title, description, GIF, video and duration into fields,
 * shows them and starts a countdown straight away. A TickCountdownTimer ticking every 100 ms
 * updates the seconds text, the progress bar and remainingTime, and the shared paused and
 * navegando flags make it cancel itself from inside on its next tick. The pause button, onPause,
 * the info panel and the left and right arrows only set flags and leave the timer running until
 * that tick. The play button builds a fresh timer from remainingTime. When a countdown ends with
 * both flags clear, navigateToNext gives the alert and spoken cue and replaces this screen with
 * PauseFragment6 through showFragment.
 */
package app.exercise27;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause11.ExercisePauseFragment6;
import app.pause11.PauseFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment10 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Whole seconds parsed from duration. It sets the length of the first countdown and is the
     * divisor in the progress formula of every timer.
     */
    private int durationSeconds;
    /**
     * Default shared preferences, read for the "pito" and "voz" switches. It is assigned in
     * onCreateView before any timer starts or any button can be pressed, so navigateToNext and the
     * click handlers can use it.
     */
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * play button. Every tick and every onFinish reads it.
     */
    private boolean paused = false;
    /**
     * The most recently started countdown, kept so that a newer one can cancel it before taking
     * its place.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when an arrow replaces this screen, so a countdown still running
     * cannot also reach navigateToNext.
     */
    private boolean navegando = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, and the point the play button
     * restarts from. It stays 0 until the first tick runs.
     */
    private long remainingTime = 0;

    String title, title2, description, gifUrl, videoUrl;
    /**
     * Static, so one value is shared by all instances. It keeps what an earlier instance stored
     * when no day branch assigns it.
     */
    public static String duration;

    /**
     * Called only from a countdown's onFinish once neither flag is set. Resets the bar, plays the
     * alert when "pito" is on (default true), and speaks the pausa string followed by title2 when
     * "voz" is on (default true). Then swaps in PauseFragment6.
     */
    private void navigateToNext() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause + title2);
        }
        Fragment n = new PauseFragment6();
        showFragment(n);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load the exercise data of the currently selected day of plan 3
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array and only element [0] is read. "dia01"
        // defaults to true and every other key defaults to false, so with no stored flags day 1 is
        // chosen.
        boolean[] seleccionada1 = {sharedpreferences.getBoolean("dia01", true)};
        boolean[] seleccionada2 = {sharedpreferences.getBoolean("dia02", false)};
        boolean[] seleccionada3 = {sharedpreferences.getBoolean("dia03", false)};
        boolean[] seleccionada4 = {sharedpreferences.getBoolean("dia04", false)};
        boolean[] seleccionada5 = {sharedpreferences.getBoolean("dia05", false)};
        boolean[] seleccionada6 = {sharedpreferences.getBoolean("dia06", false)};
        boolean[] seleccionada7 = {sharedpreferences.getBoolean("dia07", false)};
        boolean[] seleccionada8 = {sharedpreferences.getBoolean("dia08", false)};
        boolean[] seleccionada9 = {sharedpreferences.getBoolean("dia09", false)};
        boolean[] seleccionada10 = {sharedpreferences.getBoolean("dia10", false)};
        boolean[] seleccionada11 = {sharedpreferences.getBoolean("dia11", false)};
        boolean[] seleccionada12 = {sharedpreferences.getBoolean("dia12", false)};
        boolean[] seleccionada13 = {sharedpreferences.getBoolean("dia13", false)};
        boolean[] seleccionada14 = {sharedpreferences.getBoolean("dia14", false)};
        boolean[] seleccionada15 = {sharedpreferences.getBoolean("dia15", false)};
        boolean[] seleccionada16 = {sharedpreferences.getBoolean("dia16", false)};
        boolean[] seleccionada17 = {sharedpreferences.getBoolean("dia17", false)};
        boolean[] seleccionada18 = {sharedpreferences.getBoolean("dia18", false)};
        boolean[] seleccionada19 = {sharedpreferences.getBoolean("dia19", false)};
        boolean[] seleccionada20 = {sharedpreferences.getBoolean("dia20", false)};
        boolean[] seleccionada21 = {sharedpreferences.getBoolean("dia21", false)};
        boolean[] seleccionada22 = {sharedpreferences.getBoolean("dia22", false)};
        boolean[] seleccionada23 = {sharedpreferences.getBoolean("dia23", false)};
        boolean[] seleccionada24 = {sharedpreferences.getBoolean("dia24", false)};
        boolean[] seleccionada25 = {sharedpreferences.getBoolean("dia25", false)};
        boolean[] seleccionada26 = {sharedpreferences.getBoolean("dia26", false)};
        boolean[] seleccionada27 = {sharedpreferences.getBoolean("dia27", false)};
        boolean[] seleccionada28 = {sharedpreferences.getBoolean("dia28", false)};

        // The chain takes the first day whose flag is true, checked from 1 to 28, so if several
        // are set the lowest day wins. From that day it takes the fields numbered 8 (or 08) as the
        // shown exercise and the title numbered 9 as title2, which the right arrow and
        // navigateToNext speak. If no flag is true, the four strings stay null and duration keeps
        // its earlier static value.
        if (seleccionada1[0]) {
            title = Dia01.exerciseTitle8;
            description = Dia01.exerciseDesc8;
            gifUrl = Dia01.exerciseGif8;
            videoUrl = Dia01.exerciseVideo8;
            title2 = Dia01.exerciseTitle9;
            duration = Dia01.exerciseSeconds;
        } else if (seleccionada2[0]) {
            title = Dia02.title08;
            description = Dia02.desc08;
            gifUrl = Dia02.gif08;
            videoUrl = Dia02.video08;
            title2 = Dia02.title09;
            duration = Dia02.secsPerExercise;
        } else if (seleccionada3[0]) {
            title = Dia03.exerciseTitle8;
            description = Dia03.exerciseDesc8;
            gifUrl = Dia03.exerciseGif8;
            videoUrl = Dia03.exerciseVideo8;
            title2 = Dia03.exerciseTitle9;
            duration = Dia03.exerciseSeconds;
        } else if (seleccionada4[0]) {
            title = Dia04.exercise8Title;
            description = Dia04.exercise8Desc;
            gifUrl = Dia04.exercise8Gif;
            videoUrl = Dia04.exercise8Video;
            title2 = Dia04.exercise9Title;
            duration = Dia04.exerciseSeconds;
        } else if (seleccionada5[0]) {
            title = Dia05.title08;
            description = Dia05.desc08Text;
            gifUrl = Dia05.gif08Url;
            videoUrl = Dia05.video08Url;
            title2 = Dia05.title09;
            duration = Dia05.exerciseSeconds;
        } else if (seleccionada6[0]) {
            title = Dia06.exerciseTitle08;
            description = Dia06.exerciseDesc08;
            gifUrl = Dia06.exerciseGifUrl08;
            videoUrl = Dia06.exerciseVideoUrl08;
            title2 = Dia06.exerciseTitle09;
            duration = Dia06.exerciseSeconds;
        } else if (seleccionada7[0]) {
            title = Dia07.exerciseTitle8;
            description = Dia07.exerciseDesc8;
            gifUrl = Dia07.exerciseGif8;
            videoUrl = Dia07.exerciseVideo8;
            title2 = Dia07.exerciseTitle9;
            duration = Dia07.exerciseSecs;
        } else if (seleccionada8[0]) {
            title = Dia08.title8;
            description = Dia08.description8;
            gifUrl = Dia08.gifName8;
            videoUrl = Dia08.videoName8;
            title2 = Dia08.title9;
            // Day 8 takes its duration from restTimeEx, where the other days use a seconds field.
            // It is parsed below in the same way as all the others.
            duration = Dia08.restTimeEx;
        } else if (seleccionada9[0]) {
            title = Dia09.exercise08Title;
            description = Dia09.exercise08Desc;
            gifUrl = Dia09.exercise08Gif;
            videoUrl = Dia09.exercise08Video;
            title2 = Dia09.exercise09Title;
            duration = Dia09.exerciseSeconds;
        } else if (seleccionada10[0]) {
            title = Dia10.title8;
            description = Dia10.desc8;
            gifUrl = Dia10.gif8;
            videoUrl = Dia10.video8;
            title2 = Dia10.title9;
            duration = Dia10.exerciseSeconds;
        } else if (seleccionada11[0]) {
            title = Dia11.title08;
            description = Dia11.desc08;
            gifUrl = Dia11.gifPath08;
            videoUrl = Dia11.video08;
            title2 = Dia11.title09;
            duration = Dia11.exerciseSeconds;
        } else if (seleccionada12[0]) {
            title = Dia12.exerciseTitle8;
            description = Dia12.exerciseDesc8;
            gifUrl = Dia12.exerciseGif8;
            videoUrl = Dia12.exerciseVideo8;
            title2 = Dia12.exerciseTitle9;
            duration = Dia12.exerciseSeconds;
        } else if (seleccionada13[0]) {
            title = Dia13.ex08Title;
            description = Dia13.ex08Desc;
            gifUrl = Dia13.ex08Gif;
            videoUrl = Dia13.ex08Video;
            title2 = Dia13.ex09Title;
            duration = Dia13.exerciseSeconds;
        } else if (seleccionada14[0]) {
            title = Dia14.ex8Title;
            description = Dia14.ex8Desc;
            gifUrl = Dia14.ex8Gif;
            videoUrl = Dia14.ex8Video;
            title2 = Dia14.ex9Title;
            duration = Dia14.exerciseSeconds;
        } else if (seleccionada15[0]) {
            title = Dia15.title8;
            description = Dia15.desc8;
            gifUrl = Dia15.gif8;
            videoUrl = Dia15.video8;
            title2 = Dia15.title9;
            duration = Dia15.exerciseSeconds;
        } else if (seleccionada16[0]) {
            title = Dia16.title8;
            description = Dia16.desc8;
            gifUrl = Dia16.gif8;
            videoUrl = Dia16.video8;
            title2 = Dia16.title9;
            duration = Dia16.exerciseSeconds;
        } else if (seleccionada17[0]) {
            title = Dia17.exercise08Title;
            description = Dia17.exercise08Desc;
            gifUrl = Dia17.exercise08Gif;
            videoUrl = Dia17.exercise08Video;
            title2 = Dia17.exercise09Title;
            duration = Dia17.exerciseSeconds;
        } else if (seleccionada18[0]) {
            title = Dia18.exercise8Title;
            description = Dia18.exercise8Desc;
            gifUrl = Dia18.exercise8Gif;
            videoUrl = Dia18.exercise8Video;
            title2 = Dia18.exercise9Title;
            duration = Dia18.exerciseSeconds;
        } else if (seleccionada19[0]) {
            title = Dia19.title8;
            description = Dia19.desc8;
            gifUrl = Dia19.gifUrl8;
            videoUrl = Dia19.videoKey8;
            title2 = Dia19.title9;
            duration = Dia19.exerciseSecs;
        } else if (seleccionada20[0]) {
            title = Dia20.exerciseTitle8;
            description = Dia20.exerciseDesc8;
            gifUrl = Dia20.exerciseGif8;
            videoUrl = Dia20.exerciseVideo8;
            title2 = Dia20.exerciseTitle9;
            duration = Dia20.exerciseSeconds;
        } else if (seleccionada21[0]) {
            title = Dia21.exerciseTitle08;
            description = Dia21.exerciseDesc08;
            gifUrl = Dia21.exerciseGif08;
            videoUrl = Dia21.exerciseVideo08;
            title2 = Dia21.exerciseTitle09;
            duration = Dia21.exerciseDurationSecs;
        } else if (seleccionada22[0]) {
            title = Dia22.exercise8Title;
            description = Dia22.exercise8Desc;
            gifUrl = Dia22.exercise8Gif;
            videoUrl = Dia22.exercise8Video;
            title2 = Dia22.exercise9Title;
            duration = Dia22.exerciseSeconds;
        } else if (seleccionada23[0]) {
            title = Dia23.exercise8Title;
            description = Dia23.exercise8Description;
            gifUrl = Dia23.exercise8Gif;
            videoUrl = Dia23.exercise8Video;
            title2 = Dia23.exercise9Title;
            duration = Dia23.exerciseSeconds;
        } else if (seleccionada24[0]) {
            title = Dia24.ex8Title8;
            description = Dia24.ex8Desc8;
            gifUrl = Dia24.ex8Gif8;
            videoUrl = Dia24.ex8Video8;
            title2 = Dia24.ex9Title9;
            duration = Dia24.exSeconds1;
        } else if (seleccionada25[0]) {
            title = Dia25.exerciseTitle08;
            description = Dia25.exerciseDesc08;
            gifUrl = Dia25.exerciseGif08;
            videoUrl = Dia25.exerciseVideo08;
            title2 = Dia25.exerciseTitle09;
            duration = Dia25.workSeconds;
        }else if (seleccionada26[0]) {
            title = Dia26.exercise8Title;
            description = Dia26.exercise8Desc;
            gifUrl = Dia26.exercise8Gif;
            videoUrl = Dia26.exercise8Video;
            title2 = Dia26.exercise9Title;
            duration = Dia26.exerciseSeconds;
        }else if (seleccionada27[0]) {
            title = Dia27.exerciseTitle8;
            description = Dia27.exerciseDesc8;
            gifUrl = Dia27.gifUrl8;
            videoUrl = Dia27.videoUrl8;
            title2 = Dia27.exerciseTitle9;
            duration = Dia27.exerciseSeconds;
        }else if (seleccionada28[0]) {
            title = Dia28.exerciseTitle8;
            description = Dia28.exerciseDesc8;
            gifUrl = Dia28.exerciseGifUrl8;
            videoUrl = Dia28.exerciseVideoUrl8;
            title2 = Dia28.exerciseTitle9;
            duration = Dia28.exerciseSeconds;
        }

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into the GifImageView. The later startAnimation and
        // stopAnimation calls act on that same view.
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Copies of the chosen values taken at view creation. The info click handler builds its
        // intent from these copies rather than reading the fields when clicked.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView icon = view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Sets the height to 100 pixels on the icon's existing layout params object.
        params.height = 100;

        LinearLayout lnl = view.findViewById(R.id.info);
        // Opening the details pauses the exercise: the flag stops the countdown on its next tick.
        // onPause also sets the flag, so on return the countdown stays stopped until play is
        // pressed.
        lnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                // The four extras are passed under the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt needs duration to be a plain decimal string. Null or any other text throws
        // NumberFormatException here, before any timer exists.
        durationSeconds = Integer.parseInt(duration);

        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                navegando = false;

                // This resumes from the last tick the previous timer recorded. Both flags were
                // cleared above so the new timer is not cancelled on its first tick. Every press
                // creates another timer, cancelling the one held in timer first.
                long millis = remainingTime;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and navigation do not cancel the timer directly, so the pause
                        // and navigation flags stop it from inside on its next tick, at most
                        // about 100 ms later. A cancelled timer never reaches onFinish.
                        if (paused || navegando) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example for duration "30": durationSeconds*10 is 300, so
                            // 30000 ms left gives 100, 15000 gives 50 and 299 gives 0. The bar
                            // therefore shows a percentage of the whole exercise, even after a
                            // resume that started from less time.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navegando) {
                            return;
                        }
                        navigateToNext();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();

                // The cue comes from R.string.sn_weiter, is spoken only when "voz" is on, and is
                // spoken after the new timer has already started.
                if (preferences.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn);
                }
            }
        });

        // Pause only sets the flag, so the running countdown cancels itself on its next tick.
        // remainingTime still holds the value from the tick before, so resuming loses at most one
        // tick.
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn);
                }
                paused = true;
            }
        });

        // Both flags are set before the replace, so the old countdown cannot fire navigateToNext
        // once this screen is gone. Left speaks the current title and opens
        // ExercisePauseFragment6.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navegando = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + title);
                }
                Fragment n = new ExercisePauseFragment6();
                showFragment(n);
            }
        });

        // Right speaks title2 and opens PauseFragment6, the same target navigateToNext uses. It
        // skips the alert sound and does not reset the bar.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navegando = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + title2);
                }
                Fragment n = new PauseFragment6();
                showFragment(n);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it empties from the opposite end as
        // progress falls from 100 toward 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // The speech helper is created and initialised before the first timer starts, because
        // navigateToNext and the buttons call speaker.speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first countdown runs for the full duration and starts as soon as the view is built,
        // without waiting for play. For "30" that is 30000 ms in 100 ms ticks.
        long millis = durationSeconds * 1000;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navegando) {
                    cancel();
                } else {
                    // Integer division truncates, so 29999 ms left shows "29" and the last second
                    // shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || navegando) {
                    return;
                }
                navigateToNext();
            }
        };
        // timer is null on a first creation. The cancel matters only if this instance already
        // started an earlier countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    /**
     * When the fragment leaves the foreground the GIF stops and paused is set, so the countdown
     * cancels on its next tick. onResume restarts only the GIF; the countdown waits for the play
     * button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    /**
     * Stops the GIF animation again at onStop, after onPause has already stopped it.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main of the fragment manager this fragment belongs to
     * with the given fragment. commit schedules the transaction rather than running it
     * immediately, and the replacement is not added to the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
