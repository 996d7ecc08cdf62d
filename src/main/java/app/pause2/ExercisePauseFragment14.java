/*
 * Counts down the rest before the exercise in EstMusc02's title14 fields, showing its title and
 * GIF. Once the countdown finishes, it replaces itself in content_main with
 * TimedExerciseFragmentC. onCreateView starts the first TickCountdownTimer and attaches handlers
 * that set the shared paused and leaving flags. Each timer checks those flags on every tick,
 * cancelling itself if one is set, and in onFinish before navigating. The resume handler replaces
 * the timer with a new one that starts from remainingMillis.
 */
package app.pause2;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise7.TimedExerciseFragmentB;
import app.exercise7.TimedExerciseFragmentC;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment14 extends Fragment {

    String title;
    String gifUrl;
    String description;
    String videoUrl;
    String previousTitle;
    private GifImageView gifView;

    // Implementing speech
    private SpeechHelper speaker = null;

    // timer variables
    private int seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Reset to false only by resume. When true, the timer ends itself at the next tick and its
     * finish is skipped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * The time left at the most recent unpaused tick, which resume starts from. It stays 0 before
     * the first tick.
     */
    private long remainingMillis = 0;

    public ExercisePauseFragment14(){



    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View clasicaView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = EstMusc02.title13;
        title = EstMusc02.title14;
        description = EstMusc02.desc14;
        gifUrl = EstMusc02.gifUrl14;
        videoUrl = EstMusc02.videoUrl14;

        TextView titulo = (TextView) clasicaView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) clasicaView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Highlights the ejer14 icon with the exercise drawable, a dark red tint and a 100-pixel
        // height.
        ImageView ejercicios = (ImageView) clasicaView.findViewById(R.id.ejer14);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicios.getLayoutParams().height = 100;

        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        LinearLayout info = (LinearLayout) clasicaView.findViewById(R.id.info);
        // Opening details pauses both the GIF and, through the flag, the countdown, so the user
        // resumes manually afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intDetail = new Intent(getContext(), DetailActCls.class);
                intDetail.putExtra("titulo", titleText);
                intDetail.putExtra("desc", descriptionText);
                intDetail.putExtra("gif", gifLink);
                intDetail.putExtra("video", videoLink);
                startActivity(intDetail);
            }
        });

        TextView infoTexto = (TextView) clasicaView.findViewById(R.id.textPausa);
        infoTexto.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt fails with NumberFormatException if restSeconds is not a whole number.
        seconds = Integer.parseInt(EstMusc02.restSeconds);

        progressBar = (ProgressBar)clasicaView.findViewById(R.id.progressBar);
        // The rotation makes the fill start from the bar's far end.
        progressBar.setRotation(180);
        timerText = (TextView)clasicaView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        final long totalMillis = seconds * 1000;
        int milisIntervalo = 100;

        TickCountdownTimer countDownTimer = new TickCountdownTimer(totalMillis, milisIntervalo) {
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                if(prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if(prefs.getBoolean("voz", true))
                    speaker.speak(title);
                progressBar.setProgress(0);
                showFragment(new TimedExerciseFragmentC());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !leaving) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining share of the full rest in percent. With 45 seconds, 9000 ms left
                    // gives 9000 / 450 = 20. The seconds shown above truncate, so 999 ms reads 0.
                    int progress = (int)(millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // The pause, info, back and skip handlers only set flags, so this branch is
                    // what actually stops the countdown.
                    cancel();
                }
            }
        };

        ImageView pause = (ImageView) clasicaView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Halts the rest without cancelling. The next tick cancels the timer, and
                // remainingMillis keeps the time left.
                gifView.stopAnimation();
                paused = true;
                if(prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });

        ImageView left = (ImageView) clasicaView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flags are set before replacing so that this countdown neither updates views nor
                // navigates again. The user returns to TimedExerciseFragmentB, announced with
                // previousTitle.
                paused = true;
                leaving = true;
                if(prefs.getBoolean("voz", true))
                    speaker.speak(previousTitle);
                showFragment(new TimedExerciseFragmentB());
            }
        });

        ImageView right = (ImageView) clasicaView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if(prefs.getBoolean("voz", true))
                    speaker.speak(title);
                showFragment(new TimedExerciseFragmentC());
            }
        });

        ImageView play = (ImageView) clasicaView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
                // Resuming builds a new timer from remainingMillis. The old one, held in timer, is
                // cancelled first.
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Starts from remainingMillis but measures progress against the whole rest, so
                // 18000 ms left of 45 seconds continues at 40 percent.
                TickCountdownTimer pauseCountDown = new TickCountdownTimer(remainingMillis, milisIntervalo) {
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        // Moves straight to TimedExerciseFragmentC, skipping the alert, the spoken
                        // title and the bar reset of the first timer's finish.
                        showFragment(new TimedExerciseFragmentC());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int)(millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = pauseCountDown;
                pauseCountDown.start();
            }
        });

        // timer can be non-null here only if onCreateView runs again on this instance. Cancelling
        // it ends the earlier view's countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return clasicaView;
    }

    /**
     * Pausing the fragment halts the countdown like the pause button. onStart restarts only the
     * GIF, so resume is needed to continue.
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

    /**
     * Puts the given fragment into content_main via the parent fragment manager. The commit takes
     * effect later, and nothing is added to the back stack.
     */
    public void showFragment(Fragment fragment)
    {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
