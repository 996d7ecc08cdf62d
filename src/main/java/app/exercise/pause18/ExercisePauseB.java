/*
 * Drives a rest countdown between two exercises, with its title, GIF URL, video URL and rest
 * length read from WEnt03 static fields suffixed 10 and 11. onCreateView sets up the views and
 * handlers and starts a TickCountdownTimer ticking every 100 ms, which shows whole seconds, sets a
 * reversed progress bar and records the time left in mRemainingMillis. Pausing, opening the detail
 * screen and onPause set paused, while either arrow sets paused and stopped; each tick checks both
 * and cancels the timer when either is set. The continue button clears them and starts a new timer
 * from the recorded time. When a countdown ends unpaused or an arrow is tapped, loadFragment shows
 * the next or previous exercise timer.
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
import app.exercise37.ExerciseTimerFragmentB;
import app.exercise37.ExerciseTimerFragmentC;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseB extends Fragment {

    //Gif imagen ejercicio
    private GifImageView gifView;
    //Contador regresivo
    private TextView textView;
    //Barra de progreso de tiempo restante
    private ProgressBar progressBar;
    /**
     * Shared default preferences; "voz" switches spoken prompts and "pito" the end alert, each
     * true when unset.
     */
    private SharedPreferences sharedPreferences;
    //Variable que guarda variable de los segundos del temporizador
    private int iniciotemporizador;
    //Variables necesarias para el "escuchar" cuando se presiona el boton pausa y continuar durante la cuenta atrás.
    private boolean paused = false;
    /**
     * The single live countdown; replacing it without cancel would leave the old one running with
     * no reference.
     */
    private TickCountdownTimer timer;
    /**
     * Remaining time from the most recent tick, the start value for the continue timer; 0 before
     * any tick has run.
     */
    private long mRemainingMillis = 0;
    /**
     * Raised by the arrow buttons right before the fragment swap, so later timer callbacks from
     * this screen do nothing.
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

        // atraz is spoken when going back to ExerciseTimerFragmentB; the fields suffixed 11 supply
        // the label, GIF and detail-screen extras.
        atraz = WEnt03.title10;
        title = WEnt03.title11;
        descrip = WEnt03.desc11;
        url = WEnt03.gif11;
        url_video = WEnt03.video11;

        TextView text = (TextView)view.findViewById(R.id.titulo);
        text.setText(title);

        gifView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(url ) // loads the image
                .into(gifView); // where to display the image

        ImageView imageView = (ImageView)view.findViewById(R.id.ejer11);
        imageView.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height in pixels, applied before attachment so the first layout uses it.
        imageView.getLayoutParams().height = 100;




        // Effectively final copies captured by the info listener, fixed at the values read above.
        final String  titulo=title;
        final String  descrip_;
        final String  url_;
        final String  url_vid_;
        descrip_ = descrip;
        url_=url;
        url_vid_=url_video;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening details pauses without setting stopped, so the countdown can later be resumed
        // with continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // Passes title, description, GIF URL and video URL to DetailActCls as "titulo",
                // "desc", "gif" and "video".
                Intent nextScreen = new Intent(getContext(),DetailActCls.class);

                nextScreen.putExtra("titulo", titulo);
                nextScreen.putExtra("desc",descrip_);
                nextScreen.putExtra("gif",url_);
                nextScreen.putExtra("video",url_vid_);
                startActivity(nextScreen);
            }
        });


        TextView text2= view.findViewById(R.id.textPausa);
        text2.setText(R.string.preparate);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        String iniciopausa = WEnt03.restSeconds;
        // Throws NumberFormatException if restSeconds is not a decimal integer, which aborts
        // onCreateView.
        iniciotemporizador = Integer.parseInt( iniciopausa);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);


        // Rotated so the bar drains toward the other end as progress drops.
        progressBar.setRotation(180);


        textView =(TextView)view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Must run before any speak call from the handlers and timer callbacks.
        speechHelper.init(getContext());

        // Milliseconds for the first countdown, computed in int then widened; 45 seconds gives
        // 45000.
        long iniciotemporizador_=iniciotemporizador*1000;


        ImageView pause = view.findViewById(R.id.pausa);
        // Only flags the pause and stops the GIF; the timer cancels on its next tick, and just
        // continue restarts it.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if ( sharedPreferences.getBoolean("voz",true)) {
                    String  sn_weiter = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_weiter);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back arrow: speaks atraz and swaps in ExerciseTimerFragmentB.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;

                if ( sharedPreferences.getBoolean("voz",true)) {
                    speechHelper.speak(atraz);
                }
                Fragment fragment = new ExerciseTimerFragmentB();
                loadFragment(fragment);


            }
        });

        ////// iniciar el frasgmento del ejercicio en curso.
        ImageView right = view.findViewById(R.id.right);
        // Forward arrow: ends the rest early, speaks the title and opens ExerciseTimerFragmentC.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                if ( sharedPreferences.getBoolean("voz",true)) {
                    speechHelper.speak(title);
                }
                Fragment fragment = new ExerciseTimerFragmentC();
                loadFragment(fragment);

            }
        });
/// cuando pulsas weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a fresh timer for mRemainingMillis; when it ends it opens ExerciseTimerFragmentC
        // directly, with no alert, spoken title or progress reset.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( sharedPreferences.getBoolean("voz",true)) {

                    String  sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }
                gifView.startAnimation();
                paused = false;
                stopped = false;
                // With both flags now cleared, an earlier timer left alive would tick again next
                // to the new one, so it is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(mRemainingMillis, 100) {
                    @Override
                    public void onFinish() {

                        if (paused || stopped) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimerFragmentC();
                        loadFragment(fragment);

                    }
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || stopped) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Remaining share as a percentage: 45 rest seconds give a divisor of 450,
                        // so 45000 ms maps to 100 and 9000 ms to 20.
                        int progress = (int) (millisUntilFinished/(iniciotemporizador*10));
                        progressBar.setProgress(progress);

                        mRemainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                return;

            }
        });


        // Null for a new fragment object; matters only when onCreateView is called again on the
        // same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(iniciotemporizador_, 100) {
            @Override
            public void onFinish() {

                if (paused || stopped) {
                    return;
                }
                // Reached only when the countdown runs to its end without being paused or stopped.
                if ( sharedPreferences.getBoolean("pito",true)) {

                    AlertSound.playAlert(getContext());
                }
                if ( sharedPreferences.getBoolean("voz",true)) {

                    speechHelper.speak(title);
                }
                // Clears the bar, because the final tick leaves its last computed value.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentC();
                loadFragment(fragment);

            }
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || stopped) {
                    cancel();
                    return;
                }


                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished/(iniciotemporizador*10));
                progressBar.setProgress(progress);

                // Kept up to date each tick so continue picks up where the display stopped.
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
        // The countdown pauses when the fragment leaves the foreground and is not resumed by
        // onStart; only continue restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the GIF on each start, the first included, whatever the countdown state.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();

    }

    /**
     * Swaps content_main in the parent fragment manager; the transaction is not on the back stack.
     */
    public void loadFragment(Fragment fragment){
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }


}
