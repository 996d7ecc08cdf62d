/*
 * Runs the rest countdown before the exercise described by the *05 static fields of M06Act, and
 * then opens ExerciseFragment5. The back button speaks title04 and returns to ExerciseFragment4.
 * onCreateView builds the view, wires the buttons and starts a countdown of M06Act.restSeconds;
 * each running tick updates the label, the progress bar and timeLeftInMillis. isPaused and
 * isNavigating link the buttons, the lifecycle callbacks and the timers: setting either makes the
 * next tick cancel the timer and onFinish return. Continue rebuilds the timer from the saved
 * remaining time, and all navigation uses showFragment.
 */
package app.exercise44;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise47.ExerciseFragment4;
import app.exercise47.ExerciseFragment5;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePause5Fragment extends Fragment {

    /**
     * Whole seconds of rest, parsed once per view creation. It is both the first timer's length
     * and the divisor base for the progress value.
     */
    private int pauseDuration;
    private TextView countdownTimer;
    private ProgressBar timerProgressBar;
    private SharedPreferences pref;
    private SpeechHelper speechHelper = null;
    /**
     * Only the continue button sets this back to false. onPause, the pause button, the info button
     * and both arrows set it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Prevents a pending timer from navigating again once an arrow button has already replaced the
     * fragment.
     */
    private boolean isNavigating = false;
    /**
     * Saved on each running tick and used as the resume point. It is 0 before the first tick,
     * which gives a zero-length timer if continue is pressed that early.
     */
    private long timeLeftInMillis = 0;
    String ejercicioTitulo, ejercicioPrevioTitulo, ejercicioDescripcion, gifUrl, videoUrl;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static M06Act values must be filled before this fragment is created, because they
        // are read here on every view creation.
        ejercicioPrevioTitulo = M06Act.title04;
        ejercicioTitulo = M06Act.title05;
        ejercicioDescripcion = M06Act.desc05;
        gifUrl = M06Act.gifUrl05;
        videoUrl = M06Act.videoUrl05;
        final TextView tituloTextView = (TextView) rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioTitulo);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView infoIcon = rootView.findViewById(R.id.ejer5);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        infoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = infoIcon.getLayoutParams();
        // The existing params object is edited in place. It is applied at the first layout as 100
        // pixels, not dp.
        params.height = 100;

        // Final copies for the listener, fixed at the moment the view is built.
        final String tituloEjercicio = ejercicioTitulo;
        final String descripcionEjercicio = ejercicioDescripcion;
        final String url_E1 = gifUrl;
        final String urlVideo_E1 = videoUrl;

        LinearLayout infoButton = (LinearLayout)rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Uses the same extra keys as the sibling pause fragments. isPaused is set first,
                // so the countdown halts while the detail screen is shown.
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjercicio);
                intent.putExtra("desc", descripcionEjercicio);
                intent.putExtra("gif", url_E1);
                intent.putExtra("video", urlVideo_E1);
                startActivity(intent);
            }
        });

        final TextView textView = rootView.findViewById(R.id.textPausa);
        String text = getResources().getString(R.string.preparate);
        textView.setText(text);

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Fails with NumberFormatException when restSeconds is not an integer string.
        pauseDuration = Integer.parseInt(M06Act.restSeconds);

        timerProgressBar = rootView.findViewById(R.id.progressBar);
        // Half a turn, so the decreasing value empties toward the other end.
        timerProgressBar.setRotation(180);
        countdownTimer = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());

        // restSeconds 45 gives 45000 ms, for example.
        long timerTime = pauseDuration*1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech runs unless "voz" was stored as false; a missing preference counts as on.
                if(pref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isNavigating = true;
                if(pref.getBoolean("voz", true)) {
                    speechHelper.speak(ejercicioPrevioTitulo);
                }
                // Returns to ExerciseFragment4. The old timer keeps its schedule until its next
                // tick sees the flags and cancels it.
                showFragment(new ExerciseFragment4());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isNavigating = true;
                if(pref.getBoolean("voz", true)) {
                    speechHelper.speak(ejercicioTitulo);
                }
                // Skips straight to the target that the finished countdown would open.
                showFragment(new ExerciseFragment5());
            }
        });

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isNavigating = false;
                long millis;
                // Continues from the last recorded tick instead of the full rest length.
                millis = timeLeftInMillis;

                // Cancelling first keeps a single countdown updating the label and the bar.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {
                            // Truncating division: 1999 ms remaining is shown as "1".
                            countdownTimer.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the whole pause
                            int progressVal = (int) (millisUntilFinished / (pauseDuration * 10));
                            // With pauseDuration 45 the divisor is 450: 45000 ms gives 100, 9000
                            // ms gives 20. A zero pauseDuration would make this division throw
                            // ArithmeticException.
                            timerProgressBar.setProgress(progressVal);
                            timeLeftInMillis = millisUntilFinished;
                        } else {
                            // A halted countdown ends here; its remaining time was stored on the
                            // previous running tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // This resumed timer only navigates at the end, with no alert, no spoken
                        // title and no bar reset.
                        showFragment(new ExerciseFragment5());
                    }
                };
                timer.start();
            }
        });

        // Null on an instance's first view creation. If the view is recreated, the previous
        // countdown is stopped here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isNavigating) {
                    countdownTimer.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the whole pause
                    int progressVal = (int) (millisUntilFinished / (pauseDuration * 10));
                    timerProgressBar.setProgress(progressVal);
                    timeLeftInMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // The "pito" alert is on by default.
                if(pref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if(pref.getBoolean("voz", true)) {
                    speechHelper.speak(ejercicioTitulo);
                }
                // Clears the bar before leaving.
                timerProgressBar.setProgress(0);

                showFragment(new ExerciseFragment5());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A later onFinish then returns early instead of committing a transaction while the
        // fragment is paused.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation resumes; the countdown stays halted until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main without a back-stack entry. The commit runs
     * asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
