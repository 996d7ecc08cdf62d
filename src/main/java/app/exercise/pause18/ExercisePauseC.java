/*
 * Handles the rest interval between two exercises, loading title, GIF URL, video URL and rest
 * length from WEnt03 static fields suffixed 11 and 12. onCreateView binds the views, registers the
 * button handlers and starts a TickCountdownTimer with a 100 ms tick that writes whole seconds, a
 * reversed progress value and the remaining time in mRemainingMillis. The paused and stopped flags
 * carry state between handlers and timer callbacks: pause, info and onPause set paused, the arrows
 * set both, and continue clears both before starting a new timer from mRemainingMillis. A
 * countdown that finishes unpaused, or either arrow, replaces this fragment through loadFragment.
 */
package app.exercise.pause18;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import app.exercise37.ExerciseTimerFragmentC;
import app.exercise37.ExerciseTimerFragment12;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseC extends Fragment {

    //Gif imagen ejercicio
    private GifImageView gifView;
    //Contador regresivo
    private TextView textView;
    //Barra de progreso de tiempo restante
    private ProgressBar progressBar;
    /**
     * Default preferences read at each use; "voz" enables speech and "pito" the finishing sound,
     * both on by default.
     */
    private SharedPreferences sharedPreferences;
    //Variable que guarda variable de los segundos del temporizador
    private int iniciotemporizador;
    //Variables necesarias para el "escuchar" cuando se presiona el boton pausa y continuar durante la cuenta atrás.
    private boolean paused = false;
    /**
     * Holds the current countdown; an older one has to be cancelled before the field is
     * reassigned, since nothing else keeps it.
     */
    private TickCountdownTimer timer;
    /**
     * Time left at the latest tick, the length of the timer started by continue; 0 until a tick
     * has run.
     */
    private long mRemainingMillis = 0;
    /**
     * Raised by both arrows as the screen is replaced, keeping later callbacks of its timers from
     * navigating.
     */
    private boolean stopped = false;
    private SpeechHelper speechHelper = null;

    String url;
    String url_video;

    String title;
    String descrip;
    String atraz;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // atraz is announced when stepping back to ExerciseTimerFragmentC; the fields suffixed 12
        // fill the title label, the GIF and the detail extras.
        atraz = WEnt03.title11;
        title = WEnt03.title12;
        descrip = WEnt03.desc12;
        url = WEnt03.gif12;
        url_video = WEnt03.video12;

        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(url) // loads the image
                .into(gifView); // where to display the image

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Pixel height applied before the view is attached, so the first layout honours it.
        imageView.getLayoutParams().height = 100;


        // Final copies for capture by the anonymous info listener, frozen at these values.
        final String titulo = title;
        final String descrip_;
        final String url_;
        final String url_vid_;
        descrip_ = descrip;
        url_ = url;
        url_vid_ = url_video;
        LinearLayout info = view.findViewById(R.id.info);
        // Viewing details pauses the countdown but leaves stopped clear, so continue can resume it
        // afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // DetailActCls gets title, description, GIF URL and video URL in the extras
                // "titulo", "desc", "gif" and "video".
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);

                nextScreen.putExtra("titulo", titulo);
                nextScreen.putExtra("desc", descrip_);
                nextScreen.putExtra("gif", url_);
                nextScreen.putExtra("video", url_vid_);
                startActivity(nextScreen);
            }
        });


        TextView text2 = view.findViewById(R.id.textPausa);
        text2.setText(R.string.preparate);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        String iniciopausa = WEnt03.restSeconds;
        // restSeconds has to parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException out of onCreateView.
        iniciotemporizador = Integer.parseInt(iniciopausa);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        // Flipped 180 degrees so the bar empties toward the opposite edge as progress decreases.
        progressBar.setRotation(180);


        textView = (TextView) view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Initialised ahead of every possible speak call from handlers and timer callbacks.
        speechHelper.init(getContext());

        // First countdown length in milliseconds, multiplied in int and then widened; 20 seconds
        // becomes 20000.
        long iniciotemporizador_ = iniciotemporizador * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        // Sets paused, stops the GIF and may speak the pause prompt; the countdown stays halted
        // until continue is pressed.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_weiter);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back arrow: announces atraz and loads ExerciseTimerFragmentC.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(atraz);
                }
                Fragment fragment = new ExerciseTimerFragmentC();
                loadFragment(fragment);


            }
        });

        ////// iniciar el frasgmento del ejercicio en curso.
        ImageView right = view.findViewById(R.id.right);
        // Forward arrow: skips what is left of the rest, announces the title and loads
        // ExerciseTimerFragment12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                Fragment fragment = new ExerciseTimerFragment12();
                loadFragment(fragment);

            }
        });
/// cuando pulsas weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        // Builds a timer from mRemainingMillis; its onFinish opens ExerciseTimerFragment12 at
        // once, without the sound, spoken title or bar reset of the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }
                gifView.startAnimation();
                paused = false;
                stopped = false;
                // The flags are already cleared, so a previous timer still alive would resume
                // ticking beside this one; cancelling it avoids two writers on the label and
                // mRemainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(mRemainingMillis, 100) {
                    @Override
                    public void onFinish() {

                        if (paused || stopped) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimerFragment12();
                        loadFragment(fragment);

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || stopped) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of rest remaining: 20 rest seconds give a divisor of 200, so
                        // 20000 ms yields 100 and 5000 ms yields 25.
                        int progress = (int) (millisUntilFinished / (iniciotemporizador * 10));
                        progressBar.setProgress(progress);

                        mRemainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                return;

            }
        });


        // Always null on a new object; only a repeated onCreateView on the same instance can find
        // a timer here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(iniciotemporizador_, 100) {
            @Override
            public void onFinish() {

                if (paused || stopped) {
                    return;
                }
                // Runs only for a countdown that reaches its end while neither flag is set.
                if (sharedPreferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }
                if (sharedPreferences.getBoolean("voz", true)) {

                    speechHelper.speak(title);
                }
                // Sets the bar to 0 explicitly, since the last tick leaves its own computed value.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragment12();
                loadFragment(fragment);

            }

            @Override
            public void onTick(long millisUntilFinished) {

                // The pause and arrow handlers only set flags, so the timer cancels itself here on
                // the next tick.
                if (paused || stopped) {
                    cancel();
                    return;
                }


                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (iniciotemporizador * 10));
                progressBar.setProgress(progress);

                // Updated every tick so a later continue resumes from the last shown time.
                mRemainingMillis = millisUntilFinished;
            }
        };
        timer.start();


        return view;


    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Pauses the countdown whenever the fragment is paused; since onStart does not clear the
        // flag, continue is needed to go on.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF on every start, the first one included, even while the countdown is
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();

    }

    /**
     * Replaces the fragment in content_main via the parent fragment manager without adding to the
     * back stack, so back navigation skips this screen.
     */
    public void loadFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }


}
