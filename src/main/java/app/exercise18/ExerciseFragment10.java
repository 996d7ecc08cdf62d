package app.exercise18;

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

import app.pause6.ExercisePauseFragment6;
import app.pause6.ExercisePauseFragment7;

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

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragment10 extends Fragment {

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;
    /**
     * This is static, so it holds the last value assigned by any instance. If no day flag matches
     * in a later view, that earlier value is parsed again.
     */
    public static String duration;


    private GifImageView gifImageView;

    private int durationSeconds;

    private SharedPreferences prefs;

    private ProgressBar progressBar;
    private TextView timerText;

    private SpeechHelper speaker = null;

    private boolean paused = false;
    private boolean skipping = false;


    private long remainingMillis = 0;

     /**
      * This runs once the countdown ends without a pause or skip. It empties the bar, plays the
      * optional beep and spoken text, then moves to the pause screen.
      */
     private void onCountdownFinished() {
        progressBar.setProgress(0);

        // The "pito" and "voz" preferences both default to true, so sound and speech are on until
        // they are turned off.
        if (prefs.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());}
        if (prefs.getBoolean("voz", true)) {

            String voicePause = getResources().getString(R.string.pausa);

            // The spoken text joins the pause phrase with voiceText from the chosen day, with no
            // separator between them.
            speaker.speak(voicePause + voiceText);

        };


        Fragment fragment = new ExercisePauseFragment6();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read the day flags of plan 1
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan1", 0);

        // Only dia01 defaults to true, so with no stored flags the first day is picked. Later days
        // are used only when every earlier flag is false.
        boolean[] diaEstado01 = {pref.getBoolean("dia01", true)};
        boolean[] diaEstado02 = {pref.getBoolean("dia02", false)};
        boolean[] diaEstado03 = {pref.getBoolean("dia03", false)};
        boolean[] diaEstado04 = {pref.getBoolean("dia04", false)};
        boolean[] diaEstado05 = {pref.getBoolean("dia05", false)};
        boolean[] diaEstado06 = {pref.getBoolean("dia06", false)};
        boolean[] diaEstado07 = {pref.getBoolean("dia07", false)};
        boolean[] diaEstado08 = {pref.getBoolean("dia08", false)};
        boolean[] diaEstado09 = {pref.getBoolean("dia09", false)};
        boolean[] diaEstado10 = {pref.getBoolean("dia10", false)};
        boolean[] diaEstado11 = {pref.getBoolean("dia11", false)};
        boolean[] diaEstado12 = {pref.getBoolean("dia12", false)};
        boolean[] diaEstado13 = {pref.getBoolean("dia13", false)};
        boolean[] diaEstado14 = {pref.getBoolean("dia14", false)};
        boolean[] diaEstado15 = {pref.getBoolean("dia15", false)};
        boolean[] diaEstado16 = {pref.getBoolean("dia16", false)};
        boolean[] diaEstado17 = {pref.getBoolean("dia17", false)};
        boolean[] diaEstado18 = {pref.getBoolean("dia18", false)};
        boolean[] diaEstado19 = {pref.getBoolean("dia19", false)};
        boolean[] diaEstado20 = {pref.getBoolean("dia20", false)};
        boolean[] diaEstado21 = {pref.getBoolean("dia21", false)};
        boolean[] diaEstado22 = {pref.getBoolean("dia22", false)};
        boolean[] diaEstado23 = {pref.getBoolean("dia23", false)};
        boolean[] diaEstado24 = {pref.getBoolean("dia24", false)};
        boolean[] diaEstado25 = {pref.getBoolean("dia25", false)};
        boolean[] diaEstado26 = {pref.getBoolean("dia26", false)};
        boolean[] diaEstado27 = {pref.getBoolean("dia27", false)};
        boolean[] diaEstado28 = {pref.getBoolean("dia28", false)};

        // Take the exercise data of the first day whose flag is set
            if (diaEstado01[0]) {
                title = Dia01.title;
                description = Dia01.description;
                gifUrl = Dia01.gifUrl;
                videoUrl = Dia01.videoUrl;
                voiceText = Dia01.voiceText;
                duration = Dia01.duration;

            } else if (diaEstado02[0]) {
                title = Dia02.title;
                description = Dia02.description;
                gifUrl = Dia02.gifUrl;
                videoUrl = Dia02.videoUrl;
                voiceText = Dia02.voiceText;
                duration = Dia02.duration;


            } else if (diaEstado03[0]) {
                title = Dia03.title;
                description = Dia03.description;
                gifUrl = Dia03.gifUrl;
                videoUrl = Dia03.videoUrl;
                voiceText = Dia03.voiceText;
                duration = Dia03.duration;
            }

            else if (diaEstado04[0]) {
                title = Dia04.title;
                description = Dia04.description;
                gifUrl = Dia04.gifUrl;
                videoUrl = Dia04.videoUrl;
                voiceText = Dia04.voiceText;
                duration = Dia04.duration;
            }

            else if (diaEstado05[0]) {
                title = Dia05.title;
                description = Dia05.description;
                gifUrl = Dia05.gifUrl;
                videoUrl = Dia05.videoUrl;
                voiceText = Dia05.voiceText;
                duration = Dia05.duration;
            }
            else if (diaEstado06[0]) {
                title = Dia06.title;
                description = Dia06.description;
                gifUrl = Dia06.gifUrl;
                videoUrl = Dia06.videoUrl;
                voiceText = Dia06.voiceText;
                duration = Dia06.duration;
            }

            else if (diaEstado07[0]) {
                title = Dia07.title;
                description = Dia07.description;
                gifUrl = Dia07.gifUrl;
                videoUrl = Dia07.videoUrl;
                voiceText = Dia07.voiceText;
                duration = Dia07.duration;
            }

            else if (diaEstado08[0]) {
                title = Dia08.title;
                description = Dia08.description;
                gifUrl = Dia08.gifUrl;
                videoUrl = Dia08.videoUrl;
                voiceText = Dia08.voiceText;
                duration = Dia08.duration;
            }

            else if (diaEstado09[0]) {
                title = Dia09.title;
                description = Dia09.description;
                gifUrl = Dia09.gifUrl;
                videoUrl = Dia09.videoUrl;
                voiceText = Dia09.voiceText;
                duration = Dia09.duration;
            }

            else if (diaEstado10[0]) {
                title = Dia10.title;
                description = Dia10.description;
                gifUrl = Dia10.gifUrl;
                videoUrl = Dia10.videoUrl;
                voiceText = Dia10.voiceText;
                duration = Dia10.duration;

            } else if (diaEstado11[0]) {
                title = Dia11.title;
                description = Dia11.description;
                gifUrl = Dia11.gifUrl;
                videoUrl = Dia11.videoUrl;
                voiceText = Dia11.voiceText;
                duration = Dia11.duration;
            }

            else if (diaEstado12[0]) {
                title = Dia12.title;
                description = Dia12.description;
                gifUrl = Dia12.gifUrl;
                videoUrl = Dia12.videoUrl;
                voiceText = Dia12.voiceText;
                duration = Dia12.duration;
            }

            else if (diaEstado13[0]) {
                title = Dia13.title;
                description = Dia13.description;
                gifUrl = Dia13.gifUrl;
                videoUrl = Dia13.videoUrl;
                voiceText = Dia13.voiceText;
                duration = Dia13.duration;
            }

            else if (diaEstado14[0]) {
                title = Dia14.title;
                description = Dia14.description;
                gifUrl = Dia14.gifUrl;
                videoUrl = Dia14.videoUrl;
                voiceText = Dia14.voiceText;
                duration = Dia14.duration;
            }

            else if (diaEstado15[0]) {
                title = Dia15.title;
                description = Dia15.description;
                gifUrl = Dia15.gifUrl;
                videoUrl = Dia15.videoUrl;
                voiceText = Dia15.voiceText;
                duration = Dia15.duration;
            }

            else if (diaEstado16[0]) {
                title = Dia16.title;
                description = Dia16.description;
                gifUrl = Dia16.gifUrl;
                videoUrl = Dia16.videoUrl;
                voiceText = Dia16.voiceText;
                duration = Dia16.duration;
            }

            else if (diaEstado17[0]) {
                title = Dia17.title;
                description = Dia17.description;
                gifUrl = Dia17.gifUrl;
                videoUrl = Dia17.videoUrl;
                voiceText = Dia17.voiceText;
                duration = Dia17.duration;
            }

            else if (diaEstado18[0]) {
                title = Dia18.title;
                description = Dia18.description;
                gifUrl = Dia18.gifUrl;
                videoUrl = Dia18.videoUrl;
                voiceText = Dia18.voiceText;
                duration = Dia18.duration;
            }

            else if (diaEstado19[0]) {
                title = Dia19.title;
                description = Dia19.description;
                gifUrl = Dia19.gifUrl;
                videoUrl = Dia19.videoUrl;
                voiceText = Dia19.voiceText;
                duration = Dia19.duration;
            }

            else if (diaEstado20[0]) {
                title = Dia20.title;
                description = Dia20.description;
                gifUrl = Dia20.gifUrl;
                videoUrl = Dia20.videoUrl;
                voiceText = Dia20.voiceText;
                duration = Dia20.duration;
            }

            else if (diaEstado21[0]) {
                title = Dia21.title;
                description = Dia21.description;
                gifUrl = Dia21.gifUrl;
                videoUrl = Dia21.videoUrl;
                voiceText = Dia21.voiceText;
                duration = Dia21.duration;
            }

            else if (diaEstado22[0]) {
                title = Dia22.title;
                description = Dia22.description;
                gifUrl = Dia22.gifUrl;
                videoUrl = Dia22.videoUrl;
                voiceText = Dia22.voiceText;
                duration = Dia22.duration;
            }

            else if (diaEstado23[0]) {
                title = Dia23.title;
                description = Dia23.description;
                gifUrl = Dia23.gifUrl;
                videoUrl = Dia23.videoUrl;
                voiceText = Dia23.voiceText;
                duration = Dia23.duration;
            }

            else if (diaEstado24[0]) {
                title = Dia24.title;
                description = Dia24.description;
                gifUrl = Dia24.gifUrl;
                videoUrl = Dia24.videoUrl;
                voiceText = Dia24.voiceText;
                duration = Dia24.duration;
            }

            else if (diaEstado25[0]) {
                title = Dia25.title;
                description = Dia25.description;
                gifUrl = Dia25.gifUrl;
                videoUrl = Dia25.videoUrl;
                voiceText = Dia25.voiceText;
                duration = Dia25.duration;
            }

            else if (diaEstado26[0]) {
                title = Dia26.title;
                description = Dia26.description;
                gifUrl = Dia26.gifUrl;
                videoUrl = Dia26.videoUrl;
                voiceText = Dia26.voiceText;
                duration = Dia26.duration;
            }

            else if (diaEstado27[0]) {
                title = Dia27.title;
                description = Dia27.description;
                gifUrl = Dia27.gifUrl;
                videoUrl = Dia27.videoUrl;
                voiceText = Dia27.voiceText;
                duration = Dia27.duration;
            }

            else if (diaEstado28[0]) {
                title = Dia28.title;
                description = Dia28.description;
                gifUrl = Dia28.gifUrl;
                videoUrl = Dia28.videoUrl;
                voiceText = Dia28.voiceText;
                duration = Dia28.duration;
            }

        // These final copies are captured by the info click listener, so it sends the values
        // chosen here.
        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        TextView textoTitulo = rootView.findViewById(R.id.titulo);
        textoTitulo.setText(title);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView outView = rootView.findViewById(R.id.ejer5);
        outView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, so its on-screen size depends on the device's screen
        // density.
        outView.getLayoutParams().height=100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The detail screen covers this one. Setting paused lets the running timer cancel
                // itself, so the user resumes with continuar.
                paused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if the chosen day's duration is not a plain
        // integer. That value comes from the static field set above.
        durationSeconds = Integer.parseInt(ExerciseFragment10.duration);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                paused = false;
                skipping = false;

                // Each press starts a separate timer. Pressing while one is running gives two
                // timers updating the same views.
                new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer only stops itself on its next tick, up to 100 ms after a pause
                        // or skip, so the flags are checked on every tick instead of keeping a
                        // handle to cancel.
                        if (paused||skipping)
                            cancel();
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // The value is a percentage of the full duration. For example, with a
                            // 30 second exercise the divisor is 300, so 30000 ms left gives 100
                            // and 15000 ms left gives 50. durationSeconds must be above zero here.
                            int val = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(val);

                            // Only ticks that run update remainingMillis, so a resume picks up
                            // from the last time shown rather than the full duration.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinished();
                    }
                }.start();

                if (prefs.getBoolean("voz", true)) {

                    String voiceContinues = getResources().getString(R.string.sn_weiter);

                    speaker.speak(voiceContinues);

                };

            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {

                    String voiceContinues = getResources().getString(R.string.sn_pause);

                    speaker.speak(voiceContinues);

                };
                // Setting paused lets the running timer stop on its next tick and keeps the time
                // shown as remainingMillis for the next resume.
                paused = true;
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replace, so the running timer cancels on its next
                // tick and does not also move on to the pause screen when it finishes.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String voicePause = getResources().getString(R.string.pausa);



                    // The back button speaks the title, while the forward and finish paths speak
                    // voiceText.
                    speaker.speak(voicePause + title);

                };


                Fragment fragment = new ExercisePauseFragment7();
                replaceFragment(fragment);
            }
        });

        ImageView adelante = rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As with the back button, setting skipping stops the running timer, so only this
                // click replaces the fragment.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String voicePause = getResources().getString(R.string.pausa);

                    speaker.speak(voicePause + voiceText);

                };


                Fragment fragment = new ExercisePauseFragment6();
                replaceFragment(fragment);
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the opposite end as the percentage
        // falls.
        progressBar.setRotation(180f);

        timerText = (TextView) rootView.findViewById(R.id.timer);



        // The speaker is created before the first timer starts, because onFinish and the button
        // handlers call speak on it. Moving this below the timer start would leave it null for
        // early callbacks.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first run uses the whole duration. Each later resume starts a new timer from
        // remainingMillis, because a cancelled timer is not restarted.
        new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or skip cancels before onFinish can run, so onCountdownFinished is not
                // called after the fragment has already been replaced.
                if (paused||skipping)
                    cancel();
                else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same percentage as in the resume timer: the milliseconds left divided by one
                    // hundredth of the total milliseconds, so the bar runs from 100 down to 0.
                    int val = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(val);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinished();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

      gifImageView.stopAnimation();
        // Setting paused here makes the running countdown cancel on its next tick, so it resumes
        // only through continuar.
        paused=true;
    }


    @Override
    public void onStart() {
        super.onStart();

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * The new fragment replaces whatever is in content_main, including this one. After that, this
     * fragment's timers find skipping or paused set, or still fire onFinish.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
