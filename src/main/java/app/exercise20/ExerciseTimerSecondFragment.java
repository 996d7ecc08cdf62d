/*
 * Drives the exercise screen for FlexEnt02's 08 fields: title, GIF, a seconds label and a reversed
 * progress bar counting down FlexEnt02.secsExercise. A startup timer and any timer made by
 * continue share the paused and leaving flags with every button, and each timer checks them on
 * every tick. remainingMillis carries the countdown position across a pause, so continue resumes
 * rather than restarts. Finishing or the right arrow leads to ExercisePauseFragment9, the left
 * arrow to ExercisePauseFragment8, each after an optional spoken prompt.
 */
package app.exercise20;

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

import app.exercise.pause9.ExercisePauseFragment8;
import app.exercise.pause9.ExercisePauseFragment9;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerSecondFragment extends Fragment {
    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Read from FlexEnt02 in onCreateView. instructionText takes title09, which is spoken on the
     * way forward.
     */
    String title, description, gifUrl, videoUrl, instructionText;
    private int durationSeconds;
    private SpeechHelper textToSpeech = null;
    /**
     * True after pause, info, either arrow or onPause. Only continue resets it, and a live timer
     * cancels itself on the first tick that sees it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that navigation away has begun, so neither timer touches the views or calls
     * onTimerFinished once this fragment has been replaced.
     */
    private boolean leaving = false;
    /**
     * Stays 0 until an unpaused tick has stored a value.
     */
    private long remainingMillis=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            title= FlexEnt02.title08;
            description= FlexEnt02.desc08;
            gifUrl= FlexEnt02.gif08;
            videoUrl= FlexEnt02.video08;
            instructionText= FlexEnt02.title09;
            TextView titulo = rootView.findViewById(R.id.titulo);
            titulo.setText(title);
            gifImageView = rootView.findViewById(R.id.gifImageView);
            Glide.with(this).load(gifUrl).into(gifImageView);

            LinearLayout info= rootView.findViewById(R.id.info);
            // These final copies are what the info listener captures for the DetailActCls extras
            // "titulo", "desc", "gif" and "video".
            final String finalTitle=title;
            final String finalDescription=description;
            final String finalGifUrl=gifUrl;
            final String finalVideoUrl=videoUrl;
            ImageView p1= rootView.findViewById(R.id.ejer8);
            p1.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams layoutParams = p1.getLayoutParams();

            // LayoutParams height is in pixels. It is set before the view is attached, so it takes
            // effect on first layout.
            layoutParams.height = 100;
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the detail screen also pauses the countdown, so time does not run
                    // out behind it. The user resumes with continue.
                    gifImageView.stopAnimation();
                    paused=true;
                    Intent intent=new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", finalTitle);
                    intent.putExtra("desc", finalDescription);
                    intent.putExtra("gif", finalGifUrl);
                    intent.putExtra("video", finalVideoUrl);
                    startActivity(intent);
                }
            });

            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Throws NumberFormatException if secsExercise is not a decimal integer.
            durationSeconds = Integer.parseInt(FlexEnt02.secsExercise);
            ImageView continuar = rootView.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused=false;
                leaving = false;

                // restart the countdown from the time that was left
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis but keeps the divisor built from durationSeconds. A
                // resume at 9000 ms of a 20-second exercise therefore starts the bar at 9000 / 200
                // = 45.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A continue press also cancels it; otherwise it checks both flags on each
                        // 100 ms tick and cancels itself when either is set.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                            }
                        }
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                // Without a stored "voz" value, getBoolean falls back to true, so the spoken cue
                // plays by default.
                if(preferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(sn_weiter);
                }
                }
            });
            ImageView pausa = rootView.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    if(preferences.getBoolean("voz", true)) {
                        String sn_pause = getResources().getString(R.string.sn_pause);
                        textToSpeech.speak(sn_pause);
                    }
                    // No cancel here. The running timer drops out on its next tick, and
                    // remainingMillis keeps the last value it recorded.
                    paused=true;
                }
            });

            ImageView left = rootView.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting both flags before the transaction stops the old timer from writing
                    // into the view being replaced. The spoken prompt is the pausa string followed
                    // by this screen's title.
                    paused = true;
                    leaving = true;
                    if(preferences.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        textToSpeech.speak(pausa + title);
                    }
                    showFragment(new ExercisePauseFragment8());
                }
            });
            ImageView right = rootView.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right skips ahead the same way onTimerFinished does, speaking
                    // instructionText and opening ExercisePauseFragment9, but without the alert
                    // sound.
                    paused = true;
                    leaving = true;
                    if(preferences.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        textToSpeech.speak(pausa + instructionText);
                    }
                    showFragment(new ExercisePauseFragment9());
                }
            });

            progressBar = rootView.findViewById(R.id.progressBar);
            // Turned 180 degrees, so a falling progress value empties the bar from the far end.
            progressBar.setRotation(180);
            timerText = rootView.findViewById(R.id.timer);
            // Created after the listeners are set, which is enough because none of them can fire
            // before onCreateView returns.
            textToSpeech = new SpeechHelper();
            textToSpeech.init(getContext());

            // Multiplied as an int, then widened. Thirty seconds becomes 30000 ms.
            long durationMillis = durationSeconds * 1000;
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(durationMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || leaving) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the full duration that is left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Progress is the percentage left. With 20 seconds the divisor is 200, so
                        // 10000 ms gives 50. The label truncates, so 10999 ms shows "10".
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    // Keeps a paused or abandoned countdown from navigating when it runs out.
                    if (paused || leaving) {
                        return;
                    }
                    onTimerFinished();
                }
            };
            timer.start();

            return rootView;
        }

    /**
     * Called only when a timer ends with neither flag set. It clears the bar, beeps when "pito" is
     * true (its default), speaks the next title when "voz" is true, then shows
     * ExercisePauseFragment9.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        boolean playSound = preferences.getBoolean("pito", true);
        if (playSound) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            textToSpeech.speak(pausa + instructionText);
        }
        showFragment(new ExercisePauseFragment9());
    }

    /**
     * Swaps R.id.content_main in the parent FragmentManager. The commit is queued, not run
     * immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any trip to the background pauses the countdown. onStart only restarts the GIF, leaving
        // the countdown for continue.
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
