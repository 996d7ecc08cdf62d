/*
 * Runs the rest period that leads into a day's ninth exercise in a 28-day plan. onCreateView picks
 * the first day flagged in the "EstPlan4" preferences and loads that day's titles, GIF, video link
 * and rest length. It then shows the next exercise, wires the info, pause, back, forward and
 * continue buttons, and starts a countdown that ticks every 100 ms. The buttons and lifecycle
 * callbacks talk to the running timer only through the paused and leaving flags, which the timer
 * checks on each tick. The countdown's last saved position is kept in remainingMillis so that
 * continue can rebuild a timer from it.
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

import app.exercise31.ExerciseFragment10;
import app.exercise31.ExerciseFragment11;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment10 extends Fragment {

    /**
     * Static, so the value is shared by every instance and survives between them; a later
     * onCreateView only overwrites it when some day flag is true.
     */
    public static String durationText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of the exercise before this rest, spoken when the user goes back to it with the left
     * button.
     */
    String previousSpeech;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, navigation and onPause; a running timer sees it on its next tick and
     * cancels itself, and onFinish skips navigation while it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that a navigation button was pressed, so a timer still ticking does not start a second
     * navigation when it finishes.
     */
    private boolean leaving = false;
    /**
     * Last millisUntilFinished seen by a tick that was not paused; it stays 0 until the first such
     * tick.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in whole seconds, parsed from durationText; used for the starting time and as
     * the progress divisor.
     */
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Per-plan progress store; each key "diaNN" marks whether that day is the current one.
        final SharedPreferences prefs1 = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        final boolean dia[] = new boolean[28];
        // Only day 1 defaults to true, so with no stored flags the rest period for day 1 is used.
        dia[0] = prefs1.getBoolean("dia01", true);
        dia[1] = prefs1.getBoolean("dia02", false);
        dia[2] = prefs1.getBoolean("dia03", false);
        dia[3] = prefs1.getBoolean("dia04", false);
        dia[4] = prefs1.getBoolean("dia05", false);
        dia[5] = prefs1.getBoolean("dia06", false);
        dia[6] = prefs1.getBoolean("dia07", false);
        dia[7] = prefs1.getBoolean("dia08", false);
        dia[8] = prefs1.getBoolean("dia09", false);
        dia[9] = prefs1.getBoolean("dia10", false);
        dia[10] = prefs1.getBoolean("dia11", false);
        dia[11] = prefs1.getBoolean("dia12", false);
        dia[12] = prefs1.getBoolean("dia13", false);
        dia[13] = prefs1.getBoolean("dia14", false);
        dia[14] = prefs1.getBoolean("dia15", false);
        dia[15] = prefs1.getBoolean("dia16", false);
        dia[16] = prefs1.getBoolean("dia17", false);
        dia[17] = prefs1.getBoolean("dia18", false);
        dia[18] = prefs1.getBoolean("dia19", false);
        dia[19] = prefs1.getBoolean("dia20", false);
        dia[20] = prefs1.getBoolean("dia21", false);
        dia[21] = prefs1.getBoolean("dia22", false);
        dia[22] = prefs1.getBoolean("dia23", false);
        dia[23] = prefs1.getBoolean("dia24", false);
        dia[24] = prefs1.getBoolean("dia25", false);
        dia[25] = prefs1.getBoolean("dia26", false);
        dia[26] = prefs1.getBoolean("dia27", false);
        dia[27] = prefs1.getBoolean("dia28", false);

        // The first true flag in day order wins, so if several are true the lowest day is used. If
        // none is true, the text fields stay null and durationText keeps whatever an earlier
        // instance left in it.
        if (dia[0]) {
            previousSpeech = Dia01.exercise8Title;
            title = Dia01.exercise9Title;
            description = Dia01.exercise9Desc;
            gifUrl = Dia01.exercise9Gif;
            videoUrl = Dia01.exercise9Video;
            durationText = Dia01.restSeconds;
        } else if (dia[1]) {
            previousSpeech = Dia02.exercise08Title;
            title = Dia02.exercise09Title;
            description = Dia02.exercise09Desc;
            gifUrl = Dia02.exercise09Gif;
            videoUrl = Dia02.exercise09Video;
            durationText = Dia02.restSeconds;
        } else if (dia[2]) {
            previousSpeech = Dia03.title08;
            title = Dia03.title09;
            description = Dia03.desc09;
            gifUrl = Dia03.gif09;
            videoUrl = Dia03.video09;
            durationText = Dia03.restSeconds;
        } else if (dia[3]) {
            previousSpeech = Dia04.exerciseTitle08;
            title = Dia04.exerciseTitle09;
            description = Dia04.exerciseDesc09;
            gifUrl = Dia04.exerciseGif09;
            videoUrl = Dia04.exerciseVideo09;
            durationText = Dia04.restSeconds;
        } else if (dia[4]) {
            previousSpeech = Dia05.title8;
            title = Dia05.title9;
            description = Dia05.desc9;
            gifUrl = Dia05.gif9;
            videoUrl = Dia05.video9;
            durationText = Dia05.secsRest;
        } else if (dia[5]) {
            previousSpeech = Dia06.titleEx8;
            title = Dia06.titleEx9;
            description = Dia06.descEx9;
            gifUrl = Dia06.gifEx9;
            videoUrl = Dia06.videoEx9;
            durationText = Dia06.restSeconds;
        } else if (dia[6]) {
            previousSpeech = Dia07.title08;
            title = Dia07.title09;
            description = Dia07.desc09;
            gifUrl = Dia07.gif09;
            videoUrl = Dia07.video09;
            durationText = Dia07.restSeconds;
        } else if (dia[7]) {
            previousSpeech = Dia08.title08;
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            durationText = Dia08.timeRest;
        } else if (dia[8]) {
            previousSpeech = Dia09.title08;
            title = Dia09.title09;
            description = Dia09.desc09;
            gifUrl = Dia09.gif09;
            videoUrl = Dia09.video09;
            durationText = Dia09.restSeconds;
        } else if (dia[9]) {
            previousSpeech = Dia10.exercise08Title;
            title = Dia10.exercise09Title;
            description = Dia10.exercise09Desc;
            gifUrl = Dia10.exercise09Gif;
            videoUrl = Dia10.exercise09Video;
            durationText = Dia10.restSeconds;
        } else if (dia[10]) {
            previousSpeech = Dia11.title8;
            title = Dia11.title9;
            description = Dia11.desc9;
            gifUrl = Dia11.gif9Url;
            videoUrl = Dia11.video9Url;
            durationText = Dia11.secs15;
        } else if (dia[11]) {
            previousSpeech = Dia12.ex8Title;
            title = Dia12.ex9Title;
            description = Dia12.ex9Desc;
            gifUrl = Dia12.ex9Gif;
            videoUrl = Dia12.ex9Video;
            durationText = Dia12.restSeconds;
        } else if (dia[12]) {
            previousSpeech = Dia13.title08;
            title = Dia13.title09;
            description = Dia13.desc09;
            gifUrl = Dia13.gif09;
            videoUrl = Dia13.video09;
            durationText = Dia13.restSeconds;
        } else if (dia[13]) {
            previousSpeech = Dia14.exerciseTitle8;
            title = Dia14.exerciseTitle9;
            description = Dia14.exerciseDesc9;
            gifUrl = Dia14.exerciseGif9;
            videoUrl = Dia14.exerciseVideo9;
            durationText = Dia14.restSeconds;
        } else if (dia[14]) {
            previousSpeech = Dia15.exerciseTitle8;
            title = Dia15.exerciseTitle9;
            description = Dia15.exerciseDesc9;
            gifUrl = Dia15.exerciseGif9;
            videoUrl = Dia15.exerciseVideo9;
            durationText = Dia15.restSeconds;
        } else if (dia[15]) {
            previousSpeech = Dia16.exerciseTitle8;
            title = Dia16.exerciseTitle9;
            description = Dia16.exerciseDesc9;
            gifUrl = Dia16.exerciseGif9;
            videoUrl = Dia16.exerciseVideo9;
            durationText = Dia16.restTimeSecs;
        } else if (dia[16]) {
            previousSpeech = Dia17.exerciseTitle08;
            title = Dia17.exerciseTitle09;
            description = Dia17.exerciseDesc09;
            gifUrl = Dia17.gifUrl09;
            videoUrl = Dia17.videoUrl09;
            durationText = Dia17.restSeconds;
        } else if (dia[17]) {
            previousSpeech = Dia18.exerciseTitle8;
            title = Dia18.exerciseTitle9;
            description = Dia18.exerciseDesc9;
            gifUrl = Dia18.exerciseGif9;
            videoUrl = Dia18.exerciseVideo9;
            durationText = Dia18.restSeconds;
        } else if (dia[18]) {
            previousSpeech = Dia19.title08;
            title = Dia19.title09;
            description = Dia19.desc09;
            gifUrl = Dia19.gif09;
            videoUrl = Dia19.video09;
            durationText = Dia19.restSeconds;
        } else if (dia[19]) {
            previousSpeech = Dia20.exerciseTitle8;
            title = Dia20.exerciseTitle9;
            description = Dia20.exerciseDesc9;
            gifUrl = Dia20.exerciseGif9;
            videoUrl = Dia20.exerciseVideo9;
            durationText = Dia20.restSecs;
        } else if (dia[20]) {
            previousSpeech = Dia21.exercise08Title;
            title = Dia21.exercise09Title;
            description = Dia21.exercise09Desc;
            gifUrl = Dia21.exercise09Gif;
            videoUrl = Dia21.exercise09Video;
            durationText = Dia21.restSeconds;
        } else if (dia[21]) {
            previousSpeech = Dia22.exerciseTitle08;
            title = Dia22.exerciseTitle09;
            description = Dia22.exerciseDesc09;
            gifUrl = Dia22.exerciseGifUrl09;
            videoUrl = Dia22.exerciseVideoId09;
            durationText = Dia22.restSeconds;
        } else if (dia[22]) {
            previousSpeech = Dia23.exerciseTitle8;
            title = Dia23.exerciseTitle9;
            description = Dia23.exerciseDesc9;
            gifUrl = Dia23.exerciseGif9;
            videoUrl = Dia23.exerciseVideo9;
            durationText = Dia23.restSeconds;
        } else if (dia[23]) {
            previousSpeech = Dia24.exerciseTitle08;
            title = Dia24.exerciseTitle09;
            description = Dia24.exerciseDesc09;
            gifUrl = Dia24.exerciseGif09;
            videoUrl = Dia24.exerciseVideo09;
            durationText = Dia24.restSeconds;
        } else if (dia[24]) {
            previousSpeech = Dia25.exerciseTitle8;
            title = Dia25.exerciseTitle9;
            description = Dia25.exerciseDesc9;
            gifUrl = Dia25.exerciseGif9;
            videoUrl = Dia25.exerciseVideo9;
            durationText = Dia25.restSeconds;
        } else if (dia[25]) {
            previousSpeech = Dia26.exerciseTitle8;
            title = Dia26.exerciseTitle9;
            description = Dia26.exerciseDesc9;
            gifUrl = Dia26.exerciseGif9;
            videoUrl = Dia26.exerciseVideo9;
            durationText = Dia26.restSeconds;
        } else if (dia[26]) {
            previousSpeech = Dia27.titleEx08;
            title = Dia27.titleEx09;
            description = Dia27.descEx09;
            gifUrl = Dia27.gifEx09;
            videoUrl = Dia27.videoEx09;
            durationText = Dia27.restSeconds;
        } else if (dia[27]) {
            previousSpeech = Dia28.ejer8;
            title = Dia28.ejer9;
            description = Dia28.desc9;
            gifUrl = Dia28.gif9;
            videoUrl = Dia28.video9;
            durationText = Dia28.restSeconds;
        }

        TextView titleTxt = view.findViewById(R.id.titulo);
        titleTxt.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously from gifUrl into the view, tied to this fragment's
        // lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // This icon is recoloured and resized in code rather than by the layout.
        ImageView ej5 =  view.findViewById(R.id.ejer9);
        ej5.setImageResource(R.drawable.ic_ejercicios);
        ej5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels. Because this runs before the view is first laid out, the
        // new height applies without a requestLayout call.
        ej5.getLayoutParams().height = 100;

        // Copies taken now for the info listener below, so the detail screen always gets the
        // values chosen during this onCreateView call.
        final String exTitle = title;
        final String exDesc = description;
        final String exGif = gifUrl;
        final String exVideo = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the GIF and sets paused, so the countdown cancels itself on
        // its next tick. When the user returns, the timer does not restart by itself; continue
        // must be pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", exTitle);
                i.putExtra("desc", exDesc);
                i.putExtra("gif", exGif);
                i.putExtra("video", exVideo);
                startActivity(i);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Default shared preferences hold the user settings "voz" (spoken prompts) and "pito"
        // (alert sound), both treated as on when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // durationText must be a plain integer string such as "15". Integer.parseInt throws
        // NumberFormatException for null or any other text.
        durationSeconds = Integer.parseInt(durationText);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so as the progress value falls the filled
        // part shrinks from the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiply runs in int and is only then widened to long; for example, 15 seconds gives
        // 15000 ms.
        final long durationMs = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer stops itself on its next tick, at most about 100
        // ms later, and remainingMillis keeps the last shown position.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    speaker.speak(text1);
                }
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        // Setting both flags before replacing the fragment stops the old timer from ticking or
        // navigating once this screen is gone. The spoken text is the previous exercise's title.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousSpeech);
                }
                navigateTo(new ExerciseFragment10());
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        // Skips the rest of the pause and jumps straight to the next exercise, announcing its
        // title as the timer's end would.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                navigateTo(new ExerciseFragment11());
            }
        });

        ImageView continua =  view.findViewById(R.id.continuar);
        // Continue also works as the first "resume" after info, pause or onPause, since none of
        // those restart the timer.
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text1);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Resuming starts a new timer from the last saved remaining time. If "continue" is
                // pressed while the old timer is still running, the old one is cancelled first, so
                // only one timer writes remainingMillis and can reach onFinish and navigate.
                long time = remainingMillis;
                // Resumes the countdown from where it was stopped
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from inside onTick is how pause and leave take effect; they
                        // never use the reference kept in timer.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int actualProgress = (int)((millisUntilFinished) / (durationSeconds * 10));
                            progressBar.setProgress(actualProgress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and does not clear the bar before navigating.
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new ExerciseFragment11());
                    }
                };
                timer.start();
            }
        });

        // On a fresh instance timer is still null. If the view is rebuilt for the same fragment,
        // any earlier timer is cancelled so two timers never update the same views.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down the full rest length in 100 ms steps.
        timer = new TickCountdownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A cancelled timer leaves remainingMillis at the last value written below, which
                // is where continue resumes.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division truncates, so 14999 ms shows "14" and the last tenths of a
                    // second show "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest still left: millisUntilFinished / (durationSeconds *
                    // 10). For 15 seconds the divisor is 150, so 15000 ms gives 100 and 7500 ms
                    // gives 50. A duration of 0 would make the divisor zero.
                    int actualProgress = (int)((millisUntilFinished) / (durationSeconds * 10));
                    progressBar.setProgress(actualProgress);
                    // Saved only on ticks that ran, so a pause freezes the value the user last
                    // saw.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Skips sound, speech and navigation when the user paused or already navigated, so
                // at most one route out of this screen runs.
                if (paused || leaving) {
                    return;
                }
                // "pito" controls the end-of-rest alert sound and defaults to on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the exercise that is about to start, which is the same title shown
                    // on this screen.
                    speaker.speak(title);
                }
                // The last tick can arrive with up to about 100 ms left, so the bar may not reach
                // zero by itself; it is cleared before leaving.
                progressBar.setProgress(0);
                navigateTo(new ExerciseFragment11());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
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
     * Swaps the whole content area of the host activity for the given fragment, using the parent
     * fragment manager.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous; the old fragment is removed when the transaction runs, which is
        // why the paused and leaving flags are set before calling here.
        transaction.commit();
    }

}
