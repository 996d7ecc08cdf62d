/*
 * Runs the rest countdown shown before an exercise of the first plan. It reads per-day flags from
 * the "EstPlan1" preferences and copies the titles, GIF, video and rest length of the first day
 * whose flag is true. A TickCountdownTimer then drains a text counter and a progress bar; at its
 * end it may play an alert and speak the title, then swaps in ExerciseFragment5. The pause and
 * info buttons and onPause only raise the shared paused flag, which the running timer checks on
 * its next tick to cancel itself. The continue button starts a fresh timer from remainingMillis,
 * while left and right jump straight to ExerciseFragment4 or ExerciseFragment5.
 */
package app.pause6;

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

import app.exercise18.ExerciseFragment4;
import app.exercise18.ExerciseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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

import com.bumptech.glide.Glide;

/**
 * Needs a host whose parent fragment manager owns a container with id content_main, since every
 * way out of this screen goes through replaceFragment. Each instance runs its own countdown, and
 * the listeners built in onCreateView share state only through the fields below.
 */
public class ExercisePauseFragment3 extends Fragment {

    /**
     * Rest length as a decimal string of seconds, copied from the chosen day class and parsed in
     * onCreateView. Being static, it is shared by every instance and keeps its last value when no
     * day flag is true, so a later view can reuse a length set by an earlier one.
     */
    public static String duration;

    /**
     * Created and initialised in onCreateView; every use is speech gated by the "voz" preference,
     * which defaults to true.
     */
    private SpeechHelper speaker = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button. While it is true every onTick cancels its own timer and every onFinish
     * returns without speaking or navigating.
     */
    private boolean paused = false;
    /**
     * Holds the current countdown; both the setup in onCreateView and the continue button cancel
     * the previous one before replacing it, so two timers don't drive the text and bar at once.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the left and right buttons just before navigating; it stops the old timer the same
     * way paused does, so its onFinish can't replace the fragment a second time after the user
     * already moved on.
     */
    private boolean skipping = false;
    /**
     * Filled by the day selection: previousText is only spoken by the left button, title is shown
     * and spoken, and description only travels to the detail screen.
     */
    String previousText, title, description;
    /**
     * Both go to the detail screen as extras; gifUrl is also loaded into gifImageView.
     */
    String gifUrl, videoUrl;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private  TextView timerText;
    /**
     * Parsed from duration once per view; it sizes the first countdown and is the divisor that
     * turns remaining milliseconds into a percentage for the bar.
     */
    private int durationSeconds;
    /**
     * Default preferences, read again inside each click and timer callback, so toggling "voz" or
     * "pito" takes effect without rebuilding the view.
     */
    private SharedPreferences preferences;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was raised; it starts at
     * 0, is written only in onTick, and is what the continue button resumes from.
     */
    private long remainingMillis = 0;

    /**
     * Builds the whole screen in one pass: picks the day data, fills the views, wires five click
     * handlers and starts the first countdown. Because the countdown starts here and not in
     * onResume, returning to the screen does not restart it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The per-day flags live in a private preferences file of their own, separate from the
        // default preferences read later for "voz" and "pito".
        SharedPreferences loadPlan = this.getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with nothing saved the first branch below wins. Each
        // one-element array is read only through index 0.
        boolean[] dia01 = {loadPlan.getBoolean("dia01", true)};
        boolean[] dia02 = {loadPlan.getBoolean("dia02", false)};
        boolean[] dia03 = {loadPlan.getBoolean("dia03", false)};
        boolean[] dia04 = {loadPlan.getBoolean("dia04", false)};
        boolean[] dia05 = {loadPlan.getBoolean("dia05", false)};
        boolean[] dia06 = {loadPlan.getBoolean("dia06", false)};
        boolean[] dia07 = {loadPlan.getBoolean("dia07", false)};
        boolean[] dia08 = {loadPlan.getBoolean("dia08", false)};
        boolean[] dia09 = {loadPlan.getBoolean("dia09", false)};
        boolean[] dia10 = {loadPlan.getBoolean("dia10", false)};
        boolean[] dia11 = {loadPlan.getBoolean("dia11", false)};
        boolean[] dia12 = {loadPlan.getBoolean("dia12", false)};
        boolean[] dia13 = {loadPlan.getBoolean("dia13", false)};
        boolean[] dia14 = {loadPlan.getBoolean("dia14", false)};
        boolean[] dia15 = {loadPlan.getBoolean("dia15", false)};
        boolean[] dia16 = {loadPlan.getBoolean("dia16", false)};
        boolean[] dia17 = {loadPlan.getBoolean("dia17", false)};
        boolean[] dia18 = {loadPlan.getBoolean("dia18", false)};
        boolean[] dia19 = {loadPlan.getBoolean("dia19", false)};
        boolean[] dia20 = {loadPlan.getBoolean("dia20", false)};
        boolean[] dia21 = {loadPlan.getBoolean("dia21", false)};
        boolean[] dia22 = {loadPlan.getBoolean("dia22", false)};
        boolean[] dia23 = {loadPlan.getBoolean("dia23", false)};
        boolean[] dia24 = {loadPlan.getBoolean("dia24", false)};
        boolean[] dia25 = {loadPlan.getBoolean("dia25", false)};
        boolean[] dia26 = {loadPlan.getBoolean("dia26", false)};
        boolean[] dia27 = {loadPlan.getBoolean("dia27", false)};
        boolean[] dia28 = {loadPlan.getBoolean("dia28", false)};

        // Carga los datos del ejercicio del primer dia activo del plan
        if (dia01[0]) {
            // previousText takes the day's title numbered 13, while title, description, gifUrl and
            // videoUrl take the fields numbered 14; once this branch runs, none of the later
            // branches does.
            previousText = Dia01.exerciseTitle13;
            title = Dia01.exerciseTitle14;
            description = Dia01.exerciseDesc14;
            gifUrl = Dia01.exerciseGif14;
            videoUrl = Dia01.exerciseVideo14;
            // The rest length stays a string here and is parsed only after the views are found.
            duration = Dia01.secsRest;
        } else {
            // Each else level tests the next day, so the result is the lowest-numbered day whose
            // flag is true. For example, with dia01 false and both dia02 and dia05 true, day 2's
            // fields are copied and day 5 is never reached.
            if (dia02[0]) {
                previousText = Dia02.title13;
                title = Dia02.title14;
                description = Dia02.desc14;
                gifUrl = Dia02.gif14;
                videoUrl = Dia02.video14;
                duration = Dia02.restSeconds;
            } else {
                if (dia03[0]) {
                    previousText = Dia03.title13;
                    title = Dia03.title14;
                    description = Dia03.desc14;
                    gifUrl = Dia03.gif14;
                    videoUrl = Dia03.video14;
                    duration = Dia03.restSeconds;
                } else {
                    if (dia04[0]) {
                        previousText = Dia04.title13;
                        title = Dia04.title14;
                        description = Dia04.desc14;
                        gifUrl = Dia04.gif14;
                        videoUrl = Dia04.video14;
                        duration = Dia04.restSeconds;
                    } else {
                        if (dia05[0]) {
                            previousText = Dia05.title13;
                            title = Dia05.title14;
                            description = Dia05.desc14;
                            gifUrl = Dia05.gif14;
                            videoUrl = Dia05.video14;
                            duration = Dia05.restSeconds;
                        } else {
                            if (dia06[0]) {
                                previousText = Dia06.exerciseTitle13;
                                title = Dia06.exerciseTitle14;
                                description = Dia06.exerciseDesc22;
                                gifUrl = Dia06.gifUrl14;
                                videoUrl = Dia06.videoUrl14;
                                duration = Dia06.restSeconds;
                            } else {

                                // The chain keeps the same shape for every later day: one test,
                                // six assignments from that day's own static fields, and a nested
                                // else for the next day.
                                if (dia07[0]) {

                                    previousText = Dia07.title13;
                                    title = Dia07.title14;
                                    description = Dia07.desc14;
                                    gifUrl = Dia07.gif14;
                                    videoUrl = Dia07.video14;
                                    duration = Dia07.restSeconds;
                                } else {
                                    if (dia08[0]) {
                                        previousText = Dia08.title13;
                                        title = Dia08.title14;
                                        description = Dia08.desc14;
                                        gifUrl = Dia08.gif14;
                                        videoUrl = Dia08.video14;
                                        duration = Dia08.restSeconds;
                                    } else {
                                        if (dia09[0]) {
                                            previousText = Dia09.title13;
                                            title = Dia09.title14;
                                            description = Dia09.desc14;
                                            gifUrl = Dia09.gifUrl14;
                                            videoUrl = Dia09.videoUrl14;
                                            duration = Dia09.restSecs;
                                        } else {
                                            if (dia10[0]) {
                                                previousText = Dia10.title13;
                                                title = Dia10.title14;
                                                description = Dia10.description14;
                                                gifUrl = Dia10.gifUrl14;
                                                videoUrl = Dia10.videoUrl14;
                                                duration = Dia10.restSeconds;
                                            } else {
                                                if (dia11[0]) {
                                                    previousText = Dia11.exercise13Title;
                                                    title = Dia11.exercise14Title;
                                                    description = Dia11.exercise14Desc;
                                                    gifUrl = Dia11.exercise14Gif;
                                                    videoUrl = Dia11.exercise14Video;
                                                    duration = Dia11.restSeconds;
                                                } else {
                                                    if (dia12[0]) {
                                                        previousText = Dia12.exerciseTitle13;
                                                        title = Dia12.exerciseTitle14;
                                                        description = Dia12.exerciseDesc14;
                                                        gifUrl = Dia12.exerciseGif14;
                                                        videoUrl = Dia12.exerciseVideo14;
                                                        duration = Dia12.restSeconds;
                                                    } else {

                                                        if (dia13[0]) {
                                                            previousText = Dia13.exerciseTitle13;
                                                            title = Dia13.exerciseTitle14;
                                                            description = Dia13.exerciseDesc14;
                                                            gifUrl = Dia13.exerciseGif14;
                                                            videoUrl = Dia13.exerciseVideo14;
                                                            duration = Dia13.restSeconds;
                                                        } else {
                                                            if (dia14[0]) {
                                                                previousText = Dia14.title13;
                                                                title = Dia14.title14;
                                                                description = Dia14.desc14;
                                                                gifUrl = Dia14.gifUrl14;
                                                                videoUrl = Dia14.video14;
                                                                duration = Dia14.restSeconds;
                                                            } else {
                                                                if (dia15[0]) {
                                                                    previousText = Dia15.title13;
                                                                    title = Dia15.title14;
                                                                    description = Dia15.desc14;
                                                                    gifUrl = Dia15.gifUrl14;
                                                                    videoUrl = Dia15.videoUrl14;
                                                                    duration = Dia15.restSeconds;
                                                                } else {
                                                                    if (dia16[0]) {
                                                                        previousText = Dia16.exerciseTitle13;
                                                                        title = Dia16.exerciseTitle14;
                                                                        description = Dia16.exerciseDesc14;
                                                                        gifUrl = Dia16.exerciseGif14;
                                                                        videoUrl = Dia16.exerciseVideo14;
                                                                        duration = Dia16.restSecs;
                                                                    } else {
                                                                        if (dia17[0]) {
                                                                            previousText = Dia17.exercise13Title;
                                                                            title = Dia17.exercise14Title;
                                                                            description = Dia17.exercise14Desc;
                                                                            gifUrl = Dia17.exercise14Gif;
                                                                            videoUrl = Dia17.exercise14Video;
                                                                            duration = Dia17.restSeconds;
                                                                        } else {
                                                                            if (dia18[0]) {
                                                                                previousText = Dia18.exerciseTitle13;
                                                                                title = Dia18.exerciseTitle14;
                                                                                description = Dia18.exerciseDesc14;
                                                                                gifUrl = Dia18.exerciseGifUrl14;
                                                                                videoUrl = Dia18.exerciseVideoUrl14;
                                                                                duration = Dia18.restSeconds;
                                                                            } else {
                                                                                if (dia19[0]) {
                                                                                    previousText = Dia19.exerciseTitle13;
                                                                                    title = Dia19.exerciseTitle14;
                                                                                    description = Dia19.exerciseDesc14;
                                                                                    gifUrl = Dia19.exerciseGif14;
                                                                                    videoUrl = Dia19.exerciseVideo14;
                                                                                    duration = Dia19.restSeconds;
                                                                                } else {
                                                                                    if (dia20[0]) {
                                                                                        previousText = Dia20.exerciseTitle13;
                                                                                        title = Dia20.exerciseTitle14;
                                                                                        description = Dia20.exerciseDesc14;
                                                                                        gifUrl = Dia20.exerciseGif14;
                                                                                        videoUrl = Dia20.exerciseVideo14;
                                                                                        duration = Dia20.restSeconds;

                                                                                    } else {
                                                                                        if (dia21[0]) {
                                                                                            previousText = Dia21.title13;
                                                                                            title = Dia21.title14;
                                                                                            description = Dia21.description14;
                                                                                            gifUrl = Dia21.gif14;
                                                                                            videoUrl = Dia21.video14;
                                                                                            duration = Dia21.restSeconds;
                                                                                        } else {
                                                                                            if (dia22[0]) {
                                                                                                previousText = Dia22.exerciseTitle13;
                                                                                                title = Dia22.exerciseTitle14;
                                                                                                description = Dia22.exerciseDesc14;
                                                                                                gifUrl = Dia22.exerciseGifUrl14;
                                                                                                videoUrl = Dia22.exerciseVideoUrl14;
                                                                                                duration = Dia22.restSeconds;
                                                                                            } else {
                                                                                                if (dia23[0]) {
                                                                                                    previousText = Dia23.exerciseTitle13;
                                                                                                    title = Dia23.exerciseTitle14;
                                                                                                    description = Dia23.exerciseDesc14;
                                                                                                    gifUrl = Dia23.gifUrl14;
                                                                                                    videoUrl = Dia23.videoUrl14;
                                                                                                    duration = Dia23.restSecs;
                                                                                                } else {
                                                                                                    if (dia24[0]) {
                                                                                                        previousText = Dia24.exercise13Title;
                                                                                                        title = Dia24.exercise14Title;
                                                                                                        description = Dia24.exercise14Desc;
                                                                                                        gifUrl = Dia24.exercise14Gif;
                                                                                                        videoUrl = Dia24.exercise14Video;
                                                                                                        duration = Dia24.restSeconds;
                                                                                                    } else {
                                                                                                        if (dia25[0]) {
                                                                                                            previousText = Dia25.exerciseTitle13;
                                                                                                            title = Dia25.exerciseTitle14;
                                                                                                            description = Dia25.exerciseDesc14;
                                                                                                            gifUrl = Dia25.exerciseGif14;
                                                                                                            videoUrl = Dia25.exerciseVideo14;
                                                                                                            duration = Dia25.restSeconds;
                                                                                                        } else {
                                                                                                            if (dia26[0]) {
                                                                                                                previousText = Dia26.title13;
                                                                                                                title = Dia26.title14;
                                                                                                                description = Dia26.desc14;
                                                                                                                gifUrl = Dia26.gifUrl14;
                                                                                                                videoUrl = Dia26.videoUrl14;
                                                                                                                duration = Dia26.timeRest;
                                                                                                            } else {
                                                                                                                if (dia27[0]) {
                                                                                                                    previousText = Dia27.titulo13;
                                                                                                                    title = Dia27.titulo14;
                                                                                                                    description = Dia27.desc14;
                                                                                                                    gifUrl = Dia27.gif14;
                                                                                                                    videoUrl = Dia27.video14;
                                                                                                                    duration = Dia27.durationRest;
                                                                                                                } else {
                                                                                                                    // If dia28 is false as well, nothing is assigned:
                                                                                                                    // the five instance fields stay null and the static
                                                                                                                    // duration keeps whatever value an earlier view left
                                                                                                                    // in it.
                                                                                                                    if (dia28[0]) {
                                                                                                                        previousText = Dia28.exerciseTitle13;
                                                                                                                        title = Dia28.exerciseTitle14;
                                                                                                                        description = Dia28.exerciseDesc14;
                                                                                                                        gifUrl = Dia28.exerciseGif14;
                                                                                                                        videoUrl = Dia28.exerciseVideo14;
                                                                                                                        duration = Dia28.restSeconds;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }


        // The title view gets the text picked above; a later day change only shows up when the
        // view is created again.
        TextView mTextField = rootView.findViewById(R.id.titulo);
        mTextField.setText(title);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        ImageView mImageView = rootView.findViewById(R.id.ejer14);
        // Glide loads gifUrl into gifImageView; the startAnimation and stopAnimation calls in the
        // handlers and lifecycle methods then act on that same view.
        Glide.with(this).load(gifUrl).into(gifImageView);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the color resource, so the
        // drawable's own colors are replaced.
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp; it is set on the layout params before the view is
        // first laid out, so it applies without a separate layout request.
        mImageView.getLayoutParams().height = 100;

        // Local final copies let the anonymous info listener read the values chosen above.
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown as well as the GIF. Coming back runs
        // onResume, which restarts only the animation, so the timer waits until the continue
        // button is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                // The extras go under the keys "titulo", "desc", "gif" and "video", which are the
                // names the detail activity has to read them by.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        // The pause label shows a fixed string resource; only the title comes from the day data.
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when duration is null or not a plain
        // integer string, so a matching day with a numeric rest value is a precondition for
        // building this view.
        durationSeconds = Integer.parseInt(duration);
        progressBar =  rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, the bar is drawn mirrored, so its filled part grows from and
        // shrinks toward the opposite end to the unrotated bar.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The helper is initialised with the fragment's context before any handler or timer can
        // call speak.
        speaker.init(getContext());
        // For example, a duration of "30" gives 30 * 1000 = 30000 ms for the first countdown.
        long durationMillis = durationSeconds * 1000;
        ImageView mPausa = rootView.findViewById(R.id.pausa);
        // Pausing does not cancel the timer directly: the flag makes the next onTick cancel it,
        // and remainingMillis keeps the value from the last tick before that.
        mPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    speaker.speak(textToSpeech);
                }
            }
        });

        ImageView mLeft = rootView.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so this view's countdown
                // cancels itself on its next tick instead of running on and calling
                // replaceFragment again.
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the day's title numbered 13, the one kept in previousText.
                    String textToSpeech = previousText;
                    speaker.speak(textToSpeech);
                }
                Fragment fragment = new ExerciseFragment4();
                replaceFragment(fragment);
            }
        });

        ImageView mRight = rootView.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the upcoming title, as the natural end of the countdown does, but
                    // without the alert sound.
                    String textToSpeech = title;
                    speaker.speak(textToSpeech);
                }
                Fragment fragment = new ExerciseFragment5();
                replaceFragment(fragment);
            }
        });

        // The only handler that clears paused and skipping, and the only way to restart the
        // countdown after a pause, the info screen or onPause.
        ImageView mContinuar = rootView.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textToSpeech);
                }

                // The GIF is restarted first because the pause and info handlers stopped it.
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // Reanuda la cuenta atras desde el tiempo restante
                if (timer != null) {
                    // Dropping any countdown still alive keeps repeated presses of continue from
                    // running two timers at once.
                    timer.cancel();
                }
                // The new timer counts from remainingMillis, not from the full duration; if
                // continue is pressed before any tick ran, remainingMillis is still 0 and the
                // countdown starts from 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The same cancel rule as the first timer, so pause works the same after
                        // resuming.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percent of the full rest: with durationSeconds
                            // 30, 15000 ms gives 15000 / 300 = 50. The divisor is still the full
                            // duration after resuming, so the bar continues from where it stopped
                            // rather than jumping back to full.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this end path neither plays the alert nor speaks the
                    // title before moving on, and it leaves the bar at its last value.
                    @Override
                    public void onFinish() {

                        if (paused || skipping) {
                            return;
                        }
                        Fragment fragment = new ExerciseFragment5();
                        replaceFragment(fragment);

                    }
                };
                timer.start();
            }
        });

        // On a fresh instance timer is still null and nothing is cancelled; if onCreateView runs
        // again on the same instance, this drops the earlier countdown before a new one replaces
        // it.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full rest length, with 100 passed as the interval
        // argument, and starts at once without waiting for any button.
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A paused or skipping timer cancels itself here, so remainingMillis keeps the
                // last value from before the flag was raised.
                if (paused || skipping) {
                    cancel();
                } else {
                    // Integer division truncates: 29999 ms shows 29, and the last second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent rule as in the continue timer: with durationSeconds 20, 5000 ms
                    // gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // This check keeps a timer that reaches zero after the flags were raised from
                // speaking, playing the alert or replacing the fragment.
                if (paused || skipping) {
                    return;
                }
                // The alert plays only when the "pito" preference is true, its default when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the upcoming title, the same text the right button speaks.
                    String textToSpeech = title;
                    speaker.speak(textToSpeech);
                }

                // Empties the bar explicitly, since the last tick need not have set it to 0.
                progressBar.setProgress(0);

                // Moves on to the same fragment the right button opens.
                Fragment fragment = new ExerciseFragment5();
                replaceFragment(fragment);
            }
        };
        // From here on the countdown only stops by finishing or by cancelling itself on a tick
        // that sees paused or skipping raised.
        timer.start();

        return rootView;
    }

    /**
     * Raising paused here stops the countdown when the screen leaves the foreground, and keeps
     * onFinish from replacing the fragment while the host is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the GIF; paused stays as it was, so after onPause or the info screen the
     * countdown waits for the continue button. On first display paused is still false, so the
     * timer started in onCreateView keeps running.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    /**
     * Stops the animation again for the case where the view is hidden without a further onPause
     * call; the timer is left to the paused flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in the content_main container of the parent fragment manager.
     * commit() schedules the change instead of running it at once, and no back stack entry is
     * added, so the back button doesn't return to this countdown.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
