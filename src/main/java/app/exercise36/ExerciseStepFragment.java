package app.exercise36;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause13.PauseExerciseFragment3;
import app.pause13.PausePlanFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseStepFragment extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;

    private boolean paused = false;
    private boolean leaving = false;   // cuando navegamos a otro fragmento

    private int durationSeconds;

    // Tiempo restante; se usa como startMillis al continuar.
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String spokenText;
    public static String durationText;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // === seleccionar día activo ===
        SharedPreferences prefs2 = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        boolean dia01 = prefs2.getBoolean("dia01", true);
        boolean dia02 = prefs2.getBoolean("dia02", false);
        boolean dia03 = prefs2.getBoolean("dia03", false);
        boolean dia04 = prefs2.getBoolean("dia04", false);
        boolean dia05 = prefs2.getBoolean("dia05", false);
        boolean dia06 = prefs2.getBoolean("dia06", false);
        boolean dia07 = prefs2.getBoolean("dia07", false);
        boolean dia08 = prefs2.getBoolean("dia08", false);
        boolean dia09 = prefs2.getBoolean("dia09", false);
        boolean dia10 = prefs2.getBoolean("dia10", false);
        boolean dia11 = prefs2.getBoolean("dia11", false);
        boolean dia12 = prefs2.getBoolean("dia12", false);
        boolean dia13 = prefs2.getBoolean("dia13", false);
        boolean dia14 = prefs2.getBoolean("dia14", false);
        boolean dia15 = prefs2.getBoolean("dia15", false);
        boolean dia16 = prefs2.getBoolean("dia16", false);
        boolean dia17 = prefs2.getBoolean("dia17", false);
        boolean dia18 = prefs2.getBoolean("dia18", false);
        boolean dia19 = prefs2.getBoolean("dia19", false);
        boolean dia20 = prefs2.getBoolean("dia20", false);
        boolean dia21 = prefs2.getBoolean("dia21", false);
        boolean dia22 = prefs2.getBoolean("dia22", false);
        boolean dia23 = prefs2.getBoolean("dia23", false);
        boolean dia24 = prefs2.getBoolean("dia24", false);
        boolean dia25 = prefs2.getBoolean("dia25", false);
        boolean dia26 = prefs2.getBoolean("dia26", false);
        boolean dia27 = prefs2.getBoolean("dia27", false);
        boolean dia28 = prefs2.getBoolean("dia28", false);

        // The first true flag wins, so several flags being true at once still picks the lowest
        // day. dia01 defaults to true, so with no stored flags day 1 is shown. If every flag is
        // false, these fields keep their earlier values. Because durationText is static, it then
        // carries over from a previous instance, and stays null if it was never set.
        if (dia01) {
            title = (Dia01.c0);
            description = (Dia01.r0);
            gifUrl = (Dia01.G0);
            videoUrl = (Dia01.V0);
            spokenText = (Dia01.d0);
            durationText = (Dia01.d1);
        } else if (dia02) {
            title = (Dia02.c0);
            description = (Dia02.r0);
            gifUrl = (Dia02.G0);
            videoUrl = (Dia02.V0);
            spokenText = (Dia02.d0);
            durationText = (Dia02.d1);
        } else if (dia03) {
            title = (Dia03.c0);
            description = (Dia03.r0);
            gifUrl = (Dia03.G0);
            videoUrl = (Dia03.V0);
            spokenText = (Dia03.d0);
            durationText = (Dia03.d1);
        } else if (dia04) {
            title = (Dia04.c0);
            description = (Dia04.r0);
            gifUrl = (Dia04.G0);
            videoUrl = (Dia04.V0);
            spokenText = (Dia04.d0);
            durationText = (Dia04.d1);
        } else if (dia05) {
            title = (Dia05.c0);
            description = (Dia05.r0);
            gifUrl = (Dia05.G0);
            videoUrl = (Dia05.V0);
            spokenText = (Dia05.d0);
            durationText = (Dia05.d1);
        } else if (dia06) {
            title = (Dia06.c0);
            description = (Dia06.r0);
            gifUrl = (Dia06.G0);
            videoUrl = (Dia06.V0);
            spokenText = (Dia06.d0);
            durationText = (Dia06.d1);
        } else if (dia07) {
            title = (Dia07.c0);
            description = (Dia07.r0);
            gifUrl = (Dia07.G0);
            videoUrl = (Dia07.V0);
            spokenText = (Dia07.d0);
            durationText = (Dia07.d1);
        } else if (dia08) {
            title = (Dia08.c0);
            description = (Dia08.r0);
            gifUrl = (Dia08.G0);
            videoUrl = (Dia08.V0);
            spokenText = (Dia08.d0);
            durationText = (Dia08.d1);
        } else if (dia09) {
            title = (Dia09.c0);
            description = (Dia09.r0);
            gifUrl = (Dia09.G0);
            videoUrl = (Dia09.V0);
            spokenText = (Dia09.d0);
            durationText = (Dia09.d1);
        } else if (dia10) {
            title = (Dia10.c0);
            description = (Dia10.r0);
            gifUrl = (Dia10.G0);
            videoUrl = (Dia10.V0);
            spokenText = (Dia10.d0);
            durationText = (Dia10.d1);
        } else if (dia11) {
            title = (Dia11.c0);
            description = (Dia11.r0);
            gifUrl = (Dia11.G0);
            videoUrl = (Dia11.V0);
            spokenText = (Dia11.d0);
            durationText = (Dia11.d1);
        } else if (dia12) {
            title = (Dia12.c0);
            description = (Dia12.r0);
            gifUrl = (Dia12.G0);
            videoUrl = (Dia12.V0);
            spokenText = (Dia12.d0);
            durationText = (Dia12.d1);
        } else if (dia13) {
            title = (Dia13.c0);
            description = (Dia13.r0);
            gifUrl = (Dia13.G0);
            videoUrl = (Dia13.V0);
            spokenText = (Dia13.d0);
            durationText = (Dia13.d1);
        } else if (dia14) {
            title = (Dia14.c0);
            description = (Dia14.r0);
            gifUrl = (Dia14.G0);
            videoUrl = (Dia14.V0);
            spokenText = (Dia14.d0);
            durationText = (Dia14.d1);
        } else if (dia15) {
            title = (Dia15.c0);
            description = (Dia15.r0);
            gifUrl = (Dia15.G0);
            videoUrl = (Dia15.V0);
            spokenText = (Dia15.d0);
            durationText = (Dia15.d1);
        } else if (dia16) {
            title = (Dia16.c0);
            description = (Dia16.r0);
            gifUrl = (Dia16.G0);
            videoUrl = (Dia16.V0);
            spokenText = (Dia16.d0);
            durationText = (Dia16.d1);
        } else if (dia17) {
            title = (Dia17.c0);
            description = (Dia17.r0);
            gifUrl = (Dia17.G0);
            videoUrl = (Dia17.V0);
            spokenText = (Dia17.d0);
            durationText = (Dia17.d1);
        } else if (dia18) {
            title = (Dia18.c0);
            description = (Dia18.r0);
            gifUrl = (Dia18.G0);
            videoUrl = (Dia18.V0);
            spokenText = (Dia18.d0);
            durationText = (Dia18.d1);
        } else if (dia19) {
            title = (Dia19.c0);
            description = (Dia19.r0);
            gifUrl = (Dia19.G0);
            videoUrl = (Dia19.V0);
            spokenText = (Dia19.d0);
            durationText = (Dia19.d1);
        } else if (dia20) {
            title = (Dia20.c0);
            description = (Dia20.r0);
            gifUrl = (Dia20.G0);
            videoUrl = (Dia20.V0);
            spokenText = (Dia20.d0);
            durationText = (Dia20.d1);
        } else if (dia21) {
            title = (Dia21.c0);
            description = (Dia21.r0);
            gifUrl = (Dia21.G0);
            videoUrl = (Dia21.V0);
            spokenText = (Dia21.d0);
            durationText = (Dia21.d1);
        } else if (dia22) {
            title = (Dia22.c0);
            description = (Dia22.r0);
            gifUrl = (Dia22.G0);
            videoUrl = (Dia22.V0);
            spokenText = (Dia22.d0);
            durationText = (Dia22.d1);
        } else if (dia23) {
            title = (Dia23.c0);
            description = (Dia23.r0);
            gifUrl = (Dia23.G0);
            videoUrl = (Dia23.V0);
            spokenText = (Dia23.d0);
            durationText = (Dia23.d1);
        } else if (dia24) {
            title = (Dia24.c0);
            description = (Dia24.r0);
            gifUrl = (Dia24.G0);
            videoUrl = (Dia24.V0);
            spokenText = (Dia24.d0);
            durationText = (Dia24.d1);
        } else if (dia25) {
            title = (Dia25.c0);
            description = (Dia25.r0);
            gifUrl = (Dia25.G0);
            videoUrl = (Dia25.V0);
            spokenText = (Dia25.d0);
            durationText = (Dia25.d1);
        } else if (dia26) {
            title = (Dia26.c0);
            description = (Dia26.r0);
            gifUrl = (Dia26.G0);
            videoUrl = (Dia26.V0);
            spokenText = (Dia26.d0);
            durationText = (Dia26.d1);
        } else if (dia27) {
            title = (Dia27.c0);
            description = (Dia27.r0);
            gifUrl = (Dia27.G0);
            videoUrl = (Dia27.V0);
            spokenText = (Dia27.d0);
            durationText = (Dia27.d1);
        } else if (dia28) {
            title = (Dia28.c0);
            description = (Dia28.r0);
            gifUrl = (Dia28.G0);
            videoUrl = (Dia28.V0);
            spokenText = (Dia28.d0);
            durationText = (Dia28.d1);
        }

        // UI
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels, because layout params do not scale by density.
        ejercicio.getLayoutParams().height = 100;

        // Icono info (detalle)
        final String finalTitle = title;
        final String finaldescription = description;
        final String finalgifUrl = gifUrl;
        final String finalvideoUrl = videoUrl;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing while the detail screen is open stops the countdown. Continue is then
                // needed to resume from remainingMillis.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finaldescription);
                i.putExtra("gif", finalgifUrl);
                i.putExtra("video", finalvideoUrl);
                startActivity(i);
            }
        });

        // Prefs & duración
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // durationText must be a plain integer count of seconds. A null or non-numeric value
        // throws NumberFormatException here and the view is never created.
        durationSeconds = Integer.parseInt(durationText);

        // Continuar
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Resuming starts a fresh timer from the saved time, since the earlier one
                // cancelled itself once paused was set.
                long startMillis = remainingMillis;
                new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or departing screen stops the countdown only at its next tick,
                        // up to 100 ms later. Cancelling here, inside the timer, is what keeps an
                        // old timer from running alongside the new one created on the next
                        // Continue.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left, in percent: for a 30 s step with
                            // 15000 ms left, 15000 / (30 * 10) = 50. durationSeconds must be above
                            // zero, or this division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saving the time left on every tick lets Continue resume from the
                            // last shown value rather than from the full duration.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onExerciseFinished();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech plays unless it has been turned
                // off.
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz);
                }
            }
        });

        // Pausar
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz);
                }
                paused = true;
            }
        });

        // Anterior
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running countdown cancels itself on
                // its next tick instead of ticking on a detached view.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // The back button announces the title, while the next button and the finish
                    // path announce spokenText.
                    String voz = getResources().getString(R.string.pausa) + title;
                    speaker.speak(voz);
                }
                navigateTo(new PausePlanFragment());
            }
        });

        // Siguiente
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before navigating, for the same reason as the back button, so the old
                // countdown stops on its next tick.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa) + spokenText;
                    speaker.speak(voz);
                }
                navigateTo(new PauseExerciseFragment3());
            }
        });

        // Progreso / TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the percent
        // falls toward 0.
        progressBar.setRotation(180);
        timerText   = view.findViewById(R.id.timer);

        // TTS
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Cuenta regresiva
        long startMillis = durationSeconds * 1000;
        new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same stop rule as the resumed timer: a pause, the info screen or navigation sets
                // the flags, and the timer cancels itself on its next tick.
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as the resumed timer: millis left divided by
                    // durationSeconds * 10 gives 100 at the start and 0 at the end.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onExerciseFinished();
            }
        }.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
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

    /**
     * Runs when the countdown ends. It empties the bar, plays the enabled sound and speech, then
     * moves on to the same screen as the next button.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        // The "pito" preference also defaults to true, so the alert sound plays unless it has been
        // turned off.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa) + spokenText;
            speaker.speak(voz);
        }
        navigateTo(new PauseExerciseFragment3());
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits right away. This
     * screen is not added to the back stack here.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
