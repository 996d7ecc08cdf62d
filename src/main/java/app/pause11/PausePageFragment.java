/*
 * Shows the rest screen between two exercises of a 28-day plan and counts the rest down before
 * moving on. onCreateView reads day flags from the "EstPlan3" preferences and picks the first day
 * whose flag is true. That day's class supplies the next exercise's title, description, GIF, video
 * and rest length, plus the previous exercise's title. It then starts a TickCountdownTimer that
 * updates a text counter and progress bar every 100 ms, and it wires buttons for info, pause,
 * previous, next and continue. The paused and leaving fields are shared between the buttons, the
 * lifecycle callbacks and every timer, which cancel themselves when either flag is set.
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

import app.exercise27.ExerciseFragment;
import app.exercise27.Plan3ExerciseFragment;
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

import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class PausePageFragment extends androidx.fragment.app.Fragment {

    /**
     * Title of the exercise before this rest; the left button speaks it when it goes back.
     */
    String previousSpeech;
    private GifImageView gifView;
    /**
     * Next exercise's title: shown as the heading, spoken by the right button and when the
     * countdown ends, and sent to the detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Rest length in whole seconds as text, parsed into totalSeconds. It is static, so every
     * instance shares it, and it keeps its last value if no day branch assigns a new one.
     */
    public static String durationText;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It sets the first timer's length and is the divisor for progress, so
     * a value of 0 makes the progress division throw ArithmeticException on the first tick.
     */
    private int totalSeconds;
    /**
     * Default shared preferences. The "voz" flag turns speech on and "pito" turns the end beep on;
     * both default to true when unset.
     */
    private SharedPreferences prefs;

    /**
     * Set by the pause and info buttons, the navigation buttons and onPause. Continuar clears it.
     * A running timer that sees it set cancels itself on the next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons just before the fragment is replaced, so a running
     * timer stops instead of acting on this screen after it has been left.
     */
    private boolean leaving = false;
    /**
     * Time left as of the last tick. Continuar starts its new timer from this value. It stays 0
     * until the first tick runs, so continuar pressed before then starts a 0 ms timer.
     */
    private long remainingMillis = 0;
    /**
     * Created and initialised in onCreateView before any listener that speaks can run.
     */
    private SpeechHelper speaker = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day-progress flags sit in their own private preferences file, separate from the default
        // preferences used for the voice and beep settings.
        SharedPreferences preferencias = getActivity().getSharedPreferences("EstPlan3" , Context.MODE_PRIVATE);
        // "dia01" defaults to true and all other days default to false, so with nothing stored,
        // day 1 is chosen.
        boolean[] dia01 = {preferencias.getBoolean("dia01", true)};
        boolean[] dia02 = {preferencias.getBoolean("dia02", false)};
        boolean[] dia03 = {preferencias.getBoolean("dia03", false)};
        boolean[] dia04 = {preferencias.getBoolean("dia04", false)};
        boolean[] dia05 = {preferencias.getBoolean("dia05", false)};
        boolean[] dia06 = {preferencias.getBoolean("dia06", false)};
        boolean[] dia07 = {preferencias.getBoolean("dia07", false)};
        boolean[] dia08 = {preferencias.getBoolean("dia08", false)};
        boolean[] dia09 = {preferencias.getBoolean("dia09", false)};
        boolean[] dia10 = {preferencias.getBoolean("dia10", false)};
        boolean[] dia11 = {preferencias.getBoolean("dia11", false)};
        boolean[] dia12 = {preferencias.getBoolean("dia12", false)};
        boolean[] dia13 = {preferencias.getBoolean("dia13", false)};
        boolean[] dia14 = {preferencias.getBoolean("dia14", false)};
        boolean[] dia15 = {preferencias.getBoolean("dia15", false)};
        boolean[] dia16 = {preferencias.getBoolean("dia16", false)};
        boolean[] dia17 = {preferencias.getBoolean("dia17", false)};
        boolean[] dia18 = {preferencias.getBoolean("dia18", false)};
        boolean[] dia19 = {preferencias.getBoolean("dia19", false)};
        boolean[] dia20 = {preferencias.getBoolean("dia20", false)};
        boolean[] dia21 = {preferencias.getBoolean("dia21", false)};
        boolean[] dia22 = {preferencias.getBoolean("dia22", false)};
        boolean[] dia23 = {preferencias.getBoolean("dia23", false)};
        boolean[] dia24 = {preferencias.getBoolean("dia24", false)};
        boolean[] dia25 = {preferencias.getBoolean("dia25", false)};
        boolean[] dia26 = {preferencias.getBoolean("dia26", false)};
        boolean[] dia27 = {preferencias.getBoolean("dia27", false)};
        boolean[] dia28 = {preferencias.getBoolean("dia28", false)};

      // Days are tested in order 1 to 28 and the first true flag wins. For example, if dia01 is
      // stored false and both dia03 and dia05 are true, day 3 is used. If none is true, the fields
      // keep their earlier values.
      if (dia01[0]) {
          // Each day class supplies fields for its first and second exercise. This screen sits
          // between them, so the first exercise's title becomes previousSpeech and the second
          // exercise's data fills the rest.
          previousSpeech = Dia01.exerciseTitle1;
          title = Dia01.exerciseTitle2;
          description = Dia01.exerciseDesc2;
          gifUrl = Dia01.exerciseGif2;
          videoUrl = Dia01.exerciseVideo2;
          durationText = Dia01.restSeconds;

      } else if (dia02[0]) {
          previousSpeech = Dia02.title01;
          title = Dia02.title02;
          description = Dia02.desc02;
          gifUrl = Dia02.gif02;
          videoUrl = Dia02.video02;
          durationText = Dia02.secsRest;

      } else if (dia03[0]) {
          previousSpeech = Dia03.exerciseTitle1;
          title = Dia03.exerciseTitle2;
          description = Dia03.exerciseDesc2;
          gifUrl = Dia03.exerciseGif2;
          videoUrl = Dia03.exerciseVideo2;
          durationText = Dia03.restSeconds;

      } else if (dia04[0]) {
          previousSpeech = Dia04.exercise1Title;
          title = Dia04.exercise2Title;
          description = Dia04.exercise2Desc;
          gifUrl = Dia04.exercise2Gif;
          videoUrl = Dia04.exercise2Video;
          durationText = Dia04.restSeconds;

      } else if (dia05[0]) {
          previousSpeech = Dia05.title01;
          title = Dia05.title02;
          description = Dia05.desc02Text;
          gifUrl = Dia05.gif02Url;
          videoUrl = Dia05.video02Url;
          durationText = Dia05.restSeconds;

      } else if (dia06[0]) {
          previousSpeech = Dia06.exerciseTitle01;
          title = Dia06.exerciseTitle02;
          description = Dia06.exerciseDesc02;
          gifUrl = Dia06.exerciseGifUrl02;
          videoUrl = Dia06.exerciseVideoUrl02;
          durationText = Dia06.restSeconds;

      } else if (dia07[0]) {
          previousSpeech = Dia07.exerciseTitle1;
          title = Dia07.exerciseTitle2;
          description = Dia07.exerciseDesc2;
          gifUrl = Dia07.exerciseGif2;
          videoUrl = Dia07.exerciseVideo2;
          durationText = Dia07.restSecs;

      } else if (dia08[0]) {
          previousSpeech = Dia08.title1;
          title = Dia08.title2;
          description = Dia08.description2;
          gifUrl = Dia08.gifName2;
          videoUrl = Dia08.videoName2;
          durationText = Dia08.restTimeRest;

      } else if (dia09[0]) {
          previousSpeech = Dia09.exercise01Title;
          title = Dia09.exercise02Title;
          description = Dia09.exercise02Desc;
          gifUrl = Dia09.exercise02Gif;
          videoUrl = Dia09.exercise02Video;
          durationText = Dia09.restSeconds;

      } else if (dia10[0]) {
          previousSpeech = Dia10.title1;
          title = Dia10.title2;
          description = Dia10.desc2;
          gifUrl = Dia10.gif2;
          videoUrl = Dia10.video2;
          durationText = Dia10.restSeconds;

      } else if (dia11[0]) {
          previousSpeech = Dia11.title01;
          title = Dia11.title02;
          description = Dia11.desc02;
          gifUrl = Dia11.gifPath02;
          videoUrl = Dia11.video02;
          durationText = Dia11.restSeconds;

      } else if (dia12[0]) {
          previousSpeech = Dia12.exerciseTitle1;
          title = Dia12.exerciseTitle2;
          description = Dia12.exerciseDesc2;
          gifUrl = Dia12.exerciseGif2;
          videoUrl = Dia12.exerciseVideo2;
          durationText = Dia12.restSeconds;

      } else if (dia13[0]) {
          previousSpeech = Dia13.ex01Title;
          title = Dia13.ex02Title;
          description = Dia13.ex02Desc;
          gifUrl = Dia13.ex02Gif;
          videoUrl = Dia13.ex02Video;
          durationText = Dia13.restSeconds;

      } else if (dia14[0]) {
          previousSpeech = Dia14.ex1Title;
          title = Dia14.ex2Title;
          description = Dia14.ex2Desc;
          gifUrl = Dia14.ex2Gif;
          videoUrl = Dia14.ex2Video;
          durationText = Dia14.restSeconds;

      } else if (dia15[0]) {
          previousSpeech = Dia15.title1;
          title = Dia15.title2;
          description = Dia15.desc2;
          gifUrl = Dia15.gif2;
          videoUrl = Dia15.video2;
          durationText = Dia15.restSeconds;

      } else if (dia16[0]) {
          previousSpeech = Dia16.title1;
          title = Dia16.title2;
          description = Dia16.desc2;
          gifUrl = Dia16.gif2;
          videoUrl = Dia16.video2;
          durationText = Dia16.restSeconds;

      } else if (dia17[0]) {
          previousSpeech = Dia17.exercise01Title;
          title = Dia17.exercise02Title;
          description = Dia17.exercise02Desc;
          gifUrl = Dia17.exercise02Gif;
          videoUrl = Dia17.exercise02Video;
          durationText = Dia17.restSeconds;

      } else if (dia18[0]) {
          previousSpeech = Dia18.exercise1Title;
          title = Dia18.exercise2Title;
          description = Dia18.exercise2Desc;
          gifUrl = Dia18.exercise2Gif;
          videoUrl = Dia18.exercise2Video;
          durationText = Dia18.restSeconds;

      } else if (dia19[0]) {
          previousSpeech = Dia19.title1;
          title = Dia19.title2;
          description = Dia19.desc2;
          gifUrl = Dia19.gifUrl2;
          videoUrl = Dia19.videoKey2;
          durationText = Dia19.restSecs;

      } else if (dia20[0]) {
          previousSpeech = Dia20.exerciseTitle1;
          title = Dia20.exerciseTitle2;
          description = Dia20.exerciseDesc2;
          gifUrl = Dia20.exerciseGif2;
          videoUrl = Dia20.exerciseVideo2;
          durationText = Dia20.restSeconds;

      } else if (dia21[0]) {
          previousSpeech = Dia21.exerciseTitle01;
          title = Dia21.exerciseTitle02;
          description = Dia21.exerciseDesc02;
          gifUrl = Dia21.exerciseGif02;
          videoUrl = Dia21.exerciseVideo02;
          durationText = Dia21.restDurationSecs;

      } else if (dia22[0]) {
          previousSpeech = Dia22.exercise1Title;
          title = Dia22.exercise2Title;
          description = Dia22.exercise2Desc;
          gifUrl = Dia22.exercise2Gif;
          videoUrl = Dia22.exercise2Video;
          durationText = Dia22.restSeconds;

      } else if (dia23[0]) {
          previousSpeech = Dia23.exercise1Title;
          title = Dia23.exercise2Title;
          description = Dia23.exercise2Description;
          gifUrl = Dia23.exercise2Gif;
          videoUrl = Dia23.exercise2Video;
          durationText = Dia23.restSeconds;

      } else if (dia24[0]) {
          previousSpeech = Dia24.ex1Title1;
          title = Dia24.ex2Title2;
          description = Dia24.ex2Desc2;
          gifUrl = Dia24.ex2Gif2;
          videoUrl = Dia24.ex2Video2;
          durationText = Dia24.restSeconds1;

      } else if (dia25[0]) {
          previousSpeech = Dia25.exerciseTitle01;
          title = Dia25.exerciseTitle02;
          description = Dia25.exerciseDesc02;
          gifUrl = Dia25.exerciseGif02;
          videoUrl = Dia25.exerciseVideo02;
          durationText = Dia25.restSeconds;
      } else if (dia26[0]) {
          previousSpeech = Dia26.exercise1Title;
          title = Dia26.exercise2Title;
          description = Dia26.exercise2Desc;
          gifUrl = Dia26.exercise2Gif;
          videoUrl = Dia26.exercise2Video;
          durationText = Dia26.restSeconds;

      }  else if (dia27[0]) {
          previousSpeech = Dia27.exerciseTitle1;
          title = Dia27.exerciseTitle2;
          description = Dia27.exerciseDesc2;
          gifUrl = Dia27.gifUrl2;
          videoUrl = Dia27.videoUrl2;
          durationText = Dia27.restSeconds;

      }   else if (dia28[0]) {
          previousSpeech = Dia28.exerciseTitle1;
          title = Dia28.exerciseTitle2;
          description = Dia28.exerciseDesc2;
          gifUrl = Dia28.exerciseGifUrl2;
          videoUrl = Dia28.exerciseVideoUrl2;
          durationText = Dia28.restSeconds;

      }


        // The heading shows the upcoming exercise, not the one just finished.
        TextView tituloPausa = (TextView) view.findViewById(R.id.titulo);
        tituloPausa.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the GifImageView. The lifecycle callbacks below
        // start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView info = (ImageView) view.findViewById(R.id.ejer2);
        info.setImageResource(R.drawable.ic_ejercicios);
        int color2 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        info.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
        // Layout-param heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        int height = 100;
        info.getLayoutParams().height = height;


        // Copies the current values into finals so the click listener sends the details as they
        // were when the view was built.
        final String titleText = title;
        final String descriptionText = description;
        final String gifUrlText = gifUrl;
        final String videoUrlText = videoUrl;
        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        // Tapping the info area opens DetailActCls with the extras "titulo", "desc", "gif" and
        // "video". It pauses first, so the countdown stops within one tick instead of running out
        // in the background.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titleText);
                myIntent.putExtra("desc", descriptionText);
                myIntent.putExtra("gif", gifUrlText);
                myIntent.putExtra("video", videoUrlText);
                startActivity(myIntent);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the rest text is not a plain integer. For example, "30"
        // gives 30 seconds.
        totalSeconds = Integer.parseInt(durationText);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so the falling progress value drains it from the
        // opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Evaluated in int arithmetic and then widened. For example, 30 seconds gives 30000 ms for
        // the first timer.
        long millis = totalSeconds * 1000;
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        // Pause only raises the flag and stops the GIF. The timer stops itself on its next tick,
        // and remainingMillis keeps the value from the last tick that ran, so continuar can resume
        // from it.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView leftImage = (ImageView) view.findViewById(R.id.left);
        // Back goes to ExerciseFragment and announces the previous exercise. Leaving is set before
        // the replace, so the running timer cancels itself rather than finishing and replacing the
        // content a second time.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = previousSpeech;
                    speaker.speak(text);
                }
                replaceContent(new ExerciseFragment());
            }
        });

        ImageView rightImage = (ImageView) view.findViewById(R.id.right);
        // Skips the rest and goes straight to Plan3ExerciseFragment, speaking the next exercise's
        // title.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                replaceContent(new Plan3ExerciseFragment());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Continuar resumes from remainingMillis rather than from the full rest length. For
        // example, pausing with 12.4 s left restarts a 12400 ms timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;
                long millis = remainingMillis;
                // Cancels whatever timer is stored so that only one countdown updates the views at
                // a time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never cancels the timer directly, so it checks the shared flags
                        // on each 100 ms tick and cancels itself. After a pause, the screen
                        // therefore stops within one tick interval.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the rest still left. With totalSeconds
                            // 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown ends it replaces the content directly,
                        // without the beep, speech or progress reset that the first timer's
                        // onFinish performs.
                        if (paused || leaving) {
                            return;
                        }
                        replaceContent(new Plan3ExerciseFragment());
                    }
                };
                timer.start();
            }
        });

        // The field can already hold a timer if onCreateView runs again for the same fragment
        // instance, for example when its view is recreated.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, so the pause check, the text counter and the progress bar all
        // refresh at that rate.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    // remainingMillis carries the time left into any timer started by continuar,
                    // which first cancels this timer through the timer field.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The end sequence runs in order: optional beep, optional speech of the next
                // title, then the bar is cleared, because the last tick can leave it above zero.
                // Only then is the fragment replaced.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                progressBar.setProgress(0);
                replaceContent(new Plan3ExerciseFragment());
            }
        };
        timer.start();

        return view;
    }

    /**
     * Leaving the foreground raises paused, so the countdown stops itself on the next tick and
     * does not finish while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }
    /**
     * Restarts only the GIF. Paused stays as it was, so a countdown stopped by onPause resumes
     * only when continuar is pressed.
     */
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
     * Swaps the fragment in the content_main container of the parent fragment manager. The commit
     * is scheduled rather than applied at once, and it is not added to the back stack here.
     */
    public void replaceContent(androidx.fragment.app.Fragment newFragment) {
        final androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
