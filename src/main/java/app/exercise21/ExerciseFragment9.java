/*
 * Runs one timed exercise screen of a 28-day plan. onCreateView reads day flags from the EstPlan2
 * preferences, takes the texts, gif, video and duration of the first active day's class, shows
 * them and starts a countdown of that many seconds. The countdown and the buttons share the paused
 * and skipping flags and remainingMillis: each tick updates the text and a progress value and
 * stores the time left, and a raised flag makes the next tick cancel the timer. Continue builds a
 * fresh timer from remainingMillis, pause and info raise paused, and left and right raise both
 * flags and swap in another fragment. A countdown that ends with no flag raised calls
 * onCountdownFinished, which can beep and speak before it swaps in ExercisePauseFragment6, the
 * same destination as right.
 */
package app.exercise21;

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
import androidx.fragment.app.FragmentTransaction;

import app.pause8.ExercisePauseFragment6;
import app.pause8.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Holds at most one live countdown in the timer field, since both places that build a timer cancel
 * the previous one first. Spoken prompts and the beep follow the voz and pito keys of the default
 * preferences, both on when the key is unset.
 */
public class ExerciseFragment9 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Static, so it is shared by every instance and outlives one. It is overwritten on each
     * onCreateView and is the fallback duration when no day flag is set. It must hold a decimal
     * integer of seconds, because it is parsed with Integer.parseInt.
     */
    public static String durationText;

    /**
     * Stays null until near the end of onCreateView; the listeners read it only when clicked,
     * which happens after onCreateView has returned.
     */
    private SpeechHelper speaker = null;

    /**
     * Used both for the first timer's length and as the progress divisor in both timers.
     */
    private int totalSeconds;

    private SharedPreferences preferences;

    /**
     * Raised by info, pause, left, right and onPause, and cleared only by continue; both timers
     * check it in onTick and onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by left and right, and cleared by continue; the timer checks treat it exactly
     * like paused.
     */
    private boolean skipping = false;
    /**
     * Starts at 0 and is updated on each tick that is not cancelled. Continue builds its new timer
     * from this value, so if it is pressed before any tick has stored one, the new timer gets 0.
     */
    private long remainingMillis = 0;

    /**
     * Filled by the day chain in onCreateView. When no day flag is set, these keep their earlier
     * values, which on a new instance are null.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pausa string when the countdown ends and when right is pressed, both of
     * which lead to ExercisePauseFragment6.
     */
    String voiceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // A private file whose keys run from dia01 to dia28.
        SharedPreferences preferencesE = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with an empty EstPlan2 file day one is chosen.
        boolean[] dia01 = {preferencesE.getBoolean("dia01", true)};
        boolean[] dia02 = {preferencesE.getBoolean("dia02", false)};
        boolean[] dia03 = {preferencesE.getBoolean("dia03", false)};
        boolean[] dia04 = {preferencesE.getBoolean("dia04", false)};
        boolean[] dia05 = {preferencesE.getBoolean("dia05", false)};
        boolean[] dia06 = {preferencesE.getBoolean("dia06", false)};
        boolean[] dia07 = {preferencesE.getBoolean("dia07", false)};
        boolean[] dia08 = {preferencesE.getBoolean("dia08", false)};
        boolean[] dia09 = {preferencesE.getBoolean("dia09", false)};
        boolean[] dia10 = {preferencesE.getBoolean("dia10", false)};
        boolean[] dia11 = {preferencesE.getBoolean("dia11", false)};
        boolean[] dia12 = {preferencesE.getBoolean("dia12", false)};
        boolean[] dia13 = {preferencesE.getBoolean("dia13", false)};
        boolean[] dia14 = {preferencesE.getBoolean("dia14", false)};
        boolean[] dia15 = {preferencesE.getBoolean("dia15", false)};
        boolean[] dia16 = {preferencesE.getBoolean("dia16", false)};
        boolean[] dia17 = {preferencesE.getBoolean("dia17", false)};
        boolean[] dia18 = {preferencesE.getBoolean("dia18", false)};
        boolean[] dia19 = {preferencesE.getBoolean("dia19", false)};
        boolean[] dia20 = {preferencesE.getBoolean("dia20", false)};
        boolean[] dia21 = {preferencesE.getBoolean("dia21", false)};
        boolean[] dia22 = {preferencesE.getBoolean("dia22", false)};
        boolean[] dia23 = {preferencesE.getBoolean("dia23", false)};
        boolean[] dia24 = {preferencesE.getBoolean("dia24", false)};
        boolean[] dia25 = {preferencesE.getBoolean("dia25", false)};
        boolean[] dia26 = {preferencesE.getBoolean("dia26", false)};
        boolean[] dia27 = {preferencesE.getBoolean("dia27", false)};
        boolean[] dia28 = {preferencesE.getBoolean("dia28", false)};

        // Assigned on every branch, including the final else, so it is definitely set before the
        // copy below.
        String durationText2;

        // The chain takes the first true flag in day order. For example, with dia01 and dia02
        // false and dia03 true, the Dia03 fields are used even if later flags are also true. Each
        // day class names its fields differently, so every branch lists its own fields.
        if (dia01[0]) {
            title = Dia01.exerciseTitle4;
            description = Dia01.exerciseDesc4;
            gifUrl = Dia01.exerciseGif4;
            videoUrl = Dia01.exerciseVideo4;
            voiceText = Dia01.exerciseTitle5;
            durationText2 = Dia01.exerciseTime;

        } else if (dia02[0]) {
            title = Dia02.exerciseTitle4;
            description = Dia02.exerciseDesc4;
            gifUrl = Dia02.gifUrl4;
            videoUrl = Dia02.videoUrl4;
            voiceText = Dia02.exerciseTitle5;
            durationText2 = Dia02.exerciseSeconds;

        } else if (dia03[0]) {
            title = Dia03.exerciseTitle4;
            description = Dia03.exerciseDesc4;
            gifUrl = Dia03.exerciseGif4;
            videoUrl = Dia03.exerciseVideo4;
            voiceText = Dia03.exerciseTitle5;
            durationText2 = Dia03.exerciseSeconds;

        } else if (dia04[0]) {
            title = Dia04.exerciseTitle4;
            description = Dia04.exerciseDesc4;
            gifUrl = Dia04.exerciseGif4;
            videoUrl = Dia04.exerciseVideo4;
            voiceText = Dia04.exerciseTitle5;
            durationText2 = Dia04.exerciseSeconds;

        } else if (dia05[0]) {
            title = Dia05.exerciseTitle4;
            description = Dia05.exerciseDesc4;
            gifUrl = Dia05.exerciseGif4;
            videoUrl = Dia05.exerciseVideo4;
            voiceText = Dia05.exerciseTitle5;
            durationText2 = Dia05.exerciseSeconds;

        } else if (dia06[0]) {
            title = Dia06.titleExercise04;
            description = Dia06.descExercise04;
            gifUrl = Dia06.gifExercise04;
            videoUrl = Dia06.videoExercise04;
            voiceText = Dia06.titleExercise05;
            durationText2 = Dia06.exerciseSeconds;

        } else if (dia07[0]) {
            title = Dia07.exercise4Title;
            description = Dia07.exercise4Description;
            gifUrl = Dia07.exercise4Gif;
            videoUrl = Dia07.exercise4Video;
            voiceText = Dia07.exercise5Title;
            durationText2 = Dia07.exerciseSeconds;

        } else if (dia08[0]) {
            title = Dia08.title04;
            description = Dia08.desc04;
            gifUrl = Dia08.gif04;
            videoUrl = Dia08.video04;
            voiceText = Dia08.title05;
            durationText2 = Dia08.exerciseSeconds;

        } else if (dia09[0]) {
            title = Dia09.title04;
            description = Dia09.desc04;
            gifUrl = Dia09.gifUrl04;
            videoUrl = Dia09.videoUrl04;
            voiceText = Dia09.title05;
            durationText2 = Dia09.exerciseSeconds;

        } else if (dia10[0]) {
            title = Dia10.exerciseTitle04;
            description = Dia10.exerciseDesc04;
            gifUrl = Dia10.exerciseGif04;
            videoUrl = Dia10.exerciseVideo04;
            voiceText = Dia10.exerciseTitle05;
            durationText2 = Dia10.exerciseSeconds;

        } else if (dia11[0]) {
            title = Dia11.exerciseTitle4;
            description = Dia11.exerciseDesc4;
            gifUrl = Dia11.exerciseGif4;
            videoUrl = Dia11.exerciseVideo4;
            voiceText = Dia11.exerciseTitle5;
            durationText2 = Dia11.exerciseSeconds;

        } else if (dia12[0]) {
            title = Dia12.exerciseTitle4;
            description = Dia12.exerciseDesc4;
            gifUrl = Dia12.exerciseGif4;
            videoUrl = Dia12.exerciseVideo4;
            voiceText = Dia12.exerciseTitle5;
            durationText2 = Dia12.exerciseSeconds;

        } else if (dia13[0]) {
            title = Dia13.exerciseTitle04;
            description = Dia13.exerciseDesc04;
            gifUrl = Dia13.exerciseGif04;
            videoUrl = Dia13.exerciseVideo04;
            voiceText = Dia13.exerciseTitle05;
            durationText2 = Dia13.exerciseSeconds;

        } else if (dia14[0]) {
            title = Dia14.title4;
            description = Dia14.desc4;
            gifUrl = Dia14.gif4;
            videoUrl = Dia14.video4;
            voiceText = Dia14.title5;
            durationText2 = Dia14.exerciseSeconds;

        } else if (dia15[0]) {
            title = Dia15.title04;
            description = Dia15.desc04;
            gifUrl = Dia15.gifUrl04;
            videoUrl = Dia15.videoUrl04;
            voiceText = Dia15.title05;
            durationText2 = Dia15.exerciseSeconds;

        } else if (dia16[0]) {
            title = Dia16.title04;
            description = Dia16.desc04;
            gifUrl = Dia16.gif04;
            videoUrl = Dia16.video04;
            voiceText = Dia16.title05;
            durationText2 = Dia16.exerciseSeconds;

        } else if (dia17[0]) {
            title = Dia17.titleEx04;
            description = Dia17.descEx04;
            gifUrl = Dia17.gifEx04;
            videoUrl = Dia17.videoEx04;
            voiceText = Dia17.titleEx05;
            durationText2 = Dia17.exerciseSeconds;

        } else if (dia18[0]) {
            title = Dia18.title04;
            description = Dia18.desc04;
            gifUrl = Dia18.gif04;
            videoUrl = Dia18.video04;
            voiceText = Dia18.title05;
            durationText2 = Dia18.exerciseSeconds;

        } else if (dia19[0]) {
            title = Dia19.exerciseTitle04;
            description = Dia19.exerciseDesc04;
            gifUrl = Dia19.exerciseGif04;
            videoUrl = Dia19.exerciseVideo04;
            voiceText = Dia19.exerciseTitle05;
            durationText2 = Dia19.exerciseSeconds;

        } else if (dia20[0]) {
            title = Dia20.exerciseTitle4;
            description = Dia20.exerciseDesc4;
            gifUrl = Dia20.gifUrl4;
            videoUrl = Dia20.videoUrl4;
            voiceText = Dia20.exerciseTitle5;
            durationText2 = Dia20.exerciseSeconds;

        } else if (dia21[0]) {
            title = Dia21.title4;
            description = Dia21.desc4;
            gifUrl = Dia21.gif4;
            videoUrl = Dia21.video4;
            voiceText = Dia21.title5;
            durationText2 = Dia21.exerciseSeconds;

        } else if (dia22[0]) {
            title = Dia22.exerciseTitle04;
            description = Dia22.exerciseDesc04;
            gifUrl = Dia22.exerciseGif04;
            videoUrl = Dia22.exerciseVideo04;
            voiceText = Dia22.exerciseTitle05;
            durationText2 = Dia22.exerciseSeconds;

        } else if (dia23[0]) {
            title = Dia23.exerciseTitle4;
            description = Dia23.exerciseDesc4;
            gifUrl = Dia23.exerciseGif4;
            videoUrl = Dia23.exerciseVideo4;
            voiceText = Dia23.exerciseTitle5;
            durationText2 = Dia23.exerciseSeconds;

        } else if (dia24[0]) {
            title = Dia24.exercise9Title;
            description = Dia24.exercise9Desc;
            gifUrl = Dia24.exercise9Gif;
            videoUrl = Dia24.exercise9Video;
            voiceText = Dia24.exercise12Title;
            durationText2 = Dia24.exerciseSeconds;

        } else if (dia25[0]) {
            title = Dia25.exerciseTitle04;
            description = Dia25.exerciseDesc04;
            gifUrl = Dia25.exerciseGif04;
            videoUrl = Dia25.exerciseVideo04;
            voiceText = Dia25.exerciseTitle05;
            durationText2 = Dia25.exerciseSeconds;

        } else if (dia26[0]) {
            title = Dia26.title04;
            description = Dia26.desc04;
            gifUrl = Dia26.gifUrl04;
            videoUrl = Dia26.videoUrl04;
            voiceText = Dia26.title05;
            durationText2 = Dia26.exerciseSecs;

        } else if (dia27[0]) {
            title = Dia27.title4;
            description = Dia27.desc4;
            gifUrl = Dia27.gif4;
            videoUrl = Dia27.video4;
            voiceText = Dia27.title5;
            durationText2 = Dia27.timeEx;

        } else if (dia28[0]) {
            title = Dia28.exercise4Title;
            description = Dia28.exercise4Desc;
            gifUrl = Dia28.exercise4Gif;
            videoUrl = Dia28.exercise4Video;
            voiceText = Dia28.exercise5Title;
            durationText2 = Dia28.exerciseSeconds;

        } else {
            // No day is active: the previous duration is kept
            durationText2 = durationText;
        }

        // Written back to the static field so that a later instance with no active day reuses this
        // duration.
        durationText = durationText2;

        TextView textView = rootView.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals freeze the values chosen above for the info listener, so the details screen
        // gets this exercise's data.
        String exTitle = title;
        String exDesc = description;
        String exGif = gifUrl;
        String exVideo = videoUrl;

        ImageView ejerImage = rootView.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, not dp. Setting the height here, before the view is
        // laid out, takes effect on the first layout pass.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout rltPreg = rootView.findViewById(R.id.info);
        // Raises paused without cancelling the timer; the next tick sees the flag and cancels it.
        // When DetailActCls covers this screen, onPause also runs. On return, onStart restarts the
        // gif, but the countdown stays stopped until continue is pressed.
        rltPreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true; // Pausar cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exTitle);
                intent.putExtra("desc", exDesc);
                intent.putExtra("gif", exGif);
                intent.putExtra("video", exVideo);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationText is null or not a decimal integer.
        totalSeconds = Integer.parseInt(durationText);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipping = false; // Asegurarse de que no se salte nada
                // The old timer may still be running if no tick has yet seen a flag; cancelling it
                // keeps two timers from writing remainingMillis and the views.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last time left stored by a tick, not from the full duration.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor turns milliseconds into a share of the full length. For
                            // example, with totalSeconds 30 the divisor is 300, so 30000 ms gives
                            // 100 and 15000 ms gives 50. The text uses integer division, so 14950
                            // ms shows 14.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Spoken after the timer has started, so speech does not delay the countdown.
                if (preferences.getBoolean("voz", true)) {
                    String siguienteText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(siguienteText);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises paused; the timer itself is cancelled on its next tick, and
                // remainingMillis keeps the last stored value for continue.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }
                paused = true; // Pausar la cuenta regresiva
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment swap, so any tick or finish that runs
                // before this fragment is removed takes no action.
                paused = true; // Pausar la cuenta regresiva
                skipping = true; // Indicar que se está saltando
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the current exercise's title, unlike right and onCountdownFinished,
                    // which speak voiceText.
                    String rutText = getResources().getString(R.string.pausa) + title;
                    speaker.speak(rutText);
                }
                // Leads to PauseFragment3, while right and the end of the countdown lead to
                // ExercisePauseFragment6.
                replaceFragment(new PauseFragment3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the end of the countdown, except that it raises the flags and
                // plays no beep.
                paused = true; // Pausar la cuenta regresiva
                skipping = true; // Indicar que se está saltando
                if (preferences.getBoolean("voz", true)) {
                    String rutText = getResources().getString(R.string.pausa) + voiceText;
                    speaker.speak(rutText);
                }
                ExercisePauseFragment6 siguienteFragment = new ExercisePauseFragment6();
                replaceFragment(siguienteFragment);
            }
        });

        // These views are looked up after the listeners are set but before either timer is built,
        // since ticks write to them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half around draws it from the opposite end, so the falling progress
        // value shrinks it from that side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        // Must be set before any click or countdown end can call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full length in milliseconds; for example, 30 seconds gives 30000.
        int finalDuration = totalSeconds * 1000;
        // Cancels a timer left from an earlier view of this same instance, if one exists.
        if (timer != null) {
            timer.cancel();
        }
        // Same tick and finish logic as the timer built by continue, but it starts from the full
        // duration.
        timer = new TickCountdownTimer(finalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This timer ends itself when paused or skipping is set; the timer field also
                // lets continue cancel it. A timer on its last interval can reach onFinish before
                // it sees the flag here, so onFinish checks the flags as well.
                if (paused || skipping) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Reached only from a timer's onFinish when neither flag is raised.
     */
    private void onCountdownFinished() {
        // The last tick can leave a value above zero; for example, with totalSeconds 1 the divisor
        // is 10, so a tick at 100 ms leaves 10.
        progressBar.setProgress(0);

        // The beep is played before the spoken prompt and the fragment swap.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Llamada al método de reproducción de sonido
        }

        if (preferences.getBoolean("voz", true)) {
            String siguienteText = getResources().getString(R.string.pausa) + voiceText;
            speaker.speak(siguienteText);
        }

        // The same destination as the right button, which is reached here without the user
        // pressing it.
        ExercisePauseFragment6 siguienteFragment = new ExercisePauseFragment6();
        replaceFragment(siguienteFragment);
    }

    // Stops the animation and pauses the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused is cleared only by continue, so after the app comes back the countdown stays
        // stopped until that button is pressed.
        paused = true;
    }

    // Restarts the animation
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown is not resumed here, even though paused may
        // still be raised.
        gifView.startAnimation();
    }

    // Stops the animation
    @Override
    public void onStop() {
        super.onStop();
        // The countdown is not touched here, because onPause, which runs before onStop, has
        // already raised paused.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever occupies content_main in the parent fragment manager. No back stack entry
     * is added, so the back button does not return here. commit schedules the change rather than
     * running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
