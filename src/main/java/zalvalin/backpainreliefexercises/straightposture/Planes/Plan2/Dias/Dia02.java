/*
 * Shows one day's routine of fifteen exercises, with a start countdown that leads into the
 * exercise session. onCreate writes the day's details and each exercise's title, description, gif
 * and video values into public static fields, fills fifteen rows from them, and wires buttons for
 * close, menu, settings, info, continue and pause. The countdown state lives in timer,
 * remainingMillis, paused and leaving: startCountdown builds a new timer from remainingMillis,
 * each tick cancels it once either flag is set, and onPause/onResume stop and restart it. If the
 * countdown reaches zero with neither flag set, it may play a sound and speak, then opens ActFrags
 * and finishes the task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The per-screen countdown state is kept in instance fields. The exercise and day data sit in
 * public static fields that onCreate overwrites each time it runs.
 */
public class Dia02 extends AppCompatActivity {

    /**
     * Filled in onCreate from EncodedKeys constants. In this class they are used only as the
     * "video" extra sent to DetailActCls.
     */
    public static String videoUrl1, videoUrl2, videoUrl3, videoUrl4, videoUrl5, videoUrl6, videoUrl7, videoUrl8, videoUrl9, videoUrl10,
            videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Loaded from string resources in onCreate. They are shown in the row text views and sent as
     * the "titulo" extra, and exerciseTitle1 is also spoken when the countdown ends.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

    /**
     * Building an InfoDialog shows the dialog straight away, and the caller keeps no reference to
     * it. Because it is cancelable, only the OK button or the back key closes it.
     */
    public class InfoDialog {

        /**
         * Reads the static day fields that onCreate writes. Building it before onCreate has run
         * would show null or stale text. In this class it is built only from the info button.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView, or Android throws when the
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, without the
            // default dialog frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView so the window takes full width and wraps the layout's
            // height. Gravity then anchors it to the bottom edge.
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtDia = (TextView) dialog.findViewById(R.id.textDia);
            // dayNumber is a String, so it is shown as is ("2" after onCreate).
            txtDia.setText(dayNumber);

            TextView txtPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            // plansRes is an int, so this setText overload looks it up as a string resource id. It
            // must hold a valid string id, or Resources.NotFoundException is thrown.
            txtPlan.setText(plansRes);

            TextView txtRutina = (TextView) dialog.findViewById(R.id.textRutina);
            txtRutina.setText(routineRes);

            TextView txtDesc = (TextView) dialog.findViewById(R.id.textDesc);
            txtDesc.setText(descriptionRes);

            TextView txtTiempo = dialog.findViewById(R.id.textTimeEx);
            // exerciseSeconds and restSeconds are plain text here ("30" and "15"). The countdown
            // never reads them.
            txtTiempo.setText(exerciseSeconds);

            TextView textDescanso = dialog.findViewById(R.id.textTimeRest);
            textDescanso.setText(restSeconds);

            TextView textVersion = dialog.findViewById(R.id.textCoach);
            textVersion.setText(coachRes);

            Button btnAceptar = (Button) dialog.findViewById(R.id.buttonOk);
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The info button already set paused, so
                    // the countdown stays stopped until continue is tapped.
                    dialog.dismiss();

                }
            });

            dialog.show();
        }
    }

    /**
     * timerText shows the whole seconds left. statusText shows the start prompt until the first
     * running tick clears it.
     */
    private TextView timerText, statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, assigned partway through onCreate. Clicks are only delivered
     * after onCreate returns, so the handlers that read prefs never see it null.
     */
    private SharedPreferences prefs;
    /**
     * Set up in onCreate before any handler can call speak.
     */
    private SpeechHelper speaker = null;
    /**
     * Set to true by the pause, info, settings and exercise-row handlers. Only startCountdown sets
     * it back to false.
     */
    private boolean paused = false;
    /**
     * Null until continue is first tapped. Each startCountdown call replaces it with a new object.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and read once in onResume, which resets it to false.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the exercise rows and by back, and cleared by startCountdown. It also keeps onFinish
     * from navigating.
     */
    private boolean leaving = false;
    /**
     * Starts at 10,000 ms and is overwritten on every running tick. A restart therefore continues
     * from the last shown value: for example, stopped at 6,300 ms, the next start counts down from
     * 6,300 rather than 10,000.
     */
    private long remainingMillis = 1000 * 10;

    /**
     * URLs from ExerciseImages. Glide loads them into the row views, and they are also sent as the
     * "gif" extra.
     */
    public static String gifUrl1, gifUrl2, gifUrl3, gifUrl4, gifUrl5, gifUrl6, gifUrl7, gifUrl8, gifUrl9, gifUrl10,
            gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;

    /**
     * In this class they are used only as the "desc" extra for DetailActCls.
     */
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;

    public static String exerciseSeconds, restSeconds, dayNumber;
    /**
     * Resource ids, not text. They go to the setText and setImageResource overloads that take ids.
     */
    public static int imageRes, routineRes, descriptionRes, coachRes, dayRes, plansRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait. A rotation would recreate the activity, reset
        // remainingMillis and drop any running countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before the findViewById calls below, which would return null without the
        // inflated layout.
        setContentView(R.layout.activity_clase_est_planes);

        // Written first because the header views and InfoDialog both read these static fields.
        dayNumber = "2";
        dayRes = R.string.dia2;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ImageView imageHeader = (ImageView) findViewById(R.id.image);
        imageHeader.setImageResource(imageRes);

        TextView title = (TextView) findViewById(R.id.titulo);
        title.setText(routineRes);

        TextView description = (TextView) findViewById(R.id.desc);
        description.setText(descriptionRes);

        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Display strings only. The timer duration comes from remainingMillis.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each group of four lines fills one exercise slot. The slot number and the resource
        // suffix differ: slot 3 uses est_02, slot 14 uses est_14, and no slot uses est_13.
        exerciseTitle1 = getResources().getString(R.string.est_65);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_65);
        gifUrl1 = ExerciseImages.exerciseImage65;
        videoUrl1 = EncodedKeys.encUpperC0;

        exerciseTitle2 = getResources().getString(R.string.est_66);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_66);
        gifUrl2 = ExerciseImages.exerciseImage66;
        videoUrl2 = EncodedKeys.encUpperD0;

        exerciseTitle3 = getResources().getString(R.string.est_02);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_02);
        gifUrl3 = ExerciseImages.exerciseImage02;
        videoUrl3 = EncodedKeys.encLowerR;

        exerciseTitle4 = getResources().getString(R.string.est_03);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_03);
        gifUrl4 = ExerciseImages.exerciseImage03;
        videoUrl4 = EncodedKeys.encLowerS;

        exerciseTitle5 = getResources().getString(R.string.est_04);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_04);
        gifUrl5 = ExerciseImages.exerciseImage04;
        videoUrl5 = EncodedKeys.encLowerT;

        exerciseTitle6 = getResources().getString(R.string.est_05);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_05);
        gifUrl6 = ExerciseImages.exerciseImage05;
        videoUrl6 = EncodedKeys.encLowerU;

        exerciseTitle7 = getResources().getString(R.string.est_06);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_06);
        gifUrl7 = ExerciseImages.exerciseImage06;
        videoUrl7 = EncodedKeys.encLowerV;

        exerciseTitle8 = getResources().getString(R.string.est_07);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_07);
        gifUrl8 = ExerciseImages.exerciseImage07;
        videoUrl8 = EncodedKeys.encLowerW;

        exerciseTitle9 = getResources().getString(R.string.est_08);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_08);
        gifUrl9 = ExerciseImages.exerciseImage08;
        videoUrl9 = EncodedKeys.encLowerX;

        exerciseTitle10 = getResources().getString(R.string.est_09);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_09);
        gifUrl10 = ExerciseImages.exerciseImage09;
        videoUrl10 = EncodedKeys.encLowerY;

        exerciseTitle11 = getResources().getString(R.string.est_10);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_10);
        gifUrl11 = ExerciseImages.exerciseImage10;
        videoUrl11 = EncodedKeys.encLowerZ;

        exerciseTitle12 = getResources().getString(R.string.est_11);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_11);
        gifUrl12 = ExerciseImages.exerciseImage11;
        videoUrl12 = EncodedKeys.encUpperA;

        exerciseTitle13 = getResources().getString(R.string.est_12);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_12);
        gifUrl13 = ExerciseImages.exerciseImage12;
        videoUrl13 = EncodedKeys.encUpperB;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        gifUrl14 = ExerciseImages.exerciseImage14;
        videoUrl14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_15);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_15);
        gifUrl15 = ExerciseImages.exerciseImage15;
        videoUrl15 = EncodedKeys.encUpperE;

        // The view ids text01 to text15 match slots 1 to 15 one to one.
        TextView textView01 = (TextView) findViewById(R.id.text01);
        textView01.setText(exerciseTitle1);

        TextView textView02 = (TextView) findViewById(R.id.text02);
        textView02.setText(exerciseTitle2);

        TextView textView03 = (TextView) findViewById(R.id.text03);
        textView03.setText(exerciseTitle3);

        TextView textView04 = (TextView) findViewById(R.id.text04);
        textView04.setText(exerciseTitle4);

        TextView textView05 = (TextView) findViewById(R.id.text05);
        textView05.setText(exerciseTitle5);

        TextView textView06 = (TextView) findViewById(R.id.text06);
        textView06.setText(exerciseTitle6);

        TextView textView07 = (TextView) findViewById(R.id.text07);
        textView07.setText(exerciseTitle7);

        TextView textView08 = (TextView) findViewById(R.id.text08);
        textView08.setText(exerciseTitle8);

        TextView textView09 = (TextView) findViewById(R.id.text09);
        textView09.setText(exerciseTitle9);

        TextView textView10 = (TextView) findViewById(R.id.text10);
        textView10.setText(exerciseTitle10);

        TextView textView11 = (TextView) findViewById(R.id.text11);
        textView11.setText(exerciseTitle11);

        TextView textView12 = (TextView) findViewById(R.id.text12);
        textView12.setText(exerciseTitle12);

        TextView textView13 = (TextView) findViewById(R.id.text13);
        textView13.setText(exerciseTitle13);

        TextView textView14 = (TextView) findViewById(R.id.text14);
        textView14.setText(exerciseTitle14);

        TextView textView15 = (TextView) findViewById(R.id.text15);
        textView15.setText(exerciseTitle15);

        // Glide loads each URL in the background and ties the request to this activity's
        // lifecycle. Requests still pending when the activity is destroyed are cleared rather than
        // delivered to dead views.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl1).into((gifImageView01));

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl2).into((gifImageView02));

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl3).into((gifImageView03));

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl4).into((gifImageView04));

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl5).into((gifImageView05));

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl6).into((gifImageView06));

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl7).into((gifImageView07));

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl8).into((gifImageView08));

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl9).into((gifImageView09));

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into((gifImageView10));

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into((gifImageView11));

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into((gifImageView12));

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into((gifImageView13));

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into((gifImageView14));

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into((gifImageView15));

        // Every row shows the same exerciseSeconds value, so changing it changes all fifteen
        // labels.
        TextView textSec01 = (TextView) findViewById(R.id.secs01);
        textSec01.setText(exerciseSeconds);

        TextView textSec02 = (TextView) findViewById(R.id.secs02);
        textSec02.setText(exerciseSeconds);

        TextView textSec03 = (TextView) findViewById(R.id.secs03);
        textSec03.setText(exerciseSeconds);

        TextView textSec04 = (TextView) findViewById(R.id.secs04);
        textSec04.setText(exerciseSeconds);

        TextView textSec05 = (TextView) findViewById(R.id.secs05);
        textSec05.setText(exerciseSeconds);

        TextView textSec06 = (TextView) findViewById(R.id.secs06);
        textSec06.setText(exerciseSeconds);

        TextView textSec07 = (TextView) findViewById(R.id.secs07);
        textSec07.setText(exerciseSeconds);

        TextView textSec08 = (TextView) findViewById(R.id.secs08);
        textSec08.setText(exerciseSeconds);

        TextView textSec09 = (TextView) findViewById(R.id.secs09);
        textSec09.setText(exerciseSeconds);

        TextView textSec10 = (TextView) findViewById(R.id.secs10);
        textSec10.setText(exerciseSeconds);

        TextView textSec11 = (TextView) findViewById(R.id.secs11);
        textSec11.setText(exerciseSeconds);

        TextView textSec12 = (TextView) findViewById(R.id.secs12);
        textSec12.setText(exerciseSeconds);

        TextView textSec13 = (TextView) findViewById(R.id.secs13);
        textSec13.setText(exerciseSeconds);

        TextView textSec14 = (TextView) findViewById(R.id.secs14);
        textSec14.setText(exerciseSeconds);

        TextView textSec15 = (TextView) findViewById(R.id.secs15);
        textSec15.setText(exerciseSeconds);

        // The clickable containers for the fifteen rows. Each gets a listener below that opens
        // that slot's details.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags makes a running countdown cancel on its next tick, and makes onPause
        // skip the resume. After returning from the detail screen, the countdown stays at
        // remainingMillis until continue is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" are the names the detail
                // screen is sent. Rows 2 to 15 repeat this with their own slot's fields.
                detailActivity.putExtra("titulo", exerciseTitle1);
                detailActivity.putExtra("desc", exerciseDesc1);
                detailActivity.putExtra("gif", gifUrl1);
                detailActivity.putExtra("video", videoUrl1);
                startActivity(detailActivity);

            }
        });

        // Same handling as row 1, for slot 2.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle2);
                detailActivity.putExtra("desc", exerciseDesc2);
                detailActivity.putExtra("gif", gifUrl2);
                detailActivity.putExtra("video", videoUrl2);
                startActivity(detailActivity);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle3);
                detailActivity.putExtra("desc", exerciseDesc3);
                detailActivity.putExtra("gif", gifUrl3);
                detailActivity.putExtra("video", videoUrl3);
                startActivity(detailActivity);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle4);
                detailActivity.putExtra("desc", exerciseDesc4);
                detailActivity.putExtra("gif", gifUrl4);
                detailActivity.putExtra("video", videoUrl4);
                startActivity(detailActivity);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle5);
                detailActivity.putExtra("desc", exerciseDesc5);
                detailActivity.putExtra("gif", gifUrl5);
                detailActivity.putExtra("video", videoUrl5);
                startActivity(detailActivity);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle6);
                detailActivity.putExtra("desc", exerciseDesc6);
                detailActivity.putExtra("gif", gifUrl6);
                detailActivity.putExtra("video", videoUrl6);
                startActivity(detailActivity);

            }
        });

        // Same handling as row 1, for slot 7.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle7);
                detailActivity.putExtra("desc", exerciseDesc7);
                detailActivity.putExtra("gif", gifUrl7);
                detailActivity.putExtra("video", videoUrl7);
                startActivity(detailActivity);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle8);
                detailActivity.putExtra("desc", exerciseDesc8);
                detailActivity.putExtra("gif", gifUrl8);
                detailActivity.putExtra("video", videoUrl8);
                startActivity(detailActivity);

            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle9);
                detailActivity.putExtra("desc", exerciseDesc9);
                detailActivity.putExtra("gif", gifUrl9);
                detailActivity.putExtra("video", videoUrl9);
                startActivity(detailActivity);

            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle10);
                detailActivity.putExtra("desc", exerciseDesc10);
                detailActivity.putExtra("gif", gifUrl10);
                detailActivity.putExtra("video", videoUrl10);
                startActivity(detailActivity);

            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle11);
                detailActivity.putExtra("desc", exerciseDesc11);
                detailActivity.putExtra("gif", gifUrl11);
                detailActivity.putExtra("video", videoUrl11);
                startActivity(detailActivity);

            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle12);
                detailActivity.putExtra("desc", exerciseDesc12);
                detailActivity.putExtra("gif", gifUrl12);
                detailActivity.putExtra("video", videoUrl12);
                startActivity(detailActivity);

            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle13);
                detailActivity.putExtra("desc", exerciseDesc13);
                detailActivity.putExtra("gif", gifUrl13);
                detailActivity.putExtra("video", videoUrl13);
                startActivity(detailActivity);

            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle14);
                detailActivity.putExtra("desc", exerciseDesc14);
                detailActivity.putExtra("gif", gifUrl14);
                detailActivity.putExtra("video", videoUrl14);
                startActivity(detailActivity);

            }
        });

        // Same handling as row 1, for slot 15, the last row.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent detailActivity = new Intent(getApplicationContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", exerciseTitle15);
                detailActivity.putExtra("desc", exerciseDesc15);
                detailActivity.putExtra("gif", gifUrl15);
                detailActivity.putExtra("video", videoUrl15);
                startActivity(detailActivity);

            }
        });

        // Progress is set to the remaining milliseconds divided by 100, so it falls as time runs
        // out. The 180-degree rotation makes it shrink toward the opposite side.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // Shown until the countdown first ticks, since onTick clears this text.
        statusText.setText(R.string.start);

        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back key: it sets leaving, finishes, and opens
                // Plan2Est.
                onBackPressed();
            }
        });

        ImageView btnMenu = (ImageView) findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paused is not set here, so a running countdown keeps going while the menu is
                // open.
                new MenuDialog(Dia02.this);
            }
        });

        ImageView btnEditar = (ImageView) findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paused is set before leaving the screen, so onPause does not schedule a resume.
                // After returning from settings, the countdown stays stopped.
                paused = true;
                Intent rutinaProntaActivity = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(rutinaProntaActivity);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = (ImageView) findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so the countdown is stopped only by the
                // next tick seeing paused.
                paused = true;
                new InfoDialog(Dia02.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown, or restarts it from remainingMillis after a pause, dialog,
                // detail screen or settings visit.
                startCountdown();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true when it has never been set, so speech is
                // on by default.
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Both flags are cleared before the new timer exists. Otherwise its first tick would see a
     * stale flag and cancel it at once.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // A new timer object is made on each call. A timer still running from an earlier call
        // is cancelled first, so two taps on continue without a pause leave only one running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer((remainingMillis), 100) {
            @Override
            public void onFinish() {
                // Covers a flag set after the last tick. In that case no sound plays and no screen
                // is opened.
                if (paused || leaving) {
                    return;
                }
                // The "pito" preference also defaults to true when it has never been set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Always speaks the title of slot 1, whatever was tapped before.
                    speaker.speak(exerciseTitle1);
                }
                progressBar.setProgress(0);
                Intent ejercActivity = new Intent(Dia02.this, ActFrags.class);
                startActivity(ejercActivity);
                // Passing zero for both animations makes the switch to ActFrags appear without a
                // transition.
                overridePendingTransition(0,0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActFrags cannot return here.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and leave do not cancel the timer directly, so cancel runs on
                // the first tick after paused or leaving turns true. Up to one tick interval of
                // 100 ms can pass before it stops.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division truncates. With 7,350 ms left this shows "7" and sets
                    // progress to 73, and during the final second it shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Updated only on running ticks, so remainingMillis is the last value the user
                    // saw when the countdown stopped.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // Started before the spoken prompt, so speech does not delay the countdown.
        timer.start();

        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.start2));

        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so that a pending tick or onFinish cannot open ActFrags after the user
        // has left. onPause also sees it and does not schedule a resume.
        leaving = true;
        finish();
        // super.onBackPressed is not called. Back always lands on Plan2Est, not on whatever screen
        // came before.
        startActivity(new Intent(this, Plan2Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelled directly here, because no flag is set that would make onTick stop it.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later onResume does not start a second
        // countdown. startCountdown also repeats the spoken start prompt when "voz" is on.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
}
