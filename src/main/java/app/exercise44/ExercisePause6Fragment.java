/*
 * Counts down the rest before the exercise held in the *06 static fields of M06Act and then opens
 * ExerciseFragment6. The back arrow announces title05 and returns to ExerciseFragment5.
 * onCreateView inflates the shared pause layout, wires the info, pause, arrow and continue
 * buttons, and starts a countdown of M06Act.restSeconds. While the countdown is running, each tick
 * writes the seconds, the progress value and timeLeftInMillis. The shared flags isPaused and
 * isNavigating make a running timer cancel itself and an ending one return without navigating.
 * Continue restarts from the saved remaining time.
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

import app.exercise47.ExerciseFragment5;
import app.exercise47.ExerciseFragment6;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePause6Fragment extends Fragment {

    /**
     * Rest length in seconds from M06Act.restSeconds; it sets the initial timer length and scales
     * the progress value.
     */
    private int pauseDuration;
    private TextView countdownTimer;
    private ProgressBar timerProgressBar;
    private SharedPreferences pref;
    private SpeechHelper speechHelper = null;
    /**
     * Cleared only by continue. Lifecycle pauses and every other button leave it true, so the
     * countdown does not resume on its own.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Keeps a pending onFinish from opening another fragment after an arrow button has already
     * navigated.
     */
    private boolean isNavigating = false;
    /**
     * Remaining milliseconds at the last running tick, and the starting point for continue. It is
     * 0 until the first tick, so an early continue starts a zero-length countdown.
     */
    private long timeLeftInMillis = 0;
    private GifImageView gifImageView;
    String ejercicioTitulo, ejercicioPrevioTitulo, ejercicioDescripcion, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads static state from M06Act, which must hold this routine's data before the fragment
        // is created.
        ejercicioPrevioTitulo = M06Act.title05;
        ejercicioTitulo = M06Act.title06;
        ejercicioDescripcion = M06Act.desc06;
        gifUrl = M06Act.gifUrl06;
        videoUrl = M06Act.videoUrl06;
        final TextView tituloTextView = (TextView) rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioTitulo);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView infoIcon = rootView.findViewById(R.id.ejer6);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        infoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = infoIcon.getLayoutParams();
        // In-place edit of the params, applied at the first layout as 100 pixels, not dp.
        params.height = 100;

        // Copies captured by the info listener, fixed when the view is built.
        final String tituloEjercicio = ejercicioTitulo;
        final String descripcionEjercicio = ejercicioDescripcion;
        final String url_E1 = gifUrl;
        final String urlVideo_E1 = videoUrl;

        LinearLayout infoButton = (LinearLayout)rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Sends the detail screen the same four extras as the sibling pauses. isPaused is
                // set first, so the countdown stops at its next tick.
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
        // NumberFormatException is thrown unless restSeconds parses as an int.
        pauseDuration = Integer.parseInt(M06Act.restSeconds);

        timerProgressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the falling value empty toward the far end of the bar.
        timerProgressBar.setRotation(180);
        countdownTimer = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());

        // For example, 20 seconds gives 20000 ms.
        long timerTime = pauseDuration*1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default; only a stored false for "voz" silences it.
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
                // Opens ExerciseFragment5. The countdown ends at its next tick, which sees the
                // flags.
                showFragment(new ExerciseFragment5());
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
                // Jumps ahead to the fragment the finished countdown would show.
                showFragment(new ExerciseFragment6());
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
                // Starts from the saved remaining time, not from pauseDuration.
                millis = timeLeftInMillis;

                // One countdown at a time: the previous timer is stopped before the reference is
                // reassigned.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {
                            // Whole seconds, truncated: 999 ms shows "0".
                            countdownTimer.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the whole pause
                            int progressVal = (int) (millisUntilFinished / (pauseDuration * 10));
                            // With pauseDuration 20 the divisor is 200, so 20000 ms gives 100 and
                            // 5000 ms gives 25. pauseDuration must be non-zero for this division.
                            timerProgressBar.setProgress(progressVal);
                            timeLeftInMillis = millisUntilFinished;
                        } else {
                            // Stops for good; continue creates a new timer from timeLeftInMillis.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // Unlike the first timer, this path only navigates: no alert, no speech
                        // and no bar reset.
                        showFragment(new ExerciseFragment6());
                    }
                };
                timer.start();
            }
        });

        // Only non-null when the view is rebuilt on the same instance, and then the older
        // countdown is stopped.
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
                // The alert plays unless "pito" was stored as false.
                if(pref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if(pref.getBoolean("voz", true)) {
                    speechHelper.speak(ejercicioTitulo);
                }
                // Leaves the bar empty before switching fragments.
                timerProgressBar.setProgress(0);

                showFragment(new ExerciseFragment6());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // With the flag set, an onFinish firing after the pause returns before it commits a
        // transaction.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GIF resumes but the countdown does not; continue is still needed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Places the given fragment in R.id.content_main in place of the current one, with no
     * back-stack entry. The commit is queued rather than run at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
