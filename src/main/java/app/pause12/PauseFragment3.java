/*
 * Runs a rest countdown between the first and second exercise of the current day of a 28-day plan,
 * and shows the upcoming exercise's title and GIF. onCreateView picks the day from flags in the
 * "EstPlan4" preferences, wires the pause, continue, previous, next and details controls, then
 * starts a countdown of pauseDuration seconds. The pause, previous, next and details handlers and
 * onPause do not cancel the timer. They set the shared paused and skipped fields, and each tick of
 * the running timer checks those fields and cancels itself. remainingMillis, saved on each active
 * tick, lets the continue button start a new timer from where the last one stopped. When a
 * countdown ends undisturbed, showFragment replaces this fragment with ExerciseFragment6.
 */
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

import app.exercise31.ExerciseFragment;
import app.exercise31.ExerciseFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

import com.bumptech.glide.Glide;

public class PauseFragment3 extends Fragment {

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor must stay public and empty of required work.
     */
    public PauseFragment3() {
    }
    /**
     * Static, so one value is shared by every instance and readable from other classes. It holds
     * the rest length in seconds as text, copied from the chosen day class. If no day flag
     * matches, it keeps whatever an earlier instance stored.
     */
    public static String pauseDuration ;
    /**
     * Created and initialised in onCreateView. It is used by the click handlers and by the first
     * timer's onFinish, but only while the "voz" preference is true.
     */
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Set by the pause button, the details area, the previous and next buttons and onPause. Only
     * the continue button clears it. Every tick and onFinish read it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the previous and next buttons and cleared by continue. It keeps a timer's onFinish
     * from replacing the fragment again after one of those buttons has already navigated away.
     */
    private boolean skipped = false;
    /**
     * The remaining time reported by the last active tick. It starts at 0 and is the length of
     * each timer that continue creates.
     */
    private long remainingMillis = 0;
    /**
     * The parsed form of pauseDuration. It is used both for the first timer's length and as the
     * scale for the progress value.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * The title of the day's first exercise, spoken when the previous button is pressed. The
     * fields below describe the upcoming second exercise and are shown here or passed to the
     * detail screen.
     */
    String previousText;
    String gifUrl;
    String title;
    String description;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds one completion flag per day. dia01 defaults to true, so with no saved flags the
        // chain below uses day 1.
        SharedPreferences planPreferences = this.getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // Each one-element array is read only once, in the if-else chain below, and nothing writes
        // to it afterwards.
        final boolean[] dia01 = {planPreferences.getBoolean("dia01", true)};
        final boolean[] dia02 = {planPreferences.getBoolean("dia02", false)};
        final boolean[] dia03 = {planPreferences.getBoolean("dia03", false)};
        final boolean[] dia04 = {planPreferences.getBoolean("dia04", false)};
        final boolean[] dia05 = {planPreferences.getBoolean("dia05", false)};
        final boolean[] dia06 = {planPreferences.getBoolean("dia06", false)};
        final boolean[] dia07 = {planPreferences.getBoolean("dia07", false)};
        final boolean[] dia08 = {planPreferences.getBoolean("dia08", false)};
        final boolean[] dia09 = {planPreferences.getBoolean("dia09", false)};
        final boolean[] dia10 = {planPreferences.getBoolean("dia10", false)};
        final boolean[] dia11 = {planPreferences.getBoolean("dia11", false)};
        final boolean[] dia12 = {planPreferences.getBoolean("dia12", false)};
        final boolean[] dia13 = {planPreferences.getBoolean("dia13", false)};
        final boolean[] dia14 = {planPreferences.getBoolean("dia14", false)};
        final boolean[] dia15 = {planPreferences.getBoolean("dia15", false)};
        final boolean[] dia16 = {planPreferences.getBoolean("dia16", false)};
        final boolean[] dia17 = {planPreferences.getBoolean("dia17", false)};
        final boolean[] dia18 = {planPreferences.getBoolean("dia18", false)};
        final boolean[] dia19 = {planPreferences.getBoolean("dia19", false)};
        final boolean[] dia20 = {planPreferences.getBoolean("dia20", false)};
        final boolean[] dia21 = {planPreferences.getBoolean("dia21", false)};
        final boolean[] dia22 = {planPreferences.getBoolean("dia22", false)};
        final boolean[] dia23 = {planPreferences.getBoolean("dia23", false)};
        final boolean[] dia24 = {planPreferences.getBoolean("dia24", false)};
        final boolean[] dia25 = {planPreferences.getBoolean("dia25", false)};
        final boolean[] dia26 = {planPreferences.getBoolean("dia26", false)};
        final boolean[] dia27 = {planPreferences.getBoolean("dia27", false)};
        final boolean[] dia28 = {planPreferences.getBoolean("dia28", false)};
        // Take the exercise data of the first plan day whose flag is set
        {
            if (dia01[0]) {
                previousText = Dia01.exercise1Title;
                title = Dia01.exercise2Title;
                description = Dia01.exercise2Desc;
                gifUrl = Dia01.exercise2Gif;
                videoUrl = Dia01.exercise2Video;
                // The day classes name their fields differently, so every branch maps its own
                // names onto the same six fields.
                pauseDuration = Dia01.restSeconds;
            } else if (dia02[0]) {
                previousText = Dia02.exercise01Title;
                title = Dia02.exercise02Title;
                description = Dia02.exercise02Desc;
                gifUrl = Dia02.exercise02Gif;
                videoUrl = Dia02.exercise02Video;
                pauseDuration = Dia02.restSeconds;
            } else if (dia03[0]) {
                previousText = Dia03.title01;
                title = Dia03.title02;
                description = Dia03.desc02;
                gifUrl = Dia03.gif02;
                videoUrl = Dia03.video02;
                pauseDuration = Dia03.restSeconds;
            } else if (dia04[0]) {
                previousText = Dia04.exerciseTitle01;
                title = Dia04.exerciseTitle02;
                description = Dia04.exerciseDesc02;
                gifUrl = Dia04.exerciseGif02;
                videoUrl = Dia04.exerciseVideo02;
                pauseDuration = Dia04.restSeconds;
            } else if (dia05[0]) {
                previousText = Dia05.title1;
                title = Dia05.title2;
                description = Dia05.desc2;
                gifUrl = Dia05.gif2;
                videoUrl = Dia05.video2;
                pauseDuration = Dia05.secsRest;
            } else if (dia06[0]) {
                previousText = Dia06.titleEx1;
                title = Dia06.titleEx2;
                description = Dia06.descEx2;
                gifUrl = Dia06.gifEx2;
                videoUrl = Dia06.videoEx2;
                pauseDuration = Dia06.restSeconds;
            } else if (dia07[0]) {
                previousText = Dia07.title01;
                title = Dia07.title02;
                description = Dia07.desc02;
                gifUrl = Dia07.gif02;
                videoUrl = Dia07.video02;
                pauseDuration = Dia07.restSeconds;
            } else if (dia08[0]) {
                previousText = Dia08.title01;
                title = Dia08.title02;
                description = Dia08.desc02;
                gifUrl = Dia08.gif02;
                videoUrl = Dia08.video02;
                pauseDuration = Dia08.timeRest;
            } else if (dia09[0]) {
                previousText = Dia09.title01;
                title = Dia09.title02;
                description = Dia09.desc02;
                gifUrl = Dia09.gif02;
                videoUrl = Dia09.video02;
                pauseDuration = Dia09.restSeconds;
            } else if (dia10[0]) {
                previousText = Dia10.exercise01Title;
                title = Dia10.exercise02Title;
                description = Dia10.exercise02Desc;
                gifUrl = Dia10.exercise02Gif;
                videoUrl = Dia10.exercise02Video;
                pauseDuration = Dia10.restSeconds;
            } else if (dia11[0]) {
                previousText = Dia11.title1;
                title = Dia11.title2;
                description = Dia11.desc2;
                gifUrl = Dia11.gif2Url;
                videoUrl = Dia11.video2Url;
                pauseDuration = Dia11.secs15;
            } else if (dia12[0]) {
                previousText = Dia12.ex1Title;
                title = Dia12.ex2Title;
                description = Dia12.ex2Desc;
                gifUrl = Dia12.ex2Gif;
                videoUrl = Dia12.ex2Video;
                pauseDuration = Dia12.restSeconds;
            } else if (dia13[0]) {
                previousText = Dia13.title01;
                title = Dia13.title02;
                description = Dia13.desc02;
                gifUrl = Dia13.gif02;
                videoUrl = Dia13.video02;
                pauseDuration = Dia13.restSeconds;
            } else if (dia14[0]) {
                previousText = Dia14.exerciseTitle1;
                title = Dia14.exerciseTitle2;
                description = Dia14.exerciseDesc2;
                gifUrl = Dia14.exerciseGif2;
                videoUrl = Dia14.exerciseVideo2;
                pauseDuration = Dia14.restSeconds;
            } else if (dia15[0]) {
                previousText = Dia15.exerciseTitle1;
                title = Dia15.exerciseTitle2;
                description = Dia15.exerciseDesc2;
                gifUrl = Dia15.exerciseGif2;
                videoUrl = Dia15.exerciseVideo2;
                pauseDuration = Dia15.restSeconds;
            } else if (dia16[0]) {
                previousText = Dia16.exerciseTitle1;
                title = Dia16.exerciseTitle2;
                description = Dia16.exerciseDesc2;
                gifUrl = Dia16.exerciseGif2;
                videoUrl = Dia16.exerciseVideo2;
                pauseDuration = Dia16.restTimeSecs;
            } else if (dia17[0]) {
                previousText = Dia17.exerciseTitle01;
                title = Dia17.exerciseTitle02;
                description = Dia17.exerciseDesc02;
                gifUrl = Dia17.gifUrl02;
                videoUrl = Dia17.videoUrl02;
                pauseDuration = Dia17.restSeconds;
            } else if (dia18[0]) {
                previousText = Dia18.exerciseTitle1;
                title = Dia18.exerciseTitle2;
                description = Dia18.exerciseDesc2;
                gifUrl = Dia18.exerciseGif2;
                videoUrl = Dia18.exerciseVideo2;
                pauseDuration = Dia18.restSeconds;
            } else if (dia19[0]) {
                previousText = Dia19.title01;
                title = Dia19.title02;
                description = Dia19.desc02;
                gifUrl = Dia19.gif02;
                videoUrl = Dia19.video02;
                pauseDuration = Dia19.restSeconds;
            } else if (dia20[0]) {
                previousText = Dia20.exerciseTitle1;
                title = Dia20.exerciseTitle2;
                description = Dia20.exerciseDesc2;
                gifUrl = Dia20.exerciseGif2;
                videoUrl = Dia20.exerciseVideo2;
                pauseDuration = Dia20.restSecs;
            } else if (dia21[0]) {
                previousText = Dia21.exercise01Title;
                title = Dia21.exercise02Title;
                description = Dia21.exercise02Desc;
                gifUrl = Dia21.exercise02Gif;
                videoUrl = Dia21.exercise02Video;
                pauseDuration = Dia21.restSeconds;
            } else if (dia22[0]) {
                previousText = Dia22.exerciseTitle01;
                title = Dia22.exerciseTitle02;
                description = Dia22.exerciseDesc02;
                gifUrl = Dia22.exerciseGifUrl02;
                videoUrl = Dia22.exerciseVideoId02;
                pauseDuration = Dia22.restSeconds;
            } else if (dia23[0]) {
                previousText = Dia23.exerciseTitle1;
                title = Dia23.exerciseTitle2;
                description = Dia23.exerciseDesc2;
                gifUrl = Dia23.exerciseGif2;
                videoUrl = Dia23.exerciseVideo2;
                pauseDuration = Dia23.restSeconds;
            } else if (dia24[0]) {
                previousText = Dia24.exerciseTitle01;
                title = Dia24.exerciseTitle02;
                description = Dia24.exerciseDesc02;
                gifUrl = Dia24.exerciseGif02;
                videoUrl = Dia24.exerciseVideo02;
                pauseDuration = Dia24.restSeconds;
            } else if (dia25[0]) {
                previousText = Dia25.exerciseTitle1;
                title = Dia25.exerciseTitle2;
                description = Dia25.exerciseDesc2;
                gifUrl = Dia25.exerciseGif2;
                videoUrl = Dia25.exerciseVideo2;
                pauseDuration = Dia25.restSeconds;
            } else if (dia26[0]) {
                previousText = Dia26.exerciseTitle1;
                title = Dia26.exerciseTitle2;
                description = Dia26.exerciseDesc2;
                gifUrl = Dia26.exerciseGif2;
                videoUrl = Dia26.exerciseVideo2;
                pauseDuration = Dia26.restSeconds;
            } else if (dia27[0]) {
                previousText = Dia27.titleEx01;
                title = Dia27.titleEx02;
                description = Dia27.descEx02;
                gifUrl = Dia27.gifEx02;
                videoUrl = Dia27.videoEx02;
                pauseDuration = Dia27.restSeconds;
            } else {
                // If dia28 is false too, none of the six fields is assigned. The instance fields
                // stay null, and the static pauseDuration keeps its previous value.
                if (dia28[0]) {
                    previousText = Dia28.ejer1;
                    title = Dia28.ejer2;
                    description = Dia28.desc2;
                    gifUrl = Dia28.gif2;
                    videoUrl = Dia28.video2;
                    pauseDuration = Dia28.restSeconds;
                }
            }
        }


        TextView Titulo = (TextView) view.findViewById(R.id.titulo);
        Titulo.setText(title);
        gifView= (GifImageView)view.findViewById(R.id.gifImageView);

        // Glide is bound to this fragment, so the GIF load is tied to the fragment's lifecycle.
        // GifImageView's own animation is started and stopped separately in onStart, onStop and
        // the handlers.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and alpha but replaces its colours with color_rojo_dark.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // The height is in pixels, not dp. The view is not laid out yet, so the changed params
        // object is used in its first layout pass.
        params.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details sets paused, so the running timer cancels itself on its next tick.
        // The countdown stays stopped after returning until continue is pressed, because onStart
        // does not clear paused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The extra keys "titulo", "desc", "gif" and "video" must match the keys the
                // detail activity reads.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        TextView Pausa = (TextView) view.findViewById(R.id.textPausa);
        Pausa.setText(R.string.preparate);


        // The default preferences hold the "voz" speech switch and the "pito" alert-sound switch.
        // Both are read with a default of true.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when pauseDuration is null or not a whole
        // number. For example, "15" gives 15.
        pauseSeconds = Integer.parseInt(pauseDuration);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the direction in which the bar appears to fill and
        // drain.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker =  new SpeechHelper();
        // init runs before any handler or timer can call speak, since every speak call happens
        // later, in callbacks.
        speaker.init(getContext());

        ImageView pauseBtn = (ImageView) view.findViewById(R.id.pausa);
        // Only the flag and the GIF change here. remainingMillis keeps the value from the last
        // tick, and continue resumes from it.
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if(preferences.getBoolean("voz", true)) {
                    String resultPause = getResources().getString(R.string.sn_pause);
                    speaker.speak(resultPause);
                }
            }
        });

        ImageView btnL = (ImageView) view.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel itself, and makes any onFinish return
        // without navigating. The previous exercise's title is spoken, then ExerciseFragment takes
        // this fragment's place.
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;;
                skipped = true;
                if(preferences.getBoolean("voz", true)) {
                    String resultLeft = previousText;
                    speaker.speak(resultLeft);
                }
                showFragment(new ExerciseFragment());
            }
        });

        ImageView btnR = (ImageView) view.findViewById(R.id.right);
        // Same flag handling as the previous button, but the upcoming exercise's title is spoken
        // and ExerciseFragment6 is shown at once instead of waiting for the countdown.
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String resultRight = title;
                    speaker.speak(resultRight);
                }
                showFragment(new ExerciseFragment6());
            }
        });

        ImageView btnR2 = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags before the new timer starts, so its first tick does not cancel it.
        btnR2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz", true)) {
                    String resultD = getResources().getString(R.string.sn_weiter);
                    speaker.speak(resultD);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resume the countdown from where it was stopped
                long millisInFuture  = remainingMillis;
                // A new timer is created on every continue press, after cancelling the one held in
                // timer. Pressing continue twice without pausing leaves one timer to reach
                // onFinish and replace the fragment.
                if (timer != null) {
                    timer.cancel();
                }
                // Example: paused with 7300 ms left and pauseSeconds 15. The new timer runs 7300
                // ms, and its first progress value is 7300 / 150 = 48, so the bar continues from
                // where it stopped rather than refilling.
                timer = new TickCountdownTimer(millisInFuture, 100) {

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and does not zero the progress bar before navigating.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseFragment6());
                    }

                    @Override
                    public void onTick(long remainingMillisTime) {

                        // The pause and skip handlers do not cancel a timer directly. It checks
                        // the shared flags on each tick and cancels itself, so a pause or skip
                        // takes effect within one 100 ms tick.
                        if ((paused) || (skipped)) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14950 ms shows as "14".
                            timerText.setText(String.valueOf(remainingMillisTime / 1000));
                            // The divisor pauseSeconds * 10 maps the full rest length to 100. With
                            // 15 seconds, 15000 / 150 = 100 and 7500 / 150 = 50.
                            int progress = (int) (remainingMillisTime / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved only on active ticks, so after a pause this holds the time at
                            // the last tick before the stop.
                            remainingMillis = remainingMillisTime;
                        }
                    }
                };
                timer.start();
            }
        });

        // pauseSeconds * 1000 is computed as an int and then widened to long. For example, 15
        // gives 15000 ms.
        long millisInFuture  = pauseSeconds * 1000;
        // timer can already be set if onCreateView runs again on the same instance, and cancelling
        // it keeps the old countdown from also reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                // A pause or skip that arrives between the last tick and the finish still stops
                // navigation here.
                if (paused || skipped) {
                    return;
                }
                // The alert sound and the spoken title of the next exercise both come before the
                // fragment swap, each gated by its own preference.
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String resultRight = title;
                    speaker.speak(resultRight);
                }
                // The last tick can leave a small value behind. For example, 150 ms remaining with
                // pauseSeconds 15 gives 1, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                // Only the undisturbed end of the first countdown reaches this call. Continue
                // timers navigate from their own onFinish.
                showFragment(new ExerciseFragment6());
            }

            @Override
            public void onTick(long remainingMillisTime) {

                if ((paused) || (skipped)) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(remainingMillisTime / 1000));
                    int progress = (int) (remainingMillisTime / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = remainingMillisTime;
                }
            }
        };
        timer.start();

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
        // Restarts only the GIF. paused is not cleared, so the countdown waits for the continue
        // button.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF animation while the fragment is not visible. onStart starts it again when
        // the fragment returns.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever occupies the content_main container in the parent fragment manager. commit
     * schedules the transaction rather than running it at once, so code after a call to this
     * method still runs on this fragment.
     */
    public void showFragment(Fragment fragmentClase) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragmentClase);
        transaction.commit();
    }

}
