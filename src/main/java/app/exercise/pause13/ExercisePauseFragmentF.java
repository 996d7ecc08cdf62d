/*
 * Shows the rest period before the next exercise. It fills in that exercise's title, GIF and info
 * details from static fields of FlexEnt03, counts down FlexEnt03.restSeconds with a
 * TickCountdownTimer, then swaps itself for ExerciseTimerFragmentA. Buttons and lifecycle
 * callbacks never cancel a timer directly: they set the shared paused and leaving flags, and every
 * timer callback checks them. Each tick stores remainingMillis, which the continue button reads to
 * start a replacement timer tracked in activeTimer. Spoken prompts follow the "voz" preference and
 * the closing beep follows "pito", both read as true when unset.
 */
package app.exercise.pause13;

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

import app.exercise23.ExerciseTimerFragmentA;
import app.exercise23.TimedExerciseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentF extends Fragment {

    private TextView timerText;
    private android.widget.ProgressBar progressBar;
    private com.felipecsl.gifimageview.library.GifImageView gifView;
    private int totalSeconds;
private SharedPreferences prefs;
    /**
     * Created and initialised in onCreateView before any click can reach speak.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; only the continue button
     * sets it back to false.
     */
    private boolean paused = false;
    /**
     * Set only by the two arrows, so a timer that fires after this fragment has been replaced
     * neither updates views nor navigates again.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left at the last handled tick; it stays 0 until the first tick arrives and is
     * the starting point for a resumed timer.
     */
    private long remainingMillis = 0;
    /**
     * Most recently started timer, kept so a continue tap can cancel it before starting another.
     */
    private TickCountdownTimer activeTimer = null;
/**
 * Filled in onCreateView: prevTitle is spoken when going back, title when moving on, and the other
 * four go to the info screen.
 */
String prevTitle,title,description,gifUrl,videoUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The back arrow announces title14; everything shown on this screen comes from the fields
        // ending in 15.
        prevTitle= FlexEnt03.title14;
        title= FlexEnt03.title15;
        description= FlexEnt03.desc15;
        gifUrl= FlexEnt03.gifUrl15;
        videoUrl= FlexEnt03.video15;
        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = (com.felipecsl.gifimageview.library.GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ent = (ImageView) view.findViewById(R.id.ejer15);
        ent.setImageResource(R.drawable.ic_ejercicios);
        ent.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ent.getLayoutParams().height = 100;
        // Final copies captured by the info listener below.
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        LinearLayout ll_info = (LinearLayout)view.findViewById(R.id.info);
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and sets paused, so the countdown cancels
                // itself at its next tick; returning does not restart it, only the continue button
                // does.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descriptionText);
                i.putExtra("gif", gifText);
                i.putExtra("video", videoText);
                startActivity(i);
            }
        });


        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds is parsed once; a non-numeric value throws NumberFormatException here,
        // before any timer exists.
        totalSeconds= Integer.parseInt(FlexEnt03.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a round, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());



        // Computed in int and then widened, e.g. 30 s gives 30000 ms.
        long totalMillis = totalSeconds * 1000;


        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and raises the flag; the running timer sees paused at
                // its next tick and cancels itself, leaving remainingMillis at the last value
                // shown.
                gifView.stopAnimation();
                paused = true;

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String message = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(message);
                }

            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before replacing, so any timer still scheduled cancels on
                // its next tick and its onFinish returns without navigating.
                paused = true;
                leaving = true;


                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String item=prevTitle;
                    speechHelper.speak(item);
                }

               // Back goes to TimedExerciseThreeFragment after announcing prevTitle.
               replaceFragment(new TimedExerciseThreeFragment());

            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest announces the coming exercise's title and opens
                // ExerciseTimerFragmentA, the same target the countdown reaches on its own.
                paused = true;
                leaving = true;

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String item=title;
                    speechHelper.speak(item);
                }

               replaceFragment(new ExerciseTimerFragmentA());

            }
        });




        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(message);
                }

                // Both flags are cleared before the new timer is built; otherwise its first tick
                // would see paused and cancel it.
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Resume starts a fresh timer from the last recorded tick, so up to one tick
                // interval (100 ms) of the pause is repeated. Any timer still running is
                // cancelled first.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                // For example, a pause at 12400 ms left restarts a 12400 ms countdown.
                long resumeMillis = remainingMillis;
                TickCountdownTimer countdownTimer = new TickCountdownTimer(resumeMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows as 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int mprogress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(mprogress);
                            remainingMillis = millisUntilFinished;
                        }


                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer that runs out goes straight to
                        // the next fragment without the beep, the spoken title or clearing the
                        // bar.
                        if (paused || leaving) {
                            return;
                        }

                        replaceFragment(new ExerciseTimerFragmentA());

                    }
                };
                activeTimer = countdownTimer;
                countdownTimer.start();

            }
        });



        // The first countdown covers the whole rest and ticks every 100 ms.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel();

                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    // With totalSeconds 30 the divisor is 300, so 15000 ms left gives 50 and 29900
                    // ms gives 99.
                    progressBar.setProgress(progress);
                    // Recorded only on unpaused ticks, so a tick that cancels never moves the
                    // resume point.
                    remainingMillis = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }

                // At the natural end of the rest: an optional beep, the optional spoken title, an
                // empty bar, then ExerciseTimerFragmentA.
                boolean pito = prefs.getBoolean("pito",true);
                if(pito) {
                    AlertSound.playAlert(getContext());
                }

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String item=title;
                    speechHelper.speak(item);
                }
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragmentA());

            }
        };
        // Kept so a later continue tap can cancel it.
        activeTimer = countdownTimer;
        countdownTimer.start();

        return view;
    }
    @Override
    public void onPause() {

        super.onPause();
        // Leaving the foreground stops the GIF and sets paused, so the countdown cancels at its
        // next tick; there is no onResume override, so only the continue button restarts it.
        gifView.stopAnimation();
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts on every start, even while paused is still true.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }
    public void replaceFragment(Fragment fragment) {
        // The new fragment replaces whatever sits in R.id.content_main of the parent fragment
        // manager; commit() schedules the change rather than running it immediately.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
