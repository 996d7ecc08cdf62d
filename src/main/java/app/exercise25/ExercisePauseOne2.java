/*
 * Runs the rest countdown shown before an exercise, filling the screen with that exercise's title,
 * gif and thumbnail read from static fields of M01Act. onCreateView starts a countdown of
 * restSeconds seconds that ticks every 100 ms; while neither paused nor skipped is set, each tick
 * updates the seconds label, the progress bar and remainingMillis. The pause button, the info
 * panel and onPause only set paused, which makes the next tick cancel the countdown; the continue
 * button starts a fresh countdown from remainingMillis. The arrow buttons and the end of a
 * countdown replace this fragment through openFragment.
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

import app.exercise.timer5.ExerciseThreeFragment;
import app.exercise.timer5.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseOne2 extends Fragment {

    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private int seconds;
    private SharedPreferences preferences;
    String title, description, gifUrl,videoUrl;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button; while
     * true, ticks cancel the countdown instead of updating it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when an arrow button navigates away, so a countdown ending afterwards returns early
     * instead of opening a second fragment.
     */
    private boolean skipped=false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value.
     */
    private long remainingMillis=0;
    private GifImageView gifView;

    /**
     * Only the left arrow speaks this title.
     */
    String previousTitle;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read again from M01Act each time the view is created, so they reflect
        // whatever those static fields hold at that moment.
        previousTitle=M01Act.title14;

        title = M01Act.title15;
        description = M01Act.desc15;
        gifUrl = M01Act.gifUrl15;
        videoUrl=M01Act.videoUrl15;
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseOne2.this).load(gifUrl).into(gifView);

        // aqui va el thumbnail
        ImageView ima15 = view.findViewById(R.id.ejer15);
        ima15.setImageResource(R.drawable.ic_ejercicios);
        int color2 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ima15.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, and is set before the view is laid out.
        ima15.getLayoutParams().height=100;

        // Final copies let the anonymous click listener below capture these values.
        final String titleText = title, descriptionText = description, gifUrlText = gifUrl, videoUrlText = videoUrl;
        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifView.stopAnimation();

                // Detener progressbar
                paused = true;

                // Setting paused first means the countdown stops on its next tick while the detail
                // screen is open; coming back does not restart it, only the continue button does.
                Intent intent = new Intent(ExercisePauseOne2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video",videoUrlText);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Preferencias de voz y pitidos
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // set progress bar y giro
        seconds = Integer.parseInt(M01Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round, the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);


        //region voz
        speaker = new SpeechHelper();
        // One SpeechHelper per created view serves every spoken prompt in this fragment.
        speaker.init(getContext());
        //endregion

        final long initialCountdown = seconds * 1000;


        //region boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //detener el gif
                gifView.stopAnimation();
                // pausa o paross
                paused = true;

                // The "voz" and "pito" preferences both count as on when they were never saved.
                if (preferences.getBoolean("voz", true)) {
                    String text = ExercisePauseOne2.this.getResources().getString(R.string.sn_pause);
                    speaker.speak(text);

                }
            }
        });
        //endregion


        // Botones pause
        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running countdown on its next tick and makes its
                // onFinish return early, so this is the only navigation.
                paused=true;
                skipped=true;
                if(preferences.getBoolean("voz",true)){
                    String title=previousTitle;
                    speaker.speak(title);
                }
                // Goes back to ExerciseThreeFragment after announcing the previous title.
                openFragment(new ExerciseThreeFragment());
            }
        });
        ImageView  right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                skipped=true;
                if(preferences.getBoolean("voz",true)){
                    String title=ExercisePauseOne2.this.title;
                    speaker.speak(title);
                }
                // Skips the rest and opens ExerciseTimerFragment, the same target the countdowns
                // open when they end.
                openFragment(new ExerciseTimerFragment());
            }
        });
        ImageView  continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hablar con sonido activo
                if (preferences.getBoolean("voz", true)) {
                    String text = ExercisePauseOne2.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                //continuar el gif
                gifView.startAnimation();

                // Example: if the last unpaused tick reported 12300 ms, the new countdown runs
                // 12300 ms and the label starts at 12.
                long longTime=remainingMillis;

                // Iniciar el timer
                paused = false;
                skipped = false;
                // Cancelling the old countdown keeps repeated presses from running two countdowns
                // that both drive the bar and both navigate.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(longTime, 100) {

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this one ends without the alert sound or
                        // spoken title and just opens the next fragment.
                        if (paused || skipped) {
                            return;
                        }
                        openFragment(new ExerciseTimerFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused&&!skipped) {



                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the full rest: with seconds = 30,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100. Since
                            // seconds is parsed from M01Act.restSeconds, that string must hold a
                            // positive whole number, or parsing throws and a zero would make the
                            // divisor zero.
                            progressBar.setProgress((int) (millisUntilFinished / (seconds * 10)));

                            remainingMillis=millisUntilFinished;
                        }else{
                            // This branch is what actually halts a paused or skipped countdown;
                            // the flags alone only suppress the updates.
                            cancel();
                        }

                    }

                };
                timer.start();



            }
        });
        // Count Down Timer
        if (timer != null) {
            // timer is already set here only if the view is built again on the same fragment
            // instance; cancelling stops the old countdown from running beside the new one.
            timer.cancel();
        }
        // The rest length is seconds * 1000, multiplied as an int and then widened to long.
        timer = new TickCountdownTimer(initialCountdown, 100) {

            @Override
            public void onFinish() {

                // Once pause or an arrow has set a flag, finishing does nothing here.
                if (paused || skipped) {
                    return;
                }
                //sonido de alerta
                if (preferences.getBoolean("pito", true)) {
                    // The alert needs the "pito" preference, and the title is then spoken if "voz"
                    // is on.
                    AlertSound.playAlert(ExercisePauseOne2.this.getContext());
                }

                //hablar
                if (preferences.getBoolean("voz", true)) {
                    String title=ExercisePauseOne2.this.title;
                    speaker.speak(title);
                }

                //setear barra en 0
                progressBar.setProgress(0);

                // Same destination as the right arrow.
                openFragment(new ExerciseTimerFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused&&!skipped) {



                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    progressBar.setProgress((int) (millisUntilFinished / (seconds * 10)));

                    remainingMillis=millisUntilFinished;
                }else{
                    cancel();
                }
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        //  Detener el gif
        gifView.stopAnimation();

        // The countdown cancels itself on the first tick after this; onResume restarts only the
        // gif, so timing waits for the continue button.
        paused=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continuar el gif
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener el gif
        gifView.stopAnimation();

    }

    /**
     * Swaps whatever sits in content_main for the given fragment; the transaction is not added to
     * the back stack, so Back does not return to this rest screen.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
