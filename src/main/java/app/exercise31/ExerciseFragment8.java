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

public class ExerciseFragment8 extends Fragment {
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SpeechHelper speaker = null;
    public static String durationText;
    String title, description, gifUrl,videoUrl,voiceText;
    private boolean paused = false;
    private boolean skipping = false;
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    /**
     * Runs when a countdown ends on its own. The last tick may not reach zero, so the bar is
     * cleared explicitly. The beep depends on "pito" and the spoken cue on "voz", and both default
     * to on.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String audioPause = getResources().getString(R.string.pausa);
            // Speaks the pause phrase followed by this exercise's voiceText.
            speaker.speak(audioPause + voiceText);
        }
        replaceFragment(new ExercisePauseFragment8());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the per-day flags from the "EstPlan4" store, not from the default preferences used
        // for sound and voice.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan4", Activity.MODE_PRIVATE);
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

        // The first day flag that is true wins, checked in order from 01 to 28. dia01 defaults to
        // true, so a store with no saved flags loads day 01. If every flag is false, the fields
        // keep whatever they held before.
        if (dia01[0]) {
            title = Dia01.title;
            description = Dia01.description;
            gifUrl = Dia01.gifUrl;
            videoUrl= Dia01.videoUrl;
            voiceText=Dia01.voiceText;
            durationText = Dia01.duration;
        } else if (dia02[0]) {
            title = Dia02.title;
            description = Dia02.description;
            gifUrl = Dia02.gifUrl;
            videoUrl= Dia02.videoUrl;
            voiceText=Dia02.voiceText;
            durationText = Dia02.duration;
        } else if (dia03[0]) {
            title = Dia03.title;
            description = Dia03.description;
            gifUrl = Dia03.gifUrl;
            videoUrl= Dia03.videoUrl;
            voiceText=Dia03.voiceText;
            durationText = Dia03.duration;
        } else if (dia04[0]) {
            title = Dia04.title;
            description = Dia04.description;
            gifUrl = Dia04.gifUrl;
            videoUrl= Dia04.videoUrl;
            voiceText=Dia04.voiceText;
            durationText = Dia04.duration;
        }  else if (dia05[0]) {
            title = Dia05.title;
            description = Dia05.description;
            gifUrl = Dia05.gifUrl;
            videoUrl= Dia05.videoUrl;
            voiceText=Dia05.voiceText;
            durationText = Dia05.duration;
        } else if (dia06[0]) {
            title = Dia06.title;
            description = Dia06.description;
            gifUrl = Dia06.gifUrl;
            videoUrl= Dia06.videoUrl;
            voiceText=Dia06.voiceText;
            durationText = Dia06.duration;
        } else if (dia07[0]) {
            title = Dia07.title;
            description = Dia07.description;
            gifUrl = Dia07.gifUrl;
            videoUrl= Dia07.videoUrl;
            voiceText=Dia07.voiceText;
            durationText = Dia07.duration;
        } else if (dia08[0]) {
            title = Dia08.title;
            description = Dia08.description;
            gifUrl = Dia08.gifUrl;
            videoUrl= Dia08.videoUrl;
            voiceText=Dia08.voiceText;
            durationText = Dia08.duration;
        }else if (dia09[0]) {
            title = Dia09.title;
            description = Dia09.description;
            gifUrl = Dia09.gifUrl;
            videoUrl= Dia09.videoUrl;
            voiceText=Dia09.voiceText;
            durationText = Dia09.duration;
        } else if (dia10[0]) {
            title = Dia10.title;
            description = Dia10.description;
            gifUrl = Dia10.gifUrl;
            videoUrl= Dia10.videoUrl;
            voiceText=Dia10.voiceText;
            durationText = Dia10.duration;
        }  else if (dia11[0]) {
            title = Dia11.title;
            description = Dia11.description;
            gifUrl = Dia11.gifUrl;
            videoUrl= Dia11.videoUrl;
            voiceText=Dia11.voiceText;
            durationText = Dia11.duration;
        } else if (dia12[0]) {
            title = Dia12.title;
            description = Dia12.description;
            gifUrl = Dia12.gifUrl;
            videoUrl= Dia12.videoUrl;
            voiceText=Dia12.voiceText;
            durationText = Dia12.duration;
        } else if (dia13[0]) {
            title = Dia13.title;
            description = Dia13.description;
            gifUrl = Dia13.gifUrl;
            videoUrl= Dia13.videoUrl;
            voiceText=Dia13.voiceText;
            durationText = Dia13.duration;
        }  else if (dia14[0]) {
            title = Dia14.title;
            description = Dia14.description;
            gifUrl = Dia14.gifUrl;
            videoUrl= Dia14.videoUrl;
            voiceText=Dia14.voiceText;
            durationText = Dia14.duration;
        }else if (dia15[0]) {
            title = Dia15.title;
            description = Dia15.description;
            gifUrl = Dia15.gifUrl;
            videoUrl= Dia15.videoUrl;
            voiceText=Dia15.voiceText;
            durationText = Dia15.duration;
        }  else if (dia16[0]) {
            title = Dia16.title;
            description = Dia16.description;
            gifUrl = Dia16.gifUrl;
            videoUrl= Dia16.videoUrl;
            voiceText=Dia16.voiceText;
            durationText = Dia16.duration;
        } else if (dia17[0]) {
            title = Dia17.title;
            description = Dia17.description;
            gifUrl = Dia17.gifUrl;
            videoUrl= Dia17.videoUrl;
            voiceText=Dia17.voiceText;
            durationText = Dia17.duration;
        } else if (dia18[0]) {
            title = Dia18.title;
            description = Dia18.description;
            gifUrl = Dia18.gifUrl;
            videoUrl= Dia18.videoUrl;
            voiceText=Dia18.voiceText;
            durationText = Dia18.duration;
        }else if (dia19[0]) {
            title = Dia19.title;
            description = Dia19.description;
            gifUrl = Dia19.gifUrl;
            videoUrl= Dia19.videoUrl;
            voiceText=Dia19.voiceText;
            durationText = Dia19.duration;
        } else if (dia20[0]) {
            title = Dia20.title;
            description = Dia20.description;
            gifUrl = Dia20.gifUrl;
            videoUrl= Dia20.videoUrl;
            voiceText=Dia20.voiceText;
            durationText = Dia20.duration;
        } else if (dia21[0]) {
            title = Dia21.title;
            description = Dia21.description;
            gifUrl = Dia21.gifUrl;
            videoUrl= Dia21.videoUrl;
            voiceText=Dia21.voiceText;
            durationText = Dia21.duration;
        }  else if (dia22[0]) {
            title = Dia22.title;
            description = Dia22.description;
            gifUrl = Dia22.gifUrl;
            videoUrl= Dia22.videoUrl;
            voiceText=Dia22.voiceText;
            durationText = Dia22.duration;
        }else if (dia23[0]) {
            title = Dia23.title;
            description = Dia23.description;
            gifUrl = Dia23.gifUrl;
            videoUrl= Dia23.videoUrl;
            voiceText=Dia23.voiceText;
            durationText = Dia23.duration;
        } else if (dia24[0]) {
            title = Dia24.title;
            description = Dia24.description;
            gifUrl = Dia24.gifUrl;
            videoUrl= Dia24.videoUrl;
            voiceText=Dia24.voiceText;
            durationText = Dia24.duration;
        }else if (dia25[0]) {
            title = Dia25.title;
            description = Dia25.description;
            gifUrl = Dia25.gifUrl;
            videoUrl= Dia25.videoUrl;
            voiceText=Dia25.voiceText;
            durationText = Dia25.duration;
        } else if (dia26[0]) {
            title = Dia26.title;
            description = Dia26.description;
            gifUrl = Dia26.gifUrl;
            videoUrl= Dia26.videoUrl;
            voiceText=Dia26.voiceText;
            durationText = Dia26.duration;
        }  else if (dia27[0]) {
            title = Dia27.title;
            description = Dia27.description;
            gifUrl = Dia27.gifUrl;
            videoUrl= Dia27.videoUrl;
            voiceText=Dia27.voiceText;
            durationText = Dia27.duration;
        }else if (dia28[0]) {
            title = Dia28.title;
            description = Dia28.description;
            gifUrl = Dia28.gifUrl;
            videoUrl= Dia28.videoUrl;
            voiceText=Dia28.voiceText;
            durationText = Dia28.duration;
        }
        TextView tituloTextView = view.findViewById(R.id.titulo);

        tituloTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);
        // Local copies are needed because the anonymous listener below can only capture variables
        // that are effectively final.
        String titulo =title,desc=description,gif=gifUrl,video=videoUrl;
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout layoutImagenes = view.findViewById(R.id.info);
        layoutImagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Sets paused so the running timer cancels itself while the detail screen is
                // shown. It is resumed only through the continue button.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        // Must be assigned before the first timer starts and before any button is pressed, since
        // onExerciseFinished and the click handlers read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // durationText must hold a plain integer string. Anything else makes parseInt throw while
        // the view is being created. It is static, so if no day flag is set it keeps the value
        // from an earlier instance, or is null on the first run.
        durationSeconds = Integer.parseInt(durationText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clears both flags before starting the new timer. Otherwise its first tick would
                // see a flag still set and cancel at once.
                paused = false;
                skipping = false;
                long remainingTime = remainingMillis;
                new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same self-cancel check as the first timer. Resuming clears both flags
                        // before this timer starts, so only a later pause or skip stops it.
                        if (paused || skipping) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Rebuilds the timer from the last remaining time reported by a tick. If
                        // resume is pressed before any tick has run, remainingMillis is still 0
                        // and the new timer starts with nothing left.
                        int progress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onExerciseFinished();
                    }
                }.start();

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
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String audioWeiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(audioWeiter);
                }
                // Only sets the flag; the current timer stops on its next tick. The remaining time
                // stays in remainingMillis for the continue button.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick before
                // this fragment is replaced.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioPause = getResources().getString(R.string.pausa);
                    // Unlike the right button and the normal finish, which both say voiceText,
                    // this path speaks the title.
                    speaker.speak(audioPause + title);
                }
                replaceFragment(new ExercisePauseFragment7());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cancellation as the left button. The destination is ExercisePauseFragment8,
                // the same screen reached when the countdown finishes.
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
        // Rotating by 180 degrees flips the bar, so it drains in the opposite direction as
        // progress falls toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // The speaker is created after the listeners are attached but before the timer starts. The
        // listeners only run on later clicks, and onExerciseFinished only after the countdown
        // ends.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Computed with int arithmetic before being widened to long. This fits for any realistic
        // exercise length.
        long durationMillis = durationSeconds * 1000;
        new TickCountdownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // A timer is not stopped directly when the user pauses or skips. It checks the
                // flags on its next tick, up to 100 ms later, and cancels itself. After a cancel,
                // onFinish never runs, so the pause screen is not opened a second time.
                if (paused || skipping) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Same 0–100 scale as the resume timer: remaining millis / (durationSeconds * 10).
                // With 40 seconds, 20000 / 400 = 50. A durationSeconds of zero makes this throw on
                // the first tick.
                int progress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
                onExerciseFinished();
            }
        }.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marks the exercise as paused so the timer cancels on its next tick. Nothing here
        // restarts the timer; only the continue button does.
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

    /**
     * Swaps the content_main container to the given fragment. This fragment leaves the screen, but
     * its timer only stops if a flag has been set.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
