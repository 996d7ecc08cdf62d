/*
 * Runs a timed rest screen before an exercise and then opens ExerciseFragment4. The exercise's
 * title, description, GIF and video links come from the *04 static fields of M06Act, and title03
 * is kept for the back button. onCreateView builds the view, wires the buttons and starts a
 * countdown of M06Act.restSeconds; each running tick updates the seconds label, the progress bar
 * and timeLeftInMillis. The flags isPaused and isNavigating are shared by the buttons, the
 * lifecycle callbacks and the timers: once either is set, the next tick cancels the timer and
 * onFinish returns at once. The continue button builds a fresh timer from timeLeftInMillis, and
 * every exit goes through showFragment.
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

import app.exercise47.Exercise3Fragment;
import app.exercise47.ExerciseFragment4;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePause4Fragment extends Fragment {

    /**
     * Rest length in whole seconds, parsed in onCreateView; it sets the first timer's length and
     * is the base of the progress value.
     */
    private int pauseDuration;
    private TextView countdownTimer;
    private ProgressBar timerProgressBar;
    private SharedPreferences pref;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. Only the continue button clears it,
     * so coming back to the fragment does not restart the countdown by itself.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons so that a timer still pending cannot run its own navigation after
     * the user has already left.
     */
    private boolean isNavigating = false;
    /**
     * Written on every running tick and read by the continue button. It stays 0 until the first
     * tick, so pressing continue before then starts a timer of zero length.
     */
    private long timeLeftInMillis = 0;
    private GifImageView gifImageView;
    String ejercicioTitulo, ejercicioPrevioTitulo, ejercicioDescripcion, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read at every view creation, so M06Act's static fields must already hold this routine's
        // values when the fragment is shown.
        ejercicioPrevioTitulo = M06Act.title03;
        ejercicioTitulo = M06Act.title04;
        ejercicioDescripcion = M06Act.desc04;
        gifUrl = M06Act.gifUrl04;
        videoUrl = M06Act.videoUrl04;
        final TextView tituloTextView = (TextView) rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioTitulo);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView infoIcon = rootView.findViewById(R.id.ejer4);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        infoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Mutates the existing params in place. The view has not been laid out yet, so the height
        // of 100 raw pixels, not dp, takes effect at its first layout.
        ViewGroup.LayoutParams params = infoIcon.getLayoutParams();
        params.height = 100;

        // Snapshots of the fields, taken for the anonymous listener. The Intent gets these values
        // even if the fields change later.
        final String tituloEjercicio = ejercicioTitulo;
        final String descripcionEjercicio = ejercicioDescripcion;
        final String url_E1 = gifUrl;
        final String urlVideo_E1 = videoUrl;

        LinearLayout infoButton = (LinearLayout)rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Sends the exercise data to DetailActCls under the keys titulo, desc, gif and
                // video. isPaused was set just before, so the countdown cancels itself at its next
                // tick while the detail screen is open.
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
        // Throws NumberFormatException unless restSeconds holds a decimal integer, for example
        // "30".
        pauseDuration = Integer.parseInt(M06Act.restSeconds);

        timerProgressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes its shrinking value drain toward the opposite end.
        timerProgressBar.setRotation(180);
        countdownTimer = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());

        // For example, a restSeconds of 30 gives 30000 ms.
        final long timerTime = pauseDuration*1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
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
                // Goes back to the previous exercise. The running timer is not cancelled here; it
                // stops on its next tick because of the flags.
                showFragment(new Exercise3Fragment());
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
                // Skips the rest of the pause and opens the same fragment the countdown would have
                // opened.
                showFragment(new ExerciseFragment4());
            }
        });

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isNavigating = false;
                long millis;
                // Resumes from the last saved tick, not from the full pause length.
                millis = timeLeftInMillis;

                // The old timer is cancelled before the reference is replaced, so only one
                // countdown drives the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {
                            // Integer division truncates, so 2999 ms left shows "2".
                            countdownTimer.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the whole pause
                            int progressVal = (int) (millisUntilFinished / (pauseDuration * 10));
                            // With pauseDuration 30 the divisor is 300, so 30000 ms left gives 100
                            // and 15000 gives 50. pauseDuration must be non-zero, otherwise this
                            // long division throws ArithmeticException.
                            timerProgressBar.setProgress(progressVal);
                            timeLeftInMillis = millisUntilFinished;
                        } else {
                            // The timer stops itself instead of idling; the time it had left is
                            // already saved in timeLeftInMillis.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // On this resumed path the finish only navigates. It plays no alert,
                        // speaks no title and does not reset the bar, unlike the first timer.
                        showFragment(new ExerciseFragment4());
                    }
                };
                timer.start();
            }
        });

        // timer is null when this runs for the first time on an instance. If the view is rebuilt
        // on the same instance, the earlier countdown is cancelled here.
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
                // "pito" also defaults to true, so the alert plays unless it was switched off.
                if(pref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if(pref.getBoolean("voz", true)) {
                    speechHelper.speak(ejercicioTitulo);
                }
                // Empties the bar before the next fragment takes over.
                timerProgressBar.setProgress(0);

                showFragment(new ExerciseFragment4());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick, so a later onFinish returns before it tries to
        // commit a transaction on a paused fragment.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF. isPaused stays true, so the countdown waits for the continue
        // button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment, without adding it to the
     * back stack. commit schedules the change instead of running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
