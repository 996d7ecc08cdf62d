/*
 * Shows a timed pause screen. It reads the 28 flags dia01..dia28 from the "EstPlan2" preferences
 * and copies titles, an image URL, a video URL and a rest length from the class that matches the
 * first true flag. A TickCountdownTimer then counts down that rest. Its callbacks check the shared
 * paused and leaving flags: buttons and onPause set these flags to halt the count, and the
 * continue button starts a fresh timer from remainingMillis, the value saved on the last tick.
 * When a count ends without being halted, or left or right is tapped, replaceFragment swaps
 * ExerciseFragment3 or ExerciseFragment4 into content_main.
 */
package app.pause8;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment3;
import app.exercise21.ExerciseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Keeps all its state in fields, so the click listeners and timer callbacks created in
 * onCreateView read and write the same values.
 */
public class ExercisePauseFragment3 extends Fragment {
    /**
     * Glide fills this view. onStart, onStop, onPause and the pause, help and continue buttons
     * start and stop its animation.
     */
    private GifImageView gifView;

    /**
     * The pause, help, left and right buttons and onPause set this flag, and only the continue
     * button clears it. While it is true, every timer callback returns without updating the screen
     * or navigating.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started countdown. The old one is cancelled before a new one is
     * assigned.
     */
    private TickCountdownTimer timer;
    /**
     * Left and right set this flag just before navigating, so a timer that fires during the
     * transaction returns instead of replacing the fragment again.
     */
    private boolean leaving = false;

    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Parsed from durationText. The first timer uses it for its length, and both timers divide by
     * it when scaling progress, so progress stays relative to the full rest even after a resume.
     */
    private int durationSeconds;
    /**
     * Static, so the value is shared by every instance of this class and outlives any single
     * fragment.
     */
    public static String durationText;

    private SpeechHelper voice = null;

    /**
     * Milliseconds left at the latest tick of whichever timer ran last, and the starting point for
     * the continue button's timer. It starts at 0.
     */
    private long remainingMillis = 0;

    /**
     * Default shared preferences, read for the "voz" and "pito" switches. Both count as on when
     * nothing is stored.
     */
    private SharedPreferences prefs;

    /**
     * Chosen in onCreateView. The left button speaks prevText, while the right button and the end
     * of the first countdown speak title.
     */
    String gifUrl, videoUrl, title, description, prevText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // DATOS DE LOS EJERCICIOS ***********************

        SharedPreferences settings = getActivity ().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array, and only element 0 is ever read. dia01 defaults
        // to true and the others to false, so with nothing stored the dia01 branch is taken.
        boolean dia01[] = {settings.getBoolean("dia01", true)};
        boolean dia02[] = {settings.getBoolean("dia02", false)};
        boolean dia03[] = {settings.getBoolean("dia03", false)};
        boolean dia04[] = {settings.getBoolean("dia04", false)};
        boolean dia05[] = {settings.getBoolean("dia05", false)};
        boolean dia06[] = {settings.getBoolean("dia06", false)};
        boolean dia07[] = {settings.getBoolean("dia07", false)};
        boolean dia08[] = {settings.getBoolean("dia08", false)};
        boolean dia09[] = {settings.getBoolean("dia09", false)};
        boolean dia10[] = {settings.getBoolean("dia10", false)};
        boolean dia11[] = {settings.getBoolean("dia11", false)};
        boolean dia12[] = {settings.getBoolean("dia12", false)};
        boolean dia13[] = {settings.getBoolean("dia13", false)};
        boolean dia14[] = {settings.getBoolean("dia14", false)};
        boolean dia15[] = {settings.getBoolean("dia15", false)};
        boolean dia16[] = {settings.getBoolean("dia16", false)};
        boolean dia17[] = {settings.getBoolean("dia17", false)};
        boolean dia18[] = {settings.getBoolean("dia18", false)};
        boolean dia19[] = {settings.getBoolean("dia19", false)};
        boolean dia20[] = {settings.getBoolean("dia20", false)};
        boolean dia21[] = {settings.getBoolean("dia21", false)};
        boolean dia22[] = {settings.getBoolean("dia22", false)};
        boolean dia23[] = {settings.getBoolean("dia23", false)};
        boolean dia24[] = {settings.getBoolean("dia24", false)};
        boolean dia25[] = {settings.getBoolean("dia25", false)};
        boolean dia26[] = {settings.getBoolean("dia26", false)};
        boolean dia27[] = {settings.getBoolean("dia27", false)};
        boolean dia28[] = {settings.getBoolean("dia28", false)};

        // Flags are tested in order and the first true one wins. For example, if dia03 and dia07
        // are both stored true, Dia03's values are used. If none is true, nothing here is
        // assigned: the instance fields stay null and durationText keeps whatever a previous
        // instance stored.
        if (dia01[0]) {
            // Each branch copies the same six values: the previous exercise's title, then the
            // current exercise's title, description, image URL, video URL and rest length.
            prevText = Dia01.exerciseTitle12;
            title = Dia01.exerciseTitle13;
            description = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            durationText = Dia01.restTime;
        } else if (dia02[0]) {
            prevText = Dia02.exerciseTitle12;
            title = Dia02.exerciseTitle13;
            description = Dia02.exerciseDesc13;
            gifUrl = Dia02.gifUrl13;
            videoUrl = Dia02.videoUrl13;
            durationText = Dia02.restSeconds;
        } else if (dia03[0]) {
            prevText = Dia03.exerciseTitle12;
            title = Dia03.exerciseTitle13;
            description = Dia03.exerciseDesc13;
            gifUrl = Dia03.exerciseGif13;
            videoUrl = Dia03.exerciseVideo13;
            durationText = Dia03.restSeconds;
        } else if (dia04[0]) {
            prevText = Dia04.exerciseTitle12;
            title = Dia04.exerciseTitle13;
            description = Dia04.exerciseDesc13;
            gifUrl = Dia04.exerciseGif13;
            videoUrl = Dia04.exerciseVideo13;
            durationText = Dia04.restSeconds;
        } else if (dia05[0]) {
            prevText = Dia05.exerciseTitle12;
            title = Dia05.exerciseTitle13;
            description = Dia05.exerciseDesc13;
            gifUrl = Dia05.exerciseGif13;
            videoUrl = Dia05.exerciseVideo13;
            durationText = Dia05.restSeconds;
        } else if (dia06[0]) {
            prevText = Dia06.titleExercise12;
            title = Dia06.titleExercise13;
            description = Dia06.descExercise13;
            gifUrl = Dia06.gifExercise13;
            videoUrl = Dia06.videoExercise13;
            durationText = Dia06.restSeconds;
        } else if (dia07[0]) {
            prevText = Dia07.exercise12Title;
            title = Dia07.exercise13Title;
            description = Dia07.exercise13Description;
            gifUrl = Dia07.exercise13Gif;
            videoUrl = Dia07.exercise13Video;
            durationText = Dia07.restSeconds;
        } else if (dia08[0]) {
            prevText = Dia08.title12;
            title = Dia08.title13;
            description = Dia08.desc13;
            gifUrl = Dia08.gif13;
            videoUrl = Dia08.video13;
            durationText = Dia08.restSeconds;
        } else if (dia09[0]) {
            prevText = Dia09.title12;
            title = Dia09.title13;
            description = Dia09.desc13;
            gifUrl = Dia09.gifUrl13;
            videoUrl = Dia09.videoUrl13;
            durationText = Dia09.restSeconds;
        } else if (dia10[0]) {
            prevText = Dia10.exerciseTitle12;
            title = Dia10.exerciseTitle13;
            description = Dia10.exerciseDesc13;
            gifUrl = Dia10.exerciseGif13;
            videoUrl = Dia10.exerciseVideo13;
            durationText = Dia10.restSeconds;
        } else if (dia11[0]) {
            prevText = Dia11.exerciseTitle12;
            title = Dia11.exerciseTitle13;
            description = Dia11.exerciseDesc13;
            gifUrl = Dia11.exerciseGif13;
            videoUrl = Dia11.exerciseVideo13;
            durationText = Dia11.restSeconds;
        } else if (dia12[0]) {
            prevText = Dia12.exerciseTitle12;
            title = Dia12.exerciseTitle13;
            description = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            durationText = Dia12.restSeconds;
        } else if (dia13[0]) {
            prevText = Dia13.exerciseTitle12;
            title = Dia13.exerciseTitle13;
            description = Dia13.exerciseDesc13;
            gifUrl = Dia13.exerciseGif13;
            videoUrl = Dia13.exerciseVideo13;
            durationText = Dia13.restSeconds;
        } else if (dia14[0]) {
            prevText = Dia14.title12;
            title = Dia14.title13;
            description = Dia14.desc13;
            gifUrl = Dia14.gif13;
            videoUrl = Dia14.video13;
            durationText = Dia14.restSeconds;
        } else if (dia15[0]) {
            prevText = Dia15.title12;
            title = Dia15.title13;
            description = Dia15.desc13;
            gifUrl = Dia15.gifUrl13;
            videoUrl = Dia15.videoUrl13;
            durationText = Dia15.restSeconds;
        } else if (dia16[0]) {
            prevText = Dia16.title12;
            title = Dia16.title13;
            description = Dia16.desc13;
            gifUrl = Dia16.gif13;
            videoUrl = Dia16.video13;
            durationText = Dia16.restSeconds;
        } else if (dia17[0]) {
            prevText = Dia17.titleEx12;
            title = Dia17.titleEx13;
            description = Dia17.descEx13;
            gifUrl = Dia17.gifEx13;
            videoUrl = Dia17.videoEx13;
            durationText = Dia17.restSeconds;
        } else if (dia18[0]) {
            prevText = Dia18.title12;
            title = Dia18.title13;
            description = Dia18.desc13;
            gifUrl = Dia18.gif13;
            videoUrl = Dia18.video13;
            durationText = Dia18.restSeconds;
        } else if (dia19[0]) {
            prevText = Dia19.exerciseTitle12;
            title = Dia19.exerciseTitle13;
            description = Dia19.exerciseDesc13;
            gifUrl = Dia19.exerciseGif13;
            videoUrl = Dia19.exerciseVideo13;
            durationText = Dia19.restSeconds;
        } else if (dia20[0]) {
            prevText = Dia20.exerciseTitle12;
            title = Dia20.exerciseTitle13;
            description = Dia20.exerciseDesc13;
            gifUrl = Dia20.gifUrl13;
            videoUrl = Dia20.videoUrl13;
            durationText = Dia20.restSeconds;
        } else if (dia21[0]) {
            prevText = Dia21.title12;
            title = Dia21.title13;
            description = Dia21.desc13;
            gifUrl = Dia21.gif13;
            videoUrl = Dia21.video13;
            durationText = Dia21.restSeconds;
        } else if (dia22[0]) {
            prevText = Dia22.exerciseTitle12;
            title = Dia22.exerciseTitle13;
            description = Dia22.exerciseDesc13;
            gifUrl = Dia22.exerciseGif13;
            videoUrl = Dia22.exerciseVideo13;
            durationText = Dia22.restSeconds;
        } else if (dia23[0]) {
            prevText = Dia23.exerciseTitle12;
            title = Dia23.exerciseTitle13;
            description = Dia23.exerciseDesc13;
            gifUrl = Dia23.exerciseGif13;
            videoUrl = Dia23.exerciseVideo13;
            durationText = Dia23.restSeconds;
        } else if (dia24[0]) {
            // Dia24 supplies these values from fields numbered 20 and 21 instead of 12 and 13.
            prevText = Dia24.exercise20Title;
            title = Dia24.exercise21Title;
            description = Dia24.exercise21Desc;
            gifUrl = Dia24.exercise21Gif;
            videoUrl = Dia24.exercise21Video;
            durationText = Dia24.restSeconds;
        } else if (dia25[0]) {
            prevText = Dia25.exerciseTitle12;
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            durationText = Dia25.restSeconds;
        } else if (dia26[0]) {
            prevText = Dia26.title12;
            title = Dia26.title13;
            description = Dia26.desc13;
            gifUrl = Dia26.gifUrl13;
            videoUrl = Dia26.videoUrl13;
            durationText = Dia26.restSecs;
        } else if (dia27[0]) {
            prevText = Dia27.title12;
            title = Dia27.title13;
            description = Dia27.desc13;
            gifUrl = Dia27.gif13;
            videoUrl = Dia27.video13;
            durationText = Dia27.timeRest;
        } else if (dia28[0]) {
            prevText = Dia28.exercise12Title;
            title = Dia28.exercise13Title;
            description = Dia28.exercise13Desc;
            gifUrl = Dia28.exercise13Gif;
            videoUrl = Dia28.exercise13Video;
            durationText = Dia28.restSeconds;
        }

        TextView mTitleTextView = view.findViewById(R.id.titulo);
        mTitleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide ties this request to the fragment's lifecycle, so the load is paused and cleared
        // along with the fragment.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView arrow = view.findViewById(R.id.ejer13);
        arrow.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the color of each opaque pixel with R.color.color_rojo_dark and keeps
        // the icon's alpha shape.
        arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so the icon's on-screen size changes with display
        // density.
        arrow.getLayoutParams().height = 100;

        // Anonymous classes can only capture effectively final locals, so the chosen values are
        // copied here, and the help listener sends these copies.
        final String exTitle= title;
        final String exDesc = description;
        final String exGif = gifUrl;
        final String exVideo = videoUrl;
        LinearLayout helpBtn = view.findViewById(R.id.info);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen sets paused, so the running countdown cancels itself
                // on its next tick and remainingMillis keeps the time left for a later resume.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                // The receiving activity must look up the extras under the same keys: titulo,
                // desc, gif and video.
                intent.putExtra("titulo", exTitle);
                intent.putExtra("desc", exDesc);
                intent.putExtra("gif", exGif);
                intent.putExtra("video", exVideo);
                startActivity(intent);

            }
        });


        TextView barText = view.findViewById(R.id.textPausa);
        barText.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if durationText is null or not a plain decimal integer. For
        // example, "30" parses but "30s" does not.
        durationSeconds = Integer.parseInt(durationText);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so its filled part grows from the opposite end
        // and drains toward it as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        // The helper is set up once here with the context and reused by every speak call in this
        // fragment.
        voice.init(getContext());

        // The product is computed in int before widening to long, so it is correct only while
        // durationSeconds is at most 2147483. For example, 30 gives 30000.
        long durationMillis = durationSeconds * 1000;

        ImageView flecha3 = view.findViewById(R.id.pausa);
        flecha3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The timer cancels itself on its next tick, within
                // about 100 ms, and remainingMillis keeps that tick's value.
                gifView.stopAnimation();
                paused = true;
                // Voice prompts play unless "voz" is stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing, so any pending timer callback returns
                // instead of navigating as well.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces prevText, the exercise the user is going back to.
                    voice.speak(prevText);
                }
                replaceFragment(new ExerciseFragment3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces title, the exercise this rest leads into.
                    voice.speak(title);
                }
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView flecha4 = view.findViewById(R.id.continuar);
        flecha4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume clears both flags and starts a new timer from remainingMillis. Any timer
                // still running is cancelled first, so only one countdown runs.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifView.startAnimation();
                paused = false;
                leaving = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Counts down from remainingMillis in 100 ms ticks. If no tick has run yet,
                // remainingMillis is 0 and this timer finishes almost at once. Unlike the first
                // timer, its onFinish plays no sound, speaks nothing and leaves the progress bar
                // as it is.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment4());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds rounded down. For example, 2950 ms shows 2, so the
                        // final second displays 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Uses the same scaling as the first timer and still divides by the full
                        // durationSeconds, not by the resumed length.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so a later resume starts here. The value can be up
                        // to one tick interval older than the true time left.
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
            }
        });

        // onCreateView can run again on the same instance when its view is recreated, so a timer
        // from an earlier view is cancelled before a new one starts.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full rest in 100 ms ticks and starts as soon as the view
        // is built.
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onFinish() {

                // The flags are checked again here because one may have been set after the last
                // tick ran.
                if (paused || leaving) {
                    return;
                }
                // Sonido al terminar la pausa
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                // Voz del nombre del próximo ejercicio si la voz está activada
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }

                // The bar is emptied explicitly because the last tick can leave a nonzero value.
                // For example, with a 1 s rest a tick at 95 ms sets 95 / 10 = 9.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragment4());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Each timer stops itself by checking these flags on every tick. A cancelled timer
                // never reaches onFinish.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Integer division gives the share of the full rest still left, in hundredths. For
                // a 30 s rest, 15000 ms left gives 15000 / 300 = 50, and 30000 gives 100. A
                // durationSeconds of 0 throws ArithmeticException here.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;

    }


    /**
     * Leaving the screen halts the countdown through paused. onStart restarts only the image, so
     * after the user returns the countdown stays halted until continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including the first time, after
        // onCreateView has set gifView.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // paused is already set by onPause, which runs before onStop, so only the image needs
        // stopping here.
        gifView.stopAnimation();
    }
    
    
    /**
     * Uses the parent fragment manager, the one hosting this fragment, and swaps the given
     * fragment into content_main without adding a back stack entry. commit is asynchronous and
     * throws IllegalStateException if called after the host has saved its state.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
