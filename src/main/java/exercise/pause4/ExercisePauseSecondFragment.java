/*
 * Shows the rest period before the exercise in WEnt05's title11 fields and, when it runs out,
 * replaces itself with Exercise11Fragment. onCreateView copies the strings and rest seconds from
 * WEnt05, binds the buttons and starts a TickCountdownTimer with a 100 ms tick. Each tick
 * refreshes the seconds label and the progress bar and saves the remaining time in countTime.
 * Pause, info, left, right and onPause raise intent or cando, which makes the next tick cancel the
 * timer and makes onFinish return early. Continue lowers both flags and starts a new timer from
 * countTime. Left returns to Exercise10Fragment and right jumps to Exercise11Fragment.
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
import app.exercise41.Exercise11Fragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseSecondFragment extends Fragment {
    /**
     * The active countdown. It is swapped out at view creation and on every continue press, with
     * the previous one cancelled first.
     */
    private TickCountdownTimer timer;

    private TextView timerText;

    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * The coming exercise's title, description (bg), gif and video, plus the title before it, read
     * from WEnt05 as the view is built.
     */
    String previousTitle,title,bg,gif,video;

    /**
     * Rest time in seconds. It also sets the scale of the progress percentage.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private SpeechHelper tts = null;

    // Either flag set stops the running countdown on its next tick
    private  boolean cando = false, intent = false;

    /**
     * Milliseconds left as of the latest tick, or 0 before any tick. This is where continue
     * resumes.
     */
    private long countTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WEnt05.title10;
        title = WEnt05.title11;
        bg = WEnt05.desc11;
        gif = WEnt05.gif11;
        video = WEnt05.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view. Animation is controlled separately by the lifecycle
        // methods and the buttons.
        Glide.with(this).load(gif).into(gifView);

        ImageView back = rootView.findViewById(R.id.ejer11);
        back.setImageResource(R.drawable.ic_ejercicios);
        back.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, so its size on screen depends on screen density.
        back.getLayoutParams().height = 100;

        // Local copies hold the values from view creation for the info listener to send.
        final String detailTitle = title;
        final String detailDesc = bg;
        final String detailGif = gif;
        final String detailVideo = video;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown is halted while the detail screen is open; continue restarts it.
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

        // parseInt throws NumberFormatException when restSeconds is not a whole-number string.
        duration =Integer.parseInt(WEnt05.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree turn mirrors the bar, so its fill shrinks toward the other end as the time
        // left drops.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        tts = new SpeechHelper();
        tts.init(getContext());

        // First countdown in milliseconds, e.g. a 20 second rest gives 20000.
        long dur = duration * 1000;
        ImageView play = rootView.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The flag alone stops the countdown, because the timer cancels itself on its next
                // tick.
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
                // Raising both flags first stops this fragment's ticks and onFinish from acting
                // once it is replaced.
                intent = true;
                cando = true;
                if (sharedPref.getBoolean("voz", true)) {
                    tts.speak(previousTitle);
                }
                replaceFragment(new Exercise10Fragment());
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
                replaceFragment(new Exercise11Fragment());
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
                // Without clearing both flags, each tick of the new timer would cancel it straight
                // away.
                intent = false;
                cando = false;
                // The resume length is taken once from countTime, e.g. paused at 8300 ms left, the
                // new timer runs 8300 ms.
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
                        replaceFragment(new Exercise11Fragment());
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


        // Fields outlive the view, so a countdown left from an earlier view is cancelled before
        // the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(dur, 100) {
            @Override
            public void onFinish() {
                // Does nothing if a pause, info or navigation press has set a flag.
                if (intent || cando) {
                    return;
                }
                // pito and voz read as true when never saved, so sound and speech play by default.
                if (sharedPref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    tts.speak(title);
                }

                // If the countdown finished, set the progressbar progress to 0.
                progressBar.setProgress(0);

                replaceFragment(new Exercise11Fragment());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!intent && !cando) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining ms over duration*10 gives the percent of rest left, e.g. a 20 s
                    // rest with 5000 ms left gives 5000 / 200 = 25.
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
        // The countdown stops on its next tick once the screen is left, and only continue starts
        // it again.
        intent = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, even if the countdown is paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment into R.id.content_main. The transaction is not added to the back
     * stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
