/*
 * Runs one timed exercise from a 28-day plan. It reads per-day flags from the "EstPlan5"
 * preferences and picks the first day whose flag is set. From that day's class it copies the
 * fields numbered 6 (title, description, GIF, video) and the seconds value, plus the title
 * numbered 7, which is spoken when moving on. onCreateView builds the screen, wires the info,
 * continue, pause and arrow buttons, and starts a 100 ms countdown that updates a text and a
 * reversed progress bar. The timers and handlers coordinate only through the fields paused,
 * skipped, remainingTime and countdown. When time runs out, onCountdownFinished beeps, speaks and
 * swaps in PauseFragment5.
 */
package app.exercise36;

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

import com.bumptech.glide.Glide;
import app.pause13.PauseExerciseFragment2;
import app.pause13.PauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

public class ExerciseTimerFragment4 extends Fragment {

    /**
     * Animated on resume and continue; stopped on pause, stop, info and the pause button. Assigned
     * in onCreateView, so the lifecycle callbacks rely on that having run.
     */
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Stays null until the end of onCreateView. Every click handler and onCountdownFinished call
     * speak on it, and all of them run only after that assignment.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. A running timer
     * cancels itself on its next tick once this is true.
     */
    private boolean paused = false;
    /**
     * The timer most recently started. It is cancelled before a replacement is stored, so the
     * timers started here do not run side by side.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrow buttons, which navigate away themselves. It keeps onFinish from
     * navigating a second time. Continue clears it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continue restarts from this
     * value. It starts at 0.
     */
    private long remainingTime = 0;
    /**
     * Static, so it is shared by every instance and can be read from outside. It holds whole
     * seconds as text and is parsed into totalDuration.
     */
    public static String duration;
    /**
     * Seconds for the whole exercise. Used both for the first timer's length and to scale progress
     * in both timers.
     */
    private int totalDuration;
    /**
     * Default preferences. Keys "voz" (speech) and "pito" (alert sound) both default to true when
     * absent.
     */
    private SharedPreferences settings;
    String gifUrl;
    String videoUrl;
    String description;
    String title;
    String voiceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // "dia01" defaults to true and every other day to false, so with nothing stored the chain
        // below picks day 1.
        SharedPreferences preferences = requireActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        boolean[] progress1 = {preferences.getBoolean("dia01", true)};
        boolean[] progress2 = {preferences.getBoolean("dia02", false)};
        boolean[] progress3 = {preferences.getBoolean("dia03", false)};
        boolean[] progress4 = {preferences.getBoolean("dia04", false)};
        boolean[] progress5 = {preferences.getBoolean("dia05", false)};
        boolean[] progress6 = {preferences.getBoolean("dia06", false)};
        boolean[] progress7 = {preferences.getBoolean("dia07", false)};
        boolean[] progress8 = {preferences.getBoolean("dia08", false)};
        boolean[] progress9 = {preferences.getBoolean("dia09", false)};
        boolean[] progress10 = {preferences.getBoolean("dia10", false)};
        boolean[] progress11 = {preferences.getBoolean("dia11", false)};
        boolean[] progress12 = {preferences.getBoolean("dia12", false)};
        boolean[] progress13 = {preferences.getBoolean("dia13", false)};
        boolean[] progress14 = {preferences.getBoolean("dia14", false)};
        boolean[] progress15 = {preferences.getBoolean("dia15", false)};
        boolean[] progress16 = {preferences.getBoolean("dia16", false)};
        boolean[] progress17 = {preferences.getBoolean("dia17", false)};
        boolean[] progress18 = {preferences.getBoolean("dia18", false)};
        boolean[] progress19 = {preferences.getBoolean("dia19", false)};
        boolean[] progress20 = {preferences.getBoolean("dia20", false)};
        boolean[] progress21 = {preferences.getBoolean("dia21", false)};
        boolean[] progress22 = {preferences.getBoolean("dia22", false)};
        boolean[] progress23 = {preferences.getBoolean("dia23", false)};
        boolean[] progress24 = {preferences.getBoolean("dia24", false)};
        boolean[] progress25 = {preferences.getBoolean("dia25", false)};
        boolean[] progress26 = {preferences.getBoolean("dia26", false)};
        boolean[] progress27 = {preferences.getBoolean("dia27", false)};
        boolean[] progress28 = {preferences.getBoolean("dia28", false)};

        // Flags are tested in day order and the first true one wins. For example, if dia01 and
        // dia05 are both true, Dia01 supplies the data. If every flag is false, no branch runs and
        // these fields keep their earlier values; duration keeps its static value.
        if (progress1[0]) {
            title = Dia01.exerciseTitle6;
            description = Dia01.exerciseDesc6;
            gifUrl = Dia01.exerciseGif6;
            videoUrl = Dia01.exerciseVideo6;
            voiceText = Dia01.exerciseTitle7;
            // Each branch fills the same six fields. Only the member names differ between the day
            // classes.
            duration = Dia01.exerciseSeconds;

        } else if (progress2[0]) {
            title = Dia02.title06;
            description = Dia02.desc06;
            gifUrl = Dia02.gif06;
            videoUrl = Dia02.video06;
            voiceText = Dia02.title07;
            duration = Dia02.exerciseSecs;

        } else if (progress3[0]) {
            title = Dia03.title06;
            description = Dia03.desc06;
            gifUrl = Dia03.gif06;
            videoUrl = Dia03.video06;
            voiceText = Dia03.title07;
            duration = Dia03.exerciseSeconds;

        } else if (progress4[0]) {
            title = Dia04.Exercise6Title;
            description = Dia04.Exercise6Desc;
            gifUrl = Dia04.Exercise6Gif;
            videoUrl = Dia04.Exercise6Video;
            voiceText = Dia04.Exercise7Title;
            duration = Dia04.exerciseSeconds;

        } else if (progress5[0]) {
            title = Dia05.exerciseTitle6;
            description = Dia05.exerciseDesc6;
            gifUrl = Dia05.exerciseGif6;
            videoUrl = Dia05.exerciseVideo6;
            voiceText = Dia05.exerciseTitle7;
            duration = Dia05.exerciseSeconds;

        } else if (progress6[0]) {
            title = Dia06.titleEx6;
            description = Dia06.descEx6;
            gifUrl = Dia06.gifEx6;
            videoUrl = Dia06.videoEx6;
            voiceText = Dia06.titleEx7;
            duration = Dia06.exerciseSeconds;

        } else if (progress7[0]) {
            title = Dia07.exercise6Title;
            description = Dia07.exercise6Desc;
            gifUrl = Dia07.exercise6Gif;
            videoUrl = Dia07.exercise6Video;
            voiceText = Dia07.exercise7Title;
            duration = Dia07.exerciseSeconds;

        } else if (progress8[0]) {
            title = Dia08.title06;
            description = Dia08.desc06;
            gifUrl = Dia08.gif06;
            videoUrl = Dia08.video06;
            voiceText = Dia08.title07;
            duration = Dia08.exerciseSeconds;

        } else if (progress9[0]) {
            title = Dia09.exerciseTitle06;
            description = Dia09.exerciseDesc06;
            gifUrl = Dia09.exerciseGif06;
            videoUrl = Dia09.exerciseVideo06;
            voiceText = Dia09.exerciseTitle07;
            duration = Dia09.exerciseSeconds;

        } else if (progress10[0]) {
            title = Dia10.exercise6Title;
            description = Dia10.exercise6Desc;
            gifUrl = Dia10.exercise6Gif;
            videoUrl = Dia10.exercise6Video;
            voiceText = Dia10.exercise7Title;
            duration = Dia10.exerciseSecs;

        } else if (progress11[0]) {
            title = Dia11.exercise06Title;
            description = Dia11.exercise06Desc;
            gifUrl = Dia11.exercise06Gif;
            videoUrl = Dia11.exercise06Video;
            voiceText = Dia11.exercise07Title;
            duration = Dia11.exerciseSecs;

        } else if (progress12[0]) {
            title = Dia12.exerciseTitle6;
            description = Dia12.exerciseDesc6;
            gifUrl = Dia12.exerciseGif6;
            videoUrl = Dia12.exerciseVideo6;
            voiceText = Dia12.exerciseTitle7;
            duration = Dia12.exerciseSecs;

        } else if (progress13[0]) {
            title = Dia13.exerciseTitle6;
            description = Dia13.exerciseDesc6;
            gifUrl = Dia13.exerciseGif6;
            videoUrl = Dia13.exerciseVideo6;
            voiceText = Dia13.exerciseTitle7;
            duration = Dia13.exerciseSeconds;

        } else if (progress14[0]) {
            title = Dia14.title6;
            description = Dia14.desc6;
            gifUrl = Dia14.gif6;
            videoUrl = Dia14.video6;
            voiceText = Dia14.title7;
            duration = Dia14.secondsExercise;

        } else if (progress15[0]) {
            title = Dia15.exerciseTitle6;
            description = Dia15.exerciseDesc6;
            gifUrl = Dia15.exerciseGif6;
            videoUrl = Dia15.exerciseVideo6;
            voiceText = Dia15.exerciseTitle7;
            duration = Dia15.exerciseSeconds;

        } else if (progress16[0]) {
            title = Dia16.title6;
            description = Dia16.desc6;
            gifUrl = Dia16.gif6;
            videoUrl = Dia16.video6;
            voiceText = Dia16.title7;
            duration = Dia16.exerciseSecs;

        } else if (progress17[0]) {
            title = Dia17.exercise6Title;
            description = Dia17.exercise6Desc;
            gifUrl = Dia17.exercise6Gif;
            videoUrl = Dia17.exercise6Video;
            voiceText = Dia17.exercise7Title;
            duration = Dia17.exerciseSeconds;

        } else if (progress18[0]) {
            title = Dia18.exerciseTitle06;
            description = Dia18.exerciseDesc06;
            gifUrl = Dia18.exerciseGif06;
            videoUrl = Dia18.exerciseVideo06;
            voiceText = Dia18.exerciseTitle07;
            duration = Dia18.exerciseSeconds;

        } else if (progress19[0]) {
            title = Dia19.exerciseTitle6;
            description = Dia19.exerciseDesc6;
            gifUrl = Dia19.exerciseGif6;
            videoUrl = Dia19.exerciseVideo6;
            voiceText = Dia19.exerciseTitle7;
            duration = Dia19.exerciseSeconds;

        } else if (progress20[0]) {
            title = Dia20.title06;
            description = Dia20.desc06;
            gifUrl = Dia20.gifUrl06;
            videoUrl = Dia20.videoUrl06;
            voiceText = Dia20.title07;
            duration = Dia20.exerciseSeconds;

        } else if (progress21[0]) {
            title = Dia21.ex06Title;
            description = Dia21.ex06Description;
            gifUrl = Dia21.ex06GifUrl;
            videoUrl = Dia21.ex06VideoUrl;
            voiceText = Dia21.ex07Title;
            duration = Dia21.exerciseSeconds;

        } else if (progress22[0]) {
            title = Dia22.title06;
            description = Dia22.desc06;
            gifUrl = Dia22.gif06;
            videoUrl = Dia22.video06;
            voiceText = Dia22.title07;
            duration = Dia22.tiempoEjercicio;

        } else if (progress23[0]) {
            title = Dia23.exerciseTitle06;
            description = Dia23.exerciseDesc06;
            gifUrl = Dia23.gifUrl06;
            videoUrl = Dia23.videoUrl06;
            voiceText = Dia23.exerciseTitle07;
            duration = Dia23.exerciseSecs;

        } else if (progress24[0]) {
            title = Dia24.exercise6Title;
            description = Dia24.exercise6Desc;
            gifUrl = Dia24.exercise6Gif;
            videoUrl = Dia24.exercise6Video;
            voiceText = Dia24.exercise7Title;
            duration = Dia24.secondsPerExercise;

        } else if (progress25[0]) {
            title = Dia25.exerciseTitle6;
            description = Dia25.exerciseDesc6;
            gifUrl = Dia25.exerciseGif6;
            videoUrl = Dia25.exerciseVideo6;
            voiceText = Dia25.exerciseTitle7;
            duration = Dia25.exerciseSeconds;

        } else if (progress26[0]) {
            title = Dia26.exerciseTitle06;
            description = Dia26.exerciseDesc06;
            gifUrl = Dia26.exerciseGif06;
            videoUrl = Dia26.exerciseVideo06;
            voiceText = Dia26.exerciseTitle07;
            duration = Dia26.exerciseSeconds;

        } else if (progress27[0]) {
            title = Dia27.exerciseTitle6;
            description = Dia27.exerciseDesc6;
            gifUrl = Dia27.exerciseGif6;
            videoUrl = Dia27.exerciseVideo6;
            voiceText = Dia27.exerciseTitle7;
            duration = Dia27.exerciseSeconds;

        } else if (progress28[0]) {
            title = Dia28.exerciseTitle6;
            description = Dia28.exerciseDesc6;
            gifUrl = Dia28.exerciseGif6;
            videoUrl = Dia28.exerciseVideo6;
            voiceText = Dia28.exerciseTitle7;
            duration = Dia28.exerciseSeconds;

        }

        // The title is shown as text and also used in the left-arrow announcement.
        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the chosen GIF URL into the GifImageView.
        Glide.with(this).load(gifUrl).into(gifView);

        // Local copies for the info listener below. They hold the values just selected.
        String exerciseTitleFinal = title;
        String exerciseDescFinal = description;
        String exerciseGifFinal = gifUrl;
        String exerciseVideoFinal = videoUrl;

        ImageView toolImage2 = view.findViewById(R.id.ejer6);
        toolImage2.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels. It is set on the existing params before the view is laid out,
        // so the first layout already uses it.
        ViewGroup.LayoutParams params2 = toolImage2.getLayoutParams();
        params2.height = 100;

        // Info stops the GIF and sets paused, so the countdown cancels on its next tick while
        // remainingTime keeps the time left. The detail screen receives the four values under the
        // extras keys "titulo", "desc", "gif" and "video".
        LinearLayout showVideo = view.findViewById(R.id.info);
        showVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(requireContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitleFinal);
                intent.putExtra("desc", exerciseDescFinal);
                intent.putExtra("gif", exerciseGifFinal);
                intent.putExtra("video", exerciseVideoFinal);
                startActivity(intent);
            }
        });
        settings = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // parseInt throws NumberFormatException if duration is null or not a plain integer, which
        // would abort view creation.
        totalDuration = Integer.parseInt(duration);

        ImageView postpone = view.findViewById(R.id.continuar);
        // Continue builds a fresh timer from remainingTime instead of reusing the old one. Both
        // flags are cleared first, so the new timer's ticks are not cancelled straight away.
        postpone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.startAnimation();
                paused = false;
                skipped = false;

                // The tick interval is 100 ms. The length comes from the last saved tick, so up to
                // 100 ms of progress can be repeated after a pause.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick checks the flags, so pause, info and the arrows stop a timer by
                        // setting one. Continue also cancels the timer held in countdown first.
                        if (!paused && !skipped) {

                            // Integer division truncates. For example, 14950 ms left shows 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage left. With 30 s in total and 15000 ms
                            // left: 15000 / (30 * 10) = 50. The bar's maximum is set outside this
                            // class. A totalDuration of 0 would divide by zero and throw
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (totalDuration * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer must not move on. The arrows have already
                        // replaced the fragment themselves, and a pause waits for continue.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }

                };
                // Any earlier timer is cancelled before this one is stored and started.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The speech prompt plays after the timer has started, so speaking does not delay
                // the countdown.
                boolean useVoice2 = settings.getBoolean("voz", true);
                if (useVoice2) {
                    String string = getResources().getString(R.string.sn_weiter);
                    speaker.speak(string);

                }
            }
        });

        // Pause only sets the flag, after speaking. The running timer cancels itself on its next
        // tick, and remainingTime keeps the last value for continue.
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();

                boolean useVoice2 = settings.getBoolean("voz", true);
                if (useVoice2) {
                    String string = getResources().getString(R.string.sn_pause);
                    speaker.speak(string);

                }
                paused = true;
            }
        });

        // The left arrow sets both flags so the current timer neither ticks nor finishes into
        // onCountdownFinished. It announces the current title and then shows
        // PauseExerciseFragment2.
        ImageView skip = view.findViewById(R.id.left);
        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;

                boolean useVoice = settings.getBoolean("voz", true);
                if (useVoice) {
                    String string = getResources().getString(R.string.pausa);
                    speaker.speak(string + title);

                }
                PauseExerciseFragment2 fragment = new PauseExerciseFragment2();
                replaceFragment(fragment);

            }
        });

        // The right arrow reaches the same PauseFragment5 as a finished countdown and speaks the
        // same text. It does not play the alert sound and does not reset the bar.
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                boolean useVoice = settings.getBoolean("voz", true);
                if (useVoice) {
                    String string = getResources().getString(R.string.pausa);
                    speaker.speak(string + voiceText);

                }

                PauseFragment5 fragment = new PauseFragment5();
                replaceFragment(fragment);

            }
        });

        // A 180° rotation flips the bar, so its fill direction is reversed as the progress value
        // drops toward 0.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);
        // speaker is set up here, after the listeners are wired. This is safe because no click can
        // arrive before onCreateView returns.
        speaker = new SpeechHelper();
        speaker.init(requireContext());

        // Seconds are converted to milliseconds. For example, 30 becomes 30000.
        int totalTime = totalDuration * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This tick logic matches the continue timer above. Any change here must be
                // mirrored there.
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalDuration * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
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
        // countdown is still null on first creation. If the view is created again for the same
        // instance, the older timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // The timer starts before the view is returned. Ticks that touch timerText and progressBar
        // rely on those fields being set above.
        timer.start();

        return view;
    }

    /**
     * This is reached only from onFinish when neither flag is set. It empties the bar, beeps if
     * "pito" is on, speaks the next title if "voz" is on, then replaces this fragment.
     * requireContext throws IllegalStateException if the fragment is no longer attached.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        boolean playAlertSound = settings.getBoolean("pito", true);
        if (playAlertSound) {
            AlertSound.playAlert(requireContext());
        }
        boolean useVoice = settings.getBoolean("voz", true);
        if (useVoice) {
            // The spoken text is the "pausa" string followed directly by voiceText, with no
            // separator added.
            String string = getResources().getString(R.string.pausa);
            speaker.speak(string + voiceText);
        }

        PauseFragment5 fragment = new PauseFragment5();
        replaceFragment(fragment);
    }

    /**
     * onPause sets paused, so the timer stops at its next tick. onResume does not clear the flag,
     * so after coming back the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the GIF resumes here. The countdown does not.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    /**
     * onStop also stops the GIF animation.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * This replaces whatever occupies the content_main container through the parent fragment
     * manager. No back-stack entry is added, so Back does not return to this fragment. commit runs
     * asynchronously, after the current handler returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
