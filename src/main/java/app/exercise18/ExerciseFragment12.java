/*
 * Runs one timed exercise screen of a 28-day plan: it picks the exercise data for the first day
 * flagged in the "EstPlan1" preferences, shows its title and GIF, and counts the duration down in
 * 100 ms ticks. The countdown drives a seconds label and a progress bar. When it ends, an optional
 * beep and spoken cue play and the screen swaps to a pause fragment. The paused and navigating
 * flags are shared by every timer and button handler: buttons set them, and the next tick of any
 * running timer reads them and cancels itself. Resuming builds a new timer from remainingMillis,
 * the value saved by the last tick.
 */
package app.exercise18;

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

import app.pause6.ExercisePauseFragment8;
import app.pause6.PauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The fragment keeps the per-day exercise strings it selected, plus the countdown state that the
 * timer callbacks and click listeners read and write.
 */
public class ExerciseFragment12 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Static, so the value is shared by every instance; a new view only overwrites it when some
     * day flag matches.
     */
    public static String duration;
    /**
     * voiceText is spoken after the pause prefix when the countdown ends or the right arrow is
     * tapped; the left arrow speaks title instead.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Whole seconds parsed from duration; the progress formula divides by durationSeconds * 10, so
     * it must not be zero.
     */
    private int durationSeconds;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Either flag makes the next onTick cancel its timer and makes onFinish skip the
     * end-of-exercise path.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick. It starts at 0 and is written only in onTick, so
     * resuming before the first tick builds a timer of 0 ms.
     */
    private long remainingMillis = 0;

    /**
     * Called only from a timer's onFinish, and only when neither flag is set. It reads preferences
     * and voiceSpeaker, so both must be set up before any timer can finish, which onCreateView
     * ensures.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The "pito" and "voz" settings default to true, so the beep and the spoken cue are both
        // on until a false value is stored.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            // The cue is the localized pause string with voiceText appended directly, with no
            // separator added here.
            voiceSpeaker.speak(getResources().getString(R.string.pausa) + voiceText);
        }
        // This is the same destination and cue as the right-arrow button, so finishing and
        // skipping forward behave alike.
        replaceFragment(new PauseFragment5());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, chooses the day's data, wires the five buttons, and starts the first
        // countdown from the full duration.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so when no flags have been stored yet, day 1 is used. Each
        // flag sits in a one-element array and is read only through index 0.
        boolean[] isDia1Selected = {sharedPreferences.getBoolean("dia01", true)};
        boolean[] isDia2Selected = {sharedPreferences.getBoolean("dia02", false)};
        boolean[] isDia3Selected = {sharedPreferences.getBoolean("dia03", false)};
        boolean[] isDia4Selected = {sharedPreferences.getBoolean("dia04", false)};
        boolean[] isDia5Selected = {sharedPreferences.getBoolean("dia05", false)};
        boolean[] isDia6Selected = {sharedPreferences.getBoolean("dia06", false)};
        boolean[] isDia7Selected = {sharedPreferences.getBoolean("dia07", false)};
        boolean[] isDia8Selected = {sharedPreferences.getBoolean("dia08", false)};
        boolean[] isDia9Selected = {sharedPreferences.getBoolean("dia09", false)};
        boolean[] isDia10Selected = {sharedPreferences.getBoolean("dia10", false)};
        boolean[] isDia11Selected = {sharedPreferences.getBoolean("dia11", false)};
        boolean[] isDia12Selected = {sharedPreferences.getBoolean("dia12", false)};
        boolean[] isDia13Selected = {sharedPreferences.getBoolean("dia13", false)};
        boolean[] isDia14Selected = {sharedPreferences.getBoolean("dia14", false)};
        boolean[] isDia15Selected = {sharedPreferences.getBoolean("dia15", false)};
        boolean[] isDia16Selected = {sharedPreferences.getBoolean("dia16", false)};
        boolean[] isDia17Selected = {sharedPreferences.getBoolean("dia17", false)};
        boolean[] isDia18Selected = {sharedPreferences.getBoolean("dia18", false)};
        boolean[] isDia19Selected = {sharedPreferences.getBoolean("dia19", false)};
        boolean[] isDia20Selected = {sharedPreferences.getBoolean("dia20", false)};
        boolean[] isDia21Selected = {sharedPreferences.getBoolean("dia21", false)};
        boolean[] isDia22Selected = {sharedPreferences.getBoolean("dia22", false)};
        boolean[] isDia23Selected = {sharedPreferences.getBoolean("dia23", false)};
        boolean[] isDia24Selected = {sharedPreferences.getBoolean("dia24", false)};
        boolean[] isDia25Selected = {sharedPreferences.getBoolean("dia25", false)};
        boolean[] isDia26Selected = {sharedPreferences.getBoolean("dia26", false)};
        boolean[] isDia27Selected = {sharedPreferences.getBoolean("dia27", false)};
        boolean[] isDia28Selected = {sharedPreferences.getBoolean("dia28", false)};
// Verificar qué día está seleccionado y obtener los datos correspondientes
        if (isDia1Selected[0]) {
            title = Dia01.exerciseTitle7;
            description = Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl = Dia01.exerciseVideo7;
            voiceText = Dia01.exerciseTitle8;
            duration = Dia01.secsExercise;
        } else if (isDia2Selected[0]) {
            title = Dia02.title07;
            description = Dia02.desc07;
            gifUrl = Dia02.gif07;
            videoUrl = Dia02.video07;
            voiceText = Dia02.title08;
            duration = Dia02.exerciseSeconds;
        } else if (isDia3Selected[0]) {
            title = Dia03.title07;
            description = Dia03.desc07;
            gifUrl = Dia03.gif07;
            videoUrl = Dia03.video07;
            voiceText = Dia03.title08;
            duration = Dia03.exerciseSeconds;
        } else if (isDia4Selected[0]) {
            title = Dia04.title07;
            description = Dia04.desc07;
            gifUrl = Dia04.gif07;
            videoUrl = Dia04.video07;
            voiceText = Dia04.title08;
            duration = Dia04.exerciseSeconds;
        } else if (isDia5Selected[0]) {
            title = Dia05.title07;
            description = Dia05.desc07;
            gifUrl = Dia05.gif07;
            videoUrl = Dia05.video07;
            voiceText = Dia05.title08;
            duration = Dia05.exerciseSeconds;
        } else if (isDia6Selected[0]) {
            // Day 6 reads its description from a field numbered 15, while the other days use the
            // field numbered like the title.
            title = Dia06.exerciseTitle07;
            description = Dia06.exerciseDesc15;
            gifUrl = Dia06.gifUrl07;
            videoUrl = Dia06.videoUrl07;
            voiceText = Dia06.exerciseTitle08;
            duration = Dia06.exerciseSeconds;
        } else if (isDia7Selected[0]) {
            title = Dia07.title07;
            description = Dia07.desc07;
            gifUrl = Dia07.gif07;
            videoUrl = Dia07.video07;
            voiceText = Dia07.title08;
            duration = Dia07.exerciseSeconds;
        } else if (isDia8Selected[0]) {
            title = Dia08.title07;
            description = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            voiceText = Dia08.title08;
            duration = Dia08.exerciseSeconds;
        } else if (isDia9Selected[0]) {
            title = Dia09.title07;
            description = Dia09.desc07;
            gifUrl = Dia09.gifUrl07;
            videoUrl = Dia09.videoUrl07;
            voiceText = Dia09.title08;
            duration = Dia09.exerciseSecs;
        } else if (isDia10Selected[0]) {
            title = Dia10.title07;
            description = Dia10.description07;
            gifUrl = Dia10.gifUrl07;
            videoUrl = Dia10.videoUrl07;
            voiceText = Dia10.title08;
            duration = Dia10.exerciseSeconds;
        } else if (isDia11Selected[0]) {
            title = Dia11.exercise7Title;
            description = Dia11.exercise7Desc;
            gifUrl = Dia11.exercise7Gif;
            videoUrl = Dia11.exercise7Video;
            voiceText = Dia11.exercise8Title;
            duration = Dia11.exerciseSeconds;
        } else if (isDia12Selected[0]) {
            title = Dia12.exerciseTitle7;
            description = Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl = Dia12.exerciseVideo7;
            voiceText = Dia12.exerciseTitle8;
            duration = Dia12.workSeconds;
        } else if (isDia13Selected[0]) {
            title = Dia13.exerciseTitle7;
            description = Dia13.exerciseDesc7;
            gifUrl = Dia13.exerciseGif7;
            videoUrl = Dia13.exerciseVideo7;
            voiceText = Dia13.exerciseTitle8;
            duration = Dia13.exerciseSeconds;
        } else if (isDia14Selected[0]) {
            title = Dia14.title07;
            description = Dia14.desc07;
            gifUrl = Dia14.gifUrl07;
            videoUrl = Dia14.video07;
            voiceText = Dia14.title08;
            duration = Dia14.seconds;
        } else if (isDia15Selected[0]) {
            title = Dia15.title7;
            description = Dia15.desc7;
            gifUrl = Dia15.gifUrl7;
            videoUrl = Dia15.videoUrl7;
            voiceText = Dia15.title8;
            duration = Dia15.exerciseSeconds;
        } else if (isDia16Selected[0]) {
            title = Dia16.exerciseTitle07;
            description = Dia16.exerciseDesc07;
            gifUrl = Dia16.exerciseGif07;
            videoUrl = Dia16.exerciseVideo07;
            voiceText = Dia16.exerciseTitle08;
            duration = Dia16.exerciseSecs;
        } else if (isDia17Selected[0]) {
            title = Dia17.exercise7Title;
            description = Dia17.exercise7Desc;
            gifUrl = Dia17.exercise7Gif;
            videoUrl = Dia17.exercise7Video;
            voiceText = Dia17.exercise8Title;
            duration = Dia17.exerciseSeconds;
        } else if (isDia18Selected[0]) {
            title = Dia18.exerciseTitle7;
            description = Dia18.exerciseDesc7;
            gifUrl = Dia18.exerciseGifUrl7;
            videoUrl = Dia18.exerciseVideoUrl7;
            voiceText = Dia18.exerciseTitle8;
            duration = Dia18.exerciseSeconds;
        } else if (isDia19Selected[0]) {
            title = Dia19.exerciseTitle7;
            description = Dia19.exerciseDesc7;
            gifUrl = Dia19.exerciseGif7;
            videoUrl = Dia19.exerciseVideo7;
            voiceText = Dia19.exerciseTitle8;
            duration = Dia19.exerciseSeconds;
        } else if (isDia20Selected[0]) {
            title = Dia20.exerciseTitle7;
            description = Dia20.exerciseDesc7;
            gifUrl = Dia20.exerciseGif7;
            videoUrl = Dia20.exerciseVideo7;
            voiceText = Dia20.exerciseTitle8;
            duration = Dia20.exerciseSeconds;
        } else if (isDia21Selected[0]) {
            title = Dia21.title07;
            description = Dia21.description07;
            gifUrl = Dia21.gif07;
            videoUrl = Dia21.video07;
            voiceText = Dia21.title08;
            duration = Dia21.exerciseSeconds;
        }else if (isDia22Selected[0]) {
            title = Dia22.exerciseTitle7;
            description = Dia22.exerciseDesc7;
            gifUrl = Dia22.exerciseGifUrl7;
            videoUrl = Dia22.exerciseVideoUrl7;
            voiceText = Dia22.exerciseTitle8;
            duration = Dia22.exerciseSeconds;
        } else if (isDia23Selected[0]) {
            title = Dia23.exerciseTitle07;
            description = Dia23.exerciseDesc07;
            gifUrl = Dia23.gifUrl07;
            videoUrl = Dia23.videoUrl07;
            voiceText = Dia23.exerciseTitle08;
            duration = Dia23.exerciseSecs;
        } else if (isDia24Selected[0]) {
            title = Dia24.exercise7Title;
            description = Dia24.exercise7Desc;
            gifUrl = Dia24.exercise7Gif;
            videoUrl = Dia24.exercise7Video;
            voiceText = Dia24.exercise8Title;
            duration = Dia24.exerciseSeconds;
        } else if (isDia25Selected[0]) {
            title = Dia25.exerciseTitle07;
            description = Dia25.exerciseDesc07;
            gifUrl = Dia25.exerciseGif07;
            videoUrl = Dia25.exerciseVideo07;
            voiceText = Dia25.exerciseTitle08;
            duration = Dia25.exerciseSeconds;
        } else if (isDia26Selected[0]) {
            title = Dia26.title7;
            description = Dia26.desc7;
            gifUrl = Dia26.gifUrl7;
            videoUrl = Dia26.videoUrl7;
            voiceText = Dia26.title8;
            duration = Dia26.timeExercise;
        } else if (isDia27Selected[0]) {
            title = Dia27.titulo07;
            description = Dia27.desc07;
            gifUrl = Dia27.gif07;
            videoUrl = Dia27.video07;
            voiceText = Dia27.titulo08;
            duration = Dia27.duration;
        } else if (isDia28Selected[0]) {
            title = Dia28.exerciseTitle7;
            description = Dia28.exerciseDesc7;
            gifUrl = Dia28.exerciseGif7;
            videoUrl = Dia28.exerciseVideo7;
            voiceText = Dia28.exerciseTitle8;
            duration = Dia28.exerciseSeconds;
        }

// Actualizar componentes gráficos
        final TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, so gifView can be empty for a moment while later
        // code already calls stopAnimation and startAnimation on it.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies taken at this point: the info listener sends these values, even if the
        // title and description fields are reassigned later.
        final String titleText = title;
        final String descriptionText = description;
        final String gifUrlText = gifUrl;
        final String videoUrlText = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params before the view is laid out,
        // so the first layout pass applies it.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused stops the running timer on its next tick. remainingMillis keeps
                // the last tick's value, so the continue button can pick up from there after the
                // detail screen closes.
                gifView.stopAnimation();
                paused = true;

                // Opens the detail activity with the exercise data under the keys "titulo",
                // "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        // Settings are read from the default preferences file, which is separate from the
        // "EstPlan1" file holding the day flags.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(duration);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from remainingMillis by building a new timer, since a cancelled timer is
                // not restarted here. Tapping continue while the timer is already running also
                // rebuilds it from the last tick's value.
                gifView.startAnimation();

                paused = false;
                navigating = false;

                long timerMillis = remainingMillis;

                // Cancelling first keeps two timers from both updating the label and calling
                // onTimerFinished.
                if (timer != null) {
                    timer.cancel();
                }
                // The interval is 100 ms, matching the first timer, so the progress bar and
                // remainingMillis refresh ten times per second.
                timer = new TickCountdownTimer(timerMillis, 100) {
                    @Override
                    public void onFinish() {
                        // The flags are checked again at finish because a pause can land after the
                        // last tick, and without this check the pause screen would still open.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same stop rule as the first timer: each resume creates a fresh timer,
                        // the earlier one is cancelled before it starts, and this check stops it
                        // once the user pauses again.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Whole seconds are shown, rounded down: 2999 ms left shows "2", and the
                        // final stretch under a second shows "0".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The divisor is the total in milliseconds divided by 100, so the result
                        // is a percentage of the full duration, not of the resumed span. For 30 s,
                        // 15000 ms left gives 15000 / 300 = 50.
                        int progressPercentage = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressPercentage);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                // The resume cue is spoken after the timer has started, so the countdown does not
                // wait for speech.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
            }
        });

        // Pausing only stops the animation and sets the flag. The timer cancels itself on its next
        // tick, so at most one more 100 ms step passes before it stops.
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
                paused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so a tick or finish that is
                // still pending does nothing after leaving.
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    // Backward navigation speaks the current exercise's title and goes to a
                    // different pause fragment than the forward and finish paths.
                    voiceSpeaker.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseFragment8());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward is the same as finishing early, except there is no beep and no
                // reset of the progress bar.
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(getResources().getString(R.string.pausa) + voiceText);
                }
                replaceFragment(new PauseFragment5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as the percentage falls it shrinks from the
        // opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // The speaker is created after the listeners are attached but before the view is returned,
        // so it exists by the time any click or timer callback can use it.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        // The multiplication is done in int and then widened, so it is exact only while
        // durationSeconds * 1000 fits in an int.
        long totalMillis = durationSeconds * 1000;

        // When the fragment's view is rebuilt, a timer from the earlier view may still be stored
        // in the field, and it is cancelled here before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs from the full duration, with the same flag checks and tick
        // updates as the resume timer.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick stops this timer for good, and only the continue
                // button builds a new one.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progressPercentage = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressPercentage);
                // Saved on every tick so that pause, info and lifecycle pauses can all resume from
                // the last shown time.
                remainingMillis = millisUntilFinished;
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
        // Only the GIF restarts here; the countdown is not resumed automatically when the fragment
        // becomes visible again.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the animation whenever the fragment is no longer visible, even when onPause
        // already did so.
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fragment fills R.id.content_main in the parent manager. The commit is
     * asynchronous and nothing is added to the back stack, so Back does not return to this screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
