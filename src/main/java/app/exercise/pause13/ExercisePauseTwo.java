/*
 * Drives a rest countdown between exercises: title5, desc5, gifUrl5 and video5 (with title4 for
 * the left arrow) come from FlexEnt03, the GIF plays, and a TickCountdownTimer over
 * FlexEnt03.restSeconds updates a seconds label and a percentage progress bar. When it ends it may
 * beep and speak the title before replacing itself in content_main with ExerciseTimerFragmentB2.
 * The buttons and onPause stop the count only by setting the paused and navigating flags that each
 * timer callback checks, and continue starts a new timer from remainingMillis.
 */
package app.exercise.pause13;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise23.ExerciseTimerFragmentA2;
import app.exercise23.ExerciseTimerFragmentB2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseTwo extends Fragment {
    private TextView timerText;
    private int seconds;
    String leftText;
    String title;
    String description;
    String gifUrl;
    private GifImageView gifView;
    String videoUrl;

    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrows and onPause; the timer reacts on its next tick by cancelling
     * itself, and onFinish returns early while it is true.
     */
    private boolean paused = false;
    private boolean navigating = false; // ✅ evita que onTick siga tras navegación
    /**
     * Updated on every tick and read by continue as the start of the next timer; 0 if no tick has
     * run.
     */
    private long remainingMillis = 0;
    /**
     * Keeps the live timer so continue can cancel it before building a replacement.
     */
    private TickCountdownTimer timer = null;
    private ProgressBar progressBar;
    private SharedPreferences prefs;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // recibir datos
        leftText = FlexEnt03.title4;
        // title shows in the header, goes into the detail extras, and is spoken by the right arrow
        // and at the end of the count.
        title = FlexEnt03.title5;
        description = FlexEnt03.desc5;
        gifUrl = FlexEnt03.gifUrl5;
        videoUrl = FlexEnt03.video5;

        // Header titulo Detalle
        TextView titulo2 = view.findViewById(R.id.titulo);
        titulo2.setText(title);

        // ======= GIF ==========
        // Inicializar vistas
        gifView = view.findViewById(R.id.gifImageView);

        // Cargar GIF con ImageLoader
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Img exercise
        ImageView ejercicios = view.findViewById(R.id.ejer5);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        // The pixel height is changed on the existing params before the first layout, so it takes
        // effect without setLayoutParams.
        params.height = 100; // cambia esto según tu necesidad

        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation(); // ✅ pausar GIF
                // The timer is stopped by this flag on its next tick; remainingMillis keeps the
                // spot continue resumes from.
                paused = true; // ✅ detener timer


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        /// pausa
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must parse as an integer or NumberFormatException is thrown, and must be
        // non-zero because ticks divide by seconds * 10.
        seconds =  Integer.parseInt(FlexEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar mirrors it so it empties from the far end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long totalMillis = seconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(v -> {
            gifView.stopAnimation();
            // The timer is left to cancel itself when its next tick sees paused.
            paused = true;
            if (prefs.getBoolean("voz", true)) {
                @SuppressLint("StringFormatInvalid") String sn = getResources().getString(R.string.sn_pause);
                speaker.speak(sn);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            paused = true;
            // navigating also stops a later onFinish from replacing the fragment a second time.
            navigating = true;
            if (prefs.getBoolean("voz", true)) {
                speaker.speak(leftText);
            }
            replaceFragment(new ExerciseTimerFragmentA2());
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            paused = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)) {
                speaker.speak(title);
            }
            replaceFragment(new ExerciseTimerFragmentB2());
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)) {
                @SuppressLint("StringFormatInvalid") String sn = getResources().getString(R.string.sn_weiter);
                speaker.speak(sn);
            }
            gifView.startAnimation();
            // Clearing both flags first keeps the new timer's first tick from cancelling it.
            paused = false;
            navigating = false;

            // Cancelling the previous timer means only one timer ticks and navigates.
            if (timer != null) {
                timer.cancel();
            }
            // Paused at 9000 ms with a 45-second rest, the new timer counts down from 9000,
            // showing 9 and a bar near 20.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || navigating) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Time left as a percentage: seconds = 45 and 27000 ms left give 27000 / 450 =
                    // 60.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (paused || navigating) {
                        return;
                    }
                    // The resumed timer only moves on when it ends, with no alert, speech or bar
                    // reset.
                    replaceFragment(new ExerciseTimerFragmentB2());
                }
            };
            timer.start();
        });

        // ⏱️ Temporizador con pasos de 100ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Tested before any view is touched, so a set flag ends the timer with no further
                // drawing.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Ending while paused or after an arrow tap does nothing, so no second navigation
                // or sound happens.
                if (paused || navigating) {
                    return;
                }
                // The alert is played unless the pito preference was saved as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentB2());
            }
        };
        // The countdown begins during onCreateView, as soon as the view exists.
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The count stops at its next tick and stays stopped on return until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on each start while the count may remain paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment newFragment) {
        // Puts newFragment in place of the content_main occupant of the parent manager; commit()
        // is asynchronous and adds no back-stack entry.
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, newFragment);
        fragmentTransaction.commit();
    }
}
