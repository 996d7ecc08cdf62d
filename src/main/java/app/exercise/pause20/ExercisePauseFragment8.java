/*
 * Counts down the rest before Exercise08Fragment, showing the title and GIF read from the title08
 * and gif08 fields of WaEnt07 and taking the rest length from WaEnt07.restSeconds. On each tick
 * the TickCountdownTimer started in onCreateView refreshes the seconds label and progress bar and
 * records the time left. When it finishes, it optionally beeps and speaks the title, then swaps
 * the content area to the next exercise. The pause, info, back and next buttons and onPause set
 * the shared flags paused and navigating, and the continue button clears them and starts a new
 * timer from remainingMillis.
 */
package app.exercise.pause20;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise3.Exercise07Fragment;
import exercise3.Exercise08Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment8 extends Fragment {

    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * paused halts the countdown. navigating records that back or next has already swapped the
     * fragment, so no timer callback navigates afterwards. The continue button is the only place
     * both are reset.
     */
    private boolean paused = false, navigating = false;
    private TickCountdownTimer timer;
    private int pauseSeconds;
    /**
     * Time left as of the most recent tick. It starts at 0, so a continue pressed before the first
     * tick gives a zero-length timer.
     */
    private long remainingMillis = 0;
    String previousExercise, title, description, gifUrl, videoUrl;



    @Override
    public View onCreateView(LayoutInflater LI, ViewGroup ViG, Bundle SIS) {
        View v = LI.inflate(R.layout.fragment_clase_ejercicio_pause, ViG, false);


        // The back button announces title07, and the fields for this screen come from WaEnt07's
        // static values at view creation.
        previousExercise = WaEnt07.title07;
        title = WaEnt07.title08;
        description = WaEnt07.desc08;
        gifUrl = WaEnt07.gif08;
        videoUrl = WaEnt07.video08;

        TextView tituloEjercicio = v.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF arrives asynchronously through Glide. Playback is then started and stopped by
        // this class.
        Glide.with(this).load(gifUrl).into(gifImageView);


        ImageView icon = v.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the drawable's opaque shape and colours it color_rojo_dark. The ejer8
        // icon's height becomes 100 pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;


        // The anonymous info listener reads these captured copies.
        final String _titulo = title;
        final String _desc = description;
        final String _gif = gifUrl;
        final String _video = videoUrl;


        LinearLayout inf = v.findViewById(R.id.info);
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the rest. The timer cancels itself on its next tick and
                // waits for continue.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", _titulo);
                i.putExtra("desc", _desc);
                i.putExtra("gif", _gif);
                i.putExtra("video", _video);
                startActivity(i);
            }
        });


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds of rest. A non-numeric restSeconds makes Integer.parseInt throw
        // NumberFormatException.
        pauseSeconds = Integer.parseInt(WaEnt07.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty toward the other end.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Length of the first timer, for example 30 seconds is 30000 ms.
        long milliseconds = pauseSeconds * 1000;


        ImageView stop = v.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops the countdown, at the next tick. The spoken sn_pause
                // depends on "voz", on by default.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });


        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Raising both flags before the swap keeps a pending timer callback from calling
                // showFragment again.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousExercise);
                }
                showFragment(new Exercise07Fragment());
            }
        });


        ImageView siguiente = v.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Next jumps straight to Exercise08Fragment and speaks its title.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new Exercise08Fragment());
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                paused = false;
                navigating = false;
                // Continues from the last stored remainder once both flags are cleared.
                long r = remainingMillis;
                //count down timer for handling pause and resume
                if (timer != null) {
                    // Only one countdown may update the label, bar and remainingMillis, so the old
                    // one is cancelled.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(r, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // A resumed rest ends silently, with no alert and no spoken title, and
                        // shows Exercise08Fragment.
                        showFragment(new Exercise08Fragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating){
                            // A pause is applied here: the timer stops itself rather than
                            // refreshing the display.
                            cancel();
                        }else{
                            timerText.setText(String.valueOf(millisUntilFinished / (1000)));
                            int progress2Seconds = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress2Seconds);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });


        //count down timer for pause
        if (timer != null) {
            // The instance's fields survive a recreated view, so an earlier timer is cancelled
            // before being replaced.
            timer.cancel();
        }
        timer = new TickCountdownTimer(milliseconds, 100) {

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference controls the alert sound and "voz" controls the spoken
                // title. Both default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new Exercise08Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating){
                    cancel();
                }else{
                    // Integer division truncates, so 29950 ms shows 29.
                    timerText.setText(String.valueOf(millisUntilFinished / (1000)));
                    // Percent of the rest remaining. With pauseSeconds 30 and 12000 ms left, 12000
                    // / 300 = 40.
                    int progress2Seconds = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress2Seconds);
                    // Saved so continue can resume from here.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();


        return v;
    }


    // stop the animation and halt the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The paused flag stops the countdown. onStart only restarts the GIF, so continue is
        // needed to resume the rest.
        paused = true;
    }

    // restart the animation
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // stop the animation
    @Override
    public void onStop() {
        super.onStop();
        // The animation stops while the fragment is hidden.
        gifImageView.stopAnimation();
    }

    // show the given fragment in the main content area
    public void showFragment(Fragment fr) {
        FragmentTransaction frt = getParentFragmentManager().beginTransaction();
        // Puts fr into content_main in place of the current fragment. commit queues the
        // transaction rather than executing it at once.
        frt.replace(R.id.content_main, fr);
        frt.commit();
    }


}
