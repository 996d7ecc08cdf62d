/*
 * Runs the rest period before the exercise stored in WEnt08's exercise7 fields. When the countdown
 * ends it replaces itself with ExerciseTimerFragment7, and back leads to ExerciseThreeFragment.
 * onCreateView fills the title, gif and icon, then wires the info, pause, back, forward and
 * continue controls. It starts a countdown of WEnt08.restDurationText seconds whose ticks drive
 * the text, the bar and remainingMillis. The handlers and onPause never cancel the timer directly;
 * they raise paused or leaving, and the countdown cancels itself on its next tick. Continue
 * cancels the stored timer and starts a new one from remainingMillis.
 */
package app.exercise.pause2;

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

import app.exercise5.ExerciseThreeFragment;
import app.exercise5.ExerciseTimerFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentThree extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences prefs;
    /**
     * Shared stop signal for both countdowns. Pause, info, back, forward and onPause set it, and
     * only the continue handler clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by back and forward; it keeps a pending onFinish from replacing the fragment a
     * second time after the handler already did.
     */
    private boolean leaving = false;
    /**
     * Must be a non-zero integer: it sets the initial length as durationSeconds * 1000 and divides
     * every progress value.
     */
    private int durationSeconds;
    private long remainingMillis = 0;
    private GifImageView gifView;

    /**
     * previousTitle is spoken by back; the other four come from the exercise7 entry and feed the
     * title view, Glide and the detail screen's extras.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WEnt08.exercise6Title;
        title = WEnt08.exercise7Title;
        description = WEnt08.exercise7Desc;
        gifUrl= WEnt08.exercise7Gif;
        videoUrl = WEnt08.exercise7Video;

        final TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseFragmentThree.this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById (R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the view is attached, so the first layout pass
        // already uses 100.
        ejercicio.getLayoutParams().height = 100;


        final String titleF = title;
        final String descF = description;
        final String gifUrlF = gifUrl;
        final String videoUrlF = videoUrl;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details pauses the countdown, and onPause then runs as the activity
                // covers this one; returning does not resume it.
                gifView.stopAnimation();
                paused = true;


                Intent vDetalle = new Intent(getContext(), DetailActCls.class);
                vDetalle.putExtra("titulo", titleF);
                vDetalle.putExtra("desc", descF);
                vDetalle.putExtra("gif", gifUrlF);
                vDetalle.putExtra("video", videoUrlF);
                startActivity(vDetalle);

            }
        });

        TextView preparate = view.findViewById (R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Recuperar el sonido preference
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for non-numeric text, which would abort
        // onCreateView.
        durationSeconds = Integer.parseInt(WEnt08.restDurationText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());


        int rest = durationSeconds * 1000;

        ImageView pausar = (ImageView) view.findViewById (R.id.pausa);
        pausar.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;


                // Speech is on by default because getBoolean falls back to true when "voz" was
                // never stored.
                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textoAVoz);
                }
            }
        });


        ImageView atras = (ImageView) view.findViewById (R.id.left);
        atras.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                // Flags go up before the transaction so this screen's countdown cannot also
                // replace the fragment when it reaches zero.
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = previousTitle;
                    voiceSpeaker.speak(textoAVoz);
                }
                replaceFragment(new ExerciseThreeFragment());
            }
        });

        ImageView forward = (ImageView) view.findViewById (R.id.right);
        forward.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = title;
                    voiceSpeaker.speak(textoAVoz);
                }

                replaceFragment(new ExerciseTimerFragment7());


            }
        });




        ImageView continuar = (ImageView) view.findViewById (R.id.continuar);
        continuar.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(textoAVoz);
                }

                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Resumes from the saved remaining time. A value of 0 finishes at once. Each tap
                // cancels the old timer before starting its own.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Self-cancel is how pause and leaving stop it; continue cancels the
                        // stored timer.
                        if (paused || leaving) {
                            cancel();
                            return;
                        }
                        // Whole seconds left, floored: 2999 ms displays 2.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressValue);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || leaving) {
                            return;
                        }
                        // This resumed path goes straight to ExerciseTimerFragment7 without the
                        // alert, speech or bar reset that the first countdown performs.
                        replaceFragment(new ExerciseTimerFragment7());

                    }
                };
                timer.start();
            }
        });


        // On the first pass timer is still null; the check matters only when this instance builds
        // its view again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(rest, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A pause therefore takes effect up to one tick late, and remainingMillis keeps
                // the tick value from just before it.
                if(paused || leaving){
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Gives the share of the rest left in percent, e.g. a 20 s rest with 5000 ms left
                // gives 5000 / 200 = 25.
                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || leaving) {
                    return;
                }
                // "pito" also defaults to true, so the alert sound plays unless switched off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = title;
                    voiceSpeaker.speak(textoAVoz);
                }

                // Empties the bar explicitly instead of relying on the value the last tick wrote.
                progressBar.setProgress(0);


                replaceFragment(new ExerciseTimerFragment7());

            }
        };
        timer.start();
        return view;
    }



    /**
     * Places the new fragment in content_main through the parent FragmentManager; nothing is added
     * to the back stack, and commit runs the change later.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


    /**
     * Because paused is raised here, a countdown that reaches zero while this fragment is paused
     * returns early instead of committing a transaction.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;

    }

    /**
     * Only the gif restarts here; the countdown stays stopped until continue clears paused.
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
}
