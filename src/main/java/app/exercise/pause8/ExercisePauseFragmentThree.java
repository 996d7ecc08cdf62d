/*
 * Runs a rest countdown: it shows the exercise09 title and GIF from WaEnt01, counts
 * WaEnt01.restSeconds down on a text view and a progress bar, and then replaces itself with
 * Exercise9Fragment. Every click handler and timer shares the paused and navigating flags and
 * remainingMillis. The handlers set the flags, and a running TickCountdownTimer cancels itself on
 * its next tick when either flag is true. The continue button clears both flags and starts a new
 * timer from remainingMillis. The arrows jump straight to Exercise8Fragment or Exercise9Fragment.
 */
package app.exercise.pause8;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.timer.Exercise8Fragment;
import exercise.timer.Exercise9Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentThree extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds, parsed from WaEnt01.restSeconds. It gives the starting millis and is
     * also the divisor in the progress formula, so it must be nonzero.
     */
    private int durationSeconds;
    private TextView timerText;
    private SpeechHelper speaker = null;

    private SharedPreferences preferences;

    String gifUrl,videoUrl, title, description, leftName;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button; while
     * it is true, any live timer cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    /**
     * Set with paused by both arrows. It keeps a timer that is already finishing from doing a
     * second fragment replacement after the user has navigated away.
     */
    private boolean navigating = false;

    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView=inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // leftName comes from exercise08, while the title, description, GIF and video all come
        // from exercise09.
        leftName = WaEnt01.exercise08Title;
        title = WaEnt01.exercise09Title;
        description = WaEnt01.exercise09Desc;
        gifUrl = WaEnt01.exercise09Gif;
        videoUrl = WaEnt01.exercise09Video;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView =  rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);



        // Tints the ejer9 icon dark red with SRC_IN, which keeps the icon's shape and replaces its
        // colours.
        ImageView ejer = rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        final String titleFinal = title;
        final String descFinal = description;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stopping here keeps the countdown halted while the detail screen is open;
                // onStart restarts the GIF on return, but only the continue button restarts the
                // countdown.
                gifView.stopAnimation();
                paused = true;

                Intent intentDetail = new Intent(getContext(), DetailActCls.class);
                intentDetail.putExtra("titulo",titleFinal);
                intentDetail.putExtra("desc",descFinal);
                intentDetail.putExtra("gif",gifFinal);
                intentDetail.putExtra("video",videoFinal);
                startActivity(intentDetail);}});
        
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold voz, which gates spoken prompts, and pito, which gates the end
        // alert; both are read with a default of true.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String segStr = WaEnt01.restSeconds;
        durationSeconds = Integer.parseInt(segStr);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = rootView.findViewById(R.id.timer);

        // ✅ INICIALIZAR SPEECH
        speaker = new SpeechHelper();

        speaker.init(getContext());

        // For example, 30 seconds gives 30000 ms. The product is computed in int and then widened
        // to long.
        long totalMillis = durationSeconds * 1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                // The timers check this flag on each tick and in onFinish, so the countdown stops
                // within about 100 ms.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    speaker.speak(paus);
                }}});

        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before the replacement, so the current timer neither writes
                // to the removed views nor triggers its own replacement.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftName);
                }
                replaceFragment(new Exercise8Fragment());
            }
        });

        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new Exercise9Fragment());
            }
        });

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }

                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Resumes from the last tick recorded, not from the full duration; a continue
                // pressed before any tick has run passes 0.
                long timeLeft = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer updates the same views, but on finish it goes straight to
                // Exercise9Fragment, without the alert or spoken title that the first timer gives.
                timer = new TickCountdownTimer(timeLeft, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        long segundos = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(segundos));
                        int progreso = (int)(millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new Exercise9Fragment());
                    }
                };
                timer.start();

            }
        });

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // a pause or a navigation stops this timer; "continuar" starts a new one
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 2950 ms shows 2 and the final second shows 0.
                long segundos = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(segundos));

                // Percent of the rest left: with 30 seconds the divisor is 300, so 15000 ms gives
                // 50 and 30000 ms gives 100. If durationSeconds is zero, the long division throws
                // ArithmeticException.
                int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progreso);

                remainingMillis = millisUntilFinished;

            }
            @Override
            public void onFinish() {

                // A timer that was paused or navigated away from ends silently, with no alert, no
                // speech and no replacement.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                // --- SONIDO TTS TITLE ---
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                replaceFragment(new Exercise9Fragment());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Leaving the screen sets paused, so the countdown cancels on its next tick and stays stopped
     * after the fragment resumes until continue is pressed.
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
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    //Replace Fragment
    public void replaceFragment(Fragment fragment){
        // Swaps the fragment in the content_main container of the parent fragment manager. No back
        // stack entry is added, and commit schedules the change rather than running it
        // immediately.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
