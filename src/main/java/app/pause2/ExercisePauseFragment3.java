/*
 * Shows the rest countdown before exercise 3, with content taken from EstMusc02's slot 3 and the
 * back label from slot 2. A TickCountdownTimer ticking every 100 ms redraws the seconds and the
 * progress bar, and cancels itself at the first tick that sees paused or navigating set.
 * remainingMillis carries the time left to the continue button, which starts a replacement timer
 * from it. At the end, or on the right arrow, ExerciseTimerFragment3 replaces this screen; the
 * left arrow returns to ExerciseTimerFragment2.
 */
package app.pause2;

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

import app.exercise7.ExerciseTimerFragment2;
import app.exercise7.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment3 extends Fragment {


/**
 * leftLabel is exercise 2's title, spoken when going back; the rest describe exercise 3 and feed
 * the detail intent.
 */
String leftLabel, title, description, gifUrl, videoUrl;
private SpeechHelper speaker = null;
private TextView timerText;
private ProgressBar progressBar;
private GifImageView gifView;
/**
 * Seconds of rest; it must be above zero, because each tick divides by durationSeconds * 10.
 */
private int durationSeconds;
/**
 * Only the continue handler resets this, so a pause from any source, including onPause, holds
 * until continue is tapped.
 */
private boolean paused = false;
/**
 * Latest timer started, tracked so the next start can cancel it.
 */
private TickCountdownTimer countdown;
/**
 * Blocks late ticks and a late onFinish once a swap has been requested.
 */
private boolean navigating = false;
/**
 * Time left at the last active tick; 0 before any tick has run.
 */
private long remainingMillis = 0;
private SharedPreferences preferences;


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftLabel = EstMusc02.title02;
        title=EstMusc02.title03;
        description=EstMusc02.desc03;
        gifUrl=EstMusc02.gifUrl03;
        videoUrl=EstMusc02.videoUrl03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide supplies the GIF from gifUrl; the view's start and stop calls control its playback
        // afterwards.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imagen = view.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // Height in raw pixels, applied to the view's existing layout params.
        layoutParams.height = 100;

final String titleArg = title;
final String descArg = description;
final String gifArg = gifUrl;
final String videoArg = videoUrl;

LinearLayout detail_act = view.findViewById(R.id.info);
        detail_act.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // The detail screen acts as a pause, stopping the GIF and letting the next tick cancel the
        // timer.
        gifView.stopAnimation();
        paused=true;
        Intent in = new Intent(
        getContext(),
        DetailActCls.class
        );
        in.putExtra("titulo",titleArg);
        in.putExtra("desc",descArg);
        in.putExtra("gif",gifArg);
        in.putExtra("video",videoArg);
        startActivity(in);
        }
        });

TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);


// Read at each use, so a changed "voz" or "pito" setting applies at once.
preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

// Non-numeric restSeconds makes parseInt throw NumberFormatException during onCreateView.
durationSeconds = Integer.parseInt(EstMusc02.restSeconds);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long totalTimeMillis = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        gifView.stopAnimation();
        paused=true;
        if(preferences.getBoolean("voz", true)) {
        String text = getResources().getString(R.string.sn_pause);
        speaker.speak(text);}

        }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        paused = true;
        // With navigating raised, the running timer cancels itself on its next tick instead of
        // also navigating.
        navigating = true;
        if(preferences.getBoolean("voz", true)) {
        String text = leftLabel;
        speaker.speak(text);}
        showFragment(new ExerciseTimerFragment2());
        }
        });

        ImageView cont = view.findViewById(R.id.right);
        cont.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        paused = true;
        navigating = true;
        if(preferences.getBoolean("voz", true)) {
        String text = title;
        speaker.speak(text);}
        showFragment(new ExerciseTimerFragment3());


        }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if(preferences.getBoolean("voz", true)) {
        String text = getResources().getString(R.string.sn_weiter);
        speaker.speak(text);}
        gifView.startAnimation();
        paused = false; // reanudar la variable
        navigating = false;
        // Restarts from remainingMillis with a new timer. Each extra tap on "continue" cancels
        // the one running before, so no other timer runs alongside.
        TickCountdownTimer extendedTimer = new TickCountdownTimer(remainingMillis, 100) {
@Override
public void onTick(long millisUntilFinished) {
        if (!paused && !navigating) {
        timerText.setText(String.valueOf(millisUntilFinished / 1000));
        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
        progressBar.setProgress(progress);
        remainingMillis = millisUntilFinished;
        } else {
        this.cancel();
        }
        }
@Override
public void onFinish() {

        // Handles a pause or navigation that landed after the last tick.
        if (paused || navigating) {
            return;
        }
        showFragment(new ExerciseTimerFragment3());


        }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = extendedTimer;
        extendedTimer.start();

        }
        });

        TickCountdownTimer timer = new TickCountdownTimer(totalTimeMillis, 100) {

@Override
public void onTick(long millisUntilFinished) {
        if (!paused && !navigating) {
        timerText.setText(String.valueOf(millisUntilFinished / 1000));
        // For example, durationSeconds 10 with 2500 ms left gives 2500 / 100 = 25 percent.
        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
        progressBar.setProgress(progress);
        remainingMillis = millisUntilFinished;
        } else {
        // So a pause takes effect within one 100 ms tick.
        this.cancel();
        }
        }
@Override
public void onFinish() {

        if (paused || navigating) {
            return;
        }
        // The alert plays unless "pito" is stored as false.
        if(preferences.getBoolean("pito", true)) {
        AlertSound.playAlert(getContext());}
        if(preferences.getBoolean("voz", true)) {
        String text = title;
        speaker.speak(text);
        }

        progressBar.setProgress(0);

        showFragment(new ExerciseTimerFragment3());
        }
        };

        // null at first; if the view is created again on this instance, the older timer is
        // cancelled so only one can finish.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return  view;
        }

@Override
public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF
        gifView.stopAnimation();
        // The countdown halts at its next tick and is not restarted by onStart.
        paused=true;
        }

@Override
public void onStart() {
        super.onStart();
        // Reanudar la reproducción del GIF
        gifView.startAnimation();

        }

@Override
public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifView.stopAnimation();

        }
/**
 * Swaps content_main via the parent manager; the commit runs later, hence navigating is set before
 * calling this.
 */
public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
        }
        }
