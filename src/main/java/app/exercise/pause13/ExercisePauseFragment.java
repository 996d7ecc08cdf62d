/*
 * Shows a rest countdown before the exercise held in FlexEnt03's title10, desc10, gifUrl10 and
 * video10 fields, then replaces itself with ExerciseTenFragment when the rest time from
 * FlexEnt03.restSeconds runs out. The click listeners and lifecycle callbacks never touch a
 * timer's schedule directly. Instead they set the paused and skipped flags, which every timer
 * reads on each tick and in onFinish. Ticks record the time left in remainingMillis, and the
 * continue button starts a new timer from that value after cancelling the one in activeTimer.
 * Speech depends on the "voz" preference and the end alert on "pito", both on when unset.
 */
package app.exercise.pause13;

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

import app.exercise23.ExerciseThreeFragment;
import app.exercise23.ExerciseTenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment {

    private SharedPreferences prefs;
    /**
     * Text spoken by the left button, read from FlexEnt03.title9.
     */
    String previousVoice;
    private SpeechHelper voice=null;

    /**
     * True from pause, info, skip or onPause until continue is pressed; while it is set, any timer
     * cancels itself at its next tick.
     */
    private boolean paused = false;
    /**
     * Set only when the user jumps to another exercise, so the abandoned timer's onFinish cannot
     * navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Whole seconds of rest. Both timers divide by seconds*10 to turn the time left into a
     * percentage.
     */
    private int seconds;

    String title ;
    String description;
    String gifUrl ;
    String videoUrl ;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView = null;

    /**
     * Last time left seen by a tick, and the starting point for the continue timer. It is 0 until
     * the first tick.
     */
    private long remainingMillis = 0;
    /**
     * The timer to cancel when continue starts a new one.
     */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Previous Voice
        previousVoice =  FlexEnt03.title9;

        //Para Details
        title   = FlexEnt03.title10 ;
        // Details shown here and passed on to the detail screen. The title is also spoken at the
        // end of the rest and on a skip forward.
        description =FlexEnt03.desc10 ;
        gifUrl  = FlexEnt03.gifUrl10;
        videoUrl  = FlexEnt03.video10;

        // Obtener el TextView en el layout
        TextView tituloTextView = v.findViewById(R.id.titulo);
        // Establecer el título del ejercicio
        tituloTextView.setText(title);

        // The same GIF view is stopped and restarted by the buttons and lifecycle callbacks below.
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Obtén una referencia al ImageView del layout
        ImageView ejercicioLabel = (ImageView) v.findViewById(R.id.ejer10);
        // Establece la imagen del ejercicio dinámicamente (por ejemplo, un icono de ejercicios físicos)
        ejercicioLabel.setImageResource(R.drawable.ic_ejercicios); // Reemplaza con el recurso de tu preferencia
        // Teño
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioLabel.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        // Cambia el tamaño de la imagen
        ViewGroup.LayoutParams params = ejercicioLabel.getLayoutParams();
        // A pixel value written into the existing params before the first layout, so it takes
        // effect without setLayoutParams.
        params.height = 100; // Establece el alto deseado

        // Usar final o Crear una instancia local del OnClickListener
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF antes de iniciar la nueva actividad
                gifView.stopAnimation();
                // Opening details halts the countdown, and returning does not restart it, because
                // only continue clears paused.
                paused = true;
                // The detail screen reads the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Label Texto
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //PROGRESOS BAR
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length is parsed as whole seconds, and the int product below is widened to
        // long, so 20 seconds gives a first timer of 20000 ms.
        seconds = Integer.parseInt(FlexEnt03.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the opposite side as progress drops.
        progressBar.setRotation(180f);
        timerText = v.findViewById(R.id.timer);


        voice = new SpeechHelper();
        // The speech helper is initialised once here and used by every spoken cue in the listeners
        // and timers.
        voice.init(getContext());
        //Milliseconds
        long milliseconds = seconds * 1000;

        //PAUSAR EL TIEMPO
        ImageView pauseText = v.findViewById(R.id.pausa);
        pauseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifView.stopAnimation();
                // The timer is not cancelled directly; it sees the flag at its next tick and
                // cancels, leaving remainingMillis at the previous tick's value.
                paused = true;
                if(prefs.getBoolean("voz", true)) {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    voice.speak(pauseMsg);
                }
            }
        });


        //MENOS 1
        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace means the running timer cancels on its
                // next tick and its onFinish does nothing.
                paused = true;
                skipped=true;

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(previousVoice);
                }

                // Moves back to ExerciseThreeFragment.
                ExerciseThreeFragment nextFrag= new ExerciseThreeFragment();
                showFragment(nextFrag);
            }
        });

        //MAS 1
        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                paused = true;
                skipped=true;

                if(prefs.getBoolean("voz", true)) {
                    // The upcoming exercise's title is spoken as the user skips to it.
                    voice.speak(title);
                }

                // Moves forward to ExerciseTenFragment, the same screen reached when the rest
                // ends.
                ExerciseTenFragment nextFrag= new ExerciseTenFragment();
                showFragment(nextFrag);
            }
        });

        //CONTINUAR TIEMPO
        ImageView btnContinue = v.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeTimer != null) {
                    // The old timer is cancelled first so only one countdown writes
                    // remainingMillis and reaches onFinish.
                    activeTimer.cancel();
                }

                //Voice
                if(prefs.getBoolean("voz", true)) {
                    String startMg = getResources().getString(R.string.sn_weiter);
                    voice.speak(startMg);
                }

                gifView.startAnimation();
                // Both flags are cleared before the new timer exists, so its first tick updates
                // the screen.
                paused = false;
                skipped = false;
                // For example, with 8600 ms saved and seconds = 20, the new timer starts at 8600
                // ms and the bar shows 8600 / 200 = 43.
                long millisDif = remainingMillis;
                activeTimer = new TickCountdownTimer(millisDif, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the task is paused and if so, stop the task
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Update progress bar and text
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This yields the remaining percentage. With seconds = 20 the divisor
                            // is 200, so 20000 ms gives 100 and 10000 ms gives 50, rounded down.
                            int progress = (int) (millisUntilFinished / (seconds*10)); // Remaining time as a percentage
                            progressBar.setProgress(progress);
                            // Save the remaining milliseconds
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish plays no alert and speaks nothing; it only switches screens
                        // unless halted or skipped.
                        if (paused || skipped) {
                            return;
                        }

                        // Switch to the next exercise
                        ExerciseTenFragment nextFrag= new ExerciseTenFragment();
                        showFragment(nextFrag);
                    }
                };
                activeTimer.start();
            }
        });


        // Start the timer using TickCountdownTimer
        TickCountdownTimer timer = new TickCountdownTimer(milliseconds, 100) {
            // This automatic countdown starts with the full rest time and is passed 100 as the
            // tick interval. Each tick cancels if halted or skipped, or else updates the label,
            // the bar and remainingMillis.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the task is paused and if so, stop the task
                if (paused || skipped) {
                    cancel();
                } else {
                    // Update progress bar and text
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds*10)); // Remaining time as a percentage
                    progressBar.setProgress(progress);
                    // Save the remaining milliseconds
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Stops a halted or skipped countdown from sounding, speaking or replacing the
                // fragment if it still reaches its end.
                if (paused || skipped) {
                    return;
                }

                //ALERT SOUND
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                //Voice
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // The bar is cleared because the last tick can leave a value just above zero.
                progressBar.setProgress(0);

                // Switch to the next exercise
                ExerciseTenFragment nextFrag= new ExerciseTenFragment();
                showFragment(nextFrag);
            }
        };
        // Stored as activeTimer so the first continue press cancels it.
        activeTimer = timer;
        timer.start();






        return  v;
    }

    /**
     * Replaces the content of content_main in the parent manager; commit queues the transaction
     * rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);

        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausar el GIF cuando la actividad está pausada
        // Leaving the screen halts the countdown; it stays halted after onResume until continue is
        // pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation(); // Reanudar el GIF cuando la actividad vuelve a estar visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Pausar el GIF cuando la actividad está detenida
    }

}
