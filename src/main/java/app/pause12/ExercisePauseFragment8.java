package app.pause12;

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

import app.exercise31.ExerciseFragment8;
import app.exercise31.ExerciseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Pause screen between two exercises of plan 4. It shows the next exercise, counts the pause down,
 * and then moves on to ExerciseFragment9.
 */
public class ExercisePauseFragment8 extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    String title, gifUrl, videoUrl, descriptionDetail0, descriptionDetail;
    /**
     * Static, so it keeps the last value assigned by any instance. If no day flag below is true,
     * it still holds whatever an earlier pause set, or null on first use.
     */
    public static String pauseSeconds;
    private SharedPreferences preferences;

    private int pauseSeconds2;

    private SpeechHelper speaker = null;


    private boolean paused;
    private boolean navigating;

    /**
     * The last countdown value seen by a running timer. "Continue" restarts from it, so it must be
     * written on every active tick.
     */
    private long remainingMillis=0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The plan's day flags are read fresh each time the view is built. "dia01" defaults to
        // true, so with no stored progress the first day is used.
        SharedPreferences CheckedPlanCls = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        boolean[] boolDia01 = {CheckedPlanCls.getBoolean("dia01", true)};
        boolean[] boolDia02 = {CheckedPlanCls.getBoolean("dia02", false)};
        boolean[] boolDia03 = {CheckedPlanCls.getBoolean("dia03", false)};
        boolean[] boolDia04 = {CheckedPlanCls.getBoolean("dia04", false)};
        boolean[] boolDia05 = {CheckedPlanCls.getBoolean("dia05", false)};
        boolean[] boolDia06 = {CheckedPlanCls.getBoolean("dia06", false)};
        boolean[] boolDia07 = {CheckedPlanCls.getBoolean("dia07", false)};
        boolean[] boolDia08 = {CheckedPlanCls.getBoolean("dia08", false)};
        boolean[] boolDia09 = {CheckedPlanCls.getBoolean("dia09", false)};
        boolean[] boolDia10 = {CheckedPlanCls.getBoolean("dia10", false)};
        boolean[] boolDia11 = {CheckedPlanCls.getBoolean("dia11", false)};
        boolean[] boolDia12 = {CheckedPlanCls.getBoolean("dia12", false)};
        boolean[] boolDia13 = {CheckedPlanCls.getBoolean("dia13", false)};
        boolean[] boolDia14 = {CheckedPlanCls.getBoolean("dia14", false)};
        boolean[] boolDia15 = {CheckedPlanCls.getBoolean("dia15", false)};
        boolean[] boolDia16 = {CheckedPlanCls.getBoolean("dia16", false)};
        boolean[] boolDia17 = {CheckedPlanCls.getBoolean("dia17", false)};
        boolean[] boolDia18 = {CheckedPlanCls.getBoolean("dia18", false)};
        boolean[] boolDia19 = {CheckedPlanCls.getBoolean("dia19", false)};
        boolean[] boolDia20 = {CheckedPlanCls.getBoolean("dia20", false)};
        boolean[] boolDia21 = {CheckedPlanCls.getBoolean("dia21", false)};
        boolean[] boolDia22 = {CheckedPlanCls.getBoolean("dia22", false)};
        boolean[] boolDia23 = {CheckedPlanCls.getBoolean("dia23", false)};
        boolean[] boolDia24 = {CheckedPlanCls.getBoolean("dia24", false)};
        boolean[] boolDia25 = {CheckedPlanCls.getBoolean("dia25", false)};
        boolean[] boolDia26 = {CheckedPlanCls.getBoolean("dia26", false)};
        boolean[] boolDia27 = {CheckedPlanCls.getBoolean("dia27", false)};
        boolean[] boolDia28 = {CheckedPlanCls.getBoolean("dia28", false)};

        // The first true flag wins, checked in order 01 to 28. If several days are set, the lowest
        // one is shown. If none is set, the fields keep their previous values, which may be null.
        if (boolDia01[0]) {

            descriptionDetail0 = Dia01.exerciseTitle5;
            title = Dia01.nextExerciseTitle;
            descriptionDetail = Dia01.nextExerciseDescription;
            gifUrl = Dia01.nextExerciseGif;
            videoUrl = Dia01.nextExerciseVideo;
            pauseSeconds = Dia01.pauseDuration;

        } else if (boolDia02[0]) {

            descriptionDetail0 = Dia02.exerciseTitle5;
            title = Dia02.nextExerciseTitle;
            descriptionDetail = Dia02.nextExerciseDescription;
            gifUrl = Dia02.nextExerciseGif;
            videoUrl = Dia02.nextExerciseVideo;
            pauseSeconds = Dia02.pauseDuration;

        } else if (boolDia03[0]) {

            descriptionDetail0 = Dia03.exerciseTitle5;
            title = Dia03.nextExerciseTitle;
            descriptionDetail = Dia03.nextExerciseDescription;
            gifUrl = Dia03.nextExerciseGif;
            videoUrl = Dia03.nextExerciseVideo;
            pauseSeconds = Dia03.pauseDuration;

        } else if (boolDia04[0]) {

            descriptionDetail0 = Dia04.exerciseTitle5;
            title = Dia04.nextExerciseTitle;
            descriptionDetail = Dia04.nextExerciseDescription;
            gifUrl = Dia04.nextExerciseGif;
            videoUrl = Dia04.nextExerciseVideo;
            pauseSeconds = Dia04.pauseDuration;

        } else if (boolDia05[0]) {

            descriptionDetail0 = Dia05.exerciseTitle5;
            title = Dia05.nextExerciseTitle;
            descriptionDetail = Dia05.nextExerciseDescription;
            gifUrl = Dia05.nextExerciseGif;
            videoUrl = Dia05.nextExerciseVideo;
            pauseSeconds = Dia05.pauseDuration;

        } else if (boolDia06[0]) {

            descriptionDetail0 = Dia06.exerciseTitle5;
            title = Dia06.nextExerciseTitle;
            descriptionDetail = Dia06.nextExerciseDescription;
            gifUrl = Dia06.nextExerciseGif;
            videoUrl = Dia06.nextExerciseVideo;
            pauseSeconds = Dia06.pauseDuration;

        } else if (boolDia07[0]) {

            descriptionDetail0 = Dia07.exerciseTitle5;
            title = Dia07.nextExerciseTitle;
            descriptionDetail = Dia07.nextExerciseDescription;
            gifUrl = Dia07.nextExerciseGif;
            videoUrl = Dia07.nextExerciseVideo;
            pauseSeconds = Dia07.pauseDuration;

        } else if (boolDia08[0]) {

            descriptionDetail0 = Dia08.exerciseTitle5;
            title = Dia08.nextExerciseTitle;
            descriptionDetail = Dia08.nextExerciseDescription;
            gifUrl = Dia08.nextExerciseGif;
            videoUrl = Dia08.nextExerciseVideo;
            pauseSeconds = Dia08.pauseDuration;

        } else if (boolDia09[0]) {

            descriptionDetail0 = Dia09.exerciseTitle5;
            title = Dia09.nextExerciseTitle;
            descriptionDetail = Dia09.nextExerciseDescription;
            gifUrl = Dia09.nextExerciseGif;
            videoUrl = Dia09.nextExerciseVideo;
            pauseSeconds = Dia09.pauseDuration;

        } else if (boolDia10[0]) {

            descriptionDetail0 = Dia10.exerciseTitle5;
            title = Dia10.nextExerciseTitle;
            descriptionDetail = Dia10.nextExerciseDescription;
            gifUrl = Dia10.nextExerciseGif;
            videoUrl = Dia10.nextExerciseVideo;
            pauseSeconds = Dia10.pauseDuration;

        } else if (boolDia11[0]) {

            descriptionDetail0 = Dia11.exerciseTitle5;
            title = Dia11.nextExerciseTitle;
            descriptionDetail = Dia11.nextExerciseDescription;
            gifUrl = Dia11.nextExerciseGif;
            videoUrl = Dia11.nextExerciseVideo;
            pauseSeconds = Dia11.pauseDuration;

        } else if (boolDia12[0]) {

            descriptionDetail0 = Dia12.exerciseTitle5;
            title = Dia12.nextExerciseTitle;
            descriptionDetail = Dia12.nextExerciseDescription;
            gifUrl = Dia12.nextExerciseGif;
            videoUrl = Dia12.nextExerciseVideo;
            pauseSeconds = Dia12.pauseDuration;

        } else if (boolDia13[0]) {

            descriptionDetail0 = Dia13.exerciseTitle5;
            title = Dia13.nextExerciseTitle;
            descriptionDetail = Dia13.nextExerciseDescription;
            gifUrl = Dia13.nextExerciseGif;
            videoUrl = Dia13.nextExerciseVideo;
            pauseSeconds = Dia13.pauseDuration;

        } else if (boolDia14[0]) {

            descriptionDetail0 = Dia14.exerciseTitle5;
            title = Dia14.nextExerciseTitle;
            descriptionDetail = Dia14.nextExerciseDescription;
            gifUrl = Dia14.nextExerciseGif;
            videoUrl = Dia14.nextExerciseVideo;
            pauseSeconds = Dia14.pauseDuration;

        } else if (boolDia15[0]) {

            descriptionDetail0 = Dia15.exerciseTitle5;
            title = Dia15.nextExerciseTitle;
            descriptionDetail = Dia15.nextExerciseDescription;
            gifUrl = Dia15.nextExerciseGif;
            videoUrl = Dia15.nextExerciseVideo;
            pauseSeconds = Dia15.pauseDuration;

        } else if (boolDia16[0]) {

            descriptionDetail0 = Dia16.exerciseTitle5;
            title = Dia16.nextExerciseTitle;
            descriptionDetail = Dia16.nextExerciseDescription;
            gifUrl = Dia16.nextExerciseGif;
            videoUrl = Dia16.nextExerciseVideo;
            pauseSeconds = Dia16.pauseDuration;

        } else if (boolDia17[0]) {

            descriptionDetail0 = Dia17.exerciseTitle5;
            title = Dia17.nextExerciseTitle;
            descriptionDetail = Dia17.nextExerciseDescription;
            gifUrl = Dia17.nextExerciseGif;
            videoUrl = Dia17.nextExerciseVideo;
            pauseSeconds = Dia17.pauseDuration;

        } else if (boolDia18[0]) {

            descriptionDetail0 = Dia18.exerciseTitle5;
            title = Dia18.nextExerciseTitle;
            descriptionDetail = Dia18.nextExerciseDescription;
            gifUrl = Dia18.nextExerciseGif;
            videoUrl = Dia18.nextExerciseVideo;
            pauseSeconds = Dia18.pauseDuration;

        } else if (boolDia19[0]) {

            descriptionDetail0 = Dia19.exerciseTitle5;
            title = Dia19.nextExerciseTitle;
            descriptionDetail = Dia19.nextExerciseDescription;
            gifUrl = Dia19.nextExerciseGif;
            videoUrl = Dia19.nextExerciseVideo;
            pauseSeconds = Dia19.pauseDuration;

        } else if (boolDia20[0]) {

            descriptionDetail0 = Dia20.exerciseTitle5;
            title = Dia20.nextExerciseTitle;
            descriptionDetail = Dia20.nextExerciseDescription;
            gifUrl = Dia20.nextExerciseGif;
            videoUrl = Dia20.nextExerciseVideo;
            pauseSeconds = Dia20.pauseDuration;

        } else if (boolDia21[0]) {

            descriptionDetail0 = Dia21.exerciseTitle5;
            title = Dia21.nextExerciseTitle;
            descriptionDetail = Dia21.nextExerciseDescription;
            gifUrl = Dia21.nextExerciseGif;
            videoUrl = Dia21.nextExerciseVideo;
            pauseSeconds = Dia21.pauseDuration;

        } else if (boolDia22[0]) {

            descriptionDetail0 = Dia22.exerciseTitle5;
            title = Dia22.nextExerciseTitle;
            descriptionDetail = Dia22.nextExerciseDescription;
            gifUrl = Dia22.nextExerciseGif;
            videoUrl = Dia22.nextExerciseVideo;
            pauseSeconds = Dia22.pauseDuration;

        } else if (boolDia23[0]) {

            descriptionDetail0 = Dia23.exerciseTitle5;
            title = Dia23.nextExerciseTitle;
            descriptionDetail = Dia23.nextExerciseDescription;
            gifUrl = Dia23.nextExerciseGif;
            videoUrl = Dia23.nextExerciseVideo;
            pauseSeconds = Dia23.pauseDuration;

        } else if (boolDia24[0]) {

            descriptionDetail0 = Dia24.exerciseTitle5;
            title = Dia24.nextExerciseTitle;
            descriptionDetail = Dia24.nextExerciseDescription;
            gifUrl = Dia24.nextExerciseGif;
            videoUrl = Dia24.nextExerciseVideo;
            pauseSeconds = Dia24.pauseDuration;

        } else if (boolDia25[0]) {

            descriptionDetail0 = Dia25.exerciseTitle5;
            title = Dia25.nextExerciseTitle;
            descriptionDetail = Dia25.nextExerciseDescription;
            gifUrl = Dia25.nextExerciseGif;
            videoUrl = Dia25.nextExerciseVideo;
            pauseSeconds = Dia25.pauseDuration;

        } else if (boolDia26[0]) {

            descriptionDetail0 = Dia26.exerciseTitle5;
            title = Dia26.nextExerciseTitle;
            descriptionDetail = Dia26.nextExerciseDescription;
            gifUrl = Dia26.nextExerciseGif;
            videoUrl = Dia26.nextExerciseVideo;
            pauseSeconds = Dia26.pauseDuration;

        } else if (boolDia27[0]) {

            descriptionDetail0 = Dia27.exerciseTitle5;
            title = Dia27.nextExerciseTitle;
            descriptionDetail = Dia27.nextExerciseDescription;
            gifUrl = Dia27.nextExerciseGif;
            videoUrl = Dia27.nextExerciseVideo;
            pauseSeconds = Dia27.pauseDuration;

        } else if (boolDia28[0]) {

            descriptionDetail0 = Dia28.exerciseTitle5;
            title = Dia28.nextExerciseTitle;
            descriptionDetail = Dia28.nextExerciseDescription;
            gifUrl = Dia28.nextExerciseGif;
            videoUrl = Dia28.nextExerciseVideo;
            pauseSeconds = Dia28.pauseDuration;

        }

        TextView titulo = view.findViewById(R.id.titulo);   //Nombre del ejercicio
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenEjer = view.findViewById(R.id.ejer6);
        imagenEjer.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagenEjer.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imagenEjer.getLayoutParams();
        // The height is changed on the existing params object and no new params are set.
        params.height = 100;

        // These final copies are captured by the click listener below. It sends the values read at
        // view creation, even if the fields change later.
        final String titleValue = title; // Recibimos la variable

        final String descTitle= descriptionDetail; // Recibimos la variable

        final String gifValue = gifUrl; // Recibimos la variable

        final String videoValue = videoUrl; // Recibimos la variable


        final LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The countdown is stopped only through the paused flag. The timer cancels itself
                // on its next tick, and "continue" resumes it on return.
                gifView.stopAnimation();
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleValue); //   Pasamos la variable al Activity (titulo es el tag de la variable)
                i.putExtra("desc", descTitle); //   Pasamos la variable al Activity (desc es el tag de la variable)
                i.putExtra("gif", gifValue); // Pasamos la variable al Activity (gif es el tag de la variable)
                i.putExtra("video", videoValue); // Pasamos la variable al Activity (video es el tag de la variable)
                startActivity(i);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This throws NumberFormatException if the day's pauseDuration is not a plain integer
        // string, and fails as well if it is null.
        pauseSeconds2 = Integer.parseInt(pauseSeconds);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees makes the falling progress value drain from the opposite
        // side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // The product is computed in int and then widened to long. For example, 30 seconds gives
        // 30000 ms.
        long pausa01 = 1000 * pauseSeconds2;  //   Tiempo de la pausa en milisegundos

        speaker = new SpeechHelper();
        speaker.init(getContext());

        ImageView playPausa = view.findViewById(R.id.pausa);
        playPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // navigating is set as well as paused, so a tick that arrives before the fragment
                // is replaced cancels the timer instead of updating views.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    String text = descriptionDetail0;
                    speaker.speak(text);
                }

                // The voice prompt is started before the replacement, so the speech continues
                // after this fragment is gone.
                replaceFragment(new ExerciseFragment8());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    String text = title;
                    speaker.speak(text);
                }

                replaceFragment(new ExerciseFragment9());
            }
        });

        /////// continuar


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pressing continue while the timer is still running starts a second timer
                // alongside the first. Both then update the same views and fields.
                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();
                paused = false;
                navigating = false;

                // If no tick has run since the view was created, this is 0 and the new timer
                // finishes almost at once.
                long pausa02 = remainingMillis;

                // This resumed timer uses the same 100 ms tick as the first one but has its own
                // onFinish. That onFinish plays no alert and speaks nothing before moving on.
                TickCountdownTimer cTimer01 = new TickCountdownTimer(pausa02, 100) {

                    // Se ejecuta cada 100 ms hasta llegar a cero.
                    @Override
                    public void onTick(long pausa03) {

                        if (!paused && !navigating) {

                            timerText.setText(String.valueOf(pausa03 / 1000));


                            int[] x = new int[1];
                            // Remaining time is scaled to 0–100 of the full pause. For a 30 s
                            // pause, 30000 / (30 × 10) = 100 at the start, and 15000 ms left gives
                            // 50. A pauseSeconds2 of 0 makes this divide by zero.
                            x[0] = (int) (pausa03 / (pauseSeconds2 * 10));

                            progressBar.setProgress(x[0]);


                            // Saving the value here is what lets a later "continue" resume from
                            // this point.
                            remainingMillis = pausa03;


                        } else {

                            // The timer is cancelled rather than skipped, so once paused it never
                            // reaches onFinish. Only a new timer built from remainingMillis
                            // continues the pause.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        replaceFragment(new ExerciseFragment9());
                    }

                };
                cTimer01.start();
            }
        });

        // Timer Pausa1
        TickCountdownTimer cTimer = new TickCountdownTimer(pausa01, 100) {
            @Override
            public void onTick(long pausa01) {

                if (!paused && !navigating) {


                    timerText.setText(String.valueOf(pausa01 / 1000));

                    int x[] = new int[1];
                    // This uses the same 0–100 scaling as the resumed timer. For a 20 s pause with
                    // 5000 ms left, 5000 / 200 = 25.
                    x[0] = (int) (pausa01 / (pauseSeconds2 * 10));


                    progressBar.setProgress(x[0]);

                    // This keeps the resume point current, so pausing and then continuing loses at
                    // most one 100 ms tick.
                    remainingMillis = pausa01;


                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The alert and the voice prompt use separate preference keys, and both default to
                // on.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {

                    String text = title;
                    speaker.speak(text);
                }

                // The bar is cleared explicitly because the last tick may have left a small
                // non-zero value before finish.
                progressBar.setProgress(0);

                // When the pause runs out, the flow always goes forward to ExerciseFragment9.
                replaceFragment(new ExerciseFragment9());
            }
        };
        cTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here makes any running countdown cancel itself on its next tick. The
        // pause does not resume by itself. Only the continue button restarts the countdown.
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

    // Reemplazar los fragmentos
    public void replaceFragment(Fragment someFragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
