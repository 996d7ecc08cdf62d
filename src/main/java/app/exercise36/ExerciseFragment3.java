/*
 * Runs one timed exercise screen. onCreateView picks the active day from the EstPlan5 preferences
 * and copies that day's exercise text, GIF URL, video URL and second title into fields. It then
 * fills the layout and starts a countdown that ticks every 100 ms. Each tick updates the seconds
 * label, the progress bar and remainingMillis. The pause, info, back and right buttons and onPause
 * set the shared paused or leaving flags, which make a running timer cancel itself on its next
 * tick, and the resume button builds a fresh timer from remainingMillis. When a timer runs out
 * unpaused, onCountdownFinished plays the alerts and swaps in ExercisePauseFragment4.
 */
package app.exercise36;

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

import app.pause13.ExercisePauseFragment4;
import app.pause13.PauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Exercise data copied from the selected day class in onCreateView; instruction holds the
     * title from the fields ending in 14 and is spoken when the screen moves on to
     * ExercisePauseFragment4.
     */
    String gifUrl, title, description, videoUrl, instruction;
    /**
     * Whole seconds parsed from duration; it sets the first timer's length and scales the progress
     * value, so a resumed timer still reports progress against the full exercise length.
     */
    private int durationSeconds;
    /**
     * Created and initialised near the end of onCreateView; the click handlers and
     * onCountdownFinished only use it when a click or the timer fires, which is after that point.
     */
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences prefs;

    /**
     * Set by the pause, info, back and right buttons and by onPause; cleared only by the resume
     * button. While true, a running timer cancels itself on its next tick and its onFinish does
     * nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set just before moving to another fragment, so a timer callback that is still queued cannot
     * call onCountdownFinished and replace the fragment a second time.
     */
    private boolean leaving = false;

    /**
     * Public and static, so the value outlives this instance; if none of the day flags is true,
     * the value from the previous selection stays in place.
     */
    public static String duration;
    /**
     * Last millisUntilFinished seen by a tick; starts at 0 and becomes the length of the timer the
     * resume button creates, so up to about one 100 ms tick is counted again after a resume.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Mode 0 is MODE_PRIVATE. dia01 defaults to true and every later flag to false, so with
        // nothing stored the day 1 data is used.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan5", 0);
        boolean dia01 = sharedPreferences.getBoolean("dia01", true);
        boolean dia02 = sharedPreferences.getBoolean("dia02", false);
        boolean dia03 = sharedPreferences.getBoolean("dia03", false);
        boolean dia04 = sharedPreferences.getBoolean("dia04", false);
        boolean dia05 = sharedPreferences.getBoolean("dia05", false);
        boolean dia06 = sharedPreferences.getBoolean("dia06", false);
        boolean dia07 = sharedPreferences.getBoolean("dia07", false);
        boolean dia08 = sharedPreferences.getBoolean("dia08", false);
        boolean dia09 = sharedPreferences.getBoolean("dia09", false);
        boolean dia10 = sharedPreferences.getBoolean("dia10", false);
        boolean dia11 = sharedPreferences.getBoolean("dia11", false);
        boolean dia12 = sharedPreferences.getBoolean("dia12", false);
        boolean dia13 = sharedPreferences.getBoolean("dia13", false);
        boolean dia14 = sharedPreferences.getBoolean("dia14", false);
        boolean dia15 = sharedPreferences.getBoolean("dia15", false);
        boolean dia16 = sharedPreferences.getBoolean("dia16", false);
        boolean dia17 = sharedPreferences.getBoolean("dia17", false);
        boolean dia18 = sharedPreferences.getBoolean("dia18", false);
        boolean dia19 = sharedPreferences.getBoolean("dia19", false);
        boolean dia20 = sharedPreferences.getBoolean("dia20", false);
        boolean dia21 = sharedPreferences.getBoolean("dia21", false);
        boolean dia22 = sharedPreferences.getBoolean("dia22", false);
        boolean dia23 = sharedPreferences.getBoolean("dia23", false);
        boolean dia24 = sharedPreferences.getBoolean("dia24", false);
        boolean dia25 = sharedPreferences.getBoolean("dia25", false);
        boolean dia26 = sharedPreferences.getBoolean("dia26", false);
        boolean dia27 = sharedPreferences.getBoolean("dia27", false);
        boolean dia28 = sharedPreferences.getBoolean("dia28", false);

        // The first set day flag decides which day's exercise data is shown
        if (dia01) {
            // For example, with dia01 false and both dia03 and dia05 true, the dia03 branch runs
            // and dia05 is never checked. The day classes name their fields differently, so each
            // branch lists its own six.
            title = Dia01.exerciseTitle13;
            description = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            instruction = Dia01.exerciseTitle14;
            duration = Dia01.exerciseSeconds;
        } else if (dia02) {
            title = Dia02.title13;
            description = Dia02.desc13;
            gifUrl = Dia02.gif13;
            videoUrl = Dia02.video13;
            instruction = Dia02.title14;
            duration = Dia02.exerciseSecs;
        } else if (dia03) {
            title = Dia03.title13;
            description = Dia03.desc13;
            gifUrl = Dia03.gif13;
            videoUrl = Dia03.video13;
            instruction = Dia03.title14;
            duration = Dia03.exerciseSeconds;
        } else if (dia04) {
            title = Dia04.Exercise13Title;
            description = Dia04.Exercise13Desc;
            gifUrl = Dia04.Exercise13Gif;
            videoUrl = Dia04.Exercise13Video;
            instruction = Dia04.Exercise14Title;
            duration = Dia04.exerciseSeconds;
        } else if (dia05) {
            title = Dia05.exerciseTitle13;
            description = Dia05.exerciseDesc13;
            gifUrl = Dia05.exerciseGif13;
            videoUrl = Dia05.exerciseVideo13;
            instruction = Dia05.exerciseTitle14;
            duration = Dia05.exerciseSeconds;
        } else if (dia06) {
            title = Dia06.titleEx13;
            description = Dia06.descEx13;
            gifUrl = Dia06.gifEx13;
            videoUrl = Dia06.videoEx13;
            instruction = Dia06.titleEx14;
            duration = Dia06.exerciseSeconds;
        } else if (dia07) {
            title = Dia07.exercise13Title;
            description = Dia07.exercise13Desc;
            gifUrl = Dia07.exercise13Gif;
            videoUrl = Dia07.exercise13Video;
            instruction = Dia07.exercise14Title;
            duration = Dia07.exerciseSeconds;
        } else if (dia08) {
            title = Dia08.title13;
            description = Dia08.desc13;
            gifUrl = Dia08.gif13;
            videoUrl = Dia08.video13;
            instruction = Dia08.title14;
            duration = Dia08.exerciseSeconds;
        } else if (dia09) {
            title = Dia09.exerciseTitle13;
            description = Dia09.exerciseDesc13;
            gifUrl = Dia09.exerciseGif13;
            videoUrl = Dia09.exerciseVideo13;
            instruction = Dia09.exerciseTitle14;
            duration = Dia09.exerciseSeconds;
        } else if (dia10) {
            title = Dia10.exercise13Title;
            description = Dia10.exercise13Desc;
            gifUrl = Dia10.exercise13Gif;
            videoUrl = Dia10.exercise13Video;
            instruction = Dia10.exercise14Title;
            duration = Dia10.exerciseSecs;
        } else if (dia11) {
            title = Dia11.exercise13Title;
            description = Dia11.exercise13Desc;
            gifUrl = Dia11.exercise13Gif;
            videoUrl = Dia11.exercise13Video;
            instruction = Dia11.exercise14Title;
            duration = Dia11.exerciseSecs;
        } else if (dia12) {
            title = Dia12.exerciseTitle13;
            description = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            instruction = Dia12.exerciseTitle14;
            duration = Dia12.exerciseSecs;
        } else if (dia13) {
            title = Dia13.exerciseTitle13;
            description = Dia13.exerciseDesc13;
            gifUrl = Dia13.exerciseGif13;
            videoUrl = Dia13.exerciseVideo13;
            instruction = Dia13.exerciseTitle14;
            duration = Dia13.exerciseSeconds;
        } else if (dia14) {
            title = Dia14.title13;
            description = Dia14.desc13;
            gifUrl = Dia14.gif13;
            videoUrl = Dia14.video13;
            instruction = Dia14.title14;
            duration = Dia14.secondsExercise;
        } else if (dia15) {
            title = Dia15.exerciseTitle13;
            description = Dia15.exerciseDesc13;
            gifUrl = Dia15.exerciseGif13;
            videoUrl = Dia15.exerciseVideo13;
            instruction = Dia15.exerciseTitle14;
            duration = Dia15.exerciseSeconds;
        } else if (dia16) {
            title = Dia16.title13;
            description = Dia16.desc13;
            gifUrl = Dia16.gif13;
            videoUrl = Dia16.video13;
            instruction = Dia16.title14;
            duration = Dia16.exerciseSecs;
        } else if (dia17) {
            title = Dia17.exercise13Title;
            description = Dia17.exercise13Desc;
            gifUrl = Dia17.exercise13Gif;
            videoUrl = Dia17.exercise13Video;
            instruction = Dia17.exercise14Title;
            duration = Dia17.exerciseSeconds;
        } else if (dia18) {
            title = Dia18.exerciseTitle13;
            description = Dia18.exerciseDesc13;
            gifUrl = Dia18.exerciseGif13;
            videoUrl = Dia18.exerciseVideo13;
            instruction = Dia18.exerciseTitle14;
            duration = Dia18.exerciseSeconds;
        } else if (dia19) {
            title = Dia19.exerciseTitle13;
            description = Dia19.exerciseDesc13;
            gifUrl = Dia19.exerciseGif13;
            videoUrl = Dia19.exerciseVideo13;
            instruction = Dia19.exerciseTitle14;
            duration = Dia19.exerciseSeconds;
        } else if (dia20) {
            title = Dia20.title13;
            description = Dia20.desc13;
            gifUrl = Dia20.gifUrl13;
            videoUrl = Dia20.videoUrl13;
            instruction = Dia20.title14;
            duration = Dia20.exerciseSeconds;
        } else if (dia21) {
            title = Dia21.ex13Title;
            description = Dia21.ex13Description;
            gifUrl = Dia21.ex13GifUrl;
            videoUrl = Dia21.ex13VideoUrl;
            instruction = Dia21.ex14Title;
            duration = Dia21.exerciseSeconds;
        } else if (dia22) {
            title = Dia22.title13;
            description = Dia22.desc13;
            gifUrl = Dia22.gif13;
            videoUrl = Dia22.video13;
            instruction = Dia22.title14;
            duration = Dia22.tiempoEjercicio;
        } else if (dia23) {
            title = Dia23.exerciseTitle13;
            description = Dia23.exerciseDesc13;
            gifUrl = Dia23.gifUrl13;
            videoUrl = Dia23.videoUrl13;
            instruction = Dia23.exerciseTitle14;
            duration = Dia23.exerciseSecs;
        } else if (dia24) {
            title = Dia24.exercise13Title;
            description = Dia24.exercise13Desc;
            gifUrl = Dia24.exercise13Gif;
            videoUrl = Dia24.exercise13Video;
            instruction = Dia24.exercise14Title;
            duration = Dia24.secondsPerExercise;
        } else if (dia25) {
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            instruction = Dia25.exerciseTitle14;
            duration = Dia25.exerciseSeconds;
        } else if (dia26) {
            title = Dia26.exerciseTitle13;
            description = Dia26.exerciseDesc13;
            gifUrl = Dia26.exerciseGif13;
            videoUrl = Dia26.exerciseVideo13;
            instruction = Dia26.exerciseTitle14;
            duration = Dia26.exerciseSeconds;
        } else if (dia27) {
            title = Dia27.exerciseTitle13;
            description = Dia27.exerciseDesc13;
            gifUrl = Dia27.exerciseGif13;
            videoUrl = Dia27.exerciseVideo13;
            instruction = Dia27.exerciseTitle14;
            duration = Dia27.exerciseSeconds;
        } else if (dia28) {
            title = Dia28.exerciseTitle13;
            description = Dia28.exerciseDesc13;
            gifUrl = Dia28.exerciseGif13;
            videoUrl = Dia28.exerciseVideo13;
            instruction = Dia28.exerciseTitle14;
            duration = Dia28.exerciseSeconds;
        }

        TextView titleTextView = v.findViewById(R.id.titulo);
        titleTextView.setText(title);
        gifView = v.findViewById(R.id.gifImageView);

        // Glide loads the URL asynchronously, so the animation may appear after onCreateView has
        // returned.
        Glide.with(this).load(gifUrl).into(gifView);
        // Local copies give the anonymous info listener the values picked above, fixed at the time
        // this view was built.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        ImageView descriptionImageView = v.findViewById(R.id.ejer13);
        descriptionImageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this fixes the icon at 100 px whatever the screen
        // density.
        descriptionImageView.getLayoutParams().height = 100;
        LinearLayout infoClick = v.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise. The flag makes the running timer
                // cancel on its next tick, and the user must press resume to continue, because
                // onResume restarts only the GIF.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the exercise under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);

            }
        });

        // The voice (voz) and beep (pito) settings come from the default preferences file, not
        // from EstPlan5; both default to on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if duration is null or not a plain integer; for
        // example "30" gives 30, but "30s" throws.
        durationSeconds = Integer.parseInt(duration);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise its first onTick
                // would see paused and cancel it at once.
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // If resume is pressed before any tick has run, this is still 0 and the new timer
                // has no time left to count.
                long timeToRun = remainingMillis; // Resume using saved time

                TickCountdownTimer resumedTimer = new TickCountdownTimer(timeToRun, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            this.cancel(); // stop the timer cleanly
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same 0..100 mapping as in the first timer, still relative to the full
                        // durationSeconds rather than to the resumed length.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished; // update remaining time
                    }
                };

                // The old timer is cancelled before being replaced, so repeated presses of resume
                // do not leave two timers updating the same views and both calling
                // onCountdownFinished.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = resumedTimer;
                resumedTimer.start();

                // The spoken resume message is skipped when voice is turned off.
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(message);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the GIF and sets the flag. The timer cancels itself on its next
                // tick, and remainingMillis keeps the value from the tick before that.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(message);
                }
                paused = true;

            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before speaking and replacing the fragment, so the current
                // timer stops on its next tick and its onFinish cannot replace the fragment again.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // The spoken prompt is the pausa string followed directly by the current
                    // title, with no separator added here.
                    String message = getResources().getString(R.string.pausa) + title;
                    voiceSpeaker.speak(message);
                }
                replaceFragment(new PauseFragment());
            }
        });

        ImageView arrowRight = v.findViewById(R.id.right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward goes to the same fragment as a finished countdown, but without
                // the beep; the voice prompt uses instruction in the same way.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa) + instruction;
                    voiceSpeaker.speak(message);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls from 100 the filled part
        // shrinks from the opposite side.
        progressBar.setRotation(180f);
        timerText = v.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For durationSeconds 30 this is 30000 ms. The product is computed in int and only then
        // widened to long.
        long timeoutMillis = durationSeconds * 1000;

        // The second argument is the tick interval in milliseconds; with 100, the label and bar
        // update about ten times a second.
        TickCountdownTimer timer = new TickCountdownTimer(timeoutMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel(); // stop cleanly
                    return;
                }

                // Integer division floors the seconds, so 29950 ms left shows 29.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Maps the remaining time to 0..100, because millis / (seconds * 10) equals millis
                // * 100 / (seconds * 1000). For 30 s, 30000 ms left gives 30000 / 300 = 100, and
                // 14950 ms gives 49 after integer division.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished; // update remaining time
            }
        };
        // countdown is null the first time, but it keeps its value if the view is recreated for
        // the same fragment instance, so the older timer is stopped first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return v;
    }

    /**
     * Called only from a timer's onFinish after paused and leaving have been checked. It zeroes
     * the bar, plays the beep and the voice prompt if each is enabled, then replaces this fragment
     * with ExercisePauseFragment4.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String message1 = getResources().getString(R.string.pausa) + instruction;
            voiceSpeaker.speak(message1);
        }
        replaceFragment(new ExercisePauseFragment4());
    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager; the
     * transaction is not added to the back stack.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here stops the countdown on its next tick when the screen leaves the
        // foreground; onResume does not clear it.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; the countdown stays stopped until the resume button creates a new
        // timer.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation is stopped here as well as in onPause.
        gifView.stopAnimation();
    }
}
