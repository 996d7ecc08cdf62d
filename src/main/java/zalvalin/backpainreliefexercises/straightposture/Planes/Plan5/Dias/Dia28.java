/*
 * Shows day 28 of a stretching plan as a list of fifteen exercises, and runs a ten-second start
 * countdown before handing off to ActFrags. onCreate fills public static fields with the day's
 * labels, times and per-exercise title, description, image and video values, then binds them to
 * the layout rows. Each row opens DetailActCls with that row's four values. The countdown lives in
 * startCountdown and is steered by two flags, paused and finishing, which the buttons, row taps
 * and lifecycle callbacks set. remainingMillis carries the time left between runs, so a stopped
 * countdown restarts where it left off, and InfoDialog reads the same static fields after onCreate
 * has assigned them.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Dia28 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView timerText, timerSubtitle;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * paused makes the running timer cancel itself at its next tick and keeps onPause from
     * scheduling a resume. finishing marks that the screen is being left, and it also makes
     * onFinish return without moving on. Only startCountdown sets both back to false.
     */
    private boolean paused = false, finishing = false;
    /**
     * Null until the first startCountdown call; each later call cancels the previous instance
     * before building a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was really running, and consumed once by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Time left in milliseconds. It starts at 10000 and is overwritten on every running tick, so a
     * restarted countdown continues from the last tick rather than from ten seconds again.
     */
    private long remainingMillis = 10000;

    //DIA
    public static String dayNumber;
    /**
     * These hold resource IDs, passed to setText(int), which looks them up as string resources;
     * InfoDialog reads the same values.
     */
    public static int plansResId, routineLabelResId, descriptionResId, coachResId, dayResId;
    /**
     * Kept as strings so setText shows them literally; an int here would be taken as a resource ID
     * instead.
     */
    public static String restSeconds, exerciseSeconds;

    //EJERCICIOS
    public static int gifResId;
    /**
     * Image models that Glide loads into the list rows; each is also forwarded as the "gif" extra
     * when its row is tapped.
     */
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6,
            exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12,
            exerciseGif13, exerciseGif14, exerciseGif15;
    /**
     * Copied as they are from EncodedKeys and only forwarded as the "video" extra; this class
     * never reads their contents.
     */
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4,
            exerciseVideo5, exerciseVideo6, exerciseVideo7, exerciseVideo8,
            exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12,
            exerciseVideo13, exerciseVideo14, exerciseVideo15;
    /**
     * Shown in the list rows; title 1 is also spoken when the countdown finishes.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6,
            exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12,
            exerciseTitle13, exerciseTitle14, exerciseTitle15;
    /**
     * Not shown on this screen; each one is only forwarded as the "desc" extra of its row.
     */
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;


    /**
     * Sets finishing before leaving, so the onPause that follows does not schedule a resume and a
     * still-pending onFinish returns early. Plan5Est is then opened in place of this screen.
     */
    @Override
    public void onBackPressed() {

        finishing = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !finishing;
        // Cancelling leaves remainingMillis at the last tick's value, which is what onResume
        // restarts from. For example, leaving at 6400 ms left makes the next startCountdown count
        // 6400 ms.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so a later pause and resume only restarts the countdown if
        // onPause sets it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not switch this layout to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Stays a String: setText(CharSequence) shows "28" as text, while an int would be treated
        // as a resource ID.
        dayNumber = "28";

        // Assigned to the static fields before any view reads them, so this screen and InfoDialog
        // show the same day data.
        dayResId = R.string.dia28;
        routineLabelResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientob;
        plansResId = R.string.est_plans_05;

        gifResId = R.drawable.est_plans_05;

        ImageView gif = findViewById(R.id.image);
        // The header image uses the same drawable ID held in gifResId.
        gif.setImageResource(gifResId);

        TextView dayTime = findViewById(R.id.titulo);
        dayTime.setText(routineLabelResId);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionResId);

        TextView dayNumb = findViewById(R.id.textDia);
        dayNumb.setText(dayNumber);


        //TIEMPO
        exerciseSeconds = "20";

        //REST
        restSeconds = "15";

        //DATA

        // EJERCICIO 1
        exerciseTitle1 = getResources().getString(R.string.est_74);
        // Each block fills four parallel fields with the same index. The title rows, image rows
        // and click handlers read them by that index, and onFinish reads title 1, so changing an
        // exercise means changing all four fields of its block together.
        exerciseDesc1 = getResources().getString(R.string.Desc_est_74);
        exerciseGif1 = ExerciseImages.exerciseImage74;
        // The video value is copied from EncodedKeys without any reading or conversion here.
        exerciseVideo1 = EncodedKeys.encUpperL0;

        // EJERCICIO 2
        exerciseTitle2 = getResources().getString(R.string.est_73);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_73);
        exerciseGif2 = ExerciseImages.exerciseImage73;
        exerciseVideo2 = EncodedKeys.encUpperK0;

        // EJERCICIO 3
        exerciseTitle3 = getResources().getString(R.string.est_72);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_72);
        exerciseGif3 = ExerciseImages.exerciseImage72;
        exerciseVideo3 = EncodedKeys.encUpperJ0;

        // EJERCICIO 4
        exerciseTitle4 = getResources().getString(R.string.est_71);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_71);
        exerciseGif4 = ExerciseImages.exerciseImage71;
        exerciseVideo4 = EncodedKeys.encUpperI0;

        // EJERCICIO 5
        exerciseTitle5 = getResources().getString(R.string.est_70);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_70);
        exerciseGif5 = ExerciseImages.exerciseImage70;
        exerciseVideo5 = EncodedKeys.encUpperH0;

        // EJERCICIO 6
        exerciseTitle6 = getResources().getString(R.string.est_63);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_63);
        exerciseGif6 = ExerciseImages.exerciseImage63;
        exerciseVideo6 = EncodedKeys.encUpperA0;

        // EJERCICIO 7
        exerciseTitle7 = getResources().getString(R.string.est_46);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_46);
        exerciseGif7 = ExerciseImages.exerciseImage46;
        exerciseVideo7 = EncodedKeys.encLowerJ0;

        // EJERCICIO 8
        exerciseTitle8 = getResources().getString(R.string.est_45);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_45);
        exerciseGif8 = ExerciseImages.exerciseImage45;
        exerciseVideo8 = EncodedKeys.encLowerI0;

        // EJERCICIO 9
        exerciseTitle9 = getResources().getString(R.string.est_32);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_32);
        exerciseGif9 = ExerciseImages.exerciseImage32;
        exerciseVideo9 = EncodedKeys.encUpperV;

        // EJERCICIO 10
        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;

        // EJERCICIO 11
        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;

        // EJERCICIO 12
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        // EJERCICIO 13
        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGif13 = ExerciseImages.exerciseImage20;
        exerciseVideo13 = EncodedKeys.encUpperJ;

        // EJERCICIO 14
        exerciseTitle14 = getResources().getString(R.string.est_19);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_19);
        exerciseGif14 = ExerciseImages.exerciseImage19;
        exerciseVideo14 = EncodedKeys.encUpperI;

        // EJERCICIO 15
        exerciseTitle15 = getResources().getString(R.string.est_06);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_06);
        exerciseGif15 = ExerciseImages.exerciseImage06;
        // Block 15 is the last one. The views text01 to text15, gif01 to gif15, secs01 to secs15
        // and layoutEjer01 to layoutEjer15 are wired one by one below, so a sixteenth exercise
        // would need its own fields, views and click handler.
        exerciseVideo15 = EncodedKeys.encLowerV;


        // LISTAS

        // Titulos
        TextView name1 = findViewById(R.id.text01);
        // Titles are bound in index order, text01 for exercise 1 through text15 for exercise 15.
        name1.setText(exerciseTitle1);
        TextView name2 = findViewById(R.id.text02);
        name2.setText(exerciseTitle2);
        TextView name3 = findViewById(R.id.text03);
        name3.setText(exerciseTitle3);
        TextView name4 = findViewById(R.id.text04);
        name4.setText(exerciseTitle4);
        TextView name5 = findViewById(R.id.text05);
        name5.setText(exerciseTitle5);
        TextView name6 = findViewById(R.id.text06);
        name6.setText(exerciseTitle6);
        TextView name7 = findViewById(R.id.text07);
        name7.setText(exerciseTitle7);
        TextView name8 = findViewById(R.id.text08);
        name8.setText(exerciseTitle8);
        TextView name9 = findViewById(R.id.text09);
        name9.setText(exerciseTitle9);
        TextView name10 = findViewById(R.id.text10);
        name10.setText(exerciseTitle10);
        TextView name11 = findViewById(R.id.text11);
        name11.setText(exerciseTitle11);
        TextView name12 = findViewById(R.id.text12);
        name12.setText(exerciseTitle12);
        TextView name13 = findViewById(R.id.text13);
        name13.setText(exerciseTitle13);
        TextView name14 = findViewById(R.id.text14);
        name14.setText(exerciseTitle14);
        TextView name15 = findViewById(R.id.text15);
        name15.setText(exerciseTitle15);


        //GIFS
        GifImageView gif1L = findViewById(R.id.gif01);
        // Glide loads each string model asynchronously into its view, with the request tied to
        // this activity; the rows fill in as the loads complete.
        Glide.with(this).load(exerciseGif1).into(gif1L);
        GifImageView gif2L = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif2L);
        GifImageView gif3L = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif3L);
        GifImageView gif4L = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif4L);
        GifImageView gif5L = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif5L);
        GifImageView gif6L = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif6L);
        GifImageView gif7L = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif7L);
        GifImageView gif8L = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif8L);
        GifImageView gif9L = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif9L);
        GifImageView gif10L = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10L);
        GifImageView gif11L = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11L);
        GifImageView gif12L = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12L);
        GifImageView gif13L = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13L);
        GifImageView gif14L = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14L);
        GifImageView gif15L = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15L);


        // SEGUNDOS

        TextView duration1 = findViewById(R.id.secs01);
        // Every row shows the same time, exerciseSeconds ("20"); the rest time appears only in
        // InfoDialog.
        duration1.setText(exerciseSeconds);
        TextView duration2 = findViewById(R.id.secs02);
        duration2.setText(exerciseSeconds);
        TextView duration3 = findViewById(R.id.secs03);
        duration3.setText(exerciseSeconds);
        TextView duration4 = findViewById(R.id.secs04);
        duration4.setText(exerciseSeconds);
        TextView duration5 = findViewById(R.id.secs05);
        duration5.setText(exerciseSeconds);
        TextView duration6 = findViewById(R.id.secs06);
        duration6.setText(exerciseSeconds);
        TextView duration7 = findViewById(R.id.secs07);
        duration7.setText(exerciseSeconds);
        TextView duration8 = findViewById(R.id.secs08);
        duration8.setText(exerciseSeconds);
        TextView duration9 = findViewById(R.id.secs09);
        duration9.setText(exerciseSeconds);
        TextView duration10 = findViewById(R.id.secs10);
        duration10.setText(exerciseSeconds);
        TextView duration11 = findViewById(R.id.secs11);
        duration11.setText(exerciseSeconds);
        TextView duration12 = findViewById(R.id.secs12);
        duration12.setText(exerciseSeconds);
        TextView duration13 = findViewById(R.id.secs13);
        duration13.setText(exerciseSeconds);
        TextView duration14 = findViewById(R.id.secs14);
        duration14.setText(exerciseSeconds);
        TextView duration15 = findViewById(R.id.secs15);
        duration15.setText(exerciseSeconds);


        // DETALLES
        LinearLayout det1 = findViewById(R.id.layoutEjer01);
        LinearLayout det2 = findViewById(R.id.layoutEjer02);
        LinearLayout det3 = findViewById(R.id.layoutEjer03);
        LinearLayout det4 = findViewById(R.id.layoutEjer04);
        LinearLayout det5 = findViewById(R.id.layoutEjer05);
        LinearLayout det6 = findViewById(R.id.layoutEjer06);
        LinearLayout det7 = findViewById(R.id.layoutEjer07);
        LinearLayout det8 = findViewById(R.id.layoutEjer08);
        LinearLayout det9 = findViewById(R.id.layoutEjer09);
        LinearLayout det10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout det11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout det12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout det13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout det14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout det15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // CLICKS
        det1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving. paused makes the next tick cancel the timer
                // while keeping remainingMillis, and finishing stops onPause from scheduling a
                // resume. On return, the countdown waits for the start button.
                paused = true;
                finishing = true;

                // The extras carry this row's four values under the keys titulo, desc, gif and
                // video. Every row handler below uses the same keys, with only the index changed.
                Intent myIntent1 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent1.putExtra("titulo", exerciseTitle1);
                myIntent1.putExtra("desc", exerciseDesc1);
                myIntent1.putExtra("gif", exerciseGif1);
                myIntent1.putExtra("video", exerciseVideo1);
                startActivity(myIntent1);

            }
        });

        det2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                // Same steps as row 1 with exercise 2's fields; each handler names its own fields
                // directly, so no shared index decides which exercise opens.
                finishing = true;

                Intent myIntent2 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent2.putExtra("titulo", exerciseTitle2);
                myIntent2.putExtra("desc", exerciseDesc2);
                myIntent2.putExtra("gif", exerciseGif2);
                myIntent2.putExtra("video", exerciseVideo2);
                startActivity(myIntent2);

            }
        });


        det3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent3 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent3.putExtra("titulo", exerciseTitle3);
                myIntent3.putExtra("desc", exerciseDesc3);
                myIntent3.putExtra("gif", exerciseGif3);
                myIntent3.putExtra("video", exerciseVideo3);
                startActivity(myIntent3);

            }
        });


        det4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent4 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent4.putExtra("titulo", exerciseTitle4);
                myIntent4.putExtra("desc", exerciseDesc4);
                myIntent4.putExtra("gif", exerciseGif4);
                myIntent4.putExtra("video", exerciseVideo4);
                startActivity(myIntent4);

            }
        });

        det5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent5 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent5.putExtra("titulo", exerciseTitle5);
                myIntent5.putExtra("desc", exerciseDesc5);
                myIntent5.putExtra("gif", exerciseGif5);
                myIntent5.putExtra("video", exerciseVideo5);
                startActivity(myIntent5);

            }
        });

        det6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent6 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent6.putExtra("titulo", exerciseTitle6);
                myIntent6.putExtra("desc", exerciseDesc6);
                myIntent6.putExtra("gif", exerciseGif6);
                myIntent6.putExtra("video", exerciseVideo6);
                startActivity(myIntent6);

            }
        });

        det7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent7 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent7.putExtra("titulo", exerciseTitle7);
                myIntent7.putExtra("desc", exerciseDesc7);
                myIntent7.putExtra("gif", exerciseGif7);
                myIntent7.putExtra("video", exerciseVideo7);
                startActivity(myIntent7);

            }
        });


        det8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent8 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent8.putExtra("titulo", exerciseTitle8);
                myIntent8.putExtra("desc", exerciseDesc8);
                myIntent8.putExtra("gif", exerciseGif8);
                myIntent8.putExtra("video", exerciseVideo8);
                startActivity(myIntent8);

            }
        });

        det9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 9 stops the countdown in the same way before opening the detail screen.
                paused = true;
                finishing = true;

                Intent myIntent9 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent9.putExtra("titulo", exerciseTitle9);
                myIntent9.putExtra("desc", exerciseDesc9);
                myIntent9.putExtra("gif", exerciseGif9);
                myIntent9.putExtra("video", exerciseVideo9);
                startActivity(myIntent9);

            }
        });

        det10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent10 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent10.putExtra("titulo", exerciseTitle10);
                myIntent10.putExtra("desc", exerciseDesc10);
                myIntent10.putExtra("gif", exerciseGif10);
                myIntent10.putExtra("video", exerciseVideo10);
                startActivity(myIntent10);

            }
        });

        det11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent11 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent11.putExtra("titulo", exerciseTitle11);
                myIntent11.putExtra("desc", exerciseDesc11);
                myIntent11.putExtra("gif", exerciseGif11);
                myIntent11.putExtra("video", exerciseVideo11);
                startActivity(myIntent11);

            }
        });

        det12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent12 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent12.putExtra("titulo", exerciseTitle12);
                myIntent12.putExtra("desc", exerciseDesc12);
                myIntent12.putExtra("gif", exerciseGif12);
                myIntent12.putExtra("video", exerciseVideo12);
                startActivity(myIntent12);

            }
        });

        det13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent13 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent13.putExtra("titulo", exerciseTitle13);
                myIntent13.putExtra("desc", exerciseDesc13);
                myIntent13.putExtra("gif", exerciseGif13);
                myIntent13.putExtra("video", exerciseVideo13);
                startActivity(myIntent13);

            }
        });

        det14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent14 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent14.putExtra("titulo", exerciseTitle14);
                myIntent14.putExtra("desc", exerciseDesc14);
                myIntent14.putExtra("gif", exerciseGif14);
                myIntent14.putExtra("video", exerciseVideo14);
                startActivity(myIntent14);

            }
        });

        det15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                finishing = true;

                Intent myIntent15 = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent15.putExtra("titulo", exerciseTitle15);
                myIntent15.putExtra("desc", exerciseDesc15);
                myIntent15.putExtra("gif", exerciseGif15);
                myIntent15.putExtra("video", exerciseVideo15);
                startActivity(myIntent15);

            }
        });


        // Progreso
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn turned around as its value falls from the start
        // value toward 0.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubtitle = findViewById(R.id.timer2);
        // The start hint stays until the first running tick clears it.
        timerSubtitle.setText(R.string.start);
        voice = new SpeechHelper();
        // Created once here and reused for every spoken cue, which are the start, pause and
        // first-title announcements.
        voice.init(this);

        // Botón cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through the same path as the back button, including
                // setting finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the menu changes neither flag, so a running countdown keeps going
                // underneath it.
                new MenuDialog(Dia28.this);

            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, which is enough: the next tick cancels the timer, and
                // onPause skips the resume because it needs paused to be false.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the handlers are built but before any of them can run, because clicks
        // only arrive after onCreate returns. The "voz" and "pito" keys default to true when they
        // were never saved.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before the dialog opens; closing the dialog does not restart the
                // countdown.
                paused = true;
                new InfoDialog(Dia28.this);
            }
        });

        //Boton iniciar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or continues from remainingMillis. Tapping it during a run cancels that
                // run and starts a new one from the last tick's value, which also plays the start
                // cue again.
                startCountdown();
            }
        });

        // Botón pausa
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken only when "voz" is on; the pause itself happens
                // either way.
                if (prefs.getBoolean("voz", true)) {
                    String text3 = getResources().getString(R.string.sn_pause);
                    voice.speak(text3);
                }
                // Only a flag: the timer runs until its next tick sees paused and cancels, so
                // remainingMillis keeps the value from the last running tick.
                paused = true;
            }
        });

        Intent intent = getIntent();

        // Hands the launching Intent to onNewIntent; this class does not override that method, so
        // the inherited handling runs.
        onNewIntent(intent);
    }


    /**
     * Clears both flags, replaces any earlier timer and counts down from remainingMillis, then
     * announces the start by voice if "voz" is on. For example, the first run counts 10000 ms;
     * after a pause at 4300 ms left, the next call counts 4300 ms.
     */
    private void startCountdown() {
        paused = false;
        finishing = false;
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, matches the divisor used below to turn milliseconds into the
        // progress value.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onFinish() {
                // A pause or exit that came after the last running tick still blocks the hand-off
                // here, so nothing is announced and no new screen starts.
                if (paused || finishing) {
                    return;
                }
                // "pito" controls the alert sound and "voz" the spoken title; they are checked
                // independently, so either, both or neither may play.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The first exercise's title is announced as the session moves on.
                    String intro = exerciseTitle1;
                    voice.speak(intro);
                }

                // The bar is emptied explicitly, because the last tick may have left a small
                // nonzero value.
                progressBar.setProgress(0);

                // Iniciar nueva Activities
                Intent intent = new Intent(Dia28.this, ActFrags.class);
                // The new screen starts without a switch animation. finishAffinity then closes
                // this activity and the ones below it in the same task, so going back from
                // ActFrags does not return here.
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar si está en marcha
                if (!paused && !finishing) {
                    // For example, 9950 ms left shows "9" and sets progress to 99 (9950 / 100).
                    // That same value is stored, and a later restart counts from it.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerSubtitle.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer stops itself from inside its own tick. This branch does not write
                    // remainingMillis, so it keeps the last running value.
                    cancel();
                }
            }
        };
        timer.start();

        // The start phrase is spoken right after the timer starts, on every call, including
        // resumes from onResume.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            voice.speak(text);
        }
    }


    /**
     * An inner class whose constructor builds, fills and shows the dialog in one go; creating an
     * instance is all a caller needs to do.
     */
    public class InfoDialog {
        InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView: full width, height wrapped to the content, anchored at the
            // bottom and animated with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every view here is filled from the static fields, so the dialog shows whatever day
            // data onCreate assigned last.
            TextView dayNumb = (TextView) dialog.findViewById(R.id.textDia);
            dayNumb.setText(dayNumber);

            TextView plans = (TextView) dialog.findViewById(R.id.textPlanes);
            plans.setText(plansResId);

            TextView dayTime = (TextView) dialog.findViewById(R.id.textRutina);
            dayTime.setText(routineLabelResId);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(descriptionResId);

            // The per-exercise time goes into textTimeEx, and the rest time goes into
            // textTimeRest.
            TextView repeats = (TextView) dialog.findViewById(R.id.textTimeEx);
            repeats.setText(exerciseSeconds);

            TextView time = (TextView) dialog.findViewById(R.id.textTimeRest);
            time.setText(restSeconds);

            TextView ref = (TextView) dialog.findViewById(R.id.textCoach);
            ref.setText(coachResId);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; paused stays set from the info button, so
                    // the countdown waits for the start button.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
