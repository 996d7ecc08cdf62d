/*
 * Builds the screen for day 13 of the fourth stretching plan: a fixed list of fifteen exercise
 * rows plus a lead-in countdown that opens the exercise flow. onCreate writes the day's header
 * values and each row's title, description, image and video strings into public static fields,
 * then binds them to views and gives each row a click handler that sends its values as extras to
 * DetailActCls. The continue button starts a 10-second TickCountdownTimer that drives the progress
 * bar and number; on finishing it may beep and speak, starts ActFrags and ends the task's
 * activities. The paused and stopped flags are shared by the buttons, the lifecycle methods and
 * the timer: each tick checks them and cancels itself, and onPause/onResume use them with
 * millisLeft to carry the countdown across the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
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
 * Activity for one plan day; all of its data is fixed in code, so another day's screen differs
 * only in the values assigned in onCreate.
 */
public class Dia13 extends AppCompatActivity {

    /**
     * Building an InfoDialog shows it at once; nothing keeps the object. It reads the outer static
     * header fields, so it must only be created after onCreate has assigned them, which holds
     * because only the info button creates it.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, combined with bottom gravity below, makes the dialog
            // appear as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = dialog.findViewById(R.id.textDia);
            // dayNumber and the two seconds fields are Strings and are shown as they are; planRes,
            // routineRes, descriptionRes and coachRes are ints, so setText treats them as string
            // resource ids and shows the resolved text.
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planRes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);
            TextView textEjer = dialog.findViewById(R.id.textTimeEx);
            textEjer.setText(exerciseSeconds);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses; setCancelable(true) also lets back or an
                    // outside tap close it. Neither path clears paused, so the countdown stays
                    // halted until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private ProgressBar progressBar;
    private TextView timerText;
    private TextView statusText;
    /**
     * Time left on the lead-in in milliseconds, starting at 10,000 (ten seconds). Each tick writes
     * the remaining time here, so a later startCountdown continues from the last tick instead of
     * starting over; for example, pausing at 6,300 ms restarts from 6,300.
     */
    private long millisLeft = 10000;
    /**
     * Set by the pause, info, edit and row-click handlers, cleared only by startCountdown; a
     * running timer cancels itself on its next tick once this is true.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown; onPause checks for null before cancelling.
     */
    private TickCountdownTimer timer;
    /**
     * Remembers across onPause/onResume whether the countdown was running when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving via back or a row tap; like paused, it makes the timer cancel and keeps
     * onPause from scheduling a resume.
     */
    private boolean stopped = false;
    private SharedPreferences prefs;

    //images gif
    public static int imageResId, routineRes, descriptionRes, coachRes, planRes, titleRes;
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    //videos
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    //titles
    public static String title01;
    public static String title02;
    public static String title03;
    public static String title04;
    public static String title05;
    public static String title06;
    public static String title07;
    public static String title08;
    public static String title09;
    public static String title10;
    public static String title11;
    public static String title12;
    public static String title13;
    public static String title14;
    public static String title15;

    //desc
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Seconds per exercise and per rest, kept as text only for display; the countdown runs on
     * millisLeft, not on these.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String dayNumber;

    //objects
    private SpeechHelper speechHelper = null;

    /**
     * Setting stopped makes any running timer cancel on its next tick and makes onPause skip the
     * resume. The default back behaviour is not called; instead the screen finishes and opens
     * Plan4Est.
     */
    @Override
    public void onBackPressed() {
        stopped = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // The timer is cancelled on every pause, whether or not it was running; the decision to
        // restart was captured in resumeCountdown just above.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a second onResume without an onPause in between
        // cannot start the countdown twice.
        if (resumeCountdown) {
            resumeCountdown = false;
            // Restarts from the saved millisLeft, so the lead-in continues where it stopped;
            // startCountdown also speaks its start phrase again if voice is on.
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so rotation does not recreate the activity and reset the countdown
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header fields are static and are written before any view or dialog reads them.
        dayNumber = "13";
        titleRes = R.string.dia13;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_04;
        imageResId = R.drawable.est_plans_04;

        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imageResId);
        TextView textView1 = (TextView) findViewById(R.id.titulo);
        // routineRes is an int, so this setText overload looks it up as a string resource.
        textView1.setText(routineRes);
        TextView textView2 = (TextView) findViewById(R.id.desc);
        textView2.setText(descriptionRes);
        TextView textView = (TextView) findViewById(R.id.textDia);
        textView.setText(dayNumber);

        // Both values are shown as text only; changing them does not change the countdown length.
        exerciseSeconds = "20";
        restSeconds = "15";

        //titles
        title01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = ExerciseImages.exerciseImage69;
        video01 = EncodedKeys.encUpperG0;

        title02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = ExerciseImages.exerciseImage63;
        video02 = EncodedKeys.encUpperA0;

        title03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = ExerciseImages.exerciseImage75;
        video03 = EncodedKeys.encUpperM0;

        title04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = ExerciseImages.exerciseImage76;
        video04 = EncodedKeys.encUpperN0;

        title05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = ExerciseImages.exerciseImage19;
        video05 = EncodedKeys.encUpperI;

        title06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = ExerciseImages.exerciseImage20;
        video06 = EncodedKeys.encUpperJ;

        title07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = ExerciseImages.exerciseImage10;
        video07 = EncodedKeys.encLowerZ;

        title08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = ExerciseImages.exerciseImage11;
        video08 = EncodedKeys.encUpperA;

        title09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = ExerciseImages.exerciseImage26;
        video09 = EncodedKeys.encUpperP;

        title10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = ExerciseImages.exerciseImage27;
        video10 = EncodedKeys.encUpperQ;

        title11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = ExerciseImages.exerciseImage02;
        video11 = EncodedKeys.encLowerR;

        title12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;

        title13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;

        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;

        title15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = ExerciseImages.exerciseImage69;
        video15 = EncodedKeys.encUpperG0;

        //set text
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(title01);

        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(title02);

        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(title03);

        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(title04);

        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(title05);

        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(title06);

        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(title07);

        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(title08);

        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(title09);

        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(title10);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(title11);

        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(title12);

        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(title13);

        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(title14);

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(title15);

        //gif load-----------
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each image string into its GifImageView; Glide.with(this) ties the requests
        // to this activity's lifecycle, so they stop when it is destroyed.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        //set exercise seconds
        TextView secs01 = (TextView) findViewById(R.id.secs01);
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

        //ejercicios para click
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

        // Setting both flags halts a running countdown within one tick, 100 ms, and keeps onPause
        // from scheduling a resume, so after returning from the detail screen the user must tap
        // continue. The extras use the keys titulo, desc, gif and video, which the receiving
        // screen has to read under those same names.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title01);
                i.putExtra("desc", Dia13.desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Same handling as the first row with the second row's values; each of the remaining
        // handlers follows this pattern, and only the field suffix changes.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title02);
                i.putExtra("desc", Dia13.desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title03);
                i.putExtra("desc", Dia13.desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title04);
                i.putExtra("desc", Dia13.desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title05);
                i.putExtra("desc", Dia13.desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title06);
                i.putExtra("desc", Dia13.desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title07);
                i.putExtra("desc", Dia13.desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title08);
                i.putExtra("desc", Dia13.desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title09);
                i.putExtra("desc", Dia13.desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title10);
                i.putExtra("desc", Dia13.desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title11);
                i.putExtra("desc", Dia13.desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        // Row 12 sends the same title, description, image and video as row 9, because those fields
        // were filled from the same sources.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title12);
                i.putExtra("desc", Dia13.desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title13);
                i.putExtra("desc", Dia13.desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title14);
                i.putExtra("desc", Dia13.desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        // The last row repeats the values of row 1, so both open identical detail screens.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title15);
                i.putExtra("desc", Dia13.desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // The rotation flips the bar so it empties toward the opposite side as time runs down.
        // Progress is set in tenths of a second left; for example, 7,400 ms becomes 74.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // The start text stays until the first tick clears it.
        statusText.setText(R.string.start);

        // Initialised here, before any click or the timer can ask it to speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed so both exits stop the countdown and go to
                // Plan4Est the same way.
                onBackPressed();
            }
        });

        ImageView buttonHome = (ImageView) findViewById(R.id.buttonMenu);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not set paused or stopped, so a running countdown keeps
                // going behind it.
                new MenuDialog(Dia13.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so onPause sees a halted timer and does not schedule a
                // resume; after returning from settings the user must tap continue.
                paused = true;
                Intent settingsIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsIntent);
            }
        });

        // Assigned here, after the handlers that read it were registered; this works because those
        // handlers and the timer only run after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before showing the dialog halts the countdown while the user reads it.
                paused = true;
                //show info dialog
                new InfoDialog(Dia13.this);
            }
        });

        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the lead-in, or restarts it from millisLeft after a pause; a timer that
                // is already running is cancelled first, so tapping twice does not create two
                // timers.
                startCountdown();
            }
        });

        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice preference defaults to on when the key has never been saved.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
                // Only the flag is set; the timer notices it on its next tick and cancels itself,
                // and millisLeft keeps the last value reached.
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any previous timer so only one ever ticks, and creates a
     * TickCountdownTimer for the remaining millisLeft with 100 ms ticks. The start phrase is
     * spoken right after the timer starts, so it plays on every start, including a resume.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisLeft, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Cancelling from inside the tick is how the pause, back and row handlers actually
                // stop the timer, since they only set flags.
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left; for example, 7,400 ms shows 7,
                    // and the last second, below 1,000 ms, shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time after each tick is what lets startCountdown
                    // continue from here.
                    millisLeft = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The same guard as in onTick, so a pause or exit that lands just before the end
                // does not launch the next screen.
                if (paused || stopped) {
                    return;
                }
                //sonido
                if (prefs.getBoolean("pito", true)) {
                    // The beep preference defaults to on, like the voice one.
                    AlertSound.playAlert(getApplicationContext());
                }
                //voz
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the first row's title, announcing the opening exercise as the flow
                    // begins.
                    String start = title01;
                    speechHelper.speak(start);
                }

                progressBar.setProgress(0);
                // ActFrags is started with no extras; overridePendingTransition(0, 0) skips the
                // switch animation, and finishAffinity ends this activity and the ones below it in
                // the task, so back from ActFrags will not return here.
                Intent intent = new Intent(Dia13.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        };
        timer.start();

        // Spoken each time the countdown starts, after the timer is already running.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speechHelper.speak(start);
        }

    }
}
