/*
 * Runs one timed exercise screen of a 28-day plan. It reads which day is active from the
 * "EstPlan4" preferences and copies that day's exercise fields into this fragment. It then loads
 * the GIF and starts a countdown that ticks every 100 ms and updates a seconds label and a
 * progress bar. The pause, info, continue and skip handlers work with the running timer only
 * through the shared paused and skipping flags and the saved remainingMillis. Continue builds a
 * fresh timer from that remainder. When the countdown ends, or on a forward skip, the fragment can
 * beep and speak, then swaps a pause fragment into content_main; a backward skip swaps in a
 * different pause fragment.
 */
package app.exercise31;

import android.app.Activity;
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

import app.pause12.ExercisePauseFragment7;
import app.pause12.ExercisePauseFragment8;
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

/**
 * Each instance runs its own timer, but it shares durationText with every other instance through
 * the static field below.
 */
public class ExerciseFragment8 extends Fragment {
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Parsed from durationText in onCreateView. It sets the first timer's length and is the
     * divisor for every progress value, so it must be set before any timer starts.
     */
    private int durationSeconds;
    /**
     * Stays null until near the end of onCreateView. The click handlers reach it only after the
     * view is returned, so by then it is set.
     */
    private SpeechHelper speaker = null;
    /**
     * Static, so it is shared by all instances and outlives this fragment. Each onCreateView
     * overwrites it only when one of the day branches matches.
     */
    public static String durationText;
    /**
     * All but voiceText come from the day's fields numbered 5. voiceText comes from the field
     * numbered 6 and is appended to the spoken pause announcement when moving forward.
     */
    String title, description, gifUrl,videoUrl,voiceText;
    /**
     * Set by the pause, info and skip handlers and by onPause; only the continue handler clears
     * it. A running timer checks it on every tick and cancels itself when it is true.
     */
    private boolean paused = false;
    /**
     * Holds the one live countdown. Continue cancels it before replacing it, so two timers never
     * update the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the skip handlers. It keeps a timer's onFinish from also calling
     * onExerciseFinished after the fragment has already been replaced.
     */
    private boolean skipping = false;
    /**
     * Written on every tick with the time left, and read by continue to resume from that point. It
     * is 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    /**
     * The default app preferences, assigned in onCreateView. These are separate from the
     * "EstPlan4" store that holds the day flags.
     */
    private SharedPreferences preferences;

    /**
     * Reached only from a timer's onFinish when neither flag is set. It empties the bar,
     * optionally beeps and speaks, then moves to ExercisePauseFragment8. The forward skip does the
     * same speech and replacement, but without the beep or the bar reset.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        // A missing "pito" or "voz" key counts as on, because the default is true.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String audioPause = getResources().getString(R.string.pausa);
            speaker.speak(audioPause + voiceText);
        }
        replaceFragment(new ExercisePauseFragment8());
    }

    /**
     * Builds the screen in a fixed order: choose the day's data, fill the title and GIF, register
     * the handlers, create the speaker, then start the first countdown. The handlers may touch
     * progressBar, timerText and speaker because they run only after all three are assigned below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The day flags live in their own store, "EstPlan4", not in the default preferences read
        // further down.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan4", Activity.MODE_PRIVATE);
        // Only dia01 defaults to true. With an empty store, day one is chosen. It also wins
        // whenever its key is absent, even if, say, dia03 is stored as true.
        boolean[] dia01 = {sharedPreferences.getBoolean("dia01", true)};
        boolean[] dia02 = {sharedPreferences.getBoolean("dia02", false)};
        boolean[] dia03 = {sharedPreferences.getBoolean("dia03", false)};
        boolean[] dia04 = {sharedPreferences.getBoolean("dia04", false)};
        boolean[] dia05 = {sharedPreferences.getBoolean("dia05", false)};
        boolean[] dia06 = {sharedPreferences.getBoolean("dia06", false)};
        boolean[] dia07 = {sharedPreferences.getBoolean("dia07", false)};
        boolean[] dia08 = {sharedPreferences.getBoolean("dia08", false)};
        boolean[] dia09 = {sharedPreferences.getBoolean("dia09", false)};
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

        // The first true flag in the order 01 to 28 picks the day. For example, if dia01 is stored
        // false and both dia05 and dia09 are true, day 5 is used. If no flag is true, the fields
        // keep whatever values they already held.
        if (dia01[0]) {
            title = Dia01.exercise5Title;
            description = Dia01.exercise5Desc;
            gifUrl = Dia01.exercise5Gif;
            videoUrl= Dia01.exercise5Video;
            // voiceText takes the field numbered 6, unlike the other fields in this branch, which
            // use 5; every branch follows this pattern.
            voiceText=Dia01.exercise6Title;
            // The duration arrives as a string and is turned into a number only at the parseInt
            // call below.
            durationText = Dia01.exerciseSeconds;
        } else if (dia02[0]) {
            title = Dia02.exercise05Title;
            description = Dia02.exercise05Desc;
            gifUrl = Dia02.exercise05Gif;
            videoUrl= Dia02.exercise05Video;
            voiceText=Dia02.exercise06Title;
            durationText = Dia02.exerciseSeconds;
        } else if (dia03[0]) {
            title = Dia03.title05;
            description = Dia03.desc05;
            gifUrl = Dia03.gif05;
            videoUrl= Dia03.video05;
            voiceText=Dia03.title06;
            durationText = Dia03.exerciseSeconds;
        } else if (dia04[0]) {
            title = Dia04.exerciseTitle05;
            description = Dia04.exerciseDesc05;
            gifUrl = Dia04.exerciseGif05;
            videoUrl= Dia04.exerciseVideo05;
            voiceText=Dia04.exerciseTitle06;
            durationText = Dia04.exerciseSeconds;
        }  else if (dia05[0]) {
            title = Dia05.title5;
            description = Dia05.desc5;
            gifUrl = Dia05.gif5;
            videoUrl= Dia05.video5;
            voiceText=Dia05.title6;
            durationText = Dia05.secsExercise;
        } else if (dia06[0]) {
            title = Dia06.titleEx5;
            description = Dia06.descEx5;
            gifUrl = Dia06.gifEx5;
            videoUrl= Dia06.videoEx5;
            voiceText=Dia06.titleEx6;
            durationText = Dia06.exerciseSeconds;
        } else if (dia07[0]) {
            title = Dia07.title05;
            description = Dia07.desc05;
            gifUrl = Dia07.gif05;
            videoUrl= Dia07.video05;
            voiceText=Dia07.title06;
            durationText = Dia07.exerciseSeconds;
        } else if (dia08[0]) {
            title = Dia08.title05;
            description = Dia08.desc05;
            gifUrl = Dia08.gif05;
            videoUrl= Dia08.video05;
            voiceText=Dia08.title06;
            durationText = Dia08.timeExercise;
        }else if (dia09[0]) {
            title = Dia09.title05;
            description = Dia09.desc05;
            gifUrl = Dia09.gif05;
            videoUrl= Dia09.video05;
            voiceText=Dia09.title06;
            durationText = Dia09.exerciseSeconds;
        } else if (dia10[0]) {
            title = Dia10.exercise05Title;
            description = Dia10.exercise05Desc;
            gifUrl = Dia10.exercise05Gif;
            videoUrl= Dia10.exercise05Video;
            voiceText=Dia10.exercise06Title;
            durationText = Dia10.exerciseSeconds;
        }  else if (dia11[0]) {
            title = Dia11.title5;
            description = Dia11.desc5;
            gifUrl = Dia11.gif5Url;
            videoUrl= Dia11.video5Url;
            voiceText=Dia11.title6;
            durationText = Dia11.secs20;
        } else if (dia12[0]) {
            title = Dia12.ex5Title;
            description = Dia12.ex5Desc;
            gifUrl = Dia12.ex5Gif;
            videoUrl= Dia12.ex5Video;
            voiceText=Dia12.ex6Title;
            durationText = Dia12.exerciseSeconds;
        } else if (dia13[0]) {
            title = Dia13.title05;
            description = Dia13.desc05;
            gifUrl = Dia13.gif05;
            videoUrl= Dia13.video05;
            voiceText=Dia13.title06;
            durationText = Dia13.exerciseSeconds;
        }  else if (dia14[0]) {
            title = Dia14.exerciseTitle5;
            description = Dia14.exerciseDesc5;
            gifUrl = Dia14.exerciseGif5;
            videoUrl= Dia14.exerciseVideo5;
            voiceText=Dia14.exerciseTitle6;
            durationText = Dia14.exerciseSeconds;
        }else if (dia15[0]) {
            title = Dia15.exerciseTitle5;
            description = Dia15.exerciseDesc5;
            gifUrl = Dia15.exerciseGif5;
            videoUrl= Dia15.exerciseVideo5;
            voiceText=Dia15.exerciseTitle6;
            durationText = Dia15.exerciseSeconds;
        }  else if (dia16[0]) {
            title = Dia16.exerciseTitle5;
            description = Dia16.exerciseDesc5;
            gifUrl = Dia16.exerciseGif5;
            videoUrl= Dia16.exerciseVideo5;
            voiceText=Dia16.exerciseTitle6;
            durationText = Dia16.exerciseTimeSecs;
        } else if (dia17[0]) {
            title = Dia17.exerciseTitle05;
            description = Dia17.exerciseDesc05;
            gifUrl = Dia17.gifUrl05;
            videoUrl= Dia17.videoUrl05;
            voiceText=Dia17.exerciseTitle06;
            durationText = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exerciseTitle5;
            description = Dia18.exerciseDesc5;
            gifUrl = Dia18.exerciseGif5;
            videoUrl= Dia18.exerciseVideo5;
            voiceText=Dia18.exerciseTitle6;
            durationText = Dia18.exerciseSeconds;
        }else if (dia19[0]) {
            title = Dia19.title05;
            description = Dia19.desc05;
            gifUrl = Dia19.gif05;
            videoUrl= Dia19.video05;
            voiceText=Dia19.title06;
            durationText = Dia19.exerciseSeconds;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle5;
            description = Dia20.exerciseDesc5;
            gifUrl = Dia20.exerciseGif5;
            videoUrl= Dia20.exerciseVideo5;
            voiceText=Dia20.exerciseTitle6;
            durationText = Dia20.exerciseSecs;
        } else if (dia21[0]) {
            title = Dia21.exercise05Title;
            description = Dia21.exercise05Desc;
            gifUrl = Dia21.exercise05Gif;
            videoUrl= Dia21.exercise05Video;
            voiceText=Dia21.exercise06Title;
            durationText = Dia21.exerciseSeconds;
        }  else if (dia22[0]) {
            title = Dia22.exerciseTitle05;
            description = Dia22.exerciseDesc05;
            gifUrl = Dia22.exerciseGifUrl05;
            videoUrl= Dia22.exerciseVideoId05;
            voiceText=Dia22.exerciseTitle06;
            durationText = Dia22.exerciseSeconds;
        }else if (dia23[0]) {
            title = Dia23.exerciseTitle5;
            description = Dia23.exerciseDesc5;
            gifUrl = Dia23.exerciseGif5;
            videoUrl= Dia23.exerciseVideo5;
            voiceText=Dia23.exerciseTitle6;
            durationText = Dia23.exerciseSeconds;
        } else if (dia24[0]) {
            title = Dia24.exerciseTitle05;
            description = Dia24.exerciseDesc05;
            gifUrl = Dia24.exerciseGif05;
            videoUrl= Dia24.exerciseVideo05;
            voiceText=Dia24.exerciseTitle06;
            durationText = Dia24.exerciseSeconds;
        }else if (dia25[0]) {
            title = Dia25.exerciseTitle5;
            description = Dia25.exerciseDesc5;
            gifUrl = Dia25.exerciseGif5;
            videoUrl= Dia25.exerciseVideo5;
            voiceText=Dia25.exerciseTitle6;
            durationText = Dia25.exerciseSeconds;
        } else if (dia26[0]) {
            title = Dia26.exerciseTitle5;
            description = Dia26.exerciseDesc5;
            gifUrl = Dia26.exerciseGif5;
            videoUrl= Dia26.exerciseVideo5;
            voiceText=Dia26.exerciseTitle6;
            durationText = Dia26.exerciseSeconds;
        }  else if (dia27[0]) {
            title = Dia27.titleEx05;
            description = Dia27.descEx05;
            gifUrl = Dia27.gifEx05;
            videoUrl= Dia27.videoEx05;
            voiceText=Dia27.titleEx06;
            durationText = Dia27.exerciseSeconds;
        }else if (dia28[0]) {
            title = Dia28.ejer5;
            description = Dia28.desc5;
            gifUrl = Dia28.gif5;
            videoUrl= Dia28.video5;
            voiceText=Dia28.ejer6;
            durationText = Dia28.duracion;
        }
        TextView tituloTextView = view.findViewById(R.id.titulo);

        tituloTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide fetches gifUrl asynchronously and draws it into the GifImageView. Start and stop
        // calls on gifView then control its animation.
        Glide.with(this).load(gifUrl).into(gifView);
        // Local copies taken here are what the info handler puts into the intent. They capture the
        // values chosen above at this moment.
        String titulo =title,desc=description,gif=gifUrl,video=videoUrl;
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels. Setting the height before the first layout pass
        // takes effect without a separate requestLayout call.
        ejer5.getLayoutParams().height = 100;

        LinearLayout layoutImagenes = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the running timer cancels itself on its next
        // tick. When the user comes back, the countdown stays stopped until continue is tapped.
        layoutImagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value such as "30" gives 30. Text that is not an integer, or null, makes parseInt
        // throw NumberFormatException here.
        durationSeconds = Integer.parseInt(durationText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before building the new timer. Otherwise the new timer's first
                // tick would see a flag still set and cancel itself at once.
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Resumes from the last tick's value, not from the full duration. If the countdown
                // stopped with 12,300 ms left, the new timer runs for 12,300 ms.
                long remainingTime = remainingMillis;
                // Tapping continue while a countdown is still running also goes through here. The
                // old timer is cancelled and replaced by one built from the last saved remainder.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same self-cancel check as the first timer. Resuming clears both flags
                        // first; a later pause or skip stops it, and another continue cancels it.
                        if (paused || skipping) {
                            this.cancel();
                            return;
                        }
                        // Whole seconds are truncated, so 14,999 ms left shows as 14.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Integer division gives a percentage of the full duration. With
                        // durationSeconds 30 the divisor is 300, so 15,000 ms left gives 50 and
                        // 30,000 ms gives 100. A duration of 0 would make the divisor 0 and throw
                        // ArithmeticException.
                        int progress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                        progressBar.setProgress(progress);
                        // Saving on every tick is what lets pause followed by continue resume
                        // close to where the countdown stopped.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // After a pause or skip, the end of the countdown must not advance the
                        // screen. A skip has already replaced the fragment.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // The spoken cue comes after timer.start(), so the countdown is already running
                // while it plays.
                if (preferences.getBoolean("voz", true)) {
                    String audioWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(audioWeiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. Its next tick, within about 100 ms, sees paused
                // and cancels itself, and remainingMillis keeps the value from the last completed
                // tick.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String audioWeiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(audioWeiter);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced. That stops the running timer
                // and keeps its onFinish from firing a second replacement.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioPause = getResources().getString(R.string.pausa);
                    // Announces title, the field numbered 5 that is shown on this screen, rather
                    // than voiceText, before moving to ExercisePauseFragment7.
                    speaker.speak(audioPause + title);
                }
                replaceFragment(new ExercisePauseFragment7());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same path as onExerciseFinished, with the same speech and the same
                // ExercisePauseFragment8, but with no beep and no progress reset.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioPause = getResources().getString(R.string.pausa);
                    speaker.speak(audioPause + voiceText);
                }
                replaceFragment(new ExercisePauseFragment8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its fill from the opposite end, so the fill shrinks
        // toward that end as the progress values fall.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created after the handlers are registered but before the view is returned. Every handler
        // and onExerciseFinished rely on it being non-null.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The product is computed as an int and then widened, so 30 seconds gives 30,000 ms.
        long durationMillis = durationSeconds * 1000;
        // On a brand-new instance timer is null. If onCreateView runs again on the same instance,
        // the earlier countdown is cancelled here first.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full duration. Its tick and finish logic matches the
        // timer built by continue, so a change to one should be copied to the other.
        timer = new TickCountdownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how every stop request takes effect. No handler
                // cancels this timer directly except continue.
                if (paused || skipping) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }
        };
        // The countdown starts while the view is still being built, before the fragment is on
        // screen.
        timer.start();

        return view;
    }

    /**
     * Setting paused here means the countdown does not survive leaving the screen. onStart only
     * restarts the GIF, so the user must tap continue to resume the timer.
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
        // Only the animation resumes here. The paused flag and the timer are left untouched.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Every exit from this screen goes through here. It swaps the given fragment into content_main
     * through the parent manager, and commit() applies the change asynchronously rather than at
     * once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
