/*
 * Runs a rest countdown shown between two exercises. It chooses which of 28 classes (Dia01 to
 * Dia28) supplies its texts, media links and duration from the first true flag in the "EstPlan4"
 * preferences. onCreateView fills the fields, starts a timer that ticks every 100 ms, and wires
 * the pause, continue, left, right and info buttons. The timer, the buttons and the lifecycle
 * callbacks share the cancelado, navegando, lastRemaining and countdown fields: a raised flag
 * makes the running timer cancel itself, and continue builds a new timer from lastRemaining. The
 * left button opens ExerciseTimerFragment3, while the right button and a finished countdown open
 * ExerciseFragment10 through navigateTo.
 */
package app.pause12;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise31.ExerciseFragment10;
import app.exercise31.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.bumptech.glide.Glide;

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

public class PauseExerciseFragment extends Fragment {

    /**
     * Assigned in onCreateView before any timer starts, and read again at each event, so a change
     * to "pito" or "voz" applies from the next beep or speech on.
     */
    private SharedPreferences preferences;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set only by the Dia chain in onCreateView; if no flag is true, none of these is assigned and
     * each keeps its prior value, which is null on a fresh instance.
     */
    String videoUrl, instruction, title, description, gifUrl;

    private int durationSeconds;
    /**
     * Static, so it is shared by every instance and readable from other classes; it holds the
     * chosen class's rest time as text until it is parsed into durationSeconds.
     */
    public static String durationText;
    private SpeechHelper tts = null;
    /**
     * Raised by pause, info, onPause, left and right, and cleared only by continue; while it is
     * true, ticks cancel the timer and onFinish returns without navigating.
     */
    private boolean cancelado = false;
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting a
     * replacement.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by left and right, and cleared by continue; it keeps a finishing timer from
     * navigating a second time after a button has already navigated.
     */
    private boolean navegando = false;
    /**
     * Last remaining time seen by a live tick, in milliseconds; continue restarts from it, so a
     * pause resumes where the display stopped.
     */
    private long lastRemaining = 0;
    /**
     * Assigned in onCreateView; onStart, onPause and onStop use it, which relies on the view
     * having been created before those callbacks run.
     */
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // A private preferences file with one boolean per day under the keys dia01 to dia28.
        SharedPreferences int2Prefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with nothing stored the first branch runs; because the
        // chain tests in order, a true dia01 also overrides every later flag.
        boolean[] inicia01 = {int2Prefs.getBoolean("dia01", true)};
        boolean[] inicia02 = {int2Prefs.getBoolean("dia02", false)};
        boolean[] inicia03 = {int2Prefs.getBoolean("dia03", false)};
        boolean[] inicia04 = {int2Prefs.getBoolean("dia04", false)};
        boolean[] inicia05 = {int2Prefs.getBoolean("dia05", false)};
        boolean[] inicia06 = {int2Prefs.getBoolean("dia06", false)};
        boolean[] inicia07 = {int2Prefs.getBoolean("dia07", false)};
        boolean[] inicia08 = {int2Prefs.getBoolean("dia08", false)};
        boolean[] inicia09 = {int2Prefs.getBoolean("dia09", false)};
        boolean[] inicia10 = {int2Prefs.getBoolean("dia10", false)};
        boolean[] inicia11 = {int2Prefs.getBoolean("dia11", false)};
        boolean[] inicia12 = {int2Prefs.getBoolean("dia12", false)};
        boolean[] inicia13 = {int2Prefs.getBoolean("dia13", false)};
        boolean[] inicia14 = {int2Prefs.getBoolean("dia14", false)};
        boolean[] inicia15 = {int2Prefs.getBoolean("dia15", false)};
        boolean[] inicia16 = {int2Prefs.getBoolean("dia16", false)};
        boolean[] inicia17 = {int2Prefs.getBoolean("dia17", false)};
        boolean[] inicia18 = {int2Prefs.getBoolean("dia18", false)};
        boolean[] inicia19 = {int2Prefs.getBoolean("dia19", false)};
        boolean[] inicia20 = {int2Prefs.getBoolean("dia20", false)};
        boolean[] inicia21 = {int2Prefs.getBoolean("dia21", false)};
        boolean[] inicia22 = {int2Prefs.getBoolean("dia22", false)};
        boolean[] inicia23 = {int2Prefs.getBoolean("dia23", false)};
        boolean[] inicia24 = {int2Prefs.getBoolean("dia24", false)};
        boolean[] inicia25 = {int2Prefs.getBoolean("dia25", false)};
        boolean[] inicia26 = {int2Prefs.getBoolean("dia26", false)};
        boolean[] inicia27 = {int2Prefs.getBoolean("dia27", false)};
        boolean[] inicia28 = {int2Prefs.getBoolean("dia28", false)};

        // The first true flag wins. For example, with dia01 and dia02 false and both dia03 and
        // dia05 true, the values come from Dia03.
        if (inicia01[0]) {

            // Within each branch, instruction comes from the class's seventh-numbered title and is
            // spoken by the left button; the eighth-numbered fields fill title, description, gif
            // and video.
            instruction = Dia01.exercise7Title;
            title = Dia01.exercise8Title;
            description = Dia01.exercise8Desc;
            gifUrl = Dia01.exercise8Gif;
            videoUrl = Dia01.exercise8Video;
            durationText = Dia01.restSeconds;

        } else if (inicia02[0]) {

            instruction = Dia02.exercise07Title;
            title = Dia02.exercise08Title;
            description = Dia02.exercise08Desc;
            gifUrl = Dia02.exercise08Gif;
            videoUrl = Dia02.exercise08Video;
            durationText = Dia02.restSeconds;

        } else if (inicia03[0]) {

            instruction = Dia03.title07;
            title = Dia03.title08;
            description = Dia03.desc08;
            gifUrl = Dia03.gif08;
            videoUrl = Dia03.video08;
            durationText = Dia03.restSeconds;

        } else if (inicia04[0]) {

            instruction = Dia04.exerciseTitle07;
            title = Dia04.exerciseTitle08;
            description = Dia04.exerciseDesc08;
            gifUrl = Dia04.exerciseGif08;
            videoUrl = Dia04.exerciseVideo08;
            durationText = Dia04.restSeconds;

        } else if (inicia05[0]) {

            instruction = Dia05.title7;
            title = Dia05.title8;
            description = Dia05.desc8;
            gifUrl = Dia05.gif8;
            videoUrl = Dia05.video8;
            durationText = Dia05.secsRest;

        } else if (inicia06[0]) {

            instruction = Dia06.titleEx7;
            title = Dia06.titleEx8;
            description = Dia06.descEx8;
            gifUrl = Dia06.gifEx8;
            videoUrl = Dia06.videoEx8;
            durationText = Dia06.restSeconds;

        } else if (inicia07[0]) {

            instruction = Dia07.title07;
            title = Dia07.title08;
            description = Dia07.desc08;
            gifUrl = Dia07.gif08;
            videoUrl = Dia07.video08;
            durationText = Dia07.restSeconds;

        } else if (inicia08[0]) {

            instruction = Dia08.title07;
            title = Dia08.title08;
            description = Dia08.desc08;
            gifUrl = Dia08.gif08;
            videoUrl = Dia08.video08;
            durationText = Dia08.timeRest;

        } else if (inicia09[0]) {

            instruction = Dia09.title07;
            title = Dia09.title08;
            description = Dia09.desc08;
            gifUrl = Dia09.gif08;
            videoUrl = Dia09.video08;
            durationText = Dia09.restSeconds;

        } else if (inicia10[0]) {

            instruction = Dia10.exercise07Title;
            title = Dia10.exercise08Title;
            description = Dia10.exercise08Desc;
            gifUrl = Dia10.exercise08Gif;
            videoUrl = Dia10.exercise08Video;
            durationText = Dia10.restSeconds;

        } else if (inicia11[0]) {

            instruction = Dia11.title7;
            title = Dia11.title8;
            description = Dia11.desc8;
            gifUrl = Dia11.gif8Url;
            videoUrl = Dia11.video8Url;
            durationText = Dia11.secs15;

        } else if (inicia12[0]) {

            instruction = Dia12.ex7Title;
            title = Dia12.ex8Title;
            description = Dia12.ex8Desc;
            gifUrl = Dia12.ex8Gif;
            videoUrl = Dia12.ex8Video;
            durationText = Dia12.restSeconds;

        } else if (inicia13[0]) {

            instruction = Dia13.title07;
            title = Dia13.title08;
            description = Dia13.desc08;
            gifUrl = Dia13.gif08;
            videoUrl = Dia13.video08;
            durationText = Dia13.restSeconds;

        } else if (inicia14[0]) {

            instruction = Dia14.exerciseTitle7;
            title = Dia14.exerciseTitle8;
            description = Dia14.exerciseDesc8;
            gifUrl = Dia14.exerciseGif8;
            videoUrl = Dia14.exerciseVideo8;
            durationText = Dia14.restSeconds;

        } else if (inicia15[0]) {

            instruction = Dia15.exerciseTitle7;
            title = Dia15.exerciseTitle8;
            description = Dia15.exerciseDesc8;
            gifUrl = Dia15.exerciseGif8;
            videoUrl = Dia15.exerciseVideo8;
            durationText = Dia15.restSeconds;

        } else if (inicia16[0]) {

            instruction = Dia16.exerciseTitle7;
            title = Dia16.exerciseTitle8;
            description = Dia16.exerciseDesc8;
            gifUrl = Dia16.exerciseGif8;
            videoUrl = Dia16.exerciseVideo8;
            durationText = Dia16.restTimeSecs;

        } else if (inicia17[0]) {

            instruction = Dia17.exerciseTitle07;
            title = Dia17.exerciseTitle08;
            description = Dia17.exerciseDesc08;
            gifUrl = Dia17.gifUrl08;
            videoUrl = Dia17.videoUrl08;
            durationText = Dia17.restSeconds;

        } else if (inicia18[0]) {

            instruction = Dia18.exerciseTitle7;
            title = Dia18.exerciseTitle8;
            description = Dia18.exerciseDesc8;
            gifUrl = Dia18.exerciseGif8;
            videoUrl = Dia18.exerciseVideo8;
            durationText = Dia18.restSeconds;

        } else if (inicia19[0]) {

            instruction = Dia19.title07;
            title = Dia19.title08;
            description = Dia19.desc08;
            gifUrl = Dia19.gif08;
            videoUrl = Dia19.video08;
            durationText = Dia19.restSeconds;

        } else if (inicia20[0]) {

            instruction = Dia20.exerciseTitle7;
            title = Dia20.exerciseTitle8;
            description = Dia20.exerciseDesc8;
            gifUrl = Dia20.exerciseGif8;
            videoUrl = Dia20.exerciseVideo8;
            durationText = Dia20.restSecs;

        } else if (inicia21[0]) {

            instruction = Dia21.exercise07Title;
            title = Dia21.exercise08Title;
            description = Dia21.exercise08Desc;
            gifUrl = Dia21.exercise08Gif;
            videoUrl = Dia21.exercise08Video;
            durationText = Dia21.restSeconds;

        } else if (inicia22[0]) {

            instruction = Dia22.exerciseTitle07;
            title = Dia22.exerciseTitle08;
            description = Dia22.exerciseDesc08;
            gifUrl = Dia22.exerciseGifUrl08;
            videoUrl = Dia22.exerciseVideoId08;
            durationText = Dia22.restSeconds;

        } else if (inicia23[0]) {

            instruction = Dia23.exerciseTitle7;
            title = Dia23.exerciseTitle8;
            description = Dia23.exerciseDesc8;
            gifUrl = Dia23.exerciseGif8;
            videoUrl = Dia23.exerciseVideo8;
            durationText = Dia23.restSeconds;

        } else if (inicia24[0]) {

            instruction = Dia24.exerciseTitle07;
            title = Dia24.exerciseTitle08;
            description = Dia24.exerciseDesc08;
            gifUrl = Dia24.exerciseGif08;
            videoUrl = Dia24.exerciseVideo08;
            durationText = Dia24.restSeconds;

        } else if (inicia25[0]) {

            instruction = Dia25.exerciseTitle7;
            title = Dia25.exerciseTitle8;
            description = Dia25.exerciseDesc8;
            gifUrl = Dia25.exerciseGif8;
            videoUrl = Dia25.exerciseVideo8;
            durationText = Dia25.restSeconds;

        } else if (inicia26[0]) {

            instruction = Dia26.exerciseTitle7;
            title = Dia26.exerciseTitle8;
            description = Dia26.exerciseDesc8;
            gifUrl = Dia26.exerciseGif8;
            videoUrl = Dia26.exerciseVideo8;
            durationText = Dia26.restSeconds;

        } else if (inicia27[0]) {

            instruction = Dia27.titleEx07;
            title = Dia27.titleEx08;
            description = Dia27.descEx08;
            gifUrl = Dia27.gifEx08;
            videoUrl = Dia27.videoEx08;
            durationText = Dia27.restSeconds;

        } else if (inicia28[0]) {

            instruction = Dia28.ejer7;
            title = Dia28.ejer8;
            description = Dia28.desc8;
            gifUrl = Dia28.gif8;
            videoUrl = Dia28.video8;
            durationText = Dia28.restSeconds;
        }


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the image asynchronously into the view and ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with the red tint.
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // This value is in raw pixels; it is assigned to the layout
        // params without being converted by the screen density.
        int px = 100;
        // The params object is changed in place rather than set again; this works because the view
        // has not yet been laid out when onCreateView runs.
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        params.height = px;


        // The listener below reads these locals instead of the fields, so the detail screen gets
        // the values chosen above.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Nos vamos al DetailActCls
                gifImageView.stopAnimation();
                // Raising cancelado stops the countdown at its next tick. On return from the
                // detail screen, onStart restarts only the GIF, and the timer waits for the
                // continue button.
                cancelado = true;
                // The four extras carry the snapshot values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless durationText is a decimal integer string,
        // and null counts as invalid. The value must also be above zero, because the progress
        // formula divides by durationSeconds times 10.
        durationSeconds = Integer.parseInt(durationText);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so it drains toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());


        // The product is computed as an int before being widened to long: 30 seconds gives 30000
        // ms, and any value above 2147483 seconds overflows first.
        long durationMillis = durationSeconds * 1000;

        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation don't cancel the timer directly; they raise one of these
                // flags and let the next tick cancel it from inside. A stop therefore takes effect
                // within about 100 ms.
                if (!cancelado && !navegando) {
                    // Integer division truncates, so 14999 ms remaining shows as "14".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the remaining share in hundredths. With a 30-second rest and
                    // 15000 ms left, 15000 / 300 = 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    lastRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Guards against a finish that arrives after a pause or a button navigation, which
                // would otherwise beep, speak and replace the screen a second time.
                if (cancelado || navegando) {
                    return;
                }
                // The "pito" key controls the beep and "voz" controls speech; both count as on
                // when they are not stored.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {

                    tts.speak(title);
                }

                // Empties the bar before the screen changes, since the last tick can leave it
                // slightly above zero.
                progressBar.setProgress(0);

                navigateTo(new ExerciseFragment10());
            }
        };

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only cancelado is raised and navegando stays false, so lastRemaining keeps the
                // last shown time for continue to resume from.
                cancelado = true;

                if (preferences.getBoolean("voz", true)) {

                    // getString needs the fragment to be attached, which holds while its views
                    // take clicks.
                    String texto = getString(R.string.sn_pause);
                    tts.speak(texto);
                }

            }
        });


        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before navigating, so the live timer cancels itself at its
                // next tick and its onFinish returns.
                cancelado = true;
                navegando = true;

                if (preferences.getBoolean("voz", true)) {

                    // Speaks the instruction text before opening the previous timed screen.
                    tts.speak(instruction);
                }


                navigateTo(new ExerciseTimerFragment3());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as the left button, but it speaks the title and moves on to
                // ExerciseFragment10 at once, skipping the rest of the countdown.
                cancelado = true;

                navegando = true;

                if (preferences.getBoolean("voz", true)) {

                    tts.speak(title);
                }

                navigateTo(new ExerciseFragment10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works whether the timer is paused or still running; in both cases a new timer
                // replaces the one held in countdown.
                if (preferences.getBoolean("voz", true)) {

                    String texto2 = getString(R.string.sn_weiter);
                    tts.speak(texto2);
                }


                gifImageView.startAnimation();

                // Both flags are cleared so the new timer's ticks pass the check below.
                cancelado = false;
                navegando = false;


                // A fresh timer is built from the saved remaining time. Each press cancels the
                // timer held in countdown first, so only one timer ticks and navigates on finish.
                TickCountdownTimer timer = new TickCountdownTimer(lastRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The old timer sees the same flags, which were just reset to false, so it
                        // is stopped by the cancel through countdown rather than by them.
                        if (!cancelado && !navegando) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Keeps the resume point current, so repeated pause and continue
                            // presses chain correctly.
                            lastRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        if (cancelado || navegando) {
                            return;
                        }
                        // Unlike the first timer's finish, this one only navigates: it neither
                        // beeps, speaks nor empties the bar.
                        navigateTo(new ExerciseFragment10());
                    }
                };
                // If pause and continue are pressed within one 100 ms interval, the old timer
                // never saw the raised flag; cancelling it here keeps it from running beside the
                // new one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Stored so the first continue press can cancel this initial timer.
        countdown = timer;
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Hiding the screen stops the countdown at its next tick, and returning does not restart
        // it until continue is pressed.
        cancelado = true;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the fragment becomes visible, including the first show and the return
        // from the detail screen, so the GIF plays again even while the timer stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the GIF animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }


    /**
     * Replaces whatever is in content_main with the given fragment. Because the transaction is not
     * added to the back stack, Back does not return to this rest screen. Committing after the
     * state has been saved throws; onPause sets cancelado, so a timer that finishes while the
     * screen is hidden returns before reaching that point.
     */
    public void navigateTo(Fragment fragment) {
        // Uses the manager that holds this fragment, so the replacement happens in the same
        // container level as this screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction instead of running it at once, so the flags set before
        // the call are already in place when the old screen goes away.
        transaction.commit();
    }
}
