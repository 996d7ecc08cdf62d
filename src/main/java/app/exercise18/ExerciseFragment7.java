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

import app.pause6.ExercisePauseFragment5;
import app.pause6.PauseFragment3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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
 * Shows one exercise of plan 1 with a GIF, a countdown, pause and continue buttons, and voice
 * cues. When the countdown ends it moves to a pause screen.
 */
public class ExerciseFragment7 extends Fragment {
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Static, so the value outlives this fragment and is shared by every instance. It is read back
     * by parseInt in onCreateView.
     */
    public static String timerSeconds;
    private SharedPreferences prefs;
    private boolean paused = false;
    private boolean navigating = false;
    private int totalSeconds;
    private long remainingMillis = 0L;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day flags come from the "EstPlan1" preferences. Only day one defaults to true, so a
        // fresh install shows day one's exercise.
        SharedPreferences settingsPlan = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        boolean[] Plan1Dia1 = new boolean[]{settingsPlan.getBoolean("dia01", true)};
        boolean[] Plan1Dia2 = new boolean[]{settingsPlan.getBoolean("dia02", false)};
        boolean[] Plan1Dia3 = new boolean[]{settingsPlan.getBoolean("dia03", false)};
        boolean[] Plan1Dia4 = new boolean[]{settingsPlan.getBoolean("dia04", false)};
        boolean[] Plan1Dia5 = new boolean[]{settingsPlan.getBoolean("dia05", false)};
        boolean[] Plan1Dia6 = new boolean[]{settingsPlan.getBoolean("dia06", false)};
        boolean[] Plan1Dia7 = new boolean[]{settingsPlan.getBoolean("dia07", false)};
        boolean[] Plan1Dia8 = new boolean[]{settingsPlan.getBoolean("dia08", false)};
        boolean[] Plan1Dia9 = new boolean[]{settingsPlan.getBoolean("dia09", false)};
        boolean[] Plan1Dia10 = new boolean[]{settingsPlan.getBoolean("dia10", false)};
        boolean[] Plan1Dia11 = new boolean[]{settingsPlan.getBoolean("dia11", false)};
        boolean[] Plan1Dia12 = new boolean[]{settingsPlan.getBoolean("dia12", false)};
        boolean[] Plan1Dia13 = new boolean[]{settingsPlan.getBoolean("dia13", false)};
        boolean[] Plan1Dia14 = new boolean[]{settingsPlan.getBoolean("dia14", false)};
        boolean[] Plan1Dia15 = new boolean[]{settingsPlan.getBoolean("dia15", false)};
        boolean[] Plan1Dia16 = new boolean[]{settingsPlan.getBoolean("dia16", false)};
        boolean[] Plan1Dia17 = new boolean[]{settingsPlan.getBoolean("dia17", false)};
        boolean[] Plan1Dia18 = new boolean[]{settingsPlan.getBoolean("dia18", false)};
        boolean[] Plan1Dia19 = new boolean[]{settingsPlan.getBoolean("dia19", false)};
        boolean[] Plan1Dia20 = new boolean[]{settingsPlan.getBoolean("dia20", false)};
        boolean[] Plan1Dia21 = new boolean[]{settingsPlan.getBoolean("dia21", false)};
        boolean[] Plan1Dia22 = new boolean[]{settingsPlan.getBoolean("dia22", false)};
        boolean[] Plan1Dia23 = new boolean[]{settingsPlan.getBoolean("dia23", false)};
        boolean[] Plan1Dia24 = new boolean[]{settingsPlan.getBoolean("dia24", false)};
        boolean[] Plan1Dia25 = new boolean[]{settingsPlan.getBoolean("dia25", false)};
        boolean[] Plan1Dia26 = new boolean[]{settingsPlan.getBoolean("dia26", false)};
        boolean[] Plan1Dia27 = new boolean[]{settingsPlan.getBoolean("dia27", false)};
        boolean[] Plan1Dia28 = new boolean[]{settingsPlan.getBoolean("dia28", false)};

        // The first day flagged in plan 1 decides which exercise is shown
        if (Plan1Dia1[0]) {
            title = Dia01.W;
            description = Dia01.l0;
            gifUrl = Dia01.A0;
            videoUrl = Dia01.P0;
            voiceText = Dia01.X;
            timerSeconds = Dia01.d1;
        } else if (Plan1Dia2[0]) {
            title = Dia02.W;
            description = Dia02.l0;
            gifUrl = Dia02.A0;
            videoUrl = Dia02.P0;
            voiceText = Dia02.X;
            timerSeconds = Dia02.d1;
        } else if (Plan1Dia3[0]) {
            title = Dia03.W;
            description = Dia03.l0;
            gifUrl = Dia03.A0;
            videoUrl = Dia03.P0;
            voiceText = Dia03.X;
            timerSeconds = Dia03.d1;
        } else if (Plan1Dia4[0]) {
            title = Dia04.W;
            description = Dia04.l0;
            gifUrl = Dia04.A0;
            videoUrl = Dia04.P0;
            voiceText = Dia04.X;
            timerSeconds = Dia04.d1;
        } else if (Plan1Dia5[0]) {
            title = Dia05.W;
            description = Dia05.l0;
            gifUrl = Dia05.A0;
            videoUrl = Dia05.P0;
            voiceText = Dia05.X;
            timerSeconds = Dia05.d1;
        } else if (Plan1Dia6[0]) {
            title = Dia06.W;
            description = Dia06.l0;
            gifUrl = Dia06.A0;
            videoUrl = Dia06.P0;
            voiceText = Dia06.X;
            timerSeconds = Dia06.d1;
        } else if (Plan1Dia7[0]) {
            title = Dia07.W;
            description = Dia07.l0;
            gifUrl = Dia07.A0;
            videoUrl = Dia07.P0;
            voiceText = Dia07.X;
            timerSeconds = Dia07.d1;
        } else if (Plan1Dia8[0]) {
            title = Dia08.W;
            description = Dia08.l0;
            gifUrl = Dia08.A0;
            videoUrl = Dia08.P0;
            voiceText = Dia08.X;
            timerSeconds = Dia08.d1;
        } else if (Plan1Dia9[0]) {
            title = Dia09.W;
            description = Dia09.l0;
            gifUrl = Dia09.A0;
            videoUrl = Dia09.P0;
            voiceText = Dia09.X;
            timerSeconds = Dia09.d1;
        } else if (Plan1Dia10[0]) {
            title = Dia10.W;
            description = Dia10.l0;
            gifUrl = Dia10.A0;
            videoUrl = Dia10.P0;
            voiceText = Dia10.X;
            timerSeconds = Dia10.d1;
        } else if (Plan1Dia11[0]) {
            title = Dia11.W;
            description = Dia11.l0;
            gifUrl = Dia11.A0;
            videoUrl = Dia11.P0;
            voiceText = Dia11.X;
            timerSeconds = Dia11.d1;
        } else if (Plan1Dia12[0]) {
            title = Dia12.W;
            description = Dia12.l0;
            gifUrl = Dia12.A0;
            videoUrl = Dia12.P0;
            voiceText = Dia12.X;
            timerSeconds = Dia12.d1;
        } else if (Plan1Dia13[0]) {
            title = Dia13.W;
            description = Dia13.l0;
            gifUrl = Dia13.A0;
            videoUrl = Dia13.P0;
            voiceText = Dia13.X;
            timerSeconds = Dia13.d1;
        } else if (Plan1Dia14[0]) {
            title = Dia14.W;
            description = Dia14.l0;
            gifUrl = Dia14.A0;
            videoUrl = Dia14.P0;
            voiceText = Dia14.X;
            timerSeconds = Dia14.d1;
        } else if (Plan1Dia15[0]) {
            title = Dia15.W;
            description = Dia15.l0;
            gifUrl = Dia15.A0;
            videoUrl = Dia15.P0;
            voiceText = Dia15.X;
            timerSeconds = Dia15.d1;
        } else if (Plan1Dia16[0]) {
            title = Dia16.W;
            description = Dia16.l0;
            gifUrl = Dia16.A0;
            videoUrl = Dia16.P0;
            voiceText = Dia16.X;
            timerSeconds = Dia16.d1;
        } else if (Plan1Dia17[0]) {
            title = Dia17.W;
            description = Dia17.l0;
            gifUrl = Dia17.A0;
            videoUrl = Dia17.P0;
            voiceText = Dia17.X;
            timerSeconds = Dia17.d1;
        } else if (Plan1Dia18[0]) {
            title = Dia18.W;
            description = Dia18.l0;
            gifUrl = Dia18.A0;
            videoUrl = Dia18.P0;
            voiceText = Dia18.X;
            timerSeconds = Dia18.d1;
        } else if (Plan1Dia19[0]) {
            title = Dia19.W;
            description = Dia19.l0;
            gifUrl = Dia19.A0;
            videoUrl = Dia19.P0;
            voiceText = Dia19.X;
            timerSeconds = Dia19.d1;
        } else if (Plan1Dia20[0]) {
            title = Dia20.W;
            description = Dia20.l0;
            gifUrl = Dia20.A0;
            videoUrl = Dia20.P0;
            voiceText = Dia20.X;
            timerSeconds = Dia20.d1;
        } else if (Plan1Dia21[0]) {
            title = Dia21.W;
            description = Dia21.l0;
            gifUrl = Dia21.A0;
            videoUrl = Dia21.P0;
            voiceText = Dia21.X;
            timerSeconds = Dia21.d1;
        } else if (Plan1Dia22[0]) {
            title = Dia22.W;
            description = Dia22.l0;
            gifUrl = Dia22.A0;
            videoUrl = Dia22.P0;
            voiceText = Dia22.X;
            timerSeconds = Dia22.d1;
        } else if (Plan1Dia23[0]) {
            title = Dia23.W;
            description = Dia23.l0;
            gifUrl = Dia23.A0;
            videoUrl = Dia23.P0;
            voiceText = Dia23.X;
            timerSeconds = Dia23.d1;
        } else if (Plan1Dia24[0]) {
            title = Dia24.W;
            description = Dia24.l0;
            gifUrl = Dia24.A0;
            videoUrl = Dia24.P0;
            voiceText = Dia24.X;
            timerSeconds = Dia24.d1;
        } else if (Plan1Dia25[0]) {
            title = Dia25.W;
            description = Dia25.l0;
            gifUrl = Dia25.A0;
            videoUrl = Dia25.P0;
            voiceText = Dia25.X;
            timerSeconds = Dia25.d1;
        } else if (Plan1Dia26[0]) {
            title = Dia26.W;
            description = Dia26.l0;
            gifUrl = Dia26.A0;
            videoUrl = Dia26.P0;
            voiceText = Dia26.X;
            timerSeconds = Dia26.d1;
        } else if (Plan1Dia27[0]) {
            title = Dia27.W;
            description = Dia27.l0;
            gifUrl = Dia27.A0;
            videoUrl = Dia27.P0;
            voiceText = Dia27.X;
            timerSeconds = Dia27.d1;
        } else if (Plan1Dia28[0]) {
            title = Dia28.W;
            description = Dia28.l0;
            gifUrl = Dia28.A0;
            videoUrl = Dia28.P0;
            voiceText = Dia28.X;
            timerSeconds = Dia28.d1;
        }

        TextView generoTitulo = view.findViewById(R.id.titulo);
        generoTitulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These final copies are taken for the info click handler. They are captured after the day
        // has been chosen, so they match what is displayed.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        // Height is set in raw pixels, not dp, so its size on screen depends on the device
        // density.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the animation and sets paused, so the running
                // timer cancels itself. The user must press continue to start it again.
                gifView.stopAnimation();
                paused = true;
                Intent i2 = new Intent(getContext(), DetailActCls.class);
                i2.putExtra("titulo", finalTitle);
                i2.putExtra("desc", finalDescription);
                i2.putExtra("gif", finalGifUrl);
                i2.putExtra("video", finalVideoUrl);
                startActivity(i2);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timerSeconds must hold a plain integer string. If no day flag matched above, it keeps
        // whatever value it had before, which is null on first use, and parseInt then throws.
        totalSeconds = Integer.parseInt(timerSeconds);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resume builds a fresh timer from the last saved remaining time, because the
                // earlier timer cancelled itself. If continue is pressed before any tick was
                // recorded, remainingMillis is still 0 and the new timer ends at once.
                final long resumeMillis = remainingMillis;
                TickCountdownTimer resumeTimer = new TickCountdownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Uses the same cancel rule as the first timer. Pressing continue twice
                        // without a pause starts two live timers that both update the view and can
                        // both call onCountdownFinished.
                        if (paused || navigating) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Uses the same 0..100 progress mapping as the first countdown.
                        // totalSeconds is not changed by a resume.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        ExerciseFragment7.this.onCountdownFinished();
                    }
                };
                resumeTimer.start();
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = ExerciseFragment7.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = ExerciseFragment7.this.getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                paused = true;
            }
        });
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigating away sets both flags before replacing the fragment, so the timer
                // stops on its next tick instead of later calling onCountdownFinished on a
                // detached fragment.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = ExerciseFragment7.this.getResources().getString(R.string.pausa);
                    // This is the only spoken cue that uses the title; the right arrow and the
                    // finish path speak voiceText.
                    speaker.speak(pausa + title);
                }
                replaceFragment(new ExercisePauseFragment5());
            }
        });
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = ExerciseFragment7.this.getResources().getString(R.string.pausa);
                    speaker.speak(pausa + voiceText);
                }
                replaceFragment(new PauseFragment3());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain in the reversed direction as the progress drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speaker is created here, after the click listeners are attached. Speech from a click
        // only works because clicks cannot arrive before onCreateView returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the first countdown at the full duration; ticks arrive every 100 ms. For example,
        // 30 seconds gives 30000 ms. The multiplication is done in int, so only durations under
        // about 2.1 million seconds fit before it is widened to long.
        final long startMillis = totalSeconds * 1000;
        TickCountdownTimer countdownTimer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer cannot be stopped from outside once it is started. It checks the pause
                // and navigation flags on each tick and cancels itself, so stale timers die within
                // about 100 ms.
                if (paused || navigating) { cancel(); return; }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Maps the remaining milliseconds onto 0..100, assuming the progress bar's maximum
                // is 100. For example, with totalSeconds 30 and 15000 ms left, 15000 / 300 = 50. A
                // totalSeconds of 0 makes the divisor zero and throws on the first tick.
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                // Saves the time left so the continue button can restart from this point. Only the
                // last tick before a cancel is kept, so a resume can lose up to one tick interval.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                ExerciseFragment7.this.onCountdownFinished();
            }
        };
        countdownTimer.start();

        return view;
    }

    /**
     * Runs when either timer reaches zero. It plays the beep if "pito" is on and speaks the cue if
     * "voz" is on, then always moves to the pause screen.
     */
    private void onCountdownFinished() {
        // onFinish gets no last tick at 0, so the bar is cleared here explicitly.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pausa = ExerciseFragment7.this.getResources().getString(R.string.pausa);
            speaker.speak(pausa + voiceText);
        }
        replaceFragment(new PauseFragment3());
    }


    /**
     * Swaps the main content area for the given fragment and commits without adding to the back
     * stack.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    /**
     * Sets paused when the fragment is stopped this way, so the countdown cancels and waits for
     * continue rather than running in the background.
     */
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
}
