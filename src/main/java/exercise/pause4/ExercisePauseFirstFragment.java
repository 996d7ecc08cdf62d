/*
 * Runs a rest countdown before the exercise whose title10 fields come from WEnt05, then moves on
 * to Exercise10Fragment. onCreateView reads the exercise strings and the rest length from WEnt05
 * static fields and wires the buttons. It then starts a TickCountdownTimer that ticks every 100 ms
 * and updates the seconds text, the progress bar and countTime. The pause, info, left and right
 * buttons and onPause set intent or cando, so the next tick cancels the timer and onFinish does
 * nothing. Continue clears both flags and starts a fresh timer from countTime. Left goes back to
 * ExerciseThreeFragment and right skips the rest and opens Exercise10Fragment.
 */
package exercise.pause4;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;

import app.exercise41.Exercise10Fragment;
import app.exercise41.ExerciseThreeFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFirstFragment extends Fragment {
    /**
     * The countdown now running. It is replaced when the view is built and on each continue press,
     * and the old one is cancelled first.
     */
    private TickCountdownTimer timer;

    private TextView timerText;

    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Title, description (bg), gif and video of the coming exercise, plus the previous exercise's
     * title, all copied from WEnt05 when the view is built.
     */
    String previousTitle,title,bg,gif,video;

    /**
     * Rest length in whole seconds. It also sets the scale of the progress percentage.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private SpeechHelper tts = null;

    // Either flag set stops the running countdown on its next tick
    private  boolean cando = false, intent = false;

    /**
     * Remaining milliseconds last recorded by a tick. It stays 0 until the first tick, and
     * continue restarts the countdown from this value.
     */
    private long countTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WEnt05.title9;
        title = WEnt05.title10;
        bg = WEnt05.desc10;
        gif = WEnt05.gif10;
        video = WEnt05.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view. Its animation is started and stopped separately by
        // onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifView);

        ImageView back = rootView.findViewById(R.id.ejer10);
        back.setImageResource(R.drawable.ic_ejercicios);
        back.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so its size on screen varies with screen density.
        back.getLayoutParams().height = 100;

        // These locals let the info listener send the values the fields held when the view was
        // built.
        final String detailTitle = title;
        final String detailDesc = bg;
        final String detailGif = gif;
        final String detailVideo = video;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen halts the countdown, so it cannot move on while the
                // user reads; continue resumes it.
                intent = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", detailTitle);
                i.putExtra("desc", detailDesc);
                i.putExtra("gif", detailGif);
                i.putExtra("video", detailVideo);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if restSeconds is not a whole-number string.
        duration =Integer.parseInt(WEnt05.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the fill shrinks toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        tts = new SpeechHelper();
        tts.init(getContext());

        // The first countdown's length in milliseconds, e.g. a 30 second rest gives 30000.
        long dur = duration * 1000;
        ImageView play = rootView.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing only sets the flag; the timer cancels itself on its next tick.
                intent = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String send = getResources().getString(R.string.sn_pause);
                    tts.speak(send);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so neither this fragment's ticks nor its
                // onFinish act after it is replaced.
                intent = true;
                cando = true;
                if (sharedPref.getBoolean("voz", true)) {
                    tts.speak(previousTitle);
                }
                replaceFragment(new ExerciseThreeFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = true;
                cando = true;
                if (sharedPref.getBoolean("voz", true)) {
                    tts.speak(title);
                }
                replaceFragment(new Exercise10Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String send = getResources().getString(R.string.sn_weiter);
                    tts.speak(send);
                }
                gifView.startAnimation();
                // Both flags must be cleared, or every tick of the new timer would cancel it at
                // once.
                intent = false;
                cando = false;
                // Snapshot of the remaining time used as the resume length, e.g. paused with 12400
                // ms left, the new timer runs for 12400 ms.
                long counttime = countTime;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(counttime, 100) {
                    @Override
                    public void onFinish() {
                        if (intent || cando) {
                            return;
                        }
                        replaceFragment(new Exercise10Fragment());
                    }

                    @Override
                    public void onTick(long duracion) {
                        if (!intent && !cando) {
                            timerText.setText(String.valueOf(duracion / 1000));
                            int currentProgress = (int) (duracion / (duration * 10));
                            progressBar.setProgress(currentProgress);

                            // Remember the time left so the continue button can resume from it.
                            countTime = duracion;

                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });


        // timer is kept by the fragment instance, so if the view is built again the old countdown
        // is cancelled here before a new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(dur, 100) {
            @Override
            public void onFinish() {
                // Skips sound, speech and navigation if the user paused, opened details or has
                // already navigated.
                if (intent || cando) {
                    return;
                }
                // Both pito and voz default to true when unset, so the alert and speech play
                // unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    tts.speak(title);
                }

                // If the countdown finished, set the progressbar progress to 0.
                progressBar.setProgress(0);

                replaceFragment(new Exercise10Fragment());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!intent && !cando) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percent of the rest left is the remaining ms divided by duration*10, e.g. a
                    // 30 s rest with 15000 ms left gives 15000 / 300 = 50.
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);

                    // Remember the time left so the continue button can resume from it.
                    countTime = millisUntilFinished;

                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick. After returning, it stays
        // stopped until continue is pressed.
        intent = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, even while the countdown stays
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main. The transaction is not added to the back
     * stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
