/*
 * Shows a timed rest screen between two exercises of a 28-day plan, then moves on to
 * ExerciseFragment9 when the rest time runs out. onCreateView picks the exercise texts, GIF and
 * rest time from the first day flagged in the "EstPlan2" preferences, then starts a countdown that
 * ticks every 100 ms, updating a seconds label and a progress bar and recording the time left. The
 * paused and leaving flags are shared by every button listener, both timers and onPause: setting
 * either one makes a running timer cancel itself on its next tick and makes onFinish do nothing.
 * Continuar builds a fresh timer from the recorded time left, and the arrow buttons jump straight
 * to ExerciseFragment8 or ExerciseFragment9 through replaceFragment.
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
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment8;
import app.exercise21.ExerciseFragment9;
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

public class PauseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Set by the pause button, the info button, the arrow buttons and onPause, and cleared only by
     * Continuar; while true, any running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * The timer currently running, kept so that a newly started timer can cancel the old one first
     * and two timers never drive the same label at once.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrow buttons, which replace this fragment; it stops a pending onFinish from
     * starting a second navigation after the user has already left.
     */
    private boolean leaving = false;
    /**
     * Time left as of the last tick that ran while not paused; Continuar restarts the countdown
     * from this value, so a pause loses at most the 100 ms since the last tick.
     */
    private long remainingMillis = 0;

    private SpeechHelper tts = null;
    /**
     * Rest length in whole seconds, parsed from durationText; the tick handlers divide by it to
     * scale the progress bar.
     */
    private int totalSeconds;

    /**
     * Static, so the value survives across instances: if no day branch below matches, it still
     * holds whatever an earlier instance set, or null if none did.
     */
    public static String durationText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of the exercise before this pause, spoken when the user goes back with the left arrow.
     */
    String leftSpeech;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Each day flag is read once into a one-element array; dia01 defaults to true and all
        // others to false, so with nothing stored the screen shows day 1's content.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        final boolean[] varDia01 = {sharedPreferences.getBoolean("dia01", true)};
        final boolean[] varDia02 = {sharedPreferences.getBoolean("dia02", false)};
        final boolean[] varDia03 = {sharedPreferences.getBoolean("dia03", false)};
        final boolean[] varDia04 = {sharedPreferences.getBoolean("dia04", false)};
        final boolean[] varDia05 = {sharedPreferences.getBoolean("dia05", false)};
        final boolean[] varDia06 = {sharedPreferences.getBoolean("dia06", false)};
        final boolean[] varDia07 = {sharedPreferences.getBoolean("dia07", false)};
        final boolean[] varDia08 = {sharedPreferences.getBoolean("dia08", false)};
        final boolean[] varDia09 = {sharedPreferences.getBoolean("dia09", false)};
        final boolean[] varDia10 = {sharedPreferences.getBoolean("dia10", false)};
        final boolean[] varDia11 = {sharedPreferences.getBoolean("dia11", false)};
        final boolean[] varDia12 = {sharedPreferences.getBoolean("dia12", false)};
        final boolean[] varDia13 = {sharedPreferences.getBoolean("dia13", false)};
        final boolean[] varDia14 = {sharedPreferences.getBoolean("dia14", false)};
        final boolean[] varDia15 = {sharedPreferences.getBoolean("dia15", false)};
        final boolean[] varDia16 = {sharedPreferences.getBoolean("dia16", false)};
        final boolean[] varDia17 = {sharedPreferences.getBoolean("dia17", false)};
        final boolean[] varDia18 = {sharedPreferences.getBoolean("dia18", false)};
        final boolean[] varDia19 = {sharedPreferences.getBoolean("dia19", false)};
        final boolean[] varDia20 = {sharedPreferences.getBoolean("dia20", false)};
        final boolean[] varDia21 = {sharedPreferences.getBoolean("dia21", false)};
        final boolean[] varDia22 = {sharedPreferences.getBoolean("dia22", false)};
        final boolean[] varDia23 = {sharedPreferences.getBoolean("dia23", false)};
        final boolean[] varDia24 = {sharedPreferences.getBoolean("dia24", false)};
        final boolean[] varDia25 = {sharedPreferences.getBoolean("dia25", false)};
        final boolean[] varDia26 = {sharedPreferences.getBoolean("dia26", false)};
        final boolean[] varDia27 = {sharedPreferences.getBoolean("dia27", false)};
        final boolean[] varDia28 = {sharedPreferences.getBoolean("dia28", false)};
        // The first day flagged in the plan supplies the exercise shown during this pause
        if(varDia01[0])
        {
            // In each branch, the previous exercise's title becomes leftSpeech and the next
            // exercise's title, description, GIF and video, plus that day's rest time, fill the
            // fields used by the rest of this method.
            leftSpeech = Dia01.exerciseTitle3;
            title = Dia01.exerciseTitle4;
            description = Dia01.exerciseDesc4;
            gifUrl = Dia01.exerciseGif4;
            videoUrl = Dia01.exerciseVideo4;
            durationText = Dia01.restTime;
        }else if(varDia02[0])
        {
            leftSpeech = Dia02.exerciseTitle3;
            title = Dia02.exerciseTitle4;
            description = Dia02.exerciseDesc4;
            gifUrl = Dia02.gifUrl4;
            videoUrl = Dia02.videoUrl4;
            durationText = Dia02.restSeconds;
        }else if(varDia03[0])
        {
            leftSpeech = Dia03.exerciseTitle3;
            title = Dia03.exerciseTitle4;
            description = Dia03.exerciseDesc4;
            gifUrl = Dia03.exerciseGif4;
            videoUrl = Dia03.exerciseVideo4;
            durationText = Dia03.restSeconds;
        }else if(varDia04[0])
        {
            leftSpeech = Dia04.exerciseTitle3;
            title = Dia04.exerciseTitle4;
            description = Dia04.exerciseDesc4;
            gifUrl = Dia04.exerciseGif4;
            videoUrl = Dia04.exerciseVideo4;
            durationText = Dia04.restSeconds;
        }else if(varDia05[0])
        {
            leftSpeech = Dia05.exerciseTitle3;
            title = Dia05.exerciseTitle4;
            description = Dia05.exerciseDesc4;
            gifUrl = Dia05.exerciseGif4;
            videoUrl = Dia05.exerciseVideo4;
            durationText = Dia05.restSeconds;
        }else if(varDia06[0])
        {
            leftSpeech = Dia06.titleExercise03;
            title = Dia06.titleExercise04;
            description = Dia06.descExercise04;
            gifUrl = Dia06.gifExercise04;
            videoUrl = Dia06.videoExercise04;
            durationText = Dia06.restSeconds;
        }else if(varDia07[0])
        {
            leftSpeech = Dia07.exercise3Title;
            title = Dia07.exercise4Title;
            description = Dia07.exercise4Description;
            gifUrl = Dia07.exercise4Gif;
            videoUrl = Dia07.exercise4Video;
            durationText = Dia07.restSeconds;
        }else if(varDia08[0])
        {
            leftSpeech = Dia08.title03;
            title = Dia08.title04;
            description = Dia08.desc04;
            gifUrl = Dia08.gif04;
            videoUrl = Dia08.video04;
            durationText = Dia08.restSeconds;
        }else if(varDia09[0])
        {
            leftSpeech = Dia09.title03;
            title = Dia09.title04;
            description = Dia09.desc04;
            gifUrl = Dia09.gifUrl04;
            videoUrl = Dia09.videoUrl04;
            durationText = Dia09.restSeconds;
        }else if(varDia10[0])
        {
            leftSpeech = Dia10.exerciseTitle03;
            title = Dia10.exerciseTitle04;
            description = Dia10.exerciseDesc04;
            gifUrl = Dia10.exerciseGif04;
            videoUrl = Dia10.exerciseVideo04;
            durationText = Dia10.restSeconds;
        }else if(varDia11[0])
        {
            leftSpeech = Dia11.exerciseTitle3;
            title = Dia11.exerciseTitle4;
            description = Dia11.exerciseDesc4;
            gifUrl = Dia11.exerciseGif4;
            videoUrl = Dia11.exerciseVideo4;
            durationText = Dia11.restSeconds;
        }else if(varDia12[0])
        {
            leftSpeech = Dia12.exerciseTitle3;
            title = Dia12.exerciseTitle4;
            description = Dia12.exerciseDesc4;
            gifUrl = Dia12.exerciseGif4;
            videoUrl = Dia12.exerciseVideo4;
            durationText = Dia12.restSeconds;
        }else if(varDia13[0])
        {
            leftSpeech = Dia13.exerciseTitle03;
            title = Dia13.exerciseTitle04;
            description = Dia13.exerciseDesc04;
            gifUrl = Dia13.exerciseGif04;
            videoUrl = Dia13.exerciseVideo04;
            durationText = Dia13.restSeconds;
        }else if(varDia14[0])
        {
            leftSpeech = Dia14.title3;
            title = Dia14.title4;
            description = Dia14.desc4;
            gifUrl = Dia14.gif4;
            videoUrl = Dia14.video4;
            durationText = Dia14.restSeconds;
        }else if(varDia15[0])
        {
            leftSpeech = Dia15.title03;
            title = Dia15.title04;
            description = Dia15.desc04;
            gifUrl = Dia15.gifUrl04;
            videoUrl = Dia15.videoUrl04;
            durationText = Dia15.restSeconds;
        }else if(varDia16[0])
        {
            leftSpeech = Dia16.title03;
            title = Dia16.title04;
            description = Dia16.desc04;
            gifUrl = Dia16.gif04;
            videoUrl = Dia16.video04;
            durationText = Dia16.restSeconds;
        }else if(varDia17[0])
        {
            leftSpeech = Dia17.titleEx03;
            title = Dia17.titleEx04;
            description = Dia17.descEx04;
            gifUrl = Dia17.gifEx04;
            videoUrl = Dia17.videoEx04;
            durationText = Dia17.restSeconds;
        }else if(varDia18[0])
        {
            leftSpeech = Dia18.title03;
            title = Dia18.title04;
            description = Dia18.desc04;
            gifUrl = Dia18.gif04;
            videoUrl = Dia18.video04;
            durationText = Dia18.restSeconds;
        }else if(varDia19[0])
        {
            leftSpeech = Dia19.exerciseTitle03;
            title = Dia19.exerciseTitle04;
            description = Dia19.exerciseDesc04;
            gifUrl = Dia19.exerciseGif04;
            videoUrl = Dia19.exerciseVideo04;
            durationText = Dia19.restSeconds;
        }else if(varDia20[0])
        {
            leftSpeech = Dia20.exerciseTitle3;
            title = Dia20.exerciseTitle4;
            description = Dia20.exerciseDesc4;
            gifUrl = Dia20.gifUrl4;
            videoUrl = Dia20.videoUrl4;
            durationText = Dia20.restSeconds;
        }else if(varDia21[0])
        {
            leftSpeech = Dia21.title3;
            title = Dia21.title4;
            description = Dia21.desc4;
            gifUrl = Dia21.gif4;
            videoUrl = Dia21.video4;
            durationText = Dia21.restSeconds;
        }else if(varDia22[0])
        {
            leftSpeech = Dia22.exerciseTitle03;
            title = Dia22.exerciseTitle04;
            description = Dia22.exerciseDesc04;
            gifUrl = Dia22.exerciseGif04;
            videoUrl = Dia22.exerciseVideo04;
            durationText = Dia22.restSeconds;
        }else if(varDia23[0])
        {
            leftSpeech = Dia23.exerciseTitle3;
            title = Dia23.exerciseTitle4;
            description = Dia23.exerciseDesc4;
            gifUrl = Dia23.exerciseGif4;
            videoUrl = Dia23.exerciseVideo4;
            durationText = Dia23.restSeconds;
        }else if(varDia24[0])
        {
            leftSpeech = Dia24.exercise8Title;
            title = Dia24.exercise9Title;
            description = Dia24.exercise9Desc;
            gifUrl = Dia24.exercise9Gif;
            videoUrl = Dia24.exercise9Video;
            durationText = Dia24.restSeconds;
        }else if(varDia25[0])
        {
            leftSpeech = Dia25.exerciseTitle03;
            title = Dia25.exerciseTitle04;
            description = Dia25.exerciseDesc04;
            gifUrl = Dia25.exerciseGif04;
            videoUrl = Dia25.exerciseVideo04;
            durationText = Dia25.restSeconds;
        }else if(varDia26[0])
        {
            leftSpeech = Dia26.title03;
            title = Dia26.title04;
            description = Dia26.desc04;
            gifUrl = Dia26.gifUrl04;
            videoUrl = Dia26.videoUrl04;
            durationText = Dia26.restSecs;
        }else if(varDia27[0])
        {
            leftSpeech = Dia27.title3;
            title = Dia27.title4;
            description = Dia27.desc4;
            gifUrl = Dia27.gif4;
            videoUrl = Dia27.video4;
            durationText = Dia27.timeRest;
        }
        else if(varDia28[0])
        {
            leftSpeech = Dia28.exercise3Title;
            title = Dia28.exercise4Title;
            description = Dia28.exercise4Desc;
            gifUrl = Dia28.exercise4Gif;
            videoUrl = Dia28.exercise4Video;
            durationText = Dia28.restSeconds;
        }

        // When no day flag is true, title, description, gifUrl, videoUrl and leftSpeech stay null,
        // so the title view shows no text and the info intent carries null extras.
        TextView mTitle = (TextView) view.findViewById(R.id.titulo);
        mTitle.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the next exercise's GIF from gifUrl; the same view's start and stop
        // animation calls are driven by the buttons and the lifecycle methods below.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals capture the values as of now, and the info listener sends these, while the
        // right arrow reads the title field itself when clicked.
        final String titleText = title;
        final String descriptionText = description;
        final String gifUrlText = gifUrl;
        final String videoUrlText = videoUrl;


        ImageView tipo = (ImageView) view.findViewById(R.id.ejer4);
        tipo.setImageResource(R.drawable.ic_ejercicios);
        // The exercise icon is tinted with the dark red color using SRC_IN, which keeps the icon's
        // shape and replaces its colors.
        int color = ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark);
        tipo.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is changed on the existing layout params before the view is attached, so it
        // applies at the first layout pass; the value is in pixels, not dp.
        tipo.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets paused, so the countdown cancels on its
        // next tick; after returning, the user must tap Continuar to resume from remainingMillis.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The detail activity receives the captured title, description, GIF and video
                // under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleText);
                intent.putExtra("desc",descriptionText);
                intent.putExtra("gif",gifUrlText);
                intent.putExtra("video",videoUrlText);
                startActivity(intent);
            }
        });

        TextView mTextPausa = (TextView) view.findViewById(R.id.textPausa);
        mTextPausa.setText(R.string.preparate);

        // App-wide settings: "voz" turns spoken prompts on and "pito" turns the end-of-rest alert
        // on, both defaulting to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationText is null or not an integer string; for
        // example "30" gives 30 seconds.
        totalSeconds = Integer.parseInt(durationText);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors its fill direction, so the bar empties from the
        // other end as the tick handlers lower the progress.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // A new speech helper is created on each view creation and shared by all the listeners and
        // timers below.
        tts = new SpeechHelper();
        tts.init(getContext());

        // The product is computed in int and only then widened to long; 30 seconds gives 30000 ms.
        final long durationMillis = totalSeconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the running timer notices on its next tick
        // and cancels itself, keeping the last remainingMillis for Continuar.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String speakString = getResources().getString(R.string.sn_pause);
                    tts.speak(speakString);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels and its onFinish cannot navigate
        // a second time, speaks the previous exercise's title, then shows ExerciseFragment8 in
        // place of this pause.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    tts.speak(leftSpeech);
                }
                ExerciseFragment8 fragment8 = new ExerciseFragment8();
                replaceFragment(fragment8);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping ahead sets both flags and speaks the next exercise's title before showing
        // ExerciseFragment9, the same screen the countdown reaches when it finishes.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    tts.speak(title);
                }
                ExerciseFragment9 fragment9 = new ExerciseFragment9();
                replaceFragment(fragment9);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar clears both flags before starting the new timer; a tap while a timer
                // is already running cancels it before the new one starts.
                if (preferences.getBoolean("voz", true)) {
                    String speakString = getResources().getString(R.string.sn_weiter);
                    tts.speak(speakString);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // The resumed timer counts down from remainingMillis instead of the full duration,
                // so the label and bar continue from where the pause left them.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        ExerciseFragment9 fragment9 = new ExerciseFragment9();
                        replaceFragment(fragment9);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor turns milliseconds into a 0 to 100 range: with 30
                            // seconds it is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // The first countdown runs the full rest length, ticking every 100 ms; the seconds label
        // truncates, so 14999 ms shows 14.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // The flag check keeps a timer that ends after a pause, after onPause or after an
                // arrow tap from playing sounds or replacing the fragment.
                if (paused || leaving) {
                    return;
                }
                // Alert sound and spoken title each depend on their own setting, and both play
                // before the fragment is replaced.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    tts.speak(title);
                }
                // The last tick can leave the bar slightly above zero, since ticks arrive only
                // every 100 ms, so it is cleared explicitly before moving on.
                progressBar.setProgress(0);
                ExerciseFragment9 fragment9 = new ExerciseFragment9();
                replaceFragment(fragment9);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed timer: progress is time left over
                    // totalSeconds times 10, for example 9000 ms out of 20 seconds gives 45.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // If onCreateView runs again on the same instance, for example when its view is rebuilt,
        // the timer from the earlier view is cancelled before the new one starts.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Leaving the foreground stops the GIF and sets paused, so the countdown cancels on its next
     * tick and onFinish cannot replace the fragment while the host is paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the GIF restarts here; paused stays true, so the countdown stays stopped until the user
     * taps Continuar.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF again when the fragment is no longer visible, pairing with the start in
     * onStart.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Used by both arrow buttons and both timers to leave this screen; it swaps the given fragment
     * into the content_main container of the parent fragment manager.
     */
    public void replaceFragment(Fragment fragment)
    {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);

        // No back stack entry is added, so pressing back does not return to this pause screen, and
        // the commit runs asynchronously rather than at once.
        ft.commit();
    }
}
