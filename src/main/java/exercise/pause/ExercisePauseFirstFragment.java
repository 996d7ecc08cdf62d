/*
 * Runs the rest countdown that comes before the exercise described by CoolEnt04's 05 fields, then
 * hands over to ExerciseTimerFragment5. onCreateView fills the layout and reads timeRest as whole
 * seconds. It then starts a TickCountdownTimer that fires every 100 ms and writes the seconds
 * left, a progress value and the remaining milliseconds (tiempo). The pause button, the info
 * button and onPause only set paused, and the running timer cancels itself on its next tick.
 * Continuar builds a new timer from tiempo, while left and right set dejar and jump at once to
 * ExerciseTimerFragment4 or ExerciseTimerFragment5.
 */
package exercise.pause;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise9.ExerciseTimerFragment4;
import app.exercise9.ExerciseTimerFragment5;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFirstFragment extends Fragment {
    /**
     * titulo names the exercise this rest leads into and is spoken when the count ends or right is
     * pressed; previousTitulo is spoken when left is pressed.
     */
    String titulo;
    String previousTitulo;
    String desc;
    String gif;
    String video;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from CoolEnt04.timeRest; it also scales the progress
     * value, so it must not be 0.
     */
    private int countdownTimer;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;


    /**
     * Set by pause, info, left, right and onPause; any tick that sees it true cancels its own
     * timer, and onFinish then skips everything.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, which navigate themselves; it stops a late onFinish from
     * replacing the fragment a second time.
     */
    private boolean dejar = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this. It stays 0 until the first tick, so continuar before then starts from 0 ms.
     */
    private long tiempo = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

      // Static fields are read once, when the view is built: the 04 entry is the exercise before
      // this rest, the 05 entry the one after it.
      previousTitulo = CoolEnt04.title04;
        titulo = CoolEnt04.title05;
        desc = CoolEnt04.desc05;
        gif = CoolEnt04.gifUrl05;
        video = CoolEnt04.videoUrl05;
        //Titulo
        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);

        //imagen
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif address into the view in the background, bound to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //icono rojo
        ImageView icono = (ImageView) view.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of it in the dark red colour.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsIcono = icono.getLayoutParams();
        // The height is in raw pixels, not dp, so its size on screen depends on density.
        paramsIcono.height = 100;

        //Info click go detail
        final String info_titulo = titulo;
        // These locals and info_titulo are captured by the info listener and sent as the extras
        // titulo, desc, gif and video.
        final String info_desc = desc;
        final String info_gif = gif;
        final String info_video = video;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paramos el gif y el contador
                gifImageView.stopAnimation();
                // Only the flag is set; the countdown stops on its next tick and stays stopped
                // after returning from the detail screen until continuar is pressed.
                paused = true;
                Intent intent = (new Intent(getContext(), DetailActCls.class));
                intent.putExtra("titulo", info_titulo);
                intent.putExtra("desc", info_desc);
                intent.putExtra("gif", info_gif);
                intent.putExtra("video", info_video);
                startActivity(intent);
            }
        });

        //Textos PAUSA
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The default preferences hold two switches read below: voz gates speech and pito gates
        // the end alert, and both count as on when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Numeros cuenta atras
        countdownTimer = Integer.parseInt(CoolEnt04.timeRest);
        //progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle, so the bar drains from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        // Speech is set up before any listener or timer callback can call speak.
        speechHelper.init(getContext());
        // Iniciar el contador
        long timerTotal = countdownTimer * 1000;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the gif and the flag change here; tiempo keeps the last remaining time for
                // continuar.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(comenzar);
                }
            }
        });
        // The previous exercise's title is announced before jumping back to its timer.
        final String retrsiguiente = previousTitulo;
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are raised before navigating, so the old timer cancels itself and its
                // onFinish returns early.
                dejar = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(retrsiguiente);
                }
                navigateTo(new ExerciseTimerFragment4());
            }
        });
        // Skipping ahead announces this rest's own upcoming exercise and opens its timer without
        // waiting.
        final String prxsiguiente = titulo;
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                dejar = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(prxsiguiente);
                }
                navigateTo(new ExerciseTimerFragment5());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(comenzar);
                }
                // Clicking continuar again cancels the running timer before a new one starts, so
                // only one timer ticks and updates tiempo.
                gifImageView.startAnimation();
                paused = false;
                dejar = false;
                // Resumes from the saved remainder; for example, pausing with 12400 ms left gives
                // a new 12400 ms timer.
                long milliseconds = tiempo;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused == false && dejar == false) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with timeRest 30, 15000 ms left gives
                            // 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (countdownTimer * 10));
                            progressBar.setProgress(progress);
                            tiempo = millisUntilFinished;
                        } else {
                            // Cancela el contador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a pause or a jump this does nothing; on a normal end it moves on
                        // without the alert or the spoken title that the first timer gives.
                        if (paused || dejar) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment5());
                    }
                };
                timer.start();

            }
        });


        // On a fresh instance timer is still null here; the cancel only matters if onCreateView
        // runs again for this same fragment.
        if (timer != null) {
            timer.cancel();
        }
        // timerTotal is countdownTimer * 1000 worked out in int, so "30" gives a 30000 ms count
        // with a tick every 100 ms.
        timer = new TickCountdownTimer(timerTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView con el tiempo restante
                if (paused == false && dejar == false) {
                    // Integer division truncates, so 29950 ms left shows 29.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (countdownTimer * 10));
                    progressBar.setProgress(progress);
                    // Saved only while running, so a pause freezes the value that continuar
                    // resumes from.
                    tiempo = millisUntilFinished;
                } else {
                    // Cancela el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || dejar) {
                    return;
                }
                // Acción a realizar cuando el contador llegue a cero
                if (preferences.getBoolean("pito", true)) {
                    // The alert and the spoken title happen only when the first count reaches zero
                    // without interruption.
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }

                // Empties the bar, because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment5());
            }
        };
        timer.start();
        return view;
    }
    public void navigateTo(Fragment fragment) {
        // Replaces whatever fills content_main in the parent's manager; with no addToBackStack
        // call, this replace cannot be popped back.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the count; onStart restarts only the gif, so the timer
        // stays stopped until continuar.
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


}
