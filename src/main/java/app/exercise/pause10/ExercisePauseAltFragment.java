/*
 * Shows the rest countdown before the exercise given by WaEnt03's entries for index 11, with its
 * title, its GIF and a link to its detail screen. A countdown of WaEnt03.restSeconds seconds
 * starts as soon as the view is built and updates the timer text and a reversed progress bar. When
 * it ends, it optionally beeps and speaks the title, then replaces this fragment with
 * Exercise11Fragment. The buttons, the lifecycle callbacks and the timers share the paused and
 * skipped flags: setting either one makes the running timer cancel itself on its next tick and
 * makes its onFinish do nothing. Continue clears both flags and starts a new timer from
 * remainingMillis, while previous and next jump to Exercise10Fragment and Exercise11Fragment.
 */
package app.exercise.pause10;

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

import app.exercise.timer4.Exercise10Fragment;
import app.exercise.timer4.Exercise11Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseAltFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds, parsed from WaEnt03.restSeconds; both timers and the progress math
     * treat it as the full span.
     */
    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, info, navigation and onPause, and read by every tick and finish. Only Continue
     * clears it, so coming back to this fragment does not restart the countdown by itself.
     */
    private boolean paused = false;
    /**
     * Set only by the previous and next buttons, so a timer still alive after navigation neither
     * updates views nor navigates a second time; Continue clears it.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last tick that ran while not paused; Continue builds its new timer from
     * this value, so the countdown resumes from where the display stopped.
     */
    private long remainingMillis = 0;
    /**
     * The current timer; Continue cancels it before replacing it, so only the newest timer keeps
     * ticking.
     */
    private TickCountdownTimer countdownTimer = null;
    /**
     * Exercise strings copied from WaEnt03 when the view is built; previousText is what the
     * previous button speaks.
     */
    String previousText, title, description, gifUrl, videoUrl;

    public ExercisePauseAltFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewFragment = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The index 10 title names the previous exercise; the index 11 entries describe the
        // exercise this rest leads into.
        previousText = WaEnt03.exerciseTitle10;
        title = WaEnt03.exerciseTitle11;
        description = WaEnt03.exerciseDesc11;
        gifUrl = WaEnt03.exerciseGifUrl11;
        videoUrl = WaEnt03.exerciseVideoUrl11;

        //SET title
        TextView textView = viewFragment.findViewById(R.id.titulo);
        textView.setText(title);
        gifView = viewFragment.findViewById(R.id.gifImageView);
        // Glide fills the view with the GIF at gifUrl asynchronously; gifView's animation is then
        // started and stopped on its own by the lifecycle and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);

        // Marks exercise ejer11 in the layout by tinting its icon and setting its height to 100
        // pixels; the height takes effect at the coming layout pass because the view is not laid
        // out yet.
        ImageView ejactual = viewFragment.findViewById(R.id.ejer11);
        ejactual.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejactual.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ejactual.getLayoutParams().height = 100;


        // Copies captured by the info listener, so the detail screen gets the values shown when
        // the view was created.
        String localTitle = title;
        String localDescription = description;
        String localGifUrl = gifUrl;
        String localVideoUrl = videoUrl;

        LinearLayout info = viewFragment.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // Stops the countdown at its next tick while the detail activity is in front; the
                // user resumes with Continue.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", localTitle);
                i.putExtra("desc", localDescription);
                i.putExtra("gif", localGifUrl);
                i.putExtra("video", localVideoUrl);
                startActivity(i);


            }
        });

        //SET Info
        TextView textPausa = viewFragment.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must hold a decimal integer, or parseInt throws NumberFormatException and no
        // view is created. Example: "30" gives 30 seconds, so millisInFuture below is 30000.
        durationSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = viewFragment.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        timerText = viewFragment.findViewById(R.id.timer);

        // Inicialización de la voz
        speechHelper = new SpeechHelper();
        // Initialized before any listener or timer exists, since they all speak through it.
        speechHelper.init(getContext());

        // Inicia el temporizador
        long millisInFuture = (durationSeconds * 1000);


        //Pausa
        ImageView imagenPausa = viewFragment.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Pause does not cancel the timer directly; the flag makes the timer's next tick
                // cancel it, which leaves remainingMillis at the last value shown.
                gifView.stopAnimation();
                paused = true;
                //Solo sonido voz
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(textToSpeak);
                }

            }
        });


        //Previo
        ImageView atras = viewFragment.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                paused = true; // Pausa la actualización del temporizador cuando se navega a un nuevo fragmento
                // Marks this fragment as left, so the old timer's onFinish will not navigate as
                // well.
                skipped = true;
                //Solo sonido voz
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = previousText;
                    speechHelper.speak(textToSpeak);
                }
                // Going back opens Exercise10Fragment, whose title previousText just spoke.
                Exercise10Fragment nextFragment = new Exercise10Fragment();
                showFragment(nextFragment);

            }
        });

        //Siguiente
        ImageView ir = viewFragment.findViewById(R.id.right);
        ir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                paused = true; // Pausa la actualización del temporizador cuando se navega a un nuevo fragmento
                skipped = true;
                //Solo sonido voz
                if (preferences.getBoolean("voz", true)) {
                    // Next speaks this screen's own title because Exercise11Fragment is the
                    // exercise it announces.
                    String textToSpeak = title;
                    speechHelper.speak(textToSpeak);
                }
                Exercise11Fragment nextFragment = new Exercise11Fragment();
                showFragment(nextFragment);

            }
        });

        //Continuar
        ImageView continuar = viewFragment.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(textToSpeak);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Example: paused with 12400 ms left, the new timer runs 12400 ms, so the display
                // continues from 12.
                long resumeMillis = remainingMillis;

                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownTimer = new TickCountdownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Si el temporizador está pausado o se ha saltado la cuenta regresiva, no actualices el temporizador
                        if (paused || skipped) {
                            cancel();
                        } else {

                            // Integer division truncates, so 14999 ms shows 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el TextView con el tiempo restante.

                            int progress;
                            int durationInMillis = (durationSeconds * 1000);
                            // Progress is the time left on a scale of 100 over the whole rest.
                            // With 30 seconds, durationInMillis / 100 is 300, so 15000 ms left
                            // gives 50 and 2999 ms gives 9.
                            progress = (int) (millisUntilFinished /  (durationInMillis / 100));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;

                        }

                    }//onTick

                    @Override
                    public void onFinish() {

                        // A resumed timer that runs out goes straight to Exercise11Fragment,
                        // without the beep, the spoken title or the progress reset that the first
                        // timer's onFinish performs.
                        if (paused || skipped) {
                            return;
                        }
                        Exercise11Fragment nextFragment = new Exercise11Fragment();
                        showFragment(nextFragment);

                    }
                };
                countdownTimer.start();



            }
        });

        // Inicia el temporizador
        countdownTimer = new TickCountdownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                // Si el temporizador está pausado o se ha saltado la cuenta regresiva, no actualices el temporizador
                if (paused || skipped) {
                    cancel();
                } else {


                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el TextView con el tiempo restante.

                    int progress;
                    int durationInMillis = (durationSeconds * 1000);
                    progress = (int) (millisUntilFinished /  (durationInMillis / 100));
                    progressBar.setProgress(progress);
                    // Stored only on ticks that ran, so after a pause it holds the last time
                    // displayed.
                    remainingMillis = millisUntilFinished;

                }

            }

            public void onFinish() {

                // Does nothing once the rest was paused or left, so a late finish cannot replace
                // whichever fragment is now shown.
                if (paused || skipped) {
                    return;
                }
                //Activar sonido
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                //Solo sonido voz
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = title;
                    speechHelper.speak(textToSpeak);
                }

                // Clears the bar, because the last tick can leave it above 0.
                progressBar.setProgress(0);


                Exercise11Fragment nextFragment = new Exercise11Fragment();
                showFragment(nextFragment);

            }
        };
        countdownTimer.start();


        return viewFragment;

    }

    /**
     * Replaces whatever fills content_main through the parent fragment manager; commit schedules
     * the change instead of running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la reproducción del GIF
        gifView.stopAnimation();
        // Only the flag is set here; onStart restarts the GIF but leaves the countdown stopped
        // until Continue.
        paused = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la reproducción del GIF
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la reproducción del GIF
        gifView.stopAnimation();
    }

}
