/*
 * Shows a timed rest screen before the next exercise of the day currently flagged in the
 * "EstPlan5" preferences. onCreateView picks that day's exercise strings and rest length, fills
 * the views, then starts a countdown whose ticks update a seconds label and a progress bar and
 * whose finish swaps in ExerciseFragment3. The button handlers and onPause share the timerStopped,
 * navigating and remainingMillis fields with the timer callbacks. Setting either flag makes the
 * running timer cancel itself on its next tick, and resume builds a fresh timer from the saved
 * remaining time. Spoken prompts and the alert sound are gated by the "voz" and "pito" keys of the
 * default preferences.
 */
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

import app.exercise36.ExerciseFragment3;
import app.exercise36.ExerciseTimerFragment;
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

/**
 * Every move away from this screen goes through replaceFragment, so this fragment and the ones it
 * opens take turns in the same content_main container.
 */
public class PauseFragment extends Fragment {

    /**
     * Text and media of the exercise shown during the rest, copied from the chosen day class;
     * title is also spoken when moving forward, and all four are handed to the detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper speechHelper = null;
    /**
     * Static, so it is shared by every instance and keeps the last chosen day's value; it holds
     * the rest length as a string and is parsed into pauseSeconds2 once per view creation.
     */
    public static String pauseSeconds;

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Rest length in whole seconds. It must be greater than zero, because both timers divide by
     * pauseSeconds2 * 10 when computing progress.
     */
    private int pauseSeconds2;
    /**
     * Set by the stop, info, left and right buttons and by onPause. A running timer checks it on
     * each tick and cancels itself, and both onFinish methods return early while it is true.
     */
    private boolean timerStopped = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons and cleared by resume; it cancels the timer on the
     * next tick just as timerStopped does, but onFinish does not check it.
     */
    private boolean navigating = false;

  /**
   * Spoken when the left button opens ExerciseTimerFragment; taken from the day's entry whose name
   * ends in 12.
   */
  String leftSpeech;

    /**
     * Last millisLeft seen by a tick. The resume button starts its new timer from this value, so a
     * stop followed by resume continues where the count left off.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Private preferences with one boolean per day; the first day flag that is true decides
        // which day class the strings come from.
        SharedPreferences prefPlan = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // dia01 defaults to true and every other day to false, so when nothing has been stored the
        // chain below lands on day one. Each single-element array is read only through index 0.
        boolean[] dia01 = {prefPlan.getBoolean("dia01", true)};
        boolean[] dia02 = {prefPlan.getBoolean("dia02", false)};
        boolean[] dia03 = {prefPlan.getBoolean("dia03", false)};
        boolean[] dia04 = {prefPlan.getBoolean("dia04", false)};
        boolean[] dia05 = {prefPlan.getBoolean("dia05", false)};
        boolean[] dia06 = {prefPlan.getBoolean("dia06", false)};
        boolean[] dia07 = {prefPlan.getBoolean("dia07", false)};
        boolean[] dia08 = {prefPlan.getBoolean("dia08", false)};

        boolean[] dia09 = {prefPlan.getBoolean("dia09", false)};
        boolean[] dia10 = {prefPlan.getBoolean("dia10", false)};
        boolean[] dia11 = {prefPlan.getBoolean("dia11", false)};
        boolean[] dia12 = {prefPlan.getBoolean("dia12", false)};
        boolean[] dia13 = {prefPlan.getBoolean("dia13", false)};
        boolean[] dia14 = {prefPlan.getBoolean("dia14", false)};
        boolean[] dia15 = {prefPlan.getBoolean("dia15", false)};
        boolean[] dia16 = {prefPlan.getBoolean("dia16", false)};

        boolean[] dia17 = {prefPlan.getBoolean("dia17", false)};
        boolean[] dia18 = {prefPlan.getBoolean("dia18", false)};
        boolean[] dia19 = {prefPlan.getBoolean("dia19", false)};
        boolean[] dia20 = {prefPlan.getBoolean("dia20", false)};
        boolean[] dia21 = {prefPlan.getBoolean("dia21", false)};
        boolean[] dia22 = {prefPlan.getBoolean("dia22", false)};
        boolean[] dia23 = {prefPlan.getBoolean("dia23", false)};
        boolean[] dia24 = {prefPlan.getBoolean("dia24", false)};

        boolean[] dia25 = {prefPlan.getBoolean("dia25", false)};
        boolean[] dia26 = {prefPlan.getBoolean("dia26", false)};
        boolean[] dia27 = {prefPlan.getBoolean("dia27", false)};
        boolean[] dia28 = {prefPlan.getBoolean("dia28", false)};

        // The branches run in day order and only the first true flag counts, so if several days
        // are flagged the lowest numbered one wins. Each branch assigns the same six values; only
        // the field names inside the day classes differ. The fields below are set only when one of
        // the flags is true.
        if (dia01[0]){
            leftSpeech = Dia01.exerciseTitle12;
            title = Dia01.exerciseTitle13;
            description = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            pauseSeconds = Dia01.restSeconds;
        }

        else if(dia02[0]){
            leftSpeech = Dia02.title12;
            title = Dia02.title13;
            description = Dia02.desc13;
            gifUrl = Dia02.gif13;
            videoUrl = Dia02.video13;
            pauseSeconds = Dia02.restSecs;
        }

        else if(dia03[0]){
            leftSpeech = Dia03.title12;
            title = Dia03.title13;
            description = Dia03.desc13;
            gifUrl = Dia03.gif13;
            videoUrl = Dia03.video13;
            pauseSeconds = Dia03.restSeconds;
        }

        else if(dia04[0]){
            leftSpeech = Dia04.Exercise12Title;
            title = Dia04.Exercise13Title;
            description = Dia04.Exercise13Desc;
            gifUrl = Dia04.Exercise13Gif;
            videoUrl = Dia04.Exercise13Video;
            pauseSeconds = Dia04.restSeconds;
        }
        else if(dia05[0]){
            leftSpeech = Dia05.exerciseTitle12;
            title = Dia05.exerciseTitle13;
            description = Dia05.exerciseDesc13;
            gifUrl = Dia05.exerciseGif13;
            videoUrl = Dia05.exerciseVideo13;
            pauseSeconds = Dia05.restSeconds;
        }
        else if(dia06[0]){
            leftSpeech = Dia06.titleEx12;
            title = Dia06.titleEx13;
            description = Dia06.descEx13;
            gifUrl = Dia06.gifEx13;
            videoUrl = Dia06.videoEx13;
            pauseSeconds = Dia06.restSeconds;
        }
        else if(dia07[0]){
            leftSpeech = Dia07.exercise12Title;
            title = Dia07.exercise13Title;
            description = Dia07.exercise13Desc;
            gifUrl = Dia07.exercise13Gif;
            videoUrl = Dia07.exercise13Video;
            pauseSeconds = Dia07.restSeconds;
        }
        else if(dia08[0]){
            leftSpeech = Dia08.title12;
            title = Dia08.title13;
            description = Dia08.desc13;
            gifUrl = Dia08.gif13;
            videoUrl = Dia08.video13;
            pauseSeconds = Dia08.restSeconds;
        }
        else if(dia09[0]){
            leftSpeech = Dia09.exerciseTitle12;
            title = Dia09.exerciseTitle13;
            description = Dia09.exerciseDesc13;
            gifUrl = Dia09.exerciseGif13;
            videoUrl = Dia09.exerciseVideo13;
            pauseSeconds = Dia09.restSeconds;
        }
        else if(dia10[0]){
            leftSpeech = Dia10.exercise12Title;
            title = Dia10.exercise13Title;
            description = Dia10.exercise13Desc;
            gifUrl = Dia10.exercise13Gif;
            videoUrl = Dia10.exercise13Video;
            pauseSeconds = Dia10.restSecs;
        }

        else if(dia11[0]){
            leftSpeech = Dia11.exercise12Title;
            title = Dia11.exercise13Title;
            description = Dia11.exercise13Desc;
            gifUrl = Dia11.exercise13Gif;
            videoUrl = Dia11.exercise13Video;
            pauseSeconds = Dia11.restSecs;
        }
        else if(dia12[0]){
           leftSpeech = Dia12.exerciseTitle12;
            title = Dia12.exerciseTitle13;
            description = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            pauseSeconds = Dia12.restSecs;
        }
        else if(dia13[0]){
            leftSpeech = Dia13.exerciseTitle12;
            title = Dia13.exerciseTitle13;
            description = Dia13.exerciseDesc13;
            gifUrl = Dia13.exerciseGif13;
            videoUrl = Dia13.exerciseVideo13;
            pauseSeconds = Dia13.restSeconds;
        }
        else if(dia14[0]){

            leftSpeech = Dia14.title12;
            title = Dia14.title13;
            description = Dia14.desc13;
            gifUrl = Dia14.gif13;
            videoUrl = Dia14.video13;
            pauseSeconds = Dia14.secondsRest;
        }

        else if(dia15[0]){

            leftSpeech = Dia15.exerciseTitle12;
            title = Dia15.exerciseTitle13;
            description = Dia15.exerciseDesc13;
            gifUrl = Dia15.exerciseGif13;
            videoUrl = Dia15.exerciseVideo13;
            pauseSeconds = Dia15.restSeconds;
        }
        else if(dia16[0]){
            leftSpeech = Dia16.title12;
            title = Dia16.title13;
            description = Dia16.desc13;
            gifUrl = Dia16.gif13;
            videoUrl = Dia16.video13;
            pauseSeconds = Dia16.restSecs;
        }

        else if(dia17[0]){
            leftSpeech = Dia17.exercise12Title;
            title = Dia17.exercise13Title;
            description = Dia17.exercise13Desc;
            gifUrl = Dia17.exercise13Gif;
            videoUrl = Dia17.exercise13Video;
            pauseSeconds = Dia17.restSeconds;
        }

        else if(dia18[0]){

            leftSpeech = Dia18.exerciseTitle12;
            title = Dia18.exerciseTitle13;
            description = Dia18.exerciseDesc13;
            gifUrl = Dia18.exerciseGif13;
            videoUrl = Dia18.exerciseVideo13;
            pauseSeconds = Dia18.restSeconds;
        }

        else if(dia19[0]){

            leftSpeech = Dia19.exerciseTitle12;
            title = Dia19.exerciseTitle13;
            description = Dia19.exerciseDesc13;
            gifUrl = Dia19.exerciseGif13;
            videoUrl = Dia19.exerciseVideo13;
            pauseSeconds = Dia19.restSeconds;
        }

        else if(dia20[0]){
            leftSpeech = Dia20.title12;
            title = Dia20.title13;
            description = Dia20.desc13;
            gifUrl = Dia20.gifUrl13;
            videoUrl = Dia20.videoUrl13;
            pauseSeconds = Dia20.restSeconds;
        }

        else if(dia21[0]){
            leftSpeech = Dia21.ex12Title;
            title = Dia21.ex13Title;
            description = Dia21.ex13Description;
            gifUrl = Dia21.ex13GifUrl;
            videoUrl = Dia21.ex13VideoUrl;
            pauseSeconds = Dia21.restSeconds;
        }

        else if(dia22[0]){
            leftSpeech = Dia22.title12;
            title = Dia22.title13;
            description = Dia22.desc13;
            gifUrl = Dia22.gif13;
            videoUrl = Dia22.video13;
            pauseSeconds = Dia22.restSeconds;
        }

        else if(dia23[0]){
            leftSpeech = Dia23.exerciseTitle12;
            title = Dia23.exerciseTitle13;
            description = Dia23.exerciseDesc13;
            gifUrl = Dia23.gifUrl13;
            videoUrl = Dia23.videoUrl13;
            pauseSeconds = Dia23.restSecs;
        }

        else if(dia24[0]){

            leftSpeech = Dia24.exercise12Title;
            title = Dia24.exercise13Title;
            description = Dia24.exercise13Desc;
            gifUrl = Dia24.exercise13Gif;
            videoUrl = Dia24.exercise13Video;
            pauseSeconds = Dia24.secondsRest;
        }

        else if(dia25[0]){
            leftSpeech = Dia25.exerciseTitle12;
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            pauseSeconds = Dia25.restSeconds;
        }

        else if(dia26[0]){

            leftSpeech = Dia26.exerciseTitle12;
            title = Dia26.exerciseTitle13;
            description = Dia26.exerciseDesc13;
            gifUrl = Dia26.exerciseGif13;
            videoUrl = Dia26.exerciseVideo13;
            pauseSeconds = Dia26.restSeconds;
        }

        else if(dia27[0]){

            leftSpeech = Dia27.exerciseTitle12;
            title = Dia27.exerciseTitle13;
            description = Dia27.exerciseDesc13;
            gifUrl = Dia27.exerciseGif13;
            videoUrl = Dia27.exerciseVideo13;
            pauseSeconds = Dia27.restSeconds;
        }
        else if(dia28[0]){
            leftSpeech = Dia28.exerciseTitle12;
            title = Dia28.exerciseTitle13;
            description = Dia28.exerciseDesc13;
            gifUrl = Dia28.exerciseGif13;
            videoUrl = Dia28.exerciseVideo13;
            pauseSeconds = Dia28.restSeconds;
        }


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(title);

        // Glide loads gifUrl into the GifImageView; the start and stop calls elsewhere in this
        // class drive the view's animation.
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(PauseFragment.this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = v.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon gets a fixed 100 px height whatever the screen
        // density.
        icon.getLayoutParams().height=100;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set instead of cancelling directly; the timer cancels itself on its
                // next tick, within about 100 ms. The four strings are passed to the detail
                // activity under the keys titulo, desc, gif and video.
                gifView.stopAnimation();
                timerStopped = true;
                Intent descIntent = new Intent(getContext(), DetailActCls.class);
                descIntent.putExtra("titulo", title);
                descIntent.putExtra("desc", description);
                descIntent.putExtra("gif", gifUrl);
                descIntent.putExtra("video", videoUrl);
                startActivity(descIntent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold the user's sound settings: voz for speech and pito for the
        // alert, both treated as on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The day's rest value must be a base-10 integer string, since Integer.parseInt throws
        // NumberFormatException on anything else.
        pauseSeconds2 = Integer.parseInt(pauseSeconds); //param cuenta atrás

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls toward 0 it empties from the
        // opposite side.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Initialised before any handler is attached, because every button and the first timer's
        // finish may call speak.
        speechHelper.init(getContext());
        /***
         * Cuenta atrás - usando enteros
         */
        final long START_TIME = pauseSeconds2*1000;
        // Ticks come every 100 ms; START_TIME is the rest length in milliseconds, so a 30 second
        // rest gives 30000.
        final long INTERVAL = 100;

        ImageView stop =  v.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses without touching remainingMillis, so resume can continue from the last
                // ticked value; sn_pause is spoken only when voz is on or unset.
                gifView.stopAnimation();
                timerStopped = true;
                if (prefs.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speech);
                }
            }
        });



        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags end up true; resume is the only handler that clears them again.
                timerStopped = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speech = leftSpeech;
                    speechHelper.speak(speech); }
                // Left opens ExerciseTimerFragment and announces leftSpeech, while right and the
                // end of the countdown open ExerciseFragment3 and announce title.
                ExerciseTimerFragment exerciseTimerFragment = new ExerciseTimerFragment();
                replaceFragment(exerciseTimerFragment);

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerStopped = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speech = title;
                    speechHelper.speak(speech); }
                ExerciseFragment3 ejercicioFragment3 = new ExerciseFragment3();
                replaceFragment(ejercicioFragment3);
            }
        });

        // Resume creates a new timer starting from remainingMillis. The held timer is cancelled
        // first, so only one keeps running, even if resume is pressed while a timer is still
        // active.
        ImageView reanudar = v.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sn_weiter prompt follows the same voz preference as the other spoken lines.
                if (prefs.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speech); }

                gifView.startAnimation();
                // Both flags are cleared before the new timer exists, so its first tick updates
                // the views instead of cancelling.
                timerStopped = false;
                navigating = false;
                // Continues from the last ticked value, while progress still divides by the full
                // rest length, so the bar resumes at the fill it had when stopped.
                final long NEW_START_TIME = remainingMillis;
                final long INTERVAL = 100;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(NEW_START_TIME, INTERVAL) {
                    @Override
                    public void onTick(long millisLeft) {
                        if (timerStopped) { cancel(); }
                        else if (navigating){ cancel(); }
                        else {
                            // Integer division truncates, so 29950 ms shows 29 and the label reads
                            // 0 during the final second.
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // With pauseSeconds2 = 30 the divisor is 300, so 30000 ms gives 100,
                            // 15000 ms gives 50 and 299 ms gives 0; the bar runs from 100 down to
                            // 0 over the rest.
                            int progress = (int)(millisLeft / (pauseSeconds2*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisLeft;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (timerStopped) {
                            return;
                        }
                        // Unlike the first timer's finish, this one plays no alert, speaks nothing
                        // and leaves the bar as the last tick set it before moving on.
                        ExerciseFragment3 ejercicioFragment3 = new ExerciseFragment3();
                        replaceFragment(ejercicioFragment3);
                    }
                };
                timer.start();
            }
        });

        // First countdown, started as soon as the view is built. A stop cancels it inside onTick,
        // and onFinish checks timerStopped, so a stop during the final interval still skips the
        // navigation.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(START_TIME, INTERVAL) {
            @Override
            public void onTick(long millisLeft) {
                if (timerStopped) { cancel(); }
                else if (navigating){ cancel(); }
                else {
                // Same tick work as the resume timer: label in whole seconds, progress scaled to 0
                // to 100, and the remaining time saved for a later resume.
                timerText.setText(String.valueOf(millisLeft / 1000));
                int progress = (int)(millisLeft / (pauseSeconds2*10));
                progressBar.setProgress(progress);
                remainingMillis = millisLeft;
                }
            }

            @Override
            public void onFinish() {
                if (timerStopped) {
                    return;
                }
                // The alert and the spoken title each follow their own preference, both on by
                // default.
                if (prefs.getBoolean("pito", true)) { AlertSound.playAlert(getContext()); }
                if (prefs.getBoolean("voz", true)) { String speech = title;
                    speechHelper.speak(speech); }
                // Cleared by hand because the last tick can leave a small value; with a 1 second
                // rest, a tick at 150 ms sets 15.
                progressBar.setProgress(0);
                ExerciseFragment3 ejercicioFragment3 = new ExerciseFragment3();
                replaceFragment(ejercicioFragment3);
            }
        };
        // Starts while onCreateView is still running, before the view is returned and attached, so
        // the rest begins counting at once.
        timer.start();
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Setting timerStopped makes the countdown cancel itself and skip navigation; after the
        // fragment comes back the count stays frozen until resume is pressed.
        gifView.stopAnimation();
        timerStopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause ran, the timer stays stopped and the label keeps its
        // last value.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation again, so the GIF also halts when the fragment is stopped without
        // onPause having stopped it first.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager. commit schedules
     * the change instead of running it at once, and the transaction is not added to the back
     * stack, so back does not return to this rest screen.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
