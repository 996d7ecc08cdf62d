/*
 * Runs a rest screen for the entry whose title, description, animation and video come from the
 * `08` fields of CoolEnt05. A countdown of CoolEnt05.restSeconds fills a progress bar and text,
 * and when it ends it moves on to Exercise8Fragment. Buttons can pause the countdown, resume it,
 * open DetailActCls with the entry's data, go back to Exercise7Fragment or skip forward to
 * Exercise8Fragment. Every countdown polls the shared paused and leaving flags on each tick and
 * cancels itself once either is set, and remainingMillis records where a stopped countdown left
 * off so that continue can resume from it.
 */
package app.exercise.pause7;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise13.Exercise7Fragment;
import app.exercise13.Exercise8Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds of rest, parsed once; the progress formula also divides by a multiple of it.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Marks that an arrow has already replaced this fragment, so a countdown's onFinish must not
     * replace it again.
     */
    private boolean leaving = false;
    /**
     * Last millisUntilFinished written by a tick; it is still 0 if no tick has happened yet.
     */
    private long remainingMillis = 0;
  String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftSpeech;
@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // leftSpeech holds the `07` title because the left arrow goes to Exercise7Fragment and
        // announces that entry.
        title = CoolEnt05.title08;
        description = CoolEnt05.desc08;

        gifUrl =CoolEnt05.gif08;
        videoUrl=CoolEnt05.video08;
        leftSpeech=CoolEnt05.title07;

    ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

    gifImageView = rootView.findViewById(R.id.gifImageView);
    Glide.with(this).load(gifUrl).into(gifImageView);


    ImageView en = rootView.findViewById(R.id.ejer8);
    en.setImageResource(R.drawable.ic_ejercicios);
    en.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // This height is in pixels and is set while the view is built, before the first layout pass.
    en.getLayoutParams().height=100;

        // These locals are captured by the anonymous info listener below.
        String rname = title;
        String rdesc =description;

        String rgif = gifUrl;
        String rvideo = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running countdown stops at its next tick; returning from the detail activity
                // does not clear the flag, so the user must press continue.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", rname);
                i.putExtra("desc", rdesc);
                i.putExtra("gif", rgif);
                i.putExtra("video", rvideo);
                startActivity(i);
            }
        });
        TextView pauset=rootView.findViewById(R.id.textPausa);
        pauset.setText(R.string.preparate);


    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


    // A non-numeric restSeconds makes parseInt throw NumberFormatException, and the view is never
    // returned.
    pauseSeconds = Integer.parseInt(CoolEnt05.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
    // Half-turn rotation mirrors the bar so that it shrinks from the opposite side.
    progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
    speechHelper = new SpeechHelper();
    speechHelper.init(getContext());
    // Seconds become milliseconds here, so 20 rest seconds gives 20000.
    long pauseTime = pauseSeconds * 1000;
    ImageView pausa =rootView.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The countdown is left to notice paused on its next tick, which freezes
            // remainingMillis at the last stored value.
            gifImageView.stopAnimation();
            paused = true;
            if (preferences.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                speechHelper.speak(sn_pause);
            }
        }
    });
        ImageView left =rootView.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flags go up before showFragment, so the old countdown neither updates views nor
            // navigates after the swap.
            paused = true;
            leaving = true;
            if (preferences.getBoolean("voz", true)) {

                speechHelper.speak(leftSpeech);
            }
            showFragment(new Exercise7Fragment());
        }
    });
        ImageView right =rootView.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The forward arrow speaks this entry's title and goes to the same fragment the
            // countdown reaches when it ends.
            paused = true;
            leaving = true;
            if (preferences.getBoolean("voz", true)) {

                speechHelper.speak(title);
            }
            showFragment(new Exercise8Fragment());
        }
    });
        ImageView cont =rootView.findViewById(R.id.continuar);
    cont.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (preferences.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                speechHelper.speak(sn_weiter);
            }
            gifImageView.startAnimation();

            paused = false;
            leaving = false;
            // Starts a fresh timer from the last recorded remaining time. The earlier timer,
            // held in countdown, is cancelled first.
            if (countdown != null) {
                countdown.cancel();
            }
            // The resumed countdown only navigates when it ends; unlike the first countdown it
            // plays no alert sound, does no speech and leaves the progress bar unreset.
            countdown = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || leaving) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by pauseSeconds × 10 give a percentage; with
                    // 20 seconds the divisor is 200, so 5000 ms shows 25.
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (paused || leaving) {
                        return;
                    }
                    showFragment(new Exercise8Fragment());
                }
            };
            countdown.start();
        }
    });
    // The initial countdown covers the whole pause in 100 ms steps; it is kept in countdown so
    // that continue can cancel it.
    TickCountdownTimer timer =new TickCountdownTimer(pauseTime, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (paused || leaving) {
                cancel();
                return;
            }
            timerText.setText(String.valueOf(millisUntilFinished / 1000));
            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
            progressBar.setProgress(progreso);
            remainingMillis = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            if (paused || leaving) {
                return;
            }
            // The alert sound and the spoken title are each controlled by their own setting, and
            // both default to on.
            if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
            if (preferences.getBoolean("voz", true)) speechHelper.speak(title);
            progressBar.setProgress(0);
            showFragment(new Exercise8Fragment());
        }
    };
        // Because the field survives view recreation, a countdown from an earlier view of this
        // instance is stopped before the new one replaces it.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown through this flag; onStart restarts the
        // animation but not the timer.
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
    /**
     * Replaces whatever is in content_main with the given fragment and commits the change without
     * adding it to the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
