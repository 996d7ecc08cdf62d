package app.exercise27;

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

import com.bumptech.glide.Glide;
import app.pause11.ExercisePauseFragment;
import app.pause11.PauseExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment2 extends Fragment {


    String title, description, gifUrl,videoUrl,speechText;
    /**
     * This is static, so it is shared by every instance and keeps the last day loaded after this
     * fragment is gone.
     */
    public static String duration;
    private GifImageView gifView;
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private boolean skipped = false;
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Day flags are read from the "EstPlan3" store, while the sound and voice switches are
        // read from the default preferences further down.
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        final boolean[] day01 = {pref.getBoolean("dia01", true)};
        final boolean[] day02 = {pref.getBoolean("dia02", false)};
        final boolean[] day03 = {pref.getBoolean("dia03", false)};
        final boolean[] day04 = {pref.getBoolean("dia04", false)};
        final boolean[] day05 = {pref.getBoolean("dia05", false)};
        final boolean[] day06 = {pref.getBoolean("dia06", false)};
        final boolean[] day07 = {pref.getBoolean("dia07", false)};
        final boolean[] day08 = {pref.getBoolean("dia08", false)};
        final boolean[] day09 = {pref.getBoolean("dia09", false)};
        final boolean[] day10 = {pref.getBoolean("dia10", false)};
        final boolean[] day11 = {pref.getBoolean("dia11", false)};
        final boolean[] day12 = {pref.getBoolean("dia12", false)};
        final boolean[] day13 = {pref.getBoolean("dia13", false)};
        final boolean[] day14 = {pref.getBoolean("dia14", false)};
        final boolean[] day15 = {pref.getBoolean("dia15", false)};
        final boolean[] day16 = {pref.getBoolean("dia16", false)};
        final boolean[] day17 = {pref.getBoolean("dia17", false)};
        final boolean[] day18 = {pref.getBoolean("dia18", false)};
        final boolean[] day19 = {pref.getBoolean("dia19", false)};
        final boolean[] day20 = {pref.getBoolean("dia20", false)};
        final boolean[] day21 = {pref.getBoolean("dia21", false)};
        final boolean[] day22 = {pref.getBoolean("dia22", false)};
        final boolean[] day23 = {pref.getBoolean("dia23", false)};
        final boolean[] day24 = {pref.getBoolean("dia24", false)};
        final boolean[] day25 = {pref.getBoolean("dia25", false)};
        final boolean[] day26 = {pref.getBoolean("dia26", false)};
        final boolean[] day27 = {pref.getBoolean("dia27", false)};
        final boolean[] day28 = {pref.getBoolean("dia28", false)};



        // The first day flag that is true wins, so later days are only reached when every earlier
        // flag is false. Because "dia01" defaults to true, a store with no saved flags always
        // selects day 1. If every flag is false, these fields keep their previous values and
        // duration may stay null.
        if (day01[0]) {
            title = Dia01.e0;
            description = Dia01.t0;
            gifUrl = Dia01.I0;
            videoUrl=Dia01.X0;
            speechText=Dia01.f0;
            duration = Dia01.d1;

        } else if (day02[0]) {

            title = Dia02.e0;
            description = Dia02.t0;
            gifUrl = Dia02.I0;
            videoUrl=Dia02.X0;
            speechText=Dia02.f0;
            duration = Dia02.d1;

        } else if (day03[0]) {

            title = Dia03.e0;
            description = Dia03.t0;
            gifUrl = Dia03.I0;
            videoUrl=Dia03.X0;
            speechText=Dia03.f0;
            duration = Dia03.d1;

        } else if (day04[0]) {

            title = Dia04.e0;
            description = Dia04.t0;
            gifUrl = Dia04.I0;
            videoUrl=Dia04.X0;
            speechText=Dia04.f0;
            duration = Dia04.d1;

        } else if (day05[0]) {

            title = Dia05.e0;
            description = Dia05.t0;
            gifUrl = Dia05.I0;
            videoUrl=Dia05.X0;
            duration = Dia05.d1;
            speechText=Dia05.f0;
        } else if (day06[0]) {

            title = Dia06.e0;
            description = Dia06.t0;
            gifUrl = Dia06.I0;
            videoUrl=Dia06.X0;
            duration = Dia06.d1;
            speechText=Dia06.f0;
        } else if (day07[0]) {

            title = Dia07.e0;
            description = Dia07.t0;
            gifUrl = Dia07.I0;
            videoUrl=Dia07.X0;
            duration = Dia07.d1;
            speechText=Dia07.f0;
        } else if (day08[0]) {

            title = Dia08.e0;
            description = Dia08.t0;
            gifUrl = Dia08.I0;
            videoUrl=Dia08.X0;
            duration = Dia08.d1;
            speechText=Dia08.f0;
        } else if (day09[0]) {

            title = Dia09.e0;
            description = Dia09.t0;
            gifUrl = Dia09.I0;
            videoUrl=Dia09.X0;
            duration = Dia09.d1;
            speechText=Dia09.f0;
        } else if (day10[0]) {

            title = Dia10.e0;
            description = Dia10.t0;
            gifUrl = Dia10.I0;
            videoUrl=Dia10.X0;
            duration = Dia10.d1;
            speechText=Dia10.f0;
        } else if (day11[0]) {

            title = Dia11.e0;
            description = Dia11.t0;
            gifUrl = Dia11.I0;
            videoUrl=Dia11.X0;
            duration = Dia11.d1;
            speechText=Dia11.f0;
        } else if (day12[0]) {

            title = Dia12.e0;
            description = Dia12.t0;
            gifUrl = Dia12.I0;
            videoUrl=Dia12.X0;
            duration = Dia12.d1;
            speechText=Dia12.f0;
        } else if (day13[0]) {

            title = Dia13.e0;
            description = Dia13.t0;
            gifUrl = Dia13.I0;
            videoUrl=Dia13.X0;
            duration = Dia13.d1;
            speechText=Dia13.f0;
        } else if (day14[0]) {

            title = Dia14.e0;
            description = Dia14.t0;
            gifUrl = Dia14.I0;
            videoUrl=Dia14.X0;
            duration = Dia14.d1;
            speechText=Dia14.f0;
        } else if (day15[0]) {

            title = Dia15.e0;
            description = Dia15.t0;
            gifUrl = Dia15.I0;
            videoUrl=Dia15.X0;
            duration = Dia15.d1;
            speechText=Dia15.f0;
        } else if (day16[0]) {

            title = Dia16.e0;
            description = Dia16.t0;
            gifUrl = Dia16.I0;
            videoUrl=Dia16.X0;
            duration = Dia16.d1;
            speechText=Dia16.f0;
        } else if (day17[0]) {

            title = Dia17.e0;
            description = Dia17.t0;
            gifUrl = Dia17.I0;
            videoUrl=Dia17.X0;
            duration = Dia17.d1;
            speechText=Dia17.f0;
        } else if (day18[0]) {

            title = Dia18.e0;
            description = Dia18.t0;
            gifUrl = Dia18.I0;
            videoUrl=Dia18.X0;
            duration = Dia18.d1;
            speechText=Dia18.f0;
        } else if (day19[0]) {

            title = Dia19.e0;
            description = Dia19.t0;
            gifUrl = Dia19.I0;
            videoUrl=Dia19.X0;
            duration = Dia19.d1;
            speechText=Dia19.f0;
        } else if (day20[0]) {

            title = Dia20.e0;
            description = Dia20.t0;
            gifUrl = Dia20.I0;
            videoUrl=Dia20.X0;
            duration = Dia20.d1;
            speechText=Dia20.f0;
        } else if (day21[0]) {

            title = Dia21.e0;
            description = Dia21.t0;
            gifUrl = Dia21.I0;
            videoUrl=Dia21.X0;
            duration = Dia21.d1;
            speechText=Dia21.f0;
        } else if (day22[0]) {

            title = Dia22.e0;
            description = Dia22.t0;
            gifUrl = Dia22.I0;
            videoUrl=Dia22.X0;
            duration = Dia22.d1;
            speechText=Dia22.f0;
        } else if (day23[0]) {

            title = Dia23.e0;
            description = Dia23.t0;
            gifUrl = Dia23.I0;
            videoUrl=Dia23.X0;
            duration = Dia23.d1;
            speechText=Dia23.f0;
        } else if (day24[0]) {

            title = Dia24.e0;
            description = Dia24.t0;
            gifUrl = Dia24.I0;
            videoUrl=Dia24.X0;
            duration = Dia24.d1;
            speechText=Dia24.f0;
        } else if (day25[0]) {

            title = Dia25.e0;
            description = Dia25.t0;
            gifUrl = Dia25.I0;
            videoUrl=Dia25.X0;
            duration = Dia25.d1;
            speechText=Dia25.f0;
        } else if (day26[0]) {

            title = Dia26.e0;
            description = Dia26.t0;
            gifUrl = Dia26.I0;
            videoUrl=Dia26.X0;
            duration = Dia26.d1;
            speechText=Dia26.f0;
        } else if (day27[0]) {

            title = Dia27.e0;
            description = Dia27.t0;
            gifUrl = Dia27.I0;
            videoUrl=Dia27.X0;
            duration = Dia27.d1;
            speechText=Dia27.f0;
        } else if (day28[0]) {

            title = Dia28.e0;
            description = Dia28.t0;
            gifUrl = Dia28.I0;
            videoUrl=Dia28.X0;
            duration = Dia28.d1;
            speechText=Dia28.f0;

        }

        TextView titleText = rootView.findViewById(R.id.titulo);
        titleText.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These final copies let the click listener below capture the values that were current
        // when the view was built.
        final String titleValue=title;
        final String descriptionValue=description;
        final String gifValue= gifUrl;
        final String videoValue=videoUrl;



        ImageView Tool=rootView.findViewById(R.id.ejer10);
        Tool.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not density-independent units.
        Tool.getLayoutParams().height = 100;
        LinearLayout Info=rootView.findViewById(R.id.info);

        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown the same way the pause button
                // does. The user has to press continue to resume it.
                paused = true;
                Intent iOpen = new Intent(getContext(), DetailActCls.class);
                iOpen.putExtra("titulo", titleValue);
                iOpen.putExtra("desc", descriptionValue);
                iOpen.putExtra("gif", gifValue);
                iOpen.putExtra("video", videoValue);
                startActivity(iOpen);
            }


        });

//STARTING TO COUNTDOWN!


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration must hold a whole number of seconds. A null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException while the view is being built.
        durationSeconds = Integer.parseInt(duration);
        ImageView contbtn = rootView.findViewById(R.id.continuar);
        contbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                skipped = false;

                // This starts a fresh timer from the time saved by the last tick of the previous
                // one. remainingMillis starts at 0, so if it was never updated, this timer has no
                // time left.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A running timer cannot be paused, so it cancels itself on its next tick
                        // once either flag is set, up to 100 ms later. Resuming starts a new timer
                        // from remainingMillis.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }

                        long secondsRemaining = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsRemaining));
                        // Progress is the share of time left, on a 0 to 100 scale. For example,
                        // with durationSeconds = 30 and 15000 ms left, 15000 / (30 * 10) = 50. A
                        // full run gives 100. Integer division rounds down.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // The saved time is what the continue button resumes from. It is only
                        // updated on ticks that run, so a paused timer keeps the value from its
                        // last tick.
                        remainingMillis = millisUntilFinished;


                    }

                    @Override
                    public void onFinish() {

                        onTimerFinished();
                    }
                };
                timer.start();
                // Each voice prompt is spoken only when "voz" is on, and it defaults to on when
                // the preference has never been set.
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.sn_weiter);
                    speaker.speak(schoen);

                }
            }
        });
        ImageView playbtn = rootView.findViewById(R.id.pausa);
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.sn_pause);
                    speaker.speak(schoen);

                }

                // Only the flag is set. The running timer stops itself on its next tick, and
                // remainingMillis keeps the time left for the continue button.
                paused = true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes whichever timer is running cancel itself on its next
                // tick before the fragment is replaced.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.pausa);
                    // The spoken text for going back ends with the exercise title.
                    schoen = schoen + title;
                    speaker.speak(schoen);
                }

                PauseExerciseFragment fragment_pause = new PauseExerciseFragment();
                replaceFragment(fragment_pause);

            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.pausa);
                    // The spoken text for going forward ends with speechText, the same text spoken
                    // when the timer runs out.
                    schoen = schoen + speechText;
                    speaker.speak(schoen);
                }


                ExercisePauseFragment fragment_pause = new ExercisePauseFragment();
                replaceFragment(fragment_pause);

            }
        });


        // progressBar and timerText are looked up before the timer starts, because its onTick
        // writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains from the opposite side as the value falls
        // from 100 to 0.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // The speaker is created here, after the listeners are set up but before any of them can
        // fire. The click handlers and onTimerFinished all rely on it being non-null by then.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // This timer runs automatically when the view is built, for the full duration, ticking
        // every 100 ms.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                long secondsRemaining = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsRemaining));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;


            }

            @Override
            public void onFinish() {

                onTimerFinished();
            }
        };
        timer.start();


        return rootView;
    }



    /**
     * This runs when a countdown reaches zero without being cancelled. It clears the bar and then
     * moves to the pause screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        // The alert sound follows "pito", which also defaults to on.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String saw = getResources().getString(R.string.pausa);
            saw = saw + speechText;
            speaker.speak(saw);
        }
        ExercisePauseFragment fragment_pause = new ExercisePauseFragment();
        replaceFragment(fragment_pause);
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marking the countdown paused here means a timer still running cancels itself on its next
        // tick.
        paused= true;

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
     * The given fragment takes the place of whatever is shown in R.id.content_main.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragTransaction = getParentFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.content_main, fragment);
        fragTransaction.commit();
    }


}
