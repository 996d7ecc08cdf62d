/*
 * Runs a timed rest screen before the exercise whose title, description, animation and video come
 * from the `09` fields of CoolEnt05. onCreateView builds the view, starts a countdown of
 * CoolEnt05.restSeconds, and wires buttons for pausing, resuming, opening a detail screen and
 * stepping to Exercise8Fragment or Exercise9Fragment. The countdowns, the button handlers and
 * onPause share two flags, paused and leaving; either one makes the running countdown cancel
 * itself on its next tick and keeps its onFinish from navigating. remainingMillis carries the last
 * shown time from a stopped countdown into the one the continue button creates.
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

import app.exercise13.Exercise8Fragment;
import app.exercise13.Exercise9Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseAltFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds; it sets the first countdown's length and is also the base of
     * the progress divisor.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause and info buttons, by the arrow buttons and by onPause; only the continue
     * button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set when an arrow button navigates away, so a countdown still running cannot also replace
     * the fragment in its onFinish.
     */
    private boolean leaving = false;
    /**
     * Updated on every tick of either countdown; it stays 0 if continue is pressed before any tick
     * has run.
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
        // leftSpeech takes the `08` title, so the back arrow announces the entry it moves to
        // rather than this one.
        title = CoolEnt05.title09;
        description = CoolEnt05.desc09;

        gifUrl =CoolEnt05.gif09;
        videoUrl=CoolEnt05.video09;
        leftSpeech=CoolEnt05.title08;

    ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

    gifImageView = rootView.findViewById(R.id.gifImageView);
    Glide.with(this).load(gifUrl).into(gifImageView);


    ImageView en = rootView.findViewById(R.id.ejer9);
    en.setImageResource(R.drawable.ic_ejercicios);
    en.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // Layout params hold pixels, and this runs before the view's first layout, so the new height
    // applies without another layout request.
    en.getLayoutParams().height=100;

        // Local copies that the info click listener captures when it is created.
        String rname = title;
        String rdesc =description;

        String rgif = gifUrl;
        String rvideo = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown sees this flag on its next tick and cancels itself, so it stays
                // stopped after the detail screen closes until continue is pressed.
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


    // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer string.
    pauseSeconds = Integer.parseInt(CoolEnt05.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
    // Rotating by 180 degrees draws the bar mirrored, so it empties from the other end.
    progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
    speechHelper = new SpeechHelper();
    speechHelper.init(getContext());
    // For example, a restSeconds of "30" gives 30000 ms.
    long pauseTime = pauseSeconds * 1000;
    ImageView pausa =rootView.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is cancelled here directly; the countdown checks paused on its next tick and
            // cancels itself, so remainingMillis keeps the last value it stored.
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
            // Both flags are set before the replace, so the old countdown stops at its next tick
            // instead of navigating a second time.
            paused = true;
            leaving = true;
            if (preferences.getBoolean("voz", true)) {

                speechHelper.speak(leftSpeech);
            }
            showFragment(new Exercise8Fragment());
        }
    });
        ImageView right =rootView.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moving forward speaks this fragment's own title, the same line the first countdown
            // speaks when it ends.
            paused = true;
            leaving = true;
            if (preferences.getBoolean("voz", true)) {

                speechHelper.speak(title);
            }
            showFragment(new Exercise9Fragment());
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
            // A new timer resumes from remainingMillis. The old one, held in countdown, is
            // cancelled first.
            if (countdown != null) {
                countdown.cancel();
            }
            // A resumed countdown that ends only moves on to Exercise9Fragment; it skips the alert
            // sound and the speech that the first countdown plays.
            countdown = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || leaving) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor turns the remaining time into a percentage; with pauseSeconds 30
                    // it is 300, so 15000 ms gives progress 50 and 30000 ms gives 100.
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (paused || leaving) {
                        return;
                    }
                    showFragment(new Exercise9Fragment());
                }
            };
            countdown.start();
        }
    });
    // The first countdown runs the full pauseTime in steps of 100 ms and starts as soon as the
    // view is built.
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
            // The "pito" and "voz" settings both default to true when they have never been stored.
            if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
            if (preferences.getBoolean("voz", true)) speechHelper.speak(title);
            // The bar is emptied on finish because the last tick may have left a small nonzero
            // value.
            progressBar.setProgress(0);
            showFragment(new Exercise9Fragment());
        }
    };
        // The fields outlive the view, so if onCreateView runs again on the same instance, the
        // countdown left over from the earlier view is cancelled first.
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
        // This stops the countdown while the fragment is in the background; onStart restarts only
        // the animation, and the countdown resumes only through the continue button.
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
     * Swaps the given fragment into content_main through the parent fragment manager; no
     * back-stack entry is added.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
