/*
 * Shows a timed rest screen between exercises. It picks the first flagged day among dia01 to dia28
 * in the "EstPlan5" preferences and copies that day's title, description, GIF, video, spoken cue
 * and rest length into fields. It then runs a countdown that drives a progress bar and a seconds
 * label, and when the countdown ends it replaces itself with ExerciseClassFragment in
 * R.id.content_main. The pause icon, the info panel and onPause only set the paused flag, which
 * the running timer reads on its next tick before cancelling itself. The continue icon builds a
 * fresh timer from remainingMillis. Spoken cues follow the "voz" default preference and the end
 * alert follows "pito"; both count as on when unset.
 */
package app.pause13;

import android.content.Context;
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

import app.exercise36.ExerciseClassFragment;
import app.exercise36.ExerciseFragment2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * All state lives in instance fields that the click listeners and both timer variants read and
 * write, so every callback sees the latest paused, navigating and remainingMillis values.
 * Everything runs on the fragment's thread, so no locking is involved.
 */
public class ExercisePauseFragment2 extends Fragment {
    /**
     * Static, so the value outlives this fragment and is shared with every instance and any other
     * class. If no day flag matches in a later onCreateView, the value left by an earlier run is
     * what gets parsed.
     */
    public static String durationText;
    String gifUrl, videoUrl, title, description, leftSpeech;
    /**
     * Rest length in whole seconds, parsed from durationText. It sets the first timer's length and
     * is the divisor base for the progress percentage.
     */
    private int pauseSeconds;

    private ProgressBar progressBar;
    private TextView timerText;

    private GifImageView gifView;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Timers cancel
     * themselves on a tick where it is true, and onFinish does nothing while it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private SpeechHelper speaker = null;
    /**
     * Set by left and right so that a timer still running cannot also replace the content after
     * the user has already navigated away.
     */
    private boolean navigating = false;
    /**
     * Last millisLeft seen by a tick, so continue resumes from at most about 100 ms later than the
     * real stop point. It stays 0 until the first tick, so continue before any tick starts a
     * zero-length timer.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The flags are read here on every view creation, so the chosen day follows whatever the
        // plan screens last stored.
        SharedPreferences prefDias = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so a fresh install with no stored flags lands on day one.
        // If dia01 is stored false and no other flag is true, no branch below runs, and title,
        // description, gifUrl and videoUrl stay null.
        boolean dia01 = prefDias.getBoolean("dia01", true);
        boolean dia02 = prefDias.getBoolean("dia02", false);
        boolean dia03 = prefDias.getBoolean("dia03", false);
        boolean dia04 = prefDias.getBoolean("dia04", false);
        boolean dia05 = prefDias.getBoolean("dia05", false);
        boolean dia06 = prefDias.getBoolean("dia06", false);
        boolean dia07 = prefDias.getBoolean("dia07", false);
        boolean dia08 = prefDias.getBoolean("dia08", false);
        boolean dia09 = prefDias.getBoolean("dia09", false);
        boolean dia10 = prefDias.getBoolean("dia10", false);
        boolean dia11 = prefDias.getBoolean("dia11", false);
        boolean dia12 = prefDias.getBoolean("dia12", false);
        boolean dia13 = prefDias.getBoolean("dia13", false);
        boolean dia14 = prefDias.getBoolean("dia14", false);
        boolean dia15 = prefDias.getBoolean("dia15", false);
        boolean dia16 = prefDias.getBoolean("dia16", false);
        boolean dia17 = prefDias.getBoolean("dia17", false);
        boolean dia18 = prefDias.getBoolean("dia18", false);
        boolean dia19 = prefDias.getBoolean("dia19", false);
        boolean dia20 = prefDias.getBoolean("dia20", false);
        boolean dia21 = prefDias.getBoolean("dia21", false);
        boolean dia22 = prefDias.getBoolean("dia22", false);
        boolean dia23 = prefDias.getBoolean("dia23", false);
        boolean dia24 = prefDias.getBoolean("dia24", false);
        boolean dia25 = prefDias.getBoolean("dia25", false);
        boolean dia26 = prefDias.getBoolean("dia26", false);
        boolean dia27 = prefDias.getBoolean("dia27", false);
        boolean dia28 = prefDias.getBoolean("dia28", false);

        // Take the exercise data of the first active day of the plan
        if(dia01){

            leftSpeech = Dia01.exerciseTitle10;
            title = Dia01.exerciseTitle11;
            description = Dia01.exerciseDesc11;
            gifUrl = Dia01.exerciseGif11;
            videoUrl =  Dia01.exerciseVideo11;
            // The rest length comes from the same day class as the exercise data. It must be a
            // decimal integer string, because Integer.parseInt further down throws
            // NumberFormatException otherwise.
            durationText = Dia01.restSeconds;
        }else if(dia02){

            // The day classes name their fields differently, so each branch spells out its own
            // member names instead of sharing one loop.
            leftSpeech = Dia02.title10;
            title = Dia02.title11;
            description = Dia02.desc11;
            gifUrl = Dia02.gif11;
            videoUrl =  Dia02.video11;
            durationText = Dia02.restSecs;
        }else if(dia03){

            leftSpeech = Dia03.title10;
            title = Dia03.title11;
            description = Dia03.desc11;
            gifUrl = Dia03.gif11;
            videoUrl =  Dia03.video11;
            durationText = Dia03.restSeconds;
        }else if(dia04){

            leftSpeech = Dia04.Exercise10Title;
            title = Dia04.Exercise11Title;
            description = Dia04.Exercise11Desc;
            gifUrl = Dia04.Exercise11Gif;
            videoUrl =  Dia04.Exercise11Video;
            durationText = Dia04.restSeconds;
        }else if(dia05){

            leftSpeech = Dia05.exerciseTitle10;
            title = Dia05.exerciseTitle11;
            description = Dia05.exerciseDesc11;
            gifUrl = Dia05.exerciseGif11;
            videoUrl =  Dia05.exerciseVideo11;
            durationText = Dia05.restSeconds;
        }else if(dia06){

            leftSpeech = Dia06.titleEx10;
            title = Dia06.titleEx11;
            description = Dia06.descEx11;
            gifUrl = Dia06.gifEx11;
            videoUrl =  Dia06.videoEx11;
            durationText = Dia06.restSeconds;
        }else if(dia07){

            leftSpeech = Dia07.exercise10Title;
            title = Dia07.exercise11Title;
            description = Dia07.exercise11Desc;
            gifUrl = Dia07.exercise11Gif;
            videoUrl =  Dia07.exercise11Video;
            durationText = Dia07.restSeconds;
        }else if(dia08){

            leftSpeech = Dia08.title10;
            title = Dia08.title11;
            description = Dia08.desc11;
            gifUrl = Dia08.gif11;
            videoUrl =  Dia08.video11;
            durationText = Dia08.restSeconds;
        }else if(dia09){

            leftSpeech = Dia09.exerciseTitle10;
            title = Dia09.exerciseTitle11;
            description = Dia09.exerciseDesc11;
            gifUrl = Dia09.exerciseGif11;
            videoUrl =  Dia09.exerciseVideo11;
            durationText = Dia09.restSeconds;
        }else if(dia10){

            leftSpeech = Dia10.exercise10Title;
            title = Dia10.exercise11Title;
            description = Dia10.exercise11Desc;
            gifUrl = Dia10.exercise11Gif;
            videoUrl =  Dia10.exercise11Video;
            durationText = Dia10.restSecs;
        }else if(dia11){

            leftSpeech = Dia11.exercise10Title;
            title = Dia11.exercise11Title;
            description = Dia11.exercise11Desc;
            gifUrl = Dia11.exercise11Gif;
            videoUrl =  Dia11.exercise11Video;
            durationText = Dia11.restSecs;
        }else if(dia12){

            leftSpeech = Dia12.exerciseTitle10;
            title = Dia12.exerciseTitle11;
            description = Dia12.exerciseDesc11;
            gifUrl = Dia12.exerciseGif11;
            videoUrl =  Dia12.exerciseVideo11;
            durationText = Dia12.restSecs;
        }else if(dia13){

            leftSpeech = Dia13.exerciseTitle10;
            title = Dia13.exerciseTitle11;
            description = Dia13.exerciseDesc11;
            gifUrl = Dia13.exerciseGif11;
            videoUrl =  Dia13.exerciseVideo11;
            durationText = Dia13.restSeconds;
        }else if(dia14){

            leftSpeech = Dia14.title10;
            title = Dia14.title11;
            description = Dia14.desc11;
            gifUrl = Dia14.gif11;
            videoUrl =  Dia14.video11;
            durationText = Dia14.secondsRest;
        }else if(dia15){

            leftSpeech = Dia15.exerciseTitle10;
            title = Dia15.exerciseTitle11;
            description = Dia15.exerciseDesc11;
            gifUrl = Dia15.exerciseGif11;
            videoUrl =  Dia15.exerciseVideo11;
            durationText = Dia15.restSeconds;
        }else if(dia16){

            leftSpeech = Dia16.title10;
            title = Dia16.title11;
            description = Dia16.desc11;
            gifUrl = Dia16.gif11;
            videoUrl =  Dia16.video11;
            durationText = Dia16.restSecs;
        }else if(dia17){

            leftSpeech = Dia17.exercise10Title;
            title = Dia17.exercise11Title;
            description = Dia17.exercise11Desc;
            gifUrl = Dia17.exercise11Gif;
            videoUrl =  Dia17.exercise11Video;
            durationText = Dia17.restSeconds;
        }else if(dia18){

            leftSpeech = Dia18.exerciseTitle10;
            title = Dia18.exerciseTitle11;
            description = Dia18.exerciseDesc11;
            gifUrl = Dia18.exerciseGif11;
            videoUrl =  Dia18.exerciseVideo11;
            durationText = Dia18.restSeconds;
        }else if(dia19){

            leftSpeech = Dia19.exerciseTitle10;
            title = Dia19.exerciseTitle11;
            description = Dia19.exerciseDesc11;
            gifUrl = Dia19.exerciseGif11;
            videoUrl =  Dia19.exerciseVideo11;
            durationText = Dia19.restSeconds;
        }else if(dia20){

            leftSpeech = Dia20.title10;
            title = Dia20.title11;
            description = Dia20.desc11;
            gifUrl = Dia20.gifUrl11;
            videoUrl =  Dia20.videoUrl11;
            durationText = Dia20.restSeconds;
        }else if(dia21){

            leftSpeech = Dia21.ex10Title;
            title = Dia21.ex11Title;
            description = Dia21.ex11Description;
            gifUrl = Dia21.ex11GifUrl;
            videoUrl =  Dia21.ex11VideoUrl;
            durationText = Dia21.restSeconds;
        }else if(dia22){

            leftSpeech = Dia22.title10;
            title = Dia22.title11;
            description = Dia22.desc11;
            gifUrl = Dia22.gif11;
            videoUrl =  Dia22.video11;
            durationText = Dia22.restSeconds;
        }else if(dia23){

            leftSpeech = Dia23.exerciseTitle10;
            title = Dia23.exerciseTitle11;
            description = Dia23.exerciseDesc11;
            gifUrl = Dia23.gifUrl11;
            videoUrl =  Dia23.videoUrl11;
            durationText = Dia23.restSecs;
        }else if(dia24){

            leftSpeech = Dia24.exercise10Title;
            title = Dia24.exercise11Title;
            description = Dia24.exercise11Desc;
            gifUrl = Dia24.exercise11Gif;
            videoUrl =  Dia24.exercise11Video;
            durationText = Dia24.secondsRest;
        }else if(dia25){

            leftSpeech = Dia25.exerciseTitle10;
            title = Dia25.exerciseTitle11;
            description = Dia25.exerciseDesc11;
            gifUrl = Dia25.exerciseGif11;
            videoUrl =  Dia25.exerciseVideo11;
            durationText = Dia25.restSeconds;
        }else if(dia26){

            leftSpeech = Dia26.exerciseTitle10;
            title = Dia26.exerciseTitle11;
            description = Dia26.exerciseDesc11;
            gifUrl = Dia26.exerciseGif11;
            videoUrl =  Dia26.exerciseVideo11;
            durationText = Dia26.restSeconds;
        }else if(dia27){

            leftSpeech = Dia27.exerciseTitle10;
            title = Dia27.exerciseTitle11;
            description = Dia27.exerciseDesc11;
            gifUrl = Dia27.exerciseGif11;
            videoUrl =  Dia27.exerciseVideo11;
            durationText = Dia27.restSeconds;
        }else if(dia28){

            leftSpeech = Dia28.exerciseTitle10;
            title = Dia28.exerciseTitle11;
            description = Dia28.exerciseDesc11;
            gifUrl = Dia28.exerciseGif11;
            videoUrl =  Dia28.exerciseVideo11;
            durationText = Dia28.restSeconds;
        }

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the URL in the background and binds the request to this fragment's
        // lifecycle. A null URL simply leaves the view without an image.
        Glide.with(ExercisePauseFragment2.this).load(gifUrl).into(gifView);


        ImageView ejer = (ImageView)view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this fixed height of 100 looks different in size across
        // screen densities.
        ejer.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // These locals snapshot the fields at this point, so the info panel always sends the
        // values chosen for this view.
        String localTitle = title;
        String localDesc = description;
        String localGif = gifUrl;
        String localVideo = videoUrl;

        // Tapping the info panel stops the GIF and sets paused, so the countdown stops on its next
        // tick. The user must tap continue after returning from the detail screen.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;

                // DetailActCls reads the exercise data from the "titulo", "desc", "gif" and
                // "video" extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",localTitle);
                intent.putExtra("desc",localDesc);
                intent.putExtra("gif",localGif);
                intent.putExtra("video",localVideo);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // The "voz" and "pito" switches come from the app-wide default preferences, not from the
        // "EstPlan5" file used for the day flags.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric or null durationText throws here, before any timer exists.
        pauseSeconds = Integer.parseInt(durationText);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotating by 180 degrees makes the bar drain from the other side as the progress value
        // falls from 100 toward 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // The speaker is set up once per view, and every spoken cue below goes through this
        // instance.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiply happens in int and is widened to long afterwards, so 30 seconds gives 30000
        // ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only flags the timer; the timer stops itself on its next tick and keeps
        // remainingMillis so continue can resume from there.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // "voz" defaults to true, so the cue is spoken unless the user has turned it off.
                if(prefs.getBoolean("voz", true) == true) {
                    String snPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(snPausa);
                }
            }
        });

        int ic_left = R.id.left;

        ImageView left = (ImageView)view.findViewById(ic_left);
        // The left icon goes back to ExerciseFragment2 and speaks leftSpeech. Setting both flags
        // first keeps the timer from firing its own replacement.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(leftSpeech);
                }

                replaceContent(new ExerciseFragment2());
            }
        });

        int ic_right = R.id.right;

        ImageView right = (ImageView) view.findViewById(ic_right);
        // The right icon skips the rest of the countdown and moves straight to
        // ExerciseClassFragment, speaking the title first.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(title);
                }

                replaceContent(new ExerciseClassFragment());
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        // Continue clears both flags before the new timer starts. Otherwise that timer's first
        // tick would see paused and cancel at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getBoolean("voz", true) == true) {
                    String snContinuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(snContinuar);
                }

                gifView.startAnimation();

                paused = false;
                navigating = false;

                // Resume the countdown from where it was stopped
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100L) {

                    @Override
                    public void onTick(long millisLeft) {

                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisLeft / 1000));
                        // Same percentage formula as the first timer, still based on the full
                        // pauseSeconds, so a resumed bar keeps its place instead of refilling.
                        int progress = (int) (millisLeft / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisLeft;
                    }


                    // Unlike the first timer's finish, this one plays no alert, speaks nothing and
                    // does not reset the bar before replacing the content.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceContent(new ExerciseClassFragment());

                    }
                };
                // Cancelling the old timer before swapping keeps only one timer writing to the
                // label, the bar and remainingMillis. Pressing continue while the countdown is
                // running restarts it from the last recorded tick.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // The countdown field belongs to the fragment instance and survives its view being
        // rebuilt, so a timer from an earlier onCreateView on this instance is stopped here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new TickCountdownTimer(totalMillis, 100L) {

            @Override
            public void onTick(long millisLeft) {

                // Only continue stops a timer from outside here. Pausing or navigating only sets a
                // flag, and the running timer cancels itself on its next tick, at most 100 ms
                // later. Its last remainingMillis value is kept so the pause can be resumed.
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Integer division drops the fraction, so 29950 ms shows "29".
                timerText.setText(String.valueOf(millisLeft / 1000));
                // This gives the percentage of the rest time still left. For example, with
                // pauseSeconds 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                // A pauseSeconds of 0 makes the divisor 0.
                int progress = (int) (millisLeft / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                // This is recorded only on ticks that passed the flag check, so it always holds
                // the value of the last tick that was shown.
                remainingMillis = millisLeft;
            }


            @Override
            public void onFinish() {

                // The flag check stops a finish that lands after a pause or navigation from moving
                // on a second time.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless the user has turned it off.
                if(prefs.getBoolean("pito", true) == true) {
                    AlertSound.playAlert(getContext());
                }

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(title);
                }

                // The last tick may stop above zero, so the bar is set empty explicitly before the
                // screen changes.
                progressBar.setProgress(0);

                replaceContent(new ExerciseClassFragment());
            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
     * The parent manager swaps the fragment in R.id.content_main without adding to the back stack.
     * commit() schedules the change rather than applying it immediately.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
