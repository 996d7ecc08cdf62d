/*
 * Handles one timed exercise with the M06Act data numbered 10, announcing title11 as next.
 * onCreateView sets up the view, the click handlers and a first countdown over the full duration;
 * each tick writes the seconds left, a percentage bar and remainingMillis. Buttons and lifecycle
 * callbacks reach the timer only through the paused and skipping flags, which the timer checks on
 * every tick and again when it ends. Finishing or forward goes to ExercisePauseSecondFragment and
 * back goes to ExercisePauseFirstFragment, both through showFragment.
 */
package app.exercise47;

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

import app.exercise44.ExercisePauseFirstFragment;
import app.exercise44.ExercisePauseSecondFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentTen extends Fragment {

    /**
     * Used only when the "voz" preference is on, which it is by default; it is set up in
     * onCreateView.
     */
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    String nextExerciseName;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Total exercise length in seconds. It is parsed once per view and used both for the first
     * timer and to scale the progress bar.
     */
    private int durationSeconds;
    /**
     * Every button except continue raises this, and so does onPause; continue is the only way back
     * to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Back and forward raise this together with paused, so nothing fires from this screen once it
     * is being replaced.
     */
    private boolean skipping = false;
    private long remainingMillis = 0;

    private SharedPreferences prefs;

    private void onExerciseFinished() {
        // Empties the bar before the alert, the announcement and the switch to
        // ExercisePauseSecondFragment.
        progressBar.setProgress(0);

        // Sound (pito)
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }


        // Voice
        if (prefs.getBoolean("voz", true)) {
            // When "voz" is on, speaks R.string.pausa and the next title joined with no space.
            String a = getResources().getString(R.string.pausa);
            String b = nextExerciseName;
            speaker.speak(a + b);        }

        showFragment(new ExercisePauseSecondFragment());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M06Act.title10;
        description = M06Act.desc10;
        gifUrl = M06Act.gifUrl10;
        videoUrl = M06Act.videoUrl10;
        // The name spoken when this exercise ends or is skipped forward.
        nextExerciseName = M06Act.title11;

        TextView exTitulo = (TextView) view.findViewById(R.id.titulo);
        exTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        ImageView img = (ImageView) view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        // Gives R.id.ejer10 the tool icon with a layout height of 100 pixels.
        img.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);


        // Tapping the info area pauses the countdown and opens DetailActCls with the four fixed
        // copies under "titulo", "desc", "gif" and "video". The countdown stays stopped on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A non-numeric M06Act.exerciseSeconds makes Integer.parseInt throw NumberFormatException
        // here, before any timer is built.
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // The flags are cleared before the new timer is built, since a tick that saw
                // either flag would cancel it straight away.
                paused = false;
                skipping = false;

                // Continuing starts a fresh timer from the last value recorded by a tick. If no
                // tick has run yet, this value is 0 and the timer finishes at once. Pressing
                // continue twice leaves one timer running, since the held one is cancelled first.
                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip only set flags, so the timer stops itself on the
                        // first tick after a pause or skip. The last value stays in
                        // remainingMillis.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // With durationSeconds 60 the divisor is 600, so 60000 ms gives 100, 30000
                        // ms gives 50 and 599 ms gives 0.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A countdown that ends after a pause or skip must not sound, speak or
                        // navigate, so the flags are tested once more.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }

                };
                timer.start();

                // Voz
                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_weiter);
                    speaker.speak(b);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_pause);
                    speaker.speak(b);
                }

                // Only raises the flag. The timer stops at its next tick, and remainingMillis
                // keeps the value to resume from.
                paused = true;
            }
        });


        ImageView backward = (ImageView) view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps the current countdown from finishing later and
                // replacing the new screen again.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    // The announcement uses this screen's own title after R.string.pausa.
                    String b = getResources().getString(R.string.pausa);
                    String a = title;
                    speaker.speak(b + a);
                }
                showFragment(new ExercisePauseFirstFragment());
            }
        });


        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same flag order as back, followed by the announcement of the next title
                // and the switch to ExercisePauseSecondFragment.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.pausa);
                    String a = nextExerciseName;
                    speaker.speak(b + a);
                }
                showFragment(new ExercisePauseSecondFragment());
            }
        });


        // Assigned before the timer starts below, because every tick writes to progressBar and
        // timerText.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        // Must be ready before any timer can end, since onExerciseFinished speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getActivity());


        if (timer != null) {
            timer.cancel();
        }
        // Full countdown of durationSeconds * 1000 ms with a tick every 100 ms; for example, 60
        // seconds gives 60000. Any timer from an earlier onCreateView was cancelled just above.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                    return;
                }

                // Integer division shows whole seconds: 59999 ms reads 59.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Only the animation restarts in onResume; this flag stays set until continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


    /**
     * Replaces the fragment in R.id.content_main. With no back-stack entry the system back button
     * does not return here, and commit() runs the change later rather than immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager managerF = getFragmentManager();
        FragmentTransaction transaction = managerF.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
