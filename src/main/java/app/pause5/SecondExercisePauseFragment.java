/*
 * Runs the rest countdown before exercise 11 of the PainEnt04 routine, with exercise 11's title,
 * GIF and detail data on screen. Rest length comes from PainEnt04.restSeconds and counts down in
 * 100 ms ticks that set the seconds text, the progress bar and remainingMillis. Pause, info and
 * onPause set the paused flag, and the running timer cancels itself on its next tick. Play clears
 * the flags and starts a new timer from remainingMillis. When the countdown ends it moves to
 * EleventhExerciseFragment, and the left button goes back to TenthExerciseFragment.
 */
package app.pause5;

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

import app.exercise17.EleventhExerciseFragment;
import app.exercise17.TenthExerciseFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class SecondExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Shared by all listeners and both timers. Any tick that sees it true cancels its own timer,
     * and only play sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons so that a finish arriving after they navigate returns
     * without replacing the fragment again.
     */
    private boolean skipped = false;
    /**
     * Updated on every tick that runs, and used as the starting length when play builds a new
     * timer. It stays 0 until the first tick.
     */
    private long remainingMillis = 0;
    String previousVoiceText,title,description,gifUrl,videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The back prompt speaks exercise 10's title, while everything shown on this screen is
        // exercise 11's data.
        previousVoiceText= PainEnt04.exerciseTitle10;
        title= PainEnt04.exerciseTitle11;
        description= PainEnt04.exerciseDesc11;
        gifUrl= PainEnt04.exerciseGif11;
        videoUrl= PainEnt04.exerciseVideo11;

        TextView tTitulo = v.findViewById(R.id.titulo);
        tTitulo.setText(title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = (ImageView) v.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parms = img.getLayoutParams();
        // This height is in raw pixels and is set before the first layout, so the icon is 100 px
        // tall on every density.
        parms.height = 100;

        final String paramTitulo = title;
        final String paramDesc = description;
        final String paramGif = gifUrl;
        final String paramVideo = videoUrl;
        LinearLayout buttonInfo = (LinearLayout) v.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the GIF and pauses the countdown before opening the detail screen with the
                // four values captured above. Only play resumes the countdown afterwards.
                paused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", paramTitulo);
                i.putExtra("desc", paramDesc);
                i.putExtra("gif", paramGif);
                i.putExtra("video", paramVideo);
                startActivity(i);
            }
        });

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String segundos = PainEnt04.restSeconds; // SEgun ej actual
        // A null or non-numeric restSeconds makes parseInt throw, which aborts onCreateView.
        totalSeconds = Integer.parseInt(segundos); // Convertir String a entero
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 45 seconds gives 45000 ms for the initial countdown.
        long totalMillis = totalSeconds * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                boolean voz = prefs.getBoolean("voz", true); // VOZ ON
                if (voz) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
            }
        });
        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first stops this fragment's timer and prevents its finish
                // from navigating. The user then lands on TenthExerciseFragment.
                paused = true;
                skipped = true; // No hay nada para saltar, volver al fragment anterior
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = previousVoiceText;
                    speaker.speak(txt);
                }
                replaceFragment(new TenthExerciseFragment());
            }
        });
        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes to EleventhExerciseFragment, the same place
                // the countdown ends.
                paused = true;
                skipped = true; // Ir al siguiente ejercicio
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = title;
                    speaker.speak(txt);
                }
                replaceFragment(new EleventhExerciseFragment());
            }
        });

        //Continuar rest
        ImageView play = v.findViewById(R.id.continuar);
        // Each press cancels the timer held in the field before creating a new one, so only one
        // countdown runs at a time.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = prefs.getBoolean("voz", true); //VOZ DE TIMER ON
                if (voz) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txt);
                }
                gifView.startAnimation();
                paused=false;
                skipped=false;

                //TIMER DE DESCANSO..........................................................
                long millisToResume = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage remaining; with totalSeconds at 20, 5000 ms left gives 5000 /
                        // 200 = 25.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes only navigates; it plays no alert and
                        // speaks no title.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new EleventhExerciseFragment());
                    }
                };
                timer.start();

            }
        });

        // Cancels a countdown left over from an earlier view of this same instance before starting
        // the initial one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The pause flag is only checked here, so the timer stops up to 100 ms after pause
                // is pressed.
                if (paused||skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Alert and voice each follow their own preference and are on by default.
                boolean pito = prefs.getBoolean("pito", true);
                if (pito) {
                    AlertSound.playAlert(getContext());
                }
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = title;
                    speaker.speak(txt);
                }

                progressBar.setProgress(0);
                replaceFragment(new EleventhExerciseFragment()); // Inicia el próximo ejercicio.................
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown through the flag. Returning restarts only the
        // GIF, so the rest resumes only when play is pressed.
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    // FRaGmEnT to Replace
    public void replaceFragment(Fragment fragment) {
        // Swaps the content of content_main for the given fragment without a back stack entry.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
