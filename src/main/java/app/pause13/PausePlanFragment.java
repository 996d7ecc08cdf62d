/*
 * Runs a rest countdown screen for the current day of plan 5. The day is the first flag set in the
 * "EstPlan5" preferences. The screen shows that day's exercise title and GIF and counts down the
 * day's rest seconds on a text view and a progress bar. When the count ends it plays an optional
 * alert and speech, then swaps in ExerciseStepFragment. Every countdown tick reads the shared
 * paused and leaving flags, and remainingMillis carries the time left across a pause so that the
 * continue button can resume from it. The other buttons lead to ExerciseFragment8, to
 * ExerciseStepFragment or to DetailActCls.
 */
package app.pause13;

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

import app.exercise36.ExerciseFragment8;
import app.exercise36.ExerciseStepFragment;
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
 * Reads the day content in onCreateView and starts the first countdown there. The click listeners,
 * the lifecycle callbacks and each timer coordinate only through the fields below, all of them
 * touched on the main thread.
 */
public class PausePlanFragment extends Fragment {
    /**
     * This field is static, so the value is shared by every instance and outlives this fragment.
     * If no day flag is true, onCreateView parses whatever the last instance stored here.
     */
    public static String durationSeconds;
    String title;
    /**
     * This title is spoken aloud when the user goes back to the previous exercise; title is spoken
     * when going forward or when the countdown ends.
     */
    String prevTitle;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    /**
     * The rest length in whole seconds. Each tick also uses it as the divisor that turns the
     * milliseconds left into progress.
     */
    private int durationSec;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it, so once it is raised the countdown stays stopped until the user resumes.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that a navigation replacement has already been requested, so that no timer's onFinish
     * requests a second one.
     */
    private boolean leaving = false;
    /**
     * The milliseconds left as of the last displayed tick, used as the starting point when the
     * countdown is resumed. It stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    private SpeechHelper voice = null;

    public PausePlanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The day flags are read once, each time the view is created. A later change to them does
        // not affect a screen that is already showing.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Only this flag defaults to true, so with nothing saved day 1 is chosen. Each flag sits
        // in a final one-element array, and only index 0 is ever read.
        final boolean dia01[] = new boolean[]{sharedPref.getBoolean("dia01", true)};
        final boolean dia02[] = new boolean[]{sharedPref.getBoolean("dia02", false)};
        final boolean dia03[] = new boolean[]{sharedPref.getBoolean("dia03", false)};
        final boolean dia04[] = new boolean[]{sharedPref.getBoolean("dia04", false)};
        final boolean dia05[] = new boolean[]{sharedPref.getBoolean("dia05", false)};
        final boolean dia06[] = new boolean[]{sharedPref.getBoolean("dia06", false)};
        final boolean dia07[] = new boolean[]{sharedPref.getBoolean("dia07", false)};
        final boolean dia08[] = new boolean[]{sharedPref.getBoolean("dia08", false)};
        final boolean dia09[] = new boolean[]{sharedPref.getBoolean("dia09", false)};
        final boolean dia10[] = new boolean[]{sharedPref.getBoolean("dia10", false)};
        final boolean dia11[] = new boolean[]{sharedPref.getBoolean("dia11", false)};
        final boolean dia12[] = new boolean[]{sharedPref.getBoolean("dia12", false)};
        final boolean dia13[] = new boolean[]{sharedPref.getBoolean("dia13", false)};
        final boolean dia14[] = new boolean[]{sharedPref.getBoolean("dia14", false)};
        final boolean dia15[] = new boolean[]{sharedPref.getBoolean("dia15", false)};
        final boolean dia16[] = new boolean[]{sharedPref.getBoolean("dia16", false)};
        final boolean dia17[] = new boolean[]{sharedPref.getBoolean("dia17", false)};
        final boolean dia18[] = new boolean[]{sharedPref.getBoolean("dia18", false)};
        final boolean dia19[] = new boolean[]{sharedPref.getBoolean("dia19", false)};
        final boolean dia20[] = new boolean[]{sharedPref.getBoolean("dia20", false)};
        final boolean dia21[] = new boolean[]{sharedPref.getBoolean("dia21", false)};
        final boolean dia22[] = new boolean[]{sharedPref.getBoolean("dia22", false)};
        final boolean dia23[] = new boolean[]{sharedPref.getBoolean("dia23", false)};
        final boolean dia24[] = new boolean[]{sharedPref.getBoolean("dia24", false)};
        final boolean dia25[] = new boolean[]{sharedPref.getBoolean("dia25", false)};
        final boolean dia26[] = new boolean[]{sharedPref.getBoolean("dia26", false)};
        final boolean dia27[] = new boolean[]{sharedPref.getBoolean("dia27", false)};
        final boolean dia28[] = new boolean[]{sharedPref.getBoolean("dia28", false)};
        // The flags are tested from day 1 to day 28 and the first true one wins. If days 3 and 5
        // are both set, day 3 is shown. If none is true, the instance fields stay unset (null on a
        // new instance) and durationSeconds keeps its static value.
        if (dia01[0]) {
            prevTitle = Dia01.exerciseTitle7;
            title = Dia01.exerciseTitle8;
            description = Dia01.exerciseDesc8;
            gifUrl = Dia01.exerciseGif8;
            videoUrl = Dia01.exerciseVideo8;
            durationSeconds = Dia01.restSeconds;
        } else if (dia02[0]) {
            prevTitle = Dia02.title07;
            title = Dia02.title08;
            description = Dia02.desc08;
            gifUrl = Dia02.gif08;
            videoUrl = Dia02.video08;
            durationSeconds = Dia02.restSecs;
        } else if (dia03[0]) {
            prevTitle = Dia03.title07;
            title = Dia03.title08;
            description = Dia03.desc08;
            gifUrl = Dia03.gif08;
            videoUrl = Dia03.video08;
            durationSeconds = Dia03.restSeconds;
        } else if (dia04[0]) {
            prevTitle = Dia04.Exercise7Title;
            title = Dia04.Exercise8Title;
            description = Dia04.Exercise8Desc;
            gifUrl = Dia04.Exercise8Gif;
            videoUrl = Dia04.Exercise8Video;
            durationSeconds = Dia04.restSeconds;
        } else if (dia05[0]) {
            prevTitle = Dia05.exerciseTitle7;
            title = Dia05.exerciseTitle8;
            description = Dia05.exerciseDesc8;
            gifUrl = Dia05.exerciseGif8;
            videoUrl = Dia05.exerciseVideo8;
            durationSeconds = Dia05.restSeconds;
        } else if (dia06[0]) {
            prevTitle = Dia06.titleEx7;
            title = Dia06.titleEx8;
            description = Dia06.descEx8;
            gifUrl = Dia06.gifEx8;
            videoUrl = Dia06.videoEx8;
            durationSeconds = Dia06.restSeconds;
        } else if (dia07[0]) {
            prevTitle = Dia07.exercise7Title;
            title = Dia07.exercise8Title;
            description = Dia07.exercise8Desc;
            gifUrl = Dia07.exercise8Gif;
            videoUrl = Dia07.exercise8Video;
            durationSeconds = Dia07.restSeconds;
        } else if (dia08[0]) {

            prevTitle = Dia08.title07;
            title = Dia08.title08;
            description = Dia08.desc08;
            gifUrl = Dia08.gif08;
            videoUrl = Dia08.video08;
            durationSeconds = Dia08.restSeconds;
        } else if (dia09[0]) {
            prevTitle = Dia09.exerciseTitle07;
            title = Dia09.exerciseTitle08;
            description = Dia09.exerciseDesc08;
            gifUrl = Dia09.exerciseGif08;
            videoUrl = Dia09.exerciseVideo08;
            durationSeconds = Dia09.restSeconds;
        } else if (dia10[0]) {
            prevTitle = Dia10.exercise7Title;
            title = Dia10.exercise8Title;
            description = Dia10.exercise8Desc;
            gifUrl = Dia10.exercise8Gif;
            videoUrl = Dia10.exercise8Video;
            durationSeconds = Dia10.restSecs;
        } else if (dia11[0]) {
            prevTitle = Dia11.exercise07Title;
            title = Dia11.exercise08Title;
            description = Dia11.exercise08Desc;
            gifUrl = Dia11.exercise08Gif;
            videoUrl = Dia11.exercise08Video;
            durationSeconds = Dia11.restSecs;
        } else if (dia12[0]) {
            prevTitle = Dia12.exerciseTitle7;
            title = Dia12.exerciseTitle8;
            description = Dia12.exerciseDesc8;
            gifUrl = Dia12.exerciseGif8;
            videoUrl = Dia12.exerciseVideo8;
            durationSeconds = Dia12.restSecs;
        } else if (dia13[0]) {
            prevTitle = Dia13.exerciseTitle7;
            title = Dia13.exerciseTitle8;
            description = Dia13.exerciseDesc8;
            gifUrl = Dia13.exerciseGif8;
            videoUrl = Dia13.exerciseVideo8;
            durationSeconds = Dia13.restSeconds;
        } else if (dia14[0]) {
            prevTitle = Dia14.title7;
            title = Dia14.title8;
            description = Dia14.desc8;
            gifUrl = Dia14.gif8;
            videoUrl = Dia14.video8;
            durationSeconds = Dia14.secondsRest;
        } else if (dia15[0]) {
            prevTitle = Dia15.exerciseTitle7;
            title = Dia15.exerciseTitle8;
            description = Dia15.exerciseDesc8;
            gifUrl = Dia15.exerciseGif8;
            videoUrl = Dia15.exerciseVideo8;
            durationSeconds = Dia15.restSeconds;
        } else if (dia16[0]) {
            prevTitle = Dia16.title7;
            title = Dia16.title8;
            description = Dia16.desc8;
            gifUrl = Dia16.gif8;
            videoUrl = Dia16.video8;
            durationSeconds = Dia16.restSecs;
        } else if (dia17[0]) {
            prevTitle = Dia17.exercise7Title;
            title = Dia17.exercise8Title;
            description = Dia17.exercise8Desc;
            gifUrl = Dia17.exercise8Gif;
            videoUrl = Dia17.exercise8Video;
            durationSeconds = Dia17.restSeconds;
        } else if (dia18[0]) {
            prevTitle = Dia18.exerciseTitle07;
            title = Dia18.exerciseTitle08;
            description = Dia18.exerciseDesc08;
            gifUrl = Dia18.exerciseGif08;
            videoUrl = Dia18.exerciseVideo08;
            durationSeconds = Dia18.restSeconds;
        } else if (dia19[0]) {
            prevTitle = Dia19.exerciseTitle7;
            title = Dia19.exerciseTitle8;
            description = Dia19.exerciseDesc8;
            gifUrl = Dia19.exerciseGif8;
            videoUrl = Dia19.exerciseVideo8;
            durationSeconds = Dia19.restSeconds;
        } else if (dia20[0]) {
            prevTitle = Dia20.title07;
            title = Dia20.title08;
            description = Dia20.desc08;
            gifUrl = Dia20.gifUrl08;
            videoUrl = Dia20.videoUrl08;
            durationSeconds = Dia20.restSeconds;
        } else if (dia21[0]) {
            prevTitle = Dia21.ex07Title;
            title = Dia21.ex08Title;
            description = Dia21.ex08Description;
            gifUrl = Dia21.ex08GifUrl;
            videoUrl = Dia21.ex08VideoUrl;
            durationSeconds = Dia21.restSeconds;
        } else if (dia22[0]) {
            prevTitle = Dia22.title07;
            title = Dia22.title08;
            description = Dia22.desc08;
            gifUrl = Dia22.gif08;
            videoUrl = Dia22.video08;
            durationSeconds = Dia22.restSeconds;
        } else if (dia23[0]) {
            prevTitle = Dia23.exerciseTitle07;
            title = Dia23.exerciseTitle08;
            description = Dia23.exerciseDesc08;
            gifUrl = Dia23.gifUrl08;
            videoUrl = Dia23.videoUrl08;
            durationSeconds = Dia23.restSecs;
        } else if (dia24[0]) {
            prevTitle = Dia24.exercise7Title;
            title = Dia24.exercise8Title;
            description = Dia24.exercise8Desc;
            gifUrl = Dia24.exercise8Gif;
            videoUrl = Dia24.exercise8Video;
            durationSeconds = Dia24.secondsRest;
        } else if (dia25[0]) {
            prevTitle = Dia25.exerciseTitle7;
            title = Dia25.exerciseTitle8;
            description = Dia25.exerciseDesc8;
            gifUrl = Dia25.exerciseGif8;
            videoUrl = Dia25.exerciseVideo8;
            durationSeconds = Dia25.restSeconds;
        } else if (dia26[0]) {
            prevTitle = Dia26.exerciseTitle07;
            title = Dia26.exerciseTitle08;
            description = Dia26.exerciseDesc08;
            gifUrl = Dia26.exerciseGif08;
            videoUrl = Dia26.exerciseVideo08;
            durationSeconds = Dia26.restSeconds;
        } else if (dia27[0]) {
            prevTitle = Dia27.exerciseTitle7;
            title = Dia27.exerciseTitle8;
            description = Dia27.exerciseDesc8;
            gifUrl = Dia27.exerciseGif8;
            videoUrl = Dia27.exerciseVideo8;
            durationSeconds = Dia27.restSeconds;
        } else if (dia28[0]) {
            prevTitle = Dia28.exerciseTitle7;
            title = Dia28.exerciseTitle8;
            description = Dia28.exerciseDesc8;
            gifUrl = Dia28.exerciseGif8;
            videoUrl = Dia28.exerciseVideo8;
            durationSeconds = Dia28.restSeconds;
        }
        //SE SETEA TEXTO
        //Titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        // The title set here is the same value the right button and the automatic finish speak.
        titulo.setText(title);
        //GIF
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide is bound to this fragment's lifecycle, so the load stops with the fragment.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        //LATERAL IMAGES
        ImageView info = rootView.findViewById(R.id.ejer8);
        info.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red tint.
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark) , PorterDuff.Mode.SRC_IN);
        // This is a raw pixel height, not dp, and it applies from the next layout pass.
        info.getLayoutParams().height = 100;


        //FINAL VARIABLES
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout infoLin = rootView.findViewById(R.id.info);
        infoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising paused makes the running countdown cancel itself on its next tick. While
                // DetailActCls covers this screen, onPause raises it as well.
                gifView.stopAnimation();
                paused = true;
                // The detail screen receives its content under the keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });
        //TEXTO DE PAUSA
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //Timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if durationSeconds is null or not a plain integer,
        // so a day with no flag set on a first run fails here.
        durationSec = Integer.parseInt(durationSeconds); //segundos

        //ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar so that its fill runs from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180f);

        //Timer
        timerText = rootView.findViewById(R.id.timer);
        // The helper is initialised once here, before any listener or timer can call speak on it.
        voice = new SpeechHelper();
        voice.init(getContext());

        //Navegamos entre clases
        ImageView playpause = rootView.findViewById(R.id.pausa);
        // The product is computed in int and then widened. For example, 30 seconds gives 30000 ms
        // for the automatic countdown.
        final long milisecs = durationSec * 1000;
        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animation and the flag change here. The countdown stops on its next
                // tick and is not restarted until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                // Speech is on unless the "voz" preference has been saved as false; the same check
                // guards every spoken cue.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so that the countdown cancels itself and any onFinish
                // still to come returns without a second replacement.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String anterior = prevTitle;
                    voice.speak(anterior);
                }
                // The back button leads to ExerciseFragment8 and the forward button to
                // ExerciseStepFragment. The spoken text is prevTitle for back and title for
                // forward.
                replaceFragment(new ExerciseFragment8());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String siguiente = title;
                    voice.speak(siguiente);
                }
                replaceFragment(new ExerciseStepFragment());
            }
        });
        //CONTINUAR
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(weiter);
                }

                gifView.startAnimation();

                // Both flags must be cleared before the new timer's first tick, or that tick would
                // cancel it at once.
                paused = false;
                leaving = false;

                // The new countdown starts from the last displayed remainder. For example, a pause
                // at 12340 ms resumes from 12340 ms, and the text then shows 12.
                long remaining = remainingMillis;
                // Any earlier resume timer is cancelled so that two countdowns never write to the
                // text and the bar at the same time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue's cancel, every handler just raises
                        // paused or leaving and the running timer cancels itself on its next tick,
                        // at most 100 ms later.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12999 ms shows as 12 and the final
                            // 999 ms show as 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the rest still left. For example, with
                            // 30 s and 15000 ms left, 15000 / 300 = 50. A durationSec of 0 makes
                            // this int division throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSec * 10));
                            progressBar.setProgress(progress);
                            // The remainder is stored only on ticks that were displayed, so a
                            // resume never starts from a value the user did not see.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        // A resumed countdown that runs out moves on without the alert sound or
                        // the spoken title that the automatic countdown gives.
                        replaceFragment(new ExerciseStepFragment());
                    }
                };
                timer.start();
            }
        });
        //AUTOMATIC
        if (timer != null) {
            timer.cancel();
        }
        // The automatic countdown uses the full rest length with 100 ms ticks, so a pause takes
        // effect within about 100 ms.
        timer = new TickCountdownTimer(milisecs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick stops any further ticks. The onFinish guard below
                // also stops a finish that slips past the cancel from navigating.
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSec * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returning here keeps a countdown that was paused or abandoned from replacing the
                // fragment after the user has moved elsewhere or backgrounded the app.
                if (paused || leaving) {
                    return;
                }
                // The alert plays unless the "pito" preference has been saved as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String siguiente = title;
                    voice.speak(siguiente);
                }
                // The bar is cleared explicitly, because the last tick usually stops above zero.
                progressBar.setProgress(0);


                replaceFragment(new ExerciseStepFragment());
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        // Raising paused here means that a countdown finishing while the fragment is not resumed
        // skips replaceFragment. The user must press continue when returning.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts. The countdown stays stopped because paused is still
        // true from onPause.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * This replaces whatever sits in R.id.content_main with the given fragment, using the parent
     * manager, so this fragment is removed from the same container.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        //le pasamos el id del contenedor a reemplazar junto con el fragmento a insertar
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, and it throws IllegalStateException if it runs after the
        // activity has saved its state. The paused guard in every onFinish keeps the timers from
        // calling it then.
        fragmentTransaction.commit();
    }
}
