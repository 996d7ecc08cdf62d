package app.exercise18;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import pause.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private boolean paused = false;
    private boolean skipping = false; // skipping to ExercisePauseFragment
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instruction;
    public static String timerSeconds;
    private int totalSeconds;
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    //on Exercise Finished---------------------------------------------------------------------------
    private void onExerciseFinished() {
        // The bar is zeroed here because the last tick may have left it above 0.
        progressBar.setProgress(0);
        // "pito" and "voz" both default to true, so sound and voice are on until the user turns
        // them off.
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext()); //alarm sound
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The pause phrase is joined to the instruction with no separator, so any spacing must
            // come from the string resource or the instruction text.
            speaker.speak(pausa + instruction);
        } //voice TTS
        replaceFragment(new ExercisePauseFragment());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day progress lives in its own "EstPlan1" file, apart from the default preferences read
        // later for sound and voice.
        final SharedPreferences planPreferences = getActivity().
                getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so a fresh install with no stored flags shows day 1. Each
        // flag sits in a one-element array only so it can be read as final.
        final boolean[] active01 = {planPreferences.getBoolean("dia01", true)};
        final boolean[] active02 = {planPreferences.getBoolean("dia02", false)};
        final boolean[] active03 = {planPreferences.getBoolean("dia03", false)};
        final boolean[] active04 = {planPreferences.getBoolean("dia04", false)};
        final boolean[] active05 = {planPreferences.getBoolean("dia05", false)};
        final boolean[] active06 = {planPreferences.getBoolean("dia06", false)};
        final boolean[] active07 = {planPreferences.getBoolean("dia07", false)};
        final boolean[] active08 = {planPreferences.getBoolean("dia08", false)};
        final boolean[] active09 = {planPreferences.getBoolean("dia09", false)};
        final boolean[] active10 = {planPreferences.getBoolean("dia10", false)};
        final boolean[] active11 = {planPreferences.getBoolean("dia11", false)};
        final boolean[] active12 = {planPreferences.getBoolean("dia12", false)};
        final boolean[] active13 = {planPreferences.getBoolean("dia13", false)};
        final boolean[] active14 = {planPreferences.getBoolean("dia14", false)};
        final boolean[] active15 = {planPreferences.getBoolean("dia15", false)};
        final boolean[] active16 = {planPreferences.getBoolean("dia16", false)};
        final boolean[] active17 = {planPreferences.getBoolean("dia17", false)};
        final boolean[] active18 = {planPreferences.getBoolean("dia18", false)};
        final boolean[] active19 = {planPreferences.getBoolean("dia19", false)};
        final boolean[] active20 = {planPreferences.getBoolean("dia20", false)};
        final boolean[] active21 = {planPreferences.getBoolean("dia21", false)};
        final boolean[] active22 = {planPreferences.getBoolean("dia22", false)};
        final boolean[] active23 = {planPreferences.getBoolean("dia23", false)};
        final boolean[] active24 = {planPreferences.getBoolean("dia24", false)};
        final boolean[] active25 = {planPreferences.getBoolean("dia25", false)};
        final boolean[] active26 = {planPreferences.getBoolean("dia26", false)};
        final boolean[] active27 = {planPreferences.getBoolean("dia27", false)};
        final boolean[] active28 = {planPreferences.getBoolean("dia28", false)};

        // Days are checked in order, and the first true flag wins. If several flags are true, the
        // lowest-numbered day is shown. If none is true, the fields stay as they were.
        if (active01[0]) {
            title = Dia01.V;
            description = Dia01.k0;
            gifUrl = Dia01.z0;
            videoUrl = Dia01.O0;
            instruction = Dia01.W;
            timerSeconds = Dia01.d1;
        } else if (active02[0]) {
            title = Dia02.V;
            description = Dia02.k0;
            gifUrl = Dia02.z0;
            videoUrl = Dia02.O0;
            instruction = Dia02.W;
            timerSeconds = Dia02.d1;
        } else if (active03[0]) {
            title = Dia03.V;
            description = Dia03.k0;
            gifUrl = Dia03.z0;
            videoUrl = Dia03.O0;
            instruction = Dia03.W;
            timerSeconds = Dia03.d1;
        } else if (active04[0]) {
            title = Dia04.V;
            description = Dia04.k0;
            gifUrl = Dia04.z0;
            videoUrl = Dia04.O0;
            instruction = Dia04.W;
            timerSeconds = Dia04.d1;
        } else if (active05[0]) {
            title = Dia05.V;
            description = Dia05.k0;
            gifUrl = Dia05.z0;
            videoUrl = Dia05.O0;
            instruction = Dia05.W;
            timerSeconds = Dia05.d1;
        } else if (active06[0]) {
            title = Dia06.V;
            description = Dia06.k0;
            gifUrl = Dia06.z0;
            videoUrl = Dia06.O0;
            instruction = Dia06.W;
            timerSeconds = Dia06.d1;
        } else if (active07[0]) {
            title = Dia07.V;
            description = Dia07.k0;
            gifUrl = Dia07.z0;
            videoUrl = Dia07.O0;
            instruction = Dia07.W;
            timerSeconds = Dia07.d1;
        } else if (active08[0]) {
            title = Dia08.V;
            description = Dia08.k0;
            gifUrl = Dia08.z0;
            videoUrl = Dia08.O0;
            instruction = Dia08.W;
            timerSeconds = Dia08.d1;
        } else if (active09[0]) {
            title = Dia09.V;
            description = Dia09.k0;
            gifUrl = Dia09.z0;
            videoUrl = Dia09.O0;
            instruction = Dia09.W;
            timerSeconds = Dia09.d1;
        } else if (active10[0]) {
            title = Dia10.V;
            description = Dia10.k0;
            gifUrl = Dia10.z0;
            videoUrl = Dia10.O0;
            instruction = Dia10.W;
            timerSeconds = Dia10.d1;
        } else if (active11[0]) {
            title = Dia11.V;
            description = Dia11.k0;
            gifUrl = Dia11.z0;
            videoUrl = Dia11.O0;
            instruction = Dia11.W;
            timerSeconds = Dia11.d1;
        } else if (active12[0]) {
            title = Dia12.V;
            description = Dia12.k0;
            gifUrl = Dia12.z0;
            videoUrl = Dia12.O0;
            instruction = Dia12.W;
            timerSeconds = Dia12.d1;
        } else if (active13[0]) {
            title = Dia13.V;
            description = Dia13.k0;
            gifUrl = Dia13.z0;
            videoUrl = Dia13.O0;
            instruction = Dia13.W;
            timerSeconds = Dia13.d1;
        } else if (active14[0]) {
            title = Dia14.V;
            description = Dia14.k0;
            gifUrl = Dia14.z0;
            videoUrl = Dia14.O0;
            instruction = Dia14.W;
            timerSeconds = Dia14.d1;
        } else if (active15[0]) {
            title = Dia15.V;
            description = Dia15.k0;
            gifUrl = Dia15.z0;
            videoUrl = Dia15.O0;
            instruction = Dia15.W;
            timerSeconds = Dia15.d1;
        } else if (active16[0]) {
            title = Dia16.V;
            description = Dia16.k0;
            gifUrl = Dia16.z0;
            videoUrl = Dia16.O0;
            instruction = Dia16.W;
            timerSeconds = Dia16.d1;
        } else if (active17[0]) {
            title = Dia17.V;
            description = Dia17.k0;
            gifUrl = Dia17.z0;
            videoUrl = Dia17.O0;
            instruction = Dia17.W;
            timerSeconds = Dia17.d1;
        } else if (active18[0]) {
            title = Dia18.V;
            description = Dia18.k0;
            gifUrl = Dia18.z0;
            videoUrl = Dia18.O0;
            instruction = Dia18.W;
            timerSeconds = Dia18.d1;
        } else if (active19[0]) {
            title = Dia19.V;
            description = Dia19.k0;
            gifUrl = Dia19.z0;
            videoUrl = Dia19.O0;
            instruction = Dia19.W;
            timerSeconds = Dia19.d1;
        } else if (active20[0]) {
            title = Dia20.V;
            description = Dia20.k0;
            gifUrl = Dia20.z0;
            videoUrl = Dia20.O0;
            instruction = Dia20.W;
            timerSeconds = Dia20.d1;
        } else if (active21[0]) {
            title = Dia21.V;
            description = Dia21.k0;
            gifUrl = Dia21.z0;
            videoUrl = Dia21.O0;
            instruction = Dia21.W;
            timerSeconds = Dia21.d1;
        } else if (active22[0]) {
            title = Dia22.V;
            description = Dia22.k0;
            gifUrl = Dia22.z0;
            videoUrl = Dia22.O0;
            instruction = Dia22.W;
            timerSeconds = Dia22.d1;
        } else if (active23[0]) {
            title = Dia23.V;
            description = Dia23.k0;
            gifUrl = Dia23.z0;
            videoUrl = Dia23.O0;
            instruction = Dia23.W;
            timerSeconds = Dia23.d1;
        } else if (active24[0]) {
            title = Dia24.V;
            description = Dia24.k0;
            gifUrl = Dia24.z0;
            videoUrl = Dia24.O0;
            instruction = Dia24.W;
            timerSeconds = Dia24.d1;
        } else if (active25[0]) {
            title = Dia25.V;
            description = Dia25.k0;
            gifUrl = Dia25.z0;
            videoUrl = Dia25.O0;
            instruction = Dia25.W;
            timerSeconds = Dia25.d1;
        } else if (active26[0]) {
            title = Dia26.V;
            description = Dia26.k0;
            gifUrl = Dia26.z0;
            videoUrl = Dia26.O0;
            instruction = Dia26.W;
            timerSeconds = Dia26.d1;
        } else if (active27[0]) {
            title = Dia27.V;
            description = Dia27.k0;
            gifUrl = Dia27.z0;
            videoUrl = Dia27.O0;
            instruction = Dia27.W;
            timerSeconds = Dia27.d1;
        } else if (active28[0]) {
            title = Dia28.V;
            description = Dia28.k0;
            gifUrl = Dia28.z0;
            videoUrl = Dia28.O0;
            instruction = Dia28.W;
            timerSeconds = Dia28.d1;
        }

        TextView titleView = (TextView) v.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String vid = videoUrl;

        ImageView imageView1 = (ImageView) v.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {//when clicked
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user has to tap Continue to
                // resume, which restarts from remainingMillis.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });
        // preferences must be set before any click handler or onExerciseFinished runs, since they
        // all read "voz" from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timerSeconds is not a plain integer string. If no day
        // flag was true, timerSeconds keeps whatever the static field held before, and a null here
        // also throws.
        totalSeconds = Integer.parseInt(timerSeconds);
        //continuar--------boton Continue----------------------------------------------------------------
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {////if paused and click continue
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // remainingMillis is only written by onTick, so it holds the position of the last
                // tick seen before the pause. If no tick has run yet it is still 0.
                long resumeFrom = remainingMillis;// Resume from where we left off
                // A new timer is built on every Continue tap. Any earlier timer stops itself at
                // its next tick only while paused or skipping is true, so both flags must be
                // cleared before start().
                TickCountdownTimer timer = new TickCountdownTimer(resumeFrom, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer is stopped from inside its own tick, because the pause and
                        // skip handlers hold no reference to it. Setting either flag is how other
                        // code halts the countdown.
                        if (paused || skipping) {
                            this.cancel(); // Stop current timer
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left as a whole percent, if the bar's
                            // maximum is 100. For example, with totalSeconds 30 and 15000 ms left,
                            // 15000 / (30 * 10) = 50. A totalSeconds of 0 would divide by zero
                            // here.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saving the position on every tick is what lets Continue pick up near
                            // where the pause happened, within one 100 ms tick.
                            remainingMillis = millisUntilFinished; // Update paused position
                        }
                    }

                    @Override
                    public void onFinish() {
                        onExerciseFinished();
                    }
                };
                timer.start();
                // The resume phrase is spoken after the timer has started, so the countdown is
                // already running while the speech plays.
                if (preferences.getBoolean("voz", true)) {
                    String soundWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(soundWeiter);
                }// voice TTS
            }
        });
        //pausa up----boton Pause--to pause timer----------------------------------------------------------------
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String soundPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(soundPausa);
                }// voice TTS
                // The flag is set after the speech call. The running timer sees it at its next
                // tick and cancels itself.
                paused = true;
            }
        });
        //left..boton izquierda (pause)----------------------------------------------------------------
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String soundPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(soundPausa);
                }// voice TTS
                // This handler does the same as the Pause button: voice, then pause.
                paused = true;
            }
        });
        //right..boton derecha (next)----------------------------------------------------------------
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so whichever timer is
                // running cancels itself at its next tick instead of updating views that are being
                // replaced.
                paused = true;      // clic para pasar al siguiente ejercicio
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + instruction);
                }// voice TTS
                // Skipping goes to the same pause screen as a timer that runs out, and it speaks
                // the same "pausa" plus instruction line.
                replaceFragment(new ExercisePauseFragment());
            }// para finalizar el ejercicio actual y pasar al siguiente.
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the other side as the value falls
        // toward 0.
        progressBar.setRotation(180);//fill direction on progress bar
        timerText = (TextView) v.findViewById(R.id.timer);//find timer && progress bar from the resources

        // The speaker is created after all the listeners are set, but before any timer can finish.
        // onExerciseFinished and the handlers call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // totalSeconds is an int, so the product is computed in int before widening to long. For
        // example, 45 s gives 45000 ms.
        long timerDuration = totalSeconds * 1000;
        // This first timer starts right away, without waiting for Continue. It ticks every 100 ms.
        new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    this.cancel(); // Stop current timer
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as the resume timer: remaining ms divided by (totalSeconds *
                    // 10) gives a percent of time left. For example, 6000 ms of a 20 s exercise
                    // gives 6000 / 200 = 30.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // paused position
                }
            }

            @Override
            public void onFinish() {
                onExerciseFinished();
            }
        }.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marking the fragment as paused here makes a running timer cancel itself at its next
        // tick, so resuming needs Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * The given fragment replaces whatever is in content_main. This fragment is then no longer
     * shown.
     */
    public void replaceFragment(Fragment someClsFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, someClsFragment);
        fragmentTransaction.commit();
    }
}
