/*
 * Runs one timed exercise screen for a plan day. On creation it reads the day flags from the
 * "EstPlan4" preferences and copies the first matching day's strings into the fields. It then
 * shows the title and GIF and starts a countdown. The paused and skipped flags, the current timer
 * and remainingMillis are shared by the first timer, the resume button's timer and the lifecycle
 * callbacks. A tick cancels its own timer once either flag is set, and resume restarts from
 * remainingMillis. The countdown ending, or either arrow button, swaps in a pause fragment through
 * showFragment. Spoken and sound cues are gated by the default-preference keys "voz" and "pito".
 */
package app.exercise31;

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

import app.pause12.ExercisePauseFragment3;
import app.pause12.PauseFragment;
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

/**
 * One exercise step whose content depends on which day flag is set; it moves on by replacing
 * itself in the parent's R.id.content_main container.
 */
public class ExerciseFragment4 extends Fragment {

    /**
     * Text, GIF source and video value for the current exercise, filled by the day selection in
     * onCreateView and passed to the detail screen.
     */
    String title;
    String description;
    String gifName;
    String videoName;
    /**
     * Filled from a different field of the day class than title, and spoken after the pause word
     * when moving forward or finishing.
     */
    String instruction;
    /**
     * Static, so it is shared by every instance and keeps its value after this fragment is gone;
     * if no day flag matches, it keeps whatever an earlier run left in it. It must parse as a
     * decimal integer number of seconds.
     */
    public static String duration;

    /**
     * Created in onCreateView before any click can reach it, so the listeners can call speak
     * without a null check.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrow buttons and onPause; any running timer checks it on each tick
     * and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving through an arrow button, so a countdown still running stops without
     * calling finishExercise.
     */
    private boolean skipped = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; the resume button builds its new timer
     * from it.
     */
    private long remainingMillis = 0;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Parsed exercise length in seconds; it sets the first timer's length and scales the progress
     * value on every tick.
     */
    private int seconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The first true flag in the chain below picks the day. "dia01" defaults to true and all
        // others to false, so with no saved flags day 1 is used. If both dia01 and dia05 are true,
        // day 1 still wins.
        SharedPreferences checks = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        boolean [] dia1 = {checks.getBoolean("dia01", true)};
        boolean [] dia2 = {checks.getBoolean("dia02", false)};
        boolean [] dia3 = {checks.getBoolean("dia03", false)};
        boolean [] dia4 = {checks.getBoolean("dia04", false)};
        boolean [] dia5 = {checks.getBoolean("dia05", false)};
        boolean [] dia6 = {checks.getBoolean("dia06", false)};
        boolean [] dia7 = {checks.getBoolean("dia07", false)};
        boolean [] dia8 = {checks.getBoolean("dia08", false)};
        boolean [] dia9 = {checks.getBoolean("dia09", false)};
        boolean [] dia10 = {checks.getBoolean("dia10", false)};
        boolean [] dia11 = {checks.getBoolean("dia11", false)};
        boolean [] dia12 = {checks.getBoolean("dia12", false)};
        boolean [] dia13 = {checks.getBoolean("dia13", false)};
        boolean [] dia14 = {checks.getBoolean("dia14", false)};
        boolean [] dia15 = {checks.getBoolean("dia15", false)};
        boolean [] dia16 = {checks.getBoolean("dia16", false)};
        boolean [] dia17 = {checks.getBoolean("dia17", false)};
        boolean [] dia18 = {checks.getBoolean("dia18", false)};
        boolean [] dia19 = {checks.getBoolean("dia19", false)};
        boolean [] dia20 = {checks.getBoolean("dia20", false)};
        boolean [] dia21 = {checks.getBoolean("dia21", false)};
        boolean [] dia22 = {checks.getBoolean("dia22", false)};
        boolean [] dia23 = {checks.getBoolean("dia23", false)};
        boolean [] dia24 = {checks.getBoolean("dia24", false)};
        boolean [] dia25 = {checks.getBoolean("dia25", false)};
        boolean [] dia26 = {checks.getBoolean("dia26", false)};
        boolean [] dia27 = {checks.getBoolean("dia27", false)};
        boolean [] dia28 = {checks.getBoolean("dia28", false)};

        // Each branch copies the same six values, but the day classes use different field names
        // for them; the field names here must match each class exactly.
        if (dia1[0]){
            title = Dia01.exercise12Title;
            description = Dia01.exercise12Desc;
            gifName = Dia01.exercise12Gif;
            videoName = Dia01.exercise12Video;
            instruction = Dia01.exercise13Title;
            duration = Dia01.exerciseSeconds;
        }else if (dia2[0]){
            title = Dia02.exercise12Title;
            description = Dia02.exercise12Desc;
            gifName = Dia02.exercise12Gif;
            videoName = Dia02.exercise12Video;
            instruction = Dia02.exercise13Title;
            duration = Dia02.exerciseSeconds;
        }else if (dia3[0]){
            title = Dia03.title12;
            description = Dia03.desc12;
            gifName = Dia03.gif12;
            videoName = Dia03.video12;
            instruction = Dia03.title13;
            duration = Dia03.exerciseSeconds;
        }else if (dia4[0]){
            title = Dia04.exerciseTitle12;
            description = Dia04.exerciseDesc12;
            gifName = Dia04.exerciseGif12;
            videoName = Dia04.exerciseVideo12;
            instruction = Dia04.exerciseTitle13;
            duration = Dia04.exerciseSeconds;
        }else if (dia5[0]){
            title = Dia05.title12;
            description = Dia05.desc12;
            gifName = Dia05.gif12;
            videoName = Dia05.video12;
            instruction = Dia05.title13;
            duration = Dia05.secsExercise;
        }else if (dia6[0]){
            title = Dia06.titleEx12;
            description = Dia06.descEx12;
            gifName = Dia06.gifEx12;
            videoName = Dia06.videoEx12;
            instruction = Dia06.titleEx13;
            duration = Dia06.exerciseSeconds;
        }else if (dia7[0]){
            title = Dia07.title12;
            description = Dia07.desc12;
            gifName = Dia07.gif12;
            videoName = Dia07.video12;
            instruction = Dia07.title13;
            duration = Dia07.exerciseSeconds;
        }else if (dia8[0]){
            title = Dia08.title12;
            description = Dia08.desc12;
            gifName = Dia08.gif12;
            videoName = Dia08.video12;
            instruction = Dia08.title13;
            duration = Dia08.timeExercise;
        }else if (dia9[0]){
            title = Dia09.title12;
            description = Dia09.desc12;
            gifName = Dia09.gif12;
            videoName = Dia09.video12;
            instruction = Dia09.title13;
            duration = Dia09.exerciseSeconds;
        }else if (dia10[0]){
            title = Dia10.exercise12Title;
            description = Dia10.exercise12Desc;
            gifName = Dia10.exercise12Gif;
            videoName = Dia10.exercise12Video;
            instruction = Dia10.exercise13Title;
            duration = Dia10.exerciseSeconds;
        }else if (dia11[0]){
            title = Dia11.title12;
            description = Dia11.desc12;
            gifName = Dia11.gif12Url;
            videoName = Dia11.video12Url;
            instruction = Dia11.title13;
            duration = Dia11.secs20;
        }else if (dia12[0]){
            title = Dia12.ex12Title;
            description = Dia12.ex12Desc;
            gifName = Dia12.ex12Gif;
            videoName = Dia12.ex12Video;
            instruction = Dia12.ex13Title;
            duration = Dia12.exerciseSeconds;
        }else if (dia13[0]){
            title = Dia13.title12;
            description = Dia13.desc12;
            gifName = Dia13.gif12;
            videoName = Dia13.video12;
            instruction = Dia13.title13;
            duration = Dia13.exerciseSeconds;
        }else if (dia14[0]){
            title = Dia14.exerciseTitle12;
            description = Dia14.exerciseDesc12;
            gifName = Dia14.exerciseGif12;
            videoName = Dia14.exerciseVideo12;
            instruction = Dia14.exerciseTitle13;
            duration = Dia14.exerciseSeconds;
        }else if (dia15[0]){
            title = Dia15.exerciseTitle12;
            description = Dia15.exerciseDesc12;
            gifName = Dia15.exerciseGif12;
            videoName = Dia15.exerciseVideo12;
            instruction = Dia15.exerciseTitle13;
            duration = Dia15.exerciseSeconds;
        }else if (dia16[0]){
            title = Dia16.exerciseTitle12;
            description = Dia16.exerciseDesc12;
            gifName = Dia16.exerciseGif12;
            videoName = Dia16.exerciseVideo12;
            instruction = Dia16.exerciseTitle13;
            duration = Dia16.exerciseTimeSecs;
        }else if (dia17[0]){
            title = Dia17.exerciseTitle12;
            description = Dia17.exerciseDesc12;
            gifName = Dia17.gifUrl12;
            videoName = Dia17.videoUrl12;
            instruction = Dia17.exerciseTitle13;
            duration = Dia17.exerciseSeconds;
        }else if (dia18[0]){
            title = Dia18.exerciseTitle12;
            description = Dia18.exerciseDesc12;
            gifName = Dia18.exerciseGif12;
            videoName = Dia18.exerciseVideo12;
            instruction = Dia18.exerciseTitle13;
            duration = Dia18.exerciseSeconds;
        }else if (dia19[0]){
            title = Dia19.title12;
            description = Dia19.desc12;
            gifName = Dia19.gif12;
            videoName = Dia19.video12;
            instruction = Dia19.title13;
            duration = Dia19.exerciseSeconds;
        }else if (dia20[0]){
            title = Dia20.exerciseTitle12;
            description = Dia20.exerciseDesc12;
            gifName = Dia20.exerciseGif12;
            videoName = Dia20.exerciseVideo12;
            instruction = Dia20.exerciseTitle13;
            duration = Dia20.exerciseSecs;
        }else if (dia21[0]){
            title = Dia21.exercise12Title;
            description = Dia21.exercise12Desc;
            gifName = Dia21.exercise12Gif;
            videoName = Dia21.exercise12Video;
            instruction = Dia21.exercise13Title;
            duration = Dia21.exerciseSeconds;
        }else if (dia22[0]){
            title = Dia22.exerciseTitle12;
            description = Dia22.exerciseDesc12;
            gifName = Dia22.exerciseGifUrl12;
            videoName = Dia22.exerciseVideoId12;
            instruction = Dia22.exerciseTitle13;
            duration = Dia22.exerciseSeconds;
        }else if (dia23[0]){
            title = Dia23.exerciseTitle12;
            description = Dia23.exerciseDesc12;
            gifName = Dia23.exerciseGif12;
            videoName = Dia23.exerciseVideo12;
            instruction = Dia23.exerciseTitle13;
            duration = Dia23.exerciseSeconds;
        }else if (dia24[0]){
            title = Dia24.exerciseTitle12;
            description = Dia24.exerciseDesc12;
            gifName = Dia24.exerciseGif12;
            videoName = Dia24.exerciseVideo12;
            instruction = Dia24.exerciseTitle13;
            duration = Dia24.exerciseSeconds;
        }else if (dia25[0]){
            title = Dia25.exerciseTitle12;
            description = Dia25.exerciseDesc12;
            gifName = Dia25.exerciseGif12;
            videoName = Dia25.exerciseVideo12;
            instruction = Dia25.exerciseTitle13;
            duration = Dia25.exerciseSeconds;
        }else if (dia26[0]){
            title = Dia26.exerciseTitle12;
            description = Dia26.exerciseDesc12;
            gifName = Dia26.exerciseGif12;
            videoName = Dia26.exerciseVideo12;
            instruction = Dia26.exerciseTitle13;
            duration = Dia26.exerciseSeconds;
        }else if (dia27[0]){
            title = Dia27.titleEx12;
            description = Dia27.descEx12;
            gifName = Dia27.gifEx12;
            videoName = Dia27.videoEx12;
            instruction = Dia27.titleEx13;
            duration = Dia27.exerciseSeconds;
        }else if (dia28[0]){
            title = Dia28.ejer12;
            description = Dia28.desc12;
            gifName = Dia28.gif12;
            videoName = Dia28.video12;
            instruction = Dia28.ejer13;
            duration = Dia28.duracion;
        }


        TextView text = v.findViewById(R.id.titulo);
        text.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads gifName, which may be a URL or another source Glide accepts, into the GIF
        // view without blocking onCreateView.
        Glide.with(this).load(gifName).into(gifView);


        // Final copies so the anonymous info listener can capture the values chosen above.
        final String titleText = title;
        final String descriptionText = description;
        final String gifNameText = gifName;
        final String videoNameText = videoName;

        ImageView toolImg1 = v.findViewById(R.id.ejer12);
        toolImg1.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, before the view's first layout, so no extra
        // layout request is needed.
        toolImg1.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Si el usuario presiona información se abre otra actividad donde muestra información sobre el ejercicio
                 y el tiempo del ejercicio queda en pausa. */
                gifView.stopAnimation();
                // Setting paused makes the running timer cancel on its next tick while
                // remainingMillis keeps the last time shown; the user resumes with the continue
                // button, because nothing here clears the flag on return.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifNameText);
                intent.putExtra("video", videoNameText);
                startActivity(intent);

            }
        });

        // Holds the "voz" and "pito" switches read by the buttons and finishExercise.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if duration is null or not a plain integer such as "30".
        seconds = Integer.parseInt(duration);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // This starts a fresh timer from the saved remaining time, and the old one is
                // cancelled before it starts. Both flags are cleared first so the new timer's
                // ticks are not cancelled.
                if (timer != null) {
                    timer.cancel();
                }
                // Ticks every 100 ms, like the first timer, so progress and remainingMillis stay
                // in step whichever timer is running.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {//SI está en pausa o se presiona siguiente, anterior
                            this.cancel();//cancela el tiempo
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));//Muestra el tiempo restante del ejercicio
                            // seconds*10 is the milliseconds in one hundredth of the exercise: for
                            // 30 seconds it is 300, so 15000 ms left gives 50 and a fresh start
                            // gives about 100.
                            int currentProgress = (int)(millisUntilFinished / (seconds*10));
                            progressBar.setProgress(currentProgress);
                            remainingMillis = millisUntilFinished;//se guarda el tiempo en milisegundos restante del ejercicio
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();//si se termina el tiempo del ejercicio se finaliza
                    }
                };
                timer.start();//si está en play el ejercicio arranca el tiempo

                if (prefs.getBoolean("voz", true)) {//Si las notificaciones en voz están activadas
                    String text = getResources().getString(R.string.sn_weiter);
                    // speaker was set up in onCreateView before any click could arrive here.
                    speaker.speak(text);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//si se presiona en pausa el gif deja de reproducirse
                // Only the GIF stops here; the countdown stops on its next tick once paused is set
                // below.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {//Si las notificaciones en voz están activadas se anuncia la pausa
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // remainingMillis is left as the last tick stored it, so continue resumes from
                // there to within one 100 ms interval.
                paused = true;
            }
        });


        ImageView leftButton = v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "skipped" is set along with "paused" so that any countdown still ticking cancels
                // on its next tick and its onFinish does nothing once this fragment is replaced.
                paused = true;//si se presiona izquierdo para el ejercicio
                // Both flags are set before the fragment is replaced, so neither this timer nor a
                // resumed one can call finishExercise afterwards.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {//si las notificaciones en voz estan activadas
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text+title);//se habilita el audio y dice "PAUSA" y el título del ejercicio
                }
                showFragment(new ExercisePauseFragment3());//Se abre el fragmento de pausa ANTERIOR
            }
        });

        ImageView rightButton = v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag order as the left button; the two differ only in the spoken text and
                // the fragment they open.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pause word followed by instruction, the same message
                    // finishExercise gives.
                    speaker.speak(text+instruction);
                }
                showFragment(new PauseFragment());//Se abre el fragmento de pausa SIGUIENTE
            }
        });

        // These views must be found before timer.start below, because the first tick writes to
        // them.
        progressBar = v.findViewById(R.id.progressBar);
        // The 180° rotation draws the bar mirrored, so as the value falls from about 100 to 0 it
        // drains in the flipped direction.
        progressBar.setRotation(180);

        // Shows whole seconds by integer division, so 29999 ms left reads "29".
        timerText = v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // The helper is given the fragment's context here, once per created view.
        speaker.init(getContext());

        // On a recreated view a timer from the previous view may still run; it is cancelled so two
        // timers never write to the same fields.
        if (timer != null) {
            timer.cancel();
        }
        // Length in milliseconds from the parsed seconds: 30 gives 30000 ms, with a tick every 100
        // ms.
        timer = new TickCountdownTimer(seconds*1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped){
                    this.cancel();
                }else{
                    timerText.setText(String.valueOf(millisUntilFinished/1000));
                    // Same scaling as the resume timer: remaining milliseconds divided by one
                    // hundredth of the total length.
                    int currentProgress = (int)(millisUntilFinished / (seconds*10));
                    progressBar.setProgress(currentProgress);
                    // Kept so the continue button can restart from this point after a pause.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The flag check above also covers a pause in the last interval, when no tick runs
                // to cancel, so a skipped or paused exercise does not reach finishExercise here.
                finishExercise();
            }
        };
        timer.start();

        return v;
    }

    /**
     * Runs only from a timer's onFinish when neither flag is set. It zeroes the bar, plays the
     * alert if "pito" is on (default true) and speaks the pause word plus instruction if "voz" is
     * on (default true). It then opens the same PauseFragment as the right arrow.
     */
    private void finishExercise(){
        // onFinish may come before the last tick reaches zero, so the bar is cleared here.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text+instruction);
        }
        showFragment(new PauseFragment());
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // The running timer sees this on its next tick and cancels, keeping remainingMillis for a
        // later resume.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stops the GIF when the fragment is no longer visible; onStart undoes this.
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main of the parent fragment manager. The commit
     * is scheduled to run later, not at once, so this fragment's listeners can still fire until
     * the swap takes place.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
