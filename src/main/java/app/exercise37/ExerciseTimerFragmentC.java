/*
 * Runs the timed screen for WEnt03 entry 11, announcing entry 12 as next, with setup split into
 * helpers that must run in this order. inicializacionVista loads the title and GIF fields,
 * configurarDetalles copies them for the info panel and loads preferences and totalSeconds, and
 * inicializarBotones wires the buttons. Only then is the countdown started. Ticks show seconds
 * left, set the progress bar and record remainingMillis, which Continue restarts from. Pause, info
 * and onPause set paused. Back goes to ExercisePauseB, while next and a normal finish go to
 * ExercisePauseC.
 */
package app.exercise37;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause18.ExercisePauseB;
import app.exercise.pause18.ExercisePauseC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {
    /**
     * Assigned in inicializacionVista. configurarDetalles snapshots the first four, so it has to
     * run afterwards or the snapshots would be null.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextSpeech;

    /**
     * Assigned in onCreateView after the helpers and before the first timer starts; the ticks
     * write to both.
     */
    private TextView timerView;
    private ProgressBar progressBar;

    /**
     * Built and initialised in onCreateView after the listeners are attached but before the view
     * is returned.
     */
    private SpeechHelper voice = null;

    /**
     * Set in configurarDetalles and used both for the duration and as the base of the progress
     * divisor, so it must be above zero.
     */
    private int          totalSeconds;

    /**
     * Both flags are checked on each tick. Setting either makes the timer cancel itself, and both
     * are cleared only by Continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * The last time left recorded by a live tick. Continue restarts from it, and it is 0 until the
     * first tick.
     */
    private long remainingMillis = 0;


    private SharedPreferences preferences;
    private GifImageView gifView  ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets title, nextSpeech and gifView. Everything after this depends on those values.
        View view = inicializacionVista(inflater, container);

        ImageView imgEjer = (ImageView) view.findViewById(R.id.ejer11) ;
        imgEjer.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        int dp = 100;
        // LayoutParams.height is in pixels, so the icon is 100 px high.
        imgEjer.getLayoutParams().height = dp;

        // Besides the info listener, this loads preferences and totalSeconds, which the countdown
        // below needs.
        configurarDetalles(view);

         inicializarBotones(view);

        // Needed before the timer starts, because onTick writes to these views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = (TextView) view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // The int product is widened to long. For example, 25 s gives 25000 ms.
        long tiempo = totalSeconds * 1000;

        // Ticks every 100 ms; progress is the remaining time in percent of the full duration
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onFinish() {
                // Ignores completion when halted or skipped, so the pause screen is not shown
                // twice.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped){
                    this.cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With totalSeconds 40 the divisor is 400, so 10000 ms left gives 25 percent.
                    int progress = (int)(millisUntilFinished/(totalSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Next: stops the countdown through both flags, speaks "pausa" plus the next title when "voz"
     * is on, and replaces the fragment with ExercisePauseC, the same target as a finished
     * countdown.
     */
    private void ventanaSiguiente() {
        paused = true;
        skipped = true;
        if (preferences.getBoolean("voz", true)){
            String txtVoz = getResources().getString(R.string.pausa);
            txtVoz += nextSpeech;
            voice.speak(txtVoz);
        }
        showFragment(new ExercisePauseC());
    }

    /**
     * Back: halts the countdown the same way, announces this exercise's own title, and returns to
     * ExercisePauseB.
     */
    private void ventanaAnterior() {
        paused = true;
        skipped = true;
        if (preferences.getBoolean("voz", true)){
            String txtVoz = getResources().getString(R.string.pausa);
            txtVoz += title;
            voice.speak(txtVoz);
        }

        showFragment(new ExercisePauseB());
    }

    private void inicializarBotones(View view) {
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar) ;
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Every press starts a new timer from remainingMillis. If the countdown was never
                // paused, the old timer is still running and is cancelled first.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // For example, pausing at 3.7 s left makes the new countdown 3700 ms long.
                long tiempo = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped){
                            this.cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int)(millisUntilFinished/(totalSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // The spoken sn_weiter prompt depends on "voz", which defaults to true.
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_weiter);
                    voice.speak(txtVoz);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa) ;
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_pause);
                    voice.speak(txtVoz);
                }
                // The countdown stops on its next tick, not at once.
                paused = true;
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ventanaAnterior();
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right) ;
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ventanaSiguiente();
            }
        });
    }

    /**
     * The final copies are taken here, so the Intent carries the values present when this helper
     * runs.
     */
    private void configurarDetalles(View view) {
        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.info);
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Info halts the GIF and the countdown before opening DetailActCls. Coming back
                // does not restart the timer.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",   titleText );
                intent.putExtra("desc",   descriptionText );
                intent.putExtra("gif",   gifText );
                intent.putExtra("video",   videoText );

                ExerciseTimerFragmentC.this.startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for text that is not a plain integer.
        totalSeconds       = Integer.parseInt(WEnt03.exerciseSeconds);
    }

    /**
     * Inflates the shared layout, loads WEnt03 entry 11 with entry 12's title as next, and starts
     * the Glide GIF load.
     */
    private View inicializacionVista(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WEnt03.title11;
        description = WEnt03.desc11;
        gifUrl = WEnt03.gif11;
        videoUrl = WEnt03.video11;
        nextSpeech = WEnt03.title12;

        ((TextView)view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        return view;
    }

    /**
     * Reached only from an uninterrupted onFinish. It empties the bar, beeps when "pito" is on,
     * speaks the next title when "voz" is on, and then shows ExercisePauseC.
     */
    private void onExerciseFinished(){
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)){
            String txtVoz = getResources().getString(R.string.pausa);
            txtVoz += this.nextSpeech;
            voice.speak(txtVoz);
        }
        showFragment(new ExercisePauseC());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
     * Replaces the fragment in content_main through an asynchronous commit.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
