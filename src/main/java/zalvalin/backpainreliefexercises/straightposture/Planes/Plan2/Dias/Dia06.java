/*
 * Shows one day of a stretching plan: fifteen exercise rows built from string, image and
 * encoded-key values, plus a short countdown that hands over to ActFrags. onCreate writes the
 * day's data into public static fields, binds the views and wires the buttons. The play button
 * calls startCountdown, which replaces any running TickCountdownTimer with one that starts from
 * remainingMillis. The interrupted and finished flags stop that timer at its next tick, and
 * onPause and onResume cancel and restart it. Tapping a row opens DetailActCls with that slot's
 * title, description, gif and video; the end of the countdown plays sound and speech as the
 * preferences allow, then starts ActFrags.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The timer state lives in instance fields, but the day's content lives in static fields. Those
 * keep whatever the last Dia06 onCreate wrote, even after this screen has finished.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * These three views are assigned near the end of onCreate and are used only by the timer
     * callbacks, which cannot run before a play tap or a restart in onResume.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerSubtitle;
    /**
     * Assigned in onCreate and read at each use for the "pito" and "voz" keys, both defaulting to
     * true when unset, so a change made in settings applies on the next start or finish.
     */
    private SharedPreferences preferences;
    // Pausa (interrupted) o salida de la pantalla (finished) detienen la cuenta atras
    private boolean interrupted = false;
    /**
     * Null until the first play tap. startCountdown cancels the previous instance before storing a
     * new one, so at most one timer is referenced at a time.
     */
    private TickCountdownTimer timer;
    /**
     * Written by onPause and cleared by onResume. It is true only when a live, unstopped countdown
     * was cut off by the screen being hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back path and by the exercise rows. Besides stopping ticks, it makes onPause skip
     * the automatic restart, and startCountdown is the only place it is reset.
     */
    private boolean finished = false;
    /**
     * Starts at 10,000 ms, that is 10 s, and is overwritten on every tick. It is not reset at
     * finish or back, so a countdown stopped at 7,350 ms restarts from 7,350 ms on the next play
     * tap.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate before any listener that speaks can fire.
     */
    private SpeechHelper voiceSpeaker = null;

    // Imagen ejercicios
    public static String gifExercise01;
    /**
     * Slot n in the gif, video, title and desc groups describes the same exercise, and slot n is
     * shown in the views whose IDs end in that number.
     */
    public static String gifExercise02;
    public static String gifExercise03;
    public static String gifExercise04;
    public static String gifExercise05;
    public static String gifExercise06;
    public static String gifExercise07;
    public static String gifExercise08;
    public static String gifExercise09;
    public static String gifExercise10;
    public static String gifExercise11;
    public static String gifExercise12;
    public static String gifExercise13;
    public static String gifExercise14;
    public static String gifExercise15;

    // Video ejercicios
    public static String videoExercise01;
    /**
     * Filled from EncodedKeys and only forwarded, unchanged, as the "video" extra when a row is
     * tapped.
     */
    public static String videoExercise02;
    public static String videoExercise03;
    public static String videoExercise04;
    public static String videoExercise05;
    public static String videoExercise06;
    public static String videoExercise07;
    public static String videoExercise08;
    public static String videoExercise09;
    public static String videoExercise10;
    public static String videoExercise11;
    public static String videoExercise12;
    public static String videoExercise13;
    public static String videoExercise14;
    public static String videoExercise15;

    // Titulo ejercicios
    public static String titleExercise01;
    /**
     * Shown in the rows and sent as the "titulo" extra. Slot 01 is also spoken by the timer's
     * onFinish.
     */
    public static String titleExercise02;
    public static String titleExercise03;
    public static String titleExercise04;
    public static String titleExercise05;
    public static String titleExercise06;
    public static String titleExercise07;
    public static String titleExercise08;
    public static String titleExercise09;
    public static String titleExercise10;
    public static String titleExercise11;
    public static String titleExercise12;
    public static String titleExercise13;
    public static String titleExercise14;
    public static String titleExercise15;

    // Descripcion ejercicios
    public static String descExercise01;
    /**
     * Not shown on this screen. Each value only travels to DetailActCls as the "desc" extra of its
     * row.
     */
    public static String descExercise02;
    public static String descExercise03;
    public static String descExercise04;
    public static String descExercise05;
    public static String descExercise06;
    public static String descExercise07;
    public static String descExercise08;
    public static String descExercise09;
    public static String descExercise10;
    public static String descExercise11;
    public static String descExercise12;
    public static String descExercise13;
    public static String descExercise14;
    public static String descExercise15;

    // Segundos ejercicio
    public static String exerciseSeconds;

    // Segundos descanso
    public static String restSeconds;

    // Numero dia
    public static String dayNumber;

    // Imagen portada - Titulo rutina - Descripcion rutina - Coach
    public static int imageRes;
    /**
     * These hold resource IDs rather than text, so the views receive them through setText(int) or
     * setImageResource.
     */
    public static int routineTitleRes;
    public static int descRes;
    public static int coachRes;

    // Titulo dia - Titulo rutina planes
    public static int dayTitleRes;
    /**
     * Read here only by InfoDialog.
     */
    public static int plansTitleRes;


    /**
     * Building an instance is what shows the dialog; nothing is kept once the constructor returns.
     * It reads only the static day fields. The info button raises interrupted before creating it,
     * so the countdown stops while it is open and does not restart when it is dismissed.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this call
            // has to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawing appear around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Applied after setContentView: the dialog is full width and as tall as its content,
            // and with bottom gravity it sits on the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansTitleRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs a countdown from remainingMillis. It clears both stop flags, replaces the timer and
     * starts it, then optionally speaks the start phrase. It is called by the play button and by
     * onResume.
     */
    private void startCountdown() {
        interrupted = false;
        finished = false;

        // Without this cancel, two timers would tick together, both would write remainingMillis,
        // and both could reach onFinish and start ActFrags twice.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which gives the progress bar one step per tenth of a second.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop flags are noticed here and in onFinish. cancel() ends this timer instance.
                // The value saved before it stays in remainingMillis for the next start.
                if (interrupted || finished) {
                    cancel();
                } else {
                    // Integer division truncates, so 7,350 ms shows "7", and anything under 1,000
                    // ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start text that onCreate put in the subtitle.
                    timerSubtitle.setText("");
                    // For example, 7,350 / 100 = 73. A fresh 10,000 ms countdown maps to 100 and
                    // falls toward 0.
                    int value = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(value);

                    // Saved only on unstopped ticks, so after a stop the value can trail the true
                    // remaining time by up to one 100 ms interval.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag raised during the last interval does not stop the finish callback itself,
                // so this guard keeps a paused or abandoned countdown from beeping, speaking or
                // opening ActFrags.
                if (interrupted || finished) {
                    return;
                }
                // Plays the alert unless "pito" is explicitly false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the first exercise's title, only while "voz" is not false.
                    String exerciseTitle = titleExercise01;
                    voiceSpeaker.speak(exerciseTitle);
                }
                // Empties the bar directly, because the last tick usually leaves it just above 0.
                progressBar.setProgress(0);
                // ActFrags is started first. overridePendingTransition(0, 0) removes the switch
                // animation, and finishAffinity then closes this activity and those below it in
                // the task that share its affinity, so back from ActFrags does not come here.
                Intent intent = new Intent(Dia06.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken on every call, including the automatic restart from onResume.
        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voiceSpeaker.speak(start);
        }
    }

    @Override
    public void onBackPressed() {
        // Raising finished before finish() means a pending tick or onFinish of a running timer
        // does nothing, and onPause will not plan a restart.
        finished = true;
        finish();
        // The base onBackPressed is not called. This method finishes the screen itself and opens
        // Plan2Est in its place.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !finished;
        if (timer != null) {
            // Cancelling here leaves the flags untouched, so remainingMillis still holds the last
            // tick's value for the restart.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so that a second onResume without an onPause between them does
        // not start the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // Numero dia
        dayNumber = "6";

        // Titulo rutina y descripcion
        dayTitleRes = R.string.dia6;
        routineTitleRes = R.string.espacio;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_reliefPain;
        plansTitleRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        // Header views take the day's image, routine title, description and day number from the
        // fields just set.
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        TextView textViewTitle = (TextView) findViewById(R.id.titulo);
        textViewTitle.setText(routineTitleRes);

        TextView textViewDesc = (TextView) findViewById(R.id.desc);
        textViewDesc.setText(descRes);

        TextView textViewDay = (TextView) findViewById(R.id.textDia);
        textViewDay.setText(dayNumber);

        // Segundos
        exerciseSeconds = "30";
        // These strings are display text only. The countdown length comes from remainingMillis,
        // and restSeconds appears only in InfoDialog.
        restSeconds = "15";

        // Titulo ejercicios
        titleExercise01 = getResources().getString(R.string.est_54);
        // Slot order: 01 uses exercise 54, 02 uses 58, 03 uses 59, 04 uses 30, and so on up to 15
        // with 79. The description, gif and video groups below follow the same order.
        titleExercise02 = getResources().getString(R.string.est_58);
        titleExercise03 = getResources().getString(R.string.est_59);
        titleExercise04 = getResources().getString(R.string.est_30);
        titleExercise05 = getResources().getString(R.string.est_61);
        titleExercise06 = getResources().getString(R.string.est_62);
        titleExercise07 = getResources().getString(R.string.est_64);
        titleExercise08 = getResources().getString(R.string.est_65);
        titleExercise09 = getResources().getString(R.string.est_66);
        titleExercise10 = getResources().getString(R.string.est_69);
        titleExercise11 = getResources().getString(R.string.est_75);
        titleExercise12 = getResources().getString(R.string.est_76);
        titleExercise13 = getResources().getString(R.string.est_77);
        titleExercise14 = getResources().getString(R.string.est_78);
        titleExercise15 = getResources().getString(R.string.est_79);

        // Descripcion ejercicios
        descExercise01 = getResources().getString(R.string.Desc_est_54);
        // Same order as the titles, so descExerciseN matches titleExerciseN.
        descExercise02 = getResources().getString(R.string.Desc_est_58);
        descExercise03 = getResources().getString(R.string.Desc_est_59);
        descExercise04 = getResources().getString(R.string.Desc_est_30);
        descExercise05 = getResources().getString(R.string.Desc_est_61);
        descExercise06 = getResources().getString(R.string.Desc_est_62);
        descExercise07 = getResources().getString(R.string.Desc_est_64);
        descExercise08 = getResources().getString(R.string.Desc_est_65);
        descExercise09 = getResources().getString(R.string.Desc_est_66);
        descExercise10 = getResources().getString(R.string.Desc_est_69);
        descExercise11 = getResources().getString(R.string.Desc_est_75);
        descExercise12 = getResources().getString(R.string.Desc_est_76);
        descExercise13 = getResources().getString(R.string.Desc_est_77);
        descExercise14 = getResources().getString(R.string.Desc_est_78);
        descExercise15 = getResources().getString(R.string.Desc_est_79);

        // Imagen ejercicios
        gifExercise01 = ExerciseImages.exerciseImage54;
        // Each value is both the model that Glide loads below and the "gif" extra sent to
        // DetailActCls.
        gifExercise02 = ExerciseImages.exerciseImage58;
        gifExercise03 = ExerciseImages.exerciseImage59;
        gifExercise04 = ExerciseImages.exerciseImage30;
        gifExercise05 = ExerciseImages.exerciseImage61;
        gifExercise06 = ExerciseImages.exerciseImage62;
        gifExercise07 = ExerciseImages.exerciseImage64;
        gifExercise08 = ExerciseImages.exerciseImage65;
        gifExercise09 = ExerciseImages.exerciseImage66;
        gifExercise10 = ExerciseImages.exerciseImage69;
        gifExercise11 = ExerciseImages.exerciseImage75;
        gifExercise12 = ExerciseImages.exerciseImage76;
        gifExercise13 = ExerciseImages.exerciseImage77;
        gifExercise14 = ExerciseImages.exerciseImage78;
        gifExercise15 = ExerciseImages.exerciseImage79;

        // Video ejercicios
        videoExercise01 = EncodedKeys.encLowerR0;
        // Same slot order as the titles: slot 01 takes encLowerR0, slot 04 takes encUpperT.
        videoExercise02 = EncodedKeys.encLowerV0;
        videoExercise03 = EncodedKeys.encLowerW0;
        videoExercise04 = EncodedKeys.encUpperT;
        videoExercise05 = EncodedKeys.encLowerY0;
        videoExercise06 = EncodedKeys.encLowerZ0;
        videoExercise07 = EncodedKeys.encUpperB0;
        videoExercise08 = EncodedKeys.encUpperC0;
        videoExercise09 = EncodedKeys.encUpperD0;
        videoExercise10 = EncodedKeys.encUpperG0;
        videoExercise11 = EncodedKeys.encUpperM0;
        videoExercise12 = EncodedKeys.encUpperN0;
        videoExercise13 = EncodedKeys.encUpperO0;
        videoExercise14 = EncodedKeys.encUpperP0;
        videoExercise15 = EncodedKeys.encUpperQ0;


        // Texto ejercicios
        TextView text01 = (TextView) findViewById(R.id.text01);
        // The number at the end of each view ID is the slot whose title it shows.
        text01.setText(titleExercise01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(titleExercise02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(titleExercise03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(titleExercise04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(titleExercise05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(titleExercise06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(titleExercise07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(titleExercise08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(titleExercise09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(titleExercise10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(titleExercise11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(titleExercise12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(titleExercise13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(titleExercise14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(titleExercise15);

        // Imagen ejercicios
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. The gif fields are passed
        // to load() as they are.
        Glide.with(this).load(gifExercise01).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gifExercise02).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gifExercise03).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gifExercise04).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gifExercise05).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gifExercise06).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gifExercise07).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gifExercise08).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gifExercise09).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gifExercise10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gifExercise11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gifExercise12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gifExercise13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gifExercise14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gifExercise15).into(gif15);
        // Segundos ejercicios
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value, "30".
        secs01.setText(exerciseSeconds);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

        // Abrir pantalla info ejercicio
        LinearLayout exer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each layout is a whole exercise row and receives its own click listener below.
        LinearLayout exer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout exer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout exer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout exer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout exer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout exer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout exer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout exer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout exer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout exer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout exer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout exer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout exer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout exer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Raises both flags: the countdown stops at its next tick, and onPause will not restart it
        // while DetailActCls is on top. Back on this screen, play resumes from the saved
        // remainingMillis. The extras "titulo", "desc", "gif" and "video" carry slot 01's four
        // values.
        exer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise01);
                intent.putExtra("desc", descExercise01);
                intent.putExtra("gif", gifExercise01);
                intent.putExtra("video", videoExercise01);
                startActivity(intent);
            }
        });

        // Same as slot 01; each row listener differs only in the numbered fields it reads, so the
        // slot numbers must match the row.
        exer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise02);
                intent.putExtra("desc", descExercise02);
                intent.putExtra("gif", gifExercise02);
                intent.putExtra("video", videoExercise02);
                startActivity(intent);
            }
        });

        exer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise03);
                intent.putExtra("desc", descExercise03);
                intent.putExtra("gif", gifExercise03);
                intent.putExtra("video", videoExercise03);
                startActivity(intent);
            }
        });

        exer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise04);
                intent.putExtra("desc", descExercise04);
                intent.putExtra("gif", gifExercise04);
                intent.putExtra("video", videoExercise04);
                startActivity(intent);
            }
        });

        exer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise05);
                intent.putExtra("desc", descExercise05);
                intent.putExtra("gif", gifExercise05);
                intent.putExtra("video", videoExercise05);
                startActivity(intent);
            }
        });

        exer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise06);
                intent.putExtra("desc", descExercise06);
                intent.putExtra("gif", gifExercise06);
                intent.putExtra("video", videoExercise06);
                startActivity(intent);
            }
        });

        exer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise07);
                intent.putExtra("desc", descExercise07);
                intent.putExtra("gif", gifExercise07);
                intent.putExtra("video", videoExercise07);
                startActivity(intent);
            }
        });

        exer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise08);
                intent.putExtra("desc", descExercise08);
                intent.putExtra("gif", gifExercise08);
                intent.putExtra("video", videoExercise08);
                startActivity(intent);
            }
        });

        exer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise09);
                intent.putExtra("desc", descExercise09);
                intent.putExtra("gif", gifExercise09);
                intent.putExtra("video", videoExercise09);
                startActivity(intent);
            }
        });

        exer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise10);
                intent.putExtra("desc", descExercise10);
                intent.putExtra("gif", gifExercise10);
                intent.putExtra("video", videoExercise10);
                startActivity(intent);
            }
        });

         exer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise11);
                intent.putExtra("desc", descExercise11);
                intent.putExtra("gif", gifExercise11);
                intent.putExtra("video", videoExercise11);
                startActivity(intent);
            }
        });

        exer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise12);
                intent.putExtra("desc", descExercise12);
                intent.putExtra("gif", gifExercise12);
                intent.putExtra("video", videoExercise12);
                startActivity(intent);
            }
        });

        exer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise13);
                intent.putExtra("desc", descExercise13);
                intent.putExtra("gif", gifExercise13);
                intent.putExtra("video", videoExercise13);
                startActivity(intent);
            }
        });

        exer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise14);
                intent.putExtra("desc", descExercise14);
                intent.putExtra("gif", gifExercise14);
                intent.putExtra("video", videoExercise14);
                startActivity(intent);
            }
        });

        exer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExercise15);
                intent.putExtra("desc", descExercise15);
                intent.putExtra("gif", gifExercise15);
                intent.putExtra("video", videoExercise15);
                startActivity(intent);
            }
        });

        // Assigned only now, after the listeners are set. Nothing reads it before the first play
        // tap.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors its fill direction while the progress falls from
        // about 100 toward 0.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubtitle = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        timerSubtitle.setText(R.string.start);

        // Inicializar speaker
        voiceSpeaker = new SpeechHelper();
        // Prepared before any click can trigger speak() in startCountdown, in onFinish or on
        // pause.
        voiceSpeaker.init(this);

        // Boton cerrar
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button follows exactly the back path: it raises finished, finishes the
                // screen and opens Plan2Est.
                onBackPressed();
            }
        });
        // Boton menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu changes no flag, so a running countdown keeps going behind it.
                new MenuDialog(Dia06.this);
            }
        });
        // Boton ajustes
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is raised here, but that alone makes onPause skip the automatic
                // restart, so on return the user has to tap play. The preferences are reread at
                // the next start or finish.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This is set after several listeners are wired, which works because the first onResume
        // finds resumeCountdown false and does not start a countdown that would read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown at its next tick before the dialog appears.
                interrupted = true;
                new InfoDialog(Dia06.this);
            }
        });

        ImageView buttonPlay = (ImageView) findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new timer from the saved remainingMillis. Pressing again
                // while a timer is running cancels the first one, so only one keeps ticking.
                startCountdown();
            }
        });

        ImageView buttonStop = (ImageView) findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken unless "voz" is false. The timer is not cancelled
                // directly; the raised flag makes the next tick cancel it, within about 100 ms.
                if (preferences.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(stop);
                }
                interrupted = true;
            }
        });

        // Dia06 does not override onNewIntent, so this passes the launching intent to the
        // inherited implementation.
        onNewIntent(getIntent());
    }
}
