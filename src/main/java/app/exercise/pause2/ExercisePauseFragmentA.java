/*
 * Shows the rest screen before the exercise stored in WEnt08's exercise13 fields. It fills the
 * shared pause layout with that exercise's title and GIF and adds an info link, then counts down
 * the rest period taken from WEnt08.restDurationText. When the count runs out it plays an alert,
 * speaks the title and swaps in ExerciseTimerSecondFragment. The click listeners, onPause and both
 * countdown timers share two flags, isPaused and stopFlag: setting either one makes a running
 * timer cancel itself on its next tick and makes its onFinish do nothing. Each tick stores the
 * time left in timeRemaining, so Continue can start a fresh timer from that point.
 */
package app.exercise.pause2;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

import app.exercise5.ExerciseTimerFragment;
import app.exercise5.ExerciseTimerSecondFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentA extends Fragment {

    private GifImageView mGifImageView;
    private SpeechHelper mSpeech = null;

    private boolean isPaused = false, stopFlag = false;
    private TickCountdownTimer timer;
    private long timeRemaining = 0;

    private TextView timerTextView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;

    private int secondsPause;

    String imgUrl, videoUrl, titulo, descri, titulo3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View previewFragment12 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // descri holds the exercise12 title and only the Previous button speaks it; the other four
        // fields describe the upcoming exercise13 and feed the header, the GIF and the detail
        // screen.
        descri = WEnt08.exercise12Title;
        titulo = WEnt08.exercise13Title;
        titulo3 = WEnt08.exercise13Desc;
        imgUrl = WEnt08.exercise13Gif;
        videoUrl = WEnt08.exercise13Video;

        TextView textViewTitulo = (TextView) previewFragment12.findViewById(R.id.titulo);
        textViewTitulo.setText(titulo);

        mGifImageView = (GifImageView) previewFragment12.findViewById(R.id.gifImageView);
        // Glide loads the GIF from imgUrl into the view; onStart and onStop then start and stop
        // its animation along with the fragment.
        Glide.with(this).load(imgUrl).into(mGifImageView);

        ImageView icono = (ImageView) previewFragment12.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall at any screen density; the
        // view is not attached yet, so its first layout already uses this value.
        icono.getLayoutParams().height = 100;

        // These effectively final copies are what the info listener captures, so the extras sent
        // to the detail screen are the values read when the view was created.
        String tit = titulo;
        String des = titulo3;
        String giff = imgUrl;
        String vide = videoUrl;

        LinearLayout boton = previewFragment12.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting stopFlag before opening the detail screen makes the countdown cancel on
                // its next tick, so it cannot navigate away while the other activity is on top.
                mGifImageView.stopAnimation();
                stopFlag = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", giff);
                intent.putExtra("video", vide);
                startActivity(intent);
            }
        });

        TextView txtPause = previewFragment12.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The text is the rest length in whole seconds, for example "30"; parseInt throws
        // NumberFormatException on null or non-numeric text, which aborts view creation.
        secondsPause = Integer.parseInt(WEnt08.restDurationText);
        progressBar = previewFragment12.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end as progress falls from full to
        // zero.
        progressBar.setRotation(180f);
        timerTextView = previewFragment12.findViewById(R.id.timer);

        mSpeech = new SpeechHelper();
        mSpeech.init(getContext());

        // The product is computed as an int and then widened, so 30 seconds becomes 30000 ms.
        long startTimeInMillis = secondsPause*1000;

        ImageView btnPausePlay = previewFragment12.findViewById(R.id.pausa);
        btnPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause sets only stopFlag, not isPaused; the timer cancels itself on its next
                // tick, and timeRemaining keeps the last value written, which Continue resumes
                // from.
                mGifImageView.stopAnimation();
                stopFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    String mnsj = getResources().getString(R.string.sn_pause);
                    mSpeech.speak(mnsj);
                }
            }
        });

        // Botón Anterior
        ImageView btnFavs = previewFragment12.findViewById(R.id.left);
        btnFavs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFlag = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    // The Previous button speaks descri, the exercise12 title, before going back
                    // to ExerciseTimerFragment.
                    mSpeech.speak(descri);
                }
                // Setting both flags before navigating keeps the old countdown's onFinish from
                // navigating a second time.
                navigateTo(new ExerciseTimerFragment());
            }
        });

        // Botón Siguiente
        ImageView btnSig = previewFragment12.findViewById(R.id.right);
        btnSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFlag = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    // The Next button speaks the same title that onFinish announces, but it plays
                    // no alert sound.
                    mSpeech.speak(titulo);
                }
                navigateTo(new ExerciseTimerSecondFragment());
            }
        });

        // Botón Play
        ImageView btnContinuar = previewFragment12.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String mnsj = getResources().getString(R.string.sn_weiter);
                    mSpeech.speak(mnsj);
                }
                // Both flags are cleared so that the new timer's ticks run instead of cancelling.
                mGifImageView.startAnimation();
                stopFlag = false;
                isPaused = false;
                // Only onTick writes timeRemaining, so a press before the first tick resumes from
                // 0 ms.
                long remTime = timeRemaining;

                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the first timer, this timer's onFinish navigates without the alert or the
                // spoken title.
                timer = new TickCountdownTimer(remTime, 100) {

                    @Override
                    public void onFinish() {
                        if (isPaused || stopFlag) {
                            return;
                        }
                        navigateTo(new ExerciseTimerSecondFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || stopFlag) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            timerTextView.setText(String.valueOf(seconds));
                            // secondsPause * 10 is the total in ms divided by 100, so the quotient
                            // is the percent left: with 30 s, 15000 / 300 = 50 and 30000 / 300 =
                            // 100.
                            int totalMilliseconds = secondsPause * 10;
                            int progres = (int)(millisUntilFinished/totalMilliseconds);

                            progressBar.setProgress(progres);
                            // Storing the value on every tick lets a later Continue restart from
                            // about where this countdown stopped.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Views can be recreated on the same fragment instance, so the field may still hold an
        // older timer; it is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTimeInMillis, 100) {

            @Override
            public void onFinish() {
                // Returning early keeps a paused or already-left screen from sounding the alert or
                // replacing the fragment a second time.
                if (isPaused || stopFlag) {
                    return;
                }
                // Both "pito" and "voz" default to true, so the alert and the speech play unless
                // the preferences turn them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = titulo;
                    mSpeech.speak(text);
                }
                // The bar is cleared explicitly because the last tick may have left it above zero.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerSecondFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || stopFlag) {
                    // Calling cancel from inside onTick is how a set flag actually stops further
                    // ticks.
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    timerTextView.setText(String.valueOf(seconds));
                    int totalMilliseconds = secondsPause * 10;
                    int progres = (int)(millisUntilFinished/totalMilliseconds);

                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }
        };
        timer.start();
        return previewFragment12;
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopFlag stays set after onStart restarts the GIF, so after leaving and returning the
        // countdown stays halted until Continue is pressed.
        mGifImageView.stopAnimation();
        stopFlag = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifImageView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // The transaction replaces whatever fills R.id.content_main in the parent's fragment
        // manager; commit schedules the swap rather than running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
