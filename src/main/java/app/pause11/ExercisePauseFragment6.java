/*
 * Shows a rest countdown between two exercises of a 28-day plan, choosing which day's exercise
 * data to show from flags stored in the "EstPlan3" preferences. onCreateView fills the fields from
 * the first day flag that is true, binds the title, animated GIF and buttons, then starts a
 * countdown whose ticks update a seconds label and a progress bar. The shared paused and
 * navigating flags let the buttons and onPause stop the countdown, which cancels itself on its
 * next tick; Continue builds a new countdown from remainingMillis. When a countdown ends unpaused,
 * or the user taps left or right, the fragment is replaced in the content_main container by
 * ExerciseFragment9 or ExerciseFragment10.
 */
package app.pause11;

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

import app.exercise27.ExerciseFragment10;
import app.exercise27.ExerciseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment6 extends Fragment {

    /**
     * Filled from the selected day's data. title, description, gifUrl and videoUrl describe the
     * exercise shown here, and leftSpeech is spoken only when the left button sends the user back
     * to ExerciseFragment9.
     */
    String gifUrl, title, description, videoUrl, leftSpeech;

    private TextView timerText;

    private GifImageView gifView;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private int pauseSeconds;
    /**
     * Rest length in seconds as text, later parsed into pauseSeconds. Because it is static, every
     * instance shares it and it keeps its last assigned value after this fragment is gone.
     */
    public static String pauseSecondsText;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running countdown checks it
     * on each tick and cancels itself, so setting it is the only way the countdown is stopped.
     */
    private boolean paused = false;
    /**
     * The most recently started countdown, kept so that starting another one can cancel it first.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons and cleared by Continue; it keeps onFinish from
     * navigating a second time after the user has already left.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last unpaused tick, which Continue resumes from. It stays 0 until
     * the first tick, so a Continue pressed before any tick starts a zero-length countdown.
     */
    private long remainingMillis = 0;

    public ExercisePauseFragment6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day flags live in their own private file, separate from the default preferences read
        // further down. dia01 defaults to true and the others to false, so with nothing stored day
        // 1 is shown.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        boolean[] dia1 = {sharedPreferences.getBoolean("dia01", true)};
        boolean[] dia2 = {sharedPreferences.getBoolean("dia02", false)};
        boolean[] dia3 = {sharedPreferences.getBoolean("dia03", false)};
        boolean[] dia4 = {sharedPreferences.getBoolean("dia04", false)};
        boolean[] dia5 = {sharedPreferences.getBoolean("dia05", false)};
        boolean[] dia6 = {sharedPreferences.getBoolean("dia06", false)};
        boolean[] dia7 = {sharedPreferences.getBoolean("dia07", false)};
        boolean[] dia8 = {sharedPreferences.getBoolean("dia08", false)};
        boolean[] dia9 = {sharedPreferences.getBoolean("dia09", false)};
        boolean[] dia10 = {sharedPreferences.getBoolean("dia10", false)};
        boolean[] dia11 = {sharedPreferences.getBoolean("dia11", false)};
        boolean[] dia12 = {sharedPreferences.getBoolean("dia12", false)};
        boolean[] dia13 = {sharedPreferences.getBoolean("dia13", false)};
        boolean[] dia14 = {sharedPreferences.getBoolean("dia14", false)};
        boolean[] dia15 = {sharedPreferences.getBoolean("dia15", false)};
        boolean[] dia16 = {sharedPreferences.getBoolean("dia16", false)};
        boolean[] dia17 = {sharedPreferences.getBoolean("dia17", false)};
        boolean[] dia18 = {sharedPreferences.getBoolean("dia18", false)};
        boolean[] dia19 = {sharedPreferences.getBoolean("dia19", false)};
        boolean[] dia20 = {sharedPreferences.getBoolean("dia20", false)};
        boolean[] dia21 = {sharedPreferences.getBoolean("dia21", false)};
        boolean[] dia22 = {sharedPreferences.getBoolean("dia22", false)};
        boolean[] dia23 = {sharedPreferences.getBoolean("dia23", false)};
        boolean[] dia24 = {sharedPreferences.getBoolean("dia24", false)};
        boolean[] dia25 = {sharedPreferences.getBoolean("dia25", false)};
        boolean[] dia26 = {sharedPreferences.getBoolean("dia26", false)};
        boolean[] dia27 = {sharedPreferences.getBoolean("dia27", false)};
        boolean[] dia28 = {sharedPreferences.getBoolean("dia28", false)};

        // Only the first true flag counts, checked from day 1 to day 28; while dia01 is true,
        // later days are never reached even if their flags are set. If no flag is true nothing is
        // assigned: the instance fields stay null and the static pauseSecondsText keeps its
        // earlier value, null if never set, which makes the parseInt below throw.
        if (dia1[0]) {
            leftSpeech = Dia01.exerciseTitle7;
            title = Dia01.exerciseTitle8;
            description = Dia01.exerciseDesc8;
            gifUrl = Dia01.exerciseGif8;
            videoUrl = Dia01.exerciseVideo8;
            pauseSecondsText = Dia01.restSeconds;
        } else if (dia2[0]) {
            // Each branch fills the same six roles; only the member names inside each day class
            // differ.
            leftSpeech = Dia02.title07;
            title = Dia02.title08;
            description = Dia02.desc08;
            gifUrl = Dia02.gif08;
            videoUrl = Dia02.video08;
            pauseSecondsText = Dia02.secsRest;
        } else if (dia3[0]) {
            leftSpeech = Dia03.exerciseTitle7;
            title = Dia03.exerciseTitle8;
            description = Dia03.exerciseDesc8;
            gifUrl = Dia03.exerciseGif8;
            videoUrl = Dia03.exerciseVideo8;
            pauseSecondsText = Dia03.restSeconds;
        } else if (dia4[0]) {
            leftSpeech = Dia04.exercise7Title;
            title = Dia04.exercise8Title;
            description = Dia04.exercise8Desc;
            gifUrl = Dia04.exercise8Gif;
            videoUrl = Dia04.exercise8Video;
            pauseSecondsText = Dia04.restSeconds;
        } else if (dia5[0]) {
            leftSpeech = Dia05.title07;
            title = Dia05.title08;
            description = Dia05.desc08Text;
            gifUrl = Dia05.gif08Url;
            videoUrl = Dia05.video08Url;
            pauseSecondsText = Dia05.restSeconds;
        } else if (dia6[0]) {
            leftSpeech = Dia06.exerciseTitle07;
            title = Dia06.exerciseTitle08;
            description = Dia06.exerciseDesc08;
            gifUrl = Dia06.exerciseGifUrl08;
            videoUrl = Dia06.exerciseVideoUrl08;
            pauseSecondsText = Dia06.restSeconds;
        } else if (dia7[0]) {
            leftSpeech = Dia07.exerciseTitle7;
            title = Dia07.exerciseTitle8;
            description = Dia07.exerciseDesc8;
            gifUrl = Dia07.exerciseGif8;
            videoUrl = Dia07.exerciseVideo8;
            pauseSecondsText = Dia07.restSecs;
        } else if (dia8[0]) {
            leftSpeech = Dia08.title7;
            title = Dia08.title8;
            description = Dia08.description8;
            gifUrl = Dia08.gifName8;
            videoUrl = Dia08.videoName8;
            pauseSecondsText = Dia08.restTimeRest;
        } else if (dia9[0]) {
            leftSpeech = Dia09.exercise07Title;
            title = Dia09.exercise08Title;
            description = Dia09.exercise08Desc;
            gifUrl = Dia09.exercise08Gif;
            videoUrl = Dia09.exercise08Video;
            pauseSecondsText = Dia09.restSeconds;
        } else if (dia10[0]) {
            leftSpeech = Dia10.title7;
            title = Dia10.title8;
            description = Dia10.desc8;
            gifUrl = Dia10.gif8;
            videoUrl = Dia10.video8;
            pauseSecondsText = Dia10.restSeconds;
        } else if (dia11[0]) {
            leftSpeech = Dia11.title07;
            title = Dia11.title08;
            description = Dia11.desc08;
            gifUrl = Dia11.gifPath08;
            videoUrl = Dia11.video08;
            pauseSecondsText = Dia11.restSeconds;
        } else if (dia12[0]) {
            leftSpeech = Dia12.exerciseTitle7;
            title = Dia12.exerciseTitle8;
            description = Dia12.exerciseDesc8;
            gifUrl = Dia12.exerciseGif8;
            videoUrl = Dia12.exerciseVideo8;
            pauseSecondsText = Dia12.restSeconds;
        } else if (dia13[0]) {
            leftSpeech = Dia13.ex07Title;
            title = Dia13.ex08Title;
            description = Dia13.ex08Desc;
            gifUrl = Dia13.ex08Gif;
            videoUrl = Dia13.ex08Video;
            pauseSecondsText = Dia13.restSeconds;
        } else if (dia14[0]) {
            leftSpeech = Dia14.ex7Title;
            title = Dia14.ex8Title;
            description = Dia14.ex8Desc;
            gifUrl = Dia14.ex8Gif;
            videoUrl = Dia14.ex8Video;
            pauseSecondsText = Dia14.restSeconds;
        } else if (dia15[0]) {
            leftSpeech = Dia15.title7;
            title = Dia15.title8;
            description = Dia15.desc8;
            gifUrl = Dia15.gif8;
            videoUrl = Dia15.video8;
            pauseSecondsText = Dia15.restSeconds;
        } else if (dia16[0]) {
            leftSpeech = Dia16.title7;
            title = Dia16.title8;
            description = Dia16.desc8;
            gifUrl = Dia16.gif8;
            videoUrl = Dia16.video8;
            pauseSecondsText = Dia16.restSeconds;
        } else if (dia17[0]) {
            leftSpeech = Dia17.exercise07Title;
            title = Dia17.exercise08Title;
            description = Dia17.exercise08Desc;
            gifUrl = Dia17.exercise08Gif;
            videoUrl = Dia17.exercise08Video;
            pauseSecondsText = Dia17.restSeconds;
        } else if (dia18[0]) {
            leftSpeech = Dia18.exercise7Title;
            title = Dia18.exercise8Title;
            description = Dia18.exercise8Desc;
            gifUrl = Dia18.exercise8Gif;
            videoUrl = Dia18.exercise8Video;
            pauseSecondsText = Dia18.restSeconds;
        } else if (dia19[0]) {
            leftSpeech = Dia19.title7;
            title = Dia19.title8;
            description = Dia19.desc8;
            gifUrl = Dia19.gifUrl8;
            videoUrl = Dia19.videoKey8;
            pauseSecondsText = Dia19.restSecs;
        } else if (dia20[0]) {
            leftSpeech = Dia20.exerciseTitle7;
            title = Dia20.exerciseTitle8;
            description = Dia20.exerciseDesc8;
            gifUrl = Dia20.exerciseGif8;
            videoUrl = Dia20.exerciseVideo8;
            pauseSecondsText = Dia20.restSeconds;
        } else if (dia21[0]) {
            leftSpeech = Dia21.exerciseTitle07;
            title = Dia21.exerciseTitle08;
            description = Dia21.exerciseDesc08;
            gifUrl = Dia21.exerciseGif08;
            videoUrl = Dia21.exerciseVideo08;
            pauseSecondsText = Dia21.restDurationSecs;
        } else if (dia22[0]) {
            leftSpeech = Dia22.exercise7Title;
            title = Dia22.exercise8Title;
            description = Dia22.exercise8Desc;
            gifUrl = Dia22.exercise8Gif;
            videoUrl = Dia22.exercise8Video;
            pauseSecondsText = Dia22.restSeconds;
        } else if (dia23[0]) {
            leftSpeech = Dia23.exercise7Title;
            title = Dia23.exercise8Title;
            description = Dia23.exercise8Description;
            gifUrl = Dia23.exercise8Gif;
            videoUrl = Dia23.exercise8Video;
            pauseSecondsText = Dia23.restSeconds;
        } else if (dia24[0]) {
            leftSpeech = Dia24.ex7Title7;
            title = Dia24.ex8Title8;
            description = Dia24.ex8Desc8;
            gifUrl = Dia24.ex8Gif8;
            videoUrl = Dia24.ex8Video8;
            pauseSecondsText = Dia24.restSeconds1;
        } else if (dia25[0]) {
            leftSpeech = Dia25.exerciseTitle07;
            title = Dia25.exerciseTitle08;
            description = Dia25.exerciseDesc08;
            gifUrl = Dia25.exerciseGif08;
            videoUrl = Dia25.exerciseVideo08;
            pauseSecondsText = Dia25.restSeconds;
        } else if (dia26[0]) {
            leftSpeech = Dia26.exercise7Title;
            title = Dia26.exercise8Title;
            description = Dia26.exercise8Desc;
            gifUrl = Dia26.exercise8Gif;
            videoUrl = Dia26.exercise8Video;
            pauseSecondsText = Dia26.restSeconds;
        } else if (dia27[0]) {
            leftSpeech = Dia27.exerciseTitle7;
            title = Dia27.exerciseTitle8;
            description = Dia27.exerciseDesc8;
            gifUrl = Dia27.gifUrl8;
            videoUrl = Dia27.videoUrl8;
            pauseSecondsText = Dia27.restSeconds;
        } else if (dia28[0]) {
            leftSpeech = Dia28.exerciseTitle7;
            title = Dia28.exerciseTitle8;
            description = Dia28.exerciseDesc8;
            gifUrl = Dia28.exerciseGifUrl8;
            videoUrl = Dia28.exerciseVideoUrl8;
            pauseSecondsText = Dia28.restSeconds;
        }

        TextView tTtitle = rootView.findViewById(R.id.titulo);
        tTtitle.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GIF view; the start and stop calls in the listeners and
        // lifecycle methods act on this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ex = rootView.findViewById(R.id.ejer8);
        ex.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red tint.
        ex.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, not dp, so the icon's on-screen size varies with
        // screen density.
        ex.getLayoutParams().height = 100;

        // Copies taken after the day selection. The info listener captures these, and Java only
        // lets anonymous classes capture locals that are effectively final.
        String title1 = title;
        String description1 = description;
        String gifUrl2 = gifUrl;
        String videoUrl3 = videoUrl;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and setting paused also halts the countdown at its next
                // tick, so the rest does not run out while the detail screen is open; Continue
                // must be pressed to resume.
                gifView.stopAnimation();
                paused = true;
                // The extras use the keys titulo, desc, gif and video, which the detail activity
                // has to read under the same names.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title1);
                intent.putExtra("desc", description1);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl3);

                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Default preferences hold the sound settings: voz turns spoken prompts on and pito the
        // end-of-rest alert, and both count as true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the text is null or not a plain integer; "30", for
        // example, gives 30.
        pauseSeconds = Integer.parseInt(pauseSecondsText);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it shrinks toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // pauseSeconds * 1000 is computed in int arithmetic before being widened to long; a 30
        // second pause gives 30000 ms.
        long millisInFuture = pauseSeconds * 1000;

        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only sets the flag; the countdown cancels itself on its next tick, within
                // the 100 ms interval, leaving remainingMillis at the last value shown.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String snPausa = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(snPausa);
                }

            }
        });

        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace so that the running countdown cancels
                // itself and its onFinish does not navigate as well.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(leftSpeech);
                }
                replaceFragment(new ExerciseFragment9());
            }
        });

        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the same title the first countdown's onFinish would have spoken, then
                    // moves on to ExerciseFragment10.
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseFragment10());
            }
        });

        ImageView imageViewCont = rootView.findViewById(R.id.continuar);
        imageViewCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(snWeiter);
                }
                // Restarts the GIF and clears both flags so that the checks in the new countdown
                // let it run.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Resuming from the saved value instead of pauseSeconds continues the rest from
                // where it stopped.
                long countdownTime = remainingMillis; // Use the remaining countdown time

                // Each press of Continue creates a new timer. An earlier timer that is still
                // running is cancelled first, so two cannot run at once even if
                // Continue is pressed again without pausing.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(countdownTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The check runs on every tick because pause never cancels the timer from
                        // outside. onFinish also returns early while either flag is set.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full pause length, so the bar picks up at the
                            // same fraction: with a 30 second pause and 12000 ms left, 12000 / 300
                            // gives 40.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining countdown time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Unlike the first countdown, this end path plays no alert, speaks nothing
                        // and leaves the bar at its last value before replacing the fragment.
                        replaceFragment(new ExerciseFragment10());
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
            }
        });

        // The first countdown covers the whole pause and ticks every 100 ms.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Integer division floors, so 2900 ms shows as 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the pause still left on a 0 to 100 scale: with a 30
                    // second pause, 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining countdown time
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returning here keeps a countdown that ends after a pause or a left or right tap
                // from beeping, speaking or navigating.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Sets the bar to 0 because the last tick can leave it at a small nonzero value.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment10());
            }
        };
        // Cancelling any earlier countdown first means a second onCreateView call on this instance
        // cannot leave two countdowns running.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        // Setting paused makes the countdown cancel on its next tick, and nothing clears the flag
        // on resume, so when the user returns the rest stays stopped until Continue is pressed. It
        // also makes both onFinish handlers return early, so no fragment transaction is committed
        // after the fragment has paused.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the GIF animates each time the fragment becomes visible,
        // even while the countdown stays paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible; onStart restarts it.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Uses the parent fragment manager, so the swap takes place in the content_main container
        // that hosts this fragment. The transaction is not added to the back stack, and commit
        // applies it asynchronously.
        FragmentTransaction t = getParentFragmentManager().beginTransaction();

        t.replace(R.id.content_main, fragment);
        t.commit();
    }

}
