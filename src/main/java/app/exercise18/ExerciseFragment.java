/*
 * Runs one timed exercise screen from a day plan. On view creation it reads 28 day flags from the
 * "EstPlan1" preferences, takes the first one that is set, and copies that day's title,
 * description, GIF, video, follow-up title and duration string into fields. It then starts a
 * countdown that updates a seconds label and a rotated progress bar every 100 ms. The pause, left
 * and info buttons, and the lifecycle pause, only set a flag; the running timer notices it on its
 * next tick and cancels itself. Continue builds a fresh timer from the last recorded remaining
 * time. When the countdown ends, or right is tapped, the screen speaks and swaps itself for the
 * pause screen.
 */
package app.exercise18;

import android.content.Context;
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

import app.pause6.ExercisePauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by Continue. Each timer reads
     * it on every tick, so setting it is the only way the countdown stops.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set only by the right button and cleared only by Continue. In the shown code it is always
     * read together with paused, so it has the same effect on the timers.
     */
    private boolean skipping = false; // skipping to ExercisePauseFragment
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instruction;
    /**
     * Duration in seconds, kept as text and parsed into totalSeconds during view creation. Being
     * static, it is shared by every instance, and the most recently created view overwrites it.
     */
    public static String timerSeconds;
    private int totalSeconds;
    /**
     * Remaining time recorded on the last tick that ran while not paused. It stays 0 until the
     * first such tick, and Continue resumes from this value.
     */
    private long remainingMillis = 0;
    /**
     * Default app preferences, read for the "voz" (speech) and "pito" (alarm) switches. It is
     * assigned during view creation before the first timer starts, so the callbacks always find it
     * set.
     */
    private SharedPreferences preferences;

    //on Exercise Finished---------------------------------------------------------------------------
    private void onExerciseFinished() {
        // Reached only from a timer's onFinish when neither flag is set. It empties the bar and
        // plays the alarm when "pito" is on; both switches default to on when unset. When "voz" is
        // on, it speaks the pause string followed by the chosen day's second title, then shows the
        // pause screen.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext()); //alarm sound
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + instruction);
        } //voice TTS
        replaceFragment(new ExercisePauseFragment5());
    }


    /**
     * Builds the view, selects the active day, wires the buttons and starts the first countdown at
     * full length. Everything that touches a timer or speech relies on the fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day progress flags are kept in a separate private preferences file, apart from the
        // default preferences used for sound and speech.
        final SharedPreferences planPreferences = getActivity().
                getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so when nothing is stored the first day is chosen. The
        // one-element arrays hold a single boolean each and are only read.
        final boolean[] active01 = {planPreferences.getBoolean("dia01", true)};
        final boolean[] active02 = {planPreferences.getBoolean("dia02", false)};
        final boolean[] active03 = {planPreferences.getBoolean("dia03", false)};
        final boolean[] active04 = {planPreferences.getBoolean("dia04", false)};
        final boolean[] active05 = {planPreferences.getBoolean("dia05", false)};
        final boolean[] active06 = {planPreferences.getBoolean("dia06", false)};
        final boolean[] active07 = {planPreferences.getBoolean("dia07", false)};
        final boolean[] active08 = {planPreferences.getBoolean("dia08", false)};
        final boolean[] active09 = {planPreferences.getBoolean("dia09", false)};
        final boolean[] active10 = {planPreferences.getBoolean("dia10", false)};
        final boolean[] active11 = {planPreferences.getBoolean("dia11", false)};
        final boolean[] active12 = {planPreferences.getBoolean("dia12", false)};
        final boolean[] active13 = {planPreferences.getBoolean("dia13", false)};
        final boolean[] active14 = {planPreferences.getBoolean("dia14", false)};
        final boolean[] active15 = {planPreferences.getBoolean("dia15", false)};
        final boolean[] active16 = {planPreferences.getBoolean("dia16", false)};
        final boolean[] active17 = {planPreferences.getBoolean("dia17", false)};
        final boolean[] active18 = {planPreferences.getBoolean("dia18", false)};
        final boolean[] active19 = {planPreferences.getBoolean("dia19", false)};
        final boolean[] active20 = {planPreferences.getBoolean("dia20", false)};
        final boolean[] active21 = {planPreferences.getBoolean("dia21", false)};
        final boolean[] active22 = {planPreferences.getBoolean("dia22", false)};
        final boolean[] active23 = {planPreferences.getBoolean("dia23", false)};
        final boolean[] active24 = {planPreferences.getBoolean("dia24", false)};
        final boolean[] active25 = {planPreferences.getBoolean("dia25", false)};
        final boolean[] active26 = {planPreferences.getBoolean("dia26", false)};
        final boolean[] active27 = {planPreferences.getBoolean("dia27", false)};
        final boolean[] active28 = {planPreferences.getBoolean("dia28", false)};

        // The first true flag wins. For example, with dia01 false and both dia02 and dia05 true,
        // day 2 is used. Each day class names its fields differently, so each branch maps its own
        // names onto the same six fields. If no flag is true, every field stays null and the parse
        // further down receives null.
        if (active01[0]) {
            title = Dia01.exerciseTitle1;
            description = Dia01.exerciseDesc1;
            gifUrl = Dia01.exerciseGif1;
            videoUrl = Dia01.exerciseVideo1;
            instruction = Dia01.exerciseTitle2;
            // This string must hold a plain integer because it is parsed with Integer.parseInt
            // before any timer is built.
            timerSeconds = Dia01.secsExercise;
        } else if (active02[0]) {
            title = Dia02.title01;
            description = Dia02.desc01;
            gifUrl = Dia02.gif01;
            videoUrl = Dia02.video01;
            instruction = Dia02.title02;
            timerSeconds = Dia02.exerciseSeconds;
        } else if (active03[0]) {
            title = Dia03.title01;
            description = Dia03.desc01;
            gifUrl = Dia03.gif01;
            videoUrl = Dia03.video01;
            instruction = Dia03.title02;
            timerSeconds = Dia03.exerciseSeconds;
        } else if (active04[0]) {
            title = Dia04.title01;
            description = Dia04.desc01;
            gifUrl = Dia04.gif01;
            videoUrl = Dia04.video01;
            instruction = Dia04.title02;
            timerSeconds = Dia04.exerciseSeconds;
        } else if (active05[0]) {
            title = Dia05.title01;
            description = Dia05.desc01;
            gifUrl = Dia05.gif01;
            videoUrl = Dia05.video01;
            instruction = Dia05.title02;
            timerSeconds = Dia05.exerciseSeconds;
        } else if (active06[0]) {
            title = Dia06.exerciseTitle01;
            description = Dia06.exerciseDesc01;
            gifUrl = Dia06.gifUrl01;
            videoUrl = Dia06.videoUrl01;
            instruction = Dia06.exerciseTitle02;
            timerSeconds = Dia06.exerciseSeconds;
        } else if (active07[0]) {
            title = Dia07.title01;
            description = Dia07.desc01;
            gifUrl = Dia07.gif01;
            videoUrl = Dia07.video01;
            instruction = Dia07.title02;
            timerSeconds = Dia07.exerciseSeconds;
        } else if (active08[0]) {
            title = Dia08.title01;
            description = Dia08.desc01;
            gifUrl = Dia08.gif01;
            videoUrl = Dia08.video01;
            instruction = Dia08.title02;
            timerSeconds = Dia08.exerciseSeconds;
        } else if (active09[0]) {
            title = Dia09.title01;
            description = Dia09.desc01;
            gifUrl = Dia09.gifUrl01;
            videoUrl = Dia09.videoUrl01;
            instruction = Dia09.title02;
            timerSeconds = Dia09.exerciseSecs;
        } else if (active10[0]) {
            title = Dia10.title01;
            description = Dia10.description01;
            gifUrl = Dia10.gifUrl01;
            videoUrl = Dia10.videoUrl01;
            instruction = Dia10.title02;
            timerSeconds = Dia10.exerciseSeconds;
        } else if (active11[0]) {
            title = Dia11.exercise1Title;
            description = Dia11.exercise1Desc;
            gifUrl = Dia11.exercise1Gif;
            videoUrl = Dia11.exercise1Video;
            instruction = Dia11.exercise2Title;
            timerSeconds = Dia11.exerciseSeconds;
        } else if (active12[0]) {
            title = Dia12.exerciseTitle1;
            description = Dia12.exerciseDesc1;
            gifUrl = Dia12.exerciseGif1;
            videoUrl = Dia12.exerciseVideo1;
            instruction = Dia12.exerciseTitle2;
            timerSeconds = Dia12.workSeconds;
        } else if (active13[0]) {
            title = Dia13.exerciseTitle1;
            description = Dia13.exerciseDesc1;
            gifUrl = Dia13.exerciseGif1;
            videoUrl = Dia13.exerciseVideo1;
            instruction = Dia13.exerciseTitle2;
            timerSeconds = Dia13.exerciseSeconds;
        } else if (active14[0]) {
            title = Dia14.title01;
            description = Dia14.desc01;
            gifUrl = Dia14.gifUrl01;
            videoUrl = Dia14.video01;
            instruction = Dia14.title02;
            timerSeconds = Dia14.seconds;
        } else if (active15[0]) {
            title = Dia15.title1;
            description = Dia15.desc1;
            gifUrl = Dia15.gifUrl1;
            videoUrl = Dia15.videoUrl1;
            instruction = Dia15.title2;
            timerSeconds = Dia15.exerciseSeconds;
        } else if (active16[0]) {
            title = Dia16.exerciseTitle01;
            description = Dia16.exerciseDesc01;
            gifUrl = Dia16.exerciseGif01;
            videoUrl = Dia16.exerciseVideo01;
            instruction = Dia16.exerciseTitle02;
            timerSeconds = Dia16.exerciseSecs;
        } else if (active17[0]) {
            title = Dia17.exercise1Title;
            description = Dia17.exercise1Desc;
            gifUrl = Dia17.exercise1Gif;
            videoUrl = Dia17.exercise1Video;
            instruction = Dia17.exercise2Title;
            timerSeconds = Dia17.exerciseSeconds;
        } else if (active18[0]) {
            title = Dia18.exerciseTitle1;
            description = Dia18.exerciseDesc1;
            gifUrl = Dia18.exerciseGifUrl1;
            videoUrl = Dia18.exerciseVideoUrl1;
            instruction = Dia18.exerciseTitle2;
            timerSeconds = Dia18.exerciseSeconds;
        } else if (active19[0]) {
            title = Dia19.exerciseTitle1;
            description = Dia19.exerciseDesc1;
            gifUrl = Dia19.exerciseGif1;
            videoUrl = Dia19.exerciseVideo1;
            instruction = Dia19.exerciseTitle2;
            timerSeconds = Dia19.exerciseSeconds;
        } else if (active20[0]) {
            title = Dia20.exerciseTitle1;
            description = Dia20.exerciseDesc1;
            gifUrl = Dia20.exerciseGif1;
            videoUrl = Dia20.exerciseVideo1;
            instruction = Dia20.exerciseTitle2;
            timerSeconds = Dia20.exerciseSeconds;
        } else if (active21[0]) {
            title = Dia21.title01;
            description = Dia21.description01;
            gifUrl = Dia21.gif01;
            videoUrl = Dia21.video01;
            instruction = Dia21.title02;
            timerSeconds = Dia21.exerciseSeconds;
        } else if (active22[0]) {
            title = Dia22.exerciseTitle1;
            description = Dia22.exerciseDesc1;
            gifUrl = Dia22.exerciseGifUrl1;
            videoUrl = Dia22.exerciseVideoUrl1;
            instruction = Dia22.exerciseTitle2;
            timerSeconds = Dia22.exerciseSeconds;
        } else if (active23[0]) {
            title = Dia23.exerciseTitle01;
            description = Dia23.exerciseDesc01;
            gifUrl = Dia23.gifUrl01;
            videoUrl = Dia23.videoUrl01;
            instruction = Dia23.exerciseTitle02;
            timerSeconds = Dia23.exerciseSecs;
        } else if (active24[0]) {
            title = Dia24.exercise1Title;
            description = Dia24.exercise1Desc;
            gifUrl = Dia24.exercise1Gif;
            videoUrl = Dia24.exercise1Video;
            instruction = Dia24.exercise2Title;
            timerSeconds = Dia24.exerciseSeconds;
        } else if (active25[0]) {
            title = Dia25.exerciseTitle01;
            description = Dia25.exerciseDesc01;
            gifUrl = Dia25.exerciseGif01;
            videoUrl = Dia25.exerciseVideo01;
            instruction = Dia25.exerciseTitle02;
            timerSeconds = Dia25.exerciseSeconds;
        } else if (active26[0]) {
            title = Dia26.title1;
            description = Dia26.desc1;
            gifUrl = Dia26.gifUrl1;
            videoUrl = Dia26.videoUrl1;
            instruction = Dia26.title2;
            timerSeconds = Dia26.timeExercise;
        } else if (active27[0]) {
            title = Dia27.titulo01;
            description = Dia27.desc01;
            gifUrl = Dia27.gif01;
            videoUrl = Dia27.video01;
            instruction = Dia27.titulo02;
            timerSeconds = Dia27.duration;
        } else if (active28[0]) {
            title = Dia28.exerciseTitle1;
            description = Dia28.exerciseDesc1;
            gifUrl = Dia28.exerciseGif1;
            videoUrl = Dia28.exerciseVideo1;
            instruction = Dia28.exerciseTitle2;
            timerSeconds = Dia28.exerciseSeconds;
        }

        // Shows the title, and Glide loads the GIF from gifUrl into the same view that the buttons
        // and lifecycle methods later start and stop.
        TextView titleView = (TextView) v.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // Final locals fix the chosen values now, so the detail intent always carries what was
        // selected when the view was created.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String vid = videoUrl;

        // The height is written straight into the existing layout params in pixels. It applies
        // when the view is first laid out.
        ImageView imageView1 = (ImageView) v.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Tapping info stops the GIF and sets paused, which makes the timer cancel itself on its
        // next tick. It then opens the detail activity with the extras "titulo", "desc", "gif" and
        // "video". When the user comes back, the countdown stays halted until Continue is tapped.
        infoLayout.setOnClickListener(new View.OnClickListener() {//when clicked
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });
        // This must run before the first timer starts, because both the timers and the button
        // handlers read the speech and alarm switches from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "30" gives 30. The progress formula divides by totalSeconds times 10, so
        // the value must be positive.
        totalSeconds = Integer.parseInt(timerSeconds);
        //continuar--------boton Continue----------------------------------------------------------------
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, otherwise it would cancel itself on
        // its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {////if paused and click continue
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Resumes from the last tick that ran while unpaused. For example, pausing at
                // 12,400 ms left starts the new timer at 12,400 ms.
                long resumeFrom = remainingMillis;// Resume from where we left off
                // A new timer is built on every Continue tap. The held earlier timer is cancelled
                // before start(), and both flags are cleared first so the new one does not cancel
                // itself on its first tick.
                TickCountdownTimer timer = new TickCountdownTimer(resumeFrom, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer is stopped from inside its own tick, because the pause and
                        // skip handlers only set flags. Setting either flag is how they halt the
                        // countdown.
                        if (paused || skipping) {
                            this.cancel(); // Stop current timer
                        } else {
                            // Whole seconds are truncated, so 14,999 ms shows as 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage. With 30 s, the divisor is
                            // 300: 30,000 ms gives 100, 15,000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Update paused position
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a flag is set, finishing does nothing. This matters after right,
                        // because that handler has already swapped the screen.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                // Cancels the held timer, which may still be running if Continue is tapped while
                // not paused. Without this, two timers would write to the same label, bar and
                // remainingMillis.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // The resume phrase is spoken only after the timer starts, and only when "voz" is
                // on (the default).
                if (preferences.getBoolean("voz", true)) {
                    String soundWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(soundWeiter);
                }// voice TTS
            }
        });
        //pausa up----boton Pause--to pause timer----------------------------------------------------------------
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Pausing only speaks and sets the flag. The timer stops on its own next tick, up to 100
        // ms later, and remainingMillis keeps the value from that last tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String soundPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(soundPausa);
                }// voice TTS
                paused = true;
            }
        });
        //left..boton izquierda (pause)----------------------------------------------------------------
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Behaves the same as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String soundPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(soundPausa);
                }// voice TTS
                paused = true;
            }
        });
        //right..boton derecha (next)----------------------------------------------------------------
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Sets both flags so that the running timer cancels itself and its onFinish returns early.
        // It speaks the pause phrase and the second title when "voz" is on, then shows the pause
        // screen without the alarm, unlike a natural finish.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;      // clic para pasar al siguiente ejercicio
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + instruction);
                }// voice TTS
                replaceFragment(new ExercisePauseFragment5());
            }// para finalizar el ejercicio actual y pasar al siguiente.
        });
        // Rotating the bar half a turn makes it fill from the opposite side, so it drains in that
        // direction as the percentage falls.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//fill direction on progress bar
        timerText = (TextView) v.findViewById(R.id.timer);//find timer && progress bar from the resources

        // The helper is created and initialised before the first countdown starts. Every use of
        // speaker happens later, in a click handler or a timer callback.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed in int before it is widened to long. For example, 30 seconds
        // gives 30,000 ms.
        long timerDuration = totalSeconds * 1000;
        // On a first creation countdown is null. If this instance builds its view again, the
        // earlier timer is cancelled here so that only one timer updates the views.
        if (countdown != null) {
            countdown.cancel();
        }
        // Has the same tick and finish logic as the Continue timer, but starts from the full
        // duration with a 100 ms tick interval.
        countdown = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    this.cancel(); // Stop current timer
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // paused position
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }
        };
        // The countdown begins as soon as the view is built, so no Continue tap is needed for the
        // first run.
        countdown.start();
        return v;
    }

    /**
     * Leaving the screen halts the countdown through the flag. Coming back does not clear it; only
     * Continue does.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the GIF. A timer halted through paused stays halted until Continue is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF whenever the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main using the parent fragment manager. The transaction is
     * not added to the back stack, and commit() applies it asynchronously rather than at once.
     */
    public void replaceFragment(Fragment someClsFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, someClsFragment);
        fragmentTransaction.commit();
    }
}
