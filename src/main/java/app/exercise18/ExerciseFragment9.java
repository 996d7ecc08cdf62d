/*
 * Shows one timed exercise from a 28-day plan, then moves to a rest screen. onCreateView reads the
 * day flags from the "EstPlan1" preferences and takes the exercise's title, description, GIF,
 * video, duration and a second spoken title from the first flagged day class. It then fills the
 * view, wires the buttons and starts a countdown. Buttons, lifecycle callbacks and every timer
 * share the paused and skipping flags, and a running timer cancels itself at its next tick once
 * either is set. Continuing builds a new timer from remainingMillis. When a timer finishes while
 * neither flag is set, goToNext plays the alert, speaks and calls replaceFragment to swap in the
 * pause fragment.
 */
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
        /**
         * Created near the end of onCreateView, after the click listeners are attached, so it is
         * only non-null once onCreateView has returned and a click or timer callback can run.
         */
        private SpeechHelper speechHelper=null;
        private TextView timerText;
        /**
         * Filled by the day selection in onCreateView; the info button copies these values into
         * the detail screen's intent extras.
         */
        String title;
        String description;
        String gifUrl;
        String videoUrl;
        /**
         * Spoken after the "pausa" string when leaving for ExercisePauseFragment6, whereas the
         * left button speaks title instead.
         */
        String voiceText;
        /**
         * Static, so one value is shared by every instance; if no day flag is true, onCreateView
         * does not assign it and it keeps whatever was last stored.
         */
        public static String durationText;
        /**
         * Parsed from durationText; it sets the first timer's length and is the divisor in the
         * progress calculation, so it must be positive or onTick divides by zero.
         */
        private int durationSeconds;

        private SharedPreferences prefs;

        private ProgressBar progressBar;
        /**
         * Set by pause, info, both skip buttons and onPause; the next onTick of a running timer
         * sees it and cancels that timer.
         */
        private boolean paused = false;
        private TickCountdownTimer timer;
        /**
         * Set together with paused when navigating away, so a timer that still reaches onFinish
         * does not call goToNext a second time.
         */
        private boolean skipping = false;
        /**
         * Last remaining time recorded by an unpaused tick; continuing restarts the countdown from
         * this value.
         */
        private long remainingMillis = 0;
        private GifImageView gifView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout must hold every id looked up below, or findViewById returns null and the
            // following calls fail.
            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Plan progress flags; dia01 defaults to true, so with no stored flags day 1 is shown.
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
            title = Dia01.exerciseTitle4;
            description = Dia01.exerciseDesc4;
            gifUrl = Dia01.exerciseGif4;
            videoUrl = Dia01.exerciseVideo4;
            voiceText = Dia01.exerciseTitle5;
            durationText = Dia01.secsExercise;
        } else if (dia2[0]) {
            title = Dia02.title04;
            description = Dia02.desc04;
            gifUrl = Dia02.gif04;
            videoUrl = Dia02.video04;
            voiceText = Dia02.title05;
            durationText = Dia02.exerciseSeconds;
        } else if (dia3[0]) {
            title = Dia03.title04;
            description = Dia03.desc04;
            gifUrl = Dia03.gif04;
            videoUrl = Dia03.video04;
            voiceText = Dia03.title05;
            durationText = Dia03.exerciseSeconds;
        } else if (dia4[0]) {
            title = Dia04.title04;
            description = Dia04.desc04;
            gifUrl = Dia04.gif04;
            videoUrl = Dia04.video04;
            voiceText = Dia04.title05;
            durationText = Dia04.exerciseSeconds;
        } else if (dia5[0]) {
            title = Dia05.title04;
            description = Dia05.desc04;
            gifUrl = Dia05.gif04;
            videoUrl = Dia05.video04;
            voiceText = Dia05.title05;
            durationText = Dia05.exerciseSeconds;
        } else if (dia6[0]) {
            title = Dia06.exerciseTitle04;
            description = Dia06.exerciseDesc09;
            gifUrl = Dia06.gifUrl04;
            videoUrl = Dia06.videoUrl04;
            voiceText = Dia06.exerciseTitle05;
            durationText = Dia06.exerciseSeconds;
        } else if (dia7[0]) {
            title = Dia07.title04;
            description = Dia07.desc04;
            gifUrl = Dia07.gif04;
            videoUrl = Dia07.video04;
            voiceText = Dia07.title05;
            durationText = Dia07.exerciseSeconds;
        } else if (dia8[0]) {
            title = Dia08.title04;
            description = Dia08.desc04;
            gifUrl = Dia08.gif04;
            videoUrl = Dia08.video04;
            voiceText = Dia08.title05;
            durationText = Dia08.exerciseSeconds;
        } else if (dia9[0]) {
            title = Dia09.title04;
            description = Dia09.desc04;
            gifUrl = Dia09.gifUrl04;
            videoUrl = Dia09.videoUrl04;
            voiceText = Dia09.title05;
            durationText = Dia09.exerciseSecs;
        } else if (dia10[0]) {
            title = Dia10.title04;
            description = Dia10.description04;
            gifUrl = Dia10.gifUrl04;
            videoUrl = Dia10.videoUrl04;
            voiceText = Dia10.title05;
            durationText = Dia10.exerciseSeconds;
        } else if (dia11[0]) {
            title = Dia11.exercise4Title;
            description = Dia11.exercise4Desc;
            gifUrl = Dia11.exercise4Gif;
            videoUrl = Dia11.exercise4Video;
            voiceText = Dia11.exercise5Title;
            durationText = Dia11.exerciseSeconds;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle4;
            description = Dia12.exerciseDesc4;
            gifUrl = Dia12.exerciseGif4;
            videoUrl = Dia12.exerciseVideo4;
            voiceText = Dia12.exerciseTitle5;
            durationText = Dia12.workSeconds;
        } else if (dia13[0]) {
            title = Dia13.exerciseTitle4;
            description = Dia13.exerciseDesc4;
            gifUrl = Dia13.exerciseGif4;
            videoUrl = Dia13.exerciseVideo4;
            voiceText = Dia13.exerciseTitle5;
            durationText = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.title04;
            description = Dia14.desc04;
            gifUrl = Dia14.gifUrl04;
            videoUrl = Dia14.video04;
            voiceText = Dia14.title05;
            durationText = Dia14.seconds;
        } else if (dia15[0]) {
            title = Dia15.title4;
            description = Dia15.desc4;
            gifUrl = Dia15.gifUrl4;
            videoUrl = Dia15.videoUrl4;
            voiceText = Dia15.title5;
            durationText = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.exerciseTitle04;
            description = Dia16.exerciseDesc04;
            gifUrl = Dia16.exerciseGif04;
            videoUrl = Dia16.exerciseVideo04;
            voiceText = Dia16.exerciseTitle05;
            durationText = Dia16.exerciseSecs;
        } else if (dia17[0]) {
            title = Dia17.exercise4Title;
            description = Dia17.exercise4Desc;
            gifUrl = Dia17.exercise4Gif;
            videoUrl = Dia17.exercise4Video;
            voiceText = Dia17.exercise5Title;
            durationText = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exerciseTitle4;
            description = Dia18.exerciseDesc4;
            gifUrl = Dia18.exerciseGifUrl4;
            videoUrl = Dia18.exerciseVideoUrl4;
            voiceText = Dia18.exerciseTitle5;
            durationText = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.exerciseTitle4;
            description = Dia19.exerciseDesc4;
            gifUrl = Dia19.exerciseGif4;
            videoUrl = Dia19.exerciseVideo4;
            voiceText = Dia19.exerciseTitle5;
            durationText = Dia19.exerciseSeconds;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle4;
            description = Dia20.exerciseDesc4;
            gifUrl = Dia20.exerciseGif4;
            videoUrl = Dia20.exerciseVideo4;
            voiceText = Dia20.exerciseTitle5;
            durationText = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.title04;
            description = Dia21.description04;
            gifUrl = Dia21.gif04;
            videoUrl = Dia21.video04;
            voiceText = Dia21.title05;
            durationText = Dia21.exerciseSeconds;
        } else if (dia22[0]) {
            title = Dia22.exerciseTitle4;
            description = Dia22.exerciseDesc4;
            gifUrl = Dia22.exerciseGifUrl4;
            videoUrl = Dia22.exerciseVideoUrl4;
            voiceText = Dia22.exerciseTitle5;
            durationText = Dia22.exerciseSeconds;
        } else if (dia23[0]) {
            title = Dia23.exerciseTitle04;
            description = Dia23.exerciseDesc04;
            gifUrl = Dia23.gifUrl04;
            videoUrl = Dia23.videoUrl04;
            voiceText = Dia23.exerciseTitle05;
            durationText = Dia23.exerciseSecs;
        } else if (dia24[0]) {
            title = Dia24.exercise4Title;
            description = Dia24.exercise4Desc;
            gifUrl = Dia24.exercise4Gif;
            videoUrl = Dia24.exercise4Video;
            voiceText = Dia24.exercise5Title;
            durationText = Dia24.exerciseSeconds;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle04;
            description = Dia25.exerciseDesc04;
            gifUrl = Dia25.exerciseGif04;
            videoUrl = Dia25.exerciseVideo04;
            voiceText = Dia25.exerciseTitle05;
            durationText = Dia25.exerciseSeconds;
        } else if (dia26[0]) {
            title = Dia26.title4;
            description = Dia26.desc4;
            gifUrl = Dia26.gifUrl4;
            videoUrl = Dia26.videoUrl4;
            voiceText = Dia26.title5;
            durationText = Dia26.timeExercise;
        } else if (dia27[0]) {
            title = Dia27.titulo04;
            description = Dia27.desc04;
            gifUrl = Dia27.gif04;
            videoUrl = Dia27.video04;
            voiceText = Dia27.titulo05;
            durationText = Dia27.duration;
        } else if (dia28[0]) {

            // If dia01 is stored false and no later flag is true, no branch runs and the instance
            // fields stay null.
            title = Dia28.exerciseTitle4;
            description = Dia28.exerciseDesc4;
            gifUrl = Dia28.exerciseGif4;
            videoUrl = Dia28.exerciseVideo4;
            voiceText = Dia28.exerciseTitle5;
            durationText = Dia28.exerciseSeconds;
    }

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the GifImageView asynchronously, so the animation
        // appears after onCreateView returns.
        Glide.with(this).load(gifUrl).into(gifView);
        // Final locals snapshot the selected values for the anonymous listener below.
        final String     titulo0 = title;
        final String     desc0 = description;

            final String     gif0 = gifUrl;
            final String     video0 = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer4);
            tool.setImageResource(R.drawable.ic_tool_8);
            // Height is in pixels and is set before the view is first laid out, so the new value
            // is applied in that first layout pass.
            tool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the GIF and sets paused, so the countdown cancels at its next tick and
                    // stays stopped after returning from the detail screen until continue is
                    // pressed.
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

            // Default preferences hold the "voz" (speech) and "pito" (alert sound) switches; both
            // are treated as on when missing.
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Throws NumberFormatException if durationText is null or not a decimal integer; for
            // example "30" gives 30.
            durationSeconds = Integer.parseInt(durationText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resumes the GIF and clears both flags before the new timer starts, otherwise
                    // its first tick would cancel it.
                    gifView.startAnimation();
                    paused = false; skipping = false;
                    // remainingMillis is still 0 if no tick has run yet, in which case the new
                    // timer is built with zero time.
                    long remainingTimeInMillis = remainingMillis;

                    // Cancels any previous timer first, so two timers never tick together and
                    // cannot both reach goToNext.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(remainingTimeInMillis, 100) {


                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Pausing never cancels the timer directly; this check does, and it
                            // returns before remainingMillis is overwritten, so the value from the
                            // last unpaused tick is kept for resuming.
                            if (paused || skipping) {
                                cancel();
                                return;
                            }
                            // Integer division shows whole seconds rounded down, so 14999 ms
                            // displays as 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by durationSeconds*10 turns milliseconds left into a
                            // percentage of the full duration; with 30 seconds and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // cálculo de progreso en base a la duración total
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                        @Override
                        public void onFinish() {
                            // A paused or skipped timer may still finish; returning here keeps it
                            // from navigating.
                            if (paused || skipping) {
                                return;
                            }
                            goToNext();
                        }
                    };
                    timer.start();
                    // Speech happens after timer.start(), so the countdown does not wait for it.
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
                    // Only stops the GIF, speaks and sets the flag; the running timer notices
                    // paused on its next tick and cancels itself there.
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
                    // Sets both flags so the old timer neither ticks on this view nor calls
                    // goToNext after the fragment is replaced.
                    paused = true; skipping = true; //salta el conteo y montamos pantalla de pausa
                    if (prefs.getBoolean("voz", true)){
                        String spokenText = getResources().getString(R.string.pausa);
                        // Speaks the current exercise's title, unlike the right button and
                        // goToNext, which speak voiceText.
                        speechHelper.speak(spokenText + title);
                    }
                    replaceFragment(new PauseFragment4());
                }
            });
            ImageView l = view.findViewById(R.id.right);
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as finishing the countdown, but without the alert sound or the progress
                    // reset.
                    paused = true; skipping = true;
                    if (prefs.getBoolean("voz", true)){
                        String spokenText = getResources().getString(R.string.pausa);
                        speechHelper.speak(spokenText + voiceText);
                    }
                    replaceFragment(new ExercisePauseFragment6());
                }
            });

        progressBar = view.findViewById(R.id.progressBar);
            // Rotating by 180 degrees mirrors the bar, so it fills from the opposite end.
            progressBar.setRotation(180);
            timerText = (TextView) view.findViewById(R.id.timer);

            // Inicializar Seech Tools
            speechHelper = new SpeechHelper();
            // Speech is needed only from callbacks that run after onCreateView returns, so
            // initialising here is early enough.
            speechHelper.init(getContext());

            // The multiplication is done in int and then widened to long; 30 seconds gives 30000.
            long totalTimeInMillis = durationSeconds * 1000;
        // The timer field outlives the view, so if onCreateView runs again on the same instance,
        // the old timer is cancelled before a new one is made.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full duration; its callbacks follow the same flag rules as the
        // timer built by the continue button.
        timer = new TickCountdownTimer(totalTimeInMillis, 100) {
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
                        if (paused || skipping) {
                            return;
                        }
                        goToNext();
                    }

                };
                timer.start();
        return view;
    }
        /**
         * Called only from a timer's onFinish when neither flag is set; it leaves this exercise
         * for the rest screen.
         */
        private void goToNext() {
            // Clears the bar, since the last tick can leave it a little above zero.
            progressBar.setProgress(0);
            // Reproducir el sonido al terminarse el temporizador
            if (prefs.getBoolean("pito", true)){
                // The alert sound plays before speech starts, and both are started before the
                // fragment is replaced.
                AlertSound.playAlert(getContext());
            }
            if (prefs.getBoolean("voz", true)){
                String spokenText = getResources().getString(R.string.pausa);
                speechHelper.speak(spokenText + voiceText);
            }
            // Same destination as the right button, so a finished and a skipped exercise lead to
            // the same rest screen.
            replaceFragment(new ExercisePauseFragment6());
        }

        /**
         * Sets paused so leaving the screen stops the countdown at its next tick; onStart does not
         * clear it, so the user must press continue.
         */
        @Override
        public void onPause() {
            super.onPause();
            gifView.stopAnimation();
            paused = true;
        }

        /**
         * Restarts only the GIF animation; the countdown stays as paused or running as it was.
         */
        @Override
        public void onStart() {
            super.onStart();
            gifView.startAnimation();
        }
        /**
         * Stops the GIF animation while the fragment is not visible.
         */
        @Override
        public void onStop() {
            super.onStop();
            gifView.stopAnimation();
        }
        /**
         * Replaces whatever fragment fills R.id.content_main in the parent manager; nothing is
         * added to the back stack, so Back does not return to this screen, and commit applies the
         * change asynchronously.
         */
        public void replaceFragment(Fragment someFragment) {

            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, someFragment);

            transaction.commit();
        }

}
