/*
 * Runs a rest countdown before an exercise, taking that exercise's title, description, GIF, video
 * and rest length from the first day class whose flag is set in the "EstPlan4" preferences.
 * onCreateView loads this data, binds the views and starts a TickCountdownTimer. The timer
 * callbacks, the button listeners and the lifecycle methods coordinate through the shared paused
 * and leaving flags and remainingMillis. Pausing sets a flag that the next tick acts on by
 * cancelling its timer, and continue builds a new timer from remainingMillis. A timer that
 * finishes while not paused, or the right button, calls j2 to swap in ExerciseFragment7, while the
 * left button swaps in ExerciseTimerFragment2.
 */
package app.pause12;

import android.content.Context;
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

import app.exercise31.ExerciseFragment7;
import app.exercise31.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment6 extends Fragment {
    /**
     * Public and static, so all instances share it, and each onCreateView that matches a day
     * overwrites it. Integer.parseInt later reads it, so it must hold decimal digits only; null or
     * other text makes parseInt throw NumberFormatException.
     */
    public static String durationText = null;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speech = null;
    private SharedPreferences prefs;
    /**
     * Parsed from durationText; it sets the first timer's length and scales the progress value in
     * both onTick handlers. At 0, that progress division would throw ArithmeticException on any
     * tick.
     */
    private int durationSeconds;
    /**
     * Last millisUntilFinished seen by a tick that ran while not paused; continue resumes from it.
     * It starts at 0, so pressing continue before the first tick builds a timer of zero length.
     */
    private long remainingMillis = 0;
    /**
     * Set by onPause, the info button and the pause button, and cleared only by continue. Timers
     * do not stop at once: the next onTick sees it and cancels, and onFinish returns early.
     * Nothing clears it on return to the screen, so the countdown stays stopped until continue is
     * pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons before j2, so a tick or finish that arrives after the
     * replacement neither updates the views nor calls j2 a second time; continue clears it again.
     */
    private boolean leaving = false;

    /**
     * Filled from the selected day class in onCreateView. previousText is spoken by the left
     * button; title is shown, spoken by the right button and spoken on a natural finish.
     */
    String title, description, videoUrl, gifUrl, previousText;


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the app mid-rest also freezes the countdown, which keeps remainingMillis at the
        // last value shown.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible again; the countdown stays
        // stopped while paused is still true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // Day flags come from the private "EstPlan4" file. dia01 defaults to true and every other
        // day to false, so with no stored keys day 1 is chosen.
        SharedPreferences sp = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only element 0 is read below.
        boolean[] dia01 = {sp.getBoolean("dia01", true)};
        boolean[] dia02 = {sp.getBoolean("dia02", false)};
        boolean[] dia03 = {sp.getBoolean("dia03", false)};
        boolean[] dia04 = {sp.getBoolean("dia04", false)};
        boolean[] dia05 = {sp.getBoolean("dia05", false)};
        boolean[] dia06 = {sp.getBoolean("dia06", false)};
        boolean[] dia07 = {sp.getBoolean("dia07", false)};
        boolean[] dia08 = {sp.getBoolean("dia08", false)};
        boolean[] dia09 = {sp.getBoolean("dia09", false)};
        boolean[] dia10 = {sp.getBoolean("dia10", false)};
        boolean[] dia11 = {sp.getBoolean("dia11", false)};
        boolean[] dia12 = {sp.getBoolean("dia12", false)};
        boolean[] dia13 = {sp.getBoolean("dia13", false)};
        boolean[] dia14 = {sp.getBoolean("dia14", false)};
        boolean[] dia15 = {sp.getBoolean("dia15", false)};
        boolean[] dia16 = {sp.getBoolean("dia16", false)};
        boolean[] dia17 = {sp.getBoolean("dia17", false)};
        boolean[] dia18 = {sp.getBoolean("dia18", false)};
        boolean[] dia19 = {sp.getBoolean("dia19", false)};
        boolean[] dia20 = {sp.getBoolean("dia20", false)};
        boolean[] dia21 = {sp.getBoolean("dia21", false)};
        boolean[] dia22 = {sp.getBoolean("dia22", false)};
        boolean[] dia23 = {sp.getBoolean("dia23", false)};
        boolean[] dia24 = {sp.getBoolean("dia24", false)};
        boolean[] dia25 = {sp.getBoolean("dia25", false)};
        boolean[] dia26 = {sp.getBoolean("dia26", false)};
        boolean[] dia27 = {sp.getBoolean("dia27", false)};
        boolean[] dia28 = {sp.getBoolean("dia28", false)};
        // Take the exercise data of the first active day of the plan
        if (dia01[0]) {
            // Every branch fills the same six fields from its own day class despite differing
            // field names: the third exercise's title as previousText, the fourth exercise's data
            // as the current exercise, and the rest length as durationText.
            previousText = Dia01.exercise3Title;
            title = Dia01.exercise4Title;
            description = Dia01.exercise4Desc;
            gifUrl = Dia01.exercise4Gif;
            videoUrl = Dia01.exercise4Video;
            durationText = Dia01.restSeconds;
        } else if (dia02[0]) {
            previousText = Dia02.exercise03Title;
            title = Dia02.exercise04Title;
            description = Dia02.exercise04Desc;
            gifUrl = Dia02.exercise04Gif;
            videoUrl = Dia02.exercise04Video;
            durationText = Dia02.restSeconds;
        } else if (dia03[0]) {
            previousText = Dia03.title03;
            title = Dia03.title04;
            description = Dia03.desc04;
            gifUrl = Dia03.gif04;
            videoUrl = Dia03.video04;
            durationText = Dia03.restSeconds;
        } else if (dia04[0]) {
            previousText = Dia04.exerciseTitle03;
            title = Dia04.exerciseTitle04;
            description = Dia04.exerciseDesc04;
            gifUrl = Dia04.exerciseGif04;
            videoUrl = Dia04.exerciseVideo04;
            durationText = Dia04.restSeconds;
        } else if (dia05[0]) {
            previousText = Dia05.title3;
            title = Dia05.title4;
            description = Dia05.desc4;
            gifUrl = Dia05.gif4;
            videoUrl = Dia05.video4;
            durationText = Dia05.secsRest;
        } else if (dia06[0]) {
            previousText = Dia06.titleEx3;
            title = Dia06.titleEx4;
            description = Dia06.descEx4;
            gifUrl = Dia06.gifEx4;
            videoUrl = Dia06.videoEx4;
            durationText = Dia06.restSeconds;
        } else if (dia07[0]) {
            previousText = Dia07.title03;
            title = Dia07.title04;
            description = Dia07.desc04;
            gifUrl = Dia07.gif04;
            videoUrl = Dia07.video04;
            durationText = Dia07.restSeconds;
        } else if (dia08[0]) {
            previousText = Dia08.title03;
            title = Dia08.title04;
            description = Dia08.desc04;
            gifUrl = Dia08.gif04;
            videoUrl = Dia08.video04;
            durationText = Dia08.timeRest;
        } else if (dia09[0]) {
            previousText = Dia09.title03;
            title = Dia09.title04;
            description = Dia09.desc04;
            gifUrl = Dia09.gif04;
            videoUrl = Dia09.video04;
            durationText = Dia09.restSeconds;
        } else if (dia10[0]) {
            previousText = Dia10.exercise03Title;
            title = Dia10.exercise04Title;
            description = Dia10.exercise04Desc;
            gifUrl = Dia10.exercise04Gif;
            videoUrl = Dia10.exercise04Video;
            durationText = Dia10.restSeconds;
        } else if (dia11[0]) {
            previousText = Dia11.title3;
            title = Dia11.title4;
            description = Dia11.desc4;
            gifUrl = Dia11.gif4Url;
            videoUrl = Dia11.video4Url;
            durationText = Dia11.secs15;
        } else if (dia12[0]) {
            previousText = Dia12.ex3Title;
            title = Dia12.ex4Title;
            description = Dia12.ex4Desc;
            gifUrl = Dia12.ex4Gif;
            videoUrl = Dia12.ex4Video;
            durationText = Dia12.restSeconds;
        } else if (dia13[0]) {
            previousText = Dia13.title03;
            title = Dia13.title04;
            description = Dia13.desc04;
            gifUrl = Dia13.gif04;
            videoUrl = Dia13.video04;
            durationText = Dia13.restSeconds;
        } else if (dia14[0]) {
            previousText = Dia14.exerciseTitle3;
            title = Dia14.exerciseTitle4;
            description = Dia14.exerciseDesc4;
            gifUrl = Dia14.exerciseGif4;
            videoUrl = Dia14.exerciseVideo4;
            durationText = Dia14.restSeconds;
        } else if (dia15[0]) {
            previousText = Dia15.exerciseTitle3;
            title = Dia15.exerciseTitle4;
            description = Dia15.exerciseDesc4;
            gifUrl = Dia15.exerciseGif4;
            videoUrl = Dia15.exerciseVideo4;
            durationText = Dia15.restSeconds;
        } else if (dia16[0]) {
            previousText = Dia16.exerciseTitle3;
            title = Dia16.exerciseTitle4;
            description = Dia16.exerciseDesc4;
            gifUrl = Dia16.exerciseGif4;
            videoUrl = Dia16.exerciseVideo4;
            durationText = Dia16.restTimeSecs;
        } else if (dia17[0]) {
            previousText = Dia17.exerciseTitle03;
            title = Dia17.exerciseTitle04;
            description = Dia17.exerciseDesc04;
            gifUrl = Dia17.gifUrl04;
            videoUrl = Dia17.videoUrl04;
            durationText = Dia17.restSeconds;
        } else if (dia18[0]) {
            previousText = Dia18.exerciseTitle3;
            title = Dia18.exerciseTitle4;
            description = Dia18.exerciseDesc4;
            gifUrl = Dia18.exerciseGif4;
            videoUrl = Dia18.exerciseVideo4;
            durationText = Dia18.restSeconds;
        } else if (dia19[0]) {
            previousText = Dia19.title03;
            title = Dia19.title04;
            description = Dia19.desc04;
            gifUrl = Dia19.gif04;
            videoUrl = Dia19.video04;
            durationText = Dia19.restSeconds;
        } else if (dia20[0]) {
            previousText = Dia20.exerciseTitle3;
            title = Dia20.exerciseTitle4;
            description = Dia20.exerciseDesc4;
            gifUrl = Dia20.exerciseGif4;
            videoUrl = Dia20.exerciseVideo4;
            durationText = Dia20.restSecs;
        } else if (dia21[0]) {
            previousText = Dia21.exercise03Title;
            title = Dia21.exercise04Title;
            description = Dia21.exercise04Desc;
            gifUrl = Dia21.exercise04Gif;
            videoUrl = Dia21.exercise04Video;
            durationText = Dia21.restSeconds;
        } else if (dia22[0]) {
            previousText = Dia22.exerciseTitle03;
            title = Dia22.exerciseTitle04;
            description = Dia22.exerciseDesc04;
            gifUrl = Dia22.exerciseGifUrl04;
            videoUrl = Dia22.exerciseVideoId04;
            durationText = Dia22.restSeconds;
        } else if (dia23[0]) {
            previousText = Dia23.exerciseTitle3;
            title = Dia23.exerciseTitle4;
            description = Dia23.exerciseDesc4;
            gifUrl = Dia23.exerciseGif4;
            videoUrl = Dia23.exerciseVideo4;
            durationText = Dia23.restSeconds;
        } else if (dia24[0]) {
            previousText = Dia24.exerciseTitle03;
            title = Dia24.exerciseTitle04;
            description = Dia24.exerciseDesc04;
            gifUrl = Dia24.exerciseGif04;
            videoUrl = Dia24.exerciseVideo04;
            durationText = Dia24.restSeconds;
        } else if (dia25[0]) {
            previousText = Dia25.exerciseTitle3;
            title = Dia25.exerciseTitle4;
            description = Dia25.exerciseDesc4;
            gifUrl = Dia25.exerciseGif4;
            videoUrl = Dia25.exerciseVideo4;
            durationText = Dia25.restSeconds;
        } else if (dia26[0]) {
            previousText = Dia26.exerciseTitle3;
            title = Dia26.exerciseTitle4;
            description = Dia26.exerciseDesc4;
            gifUrl = Dia26.exerciseGif4;
            videoUrl = Dia26.exerciseVideo4;
            durationText = Dia26.restSeconds;
        } else if (dia27[0]) {
            previousText = Dia27.titleEx03;
            title = Dia27.titleEx04;
            description = Dia27.descEx04;
            gifUrl = Dia27.gifEx04;
            videoUrl = Dia27.videoEx04;
            durationText = Dia27.restSeconds;
        } else if (dia28[0]) {
            previousText = Dia28.ejer3;
            title = Dia28.ejer4;
            description = Dia28.desc4;
            gifUrl = Dia28.gif4;
            videoUrl = Dia28.video4;
            durationText = Dia28.restSeconds;
        }

        ((TextView) inflate.findViewById(R.id.titulo))
                .setText(title);
        // Glide only loads gifUrl into the view; playback is started and stopped separately
        // through startAnimation and stopAnimation.
        gifView = inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = inflate.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The raw 100 is in pixels, not dp, so the icon's height on screen varies with density.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values chosen above.
        final String titleArg = title;
        final String descArg = description;
        final String gifArg = gifUrl;
        final String videoArg = videoUrl;
        ((LinearLayout) inflate.findViewById(R.id.info))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the countdown; on return,
                // onStart restarts only the GIF.
                gifView.stopAnimation();
                paused = true;

                // DetailActCls receives the exercise under the extra keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleArg);
                intent.putExtra("desc", descArg);
                intent.putExtra("gif", gifArg);
                intent.putExtra("video", videoArg);
                startActivity(intent);
            }
        });
        ((TextView) inflate.findViewById(R.id.textPausa))
                .setText(R.string.preparate);
        // Default preferences hold the user's switches: "voz" gates every spoken text and "pito"
        // the alert sound, and both default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(durationText);
        progressBar = inflate.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its fill, which shrinks as the countdown runs, drain
        // from the opposite end.
        progressBar.setRotation(180);
        timerText = inflate.findViewById(R.id.timer);
        // Speech is set up here, before any listener or timer callback can call speak.
        speech = new SpeechHelper();
        speech.init(getContext());

        // The product is formed in int before widening to long, e.g. 30 s gives 30000 ms, so
        // durationSeconds must stay at or below 2147483 to fit.
        long millisInFuture = durationSeconds * 1000;
        ((ImageView) inflate.findViewById(R.id.pausa))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick,
                // leaving remainingMillis at the last shown value.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String txtVoz = getResources().getString(R.string.sn_pause);
                    speech.speak(txtVoz);
                }
            }
        });
        ((ImageView) inflate.findViewById(R.id.left))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces previousText, the third exercise's title for the chosen day,
                    // before switching to ExerciseTimerFragment2.
                    speech.speak(previousText);
                }

                j2(new ExerciseTimerFragment2());
            }
        });
        ((ImageView) inflate.findViewById(R.id.right))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, as a natural finish does, but with no alert
                    // sound.
                    speech.speak(title);
                }

                j2(new ExerciseFragment7());
            }
        });
        ((ImageView) inflate.findViewById(R.id.continuar))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new timer and first cancels the one already running.
                // Pressing while unpaused still leaves one timer updating the views, and only it
                // can call j2 when it finishes.
                if (prefs.getBoolean("voz", true)) {
                    String txtVoz = getResources().getString(R.string.sn_weiter);
                    speech.speak(txtVoz);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                paused = false;
                leaving = false;

                // Resume the countdown from where it was stopped
                long tiempoFuturo = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // This timer's finish only navigates: unlike the first timer it plays no alert,
                // speaks nothing and does not zero the progress bar.
                timer = new TickCountdownTimer(tiempoFuturo, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        j2(new ExerciseFragment7());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: durationSeconds 30 with 15000 ms left gives 15000 / 300 =
                            // 50; the value falls from about 100 at the start toward 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Stored only while running, so a later continue resumes from the last
                            // tick that was not paused.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });
        // timer is an instance field, so any timer left from an earlier view of this same instance
        // is cancelled before a full-length one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                // Returns before any sound, speech or navigation if the countdown was paused or
                // the user has already navigated away.
                if (paused || leaving) {
                    return;
                }
                // The alert and the spoken title both start before j2, so the announcement of the
                // next exercise plays while the fragment is being replaced.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // The bar is cleared because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);

                // Reached only while paused and leaving are both clear; the check above returns
                // early otherwise, even if no tick has cancelled the timer yet.
                j2(new ExerciseFragment7());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer: 3000 ms left of a 30 s rest gives 3000 /
                    // 300 = 10.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    public void j2(Fragment fragment) {
        // Uses the parent fragment manager, so the container R.id.content_main belongs to the host
        // of this fragment.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // No addToBackStack call follows, so Back does not return to this pause screen.
        transaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous and throws IllegalStateException if the fragment manager has
        // already saved its state.
        transaction.commit();
    }
}
