/*
 * Shows the rest before the fifth exercise of M01Act, counting down restSeconds before replacing
 * itself with ExerciseTwoFragment2. The left button goes back to ExerciseOneFragment3.
 * onCreateView binds the title, GIF, icon and buttons, then starts a timer whose ticks write the
 * seconds left, a percentage bar and remainingMillis. The flags paused and leaving are shared by
 * the buttons, both timers and onPause. A raised flag cancels the timer at its next tick and makes
 * onFinish a no-op. The continuar button lowers both flags and starts a new timer from
 * remainingMillis, and every screen change runs through navigateTo.
 */
package app.exercise25;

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

import app.exercise.timer5.ExerciseOneFragment3;
import app.exercise.timer5.ExerciseTwoFragment2;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class Pause5Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest. It is used both for the first timer's length and as the divisor of
     * the progress percentage.
     */
    private int totalSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    String title, description, gifUrl, videoUrl;
    String previousTitle;

    /**
     * Raised by the info, pause, left and right buttons and by onPause, and lowered only by
     * continuar. While it is raised, ticks cancel their timer and a finish never navigates.
     */
    private boolean paused = false;
    /**
     * Latest countdown, kept so it can be cancelled before onCreateView or continuar builds
     * another.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only alongside paused, by the left and right buttons, and lowered by continuar.
     */
    private boolean leaving = false; // ← evita que el timer interfiera con navegación
    /**
     * Millis left as of the last full tick, and the start value for a resumed timer. It is 0
     * before any tick. A tick that cancels itself does not overwrite it, so a pause keeps the
     * value from just before.
     */
    private long remainingMillis = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // --- Datos del ejercicio ---
        title = M01Act.title05;
        // The exercise before this rest; it is announced when the left button goes back.
        this.previousTitle = M01Act.title04;
        description = M01Act.desc05;
        gifUrl = M01Act.gifUrl05;
        videoUrl = M01Act.videoUrl05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // --- Icono ---
        ImageView iconoImageLoading = view.findViewById(R.id.ejer5);
        iconoImageLoading.setImageResource(R.drawable.ic_ejercicios);
        iconoImageLoading.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, so the icon is 100 px tall whatever the density. It applies
        // at the first layout.
        iconoImageLoading.getLayoutParams().height = 100;

        // --- Botón "info" ---
        final String titleD = title;
        final String descriptionD = description;
        final String gifUrlD = gifUrl;
        final String videoUrlD = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen pauses the countdown. Coming back does not resume it, because
                // only continuar clears paused.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleD);
                intent.putExtra("desc", descriptionD);
                intent.putExtra("gif", gifUrlD);
                intent.putExtra("video", videoUrlD);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // --- Preferencias ---
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds is not a plain integer string. That
        // exception escapes onCreateView.
        totalSeconds = Integer.parseInt(M01Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn anchors its filled part at the other end.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // --- Inicializar SpeechHelper ---
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // First countdown in milliseconds. For example, 45 rest seconds give 45000.
        long total = totalSeconds * 1000;

        // --- Botón "pausa" ---
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer cancels itself on its next tick, so
                // remainingMillis holds the last value stored before the press.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(words);
                }
            }
        });

        // --- Botón "izquierda" ---
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting both flags before navigating means a tick or finish that lands before
                // the replacement neither updates views nor navigates again.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // Goes back to the previous exercise's fragment after announcing previousTitle.
                navigateTo(new ExerciseOneFragment3());
            }
        });

        // --- Botón "derecha" ---
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the rest early for the same fragment the countdown's finish opens,
                // announcing this exercise.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                navigateTo(new ExerciseTwoFragment2());
            }
        });

        // --- Botón "continuar" ---
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(words);
                }
                gifImageView.startAnimation();
                // Both flags are lowered before the new timer is built, so its first tick is not
                // cancelled.
                paused = false;
                leaving = false;

                long restore = remainingMillis;
                // A new timer is built from the saved remainder, since a cancelled one cannot
                // resume. If remainingMillis is still 0, this finishes and navigates almost at
                // once. Each press starts another timer, but any timer still running is cancelled
                // first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(restore, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        // This finish plays no alert, speaks no title and does not reset the bar,
                        // unlike the first timer's finish.
                        navigateTo(new ExerciseTwoFragment2());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) { cancel(); return; }

                        // Integer division floors the seconds, so 4999 ms left shows 4.
                        String seconds = String.valueOf(millisUntilFinished / 1000);
                        timerText.setText(seconds);

                        long scaled = totalSeconds * 10;
                        // This yields the percentage left. With 45 rest seconds, scaled is 450, so
                        // 22500 ms left gives 50.
                        int prog = (int) (millisUntilFinished / scaled);
                        progressBar.setProgress(prog);

                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
            }
        });

        // --- Arrancamos el timer ---
        if (timer != null) {
            // The field is only non-null here when the view is rebuilt on the same fragment
            // instance. Cancelling the old countdown keeps a single timer updating the views.
            timer.cancel();
        }
        // The first countdown, over the whole rest. Only its finish plays the alert and speaks the
        // title.
        timer = new TickCountdownTimer(total, 100) {
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Unset "pito" and "voz" preferences are treated as on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTwoFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // With a flag raised, the tick cancels the timer and leaves before any view or
                // remainingMillis update.
                if (paused || leaving) { cancel(); return; }

                String seconds = String.valueOf(millisUntilFinished / 1000);
                timerText.setText(seconds);

                long scaled = totalSeconds * 10;
                int prog = (int) (millisUntilFinished / scaled);
                progressBar.setProgress(prog);

                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    // --- Ciclo de vida para el GIF ---
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding counts as a pause. The countdown stops at its next tick and stays stopped
        // after the return until continuar is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts again on every start, even while the countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // --- Navegación centralizada ---
    public void navigateTo(Fragment fragment) {
        // Swaps the fragment in content_main of the parent manager, with no back-stack entry.
        // commit is carried out later, so ticks may still run in between, and the leaving flag
        // guards that interval.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
