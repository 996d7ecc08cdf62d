/*
 * Shows one day's list of fifteen exercises for a plan and runs a short start countdown that opens
 * the exercise session when it ends. onCreate stores the day labels and each exercise's title,
 * description, image and video value in static fields. It then fills the list rows from those
 * fields and wires the buttons. startCountdown runs a ticking timer from remainingMillis that
 * updates the timer text and progress bar, and the interrupted and leaving flags stop it. onPause
 * and onResume stop the countdown and restart it from the time left, and when it ends it may beep
 * and speak, then starts ActFrags and closes this screen with finishAffinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia10 extends AppCompatActivity {

    /**
     * The static fields below are shared by every instance and can be read without one; InfoDialog
     * reads the day fields from here. They are only assigned in onCreate, so before the first
     * onCreate they hold null or 0, and each later onCreate writes the same values again.
     */
    public static int routineLabelRes;
    public static String dayNumber;
    public static int descriptionRes;
    public static int coachRes;
    public static int dayTitleRes;
    public static int plansRes;
    public static int headerImageRes;
    /**
     * Exercise titles, filled from string resources in onCreate; slot n is shown in row n and sent
     * by row n's click listener.
     */
    public static String exercise1Title;
    public static String exercise2Title;
    public static String exercise3Title;
    public static String exercise4Title;
    public static String exercise5Title;
    public static String exercise6Title;
    public static String exercise7Title;
    public static String exercise8Title;
    public static String exercise9Title;
    public static String exercise10Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;
    public static String exercise1Desc;
    public static String exercise2Desc;
    public static String exercise3Desc;
    public static String exercise4Desc;
    public static String exercise5Desc;
    public static String exercise6Desc;
    public static String exercise7Desc;
    public static String exercise8Desc;
    public static String exercise9Desc;
    public static String exercise10Desc;
    public static String exercise11Desc;
    public static String exercise12Desc;
    public static String exercise13Desc;
    public static String exercise14Desc;
    public static String exercise15Desc;
    /**
     * These two are display text only, shown beside each row and in InfoDialog; the countdown
     * length comes from remainingMillis and never from them.
     */
    public static String exerciseSecs;
    public static String restSecs;
    /**
     * Image values from ExerciseImages, loaded by Glide into the row views and forwarded as the
     * "gif" extra.
     */
    public static String exercise1Gif;
    public static String exercise2Gif;
    public static String exercise3Gif;
    public static String exercise4Gif;
    public static String exercise5Gif;
    public static String exercise6Gif;
    public static String exercise7Gif;
    public static String exercise8Gif;
    public static String exercise9Gif;
    public static String exercise10Gif;
    public static String exercise11Gif;
    public static String exercise12Gif;
    public static String exercise13Gif;
    public static String exercise14Gif;
    public static String exercise15Gif;
    /**
     * Values from EncodedKeys that this class only forwards as the "video" extra to DetailActCls.
     */
    public static String exercise1Video;
    public static String exercise2Video;
    public static String exercise3Video;
    public static String exercise4Video;
    public static String exercise5Video;
    public static String exercise6Video;
    public static String exercise7Video;
    public static String exercise8Video;
    public static String exercise9Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;
    // Time left on the countdown, kept so a paused countdown resumes where it stopped
    private long remainingMillis = 10000L;
    /**
     * Stays null until onCreate creates and initialises it; every speak call in this class runs
     * after that.
     */
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, settings and the exercise rows, and cleared only by startCountdown; the
     * timer checks it on each tick.
     */
    private boolean interrupted = false;
    /**
     * The single timer in use; startCountdown cancels the previous one before replacing it so an
     * older timer does not keep ticking alongside.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by onPause only when a running countdown was cut off by the screen going away, and
     * consumed by the next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back path and the exercise rows; it has the same effect as interrupted on ticks,
     * onFinish and onPause.
     */
    private boolean leaving = false;
    /**
     * Looked up once in onCreate; the timer callbacks write to these three views.
     */
    private ProgressBar progressBar;
    private TextView timer;
    private TextView timer2;
    /**
     * Read for two switches, both defaulting to true when unset: "pito" gates the alert sound and
     * "voz" gates every spoken line.
     */
    private SharedPreferences prefs;

    /**
     * Starts or restarts the countdown from remainingMillis, so calling it after a pause continues
     * instead of starting over.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;
        if (countdown != null) {
            countdown.cancel();
        }
        // Ticks every 100 ms from the time left; the anonymous subclass captures this activity to
        // reach its views, flags and prefs.
        countdown = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how pausing and leaving stop the timer. The timer therefore stops
                // on the first tick after a flag is set, up to 100 ms later, and that tick updates
                // nothing.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }
                // Whole seconds left, rounded down: 5300 ms shows 5, and the last second shows 0.
                timer.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start text that onCreate put into timer2.
                timer2.setText("");
                // One unit of progress per 100 ms: 10000 ms gives 100 and 5300 ms gives 53,
                // falling toward 0 as time runs out.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saves the time left at each tick, so a pause keeps the value at most 100 ms
                // behind the real stop point.
                Dia10.this.remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flag set during the last 100 ms is never seen by a tick, so this guard is what
                // keeps the session from opening after a pause or exit in that window.
                if (interrupted || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Announces the first exercise by its title as the session opens.
                if (prefs.getBoolean("voz", true)) {
                    String text10 = exercise1Title;
                    voice.speak(text10);
                }
                // Opens the session screen without a transition animation, then finishAffinity
                // closes this activity and those below it with the same affinity, so going back
                // from the session does not land here.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia10.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countdown.start();
        // The start announcement is spoken on every call, including restarts from onResume and
        // from the continue button.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            voice.speak(text);
        }
    }


    @Override
    public void onBackPressed() {
        // Does not call super. Setting leaving makes the next tick cancel the timer and keeps
        // onPause from scheduling a resume; then it closes this screen and opens Plan5Est. The
        // close button also comes through here.
        leaving = true;
        finish();
        Intent intent = new Intent(Dia10.this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = countdown != null && !interrupted && !leaving;
        // Cancelling here fixes remainingMillis at the last tick, which is the point onResume
        // restarts from.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting so a later onResume without a new onPause does not start a
            // second run.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait (1 is the portrait orientation constant).
        setRequestedOrientation(1);
        setContentView(R.layout.activity_clase_est_planes);
        // The static day fields are set before the views below read them; InfoDialog later reads
        // the same values.
        dayTitleRes = R.string.dia10;
        dayNumber = "10";
        routineLabelRes = R.string.espacio;
        plansRes = R.string.est_plans_05;
        descriptionRes = R.string.Desc_estiramientob;
        coachRes = R.string.est_reliefPain;
        headerImageRes = R.drawable.est_plans_05;
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(headerImageRes);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(routineLabelRes);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(descriptionRes);
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Both values are plain strings shown in the rows and the info dialog.
        exerciseSecs = "20";
        restSecs = "15";
        // Each exercise takes its title and description from string resources, its image from
        // ExerciseImages and its video value from EncodedKeys. Slot n here must stay matched with
        // row n, its image view and its click listener below, or a row will show one exercise and
        // open another.
        exercise1Title = getResources().getString(R.string.est_19);
        exercise1Desc = getResources().getString(R.string.Desc_est_19);
        exercise1Gif = ExerciseImages.exerciseImage19;
        exercise1Video = EncodedKeys.encUpperI;
        exercise2Title = getResources().getString(R.string.est_20);
        exercise2Desc = getResources().getString(R.string.Desc_est_20);
        exercise2Gif = ExerciseImages.exerciseImage20;
        exercise2Video = EncodedKeys.encUpperJ;
        exercise3Title = getResources().getString(R.string.est_21);
        exercise3Desc = getResources().getString(R.string.Desc_est_21);
        exercise3Gif = ExerciseImages.exerciseImage21;
        exercise3Video = EncodedKeys.encUpperK;
        exercise4Title = getResources().getString(R.string.est_26);
        exercise4Desc = getResources().getString(R.string.Desc_est_26);
        exercise4Gif = ExerciseImages.exerciseImage26;
        exercise4Video = EncodedKeys.encUpperP;
        exercise5Title = getResources().getString(R.string.est_27);
        exercise5Desc = getResources().getString(R.string.Desc_est_27);
        exercise5Gif = ExerciseImages.exerciseImage27;
        exercise5Video = EncodedKeys.encUpperQ;
        exercise6Title = getResources().getString(R.string.est_30);
        exercise6Desc = getResources().getString(R.string.Desc_est_30);
        exercise6Gif = ExerciseImages.exerciseImage30;
        exercise6Video = EncodedKeys.encUpperT;
        exercise7Title = getResources().getString(R.string.est_32);
        exercise7Desc = getResources().getString(R.string.Desc_est_32);
        exercise7Gif = ExerciseImages.exerciseImage32;
        exercise7Video = EncodedKeys.encUpperV;
        exercise8Title = getResources().getString(R.string.est_40);
        exercise8Desc = getResources().getString(R.string.Desc_est_40);
        exercise8Gif = ExerciseImages.exerciseImage40;
        exercise8Video = EncodedKeys.encLowerD0;
        exercise9Title = getResources().getString(R.string.est_45);
        exercise9Desc = getResources().getString(R.string.Desc_est_45);
        exercise9Gif = ExerciseImages.exerciseImage45;
        exercise9Video = EncodedKeys.encLowerI0;
        exercise10Title = getResources().getString(R.string.est_46);
        exercise10Desc = getResources().getString(R.string.Desc_est_46);
        exercise10Gif = ExerciseImages.exerciseImage46;
        exercise10Video = EncodedKeys.encLowerJ0;
        exercise11Title = getResources().getString(R.string.est_70);
        exercise11Desc = getResources().getString(R.string.Desc_est_70);
        exercise11Gif = ExerciseImages.exerciseImage70;
        exercise11Video = EncodedKeys.encUpperH0;
        exercise12Title = getResources().getString(R.string.est_71);
        exercise12Desc = getResources().getString(R.string.Desc_est_71);
        exercise12Gif = ExerciseImages.exerciseImage71;
        exercise12Video = EncodedKeys.encUpperI0;
        exercise13Title = getResources().getString(R.string.est_72);
        exercise13Desc = getResources().getString(R.string.Desc_est_72);
        exercise13Gif = ExerciseImages.exerciseImage72;
        exercise13Video = EncodedKeys.encUpperJ0;
        exercise14Title = getResources().getString(R.string.est_73);
        exercise14Desc = getResources().getString(R.string.Desc_est_73);
        exercise14Gif = ExerciseImages.exerciseImage73;
        exercise14Video = EncodedKeys.encUpperK0;
        exercise15Title = getResources().getString(R.string.est_74);
        exercise15Desc = getResources().getString(R.string.Desc_est_74);
        exercise15Gif = ExerciseImages.exerciseImage74;
        exercise15Video = EncodedKeys.encUpperL0;

        // Writes each title into its row; text01 to text15 follow slots 1 to 15.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(exercise1Title);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(exercise2Title);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(exercise3Title);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(exercise4Title);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(exercise5Title);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(exercise6Title);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(exercise7Title);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(exercise8Title);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(exercise9Title);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(exercise10Title);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(exercise11Title);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(exercise12Title);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(exercise13Title);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(exercise14Title);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(exercise15Title);


        // Glide.with(this) ties each load to this activity's lifecycle, so loads stop when the
        // activity is destroyed.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gif15);


        // Every row shows the same exercise time.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(exerciseSecs);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(exerciseSecs);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(exerciseSecs);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(exerciseSecs);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(exerciseSecs);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(exerciseSecs);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(exerciseSecs);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(exerciseSecs);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(exerciseSecs);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(exerciseSecs);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(exerciseSecs);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(exerciseSecs);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(exerciseSecs);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(exerciseSecs);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(exerciseSecs);


        // Each container is the tap target for one whole exercise row.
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
        // Setting both flags halts the countdown on its next tick and keeps onPause from
        // scheduling a resume. After returning from the detail screen the countdown therefore
        // stays stopped until continue is pressed. The extras use the keys "titulo", "desc", "gif"
        // and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act01 = new Intent(getApplicationContext(), DetailActCls.class);
                act01.putExtra("titulo", exercise1Title);
                act01.putExtra("desc", exercise1Desc);
                act01.putExtra("gif", exercise1Gif);
                act01.putExtra("video", exercise1Video);
                startActivity(act01);
            }
        });
        // Rows 2 to 15 repeat the same steps, each sending its own slot's four fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act02 = new Intent(getApplicationContext(), DetailActCls.class);
                act02.putExtra("titulo", exercise2Title);
                act02.putExtra("desc", exercise2Desc);
                act02.putExtra("gif", exercise2Gif);
                act02.putExtra("video", exercise2Video);
                startActivity(act02);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act03 = new Intent(getApplicationContext(), DetailActCls.class);
                act03.putExtra("titulo", exercise3Title);
                act03.putExtra("desc", exercise3Desc);
                act03.putExtra("gif", exercise3Gif);
                act03.putExtra("video", exercise3Video);
                startActivity(act03);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act04 = new Intent(getApplicationContext(), DetailActCls.class);
                act04.putExtra("titulo", exercise4Title);
                act04.putExtra("desc", exercise4Desc);
                act04.putExtra("gif", exercise4Gif);
                act04.putExtra("video", exercise4Video);
                startActivity(act04);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act05 = new Intent(getApplicationContext(), DetailActCls.class);
                act05.putExtra("titulo", exercise5Title);
                act05.putExtra("desc", exercise5Desc);
                act05.putExtra("gif", exercise5Gif);
                act05.putExtra("video", exercise5Video);
                startActivity(act05);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act06 = new Intent(getApplicationContext(), DetailActCls.class);
                act06.putExtra("titulo", exercise6Title);
                act06.putExtra("desc", exercise6Desc);
                act06.putExtra("gif", exercise6Gif);
                act06.putExtra("video", exercise6Video);
                startActivity(act06);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act07 = new Intent(getApplicationContext(), DetailActCls.class);
                act07.putExtra("titulo", exercise7Title);
                act07.putExtra("desc", exercise7Desc);
                act07.putExtra("gif", exercise7Gif);
                act07.putExtra("video", exercise7Video);
                startActivity(act07);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act08 = new Intent(getApplicationContext(), DetailActCls.class);
                act08.putExtra("titulo", exercise8Title);
                act08.putExtra("desc", exercise8Desc);
                act08.putExtra("gif", exercise8Gif);
                act08.putExtra("video", exercise8Video);
                startActivity(act08);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act09 = new Intent(getApplicationContext(), DetailActCls.class);
                act09.putExtra("titulo", exercise9Title);
                act09.putExtra("desc", exercise9Desc);
                act09.putExtra("gif", exercise9Gif);
                act09.putExtra("video", exercise9Video);
                startActivity(act09);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act10 = new Intent(getApplicationContext(), DetailActCls.class);
                act10.putExtra("titulo", exercise10Title);
                act10.putExtra("desc", exercise10Desc);
                act10.putExtra("gif", exercise10Gif);
                act10.putExtra("video", exercise10Video);
                startActivity(act10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act11 = new Intent(getApplicationContext(), DetailActCls.class);
                act11.putExtra("titulo", exercise11Title);
                act11.putExtra("desc", exercise11Desc);
                act11.putExtra("gif", exercise11Gif);
                act11.putExtra("video", exercise11Video);
                startActivity(act11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act12 = new Intent(getApplicationContext(), DetailActCls.class);
                act12.putExtra("titulo", exercise12Title);
                act12.putExtra("desc", exercise12Desc);
                act12.putExtra("gif", exercise12Gif);
                act12.putExtra("video", exercise12Video);
                startActivity(act12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act13 = new Intent(getApplicationContext(), DetailActCls.class);
                act13.putExtra("titulo", exercise13Title);
                act13.putExtra("desc", exercise13Desc);
                act13.putExtra("gif", exercise13Gif);
                act13.putExtra("video", exercise13Video);
                startActivity(act13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act14 = new Intent(getApplicationContext(), DetailActCls.class);
                act14.putExtra("titulo", exercise14Title);
                act14.putExtra("desc", exercise14Desc);
                act14.putExtra("gif", exercise14Gif);
                act14.putExtra("video", exercise14Video);
                startActivity(act14);
            }
        });
        // Last row; like the others it halts the countdown before opening the detail screen.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent act15 = new Intent(getApplicationContext(), DetailActCls.class);
                act15.putExtra("titulo", exercise15Title);
                act15.putExtra("desc", exercise15Desc);
                act15.putExtra("gif", exercise15Gif);
                act15.putExtra("video", exercise15Video);
                startActivity(act15);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar half a turn draws it mirrored, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        timer = (TextView) findViewById(R.id.timer);
        timer2 = (TextView) findViewById(R.id.timer2);
        // Stays visible until the first tick clears it.
        timer2.setText(R.string.start);
        voice = new SpeechHelper();
        // Speech must be initialised here because startCountdown, onFinish and the pause button
        // all speak through it.
        voice.init(this);
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);

        // The menu sets no flag, so a running countdown keeps going while the menu is open.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia10.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        // Setting only interrupted is enough to halt the timer and to make onPause skip the
        // resume. After returning from settings the countdown stays stopped until continue is
        // pressed.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are set, but none of them can run before onCreate returns,
        // and onResume cannot restart a timer yet because resumeCountdown starts false.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        // Opening the dialog halts the countdown, and dismissing it does not restart it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                new InfoDialog(Dia10.this);
            }
        });


        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the saved remainingMillis rather than restarting at 10 s. Pressing
                // it while a timer is already running replaces that timer.
                startCountdown();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        // The pause line is spoken even when no countdown is running. remainingMillis keeps its
        // last tick value, so pausing at 6400 ms lets continue restart from about 6400 ms.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
                interrupted = true;
            }
        });
        // Hands the launching intent to onNewIntent; this class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());


    }

    /**
     * Building an instance shows the dialog at once; the caller keeps no reference, and the dialog
     * lives until it is dismissed.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // The dialog has no title bar, can be dismissed with back or an outside tap, and has a
            // transparent window background so only the layout's own background shows. It spans
            // the full width at the bottom of the screen and uses a custom animation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            // These reads rely on onCreate having set the static day fields first.
            textDia.setText(dayNumber);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(plansRes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineLabelRes);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);
            TextView textExTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            textExTime.setText(exerciseSecs);
            TextView textRestTime = (TextView) dialog.findViewById(R.id.textTimeRest);
            textRestTime.setText(restSecs);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // Closing with OK only dismisses the dialog; the countdown that was halted when it
            // opened stays stopped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


    }
}
