package app.exercise18;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.pause6.ExercisePauseFragment6;
import app.pause6.PauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment9 extends Fragment {
        private SpeechHelper speechHelper=null;
        private TextView timerText;
        String title;
        String description;
        String gifUrl;
        String videoUrl;
        String voiceText;
        public static String durationText;
        private int durationSeconds;

        private SharedPreferences prefs;

        private ProgressBar progressBar;
        private boolean paused = false;
        private boolean skipping = false;
        private long remainingMillis = 0;
        private GifImageView gifView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        SharedPreferences p1 = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        boolean[] dia = {p1.getBoolean("dia01",true)};
        boolean[] dia2 = {p1.getBoolean("dia02",false)};
        boolean[] dia3 = {p1.getBoolean("dia03",false)};
        boolean[] dia4 = {p1.getBoolean("dia04",false)};
        boolean[] dia5 = {p1.getBoolean("dia05",false)};
        boolean[] dia6 = {p1.getBoolean("dia06",false)};
        boolean[] dia7 = {p1.getBoolean("dia07",false)};
        boolean[] dia8 = {p1.getBoolean("dia08",false)};
        boolean[] dia9 = {p1.getBoolean("dia09",false)};
        boolean[] dia10 = {p1.getBoolean("dia10",false)};
        boolean[] dia11 = {p1.getBoolean("dia11",false)};
        boolean[] dia12 = {p1.getBoolean("dia12",false)};
        boolean[] dia13 = {p1.getBoolean("dia13",false)};
        boolean[] dia14 = {p1.getBoolean("dia14",false)};
        boolean[] dia15 = {p1.getBoolean("dia15",false)};
        boolean[] dia16 = {p1.getBoolean("dia16",false)};
        boolean[] dia17 = {p1.getBoolean("dia17",false)};
        boolean[] dia18 = {p1.getBoolean("dia18",false)};
        boolean[] dia19 = {p1.getBoolean("dia19",false)};
        boolean[] dia20 = {p1.getBoolean("dia20",false)};
        boolean[] dia21 = {p1.getBoolean("dia21",false)};
        boolean[] dia22 = {p1.getBoolean("dia22",false)};
        boolean[] dia23 = {p1.getBoolean("dia23",false)};
        boolean[] dia24 = {p1.getBoolean("dia24",false)};
        boolean[] dia25 = {p1.getBoolean("dia25",false)};
        boolean[] dia26 = {p1.getBoolean("dia26",false)};
        boolean[] dia27 = {p1.getBoolean("dia27",false)};
        boolean[] dia28 = {p1.getBoolean("dia28",false)};

        // el primer día marcado decide el ejercicio a mostrar
        if (dia[0]){
            title = Dia01.Y;
            description = Dia01.n0;
            gifUrl = Dia01.C0;
            videoUrl = Dia01.R0;
            voiceText = Dia01.Z;
            durationText = Dia01.d1;
        } else if (dia2[0]) {
            title = Dia02.Y;
            description = Dia02.n0;
            gifUrl = Dia02.C0;
            videoUrl = Dia02.R0;
            voiceText = Dia02.Z;
            durationText = Dia02.d1;
        } else if (dia3[0]) {
            title = Dia03.Y;
            description = Dia03.n0;
            gifUrl = Dia03.C0;
            videoUrl = Dia03.R0;
            voiceText = Dia03.Z;
            durationText = Dia03.d1;
        } else if (dia4[0]) {
            title = Dia04.Y;
            description = Dia04.n0;
            gifUrl = Dia04.C0;
            videoUrl = Dia04.R0;
            voiceText = Dia04.Z;
            durationText = Dia04.d1;
        } else if (dia5[0]) {
            title = Dia05.Y;
            description = Dia05.n0;
            gifUrl = Dia05.C0;
            videoUrl = Dia05.R0;
            voiceText = Dia05.Z;
            durationText = Dia05.d1;
        } else if (dia6[0]) {
            title = Dia06.Y;
            description = Dia06.n0;
            gifUrl = Dia06.C0;
            videoUrl = Dia06.R0;
            voiceText = Dia06.Z;
            durationText = Dia06.d1;
        } else if (dia7[0]) {
            title = Dia07.Y;
            description = Dia07.n0;
            gifUrl = Dia07.C0;
            videoUrl = Dia07.R0;
            voiceText = Dia07.Z;
            durationText = Dia07.d1;
        } else if (dia8[0]) {
            title = Dia08.Y;
            description = Dia08.n0;
            gifUrl = Dia08.C0;
            videoUrl = Dia08.R0;
            voiceText = Dia08.Z;
            durationText = Dia08.d1;
        } else if (dia9[0]) {
            title = Dia09.Y;
            description = Dia09.n0;
            gifUrl = Dia09.C0;
            videoUrl = Dia09.R0;
            voiceText = Dia09.Z;
            durationText = Dia09.d1;
        } else if (dia10[0]) {
            title = Dia10.Y;
            description = Dia10.n0;
            gifUrl = Dia10.C0;
            videoUrl = Dia10.R0;
            voiceText = Dia10.Z;
            durationText = Dia10.d1;
        } else if (dia11[0]) {
            title = Dia11.Y;
            description = Dia11.n0;
            gifUrl = Dia11.C0;
            videoUrl = Dia11.R0;
            voiceText = Dia11.Z;
            durationText = Dia11.d1;
        } else if (dia12[0]) {
            title = Dia12.Y;
            description = Dia12.n0;
            gifUrl = Dia12.C0;
            videoUrl = Dia12.R0;
            voiceText = Dia12.Z;
            durationText = Dia12.d1;
        } else if (dia13[0]) {
            title = Dia13.Y;
            description = Dia13.n0;
            gifUrl = Dia13.C0;
            videoUrl = Dia13.R0;
            voiceText = Dia13.Z;
            durationText = Dia13.d1;
        } else if (dia14[0]) {
            title = Dia14.Y;
            description = Dia14.n0;
            gifUrl = Dia14.C0;
            videoUrl = Dia14.R0;
            voiceText = Dia14.Z;
            durationText = Dia14.d1;
        } else if (dia15[0]) {
            title = Dia15.Y;
            description = Dia15.n0;
            gifUrl = Dia15.C0;
            videoUrl = Dia15.R0;
            voiceText = Dia15.Z;
            durationText = Dia15.d1;
        } else if (dia16[0]) {
            title = Dia16.Y;
            description = Dia16.n0;
            gifUrl = Dia16.C0;
            videoUrl = Dia16.R0;
            voiceText = Dia16.Z;
            durationText = Dia16.d1;
        } else if (dia17[0]) {
            title = Dia17.Y;
            description = Dia17.n0;
            gifUrl = Dia17.C0;
            videoUrl = Dia17.R0;
            voiceText = Dia17.Z;
            durationText = Dia17.d1;
        } else if (dia18[0]) {
            title = Dia18.Y;
            description = Dia18.n0;
            gifUrl = Dia18.C0;
            videoUrl = Dia18.R0;
            voiceText = Dia18.Z;
            durationText = Dia18.d1;
        } else if (dia19[0]) {
            title = Dia19.Y;
            description = Dia19.n0;
            gifUrl = Dia19.C0;
            videoUrl = Dia19.R0;
            voiceText = Dia19.Z;
            durationText = Dia19.d1;
        } else if (dia20[0]) {
            title = Dia20.Y;
            description = Dia20.n0;
            gifUrl = Dia20.C0;
            videoUrl = Dia20.R0;
            voiceText = Dia20.Z;
            durationText = Dia20.d1;
        } else if (dia21[0]) {
            title = Dia21.Y;
            description = Dia21.n0;
            gifUrl = Dia21.C0;
            videoUrl = Dia21.R0;
            voiceText = Dia21.Z;
            durationText = Dia21.d1;
        } else if (dia22[0]) {
            title = Dia22.Y;
            description = Dia22.n0;
            gifUrl = Dia22.C0;
            videoUrl = Dia22.R0;
            voiceText = Dia22.Z;
            durationText = Dia22.d1;
        } else if (dia23[0]) {
            title = Dia23.Y;
            description = Dia23.n0;
            gifUrl = Dia23.C0;
            videoUrl = Dia23.R0;
            voiceText = Dia23.Z;
            durationText = Dia23.d1;
        } else if (dia24[0]) {
            title = Dia24.Y;
            description = Dia24.n0;
            gifUrl = Dia24.C0;
            videoUrl = Dia24.R0;
            voiceText = Dia24.Z;
            durationText = Dia24.d1;
        } else if (dia25[0]) {
            title = Dia25.Y;
            description = Dia25.n0;
            gifUrl = Dia25.C0;
            videoUrl = Dia25.R0;
            voiceText = Dia25.Z;
            durationText = Dia25.d1;
        } else if (dia26[0]) {
            title = Dia26.Y;
            description = Dia26.n0;
            gifUrl = Dia26.C0;
            videoUrl = Dia26.R0;
            voiceText = Dia26.Z;
            durationText = Dia26.d1;
        } else if (dia27[0]) {
            title = Dia27.Y;
            description = Dia27.n0;
            gifUrl = Dia27.C0;
            videoUrl = Dia27.R0;
            voiceText = Dia27.Z;
            durationText = Dia27.d1;
        } else if (dia28[0]) {

            title = Dia28.Y;
            description = Dia28.n0;
            gifUrl = Dia28.C0;
            videoUrl = Dia28.R0;
            voiceText = Dia28.Z;
            durationText = Dia28.d1;
    }

        // The day flags are read from the "EstPlan1" store, where only "dia01" defaults to true
        // and every other day defaults to false. With nothing saved yet, Dia01 is shown.
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // These final copies let the click listener below capture the values that were chosen when
        // the view was created.
        final String     titulo0 = title;
        final String     desc0 = description;

            final String     gif0 = gifUrl;
            final String     video0 = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer4);
            tool.setImageResource(R.drawable.ic_tool_8);
            // The height is set directly in pixels on the existing layout params, not in
            // density-independent units.
            tool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifView.stopAnimation();
                    paused = true;
                    Intent i = new Intent(getContext(), DetailActCls.class);
                    i.putExtra("titulo", titulo0);
                    i.putExtra("desc", desc0);
                    i.putExtra("gif", gif0);
                    i.putExtra("video", video0);
                    startActivity(i);
                }
        });

            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            // durationText must hold a plain whole number of seconds, or parseInt throws before
            // any timer starts. Every progress and timer calculation below depends on this value.
            durationSeconds = Integer.parseInt(durationText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifView.startAnimation();
                    // Both flags must be cleared first, or the new timer would cancel itself on
                    // its first tick.
                    paused = false; skipping = false;
                    long remainingTimeInMillis = remainingMillis;

                    new TickCountdownTimer(remainingTimeInMillis, 100) {


                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Pausing or leaving never stops the timer directly. It is stopped
                            // here on the next tick, and cancel() keeps onFinish, and so goToNext,
                            // from running.
                            if (paused || skipping) {
                                cancel();
                                return;
                            }
                            // Integer division truncates, so 4999 ms shows as 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is durationSeconds * 10 so the result runs from 100 down
                            // to 0. For example, with 30 s the divisor is 300, so 30000 ms gives
                            // 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // cálculo de progreso en base a la duración total
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                        @Override
                        public void onFinish() {
                            goToNext();
                        }
                    }.start();
                    // Voice prompts are on unless "voz" has been saved as false. The same default
                    // is used at every check in this class.
                    if (prefs.getBoolean("voz", true)){
                        String spokenText = getResources().getString(R.string.sn_weiter);
                        speechHelper.speak(spokenText);
                    }
                }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifView.stopAnimation();
                    if (prefs.getBoolean("voz", true)){
                        String spokenText = getResources().getString(R.string.sn_pause);
                        speechHelper.speak(spokenText);
                    }
                    paused = true;
                }
        });

        ImageView r = view.findViewById(R.id.left);
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paused = true; skipping = true; //salta el conteo y montamos pantalla de pausa
                    if (prefs.getBoolean("voz", true)){
                        String spokenText = getResources().getString(R.string.pausa);
                        speechHelper.speak(spokenText + title);
                    }
                    replaceFragment(new PauseFragment4());
                }
            });
            ImageView l = view.findViewById(R.id.right);
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paused = true; skipping = true;
                    if (prefs.getBoolean("voz", true)){
                        String spokenText = getResources().getString(R.string.pausa);
                        speechHelper.speak(spokenText + voiceText);
                    }
                    replaceFragment(new ExercisePauseFragment6());
                }
            });

        // progressBar and timerText are assigned here, before the first timer starts. The tick
        // callbacks write to both.
        progressBar = view.findViewById(R.id.progressBar);
            // The bar is rotated 180 degrees, so as progress falls from 100 to 0 it empties in the
            // mirrored direction.
            progressBar.setRotation(180);
            timerText = (TextView) view.findViewById(R.id.timer);

            // Inicializar Seech Tools
            speechHelper = new SpeechHelper();
            speechHelper.init(getContext());

            // The multiplication is done in int and then widened to long. For example, 45 s gives
            // 45000 ms.
            long totalTimeInMillis = durationSeconds * 1000;
        // Ticks come every 100 ms. Each tick saves remainingMillis so that the resume button can
        // continue from that point.
        new TickCountdownTimer(totalTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // cálculo de progreso en base a la duración total
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        goToNext();
                    }

                }.start();
        return view;
    }
        /**
         * This runs only from onFinish, which means a countdown reached zero without being
         * cancelled. The bar is reset to 0 so it does not stay at the last value from a tick.
         */
        private void goToNext() {
            progressBar.setProgress(0);
            // Reproducir el sonido al terminarse el temporizador
            if (prefs.getBoolean("pito", true)){
                AlertSound.playAlert(getContext());
            }
            if (prefs.getBoolean("voz", true)){
                String spokenText = getResources().getString(R.string.pausa);
                speechHelper.speak(spokenText + voiceText);
            }
            // A natural finish always leads to ExercisePauseFragment6, the same screen as the
            // right button.
            replaceFragment(new ExercisePauseFragment6());
        }

        @Override
        public void onPause() {
            super.onPause();
            // Setting paused here makes the running timer cancel on its next tick. Resuming the
            // GIF in the next method does not restart the countdown; only the resume button does
            // that.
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
        public void replaceFragment(Fragment someFragment) {

            // The new fragment replaces whatever is in R.id.content_main, so this screen and its
            // timers stop receiving view updates once the transaction runs.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, someFragment);

            transaction.commit();
        }

}
