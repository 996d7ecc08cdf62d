/*
 * Runs the rest countdown for one day of a 28-day plan, then moves on by replacing itself in the
 * parent container. onCreateView picks the first day flag set in the "EstPlan5" preferences. It
 * copies that day's exercise-10 texts and media, its exercise-9 title and its rest length into
 * fields, binds the views and starts a TickCountdownTimer that ticks every 100 ms. The click
 * handlers and onPause do not stop the timer; they set the shared paused and navigating flags, and
 * the next tick cancels it, leaving remainingMillis at the last value shown. Continue starts a
 * fresh timer from remainingMillis, and a timer that finishes while neither flag is set replaces
 * this fragment with ExerciseFragment2.
 */
package app.pause13;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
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

import app.exercise36.ExerciseFragment2;
import app.exercise36.ExerciseTimerFragment5;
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
 * One instance drives one countdown through its instance fields; only pauseSeconds is static and
 * is overwritten by each onCreateView that finds a day flag.
 */
public class ExercisePauseFragment extends Fragment {

    String title;
    String description;
    String introText;
    String gifUrl;
    String videoUrl;

    /**
     * Static, so every instance shares it and it keeps the last selected day's rest length. It is
     * a decimal string that onCreateView parses with Integer.parseInt, which throws
     * NumberFormatException if it is null or not an integer.
     */
    public static String pauseSeconds;

    /**
     * Rest length in whole seconds; the tick handlers divide by totalSeconds * 10 to turn the
     * milliseconds left into a value that falls from about 100 to 0.
     */
    private int totalSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a tick that sees
     * it set cancels its timer, and onFinish returns without navigating.
     */
    private boolean paused = false;
    /**
     * Holds the current countdown; continue cancels it before assigning a new one, so two
     * countdowns do not drive the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set by left and right just before they replace the fragment, so a tick or finish that
     * arrives before the transaction runs does nothing.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; continue builds its timer
     * from this value.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    /**
     * Created and initialised in onCreateView before any handler can call speak.
     */
    private SpeechHelper voicePlayer = null;

    public ExercisePauseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With attachToRoot false the container only supplies layout parameters; the fragment
        // manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Mode 0 is Context.MODE_PRIVATE. Each flag is read once here, so later writes to the file
        // do not change this instance's choice.
        final SharedPreferences prefsplan = getActivity().getSharedPreferences("EstPlan5", 0);
        // dia01 defaults to true and every other flag to false, so a file with no saved flags
        // selects day 1. Only the first element of each one-element array is ever read.
        final boolean[] dia01 = {prefsplan.getBoolean("dia01", true)};
        final boolean[] dia02 = {prefsplan.getBoolean("dia02", false)};
        final boolean[] dia03 = {prefsplan.getBoolean("dia03", false)};
        final boolean[] dia04 = {prefsplan.getBoolean("dia04", false)};
        final boolean[] dia05 = {prefsplan.getBoolean("dia05", false)};
        final boolean[] dia06 = {prefsplan.getBoolean("dia06", false)};
        final boolean[] dia07 = {prefsplan.getBoolean("dia07", false)};
        final boolean[] dia08 = {prefsplan.getBoolean("dia08", false)};
        final boolean[] dia09 = {prefsplan.getBoolean("dia09", false)};
        final boolean[] dia10 = {prefsplan.getBoolean("dia10", false)};

        final boolean[] dia11 = {prefsplan.getBoolean("dia11", false)};
        final boolean[] dia12 = {prefsplan.getBoolean("dia12", false)};
        final boolean[] dia13 = {prefsplan.getBoolean("dia13", false)};
        final boolean[] dia14 = {prefsplan.getBoolean("dia14", false)};
        final boolean[] dia15 = {prefsplan.getBoolean("dia15", false)};
        final boolean[] dia16 = {prefsplan.getBoolean("dia16", false)};
        final boolean[] dia17 = {prefsplan.getBoolean("dia17", false)};
        final boolean[] dia18 = {prefsplan.getBoolean("dia18", false)};
        final boolean[] dia19 = {prefsplan.getBoolean("dia19", false)};
        final boolean[] dia20 = {prefsplan.getBoolean("dia20", false)};

        final boolean[] dia21 = {prefsplan.getBoolean("dia21", false)};
        final boolean[] dia22 = {prefsplan.getBoolean("dia22", false)};
        final boolean[] dia23 = {prefsplan.getBoolean("dia23", false)};
        final boolean[] dia24 = {prefsplan.getBoolean("dia24", false)};
        final boolean[] dia25 = {prefsplan.getBoolean("dia25", false)};
        final boolean[] dia26 = {prefsplan.getBoolean("dia26", false)};
        final boolean[] dia27 = {prefsplan.getBoolean("dia27", false)};
        final boolean[] dia28 = {prefsplan.getBoolean("dia28", false)};

        // The chain takes the first true flag in day order, so if dia03 and dia07 are both true,
        // day 3 wins. The day classes name their fields differently, but every branch fills the
        // same six values: the exercise 10 title, description, gif and video, the exercise 9 title
        // as introText, and the rest length. If no flag is true, the instance fields stay null and
        // pauseSeconds keeps whatever it last held.
        if (dia01[0]) {
            title = Dia01.exerciseTitle10;
            description = Dia01.exerciseDesc10;
            gifUrl = Dia01.exerciseGif10;
            videoUrl = Dia01.exerciseVideo10;
            introText = Dia01.exerciseTitle9;
            pauseSeconds = Dia01.restSeconds;
        } else if (dia02[0]) {
            title = Dia02.title10;
            description = Dia02.desc10;
            gifUrl = Dia02.gif10;
            videoUrl = Dia02.video10;
            introText = Dia02.title09;
            pauseSeconds = Dia02.restSecs;
        }else if (dia03[0]) {
            title = Dia03.title10;
            description = Dia03.desc10;
            gifUrl = Dia03.gif10;
            videoUrl = Dia03.video10;
            introText = Dia03.title09;
            pauseSeconds = Dia03.restSeconds;
        } else if (dia04[0]) {
            title = Dia04.Exercise10Title;
            description = Dia04.Exercise10Desc;
            gifUrl = Dia04.Exercise10Gif;
            videoUrl = Dia04.Exercise10Video;
            introText = Dia04.Exercise9Title;
            pauseSeconds = Dia04.restSeconds;
        }else if(dia05[0]) {
            title = Dia05.exerciseTitle10;
            description = Dia05.exerciseDesc10;
            gifUrl = Dia05.exerciseGif10;
            videoUrl = Dia05.exerciseVideo10;
            introText = Dia05.exerciseTitle9;
            pauseSeconds = Dia05.restSeconds;
        } else if (dia06[0]) {
            title = Dia06.titleEx10;
            description = Dia06.descEx10;
            gifUrl = Dia06.gifEx10;
            videoUrl = Dia06.videoEx10;
            introText = Dia06.titleEx9;
            pauseSeconds = Dia06.restSeconds;
        }else if(dia07[0]) {
            title = Dia07.exercise10Title;
            description = Dia07.exercise10Desc;
            gifUrl = Dia07.exercise10Gif;
            videoUrl = Dia07.exercise10Video;
            introText = Dia07.exercise9Title;
            pauseSeconds = Dia07.restSeconds;
        } else if (dia08[0]) {
            title = Dia08.title10;
            description = Dia08.desc10;
            gifUrl = Dia08.gif10;
            videoUrl = Dia08.video10;
            introText = Dia08.title09;
            pauseSeconds = Dia08.restSeconds;
        }else if(dia09[0]) {
            title = Dia09.exerciseTitle10;
            description = Dia09.exerciseDesc10;
            gifUrl = Dia09.exerciseGif10;
            videoUrl = Dia09.exerciseVideo10;
            introText = Dia09.exerciseTitle09;
            pauseSeconds = Dia09.restSeconds;
        } else if (dia10[0]) {
            title = Dia10.exercise10Title;
            description = Dia10.exercise10Desc;
            gifUrl = Dia10.exercise10Gif;
            videoUrl = Dia10.exercise10Video;
            introText = Dia10.exercise9Title;
            pauseSeconds = Dia10.restSecs;
        }else if(dia11[0]) {
            title = Dia11.exercise10Title;
            description = Dia11.exercise10Desc;
            gifUrl = Dia11.exercise10Gif;
            videoUrl = Dia11.exercise10Video;
            introText = Dia11.exercise09Title;
            pauseSeconds = Dia11.restSecs;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle10;
            description = Dia12.exerciseDesc10;
            gifUrl = Dia12.exerciseGif10;
            videoUrl = Dia12.exerciseVideo10;
            introText = Dia12.exerciseTitle9;
            pauseSeconds = Dia12.restSecs;
        }else if(dia13[0]) {
            title = Dia13.exerciseTitle10;
            description = Dia13.exerciseDesc10;
            gifUrl = Dia13.exerciseGif10;
            videoUrl = Dia13.exerciseVideo10;
            introText = Dia13.exerciseTitle9;
            pauseSeconds = Dia13.restSeconds;
        } else if (dia14[0]) {
            title = Dia14.title10;
            description = Dia14.desc10;
            gifUrl = Dia14.gif10;
            videoUrl = Dia14.video10;
            introText = Dia14.title9;
            pauseSeconds = Dia14.secondsRest;
        }else if(dia15[0]) {
            title = Dia15.exerciseTitle10;
            description = Dia15.exerciseDesc10;
            gifUrl = Dia15.exerciseGif10;
            videoUrl = Dia15.exerciseVideo10;
            introText = Dia15.exerciseTitle9;
            pauseSeconds = Dia15.restSeconds;
        } else if (dia16[0]) {
            title = Dia16.title10;
            description = Dia16.desc10;
            gifUrl = Dia16.gif10;
            videoUrl = Dia16.video10;
            introText = Dia16.title9;
            pauseSeconds = Dia16.restSecs;
        }else if(dia17[0]) {
            title = Dia17.exercise10Title;
            description = Dia17.exercise10Desc;
            gifUrl = Dia17.exercise10Gif;
            videoUrl = Dia17.exercise10Video;
            introText = Dia17.exercise9Title;
            pauseSeconds = Dia17.restSeconds;
        } else if (dia18[0]) {
            title = Dia18.exerciseTitle10;
            description = Dia18.exerciseDesc10;
            gifUrl = Dia18.exerciseGif10;
            videoUrl = Dia18.exerciseVideo10;
            introText = Dia18.exerciseTitle09;
            pauseSeconds = Dia18.restSeconds;
        }else if(dia19[0]) {
            title = Dia19.exerciseTitle10;
            description = Dia19.exerciseDesc10;
            gifUrl = Dia19.exerciseGif10;
            videoUrl = Dia19.exerciseVideo10;
            introText = Dia19.exerciseTitle9;
            pauseSeconds = Dia19.restSeconds;
        } else if (dia20[0]) {
            title = Dia20.title10;
            description = Dia20.desc10;
            gifUrl = Dia20.gifUrl10;
            videoUrl = Dia20.videoUrl10;
            introText = Dia20.title09;
            pauseSeconds = Dia20.restSeconds;
        }else if(dia21[0]) {
            title = Dia21.ex10Title;
            description = Dia21.ex10Description;
            gifUrl = Dia21.ex10GifUrl;
            videoUrl = Dia21.ex10VideoUrl;
            introText = Dia21.ex09Title;
            pauseSeconds = Dia21.restSeconds;
        } else if (dia22[0]) {
            title = Dia22.title10;
            description = Dia22.desc10;
            gifUrl = Dia22.gif10;
            videoUrl = Dia22.video10;
            introText = Dia22.title09;
            pauseSeconds = Dia22.restSeconds;
        }else if(dia23[0]) {
            title = Dia23.exerciseTitle10;
            description = Dia23.exerciseDesc10;
            gifUrl = Dia23.gifUrl10;
            videoUrl = Dia23.videoUrl10;
            introText = Dia23.exerciseTitle09;
            pauseSeconds = Dia23.restSecs;
        } else if (dia24[0]) {
            title = Dia24.exercise10Title;
            description = Dia24.exercise10Desc;
            gifUrl = Dia24.exercise10Gif;
            videoUrl = Dia24.exercise10Video;
            introText = Dia24.exercise9Title;
            pauseSeconds = Dia24.secondsRest;
        }else if(dia25[0]) {
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl = Dia25.exerciseVideo10;
            introText = Dia25.exerciseTitle9;
            pauseSeconds = Dia25.restSeconds;
        } else if (dia26[0]) {
            title = Dia26.exerciseTitle10;
            description = Dia26.exerciseDesc10;
            gifUrl = Dia26.exerciseGif10;
            videoUrl = Dia26.exerciseVideo10;
            introText = Dia26.exerciseTitle09;
            pauseSeconds = Dia26.restSeconds;
        }else if(dia27[0]) {
            title = Dia27.exerciseTitle10;
            description = Dia27.exerciseDesc10;
            gifUrl = Dia27.exerciseGif10;
            videoUrl = Dia27.exerciseVideo10;
            introText = Dia27.exerciseTitle9;
            pauseSeconds = Dia27.restSeconds;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle10;
            description = Dia28.exerciseDesc10;
            gifUrl = Dia28.exerciseGif10;
            videoUrl = Dia28.exerciseVideo10;
            introText = Dia28.exerciseTitle9;
            pauseSeconds = Dia28.restSeconds;
        }

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into the GifImageView. onResume and continue start its
        // animation, while pause, info, onPause and onStop stop it.
        Glide.with(this).load(gifUrl).into(gifView);

        final ImageView image = rootView.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is first laid out, so that layout
        // pass uses it.
        image.getLayoutParams().height = 100;

        // Create final copies for anonymous inner class
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Opening the detail screen flags the countdown as paused, so the next tick cancels it. On
        // return, onResume restarts the gif, but the countdown stays stopped until continue is
        // pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        TextView prepareTitle = rootView.findViewById(R.id.textPausa);
        prepareTitle.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must follow the day selection above, since that is where pauseSeconds is set; for
        // example "20" gives totalSeconds 20 and a 20000 ms countdown.
        totalSeconds = Integer.parseInt(pauseSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar draws its shrinking value from the opposite end.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // init takes the context, so the speech helper is built here, where the fragment is
        // attached and getContext() returns one.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // totalSeconds * 1000 is computed in int and then widened to long.
        long durationMillis = totalSeconds*1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer runs until its next tick, at most 100 ms later,
        // and that tick cancels it. The spoken message is skipped when the "voz" preference is
        // false, which defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Goes back to ExerciseTimerFragment5 and announces introText, the exercise 9 title. Both
        // flags are set first, so a tick that fires before the transaction runs cancels the timer
        // instead of updating views or navigating.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;  // Prevent timer from continuing

                if (prefs.getBoolean("voz", true)) {
                    String text = introText;
                    voicePlayer.speak(text);
                }

                final Fragment fragment = new ExerciseTimerFragment5();
                replaceFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest and opens ExerciseFragment2, the fragment the countdown opens when it
        // finishes, and announces the same title. Unlike the timer's finish, it plays no alert.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;  // Prevent timer from continuing

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voicePlayer.speak(text);
                }

                final Fragment fragment = new ExerciseFragment2();
                replaceFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes by starting a new timer of remainingMillis instead of restarting the old one.
        // Both flags must be cleared first, or the new timer's first tick would cancel it.
        // Pressing continue while the countdown runs also restarts it from the last tick value,
        // which loses less than 100 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Resume timer from where it paused
                long timeUntilFinished = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // The resumed timer ticks every 100 ms like the first. Its onFinish skips the
                // alert, the spoken title and the progress reset before navigating.
                timer = new TickCountdownTimer(timeUntilFinished, DateUtils.SECOND_IN_MILLIS / 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Integer division truncates, so 29999 ms left shows 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish that comes after a pause or a navigation is dropped, so a
                        // paused countdown never navigates on its own.
                        if (paused || navigating) {
                            return;
                        }
                        final Fragment fragment = new ExerciseFragment2();
                        replaceFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // On a first onCreateView timer is still null. The check cancels a timer left by an
        // earlier onCreateView on the same instance.
        if (timer != null) {
            timer.cancel();
        }
        // SECOND_IN_MILLIS / 10 is 100 ms, so the seconds text and the bar update ten times a
        // second.
        timer = new TickCountdownTimer(durationMillis, DateUtils.SECOND_IN_MILLIS / 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue's cancel, the click handlers do not stop the timer. They
                // only set the flags, and the next tick cancels it. remainingMillis is updated
                // only while running, so it holds the last value shown.
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, totalSeconds 30 with 15000 ms left gives 15000 / 300 = 50, and
                    // 30000 ms left gives 100.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation since the last tick drops the finish. This way the timer
                // cannot replace a fragment that has already been left, or open a second one.
                if (paused || navigating) {
                    return;
                }
                // "pito" controls the alert and "voz" the spoken title; both default to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voicePlayer.speak(text);
                }

                progressBar.setProgress(0);
                final Fragment fragment = new ExerciseFragment2();
                replaceFragment(fragment);
            }

        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        // Setting paused makes the next tick cancel the timer, and a later onFinish returns before
        // it commits a transaction. onResume does not clear the flag.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // Restarts only the gif; the countdown resumes only through continue.
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the gif again even if onPause already did.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {
        // getParentFragmentManager throws IllegalStateException if the fragment is no longer
        // attached. A timer does not get here then, since onFinish returns once paused or left.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // R.id.content_main must be a container in the parent's view hierarchy. commit schedules
        // the replacement instead of running it at once, so ticks queued in between are held back
        // only by the flags set before this call.
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
