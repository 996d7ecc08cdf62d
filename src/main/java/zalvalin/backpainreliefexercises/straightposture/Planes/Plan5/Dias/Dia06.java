/*
 * Shows the screen for day 6 of plan 5: fifteen exercise rows with titles, animated images and
 * durations, plus a start countdown that leads into the exercise sequence. onCreate fills the
 * public static fields with the day's texts and resource IDs, binds them to the layout and wires
 * every button. startCountdown runs a timer from remainingMillis, and the flags suspended and
 * closing let clicks, pause and back navigation stop it at the next tick. onPause and onResume use
 * resumeCountdown to carry an interrupted countdown across the screen being hidden. When the timer
 * ends without being stopped, it plays the optional sound and speech, opens ActFrags and finishes
 * the task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * The activity is locked to portrait, and only onResume or a click on the start button can start
 * the countdown. A fresh instance therefore sits idle with the full ten seconds until the user
 * acts.
 */
public class Dia06 extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Title, description, image reference and video value for each of the fifteen exercises, in
     * row order. They are static, so they belong to the class rather than to one screen instance,
     * and each onCreate overwrites them. The row click listeners and onFinish read them when they
     * fire, so the values used are the ones last written.
     */
    public static String titleEx1, descEx1, gifEx1, videoEx1, titleEx2, descEx2, gifEx2, videoEx2, titleEx3, descEx3, gifEx3, videoEx3, titleEx4,
            descEx4, gifEx4, videoEx4, titleEx5, descEx5, gifEx5, videoEx5, titleEx6, descEx6, gifEx6, videoEx6, titleEx7, descEx7,
            gifEx7, videoEx7, titleEx8, descEx8, gifEx8, videoEx8, titleEx9, descEx9, gifEx9, videoEx9, titleEx10, descEx10,
            gifEx10, videoEx10, titleEx11, descEx11, gifEx11, videoEx11, titleEx12, descEx12, gifEx12, videoEx12, titleEx13, descEx13, gifEx13, videoEx13,
            titleEx14, descEx14, gifEx14, videoEx14, titleEx15, descEx15, gifEx15, videoEx15;
    /**
     * Text values shown as they are. The countdown never parses them, since its length comes from
     * remainingMillis alone.
     */
    public static String exerciseSeconds, restSeconds, dayNumber;
    /**
     * Android resource IDs, not text. They are passed to the int overload of setText or
     * setImageResource, which resolves them against the app's resources at that moment.
     */
    public static int routineLabelRes, coachRes, descRes, planesRes, imageRes, dayTitleRes;
    /**
     * Default shared preferences, assigned near the end of onCreate, before any click or timer
     * callback that reads them can run. The keys "voz" and "pito" both default to true when
     * absent.
     */
    private SharedPreferences preferences;
    /**
     * Both flags stop a running countdown: onTick cancels the timer and onFinish returns early
     * while either is true. Only startCountdown clears them. Pause, info and edit set only
     * suspended, while opening an exercise or leaving sets both.
     */
    private boolean suspended = false, closing = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a live, unstopped countdown was interrupted. onResume clears it
     * before restarting, so a second resume does not restart the timer again.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds left in the countdown: ten seconds at first, then updated on each tick. A later
     * startCountdown continues from here instead of starting over, so pausing at 6.4 s resumes at
     * 6400.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate before any button that speaks can be clicked, so speak
     * calls never see null.
     */
    private SpeechHelper voiceSpeaker = null;
    private TextView timerText, statusText;
    private ProgressBar progressBar;

    /**
     * Inner, non-static class, so it can read the enclosing activity's static day fields.
     * Constructing it builds and shows the dialog at once, and no reference to it is kept. The
     * info button sets suspended before creating it, so the countdown stops while the dialog is
     * open and must be restarted with the start button.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog infoDialog = new Dialog(context);
            // Window features must be requested before content is set, so this call has to stay
            // ahead of setContentView.
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setCancelable(true);
            // A transparent window background lets the shape drawn by the layout show instead of
            // the default dialog frame.
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            infoDialog.setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content. Together with the bottom gravity below,
            // this makes a sheet anchored to the bottom edge.
            infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window attributes before show, so
            // it applies when the dialog appears and is dismissed.
            infoDialog.getWindow().getAttributes().windowAnimations = zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;
            infoDialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);
            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPlanes)).setText(planesRes);
            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textRutina)).setText(routineLabelRes);
            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDesc)).setText(descRes);
            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeRest)).setText(restSeconds);
            ((TextView) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textCoach)).setText(coachRes);

            ((Button) infoDialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Closing the dialog does not clear suspended, so a stopped countdown stays
                // stopped.
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                }
            });
            // Shown from the constructor, so the caller does not need to keep or show the object.
            infoDialog.show();
        }
    }

    /**
     * Leaves this screen for Plan5Est instead of the default back behaviour. The close button also
     * runs this method.
     */
    @Override
    public void onBackPressed() {
        // Set before finish so that the onPause that follows records no resume and any pending
        // tick cancels the timer instead of finishing into ActFrags.
        closing = true;
        finish();

        // A new Plan5Est screen is started explicitly, because finish alone would only reveal
        // whatever is below this activity in the back stack.
        Intent intent = new Intent(Dia06.this, Plan5Est.class);
        startActivity(intent);
    }

    /**
     * Cancelling here stops ticks while the activity is not in front. remainingMillis keeps the
     * last ticked value for a possible restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !suspended && !closing;
        // Without this cancel the countdown would keep running in the background and could open
        // ActFrags while another screen is in front.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts only a countdown that onPause interrupted while running. If it was paused, opened
     * an exercise or was closing, the user has to press start again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before startCountdown so each interruption leads to at most one restart.
        // startCountdown speaks the start phrase again when "voz" is on.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Order matters: the static day values are set before any view that shows them, and every
     * listener is attached before the user can click. preferences and voiceSpeaker are also set up
     * before anything that needs them can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed portrait orientation, so no rotation recreates the activity in the middle of a
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.activity_clase_est_planes);

        // dayNumber is a plain string, while the other day values are resource IDs, which is why
        // setText takes different overloads for them here and in InfoDialog.
        dayNumber = "6";
        dayTitleRes = zalvalin.backpainreliefexercises.straightposture.R.string.dia6;
        routineLabelRes = zalvalin.backpainreliefexercises.straightposture.R.string.espacio;
        coachRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_reliefPain;
        descRes = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_estiramientob;
        planesRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_plans_05;
        // Used both as the header image and, through the static field, by anything that reads it
        // later.
        imageRes = zalvalin.backpainreliefexercises.straightposture.R.drawable.est_plans_05;

        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.desc)).setText(descRes);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);

        // Each row shows this same value, and InfoDialog shows both values. They are labels only.
        exerciseSeconds = "20";
        restSeconds = "15";

        // Titles and descriptions are resolved to strings now, in the locale active at creation.
        // Image and video values are copied from ExerciseImages and EncodedKeys without change.
        // titleEx1 is also spoken when the countdown ends.
        titleEx1 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_70);
        descEx1 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_70);
        gifEx1 = ExerciseImages.exerciseImage70;
        videoEx1 = EncodedKeys.encUpperH0;

        titleEx2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_71);
        descEx2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_71);
        gifEx2 = ExerciseImages.exerciseImage71;
        videoEx2 = EncodedKeys.encUpperI0;

        titleEx3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_72);
        descEx3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_72);
        gifEx3 = ExerciseImages.exerciseImage72;
        videoEx3 = EncodedKeys.encUpperJ0;

        titleEx4 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_73);
        descEx4 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_73);
        gifEx4 = ExerciseImages.exerciseImage73;
        videoEx4 = EncodedKeys.encUpperK0;

        titleEx5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_74);
        descEx5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_74);
        gifEx5 = ExerciseImages.exerciseImage74;
        videoEx5 = EncodedKeys.encUpperL0;

        // Rows six to fifteen take their entries from other numbered sets of strings, images and
        // encoded values. Each row still keeps its four values on the same row number.
        titleEx6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_45);
        descEx6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_45);
        gifEx6 = ExerciseImages.exerciseImage45;
        videoEx6 = EncodedKeys.encLowerI0;

        titleEx7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_46);
        descEx7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_46);
        gifEx7 = ExerciseImages.exerciseImage46;
        videoEx7 = EncodedKeys.encLowerJ0;

        titleEx8 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_40);
        descEx8 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_40);
        gifEx8 = ExerciseImages.exerciseImage40;
        videoEx8 = EncodedKeys.encLowerD0;

        titleEx9 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_32);
        descEx9 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_32);
        gifEx9 = ExerciseImages.exerciseImage32;
        videoEx9 = EncodedKeys.encUpperV;

        titleEx10 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_30);
        descEx10 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_30);
        gifEx10 = ExerciseImages.exerciseImage30;
        videoEx10 = EncodedKeys.encUpperT;

        titleEx11 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_27);
        descEx11 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_27);
        gifEx11 = ExerciseImages.exerciseImage27;
        videoEx11 = EncodedKeys.encUpperQ;

        titleEx12 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_26);
        descEx12 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_26);
        gifEx12 = ExerciseImages.exerciseImage26;
        videoEx12 = EncodedKeys.encUpperP;

        titleEx13 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_20);
        descEx13 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_20);
        gifEx13 = ExerciseImages.exerciseImage20;
        videoEx13 = EncodedKeys.encUpperJ;

        titleEx14 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_19);
        descEx14 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_19);
        gifEx14 = ExerciseImages.exerciseImage19;
        videoEx14 = EncodedKeys.encUpperI;

        titleEx15 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_06);
        descEx15 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_06);
        gifEx15 = ExerciseImages.exerciseImage06;
        videoEx15 = EncodedKeys.encLowerV;


        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text01)).setText(titleEx1);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text02)).setText(titleEx2);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text03)).setText(titleEx3);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text04)).setText(titleEx4);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text05)).setText(titleEx5);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text06)).setText(titleEx6);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text07)).setText(titleEx7);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text08)).setText(titleEx8);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text09)).setText(titleEx9);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text10)).setText(titleEx10);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text11)).setText(titleEx11);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text12)).setText(titleEx12);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text13)).setText(titleEx13);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text14)).setText(titleEx14);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text15)).setText(titleEx15);

        // Glide loads each image reference into its GifImageView, and with(this) ties the loads to
        // this activity's lifecycle. Row n always receives gifExn, matching the title set above.
        GifImageView gif01 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif01);
        Glide.with(this).load(gifEx1).into(gif01);
        GifImageView gif02 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif02);
        Glide.with(this).load(gifEx2).into(gif02);
        GifImageView gif03 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif03);
        Glide.with(this).load(gifEx3).into(gif03);
        GifImageView gif04 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif04);
        Glide.with(this).load(gifEx4).into(gif04);
        GifImageView gif05 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif05);
        Glide.with(this).load(gifEx5).into(gif05);
        GifImageView gif06 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif06);
        Glide.with(this).load(gifEx6).into(gif06);
        GifImageView gif07 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif07);
        Glide.with(this).load(gifEx7).into(gif07);
        GifImageView gif08 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif08);
        Glide.with(this).load(gifEx8).into(gif08);
        GifImageView gif09 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif09);
        Glide.with(this).load(gifEx9).into(gif09);
        GifImageView gif10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif10);
        Glide.with(this).load(gifEx10).into(gif10);
        GifImageView gif11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif11);
        Glide.with(this).load(gifEx11).into(gif11);
        GifImageView gif12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif12);
        Glide.with(this).load(gifEx12).into(gif12);
        GifImageView gif13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif13);
        Glide.with(this).load(gifEx13).into(gif13);
        GifImageView gif14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif14);
        Glide.with(this).load(gifEx14).into(gif14);
        GifImageView gif15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif15);
        Glide.with(this).load(gifEx15).into(gif15);

        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs10)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs15)).setText(exerciseSeconds);

        // Each row layout must exist in activity_clase_est_planes. A missing ID returns null here
        // and fails when its listener is attached below.
        LinearLayout layout01 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer15);

        // Opening an exercise sets both flags. The countdown then cancels on its next tick, and
        // onPause records no resume, so coming back leaves the timer stopped at its remaining
        // time.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                // DetailActCls receives the row's four values under the keys "titulo", "desc",
                // "gif" and "video". These keys must match what that activity reads.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx1);
                intent.putExtra("desc", descEx1);
                intent.putExtra("gif", gifEx1);
                intent.putExtra("video", videoEx1);
                // This activity is not finished, so back from the detail screen returns here with
                // the rows still bound.
                startActivity(intent);
            }
        });

        // Same flow as row one, with the second exercise's values. Every row from here to fifteen
        // follows this pattern, differing only in which static set it sends.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx2);
                intent.putExtra("desc", descEx2);
                intent.putExtra("gif", gifEx2);
                intent.putExtra("video", videoEx2);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx3);
                intent.putExtra("desc", descEx3);
                intent.putExtra("gif", gifEx3);
                intent.putExtra("video", videoEx3);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx4);
                intent.putExtra("desc", descEx4);
                intent.putExtra("gif", gifEx4);
                intent.putExtra("video", videoEx4);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx5);
                intent.putExtra("desc", descEx5);
                intent.putExtra("gif", gifEx5);
                intent.putExtra("video", videoEx5);
                startActivity(intent);
            }
        });

        // Row six onward sends the exercises taken from the second group of resources. The keys
        // and the flag handling stay the same.
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx6);
                intent.putExtra("desc", descEx6);
                intent.putExtra("gif", gifEx6);
                intent.putExtra("video", videoEx6);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx7);
                intent.putExtra("desc", descEx7);
                intent.putExtra("gif", gifEx7);
                intent.putExtra("video", videoEx7);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx8);
                intent.putExtra("desc", descEx8);
                intent.putExtra("gif", gifEx8);
                intent.putExtra("video", videoEx8);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx9);
                intent.putExtra("desc", descEx9);
                intent.putExtra("gif", gifEx9);
                intent.putExtra("video", videoEx9);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx10);
                intent.putExtra("desc", descEx10);
                intent.putExtra("gif", gifEx10);
                intent.putExtra("video", videoEx10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx11);
                intent.putExtra("desc", descEx11);
                intent.putExtra("gif", gifEx11);
                intent.putExtra("video", videoEx11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx12);
                intent.putExtra("desc", descEx12);
                intent.putExtra("gif", gifEx12);
                intent.putExtra("video", videoEx12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx13);
                intent.putExtra("desc", descEx13);
                intent.putExtra("gif", gifEx13);
                intent.putExtra("video", videoEx13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx14);
                intent.putExtra("desc", descEx14);
                intent.putExtra("gif", gifEx14);
                intent.putExtra("video", videoEx14);
                startActivity(intent);
            }
        });

        // Last row: the fifteenth set of values, handled like the rest.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                closing = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx15);
                intent.putExtra("desc", descEx15);
                intent.putExtra("gif", gifEx15);
                intent.putExtra("video", videoEx15);
                startActivity(intent);
            }
        });

        // onTick writes progress in tenths of a second, so a full ten second countdown starts near
        // 100 and falls toward 0.
        progressBar = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The bar is rotated by 180 degrees, so it empties from the opposite end to where an
        // unrotated bar would.
        progressBar.setRotation(180);
        timerText = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        statusText = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer2);
        // Prompt shown until the first tick clears it. A stopped countdown does not restore it.
        statusText.setText(zalvalin.backpainreliefexercises.straightposture.R.string.start);

        // Set up early so the pause button and the timer can call speak without a null check.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        // Uses the same path as back, including setting closing and opening Plan5Est.
        ImageView buttonCerrar = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu changes neither flag, so a running countdown keeps going while
                // the menu is shown.
                new MenuDialog(Dia06.this);
            }
        });

        ImageView buttonEditar = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only suspended is set, which stops the countdown and makes the coming onPause
                // record no resume. closing stays false.
                suspended = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Assigned after the listeners are registered. This is still fine, because no click can
        // happen before onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(Dia06.this);

        ImageView buttonInfo = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown before the sheet opens. Dismissing it does not restart the
                // timer.
                suspended = true;
                new InfoDialog(Dia06.this);
            }
        });

        ImageView buttonStart = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or continues the countdown from remainingMillis. A second click replaces
                // the running timer instead of adding another.
                startCountdown();
            }
        });

        ImageView buttonPause = findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when the "voz" preference is on. The timer
                // itself is not cancelled here.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
                // The flag takes effect at the next onTick, which cancels the timer. So a pause
                // lands one tick later, and remainingMillis keeps the last value shown.
                suspended = true;
            }
        });

        // Passes the launching intent through the activity's onNewIntent.
        onNewIntent(getIntent());
    }

    // Runs the start countdown from the remaining time, then opens the exercise sequence
    private void startCountdown() {
        // Clearing both flags makes the new timer's callbacks act normally. These lines are the
        // only place that re-arms them after a pause, an exercise click or a close.
        suspended = false;
        closing = false;

        // A previous timer is cancelled first, so a double click on start or a restart from
        // onResume never leaves two timers driving the views.
        if (timer != null) {
            timer.cancel();
        }
        // Built from remainingMillis, with 100 as the second argument. Its callbacks read the
        // flags on every call, because those can change between ticks from any button.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside the callback is how every stop request actually halts the
                // timer. Skipping the display updates keeps the last time and progress on screen.
                if (suspended || closing) {
                    cancel();
                } else {
                    // Integer division by 1000 shows whole seconds rounded down. For example, 7350
                    // ms shows 7 and 999 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");

                    // Tenths of a second as progress. 7350 ms gives 73, and a full 10000 ms gives
                    // 100.
                    int display = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(display);
                    // Stored on each tick so a later startCountdown continues from the last value
                    // shown. It can lag behind the real time left by up to one tick.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a stop request does nothing, so no sound,
                // speech or navigation follows a pause or an exercise click.
                if (suspended || closing) {
                    return;
                }
                // The alert sound plays unless the "pito" preference is off.
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                // When "voz" is on, the first exercise's title is spoken just before ActFrags
                // opens.
                if (preferences.getBoolean("voz", true)) {
                    String text = titleEx1;
                    voiceSpeaker.speak(text);
                }

                // The bar is reset to empty, because the last tick usually leaves a small positive
                // value.
                progressBar.setProgress(0);

                // ActFrags gets no extras here. Any exercise data it needs has to come from
                // elsewhere, such as the static fields set in onCreate.
                Intent intent = new Intent(Dia06.this, ActFrags.class);
                startActivity(intent);

                // Passing zero for both animations switches to ActFrags without a transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it with the same affinity, so back
                // from ActFrags does not return to this screen.
                finishAffinity();
            }
        };
        // The timer is started before the phrase is spoken, so the speech and the first ticks
        // overlap.
        timer.start();

        // The start phrase is spoken on every call, including restarts from onResume and continues
        // after a pause, whenever "voz" is on.
        if (preferences.getBoolean("voz", true)) {

            String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.start2);
            voiceSpeaker.speak(text);
        }
    }
}
