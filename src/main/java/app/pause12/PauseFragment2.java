package app.pause12;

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

import app.exercise31.ExerciseTimerFragment;
import app.exercise31.TimedExerciseFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragment2 extends Fragment {

    /**
     * These hold the selected day's texts and media names. They are filled once per onCreateView
     * by the day chain below.
     */
    String previousText, title, description, gifName, videoName;
    /**
     * This is static, so every instance of this fragment, and any other class reading it, sees the
     * value from the most recently created view.
     */
    public static String secondsText;


    private SharedPreferences preferences;
    private int seconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private boolean navigating = false;
    private GifImageView gifView;
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan4", 0);

        // Each day key is read into a one-element array. Only the first day whose flag is true, in
        // order dia01 to dia28, is used. dia01 defaults to true, so an empty "EstPlan4" file
        // selects day 1.
        boolean[] state01 = {prefs.getBoolean("dia01", true)};
        boolean[] state02 = {prefs.getBoolean("dia02", false)};
        boolean[] state03 = {prefs.getBoolean("dia03", false)};
        boolean[] state04 = {prefs.getBoolean("dia04", false)};
        boolean[] state05 = {prefs.getBoolean("dia05", false)};
        boolean[] state06 = {prefs.getBoolean("dia06", false)};
        boolean[] state07 = {prefs.getBoolean("dia07", false)};
        boolean[] state08 = {prefs.getBoolean("dia08", false)};
        boolean[] state09 = {prefs.getBoolean("dia09", false)};
        boolean[] state010 = {prefs.getBoolean("dia10", false)};
        boolean[] state011 = {prefs.getBoolean("dia11", false)};
        boolean[] state012 = {prefs.getBoolean("dia12", false)};
        boolean[] state013 = {prefs.getBoolean("dia13", false)};
        boolean[] state014 = {prefs.getBoolean("dia14", false)};
        boolean[] state015 = {prefs.getBoolean("dia15", false)};
        boolean[] state016 = {prefs.getBoolean("dia16", false)};
        boolean[] state017 = {prefs.getBoolean("dia17", false)};
        boolean[] state018 = {prefs.getBoolean("dia18", false)};
        boolean[] state019 = {prefs.getBoolean("dia19", false)};
        boolean[] state020 = {prefs.getBoolean("dia20", false)};
        boolean[] state021 = {prefs.getBoolean("dia21", false)};
        boolean[] state022 = {prefs.getBoolean("dia22", false)};
        boolean[] state023 = {prefs.getBoolean("dia23", false)};
        boolean[] state024 = {prefs.getBoolean("dia24", false)};
        boolean[] state025 = {prefs.getBoolean("dia25", false)};
        boolean[] state026 = {prefs.getBoolean("dia26", false)};
        boolean[] state027 = {prefs.getBoolean("dia27", false)};
        boolean[] state028 = {prefs.getBoolean("dia28", false)};

        // If every flag is false, no branch runs. The instance fields stay null, and the static
        // secondsText keeps whatever an earlier instance assigned.
        if (state01[0]) {
            previousText = Dia01.i0;
            title = Dia01.j0;
            description = Dia01.y0;
            gifName = Dia01.N0;
            videoName = Dia01.c1;
            secondsText = Dia01.e1;
        } else if (state02[0]) {
            previousText = Dia02.i0;
            title = Dia02.j0;
            description = Dia02.y0;
            gifName = Dia02.N0;
            videoName = Dia02.c1;
            secondsText = Dia02.e1;
        } else if (state03[0]) {
            previousText = Dia03.i0;
            title = Dia03.j0;
            description = Dia03.y0;
            gifName = Dia03.N0;
            videoName = Dia03.c1;
            secondsText = Dia03.e1;
        } else if (state04[0]) {
            previousText = Dia04.i0;
            title = Dia04.j0;
            description = Dia04.y0;
            gifName = Dia04.N0;
            videoName = Dia04.c1;
            secondsText = Dia04.e1;
        } else if (state05[0]) {
            previousText = Dia05.i0;
            title = Dia05.j0;
            description = Dia05.y0;
            gifName = Dia05.N0;
            videoName = Dia05.c1;
            secondsText = Dia05.e1;
        } else if (state06[0]) {
            previousText = Dia06.i0;
            title = Dia06.j0;
            description = Dia06.y0;
            gifName = Dia06.N0;
            videoName = Dia06.c1;
            secondsText = Dia06.e1;
        } else if (state07[0]) {
            previousText = Dia07.i0;
            title = Dia07.j0;
            description = Dia07.y0;
            gifName = Dia07.N0;
            videoName = Dia07.c1;
            secondsText = Dia07.e1;
        } else if (state08[0]) {
            previousText = Dia08.i0;
            title = Dia08.j0;
            description = Dia08.y0;
            gifName = Dia08.N0;
            videoName = Dia08.c1;
            secondsText = Dia08.e1;
        } else if (state09[0]) {
            previousText = Dia09.i0;
            title = Dia09.j0;
            description = Dia09.y0;
            gifName = Dia09.N0;
            videoName = Dia09.c1;
            secondsText = Dia09.e1;
        } else if (state010[0]) {
            previousText = Dia10.i0;
            title = Dia10.j0;
            description = Dia10.y0;
            gifName = Dia10.N0;
            videoName = Dia10.c1;
            secondsText = Dia10.e1;
        } else if (state011[0]) {
            previousText = Dia11.i0;
            title = Dia11.j0;
            description = Dia11.y0;
            gifName = Dia11.N0;
            videoName = Dia11.c1;
            secondsText = Dia11.e1;
        } else if (state012[0]) {
            previousText = Dia12.i0;
            title = Dia12.j0;
            description = Dia12.y0;
            gifName = Dia12.N0;
            videoName = Dia12.c1;
            secondsText = Dia12.e1;
        } else if (state013[0]) {
            previousText = Dia13.i0;
            title = Dia13.j0;
            description = Dia13.y0;
            gifName = Dia13.N0;
            videoName = Dia13.c1;
            secondsText = Dia13.e1;
        } else if (state014[0]) {
            previousText = Dia14.i0;
            title = Dia14.j0;
            description = Dia14.y0;
            gifName = Dia14.N0;
            videoName = Dia14.c1;
            secondsText = Dia14.e1;
        } else if (state015[0]) {
            previousText = Dia15.i0;
            title = Dia15.j0;
            description = Dia15.y0;
            gifName = Dia15.N0;
            videoName = Dia15.c1;
            secondsText = Dia15.e1;
        } else if (state016[0]) {
            previousText = Dia16.i0;
            title = Dia16.j0;
            description = Dia16.y0;
            gifName = Dia16.N0;
            videoName = Dia16.c1;
            secondsText = Dia16.e1;
        } else if (state017[0]) {
            previousText = Dia17.i0;
            title = Dia17.j0;
            description = Dia17.y0;
            gifName = Dia17.N0;
            videoName = Dia17.c1;
            secondsText = Dia17.e1;
        } else if (state018[0]) {
            previousText = Dia18.i0;
            title = Dia18.j0;
            description = Dia18.y0;
            gifName = Dia18.N0;
            videoName = Dia18.c1;
            secondsText = Dia18.e1;
        } else if (state019[0]) {
            previousText = Dia19.i0;
            title = Dia19.j0;
            description = Dia19.y0;
            gifName = Dia19.N0;
            videoName = Dia19.c1;
            secondsText = Dia19.e1;
        } else if (state020[0]) {
            previousText = Dia20.i0;
            title = Dia20.j0;
            description = Dia20.y0;
            gifName = Dia20.N0;
            videoName = Dia20.c1;
            secondsText = Dia20.e1;
        } else if (state021[0]) {
            previousText = Dia21.i0;
            title = Dia21.j0;
            description = Dia21.y0;
            gifName = Dia21.N0;
            videoName = Dia21.c1;
            secondsText = Dia21.e1;
        } else if (state022[0]) {
            previousText = Dia22.i0;
            title = Dia22.j0;
            description = Dia22.y0;
            gifName = Dia22.N0;
            videoName = Dia22.c1;
            secondsText = Dia22.e1;
        } else if (state023[0]) {
            previousText = Dia23.i0;
            title = Dia23.j0;
            description = Dia23.y0;
            gifName = Dia23.N0;
            videoName = Dia23.c1;
            secondsText = Dia23.e1;
        } else if (state024[0]) {
            previousText = Dia24.i0;
            title = Dia24.j0;
            description = Dia24.y0;
            gifName = Dia24.N0;
            videoName = Dia24.c1;
            secondsText = Dia24.e1;
        } else if (state025[0]) {
            previousText = Dia25.i0;
            title = Dia25.j0;
            description = Dia25.y0;
            gifName = Dia25.N0;
            videoName = Dia25.c1;
            secondsText = Dia25.e1;
        } else if (state026[0]) {
            previousText = Dia26.i0;
            title = Dia26.j0;
            description = Dia26.y0;
            gifName = Dia26.N0;
            videoName = Dia26.c1;
            secondsText = Dia26.e1;
        } else if (state027[0]) {
            previousText = Dia27.i0;
            title = Dia27.j0;
            description = Dia27.y0;
            gifName = Dia27.N0;
            videoName = Dia27.c1;
            secondsText = Dia27.e1;
        } else if (state028[0]) {
            previousText = Dia28.i0;
            title = Dia28.j0;
            description = Dia28.y0;
            gifName = Dia28.N0;
            videoName = Dia28.c1;
            secondsText = Dia28.e1;
        }

        // Set title
        TextView t1 = view.findViewById(R.id.titulo);
        t1.setText(title);

        // Set GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifName).into(gifView);

        ImageView noRepeat = view.findViewById(R.id.ejer15);
        noRepeat.setImageResource(R.drawable.ic_ejercicios);
        noRepeat.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not density-independent units, and it is written directly
        // into the existing layout params.
        noRepeat.getLayoutParams().height = 100;

        // These are final copies for the click listener, so the detail screen receives the values
        // chosen at creation time.
        final String ti = title;
        final String de = description;
        final String im = gifName;
        final String v = videoName;
        LinearLayout palabraSolfa = view.findViewById(R.id.info);
        palabraSolfa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                gifView.stopAnimation();
                // Setting paused stops the countdown while the detail screen is open. It only
                // restarts through "continuar".
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", im);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView posture = view.findViewById(R.id.textPausa);
        posture.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException when secondsText is null or not a plain integer, and
        // the view is then never returned.
        seconds = Integer.parseInt(secondsText);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it visually drains in the opposite direction as
        // progress falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // One SpeechHelper is created per view and shared by all listeners and both timers.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // seconds * 1000 is computed in int before widening to long. It overflows above 2147483
        // seconds.
        final long mls = seconds * 1000;

        final ImageView iconPlay = view.findViewById(R.id.pausa);
        iconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The "voz" preference defaults to true, so speech plays unless it has been turned
                // off explicitly.
                if (preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment so the running countdown
                // cancels itself and cannot later call showFragment a second time.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Going back announces previousText, the selected day's text for the previous
                    // step.
                    speaker.speak(previousText);
                }
                showFragment(new ExerciseTimerFragment());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward announces the current title, because the next fragment is the
                // timed exercise itself.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new TimedExerciseFragment());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resuming starts from the last saved tick value. If no tick ever ran, this is 0
                // and the timer finishes almost at once.
                long mls = remainingMillis;
                // The resumed timer's onFinish only switches fragments. It plays no sound and
                // speaks no title, unlike the first timer.
                TickCountdownTimer mCountDownTimer = new TickCountdownTimer(mls, 100) {
                    public void onFinish() {
                        showFragment(new TimedExerciseFragment());
                    }

                    public void onTick(long millisUntilFinished) {
                        // The timer is not kept in a field. Pausing or navigating only sets flags,
                        // and the timer cancels itself on its next tick, within about 100 ms.
                        // Cancelling from a tick also keeps onFinish from running.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full pause on a 0–100 scale.
                            // For example, with seconds = 30 and 15000 ms left, 15000 / 300 = 50.
                            // With seconds = 0 this divides by zero.
                            int p = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(p);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                mCountDownTimer.start();
            }
        });

        TickCountdownTimer mCountDownTimer = new TickCountdownTimer(mls, 100) {

            @Override
            public void onFinish() {
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.play(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress((int) 0);
                showFragment(new TimedExerciseFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Same stop rule as the resumed timer. Setting paused or navigating is the only
                // way the running countdown is halted.
                if (paused || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // This uses the same 0–100 formula as the resumed timer. For example, with 20
                    // s and 4000 ms left, 4000 / 200 = 20.
                    int p = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(p);
                    // The last remaining time is saved on every tick, so "continuar" can restart
                    // from where the countdown stopped.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marking paused here makes any running countdown cancel on its next tick.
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
     * The given fragment replaces whatever is in R.id.content_main. Timers and listeners call
     * this, so it can run after the user has already navigated away.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
