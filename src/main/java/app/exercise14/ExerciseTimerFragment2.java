/*
 * Runs the countdown for exercise 2 using static PainEnt03 fields for its title, texts, GIF, video
 * and length, and also reads exercise 3's title as the name of the next step. Views and buttons
 * are wired in onCreateView before the first timer starts. Each timer checks the shared paused and
 * skipping flags on every tick and at the end. The pause and info buttons only set flags, and the
 * timer then cancels itself, keeping remainingMillis for resume. A natural finish, like the
 * forward button, announces exercise 3 and shows ExercisePauseFragmentC; the back button shows
 * ExercisePauseFragmentB instead.
 */
package app.exercise14;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import exercise.pause2.ExercisePauseFragmentB;
import exercise.pause2.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment2 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * True after pause, info, back, forward or onPause; only the resume button clears it, and
     * while it is set ticks cancel the timer and onFinish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both navigation buttons so late timer callbacks after the fragment swap do nothing.
     */
    private boolean skipping = false;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Resume point, written on every tick that runs unpaused; a new timer built by the resume
     * button starts from this value.
     */
    private long remainingMillis = 0;

    String title;
    String description;

    String gifUrl;
    String videoUrl;
    /**
     * Name announced when moving on; it is exercise 3's title, matching the fragment shown by
     * forward and by finishExercise.
     */
    String hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt03.title2;
        description = PainEnt03.desc2;
        gifUrl = PainEnt03.gif2;
        videoUrl = PainEnt03.video2;
        hint = PainEnt03.title3;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These finals fix the values the info listener puts into the intent extras.
        final String localTitle = title;
        final String localDescription = description;
        final String localGifUrl = gifUrl;
        final String localVideoUrl = videoUrl;

        ImageView image = rootView.findViewById(R.id.ejer2);
// imagen y altura iguales para todos los ejercicios
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();
                        // Opening details pauses the countdown; returning does not clear the flag,
                        // so the user resumes by hand.
                        paused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", localTitle);
                        intent.putExtra("desc", localDescription);
                        intent.putExtra("gif", localGifUrl);
                        intent.putExtra("video", localVideoUrl);
                        startActivity(intent);



                    }
                });
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored duration must parse as an int or parseInt throws NumberFormatException here.
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        // Reanudar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.startAnimation();
                        paused = false;
                        skipping = false;
                        // Stops the previous timer so only one instance updates the views and the
                        // remainder at a time.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // The restarted countdown spans only the saved remainder; with 8,900 ms
                        // saved, the text reads 8 on the first tick.
                        timer = new TickCountdownTimer(remainingMillis, 100) {
                            @Override
                            public void onFinish() {
                                if (paused || skipping) {
                                    return;
                                }
                                // cuando se teremina el tiempo pita y llama la sgte actividad
                                finishExercise();

                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!paused && !skipping) {
                                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                    // durationSeconds * 10 is the millisecond count for one
                                    // percent; with 20 seconds that is 200, so 8,900 ms left shows
                                    // 44.
                                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remainingMillis = millisUntilFinished;
                                } else {
                                    // Pause and navigation only flip flags, so this cancel is
                                    // where the timer really stops.
                                    cancel(); // para si presiona a otro lado
                                }
                            }
                        };
                        timer.start();
                        if(prefs.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.sn_weiter);

                            speechHelper.speak( speech);
                        }

                    }
                });

        // Pausar
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gifView.stopAnimation();
                        if(prefs.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.sn_pause);
                            speechHelper.speak( speech);
                        }

                        // Set last, after the optional voice prompt; the next tick sees it and
                        // cancels the timer.
                        paused = true;
                    }
                });



        // para prev y next
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flags first, so the timer goes quiet before the fragment is replaced.
                        paused = true;
                        skipping = true;

                        if(prefs.getBoolean("voz", true)) {
                            // The spoken text joins the pause string and this exercise's own
                            // title.
                            String speech = getResources().getString(R.string.pausa) + title;
                            speechHelper.speak(speech);
                        }
                        showFragment(new ExercisePauseFragmentB());
                    }
                });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same guard as the back button: no tick or finish may act once the next
                        // step is being shown.
                        paused = true;
                        skipping = true;

                        if(prefs.getBoolean("voz", true)) {
                            // Announces the upcoming exercise by hint, the same words
                            // finishExercise uses.
                            String speech = getResources().getString(R.string.pausa) + hint;
                            speechHelper.speak(speech);
                        }

                        showFragment(new ExercisePauseFragmentC());

                    }
                });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn flips the bar so its fill empties toward the other side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Milliseconds for the full exercise; 20 seconds gives 20000.
        long endTime = durationSeconds * 1000;
        // Only a timer from an earlier onCreateView on this instance can exist here; it is
        // cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(endTime, 100) {
            @Override
            public void onFinish() {
                // Skipped when paused or skipping, so finishing only follows an uninterrupted run.
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje restante (0-100)
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;

                } else {
                    cancel(); // Cuando hay click a otro lado
                }
            }
        };
        timer.start();




        return rootView;
    }


    /**
     * Runs only from onFinish with both flags clear; it empties the bar, beeps if "pito" allows,
     * speaks the pause text plus the next exercise's title if "voz" allows, then shows
     * ExercisePauseFragmentC, the same target as the forward button.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        if(prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }



        if(prefs.getBoolean("voz",true)){
            String speech = getResources().getString( R.string.pausa);
            String sHint=hint;
            speechHelper.speak( speech + sHint);
        }

        showFragment(new ExercisePauseFragmentC());
    }


    /**
     * Puts the given fragment in content_main of the parent manager, replacing this one there.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding pauses the countdown; onStart later restarts only the GIF, and the timer
        // stays stopped until resume.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView as well, so the GIF also begins animating on first display.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

}
