/*
 * Shows a fifteen-exercise routine as a list and runs a short lead-in countdown that opens the
 * workout screen when it reaches zero. onCreate fills the public static title, description, image,
 * video-key and timing fields, binds them to the list rows, and wires each row to a detail screen
 * and the toolbar buttons to back, menu, settings, info, start and pause. The countdown is steered
 * by the suspended and leaving flags and by remainingMillis. startCountdown clears the flags and
 * builds a timer from the time left, user actions set the flags so the timer cancels itself on a
 * tick, and onPause and onResume stop and restart it. Nothing counts down until the start button
 * is tapped, and onFinish hands off to ActFrags and finishes this activity together with those
 * below it in the task.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia11 extends AppCompatActivity {
    /**
     * Exercise data for rows 01 to 15, kept as public static Strings so any class can read them
     * once onCreate has set them. Each onCreate overwrites them all, so they hold whatever this
     * day last wrote. The video values are copied from EncodedKeys unchanged, and exerciseSeconds
     * and restSeconds are display text only: the countdown here never reads them.
     */
    public static String gifPath01, gifPath02, gifPath03, gifPath04, gifPath05, gifPath06, gifPath07, gifPath08, gifPath09, gifPath10, gifPath11, gifPath12, gifPath13, gifPath14, gifPath15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, exerciseSeconds, restSeconds, dayNumber, title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14, title15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * String and drawable resource ids, also static. onCreate sets them and InfoDialog reads them
     * back when it fills its views.
     */
    public static int imageRes, routineRes, descRes, coachRes, dayRes, planRes;
    /**
     * Read only when a callback runs, for the "pito" (alert sound) and "voz" (speech) switches,
     * both defaulting to true, so a change made in the settings screen applies at the next use.
     */
    private SharedPreferences prefs;
    /**
     * timerText shows whole seconds left; timerHint shows the start prompt until the first tick
     * blanks it.
     */
    private TextView timerText, timerHint;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button and the info, settings and detail taps, and cleared only by
     * startCountdown. While it is true, a running timer cancels itself on its next tick and
     * onFinish does nothing.
     */
    private boolean suspended = false;
    /**
     * The one timer that startCountdown and onPause cancel. startCountdown replaces it, so at most
     * one timer created here is referenced at a time.
     */
    private TickCountdownTimer countdown;
    /**
     * One-shot flag written only by onPause and consumed by onResume, so only a countdown the
     * system interrupted is restarted automatically.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user heads to another screen (back, close or a detail row). It blocks onFinish
     * from opening ActFrags and stops onPause from arming a resume.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in, starting at 10,000 ms. Each tick lowers it, and it is never reset,
     * so every restart continues from the last tick instead of starting over.
     */
    private long remainingMillis = 10 * 1000;

    /**
     * Starts or resumes the lead-in from remainingMillis. It is reached only from the start button
     * and from onResume, both of which run after onCreate has set prefs, speaker and the timer
     * views that this method and its callbacks use.
     */
    private void startCountdown() {

        // The flags are cleared before the timer is built because its callbacks read them. If a
        // previous pause were left set, the new timer would cancel itself on its first tick.
        suspended = false;
        leaving = false;

        // Ticks every 100 ms, which sets how quickly a raised flag takes effect and how finely
        // remainingMillis is saved.
        final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A timer that reaches its end after the user paused or left the screen must not
                // start the workout, so the flags are checked again here.
                if (suspended || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                // Announces the first exercise's name as the lead-in ends.
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title01);

                // Clears whatever value the last tick left in the bar; a tick at 150 ms, for
                // example, would leave 1.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia11.this, ActFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation, so the workout screen replaces
                // this one without a visible slide.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones beneath it in the task, so pressing back in
                // the workout does not return to this list or the plan screen under it.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Besides a restart or onPause, pausing and leaving only raise a flag
                // and the running timer cancels itself here within 100 ms. remainingMillis is then
                // left at the last tick's value, which is where the next startCountdown picks up.
                if (suspended || leaving) {
                    cancel();
                } else {
                    // Integer division truncates. At 9,950 ms the text shows 9 and at 950 ms it
                    // shows 0, so the visible count runs 9 down to 0 rather than 10 down to 1.
                    timerText.setText(String.valueOf((millisUntilFinished / 1000)));
                    timerHint.setText("");
                    // One unit of progress per 100 ms: 10,000 ms gives 100 and 4,300 ms gives 43,
                    // so the bar drains in step with the timer.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saving the value on every tick is what lets a paused or interrupted lead-in
                    // resume; for example, a pause at 6,400 ms restarts with a 6,400 ms timer.
                    remainingMillis = millisUntilFinished;
                }
            }
        };

        // Cancels any earlier timer before replacing the reference. Without this, tapping start
        // twice would leave two timers, both writing remainingMillis and both able to reach
        // onFinish.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // The spoken start cue plays on every call, so resuming after a pause announces it again.
        if (prefs.getBoolean("voz", true)) {
            String startSound = getResources().getString(R.string.start2);
            speaker.speak(startSound);
        }
    }

    /**
     * Replaces the default back behaviour. Setting leaving first makes any running timer cancel
     * itself and keeps onFinish and onPause from starting or resuming anything as this screen
     * closes and Plan3Est opens.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        Dia11.this.finish();
        startActivity(new Intent(Dia11.this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !suspended && !leaving;
        // Unlike the flag path, this cancel takes effect at once. remainingMillis keeps the last
        // tick's value, ready for onResume.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume with no new pause does not
        // start a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is requested in portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // INICIO VALORES INICIALES
        dayNumber = "11";
        // These ids and the strings below are stored in the static fields so that InfoDialog can
        // show the same day, plan, routine, coach and description later.
        dayRes = R.string.dia11;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imageRes);

        // LLAMADA A LOS TEXTVIEW
        TextView titulo = (TextView) findViewById(R.id.titulo);
        // The int overload of setText looks up the string resource, while dayNumber below is set
        // as literal text.
        titulo.setText(routineRes);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(descRes);
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // The same 30 is shown in every row's seconds label and in the info dialog, and 15 only in
        // the dialog.
        exerciseSeconds = "30"; //Segundos Por Ejercicio
        restSeconds = "15"; //Tiempo entre Ejercicios

        // Each block fills one row's title, description, image path and video key from shared
        // resource and key tables, with the number suffix giving the row.
        title01 = getResources().getString(R.string.est_49);
        desc01 = getResources().getString(R.string.Desc_est_49);
        gifPath01 = ExerciseImages.exerciseImage49;
        video01 = EncodedKeys.encLowerM0;

        title02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gifPath02 = ExerciseImages.exerciseImage61;
        video02 = EncodedKeys.encLowerY0;

        title03 = getResources().getString(R.string.est_63);
        desc03 = getResources().getString(R.string.Desc_est_63);
        gifPath03 = ExerciseImages.exerciseImage63;
        video03 = EncodedKeys.encUpperA0;

        title04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gifPath04 = ExerciseImages.exerciseImage70;
        video04 = EncodedKeys.encUpperH0;

        title05 = getResources().getString(R.string.est_71);
        desc05 = getResources().getString(R.string.Desc_est_71);
        gifPath05 = ExerciseImages.exerciseImage71;
        video05 = EncodedKeys.encUpperI0;

        title06 = getResources().getString(R.string.est_72);
        desc06 = getResources().getString(R.string.Desc_est_72);
        gifPath06 = ExerciseImages.exerciseImage72;
        video06 = EncodedKeys.encUpperJ0;

        title07 = getResources().getString(R.string.est_75);
        desc07 = getResources().getString(R.string.Desc_est_75);
        gifPath07 = ExerciseImages.exerciseImage75;
        video07 = EncodedKeys.encUpperM0;

        title08 = getResources().getString(R.string.est_76);
        desc08 = getResources().getString(R.string.Desc_est_76);
        gifPath08 = ExerciseImages.exerciseImage76;
        video08 = EncodedKeys.encUpperN0;

        title09 = getResources().getString(R.string.est_04);
        desc09 = getResources().getString(R.string.Desc_est_04);
        gifPath09 = ExerciseImages.exerciseImage04;
        video09 = EncodedKeys.encLowerT;

        title10 = getResources().getString(R.string.est_19);
        desc10 = getResources().getString(R.string.Desc_est_19);
        gifPath10 = ExerciseImages.exerciseImage19;
        video10 = EncodedKeys.encUpperI;

        title11 = getResources().getString(R.string.est_20);
        desc11 = getResources().getString(R.string.Desc_est_20);
        gifPath11 = ExerciseImages.exerciseImage20;
        video11 = EncodedKeys.encUpperJ;

        title12 = getResources().getString(R.string.z02);
        desc12 = getResources().getString(R.string.Desc_z02);
        gifPath12 = ExerciseImages.exerciseImageZ02;
        video12 = EncodedKeys.encLowerA;

        title13 = getResources().getString(R.string.z03);
        desc13 = getResources().getString(R.string.Desc_z03);
        gifPath13 = ExerciseImages.exerciseImageZ03;
        video13 = EncodedKeys.encLowerB;

        title14 = getResources().getString(R.string.z04);
        desc14 = getResources().getString(R.string.Desc_z04);
        gifPath14 = ExerciseImages.exerciseImageZ04;
        video14 = EncodedKeys.encLowerC;

        // The fifteenth row reuses the first row's title, description, image and video key, so
        // both rows show and open the same exercise.
        title15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gifPath15 = ExerciseImages.exerciseImage49;
        video15 = EncodedKeys.encLowerM0;

        //Llamada a la interface de nombres de ejercicio por textview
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

        //Llamada a la interface de gifs por ejercicio
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide loads each image path asynchronously into its view and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(gifPath01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifPath02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifPath03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifPath04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifPath05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifPath06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifPath07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifPath08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifPath09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifPath10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifPath11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifPath12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifPath13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifPath14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifPath15).into(gif15);

        //Llamada a la interface de segundos por ejercicio
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row gets the same exerciseSeconds text; no row has its own duration.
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

        //Llamada a la interface de los layout por ejercicio y el intent para clase act
        LinearLayout layoutSEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutSEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutSEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutSEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutSEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutSEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutSEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutSEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutSEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutSEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutSEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutSEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutSEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutSEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutSEjer15 = findViewById(R.id.layoutEjer15);

        //Ejercicio N°01
        layoutSEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the detail screen opens, so a running lead-in cancels
                // itself within a tick and onPause does not arm a resume. On return the countdown
                // stays stopped at its saved time until start is tapped.
                suspended = true;
                leaving = true;
                // The four extras carry this row's data under the keys "titulo", "desc", "gif" and
                // "video"; the listeners below do the same with their own row's fields.
                Intent layoutSEjer01 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer01.putExtra("titulo", title01);
                layoutSEjer01.putExtra("desc", desc01);
                layoutSEjer01.putExtra("gif", gifPath01);
                layoutSEjer01.putExtra("video", video01);
                startActivity(layoutSEjer01);
            }
        });
        //Ejercicio N°02
        layoutSEjer02.setOnClickListener(new View.OnClickListener() {
            // Same as row 01, using the row 02 fields; rows 03 to 15 follow this pattern with
            // their own numbered fields.
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer02 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer02.putExtra("titulo", title02);
                layoutSEjer02.putExtra("desc", desc02);
                layoutSEjer02.putExtra("gif", gifPath02);
                layoutSEjer02.putExtra("video", video02);
                startActivity(layoutSEjer02);
            }
        });
        //Ejercicio N°03
        layoutSEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer03 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer03.putExtra("titulo", title03);
                layoutSEjer03.putExtra("desc", desc03);
                layoutSEjer03.putExtra("gif", gifPath03);
                layoutSEjer03.putExtra("video", video03);
                startActivity(layoutSEjer03);
            }
        });
        //Ejercicio N°04
        layoutSEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer04 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer04.putExtra("titulo", title04);
                layoutSEjer04.putExtra("desc", desc04);
                layoutSEjer04.putExtra("gif", gifPath04);
                layoutSEjer04.putExtra("video", video04);
                startActivity(layoutSEjer04);
            }
        });
        //Ejercicio N°05
        layoutSEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer05 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer05.putExtra("titulo", title05);
                layoutSEjer05.putExtra("desc", desc05);
                layoutSEjer05.putExtra("gif", gifPath05);
                layoutSEjer05.putExtra("video", video05);
                startActivity(layoutSEjer05);
            }
        });
        //Ejercicio N°06
        layoutSEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer06 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer06.putExtra("titulo", title06);
                layoutSEjer06.putExtra("desc", desc06);
                layoutSEjer06.putExtra("gif", gifPath06);
                layoutSEjer06.putExtra("video", video06);
                startActivity(layoutSEjer06);
            }
        });
        //Ejercicio N°07
        layoutSEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer07 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer07.putExtra("titulo", title07);
                layoutSEjer07.putExtra("desc", desc07);
                layoutSEjer07.putExtra("gif", gifPath07);
                layoutSEjer07.putExtra("video", video07);
                startActivity(layoutSEjer07);
            }
        });
        //Ejercicio N°08
        layoutSEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer08 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer08.putExtra("titulo", title08);
                layoutSEjer08.putExtra("desc", desc08);
                layoutSEjer08.putExtra("gif", gifPath08);
                layoutSEjer08.putExtra("video", video08);
                startActivity(layoutSEjer08);
            }
        });
        //Ejercicio N°09
        layoutSEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer09 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer09.putExtra("titulo", title09);
                layoutSEjer09.putExtra("desc", desc09);
                layoutSEjer09.putExtra("gif", gifPath09);
                layoutSEjer09.putExtra("video", video09);
                startActivity(layoutSEjer09);
            }
        });
        //Ejercicio N°10
        layoutSEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer10 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer10.putExtra("titulo", title10);
                layoutSEjer10.putExtra("desc", desc10);
                layoutSEjer10.putExtra("gif", gifPath10);
                layoutSEjer10.putExtra("video", video10);
                startActivity(layoutSEjer10);
            }
        });
        //Ejercicio N°11
        layoutSEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer11 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer11.putExtra("titulo", title11);
                layoutSEjer11.putExtra("desc", desc11);
                layoutSEjer11.putExtra("gif", gifPath11);
                layoutSEjer11.putExtra("video", video11);
                startActivity(layoutSEjer11);
            }
        });
        //Ejercicio N°12
        layoutSEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer12 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer12.putExtra("titulo", title12);
                layoutSEjer12.putExtra("desc", desc12);
                layoutSEjer12.putExtra("gif", gifPath12);
                layoutSEjer12.putExtra("video", video12);
                startActivity(layoutSEjer12);
            }
        });
        //Ejercicio N°13
        layoutSEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer13 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer13.putExtra("titulo", title13);
                layoutSEjer13.putExtra("desc", desc13);
                layoutSEjer13.putExtra("gif", gifPath13);
                layoutSEjer13.putExtra("video", video13);
                startActivity(layoutSEjer13);
            }
        });
        //Ejercicio N°14
        layoutSEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer14 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer14.putExtra("titulo", title14);
                layoutSEjer14.putExtra("desc", desc14);
                layoutSEjer14.putExtra("gif", gifPath14);
                layoutSEjer14.putExtra("video", video14);
                startActivity(layoutSEjer14);
            }
        });
        //Ejercicio N°15
        layoutSEjer15.setOnClickListener(new View.OnClickListener() {
            // Row 15's fields were set to row 01's values, so this opens the same detail content
            // as the first row.
            public void onClick(View v) {
                suspended = true;
                leaving = true;
                Intent layoutSEjer15 = new Intent(getApplicationContext(), DetailActCls.class);
                layoutSEjer15.putExtra("titulo", title15);
                layoutSEjer15.putExtra("desc", desc15);
                layoutSEjer15.putExtra("gif", gifPath15);
                layoutSEjer15.putExtra("video", video15);
                startActivity(layoutSEjer15);
            }
        });

        // PANEL TEMPORIZADOR
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the opposite side as the tick handler
        // lowers the value.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerHint = findViewById(R.id.timer2);
        // This prompt stays visible until the first tick replaces it with an empty string.
        timerHint.setText(R.string.start);
        speaker = new SpeechHelper();
        // The speaker is created here, before any listener that calls speak can run.
        speaker.init(this);
        ImageView button_close = (ImageView) findViewById(R.id.buttonClose);
        button_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon reuses the back handling, so it also sets leaving and opens
                // Plan3Est.
                onBackPressed();
            }
        });
        ImageView button_menu = (ImageView) findViewById(R.id.buttonMenu);
        button_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the constructor is called and the instance isn't kept. The flags are not
                // touched, so a running lead-in keeps counting while the menu is open.
                new MenuDialog(Dia11.this);
            }
        });
        ImageView button_editar = (ImageView) findViewById(R.id.buttonEditar);
        button_editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only suspended is set, which still stops the timer on its next tick and keeps
                // onPause from arming a resume. On return the user taps start to continue, and any
                // changes to "pito" or "voz" take effect then.
                suspended = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are wired, but before any of them can run, since clicks and
        // onResume arrive only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the info dialog pauses the lead-in. Dismissing it does not resume, so
                // the start button is needed again.
                suspended = true;
                new InfoDialog(Dia11.this);
            }
        });


        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This is the only way to start the countdown, or resume it after a user pause;
                // onResume only resumes one that onPause stopped. No timer runs before a first tap.
                startCountdown();
            }
        });


        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The pause cue is spoken even if no timer is running, as long as "voz" is on.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }

                // Only the flag is raised, so the timer cancels itself on its next tick and
                // remainingMillis keeps the paused time for the next tap of start.
                suspended = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * INFODIALOG (DETALLES ACERCA DE LA RUTINA)
     */
    public class InfoDialog {
        /**
         * Builds and shows a bottom-anchored sheet with the routine details as soon as it is
         * constructed, so creating an instance is all a caller does. It reads the static fields
         * set in onCreate, and because it is an inner class it needs an enclosing Dia11.
         * Cancelable is on, so back or an outside tap closes it like the OK button does.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or the window would show
            // a title bar above the layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // Set the background to transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The layout is set before the window size and gravity are changed and before the
            // dialog's views are looked up.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Set the dialog layout parameters
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is written into the window attributes before show, so it already
            // applies to the opening animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity combined with full width and wrap-content height makes the dialog sit
            // along the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);

            TextView entrenador = dialog.findViewById(R.id.textPlanes);
            // planRes, routineRes, descRes and coachRes are resource ids and go through the int
            // overload, while dayNumber and the two time values are plain strings.
            entrenador.setText(planRes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(routineRes);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descRes);

            TextView tiempo = dialog.findViewById(R.id.textTimeEx);
            // Shows the text values set in onCreate: 30 for exercise time and 15 for rest.
            tiempo.setText(exerciseSeconds);

            TextView descanso = dialog.findViewById(R.id.textTimeRest);
            descanso.setText(restSeconds);

            TextView entrena = dialog.findViewById(R.id.textCoach);
            entrena.setText(coachRes);

            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog does not clear suspended, so a lead-in stopped by the
                    // info tap stays stopped.
                    dialog.dismiss();
                }
            });

            // The dialog is shown from inside its constructor and no reference is kept, so the OK
            // button's dismiss is the code's only handle on it.
            dialog.show();
        }
    }
}
