/*
 * Shows day 11 of a stretching plan. It fills fifteen exercise rows with titles, gif previews and
 * a fixed duration text, and tapping a row opens DetailActCls with that exercise's title,
 * description, gif and video values. A 10-second lead-in countdown, started by START, drives a
 * digit view and a progress bar; if it ends without a stop request, it calls AlertSound.playAlert
 * and speaks the first exercise's title as the saved preferences allow, then opens ActFrags and
 * finishes this activity together with those below it that share its affinity. Three fields tie
 * the flow together: every stopping action sets the paused and leaving flags, only startCountdown
 * clears them, and each tick updates remainingMillis so a later start continues where the last one
 * stopped. The day's data lives in public static fields that onCreate fills and that the click
 * handlers and InfoDialog read later.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import android.view.View.OnClickListener;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each instance runs at most one lead-in countdown at a time, held in the timer field. Only the
 * views that the timer callbacks touch (timerView, progressBar, timerLabel) are kept in fields;
 * every other view is looked up once in onCreate.
 */
public class Dia11 extends AppCompatActivity {

    private TextView timerView;
    private ProgressBar progressBar;
    private TextView timerLabel;

    /**
     * Created and initialised in onCreate. Every call that speaks (click handlers, startCountdown,
     * onFinish) runs after onCreate returns, so none of them sees the initial null.
     */
    private SpeechHelper voiceSpeaker = null;

    /**
     * Set to true when the user stops, opens settings, opens info or taps an exercise row. The
     * running timer reads it on its next tick and cancels itself. Only startCountdown sets it back
     * to false.
     */
    private boolean paused = false;
    /**
     * Null until the first start. It is not cleared after cancel or finish, so onPause also checks
     * the flags rather than relying on null alone.
     */
    private TickCountdownTimer timer;
    /**
     * Written by onPause and consumed by onResume. It is true only if a timer existed and neither
     * flag was set, so a countdown the user stopped stays stopped after returning to the screen.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves on purpose (back, close, an exercise row). It stops ticks and makes
     * onFinish return early, so the activity never jumps to ActFrags after the user has navigated
     * away.
     */
    private boolean leaving = false;

    // 🔒 Guarda el estado si se sale
    private long remainingMillis = 10 * 1000; // 10 segundos

    /**
     * Default shared preferences, read for the "voz" and "pito" flags; a missing key counts as
     * true for both. "voz" gates every spoken phrase and "pito" gates the alert sound.
     */
    private SharedPreferences preferences;

    /**
     * Being public static, these values outlive this instance and are visible to any class, and
     * onCreate assigns every one of them on each creation. The Title and Desc strings are read
     * from resources, so they follow the device language in force when onCreate ran.
     */
    public static String dayNumber, exerciseSeconds, restSeconds,
            exercise1Title, exercise1Desc, exercise1Gif, exercise1Video,
            exercise2Title, exercise2Desc, exercise2Gif, exercise2Video,
            exercise3Title, exercise3Desc, exercise3Gif, exercise3Video,
            exercise4Title, exercise4Desc, exercise4Gif, exercise4Video,
            exercise5Title, exercise5Desc, exercise5Gif, exercise5Video,
            exercise6Title, exercise6Desc, exercise6Gif, exercise6Video,
            exercise7Title, exercise7Desc, exercise7Gif, exercise7Video,
            exercise8Title, exercise8Desc, exercise8Gif, exercise8Video,
            exercise9Title, exercise9Desc, exercise9Gif, exercise9Video,
            exercise10Title, exercise10Desc, exercise10Gif, exercise10Video,
            exercise11Title, exercise11Desc, exercise11Gif, exercise11Video,
            exercise12Title, exercise12Desc, exercise12Gif, exercise12Video,
            exercise13Title, exercise13Desc, exercise13Gif, exercise13Video,
            exercise14Title, exercise14Desc, exercise14Gif, exercise14Video,
            exercise15Title, exercise15Desc, exercise15Gif, exercise15Video;

    /**
     * Resource ids, not text. They are passed to setText(int) and setImageResource, which resolve
     * them when displayed.
     */
    public static int routineImageRes, dayTitleRes, routineNameRes, descriptionRes, coachRes, planNameRes;

    /**
     * Handles both the system back key and the close button. Setting leaving first makes the
     * onPause that follows skip the auto-resume, and any running timer cancels on its next tick.
     * finish only schedules the close, so starting Plan1Est afterwards still goes through.
     */
    @Override
    public void onBackPressed() {
        // ✅ Finaliza la actividad actual
        leaving = true;
        finish();

        // ✅ Vuelve a Plan1Est
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here is what stops a hidden screen from ticking on. Without it, a countdown
        // that was neither paused nor left would reach onFinish and open ActFrags while this
        // screen is in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from remainingMillis through startCountdown, which also speaks the start phrase
        // again when "voz" is on. Example: hidden with 3.2 s left, the screen resumes counting at
        // 3.2 s.
        if (resumeCountdown) {
            // Cleared before restarting, so a second onResume without an onPause in between does
            // not start another countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Order matters: the static day data is assigned before the views that show it. The timer
     * views, speech helper and preferences are all ready before any listener can fire, because
     * clicks arrive only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Shown as plain text both in textDia here and in the info dialog; it is never parsed as a
        // number.
        dayNumber = "11";
        dayTitleRes = R.string.dia11; //Nombre (Titulo) Dia
        routineNameRes = R.string.espacio; //Nombre rutina
        coachRes = R.string.est_reliefPain; //Coach
        descriptionRes = R.string.Desc_estiramientoa; //Descripcion Imagen
        planNameRes = R.string.est_plans_01; //Nombre Rutina
        routineImageRes        = R.drawable.est_plans_01; //Imagen Rutina

        ImageView iv = (ImageView) this.findViewById(R.id.image);
        iv.setImageResource(routineImageRes);

        TextView tv = (TextView) this.findViewById(R.id.titulo);
        tv.setText(routineNameRes);
        TextView tv2 = (TextView) this.findViewById(R.id.desc);
        tv2.setText(descriptionRes);
        TextView tv3 = (TextView) this.findViewById(R.id.textDia);
        tv3.setText(dayNumber);

        //RUTINA STRETCHING
        exerciseSeconds = "30";
        // exerciseSeconds and restSeconds are display text only. The secsNN views and the info
        // dialog show them, but the countdown length comes from remainingMillis.
        restSeconds = "15";

        // 1
        exercise1Title = getResources().getString(R.string.est_12);
        // Each slot takes its title and description from resources and its gif and video values
        // from ExerciseImages and EncodedKeys. The slot number (1 to 15) sets the on-screen row
        // order; the resource numbers do not.
        exercise1Desc = getResources().getString(R.string.Desc_est_12);
        exercise1Gif = ExerciseImages.exerciseImage12;
        // The video value is not used on this screen; it only travels as the "video" extra when
        // its row is tapped.
        exercise1Video = EncodedKeys.encUpperB;
        // 2
        exercise2Title = getResources().getString(R.string.est_13);
        exercise2Desc = getResources().getString(R.string.Desc_est_13);
        exercise2Gif = ExerciseImages.exerciseImage13;
        exercise2Video = EncodedKeys.encUpperC;
        // 3
        exercise3Title = getResources().getString(R.string.est_15);
        exercise3Desc = getResources().getString(R.string.Desc_est_15);
        exercise3Gif = ExerciseImages.exerciseImage15;
        exercise3Video = EncodedKeys.encUpperE;
        // 4
        exercise4Title = getResources().getString(R.string.est_16);
        exercise4Desc = getResources().getString(R.string.Desc_est_16);
        exercise4Gif = ExerciseImages.exerciseImage16;
        exercise4Video = EncodedKeys.encUpperF;
        // 5
        exercise5Title = getResources().getString(R.string.est_17);
        exercise5Desc = getResources().getString(R.string.Desc_est_17);
        exercise5Gif = ExerciseImages.exerciseImage17;
        exercise5Video = EncodedKeys.encUpperG;
        // 6
        exercise6Title = getResources().getString(R.string.est_18);
        exercise6Desc = getResources().getString(R.string.Desc_est_18);
        exercise6Gif = ExerciseImages.exerciseImage18;
        exercise6Video = EncodedKeys.encUpperH;
        // 7
        exercise7Title = getResources().getString(R.string.est_65);
        exercise7Desc = getResources().getString(R.string.Desc_est_65);
        exercise7Gif = ExerciseImages.exerciseImage65;
        exercise7Video = EncodedKeys.encUpperC0;
        // 8
        exercise8Title = getResources().getString(R.string.est_66);
        exercise8Desc = getResources().getString(R.string.Desc_est_66);
        exercise8Gif = ExerciseImages.exerciseImage66;
        exercise8Video = EncodedKeys.encUpperD0;
        // 9
        exercise9Title = getResources().getString(R.string.est_22);
        exercise9Desc = getResources().getString(R.string.Desc_est_22);
        exercise9Gif = ExerciseImages.exerciseImage22;
        exercise9Video = EncodedKeys.encUpperL;
        // 10
        exercise10Title = getResources().getString(R.string.est_30);
        exercise10Desc = getResources().getString(R.string.Desc_est_30);
        exercise10Gif = ExerciseImages.exerciseImage30;
        exercise10Video = EncodedKeys.encUpperT;
        // 11
        exercise11Title = getResources().getString(R.string.est_52);
        exercise11Desc = getResources().getString(R.string.Desc_est_52);
        exercise11Gif = ExerciseImages.exerciseImage52;
        exercise11Video = EncodedKeys.encLowerP0;
        // 12
        exercise12Title = getResources().getString(R.string.est_02);
        exercise12Desc = getResources().getString(R.string.Desc_est_02);
        exercise12Gif = ExerciseImages.exerciseImage02;
        exercise12Video = EncodedKeys.encLowerR;
        // 13
        exercise13Title = getResources().getString(R.string.est_47);
        exercise13Desc = getResources().getString(R.string.Desc_est_47);
        exercise13Gif = ExerciseImages.exerciseImage47;
        exercise13Video = EncodedKeys.encLowerK0;
        // 14
        exercise14Title = getResources().getString(R.string.est_41);
        exercise14Desc = getResources().getString(R.string.Desc_est_41);
        exercise14Gif = ExerciseImages.exerciseImage41;
        exercise14Video = EncodedKeys.encLowerE0;
        // 15
        exercise15Title = getResources().getString(R.string.est_42);
        exercise15Desc = getResources().getString(R.string.Desc_est_42);
        exercise15Gif = ExerciseImages.exerciseImage42;
        exercise15Video = EncodedKeys.encLowerF0;



        // One TextView variable is reused for all fifteen rows; text01 to text15 map one to one
        // onto exercise1Title to exercise15Title.
        TextView tet1 = (TextView) this.findViewById(R.id.text01);
        tet1.setText(exercise1Title);
        tet1 = (TextView) this.findViewById(R.id.text02);
        tet1.setText(exercise2Title);
        tet1 = (TextView) this.findViewById(R.id.text03);
        tet1.setText(exercise3Title);
        tet1 = (TextView) this.findViewById(R.id.text04);
        tet1.setText(exercise4Title);
        tet1 = (TextView) this.findViewById(R.id.text05);
        tet1.setText(exercise5Title);
        tet1 = (TextView) this.findViewById(R.id.text06);
        tet1.setText(exercise6Title);
        tet1 = (TextView) this.findViewById(R.id.text07);
        tet1.setText(exercise7Title);
        tet1 = (TextView) this.findViewById(R.id.text08);
        tet1.setText(exercise8Title);
        tet1 = (TextView) this.findViewById(R.id.text09);
        tet1.setText(exercise9Title);
        tet1 = (TextView) this.findViewById(R.id.text10);
        tet1.setText(exercise10Title);
        tet1 = (TextView) this.findViewById(R.id.text11);
        tet1.setText(exercise11Title);
        tet1 = (TextView) this.findViewById(R.id.text12);
        tet1.setText(exercise12Title);
        tet1 = (TextView) this.findViewById(R.id.text13);
        tet1.setText(exercise13Title);
        tet1 = (TextView) this.findViewById(R.id.text14);
        tet1.setText(exercise14Title);
        tet1 = (TextView) this.findViewById(R.id.text15);
        tet1.setText(exercise15Title);

        final GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed. The gif string is handed to load() unchanged.
        Glide.with(this)
                .load(exercise1Gif)
                .into(gifImageView01);
        final GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(exercise2Gif)
                .into(gifImageView02);
        final GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(exercise3Gif)
                .into(gifImageView03);
        final GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(exercise4Gif)
                .into(gifImageView04);
        final GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(exercise5Gif)
                .into(gifImageView05);
        final GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(exercise6Gif)
                .into(gifImageView06);
        final GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(exercise7Gif)
                .into(gifImageView07);
        final GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(exercise8Gif)
                .into(gifImageView08);
        final GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(exercise9Gif)
                .into(gifImageView09);
        final GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(exercise10Gif)
                .into(gifImageView10);
        final GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(exercise11Gif)
                .into(gifImageView11);
        final GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(exercise12Gif)
                .into(gifImageView12);
        final GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(exercise13Gif)
                .into(gifImageView13);
        final GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(exercise14Gif)
                .into(gifImageView14);
        final GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(exercise15Gif)
                .into(gifImageView15);

        // Every row shows the same exerciseSeconds text, for example "30" in each of secs01 to
        // secs15.
        TextView tet2 = (TextView) this.findViewById(R.id.secs01);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs02);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs03);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs04);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs05);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs06);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs07);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs08);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs09);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs10);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs11);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs12);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs13);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs14);
        tet2.setText(exerciseSeconds);
        tet2 = (TextView) this.findViewById(R.id.secs15);
        tet2.setText(exerciseSeconds);

        // Rows layoutEjer01 to layoutEjer15 each open DetailActCls for the exercise in the same
        // slot.
        LinearLayout ll = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout ll2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout ll3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout ll4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout ll5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout ll6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout ll7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout ll8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout ll9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout ll10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout ll11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout ll12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout ll13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout ll14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout ll15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Reads the static fields at the moment of the tap, so the extras carry whatever those
        // fields hold then. Setting both flags stops a running lead-in on its next tick and keeps
        // onPause from scheduling an auto-resume. The time left stays in remainingMillis for a
        // later START.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise1Title);
                ik.putExtra("desc", exercise1Desc);
                ik.putExtra("gif", exercise1Gif);
                ik.putExtra("video", exercise1Video);
                startActivity(ik);
            }
        });
        // Same pattern as row 1 with slot 2's fields; each row handler below differs only in its
        // slot number.
        ll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise2Title);
                ik.putExtra("desc", exercise2Desc);
                ik.putExtra("gif", exercise2Gif);
                ik.putExtra("video", exercise2Video);
                startActivity(ik);
            }
        });
        ll3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise3Title);
                ik.putExtra("desc", exercise3Desc);
                ik.putExtra("gif", exercise3Gif);
                ik.putExtra("video", exercise3Video);
                startActivity(ik);
            }
        });
        ll4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise4Title);
                ik.putExtra("desc", exercise4Desc);
                ik.putExtra("gif", exercise4Gif);
                ik.putExtra("video", exercise4Video);
                startActivity(ik);
            }
        });
        ll5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise5Title);
                ik.putExtra("desc", exercise5Desc);
                ik.putExtra("gif", exercise5Gif);
                ik.putExtra("video", exercise5Video);
                startActivity(ik);
            }
        });
        ll6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise6Title);
                ik.putExtra("desc", exercise6Desc);
                ik.putExtra("gif", exercise6Gif);
                ik.putExtra("video", exercise6Video);
                startActivity(ik);
            }
        });
        ll7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise7Title);
                ik.putExtra("desc", exercise7Desc);
                ik.putExtra("gif", exercise7Gif);
                ik.putExtra("video", exercise7Video);
                startActivity(ik);
            }
        });
        ll8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise8Title);
                ik.putExtra("desc", exercise8Desc);
                ik.putExtra("gif", exercise8Gif);
                ik.putExtra("video", exercise8Video);
                startActivity(ik);
            }
        });
        ll9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise9Title);
                ik.putExtra("desc", exercise9Desc);
                ik.putExtra("gif", exercise9Gif);
                ik.putExtra("video", exercise9Video);
                startActivity(ik);
            }
        });
        ll10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise10Title);
                ik.putExtra("desc", exercise10Desc);
                ik.putExtra("gif", exercise10Gif);
                ik.putExtra("video", exercise10Video);
                startActivity(ik);
            }
        });
        ll11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise11Title);
                ik.putExtra("desc", exercise11Desc);
                ik.putExtra("gif", exercise11Gif);
                ik.putExtra("video", exercise11Video);
                startActivity(ik);
            }
        });
        ll12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise12Title);
                ik.putExtra("desc", exercise12Desc);
                ik.putExtra("gif", exercise12Gif);
                ik.putExtra("video", exercise12Video);
                startActivity(ik);
            }
        });
        ll13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise13Title);
                ik.putExtra("desc", exercise13Desc);
                ik.putExtra("gif", exercise13Gif);
                ik.putExtra("video", exercise13Video);
                startActivity(ik);
            }
        });
        ll14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise14Title);
                ik.putExtra("desc", exercise14Desc);
                ik.putExtra("gif", exercise14Gif);
                ik.putExtra("video", exercise14Video);
                startActivity(ik);
            }
        });
        ll15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // 🔒 pausa cualquier countdown
                leaving = true;

                Intent ik = new Intent(getApplicationContext(), DetailActCls.class);
                ik.putExtra("titulo", exercise15Title);
                ik.putExtra("desc", exercise15Desc);
                ik.putExtra("gif", exercise15Gif);
                ik.putExtra("video", exercise15Video);
                startActivity(ik);
            }
        });

        // ✅ Inicializa progressBar y timers ANTES de usarlos
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it turned around, so as progress falls tick by
        // tick its filled part shrinks toward the opposite end.
        progressBar.setRotation(180);

        timerView = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        timerLabel.setText(R.string.start);

        // ✅ Servicio de voz
        voiceSpeaker = new SpeechHelper();
        // Set up before the buttons are wired, so START and STOP can speak as soon as they are
        // tapped.
        voiceSpeaker.init(this);


        // Botón CERRAR
        ImageView btn = (ImageView) this.findViewById(R.id.buttonClose);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ✅ Mismo comportamiento que el botón atrás
                onBackPressed();
            }
        });

        // Botón MENÚ
        ImageView btn2 = (ImageView) this.findViewById(R.id.buttonMenu);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MenuDialog is constructed here; the reference is never read, which is
                // why the unused warning is suppressed.
                @SuppressWarnings("unused")
                MenuDialog dialog = new MenuDialog(Dia11.this);
            }
        });

        // Botón EDITAR
        ImageView btn3 = (ImageView) this.findViewById(R.id.buttonEditar);
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused, not leaving. The timer stops on its next tick, and because
                // onPause sees paused it does not auto-resume; the user presses START to continue
                // from the saved time.
                paused = true;
                Intent ik = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(ik);
            }
        });

        // Assigned after several listeners are registered, yet still before any of them can run,
        // since clicks are delivered only after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón INFO
        ImageView btn4 = (ImageView) this.findViewById(R.id.buttonInfo);
        btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the lead-in while the info panel is shown; closing the panel does not
                // restart it.
                paused = true;
                new InfoDialog(Dia11.this);
            }
        });

        // Botón START
        ImageView btn6 = (ImageView) this.findViewById(R.id.continuar);
        btn6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press restarts from remainingMillis. Pressing while the count is running
                // cancels the old timer, so the count goes on from the last saved value rather
                // than from 10 s.
                startCountdown();
            }
        });

        // Botón STOP
        ImageView btn7 = (ImageView) this.findViewById(R.id.pausa);
        btn7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase, then sets the flag. The timer itself stops at its next
                // onTick call, not at once.
                if (preferences.getBoolean("voz", true)) {
                    String textSpeech = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textSpeech);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from remainingMillis, so a run paused at 6.4 s picks up at
     * 6.4 s rather than at 10 s. Each call creates a new timer and cancels an earlier one first,
     * so two quick presses of START leave only one timer counting down.
     */
    private void startCountdown() {
        // Both flags must be cleared before the new timer starts; otherwise its first onTick would
        // still see an earlier stop request and cancel immediately.
        paused = false;
        leaving = false;

        if (timer != null) {
            timer.cancel();
        }
        // Built with remainingMillis and 100. Each tick reports millisUntilFinished, which drives
        // the digits, the bar and the saved time.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stop request takes effect on the next tick: the timer cancels itself and
                // returns before remainingMillis is updated, so the saved time is the one from the
                // last tick before the request.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division truncates: 6400 ms shows "6" and 999 ms shows "0".
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                timerLabel.setText("");
                // One progress unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64.
                int progressVar = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progressVar);
                remainingMillis = millisUntilFinished; // guarda tiempo por si sales
            }

            @Override
            public void onFinish() {
                // Returns without navigating if a stop request arrived after the last tick, so a
                // stopped or abandoned screen never opens ActFrags.
                if (paused || leaving) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the title of exercise slot 1.
                    String textSpeech = exercise1Title;
                    voiceSpeaker.speak(textSpeech);
                }
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then finishes this activity and those below it in the task that share its
                // affinity, so pressing back in ActFrags does not return here.
                Intent intent = new Intent(Dia11.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Spoken on every start, including the auto-resume from onResume and each repeated START
        // press.
        if (preferences.getBoolean("voz", true)) {
            String textSpeech = getResources().getString(R.string.start2);
            voiceSpeaker.speak(textSpeech);
        }
    }

    /**
     * Builds and shows the dialog in its constructor, so creating the object is all a caller needs
     * to do. As an inner class it reads the static day fields, which onCreate has already filled
     * by the time the info button can be tapped.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height taken from the content; together with Gravity.BOTTOM below,
            // the panel sits along the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Mixes setText(String) for dayNumber, exerciseSeconds and restSeconds with
            // setText(int) for the resource ids.
            TextView mTextDia = dialog.findViewById(R.id.textDia);
            mTextDia.setText(dayNumber);

            TextView mTextPlanes = dialog.findViewById(R.id.textPlanes);
            mTextPlanes.setText(planNameRes);

            TextView mTextRutina = dialog.findViewById(R.id.textRutina);
            mTextRutina.setText(routineNameRes);

            TextView mTextDesc = dialog.findViewById(R.id.textDesc);
            mTextDesc.setText(descriptionRes);

            TextView mTextTime = dialog.findViewById(R.id.textTimeEx);
            mTextTime.setText(exerciseSeconds);

            TextView mTextRest = dialog.findViewById(R.id.textTimeRest);
            mTextRest.setText(restSeconds);

            TextView mTextCoach = dialog.findViewById(R.id.textCoach);
            mTextCoach.setText(coachRes);

            Button btOk = (Button) dialog.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog; the countdown stays paused because the info
                    // button already set paused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
