package app.pause13;

import android.content.Context;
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

import app.exercise36.ExerciseFragment8;
import app.exercise36.ExerciseStepFragment;
import com.bumptech.glide.Glide;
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

/**
 * This screen is the pause between exercises. It reads the current day from "EstPlan5", shows that
 * day's exercise, runs a countdown and then moves on to ExerciseStepFragment.
 */
public class PausePlanFragment extends Fragment {
    /**
     * This field is static, so its value is shared by every instance and outlives this fragment.
     */
    public static String durationSeconds;
    String title;
    String prevTitle;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private int durationSec;
    /**
     * A paused countdown can be resumed. Leaving means the fragment is being replaced, and both
     * flags stop the timer the same way.
     */
    private boolean paused = false;
    private boolean leaving = false;
    /**
     * This holds the milliseconds left at the last tick. It stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    private SpeechHelper voice = null;

    public PausePlanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array. Only "dia01" defaults to true, so with nothing
        // saved the first day is the one shown.
        final boolean dia01[] = new boolean[]{sharedPref.getBoolean("dia01", true)};
        final boolean dia02[] = new boolean[]{sharedPref.getBoolean("dia02", false)};
        final boolean dia03[] = new boolean[]{sharedPref.getBoolean("dia03", false)};
        final boolean dia04[] = new boolean[]{sharedPref.getBoolean("dia04", false)};
        final boolean dia05[] = new boolean[]{sharedPref.getBoolean("dia05", false)};
        final boolean dia06[] = new boolean[]{sharedPref.getBoolean("dia06", false)};
        final boolean dia07[] = new boolean[]{sharedPref.getBoolean("dia07", false)};
        final boolean dia08[] = new boolean[]{sharedPref.getBoolean("dia08", false)};
        final boolean dia09[] = new boolean[]{sharedPref.getBoolean("dia09", false)};
        final boolean dia10[] = new boolean[]{sharedPref.getBoolean("dia10", false)};
        final boolean dia11[] = new boolean[]{sharedPref.getBoolean("dia11", false)};
        final boolean dia12[] = new boolean[]{sharedPref.getBoolean("dia12", false)};
        final boolean dia13[] = new boolean[]{sharedPref.getBoolean("dia13", false)};
        final boolean dia14[] = new boolean[]{sharedPref.getBoolean("dia14", false)};
        final boolean dia15[] = new boolean[]{sharedPref.getBoolean("dia15", false)};
        final boolean dia16[] = new boolean[]{sharedPref.getBoolean("dia16", false)};
        final boolean dia17[] = new boolean[]{sharedPref.getBoolean("dia17", false)};
        final boolean dia18[] = new boolean[]{sharedPref.getBoolean("dia18", false)};
        final boolean dia19[] = new boolean[]{sharedPref.getBoolean("dia19", false)};
        final boolean dia20[] = new boolean[]{sharedPref.getBoolean("dia20", false)};
        final boolean dia21[] = new boolean[]{sharedPref.getBoolean("dia21", false)};
        final boolean dia22[] = new boolean[]{sharedPref.getBoolean("dia22", false)};
        final boolean dia23[] = new boolean[]{sharedPref.getBoolean("dia23", false)};
        final boolean dia24[] = new boolean[]{sharedPref.getBoolean("dia24", false)};
        final boolean dia25[] = new boolean[]{sharedPref.getBoolean("dia25", false)};
        final boolean dia26[] = new boolean[]{sharedPref.getBoolean("dia26", false)};
        final boolean dia27[] = new boolean[]{sharedPref.getBoolean("dia27", false)};
        final boolean dia28[] = new boolean[]{sharedPref.getBoolean("dia28", false)};
        // The first true flag wins, so if several days are marked, the lowest-numbered one is
        // used. If none is true, no field is assigned here: the instance fields stay null and the
        // static durationSeconds keeps whatever an earlier instance set.
        if (dia01[0]) {
            prevTitle = Dia01.b0;
            title = Dia01.c0;
            description = Dia01.r0;
            gifUrl = Dia01.G0;
            videoUrl = Dia01.V0;
            durationSeconds = Dia01.e1;
        } else if (dia02[0]) {
            prevTitle = Dia02.b0;
            title = Dia02.c0;
            description = Dia02.r0;
            gifUrl = Dia02.G0;
            videoUrl = Dia02.V0;
            durationSeconds = Dia02.e1;
        } else if (dia03[0]) {
            prevTitle = Dia03.b0;
            title = Dia03.c0;
            description = Dia03.r0;
            gifUrl = Dia03.G0;
            videoUrl = Dia03.V0;
            durationSeconds = Dia03.e1;
        } else if (dia04[0]) {
            prevTitle = Dia04.b0;
            title = Dia04.c0;
            description = Dia04.r0;
            gifUrl = Dia04.G0;
            videoUrl = Dia04.V0;
            durationSeconds = Dia04.e1;
        } else if (dia05[0]) {
            prevTitle = Dia05.b0;
            title = Dia05.c0;
            description = Dia05.r0;
            gifUrl = Dia05.G0;
            videoUrl = Dia05.V0;
            durationSeconds = Dia05.e1;
        } else if (dia06[0]) {
            prevTitle = Dia06.b0;
            title = Dia06.c0;
            description = Dia06.r0;
            gifUrl = Dia06.G0;
            videoUrl = Dia06.V0;
            durationSeconds = Dia06.e1;
        } else if (dia07[0]) {
            prevTitle = Dia07.b0;
            title = Dia07.c0;
            description = Dia07.r0;
            gifUrl = Dia07.G0;
            videoUrl = Dia07.V0;
            durationSeconds = Dia07.e1;
        } else if (dia08[0]) {

            prevTitle = Dia08.b0;
            title = Dia08.c0;
            description = Dia08.r0;
            gifUrl = Dia08.G0;
            videoUrl = Dia08.V0;
            durationSeconds = Dia08.e1;
        } else if (dia09[0]) {
            prevTitle = Dia09.b0;
            title = Dia09.c0;
            description = Dia09.r0;
            gifUrl = Dia09.G0;
            videoUrl = Dia09.V0;
            durationSeconds = Dia09.e1;
        } else if (dia10[0]) {
            prevTitle = Dia10.b0;
            title = Dia10.c0;
            description = Dia10.r0;
            gifUrl = Dia10.G0;
            videoUrl = Dia10.V0;
            durationSeconds = Dia10.e1;
        } else if (dia11[0]) {
            prevTitle = Dia11.b0;
            title = Dia11.c0;
            description = Dia11.r0;
            gifUrl = Dia11.G0;
            videoUrl = Dia11.V0;
            durationSeconds = Dia11.e1;
        } else if (dia12[0]) {
            prevTitle = Dia12.b0;
            title = Dia12.c0;
            description = Dia12.r0;
            gifUrl = Dia12.G0;
            videoUrl = Dia12.V0;
            durationSeconds = Dia12.e1;
        } else if (dia13[0]) {
            prevTitle = Dia13.b0;
            title = Dia13.c0;
            description = Dia13.r0;
            gifUrl = Dia13.G0;
            videoUrl = Dia13.V0;
            durationSeconds = Dia13.e1;
        } else if (dia14[0]) {
            prevTitle = Dia14.b0;
            title = Dia14.c0;
            description = Dia14.r0;
            gifUrl = Dia14.G0;
            videoUrl = Dia14.V0;
            durationSeconds = Dia14.e1;
        } else if (dia15[0]) {
            prevTitle = Dia15.b0;
            title = Dia15.c0;
            description = Dia15.r0;
            gifUrl = Dia15.G0;
            videoUrl = Dia15.V0;
            durationSeconds = Dia15.e1;
        } else if (dia16[0]) {
            prevTitle = Dia16.b0;
            title = Dia16.c0;
            description = Dia16.r0;
            gifUrl = Dia16.G0;
            videoUrl = Dia16.V0;
            durationSeconds = Dia16.e1;
        } else if (dia17[0]) {
            prevTitle = Dia17.b0;
            title = Dia17.c0;
            description = Dia17.r0;
            gifUrl = Dia17.G0;
            videoUrl = Dia17.V0;
            durationSeconds = Dia17.e1;
        } else if (dia18[0]) {
            prevTitle = Dia18.b0;
            title = Dia18.c0;
            description = Dia18.r0;
            gifUrl = Dia18.G0;
            videoUrl = Dia18.V0;
            durationSeconds = Dia18.e1;
        } else if (dia19[0]) {
            prevTitle = Dia19.b0;
            title = Dia19.c0;
            description = Dia19.r0;
            gifUrl = Dia19.G0;
            videoUrl = Dia19.V0;
            durationSeconds = Dia19.e1;
        } else if (dia20[0]) {
            prevTitle = Dia20.b0;
            title = Dia20.c0;
            description = Dia20.r0;
            gifUrl = Dia20.G0;
            videoUrl = Dia20.V0;
            durationSeconds = Dia20.e1;
        } else if (dia21[0]) {
            prevTitle = Dia21.b0;
            title = Dia21.c0;
            description = Dia21.r0;
            gifUrl = Dia21.G0;
            videoUrl = Dia21.V0;
            durationSeconds = Dia21.e1;
        } else if (dia22[0]) {
            prevTitle = Dia22.b0;
            title = Dia22.c0;
            description = Dia22.r0;
            gifUrl = Dia22.G0;
            videoUrl = Dia22.V0;
            durationSeconds = Dia22.e1;
        } else if (dia23[0]) {
            prevTitle = Dia23.b0;
            title = Dia23.c0;
            description = Dia23.r0;
            gifUrl = Dia23.G0;
            videoUrl = Dia23.V0;
            durationSeconds = Dia23.e1;
        } else if (dia24[0]) {
            prevTitle = Dia24.b0;
            title = Dia24.c0;
            description = Dia24.r0;
            gifUrl = Dia24.G0;
            videoUrl = Dia24.V0;
            durationSeconds = Dia24.e1;
        } else if (dia25[0]) {
            prevTitle = Dia25.b0;
            title = Dia25.c0;
            description = Dia25.r0;
            gifUrl = Dia25.G0;
            videoUrl = Dia25.V0;
            durationSeconds = Dia25.e1;
        } else if (dia26[0]) {
            prevTitle = Dia26.b0;
            title = Dia26.c0;
            description = Dia26.r0;
            gifUrl = Dia26.G0;
            videoUrl = Dia26.V0;
            durationSeconds = Dia26.e1;
        } else if (dia27[0]) {
            prevTitle = Dia27.b0;
            title = Dia27.c0;
            description = Dia27.r0;
            gifUrl = Dia27.G0;
            videoUrl = Dia27.V0;
            durationSeconds = Dia27.e1;
        } else if (dia28[0]) {
            prevTitle = Dia28.b0;
            title = Dia28.c0;
            description = Dia28.r0;
            gifUrl = Dia28.G0;
            videoUrl = Dia28.V0;
            durationSeconds = Dia28.e1;
        }
        //SE SETEA TEXTO
        //Titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);
        //GIF
        gifView = rootView.findViewById(R.id.gifImageView);
        // The GIF address comes from the selected day and stays null if no day matched.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        //LATERAL IMAGES
        ImageView info = rootView.findViewById(R.id.ejer8);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark) , PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not density-independent units.
        info.getLayoutParams().height = 100;


        //FINAL VARIABLES
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout infoLin = rootView.findViewById(R.id.info);
        infoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown is paused while the detail screen is open, and it only resumes
                // through the continue button.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });
        //TEXTO DE PAUSA
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //Timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if durationSeconds is null or not a plain integer
        // string, for example when no day flag matched on the first run.
        durationSec = Integer.parseInt(durationSeconds); //segundos

        //ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it drains from the other side as the progress
        // falls from 100 toward 0.
        progressBar.setRotation(180f);

        //Timer
        timerText = rootView.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        //Navegamos entre clases
        ImageView playpause = rootView.findViewById(R.id.pausa);
        // Total pause length in milliseconds, for example 30 seconds gives 30000. It is declared
        // final so the timer below can capture it.
        final long milisecs = durationSec * 1000;
        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only pauses. The countdown resumes through the continue button, which reads
                // remainingMillis.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the running countdown on its next tick, so it cannot
                // fire onFinish and replace the fragment a second time.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is the previous exercise's title, taken from the same day
                    // that was selected above.
                    String anterior = prevTitle;
                    voice.speak(anterior);
                }
                replaceFragment(new ExerciseFragment8());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This does the same as the left button, but it announces the current title and
                // goes forward.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String siguiente = title;
                    voice.speak(siguiente);
                }
                replaceFragment(new ExerciseStepFragment());
            }
        });
        //CONTINUAR
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(weiter);
                }

                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would see them still set and cancel it at once.
                paused = false;
                leaving = false;

                // If no tick ever ran, this is still 0 and the resumed timer finishes almost at
                // once.
                long remaining = remainingMillis;
                new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer cannot be stopped from outside, so every handler just raises
                        // paused or leaving and the running timer cancels itself on its next tick,
                        // at most 100 ms later.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time becomes a 0..100 value. For example, durationSec
                            // 30 and 15000 ms left gives 15000 / 300 = 50. The automatic timer
                            // uses the same formula, so the bar keeps its scale after a resume.
                            int progress = (int) (millisUntilFinished / (durationSec * 10));
                            progressBar.setProgress(progress);
                            // Saving the last remaining time lets "continue" restart from this
                            // point instead of the full duration.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the automatic timer, a resumed countdown moves on without the
                        // alert sound or the spoken title.
                        replaceFragment(new ExerciseStepFragment());
                    }
                }.start();
            }
        });
        //AUTOMATIC
        new TickCountdownTimer(milisecs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is the same self-cancel rule as the resumed timer. Pausing or leaving
                // freezes remainingMillis at the last tick.
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSec * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" settings both default to true when they were never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String siguiente = title;
                    voice.speak(siguiente);
                }
                // The last tick can leave the bar a little above zero, so it is cleared before the
                // fragment is replaced.
                progressBar.setProgress(0);


                replaceFragment(new ExerciseStepFragment());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer is paused here, but nothing below restarts it. After returning, the user has
        // to press continue.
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
     * This swaps the given fragment into the content_main container.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        //le pasamos el id del contenedor a reemplazar junto con el fragmento a insertar
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
