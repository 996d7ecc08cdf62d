/*
 * Runs a rest countdown between two exercises, taking titles, a GIF URL, a video URL and the rest
 * length from static fields of WEnt03 (those suffixed 9 and 10 here). onCreateView wires every
 * button and starts a TickCountdownTimer that ticks every 100 ms, updating a seconds label and a
 * reversed progress bar and saving the time left in mRemainingMillis. The pause and info handlers
 * and onPause only set paused, and the arrows also set stopped; a live timer checks these flags on
 * each tick. The continue button clears both flags and builds a fresh timer from mRemainingMillis.
 * A finished unpaused countdown, or an arrow press, hands over to an exercise timer fragment
 * through loadFragment.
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
import app.exercise37.ExerciseTimerFragmentNine;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseA extends Fragment {

    //Gif imagen ejercicio
    private GifImageView gifView;
    //Contador regresivo
    private TextView textView;
    //Barra de progreso de tiempo restante
    private ProgressBar progressBar;
    /**
     * Default preferences: "voz" gates every spoken prompt and "pito" gates the end alert, and
     * both count as true when absent.
     */
    private SharedPreferences sharedPreferences;
    //Variable que guarda variable de los segundos del temporizador
    private int iniciotemporizador;
    //Variables necesarias para el "escuchar" cuando se presiona el boton pausa y continuar durante la cuenta atrás.
    private boolean paused = false;
    /**
     * Only one timer reference is kept, so an earlier timer must be cancelled before this field is
     * overwritten or it cannot be reached again.
     */
    private TickCountdownTimer timer;
    /**
     * Last time left reported by onTick, used by continue as the resume length; it stays 0 until
     * the first tick stores a value.
     */
    private long mRemainingMillis = 0;
    /**
     * Set by both arrow buttons just before the fragment is replaced, so no callback from this
     * screen's timers navigates again afterwards.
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


        // atraz is spoken by the left arrow, which goes back to ExerciseTimerFragmentNine; the
        // other four fields, all suffixed 10, feed the title label, the GIF and the detail screen.
        atraz = WEnt03.title9;
        title = WEnt03.title10;
        descrip = WEnt03.desc10;
        url = WEnt03.gif10;
        url_video = WEnt03.video10;



        TextView text = (TextView)view.findViewById(R.id.titulo);
        text.setText(title);

        gifView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(url ) // loads the image
                .into(gifView); // where to display the image

        ImageView imageView = (ImageView)view.findViewById(R.id.ejer10);
        imageView.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Layout height in pixels, set before the view is attached so the first layout pass
        // already uses it.
        imageView.getLayoutParams().height = 100;




        // Final local copies so the anonymous info listener below can capture them; they hold the
        // values as of this call.
        final String  titulo=title;
        final String  descrip_;
        final String  url_;
        final String  url_vid_;
        descrip_ = descrip;
        url_=url;
        url_vid_=url_video;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown but leaves stopped false, so on return
        // the user resumes it with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // DetailActCls receives the title, description, GIF URL and video URL under the
                // extras "titulo", "desc", "gif" and "video".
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
        // restSeconds must hold a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise and view creation fails.
        iniciotemporizador = Integer.parseInt( iniciopausa);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);


        // Turned 180 degrees so the bar shrinks from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);


        textView =(TextView)view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Initialised before any handler or timer callback below can call speak.
        speechHelper.init(getContext());

        // Rest length in milliseconds; the product is computed in int and then widened, so 30
        // seconds gives 30000.
        long iniciotemporizador_=iniciotemporizador*1000;


        ImageView pause = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, sets paused and may speak the pause prompt; the running timer
        // notices the flag on its next tick.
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
        // Left arrow: announces atraz and replaces this screen with ExerciseTimerFragmentNine.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // stopped as well as paused, so a later continuar has to clear both before any timer
                // ticks again.
                stopped = true;

                if ( sharedPreferences.getBoolean("voz",true)) {
                    speechHelper.speak(atraz);
                }
                Fragment fragment = new ExerciseTimerFragmentNine();
                loadFragment(fragment);


            }
        });

        ////// iniciar el frasgmento del ejercicio en curso.
        ImageView right = view.findViewById(R.id.right);
        // Right arrow: drops the remaining rest, announces the title and opens
        // ExerciseTimerFragmentB at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                if ( sharedPreferences.getBoolean("voz",true)) {
                    speechHelper.speak(title);
                }
                Fragment fragment = new ExerciseTimerFragmentB();
                loadFragment(fragment);

            }
        });
/// cuando pulsas weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer of mRemainingMillis; its onFinish goes straight to
        // ExerciseTimerFragmentB without the alert, spoken title or progress reset that the first
        // timer performs.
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
                // The flags were just cleared, so an uncancelled earlier timer would keep ticking
                // alongside the new one and both would write the label and mRemainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(mRemainingMillis, 100) {
                    @Override
                    public void onFinish() {

                        if (paused || stopped) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimerFragmentB();
                        loadFragment(fragment);

                    }
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || stopped) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of the rest still left: with 30 rest seconds the divisor is 300,
                        // so 30000 ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished/(iniciotemporizador*10));
                        progressBar.setProgress(progress);

                        mRemainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                return;

            }
        });


        // The field is null on a fresh instance; the check only matters if onCreateView runs again
        // on the same fragment object.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(iniciotemporizador_, 100) {
            @Override
            public void onFinish() {

                if (paused || stopped) {
                    return;
                }
                // Only a countdown that runs out unpaused reaches this alert.
                if ( sharedPreferences.getBoolean("pito",true)) {

                    AlertSound.playAlert(getContext());
                }
                if ( sharedPreferences.getBoolean("voz",true)) {

                    speechHelper.speak(title);
                }
                // Empties the bar explicitly, since the last onTick leaves whatever value it
                // computed.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentB();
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

                // Stored each tick so continue resumes from the last shown time rather than the
                // full rest length.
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
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer
        // stays cancelled until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the first, so the GIF animates even while the countdown
        // is paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();

    }

    /**
     * Replaces whatever fills content_main in the parent fragment manager; without addToBackStack,
     * back navigation does not return to this screen.
     */
    public void loadFragment(Fragment fragment){
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }


}
