/*
 * Runs a timed rest screen that reads which plan day is selected, takes that day's entries
 * numbered 14 (and the title numbered 13) plus its rest length, shows the title and animated GIF,
 * and counts down before swapping in ExerciseFragment5. The countdown ticks every 100 ms, writing
 * whole seconds to the timer text and a progress value derived from the remaining time. Buttons
 * can pause, resume, jump back to ExerciseFragment4, skip forward, or open a detail screen. All of
 * these share the interrupted and leaving flags, which every tick checks; remainingMillis carries
 * the time left into a resumed timer, and countdown holds the one timer that should be live.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise27.ExerciseFragment4;
import app.exercise27.ExerciseFragment5;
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

public class PauseFragment2 extends Fragment {

    /**
     * Static, so the rest length chosen by the last view creation stays in place for any later
     * instance, and it is read again below as the source of pauseSeconds.
     */
    public static String pauseTime;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * The default preferences, which hold the "voz" (spoken prompts) and "pito" (alert sound)
     * switches; both are treated as on when unset.
     */
    private SharedPreferences preferences;
    /**
     * Rest length in whole seconds; the progress formula divides by pauseSeconds * 10, so it must
     * be above zero.
     */
    private int pauseSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by the info, pause, previous and next taps and by onPause; cleared only by the continuar
     * tap. While it is true, ticks cancel their timer and onFinish does nothing.
     */
    private boolean interrupted = false;
    private TickCountdownTimer countdown;
    /**
     * Set only when navigating to another exercise and cleared by continuar; it silences any timer
     * still running after the fragment has been replaced.
     */
    private boolean leaving = false;
    private GifImageView gifView;
    /**
     * Milliseconds left as of the last tick that ran while not interrupted. It stays 0 until the
     * first tick arrives, and continuar restarts from it.
     */
    private long remainingMillis = 0;
    /**
     * Filled from the selected day class; they stay null if no day flag is true.
     */
    String previousTitle, title, description, gifUrl, videoUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The plan's progress file, where each key "diaNN" records whether that day is the
        // selected one.
        SharedPreferences prefs = getContext().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Day 1 defaults to true and every other day to false, so with no stored flags day 1 is
        // used. Each one-element array only holds a single read.
        boolean[] dia01seleccion = {prefs.getBoolean("dia01", true)};
        boolean[] dia02seleccion = {prefs.getBoolean("dia02", false)};
        boolean[] dia03seleccion = {prefs.getBoolean("dia03", false)};
        boolean[] dia04seleccion = {prefs.getBoolean("dia04", false)};
        boolean[] dia05seleccion = {prefs.getBoolean("dia05", false)};
        boolean[] dia06seleccion = {prefs.getBoolean("dia06", false)};
        boolean[] dia07seleccion = {prefs.getBoolean("dia07", false)};
        boolean[] dia08seleccion = {prefs.getBoolean("dia08", false)};
        boolean[] dia09seleccion = {prefs.getBoolean("dia09", false)};
        boolean[] dia10seleccion = {prefs.getBoolean("dia10", false)};
        boolean[] dia11seleccion = {prefs.getBoolean("dia11", false)};
        boolean[] dia12seleccion = {prefs.getBoolean("dia12", false)};
        boolean[] dia13seleccion = {prefs.getBoolean("dia13", false)};
        boolean[] dia14seleccion = {prefs.getBoolean("dia14", false)};
        boolean[] dia15seleccion = {prefs.getBoolean("dia15", false)};
        boolean[] dia16seleccion = {prefs.getBoolean("dia16", false)};
        boolean[] dia17seleccion = {prefs.getBoolean("dia17", false)};
        boolean[] dia18seleccion = {prefs.getBoolean("dia18", false)};
        boolean[] dia19seleccion = {prefs.getBoolean("dia19", false)};
        boolean[] dia20seleccion = {prefs.getBoolean("dia20", false)};
        boolean[] dia21seleccion = {prefs.getBoolean("dia21", false)};
        boolean[] dia22seleccion = {prefs.getBoolean("dia22", false)};
        boolean[] dia23seleccion = {prefs.getBoolean("dia23", false)};
        boolean[] dia24seleccion = {prefs.getBoolean("dia24", false)};
        boolean[] dia25seleccion = {prefs.getBoolean("dia25", false)};
        boolean[] dia26seleccion = {prefs.getBoolean("dia26", false)};
        boolean[] dia27seleccion = {prefs.getBoolean("dia27", false)};
        boolean[] dia28seleccion = {prefs.getBoolean("dia28", false)};

        // The first true flag in day order wins, so if days 3 and 7 are both stored as true, day 3
        // supplies the data. If none is true, nothing is assigned and pauseTime keeps its previous
        // static value.
        if (dia01seleccion[0]) {
            previousTitle = Dia01.exerciseTitle13;
            title = Dia01.exerciseTitle14;
            description = Dia01.exerciseDesc14;
            gifUrl = Dia01.exerciseGif14;
            videoUrl = Dia01.exerciseVideo14;
            pauseTime = Dia01.restSeconds;
        } else if (dia02seleccion[0]) {
            previousTitle = Dia02.title13;
            title = Dia02.title14;
            description = Dia02.desc14;
            gifUrl = Dia02.gif14;
            videoUrl = Dia02.video14;
            pauseTime = Dia02.secsRest;
        } else if (dia03seleccion[0]) {
            previousTitle = Dia03.exerciseTitle13;
            title = Dia03.exerciseTitle14;
            description = Dia03.exerciseDesc14;
            gifUrl = Dia03.exerciseGif14;
            videoUrl = Dia03.exerciseVideo14;
            pauseTime = Dia03.restSeconds;
        } else if (dia04seleccion[0]) {
            previousTitle = Dia04.exercise13Title;
            title = Dia04.exercise14Title;
            description = Dia04.exercise14Desc;
            gifUrl = Dia04.exercise14Gif;
            videoUrl = Dia04.exercise14Video;
            pauseTime = Dia04.restSeconds;
        } else if (dia05seleccion[0]) {
            previousTitle = Dia05.title13;
            title = Dia05.title14;
            description = Dia05.desc14Text;
            gifUrl = Dia05.gif14Url;
            videoUrl = Dia05.video14Url;
            pauseTime = Dia05.restSeconds;
        } else if (dia06seleccion[0]) {
            previousTitle = Dia06.exerciseTitle13;
            title = Dia06.exerciseTitle14;
            description = Dia06.exerciseDesc14;
            gifUrl = Dia06.exerciseGifUrl14;
            videoUrl = Dia06.exerciseVideoUrl14;
            pauseTime = Dia06.restSeconds;
        } else if (dia07seleccion[0]) {
            previousTitle = Dia07.exerciseTitle13;
            title = Dia07.exerciseTitle14;
            description = Dia07.exerciseDesc14;
            gifUrl = Dia07.exerciseGif14;
            videoUrl = Dia07.exerciseVideo14;
            pauseTime = Dia07.restSecs;
        } else if (dia08seleccion[0]) {
            previousTitle = Dia08.title13;
            title = Dia08.title14;
            description = Dia08.description14;
            gifUrl = Dia08.gifName14;
            videoUrl = Dia08.videoName14;
            pauseTime = Dia08.restTimeRest;
        } else if (dia09seleccion[0]) {
            previousTitle = Dia09.exercise13Title;
            title = Dia09.exercise14Title;
            description = Dia09.exercise14Desc;
            gifUrl = Dia09.exercise14Gif;
            videoUrl = Dia09.exercise14Video;
            pauseTime = Dia09.restSeconds;
        } else if (dia10seleccion[0]) {
            previousTitle = Dia10.title13;
            title = Dia10.title14;
            description = Dia10.desc14;
            gifUrl = Dia10.gif14;
            videoUrl = Dia10.video14;
            pauseTime = Dia10.restSeconds;
        } else if (dia11seleccion[0]) {
            previousTitle = Dia11.title13;
            title = Dia11.title14;
            description = Dia11.desc14;
            gifUrl = Dia11.gifPath14;
            videoUrl = Dia11.video14;
            pauseTime = Dia11.restSeconds;
        } else if (dia12seleccion[0]) {
            previousTitle = Dia12.exerciseTitle13;
            title = Dia12.exerciseTitle14;
            description = Dia12.exerciseDesc14;
            gifUrl = Dia12.exerciseGif14;
            videoUrl = Dia12.exerciseVideo14;
            pauseTime = Dia12.restSeconds;
        } else if (dia13seleccion[0]) {
            previousTitle = Dia13.ex13Title;
            title = Dia13.ex14Title;
            description = Dia13.ex14Desc;
            gifUrl = Dia13.ex14Gif;
            videoUrl = Dia13.ex14Video;
            pauseTime = Dia13.restSeconds;
        } else if (dia14seleccion[0]) {
            previousTitle = Dia14.ex13Title;
            title = Dia14.ex14Title;
            description = Dia14.ex14Desc;
            gifUrl = Dia14.ex14Gif;
            videoUrl = Dia14.ex14Video;
            pauseTime = Dia14.restSeconds;
        } else if (dia15seleccion[0]) {
            previousTitle = Dia15.title13;
            title = Dia15.title14;
            description = Dia15.desc14;
            gifUrl = Dia15.gif14;
            videoUrl = Dia15.video14;
            pauseTime = Dia15.restSeconds;
        } else if (dia16seleccion[0]) {
            previousTitle = Dia16.title13;
            title = Dia16.title14;
            description = Dia16.desc14;
            gifUrl = Dia16.gif14;
            videoUrl = Dia16.video14;
            pauseTime = Dia16.restSeconds;
        } else if (dia17seleccion[0]) {
            previousTitle = Dia17.exercise13Title;
            title = Dia17.exercise14Title;
            description = Dia17.exercise14Desc;
            gifUrl = Dia17.exercise14Gif;
            videoUrl = Dia17.exercise14Video;
            pauseTime = Dia17.restSeconds;
        } else if (dia18seleccion[0]) {
            previousTitle = Dia18.exercise13Title;
            title = Dia18.exercise14Title;
            description = Dia18.exercise14Desc;
            gifUrl = Dia18.exercise14Gif;
            videoUrl = Dia18.exercise14Video;
            pauseTime = Dia18.restSeconds;
        } else if (dia19seleccion[0]) {
            previousTitle = Dia19.title13;
            title = Dia19.title14;
            description = Dia19.desc14;
            gifUrl = Dia19.gifUrl14;
            videoUrl = Dia19.videoKey14;
            pauseTime = Dia19.restSecs;
        } else if (dia20seleccion[0]) {
            previousTitle = Dia20.exerciseTitle13;
            title = Dia20.exerciseTitle14;
            description = Dia20.exerciseDesc14;
            gifUrl = Dia20.exerciseGif14;
            videoUrl = Dia20.exerciseVideo14;
            pauseTime = Dia20.restSeconds;
        } else if (dia21seleccion[0]) {
            previousTitle = Dia21.exerciseTitle13;
            title = Dia21.exerciseTitle14;
            description = Dia21.exerciseDesc14;
            gifUrl = Dia21.exerciseGif14;
            videoUrl = Dia21.exerciseVideo14;
            pauseTime = Dia21.restDurationSecs;
        } else if (dia22seleccion[0]) {
            previousTitle = Dia22.exercise13Title;
            title = Dia22.exercise14Title;
            description = Dia22.exercise14Desc;
            gifUrl = Dia22.exercise14Gif;
            videoUrl = Dia22.exercise14Video;
            pauseTime = Dia22.restSeconds;
        } else if (dia23seleccion[0]) {
            previousTitle = Dia23.exercise13Title;
            title = Dia23.exercise14Title;
            description = Dia23.exercise14Description;
            gifUrl = Dia23.exercise14Gif;
            videoUrl = Dia23.exercise14Video;
            pauseTime = Dia23.restSeconds;
        } else if (dia24seleccion[0]) {
            previousTitle = Dia24.ex13Title13;
            title = Dia24.ex14Title14;
            description = Dia24.ex14Desc14;
            gifUrl = Dia24.ex14Gif14;
            videoUrl = Dia24.ex14Video14;
            pauseTime = Dia24.restSeconds1;
        } else if (dia25seleccion[0]) {
            previousTitle = Dia25.exerciseTitle13;
            title = Dia25.exerciseTitle14;
            description = Dia25.exerciseDesc14;
            gifUrl = Dia25.exerciseGif14;
            videoUrl = Dia25.exerciseVideo14;
            pauseTime = Dia25.restSeconds;
        } else if (dia26seleccion[0]) {
            previousTitle = Dia26.exercise13Title;
            title = Dia26.exercise14Title;
            description = Dia26.exercise14Desc;
            gifUrl = Dia26.exercise14Gif;
            videoUrl = Dia26.exercise14Video;
            pauseTime = Dia26.restSeconds;
        } else if (dia27seleccion[0]) {
            previousTitle = Dia27.exerciseTitle13;
            title = Dia27.exerciseTitle14;
            description = Dia27.exerciseDesc14;
            gifUrl = Dia27.gifUrl14;
            videoUrl = Dia27.videoUrl14;
            pauseTime = Dia27.restSeconds;
        } else if (dia28seleccion[0]) {
            previousTitle = Dia28.exerciseTitle13;
            title = Dia28.exerciseTitle14;
            description = Dia28.exerciseDesc14;
            gifUrl = Dia28.exerciseGifUrl14;
            videoUrl = Dia28.exerciseVideoUrl14;
            pauseTime = Dia28.restSeconds;
        }

        final TextView tiEx = view.findViewById(R.id.titulo);
        tiEx.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image request to this fragment's lifecycle, so the load is
        // dropped if the fragment is destroyed first.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageview_intro = view.findViewById(R.id.ejer14);
        imageview_intro.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in the given color and leaves its transparent
        // areas clear.
        imageview_intro.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageview_intro.getLayoutParams();
        // The height is given in raw pixels, not dp; because the view has not been laid out yet,
        // the new value is used at its first layout.
        params.height = 100;

        // Final copies let the anonymous click listener read the values fixed at view creation.
        final String capturaTitulo = title;
        final String capturaDescripcion = description;
        final String capturaGif = gifUrl;
        final String capturaVideo = videoUrl;

        LinearLayout linear_info = view.findViewById(R.id.info);
        linear_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The running timer is not cancelled here; it cancels itself on its next tick, so
                // after returning from the detail screen the countdown stays stopped until
                // continuar is tapped.
                interrupted = true;

                // The detail screen receives the four values under the keys "titulo", "desc",
                // "gif" and "video".
                Intent go_info = new Intent(requireContext(), DetailActCls.class);
                go_info.putExtra("titulo", capturaTitulo);
                go_info.putExtra("desc", capturaDescripcion);
                go_info.putExtra("gif", capturaGif);
                go_info.putExtra("video", capturaVideo);
                startActivity(go_info);
            }
        });

        TextView textView_title = view.findViewById(R.id.textPausa);
        textView_title.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // pauseTime must hold decimal integer text; Integer.parseInt throws NumberFormatException
        // for anything else, null included.
        pauseSeconds = Integer.parseInt(pauseTime);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its filled part from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // A fresh speech helper is set up for each created view, and every spoken prompt below
        // goes through it.
        speaker = new SpeechHelper();
        speaker.init(requireContext());

        // The product is computed in int before widening to long, so it holds only for
        // pauseSeconds up to 2,147,483; for example 30 seconds gives 30000 ms.
        long totalTime = pauseSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stopping takes effect on the timer's next tick, at most about 100 ms later.
                interrupted = true;
                
                // Spoken prompts are on unless "voz" has been stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                // Setting leaving as well keeps any timer still queued from acting after the
                // replacement below.
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    // Announces the title of the exercise before the one this rest precedes.
                    speaker.speak(previousTitle);
                }
                // Going back replaces this screen in the main container with ExerciseFragment4.
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    // Announces the upcoming exercise before moving on to it.
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(continuar);
                }
                // Both flags are cleared before the new timer starts, because its first tick
                // checks them and would otherwise cancel it at once.
                gifView.startAnimation();
                interrupted = false;
                leaving = false;

                long resumeFrom = remainingMillis;
                // A fresh timer is built from remainingMillis, the last value written by a tick
                // that ran while not interrupted. Each tap on continuar starts another timer, and
                // the older one held in countdown is cancelled first. If continuar is tapped
                // twice before interrupted is set, only the newest timer ticks and calls onFinish.
                TickCountdownTimer resumedTimer = new TickCountdownTimer(resumeFrom, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (interrupted || leaving) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 2900 ms left shows "2".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a share of the full rest in hundredths: with
                        // pauseSeconds 30, 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        // Keeps the resume point current so a later pause and continue picks up
                        // from here.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (interrupted || leaving) {
                            return;
                        }
                        // Unlike the first timer, the resumed one ends without the alert, the
                        // spoken title or resetting the bar.
                        replaceFragment(new ExerciseFragment5());
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = resumedTimer;
                resumedTimer.start();
            }
        });

        // The first countdown covers the whole rest and starts as soon as the view is built,
        // ticking every 100 ms.
        TickCountdownTimer timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every tick, so a pause, an info tap or navigation stops this timer
                // within one interval.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }

                // Same truncation as the resumed timer: 2900 ms left shows "2".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // With pauseSeconds 30, 30000 ms left gives 100 and 300 ms left gives 1.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Saved so continuar can build a new timer from this point.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Guards against a finish that arrives after a pause or after leaving.
                if (interrupted || leaving) {
                    return;
                }
                // The alert plays unless "pito" has been stored as false.
                if (preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(requireContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The last tick can leave a small nonzero value, so the bar is cleared explicitly
                // before leaving.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment5());
            }
        };
        // countdown is null on the first build; if the view is built again, the earlier timer is
        // cancelled so only one counts down.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting interrupted makes the running timer cancel itself on its next tick, so leaving
        // the app pauses the rest.
        gifView.stopAnimation();
        interrupted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here; interrupted stays set, so the countdown waits for a
        // continuar tap.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the GIF again here also covers the path where onStop follows onPause.
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in the content_main container through the parent fragment manager,
     * so this fragment is removed. commit() schedules the change rather than running it at once,
     * which is why the click handlers set leaving first.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
