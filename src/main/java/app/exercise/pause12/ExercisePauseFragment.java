/*
 * Runs a timed rest screen that reads its texts and media from the 07 and 08 fields of CoolEnt08
 * and its length from CoolEnt08.restSeconds. After building the layout, onCreateView starts a 100
 * ms countdown whose ticks show whole seconds, fill the progress bar and record the time left. The
 * pause button, the info panel and onPause set paused, and the left and right buttons set paused
 * and navigating. A tick that finds either flag set cancels its own timer. Continue clears both
 * flags and resumes from the recorded time. When an unpaused countdown ends, ExerciseEightFragment
 * replaces this screen.
 */
package app.exercise.pause12;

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

import app.exercise22.ExerciseEightFragment;
import app.exercise22.ExerciseSevenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Holds all countdown state in fields that the listeners, lifecycle methods and timer callbacks
 * share.
 */
public class ExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest; the progress calculation uses pauseSeconds * 10 as its divisor.
     */
    private int pauseSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Stays true from any pause source until continue is tapped; the timer never clears it itself.
     */
    private boolean paused = false;
    /**
     * Keeps the countdown's onFinish from replacing the fragment again after the left or right
     * button has already done so.
     */
    private boolean navigating = false;
    /**
     * Only a tick that runs unpaused updates this value, so after a pause it holds the time shown
     * last.
     */
    private long remainingMillis = 0;
    /** The countdown started last; cancelled before the continue button starts another. */
    private TickCountdownTimer countdown;

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 07 title is spoken when going back; the 08 title is shown, spoken going forward or
        // at the end, and sent to the detail screen.
        previousTitle = CoolEnt08.exerciseTitle07;
        title = CoolEnt08.exerciseTitle08;
        description = CoolEnt08.exerciseDesc08 ;
        gifUrl = CoolEnt08.exerciseGif08 ;
        videoUrl = CoolEnt08.exerciseVideo08 ;

        final TextView textView = root.findViewById(R.id.titulo);

        textView.setText(title);



        gifImageView = root.findViewById(R.id.gifImageView);


        // Cargar GIF
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        ImageView ejer = root.findViewById(R.id.ejer8);
        int drawableId = R.drawable.ic_ejercicios;
        ejer.setImageResource(drawableId);
        // The SRC_IN filter colours every opaque pixel of the icon dark red.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtén los LayoutParams actuales de ImageView
        ViewGroup.LayoutParams params = ejer.getLayoutParams();

        // Establece las nuevas dimensiones en píxeles
        params.height = 100;

        // Copies for the click listener: the intent carries the title under "titulo".
        final String finalTitulo = title;
        final String finalDesc = description;
        final String finalUrlGif = gifUrl;
        final String finalUrlVideo = videoUrl;

        LinearLayout layoutInfo = root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para manejar el clic en el LinearLayout
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; on return it only resumes when
                // continue is tapped.
                paused = true;
                Intent databaseIntent = new Intent(getContext(), DetailActCls.class);
                databaseIntent.putExtra("titulo", finalTitulo);
                databaseIntent.putExtra("desc", finalDesc);
                databaseIntent.putExtra("gif", finalUrlGif);
                databaseIntent.putExtra("video", finalUrlVideo);

                startActivity(databaseIntent);
            }
        });

        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds makes parseInt throw NumberFormatException here.
        pauseSeconds = Integer.parseInt(CoolEnt08.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180° rotation flips which end of the bar the progress grows from.
        progressBar.setRotation(180);


        timerText = root.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // The speech helper is initialised before any listener can call speak.
        speechHelper.init(getContext());

        // With restSeconds "45", this is 45000 ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick, at most about 100 ms later, and keeps the
                // remainingMillis from the tick before.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
            }
        });



        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the replace, so the old timer cannot also navigate.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Going back announces the 07 title.
                    speechHelper.speak(previousTitle);
                }

                replaceFragment(new ExerciseSevenFragment());
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Going forward announces the 08 title, the same one shown on this screen.
                    speechHelper.speak(title);
                }


                replaceFragment(new ExerciseEightFragment());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String sale = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sale);
                }

                // Restarts the GIF that the pause button or info panel stopped.
                gifImageView.startAnimation();


                paused = false;
                navigating = false;

                // A new timer per tap, starting from the saved remainingMillis; the old one is
                // cancelled here first.
                if (countdown != null) {
                    countdown.cancel();
                }
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Shows whole seconds left, truncated: 9950 ms shows 9.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, pauseSeconds 20 and 10000 ms left gives 10000 / 200 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }

                        // A resumed countdown moves on silently, without the alert or the spoken
                        // title that the first countdown uses.
                        replaceFragment(new ExerciseEightFragment());
                    }
                };
                countdown = timer;
                timer.start();
            }
        });



        // Starts from the full rest length right after the layout is set up.
        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked because navigation sets both; the timer cancels itself
                // when either is set.
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the very first tick with 45 s the value is just under 45000 / 450 = 100,
                    // so the bar starts almost full.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The pito preference counts as on when it was never stored.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title );
                }


                // Sets the bar to 0, because the last tick usually ends slightly above it.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseEightFragment());
            }
        };
        countdown = timer;
        timer.start();


        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any time the fragment leaves the foreground counts as a pause.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the GIF; the countdown resumes only through the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main of the parent manager. The commit runs later and
     * adds no back stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
