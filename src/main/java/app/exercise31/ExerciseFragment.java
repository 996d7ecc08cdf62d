/*
 * Shows one timed exercise of a 28-day plan. It picks the current day from flags in the "EstPlan4"
 * preferences, copies that day's title, description, gif, video and duration into fields, and
 * fills the layout. A countdown then updates a seconds label and a progress bar. Pause, left and
 * the onPause callback only set a flag that makes the running timer cancel itself on its next
 * tick, while continue builds a fresh timer from the last remaining time. When time runs out, or
 * right is pressed, optional sound and voice cues play and the content area is replaced by a
 * PauseFragment3; the info area opens DetailActCls with the exercise data.
 */
package app.exercise31;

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

import com.bumptech.glide.Glide;
import app.pause12.PauseFragment3;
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

public class ExerciseFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of this fragment. It holds the selected
     * day's duration in seconds as text and is parsed into durationSeconds in onCreateView, where
     * Integer.parseInt throws NumberFormatException if the text is not an integer.
     */
    public static String duration;
   /**
    * Set by the day selection in onCreateView. spokenText comes from the day class's second
    * exercise title and is announced after the pause string when moving on.
    */
   String title, description, gifUrl, videoUrl, spokenText;

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Total exercise length. It sizes the first countdown and is also the divisor that scales
     * remaining millis into a 0 to 100 progress value.
     */
    private int durationSeconds;
    /**
     * Created and initialised near the end of onCreateView, before the first timer starts; every
     * handler that speaks relies on that.
     */
    private SpeechHelper speaker = null;
    /**
     * paused makes any running timer cancel itself at its next tick. skipped also marks that
     * navigation was already triggered, so onFinish must not navigate a second time.
     */
    private boolean paused = false, skipped = false;
    /**
     * Holds the single live countdown; code that builds a new timer cancels the held one first.
     */
    private TickCountdownTimer timer;
    private GifImageView gifView;
    /**
     * Default shared preferences, read for the "pito" sound flag and the "voz" voice flag; both
     * count as true when unset.
     */
    private SharedPreferences preferences;
    /**
     * Last millisUntilFinished seen by an unpaused tick. Continue resumes from this value; it
     * stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    // Fin del tiempo del ejercicio: aviso y paso al siguiente fragmento
    private void onTimerFinished() {
        // Empties the bar so it shows completion before the screen is replaced.
        progressBar.setProgress(0);

        // Notificación sonora y voz
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            // Announces the pause string followed by the upcoming exercise title, so the user
            // hears what comes after the break.
            speaker.speak(getResources().getString(R.string.pausa) + spokenText);
        }

        // Navegar al siguiente fragmento
        replaceFragment(new PauseFragment3());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // Day flags live in the private "EstPlan4" file, separate from the default preferences
        // that hold the sound and voice switches.
        SharedPreferences prefs = getActivity()
                .getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // dia01 defaults to true and every other day to false, so with no stored flags the first
        // day is shown.
        boolean[] isDia1 = {prefs.getBoolean("dia01", true)};
        boolean[] isDia2 = {prefs.getBoolean("dia02", false)};
        boolean[] isDia3 = {prefs.getBoolean("dia03", false)};
        boolean[] isDia4 = {prefs.getBoolean("dia04", false)};
        boolean[] isDia5 = {prefs.getBoolean("dia05", false)};
        boolean[] isDia6 = {prefs.getBoolean("dia06", false)};

        boolean[] isDia7 = {prefs.getBoolean("dia07", false)};
        boolean[] isDia8 = {prefs.getBoolean("dia08", false)};
        boolean[] isDia9 = {prefs.getBoolean("dia09", false)};
        boolean[] isDia10 = {prefs.getBoolean("dia10", false)};

        boolean[] isDia11 = {prefs.getBoolean("dia11", false)};
        boolean[] isDia12 = {prefs.getBoolean("dia12", false)};
        boolean[] isDia13 = {prefs.getBoolean("dia13", false)};
        boolean[] isDia14 = {prefs.getBoolean("dia14", false)};

        boolean[] isDia15 = {prefs.getBoolean("dia15", false)};
        boolean[] isDia16 = {prefs.getBoolean("dia16", false)};
        boolean[] isDia17 = {prefs.getBoolean("dia17", false)};
        boolean[] isDia18 = {prefs.getBoolean("dia18", false)};

        boolean[] isDia19 = {prefs.getBoolean("dia19", false)};
        boolean[] isDia20 = {prefs.getBoolean("dia20", false)};
        boolean[] isDia21 = {prefs.getBoolean("dia21", false)};
        boolean[] isDia22 = {prefs.getBoolean("dia22", false)};

        boolean[] isDia23 = {prefs.getBoolean("dia23", false)};
        boolean[] isDia24 = {prefs.getBoolean("dia24", false)};
        boolean[] isDia25 = {prefs.getBoolean("dia25", false)};
        boolean[] isDia26 = {prefs.getBoolean("dia26", false)};

        boolean[] isDia27 = {prefs.getBoolean("dia27", false)};
        boolean[] isDia28 = {prefs.getBoolean("dia28", false)};

        // Determina current day
        if (isDia1[0]) {
            title = Dia01.exercise1Title;
            description = Dia01.exercise1Desc;
            gifUrl = Dia01.exercise1Gif;
            duration = Dia01.exerciseSeconds;
            videoUrl = Dia01.exercise1Video;
            spokenText = Dia01.exercise2Title;
        } else if (isDia2[0]) {
            title = Dia02.exercise01Title;
            description = Dia02.exercise01Desc;
            gifUrl = Dia02.exercise01Gif;
            duration = Dia02.exerciseSeconds;
            videoUrl = Dia02.exercise01Video;
            spokenText = Dia02.exercise02Title;
        } else if (isDia3[0]) {
            title = Dia03.title01;
            description = Dia03.desc01;
            gifUrl = Dia03.gif01;
            duration = Dia03.exerciseSeconds;
            videoUrl = Dia03.video01;
            spokenText = Dia03.title02;
        } else if (isDia4[0]) {
            title = Dia04.exerciseTitle01;
            description = Dia04.exerciseDesc01;
            gifUrl = Dia04.exerciseGif01;
            duration = Dia04.exerciseSeconds;
            videoUrl = Dia04.exerciseVideo01;
            spokenText = Dia04.exerciseTitle02;
        } else if (isDia5[0]) {
            title = Dia05.title1;
            description = Dia05.desc1;
            gifUrl = Dia05.gif1;
            duration = Dia05.secsExercise;
            videoUrl = Dia05.video1;
            spokenText = Dia05.title2;
        } else if (isDia6[0]) {
            title = Dia06.titleEx1;
            description = Dia06.descEx1;
            gifUrl = Dia06.gifEx1;
            duration = Dia06.exerciseSeconds;
            videoUrl = Dia06.videoEx1;
            spokenText = Dia06.titleEx2;
        } else if (isDia7[0]) {
            title = Dia07.title01;
            description = Dia07.desc01;
            gifUrl = Dia07.gif01;
            duration = Dia07.exerciseSeconds;
            videoUrl = Dia07.video01;
            spokenText = Dia07.title02;
        } else if (isDia8[0]) {
            title = Dia08.title01;
            description = Dia08.desc01;
            gifUrl = Dia08.gif01;
            duration = Dia08.timeExercise;
            videoUrl = Dia08.video01;
            spokenText = Dia08.title02;
        } else if (isDia9[0]) {
            title = Dia09.title01;
            description = Dia09.desc01;
            gifUrl = Dia09.gif01;
            duration = Dia09.exerciseSeconds;
            videoUrl = Dia09.video01;
            spokenText = Dia09.title02;
        } else if (isDia10[0]) {
            title = Dia10.exercise01Title;
            description = Dia10.exercise01Desc;
            gifUrl = Dia10.exercise01Gif;
            duration = Dia10.exerciseSeconds;
            videoUrl = Dia10.exercise01Video;
            spokenText = Dia10.exercise02Title;
        } else if (isDia11[0]) {
            title = Dia11.title1;
            description = Dia11.desc1;
            gifUrl = Dia11.gif1Url;
            duration = Dia11.secs20;
            videoUrl = Dia11.video1Url;
            spokenText = Dia11.title2;
        } else if (isDia12[0]) {
            title = Dia12.ex1Title;
            description = Dia12.ex1Desc;
            gifUrl = Dia12.ex1Gif;
            duration = Dia12.exerciseSeconds;
            videoUrl = Dia12.ex1Video;
            spokenText = Dia12.ex2Title;
        } else if (isDia13[0]) {
            title = Dia13.title01;
            description = Dia13.desc01;
            gifUrl = Dia13.gif01;
            duration = Dia13.exerciseSeconds;
            videoUrl = Dia13.video01;
            spokenText = Dia13.title02;
        } else if (isDia14[0]) {
            title = Dia14.exerciseTitle1;
            description = Dia14.exerciseDesc1;
            gifUrl = Dia14.exerciseGif1;
            duration = Dia14.exerciseSeconds;
            videoUrl = Dia14.exerciseVideo1;
            spokenText = Dia14.exerciseTitle2;
        } else if (isDia15[0]) {
            title = Dia15.exerciseTitle1;
            description = Dia15.exerciseDesc1;
            gifUrl = Dia15.exerciseGif1;
            duration = Dia15.exerciseSeconds;
            videoUrl = Dia15.exerciseVideo1;
            spokenText = Dia15.exerciseTitle2;
        } else if (isDia16[0]) {
            title = Dia16.exerciseTitle1;
            description = Dia16.exerciseDesc1;
            gifUrl = Dia16.exerciseGif1;
            duration = Dia16.exerciseTimeSecs;
            videoUrl = Dia16.exerciseVideo1;
            spokenText = Dia16.exerciseTitle2;
        }else if (isDia17[0]) {
            title = Dia17.exerciseTitle01;
            description = Dia17.exerciseDesc01;
            gifUrl = Dia17.gifUrl01;
            duration = Dia17.exerciseSeconds;
            videoUrl = Dia17.videoUrl01;
            spokenText = Dia17.exerciseTitle02;
        }else if (isDia18[0]) {
            title = Dia18.exerciseTitle1;
            description = Dia18.exerciseDesc1;
            gifUrl = Dia18.exerciseGif1;
            duration = Dia18.exerciseSeconds;
            videoUrl = Dia18.exerciseVideo1;
            spokenText = Dia18.exerciseTitle2;
        }else if (isDia19[0]) {
            title = Dia19.title01;
            description = Dia19.desc01;
            gifUrl = Dia19.gif01;
            duration = Dia19.exerciseSeconds;
            videoUrl = Dia19.video01;
            spokenText = Dia19.title02;
        }else if (isDia20[0]) {
            title = Dia20.exerciseTitle1;
            description = Dia20.exerciseDesc1;
            gifUrl = Dia20.exerciseGif1;
            duration = Dia20.exerciseSecs;
            videoUrl = Dia20.exerciseVideo1;
            spokenText = Dia20.exerciseTitle2;
        }else if (isDia21[0]) {
            title = Dia21.exercise01Title;
            description = Dia21.exercise01Desc;
            gifUrl = Dia21.exercise01Gif;
            duration = Dia21.exerciseSeconds;
            videoUrl = Dia21.exercise01Video;
            spokenText = Dia21.exercise02Title;
        }else if (isDia22[0]) {
            title = Dia22.exerciseTitle01;
            description = Dia22.exerciseDesc01;
            gifUrl = Dia22.exerciseGifUrl01;
            duration = Dia22.exerciseSeconds;
            videoUrl = Dia22.exerciseVideoId01;
            spokenText = Dia22.exerciseTitle02;
        }else if (isDia23[0]) {
            title = Dia23.exerciseTitle1;
            description = Dia23.exerciseDesc1;
            gifUrl = Dia23.exerciseGif1;
            duration = Dia23.exerciseSeconds;
            videoUrl = Dia23.exerciseVideo1;
            spokenText = Dia23.exerciseTitle2;
        }else if (isDia24[0]) {
            title = Dia24.exerciseTitle01;
            description = Dia24.exerciseDesc01;
            gifUrl = Dia24.exerciseGif01;
            duration = Dia24.exerciseSeconds;
            videoUrl = Dia24.exerciseVideo01;
            spokenText = Dia24.exerciseTitle02;
        }else if (isDia25[0]) {
            title = Dia25.exerciseTitle1;
            description = Dia25.exerciseDesc1;
            gifUrl = Dia25.exerciseGif1;
            duration = Dia25.exerciseSeconds;
            videoUrl = Dia25.exerciseVideo1;
            spokenText = Dia25.exerciseTitle2;
        }else if (isDia26[0]) {
            title = Dia26.exerciseTitle1;
            description = Dia26.exerciseDesc1;
            gifUrl = Dia26.exerciseGif1;
            duration = Dia26.exerciseSeconds;
            videoUrl = Dia26.exerciseVideo1;
            spokenText = Dia26.exerciseTitle2;
        }else if (isDia27[0]) {
            title = Dia27.titleEx01;
            description = Dia27.descEx01;
            gifUrl = Dia27.gifEx01;
            duration = Dia27.exerciseSeconds;
            videoUrl = Dia27.videoEx01;
            spokenText = Dia27.titleEx02;
        }else if (isDia28[0]) {
            title = Dia28.ejer1;
            description = Dia28.desc1;
            gifUrl = Dia28.gif1;
            duration = Dia28.duracion;
            videoUrl = Dia28.video1;
            spokenText = Dia28.ejer2;
        }


        ((TextView) rootView.findViewById(R.id.titulo))
                .setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif URL into the GifImageView; the start and stop animation calls
        // elsewhere in this class control its playback.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Locals holding the values as they stand now; the info click listener sends these as
        // extras to the detail screen.
        String v_title = title;
        String v_desc = description;
        String v_gif = gifUrl;
        String v_video = videoUrl;

        ImageView img = rootView.findViewById(R.id.ejer1);

        img.setImageResource(R.drawable.ic_tool_8);

            //scale desired image size
            img.getLayoutParams().height = 100;

        // Sets the icon's height to 100 pixels through its existing layout params; the width stays
        // as the layout defines it.
        img.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details acts like a pause: the gif stops and paused makes the current
                // timer cancel itself on its next tick. The countdown only restarts when continue
                // is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);

                intent.putExtra("titulo", v_title);
                intent.putExtra("desc", v_desc);
                intent.putExtra("gif", v_gif);
                intent.putExtra("video", v_video);

                startActivity(intent);
            }
        });


        // Assigned here, before any timer exists, because onTimerFinished and every button handler
        // read it.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        // Must be a positive integer, since it is also the progress divisor below. For example,
        // "30" gives 30 seconds and a first countdown of 30,000 ms.
        durationSeconds = Integer.parseInt(duration);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume path. Clearing both flags lets the new timer's ticks update the screen
                // and lets its onFinish navigate.
                gifView.startAnimation();
                paused = false;
                // Si se reanuda, volvemos a poner el estado interno
                skipped = false;

                // Resumes from the last tick value. For example, a 30 s exercise paused at 12,400
                // ms starts a new 12,400 ms countdown, while the bar keeps its 30 s scale.
                long restantes = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // The held timer is cancelled just above, so only this new one drives the label,
                // the bar and remainingMillis.
                timer = new TickCountdownTimer(restantes, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A paused or skipped timer cancels itself on its next tick. Each resume
                        // creates another timer, but the held older one is cancelled first, so it
                        // never runs alongside the new one.
                        if (!paused && !skipped) {
                            // Integer division truncates to whole seconds, so 12,400 ms shows
                            // "12".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // durationSeconds * 10 is the number of millis per percent. With 30 s,
                            // 15,000 ms remaining gives 15,000 / 300 = 50, so the bar is at half.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Only unpaused ticks store the remaining time, so a paused timer
                            // leaves the last shown value for the next resume.
                            remainingMillis = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // After a pause or skip this timer must not navigate; a skip has already
                        // replaced the fragment from the right handler.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();

                    }
                };
                timer.start();

                // Voice cue for resuming, played only when "voz" is enabled or unset.
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing stops the gif and sets the flag; the running timer notices on its next
                // tick and cancels itself, keeping remainingMillis for continue.
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }

                paused = true;

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Behaves exactly like the pause button: stops the gif, optionally speaks the
                // pause cue and sets paused.
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }

                paused = true;

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before navigating stops the running timer at its next tick
                // and keeps its onFinish from opening a second PauseFragment3.
                paused = true;
                skipped = true;
                // Aviso por voz al avanzar
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Same announcement as when time runs out: the pause string followed by the
                    // next exercise title.
                    speaker.speak(texto + spokenText);
                }
                // Navegar al siguiente fragmento
                replaceFragment(new PauseFragment3());
            }
        }); // Fin del setOnClickListener para "right"

        // Referencia a la barra de progreso:
        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotar 180 grados la barra de progreso:
        progressBar.setRotation(180);

        // Referencia al TextView del timer:
        timerText = rootView.findViewById(R.id.timer);

        // Inicializar el SpeechHelper:
        speaker = new SpeechHelper();
        // Initialised here, before the timer below starts, so onTimerFinished always has a ready
        // speaker.
        speaker.init(getContext());

        // Iniciar el countdown timer:
        long durationMillis = durationSeconds * 1000;
        // The field is null on first creation. If onCreateView runs again for this instance, the
        // earlier countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full exercise length. It follows the same tick and finish rules
        // as the timer built by continue.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Paused or skipped ticks cancel this timer instead of updating the view, so the
                // label and bar freeze at their last values.
                if (!paused && !skipped) {
                    // Mostrar el tiempo restante (en segundos):
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar progreso (invertido para que funcione con el rotate de 180):
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // Progress falls from 100 toward 0; the 180 degree rotation set above makes
                    // the bar drain from the opposite side.
                    progressBar.setProgress(progress);

                    // Saved so continue can restart from this point after a pause.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Returns quietly when the run was paused or skipped, so navigation happens only
                // once.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Starts counting right away; the exercise timer runs as soon as the view is created.
        timer.start();

        return rootView;
    }

    // hasta aqui OnCreate

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only. The countdown stays paused until the user presses continue, which
        // builds a new timer from remainingMillis.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the gif while the fragment is not visible; onStart starts it again.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {

        // Swaps whatever fragment fills R.id.content_main for the given one; commit schedules the
        // transaction on the parent fragment manager rather than running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}// fin de la clase -------------------------------------------------
