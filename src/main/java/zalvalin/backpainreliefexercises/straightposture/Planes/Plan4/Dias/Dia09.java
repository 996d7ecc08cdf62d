/*
 * Shows one training day of a stretching plan. onCreate fills public static fields with the day's
 * labels, timings and fifteen exercise entries, then lists those entries with names, animated
 * images and durations, and wires the buttons. Tapping an exercise row opens DetailActCls with
 * that entry's four extras. The continue button runs a ten second lead-in through startCountdown,
 * and when that lead-in ends the activity starts ActFrags and closes. The timer callbacks and
 * onPause read the paused and leaving flags to decide whether the lead-in keeps running, stops, or
 * resumes when the screen comes back.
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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Dia09 extends AppCompatActivity {

    /**
     * Resource ids for the day's image and labels. Being public and static, they keep the values
     * set in onCreate after this activity is gone, and any class can read them. InfoDialog reads
     * the label ids to fill its views.
     */
    public static int imageRes, planLabelRes, routineLabelRes, descRes, coachRes, dayTitleRes;
    /**
     * These are only ever shown as text, never used in arithmetic: dayNumber "9", exerciseSeconds
     * "30" and restSeconds "15" go straight into TextViews.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    private ProgressBar progressBar;
    private TextView timerText, statusText;
    /**
     * paused makes the lead-in cancel itself at its next tick; the pause, info, settings and row
     * buttons set it. leaving also blocks the lead-in and marks navigation away from this screen.
     * startCountdown clears both.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a lead-in was running and not paused, then used up once by
     * onResume.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences prefs;
    /**
     * Time left in the lead-in, starting at 10000 ms and overwritten on every tick, so a paused
     * lead-in resumes from where it stopped rather than from ten seconds.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate before any button can reach startCountdown or the pause
     * handler, both of which speak through it.
     */
    private SpeechHelper voice = null;

    /**
     * Fifteen slots, one per exercise row, each holding a title, description, image string and
     * encoded video key. The numbers match the views text01 to text15, gif01 to gif15, secs01 to
     * secs15 and layoutEjer01 to layoutEjer15.
     */
    public static String title01, desc01, gif01, video01;
    public static String title02, desc02, gif02, video02;
    public static String title03, desc03, gif03, video03;
    public static String title04, desc04, gif04, video04;
    public static String title05, desc05, gif05, video05;
    public static String title06, desc06, gif06, video06;
    public static String title07, desc07, gif07, video07;
    public static String title08, desc08, gif08, video08;
    public static String title09, desc09, gif09, video09;
    public static String title10, desc10, gif10, video10;
    public static String title11, desc11, gif11, video11;
    public static String title12, desc12, gif12, video12;
    public static String title13, desc13, gif13, video13;
    public static String title14, desc14, gif14, video14;
    public static String title15, desc15, gif15, video15;


    // Bottom sheet style dialog with the day's plan details.
    public class InfoDialog {
        /**
         * Constructing the object shows the dialog at once, so callers just create it and drop the
         * reference. It reads the static day fields, so it only shows real values after onCreate
         * has set them.
         */
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog is full width and only as tall as its content. The gravity set below pins
            // it to the bottom edge, and the DialogAnimation style supplies its enter and exit
            // animations.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(dayNumber);
            TextView textViewPlan = dialog.findViewById(R.id.textPlanes);
            // The int fields go through the resource-id overload of setText, so they must hold
            // valid string ids; dayNumber and the two second counts are plain strings.
            textViewPlan.setText(planLabelRes);
            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(routineLabelRes);
            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(descRes);
            TextView timeEj = dialog.findViewById(R.id.textTimeEx);
            timeEj.setText(exerciseSeconds);
            TextView timeDes = dialog.findViewById(R.id.textTimeRest);
            timeDes.setText(restSeconds);
            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(coachRes);

            // The button only dismisses, and tapping outside also closes the dialog because it is
            // cancelable. The info button set paused before opening this dialog and nothing here
            // clears it, so the lead-in stays stopped until continue is tapped again.
            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    // Runs the pre-start countdown, then opens the exercise sequence.
    private void startCountdown() {
        // Both flags are cleared before a new timer starts, and a timer still running from an
        // earlier tap is cancelled, so tapping continue twice leaves one timer updating the views.
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from whatever remainingMillis holds, ticking every 100 ms. After a pause
        // this is the value from the last tick, not a fresh 10000.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never cancels the timer directly. The flag is checked here, so the timer
                // stops at the first tick after pause, back or a row tap.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division floors to whole seconds, so 5400 ms left shows 5 and
                    // anything under 1000 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100 and 5400 ms gives 54, so
                    // across a full lead-in the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a later startCountdown continues from this
                    // point.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards onFinish the same way as onTick, so a lead-in stopped by pause, back or a
                // row tap does not go on to open the exercise screen.
                if (paused || leaving) {
                    return;
                }
                // "pito" and "voz" are boolean preferences that default to true when never set, so
                // the beep and the spoken text stay on until the user turns them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces title01, the name in the first row of the list.
                    String text = title01;
                    voice.speak(text);
                }
                progressBar.setProgress(0);
                // The intent carries no extras; the day's data stays in this class's static
                // fields.
                Intent intent = new Intent(Dia09.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches off the transition animation between the
                // two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so back from the next screen does not return here or to the
                // screens before this one.
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken right after the timer starts, so it also plays every time a
        // paused lead-in is resumed through continue or onResume.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            voice.speak(text);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving first means a running lead-in cancels at its next tick and onPause does
        // not mark it for resuming.
        leaving = true;
        finish();
        // Back goes to a new Plan4Est screen rather than to whatever activity lay below this one.
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling stops the ticks while the screen is hidden. remainingMillis still holds the
        // last tick's value, which startCountdown picks up when onResume calls it.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when onPause stopped a running lead-in. The flag is reset before restarting,
        // so each pause leads to at most one restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not change the orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // These static fields are written on every creation, before the views below and InfoDialog
        // read them.
        dayNumber = "9";
        dayTitleRes = R.string.dia9;
        routineLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planLabelRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(routineLabelRes);
        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(descRes);
        TextView textViewDia = findViewById(R.id.textDia);
        textViewDia.setText(dayNumber);
        // Each exercise row shows the same 30 seconds.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each entry takes its title and description from string resources, its image from
        // ExerciseImages and its video key from EncodedKeys. All four are sent together as extras
        // when the row is tapped.
        title01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = ExerciseImages.exerciseImage10;
        video01 = EncodedKeys.encLowerZ;

        title02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = ExerciseImages.exerciseImage11;
        video02 = EncodedKeys.encUpperA;

        title03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = ExerciseImages.exerciseImage19;
        video03 = EncodedKeys.encUpperI;

        title04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = ExerciseImages.exerciseImage20;
        video04 = EncodedKeys.encUpperJ;

        title05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = ExerciseImages.exerciseImage30;
        video05 = EncodedKeys.encUpperT;

        title06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = ExerciseImages.exerciseImage39;
        video06 = EncodedKeys.encLowerC0;

        title07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = ExerciseImages.exerciseImage40;
        video07 = EncodedKeys.encLowerD0;

        title08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = ExerciseImages.exerciseImage67;
        video08 = EncodedKeys.encUpperE0;

        title09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = ExerciseImages.exerciseImage68;
        video09 = EncodedKeys.encUpperF0;

        // Entries 10 to 15 reuse exactly the resources of entries 1 to 6, so the list shows the
        // first six exercises a second time.
        title10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = ExerciseImages.exerciseImage10;
        video10 = EncodedKeys.encLowerZ;

        title11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = ExerciseImages.exerciseImage11;
        video11 = EncodedKeys.encUpperA;

        title12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = ExerciseImages.exerciseImage19;
        video12 = EncodedKeys.encUpperI;

        title13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = ExerciseImages.exerciseImage20;
        video13 = EncodedKeys.encUpperJ;

        title14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = ExerciseImages.exerciseImage30;
        video14 = EncodedKeys.encUpperT;

        title15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = ExerciseImages.exerciseImage39;
        video15 = EncodedKeys.encLowerC0;

        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide loads each image string into its GifImageView. Passing the activity to with(this)
        // ties the request to this activity's lifecycle.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide
                .with(this)
                .load(gif01)
                .into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide
                .with(this)
                .load(gif02)
                .into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide
                .with(this)
                .load(gif03)
                .into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide
                .with(this)
                .load(gif04)
                .into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide
                .with(this)
                .load(gif05)
                .into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide
                .with(this)
                .load(gif06)
                .into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide
                .with(this)
                .load(gif07)
                .into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide
                .with(this)
                .load(gif08)
                .into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide
                .with(this)
                .load(gif09)
                .into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide
                .with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide
                .with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide
                .with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide
                .with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide
                .with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide
                .with(this)
                .load(gif15)
                .into(gifImageView15);

        ((TextView) findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSeconds);

        // Each layout is the clickable container of one exercise row, and its listener below sends
        // the entry with the same number.
        LinearLayout t01 = findViewById(R.id.layoutEjer01);
        LinearLayout t02 = findViewById(R.id.layoutEjer02);
        LinearLayout t03 = findViewById(R.id.layoutEjer03);
        LinearLayout t04 = findViewById(R.id.layoutEjer04);
        LinearLayout t05 = findViewById(R.id.layoutEjer05);
        LinearLayout t06 = findViewById(R.id.layoutEjer06);
        LinearLayout t07 = findViewById(R.id.layoutEjer07);
        LinearLayout t08 = findViewById(R.id.layoutEjer08);
        LinearLayout t09 = findViewById(R.id.layoutEjer09);
        LinearLayout t10 = findViewById(R.id.layoutEjer10);
        LinearLayout t11 = findViewById(R.id.layoutEjer11);
        LinearLayout t12 = findViewById(R.id.layoutEjer12);
        LinearLayout t13 = findViewById(R.id.layoutEjer13);
        LinearLayout t14 = findViewById(R.id.layoutEjer14);
        LinearLayout t15 = findViewById(R.id.layoutEjer15);

        t01.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Setting both flags stops a running lead-in at its next tick and keeps onPause
                // from queueing a resume. After returning from the detail screen, the lead-in
                // stays stopped until continue is tapped.
                paused = true;
                leaving = true;
                // Every row uses the same extra keys, "titulo", "desc", "gif" and "video", so
                // DetailActCls receives the same four keys whichever row was tapped.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        t02.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        t03.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        t04.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        t05.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        t06.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        t07.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        t08.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        t09.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        t10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        t11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        t12.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        t13.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        t14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        t15.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The timer views are looked up only here, after the row listeners, but nothing touches
        // them until continue starts a lead-in.
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it is drawn mirrored and its filled part sits at the
        // opposite end from the default.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        statusText.setText(R.string.start);
        // init gets the activity as its context before startCountdown or the pause button can call
        // speak.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens MenuDialog for this activity. The lead-in flags are not touched, so a
                // running lead-in keeps counting behind the menu.
                new MenuDialog(Dia09.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only paused is set, not leaving. A running lead-in stops at its next tick, and
                // onPause then sees paused and does not queue a resume.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before any click can run, because listeners fire only after onCreate has
        // returned on the main thread. startCountdown, onFinish and the pause button all read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses before showing the details, so the lead-in does not finish and leave the
                // screen behind the dialog.
                paused = true;
                new InfoDialog(Dia09.this);
            }
        });
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts a new lead-in, or resumes one from remainingMillis; repeated taps are
                // handled inside startCountdown.
                startCountdown();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pause phrase is spoken whenever "voz" is on, even if no lead-in is running.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
                // Only the flag is set here. The timer cancels itself at its next tick, and
                // remainingMillis keeps the time left for continue.
                paused = true;
            }
        });

        // Hands the launch intent to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());

    }

}
