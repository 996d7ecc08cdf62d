/*
 * Drives a rest countdown whose text and media come from M01Act's slot-10 static fields, with slot
 * 9's title kept for the back arrow. onCreateView starts a TickCountdownTimer of
 * M01Act.restSeconds that writes whole seconds and a remaining percentage to the views every 100
 * ms. When it runs out undisturbed, it can beep and speak the exercise title before navigating.
 * All listeners and timers share the paused and skipped flags: stopping means setting a flag and
 * letting the timer cancel itself on its next tick, and the continue button starts a fresh timer
 * from remainingMillis.
 */
package app.exercise25;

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

import app.exercise.timer5.ExerciseTenFragment;
import app.exercise.timer5.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest countdown shown before exercise ten; when it runs out or the user skips forward it opens
 * ExerciseTenFragment, and the back arrow opens ExerciseTimerFragment3.
 */
public class ExercisePauseFragment extends Fragment {

    /**
     * Rest length parsed from M01Act.restSeconds. It also sets the progress divisor, so resumed
     * timers still report percentages of the full rest.
     */
    private int durationSeconds;
    private GifImageView gifView;
    /**
     * True after pause, info, either arrow or onPause. Only the continue button clears it, and any
     * timer whose tick sees it cancels itself.
     */
    private boolean paused = false;
    /**
     * Holds only the current countdown; the old one is always cancelled before a new one is
     * assigned.
     */
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow has already navigated away, so no timer callback updates the views or
     * navigates afterwards.
     */
    private boolean skipped = false;
    private TextView timerText;
    private ProgressBar progressBar;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of slot 9, spoken when the back arrow is pressed.
     */
    String previousTitle;
    private SpeechHelper voiceSpeaker=null;
    /**
     * Updated on every running tick. Continue resumes from this value, which remains 0 if no tick
     * has run yet.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

       // Reads the slot fields once per view creation; later changes to M01Act are not picked up
       // until the view is rebuilt.
       previousTitle=M01Act.title09;
       title=M01Act.title10;
       description=M01Act.desc10;
       gifUrl=M01Act.gifUrl10;
       videoUrl=M01Act.videoUrl10;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = (ImageView) root.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, since layout params do not use dp.
        ejer.getLayoutParams().height=100;

        // Captured by the click listener below
        final String titulo2 = title;
        final String desc2 = description;
        final String gif3 = gifUrl;
        final String vi4 = videoUrl;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the rest, and it stays paused after returning until
                // continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titulo2);
                intent.putExtra("desc",desc2);
                intent.putExtra("gif",gif3);
                intent.putExtra("video",vi4);

                startActivity(intent);
            }
        });

        TextView textPausa= root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer restSeconds makes parseInt throw NumberFormatException, aborting
        // onCreateView.
        durationSeconds = Integer.parseInt(M01Act.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar appears mirrored while it empties.
        progressBar.setRotation(180);

        timerText = root.findViewById(R.id.timer);



        // Created and initialized here, then shared by every cue in the listeners and timers.
        voiceSpeaker=new SpeechHelper();
        voiceSpeaker.init(getContext());

        long countDownInterval=100;
        // A 20-second rest, for example, becomes 20000 ms with 100 ms between ticks.
        long durationMilis=durationSeconds*1000;

        ImageView pausW=root.findViewById(R.id.pausa);
        pausW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is cancelled directly. Within about 100 ms the timer's onTick sees
                // paused and cancels, keeping the last remainingMillis for continue.
                gifView.stopAnimation();
                paused = true;

                // Spoken cues are on unless the "voz" preference has been set to false.
                if(prefs.getBoolean("voz", true)){
                    String da5=getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(da5);
                }
            }
        });

        ImageView prev=root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags first stops the current countdown and blocks its onFinish from
                // opening another fragment.
                paused=true;
                skipped = true;

                if(prefs.getBoolean("voz", true)){
                    // Speaks the title of the slot-9 exercise that this arrow goes back to.
                    voiceSpeaker.speak(previousTitle);
                }
                showFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView next=root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused=true;
                skipped = true;

                if(prefs.getBoolean("voz", true)){
                    // Speaks this rest's own title before the forward replacement.
                    voiceSpeaker.speak(title);
                }

                showFragment(new ExerciseTenFragment());

            }
        });

        ImageView cont=root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(prefs.getBoolean("voz", true)){
                    String da5=getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(da5);
                }

                // Restarts the GIF and clears both flags; if the flags were left set, the new
                // timer would cancel on its first tick.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Example: paused at 7300 ms in a 20-second rest. The resumed timer starts at 7300
                // ms, its first tick shows "7", and progress is 7300 / 200 = 36.
                long duration5Seg=remainingMillis;


                // Continue may be pressed while the countdown is still running, so the old timer
                // is cancelled to avoid two timers writing the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration5Seg, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel(); // Finaliza el contador
                        } else {
                            long sec = millisUntilFinished / 1000;
                            String timerString = String.valueOf(sec);
                            timerText.setText(timerString);

                            // Remaining share of the whole rest as a number from 0 to 100. For
                            // example, 9000 ms in a 20-second rest gives 9000 / 200 = 45.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Progreso deseado
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Ends silently: there is no alert, no spoken title and no progress reset,
                        // unlike the first countdown's finish.
                        showFragment(new ExerciseTenFragment());
                    }
                };
                timer.start();

            }
        });

        // Cancels a timer left by an earlier view if this fragment instance builds its view again;
        // on a new instance the field is null.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMilis, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel(); // Finaliza el contador
                } else {
                    // Integer division drops the fraction, so 1999 ms displays "1".
                    long sec = millisUntilFinished / 1000;
                    String timerString = String.valueOf(sec);
                    timerText.setText(timerString);

                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Progreso deseado
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert plays unless the "pito" preference has been set to false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // Pasar el contexto de la actividad
                }
                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                // Sets the bar to empty just before the replacement.
                progressBar.setProgress(0);
                showFragment(new ExerciseTenFragment());

            }
        };
        timer.start();

        return root;
    }

    /**
     * Replaces the fragment in content_main via the parent manager with a scheduled commit, so
     * callbacks can still run briefly until the fragment is removed.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Sets paused so the countdown stops on its next tick; onStart later restarts only the
        // GIF.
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
        // Stops only the GIF; the countdown is already halted by the paused flag set in onPause.
        gifView.stopAnimation();
    }

}
